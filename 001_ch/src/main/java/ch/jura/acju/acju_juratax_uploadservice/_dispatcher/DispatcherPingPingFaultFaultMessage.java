/*
 * Checked exception that carries a PingFault detail object along with the usual message and cause.
 * The WebFault annotation ties it to the PingFault element, so a JAX-WS runtime can map that SOAP
 * fault to this class.
 */
package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.ws.WebFault;

@WebFault(name = "PingFault", targetNamespace = "Acju.JuraTax.JuraTaxServices.Dispatcher.PingFault")
public class DispatcherPingPingFaultFaultMessage extends Exception {

    /**
     * Stays null when built with any of the first three constructors, so callers of getFaultInfo
     * must check for null.
     */
    private ch.jura.acju.acju_juratax_uploadservice._dispatcher.type3.PingFault faultInfo;

    public DispatcherPingPingFaultFaultMessage() {
        super();
    }

    public DispatcherPingPingFaultFaultMessage(String message) {
        super(message);
    }

    public DispatcherPingPingFaultFaultMessage(String message, Throwable cause) {
        super(message, cause);
    }

    public DispatcherPingPingFaultFaultMessage(String message, ch.jura.acju.acju_juratax_uploadservice._dispatcher.type3.PingFault pingFault) {
        super(message);
        this.faultInfo = pingFault;
    }

    public DispatcherPingPingFaultFaultMessage(String message, ch.jura.acju.acju_juratax_uploadservice._dispatcher.type3.PingFault pingFault, Throwable cause) {
        super(message, cause);
        this.faultInfo = pingFault;
    }

    public ch.jura.acju.acju_juratax_uploadservice._dispatcher.type3.PingFault getFaultInfo() {
        return this.faultInfo;
    }
}
