/*
 * Statement variant that supplies its own crypto, layout, other and security section objects, each
 * created only when the matching is-check allows it. Tax reclaim is off by default and, when
 * enabled, uses the base TaxStatementSSKTaxReclaim class. The tax reclaim check uses the same rule
 * as the layout getters: the presence of a system property selects the TaxStatementPDFProperty
 * value.
 */
package ch.ewv.taxstatement.pdf.dl;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSK;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCrypto;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOther;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKSecurity;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKTaxReclaim;

/**
 * Swiss tax statement pdf.
 *
 */
public class TaxStatementDL extends TaxStatementSSK
{
    // ==========================================================================
    public final static boolean TAX_RECLAIM = false;
    
    // ==========================================================================
    /**
     * tax reclaim.
     */
    @Override
    protected boolean isTaxReclaim()
    {
        boolean result = false;
        // 1st priority: system
        if (System.getProperty("taxReclaim") != null) {
            // Presence alone decides the branch: -DtaxReclaim with any value switches to
            // TaxStatementPDFProperty.TAX_RECLAIM.
            result = TaxStatementPDFProperty.TAX_RECLAIM;
        } else {
            // 2nd priority: static
            result = TAX_RECLAIM;
        }
        return result;
    }
    
    @Override
    protected TaxStatementSSKCrypto crypto() {
        return isCrypto() ? new TaxStatementDLCrypto() : null;
    }
    
    @Override
    protected TaxStatementSSKLayout layout() {
        return isLayout() ? new TaxStatementDLLayout() : null;
    }
    
    @Override
    protected TaxStatementSSKOther other() {
        return isOther() ? new TaxStatementDLOther() : null;
    }
    
    @Override
    protected TaxStatementSSKSecurity security() {
        return isSecurity() ? new TaxStatementDLSecurity() : null;
    }
    
    @Override
    protected TaxStatementSSKTaxReclaim taxReclaim() {
        // Returns the base class, not a variant-specific subclass; it is null when isTaxReclaim()
        // is false.
        return isTaxReclaim() ? new TaxStatementSSKTaxReclaim() : null;
    }
    
    // ==========================================================================
}
