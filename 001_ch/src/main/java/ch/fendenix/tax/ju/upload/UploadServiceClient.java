package ch.fendenix.tax.ju.upload;

import ch.fendenix.tax.ju.transfer.dto.NoContribuable;

import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Client of the canton's tax return upload service, bound to one tax payer and one fiscal year.
 */
public interface UploadServiceClient {

	/**
	 * Uploads the given archive, to be validated with the SwissID.
	 *
	 * @return the GUID of the upload
	 */
	@NonNull UUID upload(@NonNull UploadDataSource archive) throws UploadServiceException, IOException, InterruptedException;

	/**
	 * Uploads the given archive, validated with the given code DI.
	 *
	 * @return the GUID of the upload
	 */
	@NonNull UUID uploadWithCodeDI(@NonNull UploadDataSource archive, @NonNull String codeDI)
			throws UploadServiceException, IOException, InterruptedException;

	/**
	 * @return the statuses of the given uploads that belong to this tax payer and year
	 */
	@NonNull List<UploadStatusDTO> getUploadStatus(@NonNull Collection<UUID> guids) throws UploadServiceException, IOException, InterruptedException;

	boolean isCodeDIValid(@NonNull String codeDI) throws UploadServiceException, IOException, InterruptedException;

	boolean isValidationPerformed() throws UploadServiceException, IOException, InterruptedException;

	void sendUploadLog(@NonNull byte[] logArchive, @NonNull String source, @NonNull UUID correlationId) throws UploadServiceException, IOException,
			InterruptedException;

	/**
	 * @return the address where the tax payer validates the given upload
	 */
	@NonNull URL getValidationURL(@NonNull NoContribuable numeroContribuable, @NonNull UUID guid,
			UploadConfiguration.@NonNull UploadType uploadType);

	@NonNull String getDescription();

	/**
	 * Stops the client: running calls are cancelled, new calls are refused.
	 */
	void shutdown();
}
