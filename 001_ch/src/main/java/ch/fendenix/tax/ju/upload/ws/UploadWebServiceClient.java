package ch.fendenix.tax.ju.upload.ws;

import ch.fendenix.tax.ju.transfer.dto.NoContribuable;
import ch.fendenix.tax.ju.upload.UnknownTaxPayerException;
import ch.fendenix.tax.ju.upload.UploadConfiguration;
import ch.fendenix.tax.ju.upload.UploadDataSource;
import ch.fendenix.tax.ju.upload.UploadServiceClient;
import ch.fendenix.tax.ju.upload.UploadServiceException;
import ch.fendenix.tax.ju.upload.UploadStatusDTO;
import ch.jura.acju.acju_juratax_uploadservice.FaultBaseException;

import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.GetTokenResponse;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.ValidateWithCodeDIResponse;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.WriteToBinaryLogResponse;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017_09.UploadService;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017_09.UploadServiceGetTokenGetTokenFaultFaultMessage;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017_09.UploadServiceHasAlreadySubmittedHasAlreadySubmittedFaultFaultMessage;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017_09.UploadServiceValidateWithCodeDIValidateWithCodeDIFaultFaultMessage;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017_09.UploadServiceWriteToBinaryLogWriteToBinaryLogFaultFaultMessage;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017_09.UploadService_Service;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.ws.Response;
import jakarta.xml.ws.soap.AddressingFeature;
import jakarta.xml.ws.soap.MTOMFeature;

import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;
import org.datacontract.schemas._2004._07.acju_juratax.GetTokenFault;
import org.datacontract.schemas._2004._07.acju_juratax.WriteToBinaryLogFault;
import org.datacontract.schemas._2004._07.acju_juratax.WriteToBinaryLogStatusCode;
import org.datacontract.schemas._2004._07.acju_juratax_uploadservice.HasAlreadySubmittedFault;
import org.datacontract.schemas._2004._07.acju_juratax_uploadservice.HasAlreadySubmittedStatusCode;
import org.datacontract.schemas._2004._07.acju_juratax_uploadservice.ValidateWithCodeDIFault;
import org.datacontract.schemas._2004._07.acju_juratax_uploadservice.ValidateWithCodeDIStatusCode;

/**
 * Web-service based implementation of UploadServiceClient which wraps the generated web-service client. Calls are
 * serialized per client instance and the login token is renewed once when it is reported as expired. <br>
 * Abstract description of method functionality in {@link UploadServiceClient}
 */
@Slf4j
public class UploadWebServiceClient implements UploadServiceClient {

	/**
	 * Read once at construction; `getBinding` is only called with it when the first command runs.
	 */
	private final @NonNull URL wsdlLocation;

	private final @NonNull NoContribuable numeroContribuable;

	private final int year;

	/** Guards the cached service binding and login token */
	private final MutableStateHolder mutex = new MutableStateHolder();

	/** Package visible to be read by the commands */
	volatile boolean active = true;

	/**
	 * Holds the lazily created binding and the cached login token. Both fields are read and
	 * written only inside `synchronized (mutex)` in `executeCommand`, which gives them their
	 * visibility between threads.
	 */
	private static class MutableStateHolder {
		String token;

		UploadService service;
	}

	/**
	 * Package private constructor; the dummy tax payer number is rejected.
	 */
	UploadWebServiceClient(@NonNull NoContribuable numeroContribuable, int year, @NonNull URL wsdlLocation) {
		this.wsdlLocation = Objects.requireNonNull(wsdlLocation, "WSDL location cannot be null.");
		this.numeroContribuable = Objects.requireNonNull(numeroContribuable, "Tax payer number cannot be null.");
		// The null check comes first so that `isDummy()` is never called on null.
		if (numeroContribuable.isDummy()) {
			throw new IllegalArgumentException("Cannot upload with the dummy tax payer number.");
		}
		this.year = year;
	}

	/**
	 * Uploads the given archive.
	 *
	 * @return a unique identifier (GUID) for the uploaded contents; the returned GUID can be used to retrieve the
	 *         status of the validation using {@link #getUploadStatus(Collection)}.
	 * 
	 * @throws NullPointerException
	 *             if the archive is null
	 * @throws UploadServiceException
	 *             if a technical error occurred during the upload
	 * @throws IOException
	 *             thrown if the underlying JAX-WS client generates an IO error
	 * @throws InterruptedException
	 *             thrown if the underlying JAX-WS client was interrupted
	 */
	@Override
	public @NonNull UUID upload(@NonNull UploadDataSource archive) throws UploadServiceException, IOException,
			InterruptedException {
		// Checked explicitly because the debug log below calls `archive.getClass()`.
		if (archive == null) {
			throw new NullPointerException("archive cannot be null");
		}
		LOG.debug("[{}] [{}] Upload request received (SwissID) - archive: {}", year, numeroContribuable, archive.getClass());
		return uploadInternal(archive, null);
	}

	@Override
	public @NonNull UUID uploadWithCodeDI(@NonNull UploadDataSource archive, @NonNull String codeDI)
			throws UploadServiceException, IOException, InterruptedException {
		Objects.requireNonNull(archive, "Archive cannot be null.");
		Objects.requireNonNull(codeDI, "Code-DI cannot be null.");
		LOG.debug("[{}] [{}] Upload request received (CodeDI) - archive: {} codeDI: {}", year, numeroContribuable, archive.getClass(), codeDI);
		return uploadInternal(archive, codeDI);
	}

	/**
	 * A null `codeDI` comes from `upload()`; a non-null one comes from `uploadWithCodeDI()`. It is
	 * handed to the `UploadCommand` unchanged.
	 */
	private UUID uploadInternal(@NonNull UploadDataSource archive, @Nullable String codeDI) throws UploadServiceException, IOException, InterruptedException {
		assert archive != null;
		// Fails with the unchecked `IllegalStateException` after `shutdown()`, before any binding
		// or login is created.
		checkActive();
		UploadCommand cmd = new UploadCommand(this, archive, codeDI);
		return executeCommand(cmd);
	}

	/**
	 * Retrieves the status of the uploads identified by the given {@code guids}.
	 * 
	 * @param guids
	 *            a collection of unique identifiers (GUIDs), assigned by previous upload invocations
	 * @return a list of upload status details
	 * @throws NullPointerException
	 *             if the argument is null
	 * @throws UploadServiceException
	 *             if a technical error occurred while retrieving the status
	 * @throws IOException
	 *             thrown if the underlying JAX-WS client generates an IO error
	 * @throws InterruptedException
	 *             thrown if the underlying JAX-WS client was interrupted
	 */
	@Override
	public @NonNull List<UploadStatusDTO> getUploadStatus(@NonNull Collection<UUID> guids) throws UploadServiceException, IOException, InterruptedException {
		Objects.requireNonNull(guids, "GUIDs collection cannot be null.");

		LOG.debug("[{}] [{}] Get upload status request received - guids: {}", year, numeroContribuable, guids);

		checkActive();
		GetUploadStatusCommand cmd = new GetUploadStatusCommand(this, guids);
		return executeCommand(cmd);
	}

	/**
	 * Call an official web-service which checks whether the parameter is acceptable as CodeDI and returns true or false
	 * 
	 * @return true if CodeDI is acceptable
	 */
	@Override
	public boolean isCodeDIValid(@NonNull String codeDI) throws UploadServiceException, IOException,
			InterruptedException {
		LOG.debug("[{}] [{}] Is CodeDI valid request received - codeDI: {}", year, numeroContribuable, codeDI);
		checkActive();
		UploadWebServiceCommand<Boolean> cmd = new UploadWebServiceCommand<Boolean>(this) {
			@Override
			public @NonNull Boolean runCommand(@NonNull UploadService service, @NonNull String token,
					@NonNull NoContribuable numeroContribuable, int year) throws UploadServiceException, IOException, InterruptedException, BadOrExpiredTokenException {
				try {
					Response<ValidateWithCodeDIResponse> call = service.validateWithCodeDIAsync(token,
							numeroContribuable.toExternalForm(), year, codeDI);
					ValidateWithCodeDIResponse response = processAsyncCall(call);
					Boolean codeDIValid = response.isValidateWithCodeDIResult();
					if (codeDIValid == null) {
						// a missing result is treated as a service error
						throw new UploadServiceException("Is CodeDI valid returned a null value");
					}
					LOG.info("[{}] [{}] Is CodeDI valid: {}", year, numeroContribuable, codeDIValid);
					return codeDIValid;
				} catch (FaultBaseException e) {
					StringBuilder sb = new StringBuilder("Is CodeDI valid failed");
					String errorCode = null;
					// Faults of any other type skip the parsing and become an
					// `UploadServiceException` with a null error code.
					if (e instanceof UploadServiceValidateWithCodeDIValidateWithCodeDIFaultFaultMessage) {
						UploadServiceValidateWithCodeDIValidateWithCodeDIFaultFaultMessage msg = (UploadServiceValidateWithCodeDIValidateWithCodeDIFaultFaultMessage) e;
						ValidateWithCodeDIFault fault = msg.getFaultInfo();
						ValidateWithCodeDIStatusCode code = fault.getErrorCode();
						errorCode = code.value();
						JAXBElement<String> errorDescription = fault.getErrorDescription();
						if (errorDescription != null) {
							sb.append(": ").append(code.value()).append(" - ").append(errorDescription.getValue());
						}
						// Reported as `BadOrExpiredTokenException` so that `executeCommand` can
						// log in again and retry once instead of failing.
						if (code == ValidateWithCodeDIStatusCode.BAD_OR_EXPIRED_TOKEN) {
							throw new BadOrExpiredTokenException(sb.toString(), e);
						}
					}
					throw new UploadServiceException(sb.toString(), e, errorCode);
				}
			}
		};

		return executeCommand(cmd);
	}

	/**
	 * Call an official web-service which checks whether DIVS have already been uploaded for given taxPayer and year
	 */
	@Override
	public boolean isValidationPerformed() throws UploadServiceException, IOException, InterruptedException {
		LOG.debug("[{}] [{}] Is validation performed request received", year, numeroContribuable);
		checkActive();
		UploadWebServiceCommand<Boolean> cmd = new UploadWebServiceCommand<Boolean>(this) {
			@Override
			protected @NonNull Boolean runCommand(@NonNull UploadService service, @NonNull String token,
					@NonNull NoContribuable numeroContribuable, int year) throws UploadServiceException,
					BadOrExpiredTokenException, UnknownTaxPayerException {
				try {
					// Called synchronously rather than through `processAsyncCall`, so a shutdown
					// is only noticed after this call returns.
					Boolean validationPerformed = service.hasAlreadySubmitted(token, numeroContribuable.toExternalForm(), year);
					if (validationPerformed == null) {
						throw new UploadServiceException("Has already submitted returned a null value");
					}
					LOG.info("[{}] [{}] Is validation already performed: {}", year, numeroContribuable, validationPerformed);
					return validationPerformed;
				} catch (FaultBaseException e) {
					StringBuilder sb = new StringBuilder("Has already submitted failed");
					String errorCode = null;
					UploadServiceHasAlreadySubmittedHasAlreadySubmittedFaultFaultMessage msg = (UploadServiceHasAlreadySubmittedHasAlreadySubmittedFaultFaultMessage) e;
					HasAlreadySubmittedFault fault = msg.getFaultInfo();
					HasAlreadySubmittedStatusCode code = fault.getErrorCode();
					errorCode = code.value();
					JAXBElement<String> errorDescription = fault.getErrorDescription();
					if (errorDescription != null) {
						sb.append(": ").append(code.value()).append(" - ").append(errorDescription.getValue());
					}
					// The status code decides the exception type. An expired token leads to a
					// retry in `executeCommand`. `PARAMETER_ERROR` becomes
					// `UnknownTaxPayerException`. Every other code becomes
					// `UploadServiceException` carrying the code value.
					if (code == HasAlreadySubmittedStatusCode.BAD_OR_EXPIRED_TOKEN) {
						throw new BadOrExpiredTokenException(sb.toString(), e);
					} else if (code == HasAlreadySubmittedStatusCode.PARAMETER_ERROR) {
						throw new UnknownTaxPayerException(sb.toString(), e, errorCode);
					} else {
						throw new UploadServiceException(sb.toString(), e, errorCode);
					}
				}
			}
		};
		return executeCommand(cmd);
	}

	/**
	 * Sends the log archive through the writeToBinaryLog operation. A 'false' result or a fault is reported as
	 * {@link UploadServiceException}.
	 * 
	 * @param logArchive
	 *            as zip to be retrieved whenever errors during upload occur
	 * @param correlationId
	 *            necessary for retrieval of the log-file
	 * @throws IOException
	 *             thrown if the underlying JAX-WS client generates an IO error
	 * @throws InterruptedException
	 *             thrown if the underlying JAX-WS client was interrupted
	 */
	@Override
	public void sendUploadLog(@NonNull byte[] logArchive, @NonNull String source, @NonNull UUID correlationId) throws UploadServiceException, IOException,
			InterruptedException {
		Objects.requireNonNull(logArchive, "Log-archive stream cannot be null.");
		Objects.requireNonNull(source, "Error source cannot be null.");
		Objects.requireNonNull(correlationId, "Correlation ID cannot be null.");
		checkActive();
		LOG.debug("[{}] [{}] Send upload log request received - logArchive size: {} bytes, correlationId: {}", year, numeroContribuable, logArchive.length,
				correlationId);
		executeCommand(new UploadWebServiceCommand<Void>(this) {
			@Override
			Void runCommand(@NonNull UploadService service, @NonNull String token,
					@NonNull NoContribuable numeroContribuable, int year) throws UploadServiceException, IOException, InterruptedException,
					BadOrExpiredTokenException {
				try {
					Response<WriteToBinaryLogResponse> call = service.writeToBinaryLogAsync(token, source, correlationId.toString(), logArchive);
					WriteToBinaryLogResponse response = processAsyncCall(call);
					// A 'false' result is turned into an exception, so a normal return from
					// `sendUploadLog` always means the server accepted the log.
					boolean success = response.isWriteToBinaryLogResult();
					if (!success) {
						throw new UploadServiceException("Server notified failure ('false' return value))");
					}
					// `Void` command: `executeCommand` returns this null and `sendUploadLog`
					// discards it.
					return null;
				} catch (FaultBaseException e) {
					StringBuilder sb = new StringBuilder("Sending upload log failed");
					String errorCode = null;
					if (e instanceof UploadServiceWriteToBinaryLogWriteToBinaryLogFaultFaultMessage) {
						UploadServiceWriteToBinaryLogWriteToBinaryLogFaultFaultMessage msg = (UploadServiceWriteToBinaryLogWriteToBinaryLogFaultFaultMessage) e;
						WriteToBinaryLogFault fault = msg.getFaultInfo();
						WriteToBinaryLogStatusCode code = fault.getErrorCode();
						errorCode = code.value();
						JAXBElement<String> errorDescription = fault.getErrorDescription();
						if (errorDescription != null) {
							sb.append(": ").append(errorCode).append(" - ").append(errorDescription.getValue());
						}
						if (code == WriteToBinaryLogStatusCode.BAD_OR_EXPIRED_TOKEN) {
							throw new BadOrExpiredTokenException(sb.toString(), e);
						}
					}
					throw new UploadServiceException(sb.toString(), e, errorCode);
				}
			}
		});
	}

	/**
	 * Runs the command directly instead of through `executeCommand`. This is called from inside
	 * `executeCommand` while the mutex is held, and going through it again would try to log in
	 * again from inside the login.
	 */
	private String performLogin(UploadService service, NoContribuable numeroContribuable) throws UploadServiceException, IOException, InterruptedException {
		UploadWebServiceCommand<String> cmd = new UploadWebServiceCommand<String>(this) {
			@Override
			String runCommand(@NonNull UploadService service, String token, NoContribuable numeroContribuable, int year)
					throws UploadServiceException, IOException, InterruptedException {
				try {
					Response<GetTokenResponse> call = service.getTokenAsync("YOUR_USERNAME", "YOUR_PASSWORD", numeroContribuable.toExternalForm());
					GetTokenResponse response = processAsyncCall(call);
					// Assigns the `token` parameter, which is always null here, as a local result.
					token = response.getGetTokenResult().getValue();
				} catch (FaultBaseException e) {
					StringBuilder sb = new StringBuilder("Login failed");
					String errorCode = null;
					if (e instanceof UploadServiceGetTokenGetTokenFaultFaultMessage) {
						UploadServiceGetTokenGetTokenFaultFaultMessage msg = (UploadServiceGetTokenGetTokenFaultFaultMessage) e;
						GetTokenFault fault = msg.getFaultInfo();
						// Fault info may be absent; the error code then stays null and the message
						// is only "Login failed".
						if (fault != null) {
							errorCode = fault.getErrorCode().value();
							JAXBElement<String> errorDescription = fault.getErrorDescription();
							if (errorDescription != null) {
								sb.append(": ").append(fault.getErrorCode().value()).append(" - ").append(errorDescription.getValue());
							}
						}
					}
					throw new UploadServiceException(sb.toString(), e, errorCode);
				}
				LOG.info("[{}] [{}] Login successful", year, numeroContribuable);
				return token;
			}
		};
		// No token exists yet, so null is passed; `year` is passed only for the log line.
		return cmd.runCommand(service, null, numeroContribuable, year);
	}

	/**
	 * Makes the web service proxy instance available for the services the client offers.
	 * 
	 * @param wsdlLocation
	 *            the URL to the web service's WSDL
	 * @return the web service proxy instance, never {@code null}
	 */
	public static @NonNull UploadService getBinding(@NonNull URL wsdlLocation) {
		Objects.requireNonNull(wsdlLocation, "WSDL location cannot be null.");
		// A new service object is built on every call. `executeCommand` keeps the first one in
		// `mutex.service`, so this runs once per client.
		UploadService_Service uploadServiceImpl = new UploadService_Service(wsdlLocation);
		return uploadServiceImpl.getWSHttpBindingUploadService(
				new AddressingFeature(true, false), new MTOMFeature(true, 0));
	}

	/**
	 * The whole command, including the network wait, runs under the mutex. Calls on one client are
	 * therefore strictly serialized; for example, a status request waits until a running upload on
	 * the same client finishes.
	 */
	private <T> T executeCommand(UploadWebServiceCommand<T> cmd) throws InterruptedException, IOException,
			UploadServiceException {
		// plain synchronization operation
		T result = null;
		synchronized (mutex) {
			final UploadService service;
			// The binding is created on the first command and reused afterwards. If `getBinding`
			// throws, nothing is cached and the next command tries again.
			if (mutex.service != null) {
				service = mutex.service;
			} else {
				service = getBinding(wsdlLocation);
				mutex.service = service;
			}
			// A null token means no login has happened yet for this client, or the last cached
			// token was rejected.
			String token = mutex.token;
			boolean loginRenewed = false;
			boolean done = false;
			do {
				// `loginRenewed` marks a token obtained during this call. Example: the cached
				// token is rejected, then one login follows, then a second `runCommand` succeeds:
				// two runs and one login.
				if (token == null) {
					token = mutex.token = performLogin(service, numeroContribuable);
					loginRenewed = true;
				}
				// an expired token triggers one new login; a second expiry aborts
				try {
					result = cmd.runCommand(service, token, numeroContribuable, year);
					done = true;
				} catch (BadOrExpiredTokenException e) {
					// A token from a login made in this same call was rejected, so retrying again
					// could loop forever; the exception is rethrown instead.
					if (loginRenewed) {
						LOG.error("Token expired after login renewal, abort.", e);
						throw e;
					} else {
						LOG.debug("Token expired, redo login.");
						// `mutex.token` keeps the rejected value until the login above overwrites
						// it. Other exceptions leave the loop with the cache unchanged.
						token = null;
					}
				}
			} while (!done);
		}
		return result;
	}

	@Override
	public @NonNull URL getValidationURL(@NonNull NoContribuable numeroContribuable, @NonNull UUID guid,
			UploadConfiguration.@NonNull UploadType uploadType) {
		return UploadWebServiceConfiguration.getValidationURL(numeroContribuable, guid);
	}

	@Override
	public String toString() {
		return String.format("Upload web-service client [%d] [%s] bound to wsdl [%s]",
			year, numeroContribuable, wsdlLocation);
	}

	@Override
	public @NonNull String getDescription() {
		return "Upload web-service client [" + year + "] [" + numeroContribuable + "] [active: " + active + "] bound to wsdl [" + wsdlLocation + "]";
	}

	@Override
	public void shutdown() {
		// Only sets the flag. New calls then fail in `checkActive`, and calls already waiting in
		// `processAsyncCall` cancel within about one poll interval.
		active = false;
		LOG.info("[{}] [{}] Client shutdown requested", year, numeroContribuable);
	}

	private void checkActive() {
		if (!active) {
			throw new IllegalStateException("This client has already been shut down");
		}
	}

	public @NonNull NoContribuable getNumeroContribuable() {
		return numeroContribuable;
	}

	public int getYear() {
		return year;
	}
}
