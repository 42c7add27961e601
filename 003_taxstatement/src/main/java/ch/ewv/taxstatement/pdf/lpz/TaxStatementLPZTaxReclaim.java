/*
 * Tax reclaim section variant that keeps the inherited columns. Its exchange rate, quantity and
 * unit price precisions come from configuration when each matching system property exists, else
 * they are 7, 6 and 7.
 */
package ch.ewv.taxstatement.pdf.lpz;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKTaxReclaim;

public class TaxStatementLPZTaxReclaim extends TaxStatementSSKTaxReclaim {

    protected int exchangeRateDecimal() {
        return System.getProperty("exchangeRateDecimal") != null ? TaxStatementPDFProperty.EXCHANGE_RATE_DECIMAL : 7;
    }

    /**
     * With only "quantityDecimalMax" set, quantities use the configured maximum while the other
     * two precisions keep their defaults.
     */
    protected int quantityDecimalMax() {
        return System.getProperty("quantityDecimalMax") != null ? TaxStatementPDFProperty.QUANTITY_DECIMAL_MAX : 6;
    }

    protected int unitPriceDecimalMax() {
        return System.getProperty("unitPriceDecimalMax") != null ? TaxStatementPDFProperty.UNIT_PRICE_DECIMAL_MAX : 7;
    }

}
