/*
 * Fetches a per-tax-year configuration from a SOAP web service over mutual TLS and wraps it, with
 * its key and trust stores, in a TaxConfigHolder. getConfiguration builds a new JAX-WS port on
 * each call through createWebServiceClient. That port's socket factory presents the classpath key
 * store and trusts the JVM default issuers plus that key store's certificate entries. The returned
 * certificate bytes are loaded as a key store, and buildTrustStore merges a classpath trust store
 * with the JVM issuers and that store's certificates. Loading a key store always logs its private
 * keys; trusted certificates are logged only at debug level.
 */
package com.calbetra.zhnp.securities;

import com.calbetra.logging.LoggerFactory;
import com.calbetra.core.settings.AppSettings;
import com.calbetra.securities.ictaxconfig.IcTaxconfig;
import com.calbetra.securities.ictaxconfig.ZHservicesICTaxconfig;
import com.calbetra.securities.ictaxconfig.ZHservicesICTaxconfig10;
import com.calbetra.securities.onlinedb.ICTaxConfig;
import com.calbetra.securities.onlinedb.ICTaxConfigurationProvider;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Map;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;

import org.apache.log4j.Logger;

public class ICTaxConfigurationProviderImpl extends ICTaxConfigurationProvider {

	private static final String CLIENT_CODE = "pc";

	/**
	 * Names without a leading slash, so getResource and getResourceAsStream look them up in this
	 * class's own package.
	 */
	private static final String WSDL_RESOURCE = "ZHservicesICTaxconfig.wsdl";
	private static final String TRUSTSTORE_RESOURCE = "ictax-config-provider.truststore";
	private static final String KEYSTORE_RESOURCE = "ictax-config-provider.keystore";
	/**
	 * Read once at class load; the same array objects serve every call, and KEY_PASSWORD is handed
	 * as-is to each holder, so clearing a returned key password also clears it here.
	 */
	private static final char[] KEYSTORE_PASSWORD = AppSettings.getKeyStorePassword();
	private static final char[] KEY_PASSWORD = AppSettings.getKeyPassword();

	/**
	 * Falls back to "\n" only when reading the property throws SecurityException; the assignment
	 * sits in finally so the final field is set on every path.
	 */
	private static final String LINE_SEPARATOR;
	static {
		String lineSeparator = "\n";
		try {
			lineSeparator = System.getProperty("line.separator");
		} catch (SecurityException e) {
			// do nothing
		} finally {
			LINE_SEPARATOR = lineSeparator;
		}
	}

	private final Logger LOG = LoggerFactory.getLogger();
	/**
	 * Read once per instance and used both for logging and as the request's endpoint override.
	 */
	private String endpointAddress = AppSettings.getEndpointAddress();

	/**
	 * A new web service client, SSL context and stores are built on every call, and every failure
	 * reaches the caller as a RuntimeException naming the tax year; the year is sent as its
	 * decimal string.
	 */
	@Override
	public ICTaxConfig getConfiguration(int taxYear) {
		LOG.info("Retrieving ICTax configuration for year " + taxYear);

		// Declared outside the try so the finally block can close the trust store stream on any
		// path.
		InputStream keyStoreStream = null;
		try {
			IcTaxconfig config = createWebServiceClient().getConfig(CLIENT_CODE, String.valueOf(taxYear));
			if (config != null) {
				TaxConfigHolder taxConfigHolder = new TaxConfigHolder();

				String urlAsString = config.getUrl();
				taxConfigHolder.setUrl(new URL(urlAsString));
				taxConfigHolder.setEnabled(config.isEnabled());
				taxConfigHolder.setUser(config.getUser());
				// A missing password stays null instead of failing on toCharArray.
				taxConfigHolder.setPassword(config.getPassword() == null ? null : config.getPassword().toCharArray());

				// key and trust stores
				KeyStore keyStore = loadKeyStore(new ByteArrayInputStream(config.getCertificate()), KEY_PASSWORD);
				// The certificate bytes are read as a store of the default type using KEY_PASSWORD
				// as the store password; loadKeyStore closes that byte stream itself.
				taxConfigHolder.setKeyStore(keyStore);
				taxConfigHolder.setKeyPassword(KEY_PASSWORD);

				keyStoreStream = getClass().getResourceAsStream(TRUSTSTORE_RESOURCE);
				if (keyStoreStream == null) {
					throw new FileNotFoundException("Trust store not found on classpath: " + TRUSTSTORE_RESOURCE);
				}
				// The classpath trust store is extended with the JVM issuers and every certificate
				// entry of the store loaded from the service response.
				KeyStore trustStore = buildTrustStore(keyStoreStream, KEYSTORE_PASSWORD, keyStore);
				taxConfigHolder.setTrustStore(trustStore);

				return taxConfigHolder;
			} else {
				// Thrown inside the try, so the catch below wraps it again with the year in the
				// message.
				throw new RuntimeException("Service returned no configuration");
			}
		} catch (Exception e) {
			throw new RuntimeException("Failed to retrieve ICTax configuration for year " + taxYear, e);
		} finally {
			closeQuietly(keyStoreStream);
		}
	}

	/**
	 * Each call creates a fresh port whose SSL factory and endpoint are set on its request
	 * context; no port is cached.
	 */
	private ZHservicesICTaxconfig createWebServiceClient() {
		QName serviceName = new QName("http://services.zh.ch/xmlns/ictaxconfig/1/0", "ZHservicesICTaxconfig_1_0");

		LOG.info(new StringBuilder(64).append("Setting up ").append(serviceName.getLocalPart())
				.append(" web service client").toString());
		LOG.info(new StringBuilder(128).append(serviceName.getLocalPart()).append(" endpoint address: ")
				.append(endpointAddress).toString());

		try {
			SSLSocketFactory sslSocketFactory = null;
			InputStream keyStoreStream = null;
			try {
				LOG.debug(new StringBuilder(64).append("Configuring HTTPS communication (keystore: ")
						.append(KEYSTORE_RESOURCE).append(", truststore: JVM default)").toString());

				keyStoreStream = getClass().getResourceAsStream(KEYSTORE_RESOURCE);
				if (keyStoreStream == null) {
					throw new FileNotFoundException("Key store not found on classpath: " + KEYSTORE_RESOURCE);
				}
				// With a null trust stream, buildTrustStore starts from an empty store, so the
				// client trusts only the JVM default issuers plus the certificate entries of the
				// classpath key store.
				sslSocketFactory = createSslSocketFactory(keyStoreStream, KEYSTORE_PASSWORD, null, null);
			} catch (Exception e) {
				throw new RuntimeException("Failed to create custom SSL socket factory", e);
			} finally {
				closeQuietly(keyStoreStream);
			}

			// load service definition
			LOG.debug("Loading WSDL: " + WSDL_RESOURCE);
			// The missing-WSDL exception is caught by the outer catch and wrapped with the service
			// name.
			URL wsdlUrl = getClass().getResource(WSDL_RESOURCE);
			if (wsdlUrl == null) {
				throw new FileNotFoundException("WSDL not found on classpath: " + WSDL_RESOURCE);
			}

			// create service port
			ZHservicesICTaxconfig port = new ZHservicesICTaxconfig10(wsdlUrl, serviceName)
					.getZHservicesICTaxconfigPort();

			// configure service
			Map<String, Object> context = ((BindingProvider) port).getRequestContext();
			// Overrides whatever address the WSDL declares.
			context.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpointAddress);
			// Both property names are set so the factory applies whether the JDK-internal or the
			// standalone JAX-WS runtime handles the request.
			context.put("com.sun.xml.internal.ws.transport.https.client.SSLSocketFactory", sslSocketFactory);
			context.put("com.sun.xml.ws.transport.https.client.SSLSocketFactory", sslSocketFactory);

			return port;
		} catch (Exception e) {
			throw new RuntimeException(new StringBuilder(64).append("Failed to set up ")
					.append(serviceName.getLocalPart()).append(" web service client").toString(), e);
		}
	}

	/**
	 * The key store password doubles as the password for its private keys in
	 * keyManagerFactory.init, so keys stored under another password cannot be used.
	 */
	private SSLSocketFactory createSslSocketFactory(InputStream keyStorePath, char[] keyStorePassword,
			InputStream trustStorePath, char[] trustStorePassword) throws IOException, GeneralSecurityException {

		SSLContext sslContext = SSLContext.getInstance("TLS");

		KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		KeyStore keyStore = loadKeyStore(keyStorePath, keyStorePassword);
		keyManagerFactory.init(keyStore, keyStorePassword);
		KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();

		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		KeyStore trustStore = buildTrustStore(trustStorePath, trustStorePassword, keyStore);
		trustManagerFactory.init(trustStore);
		TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

		// A null SecureRandom makes the context use its default source of randomness.
		sslContext.init(keyManagers, trustManagers, null);
		return sslContext.getSocketFactory();
	}

	/**
	 * Loading from a null stream creates an empty store; entries are then added under generated
	 * aliases, overwriting any existing entry with the same alias.
	 */
	private KeyStore buildTrustStore(InputStream trustStorePath, char[] trustStorePassword, KeyStore keyStore)
			throws IOException, GeneralSecurityException {
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		trustStore.load(trustStorePath, trustStorePassword);

		// add JVM trusted certificates to the trust store
		X509Certificate[] acceptedCerts = getDefaultTrustManager().getAcceptedIssuers();
		// Aliases follow array order; for example three JVM issuers become "jre-0", "jre-1" and
		// "jre-2".
		for (int i = 0; i < acceptedCerts.length; i++) {
			trustStore.setCertificateEntry("jre-" + i, acceptedCerts[i]);
		}

		// add certificates from the designated key store
		if (keyStore != null) {
			Enumeration<String> keyStoreAliases = keyStore.aliases();
			// The counter advances only on certificate entries, so private-key entries are skipped
			// without leaving gaps; two certificate entries become "keystore-0" and "keystore-1".
			int i = 0;
			while (keyStoreAliases.hasMoreElements()) {
				String alias = keyStoreAliases.nextElement();
				if (keyStore.isCertificateEntry(alias)) {
					trustStore.setCertificateEntry("keystore-" + i++, keyStore.getCertificate(alias));
				}
			}
		}

		if (LOG.isDebugEnabled()) {
			logTrustedCertificates(trustStore);
		}

		return trustStore;
	}

	/**
	 * Returns null for a null stream; otherwise the stream is always closed here, even when
	 * loading fails, so callers must not read it afterwards.
	 */
	private KeyStore loadKeyStore(InputStream keyStorePath, char[] keyStorePassword) throws IOException,
			CertificateException, NoSuchAlgorithmException {
		if (keyStorePath == null) {
			return null;
		}

		try {
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(keyStorePath, keyStorePassword);

			// Failures while logging keys are caught inside logPrivateKeys and never stop loading.
			logPrivateKeys(keyStore, keyStorePassword);
			return keyStore;
		} catch (KeyStoreException e) {
			// Only getInstance throws KeyStoreException here; load reports bad data or a wrong
			// password as IOException, which propagates.
			throw new RuntimeException("Default key store type not available", e);
		} finally {
			closeQuietly(keyStorePath);
		}
	}

	private X509TrustManager getDefaultTrustManager() throws KeyStoreException {
		// get the default trust manager algorithm for this platform
		String algorithm = TrustManagerFactory.getDefaultAlgorithm();
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
			// A null KeyStore makes the factory use the JVM's default trust material.
			tmf.init((KeyStore) null);

			// find the first default trust manager that is an instance of X509TrustManager
			TrustManager[] trustManagers = tmf.getTrustManagers();
			for (TrustManager tm : trustManagers) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Trust management algorithm not supported: " + algorithm);
		}
		// Reached only when the factory returns no X509TrustManager.
		throw new RuntimeException(X509TrustManager.class.getSimpleName() + " not found");
	}

	/**
	 * A null store throws before the try; any other failure while listing entries is logged as an
	 * error and swallowed.
	 */
	private void logTrustedCertificates(KeyStore trustStore) {
		if (trustStore == null) {
			throw new IllegalArgumentException("Trust store not specified");
		}
		try {
			StringBuilder sb = new StringBuilder(1024);
			Enumeration<String> aliases = trustStore.aliases();
			int certificateCount = 0;
			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				// Private-key entries are skipped, so a store holding only keys logs the warning
				// below.
				if (trustStore.isCertificateEntry(alias)) { // we are only interested in trusted certificates
					certificateCount++;

					Certificate certificate = trustStore.getCertificate(alias);
					sb.append(LINE_SEPARATOR).append("Certificate: ");

					if (certificate instanceof X509Certificate) {
						X509Certificate x509Certificate = (X509Certificate) certificate;
						sb.append("[Alias: ").append(alias).append("], [Subject: ")
								.append(x509Certificate.getSubjectX500Principal()).append("], [Issuer: ")
								.append(x509Certificate.getIssuerX500Principal()).append("], [Validity: ")
								.append(x509Certificate.getNotBefore()).append(" - ")
								.append(x509Certificate.getNotAfter()).append("]");
					} else {
						sb.append(certificate);
					}
				}
			}
			if (certificateCount == 0) {
				LOG.warn("No trusted certificate found in trust store");
			} else {
				// The header is prepended once the count is known, for example "Trusted
				// certificates (2 item(s)) found in truststore: " followed by one line per
				// certificate.
				sb.insert(0, "Trusted certificates (" + certificateCount + " item(s)) found in truststore: ");
				LOG.debug(sb);
			}
		} catch (Exception e) {
			LOG.error("Failed to log trusted certificates", e);
		}
	}

	/**
	 * Runs on every key store load regardless of log level; each private key entry is read with
	 * the store password, so a key under a different password makes getEntry fail and the whole
	 * listing ends in the error log.
	 */
	private void logPrivateKeys(KeyStore keyStore, char[] keyStorePassword) {
		if (keyStore == null) {
			throw new IllegalArgumentException("Key store not specified");
		}
		try {
			StringBuilder sb = new StringBuilder(512);
			Enumeration<String> aliases = keyStore.aliases();
			int keyCount = 0;
			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				if (keyStore.entryInstanceOf(alias, KeyStore.PrivateKeyEntry.class)) {
					keyCount++;

					KeyStore.PrivateKeyEntry pkEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias,
							new KeyStore.PasswordProtection(keyStorePassword));
					PrivateKey privateKey = pkEntry.getPrivateKey();
					Certificate certificate = pkEntry.getCertificate();

					sb.append(LINE_SEPARATOR);
					sb.append("Private key: ").append(privateKey.getAlgorithm())
							.append(privateKey.getFormat() != null ? " (" + privateKey.getFormat() + ")" : "");
					sb.append(", Certificate: ");

					if (certificate instanceof X509Certificate) {
						X509Certificate x509Certificate = (X509Certificate) certificate;
						sb.append("[Subject: ").append(x509Certificate.getSubjectX500Principal()).append("], [Issuer: ")
								.append(x509Certificate.getIssuerX500Principal()).append("], [Validity: ")
								.append(x509Certificate.getNotBefore()).append(" - ").append(x509Certificate.getNotAfter())
								.append("]");
					} else {
						sb.append(certificate);
					}
				}
			}
			if (keyCount == 0) {
				LOG.warn("No private key found in keystore");
			} else {
				// Written at debug level, while a store without private keys always produces a
				// warning.
				sb.insert(0, "Private keys (" + keyCount + " item(s)) found in keystore: ");
				LOG.debug(sb);
			}
		} catch (Exception e) {
			LOG.error("Failed to log key store content", e);
		}
	}

	/**
	 * Null-tolerant, and close errors are ignored so cleanup in finally blocks never replaces the
	 * original exception.
	 */
	private void closeQuietly(InputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				// do nothing
			}
		}
	}

	/**
	 * ICTax configuration returned by the service, with its key and trust stores
	 */
	private static class TaxConfigHolder implements ICTaxConfig {
		private URL url;

		private boolean enabled;

		private String user;

		/**
		 * Null when the service returned no password.
		 */
		private char[] password;

		private KeyStore keyStore;

		/**
		 * Holds the shared KEY_PASSWORD array, which was also used to open keyStore.
		 */
		private char[] keyPassword;

		/**
		 * Built by buildTrustStore, so it includes the JVM default issuers besides the classpath
		 * trust store and the certificate entries of keyStore.
		 */
		private KeyStore trustStore;

		public URL getUrl() {
			return url;
		}

		/**
		 * Setters are private but reachable from the enclosing class, which fills each holder once
		 * before returning it.
		 */
		private void setUrl(URL url) {
			this.url = url;
		}

		public boolean isEnabled() {
			return enabled;
		}

		private void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public String getUser() {
			return user;
		}

		private void setUser(String user) {
			this.user = user;
		}

		@Override
		public char[] getPassword() {
			return password;
		}

		private void setPassword(char[] password) {
			this.password = password;
		}

		public KeyStore getKeyStore() {
			return keyStore;
		}

		private void setKeyStore(KeyStore keyStore) {
			this.keyStore = keyStore;
		}

		public char[] getKeyPassword() {
			return keyPassword;
		}

		private void setKeyPassword(char[] keyPassword) {
			this.keyPassword = keyPassword;
		}

		public KeyStore getTrustStore() {
			return trustStore;
		}

		private void setTrustStore(KeyStore trustStore) {
			this.trustStore = trustStore;
		}
	}
}
