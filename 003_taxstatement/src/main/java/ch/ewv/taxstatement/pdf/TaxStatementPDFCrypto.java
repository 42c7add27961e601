/*
 * Renders the crypto section of a tax statement PDF as landscape A4 pages with one row per depot
 * heading, security, payment, stock movement, per-security tax value and final total. addCrypto
 * drives the run: for each qualifying depot it orders the securities by a sort key from hash, then
 * emits payment and stock rows in date order and adds up tax value and gross revenue A/B. Every
 * add* row method shares two pieces of state with the caller: the current row number and the open
 * content stream. Each one returns both as a Map.Entry, because a page break closes the old stream
 * and opens a new one on a fresh page. Layout constants come partly from JVM system properties,
 * which also switch category headings, ISIN display and decimal places.
 */
package ch.ewv.taxstatement.pdf;

import java.awt.Color;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.util.Matrix;
import org.w3c.dom.Document;

/**
 * Holds no instance state; all members are static. Callers must take row and stream back from each
 * returned Map.Entry before the next call, because the stream passed in may already be closed.
 */
public class TaxStatementPDFCrypto {

	/**
	 * Keys into the supplied Properties, resolved through TaxStatementPDFUtil.getText; the
	 * *_LINE1..3 keys are the three stacked header lines of one column.
	 */
	private static final String HEADER = "HEADER_CRYPTO";
	private static final String HEADER_EXTENDED = "HEADER_CRYPTO_EXTENDED";
	private static final String TOTAL_CRYPTO = "TOTAL_CRYPTO";
	private static final String CATEGORY_ = "CATEGORY_";
	private static final String BALANCE = "SECURITY_BALANCE";
	private static final String DISPOSITION = "SECURITY_DISPOSITION";
	private static final String PURCHASE = "SECURITY_PURCHASE";
	private static final String DEPOT = "SECURITY_DEPOT";
	private static final String STOCK = "SECURITY_STOCK";
	private static final String CURRENCY_LINE1 = "SECURITY_CURRENCY_LINE1";
	private static final String CURRENCY_LINE2 = "SECURITY_CURRENCY_LINE2";
	private static final String CURRENCY_LINE3 = "SECURITY_CURRENCY_LINE3";
	private static final String DESCRIPTION_LINE1 = "SECURITY_DESCRIPTION_LINE1";
	private static final String DESCRIPTION_LINE2 = "SECURITY_DESCRIPTION_LINE2";
	private static final String DESCRIPTION_LINE3 = "SECURITY_DESCRIPTION_LINE3";
	private static final String EXCHANGE_RATE_LINE1 = "SECURITY_EXCHANGE_RATE_LINE1";
	private static final String EXCHANGE_RATE_LINE2 = "SECURITY_EXCHANGE_RATE_LINE2";
	private static final String EXCHANGE_RATE_LINE3 = "SECURITY_EXCHANGE_RATE_LINE3";
	private static final String EX_DATE_LINE1 = "SECURITY_EX_DATE_LINE1";
	private static final String EX_DATE_LINE2 = "SECURITY_EX_DATE_LINE2";
	private static final String EX_DATE_LINE3 = "SECURITY_EX_DATE_LINE3";
	private static final String GROSS_REVENUE_A_LINE1 = "SECURITY_GROSS_REVENUE_A_LINE1";
	private static final String GROSS_REVENUE_A_LINE2 = "SECURITY_GROSS_REVENUE_A_LINE2";
	private static final String GROSS_REVENUE_A_LINE3 = "SECURITY_GROSS_REVENUE_A_LINE3";
	private static final String GROSS_REVENUE_B_LINE1 = "SECURITY_GROSS_REVENUE_B_LINE1";
	private static final String GROSS_REVENUE_B_LINE2 = "SECURITY_GROSS_REVENUE_B_LINE2";
	private static final String GROSS_REVENUE_B_LINE3 = "SECURITY_GROSS_REVENUE_B_LINE3";
	private static final String NUMBER_LINE1 = "SECURITY_NUMBER_LINE1";
	private static final String NUMBER_LINE2 = "SECURITY_NUMBER_LINE2";
	private static final String NUMBER_LINE3 = "SECURITY_NUMBER_LINE3";
	private static final String QUANTITY_LINE1 = "SECURITY_QUANTITY_LINE1";
	private static final String QUANTITY_LINE2 = "SECURITY_QUANTITY_LINE2";
	private static final String QUANTITY_LINE3 = "SECURITY_QUANTITY_LINE3";
	private static final String TAX_VALUE_LINE1 = "SECURITY_TAX_VALUE_LINE1";
	private static final String TAX_VALUE_LINE2 = "SECURITY_TAX_VALUE_LINE2";
	private static final String TAX_VALUE_LINE3 = "SECURITY_TAX_VALUE_LINE3";
	private static final String VALUE_LINE1 = "SECURITY_VALUE_LINE1";
	private static final String VALUE_LINE2 = "SECURITY_VALUE_LINE2";
	private static final String VALUE_LINE3 = "SECURITY_VALUE_LINE3";
	/**
	 * Read once at class load; the offsetY and offsetX system properties shift the whole grid, and
	 * a non-integer value makes class initialisation fail with NumberFormatException.
	 */
	private static final int headerY = 445 + Integer.parseInt(System.getProperty("offsetY", "0"));
	/**
	 * Baseline of row 0; row n is drawn at rowsTopY - line * n, so by default row 0 sits at y =
	 * 400 and row 33 at y = 70.
	 */
	private static final int rowsTopY = 400 + Integer.parseInt(System.getProperty("offsetY", "0"));
	/**
	 * Horizontal bounds of the table in the rotated coordinate space, where x runs along the long
	 * side of the A4 page; the default right edge is 805.
	 */
	private static final int leftX = 70 + Integer.parseInt(System.getProperty("offsetX", "0"));
	private static final int rightX = 805 + Integer.parseInt(System.getProperty("offsetX", "0"));
	/**
	 * Some columns are left edges passed to showText (col1, col2, col4, col6); others are right
	 * edges passed to showTextRight (col3, col5, col7, col8, col9, col10).
	 */
	private static final int col1 = leftX + 1;
	private static final int col2 = leftX + 60;
	private static final int col3 = leftX + 375;
	private static final int col4 = leftX + 380;
	private static final int col5 = leftX + 460;
	private static final int col6 = leftX + 470;
	private static final int col7 = leftX + 535;
	private static final int col8 = rightX - 141;
	private static final int col9 = rightX - 71;
	/**
	 * Left positions of the bold "A" and "B" markers in the third header line, 50 units left of
	 * the right edges of the gross revenue A and B columns.
	 */
	private static final int col9X = rightX - 71 - 50;
	private static final int col10 = rightX - 1;
	private static final int col1X = rightX - 1 - 50;
	/**
	 * Vertical pitch of one row in user-space units.
	 */
	private static final int line = 10;
	/**
	 * Break limit for depot, category and security headings, which start a new page earlier than
	 * detail rows do.
	 */
	private static final int rows = Integer.parseInt(System.getProperty("rows", "33"));
	/**
	 * Break limit for continuation lines, payments, stocks, tax values and the total: with the
	 * default of 33 it is 35, and a row that reaches 36 moves to a new page.
	 */
	private static final int extendedRows = Integer.parseInt(System.getProperty("rows", "33")) + 2;
	/**
	 * Chunk width passed to TaxStatementPDFUtil.split when a name is spread over several rows.
	 */
	private static final int nmax = 60;

	/**
	 * Builds the string by which addCrypto orders securities within a depot. The key is an
	 * optional category digit plus name, then the valor zero-padded to nine digits, then the name,
	 * then the index as four digits. Example with category headings off: valor 1234567, name
	 * "Bitcoin", index 3 gives "001234567Bitcoin0003". Securities without a valor get "000000000"
	 * and sort first.
	 */
	private static String hash(Document xmlDocument, int depotIndex, int securityIndex) throws IOException, ParseException,
			XPathExpressionException {
		Double securityValorNumber = TaxStatementPDFSecurityData.getSecurityValorNumber(xmlDocument, depotIndex,
				securityIndex);
		String securityCategory = TaxStatementPDFSecurityData.getSecurityCategory(xmlDocument, depotIndex, securityIndex);
		String securityName = securityName(xmlDocument, depotIndex, securityIndex);
		String category = "";
		// This prefix is added only when the category system property is "true", so securities are
		// then grouped by category before valor. A category outside the nine listed adds no digit,
		// but the name is still prepended.
		if (securityCategory != null && System.getProperty("category", "false").equals("true")) {
			if (securityCategory.equals("SHARE")) category += "1";
			if (securityCategory.equals("FUND")) category += "2";
			if (securityCategory.equals("DEVT")) category += "3";
			if (securityCategory.equals("BOND")) category += "4";
			if (securityCategory.equals("COINBULL")) category += "5";
			if (securityCategory.equals("CURRNOTE")) category += "6";
			if (securityCategory.equals("LIBOSWAP")) category += "7";
			if (securityCategory.equals("OPTION")) category += "8";
			if (securityCategory.equals("OTHER")) category += "9";
			if (securityName != null && securityName.length() > 0) category += securityName;
		}
		String hash = null;
		if (securityValorNumber != null) {
			// Padding to nine digits makes lexical order match numeric order for valors below one
			// billion; the fraction is rounded away.
			DecimalFormat valorFormat = new DecimalFormat("000000000");
			hash = category + valorFormat.format(securityValorNumber);
		} else
			hash = category + "000000000";
		if (securityName != null && securityName.length() > 0) hash += securityName;
		// addCrypto recovers the security index by parsing the last four characters, so this
		// suffix must stay last and four digits wide; its loop starts at 1, so the suffix is
		// always appended there.
		if (securityIndex > 0) hash += String.format("%04d", securityIndex);
		return hash;
	}

	/**
	 * Single point through which both the sort key and the security row read the security name.
	 */
	private static String securityName(Document xmlDocument, int depotIndex, int securityIndex) throws IOException,
			ParseException, XPathExpressionException {
		return TaxStatementPDFSecurityData.getSecurityName(xmlDocument, depotIndex, securityIndex);
	}

	/**
	 * Appends a new A4 page to the document and draws its fixed parts in order: the layout from
	 * TaxStatementPDFLayout, the column header band, then the page barcode. Each part uses its own
	 * content stream, so the page is complete before any row stream is opened on it.
	 */
	protected static PDPage addPage(PDDocument document, PDFont font, PDFont fontBold, Document xmlDocument,
			Properties properties) throws IOException, ParseException, XPathExpressionException {
		PDPage page = new PDPage();
		PDRectangle pageMediaBox = PDRectangle.A4;
		page.setMediaBox(pageMediaBox);
		// Viewer rotation of 90 degrees; drawing code pairs it with a quarter-turn matrix so rows
		// run along the long edge.
		page.setRotation(90);
		document.addPage(page);
		// Selects the HEADER_CRYPTO_EXTENDED title key when the extended system property is
		// "true", otherwise HEADER_CRYPTO.
		TaxStatementPDFLayout.addLayout(document, font, fontBold, xmlDocument, properties, page, Boolean.valueOf(
				System.getProperty("extended", "false").equals("true")).booleanValue() ? HEADER_EXTENDED : HEADER);
		addHeader(document, font, fontBold, xmlDocument, properties, page);
		TaxStatementPDFLayout.addPageBarCode(document, font, fontBold, xmlDocument, page, 197);
		return page;
	}

	/**
	 * Page break for the row writers: finishes the current stream, adds a page through the other
	 * overload and returns a new stream with the same rotation applied. The caller must continue
	 * with the returned stream and reset its row to 0.
	 */
	protected static PDPageContentStream addPage(PDDocument document, PDFont font, PDFont fontBold, Document xmlDocument,
			Properties properties, PDPageContentStream stream, Matrix flip) throws IOException, ParseException,
			XPathExpressionException {
		// flip is a quarter-turn, so four applications give the identity. With the one applied
		// when the stream was opened, these three leave the page transform unrotated before
		// closing, and content appended later to the same page is not drawn rotated.
		stream.transform(flip);
		stream.transform(flip);
		stream.transform(flip);
		stream.close();
		PDPage page = addPage(document, font, fontBold, xmlDocument, properties);
		// APPEND keeps the layout, header and barcode drawn by addPage; the final true asks for a
		// compressed stream.
		stream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true);
		stream.transform(flip);
		return stream;
	}

	/**
	 * Draws the grey three-line column header band on a freshly added page in its own stream,
	 * which it closes before returning.
	 */
	protected static void addHeader(PDDocument document, PDFont font, PDFont fontBold, Document xmlDocument,
			Properties properties, PDPage page) throws IOException, ParseException, XPathExpressionException {
		PDPageContentStream stream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true);
		// Rotates by 90 degrees and shifts by the media box width, so user (x, y) lands on page
		// (width - y, x); table x then runs along the 842-unit side of A4.
		Matrix matrix = new Matrix(0f, 1f, -1f, 0f, page.getMediaBox().getWidth(), 0f);
		Color grey1 = new Color(211, 211, 211);
		// With row = 2, the three header baselines are headerY - 8, -18 and -28, which is 437, 427
		// and 417 by default; the band runs from 445 down to 413.
		int row = 2;
		stream.transform(matrix);
		int y1 = headerY + row - line;
		int y2 = headerY + row - 2 * line;
		int y3 = headerY + row - 3 * line;
		TaxStatementPDFUtil.drawRectangle(stream, grey1, leftX, headerY, rightX, y3 - 4, grey1);
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col1, y1, TaxStatementPDFUtil.getText(properties,
				NUMBER_LINE1));
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col1, y2, TaxStatementPDFUtil.getText(properties,
				NUMBER_LINE2));
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col1, y3, TaxStatementPDFUtil.getText(properties,
				NUMBER_LINE3));
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col2, y1, TaxStatementPDFUtil.getText(properties,
				DESCRIPTION_LINE1));
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col2, y2, TaxStatementPDFUtil.getText(properties,
				DESCRIPTION_LINE2));
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col2, y3, TaxStatementPDFUtil.getText(properties,
				DESCRIPTION_LINE3));
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col3, y1, TaxStatementPDFUtil.getText(properties,
				QUANTITY_LINE1));
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col3, y2, TaxStatementPDFUtil.getText(properties,
				QUANTITY_LINE2));
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col3, y3, TaxStatementPDFUtil.getText(properties,
				QUANTITY_LINE3));
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col4, y1, TaxStatementPDFUtil.getText(properties,
				CURRENCY_LINE1));
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col4, y2, TaxStatementPDFUtil.getText(properties,
				CURRENCY_LINE2));
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col4, y3, TaxStatementPDFUtil.getText(properties,
				CURRENCY_LINE3));
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col5, y1, TaxStatementPDFUtil.getText(properties,
				VALUE_LINE1));
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col5, y2, TaxStatementPDFUtil.getText(properties,
				VALUE_LINE2));
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col5, y3, TaxStatementPDFUtil.getText(properties,
				VALUE_LINE3));
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col6, y1, TaxStatementPDFUtil.getText(properties,
				EX_DATE_LINE1));
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col6, y2, TaxStatementPDFUtil.getText(properties,
				EX_DATE_LINE2));
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col6, y3, TaxStatementPDFUtil.getText(properties,
				EX_DATE_LINE3));
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col7, y1, TaxStatementPDFUtil.getText(properties,
				EXCHANGE_RATE_LINE1));
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col7, y2, TaxStatementPDFUtil.getText(properties,
				EXCHANGE_RATE_LINE2));
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col7, y3, TaxStatementPDFUtil.getText(properties,
				EXCHANGE_RATE_LINE3));
		// Tax value and gross revenue titles are bold; their second lines are format strings
		// filled with period data.
		TaxStatementPDFUtil.showTextRight(stream, fontBold, 8, Color.BLACK, col8, y1, TaxStatementPDFUtil.getText(properties,
				TAX_VALUE_LINE1));
		// TAX_VALUE_LINE2 must contain a placeholder for the period end date, formatted
		// dd.MM.yyyy.
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col8, y2, String.format(TaxStatementPDFUtil.getText(
				properties, TAX_VALUE_LINE2), TaxStatementPDFSchemaData.getPeriodTo(xmlDocument, "dd.MM.yyyy")));
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col8, y3, TaxStatementPDFUtil.getText(properties,
				TAX_VALUE_LINE3));
		TaxStatementPDFUtil.showTextRight(stream, fontBold, 8, Color.BLACK, col9, y1, TaxStatementPDFUtil.getText(properties,
				GROSS_REVENUE_A_LINE1));
		// When the headerYear property is not "true", the year placeholder is filled with an empty
		// string instead of the period end year.
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col9, y2, String.format(TaxStatementPDFUtil.getText(
				properties, GROSS_REVENUE_A_LINE2), System.getProperty("headerYear", "true").equals("true") ? TaxStatementPDFSchemaData.getPeriodTo(xmlDocument, "yyyy") : ""));
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col9, y3, TaxStatementPDFUtil.getText(properties,
				GROSS_REVENUE_A_LINE3));
		// Bold "A" and "B" labels mark the two gross revenue columns on the third header line.
		TaxStatementPDFUtil.showText(stream, fontBold, 10, Color.BLACK, col9X, y3, "A");
		TaxStatementPDFUtil.showTextRight(stream, fontBold, 8, Color.BLACK, col10, y1, TaxStatementPDFUtil.getText(properties,
				GROSS_REVENUE_B_LINE1));
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col10, y2, String.format(TaxStatementPDFUtil.getText(
				properties, GROSS_REVENUE_B_LINE2), System.getProperty("headerYear", "true").equals("true") ? TaxStatementPDFSchemaData.getPeriodTo(xmlDocument, "yyyy") : ""));
		TaxStatementPDFUtil.showText(stream, fontBold, 10, Color.BLACK, col1X, y3, "B");
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col10, y3, TaxStatementPDFUtil.getText(properties,
				GROSS_REVENUE_B_LINE3));
		// Completes four quarter-turns so the page's transform returns to identity before the
		// barcode and row streams are appended.
		stream.transform(matrix);
		stream.transform(matrix);
		stream.transform(matrix);
		stream.close();
	}

	/**
	 * Writes a depot heading with the depot number. When the current page is not empty, a blank
	 * row comes first. Heading rows break at rows - 2, so with the default of 33, reaching row 32
	 * starts a new page and the heading is not left alone at the page foot.
	 */
	protected static Map.Entry<Integer, PDPageContentStream> addDepot(PDDocument document, PDFont font, PDFont fontBold,
			Document xmlDocument, Properties properties, PDPageContentStream stream, Matrix flip, Integer row, Integer depotIndex)
			throws IOException, ParseException, XPathExpressionException {
		String depotNumber = TaxStatementPDFSecurityData.getDepotDepotNumber(xmlDocument, depotIndex);
		if (row > 0) {
			row++;
			if (row > rows - 2) {
				stream = addPage(document, font, fontBold, xmlDocument, properties, stream, flip);
				row = 0;
			}
		}
		// Drawn in bold at the description column; the returned row points below the heading.
		TaxStatementPDFUtil.showText(stream, fontBold, 8, Color.BLACK, col2, rowsTopY - line * row, TaxStatementPDFUtil.getText(
				properties, DEPOT) + " " + depotNumber);
		row++;
		return new AbstractMap.SimpleEntry<>(row, stream);
	}

	/**
	 * Writes a category separator row: a light grey band carrying the HEADER_CRYPTO text. The same
	 * blank-row and rows - 2 break rules as depot headings apply.
	 */
	protected static Map.Entry<Integer, PDPageContentStream> addCategory(PDDocument document, PDFont font, PDFont fontBold,
			Document xmlDocument, Properties properties, PDPageContentStream stream, Matrix flip, Integer row, String category)
			throws IOException, ParseException, XPathExpressionException {
		Color grey2 = new Color(242, 242, 242);
		if (row > 0) {
			row++;
			if (row > rows - 2) {
				stream = addPage(document, font, fontBold, xmlDocument, properties, stream, flip);
				row = 0;
			}
		}
		// The band spans from 8 units above to 4 units below the row baseline, a 12-unit strip
		// around the text.
		TaxStatementPDFUtil.drawRectangle(stream, grey2, leftX, rowsTopY + 8 - row * line, rightX, rowsTopY - 4 - row * line,
				grey2);
		TaxStatementPDFUtil.showText(stream, fontBold, 8, Color.BLACK, col2, rowsTopY - line * row,
				TaxStatementPDFUtil.getText(properties, HEADER));
		row++;
		return new AbstractMap.SimpleEntry<>(row, stream);
	}

	/**
	 * Writes the security row: valor in column 1 and name in the description column, with an
	 * optional second name line and an optional ISIN line below. A blank row precedes it unless it
	 * starts a page, and the break limit for this first row is rows rather than rows - 2.
	 */
	protected static Map.Entry<Integer, PDPageContentStream> addSecurity(PDDocument document, PDFont font, PDFont fontBold,
			Document xmlDocument, Properties properties, PDPageContentStream stream, Matrix flip, Integer row, Integer depotIndex,
			Integer securityIndex) throws IOException, ParseException, XPathExpressionException {
		// This pattern prints the valor without leading zeros or grouping, unlike the padded form
		// used in sort keys.
		DecimalFormat valorFormat = new DecimalFormat("########0");
		// SECURITY
		Double securityValorNumber = TaxStatementPDFSecurityData.getSecurityValorNumber(xmlDocument, depotIndex, securityIndex);
		// The ISIN is used in two ways below, controlled by the vnisin system property: "true"
		// prefixes it to the name, and "strong" gives it a row of its own.
		String securityISIN = TaxStatementPDFSecurityData.getSecurityISIN(xmlDocument, depotIndex, securityIndex);
		String securityName = securityName(xmlDocument, depotIndex, securityIndex);
		if (row > 0) {
			row++;
			// A security row at the default row 34 moves to a new page; continuation lines below
			// use the looser extendedRows limit.
			if (row > rows) {
				stream = addPage(document, font, fontBold, xmlDocument, properties, stream, flip);
				row = 0;
			}
		}
		// With vnisin "true" the name becomes, for example, "CH0000000000 - Name", and this longer
		// text is what gets split below.
		if (securityISIN != null && securityISIN.length() > 0 && System.getProperty("vnisin", "false").equals("true"))
			securityName = securityISIN + " - " + securityName;
		// Only the first two chunks of the name are shown for a security; text beyond 2 * nmax
		// characters is not printed here.
		String line1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(securityName, nmax, 1));
		String line2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(securityName, nmax, 2));
		if (securityValorNumber != null) {
			TaxStatementPDFUtil.showText(stream, fontBold, 8, Color.BLACK, col1, rowsTopY - line * row,
					valorFormat.format(securityValorNumber));
		}
		if (line1 != null && line1.length() > 0) {
			TaxStatementPDFUtil.showText(stream, fontBold, 8, Color.BLACK, col2, rowsTopY - line * row, line1);
		}
		// Each continuation line advances one row and can itself trigger a page break, so a name
		// may be split across pages.
		if (line2 != null && line2.length() > 0) {
			row++;
			if (row > extendedRows) {
				stream = addPage(document, font, fontBold, xmlDocument, properties, stream, flip);
				row = 0;
			}
			TaxStatementPDFUtil.showText(stream, fontBold, 8, Color.BLACK, col2, rowsTopY - line * row, line2);
		}
		// The ISIN row is shown when the security has no valor and vnisin is not "true" (so it was
		// not already in the name), or whenever vnisin is "strong". Because && binds tighter than
		// ||, "strong" shows the ISIN even when a valor exists.
		if (securityISIN != null && securityISIN.length() > 0
				&& (securityValorNumber == null && !System.getProperty("vnisin", "false").equals("true") || System.getProperty(
						"vnisin", "false").equals("strong"))) {
			row++;
			if (row > extendedRows) {
				stream = addPage(document, font, fontBold, xmlDocument, properties, stream, flip);
				row = 0;
			}
			TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col2, rowsTopY - line * row, securityISIN);
		}
		// Leaves row pointing at the line after the last line written for this security.
		row++;
		return new AbstractMap.SimpleEntry<>(row, stream);
	}

	/**
	 * Writes one payment row: payment date, quantity, currency, amount per unit, ex-date, exchange
	 * rate, gross revenue A or B with its sign code, and up to five name lines. addCrypto calls
	 * this in date order and adds the same A/B amounts to its subtotals under identical
	 * conditions, so printed and summed figures agree.
	 */
	protected static Map.Entry<Integer, PDPageContentStream> addPayment(PDDocument document, PDFont font, PDFont fontBold,
			Document xmlDocument, Properties properties, PDPageContentStream stream, Matrix flip, Integer row, Integer depotIndex,
			Integer securityIndex, Integer paymentIndex) throws IOException, ParseException, XPathExpressionException {
		// Decimal places for unit prices on payment and stock rows versus the tax value row; both
		// default to 3 and are read on every call.
		int unitPriceDecimal = Integer.parseInt(System.getProperty("unitPriceDecimal", "3"));
		int taxPriceDecimal = Integer.parseInt(System.getProperty("taxPriceDecimal", "3"));
		DecimalFormat valorFormat = new DecimalFormat("########0");
		DecimalFormat amountFormat = new DecimalFormat("#,###,###,##0.00");
		// String.format("%0nd", 0) yields n zeros, so with 3 decimals the pattern becomes
		// "#,###,###,##0.000".
		DecimalFormat unitPriceFormat = new DecimalFormat("#,###,###,##0." + String.format("%0" + unitPriceDecimal + "d", 0));
		DecimalFormat exchangeRateFormat = new DecimalFormat("#,###,###,##0.000000");
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
		SimpleDateFormat daymonthFormat = new SimpleDateFormat("dd.MM.");
		// PAYMENT
		String securityCountry = TaxStatementPDFSecurityData.getSecurityCountry(xmlDocument, depotIndex, securityIndex);
		Date paymentExDate = TaxStatementPDFSecurityData.getPaymentExDate(xmlDocument, depotIndex, securityIndex, paymentIndex);
		Date paymentPaymentDate = TaxStatementPDFSecurityData.getPaymentPaymentDate(xmlDocument, depotIndex, securityIndex,
				paymentIndex);
		String quotationType = TaxStatementPDFSecurityData.getPaymentQuotationType(xmlDocument, depotIndex, securityIndex,
				paymentIndex);
		Double paymentQuantity = TaxStatementPDFSecurityData.getPaymentQuantity(xmlDocument, depotIndex, securityIndex,
				paymentIndex);
		String paymentCurrency = TaxStatementPDFSecurityData.getPaymentAmountCurrency(xmlDocument, depotIndex, securityIndex,
				paymentIndex);
		Double paymentAmountPerUnit = TaxStatementPDFSecurityData.getPaymentAmountPerUnit(xmlDocument, depotIndex, securityIndex,
				paymentIndex);
		Double paymentAmount = TaxStatementPDFSecurityData.getPaymentAmount(xmlDocument, depotIndex, securityIndex, paymentIndex);
		Double paymentExchangeRate = TaxStatementPDFSecurityData.getPaymentExchangeRate(xmlDocument, depotIndex, securityIndex,
				paymentIndex);
		Double paymentGrossRevenueA = TaxStatementPDFSecurityData.getPaymentGrossRevenueA(xmlDocument, depotIndex, securityIndex,
				paymentIndex);
		Double paymentGrossRevenueB = TaxStatementPDFSecurityData.getPaymentGrossRevenueB(xmlDocument, depotIndex, securityIndex,
				paymentIndex);
		String paymentGrossRevenueCode = TaxStatementPDFSecurityData.getPaymentSign(xmlDocument, depotIndex, securityIndex,
				paymentIndex);
		String paymentName = TaxStatementPDFSecurityData.getPaymentName(xmlDocument, depotIndex, securityIndex, paymentIndex);
		String line1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(paymentName, nmax, 1));
		String line2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(paymentName, nmax, 2));
		String line3 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(paymentName, nmax, 3));
		String line4 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(paymentName, nmax, 4));
		String line5 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(paymentName, nmax, 5));
		// No blank row precedes a payment; it only moves to a new page once row has gone past
		// extendedRows.
		if (row > extendedRows) {
			stream = addPage(document, font, fontBold, xmlDocument, properties, stream, flip);
			row = 0;
		}
		// The payment date is always printed in full; the ex-date column below shows only day and
		// month.
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col1, rowsTopY - line * row, dateFormat
				.format(paymentPaymentDate));
		// A missing quantity is printed as 0.00.
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col3, rowsTopY - line * row, amountFormat.format(TaxStatementPDFUtil.nvl(paymentQuantity, 0d)));
		if (paymentCurrency != null && paymentCurrency.length() > 0) {
			TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col4, rowsTopY - line * row, paymentCurrency);
		}
		if (paymentAmountPerUnit != null) {
			// Aligns decimal points with the tax value row. If unit prices have fewer decimals,
			// the text is moved left by the width of the missing zeros. Example: 2 versus 4
			// decimals moves "12.50" left by the width of "00", so its point lines up under
			// "12.5000".
			float offset = unitPriceDecimal < taxPriceDecimal ? TaxStatementPDFUtil.width(font, 8, String.format("%0"
					+ (taxPriceDecimal - unitPriceDecimal) + "d", 0)) : 0f;
			TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col5 - offset, rowsTopY - line * row,
					unitPriceFormat.format(paymentAmountPerUnit));
			// A PERCENT quotation puts a "%" just right of the right-aligned price, moved by the
			// same offset.
			if (quotationType != null && quotationType.equals("PERCENT")) {
				TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col5 + 1 - offset, rowsTopY - line * row, "%");
			}
		}
		if (paymentExDate != null) {
			TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col6, rowsTopY - line * row, daymonthFormat
					.format(paymentExDate));
		}
		// The exchange rate is printed only for non-CHF amounts, with six decimals.
		if (paymentExchangeRate != null && paymentCurrency != null && !paymentCurrency.equals("CHF")) {
			TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col7, rowsTopY - line * row, exchangeRateFormat.format(paymentExchangeRate));
		}
		// A is shown when positive, or for a CH security whose B is missing or zero; && binds
		// tighter than ||. Example: CH with A = 0 and B = 0 shows A as 0.00 and no B; a foreign
		// security with A = 0 and B = 0 shows only B.
		if (paymentGrossRevenueA != null
				&& (paymentGrossRevenueA > 0d || (paymentGrossRevenueB == null || paymentGrossRevenueB == 0d)
						&& securityCountry.equals("CH"))) {
			TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col9, rowsTopY - line * row, amountFormat.format(paymentGrossRevenueA));
			// The sign code sits 2 units right of the amount's right edge.
			if (paymentGrossRevenueCode != null && paymentGrossRevenueCode.length() > 0) {
				TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col9 + 2, rowsTopY - line * row, paymentGrossRevenueCode);
			}
		}
		// B is shown when positive, for any non-CH security, or when A is absent.
		if (paymentGrossRevenueB != null
				&& (paymentGrossRevenueB > 0d || !securityCountry.equals("CH") || paymentGrossRevenueA == null)) {
			TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col10, rowsTopY - line * row,
					amountFormat.format(paymentGrossRevenueB));
			if (paymentGrossRevenueCode != null && paymentGrossRevenueCode.length() > 0) {
				TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col10 + 2, rowsTopY - line * row,
						paymentGrossRevenueCode);
			}
		}
		// The first name line shares the payment's row; each further chunk takes its own row and
		// may break the page.
		if (line1 != null && line1.length() > 0) {
			TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col2, rowsTopY - line * row, line1);
		}
		if (line2 != null && line2.length() > 0) {
			row++;
			if (row > extendedRows) {
				stream = addPage(document, font, fontBold, xmlDocument, properties, stream, flip);
				row = 0;
			}
			TaxStatementPDFUtil.showText(stream, fontBold, 8, Color.BLACK, col2, rowsTopY - line * row, line2);
		}
		if (line3 != null && line3.length() > 0) {
			row++;
			if (row > extendedRows) {
				stream = addPage(document, font, fontBold, xmlDocument, properties, stream, flip);
				row = 0;
			}
			TaxStatementPDFUtil.showText(stream, fontBold, 8, Color.BLACK, col2, rowsTopY - line * row, line3);
		}
		if (line4 != null && line4.length() > 0) {
			row++;
			if (row > extendedRows) {
				stream = addPage(document, font, fontBold, xmlDocument, properties, stream, flip);
				row = 0;
			}
			TaxStatementPDFUtil.showText(stream, fontBold, 8, Color.BLACK, col2, rowsTopY - line * row, line4);
		}
		if (line5 != null && line5.length() > 0) {
			row++;
			if (row > extendedRows) {
				stream = addPage(document, font, fontBold, xmlDocument, properties, stream, flip);
				row = 0;
			}
			TaxStatementPDFUtil.showText(stream, fontBold, 8, Color.BLACK, col2, rowsTopY - line * row, line5);
		}
		// Moves past the last name line so the next row starts below this payment.
		row++;
		return new AbstractMap.SimpleEntry<>(row, stream);
	}

	/**
	 * Writes one stock row: reference date, signed quantity, currency, unit price and exchange
	 * rate, with a description from the data or a generated purchase, disposition or balance
	 * label. Only the stock's name and numbers are printed here; tax value and gross revenue
	 * appear on the row from addTaxValue.
	 */
	protected static Map.Entry<Integer, PDPageContentStream> addStock(PDDocument document, PDFont font, PDFont fontBold,
			Document xmlDocument, Properties properties, PDPageContentStream stream, Matrix flip, Integer row, Integer depotIndex,
			Integer securityIndex, Integer stockIndex) throws IOException, ParseException, XPathExpressionException {
		String period = TaxStatementPDFSchemaData.getPeriodTo(xmlDocument, "yyyy");
		// 1 January of the period end year, for example 20230101 for a period ending in 2023; it
		// separates the opening balance from movements during the year.
		Date periode1stDate = new SimpleDateFormat("yyyyMMdd").parse(period + "0101");
		int unitPriceDecimal = Integer.parseInt(System.getProperty("unitPriceDecimal", "3"));
		int taxPriceDecimal = Integer.parseInt(System.getProperty("taxPriceDecimal", "3"));
		DecimalFormat amountFormat = new DecimalFormat("#,###,###,##0.00");
		DecimalFormat unitPriceFormat = new DecimalFormat("#,###,###,##0." + String.format("%0" + unitPriceDecimal + "d", 0));
		DecimalFormat exchangeRateFormat = new DecimalFormat("#,###,###,##0.000000");
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
		// STOCK
		Date stockReferenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(xmlDocument, depotIndex, securityIndex,
				stockIndex);
		String quotationType = TaxStatementPDFSecurityData.getStockQuotationType(xmlDocument, depotIndex, securityIndex,
				stockIndex);
		Double stockQuantity = TaxStatementPDFSecurityData.getStockQuantity(xmlDocument, depotIndex, securityIndex, stockIndex);
		String stockCurrency = TaxStatementPDFSecurityData.getStockBalanceCurrency(xmlDocument, depotIndex, securityIndex,
				stockIndex);
		Double stockUnitPrice = TaxStatementPDFSecurityData.getStockUnitPrice(xmlDocument, depotIndex, securityIndex, stockIndex);
		Double stockBalanceValue = TaxStatementPDFSecurityData.getStockBalance(xmlDocument, depotIndex, securityIndex,
				stockIndex);
		Double stockExchangeRate = TaxStatementPDFSecurityData.getStockExchangeRate(xmlDocument, depotIndex, securityIndex,
				stockIndex);
		Double stockTaxValue = TaxStatementPDFSecurityData.getStockValue(xmlDocument, depotIndex, securityIndex, stockIndex);
		Boolean stockMutation = TaxStatementPDFSecurityData.getStockMutation(xmlDocument, depotIndex, securityIndex, stockIndex);
		String stockName = TaxStatementPDFSecurityData.getStockName(xmlDocument, depotIndex, securityIndex, stockIndex);
		if (row > extendedRows) {
			stream = addPage(document, font, fontBold, xmlDocument, properties, stream, flip);
			row = 0;
		}
		// A stock dated exactly 1 January is always labelled by the rules below, whatever name it
		// carries.
		if (stockName != null && stockName.length() > 0 && stockReferenceDate.equals(periode1stDate)) stockName = null;
		// The generated label applies when the name is null, or when it is empty and the mutation
		// flag is false. A negative quantity after 1 January becomes a disposition and a positive
		// one a purchase; anything on or before that day, or a zero quantity, becomes a balance.
		if (stockName == null || stockName.length() == 0 && (stockMutation != null && !stockMutation)) {
			if (TaxStatementPDFUtil.nvl(stockQuantity, 0d) < 0.0d)
				stockName = TaxStatementPDFUtil.getText(properties, stockReferenceDate.after(periode1stDate) ? DISPOSITION
						: BALANCE);
			else if (TaxStatementPDFUtil.nvl(stockQuantity, 0d) > 0.0d)
				stockName = TaxStatementPDFUtil.getText(properties, stockReferenceDate.after(periode1stDate) ? PURCHASE
						: BALANCE);
			else
				stockName = TaxStatementPDFUtil.getText(properties, BALANCE);
		}
		String line1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(stockName, nmax, 1));
		String line2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(stockName, nmax, 2));
		String line3 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(stockName, nmax, 3));
		String line4 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(stockName, nmax, 4));
		String line5 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(stockName, nmax, 5));
		// Dates before 1 January are shown as 1 January, so carried-in holdings appear as the
		// opening balance of the period.
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col1, rowsTopY - line * row, dateFormat
				.format(stockReferenceDate.before(periode1stDate) ? periode1stDate : stockReferenceDate));
		// Negative quantities always carry "- ". "+ " marks only positive mutations dated on or
		// after 1 January; other rows show the bare amount.
		if (TaxStatementPDFUtil.nvl(stockQuantity, 0d) < 0.0d) {
			TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col3, rowsTopY - line * row, "- "
					+ amountFormat.format(TaxStatementPDFUtil.abs((TaxStatementPDFUtil.nvl(stockQuantity, 0d)))));
		} else if (TaxStatementPDFUtil.nvl(stockQuantity, 0d) > 0d && stockMutation != null && stockMutation
				&& !stockReferenceDate.before(periode1stDate)) {
			TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col3, rowsTopY - line * row, "+ " + amountFormat.format((TaxStatementPDFUtil.nvl(stockQuantity, 0d))));
		} else {
			TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col3, rowsTopY - line * row,
					amountFormat.format((TaxStatementPDFUtil.nvl(stockQuantity, 0d))));
		}
		if (stockCurrency != null && stockCurrency.length() > 0) {
			TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col4, rowsTopY - line * row, stockCurrency);
		}
		if (stockUnitPrice != null) {
			// Same decimal-point alignment against the tax value row as in addPayment.
			float offset = unitPriceDecimal < taxPriceDecimal ? TaxStatementPDFUtil.width(font, 8, String.format("%0"
					+ (taxPriceDecimal - unitPriceDecimal) + "d", 0)) : 0f;
			TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col5 - offset, rowsTopY - line * row,
					unitPriceFormat.format(stockUnitPrice));
			if (quotationType != null && quotationType.equals("PERCENT")) {
				TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col5 + 1 - offset, rowsTopY - line * row, "%");
			}
		}
		// The exchange rate is shown only when the stock currency is known and is not CHF.
		if (stockExchangeRate != null && stockCurrency != null && !stockCurrency.equals("CHF")) {
			TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col7, rowsTopY - line * row, exchangeRateFormat.format(stockExchangeRate));
		}
		if (line1 != null && line1.length() > 0) {
			TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col2, rowsTopY - line * row, line1);
		}
		if (line2 != null && line2.length() > 0) {
			row++;
			if (row > extendedRows) {
				stream = addPage(document, font, fontBold, xmlDocument, properties, stream, flip);
				row = 0;
			}
			TaxStatementPDFUtil.showText(stream, fontBold, 8, Color.BLACK, col2, rowsTopY - line * row, line2);
		}
		if (line3 != null && line3.length() > 0) {
			row++;
			if (row > extendedRows) {
				stream = addPage(document, font, fontBold, xmlDocument, properties, stream, flip);
				row = 0;
			}
			TaxStatementPDFUtil.showText(stream, fontBold, 8, Color.BLACK, col2, rowsTopY - line * row, line3);
		}
		if (line4 != null && line4.length() > 0) {
			row++;
			if (row > extendedRows) {
				stream = addPage(document, font, fontBold, xmlDocument, properties, stream, flip);
				row = 0;
			}
			TaxStatementPDFUtil.showText(stream, fontBold, 8, Color.BLACK, col2, rowsTopY - line * row, line4);
		}
		if (line5 != null && line5.length() > 0) {
			row++;
			if (row > extendedRows) {
				stream = addPage(document, font, fontBold, xmlDocument, properties, stream, flip);
				row = 0;
			}
			TaxStatementPDFUtil.showText(stream, fontBold, 8, Color.BLACK, col2, rowsTopY - line * row, line5);
		}
		row++;
		return new AbstractMap.SimpleEntry<>(row, stream);
	}

	/**
	 * Writes the shaded closing row of a security: period end date, STOCK label, quantity,
	 * currency, unit price, exchange rate and tax value. It also prints the A and B sums that
	 * addCrypto collected from this security's payments. Null figures leave their cells empty.
	 */
	protected static Map.Entry<Integer, PDPageContentStream> addTaxValue(PDDocument document, PDFont font, PDFont fontBold,
			Document xmlDocument, Properties properties, PDPageContentStream stream, Matrix flip, Integer row, Integer depotIndex,
			Integer securityIndex, Double taxValue, Double taxValueGrossA, Double taxValueGrossB) throws IOException,
			ParseException, XPathExpressionException {
		Color grey2 = new Color(242, 242, 242);
		int unitPriceDecimal = Integer.parseInt(System.getProperty("unitPriceDecimal", "3"));
		int taxPriceDecimal = Integer.parseInt(System.getProperty("taxPriceDecimal", "3"));
		DecimalFormat amountFormat = new DecimalFormat("#,###,###,##0.00");
		// This row formats its unit price with taxPriceDecimal places, the counterpart of the
		// unitPriceDecimal used on payment and stock rows.
		DecimalFormat unitPriceFormat = new DecimalFormat("#,###,###,##0." + String.format("%0" + taxPriceDecimal + "d", 0));
		DecimalFormat exchangeRateFormat = new DecimalFormat("#,###,###,##0.000000");
		String securityCurrency = TaxStatementPDFSecurityData.getSecurityCurrency(xmlDocument, depotIndex, securityIndex);
		// VALUE
		String quotationType = TaxStatementPDFSecurityData.getTaxValueQuotationType(xmlDocument, depotIndex, securityIndex);
		Double valueQuantity = TaxStatementPDFSecurityData.getTaxValueQuantity(xmlDocument, depotIndex, securityIndex);
		String valueCurrency = TaxStatementPDFSecurityData.getTaxValueBalanceCurrency(xmlDocument, depotIndex, securityIndex);
		Double valueValue = TaxStatementPDFSecurityData.getTaxValueBalance(xmlDocument, depotIndex, securityIndex);
		Double valueUnitPrice = TaxStatementPDFSecurityData.getTaxValueUnitPrice(xmlDocument, depotIndex, securityIndex);
		Double valueExchangeRate = TaxStatementPDFSecurityData.getTaxValueExchangeRate(xmlDocument, depotIndex, securityIndex);
		if (row > extendedRows) {
			stream = addPage(document, font, fontBold, xmlDocument, properties, stream, flip);
			row = 0;
		}
		TaxStatementPDFUtil.drawRectangle(stream, grey2, leftX, rowsTopY + 8 - row * line, rightX, rowsTopY - 4 - row * line,
				grey2);
		TaxStatementPDFUtil.showText(stream, fontBold, 8, Color.BLACK, col1, rowsTopY - line * row, TaxStatementPDFSchemaData
				.getPeriodTo(xmlDocument, "dd.MM.yyyy"));
		TaxStatementPDFUtil.showText(stream, fontBold, 8, Color.BLACK, col2, rowsTopY - line * row, TaxStatementPDFUtil.getText(
				properties, STOCK));
		TaxStatementPDFUtil.showTextRight(stream, fontBold, 8, Color.BLACK, col3, rowsTopY - line * row, amountFormat.format(TaxStatementPDFUtil.nvl(valueQuantity, 0d)));
		// Falls back to the security's currency when the tax value carries none. The exchange rate
		// below still requires the tax value's own currency.
		if (valueCurrency != null && valueCurrency.length() > 0) {
			TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col4, rowsTopY - line * row, valueCurrency);
		} else if (securityCurrency != null && securityCurrency.length() > 0) {
			TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col4, rowsTopY - line * row, securityCurrency);
		}
		if (valueUnitPrice != null) {
			// The offset works the other way round from payment and stock rows: this row moves
			// left only when it has fewer decimals. The row with more decimals thus ends at col5
			// and the points align.
			float offset = taxPriceDecimal < unitPriceDecimal ? TaxStatementPDFUtil.width(font, 8, String.format("%0"
					+ (unitPriceDecimal - taxPriceDecimal) + "d", 0)) : 0f;
			TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col5 - offset, rowsTopY - line * row,
					unitPriceFormat.format(valueUnitPrice));
			if (quotationType != null && quotationType.equals("PERCENT")) {
				TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col5 + 1 - offset, rowsTopY - line * row, "%");
			}
		}
		if (valueExchangeRate != null && valueCurrency != null && !valueCurrency.equals("CHF")) {
			TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col7, rowsTopY - line * row, exchangeRateFormat.format(valueExchangeRate));
		}
		// Tax value and gross sums are bold and right-aligned under their header columns.
		if (taxValue != null) {
			TaxStatementPDFUtil.showTextRight(stream, fontBold, 8, Color.BLACK, col8, rowsTopY - line * row, amountFormat.format(taxValue));
		}
		if (taxValueGrossA != null) {
			TaxStatementPDFUtil.showTextRight(stream, fontBold, 8, Color.BLACK, col9, rowsTopY - line * row, amountFormat.format(taxValueGrossA));
		}
		if (taxValueGrossB != null) {
			TaxStatementPDFUtil.showTextRight(stream, fontBold, 8, Color.BLACK, col10, rowsTopY - line * row, amountFormat.format(taxValueGrossB));
		}
		row++;
		return new AbstractMap.SimpleEntry<>(row, stream);
	}

	/**
	 * Writes the grey total row for the whole crypto section. total, totalGrossA and totalGrossB
	 * must be non-null, and addCrypto starts them at zero to ensure this.
	 */
	protected static Map.Entry<Integer, PDPageContentStream> addTotal(PDDocument document, PDFont font, PDFont fontBold,
			Document xmlDocument, Properties properties, PDPageContentStream stream, Matrix flip, Integer row, Double total,
			Double totalGrossA, Double totalGrossB) throws IOException, ParseException, XPathExpressionException {
		Color grey1 = new Color(211, 211, 211);
		DecimalFormat amountFormat = new DecimalFormat("#,###,###,##0.00");
		// Skips a blank row unless the page is empty, breaking at extendedRows like detail rows.
		if (row > 0) {
			row++;
			if (row > extendedRows) {
				stream = addPage(document, font, fontBold, xmlDocument, properties, stream, flip);
				row = 0;
			}
		}
		TaxStatementPDFUtil.drawRectangle(stream, grey1, leftX, rowsTopY + 8 - row * line, rightX, rowsTopY - 4 - row * line,
				grey1);
		TaxStatementPDFUtil.showText(stream, fontBold, 8, Color.BLACK, col2, rowsTopY - line * row, TaxStatementPDFUtil.getText(
				properties, TOTAL_CRYPTO));
		// All three totals are printed even when zero, as 0.00.
		TaxStatementPDFUtil.showTextRight(stream, fontBold, 8, Color.BLACK, col8, rowsTopY - line * row, amountFormat.format(total));
		TaxStatementPDFUtil.showTextRight(stream, fontBold, 8, Color.BLACK, col9, rowsTopY - line * row, amountFormat.format(totalGrossA));
		TaxStatementPDFUtil.showTextRight(stream, fontBold, 8, Color.BLACK, col10, rowsTopY - line * row, amountFormat.format(totalGrossB));
		row++;
		return new AbstractMap.SimpleEntry<>(row, stream);
	}
	
	/**
	 * Entry point: emits the crypto section only when formula.isCrypto accepts the document and it
	 * has at least one security. The section ends with the total row; the final stream is returned
	 * to an unrotated transform and then closed.
	 */
	public static void addCrypto(PDDocument document, PDFont font, PDFont fontBold, Document xmlDocument,
			Properties properties, TaxStatementPDFFormula formula) throws IOException, ParseException,
			XPathExpressionException {
		String period = TaxStatementPDFSchemaData.getPeriodTo(xmlDocument, "yyyy");
		// 1 January of the period end year, compared with payment and stock dates to tell
		// in-period events from carried-in ones.
		Date periode1stDate = new SimpleDateFormat("yyyyMMdd").parse(period + "0101");
		// CRYPTO
		if (formula.isCrypto(xmlDocument) && TaxStatementPDFSecurityData.getSecurityCount(xmlDocument) > 0) {
			// The first page and its stream are opened here; every add* call below may swap the
			// stream, so the local variable is always reassigned from the result.
			PDPage page = addPage(document, font, fontBold, xmlDocument, properties);
			PDPageContentStream stream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND,
					true);
			// Same quarter-turn as in addHeader, applied once so that row coordinates are in
			// landscape terms.
			Matrix flip = new Matrix(0f, 1f, -1f, 0f, page.getMediaBox().getWidth(), 0f);
			int row = 0;
			stream.transform(flip);
			Double total = 0D;
			Double totalGrossA = 0D;
			Double totalGrossB = 0D;
			// DEPOT
			int depots = TaxStatementPDFSecurityData.getDepotCount(xmlDocument);
			// Depot, security, payment and stock indices are 1-based in every loop.
			for (int depotIndex = 1; depotIndex <= depots; depotIndex++) {
				if (formula.isCrypto(xmlDocument, depotIndex)) {
					Map.Entry<Integer, PDPageContentStream> result = addDepot(document, font, fontBold, xmlDocument,
							properties, stream, flip, row, depotIndex);
					row = result.getKey();
					stream = result.getValue();
					// Sort keys from hash. Their four-digit index suffix makes each one unique
					// within the depot, so every crypto security appears once.
					List<String> securityIndexList = new ArrayList<String>();
					// hashing
					int securities = TaxStatementPDFSecurityData.getSecurityCount(xmlDocument, depotIndex);
					for (int securityIndex = 1; securityIndex <= securities; securityIndex++) {
						if (formula.isCrypto(xmlDocument, depotIndex, securityIndex)) {
							String sortKey = hash(xmlDocument, depotIndex, securityIndex);
							if (securityIndexList != null && !securityIndexList.contains(sortKey))
								securityIndexList.add(sortKey);
						}
					}
					// Lexical sort of the keys, by valor then name with category headings off, or
					// by category digit and name first when they are on.
					Collections.sort(securityIndexList);
					// SECURITY
					String previousCategory = null;
					String previousCurrency = null;
					for (String sortKey : securityIndexList) {
						// Takes the security index back from the last four characters of the key,
						// matching the %04d suffix written by hash.
						int securityIndex = Integer.parseInt(sortKey.substring(sortKey.length() - 4));
						if (formula.isCrypto(xmlDocument, depotIndex, securityIndex)) {
							// A category heading is written only when the category property is
							// "true". It appears for the first security of each depot and whenever
							// a non-null category differs from the previous one; a null category
							// never opens a new heading.
							String category = TaxStatementPDFSecurityData.getSecurityCategory(xmlDocument, depotIndex,
									securityIndex);
							// CATEGORY
							if ((previousCategory == null
									|| category != null && !category.equals(previousCategory))
									&& System.getProperty("category", "false").equals("true")) {
								result = addCategory(document, font, fontBold, xmlDocument,
										properties, stream, flip, row, category);
								row = result.getKey();
								stream = result.getValue();
								previousCategory = category;
							}
							// Needed for the same A/B rule that addPayment uses to decide what to
							// print, so the sums match the printed cells.
							String securityCountry = TaxStatementPDFSecurityData.getSecurityCountry(xmlDocument, depotIndex, securityIndex);
							int payments = TaxStatementPDFSecurityData.getPaymentCount(xmlDocument, depotIndex, securityIndex);
							int stocks = TaxStatementPDFSecurityData.getStockCount(xmlDocument, depotIndex, securityIndex);
							// SECURITY
							result = addSecurity(document, font, fontBold, xmlDocument,
									properties, stream, flip, row, depotIndex, securityIndex);
							row = result.getKey();
							stream = result.getValue();
							// ESTABLISH STOCK and PAYMENT DATES
							Double taxValueGrossA = null;
							// Remain null when no payment contributes, so addTaxValue leaves those
							// cells empty and the totals are not touched.
							Double taxValueGrossB = null;
							List<Date> dates = new ArrayList<Date>();
							for (int paymentIndex = 1; paymentIndex <= payments; paymentIndex++) {
								Date paymentExDate = TaxStatementPDFSecurityData.getPaymentExDate(xmlDocument, depotIndex,
										securityIndex, paymentIndex);
								Date paymentPaymentDate = TaxStatementPDFSecurityData.getPaymentPaymentDate(xmlDocument, depotIndex,
										securityIndex, paymentIndex);
								// Each payment is placed under one date: its ex-date if that falls
								// on or after 1 January, otherwise its payment date. A payment
								// with neither an in-period ex-date nor a payment date gets no
								// entry and is never printed.
								if (paymentExDate != null && !dates.contains(paymentExDate)
										&& !(paymentExDate.before(periode1stDate))) {
									dates.add(paymentExDate);
								} else if (paymentPaymentDate != null && !dates.contains(paymentPaymentDate)
										&& (paymentExDate == null || paymentExDate.before(periode1stDate))) {
									dates.add(paymentPaymentDate);
								}
							}
							for (int stockIndex = 1; stockIndex <= stocks; stockIndex++) {
								Date stockReferenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(xmlDocument, depotIndex,
										securityIndex, stockIndex);
								// Every stock reference date is added too; duplicates are skipped
								// by Date.equals, so equal timestamps merge into one date.
								if (stockReferenceDate != null && !dates.contains(stockReferenceDate)) {
									dates.add(stockReferenceDate);
								}
							}
							// Ascending order drives the output. On each date, a 1 January opening
							// stock comes first, then that day's payments, then any other stock
							// rows.
							Collections.sort(dates);
							// ITERATE THROUGH DATES
							for (Date date : dates) {
								// STOCK
								for (int stockIndex = 1; stockIndex <= stocks; stockIndex++) {
									Date stockReferenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(xmlDocument, depotIndex,
											securityIndex, stockIndex);
									// Only stocks dated exactly 1 January are written in this
									// first pass. Those dated earlier are added to dates but are
									// never printed by either stock pass.
									if (stockReferenceDate != null && date.equals(stockReferenceDate)
											&& date.equals(periode1stDate)) {
										result = addStock(document, font, fontBold, xmlDocument,
												properties, stream, flip, row, depotIndex, securityIndex, stockIndex);
										row = result.getKey();
										stream = result.getValue();
									}
								}
								// PAYMENT
								for (int paymentIndex = 1; paymentIndex <= payments; paymentIndex++) {
									Date paymentExDate = TaxStatementPDFSecurityData.getPaymentExDate(xmlDocument, depotIndex,
											securityIndex, paymentIndex);
									Date paymentPaymentDate = TaxStatementPDFSecurityData.getPaymentPaymentDate(xmlDocument, depotIndex,
											securityIndex, paymentIndex);
									Double paymentGrossRevenueA = TaxStatementPDFSecurityData.getPaymentGrossRevenueA(xmlDocument,
											depotIndex, securityIndex, paymentIndex);
									Double paymentGrossRevenueB = TaxStatementPDFSecurityData.getPaymentGrossRevenueB(xmlDocument,
											depotIndex, securityIndex, paymentIndex);
									// The same choice of date as when the list was built, so each
									// payment is written at most once, under the date it was
									// listed with.
									if (paymentExDate != null && date.equals(paymentExDate)
											&& !(paymentExDate.before(periode1stDate))
											|| (paymentPaymentDate != null)
													&& (date.equals(paymentPaymentDate))
													&& (paymentExDate == null || paymentExDate.before(periode1stDate))) {
										result = addPayment(document, font, fontBold, xmlDocument,
												properties, stream, flip, row, depotIndex, securityIndex, paymentIndex);
										row = result.getKey();
										stream = result.getValue();
										// The A and B accumulation copies the display conditions
										// of addPayment. Example: a CH payment with A = 0 and B =
										// 0 adds 0 to A and nothing to B.
										if (paymentGrossRevenueA != null
												&& (paymentGrossRevenueA > 0d || (paymentGrossRevenueB == null || paymentGrossRevenueB == 0d)
														&& securityCountry.equals("CH"))) {
											if (taxValueGrossA != null) {
												taxValueGrossA += paymentGrossRevenueA;
											} else {
												taxValueGrossA = paymentGrossRevenueA;
											}
										}
										if (paymentGrossRevenueB != null
												&& (paymentGrossRevenueB > 0d || (!securityCountry.equals("CH") || paymentGrossRevenueA == null))) {
											if (taxValueGrossB != null) {
												taxValueGrossB += paymentGrossRevenueB;
											} else {
												taxValueGrossB = paymentGrossRevenueB;
											}
										}
									}
								}
								// STOCK
								for (int stockIndex = 1; stockIndex <= stocks; stockIndex++) {
									Date stockReferenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(xmlDocument, depotIndex,
											securityIndex, stockIndex);
									// Second stock pass: movements on this date other than 1
									// January are written after the payments of the same day.
									if (stockReferenceDate != null && date.equals(stockReferenceDate)
											&& !date.equals(periode1stDate)) {
										result = addStock(document, font, fontBold, xmlDocument,
												properties, stream, flip, row, depotIndex, securityIndex, stockIndex);
										row = result.getKey();
										stream = result.getValue();
									}
								}
							}
							// VALUE
							Double taxValue = TaxStatementPDFSecurityData.getTaxValueValue(xmlDocument, depotIndex, securityIndex);
							// The security's rows are closed by its tax value row, which also
							// shows the A/B sums collected above.
							result = addTaxValue(document, font, fontBold, xmlDocument,
									properties, stream, flip, row, depotIndex, securityIndex, taxValue, taxValueGrossA,
									taxValueGrossB);
							row = result.getKey();
							stream = result.getValue();
							// Only non-null figures are added, so securities without a tax value
							// or revenue leave the running totals unchanged.
							if (taxValue != null) {
								total += taxValue;
							}
							if (taxValueGrossA != null) {
								totalGrossA += taxValueGrossA;
							}
							if (taxValueGrossB != null) {
								totalGrossB += taxValueGrossB;
							}
						}
					}
				}
			}
			// The total row follows every depot, even when no depot passed the isCrypto filter, in
			// which case it shows 0.00 on the first page.
			Map.Entry<Integer, PDPageContentStream> result = addTotal(document, font, fontBold, xmlDocument,
					properties, stream, flip, row, total, totalGrossA, totalGrossB);
			row = result.getKey();
			stream = result.getValue();
			// Completes four quarter-turns before closing, returning the last page's transform to
			// identity as addPage does at each break.
			stream.transform(flip);
			stream.transform(flip);
			stream.transform(flip);
			stream.close();
		}
	}
}
