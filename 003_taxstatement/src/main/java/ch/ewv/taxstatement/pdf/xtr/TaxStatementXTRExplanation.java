/*
 * Draws the explanation page decorations onto an existing page. The layout's header content is
 * prepared first; then addSSK, addLogo, addTitle and addFooter write through one appended content
 * stream, and a page bar code is added last. extended() picks the header key, so with the
 * TaxStatementXTR default the page uses HEADER_EXPLANATION_EXTENDED for both content and title.
 */
package ch.ewv.taxstatement.pdf.xtr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKExplanation;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;

import java.awt.Dimension;
import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.w3c.dom.Document;

public class TaxStatementXTRExplanation extends TaxStatementSSKExplanation {

    /*
     * Properties
     */

    protected boolean extended() {
        return (System.getProperty("extended") != null ? TaxStatementPDFProperty.EXTENDED : TaxStatementXTR.EXTENDED);
    }

    /*
     * Methods
     */

    protected void addExplanation(final PDDocument document, final PDPage page, final PDFont font, final PDFont bold, final TaxStatementSSKLayout layout, final PDImageXObject logo,
            final Dimension dimension, final Document xmlDocument, final Properties propertiesArg, final Properties data, final Properties propertiesDefault)
            throws IOException, ParseException, XPathExpressionException {
        // A null document, page or layout makes the method return without drawing anything and
        // without throwing.
        if (document == null || page == null || layout == null) {
        } else {
            // APPEND keeps what the page already shows and draws on top of it. The true argument
            // compresses the new stream.
            final PDPageContentStream contentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true);
            try {
            // addContent is given the same key as addTitle below, so the header content and the
            // title stay on one key. It takes no stream.
            layout.addContent(document, propertiesArg, data, propertiesDefault, (extended() ? "HEADER_EXPLANATION_EXTENDED" : "HEADER_EXPLANATION"));
            layout.addSSK(document, font, bold, xmlDocument, propertiesArg, data, page, contentStream);
            layout.addLogo(document, font, bold, logo, dimension, xmlDocument, propertiesArg, data, page, contentStream);
            layout.addTitle(document, font, bold, xmlDocument, propertiesArg, data, page, contentStream, (extended() ? "HEADER_EXPLANATION_EXTENDED" : "HEADER_EXPLANATION"));
            layout.addFooter(document, font, bold, xmlDocument, propertiesArg, data, page, contentStream);
            } finally {
                // Closing in finally releases the stream even when a drawing step throws.
                contentStream.close();
            }
            // Runs only after the stream above is closed and is handed the page rather than that
            // stream.
            layout.addPageBarCode(document, font, bold, xmlDocument, page, 197);
        }
    }
}
