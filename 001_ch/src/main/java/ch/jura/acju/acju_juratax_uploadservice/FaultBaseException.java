package ch.jura.acju.acju_juratax_uploadservice;

/**
 * Common superclass of the upload service's fault messages, each of which carries its fault
 * details (see their getFaultInfo).
 */
public abstract class FaultBaseException extends Exception {

    protected FaultBaseException(String message) {
        super(message);
    }

}
