/*
 * Builds the PDF for this statement variant. translate runs formula on the parsed XML and then
 * creates a new PDDocument. It loads the fonts, logo, page size and layout, and fetches the
 * statement and disclaimer template documents. It then calls addDocument, addBarCode and
 * addDisclaimer on that document in that order. layout() supplies a TaxStatementBC2DLayout only
 * when isLayout() is true. If any step throws, the new document is closed quietly and the
 * exception is passed on, so a caller only ever receives a document from a run that finished.
 */
package ch.ewv.taxstatement.pdf.bc2d;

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
 * Swiss tax statement pdf.
 *
 */
public class TaxStatementBC2D extends TaxStatementSSK
{
    // ==========================================================================
    @Override
    protected TaxStatementSSKLayout layout() {
        // Returns null when isLayout() is false. translate hands this result unchanged to all
        // three add calls.
        return isLayout() ? new TaxStatementBC2DLayout() : null;
    }
    
    // ==========================================================================
    @Override
    protected PDDocument translate(
            final byte[] xml,
            final Document doc,
            final Properties lang,
            final Properties data,
            final Properties dynamic
    ) throws
    IOException,
    ParseException,
    ParserConfigurationException,
    SAXException,
    XPathExpressionException {
        // formula
        formula(doc);
        
        // pdf
        final PDDocument pdd = new PDDocument();
        // Everything after pdd is created sits inside this try, so a failure in any resource load
        // or add step still closes pdd.
        try {
        
            // resources
            final PDFont         font     = font(pdd);
            // font, bold and logo are created with pdd as their owning document rather than with
            // the template documents.
            final PDFont         bold     = bold(pdd);
            final PDImageXObject logo     = logo(pdd);
            final Dimension      size     = size();
        
            // layout
            final TaxStatementSSKLayout layout = layout();
        
            // statement
            final PDDocument document = documentPDF();
        
            // disclaimer
            final PDDocument disclaimer = disclaimerPDF();
        
            // add
            addDocument(
                pdd,
                font,
                bold,
                layout,
                logo,
                size,
                doc,
                lang,
                data,
                dynamic,
                document
            );
            // Runs between addDocument and addDisclaimer on the same pdd. Unlike those two, it
            // receives the raw xml bytes and no template document.
            addBarCode(
                pdd,
                font,
                bold,
                layout,
                logo,
                size,
                doc,
                xml,
                lang,
                data,
                dynamic
            );
            addDisclaimer(
                pdd,
                font,
                bold,
                layout,
                logo,
                size,
                doc,
                lang,
                data,
                dynamic,
                disclaimer
            );
        
            // result
            return pdd;
        } catch (Exception e) {
            // The template PDFs come from PDDocumentCache and are shared; only pdd is ours.
            IOUtils.closeQuietly(pdd);
            // Rethrowing a variable caught as Exception compiles because of Java's precise
            // rethrow. The try body can only throw the checked exceptions listed in the throws
            // clause, or unchecked ones.
            throw e;
        }
    }
    
    // ==========================================================================
}
