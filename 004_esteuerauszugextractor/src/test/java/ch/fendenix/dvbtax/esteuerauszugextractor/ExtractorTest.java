package ch.fendenix.dvbtax.esteuerauszugextractor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.ech.xmlns.ech_0196._2.TaxStatement;
import ch.ewv.taxstatement.pdf.TaxStatementPDFUtil;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSK;
import ch.fendenix.dvbtax.esteuerauszugextractor.dto.BankAccount;
import ch.fendenix.dvbtax.esteuerauszugextractor.dto.Client;
import ch.fendenix.dvbtax.esteuerauszugextractor.dto.Expense;
import ch.fendenix.dvbtax.esteuerauszugextractor.dto.Steuerauszug;
import ch.fendenix.dvbtax.esteuerauszugextractor.exception.ErrorCode;
import ch.fendenix.dvbtax.esteuerauszugextractor.exception.ExtractionException;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExtractorTest {

	private static final Path SAMPLE = Paths.get("..", "003_taxstatement", "samples", "taxstatement-2.2.xml");

	private final Extractor extractor = new Extractor();

	private static byte[] sample() throws Exception {
		return Files.readAllBytes(SAMPLE);
	}

	private static ErrorCode errorOf(org.junit.jupiter.api.function.Executable call) {
		return assertThrows(ExtractionException.class, call).getErrorCode();
	}

	/** pdfToXml: the XML that a tax statement PDF of part 003 carries in its barcodes (without comments) comes back. */
	@Test
	void pdfToXmlReturnsTheXmlOfATaxStatementPdf() throws Exception {
		byte[] xml = sample();
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		try (PDDocument document = new TaxStatementSSK().translate(xml)) {
			document.save(pdf);
		}

		assertArrayEquals(TaxStatementPDFUtil.extractXML(xml), extractor.pdfToXml(pdf.toByteArray()));
	}

	/** pdfToXml: a file that is no PDF is refused before it is read. */
	@Test
	void pdfToXmlRefusesAFileThatIsNoPdf() throws Exception {
		assertEquals(ErrorCode.WRONG_FILE_TYPE, errorOf(() -> extractor.pdfToXml(sample())));
	}

	/** getSteuerauszug: the DTO holds the sample's client, bank account with its tax value, and expense. */
	@Test
	void getSteuerauszugMapsClientAccountsAndExpenses() throws Exception {
		Steuerauszug steuerauszug = extractor.getSteuerauszug(sample());
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");

		Client client = steuerauszug.getClients().get(0);
		assertEquals("100200300", client.getClientNumber());
		assertEquals("Muster", client.getLastName());

		assertEquals(0, new BigDecimal("12500.00").compareTo(steuerauszug.getKonten().getTotalTaxValue()));
		BankAccount account = steuerauszug.getKonten().getBankAccounts().get(0);
		assertEquals("CH9300762011623852957", account.getIban());
		assertEquals("2015-03-01", day.format(account.getOpeningDate()));
		assertEquals("2023-12-31", day.format(account.getReferenceDate()));
		assertEquals(0, new BigDecimal("12500.00").compareTo(account.getValue()));

		Expense expense = steuerauszug.getExpenses().get(0);
		assertEquals("D-1001", expense.getDepotNumber());
		assertEquals(0, new BigDecimal("120.00").compareTo(expense.getExpenses()));
	}

	/** xmlToTaxStatement: a signed statement is read; once a value in it is changed, its signature refuses it. */
	@Test
	void signatureIsCheckedOnSignedStatements(@TempDir Path dir) throws Exception {
		Path p12 = dir.resolve("test.p12");
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "test", "-keyalg", "RSA", "-keysize", "2048", "-validity", "1",
				"-dname", "CN=Test", "-storetype", "PKCS12", "-keystore", p12.toString(),
				"-storepass", "secret", "-keypass", "secret").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		byte[] signed = ch.ewv.taxstatement.TaxStatement.signXML(sample(), p12.toString(), "secret");

		assertEquals("100200300", extractor.xmlToTaxStatement(signed).getClient().get(0).getClientNumber());

		byte[] tampered = new String(signed, StandardCharsets.UTF_8)
				.replace("clientNumber=\"100200300\"", "clientNumber=\"100200301\"").getBytes(StandardCharsets.UTF_8);
		assertEquals(ErrorCode.INVALID_DIGITAL_SIGNATURE, errorOf(() -> extractor.xmlToTaxStatement(tampered)));
	}

	/** xmlToTaxStatement: XML that is not well-formed, or that the schema refuses (no canton), is INVALID_XML. */
	@Test
	void brokenXmlIsRefused() throws Exception {
		String xml = new String(sample(), StandardCharsets.UTF_8);

		byte[] truncated = xml.substring(0, xml.indexOf("<listOfBankAccounts")).getBytes(StandardCharsets.UTF_8);
		assertEquals(ErrorCode.INVALID_XML, errorOf(() -> extractor.xmlToTaxStatement(truncated)));

		byte[] noCanton = xml.replace(" canton=\"ZH\"", "").getBytes(StandardCharsets.UTF_8);
		assertEquals(ErrorCode.INVALID_XML, errorOf(() -> extractor.xmlToTaxStatement(noCanton)));
	}

	/** xmlToPdf: the barcodes of the PDF written from an XML read back to that very XML. */
	@Test
	void xmlToPdfWritesBarcodesOfTheXml() throws Exception {
		byte[] xml = sample();

		byte[] pdf = extractor.xmlToPdf(xml);

		assertArrayEquals(xml, extractor.pdfToXml(pdf));
	}

	/**
	 * taxStatementToPdf: a statement object is written as schema-valid XML into the barcodes; its creation date
	 * at a whole minute keeps its seconds.
	 */
	@Test
	void taxStatementToPdfWritesTheStatement() throws Exception {
		TaxStatement statement = extractor.xmlToTaxStatement(sample());
		assertEquals(LocalDateTime.of(2024, 1, 15, 10, 30), statement.getCreationDate());

		byte[] xml = extractor.pdfToXml(extractor.taxStatementToPdf(statement));

		assertTrue(new String(xml, StandardCharsets.UTF_8).contains("creationDate=\"2024-01-15T10:30:00\""));
		TaxStatement back = extractor.xmlToTaxStatement(xml);
		assertEquals(statement.getCreationDate(), back.getCreationDate());
		assertEquals("CH9300762011623852957", back.getListOfBankAccounts().getBankAccount().get(0).getIban());
	}
}
