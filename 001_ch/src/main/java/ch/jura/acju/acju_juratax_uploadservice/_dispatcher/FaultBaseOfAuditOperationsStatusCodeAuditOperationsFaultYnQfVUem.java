package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * With field access, JAXB reads and writes the fields directly, not the accessors. propOrder puts
 * ErrorCode before ErrorDescription in the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FaultBaseOfAuditOperationsStatusCodeAuditOperationsFaultYnQfVUem", namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.SharedOperations", propOrder = {
    "errorCode",
    "errorDescription"
})
@XmlSeeAlso({
    // Registers the AuditOperationsFault subclass with JAXB, so that subtype can be bound where
    // this base type is expected.
    AuditOperationsFault.class
})
public class FaultBaseOfAuditOperationsStatusCodeAuditOperationsFaultYnQfVUem {

    // Sent as the enum's text. The field is null when the ErrorCode element is absent.
    @XmlElement(name = "ErrorCode")
    @XmlSchemaType(name = "string")
    protected AuditOperationsStatusCode errorCode;
    // The JAXBElement wrapper tells an absent element (field null) from an element marked xsi:nil
    // (isNil() true).
    @XmlElementRef(name = "ErrorDescription", namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.SharedOperations", type = JAXBElement.class, required = false)
    protected JAXBElement<String> errorDescription;

    /**
     * Gets the value of the errorCode property.
     * 
     * @return
     *     possible object is
     *     {@link AuditOperationsStatusCode }
     *     
     */
    public AuditOperationsStatusCode getErrorCode() {
        return errorCode;
    }

    /**
     * Sets the value of the errorCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link AuditOperationsStatusCode }
     *     
     */
    public void setErrorCode(AuditOperationsStatusCode value) {
        this.errorCode = value;
    }

    /**
     * Gets the value of the errorDescription property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getErrorDescription() {
        return errorDescription;
    }

    /**
     * Sets the value of the errorDescription property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setErrorDescription(JAXBElement<String> value) {
        this.errorDescription = value;
    }

}
