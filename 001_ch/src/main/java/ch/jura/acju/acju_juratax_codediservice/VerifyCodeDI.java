package ch.jura.acju.acju_juratax_codediservice;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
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
 *         <element name="year" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         <element name="contribuableNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="codeDI" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
        "year",
        "contribuableNumber",
        "codeDI"
})
@XmlRootElement(name = "VerifyCodeDI")
public class VerifyCodeDI {

    // Unannotated and nullable. With FIELD access and the package's qualified form, it becomes a
    // "year" element in the service namespace, and it is omitted when null.
    protected Integer year;
    // A null JAXBElement omits the element. Build values with
    // ObjectFactory.createVerifyCodeDIContribuableNumber so the VerifyCodeDI scope matches this
    // reference.
    @XmlElementRef(name = "contribuableNumber", namespace = "http://acju.jura.ch/Acju.JuraTax.CodeDIService", type = JAXBElement.class, required = false)
    protected JAXBElement<String> contribuableNumber;
    // Same rule as contribuableNumber: build it with createVerifyCodeDICodeDI, or leave the field
    // null to send no codeDI element.
    @XmlElementRef(name = "codeDI", namespace = "http://acju.jura.ch/Acju.JuraTax.CodeDIService", type = JAXBElement.class, required = false)
    protected JAXBElement<String> codeDI;

    /**
     * Gets the value of the year property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getYear() {
        return year;
    }

    /**
     * Sets the value of the year property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setYear(Integer value) {
        this.year = value;
    }

    /**
     * Gets the value of the contribuableNumber property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getContribuableNumber() {
        return contribuableNumber;
    }

    /**
     * Sets the value of the contribuableNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setContribuableNumber(JAXBElement<String> value) {
        this.contribuableNumber = value;
    }

    /**
     * Gets the value of the codeDI property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getCodeDI() {
        // Returns the wrapper, not the text. Check the wrapper for null, then read the string
        // through getValue().
        return codeDI;
    }

    /**
     * Sets the value of the codeDI property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setCodeDI(JAXBElement<String> value) {
        this.codeDI = value;
    }

}
