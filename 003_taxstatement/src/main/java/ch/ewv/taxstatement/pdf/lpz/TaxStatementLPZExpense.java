/*
 * Expense section variant that uses the configured exchange rate precision when the
 * "exchangeRateDecimal" system property exists, otherwise 7 decimal places.
 */
package ch.ewv.taxstatement.pdf.lpz;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKExpense;

public class TaxStatementLPZExpense extends TaxStatementSSKExpense {

    protected int exchangeRateDecimal() {
        return System.getProperty("exchangeRateDecimal") != null ? TaxStatementPDFProperty.EXCHANGE_RATE_DECIMAL : 7;
    }

}
