/*
 * Checks a tax statement's gross revenue A, its cantonal variant and its withholding tax claim
 * against values recomputed by the formula object, as fourteen numbered steps run in a fixed order
 * by execute. Most steps hand a document value, read by TaxStatementReportSecurityData, to helpers
 * inherited from TaxStatementReportCase. Step 10 compares the withholding tax claim with a
 * four-way outcome. Steps 12–14 work on the formula's positive and negative IUP parts of gross
 * revenue A, and step 14 tests whether the document total equals the full sum reduced by the
 * negative part. Each result is added to one TaxStatementReportResultCase as optional or mandatory
 * with its row of three results.
 */
package ch.ewv.taxstatement.report;

import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class TaxStatementReportTaxStatementCase10
  extends TaxStatementReportCase
{
  /**
   * Passed only to step 4's executeEqual. Step 7 calls the overload without it.
   */
  public static final Double LIMIT = Double.valueOf(50.0D);
  
  protected TaxStatementReportResultStep execute01(Document doc, Properties lang, TaxStatementReportFormula formula)
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    return executeExist(Integer.valueOf(1), getStepDescription(lang, 1), getStepCondition(lang, 1), false, TaxStatementReportSecurityData.getTotalTaxValue(doc));
  }
  
  protected TaxStatementReportResultStep execute02(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    return executeCount(Integer.valueOf(2), getStepDescription(lang, 2), getStepCondition(lang, 2), filter, TaxStatementReportSecurityData.getSecurityCount(doc));
  }
  
  protected TaxStatementReportResultStep execute03(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    // Steps 3–5 all read gross revenue A from the document, step 4 against the formula's
    // recomputed sum.
    return executeTotal(Integer.valueOf(3), getStepDescription(lang, 3), getStepCondition(lang, 3), filter, TaxStatementReportSecurityData.getTotalGrossRevenueA(doc));
  }
  
  protected TaxStatementReportResultStep execute04(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    return executeEqual(Integer.valueOf(4), getStepDescription(lang, 4), getStepCondition(lang, 4), filter, TaxStatementReportSecurityData.getTotalGrossRevenueA(doc), formula.calcTotalSecurityGrossRevenueA(), formula, LIMIT);
  }
  
  protected TaxStatementReportResultStep execute05(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    return executeRound(Integer.valueOf(5), getStepDescription(lang, 5), getStepCondition(lang, 5), filter, TaxStatementReportSecurityData.getTotalGrossRevenueA(doc));
  }
  
  protected TaxStatementReportResultStep execute06(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    // Steps 6–8 repeat the pattern of steps 3–5 for the cantonal gross revenue A value.
    return executeTotal(Integer.valueOf(6), getStepDescription(lang, 6), getStepCondition(lang, 6), filter, TaxStatementReportSecurityData.getTotalGrossRevenueACanton(doc));
  }
  
  protected TaxStatementReportResultStep execute07(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    return executeEqual(Integer.valueOf(7), getStepDescription(lang, 7), getStepCondition(lang, 7), filter, TaxStatementReportSecurityData.getTotalGrossRevenueACanton(doc), formula.calcTotalSecurityGrossRevenueACanton(), formula);
  }
  
  protected TaxStatementReportResultStep execute08(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    return executeRound(Integer.valueOf(8), getStepDescription(lang, 8), getStepCondition(lang, 8), filter, TaxStatementReportSecurityData.getTotalGrossRevenueACanton(doc));
  }
  
  protected TaxStatementReportResultStep execute09(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    // Steps 9–11 cover the withholding tax claim, and step 10 replaces the generic comparison with
    // the method below.
    return executeTotal(Integer.valueOf(9), getStepDescription(lang, 9), getStepCondition(lang, 9), filter, TaxStatementReportSecurityData.getTotalWithHoldingTaxClaim(doc));
  }
  
  protected TaxStatementReportResultStep execute10(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
    TaxStatementReportResultStep step = new TaxStatementReportResultStep(Integer.valueOf(10), getStepDescription(lang, 10), getStepCondition(lang, 10));
    // The document value is compared with the formula's recomputed claim, and either may be null.
    Double total = TaxStatementReportSecurityData.getTotalWithHoldingTaxClaim(doc);
    Double calc = formula.calcTotalSecurityWithHoldingTaxClaim();
    if ((total == null) || (calc == null)) {
      // A stated total with nothing computed to compare it against is only noted, not failed.
      if (total != null)
      {
        // The reason reads "<total> <NOTEQUAL> <UNDEFINED>", so the stated amount still appears in
        // the report.
        entity.setResult(TaxStatementReportResult.IGNORE).setReason(String.format("%1$,.2f", new Object[] { total }) + " " + TaxStatementReportOperator.NOTEQUAL + " " + TaxStatementReportOperator.UNDEFINED);
      }
      else
      {
        // Also reached when only calc exists, so a missing document total never yields ERROR here.
        entity.setResult(filter ? TaxStatementReportResult.OK : TaxStatementReportResult.IGNORE);
      }
    }
    else if (String.format("%1$,.2f", new Object[] { total }).equals(String.format("%1$,.2f", new Object[] { calc }))) {
      // An exact two-decimal match in the default locale, for example "1,234.56" on both sides, is
      // recorded as a remark, not a reason.
      entity.setResult(TaxStatementReportResult.OK).setRemark(String.format("%1$,.2f", new Object[] { total }));
    } else if (TaxStatementReportUtil.approximately(total, calc).booleanValue()) {
      // The utility's approximation is tested before the formula's, so a pair accepted by both
      // counts as OK.
      entity.setResult(TaxStatementReportResult.OK).setReason(String.format("%1$,.2f", new Object[] { total }) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", new Object[] { calc }));
    } else if (formula.approximately(total, calc).booleanValue()) {
      // A pair rejected by the utility test but accepted by formula.approximately is downgraded to
      // IGNORE rather than failed.
      entity.setResult(TaxStatementReportResult.IGNORE).setReason(String.format("%1$,.2f", new Object[] { total }) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", new Object[] { calc }));
    } else {
      // Only values that pass none of the three tests become ERROR, with reason "<total>
      // <NOTEQUAL> <calc>".
      entity.setResult(TaxStatementReportResult.ERROR).setReason(String.format("%1$,.2f", new Object[] { total }) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", new Object[] { calc }));
    }
    step.addEntity(entity);
    return step;
  }
  
  protected TaxStatementReportResultStep execute11(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    return executeRound(Integer.valueOf(11), getStepDescription(lang, 11), getStepCondition(lang, 11), filter, TaxStatementReportSecurityData.getTotalWithHoldingTaxClaim(doc));
  }
  
  protected TaxStatementReportResultStep execute12(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    // Step 12 totals the positive IUP part with executeTotal, while step 13 passes the negative
    // part to executeTotalNull.
    return executeTotal(Integer.valueOf(12), getStepDescription(lang, 12), getStepCondition(lang, 12), filter, formula.calcTotalSecurityGrossRevenueAIUPPositive());
  }
  
  protected TaxStatementReportResultStep execute13(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    return executeTotalNull(Integer.valueOf(13), getStepDescription(lang, 13), getStepCondition(lang, 13), filter, formula.calcTotalSecurityGrossRevenueAIUPNegative());
  }
  
  protected TaxStatementReportResultStep execute14(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
    TaxStatementReportResultStep step = new TaxStatementReportResultStep(Integer.valueOf(14), getStepDescription(lang, 14), getStepCondition(lang, 14));
    Double total = TaxStatementReportSecurityData.getTotalGrossRevenueA(doc);
    Double calc = formula.calcTotalSecurityGrossRevenueA();
    // The negative IUP part is expected to be below zero, and it is added, not subtracted, in the
    // tests below.
    Double iup = formula.calcTotalSecurityGrossRevenueAIUPNegative();
    // The check runs only with a positive calc and a strictly negative iup. Otherwise the result
    // depends only on filter: OK when true, IGNORE when false.
    if ((total == null) || (calc == null) || !(calc.doubleValue() > 0.0D) || (iup == null) || !(iup.doubleValue() < 0.0D))
    {
      entity.setResult(filter ? TaxStatementReportResult.OK : TaxStatementReportResult.IGNORE);
    }
    else if (String.format("%1$,.2f", new Object[] { total }).equals(String.format("%1$,.2f", new Object[] { calc })))
    {
      // A total matching the full recomputed sum is correct and is recorded as a remark.
      entity.setResult(TaxStatementReportResult.OK).setRemark(String.format("%1$,.2f", new Object[] { total }));
    }
    else if (TaxStatementReportUtil.approximately(total, calc).booleanValue())
    {
      entity.setResult(TaxStatementReportResult.OK).setReason(String.format("%1$,.2f", new Object[] { total }) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", new Object[] { calc }));
    }
    else if (String.format("%1$,.2f", new Object[] { TaxStatementReportUtil.nvl(total, Double.valueOf(0.0D)) }).equals(String.format("%1$,.2f", new Object[] { Double.valueOf(calc.doubleValue() + iup.doubleValue()) })))
    {
      // The total had the negative part already subtracted. For example, with calc 1,000.00, iup
      // -250.00 and total 750.00, both sides render "750.00", and the reason reads "750.00 <EQUAL>
      // 1,000.00 - 250.00", where -iup turns the amount positive for display.
      entity.setResult(TaxStatementReportResult.ERROR).setReason(String.format("%1$,.2f", new Object[] { TaxStatementReportUtil.nvl(total, Double.valueOf(0.0D)) }) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", new Object[] { calc }) + " - " + String.format("%1$,.2f", new Object[] { Double.valueOf(-iup.doubleValue()) }));
    }
    else if (TaxStatementReportUtil.approximately(total, Double.valueOf(calc.doubleValue() + iup.doubleValue())).booleanValue())
    {
      // Reached only when the total is not close to calc itself, so closeness to the full sum
      // takes precedence.
      entity.setResult(TaxStatementReportResult.ERROR).setReason(String.format("%1$,.2f", new Object[] { TaxStatementReportUtil.nvl(total, Double.valueOf(0.0D)) }) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", new Object[] { calc }) + " - " + String.format("%1$,.2f", new Object[] { Double.valueOf(-iup.doubleValue()) }));
    }
    else
    {
      // Any other total is not flagged by this step; steps 4 and 5 cover a mismatch with calc.
      entity.setResult(TaxStatementReportResult.OK).setRemark(String.format("%1$,.2f", new Object[] { total }));
    }
    step.addEntity(entity);
    return step;
  }
  
  @Override
  public TaxStatementReportResultCase execute(Document doc, byte[] xml, Properties lang, TaxStatementReportFormula formula)
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    TaxStatementReportResultCase cs = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(), getCaseGroup(lang), getCaseName(lang), getCaseDescription(lang));
    // Fifteen rows, with row i used for step i and an empty row 0. Only step 1's row starts with
    // ERROR.
    TaxStatementReportResult[][] ok = {new TaxStatementReportResult[0], { TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, { null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK }, { null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, { null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK }, { null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, { null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, { null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK }, { null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, { null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, { null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK }, { null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, { null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK }, { null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK }, { null, TaxStatementReportResult.OK, TaxStatementReportResult.OK } };
    cs.addStepResultOptional(ok[1], execute01(doc, lang, formula));
    cs.addStepResultOptional(ok[2], execute02(doc, lang, formula, (TaxStatementReportSecurityData.getTotalTaxValue(doc) != null) && (TaxStatementReportSecurityData.getSecurityCount(doc) > 0)));
    // Unlike steps 5 and 6, step 3 also requires at least one security before its filter is true.
    cs.addStepResultMandatory(ok[3], execute03(doc, lang, formula, (TaxStatementReportSecurityData.getTotalGrossRevenueA(doc) != null) && (TaxStatementReportSecurityData.getSecurityCount(doc) > 0)));
    cs.addStepResultMandatory(ok[4], execute04(doc, lang, formula, TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
    cs.addStepResultMandatory(ok[5], execute05(doc, lang, formula, TaxStatementReportSecurityData.getTotalGrossRevenueA(doc) != null));
    cs.addStepResultOptional(ok[6], execute06(doc, lang, formula, TaxStatementReportSecurityData.getTotalGrossRevenueACanton(doc) != null));
    cs.addStepResultMandatory(ok[7], execute07(doc, lang, formula, (TaxStatementReportSecurityData.getSecurityCount(doc) > 0) && (TaxStatementReportSecurityData.getTotalGrossRevenueACanton(doc) != null)));
    cs.addStepResultMandatory(ok[8], execute08(doc, lang, formula, TaxStatementReportSecurityData.getTotalGrossRevenueACanton(doc) != null));
    cs.addStepResultMandatory(ok[9], execute09(doc, lang, formula, TaxStatementReportSecurityData.getTotalWithHoldingTaxClaim(doc) != null));
    // Step 10's filter depends on the security count alone, although the method itself reads the
    // claim total and the recomputed claim.
    cs.addStepResultMandatory(ok[10], execute10(doc, lang, formula, TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
    cs.addStepResultMandatory(ok[11], execute11(doc, lang, formula, TaxStatementReportSecurityData.getTotalWithHoldingTaxClaim(doc) != null));
    cs.addStepResultOptional(ok[12], execute12(doc, lang, formula, (TaxStatementReportSecurityData.getSecurityCount(doc) > 0) && (formula.calcTotalSecurityGrossRevenueAIUPPositive() != null)));
    cs.addStepResultMandatory(ok[13], execute13(doc, lang, formula, TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
    // The filter is true only when the negative IUP part exists. Steps 1, 2, 6 and 12 are added as
    // optional and the rest as mandatory.
    cs.addStepResultMandatory(ok[14], execute14(doc, lang, formula, formula.calcTotalSecurityGrossRevenueAIUPNegative() != null));
    return cs;
  }
  
  public TaxStatementReportTaxStatementCase10()
  {
    // Same group key as case 9, with the number 10 separating this check.
    super("TAX_STATEMENT_CASE", 10);
  }
}
