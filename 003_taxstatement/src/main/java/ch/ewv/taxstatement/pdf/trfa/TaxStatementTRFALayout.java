/*
 * Title drawing for this statement variant: addTitle writes one 16 point bold black line at xa()
 * and 80 units below ya() on the content stream it is given.
 */
package ch.ewv.taxstatement.pdf.trfa;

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

public class TaxStatementTRFALayout extends TaxStatementTRLayout{
	
	public TaxStatementTRFALayout() {
		super();
	}
	
	@Override
	public void addTitle(PDDocument pdd, PDFont font, PDFont bold, Document doc, Properties lang,
			Properties data, PDPage page, PDPageContentStream cs, String key)
			throws IOException, ParseException, XPathExpressionException {
		int ya = ya();
		int xa = xa();
		// A key from the caller replaces the whole title with its localized text; without one the
		// title is the localized TAX_STATEMENT text, a space and the period end date formatted
		// with titleDateFormat().
		if(key!=null) {
			TaxStatementPDFUtil.showText(cs, bold, 16, Color.BLACK, xa, ya-80, TaxStatementPDFUtil.getText(lang, key));
		}else {
			TaxStatementPDFUtil.showText(cs, bold, 16, Color.BLACK, xa, ya-80, TaxStatementPDFUtil.getText(lang, "TAX_STATEMENT")+" "+TaxStatementPDFSchemaData.getPeriodTo(doc,titleDateFormat()));
		}
	}
}
