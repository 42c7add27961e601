/*
 * Builds the legend section of the statement. It scans every depot, security and payment in the
 * XML for legend codes, sorts the distinct codes, and writes each code with its translated,
 * wrapped description onto rotated A4 pages. A TaxStatementPDFContext carries the current page and
 * row between calls, so addLegend, addPage and endPage must share one context. Pages are drawn in
 * a quarter-turned frame, and the grey column header is painted only when a page is finished, by
 * endPage, on top of its body rows.
 */
package ch.ewv.taxstatement.pdf.ssk;

import ch.ewv.taxstatement.pdf.TaxStatementPDFContext;
import ch.ewv.taxstatement.pdf.TaxStatementPDFRenderer;
import ch.ewv.taxstatement.pdf.TaxStatementPDFSecurityData;
import ch.ewv.taxstatement.pdf.TaxStatementPDFUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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

public class TaxStatementSSKLegend extends TaxStatementPDFRenderer {
	
	public final static String HEADER 							= "HEADER_LEGEND";
	public final static String HEADER_EXTENDED 					= "HEADER_LEGEND_EXTENDED";
	
	public final static String LEGEND_							= "LEGEND_";	
	
	public final static String DESCRIPTION_LINE1 				= "LEGEND_DESCRIPTION_LINE1";
	public final static String DESCRIPTION_LINE2 				= "LEGEND_DESCRIPTION_LINE2";
	public final static String DESCRIPTION_LINE3 				= "LEGEND_DESCRIPTION_LINE3";
	public final static String NUMBER_LINE1 					= "LEGEND_NUMBER_LINE1";
	public final static String NUMBER_LINE2 					= "LEGEND_NUMBER_LINE2";
	public final static String NUMBER_LINE3 					= "LEGEND_NUMBER_LINE3";
	
	/**
	 * Text x positions before offsetX() is added: legend codes go in column 1, wrapped
	 * descriptions in column 2.
	 */
	public final static int COL1								= 71;
	public final static int COL2								= 120;
	
	/**
	 * Width limit handed to TaxStatementPDFUtil.split when breaking a description into up to four
	 * lines.
	 */
	public final static int NMAX								= 160;
	
	protected int col1() {return COL1+offsetX();}
	protected int col2() {return COL2+offsetX();}
	
	protected int nmax() {return NMAX;}
	
	/**
	 * Finishes any page held by the context, which draws its header, then appends an A4 page with
	 * rotation 90 and resets the row to 0. With a null layout the new page gets no frame or bar
	 * code.
	 */
	protected PDPage addPage(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, 
							 PDImageXObject logo,
							 Dimension size,
							 Document doc, Properties lang, Properties data, Properties content) throws IOException, ParseException, XPathExpressionException {
		// End Page?
		endPage(ct, pdd, font, bold, doc, lang, data);
		
		PDPage page = new PDPage();
		page.setMediaBox(PDRectangle.A4);
		page.setRotation(90);
		pdd.addPage(page);
		
		ct.setPage(page).setRow(0);
		
		if (layout != null) {
			layout.addLayout(pdd, font, bold, logo, size, doc, lang, data, content, page, extended()?HEADER_EXTENDED:HEADER);
			layout.addPageBarCode(pdd, font, bold, doc, page, 197);
		}
		
		return page;
	}
	
	/**
	 * Page break while a rotated content stream is open: the old stream is closed, a new page is
	 * started, and a fresh stream in the same rotated frame is returned, so callers must carry on
	 * with the returned stream.
	 */
	protected PDPageContentStream addPage(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, 
										  PDImageXObject logo,
										  Dimension size,
										  Document doc, Properties lang, Properties data, Properties content,
										  PDPageContentStream cs, Matrix mx) throws IOException, ParseException, XPathExpressionException {
		// Close current PDPageContentStream
		cs.transform(mx);
		// These three quarter turns complete the one applied when the stream was opened, bringing
		// the transformation back to identity before closing.
		cs.transform(mx);
		cs.transform(mx);
		cs.close();
		
		PDPage page = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content);
		
		// Start PDPageContentStream
		cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
		cs.transform(mx);
		
		return cs;
	}
	
	/**
	 * If the context's page is null, nothing is drawn.
	 */
	protected void endPage(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, Document doc, Properties lang, Properties data) throws IOException, ParseException, XPathExpressionException {
		// Add Header
		if (ct.getPage()!=null) addHeader(ct, pdd, font, bold, doc, lang, data, ct.getPage());
	}
	
	protected void addHeader(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, Document doc, Properties lang, Properties data, PDPage page) throws IOException, ParseException, XPathExpressionException {
		PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
		// The matrix maps (x,y) to (w-y, x), a quarter turn shifted by the media box width, so
		// coordinates can be given in the page's rotated orientation.
		Matrix mx = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);
		Color grey = new Color(0xd3,0xd3,0xd3);
		
		cs.transform(mx);	
		
		final int yh = yh();
		final int xa = xa();
		final int xe = xe();
		final int col1 = col1();
		final int col2 = col2();
		// Three baselines 10 points apart: with yh = 500 they are 492, 482 and 472, and the grey
		// band runs from 500 down to 468.
		final int row1 = yh + 2 - 10;
		final int row2 = yh + 2 - 20;
		final int row3 = yh + 2 - 30;
		
		// Background
		TaxStatementPDFUtil.drawRectangle(cs, grey, xa, yh, xe, row3-4, grey);

		// 1st column 
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, row1, TaxStatementPDFUtil.getText(lang, NUMBER_LINE1));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, row2, TaxStatementPDFUtil.getText(lang, NUMBER_LINE2));	
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, row3, TaxStatementPDFUtil.getText(lang, NUMBER_LINE3));
		
		// 2nd column 
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, row1, TaxStatementPDFUtil.getText(lang, DESCRIPTION_LINE1));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, row2, TaxStatementPDFUtil.getText(lang, DESCRIPTION_LINE2));	
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, row3, TaxStatementPDFUtil.getText(lang, DESCRIPTION_LINE3));

		// A full turn in total restores identity before the stream closes.
		cs.transform(mx);
		cs.transform(mx);
		cs.transform(mx);
		cs.close();
	}
	
	/**
	 * Writes one legend entry starting at the context's row, 10 points per row below ya(), and
	 * stores the row after the entry back in the context. The returned stream differs from the one
	 * passed after a page break.
	 */
	protected PDPageContentStream addLegend(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout,
											PDImageXObject logo,
											Dimension size,
											Document doc, Properties lang, Properties data, Properties content,
											PDPageContentStream cs, Matrix mx, String legend) throws IOException, ParseException, XPathExpressionException {
		
		// Any entry after the first on a page is preceded by one blank row; if that goes past
		// rows(), the entry starts at row 0 of a new page.
		int row = ct.getRow();
		
		// New Page?
		if (row>0) {row++; if (row>rows()) {
			cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
			row = 0;
		}}
		
		// The key is LEGEND_ plus the code without parentheses, so code (AB) looks up LEGEND_AB;
		// the text is split into at most four lines of width nmax().
		String name = TaxStatementPDFUtil.getText(lang, LEGEND_ + legend.replace("(", "").replace(")", ""));
		String name1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 1));
		String name2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 2));
		String name3 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 3));
		String name4 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 4));
		
		// y-offset
		final int ya = ya(); 
		final int col1 = col1();
		final int col2 = col2();
		
		// Legend
		if (legend!=null)		
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, ya - row * 10, (legend.equals("NA")?TaxStatementPDFUtil.getText(lang, "SECURITY_TAX_VALUE_NA"):legend));
		
		// Name (line 1)
		if (name1!=null && name1.length()>0) TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, name1);
		
		// Name (line 2)
		if (name2!=null && name2.length()>0) {row++; if (row>rmax()) {
			// Continuation lines are checked against rmax(); on overflow the line goes to row 0 of
			// a new page, while the code stays on the previous one.
			cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
			row = 0;
		}
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, name2);}
		
		// Name (line 3)
		if (name3!=null && name3.length()>0) {row++; if (row>rmax()) {
			cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
			row = 0;
		}
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, name3);}
		
		// Name (line 4)
		if (name4!=null && name4.length()>0) {row++; if (row>rmax()) {
			cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
			row = 0;
		}
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, name4);}
		
		// Leaves row just past the last line: an entry at row 0 with two lines stores 2, and the
		// next entry's blank row puts it at row 3, y = ya - 30.
		row++;
		ct.setRow(row);
		
		return cs;
	}
	
	/**
	 * Collects the distinct legend codes from the XML and renders them on new pages; if none are
	 * found, no page is added.
	 */
	protected void addLegend(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout,
							 PDImageXObject logo,
							 Dimension size,
							 Document doc, Properties lang, Properties data, Properties content) throws IOException, ParseException, XPathExpressionException {
		List<String> legends = new ArrayList<String>();
		
		// Depots
		int cd = TaxStatementPDFSecurityData.getDepotCount(doc);
		
		for (int d=1; d<=cd; d++) { 
			// Securities
			int cs = TaxStatementPDFSecurityData.getSecurityCount(doc, d);
			
			for (int s=1; s<=cs; s++) {
				// NA
				Double quantity = TaxStatementPDFSecurityData.getTaxValueQuantity(doc, d, s);
				Boolean undefined = TaxStatementPDFSecurityData.getTaxValueUndefined(doc, d, s);
				// NA is listed once when a security has an undefined tax value and a non-null,
				// non-zero quantity.
				if (undefined != null && undefined && quantity!=null && quantity!= 0 && !legends.contains("NA")) legends.add("NA");
				
				// Payments
				int cp = TaxStatementPDFSecurityData.getPaymentCount(doc, d, s);
				
				for (int p=1; p<=cp; p++) {
					Boolean iup = TaxStatementPDFSecurityData.getPaymentIUP(doc, d, s, p);
					String sign = TaxStatementPDFSecurityData.getPaymentSign(doc, d, s, p);
					
					// Parentheses are removed, then one- or two-character signs are wrapped again,
					// so A and (A) both become (A), while a three-character sign stays bare.
					if (sign!=null && sign.length()>0) sign = sign.replace("(", "").replace(")", "");
					if (sign!=null && sign.length()>0 && sign.length()<3) sign = "(" + sign + ")";
				
					if (iup!=null && iup && !legends.contains("IUP")) legends.add("IUP");
					if (sign!= null && sign.length()>0 && !legends.contains(sign)) legends.add(sign);
				}
				
				// Security IUP?
				Boolean iup = TaxStatementPDFSecurityData.getSecurityIUP(doc, d, s);
				// IUP can come from a payment or from the security itself; either way it is added
				// once.
				if (iup!=null && iup && !legends.contains("IUP")) legends.add("IUP");
			}
		}
		
		// Sort Legend
		Collections.sort(legends);
		
		// Add Legend
		if (legends!=null && !legends.isEmpty()) {
			// Entries follow plain string order, so codes starting with ( come before IUP and NA.
			TaxStatementPDFContext ct = new TaxStatementPDFContext();
			
			PDPage page = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content);
			PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
			Matrix mx = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);

			// addLegend may swap the stream on page breaks; the turns below restore identity on
			// whichever stream is current.
			cs.transform(mx);
			for (String legend : legends) cs = addLegend(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, legend);
			cs.transform(mx);
			cs.transform(mx);
			cs.transform(mx);
			// After closing, endPage draws the header of the last legend page.
			cs.close();
			
			// End Page
			endPage(ct, pdd, font, bold, doc, lang, data);
		}
	}

}
