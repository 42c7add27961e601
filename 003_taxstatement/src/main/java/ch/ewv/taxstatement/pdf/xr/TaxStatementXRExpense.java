/*
 * Changes only extended() of the expense sub-statement: true by default, or
 * TaxStatementPDFProperty.EXTENDED once the "extended" system property is set to any value.
 */
package ch.ewv.taxstatement.pdf.xr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKExpense;

/**
 * Sub-Financial Statement Expense.
 */
public class TaxStatementXRExpense extends TaxStatementSSKExpense {
  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKExpense#extended()
   */
  @Override
  protected boolean extended() {
    return (System.getProperty(
        "extended") != null ? TaxStatementPDFProperty.EXTENDED : true);
  }
}
