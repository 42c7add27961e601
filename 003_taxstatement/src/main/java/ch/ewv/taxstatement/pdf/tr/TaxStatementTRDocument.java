/*
 * Adds nothing to its base; document() in TaxStatementTR instantiates it.
 */
package ch.ewv.taxstatement.pdf.tr;

import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKDocument;

public class TaxStatementTRDocument extends TaxStatementSSKDocument {

}
