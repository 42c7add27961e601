package ch.fendenix.tax.ju.upload;

/**
 * A failure reported by the upload service, with the service's error code where it sent one.
 */
public class UploadServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String errorCode;

	public UploadServiceException(String message) {
		this(message, null, null);
	}

	public UploadServiceException(String message, Throwable cause) {
		this(message, cause, null);
	}

	public UploadServiceException(String message, Throwable cause, String errorCode) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	/**
	 * @return the service's error code, or {@code null} if none was sent
	 */
	public String getErrorCode() {
		return errorCode;
	}
}
