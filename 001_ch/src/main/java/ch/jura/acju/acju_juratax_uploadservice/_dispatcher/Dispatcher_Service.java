/*
 * JAX-WS client factory for the Dispatcher service. A static block resolves the bundled WSDL once,
 * and the constructors pass either that URL or a caller-supplied one, with a service name, to
 * Service. The getters then return a Dispatcher proxy bound to the WSHttpBinding_Dispatcher port.
 * Callers build one instance, ask it for the port proxy, and invoke operations on that proxy.
 */
package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.ws.Service;
import jakarta.xml.ws.WebEndpoint;
import jakarta.xml.ws.WebServiceClient;
import jakarta.xml.ws.WebServiceFeature;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

@WebServiceClient(name = "Dispatcher", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", wsdlLocation = "META-INF/wsdl/Dispatcher-singleWsdl.wsdl")
public class Dispatcher_Service
    extends Service
{

    /**
     * Null when the WSDL resource was found by neither lookup; the constructors without a URL
     * parameter then pass null on to Service.
     */
    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://acju.jura.ch/Acju.JuraTax.DispatcherService", "Dispatcher");
    public final static QName WSHttpBindingDispatcher = new QName("http://acju.jura.ch/Acju.JuraTax.DispatcherService", "WSHttpBinding_Dispatcher");

    // Looks up the bundled WSDL relative to this class first, then on the class path
    static {
        URL url = Dispatcher_Service.class.getResource("META-INF/wsdl/Dispatcher-singleWsdl.wsdl");
        if (url == null) {
            // Class.getResource resolves a name without a leading slash against this class's
            // package, so the class loader lookup is needed to find the file at the class-path
            // root.
            url = Dispatcher_Service.class.getClassLoader().getResource("META-INF/wsdl/Dispatcher-singleWsdl.wsdl");
        }
        if (url == null) {
            // Only logged at INFO rather than thrown, so class initialization still completes when
            // the resource is absent.
            Logger.getLogger(Dispatcher_Service.class.getName())
                .log(Level.INFO, "Can not initialize the default wsdl from {0}", "META-INF/wsdl/Dispatcher-singleWsdl.wsdl");
        }
        WSDL_LOCATION = url;
    }

    public Dispatcher_Service() {
        super(WSDL_LOCATION, SERVICE);
    }

    public Dispatcher_Service(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public Dispatcher_Service(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public Dispatcher_Service(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public Dispatcher_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public Dispatcher_Service(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns Dispatcher
     */
    @WebEndpoint(name = "WSHttpBinding_Dispatcher")
    public Dispatcher getWSHttpBindingDispatcher() {
        // This QName has to match a port name in the service's WSDL for the runtime to find the
        // endpoint behind the returned proxy.
        return super.getPort(WSHttpBindingDispatcher, Dispatcher.class);
    }

    /**
     * 
     * 
     * @param features
     *     A list of {@link jakarta.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns Dispatcher
     */
    @WebEndpoint(name = "WSHttpBinding_Dispatcher")
    public Dispatcher getWSHttpBindingDispatcher(WebServiceFeature... features) {
        return super.getPort(WSHttpBindingDispatcher, Dispatcher.class, features);
    }

}
