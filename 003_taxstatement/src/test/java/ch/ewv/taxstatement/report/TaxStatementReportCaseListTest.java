/*
 * Parses bond.xml, runs the execute method of TaxStatementReportSSK with German texts and a
 * formula built from the same document, and checks that the result list marks bond disposition OK
 * and bond purchase ERROR.
 */
package ch.ewv.taxstatement.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import ch.ewv.taxstatement.report.ssk.TaxStatementReportSSK;

/**
 * Result list that TaxStatementReport.execute builds for the report.
 */
class TaxStatementReportCaseListTest {

	@Test
	void bondDispositionIsFoundAndPurchaseIsNot() throws Exception {
		byte[] xml;
		try (InputStream in = getClass().getResourceAsStream("/statements/bond.xml")) {
			xml = in.readAllBytes();
		}
		// The DOM is parsed from the very bytes that are also passed to execute, so both views
		// show the same statement.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
		TaxStatementReport report = new TaxStatementReportSSK();

		TaxStatementReportResultList list = report.execute(doc, xml, report.language("de"), new TaxStatementReportFormula(doc));

		// getContent returns text, so the expected results are compared through toString.
		assertEquals(TaxStatementReportResult.OK.toString(), list.getContent(TaxStatementReportCaseList.RESULT_CASE_BOND_DISPOSITION));
		assertEquals(TaxStatementReportResult.ERROR.toString(), list.getContent(TaxStatementReportCaseList.RESULT_CASE_BOND_PURCHASE));
	}
}
