package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getUploadStatusBySuisseIDNumberResult"
})
@XmlRootElement(name = "GetUploadStatusBySuisseIDNumberResponse")
public class GetUploadStatusBySuisseIDNumberResponse {

    // The result is a single ArrayOfUploadStatus element, not a Java list. A null field means it
    // was absent, and a wrapper holding null means it was sent as nil.
    @XmlElementRef(name = "GetUploadStatusBySuisseIDNumberResult", namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", type = JAXBElement.class, required = false)
    protected JAXBElement<ArrayOfUploadStatus> getUploadStatusBySuisseIDNumberResult;

    /**
     * Gets the value of the getUploadStatusBySuisseIDNumberResult property.
     *
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link ArrayOfUploadStatus }{@code >}
     *
     */
    public JAXBElement<ArrayOfUploadStatus> getGetUploadStatusBySuisseIDNumberResult() {
        // Callers must check the wrapper and its value before reading the items.
        return getUploadStatusBySuisseIDNumberResult;
    }

    /**
     * Sets the value of the getUploadStatusBySuisseIDNumberResult property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link ArrayOfUploadStatus }{@code >}
     *
     */
    public void setGetUploadStatusBySuisseIDNumberResult(JAXBElement<ArrayOfUploadStatus> value) {
        this.getUploadStatusBySuisseIDNumberResult = value;
    }

}
