/*
 * Builds the explanation page. addExplanation opens one appending content stream on the page and
 * lets the layout write the header content picked by extended(), then the logo and the footer. It
 * closes the stream and adds the page barcode afterwards. The XML document and the lang, data and
 * content property sets are passed unchanged to the layout. extended() is true unless the
 * "extended" system property is present.
 */
package ch.ewv.taxstatement.pdf.xr;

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

/**
 * Explanation.
 */
public class TaxStatementXRExplanation extends TaxStatementSSKExplanation {
  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKExplanation#extended()
   */
  @Override
  protected boolean extended() {
    // Any value of the property, not just true, switches the result to
    // TaxStatementPDFProperty.EXTENDED.
    return (System.getProperty(
        "extended") != null ? TaxStatementPDFProperty.EXTENDED : true);
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKExplanation#addExplanation(org.apache.
   * pdfbox.pdmodel.PDDocument, org.apache.pdfbox.pdmodel.PDPage,
   * org.apache.pdfbox.pdmodel.font.PDFont, org.apache.pdfbox.pdmodel.font.PDFont,
   * ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout,
   * org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject, java.awt.Dimension,
   * org.w3c.dom.Document, java.util.Properties, java.util.Properties,
   * java.util.Properties)
   */
  @Override
  protected void addExplanation(final PDDocument pdd, final PDPage page, final PDFont font, final PDFont bold,
      final TaxStatementSSKLayout layout, final PDImageXObject logo, final Dimension size, final Document doc,
      final Properties lang, final Properties data, final Properties content)
          throws IOException, ParseException, XPathExpressionException {
    if (pdd != null && page != null && layout != null) {
      // The final true argument asks PDFBox to compress the stream; APPEND keeps the content
      // already on the page beneath the new drawing.
      PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
      try {
      layout.addContent(pdd, lang, data, content,
          (extended() ? "HEADER_EXPLANATION_EXTENDED" : "HEADER_EXPLANATION"));
      layout.addLogo(pdd, font, bold, logo, size, doc, lang, data, page, cs);
      layout.addFooter(pdd, font, bold, doc, lang, data, page, cs);
      } finally {
        cs.close();
      }
      // This call sits outside the try, so a failure inside the stream block skips the barcode.
      layout.addPageBarCode(pdd, font, bold, doc, page, 197, false);
    }
  }
}
