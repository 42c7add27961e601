package ch.ewv.taxstatement.pdf.ssk;

import static ch.ewv.taxstatement.pdf.TaxStatementPDFUtil.abs;
import static ch.ewv.taxstatement.pdf.TaxStatementPDFUtil.drawRectangle;
import static ch.ewv.taxstatement.pdf.TaxStatementPDFUtil.getText;
import static ch.ewv.taxstatement.pdf.TaxStatementPDFUtil.normalize;
import static ch.ewv.taxstatement.pdf.TaxStatementPDFUtil.nvl;
import static ch.ewv.taxstatement.pdf.TaxStatementPDFUtil.showText;
import static ch.ewv.taxstatement.pdf.TaxStatementPDFUtil.showTextRight;
import static ch.ewv.taxstatement.pdf.TaxStatementPDFUtil.split;
import static ch.ewv.taxstatement.pdf.TaxStatementPDFUtil.trim;
import static ch.ewv.taxstatement.pdf.TaxStatementPDFUtil.width;

import ch.ewv.taxstatement.pdf.TaxStatementPDFContext;
import ch.ewv.taxstatement.pdf.TaxStatementPDFFormula;
import ch.ewv.taxstatement.pdf.TaxStatementPDFRenderer;
import ch.ewv.taxstatement.pdf.TaxStatementPDFSchemaData;
import ch.ewv.taxstatement.pdf.TaxStatementPDFSecurityData;
import ch.ewv.taxstatement.pdf.TaxStatementPDFUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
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

/**
 * <p>
 * Renderer for crypto income statements.
 *
 */

public class TaxStatementSSKCrypto extends TaxStatementPDFRenderer {

	/**
	 * Keys into the language properties, not display text.
	 */
	public static final String HEADER = "HEADER_CRYPTO";
	public static final String HEADER_EXTENDED = "HEADER_CRYPTO_EXTENDED";
	public static final String TOTAL_CRYPTO = "TOTAL_CRYPTO";
	public static final String COUNTRY_ = "COUNTRY_";
	public static final String CATEGORY_ = "CATEGORY_";
	public static final String BALANCE = "SECURITY_BALANCE";
	public static final String DISPOSITION = "SECURITY_DISPOSITION";
	public static final String PURCHASE = "SECURITY_PURCHASE";
	public static final String DEPOT = "SECURITY_DEPOT";
	public static final String STOCK = "SECURITY_STOCK";
	public static final String TAX_VALUE_NA = "SECURITY_TAX_VALUE_NA";
	public static final String CURRENCY_LINE1 = "SECURITY_CURRENCY_LINE1";
	public static final String CURRENCY_LINE2 = "SECURITY_CURRENCY_LINE2";
	public static final String CURRENCY_LINE3 = "SECURITY_CURRENCY_LINE3";
	public static final String DESCRIPTION_LINE1 = "SECURITY_DESCRIPTION_LINE1";
	public static final String DESCRIPTION_LINE2 = "SECURITY_DESCRIPTION_LINE2";
	public static final String DESCRIPTION_LINE3 = "SECURITY_DESCRIPTION_LINE3";
	public static final String EXCHANGE_RATE_LINE1 = "SECURITY_EXCHANGE_RATE_LINE1";
	public static final String EXCHANGE_RATE_LINE2 = "SECURITY_EXCHANGE_RATE_LINE2";
	public static final String EXCHANGE_RATE_LINE3 = "SECURITY_EXCHANGE_RATE_LINE3";
	public static final String EX_DATE_LINE1 = "SECURITY_EX_DATE_LINE1";
	public static final String EX_DATE_LINE2 = "SECURITY_EX_DATE_LINE2";
	public static final String EX_DATE_LINE3 = "SECURITY_EX_DATE_LINE3";
	public static final String GROSS_REVENUE_A_LINE1 = "SECURITY_GROSS_REVENUE_A_LINE1";
	public static final String GROSS_REVENUE_A_LINE2 = "SECURITY_GROSS_REVENUE_A_LINE2";
	public static final String GROSS_REVENUE_A_LINE3 = "SECURITY_GROSS_REVENUE_A_LINE3";
	public static final String GROSS_REVENUE_B_LINE1 = "SECURITY_GROSS_REVENUE_B_LINE1";
	public static final String GROSS_REVENUE_B_LINE2 = "SECURITY_GROSS_REVENUE_B_LINE2";
	public static final String GROSS_REVENUE_B_LINE3 = "SECURITY_GROSS_REVENUE_B_LINE3";
	public static final String NUMBER_LINE1 = "SECURITY_NUMBER_LINE1";
	public static final String NUMBER_LINE2 = "SECURITY_NUMBER_LINE2";
	public static final String NUMBER_LINE3 = "SECURITY_NUMBER_LINE3";
	public static final String QUANTITY_LINE1 = "SECURITY_QUANTITY_LINE1";
	public static final String QUANTITY_LINE2 = "SECURITY_QUANTITY_LINE2";
	public static final String QUANTITY_LINE3 = "SECURITY_QUANTITY_LINE3";
	public static final String TAX_VALUE_LINE1 = "SECURITY_TAX_VALUE_LINE1";
	public static final String TAX_VALUE_LINE2 = "SECURITY_TAX_VALUE_LINE2";
	public static final String TAX_VALUE_LINE3 = "SECURITY_TAX_VALUE_LINE3";
	public static final String VALUE_LINE1 = "SECURITY_VALUE_LINE1";
	public static final String VALUE_LINE2 = "SECURITY_VALUE_LINE2";
	public static final String VALUE_LINE3 = "SECURITY_VALUE_LINE3";

	/**
	 * X positions in landscape points. COL3, COL5 and COL7 to COL10 are right edges for
	 * right-aligned text, and the others are left edges. COX9 and COX10 lie 50 points left of COL9
	 * and COL10 for the A and B markers.
	 */
	public static final int COL1 = 71;
	public static final int COL2 = 130;
	public static final int COL3 = 440;
	public static final int COL4 = 445;
	public static final int COL5 = 530;
	public static final int COL6 = 540;
	public static final int COL7 = 605;
	public static final int COL8 = 664;
	public static final int COL9 = 734;
	public static final int COX9 = 684;
	public static final int COL10 = 804;
	public static final int COX10 = 754;

	/** Maximum length of name line to avoid too long text. */
	public static final int NMAX = 60;

	/**
	 * Returns the first column offset X. This is where a row starts. Offset X can be used to accommodate a print margin.
	 */
	protected int col1() {
		return COL1 + offsetX();
	}

	/**
	 * Returns the second column offset X. Offset X can be used to accommodate a print margin.
	 */
	protected int col2() {
		return COL2 + offsetX();
	}

	/**
	 * Returns the third column offset X. Offset X can be used to accommodate a print margin.
	 */
	protected int col3() {
		return COL3 + offsetX();
	}

	/**
	 * Returns the 4th column offset X. Offset X can be used to accommodate a print margin.
	 */
	protected int col4() {
		return COL4 + offsetX();
	}

	/**
	 * Returns the 5th column offset X. Offset X can be used to accommodate a print margin.
	 */
	protected int col5() {
		return COL5 + offsetX();
	}

	/**
	 * Returns the 6th column offset X. Offset X can be used to accommodate a print margin.
	 */
	protected int col6() {
		return COL6 + offsetX();
	}

	/**
	 * Returns the 7th column offset X. Offset X can be used to accommodate a print margin.
	 */
	protected int col7() {
		return COL7 + offsetX();
	}

	/**
	 * Returns the 8th column offset X. Offset X can be used to accommodate a print margin.
	 */
	protected int col8() {
		return COL8 + offsetX();
	}

	/**
	 * Returns the 9th column offset X. Offset X can be used to accommodate a print margin.
	 */
	protected int col9() {
		return COL9 + offsetX();
	}

	/**
	 * Returns the 9th column header offset X. Offset X can be used to accommodate a print margin.
	 */
	protected int cox9() {
		return COX9 + offsetX();
	}

	/**
	 * Returns the 10th column offset X. Offset X can be used to accommodate a print margin.
	 */
	protected int col10() {
		return COL10 + offsetX();
	}

	/**
	 * Returns the 10th column header offset X. Offset X can be used to accommodate a print margin.
	 */
	protected int cox10() {
		return COX10 + offsetX();
	}

	/**
	 * Returns the maximum length of name line to avoid too long text.
	 */
	protected int nmax() {
		return NMAX;
	}

	/**
	 * Returns lexical order information. Though valor numbers are unique in index terms, some elements come without and with valor number!
	 * Lexicographical sorting needs to consider this.
	 */
	protected String hash(final Document doc, final int depot, final int security, final Properties lang) throws IOException, ParseException, XPathExpressionException {
		final Double valorNumber = TaxStatementPDFSecurityData.getSecurityValorNumber(doc, depot, security);
		final String category = TaxStatementPDFSecurityData.getSecurityCategory(doc, depot, security);
		final String name = securityName(doc, depot, security);
		// Builds the key in this order: optional category digit and name, nine-digit valor (or
		// "000000000" when absent), name, and four-digit security index. With categories off,
		// valor 1234567, name "X" and index 3 give "001234567" + normalize("X") + "0003".
		// Securities without a valor therefore sort before all that have one.
		String hx = "";
		// With categories on, the digit leads and the name follows it, so securities are ordered
		// by category and then by name rather than by valor. A category not listed here adds no
		// digit.
		if (category != null && category()) {
			if (category.equals("SHARE"))
				hx = hx + "1";
			if (category.equals("FUND"))
				hx = hx + "2";
			if (category.equals("DEVT"))
				hx = hx + "3";
			if (category.equals("BOND"))
				hx = hx + "4";
			if (category.equals("COINBULL"))
				hx = hx + "5";
			if (category.equals("CURRNOTE"))
				hx = hx + "6";
			if (category.equals("LIBOSWAP"))
				hx = hx + "7";
			if (category.equals("OPTION"))
				hx = hx + "8";
			if (category.equals("OTHER"))
				hx = hx + "9";
			if (name != null && name.length() > 0)
				hx = hx + normalize(name);
		}
		if (valorNumber != null) {
			// Zero-padding to nine digits keeps text order equal to numeric order for valors below
			// one billion, for example 42 becomes "000000042".
			final DecimalFormat dfv = new DecimalFormat("000000000");
			hx = hx + dfv.format(valorNumber);
		}
		else {
			hx = hx + "000000000";
		}
		if (name != null && name.length() > 0)
			hx = hx + normalize(name);
		// Callers pass indices starting at 1, so the four-digit suffix is always present. For
		// example, index 3 adds "0003", and addCrypto reads it back with substring(length - 4).
		if (security > 0)
			hx = hx + String.format("%04d", security); // Last 4 digits identify the security
		return hx;
	}

	/**
	 * Returns security name. Uses tax value name if it starts with the regular
	 * name, compared on at most its first 40 characters.
	 */
	protected String securityName(final Document doc, final int depot, final int security) throws IOException, ParseException, XPathExpressionException {
		// The tax value name replaces the security name when it begins with that name, using at
		// most the first 40 characters. For example, a 50-character name counts as a match if the
		// tax value name starts with its first 40 characters.
		String name = TaxStatementPDFSecurityData.getSecurityName(doc, depot, security);
		final String ntax = TaxStatementPDFSecurityData.getTaxValueName(doc, depot, security);
		if (name != null && name.length() > 0) {
			if (ntax != null && ntax.length() > 0) {
				if (name.length() >= 40) {
					if (ntax.startsWith(name.substring(0, 40)))
						name = ntax;				
				}
				else if (ntax.startsWith(name))
					name = ntax;
			}
		}
		return name;
	}
	
	/**
	 * Adds new header page. Rotates page counterclockwise to landscape format.
	 * <p>
	 * A new page always starts with a fresh page header.
	 * <p>
	 * @param pdd document
	 * @param font font
	 * @param bold font bold
	 * @param layout layout data
	 * @param logo logo
	 * @param size logo size
	 * @param doc document XML data
	 * @param lang language resources
	 * @param data user data
	 * @param content content resources
	 */
	protected PDPage addPage(final TaxStatementPDFContext ct, final PDDocument pdd, final PDFont font, final PDFont bold, final TaxStatementSSKLayout layout, final PDImageXObject logo, final Dimension size, final Document doc, final Properties lang, final Properties data, Properties content) throws IOException, ParseException, XPathExpressionException {
		// The column header is drawn last on a page because it reads the quantity and unit price
		// decimals recorded while that page's rows were printed. It must run before those values
		// are cleared below.
		endPage(ct, pdd, font, bold, doc, lang, data); // Add header to active page first
		// Add new page
		final PDPage page = new PDPage();
		page.setMediaBox(PDRectangle.A4);
		// The media box stays portrait A4 and the page is shown rotated. The content itself is
		// rotated by the matrix built in addHeader and addCrypto.
		page.setRotation(90);
		pdd.addPage(page);
		// Row 0 is the first line under the column header. Clearing the decimals makes the next
		// page's header align only with values printed on that page.
		ct.setPage(page).setRow(0).setQuantityDecimal(null).setUnitPriceDecimal(null);
		if (layout != null) {
			layout.addLayout(pdd, font, bold, logo, size, doc, lang, data, content, page, extended() ? HEADER_EXTENDED : HEADER);
			layout.addPageBarCode(pdd, font, bold, doc, page, 197);
		}
		return page;
	}

	/**
	 * Adds new header page. Rotates page counterclockwise to landscape format. Closes former contents stream and opens
	 * new one that is returned.
	 * <p>
	 * A new page always starts with a fresh page header.
	 * <p>
	 * @param pdd document
	 * @param font font
	 * @param bold font bold
	 * @param layout layout data
	 * @param logo logo
	 * @param size logo size
	 * @param doc document XML data
	 * @param lang language resources
	 * @param data user data
	 * @param content content resources
	 * @param cs contents stream to append content
	 * @param mx transformation matrix
	 */
	protected PDPageContentStream addPage(final TaxStatementPDFContext ct, final PDDocument pdd, final PDFont font, final PDFont bold, final TaxStatementSSKLayout layout, final PDImageXObject logo, final Dimension size, final Document doc, final Properties lang, final Properties data, Properties content, PDPageContentStream cs, final Matrix mx) throws IOException, ParseException, XPathExpressionException {
		// mx is a quarter turn plus a shift by the page width w, and four applications give the
		// identity: (x,y) → (w−y,x) → (w−x,w−y) → (y,w−x) → (x,y). The stream was opened with one
		// transform, so three more return it to page coordinates before it is closed.
		cs.transform(mx);
		cs.transform(mx);
		cs.transform(mx);
		cs.close();
		
		final PDPage page = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content);
	
		// The new stream must get the same single transform so that rows are drawn in landscape
		// coordinates again.
		cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
		cs.transform(mx);
		return cs;
	}

	/**
	 * Ends the active page by adding its column header.
	 * <p>
	 * @param pdd document
	 * @param font font
	 * @param bold font bold
	 * @param doc document XML data
	 * @param lang language resources
	 * @param data user data
	 */
	protected void endPage(final TaxStatementPDFContext ct, final PDDocument pdd, final PDFont font, final PDFont bold, final Document doc, final Properties lang, final Properties data) throws IOException, ParseException, XPathExpressionException {
		if (ct.getPage() != null)
			addHeader(ct, pdd, font, bold, doc, lang, data, ct.getPage());		
	}

	/**
	 * Adds header.
	 * <p>
	 * @param pdd document
	 * @param font font
	 * @param bold font bold
	 * @param doc document XML data
	 * @param lang language resources
	 * @param data user data
	 * @param page active page
	 */
	protected void addHeader(final TaxStatementPDFContext ct, final PDDocument pdd, final PDFont font, final PDFont bold, final Document doc, final Properties lang, final Properties data, PDPage page) throws IOException, ParseException, XPathExpressionException {
		PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
		// Maps landscape drawing coordinates onto the portrait media box: x' = w − y and y' = x,
		// where w is the media box width. This must match the matrix used for the row content.
		Matrix mx = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);
		Color grey = new Color(211, 211, 211);

		cs.transform(mx);

		final int yh = yh();
		final int xa = xa();
		final int xe = xe();
		final int col1 = col1();
		final int col2 = col2();
		final int col3 = col3();
		final int col4 = col4();
		final int col5 = col5();
		final int col6 = col6();
		final int col7 = col7();
		final int col8 = col8();
		final int col9 = col9();
		final int cox9 = cox9();
		final int col10 = col10();
		final int cox10 = cox10();

		// The three header lines are 10 points apart, starting 8 points below yh.
		final int row1 = yh + 2 - 10;
		final int row2 = yh + 2 - 20;
		final int row3 = yh + 2 - 30;

		// The grey band is drawn before the labels so the text lies on top. It spans from yh down
		// to 4 points below the third header line.
		drawRectangle(cs, grey, xa, yh, xe, row3 - 4, grey);

		showText(cs, font, 8, Color.BLACK, col1, row1, getText(lang, NUMBER_LINE1));
		showText(cs, font, 8, Color.BLACK, col1, row2, getText(lang, NUMBER_LINE2));
		showText(cs, font, 8, Color.BLACK, col1, row3, getText(lang, NUMBER_LINE3));

		showText(cs, font, 8, Color.BLACK, col2, row1, getText(lang, DESCRIPTION_LINE1));
		showText(cs, font, 8, Color.BLACK, col2, row2, getText(lang, DESCRIPTION_LINE2));
		showText(cs, font, 8, Color.BLACK, col2, row3, getText(lang, DESCRIPTION_LINE3));

		// When the page's quantities use fewer decimals than the maximum, the right-aligned label
		// moves left by the width of the omitted zeros. This lines it up with the values. For
		// example, maximum 4 and page 2 shift it by the width of "00".
		float cox3 = col3;
		if (ct.getQuantityDecimal() < quantityDecimalMax())
			cox3 = col3 - width(font, 8, String.format("%0" + (quantityDecimalMax() - ct.getQuantityDecimal()) + "d", 0));
		showTextRight(cs, font, 8, Color.BLACK, cox3, row1, getText(lang, QUANTITY_LINE1));
		showTextRight(cs, font, 8, Color.BLACK, cox3, row2, getText(lang, QUANTITY_LINE2));
		showTextRight(cs, font, 8, Color.BLACK, cox3, row3, getText(lang, QUANTITY_LINE3));

		showText(cs, font, 8, Color.BLACK, col4, row1, getText(lang, CURRENCY_LINE1));
		showText(cs, font, 8, Color.BLACK, col4, row2, getText(lang, CURRENCY_LINE2));
		showText(cs, font, 8, Color.BLACK, col4, row3, getText(lang, CURRENCY_LINE3));

		// Same alignment rule as for the quantity label, applied to the unit price column.
		float cox5 = col5;
		if (ct.getUnitPriceDecimal() < unitPriceDecimalMax())
			cox5 = col5 - width(font, 8, String.format("%0" + (unitPriceDecimalMax() - ct.getUnitPriceDecimal()) + "d", 0));
		showTextRight(cs, font, 8, Color.BLACK, cox5, row1, getText(lang, VALUE_LINE1));
		showTextRight(cs, font, 8, Color.BLACK, cox5, row2, getText(lang, VALUE_LINE2));
		showTextRight(cs, font, 8, Color.BLACK, cox5, row3, getText(lang, VALUE_LINE3));

		showText(cs, font, 8, Color.BLACK, col6, row1, getText(lang, EX_DATE_LINE1));
		showText(cs, font, 8, Color.BLACK, col6, row2, getText(lang, EX_DATE_LINE2));
		showText(cs, font, 8, Color.BLACK, col6, row3, getText(lang, EX_DATE_LINE3));

		showTextRight(cs, font, 8, Color.BLACK, col7, row1, getText(lang, EXCHANGE_RATE_LINE1));
		showTextRight(cs, font, 8, Color.BLACK, col7, row2, getText(lang, EXCHANGE_RATE_LINE2));
		showTextRight(cs, font, 8, Color.BLACK, col7, row3, getText(lang, EXCHANGE_RATE_LINE3));

		showTextRight(cs, bold, 8, Color.BLACK, col8, row1, getText(lang, TAX_VALUE_LINE1));
		// The label text is a format pattern that receives the period end date.
		showTextRight(cs, font, 8, Color.BLACK, col8, row2, String.format(getText(lang, TAX_VALUE_LINE2),
				TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")));
		showTextRight(cs, font, 8, Color.BLACK, col8, row3, getText(lang, TAX_VALUE_LINE3));

		showTextRight(cs, bold, 8, Color.BLACK, col9, row1, getText(lang, GROSS_REVENUE_A_LINE1));
		// The year is inserted only when headerYear() is set; otherwise an empty string fills the
		// pattern.
		showTextRight(cs, font, 8, Color.BLACK, col9, row2, String.format(getText(lang, GROSS_REVENUE_A_LINE2),
				headerYear() ? TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy") : ""));
		showTextRight(cs, font, 8, Color.BLACK, col9, row3, getText(lang, GROSS_REVENUE_A_LINE3));
		// The column letters sit 50 points left of the right-aligned column edges.
		showText(cs, bold, 10, Color.BLACK, cox9, row3, "A");

		showTextRight(cs, bold, 8, Color.BLACK, col10, row1, getText(lang, GROSS_REVENUE_B_LINE1));
		showTextRight(cs, font, 8, Color.BLACK, col10, row2, String.format(getText(lang, GROSS_REVENUE_B_LINE2),
				headerYear() ? TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy") : ""));
		showText(cs, bold, 10, Color.BLACK, cox10, row3, "B");
		showTextRight(cs, font, 8, Color.BLACK, col10, row3, getText(lang, GROSS_REVENUE_B_LINE3));

		// Returns to page coordinates before closing, as in the page-switching addPage.
		cs.transform(mx);
		cs.transform(mx);
		cs.transform(mx);
		cs.close();
	}

	/**
	 * Adds depot. If row exceeds available space of page new page is
	 * added automatically.
	 * <p>
	 * @param font font
	 * @param bold font bold
	 * @param doc document XML data
	 * @param lang language resources
	 * @param data user data
	 * @param content content resources
	 * @param cs contents stream to append content
	 * @param mx transformation matrix
	 * @param depot depot number
	 */
	protected PDPageContentStream addDepot(final TaxStatementPDFContext ct, final PDDocument pdd, final PDFont font, final PDFont bold, final TaxStatementSSKLayout layout, final PDImageXObject logo, final Dimension size, final Document doc, final Properties lang, final Properties data, Properties content, PDPageContentStream cs, final Matrix mx, Integer depot) throws IOException, ParseException, XPathExpressionException {
		int row = ct.getRow();
		final int ya = ya();
		final int col2 = col2();
		final String depotNumber = TaxStatementPDFSecurityData.getDepotDepotNumber(doc, depot);
		// A leading blank row separates the depot from earlier content, but not at the top of a
		// page. Breaking when row exceeds rows() - 2 keeps the depot line from ending up alone at
		// the page bottom.
		if (row > 0) {
			row++;
			if (row > rows() - 2) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
		}
		// Each row is 10 points high, so row n has its baseline at ya - 10 * n.
		showText(cs, bold, 8, Color.BLACK, col2, ya - 10 * row, getText(lang, DEPOT) + " " + depotNumber);
		row++;
		ct.setRow(row);
		return cs;
	}

	/**
	 * Adds category. If row exceeds available space of page new page is
	 * added automatically.
	 * <p>
	 * @param font font
	 * @param bold font bold
	 * @param doc document XML data
	 * @param lang language resources
	 * @param data user data
	 * @param content content resources
	 * @param cs contents stream to append content
	 * @param mx transformation matrix
	 * @param category category
	 */
	protected PDPageContentStream addCategory(final TaxStatementPDFContext ct, final PDDocument pdd, final PDFont font, final PDFont bold, final TaxStatementSSKLayout layout, final PDImageXObject logo, final Dimension size, final Document doc, final Properties lang, final Properties data, Properties content, PDPageContentStream cs, final Matrix mx, String category) throws IOException, ParseException, XPathExpressionException {
		Color grain = new Color(242, 242, 242);		
		int row = ct.getRow();
		final int ya = ya();
		final int xa = xa();
		final int xe = xe();
		final int col2 = col2();
		if (row > 0) {
			row++;
			if (row > rows() - 2) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
		}
		// A 12-point band from 8 points above to 4 points below the baseline, drawn before the
		// text so the text shows on top.
		drawRectangle(cs, grain, xa, ya + 8 - row * 10, xe, ya - 4 - row * 10, grain);
		showText(cs, bold, 8, Color.BLACK, col2, ya - 10 * row, getText(lang, HEADER));
		row++;
		ct.setRow(row);
		return cs;
	}

	/**
	 * Adds security. If row exceeds available space of page new page is
	 * added automatically.
	 * <p>
	 * @param font font
	 * @param bold font bold
	 * @param doc document XML data
	 * @param lang language resources
	 * @param data user data
	 * @param content content resources
	 * @param cs contents stream to append content
	 * @param mx transformation matrix
	 * @param depot depot number
	 * @param security security number
	 */
	protected PDPageContentStream addSecurity(final TaxStatementPDFContext ct, final PDDocument pdd, final PDFont font, final PDFont bold, final TaxStatementSSKLayout layout, final PDImageXObject logo, final Dimension size, final Document doc, final Properties lang, final Properties data, Properties content, PDPageContentStream cs, final Matrix mx, Integer depot, Integer security) throws IOException, ParseException, XPathExpressionException {
		final DecimalFormat dfn = new DecimalFormat("########0");
		int row = ct.getRow();
		final Double valorNumber = TaxStatementPDFSecurityData.getSecurityValorNumber(doc, depot, security);
		final String isin = TaxStatementPDFSecurityData.getSecurityISIN(doc, depot, security);
		String name = securityName(doc, depot, security);
		final int ya = ya();
		final int col1 = col1();
		final int col2 = col2();
		if (row > 0) {
			row++;
			// The first line of a security may go up to rows(), while continuation lines below
			// break at rmax().
			if (row > rows()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
		}
		// With vnisin "true" the ISIN prefixes the name. In that mode no separate ISIN line
		// follows unless the mode is "strong".
		if (isin != null && isin.length() > 0 && vnisin().equals("true"))
			name = isin + " - " + name;
		// The name is cut into lines of at most nmax() characters, and only non-empty parts are
		// printed.
		String name1 = trim(split(name, nmax(), 1));
		String name2 = trim(split(name, nmax(), 2));
		String name3 = trim(split(name, nmax(), 3));
		if (valorNumber != null)
			showText(cs, bold, 8, Color.BLACK, col1, ya - row * 10, dfn.format(valorNumber));
		if (name1 != null && name1.length() > 0)
			showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name1);
		// Each continuation line checks for a page break separately, so a long name can continue
		// under the header of a new page.
		if (name2 != null && name2.length() > 0) {
			row++;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name2);
		}
		if (name3 != null && name3.length() > 0) {
			row++;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name3);
		}
		// A separate ISIN line appears when there is no valor and the ISIN is not already in the
		// name, or always when vnisin is "strong".
		if (isin != null && isin.length() > 0 && ((valorNumber == null && !vnisin().equals("true")) || vnisin().equals("strong"))) {
			row++;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, isin);
		}
		row++;
		ct.setRow(row);
		return cs;
	}

	/**
	 * Adds income. If row exceeds available space of page new page is
	 * added automatically.
	 * <p>
	 * @param font font
	 * @param bold font bold
	 * @param doc document XML data
	 * @param lang language resources
	 * @param data user data
	 * @param content content resources
	 * @param cs contents stream to append content
	 * @param mx transformation matrix
	 * @param depot depot number
	 * @param security security number
	 * @param payment payment number
	 */
	protected PDPageContentStream addPayment(final TaxStatementPDFContext ct, final PDDocument pdd, final PDFont font, final PDFont bold, final TaxStatementSSKLayout layout, final PDImageXObject logo, final Dimension size, final Document doc, final Properties lang, final Properties data, Properties content, PDPageContentStream cs, final Matrix mx, Integer depot, Integer security, Integer payment) throws IOException, ParseException, XPathExpressionException {
		@SuppressWarnings("unused")
		final DecimalFormat dfn = new DecimalFormat("########0");
		DecimalFormat dfd = new DecimalFormat("#,###,###,##0.00");
		DecimalFormat dfx = new DecimalFormat("#,###,###,##0." + String.format("%0" + exchangeRateDecimal() + "d", 0));
		DecimalFormat dfq = new DecimalFormat("#,###,###,##0." + String.format("%0" + quantityDecimalMax() + "d", 0));
		DecimalFormat dfu = new DecimalFormat("#,###,###,##0." + String.format("%0" + unitPriceDecimalMax() + "d", 0));
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		SimpleDateFormat sdx = new SimpleDateFormat("dd.MM.");
		int row = ct.getRow();
		final String country = TaxStatementPDFSecurityData.getSecurityCountry(doc, depot, security);
		final Date exDate = TaxStatementPDFSecurityData.getPaymentExDate(doc, depot, security, payment);
		final Date paymentDate = TaxStatementPDFSecurityData.getPaymentPaymentDate(doc, depot, security, payment);
		final String quotationType = TaxStatementPDFSecurityData.getPaymentQuotationType(doc, depot, security, payment);
		final Double quantity = TaxStatementPDFSecurityData.getPaymentQuantity(doc, depot, security, payment);
		final String amountCurrency = TaxStatementPDFSecurityData.getPaymentAmountCurrency(doc, depot, security, payment);
		final Double amountPerUnit = TaxStatementPDFSecurityData.getPaymentAmountPerUnit(doc, depot, security, payment);
		@SuppressWarnings("unused")
		final Double amount = TaxStatementPDFSecurityData.getPaymentAmount(doc, depot, security, payment);
		final Double exchangeRate = TaxStatementPDFSecurityData.getPaymentExchangeRate(doc, depot, security, payment);
		final Double grossRevenueA = TaxStatementPDFSecurityData.getPaymentGrossRevenueA(doc, depot, security, payment);
		final Double grossRevenueB = TaxStatementPDFSecurityData.getPaymentGrossRevenueB(doc, depot, security, payment);
		final String sign = TaxStatementPDFSecurityData.getPaymentSign(doc, depot, security, payment);
		final String name = TaxStatementPDFSecurityData.getPaymentName(doc, depot, security, payment);
		String name1 = trim(split(name, nmax(), 1));
		String name2 = trim(split(name, nmax(), 2));
		String name3 = trim(split(name, nmax(), 3));
		String name4 = trim(split(name, nmax(), 4));
		String name5 = trim(split(name, nmax(), 5));
		final int ya = ya();
		final int col1 = col1();
		final int col2 = col2();
		final int col3 = col3();
		final int col4 = col4();
		final int col5 = col5();
		final int col6 = col6();
		final int col7 = col7();
		final int col9 = col9();
		final int col10 = col10();
		// No blank row is added before a payment, and it only moves to a new page when the current
		// row exceeds rmax().
		if (row > rmax()) {
			cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
			row = 0;
		}
		// The payment date is formatted without a null check, so every printed payment needs one.
		// The ex date below is optional.
		showText(cs, font, 8, Color.BLACK, col1, ya - row * 10, sdf.format(paymentDate));
		if (quantity != null) {
			float cox3 = col3;
			// If the value needs fewer decimals than the maximum, it is formatted with that many
			// and shifted left by the width of the dropped zeros so decimal points stay aligned.
			// For example, maximum 6 and 2 digits give pattern "…0.00" and a shift by the width of
			// "0000".
			final int digits = TaxStatementPDFUtil.digits(quantity, quantityDecimal(), quantityDecimalMax());
			if (digits < quantityDecimalMax()) {
				dfq = new DecimalFormat("#,###,###,##0." + String.format("%0" + digits + "d", 0));
				cox3 = col3 - width(font, 8, String.format("%0" + (quantityDecimalMax() - digits) + "d", 0));
			}
			showTextRight(cs, font, 8, Color.BLACK, cox3, ya - row * 10, dfq.format(quantity));
			// Each printed quantity overwrites the page's value, so the header follows the last
			// quantity on the page.
			ct.setQuantityDecimal(digits);
		}
		if (amountCurrency != null && amountCurrency.length() > 0)
			showText(cs, font, 8, Color.BLACK, col4, ya - row * 10, amountCurrency);
		if (amountPerUnit != null) {
			float cox5 = col5;
			final int digits = TaxStatementPDFUtil.digits(amountPerUnit, unitPriceDecimal(), unitPriceDecimalMax());
			if (digits < unitPriceDecimalMax()) {
				dfu = new DecimalFormat("#,###,###,##0." + String.format("%0" + digits + "d", 0));
				cox5 = col5 - width(font, 8, String.format("%0" + (unitPriceDecimalMax() - digits) + "d", 0));
			}
			showTextRight(cs, font, 8, Color.BLACK, cox5, ya - row * 10, dfu.format(amountPerUnit));
			if (quotationType != null && quotationType.equals("PERCENT"))
				showText(cs, font, 8, Color.BLACK, cox5 + 1, ya - row * 10, "%");
			ct.setUnitPriceDecimal(digits);
		}
		if (exDate != null)
			showText(cs, font, 8, Color.BLACK, col6, ya - row * 10, sdx.format(exDate));
		// Exchange rate is shown for non-CHF amounts only.
		if (exchangeRate != null && amountCurrency != null && !amountCurrency.equals("CHF"))
			showTextRight(cs, font, 8, Color.BLACK, col7, ya - row * 10, dfx.format(exchangeRate));
		// Revenue A is shown when positive, or for a CH security when B is missing or zero, so a
		// zero A still prints there. These conditions read country directly, so such securities
		// need a country. addCrypto sums A and B under the same conditions, and both places must
		// change together.
		if (grossRevenueA != null && (grossRevenueA > 0 || ((grossRevenueB == null || grossRevenueB == 0D) && country.equals("CH")))) {
			showTextRight(cs, font, 8, Color.BLACK, col9, ya - row * 10, dfd.format(grossRevenueA));
			if (sign != null && sign.length() > 0)
				showText(cs, font, 8, Color.BLACK, col9 + 2, ya - row * 10, sign);
		}
		// Revenue B is shown when positive, for any non-CH security, or when A is missing.
		if (grossRevenueB != null && (grossRevenueB > 0 || country.equals("CH") == false || grossRevenueA == null)) {
			showTextRight(cs, font, 8, Color.BLACK, col10, ya - row * 10, dfd.format(grossRevenueB));
			if (sign != null && sign.length() > 0)
				showText(cs, font, 8, Color.BLACK, col10 + 2, ya - row * 10, sign);
		}
		if (name1 != null && name1.length() > 0)
			showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, name1);
		if (name2 != null && name2.length() > 0) {
			row++;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name2);
		}
		if (name3 != null && name3.length() > 0) {
			row++;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name3);
		}
		if (name4 != null && name4.length() > 0) {
			row++;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name4);
		}
		if (name5 != null && name5.length() > 0) {
			row++;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name5);
		}
		row++;
		ct.setRow(row);
		return cs;
	}

	/**
	 * Adds stock. If row exceeds available space of page new page is
	 * added automatically.
	 * <p>
	 * @param font font
	 * @param bold font bold
	 * @param doc document XML data
	 * @param lang language resources
	 * @param data user data
	 * @param content content resources
	 * @param cs contents stream to append content
	 * @param mx transformation matrix
	 * @param depot depot number
	 * @param security security number
	 * @param stock stock number
	 */
	protected PDPageContentStream addStock(final TaxStatementPDFContext ct, final PDDocument pdd, final PDFont font, final PDFont bold, final TaxStatementSSKLayout layout, final PDImageXObject logo, final Dimension size, final Document doc, final Properties lang, final Properties data, Properties content, PDPageContentStream cs, final Matrix mx, Integer depot, Integer security, Integer stock) throws IOException, ParseException, XPathExpressionException {
		final Date yearBegin = TaxStatementPDFSchemaData.getPeriodFrom(doc);
		@SuppressWarnings("unused")
		final DecimalFormat dfs = new DecimalFormat("#,###,###,##0.00");
		DecimalFormat dfx = new DecimalFormat("#,###,###,##0." + String.format("%0" + exchangeRateDecimal() + "d", 0));
		DecimalFormat dfq = new DecimalFormat("#,###,###,##0." + String.format("%0" + quantityDecimalMax() + "d", 0));
		DecimalFormat dfu = new DecimalFormat("#,###,###,##0." + String.format("%0" + unitPriceDecimalMax() + "d", 0));
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		int row = ct.getRow();
		final Date referenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(doc, depot, security, stock);
		final String quotationType = TaxStatementPDFSecurityData.getStockQuotationType(doc, depot, security, stock);
		final Double quantity = TaxStatementPDFSecurityData.getStockQuantity(doc, depot, security, stock);
		final String balanceCurrency = TaxStatementPDFSecurityData.getStockBalanceCurrency(doc, depot, security, stock);
		final Double unitPrice = TaxStatementPDFSecurityData.getStockUnitPrice(doc, depot, security, stock);
		@SuppressWarnings("unused")
		final Double balance = TaxStatementPDFSecurityData.getStockBalance(doc, depot, security, stock);
		final Double exchangeRate = TaxStatementPDFSecurityData.getStockExchangeRate(doc, depot, security, stock);
		@SuppressWarnings("unused")
		final Double value = TaxStatementPDFSecurityData.getStockValue(doc, depot, security, stock);
		final Boolean mutation = TaxStatementPDFSecurityData.getStockMutation(doc, depot, security, stock);
		String name = TaxStatementPDFSecurityData.getStockName(doc, depot, security, stock);
		final int ya = ya();
		final int col1 = col1();
		final int col2 = col2();
		final int col3 = col3();
		final int col4 = col4();
		final int col5 = col5();
		final int col7 = col7();
		if (row > rmax()) {
			cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
			row = 0;
		}
		// A stock at year begin always gets a generated name.
		if (name != null && name.length() > 0 && referenceDate.equals(yearBegin))
			name = null;
		// Missing names become balance, purchase or disposition depending on quantity and date.
		if (name == null || (name.length() == 0 && mutation != null && mutation == false)) {
			if (nvl(quantity, 0D) < 0)
				name = getText(lang, referenceDate.after(yearBegin) ? DISPOSITION : BALANCE);
			else
				if (nvl(quantity, 0D) > 0)
					name = getText(lang, referenceDate.after(yearBegin) ? PURCHASE : BALANCE);
				else
					name = getText(lang, BALANCE);
		}
		String name1 = trim(split(name, nmax(), 1));
		String name2 = trim(split(name, nmax(), 2));
		String name3 = trim(split(name, nmax(), 3));
		String name4 = trim(split(name, nmax(), 4));
		String name5 = trim(split(name, nmax(), 5));
		// Entries dated before the period start are shown with the period start date. addCrypto
		// calls this only for stocks with a reference date, and the date checks here rely on that.
		showText(cs, font, 8, Color.BLACK, col1, ya - row * 10, sdf.format(referenceDate.before(yearBegin) ? yearBegin : referenceDate));

		if (quantity != null) {
			float cox3 = col3;
			final int digits = TaxStatementPDFUtil.digits(quantity, quantityDecimal(), quantityDecimalMax());
			if (digits < quantityDecimalMax()) {
				dfq = new DecimalFormat("#,###,###,##0." + String.format("%0" + digits + "d", 0));
				cox3 = col3 - width(font, 8, String.format("%0" + (quantityDecimalMax() - digits) + "d", 0));
			}
			// Negative quantities print as "- " and the absolute value. "+ " appears only on
			// positive mutations on or after the period start.
			if (quantity < 0D)
				showTextRight(cs, font, 8, Color.BLACK, cox3, ya - row * 10, "- " + dfq.format(abs(quantity)));
			else
				if (quantity > 0D && mutation != null && mutation == true && !referenceDate.before(yearBegin)) // Plus sign only for mutations within the period
					showTextRight(cs, font, 8, Color.BLACK, cox3, ya - row * 10, "+ " + dfq.format(quantity));
				else
					showTextRight(cs, font, 8, Color.BLACK, cox3, ya - row * 10, dfq.format(quantity));
			ct.setQuantityDecimal(digits);
		}

		// Currency and exchange rate appear only together with a unit price.
		if (balanceCurrency != null && balanceCurrency.length() > 0 && unitPrice != null)
			showText(cs, font, 8, Color.BLACK, col4, ya - row * 10, balanceCurrency);

		if (unitPrice != null) {
			float cox5 = col5;
			final int digits = TaxStatementPDFUtil.digits(unitPrice, unitPriceDecimal(), unitPriceDecimalMax());
			if (digits < unitPriceDecimalMax()) {
				dfu = new DecimalFormat("#,###,###,##0." + String.format("%0" + digits + "d", 0));
				cox5 = col5 - width(font, 8, String.format("%0" + (unitPriceDecimalMax() - digits) + "d", 0));
			}
			showTextRight(cs, font, 8, Color.BLACK, cox5, ya - row * 10, dfu.format(unitPrice));
			if (quotationType != null && quotationType.equals("PERCENT"))
				showText(cs, font, 8, Color.BLACK, cox5 + 1, ya - row * 10, "%");
			ct.setUnitPriceDecimal(digits);
		}

		if (exchangeRate != null && balanceCurrency != null && !balanceCurrency.equals("CHF") && unitPrice != null) {
			showTextRight(cs, font, 8, Color.BLACK, col7, ya - row * 10, dfx.format(exchangeRate));
		}

		if (name1 != null && name1.length() > 0)
			showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, name1);
		if (name2 != null && name2.length() > 0) {
			row++;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name2);
		}
		if (name3 != null && name3.length() > 0) {
			row++;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name3);
		}
		if (name4 != null && name4.length() > 0) {
			row++;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name4);
		}
		if (name5 != null && name5.length() > 0) {
			row++;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name5);
		}
		row++;
		ct.setRow(row);
		return cs;
	}

	/**
	 * Adds tax value. If row exceeds available space of page new page is added automatically.
	 * <p>
	 * @param font font
	 * @param bold font bold
	 * @param doc document XML data
	 * @param lang language resources
	 * @param data user data
	 * @param content content resources
	 * @param cs contents stream to append content
	 * @param mx transformation matrix
	 * @param depot depot number
	 * @param security security number
	 * @param totalTaxValue security summed tax value
	 * @param totalGrossRevenueA security summed gross revenue A
	 * @param totalGrossRevenueB security summed gross revenue B
	 */
	protected PDPageContentStream addTaxValue(final TaxStatementPDFContext ct, final PDDocument pdd, final PDFont font, final PDFont bold, final TaxStatementSSKLayout layout, final PDImageXObject logo, final Dimension size, final Document doc, final Properties lang, final Properties data, Properties content, PDPageContentStream cs, final Matrix mx, Integer depot, Integer security, Double totalTaxValue, Double totalGrossRevenueA, Double totalGrossRevenueB) throws IOException, ParseException, XPathExpressionException {
		Color grain = new Color(242, 242, 242);
		DecimalFormat dfd = new DecimalFormat("#,###,###,##0.00");
		DecimalFormat dfx = new DecimalFormat("#,###,###,##0." + String.format("%0" + exchangeRateDecimal() + "d", 0));
		DecimalFormat dfq = new DecimalFormat("#,###,###,##0." + String.format("%0" + quantityDecimalMax() + "d", 0));
		DecimalFormat dfu = new DecimalFormat("#,###,###,##0." + String.format("%0" + unitPriceDecimalMax() + "d", 0));
		int row = ct.getRow();
		final String currency = TaxStatementPDFSecurityData.getSecurityCurrency(doc, depot, security);
		final String quotationType = TaxStatementPDFSecurityData.getTaxValueQuotationType(doc, depot, security);
		Double quantity = TaxStatementPDFSecurityData.getTaxValueQuantity(doc, depot, security);
		final String balanceCurrency = TaxStatementPDFSecurityData.getTaxValueBalanceCurrency(doc, depot, security);
		@SuppressWarnings("unused")
		final Double balance = TaxStatementPDFSecurityData.getTaxValueBalance(doc, depot, security);
		final Double unitPrice = TaxStatementPDFSecurityData.getTaxValueUnitPrice(doc, depot, security);
		final Double exchangeRate = TaxStatementPDFSecurityData.getTaxValueExchangeRate(doc, depot, security);
		final Boolean undefined = TaxStatementPDFSecurityData.getTaxValueUndefined(doc, depot, security);
		final int ya = ya();
		final int xa = xa();
		final int xe = xe();
		final int col1 = col1();
		final int col2 = col2();
		final int col3 = col3();
		final int col4 = col4();
		final int col5 = col5();
		final int col7 = col7();
		final int col8 = col8();
		final int col9 = col9();
		final int col10 = col10();
		if (row > rmax()) {
			cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
			row = 0;
		}
		drawRectangle(cs, grain, xa, ya + 8 - row * 10, xe, ya - 4 - row * 10, grain);
		showText(cs, bold, 8, Color.BLACK, col1, ya - row * 10, TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy"));
		showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, getText(lang, TaxStatementSSKCrypto.STOCK));

		// A missing quantity counts as zero, so the quantity column always shows a number and a
		// position without a tax value shows 0.00.
		if (quantity == null)
			quantity = 0D;
		if (quantity != null) {
			float cox3 = col3;
			final int digits = TaxStatementPDFUtil.digits(quantity, quantityDecimal(), quantityDecimalMax());
			if (digits < quantityDecimalMax()) {
				dfq = new DecimalFormat("#,###,###,##0." + String.format("%0" + digits + "d", 0));
				cox3 = col3 - width(font, 8, String.format("%0" + (quantityDecimalMax() - digits) + "d", 0));
			}
			showTextRight(cs, font, 8, Color.BLACK, cox3, ya - row * 10, dfq.format(quantity));
			ct.setQuantityDecimal(digits);
		}

		// When the tax value has no balance currency, the security currency is shown instead. The
		// exchange rate below still requires the balance currency.
		if (balanceCurrency != null && balanceCurrency.length() > 0 && unitPrice != null)
			showText(cs, font, 8, Color.BLACK, col4, ya - row * 10, balanceCurrency);
		else
			if (currency != null && currency.length() > 0 && unitPrice != null)
				showText(cs, font, 8, Color.BLACK, col4, ya - row * 10, currency);

		if (unitPrice != null) {
			float cox5 = col5;
			final int digits = TaxStatementPDFUtil.digits(unitPrice, unitPriceDecimal(), unitPriceDecimalMax());
			if (digits < unitPriceDecimalMax()) {
				dfu = new DecimalFormat("#,###,###,##0." + String.format("%0" + digits + "d", 0));
				cox5 = col5 - width(font, 8, String.format("%0" + (unitPriceDecimalMax() - digits) + "d", 0));
			}
			showTextRight(cs, font, 8, Color.BLACK, cox5, ya - row * 10, dfu.format(unitPrice));
			if (quotationType != null && quotationType.equals("PERCENT"))
				showText(cs, font, 8, Color.BLACK, cox5 + 1, ya - row * 10, "%");
			ct.setUnitPriceDecimal(digits);
		}
		else
			if (undefined != null && undefined) {
				// Undefined price with a position is marked as not available.
				if (quantity == null || quantity == 0D)
					;
				else {
					// The not-available text is aligned as if a zero price had been printed, using
					// the same decimal shift as real prices.
					float cox5 = col5;
					final int digits = TaxStatementPDFUtil.digits(0D, unitPriceDecimal(), unitPriceDecimalMax());
					if (digits < unitPriceDecimalMax())
						cox5 = col5 - width(font, 8, String.format("%0" + (unitPriceDecimalMax() - digits) + "d", 0));
					showTextRight(cs, font, 8, Color.BLACK, cox5, ya - row * 10, getText(lang, TAX_VALUE_NA));
				}
			}

		if (exchangeRate != null && balanceCurrency != null && !balanceCurrency.equals("CHF") && unitPrice != null)
			showTextRight(cs, font, 8, Color.BLACK, col7, ya - row * 10, dfx.format(exchangeRate));

		// Tax value column: the security total if present, otherwise the not-available text for an
		// undefined value with a position, otherwise 0.00 for a zero position. A nonzero position
		// without value and not marked undefined leaves the cell empty.
		if (totalTaxValue != null) {
			showTextRight(cs, bold, 8, Color.BLACK, col8, ya - row * 10, dfd.format(totalTaxValue));
		}
		else
			if (undefined != null && undefined && quantity != null && quantity != 0D) {
				// Undefined tax value with a position is marked as not available.
				showTextRight(cs, bold, 8, Color.BLACK, col8, ya - row * 10, getText(lang, TAX_VALUE_NA));
			}
			else
				if (quantity != null && quantity == 0D) {
					showTextRight(cs, bold, 8, Color.BLACK, col8, ya - row * 10, dfd.format(0D));
				}
		// These sums are null when none of the security's payments met the display conditions, and
		// then the cells stay empty.
		if (totalGrossRevenueA != null)
			showTextRight(cs, bold, 8, Color.BLACK, col9, ya - row * 10, dfd.format(totalGrossRevenueA));
		if (totalGrossRevenueB != null)
			showTextRight(cs, bold, 8, Color.BLACK, col10, ya - row * 10, dfd.format(totalGrossRevenueB));
		row++;
		ct.setRow(row);
		return cs;
	}

	/**
	 * Adds totals. If row exceeds available space of page new page is added automatically.
	 * <p>
	 * @param font font
	 * @param bold font bold
	 * @param doc document XML data
	 * @param lang language resources
	 * @param data user data
	 * @param content content resources
	 * @param cs contents stream to append content
	 * @param mx transformation matrix
	 */
	protected PDPageContentStream addTotal(final TaxStatementPDFContext ct, final PDDocument pdd, final PDFont font, final PDFont bold, final TaxStatementSSKLayout layout, final PDImageXObject logo, final Dimension size, final Document doc, final Properties lang, final Properties data, Properties content, PDPageContentStream cs, final Matrix mx, Double totalTaxValue, Double totalGrossRevenueA, Double totalGrossRevenueB) throws IOException, ParseException, XPathExpressionException {
		Color grey = new Color(211, 211, 211);
		DecimalFormat dfd = new DecimalFormat("#,###,###,##0.00");
		int row = ct.getRow();
		final int ya = ya();
		final int xa = xa();
		final int xe = xe();
		final int col2 = col2();
		final int col8 = col8();
		final int col9 = col9();
		final int col10 = col10();
		if (row > 0) {
			row++;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
		}
		drawRectangle(cs, grey, xa, ya + 8 - row * 10, xe, ya - 4 - row * 10, grey);
		showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, getText(lang, TOTAL_CRYPTO));
		// The totals are formatted without null checks. addCrypto always passes values that start
		// at zero.
		showTextRight(cs, bold, 8, Color.BLACK, col8, ya - row * 10, dfd.format(totalTaxValue));
		showTextRight(cs, bold, 8, Color.BLACK, col9, ya - row * 10, dfd.format(totalGrossRevenueA));
		showTextRight(cs, bold, 8, Color.BLACK, col10, ya - row * 10, dfd.format(totalGrossRevenueB));
		row++;
		ct.setRow(row);
		return cs;
	}

	/**
	 * Adds crypto.
	 * <p>
	 * @param pdd document
	 * @param font font
	 * @param bold font bold
	 * @param layout layout data
	 * @param logo logo
	 * @param size logo size
	 * @param doc document XML data
	 * @param lang language resources
	 * @param data user data
	 * @param content content resources
	 * @param formula PDF statement formula for some checks
	 */
	protected void addCrypto(final PDDocument pdd, final PDFont font, final PDFont bold, final TaxStatementSSKLayout layout, final PDImageXObject logo, final Dimension size, final Document doc, final Properties lang, final Properties data, Properties content, TaxStatementPDFFormula formula) throws IOException, ParseException, XPathExpressionException {
		final Date yearBegin = TaxStatementPDFSchemaData.getPeriodFrom(doc);
		// Nothing is rendered, not even a page, unless the statement counts as crypto and holds
		// securities.
		if (formula.isCrypto(doc) && TaxStatementPDFSecurityData.getSecurityCount(doc) > 0) {
			final TaxStatementPDFContext ct = new TaxStatementPDFContext();
			PDPage page = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content);
			PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
			// This must be the same matrix that addHeader builds, since page breaks reapply it to
			// each new stream and all pages share the A4 media box.
			Matrix mx = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);
			cs.transform(mx);
			Double totalTaxValue = 0D;
			Double totalGrossRevenueA = 0D;
			Double totalGrossRevenueB = 0D;
			int depots = TaxStatementPDFSecurityData.getDepotCount(doc);
			for (int depot = 1; depot <= depots; depot++) {
				if (formula.isCrypto(doc, depot)) {
					if (ct.getRow() > 0) // To avoid start of next depot directly below former depot.
						cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
					cs = addDepot(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, depot);
					List<String> entries = new ArrayList<String>();
					int securities = TaxStatementPDFSecurityData.getSecurityCount(doc, depot);
					for (int security = 1; security <= securities; security++) {
						if (formula.isCrypto(doc, depot, security)) {
							final String entry = hash(doc, depot, security, lang);
							if (entries != null && entries.contains(entry) == false)
								entries.add(entry);
						}
					}
					// Sorting the keys built by hash() sets the print order of securities within
					// the depot.
					Collections.sort(entries);
					String before = null;
					String category = null;
					// Iterate over sorted list of securities.
					for (String entry : entries) {
						// The security index is recovered from the last four characters of the
						// sort key that hash() appends. This only works while the index fits in
						// four digits.
						final int security = Integer.parseInt(entry.substring(entry.length() - 4));
						if (formula.isCrypto(doc, depot, security)) {
							category = TaxStatementPDFSecurityData.getSecurityCategory(doc, depot, security);
							// A category header is printed at the first security and whenever the
							// category changes to a different non-null value. A null category
							// never opens a new header.
							if ((before == null || (category != null && category.equals(before) == false)) && category()) {
								cs = addCategory(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, category);
								before = category; // Avoid printing of category header multiple times
							}
							final String country = TaxStatementPDFSecurityData.getSecurityCountry(doc, depot, security);
							final int payments = TaxStatementPDFSecurityData.getPaymentCount(doc, depot, security);
							final int stocks = TaxStatementPDFSecurityData.getStockCount(doc, depot, security);
							cs = addSecurity(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, depot, security);
							Double securityGrossRevenueA = null;
							Double securityGrossRevenueB = null;
							List<Date> dates = new ArrayList<Date>();
							List<Date> datex = new ArrayList<Date>();
							for (int payment = 1; payment <= payments; payment++) {
								final Date exDate = TaxStatementPDFSecurityData.getPaymentExDate(doc, depot, security, payment);
								final Date paymentDate = TaxStatementPDFSecurityData.getPaymentPaymentDate(doc, depot, security, payment);
								// Payments are dated by ex date within the period, otherwise by payment date.
								if (exDate != null && dates.contains(exDate) == false && exDate.before(yearBegin) == false) {
									dates.add(exDate);
									// datex keeps only the ex dates used, so stocks on those dates
									// can be placed before the payments of that day.
									datex.add(exDate);
								}
								else
									if (paymentDate != null && dates.contains(paymentDate) == false && (exDate == null || exDate.before(yearBegin))) {
										dates.add(paymentDate);
									}
							}
							for (int stock = 1; stock <= stocks; stock++) {
								final Date referenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(doc, depot, security, stock);
								if (referenceDate != null && dates.contains(referenceDate) == false) {
									dates.add(referenceDate);
								}
							}
							// Sort dates list for processing data in date order later.
							Collections.sort(dates);
							Collections.sort(datex);
							// Iterate over sorted list of dates.
							for (Date date : dates) {
								// Stocks at year begin come first.
								for (int stock = 1; stock <= stocks; stock++) {
									final Date referenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(doc, depot, security, stock);
									// Period-start stocks are printed only here. The two later
									// loops exclude the period start, so every stock with a
									// reference date prints exactly once.
									if (referenceDate != null && date.equals(referenceDate) && date.equals(yearBegin)) {
										cs = addStock(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, depot, security, stock);
									}
								}
								// Stocks on an ex date come before the payments.
								for (int stock = 1; stock <= stocks && datex.contains(date); stock++) {
									final Date referenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(doc, depot, security, stock);
									if (referenceDate != null && date.equals(referenceDate) && date.equals(yearBegin) == false) {
										cs = addStock(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, depot, security, stock);
									}
								}
								// Iterate over sorted list of payments.
								for (int payment = 1; payment <= payments; payment++) {
									final Date exDate = TaxStatementPDFSecurityData.getPaymentExDate(doc, depot, security, payment);
									final Date paymentDate = TaxStatementPDFSecurityData.getPaymentPaymentDate(doc, depot, security, payment);
									final Double grossRevenueA = TaxStatementPDFSecurityData.getPaymentGrossRevenueA(doc, depot, security, payment);
									final Double grossRevenueB = TaxStatementPDFSecurityData.getPaymentGrossRevenueB(doc, depot, security, payment);
									// This test repeats the dating rule used when collecting
									// dates, so each payment prints once, under the date it was
									// collected for.
									if ((exDate != null && date.equals(exDate) && exDate.before(yearBegin) == false) || (paymentDate != null && date.equals(paymentDate) && (exDate == null || exDate.before(yearBegin)))) {
										cs = addPayment(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, depot, security, payment);
										// Sums only the amounts addPayment actually prints, using
										// the same conditions, so totals match the visible rows.
										if (grossRevenueA != null && (grossRevenueA > 0 || ((grossRevenueB == null || grossRevenueB == 0D) && country.equals("CH")))) {
											if (securityGrossRevenueA != null)
												securityGrossRevenueA = securityGrossRevenueA + grossRevenueA;
											else
												securityGrossRevenueA = grossRevenueA;
										}
										if (grossRevenueB != null && (grossRevenueB > 0 || country.equals("CH") == false || grossRevenueA == null)) {
											if (securityGrossRevenueB != null)
												securityGrossRevenueB = securityGrossRevenueB + grossRevenueB;
											else
												securityGrossRevenueB = grossRevenueB;
										}
									}
								}
								// Stocks on other dates come after the payments.
								for (int stock = 1; stock <= stocks && datex.contains(date) == false; stock++) {
									final Date referenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(doc, depot, security, stock);
									if (referenceDate != null && date.equals(referenceDate) && date.equals(yearBegin) == false) {
										cs = addStock(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, depot, security, stock);
									}
								}
							}
							final Double taxValue = TaxStatementPDFSecurityData.getTaxValueValue(doc, depot, security);
							cs = addTaxValue(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, depot, security, taxValue, securityGrossRevenueA, securityGrossRevenueB);
							// A security without a tax value adds nothing to the total.
							if (taxValue != null)
								totalTaxValue = totalTaxValue + taxValue;
							if (securityGrossRevenueA != null)
								totalGrossRevenueA = totalGrossRevenueA + securityGrossRevenueA;
							if (securityGrossRevenueB != null)
								totalGrossRevenueB = totalGrossRevenueB + securityGrossRevenueB;
						}
					}
				}
			}
			cs = addTotal(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, totalTaxValue, totalGrossRevenueA, totalGrossRevenueB);
			// Returns to page coordinates before closing, as at each page break.
			cs.transform(mx);
			cs.transform(mx);
			cs.transform(mx);
			cs.close();
			// The last page has not been ended by any page break, so its column header is added
			// here after all rows.
			endPage(ct, pdd, font, bold, doc, lang, data); // Adds the header to the last page
		}
	}

}
