package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * All three elements are optional and are written in this order: guid, contribuableNumber, codeDI.
 * A new field must be added here too, or the JAXB context fails to build.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "guid",
    "contribuableNumber",
    "codeDI"
})
@XmlRootElement(name = "GetUploadStatusByGuid")
public class GetUploadStatusByGuid {

    // Each wrapper tells "not sent" (null field) apart from "sent as nil" (JAXBElement with nil
    // set); a plain String field would lose that difference.
    @XmlElementRef(name = "guid", namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", type = JAXBElement.class, required = false)
    protected JAXBElement<String> guid;
    @XmlElementRef(name = "contribuableNumber", namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", type = JAXBElement.class, required = false)
    protected JAXBElement<String> contribuableNumber;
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
        // Null means guid was absent from the message; no default is filled in.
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
        // Stores the caller's wrapper itself, so later changes to that wrapper show up here.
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
