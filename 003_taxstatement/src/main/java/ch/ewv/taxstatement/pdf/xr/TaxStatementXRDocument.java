/*
 * Handles the "other document" pages. addDocument draws no text or logo and only asks the layout
 * to add the page barcode, so no content stream is opened here. extended() follows the same rule
 * as the other sections: true unless the "extended" system property is present, in which case
 * TaxStatementPDFProperty.EXTENDED decides.
 */
package ch.ewv.taxstatement.pdf.xr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKDocument;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;

import java.awt.Dimension;
import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.w3c.dom.Document;

/**
 * Other Document.
 */
public class TaxStatementXRDocument extends TaxStatementSSKDocument {
  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKDocument#extended()
   */
  @Override
  protected boolean extended() {
    return (System.getProperty(
        "extended") != null ? TaxStatementPDFProperty.EXTENDED : true);
  }

  @Override
  protected void addDocument(final PDDocument pdd, final PDPage page, final PDFont font, final PDFont bold,
      final TaxStatementSSKLayout layout, final PDImageXObject logo, final Dimension size, final Document doc,
      final Properties lang, final Properties data, final Properties content)
          throws IOException, ParseException, XPathExpressionException {
    // With a null document, page or layout, the barcode is skipped and the method returns quietly.
    if (pdd != null && page != null && layout != null) {
      layout.addPageBarCode(pdd, font, bold, doc, page, 197, false);
    }
  }
}
