package ch.ewv.taxstatement.pdf.ssk;

import ch.ewv.taxstatement.pdf.TaxStatementPDFFormula;
import ch.ewv.taxstatement.pdf.TaxStatementPDFRenderer;
import ch.ewv.taxstatement.pdf.TaxStatementPDFSecurityData;
import ch.ewv.taxstatement.pdf.TaxStatementPDFUtil;

import java.awt.Color;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.util.Matrix;
import org.w3c.dom.Document;

/**
 * Renders the overview page in landscape. It draws up to seven bands (A/B, DA-1/USA, total, other,
 * crypto, liability, expense), each 70 points below the previous one, with numbered remarks
 * printed in a column on the right.
 */
public class TaxStatementSSKOverview extends TaxStatementPDFRenderer {
	/**
	 * Prints the remark number beside the value column at h and the remark text at x + 510. It
	 * returns the remark offset lowered by 10, one line of text, so the next remark starts below
	 * it.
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
	 * Same layout as the crypto A remark, with one 10-point line of text.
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
	 * Writes two text lines, 10 points apart, each with a bold part. It therefore lowers the
	 * remark offset by 20.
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
	 * Prints only the number beside the column and no text on the right, so the remark offset
	 * comes back unchanged.
	 */
	protected int addRemarkTotalExpenseDeductible(PDFont font, PDFont bold, Document doc, Properties lang, TaxStatementPDFFormula formula, PDPageContentStream cs, int x, int y, int h, int v, int o, int remark, DecimalFormat df) throws IOException, ParseException, XPathExpressionException {
		int r = o - 0;

		// Draw the remark label
		TaxStatementPDFUtil.showText(cs, font, 6, Color.BLACK, x + h + 90 + 1, y - v - 17 + 5, "(" + remark + ")");
	
		return(r);
	}
	
	protected void addOverview(PDDocument pdd, PDFont font, PDFont bold,  Document doc, Properties lang, Properties data, PDPage page, TaxStatementPDFFormula formula) throws IOException, ParseException, XPathExpressionException {
		// APPEND keeps whatever is already on the page. The final true compresses the added
		// stream.
		PDPageContentStream cs = new PDPageContentStream(pdd, page, PDPageContentStream.AppendMode.APPEND, true);
		// The matrix maps (x, y) to (W - y, x), where W is the media box width. This rotates the
		// drawing a quarter turn so that landscape coordinates land on the portrait page.
		Matrix mx = new Matrix(0.0f, 1.0f, -1.0f, 0.0f, page.getMediaBox().getWidth(), 0.0f);
	    
		// Light grey, used as both the border and the fill of the background.
		Color grain =  new Color(242, 242, 242);
	
		// Whole numbers with grouping. dfd below adds two decimals, and decimal() chooses between
		// them for most values.
		DecimalFormat dfn = new DecimalFormat("#,###,###,##0");
		DecimalFormat dfd = new DecimalFormat("#,###,###,##0.00");

        // Transform the PD page to allow using landscape page format
		cs.transform(mx);

		// Initialize vertical and horizontal offsets
		int v = 0;
		// h is the horizontal offset of the current value column. Each column is 100 points wide,
		// and 200 skips a column.
		int h = 0;
		// Vertical distance between two bands. It is added to v after each band that is drawn.
		int offset = 70;
		// Running remark number. It is shared by all bands, so the numbering continues across the
		// page.
		int remark = 0;
		// Vertical offset of the next remark text. Before a band is drawn, it is raised by the
		// total height of the remarks that band will print. Each remark method then lowers it by
		// its own height.
		int r = 0;
		
		int x = x();
		int y = y();
	
		// Draw the background of the overview
		
		if (overviewDA1USA() || (overviewTotalDA1USAOnly() && formula.isDA1USA(doc))) {
			// Extends the background 60 points further down than the other branch, to leave room
			// for the DA-1/USA band.
			TaxStatementPDFUtil.drawRectangle(cs, grain, x - 2, y + 30, x + 288 + 450, y - offset - 25, 0.5f, grain);
		} else {
			TaxStatementPDFUtil.drawRectangle(cs, grain, x - 2, y + 30, x + 288 + 450, y - offset + 35, 0.5f, grain);
		}

		// Each reservation must match the height that the matching remark method later subtracts.
		if (totalTaxValueAB() || debug()) {
			r += 10;
		}
		if (formula.getTotalGrossRevenueBBonus(doc) != null || debug()) {
			r += 20;
		}
		
		// With a third line of text in the A/B remark, 10 points fewer are reserved, but only when
		// at least 20 were reserved.
		if (TaxStatementPDFUtil.getText(lang, "REMARK_TOTAL_A_AND_B_LINE3").length() > 0 && r >= 20) {
	    	r -= 10;
	    }
	    addRemarkTotalAB(font, bold, lang, cs, x, y, v, r);
	    
	    if (totalTaxValueAB()) {
	    	addTotalTaxValueAB(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn, decimal());
	    	remark++;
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
	    	
	    	if (formula.getTotalGrossRevenueBBonus(doc) != null || debug()) {
	    		remark++;
	    		r = addRemarkTotalGrossRevenueBBonus(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
	    	}
	    	h += 100;
	    }
	    if (totalWithHolingTaxClaim()) {
	    	// Always formatted with two decimals, whatever decimal() returns.
	    	addTotalWithHoldingTaxClaim(font, bold, doc, lang, formula, cs, x, y, h, v, dfd);
	    	h += 100;
	    }
	    
	    // Resets column and remark offset for the next band and moves down one band.
	    h = 0;
	    v += offset; //70
	    r = 0;
	    
		// Draw the overview for DA-1/US entries on the PD page
	    if ((TaxStatementPDFSecurityData.getSecurityCount(doc) > 0  || overviewUndefinedHeader()) && (overviewDA1USA() || (overviewTotalDA1USAOnly() && formula.isDA1USA(doc)))) {
	    	// The DA-1/USA band sits 5 points higher than the full offset would put it.
	    	v -= 5;
	    	
	    	if (totalTaxValueDA1USA() || debug()) {
	        	r += 10;
	        }
	    	// Mirrors the remark choice made further down: 20 points only for the bonus remark,
	    	// and 10 when the gross revenue remark itself is shown.
	    	if (!totalGrossRevenueDA1USA() && !debug()) {
	    		if (formula.getTotalGrossRevenueDA1AndUSABonus(doc) != null) {
	    			r += 20;
	    		}	
	    	} else {
	    		r += 10;
	    	}
	        addRemarkTotalDA1USA(font, bold, lang, cs, x, y, v, r);
	        
	    	if (totalTaxValueDA1USA()) {
		    	addTotalTaxValueDA1USA(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn, decimal());
		    	remark++;
		    	r = addRemarkTotalTaxValueDA1USA(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
		    	
		    	// The combined tax value takes two columns.
		    	h += 200;
		    } else if (totalTaxValue()) {
		    	addTotalTaxValueDA1(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
		    	h += 100;
		    
		    	addTotalTaxValueUSA(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
		    	h += 100;
		    }
	    	
	    	addTotalGrossRevenueDA1USA(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
	    	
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
	    	// Without a DA-1/USA band shown, each later band moves 10 points lower.
	    	if (!overviewDA1USA()) {
	    		v += 10;
	    	}
	    	if (formula.getTotalGrossRevenueBBonus(doc) != null || formula.getTotalGrossRevenueDA1AndUSABonus(doc) != null || debug()) {
	    		r += 20;
	    	}
	    	addRemarkTotalABDA1USA(font, bold, lang, cs, x, y, v, r);
	    	
	    	addTotalTaxValueABDA1USA(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn, decimal());
	    	h += 100;
	        
	        // The combined tax value gets a second column unless both the A/B and the DA-1/USA tax
	        // values are enabled.
	        if (!totalTaxValueAB() || !totalTaxValueDA1USA()) {
	            h += 100;
	        }
	        
	    	addTotalGrossRevenueAX(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
	    	h += 100;
	    	
	    	addTotalGrossRevenueBDA1USA(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
	    	h += 100;
	    	
	    	addTotalGrossRevenueABDA1USA(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
	    	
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
        	
        	if (!overviewDA1USA()) {
	    		v += 10;
	    	}
	        v -= 10;
	        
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
	        	// A third line of text in the negative IUP B remark needs another 10 points.
	        	if (TaxStatementPDFUtil.getText(lang, "REMARK_IUP_B_NEGATIVE_LINE3").length() > 0) {
	        		r += 10;
	        	}
	        }
	        if (formula.getTotalLendingFee() != null || overviewUndefinedHeader() || debug()) {
	        	r += 10;
	        } else if (formula.getTotalRetrocession() != null) {
	        	r += 10;
	        }
	        
	        // Caps the reserved remark height at 60 points, so remarks start no higher than that
	        // within the band.
	        if (r >= 60) {
	        	r = 60;
	        }
	        
	        if (formula.getTotalTaxValueOther() != null || overviewUndefinedHeader() || debug()) {
		    	addTotalTaxValueOther(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
		    	remark++;
		    	r = addRemarkTotalTaxValueOther(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
		    }
			// The column advances even when no value is drawn, so each value keeps a fixed
			// position in this band.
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
			
			// Retrocession takes this slot only when there is no lending fee. The crypto band
			// shows it only when a lending fee exists, or in debug, so outside debug at most one
			// band shows it.
			if (formula.getTotalLendingFee() != null || overviewUndefinedHeader() || debug()) {
		    	addTotalSecuritiyLending(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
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
        	
        	if (!overviewDA1USA()) {
	    		v += 10;
	    	}
	        // Crypto, liability and expense bands sit 20 points higher than the full offset would
	        // put them.
	        v -= 20;
	        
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
	        
	        // Caps the reserved remark height at 30 points for this band.
	        if (r >= 30) {
	        	r = 30;
	        }
	        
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
			// Skips one empty column before the retrocession value.
			h += 200;
			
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
	    	if (!overviewDA1USA()) {
	    		v += 10;
	    	}
	    	v -= 20;
	    	
	        addRemarkTotalLiability(font, bold, lang, cs, x, y, v, r);
	    	
	    	addTotalTaxValueLiability(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
	    	// Leaves an empty column between tax value and gross revenue.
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
	    	
	    	if (!overviewDA1USA()) {
	    		v += 10;
	    	}
	    	v -= 20;
	    	r += 20;
	    	
	    	if (deductible() || debug()) {
	    		r += 0;
	    	}
	    	
	    	addRemarkTotalExpense(font, bold, lang, cs, x, y, v, r);
	    	
	    	addTotalExpense(font, bold, doc, lang, formula, cs, x, y, h, v, decimal() ? dfd : dfn);
	    	remark++;
	    	// The returned offset is passed on to the deductible remark. That remark reuses the
	    	// same remark number, because remark is not incremented again.
	    	r = addRemarkTotalExpense(font, bold, doc, lang, formula, cs, x, y, h, v, r, remark, decimal() ? dfd : dfn);
	        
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
	    // Together with the call above, the matrix is applied four times in all. Since T(x, y) =
	    // (W - y, x), T twice gives (W - x, W - y) and T four times gives (x, y), so the stream
	    // ends with the original coordinate system. Removing one of these calls leaves later
	    // drawing rotated.
	    cs.transform(mx);
	    cs.transform(mx);
	    
	    // Must run after the transforms; nothing further can be added to this stream once it is
	    // closed.
	    cs.close();
	}
}
