/*
 * Sets bank account parameters for the XR variant: col2() is 167 shifted by offsetX(), nmax() is a
 * fixed 60, and extended() and iban() take TaxStatementPDFProperty values when their system
 * properties are present, else TaxStatementXR's defaults.
 */
package ch.ewv.taxstatement.pdf.xr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKBankAccount;

public class TaxStatementXRBankAccount extends TaxStatementSSKBankAccount {

  public final static int COL2 = 167;
  public final static int NMAX = 60;

  @Override protected int col2() {
    return COL2+offsetX();
  }

  @Override protected int nmax() {
    return NMAX;
  }

  @Override protected boolean extended() {
    return System.getProperty("extended") != null ? TaxStatementPDFProperty.EXTENDED : TaxStatementXR.EXTENDED;
  }

  @Override protected String iban() {
    return System.getProperty("iban") != null ? TaxStatementPDFProperty.IBAN : TaxStatementXR.IBAN;
  }
  
}
