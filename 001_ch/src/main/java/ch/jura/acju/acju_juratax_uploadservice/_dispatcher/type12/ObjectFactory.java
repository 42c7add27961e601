package ch.jura.acju.acju_juratax_uploadservice._dispatcher.type12;

import ch.jura.acju.acju_juratax_uploadservice._dispatcher.AuditOperationsFault;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * The namespace is SharedOperations, not Dispatcher, although the package sits under
     * _dispatcher. It must stay equal to the XmlElementDecl below.
     */
    private final static QName _AuditOperationsFault_QNAME = new QName("Acju.JuraTax.JuraTaxServices.SharedOperations", "AuditOperationsFault");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: Acju.JuraTax.JuraTaxServices.SharedOperations
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AuditOperationsFault }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "Acju.JuraTax.JuraTaxServices.SharedOperations", name = "AuditOperationsFault")
    public JAXBElement<AuditOperationsFault> createAuditOperationsFault(AuditOperationsFault value) {
        // A null scope makes this a global element. Without the wrapper, the fault carries no
        // element name to marshal under.
        return new JAXBElement<AuditOperationsFault>(_AuditOperationsFault_QNAME, AuditOperationsFault.class, null, value);
    }

}
