/*
 * Renders the barcode section. It turns the input XML into an array of barcode images and spreads
 * them over rotated A4 pages, placing a fixed number of segments on each page. An empty or null
 * image array adds no pages.
 */
package ch.ewv.taxstatement.pdf.ssk;

import ch.ewv.taxstatement.TaxStatement;
import ch.ewv.taxstatement.pdf.TaxStatementPDFRenderer;
import ch.ewv.taxstatement.pdf.TaxStatementPDFUtil;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class TaxStatementSSKBarCode extends TaxStatementPDFRenderer {

    /**
     * extended() decides which of these two keys is passed to the layout as the page header.
     */
    public static final String HEADER = "HEADER_BARCODE";
    public static final String HEADER_EXTENDED = "HEADER_BARCODE_EXTENDED";

    protected void addBarCode(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, BufferedImage[] bi, Properties lang, Properties data, Properties content) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        if ((bi == null) || (bi.length <= 0)) return;
        // The loop makes one page per group of segments. For example, with 7 images and a per-page
        // count of 3, i takes 0, 3 and 6, which gives page numbers 1, 2 and 3.
        for (int i = 0; i < bi.length; i += TaxStatement.BARCODE_SEGMENTS_PER_PAGE) {
            PDPage page = new PDPage();
            page.setMediaBox(PDRectangle.A4);
            // The A4 page is rotated by 90 degrees, so it shows in landscape.
            page.setRotation(90);
            pdd.addPage(page);
            if (layout != null) {
                layout.addLayout(pdd, font, bold, logo, size, doc, lang, data, content, page, (extended()) ? HEADER_EXTENDED : HEADER);
                layout.addPageBarCode(pdd, font, bold, doc, page, 196);
            }
            // The whole image array is passed each time, together with a one-based page number,
            // and TaxStatement picks that page's segments from it.
            TaxStatement.addBarCode(pdd, page, bi, i / TaxStatement.BARCODE_SEGMENTS_PER_PAGE + 1);
        }
    }

    protected void addBarCode(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, byte[] xml, Properties lang, Properties data, Properties content) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // The XML is first extracted from the input bytes and then converted into barcode images.
        addBarCode(pdd, font, bold, layout, logo, size, doc, TaxStatement.barCodeXML(TaxStatementPDFUtil.extractXML(xml)), lang, data, content);
    }

}
