// Stand-in for the model framework's table node (com.calbetra.model.I): keeps the entries of each group
// and scope; each entry is the scope of the values of the table's columns in that row.
package com.calbetra.model;

import com.calbetra.b.H;
import com.calbetra.b.N;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class I extends F {

	private final Map<List<Object>, List<H>> entries = new HashMap<>();

	public I(D model, String id) {
		super(model, id);
	}

	public H addEntry(N group, H scope, String name) {
		H entry = new H(name);
		entries.computeIfAbsent(List.of(group, scope), k -> new ArrayList<>()).add(entry);
		return entry;
	}

	public List<H> getEntryContexts(N group, H scope) throws com.calbetra.b.I {
		return new ArrayList<>(entries.getOrDefault(List.of(group, scope), List.of()));
	}
}
