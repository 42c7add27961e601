/*
 * Copies every page of the given disclaimer PDF into pdfDoc and stamps shared layout elements on
 * each copy. Per page it calls addContent with the disclaimer header key, opens an append-mode
 * stream to draw the SSK block, logo, client, title and footer, closes that stream, and only then
 * adds a page barcode. A null disclaimer leaves pdfDoc unchanged.
 */
package ch.ewv.taxstatement.pdf;

import java.awt.Dimension;
import java.io.IOException;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.w3c.dom.Document;

@Deprecated
public class TaxStatementPDFDisclaimer {
	
	/**
	 * The same key goes to both addContent and addTitle for every disclaimer page.
	 */
	private static final String HEADER = "HEADER_DISCLAIMER";
	
	public static void addDisclaimer(PDDocument pdfDoc, PDFont pdfFont, PDFont pdfFont2, PDImageXObject logo, Dimension dim, Document xmlDoc, Properties properties, Properties consttxt, PDDocument disclaimer) throws IOException, ParseException, XPathExpressionException {
	    
        if (disclaimer != null) {
            Iterator pages = disclaimer.getPages().iterator();
            while (pages.hasNext()) {
                PDPage fPage = (PDPage) pages.next();
                // importPage adds the page to pdfDoc, and the returned page is the one all later
                // calls draw on.
                PDPage page = pdfDoc.importPage(fPage);
                
                TaxStatementPDFLayout.addContent(pdfDoc, properties, consttxt, HEADER);

                // APPEND mode keeps the imported page's own content and draws the layout on top of
                // it. The finally block closes the stream even if a layout call throws.
                PDPageContentStream contentStream = new PDPageContentStream(pdfDoc, page, PDPageContentStream.AppendMode.APPEND, true);
                try {
                
	            TaxStatementPDFLayout.addSSK(pdfDoc, pdfFont, pdfFont2, xmlDoc, properties, page, contentStream);
	            TaxStatementPDFLayout.addLogo(pdfDoc, pdfFont, pdfFont2, logo, dim, xmlDoc, properties, page, contentStream);
	            TaxStatementPDFLayout.addClient(pdfDoc, pdfFont, pdfFont2, xmlDoc, properties, page, contentStream);
	            TaxStatementPDFLayout.addTitle(pdfDoc, pdfFont, pdfFont2, xmlDoc, properties, page, contentStream, HEADER);
	            TaxStatementPDFLayout.addFooter(pdfDoc, pdfFont, pdfFont2, xmlDoc, properties, page, contentStream);
	            
	            } finally {
	            contentStream.close();
	            }
	            
	            // Runs only after the stream is closed. It receives the page but not the stream.
	            TaxStatementPDFLayout.addPageBarCode(pdfDoc, pdfFont, pdfFont2, xmlDoc, page, 197);
            	
	            // Prints one dot per imported page as progress on standard output.
	            System.out.print(".");
            }
        }		
	}
}
