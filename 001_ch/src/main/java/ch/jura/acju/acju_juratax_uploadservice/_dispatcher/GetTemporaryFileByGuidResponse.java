package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getTemporaryFileByGuidResult"
})
@XmlRootElement(name = "GetTemporaryFileByGuidResponse")
public class GetTemporaryFileByGuidResponse {

    // The field name and the XML name differ in case, so the explicit name is required. The result
    // may be absent (null field) or nil (wrapper holding null), and callers must handle both.
    @XmlElementRef(name = "GetTemporaryFileByGuidResult", namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", type = JAXBElement.class, required = false)
    protected JAXBElement<GEDFile> getTemporaryFileByGuidResult;

    /**
     * Gets the value of the getTemporaryFileByGuidResult property.
     *
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link GEDFile }{@code >}
     *
     */
    public JAXBElement<GEDFile> getGetTemporaryFileByGuidResult() {
        // Returns the wrapper as unmarshalled; call getValue only after the null checks.
        return getTemporaryFileByGuidResult;
    }

    /**
     * Sets the value of the getTemporaryFileByGuidResult property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link GEDFile }{@code >}
     *
     */
    public void setGetTemporaryFileByGuidResult(JAXBElement<GEDFile> value) {
        this.getTemporaryFileByGuidResult = value;
    }

}
