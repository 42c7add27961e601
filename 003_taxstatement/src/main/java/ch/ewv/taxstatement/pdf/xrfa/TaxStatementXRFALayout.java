package ch.ewv.taxstatement.pdf.xrfa;

import ch.ewv.taxstatement.pdf.TaxStatementPDFSchemaData;
import ch.ewv.taxstatement.pdf.TaxStatementPDFUtil;
import ch.ewv.taxstatement.pdf.xr.TaxStatementXRLayout;

import java.awt.Color;
import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.w3c.dom.Document;

/**
 * XRFA layout.
 */
public class TaxStatementXRFALayout extends TaxStatementXRLayout
{
    /**
     * Add title.
     * 
     * @param document the document.
     * @param font the font.
     * @param bold the bold font.
     * @param taxStatement the tax statement.
     * @param lang the language properties.
     * @param data the configured data.
     * @param page the page.
     * @param cs content stream.
     * @param title the title key, null to use default.
     * @throws IOException when the text cannot be drawn.
     * @throws ParseException on date format error.
     * @throws XPathExpressionException on error.
     */
    @Override
    public void addTitle(
        final PDDocument document,
        final PDFont font,
        final PDFont bold,
        final Document taxStatement,
        final Properties lang,
        final Properties data,
        final PDPage page,
        final PDPageContentStream cs,
        final String title) throws IOException, ParseException, XPathExpressionException
    {
        // The title sits 80 units below ya() at the left edge xa(), drawn in the bold font at 16
        // point in black.
        int ya = ya();
        int xa = xa();

        // A given title key is looked up in lang and drawn on its own, without a date.
        if (title != null)
        {
            TaxStatementPDFUtil.showText(cs, bold, 16, Color.BLACK, xa, ya - 80, TaxStatementPDFUtil.getText(lang, title));
        }
        else
        {
            // The default title is the TAX_STATEMENT text, a space, then the period end date
            // formatted by titleDateFormat(); a ParseException or XPathExpressionException from
            // reading that date reaches the caller.
            TaxStatementPDFUtil.showText(
                cs,
                bold,
                16,
                Color.BLACK,
                xa,
                ya - 80,
                TaxStatementPDFUtil.getText(lang, "TAX_STATEMENT") + " " + TaxStatementPDFSchemaData.getPeriodTo(taxStatement, titleDateFormat()));
        }
    }
}
