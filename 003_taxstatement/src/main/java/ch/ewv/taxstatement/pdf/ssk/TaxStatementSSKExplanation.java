/*
 * Copies the pages of an explanation PDF into the output document and decorates each one. The
 * public addExplanation walks the pages in order. A page whose text has a placeholder is imported
 * through TaxStatementPDFText, filled from data; any other page is a plain copy. The protected
 * addExplanation draws on one appended stream: content data, SSK form, logo, client data, a title
 * from the header key, bottom line and footer. It then closes the stream and adds the barcode;
 * addDot runs after each page.
 */
package ch.ewv.taxstatement.pdf.ssk;

import ch.ewv.taxstatement.pdf.TaxStatementPDFRenderer;
import ch.ewv.taxstatement.pdf.TaxStatementPDFText;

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
 * An explanation.
 */
public class TaxStatementSSKExplanation extends TaxStatementPDFRenderer
  {
  /** Constants. */
  
  static public final String HEADER = "HEADER_EXPLANATION";
  /**
   * extended() picks the key, and the same key goes to addContent and to addTitle.
   */
  static public final String HEADER_EXTENDED = "HEADER_EXPLANATION_EXTENDED";

  /** Renders an explanation on a PDF page. */
  
  protected void addExplanation(
      PDDocument pdd, 
      PDPage page,
      PDFont font, 
      PDFont bold, 
      TaxStatementSSKLayout layout, 
      PDImageXObject logo,
      Dimension size,
      Document doc,
      Properties lang, 
      Properties data,
      Properties content
  )
  throws
    IOException,
    ParseException,
    XPathExpressionException
    {
    // A null document, page or layout skips the page silently.
    if (pdd != null && page != null && layout != null)
      {
      PDPageContentStream cs = new PDPageContentStream(pdd, page,PDPageContentStream.AppendMode.APPEND,true);
      try
        {
      
      // Add SSK content data
      layout.addContent(pdd, lang, data, content, extended() ? HEADER_EXTENDED : HEADER);

      // Add SSK explanation
      layout.addSSK(pdd, font, bold, doc, lang, data, page, cs);
      
      // Add logo
      layout.addLogo(pdd, font, bold, logo, size, doc, lang, data, page, cs);

      // Add client data (Mandant)
      layout.addClient(pdd, font, bold, doc, lang, data, page, cs);

      // Add header
      layout.addTitle(pdd, font, bold, doc, lang, data, page, cs, extended() ? HEADER_EXTENDED : HEADER);
      
      // Add header bottom line
      layout.addHeaderBottomLine(pdd, font, bold, doc, lang, data, page, cs);

      // Add footer
      layout.addFooter(pdd, font, bold, doc, lang, data, page, cs);

        }
      finally
        {
        // Closing in finally releases the stream even when a layout call throws; the barcode
        // follows the close.
        cs.close();
        }
      
      // Add barcode
      layout.addPageBarCode(pdd, font, bold, doc, page, 197, landscape(page));
      }
    }

  /** Renders an explanation on a PDF document. */

  public void addExplanation(
      PDDocument pdd, 
      PDFont font, 
      PDFont bold, 
      TaxStatementSSKLayout layout, 
      PDImageXObject logo, 
      Dimension size,
      Document doc,
      Properties lang, 
      Properties data,
      Properties content,
      PDDocument explanation
    )
  throws
    IOException,
    ParseException,
    XPathExpressionException
    {
    if (explanation != null)
      {
      // px is the 1-based source page number passed to TaxStatementPDFText.
      int px = 0;
    
      for (PDPage p : explanation.getPages())
        {
        TaxStatementPDFText tt = new TaxStatementPDFText(explanation, ++px);
        
        PDPage page = null;
        
        if (tt.containsPlaceholder())
          {
          page = tt.importPage(pdd, p, font, bold, data);
          }
        else
          {
          // Copy logical page to target document
          page = pdd.importPage(p);
          }
        
        // The imported page is decorated before the loop moves on, so output order matches the
        // source.
        addExplanation(pdd, page, font, bold, layout, logo, size, doc, lang, data, content);
        
        // Add dot
        addDot();
        }
      }
    }
  
  }
