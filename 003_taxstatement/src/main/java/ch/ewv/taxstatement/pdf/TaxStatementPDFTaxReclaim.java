/*
 * Draws the tax reclaim pages of the PDF statement. For each depot that qualifies for lump-sum tax
 * credit, it lists the qualifying securities grouped by country. Each security is followed by its
 * dated payment rows and a summary row, and a country total follows when the country changes or
 * the depot ends. addTaxReclaim drives the run: every row writer takes the current row index and
 * content stream and returns both, opening a fresh landscape page through addPage when the page's
 * row budget is spent. All drawing happens in a frame rotated by textRotation, which is applied
 * after a stream opens and turned back by three more applications before it closes.
 */
package ch.ewv.taxstatement.pdf;

import java.awt.Color;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map.Entry;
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
 * Add Tax Reclaim page to PDF document
 */

public class TaxStatementPDFTaxReclaim {

  /**
   * Keys looked up in the properties through TaxStatementPDFUtil.getText for localized headings
   * and labels; the LINE1 to LINE3 keys are the three stacked lines of one column heading.
   */
  private static final String HEADER    = "HEADER_TAX_RECLAIM";
  private static final String HEADER_EXTENDED = "HEADER_TAX_RECLAIM_EXTENDED";
  private static final String TOTAL     = "TOTAL";
  /**
   * Prefix joined with a country code to form the key of that country's display text, as used in
   * hash, addCountry and addTotalCountry.
   */
  private static final String COUNTRY_  = "COUNTRY_";
  private static final String DEPOT     = "TAX_RECLAIM_DEPOT";
  private static final String STOCK     = "TAX_RECLAIM_STOCK";
  private static final String CURRENCY_LINE1 = "TAX_RECLAIM_CURRENCY_LINE1";
  private static final String CURRENCY_LINE2 = "TAX_RECLAIM_CURRENCY_LINE2";
  private static final String CURRENCY_LINE3 = "TAX_RECLAIM_CURRENCY_LINE3";
  private static final String DESCRIPTION_LINE1 = "TAX_RECLAIM_DESCRIPTION_LINE1";
  private static final String DESCRIPTION_LINE2 = "TAX_RECLAIM_DESCRIPTION_LINE2";
  private static final String DESCRIPTION_LINE3 = "TAX_RECLAIM_DESCRIPTION_LINE3";
  private static final String GROSS_REVENUE_B_LINE1 = "TAX_RECLAIM_GROSS_REVENUE_B_LINE1";
  private static final String GROSS_REVENUE_B_LINE2 = "TAX_RECLAIM_GROSS_REVENUE_B_LINE2";
  private static final String GROSS_REVENUE_B_LINE3 = "TAX_RECLAIM_GROSS_REVENUE_B_LINE3";
  private static final String NUMBER_LINE1 = "TAX_RECLAIM_NUMBER_LINE1";
  private static final String NUMBER_LINE2 = "TAX_RECLAIM_NUMBER_LINE2";
  private static final String NUMBER_LINE3 = "TAX_RECLAIM_NUMBER_LINE3";
  private static final String QUANTITY_LINE1 = "TAX_RECLAIM_QUANTITY_LINE1";
  private static final String QUANTITY_LINE2 = "TAX_RECLAIM_QUANTITY_LINE2";
  private static final String QUANTITY_LINE3 = "TAX_RECLAIM_QUANTITY_LINE3";
  private static final String VALUE_LINE1 = "TAX_RECLAIM_VALUE_LINE1";
  private static final String VALUE_LINE2 = "TAX_RECLAIM_VALUE_LINE2";
  private static final String VALUE_LINE3 = "TAX_RECLAIM_VALUE_LINE3";
  private static final String WITHHOLDING_TAX_CLAIM_AMOUNT_LINE1 = "TAX_RECLAIM_WITHHOLDING_TAX_CLAIM_AMOUNT_LINE1";
  private static final String WITHHOLDING_TAX_CLAIM_AMOUNT_LINE2 = "TAX_RECLAIM_WITHHOLDING_TAX_CLAIM_AMOUNT_LINE2";
  private static final String WITHHOLDING_TAX_CLAIM_AMOUNT_LINE3 = "TAX_RECLAIM_WITHHOLDING_TAX_CLAIM_AMOUNT_LINE3";
  private static final String WITHHOLDING_TAX_CLAIM_PERCENT_LINE1 = "TAX_RECLAIM_WITHHOLDING_TAX_CLAIM_PERCENT_LINE1";
  private static final String WITHHOLDING_TAX_CLAIM_PERCENT_LINE2 = "TAX_RECLAIM_WITHHOLDING_TAX_CLAIM_PERCENT_LINE2";
  private static final String WITHHOLDING_TAX_CLAIM_PERCENT_LINE3 = "TAX_RECLAIM_WITHHOLDING_TAX_CLAIM_PERCENT_LINE3";
  private static final String RELEASE_TAX_AMOUNT_LINE1 = "TAX_RECLAIM_RELEASE_TAX_AMOUNT_LINE1";
  private static final String RELEASE_TAX_AMOUNT_LINE2 = "TAX_RECLAIM_RELEASE_TAX_AMOUNT_LINE2";
  private static final String RELEASE_TAX_AMOUNT_LINE3 = "TAX_RECLAIM_RELEASE_TAX_AMOUNT_LINE3";
  private static final String RELEASE_TAX_PERCENT_LINE1 = "TAX_RECLAIM_RELEASE_TAX_PERCENT_LINE1";
  private static final String RELEASE_TAX_PERCENT_LINE2 = "TAX_RECLAIM_RELEASE_TAX_PERCENT_LINE2";
  private static final String RELEASE_TAX_PERCENT_LINE3 = "TAX_RECLAIM_RELEASE_TAX_PERCENT_LINE3";

  /**
   * Positions in the rotated landscape frame, in PDF points. The offsetX and offsetY system
   * properties shift the whole table; they are parsed once when the class loads, so a value that
   * is not an integer makes class initialization fail with a NumberFormatException.
   */
  private static final int headerY = 445 + Integer.parseInt(System.getProperty("offsetY", "0"));;
  private static final int rowY = 400 + Integer.parseInt(System.getProperty("offsetY", "0"));;
  private static final int xLeft = 70 + Integer.parseInt(System.getProperty("offsetX", "0"));;
  private static final int xRight = 805 + Integer.parseInt(System.getProperty("offsetX", "0"));;
  /**
   * Column anchors measured from the table edges. Columns 1, 2 and 4 are used as left edges of
   * text and the others as right edges for showTextRight; with no offsets col1 is 71 and col10 is
   * 804, one point inside the 70 to 805 table box.
   */
  private static final int col1 = xLeft + 1;
  private static final int col2 = xLeft + 60;
  private static final int col3 = xLeft + 305;
  private static final int col4 = xLeft + 310;
  private static final int col5 = xLeft + 390;
  private static final int col6 = xLeft + 465;
  private static final int col7 = xRight - 191;
  private static final int col8 = xRight - 131;
  private static final int col9 = xRight - 61;
  private static final int col10 = xRight - 1;
  /**
   * Vertical distance between table rows; row n is drawn at baseline rowY - line * n, so with no
   * offset row 0 sits at 400 and row 35 at 50.
   */
  private static final int line = 10;
  /**
   * Row budget for starting new blocks: depot and country headings break to a new page past rows -
   * 2, and securities past rows.
   */
  private static final int rows = Integer.parseInt(System.getProperty("rows", "33"));
  /**
   * Continuation lines and payment rows may run two rows further than rows before breaking, so
   * with the default of 33 a page uses rows 0 to 35.
   */
  private static final int maxRows = Integer.parseInt(System.getProperty("rows", "33")) + 2;
  /**
   * Character width handed to TaxStatementPDFUtil.split when wrapping a security name.
   */
  private static final int nameWidth = 45;

  /**
   * Builds the sort key of one security for addTaxReclaim. The key is an optional country text, an
   * optional category digit plus name, the valor number padded to nine digits, the display name
   * and finally the security index as four digits. The keys are sorted as plain strings, so the
   * leading parts decide the order, and the caller parses the index back from the end. Example
   * with the country part on and the category part off: country text T, valor 1234567, name N and
   * index 3 give T + "001234567" + N + "0003".
   */
  private static String hash(Document xmlDocument, int depotIndex, int securityIndex, Properties properties) throws IOException, ParseException, XPathExpressionException {

    String stringHash;

    Double securityValorNumber = TaxStatementPDFSecurityData.getSecurityValorNumber(xmlDocument, depotIndex, securityIndex);
    String securityCategory = TaxStatementPDFSecurityData.getSecurityCategory(xmlDocument, depotIndex, securityIndex);
    String securityCountry = TaxStatementPDFSecurityData.getSecurityCountry(xmlDocument, depotIndex, securityIndex);
    String securityName = securityName(xmlDocument, depotIndex, securityIndex);

    stringHash = "";
    // The country part is the localized display text, not the code, so securities sort by the
    // country name shown on the page. addTaxReclaim only runs when taxReclaim is "true", so on
    // that path this part is present whenever a country is set.
    if (securityCountry != null && System.getProperty("taxReclaim", "false").equals("true")) {
      stringHash = stringHash + TaxStatementPDFUtil.getText(properties, COUNTRY_ + securityCountry.toUpperCase());
    }

    // With the category switch on, each known category code maps to one digit so that securities
    // of one category sort together; an unknown code adds no digit.
    if (securityCategory != null && System.getProperty("category", "false").equals("true")) {
      if (securityCategory.equals("SHARE"))          // Shares
        stringHash = stringHash + "1";
      if (securityCategory.equals("FUND"))           // Funds
        stringHash = stringHash + "2";
      if (securityCategory.equals("DEVT"))           // Debt Claim
        stringHash = stringHash + "3";
      if (securityCategory.equals("BOND"))           // Bond
        stringHash = stringHash + "4";
      if (securityCategory.equals("COINBULL"))       // Coin or Bullion
        stringHash = stringHash + "5";
      if (securityCategory.equals("CURRNOTE"))       // Foreign Currency Account
        stringHash = stringHash + "6";
      if (securityCategory.equals("LIBOSWAP"))       // Interest Rate Swap
        stringHash = stringHash + "7";
      if (securityCategory.equals("OPTION"))         // Option
        stringHash = stringHash + "8";
      if (securityCategory.equals("OTHER"))          // Other
        stringHash = stringHash + "9";

      // With the category switch on, the name is added here as well, so it appears both after the
      // category digit and again after the valor number.
      if (securityName != null && securityName.length() > 0)
        stringHash = stringHash + securityName;
    }

    // Zero-padding makes string order match numeric order for valor numbers of up to nine digits.
    // A missing valor number is written as all zeros and so sorts ahead of every present one with
    // the same prefix.
    if (securityValorNumber != null)
      stringHash = stringHash + new DecimalFormat("000000000").format(securityValorNumber);
    else
      stringHash = stringHash + "000000000";

    if (securityName != null && securityName.length() > 0)
      stringHash = stringHash + securityName;

    // addTaxReclaim reads the last four characters back as the index, so keys rely on indexes from
    // 1 to 9999 being written as exactly four digits.
    if (securityIndex > 0)
      stringHash = stringHash + String.format("%04d", securityIndex);

    return stringHash;

  }

  private static String securityName(Document xmlDocument, int depotIndex, int securityIndex) throws IOException, ParseException, XPathExpressionException {

    String securityName = TaxStatementPDFSecurityData.getSecurityName(xmlDocument, depotIndex, securityIndex);
    String securityCountry = TaxStatementPDFSecurityData.getSecurityCountry(xmlDocument, depotIndex, securityIndex);
    String securityCategory = TaxStatementPDFSecurityData.getSecurityCategory(xmlDocument, depotIndex, securityIndex);

    // Construct values for securityName
    if (securityCategory != null && securityCategory.equals("BOND")) {

      Boolean securityVariableInterest = TaxStatementPDFSecurityData.getSecurityVariableInterest(xmlDocument, depotIndex, securityIndex);
      Double securityInterestRate = TaxStatementPDFSecurityData.getSecurityInterestRate(xmlDocument, depotIndex, securityIndex);

      // Variable interest takes precedence over a rate, so a variable bond never gets a percentage
      // prefix even when a rate is present.
      if (securityVariableInterest != null && securityVariableInterest == true) {
        if (securityName != null && securityName.length() > 0) {
          // The check for "VAR," keeps a name that already carries the marker from getting it
          // twice.
          if (!securityName.contains("VAR,")) {
            securityName = "VAR, " + securityName;
          }
        } else {
          securityName = "VAR";
        }
      } else if (securityInterestRate != null && securityInterestRate >= 0) {
        if (securityName != null && securityName.length() > 0) {
          if (!securityName.contains("%")) {
            // Double.toString prints the rate as stored, so 2 becomes "2.0%" and 1.25 becomes
            // "1.25%".
            securityName = Double.toString(securityInterestRate) + "%, " + securityName;
          }
        } else {
          securityName = Double.toString(securityInterestRate) + "%";
        }
      }
    }

    // XX is skipped as a country code. The containment test looks for the code preceded by a
    // space, so a name already ending in ", CH" is left as it is.
    if (securityCountry != null && !securityCountry.equals("XX")) {
      if (securityName != null && securityName.length() > 0) {
        if (!securityName.contains(" " + securityCountry)) {
          securityName = securityName + ", " + securityCountry;
        }
      } else {
        securityName = securityCountry;
      }
    }

    if (securityCategory != null && securityCategory.equals("BOND")) {

      // The issue date and redemption date are read as years for the containment checks, and the
      // redemption date is also read in full, so the appended range shows the issue year and the
      // complete redemption date.
      String securityIssueDate = TaxStatementPDFSecurityData.getSecurityIssueDate(xmlDocument, depotIndex, securityIndex, "yyyy");
      String securityRedemptionDateYear = TaxStatementPDFSecurityData.getSecurityRedemptionDate(xmlDocument, depotIndex, securityIndex, "yyyy");
      String securityRedemptionDate = TaxStatementPDFSecurityData.getSecurityRedemptionDate(xmlDocument, depotIndex, securityIndex, "dd.MM.yyyy");

      // When both years exist, the range is appended only if neither year already appears in the
      // name.
      if (securityIssueDate != null && securityIssueDate.length() > 0 && securityRedemptionDateYear != null && securityRedemptionDateYear.length() > 0) {
        if (securityName != null && securityName.length() > 0) {
          if (!securityName.contains(securityIssueDate) && !securityName.contains(securityRedemptionDateYear)) {
            securityName = securityName + ", " + securityIssueDate + "-" + securityRedemptionDate;
          }
        } else {
          securityName = securityIssueDate + "-" + securityRedemptionDate;
        }
      } else if (securityIssueDate != null && securityIssueDate.length() > 0 ) {
        if (securityName != null && securityName.length() > 0) {
          if (!securityName.contains(securityIssueDate)) {
            securityName = securityName + ", " + securityIssueDate;
          }
        } else {
          securityName = securityIssueDate;
        }
      } else if (securityRedemptionDateYear != null && securityRedemptionDateYear.length() > 0) {
        // With only a redemption year the test is on that year, but the text appended is the full
        // redemption date.
        if (securityName != null && securityName.length() > 0) {
          if (!securityName.contains(securityRedemptionDateYear)) {
            securityName = securityName + ", " + securityRedemptionDate;
          }
        } else {
          securityName = securityRedemptionDate;
        }
      }
    }

    return securityName;

  }

  /**
   * Appends a new A4 page rotated by 90 degrees so it displays in landscape. It then draws the
   * common layout, using the normal or extended heading key chosen by the extended system
   * property, followed by this table's column headings and the page bar code. It opens and closes
   * its own streams, so callers open their drawing stream afterwards.
   */
  protected static PDPage addPage(PDDocument pdDocument, PDFont font, PDFont boldFont, Document xmlDocument, Properties properties) throws IOException, ParseException, XPathExpressionException {
    PDPage pdPage = new PDPage();
    pdPage.setMediaBox(PDRectangle.A4);
    pdPage.setRotation(90);
    pdDocument.addPage(pdPage);
    TaxStatementPDFLayout.addLayout(pdDocument, font, boldFont, xmlDocument, properties, pdPage, Boolean.valueOf(System.getProperty("extended", "false").equals("true")) ? HEADER_EXTENDED : HEADER);
    addHeader(pdDocument, font, boldFont, xmlDocument, properties, pdPage);
    TaxStatementPDFLayout.addPageBarCode(pdDocument, font, boldFont, xmlDocument, pdPage, 197);
    return pdPage;
  }

  /**
   * Finishes the current page and continues on a new one. The three transforms add to the one
   * applied when the stream was opened, and four applications of textRotation make a full turn
   * back to the untransformed frame. Since a page's content streams are concatenated, this keeps a
   * later stream on that page from starting rotated. The returned stream is already rotated, and
   * callers must replace their reference with it because the old one is closed.
   */
  protected static PDPageContentStream addPage(PDDocument pdDocument, PDFont font, PDFont boldFont, Document xmlDocument, Properties properties, PDPageContentStream pdPageContentStream, Matrix textRotation) throws IOException, ParseException, XPathExpressionException {
    pdPageContentStream.transform(textRotation);
    pdPageContentStream.transform(textRotation);
    pdPageContentStream.transform(textRotation);
    pdPageContentStream.close();
    PDPage pdPage = addPage(pdDocument, font, boldFont, xmlDocument, properties);
    pdPageContentStream = new PDPageContentStream(pdDocument, pdPage, PDPageContentStream.AppendMode.APPEND, true);
    pdPageContentStream.transform(textRotation);
    return pdPageContentStream;
  }

  /**
   * Draws the grey heading band and the three-line headings of all ten columns through a stream of
   * its own, rotated first and turned back before closing, as in the page-changing addPage.
   */
  protected static void addHeader(PDDocument pdDocument, PDFont font, PDFont boldFont, Document xmlDocument, Properties properties, PDPage pdPage) throws IOException, ParseException, XPathExpressionException {

    PDPageContentStream pdPageContentStream = new PDPageContentStream(pdDocument, pdPage, PDPageContentStream.AppendMode.APPEND, true);
    // A quarter turn combined with a shift by the page width: a landscape point (x, y) lands at
    // page point (width - y, x), mapping this table's coordinates onto the portrait media box.
    Matrix textRotation = new Matrix(0, 1, -1, 0, pdPage.getMediaBox().getWidth(), 0);
    Color grey  = new Color(0xd3, 0xd3, 0xd3);
    // The three heading baselines lie ten points apart below headerY: with no offset at 437, 427
    // and 417. The band runs from 445 down to 413 to enclose the lowest line.
    int cy1 = headerY + 2 - line * 1;
    int cy2 = headerY + 2 - line * 2;
    int cy3 = headerY + 2 - line * 3;
    // When the third withholding claim heading line has text, the second line of both withholding
    // claim headings is set in bold; otherwise it uses the normal font.
    PDFont gf = TaxStatementPDFUtil.getText(properties, WITHHOLDING_TAX_CLAIM_AMOUNT_LINE3).length() > 0 ? boldFont : font;
    pdPageContentStream.transform(textRotation);

    TaxStatementPDFUtil.drawRectangle(pdPageContentStream, grey, xLeft, headerY, xRight, cy3-4, grey);
    TaxStatementPDFUtil.showText(pdPageContentStream, font, 8, Color.BLACK, col1, cy1, TaxStatementPDFUtil.getText(properties, NUMBER_LINE1));
    TaxStatementPDFUtil.showText(pdPageContentStream, font, 8, Color.BLACK, col1, cy2, TaxStatementPDFUtil.getText(properties, NUMBER_LINE2));
    TaxStatementPDFUtil.showText(pdPageContentStream, font, 8, Color.BLACK, col1, cy3, TaxStatementPDFUtil.getText(properties, NUMBER_LINE3));
    TaxStatementPDFUtil.showText(pdPageContentStream, font, 8, Color.BLACK, col2, cy1, TaxStatementPDFUtil.getText(properties, DESCRIPTION_LINE1));
    TaxStatementPDFUtil.showText(pdPageContentStream, font, 8, Color.BLACK, col2, cy2, TaxStatementPDFUtil.getText(properties, DESCRIPTION_LINE2));
    TaxStatementPDFUtil.showText(pdPageContentStream, font, 8, Color.BLACK, col2, cy3, TaxStatementPDFUtil.getText(properties, DESCRIPTION_LINE3));
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, font, 8, Color.BLACK, col3, cy1, TaxStatementPDFUtil.getText(properties, QUANTITY_LINE1));
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, font, 8, Color.BLACK, col3, cy2, TaxStatementPDFUtil.getText(properties, QUANTITY_LINE2));
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, font, 8, Color.BLACK, col3, cy3, TaxStatementPDFUtil.getText(properties, QUANTITY_LINE3));
    TaxStatementPDFUtil.showText(pdPageContentStream, font, 8, Color.BLACK, col4, cy1, TaxStatementPDFUtil.getText(properties, CURRENCY_LINE1));
    TaxStatementPDFUtil.showText(pdPageContentStream, font, 8, Color.BLACK, col4, cy2, TaxStatementPDFUtil.getText(properties, CURRENCY_LINE2));
    TaxStatementPDFUtil.showText(pdPageContentStream, font, 8, Color.BLACK, col4, cy3, TaxStatementPDFUtil.getText(properties, CURRENCY_LINE3));
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, font, 8, Color.BLACK, col5, cy1, TaxStatementPDFUtil.getText(properties, VALUE_LINE1));
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, font, 8, Color.BLACK, col5, cy2, TaxStatementPDFUtil.getText(properties, VALUE_LINE2));
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, font, 8, Color.BLACK, col5, cy3, TaxStatementPDFUtil.getText(properties, VALUE_LINE3));

    // The second gross revenue heading line is used as a format string. It is filled with the year
    // of the period end, or with an empty string when the headerYear system property is anything
    // but "true".
    String l6 = String.format(TaxStatementPDFUtil.getText(properties, GROSS_REVENUE_B_LINE2), Boolean.valueOf(System.getProperty("headerYear", "true").equals("true")) ? TaxStatementPDFSchemaData.getPeriodTo(xmlDocument, "yyyy") : "");
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, boldFont, 8, Color.BLACK, col6, cy1, TaxStatementPDFUtil.getText(properties, GROSS_REVENUE_B_LINE1));
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, font, 8, Color.BLACK, col6, cy2, l6);
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, font, 8, Color.BLACK, col6, cy3, TaxStatementPDFUtil.getText(properties, GROSS_REVENUE_B_LINE3));
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, boldFont, 8, Color.BLACK, col7, cy1, TaxStatementPDFUtil.getText(properties, WITHHOLDING_TAX_CLAIM_AMOUNT_LINE1));
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, gf, 8, Color.BLACK, col7, cy2, TaxStatementPDFUtil.getText(properties, WITHHOLDING_TAX_CLAIM_AMOUNT_LINE2));
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, font, 8, Color.BLACK, col7, cy3, TaxStatementPDFUtil.getText(properties, WITHHOLDING_TAX_CLAIM_AMOUNT_LINE3));
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, boldFont, 8, Color.BLACK, col8, cy1, TaxStatementPDFUtil.getText(properties, WITHHOLDING_TAX_CLAIM_PERCENT_LINE1));
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, gf, 8, Color.BLACK, col8, cy2, TaxStatementPDFUtil.getText(properties, WITHHOLDING_TAX_CLAIM_PERCENT_LINE2));
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, font, 8, Color.BLACK, col8, cy3, TaxStatementPDFUtil.getText(properties, WITHHOLDING_TAX_CLAIM_PERCENT_LINE3));
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, boldFont, 8, Color.BLACK, col9, cy1, TaxStatementPDFUtil.getText(properties, RELEASE_TAX_AMOUNT_LINE1));
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, font, 8, Color.BLACK, col9, cy2, TaxStatementPDFUtil.getText(properties, RELEASE_TAX_AMOUNT_LINE2));
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, font, 8, Color.BLACK, col9, cy3, TaxStatementPDFUtil.getText(properties, RELEASE_TAX_AMOUNT_LINE3));
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, boldFont, 8, Color.BLACK, col10, cy1, TaxStatementPDFUtil.getText(properties, RELEASE_TAX_PERCENT_LINE1));
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, font, 8, Color.BLACK, col10, cy2, TaxStatementPDFUtil.getText(properties, RELEASE_TAX_PERCENT_LINE2));
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, font, 8, Color.BLACK, col10, cy3, TaxStatementPDFUtil.getText(properties, RELEASE_TAX_PERCENT_LINE3));

    // Three more applications of the rotation complete four quarter turns, leaving the frame
    // unrotated before the stream is closed.
    pdPageContentStream.transform(textRotation);
    pdPageContentStream.transform(textRotation);
    pdPageContentStream.transform(textRotation);
    pdPageContentStream.close();
    return;

  }

  /**
   * Draws the depot heading row and returns the next free row together with the stream in use,
   * since the call may have switched to a new page and stream. Every row writer here returns the
   * same pair, and addTaxReclaim must carry both into its next call.
   */
  protected static Entry<Integer, PDPageContentStream> addDepot(PDDocument pdDocument, PDFont font, PDFont boldFont, Document xmlDocument, Properties properties, PDPageContentStream pdPageContentStream, Matrix textRotation, Integer rowIndex, Integer depotIndex) throws IOException, ParseException, XPathExpressionException {

    String depot = TaxStatementPDFSecurityData.getDepotDepotNumber(xmlDocument, depotIndex);

    // Unless the row is the first on the page, one blank row is left before the heading; because
    // of the short circuit, the pre-increment only runs when rowIndex is above zero. Example with
    // rows 33: at row 30 the heading goes to row 31. At row 31 the increment gives 32, which is
    // past 31, so a new page starts and the heading is drawn at row 0.
    if (rowIndex > 0 && ++rowIndex > rows-2) {
      pdPageContentStream = addPage(pdDocument, font, boldFont, xmlDocument, properties, pdPageContentStream, textRotation);
      rowIndex = 0;
    }

    TaxStatementPDFUtil.showText(pdPageContentStream, boldFont, 8, Color.BLACK, col2, rowY - line * rowIndex, TaxStatementPDFUtil.getText(properties, DEPOT) + " " + depot);

    rowIndex++;

    return new java.util.AbstractMap.SimpleEntry<Integer, PDPageContentStream>(rowIndex, pdPageContentStream);

  }

  /**
   * Draws the localized country name as a heading row on a light grey band, breaking pages by the
   * same rule as addDepot.
   */
  protected static Entry<Integer, PDPageContentStream> addCountry(PDDocument pdDocument, PDFont font, PDFont boldFont, Document xmlDocument, Properties properties, PDPageContentStream pdPageContentStream, Matrix textRotation, Integer rowIndex, String country) throws IOException, ParseException, XPathExpressionException {

    Color grey =  new Color(0xf2, 0xf2, 0xf2);

    if (rowIndex > 0 && ++rowIndex > rows-2) {
      pdPageContentStream = addPage(pdDocument, font, boldFont, xmlDocument, properties, pdPageContentStream, textRotation);
      rowIndex = 0;
    }

    // The band spans from eight points above to four points below the row baseline, covering the
    // eight-point text on that row.
    TaxStatementPDFUtil.drawRectangle(pdPageContentStream, grey, xLeft, rowY + 8 - line * rowIndex, xRight, rowY - 4 - line * rowIndex, grey);
    TaxStatementPDFUtil.showText(pdPageContentStream, boldFont, 8, Color.BLACK, col2, rowY - line * rowIndex, TaxStatementPDFUtil.getText(properties, COUNTRY_ + country));

    rowIndex++;

    return new java.util.AbstractMap.SimpleEntry<Integer, PDPageContentStream>(rowIndex, pdPageContentStream);

  }

  /**
   * Writes the heading lines of one security: the valor number in the first column and the display
   * name from securityName wrapped over at most two rows, plus an ISIN row when the vnisin switch
   * asks for it. It leaves rowIndex on the row after the last line it drew.
   */
  protected static Entry<Integer, PDPageContentStream> addSecurity(PDDocument pdDocument, PDFont font, PDFont boldFont, Document xmlDocument, Properties  properties, PDPageContentStream pdPageContentStream, Matrix textRotation, Integer rowIndex, Integer depotIndex, Integer securityIndex) throws IOException, ParseException, XPathExpressionException {

    // No grouping and no decimals, so a valor number of 1234567.0 prints as "1234567".
    DecimalFormat numberDf = new DecimalFormat("########0");

    Double securityValorNumber = TaxStatementPDFSecurityData.getSecurityValorNumber(xmlDocument, depotIndex, securityIndex);
    String securityISIN = TaxStatementPDFSecurityData.getSecurityISIN(xmlDocument, depotIndex, securityIndex);

    String securityName = securityName(xmlDocument, depotIndex, securityIndex);

    // A blank row precedes the security unless it is at the top of a page. The break limit is
    // rows, two rows further than for depot and country headings.
    if (rowIndex > 0 && ++rowIndex > rows) {
      pdPageContentStream = addPage(pdDocument, font, boldFont, xmlDocument, properties, pdPageContentStream, textRotation);
      rowIndex = 0;
    }

    // With vnisin set to "true", the ISIN is put in front of the name, which also changes where
    // the name wraps.
    if (securityISIN != null && securityISIN.length() > 0 && System.getProperty("vnisin", "false").equals("true")) {
      securityName = securityISIN + " - " + securityName;
    }
    String securityName1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(securityName, nameWidth, 1));
    String securityName2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(securityName, nameWidth, 2));

    if (securityValorNumber != null)
      TaxStatementPDFUtil.showText(pdPageContentStream, boldFont, 8, Color.BLACK, col1, rowY-line*rowIndex, numberDf.format(securityValorNumber));

    if (securityName1 != null && securityName1.length() > 0)
      TaxStatementPDFUtil.showText(pdPageContentStream, boldFont, 8, Color.BLACK, col2, rowY - line * rowIndex, securityName1);

    if (securityName2 != null && securityName2.length() > 0) {
      // Continuation lines may go down to maxRows before they move to a new page.
      if (++rowIndex > maxRows) {
        pdPageContentStream = addPage(pdDocument, font, boldFont, xmlDocument, properties, pdPageContentStream, textRotation);
        rowIndex = 0;
      }
      TaxStatementPDFUtil.showText(pdPageContentStream, boldFont, 8, Color.BLACK, col2, rowY - line * rowIndex, securityName2);
    }

    // A separate ISIN row is drawn when the security has an ISIN and either it has no valor number
    // and vnisin is not "true", or vnisin is "strong". The value "strong" does not prefix the
    // name, so the ISIN then appears only on this row.
    if (securityISIN != null && securityISIN.length() > 0 && (securityValorNumber == null && !System.getProperty("vnisin", "false").equals("true") || System.getProperty("vnisin", "false").equals("strong"))) {
      if (++rowIndex > maxRows) {
        pdPageContentStream = addPage(pdDocument, font, boldFont, xmlDocument, properties, pdPageContentStream, textRotation);
        rowIndex = 0;
      }
      TaxStatementPDFUtil.showText(pdPageContentStream, font, 8, Color.BLACK, col2, rowY-line*rowIndex, securityISIN);
    }

    rowIndex++;

    return new java.util.AbstractMap.SimpleEntry<Integer, PDPageContentStream>(rowIndex, pdPageContentStream);

  }
  /**
   * Writes one payment row: date, quantity, currency, amount per unit, gross amount with sign,
   * withholding claim amount and percent, and release tax amount and percent. The payment name is
   * wrapped over up to five rows in the description column. Null fields leave their cell empty,
   * except the quantity, which shows 0.00.
   */
  protected static Entry<Integer, PDPageContentStream> addPayment(PDDocument pdDocument, PDFont font, PDFont boldFont, Document xmlDocument, Properties properties, PDPageContentStream pdPageContentStream, Matrix textRotation, Integer rowIndex, Integer depotIndex, Integer securityIndex, Integer paymentIndex) throws IOException, ParseException, XPathExpressionException {

    // Decimal places of the amount per unit and of the column it is aligned to, both read from
    // system properties with a default of 3.
    int unitPriceDecimals = Integer.parseInt(System.getProperty("unitPriceDecimal", "3"));
    int taxPriceDecimals = Integer.parseInt(System.getProperty("taxPriceDecimal", "3"));
    DecimalFormat numberDf = new DecimalFormat("########0");
    DecimalFormat amountDf = new DecimalFormat("#,###,###,##0.00");
    // The pattern gets as many zero decimals as unitPriceDecimals; for 3 it reads
    // "#,###,###,##0.000".
    DecimalFormat unitPriceDf = new DecimalFormat("#,###,###,##0." + String.format("%0" + unitPriceDecimals + "d", 0));
    SimpleDateFormat dateLongDf = new SimpleDateFormat("dd.MM.yyyy");
    SimpleDateFormat dateDf = new SimpleDateFormat("dd.MM.");

    Date paymentPaymentDate = TaxStatementPDFSecurityData.getPaymentPaymentDate(xmlDocument, depotIndex, securityIndex, paymentIndex);
    String paymentQuotationType = TaxStatementPDFSecurityData.getPaymentQuotationType(xmlDocument, depotIndex, securityIndex, paymentIndex);
    Double paymentQuantity = TaxStatementPDFSecurityData.getPaymentQuantity(xmlDocument, depotIndex, securityIndex, paymentIndex);
    String paymentAmountCurrency = TaxStatementPDFSecurityData.getPaymentAmountCurrency(xmlDocument, depotIndex, securityIndex, paymentIndex);
    Double paymentAmountPerUnit = TaxStatementPDFSecurityData.getPaymentAmountPerUnit(xmlDocument, depotIndex, securityIndex, paymentIndex);
    Double paymentAmount = TaxStatementPDFSecurityData.getPaymentAmount(xmlDocument, depotIndex, securityIndex, paymentIndex);
    Double paymentLumpSumTaxCreditForeign = TaxStatementPDFSecurityData.getPaymentLumpSumTaxCreditForeign(xmlDocument, depotIndex, securityIndex, paymentIndex);
    Double paymentLumpSumTaxCreditPercent = TaxStatementPDFSecurityData.getPaymentLumpSumTaxCreditPercent(xmlDocument, depotIndex, securityIndex, paymentIndex);
    Double paymentReleaseTaxForeign = TaxStatementPDFSecurityData.getPaymentReleaseTaxForeign(xmlDocument, depotIndex, securityIndex, paymentIndex);
    Double paymentReleaseTaxPercent = TaxStatementPDFSecurityData.getPaymentReleaseTaxPercent(xmlDocument, depotIndex, securityIndex, paymentIndex);
    String paymentSign = TaxStatementPDFSecurityData.getPaymentSign(xmlDocument, depotIndex, securityIndex, paymentIndex);
    String paymentName = TaxStatementPDFSecurityData.getPaymentName(xmlDocument, depotIndex, securityIndex, paymentIndex);
    // The payment name is cut into pieces for width 45 by TaxStatementPDFUtil.split; only pieces
    // that are non-empty after trim take a row.
    String paymentName1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(paymentName, 45, 1));
    String paymentName2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(paymentName, 45, 2));
    String paymentName3 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(paymentName, 45, 3));
    String paymentName4 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(paymentName, 45, 4));
    String paymentName5 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(paymentName, 45, 5));

    // Unlike the heading writers, a payment adds no blank row before itself and breaks only once
    // the row is past maxRows.
    if (rowIndex > maxRows) {
      pdPageContentStream = addPage(pdDocument, font, boldFont, xmlDocument, properties, pdPageContentStream, textRotation);
      rowIndex = 0;
    }

    TaxStatementPDFUtil.showText(pdPageContentStream, font, 8, Color.BLACK, col1, rowY - line * rowIndex, dateLongDf.format(paymentPaymentDate));
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, font, 8, Color.BLACK, col3, rowY - line * rowIndex, amountDf.format(TaxStatementPDFUtil.nvl(paymentQuantity, 0.0)));
    if (paymentAmountCurrency != null && paymentAmountCurrency.length() > 0) {
      TaxStatementPDFUtil.showText(pdPageContentStream, font, 8, Color.BLACK, col4, rowY - line * rowIndex, paymentAmountCurrency);
    }
    if (paymentAmountPerUnit != null) {
      // When the unit price has fewer decimals than taxPriceDecimals, its right edge moves left by
      // the width of the missing zeros, keeping its decimal point in line with a column set for
      // taxPriceDecimals places. Example: with 2 and 3 decimals, it shifts by the width of one "0"
      // at size 8.
      float wShift = unitPriceDecimals < taxPriceDecimals ? TaxStatementPDFUtil.width(font, 8, String.format("%0" + (taxPriceDecimals - unitPriceDecimals) + "d", 0)) : 0;
      TaxStatementPDFUtil.showTextRight(pdPageContentStream, font, 8, Color.BLACK, col5-wShift, rowY - line * rowIndex, unitPriceDf.format(paymentAmountPerUnit));
      // For percent quotations, a "%" is drawn just right of the shifted number.
      if (paymentQuotationType != null && paymentQuotationType.equals("PERCENT")) {
        TaxStatementPDFUtil.showText(pdPageContentStream, font, 8, Color.BLACK, col5+1-wShift, rowY - line * rowIndex, "%");
      }
    }
    if (paymentAmount != null) {
      TaxStatementPDFUtil.showTextRight(pdPageContentStream, font, 8, Color.BLACK, col6, rowY - line * rowIndex, amountDf.format(paymentAmount));
      // The sign text sits two points right of the gross amount's right edge.
      if (paymentSign != null && paymentSign.length() > 0) {
        TaxStatementPDFUtil.showText(pdPageContentStream, font, 8, Color.BLACK, col6+2, rowY - line * rowIndex, paymentSign);
      }
    }
    if (paymentLumpSumTaxCreditForeign != null) {
      TaxStatementPDFUtil.showTextRight(pdPageContentStream, font, 8, Color.BLACK, col7, rowY - line * rowIndex, amountDf.format(paymentLumpSumTaxCreditForeign));
    }
    if (paymentLumpSumTaxCreditPercent != null) {
      TaxStatementPDFUtil.showTextRight(pdPageContentStream, font, 8, Color.BLACK, col8, rowY - line * rowIndex, amountDf.format(paymentLumpSumTaxCreditPercent));
    }
    if (paymentReleaseTaxForeign != null) {
      TaxStatementPDFUtil.showTextRight(pdPageContentStream, font, 8, Color.BLACK, col9, rowY - line * rowIndex, amountDf.format(paymentReleaseTaxForeign));
    }
    if (paymentReleaseTaxPercent != null) {
      TaxStatementPDFUtil.showTextRight(pdPageContentStream, font, 8, Color.BLACK, col10, rowY - line * rowIndex, amountDf.format(paymentReleaseTaxPercent));
    }

    // The first name piece shares the row with the figures. Each further piece moves down one row,
    // and any of them can be the one that breaks to a new page.
    if (paymentName1 != null && paymentName1.length() > 0)
      TaxStatementPDFUtil.showText(pdPageContentStream, font, 8, Color.BLACK, col2, rowY - line * rowIndex, paymentName1);

    if (paymentName2 != null && paymentName2.length() > 0) {
      if (++rowIndex > maxRows) {
        pdPageContentStream = addPage(pdDocument, font, boldFont, xmlDocument, properties, pdPageContentStream, textRotation);
        rowIndex = 0;
      }
      TaxStatementPDFUtil.showText(pdPageContentStream, boldFont, 8, Color.BLACK, col2, rowY - line * rowIndex, paymentName2);
    }

    if (paymentName3 != null && paymentName3.length() > 0) {
      if (++rowIndex > maxRows) {
        pdPageContentStream = addPage(pdDocument, font, boldFont, xmlDocument, properties, pdPageContentStream, textRotation);
        rowIndex = 0;
      }
      TaxStatementPDFUtil.showText(pdPageContentStream, boldFont, 8, Color.BLACK, col2, rowY - line * rowIndex, paymentName3);
    }

    if (paymentName4 != null && paymentName4.length() > 0) {
      if (++rowIndex > maxRows) {
        pdPageContentStream = addPage(pdDocument, font, boldFont, xmlDocument, properties, pdPageContentStream, textRotation);
        rowIndex = 0;
      }
      TaxStatementPDFUtil.showText(pdPageContentStream, boldFont, 8, Color.BLACK, col2, rowY - line * rowIndex, paymentName4);
    }

    if (paymentName5 != null && paymentName5.length() > 0) {
      if (++rowIndex > maxRows) {
        pdPageContentStream = addPage(pdDocument, font, boldFont, xmlDocument, properties, pdPageContentStream, textRotation);
        rowIndex = 0;
      }
      TaxStatementPDFUtil.showText(pdPageContentStream, boldFont, 8, Color.BLACK, col2, rowY - line * rowIndex, paymentName5);
    }

    // After the last line, rowIndex points at the next free row.
    rowIndex++;

    return new java.util.AbstractMap.SimpleEntry<Integer, PDPageContentStream>(rowIndex, pdPageContentStream);

  }

  /**
   * Writes the summary row of one security on a light grey band: period end date, stock label,
   * currency, and the summed gross revenue, withholding claim and release tax. A sum that is null
   * or not above zero leaves its cell empty.
   */
  protected static Entry<Integer, PDPageContentStream> addTaxValue(PDDocument pdDocument, PDFont font, PDFont boldFont, Document xmlDocument, Properties properties, PDPageContentStream pdPageContentStream, Matrix textRotation, Integer rowIndex, String paymentCurrency, Double grossRevenue, Double withHoldingTaxClaim, Double releaseTax) throws IOException, ParseException, XPathExpressionException {

    Color grey = new Color(0xf2, 0xf2, 0xf2);
    DecimalFormat amountDf = new DecimalFormat("#,###,###,##0.00");

    // No blank row precedes the summary; it follows the last payment row directly.
    if (rowIndex > maxRows) {
      pdPageContentStream = addPage(pdDocument, font, boldFont, xmlDocument, properties, pdPageContentStream, textRotation);
      rowIndex = 0;
    }

    TaxStatementPDFUtil.drawRectangle(pdPageContentStream, grey, xLeft, rowY + 8 - line * rowIndex, xRight, rowY - 4 - line * rowIndex, grey);
    TaxStatementPDFUtil.showText(pdPageContentStream, boldFont, 8, Color.BLACK, col1, rowY - line * rowIndex, TaxStatementPDFSchemaData.getPeriodTo(xmlDocument, "dd.MM.yyyy"));
    TaxStatementPDFUtil.showText(pdPageContentStream, boldFont, 8, Color.BLACK, col2, rowY - line * rowIndex, TaxStatementPDFUtil.getText(properties, STOCK));

    if (paymentCurrency != null && paymentCurrency.length() > 0) {
      TaxStatementPDFUtil.showText(pdPageContentStream, font, 8, Color.BLACK, col4, rowY - line * rowIndex, paymentCurrency);
    }

    if (grossRevenue != null && grossRevenue > 0) {
      TaxStatementPDFUtil.showTextRight(pdPageContentStream, boldFont, 8, Color.BLACK, col6, rowY - line * rowIndex, amountDf.format(grossRevenue));
    }

    if (withHoldingTaxClaim != null && withHoldingTaxClaim > 0) {
      TaxStatementPDFUtil.showTextRight(pdPageContentStream, boldFont, 8, Color.BLACK, col7, rowY - line * rowIndex, amountDf.format(withHoldingTaxClaim));
    }

    if (releaseTax != null && releaseTax > 0) {
      TaxStatementPDFUtil.showTextRight(pdPageContentStream, boldFont, 8, Color.BLACK, col9, rowY - line * rowIndex, amountDf.format(releaseTax));
    }

    rowIndex++;

    return new java.util.AbstractMap.SimpleEntry<Integer, PDPageContentStream>(rowIndex, pdPageContentStream);

  }

  /**
   * Writes the total row of one country on a darker grey band with the summed gross revenue,
   * withholding claim and release tax. The three amounts are formatted without a check, so zero
   * totals show as 0.00; addTaxReclaim passes sums that start at 0.0.
   */
  protected static Entry<Integer, PDPageContentStream> addTotalCountry(PDDocument pdDocument, PDFont font, PDFont boldFont, Document xmlDocument, Properties properties, PDPageContentStream pdPageContentStream, Matrix textRotation, Integer rowIndex, String country, Double grossRevenue, Double withHoldingTaxClaim, Double releaseTax) throws IOException, ParseException, XPathExpressionException {

    Color grey = new Color(0xd3, 0xd3, 0xd3);
    DecimalFormat amountDf = new DecimalFormat("#,###,###,##0.00");

    // Leaves a blank row before the total unless it is at the top of a page, and breaks at maxRows
    // like continuation lines.
    if (rowIndex > 0 && ++rowIndex > maxRows) {
      pdPageContentStream = addPage(pdDocument, font, boldFont, xmlDocument, properties, pdPageContentStream, textRotation);
      rowIndex = 0;
    }

    TaxStatementPDFUtil.drawRectangle(pdPageContentStream, grey, xLeft, rowY + 8 - line * rowIndex, xRight, rowY - 4 - line * rowIndex, grey);
    TaxStatementPDFUtil.showText(pdPageContentStream, boldFont, 8, Color.BLACK, col2, rowY - line * rowIndex, TaxStatementPDFUtil.getText(properties, TOTAL) + " " + TaxStatementPDFUtil.getText(properties, COUNTRY_ + country));
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, boldFont, 8, Color.BLACK, col6, rowY - line * rowIndex, amountDf.format(grossRevenue));
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, boldFont, 8, Color.BLACK, col7, rowY - line * rowIndex, amountDf.format(withHoldingTaxClaim));
    TaxStatementPDFUtil.showTextRight(pdPageContentStream, boldFont, 8, Color.BLACK, col9, rowY - line * rowIndex, amountDf.format(releaseTax));

    rowIndex++;

    return new java.util.AbstractMap.SimpleEntry<Integer, PDPageContentStream>(rowIndex, pdPageContentStream);

  }

  /**
   * Adds the tax reclaim section, or returns without adding a page unless three conditions hold:
   * the formula reports lump-sum tax credit for the document, the document has securities, and the
   * taxReclaim system property is "true". Depots, securities and payments are visited by their
   * 1-based indexes, and each level is skipped when the formula says it does not qualify. Rows
   * follow in this order: the depot heading, then per country its heading, its securities with
   * payments and summaries, and its total.
   */
  public static void addTaxReclaim(PDDocument pdDocument, PDFont font, PDFont boldFont, Document xmlDocument, Properties properties, TaxStatementPDFFormula formula) throws IOException, ParseException, XPathExpressionException {

    // Payments are dated by ex-date only if it falls on or after the first of January of the year
    // in which the period ends; earlier or missing ex-dates fall back to the payment date.
    String periodYear = TaxStatementPDFSchemaData.getPeriodTo(xmlDocument, "yyyy");
    SimpleDateFormat exDateDf = new SimpleDateFormat("yyyyMMdd");
    Date cutoffDate = exDateDf.parse(periodYear + "0101");

    // The cutoff date is parsed before this check, so a period year text that SimpleDateFormat
    // cannot parse raises ParseException even when the section would be skipped.
    if (!formula.isLumpSumTaxCredit(xmlDocument) || TaxStatementPDFSecurityData.getSecurityCount(xmlDocument) <= 0 || !System.getProperty("taxReclaim", "false").equals("true")) {
      return;
    }

    // The first page is created with its headings; the drawing stream is opened on it afterwards
    // and rotated once into the landscape frame used by all row writers.
    PDPage pdPage = addPage(pdDocument, font, boldFont, xmlDocument, properties);
    PDPageContentStream pdPageContentStream = new PDPageContentStream(pdDocument, pdPage, PDPageContentStream.AppendMode.APPEND, true);
    Matrix textRotation = new Matrix(0, 1, -1, 0, pdPage.getMediaBox().getWidth(), 0);

    // rowIndex and pdPageContentStream are threaded through every row writer and replaced by what
    // each returns, since any of them can start a new page.
    int rowIndex = 0;

    pdPageContentStream.transform(textRotation);

    int depotCount = TaxStatementPDFSecurityData.getDepotCount(xmlDocument);
    for (int depotIndex = 1; depotIndex <= depotCount; depotIndex++) {

      // Country sums are declared inside the depot loop, so a country that appears in two depots
      // gets a separate total in each.
      Double countryGrossSum = 0.0;
      Double countryWithHoldingTaxClaimSum = 0.0;
      Double countryReleaseTaxSum = 0.0;

      if (!formula.isLumpSumTaxCredit(xmlDocument, depotIndex)) {
        continue;
      }

      // Add depot
      Entry<Integer, PDPageContentStream> addDepotEntry = addDepot(pdDocument, font, boldFont, xmlDocument, properties, pdPageContentStream, textRotation, rowIndex, depotIndex);
      // Both parts of the returned entry are taken, because the depot heading may have opened a
      // new page and stream.
      rowIndex = addDepotEntry.getKey();
      pdPageContentStream = addDepotEntry.getValue();

      // Sort securities by country, name, valor number
      List<String> sortKeys = new ArrayList<String>();
      int securityCount = TaxStatementPDFSecurityData.getSecurityCount(xmlDocument, depotIndex);
      for (int securityIndex = 1; securityIndex <= securityCount; securityIndex++) {
        if (!formula.isLumpSumTaxCredit(xmlDocument, depotIndex, securityIndex)) {
          continue;
        }
        // Securities that do not qualify are left out before sorting, so they produce no headings.
        String securityId = hash(xmlDocument, depotIndex, securityIndex, properties);
        if (sortKeys != null && !sortKeys.contains(securityId)) {
          sortKeys.add(securityId);
        }
      }
      // Sorting the keys orders the securities by country text first, then by the remaining parts
      // as laid out in hash.
      Collections.sort(sortKeys);

      String priorCountry = null;
      String securityCountry = null;
      // Holds the last non-empty payment currency of the current security; reset per security.
      String paymentCurrency = null;

      for (String sortKey : sortKeys) {

        // The security index is read back from the four digits that hash appends last.
        int securityIndex = Integer.parseInt(sortKey.substring(sortKey.length() - 4));

        if (!formula.isLumpSumTaxCredit(xmlDocument, depotIndex, securityIndex)) {
          continue;
        }

        securityCountry = TaxStatementPDFSecurityData.getSecurityCountry(xmlDocument, depotIndex, securityIndex);

        // When the country changes, the previous country's total is written and the country sums
        // restart from zero before the next heading.
        if (priorCountry != null && securityCountry != null && !securityCountry.equals(priorCountry)) {
          Entry<Integer, PDPageContentStream> addTotalEntry = addTotalCountry(pdDocument, font, boldFont, xmlDocument, properties, pdPageContentStream, textRotation, rowIndex, priorCountry, countryGrossSum, countryWithHoldingTaxClaimSum, countryReleaseTaxSum);
          rowIndex = addTotalEntry.getKey();
          pdPageContentStream = addTotalEntry.getValue();
          countryGrossSum = 0.0;
          countryWithHoldingTaxClaimSum = 0.0;
          countryReleaseTaxSum = 0.0;
        }
        // A heading is written for the first security of the depot and whenever the country
        // changes. Once a country has been seen, a security without a country keeps the current
        // heading and adds to its sums.
        if (priorCountry == null || securityCountry != null && !securityCountry.equals(priorCountry)) {
          Entry<Integer, PDPageContentStream> addCountryEntry = addCountry(pdDocument, font, boldFont, xmlDocument, properties, pdPageContentStream, textRotation, rowIndex, securityCountry);
          rowIndex = addCountryEntry.getKey();
          pdPageContentStream = addCountryEntry.getValue();
          priorCountry = securityCountry;
        }

        // Add entries from securities list that include description and ISIN
        int paymentCount = TaxStatementPDFSecurityData.getPaymentCount(xmlDocument, depotIndex, securityIndex);
        // The security heading comes before its payments, which continue from the row it returns.
        Entry<Integer, PDPageContentStream> addSecurityEntry = addSecurity(pdDocument, font, boldFont, xmlDocument, properties, pdPageContentStream, textRotation, rowIndex, depotIndex, securityIndex);
        rowIndex = addSecurityEntry.getKey();
        pdPageContentStream = addSecurityEntry.getValue();

        // The security sums start as null rather than zero, so a security without any amount
        // leaves its summary cells empty. paymentCurrency is reset so the previous security's
        // currency is not reused.
        Double securityGrossSum = null;
        Double securityWithHoldingTaxClaimSum = null;
        Double securityReleaseTaxSum = null;
        paymentCurrency = null;

        // Collects the distinct dates under which payments are listed: the ex-date when it is on
        // or after the cutoff, otherwise the payment date. A payment with an early or missing
        // ex-date and no payment date gets no date and is never printed.
        List<Date> paymentDates = new ArrayList<Date>();
        for (int paymentIndex = 1; paymentIndex <= paymentCount; paymentIndex++) {
          Date exDate = TaxStatementPDFSecurityData.getPaymentExDate(xmlDocument, depotIndex, securityIndex, paymentIndex);
          Date paymentDate = TaxStatementPDFSecurityData.getPaymentPaymentDate(xmlDocument, depotIndex, securityIndex, paymentIndex);
          if (exDate != null && !paymentDates.contains(exDate) && !exDate.before(cutoffDate)) {
            paymentDates.add(exDate);
          } else if(paymentDate != null && !paymentDates.contains(paymentDate) && (exDate == null || exDate.before(cutoffDate))) {
            paymentDates.add(paymentDate);
          }
        }

        // Dates are sorted ascending, so payment rows appear in date order.
        Collections.sort(paymentDates);

        // For each date, the payment list is scanned again, and every payment whose own date,
        // chosen by the same rule, equals it is printed. Payments sharing a date are thus grouped,
        // and each payment is printed at most once.
        for (Date paymentDate : paymentDates) {

          for (int paymentIndex = 1; paymentIndex <= paymentCount; paymentIndex++) {

            Date exDate = TaxStatementPDFSecurityData.getPaymentExDate(xmlDocument, depotIndex, securityIndex, paymentIndex);
            Date paymentDate2 = TaxStatementPDFSecurityData.getPaymentPaymentDate(xmlDocument, depotIndex, securityIndex, paymentIndex);
            Boolean lumpSumTaxCredit = TaxStatementPDFSecurityData.getPaymentLumpSumTaxCredit(xmlDocument, depotIndex, securityIndex, paymentIndex);

            // Besides the date match, only payments flagged for lump-sum tax credit are printed
            // and summed.
            if (((exDate != null && paymentDate.equals(exDate) && !exDate.before(cutoffDate)) || (paymentDate2 != null && paymentDate.equals(paymentDate2) && (exDate == null || exDate.before(cutoffDate)))) && lumpSumTaxCredit) {

              String paymentAmountCurrency = TaxStatementPDFSecurityData.getPaymentAmountCurrency(xmlDocument, depotIndex, securityIndex, paymentIndex);
              Double paymentAmount = TaxStatementPDFSecurityData.getPaymentAmount(xmlDocument, depotIndex, securityIndex, paymentIndex);
              Double paymentLumpSumTaxCreditForeign = TaxStatementPDFSecurityData.getPaymentLumpSumTaxCreditForeign(xmlDocument, depotIndex, securityIndex, paymentIndex);
              Double paymentReleaseTaxForeign = TaxStatementPDFSecurityData.getPaymentReleaseTaxForeign(xmlDocument, depotIndex, securityIndex, paymentIndex);

              // Add entries from payments list that include gross revenue, tax reclaims and release tax amounts
              Entry<Integer, PDPageContentStream> addPaymentEntry = addPayment(pdDocument, font, boldFont, xmlDocument, properties, pdPageContentStream, textRotation, rowIndex, depotIndex, securityIndex, paymentIndex);
              rowIndex = addPaymentEntry.getKey();
              pdPageContentStream = addPaymentEntry.getValue();

              // Tax value amounts summary
              if (paymentAmountCurrency != null && paymentAmountCurrency.length() > 0) {
                // The last non-empty currency among the printed payments is shown on the summary
                // row.
                paymentCurrency = paymentAmountCurrency;
              }
              // Each sum is created from its first non-null amount and then added to; it stays
              // null when no payment had that amount.
              if (paymentAmount != null) {
                if (securityGrossSum != null) {
                  securityGrossSum += paymentAmount;
                } else {
                  securityGrossSum = paymentAmount;
                }
              }
              if (paymentLumpSumTaxCreditForeign != null) {
                if (securityWithHoldingTaxClaimSum != null) {
                  securityWithHoldingTaxClaimSum += paymentLumpSumTaxCreditForeign;
                } else {
                  securityWithHoldingTaxClaimSum = paymentLumpSumTaxCreditForeign;
                }
              }
              if (paymentReleaseTaxForeign != null) {
                if (securityReleaseTaxSum != null) {
                  securityReleaseTaxSum += paymentReleaseTaxForeign;
                } else {
                  securityReleaseTaxSum = paymentReleaseTaxForeign;
                }
              }

            }

          }

        }

        // The summary row follows the security's payments even when none were printed.
        Entry<Integer, PDPageContentStream> addTaxValueEntry = addTaxValue(pdDocument, font, boldFont, xmlDocument, properties, pdPageContentStream, textRotation, rowIndex, paymentCurrency, securityGrossSum, securityWithHoldingTaxClaimSum, securityReleaseTaxSum);
        rowIndex = addTaxValueEntry.getKey();
        pdPageContentStream = addTaxValueEntry.getValue();

        // Country amounts summary
        if (securityGrossSum != null && securityGrossSum > 0) {
          // Only positive security sums add to the country totals.
          countryGrossSum   += securityGrossSum;
        }
        if (securityWithHoldingTaxClaimSum != null && securityWithHoldingTaxClaimSum > 0) {
          countryWithHoldingTaxClaimSum += securityWithHoldingTaxClaimSum;
        }
        if (securityReleaseTaxSum != null && securityReleaseTaxSum > 0) {
          countryReleaseTaxSum  += securityReleaseTaxSum;
        }

      }

      // The test uses the country of the last listed security, so no final total is written when
      // the depot listed no securities or its last one had no country.
      if (securityCountry != null) {
        Entry<Integer, PDPageContentStream> addTotalEntry = addTotalCountry(pdDocument, font, boldFont, xmlDocument, properties, pdPageContentStream, textRotation, rowIndex, securityCountry, countryGrossSum, countryWithHoldingTaxClaimSum, countryReleaseTaxSum);
        rowIndex = addTotalEntry.getKey();
        pdPageContentStream = addTotalEntry.getValue();
      }

    }

    // Three further transforms complete a full turn back to the untransformed frame before the
    // last stream is closed, as in the page-changing addPage.
    pdPageContentStream.transform(textRotation);
    pdPageContentStream.transform(textRotation);
    pdPageContentStream.transform(textRotation);
    pdPageContentStream.close();

    return;

  }

}
