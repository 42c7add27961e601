/*
 * Request body of the GenerateCodeDI call, mapped by JAXB directly from its two fields. The year
 * element is written first and contribuableNumber second, in the order propOrder fixes.
 */
package ch.jura.acju.acju_juratax_codediservice;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "year",
        "contribuableNumber"
})
@XmlRootElement(name = "GenerateCodeDI")
public class GenerateCodeDI {

    protected Integer year;
    // The number travels as a JAXBElement, so the element's name and namespace come from the
    // wrapper rather than the field. A null field leaves the element out, which required=false
    // permits.
    @XmlElementRef(name = "contribuableNumber", namespace = "http://acju.jura.ch/Acju.JuraTax.CodeDIService", type = JAXBElement.class, required = false)
    protected JAXBElement<String> contribuableNumber;

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer value) {
        this.year = value;
    }

    public JAXBElement<String> getContribuableNumber() {
        return contribuableNumber;
    }

    public void setContribuableNumber(JAXBElement<String> value) {
        this.contribuableNumber = value;
    }

}
