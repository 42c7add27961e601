/*
 * Calls ICTaxConfigurationProviderImpl.getConfiguration against an ICTaxConfigServer that serves
 * HTTPS on localhost and requires a client certificate, started once for the whole class. Each
 * test points the provider at an address through the endpoint system property, which is cleared
 * again after every test. The cases cover a configured year, a disabled year, a year the service
 * does not know, and an address where nothing listens.
 */
package com.calbetra.zhnp.securities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Properties;

import javax.xml.ws.WebServiceException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ch.zh.services.ictaxconfig.ICTaxConfigServer;

import com.calbetra.core.settings.AppSettings;
import com.calbetra.securities.onlinedb.ICTaxConfig;

/** getConfiguration against the stand-in ICTax configuration service on localhost */
class ICTaxConfigurationProviderImplTest {

	private static ICTaxConfigServer server;

	@BeforeAll
	static void startService() throws Exception {
		Properties configuration = new Properties();
		// If the resource is missing the stream is null and load fails, stopping the class before
		// any test runs.
		try (InputStream in = ICTaxConfigurationProviderImplTest.class.getResourceAsStream("/ictaxconfig-service.properties")) {
			configuration.load(in);
		}
		server = new ICTaxConfigServer(configuration);
	}

	@AfterAll
	static void stopService() {
		server.close();
	}

	@AfterEach
	void clearEndpoint() {
		System.clearProperty(AppSettings.ENDPOINT_ADDRESS);
	}

	private static ICTaxConfigurationProviderImpl provider(String endpointAddress) {
		// The property is set before the provider is built, so it is in place whenever the
		// provider reads it.
		System.setProperty(AppSettings.ENDPOINT_ADDRESS, endpointAddress);
		return new ICTaxConfigurationProviderImpl();
	}

	@Test
	void configurationOfYearComesWithItsValuesAndMergedTrustStore() throws Exception {
		ICTaxConfig config = provider(server.getAddress()).getConfiguration(2024);

		assertEquals(new URL("https://localhost/ictax/2024"), config.getUrl());
		assertTrue(config.isEnabled());
		assertEquals("pc-2024", config.getUser());
		assertArrayEquals("secret-2024".toCharArray(), config.getPassword());
		assertArrayEquals("changeit".toCharArray(), config.getKeyPassword());
		assertTrue(config.getKeyStore().isKeyEntry("ictax-user"));

		KeyStore trustStore = config.getTrustStore();
		// from the classpath trust store, the JVM's issuers and the certificate entries of the returned store
		assertTrue(trustStore.isCertificateEntry("ictax-online"));
		assertTrue(trustStore.isCertificateEntry("jre-0"));
		// Certificates copied from the returned key store are named keystore-0, keystore-1 and so
		// on; the test expects exactly one, equal to the key store's ictax-online certificate.
		assertEquals(config.getKeyStore().getCertificate("ictax-online"), trustStore.getCertificate("keystore-0"));
		assertFalse(trustStore.containsAlias("keystore-1"));
		// No alias may be a key entry, so none of the returned store's private keys reach the
		// trust store.
		for (String alias : Collections.list(trustStore.aliases())) {
			assertFalse(trustStore.isKeyEntry(alias), alias);
		}
	}

	@Test
	void disabledYearWithoutPassword() {
		ICTaxConfig config = provider(server.getAddress()).getConfiguration(2025);

		assertFalse(config.isEnabled());
		// A disabled year yields a null user and password.
		assertNull(config.getUser());
		assertNull(config.getPassword());
	}

	@Test
	void unknownYearGivesProviderError() {
		RuntimeException e = assertThrows(RuntimeException.class, () -> provider(server.getAddress()).getConfiguration(2019));

		// The provider wraps the failure in a RuntimeException naming the year and keeps the
		// service's message in the cause.
		assertEquals("Failed to retrieve ICTax configuration for year 2019", e.getMessage());
		assertEquals("Service returned no configuration", e.getCause().getMessage());
	}

	@Test
	void unreachableServiceGivesProviderError() throws Exception {
		int freePort;
		// Binding port 0 picks a free port, and closing the socket at once leaves nothing
		// listening there, so the call fails with a WebServiceException as the cause.
		try (ServerSocket socket = new ServerSocket(0)) {
			freePort = socket.getLocalPort();
		}
		ICTaxConfigurationProviderImpl provider = provider("https://localhost:" + freePort + "/ictaxconfig");

		RuntimeException e = assertThrows(RuntimeException.class, () -> provider.getConfiguration(2024));

		assertEquals("Failed to retrieve ICTax configuration for year 2024", e.getMessage());
		assertInstanceOf(WebServiceException.class, e.getCause());
	}
}
