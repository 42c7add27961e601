/*
 * Draws the cover page of the tax statement PDF by handing the page, fonts, logo, XML document and
 * property sets to a TaxStatementSSKLayout. addCover opens one appending content stream, and the
 * layout adds the header content, logo, client block, header bottom line and footer through it.
 * The stream is then closed and the page barcode is added. extended() picks the header key and
 * returns true here unless the "extended" system property is set.
 */
package ch.ewv.taxstatement.pdf.xr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCover;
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
 * Cover.
 */
public class TaxStatementXRCover extends TaxStatementSSKCover {
  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCover#extended()
   */
  @Override
  protected boolean extended() {
    // Only the presence of the system property is checked; its value is ignored and the shared
    // setting in TaxStatementPDFProperty is used instead.
    return (System.getProperty(
        "extended") != null ? TaxStatementPDFProperty.EXTENDED : true);
  }

  @Override
  protected void addCover(final PDDocument pdd, final PDPage page, final PDFont font, final PDFont bold,
      final TaxStatementSSKLayout layout, final PDImageXObject logo, final Dimension size, final Document doc,
      final Properties lang, final Properties data, final Properties content)
          throws IOException, ParseException, XPathExpressionException {
    // A null document, page or layout skips the whole cover without raising an error.
    if (pdd != null && page != null && layout != null) {
      PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
      try {
      layout.addContent(pdd, lang, data, content, (extended() ? "HEADER_COVER_EXTENDED" : "HEADER_COVER"));
      layout.addLogo(pdd, font, bold, logo, size, doc, lang, data, page, cs);
      layout.addClient(pdd, font, bold, doc, lang, data, page, cs);
      layout.addHeaderBottomLine(pdd, font, bold, doc, lang, data, page, cs);
      layout.addFooter(pdd, font, bold, doc, lang, data, page, cs);
      } finally {
        cs.close();
      }
      // Runs after the stream is closed and is given no stream, so it never draws through cs.
      layout.addPageBarCode(pdd, font, bold, doc, page, 197, false);
    }
  }
}
