// Stand-in for the model framework's group (com.calbetra.b.N): one set of the model's values, e.g. one
// return; the model keeps a value per group, scope and node.
package com.calbetra.b;

public class N {

	private final String name;

	public N(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
