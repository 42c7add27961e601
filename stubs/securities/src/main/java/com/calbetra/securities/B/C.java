// Stand-in for the securities library's exchange-rate record (com.calbetra.securities.B.C): the rate of a
// currency on a day; B() is the rate.
package com.calbetra.securities.B;

import java.util.Date;

public class C {

	private final String currency;
	private final Date date;
	private final double rate;

	public C(String currency, Date date, double rate) {
		this.currency = currency;
		this.date = date;
		this.rate = rate;
	}

	public Double B() {
		return rate;
	}

	@Override
	public String toString() {
		return String.format("%s %tF: %s", currency, date, rate);
	}
}
