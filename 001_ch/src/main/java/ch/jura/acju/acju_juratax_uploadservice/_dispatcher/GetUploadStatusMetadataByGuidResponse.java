package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getUploadStatusMetadataByGuidResult"
})
@XmlRootElement(name = "GetUploadStatusMetadataByGuidResponse")
public class GetUploadStatusMetadataByGuidResponse {

    // This result is an UploadMetadata element rather than an UploadStatus. A null field means it
    // was absent, and a wrapper holding null means it was sent as nil.
    @XmlElementRef(name = "GetUploadStatusMetadataByGuidResult", namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", type = JAXBElement.class, required = false)
    protected JAXBElement<UploadMetadata> getUploadStatusMetadataByGuidResult;

    /**
     * Gets the value of the getUploadStatusMetadataByGuidResult property.
     *
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link UploadMetadata }{@code >}
     *
     */
    public JAXBElement<UploadMetadata> getGetUploadStatusMetadataByGuidResult() {
        // Check the wrapper and its value before use; neither is replaced with a default.
        return getUploadStatusMetadataByGuidResult;
    }

    /**
     * Sets the value of the getUploadStatusMetadataByGuidResult property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link UploadMetadata }{@code >}
     *
     */
    public void setGetUploadStatusMetadataByGuidResult(JAXBElement<UploadMetadata> value) {
        this.getUploadStatusMetadataByGuidResult = value;
    }

}
