package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import ch.jura.acju.acju_juratax_uploadservice._dispatcher.type8.SetSuisseIDNumberFault;
import ch.jura.acju.acju_juratax_uploadservice._dispatcher.type8.SetSuisseIDNumberStatusCode;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The schema name has an underscore and different letter case from the class name. JAXB matches on
 * the XmlType name, and the order is ErrorCode, then ErrorDescription.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FaultBaseOfSetSuisseIDNumberStatusCodeSetSuisseIDNumberFaultj_S53mzER", namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher.DispatcherFault", propOrder = {
    "errorCode",
    "errorDescription"
})
@XmlSeeAlso({
    // Registers the SetSuisseIDNumberFault subclass so JAXB can bind it in place of this base
    // type.
    SetSuisseIDNumberFault.class
})
public class FaultBaseOfSetSuisseIDNumberStatusCodeSetSuisseIDNumberFaultjS53MzER {

    // Written as SetSuisseIDNumberStatusCode text. It stays null when the ErrorCode element is
    // absent.
    @XmlElement(name = "ErrorCode")
    @XmlSchemaType(name = "string")
    protected SetSuisseIDNumberStatusCode errorCode;
    // Optional and wrapped in JAXBElement. A missing element gives null, while a nil element gives
    // a wrapper whose value is null.
    @XmlElementRef(name = "ErrorDescription", namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher.DispatcherFault", type = JAXBElement.class, required = false)
    protected JAXBElement<String> errorDescription;

    /**
     * Gets the value of the errorCode property.
     * 
     * @return
     *     possible object is
     *     {@link SetSuisseIDNumberStatusCode }
     *     
     */
    public SetSuisseIDNumberStatusCode getErrorCode() {
        return errorCode;
    }

    /**
     * Sets the value of the errorCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link SetSuisseIDNumberStatusCode }
     *     
     */
    public void setErrorCode(SetSuisseIDNumberStatusCode value) {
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
