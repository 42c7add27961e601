package ch.ewv.taxstatement.pdf;

import java.text.ParseException;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

public class TaxStatementPDFFormula {
  /**
   * Canton codes for which bonus amounts are reported, compared by exact, case-sensitive match.
   */
  private static String[] bs = {"AR", "SZ", "ZH"};
  /**
   * Double.NaN marks a total not computed yet. Once computed, the field holds a number or null, so
   * each getter reads the document at most once and null means nothing to report.
   */
  private Double totalTaxValue = Double.NaN;
  private Double totalTaxValueBankAccount = Double.NaN;
  private Double totalTaxValueSecurity = Double.NaN;
  private Double totalTaxValueA = Double.NaN;
  private Double totalTaxValueABankAccount = Double.NaN;
  private Double totalTaxValueASecurity = Double.NaN;
  private Double totalTaxValueB = Double.NaN;
  private Double totalTaxValueBBankAccount = Double.NaN;
  private Double totalTaxValueBSecurity = Double.NaN;
  private Double totalGrossRevenueA = Double.NaN;
  private Double totalGrossRevenueABankAccount = Double.NaN;
  private Double totalGrossRevenueASecurity = Double.NaN;
  private Double totalGrossRevenueB = Double.NaN;
  private Double totalGrossRevenueBBankAccount = Double.NaN;
  private Double totalGrossRevenueBSecurity = Double.NaN;
  private Double totalWithHoldingTaxClaim = Double.NaN;
  private Double totalWithHoldingTaxClaimBankAccount = Double.NaN;
  private Double totalWithHoldingTaxClaimSecurity = Double.NaN;
  private Double totalWithHoldingTaxClaimIUPNegative = Double.NaN;
  private Document doc;

  public Double getTotalWithHoldingTaxClaimIUPNegative()
      throws ParseException, XPathExpressionException {
    // Only a NaN value is recomputed. A stored null or number is returned as is.
    if (totalWithHoldingTaxClaimIUPNegative != null && totalWithHoldingTaxClaimIUPNegative.isNaN()) {
      // Starting from null rather than 0 keeps the total null when no payment qualifies. The first
      // match adds to 0 through nvl.
      totalWithHoldingTaxClaimIUPNegative = null;
      int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
      // XPath positions start at 1, so every loop here runs from 1 up to and including the count.
      for (int depot = 1; depot <= depots; depot++) {
        int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
        for (int security = 1; security <= securities; security++) {
          int payments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
          for (int payment = 1; payment <= payments; payment++) {
            Double withHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@withHoldingTaxClaim");
            // A payment without an iup attribute counts as not iup.
            Boolean iup = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@iup"), false);
            // Only negative claims on iup payments are summed. For iup claims of -12.5, -7.5 and
            // 30.0 the total is -20.0.
            if (withHoldingTaxClaim != null && withHoldingTaxClaim < 0 && iup) {
              totalWithHoldingTaxClaimIUPNegative = TaxStatementPDFUtil.nvl(totalWithHoldingTaxClaimIUPNegative, 0d) + withHoldingTaxClaim;
            }
          }
        }
      }
      totalWithHoldingTaxClaimIUPNegative = TaxStatementPDFUtil.round(totalWithHoldingTaxClaimIUPNegative);
    }
    return totalWithHoldingTaxClaimIUPNegative;
  }

  public Double getTotalTaxValue() throws ParseException, XPathExpressionException {
    if (totalTaxValue != null && totalTaxValue.isNaN()) {
      // These locals shadow the fields of the same name, and the sum uses the returned values.
      Double totalTaxValueBankAccount = getTotalTaxValueBankAccount();
      Double totalTaxValueSecurity = getTotalTaxValueSecurity();
      // The total is null only when both parts are null. A single null part counts as 0, so bank
      // 100.0 and security null give 100.0.
      totalTaxValue = totalTaxValueBankAccount == null && totalTaxValueSecurity == null ? null : TaxStatementPDFUtil.nvl(totalTaxValueBankAccount, 0d) + TaxStatementPDFUtil.nvl(totalTaxValueSecurity, 0d);
    }
    return totalTaxValue;
  }

  public Double getTotalTaxValueA() throws ParseException, XPathExpressionException {
    if (totalTaxValueA != null && totalTaxValueA.isNaN()) {
      Double totalTaxValueABankAccount = getTotalTaxValueABankAccount();
      Double totalTaxValueASecurity = getTotalTaxValueASecurity();
      totalTaxValueA = totalTaxValueABankAccount == null && totalTaxValueASecurity == null ? null : TaxStatementPDFUtil.nvl(totalTaxValueABankAccount, 0d) + TaxStatementPDFUtil.nvl(totalTaxValueASecurity, 0d);
    }
    return totalTaxValueA;
  }

  public Double getTotalTaxValueB() throws ParseException, XPathExpressionException {
    if (totalTaxValueB != null && totalTaxValueB.isNaN()) {
      Double totalTaxValueBBankAccount = getTotalTaxValueBBankAccount();
      Double totalTaxValueBSecurity = getTotalTaxValueBSecurity();
      totalTaxValueB = totalTaxValueBBankAccount == null && totalTaxValueBSecurity == null ? null : TaxStatementPDFUtil.nvl(totalTaxValueBBankAccount, 0d) + TaxStatementPDFUtil.nvl(totalTaxValueBSecurity, 0d);
    }
    return totalTaxValueB;
  }

  public Double getTotalTaxValueAAndB(boolean decimal)
      throws ParseException, XPathExpressionException {
    // With decimal false, each part is rounded to 0 places before adding, so 10.4 and 10.4 give 20
    // rather than the 21 from rounding 20.8.
    return TaxStatementPDFUtil.add(decimal ? TaxStatementPDFUtil.round(getTotalTaxValueA()) : TaxStatementPDFUtil.round(getTotalTaxValueA(), 0), decimal ? TaxStatementPDFUtil.round(getTotalTaxValueB()) : TaxStatementPDFUtil.round(getTotalTaxValueB(), 0));
  }

  /**
   * Same per-part rounding as the two-part total, applied to all four parts before they are added.
   */
  public Double getTotalTaxValueAAndBAndDA1AndUSA(boolean decimal)
      throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.add(
        TaxStatementPDFUtil.add(
            TaxStatementPDFUtil.add(
                decimal ? TaxStatementPDFUtil.round(getTotalTaxValueA()) : TaxStatementPDFUtil.round(getTotalTaxValueA(), 0),
                decimal ? TaxStatementPDFUtil.round(getTotalTaxValueB()) : TaxStatementPDFUtil.round(getTotalTaxValueB(), 0)
            ),
            decimal ? TaxStatementPDFUtil.round(getTotalTaxValueDA1()) : TaxStatementPDFUtil.round(getTotalTaxValueDA1(), 0)
        ),
        decimal ? TaxStatementPDFUtil.round(getTotalTaxValueUSA()) : TaxStatementPDFUtil.round(getTotalTaxValueUSA(), 0)
    );
  }

  /**
   * Unlike the boolean overload, this reads the total stated in the given document instead of
   * adding the parts.
   */
  public Double getTotalTaxValueAAndBAndDA1AndUSA(Document doc)
      throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/@totalTaxValue");
  }

  public Double getTotalTaxValueDA1AndUSA(boolean decimal)
      throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.add(decimal ? TaxStatementPDFUtil.round(getTotalTaxValueDA1()) : TaxStatementPDFUtil.round(getTotalTaxValueDA1(), 0), decimal ? TaxStatementPDFUtil.round(getTotalTaxValueUSA()) : TaxStatementPDFUtil.round(getTotalTaxValueUSA(), 0));
  }

  public Double getTotalGrossRevenueA() throws ParseException, XPathExpressionException {
    if (totalGrossRevenueA != null && totalGrossRevenueA.isNaN()) {
      Double totalGrossRevenueABankAccount = getTotalGrossRevenueABankAccount();
      Double totalGrossRevenueASecurity = getTotalGrossRevenueASecurity();
      totalGrossRevenueA = totalGrossRevenueABankAccount == null && totalGrossRevenueASecurity == null ? null : TaxStatementPDFUtil.nvl(totalGrossRevenueABankAccount, 0d) + TaxStatementPDFUtil.nvl(totalGrossRevenueASecurity, 0d);
    }
    return totalGrossRevenueA;
  }

  public Double getTotalGrossRevenueA(Document doc) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/@totalGrossRevenueA");
  }

  public Double getTotalGrossRevenueB() throws ParseException, XPathExpressionException {
    if (totalGrossRevenueB != null && totalGrossRevenueB.isNaN()) {
      // The returned values are discarded and the sum below reads the fields, so it relies on
      // these getters storing their results there.
      getTotalGrossRevenueBBankAccount();
      getTotalGrossRevenueBSecurity();
      totalGrossRevenueB = totalGrossRevenueBBankAccount == null && totalGrossRevenueBSecurity == null ? null : TaxStatementPDFUtil.nvl(totalGrossRevenueBBankAccount, 0d) + TaxStatementPDFUtil.nvl(totalGrossRevenueBSecurity, 0d);
    }
    return totalGrossRevenueB;
  }

  /**
   * Bonus amounts exist only for cantons listed in bs. Any other canton yields null.
   */
  public Double getTotalGrossRevenueBBonus(Document doc) throws ParseException, XPathExpressionException {
    return isBonus(doc) ? getTotalGrossRevenueBBonus() : null;
  }

  public Double getTotalGrossRevenueAAndB() throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.add(TaxStatementPDFUtil.round(getTotalGrossRevenueA()), TaxStatementPDFUtil.round(getTotalGrossRevenueB()));
  }

  public Double getTotalGrossRevenueAAndBAndDA1AndUSA()
      throws ParseException, XPathExpressionException {
    return
        TaxStatementPDFUtil.add(
            TaxStatementPDFUtil.add(
                TaxStatementPDFUtil.add(
                    TaxStatementPDFUtil.round(getTotalGrossRevenueA()),
                    TaxStatementPDFUtil.round(getTotalGrossRevenueB())
                ),
                TaxStatementPDFUtil.round(getTotalGrossRevenueDA1())
            ),
            TaxStatementPDFUtil.round(getTotalGrossRevenueUSA())
        );
  }

  public Double getTotalGrossRevenueBAndDA1AndUSA()
      throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.add(
        TaxStatementPDFUtil.add(
            TaxStatementPDFUtil.round(getTotalGrossRevenueB()),
            TaxStatementPDFUtil.round(getTotalGrossRevenueDA1())
        ),
        TaxStatementPDFUtil.round(getTotalGrossRevenueUSA())
    );
  }

  public Double getTotalGrossRevenueBAndDA1AndUSA(Document doc)
      throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/@totalGrossRevenueB");
  }

  public Double getTotalGrossRevenueDA1AndUSA() throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.add(TaxStatementPDFUtil.round(getTotalGrossRevenueDA1()), TaxStatementPDFUtil.round(getTotalGrossRevenueUSA()));
  }

  public Double getTotalGrossRevenueDA1Bonus(Document doc) throws ParseException, XPathExpressionException {
    return isBonus(doc) ? getTotalGrossRevenueDA1Bonus() : null;
  }

  public Double getTotalGrossRevenueUSABonus(Document doc) throws ParseException, XPathExpressionException {
    return isBonus(doc) ? getTotalGrossRevenueUSABonus() : null;
  }

  public Double getTotalGrossRevenueDA1AndUSABonus() throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.add(TaxStatementPDFUtil.round(getTotalGrossRevenueDA1Bonus()), TaxStatementPDFUtil.round(getTotalGrossRevenueUSABonus()));
  }

  public Double getTotalGrossRevenueDA1AndUSABonus(Document doc) throws ParseException, XPathExpressionException {
    return isBonus(doc) ? getTotalGrossRevenueDA1AndUSABonus() : null;
  }

  public Double getTotalWithHoldingTaxClaim() throws ParseException, XPathExpressionException {
    if (totalWithHoldingTaxClaim != null && totalWithHoldingTaxClaim.isNaN()) {
      Double totalWithHoldingTaxClaimBankAccount = getTotalWithHoldingTaxClaimBankAccount();
      Double totalWithHoldingTaxClaimSecurity = getTotalWithHoldingTaxClaimSecurity();
      totalWithHoldingTaxClaim = totalWithHoldingTaxClaimBankAccount == null && totalWithHoldingTaxClaimSecurity == null ? null : TaxStatementPDFUtil.nvl(totalWithHoldingTaxClaimBankAccount, 0d) + TaxStatementPDFUtil.nvl(totalWithHoldingTaxClaimSecurity, 0d);
    }
    return totalWithHoldingTaxClaim;
  }

  public Double getTotalWithHoldingTaxClaim(Document doc) throws ParseException, XPathExpressionException {
    // Unlike the no-argument overload, this neither uses nor fills the cached total.
    return TaxStatementPDFUtil.add(getTotalWithHoldingTaxClaimBankAccount(doc), getTotalWithHoldingTaxClaimSecurity(doc));
  }

  protected boolean isBonus(Document doc) throws ParseException, XPathExpressionException {
    // A missing canton attribute makes the statement non-bonus.
    String canton = TaxStatementPDFUtil.getValue(doc, "/taxStatement/@canton");
    Boolean bonus = false;
    if (canton != null && bs != null) {
      // The loop stops at the first matching code.
      for (int i = 0; i < bs.length && !bonus; i++) {
        bonus = canton.equals(bs[i]);
      }
    }
    return bonus;
  }

  /**
   * Either a positive withholding tax claim or a positive revenue A is enough. Zero or null in
   * both gives false.
   */
  protected boolean isGrossRevenueA(Double grossRevenueA, Double grossRevenueB, Double withHoldingTaxClaim) {
    boolean isA = false;
    if (withHoldingTaxClaim != null && withHoldingTaxClaim > 0d) {
      isA = true;
    }
    else if (grossRevenueA != null && grossRevenueA > 0d) {
      isA = true;
    }

    return isA;
  }

  protected boolean isGrossRevenueB(Double grossRevenueA, Double grossRevenueB, Double withHoldingTaxClaim) {
    boolean isB = false;

    // Unlike A, a revenue B of exactly 0 still counts.
    if (grossRevenueB != null && grossRevenueB >= 0d) {
      isB = true;
    }

    return isB;
  }

  /**
   * Any positive additional USA withholding also makes this true, so every USA case is a DA1 case
   * as well.
   */
  protected boolean isGrossRevenueDA1(Boolean lumpSumTaxCredit, Double nonRecoverableTaxAmount, Double additionalWithHoldingTaxUSA) {
    boolean isDA1 = false;
    if (lumpSumTaxCredit != null && lumpSumTaxCredit) {
      isDA1 = true;
    }
    else if (nonRecoverableTaxAmount != null &&  nonRecoverableTaxAmount > 0d) {
      isDA1 = true;
    }
    else if (additionalWithHoldingTaxUSA != null &&  additionalWithHoldingTaxUSA > 0d) {
      isDA1 = true;
    }
    return isDA1;
  }

  protected boolean isGrossRevenueUSA(Boolean lumpSumTaxCredit,
                                      Double nonRecoverableTaxAmount,
                                      Double additionalWithHoldingTaxUSA) {
    boolean isUSA = false;
    // Only the additional USA withholding decides this.
    if (additionalWithHoldingTaxUSA != null &&  additionalWithHoldingTaxUSA > 0d) {
      isUSA = true;
    }
    return isUSA;
  }

  /**
   * Stops at the first depot with a lump-sum security. No depots gives false.
   */
  public boolean isLumpSumTaxCredit(Document doc) throws ParseException, XPathExpressionException {
    boolean isLumpSumTaxCredit = false;
    int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
    for (int depot = 1; depot <= depots && !isLumpSumTaxCredit; depot++) {
      isLumpSumTaxCredit = isLumpSumTaxCredit(doc, depot);
    }
    return isLumpSumTaxCredit;
  }

  public boolean isLumpSumTaxCredit(Document doc, int depot) throws ParseException, XPathExpressionException {
    int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
    return isLumpSumTaxCredit(doc, depot, 1, securities);
  }

  /**
   * Both bounds are inclusive 1-based positions. securityFrom above securityTo gives false.
   */
  public boolean isLumpSumTaxCredit(Document doc, int depot, int securityFrom, int securityTo) throws ParseException, XPathExpressionException {
    boolean isLumpSumTaxCredit = false;
    for (int security = securityFrom; security <= securityTo && !isLumpSumTaxCredit; security++) {
      isLumpSumTaxCredit = isLumpSumTaxCredit(doc, depot, security);
    }
    return isLumpSumTaxCredit;
  }

  public boolean isLumpSumTaxCredit(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
    boolean isLumpSumTaxCredit = false;
    int payments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
    // Stops at the first payment with lumpSumTaxCredit true. A missing attribute counts as false.
    for (int payment = 1; payment <= payments && !isLumpSumTaxCredit; payment++) {
      Boolean lumpSumTaxCredit = TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lumpSumTaxCredit");
      isLumpSumTaxCredit = lumpSumTaxCredit != null && lumpSumTaxCredit;
    }
    // A security marked other or crypto never counts as lump-sum, whatever its payments say.
    return isLumpSumTaxCredit && !isOther(doc, depot, security) && !isCrypto(doc, depot, security);
  }

  public boolean isNotLumpSumTaxCredit(Document doc) throws ParseException, XPathExpressionException {
    boolean isNotLumpSumTaxCredit = false;
    int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
    for (int depot = 1; depot <= depots && !isNotLumpSumTaxCredit; depot++) {
      isNotLumpSumTaxCredit = isNotLumpSumTaxCredit(doc, depot);
    }
    return isNotLumpSumTaxCredit;
  }

  /**
   * withHolding is passed down unchanged to the per-security check.
   */
  public boolean isNotLumpSumTaxCredit(Document doc, Boolean withHolding) throws ParseException, XPathExpressionException {
    boolean isNotLumpSumTaxCredit = false;
    int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
    for (int depot = 1; depot <= depots && !isNotLumpSumTaxCredit; depot++) {
      isNotLumpSumTaxCredit = isNotLumpSumTaxCredit(doc, depot, withHolding);
    }
    return isNotLumpSumTaxCredit;
  }

  public boolean isNotLumpSumTaxCredit(Document doc, int depot) throws ParseException, XPathExpressionException {
    int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
    return isNotLumpSumTaxCredit(doc, depot, 1, securities);
  }

  public boolean isNotLumpSumTaxCredit(Document doc, int depot, Boolean withHolding) throws ParseException, XPathExpressionException {
    int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
    return isNotLumpSumTaxCredit(doc, depot, 1, securities, withHolding);
  }

  public boolean isNotLumpSumTaxCredit(Document doc, int depot, int securityFrom, int securityTo) throws ParseException, XPathExpressionException {
    boolean isNotLumpSumTaxCredit = false;
    for (int security = securityFrom; security <= securityTo && !isNotLumpSumTaxCredit; security++) {
      isNotLumpSumTaxCredit = isNotLumpSumTaxCredit(doc, depot, security);
    }
    return isNotLumpSumTaxCredit;
  }

  public boolean isNotLumpSumTaxCredit(Document doc, int depot, int securityFrom, int securityTo, Boolean withHolding) throws ParseException, XPathExpressionException {
    boolean isNotLumpSumTaxCredit = false;
    for (int security = securityFrom; security <= securityTo && !isNotLumpSumTaxCredit; security++) {
      isNotLumpSumTaxCredit = isNotLumpSumTaxCredit(doc, depot, security, withHolding);
    }
    return isNotLumpSumTaxCredit;
  }

  /**
   * True only when the security is none of lending fee, retrocession, lump-sum, other or crypto.
   * Each check queries the document again.
   */
  public boolean isNotLumpSumTaxCredit(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
    return
        !isLendingFee(doc, depot, security) &&
            !isRetrocession(doc, depot, security) &&
            !isLumpSumTaxCredit(doc, depot, security) &&
            !isOther(doc, depot, security) &&
            !isCrypto(doc, depot, security);
  }

}
