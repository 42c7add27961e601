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
 * Provides the rendering of the tax statement overview for SSK.
 */
public class TaxStatementSSKOverview extends TaxStatementPDFRenderer
{
	/**
	 * Draws one overview cell for the total tax value of A, B, DA1 and USA. The cell is 90 units
	 * wide, from x + xOffset to x + xOffset + 90. It holds three 8pt label lines, a thin rule, the
	 * amount at 10pt and a heavier rule. For example, with x = 40, xOffset = 10, y = 700 and
	 * yOffset = 100, the cell spans 50 to 140. The labels sit at 620, 610 and 600, the rules at
	 * 595 and 577, and the amount at 583.
	 */
	protected void addTotalTaxValueABDA1USA(final PDFont font, final PDFont boldFont, final Document doc,
			final Properties lang, final TaxStatementPDFFormula formula, final PDPageContentStream cs, final int x,
			final int y, final int xOffset, final int yOffset, final DecimalFormat df, final boolean decimal)
					throws IOException, ParseException, XPathExpressionException
	{
		// Tax value labels use the full period end date (dd.MM.yyyy), while the gross revenue
		// cells below use only its year. Each label is a format pattern that takes that date as
		// its one argument. Patterns without a placeholder ignore it.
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
		// The thin rule at -5 and the heavier rule at -23 frame the amount, whose baseline at -17
		// sits 6 units above the lower rule. Moving one of these offsets means moving the others
		// in every method of this class.
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + xOffset, y - yOffset - 5, x + xOffset + 90, y - yOffset - 5,
				.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + xOffset, y - yOffset - 23, x + xOffset + 90, y - yOffset - 23,
				.50f);
		// The amount is left blank only when overviewUndefinedHeader() is true and the total is
		// null. In every other case a null total prints as 0 through nvl, so a missing value and a
		// real zero look the same on the page.
		if (!overviewUndefinedHeader() || formula.getTotalTaxValueAAndBAndDA1AndUSA(decimal) != null)
		{
			// The decimal flag is passed to the formula on both calls, so the null check and the
			// printed amount read the same variant of the total.
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + xOffset + 90, y - yOffset - 17,
					df.format(TaxStatementPDFUtil.nvl(formula.getTotalTaxValueAAndBAndDA1AndUSA(decimal), 0.0d)));
		}
	}

	/**
	 * Draws the cell for total gross revenue. The amount shown is formula.getTotalGrossRevenueA(),
	 * and the label year is the year of the period end.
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
		// Same rule as the tax value cell: blank only under an undefined header with a null total,
		// otherwise null prints as 0.
		if (!overviewUndefinedHeader() || formula.getTotalGrossRevenueA() != null)
		{
			TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + xOffset + 90, y - yOffset - 17,
					df.format(TaxStatementPDFUtil.nvl(formula.getTotalGrossRevenueA(), 0.0d)));
		}
	}

	/**
	 * Draws the cell for total gross revenue of B, DA1 and USA. Unlike its neighbours, the third
	 * label line also carries a bold fragment.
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
	 * Draws the cell for the combined gross revenue of A, B, DA1 and USA, using the same layout as
	 * the other cells.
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
	 * Draws the cell for the total tax value of other positions, labelled with the full period end
	 * date. Here the first label line carries two bold fragments and the second carries one.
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
	 * Draws the cell for positive gross revenue of A under IUP. All three label lines carry a bold
	 * fragment.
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
		// The category letter is drawn left-aligned on the cell's left edge, on the same baseline
		// as the right-aligned third label line. A long third label can therefore run into the
		// letter.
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
	 * Draws the cell for positive gross revenue of B under IUP, marked with the letter B in the
	 * left corner.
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
		// Same letter placement as in the A cell, left edge on the third label baseline.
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
	 * Draws the cell for negative gross revenue of B under IUP. It is laid out exactly like the
	 * positive B cell, and only the text keys and the formula getter differ.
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
		// This letter is the same B as in the positive cell, so only the label texts tell the two
		// cells apart.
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

}
