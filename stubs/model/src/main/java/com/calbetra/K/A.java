// Stand-in for the framework's call description (com.calbetra.K.A): B(object, names and values) gives the
// text "Class(name=value, ...)" that the handlers put before their log messages.
package com.calbetra.K;

public final class A {

	private A() {
	}

	public static String B(Object object, Object[] arguments) {
		StringBuilder text = new StringBuilder(object.getClass().getSimpleName()).append('(');
		for (int i = 0; i + 1 < arguments.length; i += 2) {
			text.append(i == 0 ? "" : ", ").append(arguments[i]).append('=').append(arguments[i + 1]);
		}
		return text.append(')').toString();
	}
}
