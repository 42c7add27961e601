// Stand-in for the model framework's scopes (com.calbetra.b.D): GLOBAL, the scope of the values outside
// any table entry.
package com.calbetra.b;

public final class D {

	public static final H GLOBAL = new H("global");

	private D() {
	}
}
