package com.calbetra.core.settings;

/**
 * Settings of the program, read from system properties
 */
public final class AppSettings {

	/** Address of the ICTax configuration web service, e.g. -Dictaxconfig.endpoint=https://host:port/path */
	public static final String ENDPOINT_ADDRESS = "ictaxconfig.endpoint";

	private AppSettings() {
	}

	public static String getEndpointAddress() {
		return System.getProperty(ENDPOINT_ADDRESS);
	}
}
