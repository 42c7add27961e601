/*
 * Draws the page title for this variant in 16-point bold black text at xa(), 80 units below ya().
 * A non-null key selects that language text as the whole title. A null key prints the
 * TAX_STATEMENT text followed by a space and the period end read from the XML document, formatted
 * with titleDateFormat().
 */
package ch.ewv.taxstatement.pdf.trwht;

import ch.ewv.taxstatement.pdf.TaxStatementPDFSchemaData;
import ch.ewv.taxstatement.pdf.TaxStatementPDFUtil;
import ch.ewv.taxstatement.pdf.tr.TaxStatementTRLayout;

import java.awt.Color;
import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.w3c.dom.Document;

public class TaxStatementTRWHTLayout extends TaxStatementTRLayout {

  @Override public void addTitle(PDDocument pdd, PDFont font, PDFont bold, Document doc, Properties lang, Properties data, PDPage page, PDPageContentStream cs, String key) throws IOException, ParseException, XPathExpressionException {
    int y = ya();
    int x = xa();
    if (key != null) {
      TaxStatementPDFUtil.showText(cs, bold, 16, Color.BLACK, x, y-80, TaxStatementPDFUtil.getText(lang, key));
    }
    else {
      TaxStatementPDFUtil.showText(cs, bold, 16, Color.BLACK, x, y-80, TaxStatementPDFUtil.getText(lang, "TAX_STATEMENT")+" "+TaxStatementPDFSchemaData.getPeriodTo(doc, titleDateFormat()));
    }
  }

}
