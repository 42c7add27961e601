package ch.ewv.taxstatement.pdf;

import java.text.ParseException;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

/**
 * Lazily computed totals of the grossRevenueB attribute over every
 * taxStatement/listOfSecurities/depot/security/payment element in doc. Each getter scans all
 * payments on its first call and caches the rounded result, so later calls cost nothing.
 */
public class TaxStatementPDFFormula {

    // NaN marks a total that has not been computed yet; null means there was nothing to sum
    private Double totalGrossRevenueBBonus = Double.NaN;
    private Double totalGrossRevenueDA1 = Double.NaN;
    private Double totalGrossRevenueDA1Bonus = Double.NaN;
    private Double totalGrossRevenueUSA = Double.NaN;
    private Double totalGrossRevenueUSABonus = Double.NaN;
    private Double totalGrossRevenueBIUP = Double.NaN;
    private Double totalGrossRevenueBIUPPositive = Double.NaN;
    private Double totalGrossRevenueBIUPNegative = Double.NaN;


    /**
     * Every total is read from this document. Once a total has been cached, later changes to the
     * document do not change what its getter returns.
     */
    private Document doc;

    public Double getTotalGrossRevenueBBonus() throws ParseException, XPathExpressionException {
        // The null test comes first so a cached "nothing matched" result is returned as is and
        // never rescanned. Calling isNaN on a null Double would throw.
        if (totalGrossRevenueBBonus != null && totalGrossRevenueBBonus.isNaN()) {
            // Starting from null rather than 0.0 lets the getter return null when no payment
            // matches. The first match then starts the sum at 0.0 through nvl.
            totalGrossRevenueBBonus = null;
            // When the count is zero, none of the loops run and the total stays null.
            int nbrOfDepots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
            // XPath positions start at 1, so each index runs from 1 up to and including its count.
            for (int idxDepots = 1; idxDepots <= nbrOfDepots; idxDepots++) {
                int nbrOfSecurities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security)");
                for (int idxSecurity = 1; idxSecurity <= nbrOfSecurities; idxSecurity++) {
                    int nbrOfPayments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment)");
                    for (int idxPayment = 1; idxPayment <= nbrOfPayments; idxPayment++) {
                        Double grossRevenueB = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@grossRevenueB");

                        // This stays a Boolean and may be null when the attribute is absent. It is
                        // passed to the DA1 and USA checks unchanged.
                        Boolean lumpSumTaxCredit = TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@lumpSumTaxCredit");
                        Double nonRecoverableTaxAmount = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@nonRecoverableTaxAmount");
                        Double additionalWithHoldingTaxUSA = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@additionalWithHoldingTaxUSA");
                        // A missing iup, lendingFee, retrocession or gratis attribute counts as
                        // false.
                        boolean iup = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@iup"),false);
                        boolean lending = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@lendingFee"),false);
                        boolean retro = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@retrocession"),false);
                        
                        Boolean bonus = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@gratis"),false);

                        // Every getter that classifies payments uses the same three attributes for
                        // isDA1 and isUSA. Those getters therefore always agree on which category
                        // a payment belongs to.
                        boolean isDA1 = isGrossRevenueDA1(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);
                        boolean isUSA = isGrossRevenueUSA(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);

                        // A gratis payment is added here only when it is neither DA1 nor USA.
                        // DA1Bonus needs isDA1 && !isUSA, and USABonus needs isDA1 && isUSA. So a
                        // gratis payment lands in at most one of the three bonus totals. A
                        // negative amount is kept only for non-iup payments. For example, -20.0
                        // with gratis true and iup false is added, but the same payment with iup
                        // true is skipped. Lending-fee and retrocession payments are always
                        // skipped.
                        if (grossRevenueB != null && (grossRevenueB >= 0 || !iup) && !lending && !retro && !isDA1 && !isUSA && bonus) {
                            totalGrossRevenueBBonus = TaxStatementPDFUtil.nvl(totalGrossRevenueBBonus, 0.0) + grossRevenueB;
                        }
                    }
                }
            }
            // Rounding happens once on the finished sum, not per payment, so per-payment rounding
            // differences do not add up. The round call also receives null when nothing matched.
            totalGrossRevenueBBonus = TaxStatementPDFUtil.round(totalGrossRevenueBBonus);
        }
        return totalGrossRevenueBBonus;
    }

    public Double getTotalGrossRevenueDA1() throws ParseException, XPathExpressionException {
        if (totalGrossRevenueDA1 != null && totalGrossRevenueDA1.isNaN()) {
            totalGrossRevenueDA1 = null;
            int nbrOfDepots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
            for (int idxDepots = 1; idxDepots <= nbrOfDepots; idxDepots++) {
                int nbrOfSecurities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security)");
                for (int idxSecurity = 1; idxSecurity <= nbrOfSecurities; idxSecurity++) {
                    int nbrOfPayments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment)");
                    for (int idxPayment = 1; idxPayment <= nbrOfPayments; idxPayment++) {
                        Double grossRevenueB = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@grossRevenueB");

                        Boolean lumpSumTaxCredit = TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@lumpSumTaxCredit");
                        Double nonRecoverableTaxAmount = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@nonRecoverableTaxAmount");
                        Double additionalWithHoldingTaxUSA = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@additionalWithHoldingTaxUSA");
                        TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@gratis"),false);


                        boolean isDA1 = isGrossRevenueDA1(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);
                        boolean isUSA = isGrossRevenueUSA(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);

                        // Unlike the bonus total, this one does not look at gratis, lendingFee,
                        // retrocession or iup. Every payment counted in DA1Bonus is therefore also
                        // counted here.
                        if (grossRevenueB != null && isDA1 && !isUSA) {
                            // The first matching payment turns the null start into 0.0 before
                            // adding. For example, matches of 120.0 and 30.5 give 150.5 before
                            // rounding.
                            totalGrossRevenueDA1 = TaxStatementPDFUtil.nvl(totalGrossRevenueDA1, 0.0) + grossRevenueB;
                        }
                    }
                }
            }
            totalGrossRevenueDA1 = TaxStatementPDFUtil.round(totalGrossRevenueDA1);
        }
        return totalGrossRevenueDA1;
    }

    public Double getTotalGrossRevenueDA1Bonus() throws ParseException, XPathExpressionException {
        if (totalGrossRevenueDA1Bonus != null && totalGrossRevenueDA1Bonus.isNaN()) {
            totalGrossRevenueDA1Bonus = null;
            int nbrOfDepots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
            for (int idxDepots = 1; idxDepots <= nbrOfDepots; idxDepots++) {
                int nbrOfSecurities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security)");
                for (int idxSecurity = 1; idxSecurity <= nbrOfSecurities; idxSecurity++) {
                    int nbrOfPayments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment)");
                    for (int idxPayment = 1; idxPayment <= nbrOfPayments; idxPayment++) {
                        Double grossRevenueB = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@grossRevenueB");

                        Boolean lumpSumTaxCredit = TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@lumpSumTaxCredit");
                        Double nonRecoverableTaxAmount = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@nonRecoverableTaxAmount");
                        Double additionalWithHoldingTaxUSA = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@additionalWithHoldingTaxUSA");
                        Boolean bonus = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@gratis"),false);


                        boolean isDA1 = isGrossRevenueDA1(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);
                        boolean isUSA = isGrossRevenueUSA(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);

                        // This is the same test as getTotalGrossRevenueDA1 with gratis added, so
                        // this total is the gratis part of that one.
                        if (grossRevenueB != null && isDA1 && !isUSA && bonus) {
                            totalGrossRevenueDA1Bonus = TaxStatementPDFUtil.nvl(totalGrossRevenueDA1Bonus, 0.0) + grossRevenueB;
                        }
                    }
                }
            }
            totalGrossRevenueDA1Bonus = TaxStatementPDFUtil.round(totalGrossRevenueDA1Bonus);
        }
        return totalGrossRevenueDA1Bonus;
    }

    public Double getTotalGrossRevenueUSA() throws ParseException, XPathExpressionException {
        if (totalGrossRevenueUSA != null && totalGrossRevenueUSA.isNaN()) {
            totalGrossRevenueUSA = null;
            int nbrOfDepots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
            for (int idxDepots = 1; idxDepots <= nbrOfDepots; idxDepots++) {
                int nbrOfSecurities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security)");
                for (int idxSecurity = 1; idxSecurity <= nbrOfSecurities; idxSecurity++) {
                    int nbrOfPayments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment)");
                    for (int idxPayment = 1; idxPayment <= nbrOfPayments; idxPayment++) {
                        Double grossRevenueB = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@grossRevenueB");

                        Boolean lumpSumTaxCredit = TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@lumpSumTaxCredit");
                        Double nonRecoverableTaxAmount = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@nonRecoverableTaxAmount");
                        Double additionalWithHoldingTaxUSA = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@additionalWithHoldingTaxUSA");
                        TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@gratis"),false);


                        boolean isDA1 = isGrossRevenueDA1(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);
                        boolean isUSA = isGrossRevenueUSA(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);

                        // A USA payment must also pass the DA1 check. A payment where isUSA is
                        // true but isDA1 is false lands in neither this total nor the DA1 total.
                        if (grossRevenueB != null && isDA1 && isUSA) {
                            totalGrossRevenueUSA = TaxStatementPDFUtil.nvl(totalGrossRevenueUSA, 0.0) + grossRevenueB;
                        }
                    }
                }
            }
            totalGrossRevenueUSA = TaxStatementPDFUtil.round(totalGrossRevenueUSA);
        }
        return totalGrossRevenueUSA;
    }

    public Double getTotalGrossRevenueUSABonus() throws ParseException, XPathExpressionException {
        if (totalGrossRevenueUSABonus != null && totalGrossRevenueUSABonus.isNaN()) {
            totalGrossRevenueUSABonus = null;
            int nbrOfDepots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
            for (int idxDepots = 1; idxDepots <= nbrOfDepots; idxDepots++) {
                int nbrOfSecurities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security)");
                for (int idxSecurity = 1; idxSecurity <= nbrOfSecurities; idxSecurity++) {
                    int nbrOfPayments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment)");
                    for (int idxPayment = 1; idxPayment <= nbrOfPayments; idxPayment++) {
                        Double grossRevenueB = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@grossRevenueB");

                        Boolean lumpSumTaxCredit = TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@lumpSumTaxCredit");
                        Double nonRecoverableTaxAmount = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@nonRecoverableTaxAmount");
                        Double additionalWithHoldingTaxUSA = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@additionalWithHoldingTaxUSA");
                        Boolean bonus = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@gratis"),false);


                        boolean isDA1 = isGrossRevenueDA1(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);
                        boolean isUSA = isGrossRevenueUSA(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);

                        // This is the same test as getTotalGrossRevenueUSA with gratis added, so
                        // this total is the gratis part of that one.
                        if (grossRevenueB != null && isDA1 && isUSA && bonus) {
                            totalGrossRevenueUSABonus = TaxStatementPDFUtil.nvl(totalGrossRevenueUSABonus, 0.0) + grossRevenueB;
                        }
                    }
                }
            }
            totalGrossRevenueUSABonus = TaxStatementPDFUtil.round(totalGrossRevenueUSABonus);
        }
        return totalGrossRevenueUSABonus;
    }

    public Double getTotalGrossRevenueBIUP() throws ParseException, XPathExpressionException {
        if (totalGrossRevenueBIUP != null && totalGrossRevenueBIUP.isNaN()) {
            totalGrossRevenueBIUP = null;
            int nbrOfDepots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
            for (int idxDepots = 1; idxDepots <= nbrOfDepots; idxDepots++) {
                int nbrOfSecurities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security)");
                for (int idxSecurity = 1; idxSecurity <= nbrOfSecurities; idxSecurity++) {
                    int nbrOfPayments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment)");
                    for (int idxPayment = 1; idxPayment <= nbrOfPayments; idxPayment++) {
                        Double grossRevenueB = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@grossRevenueB");

                        boolean iup = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@iup"),false);

                        // Every iup payment is counted here, whatever its sign, gratis flag or
                        // DA1/USA category. For example, iup payments of 100.0 and -30.0 give
                        // 70.0.
                        if (grossRevenueB != null  && iup) {
                            totalGrossRevenueBIUP = TaxStatementPDFUtil.nvl(totalGrossRevenueBIUP, 0.0) + grossRevenueB;
                        }
                    }
                }
            }
            totalGrossRevenueBIUP = TaxStatementPDFUtil.round(totalGrossRevenueBIUP);
        }
        return totalGrossRevenueBIUP;
    }

    public Double getTotalGrossRevenueBIUPPositive() throws ParseException, XPathExpressionException {
        if (totalGrossRevenueBIUPPositive != null && totalGrossRevenueBIUPPositive.isNaN()) {
            totalGrossRevenueBIUPPositive = null;
            int nbrOfDepots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
            for (int idxDepots = 1; idxDepots <= nbrOfDepots; idxDepots++) {
                int nbrOfSecurities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security)");
                for (int idxSecurity = 1; idxSecurity <= nbrOfSecurities; idxSecurity++) {
                    int nbrOfPayments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment)");
                    for (int idxPayment = 1; idxPayment <= nbrOfPayments; idxPayment++) {
                        Double grossRevenueB = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@grossRevenueB");

                        boolean iup = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@iup"),false);

                        // Zero counts as positive. Together with the strict < 0 test in the
                        // negative total, every iup payment with an amount lands in exactly one of
                        // the two. With 100.0 and -30.0 this total is 100.0 and the negative one
                        // is -30.0. Before rounding, they add up to the 70.0 of
                        // getTotalGrossRevenueBIUP.
                        if (grossRevenueB != null && grossRevenueB >= 0 && iup) {
                            totalGrossRevenueBIUPPositive = TaxStatementPDFUtil.nvl(totalGrossRevenueBIUPPositive, 0.0) + grossRevenueB;
                        }
                    }
                }
            }
            totalGrossRevenueBIUPPositive = TaxStatementPDFUtil.round(totalGrossRevenueBIUPPositive);
        }
        return totalGrossRevenueBIUPPositive;
    }

    public Double getTotalGrossRevenueBIUPNegative() throws ParseException, XPathExpressionException {
        if (totalGrossRevenueBIUPNegative != null && totalGrossRevenueBIUPNegative.isNaN()) {
            totalGrossRevenueBIUPNegative = null;
            int nbrOfDepots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
            for (int idxDepots = 1; idxDepots <= nbrOfDepots; idxDepots++) {
                int nbrOfSecurities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security)");
                for (int idxSecurity = 1; idxSecurity <= nbrOfSecurities; idxSecurity++) {
                    int nbrOfPayments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment)");
                    for (int idxPayment = 1; idxPayment <= nbrOfPayments; idxPayment++) {
                        Double grossRevenueB = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@grossRevenueB");

                        boolean iup = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@iup"),false);

                        // Only strictly negative amounts are counted, so the result is negative or
                        // null and never 0.0 from a zero payment. Zero amounts go to the positive
                        // total.
                        if (grossRevenueB != null && grossRevenueB < 0 && iup) {
                            totalGrossRevenueBIUPNegative = TaxStatementPDFUtil.nvl(totalGrossRevenueBIUPNegative, 0.0) + grossRevenueB;
                        }
                    }
                }
            }
            totalGrossRevenueBIUPNegative = TaxStatementPDFUtil.round(totalGrossRevenueBIUPNegative);
        }
        return totalGrossRevenueBIUPNegative;
    }

}
