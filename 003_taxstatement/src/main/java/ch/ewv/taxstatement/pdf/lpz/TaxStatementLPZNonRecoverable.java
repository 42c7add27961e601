/*
 * Non-recoverable section variant that places columns three to five at 367, 372 and 460 plus
 * offsetX(), left of the positions the crypto, other and security variants use. Its decimal
 * precisions are configurable.
 */
package ch.ewv.taxstatement.pdf.lpz;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKNonRecoverable;

public class TaxStatementLPZNonRecoverable extends TaxStatementSSKNonRecoverable {

    public static final int COL3 = 367;
    public static final int COL4 = 372;
    public static final int COL5 = 460;

    /**
     * With an offsetX() of 0 the columns sit at 367, 372 and 460, and any offset shifts all three
     * by the same amount.
     */
    protected int col3() {
        return COL3 + offsetX();
    }

    protected int col4() {
        return COL4 + offsetX();
    }

    protected int col5() {
        return COL5 + offsetX();
    }

    /**
     * Each precision getter checks its own property name, so setting only "quantityDecimalMax"
     * leaves both exchange rates and unit prices at 7.
     */
    protected int exchangeRateDecimal() {
        return System.getProperty("exchangeRateDecimal") != null ? TaxStatementPDFProperty.EXCHANGE_RATE_DECIMAL : 7;
    }

    protected int quantityDecimalMax() {
        return System.getProperty("quantityDecimalMax") != null ? TaxStatementPDFProperty.QUANTITY_DECIMAL_MAX : 6;
    }

    protected int unitPriceDecimalMax() {
        return System.getProperty("unitPriceDecimalMax") != null ? TaxStatementPDFProperty.UNIT_PRICE_DECIMAL_MAX : 7;
    }

}
