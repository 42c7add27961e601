// Stand-in for the securities library's database (com.calbetra.securities.ISecuritiesDB): here only the
// exchange-rate look-up that 009_changehandlers' DateChanged calls. MemorySecuritiesDB implements it.
package com.calbetra.securities;

import com.calbetra.securities.B.C;

import java.util.Date;

public interface ISecuritiesDB {

	/**
	 * The exchange rate of the currency on the day, or the nearest earlier one at most days days before;
	 * null when there is none.
	 */
	C A(String currency, Date day, int days) throws D, com.calbetra.securities.onlinedb.D;
}
