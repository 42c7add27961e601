package ch.jura.acju.acju_juratax_uploadservice._dispatcher.type8;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * Element registry for the SetSuisseIDNumberFault namespace, used when a JAXB context covers this
 * package.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Both names share the namespace in package-info. Keep them in step with the XmlElementDecl
     * annotations, or marshalled output won't unmarshal.
     */
    private final static QName _SetSuisseIDNumberFault_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher.SetSuisseIDNumberFault", "SetSuisseIDNumberFault");
    private final static QName _SetSuisseIDNumberStatusCode_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher.SetSuisseIDNumberFault", "SetSuisseIDNumberStatusCode");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: Acju.JuraTax.JuraTaxServices.Dispatcher.SetSuisseIDNumberFault
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link SetSuisseIDNumberFault }
     * 
     */
    public SetSuisseIDNumberFault createSetSuisseIDNumberFault() {
        // Returns a new instance on each call, so callers never share one.
        return new SetSuisseIDNumberFault();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SetSuisseIDNumberFault }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher.SetSuisseIDNumberFault", name = "SetSuisseIDNumberFault")
    public JAXBElement<SetSuisseIDNumberFault> createSetSuisseIDNumberFault(SetSuisseIDNumberFault value) {
        // A null scope makes this a global element declaration.
        return new JAXBElement<SetSuisseIDNumberFault>(_SetSuisseIDNumberFault_QNAME, SetSuisseIDNumberFault.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SetSuisseIDNumberStatusCode }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher.SetSuisseIDNumberFault", name = "SetSuisseIDNumberStatusCode")
    public JAXBElement<SetSuisseIDNumberStatusCode> createSetSuisseIDNumberStatusCode(SetSuisseIDNumberStatusCode value) {
        // The enum has no root element of its own, so a standalone SetSuisseIDNumberStatusCode
        // element needs this wrapper.
        return new JAXBElement<SetSuisseIDNumberStatusCode>(_SetSuisseIDNumberStatusCode_QNAME, SetSuisseIDNumberStatusCode.class, null, value);
    }

}
