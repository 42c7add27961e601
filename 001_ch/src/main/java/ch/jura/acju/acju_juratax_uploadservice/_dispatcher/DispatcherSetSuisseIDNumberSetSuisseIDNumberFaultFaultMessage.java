/*
 * Checked exception for failures of the SetSuisseIDNumber operation. It holds a
 * SetSuisseIDNumberFault bean from the type8 package as its SOAP fault detail, apart from the
 * general DispatcherFault, so callers can catch this operation's errors on their own.
 */
package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import ch.jura.acju.acju_juratax_uploadservice._dispatcher.type8.SetSuisseIDNumberFault;

import jakarta.xml.ws.WebFault;

/**
 * The name and namespace identify this operation's own fault element, which is distinct from the
 * one for DispatcherFault.
 */
@WebFault(name = "SetSuisseIDNumberFault", targetNamespace = "Acju.JuraTax.JuraTaxServices.Dispatcher.SetSuisseIDNumberFault")
public class DispatcherSetSuisseIDNumberSetSuisseIDNumberFaultFaultMessage
    extends Exception
{

    /**
     * Java type that goes as soapenv:Fault detail element.
     * 
     */
    private SetSuisseIDNumberFault faultInfo;

    public DispatcherSetSuisseIDNumberSetSuisseIDNumberFaultFaultMessage() {
        super();
    }

    public DispatcherSetSuisseIDNumberSetSuisseIDNumberFaultFaultMessage(String message) {
        super(message);
    }

    public DispatcherSetSuisseIDNumberSetSuisseIDNumberFaultFaultMessage(String message, Throwable cause) {
        super(message, cause);
    }

    public DispatcherSetSuisseIDNumberSetSuisseIDNumberFaultFaultMessage(String message, SetSuisseIDNumberFault setSuisseIDNumberFault) {
        super(message);
        this.faultInfo = setSuisseIDNumberFault;
    }

    public DispatcherSetSuisseIDNumberSetSuisseIDNumberFaultFaultMessage(String message, SetSuisseIDNumberFault setSuisseIDNumberFault, Throwable cause) {
        super(message, cause);
        this.faultInfo = setSuisseIDNumberFault;
    }

    /**
     * 
     * @return
     *     returns fault bean: Acju.JuraTax.JuraTaxServices.Dispatcher.SetSuisseIDNumberFault.SetSuisseIDNumberFault
     */
    public SetSuisseIDNumberFault getFaultInfo() {
        // Returns null unless a constructor that takes a SetSuisseIDNumberFault, with or without a
        // cause, supplied the bean.
        return faultInfo;
    }

}
