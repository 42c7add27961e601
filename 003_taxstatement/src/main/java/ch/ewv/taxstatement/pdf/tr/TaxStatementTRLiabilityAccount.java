/*
 * Uses the same column 167, count 60, extended and IBAN rules as the bank-account section, applied
 * to the liability-account section.
 */
package ch.ewv.taxstatement.pdf.tr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLiabilityAccount;

public class TaxStatementTRLiabilityAccount extends TaxStatementSSKLiabilityAccount {

	public static final int COL2 = 167;

	public static final int NMAX = 60;

	/**
	 * 167 plus offsetX(), for example 187 with an offset of 20.
	 */
	protected int col2() {
		return COL2 + offsetX();
	}

	protected int nmax() {
		return NMAX;
	}

	protected boolean extended() {
		return (System.getProperty("extended") != null) ?
			TaxStatementPDFProperty.EXTENDED :
			TaxStatementTR.EXTENDED;
	}

	protected String iban() {
		return (System.getProperty("iban") != null) ?
			TaxStatementPDFProperty.IBAN :
			TaxStatementTR.IBAN;
	}

}
