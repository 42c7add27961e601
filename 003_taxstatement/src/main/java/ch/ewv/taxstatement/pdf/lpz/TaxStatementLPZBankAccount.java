/*
 * Bank account section variant that takes its exchange rate precision from configuration when the
 * "exchangeRateDecimal" system property is set, else uses 7 decimal places.
 */
package ch.ewv.taxstatement.pdf.lpz;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKBankAccount;

public class TaxStatementLPZBankAccount extends TaxStatementSSKBankAccount {

    protected int exchangeRateDecimal() {
        return System.getProperty("exchangeRateDecimal") != null ? TaxStatementPDFProperty.EXCHANGE_RATE_DECIMAL : 7;
    }

}
