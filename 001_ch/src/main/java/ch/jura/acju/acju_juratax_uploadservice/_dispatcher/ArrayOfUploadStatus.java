package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for ArrayOfUploadStatus complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="ArrayOfUploadStatus">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="UploadStatus" type="{http://schemas.datacontract.org/2004/07/Acju.JuraTax.DataAccess.Entities}UploadStatus" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfUploadStatus", namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.DataAccess.Entities", propOrder = {
        "uploadStatuses"
})
public class ArrayOfUploadStatus {

    // nillable allows null entries in the list. Each one is written as an UploadStatus element
    // marked nil rather than dropped.
    @XmlElement(name = "UploadStatus", nillable = true)
    protected List<UploadStatus> uploadStatuses;

    /**
     * Gets the value of the uploadStatuses property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the uploadStatuses property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUploadStatuses().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link UploadStatus }
     * 
     * 
     */
    public List<UploadStatus> getUploadStatuses() {
        // Created lazily so this getter never returns null. An absent sequence and an empty one
        // both yield an empty list.
        if (uploadStatuses == null) {
            uploadStatuses = new ArrayList<UploadStatus>();
        }
        // Returns the live list, so changes made through it are what gets marshalled.
        return this.uploadStatuses;
    }

}
