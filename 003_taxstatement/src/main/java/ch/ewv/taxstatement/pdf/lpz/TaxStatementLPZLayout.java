/*
 * Layout variant whose ssk flag and decimal precisions come from TaxStatementPDFProperty when the
 * matching system property is present. Otherwise it falls back to false for ssk and to 7, 6 and 7
 * for the exchange rate, quantity and unit price precisions.
 */
package ch.ewv.taxstatement.pdf.lpz;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;

public class TaxStatementLPZLayout extends TaxStatementSSKLayout {

    public static final boolean SSK = false;

    protected boolean ssk() {
        // With "ssk" unset, the answer is false even if the configured flag is true.
        return System.getProperty("ssk") != null ? TaxStatementPDFProperty.SSK : SSK;
    }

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
