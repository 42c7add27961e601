/*
 * Checked exception for the AuditOperationsFault SOAP fault, with the fault detail kept as an
 * AuditOperationsFault. The WebFault name and namespace let JAX-WS match the fault element to this
 * exception.
 */
package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.ws.WebFault;

@WebFault(name = "AuditOperationsFault", targetNamespace = "Acju.JuraTax.JuraTaxServices.SharedOperations")
public class DispatcherProcessUploadAuditOperationsFaultFaultMessage extends Exception {

    /**
     * Set only by the two constructors that take an AuditOperationsFault; otherwise it stays null.
     */
    private AuditOperationsFault faultInfo;

    public DispatcherProcessUploadAuditOperationsFaultFaultMessage() {
        super();
    }

    public DispatcherProcessUploadAuditOperationsFaultFaultMessage(String message) {
        super(message);
    }

    public DispatcherProcessUploadAuditOperationsFaultFaultMessage(String message, Throwable cause) {
        super(message, cause);
    }

    public DispatcherProcessUploadAuditOperationsFaultFaultMessage(String message, AuditOperationsFault auditOperationsFault) {
        super(message);
        this.faultInfo = auditOperationsFault;
    }

    public DispatcherProcessUploadAuditOperationsFaultFaultMessage(String message, AuditOperationsFault auditOperationsFault, Throwable cause) {
        super(message, cause);
        this.faultInfo = auditOperationsFault;
    }

    /**
     * Returns the stored detail object itself, not a copy.
     */
    public AuditOperationsFault getFaultInfo() {
        return this.faultInfo;
    }
}
