package ch.jura.acju.acju_juratax_uploadservice._dispatcher.type3;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * Element registry for the PingFault namespace. JAXB reads the XmlElementDecl methods here when a
 * context is built over this package.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Both QNames use the namespace set in package-info. Changing one without the annotations and
     * package-info breaks round-tripping.
     */
    private final static QName _PingFault_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher.PingFault", "PingFault");
    private final static QName _PingStatusCode_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher.PingFault", "PingStatusCode");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: Acju.JuraTax.JuraTaxServices.Dispatcher.PingFault
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PingFault }
     * 
     */
    public PingFault createPingFault() {
        // Returns a new instance on each call, so callers never share one.
        return new PingFault();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PingFault }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher.PingFault", name = "PingFault")
    public JAXBElement<PingFault> createPingFault(PingFault value) {
        // A null scope makes this a global element declaration.
        return new JAXBElement<PingFault>(_PingFault_QNAME, PingFault.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PingStatusCode }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher.PingFault", name = "PingStatusCode")
    public JAXBElement<PingStatusCode> createPingStatusCode(PingStatusCode value) {
        // The enum has no XmlRootElement, so a status code can be written as a standalone element
        // only through this wrapper.
        return new JAXBElement<PingStatusCode>(_PingStatusCode_QNAME, PingStatusCode.class, null, value);
    }

}
