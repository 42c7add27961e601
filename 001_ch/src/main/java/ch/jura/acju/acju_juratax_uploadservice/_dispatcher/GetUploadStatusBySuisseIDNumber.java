package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The request carries a single optional element; if it is unset, the marshalled root element is
 * empty.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "suisseIDNumber"
})
@XmlRootElement(name = "GetUploadStatusBySuisseIDNumber")
public class GetUploadStatusBySuisseIDNumber {

    // Wrapped so that leaving suisseIDNumber out (null field) differs from sending it as nil.
    @XmlElementRef(name = "suisseIDNumber", namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", type = JAXBElement.class, required = false)
    protected JAXBElement<String> suisseIDNumber;

    /**
     * Gets the value of the suisseIDNumber property.
     *
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    public JAXBElement<String> getSuisseIDNumber() {
        return suisseIDNumber;
    }

    /**
     * Sets the value of the suisseIDNumber property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    public void setSuisseIDNumber(JAXBElement<String> value) {
        // Null removes the element from the next marshal.
        this.suisseIDNumber = value;
    }

}
