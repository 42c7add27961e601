// Stand-in for the securities library's securities model (com.calbetra.securities.model.F): here only Ø(),
// the home currency, which needs no exchange rate.
package com.calbetra.securities.model;

public interface F {

	String Ø();
}
