/*
 * Builds a complete PDF for the BC statement from the parsed XML, reusing the shared SSK rendering
 * with its own layout. translate() collects fonts, logo, page size, layout and a template PDF
 * through inherited helpers, then hands them all to addDocument(), which fills the new document.
 */
package ch.ewv.taxstatement.pdf.bc;

import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSK;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;

import java.awt.Dimension;
import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * The Class TaxStatementBC.
 */
public class TaxStatementBC extends TaxStatementSSK {

    /**
     * {@inheritDoc}
     * 
     * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSK#layout()
     */
    @Override
    protected TaxStatementSSKLayout layout() {
        // A new layout per call, or null when isLayout() is false; that null is passed straight on
        // to addDocument().
        return isLayout() ? new TaxStatementBCLayout() : null;
    }

    /**
     * {@inheritDoc}
     * 
     * @see ch.ewv.taxstatement.translate.TaxStatementTranslate#translate(byte[], org.w3c.dom.Document,
     *      java.util.Properties, java.util.Properties, java.util.Properties)
     */
    @Override
    protected PDDocument translate(byte[] xml, Document doc, Properties lang, Properties data, Properties content)
        throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {

        formula(doc);

        // On success the caller owns and must close this document; on any failure below it is
        // closed before the exception propagates.
        PDDocument pdd = new PDDocument();
        try {
            PDFont font = font(pdd);
            PDFont bold = bold(pdd);
            PDImageXObject logo = logo(pdd);
            Dimension pageSize = size();
            TaxStatementSSKLayout layout = layout();

            PDDocument doc2 = documentPDF();

            addDocument(pdd, font, bold, layout, logo, pageSize, doc, lang, data, content, doc2);

            return pdd;
        } catch (Exception e) {
            // The template PDFs come from PDDocumentCache and are shared; only pdd is ours.
            IOUtils.closeQuietly(pdd);
            // Rethrowing the caught Exception compiles because Java's precise rethrow limits it to
            // the checked types the try block can throw.
            throw e;
        }
    }
}
