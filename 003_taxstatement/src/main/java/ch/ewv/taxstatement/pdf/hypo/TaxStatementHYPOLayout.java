/*
 * Layout variant that centers the page bar code and returns false from ssk(), both from fixed
 * constants rather than from configuration.
 */
package ch.ewv.taxstatement.pdf.hypo;

import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;

public class TaxStatementHYPOLayout extends TaxStatementSSKLayout {

    public static final String PAGE_BAR_CODE_ALIGN = "CENTER";

    public static final boolean SSK = false;

    protected String pageBarCodeAlign() {
        return PAGE_BAR_CODE_ALIGN;
    }

    protected boolean ssk() {
        return SSK;
    }

}
