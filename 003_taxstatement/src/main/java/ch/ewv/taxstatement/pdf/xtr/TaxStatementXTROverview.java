/*
 * Turns extended mode on for the XTR overview page unless an extended system property defers to
 * TaxStatementPDFProperty.
 */
package ch.ewv.taxstatement.pdf.xtr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOverview;

public class TaxStatementXTROverview extends TaxStatementSSKOverview {

	@Override
	protected boolean extended() {
		return System.getProperty("extended") != null ? TaxStatementPDFProperty.EXTENDED : true;
	}

}
