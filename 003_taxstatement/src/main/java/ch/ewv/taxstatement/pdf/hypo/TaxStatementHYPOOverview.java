/*
 * Overview section variant whose flags are all fixed constants: entries are deductible, the AB and
 * DA1USA tax value totals are off, and the DA1USA gross revenue total is on. Each accessor returns
 * its constant unchanged, so editing a constant changes that flag.
 */
package ch.ewv.taxstatement.pdf.hypo;

import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOverview;

public class TaxStatementHYPOOverview extends TaxStatementSSKOverview {

    public static final boolean DEDUCTIBLE = true;
    public static final boolean TOTAL_TAX_VALUE_AB = false;
    public static final boolean TOTAL_TAX_VALUE_DA1USA = false;
    public static final boolean TOTAL_GROSS_REVENUE_DA1USA = true;

    protected boolean deductible() {
        return DEDUCTIBLE;
    }

    protected boolean totalTaxValueAB() {
        return TOTAL_TAX_VALUE_AB;
    }

    protected boolean totalTaxValueDA1USA() {
        return TOTAL_TAX_VALUE_DA1USA;
    }

    protected boolean totalGrossRevenueDA1USA() {
        return TOTAL_GROSS_REVENUE_DA1USA;
    }

}
