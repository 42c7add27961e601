/*
 * Static accessors for numeric attributes of the root taxStatement element of a parsed statement.
 * Each one passes an absolute XPath naming a single attribute to
 * TaxStatementReportUtil.getValueNumber and returns its Double unchanged. There is no state, so
 * calls may come in any order.
 */
package ch.ewv.taxstatement.report;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

public class TaxStatementReportTaxStatementData {

  public static Double getTotalTaxValue(final Document doc) throws XPathExpressionException {
    return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/@totalTaxValue");
  }

  /**
   * Revenue totals come in pairs, a plain attribute and one with a Canton suffix, for both A and
   * B, and each member of a pair is read independently.
   */
  public static Double getTotalGrossRevenueA(final Document doc) throws XPathExpressionException {
    return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/@totalGrossRevenueA");
  }

  public static Double getTotalGrossRevenueACanton(final Document doc) throws XPathExpressionException {
    return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/@totalGrossRevenueACanton");
  }

  public static Double getTotalGrossRevenueB(final Document doc) throws XPathExpressionException {
    return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/@totalGrossRevenueB");
  }

  public static Double getTotalGrossRevenueBCanton(final Document doc) throws XPathExpressionException {
    return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/@totalGrossRevenueBCanton");
  }

  public static Double getTotalWithHoldingTaxClaim(final Document doc) throws XPathExpressionException {
    return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/@totalWithHoldingTaxClaim");
  }

}
