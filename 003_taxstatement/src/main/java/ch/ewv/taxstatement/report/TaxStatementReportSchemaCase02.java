package ch.ewv.taxstatement.report;

import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * This class implements schema case 2
 */
public class TaxStatementReportSchemaCase02 extends TaxStatementReportCase {
	
	/**
	 * This method performs step 1 of this test case.
	 */
	protected TaxStatementReportResultStep execute01(final Document doc, final Properties lang, final TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(1, getStepDescription(lang, 1), getStepCondition(lang, 1));
		// Minor versions 21 and 22 are both accepted. Any other value, null included, is an ERROR
		// rather than FATAL.
		String version = TaxStatementReportSchemaData.getMinorVersion(doc);
		if (version != null && version.equals("21")) {
			// The accepted version itself becomes the reason.
			entity.setResult(TaxStatementReportResult.OK).setReason(version);
		}
		else if (version != null && version.equals("22")) {
			entity.setResult(TaxStatementReportResult.OK).setReason(version);
		}
		else {
			// String concatenation turns a missing version into the text "null" in the reason.
			entity.setResult(TaxStatementReportResult.ERROR).setReason(version + " " + TaxStatementReportOperator.NOTEQUAL + " 21");
		}
		step.addEntity(entity);
		return step;
	}

	/**
	 * This method performs all tests.
	 * 
	 * @param doc XML document.
	 * @param xml XML content.
	 * @param lang language properties.
	 * @param formula internal formulas.
	 * 
	 * @return the test case results.
	 */
	@Override
	public TaxStatementReportResultCase execute(final Document doc, final byte[] xml, final Properties lang, final TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultCase cs = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(), getCaseGroup(lang), getCaseName(lang), getCaseDescription(lang));
		// Row 0 is a placeholder so that the row index matches the step number.
		TaxStatementReportResult[][] ok = new TaxStatementReportResult[][] {
			new TaxStatementReportResult[] {}, // Ignore this step
			new TaxStatementReportResult[] {TaxStatementReportResult.OK}, // Step 1
		};
		// Step 1 is mandatory and expects OK. This step reads only the parsed document, so the raw
		// XML is not passed on.
		cs.addStepResultMandatory(ok[1], execute01(doc, lang, formula));
		return cs;
	}
	
	/**
	 * This constructor creates an object.
	 */
	public TaxStatementReportSchemaCase02()  {
		// Passes group SCHEMA_CASE and case number 2.
		super("SCHEMA_CASE", 2);
	}
	
}
