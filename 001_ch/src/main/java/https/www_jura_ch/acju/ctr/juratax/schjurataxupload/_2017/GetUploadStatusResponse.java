package https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import org.datacontract.schemas._2004._07.acju_juratax.ArrayOfUploadStatus;

/**
 * Anonymous type named only by the GetUploadStatusResponse element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getUploadStatusResult"
})
@XmlRootElement(name = "GetUploadStatusResponse")
public class GetUploadStatusResponse {

    // The XML name is capitalised, unlike the field. Null means the response held no
    // GetUploadStatusResult element, which is distinct from an empty list.
    @XmlElementRef(name = "GetUploadStatusResult", namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", type = JAXBElement.class, required = false)
    protected JAXBElement<ArrayOfUploadStatus> getUploadStatusResult;

    /**
     * Gets the value of the getUploadStatusResult property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link ArrayOfUploadStatus }{@code >}
     *     
     */
    public JAXBElement<ArrayOfUploadStatus> getGetUploadStatusResult() {
        return getUploadStatusResult;
    }

    /**
     * Sets the value of the getUploadStatusResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link ArrayOfUploadStatus }{@code >}
     *     
     */
    public void setGetUploadStatusResult(JAXBElement<ArrayOfUploadStatus> value) {
        this.getUploadStatusResult = value;
    }

}
