/*
 * Renders the liability-account section of a tax statement as rotated A4 pages with PDFBox,
 * reading account, payment and total values from an XML document through
 * TaxStatementPDFLiabilityAccountData. addLiabilityAccount is the entry point. It opens the first
 * page and orders the accounts, then for each account calls addAccount, addPayment once per
 * payment and addTaxValue, and ends with addTotal for the grand total. Each row writer takes and
 * returns the current row index and content stream as a Map.Entry, because any of them may close
 * the stream and start a new page through addPage. A row index r is drawn at the y coordinate
 * yFirstRow minus r times lineHeight.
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
 * Holds only static members; the string constants are property keys resolved through
 * TaxStatementPDFUtil.getText into header captions and row labels.
 */
public class TaxStatementPDFLiabilityAccount {
   /**
    * Keys for the two page-header variants; addPage picks HEADER_EXTENDED only when the system
    * property extended is exactly "true".
    */
   private static final String HEADER = "HEADER_LIABILITY_ACCOUNT";
   private static final String HEADER_EXTENDED = "HEADER_LIABILITY_ACCOUNT_EXTENDED";
   private static final String TOTAL_ACCOUNT = "TOTAL_LIABILITY_ACCOUNT";
   /**
    * The texts behind these keys are used as String.format patterns, each receiving one date
    * formatted as dd.MM.yyyy.
    */
   private static final String OPENING_DATE = "LIABILITY_ACCOUNT_OPENING_DATE";
   private static final String CLOSING_DATE = "LIABILITY_ACCOUNT_CLOSING_DATE";
   private static final String STOCK = "LIABILITY_ACCOUNT_STOCK";
   /**
    * Three-line column captions drawn by addHeader; the _LINE1 to _LINE3 suffix selects the
    * caption row within the grey band.
    */
   private static final String CURRENCY_LINE1 = "LIABILITY_ACCOUNT_CURRENCY_LINE1";
   private static final String CURRENCY_LINE2 = "LIABILITY_ACCOUNT_CURRENCY_LINE2";
   private static final String CURRENCY_LINE3 = "LIABILITY_ACCOUNT_CURRENCY_LINE3";
   private static final String DESCRIPTION_LINE1 = "LIABILITY_ACCOUNT_DESCRIPTION_LINE1";
   private static final String DESCRIPTION_LINE2 = "LIABILITY_ACCOUNT_DESCRIPTION_LINE2";
   private static final String DESCRIPTION_LINE3 = "LIABILITY_ACCOUNT_DESCRIPTION_LINE3";
   private static final String EXCHANGE_RATE_LINE1 = "LIABILITY_ACCOUNT_EXCHANGE_RATE_LINE1";
   private static final String EXCHANGE_RATE_LINE2 = "LIABILITY_ACCOUNT_EXCHANGE_RATE_LINE2";
   private static final String EXCHANGE_RATE_LINE3 = "LIABILITY_ACCOUNT_EXCHANGE_RATE_LINE3";
   private static final String GROSS_REVENUE_B_LINE1 = "LIABILITY_ACCOUNT_GROSS_REVENUE_B_LINE1";
   private static final String GROSS_REVENUE_B_LINE2 = "LIABILITY_ACCOUNT_GROSS_REVENUE_B_LINE2";
   private static final String GROSS_REVENUE_B_LINE3 = "LIABILITY_ACCOUNT_GROSS_REVENUE_B_LINE3";
   /**
    * Extra text passed together with the bold font to showTextRight for the second caption line of
    * the gross revenue B column.
    */
   private static final String GROSS_REVENUE_B_BOLD2 = "LIABILITY_ACCOUNT_GROSS_REVENUE_B_BOLD2";
   private static final String NUMBER_LINE1 = "LIABILITY_ACCOUNT_NUMBER_LINE1";
   private static final String NUMBER_LINE2 = "LIABILITY_ACCOUNT_NUMBER_LINE2";
   private static final String NUMBER_LINE3 = "LIABILITY_ACCOUNT_NUMBER_LINE3";
   private static final String VALUE_LINE1 = "LIABILITY_ACCOUNT_VALUE_LINE1";
   private static final String VALUE_LINE2 = "LIABILITY_ACCOUNT_VALUE_LINE2";
   private static final String VALUE_LINE3 = "LIABILITY_ACCOUNT_VALUE_LINE3";
   private static final String TAX_VALUE_LINE1 = "LIABILITY_ACCOUNT_TAX_VALUE_LINE1";
   private static final String TAX_VALUE_LINE2 = "LIABILITY_ACCOUNT_TAX_VALUE_LINE2";
   private static final String TAX_VALUE_LINE3 = "LIABILITY_ACCOUNT_TAX_VALUE_LINE3";
   /**
    * All table coordinates are in the landscape system set up by the page matrix, where x runs
    * along the long side of the A4 sheet. The system properties offsetY and offsetX shift the
    * whole table, and a value that is not an integer makes class initialisation fail with
    * NumberFormatException.
    */
   private static final int yHeader = 445 + Integer.parseInt(System.getProperty("offsetY", "0")); // approx: start top of table
   /**
    * Baseline of row 0; with no offset row r sits at 400 - 10r, so row 35 lands at y 50.
    */
   private static final int yFirstRow = 400 + Integer.parseInt(System.getProperty("offsetY", "0")); // approx: top of first row of table
   /**
    * With no offset the table spans x 70 to 805, inside the 842-point long side of the rotated A4
    * page.
    */
   private static final int xLeft = 70 + Integer.parseInt(System.getProperty("offsetX", "0")); // approx: left border of table rows
   private static final int xRight = 805 + Integer.parseInt(System.getProperty("offsetX", "0")); // approx: right border of table rows
   /**
    * Columns written with showText use their x as the text start; col4, col5, col6 and col8 are
    * written with showTextRight and act as right edges.
    */
   private static final int col1 = xLeft + 1; // number
   private static final int col2 = xLeft + 80; // description
   private static final int col3 = xLeft + 390; // currency
   private static final int col4 = xLeft + 480; // value
   private static final int col5 = xLeft + 530; // exchange rate
   /**
    * Columns counted from the right edge move with offsetX just like those counted from xLeft;
    * with no offset col6 is 664 and col8 is 804.
    */
   private static final int col6 = xRight - 141; // tax value
   private static final int col7 = xRight - 71; // tax withheld
   private static final int col8 = xRight - 1; // gross revenue B
   /**
    * Vertical step between table rows and between the three caption lines in addHeader.
    */
   private static final int lineHeight = 10; // height of a line
   /**
    * Row limit used only by addAccount for its blank-line page-break test; with the default 33, an
    * account whose blank separator line would fall on row 34 begins on a fresh page.
    */
   private static final int rows = Integer.parseInt(System.getProperty("rows", "33")); // maximum number of rows to show on a page
   /**
    * Row limit for every other page-break test, two rows beyond rows and read from the same
    * property. Payment lines, tax value rows and the total may therefore continue down to row 35
    * (y 50 without offset) before a new page starts.
    */
   private static final int maxRows = Integer.parseInt(System.getProperty("rows", "33")) + 2; // maximum number of rows to show on a page
   /**
    * Length limit handed to TaxStatementPDFUtil.split when breaking a payment name into up to four
    * description rows.
    */
   private static final int maxCount = 60; // maximum string length
   
   /**
    * Builds the sort key for one account: its number, or "000000000" when the number is null or
    * empty, then the name if present, then the index as four zero-padded digits whenever it is
    * positive. For number "123", name "Loan" and index 2 the key is "123Loan0002".
    * addLiabilityAccount sorts these keys as strings and reads the index back from the last four
    * characters, so the suffix must stay exactly four digits, which holds for indexes 1 to 9999.
    */
   private static String hash( Document document, int accountIndex ) throws IOException, ParseException, XPathExpressionException  {
      String accountNumber = TaxStatementPDFLiabilityAccountData.getLiabilityAccountNumber( document, accountIndex );
      String accountName = TaxStatementPDFLiabilityAccountData.getLiabilityAccountName( document, accountIndex );
      String hash = "";
      if ( accountNumber != null && accountNumber.length() > 0 )
         hash += accountNumber;
      else
         hash += "000000000";
      if ( accountName != null && accountName.length() > 0 )
         hash += accountName;
      if ( accountIndex > 0 )
         hash += String.format( "%04d", accountIndex );
      return hash;
   }
   
   /**
    * Appends a blank A4 page turned by 90 degrees so it displays as landscape, then draws the
    * shared layout, the column caption band and the page barcode on it. The returned page has no
    * open content stream; callers open their own in append mode.
    */
   protected static PDPage addPage( PDDocument document, PDFont fontRegular,  PDFont fontBold, Document xmlDocument, Properties properties ) throws IOException, ParseException, XPathExpressionException {
      // Add a new empty page to the document
      PDPage page = new PDPage();
      page.setMediaBox( PDRectangle.A4 );
      page.setRotation( 90 );
      document.addPage( page );     
      // Add layout
      boolean extended = Boolean.valueOf( System.getProperty( "extended", "false" ).equals( "true" ) ).booleanValue();
      TaxStatementPDFLayout.addLayout( document, fontRegular, fontBold, xmlDocument, properties, page, extended?HEADER_EXTENDED:HEADER );
      // Add page header
      addHeader( document, fontRegular, fontBold, xmlDocument, properties, page );
      // Add barcode
      TaxStatementPDFLayout.addPageBarCode( document, fontRegular, fontBold, xmlDocument, page, 197 );
      // Return page
      return page;
   }

   /**
    * Moves the table to a fresh page. Three further rotations bring the old stream's
    * transformation back to where it started, because four quarter turns together with the
    * page-width shift add up to the identity. The old stream is then closed, and the new page gets
    * a new stream rotated once so that row coordinates work unchanged. The caller must continue
    * with the returned stream and reset its row to 0, as every row writer does.
    */
   protected static PDPageContentStream addPage( PDDocument document, PDFont fontRegular,  PDFont fontBold, Document xmlDocument, Properties properties, PDPageContentStream contentStream, Matrix matrix ) throws IOException, ParseException, XPathExpressionException {
      contentStream.transform( matrix );
      contentStream.transform( matrix );
      contentStream.transform( matrix );
      contentStream.close();
      PDPage page = addPage( document, fontRegular, fontBold, xmlDocument, properties );
      // Append mode with resetContext true keeps the layout and header already drawn by addPage,
      // and this stream is rotated once like the one it replaces.
      PDPageContentStream contentStream2 = new PDPageContentStream( document, page, PDPageContentStream.AppendMode.APPEND, true );
      contentStream2.transform( matrix );
      return contentStream2;
   }

   /**
    * Draws the light grey column caption band with three lines of labels at the top of the table,
    * using its own short-lived content stream. With no offset the caption lines sit at y 437, 427
    * and 417, and the band runs from y 445 down to 413.
    */
   protected static void addHeader( PDDocument document, PDFont fontRegular, PDFont fontBold, Document xmlDocument, Properties properties, PDPage page ) throws IOException, ParseException, XPathExpressionException {
      PDPageContentStream contentStream = new PDPageContentStream( document, page, PDPageContentStream.AppendMode.APPEND, true );
      // Rotation by 90 degrees plus a shift by the page width, mapping (x, y) to (width - y, x),
      // so the code can draw in landscape coordinates on the portrait media box.
      Matrix matrix = new Matrix( 0, 1, -1, 0, page.getMediaBox().getWidth(), 0 );
      Color color = new Color( 211, 211, 211 );
      contentStream.transform( matrix );
      int y1 = yHeader+2-lineHeight;
      int y2 = yHeader+2-2*lineHeight;
      int y3 = yHeader+2-3*lineHeight;
      TaxStatementPDFUtil.drawRectangle( contentStream, color, xLeft, yHeader, xRight, y3-4, color );
      TaxStatementPDFUtil.showText( contentStream, fontRegular, 8, Color.BLACK, col1, y1, TaxStatementPDFUtil.getText( properties, NUMBER_LINE1 ) );
      TaxStatementPDFUtil.showText( contentStream, fontRegular, 8, Color.BLACK, col1, y2, TaxStatementPDFUtil.getText( properties, NUMBER_LINE2 ) );
      TaxStatementPDFUtil.showText( contentStream, fontRegular, 8, Color.BLACK, col1, y3, TaxStatementPDFUtil.getText( properties, NUMBER_LINE3 ) );
      TaxStatementPDFUtil.showText( contentStream, fontRegular, 8, Color.BLACK, col2, y1, TaxStatementPDFUtil.getText( properties, DESCRIPTION_LINE1 ) );
      TaxStatementPDFUtil.showText( contentStream, fontRegular, 8, Color.BLACK, col2, y2, TaxStatementPDFUtil.getText( properties, DESCRIPTION_LINE2 ) );
      TaxStatementPDFUtil.showText( contentStream, fontRegular, 8, Color.BLACK, col2, y3, TaxStatementPDFUtil.getText( properties, DESCRIPTION_LINE3 ) );
      TaxStatementPDFUtil.showText( contentStream, fontRegular, 8, Color.BLACK, col3, y1, TaxStatementPDFUtil.getText( properties, CURRENCY_LINE1 ) );
      TaxStatementPDFUtil.showText( contentStream, fontRegular, 8, Color.BLACK, col3, y2, TaxStatementPDFUtil.getText( properties, CURRENCY_LINE2 ) );
      TaxStatementPDFUtil.showText( contentStream, fontRegular, 8, Color.BLACK, col3, y3, TaxStatementPDFUtil.getText( properties, CURRENCY_LINE3 ) );
      TaxStatementPDFUtil.showTextRight( contentStream, fontRegular, 8, Color.BLACK, col4, y1, TaxStatementPDFUtil.getText( properties, VALUE_LINE1 ) );
      TaxStatementPDFUtil.showTextRight( contentStream, fontRegular, 8, Color.BLACK, col4, y2, TaxStatementPDFUtil.getText( properties, VALUE_LINE2 ) );
      TaxStatementPDFUtil.showTextRight( contentStream, fontRegular, 8, Color.BLACK, col4, y3, TaxStatementPDFUtil.getText( properties, VALUE_LINE3 ) );
      TaxStatementPDFUtil.showTextRight( contentStream, fontRegular, 8, Color.BLACK, col5, y1, TaxStatementPDFUtil.getText( properties, EXCHANGE_RATE_LINE1 ) );
      TaxStatementPDFUtil.showTextRight( contentStream, fontRegular, 8, Color.BLACK, col5, y2, TaxStatementPDFUtil.getText( properties, EXCHANGE_RATE_LINE2 ) );
      TaxStatementPDFUtil.showTextRight( contentStream, fontRegular, 8, Color.BLACK, col5, y3, TaxStatementPDFUtil.getText( properties, EXCHANGE_RATE_LINE3 ) );
      TaxStatementPDFUtil.showTextRight( contentStream, fontBold, 8, Color.BLACK, col6, y1, TaxStatementPDFUtil.getText( properties, TAX_VALUE_LINE1 ) );
      // The second tax value caption is a format pattern that receives the period end date as
      // dd.MM.yyyy.
      TaxStatementPDFUtil.showTextRight( contentStream, fontRegular, 8, Color.BLACK, col6, y2, String.format( TaxStatementPDFUtil.getText( properties, TAX_VALUE_LINE2 ), TaxStatementPDFSchemaData.getPeriodTo( xmlDocument, "dd.MM.yyyy" ) ) );
      TaxStatementPDFUtil.showTextRight( contentStream, fontRegular, 8, Color.BLACK, col6, y3, TaxStatementPDFUtil.getText( properties, TAX_VALUE_LINE3 ) );
      TaxStatementPDFUtil.showTextRight( contentStream, fontBold, 8, Color.BLACK, col8, y1, TaxStatementPDFUtil.getText( properties, GROSS_REVENUE_B_LINE1 ) );
      // The gross revenue B caption receives the period end year, or an empty string when the
      // system property headerYear is set to anything other than "true". The bold font and the
      // extra bold text go to the showTextRight overload that accepts them.
      TaxStatementPDFUtil.showTextRight( contentStream, fontRegular, 8, Color.BLACK, col8, y2, String.format( TaxStatementPDFUtil.getText( properties, GROSS_REVENUE_B_LINE2 ), System.getProperty( "headerYear", "true" ).equals( "true" ) ? TaxStatementPDFSchemaData.getPeriodTo( xmlDocument, "yyyy" ) : "" ), fontBold, TaxStatementPDFUtil.getText( properties, GROSS_REVENUE_B_BOLD2 ) );
      TaxStatementPDFUtil.showTextRight( contentStream, fontRegular, 8, Color.BLACK, col8, y3, TaxStatementPDFUtil.getText( properties, GROSS_REVENUE_B_LINE3 ) );
      // Three more quarter turns restore the transformation before the stream is closed, the same
      // sequence that addPage and addLiabilityAccount use.
      contentStream.transform( matrix );
      contentStream.transform( matrix );
      contentStream.transform( matrix );
      contentStream.close();
   }
   
   /**
    * Writes the heading rows of one account: the name in col2 and the number in col1 share one
    * row, followed by optional IBAN, opening date and closing date rows. Returns the row after the
    * last line written and the stream that is current at that point, which differs from the one
    * passed in whenever a page break happened.
    */
   protected static Map.Entry<Integer, PDPageContentStream> addAccount( PDDocument document, PDFont fontRegular,  PDFont fontBold, Document xmlDocument, Properties properties, PDPageContentStream contentStream, Matrix matrix, Integer row, Integer liabilityAccount ) throws IOException, ParseException, XPathExpressionException {

      PDPageContentStream contentStream2 = contentStream;
      int row2 = row;
      // Year of the period end; opening and closing dates are shown only when they fall in that
      // year.
      String yearTo = TaxStatementPDFSchemaData.getPeriodTo( xmlDocument, "yyyy" );
      String liabilityAccountNumber = TaxStatementPDFLiabilityAccountData.getLiabilityAccountNumber( xmlDocument, liabilityAccount );
      String liabilityAccountIBAN = TaxStatementPDFLiabilityAccountData.getLiabilityAccountIBAN( xmlDocument, liabilityAccount );
      TaxStatementPDFLiabilityAccountData.getLiabilityAccountCountry( xmlDocument, liabilityAccount );
      TaxStatementPDFLiabilityAccountData.getLiabilityAccountCurrency( xmlDocument, liabilityAccount );
      String liabilityAccountOpeningDate = TaxStatementPDFLiabilityAccountData.getLiabilityAccountOpeningDate( xmlDocument, liabilityAccount, "dd.MM.yyyy" );
      String liabilityAccountClosingDate = TaxStatementPDFLiabilityAccountData.getLiabilityAccountClosingDate( xmlDocument, liabilityAccount, "dd.MM.yyyy" );
      String liabilityAccountName = TaxStatementPDFLiabilityAccountData.getLiabilityAccountName( xmlDocument, liabilityAccount );

      // Only the first account, which starts at row 0, skips the blank separator line. This test
      // uses rows rather than maxRows: an incoming row 33 becomes 34 and moves to a new page,
      // while an incoming row 32 becomes 33 and stays.
      if ( row2 > 0 ) {
         row2++; // Leerzeile
         if ( row2 > rows ) { // neue Seite
            contentStream2 = addPage( document, fontRegular, fontBold, xmlDocument, properties, contentStream2, matrix );
            row2 = 0;
         }
      }

      if ( liabilityAccountName != null && liabilityAccountName.length() > 0 )
         TaxStatementPDFUtil.showText( contentStream2, fontBold, 8, Color.BLACK, col2, yFirstRow-(row2*lineHeight), liabilityAccountName ); // Name

      // The IBAN is used only when there is no account number. It goes on its own row below the
      // name in col2 and is suppressed when the system property iban is set to anything other than
      // "true".
      if ( liabilityAccountNumber != null && liabilityAccountNumber.length() > 0 )
         TaxStatementPDFUtil.showText( contentStream2, fontBold, 8, Color.BLACK, col1, yFirstRow-(row2*lineHeight), liabilityAccountNumber ); // Kontonummer
      else if ( liabilityAccountIBAN != null && liabilityAccountIBAN.length() > 0 && System.getProperty( "iban", "true" ).equals( "true" ) ) {
         row2++; // neue Zeile
         if ( row2 > maxRows ) { // neue Seite
            contentStream2 = addPage( document, fontRegular, fontBold, xmlDocument, properties, contentStream2, matrix );
            row2 = 0;
         }
         TaxStatementPDFUtil.showText( contentStream2, fontRegular, 8, Color.BLACK, col2, yFirstRow-(row2*lineHeight), liabilityAccountIBAN ); // IBAN
      }

      // A date is shown only if its dd.MM.yyyy text contains the period end year, for example
      // "15.03.2023" with year "2023"; dates from other years are left out.
      if ( liabilityAccountOpeningDate != null && liabilityAccountOpeningDate.length() > 0  && liabilityAccountOpeningDate.indexOf( yearTo ) >= 0 ) {
         row2++;
         if ( row2 > maxRows ) { // neue Seite
            contentStream2 = addPage( document, fontRegular, fontBold, xmlDocument, properties, contentStream2, matrix );
            row2 = 0;
         }
         TaxStatementPDFUtil.showText( contentStream2, fontRegular, 8, Color.BLACK, col2, yFirstRow-(row2*lineHeight), String.format( TaxStatementPDFUtil.getText( properties, OPENING_DATE ), liabilityAccountOpeningDate ) ); // Eröffnungsdatum
      }
      
      if ( liabilityAccountClosingDate != null && liabilityAccountClosingDate.length() > 0 && liabilityAccountClosingDate.indexOf( yearTo ) >= 0 ) {
         row2++;
         if ( row2 > maxRows ) { // neue Seite
            contentStream2 = addPage( document, fontRegular, fontBold, xmlDocument, properties, contentStream2, matrix );
            row2 = 0;
         }
         TaxStatementPDFUtil.showText( contentStream2, fontRegular, 8, Color.BLACK, col2, yFirstRow-(row2*lineHeight), String.format( TaxStatementPDFUtil.getText( properties, CLOSING_DATE ), liabilityAccountClosingDate ) ); // Schließungsdatum
      }

      // Neue Zeile
      row2++;

      // The key is the next free row, one past the last line drawn, and the value is the stream to
      // keep drawing on.
      return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>( Integer.valueOf( row2 ), contentStream2 );
   }

   /**
    * Writes one payment. The date, currency, amount, exchange rate and gross revenue B go on the
    * first row, and the payment name is spread over up to four description rows in col2. The
    * exchange rate appears only when the currency is known and is not CHF. The page-break test
    * runs before the first row and before each continuation row, so a long name can continue on
    * the next page while its amounts stay on the previous one.
    */
   protected static Map.Entry<Integer, PDPageContentStream> addPayment( PDDocument document, PDFont fontRegular,  PDFont fontBold, Document xmlDocument, Properties properties, PDPageContentStream contentStream, Matrix matrix, Integer row, Integer liabilityAccount, Integer payment ) throws IOException, ParseException, XPathExpressionException {

      // Two decimals for amounts and six for exchange rates, with grouping; the separators follow
      // the default locale, so 1234567.5 prints as 1,234,567.50 under an English locale.
      DecimalFormat decimalFormat1 = new DecimalFormat( "#,###,###,##0.00" );
      DecimalFormat decimalFormat2 = new DecimalFormat( "#,###,###,##0.000000" );
      SimpleDateFormat dateFormat1 = new SimpleDateFormat( "dd.MM.yyyy" );

      PDPageContentStream contentStream2 = contentStream;
      int row2 = row;
      
      Date paymentDate = TaxStatementPDFLiabilityAccountData.getPaymentPaymentDate( xmlDocument, liabilityAccount, payment );
      String liabilityAmountCurrency = TaxStatementPDFLiabilityAccountData.getPaymentAmountCurrency( xmlDocument, liabilityAccount, payment );
      Double liabilityAmount = TaxStatementPDFLiabilityAccountData.getPaymentAmount( xmlDocument, liabilityAccount, payment );
      Double liabilityExchangeRate = TaxStatementPDFLiabilityAccountData.getPaymentExchangeRate( xmlDocument, liabilityAccount, payment );
      Double liabilityValue = TaxStatementPDFLiabilityAccountData.getPaymentGrossRevenueB( xmlDocument, liabilityAccount, payment );
      String name = TaxStatementPDFLiabilityAccountData.getPaymentName( xmlDocument, liabilityAccount, payment );
      // The name is requested as pieces 1 to 4 with the length limit maxCount; a piece that comes
      // back null or empty adds no row, so a short name takes a single row.
      String name1 = TaxStatementPDFUtil.trim( TaxStatementPDFUtil.split( name, maxCount, 1 ) );
      String name2 = TaxStatementPDFUtil.trim( TaxStatementPDFUtil.split( name, maxCount, 2 ) );
      String name3 = TaxStatementPDFUtil.trim( TaxStatementPDFUtil.split( name, maxCount, 3 ) );
      String name4 = TaxStatementPDFUtil.trim( TaxStatementPDFUtil.split( name, maxCount, 4 ) );

      // Neue Seite
      if ( row2 > maxRows ) {
         // A payment whose first row would lie past maxRows starts on a new page at row 0.
         contentStream2 = addPage( document, fontRegular, fontBold, xmlDocument, properties, contentStream2, matrix );
         row2 = 0;
      }

      // Date
      TaxStatementPDFUtil.showText( contentStream2, fontRegular, 8, Color.BLACK, col1, yFirstRow-(row2*lineHeight), dateFormat1.format( paymentDate ) );
      // Currency
      if ( liabilityAmountCurrency != null && liabilityAmountCurrency.length() > 0 )
         TaxStatementPDFUtil.showText( contentStream2, fontRegular, 8, Color.BLACK, col3, yFirstRow-(row2*lineHeight), liabilityAmountCurrency );
      // Value
      if ( liabilityAmount != null )
         TaxStatementPDFUtil.showTextRight( contentStream2, fontRegular, 8, Color.BLACK, col4, yFirstRow-(row2*lineHeight), decimalFormat1.format( liabilityAmount ) );
      // Exchange Rate
      if ( liabilityExchangeRate != null &&  liabilityAmountCurrency != null && !liabilityAmountCurrency.equals( "CHF" ) )
         TaxStatementPDFUtil.showTextRight( contentStream2, fontRegular, 8, Color.BLACK, col5, yFirstRow-(row2*lineHeight), decimalFormat2.format( liabilityExchangeRate ) );
      // Gross Revenue B
      if ( liabilityValue != null )
         TaxStatementPDFUtil.showTextRight( contentStream2, fontRegular, 8, Color.BLACK, col8, yFirstRow-(row2*lineHeight), decimalFormat1.format( liabilityValue ) );
      // Description 1
      if ( name1 != null && name1.length() > 0 )
         TaxStatementPDFUtil.showText( contentStream2, fontRegular, 8, Color.BLACK, col2, yFirstRow-(row2*lineHeight), name1 );
      // Description 2
      if ( name2 != null && name2.length() > 0 ) {
         // Each continuation piece moves down one row and, once past maxRows, onto a new page
         // before it is drawn.
         row2++;
         if ( row2 > maxRows ) { // Neue Seite
            contentStream2 = addPage( document, fontRegular, fontBold, xmlDocument, properties, contentStream2, matrix );
            row2 = 0;
         }
         TaxStatementPDFUtil.showText( contentStream2, fontRegular, 8, Color.BLACK, col2, yFirstRow-(row2*lineHeight), name2 );
      }
      // Description 3
      if ( name3 != null && name3.length() > 0 ) {
         row2++;
         if ( row2 > maxRows ) { // Neue Seite
            contentStream2 = addPage( document, fontRegular, fontBold, xmlDocument, properties, contentStream2, matrix );
            row2 = 0;
         }
         TaxStatementPDFUtil.showText( contentStream2, fontRegular, 8, Color.BLACK, col2, yFirstRow-(row2*lineHeight), name3 );
      }
      // Description 4
      if ( name4 != null && name4.length() > 0 ) {
         row2++;
         if ( row2 > maxRows ) { // Neue Seite
            contentStream2 = addPage( document, fontRegular, fontBold, xmlDocument, properties, contentStream2, matrix );
            row2 = 0;
         }
         TaxStatementPDFUtil.showText( contentStream2, fontRegular, 8, Color.BLACK, col2, yFirstRow-(row2*lineHeight), name4 );
      }
      
      // Neue Zeile
      row2++;

      // One past the last description row, so the next payment or the tax value row starts below
      // it.
      return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>( Integer.valueOf( row2 ), contentStream2 );
   }

   /**
    * Writes the closing row of one account on a pale grey band: period end date, stock label,
    * currency, balance, exchange rate, total tax value and total gross revenue B. The currency
    * shown is the tax value balance currency, falling back to the account currency when that is
    * null or empty. The balance appears only when it is above zero, and the exchange rate only
    * when the balance currency is known and is not CHF.
    */
   protected static Map.Entry<Integer, PDPageContentStream> addTaxValue( PDDocument document, PDFont fontRegular,  PDFont fontBold, Document xmlDocument, Properties properties, PDPageContentStream contentStream, Matrix matrix, Integer row, Integer liabilityAccount ) throws IOException, ParseException, XPathExpressionException {

      Color color = new Color( 242, 242, 242 ); 
      DecimalFormat decimalFormat1 = new DecimalFormat( "#,###,###,##0.00" );
      DecimalFormat decimalFormat2 = new DecimalFormat( "#,###,###,##0.000000" );

      PDPageContentStream contentStream2 = contentStream;
      int row2 = row;
      
      String liabilityAccountCurrency = TaxStatementPDFLiabilityAccountData.getLiabilityAccountCurrency( xmlDocument, liabilityAccount );
      Double totalTaxValue = TaxStatementPDFLiabilityAccountData.getTotalTaxValue( xmlDocument, liabilityAccount );
      Double totalGrossRevenueB = TaxStatementPDFLiabilityAccountData.getTotalGrossRevenueB( xmlDocument, liabilityAccount );
      String taxValueBalanceCurrency = TaxStatementPDFLiabilityAccountData.getTaxValueBalanceCurrency( xmlDocument, liabilityAccount );
      Double taxValueBalance = TaxStatementPDFLiabilityAccountData.getTaxValueBalance( xmlDocument, liabilityAccount );
      Double taxValueExchangeRate = TaxStatementPDFLiabilityAccountData.getTaxValueExchangeRate( xmlDocument, liabilityAccount );
      TaxStatementPDFLiabilityAccountData.getTaxValueValue( xmlDocument, liabilityAccount );

      // Neue Seite
      if ( row2 > maxRows ) {
         // Tested once, since this writer draws a single row.
         contentStream2 = addPage( document, fontRegular, fontBold, xmlDocument, properties, contentStream2, matrix );
         row2 = 0;
      }
      // Rechteck
      TaxStatementPDFUtil.drawRectangle( contentStream2, color, xLeft, yFirstRow+8-(row2*lineHeight), xRight, yFirstRow-4-(row2*lineHeight), color );
      // Period End
      TaxStatementPDFUtil.showText( contentStream2, fontBold, 8, Color.BLACK, col1, yFirstRow-(row2*lineHeight), TaxStatementPDFSchemaData.getPeriodTo( xmlDocument, "dd.MM.yyyy" ) );
      // Stock
      TaxStatementPDFUtil.showText( contentStream2, fontBold, 8, Color.BLACK, col2, yFirstRow-(row2*lineHeight), TaxStatementPDFUtil.getText( properties, STOCK ) ); 
      // Currency
      if ( taxValueBalanceCurrency != null && taxValueBalanceCurrency.length() > 0 )
         TaxStatementPDFUtil.showText( contentStream2, fontRegular, 8, Color.BLACK, col3, yFirstRow-(row2*lineHeight), taxValueBalanceCurrency );
      else if ( liabilityAccountCurrency != null && liabilityAccountCurrency.length() > 0 )
         TaxStatementPDFUtil.showText( contentStream2, fontRegular, 8, Color.BLACK, col3, yFirstRow-(row2*lineHeight), liabilityAccountCurrency );
      // Value
      if ( taxValueBalance != null && taxValueBalance > 0 )
         TaxStatementPDFUtil.showTextRight( contentStream2, fontRegular, 8, Color.BLACK, col4, yFirstRow-(row2*lineHeight), decimalFormat1.format( taxValueBalance ) );
      // Exchange Rate
      if ( taxValueExchangeRate != null && taxValueBalanceCurrency != null && !taxValueBalanceCurrency.equals( "CHF" )  )
         TaxStatementPDFUtil.showTextRight( contentStream2, fontRegular, 8, Color.BLACK, col5, yFirstRow-(row2*lineHeight), decimalFormat2.format( taxValueExchangeRate ) );
      // Tax Value
      if ( totalTaxValue != null )
         TaxStatementPDFUtil.showTextRight( contentStream2, fontBold, 8, Color.BLACK, col6, yFirstRow-(row2*lineHeight), decimalFormat1.format( totalTaxValue ) );
      // Gross Revenue B
      if ( totalGrossRevenueB != null )
         TaxStatementPDFUtil.showTextRight( contentStream2, fontBold, 8, Color.BLACK, col8, yFirstRow-(row2*lineHeight), decimalFormat1.format( totalGrossRevenueB ) );

      // Neue Zeile
      row2++;

      return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>( Integer.valueOf( row2 ), contentStream2 );
   }

   /**
    * Writes the grand total row on a darker grey band: the total label in col2, the summed tax
    * value in col6 and the summed gross revenue B in col8. total and totalB must not be null;
    * addLiabilityAccount passes sums that start at 0.0.
    */
   protected static Map.Entry<Integer, PDPageContentStream> addTotal( PDDocument document, PDFont fontRegular,  PDFont fontBold, Document xmlDocument, Properties properties, PDPageContentStream contentStream, Matrix matrix, Integer row, Double total, Double totalB ) throws IOException, ParseException, XPathExpressionException {

      Color color = new Color( 211, 211, 211 ); 
      DecimalFormat decimalFormat = new DecimalFormat( "#,###,###,##0.00" );
      PDPageContentStream contentStream2 = contentStream;
      int row2 = row;

      // A blank line separates the total from the last account; unlike addAccount, this break test
      // uses maxRows.
      if ( row2 > 0 ) {
         row2++; // Leerzeile
         if ( row2 > maxRows ) { // neue Seite
            contentStream2 = addPage( document, fontRegular, fontBold, xmlDocument, properties, contentStream2, matrix );
            row2 = 0;
         }
      }
      // Rechteck
      TaxStatementPDFUtil.drawRectangle( contentStream2, color, xLeft, yFirstRow+8-(row2*lineHeight), xRight, yFirstRow-4-(row2*lineHeight), color ); 
      // Name
      TaxStatementPDFUtil.showText( contentStream2, fontBold, 8, Color.BLACK, col2, yFirstRow-(row2*lineHeight), TaxStatementPDFUtil.getText( properties, TOTAL_ACCOUNT ) );
      // Tax Value
      TaxStatementPDFUtil.showTextRight( contentStream2, fontBold, 8, Color.BLACK, col6, yFirstRow-(row2*lineHeight), decimalFormat.format( total ) );
      // Gross Revenue B
      TaxStatementPDFUtil.showTextRight( contentStream2, fontBold, 8, Color.BLACK, col8, yFirstRow-(row2*lineHeight), decimalFormat.format( totalB ) );
      
      // Neue Zeile
      row2++;

      return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>( Integer.valueOf( row2 ), contentStream2 );
   }

   /**
    * Entry point for the section; it does nothing when the XML has no liability accounts.
    * Otherwise it draws everything on pages appended to document and closes the last stream it
    * used. Accounts follow the string order of their keys from hash. Within an account, payments
    * are grouped by distinct date in ascending order, payments that share a date keep their XML
    * order, and payments with a null date are not drawn.
    */
   public static void addLiabilityAccount( PDDocument document, PDFont fontRegular,  PDFont fontBold, Document xmlDocument, Properties properties, TaxStatementPDFFormula pdfFormula ) throws IOException, ParseException, XPathExpressionException {

      int liabilityAccountCount = TaxStatementPDFLiabilityAccountData.getLiabilityAccountCount( xmlDocument );
      if ( liabilityAccountCount > 0 ) {
         PDPage page = addPage( document, fontRegular, fontBold, xmlDocument, properties );
         PDPageContentStream contentStream = new PDPageContentStream( document, page, PDPageContentStream.AppendMode.APPEND, true );
         // Same rotation as in addHeader; it is applied once to each stream the row writers draw
         // on.
         Matrix matrix = new Matrix( 0, 1, -1, 0, page.getMediaBox().getWidth(), 0 );

         int row2 = 0;

         contentStream.transform( matrix );
         Double total = 0.0;
         Double totalB = 0.0;

         // Account indexes are 1-based, and because each key ends with its own index, no two keys
         // are equal and every account gets exactly one entry.
         List<String> hashes = new ArrayList<String>();
         for ( int liabilityAccount=1; liabilityAccount <= liabilityAccountCount; liabilityAccount++ ) {
            String hash = hash( xmlDocument, liabilityAccount );
            if ( hashes != null && !hashes.contains( hash ) )
               hashes.add( hash );
         }
         // Plain string order of the concatenated key, so for example "123Loan0002" comes before
         // "124Card0001".
         Collections.sort( hashes );

         for ( String hash : hashes ) {
            // Recovers the account index from the four-digit suffix, for example 2 from
            // "123Loan0002".
            int liabilityAccount = Integer.parseInt( hash.substring( hash.length() - 4 ) );
            int paymentCount = TaxStatementPDFLiabilityAccountData.getPaymentCount( xmlDocument, liabilityAccount );

            // Both the returned row and the returned stream must be taken over, because a writer
            // may have closed the previous stream on a page break.
            Map.Entry<Integer, PDPageContentStream> liabilityCashEntry = addAccount( document, fontRegular, fontBold, xmlDocument, properties, contentStream, matrix, row2, liabilityAccount );
            row2 = liabilityCashEntry.getKey();
            contentStream = liabilityCashEntry.getValue();

            // Distinct payment dates of the account, compared with Date.equals and therefore to
            // the millisecond.
            List<Date> dates = new ArrayList<Date>();
            for ( int payment=1; payment <= paymentCount; payment++ ) {
               Date date = TaxStatementPDFLiabilityAccountData.getPaymentPaymentDate( xmlDocument, liabilityAccount, payment );
               if ( date != null && !dates.contains( date ) )
                  dates.add( date );
            }
            Collections.sort( dates );

            // For each date all payments are scanned again, which draws them in date order while
            // keeping XML order among equal dates.
            for ( Date date : dates ) {
               for ( int payment=1; payment <= paymentCount; payment++ ) {
                  Date date2 = TaxStatementPDFLiabilityAccountData.getPaymentPaymentDate( xmlDocument, liabilityAccount, payment );
                  if ( date2 != null && date.equals(  date2 ) ) {
                     Map.Entry<Integer, PDPageContentStream> paymentEntry = addPayment( document, fontRegular, fontBold, xmlDocument, properties, contentStream, matrix, row2, liabilityAccount, payment );
                     row2 = paymentEntry.getKey();
                     contentStream = paymentEntry.getValue();
                  }
               }
            }
            // The per-account totals feed both the account row drawn by addTaxValue and the grand
            // total; a null value is left out of the sum.
            Double totalAccount = TaxStatementPDFLiabilityAccountData.getTotalTaxValue( xmlDocument, liabilityAccount );
            Double totalBAccount = TaxStatementPDFLiabilityAccountData.getTotalGrossRevenueB( xmlDocument, liabilityAccount );

            Map.Entry<Integer, PDPageContentStream> taxValueEntry = addTaxValue( document, fontRegular, fontBold, xmlDocument, properties, contentStream, matrix, row2, liabilityAccount );
            row2 = taxValueEntry.getKey();
            contentStream = taxValueEntry.getValue();

            if ( totalAccount != null )
               total += totalAccount;
            if ( totalBAccount != null )
               totalB += totalBAccount;
         }

         // The grand total follows the last account on the same run of pages.
         Map.Entry<Integer, PDPageContentStream> totalEntry = addTotal( document, fontRegular, fontBold, xmlDocument, properties, contentStream, matrix, row2, total, totalB );
         row2 = totalEntry.getKey();
         contentStream = totalEntry.getValue();

         // Restores the transformation with three more quarter turns and closes the last open
         // stream; addPage closed any earlier streams at page breaks.
         contentStream.transform( matrix );
         contentStream.transform( matrix );
         contentStream.transform( matrix );
         contentStream.close();
      }
   }
}
