/*
 * Numbers the pages of the finished document by letting the layout draw a label on each page,
 * counting from 1 in document order.
 */
package ch.ewv.taxstatement.pdf.ssk;

import ch.ewv.taxstatement.pdf.TaxStatementPDFRenderer;

import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.util.Matrix;
import org.w3c.dom.Document;

public class TaxStatementSSKPaging extends TaxStatementPDFRenderer {
	protected void addPaging(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, 
							 Document doc, Properties lang, Properties data) throws IOException, ParseException, XPathExpressionException {
		int index = 1;
		
		for (PDPage page:pdd.getPages()) {
			try (PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true)) {
			// Pages whose media box is not wider than tall but that landscape() reports as
			// landscape, such as A4 pages rotated 90, are labelled in a quarter-turned frame;
			// three more turns then restore identity before the stream closes.
			Matrix mx = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);
			
			// Rotate Page (if required)
			if (!(page.getMediaBox().getWidth() > page.getMediaBox().getHeight()) && landscape(page)) {
				cs.transform(mx);
				
				// index advances only when a layout is present, so a null layout numbers nothing.
				if (layout!=null) layout.addPaging(pdd, font, bold, doc, lang, data, page, cs, index++);
				
				cs.transform(mx);
				cs.transform(mx);
				cs.transform(mx);
			}
			else {
				if (layout!=null) layout.addPaging(pdd, font, bold, doc, lang, data, page, cs, index++);
			}
			
			}
		}
	}
}
