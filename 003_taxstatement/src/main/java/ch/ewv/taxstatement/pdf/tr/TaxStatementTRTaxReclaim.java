/*
 * Tax reclaim section that keeps the parent's drawing and changes only four option defaults:
 * category and extended on, six unit price decimals and vnisin as the string "true". Setting the
 * named system property to any value switches to the shared TaxStatementPDFProperty value instead.
 */
package ch.ewv.taxstatement.pdf.tr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKTaxReclaim;

public class TaxStatementTRTaxReclaim extends TaxStatementSSKTaxReclaim{

	public TaxStatementTRTaxReclaim() {
		super();
	}
	

	@Override
	protected boolean category() {
		return System.getProperty("category")!=null?TaxStatementPDFProperty.CATEGORY:true;
	}


	@Override
	protected boolean extended() {
		return System.getProperty("extended")!=null?TaxStatementPDFProperty.EXTENDED:true;
	}


	@Override
	protected int unitPriceDecimal() {
		return System.getProperty("unitPriceDecimal")!=null?TaxStatementPDFProperty.UNIT_PRICE_DECIMAL:6;
	}


	@Override
	protected String vnisin() {
		return System.getProperty("vnisin")!=null?TaxStatementPDFProperty.VNISIN:"true";
	}

}
