/*
 * Crypto section that answers its headerYear() and vnisin() hooks from the shared TaxStatementYOV
 * constants, false and "strong".
 */
package ch.ewv.taxstatement.pdf.yov;

import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCrypto;

public class TaxStatementYOVCrypto extends TaxStatementSSKCrypto {

    @Override
    protected boolean headerYear() {
        return TaxStatementYOV.HEADER_YEAR;
    }

    @Override
    protected String vnisin() {
        return TaxStatementYOV.VNISIN;
    }
}
