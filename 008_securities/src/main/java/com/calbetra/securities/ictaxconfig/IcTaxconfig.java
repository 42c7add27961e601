package com.calbetra.securities.ictaxconfig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * ICTax configuration of one client and year as the service returns it; certificate holds a key store
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "icTaxconfig", propOrder = { "url", "enabled", "user", "password", "certificate" })
public class IcTaxconfig {

	private String url;
	private boolean enabled;
	private String user;
	private String password;
	private byte[] certificate;

	public String getUrl() {
		return url;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public byte[] getCertificate() {
		return certificate;
	}
}
