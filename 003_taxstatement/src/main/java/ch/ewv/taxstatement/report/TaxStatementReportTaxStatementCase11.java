/*
 * Checks a statement's document-level gross revenue B totals, overall and cantonal, against the
 * per-security sums from the formula, in thirteen numbered steps gathered into one result case.
 * execute builds the case and calls steps 01 to 13 in that order. For each step it decides a
 * boolean run flag from the document's tax value, its security count and which totals are
 * non-null. It then pairs the step's result with the okResKey row of the same number. Steps 01 to
 * 12 delegate to the base-class helpers executeExist, executeCount, executeTotal, executeEqual and
 * executeRound. Step 13 is computed here and reports an error when the document total matches the
 * formula total only after adding the negative IUP, retrocession and securities-lending amounts.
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
 * Case 11 of the TAX_STATEMENT_CASE group; the stepNN methods are called only from execute, each
 * with the same Document and formula instance.
 */
public class TaxStatementReportTaxStatementCase11 extends TaxStatementReportCase {

	/* Fields
	 */
	public static final Double LIMIT = 50.0;


	/* Steps
	 */
	protected TaxStatementReportResultStep execute01(Document xml, Properties language, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// The run flag is the constant false, so unlike every other step this one never depends on
		// the document; the value checked is the document's total tax value.
		return executeExist(01, getStepDescription(language, 01), getStepCondition(language, 01), false, TaxStatementReportSecurityData.getTotalTaxValue(xml));
	}

	protected TaxStatementReportResultStep execute02(Document xml, Properties language, TaxStatementReportFormula formula, boolean execute) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Passes the raw security count to the count helper; execute sets the flag only when a tax
		// value exists and the count is above zero.
		return executeCount(02, getStepDescription(language, 02), getStepCondition(language, 02), execute, TaxStatementReportSecurityData.getSecurityCount(xml));
	}

	protected TaxStatementReportResultStep execute03(Document xml, Properties language, TaxStatementReportFormula formula, boolean execute) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		return executeTotal(03, getStepDescription(language, 03), getStepCondition(language, 03), execute, TaxStatementReportSecurityData.getTotalGrossRevenueB(xml));
	}

	protected TaxStatementReportResultStep execute04(Document xml, Properties language, TaxStatementReportFormula formula, boolean execute) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Compares the document's gross revenue B total with the formula's per-security sum,
		// passing LIMIT (50.0) as an extra argument; step 07 uses the overload without it.
		return executeEqual(04, getStepDescription(language, 04), getStepCondition(language, 04), execute, TaxStatementReportSecurityData.getTotalGrossRevenueB(xml), formula.calcTotalSecurityGrossRevenueB(), formula, LIMIT);
	}

	protected TaxStatementReportResultStep execute05(Document xml, Properties language, TaxStatementReportFormula formula, boolean execute) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		return executeRound(05, getStepDescription(language, 05), getStepCondition(language, 05), execute, TaxStatementReportSecurityData.getTotalGrossRevenueB(xml));
	}

	protected TaxStatementReportResultStep execute06(Document xml, Properties language, TaxStatementReportFormula formula, boolean execute) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		return executeTotal(06, getStepDescription(language, 06), getStepCondition(language, 06), execute, TaxStatementReportSecurityData.getTotalGrossRevenueBCanton(xml));
	}

	protected TaxStatementReportResultStep execute07(Document xml, Properties language, TaxStatementReportFormula formula, boolean execute) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Same comparison as step 04 but for the cantonal B total and without LIMIT.
		return executeEqual(07, getStepDescription(language, 07), getStepCondition(language, 07), execute, TaxStatementReportSecurityData.getTotalGrossRevenueBCanton(xml), formula.calcTotalSecurityGrossRevenueBCanton(), formula);
	}

	protected TaxStatementReportResultStep execute08(Document xml, Properties language, TaxStatementReportFormula formula, boolean execute) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Steps 8 and 9 drop the leading zero because 08 and 09 are not valid octal literals in
		// Java; 01 to 07 are octal but equal their decimal values.
		return executeRound(8, getStepDescription(language, 8), getStepCondition(language, 8), execute, TaxStatementReportSecurityData.getTotalGrossRevenueBCanton(xml));
	}

	protected TaxStatementReportResultStep execute09(Document xml, Properties language, TaxStatementReportFormula formula, boolean execute) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Steps 09 to 12 total values that come only from the formula, with no document figure to
		// compare: positive IUP, negative IUP, retrocession and securities lending.
		return executeTotal(9, getStepDescription(language, 9), getStepCondition(language, 9), execute, formula.calcTotalSecurityGrossRevenueBIUPPositive());
	}

	protected TaxStatementReportResultStep execute10(Document xml, Properties language, TaxStatementReportFormula formula, boolean execute) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		return executeTotal(10, getStepDescription(language, 10), getStepCondition(language, 10), execute, formula.calcTotalSecurityGrossRevenueBIUPNegative());
	}

	protected TaxStatementReportResultStep execute11(Document xml, Properties language, TaxStatementReportFormula formula, boolean execute) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		return executeTotal(11, getStepDescription(language, 11), getStepCondition(language, 11), execute, formula.calcTotalSecurityGrossRevenueBRetrocession());
	}

	protected TaxStatementReportResultStep execute12(Document xml, Properties language, TaxStatementReportFormula formula, boolean execute) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		return executeTotal(12, getStepDescription(language, 12), getStepCondition(language, 12), execute, formula.calcTotalSecurityGrossRevenueBSecuritiesLending());
	}

	protected TaxStatementReportResultStep execute13(Document xml, Properties language, TaxStatementReportFormula formula, boolean execute) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
		// Step 13 carries exactly one entity, whose result is chosen by the if/else chain below
		// and added just before returning.
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(13, getStepDescription(language, 13), getStepCondition(language, 13));

		Double totalGrossRevenueB = TaxStatementReportSecurityData.getTotalGrossRevenueB(xml);
		Double totalEntityGrossRevenueB = formula.calcTotalSecurityGrossRevenueB();
		Double totalGrossRevenueBIUPNeg = formula.calcTotalSecurityGrossRevenueBIUPNegative();
		Double totalGrossRevenueBRetrocession = formula.calcTotalSecurityGrossRevenueBRetrocession();
		// Any of these five values may be null; the chain substitutes 0.0 through nvl wherever an
		// adjustment is added.
		Double totalSecurityGrossRevenueBSecuritiesLendingTransaction = formula.calcTotalSecurityGrossRevenueBSecuritiesLending();

		// Skips the check when either B total is missing, when the formula total is not positive,
		// or when no adjustment applies (IUP not negative, retrocession and lending not positive);
		// the !(x > 0) form also treats NaN as not applicable, and the result is then OK if the
		// run flag is set, otherwise IGNORE.
		if (totalGrossRevenueB == null || totalEntityGrossRevenueB == null || !(totalEntityGrossRevenueB > 0) || ((totalGrossRevenueBIUPNeg == null || !(totalGrossRevenueBIUPNeg < 0)) && (totalGrossRevenueBRetrocession == null || !(totalGrossRevenueBRetrocession > 0)) && (totalSecurityGrossRevenueBSecuritiesLendingTransaction == null || !(totalSecurityGrossRevenueBSecuritiesLendingTransaction > 0)))) {
			entity.setResult(execute ? TaxStatementReportResult.OK : TaxStatementReportResult.IGNORE);
		} else if (String.format("%1$,.2f", totalGrossRevenueB).equals(String.format("%1$,.2f", totalEntityGrossRevenueB))) {
			entity.setResult(TaxStatementReportResult.OK).setRemark(String.format("%1$,.2f", totalGrossRevenueB));
		} else if (TaxStatementReportUtil.approximately(totalGrossRevenueB, totalEntityGrossRevenueB)) {
			entity.setResult(TaxStatementReportResult.OK).setReason(String.format("%1$,.2f", totalGrossRevenueB)+" "+TaxStatementReportOperator.APPROXIMATELY+" "+String.format("%1$,.2f", totalEntityGrossRevenueB));
		} else if (String.format("%1$,.2f", TaxStatementReportUtil.nvl(totalGrossRevenueB, 0.0)).equals(String.format("%1$,.2f", totalEntityGrossRevenueB + TaxStatementReportUtil.nvl(totalGrossRevenueBIUPNeg, 0.0) + TaxStatementReportUtil.nvl(totalGrossRevenueBRetrocession, 0.0) + TaxStatementReportUtil.nvl(totalSecurityGrossRevenueBSecuritiesLendingTransaction, 0.0)))) {
			// The IUP amount is negative, so the reason prints its negation after " - " to show a
			// positive figure, e.g. "1,000.00 - 50.00 + 100.00 + 50.00".
			entity.setResult(TaxStatementReportResult.ERROR).setReason(String.format("%1$,.2f", TaxStatementReportUtil.nvl(totalGrossRevenueB, 0.0))+" "+TaxStatementReportOperator.EQUAL+" "+String.format("%1$,.2f", totalEntityGrossRevenueB)+" - "+String.format("%1$,.2f", -TaxStatementReportUtil.nvl(totalGrossRevenueBIUPNeg, 0.0))+" + "+String.format("%1$,.2f", TaxStatementReportUtil.nvl(totalGrossRevenueBRetrocession, 0.0))+" + "+String.format("%1$,.2f", TaxStatementReportUtil.nvl(totalSecurityGrossRevenueBSecuritiesLendingTransaction, 0.0)));
		} else if (TaxStatementReportUtil.approximately(totalGrossRevenueB, totalEntityGrossRevenueB + TaxStatementReportUtil.nvl(totalGrossRevenueBIUPNeg, 0.0) + TaxStatementReportUtil.nvl(totalGrossRevenueBRetrocession, 0.0) + TaxStatementReportUtil.nvl(totalSecurityGrossRevenueBSecuritiesLendingTransaction, 0.0))) {
			entity.setResult(TaxStatementReportResult.ERROR).setReason(String.format("%1$,.2f", TaxStatementReportUtil.nvl(totalGrossRevenueB, 0.0))+" "+TaxStatementReportOperator.APPROXIMATELY+" "+String.format("%1$,.2f", totalEntityGrossRevenueB)+" - "+String.format("%1$,.2f", -TaxStatementReportUtil.nvl(totalGrossRevenueBIUPNeg, 0.0))+" + "+String.format("%1$,.2f", TaxStatementReportUtil.nvl(totalGrossRevenueBRetrocession, 0.0))+" + "+String.format("%1$,.2f", TaxStatementReportUtil.nvl(totalSecurityGrossRevenueBSecuritiesLendingTransaction, 0.0)));
		} else {
			entity.setResult(TaxStatementReportResult.OK).setRemark(String.format("%1$,.2f", totalGrossRevenueB));
		}

		step.addEntity(entity);

		return step;
	}


	/* Overridden Methods from Super Class 'TaxStatementReportCase'
	 */
	public @Override TaxStatementReportResultCase execute(Document xml, byte[] pdf, Properties language, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// The case carries its group and id plus the localized group name, case name and
		// description read from the language properties.
		TaxStatementReportResultCase resultCase = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(), getCaseGroup(language), getCaseName(language), getCaseDescription(language));
		// Row n holds the three results used for step n, so row 0 is an empty placeholder that
		// keeps okResKey[n] aligned with the step number; only step 01's row has a non-null first
		// entry.
		TaxStatementReportResult[][] okResKey = new TaxStatementReportResult[][] {
			{}, // empty
			{ TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK },			/* execute step 01 (Exist      B): TAX_STATEMENT_CASE_011 (1/13) */ // Report error, if no tax value
			{ null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK },									/* execute step 02 (Count      B): TAX_STATEMENT_CASE_011 (2/13) */ // Report error, if document has no securities
			{ null, TaxStatementReportResult.OK, TaxStatementReportResult.OK },										/* execute step 03 (Total      B): TAX_STATEMENT_CASE_011 (3/13) */
			{ null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK },									/* execute step 04 (Equal      B): TAX_STATEMENT_CASE_011 (4/13) */
			{ null, TaxStatementReportResult.OK, TaxStatementReportResult.OK },										/* execute step 05 (Round      B): TAX_STATEMENT_CASE_011 (5/13) */
			{ null, TaxStatementReportResult.OK, TaxStatementReportResult.OK },										/* execute step 06 (Total    Kan): TAX_STATEMENT_CASE_011 (6/13) */
			{ null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK },									/* execute step 07 (Equal    Kan): TAX_STATEMENT_CASE_011 (7/13) */
			{ null, TaxStatementReportResult.OK, TaxStatementReportResult.OK },										/* execute step 08 (Round    Kan): TAX_STATEMENT_CASE_011 (8/13) */
			{ null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK },									/* execute step 09 (Total   IUP): TAX_STATEMENT_CASE_011 (9/13) */
			{ null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK },									/* execute step 10 (Total   IUP): TAX_STATEMENT_CASE_011 (10/13) */
			{ null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK },									/* execute step 11 (Total   Ret): TAX_STATEMENT_CASE_011 (11/13) */
			{ null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK },									/* execute step 12 (Total   SLT): TAX_STATEMENT_CASE_011 (12/13) */
			{ null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }										/* execute step 13 (Degra 10-12 B): TAX_STATEMENT_CASE_011 (13/13) */
		};

		// Execute steps
		resultCase.addStepResultOptional(okResKey[01], execute01(xml, language, formula));
		// Each run flag is evaluated as an argument before its step method runs; step 02 needs
		// both a tax value and at least one security.
		resultCase.addStepResultOptional(okResKey[02], execute02(xml, language, formula, TaxStatementReportSecurityData.getTotalTaxValue(xml) != null && TaxStatementReportSecurityData.getSecurityCount(xml) > 0));
		// Steps 03, 04, 05, 07, 08 and 13 are added through addStepResultMandatory and the others
		// through addStepResultOptional.
		resultCase.addStepResultMandatory(okResKey[03], execute03(xml, language, formula, TaxStatementReportSecurityData.getTotalGrossRevenueB(xml) != null));
		resultCase.addStepResultMandatory(okResKey[04], execute04(xml, language, formula, TaxStatementReportSecurityData.getSecurityCount(xml) > 0));
		resultCase.addStepResultMandatory(okResKey[05], execute05(xml, language, formula, TaxStatementReportSecurityData.getTotalGrossRevenueB(xml) != null));
		resultCase.addStepResultOptional(okResKey[06], execute06(xml, language, formula, TaxStatementReportSecurityData.getTotalGrossRevenueBCanton(xml) != null));
		// Step 07 runs only when securities exist and the document has a cantonal B total.
		resultCase.addStepResultMandatory(okResKey[07], execute07(xml, language, formula, TaxStatementReportSecurityData.getSecurityCount(xml) > 0 && TaxStatementReportSecurityData.getTotalGrossRevenueBCanton(xml) != null));
		resultCase.addStepResultMandatory(okResKey[8], execute08(xml, language, formula, TaxStatementReportSecurityData.getTotalGrossRevenueBCanton(xml) != null));
		// Steps 09 to 12 each need at least one security and a non-null formula total for their
		// own adjustment.
		resultCase.addStepResultOptional(okResKey[9], execute09(xml, language, formula, TaxStatementReportSecurityData.getSecurityCount(xml) > 0 && formula.calcTotalSecurityGrossRevenueBIUPPositive() != null));
		resultCase.addStepResultOptional(okResKey[10], execute10(xml, language, formula, TaxStatementReportSecurityData.getSecurityCount(xml) > 0 && formula.calcTotalSecurityGrossRevenueBIUPNegative() != null));
		resultCase.addStepResultOptional(okResKey[11], execute11(xml, language, formula, TaxStatementReportSecurityData.getSecurityCount(xml) > 0 && formula.calcTotalSecurityGrossRevenueBRetrocession() != null));
		resultCase.addStepResultOptional(okResKey[12], execute12(xml, language, formula, TaxStatementReportSecurityData.getSecurityCount(xml) > 0 && formula.calcTotalSecurityGrossRevenueBSecuritiesLending() != null));
		// Step 13's flag is true when securities exist and at least one adjustment total is
		// non-null; inside execute13 it decides only between OK and IGNORE in the skip branch.
		resultCase.addStepResultMandatory(okResKey[13], execute13(xml, language, formula, TaxStatementReportSecurityData.getSecurityCount(xml) > 0 && (formula.calcTotalSecurityGrossRevenueBIUPNegative() != null || formula.calcTotalSecurityGrossRevenueBRetrocession() != null || formula.calcTotalSecurityGrossRevenueBSecuritiesLending() != null)));

		return resultCase;
	}


	/* Constructors
	 */
	public TaxStatementReportTaxStatementCase11() {
		// Registers this class under group key TAX_STATEMENT_CASE with number 11.
		super("TAX_STATEMENT_CASE", 11);
	}

}
