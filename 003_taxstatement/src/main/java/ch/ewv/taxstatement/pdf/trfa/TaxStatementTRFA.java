/*
 * Statement variant that picks which sections print and which layout and overview classes draw the
 * title and summary. Each is...() check returns the shared TaxStatementPDFProperty value when the
 * system property of the given name exists, whatever its text, and this class's constant
 * otherwise. With no properties set, crypto, other and tax reclaim stay hidden while the rest
 * print.
 */
package ch.ewv.taxstatement.pdf.trfa;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOverview;
import ch.ewv.taxstatement.pdf.tr.TaxStatementTR;

public class TaxStatementTRFA extends TaxStatementTR {

	// false means do not print
	
	public static final boolean BANK_ACCOUNT=true;
	public static final boolean CRYPTO=false;
	public static final boolean EXPENSE=true;
	public static final boolean LIABILITY=true;
	public static final boolean NON_RECOVERABLE=true;
	public static final boolean OTHER=false;
	public static final boolean SECURITY=true;
	public static final boolean TAX_RECLAIM=false;

	public TaxStatementTRFA() {
		super();
	}

	@Override
	protected boolean isBankAccount() {
		// Only the presence of the bankAccount property counts, so bankAccount=false still yields
		// TaxStatementPDFProperty.BANK_ACCOUNT, not false.
		return System.getProperty("bankAccount")!=null?TaxStatementPDFProperty.BANK_ACCOUNT:BANK_ACCOUNT;
	}

	@Override
	protected boolean isCrypto() {
		return System.getProperty("crypto")!=null?TaxStatementPDFProperty.CRYPTO:CRYPTO;
	}
	
	@Override
	protected boolean isExpense() {
		return System.getProperty("expense")!=null?TaxStatementPDFProperty.EXPENSE:EXPENSE;
	}

	@Override
	protected boolean isLiability() {
		return System.getProperty("liability")!=null?TaxStatementPDFProperty.LIABILITY:LIABILITY;
	}

	@Override
	protected boolean isNonRecoverable() {
		return System.getProperty("nonRecoverable")!=null?TaxStatementPDFProperty.NON_RECOVERABLE:NON_RECOVERABLE;
	}

	@Override
	protected boolean isOther() {
		return System.getProperty("other")!=null?TaxStatementPDFProperty.OTHER:OTHER;
	}

	@Override
	protected boolean isSecurity() {
		return System.getProperty("security")!=null?TaxStatementPDFProperty.SECURITY:SECURITY;
	}

	@Override
	protected boolean isTaxReclaim() {
		return System.getProperty("taxReclaim")!=null?TaxStatementPDFProperty.TAX_RECLAIM:TAX_RECLAIM;
	}

	/**
	 * Returns null when isLayout() is false, so callers get no layout object at all rather than
	 * the parent's; overview() follows the same rule with isOverview().
	 */
	@Override
	protected TaxStatementSSKLayout layout() {
		return isLayout()?new TaxStatementTRFALayout():null;
	}

	@Override
	protected TaxStatementSSKOverview overview() {
		return isOverview()?new TaxStatementTRFAOverview():null;
	}

}
