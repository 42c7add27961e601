/*
 * Renders the lump-sum tax credit section of a tax statement as landscape PDF pages. For each
 * qualifying depot and security it prints a depot heading, optional category headings and
 * subtotals, a security name row, date-ordered payment and stock rows, a per-security tax value
 * row, and finally a grand total. addNonRecoverable drives everything. Each add* helper takes the
 * current row index r and content stream and returns both in a Map.Entry, because any helper may
 * close the stream and start a new page through addPage. Rows are drawn at firstRowY - line*r in a
 * coordinate system rotated by a shared matrix. Table position, page capacity and several display
 * options come from JVM system properties; data comes from the XML via TaxStatementPDFSecurityData
 * and TaxStatementPDFSchemaData, and labels come from props.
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
 * Holds no mutable state: every method is static and all fields are constants fixed when the class
 * is loaded.
 */
public class TaxStatementPDFNonRecoverable {
	/**
	 * Keys into props, resolved by TaxStatementPDFUtil.getText. HEADER or HEADER_EXTENDED selects
	 * the layout passed to TaxStatementPDFLayout.addLayout, and TOTAL is prefixed to a category
	 * label for subtotals.
	 */
	private final static String HEADER = "HEADER_NON_RECOVERABLE";
	private final static String HEADER_EXTENDED = "HEADER_NON_RECOVERABLE_EXTENDED";
	private final static String TOTAL = "TOTAL";
	private final static String TOTAL_NON_RECOVERABLE = "TOTAL_NON_RECOVERABLE";
	/**
	 * Prefix joined with the security category code, so a BOND security uses the label key
	 * CATEGORY_BOND for both its heading and its subtotal row.
	 */
	private final static String CATEGORY_ = "CATEGORY_";
	/**
	 * Fallback labels for stock rows without a usable name; addStock chooses among disposition,
	 * purchase and balance from the sign of the quantity and the reference date.
	 */
	private final static String BALANCE = "SECURITY_BALANCE";
	private final static String DISPOSITION = "SECURITY_DISPOSITION";
	private final static String PURCHASE = "SECURITY_PURCHASE";
	private final static String DEPOT = "SECURITY_DEPOT";
	/**
	 * Label of the year-end row drawn by addTaxValue.
	 */
	private final static String STOCK = "SECURITY_STOCK";
	
	/**
	 * Column titles, each split over three header lines (LINE1 to LINE3) that addHeader draws at
	 * y1, y2 and y3.
	 */
	private final static String ADDITIONAL_WITH_HOLDING_TAX_USA_LINE1 = "SECURITY_ADDITIONAL_WITH_HOLDING_TAX_USA_LINE1";
	private final static String ADDITIONAL_WITH_HOLDING_TAX_USA_LINE2 = "SECURITY_ADDITIONAL_WITH_HOLDING_TAX_USA_LINE2";
	private final static String ADDITIONAL_WITH_HOLDING_TAX_USA_LINE3 = "SECURITY_ADDITIONAL_WITH_HOLDING_TAX_USA_LINE3";
	private final static String CURRENCY_LINE1 = "SECURITY_CURRENCY_LINE1";
	private final static String CURRENCY_LINE2 = "SECURITY_CURRENCY_LINE2";
	private final static String CURRENCY_LINE3 = "SECURITY_CURRENCY_LINE3";
	private final static String DESCRIPTION_LINE1 = "SECURITY_DESCRIPTION_LINE1";
	private final static String DESCRIPTION_LINE2 = "SECURITY_DESCRIPTION_LINE2";
	private final static String DESCRIPTION_LINE3 = "SECURITY_DESCRIPTION_LINE3";
	private final static String EXCHANGE_RATE_LINE1 = "SECURITY_EXCHANGE_RATE_LINE1";
	private final static String EXCHANGE_RATE_LINE2 = "SECURITY_EXCHANGE_RATE_LINE2";
	private final static String EXCHANGE_RATE_LINE3 = "SECURITY_EXCHANGE_RATE_LINE3";
	private final static String EX_DATE_LINE1 = "SECURITY_EX_DATE_LINE1";
	private final static String EX_DATE_LINE2 = "SECURITY_EX_DATE_LINE2";
	private final static String EX_DATE_LINE3 = "SECURITY_EX_DATE_LINE3";
	private final static String GROSS_REVENUE_B_LINE1 = "SECURITY_GROSS_REVENUE_B_LINE1";
	private final static String GROSS_REVENUE_B_LINE2 = "SECURITY_GROSS_REVENUE_B_LINE2";
	private final static String GROSS_REVENUE_B_LINE3 = "SECURITY_GROSS_REVENUE_B_LINE3";
	private final static String NON_RECOVERABLE_TAX_LINE1 = "SECURITY_NON_RECOVERABLE_TAX_LINE1";
	private final static String NON_RECOVERABLE_TAX_LINE2 = "SECURITY_NON_RECOVERABLE_TAX_LINE2";
	private final static String NON_RECOVERABLE_TAX_LINE3 = "SECURITY_NON_RECOVERABLE_TAX_LINE3";
	/**
	 * Bold fragments drawn together with the matching NON_RECOVERABLE_TAX_LINE text through the
	 * two-font showTextRight overload.
	 */
	private final static String NON_RECOVERABLE_TAX_BOLD1 = "SECURITY_NON_RECOVERABLE_TAX_BOLD1";
	private final static String NON_RECOVERABLE_TAX_BOLD2 = "SECURITY_NON_RECOVERABLE_TAX_BOLD2";
	private final static String NON_RECOVERABLE_TAX_BOLD3 = "SECURITY_NON_RECOVERABLE_TAX_BOLD3";
	private final static String NUMBER_LINE1 = "SECURITY_NUMBER_LINE1";
	private final static String NUMBER_LINE2 = "SECURITY_NUMBER_LINE2";
	private final static String NUMBER_LINE3 = "SECURITY_NUMBER_LINE3";
	private final static String QUANTITY_LINE1 = "SECURITY_QUANTITY_LINE1";
	private final static String QUANTITY_LINE2 = "SECURITY_QUANTITY_LINE2";
	private final static String QUANTITY_LINE3 = "SECURITY_QUANTITY_LINE3";
	private final static String TAX_VALUE_LINE1 = "SECURITY_TAX_VALUE_LINE1";
	private final static String TAX_VALUE_LINE2 = "SECURITY_TAX_VALUE_LINE2";
	private final static String TAX_VALUE_LINE3 = "SECURITY_TAX_VALUE_LINE3";
	private final static String VALUE_LINE1 = "SECURITY_VALUE_LINE1";
	private final static String VALUE_LINE2 = "SECURITY_VALUE_LINE2";
	private final static String VALUE_LINE3 = "SECURITY_VALUE_LINE3";
	private final static String WITH_HOLDING_TAX_CLAIM_LINE1 = "SECURITY_WITH_HOLDING_TAX_CLAIM_LINE1";
	private final static String WITH_HOLDING_TAX_CLAIM_LINE2 = "SECURITY_WITH_HOLDING_TAX_CLAIM_LINE2";
	private final static String WITH_HOLDING_TAX_CLAIM_LINE3 = "SECURITY_WITH_HOLDING_TAX_CLAIM_LINE3";
	
	/**
	 * Baselines and horizontal bounds in the rotated landscape space; offsetX and offsetY shift
	 * the whole table. Being static final, the properties are read once at class load, and a
	 * non-numeric value makes class initialisation fail with a NumberFormatException. Without
	 * offsets the header band starts at y 445 and the first data row sits at y 400.
	 */
	private final static int headerY = 445+Integer.parseInt(System.getProperty("offsetY","0"));
	private final static int firstRowY = 400+Integer.parseInt(System.getProperty("offsetY","0"));
	private final static int leftX = 70+Integer.parseInt(System.getProperty("offsetX","0"));
	private final static int rightX = 805+Integer.parseInt(System.getProperty("offsetX","0"));
	
	/**
	 * Column anchors. Text at col3, col5, col7 and col8 to col11 is right-aligned to the anchor;
	 * text at col1, col2, col4 and col6 starts there. With leftX 70 and rightX 805, col3 is 375,
	 * col5 460, col7 535, col8 594, col9 664, col10 734 and col11 804.
	 */
	private final static int col1 = leftX+1;
	private final static int col2 = leftX+60;
	private final static int col3 = leftX+305;
	private final static int col4 = leftX+310;
	private final static int col5 = leftX+390;
	private final static int col6 = leftX+400;
	private final static int col7 = leftX+465;
	private final static int col8 = rightX-211;
	private final static int col9 = rightX-141;
	private final static int col9X = rightX-141-50;
	private final static int col10 = rightX-71;
	private final static int col1X = rightX-71-50;
	private final static int col11 = rightX-1;
	/**
	 * Vertical distance in points between rows: row r is drawn at firstRowY - line*r, so without
	 * offsets row 35 lands at y 50.
	 */
	private final static int line = 10;
	/**
	 * Rows per page, default 33. Depot and category headings move to a new page once the row index
	 * passes rows-2. A security name row moves once it passes rows. All other rows move once they
	 * pass rmax, which is rows+2 (35 by default).
	 */
	private final static int rows = Integer.parseInt(System.getProperty("rows","33"));
	private final static int rmax = rows + 2;
	/**
	 * Width passed to TaxStatementPDFUtil.split when breaking security, payment and stock names
	 * into numbered pieces.
	 */
	private final static int nmax = 45;
	
	// Sort key; the last four digits carry the security number
	private static String hash(Document xmlDocument,int depotNo,int securityNo) throws IOException, ParseException, XPathExpressionException {
		// The name comes from securityName, so bond rate, country and term decorations take part
		// in the ordering.
		Double securityValorNumber = TaxStatementPDFSecurityData.getSecurityValorNumber(xmlDocument, depotNo, securityNo);
		String securityCategory = TaxStatementPDFSecurityData.getSecurityCategory(xmlDocument, depotNo, securityNo);
		String securityName = securityName(xmlDocument, depotNo, securityNo);
		String hash = "";
		// With -Dcategory=true the key starts with one digit per known category, from SHARE as 1
		// to OTHER as 9, followed by the name. Lexicographic sorting therefore groups categories
		// and orders by name within them. An unknown category adds no digit.
		if (securityCategory != null && System.getProperty("category","false").equals("true")) {
			if (securityCategory.equals("SHARE"))
				hash=hash+"1";
			if (securityCategory.equals("FUND"))
				hash=hash+"2";
			if (securityCategory.equals("DEVT"))
				hash=hash+"3";
			if (securityCategory.equals("BOND"))
				hash=hash+"4";
			if (securityCategory.equals("COINBULL"))
				hash=hash+"5";
			if (securityCategory.equals("CURRNOTE"))
				hash=hash+"6";
			if (securityCategory.equals("LIBOSWAP"))
				hash=hash+"7";
			if (securityCategory.equals("OPTION"))
				hash=hash+"8";
			if (securityCategory.equals("OTHER"))
				hash=hash+"9";
			if (securityName!=null && securityName.length()>0)
				hash=hash+securityName;
		}
		// Nine zero-padded digits keep numeric valor order and string order the same; a missing
		// valor becomes nine zeros and sorts first within its group. Example with category off:
		// valor 1234567, name ABC, security 3 gives 001234567ABC0003.
		if (securityValorNumber!=null)
			hash=hash+new DecimalFormat("000000000").format(securityValorNumber);
		else
			hash=hash+"000000000";
		// The name after the valor orders securities that share a valor number.
		if (securityName!=null && securityName.length()>0)
			hash=hash+securityName;
		// The four-digit security index closes the key and makes each key within a depot distinct.
		// addNonRecoverable parses the last four characters back into securityNo, which holds for
		// indexes 1 to 9999.
		if (securityNo>0)
			hash=hash+String.format("%04d", securityNo);
		return hash;
	}
	
	/**
	 * Builds the printed name by decorating the XML name step by step. Each decoration is skipped
	 * when the name already appears to contain it, and an empty or missing name is replaced by the
	 * decoration alone.
	 */
	private static String securityName(Document xmlDocument,int depotNo,int securityNo) throws IOException, ParseException, XPathExpressionException {
		String securityName = TaxStatementPDFSecurityData.getSecurityName(xmlDocument, depotNo, securityNo);
		String securityCountry = TaxStatementPDFSecurityData.getSecurityCountry(xmlDocument, depotNo, securityNo);
		String securityCategory = TaxStatementPDFSecurityData.getSecurityCategory(xmlDocument, depotNo, securityNo);
		// Bonds get a rate prefix: VAR for variable interest, otherwise the rate via
		// Double.toString. A rate of 2.5 with name ABC gives "2.5%, ABC", and 3 gives "3.0%, ABC".
		// A missing or negative rate adds nothing.
		if (securityCategory!=null && securityCategory.equals("BOND")) {
			Boolean securityVariableInterest = TaxStatementPDFSecurityData.getSecurityVariableInterest(xmlDocument, depotNo, securityNo);
			Double securityInterestRate = TaxStatementPDFSecurityData.getSecurityInterestRate(xmlDocument, depotNo, securityNo);
			if (securityVariableInterest!=null && securityVariableInterest)
				if (securityName!=null && securityName.length()>0) {
					if (!securityName.contains("VAR,"))
						securityName="VAR, "+securityName;
				} else
					securityName="VAR";
			else
				if (securityInterestRate!=null && securityInterestRate>=0)
					if (securityName!=null && securityName.length()>0) {
						if (!securityName.contains("%"))
							securityName=Double.toString(securityInterestRate)+"%, "+securityName;
					} else
						securityName=Double.toString(securityInterestRate)+"%";
		}
		// The country code is appended unless it is XX. The containment test looks for the code
		// preceded by a space, so "ABC" with CH becomes "ABC, CH" once and not again.
		if (securityCountry!=null && !securityCountry.equals("XX"))
			if (securityName!=null && securityName.length()>0) {
				if (!securityName.contains(" "+securityCountry))
					securityName=securityName+", "+securityCountry;
			} else
				securityName=securityCountry;
		// Bonds then get their term. When both exist, the issue year and the full redemption date
		// are joined by a dash; otherwise whichever one exists is used. The duplicate test
		// compares years only, while the appended redemption part uses the dd.MM.yyyy form.
		if (securityCategory!=null && securityCategory.equals("BOND")) {
			String securityIssueDate = TaxStatementPDFSecurityData.getSecurityIssueDate(xmlDocument, depotNo, securityNo, "yyyy");
			String securityRedemptionDate = TaxStatementPDFSecurityData.getSecurityRedemptionDate(xmlDocument, depotNo, securityNo, "yyyy");
			String securityRedemptionDateP = TaxStatementPDFSecurityData.getSecurityRedemptionDate(xmlDocument, depotNo, securityNo, "dd.MM.yyyy");
			if (securityIssueDate!=null && securityIssueDate.length()>0 && securityRedemptionDate!=null && securityRedemptionDate.length()>0)
				if (securityName!=null && securityName.length()>0) {
					if (!securityName.contains(securityIssueDate) && !securityName.contains(securityRedemptionDate))
						securityName=securityName+", "+securityIssueDate+"-"+securityRedemptionDateP;
				} else
					securityName=securityIssueDate+"-"+securityRedemptionDateP;
			else
				if (securityIssueDate!=null && securityIssueDate.length()>0)
					if (securityName!=null && securityName.length()>0) {
						if (!securityName.contains(securityIssueDate))
							securityName=securityName+", "+securityIssueDate;
					} else
						securityName=securityIssueDate;
				else
					if (securityRedemptionDate!=null && securityRedemptionDate.length()>0)
						if (securityName!=null && securityName.length()>0) {
							if (!securityName.contains(securityRedemptionDate))
								securityName=securityName+", "+securityRedemptionDateP;
						} else
							securityName=securityRedemptionDateP;
		}
		return securityName;
	}
	
	/**
	 * Creates a new page and returns it ready for rows. The page is A4 with a 90-degree display
	 * rotation, and it is added to the document with its layout, column titles and barcode already
	 * drawn.
	 */
	protected static PDPage addPage(PDDocument document,
			PDFont font,PDFont fontBold,Document xmlDocument,Properties props) throws IOException, ParseException, XPathExpressionException {
		PDPage page = new PDPage();
		page.setMediaBox(PDRectangle.A4);
		page.setRotation(90);
		document.addPage(page);
		// -Dextended=true switches to the extended header layout key.
		String layout = Boolean.valueOf(System.getProperty("extended","false").equals("true")) ? HEADER_EXTENDED : HEADER;
		TaxStatementPDFLayout.addLayout(document,font,fontBold,xmlDocument,props,page,layout);
		addHeader(document, font, fontBold, xmlDocument, props, page);
		TaxStatementPDFLayout.addPageBarCode(document,font,fontBold,xmlDocument,page,197);
		return page;
	}
	
	/**
	 * Page break used by every row helper. It closes the caller's stream, creates the next page
	 * and returns a fresh stream in the same rotated coordinates. Callers must continue with the
	 * returned stream, because the one passed in is unusable afterwards.
	 */
	protected static PDPageContentStream addPage(PDDocument document,
			PDFont font,PDFont fontBold,Document xmlDocument,Properties props,PDPageContentStream stream,
			Matrix matrix) throws IOException, ParseException, XPathExpressionException {
		// Three more applications of the 90-degree matrix complete a full turn. The matrix maps
		// (x,y) to (w-y, x), and four applications give back (x,y), so the stream's coordinate
		// system is back where it started before it is closed.
		stream.transform(matrix);
		stream.transform(matrix);
		stream.transform(matrix);
		stream.close();
		stream=null;
		PDPage page = addPage(document, font, fontBold, xmlDocument, props);
		// Append mode writes the rows over the content that addLayout and addHeader placed on the
		// new page. The single transform then restores landscape coordinates for the rows.
		stream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true);
		stream.transform(matrix);
		return stream;
	}
	
	/**
	 * Draws the shaded title band and the three-line column titles. It uses its own short-lived
	 * stream, opened in append mode and closed before returning.
	 */
	protected static void addHeader(PDDocument document,
			PDFont font,PDFont fontBold,Document xmlDocument,Properties props,PDPage page) throws IOException, ParseException, XPathExpressionException {
		PDPageContentStream stream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true);
		// Rotation by 90 degrees plus a shift by the page width maps landscape coordinates onto
		// the rotated A4 page; every stream in this class uses the same matrix.
		Matrix matrix = new Matrix(0,1,-1,0,page.getMediaBox().getWidth(),0);
		Color blue = new Color(211,211,211);
		stream.transform(matrix);
		// Without offsets the three title lines sit at 437, 427 and 417, and the band is filled
		// from headerY 445 down to y3-4, which is 413.
		int y1 = headerY+2-line;
		int y2 = y1-line;
		int y3 = y2-line;
		TaxStatementPDFUtil.drawRectangle(stream, blue, leftX, headerY, rightX, y3-4, blue);
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col1, y1, TaxStatementPDFUtil.getText(props,NUMBER_LINE1));		
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col1, y2, TaxStatementPDFUtil.getText(props,NUMBER_LINE2));		
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col1, y3, TaxStatementPDFUtil.getText(props,NUMBER_LINE3));		
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col2, y1, TaxStatementPDFUtil.getText(props,DESCRIPTION_LINE1));		
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col2, y2, TaxStatementPDFUtil.getText(props,DESCRIPTION_LINE2));		
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col2, y3, TaxStatementPDFUtil.getText(props,DESCRIPTION_LINE3));		
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col3, y1, TaxStatementPDFUtil.getText(props,QUANTITY_LINE1));		
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col3, y2, TaxStatementPDFUtil.getText(props,QUANTITY_LINE2));		
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col3, y3, TaxStatementPDFUtil.getText(props,QUANTITY_LINE3));		
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col4, y1, TaxStatementPDFUtil.getText(props,CURRENCY_LINE1));		
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col4, y2, TaxStatementPDFUtil.getText(props,CURRENCY_LINE2));		
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col4, y3, TaxStatementPDFUtil.getText(props,CURRENCY_LINE3));		
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col5, y1, TaxStatementPDFUtil.getText(props,VALUE_LINE1));		
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col5, y2, TaxStatementPDFUtil.getText(props,VALUE_LINE2));		
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col5, y3, TaxStatementPDFUtil.getText(props,VALUE_LINE3));		
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col6, y1, TaxStatementPDFUtil.getText(props,EX_DATE_LINE1));		
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col6, y2, TaxStatementPDFUtil.getText(props,EX_DATE_LINE2));		
		TaxStatementPDFUtil.showText(stream, font, 8, Color.BLACK, col6, y3, TaxStatementPDFUtil.getText(props,EX_DATE_LINE3));		
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col7, y1, TaxStatementPDFUtil.getText(props,EXCHANGE_RATE_LINE1));		
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col7, y2, TaxStatementPDFUtil.getText(props,EXCHANGE_RATE_LINE2));		
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col7, y3, TaxStatementPDFUtil.getText(props,EXCHANGE_RATE_LINE3));
		TaxStatementPDFUtil.showTextRight(stream, fontBold, 8, Color.BLACK, col8, y1, TaxStatementPDFUtil.getText(props,TAX_VALUE_LINE1));		
		// The second tax-value title line is a format string filled with the statement's period
		// end date.
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col8, y2, String.format(TaxStatementPDFUtil.getText(props,TAX_VALUE_LINE2),TaxStatementPDFSchemaData.getPeriodTo(xmlDocument,"dd.MM.yyyy")));
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col8, y3, TaxStatementPDFUtil.getText(props,TAX_VALUE_LINE3));		
		TaxStatementPDFUtil.showTextRight(stream, fontBold, 8, Color.BLACK, col9, y1, TaxStatementPDFUtil.getText(props,GROSS_REVENUE_B_LINE1));		
		// The gross revenue title receives the period end year unless -DheaderYear is set to
		// something other than true, in which case an empty string is substituted.
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col9, y2, String.format(TaxStatementPDFUtil.getText(props,GROSS_REVENUE_B_LINE2),System.getProperty("headerYear","true").equals("true")?TaxStatementPDFSchemaData.getPeriodTo(xmlDocument,"yyyy"):""));
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col9, y3, TaxStatementPDFUtil.getText(props,GROSS_REVENUE_B_LINE3));		
		// These titles mix regular and bold text through the two-font overload and are
		// right-aligned at col10.
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col10, y1, TaxStatementPDFUtil.getText(props,NON_RECOVERABLE_TAX_LINE1), fontBold, TaxStatementPDFUtil.getText(props,NON_RECOVERABLE_TAX_BOLD1));
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col10, y2, TaxStatementPDFUtil.getText(props,NON_RECOVERABLE_TAX_LINE2), fontBold, TaxStatementPDFUtil.getText(props,NON_RECOVERABLE_TAX_BOLD2));
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col10, y3, TaxStatementPDFUtil.getText(props,NON_RECOVERABLE_TAX_LINE3), fontBold, TaxStatementPDFUtil.getText(props,NON_RECOVERABLE_TAX_BOLD3));
		TaxStatementPDFUtil.showTextRight(stream, fontBold, 8, Color.BLACK, col11, y1, TaxStatementPDFUtil.getText(props,ADDITIONAL_WITH_HOLDING_TAX_USA_LINE1));
		TaxStatementPDFUtil.showTextRight(stream, fontBold, 8, Color.BLACK, col11, y2, TaxStatementPDFUtil.getText(props,ADDITIONAL_WITH_HOLDING_TAX_USA_LINE2));
		TaxStatementPDFUtil.showTextRight(stream, font, 8, Color.BLACK, col11, y3, TaxStatementPDFUtil.getText(props,ADDITIONAL_WITH_HOLDING_TAX_USA_LINE3));		
		// Full-turn reset of the transform, as in the page-break addPage, before the stream is
		// closed.
		stream.transform(matrix);
		stream.transform(matrix);
		stream.transform(matrix);
		stream.close();
	}
	
    /**
     * Prints a bold depot heading made of the DEPOT label plus the depot number from the XML.
     */
    protected static Map.Entry<Integer, PDPageContentStream> addDepot(PDDocument document,
    		PDFont font,PDFont fontBold,Document xmlDocument,Properties props,PDPageContentStream stream,Matrix matrix,
    		Integer row,Integer depotNo) throws IOException, ParseException, XPathExpressionException {
    	PDPageContentStream pageStream = stream;
    	int r = row;
		String depotNumber = TaxStatementPDFSecurityData.getDepotDepotNumber(xmlDocument, depotNo);
		// A heading after earlier content leaves one blank row. If that pushes it past rows-2 it
		// goes to row 0 of a new page instead. With rows 33, an incoming row of 31 becomes 32 and
		// triggers the break.
		if (r>0) {
			r++;
			if (r>rows-2) {
				pageStream = addPage(document, font, fontBold, xmlDocument, props, pageStream, matrix);
				r=0;
			}
		}
		TaxStatementPDFUtil.showText(pageStream, fontBold, 8, Color.BLACK, col2, firstRowY-line*r, TaxStatementPDFUtil.getText(props,DEPOT)+" "+depotNumber);
		// The returned row is the next free one; every row helper follows this contract.
		r++;			
		return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>(r,pageStream);
    }
    
    /**
     * Prints a shaded category heading labelled by CATEGORY_ plus the category code, using the
     * same blank-row and rows-2 page rule as addDepot.
     */
    protected static Map.Entry<Integer, PDPageContentStream> addCategory(PDDocument document,
    		PDFont font,PDFont fontBold,Document xmlDocument,Properties props,PDPageContentStream stream,Matrix matrix,
    		Integer row,String securityCategory) throws IOException, ParseException, XPathExpressionException {
        Color blue = new Color(242,242,242);
    	PDPageContentStream pageStream = stream;
    	int r = row;
		if (r>0) {
			r++;
			if (r>rows-2) {
				pageStream = addPage(document, font, fontBold, xmlDocument, props, pageStream, matrix);
				r=0;
			}
		}
		// The band runs from 8 points above to 4 points below the baseline, the same geometry used
		// by tax value and total rows.
		TaxStatementPDFUtil.drawRectangle(pageStream, blue, leftX, firstRowY+8-r*line, rightX, firstRowY-4-r*line, blue);
		TaxStatementPDFUtil.showText(pageStream, fontBold, 8, Color.BLACK, col2, firstRowY-line*r, TaxStatementPDFUtil.getText(props,CATEGORY_+securityCategory));
		r++;
		return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>(r,pageStream);
    }
    
    /**
     * Prints the security's valor number and name on up to two rows, plus an optional ISIN row.
     */
    protected static Map.Entry<Integer, PDPageContentStream> addSecurity(PDDocument document,
    		PDFont font,PDFont fontBold,Document xmlDocument,Properties props,PDPageContentStream stream,Matrix matrix,
    		Integer row,Integer depotNo,Integer securityNo) throws IOException, ParseException, XPathExpressionException {
    	DecimalFormat qdf = new DecimalFormat("########0");
    	PDPageContentStream pageStream = stream;
    	int r = row;
		Double securityValorNumber = TaxStatementPDFSecurityData.getSecurityValorNumber(xmlDocument, depotNo, securityNo);
		String securityISIN = TaxStatementPDFSecurityData.getSecurityISIN(xmlDocument, depotNo, securityNo);
		String securityName = securityName(xmlDocument, depotNo, securityNo);
		// Security rows leave a blank row and break only once past rows, a later threshold than
		// headings. With rows 33, an incoming row of 33 becomes 34 and starts a new page.
		if (r>0) {
			r++;
			if (r>rows) {
				pageStream = addPage(document, font, fontBold, xmlDocument, props, pageStream, matrix);
				r=0;
			}
		}
		// -Dvnisin=true prefixes the ISIN to the name before it is split, so a long prefixed name
		// spills onto the second line.
		if (securityISIN!=null && securityISIN.length()>0 && System.getProperty("vnisin","false").equals("true"))
			securityName=securityISIN+" - "+securityName;
		// Only the first two split pieces are printed for a security name.
		String securityName1=TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(securityName,nmax,1));
		String securityName2=TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(securityName,nmax,2));
		// qdf prints the valor without grouping or decimals, e.g. 1234567.0 becomes 1234567.
		if (securityValorNumber!=null)
			TaxStatementPDFUtil.showText(pageStream, fontBold, 8, Color.BLACK, col1, firstRowY-line*r, qdf.format(securityValorNumber));			
		if (securityName1!=null && securityName1.length()>0)
			TaxStatementPDFUtil.showText(pageStream, fontBold, 8, Color.BLACK, col2, firstRowY-line*r, securityName1);
		// A second name line advances the row and may break at rmax, in which case the first line
		// stays on the previous page.
		if (securityName2!=null && securityName2.length()>0) {
			r++;
			if (r>rmax) {
				pageStream = addPage(document, font, fontBold, xmlDocument, props, pageStream, matrix);
				r=0;
			}
			TaxStatementPDFUtil.showText(pageStream, fontBold, 8, Color.BLACK, col2, firstRowY-line*r, securityName2);
		}
		// && binds tighter than ||. The ISIN therefore gets its own line when there is no valor
		// and vnisin is not true, or whenever vnisin is strong. With vnisin true the ISIN is
		// already in the name and gets no extra line.
		if (securityISIN!=null && securityISIN.length()>0 && 
			   (securityValorNumber==null && !System.getProperty("vnisin","false").equals("true") || System.getProperty("vnisin","false").equals("strong"))) {
			r++;
			if (r>rmax) {
				pageStream = addPage(document, font, fontBold, xmlDocument, props, pageStream, matrix);
				r=0;
			}
			TaxStatementPDFUtil.showText(pageStream, font, 8, Color.BLACK, col2, firstRowY-line*r, securityISIN);
		}
		r++;
		return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>(r,pageStream);
    }
    
    /**
     * Prints one payment row with date, quantity, currency, unit price, ex-date, exchange rate,
     * gross revenue and tax amounts, then any further name lines.
     */
    protected static Map.Entry<Integer, PDPageContentStream> addPayment(PDDocument document,
    		PDFont font,PDFont fontBold,Document xmlDocument,Properties props,PDPageContentStream stream,Matrix matrix,
    		Integer row,Integer depotNo,Integer securityNo,Integer paymentNo) throws IOException, ParseException, XPathExpressionException {
		// unitPriceDecimal sets the decimals for payment and stock unit prices, and
		// taxPriceDecimal those for tax value prices. Both default to 3 and are read on every
		// call.
		int unitPriceDecimal = Integer.parseInt(System.getProperty("unitPriceDecimal","3"));
		int taxPriceDecimal = Integer.parseInt(System.getProperty("taxPriceDecimal","3"));
    	DecimalFormat qdf = new DecimalFormat("########0");
    	DecimalFormat adf = new DecimalFormat("#,###,###,##0.00");
    	// The pattern ends in unitPriceDecimal zeros: 2 gives #,###,###,##0.00, and the default 3
    	// gives three decimals.
    	DecimalFormat udf = new DecimalFormat("#,###,###,##0."+String.format("%0"+unitPriceDecimal+"d",0));
    	DecimalFormat edf = new DecimalFormat("#,###,###,##0.000000");
		SimpleDateFormat sdf= new SimpleDateFormat("dd.MM.yyyy");
		// No year in this pattern: the ex-date column shows day and month only.
		SimpleDateFormat sdfEX= new SimpleDateFormat("dd.MM.");
    	PDPageContentStream pageStream = stream;
    	int r = row;
		String securityCountry = TaxStatementPDFSecurityData.getSecurityCountry(xmlDocument, depotNo, securityNo);
		Date paymentExDate = TaxStatementPDFSecurityData.getPaymentExDate(xmlDocument, depotNo, securityNo, paymentNo);
		Date paymentPaymentDate = TaxStatementPDFSecurityData.getPaymentPaymentDate(xmlDocument, depotNo, securityNo, paymentNo);
		String paymentQuotationType = TaxStatementPDFSecurityData.getPaymentQuotationType(xmlDocument, depotNo, securityNo, paymentNo);
		Double paymentQuantity = TaxStatementPDFSecurityData.getPaymentQuantity(xmlDocument, depotNo, securityNo, paymentNo);
		String paymentAmountCurrency = TaxStatementPDFSecurityData.getPaymentAmountCurrency(xmlDocument, depotNo, securityNo, paymentNo);
		Double paymentAmountPerUnit = TaxStatementPDFSecurityData.getPaymentAmountPerUnit(xmlDocument, depotNo, securityNo, paymentNo);
		Double paymentAmount = TaxStatementPDFSecurityData.getPaymentAmount(xmlDocument, depotNo, securityNo, paymentNo);
		Double paymentExchangeRate = TaxStatementPDFSecurityData.getPaymentExchangeRate(xmlDocument, depotNo, securityNo, paymentNo);
		Double paymentGrossRevenueB = TaxStatementPDFSecurityData.getPaymentGrossRevenueB(xmlDocument, depotNo, securityNo, paymentNo);
		Double paymentNonRecoverableTaxAmount = TaxStatementPDFSecurityData.getPaymentNonRecoverableTaxAmount(xmlDocument, depotNo, securityNo, paymentNo);
		Double paymentAdditionalWithHoldingTaxUSA = TaxStatementPDFSecurityData.getPaymentAdditionalWithHoldingTaxUSA(xmlDocument, depotNo, securityNo, paymentNo);
		String paymentSign = TaxStatementPDFSecurityData.getPaymentSign(xmlDocument, depotNo, securityNo, paymentNo);
		String paymentName = TaxStatementPDFSecurityData.getPaymentName(xmlDocument, depotNo, securityNo, paymentNo);
		String paymentName1=TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(paymentName,nmax,1));
		String paymentName2=TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(paymentName,nmax,2));
		String paymentName3=TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(paymentName,nmax,3));
		String paymentName4=TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(paymentName,nmax,4));
		String paymentName5=TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(paymentName,nmax,5));
		// No blank row precedes a payment. It breaks to a new page only when the incoming row is
		// already beyond rmax.
		if (r>rmax) {
			pageStream = addPage(document, font, fontBold, xmlDocument, props, pageStream, matrix);
			r=0;
		}
		// The payment date is formatted without a null check, so every payment printed here must
		// carry one; addNonRecoverable only selects payments by a non-null ex-date or payment
		// date.
		TaxStatementPDFUtil.showText(pageStream, font, 8, Color.BLACK, col1, firstRowY-line*r, sdf.format(paymentPaymentDate));
		// A missing quantity prints as 0.00.
		TaxStatementPDFUtil.showTextRight(pageStream, font, 8, Color.BLACK, col3, firstRowY-line*r, adf.format(TaxStatementPDFUtil.nvl(paymentQuantity,0D)));
		if (paymentAmountCurrency!=null && paymentAmountCurrency.length()>0)
			TaxStatementPDFUtil.showText(pageStream, font, 8, Color.BLACK, col4, firstRowY-line*r, paymentAmountCurrency);
		// When unit prices have fewer decimals than tax value prices, the right edge moves left by
		// the width of the missing zeros. This keeps decimal points aligned with the tax value
		// row; unit 2 and tax 3 shifts the edge by the width of one 0.
		if (paymentAmountPerUnit!=null) {
			float w = 0;
			if (unitPriceDecimal < taxPriceDecimal)
				w = TaxStatementPDFUtil.width(font, 8, String.format("%0"+(taxPriceDecimal-unitPriceDecimal)+"d",0));
			TaxStatementPDFUtil.showTextRight(pageStream, font, 8, Color.BLACK, col5-w, firstRowY-line*r,udf.format(paymentAmountPerUnit));
			// For PERCENT quotations a % sign is drawn one point right of the shifted edge.
			if (paymentQuotationType!=null && paymentQuotationType.equals("PERCENT"))
				TaxStatementPDFUtil.showText(pageStream, font, 8, Color.BLACK, col5+1-w, firstRowY-line*r, "%");
		}
		if (paymentExDate!=null)
			TaxStatementPDFUtil.showText(pageStream, font, 8, Color.BLACK, col6, firstRowY-line*r, sdfEX.format(paymentExDate));
		// The six-decimal exchange rate is shown only for non-CHF amounts.
		if (paymentExchangeRate!=null && paymentAmountCurrency!=null && !paymentAmountCurrency.equals("CHF"))
			TaxStatementPDFUtil.showTextRight(pageStream, font, 8, Color.BLACK, col7, firstRowY-line*r, edf.format(paymentExchangeRate));
		if (paymentGrossRevenueB!=null) {
			TaxStatementPDFUtil.showTextRight(pageStream, font, 8, Color.BLACK, col9, firstRowY-line*r, adf.format(paymentGrossRevenueB));
			// The sign string, if any, sits two points right of the right-aligned gross revenue.
			if (paymentSign!=null && paymentSign.length()>0)
				TaxStatementPDFUtil.showText(pageStream, font, 8, Color.BLACK, col9+2, firstRowY-line*r, paymentSign);
		}
		// Zero or negative tax amounts leave the cell blank, consistent with the positive-only
		// sums in addNonRecoverable.
		if (paymentNonRecoverableTaxAmount!=null && paymentNonRecoverableTaxAmount>0)
			TaxStatementPDFUtil.showTextRight(pageStream, font, 8, Color.BLACK, col10, firstRowY-line*r, adf.format(paymentNonRecoverableTaxAmount));
		if (paymentAdditionalWithHoldingTaxUSA!=null && paymentAdditionalWithHoldingTaxUSA>0)
			TaxStatementPDFUtil.showTextRight(pageStream, font, 8, Color.BLACK, col11, firstRowY-line*r, adf.format(paymentAdditionalWithHoldingTaxUSA));
		// The first name piece shares the data row; pieces 2 to 5 each take a further bold row and
		// may each trigger a page break.
		if (paymentName1!=null && paymentName1.length()>0)
			TaxStatementPDFUtil.showText(pageStream, font, 8, Color.BLACK, col2, firstRowY-line*r, paymentName1);
		if (paymentName2!=null && paymentName2.length()>0) {
			r++;
			if (r>rmax) {
				pageStream = addPage(document, font, fontBold, xmlDocument, props, pageStream, matrix);
				r=0;
			}
			TaxStatementPDFUtil.showText(pageStream, fontBold, 8, Color.BLACK, col2, firstRowY-line*r, paymentName2);
		}
		if (paymentName3!=null && paymentName3.length()>0) {
			r++;
			if (r>rmax) {
				pageStream = addPage(document, font, fontBold, xmlDocument, props, pageStream, matrix);
				r=0;
			}
			TaxStatementPDFUtil.showText(pageStream, fontBold, 8, Color.BLACK, col2, firstRowY-line*r, paymentName3);
		}
		if (paymentName4!=null && paymentName4.length()>0) {
			r++;
			if (r>rmax) {
				pageStream = addPage(document, font, fontBold, xmlDocument, props, pageStream, matrix);
				r=0;
			}
			TaxStatementPDFUtil.showText(pageStream, fontBold, 8, Color.BLACK, col2, firstRowY-line*r, paymentName4);
		}
		if (paymentName5!=null && paymentName5.length()>0) {
			r++;
			if (r>rmax) {
				pageStream = addPage(document, font, fontBold, xmlDocument, props, pageStream, matrix);
				r=0;
			}
			TaxStatementPDFUtil.showText(pageStream, fontBold, 8, Color.BLACK, col2, firstRowY-line*r, paymentName5);
		}
		r++;
		return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>(r,pageStream);
    }
    
    /**
     * Prints one stock row, which is an opening balance, a purchase, a disposition or a named
     * mutation, followed by any further name lines.
     */
    protected static Map.Entry<Integer, PDPageContentStream> addStock(PDDocument document,
    		PDFont font,PDFont fontBold,Document xmlDocument,Properties props,PDPageContentStream stream,Matrix matrix,
    		Integer row,Integer depotNo,Integer securityNo,Integer stockNo) throws IOException, ParseException, XPathExpressionException {
		// headerFrom is 1 January of the period end year, parsed from yyyy plus 0101; a stock
		// dated on it is treated as the opening balance.
		String headerTo = TaxStatementPDFSchemaData.getPeriodTo(xmlDocument,"yyyy");
		SimpleDateFormat sdfYDTF = new SimpleDateFormat("yyyyMMdd");
		Date headerFrom = sdfYDTF.parse(headerTo+"0101");
		int unitPriceDecimal = Integer.parseInt(System.getProperty("unitPriceDecimal","3"));
		int taxPriceDecimal = Integer.parseInt(System.getProperty("taxPriceDecimal","3"));
    	DecimalFormat adf = new DecimalFormat("#,###,###,##0.00");
    	DecimalFormat udf = new DecimalFormat("#,###,###,##0."+String.format("%0"+unitPriceDecimal+"d",0));
    	DecimalFormat edf = new DecimalFormat("#,###,###,##0.000000");
		SimpleDateFormat sdf= new SimpleDateFormat("dd.MM.yyyy");
    	PDPageContentStream pageStream = stream;
    	int r = row;
		Date stockReferenceDate= TaxStatementPDFSecurityData.getStockReferenceDate(xmlDocument, depotNo, securityNo, stockNo); 
		String stockQuotationType= TaxStatementPDFSecurityData.getStockQuotationType(xmlDocument, depotNo, securityNo, stockNo); 
		Double stockQuantity= TaxStatementPDFSecurityData.getStockQuantity(xmlDocument, depotNo, securityNo, stockNo); 
		String stockBalanceCurrency= TaxStatementPDFSecurityData.getStockBalanceCurrency(xmlDocument, depotNo, securityNo, stockNo); 
		Double stockUnitPrice= TaxStatementPDFSecurityData.getStockUnitPrice(xmlDocument, depotNo, securityNo, stockNo); 
		Double stockBalance= TaxStatementPDFSecurityData.getStockBalance(xmlDocument, depotNo, securityNo, stockNo); 
		Double stockExchangeRate= TaxStatementPDFSecurityData.getStockExchangeRate(xmlDocument, depotNo, securityNo, stockNo); 
		Double stockValue= TaxStatementPDFSecurityData.getStockValue(xmlDocument, depotNo, securityNo, stockNo); 
		Boolean stockMutation= TaxStatementPDFSecurityData.getStockMutation(xmlDocument, depotNo, securityNo, stockNo); 
		String stockName= TaxStatementPDFSecurityData.getStockName(xmlDocument, depotNo, securityNo, stockNo); 
		// Same page rule as payments: no blank row, break only past rmax.
		if (r>rmax) {
			pageStream = addPage(document, font, fontBold, xmlDocument, props, pageStream, matrix);
			r=0;
		}
		// A named stock dated exactly 1 January loses its name so the generated label below is
		// used instead. The reference date is dereferenced without a check; addNonRecoverable only
		// passes stocks with a non-null date.
		if (stockName!=null && stockName.length()>0)
			if (stockReferenceDate.equals(headerFrom))
				stockName=null;
		// Parsed as stockName==null || (empty && mutation is false), so an empty name on a
		// mutation stays empty. A missing stockQuantity counts as zero. Negative gives disposition;
		// positive after 1 January gives purchase; anything else gives balance.
		if (stockName==null || stockName.length()==0 && stockMutation!=null && stockMutation==false)
			if (TaxStatementPDFUtil.nvl(stockQuantity,0D)<0)
				stockName=TaxStatementPDFUtil.getText(props,DISPOSITION);
			else
				if (TaxStatementPDFUtil.nvl(stockQuantity,0D)>0)
					if (stockReferenceDate.after(headerFrom))
						stockName=TaxStatementPDFUtil.getText(props,PURCHASE);
					else
						stockName=TaxStatementPDFUtil.getText(props,BALANCE);
				else
					stockName=TaxStatementPDFUtil.getText(props,BALANCE);			
		String stockName1=TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(stockName,nmax,1));
		String stockName2=TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(stockName,nmax,2));
		String stockName3=TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(stockName,nmax,3));
		String stockName4=TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(stockName,nmax,4));
		String stockName5=TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(stockName,nmax,5));
		// Stocks dated before 1 January are shown as of 1 January; later dates are shown as they
		// are.
		TaxStatementPDFUtil.showText(pageStream, font, 8, Color.BLACK, col1, firstRowY-line*r, sdf.format(stockReferenceDate.before(headerFrom)?headerFrom:stockReferenceDate));
		// Negative quantities print as "- " plus the absolute value, so -50 gives "- 50.00".
		// Positive mutations from 1 January on get "+ ". Everything else prints unsigned.
		if (TaxStatementPDFUtil.nvl(stockQuantity,0D)<0D)
			TaxStatementPDFUtil.showTextRight(pageStream, font, 8, Color.BLACK, col3, firstRowY-line*r, "- "+adf.format(TaxStatementPDFUtil.abs(TaxStatementPDFUtil.nvl(stockQuantity,0D))));
		else 
			if (TaxStatementPDFUtil.nvl(stockQuantity,0D)>0D && stockMutation!=null && stockMutation==true && !stockReferenceDate.before(headerFrom))
				TaxStatementPDFUtil.showTextRight(pageStream, font, 8, Color.BLACK, col3, firstRowY-line*r, "+ "+adf.format(TaxStatementPDFUtil.nvl(stockQuantity,0D)));
			else
				TaxStatementPDFUtil.showTextRight(pageStream, font, 8, Color.BLACK, col3, firstRowY-line*r, adf.format(TaxStatementPDFUtil.nvl(stockQuantity,0D)));
		if (stockBalanceCurrency!=null && stockBalanceCurrency.length()>0)
			TaxStatementPDFUtil.showText(pageStream, font, 8, Color.BLACK, col4, firstRowY-line*r, stockBalanceCurrency);
		// Unit price alignment and % sign follow the same rule as in addPayment.
		if (stockUnitPrice!=null) {
			float w = 0;
			if (unitPriceDecimal < taxPriceDecimal)
				w = TaxStatementPDFUtil.width(font, 8, String.format("%0"+(taxPriceDecimal-unitPriceDecimal)+"d",0));
			TaxStatementPDFUtil.showTextRight(pageStream, font, 8, Color.BLACK, col5-w, firstRowY-line*r,udf.format(stockUnitPrice));
			if (stockQuotationType!=null && stockQuotationType.equals("PERCENT"))
				TaxStatementPDFUtil.showText(pageStream, font, 8, Color.BLACK, col5+1-w, firstRowY-line*r, "%");
		}
		// The exchange rate is tied to the stock's balance currency and is skipped for CHF.
		if (stockExchangeRate!=null && stockBalanceCurrency!=null && !stockBalanceCurrency.equals("CHF"))
			TaxStatementPDFUtil.showTextRight(pageStream, font, 8, Color.BLACK, col7, firstRowY-line*r, edf.format(stockExchangeRate));
		// Name pieces follow the addPayment layout: piece 1 on the data row, then up to four more
		// bold rows.
		if (stockName1!=null && stockName1.length()>0)
			TaxStatementPDFUtil.showText(pageStream, font, 8, Color.BLACK, col2, firstRowY-line*r, stockName1);
		if (stockName2!=null && stockName2.length()>0) {
			r++;
			if (r>rmax) {
				pageStream = addPage(document, font, fontBold, xmlDocument, props, pageStream, matrix);
				r=0;
			}
			TaxStatementPDFUtil.showText(pageStream, fontBold, 8, Color.BLACK, col2, firstRowY-line*r, stockName2);
		}
		if (stockName3!=null && stockName3.length()>0) {
			r++;
			if (r>rmax) {
				pageStream = addPage(document, font, fontBold, xmlDocument, props, pageStream, matrix);
				r=0;
			}
			TaxStatementPDFUtil.showText(pageStream, fontBold, 8, Color.BLACK, col2, firstRowY-line*r, stockName3);
		}
		if (stockName4!=null && stockName4.length()>0) {
			r++;
			if (r>rmax) {
				pageStream = addPage(document, font, fontBold, xmlDocument, props, pageStream, matrix);
				r=0;
			}
			TaxStatementPDFUtil.showText(pageStream, fontBold, 8, Color.BLACK, col2, firstRowY-line*r, stockName4);
		}
		if (stockName5!=null && stockName5.length()>0) {
			r++;
			if (r>rmax) {
				pageStream = addPage(document, font, fontBold, xmlDocument, props, pageStream, matrix);
				r=0;
			}
			TaxStatementPDFUtil.showText(pageStream, fontBold, 8, Color.BLACK, col2, firstRowY-line*r, stockName5);
		}
		r++;
		return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>(r,pageStream);
    }
    
    /**
     * Prints the shaded year-end row of a security: period end date, STOCK label, tax value
     * quantity and price, then the security's tax value and sums.
     */
    protected static Map.Entry<Integer, PDPageContentStream> addTaxValue(PDDocument document,
    		PDFont font,PDFont fontBold,Document xmlDocument,Properties props,PDPageContentStream stream,Matrix matrix,
    		Integer row,Integer depotNo,Integer securityNo,Double totalTaxValue,Double totalGrossRevenueB,Double totalNonRecoverableTaxAmount,Double totalAdditionalWithHoldingTaxUSA) throws IOException, ParseException, XPathExpressionException {
        Color blue = new Color(242,242,242);
		// This row's price uses taxPriceDecimal, and the shift applies in the reverse case, when
		// taxPriceDecimal is the smaller one.
		int unitPriceDecimal = Integer.parseInt(System.getProperty("unitPriceDecimal","3"));
		int taxPriceDecimal = Integer.parseInt(System.getProperty("taxPriceDecimal","3"));
    	DecimalFormat adf = new DecimalFormat("#,###,###,##0.00");
    	DecimalFormat udf = new DecimalFormat("#,###,###,##0."+String.format("%0"+taxPriceDecimal+"d",0));
    	DecimalFormat edf = new DecimalFormat("#,###,###,##0.000000");
    	PDPageContentStream pageStream = stream;
    	int r = row;
		// The currency falls back to the security's currency when the tax value has none. The
		// exchange rate below, however, is only shown for a non-CHF tax value balance currency.
		String securityCurrency = TaxStatementPDFSecurityData.getSecurityCurrency(xmlDocument, depotNo, securityNo);
		String taxValueQuotationType = TaxStatementPDFSecurityData.getTaxValueQuotationType(xmlDocument, depotNo, securityNo);
		Double taxValueQuantity = TaxStatementPDFSecurityData.getTaxValueQuantity(xmlDocument, depotNo, securityNo);
		String taxValueBalanceCurrency = TaxStatementPDFSecurityData.getTaxValueBalanceCurrency(xmlDocument, depotNo, securityNo);
		Double taxValueBalance = TaxStatementPDFSecurityData.getTaxValueBalance(xmlDocument, depotNo, securityNo);
		Double taxValueUnitPrice = TaxStatementPDFSecurityData.getTaxValueUnitPrice(xmlDocument, depotNo, securityNo);
		Double taxValueExchangeRate = TaxStatementPDFSecurityData.getTaxValueExchangeRate(xmlDocument, depotNo, securityNo);
		// No blank row precedes the tax value row; it follows the security's last dated row
		// directly.
		if (r>rmax) {
			pageStream = addPage(document, font, fontBold, xmlDocument, props, pageStream, matrix);
			r=0;
		}
		TaxStatementPDFUtil.drawRectangle(pageStream, blue, leftX, firstRowY+8-r*line, rightX, firstRowY-4-r*line, blue);
		TaxStatementPDFUtil.showText(pageStream, fontBold, 8, Color.BLACK, col1, firstRowY-line*r, TaxStatementPDFSchemaData.getPeriodTo(xmlDocument,"dd.MM.yyyy"));
		TaxStatementPDFUtil.showText(pageStream, fontBold, 8, Color.BLACK, col2, firstRowY-line*r, TaxStatementPDFUtil.getText(props,STOCK));			
		// The quantity is bold and prints 0.00 when missing.
		TaxStatementPDFUtil.showTextRight(pageStream, fontBold, 8, Color.BLACK, col3, firstRowY-line*r, adf.format(TaxStatementPDFUtil.nvl(taxValueQuantity,0D)));
		if (taxValueBalanceCurrency!=null && taxValueBalanceCurrency.length()>0)
			TaxStatementPDFUtil.showText(pageStream, font, 8, Color.BLACK, col4, firstRowY-line*r, taxValueBalanceCurrency);
		else
			if (securityCurrency!=null && securityCurrency.length()>0)
				TaxStatementPDFUtil.showText(pageStream, font, 8, Color.BLACK, col4, firstRowY-line*r, securityCurrency);
		if (taxValueUnitPrice!=null) {
			float w = 0;
			if (taxPriceDecimal < unitPriceDecimal)
				w = TaxStatementPDFUtil.width(font, 8, String.format("%0"+(unitPriceDecimal-taxPriceDecimal)+"d",0));
			TaxStatementPDFUtil.showTextRight(pageStream, font, 8, Color.BLACK, col5-w, firstRowY-line*r,udf.format(taxValueUnitPrice));
			if (taxValueQuotationType!=null && taxValueQuotationType.equals("PERCENT"))
				TaxStatementPDFUtil.showText(pageStream, font, 8, Color.BLACK, col5+1-w, firstRowY-line*r, "%");
		}
		if (taxValueExchangeRate!=null && taxValueBalanceCurrency!=null && !taxValueBalanceCurrency.equals("CHF"))
			TaxStatementPDFUtil.showTextRight(pageStream, font, 8, Color.BLACK, col7, firstRowY-line*r, edf.format(taxValueExchangeRate));
		// The four amounts are the per-security figures from addNonRecoverable: the XML tax value
		// and the sums of the payment rows just printed. A null figure leaves its cell empty, and
		// the two tax columns also stay empty at zero.
		if (totalTaxValue!=null)
			TaxStatementPDFUtil.showTextRight(pageStream, fontBold, 8, Color.BLACK, col8, firstRowY-line*r, adf.format(totalTaxValue));
		if (totalGrossRevenueB!=null)
			TaxStatementPDFUtil.showTextRight(pageStream, fontBold, 8, Color.BLACK, col9, firstRowY-line*r, adf.format(totalGrossRevenueB));
		if (totalNonRecoverableTaxAmount!=null && totalNonRecoverableTaxAmount>0)
			TaxStatementPDFUtil.showTextRight(pageStream, fontBold, 8, Color.BLACK, col10, firstRowY-line*r, adf.format(totalNonRecoverableTaxAmount));
		if (totalAdditionalWithHoldingTaxUSA!=null && totalAdditionalWithHoldingTaxUSA>0)
			TaxStatementPDFUtil.showTextRight(pageStream, fontBold, 8, Color.BLACK, col11, firstRowY-line*r, adf.format(totalAdditionalWithHoldingTaxUSA));
		r++;			
		return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>(r,pageStream);
    }
    
    /**
     * Prints a darker subtotal row for one category, labelled with TOTAL plus the category text.
     */
    protected static Map.Entry<Integer, PDPageContentStream> addTotalCategory(PDDocument document,
    		PDFont font,PDFont fontBold,Document xmlDocument,Properties props,PDPageContentStream stream,Matrix matrix,
    		Integer row,String securityCategory,Double totalTaxValue,Double totalGrossRevenueB,Double totalNonRecoverableTaxAmount,Double totalAdditionalWithHoldingTaxUSA) throws IOException, ParseException, XPathExpressionException {
        Color gray = new Color(211,211,211);
    	DecimalFormat adf = new DecimalFormat("#,###,###,##0.00");
    	PDPageContentStream pageStream = stream;
    	int r = row;
		// Subtotal rows leave one blank row and break to a new page only past rmax.
		if (r>0) {
			r++;
			if (r>rmax) {
				pageStream = addPage(document, font, fontBold, xmlDocument, props, pageStream, matrix);
				r=0;
			}
		}
		TaxStatementPDFUtil.drawRectangle(pageStream, gray, leftX, firstRowY+8-r*line, rightX, firstRowY-4-r*line, gray);
		TaxStatementPDFUtil.showText(pageStream, fontBold, 8, Color.BLACK, col2, firstRowY-line*r, TaxStatementPDFUtil.getText(props,TOTAL)+" "+TaxStatementPDFUtil.getText(props,CATEGORY_+securityCategory));			
		// Amounts are formatted without null checks. addNonRecoverable passes running sums that
		// start at 0, so a zero total prints as 0.00 here, unlike the blank cells on tax value
		// rows.
		TaxStatementPDFUtil.showTextRight(pageStream, fontBold, 8, Color.BLACK, col8, firstRowY-line*r, adf.format(totalTaxValue));
		TaxStatementPDFUtil.showTextRight(pageStream, fontBold, 8, Color.BLACK, col9, firstRowY-line*r, adf.format(totalGrossRevenueB));
		TaxStatementPDFUtil.showTextRight(pageStream, fontBold, 8, Color.BLACK, col10, firstRowY-line*r, adf.format(totalNonRecoverableTaxAmount));
		TaxStatementPDFUtil.showTextRight(pageStream, fontBold, 8, Color.BLACK, col11, firstRowY-line*r, adf.format(totalAdditionalWithHoldingTaxUSA));
		r++;			
		return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>(r,pageStream);
    }
    
    /**
     * Prints the grand total row with the same band, blank-row and page rules as addTotalCategory.
     */
    protected static Map.Entry<Integer, PDPageContentStream> addTotal(PDDocument document,
    		PDFont font,PDFont fontBold,Document xmlDocument,Properties props,PDPageContentStream stream,Matrix matrix,
    		Integer row,Double totalTaxValue,Double totalGrossRevenueB,Double totalNonRecoverableTaxAmount,Double totalAdditionalWithHoldingTaxUSA) throws IOException, ParseException, XPathExpressionException {
        Color gray = new Color(211,211,211);
    	DecimalFormat adf = new DecimalFormat("#,###,###,##0.00");
    	PDPageContentStream pageStream = stream;
    	int r = row;
		if (r>0) {
			r++;
			if (r>rmax) {
				pageStream = addPage(document, font, fontBold, xmlDocument, props, pageStream, matrix);
				r=0;
			}
		}
		TaxStatementPDFUtil.drawRectangle(pageStream, gray, leftX, firstRowY+8-r*line, rightX, firstRowY-4-r*line, gray);
		// All four columns are printed unconditionally; zero totals show as 0.00.
		TaxStatementPDFUtil.showText(pageStream, fontBold, 8, Color.BLACK, col2, firstRowY-line*r, TaxStatementPDFUtil.getText(props,TOTAL_NON_RECOVERABLE));			
		TaxStatementPDFUtil.showTextRight(pageStream, fontBold, 8, Color.BLACK, col8, firstRowY-line*r, adf.format(totalTaxValue));
		TaxStatementPDFUtil.showTextRight(pageStream, fontBold, 8, Color.BLACK, col9, firstRowY-line*r, adf.format(totalGrossRevenueB));
		TaxStatementPDFUtil.showTextRight(pageStream, fontBold, 8, Color.BLACK, col10, firstRowY-line*r, adf.format(totalNonRecoverableTaxAmount));
		TaxStatementPDFUtil.showTextRight(pageStream, fontBold, 8, Color.BLACK, col11, firstRowY-line*r, adf.format(totalAdditionalWithHoldingTaxUSA));
		r++;			
		return new AbstractMap.SimpleEntry<Integer, PDPageContentStream>(r,pageStream);
    }
    
    /**
     * Entry point that writes the whole section into document, adding pages as needed. It returns
     * nothing; the pages are added to document and the last stream is closed before returning.
     */
    public static void addNonRecoverable(PDDocument document, 
    		PDFont font,PDFont fontBold,Document xmlDocument,Properties props,TaxStatementPDFFormula taxStatementPDFFormula) throws IOException, ParseException, XPathExpressionException {
		// 1 January of the period end year. It decides which date a payment is sorted by and which
		// stock row is the opening balance.
		String headerTo = TaxStatementPDFSchemaData.getPeriodTo(xmlDocument,"yyyy");
		SimpleDateFormat sdfYDTF = new SimpleDateFormat("yyyyMMdd");
		Date headerFrom = sdfYDTF.parse(headerTo+"0101");
    	// Nothing is added unless the formula reports lump-sum credit for the document and at
    	// least one security exists.
    	if (taxStatementPDFFormula.isLumpSumTaxCredit(xmlDocument)) {
    		int securityCount = TaxStatementPDFSecurityData.getSecurityCount(xmlDocument);
    		if (securityCount>0) {    			
	    		// The first page and stream are opened here. From now on the stream and row
	    		// variables are reassigned from every helper result, since any helper may have
	    		// closed the stream.
	    		PDPage page = addPage(document, font, fontBold, xmlDocument, props);
	    		PDPageContentStream stream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true);
	    		Matrix matrix = new Matrix(0,1,-1,0,page.getMediaBox().getWidth(),0);
	    		// r counts rows on the current page; helpers reset it to 0 after a page break.
	    		int r = 0;
	    		stream.transform(matrix);
				// Grand totals across all depots. They are boxed Doubles starting at 0, so
				// addTotal can format them directly.
				Double totalTaxValue = 0D;
				Double totalGrossRevenueB = 0D;
				Double totalNonRecoverableTaxAmount = 0D;
				Double totalAdditionalWithHoldingTaxUSA = 0D;
			    int depotCount = TaxStatementPDFSecurityData.getDepotCount(xmlDocument);
			    for (int depotNo = 1; depotNo<=depotCount; depotNo++) {
					// Depots without lump-sum credit produce neither a heading nor rows.
					if (taxStatementPDFFormula.isLumpSumTaxCredit(xmlDocument,depotNo)) {
						Map.Entry<Integer, PDPageContentStream> mer = addDepot(document, font, fontBold, xmlDocument, props, stream, matrix, r, depotNo);
						r=mer.getKey();
						stream=mer.getValue();
				    	// Sort keys of the depot's qualifying securities; sorting them fixes the
				    	// print order built into hash.
				    	List<String> hashes = new ArrayList<String>();
						int securityNoCount = TaxStatementPDFSecurityData.getSecurityCount(xmlDocument, depotNo);
						for (int securityNo = 1; securityNo<=securityNoCount; securityNo++) {
							if (taxStatementPDFFormula.isLumpSumTaxCredit(xmlDocument,depotNo,securityNo)) {
								String securityHash=hash(xmlDocument, depotNo, securityNo);
								if (hashes!=null && !hashes.contains(securityHash))
									hashes.add(securityHash);
							}
						}
						Collections.sort(hashes);
						// Category subtotals and lastCategory are declared per depot, so grouping
						// restarts in every depot.
						Double totalCategoryTaxValue = 0D;
						Double totalCategoryGrossRevenueB = 0D;
						Double totalCategoryNonRecoverableTaxAmount = 0D;
						Double totalCategoryAdditionalWithHoldingTaxUSA = 0D;
						String securityCategory = null;
						String lastCategory = null;
						for (String securityHash : hashes) {
							// Recovers securityNo from the key's four-digit suffix.
							int securityNo = Integer.parseInt(securityHash.substring(securityHash.length()-4));
							if (taxStatementPDFFormula.isLumpSumTaxCredit(xmlDocument,depotNo,securityNo)) {
								securityCategory = TaxStatementPDFSecurityData.getSecurityCategory(xmlDocument, depotNo, securityNo);
								// With -Dcategory=true, a change of category first prints the
								// previous category's subtotal and resets the sums, then opens the
								// new heading. A security without a category neither closes nor
								// opens a group, and its amounts go to the current subtotal.
								if (lastCategory!=null && securityCategory!=null && !securityCategory.equals(lastCategory) && System.getProperty("category","false").equals("true")) {
									Map.Entry<Integer, PDPageContentStream> merC = addTotalCategory(document, font, fontBold, xmlDocument, props, stream, matrix, r, lastCategory, totalCategoryTaxValue, totalCategoryGrossRevenueB, totalCategoryNonRecoverableTaxAmount, totalCategoryAdditionalWithHoldingTaxUSA);
									r=merC.getKey();
									stream=merC.getValue();
									totalCategoryTaxValue = 0D;
									totalCategoryGrossRevenueB = 0D;
									totalCategoryNonRecoverableTaxAmount = 0D;
									totalCategoryAdditionalWithHoldingTaxUSA = 0D;
								}
								if (securityCategory!=null && (lastCategory==null || !securityCategory.equals(lastCategory)) && System.getProperty("category","false").equals("true")) {
									Map.Entry<Integer, PDPageContentStream> merC = addCategory(document, font, fontBold, xmlDocument, props, stream, matrix, r, securityCategory);
									r=merC.getKey();
									stream=merC.getValue();
									lastCategory=securityCategory;
								}
								int paymentNoCount = TaxStatementPDFSecurityData.getPaymentCount(xmlDocument, depotNo, securityNo);
								int stockNoCount = TaxStatementPDFSecurityData.getStockCount(xmlDocument, depotNo, securityNo);
								Map.Entry<Integer, PDPageContentStream> merS = addSecurity(document, font, fontBold, xmlDocument, props, stream, matrix, r, depotNo, securityNo);
								r=merS.getKey();
								stream=merS.getValue();
								// Per-security sums start as null, so a security without matched
								// payments passes null to addTaxValue and leaves those cells
								// blank.
								Double securityGrossRevenueB = null;
								Double securityNonRecoverableTaxAmount = null;
								Double securityAdditionalWithHoldingTaxUSA = null;
						    	// Collects distinct print dates. A payment contributes its ex-date
						    	// when that falls on or after 1 January; otherwise it contributes
						    	// its payment date if the ex-date is missing or earlier. Every
						    	// stock with a reference date contributes it.
						    	List<Date> dates = new ArrayList<>();
								for (int paymentNo = 1; paymentNo <= paymentNoCount; paymentNo++) {
									Date paymentExDate = TaxStatementPDFSecurityData.getPaymentExDate(xmlDocument, depotNo, securityNo, paymentNo);
									Date paymentPaymentDate = TaxStatementPDFSecurityData.getPaymentPaymentDate(xmlDocument, depotNo, securityNo, paymentNo);
									if (paymentExDate!=null && !dates.contains(paymentExDate) && !paymentExDate.before(headerFrom))
										dates.add(paymentExDate);
									else
										if (paymentPaymentDate!=null && !dates.contains(paymentPaymentDate) && (paymentExDate==null || paymentExDate.before(headerFrom)))
											dates.add(paymentPaymentDate);
								}
								for (int stockNo = 1; stockNo <= stockNoCount; stockNo++) {
									Date stockReferenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(xmlDocument, depotNo, securityNo, stockNo);
									if (stockReferenceDate!=null && !dates.contains(stockReferenceDate))
										dates.add(stockReferenceDate);
								}
								// Sorted ascending. Date equality is by exact instant, so only
								// identical timestamps merge into one date.
								Collections.sort(dates);
								// For each date, rows print in a fixed order: the 1 January
								// opening stock, then payments whose chosen date matches, then
								// other stocks of that date. Payments are matched by the same rule
								// used to collect dates, so each prints at most once. A payment
								// with an early or missing ex-date and no payment date never
								// prints.
								for (Date date : dates) {
									for (int stockNo = 1; stockNo <= stockNoCount; stockNo++) {
										Date stockReferenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(xmlDocument, depotNo, securityNo, stockNo);
										if (stockReferenceDate!=null && date.equals(stockReferenceDate) && date.equals(headerFrom)) {
											Map.Entry<Integer, PDPageContentStream> merP = addStock(document, font, fontBold, xmlDocument, props, stream, matrix, r, depotNo, securityNo, stockNo);
											r=merP.getKey();
											stream=merP.getValue();
										}
									}
									for (int paymentNo = 1; paymentNo <= paymentNoCount; paymentNo++) {
										Date paymentExDate = TaxStatementPDFSecurityData.getPaymentExDate(xmlDocument, depotNo, securityNo, paymentNo);
										Date paymentPaymentDate = TaxStatementPDFSecurityData.getPaymentPaymentDate(xmlDocument, depotNo, securityNo, paymentNo);
										if ((paymentExDate!=null && date.equals(paymentExDate) && !paymentExDate.before(headerFrom)) || (paymentPaymentDate!=null && date.equals(paymentPaymentDate) && (paymentExDate==null ||paymentExDate.before(headerFrom)))) {
											Double paymentGrossRevenueB = TaxStatementPDFSecurityData.getPaymentGrossRevenueB(xmlDocument, depotNo, securityNo, paymentNo);
											Double paymentNonRecoverableTaxAmount = TaxStatementPDFSecurityData.getPaymentNonRecoverableTaxAmount(xmlDocument, depotNo, securityNo, paymentNo);
											Double paymentAdditionalWithHoldingTaxUSA = TaxStatementPDFSecurityData.getPaymentAdditionalWithHoldingTaxUSA(xmlDocument, depotNo, securityNo, paymentNo);
											Map.Entry<Integer, PDPageContentStream> merP = addPayment(document, font, fontBold, xmlDocument, props, stream, matrix, r, depotNo, securityNo, paymentNo);
											r=merP.getKey();
											stream=merP.getValue();
											// Gross revenue sums include every non-null value,
											// negative ones too, while the two tax sums only take
											// positive amounts.
											if (paymentGrossRevenueB!=null)
												if (securityGrossRevenueB!=null)
													securityGrossRevenueB+=paymentGrossRevenueB;
												else
													securityGrossRevenueB=paymentGrossRevenueB;
											if (paymentNonRecoverableTaxAmount!=null && paymentNonRecoverableTaxAmount>0)
												if (securityNonRecoverableTaxAmount!=null)
													securityNonRecoverableTaxAmount+=paymentNonRecoverableTaxAmount;
												else
													securityNonRecoverableTaxAmount=paymentNonRecoverableTaxAmount;
											if (paymentAdditionalWithHoldingTaxUSA!=null && paymentAdditionalWithHoldingTaxUSA>0)
												if (securityAdditionalWithHoldingTaxUSA!=null)
													securityAdditionalWithHoldingTaxUSA+=paymentAdditionalWithHoldingTaxUSA;
												else
													securityAdditionalWithHoldingTaxUSA=paymentAdditionalWithHoldingTaxUSA;
										}
									}
									for (int stockNo = 1; stockNo <= stockNoCount; stockNo++) {
										Date stockReferenceDate = TaxStatementPDFSecurityData.getStockReferenceDate(xmlDocument, depotNo, securityNo, stockNo);
										if (stockReferenceDate!=null && date.equals(stockReferenceDate) && !date.equals(headerFrom)) {
											Map.Entry<Integer, PDPageContentStream> merP = addStock(document, font, fontBold, xmlDocument, props, stream, matrix, r, depotNo, securityNo, stockNo);
											r=merP.getKey();
											stream=merP.getValue();
										}
									}
								}
								// The tax value row follows all dated rows of the security and
								// carries its sums.
								Double taxValueValue = TaxStatementPDFSecurityData.getTaxValueValue(xmlDocument, depotNo, securityNo);
								Map.Entry<Integer, PDPageContentStream> merT = addTaxValue(document, font, fontBold, xmlDocument, props, stream, matrix, r, depotNo, securityNo, taxValueValue, securityGrossRevenueB, securityNonRecoverableTaxAmount, securityAdditionalWithHoldingTaxUSA);
								r=merT.getKey();
								stream=merT.getValue();
								// Category and grand totals add the same per-security figures,
								// with the same null and positive-only rules.
								if (taxValueValue!=null) {
									totalCategoryTaxValue+=taxValueValue;
									totalTaxValue+=taxValueValue;
								}
								if (securityGrossRevenueB!=null) {
									totalCategoryGrossRevenueB+=securityGrossRevenueB;
									totalGrossRevenueB+=securityGrossRevenueB;
								}
								if (securityNonRecoverableTaxAmount!=null && securityNonRecoverableTaxAmount>0) {
									totalCategoryNonRecoverableTaxAmount+=securityNonRecoverableTaxAmount;
									totalNonRecoverableTaxAmount+=securityNonRecoverableTaxAmount;
								}
								if (securityAdditionalWithHoldingTaxUSA!=null && securityAdditionalWithHoldingTaxUSA>0) {
									totalCategoryAdditionalWithHoldingTaxUSA+=securityAdditionalWithHoldingTaxUSA;
									totalAdditionalWithHoldingTaxUSA+=securityAdditionalWithHoldingTaxUSA;
								}
							}
						}
						// securityCategory holds the category of the last security handled in this
						// depot. A closing subtotal is printed only when that security had a
						// category and -Dcategory=true.
						if (securityCategory!=null && System.getProperty("category","false").equals("true")) {
							Map.Entry<Integer, PDPageContentStream> merC = addTotalCategory(document, font, fontBold, xmlDocument, props, stream, matrix, r,securityCategory, totalCategoryTaxValue, totalCategoryGrossRevenueB, totalCategoryNonRecoverableTaxAmount, totalCategoryAdditionalWithHoldingTaxUSA);
							r=merC.getKey();
							stream=merC.getValue();
						}
					}
			    }
			    // The grand total follows all depots; its returned row is not used because nothing
			    // is drawn after it.
			    Map.Entry<Integer, PDPageContentStream> merC = addTotal(document, font, fontBold, xmlDocument, props, stream, matrix, r, totalTaxValue, totalGrossRevenueB, totalNonRecoverableTaxAmount, totalAdditionalWithHoldingTaxUSA);
			    stream=merC.getValue();
				// Full-turn reset of the transform, as in the page-break addPage, before the final
				// stream is closed.
				stream.transform(matrix);
				stream.transform(matrix);
				stream.transform(matrix);
				stream.close();
				stream=null;
				page=null;
    		}
    	}
	}
}
