package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import ch.jura.acju.acju_juratax_uploadservice._dispatcher.type3.PingFault;
import ch.jura.acju.acju_juratax_uploadservice._dispatcher.type3.PingStatusCode;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The XmlType name keeps underscores that the class name drops. Binding relies on the XmlType
 * name, and ErrorCode comes before ErrorDescription.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FaultBaseOfPingStatusCodePingFault_S_PjriToH", namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher.DispatcherFault", propOrder = {
    "errorCode",
    "errorDescription"
})
@XmlSeeAlso({
    // Makes the PingFault subclass known to JAXB when this base type is bound.
    PingFault.class
})
public class FaultBaseOfPingStatusCodePingFaultSPjriToH {

    // Carried as the PingStatusCode text. The field is null if ErrorCode is missing from the
    // message.
    @XmlElement(name = "ErrorCode")
    @XmlSchemaType(name = "string")
    protected PingStatusCode errorCode;
    // Uses the DispatcherFault namespace even though the type concerns ping. The element name and
    // namespace must match the incoming XML exactly.
    @XmlElementRef(name = "ErrorDescription", namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher.DispatcherFault", type = JAXBElement.class, required = false)
    protected JAXBElement<String> errorDescription;

    /**
     * Gets the value of the errorCode property.
     * 
     * @return
     *     possible object is
     *     {@link PingStatusCode }
     *     
     */
    public PingStatusCode getErrorCode() {
        return errorCode;
    }

    /**
     * Sets the value of the errorCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link PingStatusCode }
     *     
     */
    public void setErrorCode(PingStatusCode value) {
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
