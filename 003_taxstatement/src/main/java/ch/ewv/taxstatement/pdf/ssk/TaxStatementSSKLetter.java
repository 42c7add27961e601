/*
 * Copies the pages of a letter template into the output and decorates each with layout elements.
 * Each template page is imported through TaxStatementPDFText when it holds placeholders filled
 * from data, and directly otherwise. One appending content stream then receives the content, SSK
 * block, logo, client block and footer, and the bar code is added after that stream is closed.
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

public class TaxStatementSSKLetter extends TaxStatementPDFRenderer {
	
	public final static String HEADER = "HEADER_LETTER";
	public final static String HEADER_EXTENDED = "HEADER_LETTER_EXTENDED";

	/**
	 * Does nothing unless document, page and layout are all present. The finally block closes the
	 * stream even if a layout step fails, and the bar code is drawn outside that stream.
	 */
	protected void addLetter(PDDocument pdd, PDPage page, PDFont font, PDFont bold, TaxStatementSSKLayout layout,
							 PDImageXObject logo,
							 Dimension size,
							 Document doc, Properties lang, Properties data, Properties content) throws IOException, ParseException, XPathExpressionException {
		
		if (pdd != null && page != null && layout != null) {
			
			PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
			try {
		
			layout.addContent(pdd, lang, data, content, extended()?HEADER_EXTENDED:HEADER);
			layout.addSSK(pdd, font, bold, doc, lang, data, page, cs);
			layout.addLogo(pdd, font, bold, logo, size, doc, lang, data, page, cs);
			layout.addClient(pdd, font, bold, doc, lang, data, page, cs);
			layout.addFooter(pdd, font, bold, doc, lang, data, page, cs);
		
			} finally {
				cs.close();
			}
			
			layout.addPageBarCode(pdd, font, bold, doc, page, 197, landscape(page));
		}
	}
	
	public void addLetter(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout,
						  PDImageXObject logo,
						  Dimension size,
						  Document doc, Properties lang, Properties data, Properties content,
						  PDDocument letter) throws IOException, ParseException, XPathExpressionException {
		
		if (letter!=null) {
			int px = 0;
			
			for (PDPage p : letter.getPages()) {
				// Page numbers passed to TaxStatementPDFText are 1-based, following the template's
				// page order; a null letter adds no pages.
				TaxStatementPDFText tt = new TaxStatementPDFText(letter, ++px);
				PDPage page = null;
				
				if (tt.containsPlaceholder())
					page = tt.importPage(pdd, p, font, bold, data);
				else
					page = pdd.importPage(p);
				
				addLetter(pdd, page, font, bold, layout, logo, size, doc, lang, data, content);
				addDot();
			}
		}
	}
}
