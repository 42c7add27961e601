/*
 * Draws the fixed layout and page numbers of a tax statement PDF onto existing PDFBox pages in
 * landscape orientation. It also computes each page's barcode value. Static coordinates and the
 * many System property switches control what is drawn and where. The statement data comes from an
 * XML DOM read through the TaxStatementPDF*Data helpers, and labels come from a Properties message
 * bundle. addLayout and addPageBarCode work on one page at a time. addPaging runs over the whole
 * document and reads its final page count, so it belongs after all pages have been added.
 */
package ch.ewv.taxstatement.pdf;

import ch.ewv.taxstatement.TaxStatement;

import java.awt.Color;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.util.Matrix;
import org.w3c.dom.Document;

public class TaxStatementPDFLayout {

	// message keys
    private static final String HEADER = "HEADER_TAX_STATEMENT";
	private static final String TAX_STATEMENT = "TAX_STATEMENT";
	private static final String TAX_STATEMENT_ACCOUNT = "TAX_STATEMENT_ACCOUNT";
	private static final String CANTON = "CANTON";
	private static final String CANTON_ = "CANTON_"; // prefix, followed by the canton code
	private static final String CLIENT = "CLIENT";
	private static final String CLIENT_NR = "CLIENT_NR";
	private static final String CREATED_AT = "CREATED_AT";
	private static final String FOR_TAX_PURPOSE_GENERATED = "FOR_TAX_PURPOSE_GENERATED";
    private static final String OF = "OF";
    private static final String PAGE = "PAGE";
    private static final String PERIOD = "PERIOD";
    private static final String SALUTATION_MR = "SALUTATION_MR";
    private static final String SALUTATION_MRS = "SALUTATION_MRS";
    private static final String SSK = "SSK";

	// y position
	private static final int headerY = 550 + Integer.parseInt(System.getProperty("offsetY", "0"));
	/**
	 * Offsets are parsed once at class initialisation, so changing offsetX or offsetY later has no
	 * effect, and a non-integer value makes class loading fail.
	 */
	private static final int footerY = 25 + Integer.parseInt(System.getProperty("offsetY", "0"));

	private static final int leftX = 70 + Integer.parseInt(System.getProperty("offsetX", "0")); // x position
	private static final int rightX = 805 + Integer.parseInt(System.getProperty("offsetX", "0")); // x position
	/**
	 * Unlike leftX and rightX, centerX is not shifted by offsetX.
	 */
	private static final int centerX = 435; // x position
	
	private static final int size = 90;
	private static final int space = 10;

	// header columns: col2=labels; col3=values
	private static final int col1 = leftX;
	/**
	 * With no offsetX, col2 = 70 + 450 + 60 = 580 and col3 = 70 + 540 + 30 = 640, so the label and
	 * value columns sit 60 points apart.
	 */
	private static final int col2 = leftX + size * 5 + space * 6;
	private static final int col3 = leftX + size * 6 + space * 3;
	
	private static final int line = 10; // line height
	
	/**
	 * Appends header, title and footer to one page; titel is a message key, not literal text.
	 */
	public static void addLayout(PDDocument pdfDocument, PDFont pdfFont, PDFont pdfFontTitle, 
								 Document taxStatement, Properties messages, PDPage page, String titel) throws IOException, ParseException, XPathExpressionException {
		// Append mode keeps the page's existing content, and the final argument turns on stream
		// compression.
		PDPageContentStream contentStream = new PDPageContentStream(pdfDocument, page, PDPageContentStream.AppendMode.APPEND, true);
		// Maps (x, y) to (width - y, x), a quarter turn, so that all following coordinates are
		// laid out with x running along the page's long side.
		Matrix rotation = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);
		contentStream.transform(rotation);
		
		//
		// header
		//
		if (System.getProperty("header", "true").equals("true")) {
			if (System.getProperty("ssk", "true").equals("true")) {
				TaxStatementPDFUtil.showText(contentStream, pdfFont, 8, Color.RED, leftX, headerY + 20, TaxStatementPDFUtil.getText(messages, SSK));
				TaxStatementPDFUtil.showTextCenter(contentStream, pdfFont, 8, Color.RED, centerX, headerY + 20, TaxStatementPDFUtil.getText(messages, HEADER));
				TaxStatementPDFUtil.showTextRight(contentStream, pdfFont, 8, Color.RED, rightX, headerY + 20, TaxStatementPDFUtil.getText(messages, FOR_TAX_PURPOSE_GENERATED));
			}
			// When logo is unset or "false", the institution name is printed; any other value is
			// used as the image path.
			if (System.getProperty("logo", "false").equals("false")) {
				TaxStatementPDFUtil.showText(contentStream, pdfFontTitle, 24, Color.BLACK, leftX, headerY - 10, TaxStatementPDFInstitutionData.getInstitutionName(taxStatement));
			} else if (System.getProperty("logo") != null) {
				// The image y of 530 is fixed and, unlike headerY, does not follow offsetY.
				TaxStatementPDFUtil.drawImage(pdfDocument, contentStream, leftX, 530, 100, 36, System.getProperty("logo"));
			}
			
			int row = 0; // row 0,1,...
			
			//
			// client
			//

			// client names and numbers
			int client_count = TaxStatementPDFClientData.getClientCount(taxStatement);
			if (client_count > 2) { client_count = 2; } // at most 2 clients are shown
			
			if (System.getProperty("client", "true").equals("true")) {
				// client
				TaxStatementPDFUtil.showText(contentStream, pdfFont, 8, Color.BLACK, col2, headerY, TaxStatementPDFUtil.getText(messages, CLIENT));
				// Each client takes one row, so row ends at client_count here and the client
				// number line goes right below.
				for (int idx=1; idx <= client_count; idx++) {
					String salutationText = "";
					String salutation = TaxStatementPDFClientData.getClientSalutation(taxStatement, idx);
					String first_name = TaxStatementPDFClientData.getClientFirstName(taxStatement, idx);
					String last_name = TaxStatementPDFClientData.getClientLastName(taxStatement, idx);

					// Code "1" selects SALUTATION_MRS and "2" selects SALUTATION_MR; any other
					// code leaves the salutation empty.
					if (salutation != null) {
						if (salutation.equals("1")) {
							salutationText = TaxStatementPDFUtil.getText(messages, SALUTATION_MRS);
						} else if (salutation.equals("2")) {
							salutationText = TaxStatementPDFUtil.getText(messages, SALUTATION_MR);
						}
					}
					
					String name = ""; 
					// The salutation appears only when there is no first name, for example a last
					// name alone with a code of "2" gives the MR text plus that last name.
					if (first_name != null && first_name.length() > 0) {
						name = TaxStatementPDFUtil.concat(first_name, last_name); 
					} else {
						name = TaxStatementPDFUtil.concat(salutationText, last_name);
					}
					
					TaxStatementPDFUtil.showText(contentStream, pdfFont, 8, Color.BLACK, col3, headerY-(line*row), name);
					row++;
				}
		
				// client numbers
				String clientSequenceNrs = "";		
	
				// Numbers are joined with " / ". A number equal to one already shown is not added
				// again, and a later missing number is skipped. A null first number leaves the string null, so the
				// next number starts it over.
				for (int idx=1; idx <= client_count; idx++) {
					String clientSequenceNr = TaxStatementPDFClientData.getClientNumber(taxStatement, idx);
					// For example, client numbers "100" and "100" give "100", and "100" and "200"
					// give "100 / 200".
					if (clientSequenceNrs != null && clientSequenceNrs.length() > 0) {
						if (clientSequenceNr != null && !(" / " + clientSequenceNrs + " / ").contains(" / " + clientSequenceNr + " / ")) { 
							clientSequenceNrs = clientSequenceNrs + " / " + clientSequenceNr; 
						}
					} else {
						clientSequenceNrs = clientSequenceNr;
					}
				}		
				TaxStatementPDFUtil.showText(contentStream, pdfFont, 8, Color.BLACK, col2, headerY-(line*row), TaxStatementPDFUtil.getText(messages, CLIENT_NR));
				TaxStatementPDFUtil.showText(contentStream, pdfFont, 8, Color.BLACK, col3, headerY-(line*row), clientSequenceNrs);		
				row++;
				
				// The second increment leaves an empty row, so with two clients the period lands
				// on row 4.
				row++;
			} else {
				// Without the client block, row 4 is used so the period, date and canton sit where
				// they would after two clients.
				row = 4;
			}
			
			// period
			TaxStatementPDFUtil.showText(contentStream, pdfFont, 8, Color.BLACK, col2, headerY-(line*row), TaxStatementPDFUtil.getText(messages, PERIOD));
			// Period rows sit at headerY - 10 * row, for example 550 - 40 = 510 on row 4.
			TaxStatementPDFUtil.showText(contentStream, pdfFontTitle, 8, Color.BLACK, col3, headerY-(line*row), TaxStatementPDFSchemaData.getPeriodFrom(taxStatement, "dd.MM.yyyy") + " - " + TaxStatementPDFSchemaData.getPeriodTo(taxStatement, "dd.MM.yyyy"));
			row++;
	
			// created_at
			TaxStatementPDFUtil.showText(contentStream, pdfFont, 8, Color.BLACK, col2, headerY-(line*row), TaxStatementPDFUtil.getText(messages, CREATED_AT));
			TaxStatementPDFUtil.showText(contentStream, pdfFont, 8, Color.BLACK, col3, headerY-(line*row), TaxStatementPDFSchemaData.getCreationDate(taxStatement, "dd.MM.yyyy"));
			row++;
	
			// canton
			TaxStatementPDFUtil.showText(contentStream, pdfFont, 8, Color.BLACK, col2, headerY-(line*row), TaxStatementPDFUtil.getText(messages, CANTON));
			// The canton code is appended to the CANTON_ prefix to form a message key per canton.
			TaxStatementPDFUtil.showText(contentStream, pdfFont, 8, Color.BLACK, col3, headerY-(line*row), TaxStatementPDFUtil.getText(messages, CANTON_ + TaxStatementPDFSchemaData.getCanton(taxStatement)));
			row++;
			
			// line
			if (System.getProperty("lines", "true").equals("true")) {
				if (System.getProperty("client", "true").equals("true")) {
					// The top line at headerY + 10 lies above the client label, and the bottom
					// line at headerY - 63 falls just below the canton row at headerY - 60 when
					// row reaches 6.
					TaxStatementPDFUtil.drawLine(contentStream, Color.BLACK, col2, headerY+line, rightX, headerY+line, 1);
					TaxStatementPDFUtil.drawLine(contentStream, Color.BLACK, col2, headerY-60-3, rightX, headerY-60-3, 1);
				} else {
					// Without clients, the top line at headerY - 30 lies just above the period row
					// at headerY - 40.
					TaxStatementPDFUtil.drawLine(contentStream, Color.BLACK, col2, headerY-30, rightX, headerY-30, 1); 
					TaxStatementPDFUtil.drawLine(contentStream, Color.BLACK, col2, headerY-60-3, rightX, headerY-60-3, 1);
				}
			}
		}
		
		//
		// title
		// 
		if (Integer.parseInt(System.getProperty("title", "2")) == 1) {
			// Title mode 1 puts everything on one line at headerY - 80; a non-numeric title
			// property throws NumberFormatException.
			TaxStatementPDFUtil.showText(contentStream, pdfFontTitle, 16, Color.BLACK, leftX, headerY-80, TaxStatementPDFUtil.getText(messages, TAX_STATEMENT) + " " + TaxStatementPDFSchemaData.getPeriodTo(taxStatement, System.getProperty("titleDateFormat", "dd.MM.yyyy")) + " - " + TaxStatementPDFUtil.getText(messages, titel));
		} else {
			// Statements with at least one security get the TAX_STATEMENT heading, and all others
			// get TAX_STATEMENT_ACCOUNT.
			if (TaxStatementPDFSecurityData.getSecurityCount(taxStatement) > 0) {
				TaxStatementPDFUtil.showText(contentStream, pdfFontTitle, 16, Color.BLACK, leftX, headerY-60, TaxStatementPDFUtil.getText(messages, TAX_STATEMENT) + " " + TaxStatementPDFSchemaData.getPeriodTo(taxStatement, System.getProperty("titleDateFormat", "dd.MM.yyyy")));
			} else {
				TaxStatementPDFUtil.showText(contentStream, pdfFontTitle, 16, Color.BLACK, leftX, headerY-60, TaxStatementPDFUtil.getText(messages, TAX_STATEMENT_ACCOUNT) + " " + TaxStatementPDFSchemaData.getPeriodTo(taxStatement, System.getProperty("titleDateFormat", "dd.MM.yyyy")));
			}
			TaxStatementPDFUtil.showText(contentStream, pdfFontTitle, 16, Color.BLACK, leftX, headerY-80, TaxStatementPDFUtil.getText(messages, titel));
		}
		
		//
		// footer
		//
		if (System.getProperty("footer", "true").equals("true")) {
			// footer
			TaxStatementPDFUtil.showText(contentStream, pdfFont, 8, Color.BLACK, leftX, footerY, 
										 TaxStatementPDFUtil.concat(TaxStatementPDFInstitutionData.getInstitutionName(taxStatement), 
													  			    TaxStatementPDFUtil.concat(TaxStatementPDFInstitutionData.getInstitutionUIDOrganisationIdCategory(taxStatement),
													  			    	                       TaxStatementPDFUtil.replace(TaxStatementPDFInstitutionData.getInstitutionUIDOrganisationId(taxStatement, "000,000,000"), "'", "."), 
													  			                               "-" 
													  			    ), 
													             ", ") + " MWST");
		}

		// Three more quarter turns make four in all, which brings the transformation back to
		// identity before the stream is closed.
		contentStream.transform(rotation);
		contentStream.transform(rotation);
		contentStream.transform(rotation);
		contentStream.close();
		// One dot is printed to standard output per page laid out.
		System.out.print(".");
	}

	
	/**
	 * The value is only drawn when code128 is "true", but it is computed, and can fail, either
	 * way.
	 */
	public static void addPageBarCode(PDDocument pdfDocument, PDFont pdfFont, PDFont pdfFontTitle, 
									  Document taxStatement, PDPage page, int pageNumber) throws IOException, XPathExpressionException {
		
		DecimalFormat df = new DecimalFormat("000");
		// Example: page 4, version "2.0" and 12 pages with pageFrom 0 give "004" + "20" + five id
		// characters + "012". The id must have at least 7 characters for substring(2,7), and
		// counts of 1000 or more give four digits.
		String barcodeValue = df.format(pageNumber)
				              + TaxStatement.getVersion(taxStatement).replace(".", "")
				              + TaxStatementPDFSchemaData.getId(taxStatement).substring(2,7)
			                  + df.format(pdfDocument.getNumberOfPages() + Integer.parseInt(System.getProperty("pageFrom", "0")));

		// This is a plain string comparison of the version, and a match appends a fixed "002"
		// suffix.
		if (TaxStatement.getVersion(taxStatement).compareTo("2.1") >= 0) {
			barcodeValue += "002";
		}
		
		if (System.getProperty("code128", "true").equals("true")) {
			TaxStatement.addPageBarCode(pdfDocument, page, TaxStatement.pageBarCode(barcodeValue));
		}
	}

	
	// Seitennummerierung
	public static void addPaging(PDDocument pdfDocument, PDFont pdfFont, PDFont pdfFontTitle, 
								 Document taxStatement, Properties messages) throws IOException, ParseException, XPathExpressionException {
		
		// Numbers start at 1 in page order, and each page gets its own appended content stream.
		int pageNumber = 1;
		for (Iterator<PDPage> iterator = pdfDocument.getPages().iterator(); iterator.hasNext();) {
			PDPage page = iterator.next();
			addPaging(pdfDocument, pdfFont, pdfFontTitle, taxStatement, messages, page, pageNumber++);
		}
	}

	
	// Seitennummerierung für eine Seite
	protected static void addPaging(PDDocument pdfDocument, PDFont pdfFont, PDFont pdfFontTitle, 
									Document taxStatement, Properties messages, PDPage page, int pageNumber) throws IOException, ParseException, XPathExpressionException {
		// The same quarter-turn rotation as addLayout is used, so rightX and footerY match the
		// layout footer.
		PDPageContentStream contentStream = new PDPageContentStream(pdfDocument, page, PDPageContentStream.AppendMode.APPEND, true);
		Matrix rotation = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);
		contentStream.transform(rotation);

		// footer
		if (System.getProperty("footer", "true").equals("true")) {
			// Example: with pageFrom 2, pageAdd 5 and 3 pages, the first page reads PAGE 3 OF 8,
			// since pageFrom shifts the number and pageAdd raises only the total.
			TaxStatementPDFUtil.showTextRight(contentStream, pdfFont, 8, Color.BLACK, rightX, footerY, TaxStatementPDFUtil.getText(messages, PAGE) + " " + (pageNumber + Integer.parseInt(System.getProperty("pageFrom", "0"))) + " " + TaxStatementPDFUtil.getText(messages, OF) + " " + (pdfDocument.getNumberOfPages() + Integer.parseInt(System.getProperty("pageAdd", "0"))));
		}
		
		contentStream.transform(rotation);
		contentStream.transform(rotation);
		contentStream.transform(rotation);
		contentStream.close();
	}
}
