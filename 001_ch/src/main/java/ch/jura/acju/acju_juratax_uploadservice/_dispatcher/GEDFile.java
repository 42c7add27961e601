package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the element sequence as FileArray, FileName, Status. Reordering the list changes
 * the XML sent and expected.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GEDFile", namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher", propOrder = {
    "fileArray",
    "fileName",
    "status"
})
public class GEDFile {

    // byte[] travels as base64 text. The whole file is held in memory, and the field is null when
    // FileArray is absent.
    @XmlElementRef(name = "FileArray", namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher", type = JAXBElement.class, required = false)
    protected JAXBElement<byte[]> fileArray;
    // Optional and nillable through JAXBElement, so check both the wrapper and getValue() for
    // null.
    @XmlElementRef(name = "FileName", namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher", type = JAXBElement.class, required = false)
    protected JAXBElement<String> fileName;
    // A plain enum field: it is null when Status is missing, and there is no default value.
    @XmlElement(name = "Status")
    @XmlSchemaType(name = "string")
    protected GEDFileStatusCode status;

    /**
     * Gets the value of the fileArray property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link byte[]}{@code >}
     *     
     */
    public JAXBElement<byte[]> getFileArray() {
        return fileArray;
    }

    /**
     * Sets the value of the fileArray property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link byte[]}{@code >}
     *     
     */
    public void setFileArray(JAXBElement<byte[]> value) {
        this.fileArray = value;
    }

    /**
     * Gets the value of the fileName property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getFileName() {
        return fileName;
    }

    /**
     * Sets the value of the fileName property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setFileName(JAXBElement<String> value) {
        this.fileName = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link GEDFileStatusCode }
     *     
     */
    public GEDFileStatusCode getStatus() {
        // Nothing here ties Status to the other fields. A SUCCESS status does not by itself
        // guarantee that FileArray is set.
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link GEDFileStatusCode }
     *     
     */
    public void setStatus(GEDFileStatusCode value) {
        this.status = value;
    }

}
