package ch.ewv.taxstatement.pdf.xrfa;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOverview;
import ch.ewv.taxstatement.pdf.xr.TaxStatementXR;

/**
 * Custom XRFA.
 */
public class TaxStatementXRFA extends TaxStatementXR
{
    /** Unless otherwise specified, show bank account pages. */
    public static final boolean BANK_ACCOUNT = true;

    /** Unless otherwise specified, do not show crypto reserve pages. */
    public static final boolean CRYPTO = false;

    /** Unless otherwise specified, show expense pages. */
    public static final boolean EXPENSE = true;

    /** Unless otherwise specified, show liability pages. */
    public static final boolean LIABILITY = true;

    /** Unless otherwise specified, show non recoverable tax pages. */
    public static final boolean NON_RECOVERABLE = true;

    /** Unless otherwise specified, do not show other pages. */
    public static final boolean OTHER = false;

    /** Unless otherwise specified, show security pages. */
    public static final boolean SECURITY = true;

    /** Unless otherwise specified, do not show tax reclaim pages. */
    public static final boolean TAX_RECLAIM = false;

    /**
     * Bank account pages.
     * 
     * @return true to show bank account pages. Default true.
     */
    @Override
    protected boolean isBankAccount()
    {
        // Each page switch follows one rule: the presence of the system property, not its value,
        // selects the shared TaxStatementPDFProperty setting; otherwise this class's default
        // applies.
        return (System.getProperty("bankAccount") != null) ? TaxStatementPDFProperty.BANK_ACCOUNT : true;
    }

    /**
     * Crypto reserve pages.
     * 
     * @return true to show crypto reserve pages. Default false.
     */
    @Override
    protected boolean isCrypto()
    {
        // For XRFA, crypto reserve, other and tax reclaim pages are off by default; bank account,
        // expense, liability, non recoverable and security pages are on.
        return (System.getProperty("crypto") != null) ? TaxStatementPDFProperty.CRYPTO : false;
    }

    /**
     * Expense pages.
     * 
     * @return true to show expense pages. Default true.
     */
    @Override
    protected boolean isExpense()
    {
        return (System.getProperty("expense") != null) ? TaxStatementPDFProperty.EXPENSE : true;
    }

    /**
     * Liability pages.
     * 
     * @return true to show liability pages. Default true.
     */
    @Override
    protected boolean isLiability()
    {
        return (System.getProperty("liability") != null) ? TaxStatementPDFProperty.LIABILITY : true;
    }

    /**
     * Non recoverable pages.
     * 
     * @return true to show non recoverable pages. Default true.
     */
    @Override
    protected boolean isNonRecoverable()
    {
        return (System.getProperty("nonRecoverable") != null) ? TaxStatementPDFProperty.NON_RECOVERABLE : true;
    }

    /**
     * Other pages.
     * 
     * @return true to show other pages. Default false.
     */
    @Override
    protected boolean isOther()
    {
        return (System.getProperty("other") != null) ? TaxStatementPDFProperty.OTHER : false;
    }

    /**
     * Security pages.
     * 
     * @return true to show security pages. Default true.
     */
    @Override
    protected boolean isSecurity()
    {
        return (System.getProperty("security") != null) ? TaxStatementPDFProperty.SECURITY : true;
    }

    /**
     * Tax reclaim pages.
     * 
     * @return true to show tax reclaim pages. Default false.
     */
    @Override
    protected boolean isTaxReclaim()
    {
        return (System.getProperty("taxReclaim") != null) ? TaxStatementPDFProperty.TAX_RECLAIM : false;
    }

    /**
     * Customized layout.
     * 
     * @return an XRFA layout page generator.
     */
    @Override
    protected TaxStatementSSKLayout layout()
    {
        // Returns null when isLayout() is false, so callers must skip the layout in that case;
        // otherwise a new generator is built on every call.
        return (isLayout()) ? new TaxStatementXRFALayout() : null;
    }

    /**
     * Customized overview.
     * 
     * @return an XRFA overview page generator.
     */
    @Override
    protected TaxStatementSSKOverview overview()
    {
        // Same null rule as layout(): no overview generator is returned when isOverview() is
        // false.
        return (isOverview()) ? new TaxStatementXRFAOverview() : null;
    }
}
