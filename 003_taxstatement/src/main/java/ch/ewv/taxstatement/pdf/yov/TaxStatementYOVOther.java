/*
 * Other-items section that answers headerYear() and vnisin() from the shared TaxStatementYOV
 * constants, false and "strong".
 */
package ch.ewv.taxstatement.pdf.yov;

import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOther;

public class TaxStatementYOVOther extends TaxStatementSSKOther {

    @Override
    protected boolean headerYear() {
        return TaxStatementYOV.HEADER_YEAR;
    }

    @Override
    protected String vnisin() {
        return TaxStatementYOV.VNISIN;
    }
}
