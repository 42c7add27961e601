/*
 * Layout whose ssk() is fixed to false regardless of any "ssk" system property; all other settings
 * are inherited unchanged.
 */
package ch.ewv.taxstatement.pdf.bcv;

import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;

/**
 * Swiss tax statement pdf.
 *
 */
public class TaxStatementBCVLayout extends TaxStatementSSKLayout
{
    // ==========================================================================
    public final static boolean SSK = false;
    
    // ==========================================================================
    /**
     * ssk.
     */
    @Override
    protected boolean ssk()
    {
        return SSK;
    }
    
    // ==========================================================================
}
