/*
 * Adapts the SSK tax reclaim page for XTR output, keeping inherited columns but defaulting
 * category and extended on, unit prices to six decimals and vnisin to "true".
 */
package ch.ewv.taxstatement.pdf.xtr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKTaxReclaim;

public class TaxStatementXTRTaxReclaim extends TaxStatementSSKTaxReclaim {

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
		// Six decimals apply unless unitPriceDecimal is set as a system property.
		return System.getProperty("unitPriceDecimal") != null ? TaxStatementPDFProperty.UNIT_PRICE_DECIMAL : 6;
	}

	@Override
	protected String vnisin() {
		return System.getProperty("vnisin") != null ? TaxStatementPDFProperty.VNISIN : "true";
	}

}
