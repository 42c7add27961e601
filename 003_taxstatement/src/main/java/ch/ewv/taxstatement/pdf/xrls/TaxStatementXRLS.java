package ch.ewv.taxstatement.pdf.xrls;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOverview;
import ch.ewv.taxstatement.pdf.xr.TaxStatementXR;

/**
 * Custom XRLS.
 */
public class TaxStatementXRLS extends TaxStatementXR
{
    /** Unless otherwise specified, show bank account pages. */
    public static final boolean BANK_ACCOUNT = true;

    /** Unless otherwise specified, do not show crypto reserve pages. */
    public static final boolean CRYPTO = false;

    /** Unless otherwise specified, do not show expense pages. */
    public static final boolean EXPENSE = false;

    /** Unless otherwise specified, do not show liability pages. */
    public static final boolean LIABILITY = false;

    /** Unless otherwise specified, do not show non recoverable tax pages. */
    public static final boolean NON_RECOVERABLE = false;

    /** Unless otherwise specified, show other pages. */
    public static final boolean OTHER = true;

    /** Unless otherwise specified, show security pages. */
    public static final boolean SECURITY = true;

    /** Unless otherwise specified, show security with withholding tax pages. */
    public static final boolean SECURITY_WITH_WITHHOLDING_TAX = true;

    /** Unless otherwise specified, do not show security without withholding tax pages. */
    public static final boolean SECURITY_WITHOUT_WITHHOLDING_TAX = false;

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
        // Same presence rule as the other page switches: setting the property, to any value,
        // selects the shared TaxStatementPDFProperty setting instead of this default.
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
        return (System.getProperty("crypto") != null) ? TaxStatementPDFProperty.CRYPTO : false;
    }

    /**
     * Expense pages.
     * 
     * @return true to show expense pages. Default false.
     */
    @Override
    protected boolean isExpense()
    {
        // Unlike XRFA, XRLS turns expense, liability and non recoverable pages off by default and
        // other pages on.
        return (System.getProperty("expense") != null) ? TaxStatementPDFProperty.EXPENSE : false;
    }

    /**
     * Liability pages.
     * 
     * @return true to show liability pages. Default false.
     */
    @Override
    protected boolean isLiability()
    {
        return (System.getProperty("liability") != null) ? TaxStatementPDFProperty.LIABILITY : false;
    }

    /**
     * Non recoverable pages.
     * 
     * @return true to show non recoverable pages. Default false.
     */
    @Override
    protected boolean isNonRecoverable()
    {
        return (System.getProperty("nonRecoverable") != null) ? TaxStatementPDFProperty.NON_RECOVERABLE : false;
    }

    /**
     * Other pages.
     * 
     * @return true to show other pages. Default true.
     */
    @Override
    protected boolean isOther()
    {
        return (System.getProperty("other") != null) ? TaxStatementPDFProperty.OTHER : true;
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
     * Security with withholding tax pages.
     * 
     * @return true to show security with withholding tax pages. Default true.
     */
    @Override
    protected boolean isSecurityWithHoldingTax()
    {
        // The with- and without-withholding-tax switches read separate properties,
        // "securityWithHoldingTax" and "securityWithoutHoldingTax", so each one is set on its own.
        return (System.getProperty("securityWithHoldingTax") != null) ? TaxStatementPDFProperty.SECURITY_WITH_HOLDING_TAX : true;
    }

    /**
     * Security without withholding tax pages.
     * 
     * @return true to show security without withholding tax pages. Default false.
     */
    @Override
    protected boolean isSecurityWithOutHoldingTax()
    {
        return (System.getProperty("securityWithoutHoldingTax") != null) ? TaxStatementPDFProperty.SECURITY_WITHOUT_HOLDING_TAX : false;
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
     * @return an XRLS layout page generator.
     */
    @Override
    protected TaxStatementSSKLayout layout()
    {
        // Returns null when isLayout() is false; callers must check for null before drawing.
        return (isLayout()) ? new TaxStatementXRLSLayout() : null;
    }

    /**
     * Customized overview.
     * 
     * @return an XRLS overview page generator.
     */
    @Override
    protected TaxStatementSSKOverview overview()
    {
        // Returns null when isOverview() is false.
        return (isOverview()) ? new TaxStatementXRLSOverview() : null;
    }
}
