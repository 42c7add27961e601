package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getUploadStatusByGuidResult"
})
@XmlRootElement(name = "GetUploadStatusByGuidResponse")
public class GetUploadStatusByGuidResponse {

    // The capitalised XML name differs from the field name, so it must stay explicit. Null here
    // means no result element arrived, and a wrapper with a null value means the element was sent
    // as nil.
    @XmlElementRef(name = "GetUploadStatusByGuidResult", namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", type = JAXBElement.class, required = false)
    protected JAXBElement<UploadStatus> getUploadStatusByGuidResult;

    /**
     * Gets the value of the getUploadStatusByGuidResult property.
     *
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link UploadStatus }{@code >}
     *
     */
    public JAXBElement<UploadStatus> getGetUploadStatusByGuidResult() {
        // Check the wrapper, then getValue, before use.
        return getUploadStatusByGuidResult;
    }

    /**
     * Sets the value of the getUploadStatusByGuidResult property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link UploadStatus }{@code >}
     *
     */
    public void setGetUploadStatusByGuidResult(JAXBElement<UploadStatus> value) {
        this.getUploadStatusByGuidResult = value;
    }

}
