/*
 * Narrows the liability account sub-statement. col2 sits at 167 plus offsetX() and nmax() is fixed
 * at 60. extended and iban fall back to true and "strong" unless their system properties are set.
 */
package ch.ewv.taxstatement.pdf.xr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLiabilityAccount;

/**
 * Sub-Financial Statement Liability Account.
 */
public class TaxStatementXRLiabilityAccount extends TaxStatementSSKLiabilityAccount {
  public static final int COL2 = 167;
  public static final int NMAX = 60;

  @Override
  protected int col2() {
    return COL2 + offsetX();
  }

  @Override
  protected int nmax() {
    // Unlike the other getters here, this value cannot be overridden by a system property.
    return NMAX;
  }

  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLiabilityAccount#extended()
   */
  @Override
  protected boolean extended() {
    return (System.getProperty(
        "extended") != null ? TaxStatementPDFProperty.EXTENDED : true);
  }

  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLiabilityAccount#iban()
   */
  @Override
  protected String iban() {
    return (System.getProperty(
        "iban") != null ? TaxStatementPDFProperty.IBAN : "strong");
  }
}
