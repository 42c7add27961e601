package ch.ewv.taxstatement.examples;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.ewv.taxstatement.TaxStatement;
import ch.ewv.taxstatement.pdf.TaxStatementPDFUtil;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * XML to PDF with either barcode writer, then PDF to XML with both barcode readers: the XML
 * read back is the XML the PDF rendering put into the barcodes (the PDF rendering leaves out comments).
 */
class TaxStatementBarcodeTest {

	@TempDir
	Path dir;

	@AfterEach
	void clear() {
		System.clearProperty("pdf");
		System.clearProperty("j4l");
		System.clearProperty("EXIT");
	}

	@ParameterizedTest(name = "j4l writer {0}")
	@ValueSource(booleans = { false, true })
	void xmlToPdfToXmlWithBothReaders(boolean j4lWriter) throws Exception {
		byte[] xml = Files.readAllBytes(Paths.get("samples", "taxstatement-2.2.xml"));
		Path in = dir.resolve("ts.xml");
		Files.write(in, xml);

		System.setProperty("pdf", "true");
		System.setProperty("j4l", String.valueOf(j4lWriter));
		assertEquals(0, TaxStatementMain.pdf(new String[] { in.toString() }));
		Path pdf = dir.resolve("ts.pdf");
		assertTrue(Files.exists(pdf));

		for (boolean j4lReader : new boolean[] { false, true }) {
			Files.delete(in);
			System.setProperty("j4l", String.valueOf(j4lReader));
			TaxStatementPDFToXML.main(new String[] { pdf.toString() });
			assertArrayEquals(TaxStatementPDFUtil.extractXML(xml), Files.readAllBytes(in), "j4l reader " + j4lReader);
			// the page barcode (196...) was found and the XML is valid
			assertNull(System.getProperty("EXIT"), "j4l reader " + j4lReader);
		}
	}

	/** A PDF name without a lowercase or uppercase .pdf ending keeps the PDF and writes the XML beside it. */
	@Test
	void pdfToXmlKeepsPdfWithOtherEnding() throws Exception {
		byte[] xml = Files.readAllBytes(Paths.get("samples", "taxstatement-2.2.xml"));
		Path in = dir.resolve("ts.xml");
		Files.write(in, xml);
		System.setProperty("pdf", "true");
		assertEquals(0, TaxStatementMain.pdf(new String[] { in.toString() }));
		Path pdf = Files.move(dir.resolve("ts.pdf"), dir.resolve("ts.Pdf"));
		byte[] bytes = Files.readAllBytes(pdf);

		TaxStatementPDFToXML.main(new String[] { pdf.toString() });
		assertArrayEquals(bytes, Files.readAllBytes(pdf));
		assertArrayEquals(TaxStatementPDFUtil.extractXML(xml), Files.readAllBytes(dir.resolve("ts.Pdf.xml")));
	}

	@Test
	void symbolWithoutMacroBlockIsTheOneSegment() throws Exception {
		byte[] xml = "<taxStatement id=\"CH0001\"/>".getBytes(StandardCharsets.UTF_8);
		BufferedImage[] images = TaxStatement.barCodeXML(xml);
		assertEquals(1, images.length);
		assertArrayEquals(xml, TaxStatement.extractXMLInflate(TaxStatement.read(Arrays.asList(images))));
	}
}
