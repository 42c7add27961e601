// Part of the stand-in for the canton's ICTax configuration web service (ZHservicesICTaxconfig_1_0): the
// configuration of one client and year as getConfig returns it, written from 008_securities'
// ZHservicesICTaxconfig.wsdl.
package ch.zh.services.ictaxconfig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "icTaxconfig", propOrder = { "url", "enabled", "user", "password", "certificate" })
public class IcTaxconfig {

	String url;
	boolean enabled;
	String user;
	String password;
	byte[] certificate;
}
