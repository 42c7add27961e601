/*
 * Builds the letter page on top of any existing page content. addLetter opens an appending content
 * stream and has the layout add the header content picked by extended(), the logo, the client
 * block and the footer. It then closes the stream and adds the page barcode without a stream. The
 * client block comes from whatever addClient the given layout has; for TaxStatementXRLayout that
 * means client, period, currency, country and canton lines. extended() defaults to true unless the
 * "extended" system property is set.
 */
package ch.ewv.taxstatement.pdf.xr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLetter;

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
 * Letter.
 */
public class TaxStatementXRLetter extends TaxStatementSSKLetter {
  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLetter#extended()
   */
  @Override
  protected boolean extended() {
    return (System.getProperty(
        "extended") != null ? TaxStatementPDFProperty.EXTENDED : true);
  }

  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLetter#addLetter(org.apache.pdfbox.
   * pdmodel.PDDocument, org.apache.pdfbox.pdmodel.PDPage,
   * org.apache.pdfbox.pdmodel.font.PDFont, org.apache.pdfbox.pdmodel.font.PDFont,
   * ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout,
   * org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject, java.awt.Dimension,
   * org.w3c.dom.Document, java.util.Properties, java.util.Properties,
   * java.util.Properties)
   */
  @Override
  protected void addLetter(final PDDocument pdd, final PDPage page, final PDFont font, final PDFont bold,
      final TaxStatementSSKLayout layout, final PDImageXObject logo, final Dimension size, final Document doc,
      final Properties lang, final Properties data, final Properties content)
          throws IOException, ParseException, XPathExpressionException {
    // If the document, page or layout is null, nothing is drawn and no exception is raised.
    if (pdd != null && page != null && layout != null) {
      PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
      try {
        // addContent gets no page or stream, only the property sets and the header key, which is
        // HEADER_LETTER_EXTENDED by default.
        layout.addContent(pdd, lang, data, content, (extended() ? "HEADER_LETTER_EXTENDED" : "HEADER_LETTER"));
        layout.addLogo(pdd, font, bold, logo, size, doc, lang, data, page, cs);
        layout.addClient(pdd, font, bold, doc, lang, data, page, cs);
        layout.addFooter(pdd, font, bold, doc, lang, data, page, cs);
      } finally {
        // Runs even if a layout call throws.
        cs.close();
      }
      layout.addPageBarCode(pdd, font, bold, doc, page, 197, false);
    }
  }
}
