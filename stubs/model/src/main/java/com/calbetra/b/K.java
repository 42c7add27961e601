// Stand-in for the model framework's location (com.calbetra.b.K) of a changed value: H() is its container.
package com.calbetra.b;

public class K {

	private final M container;

	public K(M container) {
		this.container = container;
	}

	public M H() {
		return container;
	}

	@Override
	public String toString() {
		return container.toString();
	}
}
