package ch.ewv.taxstatement.pdf.xrls;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.xr.TaxStatementXROverview;

/**
 * XRLS overview.
 */
public class TaxStatementXRLSOverview extends TaxStatementXROverview
{
    /** Unless otherwise specified, do not show crypto overview lines. */
    public static final boolean OVERVIEW_CRYPTO = false;

    /** Unless otherwise specified, do not show DA1/USA overview lines. */
    public static final boolean OVERVIEW_DA1USA = false;

    /** Unless otherwise specified, do not show expense overview lines. */
    public static final boolean OVERVIEW_EXPENSE = false;

    /** Unless otherwise specified, do not show liability overview lines. */
    public static final boolean OVERVIEW_LIABILITY = false;

    /** Unless otherwise specified, show other overview lines. */
    public static final boolean OVERVIEW_OTHER = true;

    /** Unless otherwise specified, do not show total of the overview. */
    public static final boolean OVERVIEW_TOTAL = false;

    /** Unless otherwise specified, show undefined header. */
    public static final boolean OVERVIEW_UNDEFINED_HEADER = true;

    /**
     * Show header lines for undefined values.
     * 
     * @return true to show header for undefined values. Default true.
     */
    @Override
    protected boolean overviewUndefinedHeader()
    {
        // The property's presence, not its value, decides: once it is set, the shared
        // TaxStatementPDFProperty value is used; otherwise the default here applies.
        return (System.getProperty("overviewUndefinedHeader") != null) ? TaxStatementPDFProperty.OVERVIEW_UNDEFINED_HEADER : true;
    }

    /**
     * Show crypto overview lines.
     * 
     * @return true to show crypto overview lines. Default false.
     */
    @Override
    protected boolean overviewCrypto()
    {
        return (System.getProperty("overviewCrypto") != null) ? TaxStatementPDFProperty.OVERVIEW_CRYPTO : false;
    }

    /**
     * Show DA1/USA overview lines.
     * 
     * @return true to show DA1/USA overview lines. Default false.
     */
    @Override
    protected boolean overviewDA1USA()
    {
        // By default XRLS shows only other lines and the undefined header; crypto, DA1/USA,
        // expense, liability and the total stay off.
        return (System.getProperty("overviewDA1USA") != null) ? TaxStatementPDFProperty.OVERVIEW_DA1USA : false;
    }

    /**
     * Show expense overview lines.
     * 
     * @return true to show expense overview lines. Default false.
     */
    @Override
    protected boolean overviewExpense()
    {
        return (System.getProperty("overviewExpense") != null) ? TaxStatementPDFProperty.OVERVIEW_EXPENSE : false;
    }

    /**
     * Show liability overview lines.
     * 
     * @return true to show liability overview lines. Default false.
     */
    @Override
    protected boolean overviewLiability()
    {
        return (System.getProperty("overviewLiability") != null) ? TaxStatementPDFProperty.OVERVIEW_LIABILITY : false;
    }

    /**
     * Show other overview lines.
     * 
     * @return true to show other overview lines. Default true.
     */
    @Override
    protected boolean overviewOther()
    {
        return (System.getProperty("overviewOther") != null) ? TaxStatementPDFProperty.OVERVIEW_OTHER : true;
    }

    /**
     * Show overview total.
     * 
     * @return true to show overview total. Default false.
     */
    @Override
    protected boolean overviewTotal()
    {
        // The total is off by default here, whereas XRFA shows it.
        return (System.getProperty("overviewTotal") != null) ? TaxStatementPDFProperty.OVERVIEW_TOTAL : false;
    }
}
