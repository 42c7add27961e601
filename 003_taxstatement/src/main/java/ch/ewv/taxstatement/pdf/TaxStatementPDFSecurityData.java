/*
 * Reads figures from a parsed tax statement XML DOM for PDF output. It builds XPath strings under
 * /taxStatement/listOfSecurities and passes each one to TaxStatementPDFUtil, which does all the
 * evaluation and parsing. The data is a depot → security → taxValue / payment / stock tree, and
 * each level is addressed by a 1-based XPath position. Callers first ask a count method, then loop
 * indices from 1 to that count and call the per-item getters with the same indices. Some methods
 * derive values instead of reading them: withholding claims fall back to a multiple of gross
 * revenue A, tax amounts are computed from percentages, and every Date getter has a String
 * overload that formats the result. Nothing is cached, so each call queries the document again.
 */
package ch.ewv.taxstatement.pdf;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

/**
 * Every member is static and takes the Document as its first argument. The class keeps no fields,
 * so the same Document can be read in any order of calls.
 */
@SuppressWarnings("i18n-java:V1767")
public class TaxStatementPDFSecurityData {

  /**
   * Returns the stored statement-wide attribute as the helper parses it. It is not recomputed from
   * the depots or securities, so it can disagree with a sum of the per-security tax values.
   */
  public static Double getTotalTaxValue(Document doc) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalTaxValue");
  }

  /**
   * The revenue totals below (A, A canton, B, B canton, conversion, IUP) each read one attribute
   * of listOfSecurities. None of them is derived from the payment elements.
   */
  public static Double getTotalGrossRevenueA(Document doc) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalGrossRevenueA");
  }

  public static Double getTotalGrossRevenueACanton(Document doc) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalGrossRevenueACanton");
  }

  public static Double getTotalGrossRevenueB(Document doc) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalGrossRevenueB");
  }

  public static Double getTotalGrossRevenueBCanton(Document doc) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalGrossRevenueBCanton");
  }

  public static Double getTotalGrossRevenueConversion(Document doc) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalGrossRevenueConversion");
  }

  public static Double getTotalGrossRevenueIUP(Document doc) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalGrossRevenueIUP");
  }

  /**
   * Prefers the stored totalWithHoldingTaxClaim. Only when that lookup yields null is a claim
   * derived from totalGrossRevenueA times 0.35, and the result is null if both are null. Example:
   * no claim attribute and totalGrossRevenueA of 1000.0 gives 350.0. Both attributes are queried
   * on every call, even when the first would be enough.
   */
  public static Double getTotalWithHoldingTaxClaim(Document doc) throws XPathExpressionException {
    Double totalGrossRevenueA = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalGrossRevenueA");
    Double totalWithHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalWithHoldingTaxClaim");
    // The fallback is triggered only by null, so a stored claim of 0.0 is returned as 0.0 and is
    // not replaced by the derived figure.
    return totalWithHoldingTaxClaim != null ? totalWithHoldingTaxClaim : totalGrossRevenueA != null ? totalGrossRevenueA * 0.35 : null;
  }

  /**
   * Like the other totals, this is a single stored attribute. It is not summed from the
   * per-payment lumpSumTaxCredit flags or amounts.
   */
  public static Double getTotalLumpSumTaxCredit(Document doc) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalLumpSumTaxCredit");
  }

  public static Double getTotalNonRecoverableTax(Document doc) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalNonRecoverableTax");
  }

  public static Double getTotalAdditionalWithHoldingTaxUSA(Document doc) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalAdditionalWithHoldingTaxUSA");
  }

  /**
   * XPath count() over the depot children. The result is the upper bound for the depot index that
   * every per-depot getter below accepts.
   */
  public static int getDepotCount(Document doc) throws XPathExpressionException {
    return TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
  }

  /**
   * depot is an XPath position and is 1-based: 1 selects the first depot element. Zero, a negative
   * value or a value above getDepotCount selects no node at all.
   */
  public static String getDepotDepotNumber(Document doc, int depot) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/@depotNumber");
  }

  /**
   * Adds up the per-depot counts. This takes one query for the depots plus one query per depot.
   * Example: depots holding 3 and 1 securities return 4 after three XPath evaluations.
   */
  public static int getSecurityCount(Document doc) throws XPathExpressionException {
    int count = 0;
    int depots = getDepotCount(doc);
    for (int i=1; i<=depots; i++) {
      count += getSecurityCount(doc, i);
    }
    return count;
  }

  /**
   * Counts only the security elements directly under the given depot. The result bounds the
   * security index of every (depot, security) getter.
   */
  public static int getSecurityCount(Document doc, int depot) throws XPathExpressionException {
    return TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
  }

  /**
   * Like most Boolean flag getters here, this passes false as the third argument to
   * getValueBoolean. getStockMutation is the only one that omits it.
   */
  public static Boolean getSecurityBFP(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@bfp", false);
  }

  public static String getSecurityCategory(Document doc, int depot, int security) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityCategory");
  }

  public static String getSecurityCity(Document doc, int depot, int security) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@city");
  }

  public static String getSecurityCountry(Document doc, int depot, int security) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@country");
  }

  public static String getSecurityCurrency(Document doc, int depot, int security) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@currency");
  }

  /**
   * Numeric attributes such as this rate go through getValueNumber and come back as a Double. A
   * null result is passed to the caller unchanged.
   */
  public static Double getSecurityInterestRate(Document doc, int depot, int security) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@interestRate");
  }

  public static String getSecurityISIN(Document doc, int depot, int security) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@isin");
  }

  /**
   * Parsing the attribute into a Date is left to getValueDate. The declared ParseException comes
   * from that call.
   */
  public static Date getSecurityIssueDate(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueDate(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@issueDate");
  }

  /**
   * The formatter is built before the date is read, so an invalid pattern throws from the
   * SimpleDateFormat constructor even when the security has no issue date. A missing date gives
   * null, not an empty string. A new formatter is created on each call, so no formatter instance
   * is shared between calls.
   */
  public static String getSecurityIssueDate(Document doc, int depot, int security, String format) throws ParseException, XPathExpressionException {
    SimpleDateFormat sdf = new SimpleDateFormat(format);
    Date issueDate = getSecurityIssueDate(doc, depot, security);
    return issueDate != null ? sdf.format(issueDate) : null;
  }

  public static Double getSecurityIssuePrice(Document doc, int depot, int security) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@issuePrice");
  }

  public static Boolean getSecurityIUP(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@iup", false);
  }

  public static String getSecurityName(Document doc, int depot, int security) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityName");
  }

  public static Double getSecurityNominalValue(Document doc, int depot, int security) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@nominalValue");
  }

  public static String getSecurityPositionId(Document doc, int depot, int security) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@positionId");
  }

  public static String getSecurityQuotationType(Document doc, int depot, int security) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@quotationType");
  }

  public static Date getSecurityRedemptionDate(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueDate(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@redemptionDate");
  }

  /**
   * Formats the redemption date in the same way as the issue-date overload: the pattern is checked
   * first and null is passed through.
   */
  public static String getSecurityRedemptionDate(Document doc, int depot, int security, String format) throws ParseException, XPathExpressionException {
    SimpleDateFormat sdf = new SimpleDateFormat(format);
    Date redemptionDate = getSecurityRedemptionDate(doc, depot, security);
    return redemptionDate != null ? sdf.format(redemptionDate) : null;
  }

  public static Date getSecurityRedemptionDateEarly(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueDate(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@redemptionDateEarly");
  }

  /**
   * Same pattern for the early redemption date. The formatter is created before the lookup, so a
   * bad pattern fails even when there is no early date.
   */
  public static String getSecurityRedemptionDateEarly(Document doc, int depot, int security, String format) throws ParseException, XPathExpressionException {
    SimpleDateFormat sdf = new SimpleDateFormat(format);
    Date redemptionDateEarly = getSecurityRedemptionDateEarly(doc, depot, security);
    return redemptionDateEarly != null ? sdf.format(redemptionDateEarly) : null;
  }

  public static Double getSecurityRedemptionPrice(Document doc, int depot, int security) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@redemptionPrice");
  }

  public static Double getSecurityRedemptionPriceEarly(Document doc, int depot, int security) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@redemptionPriceEarly");
  }

  public static String getSecurityType(Document doc, int depot, int security) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityType");
  }

  /**
   * Joins the two uid child values into one string and treats null and empty the same way.
   * Examples: category "A" with id "42" gives "A42"; category "A" with an empty id gives "A"; a
   * null category with id "42" gives "42"; both missing or empty gives null.
   */
  public static String getSecurityUID(Document doc, int depot, int security) throws XPathExpressionException {
    String category = getSecurityUIDOrganisationIdCategory(doc, depot, security);
    String id = getSecurityUIDOrganisationId(doc, depot, security);
    // The branches are tried in order: both present, then category only, then id only. No
    // separator is inserted between the category and the id.
    return category != null && category.length() > 0 && id != null && id.length() > 0 ? category+id : category != null && category.length() > 0 ? category : id != null && id.length() > 0 ? id : null;
  }

  public static String getSecurityUIDOrganisationIdCategory(Document doc, int depot, int security) throws XPathExpressionException {
    // This reads the text of child elements under uid, not attributes. The step name
    // uidOrganisationIdCategorie must match the XML element exactly, and it is spelled differently
    // from the method name.
    return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/uid/uidOrganisationIdCategorie");
  }

  public static String getSecurityUIDOrganisationId(Document doc, int depot, int security) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/uid/uidOrganisationId");
  }

  /**
   * Reads the same uidOrganisationId element as the two-index overload, but through the
   * format-taking getValueNumber. It returns whatever String that helper produces instead of the
   * raw text.
   */
  public static String getSecurityUIDOrganisationId(Document doc, int depot, int security, String format) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/uid/uidOrganisationId", format);
  }

  /**
   * The valor number is read as a Double, not a String. Callers that show it as an identifier have
   * to do their own formatting.
   */
  public static Double getSecurityValorNumber(Document doc, int depot, int security) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@valorNumber");
  }

  public static Boolean getSecurityVariableInterest(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@variableInterest", false);
  }

  /**
   * Walks every depot and every security in it and adds up their taxValue children. Example:
   * depots with 2 and 1 securities, each with one taxValue, give 3. That takes 1 depot count, 2
   * security counts and 3 taxValue counts.
   */
  public static int getTaxValueCount(Document doc) throws XPathExpressionException {
    int count = 0;
    int depots = getDepotCount(doc);
    for (int i=1; i<=depots; i++) {
      int securities = getSecurityCount(doc, i);
      for (int j=1; j<=securities; j++) {
        count += getTaxValueCount(doc, i, j);
      }
    }
    return count;
  }

  /**
   * Counts the taxValue children of one security. The result bounds the taxValue index of the
   * four-argument getters.
   */
  public static int getTaxValueCount(Document doc, int depot, int security) throws XPathExpressionException {
    return TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue)");
  }

  /**
   * Each three-index overload below fixes taxValue at position 1, the first taxValue element. A
   * security with several taxValue entries needs the four-argument form to reach the rest.
   */
  public static Double getTaxValueBalance(Document doc, int depot, int security) throws XPathExpressionException {
    return getTaxValueBalance(doc, depot, security, 1);
  }

  /**
   * All four indices are 1-based XPath positions and are put into the path string unchanged.
   */
  public static Double getTaxValueBalance(Document doc, int depot, int security, int taxValue) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue[" + taxValue + "]/@balance");
  }

  public static String getTaxValueBalanceCurrency(Document doc, int depot, int security) throws XPathExpressionException {
    return getTaxValueBalanceCurrency(doc, depot, security, 1);
  }

  public static String getTaxValueBalanceCurrency(Document doc, int depot, int security, int taxValue) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue[" + taxValue + "]/@balanceCurrency");
  }

  public static Double getTaxValueExchangeRate(Document doc, int depot, int security) throws XPathExpressionException {
    return getTaxValueExchangeRate(doc, depot, security, 1);
  }

  public static Double getTaxValueExchangeRate(Document doc, int depot, int security, int taxValue) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue[" + taxValue + "]/@exchangeRate");
  }

  public static String getTaxValueName(Document doc, int depot, int security) throws XPathExpressionException {
    return getTaxValueName(doc, depot, security, 1);
  }

  public static String getTaxValueName(Document doc, int depot, int security, int taxValue) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue[" + taxValue + "]/@name");
  }

  public static Double getTaxValueQuantity(Document doc, int depot, int security) throws XPathExpressionException {
    return getTaxValueQuantity(doc, depot, security, 1);
  }

  public static Double getTaxValueQuantity(Document doc, int depot, int security, int taxValue) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue[" + taxValue + "]/@quantity");
  }

  public static String getTaxValueQuotationType(Document doc, int depot, int security) throws XPathExpressionException {
    return getTaxValueQuotationType(doc, depot, security, 1);
  }

  public static String getTaxValueQuotationType(Document doc, int depot, int security, int taxValue) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue[" + taxValue + "]/@quotationType");
  }

  public static Date getTaxValueReferenceDate(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
    return getTaxValueReferenceDate(doc, depot, security, 1);
  }

  /**
   * Goes through the five-argument overload with taxValue 1, so the formatter is built and applied
   * there.
   */
  public static String getTaxValueReferenceDate(Document doc, int depot, int security, String format) throws ParseException, XPathExpressionException {
    return getTaxValueReferenceDate(doc, depot, security, 1, format);
  }

  public static Date getTaxValueReferenceDate(Document doc, int depot, int security, int taxValue) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueDate(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue[" + taxValue + "]/@referenceDate");
  }

  /**
   * Same null-passing formatting as the other date overloads, applied to the chosen taxValue's
   * referenceDate.
   */
  public static String getTaxValueReferenceDate(Document doc, int depot, int security, int taxValue, String format) throws ParseException, XPathExpressionException {
    SimpleDateFormat sdf = new SimpleDateFormat(format);
    Date referenceDate = getTaxValueReferenceDate(doc, depot, security, taxValue);
    return referenceDate != null ? sdf.format(referenceDate) : null;
  }

  public static Boolean getTaxValueUndefined(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
    return getTaxValueUndefined(doc, depot, security, 1);
  }

  /**
   * Reads the undefined flag of one taxValue entry and passes false as the third argument, like
   * the other flags.
   */
  public static Boolean getTaxValueUndefined(Document doc, int depot, int security, int taxValue) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue[" + taxValue + "]/@undefined", false);
  }

  public static Double getTaxValueUnitPrice(Document doc, int depot, int security) throws XPathExpressionException {
    return getTaxValueUnitPrice(doc, depot, security, 1);
  }

  public static Double getTaxValueUnitPrice(Document doc, int depot, int security, int taxValue) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue[" + taxValue + "]/@unitPrice");
  }

  public static Double getTaxValueValue(Document doc, int depot, int security) throws XPathExpressionException {
    return getTaxValueValue(doc, depot, security, 1);
  }

  /**
   * Returns the stored value attribute. It is not computed from quantity, unitPrice or
   * exchangeRate.
   */
  public static Double getTaxValueValue(Document doc, int depot, int security, int taxValue) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue[" + taxValue + "]/@value");
  }

  /**
   * Sums payment elements across all depots and securities with the same nested walk as
   * getTaxValueCount. One count query is made per security.
   */
  public static int getPaymentCount(Document doc) throws XPathExpressionException {
    int count = 0;
    int depots = getDepotCount(doc);
    for (int i=1; i<=depots; i++) {
      int securities = getSecurityCount(doc, i);
      for (int j=1; j<=securities; j++) {
        count += getPaymentCount(doc, i, j);
      }
    }
    return count;
  }

  /**
   * Counts the payment children of one security. The result bounds the payment index of the
   * payment getters.
   */
  public static int getPaymentCount(Document doc, int depot, int security) throws XPathExpressionException {
    return TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
  }

  public static Double getPaymentAdditionalWithHoldingTaxUSA(Document doc, int depot, int security, int payment) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@additionalWithHoldingTaxUSA");
  }

  public static Double getPaymentAmount(Document doc, int depot, int security, int payment) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@amount");
  }

  public static String getPaymentAmountCurrency(Document doc, int depot, int security, int payment) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@amountCurrency");
  }

  public static Double getPaymentAmountPerUnit(Document doc, int depot, int security, int payment) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@amountPerUnit");
  }

  public static Boolean getPaymentConversion(Document doc, int depot, int security, int payment) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@conversion", false);
  }

  public static Double getPaymentExchangeRate(Document doc, int depot, int security, int payment) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@exchangeRate");
  }

  public static Date getPaymentExDate(Document doc, int depot, int security, int payment) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueDate(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@exDate");
  }

  public static String getPaymentExDate(Document doc, int depot, int security, int payment, String format) throws ParseException, XPathExpressionException {
    SimpleDateFormat sdf = new SimpleDateFormat(format);
    Date exDate = getPaymentExDate(doc, depot, security, payment);
    return exDate != null ? sdf.format(exDate) : null;
  }

  public static Double getPaymentGrossRevenueA(Document doc, int depot, int security, int payment) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueA");
  }

  public static Double getPaymentGrossRevenueB(Document doc, int depot, int security, int payment) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueB");
  }

  public static Boolean getPaymentIUP(Document doc, int depot, int security, int payment) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@iup", false);
  }

  /**
   * Scans the payments in document order and stops at the first one whose lendingFee flag is true.
   * Example: flags false, true, false end the loop after the second payment and return true. A
   * security with no payments returns false because the loop body never runs.
   */
  public static Boolean getPaymentLendingFee(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
    Boolean lendingFee = false;
    for (int i=1, payments=getPaymentCount(doc, depot, security) ; i<=payments && !lendingFee; i++) {
      lendingFee = getPaymentLendingFee(doc, depot, security, i);
    }
    return lendingFee;
  }

  public static Boolean getPaymentLendingFee(Document doc, int depot, int security, int payment) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lendingFee", false);
  }

  /**
   * Looks for the payment whose date matches the given date and returns its lumpSumTaxCredit flag.
   * Each payment is matched on its exDate if it has one, otherwise on its paymentDate. The scan
   * stops once a matched payment is flagged true. It returns false when nothing matches or when no
   * matched payment is flagged.
   */
  public static Boolean getPaymentLumpSumTaxCredit(Document doc, int depot, int security, Date date) throws ParseException, XPathExpressionException {
    boolean lumpSumTaxCredit = false;
    for (int i=1, payments=getPaymentCount(doc, depot, security) ; i<=payments && !lumpSumTaxCredit; i++) {
      // Both dates are read for every payment checked, even though only one of them is compared.
      Date exDate = getPaymentExDate(doc, depot, security, i);
      Date paymentDate = getPaymentPaymentDate(doc, depot, security, i);
      // exDate takes precedence. A payment that has an exDate is never compared on its
      // paymentDate, even if that date would equal the requested date.
      if (exDate != null) {
        // Date.equals compares exact millisecond instants, so a date that carries a time of day
        // matches only an identical instant. A null date never matches, so the method then returns
        // false.
        if (date != null && date.equals(exDate)) {
          lumpSumTaxCredit = getPaymentLumpSumTaxCredit(doc, depot, security, i);
        }
      }
      else if (paymentDate != null) {
        if (date != null && date.equals(paymentDate)) {
          lumpSumTaxCredit = getPaymentLumpSumTaxCredit(doc, depot, security, i);
        }
      }
    }
    return lumpSumTaxCredit;
  }

  public static Boolean getPaymentLumpSumTaxCredit(Document doc, int depot, int security, int payment) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lumpSumTaxCredit", false);
  }

  public static Double getPaymentLumpSumTaxCreditAmount(Document doc, int depot, int security, int payment) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lumpSumTaxCreditAmount");
  }

  /**
   * Multiplies the payment amount by the lump-sum percent divided by 100, so the percent is
   * expected as a whole number. Example: amount 200.0 at 15.0 gives 30.0. The result is null if
   * either value is missing.
   */
  public static Double getPaymentLumpSumTaxCreditForeign(Document doc, int depot, int security, int payment) throws XPathExpressionException {
    Double amount = getPaymentAmount(doc, depot, security, payment);
    Double lumpSumTaxCreditPercent = getPaymentLumpSumTaxCreditPercent(doc, depot, security, payment);

    Double lumpSumTaxCreditForeign = null;
    if (amount != null && lumpSumTaxCreditPercent != null) {
      lumpSumTaxCreditForeign = amount * lumpSumTaxCreditPercent / 100.0;
    }

    return lumpSumTaxCreditForeign;
  }

  public static Double getPaymentLumpSumTaxCreditPercent(Document doc, int depot, int security, int payment) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lumpSumTaxCreditPercent");
  }

  public static String getPaymentName(Document doc, int depot, int security, int payment) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@name");
  }

  public static Double getPaymentNonRecoverableTaxAmount(Document doc, int depot, int security, int payment) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@nonRecoverableTaxAmount");
  }

  /**
   * Same computation with the non-recoverable percent. Example: amount 200.0 at 10.0 gives 20.0,
   * and the result is null if either input is missing.
   */
  public static Double getPaymentNonRecoverableTaxForeign(Document doc, int depot, int security, int payment) throws XPathExpressionException {
    Double amount = getPaymentAmount(doc, depot, security, payment);
    Double nonRecoverableTaxPercent = getPaymentNonRecoverableTaxPercent(doc, depot, security, payment);

    Double nonRecoverableTaxForeign = null;
    if (amount != null && nonRecoverableTaxPercent != null) {
      nonRecoverableTaxForeign = amount * nonRecoverableTaxPercent / 100.0;
    }

    return nonRecoverableTaxForeign;
  }

  public static Double getPaymentNonRecoverableTaxPercent(Document doc, int depot, int security, int payment) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@nonRecoverableTaxPercent");
  }

  public static Date getPaymentPaymentDate(Document doc, int depot, int security, int payment) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueDate(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@paymentDate");
  }

  public static String getPaymentPaymentDate(Document doc, int depot, int security, int payment, String format) throws ParseException, XPathExpressionException {
    SimpleDateFormat sdf = new SimpleDateFormat(format);
    Date paymentDate = getPaymentPaymentDate(doc, depot, security, payment);
    return paymentDate != null ? sdf.format(paymentDate) : null;
  }

  public static Double getPaymentQuantity(Document doc, int depot, int security, int payment) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@quantity");
  }

  public static String getPaymentQuotationType(Document doc, int depot, int security, int payment) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@quotationType");
  }

  /**
   * Applies the derived release percent to grossRevenueB, not to amount. Example: grossRevenueB
   * 300.0 with a release percent of 5.0 gives 15.0. The result is null if grossRevenueB or either
   * underlying percent is missing.
   */
  public static Double getPaymentReleaseTaxAmount(Document doc, int depot, int security, int payment) throws XPathExpressionException {
    Double grossRevenueB = getPaymentGrossRevenueB(doc, depot, security, payment);
    Double releaseTaxPercent = getPaymentReleaseTaxPercent(doc, depot, security, payment);

    Double releaseTaxAmount = null;
    if (grossRevenueB != null && releaseTaxPercent != null) {
      releaseTaxAmount = grossRevenueB * releaseTaxPercent / 100.0;
    }

    return releaseTaxAmount;
  }

  /**
   * Same release percent as getPaymentReleaseTaxAmount, but applied to the payment amount.
   * Example: amount 200.0 at 5.0 gives 10.0.
   */
  public static Double getPaymentReleaseTaxForeign(Document doc, int depot, int security, int payment) throws XPathExpressionException {
    Double amount = getPaymentAmount(doc, depot, security, payment);
    Double releaseTaxPercent = getPaymentReleaseTaxPercent(doc, depot, security, payment);

    Double releaseTaxForeign = null;
    if (amount != null && releaseTaxPercent != null) {
      releaseTaxForeign = amount * releaseTaxPercent / 100.0;
    }

    return releaseTaxForeign;
  }

  /**
   * The release percent is the lump-sum percent minus the non-recoverable percent. Example: 15.0
   * and 10.0 give 5.0. The result is negative when the non-recoverable percent is larger, and null
   * unless both are present.
   */
  public static Double getPaymentReleaseTaxPercent(Document doc, int depot, int security, int payment) throws XPathExpressionException {
    Double lumpSumTaxCreditPercent = getPaymentLumpSumTaxCreditPercent(doc, depot, security, payment);
    Double nonRecoverableTaxPercent = getPaymentNonRecoverableTaxPercent(doc, depot, security, payment);

    Double releaseTaxPercent = null;
    if (lumpSumTaxCreditPercent != null && nonRecoverableTaxPercent != null) {
      releaseTaxPercent = lumpSumTaxCreditPercent - nonRecoverableTaxPercent;
    }

    return releaseTaxPercent;
  }

  public static Boolean getPaymentRetrocession(Document doc, int depot, int security, int payment) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@retrocession", false);
  }

  public static Boolean getPaymentSecuritiesLending(Document doc, int depot, int security, int payment) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@securitiesLending", false);
  }

  /**
   * The sign is returned as raw text. No getter here applies it to amount or to the revenue
   * figures.
   */
  public static String getPaymentSign(Document doc, int depot, int security, int payment) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@sign");
  }

  public static Boolean getPaymentUndefined(Document doc, int depot, int security, int payment) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@undefined", false);
  }

  /**
   * Per-payment version of getTotalWithHoldingTaxClaim. It uses the stored withHoldingTaxClaim
   * when it is non-null, otherwise grossRevenueA times 0.35, otherwise null. Example:
   * grossRevenueA 80.0 with no claim gives 28.0. A stored 0.0 is kept.
   */
  public static Double getPaymentWithHoldingTaxClaim(Document doc, int depot, int security, int payment) throws XPathExpressionException {
    Double grossRevenueA = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueA");
    Double withHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@withHoldingTaxClaim");
    return withHoldingTaxClaim != null ? withHoldingTaxClaim : grossRevenueA != null ? grossRevenueA * 0.35 : null;
  }

  /**
   * Counts stock elements over every security of every depot with the same nested walk as the
   * taxValue and payment counts.
   */
  public static int getStockCount(Document doc) throws ParseException, XPathExpressionException {
    int count = 0;
    int depots = getDepotCount(doc);
    for (int i=1; i<=depots; i++) {
      int securities = getSecurityCount(doc, i);
      for (int j=1; j<=securities; j++) {
        count += getStockCount(doc, i, j);
      }
    }
    return count;
  }

  /**
   * Counts the stock children of one security. The result bounds the stock index of the stock
   * getters.
   */
  public static int getStockCount(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock)");
  }

  public static Double getStockBalance(Document doc, int depot, int security, int stock) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@balance");
  }

  public static String getStockBalanceCurrency(Document doc, int depot, int security, int stock) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@balanceCurrency");
  }

  /**
   * Reads the blocked flag of one stock entry, passing false as the third argument.
   */
  public static Boolean getStockBlocked(Document doc, int depot, int security, int stock)  throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@blocked", false);
  }

  public static Date getStockBlockingTo(Document doc, int depot, int security, int stock) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueDate(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@blockingTo");
  }

  /**
   * Formats blockingTo with a new formatter on each call and returns null when there is no date.
   * An invalid pattern throws before the lookup.
   */
  public static String getStockBlockingTo(Document doc, int depot, int security, int stock, String format) throws ParseException, XPathExpressionException {
    SimpleDateFormat sdf = new SimpleDateFormat(format);
    Date blockingTo = getStockBlockingTo(doc, depot, security, stock);
    return blockingTo != null ? sdf.format(blockingTo) : null;
  }

  public static Double getStockExchangeRate(Document doc, int depot, int security, int stock) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@exchangeRate");
  }

  /**
   * Unlike every other flag getter here, this calls the two-argument getValueBoolean with no third
   * argument. What it returns for a missing attribute depends on that overload.
   */
  public static Boolean getStockMutation(Document doc, int depot, int security, int stock)  throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@mutation");
  }

  public static String getStockName(Document doc, int depot, int security, int stock) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@name");
  }

  public static Double getStockQuantity(Document doc, int depot, int security, int stock) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@quantity");
  }

  public static String getStockQuotationType(Document doc, int depot, int security, int stock) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@quotationType");
  }

  public static Double getStockReductionCost(Document doc, int depot, int security, int stock) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@reductionCost");
  }

  public static Date getStockReferenceDate(Document doc, int depot, int security, int stock) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueDate(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@referenceDate");
  }

  /**
   * Same null-passing formatting as the other date overloads, applied to one stock entry's
   * referenceDate.
   */
  public static String getStockReferenceDate(Document doc, int depot, int security, int stock, String format) throws ParseException, XPathExpressionException {
    SimpleDateFormat sdf = new SimpleDateFormat(format);
    Date referenceDate = getStockReferenceDate(doc, depot, security, stock);
    return referenceDate != null ? sdf.format(referenceDate) : null;
  }

  public static Double getStockUnitPrice(Document doc, int depot, int security, int stock) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@unitPrice");
  }

  /**
   * Returns the stored value attribute of the stock entry. It is not computed from quantity,
   * unitPrice or exchangeRate.
   */
  public static Double getStockValue(Document doc, int depot, int security, int stock) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@value");
  }

}
