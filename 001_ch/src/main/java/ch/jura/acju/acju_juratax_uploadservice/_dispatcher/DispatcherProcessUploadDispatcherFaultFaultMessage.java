/*
 * Checked exception that carries a DispatcherFault bean as the detail of a SOAP fault, so a caller
 * that catches it can read the service's structured error code and description.
 */
package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.ws.WebFault;

/**
 * The name and namespace identify the fault detail element that this exception stands for.
 */
@WebFault(name = "DispatcherFault", targetNamespace = "Acju.JuraTax.JuraTaxServices.Dispatcher.DispatcherFault")
public class DispatcherProcessUploadDispatcherFaultFaultMessage
    extends Exception
{

    /**
     * Java type that goes as soapenv:Fault detail element.
     * 
     */
    private DispatcherFault faultInfo;

    public DispatcherProcessUploadDispatcherFaultFaultMessage() {
        super();
    }

    public DispatcherProcessUploadDispatcherFaultFaultMessage(String message) {
        super(message);
    }

    public DispatcherProcessUploadDispatcherFaultFaultMessage(String message, Throwable cause) {
        super(message, cause);
    }

    public DispatcherProcessUploadDispatcherFaultFaultMessage(String message, DispatcherFault dispatcherFault) {
        super(message);
        this.faultInfo = dispatcherFault;
    }

    public DispatcherProcessUploadDispatcherFaultFaultMessage(String message, DispatcherFault dispatcherFault, Throwable cause) {
        super(message, cause);
        this.faultInfo = dispatcherFault;
    }

    /**
     * 
     * @return
     *     returns fault bean: Acju.JuraTax.JuraTaxServices.Dispatcher.DispatcherFault.DispatcherFault
     */
    public DispatcherFault getFaultInfo() {
        // Null when the exception was built with one of the three constructors that take no
        // DispatcherFault.
        return faultInfo;
    }

}
