package ch.ewv.taxstatement.pdf.avq;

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
 * TaxStatementAVQLayout.
 * 
 * <h3>Description</h3>
 * This class implements the tax statement AVQ layout functions.
 * <p>
 */
public class TaxStatementAVQLayout extends TaxStatementSSKLayout
{
  /**
   * SSK.
   */
  public static final boolean SSK = false;
  
  /**
   * SSK?
   * 
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout#ssk()
   */
  @Override
  protected boolean ssk()
  {
    // Always false. Unlike the category() methods of the other AVQ sections, no system property
    // can override it.
    return SSK;
  }
  
  /**
   * Add logo.
   * 
   * AVQ does not add a logo.
   * 
   * @param pdd - PDF document
   * @param font - Font
   * @param bold - Bold font
   * @param logo - Logo
   * @param size - Size
   * @param doc - Parameter XML document
   * @param lang - Multi-language properties
   * @param data - Statement data xml
   * @param page - Page
   * @param cs - Content stream
   * @throws IOException - If some has gone wrong during processing.
   * @throws ParseException
   * @throws XPathExpressionException
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout#addLogo(PDDocument,
   *      PDFont,
   *      PDFont,
   *      PDImageXObject,
   *      Dimension,
   *      org.w3c.dom.Document,
   *      Properties,
   *      Properties,
   *      org.apache.pdfbox.pdmodel.PDPage,
   *      PDPageContentStream)
   */
  @Override
  public void addLogo(PDDocument pdd, PDFont font, PDFont bold, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, PDPage page,
      PDPageContentStream cs) throws IOException, ParseException, XPathExpressionException
  {
    // No logo.
  }
}
