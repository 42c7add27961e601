/*
 * Summary settings for this variant: each overview...() check returns the shared
 * TaxStatementPDFProperty value when the system property of the same name exists and this class's
 * constant otherwise. With no properties set, crypto, expense, liability, other and the undefined
 * header show, while DA1USA and total stay out of the summary.
 */
package ch.ewv.taxstatement.pdf.trls;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.tr.TaxStatementTROverview;

public class TaxStatementTRLSOverview extends TaxStatementTROverview{

	// false means do not print
	
	public static final boolean OVERVIEW_CRYPTO = true;
	/**
	 * DA1USA and total default off here, the reverse of the trfa overview, while crypto and other
	 * default on.
	 */
	public static final boolean OVERVIEW_DA1USA = false;
	public static final boolean OVERVIEW_EXPENSE = true;
	public static final boolean OVERVIEW_LIABILITY = true;
	public static final boolean OVERVIEW_OTHER = true;
	public static final boolean OVERVIEW_TOTAL = false;
	public static final boolean OVERVIEW_UNDEFINED_HEADER = true;
	
	@Override
	protected boolean overviewCrypto() {
		// Presence alone decides, so overviewCrypto=false still switches to
		// TaxStatementPDFProperty.OVERVIEW_CRYPTO rather than false.
		return System.getProperty("overviewCrypto")!=null?TaxStatementPDFProperty.OVERVIEW_CRYPTO:OVERVIEW_CRYPTO;
	}

	@Override
	protected boolean overviewDA1USA() {
		return System.getProperty("overviewDA1USA")!=null?TaxStatementPDFProperty.OVERVIEW_DA1USA:OVERVIEW_DA1USA;
	}

	@Override
	protected boolean overviewExpense() {
		return System.getProperty("overviewExpense")!=null?TaxStatementPDFProperty.OVERVIEW_EXPENSE:OVERVIEW_EXPENSE;
	}

	@Override
	protected boolean overviewLiability() {
		return System.getProperty("overviewLiability")!=null?TaxStatementPDFProperty.OVERVIEW_LIABILITY:OVERVIEW_LIABILITY;
	}

	@Override
	protected boolean overviewOther() {
		return System.getProperty("overviewOther")!=null?TaxStatementPDFProperty.OVERVIEW_OTHER:OVERVIEW_OTHER;
	}

	@Override
	protected boolean overviewTotal() {
		return System.getProperty("overviewTotal")!=null?TaxStatementPDFProperty.OVERVIEW_TOTAL:OVERVIEW_TOTAL;
	}

	@Override
	protected boolean overviewUndefinedHeader() {
		return System.getProperty("overviewUndefinedHeader")!=null?TaxStatementPDFProperty.OVERVIEW_UNDEFINED_HEADER:OVERVIEW_UNDEFINED_HEADER;
	}

}
