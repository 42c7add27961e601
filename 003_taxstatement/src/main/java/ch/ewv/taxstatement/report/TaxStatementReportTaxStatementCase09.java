/*
 * Checks a tax statement's total security tax value against values recomputed by the formula
 * object, as seven numbered steps run in a fixed order by execute. Steps 1–5 pass either the
 * document total read by TaxStatementReportSecurityData or the security count to helpers inherited
 * from TaxStatementReportCase. Step 4 also passes the formula's recomputed sum and LIMIT. Step 6
 * totals the formula's "other" tax value, and step 7 tests whether the document total equals the
 * recomputed sum plus that other value. Each step's result is added to one
 * TaxStatementReportResultCase as optional or mandatory, together with a row of three results that
 * execute keeps per step.
 */
package ch.ewv.taxstatement.report;

import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class TaxStatementReportTaxStatementCase09
  extends TaxStatementReportCase
{
  /**
   * Passed as the last argument of the step 4 executeEqual call; case 10 passes its own value of
   * 50 at the same place.
   */
  public static final Double LIMIT = Double.valueOf(400.0D);
  
  protected TaxStatementReportResultStep execute01(Document doc, Properties lang, TaxStatementReportFormula formula)
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    // Step 1 is always called with filter false, unlike every later step, whose filter is derived
    // from the document in execute.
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
    return executeTotal(Integer.valueOf(3), getStepDescription(lang, 3), getStepCondition(lang, 3), filter, TaxStatementReportSecurityData.getTotalTaxValue(doc));
  }
  
  protected TaxStatementReportResultStep execute04(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    return executeEqual(Integer.valueOf(4), getStepDescription(lang, 4), getStepCondition(lang, 4), filter, TaxStatementReportSecurityData.getTotalTaxValue(doc), formula.calcTotalSecurityTaxValue(), formula, LIMIT);
  }
  
  protected TaxStatementReportResultStep execute05(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    return executeRound(Integer.valueOf(5), getStepDescription(lang, 5), getStepCondition(lang, 5), filter, TaxStatementReportSecurityData.getTotalTaxValue(doc));
  }
  
  protected TaxStatementReportResultStep execute06(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    // The value comes from the formula object rather than the document, so this step does not
    // depend on what the document states.
    return executeTotal(Integer.valueOf(6), getStepDescription(lang, 6), getStepCondition(lang, 6), filter, formula.calcTotalSecurityTaxValueOther());
  }
  
  protected TaxStatementReportResultStep execute07(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
    TaxStatementReportResultStep step = new TaxStatementReportResultStep(Integer.valueOf(7), getStepDescription(lang, 7), getStepCondition(lang, 7));
    // All three inputs are read fresh here, so this step does not rely on values gathered by the
    // earlier steps.
    Double total = TaxStatementReportSecurityData.getTotalTaxValue(doc);
    Double calc = formula.calcTotalSecurityTaxValue();
    Double other = formula.calcTotalSecurityTaxValueOther();
    // The comparison only makes sense when both recomputed parts are strictly positive. If any
    // value is missing, or either part is zero or negative, the result depends only on filter: OK
    // when filter is true, IGNORE otherwise.
    if ((total == null) || (calc == null) || !(calc.doubleValue() > 0.0D) || (other == null) || !(other.doubleValue() > 0.0D))
    {
      entity.setResult(filter ? TaxStatementReportResult.OK : TaxStatementReportResult.IGNORE);
    }
    else if (String.format("%1$,.2f", new Object[] { TaxStatementReportUtil.nvl(total, Double.valueOf(0.0D)) }).equals(String.format("%1$,.2f", new Object[] { calc })))
    {
      // Matching is done on "%,.2f" strings in the default locale, so 1234.564 and 1234.5649 both
      // render as "1,234.56" and count as equal.
      entity.setResult(TaxStatementReportResult.OK);
    }
    else if (TaxStatementReportUtil.approximately(total, calc).booleanValue())
    {
      entity.setResult(TaxStatementReportResult.OK);
    }
    else if (String.format("%1$,.2f", new Object[] { TaxStatementReportUtil.nvl(total, Double.valueOf(0.0D)) }).equals(String.format("%1$,.2f", new Object[] { Double.valueOf(calc.doubleValue() + other.doubleValue()) })))
    {
      // The total wrongly includes the other value. For example, with calc 1,200.00, other 300.00
      // and total 1,500.00, both sides render "1,500.00", and the reason reads "1,500.00 <EQUAL>
      // 1,200.00 + 300.00".
      entity.setResult(TaxStatementReportResult.ERROR).setReason(String.format("%1$,.2f", new Object[] { TaxStatementReportUtil.nvl(total, Double.valueOf(0.0D)) }) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", new Object[] { calc }) + " + " + String.format("%1$,.2f", new Object[] { other }));
    }
    else if (TaxStatementReportUtil.approximately(total, Double.valueOf(calc.doubleValue() + other.doubleValue())).booleanValue())
    {
      // Reached only when the total is neither equal nor approximately equal to calc on its own,
      // so a match against calc always wins over this one.
      entity.setResult(TaxStatementReportResult.ERROR).setReason(String.format("%1$,.2f", new Object[] { TaxStatementReportUtil.nvl(total, Double.valueOf(0.0D)) }) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", new Object[] { calc }) + " + " + String.format("%1$,.2f", new Object[] { other }));
    }
    else
    {
      // A total that matches neither calc nor calc plus other is not flagged here; other steps
      // cover such a mismatch.
      entity.setResult(TaxStatementReportResult.OK);
    }
    step.addEntity(entity);
    return step;
  }
  
  @Override
  public TaxStatementReportResultCase execute(Document doc, byte[] xml, Properties lang, TaxStatementReportFormula formula)
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    TaxStatementReportResultCase cs = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(), getCaseGroup(lang), getCaseName(lang), getCaseDescription(lang));
    // Row i belongs to step i, and the leading empty row lets the index equal the step number.
    // Only step 1's row starts with ERROR, while every other row starts with null.
    TaxStatementReportResult[][] ok = {new TaxStatementReportResult[0], { TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, { null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK }, { null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, { null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK }, { null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, { null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK }, { null, TaxStatementReportResult.OK, TaxStatementReportResult.OK } };
    cs.addStepResultOptional(ok[1], execute01(doc, lang, formula));
    // The filter is true only when the document has a total tax value and at least one security.
    // Steps 1, 2 and 6 are added as optional and all others as mandatory.
    cs.addStepResultOptional(ok[2], execute02(doc, lang, formula, (TaxStatementReportSecurityData.getTotalTaxValue(doc) != null) && (TaxStatementReportSecurityData.getSecurityCount(doc) > 0)));
    cs.addStepResultMandatory(ok[3], execute03(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null));
    cs.addStepResultMandatory(ok[4], execute04(doc, lang, formula, TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
    cs.addStepResultMandatory(ok[5], execute05(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null));
    cs.addStepResultOptional(ok[6], execute06(doc, lang, formula, (TaxStatementReportSecurityData.getSecurityCount(doc) > 0) && (formula.calcTotalSecurityTaxValueOther() != null)));
    // Step 7's filter only checks that the other value exists. The method itself re-checks total,
    // calc and sign before comparing.
    cs.addStepResultMandatory(ok[7], execute07(doc, lang, formula, formula.calcTotalSecurityTaxValueOther() != null));
    return cs;
  }
  
  public TaxStatementReportTaxStatementCase09()
  {
    // Passes the same group key as case 10 with the number 9, which is what separates the two
    // checks.
    super("TAX_STATEMENT_CASE", 9);
  }
}
