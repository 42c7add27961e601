package https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Anonymous type named only by the HasAlreadySubmittedResponse element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "hasAlreadySubmittedResult"
})
@XmlRootElement(name = "HasAlreadySubmittedResponse")
public class HasAlreadySubmittedResponse {

    // Boxed, so a missing HasAlreadySubmittedResult reads as null. Unboxing without a null check
    // throws NullPointerException.
    @XmlElement(name = "HasAlreadySubmittedResult")
    protected Boolean hasAlreadySubmittedResult;

    /**
     * Gets the value of the hasAlreadySubmittedResult property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isHasAlreadySubmittedResult() {
        return hasAlreadySubmittedResult;
    }

    /**
     * Sets the value of the hasAlreadySubmittedResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setHasAlreadySubmittedResult(Boolean value) {
        this.hasAlreadySubmittedResult = value;
    }

}
