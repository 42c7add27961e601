/*
 * Gives the content table the XR defaults: extended() and content() return TaxStatementXR.EXTENDED
 * and CONTENT, or the TaxStatementPDFProperty values once the extended or content property is
 * present.
 */
package ch.ewv.taxstatement.pdf.xr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKContentTable;

public class TaxStatementXRContentTable extends TaxStatementSSKContentTable {

  @Override protected boolean extended() {
    return System.getProperty("extended") != null ? TaxStatementPDFProperty.EXTENDED : TaxStatementXR.EXTENDED;
  }

  @Override protected String content() {
    return System.getProperty("content") != null ? TaxStatementPDFProperty.CONTENT : TaxStatementXR.CONTENT;
  }

}
