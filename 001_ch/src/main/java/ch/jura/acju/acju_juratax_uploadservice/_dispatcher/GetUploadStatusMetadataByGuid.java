package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * This has the same three optional elements in the same order as GetUploadStatusByGuid, but under
 * a different root element. Keep propOrder in step with the fields, or the JAXB context fails to
 * build.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "guid",
    "contribuableNumber",
    "codeDI"
})
@XmlRootElement(name = "GetUploadStatusMetadataByGuid")
public class GetUploadStatusMetadataByGuid {

    // A null field leaves the element out; to send it, wrap the string in a JAXBElement whose name
    // and namespace match these annotations.
    @XmlElementRef(name = "guid", namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", type = JAXBElement.class, required = false)
    protected JAXBElement<String> guid;
    @XmlElementRef(name = "contribuableNumber", namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", type = JAXBElement.class, required = false)
    protected JAXBElement<String> contribuableNumber;
    // The namespace URI is repeated on every reference and must stay identical to the one in the
    // element declaration, or the reference does not resolve.
    @XmlElementRef(name = "codeDI", namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", type = JAXBElement.class, required = false)
    protected JAXBElement<String> codeDI;

    /**
     * Gets the value of the guid property.
     *
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    public JAXBElement<String> getGuid() {
        return guid;
    }

    /**
     * Sets the value of the guid property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    public void setGuid(JAXBElement<String> value) {
        this.guid = value;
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
