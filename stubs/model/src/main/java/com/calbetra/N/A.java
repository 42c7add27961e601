// Stand-in for the framework's loggers (com.calbetra.N.A): C(), D() and G() each give a logger, handed on
// to SLF4J.
package com.calbetra.N;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class A {

	private A() {
	}

	public static Logger C() {
		return LoggerFactory.getLogger(A.class.getName() + ".C");
	}

	public static Logger D() {
		return LoggerFactory.getLogger(A.class.getName() + ".D");
	}

	public static Logger G() {
		return LoggerFactory.getLogger(A.class.getName() + ".G");
	}
}
