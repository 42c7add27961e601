// Stand-in for the canton's ICTax configuration web service (ZHservicesICTaxconfig_1_0, operation getConfig),
// written from 008_securities' ZHservicesICTaxconfig.wsdl. It answers per client and year from the
// configuration it is given:
//   <client>.<year>.url, .enabled, .user, .password, .certificate (path of a key store file sent as its bytes)
// A client and year without a url get no configuration (an empty answer).
package ch.zh.services.ictaxconfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(name = "ZHservicesICTaxconfig", serviceName = "ZHservicesICTaxconfig_1_0",
		portName = "ZHservicesICTaxconfigPort", targetNamespace = "http://services.zh.ch/xmlns/ictaxconfig/1/0")
public class ICTaxConfigService {

	private final Properties configuration;

	public ICTaxConfigService(Properties configuration) {
		this.configuration = configuration;
	}

	public IcTaxconfig getConfig(@WebParam(name = "client") String client, @WebParam(name = "year") String year)
			throws IOException {
		String prefix = client + "." + year + ".";
		String url = configuration.getProperty(prefix + "url");
		if (url == null) {
			return null;
		}
		IcTaxconfig config = new IcTaxconfig();
		config.url = url;
		config.enabled = Boolean.parseBoolean(configuration.getProperty(prefix + "enabled"));
		config.user = configuration.getProperty(prefix + "user");
		config.password = configuration.getProperty(prefix + "password");
		String certificate = configuration.getProperty(prefix + "certificate");
		if (certificate != null) {
			config.certificate = Files.readAllBytes(Paths.get(certificate));
		}
		return config;
	}
}
