package ch.ewv.taxstatement.pdf.xr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKTaxReclaim;

/** XR tax reclaim page generator. */
public class TaxStatementXRTaxReclaim extends TaxStatementSSKTaxReclaim
{
    /**
     * Category.
     * 
     * @return true to show category fields. Default true.
     */
    @Override
    protected boolean category()
    {
        // As in the security generator, setting the system property at all switches to the
        // TaxStatementPDFProperty value; the property's own text is not read here.
        return (System.getProperty("category") != null) ? TaxStatementPDFProperty.CATEGORY : true;
    }

    /**
     * Extended details.
     * 
     * @return true to show extended fields. Default true.
     */
    @Override
    protected boolean extended()
    {
        return (System.getProperty("extended") != null) ? TaxStatementPDFProperty.EXTENDED : true;
    }

    /**
     * Unit Price decimal digits.
     * 
     * @return number of digits. Default 6.
     */
    @Override
    protected int unitPriceDecimal()
    {
        // Without the "unitPriceDecimal" property, unit prices use 6 decimal digits.
        return (System.getProperty("unitPriceDecimal") != null) ? TaxStatementPDFProperty.UNIT_PRICE_DECIMAL : 6;
    }

    /**
     * VSecID and / or ISIN.
     * 
     * @return the VNISIN setting. Default "true".
     */
    @Override
    protected String vnisin()
    {
        return (System.getProperty("vnisin") != null) ? TaxStatementPDFProperty.VNISIN : "true";
    }
}
