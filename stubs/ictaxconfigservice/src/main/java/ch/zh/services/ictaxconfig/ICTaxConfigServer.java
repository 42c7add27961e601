// Stand-in server of the canton's ICTax configuration web service: publishes ICTaxConfigService over HTTPS on
// localhost at a free port and requires the client's certificate. Besides the service's configuration the
// given properties name the server's key store (server.keystore, its key under the same password), the
// trust store with the client certificates it accepts (server.truststore) and their password
// (server.password). Relative paths are taken from the working directory.
//   java ... ch.zh.services.ictaxconfig.ICTaxConfigServer config.properties   prints the address, serves until stopped
package ch.zh.services.ictaxconfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.ws.Endpoint;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

public class ICTaxConfigServer implements AutoCloseable {

	private final HttpsServer server;
	private final Endpoint endpoint;

	public ICTaxConfigServer(Properties configuration) throws IOException, GeneralSecurityException {
		char[] password = configuration.getProperty("server.password").toCharArray();
		KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagerFactory.init(load(configuration.getProperty("server.keystore"), password), password);
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagerFactory.init(load(configuration.getProperty("server.truststore"), password));
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);

		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext) {
			@Override
			public void configure(HttpsParameters params) {
				SSLParameters sslParameters = getSSLContext().getDefaultSSLParameters();
				sslParameters.setNeedClientAuth(true);
				params.setSSLParameters(sslParameters);
			}
		});
		endpoint = Endpoint.create(new ICTaxConfigService(configuration));
		endpoint.publish(server.createContext("/ictaxconfig"));
		server.start();
	}

	public String getAddress() {
		return "https://localhost:" + server.getAddress().getPort() + "/ictaxconfig";
	}

	@Override
	public void close() {
		endpoint.stop();
		server.stop(0);
	}

	private static KeyStore load(String path, char[] password) throws IOException, GeneralSecurityException {
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = Files.newInputStream(Paths.get(path))) {
			keyStore.load(in, password);
		}
		return keyStore;
	}

	public static void main(String[] args) throws Exception {
		Properties configuration = new Properties();
		try (InputStream in = Files.newInputStream(Paths.get(args[0]))) {
			configuration.load(in);
		}
		System.out.println(new ICTaxConfigServer(configuration).getAddress());
	}
}
