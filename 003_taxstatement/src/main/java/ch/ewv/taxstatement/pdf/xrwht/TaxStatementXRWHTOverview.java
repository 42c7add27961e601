/*
 * Chooses which totals and sub-blocks the inherited overview page shows for this variant. Each
 * method returns the matching TaxStatementPDFProperty field once a system property named like the
 * method exists, whatever its text. Otherwise it returns the class constant. A single -D flag
 * therefore swaps one default for the global setting without affecting any of the other toggles.
 */
package ch.ewv.taxstatement.pdf.xrwht;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.xr.TaxStatementXROverview;

public class TaxStatementXRWHTOverview extends TaxStatementXROverview
{
    /**
     * Defaults: the DA1USA block, the undefined-item header and the lump-sum credit,
     * non-recoverable and recoverable tax totals are on; crypto, expense, liability, other, the
     * overall total and every tax-value total are off.
     */
    public static final boolean OVERVIEW_CRYPTO                    = false;
    public static final boolean OVERVIEW_DA1USA                    = true;
    public static final boolean OVERVIEW_EXPENSE                   = false;
    public static final boolean OVERVIEW_LIABILITY                 = false;
    public static final boolean OVERVIEW_OTHER                     = false;
    public static final boolean OVERVIEW_TOTAL                     = false;
    public static final boolean OVERVIEW_TOTAL_TAX_VALUE           = false;
    public static final boolean OVERVIEW_UNDEFINED_HEADER          = true;
    public static final boolean TOTAL_GROSS_REVENUE_B              = false;
    public static final boolean TOTAL_LUMP_SUM_TAX_CREDIT_AMOUNT   = true;
    public static final boolean TOTAL_NON_RECOVERABLE_TAX_AMOUNT   = true;
    public static final boolean TOTAL_RECOVERABLE_TAX_AMOUNT       = true;
    public static final boolean TOTAL_TAX_VALUE                    = false;
    public static final boolean TOTAL_TAX_VALUE_AB                 = false;
    public static final boolean TOTAL_TAX_VALUE_DA1USA             = false;

    @Override
    protected boolean overviewCrypto()
    {
        // Example: with -DoverviewCrypto set, the result is
        // TaxStatementPDFProperty.OVERVIEW_CRYPTO; without it, the result is false.
        return System.getProperty("overviewCrypto") != null ? TaxStatementPDFProperty.OVERVIEW_CRYPTO : OVERVIEW_CRYPTO;
    }

    @Override
    protected boolean overviewDA1USA()
    {
        return System.getProperty("overviewDA1USA") != null ? TaxStatementPDFProperty.OVERVIEW_DA1USA : OVERVIEW_DA1USA;
    }

    @Override
    protected boolean overviewExpense()
    {
        return System.getProperty("overviewExpense") != null ? TaxStatementPDFProperty.OVERVIEW_EXPENSE : OVERVIEW_EXPENSE;
    }

    @Override
    protected boolean overviewLiability()
    {
        return System.getProperty("overviewLiability") != null ? TaxStatementPDFProperty.OVERVIEW_LIABILITY : OVERVIEW_LIABILITY;
    }

    @Override
    protected boolean overviewOther()
    {
        return System.getProperty("overviewOther") != null ? TaxStatementPDFProperty.OVERVIEW_OTHER : OVERVIEW_OTHER;
    }

    @Override
    protected boolean overviewTotal()
    {
        return System.getProperty("overviewTotal") != null ? TaxStatementPDFProperty.OVERVIEW_TOTAL : OVERVIEW_TOTAL;
    }

    @Override
    protected boolean overviewUndefinedHeader()
    {
        // Enabled by default, so the header for undefined entries stays unless the
        // overviewUndefinedHeader property is present and the shared property field is false.
        return System.getProperty("overviewUndefinedHeader") != null ? TaxStatementPDFProperty.OVERVIEW_UNDEFINED_HEADER : OVERVIEW_UNDEFINED_HEADER;
    }

    @Override
    protected boolean totalGrossRevenueB()
    {
        return System.getProperty("totalGrossRevenueB") != null ? TaxStatementPDFProperty.TOTAL_GROSS_REVENUE_B : TOTAL_GROSS_REVENUE_B;
    }

    @Override
    protected boolean totalLumpSumTaxCreditAmount()
    {
        // This and the next two tax-amount totals default to true, unlike the tax-value totals
        // that follow, which default to false.
        return System.getProperty("totalLumpSumTaxCreditAmount") != null ? TaxStatementPDFProperty.TOTAL_LUMP_SUM_TAX_CREDIT_AMOUNT : TOTAL_LUMP_SUM_TAX_CREDIT_AMOUNT;
    }

    @Override
    protected boolean totalNonRecoverableTaxAmount()
    {
        return System.getProperty("totalNonRecoverableTaxAmount") != null ? TaxStatementPDFProperty.TOTAL_NON_RECOVERABLE_TAX_AMOUNT : TOTAL_NON_RECOVERABLE_TAX_AMOUNT;
    }

    @Override
    protected boolean totalRecoverableTaxAmount()
    {
        return System.getProperty("totalRecoverableTaxAmount") != null ? TaxStatementPDFProperty.TOTAL_RECOVERABLE_TAX_AMOUNT : TOTAL_RECOVERABLE_TAX_AMOUNT;
    }

    @Override
    protected boolean totalTaxValue()
    {
        // totalTaxValue, totalTaxValueAB and totalTaxValueDA1USA each check their own property
        // name, so enabling one does not enable the others.
        return System.getProperty("totalTaxValue") != null ? TaxStatementPDFProperty.TOTAL_TAX_VALUE : TOTAL_TAX_VALUE;
    }

    @Override
    protected boolean totalTaxValueAB()
    {
        return System.getProperty("totalTaxValueAB") != null ? TaxStatementPDFProperty.TOTAL_TAX_VALUE_AB : TOTAL_TAX_VALUE_AB;
    }

    @Override
    protected boolean totalTaxValueDA1USA()
    {
        return System.getProperty("totalTaxValueDA1USA") != null ? TaxStatementPDFProperty.TOTAL_TAX_VALUE_DA1USA : TOTAL_TAX_VALUE_DA1USA;
    }
}
