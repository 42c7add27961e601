/*
 * Security section for this statement family that keeps the parent's drawing and only replaces
 * settings: three column x positions shifted by offsetX(), and four options with their own
 * defaults that apply unless a matching system property is present.
 */
package ch.ewv.taxstatement.pdf.tr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKSecurity;

public class TaxStatementTRSecurity extends TaxStatementSSKSecurity{

	/**
	 * Fixed x positions before the horizontal offset; with offsetX() of 10, col3() returns 443 and
	 * col4() 448.
	 */
	public static final int COL3 = 433;
	public static final int COL4 = 438; 
	public static final int COL5 = 535; 

	public TaxStatementTRSecurity() {
		super();
	}
	
	@Override 
	protected int col3() {
		return COL3+offsetX();
	}

	@Override 
	protected int col4() {
		return COL4+offsetX();
	}

	@Override
	protected int col5() {
		return COL5+offsetX();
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
