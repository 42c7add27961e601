package ch.ewv.taxstatement.pdf.xrls;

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
 * XRLS layout.
 */
public class TaxStatementXRLSLayout extends TaxStatementXRLayout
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
        // The title is placed 80 units below ya() at xa(), in the bold font at 16 point in black.
        int ya = ya();
        int xa = xa();

        // An explicit title key is looked up in lang and drawn without a date.
        if (title != null)
        {
            TaxStatementPDFUtil.showText(cs, bold, 16, Color.BLACK, xa, ya - 80, TaxStatementPDFUtil.getText(lang, title));
        }
        else
        {
            // Without a key, the TAX_STATEMENT text is followed by a space and the period end date
            // formatted by titleDateFormat(); date or XPath errors from that lookup reach the
            // caller.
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
