/*
 * Tests DateChanged registered on the date node, with exchangeRateId naming the rate node. Each
 * test installs an in-memory database with three USD rates through the static A.setDatabase and
 * removes it afterwards so it cannot leak into other tests. A user change of the date writes into
 * rate the rate for the currency node's symbol on that date, or null.
 */
package com.calbetra.zhnp2019.bfp.model.changehandlers;

import com.calbetra.b.D;
import com.calbetra.b.K;
import com.calbetra.b.M;
import com.calbetra.b.N;
import com.calbetra.model.E;
import com.calbetra.model.F;
import com.calbetra.securities.MemorySecuritiesDB;
import com.calbetra.zhnp2019.bfp.A.A;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.GregorianCalendar;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class DateChangedTest {

	private final N group = new N("return");
	private final K global = new K(new M(group, D.GLOBAL));
	private com.calbetra.model.D model;
	private F date;
	private F currency;
	private F rate;

	@BeforeEach
	void buildModel() throws Exception {
		model = new com.calbetra.model.D();
		date = new F(model, "date");
		currency = new F(model, "currency");
		rate = new F(model, "rate");
		model.register("date", DateChanged.class.getName(), Map.of("exchangeRateId", "rate"));
		MemorySecuritiesDB database = new MemorySecuritiesDB();
		// GregorianCalendar counts months from zero, so month 11 is December.
		database.addExchangeRate("USD", new GregorianCalendar(2019, 11, 2).getTime(), 0.99);
		database.addExchangeRate("USD", new GregorianCalendar(2019, 11, 27).getTime(), 0.98);
		database.addExchangeRate("USD", new GregorianCalendar(2019, 11, 31).getTime(), 0.97);
		A.setDatabase(database);
	}

	@AfterEach
	void closeDatabase() {
		A.setDatabase(null);
	}

	private Object rateOn(String currencySymbol, int month, int day) throws Exception {
		// The currency is written before the date because only the date node has the handler;
		// changing the date triggers the lookup.
		currency.updateValue(group, D.GLOBAL, currencySymbol, new com.calbetra.H.E(), F._A.USER);
		date.updateValue(group, D.GLOBAL, new GregorianCalendar(2019, month, day), new com.calbetra.H.E(), F._A.USER);
		return rate.getValue(global);
	}

	@Test
	void writesTheRateOfTheCurrencyOnTheDate() throws Exception {
		// A date after a rate gets that rate: three days after the second rate still yields it,
		// and the third rate's own day yields the third.
		assertEquals(0.98, rateOn("USD", 11, 30));
		assertEquals(0.97, rateOn("USD", 11, 31));
		// the date node may also hold a java.util.Date
		date.updateValue(group, D.GLOBAL, new GregorianCalendar(2019, 11, 27).getTime(), new com.calbetra.H.E(), F._A.USER);
		assertEquals(0.98, rate.getValue(global));
		// CHF gets 1.0 without any entry in the database.
		assertEquals(1.0, rateOn("CHF", 5, 1));
	}

	@Test
	void writesNullWithoutARateOrDatabase() throws Exception {
		// The test expects a rate seven days old to be used and an eight-day gap to give null; a
		// currency without any rates also gives null.
		assertEquals(0.99, rateOn("USD", 11, 9));
		assertNull(rateOn("USD", 11, 10));
		assertEquals(0.99, rateOn("USD", 11, 5));
		assertNull(rateOn("EUR", 11, 28));
		assertEquals(0.98, rateOn("USD", 11, 29));
		// Without a database the rate is null.
		A.setDatabase(null);
		assertNull(rateOn("USD", 11, 30));
	}

	@Test
	void refusedWithoutExchangeRateId() {
		assertThrows(E.class, () -> model.register("date", DateChanged.class.getName(), Map.of()));
	}
}
