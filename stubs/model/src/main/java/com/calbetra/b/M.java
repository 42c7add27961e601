// Stand-in for the model framework's container (com.calbetra.b.M): the group A() and scope B() of a value.
package com.calbetra.b;

public class M {

	private final N group;
	private final H scope;

	public M(N group, H scope) {
		this.group = group;
		this.scope = scope;
	}

	public N A() {
		return group;
	}

	public H B() {
		return scope;
	}

	@Override
	public String toString() {
		return group + "/" + scope;
	}
}
