package ch.ewv.taxstatement.pdf.xr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKSecurity;

/** XR security page generator. */
public class TaxStatementXRSecurity extends TaxStatementSSKSecurity
{
    /** Column 3 start. */
    public static final int COL3 = 433;

    /** Column 4 start. */
    public static final int COL4 = 438;

    /** Column 5 start. */
    public static final int COL5 = 535;

    /**
     * Column 3 start.
     * 
     * @return the start position.
     */
    @Override
    protected int col3()
    {
        // Every column shifts by the same offsetX(), so columns 3 and 4 always stay 5 units apart;
        // with an offset of 0, column 3 starts at 433 and column 4 at 438.
        return COL3 + offsetX();
    }

    /**
     * Column 4 start.
     * 
     * @return the start position.
     */
    @Override
    protected int col4()
    {
        return COL4 + offsetX();
    }

    /**
     * Column 5 start.
     * 
     * @return the start position.
     */
    @Override
    protected int col5()
    {
        return COL5 + offsetX();
    }

    /**
     * Category.
     * 
     * @return true to show category fields. Default true.
     */
    @Override
    protected boolean category()
    {
        // Only the presence of the "category" property is tested: once it is set, even to an empty
        // value, the shared TaxStatementPDFProperty value replaces the default true.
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
        // Without the property, unit prices are printed with 6 decimal digits.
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
