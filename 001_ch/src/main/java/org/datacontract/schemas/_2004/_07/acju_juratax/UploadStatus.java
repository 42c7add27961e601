/*
 * JAXB bean for one UploadStatus entry, such as those held in ArrayOfUploadStatus. JAXB reads and
 * writes each property as a plain field, in the propOrder sequence. The three string properties
 * are optional elements wrapped in JAXBElement, so a present but nil element can be told apart
 * from a missing one, which leaves the field null. The date and the year are direct values, and
 * the status codes form a live list that is created on first access.
 */
package org.datacontract.schemas._2004._07.acju_juratax;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlList;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UploadStatus", propOrder = {
    "codeDI",
    "contribuableNumber",
    "uploadDate",
    "uploadGuid",
    "uploadStatusCode",
    "year"
})
public class UploadStatus {

    @XmlElementRef(name = "CodeDI", namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", type = JAXBElement.class, required = false)
    protected JAXBElement<String> codeDI;
    @XmlElementRef(name = "ContribuableNumber", namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", type = JAXBElement.class, required = false)
    protected JAXBElement<String> contribuableNumber;
    // UploadDate is an xs:dateTime held as an XMLGregorianCalendar; while the field is null, the
    // element is left out when the bean is marshalled.
    @XmlElement(name = "UploadDate")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar uploadDate;
    @XmlElementRef(name = "UploadGuid", namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", type = JAXBElement.class, required = false)
    protected JAXBElement<String> uploadGuid;
    // The status is a set of flags, sent as one space separated list
    @XmlList
    @XmlElement(name = "UploadStatusCode")
    protected List<String> uploadStatusCode;
    // Integer rather than int, so a missing Year stays null instead of becoming 0.
    @XmlElement(name = "Year")
    protected Integer year;

    public JAXBElement<String> getCodeDI() {
        return codeDI;
    }

    public void setCodeDI(JAXBElement<String> value) {
        this.codeDI = value;
    }

    public JAXBElement<String> getContribuableNumber() {
        return contribuableNumber;
    }

    public void setContribuableNumber(JAXBElement<String> value) {
        this.contribuableNumber = value;
    }

    public XMLGregorianCalendar getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(XMLGregorianCalendar value) {
        this.uploadDate = value;
    }

    public JAXBElement<String> getUploadGuid() {
        return uploadGuid;
    }

    public void setUploadGuid(JAXBElement<String> value) {
        this.uploadGuid = value;
    }

    /**
     * Gets the value of the uploadStatusCode property: the live list, not a snapshot.
     */
    public List<String> getUploadStatusCode() {
        // Created on first access so that callers can add codes without a setter; a missing
        // UploadStatusCode element therefore reads as an empty list, not null.
        if (uploadStatusCode == null) {
            uploadStatusCode = new ArrayList<String>();
        }
        return this.uploadStatusCode;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer value) {
        this.year = value;
    }

}
