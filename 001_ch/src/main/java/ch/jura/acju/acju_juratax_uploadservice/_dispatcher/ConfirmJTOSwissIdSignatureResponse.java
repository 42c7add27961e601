package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="ConfirmJTOSwissIdSignatureResult" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "confirmJTOSwissIdSignatureResult"
})
@XmlRootElement(name = "ConfirmJTOSwissIdSignatureResponse")
public class ConfirmJTOSwissIdSignatureResponse {

    // The annotation name matches the capitalised response element. The Java field name alone
    // would not bind it.
    @XmlElement(name = "ConfirmJTOSwissIdSignatureResult")
    protected Boolean confirmJTOSwissIdSignatureResult;

    /**
     * Gets the value of the confirmJTOSwissIdSignatureResult property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isConfirmJTOSwissIdSignatureResult() {
        // Null when the service left the result out, and null is not the same as false. Check for
        // it before unboxing.
        return confirmJTOSwissIdSignatureResult;
    }

    /**
     * Sets the value of the confirmJTOSwissIdSignatureResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setConfirmJTOSwissIdSignatureResult(Boolean value) {
        this.confirmJTOSwissIdSignatureResult = value;
    }

}
