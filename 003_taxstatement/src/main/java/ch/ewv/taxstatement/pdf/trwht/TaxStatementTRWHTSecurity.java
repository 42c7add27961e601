/*
 * Enables the withholding-tax claim for this variant's security section: withHoldingTaxClaim()
 * returns true, or TaxStatementPDFProperty.WITH_HOLDING_TAX_CLAIM once a withHoldingTaxClaim
 * property exists.
 */
package ch.ewv.taxstatement.pdf.trwht;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.tr.TaxStatementTRSecurity;

public class TaxStatementTRWHTSecurity extends TaxStatementTRSecurity {

  public final static boolean WITH_HOLDING_TAX_CLAIM = true;

  @Override protected boolean withHoldingTaxClaim() {
    return System.getProperty("withHoldingTaxClaim") != null ? TaxStatementPDFProperty.WITH_HOLDING_TAX_CLAIM : WITH_HOLDING_TAX_CLAIM;
  }

}
