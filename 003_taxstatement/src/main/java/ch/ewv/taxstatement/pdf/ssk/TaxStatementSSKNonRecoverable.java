/*
 * Draws a landscape table of non-recoverable taxes with PDFBox. When the formula reports a
 * lump-sum tax credit, addNonRecoverable walks each qualifying depot and sorts its securities by
 * the key from hash. For each depot it emits group headings, security lines, stock and payment
 * rows in date order, tax value lines, subtotals and a grand total. The row methods share a
 * TaxStatementPDFContext that holds the current page, the next row and the last decimal digit
 * counts. Any of them may close the content stream and open a new page, so callers must keep the
 * stream it returns. Column captions are drawn only when a page ends, through endPage and
 * addHeader, so they line up with the digits printed on that page.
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
 * <H1>class TaxStatementSSKNonRecoverable</H1>
 * Renderer for the non-recoverable tax pages of the tax statement.
 */
public class TaxStatementSSKNonRecoverable extends TaxStatementPDFRenderer {

    /**
     * The two header keys select the layout header passed to layout.addLayout. addPage uses
     * HEADER_EXTENDED when extended() is true and HEADER otherwise.
     */
    public static final String HEADER = "HEADER_NON_RECOVERABLE";
    public static final String HEADER_EXTENDED = "HEADER_NON_RECOVERABLE_EXTENDED";
    /**
     * TOTAL is put in front of the localized category or country label on subtotal lines.
     * TOTAL_NON_RECOVERABLE labels the single grand total line written by addTotal.
     */
    public static final String TOTAL = "TOTAL"; // lang
    public static final String TOTAL_NON_RECOVERABLE = "TOTAL_NON_RECOVERABLE"; // lang
    /**
     * COUNTRY_ and CATEGORY_ are key prefixes with the raw code appended. For example, CATEGORY_ +
     * "BOND" gives the key "CATEGORY_BOND", which getText then looks up in the language
     * properties.
     */
    public static final String COUNTRY_ = "COUNTRY_"; // lang
    public static final String CATEGORY_ = "CATEGORY_"; // lang
    /**
     * These four keys supply the generated names of stock rows in addStock. A negative quantity
     * gets disposition, a positive quantity dated after the period start gets purchase, and
     * anything else gets balance.
     */
    public static final String BALANCE = "SECURITY_BALANCE"; // lang
    public static final String DISPOSITION = "SECURITY_DISPOSITION"; // lang
    public static final String PURCHASE = "SECURITY_PURCHASE"; // lang
    /**
     * DEPOT heads each depot block and STOCK labels the closing tax value line of each security.
     * TAX_VALUE_NA is printed in the unit price and tax value columns when a holding has no
     * defined price but a non-zero quantity.
     */
    public static final String DEPOT = "SECURITY_DEPOT"; // lang
    public static final String STOCK = "SECURITY_STOCK"; // lang
    public static final String TAX_VALUE_NA = "SECURITY_TAX_VALUE_NA"; // lang

    /**
     * addHeader draws every column caption as three stacked rows, so each column owns a LINE1,
     * LINE2 and LINE3 key. Swapping two keys moves the caption text between those rows.
     */
    public static final String ADDITIONAL_WITH_HOLDING_TAX_USA_LINE1 = "SECURITY_ADDITIONAL_WITH_HOLDING_TAX_USA_LINE1"; // lang 1..3
    public static final String ADDITIONAL_WITH_HOLDING_TAX_USA_LINE2 = "SECURITY_ADDITIONAL_WITH_HOLDING_TAX_USA_LINE2"; // lang 1..3
    public static final String ADDITIONAL_WITH_HOLDING_TAX_USA_LINE3 = "SECURITY_ADDITIONAL_WITH_HOLDING_TAX_USA_LINE3"; // lang 1..3

    public static final String CURRENCY_LINE1 = "SECURITY_CURRENCY_LINE1"; // lang 1..3
    public static final String CURRENCY_LINE2 = "SECURITY_CURRENCY_LINE2"; // lang 1..3
    public static final String CURRENCY_LINE3 = "SECURITY_CURRENCY_LINE3"; // lang 1..3

    public static final String DESCRIPTION_LINE1 = "SECURITY_DESCRIPTION_LINE1"; // lang 1..3
    public static final String DESCRIPTION_LINE2 = "SECURITY_DESCRIPTION_LINE2"; // lang 1..3
    public static final String DESCRIPTION_LINE3 = "SECURITY_DESCRIPTION_LINE3"; // lang 1..3

    public static final String EXCHANGE_RATE_LINE1 = "SECURITY_EXCHANGE_RATE_LINE1"; // lang 1..3
    public static final String EXCHANGE_RATE_LINE2 = "SECURITY_EXCHANGE_RATE_LINE2"; // lang 1..3
    public static final String EXCHANGE_RATE_LINE3 = "SECURITY_EXCHANGE_RATE_LINE3"; // lang 1..3

    public static final String EX_DATE_LINE1 = "SECURITY_EX_DATE_LINE1"; // lang 1..3
    public static final String EX_DATE_LINE2 = "SECURITY_EX_DATE_LINE2"; // lang 1..3
    public static final String EX_DATE_LINE3 = "SECURITY_EX_DATE_LINE3"; // lang 1..3

    /**
     * GROSS_REVENUE_B_LINE2 is used as a String.format pattern. It receives the period end year,
     * or an empty string when headerYear() is false.
     */
    public static final String GROSS_REVENUE_B_LINE1 = "SECURITY_GROSS_REVENUE_B_LINE1"; // lang 1..3
    public static final String GROSS_REVENUE_B_LINE2 = "SECURITY_GROSS_REVENUE_B_LINE2"; // lang 1..3
    public static final String GROSS_REVENUE_B_LINE3 = "SECURITY_GROSS_REVENUE_B_LINE3"; // lang 1..3

    public static final String NON_RECOVERABLE_TAX_LINE1 = "SECURITY_NON_RECOVERABLE_TAX_LINE1"; // lang 1..3
    public static final String NON_RECOVERABLE_TAX_LINE2 = "SECURITY_NON_RECOVERABLE_TAX_LINE2"; // lang 1..3
    public static final String NON_RECOVERABLE_TAX_LINE3 = "SECURITY_NON_RECOVERABLE_TAX_LINE3"; // lang 1..3
    /**
     * Each BOLD key is drawn in the bold font in the same right-aligned call as the matching
     * NON_RECOVERABLE_TAX_LINE key. This lets one caption row of that column mix regular and bold
     * text.
     */
    public static final String NON_RECOVERABLE_TAX_BOLD1 = "SECURITY_NON_RECOVERABLE_TAX_BOLD1"; // lang 1..3
    public static final String NON_RECOVERABLE_TAX_BOLD2 = "SECURITY_NON_RECOVERABLE_TAX_BOLD2"; // lang 1..3
    public static final String NON_RECOVERABLE_TAX_BOLD3 = "SECURITY_NON_RECOVERABLE_TAX_BOLD3"; // lang 1..3
    public static final String NUMBER_LINE1 = "SECURITY_NUMBER_LINE1"; // lang 1..3
    public static final String NUMBER_LINE2 = "SECURITY_NUMBER_LINE2"; // lang 1..3
    public static final String NUMBER_LINE3 = "SECURITY_NUMBER_LINE3"; // lang 1..3
    public static final String QUANTITY_LINE1 = "SECURITY_QUANTITY_LINE1"; // lang 1..3
    public static final String QUANTITY_LINE2 = "SECURITY_QUANTITY_LINE2"; // lang 1..3
    public static final String QUANTITY_LINE3 = "SECURITY_QUANTITY_LINE3"; // lang 1..3
    /**
     * TAX_VALUE_LINE2 is used as a String.format pattern and receives the period end date
     * formatted as dd.MM.yyyy.
     */
    public static final String TAX_VALUE_LINE1 = "SECURITY_TAX_VALUE_LINE1"; // lang 1..3
    public static final String TAX_VALUE_LINE2 = "SECURITY_TAX_VALUE_LINE2"; // lang 1..3
    public static final String TAX_VALUE_LINE3 = "SECURITY_TAX_VALUE_LINE3"; // lang 1..3
    public static final String VALUE_LINE1 = "SECURITY_VALUE_LINE1"; // lang 1..3
    public static final String VALUE_LINE2 = "SECURITY_VALUE_LINE2"; // lang 1..3
    public static final String VALUE_LINE3 = "SECURITY_VALUE_LINE3"; // lang 1..3
    public static final String WITH_HOLDING_TAX_CLAIM_LINE1 = "SECURITY_WITH_HOLDING_TAX_CLAIM_LINE1"; // lang 1..3
    public static final String WITH_HOLDING_TAX_CLAIM_LINE2 = "SECURITY_WITH_HOLDING_TAX_CLAIM_LINE2"; // lang 1..3
    public static final String WITH_HOLDING_TAX_CLAIM_LINE3 = "SECURITY_WITH_HOLDING_TAX_CLAIM_LINE3"; // lang 1..3
    /**
     * These are x positions in points, in the rotated coordinate system set up by the matrix mx.
     * A4 on its long side is about 842 points wide, so COL11 at 804 lies near the right edge. Text
     * in COL1, COL2, COL4 and COL6 starts at the position. The numeric columns COL3, COL5 and COL7
     * to COL11 are right-aligned and end there.
     */
    public static final int COL1 = 71;
    public static final int COL2 = 130;
    public static final int COL3 = 370;
    public static final int COL4 = 375;
    public static final int COL5 = 460;
    public static final int COL6 = 470;
    public static final int COL7 = 535;
    public static final int COL8 = 594;
    public static final int COL9 = 664;
    /**
     * Each derived position lies 50 points left of its column, so COX9 = 664 - 50 = 614 and,
     * below, COX10 = 734 - 50 = 684.
     */
    public static final int COX9 = COL9 - 50;
    public static final int COL10 = 734;
    public static final int COX10 = COL10 - 50;
    public static final int COL11 = 804;
    /**
     * NMAX is the width argument passed to TaxStatementPDFUtil.split for every name piece in
     * addSecurity, addPayment and addStock.
     */
    public static final int NMAX = 45;

    /**
     * Every position accessor adds the inherited offsetX(), so a single offset moves captions,
     * bands and rows together. Drawing code reads positions through these accessors rather than
     * the raw constants, and new columns should do the same.
     */
    protected int col1() { return COL1+offsetX(); }
    protected int col2() { return COL2+offsetX(); }
    protected int col3() { return COL3+offsetX(); }
    protected int col4() { return COL4+offsetX(); }
    protected int col5() { return COL5+offsetX(); }
    protected int col6() { return COL6+offsetX(); }
    protected int col7() { return COL7+offsetX(); }
    protected int col8() { return COL8+offsetX(); }
    protected int col9() { return COL9+offsetX(); }
    protected int cox9() { return COX9+offsetX(); }
    protected int col10() { return COL10+offsetX(); }
    protected int cox10() { return COX10+offsetX(); }
    protected int col11() { return COL11+offsetX(); }
    /**
     * nmax() adds no offset because its value is a split width, not a position.
     */
    protected int nmax() { return NMAX; }

    /**
     * Returns a hash string for sorting securities.
     *
     * @param doc DOM document created from standard XML.
     * @param depot Depot number.
     * @param security Security number.
     * @param lang Language properties.
     * @return Hash string.
     * @throws IOException
     * @throws ParseException
     * @throws XPathExpressionException
     */
    protected String hash(
            Document doc,
            int depot,
            int security,
            Properties lang)
            throws IOException, ParseException, XPathExpressionException
    {
        // The key is assembled left to right so that plain string sorting in addNonRecoverable
        // orders securities by group first, then by name or valor number. For the positive
        // security numbers the caller passes, the key always ends with that number zero-padded to
        // four digits, which addNonRecoverable reads back with substring(length - 4).
        Double valorNumber = TaxStatementPDFSecurityData.getSecurityValorNumber(doc,depot,security);
        String category = TaxStatementPDFSecurityData.getSecurityCategory(doc,depot,security);
        String country = TaxStatementPDFSecurityData.getSecurityCountry(doc,depot,security);
        // securityName returns the enriched name (interest prefix, country, bond years), and it is
        // this enriched text that is normalized into the key.
        String name = securityName(doc,depot,security);
        String hx = "";

        // Country...
        if (country!=null && !category()) {
            // In country mode the key starts with the normalized localized country label rather
            // than the raw code, so groups sort by the label text. toUpperCase makes "de" and "DE"
            // resolve the same language key.
            hx = hx + TaxStatementPDFUtil.normalize(TaxStatementPDFUtil.getText(lang,COUNTRY_+country.toUpperCase()));
        }

        // Category...
        if (category!=null && category()) {
            // In category mode a fixed digit per category makes categories sort in this table
            // order rather than alphabetically. For example, SHARE gives "1", BOND gives "4" and
            // OTHER gives "9". A category not listed here adds no digit at all.
            if (category.equals("SHARE")) {
                hx = hx + "1";
            }
            if (category.equals("FUND")) {
                hx = hx + "2";
            }
            if (category.equals("DEVT")) {
                hx = hx + "3";
            }
            if (category.equals("BOND")) {
                hx = hx + "4";
            }
            if (category.equals("COINBULL")) {
                hx = hx + "5";
            }
            if (category.equals("CURRNOTE")) {
                hx = hx + "6";
            }
            if (category.equals("LIBOSWAP")) {
                hx = hx + "7";
            }
            if (category.equals("OPTION")) {
                hx = hx + "8";
            }
            if (category.equals("OTHER")) {
                hx = hx + "9";
            }

            // Normalized name...
            if (name!=null && name.length()>0) {
                // In category mode the name follows the category digit, so within a category
                // securities sort by name before valor number.
                hx = hx + TaxStatementPDFUtil.normalize(name);
            }
        }

        // Valor number...
        if (valorNumber!=null) {
            // The valor number is zero-padded to nine digits so that string order follows numeric
            // order; for example, 1234567 becomes "001234567". A missing valor number gives nine
            // zeros and sorts ahead of any present number that shares the same prefix.
            hx = hx + (new DecimalFormat("000000000")).format(valorNumber);
        } else {
            hx = hx + "000000000";
        }

        // Normalized name...
        if (name!=null && name.length()>0) {
            // The name is appended here in both modes. In country mode this is its only place in
            // the key, so there securities sort by valor number before name.
            hx = hx + TaxStatementPDFUtil.normalize(name);
        }

        // Security number...
        if (security>0) {
            // Worked example in category mode, with category BOND, enriched name N, valor 1234567
            // and security 3: the key is "4" + normalize(N) + "001234567" + normalize(N) + "0003".
            hx = hx + String.format("%04d", security);
        }

        // An empty key is returned only when no country or category part applies, the name is
        // empty and the security number is not positive. In that case addNonRecoverable could not
        // read a security number from the key.
        return hx;
    }

    /**
     * Returns the name of a security, complemented in order to create a hash string.
     *
     * The delivered name is normally equal to the security name.
     *
     * @param doc DOM document created from standard XML.
     * @param depot Depot number.
     * @param security Security number.
     * @return Name.
     * @throws IOException
     * @throws ParseException
     * @throws XPathExpressionException
     */
    protected String securityName(
            Document doc,
            int depot,
            int security)
            throws IOException, ParseException, XPathExpressionException
    {
        // All four values come from the DOM and any of them may be null. Each step below checks
        // for null or empty before using a value and adds text only when that text is missing from
        // the name.
        String name = TaxStatementPDFSecurityData.getSecurityName(doc,depot,security);
        String ntax = TaxStatementPDFSecurityData.getTaxValueName(doc,depot,security);
        String country = TaxStatementPDFSecurityData.getSecurityCountry(doc,depot,security);
        String category = TaxStatementPDFSecurityData.getSecurityCategory(doc,depot,security);

        // Name/Tax name consolidation...
        if (name!=null && name.length()>0 && ntax!=null && ntax.length()>0) {
            // The tax value name replaces the security name when it starts with that name,
            // comparing at most the first 40 characters. For example, "ALPHA FUND" with tax name
            // "ALPHA FUND CLASS A" becomes the longer tax name. A 50-character name only needs its
            // first 40 characters to match.
            if (name.length()>=40) {
                if (ntax.startsWith(name.substring(0,40))) {
                    name = ntax;
                }
            } else {
                if (ntax.startsWith(name)) {
                    name = ntax;
                }
            }
        }

        // Interest rate for bonds...
        if (category!=null && category.equals("BOND")) {
            // For bonds, a variable-interest flag adds "VAR, " in front, or gives just "VAR" when
            // there is no name. Otherwise a non-negative rate is written with Double.toString, so
            // 2.5 gives "2.5%, " and 3 gives "3.0%, ". The prefix is skipped when the name already
            // holds "VAR," or "%".
            Boolean variableInterest = TaxStatementPDFSecurityData.getSecurityVariableInterest(doc,depot,security);
            Double interestRate = TaxStatementPDFSecurityData.getSecurityInterestRate(doc,depot,security);
            if (variableInterest!=null && variableInterest) {
                if (name!=null && name.length()>0) {
                    if (!name.contains("VAR,")) {
                        name = "VAR, " + name;
                    }
                } else {
                    name = "VAR";
                }
            } else if (interestRate!=null && interestRate>=0) {
                if (name!=null && name.length()>0) {
                    if (!name.contains("%")) {
                        name = Double.toString(interestRate.doubleValue()) + "%, " + name;
                    }
                } else {
                    name = Double.toString(interestRate.doubleValue()) + "%";
                }
            }
        }

        // Country...
        if (country!=null && !country.equals("XX")) {
            // The country code is appended after a comma unless the name already contains a space
            // followed by the code. A name containing " DEUTSCH" is still extended; for code DE
            // such a name already matches " DE" and would otherwise be skipped. The value "XX" is
            // never appended.
            if (name!=null && name.length()>0) {
                if (!name.contains(" "+country) || name.contains(" DEUTSCH")) {
                    name = name + ", " + country;
                }
            } else {
                name = country;
            }
        }

        // Issue/Redemption for bonds...
        if (category!=null && category.equals("BOND")) {
            // Bond years are appended last. With both an issue year and a redemption year, the
            // text is the issue year, a hyphen and the full redemption date (yyyy-dd.MM.yyyy), and
            // it is added only if neither year already appears in the name. With only one of them,
            // just the issue year or the full redemption date is added.
            String issueYear = TaxStatementPDFSecurityData.getSecurityIssueDate(doc,depot,security,"yyyy");
            String redemptionYear = TaxStatementPDFSecurityData.getSecurityRedemptionDate(doc,depot,security,"yyyy");
            String redemptionDate = TaxStatementPDFSecurityData.getSecurityRedemptionDate(doc,depot,security,"dd.MM.yyyy");
            if (issueYear!=null && issueYear.length()>0 && redemptionYear!=null && redemptionYear.length()>0) {
                if (name!=null && name.length()>0) {
                    if (!name.contains(issueYear) && !name.contains(redemptionYear)) {
                        name = name + ", " + issueYear + "-" + redemptionDate;
                    }
                } else {
                    name = issueYear + "-" + redemptionDate;
                }
            } else if (issueYear!=null && issueYear.length()>0) {
                if (name!=null && name.length()>0) {
                    if (!name.contains(issueYear)) {
                        name = name + ", " + issueYear;
                    }
                } else {
                    name = issueYear;
                }
            } else if (redemptionYear!=null && redemptionYear.length()>0) {
                if (name!=null && name.length()>0) {
                    if (!name.contains(redemptionYear)) {
                        name = name + ", " + redemptionDate;
                    }
                } else {
                    name = redemptionDate;
                }
            }
        }
        // The returned text feeds both the sort key in hash and the printed line in addSecurity,
        // so a change here alters both ordering and output.
        return name;
    }

    /**
     * Add a new body page.
     *
     * @param ct PDF page context.
     * @param pdd Document level PDF document.
     * @param font Default font.
     * @param bold Bold font.
     * @param layout Document layout configuration.
     * @param logo Logo image.
     * @param size Logo image size.
     * @param doc DOM document created from standard XML.
     * @param lang Language properties.
     * @param data Additional user data properties.
     * @param content User content texts.
     * @return Page level PDF page.
     * @throws IOException
     * @throws ParseException
     * @throws XPathExpressionException
     */
    protected PDPage addPage(
            TaxStatementPDFContext ct,
            PDDocument pdd,
            PDFont font,
            PDFont bold,
            TaxStatementSSKLayout layout,
            PDImageXObject logo,
            Dimension size,
            Document doc,
            Properties lang,
            Properties data,
            Properties content)
            throws IOException, ParseException, XPathExpressionException
    {
        // The header of the page being left is drawn now, at the end of that page, because
        // addHeader aligns captions to the digit counts recorded in the context while rows were
        // drawn. endPage does nothing while the context holds no page, which is the case for the
        // first call.
        endPage(ct,pdd,font,bold,doc,lang,data);

        // Pages are portrait A4 with a page rotation of 90 degrees, so viewers show a landscape
        // sheet. Content streams make up for the rotation with the matrix mx.
        PDPage page = new PDPage();
        page.setMediaBox(PDRectangle.A4);
        page.setRotation(90);
        pdd.addPage(page);
        // The row counter and the recorded digit counts are reset, so the new page starts at its
        // first body row and its header reflects only its own rows. The context must be updated
        // after endPage, which still needs the old page and its digits.
        ct.setPage(page).setRow(0)
            .setQuantityDecimal(null)
            .setUnitPriceDecimal(null);

        // Without a layout the page is still added and tracked but gets no layout header or
        // barcode.
        if (layout!=null) {
            layout.addLayout(pdd,font,bold,logo,size,doc,lang,data,content,page,
                    extended()?HEADER_EXTENDED:HEADER);
            layout.addPageBarCode(pdd,font,bold,doc,page,197);
        }
        return page;
    }

    /**
     * Add a new body page.
     *
     * @param ct PDF page context.
     * @param pdd Document level PDF document.
     * @param font Default font.
     * @param bold Bold font.
     * @param layout Document layout configuration.
     * @param logo Logo image.
     * @param size Logo image size.
     * @param doc DOM document created from standard XML.
     * @param lang Language properties.
     * @param data Additional user data properties.
     * @param content User content texts.
     * @param cs Content stream of the existing body page.
     * @param mx Rotation matrix.
     * @return Content stream for the new body page.
     * @throws IOException
     * @throws ParseException
     * @throws XPathExpressionException
     */
    protected PDPageContentStream addPage(
            TaxStatementPDFContext ct,
            PDDocument pdd,
            PDFont font,
            PDFont bold,
            TaxStatementSSKLayout layout,
            PDImageXObject logo,
            Dimension size,
            Document doc,
            Properties lang,
            Properties data,
            Properties content,
            PDPageContentStream cs,
            Matrix mx)
            throws IOException, ParseException, XPathExpressionException
    {
        // mx is a quarter turn combined with a shift by the page width: a point (x, y) maps to (w
        // - y, x). Applying it three more times after the one application at stream creation
        // completes four turns: (w - x, w - y), then (y, w - x), then back to (x, y). This leaves
        // the stream's transform as the identity before closing.
        cs.transform(mx);
        cs.transform(mx);
        cs.transform(mx);
        // Closing here invalidates the caller's stream, which is why every caller reassigns cs
        // from the returned value.
        cs.close();

        // The inner addPage runs endPage first, so the header of the page just closed is drawn
        // through its own stream before the new page appears.
        PDPage page = addPage(ct,pdd,font,bold,layout,logo,size,doc,lang,data,content);
        // The new stream appends to content the layout already put on the page, with compression
        // on. It gets the same rotation, so row positions keep the same meaning as before.
        cs = new PDPageContentStream(pdd,page,PDPageContentStream.AppendMode.APPEND,true);
        cs.transform(mx);
        return cs;
    }

    /**
     * End a page.
     *
     * @param ct PDF page context.
     * @param pdd Document level PDF document.
     * @param font Default font.
     * @param bold Bold font.
     * @param doc DOM document created from standard XML.
     * @param lang Language properties.
     * @param data Additional user data properties.
     * @throws IOException
     * @throws ParseException
     * @throws XPathExpressionException
     */
    protected void endPage(
            TaxStatementPDFContext ct,
            PDDocument pdd,
            PDFont font,
            PDFont bold,
            Document doc,
            Properties lang,
            Properties data)
            throws IOException, ParseException, XPathExpressionException
    {
        // Besides the first-page case, addNonRecoverable calls this once more after closing its
        // final stream, so the last page also gets its header.
        if (ct.getPage()!=null) {
            addHeader(ct,pdd,font,bold,doc,lang,data,ct.getPage());
        }
    }
    /**
     * Adds page header to an existing page.
     *
     * @param ct PDF page context.
     * @param pdd Document level PDF document.
     * @param font Default font.
     * @param bold Bold font.
     * @param doc DOM document created from standard XML.
     * @param lang Language properties.
     * @param data Additional user data properties.
     * @param page Page.
     * @throws IOException
     * @throws ParseException
     * @throws XPathExpressionException
     */
    protected void addHeader(
            TaxStatementPDFContext ct,
            PDDocument pdd,
            PDFont font,
            PDFont bold,
            Document doc,
            Properties lang,
            Properties data,
            PDPage page)
            throws IOException, ParseException, XPathExpressionException
    {
        // A separate appending stream is opened because in every caller this runs after the body
        // stream of the page has been closed.
        PDPageContentStream cs = new PDPageContentStream(pdd,page,PDPageContentStream.AppendMode.APPEND,true);
        // This is the same rotation as the body stream: a landscape point (x, y) lands at (width -
        // y, x) on the portrait media box.
        Matrix mx = new Matrix(0,1,-1,0,page.getMediaBox().getWidth(),0);
        java.awt.Color grey = new Color(211,211,211);
        cs.transform(mx);
        // yh, xa and xe come from the superclass. Caption rows are 10 points apart, starting 8
        // points below yh; for example, yh = 500 gives rows at 492, 482 and 472, with the grey
        // band reaching down to 468.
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
        int col8 = col8();
        int col9 = col9();
        int col10 = col10();
        int col11 = col11();
        int row1 = yh + 2 - 10;
        int row2 = yh + 2 - 20;
        int row3 = yh + 2 - 30;

        // The band is painted first so the caption text drawn afterwards lies on top of it.
        TaxStatementPDFUtil.drawRectangle(cs,grey,xa,yh,xe,row3-4,grey);
        TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,col1,row1,TaxStatementPDFUtil.getText(lang,NUMBER_LINE1));
        TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,col1,row2,TaxStatementPDFUtil.getText(lang,NUMBER_LINE2));
        TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,col1,row3,TaxStatementPDFUtil.getText(lang,NUMBER_LINE3));
        TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,col2,row1,TaxStatementPDFUtil.getText(lang,DESCRIPTION_LINE1));
        TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,col2,row2,TaxStatementPDFUtil.getText(lang,DESCRIPTION_LINE2));
        TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,col2,row3,TaxStatementPDFUtil.getText(lang,DESCRIPTION_LINE3));

        // The quantity caption ends where the quantity numbers on the page end. When the last row
        // used fewer decimals than quantityDecimalMax(), the caption moves left by the width of
        // the missing zeros; for example, a maximum of 4 with 2 used subtracts the width of "00"
        // at size 8.
        float cox3 = col3;
        if (ct.getQuantityDecimal()<quantityDecimalMax()) {
            cox3 = col3 - TaxStatementPDFUtil.width(font,8,
                    String.format("%0"+(quantityDecimalMax()-ct.getQuantityDecimal())+"d",0));
        }
        TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,cox3,row1,TaxStatementPDFUtil.getText(lang,QUANTITY_LINE1));
        TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,cox3,row2,TaxStatementPDFUtil.getText(lang,QUANTITY_LINE2));
        TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,cox3,row3,TaxStatementPDFUtil.getText(lang,QUANTITY_LINE3));

        TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,col4,row1,TaxStatementPDFUtil.getText(lang,CURRENCY_LINE1));
        TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,col4,row2,TaxStatementPDFUtil.getText(lang,CURRENCY_LINE2));
        TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,col4,row3,TaxStatementPDFUtil.getText(lang,CURRENCY_LINE3));

        // The unit price caption is shifted by the same rule, using the digit count recorded by
        // the last row that printed a price.
        float cox5 = col5;
        if (ct.getUnitPriceDecimal()<unitPriceDecimalMax()) {
            cox5 = col5 - TaxStatementPDFUtil.width(font,8,
                    String.format("%0"+(unitPriceDecimalMax()-ct.getUnitPriceDecimal())+"d",0));
        }
        TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,cox5,row1,TaxStatementPDFUtil.getText(lang,VALUE_LINE1));
        TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,cox5,row2,TaxStatementPDFUtil.getText(lang,VALUE_LINE2));
        TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,cox5,row3,TaxStatementPDFUtil.getText(lang,VALUE_LINE3));

        TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,col6,row1,TaxStatementPDFUtil.getText(lang,EX_DATE_LINE1));
        TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,col6,row2,TaxStatementPDFUtil.getText(lang,EX_DATE_LINE2));
        TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,col6,row3,TaxStatementPDFUtil.getText(lang,EX_DATE_LINE3));

        TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,col7,row1,TaxStatementPDFUtil.getText(lang,EXCHANGE_RATE_LINE1));
        TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,col7,row2,TaxStatementPDFUtil.getText(lang,EXCHANGE_RATE_LINE2));
        TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,col7,row3,TaxStatementPDFUtil.getText(lang,EXCHANGE_RATE_LINE3));

        // The tax value, gross revenue and additional US withholding columns draw their first
        // caption row in bold.
        TaxStatementPDFUtil.showTextRight(cs,bold,8,Color.BLACK,col8,row1,TaxStatementPDFUtil.getText(lang,TAX_VALUE_LINE1));
        // String.format ignores arguments the pattern does not consume, so a caption without a
        // placeholder simply omits the date.
        TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,col8,row2,
            String.format(TaxStatementPDFUtil.getText(lang,TAX_VALUE_LINE2),
                TaxStatementPDFSchemaData.getPeriodTo(doc,"dd.MM.yyyy")));
        TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,col8,row3,TaxStatementPDFUtil.getText(lang,TAX_VALUE_LINE3));

        TaxStatementPDFUtil.showTextRight(cs,bold,8,Color.BLACK,col9,row1,TaxStatementPDFUtil.getText(lang,GROSS_REVENUE_B_LINE1));
        // The year is filled in only when headerYear() is true; otherwise an empty string fills
        // the placeholder.
        TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,col9,row2,
            String.format(TaxStatementPDFUtil.getText(lang,GROSS_REVENUE_B_LINE2),
                    headerYear()?TaxStatementPDFSchemaData.getPeriodTo(doc,"yyyy"):""));
        TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,col9,row3,TaxStatementPDFUtil.getText(lang,GROSS_REVENUE_B_LINE3));

        // This overload draws the regular text and the bold text as one right-aligned unit ending
        // at col10.
        TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,
                col10,row1,TaxStatementPDFUtil.getText(lang,NON_RECOVERABLE_TAX_LINE1),
                bold,TaxStatementPDFUtil.getText(lang,NON_RECOVERABLE_TAX_BOLD1));
        TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,
                col10,row2,TaxStatementPDFUtil.getText(lang,NON_RECOVERABLE_TAX_LINE2),
                bold,TaxStatementPDFUtil.getText(lang,NON_RECOVERABLE_TAX_BOLD2));
        TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,
                col10,row3,TaxStatementPDFUtil.getText(lang,NON_RECOVERABLE_TAX_LINE3),
                bold,TaxStatementPDFUtil.getText(lang,NON_RECOVERABLE_TAX_BOLD3));

        TaxStatementPDFUtil.showTextRight(cs,bold,8,Color.BLACK,col11,row1,
                TaxStatementPDFUtil.getText(lang,ADDITIONAL_WITH_HOLDING_TAX_USA_LINE1));
        TaxStatementPDFUtil.showTextRight(cs,bold,8,Color.BLACK,col11,row2,
                TaxStatementPDFUtil.getText(lang,ADDITIONAL_WITH_HOLDING_TAX_USA_LINE2));
        TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,col11,row3,
                TaxStatementPDFUtil.getText(lang,ADDITIONAL_WITH_HOLDING_TAX_USA_LINE3));

        // Four applications of mx give the identity, as in addPage, before this extra stream is
        // closed.
        cs.transform(mx);
        cs.transform(mx);
        cs.transform(mx);
        cs.close();
    }

    /**
     * Add a depot header to an existing body page.
     *
     * @param ct PDF page context.
     * @param pdd Document level PDF document.
     * @param font Default font.
     * @param bold Bold font.
     * @param layout Document layout configuration.
     * @param logo Logo image.
     * @param size Logo image size.
     * @param doc DOM document created from standard XML.
     * @param lang Language properties.
     * @param data Additional user data properties.
     * @param content User content texts.
     * @param cs Content stream.
     * @param mx Rotation matrix.
     * @param depot Depot number.
     * @return Updated content stream for the body page.
     * @throws IOException
     * @throws ParseException
     * @throws XPathExpressionException
     */
    protected PDPageContentStream addDepot(
            TaxStatementPDFContext ct,
            PDDocument pdd,
            PDFont font,
            PDFont bold,
            TaxStatementSSKLayout layout,
            PDImageXObject logo,
            Dimension size,
            Document doc,
            Properties lang,
            Properties data,
            Properties content,
            PDPageContentStream cs,
            Matrix mx,
            Integer depot)
            throws IOException, ParseException, XPathExpressionException
    {
        // Row bookkeeping is shared by all row methods. The context holds the next free row index,
        // row n sits at y = ya - n * 10, and every method stores the advanced index back before
        // returning.
        int row = ct.getRow();
        String depotNumber = TaxStatementPDFSecurityData.getDepotDepotNumber(doc,depot);
        int ya = ya();
        int col2 = col2();

        // On a page that already has rows, one blank row is left before a depot heading. If that
        // pushes the index past rows() - 2, a new page starts at row 0. For example, with rows() =
        // 40 and current row 39, the blank row gives 40, which is over 38, so the heading moves to
        // the next page.
        if (row>0) {
            row = row + 1;
            if (row>rows()-2) {
                cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
                row = 0;
            }
        }
        // The heading is drawn at y = ya - row * 10; for example, row 3 gives ya - 30.
        TaxStatementPDFUtil.showText(cs,bold,8,Color.BLACK,col2,ya-row*10,
                TaxStatementPDFUtil.getText(lang,DEPOT)+" "+depotNumber);
        // The heading takes exactly one row, so the first security line follows directly below it.
        row = row + 1;
        ct.setRow(row);
        return cs;
    }

    /**
     * Add a category header to an existing body page.
     *
     * @param ct PDF page context.
     * @param pdd Document level PDF document.
     * @param font Default font.
     * @param bold Bold font.
     * @param layout Document layout configuration.
     * @param logo Logo image.
     * @param size Logo image size.
     * @param doc DOM document created from standard XML.
     * @param lang Language properties.
     * @param data Additional user data properties.
     * @param content User content texts.
     * @param cs Content stream.
     * @param mx Rotation matrix.
     * @param category Category.
     * @return Updated content stream for the body page.
     * @throws IOException
     * @throws ParseException
     * @throws XPathExpressionException
     */
    protected PDPageContentStream addCategory(
            TaxStatementPDFContext ct,
            PDDocument pdd,
            PDFont font,
            PDFont bold,
            TaxStatementSSKLayout layout,
            PDImageXObject logo,
            Dimension size,
            Document doc,
            Properties lang,
            Properties data,
            Properties content,
            PDPageContentStream cs,
            Matrix mx,
            String category)
            throws IOException, ParseException, XPathExpressionException
    {
        // This follows the same blank-row and page-break rule as addDepot, with the rows() - 2
        // limit. The heading sits on a very light band, lighter than the grey used for header and
        // totals.
        java.awt.Color grain = new Color(242,242,242);
        int row = ct.getRow();
        int ya = ya();
        int xa = xa();
        int xe = xe();
        int col2 = col2();

        if (row>0) {
            row = row + 1;
            if (row>rows()-2) {
                cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
                row = 0;
            }
        }
        // The band spans from 8 points above the text baseline to 4 points below it: a 12-point
        // stripe behind 8-point text. It is slightly taller than the 10-point row spacing.
        TaxStatementPDFUtil.drawRectangle(cs,grain,xa,ya+8-row*10,xe,ya-4-row*10,grain);
        // The key is formed from the category string as passed, so language keys must use the same
        // case as the data.
        TaxStatementPDFUtil.showText(cs,bold,8,Color.BLACK,col2,ya-row*10,
                TaxStatementPDFUtil.getText(lang,CATEGORY_+category));
        // One row is used; addSecurity then adds its own blank row before the first security.
        row = row + 1;
        ct.setRow(row);
        return cs;
    }

    /**
     * Add a country header to an existing body page.
     *
     * @param ct PDF page context.
     * @param pdd Document level PDF document.
     * @param font Default font.
     * @param bold Bold font.
     * @param layout Document layout configuration.
     * @param logo Logo image.
     * @param size Logo image size.
     * @param doc DOM document created from standard XML.
     * @param lang Language properties.
     * @param data Additional user data properties.
     * @param content User content texts.
     * @param cs Content stream.
     * @param mx Rotation matrix.
     * @param country Country.
     * @return Updated content stream for the body page.
     * @throws IOException
     * @throws ParseException
     * @throws XPathExpressionException
     */
    protected PDPageContentStream addCountry(
            TaxStatementPDFContext ct,
            PDDocument pdd,
            PDFont font,
            PDFont bold,
            TaxStatementSSKLayout layout,
            PDImageXObject logo,
            Dimension size,
            Document doc,
            Properties lang,
            Properties data,
            Properties content,
            PDPageContentStream cs,
            Matrix mx,
            String country)
            throws IOException, ParseException, XPathExpressionException
    {
        // This mirrors addCategory but takes the label from the COUNTRY_ key.
        java.awt.Color grain = new Color(242,242,242);
        int row = ct.getRow();
        int ya = ya();
        int xa = xa();
        int xe = xe();
        int col2 = col2();

        if (row>0) {
            row = row + 1;
            if (row>rows()-2) {
                cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
                row = 0;
            }
        }
        TaxStatementPDFUtil.drawRectangle(cs,grain,xa,ya+8-row*10,xe,ya-4-row*10,grain);
        // Here the country is used as passed, while hash uppercases it first. Label lookup
        // therefore depends on the code's case in the data, but the sort key does not.
        TaxStatementPDFUtil.showText(cs,bold,8,Color.BLACK,col2,ya-row*10,
                TaxStatementPDFUtil.getText(lang,COUNTRY_+country));
        row = row + 1;
        ct.setRow(row);
        return cs;
    }

    /**
     * Add a security line to an existing body page.
     *
     * @param ct PDF page context.
     * @param pdd Document level PDF document.
     * @param font Default font.
     * @param bold Bold font.
     * @param layout Document layout configuration.
     * @param logo Logo image.
     * @param size Logo image size.
     * @param doc DOM document created from standard XML.
     * @param lang Language properties.
     * @param data Additional user data properties.
     * @param content User content texts.
     * @param cs Content stream.
     * @param mx Rotation matrix.
     * @param depot Depot number.
     * @param security Security number.
     * @return Updated content stream for the body page.
     * @throws IOException
     * @throws ParseException
     * @throws XPathExpressionException
     */
    protected PDPageContentStream addSecurity(
            TaxStatementPDFContext ct,
            PDDocument pdd,
            PDFont font,
            PDFont bold,
            TaxStatementSSKLayout layout,
            PDImageXObject logo,
            Dimension size,
            Document doc,
            Properties lang,
            Properties data,
            Properties content,
            PDPageContentStream cs,
            Matrix mx,
            Integer depot,
            Integer security)
            throws IOException, ParseException, XPathExpressionException
    {
        // dfn prints the valor number without grouping or decimals; for example, 1234567.0 becomes
        // "1234567".
        DecimalFormat dfn = new DecimalFormat("########0");
        int row = ct.getRow();
        Double valorNumber = TaxStatementPDFSecurityData.getSecurityValorNumber(doc,depot,security);
        String isin = TaxStatementPDFSecurityData.getSecurityISIN(doc,depot,security);
        String name = securityName(doc,depot,security);
        int ya = ya();
        int col1 = col1();
        int col2 = col2();

        // A blank row separates securities. Unlike the headings, this page break tests against
        // rows() without the two-row margin.
        if (row>0) {
            row = row + 1;
            if (row>rows()) {
                cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
                row = 0;
            }
        }
        // When vnisin() is "true", the ISIN is put in front of the name before splitting. It then
        // shares the name lines instead of getting its own line.
        if (isin!=null && isin.length()>0 && vnisin().equals("true")) {
            name = isin + " - " + name;
        }
        // Only pieces 1 to 3 are requested from split, so any text split would place in a fourth
        // piece is not drawn on a security line.
        String name1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name,nmax(),1));
        String name2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name,nmax(),2));
        String name3 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name,nmax(),3));
        // The valor number appears only on the first row of the security, in col1.
        if (valorNumber!=null) {
            TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col1, ya - row * 10, dfn.format(valorNumber));
        }
        if (name1!=null && name1.length()>0) {
            TaxStatementPDFUtil.showText(cs,bold,8,Color.BLACK,col2,ya-row*10,name1);
        }
        // Each continuation row advances the row and may start a new page. After a break, the
        // remaining name pieces continue at row 0 of the new page while the valor number stays on
        // the old one.
        if (name2!=null && name2.length()>0) {
            row = row + 1;
            if (row>rmax()) {
                cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
                row = 0;
            }
            TaxStatementPDFUtil.showText(cs,bold,8,Color.BLACK,col2,ya-row*10,name2);
        }
        if (name3!=null && name3.length()>0) {
            row = row + 1;
            if (row>rmax()) {
                cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
                row = 0;
            }
            TaxStatementPDFUtil.showText(cs,bold,8,Color.BLACK,col2,ya-row*10,name3);
        }
        // && binds tighter than ||, so the ISIN line appears when the ISIN is non-empty and either
        // the valor number is missing and vnisin() is not "true", or vnisin() is "strong". With
        // "strong" and a valor number both are shown; with "true" this line never appears.
        if (isin!=null && isin.length()>0 && (valorNumber==null && !vnisin().equals("true") || vnisin().equals("strong"))) {
            row = row + 1;
            if (row>rmax()) {
                cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
                row = 0;
            }
            TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,col2,ya-row*10,isin);
        }
        // The final increment moves past the last drawn row of the security.
        row = row + 1;
        ct.setRow(row);
        return cs;
    }

    /**
     * Add a payment line to an existing body page.
     *
     * @param ct PDF page context.
     * @param pdd Document level PDF document.
     * @param font Default font.
     * @param bold Bold font.
     * @param layout Document layout configuration.
     * @param logo Logo image.
     * @param size Logo image size.
     * @param doc DOM document created from standard XML.
     * @param lang Language properties.
     * @param data Additional user data properties.
     * @param content User content texts.
     * @param cs Content stream.
     * @param mx Rotation matrix.
     * @param depot Depot number.
     * @param security Security number.
     * @param payment Payment number.
     * @return Updated content stream for the body page.
     * @throws IOException
     * @throws ParseException
     * @throws XPathExpressionException
     */
    protected PDPageContentStream addPayment(
            TaxStatementPDFContext ct,
            PDDocument pdd,
            PDFont font,
            PDFont bold,
            TaxStatementSSKLayout layout,
            PDImageXObject logo,
            Dimension size,
            Document doc,
            Properties lang,
            Properties data,
            Properties content,
            PDPageContentStream cs,
            Matrix mx,
            Integer depot,
            Integer security,
            Integer payment)
            throws IOException, ParseException, XPathExpressionException
    {
        // dfd prints amounts with grouping and two decimals. dfx uses exchangeRateDecimal() zeros,
        // so 4 gives "#,###,###,##0.0000". dfq and dfu start at the maximum decimal count and are
        // rebuilt below when fewer digits are needed.
        DecimalFormat dfn = new DecimalFormat("########0");
        DecimalFormat dfd = new DecimalFormat("#,###,###,##0.00");
        DecimalFormat dfx = new DecimalFormat("#,###,###,##0."+
                String.format("%0"+exchangeRateDecimal()+"d",0));
        DecimalFormat dfq = new DecimalFormat("#,###,###,##0."+
                String.format("%0"+quantityDecimalMax()+"d",0));
        DecimalFormat dfu = new DecimalFormat("#,###,###,##0."+
                String.format("%0"+unitPriceDecimalMax()+"d",0));

        // sdf prints the full payment date. sdx prints only day and month for the ex-date column.
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd.MM.yyyy");
        java.text.SimpleDateFormat sdx = new java.text.SimpleDateFormat("dd.MM.");
        int row = ct.getRow();
        String country = TaxStatementPDFSecurityData.getSecurityCountry(doc,depot,security);
        java.util.Date exDate = TaxStatementPDFSecurityData.getPaymentExDate(doc,depot,security,payment);
        java.util.Date paymentDate = TaxStatementPDFSecurityData.getPaymentPaymentDate(doc,depot,security,payment);
        String quotationType = TaxStatementPDFSecurityData.getPaymentQuotationType(doc,depot,security,payment);
        Double quantity = TaxStatementPDFSecurityData.getPaymentQuantity(doc,depot,security,payment);
        String amountCurrency = TaxStatementPDFSecurityData.getPaymentAmountCurrency(doc,depot,security,payment);
        Double amountPerUnit = TaxStatementPDFSecurityData.getPaymentAmountPerUnit(doc,depot,security,payment);
        Double amount = TaxStatementPDFSecurityData.getPaymentAmount(doc,depot,security,payment);
        Double exchangeRate = TaxStatementPDFSecurityData.getPaymentExchangeRate(doc,depot,security,payment);
        Double grossRevenueDA1AndUSA = TaxStatementPDFSecurityData.getPaymentGrossRevenueB(doc,depot,security,payment);
        Double nonRecoverableTax = TaxStatementPDFSecurityData.getPaymentNonRecoverableTaxAmount(doc,depot,security,payment);
        Double additionalWithHolding = TaxStatementPDFSecurityData.getPaymentAdditionalWithHoldingTaxUSA(doc,depot,security,payment);
        String sign = TaxStatementPDFSecurityData.getPaymentSign(doc,depot,security,payment);
        String name = TaxStatementPDFSecurityData.getPaymentName(doc,depot,security,payment);
        // Payment names may use up to five pieces, against three for security lines.
        String name1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name,nmax(),1));
        String name2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name,nmax(),2));
        String name3 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name,nmax(),3));
        String name4 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name,nmax(),4));
        String name5 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name,nmax(),5));
        int ya = ya();
        int col1 = col1();
        int col2 = col2();
        int col3 = col3();
        int col4 = col4();
        int col5 = col5();
        int col6 = col6();
        int col7 = col7();
        int col9 = col9();
        int col10 = col10();
        int col11 = col11();

        // Payment rows get no blank row before them. A page break happens only when the current
        // row already exceeds rmax().
        if (row>rmax()) {
            cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
            row = 0;
        }
        // The payment date is formatted without a null check, so each payment passed here needs a
        // payment date.
        TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,col1, ya-row*10,sdf.format(paymentDate));
        // TaxStatementPDFUtil.digits chooses how many decimals to show. When that is fewer than
        // the maximum, the value is printed with that count and its right edge moves left by the
        // width of the missing zeros, so decimal separators line up. For example, with a maximum
        // of 4 and digits of 2, the number ends two zero-widths left of col3.
        if (quantity!=null) {
            float cox3 = col3;
            int digits = TaxStatementPDFUtil.digits(quantity,quantityDecimal(),quantityDecimalMax());
            if (digits < quantityDecimalMax()) {
                dfq = new DecimalFormat("#,###,###,##0." + String.format("%0"+digits+"d", 0));
                cox3 = col3 - TaxStatementPDFUtil.width(font, 8,
                        String.format("%0" + (quantityDecimalMax() - digits) + "d", 0));
            }
            TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,cox3, ya-row*10,dfq.format(quantity));
            // Each row overwrites the recorded count, so the page header aligns to the last row
            // drawn before the page ends.
            ct.setQuantityDecimal(digits);
        }
        if (amountCurrency!=null && amountCurrency.length()>0) {
            TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,col4, ya-row*10,amountCurrency);
        }
        if (amountPerUnit!=null) {
            float cox5 = col5;
            int digits = TaxStatementPDFUtil.digits(amountPerUnit,unitPriceDecimal(),unitPriceDecimalMax());
            if (digits < unitPriceDecimalMax()) {
                dfu = new DecimalFormat("#,###,###,##0." + String.format("%0"+digits+"d", 0));
                cox5 = col5 - TaxStatementPDFUtil.width(font, 8,
                        String.format("%0" + (unitPriceDecimalMax() - digits) + "d", 0));
            }
            TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,cox5, ya-row*10,dfu.format(amountPerUnit));
            // For percentage quotations a "%" is drawn 1 point right of the right-aligned price,
            // just past the column edge.
            if (quotationType!=null && quotationType.equals("PERCENT")) {
                TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,cox5+1, ya-row*10,"%");
            }
            ct.setUnitPriceDecimal(digits);
        }
        if (exDate!=null) {
            TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,col6, ya-row*10,sdx.format(exDate));
        }
        // The exchange rate is shown only for an amount currency other than CHF. A missing
        // currency also leaves the column blank.
        if (exchangeRate!=null && amountCurrency!=null && !amountCurrency.equals("CHF")) {
            TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,col7, ya-row*10,dfx.format(exchangeRate));
        }
        // The sign text is drawn 2 points right of the right-aligned gross revenue amount.
        if (grossRevenueDA1AndUSA!=null) {
            TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,col9, ya-row*10,dfd.format(grossRevenueDA1AndUSA));
            if (sign!=null && sign.length()>0) {
                TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,col9+2, ya-row*10,sign);
            }
        }
        // A zero or negative tax leaves the column blank; the same rule is used when the amount is
        // summed in addNonRecoverable.
        if (nonRecoverableTax!=null && nonRecoverableTax>0) {
            TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,col10, ya-row*10,dfd.format(nonRecoverableTax));
        }
        if (additionalWithHolding!=null && additionalWithHolding>0) {
            TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,col11, ya-row*10,dfd.format(additionalWithHolding));
        }
        // The first name piece shares the data row and uses the regular font. Further pieces go on
        // their own rows in bold.
        if (name1!=null && name1.length()>0) {
            TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,col2, ya-row*10,name1);
        }
        if (name2!=null && name2.length()>0) {
            row = row + 1;
            if (row>rmax()) {
                cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
                row = 0;
            }
            TaxStatementPDFUtil.showText(cs,bold,8,Color.BLACK,col2, ya-row*10,name2);
        }
        if (name3!=null && name3.length()>0) {
            row = row + 1;
            if (row>rmax()) {
                cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
                row = 0;
            }
            TaxStatementPDFUtil.showText(cs,bold,8,Color.BLACK,col2, ya-row*10,name3);
        }
        if (name4!=null && name4.length()>0) {
            row = row + 1;
            if (row>rmax()) {
                cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
                row = 0;
            }
            TaxStatementPDFUtil.showText(cs,bold,8,Color.BLACK,col2, ya-row*10,name4);
        }
        if (name5!=null && name5.length()>0) {
            row = row + 1;
            if (row>rmax()) {
                cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
                row = 0;
            }
            TaxStatementPDFUtil.showText(cs,bold,8,Color.BLACK,col2, ya-row*10,name5);
        }

        // The final increment leaves the row index just below the last piece drawn.
        row = row + 1;
        ct.setRow(row);
        return cs;
    }

    /**
     * Add a stock line to an existing body page.
     *
     * @param ct PDF page context.
     * @param pdd Document level PDF document.
     * @param font Default font.
     * @param bold Bold font.
     * @param layout Document layout configuration.
     * @param logo Logo image.
     * @param size Logo image size.
     * @param doc DOM document created from standard XML.
     * @param lang Language properties.
     * @param data Additional user data properties.
     * @param content User content texts.
     * @param cs Content stream.
     * @param mx Rotation matrix.
     * @param depot Depot number.
     * @param security Security number.
     * @param stock Stock number.
     * @return Updated content stream for the body page.
     * @throws IOException
     * @throws ParseException
     * @throws XPathExpressionException
     */
    protected PDPageContentStream addStock(
            TaxStatementPDFContext ct,
            PDDocument pdd,
            PDFont font,
            PDFont bold,
            TaxStatementSSKLayout layout,
            PDImageXObject logo,
            Dimension size,
            Document doc,
            Properties lang,
            Properties data,
            Properties content,
            PDPageContentStream cs,
            Matrix mx,
            Integer depot,
            Integer security,
            Integer stock)
            throws IOException, ParseException, XPathExpressionException
    {
        // The period start drives the label choice, the date shown and the quantity sign below.
        java.util.Date yearBegin = TaxStatementPDFSchemaData.getPeriodFrom(doc);
        DecimalFormat dfn = new DecimalFormat("########0");
        DecimalFormat dfd = new DecimalFormat("#,###,###,##0.00");
        DecimalFormat dfx = new DecimalFormat("#,###,###,##0."+
                String.format("%0"+exchangeRateDecimal()+"d",0));
        DecimalFormat dfq = new DecimalFormat("#,###,###,##0."+
                String.format("%0"+quantityDecimalMax()+"d",0));
        DecimalFormat dfu = new DecimalFormat("#,###,###,##0."+
                String.format("%0"+unitPriceDecimalMax()+"d",0));

        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd.MM.yyyy");
        int row = ct.getRow();
        java.util.Date referenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(doc,depot,security,stock);
        String quotationType = TaxStatementPDFSecurityData.getStockQuotationType(doc,depot,security,stock);
        Double quantity = TaxStatementPDFSecurityData.getStockQuantity(doc,depot,security,stock);
        String balanceCurrency = TaxStatementPDFSecurityData.getStockBalanceCurrency(doc,depot,security,stock);
        Double unitPrice = TaxStatementPDFSecurityData.getStockUnitPrice(doc,depot,security,stock);
        Double balance = TaxStatementPDFSecurityData.getStockBalance(doc,depot,security,stock);
        Double exchangeRate = TaxStatementPDFSecurityData.getStockExchangeRate(doc,depot,security,stock);
        Double value = TaxStatementPDFSecurityData.getStockValue(doc,depot,security,stock);
        Boolean mutation = TaxStatementPDFSecurityData.getStockMutation(doc,depot,security,stock);
        String name = TaxStatementPDFSecurityData.getStockName(doc,depot,security,stock);

        int ya = ya();
        int col1 = col1();
        int col2 = col2();
        int col3 = col3();
        int col4 = col4();
        int col5 = col5();
        int col7 = col7();

        // Stock rows also get no blank row before them and break only when the row exceeds rmax().
        if (row>rmax()) {
            cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
            row = 0;
        }
        // A row dated exactly at the period start drops its own name, so it always gets a
        // generated label. referenceDate is used without a null check; addNonRecoverable calls
        // this only for stocks whose date matched a non-null list date.
        if (name!=null && name.length()>0 && referenceDate.equals(yearBegin)) {
            name = null;
        }
        // && binds tighter than ||, so a null name always gets a label, while an empty name gets
        // one only when mutation is explicitly false. The label depends on the quantity (null
        // counts as zero): negative gives disposition, positive gives purchase if dated after the
        // period start and balance otherwise, and zero gives balance.
        if (name==null || name.length()==0 && mutation!=null && !mutation) {
            if (TaxStatementPDFUtil.nvl(quantity,0.) < 0) {
                name = TaxStatementPDFUtil.getText(lang,DISPOSITION);
            } else if (TaxStatementPDFUtil.nvl(quantity,0.) > 0) {
                name = TaxStatementPDFUtil.getText(lang,referenceDate.after(yearBegin)?PURCHASE:BALANCE);
            } else {
                name = TaxStatementPDFUtil.getText(lang, BALANCE);
            }
        }
        String name1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name,nmax(),1));
        String name2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name,nmax(),2));
        String name3 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name,nmax(),3));
        String name4 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name,nmax(),4));
        String name5 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name,nmax(),5));

        // A reference date before the period start is printed as the period start, so earlier
        // opening balances show the first day of the period.
        TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,col1, ya-row*10,
                sdf.format(referenceDate.before(yearBegin)?yearBegin:referenceDate));
        if (quantity!=null) {
            float cox3 = col3;
            int digits = TaxStatementPDFUtil.digits(quantity,quantityDecimal(),quantityDecimalMax());
            if (digits < quantityDecimalMax()) {
                dfq = new DecimalFormat("#,###,###,##0." + String.format("%0"+digits+"d", 0));
                cox3 = col3 - TaxStatementPDFUtil.width(font, 8,
                        String.format("%0" + (quantityDecimalMax() - digits) + "d", 0));
            }
            // Negative quantities print as "- " plus the absolute value. Positive mutations dated
            // on or after the period start print with "+ ". Everything else prints unsigned. For
            // example, -10 with two decimals prints as "- " followed by the formatted 10.00.
            if (quantity < 0) {
                TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox3, ya - row * 10,"- "+dfq.format(TaxStatementPDFUtil.abs(quantity)));
            } else if (quantity > 0 && mutation!=null && mutation && !referenceDate.before(yearBegin)) {
                TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox3, ya - row * 10,"+ "+dfq.format(quantity));
            } else {
                TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, cox3, ya - row * 10,dfq.format(quantity));
            }
            // As in addPayment, this overwrites the count the page header will align to.
            ct.setQuantityDecimal(digits);
        }
        // The currency and, below, the exchange rate appear only when a unit price exists, so a
        // row without a price shows just date, name and quantity.
        if (balanceCurrency!=null && balanceCurrency.length()>0 && unitPrice!=null) {
            TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,col4, ya-row*10,balanceCurrency);
        }
        if (unitPrice!=null) {
            float cox5 = col5;
            int digits = TaxStatementPDFUtil.digits(unitPrice,unitPriceDecimal(),unitPriceDecimalMax());
            if (digits < unitPriceDecimalMax()) {
                dfu = new DecimalFormat("#,###,###,##0." + String.format("%0"+digits+"d", 0));
                cox5 = col5 - TaxStatementPDFUtil.width(font, 8,
                        String.format("%0" + (unitPriceDecimalMax() - digits) + "d", 0));
            }
            TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,cox5, ya-row*10,dfu.format(unitPrice));
            if (quotationType!=null && quotationType.equals("PERCENT")) {
                TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,cox5+1, ya-row*10,"%");
            }
            ct.setUnitPriceDecimal(digits);
        }
        if (exchangeRate!=null && balanceCurrency!=null && !balanceCurrency.equals("CHF") && unitPrice!=null) {
            TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,col7, ya-row*10,dfx.format(exchangeRate));
        }
        // The first piece is regular on the data row; continuation pieces are bold on rows of
        // their own and may cross to a new page.
        if (name1!=null && name1.length()>0) {
            TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,col2, ya-row*10,name1);
        }
        if (name2!=null && name2.length()>0) {
            row = row + 1;
            if (row>rmax()) {
                cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
                row = 0;
            }
            TaxStatementPDFUtil.showText(cs,bold,8,Color.BLACK,col2, ya-row*10,name2);
        }
        if (name3!=null && name3.length()>0) {
            row = row + 1;
            if (row>rmax()) {
                cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
                row = 0;
            }
            TaxStatementPDFUtil.showText(cs,bold,8,Color.BLACK,col2, ya-row*10,name3);
        }
        if (name4!=null && name4.length()>0) {
            row = row + 1;
            if (row>rmax()) {
                cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
                row = 0;
            }
            TaxStatementPDFUtil.showText(cs,bold,8,Color.BLACK,col2, ya-row*10,name4);
        }
        if (name5!=null && name5.length()>0) {
            row = row + 1;
            if (row>rmax()) {
                cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
                row = 0;
            }
            TaxStatementPDFUtil.showText(cs,bold,8,Color.BLACK,col2, ya-row*10,name5);
        }
        // One more increment leaves the row index below the last drawn piece.
        row = row + 1;
        ct.setRow(row);
        return cs;
    }

    /**
     * Add a tax value line to an existing body page.
     *
     * @param ct PDF page context.
     * @param pdd Document level PDF document.
     * @param font Default font.
     * @param bold Bold font.
     * @param layout Document layout configuration.
     * @param logo Logo image.
     * @param size Logo image size.
     * @param doc DOM document created from standard XML.
     * @param lang Language properties.
     * @param data Additional user data properties.
     * @param content User content texts.
     * @param cs Content stream.
     * @param mx Rotation matrix.
     * @param depot Depot number.
     * @param security Security number.
     * @return Updated content stream for the body page.
     * @throws IOException
     * @throws ParseException
     * @throws XPathExpressionException
     */
    protected PDPageContentStream addTaxValue(
            TaxStatementPDFContext ct,
            PDDocument pdd,
            PDFont font,
            PDFont bold,
            TaxStatementSSKLayout layout,
            PDImageXObject logo,
            Dimension size,
            Document doc,
            Properties lang,
            Properties data,
            Properties content,
            PDPageContentStream cs,
            Matrix mx,
            Integer depot,
            Integer security,
            Double totalTaxValueDA1AndUSA,
            Double totalGrossRevenueDA1AndUSA,
            Double totalNonRecoverableTax,
            Double totalAdditionalWithHoldingUSA)
            throws IOException, ParseException, XPathExpressionException
    {
        // Only dfd, dfq, dfu and dfx are used for values on this line.
        java.awt.Color grain = new Color(242,242,242);
        DecimalFormat dfn = new DecimalFormat("########0");
        DecimalFormat dfd = new DecimalFormat("#,###,###,##0.00");
        DecimalFormat dfx = new DecimalFormat("#,###,###,##0."+
                String.format("%0"+exchangeRateDecimal()+"d",0));
        DecimalFormat dfq = new DecimalFormat("#,###,###,##0."+
                String.format("%0"+quantityDecimalMax()+"d",0));
        DecimalFormat dfu = new DecimalFormat("#,###,###,##0."+
                String.format("%0"+unitPriceDecimalMax()+"d",0));

        int row = ct.getRow();
        String currency = TaxStatementPDFSecurityData.getSecurityCurrency(doc,depot,security);
        String quotationType = TaxStatementPDFSecurityData.getTaxValueQuotationType(doc,depot,security);
        Double quantity = TaxStatementPDFSecurityData.getTaxValueQuantity(doc,depot,security);
        String balanceCurrency = TaxStatementPDFSecurityData.getTaxValueBalanceCurrency(doc,depot,security);
        Double balance = TaxStatementPDFSecurityData.getTaxValueBalance(doc,depot,security);
        Double unitPrice = TaxStatementPDFSecurityData.getTaxValueUnitPrice(doc,depot,security);
        Double exchangeRate = TaxStatementPDFSecurityData.getTaxValueExchangeRate(doc,depot,security);
        Boolean undefined = TaxStatementPDFSecurityData.getTaxValueUndefined(doc,depot,security);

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
        int col9 = col9();
        int col10 = col10();
        int col11 = col11();

        // The tax value line follows the last stock or payment row directly, with no blank row,
        // and breaks only past rmax().
        if (row>rmax()) {
            cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
            row = 0;
        }
        // A light band marks the line, with the period end date in bold in col1 and the STOCK
        // label in col2.
        TaxStatementPDFUtil.drawRectangle(cs,grain,xa,ya+8-row*10,xe,ya-4-row*10,grain);
        TaxStatementPDFUtil.showText(cs,bold,8,Color.BLACK,col1, ya-row*10,
                TaxStatementPDFSchemaData.getPeriodTo(doc,"dd.MM.yyyy"));
        TaxStatementPDFUtil.showText(cs,bold,8,Color.BLACK,col2, ya-row*10,TaxStatementPDFUtil.getText(lang,STOCK));
        // A missing quantity is treated as zero, so the quantity column is always filled. This
        // also makes the "0.00" tax value case below reachable when the data has no quantity.
        if (quantity==null) {
            quantity = 0.;
        }
        if (quantity!=null) {
            float cox3 = col3;
            int digits = TaxStatementPDFUtil.digits(quantity,quantityDecimal(),quantityDecimalMax());
            if (digits < quantityDecimalMax()) {
                dfq = new DecimalFormat("#,###,###,##0." + String.format("%0"+digits+"d", 0));
                cox3 = col3 - TaxStatementPDFUtil.width(font, 8,
                        String.format("%0" + (quantityDecimalMax() - digits) + "d", 0));
            }
            TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,cox3, ya-row*10,dfq.format(quantity));
            ct.setQuantityDecimal(digits);
        }
        // When the tax value has no balance currency, the security currency is used instead.
        // Either one is printed only together with a unit price.
        if (balanceCurrency!=null && balanceCurrency.length()>0 && unitPrice!=null) {
            TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,col4, ya-row*10,balanceCurrency);
        } else if (currency!=null && currency.length()>0 && unitPrice!=null) {
            TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,col4, ya-row*10,currency);
        }
        if (unitPrice!=null) {
            float cox5 = col5;
            int digits = TaxStatementPDFUtil.digits(unitPrice,unitPriceDecimal(),unitPriceDecimalMax());
            if (digits < unitPriceDecimalMax()) {
                dfu = new DecimalFormat("#,###,###,##0." + String.format("%0"+digits+"d", 0));
                cox5 = col5 - TaxStatementPDFUtil.width(font, 8,
                        String.format("%0" + (unitPriceDecimalMax() - digits) + "d", 0));
            }
            TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,cox5, ya-row*10,dfu.format(unitPrice));
            if (quotationType!=null && quotationType.equals("PERCENT")) {
                TaxStatementPDFUtil.showText(cs,font,8,Color.BLACK,cox5+1, ya-row*10,"%");
            }
            ct.setUnitPriceDecimal(digits);
        } else if (undefined!=null && undefined && quantity!=null && quantity!=0) {
            float cox5 = col5;
            int digits = TaxStatementPDFUtil.digits(0d,unitPriceDecimal(),unitPriceDecimalMax());
            if (digits < unitPriceDecimalMax()) {
                cox5 = col5 - TaxStatementPDFUtil.width(font, 8,
                        String.format("%0" + (unitPriceDecimalMax() - digits) + "d", 0));
            }
            TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,cox5, ya-row*10,
                    TaxStatementPDFUtil.getText(lang,TAX_VALUE_NA));
        }
        // The exchange rate depends only on the balance currency, so with the security-currency
        // fallback above the rate column stays blank.
        if (exchangeRate!=null && balanceCurrency!=null && !balanceCurrency.equals("CHF") && unitPrice!=null) {
            TaxStatementPDFUtil.showTextRight(cs,font,8,Color.BLACK,col7, ya-row*10,dfx.format(exchangeRate));
        }
        // The tax value column takes the first case that applies: the given value, then the NA
        // label for an undefined non-zero holding, then "0.00" for a zero holding. If none applies
        // it stays blank.
        if (totalTaxValueDA1AndUSA!=null) {
            TaxStatementPDFUtil.showTextRight(cs,bold,8,Color.BLACK,col8, ya-row*10,dfd.format(totalTaxValueDA1AndUSA));
        } else if (undefined!=null && undefined && quantity!=null && quantity!=0) {
            TaxStatementPDFUtil.showTextRight(cs,bold,8,Color.BLACK,col8, ya-row*10,
                    TaxStatementPDFUtil.getText(lang,TAX_VALUE_NA));
        } else if (quantity!=null && quantity==0) {
            TaxStatementPDFUtil.showTextRight(cs,bold,8,Color.BLACK,col8, ya-row*10,dfd.format(0.0));
        }
        // The three sums come from addNonRecoverable and are null when no payment of the security
        // contributed, which leaves those columns blank.
        if (totalGrossRevenueDA1AndUSA!=null) {
            TaxStatementPDFUtil.showTextRight(cs,bold,8,Color.BLACK,col9, ya-row*10,dfd.format(totalGrossRevenueDA1AndUSA));
        }
        if (totalNonRecoverableTax!=null && totalNonRecoverableTax>0) {
            TaxStatementPDFUtil.showTextRight(cs,bold,8,Color.BLACK,col10, ya-row*10,dfd.format(totalNonRecoverableTax));
        }
        if (totalAdditionalWithHoldingUSA!=null && totalAdditionalWithHoldingUSA>0) {
            TaxStatementPDFUtil.showTextRight(cs,bold,8,Color.BLACK,col11, ya-row*10,dfd.format(totalAdditionalWithHoldingUSA));
        }
        // The line takes one row; the next security adds its own blank row.
        row = row + 1;
        ct.setRow(row);
        return cs;
    }

    /**
     * Add a total category line to an existing body page.
     *
     * @param ct PDF page context.
     * @param pdd Document level PDF document.
     * @param font Default font.
     * @param bold Bold font.
     * @param layout Document layout configuration.
     * @param logo Logo image.
     * @param size Logo image size.
     * @param doc DOM document created from standard XML.
     * @param lang Language properties.
     * @param data Additional user data properties.
     * @param content User content texts.
     * @param cs Content stream.
     * @param mx Rotation matrix.
     * @param category Category.
     * @param totalTaxValueDA1AndUSA Total tax value.
     * @param totalGrossRevenueDA1AndUSA Total gross revenue.
     * @param totalNonRecoverableTax Total non-recoverable tax.
     * @param totalAdditionalWithHoldingUSA Total additional withholding tax USA.
     * @return Updated content stream for the body page.
     * @throws IOException
     * @throws ParseException
     * @throws XPathExpressionException
     */
    protected PDPageContentStream addTotalCategory(
            TaxStatementPDFContext ct,
            PDDocument pdd,
            PDFont font,
            PDFont bold,
            TaxStatementSSKLayout layout,
            PDImageXObject logo,
            Dimension size,
            Document doc,
            Properties lang,
            Properties data,
            Properties content,
            PDPageContentStream cs,
            Matrix mx,
            String category,
            Double totalTaxValueDA1AndUSA,
            Double totalGrossRevenueDA1AndUSA,
            Double totalNonRecoverableTax,
            Double totalAdditionalWithHoldingUSA)
            throws IOException, ParseException, XPathExpressionException
    {
        // Subtotal lines use the same grey as the page caption band, darker than the band behind
        // headings and tax value lines.
        java.awt.Color grey = new Color(211,211,211);
        DecimalFormat dfd = new DecimalFormat("#,###,###,##0.00");
        int row = ct.getRow();
        int ya = ya();
        int xa = xa();
        int xe = xe();
        int col2 = col2();
        int col8 = col8();
        int col9 = col9();
        int col10 = col10();
        int col11 = col11();

        // A blank row is left on a non-empty page, and a break happens when that passes rmax().
        if (row>0) {
            row = row + 1;
            if (row>rmax()) {
                cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
                row = 0;
            }
        }
        TaxStatementPDFUtil.drawRectangle(cs,grey,xa,ya+8-row*10,xe,ya-4-row*10,grey);
        TaxStatementPDFUtil.showText(cs,bold,8,Color.BLACK,col2, ya-row*10,
                TaxStatementPDFUtil.getText(lang,TOTAL)+" "+TaxStatementPDFUtil.getText(lang,CATEGORY_+category));
        // Every caller passes running sums that start at 0., so all four values are non-null.
        // Unlike per-security lines, a zero sum prints "0.00" here instead of leaving the column
        // blank.
        TaxStatementPDFUtil.showTextRight(cs,bold,8,Color.BLACK,col8,ya-row*10,dfd.format(totalTaxValueDA1AndUSA));
        TaxStatementPDFUtil.showTextRight(cs,bold,8,Color.BLACK,col9,ya-row*10,dfd.format(totalGrossRevenueDA1AndUSA));
        TaxStatementPDFUtil.showTextRight(cs,bold,8,Color.BLACK,col10,ya-row*10,dfd.format(totalNonRecoverableTax));
        TaxStatementPDFUtil.showTextRight(cs,bold,8,Color.BLACK,col11,ya-row*10,dfd.format(totalAdditionalWithHoldingUSA));
        // The subtotal takes one row; the following heading adds its own blank row.
        row = row + 1;
        ct.setRow(row);
        return cs;
    }

    /**
     * Add a total country line to an existing body page.
     *
     * @param ct PDF page context.
     * @param pdd Document level PDF document.
     * @param font Default font.
     * @param bold Bold font.
     * @param layout Document layout configuration.
     * @param logo Logo image.
     * @param size Logo image size.
     * @param doc DOM document created from standard XML.
     * @param lang Language properties.
     * @param data Additional user data properties.
     * @param content User content texts.
     * @param cs Content stream.
     * @param mx Rotation matrix.
     * @param country Country.
     * @param totalTaxValueDA1AndUSA Total tax value.
     * @param totalGrossRevenueDA1AndUSA Total gross revenue.
     * @param totalNonRecoverableTax Total non-recoverable tax.
     * @param totalAdditionalWithHoldingUSA Total additional withholding tax USA.
     * @return Updated content stream for the body page.
     * @throws IOException
     * @throws ParseException
     * @throws XPathExpressionException
     */
    protected PDPageContentStream addTotalCountry(
            TaxStatementPDFContext ct,
            PDDocument pdd,
            PDFont font,
            PDFont bold,
            TaxStatementSSKLayout layout,
            PDImageXObject logo,
            Dimension size,
            Document doc,
            Properties lang,
            Properties data,
            Properties content,
            PDPageContentStream cs,
            Matrix mx,
            String country,
            Double totalTaxValueDA1AndUSA,
            Double totalGrossRevenueDA1AndUSA,
            Double totalNonRecoverableTax,
            Double totalAdditionalWithHoldingUSA)
            throws IOException, ParseException, XPathExpressionException
    {
        // This mirrors addTotalCategory, labelled with TOTAL and the COUNTRY_ key built from the
        // country as passed.
        java.awt.Color grey = new Color(211,211,211);
        DecimalFormat dfd = new DecimalFormat("#,###,###,##0.00");
        int row = ct.getRow();
        int ya = ya();
        int xa = xa();
        int xe = xe();
        int col2 = col2();
        int col8 = col8();
        int col9 = col9();
        int col10 = col10();
        int col11 = col11();

        if (row>0) {
            row = row + 1;
            if (row>rmax()) {
                cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
                row = 0;
            }
        }
        TaxStatementPDFUtil.drawRectangle(cs,grey,xa,ya+8-row*10,xe,ya-4-row*10,grey);
        TaxStatementPDFUtil.showText(cs,bold,8,Color.BLACK,col2, ya-row*10,
                TaxStatementPDFUtil.getText(lang,TOTAL)+" "+TaxStatementPDFUtil.getText(lang,COUNTRY_+country));
        TaxStatementPDFUtil.showTextRight(cs,bold,8,Color.BLACK,col8,ya-row*10,dfd.format(totalTaxValueDA1AndUSA));
        TaxStatementPDFUtil.showTextRight(cs,bold,8,Color.BLACK,col9,ya-row*10,dfd.format(totalGrossRevenueDA1AndUSA));
        TaxStatementPDFUtil.showTextRight(cs,bold,8,Color.BLACK,col10,ya-row*10,dfd.format(totalNonRecoverableTax));
        TaxStatementPDFUtil.showTextRight(cs,bold,8,Color.BLACK,col11,ya-row*10,dfd.format(totalAdditionalWithHoldingUSA));
        row = row + 1;
        ct.setRow(row);
        return cs;
    }

    /**
     * Add a total line to an existing body page.
     *
     * @param ct PDF page context.
     * @param pdd Document level PDF document.
     * @param font Default font.
     * @param bold Bold font.
     * @param layout Document layout configuration.
     * @param logo Logo image.
     * @param size Logo image size.
     * @param doc DOM document created from standard XML.
     * @param lang Language properties.
     * @param data Additional user data properties.
     * @param content User content texts.
     * @param cs Content stream.
     * @param mx Rotation matrix.
     * @return Updated content stream for the body page.
     * @throws IOException
     * @throws ParseException
     * @throws XPathExpressionException
     */
    protected PDPageContentStream addTotal(
            TaxStatementPDFContext ct,
            PDDocument pdd,
            PDFont font,
            PDFont bold,
            TaxStatementSSKLayout layout,
            PDImageXObject logo,
            Dimension size,
            Document doc,
            Properties lang,
            Properties data,
            Properties content,
            PDPageContentStream cs,
            Matrix mx,
            Double totalTaxValueDA1AndUSA,
            Double totalGrossRevenueDA1AndUSA,
            Double totalNonRecoverableTax,
            Double totalAdditionalWithHoldingUSA)
            throws IOException, ParseException, XPathExpressionException
    {
        // The grand total is laid out like the subtotal lines, including the blank row and the
        // rmax() page-break rule.
        java.awt.Color grey = new Color(211,211,211);
        DecimalFormat dfd = new DecimalFormat("#,###,###,##0.00");
        int row = ct.getRow();
        int ya = ya();
        int xa = xa();
        int xe = xe();
        int col2 = col2();
        int col8 = col8();
        int col9 = col9();
        int col10 = col10();
        int col11 = col11();

        if (row>0) {
            row = row + 1;
            if (row>rmax()) {
                cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
                row = 0;
            }
        }
        TaxStatementPDFUtil.drawRectangle(cs,grey,xa,ya+8-row*10,xe,ya-4-row*10,grey);
        // Only the fixed TOTAL_NON_RECOVERABLE label is used; no group name is attached.
        TaxStatementPDFUtil.showText(cs,bold,8,Color.BLACK,col2, ya-row*10,
                TaxStatementPDFUtil.getText(lang, TOTAL_NON_RECOVERABLE));
        // The grand totals start at 0. in addNonRecoverable and only grow, so formatting never
        // receives null here.
        TaxStatementPDFUtil.showTextRight(cs,bold,8,Color.BLACK,col8,ya-row*10,dfd.format(totalTaxValueDA1AndUSA));
        TaxStatementPDFUtil.showTextRight(cs,bold,8,Color.BLACK,col9,ya-row*10,dfd.format(totalGrossRevenueDA1AndUSA));
        TaxStatementPDFUtil.showTextRight(cs,bold,8,Color.BLACK,col10,ya-row*10,dfd.format(totalNonRecoverableTax));
        TaxStatementPDFUtil.showTextRight(cs,bold,8,Color.BLACK,col11,ya-row*10,dfd.format(totalAdditionalWithHoldingUSA));
        row = row + 1;
        ct.setRow(row);
        return cs;
    }

    /**
     * Adds the non-recoverable tax bodies to the document.
     *
     * @param pdd Document level PDF document.
     * @param font Default font.
     * @param bold Bold font.
     * @param layout Document level layout.
     * @param logo Logo image.
     * @param size Logo image size.
     * @param doc DOM document created from standard XML.
     * @param lang Language properties.
     * @param data Additional user data properties.
     * @param content User content texts.
     * @param formula Formula class.
     * @throws IOException
     * @throws ParseException
     * @throws XPathExpressionException
     */
    protected void addNonRecoverable(
            PDDocument pdd,
            PDFont font,
            PDFont bold,
            TaxStatementSSKLayout layout,
            PDImageXObject logo,
            Dimension size,
            Document doc,
            Properties lang,
            Properties data,
            Properties content,
            TaxStatementPDFFormula formula)
            throws IOException, ParseException, XPathExpressionException
    {
        // The period start decides which payment dates and stock reference dates are used and in
        // what order stock rows are placed.
        java.util.Date yearBegin = TaxStatementPDFSchemaData.getPeriodFrom(doc);
        // Nothing is drawn, not even a page, unless the formula reports a lump-sum tax credit for
        // the document and at least one security exists.
        if (formula.isLumpSumTaxCredit(doc) && TaxStatementPDFSecurityData.getSecurityCount(doc) > 0) {
            // One context serves the whole run and carries page, row and digit counts across all
            // depots. Because it starts without a page, the endPage call inside addPage draws
            // nothing the first time.
            TaxStatementPDFContext ct = new TaxStatementPDFContext();
            PDPage page = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content);
            // This is the body stream of the first page. Row methods may close it and return
            // another, so cs is reassigned after every call.
            PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
            Matrix mx = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);
            cs.transform(mx);
            int depots = TaxStatementPDFSecurityData.getDepotCount(doc);
            // Grand totals start at zero rather than null, which lets addTotal format them
            // directly.
            Double totalTaxValueDA1AndUSA = 0.;
            Double totalGrossRevenueDA1AndUSA = 0.;
            Double totalNonRecoverableTax = 0.;
            Double totalAdditionalWithHoldingUSA = 0.;

            // loop over depots
            for (int depot = 1; depot <= depots; depot++) {
                // Depots that fail the per-depot check are skipped entirely, without a heading.
                if (formula.isLumpSumTaxCredit(doc, depot)) {
                    // Each qualifying depot after one that already drew rows starts on a new page.
                    if (ct.getRow() > 0) {
                        cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
                    }
                    cs = addDepot(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, depot);
                    List<String> entries = new ArrayList<>();

                    // create hash, add to list, sort
                    int securities = TaxStatementPDFSecurityData.getSecurityCount(doc, depot);
                    // Only securities that pass the per-security check get a sort key; the sorted
                    // loop repeats the same check before drawing.
                    for (int security = 1; security <= securities; security++) {
                        if (formula.isLumpSumTaxCredit(doc, depot, security)) {
                            String entry = hash(doc, depot, security, lang);
                            if (entries!=null && !entries.contains(entry)) {
                                entries.add(entry);
                            }
                        }
                    }
                    // Plain string order here is exactly the order defined by hash.
                    Collections.sort(entries);
                    // before remembers the category or country of the last group heading, so a
                    // change in value closes the old group. category and country keep the values
                    // of the last processed security for the closing subtotal after the loop.
                    String before = null;
                    String category = null;
                    String country = null;

                    // sub totals
                    Double subTaxValueDA1AndUSA = 0.;
                    Double subGrossRevenueDA1AndUSA = 0.;
                    Double subNonRecoverableTax = 0.;
                    Double subAdditionalWithHoldingUSA = 0.;

                    // loop sorted securities
                    for (String entry : entries) {
                        // The security number is read back from the last four characters of the
                        // key; a key ending in "0003" gives security 3.
                        int security = Integer.parseInt(entry.substring(entry.length() - 4));
                        if (formula.isLumpSumTaxCredit(doc, depot, security)) {
                            category = TaxStatementPDFSecurityData.getSecurityCategory(doc, depot, security);
                            country = TaxStatementPDFSecurityData.getSecurityCountry(doc, depot, security);

                            // A change of group first writes the subtotal under the previous
                            // label, then resets the sums. In category mode, keys starting "1",
                            // "1", "4" produce a SHARE subtotal before the third security's BOND
                            // heading.
                            if (before != null && category != null && !category.equals(before) && category()) {
                                cs = addTotalCategory(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, before,
                                        subTaxValueDA1AndUSA, subGrossRevenueDA1AndUSA, subNonRecoverableTax, subAdditionalWithHoldingUSA);
                                subTaxValueDA1AndUSA = 0.;
                                subGrossRevenueDA1AndUSA = 0.;
                                subNonRecoverableTax = 0.;
                                subAdditionalWithHoldingUSA = 0.;
                            } else if (before != null && country != null && !country.equals(before) && !category()) {
                                cs = addTotalCountry(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, before,
                                        subTaxValueDA1AndUSA, subGrossRevenueDA1AndUSA, subNonRecoverableTax, subAdditionalWithHoldingUSA);
                                subTaxValueDA1AndUSA = 0.;
                                subGrossRevenueDA1AndUSA = 0.;
                                subNonRecoverableTax = 0.;
                                subAdditionalWithHoldingUSA = 0.;
                            }

                            // category/...
                            if (category != null && (before == null || !category.equals(before)) && category()) {
                                cs = addCategory(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, category);
                                before = category;

                            // /country
                            } else if ((before == null || country != null && !country.equals(before)) && !category()) {
                                if (before != null && ct.getRow() > 0) {
                                    cs = addPage(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx);
                                }
                                cs = addCountry(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, country);
                                before = country;
                            }
                            int payments = TaxStatementPDFSecurityData.getPaymentCount(doc, depot, security);
                            int stocks = TaxStatementPDFSecurityData.getStockCount(doc, depot, security);
                            // The security line comes before its stock, payment and tax value
                            // rows.
                            cs = addSecurity(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, depot, security);
                            // The per-security sums start as null rather than zero. A security
                            // without a qualifying payment therefore passes null, and its tax
                            // value line leaves those columns blank.
                            Double securityGrossRevenueDA1AndUSA = null;
                            Double securityNonRecoverableTax = null;
                            Double securityAdditionalWithHoldingUSA = null;
                            // dates is the unique, sorted timeline of the security. datex holds
                            // only the ex-dates, which decide whether stock rows of a date go
                            // before or after its payments.
                            java.util.List<java.util.Date> dates = new ArrayList<>();
                            java.util.List<java.util.Date> datex = new ArrayList<>();

                            // collect dates
                            for (int payment = 1; payment <= payments; payment++) {
                                java.util.Date exDate = TaxStatementPDFSecurityData.getPaymentExDate(doc, depot, security, payment);
                                java.util.Date paymentDate = TaxStatementPDFSecurityData.getPaymentPaymentDate(doc, depot, security, payment);
                                // A payment is filed under its ex-date when that date is not
                                // before the period start. Otherwise it is filed under its payment
                                // date, but only if the ex-date is missing or before the period
                                // start. For example, an ex-date before the period with a payment
                                // date inside it files the payment under the payment date.
                                if (exDate != null && !dates.contains(exDate) && !exDate.before(yearBegin)) {
                                    dates.add(exDate);
                                    datex.add(exDate); // ex-payments
                                } else if (paymentDate != null && !dates.contains(paymentDate) && (exDate == null || exDate.before(yearBegin))) {
                                    dates.add(paymentDate);
                                }
                            }
                            for (int stock = 1; stock <= stocks; stock++) {
                                java.util.Date referenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(doc, depot, security, stock);
                                // Stock reference dates join the same timeline, and contains
                                // removes dates already present; Date.equals compares exact
                                // milliseconds.
                                if (referenceDate != null && !dates.contains(referenceDate)) {
                                    dates.add(referenceDate);
                                }
                            }
                            // Sorting gives chronological order; datex is sorted too, although it
                            // is only tested with contains.
                            Collections.sort(dates);
                            Collections.sort(datex);

                            // loop over sorted payment and stock dates
                            for (java.util.Date date : dates) {

                                // stock reference date = year begin
                                for (int stock = 1; stock <= stocks; stock++) {
                                    // For each date, stocks whose reference date equals the period
                                    // start are drawn first; this can only match on the period
                                    // start itself.
                                    java.util.Date referenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(doc, depot, security, stock);
                                    if (referenceDate != null && date.equals(referenceDate) && date.equals(yearBegin)) {
                                        cs = addStock(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, depot, security, stock);
                                    }
                                }

                                // stock reference date =/= year begin on an ex-payment date, before the payments
                                for (int stock = 1; stock <= stocks && datex.contains(date); stock++) {
                                    // The loop condition runs this loop only on ex-dates, so there
                                    // other stock rows of that date come before the payments.
                                    java.util.Date referenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(doc, depot, security, stock);
                                    if (referenceDate != null && date.equals(referenceDate) && !date.equals(yearBegin)) {
                                        cs = addStock(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, depot, security, stock);
                                    }
                                }

                                // add payments of this date
                                for (int payment = 1; payment <= payments; payment++) {
                                    java.util.Date exDate = TaxStatementPDFSecurityData.getPaymentExDate(doc, depot, security, payment);
                                    java.util.Date paymentDate = TaxStatementPDFSecurityData.getPaymentPaymentDate(doc, depot, security, payment);
                                    // This repeats the filing rule used when collecting dates, so
                                    // each payment is drawn once, on the date it was filed under.
                                    // A payment with no usable ex-date and no payment date is
                                    // never drawn.
                                    if (exDate != null && date.equals(exDate) && !exDate.before(yearBegin) || paymentDate != null && date.equals(paymentDate) && (exDate == null || exDate.before(yearBegin))) {
                                        Double grossRevenueDA1AndUSA = TaxStatementPDFSecurityData.getPaymentGrossRevenueB(doc, depot, security, payment);
                                        Double nonRecoverableTax = TaxStatementPDFSecurityData.getPaymentNonRecoverableTaxAmount(doc, depot, security, payment);
                                        Double additionalWithHoldingUSA = TaxStatementPDFSecurityData.getPaymentAdditionalWithHoldingTaxUSA(doc, depot, security, payment);
                                        cs = addPayment(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, depot, security, payment);
                                        // Gross revenue is summed whatever its sign. The two tax
                                        // amounts are summed only when positive, matching what
                                        // addPayment prints.
                                        if (grossRevenueDA1AndUSA != null) {
                                            if (securityGrossRevenueDA1AndUSA != null) {
                                                securityGrossRevenueDA1AndUSA = securityGrossRevenueDA1AndUSA + grossRevenueDA1AndUSA;
                                            } else {
                                                securityGrossRevenueDA1AndUSA = grossRevenueDA1AndUSA;
                                            }
                                        }
                                        if (nonRecoverableTax != null && nonRecoverableTax > 0) {
                                            if (securityNonRecoverableTax != null) {
                                                securityNonRecoverableTax = securityNonRecoverableTax + nonRecoverableTax;
                                            } else {
                                                securityNonRecoverableTax = nonRecoverableTax;
                                            }
                                        }
                                        if (additionalWithHoldingUSA != null && additionalWithHoldingUSA > 0) {
                                            if (securityAdditionalWithHoldingUSA != null) {
                                                securityAdditionalWithHoldingUSA = securityAdditionalWithHoldingUSA + additionalWithHoldingUSA;
                                            } else {
                                                securityAdditionalWithHoldingUSA = additionalWithHoldingUSA;
                                            }
                                        }
                                    }
                                }

                                // stock reference date =/= year begin on other dates, after the payments
                                for (int stock = 1; stock <= stocks && !datex.contains(date); stock++) {
                                    // On dates that are not ex-dates, stock rows follow the
                                    // payments of the date. For example, a purchase on a plain
                                    // payment date appears below that day's payment row.
                                    java.util.Date referenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(doc, depot, security, stock);
                                    if (referenceDate != null && date.equals(referenceDate) && !date.equals(yearBegin)) {
                                        cs = addStock(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, depot, security, stock);
                                    }
                                }

                            } // dates

                            // security tax value line
                            Double taxValue = TaxStatementPDFSecurityData.getTaxValueValue(doc, depot, security);
                            // The tax value line closes the security, showing its tax value and
                            // the sums collected over its payments.
                            cs = addTaxValue(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, depot, security,
                                    taxValue, securityGrossRevenueDA1AndUSA, securityNonRecoverableTax, securityAdditionalWithHoldingUSA);

                            // securities totals
                            if (taxValue != null) {
                                // Each security amount is added to both the group subtotal and the
                                // grand total. Taxes are added only when positive, mirroring the
                                // printed rows.
                                subTaxValueDA1AndUSA = subTaxValueDA1AndUSA + taxValue;
                                totalTaxValueDA1AndUSA = totalTaxValueDA1AndUSA + taxValue;
                            }
                            if (securityGrossRevenueDA1AndUSA != null) {
                                subGrossRevenueDA1AndUSA = subGrossRevenueDA1AndUSA + securityGrossRevenueDA1AndUSA;
                                totalGrossRevenueDA1AndUSA = totalGrossRevenueDA1AndUSA + securityGrossRevenueDA1AndUSA;
                            }
                            if (securityNonRecoverableTax != null && securityNonRecoverableTax > 0) {
                                subNonRecoverableTax = subNonRecoverableTax + securityNonRecoverableTax;
                                totalNonRecoverableTax = totalNonRecoverableTax + securityNonRecoverableTax;
                            }
                            if (securityAdditionalWithHoldingUSA != null && securityAdditionalWithHoldingUSA > 0) {
                                subAdditionalWithHoldingUSA = subAdditionalWithHoldingUSA + securityAdditionalWithHoldingUSA;
                                totalAdditionalWithHoldingUSA = totalAdditionalWithHoldingUSA + securityAdditionalWithHoldingUSA;
                            }

                        }

                    } // entries

                    // total category/country
                    if (category != null && category()) {
                        // After the last entry, the open group gets its subtotal, labelled with
                        // the category or country of the last security. A depot without entries
                        // leaves both null and gets no subtotal.
                        cs = addTotalCategory(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, category,
                                subTaxValueDA1AndUSA, subGrossRevenueDA1AndUSA, subNonRecoverableTax, subAdditionalWithHoldingUSA);
                    } else if (country!=null && !category()) {
                        cs = addTotalCountry(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx, country,
                                subTaxValueDA1AndUSA, subGrossRevenueDA1AndUSA, subNonRecoverableTax, subAdditionalWithHoldingUSA);
                    }
                }
            } // depots

            // total
            cs = addTotal(ct, pdd, font, bold, layout, logo, size, doc, lang, data, content, cs, mx,
                    totalTaxValueDA1AndUSA, totalGrossRevenueDA1AndUSA, totalNonRecoverableTax, totalAdditionalWithHoldingUSA);

            // After the grand total, the transform is restored to the identity and the stream is
            // closed. Only then does endPage draw the header of the last page, using a stream of
            // its own on that page.
            cs.transform(mx);
            cs.transform(mx);
            cs.transform(mx);
            cs.close();
            endPage(ct, pdd, font, bold, doc, lang, data);
        }
    }
}
