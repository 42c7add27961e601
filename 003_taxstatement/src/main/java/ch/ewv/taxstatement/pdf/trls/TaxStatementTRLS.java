/*
 * Statement variant that decides, section by section, what prints and supplies its own layout and
 * overview classes. Every is...() check follows one rule: if the system property named in it
 * exists, the result is the shared TaxStatementPDFProperty value, otherwise the constant declared
 * here. Securities get two extra switches, split by withholding tax, besides the general security
 * switch.
 */
package ch.ewv.taxstatement.pdf.trls;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOverview;
import ch.ewv.taxstatement.pdf.tr.TaxStatementTR;

/**
 * Statement variant that prints the other section but hides non-recoverable, crypto, tax reclaim
 * and securities without withholding tax by default. Securities with withholding tax print.
 */
public class TaxStatementTRLS extends TaxStatementTR {

	// false means do not print
	
	public static final boolean BANK_ACCOUNT=true;
	/**
	 * Defaults used when the matching system property is absent.
	 */
	public static final boolean CRYPTO=false;
	public static final boolean EXPENSE=true;
	public static final boolean LIABILITY=true;
	public static final boolean NON_RECOVERABLE=false;
	public static final boolean OTHER=true;
	public static final boolean SECURITY=true;
	public static final boolean SECURITY_WITH_WITHHOLDING_TAX=true;
	public static final boolean SECURITY_WITHOUT_WITHHOLDING_TAX=false;
	public static final boolean TAX_RECLAIM=false;

	public TaxStatementTRLS() {
		super();
	}

	@Override
	protected boolean isBankAccount() {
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
		// Non-recoverable defaults off here while the trfa variant prints it; a nonRecoverable
		// property with any value switches to TaxStatementPDFProperty.NON_RECOVERABLE.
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
	protected boolean isSecurityWithHoldingTax() {
		// Reads the key securityWithHoldingTax, spelled differently from the
		// securityWithoutHoldingTax key below, so each must be set under that exact name to take
		// effect.
		return System.getProperty("securityWithHoldingTax")!=null?TaxStatementPDFProperty.SECURITY_WITH_HOLDING_TAX:SECURITY_WITH_WITHHOLDING_TAX;
	}

	@Override
	protected boolean isSecurityWithOutHoldingTax() {
		return System.getProperty("securityWithoutHoldingTax")!=null?TaxStatementPDFProperty.SECURITY_WITHOUT_HOLDING_TAX:SECURITY_WITHOUT_WITHHOLDING_TAX;
	}

	@Override
	protected boolean isTaxReclaim() {
		return System.getProperty("taxReclaim")!=null?TaxStatementPDFProperty.TAX_RECLAIM:TAX_RECLAIM;
	}

	/**
	 * Each call builds a new TaxStatementTRLSLayout, or returns null when isLayout() is false;
	 * overview() does the same with isOverview().
	 */
	@Override
	protected TaxStatementSSKLayout layout() {
		return isLayout()?new TaxStatementTRLSLayout():null;
	}

	@Override
	protected TaxStatementSSKOverview overview() {
		return isOverview()?new TaxStatementTRLSOverview():null;
	}

}
