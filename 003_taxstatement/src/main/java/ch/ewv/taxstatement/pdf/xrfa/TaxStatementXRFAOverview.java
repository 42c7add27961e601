package ch.ewv.taxstatement.pdf.xrfa;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.xr.TaxStatementXROverview;

/**
 * XRFA overview.
 */
public class TaxStatementXRFAOverview extends TaxStatementXROverview
{
    /** Unless otherwise specified, do not show crypto overview lines. */
    public static final boolean OVERVIEW_CRYPTO = false;

    /** Unless otherwise specified, show DA1/USA overview lines. */
    public static final boolean OVERVIEW_DA1USA = true;

    /** Unless otherwise specified, show expense overview lines. */
    public static final boolean OVERVIEW_EXPENSE = true;

    /** Unless otherwise specified, show liability overview lines. */
    public static final boolean OVERVIEW_LIABILITY = true;

    /** Unless otherwise specified, do not show other overview lines. */
    public static final boolean OVERVIEW_OTHER = false;

    /** Unless otherwise specified, show total of the overview. */
    public static final boolean OVERVIEW_TOTAL = true;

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
        // Presence of the system property alone selects the shared TaxStatementPDFProperty value,
        // and an empty value still counts as set; without it, the default here applies.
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
        // By default XRFA leaves out crypto and other lines, and shows the undefined header,
        // DA1/USA, expense, liability and the total.
        return (System.getProperty("overviewCrypto") != null) ? TaxStatementPDFProperty.OVERVIEW_CRYPTO : false;
    }

    /**
     * Show DA1/USA overview lines.
     * 
     * @return true to show DA1/USA overview lines. Default true.
     */
    @Override
    protected boolean overviewDA1USA()
    {
        return (System.getProperty("overviewDA1USA") != null) ? TaxStatementPDFProperty.OVERVIEW_DA1USA : true;
    }

    /**
     * Show expense overview lines.
     * 
     * @return true to show expense overview lines. Default true.
     */
    @Override
    protected boolean overviewExpense()
    {
        return (System.getProperty("overviewExpense") != null) ? TaxStatementPDFProperty.OVERVIEW_EXPENSE : true;
    }

    /**
     * Show liability overview lines.
     * 
     * @return true to show liability overview lines. Default true.
     */
    @Override
    protected boolean overviewLiability()
    {
        return (System.getProperty("overviewLiability") != null) ? TaxStatementPDFProperty.OVERVIEW_LIABILITY : true;
    }

    /**
     * Show other overview lines.
     * 
     * @return true to show other overview lines. Default false.
     */
    @Override
    protected boolean overviewOther()
    {
        return (System.getProperty("overviewOther") != null) ? TaxStatementPDFProperty.OVERVIEW_OTHER : false;
    }

    /**
     * Show overview total.
     * 
     * @return true to show overview total. Default true.
     */
    @Override
    protected boolean overviewTotal()
    {
        // XRFA shows the overview total by default, unlike XRLS.
        return (System.getProperty("overviewTotal") != null) ? TaxStatementPDFProperty.OVERVIEW_TOTAL : true;
    }
}
