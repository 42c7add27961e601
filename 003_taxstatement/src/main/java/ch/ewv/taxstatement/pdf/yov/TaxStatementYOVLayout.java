/*
 * Layout whose ssk() hook returns false; everything else comes from the inherited layout.
 */
package ch.ewv.taxstatement.pdf.yov;

import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;

public class TaxStatementYOVLayout extends TaxStatementSSKLayout {

    public static final boolean SSK = false;

    @Override
    protected boolean ssk() {
        return SSK;
    }
}
