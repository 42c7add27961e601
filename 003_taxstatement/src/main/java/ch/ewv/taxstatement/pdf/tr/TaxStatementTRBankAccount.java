/*
 * Fixes the second column of the bank-account section to 167 plus offsetX() and caps a count at
 * 60. It takes the extended and IBAN settings from TaxStatementTR unless their system properties
 * are set.
 */
package ch.ewv.taxstatement.pdf.tr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKBankAccount;

public class TaxStatementTRBankAccount extends TaxStatementSSKBankAccount {

	public static final int COL2 = 167;

	public static final int NMAX = 60;

	protected int col2() {
		// With offsetX() of 0 the column is 167; with 10 it is 177.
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

	/**
	 * "iban" set selects the property value, otherwise "strong".
	 */
	protected String iban() {
		return (System.getProperty("iban") != null) ?
			TaxStatementPDFProperty.IBAN :
			TaxStatementTR.IBAN;
	}

}
