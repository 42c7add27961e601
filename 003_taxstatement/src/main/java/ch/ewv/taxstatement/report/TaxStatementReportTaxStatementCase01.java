/*
 * Checks the statement's total tax value in ten steps, using the helpers executeTotal,
 * executeEqual and executeRound inherited from TaxStatementReportCase. Steps 1 to 3 work on the
 * totalTaxValue attribute read from the document: step 1 checks the total itself, step 2 compares
 * it with formula.calcTotalTaxValue() using LIMIT, and step 3 checks its rounding. Steps 4 to 10
 * pass per-category sums computed by the formula to executeTotal. The formula must therefore be
 * non-null and already able to compute these values. execute registers steps 1 to 3 as mandatory
 * and steps 4 to 10 as optional.
 */
package ch.ewv.taxstatement.report;

import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

//
// total taxes
//
public class TaxStatementReportTaxStatementCase01 extends TaxStatementReportCase {
	
	/**
	 * The bound passed with the formula to executeEqual in step 2; how it is applied is decided
	 * inside executeEqual.
	 */
	public static final Double LIMIT = 400.00;
	
// 1 total tax
	
	protected TaxStatementReportResultStep execute01(Document doc, Properties lang, TaxStatementReportFormula formula) 
	throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Steps 1 to 3 pass true as the fourth argument and steps 4 to 10 pass false. The flag's
		// effect is decided inside executeTotal.
		return executeTotal(1, getStepDescription(lang, 1), getStepCondition(lang, 1), true, 
				TaxStatementReportTaxStatementData.getTotalTaxValue(doc));
	}
	
// 2 total calculated
	
	protected TaxStatementReportResultStep execute02(Document doc, Properties lang, TaxStatementReportFormula formula) 
	throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// The document's declared total is compared with the total the formula recomputes.
		return executeEqual(2, getStepDescription(lang, 2), getStepCondition(lang, 2), true, 
				TaxStatementReportTaxStatementData.getTotalTaxValue(doc), formula.calcTotalTaxValue(), formula, LIMIT);
	}
	
// 3 total round
	
	protected TaxStatementReportResultStep execute03(Document doc, Properties lang, TaxStatementReportFormula formula) 
	throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Rounding is checked on the value read from the document, not on the computed one.
		return executeRound(3, getStepDescription(lang, 3), getStepCondition(lang, 3), true, TaxStatementReportTaxStatementData.getTotalTaxValue(doc));
	}
	
// 4 taxvalueA
	
	protected TaxStatementReportResultStep execute04(Document doc, Properties lang, TaxStatementReportFormula formula) 
	throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// From here on, each step checks a value computed by the formula rather than one read from
		// the document.
		return executeTotal(4, getStepDescription(lang, 4), getStepCondition(lang, 4), false, formula.calcTaxValueA());
	}
	
// 5 taxvalueB
	
	protected TaxStatementReportResultStep execute05(Document doc, Properties lang, TaxStatementReportFormula formula) 
	throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		return executeTotal(5, getStepDescription(lang, 5), getStepCondition(lang, 5), false, formula.calcTaxValueB());
	}
	
// 6 taxvalueDA1
	
	protected TaxStatementReportResultStep execute06(Document doc, Properties lang, TaxStatementReportFormula formula) 
	throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		return executeTotal(6, getStepDescription(lang, 6), getStepCondition(lang, 6), false, formula.calcTaxValueDA1());
	}
	
// 7 taxvalueUSA
	
	protected TaxStatementReportResultStep execute07(Document doc, Properties lang, TaxStatementReportFormula formula) 
	throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		return executeTotal(7, getStepDescription(lang, 7), getStepCondition(lang, 7), false, formula.calcTaxValueUSA());
	}
	
// 8 taxvalueCoinBullion
	
	protected TaxStatementReportResultStep execute08(Document doc, Properties lang, TaxStatementReportFormula formula) 
	throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		return executeTotal(8, getStepDescription(lang, 8), getStepCondition(lang, 8), false, formula.calcTaxValueCoinBullion());
	}
	
// 9 taxvalueToken
	
	protected TaxStatementReportResultStep execute09(Document doc, Properties lang, TaxStatementReportFormula formula) 
	throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		return executeTotal(9, getStepDescription(lang, 9), getStepCondition(lang, 9), false, formula.calcTaxValueToken());
	}
	
// 10 taxvalueOther
	
	protected TaxStatementReportResultStep execute10(Document doc, Properties lang, TaxStatementReportFormula formula) 
	throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		return executeTotal(10, getStepDescription(lang, 10), getStepCondition(lang, 10), false, formula.calcTaxValueOther());
	}
	
	@Override
	public TaxStatementReportResultCase execute(Document doc, byte[] xml, Properties lang, TaxStatementReportFormula formula) 
	throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		final TaxStatementReportResultCase cs = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(), getCaseGroup(lang), getCaseName(lang), getCaseDescription(lang));
		// Row 0 is a placeholder, so that row n belongs to step n. Rows 1 to 3 expect OK in both
		// positions, and rows 4 to 10 hold only nulls, which go to addStepResultOptional.
		final TaxStatementReportResult[][] ok = { new TaxStatementReportResult[] { },
		                                          new TaxStatementReportResult[] { TaxStatementReportResult.OK, TaxStatementReportResult.OK },
		                                          new TaxStatementReportResult[] { TaxStatementReportResult.OK, TaxStatementReportResult.OK },
		                                          new TaxStatementReportResult[] { TaxStatementReportResult.OK, TaxStatementReportResult.OK },
		                                          new TaxStatementReportResult[] { null, null },
		                                          new TaxStatementReportResult[] { null, null },
		                                          new TaxStatementReportResult[] { null, null },
		                                          new TaxStatementReportResult[] { null, null },
		                                          new TaxStatementReportResult[] { null, null },
		                                          new TaxStatementReportResult[] { null, null },
		                                          new TaxStatementReportResult[] { null, null } };
		// Steps are executed and added in step-number order, so each step's position in the result
		// case matches its number.
		cs.addStepResultMandatory(ok[1], execute01(doc, lang, formula));
		cs.addStepResultMandatory(ok[2], execute02(doc, lang, formula));
		cs.addStepResultMandatory(ok[3], execute03(doc, lang, formula));
		// Steps 4 to 10 go in as optional, with null expectations.
		cs.addStepResultOptional(ok[4], execute04(doc, lang, formula));
		cs.addStepResultOptional(ok[5], execute05(doc, lang, formula));
		cs.addStepResultOptional(ok[6], execute06(doc, lang, formula));
		cs.addStepResultOptional(ok[7], execute07(doc, lang, formula));
		cs.addStepResultOptional(ok[8], execute08(doc, lang, formula));
		cs.addStepResultOptional(ok[9], execute09(doc, lang, formula));
		cs.addStepResultOptional(ok[10], execute10(doc, lang, formula));
		return cs;
	}
	
	public TaxStatementReportTaxStatementCase01() {
		// Registers the case under group "TAX_STATEMENT_CASE" with id 1.
		super("TAX_STATEMENT_CASE", 1);
	}
	
}
