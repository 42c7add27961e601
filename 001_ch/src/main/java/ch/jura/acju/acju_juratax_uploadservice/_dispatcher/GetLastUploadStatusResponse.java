package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getLastUploadStatusResult"
})
@XmlRootElement(name = "GetLastUploadStatusResponse")
public class GetLastUploadStatusResponse {

    // The XML name is capitalised and differs from the field name, so the name attribute must
    // stay. A null field means the result was absent, while a nil element arrives as a JAXBElement
    // whose value is null.
    @XmlElementRef(name = "GetLastUploadStatusResult", namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", type = JAXBElement.class, required = false)
    protected JAXBElement<UploadStatus> getLastUploadStatusResult;

    /**
     * Gets the value of the getLastUploadStatusResult property.
     *
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link UploadStatus }{@code >}
     *
     */
    public JAXBElement<UploadStatus> getGetLastUploadStatusResult() {
        // Callers must check both the wrapper and its value for null.
        return getLastUploadStatusResult;
    }

    /**
     * Sets the value of the getLastUploadStatusResult property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link UploadStatus }{@code >}
     *
     */
    public void setGetLastUploadStatusResult(JAXBElement<UploadStatus> value) {
        this.getLastUploadStatusResult = value;
    }

}
