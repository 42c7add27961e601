package com.calbetra.securities.ictaxconfig;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Port of the canton's ICTax configuration web service (ZHservicesICTaxconfig.wsdl)
 */
@WebService(name = "ZHservicesICTaxconfig", targetNamespace = "http://services.zh.ch/xmlns/ictaxconfig/1/0")
public interface ZHservicesICTaxconfig {

	IcTaxconfig getConfig(@WebParam(name = "client") String client, @WebParam(name = "year") String year);
}
