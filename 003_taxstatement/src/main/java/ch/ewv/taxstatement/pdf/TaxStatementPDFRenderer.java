/*
 * Base class for the PDF renderers: it holds the layout constants, hands out the settings held in
 * TaxStatementPDFProperty through protected accessors, and maps drawing coordinates onto a page.
 * The offset-based yh, ya, xa and xe add the configured X or Y offset to the matching constant.
 * The page-aware overloads of xa, xc, xe, ya, yc and ye return coordinates unchanged on pages that
 * landscape() reports as landscape and move them on portrait pages, where the variants called with
 * fix false also scale by width over height. The class keeps no instance state, so the helpers can
 * be called in any order.
 */
package ch.ewv.taxstatement.pdf;

import org.apache.pdfbox.pdmodel.PDPage;

/**
 * Constants and utility methods for the PDF renderer classes.
 */
public abstract class TaxStatementPDFRenderer {

	/**
	 * Base positions in PDF units, to which yh(), ya(), xa() and xe() add the configured offsets;
	 * LINE is a plain constant with no offset applied.
	 */
	public static final int YH = 445;
	public static final int YA = 400;
	public static final int XA = 70;
	public static final int XE = 805;
	public static final int LINE = 10 ;
	
	protected int yh() {
		return YH + this.offsetY();
	}
	
	protected int ya() {
		return YA + this.offsetY();
	}
	
	protected int xa() {
		return XA + this.offsetX();
	}
	
	protected int xe() {
		return XE + this.offsetX();
	}

	/**
	 * Offsets come from TaxStatementPDFProperty, and because yh, ya, xa and xe all go through
	 * offsetX() and offsetY(), a subclass that overrides one of these shifts all the positions
	 * that use it.
	 */
	protected int offsetX() {
		return TaxStatementPDFProperty.OFFSET_X;
	}
	
	protected int offsetY() {
		return TaxStatementPDFProperty.OFFSET_Y;
	}

    protected int rows() {
        return TaxStatementPDFProperty.ROWS;
    }

    /**
     * Two more than rows(), so with rows() at 20 this gives 22, while fmax() gives 23.
     */
    protected int rmax() {
        return this.rows() + 2;
    }

    protected int fmax() {
        return this.rows() + 3;
    }

	protected boolean category() {
		return TaxStatementPDFProperty.CATEGORY;
	}
	
	protected boolean client() {
		return TaxStatementPDFProperty.CLIENT;
	}
	
	protected boolean code128() {
		return TaxStatementPDFProperty.CODE128;
	}
	
	protected boolean debug() {
		return TaxStatementPDFProperty.DEBUG;
	}

	protected boolean decimal() {
		return TaxStatementPDFProperty.DECIMAL;
	}

	protected boolean deductible() {
		return TaxStatementPDFProperty.DEDUCTIBLE;
	}

	protected boolean dot() {
		return TaxStatementPDFProperty.DOT;
	}
	
	protected boolean extended() {
		return TaxStatementPDFProperty.EXTENDED;
	}
	
	protected boolean footer() {
		return TaxStatementPDFProperty.FOOTER;
	}
	
	protected boolean header() {
		return TaxStatementPDFProperty.HEADER;
	}
	
	protected boolean headerYear() {
		return TaxStatementPDFProperty.HEADER_YEAR;
	}
	
	protected boolean lines() {
		return TaxStatementPDFProperty.LINES;
	}
	
	protected boolean overviewCrypto() {
		return TaxStatementPDFProperty.OVERVIEW_CRYPTO;
	}
	
	protected boolean overviewDA1USA() {
		return TaxStatementPDFProperty.OVERVIEW_DA1USA;
	}
	
	protected boolean overviewExpense() {
		return TaxStatementPDFProperty.OVERVIEW_EXPENSE;
	}
	
	protected boolean overviewLiability() {
		return TaxStatementPDFProperty.OVERVIEW_LIABILITY;
	}
	
	protected boolean overviewOther() {
		return TaxStatementPDFProperty.OVERVIEW_OTHER;
	}
	
	protected boolean overviewTotal() {
		return TaxStatementPDFProperty.OVERVIEW_TOTAL;
	}
	
	protected boolean overviewTotalDA1USAOnly() {
		return TaxStatementPDFProperty.OVERVIEW_TOTAL_DA1USA_ONLY;
	}
	
	protected boolean overviewUndefinedHeader() {
		return TaxStatementPDFProperty.OVERVIEW_UNDEFINED_HEADER;
	}
	
	protected boolean pageBarCodeText() {
		return TaxStatementPDFProperty.PAGE_BAR_CODE_TEXT;
	}
	
	protected boolean ssk() {
		return TaxStatementPDFProperty.SSK;
	}
	
	protected boolean totalAdditionalWithHoldingTaxUSA() {
		return TaxStatementPDFProperty.TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA;
	}

	protected boolean totalGrossRevenueA() {
		return TaxStatementPDFProperty.TOTAL_GROSS_REVENUE_A;
	}

	protected boolean totalGrossRevenueB() {
		return TaxStatementPDFProperty.TOTAL_GROSS_REVENUE_B;
	}

	protected boolean totalGrossRevenueDA1USA() {
		return TaxStatementPDFProperty.TOTAL_GROSS_REVENUE_DA1USA;
	}
	
	protected boolean totalLumpSumTaxCreditAmount() {
		return TaxStatementPDFProperty.TOTAL_LUMP_SUM_TAX_CREDIT_AMOUNT;
	}
	
	protected boolean totalNonRecoverableTaxAmount() {
		return TaxStatementPDFProperty.TOTAL_NON_RECOVERABLE_TAX_AMOUNT;
	}
	
	protected boolean totalRecoverableTaxAmount() {
		return TaxStatementPDFProperty.TOTAL_RECOVERABLE_TAX_AMOUNT;
	}
	
	protected boolean totalTaxValue() {
		return TaxStatementPDFProperty.TOTAL_TAX_VALUE;
	}
	
	protected boolean totalTaxValueAB() {
		return TaxStatementPDFProperty.TOTAL_TAX_VALUE_AB;
	}
	
	protected boolean totalTaxValueDA1USA() {
		return TaxStatementPDFProperty.TOTAL_TAX_VALUE_DA1USA;
	}
	
	protected boolean totalWithHoldingTaxClaim() {
		return TaxStatementPDFProperty.TOTAL_WITH_HOLDING_TAX_CLAIM;
	}

	protected boolean withHoldingTaxClaim() {
		return TaxStatementPDFProperty.WITH_HOLDING_TAX_CLAIM;
	}
	
	protected int exchangeRateDecimal() {
		return TaxStatementPDFProperty.EXCHANGE_RATE_DECIMAL;
	}
	
	protected int pageAdd() {
		return TaxStatementPDFProperty.PAGE_ADD;
	}
	
	protected int pageFrom() {
		return TaxStatementPDFProperty.PAGE_FROM;
	}
	
	protected int quantityDecimal() {
		return TaxStatementPDFProperty.QUANTITY_DECIMAL;
	}
	
	protected int quantityDecimalMax() {
		return TaxStatementPDFProperty.QUANTITY_DECIMAL_MAX;
	}
	
	protected int unitPriceDecimal() {
		return TaxStatementPDFProperty.UNIT_PRICE_DECIMAL;
	}
	
	protected int unitPriceDecimalMax() {
		return TaxStatementPDFProperty.UNIT_PRICE_DECIMAL_MAX;
	}
	
	protected float headerBottomWidth() {
		return TaxStatementPDFProperty.HEADER_BOTTOM_WIDTH;
	}
	
	protected String content() {
		return TaxStatementPDFProperty.CONTENT;
	}
	
	protected String headerBottomLine() {
		return TaxStatementPDFProperty.HEADER_BOTTOM_LINE;
	}
	
	protected String iban() {
		return TaxStatementPDFProperty.IBAN;
	}
	
	protected String pageBarCodeAlign() {
		return TaxStatementPDFProperty.PAGE_BAR_CODE_ALIGN;
	}
	
	protected String pageBarCodeBorder() {
		return TaxStatementPDFProperty.PAGE_BAR_CODE_BORDER;
	}
	
	protected String title() {
		return TaxStatementPDFProperty.TITLE;
	}
	
	protected String titleDateFormat() {
		return TaxStatementPDFProperty.TITLE_DATE_FORMAT;
	}
	
	protected String vnisin() {
		return TaxStatementPDFProperty.VNISIN;
	}
	
	/**
	 * Prints one dot to standard output with no newline when the dot setting is on, so repeated
	 * calls build a single line of dots.
	 */
	protected void addDot() {
		if ( dot() ) System.out.print(".");
	}
	
    /**
     * Counts a page as landscape unless it is unrotated and has a media box taller than it is
     * wide; a null page, any rotation, a missing box or a square box all give true. Every page
     * method below reads the media box only when this returns false, so none of them dereferences
     * a null page or box.
     */
    protected boolean landscape( PDPage page ) {
        if ( page == null || page.getRotation() != 0 || page.getMediaBox() == null || !( page.getMediaBox().getHeight() > page.getMediaBox().getWidth() ) ) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Returns x unchanged in both branches, so a left-edge coordinate stays where it is on either
     * orientation; only the fix overload can change it.
     */
    protected int xa( PDPage page, int x ) {
        if ( this.landscape( page ) ) {
            return x;
        }
        else {
            return x;
        }
    }

    /**
     * Like every float overload here, this casts to int before mapping, so fractions are dropped
     * first: 70.9 is handled as 70.
     */
    protected float xa( PDPage page, float x ) {
        return this.xa( page, (int) x );
    }

    /**
     * With fix false on a portrait page, x is scaled toward the left edge by width over height;
     * for a 600 by 800 media box, x 100 becomes 100 * 600 / 800 = 75. With fix true, or on a
     * landscape page, the result equals xa(page, x).
     */
    protected int xa( PDPage page, int x, boolean fix ) {
        x = this.xa( page, x );
        if ( !fix && !this.landscape( page ) ) {
            x = (int)( x * page.getMediaBox().getWidth() / page.getMediaBox().getHeight() );
        }
        return x;
    }

    protected float xa( PDPage page, float x, boolean fix ) {
        return this.xa( page, (int) x, fix );
    }

    /**
     * On a portrait page this adds half of width minus height, which is negative; for 600 by 800
     * that is -100, so x 300 becomes 200.
     */
    protected int xc( PDPage page, int x ) {
        if ( this.landscape( page ) ) {
            return x;
        }
        else {
            return (int)( ( ( page.getMediaBox().getWidth() - page.getMediaBox().getHeight() ) / 2 ) + x );
        }
    }

    protected float xc( PDPage page, float x ) {
        return this.xc( page, (int) x );
    }

    /**
     * On a portrait page x is shifted by width minus height, so its distance from the right edge
     * is kept; for 600 by 800, x 700 becomes 500, still 100 from that edge.
     */
    protected int xe( PDPage page, int x ) {
        if ( this.landscape( page ) ) {
            return x;
        }
        else {
            return (int)( page.getMediaBox().getWidth() - page.getMediaBox().getHeight() + x );
        }
    }

    protected float xe( PDPage page, float x ) {
        return this.xe( page, (int) x );
    }

    /**
     * With fix false on a portrait page, the gap to the right edge is then scaled by width over
     * height; for 600 by 800, x 700 first maps to 500, its gap of 100 shrinks to 75, and the
     * result is 525.
     */
    protected int xe( PDPage page, int x, boolean fix ) {
        x = this.xe( page, x );
        if ( !fix && !this.landscape( page ) ) {
            x = (int)( page.getMediaBox().getWidth() - ( ( page.getMediaBox().getWidth() - x ) * page.getMediaBox().getWidth() / page.getMediaBox().getHeight() ) );
        }
        return x;
    }

    protected float xe( PDPage page, float x, boolean fix ) {
        return this.xe( page, (int) x, fix );
    }

    /**
     * On a portrait page this adds height minus width, so the distance from the top edge is kept;
     * for 600 by 800, y 400 becomes 600, still 200 below the top.
     */
    protected int ya( PDPage page, int y ) {
        if ( this.landscape( page ) ) {
            return y;
        }
        else {
            return (int)( page.getMediaBox().getHeight() - page.getMediaBox().getWidth() + y );
        }
    }

    protected float ya( PDPage page, float y ) {
        return this.ya( page, (int) y );
    }

    /**
     * With fix false on a portrait page, the gap to the top edge is then scaled by width over
     * height; for 600 by 800, y 400 maps to 600, its gap of 200 becomes 150, and the result is
     * 650.
     */
    protected int ya( PDPage page, int y, boolean fix ) {
        y = this.ya( page, y );
        if ( !fix && !this.landscape( page ) ) {
            y = (int)( page.getMediaBox().getHeight() - ( ( page.getMediaBox().getHeight() - y ) * page.getMediaBox().getWidth() / page.getMediaBox().getHeight() ) );
        }
        return y;
    }

    protected float ya( PDPage page, float y, boolean fix ) {
        return this.ya( page, (int) y, fix );
    }

    /**
     * On a portrait page this adds half of height minus width; for 600 by 800 that is 100, so y
     * 300 becomes 400.
     */
    protected int yc( PDPage page, int y ) {
        if ( this.landscape( page ) ) {
            return y;
        }
        else {
            return (int)( ( ( page.getMediaBox().getHeight() - page.getMediaBox().getWidth() ) / 2 ) + y );
        }
    }

    protected float yc( PDPage page, float y ) {
        return this.yc( page, (int) y );
    }

    /**
     * Returns y unchanged on either orientation, as xa(page, x) does for x.
     */
    protected int ye( PDPage page, int y ) {
        if ( this.landscape( page ) ) {
            return y;
        }
        else {
            return y;
        }
    }

    protected float ye( PDPage page, float y ) {
        return this.ye( page, (int) y );
    }

    /**
     * With fix false on a portrait page, y is scaled toward the bottom edge by width over height,
     * as in the xa fix case: for 600 by 800, y 100 becomes 75.
     */
    protected int ye( PDPage page, int y, boolean fix ) {
        y = this.ye( page, y );
        if ( !fix && !this.landscape( page ) ) {
            y = (int)( y * page.getMediaBox().getWidth() / page.getMediaBox().getHeight() );
        }
        return y;
    }

    protected float ye( PDPage page, float y, boolean fix ) {
        return this.ye( page, (int) y, fix );
    }

}
