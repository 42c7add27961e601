/*
 * Sets columns three to five of the crypto section to 433, 438 and 535, each shifted by offsetX().
 * It reads category, extended, decimal and vnisin settings from TaxStatementTR unless the matching
 * system properties exist.
 */
package ch.ewv.taxstatement.pdf.tr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCrypto;

public class TaxStatementTRCrypto extends TaxStatementSSKCrypto {

	public static final int COL3 = 433;
	public static final int COL4 = 438;
	public static final int COL5 = 535;

	/**
	 * For example, an offsetX() of 20 moves column three to 453.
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

	/**
	 * This shares the "unitPriceDecimal" system property with the layout, so one override changes
	 * both.
	 */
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
