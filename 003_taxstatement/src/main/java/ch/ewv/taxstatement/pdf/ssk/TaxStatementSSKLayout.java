package ch.ewv.taxstatement.pdf.ssk;

import ch.ewv.taxstatement.TaxStatement;
import ch.ewv.taxstatement.pdf.TaxStatementPDFClientData;
import ch.ewv.taxstatement.pdf.TaxStatementPDFInstitutionData;
import ch.ewv.taxstatement.pdf.TaxStatementPDFRenderer;
import ch.ewv.taxstatement.pdf.TaxStatementPDFSchemaData;
import ch.ewv.taxstatement.pdf.TaxStatementPDFSecurityData;
import ch.ewv.taxstatement.pdf.TaxStatementPDFUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.util.Matrix;
import org.w3c.dom.Document;

/**
 * PDF Renderer Header and Footer of Tax Statement Document
 */
public class TaxStatementSSKLayout extends TaxStatementPDFRenderer {

	public static final String HEADER = "HEADER_TAX_STATEMENT";
	public static final String TAX_STATEMENT = "TAX_STATEMENT";
	public static final String TAX_STATEMENT_EXTENDED = "TAX_STATEMENT_EXTENDED";
	public static final String TAX_STATEMENT_ACCOUNT = "TAX_STATEMENT_ACCOUNT";
	public static final String TAX_STATEMENT_ACCOUNT_EXTENDED = "TAX_STATEMENT_ACCOUNT_EXTENDED";
	
	public static final String CANTON = "CANTON";
	public static final String CANTON_ = "CANTON_";
	public static final String CLIENT = "CLIENT";
	public static final String CLIENT_NR = "CLIENT_NR";
	public static final String COUNTRY = "COUNTRY";
	public static final String COUNTRY_ = "COUNTRY_";
	public static final String CREATED_AT = "CREATED_AT";
	public static final String CURRENCY = "CURRENCY";
	public static final String FOR_TAX_PURPOSE_GENERATED = "FOR_TAX_PURPOSE_GENERATED";
	public static final String OF = "OF";
	public static final String PAGE = "PAGE";
	public static final String PERIOD = "PERIOD";
	public static final String SALUTATION_MR = "SALUTATION_MR";
	public static final String SALUTATION_MRS = "SALUTATION_MRS";
	public static final String SSK = "SSK";
	
	/**
	 * Base positions in the rotated drawing space. The accessors below add offsetX() or offsetY().
	 */
	public static final int YA = 550;
	public static final int YB = 490;
	public static final int YE = 25;

	public static final int XA = 70;
	public static final int XE = 805;
	public static final int XC = 435;

	public static final int SIZE = 90;
	public static final int SPACE = 10;

	public static final int COL1 = 70;
	public static final int COL2 = 580;
	public static final int COL3 = 640;

	public static final float SCALING = 0.80412364F;
	public static final int PY = 14;
	public static final int PX = 29;

	// Check Header Bottom Line
	protected boolean isHeaderBottomLine() {
		
		// The value is "false", "true" or a hex colour that addHeaderBottomLine reads. Null counts
		// as off.
		return headerBottomLine() != null && !headerBottomLine().equals("false");
	}

	@Override
	protected int ya() {

		return YA + offsetY();
	}

	protected int yb() {
		
		return YB + offsetY();
	}
	
	protected int ye() {

		return YE + offsetY();
	}

	@Override
	protected int xa() {

		return XA + offsetX();
	}

	@Override
	protected int xe() {

		return XE + offsetX();
	}

	protected int xc() {
		
		return XC + offsetX();
	}
	
	protected int col1() {
		
		return COL1 + offsetX();
	}

	protected int col2() {
		
		return COL2 + offsetX();
	}

	protected int col3() {
		
		return COL3 + offsetX();
	}
	
	/**
	 * Add Content 
	 * 
	 * @param pdd Pdf Document, not null
	 * @param lang Language, not null
	 * @param cont Content, not null
	 * @param key Document Type, not null
	 */
	public void addContent(PDDocument pdd, Properties lang, Properties data, Properties cont, String key) {
		
		// Returns without recording anything if a required argument is null. data may be null.
		if (pdd == null || lang == null || cont == null || key == null)
 return;
		
		// The same suffix rule as in addTitle, so both look up the same language key.
		if (isHeaderBottomLine() && !key.endsWith("_EXTENDED")) {
 key += "_EXTENDED"; }
		
		String k = TaxStatementPDFUtil.getText(lang, key);

		// Page count at call time plus pageFrom(). For example, 3 pages with pageFrom() 0 gives
		// "3".
		String v = String.valueOf(pdd.getNumberOfPages() + pageFrom());

		// The first call for a key wins, so the entry points to the first page that used that
		// document type.
		if (!cont.containsKey(k)) {
 cont.setProperty(k, v); }
	}

	/**
	 * Add Switzerland SSK Text
	 * 
	 * @param pdd Pdf Document, not null
	 * @param font Pdf Document Font, not null
	 * @param bold Pdf Document Bold Font, not null
	 * @param doc Tax Statement Document, not null
	 * @param lang Language, not null
	 * @param data Data, not null
	 * @param page Pdf Page, not null
	 * @param cs Pdf Page ContentStream, not null
	 * 
	 * @throws IOException
	 * @throws ParseException
	 * @throws XPathExpressionException
	 */
	public void addSSK(PDDocument pdd, PDFont font, PDFont bold, Document doc, Properties lang, Properties data, PDPage page, PDPageContentStream cs)
			throws IOException, ParseException, XPathExpressionException {
		
		if (!ssk()) {
			return;
		}
		
		int ya = ya(page, ya());
		
		int xa = xa(page, xa(), false);
		int xc = xc(page, xc());
		int xe = xe(page, xe());
		
		TaxStatementPDFUtil.showText(cs, font, 8, Color.RED, xa, ya + 20, TaxStatementPDFUtil.getText(lang, SSK));
		TaxStatementPDFUtil.showTextCenter(cs, font, 8, Color.RED, xc, ya + 20, TaxStatementPDFUtil.getText(lang, HEADER));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.RED, xe, ya + 20, TaxStatementPDFUtil.getText(lang, FOR_TAX_PURPOSE_GENERATED));	
	}
	
	/**
	 * Add Custom or Institution Logo
	 * 
	 * @param pdd Pdf Document, not null
	 * @param font Pdf Document Font, not null
	 * @param bold Pdf Document Bold Font, not null
	 * @param logo Pdf Logo, null if Institution Name
	 * @param size Logo Size, null if Institution Name
	 * @param doc Tax Statement Document, not null
	 * @param lang Language, not null
	 * @param data Data, not null
	 * @param page Pdf Page, not null
	 * @param cs Pdf Page ContentStream, not null
	 * 
	 * @throws IOException
	 * @throws ParseException
	 * @throws XPathExpressionException
	 */
	public void addLogo(PDDocument pdd, PDFont font, PDFont bold, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, PDPage page, PDPageContentStream cs)
			throws IOException, ParseException, XPathExpressionException {
		
		if (!header()) {
			return;
		}

		int ya = ya(page, ya());
		
		int xa = xa(page, xa(), false);

		if (logo == null) {
			
			String name = TaxStatementPDFInstitutionData.getInstitutionName(doc);
			
			// The name is split only when it is longer than 40 characters and the client block is
			// shown.
			if (name != null && name.length() > 40 && client()) {
			
				String name1 = name.substring(0, 40);
				String name2 = name.substring(40);
				
				// If character 40 is a space, the break goes there and the space is dropped.
				if (name.charAt(40) == ' ') {
					
					name2 = name.substring(41);
					
				} else if (name1.lastIndexOf(" ") > 0) {
					
					// Otherwise the break goes at the last space within the first 40 characters.
					// With no space past index 0, the name is cut hard at 40.
					name1 = name1.substring(0, name1.lastIndexOf(" "));
					name2 = name.substring(name1.length() + 1);
				}

				TaxStatementPDFUtil.showText(cs, bold, 24, Color.BLACK, xa, ya - 10, name1);
				// ya - 90/3 - 10/2 = ya - 35 in integer arithmetic, 25 below the first line.
				TaxStatementPDFUtil.showText(cs, bold, 24, Color.BLACK, xa, ya - SIZE / 3 - SPACE / 2, name2);
				
			} else {
				
				TaxStatementPDFUtil.showText(cs, bold, 24, Color.BLACK, xa, ya - 10, name);
			}
			
		} else {
			
			// The y value is ya + 16 - height. For example, a logo 50 high gives ya - 34.
			TaxStatementPDFUtil.drawImage(pdd, cs, xa, ya - 20 + 36 - size.height, size.width, size.height, logo);
		}
	}
	
	/**
	 * Add Client
	 * 
	 * @param pdd Pdf Document, not null
	 * @param font Pdf Document Font, not null
	 * @param bold Pdf Document Bold Font, not null
	 * @param doc Tax Statement Document, not null
	 * @param lang Language, not null
	 * @param data Data, not null
	 * @param page Pdf Page, not null
	 * @param cs Pdf Page ContentStream, not null
	 * 
	 * @throws IOException
	 * @throws ParseException
	 * @throws XPathExpressionException
	 */
	public void addClient(PDDocument pdd, PDFont font, PDFont bold, Document doc, Properties lang, Properties data, PDPage page, PDPageContentStream cs) throws IOException, ParseException, XPathExpressionException {
		
		if (!header()) {
			return;
		}
		
		int r = 0;
		int c = TaxStatementPDFClientData.getClientCount(doc);
		
		// At most two clients are shown. The loops below repeat the cap.
		if (c > 2) {
			c = 2;
		}
		
		int ya = ya(page, ya());
		int yb = ya(page, yb());
		
		int xe = xe(page, xe(), false);
		
		int col2 = xe(page, col2(), false);
		int col3 = xe(page, col3(), false);
		
		if (!landscape(page)) {
			// On portrait pages col2 keeps the constant gap to col3, 640 - 580 = 60.
			col2 = col3 - (col3() - col2());
		}
		
		if (client()) {
			
			// Client
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya, TaxStatementPDFUtil.getText(lang, CLIENT));
			
			for (int i = 1; i <= c && i <= 2; i++) {
				
				String sa = TaxStatementPDFClientData.getClientSalutation(doc, i);
				
				String fn = TaxStatementPDFClientData.getClientFirstName(doc, i);
				String ln = TaxStatementPDFClientData.getClientLastName(doc, i);
				
				String sn = "";
				
				// Code "1" maps to SALUTATION_MRS and "2" to SALUTATION_MR. Any other code leaves
				// the salutation empty.
				if (sa != null) {
					
					if (sa.equals("1")) {
						sn = TaxStatementPDFUtil.getText(lang, SALUTATION_MRS);
					} else if (sa.equals("2")) {
						sn = TaxStatementPDFUtil.getText(lang, SALUTATION_MR);
					}
				}
				
				String v = "";
				
				// A first name takes the place of the salutation.
				if (fn != null && fn.length() > 0) {

					v = TaxStatementPDFUtil.concat(fn, ln);

				} else {
					
					v = TaxStatementPDFUtil.concat(sn, ln);
				}
		
				TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col3, ya - 10 * r, v);
				
				r++;
			}
		
			// Client Number
			String n = "";
			
			for (int i = 1; i <= c && i <= 2; i++) {
				
				String nr = TaxStatementPDFClientData.getClientNumber(doc, i);
		
				// The first number is taken as is and later ones are joined with " / ". A number
				// equal to the text so far is not added. With no clients the text stays "".
				if (n != null && n.length() > 0) {
					
					if (!n.equals(nr)) {
						
						n += " / " + nr;
					}

				} else {
					
					n = nr;
				}
			}
			
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - 10 * r, TaxStatementPDFUtil.getText(lang, CLIENT_NR));
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col3, ya - 10 * r, n);
			
			r++;

		} else {
		
			// Rows are 10 apart. Skipping three rows puts Period where it falls with two clients:
			// name, name, number.
			r += 3;
		}
		
		// Period
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - 10 * r, TaxStatementPDFUtil.getText(lang, PERIOD));
		TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col3, ya - 10 * r, TaxStatementPDFSchemaData.getPeriodFrom(doc, "dd.MM.yyyy") + " - " + TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy"));
		
		r++;
		
		// Creation
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - 10 * r, TaxStatementPDFUtil.getText(lang, CREATED_AT));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col3, ya - 10 * r, TaxStatementPDFSchemaData.getCreationDate(doc, "dd.MM.yyyy"));
		
		r++;
		
		// Canton / Country
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - 10 * r, TaxStatementPDFUtil.getText(lang, CANTON));
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col3, ya - 10 * r, TaxStatementPDFUtil.getText(lang, CANTON_ + TaxStatementPDFSchemaData.getCanton(doc)));

		r++;

		// Bottom Lines
		if (lines() && !isHeaderBottomLine()) {
			
			if (client()) {
			
				TaxStatementPDFUtil.drawLine(cs, Color.BLACK, col2, ya + 10, xe, ya + 10, headerBottomWidth());
				TaxStatementPDFUtil.drawLine(cs, Color.BLACK, col2, yb + 5, xe, yb + 5, headerBottomWidth());
				
			} else {

				// Without the client block the top line sits at ya - 30, the row where Period is
				// drawn.
				TaxStatementPDFUtil.drawLine(cs, Color.BLACK, col2, ya - 30, xe, ya - 30, headerBottomWidth());
				TaxStatementPDFUtil.drawLine(cs, Color.BLACK, col2, yb + 5, xe, yb + 5, headerBottomWidth());
			}
		}
	}

	/**
	 * Add Header Bottom Line
	 * 
	 * @param pdd Pdf Document, not null
	 * @param font Pdf Document Font, not null
	 * @param bold Pdf Document Bold Font, not null
	 * @param doc Tax Statement Document, not null
	 * @param lang Language, not null
	 * @param data Data, not null
	 * @param page Pdf Page, not null
	 * @param cs Pdf Page ContentStream, not null
	 * 
	 * @throws IOException
	 * @throws ParseException
	 * @throws XPathExpressionException
	 */
	public void addHeaderBottomLine(PDDocument pdd, PDFont font, PDFont bold, Document doc, Properties lang, Properties data, PDPage page, PDPageContentStream cs) throws IOException, ParseException, XPathExpressionException {
		
		if (!isHeaderBottomLine()) {
			return;
		}

		Color c = Color.BLACK;
		
		// "true" keeps black. Any other value goes to Color.decode as hex, for example "FF0000"
		// gives red. A value that is not hex throws NumberFormatException.
		if (headerBottomLine() != null && !headerBottomLine().equals("true")) {
			c = Color.decode("#" + headerBottomLine());
		}
		
		int yb = ya(page, yb());
		
		int xa = xa(page, xa(), false);
		int xe = xe(page, xe());
		
		TaxStatementPDFUtil.drawLine(cs, c, xa, yb, xe, yb, headerBottomWidth());
	}
	
	/**
	 * Add Title
	 * 
	 * @param pdd Pdf Document, not null
	 * @param font Pdf Document Font, not null
	 * @param bold Pdf Document Bold Font, not null
	 * @param doc Tax Statement Document, not null
	 * @param lang Language, not null
	 * @param data Data, not null
	 * @param page Pdf Page, not null
	 * @param cs Pdf Page ContentStream, not null
	 * @param key Document Type, may be null
	 * 
	 * @throws IOException
	 * @throws ParseException
	 * @throws XPathExpressionException
	 */
	public void addTitle(PDDocument pdd, PDFont font, PDFont bold, Document doc, Properties lang, Properties data, PDPage page, PDPageContentStream cs, String key) throws IOException, ParseException, XPathExpressionException {
		
		// A null title or "false" hides the title. Any other value shows it.
		if (title() == null || title().equals("false")) {
			return;
		}
		
		int ya = ya(page, ya());
		
		int xa = xa(page, xa(), false);

		if (!isHeaderBottomLine()) {
			
			if (TaxStatementPDFSecurityData.getSecurityCount(doc) > 0) {
			
				// SIZE * 2 / 3 = 60, so the title sits at ya - 60 and the type line at ya - 82.
				TaxStatementPDFUtil.showText(cs, bold, 16, Color.BLACK, xa, ya - SIZE * 2 / 3, TaxStatementPDFUtil.getText(lang, TAX_STATEMENT) + " " + TaxStatementPDFSchemaData.getPeriodTo(doc, titleDateFormat()));
				
			} else {
				
				TaxStatementPDFUtil.showText(cs, bold, 16, Color.BLACK, xa, ya - SIZE * 2 / 3, TaxStatementPDFUtil.getText(lang, TAX_STATEMENT_ACCOUNT) + " " + TaxStatementPDFSchemaData.getPeriodTo(doc, titleDateFormat()));
			}
		
			if (key != null) {

				TaxStatementPDFUtil.showText(cs, bold, 16, Color.BLACK, xa, ya - 80 - 2, TaxStatementPDFUtil.getText(lang, key));
			}

		} else {
			
			// Without a bottom line the type gets its own line. With one, the type is added to the
			// title after " - ".
			if (key != null && !key.endsWith("_EXTENDED")) {
 key += "_EXTENDED"; }
			
			if (TaxStatementPDFSecurityData.getSecurityCount(doc) > 0) {
			
				TaxStatementPDFUtil.showText(cs, bold, 16, Color.BLACK, xa, ya - 80 - 2, TaxStatementPDFUtil.getText(lang, TAX_STATEMENT_EXTENDED) + " " + TaxStatementPDFSchemaData.getPeriodTo(doc, titleDateFormat()) + (key != null ? " - " + TaxStatementPDFUtil.getText(lang, key) : ""));
				
			} else {
				
				TaxStatementPDFUtil.showText(cs, bold, 16, Color.BLACK, xa, ya - 80 - 2, TaxStatementPDFUtil.getText(lang, TAX_STATEMENT_ACCOUNT_EXTENDED) + " " + TaxStatementPDFSchemaData.getPeriodTo(doc, titleDateFormat()) + (key != null ? " - " + TaxStatementPDFUtil.getText(lang, key) : ""));
			}
		}
	}
	
	/**
	 * Add Footer
	 * 
	 * @param pdd Pdf Document, not null
	 * @param font Pdf Document Font, not null
	 * @param bold Pdf Document Bold Font, not null
	 * @param doc Tax Statement Document, not null
	 * @param lang Language, not null
	 * @param data Data, not null
	 * @param page Pdf Page, not null
	 * @param cs Pdf Page ContentStream, not null
	 * 
	 * @throws IOException
	 * @throws ParseException
	 * @throws XPathExpressionException
	 */
	public void addFooter(PDDocument pdd, PDFont font, PDFont bold, Document doc, Properties lang, Properties data, PDPage page, PDPageContentStream cs) throws IOException, ParseException, XPathExpressionException {
		
		if (!footer()) {
			return;
		}

		int ye = ye(page, ye());
		
		int xa = xa(page, xa(), false);
		
		String uid = TaxStatementPDFUtil.concat(
				
				TaxStatementPDFInstitutionData.getInstitutionName(doc),
				
				TaxStatementPDFUtil.concat(
						
						TaxStatementPDFInstitutionData.getInstitutionUIDOrganisationIdCategory(doc),
						TaxStatementPDFUtil.replace(TaxStatementPDFInstitutionData.getInstitutionUIDOrganisationId(doc, "000,000,000"), "'", "."), 
						"-"
						),
				", "
		);
		
		uid = uid + " MWST";
		
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, xa, ye, uid);
	}
	
	/**
	 * Add Page Bar Code
	 * 
	 * @param pdd Pdf Document, not null
	 * @param font Pdf Document Font, not null
	 * @param bold Pdf Document Bold Font, not null
	 * @param doc Tax Statement Document, not null
	 * @param page Pdf Page, not null
	 * @param type Document Type
	 * 
	 * @throws IOException
	 * @throws XPathExpressionException
	 */
	public void addPageBarCode(PDDocument pdd, PDFont font, PDFont bold, Document doc, PDPage page, int type)
			throws IOException, XPathExpressionException {
		
		addPageBarCode(pdd, font, bold, doc, page, type, true);
	}
	
	/**
	 * Add Page Bar Code
	 * 
	 * @param pdd Pdf Document, not null
	 * @param font Pdf Document Font, not null
	 * @param bold Pdf Document Bold Font, not null
	 * @param doc Tax Statement Document, not null
	 * @param page Pdf Page, not null
	 * @param type Document Type
	 * @param text Show Text
	 * 
	 * @throws IOException
	 * @throws XPathExpressionException
	 */
	public void addPageBarCode(PDDocument pdd, PDFont font, PDFont bold, Document doc, PDPage page, int type,
			boolean text)
			throws IOException, XPathExpressionException {
		
		String version = TaxStatement.getVersion(doc);
		
		if (code128()) {
			
			DecimalFormat format = new DecimalFormat("000");
			
			String id = null;
			
			// String compareTo works character by character, so a version such as "2.10" sorts
			// below "2.2".
			if (version.compareTo("2.2") >= 0) {
			
					// The id is "196", the version without dots, five characters of the schema id
					// (which needs at least 7 characters), the page number padded to three digits,
					// "1" for type 196 or else "0", "0" for landscape or else "1", and a border
					// digit: BOTTOM 1, TOP 3, RIGHT 4, anything else 2. Page 7 pads to "007"; a
					// page above 999 makes the id longer.
					id = "196" + version.replace(".", "") + TaxStatementPDFSchemaData.getId(doc).substring(2, 7)
					 + format.format(pdd.getNumberOfPages() + pageFrom()) + (type == 196 ? "1" : "0") + (landscape(page) ? "0" : "1")
					 + (("BOTTOM".equals(pageBarCodeBorder())) ? "1" : ("RIGHT".equals(pageBarCodeBorder())) ? "4" : ("TOP".equals(pageBarCodeBorder())) ? "3" : "2");

			} else if (version.equals("2.1")) {
				
					id = format.format(type) + version.replace(".", "") + TaxStatementPDFSchemaData.getId(doc).substring(2, 7)
					 + format.format(pdd.getNumberOfPages() + pageFrom()) + "00" + (("BOTTOM".equals(pageBarCodeBorder())) ? "1" : ("RIGHT".equals(pageBarCodeBorder())) ? "4" : ("TOP".equals(pageBarCodeBorder())) ? "3" : "2");
					
			} else {
				
					// Versions below 2.1 carry no flags or border digit.
					id = format.format(type) + version.replace(".", "") + TaxStatementPDFSchemaData.getId(doc).substring(2, 7) + format.format(pdd.getNumberOfPages() + pageFrom());
			}
				
			BufferedImage bar = TaxStatement.pageBarCode(id, pageBarCodeText() && text);
			
			Float x = null;
			Float y = null;
		
			// Rotate (1 = BOTTOM, 2 = RIGHT, 3 = TOP)
			int rot = 0;
			
			if ("BOTTOM".equals(pageBarCodeBorder())) {
				rot = 1;
				
			} else if ("RIGHT".equals(pageBarCodeBorder())) {
				rot = 2;
				
			} else if ("TOP".equals(pageBarCodeBorder())) {
				rot = 3;
			}
			
			// Non-landscape pages take one quarter turn less: BOTTOM 1→0, RIGHT 2→1, TOP 3→2, any
			// other border 0→3.
			if (!landscape(page)) {
				
				rot = (rot + 3) % 4;
			}
			
			for (int i = 0; i < rot; i++) {
				
				bar = TaxStatement.rotate(bar);
			}
			
			// Bar image sizes are always multiplied by SCALING, which is the scale passed to
			// TaxStatement.addPageBarCode, so pixel sizes turn into placed sizes.
			if ("TOP".equals(pageBarCodeBorder()) || "BOTTOM".equals(pageBarCodeBorder())) {
				
				if ("BOTTOM".equals(pageBarCodeBorder())) {
				
					if (!landscape(page)) { 
					
						y = (float) PY;
					
					} else {
						
						// landscape(page) and the media box shape are tested separately. A page
						// can take the landscape branch while its media box is taller than wide.
						if (page.getMediaBox().getWidth() < page.getMediaBox().getHeight()) {
                            // Portrait
							x = page.getMediaBox().getWidth() - bar.getWidth() * SCALING - PY; 

						} else {
							
							x = page.getMediaBox().getWidth() - (bar.getWidth() * 2.0F) - 46.63917F;
						}
					}
				
				} else {
					
					if (!landscape(page)) {
					
						y = page.getMediaBox().getHeight() - bar.getHeight() * SCALING - PY;
						
					} else {
						
						if (page.getMediaBox().getWidth() < page.getMediaBox().getHeight()) {
                            // Portrait
							x = (float) PY;

						} else {
							
							x = page.getMediaBox().getWidth() - page.getMediaBox().getHeight() - (bar.getWidth() * 2.0F) + 23.319586F;
						}
					}
				}
				
				if ("CENTER".equals(pageBarCodeAlign())) {
					
					if (!landscape(page)) {

						// For example, page width 595 and bar width 100 give (595 - 80.4) / 2 ≈
						// 257.3.
						x = (page.getMediaBox().getWidth() - bar.getWidth() * SCALING) / 2;
						
					} else {
						
						if (page.getMediaBox().getWidth() < page.getMediaBox().getHeight()) {
							// Portrait

							y = (page.getMediaBox().getHeight() - bar.getHeight() * SCALING) / 2;
							
						} else {
							
							y = (page.getMediaBox().getWidth() - bar.getHeight() * SCALING) / 2;
						}
					}
				
				} else if ("RIGHT".equals(pageBarCodeAlign())) {
					
					if (!landscape(page)) {
						
						x = xe(page, page.getMediaBox().getHeight() - PX, false) - bar.getWidth() * SCALING;
						
					} else {
						
						if (page.getMediaBox().getWidth() < page.getMediaBox().getHeight()) {
							
							y = page.getMediaBox().getHeight() - bar.getHeight() * SCALING - PX;
							
						} else {
							
							y = page.getMediaBox().getWidth() - bar.getHeight() * SCALING - PX;
						}
					}
					
				} else {
					
					if (!landscape(page)) {

						x = xa(page, (float) PX, false);
						
					} else {
						
						if (page.getMediaBox().getWidth() < page.getMediaBox().getHeight()) {
							
							y = (float) PX;
							
						} else {
							
							y = (float) PX;
						}
					}
				}
				
			} else if ("LEFT".equals(pageBarCodeBorder()) || "RIGHT".equals(pageBarCodeBorder())) {
				
				if ("RIGHT".equals(pageBarCodeBorder())) {
					
					if (!landscape(page)) {
						
						x = xe(page, page.getMediaBox().getHeight() - PY, false) - bar.getWidth() * SCALING;
						
					} else {
						
						if (page.getMediaBox().getWidth() < page.getMediaBox().getHeight()) { 
							
							y = page.getMediaBox().getHeight() - bar.getHeight() * SCALING - PY;
								
						} else {
								
							y = page.getMediaBox().getWidth() - bar.getHeight() * SCALING - PY;
						}
					}
				
				} else { 
						
					if (!landscape(page)) {

						x = xa(page, (float) PY, false);
							
					} else {
							
						y = (float) PY;
					}
				}
				
				if ("CENTER".equals(pageBarCodeAlign())) {
					
					if (!landscape(page)) {
						
						y = (page.getMediaBox().getHeight() - bar.getHeight() * SCALING) / 2;
						
					} else {

						if (page.getMediaBox().getWidth() < page.getMediaBox().getHeight()) {
							
							x = (page.getMediaBox().getWidth() - bar.getWidth() * SCALING) / 2;
							
						} else {
							
							x = (page.getMediaBox().getHeight() - bar.getWidth() * SCALING) / 2;
						}
					}
				
				} else if ("BOTTOM".equals(pageBarCodeAlign())) {

					if (!landscape(page)) {
						
						y = ye(page, (float) ye()) + PX - SPACE;
						
					} else {

						if (page.getMediaBox().getWidth() < page.getMediaBox().getHeight()) {
							
							x = page.getMediaBox().getWidth() - bar.getWidth() * SCALING * 2 + PX;
							
						} else {
							
							x = page.getMediaBox().getHeight() - bar.getWidth() * SCALING * 2 + PX;
						}
					}
					
				} else { // TOP
					
					if (!landscape(page)) {
						
						y = ya(page, (float) ya()) - bar.getHeight() * SCALING;
						
					} else {
						
						x = (float) PX;
					}
				}
			}
				
			// Only a border other than TOP, BOTTOM, LEFT or RIGHT leaves both coordinates unset.
			// The barcode is then skipped without notice.
			if (x == null || y == null) {
				return;
			}
			
			TaxStatement.addPageBarCode(pdd, page, bar, x, y, SCALING);
		}
	}

	/**
	 * Add Paging
	 * 
	 * @param pdd Pdf Document, not null
	 * @param font Pdf Document Font, not null
	 * @param bold Pdf Document Bold Font, not null
	 * @param doc Tax Statement Document, not null
	 * @param lang Language, not null
	 * @param data Data, not null
	 * @param page Pdf Page, not null
	 * @param cs Pdf Page ContentStream, not null
	 * @param i Page Index
	 * 
	 * @throws IOException
	 * @throws ParseException
	 * @throws XPathExpressionException
	 */
	public void addPaging(PDDocument pdd, PDFont font, PDFont bold, Document doc, Properties lang, Properties data, PDPage page, PDPageContentStream cs, int i) throws IOException, ParseException, XPathExpressionException {
		
		if (!footer()) {
			return;
		}
		
		int ye = ye(page, ye());
		
		int xe = xe(page, xe());
		
		// For example, i 2, pageFrom() 0, 5 pages and pageAdd() 0 give "Page 2 of 5".
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, xe, ye, TaxStatementPDFUtil.getText(lang, PAGE) + " " + (i + pageFrom()) + " " + TaxStatementPDFUtil.getText(lang, OF) + " " + (pdd.getNumberOfPages() + pageAdd()));
}

	/**
	 * Add Layout
	 *
	 * - Layout
	 * - Client
	 * - Language
	 * 
	 * @param pdd Pdf Document, not null
	 * @param font Pdf Document Font, not null
	 * @param bold Pdf Document Bold Font, not null
	 * @param logo Pdf Document Logo, null if Institution Name
	 * @param dim Pdf Document Dimension, null if Institution Name
	 * @param doc Tax Statement Document, not null
	 * @param lang Language, not null
	 * @param data Data, not null
	 * @param cont Content, not null
	 * @param page Pdf Page, not null
	 * @param key Document Type, not null
	 * 
	 * @throws IOException
	 * @throws ParseException
	 * @throws XPathExpressionException
	 */
	public void addLayout(PDDocument pdd, PDFont font, PDFont bold, PDImageXObject logo, Dimension dim, Document doc, Properties lang, Properties data, Properties cont, PDPage page, String key) throws IOException, ParseException, XPathExpressionException {
		
		// Appends to the page's existing content with a compressed stream.
		PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
		
		try {
		
		// Rotates the drawing space a quarter turn and shifts it by the page width, so a point (x,
		// y) lands at (width - y, x). All header and footer positions below are given in this
		// rotated space.
		Matrix matrix = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);
		
		// Draws nothing. It only records a table-of-contents page number, so its place relative to
		// the transform does not matter.
		addContent(pdd, lang, data, cont, key);
		
		cs.transform(matrix);
		
		addSSK(pdd, font, bold, doc, lang, data, page, cs);
		
		addLogo(pdd, font, bold, logo, dim, doc, lang, data, page, cs);

		addClient(pdd, font, bold, doc, lang, data, page, cs);
		
		addTitle(pdd, font, bold, doc, lang, data, page, cs, key);
		
		addHeaderBottomLine(pdd, font, bold, doc, lang, data, page, cs);
		
		addFooter(pdd, font, bold, doc, lang, data, page, cs);
		
		// Three more quarter turns make four in all, and the shifts cancel out as well. The stream
		// ends with the matrix it started with, so nothing drawn after this is rotated.
		cs.transform(matrix);
		cs.transform(matrix);
		cs.transform(matrix);
		
		} finally {
			cs.close();
		}
		
		addDot();
	}
}
