/*
 * Moves columns 4 and 5 of the securities section to x 443 and 535, each plus the inherited
 * horizontal offset.
 */
package ch.ewv.taxstatement.pdf.dl;

import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKSecurity;

/**
 * Swiss tax statement pdf.
 *
 */
public class TaxStatementDLSecurity extends TaxStatementSSKSecurity
{
    // ==========================================================================
    public final static int COL4 = 443;
    public final static int COL5 = 535;
    
    // ==========================================================================
    /**
     * col4.
     */
    @Override
    protected int col4()
    {
        // A negative offsetX() moves the column left; -5 gives 438 here and 530 for col5.
        return COL4 + offsetX();
    }
    
    /**
     * col5.
     */
    @Override
    protected int col5()
    {
        return COL5 + offsetX();
    }
    
    // ==========================================================================
}
