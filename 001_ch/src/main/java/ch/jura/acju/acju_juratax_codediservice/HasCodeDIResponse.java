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
 *         <element name="HasCodeDIResult" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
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
        "hasCodeDIResult"
})
@XmlRootElement(name = "HasCodeDIResponse")
public class HasCodeDIResponse {

    // The capitalised name must match the response element exactly. The Java field name alone
    // would not bind, and the result would stay null.
    @XmlElement(name = "HasCodeDIResult")
    protected Boolean hasCodeDIResult;

    /**
     * Gets the value of the hasCodeDIResult property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isHasCodeDIResult() {
        // Nullable because the element is optional. A missing result comes back as null, so test
        // it before treating it as true or false.
        return hasCodeDIResult;
    }

    /**
     * Sets the value of the hasCodeDIResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setHasCodeDIResult(Boolean value) {
        this.hasCodeDIResult = value;
    }

}
