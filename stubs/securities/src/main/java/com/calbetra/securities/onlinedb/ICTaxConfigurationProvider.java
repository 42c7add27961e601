// Stand-in for the securities library's ICTaxConfigurationProvider (com.calbetra.securities.onlinedb), the
// plug-in point through which that library gets the ICTax (online securities database) configuration of a
// tax year. Written from its one implementation, 008_securities' ICTaxConfigurationProviderImpl.
package com.calbetra.securities.onlinedb;

public abstract class ICTaxConfigurationProvider {

	public abstract ICTaxConfig getConfiguration(int taxYear);
}
