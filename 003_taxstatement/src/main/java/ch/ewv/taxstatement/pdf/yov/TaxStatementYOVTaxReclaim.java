/*
 * Tax-reclaim section that answers headerYear() and vnisin() from the shared TaxStatementYOV
 * constants, false and "strong" respectively.
 */
package ch.ewv.taxstatement.pdf.yov;

import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKTaxReclaim;

public class TaxStatementYOVTaxReclaim extends TaxStatementSSKTaxReclaim {

    @Override
    protected boolean headerYear() {
        return TaxStatementYOV.HEADER_YEAR;
    }

    @Override
    protected String vnisin() {
        return TaxStatementYOV.VNISIN;
    }
}
