// Stand-in for the model framework's update list (com.calbetra.H.E): collects every value the model
// changes while it handles one change, for the host to show.
package com.calbetra.H;

import com.calbetra.b.H;
import com.calbetra.b.N;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class E {

	private final List<String> updates = new ArrayList<>();

	public void add(String id, N group, H scope, Object oldValue, Object newValue) {
		updates.add(String.format("%s/%s %s: %s -> %s", group, scope, id, text(oldValue), text(newValue)));
	}

	private static Object text(Object value) {
		return value instanceof Calendar ? String.format("%tF", value) : value;
	}

	public List<String> getUpdates() {
		return updates;
	}

	@Override
	public String toString() {
		return updates.toString();
	}
}
