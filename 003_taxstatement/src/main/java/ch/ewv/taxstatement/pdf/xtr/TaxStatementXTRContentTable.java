/*
 * Overrides extended() and content() with one rule. Each returns the TaxStatementXTR default
 * unless the system property of the same name exists, in which case the TaxStatementPDFProperty
 * value is returned.
 */
package ch.ewv.taxstatement.pdf.xtr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKContentTable;

public class TaxStatementXTRContentTable extends TaxStatementSSKContentTable {

    /*
     * Properties
     */

    protected boolean extended() {
        return (System.getProperty("extended") != null ? TaxStatementPDFProperty.EXTENDED : TaxStatementXTR.EXTENDED);
    }

    protected String content() {
        return (System.getProperty("content") != null ? TaxStatementPDFProperty.CONTENT : TaxStatementXTR.CONTENT);
    }
}
