package ch.ewv.taxstatement.report;

import static ch.ewv.taxstatement.report.TaxStatementReportUtil.getCount;
import static ch.ewv.taxstatement.report.TaxStatementReportUtil.getValue;
import static ch.ewv.taxstatement.report.TaxStatementReportUtil.getValueBoolean;
import static ch.ewv.taxstatement.report.TaxStatementReportUtil.getValueDate;
import static ch.ewv.taxstatement.report.TaxStatementReportUtil.getValueNumber;
import static ch.ewv.taxstatement.report.TaxStatementReportUtil.nvl;
import static ch.ewv.taxstatement.report.TaxStatementReportUtil.round;
import static java.lang.String.format;

import java.text.ParseException;
import java.util.Date;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

/**
 * Computes report totals from a tax statement DOM by XPath. The calcTotal methods and the three
 * flag methods cache their result in a field on first call and never clear it. Later changes to
 * the document are therefore not reflected. The calcTaxValue and calcGrossRevenue methods rescan
 * the document on every call and return unrounded sums.
 */
public class TaxStatementReportFormula {

	/**
	 * Every calc method reads this document, so it is assigned before anything else in the
	 * constructor.
	 */
	private Document doc;

	/**
	 * NaN marks a total that has not been computed yet. After the first call the field holds
	 * whatever the calculation produced, null included, and the guard returns it unchanged from
	 * then on.
	 */
	private Double totalBankAccountTaxValue = Double.NaN;
	private Double totalBankAccountGrossRevenueA = Double.NaN;
	private Double totalBankAccountGrossRevenueB = Double.NaN;
	private Double totalBankAccountWithHoldingTaxClaim = Double.NaN;
	private Double totalExpenses = Double.NaN;
	private Double totalExpensesDeductible = Double.NaN;
	private Double totalExpensesDeductibleCanton = Double.NaN;
	private Double totalLiabilityAccountTaxValue = Double.NaN;
	private Double totalLiabilityAccountGrossRevenueB = Double.NaN;
	private Double totalSecurityTaxValue = Double.NaN;
	private Double totalSecurityTaxValueOther = Double.NaN;
	private Double totalSecurityGrossRevenueA = Double.NaN;
	private Double totalSecurityGrossRevenueACanton = Double.NaN;
	private Double totalSecurityGrossRevenueAIUPPositive = Double.NaN;
	private Double totalSecurityGrossRevenueAIUPNegative = Double.NaN;
	private Double totalSecurityGrossRevenueB = Double.NaN;
	private Double totalSecurityGrossRevenueBCanton = Double.NaN;
	private Double totalSecurityGrossRevenueBIUPPositive = Double.NaN;
	private Double totalSecurityGrossRevenueBIUPNegative = Double.NaN;
	private Double totalSecurityGrossRevenueBRetrocession = Double.NaN;
	private Double totalSecurityGrossRevenueBSecuritiesLending = Double.NaN;
	private Double totalSecurityGrossRevenueConversion = Double.NaN;
	private Double totalSecurityGrossRevenueIUP = Double.NaN;
	private Double totalSecurityGrossRevenueIUPNet = Double.NaN;
	private Double totalSecurityWithHoldingTaxClaim = Double.NaN;
	private Double totalSecurityLumpSumTaxCredit = Double.NaN;
	private Double totalSecurityNonRecoverableTax = Double.NaN;
	private Double totalSecurityAdditionalWithHoldingTaxUSA = Double.NaN;
	private Double totalTaxValue = Double.NaN;
	private Double totalGrossRevenueA = Double.NaN;
	private Double totalGrossRevenueACanton = Double.NaN;
	private Double totalGrossRevenueB = Double.NaN;
	private Double totalGrossRevenueBCanton = Double.NaN;
	private Double totalWithHoldingTaxClaim = Double.NaN;
	/**
	 * null means not yet determined. The first call stores true or false, and that value is
	 * returned from then on.
	 */
	private Boolean exDate = null;
	private Boolean ignoreDigits = null;
	private Boolean withHoldingTax = null;

	/**
	 * Calculates the total bank account tax value.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfBankAccounts/bankAccount/@totalTaxValue).
	 * <p>
	 * If the sum is not used, <code>calcTotalBankAccountTaxValue(int element)</code> can be used.
	 * @return The total bank account tax value.
	 * @throws XPathExpressionException XPath exception
	 * @see #calcTotalBankAccountTaxValue(int element)
	 */
	public Double calcTotalBankAccountTaxValue() throws XPathExpressionException {
		// Recompute only while the cache is NaN. A null result is not recomputed.
		if (totalBankAccountTaxValue != null && totalBankAccountTaxValue.isNaN()) {
			// One XPath sum over all bank accounts, rounded once as a whole.
			totalBankAccountTaxValue = round(getValueNumber(doc, "sum (/taxStatement/listOfBankAccounts/bankAccount/@totalTaxValue)"));
		}
		return totalBankAccountTaxValue;
	}

	/**
	 * Calculates the total bank account tax value for an element.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfBankAccounts/bankAccount[<code>element</code>]/@totalTaxValue).
	 * <p>
	 * @param element The bank account element.
	 * @return The total bank account tax value for an element.
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalBankAccountTaxValue(int element) throws XPathExpressionException {
		// element is an XPath position and starts at 1. This variant is neither cached nor stored
		// in the total field. %s renders the int without locale grouping, so 1000 enters the path
		// as 1000.
		return round(getValueNumber(doc, format("sum (/taxStatement/listOfBankAccounts/bankAccount[%s]/@totalTaxValue)", element)));
	}

	/**
	 * Calculates the total bank account gross revenue A.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfBankAccounts/bankAccount/@totalGrossRevenueA).
	 * <p>
	 * If the sum is not used, <code>calcTotalBankAccountGrossRevenueA(int element)</code>
	 * can be used.
	 * @return The total bank account gross revenue A.
	 * @throws XPathExpressionException XPath exception
	 * @see #calcTotalBankAccountGrossRevenueA(int element)
	 */
	public Double calcTotalBankAccountGrossRevenueA() throws XPathExpressionException {
		if (totalBankAccountGrossRevenueA != null && totalBankAccountGrossRevenueA.isNaN()) {
			totalBankAccountGrossRevenueA = round(getValueNumber(doc, "sum (/taxStatement/listOfBankAccounts/bankAccount/@totalGrossRevenueA)"));
		}
		return totalBankAccountGrossRevenueA;
	}

	/**
	 * Calculates the total bank account gross revenue A for an element.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfBankAccounts/bankAccount[<code>element</code>]/@totalGrossRevenueA).
	 * <p>
	 * @param element The bank account element.
	 * @return The total bank account gross revenue A for an element.
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalBankAccountGrossRevenueA(int element) throws XPathExpressionException {
		return round(getValueNumber(doc, format("sum (/taxStatement/listOfBankAccounts/bankAccount[%s]/@totalGrossRevenueA)", element)));
	}

	/**
	 * Calculates the total bank account gross revenue B.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfBankAccounts/bankAccount/@totalGrossRevenueB).
	 * <p>
	 * If the sum is not used, <code>calcTotalBankAccountGrossRevenueB(int element)</code>
	 * can be used.
	 * @return Total bank account gross revenue B
	 * @throws XPathExpressionException XPath exception
	 * @see #calcTotalBankAccountGrossRevenueB(int element)
	 */
	public Double calcTotalBankAccountGrossRevenueB() throws XPathExpressionException {
		if (totalBankAccountGrossRevenueB != null && totalBankAccountGrossRevenueB.isNaN()) {
			totalBankAccountGrossRevenueB = round(getValueNumber(doc, "sum (/taxStatement/listOfBankAccounts/bankAccount/@totalGrossRevenueB)"));
		}
		return totalBankAccountGrossRevenueB;
	}

	/**
	 * Calculates the total bank account gross revenue B for an element.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfBankAccounts/bankAccount[<code>element</code>]/@totalGrossRevenueB).
	 * <p>
	 * @param element The bank account element.
	 * @return The total bank account gross revenue B for an element.
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalBankAccountGrossRevenueB(int element) throws XPathExpressionException {
		return round(getValueNumber(doc, format("sum (/taxStatement/listOfBankAccounts/bankAccount[%s]/@totalGrossRevenueB)", element)));
	}

	/**
	 * Calculates the total bank account with holding tax claim.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfBankAccounts/bankAccount/@totalWithHoldingTaxClaim).
	 * <p>
	 * If the sum is not used, <code>calcTotalBankAccountWithHoldingTaxClaim(int element)</code>
	 * can be used.
	 * @return The total bank account with holding tax claim.
	 * @throws XPathExpressionException XPath exception
	 * @see #calcTotalBankAccountWithHoldingTaxClaim(int element)
	 */
	public Double calcTotalBankAccountWithHoldingTaxClaim() throws XPathExpressionException {
		if (totalBankAccountWithHoldingTaxClaim != null && totalBankAccountWithHoldingTaxClaim.isNaN()) {
			totalBankAccountWithHoldingTaxClaim = round(getValueNumber(doc, "sum (/taxStatement/listOfBankAccounts/bankAccount/@totalWithHoldingTaxClaim)"));
		}
		return totalBankAccountWithHoldingTaxClaim;
	}

	/**
	 * Calculates the total bank account with holding tax claim for an element.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfBankAccounts/bankAccount[<code>element</code>]/@totalWithHoldingTaxClaim).
	 * <p>
	 * @param element The bank account element.
	 * @return The total bank account with holding tax claim for an element.
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalBankAccountWithHoldingTaxClaim(int element) throws XPathExpressionException {
		return round(getValueNumber(doc, format("sum (/taxStatement/listOfBankAccounts/bankAccount[%s]/@totalWithHoldingTaxClaim)", element)));
	}

	/**
	 * Calculates the total expenses.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfExpenses/expense/@expenses).
	 * @return The total expenses.
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalExpenses() throws  XPathExpressionException {
		// A single XPath sum with no fallback. Expenses without @expenses add nothing.
		if (totalExpenses != null && totalExpenses.isNaN()) {
			totalExpenses = round(getValueNumber(doc, "sum (/taxStatement/listOfExpenses/expense/@expenses)"));
		}
		return totalExpenses;
	}

	/**
	 * Calculates the total deductible expenses.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfExpenses/expense/@expensesDeductible).
	 * @return The total deductible expenses.
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalExpensesDeductible() throws XPathExpressionException {
		if (totalExpensesDeductible != null && totalExpensesDeductible.isNaN()) {
			totalExpensesDeductible = round(getValueNumber(doc, "sum (/taxStatement/listOfExpenses/expense/@expensesDeductible)"));
		}
		return totalExpensesDeductible;
	}

	/**
	 * Calculates the total deductible canton expenses.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfExpenses/expense/@expensesDeductibleCanton).
	 * <p>
	 * If @expensesDeductibleCanton is missing then @expensesDeductible has to be used instead.
	 * @return The total deductible canton expenses.
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalExpensesDeductibleCanton() throws XPathExpressionException {
		// Unlike the plain expense sums, this total is built per expense because the canton amount
		// falls back to the federal amount of the same expense.
		if (totalExpensesDeductibleCanton != null && totalExpensesDeductibleCanton.isNaN()) {
			Double value;
			// null marks that no expense has contributed yet. If none does, the total stays null
			// instead of becoming 0.
			totalExpensesDeductibleCanton = null;
			int expenses = getCount(doc, "count(/taxStatement/listOfExpenses/expense)");
			for (int expense = 1; expense <= expenses; expense++) {
				Double expensesDeductible = getValueNumber(doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@expensesDeductible");
				// Example: expense 1 has deductible 100 and no canton amount, and expense 2 has
				// deductible 50 and canton 40. Together they give 140.
				Double expensesDeductibleCanton = nvl(getValueNumber(doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@expensesDeductibleCanton"), expensesDeductible);
				// An expense without either attribute is skipped and does not turn the total into
				// 0.
				if (expensesDeductibleCanton != null) {
					value = nvl(totalExpensesDeductibleCanton, 0D);
					totalExpensesDeductibleCanton = value + expensesDeductibleCanton;
				}
			}
			// Rounded once, after all expenses are added.
			totalExpensesDeductibleCanton = round(totalExpensesDeductibleCanton);
		}
		return totalExpensesDeductibleCanton;
	}

	/**
	 * Calculates the total liability account tax value.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfLiabilities/liabilityAccount/@totalTaxValue).
	 * <p>
	 * If the sum is not used, <code>calcTotalLiabilityAccountTaxValue(int element)</code>
	 * can be used.
	 * @return The total liability account tax value.
	 * @throws XPathExpressionException XPath exception
	 * @see #calcTotalLiabilityAccountTaxValue(int element)
	 */
	public Double calcTotalLiabilityAccountTaxValue() throws XPathExpressionException {
		if (totalLiabilityAccountTaxValue != null && totalLiabilityAccountTaxValue.isNaN()) {
			totalLiabilityAccountTaxValue = round(getValueNumber(doc, "sum (/taxStatement/listOfLiabilities/liabilityAccount/@totalTaxValue)"));
		}
		return totalLiabilityAccountTaxValue;
	}

	/**
	 * Calculates the total liability account tax value for an element.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfLiabilities/liabilityAccount[<code>element</code>]/@totalTaxValue).
	 * <p>
	 * @param element The liability account element.
	 * @return The total liability account  tax value for an element.
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalLiabilityAccountTaxValue(int element) throws XPathExpressionException {
		return round(getValueNumber(doc, format("sum (/taxStatement/listOfLiabilities/liabilityAccount[%s]/@totalTaxValue)", element)));
	}

	/**
	 * Calculates the total liability account gross revenue B.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfLiabilities/liabilityAccount/@totalGrossRevenueB).
	 * <p>
	 * If the sum is not used, <code>calcTotalLiabilityAccountGrossRevenueB(int element)</code>
	 * can be used.
	 * @return The total liability account gross revenue B.
	 * @throws XPathExpressionException XPath exception
	 * @see #calcTotalLiabilityAccountGrossRevenueB(int element)
	 */
	public Double calcTotalLiabilityAccountGrossRevenueB() throws XPathExpressionException {
		if (totalLiabilityAccountGrossRevenueB != null && totalLiabilityAccountGrossRevenueB.isNaN()) {
			totalLiabilityAccountGrossRevenueB = round(getValueNumber(doc, "sum (/taxStatement/listOfLiabilities/liabilityAccount/@totalGrossRevenueB)"));
		}
		return totalLiabilityAccountGrossRevenueB;
	}

	/**
	 * Calculates the total liability account gross revenue B for an element.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfLiabilities/liabilityAccount[<code>element</code>]/@totalGrossRevenueB).
	 * <p>
	 * @param element The account element.
	 * @return The total liability account gross revenue B for an element.
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalLiabilityAccountGrossRevenueB(int element) throws XPathExpressionException {
		return round(getValueNumber(doc, format("sum (/taxStatement/listOfLiabilities/liabilityAccount[%s]/@totalGrossRevenueB)", element)));
	}

	/**
	 * Calculates the total security tax value for all categories except coin bullion.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfSecurities/depot/security/taxValue/@value)
	 * <p>
	 * If @securityCategory is available it has to be used and 'coin bullion' has to be excluded.
	 * @return The total security tax value for all categories except coin bullion.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalSecurityTaxValue() throws ParseException, XPathExpressionException {
		// This pass also fills totalSecurityTaxValueOther, so a later
		// calcTotalSecurityTaxValueOther returns the cached coin bullion sum without scanning
		// again. The COINBULL test here must therefore match the one in
		// calcTotalSecurityTaxValueOther, or the coin bullion result would depend on which method
		// ran first.
		if (totalSecurityTaxValue != null && totalSecurityTaxValue.isNaN()) {
			// Setting both caches to null turns them into accumulators: null means nothing has
			// been added yet. A result that stays null is cached as null for good, because the
			// guard only recomputes while the field is NaN.
			totalSecurityTaxValue = null;
			totalSecurityTaxValueOther = null;
			String category;
			Double value, taxValue;
			int depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				int securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					category = getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityCategory");
					taxValue = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue/@value");
					// Only securities with a category enter either sum; a missing
					// @securityCategory or taxValue/@value excludes the security from both.
					if (taxValue != null && category != null && !category.equals("COINBULL")) {
						value = nvl(totalSecurityTaxValue, 0D);
						totalSecurityTaxValue = value + taxValue;
					}
					if (taxValue != null && category != null && category.equals("COINBULL")) {
						value = nvl(totalSecurityTaxValueOther, 0D);
						totalSecurityTaxValueOther = value + taxValue;
					}
				}
			}
			// Both totals are rounded after the scan, so rounding differences of single securities
			// do not accumulate.
			totalSecurityTaxValue = round(totalSecurityTaxValue);
			totalSecurityTaxValueOther = round(totalSecurityTaxValueOther);
		}
		return totalSecurityTaxValue;
	}

	/**
	 * Calculates the total security tax value for coin bullion.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfSecurities/depot/security/taxValue/@value)
	 * <p>
	 * If @securityCategory is available it has to be used and only 'coin bullion' has to be included.
	 * @return The total security tax value for coin bullion.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 * @see #calcTotalSecurityTaxValue()
	 */
	public Double calcTotalSecurityTaxValueOther() throws ParseException, XPathExpressionException {
		// This scan runs only if calcTotalSecurityTaxValue has not run yet. That method also fills
		// this cache.
		if (totalSecurityTaxValueOther != null && totalSecurityTaxValueOther.isNaN()) {
			totalSecurityTaxValueOther = null;
			String category;
			Double value, taxValue;
			int depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				int securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					category = getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityCategory");
					taxValue = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue/@value");
					if (taxValue != null && category != null && category.equals("COINBULL")) {
						value = nvl(totalSecurityTaxValueOther, 0D);
						totalSecurityTaxValueOther = value + taxValue;
					}
				}
			}
			totalSecurityTaxValueOther = round(totalSecurityTaxValueOther);
		}
		return totalSecurityTaxValueOther;
	}

	/**
	 * Calculates the total security gross revenue A.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfSecurities/depot/security/payment/@grossRevenueA),
	 * excluding negative IUP payments.
	 * @return The total security gross revenue A.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalSecurityGrossRevenueA() throws ParseException, XPathExpressionException {
		// One pass fills five caches: gross revenue A, its canton variant, the positive and
		// negative IUP parts and the securities withholding tax claim. The stand-alone methods for
		// the other four repeat these filters and only run while their own cache is still NaN.
		// Keep the filters identical in both places, or a total would change with the order in
		// which the methods are first called.
		if (totalSecurityGrossRevenueA != null && totalSecurityGrossRevenueA.isNaN()) {
			// Reset all five caches together, because this pass overwrites them all.
			totalSecurityGrossRevenueA = null;
			totalSecurityGrossRevenueACanton = null;
			totalSecurityGrossRevenueAIUPPositive = null;
			totalSecurityGrossRevenueAIUPNegative = null;
			totalSecurityWithHoldingTaxClaim = null;
			Double value, withHoldingTaxClaim, grossRevenueA, grossRevenueACanton;
			boolean iup;
			int depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				int securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					int payments = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments; payment++) {
						grossRevenueA = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueA");
						// The canton amount falls back per payment to @grossRevenueA. Example: A
						// of 200 without a canton amount and A of 50 with canton 40 give a canton
						// total of 240.
						grossRevenueACanton = nvl(getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueACanton"), grossRevenueA);
						withHoldingTaxClaim = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@withHoldingTaxClaim");
						// A missing @iup counts as false, so such payments are treated as ordinary
						// ones, negative amounts included.
						iup = nvl(getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@iup"), false);
						// A negative amount is dropped only when the payment is flagged iup;
						// negative amounts on other payments reduce the total. Example: 100
						// without iup, -30 with iup and -20 without iup give 80. The -30 goes to
						// the IUP negative total instead.
						if (grossRevenueA != null && (grossRevenueA >= 0D || !iup)) {
							value = nvl(totalSecurityGrossRevenueA, 0D);
							totalSecurityGrossRevenueA = value + grossRevenueA;
						}
						// The sign test uses the canton amount itself. A payment can be kept here
						// and dropped from the federal total when the two amounts differ in sign.
						if (grossRevenueACanton != null && (grossRevenueACanton >= 0D || !iup)) {
							value = nvl(totalSecurityGrossRevenueACanton, 0D);
							totalSecurityGrossRevenueACanton = value + grossRevenueACanton;
						}
						// A zero amount on an iup payment counts as positive, so this total
						// becomes 0.0 instead of staying null.
						if (grossRevenueA != null && grossRevenueA >= 0D && iup) {
							value = nvl(totalSecurityGrossRevenueAIUPPositive, 0D);
							totalSecurityGrossRevenueAIUPPositive = value + grossRevenueA;
						}
						if (grossRevenueA != null && grossRevenueA < 0D && iup) {
							value = nvl(totalSecurityGrossRevenueAIUPNegative, 0D);
							totalSecurityGrossRevenueAIUPNegative = value + grossRevenueA;
						}
						// Claims follow the same rule as gross revenue A: a negative claim is
						// excluded only on iup payments.
						if (withHoldingTaxClaim != null && (withHoldingTaxClaim >= 0D || !iup)) {
							value = nvl(totalSecurityWithHoldingTaxClaim, 0D);
							totalSecurityWithHoldingTaxClaim = value + withHoldingTaxClaim;
						}
					}
				}
			}
			// Each cache is rounded once, after every payment has been added.
			totalSecurityGrossRevenueA = round(totalSecurityGrossRevenueA);
			totalSecurityGrossRevenueACanton = round(totalSecurityGrossRevenueACanton);
			totalSecurityGrossRevenueAIUPPositive = round(totalSecurityGrossRevenueAIUPPositive);
			totalSecurityGrossRevenueAIUPNegative = round(totalSecurityGrossRevenueAIUPNegative);
			totalSecurityWithHoldingTaxClaim = round(totalSecurityWithHoldingTaxClaim);
		}
		return totalSecurityGrossRevenueA;
	}

	/**
	 * Calculates the total security gross revenue A canton.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfSecurities/depot/security/payment/@grossRevenueACanton).
	 * <p>
	 * If @grossRevenueACanton is missing then @grossRevenueA has to be used instead.
	 * @return The total security gross revenue Acanton.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalSecurityGrossRevenueACanton() throws ParseException, XPathExpressionException {
		// Runs only while calcTotalSecurityGrossRevenueA has not yet filled this cache. The filter
		// below must match the one there.
		if (totalSecurityGrossRevenueACanton != null && totalSecurityGrossRevenueACanton.isNaN()) {
			totalSecurityGrossRevenueACanton = null;
			Double value, grossRevenueA, grossRevenueACanton;
			boolean iup;
			int depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				int securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					int payments = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments; payment++) {
						grossRevenueA = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueA");
						grossRevenueACanton = nvl(getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueACanton"), grossRevenueA);
						iup = nvl(getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@iup"), false);
						if (grossRevenueACanton != null && (grossRevenueACanton >= 0D || !iup)) {
							value = nvl(totalSecurityGrossRevenueACanton, 0D);
							totalSecurityGrossRevenueACanton = value + grossRevenueACanton;
						}
					}
				}
			}
			totalSecurityGrossRevenueACanton = round(totalSecurityGrossRevenueACanton);
		}
		return totalSecurityGrossRevenueACanton;
	}

	/**
	 * Calculates the total security gross revenue A of positive IUP payments.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfSecurities/depot/security/payment/@grossRevenueA)[@iup=TRUE()][@grossRevenueA >= 0].
	 * @return The total security gross revenue A of positive IUP payments.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalSecurityGrossRevenueAIUPPositive() throws ParseException, XPathExpressionException {
		// Same positive IUP filter as in calcTotalSecurityGrossRevenueA, which also fills this
		// cache.
		if (totalSecurityGrossRevenueAIUPPositive != null && totalSecurityGrossRevenueAIUPPositive.isNaN()) {
			totalSecurityGrossRevenueAIUPPositive = null;
			Double value, grossRevenueA;
			boolean iup;
			int depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				int securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					int payments = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments; payment++) {
						grossRevenueA = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueA");
						iup = nvl(getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@iup"), false);
						if (grossRevenueA != null && grossRevenueA >= 0D && iup) {
							value = nvl(totalSecurityGrossRevenueAIUPPositive, 0D);
							totalSecurityGrossRevenueAIUPPositive = value + grossRevenueA;
						}
					}
				}
			}
			totalSecurityGrossRevenueAIUPPositive = round(totalSecurityGrossRevenueAIUPPositive);
		}
		return totalSecurityGrossRevenueAIUPPositive;
	}

	/**
	 * Calculates the total security gross revenue A of negative IUP payments.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfSecurities/depot/security/payment/@grossRevenueA)[@iup=TRUE()][@grossRevenueA < 0].
	 * @return The total security gross revenue A of negative IUP payments.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalSecurityGrossRevenueAIUPNegative() throws ParseException, XPathExpressionException {
		// Same negative IUP filter as in calcTotalSecurityGrossRevenueA, which also fills this
		// cache.
		if (totalSecurityGrossRevenueAIUPNegative != null && totalSecurityGrossRevenueAIUPNegative.isNaN()) {
			totalSecurityGrossRevenueAIUPNegative = null;
			Double value, grossRevenueA;
			boolean iup;
			int depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				int securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					int payments = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments; payment++) {
						grossRevenueA = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueA");
						iup = nvl(getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@iup"), false);
						if (grossRevenueA != null && grossRevenueA < 0D && iup) {
							value = nvl(totalSecurityGrossRevenueAIUPNegative, 0D);
							totalSecurityGrossRevenueAIUPNegative = value + grossRevenueA;
						}
					}
				}
			}
			totalSecurityGrossRevenueAIUPNegative = round(totalSecurityGrossRevenueAIUPNegative);
		}
		return totalSecurityGrossRevenueAIUPNegative;
	}

	/**
	 * Calculates the total security gross revenue B.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfSecurities/depot/security/payment/@grossRevenueB),
	 * excluding negative IUP payments, retrocessions and securities lending fees.
	 * @return The total security gross revenue B.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalSecurityGrossRevenueB() throws ParseException, XPathExpressionException {
		// One pass fills six caches: gross revenue B, its canton variant, the positive and
		// negative IUP parts, retrocessions and lending fees. The stand-alone methods repeat these
		// filters and must stay in step with them.
		if (totalSecurityGrossRevenueB != null && totalSecurityGrossRevenueB.isNaN()) {
			totalSecurityGrossRevenueB = null;
			totalSecurityGrossRevenueBCanton = null;
			totalSecurityGrossRevenueBIUPPositive = null;
			totalSecurityGrossRevenueBIUPNegative = null;
			totalSecurityGrossRevenueBRetrocession = null;
			totalSecurityGrossRevenueBSecuritiesLending = null;
			Double value, grossRevenueB, grossRevenueBCanton;
			boolean iup, lending, retro;
			int depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				int securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					int payments = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments; payment++) {
						grossRevenueB = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueB");
						// The canton amount falls back per payment to @grossRevenueB, as for gross
						// revenue A.
						grossRevenueBCanton = nvl(getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueBCanton"), grossRevenueB);
						iup = nvl(getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@iup"), false);
						lending = nvl(getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lendingFee"), false);
						retro = nvl(getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@retrocession"), false);
						// Retrocession and lending fee payments never enter gross revenue B or its
						// canton variant, whatever their sign. A negative amount is dropped only
						// on iup payments. Example: 100 plain, 40 retrocession and -10 iup give
						// 100.
						if (grossRevenueB != null && (grossRevenueB >= 0D || !iup) && !lending && !retro) {
							value = nvl(totalSecurityGrossRevenueB, 0D);
							totalSecurityGrossRevenueB = value + grossRevenueB;
						}
						if (grossRevenueBCanton != null && (grossRevenueBCanton >= 0D || !iup) && !lending && !retro) {
							value = nvl(totalSecurityGrossRevenueBCanton, 0D);
							totalSecurityGrossRevenueBCanton = value + grossRevenueBCanton;
						}
						// The IUP split ignores the retrocession and lending flags. A payment
						// flagged iup and retrocession with a non-negative amount is counted both
						// here and in the retrocession total.
						if (grossRevenueB != null && grossRevenueB >= 0D && iup) {
							value = nvl(totalSecurityGrossRevenueBIUPPositive, 0D);
							totalSecurityGrossRevenueBIUPPositive = value + grossRevenueB;
						}
						if (grossRevenueB != null && grossRevenueB < 0D && iup) {
							value = nvl(totalSecurityGrossRevenueBIUPNegative, 0D);
							totalSecurityGrossRevenueBIUPNegative = value + grossRevenueB;
						}
						// Only non-negative retrocession and lending amounts are collected. A
						// negative one appears in none of the B totals, because the main total
						// above also excludes it.
						if (grossRevenueB != null && grossRevenueB >= 0D && retro) {
							value = nvl(totalSecurityGrossRevenueBRetrocession, 0D);
							totalSecurityGrossRevenueBRetrocession = value + grossRevenueB;
						}
						if (grossRevenueB != null && grossRevenueB >= 0D && lending) {
							value = nvl(totalSecurityGrossRevenueBSecuritiesLending, 0D);
							totalSecurityGrossRevenueBSecuritiesLending = value + grossRevenueB;
						}
					}
				}
			}
			totalSecurityGrossRevenueB = round(totalSecurityGrossRevenueB);
			totalSecurityGrossRevenueBCanton = round(totalSecurityGrossRevenueBCanton);
			totalSecurityGrossRevenueBIUPPositive = round(totalSecurityGrossRevenueBIUPPositive);
			totalSecurityGrossRevenueBIUPNegative = round(totalSecurityGrossRevenueBIUPNegative);
			totalSecurityGrossRevenueBRetrocession = round(totalSecurityGrossRevenueBRetrocession);
			totalSecurityGrossRevenueBSecuritiesLending = round(totalSecurityGrossRevenueBSecuritiesLending);
		}
		return totalSecurityGrossRevenueB;
	}

	/**
	 * Calculates the total security gross revenue B canton.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfSecurities/depot/security/payment/@grossRevenueBCanton).
	 * <p>
	 * If @grossRevenueBCanton is missing then @grossRevenueB has to be used instead.
	 * @return The total security gross revenue B canton.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalSecurityGrossRevenueBCanton() throws ParseException, XPathExpressionException {
		// Runs only while calcTotalSecurityGrossRevenueB has not yet filled this cache. The filter
		// must match the one there.
		if (totalSecurityGrossRevenueBCanton != null && totalSecurityGrossRevenueBCanton.isNaN()) {
			totalSecurityGrossRevenueBCanton = null;
			Double value, grossRevenueB, grossRevenueBCanton;
			boolean iup, lending, retro;
			int depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				int securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					int payments = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments; payment++) {
						grossRevenueB = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueB");
						grossRevenueBCanton = nvl(getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueBCanton"), grossRevenueB);
						iup = nvl(getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@iup"), false);
						lending = nvl(getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lendingFee"), false);
						retro = nvl(getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@retrocession"), false);
						if (grossRevenueBCanton != null && (grossRevenueBCanton >= 0D || !iup) && !lending && !retro) {
							value = nvl(totalSecurityGrossRevenueBCanton, 0D);
							totalSecurityGrossRevenueBCanton = value + grossRevenueBCanton;
						}
					}
				}
			}
			totalSecurityGrossRevenueBCanton = round(totalSecurityGrossRevenueBCanton);
		}
		return totalSecurityGrossRevenueBCanton;
	}

	/**
	 * Calculates the total security gross revenue B of positive IUP payments.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfSecurities/depot/security/payment/@grossRevenueB)[@iup=TRUE()][@grossRevenueB >= 0].
	 * @return The total security gross revenue B of positive IUP payments.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalSecurityGrossRevenueBIUPPositive() throws ParseException, XPathExpressionException {
		// Same filter as the positive IUP split in calcTotalSecurityGrossRevenueB, which also
		// fills this cache.
		if (totalSecurityGrossRevenueBIUPPositive != null && totalSecurityGrossRevenueBIUPPositive.isNaN()) {
			totalSecurityGrossRevenueBIUPPositive = null;
			Double value, grossRevenueB;
			boolean iup;
			int depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				int securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					int payments = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments; payment++) {
						grossRevenueB = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueB");
						iup = nvl(getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@iup"), false);
						if (grossRevenueB != null && grossRevenueB >= 0D && iup) {
							value = nvl(totalSecurityGrossRevenueBIUPPositive, 0D);
							totalSecurityGrossRevenueBIUPPositive = value + grossRevenueB;
						}
					}
				}
			}
			totalSecurityGrossRevenueBIUPPositive = round(totalSecurityGrossRevenueBIUPPositive);
		}
		return totalSecurityGrossRevenueBIUPPositive;
	}

	/**
	 * Calculates the total security gross revenue B of negative IUP payments.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfSecurities/depot/security/payment/@grossRevenueB)[@iup=TRUE()][@grossRevenueB < 0].
	 * @return The total security gross revenue B of negative IUP payments.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalSecurityGrossRevenueBIUPNegative() throws ParseException, XPathExpressionException {
		// Same filter as the negative IUP split in calcTotalSecurityGrossRevenueB, which also
		// fills this cache.
		if (totalSecurityGrossRevenueBIUPNegative != null && totalSecurityGrossRevenueBIUPNegative.isNaN()) {
			totalSecurityGrossRevenueBIUPNegative = null;
			Double value, grossRevenueB;
			boolean iup;
			int depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				int securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					int payments = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments; payment++) {
						grossRevenueB = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueB");
						iup = nvl(getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@iup"), false);
						if (grossRevenueB != null && grossRevenueB < 0D && iup) {
							value = nvl(totalSecurityGrossRevenueBIUPNegative, 0D);
							totalSecurityGrossRevenueBIUPNegative = value + grossRevenueB;
						}
					}
				}
			}
			totalSecurityGrossRevenueBIUPNegative = round(totalSecurityGrossRevenueBIUPNegative);
		}
		return totalSecurityGrossRevenueBIUPNegative;
	}

	/**
	 * Calculates the total security gross revenue B retrocession.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfSecurities/depot/security/payment/@grossRevenueB)[@retrocession=TRUE()].
	 * @return The total security gross revenue B retrocession.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalSecurityGrossRevenueBRetrocession() throws ParseException, XPathExpressionException {
		// Same filter as the retrocession split in calcTotalSecurityGrossRevenueB, which also
		// fills this cache.
		if (totalSecurityGrossRevenueBRetrocession != null && totalSecurityGrossRevenueBRetrocession.isNaN()) {
			totalSecurityGrossRevenueBRetrocession = null;
			Double value, grossRevenueB;
			boolean retro;
			int depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				int securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					int payments = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments; payment++) {
						grossRevenueB = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueB");
						retro = nvl(getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@retrocession"), false);
						if (grossRevenueB != null && grossRevenueB >= 0D && retro) {
							value = nvl(totalSecurityGrossRevenueBRetrocession, 0D);
							totalSecurityGrossRevenueBRetrocession = value + grossRevenueB;
						}
					}
				}
			}
			totalSecurityGrossRevenueBRetrocession = round(totalSecurityGrossRevenueBRetrocession);
		}
		return totalSecurityGrossRevenueBRetrocession;
	}

	/**
	 * Calculates the total security gross revenue B securities lending fee.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfSecurities/depot/security/payment/@grossRevenueB)[@lendingFee=TRUE()].
	 * @return The total security gross revenue B securities lending fee.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalSecurityGrossRevenueBSecuritiesLending() throws ParseException, XPathExpressionException {
		// Same filter as the lending split in calcTotalSecurityGrossRevenueB, which also fills
		// this cache.
		if (totalSecurityGrossRevenueBSecuritiesLending != null && totalSecurityGrossRevenueBSecuritiesLending.isNaN()) {
			totalSecurityGrossRevenueBSecuritiesLending = null;
			Double value, grossRevenueB;
			boolean lending;
			int depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				int securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					int payments = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments; payment++) {
						grossRevenueB = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueB");
						lending = nvl(getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lendingFee"), false);
						if (grossRevenueB != null && grossRevenueB >= 0D && lending) {
							value = nvl(totalSecurityGrossRevenueBSecuritiesLending, 0D);
							totalSecurityGrossRevenueBSecuritiesLending = value + grossRevenueB;
						}
					}
				}
			}
			totalSecurityGrossRevenueBSecuritiesLending = round(totalSecurityGrossRevenueBSecuritiesLending);
		}
		return totalSecurityGrossRevenueBSecuritiesLending;
	}

	/**
	 * Calculates the total securities gross revenue conversion.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfSecurities/depot/security/payment/@grossRevenueA)[@conversion=TRUE()][@grossRevenueA >= 0]+sum(/taxStatement/listOfSecurities/depot/security/payment/@grossRevenueB)[@conversion=TRUE()][@grossRevenueB >= 0].
	 * @return The total securities gross revenue conversion.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalSecurityGrossRevenueConversion() throws ParseException, XPathExpressionException {
		// Both amounts of a conversion payment go into one total. Negative amounts are dropped
		// whatever the iup flag.
		if (totalSecurityGrossRevenueConversion != null && totalSecurityGrossRevenueConversion.isNaN()) {
			totalSecurityGrossRevenueConversion = null;
			Double value, grossRevenueA, grossRevenueB;
			boolean conversion;
			int depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				int securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					int payments = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments; payment++) {
						grossRevenueA = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueA");
						grossRevenueB = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueB");
						conversion = nvl(getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@conversion"), false);
						// Example: a conversion payment with A of 10 and B of 5 adds 15. An amount
						// of exactly 0 passes the test and makes the total 0.0 instead of null.
						if (grossRevenueA != null && grossRevenueA >= 0D && conversion) {
							value = nvl(totalSecurityGrossRevenueConversion, 0D);
							totalSecurityGrossRevenueConversion = value + grossRevenueA;
						}
						if (grossRevenueB != null && grossRevenueB >= 0D && conversion) {
							value = nvl(totalSecurityGrossRevenueConversion, 0D);
							totalSecurityGrossRevenueConversion = value + grossRevenueB;
						}
					}
				}
			}
			totalSecurityGrossRevenueConversion = round(totalSecurityGrossRevenueConversion);
		}
		return totalSecurityGrossRevenueConversion;
	}

	/**
	 * Calculates the total securities gross revenue IUP.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfSecurities/depot/security/payment/@grossRevenueA)[@iup=TRUE()][@grossRevenueA > 0]+sum(/taxStatement/listOfSecurities/depot/security/payment/@grossRevenueB)[@iup=TRUE()][@grossRevenueB > 0]
	 * @return The total securities gross revenue IUP.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalSecurityGrossRevenueIUP() throws ParseException, XPathExpressionException {
		// Uses strictly positive amounts, so a zero amount leaves this total null, whereas the IUP
		// positive totals become 0.0.
		if (totalSecurityGrossRevenueIUP != null && totalSecurityGrossRevenueIUP.isNaN()) {
			totalSecurityGrossRevenueIUP = null;
			Double value, grossRevenueA, grossRevenueB;
			boolean iup;
			int depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				int securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					int payments = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot +  "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments; payment++) {
						grossRevenueA = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueA");
						grossRevenueB = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueB");
						iup = nvl(getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@iup"), false);
						// Example: an iup payment with A of 30 and B of -5 adds only 30.
						if (grossRevenueA != null && grossRevenueA > 0D && iup) {
							value = nvl(totalSecurityGrossRevenueIUP, 0D);
							totalSecurityGrossRevenueIUP = value + grossRevenueA;
						}
						if (grossRevenueB != null && grossRevenueB > 0D && iup) {
							value = nvl(totalSecurityGrossRevenueIUP, 0D);
							totalSecurityGrossRevenueIUP = value + grossRevenueB;
						}
					}
				}
			}
			totalSecurityGrossRevenueIUP = round(totalSecurityGrossRevenueIUP);
		}
		return totalSecurityGrossRevenueIUP;
	}

	/**
	 * Calculates the total securities gross revenue IUP net.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfSecurities/depot/security/payment/@grossRevenueA)[@iup=TRUE()]+sum(/taxStatement/listOfSecurities/depot/security/payment/@grossRevenueB)[@iup=TRUE()]
	 * @return The total securities gross revenue IUP net.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalSecurityGrossRevenueIUPNet() throws ParseException, XPathExpressionException {
		// Keeps the sign of every iup amount, so negative parts reduce the total. Example: A of 50
		// and B of -20 give 30.
		if (totalSecurityGrossRevenueIUPNet != null && totalSecurityGrossRevenueIUPNet.isNaN()) {
			totalSecurityGrossRevenueIUPNet = null;
			Double value, grossRevenueA, grossRevenueB;
			boolean iup;
			int depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				int securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					int payments = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot +  "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments; payment++) {
						grossRevenueA = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueA");
						grossRevenueB = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueB");
						iup = nvl(getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@iup"), false);
						if (grossRevenueA != null && iup) {
							value = nvl(totalSecurityGrossRevenueIUPNet, 0D);
							totalSecurityGrossRevenueIUPNet = value + grossRevenueA;
						}
						if (grossRevenueB != null && iup) {
							value = nvl(totalSecurityGrossRevenueIUPNet, 0D);
							totalSecurityGrossRevenueIUPNet = value + grossRevenueB;
						}
					}
				}
			}
			totalSecurityGrossRevenueIUPNet = round(totalSecurityGrossRevenueIUPNet);
		}
		return totalSecurityGrossRevenueIUPNet;
	}

	/**
	 * Calculates the total security with holding tax claim.
	 * <p>
	 * The formula is sum(/taxStatement/listOfSecurities/depot/security/payment/@withHoldingTaxClaim),
	 * excluding negative IUP payments.
	 * @return The total security with holding tax claim.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalSecurityWithHoldingTaxClaim() throws ParseException, XPathExpressionException {
		// Runs only while calcTotalSecurityGrossRevenueA has not yet filled this cache. The filter
		// must match the one there.
		if (totalSecurityWithHoldingTaxClaim != null && totalSecurityWithHoldingTaxClaim.isNaN()) {
			totalSecurityWithHoldingTaxClaim = null;
			Double value, withHoldingTaxClaim;
			boolean iup;
			int depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				int securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					int payments = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments; payment++) {
						withHoldingTaxClaim = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@withHoldingTaxClaim");
						iup = nvl(getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@iup"), false);
						if (withHoldingTaxClaim != null && (withHoldingTaxClaim >= 0D || !iup)) {
							value = nvl(totalSecurityWithHoldingTaxClaim, 0D);
							totalSecurityWithHoldingTaxClaim = value + withHoldingTaxClaim;
						}
					}
				}
			}
			totalSecurityWithHoldingTaxClaim = round(totalSecurityWithHoldingTaxClaim);
		}
		return totalSecurityWithHoldingTaxClaim;
	}

	/**
	 * Calculates the total security lump sum tax credit.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfSecurities/depot/security/payment/@lumpSumTaxCreditAmount).
	 * @return The total security lump sum tax credit.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalSecurityLumpSumTaxCredit() throws ParseException, XPathExpressionException {
		// A single XPath sum without any iup or sign filter.
		if (totalSecurityLumpSumTaxCredit != null && totalSecurityLumpSumTaxCredit.isNaN()) {
			totalSecurityLumpSumTaxCredit = round(getValueNumber(doc, "sum (/taxStatement/listOfSecurities/depot/security/payment/@lumpSumTaxCreditAmount)"));
		}
		return totalSecurityLumpSumTaxCredit;
	}

	/**
	 * Calculates the total security non recoverable tax.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfSecurities/depot/security/payment/@nonRecoverableTaxAmount).
	 * @return The total security non recoverable tax.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalSecurityNonRecoverableTax() throws ParseException, XPathExpressionException {
		if (totalSecurityNonRecoverableTax != null && totalSecurityNonRecoverableTax.isNaN()) {
			totalSecurityNonRecoverableTax = round(getValueNumber(doc, "sum (/taxStatement/listOfSecurities/depot/security/payment/@nonRecoverableTaxAmount)"));
		}
		return totalSecurityNonRecoverableTax;
	}

	/**
	 * Calculates the total security additional with holding tax USA.
	 * <p>
	 * The formula is: sum(/taxStatement/listOfSecurities/depot/security/payment/@additionalWithHoldingTaxUSA).
	 * @return The total security additional with holding tax USA.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalSecurityAdditionalWithHoldingTaxUSA() throws ParseException, XPathExpressionException {
		if (totalSecurityAdditionalWithHoldingTaxUSA != null && totalSecurityAdditionalWithHoldingTaxUSA.isNaN()) {
			totalSecurityAdditionalWithHoldingTaxUSA = round(getValueNumber(doc, "sum (/taxStatement/listOfSecurities/depot/security/payment/@additionalWithHoldingTaxUSA)"));
		}
		return totalSecurityAdditionalWithHoldingTaxUSA;
	}

	/**
	 * Calculates the total tax value.
	 * @return The total tax value.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalTaxValue() throws ParseException, XPathExpressionException {
		// The grand totals combine cached parts, so calling them fills the part caches as a side
		// effect. Liabilities are not part of the total tax value, and coin bullion is left out
		// through calcTotalSecurityTaxValue.
		if (totalTaxValue != null && totalTaxValue.isNaN()) {
			Double totalBankAccountTaxValue = calcTotalBankAccountTaxValue();
			Double totalSecurityTaxValue = calcTotalSecurityTaxValue();
			// null only when both parts are null; otherwise a missing part counts as zero.
			// Example: bank 1000 and no securities give 1000. The parts are rounded, but their sum
			// is not rounded again.
			totalTaxValue = (totalBankAccountTaxValue == null && totalSecurityTaxValue == null ? null : nvl(totalBankAccountTaxValue, 0D) + nvl(totalSecurityTaxValue, 0D));
		}
		return totalTaxValue;
	}

	/**
	 * Calculates the total gross revenue A.
	 * @return The total gross revenue A.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalGrossRevenueA() throws ParseException, XPathExpressionException {
		// Uses the filtered security total, so negative IUP payments are excluded here.
		// calcGrossRevenueA keeps them.
		if (totalGrossRevenueA != null && totalGrossRevenueA.isNaN()) {
			Double totalBankAccountGrossRevenueA = calcTotalBankAccountGrossRevenueA();
			Double totalSecurityGrossRevenueA = calcTotalSecurityGrossRevenueA();
			totalGrossRevenueA = (totalBankAccountGrossRevenueA == null && totalSecurityGrossRevenueA == null ? null : nvl(totalBankAccountGrossRevenueA, 0D) + nvl(totalSecurityGrossRevenueA, 0D));
		}
		return totalGrossRevenueA;
	}

	/**
	 * Calculates the total gross revenue A canton.
	 * @return The total gross revenue A canton.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalGrossRevenueACanton() throws ParseException, XPathExpressionException {
		if (totalGrossRevenueACanton != null && totalGrossRevenueACanton.isNaN()) {
			// Bank accounts have no canton variant here, so the federal bank amount is added to
			// the canton security amount.
			Double totalBankAccountGrossRevenueA = calcTotalBankAccountGrossRevenueA();
			Double totalSecurityGrossRevenueACanton = calcTotalSecurityGrossRevenueACanton();
			totalGrossRevenueACanton = (totalBankAccountGrossRevenueA == null && totalSecurityGrossRevenueACanton == null ? null : nvl(totalBankAccountGrossRevenueA, 0D) + nvl(totalSecurityGrossRevenueACanton, 0D));
		}
		return totalGrossRevenueACanton;
	}

	/**
	 * Calculates the total gross revenue B.
	 * @return The total gross revenue B.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalGrossRevenueB() throws ParseException, XPathExpressionException {
		// Retrocessions, lending fees and negative IUP amounts are excluded through
		// calcTotalSecurityGrossRevenueB.
		if (totalGrossRevenueB != null && totalGrossRevenueB.isNaN()) {
			Double totalBankAccountGrossRevenueB = calcTotalBankAccountGrossRevenueB();
			Double totalSecurityGrossRevenueB = calcTotalSecurityGrossRevenueB();
			totalGrossRevenueB = (totalBankAccountGrossRevenueB == null && totalSecurityGrossRevenueB == null ? null : nvl(totalBankAccountGrossRevenueB, 0D) + nvl(totalSecurityGrossRevenueB, 0D));
		}
		return totalGrossRevenueB;
	}

	/**
	 * Calculates the total gross revenue B canton.
	 * @return The total gross revenue B canton.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalGrossRevenueBCanton() throws ParseException, XPathExpressionException {
		if (totalGrossRevenueBCanton != null && totalGrossRevenueBCanton.isNaN()) {
			Double totalBankAccountGrossRevenueB = calcTotalBankAccountGrossRevenueB();
			Double totalSecurityGrossRevenueBCanton = calcTotalSecurityGrossRevenueBCanton();
			totalGrossRevenueBCanton = (totalBankAccountGrossRevenueB == null && totalSecurityGrossRevenueBCanton == null ? null : nvl(totalBankAccountGrossRevenueB, 0D) + nvl(totalSecurityGrossRevenueBCanton, 0D));
		}
		return totalGrossRevenueBCanton;
	}

	/**
	 * Calculates the total with holding tax claim.
	 * @return The total with holding tax claim.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTotalWithHoldingTaxClaim() throws ParseException, XPathExpressionException {
		// Same combination rule as the other grand totals: null only when both parts are null.
		if (totalWithHoldingTaxClaim != null && totalWithHoldingTaxClaim.isNaN()) {
			Double totalBankAccountWithHoldingTaxClaim = calcTotalBankAccountWithHoldingTaxClaim();
			Double totalSecurityWithHoldingTaxClaim = calcTotalSecurityWithHoldingTaxClaim();
			totalWithHoldingTaxClaim = (totalBankAccountWithHoldingTaxClaim == null && totalSecurityWithHoldingTaxClaim == null ? null : nvl(totalBankAccountWithHoldingTaxClaim, 0D) + nvl(totalSecurityWithHoldingTaxClaim, 0D));
		}
		return totalWithHoldingTaxClaim;
	}

	/**
	 * Indicates if exDate is used in securities.
	 * @return True if exDate is used in securities, else false.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Boolean calcExDate() throws ParseException, XPathExpressionException {
		if (exDate == null) {
			// Set to false before the scan so the loop conditions can read the field. It is true
			// only once a payment with a non-null @exDate is found.
			exDate = false;
			int depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			// The scan stops at the first payment with an ex date. The remaining depots are not
			// read.
			for (int depot = 1; depot <= depots && !exDate; depot++) {
				int securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities && !exDate; security++) {
					int payments = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments && !exDate; payment++) {
						Date exDate = getValueDate(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@exDate");
						// The local Date named exDate hides the field inside this loop body, so
						// the field has to be written as this.exDate here. The loop conditions
						// above and the return below read the field, because the local variable
						// exists only inside the innermost body. Every loop stops once the field
						// is true, so the result is true if any payment carries a non-null
						// @exDate, and false otherwise.
						this.exDate = (exDate != null);
					}
				}
			}
		}
		return exDate;
	}

	/**
	 * Indicates if digits can be ignored.
	 * <p>
	 * Digits should be ignored if the amount has no digit after the decimal point or if the digit is exactly one or zero half above an amount without digit.
	 * @return True if digits can be ignored, else false.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Boolean calcIgnoreDigits() throws ParseException, XPathExpressionException {
		// Computed once and reused by the two-argument approximately.
		if (ignoreDigits == null) {
			// Starts true. Any amount with a fraction other than exactly one half clears it, and
			// nothing sets it back.
			ignoreDigits = true;
			// These are the totals declared in the document, not the sums computed by this class.
			Double bankTotalTaxValue = getValueNumber(doc, "/taxStatement/listOfBankAccounts/@totalTaxValue");
			// Comparing the Double with the long from Math.round unboxes and compares numerically,
			// so 12.0 counts as whole and is skipped.
			if (bankTotalTaxValue != null && bankTotalTaxValue != Math.round(bankTotalTaxValue)) {
				// The outer test already skipped whole numbers, so for a non-negative amount this
				// only lets through a fraction of exactly one half. Example: 12.5 keeps
				// ignoreDigits, while 12.25 clears it. One half is exactly representable as a
				// double, so the exact comparison is reliable for it.
				if (bankTotalTaxValue != bankTotalTaxValue.longValue() && bankTotalTaxValue != bankTotalTaxValue.longValue() + 0.5D && bankTotalTaxValue != bankTotalTaxValue.longValue() + 1D) {
					ignoreDigits = false;
				}
			}
			int accounts = getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount)");
			// The account loops stop as soon as the flag is cleared. The single attributes below
			// are still tested, which can only clear the flag again.
			for (int account = 1; account <= accounts && ignoreDigits; account++) {
				Double totalTaxValue = getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/@totalTaxValue");
				Double taxValue = getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/taxValue/@value");
				if (totalTaxValue != null && totalTaxValue != Math.round(totalTaxValue)) {
					if (totalTaxValue != totalTaxValue.longValue() && totalTaxValue != totalTaxValue.longValue() + 0.5D && totalTaxValue != totalTaxValue.longValue() + 1D) {
						ignoreDigits = false;
					}
				}
				if (taxValue != null && taxValue != Math.round(taxValue)) {
					if (taxValue != taxValue.longValue() && taxValue != taxValue.longValue() + 0.5D && taxValue != taxValue.longValue() + 1D) {
						ignoreDigits = false;
					}
				}
			}
			// The liability list total and each liability account are checked with the same
			// fraction rule.
			Double liabilityTotalTaxValue = getValueNumber(doc, "/taxStatement/listOfLiabilities/@totalTaxValue");
			if (liabilityTotalTaxValue != null && liabilityTotalTaxValue != Math.round(liabilityTotalTaxValue)) {
				if (liabilityTotalTaxValue != liabilityTotalTaxValue.longValue() && liabilityTotalTaxValue != liabilityTotalTaxValue.longValue() + 0.5D && liabilityTotalTaxValue != liabilityTotalTaxValue.longValue() + 1D) {
					ignoreDigits = false;
				}
			}
			int accounts1 = getCount(doc, "count(/taxStatement/listOfLiabilities/liabilityAccount)");
			for (int account = 1; account <= accounts1 && ignoreDigits; account++) {
				Double totalTaxValue = getValueNumber(doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/@totalTaxValue");
				Double taxValue = getValueNumber(doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/taxValue/@value");
				if (totalTaxValue != null && totalTaxValue != Math.round(totalTaxValue)) {
					if (totalTaxValue != totalTaxValue.longValue() && totalTaxValue != totalTaxValue.longValue() + 0.5D && totalTaxValue != totalTaxValue.longValue() + 1D) {
						ignoreDigits = false;
					}
				}
				if (taxValue != null && taxValue != Math.round(taxValue)) {
					if (taxValue != taxValue.longValue() && taxValue != taxValue.longValue() + 0.5D && taxValue != taxValue.longValue() + 1D) {
						ignoreDigits = false;
					}
				}
			}
			// The three declared expense totals are checked even if the flag is already false.
			Double expenseTotal = getValueNumber(doc, "/taxStatement/listOfExpenses/@totalExpenses");
			Double expenseTotalDeductible = getValueNumber(doc, "/taxStatement/listOfExpenses/@totalExpensesDeductible");
			Double expenseTotalDeductibleCanton = getValueNumber(doc, "/taxStatement/listOfExpenses/@totalExpensesDeductibleCanton");
			if (expenseTotal != null && expenseTotal != Math.round(expenseTotal)) {
				if (expenseTotal != expenseTotal.longValue() && expenseTotal != expenseTotal.longValue() + 0.5D && expenseTotal != expenseTotal.longValue() + 1D) {
					ignoreDigits = false;
				}
			}
			if (expenseTotalDeductible != null && expenseTotalDeductible != Math.round(expenseTotalDeductible)) {
				if (expenseTotalDeductible != expenseTotalDeductible.longValue() && expenseTotalDeductible != expenseTotalDeductible.longValue() + 0.5D && expenseTotalDeductible != expenseTotalDeductible.longValue() + 1D) {
					ignoreDigits = false;
				}
			}
			if (expenseTotalDeductibleCanton != null && expenseTotalDeductibleCanton != Math.round(expenseTotalDeductibleCanton)) {
				if (expenseTotalDeductibleCanton != expenseTotalDeductibleCanton.longValue() && expenseTotalDeductibleCanton != expenseTotalDeductibleCanton.longValue() + 0.5D && expenseTotalDeductibleCanton != expenseTotalDeductibleCanton.longValue() + 1D) {
					ignoreDigits = false;
				}
			}
			// Each expense is checked for its federal and canton amounts as well as its plain
			// amount.
			int expenses = getCount(doc, "count(/taxStatement/listOfExpenses/expense)");
			for (int expense = 1; expense <= expenses && ignoreDigits; expense++) {
				Double expenseValue = getValueNumber(doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@expenses");
				Double expenseDeductible = getValueNumber(doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@expensesDeductible");
				Double expenseDeductibleCanton = getValueNumber(doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@expensesDeductibleCanton");
				if (expenseValue != null && expenseValue != Math.round(expenseValue)) {
					if (expenseValue != expenseValue.longValue() && expenseValue != expenseValue.longValue() + 0.5D && expenseValue != expenseValue.longValue() + 1D) {
						ignoreDigits = false;
					}
				}
				if (expenseDeductible != null && expenseDeductible != Math.round(expenseDeductible)) {
					if (expenseDeductible != expenseDeductible.longValue() && expenseDeductible != expenseDeductible.longValue() + 0.5D && expenseDeductible != expenseDeductible.longValue() + 1D) {
						ignoreDigits = false;
					}
				}
				if (expenseDeductibleCanton != null && expenseDeductibleCanton != Math.round(expenseDeductibleCanton)) {
					if (expenseDeductibleCanton != expenseDeductibleCanton.longValue() && expenseDeductibleCanton != expenseDeductibleCanton.longValue() + 0.5D && expenseDeductibleCanton != expenseDeductibleCanton.longValue() + 1D) {
						ignoreDigits = false;
					}
				}
			}
			// Securities contribute their declared list total and each tax value. Payments are not
			// checked.
			Double securityTotalTaxValue = getValueNumber(doc, "/taxStatement/listOfSecurities/@totalTaxValue");
			if (securityTotalTaxValue != null && securityTotalTaxValue != Math.round(securityTotalTaxValue)) {
				if (securityTotalTaxValue != securityTotalTaxValue.longValue() && securityTotalTaxValue != securityTotalTaxValue.longValue() + 0.5D && securityTotalTaxValue != securityTotalTaxValue.longValue() + 1D) {
					ignoreDigits = false;
				}
			}
			int depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots && ignoreDigits; depot++) {
				int securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities && ignoreDigits; security++) {
					Double taxValue = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue/@value");
					if (taxValue != null && taxValue != Math.round(taxValue)) {
						if (taxValue != taxValue.longValue() && taxValue != taxValue.longValue() + 0.5D && taxValue != taxValue.longValue() + 1D) {
							ignoreDigits = false;
						}
					}
				}
			}
			// The statement-level totals are checked last, with the same rule.
			Double totalTaxValue = getValueNumber(doc, "/taxStatement/@totalTaxValue");
			Double totalGrossRevenueA = getValueNumber(doc, "/taxStatement/@totalGrossRevenueA");
			Double totalGrossRevenueB = getValueNumber(doc, "/taxStatement/@totalGrossRevenueB");
			if (totalTaxValue != null && totalTaxValue != Math.round(totalTaxValue)) {
				if (totalTaxValue != totalTaxValue.longValue() && totalTaxValue != totalTaxValue.longValue() + 0.5D && totalTaxValue != totalTaxValue.longValue() + 1D) {
					ignoreDigits = false;
				}
			}
			if (totalGrossRevenueA != null && totalGrossRevenueA != Math.round(totalGrossRevenueA)) {
				if (totalGrossRevenueA != totalGrossRevenueA.longValue() && totalGrossRevenueA != totalGrossRevenueA.longValue() + 0.5D && totalGrossRevenueA != totalGrossRevenueA.longValue() + 1D) {
					ignoreDigits = false;
				}
			}
			if (totalGrossRevenueB != null && totalGrossRevenueB != Math.round(totalGrossRevenueB)) {
				if (totalGrossRevenueB != totalGrossRevenueB.longValue() && totalGrossRevenueB != totalGrossRevenueB.longValue() + 0.5D && totalGrossRevenueB != totalGrossRevenueB.longValue() + 1D) {
					ignoreDigits = false;
				}
			}
		}
		return ignoreDigits;
	}

	/**
	 * Indicates if withholding tax is used.
	 * <p>
	 * Withholding tax is used if the claim is available.
	 * @return True if withholding tax is used, else false.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Boolean calcWithHoldingTax() throws ParseException, XPathExpressionException {
		// True as soon as any bank or security payment carries @withHoldingTaxClaim, whatever its
		// value, zero included.
		if (withHoldingTax == null) {
			withHoldingTax = false;
			Double withHoldingTaxClaim;
			int accounts = getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount)");
			for (int account = 1; account <= accounts && !withHoldingTax; account++) {
				int payments = getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/payment)");
				for (int payment = 1; payment <= payments && !withHoldingTax; payment++) {
					withHoldingTaxClaim = getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/payment[" + payment + "]/@withHoldingTaxClaim");
					// Each payment overwrites the flag, but the loops stop as soon as it turns
					// true, so a later payment without a claim cannot reset it.
					withHoldingTax = (withHoldingTaxClaim != null);
				}
			}
			// Securities are scanned only if no bank payment had a claim.
			int depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots && !withHoldingTax; depot++) {
				int securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities && !withHoldingTax; security++) {
					int payments = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments && !withHoldingTax; payment++) {
						withHoldingTaxClaim = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@withHoldingTaxClaim");
						withHoldingTax = (withHoldingTaxClaim != null);
					}
				}
			}
		}
		return withHoldingTax;
	}

	/**
	 * Calculates tax value A.
	 * @return Tax value A.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTaxValueA() throws ParseException, XPathExpressionException {
		// Not cached and not rounded, so every call rescans the whole document.
		Double grossRevenueA, taxValue, totalTaxValueA = null;
		String country, category;
		boolean withHoldingTax;
		int depots, securities, payments;
		int accounts = getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount)");
		for (int account = 1; account <= accounts; account++) {
			payments = getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/payment)");
			withHoldingTax = false;
			// The scan stops at the first payment with positive gross revenue A. Negative or zero
			// amounts do not mark a bank account.
			for (int payment = 1; payment <= payments && !withHoldingTax; payment++) {
				grossRevenueA = getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/payment[" + payment + "]/@grossRevenueA");
				if (grossRevenueA != null && grossRevenueA > 0) {
					withHoldingTax = true;
				}
			}
			country = getValue(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/@bankAccountCountry");
			taxValue = getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/taxValue/@value");
			// A Swiss account without any payment counts as subject to withholding tax. A Swiss
			// account whose payments all lack positive gross revenue A does not.
			if (payments == 0 && country != null && country.equals("CH")) {
				withHoldingTax = true;
			}
			if (withHoldingTax && taxValue != null) {
				totalTaxValueA = nvl(totalTaxValueA, 0D) + taxValue;
			}
		}
		depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
		for (int depot = 1; depot <= depots; depot++) {
			securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
			for (int security = 1; security <= securities; security++) {
				payments = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
				withHoldingTax = false;
				// This scan looks only at gross revenue A and stops at the first non-zero amount.
				for (int payment = 1; payment <= payments && !withHoldingTax; payment++) {
					grossRevenueA = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueA");
					// For securities, any non-zero gross revenue A marks the security as subject
					// to withholding tax, negative amounts included. Bank accounts above require a
					// positive amount.
					if (grossRevenueA != null && grossRevenueA != 0D) {
						withHoldingTax = true;
					}
				}
				country = getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@country");
				category = getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityCategory");
				taxValue = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue/@value");

				// Swiss securities without payments count as subject to withholding tax
				if (payments == 0 && country != null && country.equals("CH")) {
					// A Swiss security with payments is classified by its payments alone, even if
					// none of them has gross revenue A.
					withHoldingTax = true;
				}

				// check if tax value A
				if (withHoldingTax && category != null && !category.equals("COINBULL") && taxValue != null) {
					// Securities without @securityCategory and coin bullion never reach this sum.
					// Bank accounts above have no category test.
					totalTaxValueA = nvl(totalTaxValueA, 0D) + taxValue;
				}
			}
		}
		return totalTaxValueA;
	}

	/**
	 * Calculates tax value B (others).
	 * @return Tax value B (others).
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTaxValueB() throws ParseException, XPathExpressionException {
		// Not cached and not rounded. It mirrors calcTaxValueA with the condition inverted for
		// bank accounts.
		Double grossRevenueA, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA, taxValue, totalTaxValueB = null;
		String country, category;
		boolean withHoldingTax, lumpSumTaxCredit, additionalWithHoldingTax;
		int depots, securities, payments;
		int accounts = getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount)");
		for (int account = 1; account <= accounts; account++) {
			payments = getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/payment)");
			withHoldingTax = false;
			// Bank accounts are classified by gross revenue A only. The non recoverable and USA
			// flags apply to securities alone.
			for (int payment = 1; payment <= payments && !withHoldingTax; payment++) {
				grossRevenueA = getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/payment[" + payment + "]/@grossRevenueA");
				if (grossRevenueA != null && grossRevenueA > 0) {
					withHoldingTax = true;
				}
			}
			country = getValue(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/@bankAccountCountry");
			taxValue = getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/taxValue/@value");

			// Swiss accounts without payments count as subject to withholding tax
			if (payments == 0 && country != null && country.equals("CH")) {
				withHoldingTax = true;
			}

			// check if tax value B
			if (!withHoldingTax && taxValue != null) {
				// A bank account is in tax value B exactly when calcTaxValueA leaves it out and it
				// has a tax value.
				totalTaxValueB = nvl(totalTaxValueB, 0D) + taxValue;
			}
		}
		depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
		for (int depot = 1; depot <= depots; depot++) {
			securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
			for (int security = 1; security <= securities; security++) {
				payments = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
				withHoldingTax = false;
				lumpSumTaxCredit = false;
				additionalWithHoldingTax = false;
				// The payment scan stops at the first payment that sets any of the three flags, so
				// later payments are not examined for the other two. Example: if payment 1 has a
				// positive non recoverable tax amount and payment 2 has gross revenue A of 100,
				// only lumpSumTaxCredit is set. calcTaxValueDA1 and calcTaxValueUSA use the same
				// early stop. calcTaxValueA stops only on gross revenue A.
				for (int payment = 1; payment <= payments && !withHoldingTax && !lumpSumTaxCredit && !additionalWithHoldingTax; payment++) {
					grossRevenueA = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueA");
					nonRecoverableTaxAmount = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@nonRecoverableTaxAmount");
					additionalWithHoldingTaxUSA = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@additionalWithHoldingTaxUSA");
					if (grossRevenueA != null && grossRevenueA != 0D) {
						withHoldingTax = true;
					}
					if (nonRecoverableTaxAmount != null && nonRecoverableTaxAmount > 0) {
						lumpSumTaxCredit = true;
					}
					if (additionalWithHoldingTaxUSA != null && additionalWithHoldingTaxUSA > 0) {
						additionalWithHoldingTax = true;
					}
				}
				country = getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@country");
				category = getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityCategory");
				taxValue = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue/@value");

				// Swiss securities without payments count as subject to withholding tax
				if (payments == 0 && country != null && country.equals("CH")) {
					withHoldingTax = true;
				}

				// check if tax value B
				if (!withHoldingTax && !lumpSumTaxCredit && !additionalWithHoldingTax && category != null && !category.equals("COINBULL") && taxValue != null) {
					// Coin bullion and securities without @securityCategory are left out. A
					// security whose scan sets only additionalWithHoldingTax enters none of tax
					// value B, DA1 and USA.
					totalTaxValueB = nvl(totalTaxValueB, 0D) + taxValue;
				}
			}
		}
		return totalTaxValueB;
	}

	/**
	 * Calculates tax value coin bullion.
	 * @return Tax value coin bullion.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTaxValueCoinBullion() throws ParseException, XPathExpressionException {
		// Sums only securities whose category is exactly COINBULL. A missing category or tax value
		// is skipped.
		Double taxValue, totalTaxValueCoinBullion = null;
		String category;
		int depots, securities;
		depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
		for (int depot = 1; depot <= depots; depot++) {
			securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
			for (int security = 1; security <= securities; security++) {
				category = getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityCategory");
				taxValue = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue/@value");
				if (category != null && category.equals("COINBULL") && taxValue != null) {
					totalTaxValueCoinBullion = nvl(totalTaxValueCoinBullion, 0D) + taxValue;
				}
			}
		}
		return totalTaxValueCoinBullion;
	}

	/**
	 * Calculates tax value dual A1.
	 * <p>
	 * Sums the tax values of securities with a non recoverable tax amount,
	 * without gross revenue A and without additional withholding tax USA.
	 * @return Tax value dual A1.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTaxValueDA1() throws ParseException, XPathExpressionException {
		// Not cached and not rounded. Its classification matches calcTaxValueB and
		// calcTaxValueUSA, including the early stop of the payment scan.
		Double grossRevenueA, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA, taxValue, totalTaxValueDA1 = null;
		String country;
		boolean withHoldingTax, lumpSumTaxCredit, additionalWithHoldingTax;
		int depots, securities, payments;
		depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
		for (int depot = 1; depot <= depots; depot++) {
			securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
			for (int security = 1; security <= securities; security++) {
				payments = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
				withHoldingTax = false;
				lumpSumTaxCredit = false;
				additionalWithHoldingTax = false;
				// Because all three checks run before the loop condition, a single payment can set
				// several flags at once.
				for (int payment = 1; payment <= payments && !withHoldingTax && !lumpSumTaxCredit && !additionalWithHoldingTax; payment++) {
					grossRevenueA = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueA");
					nonRecoverableTaxAmount = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@nonRecoverableTaxAmount");
					additionalWithHoldingTaxUSA = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@additionalWithHoldingTaxUSA");
					if (grossRevenueA != null && grossRevenueA != 0D) {
						withHoldingTax = true;
					}
					if (nonRecoverableTaxAmount != null && nonRecoverableTaxAmount > 0) {
						lumpSumTaxCredit = true;
					}
					if (additionalWithHoldingTaxUSA != null && additionalWithHoldingTaxUSA > 0) {
						additionalWithHoldingTax = true;
					}
				}
				country = getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@country");
				taxValue = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue/@value");

				// Swiss securities without payments count as subject to withholding tax
				if (payments == 0 && country != null && country.equals("CH")) {
					withHoldingTax = true;
				}

				// check if tax value DA1
				if (!withHoldingTax && lumpSumTaxCredit && !additionalWithHoldingTax && taxValue != null) {
					// Unlike tax values A and B, DA1 and USA do not test @securityCategory. Coin
					// bullion and securities without a category can therefore be counted here.
					totalTaxValueDA1 = nvl(totalTaxValueDA1, 0D) + taxValue;
				}
			}
		}
		return totalTaxValueDA1;
	}

	/**
	 * Calculates tax value other.
	 * @return Tax value other.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTaxValueOther() throws ParseException, XPathExpressionException {
		// Matches the category OTHER. This differs from calcTotalSecurityTaxValueOther, which
		// holds the COINBULL sum.
		Double taxValue, totalTaxValueOther = null;
		String category;
		int depots, securities;
		depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
		for (int depot = 1; depot <= depots; depot++) {
			securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
			for (int security = 1; security <= securities; security++) {
				category = getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityCategory");
				taxValue = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue/@value");
				if (category != null && category.equals("OTHER") && taxValue != null) {
					totalTaxValueOther = nvl(totalTaxValueOther, 0D) + taxValue;
				}
			}
		}
		return totalTaxValueOther;
	}

	/**
	 * Calculates tax value token.
	 * @return Tax value token.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTaxValueToken() throws ParseException, XPathExpressionException {
		// Matches only the category value CURRNOTE; every other category, and a missing one, is
		// skipped.
		Double taxValue, totalTaxValueToken = null;
		String category;
		int depots, securities;
		depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
		for (int depot = 1; depot <= depots; depot++) {
			securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
			for (int security = 1; security <= securities; security++) {
				category = getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityCategory");
				taxValue = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue/@value");
				if (category != null && category.equals("CURRNOTE") && taxValue != null) {
					totalTaxValueToken = nvl(totalTaxValueToken, 0D) + taxValue;
				}
			}
		}
		return totalTaxValueToken;
	}

	/**
	 * Calculates tax value USA.
	 * <p>
	 * Sums the tax values of securities with a non recoverable tax amount and
	 * additional withholding tax USA, but without gross revenue A.
	 * @return Tax value USA.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcTaxValueUSA() throws ParseException, XPathExpressionException {
		// Not cached and not rounded. It differs from calcTaxValueDA1 only in requiring the USA
		// flag as well.
		Double grossRevenueA, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA, taxValue, totalTaxValueUSA = null;
		String country;
		boolean withHoldingTax, lumpSumTaxCredit, additionalWithHoldingTax;
		int depots, securities, payments;
		depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
		for (int depot = 1; depot <= depots; depot++) {
			securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
			for (int security = 1; security <= securities; security++) {
				payments = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
				withHoldingTax = false;
				lumpSumTaxCredit = false;
				additionalWithHoldingTax = false;
				for (int payment = 1; payment <= payments && !withHoldingTax && !lumpSumTaxCredit && !additionalWithHoldingTax; payment++) {
					grossRevenueA = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueA");
					nonRecoverableTaxAmount = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@nonRecoverableTaxAmount");
					additionalWithHoldingTaxUSA = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@additionalWithHoldingTaxUSA");
					if (grossRevenueA != null && grossRevenueA != 0D) {
						withHoldingTax = true;
					}
					if (nonRecoverableTaxAmount != null && nonRecoverableTaxAmount > 0) {
						lumpSumTaxCredit = true;
					}
					if (additionalWithHoldingTaxUSA != null && additionalWithHoldingTaxUSA > 0) {
						additionalWithHoldingTax = true;
					}
				}
				country = getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@country");
				taxValue = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue/@value");

				// Swiss securities without payments count as subject to withholding tax
				if (payments == 0 && country != null && country.equals("CH")) {
					withHoldingTax = true;
				}

				// check if tax value USA
				if (!withHoldingTax && lumpSumTaxCredit && additionalWithHoldingTax && taxValue != null) {
					// Example: a security whose first payment has a positive non recoverable
					// amount and a positive additional USA tax, and no gross revenue A, adds its
					// tax value here and not to DA1.
					totalTaxValueUSA = nvl(totalTaxValueUSA, 0D) + taxValue;
				}
			}
		}
		return totalTaxValueUSA;
	}

	/**
	 * Calculates gross revenue A.
	 * @return Gross revenue A.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcGrossRevenueA() throws ParseException, XPathExpressionException {
		// Not cached and not rounded. Unlike calcTotalSecurityGrossRevenueA, no iup filter
		// applies.
		Double grossRevenueA, totalGrossRevenueA = null;
		int accounts = getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount)");
		for (int account = 1; account <= accounts; account++) {
			int payments = getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/payment)");
			for (int payment = 1; payment <= payments; payment++) {
				grossRevenueA = getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/payment[" + payment + "]/@grossRevenueA");
				// Bank payments count only when positive. Security payments below count when
				// non-zero, negatives included. Example: bank payments of -10 and 50 and a
				// security payment of -20 give 30.
				if (grossRevenueA != null && grossRevenueA > 0) {
					totalGrossRevenueA = nvl(totalGrossRevenueA, 0D) + grossRevenueA;
				}
			}
		}
		int depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
		for (int depot = 1; depot <= depots; depot++) {
			int securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
			for (int security = 1; security <= securities; security++) {
				int payments = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
				for (int payment = 1; payment <= payments; payment++) {
					grossRevenueA = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueA");
					if (grossRevenueA != null && grossRevenueA != 0D) {
						totalGrossRevenueA = nvl(totalGrossRevenueA, 0D) + grossRevenueA;
					}
				}
			}
		}
		return totalGrossRevenueA;
	}

	/**
	 * Calculates gross revenue B.
	 * @return Gross revenue B.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcGrossRevenueB() throws ParseException, XPathExpressionException {
		// Not cached and not rounded. Security payments with a positive non recoverable or
		// additional USA amount are left to the DA1 and USA sums.
		Double grossRevenueB, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA, totalGrossRevenueB = null;
		Boolean iup, retrocession, lending;
		boolean lumpSumTaxCredit, additionalWithHoldingTax;
		int accounts = getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount)");
		for (int account = 1; account <= accounts; account++) {
			int payments = getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/payment)");
			for (int payment = 1; payment <= payments; payment++) {
				grossRevenueB = getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/payment[" + payment + "]/@grossRevenueB");
				if (grossRevenueB != null && grossRevenueB > 0) {
					totalGrossRevenueB = nvl(totalGrossRevenueB, 0D) + grossRevenueB;
				}
			}
		}
		int depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
		for (int depot = 1; depot <= depots; depot++) {
			int securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
			for (int security = 1; security <= securities; security++) {
				int payments = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
				for (int payment = 1; payment <= payments; payment++) {
					grossRevenueB = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueB");
					nonRecoverableTaxAmount = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@nonRecoverableTaxAmount");
					additionalWithHoldingTaxUSA = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@additionalWithHoldingTaxUSA");
					// The three-argument getValueBoolean is given a default of false. The Boolean
					// results are unboxed in the condition below.
					iup = getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@iup", false);
					retrocession = getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@retrocession", false);
					lending = getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lendingFee", false);
					// The flags are reset for every payment, so one payment's flags do not affect
					// the next.
					lumpSumTaxCredit = false;
					additionalWithHoldingTax = false;
					if (nonRecoverableTaxAmount != null && nonRecoverableTaxAmount > 0) {
						lumpSumTaxCredit = true;
					}
					if (additionalWithHoldingTaxUSA != null && additionalWithHoldingTaxUSA > 0) {
						additionalWithHoldingTax = true;
					}
					// Here the flags are taken per payment, whereas calcTaxValueB classifies whole
					// securities. A zero amount on an iup payment is dropped, and a negative
					// amount is kept unless the payment is iup. Example: 100 plain, 20 with a
					// positive non recoverable tax amount, -10 iup and -5 plain give 95.
					if (!lumpSumTaxCredit && !additionalWithHoldingTax && !retrocession && !lending && grossRevenueB != null && (grossRevenueB > 0 || !iup)) {
						totalGrossRevenueB = nvl(totalGrossRevenueB, 0D) + grossRevenueB;
					}
				}
			}
		}
		return totalGrossRevenueB;
	}

	/**
	 * Calculates gross revenue dual A1.
	 * @return Gross revenue dual A1.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcGrossRevenueDA1() throws ParseException, XPathExpressionException {
		// Collects positive gross revenue B of payments with a positive non recoverable amount and
		// no positive additional USA tax, payment by payment.
		Double grossRevenueB, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA, totalGrossRevenueDA1 = null;
		boolean lumpSumTaxCredit, additionalWithHoldingTax;
		int depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
		for (int depot = 1; depot <= depots; depot++) {
			int securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
			for (int security = 1; security <= securities; security++) {
				int payments = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
				for (int payment = 1; payment <= payments; payment++) {
					grossRevenueB = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueB");
					nonRecoverableTaxAmount = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@nonRecoverableTaxAmount");
					additionalWithHoldingTaxUSA = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@additionalWithHoldingTaxUSA");
					lumpSumTaxCredit = false;
					additionalWithHoldingTax = false;
					if (nonRecoverableTaxAmount != null && nonRecoverableTaxAmount > 0) {
						lumpSumTaxCredit = true;
					}
					if (additionalWithHoldingTaxUSA != null && additionalWithHoldingTaxUSA > 0) {
						additionalWithHoldingTax = true;
					}
					// Retrocession, lending and iup flags are not tested here.
					if (lumpSumTaxCredit && !additionalWithHoldingTax && grossRevenueB != null && grossRevenueB > 0) {
						totalGrossRevenueDA1 = nvl(totalGrossRevenueDA1, 0D) + grossRevenueB;
					}
				}
			}
		}
		return totalGrossRevenueDA1;
	}

	/**
	 * Calculates gross revenue USA.
	 * @return Gross revenue USA.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Double calcGrossRevenueUSA() throws ParseException, XPathExpressionException {
		// Collects positive gross revenue B of payments that have both a positive non recoverable
		// amount and a positive additional USA tax.
		Double grossRevenueB, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA, totalGrossRevenueUSA = null;
		boolean lumpSumTaxCredit, additionalWithHoldingTax;
		int depots = getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
		for (int depot = 1; depot <= depots; depot++) {
			int securities = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
			for (int security = 1; security <= securities; security++) {
				int payments = getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
				for (int payment = 1; payment <= payments; payment++) {
					grossRevenueB = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueB");
					nonRecoverableTaxAmount = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@nonRecoverableTaxAmount");
					additionalWithHoldingTaxUSA = getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@additionalWithHoldingTaxUSA");
					lumpSumTaxCredit = false;
					additionalWithHoldingTax = false;
					if (nonRecoverableTaxAmount != null && nonRecoverableTaxAmount > 0) {
						lumpSumTaxCredit = true;
					}
					if (additionalWithHoldingTaxUSA != null && additionalWithHoldingTaxUSA > 0) {
						additionalWithHoldingTax = true;
					}
					// Example: B of 80 with non recoverable 12 and USA tax 8 adds 80. The same
					// payment without USA tax would go to DA1.
					if (lumpSumTaxCredit && additionalWithHoldingTax && grossRevenueB != null && grossRevenueB > 0) {
						totalGrossRevenueUSA = nvl(totalGrossRevenueUSA, 0D) + grossRevenueB;
					}
				}
			}
		}
		return totalGrossRevenueUSA;
	}

	/**
	 * Approximately determines if two double are equal.
	 * @param a First value.
	 * @param b Second value.
	 * @return True if both are approximately equal, else false.
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public Boolean approximately(Double a, Double b) throws ParseException, XPathExpressionException {
		// Uses the cached ignoreDigits. The first call scans the document.
		return approximately(a, b, calcIgnoreDigits());
	}

	/**
	 * Approximately determines if two double are equal.
	 * <p>
	 * If <code>ignoreDigits</code> is true and the longValues are the same or
	 * one value is one unit above value then the values are approximately equal.
	 * @param a First value.
	 * @param b Second value.
	 * @param ignore Indicates if digits can be ignored.
	 * @return True if both are approximately equal, else false.
	 */
	public Boolean approximately(Double a, Double b, Boolean ignore) {
		// ignore is unboxed only when the integer parts are within one of each other. A null
		// ignore then throws NullPointerException, so callers pass a non-null flag.
		Boolean approximately = false;
		// Two missing values count as equal, and a single missing value never matches.
		if ((a == null && b == null)) {
			approximately = true;
		} else if (a != null && b == null) {
			approximately = false;
		} else if (a == null && b != null) {
			approximately = false;
		} else if ( a.doubleValue() == b.doubleValue() ) {
			// Exact equality matches whatever the ignore flag.
			approximately = true;
		} else if (a.longValue() == b.longValue() && ignore) {
			// With ignore set, values whose truncated integer parts are equal or one apart count
			// as equal. Example: 12.3 and 13.9 give 12 and 13 and match. 12.9 and 14.0 give 12 and
			// 14 and do not match. longValue truncates toward zero, so -0.5 and 0.5 both give 0
			// and match.
			approximately = true;
		} else if (a.longValue() == b.longValue() + 1 && ignore) {
			// The check is symmetric: either value may have the larger integer part.
			approximately = true;
		} else if (a.longValue() + 1 == b.longValue() && ignore) {
			approximately = true;
		}
		return approximately;
	}

	/**
	 * Creates the formula object based on <code>doc</code> Document.
	 * @param doc Document to analyze
	 * @throws ParseException Parse exception
	 * @throws XPathExpressionException XPath exception
	 */
	public TaxStatementReportFormula(Document doc) throws ParseException, XPathExpressionException {
		// All calc methods read doc, so it must be set before the calls below.
		this.doc = doc;
		// These calls fill the caches eagerly. calcTotalTaxValue also caches the bank and security
		// tax values and the coin bullion sum. The two gross revenue totals fill the whole
		// security A and B groups. Any XPath or parse failure is thrown from the constructor.
		calcExDate();
		calcIgnoreDigits();
		calcWithHoldingTax();
		calcTotalTaxValue();
		calcTotalGrossRevenueA();
		calcTotalGrossRevenueB();
	}
}
