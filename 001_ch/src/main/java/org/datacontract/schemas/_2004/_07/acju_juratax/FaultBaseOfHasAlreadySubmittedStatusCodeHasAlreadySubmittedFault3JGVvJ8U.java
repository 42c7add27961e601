package org.datacontract.schemas._2004._07.acju_juratax;

import org.datacontract.schemas._2004._07.acju_juratax_uploadservice.HasAlreadySubmittedStatusCode;
import org.datacontract.schemas._2004._07.acju_juratax_uploadservice.HasAlreadySubmittedFault;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FaultBaseOfHasAlreadySubmittedStatusCodeHasAlreadySubmittedFault3jGVvJ8U", propOrder = {
    "errorCode",
    "errorDescription"
})
@XmlSeeAlso({
    HasAlreadySubmittedFault.class
})
public class FaultBaseOfHasAlreadySubmittedStatusCodeHasAlreadySubmittedFault3JGVvJ8U {

    @XmlElement(name = "ErrorCode")
    @XmlSchemaType(name = "string")
    protected HasAlreadySubmittedStatusCode errorCode;
    @XmlElementRef(name = "ErrorDescription", namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", type = JAXBElement.class, required = false)
    protected JAXBElement<String> errorDescription;

    /**
     * Gets the value of the errorCode property.
     * 
     * @return
     *     possible object is
     *     {@link HasAlreadySubmittedStatusCode }
     *     
     */
    public HasAlreadySubmittedStatusCode getErrorCode() {
        return errorCode;
    }

    /**
     * Sets the value of the errorCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link HasAlreadySubmittedStatusCode }
     *     
     */
    public void setErrorCode(HasAlreadySubmittedStatusCode value) {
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
