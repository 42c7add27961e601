/*
 * Renders the securities section of a tax statement PDF from an XML document onto landscape A4
 * pages, using PDFBox content streams. The public addSecurity walks the depots, then each depot's
 * securities in sorted order, then each security's payments and stock entries merged by date.
 * Along the way it sums tax values and gross revenues into security, category and grand totals.
 * The row helpers addDepot through addTotal take the current row and content stream and return
 * both as a Map.Entry, because any of them may close the stream, start a new page through addPage
 * and restart at row 0. Layout positions and several display switches come from JVM system
 * properties.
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
 * All members are static and there is no instance state. The layout fields below are read once
 * from system properties when the class is initialised, so changing offsetX, offsetY or rows later
 * in the same JVM does not affect them.
 */
public class TaxStatementPDFSecurity {

    /**
     * identification of a piece of information or footnote
     */
    private static final String HEADER_WITH               = "HEADER_SECURITY_WITH";
    /**
     * The four HEADER keys name the page layout variant that addPage hands to
     * TaxStatementPDFLayout.addLayout: the EXTENDED ones when the extended property is "true", and
     * the WITH ones when withHoldingTax is true.
     */
    private static final String HEADER_WITH_EXTENDED      = "HEADER_SECURITY_WITH_EXTENDED";
    private static final String HEADER_WITHOUT            = "HEADER_SECURITY_WITHOUT";
    private static final String HEADER_WITHOUT_EXTENDED   = "HEADER_SECURITY_WITHOUT_EXTENDED";
    private static final String TOTAL                     = "TOTAL";
    private static final String TOTAL_SECURITY            = "TOTAL_SECURITY";
    /**
     * Prefix joined with a security category code to form the locale key of a category heading or
     * subtotal label, for example CATEGORY_ plus BOND gives CATEGORY_BOND.
     */
    private static final String CATEGORY_                 = "CATEGORY_";
    /**
     * BALANCE, DISPOSITION and PURCHASE are the fallback labels addStock prints for a stock entry
     * without a usable name; DEPOT and STOCK label the depot heading and the tax value row.
     */
    private static final String BALANCE                   = "SECURITY_BALANCE";
    private static final String DISPOSITION               = "SECURITY_DISPOSITION";
    private static final String PURCHASE                  = "SECURITY_PURCHASE";
    private static final String DEPOT                     = "SECURITY_DEPOT";
    private static final String STOCK                     = "SECURITY_STOCK";
    /**
     * ADDITIONALLY, GROSS, INCLUDING and the NEGATIVE keys are looked up separately and combined
     * with the literal IUP into labels such as the ADDITIONALLY text, then " IUP (", then the
     * NEGATIVE_EARNING text, then ")".
     */
    private static final String ADDITIONALLY              = "ADDITIONALLY";
    private static final String GROSS                     = "GROSS";
    private static final String INCLUDING                 = "INCLUDING";
    private static final String NEGATIVE_EARNING          = "NEGATIVE_EARNING";
    private static final String NEGATIVE_EARNINGS         = "NEGATIVE_EARNINGS";
    /**
     * Locale text printed after an asterisk at the fixed footnote row fmax whenever an
     * asterisk-marked IUP amount has been printed.
     */
    private static final String FOOTNOTE_IUP              = "FOOTNOTE_IUP";
    /**
     * Each table column has up to three header lines. addHeader prints the LINE1, LINE2 and LINE3
     * keys on three rows 10 points apart, and uses LINE2 of the tax value and gross revenue
     * columns as a String.format pattern.
     */
    private static final String CURRENCY_LINE1            = "SECURITY_CURRENCY_LINE1";
    private static final String CURRENCY_LINE2            = "SECURITY_CURRENCY_LINE2";
    private static final String CURRENCY_LINE3            = "SECURITY_CURRENCY_LINE3";
    private static final String DESCRIPTION_LINE1         = "SECURITY_DESCRIPTION_LINE1";
    private static final String DESCRIPTION_LINE2         = "SECURITY_DESCRIPTION_LINE2";
    private static final String DESCRIPTION_LINE3         = "SECURITY_DESCRIPTION_LINE3";
    private static final String EXCHANGE_RATE_LINE1       = "SECURITY_EXCHANGE_RATE_LINE1";
    private static final String EXCHANGE_RATE_LINE2       = "SECURITY_EXCHANGE_RATE_LINE2";
    private static final String EXCHANGE_RATE_LINE3       = "SECURITY_EXCHANGE_RATE_LINE3";
    private static final String EX_DATE_LINE1             = "SECURITY_EX_DATE_LINE1";
    private static final String EX_DATE_LINE2             = "SECURITY_EX_DATE_LINE2";
    private static final String EX_DATE_LINE3             = "SECURITY_EX_DATE_LINE3";
    private static final String GROSS_REVENUE_A_LINE1     = "SECURITY_GROSS_REVENUE_A_LINE1";
    private static final String GROSS_REVENUE_A_LINE2     = "SECURITY_GROSS_REVENUE_A_LINE2";
    private static final String GROSS_REVENUE_A_LINE3     = "SECURITY_GROSS_REVENUE_A_LINE3";
    private static final String GROSS_REVENUE_B_LINE1     = "SECURITY_GROSS_REVENUE_B_LINE1";
    private static final String GROSS_REVENUE_B_LINE2     = "SECURITY_GROSS_REVENUE_B_LINE2";
    private static final String GROSS_REVENUE_B_LINE3     = "SECURITY_GROSS_REVENUE_B_LINE3";
    private static final String NUMBER_LINE1              = "SECURITY_NUMBER_LINE1";
    private static final String NUMBER_LINE2              = "SECURITY_NUMBER_LINE2";
    private static final String NUMBER_LINE3              = "SECURITY_NUMBER_LINE3";
    private static final String QUANTITY_LINE1            = "SECURITY_QUANTITY_LINE1";
    private static final String QUANTITY_LINE2            = "SECURITY_QUANTITY_LINE2";
    private static final String QUANTITY_LINE3            = "SECURITY_QUANTITY_LINE3";
    private static final String TAX_VALUE_LINE1           = "SECURITY_TAX_VALUE_LINE1";
    private static final String TAX_VALUE_LINE2           = "SECURITY_TAX_VALUE_LINE2";
    private static final String TAX_VALUE_LINE3           = "SECURITY_TAX_VALUE_LINE3";
    private static final String VALUE_LINE1               = "SECURITY_VALUE_LINE1";
    private static final String VALUE_LINE2               = "SECURITY_VALUE_LINE2";
    private static final String VALUE_LINE3               = "SECURITY_VALUE_LINE3";

    /**
     * private layout information for the security pages
     */
    private static final int yh   =    445 + Integer.parseInt(System.getProperty("offsetY", "0"));  // high level header
    /**
     * Baseline of body row 0. Every body row n is drawn at ya - line * n, so with no offset row 0
     * sits at y 400 and row 35 at y 50 in the rotated landscape coordinates. offsetY moves header
     * and body together.
     */
    private static final int ya   =    400 + Integer.parseInt(System.getProperty("offsetY", "0"));  // depot position start
    /**
     * offsetX shifts both margins and, through them, every column, so the whole table moves
     * sideways while keeping its width of 735 points.
     */
    private static final int xa   =     70 + Integer.parseInt(System.getProperty("offsetX", "0"));  // left margin
    private static final int xe   =    805 + Integer.parseInt(System.getProperty("offsetX", "0"));  // right margin
    /**
     * Column anchors as used below: col1 date or valor number, col2 description, col3 quantity,
     * col4 currency, col5 price, col6 ex-date, col7 exchange rate, col8 tax value, col9 gross
     * revenue A, col10 gross revenue B. col1 to col7 hang from the left margin and col8 to col10
     * from the right margin.
     */
    private static final int col1 = xa +  1;
    private static final int col2 = xa + 60;
    private static final int col3 = xa + 375;
    private static final int col4 = xa + 380;
    private static final int col5 = xa + 460;
    private static final int col6 = xa + 470;
    private static final int col7 = xa + 535;
    private static final int col8 = xe - 141;
    private static final int col9 = xe - 71;
    /**
     * col9X and col1X sit 50 points left of col9 and col10; addHeader prints the large A and B
     * column letters there.
     */
    private static final int col9X = xe - 71 - 50;
    private static final int col10 = xe - 1;
    private static final int col1X = xe - 1 - 50;
    /**
     * Height of one table row in points. Every vertical position in the body is a row number times
     * this value below ya.
     */
    private static final int line = 10;
    /**
     * Limit for starting a block. Depot and category headings move to a new page when they would
     * land past rows - 2, and a security heading when it would land past rows. The rows property
     * is parsed on each of these three lines, so a non-integer value makes class initialisation
     * fail.
     */
    private static final int rows  = Integer.parseInt(System.getProperty("rows", "33"));          // maximum rows
    /**
     * Deepest row for detail lines, continuation lines and totals; anything that would go past it
     * starts a new page. With the default of 33 this is row 35, at y 50 without offset.
     */
    private static final int rmax  = Integer.parseInt(System.getProperty("rows", "33")) + 2;      // maximum rows
    /**
     * Fixed row for the IUP footnote, one below rmax. No table row is ever drawn past rmax, so the
     * footnote sits below all of them: default row 36, at y 40.
     */
    private static final int fmax  = Integer.parseInt(System.getProperty("rows", "33")) + 3;      // footnote row
    /**
     * Length passed to TaxStatementPDFUtil.split when wrapping security, payment and stock names
     * over several lines.
     */
    private static final int nmax  = 60;

    /**
     * Builds the string key by which the public addSecurity orders a depot's securities. When the
     * category property is "true" and the category is non-null, the key starts with a one-digit
     * rank for the nine listed category codes (none for other codes), followed by the display
     * name. Then always come the valor number padded to nine digits, the display name again, and
     * the index t as four digits, which the caller cuts off the end to find t again.
     */
    private static String hash(Document xmlDocument, int d, int t) throws IOException, ParseException, XPathExpressionException {

        // get attributes
        Double valorn              = TaxStatementPDFSecurityData.getSecurityValorNumber(xmlDocument, d, t);
        String category            = TaxStatementPDFSecurityData.getSecurityCategory(xmlDocument, d, t);
        String name                = securityName(xmlDocument, d, t);

        // build hash
        String hash = "";
        // Example with categories on: a FUND named "X Fund, LU" with valor 1234567 at index 3
        // gives "2X Fund, LU001234567X Fund, LU0003", so funds sort after all shares and by name
        // among funds.
        if (category != null && System.getProperty("category", "false").equals("true")) {
            if (category.equals("SHARE"))   { hash += "1"; }
            if (category.equals("FUND"))    { hash += "2"; }
            if (category.equals("DEVT"))    { hash += "3"; }
            if (category.equals("BOND"))    { hash += "4"; }
            if (category.equals("COINBULL"))  { hash += "5"; }
            if (category.equals("CURRNOTE"))  { hash += "6"; }
            if (category.equals("LIBOSWAP"))  { hash += "7"; }
            if (category.equals("OPTION"))  { hash += "8"; }
            if (category.equals("OTHER"))     { hash += "9"; }
            if (name != null && name.length() > 0) { hash += name; }
        }
        // Without categories the key starts with the padded valor, so string order equals numeric
        // valor order. For example, 1234567 becomes 001234567 and sorts before 012345678, and
        // securities without a valor get nine zeros and come before those with a positive valor.
        if (valorn != null) {
            hash += new DecimalFormat("000000000").format(valorn);
        } else {
            hash += "000000000";
        }
        if (name != null && name.length() > 0) {
            hash += name;
        }
        // The index suffix makes each key of a depot distinct, and the caller parses the last four
        // characters back into t; for example, t 12 adds "0012".
        if (t > 0) {
            hash += String.format("%04d", t);
        }
        return hash;
    }

    /**
     * Builds the display name of security s in depot d from the XML name plus interest, country,
     * UID, issue and redemption dates and an IUP suffix, in that order. Each step adds a part only
     * when it is present and the name does not already contain it. An empty or null name is
     * replaced by the part alone. The result is null when neither the name nor any part is
     * present.
     */
    private static String securityName(Document xmlDocument, int d, int s) throws IOException, ParseException, XPathExpressionException {

        // get attributes
        Boolean iup                 = TaxStatementPDFSecurityData.getSecurityIUP(xmlDocument, d, s);
        String name                 = TaxStatementPDFSecurityData.getSecurityName(xmlDocument, d, s);
        String country              = TaxStatementPDFSecurityData.getSecurityCountry(xmlDocument, d, s);
        String category             = TaxStatementPDFSecurityData.getSecurityCategory(xmlDocument, d, s);
        String uIDOrganisationIdCategory       = TaxStatementPDFSecurityData.getSecurityUIDOrganisationIdCategory(xmlDocument, d, s);
        String uidOrganisationId   = TaxStatementPDFSecurityData.getSecurityUIDOrganisationId(xmlDocument, d, s, "000,000,000");

        // build name with interest and country
        if (category != null && (category.equals("BOND") || category.equals("DEVT"))) {
            Boolean variable      = TaxStatementPDFSecurityData.getSecurityVariableInterest(xmlDocument, d, s);
            Double rate           = TaxStatementPDFSecurityData.getSecurityInterestRate(xmlDocument, d, s);
            if (variable != null && variable) {
                if (name != null && name.length() > 0) {
                    if (!name.contains("VAR,")) {
                        name = "VAR, " + name;
                    }
                } else {
                    name = "VAR";
                }
            } else if (rate != null && rate >= 0) {
                if (name != null && name.length() > 0) {
                    if (!name.contains("%")) {
                        name = Double.toString(rate) + "%, " + name;
                    }
                } else {
                    name = Double.toString(rate) + "%";
                }
            }
        }
        // The country code is appended unless it is XX or already appears after a space, so
        // "Nestle" with CH becomes "Nestle, CH", while a name already containing " CH" stays
        // unchanged.
        if (country != null && !country.equals("XX")) {
            if (name != null && name.length() > 0) {
                if (!name.contains(" " + country)) {
                    name = name + ", " + country;
                }
            } else {
                name = country;
            }
        }

        // build name with uid
        if ((uIDOrganisationIdCategory != null) && (uIDOrganisationIdCategory.length() > 0)) {
            if ((uidOrganisationId != null) && (uidOrganisationId.length() > 0)) {
                if ((name != null) && (name.length() > 0)) {
                    name = name + ", " + TaxStatementPDFUtil.concat(uIDOrganisationIdCategory, TaxStatementPDFUtil.replace(uidOrganisationId, "'", "."), "-");
                } else {
                    name = TaxStatementPDFUtil.concat(uIDOrganisationIdCategory, TaxStatementPDFUtil.replace(uidOrganisationId, "'", "."), "-");
                }
            }
        }

        // build name with issue and/or redemption date
        if (category != null && (category.equals("BOND") || category.equals("DEVT"))) {
            String issued                 = TaxStatementPDFSecurityData.getSecurityIssueDate(xmlDocument, d, s, "yyyy");
            String redemption             = TaxStatementPDFSecurityData.getSecurityRedemptionDate(xmlDocument, d, s, "yyyy");
            String redemptionFull         = TaxStatementPDFSecurityData.getSecurityRedemptionDate(xmlDocument, d, s, "dd.MM.yyyy");
            if (issued != null && issued.length() > 0 && redemption != null && redemption.length() > 0) {
                if (name != null && name.length() > 0) {
                    if (!name.contains(issued) && !name.contains(redemption)) {
                        name = name + ", " + issued + "-" + redemptionFull;
                    }
                } else {
                    name = issued + "-" + redemptionFull;
                }
            } else if (issued != null && issued.length() > 0) {
                if (name != null && name.length() > 0) {
                    if (!name.contains(issued)) {
                        name = name + ", " + issued;
                    }
                } else {
                    name = issued;
                }
            } else if (redemption != null && redemption.length() > 0) {
                if (name != null && name.length() > 0) {
                    if (!name.contains(redemption)) {
                        name = name + ", " + redemptionFull;
                    }
                } else {
                    name = redemptionFull;
                }
            }
        }

        // build name with suffix (IUP)
        if (iup != null && iup) {
            if (name != null && name.length() > 0) {
                if (!name.contains(" IUP") && !name.contains("(IUP)")) {
                    name = name + " (IUP)";
                }
            } else {
                name = "(IUP)";
            }
        }
        return name;
    }

    /**
     * Appends a new A4 page rotated by 90 degrees and draws the static layout, the column header
     * and the page barcode on it. It returns the page without an open content stream; the caller
     * opens its own stream for the table body.
     */
    protected static PDPage addPage(PDDocument distDocument, PDFont font, PDFont fontBold, Document xmlDocument, Properties locale, Boolean withHoldingTax) throws IOException, ParseException, XPathExpressionException {

        // create new page
        PDPage page = new PDPage();
        page.setMediaBox(PDRectangle.A4);
        // The rotation makes viewers show the portrait A4 media box as landscape; the drawing code
        // compensates with the quarter-turn matrix built from the media box width.
        page.setRotation(90);
        distDocument.addPage(page);

        // add layout
        TaxStatementPDFLayout.addLayout     (distDocument, font, fontBold, xmlDocument, locale, page, Boolean.valueOf(System.getProperty("extended", "false").equals("true")) ? (withHoldingTax ? HEADER_WITH_EXTENDED : HEADER_WITHOUT_EXTENDED) : (withHoldingTax ? HEADER_WITH : HEADER_WITHOUT));
        addHeader                           (distDocument, font, fontBold, xmlDocument, locale, page);
        TaxStatementPDFLayout.addPageBarCode(distDocument, font, fontBold, xmlDocument,         page, 197);
        return page;
    }

    /**
     * Page break used by every row helper. It finishes the current stream, appends a fresh page
     * with header, and returns a new stream on it, already rotated like the old one. The stream
     * passed in is closed afterwards, so callers must continue with the returned one and restart
     * their row at 0.
     */
    protected static PDPageContentStream addPage(PDDocument distDocument, PDFont font, PDFont fontBold, Document xmlDocument, Properties locale, PDPageContentStream content, Matrix matrix, Boolean withHoldingTax) throws IOException, ParseException, XPathExpressionException {

        // close content stream
        content.transform(matrix);  // rotate
        content.transform(matrix);  // rotate
        content.transform(matrix);  // rotate
        content.close();

        // complete page
        PDPage page = TaxStatementPDFSecurity.addPage(distDocument, font, fontBold, xmlDocument, locale, withHoldingTax);

        // create new content stream
        content = new PDPageContentStream(distDocument, page, PDPageContentStream.AppendMode.APPEND, true);
        content.transform(matrix);

        // return
        return content;
    }

    /**
     * Draws the grey column header band with three caption rows. It uses its own content stream,
     * rotated on open and turned back to untransformed before closing, independent of the body
     * stream the caller opens later.
     */
    protected static void addHeader(PDDocument distDocument, PDFont font, PDFont fontBold, Document xmlDocument, Properties locale, PDPage page) throws IOException, ParseException, XPathExpressionException {

        // open content stream
        PDPageContentStream content = new PDPageContentStream(distDocument, page, PDPageContentStream.AppendMode.APPEND, true);
        // The matrix maps a point (x, y) to (width - y, x), so landscape x runs up the long edge
        // of the portrait media box and landscape y runs from its right edge towards its left.
        Matrix matrix = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);
        Color grey = new Color(211,211,211);

        // rotate
        content.transform(matrix);              // rotate

        // rectangles
        int row1 = yh + 2 - line;   // line 1
        int row2 = yh + 2 - 2 * line;   // line 2
        int row3 = yh + 2 - 3 * line;   // line 3
        TaxStatementPDFUtil.drawRectangle(content, grey, xa, yh, xe, row3 - 4, grey);

        // header line 1
        TaxStatementPDFUtil.showText     (content, font, 8, Color.BLACK, col1, row1, TaxStatementPDFUtil.getText(locale, NUMBER_LINE1));
        TaxStatementPDFUtil.showText     (content, font, 8, Color.BLACK, col2, row1, TaxStatementPDFUtil.getText(locale, DESCRIPTION_LINE1));
        TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col3, row1, TaxStatementPDFUtil.getText(locale, QUANTITY_LINE1));
        TaxStatementPDFUtil.showText     (content, font, 8, Color.BLACK, col4, row1, TaxStatementPDFUtil.getText(locale, CURRENCY_LINE1));
        TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col5, row1, TaxStatementPDFUtil.getText(locale, VALUE_LINE1));
        TaxStatementPDFUtil.showText     (content, font, 8, Color.BLACK, col6, row1, TaxStatementPDFUtil.getText(locale, EX_DATE_LINE1));
        TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col7, row1, TaxStatementPDFUtil.getText(locale, EXCHANGE_RATE_LINE1));
        TaxStatementPDFUtil.showTextRight(content, fontBold, 8, Color.BLACK, col8, row1, TaxStatementPDFUtil.getText(locale, TAX_VALUE_LINE1));
        TaxStatementPDFUtil.showTextRight(content, fontBold, 8, Color.BLACK, col9, row1, TaxStatementPDFUtil.getText(locale, GROSS_REVENUE_A_LINE1));
        // The large A and B letters go on the third caption row, 50 points left of the gross
        // revenue columns, in 10 point type against the 8 point captions.
        TaxStatementPDFUtil.showText     (content, fontBold, 10, Color.BLACK, col9X, row3, "A");
        TaxStatementPDFUtil.showTextRight(content, fontBold, 8, Color.BLACK, col10, row1, TaxStatementPDFUtil.getText(locale, GROSS_REVENUE_B_LINE1));
        TaxStatementPDFUtil.showText     (content, fontBold, 10, Color.BLACK, col1X, row3, "B");

        // header line 2
        TaxStatementPDFUtil.showText     (content, font, 8, Color.BLACK, col1, row2, TaxStatementPDFUtil.getText(locale, NUMBER_LINE2));
        TaxStatementPDFUtil.showText     (content, font, 8, Color.BLACK, col2, row2, TaxStatementPDFUtil.getText(locale, DESCRIPTION_LINE2));
        TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col3, row2, TaxStatementPDFUtil.getText(locale, QUANTITY_LINE2));
        TaxStatementPDFUtil.showText     (content, font, 8, Color.BLACK, col4, row2, TaxStatementPDFUtil.getText(locale, CURRENCY_LINE2));
        TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col5, row2, TaxStatementPDFUtil.getText(locale, VALUE_LINE2));
        TaxStatementPDFUtil.showText     (content, font, 8, Color.BLACK, col6, row2, TaxStatementPDFUtil.getText(locale, EX_DATE_LINE2));
        TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col7, row2, TaxStatementPDFUtil.getText(locale, EXCHANGE_RATE_LINE2));
        // The LINE2 captions of the value columns are format patterns. The tax value one receives
        // the period end as dd.MM.yyyy; the gross revenue ones receive the period end year, or an
        // empty string when the headerYear property is anything but "true".
        TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col8, row2, String.format(TaxStatementPDFUtil.getText(locale, TAX_VALUE_LINE2), TaxStatementPDFSchemaData.getPeriodTo(xmlDocument, "dd.MM.yyyy")));
        TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col9, row2, String.format(TaxStatementPDFUtil.getText(locale, GROSS_REVENUE_A_LINE2), System.getProperty("headerYear", "true").equals("true") ? TaxStatementPDFSchemaData.getPeriodTo(xmlDocument, "yyyy") : ""));
        TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col10, row2, String.format(TaxStatementPDFUtil.getText(locale, GROSS_REVENUE_B_LINE2), System.getProperty("headerYear", "true").equals("true") ? TaxStatementPDFSchemaData.getPeriodTo(xmlDocument, "yyyy") : ""));

        // header line 3
        TaxStatementPDFUtil.showText     (content, font, 8, Color.BLACK, col1, row3, TaxStatementPDFUtil.getText(locale, NUMBER_LINE3));
        TaxStatementPDFUtil.showText     (content, font, 8, Color.BLACK, col2, row3, TaxStatementPDFUtil.getText(locale, DESCRIPTION_LINE3));
        TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col3, row3, TaxStatementPDFUtil.getText(locale, QUANTITY_LINE3));
        TaxStatementPDFUtil.showText     (content, font, 8, Color.BLACK, col4, row3, TaxStatementPDFUtil.getText(locale, CURRENCY_LINE3));
        TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col5, row3, TaxStatementPDFUtil.getText(locale, VALUE_LINE3));
        TaxStatementPDFUtil.showText     (content, font, 8, Color.BLACK, col6, row3, TaxStatementPDFUtil.getText(locale, EX_DATE_LINE3));
        TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col7, row3, TaxStatementPDFUtil.getText(locale, EXCHANGE_RATE_LINE3));
        TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col8, row3, TaxStatementPDFUtil.getText(locale, TAX_VALUE_LINE3));
        TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col9, row3, TaxStatementPDFUtil.getText(locale, GROSS_REVENUE_A_LINE3));
        TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col10, row3, TaxStatementPDFUtil.getText(locale, GROSS_REVENUE_B_LINE3));

        // rotate
        content.transform(matrix);
        content.transform(matrix);
        content.transform(matrix);

        // close content stream
        content.close();
    }

    /**
     * Prints the bold depot heading (the depot label followed by the depot number) and returns the
     * next free row with the possibly replaced stream.
     */
    protected static Map.Entry<Integer, PDPageContentStream> addDepot(PDDocument distDocument, PDFont font, PDFont fontBold, Document xmlDocument, Properties locale, PDPageContentStream content, Matrix matrix, Boolean withHoldingTax,
            Integer startRow, Integer d) throws IOException, ParseException, XPathExpressionException {

        // get attributes
        PDPageContentStream content_              = content;
        int row                                   = startRow;
        String depotNumber                        = TaxStatementPDFSecurityData.getDepotDepotNumber(xmlDocument, d);

        // depot
        if (row > 0) {
            row = row + 1;
            if (row > (rows - 2)) {
                content_ = addPage(distDocument, font, fontBold, xmlDocument, locale, content_, matrix, withHoldingTax);
                row = 0;
            }
        }
        // The heading goes in the description column col2, in bold, at the baseline ya - line *
        // row.
        TaxStatementPDFUtil.showText(content_, fontBold, 8, Color.BLACK, col2, ya - line * row, TaxStatementPDFUtil.getText(locale, DEPOT) + " " + depotNumber);

        // row +1
        row = row + 1;

        // return
        return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>(Integer.valueOf(row), content_);
    }

    /**
     * Prints a category heading on a light grey band, with the same blank-row and rows - 2 page
     * rule as addDepot, and returns the row after it.
     */
    protected static Map.Entry<Integer, PDPageContentStream> addCategory(PDDocument distDocument, PDFont font, PDFont fontBold, Document xmlDocument, Properties locale, PDPageContentStream content, Matrix matrix, Boolean withHoldingTax,
            Integer startRow, String category) throws IOException, ParseException, XPathExpressionException {

        // get attributes
        Color hellgrau                            = new Color(242,242,242);
        PDPageContentStream content_              = content;
        int row                                   = startRow;

        // category
        if (row > 0) {
            row = row + 1;
            if (row > (rows - 2)) {
                content_ = addPage(distDocument, font, fontBold, xmlDocument, locale, content_, matrix, withHoldingTax);
                row = 0;
            }
        }
        // The band runs from 8 points above the baseline (ya + line - 2) to 4 points below it, 12
        // points high for a 10 point row. The tax value and total bands use the same geometry.
        TaxStatementPDFUtil.drawRectangle(content_, hellgrau, xa, ya + line - 2 - line * row, xe, ya - 4 - line * row, hellgrau);
        // The label is looked up as CATEGORY_ plus the raw category code, so each category code in
        // the data is looked up under its own locale key.
        TaxStatementPDFUtil.showText(content_, fontBold, 8, Color.BLACK, col2, ya - line * row, TaxStatementPDFUtil.getText(locale, CATEGORY_ + category));

        // row +1
        row = row + 1;

        // return
        return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>(Integer.valueOf(row), content_);
    }

    /**
     * Prints a security heading: the valor number and name in bold, part 2 of the split name on a
     * second line when there is one, and optionally the ISIN on a line of its own. Returns the row
     * after the last line drawn.
     */
    protected static Map.Entry<Integer, PDPageContentStream> addSecurity(
            PDDocument distDocument, PDFont font, PDFont fontBold, Document xmlDocument, Properties locale, PDPageContentStream content, Matrix matrix, Boolean withHoldingTax,
            Integer startRow, Integer d, Integer t) throws IOException, ParseException, XPathExpressionException {

        // get attributes
        DecimalFormat df                          = new DecimalFormat("########0");
        PDPageContentStream content_              = content;
        int row                                   = startRow;
        Double valorn                             = TaxStatementPDFSecurityData.getSecurityValorNumber(xmlDocument, d, t);
        String isin                               = TaxStatementPDFSecurityData.getSecurityISIN(xmlDocument, d, t);
        String name                               = securityName(xmlDocument, d, t);

        // name
        if (row > 0) {
            row = row + 1;
            if (row > rows) {
                content_ = addPage(distDocument, font, fontBold, xmlDocument, locale, content_, matrix, withHoldingTax);
                row = 0;
            }
        }
        // With vnisin set to "true", the ISIN is put in front of the name and becomes part of the
        // wrapped text; with "strong", it goes on a separate line further down instead.
        if (isin != null && isin.length() > 0 && System.getProperty("vnisin", "false").equals("true")) {
            name = isin + " - " + name;
        }
        // Only parts 1 and 2 of the name, split at nmax, are printed here, while payment and stock
        // names use up to five parts.
        String name1                              = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax, 1));
        String name2                              = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax, 2));
        // The valor is printed without grouping or decimals, so 1234567.0 shows as 1234567; a
        // security without a valor leaves col1 empty.
        if (valorn != null) {
            TaxStatementPDFUtil.showText(content_, fontBold, 8, Color.BLACK, col1 , ya - line * row, df.format(valorn));
        }
        if (name1 != null && name1.length() > 0) {
            TaxStatementPDFUtil.showText(content_, fontBold, 8, Color.BLACK, col2, ya - line * row, name1);
        }
        if (name2 != null && name2.length() > 0) {
            row = row + 1;
            if (row > rmax) {
                content_ = addPage(distDocument, font, fontBold, xmlDocument, locale, content_, matrix, withHoldingTax);
                row = 0;
            }
            TaxStatementPDFUtil.showText(content_, fontBold, 8, Color.BLACK, col2, ya - line * row, name2);
        }
        // A present ISIN is put in front of the name with "true" and on its own regular-weight
        // line with "strong". For any other vnisin value it gets its own line only when the valor
        // is missing.
        if (isin != null && isin.length() > 0 && ((valorn == null && !System.getProperty("vnisin", "false").equals("true")) || System.getProperty("vnisin", "false").equals("strong"))) {
            row = row + 1;
            if (row > rmax) {
                content_ = addPage(distDocument, font, fontBold, xmlDocument, locale, content_, matrix, withHoldingTax);
                row = 0;
            }
            TaxStatementPDFUtil.showText(content_, font, 8, Color.BLACK, col2, ya - line * row, isin);
        }

        // row +1
        row = row + 1;

        // return
        return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>(Integer.valueOf(row), content_);
    }

    /**
     * Prints one payment row of security t: payment date, quantity, currency, price per unit,
     * ex-date, exchange rate, gross revenue amounts with their sign marker, and the payment name
     * over up to five lines. The public addSecurity applies the same A and B visibility tests when
     * summing, so it only sums amounts this method prints.
     */
    protected static Map.Entry<Integer, PDPageContentStream> addPayment(
            PDDocument distDocument, PDFont font, PDFont fontBold, Document xmlDocument, Properties locale, PDPageContentStream content, Matrix matrix, Boolean withHoldingTax,
            Integer startRow, Integer d, Integer t, Integer p) throws IOException, ParseException, XPathExpressionException {

        // get attributes
        int quotationPriceDecimals                = Integer.parseInt(System.getProperty("unitPriceDecimal", "3"));
        int amountPriceDecimals                   = Integer.parseInt(System.getProperty("taxPriceDecimal", "3"));
        DecimalFormat df                          = new DecimalFormat("########0");
        DecimalFormat df2                         = new DecimalFormat("#,###,###,##0.00");
        // Builds the price pattern from the decimal count; for example, 3 yields
        // "#,###,###,##0.000" via the zero-padded "000".
        DecimalFormat df3                         = new DecimalFormat("#,###,###,##0." + String.format("%0" + quotationPriceDecimals + "d", 0));
        DecimalFormat df6                         = new DecimalFormat("#,###,###,##0.000000");
        SimpleDateFormat dateFormat               = new SimpleDateFormat("dd.MM.yyyy");
        SimpleDateFormat dateFormatShort          = new SimpleDateFormat("dd.MM.");
        PDPageContentStream content_              = content;
        int row                                   = startRow;
        String country                            = TaxStatementPDFSecurityData.getSecurityCountry(xmlDocument, d, t);
        Date exDate                               = TaxStatementPDFSecurityData.getPaymentExDate(xmlDocument, d, t, p);
        Date paymentDate                          = TaxStatementPDFSecurityData.getPaymentPaymentDate(xmlDocument, d, t, p);
        String quotationType                      = TaxStatementPDFSecurityData.getPaymentQuotationType(xmlDocument, d, t, p);
        Double quantity                           = TaxStatementPDFSecurityData.getPaymentQuantity(xmlDocument, d, t, p);
        String currency                           = TaxStatementPDFSecurityData.getPaymentAmountCurrency(xmlDocument, d, t, p);
        Double quotationPrice                     = TaxStatementPDFSecurityData.getPaymentAmountPerUnit(xmlDocument, d, t, p);
        Double amount                             = TaxStatementPDFSecurityData.getPaymentAmount(xmlDocument, d, t, p);
        Double exchangeRate                       = TaxStatementPDFSecurityData.getPaymentExchangeRate(xmlDocument, d, t, p);
        Double grossRevenueA                      = TaxStatementPDFSecurityData.getPaymentGrossRevenueA(xmlDocument, d, t, p);
        Double grossRevenueB                      = TaxStatementPDFSecurityData.getPaymentGrossRevenueB(xmlDocument, d, t, p);
        Boolean iup                               = TaxStatementPDFSecurityData.getPaymentIUP(xmlDocument, d, t, p);
        String sign                               = TaxStatementPDFSecurityData.getPaymentSign(xmlDocument, d, t, p);
        String name                               = TaxStatementPDFSecurityData.getPaymentName(xmlDocument, d, t, p);

        // payment
        if (row > rmax) {
            content_ = addPage(distDocument, font, fontBold, xmlDocument, locale, content_, matrix, withHoldingTax);
            row = 0;
        }
        // IUP payments get " (IUP)" appended unless the name already marks IUP. An empty name
        // stays empty here, unlike in securityName.
        if (iup != null && iup && name != null && name.length() > 0 && !name.contains(" IUP") && !name.contains("(IUP)")) {
            name = name + " (IUP)";
        }
        // Up to five parts of the name, split at nmax, are printed: part 1 on the data row, and
        // each further non-empty part one row lower.
        String name1                              = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax, 1));
        String name2                              = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax, 2));
        String name3                              = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax, 3));
        String name4                              = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax, 4));
        String name5                              = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax, 5));
        // The date column shows the payment date, which may differ from the ex-date by which the
        // caller placed this row; a missing quantity prints as 0.00 through nvl.
        TaxStatementPDFUtil.showText(content_, font, 8, Color.BLACK                   , col1,          ya - line * row, dateFormat.format(paymentDate));
        TaxStatementPDFUtil.showTextRight(content_, font, 8, Color.BLACK              , col3,          ya - line * row, df2.format(TaxStatementPDFUtil.nvl(quantity, 0.0)));
        if (currency != null && currency.length() > 0) {
            TaxStatementPDFUtil.showText(content_, font, 8, Color.BLACK               , col4,          ya - line * row, currency);
        }
        if (quotationPrice != null) {
            // When prices carry fewer decimals than the tax value row, the showTextRight anchor
            // moves left by the width of the missing zeros so the decimal points line up. Example:
            // unitPriceDecimal 2 and taxPriceDecimal 4 shift the anchor by the width of "00" at 8
            // points, so "12.50" ends where the last two digits of "12.5000" begin.
            float quotationPriceDiff            = quotationPriceDecimals < amountPriceDecimals ? TaxStatementPDFUtil.width(font, 8, String.format("%0" + (amountPriceDecimals - quotationPriceDecimals) + "d", 0)) : 0;
            TaxStatementPDFUtil.showTextRight(content_, font, 8, Color.BLACK         , col5 - quotationPriceDiff,  ya - line * row, df3.format(quotationPrice));
            // Percent quotes get a "%" just right of the price anchor, moved by the same shift.
            if (quotationType != null && quotationType.equals("PERCENT")) {
                TaxStatementPDFUtil.showText(content_, font, 8, Color.BLACK          , col5 + 1 - quotationPriceDiff,  ya - line * row, "%");
            }
        }
        // The ex-date is printed in short form without a year, for example 15.03.
        if (exDate      != null) {
            TaxStatementPDFUtil.showText(content_, font, 8, Color.BLACK               , col6,          ya - line * row, dateFormatShort.format(exDate));
        }
        // Exchange rates print with six decimals, and only when the payment currency is present
        // and not CHF.
        if (exchangeRate              != null && currency != null && !currency.equals("CHF")) {
            TaxStatementPDFUtil.showTextRight(content_, font, 8, Color.BLACK          , col7,          ya - line * row, df6.format(exchangeRate));
        }
        // A shows when it is non-zero, or when it is zero for a Swiss security whose B is null or
        // zero. Because && binds tighter than ||, the country test applies only to that zero case.
        // Example: A 0 and B 0 print 0.00 under A for CH and under B for any other country, never
        // under both.
        if (grossRevenueA             != null && (grossRevenueA > 0 || grossRevenueA < 0 || (grossRevenueB == null || grossRevenueB == 0) && country.equals("CH"))) {
            TaxStatementPDFUtil.showTextRight(content_, font, 8, Color.BLACK         , col9,              ya - line * row, df2.format(grossRevenueA));
            // The sign marker is printed 2 points right of each amount column that is shown, for A
            // and B alike.
            if (sign != null && sign.length() > 0) {
                TaxStatementPDFUtil.showText(content_, font, 8, Color.BLACK          , col9 + 2,          ya - line * row, sign);
            }
        }
        // B shows when it is non-zero, when the security is not Swiss, or when A is null, so a
        // payment with A null and B zero still shows 0.00 under B.
        if (grossRevenueB             != null && (grossRevenueB > 0 || grossRevenueB < 0 || !country.equals("CH") || grossRevenueA == null)) {
            TaxStatementPDFUtil.showTextRight(content_, font, 8, Color.BLACK         , col10,             ya - line * row, df2.format(grossRevenueB));
            if (sign != null && sign.length() > 0) {
                TaxStatementPDFUtil.showText(content_, font, 8, Color.BLACK          , col10 + 2,         ya - line * row, sign);
            }
        }
        // Part 1 of the name is drawn in the regular font after all amount columns of the data
        // row, so the row is complete before any continuation line below can trigger a page break.
        if (name1 != null && name1.length() > 0) {
            TaxStatementPDFUtil.showText(content_, font, 8, Color.BLACK              , col2,          ya - line * row, name1);
        }
        // Each continuation line advances the row and breaks the page on its own when past rmax,
        // so a long name may continue on the next page under a fresh header.
        if (name2 != null && name2.length() > 0) {
            row = row + 1;
            if (row > rmax) {
                content_ = addPage(distDocument, font, fontBold, xmlDocument, locale, content_, matrix, withHoldingTax);
                row = 0;
            }
            TaxStatementPDFUtil.showText(content_, fontBold, 8, Color.BLACK               , col2,          ya - line * row, name2);
        }
        if (name3 != null && name3.length() > 0) {
            row = row + 1;
            if (row > rmax) {
                content_ = addPage(distDocument, font, fontBold, xmlDocument, locale, content_, matrix, withHoldingTax);
                row = 0;
            }
            TaxStatementPDFUtil.showText(content_, fontBold, 8, Color.BLACK              , col2,          ya - line * row, name3);
        }
        if (name4 != null && name4.length() > 0) {
            row = row + 1;
            if (row > rmax) {
                content_ = addPage(distDocument, font, fontBold, xmlDocument, locale, content_, matrix, withHoldingTax);
                row = 0;
            }
            TaxStatementPDFUtil.showText(content_, fontBold, 8, Color.BLACK              , col2,          ya - line * row, name4);
        }
        if (name5 != null && name5.length() > 0) {
            row = row + 1;
            if (row > rmax) {
                content_ = addPage(distDocument, font, fontBold, xmlDocument, locale, content_, matrix, withHoldingTax);
                row = 0;
            }
            TaxStatementPDFUtil.showText(content_, fontBold, 8, Color.BLACK              , col2,          ya - line * row, name5);
        }

        // row +1
        row = row + 1;

        // return
        return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>(Integer.valueOf(row), content_);
    }

    /**
     * Prints one stock entry of security t (a balance, purchase or disposition) with date, signed
     * quantity, currency, unit price, exchange rate, and a name that falls back to a locale label.
     * Returns the row after it.
     */
    protected static Map.Entry<Integer, PDPageContentStream> addStock(
            PDDocument distDocument, PDFont font, PDFont fontBold, Document xmlDocument, Properties locale, PDPageContentStream content, Matrix matrix, Boolean withHoldingTax,
            Integer startRow, Integer d, Integer t, Integer s) throws IOException, ParseException, XPathExpressionException {

        // get attributes
        String year                               = TaxStatementPDFSchemaData.getPeriodTo(xmlDocument, "yyyy");
        // yearFrom is 1 January of the period end year. It decides which label and sign an entry
        // gets and which date is shown.
        Date yearFrom                             = new SimpleDateFormat("yyyyMMdd").parse(year + "0101");
        int quotationPriceDecimals                = Integer.parseInt(System.getProperty("unitPriceDecimal", "3"));
        int amountPriceDecimals                   = Integer.parseInt(System.getProperty("taxPriceDecimal", "3"));
        DecimalFormat df2                         = new DecimalFormat("#,###,###,##0.00");
        DecimalFormat df3                         = new DecimalFormat("#,###,###,##0." + String.format("%0" + quotationPriceDecimals + "d", 0));
        DecimalFormat df6                         = new DecimalFormat("#,###,###,##0.000000");
        SimpleDateFormat dateFormat               = new SimpleDateFormat("dd.MM.yyyy");
        PDPageContentStream content_              = content;
        int row                                   = startRow;
        Date date                                 = TaxStatementPDFSecurityData.getStockReferenceDate(xmlDocument, d, t, s);
        String quotationType                      = TaxStatementPDFSecurityData.getStockQuotationType(xmlDocument, d, t, s);
        Double quantity                           = TaxStatementPDFSecurityData.getStockQuantity(xmlDocument, d, t, s);
        String currency                           = TaxStatementPDFSecurityData.getStockBalanceCurrency(xmlDocument, d, t, s);
        Double quotationPrice                     = TaxStatementPDFSecurityData.getStockUnitPrice(xmlDocument, d, t, s);
        Double valueTotal                         = TaxStatementPDFSecurityData.getStockBalance(xmlDocument, d, t, s);
        Double exchangeRate                       = TaxStatementPDFSecurityData.getStockExchangeRate(xmlDocument, d, t, s);
        Double value                              = TaxStatementPDFSecurityData.getStockValue(xmlDocument, d, t, s);
        Boolean event                             = TaxStatementPDFSecurityData.getStockMutation(xmlDocument, d, t, s);
        String name                               = TaxStatementPDFSecurityData.getStockName(xmlDocument, d, t, s);

        // stock
        if (row > rmax) {
            content_ = addPage(distDocument, font, fontBold, xmlDocument, locale, content_, matrix, withHoldingTax);
            row = 0;
        }
        // An entry dated exactly 1 January loses its name, so the fallback below always labels it
        // as a balance, whatever the sign of its quantity.
        if (name != null && name.length() > 0 && date.equals(yearFrom)) {
            name = null;
        }
        // A missing name, or an empty one on a stock marked as no mutation, is replaced by a label
        // based on the sign of the quantity. Negative after 1 January gives a disposition,
        // positive after 1 January a purchase, and everything else a balance. An empty name whose
        // mutation flag is true or absent stays empty. A missing quantity counts as zero.
        if (name == null || (name.length() == 0 && event != null && !event)) {
            if (TaxStatementPDFUtil.nvl(quantity, 0.0) < 0) {
                name = TaxStatementPDFUtil.getText(locale, date.after(yearFrom) ? DISPOSITION : BALANCE);
            } else if (TaxStatementPDFUtil.nvl(quantity, 0.0) > 0) {
                name = TaxStatementPDFUtil.getText(locale, date.after(yearFrom) ? PURCHASE : BALANCE);
            } else {
                name = TaxStatementPDFUtil.getText(locale, BALANCE);
            }
        }
        String name1                              = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax, 1));
        String name2                              = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax, 2));
        String name3                              = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax, 3));
        String name4                              = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax, 4));
        String name5                              = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax, 5));
        // Entries dated before 1 January are shown with 1 January, so an opening balance dated at
        // the end of the prior year prints as 01.01. of the statement year.
        TaxStatementPDFUtil.showText(content_, font, 8, Color.BLACK             , col1, ya - line * row, dateFormat.format(date.before(yearFrom) ? yearFrom : date));
        // Negative quantities print as "- " plus the absolute value, so -150 shows as "- 150.00".
        // Positive ones get "+ " only for mutations dated on or after 1 January, and all others
        // print unsigned.
        if (TaxStatementPDFUtil.nvl(quantity, 0.0) < 0) {
            TaxStatementPDFUtil.showTextRight(content_, font, 8, Color.BLACK        , col3, ya - line * row, "- " + df2.format(TaxStatementPDFUtil.abs(TaxStatementPDFUtil.nvl(quantity, 0.0))));
        } else if (TaxStatementPDFUtil.nvl(quantity, 0.0) > 0 && event != null && event && !date.before(yearFrom)) {
            TaxStatementPDFUtil.showTextRight(content_, font, 8, Color.BLACK        , col3, ya - line * row, "+ " + df2.format(TaxStatementPDFUtil.nvl(quantity, 0.0)));
        } else {
            TaxStatementPDFUtil.showTextRight(content_, font, 8, Color.BLACK        , col3, ya - line * row, df2.format(TaxStatementPDFUtil.nvl(quantity, 0.0)));
        }
        if (currency != null && currency.length() > 0) {
            TaxStatementPDFUtil.showText(content_, font, 8, Color.BLACK             , col4, ya - line * row, currency);
        }
        // The price shift and percent marker follow the same rule as in addPayment, against the
        // tax value row's decimals.
        if (quotationPrice != null) {
            float quotationPriceDiff            = quotationPriceDecimals < amountPriceDecimals ? TaxStatementPDFUtil.width(font, 8, String.format("%0" + (amountPriceDecimals - quotationPriceDecimals) + "d", 0)) : 0;
            TaxStatementPDFUtil.showTextRight(content_, font, 8, Color.BLACK       , col5 - quotationPriceDiff, ya - line * row, df3.format(quotationPrice));
            if (quotationType != null && quotationType.equals("PERCENT")) {
                TaxStatementPDFUtil.showText(content_, font, 8, Color.BLACK        , col5 + 1 - quotationPriceDiff,  ya - line * row, "%");
            }
        }
        // As in addPayment, the exchange rate appears only for a present currency other than CHF.
        if (exchangeRate              != null && currency != null && !currency.equals("CHF")) {
            TaxStatementPDFUtil.showTextRight(content_, font, 8, Color.BLACK        , col7, ya - line * row, df6.format(exchangeRate));
        }
        // Name parts are placed as in addPayment: part 1 on the data row in the regular font, and
        // further parts below it, each with its own rmax check.
        if (name1 != null && name1.length() > 0) {
            TaxStatementPDFUtil.showText(content_, font, 8, Color.BLACK             , col2, ya - line * row, name1);
        }
        if (name2 != null && name2.length() > 0) {
            row = row + 1;
            if (row > rmax) {
                content_ = addPage(distDocument, font, fontBold, xmlDocument, locale, content_, matrix, withHoldingTax);
                row = 0;
            }
            TaxStatementPDFUtil.showText(content_, fontBold, 8, Color.BLACK              , col2, ya - line * row, name2);
        }
        if (name3 != null && name3.length() > 0) {
            row = row + 1;
            if (row > rmax) {
                content_ = addPage(distDocument, font, fontBold, xmlDocument, locale, content_, matrix, withHoldingTax);
                row = 0;
            }
            TaxStatementPDFUtil.showText(content_, fontBold, 8, Color.BLACK             , col2, ya - line * row, name3);
        }
        if (name4 != null && name4.length() > 0) {
            row = row + 1;
            if (row > rmax) {
                content_ = addPage(distDocument, font, fontBold, xmlDocument, locale, content_, matrix, withHoldingTax);
                row = 0;
            }
            TaxStatementPDFUtil.showText(content_, fontBold, 8, Color.BLACK              , col2, ya - line * row, name4);
        }
        if (name5 != null && name5.length() > 0) {
            row = row + 1;
            if (row > rmax) {
                content_ = addPage(distDocument, font, fontBold, xmlDocument, locale, content_, matrix, withHoldingTax);
                row = 0;
            }
            TaxStatementPDFUtil.showText(content_, fontBold, 8, Color.BLACK              , col2, ya - line * row, name5);
        }

        // row +1
        row = row + 1;

        // return
        return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>(Integer.valueOf(row), content_);
    }

    /**
     * Prints the grey closing row of a security: period end date, STOCK label, final quantity,
     * currency, price, exchange rate, the tax value and gross revenue sums passed in, IUP markers,
     * and, if present, a further row of negative IUP sums. All sums come from the caller, and null
     * leaves the cell empty.
     */
    protected static Map.Entry<Integer, PDPageContentStream> addTaxValue(
            PDDocument distDocument, PDFont font, PDFont fontBold, Document xmlDocument, Properties locale, PDPageContentStream content, Matrix matrix, Boolean withHoldingTax,
            Integer startRow, Integer d, Integer t, Double taxValueTotalSecurity, Double grossRevenueASecurity, Double grossRevenueAIupSecurity, Double grossRevenueANegativeIupSecurity, Double grossRevenueBSecurity, Double grossRevenueBIupSecurity, Double grossRevenueBNegativeIupSecurity) throws IOException, ParseException, XPathExpressionException {

        // get attributes
        Color hellgrau                            = new Color(242,242,242);
        int quotationPriceDecimals                = Integer.parseInt(System.getProperty("unitPriceDecimal", "3"));
        int amountPriceDecimals                   = Integer.parseInt(System.getProperty("taxPriceDecimal", "3"));
        DecimalFormat df2                         = new DecimalFormat("#,###,###,##0.00");
        // This price uses taxPriceDecimal, unlike payment and stock rows, which use
        // unitPriceDecimal.
        DecimalFormat df3                         = new DecimalFormat("#,###,###,##0." + String.format("%0" + amountPriceDecimals + "d", 0));
        DecimalFormat df6                         = new DecimalFormat("#,###,###,##0.000000");
        PDPageContentStream content_              = content;
        int row                                   = startRow;
        String currency                           = TaxStatementPDFSecurityData.getSecurityCurrency(xmlDocument, d, t);
        String quotationType                      = TaxStatementPDFSecurityData.getTaxValueQuotationType(xmlDocument, d, t);
        Double quantity                           = TaxStatementPDFSecurityData.getTaxValueQuantity(xmlDocument, d, t);
        String currencyBalance                    = TaxStatementPDFSecurityData.getTaxValueBalanceCurrency(xmlDocument, d, t);
        Double valueTotal                         = TaxStatementPDFSecurityData.getTaxValueBalance(xmlDocument, d, t);
        Double quotationPrice                     = TaxStatementPDFSecurityData.getTaxValueUnitPrice(xmlDocument, d, t);
        Double exchangeRate                       = TaxStatementPDFSecurityData.getTaxValueExchangeRate(xmlDocument, d, t);

        // tax value
        if (row > rmax) {
            content_ = addPage(distDocument, font, fontBold, xmlDocument, locale, content_, matrix, withHoldingTax);
            row = 0;
        }
        TaxStatementPDFUtil.drawRectangle(content_, hellgrau, xa, ya + line - 2 - line * row, xe, ya - 4 - line * row, hellgrau);
        // The date is the period end as dd.MM.yyyy, the same date the tax value caption in the
        // header shows.
        TaxStatementPDFUtil.showText(content_, fontBold, 8, Color.BLACK               , col1, ya - line * row, TaxStatementPDFSchemaData.getPeriodTo(xmlDocument, "dd.MM.yyyy"));
        TaxStatementPDFUtil.showText(content_, fontBold, 8, Color.BLACK               , col2, ya - line * row, TaxStatementPDFUtil.getText(locale, STOCK));
        TaxStatementPDFUtil.showTextRight(content_, fontBold, 8, Color.BLACK          , col3, ya - line * row, df2.format(TaxStatementPDFUtil.nvl(quantity, 0.0)));
        // The balance currency is preferred; the security currency is shown only when the balance
        // currency is null or empty.
        if (currencyBalance != null && currencyBalance.length() > 0) {
            TaxStatementPDFUtil.showText(content_, font, 8, Color.BLACK               , col4, ya - line * row, currencyBalance);
        } else if (currency != null && currency.length() > 0) {
            TaxStatementPDFUtil.showText(content_, font, 8, Color.BLACK               , col4, ya - line * row, currency);
        }
        if (quotationPrice != null) {
            // Mirror of the shift in addPayment: here the tax value price moves left when it has
            // fewer decimals. Example: unitPriceDecimal 3 and taxPriceDecimal 2 shift it by the
            // width of one "0", so "12.50" and a payment's "12.500" put their decimal points at
            // the same x.
            float quotationPriceDiff            = amountPriceDecimals < quotationPriceDecimals ? TaxStatementPDFUtil.width(font, 8, String.format("%0" + (quotationPriceDecimals - amountPriceDecimals) + "d", 0)) : 0;
            TaxStatementPDFUtil.showTextRight(content_, font, 8, Color.BLACK         , col5 - quotationPriceDiff, ya - line * row, df3.format(quotationPrice));
            if (quotationType != null && quotationType.equals("PERCENT")) {
                TaxStatementPDFUtil.showText(content_, font, 8, Color.BLACK          , col5 + 1 - quotationPriceDiff, ya - line * row, "%");
            }
        }
        // The exchange rate test looks only at the balance currency, so the rate is not printed
        // when the balance currency is null, even if the security currency is shown instead.
        if (exchangeRate              != null && currencyBalance != null && !currencyBalance.equals("CHF")) {
            TaxStatementPDFUtil.showTextRight(content_, font, 8, Color.BLACK         , col7, ya - line * row, df6.format(exchangeRate));
        }
        // The tax value and gross revenue sums print bold in their columns, matching the bold
        // header captions.
        if (taxValueTotalSecurity     != null) {
            TaxStatementPDFUtil.showTextRight(content_, fontBold, 8, Color.BLACK     , col8, ya - line * row, df2.format(taxValueTotalSecurity));
        }
        if (grossRevenueASecurity     != null)                              {
            TaxStatementPDFUtil.showTextRight(content_, fontBold, 8, Color.BLACK     , col9, ya - line * row, df2.format(grossRevenueASecurity));
        }
        // An "IUP" marker follows a gross revenue sum whenever non-negative IUP amounts went into
        // it.
        if (grossRevenueAIupSecurity  != null)                              {
            TaxStatementPDFUtil.showText(content_, font, 8, Color.BLACK              , col9 + 2, ya - line * row, "IUP");
        }
        if (grossRevenueBSecurity     != null)                              {
            TaxStatementPDFUtil.showTextRight(content_, fontBold, 8, Color.BLACK     , col10, ya - line * row, df2.format(grossRevenueBSecurity));
        }
        if (grossRevenueBIupSecurity  != null)                              {
            TaxStatementPDFUtil.showText(content_, font, 8, Color.BLACK              , col10 + 2, ya - line * row, "IUP");
        }
        // When the security has both non-negative and negative IUP amounts, one row is skipped,
        // and a light band starting just left of col2 carries the negative-earnings label; the
        // negative sums below are printed on that row.
        if ((grossRevenueAIupSecurity != null || grossRevenueBIupSecurity != null) && (grossRevenueANegativeIupSecurity != null || grossRevenueBNegativeIupSecurity != null)) {
            row = row + 2;
            if (row > rmax) {
                content_ = addPage(distDocument, font, fontBold, xmlDocument, locale, content_, matrix, withHoldingTax);
                row = 0;
            }
            TaxStatementPDFUtil.drawRectangle(content_, hellgrau, col2 - 2, ya + line - 2 - line * row, xe, ya - 4 - line * row, hellgrau);
            TaxStatementPDFUtil.showText(content_, fontBold, 8, Color.BLACK           , col2, ya - line * row, TaxStatementPDFUtil.getText(locale, ADDITIONALLY) + " IUP (" + TaxStatementPDFUtil.getText(locale, NEGATIVE_EARNING) + ")");
        }
        // Negative IUP sums are not part of the A or B sums above. They print separately, each
        // marked with an asterisk that refers to the footnote.
        if (grossRevenueANegativeIupSecurity != null)                       {
            TaxStatementPDFUtil.showTextRight(content_, fontBold, 8, Color.BLACK     , col9, ya - line * row, df2.format(grossRevenueANegativeIupSecurity));
            TaxStatementPDFUtil.showText(content_, font, 8, Color.BLACK              , col9 + 2, ya - line * row, "*");
        }
        if (grossRevenueBNegativeIupSecurity != null)                         {
            TaxStatementPDFUtil.showTextRight(content_, fontBold, 8, Color.BLACK     , col10, ya - line * row, df2.format(grossRevenueBNegativeIupSecurity));
            TaxStatementPDFUtil.showText(content_, font, 8, Color.BLACK              , col10 + 2, ya - line * row, "*");
        }
        // The footnote goes to the fixed row fmax of the current page, whatever the current row,
        // so repeated calls on one page print it at the same spot.
        if (grossRevenueANegativeIupSecurity != null || grossRevenueBNegativeIupSecurity != null) {
            TaxStatementPDFUtil.showText(content_, font, 8, Color.BLACK              , col1, ya - line * fmax, "* " + TaxStatementPDFUtil.getText(locale, FOOTNOTE_IUP));
        }

        // row +1
        row = row + 1;

        // return
        return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>(Integer.valueOf(row), content_);
    }

    /**
     * Prints a grey subtotal row for one category with its tax value and gross revenue A and B
     * sums. The caller passes non-null sums that start at zero, so all three cells show a number,
     * 0.00 if nothing was added.
     */
    protected static Map.Entry<Integer, PDPageContentStream> addTotalCategory(PDDocument distDocument, PDFont font, PDFont fontBold, Document xmlDocument, Properties locale, PDPageContentStream content, Matrix matrix, Boolean withHoldingTax,
            Integer startRow, String category, Double taxValueTotalCategory, Double grossRevenueACategory, Double grossRevenueBCategory) throws IOException, ParseException, XPathExpressionException {

        // get attributes
        Color grey                                = new Color(211,211,211);
        DecimalFormat df2                         = new DecimalFormat("#,###,###,##0.00");
        PDPageContentStream content_              = content;
        int row                                   = startRow;

        // totals category
        if (row > 0) {
            // A blank row precedes the subtotal except at a page top; the page limit here is rmax,
            // not rows - 2 as for headings.
            row = row + 1;
            if (row > rmax) {
                content_ = addPage(distDocument, font, fontBold, xmlDocument, locale, content_, matrix, withHoldingTax);
                row = 0;
            }
        }
        // The subtotal band uses the darker header grey (211) rather than the light grey of
        // headings and tax value rows (242).
        TaxStatementPDFUtil.drawRectangle(content_, grey, xa, ya + line - 2 - line * row, xe, ya - 4 - line * row, grey);
        TaxStatementPDFUtil.showText(content_, fontBold, 8, Color.BLACK               , col2, ya - line * row, TaxStatementPDFUtil.getText(locale, TOTAL) + " " + TaxStatementPDFUtil.getText(locale, CATEGORY_ + category));
        TaxStatementPDFUtil.showTextRight(content_, fontBold, 8, Color.BLACK          , col8, ya - line * row, df2.format(taxValueTotalCategory));
        TaxStatementPDFUtil.showTextRight(content_, fontBold, 8, Color.BLACK          , col9, ya - line * row, df2.format(grossRevenueACategory));
        TaxStatementPDFUtil.showTextRight(content_, fontBold, 8, Color.BLACK          , col10, ya - line * row, df2.format(grossRevenueBCategory));

        // row +1
        row = row + 1;

        // return
        return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>(Integer.valueOf(row), content_);
    }

    /**
     * Prints the grand total row and, when IUP amounts occurred, extra rows for the IUP share and
     * for the negative IUP sums, then the footnote if any asterisk was printed. Returns the row
     * after the last row drawn.
     */
    protected static Map.Entry<Integer, PDPageContentStream> addTotal(
            PDDocument distDocument, PDFont font, PDFont fontBold, Document xmlDocument, Properties locale, PDPageContentStream content, Matrix matrix, Boolean withHoldingTax,
            Integer startRow, Double taxValueTotal, Double grossRevenueATotal, Double grossRevenueAIupTotal, Double grossRevenueANegativeIupTotal, Double grossRevenueBTotal, Double grossRevenueBIupTotal, Double grossRevenueBNegativeIupTotal) throws IOException, ParseException, XPathExpressionException {

        // get attributes
        Color grey                                = new Color(211,211,211);
        DecimalFormat df2                         = new DecimalFormat("#,###,###,##0.00");
        PDPageContentStream content_              = content;
        int row                                   = startRow;

        // totals
        if (row > 0) {
            row = row + 1;
            if (row > rmax) {
                content_ = addPage(distDocument, font, fontBold, xmlDocument, locale, content_, matrix, withHoldingTax);
                row = 0;
            }
        }
        // The grand total band uses the darker grey. The three grand totals are always printed
        // because the caller starts them at zero.
        TaxStatementPDFUtil.drawRectangle(content_, grey, xa, ya + line - 2 - line * row, xe, ya - 4 - line * row, grey);
        TaxStatementPDFUtil.showText(content_, fontBold, 8, Color.BLACK               , col2, ya - line * row, TaxStatementPDFUtil.getText(locale, TOTAL_SECURITY));
        TaxStatementPDFUtil.showTextRight(content_, fontBold, 8, Color.BLACK          , col8, ya - line * row, df2.format(taxValueTotal));
        TaxStatementPDFUtil.showTextRight(content_, fontBold, 8, Color.BLACK          , col9, ya - line * row, df2.format(grossRevenueATotal));
        TaxStatementPDFUtil.showTextRight(content_, fontBold, 8, Color.BLACK          , col10, ya - line * row, df2.format(grossRevenueBTotal));

        // row +1
        row = row + 1;

        // additional totals
        if (grossRevenueAIupTotal != null || grossRevenueBIupTotal != null) {
            // The IUP line follows one blank row, with its own page check against rmax.
            row = row + 1;
            if (row > rmax) {
                content_ = addPage(distDocument, font, fontBold, xmlDocument, locale, content_, matrix, withHoldingTax);
                row = 0;
            }
            TaxStatementPDFUtil.drawRectangle(content_, grey, xa, ya + line - 2 - line * row, xe, ya - 4 - line * row, grey);
            TaxStatementPDFUtil.showText(content_, fontBold, 8, Color.BLACK           , col2, ya - line * row, TaxStatementPDFUtil.getText(locale, INCLUDING) + " IUP (" + TaxStatementPDFUtil.getText(locale, GROSS) + ")");
            // The A IUP total has no asterisk while the B IUP total has one, so the footnote also
            // appears when only B IUP amounts exist.
            if (grossRevenueAIupTotal != null)                      TaxStatementPDFUtil.showTextRight(content_, fontBold, 8, Color.BLACK, col9, ya - line * row, df2.format(grossRevenueAIupTotal));
            if (grossRevenueBIupTotal != null) {
                TaxStatementPDFUtil.showTextRight(content_, fontBold, 8, Color.BLACK, col10, ya - line * row, df2.format(grossRevenueBIupTotal));
                TaxStatementPDFUtil.showText(content_, font, 8, Color.BLACK, col10 + 2, ya - line * row, "*");
            }

            // row +1
            row = row + 1;
        }
        if (grossRevenueANegativeIupTotal != null || grossRevenueBNegativeIupTotal != null) {
            // Negative IUP totals get their own line after another blank row, each amount marked
            // with an asterisk.
            row = row + 1;
            if (row > rmax) {
                content_ = addPage(distDocument, font, fontBold, xmlDocument, locale, content_, matrix, withHoldingTax);
                row = 0;
            }
            TaxStatementPDFUtil.drawRectangle(content_, grey, xa, ya + line - 2 - line * row, xe, ya - 4 - line * row, grey);
            TaxStatementPDFUtil.showText(content_, fontBold, 8, Color.BLACK           , col2, ya - line * row, TaxStatementPDFUtil.getText(locale, ADDITIONALLY) + " IUP (" + TaxStatementPDFUtil.getText(locale, NEGATIVE_EARNINGS) + ")");
            if (grossRevenueANegativeIupTotal != null) {            TaxStatementPDFUtil.showTextRight(content_, fontBold, 8, Color.BLACK, col9, ya - line * row, df2.format(grossRevenueANegativeIupTotal));
                TaxStatementPDFUtil.showText(content_, font, 8, Color.BLACK, col9 + 2, ya - line * row, "*");
            }
            if (grossRevenueBNegativeIupTotal != null) {            TaxStatementPDFUtil.showTextRight(content_, fontBold, 8, Color.BLACK, col10, ya - line * row, df2.format(grossRevenueBNegativeIupTotal));
                TaxStatementPDFUtil.showText(content_, font, 8, Color.BLACK, col10 + 2, ya - line * row, "*");
            }

            // row +1
            row = row + 1;
        }
        // The footnote condition lists exactly the three totals printed with an asterisk above.
        if (grossRevenueANegativeIupTotal != null || grossRevenueBIupTotal != null || grossRevenueBNegativeIupTotal != null) {
            TaxStatementPDFUtil.showText(content_, font, 8, Color.BLACK              , col1, ya - line * fmax, "* " + TaxStatementPDFUtil.getText(locale, FOOTNOTE_IUP));
        }

        // return
        return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>(Integer.valueOf(row), content_);
    }

    /**
     * add the pages with all securities, payments, stocks and totals
     */
    public static void addSecurity(
            PDDocument distDocument, PDFont font, PDFont fontBold,
            Document xmlDocument, Properties locale, TaxStatementPDFFormula taxStatementPDFFormula, Boolean withHoldingTax) throws IOException, ParseException, XPathExpressionException {

        // get attributes
        String year                 = TaxStatementPDFSchemaData.getPeriodTo(xmlDocument, "yyyy");
        // Events are ordered against 1 January of the period end year, parsed from the year plus
        // 0101; for example, a period ending 31.12.2023 gives 01.01.2023.
        Date yearFrom               = new SimpleDateFormat("yyyyMMdd").parse(year + "0101");

        // add specified depot if revenue taxable
        if (taxStatementPDFFormula.isNotLumpSumTaxCredit(xmlDocument) && TaxStatementPDFSecurityData.getSecurityCount(xmlDocument) > 0) {

            // create page
            PDPage page = TaxStatementPDFSecurity.addPage(distDocument, font, fontBold, xmlDocument, locale, withHoldingTax);
            // The section starts on its own page. This stream is handed through every helper, and
            // each may close it at a page break and return a new one, so content is reassigned
            // after every call.
            PDPageContentStream content = new PDPageContentStream(distDocument, page, PDPageContentStream.AppendMode.APPEND, true);
            Matrix matrix = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);

            // rotate
            int row = 0;
            // One quarter turn brings drawing into landscape coordinates; the three matching turns
            // at the end undo it.
            content.transform(matrix);

            /**
             * totals
             */
            Double taxValueTotal                              = (double) 0;
            Double grossRevenueATotal                         = (double) 0;
            // The tax value and A/B grand totals start at zero so addTotal always prints them. The
            // IUP and negative IUP totals start null so their lines appear only when such amounts
            // occur.
            Double grossRevenueAIupTotal                      = null;
            Double grossRevenueANegativeIupTotal              = null;
            Double grossRevenueBTotal                         = (double) 0;
            Double grossRevenueBIupTotal                      = null;
            Double grossRevenueBNegativeIupTotal              = null;

            // loop depot
            int depotSize = TaxStatementPDFSecurityData.getDepotCount(xmlDocument);
            // Depot, security, payment and stock indices are 1-based, as passed to
            // TaxStatementPDFSecurityData.
            for (int d = 1; d <= depotSize; d++) {

                /**
                 * totals depot / category
                 */
                Double taxValueTotalCategory                      = (double) 0;
                // Category subtotals are reset for each depot, and again each time a category
                // subtotal is printed.
                Double grossRevenueACategory                      = (double) 0;
                Double grossRevenueBCategory                      = (double) 0;

                // add specified depot if revenue taxable
                if (taxStatementPDFFormula.isNotLumpSumTaxCredit(xmlDocument, d, withHoldingTax)) {

                    // add depot
                    Map.Entry<Integer, PDPageContentStream> element = TaxStatementPDFSecurity.addDepot(distDocument, font, fontBold, xmlDocument, locale, content, matrix, withHoldingTax, row, d);
                    // Each helper returns the next free row and the current stream, and both
                    // replace the local values before the next call.
                    row      = element.getKey();
                    content  = element.getValue();

                    // build list of all securities
                    List<String> hashes = new ArrayList<String>();

                    // loop security
                    int securitySize = TaxStatementPDFSecurityData.getSecurityCount(xmlDocument, d);
                    // First pass: compute a sort key for every included security of the depot.
                    // Securities for which isNotLumpSumTaxCredit is false get no key and are never
                    // printed.
                    for (int t = 1; t <= securitySize; t++) {

                        /**
                         * add specified security if revenue taxable
                         */
                        if (taxStatementPDFFormula.isNotLumpSumTaxCredit(xmlDocument, d, t, withHoldingTax)) {

                            // add hash
                            String hash = TaxStatementPDFSecurity.hash(xmlDocument, d, t);
                            // Keys end in the security index, so each included security
                            // contributes its own key.
                            if (hashes != null && !hashes.contains(hash)) {
                                hashes.add(hash);
                            }
                        }
                    }

                    // sort securities
                    Collections.sort(hashes);

                    // loop security
                    String actualCategory = null;
                    // Second pass, over the sorted keys. actualCategory is the category of the
                    // last heading printed, and category is that of the security in hand; the
                    // final subtotal after the loop uses category.
                    String category       = null;
                    for (String hash : hashes) {
                        // The last four characters of a key are the index appended by hash, so a
                        // key ending in "0012" gives t 12.
                        int t = Integer.parseInt(hash.substring(hash.length() - 4));

                        /**
                         * add specified security if revenue taxable
                         */
                        if (taxStatementPDFFormula.isNotLumpSumTaxCredit(xmlDocument, d, t, withHoldingTax)) {

                            // get category
                            category                  = TaxStatementPDFSecurityData.getSecurityCategory(xmlDocument, d, t);

                            // totals category
                            if (actualCategory != null && category != null && !category.equals(actualCategory) && System.getProperty("category", "false").equals("true")) {
                                // When the category changes, the previous category's subtotal is
                                // printed before the new heading, and the subtotal sums restart at
                                // zero.
                                element = TaxStatementPDFSecurity.addTotalCategory(distDocument, font, fontBold, xmlDocument, locale, content, matrix, withHoldingTax, row, actualCategory, taxValueTotalCategory, grossRevenueACategory, grossRevenueBCategory);
                                row      = element.getKey();
                                content  = element.getValue();
                                taxValueTotalCategory                   = (double) 0;
                                grossRevenueACategory                   = (double) 0;
                                grossRevenueBCategory                   = (double) 0;
                            }

                            // add category
                            if (category != null && (actualCategory == null || !category.equals(actualCategory)) && System.getProperty("category", "false").equals("true")) {
                                // A heading is printed before the first categorised security of the
                                // depot and at every change of category. actualCategory is only set here, so
                                // it always names the last heading printed.
                                element = TaxStatementPDFSecurity.addCategory(distDocument, font, fontBold, xmlDocument, locale, content, matrix, withHoldingTax, row, category);
                                row      = element.getKey();
                                content  = element.getValue();
                                actualCategory = category;
                            }

                            // get attributes
                            String country                            = TaxStatementPDFSecurityData.getSecurityCountry(xmlDocument, d, t);
                            int paymentSize                           = TaxStatementPDFSecurityData.getPaymentCount(xmlDocument, d, t);
                            int stockSize                             = TaxStatementPDFSecurityData.getStockCount(xmlDocument, d, t);
                            // Per-security sums start null, so addTaxValue leaves a cell empty
                            // when no amount of that kind was printed.
                            Double grossRevenueASecurity              = null;
                            Double grossRevenueAIupSecurity           = null;
                            Double grossRevenueANegativeIupSecurity   = null;
                            Double grossRevenueBSecurity              = null;
                            Double grossRevenueBIupSecurity           = null;
                            Double grossRevenueBNegativeIupSecurity   = null;

                            // add specified security if revenue taxable
                            element = TaxStatementPDFSecurity.addSecurity(distDocument, font, fontBold, xmlDocument, locale, content, matrix, withHoldingTax, row, d, t);
                            // The security heading is printed before any of its payment or stock
                            // rows.
                            row = element.getKey();
                            content = element.getValue();

                            /**
                             * collect the dates of all payments and stocks
                             */
                            List<Date> events                                 = new ArrayList<Date>();

                            // get dates
                            for (int p = 1; p <= paymentSize; p++) {
                                // Builds the ordered list of distinct dates at which rows are
                                // printed. A payment is placed by its ex-date when that lies on or
                                // after 1 January, and otherwise by its payment date. A payment
                                // without either date is never placed.
                                Date exDateFile                               = TaxStatementPDFSecurityData.getPaymentExDate(xmlDocument, d, t, p);
                                Date paymentDateFile                          = TaxStatementPDFSecurityData.getPaymentPaymentDate(xmlDocument, d, t, p);
                                // Example for 2023: ex-date 28.12.2022 with payment 05.01.2023 is
                                // placed at 05.01.2023, while ex-date 15.03.2023 with payment
                                // 20.03.2023 is placed at 15.03.2023.
                                if (exDateFile != null && !events.contains(exDateFile) && !exDateFile.before(yearFrom)) {
                                    events.add(exDateFile);
                                } else if (paymentDateFile != null && !events.contains(paymentDateFile) && (exDateFile == null || exDateFile.before(yearFrom))) {
                                    events.add(paymentDateFile);
                                }
                            }
                            // Every stock reference date is an event too. Date.equals compares
                            // exact milliseconds, so equal dates from payments and stocks merge
                            // into one event.
                            for (int pos = 1; pos <= stockSize; pos++) {
                                Date referenceDateFile                        = TaxStatementPDFSecurityData.getStockReferenceDate(xmlDocument, d, t, pos);
                                if (referenceDateFile != null && !events.contains(referenceDateFile)) {
                                    events.add(referenceDateFile);
                                }
                            }
                            // Sorting by date interleaves payments and stock entries
                            // chronologically.
                            Collections.sort(events);

                            // loop events
                            for (Date event : events) {

                                // add balance j/n
                                for (int pos = 1; pos <= stockSize; pos++) {
                                    // For each event, stock entries dated exactly 1 January print
                                    // first, so the opening balance precedes that day's payments.
                                    Date referenceDateFile                    = TaxStatementPDFSecurityData.getStockReferenceDate(xmlDocument, d, t, pos);
                                    if (referenceDateFile != null && event.equals(referenceDateFile) && event.equals(yearFrom)) {
                                        element = TaxStatementPDFSecurity.addStock(distDocument, font, fontBold, xmlDocument, locale, content, matrix, withHoldingTax, row, d, t, pos);
                                        row = element.getKey();
                                        content = element.getValue();
                                    }
                                }

                                // add payment j/n
                                for (int p = 1; p <= paymentSize; p++) {
                                    Date exDateFile                           = TaxStatementPDFSecurityData.getPaymentExDate(xmlDocument, d, t, p);
                                    Date paymentDateFile                      = TaxStatementPDFSecurityData.getPaymentPaymentDate(xmlDocument, d, t, p);
                                    // A payment prints at the event equal to the date it was
                                    // placed by above, using the same ex-date or payment-date
                                    // rule. Since the events are distinct, each placed payment
                                    // prints exactly once.
                                    if ((exDateFile != null && event.equals(exDateFile) && !exDateFile.before(yearFrom)) || (paymentDateFile != null && event.equals(paymentDateFile) && (exDateFile == null || exDateFile.before(yearFrom)))) {
                                        Double grossRevenueA              = TaxStatementPDFSecurityData.getPaymentGrossRevenueA(xmlDocument, d, t, p);
                                        Double grossRevenueB              = TaxStatementPDFSecurityData.getPaymentGrossRevenueB(xmlDocument, d, t, p);
                                        Boolean iup                       = TaxStatementPDFSecurityData.getPaymentIUP(xmlDocument, d, t, p);

                                        // add payment
                                        element = TaxStatementPDFSecurity.addPayment(distDocument, font, fontBold, xmlDocument, locale, content, matrix, withHoldingTax, row, d, t, p);
                                        row = element.getKey();
                                        content = element.getValue();

                                        // Same visibility test as in addPayment, then the split
                                        // into sums. Example with A amounts of 100 (not IUP), 40
                                        // (IUP) and -15 (IUP): grossRevenueASecurity becomes 140,
                                        // grossRevenueAIupSecurity 40 and
                                        // grossRevenueANegativeIupSecurity -15.
                                        if (grossRevenueA != null && (grossRevenueA > 0 || grossRevenueA < 0 || (grossRevenueB == null || grossRevenueB == 0) && country.equals("CH"))) {
                                            if (iup != null && iup) {
                                                // A zero or positive IUP amount counts in both the
                                                // security sum and the IUP sum; a negative IUP
                                                // amount goes only into the negative IUP sum and
                                                // stays out of the security sum.
                                                if (grossRevenueA >= 0) {
                                                    if (grossRevenueASecurity != null)  { grossRevenueASecurity += grossRevenueA; } else { grossRevenueASecurity = grossRevenueA; }
                                                    if (grossRevenueAIupSecurity != null) { grossRevenueAIupSecurity += grossRevenueA; } else { grossRevenueAIupSecurity = grossRevenueA; }
                                                } else {
                                                    if (grossRevenueANegativeIupSecurity != null) { grossRevenueANegativeIupSecurity += grossRevenueA; } else { grossRevenueANegativeIupSecurity = grossRevenueA; }
                                                }
                                            } else {
                                                // A non-IUP amount counts in the security sum
                                                // whatever its sign, as addPayment prints it.
                                                if (grossRevenueASecurity != null) { grossRevenueASecurity += grossRevenueA; } else { grossRevenueASecurity = grossRevenueA; }
                                            }
                                        }
                                        // Gross revenue B is split the same way, behind the B
                                        // visibility test of addPayment.
                                        if (grossRevenueB != null && (grossRevenueB > 0 || grossRevenueB < 0 || !country.equals("CH") || grossRevenueA == null)) {
                                            if (iup != null && iup) {
                                                if (grossRevenueB >= 0) {
                                                    if (grossRevenueBSecurity != null) { grossRevenueBSecurity += grossRevenueB; } else { grossRevenueBSecurity = grossRevenueB; }
                                                    if (grossRevenueBIupSecurity != null) { grossRevenueBIupSecurity += grossRevenueB; } else { grossRevenueBIupSecurity = grossRevenueB; }
                                                } else {
                                                    if (grossRevenueBNegativeIupSecurity != null) { grossRevenueBNegativeIupSecurity += grossRevenueB; } else { grossRevenueBNegativeIupSecurity = grossRevenueB; }
                                                }
                                            } else {
                                                if (grossRevenueBSecurity != null) { grossRevenueBSecurity += grossRevenueB; } else { grossRevenueBSecurity = grossRevenueB; }
                                            }
                                        }

                                    }
                                }

                                // add balance j/n
                                for (int pos = 1; pos <= stockSize; pos++) {
                                    // Stock entries on any other date, including those before 1
                                    // January, print after the day's payments, so a balance or
                                    // mutation on a date follows the payments placed on it.
                                    Date referenceDateFile                    = TaxStatementPDFSecurityData.getStockReferenceDate(xmlDocument, d, t, pos);
                                    if (referenceDateFile != null && event.equals(referenceDateFile) && !event.equals(yearFrom)) {
                                        element = TaxStatementPDFSecurity.addStock(distDocument, font, fontBold, xmlDocument, locale, content, matrix, withHoldingTax, row, d, t, pos);
                                        row = element.getKey();
                                        content = element.getValue();
                                    }
                                }
                            }

                            // initialize and put financial data securities
                            Double taxValueSecurity                           = TaxStatementPDFSecurityData.getTaxValueValue(xmlDocument, d, t);

                            // add tax value
                            element = TaxStatementPDFSecurity.addTaxValue(distDocument, font, fontBold, xmlDocument, locale,
                                    content                         , matrix, withHoldingTax,
                                    row                             ,
                                    d                               , t,
                                    taxValueSecurity                , grossRevenueASecurity       , grossRevenueAIupSecurity    , grossRevenueANegativeIupSecurity, grossRevenueBSecurity, grossRevenueBIupSecurity, grossRevenueBNegativeIupSecurity);
                            // addTaxValue has drawn the security's closing row from the sums
                            // gathered over the events and the tax value read from the XML.
                            row = element.getKey();
                            content = element.getValue();

                            /**
                             * add totals
                             */
                            if (taxValueSecurity                              != null) { taxValueTotalCategory += taxValueSecurity;    taxValueTotal         += taxValueSecurity; }
                            if (grossRevenueASecurity                         != null) {
                                grossRevenueACategory                     += grossRevenueASecurity;
                                grossRevenueATotal                        += grossRevenueASecurity;
                            }
                            // IUP and negative IUP sums go only into the grand totals, which stay
                            // null until the first non-null security sum; category subtotals carry
                            // no IUP figures.
                            if (grossRevenueAIupSecurity                      != null) {
                                if (grossRevenueAIupTotal != null) { grossRevenueAIupTotal  += grossRevenueAIupSecurity; } else { grossRevenueAIupTotal = grossRevenueAIupSecurity; }
                            }
                            if (grossRevenueANegativeIupSecurity              != null) {
                                if (grossRevenueANegativeIupTotal != null) { grossRevenueANegativeIupTotal += grossRevenueANegativeIupSecurity; } else { grossRevenueANegativeIupTotal = grossRevenueANegativeIupSecurity; }
                            }
                            if (grossRevenueBSecurity                         != null) {
                                grossRevenueBCategory  += grossRevenueBSecurity;
                                grossRevenueBTotal     += grossRevenueBSecurity;
                            }
                            if (grossRevenueBIupSecurity                      != null) {
                                if (grossRevenueBIupTotal != null) { grossRevenueBIupTotal  += grossRevenueBIupSecurity; } else { grossRevenueBIupTotal = grossRevenueBIupSecurity; }
                            }
                            if (grossRevenueBNegativeIupSecurity              != null) {
                                if (grossRevenueBNegativeIupTotal != null) { grossRevenueBNegativeIupTotal += grossRevenueBNegativeIupSecurity; } else { grossRevenueBNegativeIupTotal = grossRevenueBNegativeIupSecurity; }
                            }
                        }
                    }

                    // totals category
                    if (category != null && System.getProperty("category", "false").equals("true")) {
                        // Closes the depot's last category with its subtotal, when the category
                        // property is "true" and the category of the last security read is
                        // non-null.
                        element = TaxStatementPDFSecurity.addTotalCategory(distDocument, font, fontBold, xmlDocument, locale, content, matrix, withHoldingTax, row, category, taxValueTotalCategory, grossRevenueACategory, grossRevenueBCategory);
                        row      = element.getKey();
                        content  = element.getValue();
                    }
                }
            }

            // totals
            Map.Entry<Integer, PDPageContentStream> element = TaxStatementPDFSecurity.addTotal(distDocument, font, fontBold, xmlDocument, locale, content, matrix, withHoldingTax, row, taxValueTotal, grossRevenueATotal, grossRevenueAIupTotal, grossRevenueANegativeIupTotal, grossRevenueBTotal, grossRevenueBIupTotal, grossRevenueBNegativeIupTotal);
            // addTotal draws the grand totals, possibly on a new page. The three quarter turns
            // that follow complete the turn begun when the stream was opened, before it is closed.
            row = element.getKey();
            content = element.getValue();

            // rotate
            content.transform(matrix);
            content.transform(matrix);
            content.transform(matrix);

            // close content stream
            content.close();
        }
    }
}
