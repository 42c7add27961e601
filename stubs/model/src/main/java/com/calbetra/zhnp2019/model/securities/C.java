// Stand-in for the tax program's securities model (com.calbetra.zhnp2019.model.securities.C): Ø(), the home
// currency, is the Swiss franc.
package com.calbetra.zhnp2019.model.securities;

import com.calbetra.securities.model.F;

public class C implements F {

	@Override
	public String Ø() {
		return "CHF";
	}
}
