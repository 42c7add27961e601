/*
 * Signals that the service already holds the upload; the parent exception keeps the service's
 * error code.
 */
package ch.fendenix.tax.ju.upload;

/**
 * The service already holds this upload.
 */
public class AlreadySubmittedException extends UploadServiceException {

	private static final long serialVersionUID = 1L;

	public AlreadySubmittedException(String message, Throwable cause, String errorCode) {
		super(message, cause, errorCode);
	}
}
