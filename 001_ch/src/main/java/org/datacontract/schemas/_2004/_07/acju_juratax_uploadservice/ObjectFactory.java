/*
 * Registry that JAXB reads to learn the four global elements of the UploadService namespace: two
 * fault types and their two status-code enums. The no-argument create methods build empty fault
 * objects. The one-argument overloads wrap a value in a JAXBElement carrying the element's
 * qualified name. That wrapping is what lets a fault or a bare enum be marshalled as a top-level
 * element, since none of these classes carries @XmlRootElement.
 */
package org.datacontract.schemas._2004._07.acju_juratax_uploadservice;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _HasAlreadySubmittedFault_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "HasAlreadySubmittedFault");
    private final static QName _HasAlreadySubmittedStatusCode_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "HasAlreadySubmittedStatusCode");
    private final static QName _ValidateWithCodeDIFault_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "ValidateWithCodeDIFault");
    private final static QName _ValidateWithCodeDIStatusCode_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "ValidateWithCodeDIStatusCode");

    public ObjectFactory() {
    }

    public HasAlreadySubmittedFault createHasAlreadySubmittedFault() {
        return new HasAlreadySubmittedFault();
    }

    public ValidateWithCodeDIFault createValidateWithCodeDIFault() {
        return new ValidateWithCodeDIFault();
    }

    @XmlElementDecl(namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", name = "HasAlreadySubmittedFault")
    public JAXBElement<HasAlreadySubmittedFault> createHasAlreadySubmittedFault(HasAlreadySubmittedFault value) {
        // The null third argument is the declaring scope; JAXBElement treats null as global scope,
        // matching the top-level @XmlElementDecl.
        return new JAXBElement<HasAlreadySubmittedFault>(_HasAlreadySubmittedFault_QNAME, HasAlreadySubmittedFault.class, null, value);
    }

    @XmlElementDecl(namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", name = "HasAlreadySubmittedStatusCode")
    public JAXBElement<HasAlreadySubmittedStatusCode> createHasAlreadySubmittedStatusCode(HasAlreadySubmittedStatusCode value) {
        return new JAXBElement<HasAlreadySubmittedStatusCode>(_HasAlreadySubmittedStatusCode_QNAME, HasAlreadySubmittedStatusCode.class, null, value);
    }

    @XmlElementDecl(namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", name = "ValidateWithCodeDIFault")
    public JAXBElement<ValidateWithCodeDIFault> createValidateWithCodeDIFault(ValidateWithCodeDIFault value) {
        return new JAXBElement<ValidateWithCodeDIFault>(_ValidateWithCodeDIFault_QNAME, ValidateWithCodeDIFault.class, null, value);
    }

    @XmlElementDecl(namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", name = "ValidateWithCodeDIStatusCode")
    public JAXBElement<ValidateWithCodeDIStatusCode> createValidateWithCodeDIStatusCode(ValidateWithCodeDIStatusCode value) {
        return new JAXBElement<ValidateWithCodeDIStatusCode>(_ValidateWithCodeDIStatusCode_QNAME, ValidateWithCodeDIStatusCode.class, null, value);
    }

}
