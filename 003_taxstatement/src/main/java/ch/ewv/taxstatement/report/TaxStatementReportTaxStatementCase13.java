/*
 * Runs check case 13 of the TAX_STATEMENT_CASE group on the securities data of a parsed tax
 * statement, centred on the total from getTotalGrossRevenueIUP. execute runs five steps in fixed
 * order, reading values from the Document through TaxStatementReportSecurityData. It registers
 * each result with its row of the expected-result table, steps 1 and 2 as optional and steps 3 to
 * 5 as mandatory. Step 4 alone carries its own logic, comparing the document total with several
 * sums from the supplied TaxStatementReportFormula, while the other steps delegate to inherited
 * helpers.
 */
package ch.ewv.taxstatement.report;

import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class TaxStatementReportTaxStatementCase13 extends TaxStatementReportCase {

  /**
   * Constructor
   */
  public TaxStatementReportTaxStatementCase13() {
    super("TAX_STATEMENT_CASE", 13);
  }

  protected TaxStatementReportResultStep execute01(final Document doc, final Properties lang, final TaxStatementReportFormula formula) 
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    return executeExist(1, getStepDescription(lang, 1), getStepCondition(lang, 1), false, TaxStatementReportSecurityData.getTotalTaxValue(doc));
  }

  protected TaxStatementReportResultStep execute02(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) 
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    return executeCount(2, getStepDescription(lang, 2), getStepCondition(lang, 2), filter, TaxStatementReportSecurityData.getSecurityCount(doc));
  }

  protected TaxStatementReportResultStep execute03(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) 
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    return executeTotal(3, getStepDescription(lang, 3), getStepCondition(lang, 3), filter, TaxStatementReportSecurityData.getTotalGrossRevenueIUP(doc));
  }

  protected TaxStatementReportResultStep execute04(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) 
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
    final TaxStatementReportResultStep step = new TaxStatementReportResultStep(4, getStepDescription(lang, 4), getStepCondition(lang, 4));
    final Double total = TaxStatementReportSecurityData.getTotalGrossRevenueIUP(doc);
    final Double calc = formula.calcTotalSecurityGrossRevenueIUP();
    final Double cnet = formula.calcTotalSecurityGrossRevenueIUPNet();
    final Double calcA = formula.calcTotalSecurityGrossRevenueAIUPPositive();
    final Double calcB = formula.calcTotalSecurityGrossRevenueBIUPPositive();
    // With no document total this branch decides unless the filter is on and the formula gives a
    // positive gross sum or a non-zero net sum. So with a null total an unfiltered run always ends
    // here as IGNORE, while a filtered run ends here as ERROR only when neither formula sum
    // qualifies.
    if (total == null && (calc == null || !(calc > 0) || !filter) && (cnet == null || cnet == 0 || !filter)) {
      entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
    } else if (String.format("%1$,.3f", TaxStatementReportUtil.nvl(total, 0D)).equals(String.format("%1$,.3f", TaxStatementReportUtil.nvl(cnet, 0D)))) {
      entity.setResult(TaxStatementReportResult.OK).setReason(String.format("%1$,.2f", TaxStatementReportUtil.nvl(cnet, 0D)));
    } else if (String.format("%1$,.3f", TaxStatementReportUtil.nvl(total, 0D)).equals(String.format("%1$,.3f", TaxStatementReportUtil.nvl(calc, 0D)))) {
      entity.setResult(TaxStatementReportResult.OK).setReason(String.format("%1$,.2f", TaxStatementReportUtil.nvl(calc, 0D)));
    } else if (TaxStatementReportUtil.approximately(total, cnet, 0.01D)) {
      entity.setResult(TaxStatementReportResult.OK).setReason(String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0D)) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(cnet, 0D)));
    } else if (TaxStatementReportUtil.approximately(total, calc, 0.01D)) {
      entity.setResult(TaxStatementReportResult.OK).setReason(String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0D)) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(calc, 0D)));
    } else if (String.format("%1$,.3f", TaxStatementReportUtil.nvl(total, 0D)).equals(String.format("%1$,.3f", TaxStatementReportUtil.nvl(calcA, 0D) + TaxStatementReportUtil.nvl(calcB, 0D)))) {
      entity.setResult(TaxStatementReportResult.IGNORE).setReason(String.format("%1$,.2f", TaxStatementReportUtil.nvl(calcA, 0D) + TaxStatementReportUtil.nvl(calcB, 0D)));
    } else {
      entity.setResult(filter ? TaxStatementReportResult.WARNING : TaxStatementReportResult.IGNORE).setReason(String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0D)) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(cnet, 0D)));
    }
    step.addEntity(entity);
    return step;
  }

  protected TaxStatementReportResultStep execute05(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) 
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    return executeRound(5, getStepDescription(lang, 5), getStepCondition(lang, 5), filter, TaxStatementReportSecurityData.getTotalGrossRevenueIUP(doc));
  }

  @Override
  public TaxStatementReportResultCase execute(final Document doc, final byte[] xml, final Properties lang, final TaxStatementReportFormula formula) 
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    final TaxStatementReportResultCase cs = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(), getCaseGroup(lang), getCaseName(lang), getCaseDescription(lang));
    // Row n belongs to step n, so row 0 stays empty. Rows 2 and 4 hold ERROR in their second
    // position where the others hold OK, and only row 1 has a non-null first entry.
    final TaxStatementReportResult[][] ok = new TaxStatementReportResult[][] {
      {},
      {TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
      {null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK},
      {null, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
      {null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK},
      {null, TaxStatementReportResult.OK, TaxStatementReportResult.OK}
    };
    cs.addStepResultOptional(ok[1], execute01(doc, lang, formula));
    // Step 2 is filtered only when a total tax value exists and at least one security is counted.
    cs.addStepResultOptional(ok[2], execute02(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
    cs.addStepResultMandatory(ok[3], execute03(doc, lang, formula, TaxStatementReportSecurityData.getTotalGrossRevenueIUP(doc) != null));
    // Step 4 is filtered on a positive security count, not on the total, unlike steps 3 and 5,
    // which require the gross revenue total to be present.
    cs.addStepResultMandatory(ok[4], execute04(doc, lang, formula, TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
    cs.addStepResultMandatory(ok[5], execute05(doc, lang, formula, TaxStatementReportSecurityData.getTotalGrossRevenueIUP(doc) != null));
    return cs;
  }

}
