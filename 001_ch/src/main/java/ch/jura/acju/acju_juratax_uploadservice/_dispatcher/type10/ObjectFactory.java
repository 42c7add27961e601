package ch.jura.acju.acju_juratax_uploadservice._dispatcher.type10;

import ch.jura.acju.acju_juratax_uploadservice._dispatcher.DispatcherFault;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Must use the same namespace and local name as the XmlElementDecl on createDispatcherFault,
     * or marshalled elements won't match what unmarshalling expects. This namespace has no
     * datacontract URL prefix, unlike type3 and type8.
     */
    private final static QName _DispatcherFault_QNAME = new QName("Acju.JuraTax.JuraTaxServices.Dispatcher.DispatcherFault", "DispatcherFault");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: Acju.JuraTax.JuraTaxServices.Dispatcher.DispatcherFault
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DispatcherFault }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "Acju.JuraTax.JuraTaxServices.Dispatcher.DispatcherFault", name = "DispatcherFault")
    public JAXBElement<DispatcherFault> createDispatcherFault(DispatcherFault value) {
        // A null scope declares DispatcherFault as a global element, not one local to a containing
        // type.
        return new JAXBElement<DispatcherFault>(_DispatcherFault_QNAME, DispatcherFault.class, null, value);
    }

}
