package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AuditOperationsFault complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="AuditOperationsFault">
 *   <complexContent>
 *     <extension base="{http://schemas.datacontract.org/2004/07/Acju.JuraTax.SharedOperations}FaultBaseOfAuditOperationsStatusCodeAuditOperationsFaultYnQfVUem">
 *     </extension>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuditOperationsFault", namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.SharedOperations")
public class AuditOperationsFault
    extends FaultBaseOfAuditOperationsStatusCodeAuditOperationsFaultYnQfVUem
{


}
