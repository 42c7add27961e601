package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getUploadStatusByUserIdWithNotConfirmedResult"
})
@XmlRootElement(name = "GetUploadStatusByUserIdWithNotConfirmedResponse")
public class GetUploadStatusByUserIdWithNotConfirmedResponse {

    // The field name is the XML name with a lower-case first letter, so the name attribute must
    // stay. A null field means no result element arrived; a wrapper whose getValue is null means
    // it arrived as nil.
    @XmlElementRef(name = "GetUploadStatusByUserIdWithNotConfirmedResult", namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", type = JAXBElement.class, required = false)
    protected JAXBElement<ArrayOfUploadStatus> getUploadStatusByUserIdWithNotConfirmedResult;

    /**
     * Gets the value of the getUploadStatusByUserIdWithNotConfirmedResult property.
     *
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link ArrayOfUploadStatus }{@code >}
     *
     */
    public JAXBElement<ArrayOfUploadStatus> getGetUploadStatusByUserIdWithNotConfirmedResult() {
        // Both cases return without error, so callers must check before reading the
        // ArrayOfUploadStatus.
        return getUploadStatusByUserIdWithNotConfirmedResult;
    }

    /**
     * Sets the value of the getUploadStatusByUserIdWithNotConfirmedResult property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link ArrayOfUploadStatus }{@code >}
     *
     */
    public void setGetUploadStatusByUserIdWithNotConfirmedResult(JAXBElement<ArrayOfUploadStatus> value) {
        this.getUploadStatusByUserIdWithNotConfirmedResult = value;
    }

}
