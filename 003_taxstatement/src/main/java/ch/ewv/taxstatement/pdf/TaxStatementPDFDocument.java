/*
 * Imports each page of doc into pdfDoc and stamps only the SSK block on it through an append-mode
 * stream. After that stream is closed, it adds the page barcode. Unlike the disclaimer path, it
 * makes no addContent call and draws no title or footer. A null doc adds nothing.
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
public class TaxStatementPDFDocument {
	
	public static void addDocument(PDDocument pdfDoc, PDFont pdfFont, PDFont pdfFont2, PDImageXObject logo, Dimension dim, Document xmlDoc, Properties properties, Properties consttxt, PDDocument doc) throws IOException, ParseException, XPathExpressionException {
	    
        if (doc != null) {
            Iterator pages = doc.getPages().iterator();
            while (pages.hasNext()) {
                PDPage fPage = (PDPage) pages.next();
                PDPage page = pdfDoc.importPage(fPage);

                // APPEND keeps the page's existing content beneath the stamp. The stream must be
                // closed before the barcode step.
                PDPageContentStream contentStream = new PDPageContentStream(pdfDoc, page, PDPageContentStream.AppendMode.APPEND, true);
                
	            try {
	                TaxStatementPDFLayout.addSSK(pdfDoc, pdfFont, pdfFont2, xmlDoc, properties, page, contentStream);
	            } finally {
	                contentStream.close();
	            }
	            
	            // Comes after the finally block, so the content stream is already closed. One dot
	            // per page follows as progress output.
	            TaxStatementPDFLayout.addPageBarCode(pdfDoc, pdfFont, pdfFont2, xmlDoc, page, 197);
            	
	            System.out.print(".");
            }
        }
		
	}
}
