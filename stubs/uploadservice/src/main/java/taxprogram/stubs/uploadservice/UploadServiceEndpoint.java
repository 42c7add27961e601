// Stand-in for the canton of Jura's tax return upload web service (UploadService, namespace
// https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09), which can't be reached here:
// hands out tokens, stores the uploads with their checksum and answers from what it stored.
package taxprogram.stubs.uploadservice;

import ch.fendenix.tax.ju.transfer.dto.NoContribuable;

import com.microsoft.schemas._2003._10.serialization.arrays.ArrayOfstring;

import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.UploadPackage;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.UploadPackageResponse;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017_09.UploadServiceGetTokenGetTokenFaultFaultMessage;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017_09.UploadServiceGetUploadStatusGetUploadStatusFaultFaultMessage;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017_09.UploadServiceHasAlreadySubmittedHasAlreadySubmittedFaultFaultMessage;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017_09.UploadServiceUploadTaxWithMTOMUploadTaxFaultFaultMessage;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017_09.UploadServiceValidateWithCodeDIValidateWithCodeDIFaultFaultMessage;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017_09.UploadServiceWriteToBinaryLogWriteToBinaryLogFaultFaultMessage;

import jakarta.jws.WebService;
import jakarta.xml.ws.BindingType;
import jakarta.xml.ws.Holder;
import jakarta.xml.ws.soap.Addressing;
import jakarta.xml.ws.soap.MTOM;
import jakarta.xml.ws.soap.SOAPBinding;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.Year;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.datacontract.schemas._2004._07.acju_juratax.ArrayOfUploadStatus;
import org.datacontract.schemas._2004._07.acju_juratax.GetTokenFault;
import org.datacontract.schemas._2004._07.acju_juratax.GetTokenStatusCode;
import org.datacontract.schemas._2004._07.acju_juratax.GetUploadStatusCode;
import org.datacontract.schemas._2004._07.acju_juratax.GetUploadStatusFault;
import org.datacontract.schemas._2004._07.acju_juratax.ObjectFactory;
import org.datacontract.schemas._2004._07.acju_juratax.UploadStatus;
import org.datacontract.schemas._2004._07.acju_juratax.UploadTaxFault;
import org.datacontract.schemas._2004._07.acju_juratax.UploadTaxStatusCode;
import org.datacontract.schemas._2004._07.acju_juratax.WriteToBinaryLogFault;
import org.datacontract.schemas._2004._07.acju_juratax.WriteToBinaryLogStatusCode;
import org.datacontract.schemas._2004._07.acju_juratax_uploadservice.HasAlreadySubmittedFault;
import org.datacontract.schemas._2004._07.acju_juratax_uploadservice.HasAlreadySubmittedStatusCode;
import org.datacontract.schemas._2004._07.acju_juratax_uploadservice.ValidateWithCodeDIFault;
import org.datacontract.schemas._2004._07.acju_juratax_uploadservice.ValidateWithCodeDIStatusCode;

/**
 * The service's operations. An upload is a ZIP archive; its tax year is the {@code taxPeriod} element of the
 * tax return XML inside it. Uploads with a code DI count as confirmed anonymously, the others wait for the
 * SwissID confirmation.
 */
@WebService(serviceName = "UploadService", portName = "WSHttpBinding_UploadService",
		targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09",
		endpointInterface = "https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017_09.UploadService")
@BindingType(SOAPBinding.SOAP12HTTP_BINDING)
@Addressing(required = true)
@MTOM
public class UploadServiceEndpoint {

	private static final Logger LOG = Logger.getLogger(UploadServiceEndpoint.class.getName());

	private static final ObjectFactory FACTORY = new ObjectFactory();

	/** One stored upload */
	private static final class Upload {
		final String guid;
		final NoContribuable taxPayer;
		final int year;
		final String checkSum;
		final String codeDI;
		final ZonedDateTime date = ZonedDateTime.now(ZoneOffset.UTC);

		Upload(String guid, NoContribuable taxPayer, int year, String checkSum, String codeDI) {
			this.guid = guid;
			this.taxPayer = taxPayer;
			this.year = year;
			this.checkSum = checkSum;
			this.codeDI = codeDI;
		}
	}

	/** Valid tokens and the tax payer each was handed out for */
	private final Map<String, NoContribuable> tokens = new ConcurrentHashMap<>();

	private final Map<String, Upload> uploads = new ConcurrentHashMap<>();

	private final Map<String, byte[]> binaryLogs = new ConcurrentHashMap<>();

	private volatile int tokensHandedOut;

	/**
	 * Expires every token handed out so far.
	 *
	 * @return the number of tokens expired
	 */
	public int expireTokens() {
		int count = tokens.size();
		tokens.clear();
		LOG.info("Expired " + count + " token(s)");
		return count;
	}

	public int getTokensHandedOut() {
		return tokensHandedOut;
	}

	/**
	 * @return the log archive sent with the given correlation ID, or {@code null}
	 */
	public byte[] getBinaryLog(String correlationID) {
		return binaryLogs.get(correlationID);
	}

	public String getToken(String userName, String password, String contribuableNumber)
			throws UploadServiceGetTokenGetTokenFaultFaultMessage {
		NoContribuable taxPayer = parseTaxPayer(contribuableNumber);
		if (userName == null || password == null || taxPayer == null || taxPayer.isDummy()) {
			GetTokenFault fault = new GetTokenFault();
			fault.setErrorCode(GetTokenStatusCode.PARAMETER_ERROR);
			fault.setErrorDescription(FACTORY.createFaultBaseOfGetTokenStatusCodeGetTokenFaultAvPX2LSNErrorDescription(
					"Missing credentials or invalid tax payer number: " + contribuableNumber));
			throw new UploadServiceGetTokenGetTokenFaultFaultMessage("ParameterError", fault);
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, taxPayer);
		tokensHandedOut++;
		LOG.info("Token handed out for tax payer " + taxPayer);
		return token;
	}

	public UploadPackageResponse uploadTaxWithMTOM(UploadPackage parameters, String checkSum, String codeDI, String token,
			Holder<String> guid) throws UploadServiceUploadTaxWithMTOMUploadTaxFaultFaultMessage {
		NoContribuable taxPayer = tokens.get(String.valueOf(token));
		if (taxPayer == null) {
			throw uploadFault(UploadTaxStatusCode.BAD_OR_EXPIRED_TOKEN, "Bad or expired token");
		}
		byte[] data = parameters == null ? null : parameters.getData();
		if (data == null || data.length == 0 || checkSum == null || checkSum.isEmpty()) {
			throw uploadFault(UploadTaxStatusCode.PARAMETER_ERROR, "Missing archive or checksum");
		}
		Integer year = readTaxPeriod(data);
		if (year == null || year > Year.now().getValue()) {
			throw uploadFault(UploadTaxStatusCode.PARAMETER_ERROR, "No valid tax period found in the archive");
		}
		synchronized (uploads) {
			for (Upload upload : uploads.values()) {
				if (upload.taxPayer.equals(taxPayer) && upload.checkSum.equals(checkSum)) {
					throw uploadFault(UploadTaxStatusCode.ALREADY_SUBMITTED, "Archive already submitted as " + upload.guid);
				}
			}
			Upload upload = new Upload(UUID.randomUUID().toString(), taxPayer, year, checkSum, codeDI);
			uploads.put(upload.guid, upload);
			guid.value = upload.guid;
		}
		LOG.info("Stored upload " + guid.value + " of tax payer " + taxPayer + " for " + year + " (" + data.length
				+ " bytes, checksum " + checkSum + (codeDI == null ? ")" : ", code DI " + codeDI + ")"));
		return new UploadPackageResponse();
	}

	public ArrayOfUploadStatus getUploadStatus(ArrayOfstring transactionsGuid, String token)
			throws UploadServiceGetUploadStatusGetUploadStatusFaultFaultMessage {
		if (!tokens.containsKey(String.valueOf(token))) {
			GetUploadStatusFault fault = new GetUploadStatusFault();
			fault.setErrorCode(GetUploadStatusCode.BAD_OR_EXPIRED_TOKEN);
			fault.setErrorDescription(FACTORY.createFaultBaseOfGetUploadStatusCodeGetUploadStatusFaultAvPX2LSNErrorDescription(
					"Bad or expired token"));
			throw new UploadServiceGetUploadStatusGetUploadStatusFaultFaultMessage("BadOrExpiredToken", fault);
		}
		ArrayOfUploadStatus statuses = new ArrayOfUploadStatus();
		List<String> guids = transactionsGuid == null ? new ArrayList<>() : transactionsGuid.getStrings();
		for (String guid : guids) {
			Upload upload = uploads.get(String.valueOf(guid));
			if (upload == null) {
				continue;
			}
			UploadStatus status = new UploadStatus();
			status.setUploadGuid(FACTORY.createUploadStatusUploadGuid(upload.guid));
			status.setContribuableNumber(FACTORY.createUploadStatusContribuableNumber(upload.taxPayer.toExternalForm()));
			status.setYear(upload.year);
			status.setUploadDate(toCalendar(upload.date));
			status.getUploadStatusCode().add("ReceivedDocuments");
			if (upload.codeDI != null) {
				status.getUploadStatusCode().add("ConfirmedAnonymous");
				status.setCodeDI(FACTORY.createUploadStatusCodeDI(upload.codeDI));
			} else {
				status.getUploadStatusCode().add("NotConfirmed");
			}
			statuses.getUploadStatuses().add(status);
		}
		return statuses;
	}

	public Boolean hasAlreadySubmitted(String token, String contribuableNumber, Integer year)
			throws UploadServiceHasAlreadySubmittedHasAlreadySubmittedFaultFaultMessage {
		NoContribuable taxPayer = tokens.get(String.valueOf(token));
		HasAlreadySubmittedStatusCode code = null;
		if (taxPayer == null) {
			code = HasAlreadySubmittedStatusCode.BAD_OR_EXPIRED_TOKEN;
		} else if (!isOwnTaxYear(taxPayer, contribuableNumber, year)) {
			code = HasAlreadySubmittedStatusCode.PARAMETER_ERROR;
		}
		if (code != null) {
			HasAlreadySubmittedFault fault = new HasAlreadySubmittedFault();
			fault.setErrorCode(code);
			fault.setErrorDescription(FACTORY.createFaultBaseOfHasAlreadySubmittedStatusCodeHasAlreadySubmittedFault3JGVvJ8UErrorDescription(
					describe(taxPayer, contribuableNumber, year)));
			throw new UploadServiceHasAlreadySubmittedHasAlreadySubmittedFaultFaultMessage(code.value(), fault);
		}
		return uploads.values().stream().anyMatch(u -> u.taxPayer.equals(taxPayer) && u.year == year);
	}

	public Boolean validateWithCodeDI(String token, String contribuableNumber, Integer year, String codeDI)
			throws UploadServiceValidateWithCodeDIValidateWithCodeDIFaultFaultMessage {
		NoContribuable taxPayer = tokens.get(String.valueOf(token));
		ValidateWithCodeDIStatusCode code = null;
		if (taxPayer == null) {
			code = ValidateWithCodeDIStatusCode.BAD_OR_EXPIRED_TOKEN;
		} else if (!isOwnTaxYear(taxPayer, contribuableNumber, year) || codeDI == null) {
			code = ValidateWithCodeDIStatusCode.PARAMETER_ERROR;
		}
		if (code != null) {
			ValidateWithCodeDIFault fault = new ValidateWithCodeDIFault();
			fault.setErrorCode(code);
			fault.setErrorDescription(FACTORY.createFaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3JGVvJ8UErrorDescription(
					describe(taxPayer, contribuableNumber, year)));
			throw new UploadServiceValidateWithCodeDIValidateWithCodeDIFaultFaultMessage(code.value(), fault);
		}
		return uploads.values().stream()
				.anyMatch(u -> u.taxPayer.equals(taxPayer) && u.year == year && codeDI.equals(u.codeDI));
	}

	public Boolean writeToBinaryLog(String token, String source, String correlationID, byte[] binaryData)
			throws UploadServiceWriteToBinaryLogWriteToBinaryLogFaultFaultMessage {
		WriteToBinaryLogStatusCode code = null;
		if (!tokens.containsKey(String.valueOf(token))) {
			code = WriteToBinaryLogStatusCode.BAD_OR_EXPIRED_TOKEN;
		} else if (source == null || correlationID == null || binaryData == null) {
			code = WriteToBinaryLogStatusCode.PARAMETER_ERROR;
		}
		if (code != null) {
			WriteToBinaryLogFault fault = new WriteToBinaryLogFault();
			fault.setErrorCode(code);
			fault.setErrorDescription(FACTORY.createFaultBaseOfWriteToBinaryLogStatusCodeWriteToBinaryLogFaultAvPX2LSNErrorDescription(
					code == WriteToBinaryLogStatusCode.BAD_OR_EXPIRED_TOKEN ? "Bad or expired token" : "Missing source, correlation ID or data"));
			throw new UploadServiceWriteToBinaryLogWriteToBinaryLogFaultFaultMessage(code.value(), fault);
		}
		binaryLogs.put(correlationID, binaryData);
		LOG.info("Stored log of " + binaryData.length + " bytes from " + source + " (correlation ID " + correlationID + ")");
		return true;
	}

	private static NoContribuable parseTaxPayer(String contribuableNumber) {
		try {
			return contribuableNumber == null ? null : NoContribuable.parse(contribuableNumber);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * @return whether the request names the token's own tax payer and a tax year that is not in the future
	 */
	private static boolean isOwnTaxYear(NoContribuable taxPayer, String contribuableNumber, Integer year) {
		return taxPayer.equals(parseTaxPayer(contribuableNumber)) && year != null && year <= Year.now().getValue();
	}

	private static String describe(NoContribuable taxPayer, String contribuableNumber, Integer year) {
		return taxPayer == null ? "Bad or expired token"
				: "Not the token's tax payer or no valid tax year: " + contribuableNumber + ", " + year;
	}

	private static UploadServiceUploadTaxWithMTOMUploadTaxFaultFaultMessage uploadFault(UploadTaxStatusCode code,
			String description) {
		UploadTaxFault fault = new UploadTaxFault();
		fault.setErrorCode(code);
		fault.setErrorDescription(FACTORY.createFaultBaseOfUploadTaxStatusCodeUploadTaxFaultAvPX2LSNErrorDescription(description));
		return new UploadServiceUploadTaxWithMTOMUploadTaxFaultFaultMessage(code.value(), fault);
	}

	/**
	 * @return the content of the first {@code taxPeriod} element of the XML files in the ZIP archive, or
	 *         {@code null} if there is none
	 */
	private static Integer readTaxPeriod(byte[] archive) {
		XMLInputFactory factory = XMLInputFactory.newFactory();
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive))) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				if (!entry.getName().toLowerCase().endsWith(".xml")) {
					continue;
				}
				XMLStreamReader xml = factory.createXMLStreamReader(zip);
				while (xml.hasNext()) {
					if (xml.next() == XMLStreamReader.START_ELEMENT && "taxPeriod".equals(xml.getLocalName())) {
						return Integer.valueOf(xml.getElementText().trim());
					}
				}
			}
		} catch (IOException | XMLStreamException | NumberFormatException e) {
			LOG.info("Unreadable archive: " + e);
		}
		return null;
	}

	private static javax.xml.datatype.XMLGregorianCalendar toCalendar(ZonedDateTime date) {
		try {
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(GregorianCalendar.from(date));
		} catch (DatatypeConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}
}
