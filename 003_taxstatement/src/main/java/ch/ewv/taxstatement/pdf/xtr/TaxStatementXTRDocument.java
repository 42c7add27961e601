package ch.ewv.taxstatement.pdf.xtr;

import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKDocument;

/**
 * Adds nothing to the SSK document. TaxStatementXTR never creates it because DOCUMENT is false.
 */
public class TaxStatementXTRDocument extends TaxStatementSSKDocument {
}
