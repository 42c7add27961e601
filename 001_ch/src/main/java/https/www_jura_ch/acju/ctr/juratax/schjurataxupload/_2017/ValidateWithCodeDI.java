/*
 * Request wrapper for ValidateWithCodeDI. It carries a token, a contribuable number, a year and a
 * codeDI, and propOrder fixes that order in the XML.
 */
package https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "token",
    "contribuableNumber",
    "year",
    "codeDI"
})
@XmlRootElement(name = "ValidateWithCodeDI")
public class ValidateWithCodeDI {

    // The string parameters are JAXBElement references rather than plain strings. A null field
    // omits the element, while a JAXBElement holding null sends it as nil. Build them with the
    // ObjectFactory methods scoped to this class so the name, namespace and scope match.
    @XmlElementRef(name = "token", namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", type = JAXBElement.class, required = false)
    protected JAXBElement<String> token;
    @XmlElementRef(name = "contribuableNumber", namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", type = JAXBElement.class, required = false)
    protected JAXBElement<String> contribuableNumber;
    // year maps as an ordinary element named after the field. Because it is a boxed Integer, a
    // null value leaves it out, and a request read without a year yields null.
    protected Integer year;
    @XmlElementRef(name = "codeDI", namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", type = JAXBElement.class, required = false)
    protected JAXBElement<String> codeDI;

    public JAXBElement<String> getToken() {
        return token;
    }

    public void setToken(JAXBElement<String> value) {
        this.token = value;
    }

    public JAXBElement<String> getContribuableNumber() {
        return contribuableNumber;
    }

    public void setContribuableNumber(JAXBElement<String> value) {
        this.contribuableNumber = value;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer value) {
        this.year = value;
    }

    public JAXBElement<String> getCodeDI() {
        return codeDI;
    }

    public void setCodeDI(JAXBElement<String> value) {
        this.codeDI = value;
    }

}
