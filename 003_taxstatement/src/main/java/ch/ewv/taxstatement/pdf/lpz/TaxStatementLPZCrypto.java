/*
 * Crypto section variant that places columns three to five at fixed x positions shifted by the
 * inherited offsetX(). It reads each decimal precision from configuration only when the matching
 * system property exists.
 */
package ch.ewv.taxstatement.pdf.lpz;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCrypto;

public class TaxStatementLPZCrypto extends TaxStatementSSKCrypto {

    public static final int COL3 = 433;
    public static final int COL4 = 438;
    public static final int COL5 = 535;

    /**
     * With an offsetX() of 10, col3 lands at 443, col4 at 448 and col5 at 545; the 5-point gap
     * between col3 and col4 holds for any offset.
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

    protected int exchangeRateDecimal() {
        return System.getProperty("exchangeRateDecimal") != null ? TaxStatementPDFProperty.EXCHANGE_RATE_DECIMAL : 7;
    }

    /**
     * Only the presence of the system property matters here and its text is not read, so the
     * default of 6 applies just when the property is absent.
     */
    protected int quantityDecimalMax() {
        return System.getProperty("quantityDecimalMax") != null ? TaxStatementPDFProperty.QUANTITY_DECIMAL_MAX : 6;
    }

    protected int unitPriceDecimalMax() {
        return System.getProperty("unitPriceDecimalMax") != null ? TaxStatementPDFProperty.UNIT_PRICE_DECIMAL_MAX : 7;
    }

}
