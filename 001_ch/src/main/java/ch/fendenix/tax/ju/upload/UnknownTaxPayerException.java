package ch.fendenix.tax.ju.upload;

/**
 * The service does not accept the tax payer number.
 */
public class UnknownTaxPayerException extends UploadServiceException {

	private static final long serialVersionUID = 1L;

	public UnknownTaxPayerException(String message, Throwable cause, String errorCode) {
		super(message, cause, errorCode);
	}
}
