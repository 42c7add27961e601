// Stand-in for the model framework's node (com.calbetra.model.F): keeps its value per group and scope,
// whether it is enabled there, and the change functions registered on it, which a user's change calls.
package com.calbetra.model;

import com.calbetra.b.H;
import com.calbetra.b.K;
import com.calbetra.b.M;
import com.calbetra.b.N;
import com.calbetra.model.extension.IChangeFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class F {

	/** Where an update comes from: the user's changes call the node's change functions, internal ones don't. */
	public enum _A {
		USER, INTERNAL
	}

	private final D model;
	private final String id;
	private final F parent;
	private final Map<List<Object>, Object> values = new HashMap<>();
	private final Set<List<Object>> disabled = new HashSet<>();
	final List<IChangeFunction> functions = new ArrayList<>();

	public F(D model, String id) {
		this(model, id, null);
	}

	/** A node inside parent, e.g. a column of a table. */
	public F(D model, String id, F parent) {
		this.model = model;
		this.id = id;
		this.parent = parent;
		model.add(this);
	}

	public String getId() {
		return id;
	}

	public D getModel() {
		return model;
	}

	public F getParent() {
		return parent;
	}

	public Object getValue(K location) {
		M container = location.H();
		return values.get(List.of(container.A(), container.B()));
	}

	public boolean isEnabled(N group, H scope) {
		return !disabled.contains(List.of(group, scope));
	}

	public void setEnabled(N group, H scope, boolean enabled) {
		if (enabled) {
			disabled.remove(List.of(group, scope));
		} else {
			disabled.add(List.of(group, scope));
		}
	}

	public void updateValue(N group, H scope, Object value, com.calbetra.H.E updates, _A origin)
			throws com.calbetra.b.I, O, E {
		if (!isEnabled(group, scope)) {
			throw new O(id + " is disabled in " + group + "/" + scope);
		}
		Object oldValue = values.put(List.of(group, scope), value);
		if (Objects.equals(oldValue, value)) {
			return;
		}
		updates.add(id, group, scope, oldValue, value);
		if (origin == _A.USER) {
			for (IChangeFunction function : functions) {
				function.A(this, new K(new M(group, scope)), updates);
			}
		}
	}

	@Override
	public String toString() {
		return id;
	}
}
