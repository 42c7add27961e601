/*
 * Overview settings that turn off the totalTaxValueAB and totalTaxValueDA1USA totals and turn on
 * totalGrossRevenueDA1USA. None of the three reads a system property, so the results cannot be
 * changed at runtime.
 */
package ch.ewv.taxstatement.pdf.bcv;

import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOverview;

/**
 * Swiss tax statement pdf.
 *
 */
public class TaxStatementBCVOverview extends TaxStatementSSKOverview
{
    // ==========================================================================
    public final static boolean TOTAL_TAX_VALUE_AB       = false;
    public final static boolean TOTAL_TAX_VALUE_DA1USA   = false;
    public final static boolean TOTAL_GROSS_REVENUE_DA1USA = true;
    
    // ==========================================================================
    // total
    // ==========================================================================
    /**
     * total tax value ab.
     */
    @Override
    protected boolean totalTaxValueAB()
    {
        // Fixed false; changing the output requires changing the constant.
        return TOTAL_TAX_VALUE_AB;
    }
    
    /**
     * total tax value da1usa.
     */
    @Override
    protected boolean totalTaxValueDA1USA()
    {
        return TOTAL_TAX_VALUE_DA1USA;
    }
    
    /**
     * total gross revenue da1usa.
     */
    @Override
    protected boolean totalGrossRevenueDA1USA()
    {
        // The only one of the three overrides that returns true.
        return TOTAL_GROSS_REVENUE_DA1USA;
    }
    
    // ==========================================================================
}
