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

/**
 * Renders overview blocks for the statement page. Each add method draws one block whose right edge
 * is x + h + SIZE and whose anchor is y - v. Three 8-point label lines sit above a thin rule, and
 * a bold 10-point total sits above a thicker rule.
 */
public class TaxStatementSSKOverview extends TaxStatementPDFRenderer {

	/**
	 * Each key's value equals its own name, so a constant and the same literal text look up the
	 * same entry in the language Properties.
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
	 * Base position before offsetY(). PDF y grows upward, so the blocks subtract v from it to move
	 * down the page.
	 */
	final public static int Y = 415;

	final public static int X = 70;
	final public static int SIZE = 90;
	/**
	 * SIZE is the width of every block. With x() = 70, h = 0 and SIZE = 90, text is right-anchored
	 * at 160 and both rules run from 70 to 160.
	 */
	final public static int SPACE = 10;

	/**
	 * Passed as the last drawLine argument. The rule under the labels uses LINE_TEXT (0.25), which
	 * is half of LINE_TOTAL (0.5) used under the total.
	 */
	final public static float RECT_WIDTH = 0.5f;
	final public static float LINE_TEXT = 0.25f;
	final public static float LINE_TOTAL = 0.5f;

	/**
	 * These are multiples of the 10-point step between label lines.
	 * REMARK_LINE_TOTAL_EXPENSE_DEDUCTIBLE is 0.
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
	 * The page position is the fixed base plus the renderer's offset. Callers should pass this
	 * value, not Y, so shifted pages stay aligned.
	 */
	protected int y() {
		return Y + offsetY();
	}

	protected int x() {
		return X + offsetX();
	}

	/**
	 * Worked layout with y = 415 and v = 0: labels at 435, 425 and 415, thin rule at 410, total
	 * baseline at 398, thick rule at 392. The total sits 6 points above the thick rule, in the
	 * 18-point band between the two rules. This method shares the geometry of addTotalTaxValueA
	 * and addTotalTaxValueB, so a change to one should be made in all three. decimal is only
	 * handed on to the formula; df alone decides how the result is printed.
	 */
	protected void addTotalTaxValueAB(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream contentStream, int x, int y, int h, int v, DecimalFormat df, boolean decimal) throws IOException, ParseException, XPathExpressionException {
		// All arguments are evaluated before showTextRight runs. If the period end cannot be read,
		// the ParseException or XPathExpressionException is thrown before the first label is
		// drawn. The labels are format templates. String.format ignores the date argument when a
		// template has no placeholder, so a language file may omit the date.
		showTextRight(contentStream, font, 8, Color.BLACK, x + h + SIZE, y - v + 20,
				  format(getText(lang, "TOTAL_TAX_VALUE_A_AND_B_LINE1"), getPeriodTo(doc, "dd.MM.yyyy")), bold, getText(lang, "TOTAL_TAX_VALUE_A_AND_B_BOLD1"));
		// This line takes two bold fragments, where the A and B blocks take one.
		showTextRight(contentStream, font, 8, Color.BLACK, x + h + SIZE, y - v + 10,
				  format(getText(lang, "TOTAL_TAX_VALUE_A_AND_B_LINE2"), getPeriodTo(doc, "dd.MM.yyyy")), bold, getText(lang, "TOTAL_TAX_VALUE_A_AND_B_BOLD2A"), getText(lang, "TOTAL_TAX_VALUE_A_AND_B_BOLD2B"));
		showTextRight(contentStream, font, 8, Color.BLACK, x + h + SIZE, y - v,
				  format(getText(lang, "TOTAL_TAX_VALUE_A_AND_B_LINE3"), getPeriodTo(doc, "dd.MM.yyyy")));
		// This rule is drawn 5 points below the lowest label's baseline, clear of descenders at 8
		// points.
		drawLine(contentStream, Color.BLACK, x + h, y - v - 5, x + h + SIZE, y - v - 5, LINE_TEXT);
		drawLine(contentStream, Color.BLACK, x + h, y - v - 23, x + h + SIZE, y - v - 23, LINE_TOTAL);
		// A missing total prints as df's rendering of zero instead of failing on null.
		showTextRight(contentStream, bold, 10, Color.BLACK, x + h + SIZE, y - v - 17, df.format(nvl(formula.getTotalTaxValueAAndB(decimal), 0d)));
	}

	/**
	 * Tax values are labelled with the full period-end date (dd.MM.yyyy), unlike gross revenue,
	 * which uses only the year.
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
		showTextRight(contentStream, bold, 10, Color.BLACK, x + h + SIZE, y - v - 17, df.format(nvl(formula.getTotalTaxValueA(), 0d)));
	}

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
	 * Same geometry as the tax-value blocks. The labels use only the year of the period end, and a
	 * bold "A" marker is added at the left edge.
	 */
	protected void addTotalGrossRevenueA(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream contentStream, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		showTextRight(contentStream, font, 8, Color.BLACK, x + h + SIZE, y - v + 20,
				  format(getText(lang, "TOTAL_GROSS_REVENUE_A_LINE1"), getPeriodTo(doc, "yyyy")), bold, getText(lang, "TOTAL_GROSS_REVENUE_A_BOLD1"));
		showTextRight(contentStream, font, 8, Color.BLACK, x + h + SIZE, y - v + 10,
				  format(getText(lang, "TOTAL_GROSS_REVENUE_A_LINE2"), getPeriodTo(doc, "yyyy")), bold, getText(lang, "TOTAL_GROSS_REVENUE_A_BOLD2"));
		showTextRight(contentStream, font, 8, Color.BLACK, x + h + SIZE, y - v,
				  format(getText(lang, "TOTAL_GROSS_REVENUE_A_LINE3"), getPeriodTo(doc, "yyyy")));
		// The marker shares the baseline of the third label but starts at the block's left edge x
		// + h. A long third label can therefore run into it.
		showText(contentStream, bold, 10, Color.BLACK, x + h, y - v, "A");
		drawLine(contentStream, Color.BLACK, x + h, y - v - 5, x + h + SIZE, y - v - 5, LINE_TEXT);
		drawLine(contentStream, Color.BLACK, x + h, y - v - 23, x + h + SIZE, y - v - 23, LINE_TOTAL);
		// A null gross revenue prints as zero.
		showTextRight(contentStream, bold, 10, Color.BLACK, x + h + SIZE, y - v - 17, df.format(nvl(formula.getTotalGrossRevenueA(), 0d)));
	}

}
