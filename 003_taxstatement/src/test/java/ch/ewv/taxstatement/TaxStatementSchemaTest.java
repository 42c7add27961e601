/*
 * Checks schema validation on the 2.2 and 2.0 samples, which are read from the samples directory.
 * Each sample must be detected as its own version and pass validation. Edited copies must fail:
 * one with a renamed root, one with a dropped required attribute, one with a non-numeric amount,
 * and one with an attribute that only 2.2 knows.
 */
package ch.ewv.taxstatement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * validateXML picks the schema set by version (SCHEMAS_22, SCHEMAS_20) and refuses what the schema
 * does not allow.
 */
class TaxStatementSchemaTest {

	/**
	 * The path is relative to the working directory, so the tests expect to run from the module
	 * root.
	 */
	private static String sample(String name) throws Exception {
		return new String(Files.readAllBytes(Paths.get("samples", name)), StandardCharsets.UTF_8);
	}

	private static boolean valid(String xml) throws Exception {
		return TaxStatement.validateXML(xml.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void samplesValidateAgainstTheirVersion() throws Exception {
		assertEquals(TaxStatement.VERSION_22, TaxStatement.getVersion(sample("taxstatement-2.2.xml").getBytes(StandardCharsets.UTF_8)));
		assertEquals(TaxStatement.VERSION_20, TaxStatement.getVersion(sample("taxstatement-2.0.xml").getBytes(StandardCharsets.UTF_8)));
		// When validation fails, validateXMLMessage provides the assertion's failure text.
		assertTrue(valid(sample("taxstatement-2.2.xml")), TaxStatement.validateXMLMessage(sample("taxstatement-2.2.xml").getBytes(StandardCharsets.UTF_8)));
		assertTrue(valid(sample("taxstatement-2.0.xml")), TaxStatement.validateXMLMessage(sample("taxstatement-2.0.xml").getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void refusesBrokenStatements() throws Exception {
		String xml = sample("taxstatement-2.2.xml");

		// wrong root element
		assertFalse(valid(xml.replace("<taxStatement ", "<taxReport ").replace("</taxStatement>", "</taxReport>")));
		// required attribute missing
		assertFalse(valid(xml.replace(" taxPeriod=\"2023\"", "")));
		// Removing the IBAN has to fail just as removing taxPeriod does.
		assertFalse(valid(xml.replace(" iban=\"CH9300762011623852957\"", "")));
		// an amount that is no number
		String notANumber = xml.replace("balance=\"8500.00\"", "balance=\"8500,00 CHF\"");
		assertFalse(valid(notANumber));
		// The validation message must quote the offending value "8500,00 CHF".
		assertTrue(TaxStatement.validateXMLMessage(notANumber.getBytes(StandardCharsets.UTF_8)).contains("8500,00 CHF"));
		// 2.0 has no totalGrossRevenueIUP yet, 2.2 has
		assertFalse(valid(sample("taxstatement-2.0.xml").replace("totalAdditionalWithHoldingTaxUSA=\"0.00\"",
				"totalAdditionalWithHoldingTaxUSA=\"0.00\" totalGrossRevenueIUP=\"0.00\"")));
	}
}
