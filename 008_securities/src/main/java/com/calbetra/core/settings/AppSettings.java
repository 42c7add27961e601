package com.calbetra.core.settings;

/**
 * Settings of the program, read from system properties
 */
public final class AppSettings {

	/** Address of the ICTax configuration web service, e.g. -Dictaxconfig.endpoint=https://host:port/path */
	public static final String ENDPOINT_ADDRESS = "ictaxconfig.endpoint";

	/** Password of the classpath key and trust stores, e.g. -Dictaxconfig.keystore.password=... */
	public static final String KEYSTORE_PASSWORD = "ictaxconfig.keystore.password";

	/** Password of the key store that the service hands out, e.g. -Dictaxconfig.key.password=... */
	public static final String KEY_PASSWORD = "ictaxconfig.key.password";

	private AppSettings() {
	}

	public static String getEndpointAddress() {
		return System.getProperty(ENDPOINT_ADDRESS);
	}

	public static char[] getKeyStorePassword() {
		return toCharArray(System.getProperty(KEYSTORE_PASSWORD));
	}

	public static char[] getKeyPassword() {
		return toCharArray(System.getProperty(KEY_PASSWORD));
	}

	private static char[] toCharArray(String value) {
		return value == null ? null : value.toCharArray();
	}
}
