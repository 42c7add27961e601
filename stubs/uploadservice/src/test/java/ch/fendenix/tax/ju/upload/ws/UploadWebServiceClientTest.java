package ch.fendenix.tax.ju.upload.ws;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.fendenix.tax.ju.transfer.dto.NoContribuable;
import ch.fendenix.tax.ju.upload.AlreadySubmittedException;
import ch.fendenix.tax.ju.upload.UnknownTaxPayerException;
import ch.fendenix.tax.ju.upload.UploadServiceClient;
import ch.fendenix.tax.ju.upload.UploadServiceException;
import ch.fendenix.tax.ju.upload.UploadStatusDTO;
import ch.fendenix.tax.ju.upload.UploadValidationStatus;

import java.io.IOException;
import java.net.URI;
import java.time.Year;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import taxprogram.stubs.uploadservice.UploadClientExample.ArchiveDataSource;
import taxprogram.stubs.uploadservice.UploadServiceStandIn;

/**
 * The upload client's jobs against the upload service stand-in on a free local port. Each test has its own tax
 * payers.
 */
class UploadWebServiceClientTest {

	private static UploadServiceStandIn standIn;

	@BeforeAll
	static void startService() throws IOException {
		standIn = new UploadServiceStandIn(URI.create("http://localhost:0/UploadService"));
	}

	@AfterAll
	static void stopService() {
		standIn.stop();
	}

	private static UploadServiceClient client(String taxPayer, int year) throws IOException {
		return UploadWebServiceConfiguration.createClient(NoContribuable.parse(taxPayer), year, standIn.getWsdlLocation());
	}

	private static ArchiveDataSource archive(int year, String remark) throws IOException {
		return ArchiveDataSource.taxReturn(remark + ".zip", year, remark);
	}

	@Test
	void uploadsTwoArchivesOneWithCodeDI() throws Exception {
		UploadServiceClient client = client("100.000.001", 2023);
		UUID first = client.upload(archive(2023, "first"));
		UUID second = client.uploadWithCodeDI(archive(2023, "second"), "CODE-1");
		assertNotEquals(first, second);

		AlreadySubmittedException e = assertThrows(AlreadySubmittedException.class, () -> client.upload(archive(2023, "first")));
		assertEquals("AlreadySubmitted", e.getErrorCode());
	}

	@Test
	void statusesComeBackForThisTaxPayerAndYearOnly() throws Exception {
		UploadServiceClient client = client("100.000.002", 2023);
		UUID swissId = client.upload(archive(2023, "swissid"));
		UUID codeDI = client.uploadWithCodeDI(archive(2023, "codedi"), "CODE-2");
		UUID otherYear = client("100.000.002", 2022).upload(archive(2022, "other year"));
		UUID otherTaxPayer = client("100.000.003", 2023).upload(archive(2023, "other tax payer"));

		List<UploadStatusDTO> statuses = client.getUploadStatus(List.of(swissId, otherYear, codeDI, otherTaxPayer));

		assertEquals(2, statuses.size());
		assertEquals(swissId, statuses.get(0).getGuid());
		assertEquals(UploadValidationStatus.NOT_VALIDATED, statuses.get(0).getValidationStatus());
		assertEquals(codeDI, statuses.get(1).getGuid());
		assertEquals(UploadValidationStatus.VALIDATED_WITH_CODE_DI, statuses.get(1).getValidationStatus());
		assertEquals("CODE-2", statuses.get(1).getCodeDI());
	}

	@Test
	void checksCodeDI() throws Exception {
		UploadServiceClient client = client("100.000.004", 2023);
		client.uploadWithCodeDI(archive(2023, "codedi"), "CODE-4");

		assertTrue(client.isCodeDIValid("CODE-4"));
		assertFalse(client.isCodeDIValid("CODE-5"));
	}

	@Test
	void validationPerformedOnceUploaded() throws Exception {
		UploadServiceClient client = client("100.000.005", 2023);
		assertFalse(client.isValidationPerformed());
		client.upload(archive(2023, "upload"));
		assertTrue(client.isValidationPerformed());
	}

	@Test
	void sendsUploadLog() throws Exception {
		UUID correlationId = UUID.randomUUID();
		byte[] log = archive(2023, "log").getInputStream().readAllBytes();
		client("100.000.006", 2023).sendUploadLog(log, "test", correlationId);

		assertArrayEquals(log, standIn.getService().getBinaryLog(correlationId.toString()));
	}

	@Test
	void renewsExpiredTokenOnceAndRetries() throws Exception {
		UploadServiceClient client = client("100.000.007", 2023);
		UUID guid = client.upload(archive(2023, "upload"));
		int tokens = standIn.getService().getTokensHandedOut();
		standIn.getService().expireTokens();

		assertEquals(1, client.getUploadStatus(List.of(guid)).size());
		assertEquals(tokens + 1, standIn.getService().getTokensHandedOut());
	}

	@Test
	void refusesDummyTaxPayerNumber() {
		assertThrows(IllegalArgumentException.class, () -> client("000.000.000", 2023));
	}

	@Test
	void refusedParametersReportTheirOperation() throws Exception {
		UploadServiceClient client = client("100.000.008", Year.now().getValue() + 1);

		UnknownTaxPayerException unknown = assertThrows(UnknownTaxPayerException.class, client::isValidationPerformed);
		assertEquals("ParameterError", unknown.getErrorCode());
		UploadServiceException codeDI = assertThrows(UploadServiceException.class, () -> client.isCodeDIValid("CODE-8"));
		assertTrue(codeDI.getMessage().startsWith("Is CodeDI valid failed: ParameterError"), codeDI.getMessage());
	}
}
