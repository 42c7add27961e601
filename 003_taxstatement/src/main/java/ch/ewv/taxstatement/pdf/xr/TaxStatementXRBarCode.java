/*
 * Gives the bar code section TaxStatementXR.EXTENDED as its default, or
 * TaxStatementPDFProperty.EXTENDED once an extended property exists.
 */
package ch.ewv.taxstatement.pdf.xr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKBarCode;

public class TaxStatementXRBarCode extends TaxStatementSSKBarCode {

  @Override protected boolean extended() {
    return System.getProperty("extended") != null ? TaxStatementPDFProperty.EXTENDED : TaxStatementXR.EXTENDED;
  }

}
