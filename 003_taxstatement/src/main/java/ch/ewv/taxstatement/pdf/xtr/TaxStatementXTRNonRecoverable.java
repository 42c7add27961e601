/*
 * Adapts the SSK non-recoverable tax page for XTR output with its own column positions and
 * rendering defaults. Each default reads TaxStatementPDFProperty only when the matching system
 * property is set, whatever its value; otherwise the literal here applies.
 */
package ch.ewv.taxstatement.pdf.xtr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKNonRecoverable;

public class TaxStatementXTRNonRecoverable extends TaxStatementSSKNonRecoverable {

	/**
	 * Base x positions; offsetX() is added on each call, so an offset of 10 puts col3 at 377.
	 */
	public static final int COL3 = 367;
	public static final int COL4 = 372;
	public static final int COL5 = 460;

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
