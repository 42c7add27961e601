// Stand-in for the canton of Jura's tax return upload web service: publishes UploadServiceEndpoint
// on this machine, at the address the system property uploadservice.address names (default: a free
// port on localhost), and expires the tokens handed out on a POST to /expireTokens.
package taxprogram.stubs.uploadservice;

import com.oracle.webservices.api.databinding.ExternalMetadataFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.xml.ws.model.ReflectAnnotationReader;

import jakarta.jws.WebMethod;
import jakarta.xml.ws.Endpoint;
import jakarta.xml.ws.Response;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Publishes the upload service stand-in.
 */
public class UploadServiceStandIn {

	/** System property holding the address to publish the service at, e.g. http://localhost:8089/UploadService */
	public static final String ADDRESS_PROPERTY = "uploadservice.address";

	private final UploadServiceEndpoint service = new UploadServiceEndpoint();

	private final HttpServer server;

	private final Endpoint endpoint;

	private final URI address;

	/**
	 * Publishes the service at the given address; port 0 takes a free port.
	 */
	public UploadServiceStandIn(URI address) throws IOException {
		server = HttpServer.create(new InetSocketAddress(address.getHost(), Math.max(address.getPort(), 0)), 0);
		endpoint = Endpoint.create(service, ExternalMetadataFeature.builder().setReader(new ServerSideReader()).build());
		endpoint.publish(server.createContext(address.getPath()));
		server.createContext("/expireTokens", this::expireTokens);
		server.start();
		this.address = URI.create(address.getScheme() + "://" + address.getHost() + ":" + server.getAddress().getPort()
				+ address.getPath());
	}

	/**
	 * The runtime can't serve the client's asynchronous methods of the endpoint interface (it would publish each
	 * operation twice): they are read as excluded, leaving the synchronous operations.
	 */
	private static final class ServerSideReader extends ReflectAnnotationReader {

		private static final WebMethod EXCLUDED = new WebMethod() {
			@Override
			public String operationName() {
				return "";
			}

			@Override
			public String action() {
				return "";
			}

			@Override
			public boolean exclude() {
				return true;
			}

			@Override
			public Class<? extends Annotation> annotationType() {
				return WebMethod.class;
			}
		};

		@Override
		public <A extends Annotation> A getAnnotation(Class<A> type, Method method) {
			if (type == WebMethod.class && Response.class.isAssignableFrom(method.getReturnType())) {
				return type.cast(EXCLUDED);
			}
			return super.getAnnotation(type, method);
		}
	}

	private void expireTokens(HttpExchange exchange) throws IOException {
		byte[] answer = (service.expireTokens() + " token(s) expired\n").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	public UploadServiceEndpoint getService() {
		return service;
	}

	public URL getWsdlLocation() throws IOException {
		return URI.create(address + "?wsdl").toURL();
	}

	public void stop() {
		endpoint.stop();
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		UploadServiceStandIn standIn = new UploadServiceStandIn(
				URI.create(System.getProperty(ADDRESS_PROPERTY, "http://localhost:0/UploadService")));
		System.out.println("Upload service stand-in published, WSDL: " + standIn.getWsdlLocation());
		System.out.println("Expire its tokens with a POST to " + standIn.address.resolve("/expireTokens"));
	}
}
