/*
 * Hands out one shared log4j logger, named com.calbetra, for the whole application.
 */
package com.calbetra.logging;

import org.apache.log4j.Logger;

/**
 * The application's log4j logger.
 */
public final class AppLogger {

	private static final Logger LOGGER = Logger.getLogger("com.calbetra");

	private AppLogger() {
	}

	public static Logger getLogger() {
		return LOGGER;
	}
}
