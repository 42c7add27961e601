package ch.fendenix.tax.ju.upload.ws;

import ch.fendenix.tax.ju.upload.UploadServiceException;

/**
 * The service refused the login token; the client logs in again once and retries.
 */
class BadOrExpiredTokenException extends UploadServiceException {

	private static final long serialVersionUID = 1L;

	BadOrExpiredTokenException(String message, Throwable cause) {
		super(message, cause);
	}
}
