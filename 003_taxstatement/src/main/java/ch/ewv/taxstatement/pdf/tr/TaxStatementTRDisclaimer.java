/*
 * Lets the disclaimer section take its extended setting from TaxStatementTR unless "extended" is
 * set.
 */
package ch.ewv.taxstatement.pdf.tr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKDisclaimer;

public class TaxStatementTRDisclaimer extends TaxStatementSSKDisclaimer {

	protected boolean extended() {
		return (System.getProperty("extended") != null) ?
			TaxStatementPDFProperty.EXTENDED :
			TaxStatementTR.EXTENDED;
	}

}
