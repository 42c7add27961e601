package ch.ewv.taxstatement.pdf.ssk;

import ch.ewv.taxstatement.pdf.TaxStatementPDFFormula;
import ch.ewv.taxstatement.pdf.TaxStatementPDFRenderer;
import ch.ewv.taxstatement.pdf.TaxStatementPDFSecurityData;
import java.awt.Dimension;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Properties;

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
 * Renderer of the SSK tax statement overview page.
 */
public class TaxStatementSSKOverview extends TaxStatementPDFRenderer {
  
  protected void addOverviewAccount(
      PDDocument pdd,
      PDFont font,
      PDFont bold,
      Document doc,
      Properties lang,
      Properties data, 
      PDPage page,
      TaxStatementPDFFormula formula) 
          throws IOException, ParseException, XPathExpressionException {

    // Appends to the content already drawn by the layout instead of replacing it; the final flag
    // compresses the stream.
    PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
    // rotates the content by 90 degrees for the landscape page
    Matrix mx = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);
    // With comma grouping, 1234567.891 becomes "1,234,567" here and "1,234,567.89" with the
    // two-decimal format below.
    DecimalFormat dfn = new DecimalFormat("#,###,###,##0");
    DecimalFormat dfd = new DecimalFormat("#,###,###,##0.00");

    // After this turn, x runs along the long edge of the page. Translating by the media box width
    // keeps the rotated content on the page.
    cs.transform(mx);

    int v = 0;
    int h = 0;
    int offset = 70;
    int remark = 0;
    int r = 0;
    int x = x();
    int y = y();
    
    // r offsets the remark lines: 10 for the combined A/B remark and 20 more for the bonus remark,
    // so the header sits above them.
    if (totalTaxValueAB() || debug()) r = r + 10;
    if (formula.getTotalGrossRevenueBBonus(doc) != null || debug()) r = r + 20;
    addRemarkAccountAB(font, bold, lang, cs, x, y, v, r);
    // Either one combined A/B column or separate A and B columns; each column advances h by 100.
    if (totalTaxValueAB()) {
      addTotalTaxValueAB(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn, decimal());
      remark = remark + 1;
      // The remark methods return the updated r, so later remarks stack below earlier ones.
      r = addRemarkTotalTaxValueAB(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
      h = h + 100;
    } else if (totalTaxValue()) {
      addTotalTaxValueA(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
      h = h + 100;
      addTotalTaxValueB(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
      h = h + 100;
    }
    if (totalGrossRevenueA()) {
      addTotalGrossRevenueA(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
      h = h + 100;
    }
    if (totalGrossRevenueB()) {
      addTotalGrossRevenueB(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
      if (formula.getTotalGrossRevenueBBonus(doc) != null || debug()) {
        remark = remark + 1;
        r = addRemarkTotalGrossRevenueBBonus(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
      }
      h = h + 100;
    }
    
    // Each section starts again at the left, one row of 70 lower, with its own remark offset.
    h = 0;
    v = v + offset;
    r = 0;
    if ((formula.getTotalTaxValueLiability() != null || 
        formula.getTotalTaxValueLiability(doc) != null || 
        formula.getTotalGrossRevenueBLiability() != null || 
        formula.getTotalGrossRevenueBLiability(doc) != null || 
        overviewUndefinedHeader()) && 
        overviewLiability()) {
      addRemarkTotalLiability(font, bold, lang, cs, x, y, v, r);
      addTotalTaxValueLiability(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
      // Leaves room for two columns before the gross revenue liability.
      h = h + 200;
      addTotalGrossRevenueBLiability(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
    }
    
    h = 0;
    v = v + offset;
    r = 0;
    if ((formula.getTotalExpense() != null || 
        formula.getTotalExpense(doc) != null || 
        overviewUndefinedHeader()) && 
        overviewExpense()) {
      r = r + 20;
      if (deductible() || debug()) r = r + 0;
      addRemarkTotalExpense(font, bold, lang, cs, x, y, v, r);
      addTotalExpense(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
      remark = remark + 1;
      r = addRemarkTotalExpense(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
      
      // The deductible column shares the expense remark number rather than taking a new one.
      if (deductible() || debug()) {
        h = h + 100;
        addTotalExpenseDeductible(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
        r = addRemarkTotalExpenseDeductible(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
      }
    }
        
    h = 0;
    v = v + offset;
    r = 0;
    
    // three further quarter turns bring the rotation back to a full turn
    cs.transform(mx);
    cs.transform(mx);
    cs.transform(mx);
    cs.close();
  }
  
  /**
   * Adds the overview page with total tax and revenue value as well 
   * as total expenses information
   *
   * @param pdd reference to the PDF document
   * @param font reference to the font
   * @param bold reference to the bold font
   * @param layout reference to the page layout, may be null
   * @param logo logo image passed to the layout
   * @param size size of the logo
   * @param doc PDF tax statement document in XML format
   * @param lang language specific text values
   * @param data implementation specific display data
   * @param content text content of the tax statement
   * @param formula reference to the formula collection
   * @throws IOException exception probably thrown by PDFBox
   * @throws ParseException exception thrown by parser
   * @throws XPathExpressionException exception thrown by XPATH processor
   */
  public void addOverview(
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
      TaxStatementPDFFormula formula) 
          throws IOException, ParseException, XPathExpressionException {
    
    PDPage page = new PDPage();
    
    // The media box stays portrait A4 and the page is only flagged as rotated, so drawing code
    // must rotate its own content to match the landscape view.
    page.setMediaBox(PDRectangle.A4);
    page.setRotation(90);

    pdd.addPage(page); 
    if (layout != null) {
      layout.addLayout(pdd, font, bold, logo, size, doc, lang, data, content, page, extended() ? "HEADER_OVERVIEW_EXTENDED" : "HEADER_OVERVIEW");
      layout.addPageBarCode(pdd, font, bold, doc, page, 197);
    }
    
    // Statements with securities, or with title "1", use the full overview; otherwise only the
    // account summary is drawn.
    if (TaxStatementPDFSecurityData.getSecurityCount(doc) > 0 || (title() != null && title().equals("1"))) 
      addOverview(pdd, font, bold, doc, lang, data, page, formula);
    else addOverviewAccount(pdd, font, bold, doc, lang, data, page, formula);
  }  
}
