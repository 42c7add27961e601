/*
 * Checks the raw XML bytes of a tax statement against its schema in a single step. A valid
 * document gives OK with a localized confirmation text as reason. An invalid one gives FATAL with
 * the validator's message as reason, prints the localized failure text and that message to
 * standard output, and sets the system property EXIT to "1". execute builds the case result and
 * hands it the step together with the results step 1 accepts.
 */
package ch.ewv.taxstatement.report;

import ch.ewv.taxstatement.TaxStatement;

import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * This class implements schema case 1
 */
public class TaxStatementReportSchemaCase01 extends TaxStatementReportCase {
	
	/**
	 * Text keys looked up in the language properties; execute01 passes the same keys as literals.
	 */
	final public static String SCHEMA_INVALID = "SCHEMA_INVALID";
	final public static String SCHEMA_VALID = "SCHEMA_VALID";

	/**
	 * This method performs step 1 of this test case.
	 */
	protected TaxStatementReportResultStep execute01(final Document doc, final byte[] xml, final Properties lang, final TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(1, getStepDescription(lang, 1), getStepCondition(lang, 1));
		if (TaxStatement.validateXML(xml)) {
			entity.setResult(TaxStatementReportResult.OK).setReason(TaxStatementReportUtil.getText(lang, "SCHEMA_VALID"));
		}
		else {
			entity.setResult(TaxStatementReportResult.FATAL).setReason(TaxStatement.validateXMLMessage(xml));
			System.out.println(TaxStatementReportUtil.getText(lang, "SCHEMA_INVALID"));
			System.out.println(TaxStatement.validateXMLMessage(xml));
			// A system property stays set for the rest of the JVM process, so any later reader of
			// EXIT sees the failure.
			System.setProperty("EXIT", "1");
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
		// Row 0 is an empty placeholder so each row index matches its step number; step 1 accepts
		// only OK.
		TaxStatementReportResult[][] ok = new TaxStatementReportResult[][] {
			new TaxStatementReportResult[] {}, // Ignore this step
			new TaxStatementReportResult[] {TaxStatementReportResult.OK}, // Step 1
		};
		cs.addStepResultMandatory(ok[1], execute01(doc, xml, lang, formula));
		return cs;
	}
	
	/**
	 * This constructor creates an object.
	 */
	public TaxStatementReportSchemaCase01()  {
		// Passes the key SCHEMA_CASE and the number 1 to the base class.
		super("SCHEMA_CASE", 1);
	}
	
}
