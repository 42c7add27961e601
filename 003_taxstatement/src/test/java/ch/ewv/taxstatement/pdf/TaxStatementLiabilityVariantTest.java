package ch.ewv.taxstatement.pdf;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The TR, XR and XTR variants render liabilities with their own LiabilityAccount renderer, which
 * prints the IBAN next to the account number (iban "strong").
 */
class TaxStatementLiabilityVariantTest {

	@ParameterizedTest
	@ValueSource(strings = {"ch.ewv.taxstatement.pdf.tr.TaxStatementTR", "ch.ewv.taxstatement.pdf.xr.TaxStatementXR", "ch.ewv.taxstatement.pdf.xtr.TaxStatementXTR"})
	void liabilityShowsIbanBesideAccountNumber(String variant) throws Exception {
		byte[] xml;
		try (InputStream in = getClass().getResourceAsStream("/statements/liability.xml")) {
			xml = in.readAllBytes();
		}
		TaxStatementPDF pdf = (TaxStatementPDF) Class.forName(variant).getConstructor().newInstance();

		try (PDDocument pdd = pdf.translate(xml)) {
			assertNotNull(pdd);
			String text = new PDFTextStripper().getText(pdd);
			assertTrue(text.contains("3003-4004.02"), text);
			assertTrue(text.contains("CH5604835012345678009"), text);
		}
	}
}
