// Stand-in for the model framework's base of change functions (com.calbetra.model.AbstractCallFunction):
// keeps the attributes (E, H) and reads and writes a node's value by id (B).
package com.calbetra.model;

import com.calbetra.b.H;
import com.calbetra.b.K;
import com.calbetra.b.M;
import com.calbetra.b.N;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractCallFunction {

	private Map<String, String> attributes = new HashMap<>();

	public void E(Map<String, String> attributes) {
		this.attributes = new HashMap<>(attributes);
	}

	protected String H(String key) {
		return attributes.get(key);
	}

	protected Object B(D model, N group, H scope, String id) {
		F node = model.getNode(id);
		return node == null ? null : node.getValue(new K(new M(group, scope)));
	}

	protected void B(D model, N group, H scope, String id, Object value, com.calbetra.H.E updates) {
		String call = com.calbetra.K.A.B(this, new Object[]{"id", id, "value", value});
		F node = model.getNode(id);
		if (node == null) {
			com.calbetra.N.A.D().error(call + ": no node " + id);
			return;
		}
		try {
			node.updateValue(group, scope, value, updates, F._A.INTERNAL);
		} catch (com.calbetra.b.I | O | E ex) {
			com.calbetra.N.A.D().error(call, ex);
		}
	}
}
