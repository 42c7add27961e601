package ch.ewv.taxstatement.pdf.ssk;

import ch.ewv.taxstatement.pdf.TaxStatementPDFFormula;
import ch.ewv.taxstatement.pdf.TaxStatementPDFRenderer;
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
 * Draws the remark blocks beside the overview totals. PDF user space has y growing upward, so each
 * subtraction moves text down the page. All remark text starts at x + 510, and its lines sit 10
 * units apart.
 */
public class TaxStatementSSKOverview extends TaxStatementPDFRenderer {

	protected void addRemarkTotalABDA1USA(PDFont font, PDFont boldFont, Properties lang, PDPageContentStream cs, int x, int y, int space, int remark) throws IOException, ParseException, XPathExpressionException {
		// With a third line present, the block starts 10 higher at remark - 1, so the last line
		// stays at remark - 21 either way. Without it, only two lines are drawn, at remark - 11
		// and remark - 21.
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

	protected void addRemarkTotalLiability(PDFont font, PDFont boldFont, Properties lang, PDPageContentStream cs, int x, int y, int space, int remark) throws IOException, ParseException, XPathExpressionException {
		// A single line is drawn at remark - 16, midway between the two-line positions, so it sits
		// centred in the same slot.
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
	 * This block is always two lines at the same offsets as the two-line totals, and either line
	 * may carry a bold part.
	 */
	protected void addRemarkTotalExpense(PDFont font, PDFont boldFont, Properties lang, PDPageContentStream cs, int x, int y, int space, int remark) throws IOException, ParseException, XPathExpressionException   {
		/* line1 */
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - space + remark - 11, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_EXPENSES_LINE1"), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_EXPENSES_BOLD1"));
		/* line2 */
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60, y - space + remark - 21, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_EXPENSES_LINE2"), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_EXPENSES_BOLD2"));						
	}

	/**
	 * Each numbered remark returns the offset to pass to the next one. Every block puts its first
	 * line at remark - 33, and each further line goes 10 lower. The return value drops 10 per line
	 * drawn, so the next block starts 10 below this one's last line. With remark 0, one line is
	 * drawn at -33, the method returns -10, and the next block starts at -43.
	 */
	protected int addRemarkTotalTaxValueAB(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		// This block has one line, so the offset drops by 10.
		int diffRemark = remark-10;
		/* remark number next to the value */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
		/* line 1 */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 + 60, y - space + diffRemark - 23+2, "(" + counter + ")");
		// The counter is printed twice: at x + width + 91 beside the value, and 2 above the remark
		// baseline with the text indented 12. The template gets the A and B totals in that order,
		// already turned into strings by df, so its two placeholders must accept strings, such as
		// %s. A missing total falls back to 0 through nvl and prints as zero.
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 23, 
				String.format(		
						TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_LINE")
						, df.format(TaxStatementPDFUtil.nvl(formulas.getTotalTaxValueA(), 0d))
						, df.format(TaxStatementPDFUtil.nvl(formulas.getTotalTaxValueB(), 0d))
				), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_BOLDA"), TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_BOLDB"));
		return diffRemark;
	}

	protected int addRemarkTotalTaxValueDA1USA(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		int diffRemark = remark-10;
		/* remark number next to the value */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
		/* line 1 */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 + 60, y - space + diffRemark - 23+2, "(" + counter + ")");
		// Same layout as the A/B remark, filled with the DA1 total first and then the USA total.
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 23, 
				String.format(		
						TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_DA1_AND_USA_LINE")
						, df.format(TaxStatementPDFUtil.nvl(formulas.getTotalTaxValueDA1(), 0d))
						, df.format(TaxStatementPDFUtil.nvl(formulas.getTotalTaxValueUSA(), 0d))
				), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_DA1_AND_USA_BOLDA"), TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_DA1_AND_USA_BOLDB"));
		return diffRemark;
	}					

	protected int addRemarkTotalGrossRevenueBBonus(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		// This block has two lines, so the offset drops by 20. Its first line at diffRemark - 13
		// still lands at remark - 33, like the one-line blocks.
		int diffRemark = remark - 20;
		/* remark number next to the value */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
		/* line 1 */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 +  60, y - space + diffRemark - 13+2, "(" + counter + ")");
		// The first line is plain text with no bold part. The second line's template takes one
		// placeholder for the formatted bonus total.
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 +  60 + 12, y - space + diffRemark - 13, TaxStatementPDFUtil.getText(lang, "REMARK_GROSS_REVENUE_BONUS_LINE1"));
		/* line 2 */			
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 +  60 + 12, y - space + diffRemark - 23, 
				String.format(TaxStatementPDFUtil.getText(lang, "REMARK_GROSS_REVENUE_BONUS_LINE2"), 
						df.format(TaxStatementPDFUtil.nvl(formulas.getTotalGrossRevenueBBonus(doc), 0d))));
		return diffRemark;
	}

	protected int addRemarkTotalGrossRevenueDA1USA(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		int diffRemark = remark-10;
		/* remark number next to the value */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
		/* line 1 */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 + 60, y - space + diffRemark - 23+2, "(" + counter + ")");
		// This reuses the DA1/USA template and bold texts from the tax value remark but fills in
		// gross revenue totals, so those texts must read correctly for both.
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 23, 
				String.format(		
						TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_DA1_AND_USA_LINE")
						, df.format(TaxStatementPDFUtil.nvl(formulas.getTotalGrossRevenueDA1(), 0d))
						, df.format(TaxStatementPDFUtil.nvl(formulas.getTotalGrossRevenueUSA(), 0d))
				), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_DA1_AND_USA_BOLDA"), TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_DA1_AND_USA_BOLDB"));
		return diffRemark;
	}

	protected int addRemarkTotalGrossRevenueDA1USABonus(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		int diffRemark = remark-20;
		/* remark number next to the value */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
		/* line 1 */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 +  60, y - space + diffRemark - 13+2, "(" + counter + ")");
		// Same two-line layout as the B bonus remark, showing the DA1/USA bonus total.
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 +  60 + 12, y - space + diffRemark - 13, TaxStatementPDFUtil.getText(lang, "REMARK_GROSS_REVENUE_BONUS_LINE1"));
		/* line 2 */			
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 +  60 + 12, y - space + diffRemark - 23, 
				String.format(TaxStatementPDFUtil.getText(lang, "REMARK_GROSS_REVENUE_BONUS_LINE2"), 
						df.format(TaxStatementPDFUtil.nvl(formulas.getTotalGrossRevenueDA1AndUSABonus(doc), 0d))));
		return diffRemark;
	}


	protected int addRemarkTotalGrossRevenueABDA1USABonus(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		int diffRemark = remark-20;
		/* remark number next to the value */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
		/* line 1 */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 +  60, y - space + diffRemark - 13+2, "(" + counter + ")");
		// The second line shows the B bonus and the DA1/USA bonus added together. Each is
		// defaulted to 0 before adding, so a missing one adds nothing: 150.00 and a missing value
		// print as 150.00.
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 +  60 + 12, y - space + diffRemark - 13, TaxStatementPDFUtil.getText(lang, "REMARK_GROSS_REVENUE_BONUS_LINE1"));
		/* line 2 */			
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 +  60 + 12, y - space + diffRemark - 23, 
				String.format(TaxStatementPDFUtil.getText(lang, "REMARK_GROSS_REVENUE_BONUS_LINE2"), 
						df.format(TaxStatementPDFUtil.nvl(formulas.getTotalGrossRevenueBBonus(doc), 0d) + TaxStatementPDFUtil.nvl(formulas.getTotalGrossRevenueDA1AndUSABonus(doc), 0d))));
		return diffRemark;
	}

	protected int addRemarkTotalTaxValueOther(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		int diffRemark = remark-20;
		/* remark number next to the value */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
		/* line 1 */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 + 60, y - space + diffRemark - 13+2, "(" + counter + ")");
		// Both lines of this remark may carry their own bold part.
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 13, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_TAX_VALUE_OTHER_LINE1"), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_TAX_VALUE_OTHER_BOLD1"));
		/* line 2 */			
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 23, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_TAX_VALUE_OTHER_LINE2"), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_TAX_VALUE_OTHER_BOLD2"));
		return diffRemark;
	}

	protected int addRemarkTotalGrossRevenueAIUPPositive(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		int diffRemark = remark-10;
		/* remark number next to the value */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
		/* line 1 */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 + 60, y - space + diffRemark - 23+2, "(" + counter + ")");
		// This is one plain line with no bold part; the same holds for the B variant below.
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 23, TaxStatementPDFUtil.getText(lang, "REMARK_IUP_A_POSITIVE_LINE1"));
		return diffRemark;
	}

	protected int addRemarkTotalGrossRevenueBIUPPositive(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		int diffRemark = remark-10;
		/* remark number next to the value */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
		/* line 1 */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 + 60, y - space + diffRemark - 23+2, "(" + counter + ")");
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 23, TaxStatementPDFUtil.getText(lang, "REMARK_IUP_B_POSITIVE_LINE1"));
		return diffRemark;
	}

	protected int addRemarkTotalGrossRevenueBIUPNegative(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		// The two-line height is the default; a third line lowers it by a further 10.
		int diffRemark = remark-20;
		// An empty third text means the two-line layout is used.
		if(TaxStatementPDFUtil.getText(lang, "REMARK_IUP_B_NEGATIVE_LINE3").length() > 0){				
			// The three lines sit at diffRemark - 3, - 13 and - 23, so the first still lands at
			// remark - 33. With remark 0, the lines fall at -33, -43 and -53, and the method
			// returns -30.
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
			// In the two-line case the offsets go back to -13 and -23, matching the other two-line
			// blocks.
			TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
			/* line 1 */
			TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 + 60, y - space + diffRemark - 13+2, "(" + counter + ")");
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 13, TaxStatementPDFUtil.getText(lang, "REMARK_IUP_B_NEGATIVE_LINE1"), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_IUP_B_NEGATIVE_BOLD1"));					
			/* line 2 */			
			TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 23, TaxStatementPDFUtil.getText(lang, "REMARK_IUP_B_NEGATIVE_LINE2"));
		}
		return diffRemark;
	}

	protected int addRemarkTotalRetrocession(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		int diffRemark = remark-10;
		/* remark number next to the value */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
		/* line 1 */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 +  60, y - space + diffRemark - 23+2, "(" + counter + ")");
		// This is one line whose bold part is placed by showText; the securities lending remark
		// has the same layout.
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 +  60 + 12, y - space + diffRemark - 23, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_RETROCESSION_LINE1"), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_RETROCESSION_BOLD1"));
		return diffRemark;
	}

	protected int addRemarkTotalSecuritiesLending(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		int diffRemark = remark-10;
		/* remark number next to the value */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
		/* line 1 */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 + 60, y - space + diffRemark - 23+2, "(" + counter + ")");
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 23, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_SECURITIES_LENDING_LINE1"), boldFont, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_SECURITIES_LENDING_BOLD1"));
		return diffRemark;
	}

	protected int addRemarkTotalTaxValueCrypto(PDFont font, PDFont boldFont, Document doc, Properties lang, TaxStatementPDFFormula formulas, PDPageContentStream cs, int x, int y, int width, int space, int remark, int counter, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		int diffRemark = remark-10;
		/* remark number next to the value */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + width + 90 +1, y - space -17 +5, "(" + counter + ")");
		/* line 1 */
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + 450 + 60, y - space + diffRemark - 23+2, "(" + counter + ")");
		// This is one plain line with no bold part.
		TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, x + 450 + 60 + 12, y - space + diffRemark - 23, TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_TAX_VALUE_CRYPTO_LINE1"));
		return diffRemark;
	}
}
