/*
 * Liability section whose headerYear() hook returns the shared TaxStatementYOV.HEADER_YEAR, which
 * is false.
 */
package ch.ewv.taxstatement.pdf.yov;

import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLiabilityAccount;

public class TaxStatementYOVLiabilityAccount extends TaxStatementSSKLiabilityAccount {

    @Override
    protected boolean headerYear() {
        return TaxStatementYOV.HEADER_YEAR;
    }
}
