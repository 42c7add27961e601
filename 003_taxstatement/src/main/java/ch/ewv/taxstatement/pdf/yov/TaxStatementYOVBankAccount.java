/*
 * Bank-account section whose headerYear() hook returns the shared TaxStatementYOV.HEADER_YEAR,
 * which is false.
 */
package ch.ewv.taxstatement.pdf.yov;

import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKBankAccount;

public class TaxStatementYOVBankAccount extends TaxStatementSSKBankAccount {

    @Override
    protected boolean headerYear() {
        return TaxStatementYOV.HEADER_YEAR;
    }
}
