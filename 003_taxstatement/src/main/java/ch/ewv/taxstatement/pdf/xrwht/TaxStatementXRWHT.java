/*
 * Configures a report variant by deciding which sections are enabled and supplying the objects
 * that build them. Each is* toggle checks only whether a JVM system property of the matching name
 * exists. When it exists, with any value, the answer comes from the matching
 * TaxStatementPDFProperty field. Otherwise it comes from this class's own constant. The section
 * factories consult those toggles and return this package's subclasses, or null when a section is
 * off.
 */
package ch.ewv.taxstatement.pdf.xrwht;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKBankAccount;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOverview;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKSecurity;
import ch.ewv.taxstatement.pdf.xr.TaxStatementXR;

public class TaxStatementXRWHT extends TaxStatementXR
{
    /**
     * Defaults used when no system property of the matching name is set: bank accounts,
     * non-recoverable items, securities with withholding tax and tax reclaims are on, and the
     * others are off.
     */
    public static final boolean BANK_ACCOUNT                = true;
    public static final boolean CRYPTO                      = false;
    public static final boolean EXPENSE                     = false;
    public static final boolean LIABILITY                   = false;
    public static final boolean NON_RECOVERABLE             = true;
    public static final boolean OTHER                       = false;
    public static final boolean SECURITY                    = true;
    public static final boolean SECURITY_WITH_WITHHOLDING_TAX      = true;
    public static final boolean SECURITY_WITHOUT_WITHHOLDING_TAX   = false;
    public static final boolean TAX_RECLAIM                 = true;

    @Override
    protected boolean isBankAccount()
    {
        // Only presence matters, so -DbankAccount=false still selects
        // TaxStatementPDFProperty.BANK_ACCOUNT; the property's text is never parsed.
        return System.getProperty("bankAccount") != null ? TaxStatementPDFProperty.BANK_ACCOUNT : BANK_ACCOUNT;
    }

    @Override
    protected boolean isCrypto()
    {
        return System.getProperty("crypto") != null ? TaxStatementPDFProperty.CRYPTO : CRYPTO;
    }

    @Override
    protected boolean isExpense()
    {
        return System.getProperty("expense") != null ? TaxStatementPDFProperty.EXPENSE : EXPENSE;
    }

    @Override
    protected boolean isLiability()
    {
        return System.getProperty("liability") != null ? TaxStatementPDFProperty.LIABILITY : LIABILITY;
    }

    @Override
    protected boolean isNonRecoverable()
    {
        return System.getProperty("nonRecoverable") != null ? TaxStatementPDFProperty.NON_RECOVERABLE : NON_RECOVERABLE;
    }

    @Override
    protected boolean isOther()
    {
        return System.getProperty("other") != null ? TaxStatementPDFProperty.OTHER : OTHER;
    }

    @Override
    protected boolean isSecurity()
    {
        return System.getProperty("security") != null ? TaxStatementPDFProperty.SECURITY : SECURITY;
    }

    @Override
    protected boolean isSecurityWithHoldingTax()
    {
        return System.getProperty("securityWithHoldingTax") != null ? TaxStatementPDFProperty.SECURITY_WITH_HOLDING_TAX : SECURITY_WITH_WITHHOLDING_TAX;
    }

    @Override
    protected boolean isSecurityWithOutHoldingTax()
    {
        return System.getProperty("securityWithoutHoldingTax") != null ? TaxStatementPDFProperty.SECURITY_WITHOUT_HOLDING_TAX : SECURITY_WITHOUT_WITHHOLDING_TAX;
    }

    @Override
    protected boolean isTaxReclaim()
    {
        return System.getProperty("taxReclaim") != null ? TaxStatementPDFProperty.TAX_RECLAIM : TAX_RECLAIM;
    }

    @Override
    protected TaxStatementSSKBankAccount bankAccount()
    {
        // Returns null when bank accounts are disabled, so callers of bankAccount() must cope with
        // a missing section; the subclass built here adds the withholding-tax-claim toggle.
        return this.isBankAccount() ? new TaxStatementXRWHTBankAccount() : null;
    }

    @Override
    protected TaxStatementSSKLayout layout()
    {
        // isLayout() and isOverview() are inherited, not overridden here, so whether these two
        // sections appear is decided by the superclass.
        return this.isLayout() ? new TaxStatementXRWHTLayout() : null;
    }

    @Override
    protected TaxStatementSSKOverview overview()
    {
        return this.isOverview() ? new TaxStatementXRWHTOverview() : null;
    }

    @Override
    protected TaxStatementSSKSecurity security()
    {
        // Uses the isSecurity() toggle above, so with its default of true and no security property
        // set, a TaxStatementXRWHTSecurity is built.
        return this.isSecurity() ? new TaxStatementXRWHTSecurity() : null;
    }
}
