/*
 * Sets the bank account section layout. Column two starts at 167 plus offsetX(), and nmax()
 * returns 60. extended() and iban() fall back to the TaxStatementXTR defaults unless the matching
 * system property is present.
 */
package ch.ewv.taxstatement.pdf.xtr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKBankAccount;

public class TaxStatementXTRBankAccount extends TaxStatementSSKBankAccount {
    public final static int COL2 = 167;
    public final static int NMAX = 60;

    /*
     * Properties
     */

    protected int col2() {
        // For example, if offsetX() returns 10, column two sits at 177.
        return COL2 + offsetX();
    }

    protected int nmax() {
        return NMAX;
    }

    protected boolean extended() {
        return (System.getProperty("extended") != null ? TaxStatementPDFProperty.EXTENDED : TaxStatementXTR.EXTENDED);
    }

    protected String iban() {
        return (System.getProperty("iban") != null ? TaxStatementPDFProperty.IBAN : TaxStatementXTR.IBAN);
    }
}
