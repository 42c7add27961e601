/*
 * Renders the bank-account section of a tax statement as landscape A4 pages with PDFBox.
 * addBankAccount orders the accounts by the key from hash. For each account it draws a heading
 * (addAccount), the payments grouped by date (addPayment) and a year-end stock line (addTaxValue),
 * then a grand total row (addTotal). The drawing methods share a TaxStatementPDFContext that holds
 * the current page and row: each reads the row, advances it, writes it back and returns the
 * content stream, which addPage replaces on a page break. Column headers are drawn when a page is
 * left, through endPage and addHeader, not when it is created.
 */
package ch.ewv.taxstatement.pdf.ssk;

import ch.ewv.taxstatement.pdf.TaxStatementPDFBankAccountData;
import ch.ewv.taxstatement.pdf.TaxStatementPDFContext;
import ch.ewv.taxstatement.pdf.TaxStatementPDFFormula;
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
import org.apache.pdfbox.pdmodel.PDPageContentStream.AppendMode;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.util.Matrix;
import org.w3c.dom.Document;

/**
 * Layout metrics and switches (offsetX, yh, xa, xe, ya, rows, rmax, extended, headerYear,
 * withHoldingTaxClaim, iban, exchangeRateDecimal) come from TaxStatementPDFRenderer. Coordinates
 * below are given in the landscape frame set up by the quarter-turn matrix.
 */
public class TaxStatementSSKBankAccount extends TaxStatementPDFRenderer {
	/**
	 * Property keys resolved against the lang Properties through TaxStatementPDFUtil.getText. Each
	 * column heading is three stacked keys, _LINE1 to _LINE3, drawn on the three header rows of
	 * addHeader. OPENING_DATE, CLOSING_DATE, TAX_VALUE_LINE2 and the gross revenue LINE2 keys are
	 * used as String.format patterns.
	 */
	public static final String HEADER                       = "HEADER_BANK_ACCOUNT";
	public static final String HEADER_EXTENDED              = "HEADER_BANK_ACCOUNT_EXTENDED";
	public static final String TOTAL_ACCOUNT                = "TOTAL_BANK_ACCOUNT";
	public static final String OPENING_DATE                 = "BANK_ACCOUNT_OPENING_DATE";
	public static final String CLOSING_DATE                 = "BANK_ACCOUNT_CLOSING_DATE";
	public static final String STOCK                        = "BANK_ACCOUNT_STOCK";
	public static final String CURRENCY_LINE1               = "BANK_ACCOUNT_CURRENCY_LINE1";
	public static final String CURRENCY_LINE2               = "BANK_ACCOUNT_CURRENCY_LINE2";
	public static final String CURRENCY_LINE3               = "BANK_ACCOUNT_CURRENCY_LINE3";
	public static final String DESCRIPTION_LINE1            = "BANK_ACCOUNT_DESCRIPTION_LINE1";
	public static final String DESCRIPTION_LINE2            = "BANK_ACCOUNT_DESCRIPTION_LINE2";
	public static final String DESCRIPTION_LINE3            = "BANK_ACCOUNT_DESCRIPTION_LINE3";
	public static final String EXCHANGE_RATE_LINE1          = "BANK_ACCOUNT_EXCHANGE_RATE_LINE1";
	public static final String EXCHANGE_RATE_LINE2          = "BANK_ACCOUNT_EXCHANGE_RATE_LINE2";
	public static final String EXCHANGE_RATE_LINE3          = "BANK_ACCOUNT_EXCHANGE_RATE_LINE3";
	public static final String GROSS_REVENUE_A_LINE1        = "BANK_ACCOUNT_GROSS_REVENUE_A_LINE1";
	public static final String GROSS_REVENUE_A_LINE2        = "BANK_ACCOUNT_GROSS_REVENUE_A_LINE2";
	public static final String GROSS_REVENUE_A_LINE3        = "BANK_ACCOUNT_GROSS_REVENUE_A_LINE3";
	public static final String GROSS_REVENUE_B_LINE1        = "BANK_ACCOUNT_GROSS_REVENUE_B_LINE1";
	public static final String GROSS_REVENUE_B_LINE2        = "BANK_ACCOUNT_GROSS_REVENUE_B_LINE2";
	public static final String GROSS_REVENUE_B_LINE3        = "BANK_ACCOUNT_GROSS_REVENUE_B_LINE3";
	public static final String NUMBER_LINE1                 = "BANK_ACCOUNT_NUMBER_LINE1";
	public static final String NUMBER_LINE2                 = "BANK_ACCOUNT_NUMBER_LINE2";
	public static final String NUMBER_LINE3                 = "BANK_ACCOUNT_NUMBER_LINE3";
	public static final String TAX_VALUE_LINE1              = "BANK_ACCOUNT_TAX_VALUE_LINE1";
	public static final String TAX_VALUE_LINE2              = "BANK_ACCOUNT_TAX_VALUE_LINE2";
	public static final String TAX_VALUE_LINE3              = "BANK_ACCOUNT_TAX_VALUE_LINE3";
	public static final String VALUE_LINE1                  = "BANK_ACCOUNT_VALUE_LINE1";
	public static final String VALUE_LINE2                  = "BANK_ACCOUNT_VALUE_LINE2";
	public static final String VALUE_LINE3                  = "BANK_ACCOUNT_VALUE_LINE3";
	public static final String WITH_HOLDING_TAX_CLAIM_LINE1 = "BANK_ACCOUNT_WITH_HOLDING_TAX_CLAIM_LINE1";
	public static final String WITH_HOLDING_TAX_CLAIM_LINE2 = "BANK_ACCOUNT_WITH_HOLDING_TAX_CLAIM_LINE2";
	public static final String WITH_HOLDING_TAX_CLAIM_LINE3 = "BANK_ACCOUNT_WITH_HOLDING_TAX_CLAIM_LINE3";
	/**
	 * Unshifted x positions in points across the landscape page. Columns 1 to 3 are left edges for
	 * showText; columns 4 to 8 are right edges for showTextRight.
	 */
	public static final int    COL1 =  71;
	public static final int    COL2 = 150;
	public static final int    COL3 = 460;
	public static final int    COL4 = 550;
	public static final int    COL5 = 600;
	public static final int    COL6 = 664;
	public static final int    COL7 = 734;
	/**
	 * COX7 and COX8 lie 50 points left of COL7 and COL8 (734 − 684, 804 − 754); addHeader prints
	 * the bold column markers A and B there.
	 */
	public static final int    COX7 = 684;
	public static final int    COL8 = 804;
	public static final int    COX8 = 754;
	/**
	 * Width handed to TaxStatementPDFUtil.split when wrapping account and payment names onto
	 * several rows.
	 */
	public static final int    NMAX = 70;
	/**
	 * Each column accessor adds offsetX() to its constant, so all columns move together; an offset
	 * of 10 puts column 1 at 81 and column 8 at 814.
	 */
	protected int col1() {
		return TaxStatementSSKBankAccount.COL1 + offsetX();
	}
	protected int col2() {
		return TaxStatementSSKBankAccount.COL2 + offsetX();
	}
	protected int col3() {
		return TaxStatementSSKBankAccount.COL3 + offsetX();
	}
	protected int col4() {
		return TaxStatementSSKBankAccount.COL4 + offsetX();
	}
	protected int col5() {
		return TaxStatementSSKBankAccount.COL5 + offsetX();
	}
	protected int col6() {
		return TaxStatementSSKBankAccount.COL6 + offsetX();
	}
	protected int col7() {
		return TaxStatementSSKBankAccount.COL7 + offsetX();
	}
	protected int cox7() {
		return TaxStatementSSKBankAccount.COX7 + offsetX();
	}
	protected int col8() {
		return TaxStatementSSKBankAccount.COL8 + offsetX();
	}
	protected int cox8() {
		return TaxStatementSSKBankAccount.COX8 + offsetX();
	}
	protected int nmax() {
		return TaxStatementSSKBankAccount.NMAX;
	}
	/**
	 * Builds the key that orders accounts in addBankAccount: the normalized account number (or the
	 * nine-zero filler when there is none), then the normalized name, then the account index as
	 * four zero-padded digits. Index 7, for example, gives the suffix 0007. Sorting the keys
	 * therefore orders by number, then name, and addBankAccount recovers the index from the last
	 * four characters.
	 */
	protected String hash(Document doc, int account) throws IOException, ParseException, XPathExpressionException {
		String   ac = TaxStatementPDFBankAccountData.getBankAccountNumber(doc, account);
		String   na = TaxStatementPDFBankAccountData.getBankAccountName(doc, account);
		String   hx = "";
		if(ac != null && ac.length() > 0) {
			hx += TaxStatementPDFUtil.normalize(ac);
		} else {
			hx  = "000000000";
		}
		if(na != null && na.length() > 0) {
			hx += TaxStatementPDFUtil.normalize(na);
		}
		// The suffix is added only for positive indexes. addBankAccount counts from 1, so each key
		// it builds ends in the index, and distinct indexes keep keys distinct even for accounts
		// sharing number and name.
		if(account > 0) {
			hx += String.format("%04d", account);
		}
		return hx;
	}
	/**
	 * Finishes the current page by drawing its column header through endPage, then appends a new
	 * A4 page and points the context at it with row 0. With a layout present, the page also
	 * receives the layout frame, using the extended header key when extended() holds, and a page
	 * barcode.
	 */
	protected PDPage addPage(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content) throws IOException, ParseException, XPathExpressionException {
		endPage(ct, pdd, font, bold, doc, lang, data);
		PDPage page = new PDPage();
		page.setMediaBox(PDRectangle.A4);
		// Rotation 90 makes viewers show the portrait A4 box as landscape; the drawing matrix
		// compensates so the table runs along the long edge.
		page.setRotation(90);
		pdd.addPage(page);
		// setPage returns the context, so the row reset chains onto it; later drawing reads both
		// this page and row 0.
		ct.setPage(page).setRow(0);
		if(layout != null) {
			layout.addLayout(pdd, font, bold, logo, size, doc, lang, data, content, page, extended() ? HEADER_EXTENDED : HEADER);
			layout.addPageBarCode(pdd, font, bold, doc, page, 197);
		}
		return page;
	}
	/**
	 * Page break for callers that hold an open stream: it undoes the rotation, closes the stream,
	 * adds the page and returns a fresh appending stream that is already rotated. Callers must
	 * keep the returned stream, because the old one is closed.
	 */
	protected PDPageContentStream addPage(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, PDPageContentStream cs, Matrix mx) throws IOException, ParseException, XPathExpressionException {
		// Three more quarter-turns complete four: (x, y) goes to (W − y, x), (W − x, W − y), (y, W
		// − x) and back to (x, y). The cumulative transform is therefore identity again before the
		// stream closes.
		cs.transform(mx);
		cs.transform(mx);
		cs.transform(mx);
		// The old stream is closed before addPage runs, because endPage opens another appending
		// stream on that same page to draw its header.
		cs.close();
		PDPage page = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content);
		// APPEND with the reset flag adds content after what the page already holds (layout,
		// barcode). The rotation is reapplied because the new stream starts from the default
		// transform.
		cs = new PDPageContentStream(pdd, page, AppendMode.APPEND, true);
		cs.transform(mx);
		return cs;
	}
	/**
	 * A header is drawn only when the context already holds a page, so a context with no page yet
	 * produces nothing.
	 */
	protected void endPage(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, Document doc, Properties lang, Properties data) throws IOException, ParseException, XPathExpressionException {
		if(ct.getPage() != null) {
			addHeader(ct, pdd, font, bold, doc, lang, data, ct.getPage());
		}
	}
	/**
	 * Draws the grey three-line column header band on the given page in a stream of its own, using
	 * the same quarter-turn matrix as the body.
	 */
	protected void addHeader(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, Document doc, Properties lang, Properties data, PDPage page) throws IOException, ParseException, XPathExpressionException {
		PDPageContentStream cs = new PDPageContentStream(pdd, page, AppendMode.APPEND, true);
		// Matrix (a, b, c, d, e, f) = (0, 1, −1, 0, W, 0) maps (x, y) to (W − y, x): a
		// quarter-turn plus a shift by the media-box width W. This lets coordinates be given in
		// landscape terms on the portrait box.
		Matrix mx = new Matrix(0.0f, 1.0f, -1.0f, 0.0f, page.getMediaBox().getWidth(), 0);
		Color      grey = new Color(211, 211, 211);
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
		int col7 = col7();
		int cox7 = cox7();
		int col8 = col8();
		int cox8 = cox8();
		// Header rows sit 8, 18 and 28 points below yh; with yh = 500 they fall at 492, 482 and
		// 472, and the band reaches down to 468.
		int row1 = yh + 2 - 10;
		int row2 = yh + 2 - 20;
		int row3 = yh + 2 - 30;
		TaxStatementPDFUtil.drawRectangle(cs, grey,                             xa, yh, xe, row3 - 4, grey);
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
		// The second line of the tax value heading is a pattern filled with the period end date as
		// dd.MM.yyyy.
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col6, row2, String.format(TaxStatementPDFUtil.getText(lang, TAX_VALUE_LINE2), TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col6, row3, TaxStatementPDFUtil.getText(lang, TAX_VALUE_LINE3));
		TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col7, row1, TaxStatementPDFUtil.getText(lang, GROSS_REVENUE_A_LINE1));
		// Gross revenue headings receive the period end year only when headerYear() holds;
		// otherwise an empty string fills the pattern.
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col7, row2, String.format(TaxStatementPDFUtil.getText(lang, GROSS_REVENUE_A_LINE2), headerYear() ? TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy") : ""));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col7, row3, TaxStatementPDFUtil.getText(lang, GROSS_REVENUE_A_LINE3));
		TaxStatementPDFUtil.showText(cs, bold, 10, Color.BLACK, cox7, row3, "A");
		// Column 8 shows either gross revenue B or the withholding tax claim, following the same
		// switch used in addPayment, addTaxValue and addTotal.
		if(!withHoldingTaxClaim()) {
			TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col8, row1, TaxStatementPDFUtil.getText(lang, GROSS_REVENUE_B_LINE1));
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col8, row2, String.format(TaxStatementPDFUtil.getText(lang, GROSS_REVENUE_B_LINE2), headerYear() ? TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy") : ""));
			TaxStatementPDFUtil.showText(cs, bold, 10, Color.BLACK, cox8, row3, "B");
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col8, row3, TaxStatementPDFUtil.getText(lang, GROSS_REVENUE_B_LINE3));
		} else {
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col8, row1, TaxStatementPDFUtil.getText(lang, WITH_HOLDING_TAX_CLAIM_LINE1));
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col8, row2, TaxStatementPDFUtil.getText(lang, WITH_HOLDING_TAX_CLAIM_LINE2));
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col8, row3, TaxStatementPDFUtil.getText(lang, WITH_HOLDING_TAX_CLAIM_LINE3));
		}
		// Undoes the rotation with three more quarter-turns before closing, as in the
		// stream-replacing addPage.
		cs.transform(mx);
		cs.transform(mx);
		cs.transform(mx);
		cs.close();
	}
	/**
	 * Writes an account heading block from the context row: the number in column 1 and bold name
	 * lines in column 2, optionally followed by the IBAN and any opening or closing date in the
	 * statement year. Each extra line advances the row and breaks the page when needed. Afterwards
	 * the row after the block goes back to the context, and the stream, possibly replaced, is
	 * returned.
	 */
	protected PDPageContentStream addAccount(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, PDPageContentStream cs, Matrix mx, Integer account) throws IOException, ParseException, XPathExpressionException {
		int row = ct.getRow();
		int ya = ya();
		int col1 = col1();
		int col2 = col2();
		// Period end year, used below to list opening and closing dates only when their dd.MM.yyyy
		// text contains it.
		String year = TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy");
		String accountNumber = TaxStatementPDFBankAccountData.getBankAccountNumber(doc, account);
		String iban = TaxStatementPDFBankAccountData.getBankAccountIBAN(doc, account);
		TaxStatementPDFBankAccountData.getBankAccountCountry(doc, account);
		TaxStatementPDFBankAccountData.getBankAccountCurrency(doc, account);
		String openingDate = TaxStatementPDFBankAccountData.getBankAccountOpeningDate(doc, account, "dd.MM.yyyy");
		String closingDate = TaxStatementPDFBankAccountData.getBankAccountClosingDate(doc, account, "dd.MM.yyyy");
		String name = TaxStatementPDFBankAccountData.getBankAccountName(doc, account);
		String ntax = TaxStatementPDFBankAccountData.getTaxValueName(doc, account);
		// When the tax value name starts with the account name, the longer tax value name is shown
		// instead; name Savings with tax value name Savings account yields Savings account.
		if(name     != null && name.length()     > 0 &&
		   ntax     != null && ntax.length()     > 0 &&
		   ntax.startsWith(name)                      ) {
			name = ntax;
		}
		/*
		 * name
		 */
		String name1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 1));
		// The name is wrapped into at most three pieces of width nmax(). Empty pieces are skipped
		// below, so a short name takes one row.
		String name2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 2));
		String name3 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 3));
		/*
		 * rows
		 */
		if(row > 0) {
			// A blank row separates this account from earlier content. This first check compares
			// with rows(), while the later breaks in the block use rmax().
			row++;
			if(row > rows()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
		}
		// Each row is 10 points high and line n is drawn at ya − 10·n; ya = 450 and row 3 give
		// 420. The number and the first name piece share the first row.
		if(accountNumber != null && accountNumber.length() > 0) {
			TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col1, ya - row * 10, accountNumber);
		}
		if(name1         != null && name1.length()         > 0) {
			TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name1);
		}
		// Each continuation line follows the same pattern: advance the row and, past rmax(),
		// switch to a new page (addPage resets to row 0) before drawing.
		if(name2         != null && name2.length()         > 0) {
			row++;
			if(row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name2);
		}
		if(name3         != null && name3.length()         > 0) {
			row++;
			if(row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name3);
		}
		/*
		 * iban
		 */
		if(iban          != null && iban.length()          > 0 &&
		   (accountNumber == null && iban().equals("true") ||
		                             iban().equals("strong")  ) ) {
			// Reached when an IBAN exists and either iban() is "strong", or it is "true" and the
			// account number is null. Because && binds tighter than ||, "strong" shows the IBAN
			// whatever the number.
			row++;
			if(row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, iban);
		}
		/*
		 * opening / closing date
		 */
		if(openingDate   != null && openingDate.length()   > 0 && openingDate.indexOf(year) >= 0) {
			row++;
			if(row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, String.format(TaxStatementPDFUtil.getText(lang, OPENING_DATE), openingDate));
		}
		if(closingDate   != null && closingDate.length()   > 0 && closingDate.indexOf(year) >= 0) {
			row++;
			if(row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, String.format(TaxStatementPDFUtil.getText(lang, CLOSING_DATE), closingDate));
		}
		// Moves past the last drawn line so the next element starts on a fresh row.
		row++;
		ct.setRow(row);
		return cs;
	}
	/**
	 * Draws one payment. Date, currency, amount, exchange rate and revenue columns go on the first
	 * row, and the payment name is wrapped to up to four rows in column 2. The row comes from the
	 * context, pages may break, and the row after the last name line is stored back.
	 */
	protected PDPageContentStream addPayment(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, PDPageContentStream cs, Matrix mx, Integer account, Integer payment) throws IOException, ParseException, XPathExpressionException {
		DecimalFormat     dfd = new DecimalFormat("#,###,###,##0.00");
		// Exchange rates get exchangeRateDecimal() fraction digits, because zero-padding 0 yields
		// that many zeros. A value of 6 gives #,###,###,##0.000000, and a rate of 1.0834 prints as
		// 1.083400.
		DecimalFormat     dfx = new DecimalFormat("#,###,###,##0." + String.format("%0" + exchangeRateDecimal() + "d", 0));
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		Date    paymentDate      = null;
		String  amountCurrency   = null;
		Double  amount           = null;
		Double  exchangeRate     = null;
		Double  grossRevenueA    = null;
		Double  grossRevenueB    = null;
		Double  withHoldingTaxClaim   = null;
		int row            = ct.getRow();
		String country     = TaxStatementPDFBankAccountData.getBankAccountCountry(doc, account);
		paymentDate        = TaxStatementPDFBankAccountData.getPaymentPaymentDate(doc, account, payment);
		amountCurrency     = TaxStatementPDFBankAccountData.getPaymentAmountCurrency(doc, account, payment);
		amount             = TaxStatementPDFBankAccountData.getPaymentAmount(doc, account, payment);
		exchangeRate       = TaxStatementPDFBankAccountData.getPaymentExchangeRate(doc, account, payment);
		grossRevenueA      = TaxStatementPDFBankAccountData.getPaymentGrossRevenueA(doc, account, payment);
		grossRevenueB      = TaxStatementPDFBankAccountData.getPaymentGrossRevenueB(doc, account, payment);
		withHoldingTaxClaim     = TaxStatementPDFBankAccountData.getPaymentWithHoldingTaxClaim(doc, account, payment);
		String name        = TaxStatementPDFBankAccountData.getPaymentName(doc, account, payment);
		/*
		 * name
		 */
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
		int col7 = col7();
		int col8 = col8();
		// The page check comes first, because the previous element leaves the row one past its
		// last line.
		if(row > rmax()) {
			cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
			row = 0;
		}
		// addBankAccount calls this method only for payments with a non-null date, and this format
		// relies on that.
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, ya - row * 10, sdf.format(paymentDate));
		if(amountCurrency     != null && amountCurrency.length()     > 0) {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col3, ya - row * 10, amountCurrency);
		}
		if(amount             != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col4, ya - row * 10, dfd.format(amount));
		}
		// The exchange rate column stays empty for CHF amounts and when the currency is missing.
		if(exchangeRate       != null && amountCurrency != null && !amountCurrency.equals("CHF")) {
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col5, ya - row * 10, dfx.format(exchangeRate));
		}
		// Gross revenue A is shown when non-zero, or when zero while B is null or zero and the
		// account country is CH. A = 0.0, B = null in CH prints 0.00; A = 0.0, B = 12.50 prints
		// nothing. Comparing with 0.0 unboxes the Double, so values are compared, not references.
		if(grossRevenueA      != null && (grossRevenueA > 0.0
				                         ||
					              grossRevenueA < 0.0
				                         ||
					              (grossRevenueB == null ||
					               grossRevenueB == 0.0) &&
					              country.equals("CH")      ) ) {
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col7, ya - row * 10, dfd.format(grossRevenueA));
			// In withholding-claim mode the claim goes into column 8, but only alongside a shown A
			// value.
			if(withHoldingTaxClaim()) {
				TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col8, ya - row * 10, dfd.format(withHoldingTaxClaim));
			}
		}
		// Gross revenue B is shown when non-zero or for any non-CH account, so a zero B on a
		// foreign account still prints 0.00.
		if(!withHoldingTaxClaim()) {
			if(grossRevenueB      != null && (grossRevenueB < 0.0
						                      ||
							           grossRevenueB > 0.0
						                      ||
							           !country.equals("CH")    ) ) {
				TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col8, ya - row * 10, dfd.format(grossRevenueB));
			}
		}
		// The name pieces are drawn after the amounts, so the continuation rows, and any page
		// break they cause, cannot move the figures off the first row.
		if(name1              != null && name1.length()              > 0) {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, name1);
		}
		if(name2              != null && name2.length()              > 0) {
			row++;
			if(row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, name2);
		}
		if(name3              != null && name3.length()              > 0) {
			row++;
			if(row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, name3);
		}
		if(name4              != null && name4.length()              > 0) {
			row++;
			if(row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, name4);
		}
		// Advances past the payment block for the next caller.
		row++;
		ct.setRow(row);
		return cs;
	}
	/**
	 * Draws an account's year-end stock line on a pale band: the period end date, the STOCK label,
	 * the balance with its currency and rate, the tax value, and the account's gross revenue
	 * totals in bold, under the same A/B display rules as payments.
	 */
	protected PDPageContentStream addTaxValue(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, PDPageContentStream cs, Matrix mx, Integer account) throws IOException, ParseException, XPathExpressionException {
		Color             grain = new Color(242, 242, 242);
		DecimalFormat     dfd = new DecimalFormat("#,###,###,##0.00");
		DecimalFormat     dfx = new DecimalFormat("#,###,###,##0." + String.format("%0" + exchangeRateDecimal() + "d", 0));
		Double  taxValue            = null;
		Double  grossRevenueA       = null;
		Double  grossRevenueB       = null;
		Double  withHoldingTaxClaim = null;
		Double  balance             = null;
		Double  exchangeRate        = null;
		String  balanceCurrency     = null;
		int     row                 = ct.getRow();
		String  country             = TaxStatementPDFBankAccountData.getBankAccountCountry(doc, account);
		String  currency            = TaxStatementPDFBankAccountData.getBankAccountCurrency(doc, account);
		taxValue            = TaxStatementPDFBankAccountData.getTotalTaxValue(doc, account);
		grossRevenueA       = TaxStatementPDFBankAccountData.getTotalGrossRevenueA(doc, account);
		grossRevenueB       = TaxStatementPDFBankAccountData.getTotalGrossRevenueB(doc, account);
		withHoldingTaxClaim = TaxStatementPDFBankAccountData.getTotalWithHoldingTaxClaim(doc, account);
		balanceCurrency     = TaxStatementPDFBankAccountData.getTaxValueBalanceCurrency(doc, account);
		balance             = TaxStatementPDFBankAccountData.getTaxValueBalance(doc, account);
		exchangeRate        = TaxStatementPDFBankAccountData.getTaxValueExchangeRate(doc, account);
		TaxStatementPDFBankAccountData.getTaxValueValue(doc, account);
		int ya = ya();
		int xa = xa();
		int xe = xe();
		int col1 = col1();
		int col2 = col2();
		int col3 = col3();
		int col4 = col4();
		int col5 = col5();
		int col6 = col6();
		int col7 = col7();
		int col8 = col8();
		if(row > rmax()) {
			cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
			row = 0;
		}
		// The band spans 8 points above to 4 below the text baseline, 12 points per 10-point row;
		// ya = 450 at row 2 covers 438 down to 426.
		TaxStatementPDFUtil.drawRectangle(cs, grain, xa, ya + 8 - row * 10, xe, ya - 4 - row * 10, grain);
		TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col1, ya - row * 10, TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy"));
		TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, TaxStatementPDFUtil.getText(lang, STOCK));
		// The balance currency is preferred, with the account currency as fallback; neither is
		// printed without a balance.
		if(balanceCurrency != null && balanceCurrency.length() > 0 && balance != null) {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col3, ya - row * 10, balanceCurrency);
		} else if(currency != null && currency.length() > 0 && balance != null) {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col3, ya - row * 10, currency);
		}
		if(balance != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col4, ya - row * 10, dfd.format(balance));
		}
		// The rate prints only when the balance has its own non-CHF currency; when the fallback
		// account currency is shown, no rate appears.
		if(exchangeRate != null && balanceCurrency != null && !balanceCurrency.equals("CHF") && balance != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col5, ya - row * 10, dfx.format(exchangeRate));
		}
		if(taxValue != null) {
			TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col6, ya - row * 10, dfd.format(taxValue));
		}
		// This is the same visibility rule for A as in addPayment, applied to account totals.
		// addBankAccount sums the grand totals under the identical rule, so the total row matches
		// the lines shown.
		if(grossRevenueA      != null && (grossRevenueA > 0.0
				                         ||
					              grossRevenueA < 0.0
				                         ||
					              (grossRevenueB == null ||
					               grossRevenueB == 0.0) &&
					              country.equals("CH")      ) ) {
			TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col7, ya - row * 10, dfd.format(grossRevenueA));
			if(withHoldingTaxClaim()) {
				TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col8, ya - row * 10, dfd.format(withHoldingTaxClaim));
			}
		}
		if(!withHoldingTaxClaim()) {
			if(grossRevenueB      != null && (grossRevenueB < 0.0
						                      ||
							           grossRevenueB > 0.0
						                      ||
							           !country.equals("CH")    ) ) {
				TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col8, ya - row * 10, dfd.format(grossRevenueB));
			}
		}
		row++;
		ct.setRow(row);
		return cs;
	}
	/**
	 * Draws the grand total row across all accounts on a grey band, after a blank separator row.
	 * Column 8 holds the B total or the withholding claim total, depending on
	 * withHoldingTaxClaim(). addBankAccount passes totals that start at 0.0, so they are never
	 * null from there.
	 */
	protected PDPageContentStream addTotal(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, PDPageContentStream cs, Matrix mx, Double totalTaxValue, Double totalGrossRevenueA, Double totalGrossRevenueB, Double totalWithHoldingTaxClaim) throws IOException, ParseException, XPathExpressionException {
		Color      grey = new Color(211, 211, 211);
		DecimalFormat     dfd = new DecimalFormat("#,###,###,##0.00");
		int row = ct.getRow();
		int ya = ya();
		int xa = xa();
		int xe = xe();
		int col2 = col2();
		int col6 = col6();
		int col7 = col7();
		int col8 = col8();
		// The separator row is added only when something is already on the page.
		if(row > 0) {
			row++;
			if(row > rmax()) {
				cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
				row = 0;
			}
		}
		TaxStatementPDFUtil.drawRectangle(cs, grey, xa, ya + 8 - row * 10, xe, ya - 4 - row * 10, grey);
		TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, TaxStatementPDFUtil.getText(lang, TOTAL_ACCOUNT));
		TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col6, ya - row * 10, dfd.format(totalTaxValue));
		TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col7, ya - row * 10, dfd.format(totalGrossRevenueA));
		if(!withHoldingTaxClaim()) {
			TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col8, ya - row * 10, dfd.format(totalGrossRevenueB));
		} else {
			TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col8, ya - row * 10, dfd.format(totalWithHoldingTaxClaim));
		}
		row++;
		ct.setRow(row);
		return cs;
	}
	/**
	 * Entry point for the section; it does nothing when there are no accounts. Otherwise it opens
	 * the first page and a rotated stream, draws each account in key order with its payments and
	 * stock line, and sums the totals. It then draws the total row, closes the stream and draws
	 * the last page's header.
	 */
	protected void addBankAccount(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, TaxStatementPDFFormula formula) throws IOException, ParseException, XPathExpressionException {
		int accounts = TaxStatementPDFBankAccountData.getBankAccountCount(doc);
		if(accounts > 0) {
			TaxStatementPDFContext ct = new TaxStatementPDFContext();
			PDPage page = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content);
			PDPageContentStream cs = new PDPageContentStream(pdd, page, AppendMode.APPEND, true);
			// The matrix is built from the first page's media-box width; later pages are also A4,
			// so the same matrix fits them.
			Matrix mx = new Matrix(0.0f, 1.0f, -1.0f, 0.0f, page.getMediaBox().getWidth(), 0);
			cs.transform(mx);
			int payments                   = 0;
			Double  taxValue               = null;
			Double  grossRevenueA          = null;
			Double  grossRevenueB          = null;
			Double  withHoldingTaxClaim    = null;
			Double  totalTaxValue          = 0.0;
			Double  totalGrossRevenueA     = 0.0;
			Double  totalGrossRevenueB     = 0.0;
			Double  totalWithHoldingTaxClaim     = 0.0;
			String  country                = null;
			List<String> entries;
			entries = new ArrayList<>();
			// Accounts are indexed from 1 up to the count.
			for(int account = 1; account <= accounts; account++) {
				String entry = hash(doc, account);
				if(entries != null && !entries.contains(entry)) {
					entries.add(entry);
				}
			}
			// Ordering is the string order of the hash keys: normalized number, then name, then
			// index.
			Collections.sort(entries);
			for(String entry : entries) {
				// The last four characters of the key are the zero-padded index appended by hash;
				// the suffix 0012 parses to 12.
				int account = Integer.parseInt(entry.substring(entry.length() - 4));
				payments = TaxStatementPDFBankAccountData.getPaymentCount(doc, account);
				/*
				 * account
				 */
				cs = addAccount(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, account);
				/*
				 * payments
				 */
				List<Date> dates;
				// Payments are listed by date. Distinct non-null dates are collected and sorted
				// ascending, then for each date every payment with that date is drawn in index
				// order. A payment without a date is never drawn. Dates match by equals, which
				// compares the same instant.
				Date paymentDate = null;
				dates = new ArrayList<>();
				for(int payment = 1; payment <= payments; payment++) {
					paymentDate = TaxStatementPDFBankAccountData.getPaymentPaymentDate(doc, account, payment);
					if(paymentDate != null && !dates.contains(paymentDate)) {
						dates.add(paymentDate);
					}
				}
				Collections.sort(dates);
				for(Date date : dates) {
					// Every payment is rescanned for each date, so the work grows with dates ×
					// payments.
					for(int payment = 1; payment <= payments; payment++) {
						paymentDate = TaxStatementPDFBankAccountData.getPaymentPaymentDate(doc, account, payment);
						if(paymentDate != null && date.equals(paymentDate)) {
							cs = addPayment(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, account, payment);
						}
					}
				}
				/*
				 * tax value
				 */
				country             = TaxStatementPDFBankAccountData.getBankAccountCountry(doc, account);
				// Account totals are read again here so the grand totals can be summed under the
				// same rules addTaxValue uses for display.
				taxValue            = TaxStatementPDFBankAccountData.getTotalTaxValue(doc, account);
				grossRevenueA       = TaxStatementPDFBankAccountData.getTotalGrossRevenueA(doc, account);
				grossRevenueB       = TaxStatementPDFBankAccountData.getTotalGrossRevenueB(doc, account);
				withHoldingTaxClaim = TaxStatementPDFBankAccountData.getTotalWithHoldingTaxClaim(doc, account);
				cs = addTaxValue(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, account);
				// The tax value adds to the grand total whenever present; A and B add only when
				// their line above would show them.
				if(taxValue != null) {
					totalTaxValue      += taxValue;
				}
				if(grossRevenueA      != null && (grossRevenueA > 0.0
						   ||
						   grossRevenueA < 0.0
						   ||
						   (grossRevenueB == null ||
						    grossRevenueB == 0.0) &&
						   country.equals("CH")      ) ) {
					totalGrossRevenueA += grossRevenueA;
					// The withholding claim is summed whenever A is counted, regardless of
					// withHoldingTaxClaim(), so the total is ready if column 8 shows the claim.
					totalWithHoldingTaxClaim     += withHoldingTaxClaim;
				}
				if(grossRevenueB      != null && (grossRevenueB < 0.0
						   ||
						   grossRevenueB > 0.0
						   ||
						   !country.equals("CH")    ) ) {
					totalGrossRevenueB += grossRevenueB;
				}
			}
			/*
			 * total
			 */
			cs = addTotal(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, totalTaxValue, totalGrossRevenueA, totalGrossRevenueB, totalWithHoldingTaxClaim);
			// Undoes the rotation and closes the last stream before endPage appends the final
			// page's header.
			cs.transform(mx);
			cs.transform(mx);
			cs.transform(mx);
			cs.close();
			// The last page has no following addPage to trigger its header, so endPage is called
			// here explicitly.
			endPage(ct, pdd, font, bold, doc, lang, data);
		}
	}
}
