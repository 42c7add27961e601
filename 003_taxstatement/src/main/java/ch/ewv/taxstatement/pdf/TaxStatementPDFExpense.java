/*
 * Renders the expense section of the tax statement as landscape A4 pages with PDFBox. The public
 * addExpense builds a sort key for each expense with hash and sorts the keys. It then draws each
 * expense through the row-level addExpense and closes the section with addTotal. A row number
 * counted from the top of the page becomes a y position as rowY minus row times line. When a row
 * limit is passed, the stream-level addPage closes the current content stream and opens one on a
 * new page that already carries its layout and column header. All drawing runs inside a
 * quarter-turn rotation that is undone before each stream is closed.
 */
package ch.ewv.taxstatement.pdf;

import java.awt.Color;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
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
 * Has only static members, so no state is kept between calls; the page position travels as the row
 * number and content stream passed in and handed back.
 */
public class TaxStatementPDFExpense {

    /**
     * Keys looked up in tailoredMessages through getText to get the printed labels.
     */
    private static final String HEADER          = "HEADER_EXPENSE";
    private static final String HEADER_EXTENDED = "HEADER_EXPENSE_EXTENDED";
    private static final String TOTAL_EXPENSE   = "TOTAL_EXPENSE";
    private static final String FOOTNOTE_DEDUCTION = "FOOTNOTE_DEDUCTION";

    /**
     * Each column heading has three lines; the LINE1, LINE2 and LINE3 keys print at the header's
     * y1, y2 and y3 baselines.
     */
    private static final String CURRENCY_LINE1 = "EXPENSE_CURRENCY_LINE1";
    private static final String CURRENCY_LINE2 = "EXPENSE_CURRENCY_LINE2";
    private static final String CURRENCY_LINE3 = "EXPENSE_CURRENCY_LINE3";

    private static final String DESCRIPTION_LINE1 = "EXPENSE_DESCRIPTION_LINE1";
    private static final String DESCRIPTION_LINE2 = "EXPENSE_DESCRIPTION_LINE2";
    private static final String DESCRIPTION_LINE3 = "EXPENSE_DESCRIPTION_LINE3";

    private static final String EXCHANGE_RATE_LINE1 = "EXPENSE_EXCHANGE_RATE_LINE1";
    private static final String EXCHANGE_RATE_LINE2 = "EXPENSE_EXCHANGE_RATE_LINE2";
    private static final String EXCHANGE_RATE_LINE3 = "EXPENSE_EXCHANGE_RATE_LINE3";

    private static final String NUMBER_LINE1 = "EXPENSE_NUMBER_LINE1";
    private static final String NUMBER_LINE2 = "EXPENSE_NUMBER_LINE2";
    private static final String NUMBER_LINE3 = "EXPENSE_NUMBER_LINE3";

    private static final String TAX_VALUE_LINE1 = "EXPENSE_TAX_VALUE_LINE1";
    private static final String TAX_VALUE_LINE2 = "EXPENSE_TAX_VALUE_LINE2";
    private static final String TAX_VALUE_LINE3 = "EXPENSE_TAX_VALUE_LINE3";

    private static final String VALUE_LINE1 = "EXPENSE_VALUE_LINE1";
    private static final String VALUE_LINE2 = "EXPENSE_VALUE_LINE2";
    private static final String VALUE_LINE3 = "EXPENSE_VALUE_LINE3";

    /**
     * Positions are in points in the rotated coordinate system. The system properties offsetX and
     * offsetY shift the whole grid, and rows sets how many rows fit on a page. A non-integer value
     * makes Integer.parseInt throw while the class initializes.
     */
    private static final int headerY   = 445 + Integer.parseInt(System.getProperty("offsetY", "0"));
    private static final int rowY      = 400 + Integer.parseInt(System.getProperty("offsetY", "0"));
    private static final int left      =  70 + Integer.parseInt(System.getProperty("offsetX", "0"));
    private static final int right     = 805 + Integer.parseInt(System.getProperty("offsetX", "0"));
    /**
     * col1 to col3 are left edges, while col4 to col6 are right edges for right-aligned values;
     * with no offsets col3 is 460, col4 550 and col6 804.
     */
    private static final int col1      = left +  1;
    private static final int col2      = left + 60;
    private static final int col3      = left + 390;
    private static final int col4      = left + 480;
    private static final int col5      = left + 530;
    private static final int col6      = right - 1;
    /**
     * Row pitch: row r is drawn at rowY - r*line, so with defaults row 0 is at y 400 and row 33 at
     * y 70.
     */
    private static final int line      = 10;
    private static final int rows      = Integer.parseInt(System.getProperty("rows", "33"));

    /**
     * With the default 33 rows, description lines and the total can reach row 35 (y 50), and the
     * footnote sits at row 36 (y 40).
     */
    private static final int rmax = rows + 2;       // row limit for continued description lines
    private static final int fmax = rows + 3;       // footnote row
    private static final int nmax = 80;             // max letters per line
    
    /**
     * Builds a key whose natural string order sorts by reference date, then name, then identifier.
     * The date is written as yyyyMMdd, so string order matches date order.
     */
    private static String hash(Document document, int i) throws IOException, ParseException, XPathExpressionException {

        // get data
        String accountNumber = TaxStatementPDFExpenseData.getExpenseAccountNumber(document, i);
        String referenceDate = TaxStatementPDFExpenseData.getExpenseReferenceDate(document, i, "yyyyMMdd");
        String depotNumber   = TaxStatementPDFExpenseData.getExpenseDepotNumber(document, i);
        String iban          = TaxStatementPDFExpenseData.getExpenseIBAN(document, i);
        String name          = TaxStatementPDFExpenseData.getExpenseName(document, i);
    
        // compute hash
        String h = "";
        // A missing date becomes eight zeros, which keeps the key's layout and sorts undated
        // expenses before dated ones.
        if (referenceDate != null && referenceDate.length() > 0) h += referenceDate;
        else h += "00000000";
        if (name != null && name.length() > 0) h += name;
        // Uses the same precedence as the printed label: depot number first, then account number,
        // then IBAN.
        if (depotNumber != null && depotNumber.length() > 0) h += depotNumber;
        else if (accountNumber != null && accountNumber.length() > 0) h += accountNumber;
        else if (iban != null && iban.length() > 0) h += iban;
        // append the expense index, it is read back from the last four digits after sorting
        if (i > 0) h += String.format("%04d", i);
    
        return h;
    }

    /**
     * Creates an A4 page and sets rotation 90 so viewers show it landscape, then adds it to the
     * document. The extended header key is chosen when the system property extended equals "true".
     * The column header and the page bar code follow.
     */
    protected static PDPage addPage(PDDocument document, PDFont baseFont, PDFont boldFont, Document dom, Properties tailoredMessages) throws IOException, ParseException, XPathExpressionException {
        PDPage page = new PDPage();
        page.setMediaBox(PDRectangle.A4);
        page.setRotation(90);
        document.addPage(page);
        TaxStatementPDFLayout.addLayout(document, baseFont, boldFont, dom, tailoredMessages, page, Boolean.valueOf(System.getProperty("extended", "false").equals("true")) ? HEADER_EXTENDED : HEADER);
        addHeader(document, baseFont, boldFont, dom, tailoredMessages, page);
        TaxStatementPDFLayout.addPageBarCode(document, baseFont, boldFont, dom, page, 197);
        return page;
    }

    /**
     * Finishes the current page and returns a new, already rotated stream on a fresh page. The old
     * stream is closed, so callers must continue with the returned one.
     */
    protected static PDPageContentStream addPage(PDDocument document, PDFont baseFont, PDFont boldFont, Document dom, Properties tailoredMessages, PDPageContentStream contentStream, Matrix matrix) throws IOException, ParseException, XPathExpressionException {
        // close and create new page
        contentStream.transform(matrix);
        contentStream.transform(matrix);
        contentStream.transform(matrix);
        contentStream.close();
        PDPage page = addPage(document, baseFont, boldFont, dom, tailoredMessages);
        // APPEND with resetContext true wraps the page's existing content in save and restore, so
        // this stream starts from the default graphics state and needs its own rotation.
        contentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true);
        contentStream.transform(matrix);
        return contentStream;
    }

    /**
     * Opens its own content stream on the page, draws the shaded three-line column header and
     * closes the stream again.
     */
    protected static void addHeader(PDDocument document, PDFont baseFont, PDFont boldFont, Document dom, Properties tailoredMessages, PDPage page) throws IOException, ParseException, XPathExpressionException {

        // create content stream
        PDPageContentStream contentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true);

        // rotate content stream
        Matrix matrix = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);

        // add header
        Color back = new Color(211, 211, 211);
        // With the A4 width of about 595 points, the header corner (70, 445) lands at about (150,
        // 70) on the unrotated page.
        contentStream.transform(matrix);
        // With no offset the baselines are 437, 427 and 417; the band runs from 445 down to 413
        // and covers all three.
        int y1 = headerY + 2 -    line;
        int y2 = headerY + 2 - 2*line;
        int y3 = headerY + 2 - 3*line;
        TaxStatementPDFUtil.drawRectangle(contentStream, back, left, headerY, right, y3 - 4, back);
        TaxStatementPDFUtil.showText(contentStream, baseFont, 8, Color.BLACK, col1, y1, TaxStatementPDFUtil.getText(tailoredMessages, NUMBER_LINE1));
        TaxStatementPDFUtil.showText(contentStream, baseFont, 8, Color.BLACK, col1, y2, TaxStatementPDFUtil.getText(tailoredMessages, NUMBER_LINE2));
        TaxStatementPDFUtil.showText(contentStream, baseFont, 8, Color.BLACK, col1, y3, TaxStatementPDFUtil.getText(tailoredMessages, NUMBER_LINE3));
        TaxStatementPDFUtil.showText(contentStream, baseFont, 8, Color.BLACK, col2, y1, TaxStatementPDFUtil.getText(tailoredMessages, DESCRIPTION_LINE1));
        TaxStatementPDFUtil.showText(contentStream, baseFont, 8, Color.BLACK, col2, y2, TaxStatementPDFUtil.getText(tailoredMessages, DESCRIPTION_LINE2));
        TaxStatementPDFUtil.showText(contentStream, baseFont, 8, Color.BLACK, col2, y3, TaxStatementPDFUtil.getText(tailoredMessages, DESCRIPTION_LINE3));
        TaxStatementPDFUtil.showText(contentStream, baseFont, 8, Color.BLACK, col3, y1, TaxStatementPDFUtil.getText(tailoredMessages, CURRENCY_LINE1));
        TaxStatementPDFUtil.showText(contentStream, baseFont, 8, Color.BLACK, col3, y2, TaxStatementPDFUtil.getText(tailoredMessages, CURRENCY_LINE2));
        TaxStatementPDFUtil.showText(contentStream, baseFont, 8, Color.BLACK, col3, y3, TaxStatementPDFUtil.getText(tailoredMessages, CURRENCY_LINE3));
        // Value headings are right-aligned on the same right edges as the amounts below them.
        TaxStatementPDFUtil.showTextRight(contentStream, baseFont, 8, Color.BLACK, col4, y1, TaxStatementPDFUtil.getText(tailoredMessages, VALUE_LINE1));
        TaxStatementPDFUtil.showTextRight(contentStream, baseFont, 8, Color.BLACK, col4, y2, TaxStatementPDFUtil.getText(tailoredMessages, VALUE_LINE2));
        TaxStatementPDFUtil.showTextRight(contentStream, baseFont, 8, Color.BLACK, col4, y3, TaxStatementPDFUtil.getText(tailoredMessages, VALUE_LINE3));
        TaxStatementPDFUtil.showTextRight(contentStream, baseFont, 8, Color.BLACK, col5, y1, TaxStatementPDFUtil.getText(tailoredMessages, EXCHANGE_RATE_LINE1));
        TaxStatementPDFUtil.showTextRight(contentStream, baseFont, 8, Color.BLACK, col5, y2, TaxStatementPDFUtil.getText(tailoredMessages, EXCHANGE_RATE_LINE2));
        TaxStatementPDFUtil.showTextRight(contentStream, baseFont, 8, Color.BLACK, col5, y3, TaxStatementPDFUtil.getText(tailoredMessages, EXCHANGE_RATE_LINE3));
        TaxStatementPDFUtil.showTextRight(contentStream, boldFont, 8, Color.BLACK, col6, y1, TaxStatementPDFUtil.getText(tailoredMessages, TAX_VALUE_LINE1));
        // The second tax-value line is used as a format pattern that receives the period end date;
        // String.format ignores the argument if the pattern has no placeholder.
        TaxStatementPDFUtil.showTextRight(contentStream, baseFont, 8, Color.BLACK, col6, y2, String.format(TaxStatementPDFUtil.getText(tailoredMessages, TAX_VALUE_LINE2), TaxStatementPDFSchemaData.getPeriodTo(dom, "dd.MM.yyyy")));
        TaxStatementPDFUtil.showTextRight(contentStream, baseFont, 8, Color.BLACK, col6, y3, TaxStatementPDFUtil.getText(tailoredMessages, TAX_VALUE_LINE3));
        // Completes four quarter turns, which restores the default coordinates before the stream
        // closes.
        contentStream.transform(matrix);
        contentStream.transform(matrix);
        contentStream.transform(matrix);
        contentStream.close();
    }

    /**
     * Draws one expense starting at the given row. It returns the next free row and the stream now
     * in use, which differs from the argument after a page break.
     */
    protected static Map.Entry<Integer, PDPageContentStream> addExpense(PDDocument document, PDFont baseFont, PDFont boldFont, Document dom, Properties tailoredMessages, PDPageContentStream contentStream, Matrix matrix, Integer row, Integer i) throws IOException, ParseException, XPathExpressionException {

        // n gives grouped amounts with two decimals and r gives exchange rates with six; with
        // default symbols, 1234.5 prints as 1,234.50 under n.
        DecimalFormat n = new DecimalFormat("#,###,###,##0.00");
        DecimalFormat r = new DecimalFormat("#,###,###,##0.000000");

        String depotNumber         = TaxStatementPDFExpenseData.getExpenseDepotNumber(dom, i);
        String accountNumber       = TaxStatementPDFExpenseData.getExpenseAccountNumber(dom, i);
        String IBAN                = TaxStatementPDFExpenseData.getExpenseIBAN(dom, i);
        String referenceDate       = TaxStatementPDFExpenseData.getExpenseReferenceDate(dom, i, "dd.MM.yyyy");
        String name                = TaxStatementPDFExpenseData.getExpenseName(dom, i);
        String amountCurrency      = TaxStatementPDFExpenseData.getExpenseAmountCurrency(dom, i);
        Double amount              = TaxStatementPDFExpenseData.getExpenseAmount(dom, i);
        Double exchangeRate        = TaxStatementPDFExpenseData.getExpenseExchangeRate(dom, i);
        Double expenses            = TaxStatementPDFExpenseData.getExpenseExpenses(dom, i);
        
        // check row limit
        if (row > 0) {
            row++;
            if (row > rows) {
                contentStream = addPage(document, baseFont, boldFont, dom, tailoredMessages, contentStream, matrix);
                row = 0;
            }
        }

        // append depot, account or IBAN number to name
        if (depotNumber != null && depotNumber.length() > 0) {
            if (name != null && name.length() > 0) name += " "; else name = "";
            name += depotNumber;
        }
        else if (accountNumber != null && accountNumber.length() > 0) {
            if (name != null && name.length() > 0) name += " "; else name = "";
            name += accountNumber;
        }
        else if (IBAN != null && IBAN.length() > 0) {
            if (name != null && name.length() > 0) name += " "; else name = "";
            name += IBAN;
        }

        // split name into description lines
        String line1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax, 1));
        String line2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax, 2));
        String line3 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax, 3));

        // add values
        TaxStatementPDFUtil.showText(contentStream, baseFont, 8, Color.BLACK, col1, rowY-row*line, referenceDate);
        TaxStatementPDFUtil.showText(contentStream, baseFont, 8, Color.BLACK, col3, rowY-row*line, amountCurrency);
        if (amount != null) TaxStatementPDFUtil.showTextRight(contentStream, baseFont, 8, Color.BLACK, col4, rowY-row*line, n.format(amount));
        // The rate is shown only for currencies other than CHF; a null currency also leaves the
        // rate blank.
        if (exchangeRate != null && amountCurrency != null && !amountCurrency.equals("CHF")) TaxStatementPDFUtil.showTextRight(contentStream, baseFont, 8, Color.BLACK, col5, rowY-row*line, r.format(exchangeRate));
        if (expenses != null) TaxStatementPDFUtil.showTextRight(contentStream, baseFont, 8, Color.BLACK, col6, rowY-row*line, n.format(expenses));

        // add name rows
        if (line1 != null && line1.length() > 0) TaxStatementPDFUtil.showText(contentStream, baseFont, 8, Color.BLACK, col2, rowY-row*line, line1);
        // Description lines check against rmax, so a name can run up to two rows past the normal
        // limit. When they break, the rest goes to row 0 of a new page while the amounts stay on
        // the previous one.
        if (line2 != null && line2.length() > 0) { row++; if (row > rmax) { contentStream = addPage(document, baseFont, boldFont, dom, tailoredMessages, contentStream, matrix); row = 0; }; TaxStatementPDFUtil.showText(contentStream, baseFont, 8, Color.BLACK, col2, rowY-row*line, line2); };
        if (line3 != null && line3.length() > 0) { row++; if (row > rmax) { contentStream = addPage(document, baseFont, boldFont, dom, tailoredMessages, contentStream, matrix); row = 0; }; TaxStatementPDFUtil.showText(contentStream, baseFont, 8, Color.BLACK, col2, rowY-row*line, line3); };

        // Moves past the last row used, so the caller's next blank-row step lands one row lower.
        row++;

        return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>(row, contentStream);
    }

    /**
     * Draws the shaded total row with an asterisk mark, then the footnote the asterisk refers to.
     */
    protected static Map.Entry<Integer, PDPageContentStream> addTotal(PDDocument document, PDFont baseFont, PDFont boldFont, Document dom, Properties tailoredMessages, PDPageContentStream contentStream, Matrix matrix, Integer row, Double total) throws IOException, ParseException, XPathExpressionException {

        // create formatter
        Color back = new Color(211, 211, 211);
        DecimalFormat n = new DecimalFormat("#,###,###,##0.00");

        // check row limit
        if (row > 0) {
            row++;
            if (row > rmax) {
                contentStream = addPage(document, baseFont, boldFont, dom, tailoredMessages, contentStream, matrix);
                row = 0;
            }
        }
        // The band runs 8 points above to 4 below the baseline; for example, row 10 spans y 308 to
        // 296 around text at 300.
        TaxStatementPDFUtil.drawRectangle(contentStream, back, left, rowY+8-row*line, right, rowY-4-row*line, back);
        TaxStatementPDFUtil.showText(contentStream, boldFont, 8, Color.BLACK, col2, rowY-row*line, TaxStatementPDFUtil.getText(tailoredMessages, TOTAL_EXPENSE));
        TaxStatementPDFUtil.showTextRight(contentStream, boldFont, 8, Color.BLACK, col6, rowY-row*line, n.format(total));
        // The asterisk sits just right of col6, the right edge of the total.
        TaxStatementPDFUtil.showText(contentStream, baseFont, 8, Color.BLACK, col6+2, rowY-row*line, "*");

        row++;

        // add footnote
        TaxStatementPDFUtil.showText(contentStream, baseFont, 8, Color.BLACK, col1, rowY-fmax*line, "* "+TaxStatementPDFUtil.getText(tailoredMessages, FOOTNOTE_DEDUCTION));

        return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>(row, contentStream);
    }

    /**
     * Adds the section only when the data reports a positive total or at least one expense, since
     * && binds tighter than ||. With no expenses but a positive total, the page shows only the
     * header and a total of 0.00.
     */
    public static void addExpense(PDDocument document, PDFont baseFont, PDFont boldFont, Document dom, Properties tailoredMessages, TaxStatementPDFFormula formula) throws IOException, ParseException, XPathExpressionException {

        Double totalExpenses = TaxStatementPDFExpenseData.getTotalExpenses(dom);
        int e = TaxStatementPDFExpenseData.getExpenseCount(dom);
        if (totalExpenses != null && totalExpenses > 0 || e > 0) {
            
            // add page
            PDPage page = addPage(document, baseFont, boldFont, dom, tailoredMessages);
            // Opened after addPage has drawn the layout, so rows are appended over it.
            PDPageContentStream contentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true);
            Matrix matrix = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);
            int row = 0;
            contentStream.transform(matrix);

            // add expenses
            Double total = 0.0d;
            List<String> l = new ArrayList<String>();
            // Indexes start at 1, so hash always appends the index to the key.
            for (int i = 1; i <= e; i++) {
                String h = hash(dom, i);
                // Because each key ends with its index, distinct indexes give distinct keys and
                // the contains check keeps every entry.
                if (l != null && !l.contains(h)) l.add(h);
            }
            // Natural string order sorts by date, then by name, then by identifier, following the
            // way the key is built.
            Collections.sort(l);
            for (String h : l) {
                // The last four characters turn back into the index; for example, a key ending
                // "0012" yields 12.
                int i = Integer.parseInt(h.substring(h.length()-4));
                Map.Entry<Integer, PDPageContentStream> pair = addExpense(document, baseFont, boldFont, dom, tailoredMessages, contentStream, matrix, row, i);
                row = pair.getKey();
                contentStream = pair.getValue();
                // Rereads the same value the row printed in its last column, so null expenses are
                // skipped both in the printout and in the sum.
                Double expense = TaxStatementPDFExpenseData.getExpenseExpenses(dom, i);
                if (expense != null) total += expense;
            }

            // add total
            Map.Entry<Integer, PDPageContentStream> pair = addTotal(document, baseFont, boldFont, dom, tailoredMessages, contentStream, matrix, row, total);
            contentStream = pair.getValue();

            // close content stream
            contentStream.transform(matrix);
            contentStream.transform(matrix);
            contentStream.transform(matrix);
            contentStream.close();
        }
    } 
}
