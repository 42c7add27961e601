/*
 * Renders the securities section of a tax statement PDF with PDFBox. The output is one or more A4
 * pages shown in landscape. For each depot it lists the securities, sorted by a computed key, and
 * under each security its stock rows and payments in date order, then a valuation row with that
 * security's sums, optional category subtotals and finally a grand total. The addSecurity overload
 * that takes a TaxStatementPDFFormula drives the run: it walks depots, securities, dates, stocks
 * and payments, calls the row writers and keeps three levels of sums. Every row writer receives
 * the current PDPageContentStream and returns the one to keep using, because any of them may close
 * the page and open a fresh stream on a new one. A shared TaxStatementPDFContext carries the page,
 * the next row index and the decimal counts last used for quantity and unit price, and a page's
 * column header is drawn only when the page is left, so it can align to those counts.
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
 * Inherited hooks decide geometry and the decimal limits. Switches such as category(), extended(),
 * vnisin(), headerYear() and withHoldingTaxClaim() decide which optional lines, columns and
 * markers this renderer draws.
 */
public class TaxStatementSSKSecurity extends TaxStatementPDFRenderer {
    // Konstanten
    public static final String HEADER_WITH               = "HEADER_SECURITY_WITH";
    /**
     * addPage picks one of the four header keys for the layout: extended() selects the _EXTENDED
     * pair and withHoldingTax selects WITH over WITHOUT. For example, extended() false with
     * withHoldingTax true gives HEADER_SECURITY_WITH.
     */
    public static final String HEADER_WITH_EXTENDED      = "HEADER_SECURITY_WITH_EXTENDED";
    public static final String HEADER_WITHOUT            = "HEADER_SECURITY_WITHOUT";
    public static final String HEADER_WITHOUT_EXTENDED   = "HEADER_SECURITY_WITHOUT_EXTENDED";
    /**
     * TOTAL is placed in front of the category text in category subtotals, while TOTAL_SECURITY
     * labels the grand total line drawn by addTotal.
     */
    public static final String TOTAL                     = "TOTAL";
    public static final String TOTAL_SECURITY            = "TOTAL_SECURITY";
    public static final String COUNTRY_                  = "COUNTRY_";
    /**
     * CATEGORY_ is a key prefix to which the security's category is appended, so category BOND
     * looks up the language key CATEGORY_BOND for both the group heading and its subtotal.
     */
    public static final String CATEGORY_                 = "CATEGORY_";
    /**
     * These are row labels. addStock picks BALANCE, DISPOSITION or PURCHASE for stock rows without
     * their own name. DEPOT precedes the depot number, STOCK labels each valuation row, and
     * TAX_VALUE_NA fills the price and tax value cells of an undefined valuation.
     */
    public static final String BALANCE                   = "SECURITY_BALANCE";
    public static final String DISPOSITION               = "SECURITY_DISPOSITION";
    public static final String PURCHASE                  = "SECURITY_PURCHASE";
    public static final String DEPOT                     = "SECURITY_DEPOT";
    public static final String STOCK                     = "SECURITY_STOCK";
    public static final String TAX_VALUE_NA              = "SECURITY_TAX_VALUE_NA";
    /**
     * These are text pieces for the IUP summary lines. ADDITIONALLY or INCLUDING starts the line,
     * and GROSS, NEGATIVE_EARNING or NEGATIVE_EARNINGS goes in parentheses after IUP. FOOTNOTE_IUP
     * is the footnote text printed after an asterisk.
     */
    public static final String ADDITIONALLY              = "ADDITIONALLY";
    public static final String GROSS                     = "GROSS";
    public static final String INCLUDING                 = "INCLUDING";
    public static final String NEGATIVE_EARNING          = "NEGATIVE_EARNING";
    public static final String NEGATIVE_EARNINGS         = "NEGATIVE_EARNINGS";
    public static final String FOOTNOTE_IUP              = "FOOTNOTE_IUP";
    /**
     * Each column title has three lines, LINE1 to LINE3, which addHeader draws 10 pt apart.
     * TAX_VALUE_LINE2 and both GROSS_REVENUE LINE2 keys are used as String.format patterns and
     * receive the period end date or the period end year.
     */
    public static final String CURRENCY_LINE1            = "SECURITY_CURRENCY_LINE1";
    public static final String CURRENCY_LINE2            = "SECURITY_CURRENCY_LINE2";
    public static final String CURRENCY_LINE3            = "SECURITY_CURRENCY_LINE3";
    public static final String DESCRIPTION_LINE1         = "SECURITY_DESCRIPTION_LINE1";
    public static final String DESCRIPTION_LINE2         = "SECURITY_DESCRIPTION_LINE2";
    public static final String DESCRIPTION_LINE3         = "SECURITY_DESCRIPTION_LINE3";
    public static final String EXCHANGE_RATE_LINE1       = "SECURITY_EXCHANGE_RATE_LINE1";
    public static final String EXCHANGE_RATE_LINE2       = "SECURITY_EXCHANGE_RATE_LINE2";
    public static final String EXCHANGE_RATE_LINE3       = "SECURITY_EXCHANGE_RATE_LINE3";
    public static final String EX_DATE_LINE1             = "SECURITY_EX_DATE_LINE1";
    public static final String EX_DATE_LINE2             = "SECURITY_EX_DATE_LINE2";
    public static final String EX_DATE_LINE3             = "SECURITY_EX_DATE_LINE3";
    public static final String GROSS_REVENUE_A_LINE1     = "SECURITY_GROSS_REVENUE_A_LINE1";
    public static final String GROSS_REVENUE_A_LINE2     = "SECURITY_GROSS_REVENUE_A_LINE2";
    public static final String GROSS_REVENUE_A_LINE3     = "SECURITY_GROSS_REVENUE_A_LINE3";
    public static final String GROSS_REVENUE_B_LINE1     = "SECURITY_GROSS_REVENUE_B_LINE1";
    public static final String GROSS_REVENUE_B_LINE2     = "SECURITY_GROSS_REVENUE_B_LINE2";
    public static final String GROSS_REVENUE_B_LINE3     = "SECURITY_GROSS_REVENUE_B_LINE3";
    public static final String NUMBER_LINE1              = "SECURITY_NUMBER_LINE1";
    public static final String NUMBER_LINE2              = "SECURITY_NUMBER_LINE2";
    public static final String NUMBER_LINE3              = "SECURITY_NUMBER_LINE3";
    public static final String QUANTITY_LINE1            = "SECURITY_QUANTITY_LINE1";
    public static final String QUANTITY_LINE2            = "SECURITY_QUANTITY_LINE2";
    public static final String QUANTITY_LINE3            = "SECURITY_QUANTITY_LINE3";
    public static final String TAX_VALUE_LINE1           = "SECURITY_TAX_VALUE_LINE1";
    public static final String TAX_VALUE_LINE2           = "SECURITY_TAX_VALUE_LINE2";
    public static final String TAX_VALUE_LINE3           = "SECURITY_TAX_VALUE_LINE3";
    public static final String VALUE_LINE1               = "SECURITY_VALUE_LINE1";
    public static final String VALUE_LINE2               = "SECURITY_VALUE_LINE2";
    public static final String VALUE_LINE3               = "SECURITY_VALUE_LINE3";
    /**
     * When withHoldingTax is set and withHoldingTaxClaim() is true, these claim titles take the
     * last column in place of the gross revenue B titles.
     */
    public static final String WITH_HOLDING_TAX_CLAIM_LINE1 = "SECURITY_WITH_HOLDING_TAX_CLAIM_LINE1";
    public static final String WITH_HOLDING_TAX_CLAIM_LINE2 = "SECURITY_WITH_HOLDING_TAX_CLAIM_LINE2";
    public static final String WITH_HOLDING_TAX_CLAIM_LINE3 = "SECURITY_WITH_HOLDING_TAX_CLAIM_LINE3";
    // Spaltenpositionen
    public static final int    COL1  =   71;
    /**
     * Column positions in points along the horizontal axis of the rotated drawing, before
     * offsetX() is added. Columns drawn with showTextRight (quantity, value, exchange rate, tax
     * value, A and B) use the position as their right edge. The others (number, description,
     * currency, ex-date) use it as their left edge.
     */
    public static final int    COL2  =  130;
    public static final int    COL3  =  440;
    public static final int    COL4  =  445;
    public static final int    COL5  =  530;
    public static final int    COL6  =  540;
    public static final int    COL7  =  605;
    public static final int    COL8  =  664;
    public static final int    COL9  =  734;
    /**
     * COX9 and COX10 place the bold letters A and B on the third title line, 50 pt to the left of
     * the right edges COL9 and COL10 (734 - 684 = 50 and 804 - 754 = 50).
     */
    public static final int    COX9  =  684;
    public static final int    COL10 =  804;
    public static final int    COX10 =  754;
    // Konstanten
    public static final int    NMAX  = 60;         // Number of characters
    // Methoden
    protected int col1() {
        // Every colN() and coxN() adds the inherited offsetX() to its constant, so the whole table
        // moves sideways when offsetX() changes. For example, an offsetX() of 10 makes col1()
        // return 81 and col10() return 814.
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
        // nmax() is passed to TaxStatementPDFUtil.split as the piece length whenever a security,
        // payment or stock name is broken into several printed lines.
        return NMAX;
    }
    /** Ermittle einen eindeutigen Code mit Kategorie | Wertnummer | Security */
    protected String hash(Document doc, int depot, int security, Properties lang) 
    throws IOException, ParseException, XPathExpressionException {
        // Builds the string by which the main loop sorts securities. When category() is on, the
        // key starts with a category digit (SHARE 1 through OTHER 9) and the normalized name. Then
        // come the valor number padded to nine digits, or nine zeros when it is missing, the
        // normalized name again, and the security index as four digits. A plain string sort
        // therefore groups by category and then by name, and without category() it orders by valor
        // number. The main loop reads the index back from the last four characters, so that part
        // must stay last.
        Double valorNumber = TaxStatementPDFSecurityData.getSecurityValorNumber(doc, depot, security);
        String category    = TaxStatementPDFSecurityData.getSecurityCategory(doc, depot, security);
        String name        = securityName(doc, depot, security);
        String hx          = "";
        // The category part keeps each category contiguous after sorting, which the group headings
        // and subtotals in the main loop depend on. A category outside the nine listed values adds
        // no digit, and only its name leads the key.
        if (category != null && category()) {
            if (category.equals("SHARE"))       hx += "1";
            if (category.equals("FUND"))        hx += "2";
            if (category.equals("DEVT"))        hx += "3";
            if (category.equals("BOND"))        hx += "4";
            if (category.equals("COINBULL"))    hx += "5";
            if (category.equals("CURRNOTE"))    hx += "6";
            if (category.equals("LIBOSWAP"))    hx += "7";
            if (category.equals("OPTION"))      hx += "8";
            if (category.equals("OTHER"))       hx += "9";
            if (name != null && name.length() > 0) {
                hx += TaxStatementPDFUtil.normalize(name);
            }
        }
        if (valorNumber != null) {
            // Example: valor number 1234567.0 formats as 001234567. Zero padding makes string
            // order match numeric order for numbers of up to nine digits.
            hx += new DecimalFormat("000000000").format(valorNumber);
        }
        else {
            hx += "000000000";
        }
        if (name != null && name.length() > 0) {
            hx += TaxStatementPDFUtil.normalize(name);
        }
        // The main loop calls this with security numbered from 1, so the four-digit index is
        // always appended; for example, security 12 ends the key with 0012. Keys of two securities
        // therefore differ even when all their data is identical.
        if (security > 0) hx += String.format("%04d", security);
        return hx;
    }
    /** Ermittle den Namen eines Wertschriftes */
	protected String securityName(Document doc, int depot, int security) 
    throws IOException, ParseException, XPathExpressionException {
        // Daten einlesen
        Boolean iup            = TaxStatementPDFSecurityData.getSecurityIUP(doc, depot, security);
        // Builds the display name in steps. It starts from the security name, or from the
        // valuation name when that extends it, then adds interest information in front for bonds,
        // and appends country, UID, term and IUP marker, each after ", ". Each step skips itself
        // when the name already contains its piece, and fills a null or empty name with the piece
        // alone. The result stays null when no step produces any text.
        String  name           = TaxStatementPDFSecurityData.getSecurityName(doc, depot, security);
        String  ntax           = TaxStatementPDFSecurityData.getTaxValueName(doc, depot, security);
        String  country        = TaxStatementPDFSecurityData.getSecurityCountry(doc, depot, security);
        String  category       = TaxStatementPDFSecurityData.getSecurityCategory(doc, depot, security);
        String  uidIdCat       = TaxStatementPDFSecurityData.getSecurityUIDOrganisationIdCategory(doc, depot, security);
        String  uidId          = TaxStatementPDFSecurityData.getSecurityUIDOrganisationId(doc, depot, security, "000,000,000");
        // Namen aus dem Bewertungssegment verwenden, wenn er mit dem Namen beginnt
        if (name != null && name.length() > 0 && ntax != null && ntax.length() > 0) {
            // The comparison with the valuation name uses at most the first 40 characters. A
            // 45-character name is replaced by any valuation name that starts with its first 40
            // characters, while a 10-character name must be a full prefix of it.
            if (name.length() >= 40) {
                if (ntax.startsWith(name.substring(0, 40))) {
                    name = ntax;
                }
            }   
            else {
                if (ntax.startsWith(name)) {
                    name = ntax;
                }
            }
        }
        // Zerobonds oder variable verzinsliche Papiere
        if (category != null && (category.equals("BOND") || category.equals("DEVT"))) {
            Boolean variableInterest = TaxStatementPDFSecurityData.getSecurityVariableInterest(doc, depot, security);
            Double  interestRate     = TaxStatementPDFSecurityData.getSecurityInterestRate(doc, depot, security);
            // A variable-rate security gets a VAR prefix instead of a rate. Testing for "VAR,"
            // keeps a name that already carries the prefix from getting a second one.
            if (variableInterest != null && variableInterest.booleanValue()) {
                if (name != null && name.length() > 0) {
                    if (!name.contains("VAR,")) {
                        name = "VAR, " + name;
                    }
                }
                else {                
                    name = "VAR";
                }
            }
            else {
                // A rate of zero still passes the test, so a zero-rate bond reads, for example,
                // "0.0%, ABC". Double.toString prints 1.5 as "1.5" and 2 as "2.0". Any '%' already
                // in the name suppresses the prefix.
                if (interestRate != null && interestRate.doubleValue() >= 0) {
                    if (name != null && name.length() > 0) {
                        if (!name.contains("%")) {
                            name = Double.toString(interestRate) + "%, " + name;
                        }
                    }
                    else {                
                        name = Double.toString(interestRate) + "%";
                    }
                }                
            }
        }        
        // Länder hinzufügen
        if (country != null && !country.equals("XX")) {
            if (name != null && name.length() > 0) {
                if (!name.contains(" " + country) || name.contains(" DEUTSCH")) {
                    name += ", " + country;
                }
            }
            else {                
                name = country;
            }
        }
        // UID hinzufügen
        if (uidIdCat   != null && uidIdCat.length()   > 0 &&
            uidId      != null && uidId.length()      > 0) {
            if (name != null && name.length() > 0) {
                name += ", " + TaxStatementPDFUtil.concat(uidIdCat, TaxStatementPDFUtil.replace(uidId, "'", "."), "-");
            }
            else {
                name = TaxStatementPDFUtil.concat(uidIdCat, TaxStatementPDFUtil.replace(uidId, "'", "."), "-");
            }
        }
        // Zerobonds oder variable verzinsliche Papiere
        if (category != null && (category.equals("BOND") || category.equals("DEVT"))) {
            // Laufzeiten hinzufügen
            String issueYear       = TaxStatementPDFSecurityData.getSecurityIssueDate(doc, depot, security, "yyyy");
            String redemptionYear  = TaxStatementPDFSecurityData.getSecurityRedemptionDate(doc, depot, security, "yyyy");
            String redemptionDate  = TaxStatementPDFSecurityData.getSecurityRedemptionDate(doc, depot, security, "dd.MM.yyyy");
            // When both years are known, issue 2020 and redemption 15.06.2030 turn "ABC" into
            // "ABC, 2020-15.06.2030". Nothing is added when the name contains either year.
            if (issueYear != null && issueYear.length() > 0 &&
                redemptionYear != null && redemptionYear.length() > 0) {    
                if (name != null && name.length() > 0) {
                    if (!name.contains(issueYear) && !name.contains(redemptionYear)) {
                        name = name + ", " + issueYear + "-" + redemptionDate;
                    }
                }
                else {
                    name = issueYear + "-" + redemptionDate;
                }
            }
            else {
                // When only one year is known, the issue year is appended as a bare year and the
                // redemption as a full date, each only when that year is not already in the name.
                if (issueYear != null && issueYear.length() > 0) {
                    if (name != null && name.length() > 0) {
                        if (!name.contains(issueYear)) {
                            name = name + ", " + issueYear;
                        }
                    }
                    else {
                        name = issueYear;
                    }
                }
                else {
                    if (redemptionYear != null && redemptionYear.length() > 0) {
                        if (name != null && name.length() > 0) {
                            if (!name.contains(redemptionYear)) {
                                name = name + ", " + redemptionDate;
                            }
                        }
                        else {
                            name = redemptionDate;
                        }
                    }
                }
            }
        }
        // IUP hinzufügen
        if (iup != null && iup.booleanValue()) {
            if (name != null && name.length() > 0) {
                if (!name.contains(" IUP") && !name.contains("(IUP)")) {
                    name += " (IUP)";
                }
            }
            else {                
                name = "(IUP)";
            }
        }
        return name;
    }
    /** Neue Seite hinzufügen */
    protected PDPage addPage(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, 
                             PDImageXObject logo, Dimension size, Document doc, Properties lang, 
                             Properties data, Properties content, Boolean withHoldingTax) 
    throws IOException, ParseException, XPathExpressionException {
        // Bisherige Seite abschliessen
        endPage(ct, pdd, font, bold, doc, lang, data, withHoldingTax);
        // Neue Seite hinzufügen und Header darauf platzieren
        PDPage page = new PDPage();
        // endPage has already drawn the header of the page being left, before the context
        // switches, because addHeader reads the decimal counts recorded on that page. The new page
        // is A4 portrait with a rotation of 90 degrees, so viewers show it in landscape, and the
        // callers draw through their rotation matrix.
        page.setMediaBox(PDRectangle.A4);
        page.setRotation(90);
        pdd.addPage(page);
        // Starting a page resets the row to 0 and clears both decimal counts. The counts addHeader
        // reads when this page ends therefore come only from rows drawn on this page.
        ct.setPage(page).setRow(0).setQuantityDecimal(null).setUnitPriceDecimal(null);
        // Layoutelemente hinzufügen
        if (layout != null) {
            // The layout is optional. With a null layout the page gets neither the layout elements
            // for the chosen header key nor the page barcode.
            layout.addLayout(pdd, font, bold, logo, size, doc, lang, data, content, page, extended() 
                    ? (withHoldingTax ? HEADER_WITH_EXTENDED : HEADER_WITHOUT_EXTENDED)
                    : (withHoldingTax ? HEADER_WITH : HEADER_WITHOUT));
            layout.addPageBarCode(pdd, font, bold, doc, page, 197);
        }
        return page;
    }
    /** Neue Seite hinzufügen und Inhalt abschliessen */
    protected PDPageContentStream addPage(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, 
                                          PDImageXObject logo, Dimension size, Document doc, Properties lang, 
                                          Properties data, Properties content, PDPageContentStream cs, Matrix mx, Boolean withHoldingTax) 
    throws IOException, ParseException, XPathExpressionException {
        // Inhalt auf alter Seite abschliessen
        cs.transform(mx);
        // Together with the transform applied when the stream was opened, these make four quarter
        // turns, which compose to the identity. With w the media box width, a point goes (x, y) to
        // (w - y, x), to (w - x, w - y), to (y, w - x) and back to (x, y). The stream is therefore
        // left untransformed when it is closed.
        cs.transform(mx);
        cs.transform(mx);
        cs.close();
        // Neue Seite hinzufügen und Header darauf platzieren
        PDPage page = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, withHoldingTax);
        // Content Stream reaktivieren
        cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
        // The old stream is closed, so every caller must continue with the returned stream, as
        // each row writer does through cs = addPage(...). The matrix is applied once so drawing
        // goes on in the rotated coordinates at row 0 of the new page.
        cs.transform(mx);
        return cs;
    }
    /** Abschliessende Bearbeitungen einer Seite */
    protected void endPage(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, 
                         Document doc, Properties lang, Properties data, Boolean withHoldingTax) 
    throws IOException, ParseException, XPathExpressionException {
        // Kopfzeile der bisherigen Seite hinzufügen
        if (ct.getPage() != null) {
            // When the context holds no page yet, nothing is drawn. Otherwise the header goes onto
            // the page being left, after all of its rows, so it can reflect the decimal counts
            // those rows recorded.
            addHeader(ct, pdd, font, bold, doc, lang, data, ct.getPage(), withHoldingTax);
        }
    }
    /** Kopfzeile hinzufügen */
    protected void addHeader(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, 
                           Document doc, Properties lang, Properties data, 
                           PDPage page, Boolean withHoldingTax) 
    throws IOException, ParseException, XPathExpressionException {
        // Daten aufbauen
        PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
        // A separate stream is appended to the finished page, so the header is painted over
        // whatever is already there. The matrix maps drawing coordinates (x, y) to page
        // coordinates (w - y, x), with w the media box width, which lays the table out across the
        // rotated page.
        Matrix              mx = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);
        Color             grey = new Color(0xD3, 0xD3, 0xD3);
        cs.transform(mx);
        // Kopfzeile mit grauem Hintergrund
        int yh   = yh();                // Position Seitenanfang in pt vom unteren Rand Y
        int xa   = xa();                // Position Start Tabelle pt vom linken Rand
        int xe   = xe();                // Position Ende Tabelle in pt vom linken Rand
        int col1  = col1();
        int col2  = col2();
        int col3  = col3();
        int col4  = col4();
        int col5  = col5();
        int col6  = col6();
        int col7  = col7();
        int col8  = col8();
        int col9  = col9();
        int cox9  = cox9();
        int col10 = col10();
        int cox10 = cox10();
        // Three title lines sit 10 pt apart. If yh() returns 550, the rows are 542, 532 and 522,
        // and the grey band runs from 550 down to 518, 4 pt below the last line.
        int row1 = yh + 2 - 10;
        int row2 = row1 - 10;
        int row3 = row2 - 10;
        TaxStatementPDFUtil.drawRectangle(cs, grey, xa, yh, xe, row3 - 4, grey);
        TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, row1, TaxStatementPDFUtil.getText(lang, NUMBER_LINE1));
        TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, row2, TaxStatementPDFUtil.getText(lang, NUMBER_LINE2));
        TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, row3, TaxStatementPDFUtil.getText(lang, NUMBER_LINE3));
        TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, row1, TaxStatementPDFUtil.getText(lang, DESCRIPTION_LINE1));
        TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, row2, TaxStatementPDFUtil.getText(lang, DESCRIPTION_LINE2));
        TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, row3, TaxStatementPDFUtil.getText(lang, DESCRIPTION_LINE3));
        // Nullen Links ausgeblendet
        float cox3 = col3;
        // When quantities on this page used fewer decimals than the maximum, the title's right
        // edge moves left by the width of the missing zeros, the same shift the row writers apply
        // to the numbers. Example: a maximum of 4 and a recorded count of 1 give the pattern
        // "%03d", the string "000", and a shift by its width at 8 pt.
        if (ct.getQuantityDecimal() < quantityDecimalMax()) {
            cox3 = col3 - TaxStatementPDFUtil.width(font, 8, String.format("%0" + (quantityDecimalMax() - ct.getQuantityDecimal()) + "d", 0));
        }
        TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox3, row1, TaxStatementPDFUtil.getText(lang, QUANTITY_LINE1));
        TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox3, row2, TaxStatementPDFUtil.getText(lang, QUANTITY_LINE2));
        TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox3, row3, TaxStatementPDFUtil.getText(lang, QUANTITY_LINE3));
        TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col4, row1, TaxStatementPDFUtil.getText(lang, CURRENCY_LINE1));
        TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col4, row2, TaxStatementPDFUtil.getText(lang, CURRENCY_LINE2));
        TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col4, row3, TaxStatementPDFUtil.getText(lang, CURRENCY_LINE3));
        // Nullen Links ausgeblendet
        float cox5 = col5;
        // The unit price column title is aligned the same way, using the unit price decimal count
        // recorded by this page's rows.
        if (ct.getUnitPriceDecimal() < unitPriceDecimalMax()) {
            cox5 = col5 - TaxStatementPDFUtil.width(font, 8, String.format("%0" + (unitPriceDecimalMax() - ct.getUnitPriceDecimal()) + "d", 0));
        }
        TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox5, row1, TaxStatementPDFUtil.getText(lang, VALUE_LINE1));
        TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox5, row2, TaxStatementPDFUtil.getText(lang, VALUE_LINE2));
        TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox5, row3, TaxStatementPDFUtil.getText(lang, VALUE_LINE3));
        TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col6, row1, TaxStatementPDFUtil.getText(lang, EX_DATE_LINE1));
        TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col6, row2, TaxStatementPDFUtil.getText(lang, EX_DATE_LINE2));
        TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col6, row3, TaxStatementPDFUtil.getText(lang, EX_DATE_LINE3));
        TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col7, row1, TaxStatementPDFUtil.getText(lang, EXCHANGE_RATE_LINE1));
        TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col7, row2, TaxStatementPDFUtil.getText(lang, EXCHANGE_RATE_LINE2));
        TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col7, row3, TaxStatementPDFUtil.getText(lang, EXCHANGE_RATE_LINE3));
        TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col8, row1, TaxStatementPDFUtil.getText(lang, TAX_VALUE_LINE1));
        // The second line of the tax value title is a format pattern filled with the period end
        // date as dd.MM.yyyy.
        TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col8, row2, String.format(TaxStatementPDFUtil.getText(lang, TAX_VALUE_LINE2), 
                TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")));
        TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col8, row3, TaxStatementPDFUtil.getText(lang, TAX_VALUE_LINE3));
        TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col9, row1, TaxStatementPDFUtil.getText(lang, GROSS_REVENUE_A_LINE1));
        // The revenue titles receive the period end year only when headerYear() is on; otherwise
        // an empty string is substituted into the pattern.
        TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col9, row2, String.format(TaxStatementPDFUtil.getText(lang, GROSS_REVENUE_A_LINE2), 
                headerYear() ? TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy") : ""));
        TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col9, row3, TaxStatementPDFUtil.getText(lang, GROSS_REVENUE_A_LINE3));
        // The bold letter A is drawn left-aligned at cox9 on the third title line, ahead of the
        // right-aligned title text of column A.
        TaxStatementPDFUtil.showText(cs, bold, 10, Color.BLACK, cox9, row3, "A");
        // Inside this branch withHoldingTax is true, so the inner test reduces to
        // !withHoldingTaxClaim(). Column 10 then shows the B titles unless claims are enabled, in
        // which case it shows the claim titles. Without withholding tax, the else branch always
        // shows the B titles with the letter B.
        if (withHoldingTax) {
            if (!withHoldingTax || !withHoldingTaxClaim()) {
                TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col10, row1, TaxStatementPDFUtil.getText(lang, GROSS_REVENUE_B_LINE1));
                TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col10, row2, String.format(TaxStatementPDFUtil.getText(lang, GROSS_REVENUE_B_LINE2), 
                        headerYear() ? TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy") : ""));
                TaxStatementPDFUtil.showText(cs, bold, 10, Color.BLACK, cox10, row3, "B");
                TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col10, row3, TaxStatementPDFUtil.getText(lang, GROSS_REVENUE_B_LINE3));
            }
            else {
                TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col10, row1, TaxStatementPDFUtil.getText(lang, WITH_HOLDING_TAX_CLAIM_LINE1));
                TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col10, row2, TaxStatementPDFUtil.getText(lang, WITH_HOLDING_TAX_CLAIM_LINE2));
                TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col10, row3, TaxStatementPDFUtil.getText(lang, WITH_HOLDING_TAX_CLAIM_LINE3));
            }
        }
        else {
            TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col10, row1, TaxStatementPDFUtil.getText(lang, GROSS_REVENUE_B_LINE1));
            TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col10, row2, String.format(TaxStatementPDFUtil.getText(lang, GROSS_REVENUE_B_LINE2), 
                    headerYear() ? TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy") : ""));
            TaxStatementPDFUtil.showText(cs, bold, 10, Color.BLACK, cox10, row3, "B");
            TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col10, row3, TaxStatementPDFUtil.getText(lang, GROSS_REVENUE_B_LINE3));
            
        }
        // Three more quarter turns bring the coordinate system back to identity before the header
        // stream is closed, matching the other places where a stream ends.
        cs.transform(mx);
        cs.transform(mx);
        cs.transform(mx);
        cs.close();
    }
    /** Depot hinzufügen */
	protected PDPageContentStream addDepot(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, 
                                           PDImageXObject logo, Dimension size, Document doc, Properties lang, 
                                           Properties data, Properties content, PDPageContentStream cs, Matrix mx, Boolean withHoldingTax,
                                           Integer depot) 
	throws IOException, ParseException, XPathExpressionException {
        // Daten aufbauen
        int    row        = ct.getRow();
        String depotNumber = TaxStatementPDFSecurityData.getDepotDepotNumber(doc, depot);
        int ya   = ya();
        int col2 = col2();
        // Every row writer follows the same row rule: read the row from ct, draw at ya() - 10 *
        // row, advance, and store the row back. A depot heading gets a blank line before it unless
        // it is at the top of a page, and it moves to a new page once the row exceeds rows() - 2.
        // Example: with rows() returning 40, a heading at row 38 becomes 39, and since 39 > 38 it
        // is drawn at row 0 of a new page.
        if (row > 0) {
            row++;
            if (row > rows() - 2) {
                cs   = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax);
                row  = 0;
            }
        }
        // The depot heading is drawn in bold at the description column: the SECURITY_DEPOT text, a
        // space, and the depot number read from the XML.
        TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - 10 * row , TaxStatementPDFUtil.getText(lang, DEPOT) + " " + depotNumber);
        row++;
        ct.setRow(row);
        return cs;
    }
    /** Kategorie hinzufügen */
	protected PDPageContentStream addCategory(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, 
                                           PDImageXObject logo, Dimension size, Document doc, Properties lang, 
                                           Properties data, Properties content, PDPageContentStream cs, Matrix mx, Boolean withHoldingTax,
                                           String category) 
	throws IOException, ParseException, XPathExpressionException {
        // Daten aufbauen
        Color grain = new Color(0xF2, 0xF2, 0xF2);
        int row  = ct.getRow();
        int ya   = ya();
        int xa   = xa();
        int xe   = xe();
        int col2 = col2();
        // Category headings use the same blank line and the same rows() - 2 page-break rule as
        // depot headings.
        if (row > 0) {
            row++;
            if (row > rows() - 2) {
                cs   = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax);
                row  = 0;
            }
        }
        // The shaded band spans the full table width from 8 pt above to 4 pt below the baseline. A
        // baseline at 400 gives a band from 408 to 396, 12 pt covering one 10 pt line.
        TaxStatementPDFUtil.drawRectangle(cs, grain, xa,  ya + 8 - row * 10, xe, ya - 4 - row * 10, grain);
        TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - 10 * row , TaxStatementPDFUtil.getText(lang, CATEGORY_ + category));
        row++;
        ct.setRow(row);
        return cs;
    }
    /** Wertschrift hinzufügen */
	protected PDPageContentStream addSecurity(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, 
                                              PDImageXObject logo, Dimension size, Document doc, Properties lang, 
                                              Properties data, Properties content, PDPageContentStream cs, Matrix mx, Boolean withHoldingTax,
                                              Integer depot, Integer security) 
	throws IOException, ParseException, XPathExpressionException {
        // Daten aufbauen
        DecimalFormat   dfn      = new DecimalFormat    ("########0");
        int             row      = ct.getRow();
        Double          valorNumber  = TaxStatementPDFSecurityData.getSecurityValorNumber(doc, depot, security);
        String          isin         = TaxStatementPDFSecurityData.getSecurityISIN(doc, depot, security);
        String          name         = securityName(doc, depot, security);
        int ya   = ya();
        int col1 = col1();
        int col2 = col2();
        // The first line of a security breaks to a new page only when the row exceeds rows(),
        // while its continuation lines test against rmax(). At the top of a page no blank line is
        // added before it.
        if (row > 0) {
            row++;
            if (row > rows()) {
                cs   = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax);
                row  = 0;
            }
        }
        // ISIN als Vorspann behandeln
        if (isin != null && isin.length() > 0 && vnisin().equals("true")) {
            name = isin + " - " + name;
        }
        // The name is split into at most three pieces of nmax() characters each. Pieces that come
        // back null or empty are not drawn, so a short name uses a single line.
        String name1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 1));
        String name2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 2));
        String name3 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 3));
        if (valorNumber != null) {
            // Valor numbers print without grouping or decimals; 1234567.0 prints as 1234567.
            TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col1, ya - row * 10, dfn.format(valorNumber));
        }
        if (name1 != null && name1.length() > 0) {
            TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name1);
        }
        // Each continuation line advances the row and checks for a page break on its own. A long
        // name can therefore continue at row 0 of the next page while its first line stays on the
        // previous one.
        if (name2 != null && name2.length() > 0) {
            row++;
            if (row > rmax()) {
                cs   = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax);
                row  = 0;
            }
            TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name2);
        }
        if (name3 != null && name3.length() > 0) {
            row++;
            if (row > rmax()) {
                cs   = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax);
                row  = 0;
            }
            TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name3);
        }
        // The ISIN gets its own plain-font line in two cases: the mode is "strong", or the valor
        // number is missing and the mode is not "true" (in "true" mode the ISIN already leads the
        // name). Example: mode "false" with a valor number shows no ISIN at all.
        if (isin != null && isin.length() > 0 && ((valorNumber == null && !vnisin().equals("true")) || vnisin().equals("strong"))) {
            row++;
            if (row > rmax()) {
                cs   = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax);
                row  = 0;
            }
            TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, isin);
        }
        // The row is left one past the last line drawn, so the next writer starts below this
        // security.
        row++;
        ct.setRow(row);
        return cs;
    }
    /** Ertrag hinzufügen */
	protected PDPageContentStream addPayment(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, 
                                             PDImageXObject logo, Dimension size, Document doc, Properties lang, 
                                             Properties data, Properties content, PDPageContentStream cs, Matrix mx, Boolean withHoldingTax,
                                             Integer depot, Integer security, Integer payment)  
	throws IOException, ParseException, XPathExpressionException{
        // Daten aufbauen
        DecimalFormat         dfn    = new DecimalFormat         ("########0");
        DecimalFormat         dfd    = new DecimalFormat         ("#,###,###,##0.00");
        // Decimal patterns are built from the inherited limits; exchangeRateDecimal() of 4 gives
        // "#,###,###,##0.0000". The quantity and unit price patterns start at their maximum
        // decimals and may be rebuilt per value further down.
        DecimalFormat         dfx    = new DecimalFormat         ("#,###,###,##0." + String.format("%0" + exchangeRateDecimal() + "d", 0));
        DecimalFormat         dfq    = new DecimalFormat         ("#,###,###,##0." + String.format("%0" + quantityDecimalMax() + "d", 0));
        DecimalFormat         dfu    = new DecimalFormat         ("#,###,###,##0." + String.format("%0" + unitPriceDecimalMax() + "d", 0));
        SimpleDateFormat      sdf    = new SimpleDateFormat      ("dd.MM.yyyy");
        // Ex-dates print as day and month only, such as 15.03., while the payment date in column 1
        // carries the year.
        SimpleDateFormat      sdx    = new SimpleDateFormat      ("dd.MM.");
        int                   row          = ct.getRow();
        String                country      = TaxStatementPDFSecurityData.getSecurityCountry(doc, depot, security);
        Date                  exDate       = TaxStatementPDFSecurityData.getPaymentExDate(doc, depot, security, payment);
        Date                  paymentDate  = TaxStatementPDFSecurityData.getPaymentPaymentDate(doc, depot, security, payment);
        String                quotationType     = TaxStatementPDFSecurityData.getPaymentQuotationType(doc, depot, security, payment);
        Double                quantity          = TaxStatementPDFSecurityData.getPaymentQuantity(doc, depot, security, payment);
        String                amountCurrency    = TaxStatementPDFSecurityData.getPaymentAmountCurrency(doc, depot, security, payment);
        Double                amountPerUnit     = TaxStatementPDFSecurityData.getPaymentAmountPerUnit(doc, depot, security, payment);
        Double                amount            = TaxStatementPDFSecurityData.getPaymentAmount(doc, depot, security, payment);
        Double                exchangeRate      = TaxStatementPDFSecurityData.getPaymentExchangeRate(doc, depot, security, payment);
        Double                grossRevenueA     = TaxStatementPDFSecurityData.getPaymentGrossRevenueA(doc, depot, security, payment);
        Double                grossRevenueB     = TaxStatementPDFSecurityData.getPaymentGrossRevenueB(doc, depot, security, payment);
        Double                withHoldingTaxClaim = TaxStatementPDFSecurityData.getPaymentWithHoldingTaxClaim(doc, depot, security, payment);
        Boolean               iup               = TaxStatementPDFSecurityData.getPaymentIUP(doc, depot, security, payment);
        String                sign              = TaxStatementPDFSecurityData.getPaymentSign(doc, depot, security, payment);
        String                name              = TaxStatementPDFSecurityData.getPaymentName(doc, depot, security, payment);
        int ya    = ya();
        int col1  = col1();
        int col2  = col2();
        int col3  = col3();
        int col4  = col4();
        int col5  = col5();
        int col6  = col6();
        int col7  = col7();
        int col9  = col9();
        int col10 = col10();
        // Nächste Seite, wenn Text nicht mehr darauf passt
        if (row > rmax()) {
            cs   = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax);
            row  = 0;
        }
        // IUP hinzufügen
        if (iup != null && iup.booleanValue() && name != null && name.length() > 0) {
            if (!name.contains(" IUP") && !name.contains("(IUP)")) {
                name += " (IUP)";
            }
        }
        String name1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 1));
        String name2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 2));
        String name3 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 3));
        String name4 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 4));
        String name5 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 5));
        // Column 1 always shows the payment date in dd.MM.yyyy, even when the main loop placed the
        // payment in the sequence by its ex-date.
        TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, ya - row * 10, sdf.format(paymentDate));
        if (quantity != null) {
            // Nullen Links ausgeblendet
            float cox3 = col3;
            // digits decides how many decimals this quantity shows, within the quantityDecimal()
            // and quantityDecimalMax() limits. When it is below the maximum, the pattern is
            // shortened and the right edge moves left by the width of the omitted zeros, keeping
            // decimal points aligned with rows that use every decimal. Example: a maximum of 4 and
            // digits of 2 print 1500 as 1,500.00, ending where the last two zeros of 1,500.0000
            // would begin.
            int   digits = TaxStatementPDFUtil.digits(quantity, quantityDecimal(), quantityDecimalMax());
            if (digits < quantityDecimalMax()) {
                dfq  = new DecimalFormat("#,###,###,##0." + String.format("%0" + digits + "d", 0));
                cox3 = col3 - TaxStatementPDFUtil.width(font, 8, String.format("%0" + (quantityDecimalMax() - digits) + "d", 0));
            }
            TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox3, ya - row * 10, dfq.format(quantity));
            // The count used is stored in ct, and addHeader later reads it to shift the column
            // title the same way. Each row overwrites the value left by the row before it.
            ct.setQuantityDecimal(digits);
        }
        if (amountCurrency != null && amountCurrency.length() > 0) {
            TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col4, ya - row * 10, amountCurrency);
        }
        if (amountPerUnit != null) {
            // Nullen Links ausgeblendet
            float cox5 = col5;
            int   digits = TaxStatementPDFUtil.digits(amountPerUnit, unitPriceDecimal(), unitPriceDecimalMax());
            if (digits < unitPriceDecimalMax()) {
                dfu  = new DecimalFormat("#,###,###,##0." + String.format("%0" + digits + "d", 0));
                cox5 = col5 - TaxStatementPDFUtil.width(font, 8, String.format("%0" + (unitPriceDecimalMax() - digits) + "d", 0));
            }
            TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox5, ya - row * 10, dfu.format(amountPerUnit));
            // For prices quoted in percent, a % sign is drawn 1 pt to the right of the price's
            // right edge.
            if (quotationType != null && quotationType.equals("PERCENT")) {
                TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, cox5 + 1, ya - row * 10, "%");
            }
            ct.setUnitPriceDecimal(digits);
        }
        if (exDate != null) {
            TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col6, ya - row * 10, sdx.format(exDate));
        }
        // Exchange rates appear only for amounts in a currency other than CHF. CHF amounts and
        // amounts without a currency leave the column empty.
        if (exchangeRate != null && amountCurrency != null && !amountCurrency.equals("CHF")) {
            TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col7, ya - row * 10, dfx.format(exchangeRate));
        }
        // && binds tighter than ||, so A shows when it is non-zero, or when it is zero, B is
        // missing or zero and the country is CH. Example: A 0, B null, country CH prints 0.00
        // under A, while A 0 with B 12.50 leaves A empty. The main loop applies the same test when
        // it sums, so the printed amounts and the totals match.
        if (grossRevenueA != null && (grossRevenueA > 0 || grossRevenueA < 0 || (grossRevenueB == null || grossRevenueB == 0) && country.equals("CH"))) {
            TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col9, ya - row * 10, dfd.format(grossRevenueA));
            if (sign != null && sign.length() > 0) {
                TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col9 + 2, ya - row * 10, sign);
            }
            // In claim mode, the claim amount takes column 10 on the same row as A, and B is not
            // printed for this payment.
            if (withHoldingTax && withHoldingTaxClaim()) {
                TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col10, ya - row * 10, dfd.format(withHoldingTaxClaim));
            }
        }
        // Outside claim mode, B shows when it is non-zero, when the country is not CH, or when A
        // is missing. A zero foreign amount therefore prints 0.00 under B, while a zero Swiss B
        // next to an A value stays blank.
        if ((!withHoldingTax || (withHoldingTax && !withHoldingTaxClaim())) && grossRevenueB != null && (grossRevenueB > 0 || grossRevenueB < 0 || !country.equals("CH") || grossRevenueA == null)) {
            TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col10, ya - row * 10, dfd.format(grossRevenueB));
            if (sign != null && sign.length() > 0) {
                TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col10 + 2, ya - row * 10, sign);
            }
        }
        // The first name line shares the row with the amounts in regular font; the further lines
        // go below it in bold.
        if (name1 != null && name1.length() > 0) {
            TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, name1);
        }
        // A payment name can take up to five lines. Each extra line runs its own page-break check
        // and, after a break, is drawn at row 0 of the new page.
        if (name2 != null && name2.length() > 0) {
            row++;
            if (row > rmax()) {
                cs   = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax);
                row  = 0;
            }
            TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name2);
        }
        if (name3 != null && name3.length() > 0) {
            row++;
            if (row > rmax()) {
                cs   = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax);
                row  = 0;
            }
            TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name3);
        }
        if (name4 != null && name4.length() > 0) {
            row++;
            if (row > rmax()) {
                cs   = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax);
                row  = 0;
            }
            TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name4);
        }
        if (name5 != null && name5.length() > 0) {
            row++;
            if (row > rmax()) {
                cs   = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax);
                row  = 0;
            }
            TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name5);
        }
        // The row is left one past this payment's last line.
        row++;
        ct.setRow(row);
        return cs;
    }
    /** Bestand hinzufügen */
	protected PDPageContentStream addStock(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, 
                                             PDImageXObject logo, Dimension size, Document doc, Properties lang, 
                                             Properties data, Properties content, PDPageContentStream cs, Matrix mx, Boolean withHoldingTax,
                                             Integer depot, Integer security, Integer stock) 
	throws IOException, ParseException, XPathExpressionException{
        // Daten aufbauen
        Date                  yearBegin    = TaxStatementPDFSchemaData.getPeriodFrom(doc);
        DecimalFormat         dfn          = new DecimalFormat         ("########0");
        DecimalFormat         dfd          = new DecimalFormat         ("#,###,###,##0.00");
        DecimalFormat         dfx          = new DecimalFormat         ("#,###,###,##0." + String.format("%0" + exchangeRateDecimal() + "d", 0));
        DecimalFormat         dfq          = new DecimalFormat         ("#,###,###,##0." + String.format("%0" + quantityDecimalMax() + "d", 0));
        DecimalFormat         dfu          = new DecimalFormat         ("#,###,###,##0." + String.format("%0" + unitPriceDecimalMax() + "d", 0));
        SimpleDateFormat      sdf          = new SimpleDateFormat      ("dd.MM.yyyy");
        int                   row          = ct.getRow();
        Date                  referenceDate     = TaxStatementPDFSecurityData.getStockReferenceDate(doc, depot, security, stock);
        String                quotationType     = TaxStatementPDFSecurityData.getStockQuotationType(doc, depot, security, stock);
        Double                quantity          = TaxStatementPDFSecurityData.getStockQuantity(doc, depot, security, stock);
        String                balanceCurrency   = TaxStatementPDFSecurityData.getStockBalanceCurrency(doc, depot, security, stock);
        Double                unitPrice         = TaxStatementPDFSecurityData.getStockUnitPrice(doc, depot, security, stock);
        Double                balance           = TaxStatementPDFSecurityData.getStockBalance(doc, depot, security, stock);
        Double                exchangeRate      = TaxStatementPDFSecurityData.getStockExchangeRate(doc, depot, security, stock);
        Double                value             = TaxStatementPDFSecurityData.getStockValue(doc, depot, security, stock);
        Boolean               mutation          = TaxStatementPDFSecurityData.getStockMutation(doc, depot, security, stock);
        String                name              = TaxStatementPDFSecurityData.getStockName(doc, depot, security, stock);
        int ya   = ya();
        int col1 = col1();
        int col2 = col2();
        int col3 = col3();
        int col4 = col4();
        int col5 = col5();
        int col7 = col7();
        // Nächste Seite, wenn Text nicht mehr darauf passt
        if (row > rmax()) {
            cs   = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax);
            row  = 0;
        }
        // Namen bei Anfangsbestand entfernen
        if (name != null && name.length() > 0) {
            if (referenceDate.equals(yearBegin)) {
                name = null;
            }
        }
        // A missing name, or an empty one on a row marked as not a mutation, gets a generated
        // label. A negative quantity gives DISPOSITION and a positive one PURCHASE when the date
        // falls after the period start, and every other case gives BALANCE. An empty name on a row
        // whose mutation flag is true or missing stays empty, and no text is drawn. Example:
        // quantity -50 dated after the period start shows the SECURITY_DISPOSITION text.
        if (name == null || (name.length() == 0 && mutation != null && !mutation)) {
            if (TaxStatementPDFUtil.nvl(quantity, 0.0) < 0) {
                name  = TaxStatementPDFUtil.getText(lang, referenceDate.after(yearBegin) ? DISPOSITION : BALANCE);
            }
            else {
                if (TaxStatementPDFUtil.nvl(quantity, 0.0) > 0) {
                    name  = TaxStatementPDFUtil.getText(lang, referenceDate.after(yearBegin) ? PURCHASE : BALANCE);
                }
                else {
                    name  = TaxStatementPDFUtil.getText(lang, BALANCE);
                }
            }
        }
        String name1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 1));
        String name2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 2));
        String name3 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 3));
        String name4 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 4));
        String name5 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax(), 5));
        // Dates before the period start print as the period start, so balances carried in show the
        // first day of the period. The main loop calls this method only for stocks that have a
        // reference date.
        TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, ya - row * 10, sdf.format(referenceDate.before(yearBegin) ? yearBegin : referenceDate));
        if (quantity != null) {
            // Nullen Links ausgeblendet
            float cox3 = col3;
            int   digits = TaxStatementPDFUtil.digits(quantity, quantityDecimal(), quantityDecimalMax());
            if (digits < quantityDecimalMax()) {
                dfq  = new DecimalFormat("#,###,###,##0." + String.format("%0" + digits + "d", 0));
                cox3 = col3 - TaxStatementPDFUtil.width(font, 8, String.format("%0" + (quantityDecimalMax() - digits) + "d", 0));
            }
            // Negative quantities print as "- " followed by the absolute value. Positive mutations
            // on or after the period start get "+ ". Anything else, such as a balance carried in,
            // prints unsigned. Example: -25 prints as "- 25" followed by the chosen decimals.
            if (quantity < 0) {
                TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox3, ya - row * 10, "- " + dfq.format(TaxStatementPDFUtil.abs(quantity)));
            }
            else {
                if (quantity > 0 && mutation != null && mutation && !referenceDate.before(yearBegin)) {
                    TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox3, ya - row * 10, "+ " + dfq.format(quantity));
                }
                else {
                    TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox3, ya - row * 10, dfq.format(quantity));
                }
            }
            ct.setQuantityDecimal(digits);
        }
        // The currency and the exchange rate are shown only next to a unit price, so rows without
        // a price leave both columns blank.
        if (balanceCurrency != null && balanceCurrency.length() > 0) {
            if ((unitPrice != null)) {
                TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col4, ya - row * 10, balanceCurrency);
            }
        }
        if (unitPrice != null) {
            // Nullen Links ausgeblendet
            float cox5 = col5;
            int   digits = TaxStatementPDFUtil.digits(unitPrice, unitPriceDecimal(), unitPriceDecimalMax());
            if (digits < unitPriceDecimalMax()) {
                dfu  = new DecimalFormat("#,###,###,##0." + String.format("%0" + digits + "d", 0));
                cox5 = col5 - TaxStatementPDFUtil.width(font, 8, String.format("%0" + (unitPriceDecimalMax() - digits) + "d", 0));
            }
            TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox5, ya - row * 10, dfu.format(unitPrice));
            if (quotationType != null && quotationType.equals("PERCENT")) {
                TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, cox5 + 1, ya - row * 10, "%");
            }
            ct.setUnitPriceDecimal(digits);
        }
        if (exchangeRate != null && balanceCurrency != null && !balanceCurrency.equals("CHF") && unitPrice != null) {
            TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col7, ya - row * 10, dfx.format(exchangeRate));
        }
        // The first name line goes in regular font on the data row; the continuation lines follow
        // in bold, each with its own page-break check.
        if (name1 != null && name1.length() > 0) {
            TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - row * 10, name1);
        }
        if (name2 != null && name2.length() > 0) {
            row++;
            if (row > rmax()) {
                cs   = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax);
                row  = 0;
            }
            TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name2);
        }
        if (name3 != null && name3.length() > 0) {
            row++;
            if (row > rmax()) {
                cs   = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax);
                row  = 0;
            }
            TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name3);
        }
        if (name4 != null && name4.length() > 0) {
            row++;
            if (row > rmax()) {
                cs   = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax);
                row  = 0;
            }
            TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name4);
        }
        if (name5 != null && name5.length() > 0) {
            row++;
            if (row > rmax()) {
                cs   = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax);
                row  = 0;
            }
            TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, name5);
        }
        // The row is left one past the last line of this stock row.
        row++;
        ct.setRow(row);
        return cs;
	}
    /** Bewertungsgatzl hinzufügen */
	protected PDPageContentStream addTaxValue(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, 
                                             PDImageXObject logo, Dimension size, Document doc, Properties lang, 
                                             Properties data, Properties content, PDPageContentStream cs, Matrix mx, Boolean withHoldingTax,
                                             Integer depot, Integer security, Double totalTaxValue,
                                             Double totalGrossRevenueA, Double totalGrossRevenueAIUPPositive, Double totalGrossRevenueAIUPNegative,                                             
                                             Double totalGrossRevenueB, Double totalGrossRevenueBIUPPositive, Double totalGrossRevenueBIUPNegative,
                                             Double totalWithHoldingTaxClaim) 
	throws IOException, ParseException, XPathExpressionException{
        // Daten aufbauen
        Color                 grain = new Color(0xF2, 0xF2, 0xF2);
        DecimalFormat         dfn    = new DecimalFormat         ("########0");
        DecimalFormat         dfd    = new DecimalFormat         ("#,###,###,##0.00");
        DecimalFormat         dfx    = new DecimalFormat         ("#,###,###,##0." + String.format("%0" + exchangeRateDecimal() + "d", 0));
        DecimalFormat         dfq    = new DecimalFormat         ("#,###,###,##0." + String.format("%0" + quantityDecimalMax() + "d", 0));
        DecimalFormat         dfu    = new DecimalFormat         ("#,###,###,##0." + String.format("%0" + unitPriceDecimalMax() + "d", 0));
        int                   row          = ct.getRow();
        String                currency          = TaxStatementPDFSecurityData.getSecurityCurrency(doc, depot, security);
        String                quotationType     = TaxStatementPDFSecurityData.getTaxValueQuotationType(doc, depot, security);
        Double                quantity          = TaxStatementPDFSecurityData.getTaxValueQuantity(doc, depot, security);
        String                balanceCurrency   = TaxStatementPDFSecurityData.getTaxValueBalanceCurrency(doc, depot, security);
        Double                balance           = TaxStatementPDFSecurityData.getTaxValueBalance(doc, depot, security);
        Double                unitPrice         = TaxStatementPDFSecurityData.getTaxValueUnitPrice(doc, depot, security);
        Double                exchangeRate      = TaxStatementPDFSecurityData.getTaxValueExchangeRate(doc, depot, security);
        Boolean               undefined         = TaxStatementPDFSecurityData.getTaxValueUndefined(doc, depot, security);
        int ya   = ya();
        int xa   = xa();
        int xe   = xe();
        int col1 = col1();
        int col2 = col2();
        int col3 = col3();
        int col4 = col4();
        int col5 = col5();
        int col7 = col7();
        int col8 = col8();
        int col9 = col9();
        int col10= col10();
        int fmax = fmax();
        // Nächste Seite, wenn Text nicht mehr darauf passt
        if (row > rmax()) {
            cs   = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax);
            row  = 0;
        }
        // The valuation row has a shaded band, the period end date in bold and the STOCK label,
        // followed by the position as valued at the period end.
        TaxStatementPDFUtil.drawRectangle(cs, grain, xa, ya + 8 - row * 10, xe, ya - 4 - row * 10, grain);
        TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col1, ya  - row * 10, TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy"));
        TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, TaxStatementPDFUtil.getText(lang, STOCK));
        // Bewertungsgatzl generieren, wenn kein Bestand
        if (quantity == null) {
            quantity = 0.0;
        }
        if (quantity != null) {
            // Nullen Links ausgeblendet
            float cox3 = col3;
            int   digits = TaxStatementPDFUtil.digits(quantity, quantityDecimal(), quantityDecimalMax());
            if (digits < quantityDecimalMax()) {
                dfq  = new DecimalFormat("#,###,###,##0." + String.format("%0" + digits + "d", 0));
                cox3 = col3 - TaxStatementPDFUtil.width(font, 8, String.format("%0" + (quantityDecimalMax() - digits) + "d", 0));
            }
            TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox3, ya - row * 10, dfq.format(quantity));
            ct.setQuantityDecimal(digits);
        }
        // The currency comes from the valuation's balance currency, or else from the security's
        // currency, and in both cases only when a unit price exists.
        if (balanceCurrency != null && balanceCurrency.length() > 0 && unitPrice != null) {
            TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col4, ya - row * 10, balanceCurrency);
        }
        else {
            if (currency != null && currency.length() > 0 && unitPrice != null) {
                TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col4, ya - row * 10, currency);
            }
        }
        if (unitPrice != null) {
            // Nullen Links ausgeblendet
            float cox5 = col5;
            int   digits = TaxStatementPDFUtil.digits(unitPrice, unitPriceDecimal(), unitPriceDecimalMax());
            if (digits < unitPriceDecimalMax()) {
                dfu  = new DecimalFormat("#,###,###,##0." + String.format("%0" + digits + "d", 0));
                cox5 = col5 - TaxStatementPDFUtil.width(font, 8, String.format("%0" + (unitPriceDecimalMax() - digits) + "d", 0));
            }
            TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox5, ya - row * 10, dfu.format(unitPrice));
            if (quotationType != null && quotationType.equals("PERCENT")) {
                TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, cox5 + 1, ya - row * 10, "%");
            }
            ct.setUnitPriceDecimal(digits);
        }
        else {
            // Without a price, a valuation flagged as undefined on a non-zero position shows the
            // N/A label. The label is right-aligned where a price would end, using the decimal
            // count digits computes for 0.0.
            if (undefined != null && undefined && quantity != null && quantity != 0.0) {     
                // Nullen Links ausgeblendet
                float cox5 = col5;
                int   digits = TaxStatementPDFUtil.digits(0.0, unitPriceDecimal(), unitPriceDecimalMax());
                if (digits < unitPriceDecimalMax()) {
                    cox5 = col5 - TaxStatementPDFUtil.width(font, 8, String.format("%0" + (unitPriceDecimalMax() - digits) + "d", 0));
                }
                TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox5, ya - row * 10, TaxStatementPDFUtil.getText(lang, TAX_VALUE_NA));
            }
        }
        if (exchangeRate != null && balanceCurrency != null && !balanceCurrency.equals("CHF") && unitPrice != null) {
            TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, col7, ya - row * 10, dfx.format(exchangeRate));
        }
        // The tax value cell shows the passed value when present. Otherwise it shows N/A for an
        // undefined non-zero position, or 0.00 for a zero position. A defined, non-zero position
        // without a value leaves the cell blank.
        if (totalTaxValue != null) {
            TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col8, ya - row * 10, dfd.format(totalTaxValue));
        }
        else {
            if (undefined != null && undefined && quantity != null && quantity != 0.0) {     
                TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col8, ya - row * 10, TaxStatementPDFUtil.getText(lang, TAX_VALUE_NA));
            }
            else {
                if (quantity != null && quantity == 0.0) {
                    TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col8, ya - row * 10, dfd.format(0.0));
                }
            }
        }
        // The per-security sums come from the main loop, where null means no payment contributed,
        // so the cell stays empty instead of showing 0.00. In claim mode, the claim sum goes to
        // column 10 beside A.
        if (totalGrossRevenueA != null) {
            TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col9, ya - row * 10, dfd.format(totalGrossRevenueA));
            if (withHoldingTax && withHoldingTaxClaim()) {
                TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col10, ya - row * 10, dfd.format(totalWithHoldingTaxClaim));
            }
        }
        // An "IUP" tag follows an A or B position whose sum includes non-negative IUP amounts.
        if (totalGrossRevenueAIUPPositive != null) {
            TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col9 + 2, ya - row * 10, "IUP");
        }
        if ((!withHoldingTax || (withHoldingTax && !withHoldingTaxClaim())) && totalGrossRevenueB != null) {
            TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col10, ya - row * 10, dfd.format(totalGrossRevenueB));
        }
        if (totalGrossRevenueBIUPPositive != null) {
            TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col10 + 2, ya - row * 10, "IUP");
        }
        // When a security has both non-negative and negative IUP amounts, the negatives move to
        // their own shaded line two rows further down, labelled as additional negative IUP
        // earnings. This band starts just left of the description column. When there are only
        // negatives, they are placed on the valuation row itself.
        if ((totalGrossRevenueAIUPPositive != null || 
             totalGrossRevenueBIUPPositive != null) &&
            (totalGrossRevenueAIUPNegative != null || 
             totalGrossRevenueBIUPNegative != null)) {
            row += 2;
            if (row > rmax()) {
                cs   = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax);
                row  = 0;
            }
            TaxStatementPDFUtil.drawRectangle(cs, grain, col2 - 2, ya + 8 - row * 10, xe, ya - 4 - row * 10, grain);
            TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, 
                     TaxStatementPDFUtil.getText(lang, ADDITIONALLY) + " IUP (" + TaxStatementPDFUtil.getText(lang, NEGATIVE_EARNING) + ")");        
        }
        // Negative IUP sums carry an asterisk that points to the footnote.
        if (totalGrossRevenueAIUPNegative != null) {
            TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col9, ya - row * 10, dfd.format(totalGrossRevenueAIUPNegative));
            TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col9 + 2, ya - row * 10, "*");
        }
        if (totalGrossRevenueBIUPNegative != null) {
            TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col10, ya - row * 10, dfd.format(totalGrossRevenueBIUPNegative));
            TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col10 + 2, ya - row * 10, "*");
        }
        // The footnote is placed at ya() - fmax() * 10, a fixed position that does not depend on
        // the current row. Several securities on one page therefore print it at the same spot.
        if (totalGrossRevenueAIUPNegative != null || 
            totalGrossRevenueBIUPNegative != null) {
            TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, ya - fmax * 10, "* " + TaxStatementPDFUtil.getText(lang, FOOTNOTE_IUP));
        }
        // Only one row is added after the last line drawn, whether or not the extra IUP line moved
        // the row forward.
        row++;
        ct.setRow(row);
        return cs;
    }
    /** Gesamttotal für Kategorie hinzufügen */
	protected PDPageContentStream addTotalCategory(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, 
                                             PDImageXObject logo, Dimension size, Document doc, Properties lang, 
                                             Properties data, Properties content, PDPageContentStream cs, Matrix mx, Boolean withHoldingTax,
                                             String category, Double totalTaxValue, Double totalGrossRevenueA,
                                             Double totalGrossRevenueB, Double totalWithHoldingTaxClaim) 
	throws IOException, ParseException, XPathExpressionException{
        // Daten aufbauen
        Color                 grey  = new Color(0xD3, 0xD3, 0xD3);
        DecimalFormat         dfd   = new DecimalFormat         ("#,###,###,##0.00");
        int                   row   = ct.getRow();
        int ya   = ya();
        int xa   = xa();
        int xe   = xe();
        int col2 = col2();
        int col8 = col8();
        int col9 = col9();
        int col10= col10();
        // Nächste Seite, wenn Text nicht mehr darauf passt
        if (row > 0) {
            row++;
            if (row > rmax()) {
                cs   = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax);
                row  = 0;
            }
        }
        // A full-width grey band holds the TOTAL text followed by the category text, for example
        // the language keys TOTAL and CATEGORY_FUND.
        TaxStatementPDFUtil.drawRectangle(cs, grey, xa, ya + 8 - row * 10, xe, ya - 4 - row * 10, grey);
        TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, TaxStatementPDFUtil.getText(lang, TOTAL) + " " + TaxStatementPDFUtil.getText(lang, CATEGORY_ + category));        
        // The sums are formatted directly, so they must not be null; the main loop starts each
        // category sum at 0.0.
        TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col8, ya - row * 10, dfd.format(totalTaxValue));
        TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col9, ya - row * 10, dfd.format(totalGrossRevenueA));
        // The condition reduces to withHoldingTax && withHoldingTaxClaim(). Claim mode shows the
        // claim subtotal in column 10, and every other case shows the B subtotal.
        if (withHoldingTax && (!withHoldingTax || withHoldingTaxClaim())) {
            TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col10, ya - row * 10, dfd.format(totalWithHoldingTaxClaim));
        }
        else {
            TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col10, ya - row * 10, dfd.format(totalGrossRevenueB));
        }
        row++;
        ct.setRow(row);
        return cs;
    }
    /** Gesamttotal hinzufügen */
	protected PDPageContentStream addTotal(TaxStatementPDFContext ct, PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, 
                                             PDImageXObject logo, Dimension size, Document doc, Properties lang, 
                                             Properties data, Properties content, PDPageContentStream cs, Matrix mx, Boolean withHoldingTax,
                                             Double totalTaxValue,
                                             Double totalGrossRevenueA, Double totalGrossRevenueAIUPPositive, Double totalGrossRevenueAIUPNegative,                                             
                                             Double totalGrossRevenueB, Double totalGrossRevenueBIUPPositive, Double totalGrossRevenueBIUPNegative,
                                             Double totalWithHoldingTaxClaim) 
	throws IOException, ParseException, XPathExpressionException{
        // Daten aufbauen
        Color                 grey  = new Color(0xD3, 0xD3, 0xD3);
        DecimalFormat         dfd   = new DecimalFormat         ("#,###,###,##0.00");
        int                   row   = ct.getRow();
        int ya   = ya();
        int xa   = xa();
        int xe   = xe();
        int col1 = col1();
        int col2 = col2();
        int col8 = col8();
        int col9 = col9();
        int col10= col10();
        int fmax = fmax();
        // Nächste Seite, wenn Text nicht mehr darauf passt
        if (row > 0) {
            row++;
            if (row > rmax()) {
                cs   = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax);
                row  = 0;
            }
        }
        // The grand total line shows the tax value, A, and either the claim sum or B, following
        // the same claim rule as the category subtotal.
        TaxStatementPDFUtil.drawRectangle(cs, grey, xa, ya + 8 - row * 10, xe, ya - 4 - row * 10, grey);
        TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, 
                TaxStatementPDFUtil.getText(lang, TOTAL_SECURITY));        
        TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col8, ya - row * 10, dfd.format(totalTaxValue));
        TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col9, ya - row * 10, dfd.format(totalGrossRevenueA));
        if (withHoldingTax && (!withHoldingTax || withHoldingTaxClaim())) {
            TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col10, ya - row * 10, dfd.format(totalWithHoldingTaxClaim));
        }
        else {
            TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col10, ya - row * 10, dfd.format(totalGrossRevenueB));
        }
        // The row moves past the total line. Each IUP block below adds one more row before
        // drawing, which leaves a blank line between the lines.
        row++;
        // This line lists the non-negative IUP amounts that the totals above already include. Only
        // the B amount carries an asterisk.
        if (totalGrossRevenueAIUPPositive != null ||
            totalGrossRevenueBIUPPositive != null) {
            row++;
            if (row > rmax()) {
                cs   = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax);
                row  = 0;
            }
            TaxStatementPDFUtil.drawRectangle(cs, grey, xa, ya + 8 - row * 10, xe, ya - 4 - row * 10, grey);
            TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, 
                     TaxStatementPDFUtil.getText(lang, INCLUDING) + " IUP (" + TaxStatementPDFUtil.getText(lang, GROSS) + ")");        
            if (totalGrossRevenueAIUPPositive != null) {
                TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col9, ya - row * 10, dfd.format(totalGrossRevenueAIUPPositive));
            }
            if (totalGrossRevenueBIUPPositive != null) {
                TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col10, ya - row * 10, dfd.format(totalGrossRevenueBIUPPositive));
                TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col10 + 2, ya - row * 10, "*");
            }
            row++;            
        }
        // This line lists the negative IUP amounts, which the main loop keeps out of the A and B
        // totals, each marked with an asterisk.
        if (totalGrossRevenueAIUPNegative != null ||
            totalGrossRevenueBIUPNegative != null) {
            row++;
            if (row > rmax()) {
                cs   = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax);
                row  = 0;
            }
            TaxStatementPDFUtil.drawRectangle(cs, grey, xa, ya + 8 - row * 10, xe, ya - 4 - row * 10, grey);
            TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col2, ya - row * 10, 
                     TaxStatementPDFUtil.getText(lang, ADDITIONALLY) + " IUP (" + TaxStatementPDFUtil.getText(lang, NEGATIVE_EARNINGS) + ")");        
            if (totalGrossRevenueAIUPNegative != null) {
                TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col9, ya - row * 10, dfd.format(totalGrossRevenueAIUPNegative));
                TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col9 + 2, ya - row * 10, "*");
            }
            if (totalGrossRevenueBIUPNegative != null) {
                TaxStatementPDFUtil.showTextRight(cs, bold, 8, Color.BLACK, col10, ya - row * 10, dfd.format(totalGrossRevenueBIUPNegative));
                TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col10 + 2, ya - row * 10, "*");
            }
            row++;            
        }
        // The footnote is printed whenever an asterisk was drawn on this line group: for negative
        // A or B amounts, or for a non-negative B amount.
        if (totalGrossRevenueAIUPNegative != null || 
            totalGrossRevenueBIUPPositive != null ||
            totalGrossRevenueBIUPNegative != null) {
            TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col1, ya - fmax * 10, "* " + TaxStatementPDFUtil.getText(lang, FOOTNOTE_IUP));
        }
        // Each block has already advanced the row past itself, so the row is stored without a
        // further increment.
        ct.setRow(row);
        return cs;
    }
    /**
     * Inhalt erstellen.
     */
    protected void addSecurity(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, 
                               PDImageXObject logo, Dimension size, Document doc, Properties lang, 
                               Properties data, Properties content, TaxStatementPDFFormula formula, Boolean withHoldingTax) 
    throws IOException, ParseException, XPathExpressionException {
        // The period start decides which ex-dates count as within the period and which stock rows
        // are opening balances.
        Date yearBegin = TaxStatementPDFSchemaData.getPeriodFrom(doc);
        // Nur wenn Wertschriften vorhanden
        if (formula.isNotLumpSumTaxCredit(doc) && TaxStatementPDFSecurityData.getSecurityCount(doc) > 0) {        
            // One context is shared by every row writer and by the page handling for the whole
            // section.
            TaxStatementPDFContext ct = new TaxStatementPDFContext();
            // Neue Seite hinzufügen
            PDPage               page = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, withHoldingTax);
            // Datenstrukturen und Zustandsvariablen initialisieren
            PDPageContentStream  cs   = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
            // The stream is rotated once here and turned back three more times before the final
            // close, like the streams opened in addPage.
            Matrix               mx   = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);
            cs.transform(mx);
            // Totals
            Double totalTaxValue                  = 0.0;
            Double totalGrossRevenueA             = 0.0;
            Double totalGrossRevenueAIUPPositive  = null;
            Double totalGrossRevenueAIUPNegative  = null;
            Double totalGrossRevenueB             = 0.0;
            Double totalGrossRevenueBIUPPositive  = null;
            Double totalGrossRevenueBIUPNegative  = null;
            Double totalWithHoldingTaxClaim       = 0.0;
            // Loop Depots
            int   depots   = TaxStatementPDFSecurityData.getDepotCount(doc);
            // Depots, and below them securities, payments and stocks, are numbered from 1 up to
            // their count.
            for (int depot = 1; depot <= depots; depot++) {
                // Totals per Category
                Double categoryTaxValue           = 0.0;
                Double categoryGrossRevenueA      = 0.0;
                Double categoryGrossRevenueB      = 0.0;
                Double categoryWithHoldingTaxClaim= 0.0;
                // Nur wenn Depot vorhanden
                if (formula.isNotLumpSumTaxCredit(doc, depot, withHoldingTax)) {        
                    // Abschluss alte Seite und neue Seite
                    if (ct.getRow() > 0) {
                        cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax);
                    }
                    // Depot hinzufügen
                    cs = addDepot(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax, depot);
                    // Wertschriften sortieren
					List<String> entries = new ArrayList<String>();
                    // Eruiere alle Securities
                    int securities   = TaxStatementPDFSecurityData.getSecurityCount(doc, depot);
                    // Keys are collected only for securities that pass the formula check, and a
                    // key already in the list is not added twice.
                    for (int security = 1; security <= securities; security++) {
                        if (formula.isNotLumpSumTaxCredit(doc, depot, security, withHoldingTax)) {        
                            String entry = hash(doc, depot, security, lang);
                            if (entries != null && !entries.contains(entry)) {
                                entries.add(entry);
                            }
                        }
                    }
                    // A plain string sort of the keys gives the print order. With category() on, a
                    // SHARE key starting with 1 comes before a BOND key starting with 4.
                    Collections.sort(entries);
                    // Loop Securities
                    String  before = null;  // Vorgängige Kategorie
                    String  category = null;
                    for (String entry : entries) {
                        // The security index is read back from the last four characters of the
                        // key; a key ending in 0012 gives security 12.
                        int security = Integer.parseInt(entry.substring(entry.length() - 4));
                            // Nur wenn Security vorhanden
						if (formula.isNotLumpSumTaxCredit(doc, depot, security, withHoldingTax)) {        
                            // The category is read for each security and kept in the outer
                            // variable, so after the loop it still holds the category of the last
                            // included security for the final subtotal.
                            category = TaxStatementPDFSecurityData.getSecurityCategory(doc, depot, security);
                            // Zwischentotal für abgeschlossene Gruppe
                            if (before != null && category != null && !category.equals(before)) {
                                if (category()) {
                                    cs = addTotalCategory(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax, 
                                                          before, categoryTaxValue, categoryGrossRevenueA, 
                                                          categoryGrossRevenueB, categoryWithHoldingTaxClaim);
                                    // Reset Zwischentotal
                                    categoryTaxValue              = 0.0;
                                    categoryGrossRevenueA         = 0.0;
                                    categoryGrossRevenueB         = 0.0;
                                    categoryWithHoldingTaxClaim   = 0.0;
                                }
                            }
                            // Wenn neue Gruppe
                            if (category != null && (before == null || !category.equals(before))) {
                                if (category()) {
                                    cs = addCategory(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax, category);
                                    before = category;
                                }
                            }
                            // Security hinzufügen
                            String country = TaxStatementPDFSecurityData.getSecurityCountry(doc, depot, security);
                            // Eruiere alle Payments
                            int payments    = TaxStatementPDFSecurityData.getPaymentCount(doc, depot, security);
                            // Eruiere alle Stock
                            int stocks      = TaxStatementPDFSecurityData.getStockCount(doc, depot, security);
                            // Add Security
                            cs = addSecurity(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax, depot, security);
                            // Totals pro Security
                            Double securityGrossRevenueA              = null;
                            // The per-security sums stay null until a payment contributes, which
                            // lets addTaxValue leave cells empty for securities without revenue.
                            Double securityGrossRevenueAIUPPositive   = null;
                            Double securityGrossRevenueAIUPNegative   = null;
                            Double securityGrossRevenueB              = null;
                            Double securityGrossRevenueBIUPPositive   = null;
                            Double securityGrossRevenueBIUPNegative   = null;
                            Double securityWithHoldingTaxClaim        = null;
                            // Sammle alle Daten
                            List<Date> dates = new ArrayList<Date>();
                            // dates collects each distinct date on which a row is printed, while
                            // datex holds the ex-dates within the period. A payment is keyed by
                            // its ex-date when that falls on or after the period start. Otherwise
                            // it is keyed by its payment date when the ex-date is missing or
                            // earlier. A payment that has neither usable date is never printed.
                            List<Date> datex = new ArrayList<Date>();
                            for (int payment = 1; payment <= payments; payment++) {
                                Date   exDate            = TaxStatementPDFSecurityData.getPaymentExDate(doc, depot, security, payment);
                                Date   paymentDate       = TaxStatementPDFSecurityData.getPaymentPaymentDate(doc, depot, security, payment);
                                if (exDate != null && !dates.contains(exDate) && !exDate.before(yearBegin)) {
                                    dates.add(exDate);
                                    datex.add(exDate);
                                }
                                else if (paymentDate != null && !dates.contains(paymentDate) && (exDate == null || exDate.before(yearBegin))) {
                                    dates.add(paymentDate);
                                }
                            }                                
                            // Every stock reference date joins the list, including dates before
                            // the period start, whose rows addStock then labels with the period
                            // start.
                            for (int stock = 1; stock <= stocks; stock++) {
                                Date   referenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(doc, depot, security, stock);
                                if (referenceDate != null && !dates.contains(referenceDate)) {
                                    dates.add(referenceDate);
                                }
                            }
                            // Sortieren nach Datum
                            Collections.sort(dates);
                            Collections.sort(datex);
                            // Loop über alle Datum
                            for (Date date : dates) {
                                // Add alle Stocks 01.01
                                for (int stock = 1; stock <= stocks; stock++) {
                                    // On each date, stock rows dated exactly at the period start,
                                    // the opening balances, are printed first.
                                    Date  referenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(doc, depot, security, stock);
                                    if (referenceDate != null && date.equals(referenceDate)) {
                                        if (date.equals(yearBegin)) {
                                            cs = addStock(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax, depot, security, stock);
                                        }
                                    }
                                }
                                // Add alle Stock ExDate 
                                for (int stock = 1; stock <= stocks; stock++) {
                                    // On an ex-date, stock changes of that date print before the
                                    // payments. The break ends the loop on its first pass, because
                                    // the test does not depend on the stock index.
                                    if (!datex.contains(date)) {
                                        break;
                                    }
                                    Date  referenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(doc, depot, security, stock);
                                    if (referenceDate != null && date.equals(referenceDate)) {
                                        if (!date.equals(yearBegin)) {
                                            cs = addStock(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax, depot, security, stock);
                                        }
                                    }
                                }
                                // Add alle Payments
                                for (int payment = 1; payment <= payments; payment++) {
                                    Date   exDate            = TaxStatementPDFSecurityData.getPaymentExDate(doc, depot, security, payment);
                                    Date   paymentDate       = TaxStatementPDFSecurityData.getPaymentPaymentDate(doc, depot, security, payment);
                                    // Payments are matched with the same rule that built dates, so
                                    // each payment is printed under at most one date.
                                    if ((exDate != null && date.equals(exDate) && !exDate.before(yearBegin)) ||
                                        (paymentDate != null && date.equals(paymentDate) && (exDate == null || exDate.before(yearBegin)))) {
                                        // The amounts are read again here for the sums, while
                                        // addPayment reads them separately for display.
                                        Double grossRevenueA     = TaxStatementPDFSecurityData.getPaymentGrossRevenueA(doc, depot, security, payment);
                                        Double grossRevenueB     = TaxStatementPDFSecurityData.getPaymentGrossRevenueB(doc, depot, security, payment);
                                        Double withHoldingTaxClaim = TaxStatementPDFSecurityData.getPaymentWithHoldingTaxClaim(doc, depot, security, payment);
                                        Boolean iup              = TaxStatementPDFSecurityData.getPaymentIUP(doc, depot, security, payment);
                                        cs = addPayment(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax, depot, security, payment);
                                        // This is the same visibility test as in addPayment. An
                                        // amount it hides, such as a zero A next to a non-zero B,
                                        // does not enter any sum.
                                        if (grossRevenueA != null && (grossRevenueA > 0 || grossRevenueA < 0 || (grossRevenueB == null || grossRevenueB == 0) && country.equals("CH"))) {
                                            // Positive IUP amounts are added both to A and to the
                                            // IUP-positive bucket, which the total line reports as
                                            // "including". Negative IUP amounts go only into their
                                            // own bucket. Outside IUP, every amount, negative ones
                                            // too, enters the total.
                                            if (iup != null && iup.booleanValue()) {
                                                // Zero counts as non-negative here, so a zero IUP
                                                // amount still creates the positive bucket, and with
                                                // it the IUP tag and summary line.
                                                if (grossRevenueA >= 0) {
                                                    if (securityGrossRevenueA != null) {
                                                        securityGrossRevenueA = securityGrossRevenueA + grossRevenueA;
                                                    }
                                                    else {
                                                        securityGrossRevenueA = grossRevenueA;
                                                    }
                                                    // The claim sum grows only alongside amounts that
                                                    // enter the A sum, that is non-IUP amounts and
                                                    // non-negative IUP amounts.
                                                    if (securityWithHoldingTaxClaim != null) {
                                                        securityWithHoldingTaxClaim = securityWithHoldingTaxClaim + withHoldingTaxClaim;
                                                    }
                                                    else {
                                                        securityWithHoldingTaxClaim = withHoldingTaxClaim;
                                                    }
                                                    if (securityGrossRevenueAIUPPositive != null) {
                                                        securityGrossRevenueAIUPPositive = securityGrossRevenueAIUPPositive + grossRevenueA;
                                                    }
                                                    else {
                                                        securityGrossRevenueAIUPPositive = grossRevenueA;
                                                    }
                                                }
                                                else {
                                                    if (securityGrossRevenueAIUPNegative != null) {
                                                        securityGrossRevenueAIUPNegative = securityGrossRevenueAIUPNegative + grossRevenueA;
                                                    }
                                                    else {
                                                        securityGrossRevenueAIUPNegative = grossRevenueA;
                                                    }
                                                }                                                
                                            }
                                            else {
                                                if (securityGrossRevenueA != null) {
                                                    securityGrossRevenueA = securityGrossRevenueA + grossRevenueA;
                                                }
                                                else {
                                                    securityGrossRevenueA = grossRevenueA;
                                                }
                                                if (securityWithHoldingTaxClaim != null) {
                                                    securityWithHoldingTaxClaim = securityWithHoldingTaxClaim + withHoldingTaxClaim;
                                                }
                                                else {
                                                    securityWithHoldingTaxClaim = withHoldingTaxClaim;
                                                }
                                            }
                                        }
                                        // This is the same B visibility test as in addPayment. The
                                        // split into the B sum and the IUP buckets mirrors A,
                                        // without a claim.
                                        if (grossRevenueB != null && (grossRevenueB > 0 || grossRevenueB < 0 || !country.equals("CH") || grossRevenueA == null)) {
                                            if (iup != null && iup.booleanValue()) {
                                                if (grossRevenueB >= 0) {
                                                    if (securityGrossRevenueB != null) {
                                                        securityGrossRevenueB = securityGrossRevenueB + grossRevenueB;
                                                    }
                                                    else {
                                                        securityGrossRevenueB = grossRevenueB;
                                                    }
                                                    if (securityGrossRevenueBIUPPositive != null) {
                                                        securityGrossRevenueBIUPPositive = securityGrossRevenueBIUPPositive + grossRevenueB;
                                                    }
                                                    else {
                                                        securityGrossRevenueBIUPPositive = grossRevenueB;
                                                    }
                                                }
                                                else {
                                                    if (securityGrossRevenueBIUPNegative != null) {
                                                        securityGrossRevenueBIUPNegative = securityGrossRevenueBIUPNegative + grossRevenueB;
                                                    }
                                                    else {
                                                        securityGrossRevenueBIUPNegative = grossRevenueB;
                                                    }
                                                }                                                
                                                
                                            }
                                            else {
                                                if (securityGrossRevenueB != null) {
                                                    securityGrossRevenueB = securityGrossRevenueB + grossRevenueB;
                                                }
                                                else {
                                                    securityGrossRevenueB = grossRevenueB;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Add alle Stock nicht ExDate 
                                for (int stock = 1; stock <= stocks; stock++) {
                                    // On dates that are not ex-dates, stock changes print after
                                    // the payments; on ex-dates the break skips this whole loop.
                                    if (datex.contains(date)) {
                                        break;
                                    }
                                    Date  referenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(doc, depot, security, stock);
                                    if (referenceDate != null && date.equals(referenceDate)) {
                                        // Opening balances are excluded here because they were
                                        // printed at the start of the date.
                                        if (!date.equals(yearBegin)) {
                                            cs = addStock(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax, depot, security, stock);
                                        }
                                    }
                                }
                            }
                            // TaxValue etwas später und immer hinzufügen
                            Double taxValue = TaxStatementPDFSecurityData.getTaxValueValue(doc, depot, security);
                            // Add TaxValue Row
                            cs = addTaxValue(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax, 
                                    depot, security, taxValue, 
                                    securityGrossRevenueA,
                                    securityGrossRevenueAIUPPositive,
                                    securityGrossRevenueAIUPNegative,
                                    securityGrossRevenueB,
                                    securityGrossRevenueBIUPPositive,
                                    securityGrossRevenueBIUPNegative,
                                    securityWithHoldingTaxClaim);
                            // Alle Totals hinzufügen
                            if (taxValue != null) {
                                // Roll-up: the tax value and each non-null sum are added to the
                                // category and grand totals. The IUP buckets have only grand
                                // totals, because subtotals show no IUP lines.
                                categoryTaxValue = categoryTaxValue + taxValue;
                                totalTaxValue    = totalTaxValue + taxValue;
                            }
                            if (securityGrossRevenueA != null) {
                                categoryGrossRevenueA = categoryGrossRevenueA + securityGrossRevenueA;
                                // The claim sum is rolled up together with A, since it was
                                // collected only alongside A amounts.
                                categoryWithHoldingTaxClaim = categoryWithHoldingTaxClaim + securityWithHoldingTaxClaim;
                                totalGrossRevenueA    = totalGrossRevenueA + securityGrossRevenueA;
                                totalWithHoldingTaxClaim = totalWithHoldingTaxClaim + securityWithHoldingTaxClaim;
                            }
                            if (securityGrossRevenueAIUPPositive != null) {
                                if (totalGrossRevenueAIUPPositive != null) {
                                    totalGrossRevenueAIUPPositive = totalGrossRevenueAIUPPositive + securityGrossRevenueAIUPPositive;
                                }
                                else {
                                    totalGrossRevenueAIUPPositive = securityGrossRevenueAIUPPositive;
                                }
                            }
                            if (securityGrossRevenueAIUPNegative != null) {
                                if (totalGrossRevenueAIUPNegative != null) {
                                    totalGrossRevenueAIUPNegative = totalGrossRevenueAIUPNegative + securityGrossRevenueAIUPNegative;
                                }
                                else {
                                    totalGrossRevenueAIUPNegative = securityGrossRevenueAIUPNegative;
                                }
                            }
                            if (securityGrossRevenueB != null) {
                                categoryGrossRevenueB = categoryGrossRevenueB + securityGrossRevenueB;
                                totalGrossRevenueB    = totalGrossRevenueB + securityGrossRevenueB;
                            }
                            if (securityGrossRevenueBIUPPositive != null) {
                                if (totalGrossRevenueBIUPPositive != null) {
                                    totalGrossRevenueBIUPPositive = totalGrossRevenueBIUPPositive + securityGrossRevenueBIUPPositive;
                                }
                                else {
                                    totalGrossRevenueBIUPPositive = securityGrossRevenueBIUPPositive;
                                }
                            }
                            if (securityGrossRevenueBIUPNegative != null) {
                                if (totalGrossRevenueBIUPNegative != null) {
                                    totalGrossRevenueBIUPNegative = totalGrossRevenueBIUPNegative + securityGrossRevenueBIUPNegative;
                                }
                                else {
                                    totalGrossRevenueBIUPNegative = securityGrossRevenueBIUPNegative;
                                }
                            }
                        }
                    }
                    // Zwischentotal für letzte Gruppe
                    if (category != null && category()) {
                        cs = addTotalCategory(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax, 
                                              category, categoryTaxValue, categoryGrossRevenueA, 
                                              categoryGrossRevenueB, categoryWithHoldingTaxClaim);
                    }
                }
            }
            // Gesamttotal hinzufügen
            cs = addTotal(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, withHoldingTax, totalTaxValue,
                         totalGrossRevenueA, totalGrossRevenueAIUPPositive, totalGrossRevenueAIUPNegative,
                         totalGrossRevenueB, totalGrossRevenueBIUPPositive, totalGrossRevenueBIUPNegative,
                         totalWithHoldingTaxClaim);
            // Seitenüberhang abschliessen
            cs.transform(mx);
            // Together with the transform applied after opening, these make four quarter turns,
            // which restore the identity before the body stream closes.
            cs.transform(mx);
            cs.transform(mx);
            // The body stream is closed before endPage appends its own header stream to the last
            // page.
            cs.close();
            // Seite abschliessen
            endPage(ct, pdd, font, bold, doc, lang, data, withHoldingTax);
        }
    }
}
