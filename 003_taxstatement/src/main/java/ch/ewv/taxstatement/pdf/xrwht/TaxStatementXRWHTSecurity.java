/*
 * Securities section for this variant with the withholding-tax claim on by default; setting the
 * withHoldingTaxClaim system property, with any value, switches to
 * TaxStatementPDFProperty.WITH_HOLDING_TAX_CLAIM.
 */
package ch.ewv.taxstatement.pdf.xrwht;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.xr.TaxStatementXRSecurity;

public class TaxStatementXRWHTSecurity extends TaxStatementXRSecurity
{
    public static final boolean WITH_HOLDING_TAX_CLAIM   = true;

    @Override
    protected boolean withHoldingTaxClaim()
    {
        return System.getProperty("withHoldingTaxClaim") != null ? TaxStatementPDFProperty.WITH_HOLDING_TAX_CLAIM : WITH_HOLDING_TAX_CLAIM;
    }
}
