/*
 * Sends one tax archive to the remote upload service and returns the transaction GUID the service
 * assigns. runCommand reads the UploadDataSource fully into an UploadPackage through a
 * DataHandler. That DataHandler's stream checks the client's active flag before each read and
 * aborts with an InterruptedIOException, setting the interrupted flag, once the client is
 * inactive. The upload call passes the archive digest, codeDI and token. Service faults map to
 * BadOrExpiredTokenException, AlreadySubmittedException or UploadServiceException. A runtime
 * failure rooted in that interruption becomes InterruptedException, and the returned string must
 * parse as a UUID.
 */
package ch.fendenix.tax.ju.upload.ws;

import ch.fendenix.tax.ju.transfer.dto.NoContribuable;
import ch.fendenix.tax.ju.upload.AlreadySubmittedException;
import ch.fendenix.tax.ju.upload.UploadDataSource;
import ch.fendenix.tax.ju.upload.UploadServiceException;

import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.UploadPackage;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017_09.UploadService;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017_09.UploadServiceUploadTaxWithMTOMUploadTaxFaultFaultMessage;

import jakarta.activation.DataHandler;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.ws.Holder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.ProxyInputStream;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.datacontract.schemas._2004._07.acju_juratax.UploadTaxFault;
import org.datacontract.schemas._2004._07.acju_juratax.UploadTaxStatusCode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Allows to upload a payload to the server
 */
class UploadCommand extends UploadWebServiceCommand<UUID> {

	private static final Logger LOG = LoggerFactory.getLogger(UploadCommand.class);
	private final UploadDataSource archive;

	/**
	 * Passed unchanged to the service; the constructor accepts null.
	 */
	private final String codeDI;

	/**
	 * <b>Thread safety:</b> this field is accessed in a concurrent manner.
	 * Do not rely on strong synchronization guarantees.
	 */
	private volatile boolean interrupted;

	UploadCommand(
			UploadWebServiceClient client,
			UploadDataSource archive,
			String codeDI) {
		super(client);
		assert archive != null;
		this.archive = archive;
		this.codeDI = codeDI;
	}

	@Override
	protected UUID runCommand(
			@NonNull UploadService service,
			String token,
			NoContribuable numeroContribuable,
			int year
	) throws UploadServiceException, IOException, InterruptedException {
		String uuidStr;
		try {
			checkForInterrupt();
			UploadPackage pkg = new UploadPackage();

			// load data source, and wraps as data handler
			DataHandler dataHandler = new DataHandler(this.archive) {
				@Override
				public InputStream getInputStream() throws IOException {
					// intercept read streams to prevent operation once the client has been deactivated
					return new ProxyInputStream(super.getInputStream()) {
						@Override
						protected void beforeRead(int n) throws IOException {
							// The flag is set before throwing so that the handler can recognise
							// this InterruptedIOException as a cancellation.
							if (!getClient().active) {
								interrupted = true;
								throw new InterruptedIOException("Operation cancelled");
							}
						}
					};
				}
			};

			// Loads the whole archive into memory; try-with-resources closes the guarded stream
			// even when a read throws.
			try (InputStream in = dataHandler.getInputStream()) {
				pkg.setData(IOUtils.toByteArray(in));
			}

			// upload the package
			Holder<String> uuidStrHolder = new Holder<>();
			service.uploadTaxWithMTOM(
					pkg,
					this.archive.getDigest(),
					codeDI,
					token,
					uuidStrHolder);
			// The service fills the holder as an output parameter; the value is parsed as a UUID
			// below.
			uuidStr = uuidStrHolder.value;

		} catch (UploadServiceUploadTaxWithMTOMUploadTaxFaultFaultMessage e) {
			StringBuilder sb = new StringBuilder("Upload failed");
			appendParams(numeroContribuable, year, sb);

			// deserialize fault results (if any)
			String errorCode = null;
			UploadTaxFault fault = e.getFaultInfo();
			if (fault == null) {
				// Gives e.g. "Upload failed (TaxPayerNumber: <number>, year: <year>): no fault
				// element found", with errorCode left null.
				sb.append(": no fault element found");
			} else {
				UploadTaxStatusCode code = fault.getErrorCode();
				errorCode = code.value();

				JAXBElement<String> description = fault.getErrorDescription();
				if (description != null) {
					sb.append(": ").append(errorCode)
							.append(" - ").append(description.getValue());
				}

				// map specific error codes to proper typed exceptions
				if (code == UploadTaxStatusCode.BAD_OR_EXPIRED_TOKEN) {
					throw new BadOrExpiredTokenException(sb.toString(), e);
				}
				if (code == UploadTaxStatusCode.ALREADY_SUBMITTED) {
					// Unlike the token case, this exception also carries the fault code value.
					throw new AlreadySubmittedException(sb.toString(), e, UploadTaxStatusCode.ALREADY_SUBMITTED.value());
				}
			}

			// report the fault in the upper layer
			throw new UploadServiceException(sb.toString(), e, errorCode);

		} catch (RuntimeException e) {

			Throwable root = ExceptionUtils.getRootCause(e);
			// Both checks are needed: an InterruptedIOException without the flag set was not
			// caused by the read guard and is handled as an ordinary failure.
			if (root instanceof InterruptedIOException && this.interrupted) {
				LOG.debug("Transfer interrupted", e);
				StringBuilder sb = new StringBuilder("Interrupted during transfer");
				appendParams(numeroContribuable, year, sb);
				throw new InterruptedException(sb.toString());
			}

			// wrap failure to a checked exception
			StringBuilder sb = new StringBuilder("Web service upload call failed.");
			appendParams(numeroContribuable, year, sb);
			throw new UploadServiceException(sb.toString(), e);
		}

		UUID guid;
		try {
			guid = UUID.fromString(uuidStr);
		} catch (IllegalArgumentException e) {
			throw new UploadServiceException("Failed to parse received GUID as an UUID: " + uuidStr, e);
		}

		// success
		LOG.info("[{}] [{}] Upload successful, transaction ID: {}",
				year, numeroContribuable, guid);
		return guid;
	}

	/**
	 * Appends " (TaxPayerNumber: <number>, year: <year>)" to the given builder and returns that
	 * same builder.
	 */
	private StringBuilder appendParams(NoContribuable numeroContribuable, int year, StringBuilder sb) {
		sb
				.append(" (")
				.append("TaxPayerNumber: ").append(numeroContribuable)
				.append(", ")
				.append("year: ").append(year)
				.append(")");
		return sb;
	}
}
