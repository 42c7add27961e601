package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "processUploadResult"
})
@XmlRootElement(name = "ProcessUploadResponse")
public class ProcessUploadResponse {

    // The enum is bound as xs:string under the element ProcessUploadResult, and a null field means
    // that element was absent from the response.
    @XmlElement(name = "ProcessUploadResult")
    @XmlSchemaType(name = "string")
    protected DispatcherStatusCode processUploadResult;

    /**
     * Gets the value of the processUploadResult property.
     * 
     * @return
     *     possible object is
     *     {@link DispatcherStatusCode }
     *     
     */
    public DispatcherStatusCode getProcessUploadResult() {
        // Callers get null rather than a default status when no result was sent.
        return processUploadResult;
    }

    /**
     * Sets the value of the processUploadResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link DispatcherStatusCode }
     *     
     */
    public void setProcessUploadResult(DispatcherStatusCode value) {
        this.processUploadResult = value;
    }

}
