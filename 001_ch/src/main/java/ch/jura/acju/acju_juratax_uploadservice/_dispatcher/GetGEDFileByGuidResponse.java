package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The anonymous type of the GetGEDFileByGuidResponse root element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getGEDFileByGuidResult"
})
@XmlRootElement(name = "GetGEDFileByGuidResponse")
public class GetGEDFileByGuidResponse {

    // Null when the response has no GetGEDFileByGuidResult element. getValue() on the wrapper may
    // still be null if the element is nil.
    @XmlElementRef(name = "GetGEDFileByGuidResult", namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", type = JAXBElement.class, required = false)
    protected JAXBElement<GEDFile> getGEDFileByGuidResult;

    /**
     * Gets the value of the getGEDFileByGuidResult property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link GEDFile }{@code >}
     *     
     */
    public JAXBElement<GEDFile> getGetGEDFileByGuidResult() {
        return getGEDFileByGuidResult;
    }

    /**
     * Sets the value of the getGEDFileByGuidResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link GEDFile }{@code >}
     *     
     */
    public void setGetGEDFileByGuidResult(JAXBElement<GEDFile> value) {
        this.getGEDFileByGuidResult = value;
    }

}
