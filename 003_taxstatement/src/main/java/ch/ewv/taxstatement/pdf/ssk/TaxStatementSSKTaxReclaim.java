/*
 * Renders the tax-reclaim section of a tax statement PDF: for each depot with a lump-sum tax
 * credit, it lists the qualifying securities grouped by country, each followed by its payments and
 * a summary row, with a total row per country. addTaxReclaim drives the flow through addDepot,
 * addCountry, addSecurity, addPayment, addTaxValue and addTotalCountry. Each of these reads the
 * current row from the shared TaxStatementPDFContext, may start a new page, draws at baseY minus
 * 10 points per row and writes the next free row back. Pages are A4 rotated by 90 degrees, and
 * drawing goes through a matrix that maps landscape coordinates onto the portrait media box.
 * Column headers are drawn only when a page is finished, because their alignment depends on
 * decimal counts the payments record in the context. Every drawing method may replace the content
 * stream, so callers must go on with the stream it returns.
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
 * Text labels are looked up in the lang properties by the key constants below, and every position
 * is an int coordinate in the landscape drawing space set up by the rotation matrix.
 */
public class TaxStatementSSKTaxReclaim extends TaxStatementPDFRenderer {

	/**
	 * HEADER or HEADER_EXTENDED is passed to layout.addLayout as the page header key, chosen by
	 * extended() each time a page is added.
	 */
	public static final String HEADER = "HEADER_TAX_RECLAIM";
	public static final String HEADER_EXTENDED = "HEADER_TAX_RECLAIM_EXTENDED";
	public static final String TOTAL = "TOTAL";
	/**
	 * COUNTRY_ is a key prefix: the country code is appended to it, and the result is looked up
	 * both for sort keys and for country rows.
	 */
	public static final String COUNTRY_ = "COUNTRY_";
	public static final String DEPOT = "TAX_RECLAIM_DEPOT";
	public static final String STOCK = "TAX_RECLAIM_STOCK";
	/**
	 * Each column header has up to three stacked label keys, LINE1 to LINE3, drawn on the three
	 * header rows by addHeader.
	 */
	public static final String CURRENCY_LINE1 = "TAX_RECLAIM_CURRENCY_LINE1";
	public static final String CURRENCY_LINE2 = "TAX_RECLAIM_CURRENCY_LINE2";
	public static final String CURRENCY_LINE3 = "TAX_RECLAIM_CURRENCY_LINE3";
	public static final String DESCRIPTION_LINE1 = "TAX_RECLAIM_DESCRIPTION_LINE1";
	public static final String DESCRIPTION_LINE2 = "TAX_RECLAIM_DESCRIPTION_LINE2";
	public static final String DESCRIPTION_LINE3 = "TAX_RECLAIM_DESCRIPTION_LINE3";
	public static final String GROSS_REVENUE_B_LINE1 = "TAX_RECLAIM_GROSS_REVENUE_B_LINE1";
	public static final String GROSS_REVENUE_B_LINE2 = "TAX_RECLAIM_GROSS_REVENUE_B_LINE2";
	public static final String GROSS_REVENUE_B_LINE3 = "TAX_RECLAIM_GROSS_REVENUE_B_LINE3";
	public static final String NUMBER_LINE1 = "TAX_RECLAIM_NUMBER_LINE1";
	public static final String NUMBER_LINE2 = "TAX_RECLAIM_NUMBER_LINE2";
	public static final String NUMBER_LINE3 = "TAX_RECLAIM_NUMBER_LINE3";
	public static final String QUANTITY_LINE1 = "TAX_RECLAIM_QUANTITY_LINE1";
	public static final String QUANTITY_LINE2 = "TAX_RECLAIM_QUANTITY_LINE2";
	public static final String QUANTITY_LINE3 = "TAX_RECLAIM_QUANTITY_LINE3";
	public static final String VALUE_LINE1 = "TAX_RECLAIM_VALUE_LINE1";
	public static final String VALUE_LINE2 = "TAX_RECLAIM_VALUE_LINE2";
	public static final String VALUE_LINE3 = "TAX_RECLAIM_VALUE_LINE3";
	public static final String WITHHOLDING_TAX_CLAIM_AMOUNT_LINE1 = "TAX_RECLAIM_WITHHOLDING_TAX_CLAIM_AMOUNT_LINE1";
	public static final String WITHHOLDING_TAX_CLAIM_AMOUNT_LINE2 = "TAX_RECLAIM_WITHHOLDING_TAX_CLAIM_AMOUNT_LINE2";
	public static final String WITHHOLDING_TAX_CLAIM_AMOUNT_LINE3 = "TAX_RECLAIM_WITHHOLDING_TAX_CLAIM_AMOUNT_LINE3";
	public static final String WITHHOLDING_TAX_CLAIM_PERCENT_LINE1 = "TAX_RECLAIM_WITHHOLDING_TAX_CLAIM_PERCENT_LINE1";
	public static final String WITHHOLDING_TAX_CLAIM_PERCENT_LINE2 = "TAX_RECLAIM_WITHHOLDING_TAX_CLAIM_PERCENT_LINE2";
	public static final String WITHHOLDING_TAX_CLAIM_PERCENT_LINE3 = "TAX_RECLAIM_WITHHOLDING_TAX_CLAIM_PERCENT_LINE3";
	public static final String RELEASE_TAX_AMOUNT_LINE1 = "TAX_RECLAIM_RELEASE_TAX_AMOUNT_LINE1";
	public static final String RELEASE_TAX_AMOUNT_LINE2 = "TAX_RECLAIM_RELEASE_TAX_AMOUNT_LINE2";
	public static final String RELEASE_TAX_AMOUNT_LINE3 = "TAX_RECLAIM_RELEASE_TAX_AMOUNT_LINE3";
	public static final String RELEASE_TAX_PERCENT_LINE1 = "TAX_RECLAIM_RELEASE_TAX_PERCENT_LINE1";
	public static final String RELEASE_TAX_PERCENT_LINE2 = "TAX_RECLAIM_RELEASE_TAX_PERCENT_LINE2";
	public static final String RELEASE_TAX_PERCENT_LINE3 = "TAX_RECLAIM_RELEASE_TAX_PERCENT_LINE3";

	/**
	 * Base x positions before offsetX() is added; valor number or date, name and currency are
	 * drawn starting at their column, while quantity, value and the amount and percent columns use
	 * the position as right edge, so COL3 and COL4 being five points apart puts quantities just
	 * left of the currency.
	 */
	public static final int COL1 = 71;	// Titres - Nbre
	public static final int COL2 = 130;	// Titres - Genre de Titres
	public static final int COL3 = 370;	// Quantité
	public static final int COL4 = 375;	// Devise
	public static final int COL5 = 460;	// Cours/Valeur
	public static final int COL6 = 535;	// Gross revenue B
	public static final int COL7 = 614;	// Withholding tax claim - Amount
	public static final int COL8 = 674;	// Withholding tax claim - Percent
	public static final int COL9 = 744;	// Release tax - Amount
	public static final int COL10 = 804; // Release tax - Percent

	/**
	 * Characters per name line passed to TaxStatementPDFUtil.split, read through nmax() so a
	 * subclass can change the wrap width.
	 */
	public static final int NMAX = 45;

	/**
	 * Each colN() shifts its base column by offsetX(), so the whole table moves sideways as one
	 * block; all drawing reads positions through these methods.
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

	protected int col10() {
		return COL10 + offsetX();
	}

	protected int nmax() {
		return NMAX;
	}

	// Sort key; the last four digits carry the security index and are read back when rendering
	protected String hash(Document doc, int depot, int security, Properties lang) throws IOException, ParseException, XPathExpressionException {
		Double valorNumber = TaxStatementPDFSecurityData.getSecurityValorNumber(doc, depot, security);
		String category = TaxStatementPDFSecurityData.getSecurityCategory(doc, depot, security);
		String country = TaxStatementPDFSecurityData.getSecurityCountry(doc, depot, security);
		String name = securityName(doc, depot, security);
		// Key parts in order: country label, then category digit and name when category() is on,
		// then nine-digit valor number, name and four-digit security index.
		String result = "";
		// The translated, normalized country label is used instead of the code, so country groups
		// sort by the text that is displayed.
		if (country != null) {
			result += TaxStatementPDFUtil.normalize(TaxStatementPDFUtil.getText(lang, COUNTRY_ + country.toUpperCase()));
		}
		// An unknown category adds no digit but still adds the name, as long as category() is on.
		if (category != null && category()) {
			if (category.equals("SHARE"))
				result += "1";
			if (category.equals("FUND"))
				result += "2";
			if (category.equals("DEVT"))
				result += "3";
			if (category.equals("BOND"))
				result += "4";
			if (category.equals("COINBULL"))
				result += "5";
			if (category.equals("CURRNOTE"))
				result += "6";
			if (category.equals("LIBOSWAP"))
				result += "7";
			if (category.equals("OPTION"))
				result += "8";
			if (category.equals("OTHER"))
				result += "9";
			if (name != null && name.length() > 0) {
				result += TaxStatementPDFUtil.normalize(name);
			}
		}
		// Zero padding to nine digits makes string order follow numeric order, e.g. 1234567
		// becomes 001234567 and sorts before 012345678; a missing valor number sorts ahead of any
		// positive one after the same preceding parts.
		if (valorNumber != null) {
			result += new DecimalFormat("000000000").format(valorNumber);
		} else {
			result += "000000000";
		}
		if (name != null && name.length() > 0) {
			result += TaxStatementPDFUtil.normalize(name);
		}
		// addTaxReclaim parses the last four characters back into the security index, so this
		// suffix must stay last and four digits wide; it also keeps securities with identical data
		// apart.
		if (security > 0) {
			result += String.format("%04d", security);
		}
		return result;
	}

	/**
	 * Builds the display name: it starts from the security name and takes the tax-value name when
	 * that extends it. For bonds it then prefixes an interest marker, appends the country code,
	 * and for bonds appends issue and redemption years. Most steps skip text the name already
	 * holds, and a step yields its part alone when the name is still null or empty.
	 */
	protected String securityName(Document doc, int depot, int security) throws IOException, ParseException, XPathExpressionException {
		String name = TaxStatementPDFSecurityData.getSecurityName(doc, depot, security);
		String taxName = TaxStatementPDFSecurityData.getTaxValueName(doc, depot, security);
		String country = TaxStatementPDFSecurityData.getSecurityCountry(doc, depot, security);
		String category = TaxStatementPDFSecurityData.getSecurityCategory(doc, depot, security);
		// The tax-value name replaces the name when it starts with it, comparing at most 40
		// characters: 'ABC CORP' is replaced by 'ABC CORP REG SHS', and a 50-character name needs
		// only its first 40 characters to match.
		if (name != null && name.length() > 0 && taxName != null && taxName.length() > 0) {
			if (name.length() >= 40) {
				if (taxName.startsWith(name.substring(0, 40))) {
					name = taxName;
				}
			} else {
				if (taxName.startsWith(name)) {
					name = taxName;
				}
			}
		}
		// FIXME NAME is NULL - taxName is ok !
		if (category != null && category.equals("BOND")) {
			// Variable-interest bonds get 'VAR, ' in front; otherwise a non-negative rate is
			// prefixed through Double.toString, so 2.5 gives '2.5%, ' and 3 gives '3.0%, '. An
			// existing 'VAR,' or '%' in the name suppresses the prefix.
			Boolean variableInterest = TaxStatementPDFSecurityData.getSecurityVariableInterest(doc, depot, security);
			Double interestRate = TaxStatementPDFSecurityData.getSecurityInterestRate(doc, depot, security);
			if (variableInterest != null && variableInterest) {
				if (name != null && name.length() > 0) {
					if (!name.contains("VAR,")) {
						name = "VAR, " + name;
					}
				} else {
					name = "VAR";
				}
			} else if (interestRate != null && interestRate >= 0) {
				if (name != null && name.length() > 0) {
					if (!name.contains("%")) {
						name = Double.toString(interestRate) + "%, " + name;
					}
				} else {
					name = Double.toString(interestRate) + "%";
				}
			}
		}
		// Country XX is skipped. The code is appended after a comma unless the name already
		// contains it after a space; a name containing ' DEUTSCH' always gets the code appended,
		// which keeps ' DE' inside that word from counting as a match.
		if (country != null && !country.equals("XX")) {
			if (name != null && name.length() > 0) {
				if (!name.contains(" " + country) || name.contains(" DEUTSCH")) {
					name += ", " + country;
				}
			} else {
				name = country;
			}
		}
		if (category != null && category.equals("BOND")) {
			// The years are fetched as strings for the containment checks, while the appended text
			// uses the full redemption date as dd.MM.yyyy. With both present the suffix is issue
			// year, hyphen and redemption date, added only when neither year already appears in
			// the name.
			String issueYear = TaxStatementPDFSecurityData.getSecurityIssueDate(doc, depot, security, "yyyy");
			String redemptionYear = TaxStatementPDFSecurityData.getSecurityRedemptionDate(doc, depot, security, "yyyy");
			String redemptionDate = TaxStatementPDFSecurityData.getSecurityRedemptionDate(doc, depot, security, "dd.MM.yyyy");
			if ((issueYear != null && issueYear.length() > 0) && (redemptionYear != null && redemptionYear.length() > 0)) {
				if (name != null && name.length() > 0) {
					if (!name.contains(issueYear) && !name.contains(redemptionYear)) {
						name += ", " + issueYear + "-" + redemptionDate;
					}
				} else {
					name = issueYear + "-" + redemptionDate;
				}
			} else if (issueYear != null && issueYear.length() > 0) {
				if (name != null && name.length() > 0) {
					if (!name.contains(issueYear)) {
						name += ", " + issueYear;
					}
				} else {
					name = issueYear;
				}
			} else if (redemptionYear != null && redemptionYear.length() > 0) {
				if (name != null && name.length() > 0) {
					if (!name.contains(redemptionYear)) {
						name += ", " + redemptionDate;
					}
				} else {
					name = redemptionDate;
				}
			}
		}
		return name;
	}

	/**
	 * Finishes the current page by drawing its headers through endPage, then appends an A4 page
	 * rotated by 90 degrees and resets the context: row 0 and both decimal counts null, so the
	 * next header reflects only the new page's rows. When a layout is given, it draws the page
	 * frame and a bar code; no table stream is opened here.
	 */
	protected PDPage addPage(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content) throws IOException, ParseException, XPathExpressionException {
		endPage(ct, pdd, font, bold, doc, lang, data);
		PDPage page = new PDPage();
		page.setMediaBox(PDRectangle.A4);
		page.setRotation(90);
		pdd.addPage(page);
		ct.setPage(page).setRow(0).setQuantityDecimal(null).setUnitPriceDecimal(null);
		if (layout != null) {
			layout.addLayout(pdd, font, bold, logo, size, doc, lang, data, content, page, extended() ? HEADER_EXTENDED : HEADER);
			layout.addPageBarCode(pdd, font, bold, doc, page, 197);
		}
		return page;
	}

	/**
	 * Page break while drawing: restores the stream's coordinates, closes it, adds the page and
	 * opens an appending stream on the new page with the rotation applied again. The old stream is
	 * closed, so callers must switch to the returned one.
	 */
	protected PDPageContentStream addPage(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, PDPageContentStream cs, Matrix mx) throws IOException, ParseException, XPathExpressionException {
		// mx maps (x, y) to (w − y, x) with w the media box width, and four applications give (x,
		// y) back; these three complete the turn, so the next stream appended to the page, such as
		// the header, does not start rotated.
		cs.transform(mx);
		cs.transform(mx);
		cs.transform(mx);
		cs.close();
		PDPage page = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content);
		cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
		cs.transform(mx);
		return cs;
	}

	/**
	 * Draws the headers on the page held by the context; the null check skips the first call, made
	 * before any page exists.
	 */
	protected void endPage(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, Document doc, Properties lang, Properties data) throws IOException, ParseException, XPathExpressionException {
		if (ct.getPage() != null) {
			addHeader(ct, pdd, font, bold, doc, lang, data, ct.getPage());
		}
	}

	/**
	 * Opens its own appending stream, rotates into landscape, fills a grey band and writes three
	 * label lines per column, then undoes the rotation and closes. The quantity and value labels
	 * are right-aligned to the same shifted edge the numbers on this page used, which is why this
	 * runs only after the page's rows are drawn.
	 */
	protected void addHeader(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, Document doc, Properties lang, Properties data, PDPage page) throws IOException, ParseException, XPathExpressionException {
		PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
		// With an A4 width of about 595 points, the landscape origin lands at (595, 0) on the
		// media box, and landscape x runs up the portrait height.
		Matrix mx = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);
		Color grey = new Color(211, 211, 211);
		// When the third withholding-amount label has text, the second lines of both withholding
		// columns use the bold font; otherwise the regular one.
		PDFont valueFont = TaxStatementPDFUtil.getText(lang, WITHHOLDING_TAX_CLAIM_AMOUNT_LINE3).length() > 0 ? bold : font;
		cs.transform(mx);
		int headerY = yh();
		int areaX = xa();
		int areaEndX = xe();
		int col1 = col1();
		int col2 = col2();
		int col3 = col3();
		int col4 = col4();
		int col5 = col5();
		int col6 = col6();
		int col7 = col7();
		int col8 = col8();
		int col9 = col9();
		int col10 = col10();
		// Rows are 10 points apart, starting 8 below headerY: headerY 500 gives rows at 492, 482
		// and 472, and the band reaches down to 468.
		int row1 = headerY + 2 - 10;
		int row2 = headerY + 2 - 20;
		int row3 = headerY + 2 - 30;
		TaxStatementPDFUtil.drawRectangle(cs, grey, areaX, headerY, areaEndX, row3 - 4, grey);
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, row1, TaxStatementPDFUtil.getText(lang, NUMBER_LINE1));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, row2, TaxStatementPDFUtil.getText(lang, NUMBER_LINE2));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, row3, TaxStatementPDFUtil.getText(lang, NUMBER_LINE3));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, row1, TaxStatementPDFUtil.getText(lang, DESCRIPTION_LINE1));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, row2, TaxStatementPDFUtil.getText(lang, DESCRIPTION_LINE2));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, row3, TaxStatementPDFUtil.getText(lang, DESCRIPTION_LINE3));
		float quantityX = col3;
		// Labels move left by the width of the zeros this page's quantities lacked; with
		// quantityDecimalMax() 4 and 2 decimals recorded, the edge moves left by the width of
		// '00'.
		if (ct.getQuantityDecimal() < quantityDecimalMax()) {
			quantityX = col3 - TaxStatementPDFUtil.width(font, 8, String.format("%0" + (quantityDecimalMax() - ct.getQuantityDecimal()) + "d", 0));
		}
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, quantityX, row1, TaxStatementPDFUtil.getText(lang, QUANTITY_LINE1));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, quantityX, row2, TaxStatementPDFUtil.getText(lang, QUANTITY_LINE2));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, quantityX, row3, TaxStatementPDFUtil.getText(lang, QUANTITY_LINE3));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col4, row1, TaxStatementPDFUtil.getText(lang, CURRENCY_LINE1));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col4, row2, TaxStatementPDFUtil.getText(lang, CURRENCY_LINE2));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col4, row3, TaxStatementPDFUtil.getText(lang, CURRENCY_LINE3));
		float unitPriceX = col5;
		if (ct.getUnitPriceDecimal() < unitPriceDecimalMax()) {
			unitPriceX = col5 - TaxStatementPDFUtil.width(font, 8, String.format("%0" + (unitPriceDecimalMax() - ct.getUnitPriceDecimal()) + "d", 0));
		}
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, unitPriceX, row1, TaxStatementPDFUtil.getText(lang, VALUE_LINE1));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, unitPriceX, row2, TaxStatementPDFUtil.getText(lang, VALUE_LINE2));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, unitPriceX, row3, TaxStatementPDFUtil.getText(lang, VALUE_LINE3));
		TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col6, row1, TaxStatementPDFUtil.getText(lang, GROSS_REVENUE_B_LINE1));
		// The second gross revenue label is a format pattern; it receives the period-end year when
		// headerYear() is true and an empty string otherwise.
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col6, row2, String.format(TaxStatementPDFUtil.getText(lang, GROSS_REVENUE_B_LINE2), headerYear() ? TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy") : ""));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col6, row3, TaxStatementPDFUtil.getText(lang, GROSS_REVENUE_B_LINE3));
		TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col7, row1, TaxStatementPDFUtil.getText(lang, WITHHOLDING_TAX_CLAIM_AMOUNT_LINE1));
		TaxStatementPDFUtil.showTextRight(cs, valueFont, 8, Color.BLACK, col7, row2, TaxStatementPDFUtil.getText(lang, WITHHOLDING_TAX_CLAIM_AMOUNT_LINE2));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col7, row3, TaxStatementPDFUtil.getText(lang, WITHHOLDING_TAX_CLAIM_AMOUNT_LINE3));
		TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col8, row1, TaxStatementPDFUtil.getText(lang, WITHHOLDING_TAX_CLAIM_PERCENT_LINE1));
		TaxStatementPDFUtil.showTextRight(cs, valueFont, 8, Color.BLACK, col8, row2, TaxStatementPDFUtil.getText(lang, WITHHOLDING_TAX_CLAIM_PERCENT_LINE2));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col8, row3, TaxStatementPDFUtil.getText(lang, WITHHOLDING_TAX_CLAIM_PERCENT_LINE3));
		TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col9, row1, TaxStatementPDFUtil.getText(lang, RELEASE_TAX_AMOUNT_LINE1));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col9, row2, TaxStatementPDFUtil.getText(lang, RELEASE_TAX_AMOUNT_LINE2));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col9, row3, TaxStatementPDFUtil.getText(lang, RELEASE_TAX_AMOUNT_LINE3));
		TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col10, row1, TaxStatementPDFUtil.getText(lang, RELEASE_TAX_PERCENT_LINE1));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col10, row2, TaxStatementPDFUtil.getText(lang, RELEASE_TAX_PERCENT_LINE2));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col10, row3, TaxStatementPDFUtil.getText(lang, RELEASE_TAX_PERCENT_LINE3));
		// Undo the rotation as in the stream-switching addPage before closing.
		cs.transform(mx);
		cs.transform(mx);
		cs.transform(mx);
		cs.close();
	}

	/**
	 * Writes the depot label row. After earlier rows it leaves one blank row, and it starts a new
	 * page when the row passes rows() − 2, earlier than the rows() limit used by addSecurity.
	 */
	protected PDPageContentStream addDepot(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, PDPageContentStream cs, Matrix mx, Integer depot) throws IOException, ParseException, XPathExpressionException {
		int row = ct.getRow();
		String depotNumber = TaxStatementPDFSecurityData.getDepotDepotNumber(doc, depot);
		int baseY = ya();
		int col2 = col2();
		if (row > 0) {
			row += 1;
			if (row > rows() - 2) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
		}
		TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, baseY - 10 * row, TaxStatementPDFUtil.getText(lang, DEPOT) + " " + depotNumber);
		row += 1;
		ct.setRow(row);
		return cs;
	}

	/**
	 * Writes a country heading on a light band with the same blank-row gap and rows() − 2
	 * page-break rule as addDepot; the label key is COUNTRY_ plus the raw code.
	 */
	protected PDPageContentStream addCountry(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, PDPageContentStream cs, Matrix mx, String country) throws IOException, ParseException, XPathExpressionException {
		Color grain = new Color(242, 242, 242);
		int row = ct.getRow();
		int baseY = ya();
		int areaX = xa();
		int areaEndX = xe();
		int col2 = col2();
		if (row > 0) {
			row += 1;
			if (row > rows() - 2) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
		}
		// The band spans from 8 points above to 4 points below the baseline, a 12-point strip
		// around the row.
		TaxStatementPDFUtil.drawRectangle(cs, grain, areaX, baseY + 8 - row * 10, areaEndX, baseY - 4 - row * 10, grain);
		TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, baseY - 10 * row, TaxStatementPDFUtil.getText(lang, COUNTRY_ + country));
		row += 1;
		ct.setRow(row);
		return cs;
	}

	/**
	 * Writes the security block: valor number and first name line in bold on one row, further name
	 * lines and an optional ISIN line on following rows, each checked against rmax() before it is
	 * drawn.
	 */
	protected PDPageContentStream addSecurity(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, PDPageContentStream cs, Matrix mx, Integer depot, Integer security) throws IOException, ParseException, XPathExpressionException {
		DecimalFormat wholeFormat = new DecimalFormat("########0");
		int row = ct.getRow();
		Double valorNumber = TaxStatementPDFSecurityData.getSecurityValorNumber(doc, depot, security);
		String isin = TaxStatementPDFSecurityData.getSecurityISIN(doc, depot, security);
		String name = securityName(doc, depot, security);
		int baseY = ya();
		int col1 = col1();
		int col2 = col2();
		// A blank row separates a security from the content above; this break compares with
		// rows(), the follow-up lines with rmax().
		if (row > 0) {
			row += 1;
			if (row > rows()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
		}
		// vnisin() is compared as a string: 'true' puts the ISIN in front of the name, 'strong'
		// prints it on its own line instead, and any other value prints it alone only when no
		// valor number exists.
		if (isin != null && isin.length() > 0 && vnisin().equals("true")) {
			name = isin + " - " + name;
		}
		// The name is cut into up to three pieces of nmax() width by TaxStatementPDFUtil.split;
		// empty pieces are skipped, so a short name uses one row.
		String name1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 1));
		String name2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 2));
		String name3 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 3));
		if (valorNumber != null) {
			TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col1, baseY - row * 10, wholeFormat.format(valorNumber));
		}
		if (name1 != null && name1.length() > 0) {
			TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, baseY - row * 10, name1);
		}
		if (name2 != null && name2.length() > 0) {
			row += 1;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, baseY - row * 10, name2);
		}
		if (name3 != null && name3.length() > 0) {
			row += 1;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, baseY - row * 10, name3);
		}
		// && binds before ||, so this reads (no valor number and vnisin() not 'true') or vnisin()
		// 'strong', always with a non-empty ISIN.
		if (isin != null && isin.length() > 0 && (valorNumber == null && !vnisin().equals("true") || vnisin().equals("strong"))) {
			row += 1;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, baseY - row * 10, isin);
		}
		// row ends on the next free row, which addPayment draws on directly without a gap.
		row += 1;
		ct.setRow(row);
		return cs;
	}

	/**
	 * Writes one payment row: date, quantity, currency, value per unit, gross amount with sign,
	 * withholding claim and release tax amounts and percents, then the payment name wrapped over
	 * up to five rows. It records the decimal counts it used in the context so the page header can
	 * line up with them.
	 */
	protected PDPageContentStream addPayment(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, PDPageContentStream cs, Matrix mx, Integer depot, Integer security, Integer payment) throws IOException, ParseException, XPathExpressionException {
		DecimalFormat wholeFormat = new DecimalFormat("########0");
		DecimalFormat dfd = new DecimalFormat("#,###,###,##0.00");
		DecimalFormat dfr = new DecimalFormat("#,###,###,##0." + String.format("%0" + exchangeRateDecimal() + "d", 0));
		// Default formats use the maximum decimals for quantity and unit price; each is replaced
		// per value when fewer digits suffice.
		DecimalFormat dfq = new DecimalFormat("#,###,###,##0." + String.format("%0" + quantityDecimalMax() + "d", 0));
		DecimalFormat dfu = new DecimalFormat("#,###,###,##0." + String.format("%0" + unitPriceDecimalMax() + "d", 0));
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		SimpleDateFormat sdx = new SimpleDateFormat("dd.MM.");
		int row = ct.getRow();
		Date paymentDate = TaxStatementPDFSecurityData.getPaymentPaymentDate(doc, depot, security, payment);
		String quotationType = TaxStatementPDFSecurityData.getPaymentQuotationType(doc, depot, security, payment);
		Double quantity = TaxStatementPDFSecurityData.getPaymentQuantity(doc, depot, security, payment);
		String amountCurrency = TaxStatementPDFSecurityData.getPaymentAmountCurrency(doc, depot, security, payment);
		Double amountPerUnit = TaxStatementPDFSecurityData.getPaymentAmountPerUnit(doc, depot, security, payment);
		Double amount = TaxStatementPDFSecurityData.getPaymentAmount(doc, depot, security, payment);
		Double lumpSumTaxCreditForeign = TaxStatementPDFSecurityData.getPaymentLumpSumTaxCreditForeign(doc, depot, security, payment);
		Double lumpSumTaxCreditPercent = TaxStatementPDFSecurityData.getPaymentLumpSumTaxCreditPercent(doc, depot, security, payment);
		Double releaseTaxForeign = TaxStatementPDFSecurityData.getPaymentReleaseTaxForeign(doc, depot, security, payment);
		Double releaseTaxPercent = TaxStatementPDFSecurityData.getPaymentReleaseTaxPercent(doc, depot, security, payment);
		String sign = TaxStatementPDFSecurityData.getPaymentSign(doc, depot, security, payment);
		String name = TaxStatementPDFSecurityData.getPaymentName(doc, depot, security, payment);
		String name1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 1));
		String name2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 2));
		String name3 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 3));
		String name4 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 4));
		String name5 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 5));
		int baseY = ya();
		int col1 = col1();
		int col2 = col2();
		int col3 = col3();
		int col4 = col4();
		int col5 = col5();
		int col6 = col6();
		int col7 = col7();
		int col8 = col8();
		int col9 = col9();
		int col10 = col10();
		// No blank row precedes a payment; the page breaks only when the current row is already
		// past rmax().
		if (row > rmax()) {
			cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
			row = 0;
		}
		if (paymentDate != null) {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, baseY - row * 10, sdf.format(paymentDate));
		}
		if (quantity != null) {
			float quantityX = col3;
			// TaxStatementPDFUtil.digits gives a decimal count from the value, quantityDecimal()
			// and quantityDecimalMax(). With fewer than the maximum, the value is formatted with
			// that count and its right edge shifted left by the width of the missing zeros, so
			// with maximum 4 and 2 digits, 12.50 puts its decimal point where 12.5000 would.
			int digits = TaxStatementPDFUtil.digits(quantity, quantityDecimal(), quantityDecimalMax());
			if (digits < quantityDecimalMax()) {
				dfq = new DecimalFormat("#,###,###,##0." + String.format("%0" + digits + "d", 0));
				quantityX = col3 - TaxStatementPDFUtil.width(font, 8,
						String.format("%0" + (quantityDecimalMax() - digits) + "d", 0));
			}
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, quantityX, baseY - row * 10,
					dfq.format(quantity));
			// Overwritten by each payment with a quantity, so the page header aligns with the last
			// quantity drawn on that page.
			ct.setQuantityDecimal(digits);
		}
		if (amountCurrency != null && amountCurrency.length() > 0) {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col4, baseY - row * 10, amountCurrency);
		}
		if (amountPerUnit != null) {
			float unitPriceX = col5;
			int digits = TaxStatementPDFUtil.digits(amountPerUnit, unitPriceDecimal(), unitPriceDecimalMax());
			if (digits < unitPriceDecimalMax()) {
				dfu = new DecimalFormat("#,###,###,##0." + String.format("%0" + digits + "d", 0));
				unitPriceX = col5 - TaxStatementPDFUtil.width(font, 8,
						String.format("%0" + (unitPriceDecimalMax() - digits) + "d", 0));
			}
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, unitPriceX, baseY - row * 10,
					dfu.format(amountPerUnit));
			// For percent quotations a '%' follows one point right of the value's right edge.
			if (quotationType != null && quotationType.equals("PERCENT")) {
				TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, unitPriceX + 1, baseY - row * 10, "%");
			}
			ct.setUnitPriceDecimal(digits);
		}
		if (amount != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col6, baseY - row * 10, dfd.format(amount));
			// The sign text starts two points right of the gross amount's right edge.
			if (sign != null && sign.length() > 0) {
				TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col6 + 2, baseY - row * 10, sign);
			}
		}
		if (lumpSumTaxCreditForeign != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col7, baseY - row * 10,
					dfd.format(lumpSumTaxCreditForeign));
		}
		if (lumpSumTaxCreditPercent != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col8, baseY - row * 10,
					dfd.format(lumpSumTaxCreditPercent));
		}
		if (releaseTaxForeign != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col9, baseY - row * 10,
					dfd.format(releaseTaxForeign));
		}
		if (releaseTaxPercent != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col10, baseY - row * 10,
					dfd.format(releaseTaxPercent));
		}
		if (name1 != null && name1.length() > 0) {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, baseY - row * 10, name1);
		}
		if (name2 != null && name2.length() > 0) {
			row += 1;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, baseY - row * 10, name2);
		}
		if (name3 != null && name3.length() > 0) {
			row += 1;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, baseY - row * 10, name3);
		}
		if (name4 != null && name4.length() > 0) {
			row += 1;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, baseY - row * 10, name4);
		}
		if (name5 != null && name5.length() > 0) {
			row += 1;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, baseY - row * 10, name5);
		}
		row += 1;
		ct.setRow(row);
		return cs;
	}

	/**
	 * Writes the per-security summary row on a light band: period-end date, STOCK label, the
	 * currency passed in and the security's gross revenue, withholding claim and release tax sums,
	 * each printed only when positive.
	 */
	protected PDPageContentStream addTaxValue(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, PDPageContentStream cs, Matrix mx, String currency, Double totalGrossRevenue, Double totalLumpSumTaxCredit, Double totalReleaseTax) throws IOException, ParseException, XPathExpressionException {
		Color grain = new Color(242, 242, 242);
		DecimalFormat dfd = new DecimalFormat("#,###,###,##0.00");
		int row = ct.getRow();
		int baseY = ya();
		int areaX = xa();
		int areaEndX = xe();
		int col1 = col1();
		int col2 = col2();
		int col4 = col4();
		int col6 = col6();
		int col7 = col7();
		int col9 = col9();
		// Like addPayment, no blank row precedes this row; it breaks only past rmax().
		if (row > rmax()) {
			cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
			row = 0;
		}
		TaxStatementPDFUtil.drawRectangle(cs, grain, areaX, baseY + 8 - row * 10, areaEndX, baseY - 4 - row * 10, grain);
		TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col1, baseY - row * 10, TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy"));
		TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, baseY - row * 10, TaxStatementPDFUtil.getText(lang, STOCK));
		if (currency != null && currency.length() > 0) {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col4, baseY - row * 10, currency);
		}
		if (totalGrossRevenue != null && totalGrossRevenue > 0) {
			TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col6, baseY - row * 10, dfd.format(totalGrossRevenue));
		}
		if (totalLumpSumTaxCredit != null && totalLumpSumTaxCredit > 0) {
			TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col7, baseY - row * 10, dfd.format(totalLumpSumTaxCredit));
		}
		if (totalReleaseTax != null && totalReleaseTax > 0) {
			TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col9, baseY - row * 10, dfd.format(totalReleaseTax));
		}
		row += 1;
		ct.setRow(row);
		return cs;
	}

	/**
	 * Writes the country total row on a grey band with the TOTAL and country labels after one
	 * blank row. All three totals are printed even at zero; addTaxReclaim passes sums that start
	 * at 0.00 and are never null.
	 */
	protected PDPageContentStream addTotalCountry(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, PDPageContentStream cs, Matrix mx, String country, Double totalGrossRevenue, Double totalLumpSumTaxCredit, Double totalReleaseTax) throws IOException, ParseException, XPathExpressionException {
		Color grey = new Color(211, 211, 211);
		DecimalFormat dfd = new DecimalFormat("#,###,###,##0.00");
		int row = ct.getRow();
		int baseY = ya();
		int areaX = xa();
		int areaEndX = xe();
		int col2 = col2();
		int col6 = col6();
		int col7 = col7();
		int col9 = col9();
		if (row > 0) {
			row += 1;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
		}
		TaxStatementPDFUtil.drawRectangle(cs, grey, areaX, baseY + 8 - row * 10, areaEndX, baseY - 4 - row * 10, grey);
		TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, baseY - row * 10,
				TaxStatementPDFUtil.getText(lang, TOTAL) + " " + TaxStatementPDFUtil.getText(lang, COUNTRY_ + country));
		TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col6, baseY - row * 10, dfd.format(totalGrossRevenue));
		TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col7, baseY - row * 10, dfd.format(totalLumpSumTaxCredit));
		TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col9, baseY - row * 10, dfd.format(totalReleaseTax));
		row += 1;
		ct.setRow(row);
		return cs;
	}

	/**
	 * Does nothing unless the formula reports a lump-sum tax credit for the document and at least
	 * one security exists. For each qualifying depot it collects the qualifying securities, sorts
	 * them by their hash keys and walks them grouped by country. For each security it draws the
	 * flagged payments in date order, then the summary row.
	 */
	public void addTaxReclaim(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, TaxStatementPDFFormula formula) throws IOException, ParseException, XPathExpressionException {
		// yearBegin decides where a payment is placed: by its ex-date, or by its payment date when
		// the ex-date is missing or before the period start.
		final Date yearBegin = TaxStatementPDFSchemaData.getPeriodFrom(doc);
		if (formula.isLumpSumTaxCredit(doc) && TaxStatementPDFSecurityData.getSecurityCount(doc) > 0) {
			TaxStatementPDFContext ct = new TaxStatementPDFContext();
			PDPage page = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content);
			PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
			// Same rotation as in addHeader, applied once to this stream and undone at the end.
			Matrix mx = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);
			cs.transform(mx);
			int depots = TaxStatementPDFSecurityData.getDepotCount(doc);
			for (int depot = 1; depot <= depots; depot += 1) {
				// Totals are per country: reset on each country change and started fresh for each
				// depot.
				Double totalGrossRevenue = 0.00d;
				Double totalLumpSumTaxCredit = 0.00d;
				Double totalReleaseTax = 0.00d;
				if (formula.isLumpSumTaxCredit(doc, depot)) {
					// Each depot after the first one drawn starts on a new page; the first uses
					// the page just added, whose row is still 0.
					if (ct.getRow() > 0) {
						cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
					}
					cs = addDepot(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, depot);
					// Keys are collected only for securities the formula accepts; the index suffix
					// keeps them distinct.
					List<String> entries = new ArrayList<String>();
					int securities = TaxStatementPDFSecurityData.getSecurityCount(doc, depot);
					for (int security = 1; security <= securities; security += 1) {
						if (formula.isLumpSumTaxCredit(doc, depot, security)) {
							String entry = hash(doc, depot, security, lang);
							if (entries != null && !entries.contains(entry)) {
								entries.add(entry);
							}
						}
					}
					// Sorting the keys orders securities by country label, then category and name
					// when category() is on, then valor number and name.
					Collections.sort(entries);
					String before = null;
					String country = null;
					String currency = null;
					for (String entry : entries) {
						// The security index is read back from the key's last four characters, as
						// written by hash.
						int security = Integer.parseInt(entry.substring(entry.length() - 4));
						if (formula.isLumpSumTaxCredit(doc, depot, security)) {
							country = TaxStatementPDFSecurityData.getSecurityCountry(doc, depot, security);
							// On a country change the finished country's totals are written before
							// the new heading and the sums are reset; a null country never
							// triggers a total here.
							if (before != null && country != null && !country.equals(before)) {
								cs = addTotalCountry(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, before, totalGrossRevenue, totalLumpSumTaxCredit, totalReleaseTax);
								totalGrossRevenue = 0.00d;
								totalLumpSumTaxCredit = 0.00d;
								totalReleaseTax = 0.00d;
							}
							// A heading is written for the first security and at every change to a
							// different non-null country.
							if (before == null || (country != null && !country.equals(before))) {
								cs = addCountry(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, country);
								before = country;
							}
							int payments = TaxStatementPDFSecurityData.getPaymentCount(doc, depot, security);
							cs = addSecurity(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, depot, security);
							// Per-security sums stay null until a payment supplies a value, so
							// addTaxValue leaves a column blank when nothing was added.
							Double securityGrossRevenue = null;
							Double securityLumpSumTaxCredit = null;
							Double securityReleaseTax = null;
							currency = null;
							// Collects each distinct placement date, compared with Date.equals, so
							// payments on the same date share one entry.
							List<Date> dates = new ArrayList<Date>();
							for (int payment = 1; payment <= payments; payment += 1) {
								Date exDate = TaxStatementPDFSecurityData.getPaymentExDate(doc, depot, security, payment);
								Date paymentDate = TaxStatementPDFSecurityData.getPaymentPaymentDate(doc, depot, security, payment);
								if (exDate != null && !dates.contains(exDate) && !exDate.before(yearBegin)) {
									dates.add(exDate);
								} else if (paymentDate != null && !dates.contains(paymentDate) && (exDate == null || exDate.before(yearBegin))) {
									dates.add(paymentDate);
								}
							}
							Collections.sort(dates);
							// For each date, every payment placed on it and flagged for lump-sum
							// tax credit is drawn and summed; a date contributed only by unflagged
							// payments yields no row.
							for (Date date : dates) {
								for (int payment = 1; payment <= payments; payment += 1) {
									Date exDate = TaxStatementPDFSecurityData.getPaymentExDate(doc, depot, security, payment);
									Date paymentDate = TaxStatementPDFSecurityData.getPaymentPaymentDate(doc, depot, security, payment);
									Boolean lumpSumTaxCredit = TaxStatementPDFSecurityData.getPaymentLumpSumTaxCredit(doc, depot, security, payment);
									// This repeats the placement rule of the date collection, so
									// each payment is matched only under its own placement date.
									if (((exDate != null && date.equals(exDate) && !exDate.before(yearBegin)) || (paymentDate != null && date.equals(paymentDate) && (exDate == null || exDate.before(yearBegin)))) && lumpSumTaxCredit != null && lumpSumTaxCredit) {
										String amountCurrency = TaxStatementPDFSecurityData.getPaymentAmountCurrency(doc, depot, security, payment);
										Double amount = TaxStatementPDFSecurityData.getPaymentAmount(doc, depot, security, payment);
										Double lumpSumTaxCreditForeign = TaxStatementPDFSecurityData.getPaymentLumpSumTaxCreditForeign(doc, depot, security, payment);
										Double releaseTaxForeign = TaxStatementPDFSecurityData.getPaymentReleaseTaxForeign(doc, depot, security, payment);
										cs = addPayment(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, depot, security, payment);
										// The currency on the summary row is the last non-empty
										// one among the drawn payments.
										if (amountCurrency != null && amountCurrency.length() > 0) {
											currency = amountCurrency;
										}
										if (amount != null) {
											if (securityGrossRevenue != null) {
												securityGrossRevenue += amount;
											} else {
												securityGrossRevenue = amount;
											}
										}
										if (lumpSumTaxCreditForeign != null) {
											if (securityLumpSumTaxCredit != null) {
												securityLumpSumTaxCredit += lumpSumTaxCreditForeign;
											} else {
												securityLumpSumTaxCredit = lumpSumTaxCreditForeign;
											}
										}
										if (releaseTaxForeign != null) {
											if (securityReleaseTax != null) {
												securityReleaseTax += releaseTaxForeign;
											} else {
												securityReleaseTax = releaseTaxForeign;
											}
										}
									}
								}
							}
							cs = addTaxValue(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, currency, securityGrossRevenue, securityLumpSumTaxCredit, securityReleaseTax);
							// Only positive per-security sums go into the country totals; a zero
							// or negative sum is left out here and is also not printed on the
							// summary row.
							if (securityGrossRevenue != null && securityGrossRevenue > 0) {
								totalGrossRevenue += securityGrossRevenue;
							}
							if (securityLumpSumTaxCredit != null && securityLumpSumTaxCredit > 0) {
								totalLumpSumTaxCredit += securityLumpSumTaxCredit;
							}
							if (securityReleaseTax != null && securityReleaseTax > 0) {
								totalReleaseTax += securityReleaseTax;
							}
						}
					}
					// The last country group has no later change to close it, so its total is
					// written here; it is skipped when the last security had no country.
					if (country != null) {
						cs = addTotalCountry(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, country, totalGrossRevenue, totalLumpSumTaxCredit, totalReleaseTax);
					}
				}
			}
			// Restore page coordinates before closing, then draw the headers of the final page,
			// since no later addPage will do it.
			cs.transform(mx);
			cs.transform(mx);
			cs.transform(mx);
			cs.close();
			endPage(ct, pdd, font, bold, doc, lang, data);
		}
	}

}
