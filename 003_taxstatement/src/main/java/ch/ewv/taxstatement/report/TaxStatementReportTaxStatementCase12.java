/*
 * Checks three document-level totals (lump-sum tax credit, non-recoverable tax and additional US
 * withholding tax) against per-security sums from the formula, in eleven numbered steps gathered
 * into one result case. After an existence check on the tax value and a security count, each total
 * passes through a total, equal and round step built by the base-class helpers. execute runs the
 * steps in numeric order, computes each run flag from the document before the call, and pairs each
 * result with its okResKey row. Unlike case 11, no step contains its own comparison logic.
 */
package ch.ewv.taxstatement.report;

import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Case 12 of the TAX_STATEMENT_CASE group; the stepNN methods are called only from execute.
 */
public class TaxStatementReportTaxStatementCase12 extends TaxStatementReportCase {

	/* Fields
	 */
	public static final Double LIMIT = 50.0;


	/* Steps
	 */
	protected TaxStatementReportResultStep execute01(Document xml, Properties language, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// The run flag is the constant false; the value checked is the document's total tax value,
		// as in case 11.
		return executeExist(01, getStepDescription(language, 01), getStepCondition(language, 01), false, TaxStatementReportSecurityData.getTotalTaxValue(xml));
	}

	protected TaxStatementReportResultStep execute02(Document xml, Properties language, TaxStatementReportFormula formula, boolean execute) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		return executeCount(02, getStepDescription(language, 02), getStepCondition(language, 02), execute, TaxStatementReportSecurityData.getSecurityCount(xml));
	}

	protected TaxStatementReportResultStep execute03(Document xml, Properties language, TaxStatementReportFormula formula, boolean execute) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Step 03 totals the document's lump-sum tax credit; execute runs it only when that total
		// is non-null.
		return executeTotal(03, getStepDescription(language, 03), getStepCondition(language, 03), execute, TaxStatementReportSecurityData.getTotalLumpSumTaxCredit(xml));
	}

	protected TaxStatementReportResultStep execute04(Document xml, Properties language, TaxStatementReportFormula formula, boolean execute) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Compares the document's lump-sum tax credit with the formula's per-security sum and
		// passes LIMIT (50.0); steps 07 and 10 use the overload without it.
		return executeEqual(04, getStepDescription(language, 04), getStepCondition(language, 04), execute, TaxStatementReportSecurityData.getTotalLumpSumTaxCredit(xml), formula.calcTotalSecurityLumpSumTaxCredit(), formula, LIMIT);
	}

	protected TaxStatementReportResultStep execute05(Document xml, Properties language, TaxStatementReportFormula formula, boolean execute) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		return executeRound(05, getStepDescription(language, 05), getStepCondition(language, 05), execute, TaxStatementReportSecurityData.getTotalLumpSumTaxCredit(xml));
	}

	protected TaxStatementReportResultStep execute06(Document xml, Properties language, TaxStatementReportFormula formula, boolean execute) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Step 06 totals non-recoverable tax and, unlike step 06 in case 11, is added as
		// mandatory.
		return executeTotal(06, getStepDescription(language, 06), getStepCondition(language, 06), execute, TaxStatementReportSecurityData.getTotalNonRecoverableTax(xml));
	}

	protected TaxStatementReportResultStep execute07(Document xml, Properties language, TaxStatementReportFormula formula, boolean execute) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Run flag depends only on the security count, unlike case 11's step 07, which also
		// requires the document total to be present.
		return executeEqual(07, getStepDescription(language, 07), getStepCondition(language, 07), execute, TaxStatementReportSecurityData.getTotalNonRecoverableTax(xml), formula.calcTotalSecurityNonRecoverableTax(), formula);
	}

	protected TaxStatementReportResultStep execute08(Document xml, Properties language, TaxStatementReportFormula formula, boolean execute) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Steps 8 and 9 drop the leading zero because 08 and 09 are not valid octal literals in
		// Java.
		return executeRound(8, getStepDescription(language, 8), getStepCondition(language, 8), execute, TaxStatementReportSecurityData.getTotalNonRecoverableTax(xml));
	}

	protected TaxStatementReportResultStep execute09(Document xml, Properties language, TaxStatementReportFormula formula, boolean execute) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Steps 09 to 11 repeat the total, equal and round pattern for the additional US
		// withholding tax.
		return executeTotal(9, getStepDescription(language, 9), getStepCondition(language, 9), execute, TaxStatementReportSecurityData.getTotalAdditionalWithHoldingTaxUSA(xml));
	}

	protected TaxStatementReportResultStep execute10(Document xml, Properties language, TaxStatementReportFormula formula, boolean execute) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		return executeEqual(10, getStepDescription(language, 10), getStepCondition(language, 10), execute, TaxStatementReportSecurityData.getTotalAdditionalWithHoldingTaxUSA(xml), formula.calcTotalSecurityAdditionalWithHoldingTaxUSA(), formula);
	}

	protected TaxStatementReportResultStep execute11(Document xml, Properties language, TaxStatementReportFormula formula, boolean execute) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		return executeRound(11, getStepDescription(language, 11), getStepCondition(language, 11), execute, TaxStatementReportSecurityData.getTotalAdditionalWithHoldingTaxUSA(xml));
	}


	/* Overridden Methods from Super Class 'TaxStatementReportCase'
	 */
	public @Override TaxStatementReportResultCase execute(Document xml, byte[] pdf, Properties language, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// The case carries its group and id plus the localized group name, case name and
		// description.
		TaxStatementReportResultCase resultCase = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(), getCaseGroup(language), getCaseName(language), getCaseDescription(language));
		// Row n holds the results used for step n; row 0 is an empty placeholder so okResKey[n]
		// matches step n, and only step 01's row has a non-null first entry.
		TaxStatementReportResult[][] okResKey = new TaxStatementReportResult[][] {
			{ }, // empty
			{ TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK },			/* execute step 01 (Exist      D): TAX_STATEMENT_CASE_012 (1/11) */ // Report error, if no tax value
			{ null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK },									/* execute step 02 (Count      D): TAX_STATEMENT_CASE_012 (2/11) */ // Report error, if document has no securities
			{ null, TaxStatementReportResult.OK, TaxStatementReportResult.OK },										/* execute step 03 (Total      D): TAX_STATEMENT_CASE_012 (3/11) */
			{ null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK },									/* execute step 04 (Equal      D): TAX_STATEMENT_CASE_012 (4/11) */
			{ null, TaxStatementReportResult.OK, TaxStatementReportResult.OK },										/* execute step 05 (Round      D): TAX_STATEMENT_CASE_012 (5/11) */
			{ null, TaxStatementReportResult.OK, TaxStatementReportResult.OK },										/* execute step 06 (Total      D): TAX_STATEMENT_CASE_012 (6/11) */
			{ null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK },									/* execute step 07 (Equal      D): TAX_STATEMENT_CASE_012 (7/11) */
			{ null, TaxStatementReportResult.OK, TaxStatementReportResult.OK },										/* execute step 08 (Round      D): TAX_STATEMENT_CASE_012 (8/11) */
			{ null, TaxStatementReportResult.OK, TaxStatementReportResult.OK },										/* execute step 09 (Total  Usa): TAX_STATEMENT_CASE_012 (9/11) */
			{ null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK },									/* execute step 10 (Equal  Usa): TAX_STATEMENT_CASE_012 (10/11) */
			{ null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }										/* execute step 11 (Round  Usa): TAX_STATEMENT_CASE_012 (11/11) */
		};

		// Execute steps
		resultCase.addStepResultOptional(okResKey[01], execute01(xml, language, formula));
		// Step 02 needs both a tax value and at least one security; only steps 01 and 02 are added
		// as optional, all later ones as mandatory.
		resultCase.addStepResultOptional(okResKey[02], execute02(xml, language, formula, TaxStatementReportSecurityData.getTotalTaxValue(xml) != null && TaxStatementReportSecurityData.getSecurityCount(xml) > 0));
		resultCase.addStepResultMandatory(okResKey[03], execute03(xml, language, formula, TaxStatementReportSecurityData.getTotalLumpSumTaxCredit(xml) != null));
		resultCase.addStepResultMandatory(okResKey[04], execute04(xml, language, formula, TaxStatementReportSecurityData.getSecurityCount(xml) > 0));
		resultCase.addStepResultMandatory(okResKey[05], execute05(xml, language, formula, TaxStatementReportSecurityData.getTotalLumpSumTaxCredit(xml) != null));
		// Each total and round step runs only when its document total is non-null, while each
		// equal step (04, 07, 10) needs only at least one security.
		resultCase.addStepResultMandatory(okResKey[06], execute06(xml, language, formula, TaxStatementReportSecurityData.getTotalNonRecoverableTax(xml) != null));
		resultCase.addStepResultMandatory(okResKey[07], execute07(xml, language, formula, TaxStatementReportSecurityData.getSecurityCount(xml) > 0));
		resultCase.addStepResultMandatory(okResKey[8], execute08(xml, language, formula, TaxStatementReportSecurityData.getTotalNonRecoverableTax(xml) != null));
		resultCase.addStepResultMandatory(okResKey[9], execute09(xml, language, formula, TaxStatementReportSecurityData.getTotalAdditionalWithHoldingTaxUSA(xml) != null));
		// Equal step for the US total, run whenever securities exist, even when the document total
		// is absent.
		resultCase.addStepResultMandatory(okResKey[10], execute10(xml, language, formula, TaxStatementReportSecurityData.getSecurityCount(xml) > 0));
		resultCase.addStepResultMandatory(okResKey[11], execute11(xml, language, formula, TaxStatementReportSecurityData.getTotalAdditionalWithHoldingTaxUSA(xml) != null));

		// Each step result has been added to the case in order 01 to 11.
		return resultCase;
	}


	/* Constructors
	 */
	public TaxStatementReportTaxStatementCase12() {
		// Registers this class under group key TAX_STATEMENT_CASE with number 12.
		super("TAX_STATEMENT_CASE", 12);
	}

}
