/*
 * Expense section variant that marks its entries deductible through a fixed true flag.
 */
package ch.ewv.taxstatement.pdf.hypo;

import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKExpense;

public class TaxStatementHYPOExpense extends TaxStatementSSKExpense {

    public static final boolean DEDUCTIBLE = true;

    protected boolean deductible() {
        return DEDUCTIBLE;
    }

}
