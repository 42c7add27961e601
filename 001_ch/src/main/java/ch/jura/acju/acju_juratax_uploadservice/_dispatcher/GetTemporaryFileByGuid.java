package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * propOrder puts guid before fileType in the output, so reordering it changes the element sequence
 * sent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "guid",
    "fileType"
})
@XmlRootElement(name = "GetTemporaryFileByGuid")
public class GetTemporaryFileByGuid {

    // A null guid is left out; to send it, wrap the value in a JAXBElement from the matching
    // element declaration.
    @XmlElementRef(name = "guid", namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", type = JAXBElement.class, required = false)
    protected JAXBElement<String> guid;
    // The enum is sent as an xs:string value, and a null fileType is left out rather than sent
    // empty.
    @XmlSchemaType(name = "string")
    protected DispatcherFileType fileType;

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
     * Gets the value of the fileType property.
     * 
     * @return
     *     possible object is
     *     {@link DispatcherFileType }
     *     
     */
    public DispatcherFileType getFileType() {
        return fileType;
    }

    /**
     * Sets the value of the fileType property.
     * 
     * @param value
     *     allowed object is
     *     {@link DispatcherFileType }
     *     
     */
    public void setFileType(DispatcherFileType value) {
        this.fileType = value;
    }

}
