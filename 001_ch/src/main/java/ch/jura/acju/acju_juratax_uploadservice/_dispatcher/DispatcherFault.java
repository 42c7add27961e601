package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DispatcherFault complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="DispatcherFault">
 *   <complexContent>
 *     <extension base="{http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher}FaultBaseOfDispatcherStatusCodeDispatcherFaultKyXDZ4Qt">
 *       <sequence>
 *         <element name="Operation" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="PerformedRollback" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         <element name="RollbackStatus" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       </sequence>
 *     </extension>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DispatcherFault", namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher.DispatcherFault", propOrder = {
        "operation",
        "performedRollback",
        "rollbackStatus"
})
public class DispatcherFault
    extends FaultBaseOfDispatcherStatusCodeDispatcherFaultKyXDZ4Qt
{

    // This element uses the DispatcherFault namespace from @XmlType, not the base type's
    // namespace. The wrapper's QName must use it, or the reference will not match.
    @XmlElementRef(name = "Operation", namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher.DispatcherFault", type = JAXBElement.class, required = false)
    protected JAXBElement<String> operation;
    // In the XML, these fields follow the base type's elements in propOrder sequence, as the
    // schema extension requires.
    @XmlElement(name = "PerformedRollback")
    protected Boolean performedRollback;
    @XmlElement(name = "RollbackStatus")
    protected Boolean rollbackStatus;

    /**
     * Gets the value of the operation property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getOperation() {
        return operation;
    }

    /**
     * Sets the value of the operation property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setOperation(JAXBElement<String> value) {
        this.operation = value;
    }

    /**
     * Gets the value of the performedRollback property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isPerformedRollback() {
        // Null when the fault omitted the element. Null does not mean that no rollback was
        // performed.
        return performedRollback;
    }

    /**
     * Sets the value of the performedRollback property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setPerformedRollback(Boolean value) {
        this.performedRollback = value;
    }

    /**
     * Gets the value of the rollbackStatus property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isRollbackStatus() {
        // Also nullable, so check for null before reading the rollback outcome.
        return rollbackStatus;
    }

    /**
     * Sets the value of the rollbackStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setRollbackStatus(Boolean value) {
        this.rollbackStatus = value;
    }

}
