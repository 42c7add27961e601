package ch.ewv.taxstatement.pdf;

import java.text.ParseException;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

/**
 * Builds the totals for the tax statement PDF by walking every payment of every security of every
 * depot in doc. Each total is a Double that is NaN until computed, then either the rounded sum or
 * null when no payment matched.
 */
public class TaxStatementPDFFormula {
  private Document doc;

  // Totals are computed lazily; NaN marks a total that has not been computed yet
  private Double totalGrossRevenueAIUP = Double.NaN;
  private Double totalGrossRevenueAIUPPositive = Double.NaN;
  private Double totalGrossRevenueAIUPNegative = Double.NaN;
  private Double totalGrossRevenueACrypto = Double.NaN;

  /**
   * The fields from here to totalRetrocession are only filled by getTotalGrossRevenueBSecurity,
   * which computes all of them in one pass. Until that method has run they still hold NaN.
   */
  private Double totalGrossRevenueBSecurity = Double.NaN;
  private Double totalGrossRevenueBBonus = Double.NaN;
  private Double totalGrossRevenueDA1 = Double.NaN;
  private Double totalGrossRevenueDA1Bonus = Double.NaN;
  private Double totalGrossRevenueUSA = Double.NaN;
  private Double totalGrossRevenueUSABonus = Double.NaN;
  private Double totalGrossRevenueBIUP = Double.NaN;
  private Double totalGrossRevenueBIUPPositive = Double.NaN;
  private Double totalGrossRevenueBIUPNegative = Double.NaN;
  private Double totalGrossRevenueBCrypto = Double.NaN;
  private Double totalLumpSumTaxCreditAmount = Double.NaN;
  private Double totalNonRecoverableTaxAmount = Double.NaN;
  private Double totalAdditionalWithHoldingTaxUSA = Double.NaN;
  private Double totalLendingFee = Double.NaN;
  private Double totalRetrocession = Double.NaN;
  
  /**
   * Sums grossRevenueA over payments flagged iup, across all depots. Each call to a different A
   * getter walks the whole document again.
   */
  public Double getTotalGrossRevenueAIUP() throws ParseException, XPathExpressionException {
    // Only a NaN field is recomputed. A computed null is not NaN, so an empty result is cached too
    // and the document is not walked again.
    if (totalGrossRevenueAIUP != null && totalGrossRevenueAIUP.isNaN()) {
      // Starting from null lets the first matching payment start the sum at 0 through nvl, and
      // keeps null when nothing matches.
      totalGrossRevenueAIUP = null; // default value
      int countDepot = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
      // XPath positions are 1-based, so the loops run from 1 up to and including the count.
      for (int d = 1; d <= countDepot; d++) {
        int countSecurity = TaxStatementPDFUtil
            .getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + d + "]/security)");
        for (int s = 1; s <= countSecurity; s++) {
          int countPayment = TaxStatementPDFUtil
              .getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/payment)");
          for (int p = 1; p <= countPayment; p++) {
            Double grossRevenueA = TaxStatementPDFUtil.getValueNumber(doc,
                "/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/payment[" + p + "]/@grossRevenueA");
            // A missing iup attribute counts as false.
            Boolean iup = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc,
                "/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/payment[" + p + "]/@iup"), false);
            if (grossRevenueA != null && iup) {
              totalGrossRevenueAIUP = TaxStatementPDFUtil.nvl(totalGrossRevenueAIUP, 0d) + grossRevenueA;
            }
          }
        }
      }
      // Rounds once, on the finished sum, so rounding errors do not build up payment by payment.
      totalGrossRevenueAIUP = TaxStatementPDFUtil.round(totalGrossRevenueAIUP);
    }
    return totalGrossRevenueAIUP;
  }

  /**
   * Zero counts as positive here. Each iup payment goes to exactly one of the Positive or Negative
   * totals. For example, 100 and -30 give 100 and -30, and the unsplit total is 70.
   */
  public Double getTotalGrossRevenueAIUPPositive() throws ParseException, XPathExpressionException {
    if (totalGrossRevenueAIUPPositive != null && totalGrossRevenueAIUPPositive.isNaN()) {
      totalGrossRevenueAIUPPositive = null; // default value
      int countDepot = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
      for (int d = 1; d <= countDepot; d++) {
        int countSecurity = TaxStatementPDFUtil
            .getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + d + "]/security)");
        for (int s = 1; s <= countSecurity; s++) {
          int countPayment = TaxStatementPDFUtil
              .getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/payment)");
          for (int p = 1; p <= countPayment; p++) {
            Double grossRevenueA = TaxStatementPDFUtil.getValueNumber(doc,
                "/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/payment[" + p + "]/@grossRevenueA");
            Boolean iup = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc,
                "/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/payment[" + p + "]/@iup"), false);
            if (grossRevenueA != null && grossRevenueA >= 0 && iup) {
              totalGrossRevenueAIUPPositive = TaxStatementPDFUtil.nvl(totalGrossRevenueAIUPPositive, 0d) + grossRevenueA;
            }
          }
        }
      }
      totalGrossRevenueAIUPPositive = TaxStatementPDFUtil.round(totalGrossRevenueAIUPPositive);
    }
    return totalGrossRevenueAIUPPositive;
  }

  /**
   * Strictly below zero, the counterpart of getTotalGrossRevenueAIUPPositive.
   */
  public Double getTotalGrossRevenueAIUPNegative() throws ParseException, XPathExpressionException {
    if (totalGrossRevenueAIUPNegative != null && totalGrossRevenueAIUPNegative.isNaN()) {
      totalGrossRevenueAIUPNegative = null; // default value
      int countDepot = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
      for (int d = 1; d <= countDepot; d++) {
        int countSecurity = TaxStatementPDFUtil
            .getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + d + "]/security)");
        for (int s = 1; s <= countSecurity; s++) {
          int countPayment = TaxStatementPDFUtil
              .getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/payment)");
          for (int p = 1; p <= countPayment; p++) {
            Double grossRevenueA = TaxStatementPDFUtil.getValueNumber(doc,
                "/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/payment[" + p + "]/@grossRevenueA");
            Boolean iup = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc,
                "/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/payment[" + p + "]/@iup"), false);
            if (grossRevenueA != null && grossRevenueA < 0 && iup) {
              totalGrossRevenueAIUPNegative = TaxStatementPDFUtil.nvl(totalGrossRevenueAIUPNegative, 0d) + grossRevenueA;
            }
          }
        }
      }
      totalGrossRevenueAIUPNegative = TaxStatementPDFUtil.round(totalGrossRevenueAIUPNegative);
    }
    return totalGrossRevenueAIUPNegative;
  }

  /**
   * Sums grossRevenueA of securities whose category is "CURRNOTE", leaving out lending fee and
   * retrocession payments. The iup flag is not checked, so an iup payment can also be counted in
   * the IUP totals.
   */
  public Double getTotalGrossRevenueACrypto() throws ParseException, XPathExpressionException {
    if (totalGrossRevenueACrypto != null && totalGrossRevenueACrypto.isNaN()) {
      totalGrossRevenueACrypto = null; // default value
      int countDepot = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
      for (int d = 1; d <= countDepot; d++) {
        int countSecurity = TaxStatementPDFUtil
            .getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + d + "]/security)");
        for (int s = 1; s <= countSecurity; s++) {
          String securityCategory = TaxStatementPDFUtil.getValue(doc,
              "/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/@securityCategory");
          for (int p = 1; p <= TaxStatementPDFUtil
              .getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/payment)"); p++) {
            Double grossRevenueA = TaxStatementPDFUtil.getValueNumber(doc,
                "/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/payment[" + p + "]/@grossRevenueA");
            boolean lendingFee = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc,
                "/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/payment[" + p + "]/@lendingFee"),
                false);
            boolean retrocession = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc,
                "/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/payment[" + p + "]/@retrocession"),
                false);
            if (grossRevenueA != null && securityCategory != null && securityCategory.equals("CURRNOTE") && !lendingFee && !retrocession) {
              totalGrossRevenueACrypto = TaxStatementPDFUtil.nvl(totalGrossRevenueACrypto, 0d) + grossRevenueA;
            }
          }
        }
      }
      totalGrossRevenueACrypto = TaxStatementPDFUtil.round(totalGrossRevenueACrypto);
    }
    return totalGrossRevenueACrypto;
  }

  /**
   * Computes fifteen B totals and the tax amounts in a single walk, and returns only the security
   * total. Callers that need any of the other totals must call this method first.
   */
  public Double getTotalGrossRevenueBSecurity() throws ParseException, XPathExpressionException {
    // The guard checks only totalGrossRevenueBSecurity. Once it is computed, later calls recompute
    // none of the fields set below.
    if (totalGrossRevenueBSecurity != null && totalGrossRevenueBSecurity.isNaN()) {
      // Every field summed in this pass must be reset here. If one is left at NaN, nvl keeps it
      // NaN and adding to it stays NaN.
      totalGrossRevenueBSecurity = null; // default value
      totalGrossRevenueBBonus = null; // default value
      totalGrossRevenueDA1 = null; // default value
      totalGrossRevenueDA1Bonus = null; // default value
      totalGrossRevenueUSA = null; // default value
      totalGrossRevenueUSABonus = null; // default value
      totalGrossRevenueBIUP = null; // default value
      totalGrossRevenueBIUPPositive = null; // default value
      totalGrossRevenueBIUPNegative = null; // default value
      totalGrossRevenueBCrypto = null; // default value
      totalLumpSumTaxCreditAmount = null; // default value
      totalNonRecoverableTaxAmount = null; // default value
      totalAdditionalWithHoldingTaxUSA = null; // default value
      totalLendingFee = null; // default value
      totalRetrocession = null; // default value
      int countDepot = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
      for (int d = 1; d <= countDepot; d++) {
        int countSecurity = TaxStatementPDFUtil
            .getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + d + "]/security)");
        for (int s = 1; s <= countSecurity; s++) {
          String securityCategory = TaxStatementPDFUtil.getValue(doc,
              "/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/@securityCategory");
          int countPayment = TaxStatementPDFUtil
              .getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/payment)");
          for (int p = 1; p <= countPayment; p++) {
            Double grossRevenueB = TaxStatementPDFUtil.getValueNumber(doc,
                "/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/payment[" + p + "]/@grossRevenueB");
            // Kept as a Boolean that may be null. It is passed on unchanged to the DA1 and USA
            // checks.
            Boolean lumpSumTaxCredit = TaxStatementPDFUtil.getValueBoolean(doc,
                "/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/payment[" + p + "]/@lumpSumTaxCredit");
            Double lumpSumTaxCreditAmount = TaxStatementPDFUtil.getValueNumber(doc,
                "/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/payment[" + p + "]/@lumpSumTaxCreditAmount");
            Double nonRecoverableTaxAmount = TaxStatementPDFUtil.getValueNumber(doc,
                "/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/payment[" + p + "]/@nonRecoverableTaxAmount");
            Double additionalWithHoldingTaxUSA = TaxStatementPDFUtil.getValueNumber(doc,
                "/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/payment[" + p + "]/@additionalWithHoldingTaxUSA");
            boolean iup = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc,
                "/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/payment[" + p + "]/@iup"), false);
            boolean lendingFee = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc,
                "/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/payment[" + p + "]/@lendingFee"),
                false);
            boolean retrocession = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc,
                "/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/payment[" + p + "]/@retrocession"),
                false);
            // The bonus flag is read from the gratis attribute and defaults to false.
            Boolean bonus = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc,
                "/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/payment[" + p + "]/@gratis"),
                false);

            // A payment with both flags counts as USA. A payment with isDA1 only counts as DA1.
            // The security total requires both flags to be false.
            boolean isDA1 = isGrossRevenueDA1(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);
            boolean isUSA = isGrossRevenueUSA(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);

            // Negative amounts are only excluded when the payment is iup. For example, an iup
            // payment of -50 goes to BIUP and BIUPNegative but not to BSecurity, while a non-iup
            // payment of -50 lowers BSecurity.
            if (grossRevenueB != null && (grossRevenueB >= 0 || !iup) && !lendingFee && !retrocession && !isDA1 && !isUSA) {
              totalGrossRevenueBSecurity = TaxStatementPDFUtil.nvl(totalGrossRevenueBSecurity, 0d) + grossRevenueB;
            }
            // Same condition as the security total plus bonus, so BBonus is always part of
            // BSecurity. The DA1 and USA bonus totals relate to their parent totals in the same
            // way.
            if (grossRevenueB != null && (grossRevenueB >= 0 || !iup) && !lendingFee && !retrocession && !isDA1 && !isUSA &&
                 bonus) {
              totalGrossRevenueBBonus = TaxStatementPDFUtil.nvl(totalGrossRevenueBBonus, 0d) + grossRevenueB;
            }
            if (grossRevenueB != null && isDA1 && !isUSA) {
              totalGrossRevenueDA1 = TaxStatementPDFUtil.nvl(totalGrossRevenueDA1, 0d) + grossRevenueB;
            }
            if (grossRevenueB != null && isDA1 && !isUSA && bonus) {
              totalGrossRevenueDA1Bonus = TaxStatementPDFUtil.nvl(totalGrossRevenueDA1Bonus, 0d) + grossRevenueB;
            }
            if (grossRevenueB != null && isDA1 && isUSA) {
              totalGrossRevenueUSA = TaxStatementPDFUtil.nvl(totalGrossRevenueUSA, 0d) + grossRevenueB;
            }
            if (grossRevenueB != null && isDA1 && isUSA && bonus) {
              totalGrossRevenueUSABonus = TaxStatementPDFUtil.nvl(totalGrossRevenueUSABonus, 0d) + grossRevenueB;
            }
            // The IUP totals do not look at lending fee, retrocession, DA1 or USA, so one payment
            // can appear both here and in one of the totals above.
            if (grossRevenueB != null && iup) {
              totalGrossRevenueBIUP = TaxStatementPDFUtil.nvl(totalGrossRevenueBIUP, 0d) + grossRevenueB;
            }
            if (grossRevenueB != null && grossRevenueB >= 0 && iup) {
              totalGrossRevenueBIUPPositive = TaxStatementPDFUtil.nvl(totalGrossRevenueBIUPPositive, 0d) + grossRevenueB;
            }
            if (grossRevenueB != null && grossRevenueB < 0 && iup) {
              totalGrossRevenueBIUPNegative = TaxStatementPDFUtil.nvl(totalGrossRevenueBIUPNegative, 0d) + grossRevenueB;
            }
            // Same category rule as getTotalGrossRevenueACrypto, applied to grossRevenueB.
            if (grossRevenueB != null && securityCategory != null && securityCategory.equals("CURRNOTE") && !lendingFee && !retrocession) {
              totalGrossRevenueBCrypto = TaxStatementPDFUtil.nvl(totalGrossRevenueBCrypto, 0d) + grossRevenueB;
            }
            // The three tax amounts are summed for every payment that has them, whatever its flags
            // or sign.
            if (lumpSumTaxCreditAmount != null) {
              totalLumpSumTaxCreditAmount = TaxStatementPDFUtil.nvl(totalLumpSumTaxCreditAmount, 0d) + lumpSumTaxCreditAmount;
            }
            if (nonRecoverableTaxAmount != null) {
              totalNonRecoverableTaxAmount = TaxStatementPDFUtil.nvl(totalNonRecoverableTaxAmount, 0d) + nonRecoverableTaxAmount;
            }
            if (additionalWithHoldingTaxUSA != null) {
              totalAdditionalWithHoldingTaxUSA = TaxStatementPDFUtil.nvl(totalAdditionalWithHoldingTaxUSA, 0d) + additionalWithHoldingTaxUSA;
            }
            // Only amounts of zero or more are summed for lending fees and retrocessions. Negative
            // ones are left out of every total above except BIUP.
            if (grossRevenueB != null && grossRevenueB >= 0 && lendingFee) {
              totalLendingFee = TaxStatementPDFUtil.nvl(totalLendingFee, 0d) + grossRevenueB;
            }
            if (grossRevenueB != null && grossRevenueB >= 0 && retrocession) {
              totalRetrocession = TaxStatementPDFUtil.nvl(totalRetrocession, 0d) + grossRevenueB;
            }
          }
        }
      }

      // Rounding is applied to each finished total, in the same way as the A totals.
      totalGrossRevenueBSecurity = TaxStatementPDFUtil.round(totalGrossRevenueBSecurity);
      totalGrossRevenueBBonus = TaxStatementPDFUtil.round(totalGrossRevenueBBonus);
      totalGrossRevenueDA1 = TaxStatementPDFUtil.round(totalGrossRevenueDA1);
      totalGrossRevenueDA1Bonus = TaxStatementPDFUtil.round(totalGrossRevenueDA1Bonus);
      totalGrossRevenueUSA = TaxStatementPDFUtil.round(totalGrossRevenueUSA);
      totalGrossRevenueUSABonus = TaxStatementPDFUtil.round(totalGrossRevenueUSABonus);
      totalGrossRevenueBIUP = TaxStatementPDFUtil.round(totalGrossRevenueBIUP);
      totalGrossRevenueBIUPPositive = TaxStatementPDFUtil.round(totalGrossRevenueBIUPPositive);
      totalGrossRevenueBIUPNegative = TaxStatementPDFUtil.round(totalGrossRevenueBIUPNegative);
      totalGrossRevenueBCrypto = TaxStatementPDFUtil.round(totalGrossRevenueBCrypto);
      totalLumpSumTaxCreditAmount = TaxStatementPDFUtil.round(totalLumpSumTaxCreditAmount);
      totalNonRecoverableTaxAmount = TaxStatementPDFUtil.round(totalNonRecoverableTaxAmount);
      totalAdditionalWithHoldingTaxUSA = TaxStatementPDFUtil.round(totalAdditionalWithHoldingTaxUSA);
      totalLendingFee = TaxStatementPDFUtil.round(totalLendingFee);
      totalRetrocession = TaxStatementPDFUtil.round(totalRetrocession);
    }
    return totalGrossRevenueBSecurity;
  }

}
