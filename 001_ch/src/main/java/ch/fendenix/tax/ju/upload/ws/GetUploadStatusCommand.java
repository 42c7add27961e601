/*
 * Asks the remote upload service for the validation state of a set of upload GUIDs and turns the
 * reply into UploadStatusDTO values. runCommand is given the service port, token, taxpayer number
 * and fiscal year. It builds the string-array argument, makes the asynchronous call through
 * processAsyncCall, and maps service faults to BadOrExpiredTokenException or
 * UploadServiceException. A returned entry is kept only if it matches the expected taxpayer and
 * year, has a parseable GUID and date, and resolves to exactly one validation status; every other
 * entry is logged and dropped.
 */
package ch.fendenix.tax.ju.upload.ws;

import ch.fendenix.tax.ju.transfer.dto.NoContribuable;
import ch.fendenix.tax.ju.upload.UploadServiceException;
import ch.fendenix.tax.ju.upload.UploadStatusDTO;
import ch.fendenix.tax.ju.upload.UploadValidationStatus;
import ch.jura.acju.acju_juratax_uploadservice.FaultBaseException;

import com.microsoft.schemas._2003._10.serialization.arrays.ArrayOfstring;

import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.GetUploadStatusResponse;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017_09.UploadService;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017_09.UploadServiceGetUploadStatusGetUploadStatusFaultFaultMessage;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.ws.Response;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.xml.datatype.XMLGregorianCalendar;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.datacontract.schemas._2004._07.acju_juratax.ArrayOfUploadStatus;
import org.datacontract.schemas._2004._07.acju_juratax.GetUploadStatusCode;
import org.datacontract.schemas._2004._07.acju_juratax.GetUploadStatusFault;
import org.datacontract.schemas._2004._07.acju_juratax.UploadStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Allows to fetch uploads statuses
 */
class GetUploadStatusCommand extends UploadWebServiceCommand<List<UploadStatusDTO>> {

	private static final Logger LOG = LoggerFactory.getLogger(GetUploadStatusCommand.class);

	/**
	 * Caller-supplied GUIDs, iterated once per runCommand; null elements are allowed and skipped.
	 */
	private final Collection<? extends UUID> guids;

	GetUploadStatusCommand(
			UploadWebServiceClient client,
			Collection<? extends UUID> guids) {
		super(client);
		// Checked only when assertions are enabled; otherwise a null collection fails later, on
		// iteration in runCommand.
		assert guids != null;
		this.guids = guids;
	}

	@Override
	protected List<UploadStatusDTO> runCommand(
			@NonNull UploadService service,
			String token,
			NoContribuable numeroContribuable,
			int year
	) throws UploadServiceException, IOException, InterruptedException {
		// build args
		ArrayOfstring guidsArg = new ArrayOfstring();
		// GUIDs are added straight to the array's own string list, so guidsArg carries them
		// without a setter.
		List<String> guidsArgBackend = guidsArg.getStrings();
		for (UUID guid : guids) {
			if (guid == null) {
				LOG.warn("Ignoring empty guid in request.");
				continue;
			}
			guidsArgBackend.add(guid.toString());
		}
		// Skips the remote call when the collection is empty or holds only nulls, e.g. [null,
		// null] returns an empty list.
		if (guidsArgBackend.isEmpty()) {
			LOG.debug("Empty guids list. Returns empty status.");
			return Collections.emptyList();
		}

		// remote call
		ArrayOfUploadStatus srvStatusesHolder;
		try {
			Response<GetUploadStatusResponse> call = service.getUploadStatusAsync(guidsArg, token);
			GetUploadStatusResponse response = processAsyncCall(call);

			srvStatusesHolder = response.getGetUploadStatusResult().getValue();

		} catch (FaultBaseException e) {
			StringBuilder sb = new StringBuilder("Get status failed");

			// extract fault details
			String errorCode = null;
			// Only the operation-specific fault message carries a GetUploadStatusFault; other
			// FaultBaseException subtypes end with errorCode null and the bare "Get status failed"
			// message.
			if (e instanceof UploadServiceGetUploadStatusGetUploadStatusFaultFaultMessage) {
				GetUploadStatusFault fault =
						((UploadServiceGetUploadStatusGetUploadStatusFaultFaultMessage) e).getFaultInfo();

				if (fault != null) {
					GetUploadStatusCode code = fault.getErrorCode();
					errorCode = code.value();

					JAXBElement<String> errorDescription = fault.getErrorDescription();
					if (errorDescription != null) {
						// Gives "Get status failed: <code> - <description>"; without a description
						// the code travels only in errorCode.
						sb.append(": ").append(errorCode)
								.append(" - ").append(errorDescription.getValue());
					}

					// map specific error codes
					if (code == GetUploadStatusCode.BAD_OR_EXPIRED_TOKEN) {
						// The token fault is raised as its own exception type instead of the
						// generic UploadServiceException.
						throw new BadOrExpiredTokenException(sb.toString(), e);
					}

				}
			}
			throw new UploadServiceException(sb.toString(), e, errorCode);
		}

		List<UploadStatus> srvStatuses = srvStatusesHolder.getUploadStatuses();
		// Sized for every received entry, although filtered entries are never added.
		List<UploadStatusDTO> statuses = new ArrayList<>(srvStatuses.size());

		// parse response
		ENTRY_LOOP:
		for (UploadStatus srvStatus : srvStatuses) {
			if (srvStatus == null) {
				LOG.warn("Ignoring received null status");
				continue;
			}

			// validate fiscal ref.
			String receivedNumeroContribuableStr = srvStatus.getContribuableNumber().getValue();
			if (receivedNumeroContribuableStr == null) {
				LOG.warn("Ignoring received status with null tax payer number.");
				continue;
			}
			NoContribuable receivedNumeroContribuable;
			try {
				receivedNumeroContribuable = NoContribuable.parse(receivedNumeroContribuableStr);
			} catch (IllegalArgumentException e) {
				LOG.warn("Ignoring received status with misformatted tax payer number: {}",
						receivedNumeroContribuableStr);
				continue;
			}
			// An entry for another taxpayer is dropped instead of failing the whole call.
			if (!numeroContribuable.equals(receivedNumeroContribuable)) {
				LOG.warn("Ignoring received status with wrong tax payer number, expected: '{}' got: '{}'",
						numeroContribuable, receivedNumeroContribuable);
				continue;
			}

			// validate fiscal year
			int receivedYear = srvStatus.getYear();
			if (year != receivedYear) {
				LOG.warn("Ignoring received status with wrong fiscal year, expected: '{}' got: '{}'",
						year, receivedYear);
				continue;
			}

			// parse uuid
			String uuidStr = srvStatus.getUploadGuid().getValue();
			UUID guid;
			try {
				guid = UUID.fromString(uuidStr);
			} catch (IllegalArgumentException e) {
				LOG.warn("Failed to parse received GUID as an UUID: " + uuidStr, e);
				continue;
			}

			// parse date
			XMLGregorianCalendar calendar = srvStatus.getUploadDate();
			Instant timestamp;
			try {
				timestamp = UploadWebServiceConfiguration.parseInstant(calendar);
			} catch (IllegalArgumentException e) {
				LOG.warn("Failed to parse received date,: {} -- ignoring entry (guid: {})", calendar, guid);
				continue;
			}

			// read status
			// at the time of writing, we got to have the most recent / relevant validation status. so we have to
			// derive it from various states.
			List<String> statusCodes = srvStatus.getUploadStatusCode();

			// Both are reset for each entry; codeDI is set only by an anonymous confirmation.
			UploadValidationStatus validationStatus = null;
			String codeDI = null;
			// Trace: codes [ReceivedDocuments, ConfirmedAnonymous] give VALIDATED_WITH_CODE_DI
			// plus the entry's codeDI; [NotConfirmed, ConfirmedWithSuisseID] drops the entry as
			// ambiguous; [Signed] alone leaves null and the entry is dropped below.
			for (String statusCode : statusCodes) {
				UploadValidationStatus newValidationStatus;
				switch (statusCode) {
				case "ConfirmedAnonymous":
					newValidationStatus = UploadValidationStatus.VALIDATED_WITH_CODE_DI;
					codeDI = srvStatus.getCodeDI().getValue();
					break;
				case "ConfirmedWithSuisseID":
					newValidationStatus = UploadValidationStatus.VALIDATED_WITH_SWISSID;
					break;
				case "NotConfirmed":
					newValidationStatus = UploadValidationStatus.NOT_VALIDATED;
					break;
				case "ReceivedDocuments":
				case "Signed":
					// A bare continue inside a switch applies to the loop over status codes, so
					// these codes move on to the next code without touching validationStatus.
					continue; // ignore

				case "Unknown":
					LOG.info("Ignoring received entry with status UNKNOWN (guid: " + guid + ")");
					// Drops the whole entry, even if an earlier code had already set a status.
					continue ENTRY_LOOP;

				default:
					LOG.warn("Ignoring received entry with unexpected status: {}", statusCode);
					// fail if in assertion mode (-> tests) (we expect a full coverage)
					assert false : "Unexpected status received from server, check generated API.";
					continue ENTRY_LOOP;
				}

				if(validationStatus != null) {
					LOG.warn("Ignoring received entry with multiple validation status ({} & {})",
							validationStatus, newValidationStatus);
					// can't rely on such status entry
					continue ENTRY_LOOP;
				}

				validationStatus = newValidationStatus;
			}

			if (validationStatus == null) {
				LOG.warn("Ignored entry with no validation status attached");
				continue; // can't relay upon such entry
			}

			// codeDI stays null unless one of the codes was ConfirmedAnonymous.
			statuses.add(new UploadStatusDTO(timestamp, guid, validationStatus, codeDI));

			LOG.info("[{}] [{}] Statuses received from server: {}", year, numeroContribuable, statuses);
		}

		// Entries keep the server's order; the list can be shorter than the GUIDs requested.
		return statuses;
	}
}
