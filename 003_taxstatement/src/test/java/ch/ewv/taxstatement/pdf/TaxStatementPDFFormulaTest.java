/*
 * Parses statement resources without namespace awareness and checks the overview totals that
 * TaxStatementPDFFormula computes: the withholding tax claim over bank accounts and securities,
 * the country A/B split of bank account tax values, and totals that leave certain crypto.xml
 * entries out. A total with nothing to add is expected to be null, not zero.
 */
package ch.ewv.taxstatement.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * Totals of the overview page as TaxStatementPDF.formula builds them from a statement.
 */
class TaxStatementPDFFormulaTest {

	/**
	 * The resource name is absolute from the classpath root; if the resource is missing, the
	 * stream is null and parse throws.
	 */
	static Document document(String name) throws Exception {
		// parsed without namespaces, as TaxStatementPDF.document does
		try (InputStream in = TaxStatementPDFFormulaTest.class.getResourceAsStream(name)) {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		}
	}

	@Test
	void withHoldingTaxClaimAddsBankAccountsAndSecurities() throws Exception {
		Document doc = document("/statements/formula.xml");
		TaxStatementPDFFormula formula = new TaxStatementPDFFormula(doc);

		assertEquals(70d, formula.getTotalWithHoldingTaxClaimSecurity(doc));
		// In formula.xml the whole claim is 105 and securities give 70, so the bank accounts must
		// add the other 35.
		assertEquals(105d, formula.getTotalWithHoldingTaxClaim(doc));
	}

	@Test
	void swissAccountWithoutRevenueFallsBackToCountryA() throws Exception {
		TaxStatementPDFFormula formula = new TaxStatementPDFFormula(document("/statements/formula.xml"));

		assertEquals(6000d, formula.getTotalTaxValueABankAccount());
		// With every account falling back to A, the B total is null rather than 0.
		assertNull(formula.getTotalTaxValueBBankAccount());
	}

	@Test
	void lendingFeeAndRetrocessionStayOutOfCryptoAndRetrocessionTotals() throws Exception {
		TaxStatementPDFFormula formula = new TaxStatementPDFFormula(document("/statements/crypto.xml"));

		assertNull(formula.getTotalTaxValueCrypto());
		assertNull(formula.getTotalGrossRevenueACrypto());
		assertNull(formula.getTotalRetrocession());
	}
}
