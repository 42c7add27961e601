/*
 * Runs check case 15 of the TAX_STATEMENT_CASE group on the expense data of a tax statement, read
 * through TaxStatementReportExpenseData. After the existence and count steps, three triples repeat
 * one pattern on three expense totals: overall (3 to 5), deductible (6 to 8) and cantonal
 * deductible (9 to 11). Each triple has an executeTotal step, an executeEqual step against the
 * matching TaxStatementReportFormula sum, and an executeRound step. execute runs all eleven in
 * order, registering steps 1, 2, 6 and 9 as optional and the rest as mandatory.
 */
package ch.ewv.taxstatement.report;

import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class TaxStatementReportTaxStatementCase15 extends TaxStatementReportCase {

  /**
   * Limit
   */
  public static final Double LIMIT = 50D;

  /**
   * Constructor
   */
  public TaxStatementReportTaxStatementCase15() {
    super("TAX_STATEMENT_CASE", 15);
  }

  protected TaxStatementReportResultStep execute01(final Document doc, final Properties lang, final TaxStatementReportFormula formula) 
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    // Step 1 checks the overall expense total with a fixed false filter, independent of the
    // document.
    return executeExist(1, getStepDescription(lang, 1), getStepCondition(lang, 1), false, TaxStatementReportExpenseData.getTotalExpenses(doc));
  }

  protected TaxStatementReportResultStep execute02(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) 
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    return executeCount(2, getStepDescription(lang, 2), getStepCondition(lang, 2), filter, TaxStatementReportExpenseData.getExpenseCount(doc));
  }

  protected TaxStatementReportResultStep execute03(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) 
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    return executeTotal(3, getStepDescription(lang, 3), getStepCondition(lang, 3), filter, TaxStatementReportExpenseData.getTotalExpenses(doc));
  }

  protected TaxStatementReportResultStep execute04(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) 
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    return executeEqual(4, getStepDescription(lang, 4), getStepCondition(lang, 4), filter, TaxStatementReportExpenseData.getTotalExpenses(doc), formula.calcTotalExpenses(), formula, LIMIT);
  }

  protected TaxStatementReportResultStep execute05(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) 
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    return executeRound(5, getStepDescription(lang, 5), getStepCondition(lang, 5), filter, TaxStatementReportExpenseData.getTotalExpenses(doc));
  }

  protected TaxStatementReportResultStep execute06(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) 
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    // Steps 6, 7 and 8 each call getTotalExpensesDeductible again rather than sharing one value,
    // as execute also does for their filters.
    return executeTotal(6, getStepDescription(lang, 6), getStepCondition(lang, 6), filter, TaxStatementReportExpenseData.getTotalExpensesDeductible(doc));
  }

  protected TaxStatementReportResultStep execute07(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) 
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    return executeEqual(7, getStepDescription(lang, 7), getStepCondition(lang, 7), filter, TaxStatementReportExpenseData.getTotalExpensesDeductible(doc), formula.calcTotalExpensesDeductible(), formula);
  }

  protected TaxStatementReportResultStep execute08(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) 
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    return executeRound(8, getStepDescription(lang, 8), getStepCondition(lang, 8), filter, TaxStatementReportExpenseData.getTotalExpensesDeductible(doc));
  }

  protected TaxStatementReportResultStep execute09(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) 
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    return executeTotal(9, getStepDescription(lang, 9), getStepCondition(lang, 9), filter, TaxStatementReportExpenseData.getTotalExpensesDeductibleCanton(doc));
  }

  protected TaxStatementReportResultStep execute10(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) 
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    return executeEqual(10, getStepDescription(lang, 10), getStepCondition(lang, 10), filter, TaxStatementReportExpenseData.getTotalExpensesDeductibleCanton(doc), formula.calcTotalExpensesDeductibleCanton(), formula);
  }

  protected TaxStatementReportResultStep execute11(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) 
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    return executeRound(11, getStepDescription(lang, 11), getStepCondition(lang, 11), filter, TaxStatementReportExpenseData.getTotalExpensesDeductibleCanton(doc));
  }

  @Override
  public TaxStatementReportResultCase execute(final Document doc, final byte[] xml, final Properties lang, final TaxStatementReportFormula formula) 
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    final TaxStatementReportResultCase cs = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(), getCaseGroup(lang), getCaseName(lang), getCaseDescription(lang));
    // Row n belongs to step n, with row 0 left empty so the indices line up. The count step 2 and
    // the comparison steps 4, 7 and 10 have ERROR in the second position, and all other step rows
    // have OK there. The trailing comma after the last row is legal Java and adds no element, so
    // the array has twelve rows.
    final TaxStatementReportResult[][] ok = new TaxStatementReportResult[][] {
      {},
      {TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
      {null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK},
      {null, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
      {null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK},
      {null, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
      {null, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
      {null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK},
      {null, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
      {null, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
      {null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK},
      {null, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
    };
    cs.addStepResultOptional(ok[1], execute01(doc, lang, formula));
    // Step 2 is filtered only when the expense total exists and at least one expense is counted.
    cs.addStepResultOptional(ok[2], execute02(doc, lang, formula, TaxStatementReportExpenseData.getTotalExpenses(doc) != null && TaxStatementReportExpenseData.getExpenseCount(doc) > 0));
    cs.addStepResultMandatory(ok[3], execute03(doc, lang, formula, TaxStatementReportExpenseData.getTotalExpenses(doc) != null));
    // Step 4 needs only a positive expense count, not the total, to be filtered.
    cs.addStepResultMandatory(ok[4], execute04(doc, lang, formula, TaxStatementReportExpenseData.getExpenseCount(doc) > 0));
    cs.addStepResultMandatory(ok[5], execute05(doc, lang, formula, TaxStatementReportExpenseData.getTotalExpenses(doc) != null));
    // For each subtotal, the total and rounding steps need both the overall expense total and that
    // subtotal, and the comparison step needs a positive expense count plus the subtotal. So a
    // statement without a deductible figure runs steps 6 to 8 unfiltered.
    cs.addStepResultOptional(ok[6], execute06(doc, lang, formula, TaxStatementReportExpenseData.getTotalExpenses(doc) != null && TaxStatementReportExpenseData.getTotalExpensesDeductible(doc) != null));
    cs.addStepResultMandatory(ok[7], execute07(doc, lang, formula, TaxStatementReportExpenseData.getExpenseCount(doc) > 0 && TaxStatementReportExpenseData.getTotalExpensesDeductible(doc) != null));
    cs.addStepResultMandatory(ok[8], execute08(doc, lang, formula, TaxStatementReportExpenseData.getTotalExpenses(doc) != null && TaxStatementReportExpenseData.getTotalExpensesDeductible(doc) != null));
    // Steps 9 to 11 repeat the same filter pattern for the cantonal deductible total, with step 9
    // again optional and steps 10 and 11 mandatory.
    cs.addStepResultOptional(ok[9], execute09(doc, lang, formula, TaxStatementReportExpenseData.getTotalExpenses(doc) != null && TaxStatementReportExpenseData.getTotalExpensesDeductibleCanton(doc) != null));
    cs.addStepResultMandatory(ok[10], execute10(doc, lang, formula, TaxStatementReportExpenseData.getExpenseCount(doc) > 0 && TaxStatementReportExpenseData.getTotalExpensesDeductibleCanton(doc) != null));
    cs.addStepResultMandatory(ok[11], execute11(doc, lang, formula, TaxStatementReportExpenseData.getTotalExpenses(doc) != null && TaxStatementReportExpenseData.getTotalExpensesDeductibleCanton(doc) != null));
    return cs;
  }

}
