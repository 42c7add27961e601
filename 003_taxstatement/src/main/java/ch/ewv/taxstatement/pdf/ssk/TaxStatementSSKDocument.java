/*
 * Copies the pages of a form PDF into the output document and adds only the SSK form and a barcode
 * to each. Pages whose text has a placeholder are imported through TaxStatementPDFText, filled
 * from data; the others are plain copies. Unlike the cover, disclaimer and explanation renderers,
 * it passes no header key to the layout and draws no logo, client data, title or footer.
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
 * A form.
 */
public class TaxStatementSSKDocument extends TaxStatementPDFRenderer
  {
  /** Renders a form on a PDF. */
  
  protected void addDocument(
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
    // With a null document, page or layout the page stays exactly as imported.
    if (pdd != null && page != null && layout != null)
      {
      PDPageContentStream cs = new PDPageContentStream(pdd, page,PDPageContentStream.AppendMode.APPEND,true);
      
      try
        {
        // Add SSK form
        layout.addSSK(pdd, font, bold, doc, lang, data, page, cs);
        }
      finally
        {
        // Closing in finally releases the stream even when addSSK throws; the barcode call comes
        // after the close and gets no stream.
        cs.close();
        }
      
      // Add barcode
      layout.addPageBarCode(pdd, font, bold, doc, page, 197, landscape(page));
      }
    }

  /** Renders a form on a PDF. */

  public void addDocument(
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
      PDDocument document
    )
  throws
    IOException,
    ParseException,
    XPathExpressionException
    {
    if (document != null)
      {
      // px counts pages from 1 and is given to TaxStatementPDFText with the source document.
      int px = 0;
    
      for (PDPage p : document.getPages())
        {
        TaxStatementPDFText tt = new TaxStatementPDFText(document, ++px);
        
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
        
        // Each page is finished and marked with addDot before the next source page is read.
        addDocument(pdd, page, font, bold, layout, logo, size, doc, lang, data, content);
        
        // Add dot
        addDot();
        }
      }
    }
  
  }
