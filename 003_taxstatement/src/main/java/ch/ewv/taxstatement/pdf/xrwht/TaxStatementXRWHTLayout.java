/*
 * Draws this variant's page title in 16-point bold black, at xa() across and 80 units below ya(),
 * with both positions taken from the inherited layout.
 */
package ch.ewv.taxstatement.pdf.xrwht;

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

public class TaxStatementXRWHTLayout extends TaxStatementXRLayout
{
    @Override
    public void addTitle(PDDocument pdd, PDFont font, PDFont bold, Document doc, Properties lang, Properties data, PDPage page, PDPageContentStream cs, String key) throws IOException, ParseException, XPathExpressionException
    {
        // Example: if ya() returned 800, the title baseline would sit at 720.
        int ya = ya();
        int xa = xa();

        // A non-null key prints that key's translated text; a null key prints the translated
        // TAX_STATEMENT text, a space, and the statement's end period formatted with
        // titleDateFormat().
        if (key != null)
        {
            TaxStatementPDFUtil.showText(cs, bold, 16, Color.BLACK, xa, ya-80, TaxStatementPDFUtil.getText(lang, key));
        }
        else
        {
            TaxStatementPDFUtil.showText(cs, bold, 16, Color.BLACK, xa, ya-80, TaxStatementPDFUtil.getText(lang, "TAX_STATEMENT")+" "+TaxStatementPDFSchemaData.getPeriodTo(doc,titleDateFormat()));
        }
    }
}
