/*
 * Renders the expenses section of a tax statement PDF as landscape pages. Each expense read from
 * the XML is turned into a string sort key, the keys are sorted, and the entries are drawn row by
 * row under category and type headings, followed by a totals row and a footnote. A
 * TaxStatementPDFContext carries the current page and row counter between the drawing methods.
 * Each method that may start a new page takes the open content stream and returns the one to keep
 * drawing on. All drawing happens in a quarter-turned frame given by the matrix mx, and each
 * stream is turned back a full turn before it is closed. A page's column header is drawn only when
 * that page is finished, through endPage: addPage calls it before creating the next page, and the
 * entry method calls it once after the totals.
 */
package ch.ewv.taxstatement.pdf.ssk;

import ch.ewv.taxstatement.pdf.TaxStatementPDFContext;
import ch.ewv.taxstatement.pdf.TaxStatementPDFExpenseData;
import ch.ewv.taxstatement.pdf.TaxStatementPDFFormula;
import ch.ewv.taxstatement.pdf.TaxStatementPDFRenderer;
import ch.ewv.taxstatement.pdf.TaxStatementPDFSchemaData;
import ch.ewv.taxstatement.pdf.TaxStatementPDFUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.text.DecimalFormat;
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

/**
 * Positions, page limits and the choice of value columns come from the inherited hooks offsetX,
 * xa, xe, ya, yh, rows, rmax, fmax, deductible, extended and exchangeRateDecimal. The constants
 * below hold only base positions and text keys.
 */
public class TaxStatementSSKExpense extends TaxStatementPDFRenderer {
    /**
     * Keys looked up in the lang properties. HEADER_EXTENDED or HEADER is passed to the layout as
     * the page header key, depending on extended(). TOTAL_EXPENSE labels the totals row, and
     * FOOTNOTE_DEDUCTION is the footnote text drawn after "* ".
     */
    public static final String HEADER                   = "HEADER_EXPENSE";
    public static final String HEADER_EXTENDED          = "HEADER_EXPENSE_EXTENDED";
    public static final String TOTAL_EXPENSE            = "TOTAL_EXPENSE";
    public static final String FOOTNOTE_DEDUCTION       = "FOOTNOTE_DEDUCTION";

    /**
     * Each column caption spans three text lines, keyed by column and line number 1 to 3, which
     * addHeader draws on three rows 10 points apart.
     */
    public static final String CURRENCY_LINE1           = "EXPENSE_CURRENCY_LINE1";
    public static final String CURRENCY_LINE2           = "EXPENSE_CURRENCY_LINE2";
    public static final String CURRENCY_LINE3           = "EXPENSE_CURRENCY_LINE3";
    public static final String DESCRIPTION_LINE1        = "EXPENSE_DESCRIPTION_LINE1";
    public static final String DESCRIPTION_LINE2        = "EXPENSE_DESCRIPTION_LINE2";
    public static final String DESCRIPTION_LINE3        = "EXPENSE_DESCRIPTION_LINE3";
    public static final String EXCHANGE_RATE_LINE1      = "EXPENSE_EXCHANGE_RATE_LINE1";
    public static final String EXCHANGE_RATE_LINE2      = "EXPENSE_EXCHANGE_RATE_LINE2";
    public static final String EXCHANGE_RATE_LINE3      = "EXPENSE_EXCHANGE_RATE_LINE3";
    public static final String NUMBER_LINE1             = "EXPENSE_NUMBER_LINE1";
    public static final String NUMBER_LINE2             = "EXPENSE_NUMBER_LINE2";
    public static final String NUMBER_LINE3             = "EXPENSE_NUMBER_LINE3";
    /**
     * In deductible mode TAX_VALUE_* heads col6 and TAX_VALUE_DEDUCTIBLE_* heads col7; otherwise
     * only TAX_VALUE_* is shown, at col7. The second line of both is used as a format string that
     * receives the period end date.
     */
    public static final String TAX_VALUE_LINE1          = "EXPENSE_TAX_VALUE_LINE1";
    public static final String TAX_VALUE_LINE2          = "EXPENSE_TAX_VALUE_LINE2";
    public static final String TAX_VALUE_LINE3          = "EXPENSE_TAX_VALUE_LINE3";
    public static final String TAX_VALUE_DEDUCTIBLE_LINE1
                                                        = "EXPENSE_TAX_VALUE_DEDUCTIBLE_LINE1";
    public static final String TAX_VALUE_DEDUCTIBLE_LINE2
                                                        = "EXPENSE_TAX_VALUE_DEDUCTIBLE_LINE2";
    public static final String TAX_VALUE_DEDUCTIBLE_LINE3
                                                        = "EXPENSE_TAX_VALUE_DEDUCTIBLE_LINE3";
    public static final String VALUE_LINE1              = "EXPENSE_VALUE_LINE1";
    public static final String VALUE_LINE2              = "EXPENSE_VALUE_LINE2";
    public static final String VALUE_LINE3              = "EXPENSE_VALUE_LINE3";

    /**
     * Prefixes completed with "_" and a two-digit code, for example EXPENSE_TYPE_05. In hash,
     * category keys are tried for 01 to 05 and type keys for 01 to 99.
     */
    public static final String EXPENSE_CATEGORY         = "EXPENSE_CATEGORY";
    public static final String EXPENSE_CATEGORY_TYPE    = "EXPENSE_CATEGORY_TYPE";
    public static final String EXPENSE_TYPE             = "EXPENSE_TYPE";

    /**
     * Base x positions in the rotated drawing frame; each colN() method adds offsetX(). COL1 to
     * COL3 are where left-aligned text starts, and COL4 to COL7 are where right-aligned amounts
     * end.
     */
    public static final int    COL1                     = 71;
    public static final int    COL2                     = 130;
    public static final int    COL3                     = 520;
    public static final int    COL4                     = 605;
    public static final int    COL5                     = 655;
    public static final int    COL6                     = 734;
    public static final int    COL7                     = 804;

    /**
     * Used twice: nmax() passes it as the length limit when splitting an entry's description, and
     * hash scans type codes from 01 up to 99 because its loop runs while i < NMAX.
     */
    public static final int    NMAX                     = 100;

    //--------------------------------------------------------------------------
    //---COL1-------------------------------------------------------------------
    //--------------------------------------------------------------------------
    protected int col1() { return COL1+offsetX(); }

    //--------------------------------------------------------------------------
    //---COL2-------------------------------------------------------------------
    //--------------------------------------------------------------------------
    protected int col2() { return COL2+offsetX(); }

    //--------------------------------------------------------------------------
    //---COL3-------------------------------------------------------------------
    //--------------------------------------------------------------------------
    protected int col3() { return COL3+offsetX(); }

    //--------------------------------------------------------------------------
    //---COL4-------------------------------------------------------------------
    //--------------------------------------------------------------------------
    protected int col4() { return COL4+offsetX(); }

    //--------------------------------------------------------------------------
    //---COL5-------------------------------------------------------------------
    //--------------------------------------------------------------------------
    protected int col5() { return COL5+offsetX(); }

    //--------------------------------------------------------------------------
    //---COL6-------------------------------------------------------------------
    //--------------------------------------------------------------------------
    protected int col6() { return COL6+offsetX(); }

    //--------------------------------------------------------------------------
    //---COL7-------------------------------------------------------------------
    //--------------------------------------------------------------------------
    protected int col7() { return COL7+offsetX(); }

    //--------------------------------------------------------------------------
    //---NMAX-------------------------------------------------------------------
    //--------------------------------------------------------------------------
    protected int nmax() { return NMAX; }

    //--------------------------------------------------------------------------
    //---HASH-------------------------------------------------------------------
    //--------------------------------------------------------------------------
    // Builds a sort key: category index (2), type index (2), type (2), date (8),
    // name and depot/account/IBAN, followed by the 4-digit expense number.
    protected static String hash(Document                     xml,
                                 int                          expense,
                                 Properties                   lang
                                )
        throws IOException,
               ParseException,
               XPathExpressionException {

        // The date is read as yyyyMMdd, so that comparing keys as plain strings orders entries by
        // date within a type.
        String referenceDate = TaxStatementPDFExpenseData.getExpenseReferenceDate(xml, expense, "yyyyMMdd");
        String depotNumber = TaxStatementPDFExpenseData.getExpenseDepotNumber(xml, expense);
        String accountNumber = TaxStatementPDFExpenseData.getExpenseAccountNumber(xml, expense);
        String iban = TaxStatementPDFExpenseData.getExpenseIBAN(xml, expense);
        String name = TaxStatementPDFExpenseData.getExpenseName(xml, expense);
        String expenseType = TaxStatementPDFExpenseData.getExpenseType(xml, expense, "00");

        // Worked key: category 02, label position 01 and type code 05 give the prefix "020105".
        // The eight date digits follow, then the normalized name and identifier, then "0007" for
        // expense 7.
        String hx = "";

        // An expense without a type code gets "000000". Its category index and type code then both
        // decode to 0, so no heading is drawn for it.
        if (expenseType != null && expenseType.length() > 0) {
            DecimalFormat ft = new DecimalFormat("00");

            // The category is matched by text, not by code. The category label of this type code
            // is compared with the labels EXPENSE_CATEGORY_01 to _05, and the first equal one
            // gives its number.
            String categoryType = TaxStatementPDFUtil.getText(lang, EXPENSE_CATEGORY_TYPE+"_"+expenseType);
            String type = TaxStatementPDFUtil.getText(lang, EXPENSE_TYPE+"_"+expenseType);

            Integer id = null;
            // Example: if the category label of type 05 equals the text of EXPENSE_CATEGORY_02,
            // the loop stops with id 2 and the key starts with "02". With no match, or a missing
            // label, it starts with "00".
            for(int i=1; i<=5 && id==null; i++) {
                String ec = TaxStatementPDFUtil.getText(lang, EXPENSE_CATEGORY+"_"+ft.format(i));

                if (ec != null && categoryType != null && ec.equals(categoryType)) {
                    id = i;
                }
            }

            if (id != null) {
                hx += ft.format(id);
                // id is reset because the label-position search below also stops as soon as id is
                // non-null.
                id = null;
            } else {
                hx += "00";
            }

            // Collects every non-empty type label for codes 01 to 99 and sorts them. The second
            // key part therefore follows the alphabetical order of the labels in the chosen
            // language rather than the numeric codes.
            List<String> list = new ArrayList<String>();
            for(int i=1; i<NMAX; i++) {
                String et = TaxStatementPDFUtil.getText(lang, EXPENSE_TYPE+"_"+ft.format(i));

                if (et != null && et.length() > 0) {
                    list.add(et);
                }
            }

            Collections.sort(list);

            // The position is zero-based, so a label that sorts first yields "00", the same as a
            // label that is not in the list. Example: sorted labels [A, B, C] with this type's
            // label B give "01".
            for(int i=0; i<list.size() && id==null; i++) {
                if (type != null && type.equals(list.get(i))) {
                    id = i;
                }
            }

            if (id != null) {
                hx += ft.format(id);
                id = null;
            } else {
                hx += "00";
            }

            // The raw code fills characters 4 to 6 of the key. The main addExpense reads the type
            // from exactly those two characters, so the key layout depends on the code being two
            // characters long.
            hx += expenseType;
        } else {
            hx += "000000";
        }

        // A missing date becomes eight zeros, which keeps the fixed-width prefix aligned.
        if (referenceDate != null && referenceDate.length() > 0) {
            hx += referenceDate;
        } else {
            hx += "00000000";
        }

        // Name and identifier are appended with variable length. The decoder reads only the first
        // six characters and the last four, so their length does not matter to it.
        if (name != null && name.length() > 0) {
            hx += TaxStatementPDFUtil.normalize(name);
        }

        // Uses the same priority as the printed description in addExpense: depot number, then
        // account number, then IBAN.
        if (depotNumber != null && depotNumber.length() > 0) {
            hx += TaxStatementPDFUtil.normalize(depotNumber);
        } else if (accountNumber != null && accountNumber.length() > 0) {
            hx += TaxStatementPDFUtil.normalize(accountNumber);
        } else if (iban != null && iban.length() > 0) {
            hx += TaxStatementPDFUtil.normalize(iban);
        }

        // Pads the expense number to four digits, for example 7 becomes "0007". The caller reads
        // it back from the last four characters, which works only for numbers up to 9999. Because
        // every expense has its own number, no two expenses produce the same key.
        if (expense > 0) {
            hx += String.format("%04d", expense);
        }

        return hx;
    }

    //--------------------------------------------------------------------------
    //---ADDPAGE----------------------------------------------------------------
    //--------------------------------------------------------------------------
    protected PDPage addPage(TaxStatementPDFContext       ct,
                             PDDocument                   pdd,
                             PDFont                       font,
                             PDFont                       bold,
                             TaxStatementSSKLayout        layout,
                             PDImageXObject               logo,
                             Dimension                    size,
                             Document                     xml,
                             Properties                   lang,
                             Properties                   data,
                             Properties                   content
                            )
        throws IOException,
               ParseException,
               XPathExpressionException {

        // Finishes the current page first, so that endPage draws the column header onto it. On the
        // first call the context has no page yet, so nothing is drawn.
        endPage(ct, pdd, font, bold, xml, lang, data);

        // Creates a portrait A4 media box with a 90 degree display rotation, so viewers show the
        // page in landscape. The drawing code compensates with the quarter-turn matrix.
        PDPage page = new PDPage();

        page.setMediaBox(PDRectangle.A4);
        page.setRotation(90);

        // Pages are appended to the document, so they appear in the order they are created.
        pdd.addPage(page);

        // The context now points at the new page and row 0. The row-drawing methods read this to
        // decide whether a leading blank row is needed.
        ct.setPage(page)
          .setRow(0);

        // Without a layout the page gets no header layout and no bar code. The column header is
        // still drawn later by endPage.
        if (layout != null) {
            // The header key is HEADER_EXTENDED when extended() is true, otherwise HEADER. The bar
            // code is added after the layout.
            layout.addLayout(pdd,
                             font,
                             bold,
                             logo,
                             size,
                             xml,
                             lang,
                             data,
                             content,
                             page,
                             extended() ? HEADER_EXTENDED : HEADER);

            layout.addPageBarCode(pdd, font, bold, xml, page, 197);
        }

        return page;
    }

    //--------------------------------------------------------------------------
    //---ADDPAGE----------------------------------------------------------------
    //--------------------------------------------------------------------------
    protected PDPageContentStream addPage(TaxStatementPDFContext       ct,
                                          PDDocument                   pdd,
                                          PDFont                       font,
                                          PDFont                       bold,
                                          TaxStatementSSKLayout        layout,
                                          PDImageXObject               logo,
                                          Dimension                    size,
                                          Document                     xml,
                                          Properties                   lang,
                                          Properties                   data,
                                          Properties                   content,
                                          PDPageContentStream          cs,
                                          Matrix                       mx
                                         )
        throws IOException,
               ParseException,
               XPathExpressionException {

        // mx is a quarter turn plus a shift. Applying it three more times after the turn made when
        // the stream opened completes four quarter turns, which give the identity, so the stream
        // leaves the transformation as it found it. Check: (x, y) goes to (w - y, x), then (w - x,
        // w - y), then (y, w - x), then back to (x, y).
        cs.transform(mx);
        cs.transform(mx);
        cs.transform(mx);
        cs.close();

        // The old stream is closed before addPage runs endPage, which appends a separate header
        // stream to the old page.
        PDPage page = addPage(ct, pdd, font, bold, layout, logo, size, xml, lang, data, content);

        // Opens a compressed stream appended to the new page and turns it once, so the caller
        // keeps drawing in the same frame. Callers must keep the returned stream, because the one
        // passed in is now closed.
        cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
        cs.transform(mx);

        return cs;
    }

    //--------------------------------------------------------------------------
    //---ENDPAGE----------------------------------------------------------------
    //--------------------------------------------------------------------------
    protected void endPage(TaxStatementPDFContext       ct,
                           PDDocument                   pdd,
                           PDFont                       font,
                           PDFont                       bold,
                           Document                     xml,
                           Properties                   lang,
                           Properties                   data
                          )
        throws IOException,
               ParseException,
               XPathExpressionException {

        // Nothing is finished until a page exists. Later calls draw the column header onto the
        // page about to be left.
        if (ct.getPage() != null) {
            addHeader(ct, pdd, font, bold, xml, lang, data, ct.getPage());
        }
    }

    //--------------------------------------------------------------------------
    //---ADDHEADER--------------------------------------------------------------
    //--------------------------------------------------------------------------
    protected void addHeader(TaxStatementPDFContext       ct,
                             PDDocument                   pdd,
                             PDFont                       font,
                             PDFont                       bold,
                             Document                     xml,
                             Properties                   lang,
                             Properties                   data,
                             PDPage                       page
                            )
        throws IOException,
               ParseException,
               XPathExpressionException {

        // Uses its own appended stream, so the header can be drawn after the page's rows. The
        // matrix maps (x, y) to (w - y, x), with w the A4 width, which gives landscape coordinates
        // on the portrait media box.
        PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
        Matrix transform = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);

        Color grey = new Color(211, 211, 211);

        cs.transform(transform);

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

        // Places three caption rows 10 points apart below yh(). For example, with yh() at 500 the
        // captions sit at 492, 482 and 472, and the grey band reaches down to 468, across from
        // xa() to xe().
        int row1 = yh+2-10;
        int row2 = yh+2-20;
        int row3 = yh+2-30;

        TaxStatementPDFUtil.drawRectangle(cs, grey, xa, yh, xe, row3-4, grey);

        // Number, description and currency captions are left-aligned at their columns. Value and
        // exchange-rate captions are right-aligned, the same way addExpense aligns the row values
        // beneath them.
        TaxStatementPDFUtil.showText     (cs, font,  8, Color.BLACK, col1, row1, TaxStatementPDFUtil.getText(lang, NUMBER_LINE1));
        TaxStatementPDFUtil.showText     (cs, font,  8, Color.BLACK, col1, row2, TaxStatementPDFUtil.getText(lang, NUMBER_LINE2));
        TaxStatementPDFUtil.showText     (cs, font,  8, Color.BLACK, col1, row3, TaxStatementPDFUtil.getText(lang, NUMBER_LINE3));

        TaxStatementPDFUtil.showText     (cs, font,  8, Color.BLACK, col2, row1, TaxStatementPDFUtil.getText(lang, DESCRIPTION_LINE1));
        TaxStatementPDFUtil.showText     (cs, font,  8, Color.BLACK, col2, row2, TaxStatementPDFUtil.getText(lang, DESCRIPTION_LINE2));
        TaxStatementPDFUtil.showText     (cs, font,  8, Color.BLACK, col2, row3, TaxStatementPDFUtil.getText(lang, DESCRIPTION_LINE3));

        TaxStatementPDFUtil.showText     (cs, font,  8, Color.BLACK, col3, row1, TaxStatementPDFUtil.getText(lang, CURRENCY_LINE1));
        TaxStatementPDFUtil.showText     (cs, font,  8, Color.BLACK, col3, row2, TaxStatementPDFUtil.getText(lang, CURRENCY_LINE2));
        TaxStatementPDFUtil.showText     (cs, font,  8, Color.BLACK, col3, row3, TaxStatementPDFUtil.getText(lang, CURRENCY_LINE3));

        TaxStatementPDFUtil.showTextRight(cs, font,  8, Color.BLACK, col4, row1, TaxStatementPDFUtil.getText(lang, VALUE_LINE1));
        TaxStatementPDFUtil.showTextRight(cs, font,  8, Color.BLACK, col4, row2, TaxStatementPDFUtil.getText(lang, VALUE_LINE2));
        TaxStatementPDFUtil.showTextRight(cs, font,  8, Color.BLACK, col4, row3, TaxStatementPDFUtil.getText(lang, VALUE_LINE3));

        TaxStatementPDFUtil.showTextRight(cs, font,  8, Color.BLACK, col5, row1, TaxStatementPDFUtil.getText(lang, EXCHANGE_RATE_LINE1));
        TaxStatementPDFUtil.showTextRight(cs, font,  8, Color.BLACK, col5, row2, TaxStatementPDFUtil.getText(lang, EXCHANGE_RATE_LINE2));
        TaxStatementPDFUtil.showTextRight(cs, font,  8, Color.BLACK, col5, row3, TaxStatementPDFUtil.getText(lang, EXCHANGE_RATE_LINE3));

        // deductible() chooses between two value columns and one. The first caption line is bold,
        // and the second line of each tax value caption receives the period end date, read from
        // the XML as dd.MM.yyyy, through String.format.
        if (deductible()) {
            TaxStatementPDFUtil.showTextRight(cs, bold,  8, Color.BLACK, col6, row1, TaxStatementPDFUtil.getText(lang, TAX_VALUE_LINE1));
            TaxStatementPDFUtil.showTextRight(cs, font,  8, Color.BLACK, col6, row2, String.format(TaxStatementPDFUtil.getText(lang, TAX_VALUE_LINE2), TaxStatementPDFSchemaData.getPeriodTo(xml, "dd.MM.yyyy")));
            TaxStatementPDFUtil.showTextRight(cs, font,  8, Color.BLACK, col6, row3, TaxStatementPDFUtil.getText(lang, TAX_VALUE_LINE3));

            TaxStatementPDFUtil.showTextRight(cs, bold,  8, Color.BLACK, col7, row1, TaxStatementPDFUtil.getText(lang, TAX_VALUE_DEDUCTIBLE_LINE1));
            TaxStatementPDFUtil.showTextRight(cs, font,  8, Color.BLACK, col7, row2, String.format(TaxStatementPDFUtil.getText(lang, TAX_VALUE_DEDUCTIBLE_LINE2), TaxStatementPDFSchemaData.getPeriodTo(xml, "dd.MM.yyyy")));
            TaxStatementPDFUtil.showTextRight(cs, font,  8, Color.BLACK, col7, row3, TaxStatementPDFUtil.getText(lang, TAX_VALUE_DEDUCTIBLE_LINE3));
        } else {
            TaxStatementPDFUtil.showTextRight(cs, bold,  8, Color.BLACK, col7, row1, TaxStatementPDFUtil.getText(lang, TAX_VALUE_LINE1));
            TaxStatementPDFUtil.showTextRight(cs, font,  8, Color.BLACK, col7, row2, String.format(TaxStatementPDFUtil.getText(lang, TAX_VALUE_LINE2), TaxStatementPDFSchemaData.getPeriodTo(xml, "dd.MM.yyyy")));
            TaxStatementPDFUtil.showTextRight(cs, font,  8, Color.BLACK, col7, row3, TaxStatementPDFUtil.getText(lang, TAX_VALUE_LINE3));
        }

        // Three more quarter turns undo the turn applied at the start, before the stream is
        // closed.
        cs.transform(transform);
        cs.transform(transform);
        cs.transform(transform);
        cs.close();
    }

    //--------------------------------------------------------------------------
    //---ADDEXPENSECATEGORY-----------------------------------------------------
    //--------------------------------------------------------------------------
    protected PDPageContentStream addExpenseCategory(TaxStatementPDFContext       ct,
                                                     PDDocument                   pdd,
                                                     PDFont                       font,
                                                     PDFont                       bold,
                                                     TaxStatementSSKLayout        layout,
                                                     PDImageXObject               logo,
                                                     Dimension                    size,
                                                     Document                     xml,
                                                     Properties                   lang,
                                                     Properties                   data,
                                                     Properties                   content,
                                                     PDPageContentStream          cs,
                                                     Matrix                       mx,
                                                     Integer                      expense
                                                    )
        throws IOException,
               ParseException,
               XPathExpressionException {

        // The heading text is looked up by the expense's own type code under the
        // EXPENSE_CATEGORY_TYPE prefix. An empty code draws nothing and leaves the row unchanged.
        String expenseType = TaxStatementPDFExpenseData.getExpenseType(xml, expense.intValue(), "00");

        if (expenseType != null && expenseType.length() > 0) {
            Color grain = new Color(242, 242, 242);

            // row counts text lines downward from ya(), 10 points each, with 0 meaning the top of
            // the page.
            int row = ct.getRow();

            int ya = ya();
            int xa = xa();
            int xe = xe();

            int col2 = col2();

            // A blank row separates the heading from what came before, except at the top of a
            // page. The limit rows()-2 is stricter than the rows() limit used for entries, so a
            // heading moves to a new page rather than taking one of the last two entry rows.
            if (row > 0) {
                row++;

                if (row > rows()-2) {
                    cs = addPage(ct, pdd, font, bold, layout, logo, size, xml, lang, data, content, cs, mx);
                    row = 0;
                }
            }

            // The light band reaches from 8 points above to 4 points below the text baseline ya -
            // 10*row. For example, at row 3 the band spans ya - 22 to ya - 34 and the text sits at
            // ya - 30.
            TaxStatementPDFUtil.drawRectangle(cs, grain, xa, ya+8-row*10, xe, ya-4-row*10, grain);
    
            TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya-10*row, TaxStatementPDFUtil.getText(lang, EXPENSE_CATEGORY_TYPE+"_"+expenseType));
    
            // Stores the row after the heading. The next type heading or entry sees row > 0 and
            // adds its own blank row.
            row++;
    
            ct.setRow(row);
        }

        return cs;
    }

    //--------------------------------------------------------------------------
    //---ADDEXPENSETYPE---------------------------------------------------------
    //--------------------------------------------------------------------------
    protected PDPageContentStream addExpenseType(TaxStatementPDFContext       ct,
                                                 PDDocument                   pdd,
                                                 PDFont                       font,
                                                 PDFont                       bold,
                                                 TaxStatementSSKLayout        layout,
                                                 PDImageXObject               logo,
                                                 Dimension                    size,
                                                 Document                     xml,
                                                 Properties                   lang,
                                                 Properties                   data,
                                                 Properties                   content,
                                                 PDPageContentStream          cs,
                                                 Matrix                       mx,
                                                 Integer                      expense
                                                )
        throws IOException,
               ParseException,
               XPathExpressionException {

        // Uses the same row handling as addExpenseCategory but draws no band; it writes the bold
        // EXPENSE_TYPE label of the expense's type code. An empty code draws nothing.
        String expenseType = TaxStatementPDFExpenseData.getExpenseType(xml, expense.intValue(), "00");

        if (expenseType != null && expenseType.length() > 0) {
            int row = ct.getRow();

            int ya = ya();

            int col2 = col2();

            // Starts a new page when the blank row would pass rows()-2, as for category headings.
            if (row > 0) {
                row++;

                if (row > rows()-2) {
                    cs = addPage(ct, pdd, font, bold, layout, logo, size, xml, lang, data, content, cs, mx);
                    row = 0;
                }
            }

            TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya-10*row, TaxStatementPDFUtil.getText(lang, EXPENSE_TYPE+"_"+expenseType));
    
            row++;
    
            ct.setRow(row);
        }

        return cs;
    }

    //--------------------------------------------------------------------------
    //---ADDEXPENSE-------------------------------------------------------------
    //--------------------------------------------------------------------------
    protected PDPageContentStream addExpense(TaxStatementPDFContext       ct,
                                             PDDocument                   pdd,
                                             PDFont                       font,
                                             PDFont                       bold,
                                             TaxStatementSSKLayout        layout,
                                             PDImageXObject               logo,
                                             Dimension                    size,
                                             Document                     xml,
                                             Properties                   lang,
                                             Properties                   data,
                                             Properties                   content,
                                             PDPageContentStream          cs,
                                             Matrix                       mx,
                                             Integer                      expense
                                            )
        throws IOException,
               ParseException,
               XPathExpressionException {

        // dfd prints amounts with grouping and two decimals. dfx gets as many decimal zeros as
        // exchangeRateDecimal() returns; for example, 4 builds "#,###,###,##0.0000", because %04d
        // formats 0 as "0000".
        DecimalFormat dfd = new DecimalFormat("#,###,###,##0.00");
        DecimalFormat dfx = new DecimalFormat("#,###,###,##0."+String.format("%0"+exchangeRateDecimal()+"d", 0));

        int row = ct.getRow();

        String depotNumber = TaxStatementPDFExpenseData.getExpenseDepotNumber(xml, expense);
        String accountNumber = TaxStatementPDFExpenseData.getExpenseAccountNumber(xml, expense);
        String iban = TaxStatementPDFExpenseData.getExpenseIBAN(xml, expense);
        // The reference date is read as dd.MM.yyyy for display, unlike the yyyyMMdd form used in
        // the sort key.
        String referenceDate = TaxStatementPDFExpenseData.getExpenseReferenceDate(xml, expense.intValue(), "dd.MM.yyyy");
        String name = TaxStatementPDFExpenseData.getExpenseName(xml, expense);
        String currency = TaxStatementPDFExpenseData.getExpenseAmountCurrency(xml, expense);
        Double amount = TaxStatementPDFExpenseData.getExpenseAmount(xml, expense);
        Double exchangeRate = TaxStatementPDFExpenseData.getExpenseExchangeRate(xml, expense);
        // The caller reads value and deductible again from the same XML fields for the totals, so
        // printed amounts and summed amounts match.
        Double value = TaxStatementPDFExpenseData.getExpenseExpenses(xml, expense);
        Double deductible = TaxStatementPDFExpenseData.getExpenseExpensesDeductible(xml, expense);

        int ya = ya();

        int col1 = col1();
        int col2 = col2();
        int col3 = col3();
        int col4 = col4();
        int col5 = col5();
        int col6 = col6();
        int col7 = col7();

        // Adds one blank row between entries, except at the top of a page. The first line of an
        // entry may use rows up to rows(), while continuation lines check rmax().
        if (row > 0) {
            row++;

            if (row > rows()) {
                cs = addPage(ct, pdd, font, bold, layout, logo, size, xml, lang, data, content, cs, mx);
                row = 0;
            }
        }

        // The description is the name, a space, and the first non-empty of depot number, account
        // number or IBAN. Without a name it is the identifier alone, and without any identifier
        // the name stays as read, possibly null. Example: name "Fund" with account "123" gives
        // "Fund 123".
        if (depotNumber != null && depotNumber.length() > 0) {
            if (name != null && name.length() > 0) {
                name += " ";
            }

            name = (name != null ? name : "") + depotNumber;
        } else if (accountNumber != null && accountNumber.length() > 0) {
            if (name != null && name.length() > 0) {
                name += " ";
            }

            name = (name != null ? name : "") + accountNumber;
        } else if (iban != null && iban.length() > 0) {
            if (name != null && name.length() > 0) {
                name += " ";
            }

            name = (name != null ? name : "") + iban;
        }

        // Requests the first three pieces that split returns for the nmax() limit. No fourth piece
        // is requested, so at most three description lines are drawn.
        String name1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 1));
        String name2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 2));
        String name3 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 3));

        // All values of the entry share the first line's baseline, ya - 10*row. The reference date
        // goes in col1 and the currency in col3.
        TaxStatementPDFUtil.showText     (cs, font,  8, Color.BLACK, col1, ya-row*10, referenceDate);
        TaxStatementPDFUtil.showText     (cs, font,  8, Color.BLACK, col3, ya-row*10, currency);

        if (amount != null) {
            TaxStatementPDFUtil.showTextRight(cs, font,  8, Color.BLACK, col4, ya-row*10, dfd.format(amount));
        }

        // The exchange rate is shown only when a currency is present and it is not CHF.
        if (exchangeRate != null && currency != null && !currency.equals("CHF")) {
            TaxStatementPDFUtil.showTextRight(cs, font,  8, Color.BLACK, col5, ya-row*10, dfx.format(exchangeRate));
        }

        // With deductible(), the value moves to col6 and col7 shows the deductible part, as in the
        // header. Without it, the value takes col7 and the deductible amount is not printed.
        if (value != null && deductible()) {
            TaxStatementPDFUtil.showTextRight(cs, font,  8, Color.BLACK, col6, ya-row*10, dfd.format(value));
        }

        if (value != null && !deductible()) {
            TaxStatementPDFUtil.showTextRight(cs, font,  8, Color.BLACK, col7, ya-row*10, dfd.format(value));
        }

        if (deductible != null && deductible()) {
            TaxStatementPDFUtil.showTextRight(cs, font,  8, Color.BLACK, col7, ya-row*10, dfd.format(deductible));
        }

        // If the first piece is empty, the description cell stays blank while the amounts are
        // still drawn.
        if (name1 != null && name1.length() > 0) {
            TaxStatementPDFUtil.showText(cs, font,  8, Color.BLACK, col2, ya-row*10, name1);
        }

        // Continuation lines follow without a blank row. If one passes rmax(), a new page starts,
        // and the first line with its amounts stays on the previous page.
        if (name2 != null && name2.length() > 0) {
            row++;

            if (row > rmax()) {
                cs = addPage(ct, pdd, font, bold, layout, logo, size, xml, lang, data, content, cs, mx);
                row = 0;
            }

            TaxStatementPDFUtil.showText(cs, font,  8, Color.BLACK, col2, ya-row*10, name2);
        }

        if (name3 != null && name3.length() > 0) {
            row++;

            if (row > rmax()) {
                cs = addPage(ct, pdd, font, bold, layout, logo, size, xml, lang, data, content, cs, mx);
                row = 0;
            }

            TaxStatementPDFUtil.showText(cs, font,  8, Color.BLACK, col2, ya-row*10, name3);
        }

        // Moves past the last line drawn and stores the row for the next caller.
        row++;

        ct.setRow(row);

        return cs;
    }

    //--------------------------------------------------------------------------
    //---ADDTOTAL---------------------------------------------------------------
    //--------------------------------------------------------------------------
    protected PDPageContentStream addTotal(TaxStatementPDFContext       ct,
                                           PDDocument                   pdd,
                                           PDFont                       font,
                                           PDFont                       bold,
                                           TaxStatementSSKLayout        layout,
                                           PDImageXObject               logo,
                                           Dimension                    size,
                                           Document                     xml,
                                           Properties                   lang,
                                           Properties                   data,
                                           Properties                   content,
                                           PDPageContentStream          cs,
                                           Matrix                       mx,
                                           Double                       totalValue,
                                           Double                       totalDeductible
                                          )
        throws IOException,
               ParseException,
               XPathExpressionException {

        // The totals row uses the same blank-row rule as entries, with the rmax() limit. It has a
        // grey full-width band and the TOTAL_EXPENSE label at col2.
        Color grey = new Color(211, 211, 211);

        DecimalFormat dfd = new DecimalFormat("#,###,###,##0.00");

        int row = ct.getRow();

        int ya = ya();

        int xa = xa();
        int xe = xe();

        int col1 = col1();
        int col2 = col2();
        int col6 = col6();
        int col7 = col7();

        int fmax = fmax();

        if (row > 0) {
            row++;

            if (row > rmax()) {
                cs = addPage(ct, pdd, font, bold, layout, logo, size, xml, lang, data, content, cs, mx);
                row = 0;
            }
        }

        TaxStatementPDFUtil.drawRectangle(cs, grey, xa, ya+8-row*10, xe, ya-4-row*10, grey);

        TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya-row*10, TaxStatementPDFUtil.getText(lang, TOTAL_EXPENSE));

        // Each total is right-aligned and followed by "*" 2 points to its right, which refers to
        // the footnote. The columns match those used for entry values in the same mode.
        if (deductible()) {
            TaxStatementPDFUtil.showTextRight(cs,  bold,  8, Color.BLACK, col6, ya-row*10, dfd.format(totalValue));
            TaxStatementPDFUtil.showText(cs, font,  8, Color.BLACK, col6+2, ya-row*10, "*");
    
            TaxStatementPDFUtil.showTextRight(cs,  bold,  8, Color.BLACK, col7, ya-row*10, dfd.format(totalDeductible));
            TaxStatementPDFUtil.showText(cs, font,  8, Color.BLACK, col7+2, ya-row*10, "*");
        } else {
            TaxStatementPDFUtil.showTextRight(cs,  bold,  8, Color.BLACK, col7, ya-row*10, dfd.format(totalValue));
            TaxStatementPDFUtil.showText(cs, font,  8, Color.BLACK, col7+2, ya-row*10, "*");
        }

        row++;

        // The footnote is placed at the fixed row fmax(), not below the totals row, so its
        // position does not depend on how many rows were used. For example, fmax() of 40 puts it
        // at ya - 400.
        TaxStatementPDFUtil.showText(cs, font,  8, Color.BLACK, col1, ya-fmax*10, "* "+TaxStatementPDFUtil.getText(lang, FOOTNOTE_DEDUCTION));

        ct.setRow(row);

        return cs;
    }

    //--------------------------------------------------------------------------
    //---ADDEXPENSE-------------------------------------------------------------
    //--------------------------------------------------------------------------
    protected void addExpense(PDDocument                   pdd,
                              PDFont                       font,
                              PDFont                       bold,
                              TaxStatementSSKLayout        layout,
                              PDImageXObject               logo,
                              Dimension                    size,
                              Document                     xml,
                              Properties                   lang,
                              Properties                   data,
                              Properties                   content,
                              TaxStatementPDFFormula       formula
                             )
        throws IOException,
               ParseException,
               XPathExpressionException {

        // Renders the section only if the XML reports a positive total or at least one expense.
        // The printed totals are summed from the entries, so a positive reported total with no
        // entries yields a totals row of 0.00.
        Double totalExpenses = TaxStatementPDFExpenseData.getTotalExpenses(xml);

        int expenses = TaxStatementPDFExpenseData.getExpenseCount(xml);

        if ((totalExpenses != null && totalExpenses > 0) || expenses > 0) {
            // Uses a fresh context for the section. The first addPage finds no page in it and so
            // ends nothing.
            TaxStatementPDFContext ct = new TaxStatementPDFContext();

            PDPage page = addPage(ct, pdd, font, bold, layout, logo, size, xml, lang, data, content);

            // This stream is replaced whenever a drawing method starts a new page, which is why
            // each drawing call below reassigns cs from its return value.
            PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
            Matrix mx = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);

            cs.transform(mx);

            // The running totals start at 0.0, so addTotal receives non-null values from here.
            Double totalValue       = 0.0;
            Double totalDeductible  = 0.0;

            List<String> entries = new ArrayList<String>();

            // Expenses are numbered from 1, and each one contributes exactly one key.
            for(int expense=1; expense<=expenses; expense++) {
                String entry = hash(xml, expense, lang);

                if (entries != null && !entries.contains(entry)) {
                    entries.add(entry);
                }
            }

            // A plain string sort orders keys by category index, then label position, type code,
            // date, name and identifier, and finally expense number.
            Collections.sort(entries);

            int expenseCategoryPrev   = 0;
            int expenseTypePrev       = 0;

            for(String entry : entries) {
                // decode expense number, category index and type index from the sort key
                int expense         = Integer.parseInt( entry.substring(entry.length()-4));
                // The category index is the first two characters of the key.
                int expenseCategory = Integer.parseInt( entry.substring(0, 2));
                // Characters 4 to 6 hold the raw type code, not the label position stored at 2 to
                // 4, so type headings change with the code.
                int expenseType     = Integer.parseInt( entry.substring(4, 6));

                // A heading is drawn only when the value is non-zero and differs from the previous
                // entry's. Because the keys are sorted, each heading appears once per run of equal
                // values. Category index 00, from a category label that matched none of
                // EXPENSE_CATEGORY_01 to _05, draws no category heading.
                if (expenseCategory>0 && expenseCategory != expenseCategoryPrev) {
                    cs = addExpenseCategory(ct, pdd, font, bold, layout, logo, size, xml, lang, data, content, cs, mx, expense);
                    expenseCategoryPrev = expenseCategory;
                }

                if (expenseType>0 && expenseType != expenseTypePrev) {
                    cs = addExpenseType(ct, pdd, font, bold, layout, logo, size, xml, lang, data, content, cs, mx, expense);
                    expenseTypePrev = expenseType;
                }

                // The entry is drawn after any headings. Its value and deductible amount are then
                // added to the totals, and missing ones are skipped.
                cs = addExpense(ct, pdd, font, bold, layout, logo, size, xml, lang, data, content, cs, mx, expense);

                Double value = TaxStatementPDFExpenseData.getExpenseExpenses(xml, expense);
                Double deductible = TaxStatementPDFExpenseData.getExpenseExpensesDeductible(xml, expense);

                if (value != null) {
                    totalValue += value;
                }

                if (deductible != null) {
                    totalDeductible += deductible;
                }
            }

            // The totals row and footnote go on the current page, or on a new one if the row limit
            // is passed.
            cs = addTotal(ct, pdd, font, bold, layout, logo, size, xml, lang, data, content, cs, mx, totalValue, totalDeductible);

            // Undoes the stream's quarter turn and closes it. endPage then draws the column header
            // of the last page, which no later addPage call would do.
            cs.transform(mx);
            cs.transform(mx);
            cs.transform(mx);
            cs.close();

            endPage(ct, pdd, font, bold, xml, lang, data);
        }
    }
}
