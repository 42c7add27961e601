/*
 * Adapts the SSK other-income page for XTR output with its own column positions and the same
 * defaults as the other XTR pages: category and extended on, six unit-price decimals and vnisin
 * "true", unless a system property defers to TaxStatementPDFProperty.
 */
package ch.ewv.taxstatement.pdf.xtr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOther;

public class TaxStatementXTROther extends TaxStatementSSKOther {

	/**
	 * Column x positions shared with the XTR security page; col3 sits five units left of col4.
	 */
	public static final int COL3 = 433;
	public static final int COL4 = 438;
	public static final int COL5 = 535;

	@Override
	protected int col3() {
		return COL3 + offsetX();
	}

	@Override
	protected int col4() {
		return COL4 + offsetX();
	}

	@Override
	protected int col5() {
		return COL5 + offsetX();
	}

	@Override
	protected boolean category() {
		return System.getProperty("category") != null ? TaxStatementPDFProperty.CATEGORY : true;
	}

	@Override
	protected boolean extended() {
		return System.getProperty("extended") != null ? TaxStatementPDFProperty.EXTENDED : true;
	}

	@Override
	protected int unitPriceDecimal() {
		return System.getProperty("unitPriceDecimal") != null ? TaxStatementPDFProperty.UNIT_PRICE_DECIMAL : 6;
	}

	@Override
	protected String vnisin() {
		return System.getProperty("vnisin") != null ? TaxStatementPDFProperty.VNISIN : "true";
	}

}
