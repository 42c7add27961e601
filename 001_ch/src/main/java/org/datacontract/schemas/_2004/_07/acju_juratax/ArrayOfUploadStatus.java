package org.datacontract.schemas._2004._07.acju_juratax;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfUploadStatus", propOrder = {
    "uploadStatuses"
})
public class ArrayOfUploadStatus {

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
     * Objects of the following type(s) are allowed in the list
     * {@link UploadStatus }
     * 
     * 
     */
    public List<UploadStatus> getUploadStatuses() {
        if (uploadStatuses == null) {
            uploadStatuses = new ArrayList<UploadStatus>();
        }
        return this.uploadStatuses;
    }

}
