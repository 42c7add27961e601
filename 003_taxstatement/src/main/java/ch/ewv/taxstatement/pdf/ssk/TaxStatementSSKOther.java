/*
 * Renders the "other securities" section of a tax statement into a PDFBox document as landscape
 * pages listing, per depot, each qualifying security with its stock movements, a closing tax-value
 * row, and a grand total of tax values at the end. addOther drives everything: it walks depots,
 * sorts securities by the key from hash, and calls addDepot, addCategory, addSecurity, addStock,
 * addTaxValue and addTotal in that order. These share a TaxStatementPDFContext that holds the
 * current page, the next free row and the decimal counts last used for quantity and unit price.
 * Each add method returns the content stream because a page break closes the old stream and opens
 * a new one. Column headings are drawn only when a page is finished (endPage), because their
 * alignment depends on the decimal counts the page's rows left in the context.
 */
package ch.ewv.taxstatement.pdf.ssk;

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
 * The row layout relies on inherited geometry: ya() is the baseline of row 0, rows are 10 points
 * apart going down, xa()/xe() bound the shaded bands, and rows()/rmax() give the page-break
 * thresholds.
 */
public class TaxStatementSSKOther extends TaxStatementPDFRenderer {
	/**
	 * The string constants are keys looked up in the lang Properties through
	 * TaxStatementPDFUtil.getText; CATEGORY_ and COUNTRY_ are prefixes completed with a code, such
	 * as CATEGORY_ + "BOND".
	 */
	public static final String HEADER = "HEADER_OTHER";
	public static final String HEADER_EXTENDED = "HEADER_OTHER_EXTENDED";
	public static final String TOTAL_OTHER = "TOTAL_OTHER";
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
	 * Column x-positions in PDF points in the rotated landscape system, before offsetX() is added.
	 * The quantity, value, exchange-rate and tax-value columns (COL3, COL5, COL7, COL8) are right
	 * edges for right-aligned text, while the others are left edges.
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
	/**
	 * Maximum characters per piece when a security or stock name is split over several lines.
	 */
	public static final int NMAX = 60;

	/**
	 * Each colN()/coxN() accessor shifts its constant by offsetX(), so moving the whole table only
	 * requires changing that one inherited value.
	 */
	protected int col1() {
		return COL1 + offsetX();
	}

	protected int col2() {
		return COL2 + offsetX();
	}

	protected int col3() {
		return COL3 + offsetX();
	}

	protected int col4() {
		return COL4 + offsetX();
	}

	protected int col5() {
		return COL5 + offsetX();
	}

	protected int col6() {
		return COL6 + offsetX();
	}

	protected int col7() {
		return COL7 + offsetX();
	}

	protected int col8() {
		return COL8 + offsetX();
	}

	protected int col9() {
		return COL9 + offsetX();
	}

	protected int cox9() {
		return COX9 + offsetX();
	}

	protected int col10() {
		return COL10 + offsetX();
	}

	protected int cox10() {
		return COX10 + offsetX();
	}

	protected int nmax() {
		return NMAX;
	}

	/**
	 * Builds the sort key that orders securities within a depot: an optional category digit and
	 * normalized name, then a 9-digit zero-padded valor number, then the normalized name, then the
	 * 4-digit security index. addOther reads the index back from the last four characters, so the
	 * key must always end with it.
	 */
	protected String hash(Document doc, int depot, int security, Properties lang)
			throws IOException, ParseException, XPathExpressionException {
		Double valorNumber = TaxStatementPDFSecurityData.getSecurityValorNumber(doc, depot, security);
		String category = TaxStatementPDFSecurityData.getSecurityCategory(doc, depot, security);
		String name = securityName(doc, depot, security);
		String hx = "";
		// With category grouping on, the digit comes first, so all shares (1) sort before funds
		// (2) and so on up to OTHER (9). Within a category, securities sort by name rather than
		// valor number. A category outside the nine listed adds no digit.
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
			if (name != null && name.length() > 0) {
				hx = hx + TaxStatementPDFUtil.normalize(name);
			}
		}
		// DecimalFormat("000000000") pads to nine digits and drops any fraction, so valor 1234567
		// becomes "001234567". This keeps the string order the same as the numeric order. A
		// missing valor becomes nine zeros and sorts ahead of every security that has one.
		if (valorNumber != null) {
			hx = hx + new DecimalFormat("000000000").format(valorNumber);
		} else {
			hx = hx + "000000000";
		}
		if (name != null && name.length() > 0) {
			hx = hx + TaxStatementPDFUtil.normalize(name);
		}
		// The index is padded to four digits, so security 3 becomes "0003". A key with category
		// SHARE, valor 1234567 and index 3 therefore starts with "1" and ends "...0003".
		if (security > 0) {
			hx = hx + String.format("%04d", new Integer(security));
		}
		return hx;
	}

	/**
	 * Returns the security name, unless the tax-value name starts with it, in which case the
	 * usually longer tax-value name is used. For names of 40 or more characters, only the first 40
	 * have to match.
	 */
	protected String securityName(Document doc, int depot, int security)
			throws IOException, ParseException, XPathExpressionException {
		String name = TaxStatementPDFSecurityData.getSecurityName(doc, depot, security);
		String ntax = TaxStatementPDFSecurityData.getTaxValueName(doc, depot, security);
		if (name != null && name.length() > 0 && ntax != null && ntax.length() > 0) {
			// Example: name "Alpha Fund" and tax-value name "Alpha Fund Class A Acc" gives the
			// longer name. If the tax-value name starts differently, or either name is null or
			// empty, the plain name is kept.
			if (name.length() >= 40) {
				if (ntax.startsWith(name.substring(0, 40))) {
					name = ntax;
				}
			} else {
				if (ntax.startsWith(name)) {
					name = ntax;
				}
			}
		}
		return name;
	}

	/**
	 * Starts a new landscape page and makes it current in the context. The previous page, if any,
	 * is finished first so that its column headings are drawn with that page's final decimal
	 * counts.
	 */
	protected PDPage addPage(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold,
			TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang,
			Properties data, Properties content) throws IOException, ParseException, XPathExpressionException {
		endPage(ct, pdd, font, bold, doc, lang, data);
		PDPage page = new PDPage();
		page.setMediaBox(PDRectangle.A4);
		page.setRotation(90);
		pdd.addPage(page);
		// Row and decimal counts are reset because each page measures its own decimals; the next
		// header reflects only the rows drawn on this page.
		ct.setPage(page).setRow(0).setQuantityDecimal(null).setUnitPriceDecimal(null);
		if (layout != null) {
			// The extended header key is chosen when extended() is true; layout decoration and the
			// page barcode are skipped entirely when no layout is given.
			layout.addLayout(pdd, font, bold, logo, size, doc, lang, data, content, page,
					(extended() ? HEADER_EXTENDED : HEADER));
			layout.addPageBarCode(pdd, font, bold, doc, page, 197);
		}
		return page;
	}

	/**
	 * Page break inside the table: closes the caller's stream, creates the next page (which
	 * finishes the previous page's header), and opens a fresh appending stream with the same
	 * rotation matrix. Callers must continue with the returned stream, because the one they passed
	 * in is closed.
	 */
	protected PDPageContentStream addPage(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold,
			TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang,
			Properties data, Properties content, PDPageContentStream cs, Matrix mx)
			throws IOException, ParseException, XPathExpressionException {
		cs.transform(mx);
		cs.transform(mx);
		cs.transform(mx);
		cs.close();
		PDPage page = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content);
		// The stream is opened in APPEND mode so that content already placed by the layout on the
		// new page is kept and the table is drawn on top of it.
		cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
		cs.transform(mx);
		return cs;
	}

	/**
	 * Finishes the current page by drawing its column headings, and does nothing while the context
	 * holds no page, as on the very first call from addOther.
	 */
	protected void endPage(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, Document doc,
			Properties lang, Properties data) throws IOException, ParseException, XPathExpressionException {
		if (ct.getPage() != null) {
			addHeader(ct, pdd, font, bold, doc, lang, data, ct.getPage());
		}
	}

	/**
	 * Draws the three-line column headings in a grey band at the top of a page using a separate
	 * appending stream. The quantity and value headings are moved left to match the decimal counts
	 * that the page's rows stored in the context.
	 */
	protected void addHeader(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, Document doc,
			Properties lang, Properties data, PDPage page)
			throws IOException, ParseException, XPathExpressionException {
		PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
		// This matrix rotates drawing by 90 degrees and shifts it by the media-box width, so x/y
		// coordinates run along the landscape orientation of the A4 page rotated by 90.
		Matrix mx = new Matrix(0f, 1f, -1f, 0f, page.getMediaBox().getWidth(), 0f);
		Color grey = new Color(211, 211, 211);
		cs.transform(mx);
		int yh = yh();
		int xa = xa();
		int xe = xe();
		int col1 = col1();
		int col2 = col2();
		int col3 = col3();
		int col4 = col4();
		int col5 = col5();
		int col7 = col7();
		int col8 = col8();
		// The heading baselines are 8, 18 and 28 points below yh(), and the grey band runs from
		// yh() down to 4 points below the third line, which is yh() minus 32.
		int row1 = yh + 2 - 10;
		int row2 = yh + 2 - 20;
		int row3 = yh + 2 - 30;
		TaxStatementPDFUtil.drawRectangle(cs, grey, xa, yh, xe, row3 - 4, grey);
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, row1,
				TaxStatementPDFUtil.getText(lang, NUMBER_LINE1));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, row2,
				TaxStatementPDFUtil.getText(lang, NUMBER_LINE2));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, row3,
				TaxStatementPDFUtil.getText(lang, NUMBER_LINE3));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, row1,
				TaxStatementPDFUtil.getText(lang, DESCRIPTION_LINE1));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, row2,
				TaxStatementPDFUtil.getText(lang, DESCRIPTION_LINE2));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, row3,
				TaxStatementPDFUtil.getText(lang, DESCRIPTION_LINE3));
		float cox3 = col3;
		// If the page's quantities used fewer decimals than the maximum, the right-aligned heading
		// moves left by the width of the missing zeros. Example: maximum 4 and 2 used shifts it by
		// the width of "00", in line with the shifted numbers below.
		if (ct.getQuantityDecimal() < quantityDecimalMax()) {
			cox3 = col3 - TaxStatementPDFUtil.width(font, 8, String.format("%0" + (quantityDecimalMax() - ct.getQuantityDecimal()) + "d", 0));
		}
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox3, row1,
				TaxStatementPDFUtil.getText(lang, QUANTITY_LINE1));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox3, row2,
				TaxStatementPDFUtil.getText(lang, QUANTITY_LINE2));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox3, row3,
				TaxStatementPDFUtil.getText(lang, QUANTITY_LINE3));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col4, row1,
				TaxStatementPDFUtil.getText(lang, CURRENCY_LINE1));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col4, row2,
				TaxStatementPDFUtil.getText(lang, CURRENCY_LINE2));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col4, row3,
				TaxStatementPDFUtil.getText(lang, CURRENCY_LINE3));
		float cox5 = col5;
		if (ct.getUnitPriceDecimal() < unitPriceDecimalMax()) {
			cox5 = col5 - TaxStatementPDFUtil.width(font, 8, String.format("%0" + (unitPriceDecimalMax() - ct.getUnitPriceDecimal()) + "d", 0));
		}
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox5, row1,
				TaxStatementPDFUtil.getText(lang, VALUE_LINE1));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox5, row2,
				TaxStatementPDFUtil.getText(lang, VALUE_LINE2));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox5, row3,
				TaxStatementPDFUtil.getText(lang, VALUE_LINE3));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col7, row1,
				TaxStatementPDFUtil.getText(lang, EXCHANGE_RATE_LINE1));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col7, row2,
				TaxStatementPDFUtil.getText(lang, EXCHANGE_RATE_LINE2));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col7, row3,
				TaxStatementPDFUtil.getText(lang, EXCHANGE_RATE_LINE3));
		TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col8, row1,
				TaxStatementPDFUtil.getText(lang, TAX_VALUE_LINE1));
		// The second tax-value heading line is a format pattern from lang, filled with the period
		// end date as dd.MM.yyyy.
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col8, row2, String.format(
				TaxStatementPDFUtil.getText(lang, TAX_VALUE_LINE2), TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col8, row3,
				TaxStatementPDFUtil.getText(lang, TAX_VALUE_LINE3));
		cs.transform(mx);
		cs.transform(mx);
		cs.transform(mx);
		cs.close();
	}

	/**
	 * Writes the bold depot heading ("DEPOT" text plus depot number) at the current row and
	 * advances the row counter in the context.
	 */
	protected PDPageContentStream addDepot(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold,
			TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang,
			Properties data, Properties content, PDPageContentStream cs, Matrix mx, Integer depot)
			throws IOException, ParseException, XPathExpressionException {
		int row = ct.getRow();
		String depotNumber = TaxStatementPDFSecurityData.getDepotDepotNumber(doc, depot);
		int ya = ya();
		int col2 = col2();
		// Unless the page is empty, one blank row is left before the heading. Example: row 5
		// becomes 6, the heading is drawn at ya()-60, and the context stores 7.
		if (row > 0) {
			row++;
			// Headings break to a new page at two rows below rows(), earlier than detail lines,
			// which keeps at least one line free after a heading near the bottom.
			if (row > (rows()-2)) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
		}
		TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - 10 * row,
				TaxStatementPDFUtil.getText(lang, DEPOT) + " " + depotNumber);
		row++;
		ct.setRow(row);
		return cs;
	}

	/**
	 * Writes a category heading, such as the text for CATEGORY_SHARE, on a light shaded band, with
	 * the same blank-row and early page-break rules as addDepot.
	 */
	protected PDPageContentStream addCategory(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold,
			TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang,
			Properties data, Properties content, PDPageContentStream cs, Matrix mx, String category)
			throws IOException, ParseException, XPathExpressionException {
		Color grain = new Color(242, 242, 242);
		int row = ct.getRow();
		int ya = ya();
		int xa = xa();
		int xe = xe();
		int col2 = col2();
		if (row > 0) {
			row++;
			if (row > (rows()-2)) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
		}
		// The band spans from 8 points above the text baseline to 4 points below it, so it covers
		// one 10-point row.
		TaxStatementPDFUtil.drawRectangle(cs, grain, xa, ya + 8 - row * 10, xe, ya - 4 - row * 10, grain);
		TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - 10 * row,
				TaxStatementPDFUtil.getText(lang, CATEGORY_ + category));
		row++;
		ct.setRow(row);
		return cs;
	}

	/**
	 * Writes the security heading: the valor number in the first column and the name in the
	 * second, wrapped over up to three lines, plus an optional ISIN line. The row counter ends one
	 * past the last line written.
	 */
	protected PDPageContentStream addSecurity(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold,
			TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang,
			Properties data, Properties content, PDPageContentStream cs, Matrix mx, Integer depot, Integer security)
			throws IOException, ParseException, XPathExpressionException {
		// The pattern "########0" prints the valor as a whole number without grouping, such as
		// 1234567.
		DecimalFormat dfn = new DecimalFormat("########0");
		int row = ct.getRow();
		Double valorNumber = TaxStatementPDFSecurityData.getSecurityValorNumber(doc, depot, security);
		String isin = TaxStatementPDFSecurityData.getSecurityISIN(doc, depot, security);
		String name = securityName(doc, depot, security);
		int ya = ya();
		int col1 = col1();
		int col2 = col2();
		if (row > 0) {
			row++;
			// The first line checks against rows(), while the continuation lines below check
			// against rmax(). A long name can therefore continue at the top of the next page.
			if (row > rows()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
		}
		// In vnisin mode "true" the ISIN is put in front of the name, as "ISIN - name", and it
		// then takes part in line splitting.
		if (isin != null && isin.length() > 0 && vnisin().equals("true")) {
			name = isin + " - " + name;
		}
		// Each piece is fetched by number from TaxStatementPDFUtil.split with width nmax(). Empty
		// or null pieces are not drawn and take no row.
		String name1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 1));
		String name2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 2));
		String name3 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 3));
		if (valorNumber != null) {
			TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col1, ya - row * 10, dfn.format(valorNumber));
		}
		if (name1 != null && name1.length() > 0) {
			TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name1);
		}
		if (name2 != null && name2.length() > 0) {
			row++;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name2);
		}
		if (name3 != null && name3.length() > 0) {
			row++;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name3);
		}
		// A separate ISIN line is added when vnisin is "strong", or when there is no valor number
		// and the ISIN was not already put in front of the name.
		if (isin != null && isin.length() > 0
				&& ((valorNumber == null && !vnisin().equals("true")) || vnisin().equals("strong"))) {
			row++;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, isin);
		}
		row++;
		ct.setRow(row);
		return cs;
	}

	/**
	 * Writes one stock row: date, movement label or stock name, signed quantity, currency, unit
	 * price, exchange rate. Quantity and unit-price columns are narrowed to the decimals the
	 * values need. The reference date must not be null; addOther only calls this method for stocks
	 * with a reference date.
	 */
	protected PDPageContentStream addStock(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold,
			TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang,
			Properties data, Properties content, PDPageContentStream cs, Matrix mx, Integer depot, Integer security,
			Integer stock) throws IOException, ParseException, XPathExpressionException {
		// yearBegin is 1 January of the period-end year, and it decides between opening balances
		// and movements during the year.
		String year = TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy");
		Date yearBegin = new SimpleDateFormat("yyyyMMdd").parse(year + "0101");
		DecimalFormat dfn = new DecimalFormat("########0");
		DecimalFormat dfd = new DecimalFormat("#,###,###,##0.00");
		DecimalFormat dfx = new DecimalFormat(
				"#,###,###,##0." + String.format("%0" + exchangeRateDecimal() + "d", new Integer(0)));
		DecimalFormat dfq = new DecimalFormat(
				"#,###,###,##0." + String.format("%0" + quantityDecimalMax() + "d", new Integer(0)));
		DecimalFormat dfu = new DecimalFormat(
				"#,###,###,##0." + String.format("%0" + unitPriceDecimalMax() + "d", new Integer(0)));
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		int row = ct.getRow();
		Date referenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(doc, depot, security, stock);
		String quotationType = TaxStatementPDFSecurityData.getStockQuotationType(doc, depot, security, stock);
		Double quantity = TaxStatementPDFSecurityData.getStockQuantity(doc, depot, security, stock);
		String balanceCurrency = TaxStatementPDFSecurityData.getStockBalanceCurrency(doc, depot, security, stock);
		Double unitPrice = TaxStatementPDFSecurityData.getStockUnitPrice(doc, depot, security, stock);
		Double balance = TaxStatementPDFSecurityData.getStockBalance(doc, depot, security, stock);
		Double exchangeRate = TaxStatementPDFSecurityData.getStockExchangeRate(doc, depot, security, stock);
		Double value = TaxStatementPDFSecurityData.getStockValue(doc, depot, security, stock);
		Boolean mutation = TaxStatementPDFSecurityData.getStockMutation(doc, depot, security, stock);
		String name = TaxStatementPDFSecurityData.getStockName(doc, depot, security, stock);
		int ya = ya();
		int col1 = col1();
		int col2 = col2();
		int col3 = col3();
		int col4 = col4();
		int col5 = col5();
		int col7 = col7();
		// The page-break check comes before any drawing and uses rmax(). Stock rows get no blank
		// row in front, so they follow their security directly.
		if (row > rmax()) {
			cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
			row = 0;
		}
		// A stock name is ignored for rows dated on or before 1 January, so an opening position is
		// always labelled as a balance.
		if (name != null && name.length() > 0) {
			if (referenceDate.equals(yearBegin) || referenceDate.before(yearBegin)) {
				name = null;
			}
		}
		// Without a usable name the label is derived. A negative quantity after 1 January is a
		// disposition, a positive one is a purchase, and zero or a date on or before 1 January is
		// a balance. Example: -10 on 15.03 gives DISPOSITION; 100 on 01.01 gives BALANCE.
		if (name == null || (name.length() == 0 && mutation != null && mutation == false)) {
			if (TaxStatementPDFUtil.nvl(quantity, 0.0) < 0.0) {
				name = TaxStatementPDFUtil.getText(lang, (referenceDate.after(yearBegin) ? DISPOSITION : BALANCE));
			} else if (TaxStatementPDFUtil.nvl(quantity, 0.0) > 0.0) {
				name = TaxStatementPDFUtil.getText(lang, (referenceDate.after(yearBegin) ? PURCHASE : BALANCE));
			} else {
				name = TaxStatementPDFUtil.getText(lang, BALANCE);
			}
		}
		String name1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 1));
		String name2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 2));
		String name3 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 3));
		String name4 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 4));
		String name5 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 5));
		// Dates before 1 January are shown as 1 January, so the section never shows a date earlier
		// than the year it covers.
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, ya - row * 10,
				sdf.format(referenceDate.before(yearBegin) ? yearBegin : referenceDate));
		if (quantity != null) {
			float cox3 = col3;
			// digits is the decimal count used for this quantity, bounded by quantityDecimalMax().
			// When it is smaller, the pattern is narrowed and the right edge is moved left by the
			// width of the dropped zeros, so the numbers stay aligned with rows that use every
			// decimal.
			int digits = TaxStatementPDFUtil.digits(quantity, quantityDecimal(), quantityDecimalMax());
			if (digits < quantityDecimalMax()) {
				dfq = new DecimalFormat("#,###,###,##0." + String.format("%0" + digits + "d", new Integer(0)));
				cox3 = col3 - TaxStatementPDFUtil.width(font, 8, String.format("%0" + (quantityDecimalMax() - digits) + "d", new Integer(0)));
			}
			// Negative quantities print as "- " followed by the absolute value. A "+ " is added
			// only for positive mutations dated on or after 1 January, so opening balances stay
			// unsigned.
			if (quantity < 0.0) {
				TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox3, ya - row * 10,
						"- " + dfq.format(TaxStatementPDFUtil.abs(quantity)));
			} else if (quantity > 0.0 && mutation != null && mutation == true && !referenceDate.before(yearBegin)) {
				TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox3, ya - row * 10,
						"+ " + dfq.format(quantity));
			} else {
				TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox3, ya - row * 10, dfq.format(quantity));
			}
			// The digits of this row are stored for the page header; each later row on the page
			// overwrites them.
			ct.setQuantityDecimal(digits);
		}
		// The currency is shown only next to a unit price, so rows without a price leave both
		// columns empty.
		if (balanceCurrency != null && balanceCurrency.length() > 0 && unitPrice != null) {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col4, ya - row * 10, balanceCurrency);
		}
		if (unitPrice != null) {
			float cox5 = col5;
			int digits = TaxStatementPDFUtil.digits(unitPrice, unitPriceDecimal(), unitPriceDecimalMax());
			if (digits < unitPriceDecimalMax()) {
				dfu = new DecimalFormat("#,###,###,##0." + String.format("%0" + digits + "d", new Integer(0)));
				cox5 = col5 - TaxStatementPDFUtil.width(font, 8, String.format("%0" + (unitPriceDecimalMax() - digits) + "d", new Integer(0)));
			}
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox5, ya - row * 10, dfu.format(unitPrice));
			// For PERCENT quotations a "%" is placed one point right of the price's right edge,
			// outside the aligned column.
			if (quotationType != null && quotationType.equals("PERCENT")) {
				TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, cox5 + 1, ya - row * 10, "%");
			}
			ct.setUnitPriceDecimal(digits);
		}
		// The exchange rate appears only for non-CHF prices, with exchangeRateDecimal() decimals.
		if (exchangeRate != null && balanceCurrency != null && !balanceCurrency.equals("CHF") && unitPrice != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col7, ya - row * 10, dfx.format(exchangeRate));
		}
		if (name1 != null && name1.length() > 0) {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, name1);
		}
		// Name continuation lines each take a new row and may break the page, like those in
		// addSecurity.
		if (name2 != null && name2.length() > 0) {
			row++;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name2);
		}
		if (name3 != null && name3.length() > 0) {
			row++;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name3);
		}
		if (name4 != null && name4.length() > 0) {
			row++;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name4);
		}
		if (name5 != null && name5.length() > 0) {
			row++;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name5);
		}
		row++;
		ct.setRow(row);
		return cs;
	}

	/**
	 * Writes the shaded closing row of a security: period-end date, the STOCK label, quantity,
	 * price, exchange rate and the tax value in bold. A missing tax value is shown as the
	 * not-available text or 0.00, depending on quantity and the undefined flag.
	 */
	protected PDPageContentStream addTaxValue(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold,
			TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang,
			Properties data, Properties content, PDPageContentStream cs, Matrix mx, Integer depot, Integer security,
			Double taxValue) throws IOException, ParseException, XPathExpressionException {
		Color grain = new Color(242, 242, 242);
		DecimalFormat dfn = new DecimalFormat("########0");
		DecimalFormat dfd = new DecimalFormat("#,###,###,##0.00");
		DecimalFormat dfx = new DecimalFormat(
				"#,###,###,##0." + String.format("%0" + exchangeRateDecimal() + "d", new Integer(0)));
		DecimalFormat dfq = new DecimalFormat(
				"#,###,###,##0." + String.format("%0" + quantityDecimalMax() + "d", new Integer(0)));
		DecimalFormat dfu = new DecimalFormat(
				"#,###,###,##0." + String.format("%0" + unitPriceDecimalMax() + "d", new Integer(0)));
		int row = ct.getRow();
		String currency = TaxStatementPDFSecurityData.getSecurityCurrency(doc, depot, security);
		String quotationType = TaxStatementPDFSecurityData.getTaxValueQuotationType(doc, depot, security);
		Double quantity = TaxStatementPDFSecurityData.getTaxValueQuantity(doc, depot, security);
		String balanceCurrency = TaxStatementPDFSecurityData.getTaxValueBalanceCurrency(doc, depot, security);
		Double balance = TaxStatementPDFSecurityData.getTaxValueBalance(doc, depot, security);
		Double unitPrice = TaxStatementPDFSecurityData.getTaxValueUnitPrice(doc, depot, security);
		Double exchangeRate = TaxStatementPDFSecurityData.getTaxValueExchangeRate(doc, depot, security);
		Boolean undefined = TaxStatementPDFSecurityData.getTaxValueUndefined(doc, depot, security);
		int ya = ya();
		int xa = xa();
		int xe = xe();
		int col1 = col1();
		int col2 = col2();
		int col3 = col3();
		int col4 = col4();
		int col5 = col5();
		int col7 = col7();
		int col8 = col8();
		// Like stock rows, this row follows directly without a blank row and breaks the page only
		// past rmax().
		if (row > rmax()) {
			cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
			row = 0;
		}
		TaxStatementPDFUtil.drawRectangle(cs, grain, xa, ya + 8 - row * 10, xe, ya - 4 - row * 10, grain);
		TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col1, ya - row * 10,
				TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy"));
		TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, TaxStatementPDFUtil.getText(lang, STOCK));
		// A missing quantity is treated as 0.0, so the quantity column is always filled, and the
		// zero case below can print 0.00.
		if (quantity == null) {
			quantity = 0.0;
		}
		if (quantity != null) {
			float cox3 = col3;
			int digits = TaxStatementPDFUtil.digits(quantity, quantityDecimal(), quantityDecimalMax());
			if (digits < quantityDecimalMax()) {
				dfq = new DecimalFormat("#,###,###,##0." + String.format("%0" + digits + "d", new Integer(0)));
				cox3 = col3 - TaxStatementPDFUtil.width(font, 8, String.format("%0" + (quantityDecimalMax() - digits) + "d", new Integer(0)));
			}		
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox3, ya - row * 10, dfq.format(quantity));			
			ct.setQuantityDecimal(digits);
		}
		// The currency comes from the tax-value balance currency, and falls back to the security's
		// own currency; both need a unit price.
		if (balanceCurrency != null && balanceCurrency.length() > 0 && unitPrice != null) {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col4, ya - row * 10, balanceCurrency);
		} else if (currency != null && currency.length() > 0 && unitPrice != null) {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col4, ya - row * 10, currency);
		}
		if (unitPrice != null) {
			float cox5 = col5;
			int digits = TaxStatementPDFUtil.digits(unitPrice, unitPriceDecimal(), unitPriceDecimalMax());
			if (digits < unitPriceDecimalMax()) {
				dfu = new DecimalFormat("#,###,###,##0." + String.format("%0" + digits + "d", new Integer(0)));
				cox5 = col5 - TaxStatementPDFUtil.width(font, 8, String.format("%0" + (unitPriceDecimalMax() - digits) + "d", new Integer(0)));
			}
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox5, ya - row * 10, dfu.format(unitPrice));
			if (quotationType != null && quotationType.equals("PERCENT")) {
				TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, cox5 + 1, ya - row * 10, "%");
			}
			ct.setUnitPriceDecimal(digits);
		} else if (undefined != null && undefined == true && quantity != null && quantity != 0.0) {
			float cox5 = col5;
			// Its right edge is aligned the same way a price of 0.0 would be, so it lines up with
			// numeric prices in the column.
			int digits = TaxStatementPDFUtil.digits((Double) 0.0, unitPriceDecimal(), unitPriceDecimalMax());
			if (digits < unitPriceDecimalMax()) {
				cox5 = col5 - TaxStatementPDFUtil.width(font, 8, String.format("%0" + (unitPriceDecimalMax() - digits) + "d", new Integer(0)));
			}
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox5, ya - row * 10,
					TaxStatementPDFUtil.getText(lang, TAX_VALUE_NA));
		}
		if (exchangeRate != null && balanceCurrency != null && !balanceCurrency.equals("CHF") && unitPrice != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col7, ya - row * 10, dfx.format(exchangeRate));
		}
		// Tax-value column order: the value itself; else the not-available text for a nonzero
		// undefined position; else 0.00 for a zero quantity. A nonzero quantity with no value and
		// no flag leaves the cell blank.
		if (taxValue != null) {
			TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col8, ya - row * 10, dfd.format(taxValue));
		} else if (undefined != null && undefined == true && quantity != null && quantity != 0.0) {
			TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col8, ya - row * 10,
					TaxStatementPDFUtil.getText(lang, TAX_VALUE_NA));
		} else if (quantity != null && quantity == 0.0) {
			TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col8, ya - row * 10, dfd.format(0.0));
		}
		row++;
		ct.setRow(row);
		return cs;
	}

	/**
	 * Writes the closing grey total row with the TOTAL_OTHER label and the summed tax value in the
	 * tax-value column, with two decimals and grouping, such as 1,234,567.89 under an English
	 * default locale.
	 */
	protected PDPageContentStream addTotal(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold,
			TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang,
			Properties data, Properties content, PDPageContentStream cs, Matrix mx, Double totalTaxValue)
			throws IOException, ParseException, XPathExpressionException {
		Color grey = new Color(211, 211, 211);
		DecimalFormat dfd = new DecimalFormat("#,###,###,##0.00");
		int row = ct.getRow();
		int ya = ya();
		int xa = xa();
		int xe = xe();
		int col2 = col2();
		int col8 = col8();
		// The total keeps the blank-row rule of the headings, but breaks the page against rmax()
		// instead of rows()-2.
		if (row > 0) {
			row++;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
		}
		TaxStatementPDFUtil.drawRectangle(cs, grey, xa, ya + 8 - row * 10, xe, ya - 4 - row * 10, grey);
		TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10,
				TaxStatementPDFUtil.getText(lang, TOTAL_OTHER));
		TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col8, ya - row * 10, dfd.format(totalTaxValue));
		row++;
		ct.setRow(row);
		return cs;
	}

	/**
	 * Entry point. It runs only when the formula selects the other-securities section and the
	 * document has at least one security, and otherwise adds no page at all.
	 */
	public void addOther(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size,
			Document doc, Properties lang, Properties data, Properties content, TaxStatementPDFFormula formula)
			throws IOException, ParseException, XPathExpressionException {
		if (formula.isOther(doc) && TaxStatementPDFSecurityData.getSecurityCount(doc) > 0) {
			TaxStatementPDFContext ct = new TaxStatementPDFContext();
			PDPage page = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content);
			// The first stream is opened here; after that, only streams returned by the add
			// methods are valid, because page breaks replace them.
			PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
			Matrix mx = new Matrix(0f, 1f, -1f, 0f, page.getMediaBox().getWidth(), 0f);
			cs.transform(mx);
			Double totalTaxValue = 0.0;
			int depots = TaxStatementPDFSecurityData.getDepotCount(doc);
			// Depots and securities are 1-based indexes into the document; each level is filtered
			// again through the formula.
			for (int depot = 1; depot <= depots; depot++) {
				if (formula.isOther(doc, depot)) {
					// Every selected depot after the first starts on a new page; the first one
					// uses the page created above.
					if (ct.getRow() > 0) {
						cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
					}
					cs = addDepot(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, depot);
					List<String> entries = new ArrayList<String>();
					int securities = TaxStatementPDFSecurityData.getSecurityCount(doc, depot);
					for (int security = 1; security <= securities; security++) {
						if (formula.isOther(doc, depot, security)) {
							String entry = hash(doc, depot, security, lang);
							// The key ends with the unique security index, so no two securities
							// share a key and each selected security is added exactly once.
							if (entries != null && !entries.contains(entry)) {
								entries.add(entry);
							}
						}
					}
					// Sorting the string keys gives the printed order: by category and name when
					// category() is on, otherwise by valor number, then name.
					Collections.sort(entries);
					String before = null;
					String category = null;
					for (String entry : entries) {
						// the last four characters of the sort key hold the security index
						int security = Integer.parseInt(entry.substring(entry.length() - 4));
						if (formula.isOther(doc, depot, security)) {
							category = TaxStatementPDFSecurityData.getSecurityCategory(doc, depot, security);
							// A category heading is drawn at the first security and whenever the
							// category changes. With category() off, before stays null and no
							// heading is ever drawn.
							if (before == null || (category != null && !category.equals(before))) {
								if (category()) {
									cs = addCategory(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx,
											category);
									before = category;
								}
							}
							int stocks = TaxStatementPDFSecurityData.getStockCount(doc, depot, security);
							cs = addSecurity(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, depot,
									security);
							// The distinct non-null reference dates are collected and sorted
							// ascending. Stocks print by date, and in index order within one date.
							// Example: stocks dated 01.01, 15.03, 01.01 print as stock 1, stock 3,
							// stock 2.
							List<Date> dates = new ArrayList<Date>();
							for (int stock = 1; stock <= stocks; stock++) {
								Date referenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(doc, depot, security,
										stock);
								if (referenceDate != null && !dates.contains(referenceDate)) {
									dates.add(referenceDate);
								}
							}
							Collections.sort(dates);
							for (Date date : dates) {
								for (int stock = 1; stock <= stocks; stock++) {
									Date referenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(doc, depot, security,
											stock);
									if (referenceDate != null && date.equals(referenceDate)) {
										cs = addStock(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, depot,
												security, stock);
									}
								}
							}
							// The tax-value row always follows the stocks. Only non-null tax
							// values go into the running total, which starts at 0.0.
							Double taxValue = TaxStatementPDFSecurityData.getTaxValueValue(doc, depot, security);
							cs = addTaxValue(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, depot,
									security, taxValue);
							if (taxValue != null) {
								totalTaxValue += taxValue;
							}
						}
					}
				}
			}
			// The total comes after all depots, so it may land on a page of its own if the last
			// one is full.
			cs = addTotal(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, totalTaxValue);
			cs.transform(mx);
			cs.transform(mx);
			cs.transform(mx);
			cs.close();
			// The last page's headings are drawn here, after its stream is closed, with the
			// decimal counts its rows left in the context.
			endPage(ct, pdd, font, bold, doc, lang, data);
		}
	}
}
