// Stand-in for the securities library's database behind ISecuritiesDB: keeps the exchange rates it is
// given in memory and looks them up by currency and day.
package com.calbetra.securities;

import com.calbetra.securities.B.C;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MemorySecuritiesDB implements ISecuritiesDB {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private final Map<String, TreeMap<Date, C>> rates = new HashMap<>();

	public void addExchangeRate(String currency, Date date, double rate) {
		rates.computeIfAbsent(currency, k -> new TreeMap<>()).put(date, new C(currency, date, rate));
	}

	@Override
	public C A(String currency, Date day, int days) {
		TreeMap<Date, C> byDate = rates.get(currency);
		if (byDate == null) {
			return null;
		}
		Map.Entry<Date, C> nearest = byDate.floorEntry(day);
		if (nearest == null || nearest.getKey().getTime() < day.getTime() - days * DAY) {
			return null;
		}
		return nearest.getValue();
	}
}
