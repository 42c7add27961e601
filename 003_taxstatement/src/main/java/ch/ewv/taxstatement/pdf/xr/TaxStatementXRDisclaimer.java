/*
 * Builds the disclaimer page through TaxStatementSSKLayout. addDisclaimer opens an appending
 * content stream and adds the header content chosen by extended(), the logo and the footer. It
 * then closes the stream and stamps the page barcode. Unlike the cover and the letter, it adds no
 * client block. extended() is true unless the "extended" system property exists, in which case
 * TaxStatementPDFProperty.EXTENDED decides.
 */
package ch.ewv.taxstatement.pdf.xr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKDisclaimer;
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
 * Disclaimer.
 */
public class TaxStatementXRDisclaimer extends TaxStatementSSKDisclaimer {
  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKDisclaimer#extended()
   */
  @Override
  protected boolean extended() {
    return (System.getProperty(
        "extended") != null ? TaxStatementPDFProperty.EXTENDED : true);
  }

  @Override
  protected void addDisclaimer(final PDDocument pdd, final PDPage page, final PDFont font, final PDFont bold,
      final TaxStatementSSKLayout layout, final PDImageXObject logo, final Dimension size, final Document doc,
      final Properties lang, final Properties data, final Properties content)
          throws IOException, ParseException, XPathExpressionException {
    // A null document, page or layout leaves the page untouched without an error.
    if (pdd != null && page != null && layout != null) {
      PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
      try {
        layout.addContent(pdd, lang, data, content, (extended() ? "HEADER_DISCLAIMER_EXTENDED" : "HEADER_DISCLAIMER"));
        layout.addLogo(pdd, font, bold, logo, size, doc, lang, data, page, cs);
        layout.addFooter(pdd, font, bold, doc, lang, data, page, cs);
      } finally {
        // Closing in finally releases the stream even when a layout call throws, before the
        // exception propagates.
        cs.close();
      }
      layout.addPageBarCode(pdd, font, bold, doc, page, 197, false);
    }
  }
}
