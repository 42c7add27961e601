// Stand-in for the securities library's ICTaxConfig (com.calbetra.securities.onlinedb): the ICTax (online
// securities database) configuration a provider hands to that library. Written from its implementation in
// 008_securities' ICTaxConfigurationProviderImpl.
package com.calbetra.securities.onlinedb;

import java.net.URL;
import java.security.KeyStore;

public interface ICTaxConfig {

	URL getUrl();

	boolean isEnabled();

	String getUser();

	char[] getPassword();

	KeyStore getKeyStore();

	char[] getKeyPassword();

	KeyStore getTrustStore();
}
