/*
 * JAX-WS Service subclass that adds a getter for the typed configuration port.
 */
package com.calbetra.securities.ictaxconfig;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

/**
 * Client of the service ZHservicesICTaxconfig_1_0
 */
public class ZHservicesICTaxconfig10 extends Service {

	public ZHservicesICTaxconfig10(URL wsdlDocumentLocation, QName serviceName) {
		super(wsdlDocumentLocation, serviceName);
	}

	public ZHservicesICTaxconfig getZHservicesICTaxconfigPort() {
		// The port name reuses the service's namespace; its local part has to match the port
		// declared in the WSDL.
		return getPort(new QName(getServiceName().getNamespaceURI(), "ZHservicesICTaxconfigPort"),
				ZHservicesICTaxconfig.class);
	}
}
