/*
 * Renders the part of a securities tax statement that lists the securities accepted by
 * TaxStatementPDFFormula.isOther, using PDFBox on A4 pages turned to landscape. addOther is the
 * entry point. It walks the depots and sorts each depot's qualifying securities by a string key
 * built in hash. For each security it prints a title, its stock rows in date order and a shaded
 * tax-value row, and it ends the section with one grand total. Every row writer takes the current
 * row index and content stream and returns the updated pair, because any of them may close the
 * stream, start a new page through addPage and restart at row 0. Row r is drawn at baseline
 * firstRowY - r * line in a coordinate system turned by a quarter-turn matrix, and that turn is
 * undone before each stream is closed.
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
 * Has only static members. The layout positions below are computed once at class initialization
 * from system properties, so changing offsetX, offsetY or rows afterwards does not move anything.
 */
public class TaxStatementPDFOther {

    /**
     * Keys looked up through TaxStatementPDFUtil.getText for the printed labels. addPage chooses
     * between the two header keys with the extended system property.
     */
    private static final String HEADER = "HEADER_OTHER";
    private static final String HEADER_EXTENDED = "HEADER_OTHER_EXTENDED";
    private static final String TOTAL_OTHER = "TOTAL_OTHER";
    /**
     * Prefix joined with the security's category string to form the heading key; for example,
     * SHARE gives CATEGORY_SHARE.
     */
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
     * Vertical positions in the turned coordinate system, shifted together by the offsetY system
     * property. A non-numeric value makes Integer.parseInt throw during class initialization.
     */
    private static final int headerY = 445 + Integer.parseInt(System.getProperty("offsetY", "0"));
    /**
     * Baseline of row 0. Row r sits at firstRowY - r * line, so with defaults row 33 is at 70 and
     * row 35 is at 50.
     */
    private static final int firstRowY = 400 + Integer.parseInt(System.getProperty("offsetY", "0"));
    /**
     * Left and right edges of the shaded bands, both shifted by the offsetX system property.
     */
    private static final int leftX = 70 + Integer.parseInt(System.getProperty("offsetX", "0"));
    private static final int rightX = 805 + Integer.parseInt(System.getProperty("offsetX", "0"));
    /**
     * Column anchors measured from the left edge. col1, col2 and col4 are left starts for text,
     * while col3, col5 and col7 are right edges for right-aligned numbers.
     */
    private static final int col1 = leftX + 1;
    private static final int col2 = leftX + 60;
    private static final int col3 = leftX + 375;
    private static final int col4 = leftX + 380;
    private static final int col5 = leftX + 460;
    private static final int col6 = leftX + 470;
    private static final int col7 = leftX + 535;
    /**
     * Anchored on the right edge; col8 is the right edge of the tax value figures and of the
     * total.
     */
    private static final int col8 = rightX - 141;
    private static final int col9 = rightX - 71;
    private static final int col9X = col9 - 50;
    private static final int col10 = rightX - 1;
    private static final int col1X = col10 - 50;
    /**
     * Row height in points, used for every row advance and for the spacing of the three header
     * label lines.
     */
    private static final int line = 10;
    /**
     * Page-break limit for depot and category headings (checked against rows - 2) and for security
     * titles (checked against rows). It comes from the rows system property, default 33.
     */
    private static final int rows = Integer.parseInt(System.getProperty("rows", "33"));
    /**
     * Higher limit for continuation lines, stock rows, tax value rows and the total, letting them
     * run two rows further down. It reads the same rows property, so it is always rows + 2.
     */
    private static final int rowsWithOverflow = Integer.parseInt(System.getProperty("rows", "33")) + 2;
    /**
     * Width handed to TaxStatementPDFUtil.split when breaking security and stock names into lines.
     */
    private static final int nmax = 60;

    // Sort key for a security; always ends with the 4-digit security number
    private static String hash(Document document, int depotNumber, int securityNumber) throws IOException, ParseException, XPathExpressionException {
        // With the category property off, the key is the valor number zero-padded to nine digits,
        // then the name, then the security number. For valor 1234567, name ABC and security 3 the
        // key is 001234567ABC0003. A missing valor gives nine zeros, so such securities sort ahead
        // of any positive valor.
        String hash = "";
        Double securityValorNumber = TaxStatementPDFSecurityData.getSecurityValorNumber(document, depotNumber, securityNumber);
        String securityCategory = TaxStatementPDFSecurityData.getSecurityCategory(document, depotNumber, securityNumber);
        String securityName = securityName(document, depotNumber, securityNumber);
        // With category=true, one digit per known category is put in front (SHARE 1 up to OTHER
        // 9), followed by the name, so ordering runs by category and then by name. For the example
        // above as a SHARE the key becomes 1ABC001234567ABC0003. A category outside the nine adds
        // no digit, so its key starts directly with the name.
        if (securityCategory != null && System.getProperty("category", "false").equals("true")) {
            if (securityCategory.equals("SHARE")) hash = hash + "1";
            if (securityCategory.equals("FUND")) hash = hash + "2";
            if (securityCategory.equals("DEVT")) hash = hash + "3";
            if (securityCategory.equals("BOND")) hash = hash + "4";
            if (securityCategory.equals("COINBULL")) hash = hash + "5";
            if (securityCategory.equals("CURRNOTE")) hash = hash + "6";
            if (securityCategory.equals("LIBOSWAP")) hash = hash + "7";
            if (securityCategory.equals("OPTION")) hash = hash + "8";
            if (securityCategory.equals("OTHER")) hash = hash + "9";
            if (securityName != null && securityName.length() > 0) {
                hash = hash + securityName;
            }
        }
        if (securityValorNumber != null) {
            hash = hash + new DecimalFormat("000000000").format(securityValorNumber);
        } else {
            hash = hash + "000000000";
        }
        if (securityName != null && securityName.length() > 0) {
            hash = hash + securityName;
        }
        // addOther parses the last four characters back into the security number, so the width 4
        // here must match the substring taken there.
        if (securityNumber > 0) {
            hash = hash + String.format("%04d", securityNumber);
        }
        return hash;
    }
    
    /**
     * Shared by hash and addSecurity so that sorting and printing use the same name source.
     */
    private static String securityName(Document document, int depotNumber, int securityNumber) throws IOException, ParseException, XPathExpressionException {
        return TaxStatementPDFSecurityData.getSecurityName(document, depotNumber, securityNumber);
    }

    /**
     * Creates and appends a new page and draws the static layout, the column header and the page
     * barcode on it. It returns the page without an open stream, so callers open their own APPEND
     * stream afterwards.
     */
    protected static PDPage addPage(PDDocument taxStatementDocument, PDFont font, PDFont fontBold, Document document, Properties properties) throws IOException, ParseException, XPathExpressionException {
        PDPage page = new PDPage();
        page.setMediaBox(PDRectangle.A4);
        // The media box stays A4 portrait and the page is displayed turned by 90 degrees; the
        // drawing code matches this with the quarter-turn matrix.
        page.setRotation(Integer.valueOf(90));
        taxStatementDocument.addPage(page);
        // The layout is drawn first and addHeader second, each in its own appended stream, so
        // content appended later paints over both.
        TaxStatementPDFLayout.addLayout(taxStatementDocument, font, fontBold, document, properties, page, Boolean.valueOf(System.getProperty("extended", "false").equals("true")) ? HEADER_EXTENDED : HEADER);
        addHeader(taxStatementDocument, font, fontBold, document, properties, page);
        TaxStatementPDFLayout.addPageBarCode(taxStatementDocument, font, fontBold, document, page, 197);
        return page;
    }

    /**
     * Page break. It finishes the current stream and returns a fresh stream on a new page that
     * already carries one application of transform, ready for row 0. The stream passed in is
     * closed, so callers must continue with the returned stream and reset their row counter, as
     * every caller here does.
     */
    protected static PDPageContentStream addPage(PDDocument taxStatementDocument, PDFont font, PDFont fontBold, Document document, Properties properties, PDPageContentStream contentStream, Matrix transform) throws IOException, ParseException, XPathExpressionException {
        // Three more quarter-turns make four in total on this stream. Since (x, y) -> (w - y, x)
        // applied four times returns (x, y), this is the identity, leaving the graphics state
        // unturned before close.
        contentStream.transform(transform);
        contentStream.transform(transform);
        contentStream.transform(transform);
        contentStream.close();
        PDPage pageOverflow = addPage(taxStatementDocument, font, fontBold, document, properties);
        // Opened compressed in APPEND mode after the layout and header streams, so the table rows
        // are drawn on top of them.
        PDPageContentStream contentStreamOverflow = new PDPageContentStream(taxStatementDocument, pageOverflow, PDPageContentStream.AppendMode.APPEND, true);
        contentStreamOverflow.transform(transform);
        return contentStreamOverflow;
    }

    /**
     * Draws the gray column header band with three label lines per column. It opens, turns and
     * closes its own stream, so it needs no stream from the caller.
     */
    protected static void addHeader(PDDocument taxStatementDocument, PDFont font, PDFont fontBold, Document document, Properties properties, PDPage page) throws IOException, ParseException, XPathExpressionException {
        PDPageContentStream contentStream = new PDPageContentStream(taxStatementDocument, page, PDPageContentStream.AppendMode.APPEND, true);
        // Maps (x, y) to (w - y, x), where w is the media box width, turning drawing coordinates
        // to match the 90-degree page rotation.
        Matrix transform = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);
        Color color = new Color(211, 211, 211);
        contentStream.transform(transform);
        // With default offsets the three label baselines are 437, 427 and 417, and the band spans
        // from 445 down to 413.
        int lineY1 = headerY + 2 - line;
        int lineY2 = headerY + 2 - line - line;
        int lineY3 = headerY + 2 - line - line - line;
        TaxStatementPDFUtil.drawRectangle(contentStream, color, leftX, headerY, rightX, lineY3 - 4, color);
        TaxStatementPDFUtil.showText(contentStream, font, 8, Color.BLACK, col1, lineY1, TaxStatementPDFUtil.getText(properties, NUMBER_LINE1));
        TaxStatementPDFUtil.showText(contentStream, font, 8, Color.BLACK, col1, lineY2, TaxStatementPDFUtil.getText(properties, NUMBER_LINE2));
        TaxStatementPDFUtil.showText(contentStream, font, 8, Color.BLACK, col1, lineY3, TaxStatementPDFUtil.getText(properties, NUMBER_LINE3));
        TaxStatementPDFUtil.showText(contentStream, font, 8, Color.BLACK, col2, lineY1, TaxStatementPDFUtil.getText(properties, DESCRIPTION_LINE1));
        TaxStatementPDFUtil.showText(contentStream, font, 8, Color.BLACK, col2, lineY2, TaxStatementPDFUtil.getText(properties, DESCRIPTION_LINE2));
        TaxStatementPDFUtil.showText(contentStream, font, 8, Color.BLACK, col2, lineY3, TaxStatementPDFUtil.getText(properties, DESCRIPTION_LINE3));
        TaxStatementPDFUtil.showTextRight(contentStream, font, 8, Color.BLACK, col3, lineY1, TaxStatementPDFUtil.getText(properties, QUANTITY_LINE1));
        TaxStatementPDFUtil.showTextRight(contentStream, font, 8, Color.BLACK, col3, lineY2, TaxStatementPDFUtil.getText(properties, QUANTITY_LINE2));
        TaxStatementPDFUtil.showTextRight(contentStream, font, 8, Color.BLACK, col3, lineY3, TaxStatementPDFUtil.getText(properties, QUANTITY_LINE3));
        TaxStatementPDFUtil.showText(contentStream, font, 8, Color.BLACK, col4, lineY1, TaxStatementPDFUtil.getText(properties, CURRENCY_LINE1));
        TaxStatementPDFUtil.showText(contentStream, font, 8, Color.BLACK, col4, lineY2, TaxStatementPDFUtil.getText(properties, CURRENCY_LINE2));
        TaxStatementPDFUtil.showText(contentStream, font, 8, Color.BLACK, col4, lineY3, TaxStatementPDFUtil.getText(properties, CURRENCY_LINE3));
        TaxStatementPDFUtil.showTextRight(contentStream, font, 8, Color.BLACK, col5, lineY1, TaxStatementPDFUtil.getText(properties, VALUE_LINE1));
        TaxStatementPDFUtil.showTextRight(contentStream, font, 8, Color.BLACK, col5, lineY2, TaxStatementPDFUtil.getText(properties, VALUE_LINE2));
        TaxStatementPDFUtil.showTextRight(contentStream, font, 8, Color.BLACK, col5, lineY3, TaxStatementPDFUtil.getText(properties, VALUE_LINE3));
        TaxStatementPDFUtil.showTextRight(contentStream, font, 8, Color.BLACK, col7, lineY1, TaxStatementPDFUtil.getText(properties, EXCHANGE_RATE_LINE1));
        TaxStatementPDFUtil.showTextRight(contentStream, font, 8, Color.BLACK, col7, lineY2, TaxStatementPDFUtil.getText(properties, EXCHANGE_RATE_LINE2));
        TaxStatementPDFUtil.showTextRight(contentStream, font, 8, Color.BLACK, col7, lineY3, TaxStatementPDFUtil.getText(properties, EXCHANGE_RATE_LINE3));
        TaxStatementPDFUtil.showTextRight(contentStream, fontBold, 8, Color.BLACK, col8, lineY1, TaxStatementPDFUtil.getText(properties, TAX_VALUE_LINE1));
        // The second tax value label is used as a format string and receives the period end date
        // in dd.MM.yyyy form.
        TaxStatementPDFUtil.showTextRight(contentStream, font, 8, Color.BLACK, col8, lineY2, String.format(TaxStatementPDFUtil.getText(properties, TAX_VALUE_LINE2), TaxStatementPDFSchemaData.getPeriodTo(document, "dd.MM.yyyy")));
        TaxStatementPDFUtil.showTextRight(contentStream, font, 8, Color.BLACK, col8, lineY3, TaxStatementPDFUtil.getText(properties, TAX_VALUE_LINE3));
        // Undoes the turn before closing (four quarter-turns in all). Without this, a stream
        // appended to this page later, which applies transform once itself, would start already
        // turned.
        contentStream.transform(transform);
        contentStream.transform(transform);
        contentStream.transform(transform);
        contentStream.close();
    }

    /**
     * Prints the depot heading with its depot number in bold at col2. When not at the top of a
     * page, it first skips one blank row; if that pushes the row past rows - 2 (31 by default),
     * the heading moves to row 0 of a new page. It returns the row after the heading and the
     * stream to continue with.
     */
    protected static Map.Entry<Integer,PDPageContentStream> addDepot(PDDocument taxStatementDocument, PDFont font, PDFont fontBold, Document document, Properties properties, PDPageContentStream contentStream, Matrix transform, Integer rowInitial, Integer depotNumber) throws IOException, ParseException, XPathExpressionException {
        int row = rowInitial;
        String depotDepotNumber = TaxStatementPDFSecurityData.getDepotDepotNumber(document, depotNumber);
        PDPageContentStream contentStreamNext = contentStream;
        if (row > 0) {
            row++;
            // Example with rows 33: called at row 31, the blank row gives 32, which exceeds 31, so
            // a new page starts, the heading prints at row 0 and 1 is returned.
            if (row > rows - 2) {
                contentStreamNext = addPage(taxStatementDocument, font, fontBold, document, properties, contentStream, transform);
                row = 0;
            }
        }
        TaxStatementPDFUtil.showText(contentStreamNext, fontBold, 8, Color.BLACK, col2, firstRowY - row * line, TaxStatementPDFUtil.getText(properties, DEPOT) + " " + depotDepotNumber);
        row++;
        return new AbstractMap.SimpleEntry<>(row, contentStreamNext);
    }

    /**
     * Follows the same blank-row and break rules as addDepot. It also draws a light band behind
     * the heading text, 12 points high, reaching 8 points above the baseline and 4 below it.
     */
    protected static Map.Entry<Integer,PDPageContentStream> addCategory(PDDocument taxStatementDocument, PDFont font, PDFont fontBold, Document document, Properties properties, PDPageContentStream contentStream, Matrix transform, Integer rowInitial, String category) throws IOException, ParseException, XPathExpressionException {
        int row = rowInitial;
        Color color = new Color(242, 242, 242);
        PDPageContentStream contentStreamNext = contentStream;
        if (row > 0) {
            row++;
            if (row > rows - 2) {
                contentStreamNext = addPage(taxStatementDocument, font, fontBold, document, properties, contentStream, transform);
                row = 0;
            }
        }
        TaxStatementPDFUtil.drawRectangle(contentStreamNext, color, leftX, firstRowY + 8 - row * line, rightX, firstRowY - 4 - row * line, color);
        TaxStatementPDFUtil.showText(contentStreamNext, fontBold, 8, Color.BLACK, col2, firstRowY - row * line, TaxStatementPDFUtil.getText(properties, CATEGORY_ + category));
        row++;
        return new AbstractMap.SimpleEntry<>(row, contentStreamNext);
    }

    /**
     * Prints the security's title row: the valor number in col1 and up to two name lines in col2,
     * plus an ISIN line in some cases. A blank row comes first unless at row 0. The break check
     * for that first row uses rows, while the extra lines use rowsWithOverflow and may continue on
     * a new page.
     */
    protected static Map.Entry<Integer,PDPageContentStream> addSecurity(PDDocument taxStatementDocument, PDFont font, PDFont fontBold, Document document, Properties properties, PDPageContentStream contentStream, Matrix transform, Integer rowInitial, Integer depotNumber, Integer securityNumber) throws IOException, ParseException, XPathExpressionException {
        int row = rowInitial;
        DecimalFormat df0 = new DecimalFormat("########0");
        Double securityValorNumber = TaxStatementPDFSecurityData.getSecurityValorNumber(document, depotNumber, securityNumber);
        String securityISIN = TaxStatementPDFSecurityData.getSecurityISIN(document, depotNumber, securityNumber);
        String securityName = securityName(document, depotNumber, securityNumber);
        PDPageContentStream contentStreamNext = contentStream;
        if (row > 0) {
            row++;
            // Example with rows 33: arriving at row 33 gives 34 after the blank row, which exceeds
            // 33, so the title starts at row 0 of a new page.
            if (row > rows) {
                contentStreamNext = addPage(taxStatementDocument, font, fontBold, document, properties, contentStream, transform);
                row = 0;
            }
        }
        // With vnisin=true, the ISIN is folded into the title as 'ISIN - name' instead of getting
        // its own line; any other value leaves the name as it is.
        if (securityISIN != null && securityISIN.length() > 0 && System.getProperty("vnisin", "false").equals("true")) {
            securityName = securityISIN + " - " + securityName;
        }
        // Only the parts with indexes 1 and 2 returned by split for width nmax are printed, so any
        // further part of a long name does not appear in the title.
        String securityNameLine1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(securityName, nmax, 1));
        String securityNameLine2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(securityName, nmax, 2));
        // Printed with the pattern ########0, so with no grouping and no decimals.
        if (securityValorNumber != null) {
            TaxStatementPDFUtil.showText(contentStreamNext, fontBold, 8, Color.BLACK, col1, firstRowY - row * line, df0.format(securityValorNumber));
        }
        if (securityNameLine1 != null && securityNameLine1.length() > 0) {
            TaxStatementPDFUtil.showText(contentStreamNext, fontBold, 8, Color.BLACK, col2, firstRowY - row * line, securityNameLine1);
        }
        if (securityNameLine2 != null && securityNameLine2.length() > 0) {
            row++;
            if (row > rowsWithOverflow) {
                contentStreamNext = addPage(taxStatementDocument, font, fontBold, document, properties, contentStreamNext, transform);
                row = 0;
            }
            TaxStatementPDFUtil.showText(contentStreamNext, fontBold, 8, Color.BLACK, col2, firstRowY - row * line, securityNameLine2);
        }
        // Reads as (no valor number and vnisin not true) or vnisin strong. The ISIN gets its own
        // regular-weight row when there is no valor number, or always under strong, even next to a
        // valor number.
        if (securityISIN != null && securityISIN.length() > 0 && (securityValorNumber == null && !System.getProperty("vnisin", "false").equals("true") || System.getProperty("vnisin", "false").equals("strong"))) {
            row++;
            if (row > rowsWithOverflow) {
                contentStreamNext = addPage(taxStatementDocument, font, fontBold, document, properties, contentStreamNext, transform);
                row = 0;
            }
            TaxStatementPDFUtil.showText(contentStreamNext, font, 8, Color.BLACK, col2, firstRowY - row * line, securityISIN);
        }
        // Leaves row pointing at the next free row below the last printed line.
        row++;
        return new AbstractMap.SimpleEntry<>(row, contentStreamNext);
    }

    /**
     * Prints one stock row: the date in col1, the name lines in col2, the signed quantity, the
     * currency, the unit price with an optional percent sign and, for currencies other than CHF,
     * the exchange rate. No blank row precedes it, and it breaks the page only when the incoming
     * row already exceeds rowsWithOverflow. The stock's reference date must be non-null; addOther
     * calls this only for stocks whose date it has read as non-null.
     */
    protected static Map.Entry<Integer,PDPageContentStream> addStock(PDDocument taxStatementDocument, PDFont font, PDFont fontBold, Document document, Properties properties, PDPageContentStream contentStream, Matrix transform, Integer rowInitial, Integer depotNumber, Integer securityNumber, Integer stockNumber) throws IOException, ParseException, XPathExpressionException {
        int row = rowInitial;
        String periodTo = TaxStatementPDFSchemaData.getPeriodTo(document, "yyyy");
        // periodToDate is 1 January of the statement's end year: the year from getPeriodTo with
        // yyyy is joined with 0101 and parsed. It separates earlier stock dates from later ones in
        // all the choices below.
        Date periodToDate = new SimpleDateFormat("yyyyMMdd").parse(periodTo + "0101");
        Date stockReferenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(document, depotNumber, securityNumber, stockNumber);
        String stockQuotationType = TaxStatementPDFSecurityData.getStockQuotationType(document, depotNumber, securityNumber, stockNumber);
        Double stockQuantity = TaxStatementPDFSecurityData.getStockQuantity(document, depotNumber, securityNumber, stockNumber);
        String stockBalanceCurrency = TaxStatementPDFSecurityData.getStockBalanceCurrency(document, depotNumber, securityNumber, stockNumber);
        Double stockUnitPrice = TaxStatementPDFSecurityData.getStockUnitPrice(document, depotNumber, securityNumber, stockNumber);
        TaxStatementPDFSecurityData.getStockBalance(document, depotNumber, securityNumber, stockNumber);
        Double stockExchangeRate = TaxStatementPDFSecurityData.getStockExchangeRate(document, depotNumber, securityNumber, stockNumber);
        TaxStatementPDFSecurityData.getStockValue(document, depotNumber, securityNumber, stockNumber);
        Boolean stockMutation = TaxStatementPDFSecurityData.getStockMutation(document, depotNumber, securityNumber, stockNumber);
        String stockName = TaxStatementPDFSecurityData.getStockName(document, depotNumber, securityNumber, stockNumber);
        PDPageContentStream contentStreamNext = contentStream;
        if (row > rowsWithOverflow) {
            contentStreamNext = addPage(taxStatementDocument, font, fontBold, document, properties, contentStream, transform);
            row = 0;
        }
        // A supplied name is dropped for stocks dated on or before periodToDate, so those rows
        // always get a generated label below.
        if (stockName != null && stockName.length() > 0 && (stockReferenceDate.equals(periodToDate) || stockReferenceDate.before(periodToDate))) {
            stockName = null;
        }
        // && binds tighter than ||. A null name always gets a default label, but an empty name
        // only gets one when stockMutation is false; otherwise no name lines are printed. A null
        // quantity counts as zero in this branch.
        if (stockName == null || stockName.length() == 0 && stockMutation != null && stockMutation == false) {
            // Negative quantity dated after periodToDate gives DISPOSITION, and positive quantity
            // after it gives PURCHASE. A zero quantity, or any date on or before periodToDate,
            // gives BALANCE. For example, -50 dated after periodToDate is labelled with the
            // SECURITY_DISPOSITION text.
            if (TaxStatementPDFUtil.nvl(stockQuantity, 0d) < 0d) {
                stockName = TaxStatementPDFUtil.getText(properties, stockReferenceDate.after(periodToDate) ? DISPOSITION : BALANCE);
            } else if (TaxStatementPDFUtil.nvl(stockQuantity, 0d) > 0d) {
                stockName = TaxStatementPDFUtil.getText(properties, stockReferenceDate.after(periodToDate) ? PURCHASE : BALANCE);
            } else {
                stockName = TaxStatementPDFUtil.getText(properties, BALANCE);
            }
        }
        String stockNameLine1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(stockName, nmax, 1));
        String stockNameLine2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(stockName, nmax, 2));
        String stockNameLine3 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(stockName, nmax, 3));
        String stockNameLine4 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(stockName, nmax, 4));
        String stockNameLine5 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(stockName, nmax, 5));
        // Dates earlier than periodToDate are shown as periodToDate itself, so every earlier stock
        // displays that first day of the year.
        TaxStatementPDFUtil.showText(contentStreamNext, font, 8, Color.BLACK, col1, firstRowY - row * line, new SimpleDateFormat("dd.MM.yyyy").format(stockReferenceDate.before(periodToDate) ? periodToDate : stockReferenceDate));
        // Negatives show '- ' and the absolute value. '+ ' is added only for a positive quantity
        // with stockMutation true dated on or after periodToDate. Every other case, including a
        // null quantity shown as 0.00, prints the bare number. So -12.5 prints '- 12.50' and a
        // qualifying 3 prints '+ 3.00', using the default locale's separators.
        if (TaxStatementPDFUtil.nvl(stockQuantity, 0d) < 0d) {
            TaxStatementPDFUtil.showTextRight(contentStreamNext, font, 8, Color.BLACK, col3, firstRowY - row * line, "- " + new DecimalFormat("#,###,###,##0.00").format(TaxStatementPDFUtil.abs(TaxStatementPDFUtil.nvl(stockQuantity, 0d))));
        } else if (TaxStatementPDFUtil.nvl(stockQuantity, 0d) > 0d && stockMutation != null && stockMutation == true && !stockReferenceDate.before(periodToDate)) {
            TaxStatementPDFUtil.showTextRight(contentStreamNext, font, 8, Color.BLACK, col3, firstRowY - row * line, "+ " + new DecimalFormat("#,###,###,##0.00").format(TaxStatementPDFUtil.nvl(stockQuantity, 0d)));
        } else {
            TaxStatementPDFUtil.showTextRight(contentStreamNext, font, 8, Color.BLACK, col3, firstRowY - row * line, new DecimalFormat("#,###,###,##0.00").format(TaxStatementPDFUtil.nvl(stockQuantity, 0d)));
        }
        if (stockBalanceCurrency != null && stockBalanceCurrency.length() > 0) {
            TaxStatementPDFUtil.showText(contentStreamNext, font, 8, Color.BLACK, col4, firstRowY - row * line, stockBalanceCurrency);
        }
        // Decimal places for stock unit prices and tax-value prices, from system properties with
        // default 3 each. They are read again on every call.
        int securityUnitPriceDecimal = Integer.parseInt(System.getProperty("unitPriceDecimal", "3"));
        int securityTaxPriceDecimal = Integer.parseInt(System.getProperty("taxPriceDecimal", "3"));
        if (stockUnitPrice != null) {
            // When the stock price has fewer decimals than the tax price, its right edge moves
            // left by the width of the missing zeros so that both prices line up on the decimal
            // point in col5. For example, unitPriceDecimal 2 and taxPriceDecimal 4 shift this
            // price left by the width of '00' at size 8.
            float widthRight = securityUnitPriceDecimal < securityTaxPriceDecimal ? TaxStatementPDFUtil.width(font, 8, String.format("%0" + String.valueOf(securityTaxPriceDecimal - securityUnitPriceDecimal) + "d", 0)) : 0;
            // The pattern is the grouped integer part plus a dot and N zeros; N = 3 gives
            // #,###,###,##0.000.
            TaxStatementPDFUtil.showTextRight(contentStreamNext, font, 8, Color.BLACK, col5 - widthRight, firstRowY - row * line, new DecimalFormat("#,###,###,##0." + String.format("%0" + String.valueOf(securityUnitPriceDecimal) + "d", 0)).format(stockUnitPrice));
            // The percent sign starts 1 point to the right of where the number ends.
            if (stockQuotationType != null && stockQuotationType.equals("PERCENT")) {
                TaxStatementPDFUtil.showText(contentStreamNext, font, 8, Color.BLACK, col5 + 1 - widthRight, firstRowY - row * line, "%");
            }
        }
        // Six decimals. The rate appears only when both a rate and a currency exist and the
        // currency is not CHF.
        if (stockExchangeRate != null && stockBalanceCurrency != null && !stockBalanceCurrency.equals("CHF")) {
            TaxStatementPDFUtil.showTextRight(contentStreamNext, font, 8, Color.BLACK, col7, firstRowY - row * line, new DecimalFormat("#,###,###,##0.000000").format(stockExchangeRate));
        }
        if (stockNameLine1 != null && stockNameLine1.length() > 0) {
            TaxStatementPDFUtil.showText(contentStreamNext, font, 8, Color.BLACK, col2, firstRowY - row * line, stockNameLine1);
        }
        // Each further name line advances the row and may trigger a page break, in which case the
        // same stock's name continues at row 0 of the new page.
        if (stockNameLine2 != null && stockNameLine2.length() > 0) {
            row++;
            if (row > rowsWithOverflow) {
                contentStreamNext = addPage(taxStatementDocument, font, fontBold, document, properties, contentStreamNext, transform);
                row = 0;
            }
            TaxStatementPDFUtil.showText(contentStreamNext, fontBold, 8, Color.BLACK, col2, firstRowY - row * line, stockNameLine2);
        }
        if (stockNameLine3 != null && stockNameLine3.length() > 0) {
            row++;
            if (row > rowsWithOverflow) {
                contentStreamNext = addPage(taxStatementDocument, font, fontBold, document, properties, contentStreamNext, transform);
                row = 0;
            }
            TaxStatementPDFUtil.showText(contentStreamNext, fontBold, 8, Color.BLACK, col2, firstRowY - row * line, stockNameLine3);
        }
        if (stockNameLine4 != null && stockNameLine4.length() > 0) {
            row++;
            if (row > rowsWithOverflow) {
                contentStreamNext = addPage(taxStatementDocument, font, fontBold, document, properties, contentStreamNext, transform);
                row = 0;
            }
            TaxStatementPDFUtil.showText(contentStreamNext, fontBold, 8, Color.BLACK, col2, firstRowY - row * line, stockNameLine4);
        }
        if (stockNameLine5 != null && stockNameLine5.length() > 0) {
            row++;
            if (row > rowsWithOverflow) {
                contentStreamNext = addPage(taxStatementDocument, font, fontBold, document, properties, contentStreamNext, transform);
                row = 0;
            }
            TaxStatementPDFUtil.showText(contentStreamNext, fontBold, 8, Color.BLACK, col2, firstRowY - row * line, stockNameLine5);
        }
        row++;
        return new AbstractMap.SimpleEntry<>(row, contentStreamNext);
    }

    /**
     * Prints the shaded row that closes a security, all on one row: the period end date, the STOCK
     * label, the quantity (0.00 when missing), the currency, the tax price, the exchange rate and
     * the tax value in col8. It inserts no blank row and breaks the page only when the incoming
     * row exceeds rowsWithOverflow.
     */
    protected static Map.Entry<Integer,PDPageContentStream> addTaxValue(PDDocument taxStatementDocument, PDFont font, PDFont fontBold, Document document, Properties properties, PDPageContentStream contentStream, Matrix transform, Integer rowInitial, Integer depotNumber, Integer securityNumber, Double taxValue) throws IOException, ParseException, XPathExpressionException {
        int row = rowInitial;
        Color color = new Color(242, 242, 242);
        String securityCurrency = TaxStatementPDFSecurityData.getSecurityCurrency(document, depotNumber, securityNumber);
        String taxValueQuotationType = TaxStatementPDFSecurityData.getTaxValueQuotationType(document, depotNumber, securityNumber);
        Double taxValueQuantity = TaxStatementPDFSecurityData.getTaxValueQuantity(document, depotNumber, securityNumber);
        String taxValueBalanceCurrency = TaxStatementPDFSecurityData.getTaxValueBalanceCurrency(document, depotNumber, securityNumber);
        TaxStatementPDFSecurityData.getTaxValueBalance(document, depotNumber, securityNumber);
        Double taxValueUnitPrice = TaxStatementPDFSecurityData.getTaxValueUnitPrice(document, depotNumber, securityNumber);
        Double taxValueExchangeRate = TaxStatementPDFSecurityData.getTaxValueExchangeRate(document, depotNumber, securityNumber);
        PDPageContentStream contentStreamNext = contentStream;
        if (row > rowsWithOverflow) {
            contentStreamNext = addPage(taxStatementDocument, font, fontBold, document, properties, contentStream, transform);
            row = 0;
        }
        TaxStatementPDFUtil.drawRectangle(contentStreamNext, color, leftX, firstRowY + 8 - row * line, rightX, firstRowY - 4 - row * line, color);
        TaxStatementPDFUtil.showText(contentStreamNext, fontBold, 8, Color.BLACK, col1, firstRowY - row * line, TaxStatementPDFSchemaData.getPeriodTo(document, "dd.MM.yyyy"));
        TaxStatementPDFUtil.showText(contentStreamNext, fontBold, 8, Color.BLACK, col2, firstRowY - row * line, TaxStatementPDFUtil.getText(properties, STOCK));
        TaxStatementPDFUtil.showTextRight(contentStreamNext, fontBold, 8, Color.BLACK, col3, firstRowY - row * line, new DecimalFormat("#,###,###,##0.00").format(TaxStatementPDFUtil.nvl(taxValueQuantity, 0d)));
        // Falls back to the security currency when the tax value has no balance currency. The
        // exchange-rate test further down looks only at the balance currency, so under the
        // fallback no rate is printed.
        if (taxValueBalanceCurrency != null && taxValueBalanceCurrency.length() > 0) {
            TaxStatementPDFUtil.showText(contentStreamNext, font, 8, Color.BLACK, col4, firstRowY - row * line, taxValueBalanceCurrency);
        } else if (securityCurrency != null && securityCurrency.length() > 0) {
            TaxStatementPDFUtil.showText(contentStreamNext, font, 8, Color.BLACK, col4, firstRowY - row * line, securityCurrency);
        }
        int securityUnitPriceDecimal = Integer.parseInt(System.getProperty("unitPriceDecimal", "3"));
        int securityTaxPriceDecimal = Integer.parseInt(System.getProperty("taxPriceDecimal", "3"));
        if (taxValueUnitPrice != null) {
            // Mirrors the stock row alignment: a tax price with fewer decimals than the unit price
            // is shifted left by the width of the missing zeros, so both columns align on the
            // decimal point.
            float widthRight = securityTaxPriceDecimal < securityUnitPriceDecimal ? TaxStatementPDFUtil.width(font, 8, String.format("%0" + String.valueOf(securityUnitPriceDecimal - securityTaxPriceDecimal) + "d", 0)) : 0;
            TaxStatementPDFUtil.showTextRight(contentStreamNext, font, 8, Color.BLACK, col5 - widthRight, firstRowY - row * line, new DecimalFormat("#,###,###,##0." + String.format("%0" + String.valueOf(securityTaxPriceDecimal) + "d", 0)).format(taxValueUnitPrice));
            if (taxValueQuotationType != null && taxValueQuotationType.equals("PERCENT")) {
                TaxStatementPDFUtil.showText(contentStreamNext, font, 8, Color.BLACK, col5 + 1 - widthRight, firstRowY - row * line, "%");
            }
        }
        if (taxValueExchangeRate != null && taxValueBalanceCurrency != null && !taxValueBalanceCurrency.equals("CHF")) {
            TaxStatementPDFUtil.showTextRight(contentStreamNext, font, 8, Color.BLACK, col7, firstRowY - row * line, new DecimalFormat("#,###,###,##0.000000").format(taxValueExchangeRate));
        }
        // taxValue is passed in by addOther, which also adds it to the total. A null value leaves
        // col8 empty here and adds nothing there.
        if (taxValue != null) {
            TaxStatementPDFUtil.showTextRight(contentStreamNext, fontBold, 8, Color.BLACK, col8, firstRowY - row * line, new DecimalFormat("#,###,###,##0.00").format(taxValue));
        }
        row++;
        return new AbstractMap.SimpleEntry<>(row, contentStreamNext);
    }

    /**
     * Prints the darker total band with the TOTAL_OTHER label and the sum in col8. One blank row
     * comes first unless at row 0, and the page breaks only past rowsWithOverflow. total must be
     * non-null; addOther passes a sum that starts at 0.
     */
    protected static Map.Entry<Integer,PDPageContentStream> addTotal(PDDocument taxStatementDocument, PDFont font, PDFont fontBold, Document document, Properties properties, PDPageContentStream contentStream, Matrix transform, Integer rowInitial, Double total) throws IOException, ParseException, XPathExpressionException {
        int row = rowInitial;
        Color color = new Color(211, 211, 211);
        PDPageContentStream contentStreamNext = contentStream;
        if (row > 0) {
            row++;
            if (row > rowsWithOverflow) {
                contentStreamNext = addPage(taxStatementDocument, font, fontBold, document, properties, contentStream, transform);
                row = 0;
            }
        }
        TaxStatementPDFUtil.drawRectangle(contentStreamNext, color, leftX, firstRowY + 8 - row * line, rightX, firstRowY - 4 - row * line, color);
        TaxStatementPDFUtil.showText(contentStreamNext, fontBold, 8, Color.BLACK, col2, firstRowY - row * line, TaxStatementPDFUtil.getText(properties, TOTAL_OTHER));
        TaxStatementPDFUtil.showTextRight(contentStreamNext, fontBold, 8, Color.BLACK, col8, firstRowY - row * line, new DecimalFormat("#,###,###,##0.00").format(total));
        row++;
        return new AbstractMap.SimpleEntry<>(row, contentStreamNext);
    }

    /**
     * Entry point for the section. It does nothing when the formula excludes the document or no
     * securities exist. Otherwise it starts a page and threads row and stream through every add*
     * call, finishing with addTotal and closing the last stream.
     */
    public static void addOther(PDDocument taxStatementDocument, PDFont font, PDFont fontBold, Document document, Properties properties, TaxStatementPDFFormula formula) throws IOException, ParseException, XPathExpressionException {
        Integer row = 0;
        if (!formula.isOther(document)) {
            return;
        }
        Integer securityCount = TaxStatementPDFSecurityData.getSecurityCount(document);
        if (securityCount <= 0) return;
        // The page and its layout exist before any depot is checked, so a document that passes the
        // first two checks always gets at least one page with the header and the total row, even
        // if no depot qualifies.
        PDPage page = addPage(taxStatementDocument, font, fontBold, document, properties);
        PDPageContentStream contentStream = new PDPageContentStream(taxStatementDocument, page, PDPageContentStream.AppendMode.APPEND, true);
        // The same quarter-turn as in addHeader. It is applied once here, again to each overflow
        // stream by addPage, and undone at the end.
        Matrix transform = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);
        contentStream.transform(transform);
        Double total = 0d;
        Integer depotCount = TaxStatementPDFSecurityData.getDepotCount(document);
        for (int depotNumber = 1; depotNumber <= depotCount; depotNumber++) {
            if (formula.isOther(document, depotNumber)) {
                Map.Entry<Integer,PDPageContentStream> depotEntry = addDepot(taxStatementDocument, font, fontBold, document, properties, contentStream, transform, row, depotNumber);
                row = depotEntry.getKey();
                contentStream = depotEntry.getValue();
                // Sort keys of the depot's qualifying securities. Each key ends with its own
                // security number, so keys differ and the contains test only stops a key from
                // being added twice.
                List<String> hashes = new ArrayList<>();
                Integer securityCountDepot = TaxStatementPDFSecurityData.getSecurityCount(document, depotNumber);
                for (int securityNumber = 1; securityNumber <= securityCountDepot; securityNumber++) {
                    if (formula.isOther(document, depotNumber, securityNumber)) {
                        String hash = hash(document, depotNumber, securityNumber);
                        if (hashes != null && !hashes.contains(hash)) {
                            hashes.add(hash);
                        }
                    }
                }
                // Plain string order: valor number then name with category off, or category digit
                // then name with category on.
                Collections.sort(hashes);
                String securityCategoryLast = null;
                for (String hashSort : hashes) {
                    // Recovers the security number from the last four characters of the key.
                    int securityNumber = Integer.parseInt(hashSort.substring(hashSort.length() - 4));
                    if (formula.isOther(document, depotNumber, securityNumber)) {
                        String securityCategory = TaxStatementPDFSecurityData.getSecurityCategory(document, depotNumber, securityNumber);
                        // With category=true, a heading is printed for the depot's first security
                        // and then whenever a non-null category differs from the previous one.
                        // securityCategoryLast starts over for each depot.
                        if ((securityCategoryLast == null || securityCategory != null && !securityCategory.equals(securityCategoryLast)) && System.getProperty("category", "false").equals("true")) {
                            Map.Entry<Integer,PDPageContentStream> categoryEntry = addCategory(taxStatementDocument, font, fontBold, document, properties, contentStream, transform, row, securityCategory);
                            row = categoryEntry.getKey();
                            contentStream = categoryEntry.getValue();
                            securityCategoryLast = securityCategory;
                        }
                        Integer stockCountSecurity = TaxStatementPDFSecurityData.getStockCount(document, depotNumber, securityNumber);
                        Map.Entry<Integer,PDPageContentStream> securityEntry = addSecurity(taxStatementDocument, font, fontBold, document, properties, contentStream, transform, row, depotNumber, securityNumber);
                        row = securityEntry.getKey();
                        contentStream = securityEntry.getValue();
                        // The distinct non-null reference dates of the security's stocks, sorted
                        // ascending, set the print order of its stock rows.
                        List<Date> stockReferenceDates = new ArrayList<>();
                        for (int stockNumber = 1; stockNumber <= stockCountSecurity; stockNumber++) {
                            Date stockReferenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(document, depotNumber, securityNumber, stockNumber);
                            if (stockReferenceDate != null && !stockReferenceDates.contains(stockReferenceDate)) {
                                stockReferenceDates.add(stockReferenceDate);
                            }
                        }
                        Collections.sort(stockReferenceDates);
                        // For each date, the stocks carrying that date print in index order, and
                        // stocks with a null date never print. For example, stocks 1, 2 and 3
                        // dated D2, D1 and D2 print in the order 2, 1, 3.
                        for (Date stockReferenceDate : stockReferenceDates) {
                            for (int stockNumber = 1; stockNumber <= stockCountSecurity; stockNumber++) {
                                Date stockReferenceDateStock = TaxStatementPDFSecurityData.getStockReferenceDate(document, depotNumber, securityNumber, stockNumber);
                                if (stockReferenceDateStock != null) {
                                    if (stockReferenceDate.equals(stockReferenceDateStock)) {
                                        Map.Entry<Integer,PDPageContentStream> stockEntry = addStock(taxStatementDocument, font, fontBold, document, properties, contentStream, transform, row, depotNumber, securityNumber, stockNumber);
                                        row = stockEntry.getKey();
                                        contentStream = stockEntry.getValue();
                                    }
                                }
                            }
                        }
                        // The tax value row always follows the stock rows, even when the security
                        // has no stocks.
                        Double taxValue = TaxStatementPDFSecurityData.getTaxValueValue(document, depotNumber, securityNumber);
                        Map.Entry<Integer,PDPageContentStream> taxValueEntry = addTaxValue(taxStatementDocument, font, fontBold, document, properties, contentStream, transform, row, depotNumber, securityNumber, taxValue);
                        row = taxValueEntry.getKey();
                        contentStream = taxValueEntry.getValue();
                        if (taxValue != null) total = total + taxValue;
                    }
                }
            }
        }
        // Printed once after the last depot, summing the tax values of all qualifying securities
        // in all depots.
        Map.Entry<Integer,PDPageContentStream> totalEntry = addTotal(taxStatementDocument, font, fontBold, document, properties, contentStream, transform, row, total);
        row = totalEntry.getKey();
        contentStream = totalEntry.getValue();
        // Four quarter-turns in all restore the identity before the last stream is closed,
        // matching the unwinding in addPage and addHeader.
        contentStream.transform(transform);
        contentStream.transform(transform);
        contentStream.transform(transform);
        contentStream.close();
    }
}
