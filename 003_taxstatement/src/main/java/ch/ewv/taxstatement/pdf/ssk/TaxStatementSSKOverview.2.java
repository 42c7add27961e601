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
 * Renders the total boxes of the overview page. Each box is 90 points wide, from x + h to x + h +
 * 90, and y - v is the baseline of its last label line. All text is right-aligned to the box's
 * right edge.
 */
public class TaxStatementSSKOverview extends TaxStatementPDFRenderer {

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
		
		// For example, with x + h = 440 and y - v = 500, the label lines sit at 520, 510 and 500.
		// The thin line is at 495, the thick line at 477, and the amount baseline at 483, between
		// the two lines.
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 20, 
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_LINE1"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_BOLD1"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, 
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_LINE2"),
						TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_BOLD2"));
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v,
				String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_B_LINE3"),					
						TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")));
		// The bold "B" marker shares the baseline of the last label line but sits at the box's
		// left edge.
		TaxStatementPDFUtil.showText(cs, bold, 10, Color.BLACK, x + h, y - v, "B");		
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
		// Not gated by overviewUndefinedHeader(), so this total is always printed; null shows as
		// 0.
		TaxStatementPDFUtil.showTextRight(cs, bold, 10, Color.BLACK, x + h + 90, y - v - 17, 
				df.format(TaxStatementPDFUtil.nvl(formula.getTotalGrossRevenueB(), 0d)));
		
	}

	protected void addTotalWithHoldingTaxClaim(PDFont font, PDFont bold,
			Document doc, Properties lang, 
			TaxStatementPDFFormula formula,
			PDPageContentStream cs, 
			int x, 
			int y, 
			int h, 
			int v,
			DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		
		// Two-line labels start at +10 instead of +20, so their last line still lands on y - v.
		// The separator lines and amount then match the three-line boxes.
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, 			   
			    TaxStatementPDFUtil.getText(lang, "TOTAL_WITH_HOLDING_TAX_CLAIM_LINE1"));
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v,
				TaxStatementPDFUtil.getText(lang, "TOTAL_WITH_HOLDING_TAX_CLAIM_LINE2"));
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
		// Unlike the other totals, this amount uses the regular font and is never left blank; null
		// prints as 0.
		TaxStatementPDFUtil.showTextRight(cs, font, 10, Color.BLACK, x + h + 90, y - v - 17, 
				df.format(TaxStatementPDFUtil.nvl(formula.getTotalWithHoldingTaxClaim(), 0d))); 
	}

	/**
	 * decimal is forwarded to the formula for both the null test and the printed value, so the
	 * check and the output use the same variant of the total.
	 */
	protected void addTotalTaxValueDA1USA(PDFont font, PDFont bold,
			Document doc, Properties lang, TaxStatementPDFFormula formula,
			PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df,
			boolean decimal) throws IOException, ParseException, XPathExpressionException {
		
		
		// The tax-value labels receive the full period-end date (dd.MM.yyyy), while the
		// gross-revenue labels receive only the year. The template is passed through
		// String.format, so a literal percent sign in it must be written as %%. An extra argument
		// with no placeholder is ignored.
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
		// When overviewUndefinedHeader() is true and the total is null, the amount cell is left
		// blank. In every other case a null total prints as 0 through nvl, so an unknown total and
		// a real zero look the same only when that flag is false.
		if (!overviewUndefinedHeader() || formula.getTotalTaxValueDA1AndUSA(decimal) != null) {			
			TaxStatementPDFUtil.showTextRight(cs, bold, 10, Color.BLACK, x + h + 90, y - v - 17, 
				df.format(TaxStatementPDFUtil.nvl(formula.getTotalTaxValueDA1AndUSA(decimal), 0d)));
		} 		
		
	}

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
		// Same blank-or-zero rule as the combined DA-1 and USA total: the amount is skipped only
		// for a null total under overviewUndefinedHeader().
		if (!overviewUndefinedHeader() || formula.getTotalTaxValueDA1() != null) {			
			TaxStatementPDFUtil.showTextRight(cs, bold, 10, Color.BLACK, x + h + 90, y - v - 17, 
				df.format(TaxStatementPDFUtil.nvl(formula.getTotalTaxValueDA1(), 0d)));
		} 
	}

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
		// Same blank-or-zero rule: the USA amount is omitted only when overviewUndefinedHeader()
		// holds and the total is null.
		if (!overviewUndefinedHeader() || formula.getTotalTaxValueUSA() != null) {			
			TaxStatementPDFUtil.showTextRight(cs, bold, 10, Color.BLACK, x + h + 90, y - v - 17, 
				df.format(TaxStatementPDFUtil.nvl(formula.getTotalTaxValueUSA(), 0d)));				
		} 
	}

	protected void addTotalGrossRevenueDA1USA(PDFont font, PDFont bold,
			Document doc, Properties lang, TaxStatementPDFFormula formula,
			PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
				
		// Only two label lines, so the first one starts at +10 to keep the block aligned on y - v.
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, 
			    	String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_DA1_AND_USA_LINE1"),
			    			TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_DA1_AND_USA_BOLD1"));						
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v, 
			    	String.format(TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_DA1_AND_USA_LINE2"),
			    			TaxStatementPDFSchemaData.getPeriodTo(doc, "yyyy")), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_DA1_AND_USA_BOLD2A"),
			    																  TaxStatementPDFUtil.getText(lang, "TOTAL_GROSS_REVENUE_DA1_AND_USA_BOLD2B"));
		
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
	
		// Same blank-or-zero rule as the other gated totals.
		if (!overviewUndefinedHeader() || formula.getTotalGrossRevenueDA1AndUSA() != null) {
			TaxStatementPDFUtil.showTextRight(cs, bold, 10, Color.BLACK, x + h + 90, y - v - 17, 
				df.format(TaxStatementPDFUtil.nvl(formula.getTotalGrossRevenueDA1AndUSA(), 0d)));
		}
		
	}

	
	protected void addTotalLumpSumTaxCreditAmount(PDFont font, PDFont bold,
			Document doc, Properties lang, TaxStatementPDFFormula formula,
			PDPageContentStream cs, int x, int y, int h, int v, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		
		
		// These labels are plain texts with no period date, so they skip String.format and a
		// percent sign in them needs no escaping.
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 20, 			    	
			     TaxStatementPDFUtil.getText(lang, "TOTAL_LUMP_SUM_TAX_CREDIT_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_LUMP_SUM_TAX_CREDIT_BOLD1"));		
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, 		    	
			    TaxStatementPDFUtil.getText(lang, "TOTAL_LUMP_SUM_TAX_CREDIT_LINE2"), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_LUMP_SUM_TAX_CREDIT_BOLD2"));
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v,
				TaxStatementPDFUtil.getText(lang, "TOTAL_LUMP_SUM_TAX_CREDIT_LINE3"), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_LUMP_SUM_TAX_CREDIT_BOLD3"));
		
		
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);		
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);			
	
		// Same blank-or-zero rule as the other gated totals.
		if (!overviewUndefinedHeader() || formula.getTotalLumpSumTaxCreditAmount() != null) {			
			TaxStatementPDFUtil.showTextRight(cs, bold, 10, Color.BLACK, x + h + 90, y - v - 17,
				df.format(TaxStatementPDFUtil.nvl(formula.getTotalLumpSumTaxCreditAmount(), 0d)));
		}
	}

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
	
		// Same blank-or-zero rule as the other gated totals.
		if (!overviewUndefinedHeader() || formula.getTotalNonRecoverableTaxAmount() != null) {	
			TaxStatementPDFUtil.showTextRight(cs, bold, 10, Color.BLACK, x + h + 90, y - v - 17,
				df.format(TaxStatementPDFUtil.nvl(formula.getTotalNonRecoverableTaxAmount(), 0d)));
		}
	}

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
	
		// Same blank-or-zero rule as the other gated totals.
		if (!overviewUndefinedHeader() || formula.getTotalRecoverableTaxAmount() != null) {	
			TaxStatementPDFUtil.showTextRight(cs, bold, 10, Color.BLACK, x + h + 90, y - v - 17,
				df.format(TaxStatementPDFUtil.nvl(formula.getTotalRecoverableTaxAmount(), 0d)));
		}
	}

	protected void addTotalAdditionalWithHoldingTaxUSA(PDFont font,
			PDFont bold, Document doc, Properties lang,
			TaxStatementPDFFormula formula, PDPageContentStream cs, int x, int y, int h, int v,
			DecimalFormat df) throws IOException, ParseException, XPathExpressionException  {
		
		
		// Two-line label block, starting at +10 like the other two-line boxes.
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v + 10, 			    	
			     TaxStatementPDFUtil.getText(lang, "TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA_LINE1"), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA_BOLD1"));		
		
		TaxStatementPDFUtil.showTextRight(cs, font, 8, Color.BLACK, x + h + 90, y - v,		    	
			    TaxStatementPDFUtil.getText(lang, "TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA_LINE2"), bold, TaxStatementPDFUtil.getText(lang, "TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA_BOLD2"));
							
					
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 5, x + h + 90, y - v - 5, 0.25f);		
		TaxStatementPDFUtil.drawLine(cs, Color.BLACK, x + h, y - v - 23, x + h + 90, y - v - 23, 0.5f);
	
		// Same blank-or-zero rule as the other gated totals.
		if (!overviewUndefinedHeader() || formula.getTotalAdditionalWithHoldingTaxUSA() != null) {				
			TaxStatementPDFUtil.showTextRight(cs, bold, 10, Color.BLACK, x + h + 90, y - v - 17,
				df.format(TaxStatementPDFUtil.nvl(formula.getTotalAdditionalWithHoldingTaxUSA(), 0d)));
		}
	}
}
