package ch.ewv.taxstatement.pdf.ssk;

import ch.ewv.taxstatement.pdf.TaxStatementPDFFormula;
import ch.ewv.taxstatement.pdf.TaxStatementPDFRenderer;
import ch.ewv.taxstatement.pdf.TaxStatementPDFSchemaData;
import ch.ewv.taxstatement.pdf.TaxStatementPDFUtil;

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
 * Renders the total boxes and remarks of the SSK overview onto a PDFBox content stream. Each
 * method only draws and never opens or closes cs. Callers place each element through x, y, h, v
 * and r.
 */
public class TaxStatementSSKOverview extends TaxStatementPDFRenderer {

	/* overview */

	protected void addTotalSecuritiyLending(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		// The label text is a String.format pattern that receives the period-end year. A pattern
		// without a placeholder prints unchanged, since String.format ignores extra arguments, but
		// a pattern with two placeholders throws.
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_SECURITIES_LENDING_LINE1"), TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_SECURITIES_LENDING_BOLD1"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v, String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_SECURITIES_LENDING_LINE2"), TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_SECURITIES_LENDING_BOLD2"));
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
		// The value is left blank only when overviewUndefinedHeader() is true and the total is
		// null. In every other case a null total prints as df.format(0.0), so a missing figure and
		// a real zero look the same.
		if (!overviewUndefinedHeader() || formula.getTotalLendingFee() != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + h + 90, y - v - 17, df.format(TaxStatementPDFUtil.nvl(formula.getTotalLendingFee(), 0.0d)));
		}
	}	

	protected void addTotalRetrocession(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_RETROCESSION_LINE1"), TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_RETROCESSION_BOLD1"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v, String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_RETROCESSION_LINE2"), TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_RETROCESSION_BOLD2"));
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
		// Same blank-versus-zero rule as the securities lending box: the box stays empty only for
		// a null total under overviewUndefinedHeader().
		if (!overviewUndefinedHeader() || formula.getTotalRetrocession() != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + h + 90, y - v - 17, df.format(TaxStatementPDFUtil.nvl(formula.getTotalRetrocession(), 0.0d)));
		}
	}

	protected void addTotalTaxValueCrypto(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		// Here the period end is formatted as day.month.year instead of the year alone, so this
		// label's pattern receives a full date.
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_CRYPTO_LINE1"), TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_CRYPTO_BOLD1"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v, String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_CRYPTO_LINE2"), TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_CRYPTO_BOLD2"));
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
		if (!overviewUndefinedHeader() || formula.getTotalTaxValueCrypto() != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + h + 90, y - v - 17, df.format(TaxStatementPDFUtil.nvl(formula.getTotalTaxValueCrypto(), 0.0d)));
		}
	}

	protected void addTotalGrossRevenueACrypto(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_A_CRYPTO_LINE1"), TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_A_CRYPTO_BOLD1"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v, String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_A_CRYPTO_LINE2"), TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_A_CRYPTO_BOLD2"));
		// The bold letter sits at the box's left edge on the baseline of the second label line,
		// while the labels are right-aligned within the same box.
		TaxStatementPDFUtil.showText(cs, bold, 10, Color.BLACK, x + h, y - v, "A");
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
		if (!overviewUndefinedHeader() || formula.getTotalGrossRevenueACrypto() != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + h + 90, y - v - 17, df.format(TaxStatementPDFUtil.nvl(formula.getTotalGrossRevenueACrypto(), 0.0d)));
		}
	}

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

	protected void addTotalTaxValueLiability(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		// This first line reaches showTextRight without String.format, so its text is printed as
		// written and needs no escaped percent signs.
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_LIABILITY_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_LIABILITY_BOLD1"));
		// The second line has no bold part and receives the full period-end date, unlike the
		// year-only labels of the revenue boxes.
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v, String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_TAX_VALUE_LIABILITY_LINE2"), TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy")));
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
		if (!overviewUndefinedHeader() || formula.getTotalTaxValueLiability() != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + h + 90, y - v - 17, df.format(TaxStatementPDFUtil.nvl(formula.getTotalTaxValueLiability(), 0.0d)));
		}
	}

	protected void addTotalGrossRevenueBLiability(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		// Only the second line goes through String.format, and it receives the year.
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_LIABILITY_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_LIABILITY_BOLD1"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v, String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_LIABILITY_LINE2"), TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_LIABILITY_BOLD2"));
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
		if (!overviewUndefinedHeader() || formula.getTotalGrossRevenueBLiability() != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + h + 90, y - v - 17, df.format(TaxStatementPDFUtil.nvl(formula.getTotalGrossRevenueBLiability(), 0.0d)));
		}
	}

	protected void addTotalExpense(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		// Expense boxes have a single label line at y - v, and nothing is drawn at y - v + 10. The
		// rules and value keep the same offsets as in the two-line boxes, so they stay aligned
		// with them.
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v, TaxStatementPDFUtil.getText(lang, "TOTAL_EXPENSES_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_EXPENSES_BOLD1"));
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
		if (!overviewUndefinedHeader() || formula.getTotalExpense() != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + h + 90, y - v - 17, df.format(TaxStatementPDFUtil.nvl(formula.getTotalExpense(), 0.0d)));
		}
	}

	protected void addTotalExpenseDeductible(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v, TaxStatementPDFUtil.getText(lang, "TOTAL_EXPENSES_DEDUCTIBLE_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_EXPENSES_DEDUCTIBLE_BOLD1"));
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
		if (!overviewUndefinedHeader() || formula.getTotalExpenseDeductible() != null) {
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + h + 90, y - v - 17, df.format(TaxStatementPDFUtil.nvl(formula.getTotalExpenseDeductible(), 0.0d)));
		}
	}

	/**
	 * Remarks are drawn in a fixed column starting at x + 510, regardless of any box offset h. r
	 * shifts them vertically relative to y - v.
	 */
	protected void addRemarkTotalAB(PDFont font, PDFont bold, Properties lang, PDPageContentStream cs, int x, int y, int v, int r) throws IOException, ParseException, XPathExpressionException {
		// An empty LINE3 text selects the two-line layout. Both layouts end on the baseline r -
		// 21, so the remark's last line stays level whichever variant the language file provides.
		// The three-line form grows upward to r - 1.
		if (TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_LINE3").length() > 0) {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - v + r - 1, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_BOLD1"));
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - v + r - 11, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_LINE2"), bold, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_BOLD2"));
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - v + r - 21, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_LINE3"), bold, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_BOLD3"));
		} else {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - v + r - 11, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_BOLD1"));
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - v + r - 21, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_LINE2"), bold, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_BOLD2"));
		}
	}
	
	protected void addRemarkAccountAB(PDFont font, PDFont bold, Properties lang, PDPageContentStream cs, int x, int y, int v, int r) throws IOException, ParseException, XPathExpressionException {
		// With a second line the text sits at r - 11 and r - 21. A single line goes to r - 16,
		// halfway between, so it stays centred in the same band.
		if (TaxStatementPDFUtil.getText(lang, "REMARK_ACCOUNT_A_AND_B_LINE2").length() > 0) {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - v + r - 11, TaxStatementPDFUtil.getText(lang, "REMARK_ACCOUNT_A_AND_B_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "REMARK_ACCOUNT_A_AND_B_BOLD1"));
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - v + r - 21, TaxStatementPDFUtil.getText(lang, "REMARK_ACCOUNT_A_AND_B_LINE2"), bold, TaxStatementPDFUtil.getText(lang, "REMARK_ACCOUNT_A_AND_B_BOLD2"));
		} else {
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - v + r - 16, TaxStatementPDFUtil.getText(lang, "REMARK_ACCOUNT_A_AND_B_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "REMARK_ACCOUNT_A_AND_B_BOLD1"));
		}
	}

	/**
	 * This follows the same rule as addRemarkTotalAB: an empty LINE3 gives two lines ending at r -
	 * 21.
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

}
