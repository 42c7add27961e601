/*
 * Shifts columns three to five of the crypto section by offsetX(). It also supplies the category,
 * extended, decimal and VNISIN settings, each taken from TaxStatementXTR unless the system
 * property of the same name is present.
 */
package ch.ewv.taxstatement.pdf.xtr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCrypto;

public class TaxStatementXTRCrypto extends TaxStatementSSKCrypto {
    public final static int COL3 = 433;
    public final static int COL4 = 438;
    public final static int COL5 = 535;

    /*
     * Properties
     */

    protected int col3() {
        // With offsetX() at 0 the three columns sit at 433, 438 and 535; with 15 they move to 448,
        // 453 and 550.
        return COL3 + offsetX();
    }

    protected int col4() {
        return COL4 + offsetX();
    }

    protected int col5() {
        return COL5 + offsetX();
    }

    protected boolean category() {
        return (System.getProperty("category") != null ? TaxStatementPDFProperty.CATEGORY : TaxStatementXTR.CATEGORY);
    }

    protected boolean extended() {
        return (System.getProperty("extended") != null ? TaxStatementPDFProperty.EXTENDED : TaxStatementXTR.EXTENDED);
    }

    protected int unitPriceDecimal() {
        // Yields 6 by default here, whereas TaxStatementXTRLayout defaults the same setting to 3.
        return (System.getProperty("unitPriceDecimal") != null ? TaxStatementPDFProperty.UNIT_PRICE_DECIMAL : TaxStatementXTR.UNIT_PRICE_DECIMAL);
    }

    protected String vnisin() {
        return (System.getProperty("vnisin") != null ? TaxStatementPDFProperty.VNISIN : TaxStatementXTR.VNISIN);
    }
}
