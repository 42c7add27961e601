/*
 * Overrides only extended(): it returns TaxStatementXTR.EXTENDED unless an "extended" system
 * property exists, in which case TaxStatementPDFProperty.EXTENDED decides.
 */
package ch.ewv.taxstatement.pdf.xtr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCover;

public class TaxStatementXTRCover extends TaxStatementSSKCover {

    /*
     * Properties
     */

    protected boolean extended() {
        return (System.getProperty("extended") != null ? TaxStatementPDFProperty.EXTENDED : TaxStatementXTR.EXTENDED);
    }
}
