package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getUploadStatusByUserIdResult"
})
@XmlRootElement(name = "GetUploadStatusByUserIdResponse")
public class GetUploadStatusByUserIdResponse {

    // The XML name starts with a capital, so it must stay explicit; without it the field name
    // would be used. A null field means the result element was absent, and a nil one arrives as a
    // wrapper holding null.
    @XmlElementRef(name = "GetUploadStatusByUserIdResult", namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", type = JAXBElement.class, required = false)
    protected JAXBElement<ArrayOfUploadStatus> getUploadStatusByUserIdResult;

    /**
     * Gets the value of the getUploadStatusByUserIdResult property.
     *
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link ArrayOfUploadStatus }{@code >}
     *
     */
    public JAXBElement<ArrayOfUploadStatus> getGetUploadStatusByUserIdResult() {
        // Unwrap only after both checks.
        return getUploadStatusByUserIdResult;
    }

    /**
     * Sets the value of the getUploadStatusByUserIdResult property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link ArrayOfUploadStatus }{@code >}
     *
     */
    public void setGetUploadStatusByUserIdResult(JAXBElement<ArrayOfUploadStatus> value) {
        this.getUploadStatusByUserIdResult = value;
    }

}
