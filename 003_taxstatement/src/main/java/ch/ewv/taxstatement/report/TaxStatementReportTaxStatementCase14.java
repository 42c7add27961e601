/*
 * Runs check case 14 of the TAX_STATEMENT_CASE group on the securities data, centred on the total
 * from getTotalGrossRevenueConversion. execute runs five steps in order, built by the inherited
 * executeExist, executeCount, executeTotal, executeEqual and executeRound helpers. Each result is
 * registered with its row of the expected-result table, steps 1 and 2 as optional and steps 3 to 5
 * as mandatory. No step here has logic of its own.
 */
package ch.ewv.taxstatement.report;

import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class TaxStatementReportTaxStatementCase14 extends TaxStatementReportCase {

  /**
   * Constructor
   */
  public TaxStatementReportTaxStatementCase14() {
    super("TAX_STATEMENT_CASE", 14);
  }

  protected TaxStatementReportResultStep execute01(final Document doc, final Properties lang, final TaxStatementReportFormula formula) 
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    // Step 1 takes no filter flag from execute and always passes false to executeExist.
    return executeExist(1, getStepDescription(lang, 1), getStepCondition(lang, 1), false, TaxStatementReportSecurityData.getTotalTaxValue(doc));
  }

  protected TaxStatementReportResultStep execute02(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) 
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    return executeCount(2, getStepDescription(lang, 2), getStepCondition(lang, 2), filter, TaxStatementReportSecurityData.getSecurityCount(doc));
  }

  protected TaxStatementReportResultStep execute03(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) 
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    return executeTotal(3, getStepDescription(lang, 3), getStepCondition(lang, 3), filter, TaxStatementReportSecurityData.getTotalGrossRevenueConversion(doc));
  }

  protected TaxStatementReportResultStep execute04(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) 
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    // The document total is handed to executeEqual together with
    // formula.calcTotalSecurityGrossRevenueConversion and the formula itself, with no limit
    // argument, unlike step 4 of case 15.
    return executeEqual(4, getStepDescription(lang, 4), getStepCondition(lang, 4), filter, TaxStatementReportSecurityData.getTotalGrossRevenueConversion(doc), formula.calcTotalSecurityGrossRevenueConversion(), formula);
  }

  protected TaxStatementReportResultStep execute05(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) 
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    return executeRound(5, getStepDescription(lang, 5), getStepCondition(lang, 5), filter, TaxStatementReportSecurityData.getTotalGrossRevenueConversion(doc));
  }

  @Override
  public TaxStatementReportResultCase execute(final Document doc, final byte[] xml, final Properties lang, final TaxStatementReportFormula formula) 
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    final TaxStatementReportResultCase cs = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(), getCaseGroup(lang), getCaseName(lang), getCaseDescription(lang));
    // Row n holds the expected results for step n, leaving row 0 empty. Rows 2 and 4, the count
    // and equality steps, differ from the others by holding ERROR in their second position.
    final TaxStatementReportResult[][] ok = new TaxStatementReportResult[][] {
      {},
      {TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
      {null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK},
      {null, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
      {null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK},
      {null, TaxStatementReportResult.OK, TaxStatementReportResult.OK}
    };
    cs.addStepResultOptional(ok[1], execute01(doc, lang, formula));
    // Step 2 is filtered only when both a total tax value exists and the security count is
    // positive.
    cs.addStepResultOptional(ok[2], execute02(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
    cs.addStepResultMandatory(ok[3], execute03(doc, lang, formula, TaxStatementReportSecurityData.getTotalGrossRevenueConversion(doc) != null));
    // Step 4 is filtered on the security count alone, while steps 3 and 5 are filtered on the
    // conversion total being present.
    cs.addStepResultMandatory(ok[4], execute04(doc, lang, formula, TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
    cs.addStepResultMandatory(ok[5], execute05(doc, lang, formula, TaxStatementReportSecurityData.getTotalGrossRevenueConversion(doc) != null));
    return cs;
  }

}
