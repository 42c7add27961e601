package https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Child order on the wire follows propOrder: token, contribuableNumber, year.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "token",
    "contribuableNumber",
    "year"
})
@XmlRootElement(name = "HasAlreadySubmitted")
public class HasAlreadySubmitted {

    // Null means the element is omitted. A wrapper with the nil flag sends it as nil.
    @XmlElementRef(name = "token", namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", type = JAXBElement.class, required = false)
    protected JAXBElement<String> token;
    @XmlElementRef(name = "contribuableNumber", namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", type = JAXBElement.class, required = false)
    protected JAXBElement<String> contribuableNumber;
    // Plain Integer with no annotation, bound through FIELD access as element "year". Null omits
    // the element, and unlike the JAXBElement fields it cannot express nil.
    protected Integer year;

    /**
     * Gets the value of the token property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getToken() {
        return token;
    }

    /**
     * Sets the value of the token property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setToken(JAXBElement<String> value) {
        this.token = value;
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

}
