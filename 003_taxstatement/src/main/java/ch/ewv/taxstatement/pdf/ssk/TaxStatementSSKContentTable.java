/*
 * Builds a landscape table of contents page and later fills it with one row per section.
 * addContentTable runs first, when content() is "true": it appends one rotated A4 page through
 * addPage, which lets the layout decorate it, and endPage then draws the column headings. After
 * the other pages exist, addContentData reads the content properties, which map a title to a page
 * number. It finds the table page by its own header title and writes the remaining titles in page
 * order through addSection. A TaxStatementPDFContext carries the current page and row between
 * these calls.
 */
package ch.ewv.taxstatement.pdf.ssk;

import ch.ewv.taxstatement.pdf.TaxStatementPDFContext;
import ch.ewv.taxstatement.pdf.TaxStatementPDFRenderer;
import ch.ewv.taxstatement.pdf.TaxStatementPDFUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.util.Matrix;
import org.w3c.dom.Document;

/**
 * A table of contents.
 */
public class TaxStatementSSKContentTable extends TaxStatementPDFRenderer
  {
  /** Constants. */
  
  public static final String HEADER = "HEADER_CONTENT";
  /**
   * Header keys handed to the layout for this page; addContentData compares titles with their
   * localized text to find which page holds the table.
   */
  public static final String HEADER_EXTENDED = "HEADER_CONTENT_EXTENDED";

  /**
   * Language keys of the three column headings, resolved through TaxStatementPDFUtil.getText in
   * addHeader.
   */
  public static final String SECTION = "CONTENT_TABLE_SECTION";
  public static final String TITLE = "CONTENT_TABLE_TITLE";
  public static final String PAGE = "CONTENT_TABLE_PAGE";
  
  /** Columns */

  public static final int COL1 = 71;
  /**
   * X positions in points in the rotated landscape frame, before offsetX() is added. COL3 is the
   * right edge for the right-aligned page numbers and lies within the 841.89 point long side of
   * A4.
   */
  public static final int COL2 = 130;
  public static final int COL3 = 804;
  
  /** Returns the position of Column 1. */
  
  protected int col1()
    {
    // All three column getters add the same offsetX(), so the whole table shifts together.
    return COL1 + offsetX();
    }
  
  /** Returns the position of Column 2. */
  
  protected int col2()
    {
    return COL2 + offsetX();
    }
  
  /** Returns the position of Column 3. */
  
  protected int col3()
    {
    return COL3 + offsetX();
    }
  
  /** Adds a new table page to a PDF. */

  protected PDPage addPage(
      TaxStatementPDFContext ct,
      PDDocument pdd,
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
    // Finishes the previous page first by drawing its headings; on the first call ct holds no page
    // yet, so nothing is drawn.
    endPage(ct, pdd, font, bold, doc, lang, data);
    
    PDPage page = new PDPage();
    page.setMediaBox(PDRectangle.A4);
    // A portrait A4 media box shown turned by 90 degrees gives a landscape page; drawing code
    // compensates with the rotation matrix.
    page.setRotation(90);
    
    pdd.addPage(page);
    
    // The row counter restarts so that addSection begins at the top of the new page.
    ct.setPage(page).setRow(0);
    
    // Without a layout the page stays blank apart from the headings that endPage draws later.
    if (layout != null)
      {
      layout.addLayout(
          pdd, 
          font, 
          bold, 
          logo, 
          size, 
          doc, 
          lang, 
          data, 
          content, 
          page, 
          extended() ? HEADER_EXTENDED : HEADER);
      
      layout.addPageBarCode(pdd, font, bold, doc, page, 197);
      }
    
    return page;
    }

  /** Renders a new PDF page and closes the former stream. */
  
  protected PDPageContentStream addPage(
      TaxStatementPDFContext ct,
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
      PDPageContentStream cs,
      Matrix mx
    )
  throws
    IOException,
    ParseException,
    XPathExpressionException
    {
    // Three more quarter turns complete a full turn, which returns the stream to unrotated
    // coordinates before it is closed (numbers traced in addHeader).
    cs.transform(mx);
    cs.transform(mx);
    cs.transform(mx);
    cs.close();
    
    PDPage page = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content);
    
    // The old stream is closed, so callers must go on with the returned one. Append mode keeps
    // what the layout drew, and the true argument compresses the stream.
    cs = new PDPageContentStream(pdd, page,PDPageContentStream.AppendMode.APPEND,true);

    cs.transform(mx);
    
    return cs;
    }
  
  /** Ends the current page. */
  
  protected void endPage(
      TaxStatementPDFContext ct, 
      PDDocument pdd, 
      PDFont font, 
      PDFont bold, 
      Document doc, 
      Properties lang, 
      Properties data
    )
  throws
    IOException,
    ParseException,
    XPathExpressionException
    {
    if (ct.getPage() != null)
      {
      addHeader(ct, pdd, font, bold, doc, lang, data, ct.getPage());
      }
    }
  
  /** Renders a table header on a PDF. */

  protected void addHeader(
      TaxStatementPDFContext ct,
      PDDocument pdd,
      PDFont font,
      PDFont bold,
      Document doc,
      Properties lang,
      Properties data,
      PDPage page
    )
  throws
    IOException,
    ParseException,
    XPathExpressionException
    {
    PDPageContentStream cs = new PDPageContentStream(pdd, page,PDPageContentStream.AppendMode.APPEND,true);
    // The matrix (0,1,-1,0,w,0) maps (x,y) to (w-y, x), where w is the media box width, about 595
    // for A4. Code can then draw with x along the long side; for example, (0,0) lands at (w,0).
    Matrix mx = new Matrix(0.0f, 1.0f, -1.0f, 0.0f, page.getMediaBox().getWidth(), 0.0f);
    
    cs.transform(mx);
    
    try
      {
    int yh = yh();
    
    xa();
    xe();
    
    int col1 = col1();
    int col2 = col2();
    int col3 = col3();
    
    final int row = 2;
    
    // The headings sit 28 points below yh(), because yh + 2 - 30 = yh - 28.
    TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col1, yh + row - 30, TaxStatementPDFUtil.getText(lang, SECTION));
    TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, yh + row - 30, TaxStatementPDFUtil.getText(lang, TITLE));
    TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col3, yh + row - 30, TaxStatementPDFUtil.getText(lang, PAGE));
    
    // Applied four times the matrix is the identity: (x,y) becomes (w-y,x), then (w-x,w-y), then
    // (y,w-x), then (x,y). So these three calls undo the first one.
    cs.transform(mx);
    cs.transform(mx);
    cs.transform(mx);
      }
    finally
      {
    // Closing in finally releases the stream even when a text call throws.
    cs.close();
      }
    }
  
  /** Renders a table row on a PDF. */

  protected PDPageContentStream addSection(
      TaxStatementPDFContext ct,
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
      PDPageContentStream cs,
      Matrix mx,
      String section,
      Integer index
    )
  throws
    IOException,
    ParseException,
    XPathExpressionException
    {
    // Each section takes two rows of 10 points. The row advances before drawing and again after,
    // so starting from row 0 the first entry is at ya()-10 and the second at ya()-30.
    int row = ct.getRow();
    
    // If content, section or index is null, nothing is drawn and the row is stored unchanged.
    if (content != null && section != null && index != null)
      {
      int ya = ya();
      
      int col1 = col1();
      int col2 = col2();
      int col3 = col3();

      row = row + 1;
      
      // Columns hold the roman numeral of the running index, the title, and the page number looked
      // up in content by that title, right-aligned at col3.
      TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, ya - row * 10, TaxStatementPDFUtil.roman(index));
      TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, section);
      TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col3, ya - row * 10, (String)content.get(section));
      
      row = row + 1;
      }
    
    ct.setRow(row);
    
    return cs;
    }
  
  /** Renders the table of content on a PDF. */
  
  protected void addContentTable(
      PDDocument pdd,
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
    // Runs only when content() equals exactly the string "true"; the comparison is case-sensitive.
    if (content() != null && content().equals("true"))
      {
      // A new context starts with no page, so the endPage inside addPage draws nothing. Only the
      // explicit endPage below puts the headings on the new table page.
      TaxStatementPDFContext ct = new TaxStatementPDFContext();

      // Add first table page
      addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content);
      
      // Add last page header
      endPage(ct, pdd, font, bold, doc, lang, data);
      }
    }
  
  /** Renders the table of content on a PDF. */
  
  protected void addContentData(
      PDDocument pdd,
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
    // Collects the titles to list, in ascending page order.
    List<String> sections = new ArrayList<String>();

    PDPage page = null;
    
    if (content() != null && content().equals("true") && content != null)
      {
      // Inverts content (title to page number string) into a TreeMap keyed by page number, so
      // entries come out in ascending page order. A non-numeric value throws
      // NumberFormatException. Two titles with the same page number keep only the one put last,
      // which follows the Properties iteration order.
      Map<Integer, String> tree = new TreeMap<Integer, String>();
      
      for (Map.Entry<Object, Object> entry : content.entrySet())
        {
        String k = (String)entry.getKey();
        String v = (String)entry.getValue();
        
        tree.put(Integer.valueOf(v), k);
        }
      
      for (Map.Entry<Integer, String> entry : tree.entrySet())
        {
        Integer k = entry.getKey();
        String v = entry.getValue();
        
        // Entries with an empty title or a page number below 1 are skipped.
        if (v != null && v.length() > 0 && k != null && k.intValue() > 0)
          {
          if (v.equals(TaxStatementPDFUtil.getText(lang, TaxStatementSSKContentTable.HEADER)) || v.equals(TaxStatementPDFUtil.getText(lang, TaxStatementSSKContentTable.HEADER_EXTENDED)))
            {
            // Page numbers are 1-based and getPage is zero-based, so a table on page 2 is
            // pdd.getPage(1). If the table title appears on several pages, the highest page number
            // wins.
            page = pdd.getPage(k - 1);
            }
          else if (v.equals(TaxStatementPDFUtil.getText(lang, TaxStatementSSKCover.HEADER)) || v.equals(TaxStatementPDFUtil.getText(lang, TaxStatementSSKCover.HEADER_EXTENDED)))
            {
            // Cover pages are not listed
            }
          else if (v.equals(TaxStatementPDFUtil.getText(lang, "HEADER_LETTER")) || v.equals(TaxStatementPDFUtil.getText(lang, "HEADER_LETTER_EXTENDED")))
            {
            // Letter pages are not listed
            }
          else 
            {
            // Any other title becomes a table row.
            sections.add(v);
            }
          }
        }
      }

    // Nothing is drawn when no title qualifies or no table page was recorded, for example when
    // addContentTable did not run.
    if (sections != null && !sections.isEmpty())
      {
      int index = 0;
      
      if (page != null)
        {
        TaxStatementPDFContext ct = new TaxStatementPDFContext();

        // Localize content stream
        PDPageContentStream cs = new PDPageContentStream(pdd, page,PDPageContentStream.AppendMode.APPEND,true);
        // Uses the same quarter-turn matrix as addHeader, so rows use the landscape coordinates.
        Matrix mx = new Matrix(0.0f, 1.0f, -1.0f, 0.0f, page.getMediaBox().getWidth(), 0.0f);
  
        cs.transform(mx);
        
        try
          {
        for (String section: sections)
          {
          // Add onto page
          index = index + 1;
          cs = addSection(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, section, index);
          }

        // Release local content stream
        cs.transform(mx);
        // Together with the call above, these complete four turns and restore the unrotated
        // coordinates before closing.
        cs.transform(mx);
        cs.transform(mx);
          }
        finally
          {
        // Closing in finally releases the stream even when a row fails.
        cs.close();
          }
        }
      }
    }
  
  }
