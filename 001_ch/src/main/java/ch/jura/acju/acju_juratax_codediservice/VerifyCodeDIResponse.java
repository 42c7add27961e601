package ch.jura.acju.acju_juratax_codediservice;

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
 *         <element name="VerifyCodeDIResult" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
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
        "verifyCodeDIResult"
})
@XmlRootElement(name = "VerifyCodeDIResponse")
public class VerifyCodeDIResponse {

    // The capitalised element name matches the service response. Changing the annotation breaks
    // binding and leaves the result null.
    @XmlElement(name = "VerifyCodeDIResult")
    protected Boolean verifyCodeDIResult;

    /**
     * Gets the value of the verifyCodeDIResult property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isVerifyCodeDIResult() {
        // Null when the response had no VerifyCodeDIResult element, so test for null before
        // unboxing to boolean.
        return verifyCodeDIResult;
    }

    /**
     * Sets the value of the verifyCodeDIResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setVerifyCodeDIResult(Boolean value) {
        this.verifyCodeDIResult = value;
    }

}
