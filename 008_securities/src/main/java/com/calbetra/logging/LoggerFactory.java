package com.calbetra.logging;

import org.apache.log4j.Logger;

/**
 * Hands out the log4j logger of the calling class
 */
public final class LoggerFactory {

	private LoggerFactory() {
	}

	public static Logger getLogger() {
		return Logger.getLogger(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass());
	}
}
