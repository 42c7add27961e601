/*
 * Renders the liability-account table of a tax statement into a PDF, on A4 pages turned landscape.
 * addLiabilityAccount drives everything: it orders the accounts by a text sort key, then draws for
 * each one an account block, its payments in date order, and a tax-value row, and finishes with a
 * grand total. A shared TaxStatementPDFContext holds the current page and the next free row. Every
 * add method reads that row, may swap in a new page and content stream through addPage, and writes
 * the advanced row back, so callers must keep the returned stream. Column headings are drawn only
 * when a page is left or the table ends, using their own appended stream.
 */
package ch.ewv.taxstatement.pdf.ssk;

import ch.ewv.taxstatement.pdf.TaxStatementPDFContext;
import ch.ewv.taxstatement.pdf.TaxStatementPDFFormula;
import ch.ewv.taxstatement.pdf.TaxStatementPDFLiabilityAccountData;
import ch.ewv.taxstatement.pdf.TaxStatementPDFRenderer;
import ch.ewv.taxstatement.pdf.TaxStatementPDFSchemaData;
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
 * Page geometry (xa, xe, ya, yh, offsetX), row limits (rows, rmax) and options (extended,
 * headerYear, iban, exchangeRateDecimal) come from the inherited renderer; this class only places
 * content relative to them.
 */
public class TaxStatementSSKLiabilityAccount extends TaxStatementPDFRenderer {

	/**
	 * Layout header key; addPage passes HEADER_EXTENDED instead when extended() is true.
	 */
	public static final String HEADER                            = "HEADER_LIABILITY_ACCOUNT";
	public static final String HEADER_EXTENDED                   = "HEADER_LIABILITY_ACCOUNT_EXTENDED";

	/**
	 * Keys looked up in the lang properties through getText; each LINE1 to LINE3 group is one
	 * three-line column heading.
	 */
	public static final String TOTAL_ACCOUNT                     = "TOTAL_LIABILITY_ACCOUNT";

	public static final String OPENING_DATE                      = "LIABILITY_ACCOUNT_OPENING_DATE";
	public static final String CLOSING_DATE                      = "LIABILITY_ACCOUNT_CLOSING_DATE";

	public static final String STOCK                             = "LIABILITY_ACCOUNT_STOCK";

	public static final String CURRENCY_LINE1                    = "LIABILITY_ACCOUNT_CURRENCY_LINE1";
	public static final String CURRENCY_LINE2                    = "LIABILITY_ACCOUNT_CURRENCY_LINE2";
	public static final String CURRENCY_LINE3                    = "LIABILITY_ACCOUNT_CURRENCY_LINE3";

	public static final String DESCRIPTION_LINE1                 = "LIABILITY_ACCOUNT_DESCRIPTION_LINE1";
	public static final String DESCRIPTION_LINE2                 = "LIABILITY_ACCOUNT_DESCRIPTION_LINE2";
	public static final String DESCRIPTION_LINE3                 = "LIABILITY_ACCOUNT_DESCRIPTION_LINE3";

	public static final String EXCHANGE_RATE_LINE1               = "LIABILITY_ACCOUNT_EXCHANGE_RATE_LINE1";
	public static final String EXCHANGE_RATE_LINE2               = "LIABILITY_ACCOUNT_EXCHANGE_RATE_LINE2";
	public static final String EXCHANGE_RATE_LINE3               = "LIABILITY_ACCOUNT_EXCHANGE_RATE_LINE3";

	public static final String GROSS_REVENUE_B_LINE1             = "LIABILITY_ACCOUNT_GROSS_REVENUE_B_LINE1";
	public static final String GROSS_REVENUE_B_LINE2             = "LIABILITY_ACCOUNT_GROSS_REVENUE_B_LINE2";
	public static final String GROSS_REVENUE_B_LINE3             = "LIABILITY_ACCOUNT_GROSS_REVENUE_B_LINE3";
	public static final String GROSS_REVENUE_B_BOLD2             = "LIABILITY_ACCOUNT_GROSS_REVENUE_B_BOLD2";

	public static final String NUMBER_LINE1                      = "LIABILITY_ACCOUNT_NUMBER_LINE1";
	public static final String NUMBER_LINE2                      = "LIABILITY_ACCOUNT_NUMBER_LINE2";
	public static final String NUMBER_LINE3                      = "LIABILITY_ACCOUNT_NUMBER_LINE3";

	public static final String VALUE_LINE1                       = "LIABILITY_ACCOUNT_VALUE_LINE1";
	public static final String VALUE_LINE2                       = "LIABILITY_ACCOUNT_VALUE_LINE2";
	public static final String VALUE_LINE3                       = "LIABILITY_ACCOUNT_VALUE_LINE3";

	public static final String TAX_VALUE_LINE1                   = "LIABILITY_ACCOUNT_TAX_VALUE_LINE1";
	public static final String TAX_VALUE_LINE2                   = "LIABILITY_ACCOUNT_TAX_VALUE_LINE2";
	public static final String TAX_VALUE_LINE3                   = "LIABILITY_ACCOUNT_TAX_VALUE_LINE3";

	/**
	 * Horizontal anchors of the table columns before offsetX() is added, for example 0x47 is 71
	 * and 0x324 is 804; left-aligned columns start at them and right-aligned ones end at them.
	 */
	public static final int COL1                                 = 0x47;
	public static final int COL2                                 = 0x96;
	public static final int COL3                                 = 0x1cc;
	public static final int COL4                                 = 0x226;
	public static final int COL5                                 = 0x258;
	public static final int COL6                                 = 0x298;
	public static final int COL7                                 = 0x2de;
	public static final int COL8                                 = 0x324;

	/**
	 * Length limit handed to TaxStatementPDFUtil.split when account and payment names are broken
	 * into lines.
	 */
	public static final int NMAX                                 = 70;

	/**
	 * Each column accessor shifts its constant by offsetX(), so the whole table moves together;
	 * they are protected so a subclass can move single columns.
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

	/**
	 * Overridable so a subclass can change the name line limit without touching the split calls.
	 */
	protected int nmax() {
		return NMAX;
	}

	// Sort key: account number and name, followed by the four-digit account index
	protected String hash (Document doc, int account) throws IOException, ParseException, XPathExpressionException {

		// Built from the normalized account number (or nine zeros when there is none), then the
		// normalized name, then the index padded to four digits. Account 3 therefore always ends
		// in "0003", which addLiabilityAccount parses back after sorting.
		String hash = "";
		String accountNumber = TaxStatementPDFLiabilityAccountData.getLiabilityAccountNumber(doc, account);
		String name = TaxStatementPDFLiabilityAccountData.getLiabilityAccountName(doc, account);

		if (accountNumber != null && accountNumber.length() > 0) {
			hash = hash + TaxStatementPDFUtil.normalize(accountNumber);
		}
		else {
			// Accounts without a number get a fixed all-digit prefix instead of nothing, so they
			// compare by this prefix rather than by their name.
			hash = hash + "000000000";
		}
		if (name != null && name.length() > 0) {
			hash = hash + TaxStatementPDFUtil.normalize(name);
		}
		// addLiabilityAccount counts from 1, so the suffix is always added there; the parse of the
		// last four characters relies on it and on the index having at most four digits.
		if (account > 0) {
			hash = hash + String.format("%04d", account);
		}

		return hash;
	}

	/**
	 * Finishes the current page, then starts a fresh one and makes it the context's page with row
	 * 0.
	 */
	protected PDPage addPage (TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content) throws IOException, ParseException, XPathExpressionException {

		// Must run before the page is replaced, because endPage draws the headings on whatever
		// page the context still holds.
		endPage(ct, pdd, font, bold, doc, lang, data);

		PDPage page = new PDPage();
		page.setMediaBox(PDRectangle.A4);
		// A portrait A4 box shown rotated by 90 degrees; content is drawn through the matching
		// rotation matrix so it reads upright.
		page.setRotation(90);
		pdd.addPage(page);
		ct.setPage(page)
		  .setRow(0);

		if (layout != null) {
			layout.addLayout(pdd, font, bold, logo, size, doc, lang, data, content, page, extended() ? HEADER_EXTENDED : HEADER);
			// Layout and barcode are only drawn when a layout is supplied; without one the page
			// holds just the table and headings.
			layout.addPageBarCode(pdd, font, bold, doc, page, 197);
		}

		return page;
	}

	/**
	 * Page break used while rows are being drawn: closes the open stream, adds a page and returns
	 * a new stream that callers must use from then on.
	 */
	protected PDPageContentStream addPage (TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, PDPageContentStream cs, Matrix mx) throws IOException, ParseException, XPathExpressionException {

		// Complete the rotation back to the original orientation before closing
		cs.transform(mx);
		cs.transform(mx);
		cs.transform(mx);
		cs.close();

		// Reuses the same matrix for the new page; this works because every page gets the same A4
		// media box width.
		PDPage page = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content);
		cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
		// One rotation puts the new stream back into the landscape coordinates the row drawing
		// uses.
		cs.transform(mx);

		return cs;
	}

	/**
	 * Draws the column headings on the page being finished; on the first addPage the context has
	 * no page yet, so nothing is drawn.
	 */
	protected void endPage (TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, Document doc, Properties lang, Properties data) throws IOException, ParseException, XPathExpressionException {

		if (ct.getPage() != null) {
			addHeader(ct, pdd, font, bold, doc, lang, data, ct.getPage());
		}

		return;
	}

	/**
	 * Opens its own appended stream, so the headings land on top of the rows already written to
	 * the page.
	 */
	protected void addHeader (TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, Document doc, Properties lang, Properties data, PDPage page) throws IOException, ParseException, XPathExpressionException {

		PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
		// Maps a landscape point (x, y) to (width - y, x) on the portrait page; the same form is
		// used for the table stream.
		Matrix mx = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);
		Color grey = new Color(0xd3, 0xd3, 0xd3);

		cs.transform(mx);

		int yh = yh();
		int xa = xa();
		int xe = xe();

		int col1 = col1();
		int col2 = col2();
		int col3 = col3();
		int col4 = col4();
		int col5 = col5();
		int col6 = col6();
		int col8 = col8();

		int row1 = yh + 2 - 10;
		int row2 = yh + 2 - 20;
		int row3 = yh + 2 - 30;

		// Grey band from yh down to 4 units below the third heading line, behind the heading text.
		TaxStatementPDFUtil.drawRectangle(cs, grey, xa, yh, xe, row3 - 4, grey);

		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, row1, TaxStatementPDFUtil.getText(lang, NUMBER_LINE1));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, row2, TaxStatementPDFUtil.getText(lang, NUMBER_LINE2));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, row3, TaxStatementPDFUtil.getText(lang, NUMBER_LINE3));

		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, row1, TaxStatementPDFUtil.getText(lang, DESCRIPTION_LINE1));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, row2, TaxStatementPDFUtil.getText(lang, DESCRIPTION_LINE2));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, row3, TaxStatementPDFUtil.getText(lang, DESCRIPTION_LINE3));

		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col3, row1, TaxStatementPDFUtil.getText(lang, CURRENCY_LINE1));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col3, row2, TaxStatementPDFUtil.getText(lang, CURRENCY_LINE2));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col3, row3, TaxStatementPDFUtil.getText(lang, CURRENCY_LINE3));

		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col4, row1, TaxStatementPDFUtil.getText(lang, VALUE_LINE1));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col4, row2, TaxStatementPDFUtil.getText(lang, VALUE_LINE2));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col4, row3, TaxStatementPDFUtil.getText(lang, VALUE_LINE3));

		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col5, row1, TaxStatementPDFUtil.getText(lang, EXCHANGE_RATE_LINE1));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col5, row2, TaxStatementPDFUtil.getText(lang, EXCHANGE_RATE_LINE2));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col5, row3, TaxStatementPDFUtil.getText(lang, EXCHANGE_RATE_LINE3));

		TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col6, row1, TaxStatementPDFUtil.getText(lang, TAX_VALUE_LINE1));
		// The second tax-value heading line is a format string filled with the period end date.
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col6, row2, String.format(TaxStatementPDFUtil.getText(lang, TAX_VALUE_LINE2), TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col6, row3, TaxStatementPDFUtil.getText(lang, TAX_VALUE_LINE3));

		TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col8, row1, TaxStatementPDFUtil.getText(lang, GROSS_REVENUE_B_LINE1));
		// The year is filled in only when headerYear() is true, otherwise an empty string is
		// inserted; the bold fragment is passed as extra arguments to this showTextRight overload.
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col8, row2, String.format(TaxStatementPDFUtil.getText(lang, GROSS_REVENUE_B_LINE2), headerYear() ? TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy") : ""), bold, TaxStatementPDFUtil.getText(lang, GROSS_REVENUE_B_BOLD2));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col8, row3, TaxStatementPDFUtil.getText(lang, GROSS_REVENUE_B_LINE3));

		// Four applications of the rotation make a full turn and give the identity, so three more
		// restore the orientation in place before the stream is closed.
		cs.transform(mx);
		cs.transform(mx);
		cs.transform(mx);
		cs.close();

		return;
	}

	/**
	 * Draws the account block: number and up to three name lines in bold, then optional IBAN,
	 * opening and closing date lines, each on its own row.
	 */
	protected PDPageContentStream addAccount (TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, PDPageContentStream cs, Matrix mx, Integer account) throws IOException, ParseException, XPathExpressionException {

		int row = ct.getRow();

		int ya = ya();

		int col1 = col1();
		int col2 = col2();

		String year = TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy");

		String accountNumber = TaxStatementPDFLiabilityAccountData.getLiabilityAccountNumber(doc, account);
		String iban = TaxStatementPDFLiabilityAccountData.getLiabilityAccountIBAN(doc, account);
		TaxStatementPDFLiabilityAccountData.getLiabilityAccountCountry(doc, account);
		TaxStatementPDFLiabilityAccountData.getLiabilityAccountCurrency(doc, account);
		String openingDate = TaxStatementPDFLiabilityAccountData.getLiabilityAccountOpeningDate(doc, account, "dd.MM.yyyy");
		String closingDate = TaxStatementPDFLiabilityAccountData.getLiabilityAccountClosingDate(doc, account, "dd.MM.yyyy");

		String name = TaxStatementPDFLiabilityAccountData.getLiabilityAccountName(doc, account);
		String ntax = TaxStatementPDFLiabilityAccountData.getTaxValueName(doc, account);

		// When the tax-value name begins with the account name it carries at least as much text,
		// so it is shown instead.
		if (name != null && name.length() > 0 && ntax != null && ntax.length() > 0 && ntax.startsWith(name)) {
			name = ntax;
		}

		// Empty or null parts are skipped below, so short names use only one row.
		String name1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 1));
		String name2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 2));
		String name3 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 3));

		// A spacer row separates this account from the previous one, except at the top of a page.
		if (row > 0) {
			row = row + 1;
			// The spacer is checked against rows(), while the lines below are checked against
			// rmax().
			if (row > rows()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
		}

		// Each row sits 10 units lower than the one before; with ya of 480, row 3 is drawn at 450.
		if (accountNumber != null && accountNumber.length() > 0) {
			TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col1, ya - row * 10, accountNumber);
		}
		if (name1 != null && name1.length() > 0) {
			TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name1);
		}
		// Every extra line advances the row and may break the page, so a long block can continue
		// on the next page.
		if (name2 != null && name2.length() > 0) {
			row = row + 1;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name2);
		}
		if (name3 != null && name3.length() > 0) {
			row = row + 1;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name3);
		}
		// Shown when iban() is "strong", or when it is "true" and the account number is null; an
		// empty but non-null number does not count as missing here.
		if (iban != null && iban.length() > 0 && ((accountNumber == null && iban().equals("true")) || iban().equals("strong"))) {
			row = row + 1;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, iban);
		}
		// Only dates whose text contains the period-end year are shown, which limits them to
		// openings and closings in the statement year.
		if (openingDate != null && openingDate.length() > 0 && openingDate.indexOf(year) >= 0) {
			row = row + 1;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, String.format(TaxStatementPDFUtil.getText(lang, OPENING_DATE), openingDate));
		}
		if (closingDate != null && closingDate.length() > 0 && closingDate.indexOf(year) >= 0) {
			row = row + 1;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, String.format(TaxStatementPDFUtil.getText(lang, CLOSING_DATE), closingDate));
		}

		// Leaves the row after the last line drawn, where the first payment starts.
		row = row + 1;
		ct.setRow(row);

		return cs;
	}

	/**
	 * Draws one payment row: date, currency, amount, exchange rate and gross revenue on the first
	 * line, with the name wrapped onto up to four lines in the description column.
	 */
	protected PDPageContentStream addPayment (TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, PDPageContentStream cs, Matrix mx, Integer account, Integer payment) throws IOException, ParseException, XPathExpressionException {

		DecimalFormat dfd = new DecimalFormat("#,###,###,##0.00");
		// String.format pads 0 to exchangeRateDecimal() digits, so a value of 4 gives the pattern
		// "#,###,###,##0.0000".
		DecimalFormat dfx = new DecimalFormat("#,###,###,##0." + String.format("%0" + exchangeRateDecimal() + "d", 0));
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

		int row = ct.getRow();

		Date paymentDate = TaxStatementPDFLiabilityAccountData.getPaymentPaymentDate(doc, account, payment);
		String amountCurrency = TaxStatementPDFLiabilityAccountData.getPaymentAmountCurrency(doc, account, payment);
		Double amount = TaxStatementPDFLiabilityAccountData.getPaymentAmount(doc, account, payment);
		Double exchangeRate = TaxStatementPDFLiabilityAccountData.getPaymentExchangeRate(doc, account, payment);
		Double grossRevenueB = TaxStatementPDFLiabilityAccountData.getPaymentGrossRevenueB(doc, account, payment);
		String name = TaxStatementPDFLiabilityAccountData.getPaymentName(doc, account, payment);

		String name1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 1));
		String name2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 2));
		String name3 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 3));
		String name4 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 4));

		int ya = ya();

		int col1 = col1();
		int col2 = col2();
		int col3 = col3();
		int col4 = col4();
		int col5 = col5();
		int col8 = col8();

		// Checks the row left by the previous call before drawing anything, so the first line
		// never starts past rmax().
		if (row > rmax()) {
			cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
			row = 0;
		}

		// Callers pass only payments whose date is non-null, since the date is formatted without a
		// check.
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, ya - row * 10, sdf.format(paymentDate));
		if (amountCurrency != null && amountCurrency.length() > 0) {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col3, ya - row * 10, amountCurrency);
		}
		if (amount != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col4, ya - row * 10, dfd.format(amount));
		}
		// The rate is left blank for CHF payments and when the currency is null.
		if (exchangeRate != null && amountCurrency != null && !amountCurrency.equals("CHF")) {
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col5, ya - row * 10, dfx.format(exchangeRate));
		}
		if (grossRevenueB != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col8, ya - row * 10, dfd.format(grossRevenueB));
		}
		if (name1 != null && name1.length() > 0) {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, name1);
		}
		// A page break here leaves the first line on the old page and continues the name on the
		// new one.
		if (name2 != null && name2.length() > 0) {
			row = row + 1;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, name2);
		}
		if (name3 != null && name3.length() > 0) {
			row = row + 1;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, name3);
		}
		if (name4 != null && name4.length() > 0) {
			row = row + 1;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, name4);
		}

		// Moves to the row below this payment's last line.
		row = row + 1;
		ct.setRow(row);

		return cs;
	}

	/**
	 * Draws the account's closing row: period end date, the STOCK label, the balance with its
	 * currency and rate, and the tax value and gross revenue B totals in bold.
	 */
	protected PDPageContentStream addTaxValue (TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, PDPageContentStream cs, Matrix mx, Integer account) throws IOException, ParseException, XPathExpressionException {

		Color grain = new Color(0xf2, 0xf2, 0xf2);
		DecimalFormat dfd = new DecimalFormat("#,###,###,##0.00");
		DecimalFormat dfx = new DecimalFormat("#,###,###,##0." + String.format("%0" + exchangeRateDecimal() + "d", 0));

		int row = ct.getRow();

		String currency = TaxStatementPDFLiabilityAccountData.getLiabilityAccountCurrency(doc, account);
		Double taxValue = TaxStatementPDFLiabilityAccountData.getTotalTaxValue(doc, account);
		Double grossRevenueB = TaxStatementPDFLiabilityAccountData.getTotalGrossRevenueB(doc, account);
		String balanceCurrency = TaxStatementPDFLiabilityAccountData.getTaxValueBalanceCurrency(doc, account);
		Double balance = TaxStatementPDFLiabilityAccountData.getTaxValueBalance(doc, account);
		Double exchangeRate = TaxStatementPDFLiabilityAccountData.getTaxValueExchangeRate(doc, account);
		TaxStatementPDFLiabilityAccountData.getTaxValueValue(doc, account);

		int ya = ya();

		int xa = xa();
		int xe = xe();

		int col1 = col1();
		int col2 = col2();
		int col3 = col3();
		int col4 = col4();
		int col5 = col5();
		int col6 = col6();
		int col8 = col8();

		if (row > rmax()) {
			cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
			row = 0;
		}

		// Light band 12 units tall around the text baseline, from 8 above it to 4 below.
		TaxStatementPDFUtil.drawRectangle(cs, grain, xa, ya + 8 - row * 10, xe, ya - 4 - row * 10, grain);

		TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col1, ya - row * 10, TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy"));
		TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, TaxStatementPDFUtil.getText(lang, STOCK));
		// The balance currency is preferred and the account currency is the fallback; neither
		// appears unless the balance is positive.
		if (balanceCurrency != null && balanceCurrency.length() > 0 && balance != null && (balance > 0.0)) {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col3, ya - row * 10, balanceCurrency);
		}
		else if (currency != null && currency.length() > 0 && balance != null && (balance > 0.0)) {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col3, ya - row * 10, currency);
		}
		// Zero, negative and missing balances leave the amount column empty.
		if (balance != null && (balance > 0.0)) {
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col4, ya - row * 10, dfd.format(balance));
		}
		// The rate needs the balance currency itself to be non-CHF; the account currency fallback
		// is not considered here.
		if (exchangeRate != null && balanceCurrency != null && !balanceCurrency.equals("CHF") && balance != null && (balance > 0.0)) {
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col5, ya - row * 10, dfx.format(exchangeRate));
		}
		// Tax value and gross revenue are shown whenever present, independent of the balance.
		if (taxValue != null) {
			TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col6, ya - row * 10, dfd.format(taxValue));
		}
		if (grossRevenueB != null) {
			TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col8, ya - row * 10, dfd.format(grossRevenueB));
		}

		row = row + 1;
		ct.setRow(row);

		return cs;
	}

	/**
	 * Draws the grand total row with the sums accumulated over all accounts.
	 */
	protected PDPageContentStream addTotal (TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, PDPageContentStream cs, Matrix mx, Double totalTaxValue, Double totalGrossRevenueB) throws IOException, ParseException, XPathExpressionException {

		Color grey = new Color(0xd3, 0xd3, 0xd3);
		DecimalFormat dfd = new DecimalFormat("#,###,###,##0.00");

		int row= ct.getRow();

		int ya = ya();

		int xa = xa();
		int xe = xe();

		int col2 = col2();
		int col6 = col6();
		int col8 = col8();

		// Same spacer rule as addAccount, but checked against rmax().
		if (row > 0) {
			row = row + 1;
			if (row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
		}

		// Darker band than the tax-value rows so the total stands out.
		TaxStatementPDFUtil.drawRectangle(cs, grey, xa, ya + 8 - row * 10, xe, ya - 4 - row * 10, grey);
		TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, TaxStatementPDFUtil.getText(lang, TOTAL_ACCOUNT));
		// Both totals start at 0.0 in addLiabilityAccount, so they are never null here.
		TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col6, ya - row * 10, dfd.format(totalTaxValue));
		TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col8, ya - row * 10, dfd.format(totalGrossRevenueB));

		row = row + 1;
		ct.setRow(row);

		return cs;
	}

	/**
	 * Entry point for the section; nothing at all is added when the document has no liability
	 * accounts.
	 */
	protected void addLiabilityAccount (PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content,  TaxStatementPDFFormula formula) throws IOException, ParseException, XPathExpressionException {

		int accounts = TaxStatementPDFLiabilityAccountData.getLiabilityAccountCount(doc);

		if (accounts > 0) {

			TaxStatementPDFContext ct = new TaxStatementPDFContext();
			// The context has no page yet, so this addPage draws no headings and only creates the
			// first page.
			PDPage page = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content);
			PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
			// Computed once from the first page and reused for every later page and stream.
			Matrix mx = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);

			cs.transform(mx);

			// Running sums of the per-account totals, skipping accounts where a value is missing.
			Double totalTaxValue = 0.0;
			Double totalGrossRevenueB = 0.0;

			List<String> entries = new ArrayList<String>();

			// Collects one sort key per account; the contains check drops repeated keys, which the
			// index suffix already keeps unique.
			for (int account = 1; account <= accounts; account++) {

				String entry = hash(doc, account);
				if (entries != null && !entries.contains(entry)) {
					entries.add(entry);
				}
			}

			// Plain string order, so account numbers compare character by character, not
			// numerically.
			Collections.sort(entries);

			for (String entry : entries) {

				// The last four characters of the sort key hold the account index
				int account = Integer.parseInt(entry.substring(entry.length() - 4));
				// Payment indices run from 1 to this count, like the account indices.
				int payments = TaxStatementPDFLiabilityAccountData.getPaymentCount(doc, account);

				cs = addAccount(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, account);

				// Distinct non-null payment dates sorted ascending; payments without a date are
				// never drawn.
				List<Date> dates = new ArrayList<Date>();

				for (int payment = 1; payment <= payments; payment++) {

					Date paymentDate = TaxStatementPDFLiabilityAccountData.getPaymentPaymentDate(doc, account, payment);
					if (paymentDate != null && !dates.contains(paymentDate)) {
						dates.add(paymentDate);
					}
				}

				Collections.sort(dates);

				// For each date all payments are scanned, so payments sharing a date keep their
				// document order.
				for (Date date : dates) {
					for (int payment = 1; payment <= payments; payment++) {

						Date paymentDate = TaxStatementPDFLiabilityAccountData.getPaymentPaymentDate(doc, account, payment);
						if (paymentDate != null && date.equals(paymentDate)) {
							cs = addPayment(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, account, payment);
						}
					}
				}

				// Read with the same getters addTaxValue uses, so the grand total adds up the
				// values printed per account.
				Double taxValue = TaxStatementPDFLiabilityAccountData.getTotalTaxValue(doc, account);
				Double grossRevenueB = TaxStatementPDFLiabilityAccountData.getTotalGrossRevenueB(doc, account);

				cs = addTaxValue(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, account);

				if (taxValue != null) {
					totalTaxValue = totalTaxValue + taxValue;
				}
				if (grossRevenueB != null) {
					totalGrossRevenueB = totalGrossRevenueB + grossRevenueB;
				}
			}

			// The total goes after the last account, possibly on a new page.
			cs = addTotal(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, totalTaxValue, totalGrossRevenueB);

			// Restores orientation and closes this stream before endPage opens its own stream on
			// the same page.
			cs.transform(mx);
			cs.transform(mx);
			cs.transform(mx);
			cs.close();

			// Draws the headings on the last page, which no later addPage would otherwise finish.
			endPage(ct, pdd, font, bold, doc, lang, data);

		}

		return;
	}
}
