/*
 * Statement variant that replaces the message bundle prefix, logo and its size, and the disclaimer
 * PDF. It also supplies its own layout and overview objects, and it enables the disclaimer by
 * default. Each resource choice first checks the matching TaxStatementPDFProperty value and falls
 * back to the constants here when that value is null.
 */
package ch.ewv.taxstatement.pdf.bcv;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSK;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOverview;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * Swiss tax statement pdf.
 *
 */
public class TaxStatementBCV extends TaxStatementSSK
{
    // ==========================================================================
    public final static boolean DISCLAIMER = true;
    /**
     * Prefix passed with the language to the inherited language(language, prefix) to select the
     * message properties.
     */
    public final static String  MESSAGE    = "bcv-messages_";
    
    public final static String DISCLAIMER_DE = "bcv-disclaimer-de.pdf";
    public final static String DISCLAIMER_FR = "bcv-disclaimer-fr.pdf";
    public final static String LOGO          = "bcv-logo.png";
    
    /**
     * Used only when TaxStatementPDFProperty.LOGO is null. A configured logo also takes its width
     * and height from TaxStatementPDFProperty, so image and size always come from the same source.
     */
    public final static int LOGO_HEIGHT = 43;
    public final static int LOGO_WIDTH  = 443;
    
    // ==========================================================================
    @Override
    protected PDDocument disclaimerPDF(final String language)
    throws IOException {
        // With no configured disclaimer, "de" selects DISCLAIMER_DE and any other value, including
        // "fr", "it" or null, selects DISCLAIMER_FR. The equals call is made on the constant, so a
        // null language does not throw.
        final String disclaimer = (TaxStatementPDFProperty.DISCLAIMER != null) ? TaxStatementPDFProperty.DISCLAIMER :
                                  Locale.GERMAN.toString().equals(language) ? DISCLAIMER_DE : DISCLAIMER_FR;
        return disclaimerPDF(
            language,
            disclaimer
        );
    }
    
    @Override
    protected Properties language(final String language)
    throws IOException {
        return language(
            language,
            MESSAGE
        );
    }
    
    @Override
    protected PDImageXObject logo(final PDDocument pdd)
    throws IOException {
        return logo(
            pdd,
            (TaxStatementPDFProperty.LOGO != null) ? TaxStatementPDFProperty.LOGO : LOGO
        );
    }
    
    @Override
    protected int logoHeight() {
        // Uses the same null test as logo() so the height matches the image actually loaded.
        return (TaxStatementPDFProperty.LOGO != null) ? TaxStatementPDFProperty.LOGO_HEIGHT : LOGO_HEIGHT;
    }
    
    @Override
    protected int logoWidth() {
        return (TaxStatementPDFProperty.LOGO != null) ? TaxStatementPDFProperty.LOGO_WIDTH : LOGO_WIDTH;
    }
    
    /**
     * disclaimer.
     */
    @Override
    protected boolean isDisclaimer()
    {
        boolean result = false;
        // 1st priority: system
        if (System.getProperty("disclaimer") != null) {
            // When -Ddisclaimer is present, the disclaimer is on unless the configured value is
            // null or exactly "false". The check is case-sensitive, so "FALSE" turns it on. The
            // same value also serves as the file name in disclaimerPDF.
            result = (TaxStatementPDFProperty.DISCLAIMER != null) && !TaxStatementPDFProperty.DISCLAIMER.equals("false");
        } else {
            // 2nd priority: static
            result = DISCLAIMER;
        }
        return result;
    }
    
    @Override
    protected TaxStatementSSKLayout layout() {
        // Returns null when isLayout() is false.
        return isLayout() ? new TaxStatementBCVLayout() : null;
    }
    
    @Override
    protected TaxStatementSSKOverview overview() {
        // Returns null when isOverview() is false.
        return isOverview() ? new TaxStatementBCVOverview() : null;
    }
    
    // ==========================================================================
}
