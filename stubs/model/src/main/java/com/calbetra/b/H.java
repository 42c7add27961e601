// Stand-in for the model framework's scope (com.calbetra.b.H): where in a group a value lies, the global
// scope (D.GLOBAL) or one entry of a table.
package com.calbetra.b;

public class H {

	private final String name;

	public H(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
