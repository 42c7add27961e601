/*
 * Renders the bank-account section of a tax statement into a PDFBox document as landscape pages.
 * Each account gets a heading, its payments in date order and a shaded stock row with the account
 * totals, and a grand-total row comes last. addBankAccount drives everything, reading values
 * through TaxStatementPDFBankAccountData and drawing through TaxStatementPDFUtil. The row helpers
 * take the current row index and content stream and return both as a Map.Entry, because any of
 * them may close the stream and start a new page; the caller must carry both forward. Each stream
 * is rotated with the same matrix once after opening and three more times before closing, four
 * quarter turns that bring the transform back to where it started.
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

public class TaxStatementPDFBankAccount {

	
	/**
	 * Keys looked up in props through TaxStatementPDFUtil.getText for the page header, the row
	 * labels and the column headers.
	 */
	private final static String HEADER = "HEADER_BANK_ACCOUNT";
    private final static String HEADER_EXTENDED = "HEADER_BANK_ACCOUNT_EXTENDED";
    
    private final static String TOTAL_ACCOUNT = "TOTAL_BANK_ACCOUNT";
    /**
     * The OPENING_DATE and CLOSING_DATE texts are used as String.format patterns, with the
     * formatted date as their single argument.
     */
    private final static String OPENING_DATE = "BANK_ACCOUNT_OPENING_DATE";
    private final static String CLOSING_DATE = "BANK_ACCOUNT_CLOSING_DATE";
    private final static String STOCK = "BANK_ACCOUNT_STOCK";
    
    
    /**
     * Each column header has three lines, which addHeader draws on three successive text lines.
     */
    private final static String CURRENCY_LINE1 = "BANK_ACCOUNT_CURRENCY_LINE1";
    private final static String CURRENCY_LINE2 = "BANK_ACCOUNT_CURRENCY_LINE2";
    private final static String CURRENCY_LINE3 = "BANK_ACCOUNT_CURRENCY_LINE3";
    
    private final static String DESCRIPTION_LINE1 = "BANK_ACCOUNT_DESCRIPTION_LINE1";
    private final static String DESCRIPTION_LINE2 = "BANK_ACCOUNT_DESCRIPTION_LINE2";
    private final static String DESCRIPTION_LINE3 = "BANK_ACCOUNT_DESCRIPTION_LINE3";
    
    private final static String EXCHANGE_RATE_LINE1 = "BANK_ACCOUNT_EXCHANGE_RATE_LINE1";
    private final static String EXCHANGE_RATE_LINE2 = "BANK_ACCOUNT_EXCHANGE_RATE_LINE2";
    private final static String EXCHANGE_RATE_LINE3 = "BANK_ACCOUNT_EXCHANGE_RATE_LINE3";
    
    private final static String GROSS_REVENUE_A_LINE1 = "BANK_ACCOUNT_GROSS_REVENUE_A_LINE1";
    private final static String GROSS_REVENUE_A_LINE2 = "BANK_ACCOUNT_GROSS_REVENUE_A_LINE2";
    private final static String GROSS_REVENUE_A_LINE3 = "BANK_ACCOUNT_GROSS_REVENUE_A_LINE3";
    
    private final static String GROSS_REVENUE_B_LINE1 = "BANK_ACCOUNT_GROSS_REVENUE_B_LINE1";
    private final static String GROSS_REVENUE_B_LINE2 = "BANK_ACCOUNT_GROSS_REVENUE_B_LINE2";
    private final static String GROSS_REVENUE_B_LINE3 = "BANK_ACCOUNT_GROSS_REVENUE_B_LINE3";
    
    private final static String NUMBER_LINE1 = "BANK_ACCOUNT_NUMBER_LINE1";
    private final static String NUMBER_LINE2 = "BANK_ACCOUNT_NUMBER_LINE2";
    private final static String NUMBER_LINE3 = "BANK_ACCOUNT_NUMBER_LINE3";
    
    /**
     * TAX_VALUE_LINE2 is a String.format pattern filled with the period end date;
     * GROSS_REVENUE_A_LINE2 and GROSS_REVENUE_B_LINE2 are filled with the period year or an empty
     * string.
     */
    private final static String TAX_VALUE_LINE1 = "BANK_ACCOUNT_TAX_VALUE_LINE1";
    private final static String TAX_VALUE_LINE2 = "BANK_ACCOUNT_TAX_VALUE_LINE2";
    private final static String TAX_VALUE_LINE3 = "BANK_ACCOUNT_TAX_VALUE_LINE3";
    
    private final static String VALUE_LINE1 = "BANK_ACCOUNT_VALUE_LINE1";
    private final static String VALUE_LINE2 = "BANK_ACCOUNT_VALUE_LINE2";
    private final static String VALUE_LINE3 = "BANK_ACCOUNT_VALUE_LINE3";
    
    private final static String WITH_HOLDING_TAX_CLAIM_LINE1 = "BANK_ACCOUNT_WITH_HOLDING_TAX_CLAIM_LINE1";
    private final static String WITH_HOLDING_TAX_CLAIM_LINE2 = "BANK_ACCOUNT_WITH_HOLDING_TAX_CLAIM_LINE2";
    private final static String WITH_HOLDING_TAX_CLAIM_LINE3 = "BANK_ACCOUNT_WITH_HOLDING_TAX_CLAIM_LINE3";
    
    
    /**
     * Top of the header band. offsetY (default 0) shifts all vertical positions and is read once
     * at class load; a value that is not an integer makes Integer.parseInt throw during class
     * initialisation.
     */
    private final static int yh = 445 + Integer.parseInt(System.getProperty("offsetY", "0"));
    
    
    /**
     * Baseline of body row 0; row r is drawn at ya - r*line, so with no offset row 0 sits at 400
     * and row 35 at 50.
     */
    private static final int ya = 400 +Integer.parseInt(System.getProperty("offsetY", "0"));
    /**
     * Left and right edges of the shaded bands; all text columns are derived from these two
     * values.
     */
    private static final int xa = 70 + Integer.parseInt(System.getProperty("offsetX", "0"));


    private static final int xe = 805 + Integer.parseInt(System.getProperty("offsetX", "0"));

	
	
	/**
	 * col1 to col3 are passed to showText as the start of the text, while col4 to col8 are passed
	 * to showTextRight, so for those columns the x value is the right edge of the text.
	 */
	private static final int col1 = xa+1;  //T1
	private static final int col2 = xa+80; //Titel
	private static final int col3 = xa+390; //WAE
	private static final int col4 = xa+480; //Bestand
	private static final int col5 = xa+530;	//Umrechnungskurs

	
	private static final int col6 = xe-141;	//steuerwert
	private static final int col7 = xe-71;	//bruttoertrag A
	/**
	 * Positions of the large A and B marks, 50 units left of the right edge of their column.
	 */
	private static final int col7X = xe-71-50;	//A
	private static final int col8 = xe-1;	  //bruttoertrag B
	private static final int col8X = xe-1-50;	//B
	
	/**
	 * Row height, in the same units as the coordinates.
	 */
	private static final int line = 10;
	
	
	/**
	 * rows (default 33) is the last row on which an account heading may start, and rmax, two rows
	 * further, is the last row any other line may use. Example: with 33 rows, a heading that would
	 * land on row 34 moves to a new page, while payment lines continue through row 35.
	 */
	private static final int rows = Integer.parseInt(System.getProperty("rows","33"));
	private static final int rmax = rows + 2;
	/**
	 * Width passed to TaxStatementPDFUtil.split when cutting a payment name into as many as four
	 * lines.
	 */
	private static final int nmax = 60;    
    

    
    /**
     * Builds the sort key for one account. The key is the account number, or nine zeros when there
     * is none, then the name if there is one, then the index padded to four digits when it is
     * positive. Example: number CH12, name Savings and index 3 give CH12Savings0003. Sorting these
     * strings decides the print order, and the index suffix keeps apart accounts whose number and
     * name are equal.
     */
    private static String hash(Document xmlDocument, int index) throws IOException, ParseException, XPathExpressionException {
    	
    	String number = TaxStatementPDFBankAccountData.getBankAccountNumber(xmlDocument, index);
    	String name = TaxStatementPDFBankAccountData.getBankAccountName(xmlDocument, index);
    	 
    	String hash = "";
    	if (number!=null && number.length()>0) {
    		hash = hash+number;
    	} else {
    		hash = hash+"000000000";
    	}
    	if (name!=null && name.length()>0) {
    		hash = hash+name; 
    	}
    	if (index>0) {
    		hash = hash+String.format("%04d",index);
    	}		
		return hash;
	}
	
	
	


    /**
     * Appends a new A4 page turned by 90 degrees and draws the shared layout, using the extended
     * header text when the extended system property is true. It then draws the column header and
     * the page barcode. The header is drawn through its own stream, so a caller must open another
     * APPEND stream for the body rows.
     */
    protected static PDPage addPage(PDDocument document, PDFont font, PDFont fontI, Document xmlDocument, Properties props) throws IOException, ParseException, XPathExpressionException {
    	
        PDPage page = new PDPage();  
        page.setMediaBox(PDRectangle.A4);
        page.setRotation(90);
        
        document.addPage(page);
        TaxStatementPDFLayout.addLayout(document, font, fontI, xmlDocument, props, page, Boolean.valueOf(System.getProperty("extended","false").equals("true")) ? TaxStatementPDFBankAccount.HEADER_EXTENDED : TaxStatementPDFBankAccount.HEADER);
        addHeader( document, font,fontI, xmlDocument, props, page);   	
        TaxStatementPDFLayout.addPageBarCode(document, font, fontI, xmlDocument, page, 197+0);        
        return page;
    }
    
    /**
     * Finishes the current stream and continues on a fresh page. The three transforms here, plus
     * the one made when the stream was opened, add up to four quarter turns, which returns the
     * transform to its starting state before close. The stream passed in is closed afterwards, so
     * callers must use only the stream this method returns.
     */
    protected static PDPageContentStream addPage(PDDocument document, PDFont font, PDFont fontI, Document xmlDocument, Properties props, PDPageContentStream content, Matrix m) throws IOException, ParseException, XPathExpressionException {
    	
    	content.transform(m);
    	content.transform(m);
    	content.transform(m);
   	
    	content.close();
    	
        PDPage newpage = addPage(document,font,fontI,xmlDocument,props);              

        // The final true argument resets the graphics context, so the new stream starts from the
        // default state rather than from the one the header stream left behind.
        PDPageContentStream newcontent = new PDPageContentStream(document, newpage, PDPageContentStream.AppendMode.APPEND, true);

        // A single rotation here gives body rows the same coordinates on every page.
        newcontent.transform(m);
 
        return newcontent;

    }
    
    

    /**
     * Draws a grey band and three text lines per column into a separate stream. Example with no
     * offset: c is 447, so the lines sit at 437, 427 and 417, and the band runs from 445 down to
     * 413, which is above body row 0 at 400.
     */
    protected static void addHeader(PDDocument document, PDFont font, PDFont fontI, Document xmlDocument, Properties props, PDPage page) throws IOException, ParseException, XPathExpressionException {
        	
        PDPageContentStream content = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true);
        // Maps the rotated page to landscape coordinates: a point (x, y) is drawn at (width - y,
        // x), so x runs along the page height.
        Matrix m = new Matrix(0,1,-1,0,page.getMediaBox().getWidth(),0);
        
        
        Color grey = new Color(211,211,211);   

     
        int c = yh+2;
       
		int m1 = c-1*line;
		int m2 = c-2*line;
		int m3 = c-3*line;
		
        content.transform(m);
              
        TaxStatementPDFUtil.drawRectangle(content, grey, xa, yh, xe, m3-4, grey);
        
		TaxStatementPDFUtil.showText(content, font, 8, Color.BLACK, col1, m1, TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.NUMBER_LINE1));
		TaxStatementPDFUtil.showText(content, font, 8, Color.BLACK, col1, m2, TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.NUMBER_LINE2));
		TaxStatementPDFUtil.showText(content, font, 8, Color.BLACK, col1, m3, TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.NUMBER_LINE3));
			
		TaxStatementPDFUtil.showText(content, font, 8, Color.BLACK, col2, m1, TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.DESCRIPTION_LINE1));
		TaxStatementPDFUtil.showText(content, font, 8, Color.BLACK, col2, m2, TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.DESCRIPTION_LINE2));
		TaxStatementPDFUtil.showText(content, font, 8, Color.BLACK, col2, m3, TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.DESCRIPTION_LINE3));
		
		TaxStatementPDFUtil.showText(content, font, 8, Color.BLACK, col3, m1, TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.CURRENCY_LINE1));
		TaxStatementPDFUtil.showText(content, font, 8, Color.BLACK, col3, m2, TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.CURRENCY_LINE2));
		TaxStatementPDFUtil.showText(content, font, 8, Color.BLACK, col3, m3, TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.CURRENCY_LINE3));
		
		TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col4, m1, TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.VALUE_LINE1));
		TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col4, m2, TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.VALUE_LINE2));
		TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col4, m3, TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.VALUE_LINE3));
		
		TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col5, m1, TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.EXCHANGE_RATE_LINE1));
		TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col5, m2, TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.EXCHANGE_RATE_LINE2));
		TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col5, m3, TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.EXCHANGE_RATE_LINE3));
		
		TaxStatementPDFUtil.showTextRight(content, fontI, 8, Color.BLACK, col6, m1, TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.TAX_VALUE_LINE1));
		// The tax-value column header shows the period end date through a format placeholder.
		TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col6, m2, String.format(TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.TAX_VALUE_LINE2),TaxStatementPDFSchemaData.getPeriodTo(xmlDocument,"dd.MM.yyyy")));
		TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col6, m3, TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.TAX_VALUE_LINE3));

		TaxStatementPDFUtil.showTextRight(content, fontI, 8, Color.BLACK, col7, m1, TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.GROSS_REVENUE_A_LINE1));
		// The year is filled in only while the headerYear property is true, which is its default;
		// otherwise an empty string is passed to the pattern.
		TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col7, m2, String.format(TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.GROSS_REVENUE_A_LINE2), (System.getProperty("headerYear","true").equals("true")) ? TaxStatementPDFSchemaData.getPeriodTo(xmlDocument,"yyyy") : ""));
		TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col7, m3, TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.GROSS_REVENUE_A_LINE3));
		
		TaxStatementPDFUtil.showText(content, fontI, 10, Color.BLACK, col7X, m3, "A");
			
		TaxStatementPDFUtil.showTextRight(content, fontI, 8, Color.BLACK, col8, m1, TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.GROSS_REVENUE_B_LINE1));
		TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col8, m2, String.format(TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.GROSS_REVENUE_B_LINE2),(System.getProperty("headerYear","true").equals("true")) ? TaxStatementPDFSchemaData.getPeriodTo(xmlDocument,"yyyy") : ""));
		TaxStatementPDFUtil.showText(content, fontI, 10, Color.BLACK, col8X, m3, "B");
		TaxStatementPDFUtil.showTextRight(content, font, 8, Color.BLACK, col8, m3, TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.GROSS_REVENUE_B_LINE3));
		
		// Three more quarter turns complete a full turn before the header stream is closed.
		content.transform(m);
		content.transform(m);
		content.transform(m);
		content.close();
    }
    
  
    
    /**
     * Writes an account heading starting at row r: a spacer row unless r is the top of a page,
     * then the name and number on one row. The IBAN goes on the next row only when there is no
     * number, followed by the opening and closing notes. Returns the next free row and the stream
     * now in use, which is a new stream if a page break happened.
     */
    protected static Map.Entry<Integer, PDPageContentStream> addAccount(PDDocument document, PDFont font, PDFont fontI, Document xmlDocument, Properties props, PDPageContentStream content, Matrix m, Integer r, Integer j) throws IOException, ParseException, XPathExpressionException  {
    	
  		int row = r;
  		
  		PDPageContentStream c = content;

    	String to = TaxStatementPDFSchemaData.getPeriodTo(xmlDocument,"yyyy");    	
    	
    	String number = TaxStatementPDFBankAccountData.getBankAccountNumber(xmlDocument, j);
    	String iban = TaxStatementPDFBankAccountData.getBankAccountIBAN(xmlDocument, j); 
    	
    	TaxStatementPDFBankAccountData.getBankAccountCountry(xmlDocument, j);
    	TaxStatementPDFBankAccountData.getBankAccountCurrency(xmlDocument, j);   	
		
		String opening = TaxStatementPDFBankAccountData.getBankAccountOpeningDate(xmlDocument, j, "dd.MM.yyyy");
		String closing = TaxStatementPDFBankAccountData.getBankAccountClosingDate(xmlDocument, j, "dd.MM.yyyy");
    	String name = TaxStatementPDFBankAccountData.getBankAccountName(xmlDocument, j);

		
		
		// The spacer row is tested against rows rather than rmax, so a heading never starts in the
		// last two rows of a page.
		if (row>0) {
			row++;
			if (row>rows) {
				c = addPage(document,font,fontI,xmlDocument, props, c, m);
				row = 0;			
			}
		}		

		if (name!=null && name.length()>0) {
			TaxStatementPDFUtil.showText(c, fontI, 8, Color.BLACK, col2, ya-(row*line), name);
		}			
		
		if (number!=null && number.length()>0) {
			TaxStatementPDFUtil.showText(c, fontI, 8, Color.BLACK, col1, ya-(row*line), number);
		} else if (iban!=null && iban.length()>0 && System.getProperty("iban","true").equals("true")) {
			row++;
			if (row>rmax) {
				c = addPage(document,font,fontI,xmlDocument, props, c, m);
				row = 0;			
			}		
			TaxStatementPDFUtil.showText(c, font, 8, Color.BLACK, col2, ya-(row*line), iban);
		}

		// A date is noted only when its formatted text contains the period-end year, so opening
		// and closing dates in other years are left out.
		if (opening!=null && opening.length()>0 && opening.indexOf(to)>=0) {
			row++;
			if (row>rmax) {
				c = addPage(document,font,fontI,xmlDocument, props, c, m);
				row = 0;			
			}
			TaxStatementPDFUtil.showText(c, font, 8, Color.BLACK, col2, ya-(row*line), String.format(TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.OPENING_DATE), opening));
		}		
		
		if (closing!=null && closing.length()>0 && closing.indexOf(to)>=0) {
			row++;
			if (row>rmax) {
				c = addPage(document,font,fontI,xmlDocument, props, c, m);
				row = 0;			
			}			
			TaxStatementPDFUtil.showText(c, font, 8, Color.BLACK, col2, ya-(row*line), String.format(TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.CLOSING_DATE), closing));
		}			
				
		

		// Moves row to the first free row after the heading.
		row++;
		
		return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>(row, c);
   
    }
    
    
    /**
     * Draws one payment starting at row r. The date, currency, amount, exchange rate and gross
     * revenue A or B go on the first row, and the payment name is spread over up to four rows in
     * the description column. The caller must pass only payments whose date is non-null, because
     * the date is formatted without a check.
     */
    protected static Map.Entry<Integer, PDPageContentStream> addPayment(PDDocument document, PDFont font, PDFont fontI, Document xmlDocument, Properties props, PDPageContentStream content, Matrix m, Integer r, Integer j, Integer i) throws IOException, ParseException, XPathExpressionException  {
    	
  		int row = r;
  		
  		PDPageContentStream c = content;
    	
    	// Amounts get two decimals and grouping separators and rates get six decimals, both using
    	// the symbols of the default locale.
    	DecimalFormat amountFormatter = new DecimalFormat("#,###,###,##0.00");
    	DecimalFormat rateFormatter = new DecimalFormat("#,###,###,##0.000000");
    	SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");   
    	
    	String country = TaxStatementPDFBankAccountData.getBankAccountCountry(xmlDocument, j);
    		
		Date payment = TaxStatementPDFBankAccountData.getPaymentPaymentDate(xmlDocument, j, i);

		String currency = TaxStatementPDFBankAccountData.getPaymentAmountCurrency(xmlDocument, j, i);
		Double amount = TaxStatementPDFBankAccountData.getPaymentAmount(xmlDocument, j, i);

		Double rate = TaxStatementPDFBankAccountData.getPaymentExchangeRate(xmlDocument, j, i);
    			
		Double a = TaxStatementPDFBankAccountData.getPaymentGrossRevenueA(xmlDocument, j, i);  		
		Double b = TaxStatementPDFBankAccountData.getPaymentGrossRevenueB(xmlDocument, j, i);
    	String name = TaxStatementPDFBankAccountData.getPaymentName(xmlDocument, j, i);
    	
    	// Pieces 1 to 4 of the name, as TaxStatementPDFUtil.split cuts it at width nmax; an empty
    	// piece adds no row.
    	String n1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax, 1));
    	String n2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax, 2));
    	String n3 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax, 3));
    	String n4 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(name, nmax, 4));

	    	
		// The page break is decided before anything of the payment is drawn, so all of the
		// payment's first row lands on one page.
		if (row>rmax) {
			c = addPage(document,font,fontI,xmlDocument, props, c, m);
			row = 0;			
		}
		
		TaxStatementPDFUtil.showText(c, font, 8, Color.BLACK, col1, ya-(row*line), sdf.format(payment));

		if (currency!=null && currency.length()>0) {
			TaxStatementPDFUtil.showText(c, font, 8, Color.BLACK, col3, ya-(row*line), currency);		
		}			
		if (amount!=null) {
			TaxStatementPDFUtil.showTextRight(c, font, 8, Color.BLACK, col4, ya-(row*line), amountFormatter.format(amount));		
		}	
		// No rate is shown for CHF payments or when the currency is missing.
		if (rate!=null && currency!=null && !currency.equals("CHF")) {
			TaxStatementPDFUtil.showTextRight(c, font, 8, Color.BLACK, col5, ya-(row*line), rateFormatter.format(rate));			
		}
		
		// A is shown when it is non-zero, or as 0.00 for a Swiss account whose B is empty or zero.
		// Example: country CH with A 0 and B 0 shows 0.00 under A and nothing under B, while
		// country DE with the same values shows 0.00 under B only.
		if (a!=null && (a>0 || a<0 || ((b==null || b==0) && country.equals("CH")))) {
			TaxStatementPDFUtil.showTextRight(c, font, 8, Color.BLACK, col7, ya-(row*line), amountFormatter.format(a));
				
		}
		// B is shown when it is non-zero, and always for an account outside CH.
		if (b!=null && (b<0 || b>0 || !country.equals("CH"))) {
			TaxStatementPDFUtil.showTextRight(c, font, 8, Color.BLACK, col8, ya-(row*line), amountFormatter.format(b));			
		}
				
		if (n1!=null && n1.length()>0) {
			TaxStatementPDFUtil.showText(c, font, 8, Color.BLACK, col2, ya-(row*line), n1);
		}
		// Each further piece of the name takes its own row and may itself start a new page.
		if (n2!=null && n2.length()>0) {
			row++;
			if (row>rmax) {
				c = addPage(document,font,fontI,xmlDocument, props, c, m);
				row = 0;			
			}			
			TaxStatementPDFUtil.showText(c, font, 8, Color.BLACK, col2, ya-(row*line), n2);
		}
		if (n3!=null && n3.length()>0) {
			row++;
			if (row>rmax) {
				c = addPage(document,font,fontI,xmlDocument, props, c, m);
				row = 0;			
			}			
			TaxStatementPDFUtil.showText(c, font, 8, Color.BLACK, col2, ya-(row*line), n3);
		}
		if (n4!=null && n4.length()>0) {
			row++;
			if (row>rmax) {
				c = addPage(document,font,fontI,xmlDocument, props, c, m);
				row = 0;			
			}			
			TaxStatementPDFUtil.showText(c, font, 8, Color.BLACK, col2, ya-(row*line), n4);
		}
        
        
		row++;
		
		return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>(row, c);
   
    }
   
    /**
     * Draws the light grey stock row for account j. It shows the period end date, the stock label,
     * the balance currency and amount, the rate, and the account totals for tax value and gross
     * revenue A and B, using the same display rules as the payment rows. Returns the row after it
     * and the current stream.
     */
    protected static Map.Entry<Integer, PDPageContentStream> addTaxValue(PDDocument document, PDFont font, PDFont fontI, Document xmlDocument, Properties props, PDPageContentStream content, Matrix m, Integer r, Integer j) throws IOException, ParseException, XPathExpressionException  {
    	
    	Color grey = new Color(242,242,242);

    	
  		int row = r;
  		
  		
  		PDPageContentStream c = content;
    	
    	DecimalFormat amountFormatter = new DecimalFormat("#,###,###,##0.00");
    	DecimalFormat rateFormatter = new DecimalFormat("#,###,###,##0.000000");

    	String country = TaxStatementPDFBankAccountData.getBankAccountCountry(xmlDocument, j);
    	String accountCurrency = TaxStatementPDFBankAccountData.getBankAccountCurrency(xmlDocument, j);

		Double taxValue = TaxStatementPDFBankAccountData.getTotalTaxValue(xmlDocument, j);
		Double grossRevenueA = TaxStatementPDFBankAccountData.getTotalGrossRevenueA(xmlDocument, j);
		Double grossRevenueB = TaxStatementPDFBankAccountData.getTotalGrossRevenueB(xmlDocument, j);

		
		String currency = TaxStatementPDFBankAccountData.getTaxValueBalanceCurrency(xmlDocument, j);   	
		Double balance = TaxStatementPDFBankAccountData.getTaxValueBalance(xmlDocument, j);
		Double rate = TaxStatementPDFBankAccountData.getTaxValueExchangeRate(xmlDocument, j);		

			
		TaxStatementPDFBankAccountData.getTaxValueValue(xmlDocument, j);

	
		if (row>rmax) {
			c = addPage(document,font,fontI,xmlDocument, props, c, m);
			row = 0;			
		}
		
		// The band spans from 8 units above to 4 units below the baseline, a 12-unit strip for the
		// row.
		TaxStatementPDFUtil.drawRectangle(c, grey, xa, ya+8-(row*line), xe, ya-4-(row*line), grey);
		
		TaxStatementPDFUtil.showText(c, fontI, 8, Color.BLACK, col1, ya-(row*line), TaxStatementPDFSchemaData.getPeriodTo(xmlDocument,"dd.MM.yyyy"));
		TaxStatementPDFUtil.showText(c, fontI, 8, Color.BLACK, col2, ya-(row*line), TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.STOCK));		
		
		
		// Falls back to the account currency when the balance has none.
		if (currency!=null && currency.length()>0) {
			TaxStatementPDFUtil.showText(c, font, 8, Color.BLACK, col3, ya-(row*line), currency);		
		} else if (accountCurrency!=null && accountCurrency.length()>0) {
			TaxStatementPDFUtil.showText(c, font, 8, Color.BLACK, col3, ya-(row*line), accountCurrency);				
		}	
		if (balance!=null) {
			TaxStatementPDFUtil.showTextRight(c, font, 8, Color.BLACK, col4, ya-(row*line), amountFormatter.format(balance));		
		}	
		// The rate test looks only at the balance currency, so a null balance currency hides the
		// rate even when the account currency is shown.
		if (rate!=null && currency!=null && !currency.equals("CHF")) {
			TaxStatementPDFUtil.showTextRight(c, font, 8, Color.BLACK, col5, ya-(row*line), rateFormatter.format(rate));			
		}

		if (taxValue!=null) {
			TaxStatementPDFUtil.showTextRight(c, fontI, 8, Color.BLACK, col6, ya-(row*line), amountFormatter.format(taxValue));
		}			
		if (grossRevenueA!=null && (grossRevenueA>0 || grossRevenueA<0 || ((grossRevenueB==null || grossRevenueB==0) && country.equals("CH")))) {
			TaxStatementPDFUtil.showTextRight(c, fontI, 8, Color.BLACK, col7, ya-(row*line), amountFormatter.format(grossRevenueA));			
		}
		if (grossRevenueB!=null && (grossRevenueB<0 || grossRevenueB>0 || !country.equals("CH"))) {
			TaxStatementPDFUtil.showTextRight(c, fontI, 8, Color.BLACK, col8, ya-(row*line), amountFormatter.format(grossRevenueB));			
		}	
		
		
		row++;
		
		return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>(row, c);
   
    }
    
    /**
     * taxValue, grossRevenueA and grossRevenueB must be non-null because each is formatted without
     * a check. The caller starts them at 0.0.
     */
    protected static Map.Entry<Integer, PDPageContentStream> addTotal(PDDocument document, PDFont font, PDFont fontI, Document xmlDocument, Properties props, PDPageContentStream content, Matrix m, Integer r, Double taxValue, Double grossRevenueA, Double grossRevenueB) throws IOException, ParseException, XPathExpressionException  {
      	
    	Color grey = new Color(211,211,211);   
    	
  		int row = r;
  		
  		PDPageContentStream c = content; 		

    	DecimalFormat amountFormatter = new DecimalFormat("#,###,###,##0.00");


		// Adds the same spacer row as addAccount does, but checks it against rmax.
		if (row>0) {
			row++;
			if (row>rmax) {
				c = addPage(document,font,fontI,xmlDocument, props, c, m);
				row = 0;			
			}
		}		

		// Uses the darker grey of the header band.
		TaxStatementPDFUtil.drawRectangle(c, grey, xa, ya+8-(row*line), xe, ya-4-(row*line), grey);		
		TaxStatementPDFUtil.showText(c, fontI, 8, Color.BLACK, col2, ya-(row*line), TaxStatementPDFUtil.getText(props, TaxStatementPDFBankAccount.TOTAL_ACCOUNT));	
		
		TaxStatementPDFUtil.showTextRight(c, fontI, 8, Color.BLACK, col6, ya-(row*line), amountFormatter.format(taxValue));		
		TaxStatementPDFUtil.showTextRight(c, fontI, 8, Color.BLACK, col7, ya-(row*line), amountFormatter.format(grossRevenueA));
		TaxStatementPDFUtil.showTextRight(c, fontI, 8, Color.BLACK, col8, ya-(row*line), amountFormatter.format(grossRevenueB));
				
		
		
		row++;
		
		return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>(row, c);
   
    }
    
    
    /**
     * Entry point. When there are no accounts it adds nothing, not even a page. Otherwise it opens
     * the first page and prints every account in key order, with its payments and stock row, while
     * adding up the grand totals. It then prints the total row and closes the last stream. content
     * and row are replaced after every helper call, because a helper may have started a new page.
     */
    public static void addBankAccount(PDDocument document, PDFont font, PDFont fontI, Document xmlDocument, Properties props, TaxStatementPDFFormula formula) throws IOException, ParseException, XPathExpressionException {

        
    	int count = TaxStatementPDFBankAccountData.getBankAccountCount(xmlDocument);
    	        	
    	if (count>0) {
            PDPage page = addPage(document,font,fontI,xmlDocument, props);   	
           
            PDPageContentStream content = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true);
            Matrix m = new Matrix(0,1,-1,0,page.getMediaBox().getWidth(),0);
    		int row = 0;
    		content.transform(m);
    		
    		Double totalTaxValue = 0.0;
    		Double totalGrossRevenueA = 0.0;
    		Double totalGrossRevenueB = 0.0;
    	        	
    		// Collects one key for each account index from 1 to count; sorting them as strings
    		// gives the print order.
    		List<String> hashIndex = new ArrayList<String>();
    		
    	    for (int i=1; i<=count; i++) {	    	
    			String hash = hash(xmlDocument,i);
    			if (hashIndex!=null && !hashIndex.contains(hash)) {
    				hashIndex.add(hash);    				
    			}
    		}	    
    		Collections.sort(hashIndex);

    		for (String hash : hashIndex) {
    			// the last four characters of the hash hold the account index
    			int j = Integer.parseInt(hash.substring(hash.length()-4));
    			
    			int pcount = TaxStatementPDFBankAccountData.getPaymentCount(xmlDocument, j);    			
    		
    			Map.Entry<Integer, PDPageContentStream> inc = addAccount(document, font, fontI, xmlDocument, props, content, m, row, j);
    			
    			row = inc.getKey();    			
    			content = inc.getValue();
    			
    			
    			// Distinct non-null payment dates, sorted in ascending order.
    			List<Date> paymentDates = new ArrayList<Date>();
        	    for (int k=1; k<=pcount; k++) {
        	    	Date d = TaxStatementPDFBankAccountData.getPaymentPaymentDate(xmlDocument, j, k);
        			if (d!=null && !paymentDates.contains(d)) {
        				paymentDates.add(d);        			
        			}
    			}    				
        	    Collections.sort(paymentDates);
        	    
        	    // For each date, the matching payments are printed in index order, so the payments
        	    // come out sorted by date with ties kept in document order; a payment without a
        	    // date is never printed.
        	    for (Date d : paymentDates) {
        	    	for (int k=1; k<=pcount; k++) {
        	    		Date date = TaxStatementPDFBankAccountData.getPaymentPaymentDate(xmlDocument, j, k);
        	    		if (date!=null && d.equals(date)) {       	    		
    	    			Map.Entry<Integer, PDPageContentStream> payment = addPayment(document, font, fontI, xmlDocument, props, content, m, row, j, k);
    				
    	    			row = payment.getKey();    			
    	            	content = payment.getValue();
        	    		}
        	    	}
        	    }
        	    
    			String country = TaxStatementPDFBankAccountData.getBankAccountCountry(xmlDocument, j);    	
    			Double taxValue = TaxStatementPDFBankAccountData.getTotalTaxValue(xmlDocument, j);
    			Double accountGrossRevenueA = TaxStatementPDFBankAccountData.getTotalGrossRevenueA(xmlDocument, j);
    			Double accountGrossRevenueB = TaxStatementPDFBankAccountData.getTotalGrossRevenueB(xmlDocument, j);

   				
    			// The stock row uses the account totals read again inside addTaxValue; the values
    			// read above only feed the grand totals.
    			Map.Entry<Integer, PDPageContentStream> taxvalue = addTaxValue(document, font, fontI, xmlDocument, props, content, m, row, j);
    			
    			row = taxvalue.getKey();    			
            	content = taxvalue.getValue();
            	
            	
    			// The totals use the same tests as the columns, and any value those tests skip is
    			// zero, so each grand total equals the sum of the non-null account totals.
    			if (taxValue!=null) {
    				totalTaxValue = totalTaxValue+taxValue;
    			}
    			
        		if (accountGrossRevenueA!=null && (accountGrossRevenueA>0 || accountGrossRevenueA<0 || ((accountGrossRevenueB==null || accountGrossRevenueB==0) && country.equals("CH")))) {
        			totalGrossRevenueA = totalGrossRevenueA+accountGrossRevenueA;				
        		}
        		if (accountGrossRevenueB!=null && (accountGrossRevenueB<0 || accountGrossRevenueB>0 || !country.equals("CH"))) {
    				totalGrossRevenueB = totalGrossRevenueB+accountGrossRevenueB;	
        		}
    			
    		}
    		
			// The grand-total row follows the last account, after its own spacer row.
			Map.Entry<Integer, PDPageContentStream> total = addTotal(document, font, fontI, xmlDocument, props, content, m, row, totalTaxValue, totalGrossRevenueA, totalGrossRevenueB);
			
			row = total.getKey();    			
        	content = total.getValue();
        	
            
          	// Completes the full turn and closes the last open stream; streams replaced along the
          	// way were already closed in addPage.
          	content.transform(m);
          	content.transform(m);
          	content.transform(m);
          	content.close();
    		
    	}


    }

}
