package ch.fendenix.tax.ju.upload;

/**
 * Upload settings.
 */
public class UploadConfiguration {

	/**
	 * How the tax payer validates an upload.
	 */
	public enum UploadType {
		SWISSID,
		CODE_DI
	}
}
