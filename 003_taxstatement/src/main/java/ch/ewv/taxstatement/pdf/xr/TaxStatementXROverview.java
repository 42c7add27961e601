/*
 * Overrides only extended() of the overview section: true by default, or
 * TaxStatementPDFProperty.EXTENDED once the "extended" system property exists.
 */
package ch.ewv.taxstatement.pdf.xr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOverview;

/**
 * Overview.
 */
public class TaxStatementXROverview extends TaxStatementSSKOverview {
  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOverview#extended()
   */
  @Override
  protected boolean extended() {
    return (System.getProperty(
        "extended") != null ? TaxStatementPDFProperty.EXTENDED : true);
  }
}
