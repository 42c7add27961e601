/*
 * Securities section that takes headerYear() and vnisin() from TaxStatementYOV, so changing those
 * constants changes every section that reads them.
 */
package ch.ewv.taxstatement.pdf.yov;

import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKSecurity;

public class TaxStatementYOVSecurity extends TaxStatementSSKSecurity {

    @Override
    protected boolean headerYear() {
        return TaxStatementYOV.HEADER_YEAR;
    }

    @Override
    protected String vnisin() {
        return TaxStatementYOV.VNISIN;
    }
}
