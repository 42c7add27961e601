/*
 * Places columns three to five of the non-recoverable section at 367, 372 and 460, which is
 * narrower than the 433, 438 and 535 used by crypto and other. It takes category, extended,
 * decimal and vnisin settings from TaxStatementTR unless their system properties are set.
 */
package ch.ewv.taxstatement.pdf.tr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKNonRecoverable;

public class TaxStatementTRNonRecoverable extends TaxStatementSSKNonRecoverable {

	public static final int COL3 = 367;
	public static final int COL4 = 372;
	public static final int COL5 = 460;

	/**
	 * For example, an offsetX() of 10 gives 377, 382 and 470.
	 */
	protected int col3() {
		return COL3 + offsetX();
	}

	protected int col4() {
		return COL4 + offsetX();
	}

	protected int col5() {
		return COL5 + offsetX();
	}

	protected boolean category() {
		return (System.getProperty("category") != null) ?
			TaxStatementPDFProperty.CATEGORY :
			TaxStatementTR.CATEGORY;
	}

	protected boolean extended() {
		return (System.getProperty("extended") != null) ?
			TaxStatementPDFProperty.EXTENDED :
			TaxStatementTR.EXTENDED;
	}

	protected int unitPriceDecimal() {
		return (System.getProperty("unitPriceDecimal") != null) ?
			TaxStatementPDFProperty.UNIT_PRICE_DECIMAL :
			TaxStatementTR.UNIT_PRICE_DECIMAL;
	}

	protected String vnisin() {
		return (System.getProperty("vnisin") != null) ?
			TaxStatementPDFProperty.VNISIN :
			TaxStatementTR.VNISIN;
	}

}
