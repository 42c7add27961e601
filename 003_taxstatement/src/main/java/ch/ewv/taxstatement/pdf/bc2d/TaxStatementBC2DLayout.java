/*
 * Layout settings that turn off the client block, Code 128, footer, header and ssk flags by
 * default and set the title value to "false". Each getter checks only whether a system property
 * with the matching key exists. If it does, the value is taken from TaxStatementPDFProperty;
 * otherwise the static constant below is used.
 */
package ch.ewv.taxstatement.pdf.bc2d;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;

/**
 * Swiss tax statement pdf.
 *
 */
public class TaxStatementBC2DLayout extends TaxStatementSSKLayout
{
    // ==========================================================================
    public final static boolean CLIENT  = false;
    public final static boolean CODE128 = false;
    public final static boolean FOOTER  = false;
    public final static boolean HEADER  = false;
    public final static boolean SSK     = false;
    
    /**
     * The title setting is a String, so title() yields the text "false", not a boolean.
     */
    public final static String TITLE = "false";
    
    // ==========================================================================
    /**
     * client.
     */
    @Override
    protected boolean client()
    {
        // The system property only has to be present: even -Dclient=false selects
        // TaxStatementPDFProperty.CLIENT, whose value decides the result.
        return (System.getProperty("client") != null) ? TaxStatementPDFProperty.CLIENT : CLIENT;
    }
    
    /**
     * code128.
     */
    @Override
    protected boolean code128()
    {
        return (System.getProperty("code128") != null) ? TaxStatementPDFProperty.CODE128 : CODE128;
    }
    
    /**
     * footer.
     */
    @Override
    protected boolean footer()
    {
        return (System.getProperty("footer") != null) ? TaxStatementPDFProperty.FOOTER : FOOTER;
    }
    
    /**
     * header.
     */
    @Override
    protected boolean header()
    {
        return (System.getProperty("header") != null) ? TaxStatementPDFProperty.HEADER : HEADER;
    }
    
    /**
     * ssk.
     */
    @Override
    protected boolean ssk()
    {
        return (System.getProperty("ssk") != null) ? TaxStatementPDFProperty.SSK : SSK;
    }
    
    /**
     * title.
     */
    @Override
    protected String title()
    {
        return (System.getProperty("title") != null) ? TaxStatementPDFProperty.TITLE : TITLE;
    }
    
    // ==========================================================================
}
