/*
 * Draws the overview page of a tax statement PDF as a landscape grid of boxed totals, each with
 * right-aligned label lines, two rules and an amount, plus numbered remarks in a column to the
 * right of the grid. The public addOverview creates a rotated A4 page, optionally adds layout and
 * bar code, and then calls either the securities overview or the account overview. Both rotate the
 * content stream a quarter turn and walk down bands of boxes while keeping three running values:
 * h, the column offset (100 per box); v, the band offset (70 per band); and r, the height reserved
 * for the band's remarks. The addRemark methods return the reduced r, which the caller stores
 * back, so each following remark lands 10 or 20 points lower, and a running counter numbers the
 * markers.
 */
package ch.ewv.taxstatement.pdf.ssk;

import static ch.ewv.taxstatement.pdf.TaxStatementPDFSchemaData.getPeriodTo;
import static ch.ewv.taxstatement.pdf.TaxStatementPDFUtil.drawLine;
import static ch.ewv.taxstatement.pdf.TaxStatementPDFUtil.getText;
import static ch.ewv.taxstatement.pdf.TaxStatementPDFUtil.nvl;
import static ch.ewv.taxstatement.pdf.TaxStatementPDFUtil.showText;
import static ch.ewv.taxstatement.pdf.TaxStatementPDFUtil.showTextRight;
import static java.lang.String.format;

import ch.ewv.taxstatement.pdf.TaxStatementPDFFormula;
import ch.ewv.taxstatement.pdf.TaxStatementPDFRenderer;

import java.awt.Color;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.xpath.XPathExpressionException;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.w3c.dom.Document;
import ch.ewv.taxstatement.pdf.TaxStatementPDFSchemaData;
import ch.ewv.taxstatement.pdf.TaxStatementPDFUtil;
import ch.ewv.taxstatement.pdf.TaxStatementPDFSecurityData;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.util.Matrix;
import java.awt.Dimension;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * Renderer for the overview page; the flag methods it calls unqualified (totalTaxValueAB, debug,
 * overviewUndefinedHeader, decimal and the like) are inherited and decide which bands and boxes
 * appear. No instance fields are declared here, so all per-page positioning state lives in the
 * locals of the two drawing methods and is passed down as plain int arguments.
 */
public class TaxStatementSSKOverview extends TaxStatementPDFRenderer {

	/**
	 * Each string constant holds its own name, so it can serve directly as a lookup key for
	 * getText on the lang properties; the drawing methods below mostly pass the same keys as
	 * string literals instead.
	 */
	final public static String TOTAL_TAX_VALUE_USA_BOLD2 = "TOTAL_TAX_VALUE_USA_BOLD2";
	final public static String TOTAL_TAX_VALUE_LIABILITY_LINE1 = "TOTAL_TAX_VALUE_LIABILITY_LINE1";
	final public static String TOTAL_TAX_VALUE_LIABILITY_LINE2 = "TOTAL_TAX_VALUE_LIABILITY_LINE2";
	final public static String TOTAL_TAX_VALUE_LIABILITY_BOLD1 = "TOTAL_TAX_VALUE_LIABILITY_BOLD1";
	final public static String TOTAL_TAX_VALUE_OTHER_LINE1 = "TOTAL_TAX_VALUE_OTHER_LINE1";
	final public static String TOTAL_TAX_VALUE_OTHER_LINE2 = "TOTAL_TAX_VALUE_OTHER_LINE2";
	final public static String TOTAL_TAX_VALUE_OTHER_LINE3 = "TOTAL_TAX_VALUE_OTHER_LINE3";
	final public static String TOTAL_TAX_VALUE_OTHER_BOLD1A = "TOTAL_TAX_VALUE_OTHER_BOLD1A";
	final public static String TOTAL_TAX_VALUE_OTHER_BOLD1B = "TOTAL_TAX_VALUE_OTHER_BOLD1B";
	final public static String TOTAL_TAX_VALUE_OTHER_BOLD2 = "TOTAL_TAX_VALUE_OTHER_BOLD2";
	final public static String TOTAL_WITH_HOLDING_TAX_CLAIM_LINE1 = "TOTAL_WITH_HOLDING_TAX_CLAIM_LINE1";
	final public static String TOTAL_WITH_HOLDING_TAX_CLAIM_LINE2 = "TOTAL_WITH_HOLDING_TAX_CLAIM_LINE2";

	/**
	 * Remark keys follow the same name-equals-value pattern: LINE entries are the plain text of a
	 * remark line, BOLD entries the fragment handed to showText right after the bold font, and A/B
	 * suffixes mark two bold fragments that go on one line.
	 */
	final public static String REMARK_ACCOUNT_A_AND_B_LINE1 = "REMARK_ACCOUNT_A_AND_B_LINE1";
	final public static String REMARK_ACCOUNT_A_AND_B_LINE2 = "REMARK_ACCOUNT_A_AND_B_LINE2";
	final public static String REMARK_ACCOUNT_A_AND_B_BOLD1 = "REMARK_ACCOUNT_A_AND_B_BOLD1";
	final public static String REMARK_ACCOUNT_A_AND_B_BOLD2 = "REMARK_ACCOUNT_A_AND_B_BOLD2";
	final public static String REMARK_GROSS_REVENUE_BONUS_LINE1 = "REMARK_GROSS_REVENUE_BONUS_LINE1";
	final public static String REMARK_GROSS_REVENUE_BONUS_LINE2 = "REMARK_GROSS_REVENUE_BONUS_LINE2";
	final public static String REMARK_GROSS_REVENUE_CRYPTO_A_LINE1 = "REMARK_GROSS_REVENUE_CRYPTO_A_LINE1";
	final public static String REMARK_GROSS_REVENUE_CRYPTO_B_LINE1 = "REMARK_GROSS_REVENUE_CRYPTO_B_LINE1";
	final public static String REMARK_IUP_A_POSITIVE_LINE1 = "REMARK_IUP_A_POSITIVE_LINE1";
	final public static String REMARK_IUP_B_NEGATIVE_LINE1 = "REMARK_IUP_B_NEGATIVE_LINE1";
	final public static String REMARK_IUP_B_NEGATIVE_LINE2 = "REMARK_IUP_B_NEGATIVE_LINE2";
	final public static String REMARK_IUP_B_NEGATIVE_LINE3 = "REMARK_IUP_B_NEGATIVE_LINE3";
	final public static String REMARK_IUP_B_NEGATIVE_BOLD1 = "REMARK_IUP_B_NEGATIVE_BOLD1";
	final public static String REMARK_IUP_B_POSITIVE_LINE1 = "REMARK_IUP_B_POSITIVE_LINE1";
	/**
	 * This key, without a number suffix, is used as a format template that receives two formatted
	 * amounts, as in addRemarkTotalTaxValueAB.
	 */
	final public static String REMARK_TOTAL_A_AND_B_LINE = "REMARK_TOTAL_A_AND_B_LINE";
	final public static String REMARK_TOTAL_A_AND_B_BOLDA = "REMARK_TOTAL_A_AND_B_BOLDA";
	final public static String REMARK_TOTAL_A_AND_B_BOLDB = "REMARK_TOTAL_A_AND_B_BOLDB";
	final public static String REMARK_TOTAL_A_AND_B_LINE1 = "REMARK_TOTAL_A_AND_B_LINE1";
	final public static String REMARK_TOTAL_A_AND_B_LINE2 = "REMARK_TOTAL_A_AND_B_LINE2";
	final public static String REMARK_TOTAL_A_AND_B_LINE3 = "REMARK_TOTAL_A_AND_B_LINE3";
	final public static String REMARK_TOTAL_A_AND_B_BOLD1 = "REMARK_TOTAL_A_AND_B_BOLD1";
	final public static String REMARK_TOTAL_A_AND_B_BOLD2 = "REMARK_TOTAL_A_AND_B_BOLD2";
	final public static String REMARK_TOTAL_A_AND_B_BOLD3 = "REMARK_TOTAL_A_AND_B_BOLD3";
	final public static String REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_LINE1 = "REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_LINE1";
	final public static String REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_LINE2 = "REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_LINE2";
	final public static String REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_LINE3 = "REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_LINE3";
	final public static String REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_BOLD1 = "REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_BOLD1";
	final public static String REMARK_TOTAL_DA1_AND_USA_LINE = "REMARK_TOTAL_DA1_AND_USA_LINE";
	final public static String REMARK_TOTAL_DA1_AND_USA_BOLDA = "REMARK_TOTAL_DA1_AND_USA_BOLDA";
	final public static String REMARK_TOTAL_DA1_AND_USA_BOLDB = "REMARK_TOTAL_DA1_AND_USA_BOLDB";
	final public static String REMARK_TOTAL_DA1_AND_USA_LINE1 = "REMARK_TOTAL_DA1_AND_USA_LINE1";
	final public static String REMARK_TOTAL_DA1_AND_USA_LINE2 = "REMARK_TOTAL_DA1_AND_USA_LINE2";
	final public static String REMARK_TOTAL_DA1_AND_USA_LINE3 = "REMARK_TOTAL_DA1_AND_USA_LINE3";
	final public static String REMARK_TOTAL_DA1_AND_USA_BOLD1 = "REMARK_TOTAL_DA1_AND_USA_BOLD1";
	final public static String REMARK_TOTAL_DA1_AND_USA_BOLD2 = "REMARK_TOTAL_DA1_AND_USA_BOLD2";
	final public static String REMARK_TOTAL_DA1_AND_USA_BOLD3 = "REMARK_TOTAL_DA1_AND_USA_BOLD3";
	final public static String REMARK_TOTAL_EXPENSES_LINE1 = "REMARK_TOTAL_EXPENSES_LINE1";
	final public static String REMARK_TOTAL_EXPENSES_LINE2 = "REMARK_TOTAL_EXPENSES_LINE2";
	final public static String REMARK_TOTAL_EXPENSES_BOLD1 = "REMARK_TOTAL_EXPENSES_BOLD1";
	final public static String REMARK_TOTAL_EXPENSES_BOLD2 = "REMARK_TOTAL_EXPENSES_BOLD2";
	final public static String REMARK_TOTAL_EXPENSES_DEDUCTION_LINE1 = "REMARK_TOTAL_EXPENSES_DEDUCTION_LINE1";
	final public static String REMARK_TOTAL_EXPENSES_DEDUCTION_LINE2 = "REMARK_TOTAL_EXPENSES_DEDUCTION_LINE2";
	final public static String REMARK_TOTAL_EXPENSES_DEDUCTION_BOLD1 = "REMARK_TOTAL_EXPENSES_DEDUCTION_BOLD1";
	final public static String REMARK_TOTAL_EXPENSES_DEDUCTION_BOLD2 = "REMARK_TOTAL_EXPENSES_DEDUCTION_BOLD2";
	final public static String REMARK_TOTAL_LIABILITY_LINE1 = "REMARK_TOTAL_LIABILITY_LINE1";
	final public static String REMARK_TOTAL_LIABILITY_LINE2 = "REMARK_TOTAL_LIABILITY_LINE2";
	final public static String REMARK_TOTAL_LIABILITY_BOLD1 = "REMARK_TOTAL_LIABILITY_BOLD1";
	final public static String REMARK_TOTAL_LIABILITY_BOLD2 = "REMARK_TOTAL_LIABILITY_BOLD2";
	final public static String REMARK_TOTAL_RETROCESSION_LINE1 = "REMARK_TOTAL_RETROCESSION_LINE1";
	final public static String REMARK_TOTAL_RETROCESSION_BOLD1 = "REMARK_TOTAL_RETROCESSION_BOLD1";
	final public static String REMARK_TOTAL_SECURITIES_LENDING_LINE1 = "REMARK_TOTAL_SECURITIES_LENDING_LINE1";
	final public static String REMARK_TOTAL_SECURITIES_LENDING_BOLD1 = "REMARK_TOTAL_SECURITIES_LENDING_BOLD1";
	final public static String REMARK_TOTAL_TAX_VALUE_CRYPTO_LINE1 = "REMARK_TOTAL_TAX_VALUE_CRYPTO_LINE1";
	final public static String REMARK_TOTAL_TAX_VALUE_OTHER_LINE1 = "REMARK_TOTAL_TAX_VALUE_OTHER_LINE1";
	final public static String REMARK_TOTAL_TAX_VALUE_OTHER_BOLD1 = "REMARK_TOTAL_TAX_VALUE_OTHER_BOLD1";
	final public static String REMARK_TOTAL_TAX_VALUE_OTHER_LINE2 = "REMARK_TOTAL_TAX_VALUE_OTHER_LINE2";
	final public static String REMARK_TOTAL_TAX_VALUE_OTHER_BOLD2 = "REMARK_TOTAL_TAX_VALUE_OTHER_BOLD2";

	/**
	 * Base position of the first band in the rotated landscape frame. In every box the last label
	 * line sits on y minus the band offset, with further label lines up to 20 points above it and
	 * the amount 17 points below.
	 */
	final public static int Y = 415;

	/**
	 * Left edge of the first column in the rotated frame; x() adds the inherited horizontal offset
	 * to it.
	 */
	final public static int X = 70;
	/**
	 * Width of every total box: labels and amounts right-align at x+h+SIZE and both rules span x+h
	 * to x+h+SIZE. Columns advance h by 100, so a 10-point gap separates neighbouring boxes.
	 */
	final public static int SIZE = 90;
	final public static int SPACE = 10;

	final public static float RECT_WIDTH = 0.5f;
	/**
	 * LINE_TEXT is the thin rule under the label lines and LINE_TOTAL the thicker rule under the
	 * amount. Many box methods repeat 0.25f and 0.5f as literals, so editing these constants
	 * changes only the boxes that reference them.
	 */
	final public static float LINE_TEXT = 0.25f;
	final public static float LINE_TOTAL = 0.5f;

	/**
	 * Each value equals the points that one remark occupies in the remark column, matching the
	 * literal increments of r in addOverview: 10 for a one-line remark, 20 for two lines, and 0
	 * for the deductible-expense box, which shares the expense remark's text.
	 */
	final public static int REMARK_LINE_TOTAL_EXPENSE = 20;
	final public static int REMARK_LINE_TOTAL_EXPENSE_DEDUCTIBLE = 0;
	final public static int REMARK_LINE_TOTAL_GROSS_REVENUE_A_B_DA1_USA_BONUS = 20;
	final public static int REMARK_LINE_TOTAL_GROSS_REVENUE_A_CRYPTO = 10;
	final public static int REMARK_LINE_TOTAL_GROSS_REVENUE_A_IUP_POSITIVE = 10;
	final public static int REMARK_LINE_TOTAL_GROSS_REVENUE_B_BONUS = 20;
	final public static int REMARK_LINE_TOTAL_GROSS_REVENUE_B_CRYPTO = 10;
	final public static int REMARK_LINE_TOTAL_GROSS_REVENUE_B_DA1_USA_BONUS = 20;
	final public static int REMARK_LINE_TOTAL_GROSS_REVENUE_B_IUP_POSITIVE = 10;
	final public static int REMARK_LINE_TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE = 20;
	final public static int REMARK_LINE_TOTAL_GROSS_REVENUE_DA1_USA = 10;
	final public static int REMARK_LINE_TOTAL_GROSS_REVENUE_DA1_USA_BONUS = 20;
	final public static int REMARK_LINE_TOTAL_RETROCESSION = 10;
	final public static int REMARK_LINE_TOTAL_SECURITIES_LENDING = 10;
	final public static int REMARK_LINE_TOTAL_TAX_VALUE_A_B = 10;
	final public static int REMARK_LINE_TOTAL_TAX_VALUE_DA1_USA = 10;
	final public static int REMARK_LINE_TOTAL_TAX_VALUE_CRYPTO = 10;
	final public static int REMARK_LINE_TOTAL_TAX_VALUE_OTHER = 20;

	/**
	 * Top reference of the grid in the rotated frame; offsetY() comes from the superclass and
	 * shifts every band at once. With a zero offset this returns 415.
	 */
	protected int y() {
		return Y + offsetY();
	}

	/**
	 * Left reference of the grid; with a zero offsetX() this returns 70, so the first box spans 70
	 * to 160.
	 */
	protected int x() {
		return X + offsetX();
	}

	/**
	 * Draws the combined A and B tax value box at column offset h and band offset v. Three 8-point
	 * label lines sit at y−v+20, +10 and 0, each template formatted with the period end as
	 * dd.MM.yyyy; the thin rule lies at −5, the 10-point bold amount at −17 and the thick rule at
	 * −23. Example with x=70, y=415, h=0, v=0: right edge 160, labels at 435, 425 and 415, rules
	 * at 410 and 392, amount baseline 398. The decimal flag goes into the formula getter as well.
	 */
	protected void addTotalTaxValueAB(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream contentStream, int x, int y, int h, int v, DecimalFormat df, boolean decimal) throws IOException, ParseException, XPathExpressionException {
		showTextRight(contentStream, font, 8, Color.BLACK, x + h + SIZE, y - v + 20,
				  format(getText(lang, "TOTAL_TAX_VALUE_A_AND_B_LINE1"), getPeriodTo(doc, "dd.MM.yyyy")), bold, getText(lang, "TOTAL_TAX_VALUE_A_AND_B_BOLD1"));
		// The second label line passes two bold fragments, BOLD2A and BOLD2B, after the bold font,
		// where most boxes pass one.
		showTextRight(contentStream, font, 8, Color.BLACK, x + h + SIZE, y - v + 10,
				  format(getText(lang, "TOTAL_TAX_VALUE_A_AND_B_LINE2"), getPeriodTo(doc, "dd.MM.yyyy")), bold, getText(lang, "TOTAL_TAX_VALUE_A_AND_B_BOLD2A"), getText(lang, "TOTAL_TAX_VALUE_A_AND_B_BOLD2B"));
		showTextRight(contentStream, font, 8, Color.BLACK, x + h + SIZE, y - v,
				  format(getText(lang, "TOTAL_TAX_VALUE_A_AND_B_LINE3"), getPeriodTo(doc, "dd.MM.yyyy")));
		drawLine(contentStream, Color.BLACK, x + h, y - v - 5, x + h + SIZE, y - v - 5, LINE_TEXT);
		drawLine(contentStream, Color.BLACK, x + h, y - v - 23, x + h + SIZE, y - v - 23, LINE_TOTAL);
		// Unlike most boxes further down, this amount has no overviewUndefinedHeader guard: it is
		// always drawn, and a null total shows as the 0 given to nvl, formatted by df as "0" or
		// "0.00".
		showTextRight(contentStream, bold, 10, Color.BLACK, x + h + SIZE, y - v - 17, df.format(nvl(formula.getTotalTaxValueAAndB(decimal), 0d)));
	}

	/**
	 * Category A tax value alone. The caller draws it together with addTotalTaxValueB when the
	 * combined A/B box is off, so the tax value then takes two columns instead of one.
	 */
	protected void addTotalTaxValueA(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream contentStream, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		showTextRight(contentStream, font, 8, Color.BLACK, x + h + SIZE, y - v + 20,
				  format(getText(lang, "TOTAL_TAX_VALUE_A_LINE1"), getPeriodTo(doc, "dd.MM.yyyy")), bold, getText(lang, "TOTAL_TAX_VALUE_A_BOLD1"));
		showTextRight(contentStream, font, 8, Color.BLACK, x + h + SIZE, y - v + 10,
				  format(getText(lang, "TOTAL_TAX_VALUE_A_LINE2"), getPeriodTo(doc, "dd.MM.yyyy")), bold, getText(lang, "TOTAL_TAX_VALUE_A_BOLD2"));
		showTextRight(contentStream, font, 8, Color.BLACK, x + h + SIZE, y - v,
				  format(getText(lang, "TOTAL_TAX_VALUE_A_LINE3"), getPeriodTo(doc, "dd.MM.yyyy")));
		drawLine(contentStream, Color.BLACK, x + h, y - v - 5, x + h + SIZE, y - v - 5, LINE_TEXT);
		drawLine(contentStream, Color.BLACK, x + h, y - v - 23, x + h + SIZE, y - v - 23, LINE_TOTAL);
		// Amount always drawn, with 0 as the nvl fallback and no undefined-header guard.
		showTextRight(contentStream, bold, 10, Color.BLACK, x + h + SIZE, y - v - 17, df.format(nvl(formula.getTotalTaxValueA(), 0d)));
	}

	/**
	 * Category B counterpart of addTotalTaxValueA, placed by the caller one column (100 points) to
	 * its right with identical geometry.
	 */
	protected void addTotalTaxValueB(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream contentStream, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		showTextRight(contentStream, font, 8, Color.BLACK, x + h + SIZE, y - v + 20,
				  format(getText(lang, "TOTAL_TAX_VALUE_B_LINE1"), getPeriodTo(doc, "dd.MM.yyyy")), bold, getText(lang, "TOTAL_TAX_VALUE_B_BOLD1"));
		showTextRight(contentStream, font, 8, Color.BLACK, x + h + SIZE, y - v + 10,
				  format(getText(lang, "TOTAL_TAX_VALUE_B_LINE2"), getPeriodTo(doc, "dd.MM.yyyy")), bold, getText(lang, "TOTAL_TAX_VALUE_B_BOLD2"));
		showTextRight(contentStream, font, 8, Color.BLACK, x + h + SIZE, y - v,
				  format(getText(lang, "TOTAL_TAX_VALUE_B_LINE3"), getPeriodTo(doc, "dd.MM.yyyy")));
		drawLine(contentStream, Color.BLACK, x + h, y - v - 5, x + h + SIZE, y - v - 5, LINE_TEXT);
		drawLine(contentStream, Color.BLACK, x + h, y - v - 23, x + h + SIZE, y - v - 23, LINE_TOTAL);
		showTextRight(contentStream, bold, 10, Color.BLACK, x + h + SIZE, y - v - 17, df.format(nvl(formula.getTotalTaxValueB(), 0d)));
	}

	/**
	 * Gross revenue box for category A. The labels get only the year of the period end (pattern
	 * yyyy), where the tax value boxes use the full dd.MM.yyyy date, and a bold category letter
	 * marks the box.
	 */
	protected void addTotalGrossRevenueA(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream contentStream, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		showTextRight(contentStream, font, 8, Color.BLACK, x + h + SIZE, y - v + 20,
				  format(getText(lang, "TOTAL_GROSS_REVENUE_A_LINE1"), getPeriodTo(doc, "yyyy")), bold, getText(lang, "TOTAL_GROSS_REVENUE_A_BOLD1"));
		showTextRight(contentStream, font, 8, Color.BLACK, x + h + SIZE, y - v + 10,
				  format(getText(lang, "TOTAL_GROSS_REVENUE_A_LINE2"), getPeriodTo(doc, "yyyy")), bold, getText(lang, "TOTAL_GROSS_REVENUE_A_BOLD2"));
		showTextRight(contentStream, font, 8, Color.BLACK, x + h + SIZE, y - v,
				  format(getText(lang, "TOTAL_GROSS_REVENUE_A_LINE3"), getPeriodTo(doc, "yyyy")));
		// The 10-point bold "A" is left-aligned at the box's left edge on the baseline of the last
		// label line, so it shares that line with the right-aligned label text.
		showText(contentStream, bold, 10, Color.BLACK, x + h, y - v, "A");
		drawLine(contentStream, Color.BLACK, x + h, y - v - 5, x + h + SIZE, y - v - 5, LINE_TEXT);
		drawLine(contentStream, Color.BLACK, x + h, y - v - 23, x + h + SIZE, y - v - 23, LINE_TOTAL);
		// Always drawn, like the other category boxes of the first band; a null total prints the
		// formatted 0.
		showTextRight(contentStream, bold, 10, Color.BLACK, x + h + SIZE, y - v - 17, df.format(nvl(formula.getTotalGrossRevenueA(), 0d)));
	}

	// Each total row: right-aligned label lines, a thin and a thick separator line, and the amount below.
	protected void addTotalGrossRevenueB(PDFont font, PDFont bold,
			Document doc, Properties lang, 
			TaxStatementPDFFormula formula,
			PDPageContentStream cs, 
			int x, 
			int y, 
			int h, 
			int v, 
			DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		
		// Literal 90, 0.25f and 0.5f stand in here for SIZE, LINE_TEXT and LINE_TOTAL. The values
		// are equal, so this box lines up with the ones that use the constants.
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 20, 
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_LINE1"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_BOLD1"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, 
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_LINE2"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_BOLD2"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_LINE3"),					
						TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")));
		// Category letter B at the left edge, on the baseline of the last label line, mirroring
		// the A box.
		TaxStatementPDFUtil.showText(cs, bold, 10, Color.BLACK, x + h, y - v, "B");		
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
		TaxStatementPDFUtil.showTextRight(cs, bold, 10, Color.BLACK, x + h + 90, y - v - 17, 
				df.format(TaxStatementPDFUtil.nvl(formula.getTotalGrossRevenueB(), 0d)));
		
	}

	/**
	 * Two-line box whose labels carry no period date. Its lines sit at y−v+10 and y−v, leaving the
	 * +20 slot empty, while the rules and amount keep the same positions as in the three-line
	 * boxes, so the bottoms of all boxes in a band stay level.
	 */
	protected void addTotalWithHoldingTaxClaim(PDFont font, PDFont bold,
			Document doc, Properties lang, 
			TaxStatementPDFFormula formula,
			PDPageContentStream cs, 
			int x, 
			int y, 
			int h, 
			int v,
			DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, 			   
			    TaxStatementPDFUtil.getText(lang, "TOTAL_WITH_HOLDING_TAX_CLAIM_LINE1"));
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v,
				TaxStatementPDFUtil.getText(lang, "TOTAL_WITH_HOLDING_TAX_CLAIM_LINE2"));
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
		// Amount in the regular font and without any null guard. The caller always passes the
		// two-decimal format here, whatever decimal() returns, so this box always shows cents.
		TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + h + 90, y - v - 17, 
				df.format(TaxStatementPDFUtil.nvl(formula.getTotalWithHoldingTaxClaim(), 0d))); 
	}

	/**
	 * Combined DA-1 and USA tax value box with the same three-line geometry as the A/B box. The
	 * decimal flag goes into the formula getter, which is called both in the guard and when
	 * formatting.
	 */
	protected void addTotalTaxValueDA1USA(PDFont font, PDFont bold,
			Document doc, Properties lang, TaxStatementPDFFormula formula,
			PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df,
			boolean decimal) throws IOException, ParseException, XPathExpressionException {
		
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 20, 
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_DA1_AND_USA_LINE1"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_DA1_AND_USA_BOLD1"));

		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, 
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_DA1_AND_USA_LINE2"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_DA1_AND_USA_BOLD2A"),
						TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_DA1_AND_USA_BOLD2B"));

		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_DA1_AND_USA_LINE3"),					
						TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")));
		
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);
		
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
		// The amount is skipped only when undefined-header mode is on and the total is null.
		// Example: flag on and total null leaves the space between the rules empty; flag off and
		// total null prints the formatted 0.
		if (!overviewUndefinedHeader() || formula.getTotalTaxValueDA1AndUSA(decimal) != null) {			
			TaxStatementPDFUtil.showTextRight(cs, bold, 10, Color.BLACK, x + h + 90, y - v - 17, 
				df.format(TaxStatementPDFUtil.nvl(formula.getTotalTaxValueDA1AndUSA(decimal), 0d)));
		} 		
		
	}

	/**
	 * DA-1 tax value alone, drawn with addTotalTaxValueUSA when the combined DA-1/USA box is off.
	 * Together they advance h by 200, the same as the combined box, so the gross revenue box after
	 * them keeps its column.
	 */
	protected void addTotalTaxValueDA1(PDFont font, PDFont bold, Document doc,
			Properties lang, TaxStatementPDFFormula formula, PDPageContentStream cs,
			int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 20, 
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_DA1_LINE1"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_DA1_BOLD1"));
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, 
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_DA1_LINE2"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_DA1_BOLD2"));
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_DA1_LINE3"),					
						TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")));		
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);		
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
		// Same guard as the combined box: blank when undefined-header mode is on and the DA-1
		// total is null.
		if (!overviewUndefinedHeader() || formula.getTotalTaxValueDA1() != null) {			
			TaxStatementPDFUtil.showTextRight(cs, bold, 10, Color.BLACK, x + h + 90, y - v - 17, 
				df.format(TaxStatementPDFUtil.nvl(formula.getTotalTaxValueDA1(), 0d)));
		} 
	}

	/**
	 * USA tax value, drawn one column right of the DA-1 box with identical layout and the same
	 * null guard.
	 */
	protected void addTotalTaxValueUSA(PDFont font, PDFont bold, Document doc,
			Properties lang, TaxStatementPDFFormula formula, PDPageContentStream cs,
			int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 20, 
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_USA_LINE1"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_USA_BOLD1"));
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, 
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_USA_LINE2"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_USA_BOLD2"));
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_USA_LINE3"),					
						TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")));		
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);		
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);		
		if (!overviewUndefinedHeader() || formula.getTotalTaxValueUSA() != null) {			
			TaxStatementPDFUtil.showTextRight(cs, bold, 10, Color.BLACK, x + h + 90, y - v - 17, 
				df.format(TaxStatementPDFUtil.nvl(formula.getTotalTaxValueUSA(), 0d)));				
		} 
	}

	/**
	 * Two-line gross revenue box for DA-1 and USA, with year-only dates. Its second line carries
	 * two bold fragments. The caller draws it in every DA-1/USA band regardless of the box flags
	 * and only varies which remark is attached to it.
	 */
	protected void addTotalGrossRevenueDA1USA(PDFont font, PDFont bold,
			Document doc, Properties lang, TaxStatementPDFFormula formula,
			PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
				
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, 
			    	String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_DA1_AND_USA_LINE1"),
			    			TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_DA1_AND_USA_BOLD1"));						
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v, 
			    	String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_DA1_AND_USA_LINE2"),
			    			TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_DA1_AND_USA_BOLD2A"),
			    																  TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_DA1_AND_USA_BOLD2B"));
		
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
	
		// The amount is left blank when undefined-header mode is on and the combined gross revenue
		// is null; otherwise it prints, 0 if null.
		if (!overviewUndefinedHeader() || formula.getTotalGrossRevenueDA1AndUSA() != null) {
			TaxStatementPDFUtil.showTextRight(cs, bold, 10, Color.BLACK, x + h + 90, y - v - 17, 
				df.format(TaxStatementPDFUtil.nvl(formula.getTotalGrossRevenueDA1AndUSA(), 0d)));
		}
		
	}

	
	/**
	 * Three-line box whose labels take no period date, only plain and bold text from lang, with a
	 * separate bold fragment on each line. The amount is bold and follows the undefined-header
	 * guard.
	 */
	protected void addTotalLumpSumTaxCreditAmount(PDFont font, PDFont bold,
			Document doc, Properties lang, TaxStatementPDFFormula formula,
			PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 20, 			    	
			     TaxStatementPDFUtil.getText(lang, "TOTAL_LUMP_SUM_TAX_CREDIT_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_LUMP_SUM_TAX_CREDIT_BOLD1"));		
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, 		    	
			    TaxStatementPDFUtil.getText(lang, "TOTAL_LUMP_SUM_TAX_CREDIT_LINE2"), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_LUMP_SUM_TAX_CREDIT_BOLD2"));
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v,
				TaxStatementPDFUtil.getText(lang, "TOTAL_LUMP_SUM_TAX_CREDIT_LINE3"), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_LUMP_SUM_TAX_CREDIT_BOLD3"));
		
		
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);		
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);			
	
		if (!overviewUndefinedHeader() || formula.getTotalLumpSumTaxCreditAmount() != null) {			
			TaxStatementPDFUtil.showTextRight(cs, bold, 10, Color.BLACK, x + h + 90, y - v - 17,
				df.format(TaxStatementPDFUtil.nvl(formula.getTotalLumpSumTaxCreditAmount(), 0d)));
		}
	}

	/**
	 * Same structure as the lump-sum box, reading the non-recoverable tax total. The caller draws
	 * it only when totalNonRecoverableTaxAmount() is on, in the next free column of the DA-1/USA
	 * band.
	 */
	protected void addTotalNonRecoverableTaxAmount(PDFont font, PDFont bold,
			Document doc, Properties lang, TaxStatementPDFFormula formula,
			PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 20, 			    	
			     TaxStatementPDFUtil.getText(lang, "TOTAL_NON_RECOVERABLE_TAX_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_NON_RECOVERABLE_TAX_BOLD1"));		
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, 		    	
			    TaxStatementPDFUtil.getText(lang, "TOTAL_NON_RECOVERABLE_TAX_LINE2"), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_NON_RECOVERABLE_TAX_BOLD2"));
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v,
				TaxStatementPDFUtil.getText(lang, "TOTAL_NON_RECOVERABLE_TAX_LINE3"), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_NON_RECOVERABLE_TAX_BOLD3"));
		
		
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);		
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);			
	
		if (!overviewUndefinedHeader() || formula.getTotalNonRecoverableTaxAmount() != null) {	
			TaxStatementPDFUtil.showTextRight(cs, bold, 10, Color.BLACK, x + h + 90, y - v - 17,
				df.format(TaxStatementPDFUtil.nvl(formula.getTotalNonRecoverableTaxAmount(), 0d)));
		}
	}

	/**
	 * Recoverable tax counterpart of the two boxes above: three dateless label lines, bold amount,
	 * undefined-header guard.
	 */
	protected void addTotalRecoverableTaxAmount(PDFont font, PDFont bold,
			Document doc, Properties lang, TaxStatementPDFFormula formula,
			PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 20, 			    	
			     TaxStatementPDFUtil.getText(lang, "TOTAL_RECOVERABLE_TAX_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_RECOVERABLE_TAX_BOLD1"));		
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, 		    	
			    TaxStatementPDFUtil.getText(lang, "TOTAL_RECOVERABLE_TAX_LINE2"), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_RECOVERABLE_TAX_BOLD2"));
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v,
				TaxStatementPDFUtil.getText(lang, "TOTAL_RECOVERABLE_TAX_LINE3"), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_RECOVERABLE_TAX_BOLD3"));
		
		
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);		
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);			
	
		if (!overviewUndefinedHeader() || formula.getTotalRecoverableTaxAmount() != null) {	
			TaxStatementPDFUtil.showTextRight(cs, bold, 10, Color.BLACK, x + h + 90, y - v - 17,
				df.format(TaxStatementPDFUtil.nvl(formula.getTotalRecoverableTaxAmount(), 0d)));
		}
	}

	/**
	 * Two-line dateless box with labels at y−v+10 and y−v. When enabled it is the last box the
	 * caller places in the DA-1/USA band.
	 */
	protected void addTotalAdditionalWithHoldingTaxUSA(PDFont font,
			PDFont bold, Document doc, Properties lang,
			TaxStatementPDFFormula formula, PDPageContentStream cs, int x, int y, int h, int v,
			DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, 			    	
			     TaxStatementPDFUtil.getText(lang, "TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA_BOLD1"));		
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v,		    	
			    TaxStatementPDFUtil.getText(lang, "TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA_LINE2"), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA_BOLD2"));
							
					
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);		
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
	
		if (!overviewUndefinedHeader() || formula.getTotalAdditionalWithHoldingTaxUSA() != null) {				
			TaxStatementPDFUtil.showTextRight(cs, bold, 10, Color.BLACK, x + h + 90, y - v - 17,
				df.format(TaxStatementPDFUtil.nvl(formula.getTotalAdditionalWithHoldingTaxUSA(), 0d)));
		}
	}

	/**
	 * Grand total tax value over A, B, DA-1 and USA; first box of the total band. xOffset and
	 * yOffset play the roles that h and v play elsewhere. Its amount is drawn in the regular font,
	 * unlike the bold amounts of the A/B and DA-1/USA tax value boxes.
	 */
	protected void addTotalTaxValueABDA1USA(final PDFont font, final PDFont boldFont, final Document doc,
			final Properties lang, final TaxStatementPDFFormula formula, final PDPageContentStream cs, final int x,
			final int y, final int xOffset, final int yOffset, final DecimalFormat df, final boolean decimal)
					throws IOException, ParseException, XPathExpressionException
	{
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + xOffset + 90, y - yOffset + 20,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_LINE1"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")),
				boldFont, TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_BOLD1"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + xOffset + 90, y - yOffset + 10,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_LINE2"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")),
				boldFont, TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_BOLD2A"),
				TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_BOLD2B"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + xOffset + 90, y - yOffset,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_LINE3"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")));
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + xOffset, y - yOffset - 5, x + xOffset + 90, y - yOffset - 5,
				.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + xOffset, y - yOffset - 23, x + xOffset + 90, y - yOffset - 23,
				.50f);
		// Guarded like the other boxes: blank only when undefined-header mode is on and the grand
		// total for the given decimal flag is null.
		if (!overviewUndefinedHeader() || formula.getTotalTaxValueAAndBAndDA1AndUSA(decimal) != null)
		{
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + xOffset + 90, y - yOffset - 17,
					df.format(TaxStatementPDFUtil.nvl(formula.getTotalTaxValueAAndBAndDA1AndUSA(decimal), 0.0d)));
		}
	}

	/**
	 * Gross revenue box for the total band. It reads getTotalGrossRevenueA, the same total as
	 * addTotalGrossRevenueA, but uses its own AX label keys, draws no category letter and applies
	 * the undefined-header guard.
	 */
	protected void addTotalGrossRevenueAX(final PDFont font, final PDFont boldFont, final Document doc,
			final Properties lang, final TaxStatementPDFFormula formula, final PDPageContentStream cs, final int x,
			final int y, final int xOffset, final int yOffset, final DecimalFormat df)
					throws IOException, ParseException, XPathExpressionException
	{
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + xOffset + 90, y - yOffset + 20,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_AX_LINE1"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")),
				boldFont, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_AX_BOLD1"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + xOffset + 90, y - yOffset + 10,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_AX_LINE2"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")),
				boldFont, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_AX_BOLD2A"),
				TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_AX_BOLD2B"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + xOffset + 90, y - yOffset,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_AX_LINE3"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")));
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + xOffset, y - yOffset - 5, x + xOffset + 90, y - yOffset - 5,
				.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + xOffset, y - yOffset - 23, x + xOffset + 90, y - yOffset - 23,
				.50f);
		if (!overviewUndefinedHeader() || formula.getTotalGrossRevenueA() != null)
		{
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + xOffset + 90, y - yOffset - 17,
					df.format(TaxStatementPDFUtil.nvl(formula.getTotalGrossRevenueA(), 0.0d)));
		}
	}

	/**
	 * Gross revenue of B together with DA-1 and USA. All three label lines have bold fragments,
	 * and the second line has two.
	 */
	protected void addTotalGrossRevenueBDA1USA(final PDFont font, final PDFont boldFont, final Document doc,
			final Properties lang, final TaxStatementPDFFormula formula, final PDPageContentStream cs, final int x,
			final int y, final int xOffset, final int yOffset, final DecimalFormat df)
					throws IOException, ParseException, XPathExpressionException
	{
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + xOffset + 90, y - yOffset + 20,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_DA1_AND_USA_LINE1"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")),
				boldFont, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_DA1_AND_USA_BOLD1"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + xOffset + 90, y - yOffset + 10,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_DA1_AND_USA_LINE2"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")),
				boldFont, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_DA1_AND_USA_BOLD2A"),
				TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_DA1_AND_USA_BOLD2B"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + xOffset + 90, y - yOffset,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_DA1_AND_USA_LINE3"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")),
				boldFont, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_DA1_AND_USA_BOLD3"));
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + xOffset, y - yOffset - 5, x + xOffset + 90, y - yOffset - 5,
				.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + xOffset, y - yOffset - 23, x + xOffset + 90, y - yOffset - 23,
				.50f);
		if (!overviewUndefinedHeader() || formula.getTotalGrossRevenueBAndDA1AndUSA() != null)
		{
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + xOffset + 90, y - yOffset - 17,
					df.format(TaxStatementPDFUtil.nvl(formula.getTotalGrossRevenueBAndDA1AndUSA(), 0.0d)));
		}
	}

	/**
	 * Grand total gross revenue over all categories; the caller attaches the bonus remark from
	 * addRemarkTotalGrossRevenueABDA1USABonus when either bonus exists or debug is on.
	 */
	protected void addTotalGrossRevenueABDA1USA(final PDFont font, final PDFont boldFont, final Document doc,
			final Properties lang, final TaxStatementPDFFormula formula, final PDPageContentStream cs, final int x,
			final int y, final int xOffset, final int yOffset, final DecimalFormat df)
					throws IOException, ParseException, XPathExpressionException
	{
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + xOffset + 90, y - yOffset + 20,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_LINE1"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")),
				boldFont, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_BOLD1"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + xOffset + 90, y - yOffset + 10,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_LINE2"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")),
				boldFont, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_BOLD2A"),
				TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_BOLD2B"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + xOffset + 90, y - yOffset,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_LINE3"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")));
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + xOffset, y - yOffset - 5, x + xOffset + 90, y - yOffset - 5,
				.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + xOffset, y - yOffset - 23, x + xOffset + 90, y - yOffset - 23,
				.50f);
		if (!overviewUndefinedHeader() || formula.getTotalGrossRevenueAAndBAndDA1AndUSA() != null)
		{
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + xOffset + 90, y - yOffset - 17,
					df.format(TaxStatementPDFUtil.nvl(formula.getTotalGrossRevenueAAndBAndDA1AndUSA(), 0.0d)));
		}
	}

	/**
	 * Tax value of other holdings, first column of the other band. Here the first label line
	 * carries the two bold fragments BOLD1A and BOLD1B, where most boxes put such a pair on the
	 * second line.
	 */
	protected void addTotalTaxValueOther(final PDFont font, final PDFont boldFont, final Document doc,
			final Properties lang, final TaxStatementPDFFormula formula, final PDPageContentStream cs, final int x,
			final int y, final int xOffset, final int yOffset, final DecimalFormat df)
					throws IOException, ParseException, XPathExpressionException
	{
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + xOffset + 90, y - yOffset + 20,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_OTHER_LINE1"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")),
				boldFont, TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_OTHER_BOLD1A"),
				TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_OTHER_BOLD1B"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + xOffset + 90, y - yOffset + 10,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_OTHER_LINE2"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")),
				boldFont, TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_OTHER_BOLD2"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + xOffset + 90, y - yOffset,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_OTHER_LINE3"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")));
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + xOffset, y - yOffset - 5, x + xOffset + 90, y - yOffset - 5,
				.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + xOffset, y - yOffset - 23, x + xOffset + 90, y - yOffset - 23,
				.50f);
		if (!overviewUndefinedHeader() || formula.getTotalTaxValueOther() != null)
		{
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + xOffset + 90, y - yOffset - 17,
					df.format(TaxStatementPDFUtil.nvl(formula.getTotalTaxValueOther(), 0.0d)));
		}
	}

	/**
	 * Gross revenue box with category letter A for the IUP positive total; each of its three label
	 * lines carries a bold fragment and all take the year of the period end.
	 */
	protected void addTotalGrossRevenueAIUPPositive(final PDFont font, final PDFont boldFont, final Document doc,
			final Properties lang, final TaxStatementPDFFormula formula, final PDPageContentStream cs, final int x,
			final int y, final int xOffset, final int yOffset, final DecimalFormat df)
					throws IOException, ParseException, XPathExpressionException
	{
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + xOffset + 90, y - yOffset + 20,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_A_IUP_POSITIVE_LINE1"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")),
				boldFont, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_A_IUP_POSITIVE_BOLD1"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + xOffset + 90, y - yOffset + 10,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_A_IUP_POSITIVE_LINE2"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")),
				boldFont, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_A_IUP_POSITIVE_BOLD2"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + xOffset + 90, y - yOffset,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_A_IUP_POSITIVE_LINE3"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")),
				boldFont, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_A_IUP_POSITIVE_BOLD3"));
		TaxStatementPDFUtil.showText(cs, boldFont, 10, Color.BLACK, x + xOffset, y - yOffset, "A");
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + xOffset, y - yOffset - 5, x + xOffset + 90, y - yOffset - 5,
				.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + xOffset, y - yOffset - 23, x + xOffset + 90, y - yOffset - 23,
				.50f);
		if (!overviewUndefinedHeader() || formula.getTotalGrossRevenueAIUPPositive() != null)
		{
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + xOffset + 90, y - yOffset - 17,
					df.format(TaxStatementPDFUtil.nvl(formula.getTotalGrossRevenueAIUPPositive(), 0.0d)));
		}
	}

	/**
	 * Category B variant of the IUP positive box, with the bold letter B and its own label keys.
	 */
	protected void addTotalGrossRevenueBIUPPositive(final PDFont font, final PDFont boldFont, final Document doc,
			final Properties lang, final TaxStatementPDFFormula formula, final PDPageContentStream cs, final int x,
			final int y, final int xOffset, final int yOffset, final DecimalFormat df)
					throws IOException, ParseException, XPathExpressionException
	{
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + xOffset + 90, y - yOffset + 20,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_IUP_POSITIVE_LINE1"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")),
				boldFont, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_IUP_POSITIVE_BOLD1"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + xOffset + 90, y - yOffset + 10,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_IUP_POSITIVE_LINE2"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")),
				boldFont, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_IUP_POSITIVE_BOLD2"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + xOffset + 90, y - yOffset,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_IUP_POSITIVE_LINE3"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")),
				boldFont, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_IUP_POSITIVE_BOLD3"));
		TaxStatementPDFUtil.showText(cs, boldFont, 10, Color.BLACK, x + xOffset, y - yOffset, "B");
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + xOffset, y - yOffset - 5, x + xOffset + 90, y - yOffset - 5,
				.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + xOffset, y - yOffset - 23, x + xOffset + 90, y - yOffset - 23,
				.50f);
		if (!overviewUndefinedHeader() || formula.getTotalGrossRevenueBIUPPositive() != null)
		{
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + xOffset + 90, y - yOffset - 17,
					df.format(TaxStatementPDFUtil.nvl(formula.getTotalGrossRevenueBIUPPositive(), 0.0d)));
		}
	}

	/**
	 * Category B box for the IUP negative total, same layout as the positive one; its remark can
	 * take two or three lines depending on whether the third remark line has text.
	 */
	protected void addTotalGrossRevenueBIUPNegative(final PDFont font, final PDFont boldFont, final Document doc,
			final Properties lang, final TaxStatementPDFFormula formula, final PDPageContentStream cs, final int x,
			final int y, final int xOffset, final int yOffset, final DecimalFormat df)
					throws IOException, ParseException, XPathExpressionException
	{
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + xOffset + 90, y - yOffset + 20,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE_LINE1"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")),
				boldFont, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE_BOLD1"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + xOffset + 90, y - yOffset + 10,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE_LINE2"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")),
				boldFont, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE_BOLD2"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + xOffset + 90, y - yOffset,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE_LINE3"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")),
				boldFont, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE_BOLD3"));
		TaxStatementPDFUtil.showText(cs, boldFont, 10, Color.BLACK, x + xOffset, y - yOffset, "B");
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + xOffset, y - yOffset - 5, x + xOffset + 90, y - yOffset - 5,
				.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + xOffset, y - yOffset - 23, x + xOffset + 90, y - yOffset - 23,
				.50f);
		if (!overviewUndefinedHeader() || formula.getTotalGrossRevenueBIUPNegative() != null)
		{
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + xOffset + 90, y - yOffset - 17,
					df.format(TaxStatementPDFUtil.nvl(formula.getTotalGrossRevenueBIUPNegative(), 0.0d)));
		}
	}

	/* overview */

	protected void addTotalSecuritiesLending(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		// Two-line box with year labels at y−v+10 and y−v. Its amount comes from
		// getTotalLendingFee in the regular font, under the undefined-header guard.
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_SECURITIES_LENDING_LINE1"), TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_SECURITIES_LENDING_BOLD1"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v, String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_SECURITIES_LENDING_LINE2"), TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_SECURITIES_LENDING_BOLD2"));
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
		if (!overviewUndefinedHeader() || formula.getTotalLendingFee() != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + h + 90, y - v - 17, df.format(TaxStatementPDFUtil.nvl(formula.getTotalLendingFee(), 0.0d)));
		}
	}	

	/**
	 * Same two-line layout for the retrocession total. addOverview draws it in the fifth column of
	 * either the other band or the crypto band, depending on the lending fee and the flags.
	 */
	protected void addTotalRetrocession(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_RETROCESSION_LINE1"), TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_RETROCESSION_BOLD1"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v, String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_RETROCESSION_LINE2"), TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_RETROCESSION_BOLD2"));
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
		if (!overviewUndefinedHeader() || formula.getTotalRetrocession() != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + h + 90, y - v - 17, df.format(TaxStatementPDFUtil.nvl(formula.getTotalRetrocession(), 0.0d)));
		}
	}

	/**
	 * Two-line crypto tax value box; its labels use the full dd.MM.yyyy period end, like the other
	 * tax value boxes.
	 */
	protected void addTotalTaxValueCrypto(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_CRYPTO_LINE1"), TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_CRYPTO_BOLD1"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v, String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_CRYPTO_LINE2"), TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_CRYPTO_BOLD2"));
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
		if (!overviewUndefinedHeader() || formula.getTotalTaxValueCrypto() != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + h + 90, y - v - 17, df.format(TaxStatementPDFUtil.nvl(formula.getTotalTaxValueCrypto(), 0.0d)));
		}
	}

	/**
	 * Crypto gross revenue for category A, with year labels and the bold letter A at the left
	 * edge.
	 */
	protected void addTotalGrossRevenueACrypto(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_A_CRYPTO_LINE1"), TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_A_CRYPTO_BOLD1"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v, String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_A_CRYPTO_LINE2"), TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_A_CRYPTO_BOLD2"));
		TaxStatementPDFUtil.showText(cs, bold, 10, Color.BLACK, x + h, y - v, "A");
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
		if (!overviewUndefinedHeader() || formula.getTotalGrossRevenueACrypto() != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + h + 90, y - v - 17, df.format(TaxStatementPDFUtil.nvl(formula.getTotalGrossRevenueACrypto(), 0.0d)));
		}
	}

	/**
	 * Crypto gross revenue for category B, with year labels and the bold letter B.
	 */
	protected void addTotalGrossRevenueBCrypto(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_CRYPTO_LINE1"), TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_CRYPTO_BOLD1"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v, String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_CRYPTO_LINE2"), TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_CRYPTO_BOLD2"));
		TaxStatementPDFUtil.showText(cs, bold, 10, Color.BLACK, x + h, y - v, "B");
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
		if (!overviewUndefinedHeader() || formula.getTotalGrossRevenueBCrypto() != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + h + 90, y - v - 17, df.format(TaxStatementPDFUtil.nvl(formula.getTotalGrossRevenueBCrypto(), 0.0d)));
		}
	}

	/**
	 * The first label line takes no date; only the second line is formatted with the period end as
	 * dd.MM.yyyy. The callers draw this box at h=0 of the liability band.
	 */
	protected void addTotalTaxValueLiability(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_LIABILITY_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_LIABILITY_BOLD1"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v, String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_LIABILITY_LINE2"), TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")));
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
		if (!overviewUndefinedHeader() || formula.getTotalTaxValueLiability() != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + h + 90, y - v - 17, df.format(TaxStatementPDFUtil.nvl(formula.getTotalTaxValueLiability(), 0.0d)));
		}
	}

	/**
	 * The second label line is formatted with the year. The callers place this box at h=200,
	 * leaving the middle column of the liability band empty.
	 */
	protected void addTotalGrossRevenueBLiability(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_LIABILITY_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_LIABILITY_BOLD1"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v, String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_LIABILITY_LINE2"), TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_LIABILITY_BOLD2"));
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
		if (!overviewUndefinedHeader() || formula.getTotalGrossRevenueBLiability() != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + h + 90, y - v - 17, df.format(TaxStatementPDFUtil.nvl(formula.getTotalGrossRevenueBLiability(), 0.0d)));
		}
	}

	/**
	 * A single label line at y−v with its bold fragment; the +10 and +20 slots stay empty, so the
	 * label sits right above the thin rule.
	 */
	protected void addTotalExpense(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v, TaxStatementPDFUtil.getText(lang, "TOTAL_EXPENSES_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_EXPENSES_BOLD1"));
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
		if (!overviewUndefinedHeader() || formula.getTotalExpense() != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + h + 90, y - v - 17, df.format(TaxStatementPDFUtil.nvl(formula.getTotalExpense(), 0.0d)));
		}
	}

	/**
	 * Deductible expense box with the same single-line layout; the callers draw it one column
	 * right of the expense box, only when deductible() or debug() is on.
	 */
	protected void addTotalExpenseDeductible(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v, TaxStatementPDFUtil.getText(lang, "TOTAL_EXPENSES_DEDUCTIBLE_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_EXPENSES_DEDUCTIBLE_BOLD1"));
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
		if (!overviewUndefinedHeader() || formula.getTotalExpenseDeductible() != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + h + 90, y - v - 17, df.format(TaxStatementPDFUtil.nvl(formula.getTotalExpenseDeductible(), 0.0d)));
		}
	}

	/**
	 * Header remark of the A/B band, drawn at x+510 in the remark column. r is the height reserved
	 * for the numbered remarks below it, and the lines are placed relative to y−v+r so the
	 * header's last line always sits at r−21; a third line extends the block upward. Example with
	 * r=30 and LINE3 empty: lines at y−v+19 and y−v+9.
	 */
	protected void addRemarkTotalAB(PDFont font, PDFont bold, Properties lang, PDPageContentStream cs, int x, int y, int v, int r) throws IOException, ParseException, XPathExpressionException {
		// An empty LINE3 text selects the two-line layout; .length() is called on the result, so
		// getText has to return a non-null string for this key.
		if (TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_LINE3").length() > 0) {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - v + r - 1, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_BOLD1"));
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - v + r - 11, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_LINE2"), bold, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_BOLD2"));
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - v + r - 21, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_LINE3"), bold, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_BOLD3"));
		} else {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - v + r - 11, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_BOLD1"));
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - v + r - 21, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_LINE2"), bold, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_BOLD2"));
		}
	}
	
	/**
	 * Header remark of the account overview. With a second line, the two lines sit at r−11 and
	 * r−21; a single line is centred between them at r−16.
	 */
	protected void addRemarkAccountAB(PDFont font, PDFont bold, Properties lang, PDPageContentStream cs, int x, int y, int v, int r) throws IOException, ParseException, XPathExpressionException {
		if (TaxStatementPDFUtil.getText(lang, "REMARK_ACCOUNT_A_AND_B_LINE2").length() > 0) {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - v + r - 11, TaxStatementPDFUtil.getText(lang, "REMARK_ACCOUNT_A_AND_B_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "REMARK_ACCOUNT_A_AND_B_BOLD1"));
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - v + r - 21, TaxStatementPDFUtil.getText(lang, "REMARK_ACCOUNT_A_AND_B_LINE2"), bold, TaxStatementPDFUtil.getText(lang, "REMARK_ACCOUNT_A_AND_B_BOLD2"));
		} else {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - v + r - 16, TaxStatementPDFUtil.getText(lang, "REMARK_ACCOUNT_A_AND_B_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "REMARK_ACCOUNT_A_AND_B_BOLD1"));
		}
	}

	/**
	 * DA-1/USA header remark with the same two- or three-line placement as addRemarkTotalAB: the
	 * last line is always at r−21, and an extra line goes above.
	 */
	protected void addRemarkTotalDA1USA(PDFont font, PDFont bold, Properties lang, PDPageContentStream cs, int x, int y, int v, int r) throws IOException, ParseException, XPathExpressionException {
		if (TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_DA1_AND_USA_LINE3").length() > 0) {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - v + r - 1, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_DA1_AND_USA_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_DA1_AND_USA_BOLD1"));
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - v + r - 11, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_DA1_AND_USA_LINE2"), bold, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_DA1_AND_USA_BOLD2"));
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - v + r - 21, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_DA1_AND_USA_LINE3"), bold, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_DA1_AND_USA_BOLD3"));
		} else {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - v + r - 11, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_DA1_AND_USA_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_DA1_AND_USA_BOLD1"));
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - v + r - 21, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_DA1_AND_USA_LINE2"), bold, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_DA1_AND_USA_BOLD2"));
		}
	}

	/**
	 * Header remark of the total band. Only its first line has a bold fragment; lines two and
	 * three are plain text, placed by the same bottom-anchored rule.
	 */
	protected void addRemarkTotalABDA1USA(PDFont font, PDFont boldFont, Properties lang, PDPageContentStream cs, int x, int y, int space, int remark) throws IOException, ParseException, XPathExpressionException {
		if (TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_LINE3").length() > 0) {
			/* line 1 */
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - space + remark - 1, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_LINE1"), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_BOLD1"));
			/* line 2 */
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 +  60, y - space + remark - 11, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_LINE2"));
			/* line 3 */
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 +  60, y - space + remark - 21, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_LINE3"));
		} else {
			/* line 1 */
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - space + remark - 11, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_LINE1"), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_BOLD1"));
			/* line 2 */
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 +  60, y - space + remark - 21, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_LINE2"));						
		}
	}

	/**
	 * Both overview methods call this with r=0, so two lines land at y−v−11 and y−v−21, or a
	 * single line at y−v−16, level with the boxes of the band.
	 */
	protected void addRemarkTotalLiability(PDFont font, PDFont boldFont, Properties lang, PDPageContentStream cs, int x, int y, int space, int remark) throws IOException, ParseException, XPathExpressionException {
		if (TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_LIABILITY_LINE2").length() > 0) {
			/* line1 */
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 +  60, y - space + remark - 11, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_LIABILITY_LINE1"), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_LIABILITY_BOLD1"));
			/* line2 */
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 +  60, y - space + remark - 21, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_LIABILITY_LINE2"), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_LIABILITY_BOLD2"));					
		} else {
			/* line1 */
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 +  60, y - space + remark - 16, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_LIABILITY_LINE1"), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_LIABILITY_BOLD1"));
		}
	}

	/**
	 * Header remark of the expense band, always two lines. addOverview passes r=20, which puts the
	 * lines at y−v+9 and y−v−1.
	 */
	protected void addRemarkTotalExpense(PDFont font, PDFont boldFont, Properties lang, PDPageContentStream cs, int x, int y, int space, int remark) throws IOException, ParseException, XPathExpressionException   {
		/* line1 */
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - space + remark - 11, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_EXPENSES_LINE1"), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_EXPENSES_BOLD1"));
		/* line2 */
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - space + remark - 21, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_EXPENSES_LINE2"), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_EXPENSES_BOLD2"));						
	}

	/**
	 * Draws the counter as a 6-point marker "(n)" just right of the box's right edge, 5 points
	 * above the amount baseline, then the same marker and one remark line in the remark column. It
	 * uses up 10 points of the reserved height and returns the reduced value, which the caller
	 * stores in r.
	 */
	protected int addRemarkTotalTaxValueAB(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		// Example: r=30 gives diffRemark=20, so the remark line sits at y−space−3 and the next
		// remark starts from 20, 10 points lower.
		int diffRemark = remark-10;
		/* remark number next to the value */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
		/* line 1 */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 + 60, y - space + diffRemark - 23+2, "(" + counter + ")");
		// The template gets the A and B tax values formatted with df, each with 0 as the nvl
		// fallback, plus the bold fragments BOLDA and BOLDB. The text is indented 12 points past
		// the marker.
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 23, 
				String.format(		
						TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_LINE")
						, df.format(TaxStatementPDFUtil.nvl(formulas.getTotalTaxValueA(), 0d))
						, df.format(TaxStatementPDFUtil.nvl(formulas.getTotalTaxValueB(), 0d))
				), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_BOLDA"), TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_BOLDB"));
		return diffRemark;
	}

	/**
	 * DA-1/USA version of the one-line total remark: it takes 10 points and feeds the DA-1 and USA
	 * tax values into the DA1_AND_USA template.
	 */
	protected int addRemarkTotalTaxValueDA1USA(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		int diffRemark = remark-10;
		/* remark number next to the value */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
		/* line 1 */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 + 60, y - space + diffRemark - 23+2, "(" + counter + ")");
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 23, 
				String.format(		
						TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_DA1_AND_USA_LINE")
						, df.format(TaxStatementPDFUtil.nvl(formulas.getTotalTaxValueDA1(), 0d))
						, df.format(TaxStatementPDFUtil.nvl(formulas.getTotalTaxValueUSA(), 0d))
				), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_DA1_AND_USA_BOLDA"), TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_DA1_AND_USA_BOLDB"));
		return diffRemark;
	}					

	/**
	 * Two-line remark, so it uses up 20 points. The marker and first line sit at diffRemark−13;
	 * the second line, at diffRemark−23, is formatted with the B bonus from
	 * getTotalGrossRevenueBBonus(doc). Example: r=20 gives diffRemark 0, lines at y−space−13 and
	 * −23.
	 */
	protected int addRemarkTotalGrossRevenueBBonus(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		int diffRemark = remark - 20;
		/* remark number next to the value */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
		/* line 1 */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 +  60, y - space + diffRemark - 13+2, "(" + counter + ")");
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 +  60 + 12, y - space + diffRemark - 13, TaxStatementPDFUtil.getText(lang, "REMARK_GROSS_REVENUE_BONUS_LINE1"));
		/* line 2 */			
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 +  60 + 12, y - space + diffRemark - 23, 
				String.format(TaxStatementPDFUtil.getText(lang, "REMARK_GROSS_REVENUE_BONUS_LINE2"), 
						df.format(TaxStatementPDFUtil.nvl(formulas.getTotalGrossRevenueBBonus(doc), 0d))));
		return diffRemark;
	}

	/**
	 * One-line remark reusing the DA-1/USA template, here filled with the DA-1 and USA gross
	 * revenues instead of the tax values.
	 */
	protected int addRemarkTotalGrossRevenueDA1USA(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		int diffRemark = remark-10;
		/* remark number next to the value */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
		/* line 1 */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 + 60, y - space + diffRemark - 23+2, "(" + counter + ")");
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 23, 
				String.format(		
						TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_DA1_AND_USA_LINE")
						, df.format(TaxStatementPDFUtil.nvl(formulas.getTotalGrossRevenueDA1(), 0d))
						, df.format(TaxStatementPDFUtil.nvl(formulas.getTotalGrossRevenueUSA(), 0d))
				), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_DA1_AND_USA_BOLDA"), TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_DA1_AND_USA_BOLDB"));
		return diffRemark;
	}

	/**
	 * Bonus remark for the DA-1/USA gross revenue box; the same two-line shape and 20-point cost
	 * as the B bonus remark, formatted with getTotalGrossRevenueDA1AndUSABonus(doc).
	 */
	protected int addRemarkTotalGrossRevenueDA1USABonus(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		int diffRemark = remark-20;
		/* remark number next to the value */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
		/* line 1 */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 +  60, y - space + diffRemark - 13+2, "(" + counter + ")");
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 +  60 + 12, y - space + diffRemark - 13, TaxStatementPDFUtil.getText(lang, "REMARK_GROSS_REVENUE_BONUS_LINE1"));
		/* line 2 */			
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 +  60 + 12, y - space + diffRemark - 23, 
				String.format(TaxStatementPDFUtil.getText(lang, "REMARK_GROSS_REVENUE_BONUS_LINE2"), 
						df.format(TaxStatementPDFUtil.nvl(formulas.getTotalGrossRevenueDA1AndUSABonus(doc), 0d))));
		return diffRemark;
	}


	/**
	 * Bonus remark of the grand total gross revenue box; the same two-line shape, with the amount
	 * built from both bonuses.
	 */
	protected int addRemarkTotalGrossRevenueABDA1USABonus(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		int diffRemark = remark-20;
		/* remark number next to the value */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
		/* line 1 */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 +  60, y - space + diffRemark - 13+2, "(" + counter + ")");
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 +  60 + 12, y - space + diffRemark - 13, TaxStatementPDFUtil.getText(lang, "REMARK_GROSS_REVENUE_BONUS_LINE1"));
		/* line 2 */			
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 +  60 + 12, y - space + diffRemark - 23, 
				String.format(TaxStatementPDFUtil.getText(lang, "REMARK_GROSS_REVENUE_BONUS_LINE2"), 
						df.format(TaxStatementPDFUtil.nvl(formulas.getTotalGrossRevenueBBonus(doc), 0d) + TaxStatementPDFUtil.nvl(formulas.getTotalGrossRevenueDA1AndUSABonus(doc), 0d))));
		return diffRemark;
	}

	/**
	 * Two-line remark for the other tax value, 20 points; both lines carry their own bold
	 * fragment.
	 */
	protected int addRemarkTotalTaxValueOther(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		int diffRemark = remark-20;
		/* remark number next to the value */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
		/* line 1 */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 + 60, y - space + diffRemark - 13+2, "(" + counter + ")");
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 13, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_TAX_VALUE_OTHER_LINE1"), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_TAX_VALUE_OTHER_BOLD1"));
		/* line 2 */			
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 23, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_TAX_VALUE_OTHER_LINE2"), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_TAX_VALUE_OTHER_BOLD2"));
		return diffRemark;
	}

	/**
	 * One-line remark for the A IUP positive box, 10 points, plain text without bold parts.
	 */
	protected int addRemarkTotalGrossRevenueAIUPPositive(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		int diffRemark = remark-10;
		/* remark number next to the value */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
		/* line 1 */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 + 60, y - space + diffRemark - 23+2, "(" + counter + ")");
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 23, TaxStatementPDFUtil.getText(lang, "REMARK_IUP_A_POSITIVE_LINE1"));
		return diffRemark;
	}

	/**
	 * One-line remark for the B IUP positive box, 10 points.
	 */
	protected int addRemarkTotalGrossRevenueBIUPPositive(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		int diffRemark = remark-10;
		/* remark number next to the value */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
		/* line 1 */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 + 60, y - space + diffRemark - 23+2, "(" + counter + ")");
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 23, TaxStatementPDFUtil.getText(lang, "REMARK_IUP_B_POSITIVE_LINE1"));
		return diffRemark;
	}

	/**
	 * Takes 20 points for two lines, or 30 when the third remark line has text. addOverview adds
	 * the same extra 10 to r, so the reserved height and the space used agree.
	 */
	protected int addRemarkTotalGrossRevenueBIUPNegative(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		int diffRemark = remark-20;
		if(TaxStatementPDFUtil.getText(lang, "REMARK_IUP_B_NEGATIVE_LINE3").length() > 0){				
			// The extra 10 points move all three lines down. The marker and first line sit at
			// diffRemark−3, and lines two and three at −13 and −23, keeping the last line at the
			// same offset as in the two-line case.
			diffRemark = diffRemark-10;
			/* remark number next to the value */
			TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
			/* line 1 */
			TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 + 60, y - space + diffRemark - 3+2, "(" + counter + ")");
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 3, TaxStatementPDFUtil.getText(lang, "REMARK_IUP_B_NEGATIVE_LINE1"), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_IUP_B_NEGATIVE_BOLD1"));
			/* line 2 */
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 13, TaxStatementPDFUtil.getText(lang, "REMARK_IUP_B_NEGATIVE_LINE2"));
			/* line 3 */
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 23, TaxStatementPDFUtil.getText(lang, "REMARK_IUP_B_NEGATIVE_LINE3"));						
		} else {
			// Two-line layout: the marker beside the value, then the first line with its bold
			// fragment at diffRemark−13 and the plain second line at −23.
			TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
			/* line 1 */
			TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 + 60, y - space + diffRemark - 13+2, "(" + counter + ")");
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 13, TaxStatementPDFUtil.getText(lang, "REMARK_IUP_B_NEGATIVE_LINE1"), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_IUP_B_NEGATIVE_BOLD1"));					
			/* line 2 */			
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 23, TaxStatementPDFUtil.getText(lang, "REMARK_IUP_B_NEGATIVE_LINE2"));
		}
		return diffRemark;
	}

	/**
	 * One-line retrocession remark with a bold fragment, 10 points.
	 */
	protected int addRemarkTotalRetrocession(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		int diffRemark = remark-10;
		/* remark number next to the value */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
		/* line 1 */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 +  60, y - space + diffRemark - 23+2, "(" + counter + ")");
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 +  60 + 12, y - space + diffRemark - 23, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_RETROCESSION_LINE1"), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_RETROCESSION_BOLD1"));
		return diffRemark;
	}

	/**
	 * One-line securities lending remark with a bold fragment, 10 points.
	 */
	protected int addRemarkTotalSecuritiesLending(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		int diffRemark = remark-10;
		/* remark number next to the value */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
		/* line 1 */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 + 60, y - space + diffRemark - 23+2, "(" + counter + ")");
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 23, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_SECURITIES_LENDING_LINE1"), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_SECURITIES_LENDING_BOLD1"));
		return diffRemark;
	}

	/**
	 * One-line crypto tax value remark, 10 points, plain text.
	 */
	protected int addRemarkTotalTaxValueCrypto(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		int diffRemark = remark-10;
		/* remark number next to the value */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
		/* line 1 */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 + 60, y - space + diffRemark - 23+2, "(" + counter + ")");
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 23, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_TAX_VALUE_CRYPTO_LINE1"));
		return diffRemark;
	}

	/**
	 * Here h and v are the box offsets, o is the incoming reserved height and remark the counter,
	 * matching the width/space/remark/counter order of the other remark methods. One line, 10
	 * points.
	 */
	protected int addRemarkTotalGrossRevenueACrypto(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream cs, int x, int y, int h, int v, int o, int remark, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		int r = o - 10;
	    
		// Draw the remark label
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + h + 90 + 1, y - v - 17 + 5, "(" + remark + ")");

		// Draw the remark
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 + 60, y - v + r - 23 + 2, "(" + remark + ")");		
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - v + r - 23, TaxStatementPDFUtil.getText(lang, "REMARK_GROSS_REVENUE_CRYPTO_A_LINE1"));

		return(r);
	}
	
	/**
	 * Category B counterpart of the A crypto remark, with the same one-line, 10-point shape.
	 */
	protected int addRemarkTotalGrossRevenueBCrypto(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream cs, int x, int y, int h, int v, int o, int remark, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		int r = o - 10;
	    
		// Draw the remark label
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + h + 90 + 1, y - v - 17 + 5, "(" + remark + ")");

		// Draw the remark
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 + 60, y - v + r - 23 + 2, "(" + remark + ")");		
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - v + r - 23, TaxStatementPDFUtil.getText(lang, "REMARK_GROSS_REVENUE_CRYPTO_B_LINE1"));

		return(r);
	}
	
	/**
	 * Overload of the two-line expense header: this version draws the numbered marker and two
	 * indented lines and returns o−20. addOverview calls it with 20, so it returns 0 and its lines
	 * land at y−v−13 and −23.
	 */
	protected int addRemarkTotalExpense(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream cs, int x, int y, int h, int v, int o, int remark, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		int r = o - 20;

		// Draw the remark label
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + h + 90 + 1, y - v - 17 + 5, "(" + remark + ")");

		// Draw the remark
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 + 60, y - v + r - 13 + 2, "(" + remark + ")");
	    
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - v + r - 13, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_EXPENSES_DEDUCTION_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_EXPENSES_DEDUCTION_BOLD1"));
        TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - v + r - 23, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_EXPENSES_DEDUCTION_LINE2"), bold, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_EXPENSES_DEDUCTION_BOLD2"));
	
		return(r);
	}
	
	/**
	 * Uses up no height (o − 0) and draws only the marker beside the deductible box. The caller
	 * passes the counter without incrementing it, so the deductible box carries the same number as
	 * the expense remark and points to that text.
	 */
	protected int addRemarkTotalExpenseDeductible(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream cs, int x, int y, int h, int v, int o, int remark, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		int r = o - 0;

		// Draw the remark label
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + h + 90 + 1, y - v - 17 + 5, "(" + remark + ")");
	
		return(r);
	}
	
	/**
	 * Securities overview: draws up to seven bands (A/B, DA-1/USA, total, other, crypto,
	 * liability, expense) from top to bottom. Each band sets up r, draws its header remark and
	 * boxes, then resets h and r and moves v down by 70. A band that is skipped leaves v where it
	 * is, so the later bands move up.
	 */
	protected void addOverview(PDDocument pdd, PDFont font, PDFont bold,  Document doc, Properties lang, Properties data, PDPage page, TaxStatementPDFFormula formula) throws IOException, ParseException, XPathExpressionException {
		// Appends to the page so the layout drawn earlier stays underneath; the boolean turns on
		// compression. The finally block closes the stream even when a drawing call throws.
		PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
		try {
		// Quarter-turn matrix mapping (x, y) to (w−y, x), where w is the media box width. With A4
		// (w about 595), the grid origin (70, 415) lands at about (180, 70) on the portrait media
		// box, which the viewer then shows rotated to landscape.
		Matrix mx = new Matrix(0.0f, 1.0f, -1.0f, 0.0f, page.getMediaBox().getWidth(), 0.0f);
	    
		// Light grey fill for the band background.
		Color grain =  new Color(242, 242, 242);
	
		// Whole-number and two-decimal formats with grouping by three; the separator symbols
		// follow the JVM's default locale. Example: 1234567.891 becomes 1,234,568 or 1,234,567.89.
		DecimalFormat dfn = new DecimalFormat("#,###,###,##0");
		DecimalFormat dfd = new DecimalFormat("#,###,###,##0.00");

        // Transform the PD page to allow using landscape page format
		cs.transform(mx);

		// Initialize vertical and horizontal offsets
		int v = 0;
		// Column offset, advanced by 100 per box, or by 200 where a box spans or skips a column.
		int h = 0;
		// Vertical step between bands; each completed band adds it to v.
		int offset = 70;
		// Remark counter shared by every band, incremented just before each numbered remark, so
		// markers run 1, 2, 3 down the page.
		int remark = 0;
		// Height reserved for the current band's numbered remarks; the header remark is placed
		// above it, and each addRemark call returns what remains.
		int r = 0;
		
		int x = x();
		int y = y();
	
		// Draw the background of the overview
		
		if (overviewDA1USA() || (overviewTotalDA1USAOnly() && formula.isDA1USA(doc))) {
			// The rectangle covers both the A/B and DA-1/USA bands when the DA-1/USA band will be
			// drawn. The only difference between the two calls is the lower vertical value:
			// y−offset−25 instead of y−offset+35, 60 points lower.
			TaxStatementPDFUtil.drawRectangle(cs, grain, x - 2, y + 30, x + 288 + 450, y - offset - 25, 0.5f, grain);
		} else {
			TaxStatementPDFUtil.drawRectangle(cs, grain, x - 2, y + 30, x + 288 + 450, y - offset + 35, 0.5f, grain);
		}

		// Reserve 10 points for the A/B tax value remark and 20 for the two-line B bonus remark;
		// debug reserves both.
		if (totalTaxValueAB() || debug()) {
			r += 10;
		}
		if (formula.getTotalGrossRevenueBBonus(doc) != null || debug()) {
			r += 20;
		}
		
		// A three-line header needs 10 more points above, so when at least one remark follows, the
		// reserved height drops by 10. Example: r=30 becomes 20, and the header then sits at +19,
		// +9 and −1, the A/B remark at −13 and the bonus lines at −23 and −33.
		if (TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_LINE3").length() > 0 && r >= 20) {
	    	r -= 10;
	    }
	    // The header must be drawn before the boxes, while r still holds the full reserved height;
	    // the remark calls after it overwrite r.
	    addRemarkTotalAB(font, bold, lang, cs, x, y, v, r);
	    
	    // Either one combined A/B box with a numbered remark, or separate A and B boxes without
	    // remarks. The first option uses one column and the second uses two.
	    if (totalTaxValueAB()) {
	    	addTotalTaxValueAB(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn, decimal());
	    	remark++;
	    	// The counter is incremented first, so the first marker reads (1).
	    	r = addRemarkTotalTaxValueAB(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
	    	
	    	h += 100;
	    } else if (totalTaxValue()) {
	    	addTotalTaxValueA(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
	    	h += 100;
	    	
	    	addTotalTaxValueB(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
	    	h += 100;
	    }
	    if (totalGrossRevenueA()) {
	    	addTotalGrossRevenueA(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
	    	h += 100;
	    }
	    if (totalGrossRevenueB()) {
	    	addTotalGrossRevenueB(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
	    	
	    	// The bonus remark follows the B box only when the bonus exists or debug is on, the
	    	// same condition that reserved its 20 points above.
	    	if (formula.getTotalGrossRevenueBBonus(doc) != null || debug()) {
	    		remark++;
	    		r = addRemarkTotalGrossRevenueBBonus(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
	    	}
	    	h += 100;
	    }
	    // The withholding tax claim box always gets the two-decimal format.
	    if (totalWithHoldingTaxClaim()) {
	    	addTotalWithHoldingTaxClaim(font, bold, doc, lang, formula, cs, x, y, h, v, dfd);
	    	h += 100;
	    }
	    
	    // Band finished: back to the first column, 70 points down, and a fresh reserved height for
	    // the next band.
	    h = 0;
	    v += offset; //70
	    r = 0;
	    
		// Draw the overview for DA-1/US entries on the PD page
	    if ((TaxStatementPDFSecurityData.getSecurityCount(doc) > 0  || overviewUndefinedHeader()) && (overviewDA1USA() || (overviewTotalDA1USAOnly() && formula.isDA1USA(doc)))) {
	    	// Pulls this band 5 points closer to the first one.
	    	v -= 5;
	    	
	    	// 10 points for the combined tax value remark. The gross revenue box then gets either
	    	// the one-line split remark (10 points) or, when the combined flag and debug are both
	    	// off, the two-line bonus remark (20 points) only if a bonus exists.
	    	if (totalTaxValueDA1USA() || debug()) {
	        	r += 10;
	        }
	    	if (!totalGrossRevenueDA1USA() && !debug()) {
	    		if (formula.getTotalGrossRevenueDA1AndUSABonus(doc) != null) {
	    			r += 20;
	    		}	
	    	} else {
	    		r += 10;
	    	}
	        addRemarkTotalDA1USA(font, bold, lang, cs, x, y, v, r);
	        
	    	// The combined box advances h by 200 and leaves a column empty, matching the 200 that
	    	// the separate DA-1 and USA boxes use, so the gross revenue box always starts at h=200
	    	// when either tax value variant is drawn.
	    	if (totalTaxValueDA1USA()) {
		    	addTotalTaxValueDA1USA(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn, decimal());
		    	remark++;
		    	r = addRemarkTotalTaxValueDA1USA(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
		    	
		    	h += 200;
		    } else if (totalTaxValue()) {
		    	addTotalTaxValueDA1(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
		    	h += 100;
		    
		    	addTotalTaxValueUSA(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
		    	h += 100;
		    }
	    	
	    	// Always drawn in this band, even when no tax value variant is active; in that case it
	    	// sits at h=0.
	    	addTotalGrossRevenueDA1USA(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
	    	
	    	// Must mirror the condition used when reserving r above; otherwise the remark
	    	// positions and the header drift apart.
	    	if (!totalGrossRevenueDA1USA() && !debug()) {
	    		if (formula.getTotalGrossRevenueDA1AndUSABonus(doc) != null) {
	    			remark++;
		    		r = addRemarkTotalGrossRevenueDA1USABonus(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
	    		}
	    	} else {
	    		remark++;
	    		r = addRemarkTotalGrossRevenueDA1USA(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
	    	}
	    	h += 100;
	    	
	    	// Optional boxes fill the next free columns in order: lump sum, non-recoverable,
	    	// recoverable, additional USA withholding.
	    	if (totalLumpSumTaxCreditAmount()) {
		    	addTotalLumpSumTaxCreditAmount(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
		    	h += 100;
		    }
		    if (totalNonRecoverableTaxAmount()) {
		    	addTotalNonRecoverableTaxAmount(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
		    	h += 100;
		    }
		    if (totalRecoverableTaxAmount()) {
		    	addTotalRecoverableTaxAmount(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
		    	h += 100;
		    }
		    if (totalAdditionalWithHoldingTaxUSA()) {
		    	addTotalAdditionalWithHoldingTaxUSA(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
		    	h += 100;
		    }
		    
		    h = 0;
		    v += offset;
		    r = 0;
		}
	    
		// Draw the total overview for the PD page
	    if ((TaxStatementPDFSecurityData.getSecurityCount(doc) > 0  || overviewUndefinedHeader()) && (overviewTotal() || (overviewTotalDA1USAOnly() && formula.isDA1USA(doc)))) {
	    	// Without the DA-1/USA overview this band moves 10 points down, giving extra room
	    	// below the first band.
	    	if (!overviewDA1USA()) {
	    		v += 10;
	    	}
	    	// 20 points for the two-line bonus remark when either bonus exists or debug is on.
	    	if (formula.getTotalGrossRevenueBBonus(doc) != null || formula.getTotalGrossRevenueDA1AndUSABonus(doc) != null || debug()) {
	    		r += 20;
	    	}
	    	addRemarkTotalABDA1USA(font, bold, lang, cs, x, y, v, r);
	    	
	    	addTotalTaxValueABDA1USA(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn, decimal());
	    	h += 100;
	        
	        // When either combined box flag is off, a further 100 is added, so the AX gross
	        // revenue box starts at h=200 instead of h=100.
	        if (!totalTaxValueAB() || !totalTaxValueDA1USA()) {
	            h += 100;
	        }
	        
	    	// The gross revenue boxes follow in fixed order: A, B with DA-1/USA, then the grand
	    	// total, each one column further right.
	    	addTotalGrossRevenueAX(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
	    	h += 100;
	    	
	    	addTotalGrossRevenueBDA1USA(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
	    	h += 100;
	    	
	    	addTotalGrossRevenueABDA1USA(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
	    	
	    	// Same condition as the reservation above, so the bonus remark uses exactly the 20
	    	// points that were reserved.
	    	if (formula.getTotalGrossRevenueBBonus(doc) != null || formula.getTotalGrossRevenueDA1AndUSABonus(doc) != null || debug()) {
	    		remark++;
	    		r = addRemarkTotalGrossRevenueABDA1USABonus(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
	    	}
	    	
	    	h = 0;
		    v += offset;
		    r = 0;
		}
	    
		// Draw the tax value other, the iup positive and negative and lending overview for the PD page
	    if ((formula.getTotalTaxValueOther() != null || 
	    		formula.getTotalGrossRevenueAIUPPositive() != null || 
	    		formula.getTotalGrossRevenueBIUPPositive() != null || 
	    		formula.getTotalGrossRevenueBIUPNegative() != null || 
	    		formula.getTotalRetrocession() != null || 
	    		formula.getTotalLendingFee() != null 
	    		|| overviewUndefinedHeader()) && overviewOther()) {
        	
        	// The other band runs when any of its totals exists (or undefined-header mode is on)
        	// and the other overview flag is set. The net vertical shift is 0 without the DA-1/USA
        	// overview (+10−10) and −10 with it.
        	if (!overviewDA1USA()) {
	    		v += 10;
	    	}
	        v -= 10;
	        
	        // Reserve height per remark: 20 for other tax value, 10 each for the two IUP positive
	        // remarks, 20 or 30 for IUP negative, and 10 for lending or retrocession.
	        if (formula.getTotalTaxValueOther() != null || overviewUndefinedHeader() || debug()) {
	        	r += 20;
	        }
	        if (formula.getTotalGrossRevenueAIUPPositive() != null || overviewUndefinedHeader() || debug()) {
	        	r += 10;
	        }
	        if (formula.getTotalGrossRevenueBIUPPositive() != null || overviewUndefinedHeader() || debug()) {
	        	r += 10;
	        }
	        if (formula.getTotalGrossRevenueBIUPNegative() != null || overviewUndefinedHeader() || debug()) {
	        	r += 20;
	        	if (TaxStatementPDFUtil.getText(lang, "REMARK_IUP_B_NEGATIVE_LINE3").length() > 0) {
	        		r += 10;
	        	}
	        }
	        if (formula.getTotalLendingFee() != null || overviewUndefinedHeader() || debug()) {
	        	r += 10;
	        } else if (formula.getTotalRetrocession() != null) {
	        	r += 10;
	        }
	        
	        // Caps the reserved height at 60. Example: all five remarks with a three-line IUP
	        // negative sum to 80, which is cut to 60, so the header of this band is placed as if
	        // 60 were needed.
	        if (r >= 60) {
	        	r = 60;
	        }
	        
	        if (formula.getTotalTaxValueOther() != null || overviewUndefinedHeader() || debug()) {
		    	addTotalTaxValueOther(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
		    	remark++;
		    	r = addRemarkTotalTaxValueOther(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
		    }
			// h advances whether or not the box was drawn, so each kind of total keeps a fixed
			// column in this band, and an absent total leaves its column empty.
			h += 100;
	
			if (formula.getTotalGrossRevenueAIUPPositive() != null || overviewUndefinedHeader() || debug()) {
		    	addTotalGrossRevenueAIUPPositive(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
		    	remark++;
		    	r = addRemarkTotalGrossRevenueAIUPPositive(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
		    }
			h += 100;
			
			if (formula.getTotalGrossRevenueBIUPPositive() != null || overviewUndefinedHeader() || debug()) {
		    	addTotalGrossRevenueBIUPPositive(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
		    	remark++;
		    	r = addRemarkTotalGrossRevenueBIUPPositive(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
		    }
			h += 100;
			
			if (formula.getTotalGrossRevenueBIUPNegative() != null || overviewUndefinedHeader() || debug()) {
		    	addTotalGrossRevenueBIUPNegative(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
		    	remark++;
		    	r = addRemarkTotalGrossRevenueBIUPNegative(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
		    }
			h += 100;
			
			// Lending fee and retrocession share the fifth column. Lending wins when present, in
			// undefined-header mode or in debug; otherwise retrocession appears here if it exists.
			if (formula.getTotalLendingFee() != null || overviewUndefinedHeader() || debug()) {
		    	addTotalSecuritiesLending(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
		    	remark++;
		    	r = addRemarkTotalSecuritiesLending(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
		    } else if (formula.getTotalRetrocession() != null) {
		    	addTotalRetrocession(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
		    	remark++;
		    	r = addRemarkTotalRetrocession(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
		    }
			
			h = 0;
		    v += offset;
		    r = 0;
	    }
	    
	    // Draw the overview for crypto currencies
	    if ((formula.getTotalTaxValueCrypto() != null || 
	    		formula.getTotalGrossRevenueACrypto() != null || 
	    		formula.getTotalGrossRevenueBCrypto() != null || 
	    		(formula.getTotalRetrocession() != null && (formula.getTotalLendingFee() != null || debug())) 
	    		|| overviewUndefinedHeader()) && (overviewCrypto() || debug())) {
        	
        	// The crypto band runs with any crypto total, with retrocession plus lending fee (or
        	// debug), or in undefined-header mode, and only when the crypto overview flag or debug
        	// is on.
        	if (!overviewDA1USA()) {
	    		v += 10;
	    	}
	        // Net shift −10 without the DA-1/USA overview, −20 with it.
	        v -= 20;
	        
	        // 10 points per one-line remark: crypto tax value, A crypto, B crypto and
	        // retrocession.
	        if (formula.getTotalTaxValueCrypto() != null || overviewUndefinedHeader() || debug()) {
	        	r += 10;
	        }
	        if (formula.getTotalGrossRevenueACrypto() != null || debug()) {
	        	r += 10;
	        }
	        if (formula.getTotalGrossRevenueBCrypto() != null || debug()) {
	        	r += 10;
	        }
	        if ((formula.getTotalRetrocession() != null && formula.getTotalLendingFee() != null) || overviewUndefinedHeader() || debug()) {
	        	r += 10;
	        }
	        
	        // Caps the reserved height at 30; all four remarks would need 40.
	        if (r >= 30) {
	        	r = 30;
	        }
	        
	        // The crypto tax value box and its remark appear when any crypto total exists, not
	        // only the tax value itself.
	        if (formula.getTotalTaxValueCrypto() != null || 
	        		formula.getTotalGrossRevenueACrypto() != null || 
	        		formula.getTotalGrossRevenueBCrypto() != null   || overviewUndefinedHeader() || debug()) {
		    	addTotalTaxValueCrypto(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
		    	remark++;
		    	r = addRemarkTotalTaxValueCrypto(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
		    }
			h += 100;

			if (formula.getTotalGrossRevenueACrypto() != null || debug()) {
		    	addTotalGrossRevenueACrypto(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
		    	remark++;
		    	r = addRemarkTotalGrossRevenueACrypto(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
		    }
			h += 100;
			
			if (formula.getTotalGrossRevenueBCrypto() != null || debug()) {
		    	addTotalGrossRevenueBCrypto(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
		    	remark++;
		    	r = addRemarkTotalGrossRevenueBCrypto(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
		    }
			// The jump of 200 after the B crypto box places retrocession at h=400, the same fifth
			// column it uses in the other band.
			h += 200;
			
			// Retrocession lands here when a lending fee took its place in the other band, and
			// also in undefined-header or debug mode.
			if ((formula.getTotalRetrocession() != null && (formula.getTotalLendingFee() != null || debug())) || overviewUndefinedHeader() || debug()) {
		    	addTotalRetrocession(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
		    	remark++;
		    	r = addRemarkTotalRetrocession(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
		    }
			
			h = 0;
		    v += offset;
		    r = 0;
	    }
	    
		// Draw the overview for liabilities section on the PD page
	    if ((formula.getTotalTaxValueLiability() != null || 
	    		formula.getTotalTaxValueLiability(doc) != null || 
	    		formula.getTotalGrossRevenueBLiability() != null || 
	    		formula.getTotalGrossRevenueBLiability(doc) != null ||
	    		overviewUndefinedHeader()) && overviewLiability()) {
	    	// The liability band checks both the stored totals and their document-based variants,
	    	// and needs the liability overview flag.
	    	if (!overviewDA1USA()) {
	    		v += 10;
	    	}
	    	v -= 20;
	    	
	        // r is still 0 from the reset after the previous band, so the header remark sits level
	        // with the boxes.
	        addRemarkTotalLiability(font, bold, lang, cs, x, y, v, r);
	    	
	    	addTotalTaxValueLiability(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
	    	// The gross revenue B liability box goes to the third column, leaving the second
	    	// column empty.
	    	h += 200;
	        
	        addTotalGrossRevenueBLiability(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
	        
	        h = 0;
		    v += offset;
		    r = 0;
	    }
	    
		// Draw the overview for expense section on the PD page
	    if ((formula.getTotalExpense() != null || 
	    		formula.getTotalExpense(doc) != null || 
	    		overviewUndefinedHeader()) 
	    	&& overviewExpense()) {
	    	
	    	// Expense band: the same shift rule as the liability band, then 20 points reserved for
	    	// the two-line expense remark.
	    	if (!overviewDA1USA()) {
	    		v += 10;
	    	}
	    	v -= 20;
	    	r += 20;
	    	
	    	// The deductible box adds nothing to the reserved height because its marker reuses the
	    	// expense remark.
	    	if (deductible() || debug()) {
	    		r += 0;
	    	}
	    	
	    	addRemarkTotalExpense(font, bold, lang, cs, x, y, v, r);
	    	
	    	// Expense box at h=0 with the next counter value; its remark reduces r from 20 to 0.
	    	addTotalExpense(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
	    	remark++;
	    	r = addRemarkTotalExpense(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
	        
	        // The deductible box goes one column right and receives the unchanged counter, so both
	        // boxes show the same number.
	        if (deductible() || debug()) {
	        	h += 100;
	        	addTotalExpenseDeductible(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
	        	r = addRemarkTotalExpenseDeductible(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
	        }
	        
	        h = 0;
		    v += offset;
		    r = 0;
	    }
	    
	    // Undo all transformations
	    cs.transform(mx);
	    // Together with the transform above, these make four applications of the quarter-turn
	    // matrix, which compose to the identity. (x, y) goes to (w−y, x), then (w−x, w−y), then
	    // (y, w−x), and back to (x, y).
	    cs.transform(mx);
	    cs.transform(mx);
	    
		} finally {
	    // Closing flushes the appended operators into the page.
	    cs.close();
		}
	}

  /**
   * Account overview for statements without securities. It draws only the A/B band, the liability
   * band and the expense band, with no background rectangle and none of the small vertical
   * adjustments of the securities overview. v advances by 70 after each band, even when a band is
   * skipped, so the three bands always sit at v=0, 70 and 140.
   */
  protected void addOverviewAccount(
      PDDocument pdd,
      PDFont font,
      PDFont bold,
      Document doc,
      Properties lang,
      Properties data, 
      PDPage page,
      TaxStatementPDFFormula formula) 
          throws IOException, ParseException, XPathExpressionException {

    // Appends to the page and compresses, like the securities overview; the stream is closed in
    // the finally block.
    PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
    try {
    // rotates the content by 90 degrees for the landscape page
    Matrix mx = new Matrix(0, 1, -1, 0, page.getMediaBox().getWidth(), 0);
    // Whole-number and two-decimal formats, chosen per box through decimal().
    DecimalFormat dfn = new DecimalFormat("#,###,###,##0");
    DecimalFormat dfd = new DecimalFormat("#,###,###,##0.00");

    // After this call, every coordinate below refers to the rotated landscape frame.
    cs.transform(mx);

    int v = 0;
    int h = 0;
    int offset = 70;
    int remark = 0;
    int r = 0;
    int x = x();
    int y = y();
    
    // Reserve 10 points for the combined A/B remark and 20 for the B bonus remark. The account
    // header has its own keys and no three-line case, so no reduction follows.
    if (totalTaxValueAB() || debug()) r = r + 10;
    if (formula.getTotalGrossRevenueBBonus(doc) != null || debug()) r = r + 20;
    // The header is drawn before the boxes while r still holds the full reserved height.
    addRemarkAccountAB(font, bold, lang, cs, x, y, v, r);
    // The combined A/B box with remark, or separate A and B boxes without remarks, as in the
    // securities overview.
    if (totalTaxValueAB()) {
      addTotalTaxValueAB(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn, decimal());
      remark = remark + 1;
      r = addRemarkTotalTaxValueAB(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
      h = h + 100;
    } else if (totalTaxValue()) {
      addTotalTaxValueA(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
      h = h + 100;
      addTotalTaxValueB(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
      h = h + 100;
    }
    if (totalGrossRevenueA()) {
      addTotalGrossRevenueA(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
      h = h + 100;
    }
    // The B gross revenue box gets the bonus remark only when a bonus exists or debug is on,
    // matching the 20 points reserved above.
    if (totalGrossRevenueB()) {
      addTotalGrossRevenueB(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
      if (formula.getTotalGrossRevenueBBonus(doc) != null || debug()) {
        remark = remark + 1;
        r = addRemarkTotalGrossRevenueBBonus(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
      }
      h = h + 100;
    }
    
    // Moves to the liability band; unlike the securities overview, this happens unconditionally.
    h = 0;
    v = v + offset;
    r = 0;
    // The liability band appears when any liability total exists or undefined-header mode is on,
    // and the liability overview flag is set.
    if ((formula.getTotalTaxValueLiability() != null || 
        formula.getTotalTaxValueLiability(doc) != null || 
        formula.getTotalGrossRevenueBLiability() != null || 
        formula.getTotalGrossRevenueBLiability(doc) != null || 
        overviewUndefinedHeader()) && 
        overviewLiability()) {
      // r is 0 here, so the liability header sits level with its boxes.
      addRemarkTotalLiability(font, bold, lang, cs, x, y, v, r);
      addTotalTaxValueLiability(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
      // The gross revenue liability box skips a column and lands at h=200.
      h = h + 200;
      addTotalGrossRevenueBLiability(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
    }
    
    // Moves to the expense band whether or not the liability band was drawn, so the expense band
    // keeps its fixed position.
    h = 0;
    v = v + offset;
    r = 0;
    // The expense band appears when an expense total exists or undefined-header mode is on, and
    // the expense overview flag is set.
    if ((formula.getTotalExpense() != null || 
        formula.getTotalExpense(doc) != null || 
        overviewUndefinedHeader()) && 
        overviewExpense()) {
      // 20 points for the two-line expense remark; the deductible box adds nothing because it
      // shares that remark's number.
      r = r + 20;
      if (deductible() || debug()) r = r + 0;
      addRemarkTotalExpense(font, bold, lang, cs, x, y, v, r);
      addTotalExpense(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
      remark = remark + 1;
      // Returns 0, which the deductible marker below receives unchanged.
      r = addRemarkTotalExpense(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
      
      // The deductible box goes one column right with the same counter, so both boxes show one
      // remark number.
      if (deductible() || debug()) {
        h = h + 100;
        addTotalExpenseDeductible(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
        r = addRemarkTotalExpenseDeductible(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
      }
    }
        
    h = 0;
    v = v + offset;
    r = 0;
    
    // three further quarter turns bring the rotation back to a full turn
    cs.transform(mx);
    // As in the securities overview, four quarter turns compose to the identity matrix.
    cs.transform(mx);
    cs.transform(mx);
    } finally {
    cs.close();
    }
  }
  
  /**
   * Adds the overview page with total tax and revenue value as well 
   * as total expenses information
   *
   * @param pdd reference to the PDF document
   * @param font reference to the font
   * @param bold reference to the bold font
   * @param layout reference to the page layout, may be null
   * @param logo logo image passed to the layout
   * @param size size of the logo
   * @param doc PDF tax statement document in XML format
   * @param lang language specific text values
   * @param data implementation specific display data
   * @param content text content of the tax statement
   * @param formula reference to the formula collection
   * @throws IOException exception probably thrown by PDFBox
   * @throws ParseException exception thrown by parser
   * @throws XPathExpressionException exception thrown by XPATH processor
   */
  public void addOverview(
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
          throws IOException, ParseException, XPathExpressionException {
    
    // The page's contents are drawn by the layout and by the overview methods called below.
    PDPage page = new PDPage();
    
    // A4 media box in portrait; the rotation below makes viewers show it in landscape.
    page.setMediaBox(PDRectangle.A4);
    // The rotation of 90 degrees is why the drawing methods apply the quarter-turn matrix, so that
    // text appears upright in the rotated view.
    page.setRotation(90);

    // The page is added before any drawing, so the layout and overview streams are attached to a
    // page that already belongs to the document.
    pdd.addPage(page); 
    // The layout is optional. Its header key depends on extended(), and the bar code call gets a
    // fixed value of 197.
    if (layout != null) {
      layout.addLayout(pdd, font, bold, logo, size, doc, lang, data, content, page, extended() ? "HEADER_OVERVIEW_EXTENDED" : "HEADER_OVERVIEW");
      layout.addPageBarCode(pdd, font, bold, doc, page, 197);
    }
    
    // The securities overview is used when the statement has securities, or when title() returns
    // "1" even without securities; otherwise the account overview is drawn. Checking for null
    // first keeps equals from being called on a null title.
    if (TaxStatementPDFSecurityData.getSecurityCount(doc) > 0 || (title() != null && title().equals("1"))) 
      addOverview(pdd, font, bold, doc, lang, data, page, formula);
    else addOverviewAccount(pdd, font, bold, doc, lang, data, page, formula);
  }  
}
