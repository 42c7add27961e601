/*
 * Enables the withholding-tax claim for this variant's bank account section: withHoldingTaxClaim()
 * returns true, or TaxStatementPDFProperty.WITH_HOLDING_TAX_CLAIM once a withHoldingTaxClaim
 * property exists.
 */
package ch.ewv.taxstatement.pdf.trwht;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.tr.TaxStatementTRBankAccount;

public class TaxStatementTRWHTBankAccount extends TaxStatementTRBankAccount {

  public final static boolean WITH_HOLDING_TAX_CLAIM = true;

  @Override protected boolean withHoldingTaxClaim() {
    return System.getProperty("withHoldingTaxClaim") != null ? TaxStatementPDFProperty.WITH_HOLDING_TAX_CLAIM : WITH_HOLDING_TAX_CLAIM;
  }

}
