package ch.fendenix.tax.ju.upload;

import jakarta.activation.DataSource;

/**
 * The archive to upload, with the checksum sent along with it.
 */
public interface UploadDataSource extends DataSource {

	/**
	 * @return the checksum of the archive's content
	 */
	String getDigest();
}
