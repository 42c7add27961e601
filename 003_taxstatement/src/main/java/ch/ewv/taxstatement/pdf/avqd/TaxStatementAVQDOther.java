/*
 * Adapts the AVQ section for other holdings to the AVQD statement. Each security name gains its
 * depot number as a prefix, read from the XML document per depot index, and the depot block drawn
 * by the parent is suppressed by returning the content stream untouched.
 */
package ch.ewv.taxstatement.pdf.avqd;

import ch.ewv.taxstatement.pdf.TaxStatementPDFContext;
import ch.ewv.taxstatement.pdf.TaxStatementPDFSecurityData;
import ch.ewv.taxstatement.pdf.avq.TaxStatementAVQOther;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;

import java.awt.Dimension;
import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.util.Matrix;
import org.w3c.dom.Document;

/**
 * The Class TaxStatementAVQDOther.
 */
public class TaxStatementAVQDOther extends TaxStatementAVQOther {

    /**
     * {@inheritDoc}
     * 
     * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOther#securityName(org.w3c.dom.Document, int, int)
     */
    @Override
    protected String securityName(Document doc, int depot, int security) throws IOException, ParseException, XPathExpressionException {
        // May be null or empty; only a non-empty number changes the name, otherwise the parent's
        // value is returned exactly.
        String depotNumber = TaxStatementPDFSecurityData.getDepotDepotNumber(doc, depot);
        String securityName = super.securityName(doc, depot, security);
        if (depotNumber != null && depotNumber.length() > 0) {
            if (securityName != null && securityName.length() > 0) {
                // Example: depot "A1" with name "Bond C" yields "A1, Bond C".
                securityName = depotNumber + ", " + securityName;
            } else {
                // An empty or null parent name is replaced by the depot number alone, so the row
                // still carries a label.
                securityName = depotNumber;
            }
        }
        return securityName;
    }

    /**
     * {@inheritDoc}
     * 
     * @see ch.ewv.taxstatement.pdf.avq.TaxStatementAVQOther#addDepot(ch.ewv.taxstatement.pdf.TaxStatementPDFContext,
     *      org.apache.pdfbox.pdmodel.PDDocument, org.apache.pdfbox.pdmodel.font.PDFont,
     *      org.apache.pdfbox.pdmodel.font.PDFont, ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout,
     *      org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject, java.awt.Dimension, org.w3c.dom.Document,
     *      java.util.Properties, java.util.Properties, java.util.Properties,
     *      org.apache.pdfbox.pdmodel.PDPageContentStream, org.apache.pdfbox.util.Matrix, java.lang.Integer)
     */
    @Override
    protected PDPageContentStream addDepot(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold,
        TaxStatementSSKLayout layout, PDImageXObject logo, Dimension pageSize, Document doc, Properties lang,
        Properties data, Properties content, PDPageContentStream cs, Matrix init, Integer depot)
        throws IOException, ParseException, XPathExpressionException {

        // Writes nothing and does not delegate upward, so this section shows no per-depot block;
        // the same stream object goes back to the caller for further drawing.
        return cs;
    }
}
