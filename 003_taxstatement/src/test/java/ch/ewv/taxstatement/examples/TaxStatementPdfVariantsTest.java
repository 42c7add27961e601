package ch.ewv.taxstatement.examples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.ewv.taxstatement.TaxStatement;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * XML to PDF: TaxStatementMain -Dpdf=&lt;variant&gt; renders the 2.2 sample with every variant. The PDF has pages and,
 * where the variant draws the PDF417 barcode (all but the tr family, which has none by default), the
 * XML read back from the barcode is the sample's.
 */
class TaxStatementPdfVariantsTest {

	private static final Path SAMPLE = Paths.get("samples", "taxstatement-2.2.xml");

	/** tr, trfa, trls and trwht print no barcode unless -Dpdf417 is given. */
	private static final List<String> WITHOUT_BARCODE = Arrays.asList("tr", "trfa", "trls", "trwht");

	@TempDir
	Path dir;

	@AfterEach
	void clear() {
		System.clearProperty("pdf");
		System.clearProperty("EXIT");
	}

	@ParameterizedTest(name = "-Dpdf={0}")
	@ValueSource(strings = { "avq", "avqd", "bc2d", "bcv", "dl", "hypo", "lpz", "ssk", "tr", "trfa", "trls", "trwht", "xr",
			"xrfa", "xrls", "xrwht", "xtr", "yov" })
	void rendersSample(String variant) throws Exception {
		Path pdf = dir.resolve(variant + ".pdf");

		System.setProperty("pdf", variant);
		assertEquals(0, TaxStatementMain.pdf(new String[] { SAMPLE.toString(), pdf.toString() }));

		check(pdf, !WITHOUT_BARCODE.contains(variant));
	}

	/** These variants leave out the securities without withholding tax (the sample's bond) by default. */
	@ParameterizedTest(name = "-Dpdf={0}")
	@ValueSource(strings = { "trls", "trwht", "xrls", "xrwht" })
	void leavesOutSecuritiesWithoutWithholdingTax(String variant) throws Exception {
		assertFalse(text(variant, SAMPLE).contains("DE000A1B2C35"));
	}

	/** The header lists each client number once, also where one number is part of the other. */
	@Test
	void listsEveryClientNumber() throws Exception {
		Path xml = dir.resolve("clients.xml");
		Files.write(xml, new String(Files.readAllBytes(SAMPLE), StandardCharsets.UTF_8).replace("lastName=\"Muster\"/>",
				"lastName=\"Muster\"/><client clientNumber=\"200300\" salutation=\"1\" firstName=\"Erika\" lastName=\"Muster\"/>")
				.getBytes(StandardCharsets.UTF_8));
		assertTrue(text("ssk", xml).contains("100200300 / 200300"));
	}

	/** A negative payment outside IUP (a correction) counts in the security's A and B totals as it is printed. */
	@Test
	void sumsNegativeCorrections() throws Exception {
		Path xml = dir.resolve("correction.xml");
		Files.write(xml, new String(Files.readAllBytes(SAMPLE), StandardCharsets.UTF_8)
				.replace("<stock referenceDate=\"2023-01-01\" mutation=\"false\" quotationType=\"PIECE\"",
						"<payment paymentDate=\"2023-06-12\" name=\"Korrektur\" quotationType=\"PIECE\" quantity=\"100\" amountCurrency=\"CHF\""
								+ " amount=\"-62.35\" exchangeRate=\"1\" grossRevenueA=\"-62.35\" grossRevenueB=\"0.00\" withHoldingTaxClaim=\"-21.82\"/>"
								+ "<stock referenceDate=\"2023-01-01\" mutation=\"false\" quotationType=\"PIECE\"")
				.replace("<stock referenceDate=\"2023-01-01\" mutation=\"false\" quotationType=\"PERCENT\"",
						"<payment paymentDate=\"2023-06-12\" name=\"Korrektur\" quotationType=\"PERCENT\" quantity=\"10000\" amountCurrency=\"EUR\""
								+ " amount=\"-18.16\" exchangeRate=\"0.95\" grossRevenueA=\"0.00\" grossRevenueB=\"-17.25\" withHoldingTaxClaim=\"0.00\"/>"
								+ "<stock referenceDate=\"2023-01-01\" mutation=\"false\" quotationType=\"PERCENT\"")
				.getBytes(StandardCharsets.UTF_8));
		String text = text("ssk", xml);
		assertTrue(text.contains("8,500.00 137.65"), text);
		assertTrue(text.contains("9,357.50 220.25"), text);
	}

	private String text(String variant, Path xml) throws Exception {
		Path pdf = dir.resolve(variant + ".pdf");
		System.setProperty("pdf", variant);
		assertEquals(0, TaxStatementMain.pdf(new String[] { xml.toString(), pdf.toString() }));
		try (PDDocument pdd = PDDocument.load(pdf.toFile())) {
			return new PDFTextStripper().getText(pdd);
		}
	}

	/**
	 * bc puts the barcode onto an existing document (-Ddocument). The property is read once per JVM,
	 * so this variant runs in its own JVM, as a user starts it.
	 */
	@Test
	void rendersSampleOntoDocument() throws Exception {
		Path document = dir.resolve("document.pdf");
		System.setProperty("pdf", "ssk");
		assertEquals(0, TaxStatementMain.pdf(new String[] { SAMPLE.toString(), document.toString() }));

		Path pdf = dir.resolve("bc.pdf");
		Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "-Dpdf=bc",
				"-Ddocument=" + document, TaxStatementMain.class.getName(), SAMPLE.toString(), pdf.toString())
				.redirectErrorStream(true).redirectOutput(dir.resolve("bc.log").toFile()).start();
		assertTrue(p.waitFor(120, TimeUnit.SECONDS), "bc did not end");
		assertEquals(0, p.exitValue(), new String(Files.readAllBytes(dir.resolve("bc.log")), StandardCharsets.UTF_8));

		check(pdf, true);

		// the page that carries PDF417 is stamped as form 196: the 14th character of its id is 1
		try (PDDocument pdd = PDDocument.load(pdf.toFile())) {
			int pages = 0;
			for (int i = 0; i < pdd.getNumberOfPages(); i++) {
				if (TaxStatement.contains2DBarcode(pdd.getPage(i))) {
					String id = TaxStatement.extractId(pdd, i);
					assertEquals('1', id.charAt(13), id);
					pages++;
				}
			}
			assertTrue(pages > 0, "no page carries PDF417");
		}
	}

	private static void check(Path pdf, boolean barcode) throws Exception {
		assertTrue(Files.exists(pdf), pdf + " not written");
		try (PDDocument pdd = PDDocument.load(new File(pdf.toString()))) {
			assertTrue(pdd.getNumberOfPages() > 0, "no pages");
			if (barcode) {
				byte[] xml = TaxStatement.extractXML(pdd);
				assertNotNull(xml, "no barcode read back");
				String s = new String(xml, StandardCharsets.UTF_8);
				assertTrue(s.contains("id=\"CH09999MUSTER000000012023123101\""), s);
				assertTrue(s.contains("totalTaxValue=\"30357.50\""), s);
				assertTrue(s.contains("securityName=\"Muster Holding AG Namenaktie\""), s);
			}
		}
	}
}
