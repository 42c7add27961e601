package ch.ewv.taxstatement.pdf.bc;

import ch.ewv.taxstatement.TaxStatement;
import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;

import java.io.IOException;

import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.w3c.dom.Document;

/**
 * The Class TaxStatementBCLayout.
 */
public class TaxStatementBCLayout extends TaxStatementSSKLayout {

    /** The Constant SSK. */
    public static final boolean SSK = false;

    /**
     * {@inheritDoc}
     * 
     * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout#ssk()
     */
    @Override
    protected boolean ssk() {
        // Off by default. Only when the "ssk" system property is set, to any value, does the
        // shared TaxStatementPDFProperty.SSK flag decide. The SSK constant declared in this class
        // is not read here.
        return System.getProperty("ssk") != null ? TaxStatementPDFProperty.SSK : false;
    }

    /**
     * {@inheritDoc}
     * 
     * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout#addPageBarCode(org.apache.pdfbox.pdmodel.PDDocument,
     *      org.apache.pdfbox.pdmodel.font.PDFont, org.apache.pdfbox.pdmodel.font.PDFont, org.w3c.dom.Document,
     *      org.apache.pdfbox.pdmodel.PDPage, int, boolean)
     */
    @Override
    public void addPageBarCode(PDDocument pdd, PDFont font, PDFont bold, Document doc, PDPage page, int fno,
        boolean text)
        throws IOException, XPathExpressionException {
        // the form number passed on depends only on whether the page already carries a 2D barcode
        super.addPageBarCode(pdd, font, bold, doc, page, TaxStatement.contains2DBarcode(page) ? 196 : 197, text);
    }
}
