/*
 * Computes the money totals printed on a tax statement PDF by walking a DOM tax statement with
 * XPath queries through TaxStatementPDFUtil: bank accounts, securities grouped in depots, expenses
 * and liabilities. Each total lives in a Double field that starts as NaN, meaning not yet
 * computed. Its no-argument getter replaces NaN with the rounded sum, or with null when nothing
 * contributed, and several getters fill related fields in the same pass so that those fields' own
 * getters later return the cached value. Bank accounts and securities are sorted into A, B, DA1
 * and USA classes by the protected isGrossRevenue* predicates plus a country fallback. The is*
 * query families answer per security, per depot or per document whether lending fees,
 * retrocessions, COINBULL ("other") or crypto holdings occur. Overloads taking a Document read the
 * statement's own total attributes instead of summing, and the constructor computes the main tax
 * value and gross revenue totals up front.
 */
package ch.ewv.taxstatement.pdf;

import java.text.ParseException;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

/**
 * Cached totals only ever move from NaN to a value, never back to NaN, so each one reflects the
 * document as it was when first computed; a changed DOM needs a new instance.
 */
public class TaxStatementPDFFormula {
	/**
	 * Canton codes that isBonus compares by exact, case-sensitive match against the statement's
	 * canton attribute; only matching statements get the gratis (bonus) totals from the
	 * canton-gated Document overloads.
	 */
	private static String[] bonusCantons = new String[] {"AR", "SZ", "ZH"};
	/**
	 * The statement every no-argument getter queries; the constructor assigns it before computing
	 * anything. Overloads with a Document parameter shadow it: the attribute readers use only the
	 * parameter, while the bonus overloads test the parameter's canton but sum over this field's
	 * document.
	 */
	private Document doc;
	
	/**
	 * Double.NaN is the not-yet-computed marker for every cached total in this class. A getter
	 * computes only while its field is non-null and NaN, then stores null (nothing contributed) or
	 * the rounded sum; a cached null is an answer too and is never recomputed.
	 */
	private Double totalTaxValue = Double.NaN;
	/**
	 * Bank account part of the overall tax value; getTotalTaxValueBankAccount fills it together
	 * with the A and B bank account shares in one loop.
	 */
	private Double totalTaxValueBankAccount = Double.NaN;
	private Double totalTaxValueSecurity = Double.NaN;
	/**
	 * The A and B tax value totals each combine a bank account share and a security share, cached
	 * separately in the fields that follow.
	 */
	private Double totalTaxValueA = Double.NaN;
	private Double totalTaxValueABankAccount = Double.NaN;
	private Double totalTaxValueASecurity = Double.NaN;
	private Double totalTaxValueB = Double.NaN;
	private Double totalTaxValueBBankAccount = Double.NaN;
	private Double totalTaxValueBSecurity = Double.NaN;
	// USA
	private Double totalTaxValueDA1 = Double.NaN;
	/**
	 * USA bucket of the security tax values; a positive additionalWithHoldingTaxUSA also satisfies
	 * the DA1 predicate, so the DA1 and USA buckets are told apart by the USA flag and never
	 * overlap.
	 */
	private Double totalTaxValueUSA = Double.NaN;
	// other
	private Double totalTaxValueOther = Double.NaN;
	// Crypto
	private Double totalTaxValueCrypto = Double.NaN;
	// Liability
	private Double totalTaxValueLiability = Double.NaN;
	
	/**
	 * Combined A revenue of bank accounts and securities; in the security part, negative amounts
	 * on IUP-flagged payments are left out and tracked by the IUP fields instead.
	 */
	private Double totalGrossRevenueA = Double.NaN;
	private Double totalGrossRevenueABankAccount = Double.NaN;
	private Double totalGrossRevenueASecurity = Double.NaN;
	private Double totalGrossRevenueB = Double.NaN;
	/**
	 * Bonus variants hold only amounts of payments whose gratis attribute is true, within the same
	 * conditions as their plain counterparts.
	 */
	private Double totalGrossRevenueBBonus = Double.NaN;
	private Double totalGrossRevenueBBankAccount = Double.NaN;
	private Double totalGrossRevenueBSecurity = Double.NaN;
	// USA
	private Double totalGrossRevenueDA1 = Double.NaN;
	private Double totalGrossRevenueDA1Bonus = Double.NaN;
	private Double totalGrossRevenueUSA = Double.NaN;
	private Double totalGrossRevenueUSABonus = Double.NaN;
	// Crypto
	private Double totalGrossRevenueACrypto = Double.NaN;
	/**
	 * Crypto revenue fields are per-payment filters over CURRNOTE securities, overlapping with the
	 * A and B revenue totals rather than being carved out of them.
	 */
	private Double totalGrossRevenueBCrypto = Double.NaN;
	// IUP (anrechenbarer Betrag)
	private Double totalGrossRevenueAIUP = Double.NaN;
	/**
	 * The Positive and Negative IUP fields split the IUP total by sign with zero counted as
	 * positive, so Positive plus Negative equals the IUP total before rounding.
	 */
	private Double totalGrossRevenueAIUPPositive = Double.NaN;
	private Double totalGrossRevenueAIUPNegative = Double.NaN;
	private Double totalGrossRevenueBIUP = Double.NaN;
	private Double totalGrossRevenueBIUPPositive = Double.NaN;
	private Double totalGrossRevenueBIUPNegative = Double.NaN;
	
	// lumpSumTaxCreditAmount
	private Double totalLumpSumTaxCreditAmount = Double.NaN;
	// nonRecoverableTaxAmount
	private Double totalNonRecoverableTaxAmount = Double.NaN;
	// additionalWithHoldingTaxUSA
	private Double totalAdditionalWithHoldingTaxUSA = Double.NaN;
	/**
	 * Bank account claims plus security claims; it is filled lazily by
	 * getTotalWithHoldingTaxClaim, since the constructor does not call that getter.
	 */
	private Double totalWithHoldingTaxClaim = Double.NaN;
	private Double totalWithHoldingTaxClaimBankAccount = Double.NaN;
	private Double totalWithHoldingTaxClaimSecurity = Double.NaN;
	// IUP (anrechenbare Quellensteuer)
	private Double totalWithHoldingTaxClaimIUP = Double.NaN;
	private Double totalWithHoldingTaxClaimIUPPositive = Double.NaN;
	private Double totalWithHoldingTaxClaimIUPNegative = Double.NaN;
	
	// LendingFee
	private Double totalLendingFee = Double.NaN;
	// Retrocession
	private Double totalRetrocession = Double.NaN;
	// Liability Kapitalertrag
	private Double totalGrossRevenueBLiability = Double.NaN;
	
	// Expense
	private Double totalExpense = Double.NaN;
	
	// ExpenseDeductible
	private Double totalExpenseDeductible = Double.NaN;
	/**
	 * Canton variant of the deductible expenses; each expense uses its canton amount when present
	 * and its general deductible amount otherwise.
	 */
	private Double totalExpenseDeductibleCanton = Double.NaN;
	
	/**
	 * Sums the tax value of every bank account in one pass and fills the A and B bank account
	 * shares on the way, so their getters afterwards return cached values. Each account is classed
	 * from its own totalGrossRevenueA, totalGrossRevenueB and totalWithHoldingTaxClaim attributes,
	 * not from its payments. The overall total takes every account with a tax value, and since
	 * fallbacks leave each account A, B or both, with both counted as A, the total equals A plus B
	 * before rounding.
	 */
	public Double getTotalTaxValueBankAccount() throws XPathExpressionException {
		if (totalTaxValueBankAccount != null && totalTaxValueBankAccount.isNaN()) {
			// All three totals start from null so that each remains null unless at least one
			// account adds a tax value to it.
			totalTaxValueBankAccount = null;
			totalTaxValueABankAccount = null;
			totalTaxValueBBankAccount = null;
			// XPath positions are 1-based, hence the loop runs from 1 to the account count
			// inclusive; the count query is evaluated again on every pass.
			for(int bankAccount=1;bankAccount<=TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount)");bankAccount++) {
				boolean isTaxValueA = false;
				boolean isTaxValueB = false;
				
				String bankAccountCountry = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfBankAccounts/bankAccount["+bankAccount+"]/@bankAccountCountry");
				
				Double totalGrossRevenueA = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount["+bankAccount+"]/@totalGrossRevenueA");
				Double totalGrossRevenueB = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount["+bankAccount+"]/@totalGrossRevenueB");
				Double totalWithHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount["+bankAccount+"]/@totalWithHoldingTaxClaim");
				
				// An account is A when its withholding claim or its A revenue is positive and B
				// when its B revenue is positive; both flags can be true at once.
				boolean isGrossRevenueA = isGrossRevenueA(totalGrossRevenueA, totalGrossRevenueB, totalWithHoldingTaxClaim);
				boolean isGrossRevenueB = isGrossRevenueB(totalGrossRevenueA, totalGrossRevenueB, totalWithHoldingTaxClaim);
				// Country fallback for an account with no positive indicator: CH makes it A, any
				// other non-null country makes it B. Example: A revenue 0, no B revenue, no claim
				// and country DE gives B.
				if (!isGrossRevenueA && !isGrossRevenueB) {
					if (bankAccountCountry != null && bankAccountCountry.equals("CH")) {
						isGrossRevenueA = true;
					}
					if (bankAccountCountry != null && !bankAccountCountry.equals("CH")) {
						isGrossRevenueB = true;
					}
				}
				// TODO if fallback
				if (!isGrossRevenueA && !isGrossRevenueB) {
					isGrossRevenueB = true;
				}
				
				// sum only ones
				if (isGrossRevenueA) {
					isTaxValueA = true;
				}
				if (isGrossRevenueB) {
					isTaxValueB = true;
				}

				// The tax value is read only after classification; an account without a tax value
				// adds to no total whatever its class.
				Double taxValue = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount["+bankAccount+"]/@totalTaxValue");
				if (taxValue != null) {
					// The overall bank account total ignores the classification and takes every
					// account that has a tax value.
					totalTaxValueBankAccount = (TaxStatementPDFUtil.nvl(totalTaxValueBankAccount, 0D)+taxValue);
					
					if (isTaxValueA) {
						totalTaxValueABankAccount = (TaxStatementPDFUtil.nvl(totalTaxValueABankAccount, 0D)+taxValue);
					}
					// B takes only accounts that are not also A. Example: an account with claim
					// 35, B revenue 10 and tax value 1000 adds 1000 to the total and to A and
					// nothing to B.
					if (!isTaxValueA && isTaxValueB) {
						totalTaxValueBBankAccount = (TaxStatementPDFUtil.nvl(totalTaxValueBBankAccount, 0D)+taxValue);
					}
				}
			}
			// Rounding happens once on the finished sums, so the per-account values are added
			// unrounded.
			totalTaxValueBankAccount = TaxStatementPDFUtil.round(totalTaxValueBankAccount);
			totalTaxValueABankAccount = TaxStatementPDFUtil.round(totalTaxValueABankAccount);
			totalTaxValueBBankAccount = TaxStatementPDFUtil.round(totalTaxValueBBankAccount);
		}
		return totalTaxValueBankAccount;
	}
	
	/**
	 * Standalone A share with the same per-account classification as getTotalTaxValueBankAccount;
	 * it only computes if that method has not already filled the field, and it leaves the overall
	 * and B totals untouched.
	 */
	public Double getTotalTaxValueABankAccount() throws ParseException, XPathExpressionException {
		if (totalTaxValueABankAccount != null && totalTaxValueABankAccount.isNaN()) {
			totalTaxValueABankAccount = null;
			for(int bankAccount=1;bankAccount<=TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount)");bankAccount++) {
				boolean isTaxValueA = false;
				boolean isTaxValueB = false;
				
				String bankAccountCountry = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfBankAccounts/bankAccount["+bankAccount+"]/@bankAccountCountry");
				
				Double totalGrossRevenueA = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount["+bankAccount+"]/@totalGrossRevenueA");
				Double totalGrossRevenueB = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount["+bankAccount+"]/@totalGrossRevenueB");
				Double totalWithHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount["+bankAccount+"]/@totalWithHoldingTaxClaim");
				
				boolean isGrossRevenueA = isGrossRevenueA(totalGrossRevenueA, totalGrossRevenueB, totalWithHoldingTaxClaim);
				boolean isGrossRevenueB = isGrossRevenueB(totalGrossRevenueA, totalGrossRevenueB, totalWithHoldingTaxClaim);
				if (!isGrossRevenueA && !isGrossRevenueB) {
					if (bankAccountCountry != null && bankAccountCountry.equals("CH")) {
						isGrossRevenueA = true;
					}
					if (bankAccountCountry != null && !bankAccountCountry.equals("CH")) {
						isGrossRevenueB = true;
					}
				}
				// TODO if fallback
				if (!isGrossRevenueA && !isGrossRevenueB) {
					isGrossRevenueB = true;
				}
				
				// sum only ones
				if (isGrossRevenueA) {
					isTaxValueA = true;
				}
				if (isGrossRevenueB) {
					isTaxValueB = true;
				}

				Double taxValue = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount["+bankAccount+"]/@totalTaxValue");
				if (taxValue != null) {
					// Only accounts classed A contribute; an account that is both A and B is
					// counted here, never in the B share.
					if (isTaxValueA) {
						totalTaxValueABankAccount = (TaxStatementPDFUtil.nvl(totalTaxValueABankAccount, 0D)+taxValue);
					}
				}
			}
			totalTaxValueABankAccount = TaxStatementPDFUtil.round(totalTaxValueABankAccount);
		}
		return totalTaxValueABankAccount;
	}
	
	/**
	 * Standalone B share with the same classification; accounts that are also A are left to the A
	 * share so the two shares never count one account twice.
	 */
	public Double getTotalTaxValueBBankAccount() throws ParseException, XPathExpressionException {
		if (totalTaxValueBBankAccount != null && totalTaxValueBBankAccount.isNaN()) {
			totalTaxValueBBankAccount = null;
			for(int bankAccount=1;bankAccount<=TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount)");bankAccount++) {
				boolean isTaxValueA = false;
				boolean isTaxValueB = false;
				
				String bankAccountCountry = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfBankAccounts/bankAccount["+bankAccount+"]/@bankAccountCountry");
				
				Double totalGrossRevenueA = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount["+bankAccount+"]/@totalGrossRevenueA");
				Double totalGrossRevenueB = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount["+bankAccount+"]/@totalGrossRevenueB");
				Double totalWithHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount["+bankAccount+"]/@totalWithHoldingTaxClaim");
				
				boolean isGrossRevenueA = isGrossRevenueA(totalGrossRevenueA, totalGrossRevenueB, totalWithHoldingTaxClaim);
				boolean isGrossRevenueB = isGrossRevenueB(totalGrossRevenueA, totalGrossRevenueB, totalWithHoldingTaxClaim);
				if (!isGrossRevenueA && !isGrossRevenueB) {
					if (bankAccountCountry != null && bankAccountCountry.equals("CH")) {
						isGrossRevenueA = true;
					}
					if (bankAccountCountry != null && !bankAccountCountry.equals("CH")) {
						isGrossRevenueB = true;
					}
				}
				// TODO if fallback
				if (!isGrossRevenueA && !isGrossRevenueB) {
					isGrossRevenueB = true;
				}
				
				// sum only ones
				if (isGrossRevenueA) {
					isTaxValueA = true;
				}
				if (isGrossRevenueB) {
					isTaxValueB = true;
				}

				Double taxValue = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount["+bankAccount+"]/@totalTaxValue");
				if (taxValue != null) {
					// The extra !isTaxValueA test is what keeps an account that is both A and B
					// out of this share.
					if (!isTaxValueA && isTaxValueB) {
						totalTaxValueBBankAccount = (TaxStatementPDFUtil.nvl(totalTaxValueBBankAccount, 0D)+taxValue);
					}
				}
			}
			totalTaxValueBBankAccount = TaxStatementPDFUtil.round(totalTaxValueBBankAccount);
		}
		return totalTaxValueBBankAccount;
	}

	/**
	 * Sums grossRevenueA over every payment of every bank account with a single XPath sum. The
	 * count guard matters because an XPath sum over no nodes yields 0, so without it a statement
	 * with no accounts would report 0 rather than null. These revenue totals come from payments,
	 * unlike the tax value classification, which uses account-level attributes.
	 */
	public Double getTotalGrossRevenueABankAccount() throws XPathExpressionException {
		if (totalGrossRevenueABankAccount != null && totalGrossRevenueABankAccount.isNaN()) {
			totalGrossRevenueABankAccount = null;
			if (TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount)") > 0) {
				totalGrossRevenueABankAccount = TaxStatementPDFUtil.round(TaxStatementPDFUtil.getValueNumber(doc, "sum(/taxStatement/listOfBankAccounts/bankAccount/payment/@grossRevenueA)"));
			}
		}
		return totalGrossRevenueABankAccount;
	}
	
	/**
	 * Same as the A variant for grossRevenueB; null when the statement has no bank accounts,
	 * otherwise the rounded XPath sum over all bank account payments.
	 */
	public Double getTotalGrossRevenueBBankAccount() throws XPathExpressionException {
		if (totalGrossRevenueBBankAccount != null && totalGrossRevenueBBankAccount.isNaN()) {
			totalGrossRevenueBBankAccount = null;
			if (TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount)") > 0) {
				totalGrossRevenueBBankAccount = TaxStatementPDFUtil.round(TaxStatementPDFUtil.getValueNumber(doc, "sum(/taxStatement/listOfBankAccounts/bankAccount/payment/@grossRevenueB)"));
			}
		}
		return totalGrossRevenueBBankAccount;
	}

	/**
	 * Bank account withholding claims summed over payments with the same count guard, so a
	 * statement without bank accounts gives null instead of a zero sum.
	 */
	public Double getTotalWithHoldingTaxClaimBankAccount() throws XPathExpressionException {
		if (totalWithHoldingTaxClaimBankAccount != null && totalWithHoldingTaxClaimBankAccount.isNaN()) {
			totalWithHoldingTaxClaimBankAccount = null;
			if (TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount)") > 0) {
				totalWithHoldingTaxClaimBankAccount = TaxStatementPDFUtil.round(TaxStatementPDFUtil.getValueNumber(doc, "sum(/taxStatement/listOfBankAccounts/bankAccount/payment/@withHoldingTaxClaim)"));
			}
		}
		return totalWithHoldingTaxClaimBankAccount;
	}
	
	/**
	 * Reads the list-level totalWithHoldingTaxClaim attribute of the passed document instead of
	 * summing payments; the parameter shadows the doc field, so the lookup targets the passed
	 * document and nothing is cached.
	 */
	public Double getTotalWithHoldingTaxClaimBankAccount(Document doc) throws ParseException, XPathExpressionException {
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/@totalWithHoldingTaxClaim");
	}
	
	public Double getTotalExpense() throws XPathExpressionException {
		if (totalExpense != null && totalExpense.isNaN()) {
			totalExpense = null;
			if (TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfExpenses/expense)") > 0) {
				totalExpense = TaxStatementPDFUtil.round(TaxStatementPDFUtil.getValueNumber(doc, "sum(/taxStatement/listOfExpenses/expense/@expenses)"));
			}
		}
		return totalExpense;
	}
	
	/**
	 * Attribute reader for the passed document's total; nothing is cached.
	 */
	public Double getTotalExpense(Document doc) throws ParseException, XPathExpressionException {
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfExpenses/@totalExpenses");
	}
	
	public Double getTotalExpenseDeductible() throws XPathExpressionException {
		if (totalExpenseDeductible != null && totalExpenseDeductible.isNaN()) {
			totalExpenseDeductible = null;
			if (TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfExpenses/expense)") > 0) {
				totalExpenseDeductible = TaxStatementPDFUtil.round(TaxStatementPDFUtil.getValueNumber(doc, "sum(/taxStatement/listOfExpenses/expense/@expensesDeductible)"));
			}
		}
		return totalExpenseDeductible;
	}
	
	/**
	 * Attribute reader for the passed document's deductible total; nothing is cached.
	 */
	public Double getTotalExpenseDeductible(Document doc) throws ParseException, XPathExpressionException {
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfExpenses/@totalExpensesDeductible");
	}
	
	/**
	 * Per-expense sum of the canton deductible amount, taking expensesDeductible where
	 * expensesDeductibleCanton is missing; an expense with neither is skipped. Example: expense 1
	 * has deductible 100 and no canton value, expense 2 has deductible 100 and canton 80, giving
	 * 100 + 80 = 180.
	 */
	public Double getTotalExpenseDeductibleCanton() throws XPathExpressionException {
		if (totalExpenseDeductibleCanton != null && totalExpenseDeductibleCanton.isNaN()) {
			totalExpenseDeductibleCanton = null;
			int countExpense = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfExpenses/expense)");
			for(int i=1;i<=countExpense;i++) {
				Double expenseDeductible = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfExpenses/expense["+i+"]/@expensesDeductible");
				// nvl takes the canton amount when it is present and the general deductible amount
				// otherwise; when both are absent the result stays null and the expense is
				// skipped.
				Double expenseDeductibleCanton = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfExpenses/expense["+i+"]/@expensesDeductibleCanton"), expenseDeductible);
				if (expenseDeductibleCanton != null) {
					totalExpenseDeductibleCanton = TaxStatementPDFUtil.nvl(totalExpenseDeductibleCanton, 0D)+expenseDeductibleCanton;
				}
			}
			// With no expense elements nothing was added and the total is still null at this
			// point, which is the case where the constructor tries the list-level attribute
			// instead.
			totalExpenseDeductibleCanton = TaxStatementPDFUtil.round(totalExpenseDeductibleCanton);
		}
		return totalExpenseDeductibleCanton;
	}
	
	/**
	 * Attribute reader for the passed document's canton deductible total; nothing is cached.
	 */
	public Double getTotalExpenseDeductibleCanton(Document doc) throws ParseException, XPathExpressionException {
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfExpenses/@totalExpensesDeductibleCanton");
	}
	
	public Double getTotalTaxValueLiability() throws XPathExpressionException {
		if (totalTaxValueLiability != null && totalTaxValueLiability.isNaN()) {
			totalTaxValueLiability = null;
			if (TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfLiabilities/liabilityAccount)") > 0) {
				totalTaxValueLiability = TaxStatementPDFUtil.round(TaxStatementPDFUtil.getValueNumber(doc, "sum(/taxStatement/listOfLiabilities/liabilityAccount/taxValue/@value)"));
			}
		}
		return totalTaxValueLiability;
	}
	
	/**
	 * Attribute reader for the passed document's liability tax value total; nothing is cached.
	 */
	public Double getTotalTaxValueLiability(Document doc) throws ParseException, XPathExpressionException {
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfLiabilities/@totalTaxValue");
	}
	
	/**
	 * Sums grossRevenueB over the payments of all liability accounts, guarded by the liability
	 * account count like the tax value total.
	 */
	public Double getTotalGrossRevenueBLiability() throws XPathExpressionException {
		if (totalGrossRevenueBLiability != null && totalGrossRevenueBLiability.isNaN()) {
			totalGrossRevenueBLiability = null;
			if (TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfLiabilities/liabilityAccount)") > 0) {
				totalGrossRevenueBLiability = TaxStatementPDFUtil.round(TaxStatementPDFUtil.getValueNumber(doc, "sum(/taxStatement/listOfLiabilities/liabilityAccount/payment/@grossRevenueB)"));
			}
		}
		return totalGrossRevenueBLiability;
	}
	
	/**
	 * Attribute reader for the passed document's liability B revenue total; nothing is cached.
	 */
	public Double getTotalGrossRevenueBLiability(Document doc) throws ParseException, XPathExpressionException {
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfLiabilities/@totalGrossRevenueB");
	}

    // Steuerwert Wertschriften, total

    public Double getTotalTaxValueSecurity() throws ParseException, XPathExpressionException
      {
        // Walks every security of every depot once, classifies it as A, B, DA1 or USA from its
        // payments, and adds its tax value to the overall security total, to exactly one of those
        // four buckets, and to the Other (COINBULL) and Crypto totals. All seven fields are filled
        // in this pass, so their own getters afterwards return cached values. A security with a
        // null category or no tax value adds to nothing.
        if (totalTaxValueSecurity != null && totalTaxValueSecurity.isNaN())
          {
            // Setting the sibling fields to null both marks them as computed, so their standalone
            // getters will not redo the work, and makes each one null unless some security
            // contributes.
            totalTaxValueSecurity    = null;
            totalTaxValueASecurity   = null;
            totalTaxValueBSecurity   = null;
            totalTaxValueDA1         = null;
            totalTaxValueUSA         = null;
            totalTaxValueOther       = null;
            totalTaxValueCrypto      = null;

            int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");

            for(int depot=1; depot<=depots; depot++)
              {
                int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+(depot)+"]/security)");

                for(int security=1; security<=securities; security++)
                  {
                    // Security-level flags accumulate over payments: one payment setting a flag
                    // sets it for the whole security, so a single A payment makes the entire
                    // security A.
                    boolean isTaxValueA   = false;
                    boolean isTaxValueB   = false;
                    boolean isTaxValueDA1 = false;
                    boolean isTaxValueUSA = false;

                    // The category decides the Other and Crypto totals and excludes COINBULL from
                    // the rest; the country is used only as a classification fallback.
                    String category = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/@securityCategory");
                    String country  = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/@country");

                    for(int payment=1; payment<=TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment)"); payment++)
                      {
                        Double  grossRevenueA             = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@grossRevenueA");
                        Double  grossRevenueB             = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@grossRevenueB");
                        Double  withHoldingTaxClaim       = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@withHoldingTaxClaim");
                        Boolean lumpSumTaxCredit          = TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@lumpSumTaxCredit");
                        Double  nonRecoverableTaxAmount   = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@nonRecoverableTaxAmount");
                        Double  additionalWithHoldingTaxUSA = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@additionalWithHoldingTaxUSA");


                        // isUSA implies isDA1, since a positive additionalWithHoldingTaxUSA
                        // satisfies both predicates.
                        boolean  isA   = isGrossRevenueA(grossRevenueA, grossRevenueB, withHoldingTaxClaim);
                        boolean  isB   = isGrossRevenueB(grossRevenueA, grossRevenueB, withHoldingTaxClaim);
                        boolean  isDA1 = isGrossRevenueDA1(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);
                        boolean  isUSA = isGrossRevenueUSA(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);

                        // A payment with DA1 or USA indicators but neither A nor B is made B,
                        // because the DA1 and USA buckets below are only reached by securities
                        // flagged B.
                        if (isA || isB || isDA1 || isUSA)
                          {
                            if (!isA && !isB && (isDA1 || isUSA))
                              {
                                isB = true;
                              }
                          }
                        else 
                          {
                            // No indicator at all: the security's country decides, CH giving A and
                            // any other non-null country giving B.
                            if (country != null && country.equals("CH"))
                              isA = true;

                            if (country != null && !country.equals("CH"))
                              isB = true;
                           }

                        // A payment still without A or B (no indicator and no country) becomes B,
                        // so after this step every payment is A, B or both.
                        if (!isA && !isB)
                          {
                            isB = true;
                          }

                        // Payment flags are ORed into the security flags; a security flag once set
                        // is never cleared by a later payment.
                        if (isA)
                          {
                            isTaxValueA = isA;
                          }

                        if (isB)
                          {
                            isTaxValueB = isB;
                          }


                        if (isDA1)
                          {
                            isTaxValueDA1 = isDA1;
                          }
                        
                        if (isUSA)
                          {
                            isTaxValueUSA = isUSA;
                          }
                       }

                    // After at least one payment the security already has A or B set, so this
                    // fallback only acts on a security without payments: CH gives A, and any other
                    // or missing country ends as B through the next step.
                    if (isTaxValueA || isTaxValueB || isTaxValueDA1 || isTaxValueUSA)
                      {
                        if (!isTaxValueA && !isTaxValueB && (isTaxValueDA1 || isTaxValueUSA))
                          {
                            isTaxValueB = true;
                          }
                      }
                    else  
                      {
                        if (country != null && country.equals("CH"))
                          isTaxValueA = true;

                        if (country != null && !country.equals("CH"))
                          isTaxValueB = true;
                      }

                    if (!isTaxValueA && !isTaxValueB)
                      {
                        isTaxValueB = true;
                      }

                    // The tax value is per security and is read only after all of its payments
                    // have been classified.
                    Double taxValue = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/taxValue/@value");

                    // The overall security total excludes COINBULL, whose values go to the Other
                    // total instead.
                    if (taxValue != null && category != null && !category.equals("COINBULL"))
                      {
                        totalTaxValueSecurity  = TaxStatementPDFUtil.nvl(totalTaxValueSecurity, 0d)  + taxValue;
                      }

                    // A outranks every other class: a security with one A payment and one DA1
                    // payment counts as A only.
                    if (taxValue != null && category != null && !category.equals("COINBULL") && isTaxValueA)
                      {
                        totalTaxValueASecurity  = TaxStatementPDFUtil.nvl(totalTaxValueASecurity, 0d)  + taxValue;
                      }

                    // The four class buckets partition the overall total: A, else B without DA1,
                    // else DA1 without USA, else USA. Example: a security with one payment of
                    // grossRevenueB 100 and additionalWithHoldingTaxUSA 15 is B, DA1 and USA, so
                    // its tax value goes to USA only.
                    if (taxValue != null && category != null && !category.equals("COINBULL") && !isTaxValueA && isTaxValueB && !isTaxValueDA1 && !isTaxValueUSA)
                      {
                        totalTaxValueBSecurity  = TaxStatementPDFUtil.nvl(totalTaxValueBSecurity, 0d)  + taxValue;
                      }

                    // DA1 bucket: non-A securities with a payment whose lumpSumTaxCredit is true
                    // or whose nonRecoverableTaxAmount is positive, and no payment with a positive
                    // additionalWithHoldingTaxUSA.
                    if (taxValue != null && category != null && !category.equals("COINBULL") && !isTaxValueA && isTaxValueB && isTaxValueDA1 && !isTaxValueUSA)
                      {
                        totalTaxValueDA1  = TaxStatementPDFUtil.nvl(totalTaxValueDA1, 0d)  + taxValue;
                      }

                    // USA bucket: non-A securities with at least one payment carrying a positive
                    // additionalWithHoldingTaxUSA.
                    if (taxValue != null && category != null && !category.equals("COINBULL") && !isTaxValueA && isTaxValueB && isTaxValueDA1 && isTaxValueUSA)
                      {
                        totalTaxValueUSA  = TaxStatementPDFUtil.nvl(totalTaxValueUSA, 0d)  + taxValue;
                      }

                    // Other takes COINBULL securities only; they appear in none of the other
                    // totals of this method.
                    if (taxValue != null && category != null && category.equals("COINBULL"))
                      {
                        totalTaxValueOther  = TaxStatementPDFUtil.nvl(totalTaxValueOther, 0d)  + taxValue;
                      }

                    // Crypto is a category view over CURRNOTE securities, so these values are also
                    // inside the overall total and one of the four buckets; securities with any
                    // lending fee or retrocession payment are left out, and unlike isCrypto the
                    // currency code plays no part.
                    if (taxValue != null && category != null && category.equals("CURRNOTE") && !isLendingFee(doc, depot, security) && !isRetrocession(doc, depot, security))
                      {
                        totalTaxValueCrypto  = TaxStatementPDFUtil.nvl(totalTaxValueCrypto, 0d)  + taxValue;
                      }
                  }
              }
                        
            // Each total is rounded once, after all securities of all depots have been added.
            totalTaxValueSecurity  = TaxStatementPDFUtil.round(totalTaxValueSecurity);  
            totalTaxValueASecurity  = TaxStatementPDFUtil.round(totalTaxValueASecurity);  
            totalTaxValueBSecurity  = TaxStatementPDFUtil.round(totalTaxValueBSecurity);  
            totalTaxValueDA1        = TaxStatementPDFUtil.round(totalTaxValueDA1);  
            totalTaxValueUSA        = TaxStatementPDFUtil.round(totalTaxValueUSA);  
            totalTaxValueOther      = TaxStatementPDFUtil.round(totalTaxValueOther);
            totalTaxValueCrypto     = TaxStatementPDFUtil.round(totalTaxValueCrypto);
          }           

          return totalTaxValueSecurity;
      }   

     // Steuerwert Wertschriften Kategotie A, total

    public Double getTotalTaxValueASecurity() throws ParseException, XPathExpressionException
      {
        // Standalone A share using the same payment and security classification as
        // getTotalTaxValueSecurity; it only computes if that method has not filled the field yet,
        // and it queries the depot and security counts in each loop condition.
        if (totalTaxValueASecurity != null && totalTaxValueASecurity.isNaN())
          {
            totalTaxValueASecurity   = null;

            for(int depot=1; depot<=TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)"); depot++)
              {
                for(int security=1; security<=TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+(depot)+"]/security)"); security++)
                  {
                    boolean isTaxValueA   = false;
                    boolean isTaxValueB   = false;
                    boolean isTaxValueDA1 = false;
                    boolean isTaxValueUSA = false;

                    String category = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/@securityCategory");
                    String country  = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/@country");

                    for(int payment=1; payment<=TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment)"); payment++)
                      {
                        Double  grossRevenueA             = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@grossRevenueA");
                        Double  grossRevenueB             = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@grossRevenueB");
                        Double  withHoldingTaxClaim       = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@withHoldingTaxClaim");
                        Boolean lumpSumTaxCredit          = TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@lumpSumTaxCredit");
                        Double  nonRecoverableTaxAmount   = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@nonRecoverableTaxAmount");
                        Double  additionalWithHoldingTaxUSA = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@additionalWithHoldingTaxUSA");


                        boolean  isA   = isGrossRevenueA(grossRevenueA, grossRevenueB, withHoldingTaxClaim);
                        boolean  isB   = isGrossRevenueB(grossRevenueA, grossRevenueB, withHoldingTaxClaim);
                        boolean  isDA1 = isGrossRevenueDA1(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);
                        boolean  isUSA = isGrossRevenueUSA(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);

                        // Same per-payment rules as in getTotalTaxValueSecurity: DA1 or USA
                        // without A or B becomes B, no indicator falls back to the country, and
                        // anything still unset becomes B.
                        if (isA || isB || isDA1 || isUSA)
                          {
                            if (!isA && !isB && (isDA1 || isUSA))
                              {
                                isB = true;
                              }
                          }
                        else 
                          {
                            if (country != null && country.equals("CH"))
                              isA = true;

                            if (country != null && !country.equals("CH"))
                              isB = true;
                           }

                        if (!isA && !isB)
                          {
                            isB = true;
                          }

                        if (isA)
                          {
                            isTaxValueA = isA;
                          }

                        if (isB)
                          {
                            isTaxValueB = isB;
                          }


                        if (isDA1)
                          {
                            isTaxValueDA1 = isDA1;
                          }
                        
                        if (isUSA)
                          {
                            isTaxValueUSA = isUSA;
                          }
                       }

                    // Security-level fallback, which only changes the flags of a security without
                    // payments.
                    if (isTaxValueA || isTaxValueB || isTaxValueDA1 || isTaxValueUSA)
                      {
                        if (!isTaxValueA && !isTaxValueB && (isTaxValueDA1 || isTaxValueUSA))
                          {
                            isTaxValueB = true;
                          }
                      }
                    else  
                      {
                        if (country != null && country.equals("CH"))
                          isTaxValueA = true;

                        if (country != null && !country.equals("CH"))
                          isTaxValueB = true;
                      }

                    if (!isTaxValueA && !isTaxValueB)
                      {
                        isTaxValueB = true;
                      }

                    Double taxValue = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/taxValue/@value");

                    // A needs only the A flag; DA1 and USA payments do not matter once the
                    // security is A.
                    if (taxValue != null && category != null && !category.equals("COINBULL") && isTaxValueA)
                      {
                        totalTaxValueASecurity  = TaxStatementPDFUtil.nvl(totalTaxValueASecurity, 0d)  + taxValue;
                      }
                  }
              }
                        
            totalTaxValueASecurity  = TaxStatementPDFUtil.round(totalTaxValueASecurity);  
          }           

          return totalTaxValueASecurity;
      }   

     // Steuerwert Wertschriften Kategotie B, total

    public Double getTotalTaxValueBSecurity() throws ParseException, XPathExpressionException
      {
        // Standalone B share: non-A securities with no payment carrying DA1 or USA indicators,
        // classified exactly as in getTotalTaxValueSecurity.
        if (totalTaxValueBSecurity != null && totalTaxValueBSecurity.isNaN())
          {
            totalTaxValueBSecurity   = null;

            for(int depot=1; depot<=TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)"); depot++)
              {
                for(int security=1; security<=TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+(depot)+"]/security)"); security++)
                  {
                    boolean isTaxValueA   = false;
                    boolean isTaxValueB   = false;
                    boolean isTaxValueDA1 = false;
                    boolean isTaxValueUSA = false;

                    String category = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/@securityCategory");
                    String country  = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/@country");

                    for(int payment=1; payment<=TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment)"); payment++)
                      {
                        Double  grossRevenueA             = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@grossRevenueA");
                        Double  grossRevenueB             = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@grossRevenueB");
                        Double  withHoldingTaxClaim       = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@withHoldingTaxClaim");
                        Boolean lumpSumTaxCredit          = TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@lumpSumTaxCredit");
                        Double  nonRecoverableTaxAmount   = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@nonRecoverableTaxAmount");
                        Double  additionalWithHoldingTaxUSA = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@additionalWithHoldingTaxUSA");


                        boolean  isA   = isGrossRevenueA(grossRevenueA, grossRevenueB, withHoldingTaxClaim);
                        boolean  isB   = isGrossRevenueB(grossRevenueA, grossRevenueB, withHoldingTaxClaim);
                        boolean  isDA1 = isGrossRevenueDA1(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);
                        boolean  isUSA = isGrossRevenueUSA(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);

                        // Same per-payment classification as the combined getter, so this share
                        // agrees with the value that getter would store.
                        if (isA || isB || isDA1 || isUSA)
                          {
                            if (!isA && !isB && (isDA1 || isUSA))
                              {
                                isB = true;
                              }
                          }
                        else 
                          {
                            if (country != null && country.equals("CH"))
                              isA = true;

                            if (country != null && !country.equals("CH"))
                              isB = true;
                           }

                        if (!isA && !isB)
                          {
                            isB = true;
                          }

                        if (isA)
                          {
                            isTaxValueA = isA;
                          }

                        if (isB)
                          {
                            isTaxValueB = isB;
                          }


                        if (isDA1)
                          {
                            isTaxValueDA1 = isDA1;
                          }
                        
                        if (isUSA)
                          {
                            isTaxValueUSA = isUSA;
                          }
                       }

                    // Security-level fallback, again effective only for a security without
                    // payments.
                    if (isTaxValueA || isTaxValueB || isTaxValueDA1 || isTaxValueUSA)
                      {
                        if (!isTaxValueA && !isTaxValueB && (isTaxValueDA1 || isTaxValueUSA))
                          {
                            isTaxValueB = true;
                          }
                      }
                    else  
                      {
                        if (country != null && country.equals("CH"))
                          isTaxValueA = true;

                        if (country != null && !country.equals("CH"))
                          isTaxValueB = true;
                      }

                    if (!isTaxValueA && !isTaxValueB)
                      {
                        isTaxValueB = true;
                      }

                    Double taxValue = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/taxValue/@value");

                    // Any DA1 or USA payment moves a non-A security out of B and into the DA1 or
                    // USA bucket instead.
                    if (taxValue != null && category != null && !category.equals("COINBULL") && !isTaxValueA && isTaxValueB && !isTaxValueDA1 && !isTaxValueUSA)
                      {
                        totalTaxValueBSecurity  = TaxStatementPDFUtil.nvl(totalTaxValueBSecurity, 0d)  + taxValue;
                      }
                  }
              }
                        
            totalTaxValueBSecurity  = TaxStatementPDFUtil.round(totalTaxValueBSecurity);  
          }           

          return totalTaxValueBSecurity;
      }   

	/**
	 * Standalone DA1 share. The classification is written with an empty branch and applies the
	 * DA1-to-B rule after the country fallback instead of inside the first branch, but yields the
	 * same flags as getTotalTaxValueSecurity, because that rule can only fire when some indicator
	 * is set and such a payment never reaches the fallback.
	 */
	public Double getTotalTaxValueDA1() throws ParseException, XPathExpressionException {
		if(totalTaxValueDA1 != null && totalTaxValueDA1.isNaN()) {
			totalTaxValueDA1 = null;
			for(int depot = 1; depot <= TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)"); depot ++) {
				for(int security = 1; security <= TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)"); security ++) {
					boolean isTaxValueA = false;
					boolean isTaxValueB = false;
					boolean isTaxValueDA1 = false;
					boolean isTaxValueUSA = false;
					String category = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityCategory");
					String country = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@country");
					for(int payment = 1; payment <= TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)"); payment ++) {
						Double grossRevenueA = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueA");
						Double grossRevenueB = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueB");
						Double withHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@withHoldingTaxClaim");
						Boolean lumpSumTaxCredit = TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lumpSumTaxCredit");
						Double nonRecoverableTaxAmount = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@nonRecoverableTaxAmount");
						Double additionalWithHoldingTaxUSA = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@additionalWithHoldingTaxUSA");
						boolean isA = isGrossRevenueA(grossRevenueA, grossRevenueB, withHoldingTaxClaim);
						boolean isB = isGrossRevenueB(grossRevenueA, grossRevenueB, withHoldingTaxClaim);
						boolean isDA1 = isGrossRevenueDA1(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);
						boolean isUSA = isGrossRevenueUSA(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);
						// The country is consulted only when none of the four indicators is set
						// for this payment.
						if(isA || isB || isDA1 || isUSA) {
							// good
						} else {
							// this needed for bad documents where no A, no B and no DA1 is specified
							if(country != null && country.equals("CH")) {
								isA = true;
							}
							if(country != null && !country.equals("CH")) {
								isB = true;
							}
						}
						// Applied outside the first branch, which gives the same result since a
						// payment with DA1 or USA set never takes the fallback branch.
						if(!isA && !isB && (isDA1 || isUSA)) {
							isB = true;
						}
						if(!isA && !isB) {
							isB = true;
						}
						if(isA) {
							isTaxValueA = isA;
						}
						if(isB) {
							isTaxValueB = isB;
						}
						if(isDA1) {
							isTaxValueDA1 = isDA1;
						}
						if(isUSA) {
							isTaxValueUSA = isUSA;
						}
					}
					// As in the other tax value getters, this changes flags only for a security
					// that has no payments.
					if(isTaxValueA || isTaxValueB || isTaxValueDA1 || isTaxValueUSA) {
						// fine
					} else {
						// this needed for bad documents where no A, no B and no DA1 is specified
						if(country != null && country.equals("CH")) {
							isTaxValueA = true;
						}
						if(country != null && !country.equals("CH")) {
							isTaxValueB = true;
						}
					}
					if(!isTaxValueA && !isTaxValueB && (isTaxValueDA1 || isTaxValueUSA)) {
						isTaxValueB = true;
					}
					if(!isTaxValueA && !isTaxValueB) {
						isTaxValueB = true;
					}
					Double taxValue = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue/@value");
					// Requires B and DA1 without USA; the A flag excludes the security even when
					// it has DA1 payments.
					if(taxValue != null && category != null && !category.equals("COINBULL") && (!isTaxValueA) && (isTaxValueB) && (isTaxValueDA1) && (!isTaxValueUSA)) {
						totalTaxValueDA1 = TaxStatementPDFUtil.nvl(totalTaxValueDA1, 0.0) + taxValue; 
					}
				}
			}
			totalTaxValueDA1 = TaxStatementPDFUtil.round(totalTaxValueDA1);
		}
		return totalTaxValueDA1;
	}

	/**
	 * Standalone USA share with the same classification as getTotalTaxValueDA1.
	 */
	public Double getTotalTaxValueUSA() throws ParseException, XPathExpressionException {
		if(totalTaxValueUSA != null && totalTaxValueUSA.isNaN()) {
			totalTaxValueUSA = null;
			for(int depot = 1; depot <= TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)"); depot ++) {
				for(int security = 1; security <= TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)"); security ++) {
					boolean isTaxValueA = false;
					boolean isTaxValueB = false;
					boolean isTaxValueDA1 = false;
					boolean isTaxValueUSA = false;
					String category = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityCategory");
					String country = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@country");
					for(int payment = 1; payment <= TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)"); payment ++) {
						Double grossRevenueA = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueA");
						Double grossRevenueB = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueB");
						Double withHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@withHoldingTaxClaim");
						Boolean lumpSumTaxCredit = TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lumpSumTaxCredit");
						Double nonRecoverableTaxAmount = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@nonRecoverableTaxAmount");
						Double additionalWithHoldingTaxUSA = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@additionalWithHoldingTaxUSA");
						boolean isA = isGrossRevenueA(grossRevenueA, grossRevenueB, withHoldingTaxClaim);
						boolean isB = isGrossRevenueB(grossRevenueA, grossRevenueB, withHoldingTaxClaim);
						boolean isDA1 = isGrossRevenueDA1(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);
						boolean isUSA = isGrossRevenueUSA(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);
						if(isA || isB || isDA1 || isUSA) {
							// good
						} else {
							// this needed for bad documents where no A, no B and no DA1 is specified
							if(country != null && country.equals("CH")) {
								isA = true;
							}
							if(country != null && !country.equals("CH")) {
								isB = true;
							}
						}
						if(!isA && !isB && (isDA1 || isUSA)) {
							isB = true;
						}
						if(!isA && !isB) {
							isB = true;
						}
						if(isA) {
							isTaxValueA = isA;
						}
						if(isB) {
							isTaxValueB = isB;
						}
						if(isDA1) {
							isTaxValueDA1 = isDA1;
						}
						if(isUSA) {
							isTaxValueUSA = isUSA;
						}
					}
					if(isTaxValueA || isTaxValueB || isTaxValueDA1 || isTaxValueUSA) {
						// fine
					} else {
						// this needed for bad documents where no A, no B and no DA1 is specified
						if(country != null && country.equals("CH")) {
							isTaxValueA = true;
						}
						if(country != null && !country.equals("CH")) {
							isTaxValueB = true;
						}
					}
					if(!isTaxValueA && !isTaxValueB && (isTaxValueDA1 || isTaxValueUSA)) {
						isTaxValueB = true;
					}
					if(!isTaxValueA && !isTaxValueB) {
						isTaxValueB = true;
					}
					Double taxValue = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue/@value");
					// Needs both DA1 and USA; because isUSA implies isDA1 for each payment, the
					// DA1 test never excludes a security that has the USA flag.
					if(taxValue != null && category != null && !category.equals("COINBULL") && (!isTaxValueA) && (isTaxValueB) && (isTaxValueDA1) && (isTaxValueUSA)) {
						totalTaxValueUSA = TaxStatementPDFUtil.nvl(totalTaxValueUSA, 0.0) + taxValue; 
					}
				}
			}
			totalTaxValueUSA = TaxStatementPDFUtil.round(totalTaxValueUSA);
		}
		return totalTaxValueUSA;
	}

	/**
	 * Sums the tax values of COINBULL securities without any payment classification; this is the
	 * same value getTotalTaxValueSecurity stores in this field.
	 */
	public Double getTotalTaxValueOther() throws ParseException, XPathExpressionException {
		if(totalTaxValueOther != null && totalTaxValueOther.isNaN()) {
			totalTaxValueOther = null;
			int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for(int depot = 1; depot <= depots; depot ++) {
				int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for(int security = 1; security <= securities; security ++) {
					String category = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityCategory");
					Double taxValue = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue/@value");
					if(taxValue != null && category != null && category.equals("COINBULL")) {
						totalTaxValueOther = TaxStatementPDFUtil.nvl(totalTaxValueOther, 0.0) + taxValue;
					}
				}
			}
			totalTaxValueOther = TaxStatementPDFUtil.round(totalTaxValueOther);
		}
		return totalTaxValueOther;
	}

	/**
	 * Sums the tax values of CURRNOTE securities that have no lending fee or retrocession payment;
	 * like the crypto part of getTotalTaxValueSecurity, it does not look at the currency code that
	 * isCrypto checks.
	 */
	public Double getTotalTaxValueCrypto() throws ParseException, XPathExpressionException {
		if(totalTaxValueCrypto != null && totalTaxValueCrypto.isNaN()) {
			totalTaxValueCrypto = null;
			int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			 for(int depot = 1; depot <= depots; depot ++) {
				int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for(int security = 1; security <= securities; security ++) {
					String category = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityCategory");
					Double taxValue = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue/@value");
					if(taxValue != null && category != null && category.equals("CURRNOTE")) {
						boolean lending = false;
						boolean retro = false;
						// The loop stops at the first payment flagged lendingFee or retrocession,
						// so after it either flag being true means some payment carried it; a
						// missing attribute counts as false.
						for(int payment = 1, payments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)"); payment <= payments && (!lending) && (!retro); payment ++) {
							lending = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lendingFee"), false);
							retro = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@retrocession"), false);
						}
						// A security is excluded as a whole when any of its payments is a lending
						// fee or retrocession.
						if(!lending && !retro) {
							totalTaxValueCrypto = TaxStatementPDFUtil.nvl(totalTaxValueCrypto, 0.0) + taxValue;
						}
					}
				}
			}
			totalTaxValueCrypto = TaxStatementPDFUtil.round(totalTaxValueCrypto);
		}
		return totalTaxValueCrypto;
	}

	/**
	 * One pass over all security payments fills nine fields: the A revenue with its IUP total, IUP
	 * sign split and crypto part, and the withholding claim with its IUP total and sign split.
	 * Calling it marks all nine as computed, so their standalone getters afterwards return the
	 * cached values.
	 */
	public Double getTotalGrossRevenueASecurity() throws ParseException, XPathExpressionException {
		if(totalGrossRevenueASecurity != null && totalGrossRevenueASecurity.isNaN()) {
			totalGrossRevenueASecurity = null;
			totalGrossRevenueAIUP = null;
			totalGrossRevenueAIUPPositive = null;
			totalGrossRevenueAIUPNegative = null;
			totalGrossRevenueACrypto = null;
			totalWithHoldingTaxClaimSecurity = null;
			totalWithHoldingTaxClaimIUP = null;
			totalWithHoldingTaxClaimIUPPositive = null;
			totalWithHoldingTaxClaimIUPNegative = null;
			int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for(int depot = 1; depot <= depots; depot ++) {
				int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for(int security = 1; security <= securities; security ++) {
					String category = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityCategory");
					int payments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for(int payment = 1; payment <= payments; payment ++) {
						Double grossRevenueA = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueA");
						Double withHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@withHoldingTaxClaim");
						// A missing iup attribute counts as false, so such payments always enter
						// the plain totals.
						Boolean iup = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@iup"), false);
						// Negative amounts on IUP payments stay out of the plain A total and are
						// reported through the IUP fields. Example: IUP payments of 50 and -20
						// plus a non-IUP payment of -10 give A 40, IUP 30, IUP positive 50 and IUP
						// negative -20.
						if(grossRevenueA != null && (grossRevenueA >= 0 || !iup)) {
							totalGrossRevenueASecurity = TaxStatementPDFUtil.nvl(totalGrossRevenueASecurity, 0.0) + grossRevenueA;
						}
						// The IUP total takes every IUP amount regardless of sign.
						if(grossRevenueA != null && (iup)) {
							totalGrossRevenueAIUP = TaxStatementPDFUtil.nvl(totalGrossRevenueAIUP, 0.0) + grossRevenueA;
						}
						if(grossRevenueA != null && (grossRevenueA >= 0) && (iup)) {
							totalGrossRevenueAIUPPositive = TaxStatementPDFUtil.nvl(totalGrossRevenueAIUPPositive, 0.0) + grossRevenueA;
						}
						if(grossRevenueA != null && (grossRevenueA < 0) && (iup)) {
							totalGrossRevenueAIUPNegative = TaxStatementPDFUtil.nvl(totalGrossRevenueAIUPNegative, 0.0) + grossRevenueA;
						}
						// Crypto gross revenue takes every CURRNOTE payment whatever its iup flag
						// or sign, except lending fee and retrocession payments.
						boolean lendingFee = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lendingFee"), false);
						boolean retrocession = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@retrocession"), false);
						if(grossRevenueA != null && category != null && category.equals("CURRNOTE") && !lendingFee && !retrocession) {
							totalGrossRevenueACrypto = TaxStatementPDFUtil.nvl(totalGrossRevenueACrypto, 0.0) + grossRevenueA;
						}
						// Withholding claims follow the same rule: a negative claim is dropped
						// from the plain total only when its payment is IUP.
						if(withHoldingTaxClaim != null && (withHoldingTaxClaim >= 0 || !iup)) {
							totalWithHoldingTaxClaimSecurity = TaxStatementPDFUtil.nvl(totalWithHoldingTaxClaimSecurity, 0.0) + withHoldingTaxClaim;
						}
						if(withHoldingTaxClaim != null && (iup)) {
							totalWithHoldingTaxClaimIUP = TaxStatementPDFUtil.nvl(totalWithHoldingTaxClaimIUP, 0.0) + withHoldingTaxClaim;
						}
						if(withHoldingTaxClaim != null && (withHoldingTaxClaim >= 0) && (iup)) {
							totalWithHoldingTaxClaimIUPPositive = TaxStatementPDFUtil.nvl(totalWithHoldingTaxClaimIUPPositive, 0.0) + withHoldingTaxClaim;
						}
						if(withHoldingTaxClaim != null && (withHoldingTaxClaim < 0) && (iup)) {
							totalWithHoldingTaxClaimIUPNegative = TaxStatementPDFUtil.nvl(totalWithHoldingTaxClaimIUPNegative, 0.0) + withHoldingTaxClaim;
						}
					}
				}
			}
			// All nine totals are rounded once after the loops, so per-payment amounts are added
			// unrounded.
			totalGrossRevenueASecurity = TaxStatementPDFUtil.round(totalGrossRevenueASecurity);
			totalGrossRevenueAIUP = TaxStatementPDFUtil.round(totalGrossRevenueAIUP);
			totalGrossRevenueAIUPPositive = TaxStatementPDFUtil.round(totalGrossRevenueAIUPPositive);
			totalGrossRevenueAIUPNegative = TaxStatementPDFUtil.round(totalGrossRevenueAIUPNegative);
			totalGrossRevenueACrypto = TaxStatementPDFUtil.round(totalGrossRevenueACrypto);
			totalWithHoldingTaxClaimSecurity = TaxStatementPDFUtil.round(totalWithHoldingTaxClaimSecurity);
			totalWithHoldingTaxClaimIUP = TaxStatementPDFUtil.round(totalWithHoldingTaxClaimIUP);
			totalWithHoldingTaxClaimIUPPositive = TaxStatementPDFUtil.round(totalWithHoldingTaxClaimIUPPositive);
			totalWithHoldingTaxClaimIUPNegative = TaxStatementPDFUtil.round(totalWithHoldingTaxClaimIUPNegative);
		}
		return totalGrossRevenueASecurity;
	}

  /**
   * Standalone IUP A total over every payment with iup true, of any sign; it only computes when
   * getTotalGrossRevenueASecurity has not filled the field.
   */
  public Double getTotalGrossRevenueAIUP() throws ParseException, XPathExpressionException {
    if (totalGrossRevenueAIUP != null && totalGrossRevenueAIUP.isNaN()) {
      totalGrossRevenueAIUP = null; // default value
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
            if (grossRevenueA != null && iup) {
              totalGrossRevenueAIUP = TaxStatementPDFUtil.nvl(totalGrossRevenueAIUP, 0d) + grossRevenueA;
            }
          }
        }
      }
      totalGrossRevenueAIUP = TaxStatementPDFUtil.round(totalGrossRevenueAIUP);
    }
    return totalGrossRevenueAIUP;
  }

  /**
   * Standalone positive IUP A total; a zero amount counts here, not in the negative total.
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
   * Standalone negative IUP A total; only strictly negative amounts on IUP payments are added.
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
   * Crypto A revenue filters per payment: a CURRNOTE security still contributes its ordinary
   * payments when another of its payments is a lending fee or retrocession, unlike the crypto tax
   * value, which drops the whole security.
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
   * One pass over all security payments fills fifteen fields: plain B and its bonus share, DA1 and
   * USA revenue and their bonus shares, the IUP B total and its sign split, crypto B, lump sum,
   * non-recoverable and additional US amounts, lending fees and retrocessions. Each payment is
   * classed on its own here, not per security as for tax values.
   */
  public Double getTotalGrossRevenueBSecurity() throws ParseException, XPathExpressionException {
    if (totalGrossRevenueBSecurity != null && totalGrossRevenueBSecurity.isNaN()) {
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
            // Kept as a nullable Boolean because the DA1 and USA predicates treat a missing value
            // as false themselves.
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
            // gratis marks the bonus share; a missing attribute means no bonus.
            Boolean bonus = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc,
                "/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/payment[" + p + "]/@gratis"),
                false);

            // isUSA implies isDA1, so per payment the plain B, DA1 and USA conditions below are
            // mutually exclusive.
            boolean isDA1 = isGrossRevenueDA1(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);
            boolean isUSA = isGrossRevenueUSA(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);

            // Plain B excludes negative IUP amounts, lending fees, retrocessions and every DA1 or
            // USA payment. Example: grossRevenueB 100 with lumpSumTaxCredit true is DA1 and not
            // USA, so it adds 100 to DA1 and nothing here.
            if (grossRevenueB != null && (grossRevenueB >= 0 || !iup) && !lendingFee && !retrocession && !isDA1 && !isUSA) {
              totalGrossRevenueBSecurity = TaxStatementPDFUtil.nvl(totalGrossRevenueBSecurity, 0d) + grossRevenueB;
            }
            if (grossRevenueB != null && (grossRevenueB >= 0 || !iup) && !lendingFee && !retrocession && !isDA1 && !isUSA &&
                 bonus) {
              totalGrossRevenueBBonus = TaxStatementPDFUtil.nvl(totalGrossRevenueBBonus, 0d) + grossRevenueB;
            }
            // DA1 and USA revenue apply no IUP, lending fee or retrocession filter, so a
            // retrocession payment with lumpSumTaxCredit true is counted in DA1, or in USA when it
            // also carries additional US withholding.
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
            // The IUP B total takes every IUP amount of either sign, independent of the DA1 and
            // USA classification.
            if (grossRevenueB != null && iup) {
              totalGrossRevenueBIUP = TaxStatementPDFUtil.nvl(totalGrossRevenueBIUP, 0d) + grossRevenueB;
            }
            if (grossRevenueB != null && grossRevenueB >= 0 && iup) {
              totalGrossRevenueBIUPPositive = TaxStatementPDFUtil.nvl(totalGrossRevenueBIUPPositive, 0d) + grossRevenueB;
            }
            if (grossRevenueB != null && grossRevenueB < 0 && iup) {
              totalGrossRevenueBIUPNegative = TaxStatementPDFUtil.nvl(totalGrossRevenueBIUPNegative, 0d) + grossRevenueB;
            }
            // Crypto B revenue filters per payment by category and the lending fee and
            // retrocession flags, like the crypto A revenue.
            if (grossRevenueB != null && securityCategory != null && securityCategory.equals("CURRNOTE") && !lendingFee && !retrocession) {
              totalGrossRevenueBCrypto = TaxStatementPDFUtil.nvl(totalGrossRevenueBCrypto, 0d) + grossRevenueB;
            }
            // These three amounts are summed from every payment that carries them, independent of
            // the revenue classification.
            if (lumpSumTaxCreditAmount != null) {
              totalLumpSumTaxCreditAmount = TaxStatementPDFUtil.nvl(totalLumpSumTaxCreditAmount, 0d) + lumpSumTaxCreditAmount;
            }
            if (nonRecoverableTaxAmount != null) {
              totalNonRecoverableTaxAmount = TaxStatementPDFUtil.nvl(totalNonRecoverableTaxAmount, 0d) + nonRecoverableTaxAmount;
            }
            if (additionalWithHoldingTaxUSA != null) {
              totalAdditionalWithHoldingTaxUSA = TaxStatementPDFUtil.nvl(totalAdditionalWithHoldingTaxUSA, 0d) + additionalWithHoldingTaxUSA;
            }
            // Lending fees count only non-negative B amounts of payments flagged lendingFee.
            if (grossRevenueB != null && grossRevenueB >= 0 && lendingFee) {
              totalLendingFee = TaxStatementPDFUtil.nvl(totalLendingFee, 0d) + grossRevenueB;
            }
            // Retrocessions with lumpSumTaxCredit true are left out here; such payments are DA1
            // payments and appear in the DA1 or USA revenue instead.
            if (grossRevenueB != null && grossRevenueB >= 0 && retrocession && !(lumpSumTaxCredit != null && lumpSumTaxCredit)) {
              totalRetrocession = TaxStatementPDFUtil.nvl(totalRetrocession, 0d) + grossRevenueB;
            }
          }
        }
      }

      // All fifteen totals are rounded once after the loops.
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

    /**
     * Standalone bonus share of plain B: the same conditions as the plain B total plus gratis
     * true.
     */
    public Double getTotalGrossRevenueBBonus() throws ParseException, XPathExpressionException {
        if (totalGrossRevenueBBonus != null && totalGrossRevenueBBonus.isNaN()) {
            totalGrossRevenueBBonus = null;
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
                        boolean iup = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@iup"),false);
                        boolean lending = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@lendingFee"),false);
                        boolean retro = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@retrocession"),false);
                        
                        Boolean bonus = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + idxDepots + "]/security[" + idxSecurity + "]/payment[" + idxPayment + "]/@gratis"),false);

                        boolean isDA1 = isGrossRevenueDA1(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);
                        boolean isUSA = isGrossRevenueUSA(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);

                        if (grossRevenueB != null && (grossRevenueB >= 0 || !iup) && !lending && !retro && !isDA1 && !isUSA && bonus) {
                            totalGrossRevenueBBonus = TaxStatementPDFUtil.nvl(totalGrossRevenueBBonus, 0.0) + grossRevenueB;
                        }
                    }
                }
            }
            totalGrossRevenueBBonus = TaxStatementPDFUtil.round(totalGrossRevenueBBonus);
        }
        return totalGrossRevenueBBonus;
    }

    /**
     * Standalone DA1 revenue: B amounts of payments satisfying the DA1 predicate but not the USA
     * one, with no further filters.
     */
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

                        if (grossRevenueB != null && isDA1 && !isUSA) {
                            totalGrossRevenueDA1 = TaxStatementPDFUtil.nvl(totalGrossRevenueDA1, 0.0) + grossRevenueB;
                        }
                    }
                }
            }
            totalGrossRevenueDA1 = TaxStatementPDFUtil.round(totalGrossRevenueDA1);
        }
        return totalGrossRevenueDA1;
    }

    /**
     * Standalone DA1 bonus share: the DA1 revenue condition plus gratis true.
     */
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

    /**
     * Standalone USA revenue: B amounts of payments with a positive additionalWithHoldingTaxUSA,
     * which also makes them DA1.
     */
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

    /**
     * Standalone USA bonus share: the USA revenue condition plus gratis true.
     */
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

    /**
     * Standalone IUP B total over every IUP payment with a B amount, of either sign.
     */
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

    /**
     * Standalone positive IUP B total; zero counts as positive.
     */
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

    /**
     * Standalone negative IUP B total; only strictly negative amounts on IUP payments are added.
     */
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

	// Dokumentstart:Summe Ertrag B (Crypto)
	public Double getTotalGrossRevenueBCrypto() throws ParseException, XPathExpressionException {
		// B amounts of CURRNOTE securities, filtered per payment by the lending fee and
		// retrocession flags like the crypto A revenue; computes only if
		// getTotalGrossRevenueBSecurity has not filled the field.
		if (totalGrossRevenueBCrypto != null && totalGrossRevenueBCrypto.isNaN()) {
			totalGrossRevenueBCrypto = null;
			final int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				final int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					final String category = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityCategory");
					for (int payment = 1; payment <= TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)"); payment++) {
						final Double grossRevenueB = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueB");
						final boolean lending = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lendingFee"),
								false);
						final boolean retro = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@retrocession"),
								false);
						if (grossRevenueB != null && category != null && category.equals("CURRNOTE") && lending == false && retro == false) {
							totalGrossRevenueBCrypto = TaxStatementPDFUtil.nvl(totalGrossRevenueBCrypto, 0.0) + grossRevenueB;
						}
					}
				}
			}
			totalGrossRevenueBCrypto = TaxStatementPDFUtil.round(totalGrossRevenueBCrypto);
		}
		return totalGrossRevenueBCrypto;
	}
	// Dokumentende:Summe Ertrag B (Crypto)

	// Dokumentstart:Summe Total pauschal anrechenbare Steuer (inkl. Retrozessionen)
	public Double getTotalLumpSumTaxCreditAmount() throws ParseException, XPathExpressionException {
		// Sums lumpSumTaxCreditAmount from every payment that has it, with no filter on category,
		// classification or payment flags.
		if (totalLumpSumTaxCreditAmount != null && totalLumpSumTaxCreditAmount.isNaN()) {
			totalLumpSumTaxCreditAmount = null;
			final int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				final int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					for (int payment = 1; payment <= TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)"); payment++) {
						final Double lumpSumTaxCreditAmount = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment
								+ "]/@lumpSumTaxCreditAmount");
						if (lumpSumTaxCreditAmount != null) {
							totalLumpSumTaxCreditAmount = TaxStatementPDFUtil.nvl(totalLumpSumTaxCreditAmount, 0.0) + lumpSumTaxCreditAmount;
						}
					}
				}
			}
			totalLumpSumTaxCreditAmount = TaxStatementPDFUtil.round(totalLumpSumTaxCreditAmount);
		}
		return totalLumpSumTaxCreditAmount;
	}
	// Dokumentende:Summe Total pauschal anrechenbare Steuer (inkl. Retrozessionen)

	// Summe Total pauschal anrechenbare Steuer aus dem Attribut totalLumpSumTaxCredit
	public Double getTotalLumpSumTaxCredit(final Document doc) throws ParseException, XPathExpressionException {
		// Attribute reader for the passed document's lump sum total; nothing is cached.
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalLumpSumTaxCredit");
	}

	// Dokumentstart:Summe Definitiv Verluste (inkl. Retrozessionen)
	public Double getTotalNonRecoverableTaxAmount() throws ParseException, XPathExpressionException {
		// Sums nonRecoverableTaxAmount from every payment that has it, with no filter on category
		// or flags.
		if (totalNonRecoverableTaxAmount != null && totalNonRecoverableTaxAmount.isNaN()) {
			totalNonRecoverableTaxAmount = null;
			final int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				final int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					for (int payment = 1; payment <= TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)"); payment++) {
						final Double nonRecoverableTaxAmount = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment
								+ "]/@nonRecoverableTaxAmount");
						if (nonRecoverableTaxAmount != null) {
							totalNonRecoverableTaxAmount = TaxStatementPDFUtil.nvl(totalNonRecoverableTaxAmount, 0.0) + nonRecoverableTaxAmount;
						}
					}
				}
			}
			totalNonRecoverableTaxAmount = TaxStatementPDFUtil.round(totalNonRecoverableTaxAmount);
		}
		return totalNonRecoverableTaxAmount;
	}
	// Dokumentende:Summe Definitiv Verluste (inkl. Retrozessionen)

	// Summe Definitiv Verluste aus dem Attribut totalNonRecoverableTax
	public Double getTotalNonRecoverableTax(final Document doc) throws ParseException, XPathExpressionException {
		// Attribute reader for the passed document's non-recoverable total; nothing is cached.
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalNonRecoverableTax");
	}

	// Dokumentstart:Abzüglich definitiv verlorene Steuer (inkl. Retrozessionen)
	public Double getTotalRecoverableTaxAmount() throws ParseException, XPathExpressionException {
		// Recomputed on every call with no caching; these locals shadow the cached fields of the
		// same names, which this method leaves untouched.
		Double totalLumpSumTaxCreditAmount = null;
		Double totalNonRecoverableTaxAmount = null;
		Double totalRecoverableTaxAmount = null;
		final int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
		for (int depot = 1; depot <= depots; depot++) {
			final int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
			for (int security = 1; security <= securities; security++) {
				for (int payment = 1; payment <= TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)"); payment++) {
					final Double lumpSumTaxCreditAmount = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment
							+ "]/@lumpSumTaxCreditAmount");
					final Double nonRecoverableTaxAmount = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment
							+ "]/@nonRecoverableTaxAmount");
					if (lumpSumTaxCreditAmount != null) {
						totalLumpSumTaxCreditAmount = TaxStatementPDFUtil.nvl(totalLumpSumTaxCreditAmount, 0.0) + lumpSumTaxCreditAmount;
					}
					if (nonRecoverableTaxAmount != null) {
						totalNonRecoverableTaxAmount = TaxStatementPDFUtil.nvl(totalNonRecoverableTaxAmount, 0.0) + nonRecoverableTaxAmount;
					}
				}
			}
		}
		// && binds tighter than ||, so this reads as either sum being present. The result is null
		// only when no payment has either amount; otherwise a missing side counts as 0. Example:
		// lump sum 30 and non-recoverable 10 give 20, non-recoverable 10 alone gives -10.
		if (totalLumpSumTaxCreditAmount != null && !totalLumpSumTaxCreditAmount.isNaN() || totalNonRecoverableTaxAmount != null && !totalNonRecoverableTaxAmount.isNaN()) {
			totalRecoverableTaxAmount = TaxStatementPDFUtil.nvl(totalLumpSumTaxCreditAmount, 0.0) - TaxStatementPDFUtil.nvl(totalNonRecoverableTaxAmount, 0.0);
		}
		// Only the difference is rounded, so it can differ by a rounding step from subtracting the
		// two separately rounded cached totals.
		return TaxStatementPDFUtil.round(totalRecoverableTaxAmount);
	}
	// Dokumentende:Abzüglich definitiv verlorene Steuer (inkl. Retrozessionen)

	// totalLumpSumTaxCredit - totalNonRecoverableTax
	public Double getTotalRecoverableTax(final Document doc) throws ParseException, XPathExpressionException {
		// Same difference built from the two list-level attributes of the passed document; this
		// result is neither cached nor rounded.
		final Double totalLumpSumTaxCredit = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalLumpSumTaxCredit");
		final Double totalNonRecoverableTax = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalNonRecoverableTax");
		Double totalRecoverableTax = null;
		if (totalLumpSumTaxCredit != null && !totalLumpSumTaxCredit.isNaN() || totalNonRecoverableTax != null && !totalNonRecoverableTax.isNaN()) {
			totalRecoverableTax = TaxStatementPDFUtil.nvl(totalLumpSumTaxCredit, 0.0) - TaxStatementPDFUtil.nvl(totalNonRecoverableTax, 0.0);
		}
		return totalRecoverableTax;
	}

	// Abzüglich Ersteinbehalt USA (Pauschal anrechenbar)
	public Double getTotalAdditionalWithHoldingTaxUSA() throws ParseException, XPathExpressionException {
		// Sums additionalWithHoldingTaxUSA from every payment that has it, whatever the payment's
		// other flags.
		if (totalAdditionalWithHoldingTaxUSA != null && totalAdditionalWithHoldingTaxUSA.isNaN()) {
			totalAdditionalWithHoldingTaxUSA = null;
			final int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				final int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					for (int payment = 1; payment <= TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)"); payment++) {
						final Double additionalWithHoldingTaxUSA = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment
								+ "]/@additionalWithHoldingTaxUSA");
						if (additionalWithHoldingTaxUSA != null) {
							totalAdditionalWithHoldingTaxUSA = TaxStatementPDFUtil.nvl(totalAdditionalWithHoldingTaxUSA, 0.0) + additionalWithHoldingTaxUSA;
						}
					}
				}
			}
			totalAdditionalWithHoldingTaxUSA = TaxStatementPDFUtil.round(totalAdditionalWithHoldingTaxUSA);
		}
		return totalAdditionalWithHoldingTaxUSA;
	}

	// Abzüglich Ersteinbehalt USA (Pauschal anrechenbar) aus dem Attribut totalAdditionalWithHoldingTaxUSA
	public Double getTotalAdditionalWithHoldingTaxUSA(final Document doc) throws ParseException, XPathExpressionException {
		// Attribute reader for the passed document's additional US withholding total; nothing is
		// cached.
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalAdditionalWithHoldingTaxUSA");
	}

	// Dokumentstart:Summe Lending-Fee
	public Double getTotalLendingFee() throws ParseException, XPathExpressionException {
		// Standalone lending fee total: non-negative B amounts of payments flagged lendingFee;
		// negative amounts are ignored.
		if (totalLendingFee != null && totalLendingFee.isNaN()) {
			totalLendingFee = null;
			final int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				final int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					final int payments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments; payment++) {
						final Double grossRevenueB = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueB");
						final boolean lending = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lendingFee"), false);
						if (grossRevenueB != null && grossRevenueB >= 0.0 && lending) {
							totalLendingFee = TaxStatementPDFUtil.nvl(totalLendingFee, 0.0) + grossRevenueB;
						}
					}
				}
			}
			totalLendingFee = TaxStatementPDFUtil.round(totalLendingFee);
		}
		return totalLendingFee;
	}
	// Dokumentende:Summe Lending-Fee

	// Dokumentstart:Summe Retrozessionen
	public Double getTotalRetrocession() throws ParseException, XPathExpressionException {
		// Standalone retrocession total: non-negative B amounts of retrocession payments whose
		// lumpSumTaxCredit is not true.
		if (totalRetrocession != null && totalRetrocession.isNaN()) {
			totalRetrocession = null;
			final int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				final int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					final int payments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments; payment++) {
						final Double grossRevenueB = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueB");
						final boolean retro = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@retrocession"), false);
						// A missing lumpSumTaxCredit counts as false, so a retrocession payment
						// without the attribute is included.
						final boolean lumpSumTaxCredit = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment
								+ "]/@lumpSumTaxCredit"), false);
						if (grossRevenueB != null && grossRevenueB >= 0.0 && retro && lumpSumTaxCredit == false) {
							totalRetrocession = TaxStatementPDFUtil.nvl(totalRetrocession, 0.0) + grossRevenueB;
						}
					}
				}
			}
			totalRetrocession = TaxStatementPDFUtil.round(totalRetrocession);
		}
		return totalRetrocession;
	}
	// Dokumentende:Summe Retrozessionen

	// Dokumentstart:Abzüglich 35% Verrechnungssteuer Wertschriften
	public Double getTotalWithHoldingTaxClaimSecurity() throws ParseException, XPathExpressionException {
		// Standalone security withholding claim total; negative claims are dropped only on IUP
		// payments, matching getTotalGrossRevenueASecurity.
		if (totalWithHoldingTaxClaimSecurity != null && totalWithHoldingTaxClaimSecurity.isNaN()) {
			totalWithHoldingTaxClaimSecurity = null;
			final int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				final int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					final int payments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments; payment++) {
						final Double withHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment
								+ "]/@withHoldingTaxClaim");
						final Boolean iup = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment["
								+ payment + "]/@iup"), false);
						if (withHoldingTaxClaim != null && (withHoldingTaxClaim >= 0.0 || iup == false)) {
							totalWithHoldingTaxClaimSecurity = TaxStatementPDFUtil.nvl(totalWithHoldingTaxClaimSecurity, 0.0) + withHoldingTaxClaim;
						}
					}
				}
			}
			totalWithHoldingTaxClaimSecurity = TaxStatementPDFUtil.round(totalWithHoldingTaxClaimSecurity);
		}
		return totalWithHoldingTaxClaimSecurity;
	}

	// Verrechnungssteuer aus dem Attribut totalWithHoldingTaxClaim der Wertschriften
	public Double getTotalWithHoldingTaxClaimSecurity(Document doc) throws ParseException, XPathExpressionException {
		// Attribute reader for the passed document's security claim total; nothing is cached.
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalWithHoldingTaxClaim");
	}
	// Dokumentende:Abzüglich 35% Verrechnungssteuer Wertschriften

	// Dokumentstart:Summe Bank (inkl. IUP Zinsen)
	public Double getTotalWithHoldingTaxClaimIUP() throws ParseException, XPathExpressionException {
		// Standalone IUP claim total over every IUP payment with a claim, of either sign.
		if (totalWithHoldingTaxClaimIUP != null && totalWithHoldingTaxClaimIUP.isNaN()) {
			totalWithHoldingTaxClaimIUP = null;
			final int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				final int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					final int payments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments; payment++) {
						final Double withHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment
								+ "]/@withHoldingTaxClaim");
						final Boolean iup = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment["
								+ payment + "]/@iup"), false);
						if (withHoldingTaxClaim != null && iup) {
							totalWithHoldingTaxClaimIUP = TaxStatementPDFUtil.nvl(totalWithHoldingTaxClaimIUP, 0.0) + withHoldingTaxClaim;
						}
					}
				}
			}
			totalWithHoldingTaxClaimIUP = TaxStatementPDFUtil.round(totalWithHoldingTaxClaimIUP);
		}
		return totalWithHoldingTaxClaimIUP;
	}
	// Dokumentende:Summe Bank (inkl. IUP Zinsen)

	// Dokumentstart:Summe Bank (inkl. IUP Zinsen)
	public Double getTotalWithHoldingTaxClaimIUPPositive() throws ParseException, XPathExpressionException {
		// Standalone positive IUP claim total; a zero claim counts as positive.
		if (totalWithHoldingTaxClaimIUPPositive != null && totalWithHoldingTaxClaimIUPPositive.isNaN()) {
			totalWithHoldingTaxClaimIUPPositive = null;
			final int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				final int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					final int payments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments; payment++) {
						final Double withHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment
								+ "]/@withHoldingTaxClaim");
						final Boolean iup = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment["
								+ payment + "]/@iup"), false);
						if (withHoldingTaxClaim != null && withHoldingTaxClaim >= 0.0 && iup) {
							totalWithHoldingTaxClaimIUPPositive = TaxStatementPDFUtil.nvl(totalWithHoldingTaxClaimIUPPositive, 0.0) + withHoldingTaxClaim;
						}
					}
				}
			}
			totalWithHoldingTaxClaimIUPPositive = TaxStatementPDFUtil.round(totalWithHoldingTaxClaimIUPPositive);
		}
		return totalWithHoldingTaxClaimIUPPositive;
	}
	// Dokumentende:Summe Bank (inkl. IUP Zinsen)

  public Double getTotalWithHoldingTaxClaimIUPNegative()
      throws ParseException, XPathExpressionException {
    // Standalone negative IUP claim total; only strictly negative claims on IUP payments are
    // added.
    if (totalWithHoldingTaxClaimIUPNegative != null && totalWithHoldingTaxClaimIUPNegative.isNaN()) {
      totalWithHoldingTaxClaimIUPNegative = null;
      int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
      for (int depot = 1; depot <= depots; depot++) {
        int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
        for (int security = 1; security <= securities; security++) {
          int payments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
          for (int payment = 1; payment <= payments; payment++) {
            Double withHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@withHoldingTaxClaim");
            Boolean iup = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@iup"), false);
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

  /**
   * Bank account plus security tax value; calling it also fills the bank A and B shares and the
   * security class, Other and Crypto totals through the two part getters. Null only if both parts
   * are null, otherwise a missing part counts as 0; liabilities and COINBULL securities are not
   * part of it.
   */
  public Double getTotalTaxValue() throws ParseException, XPathExpressionException {
    if (totalTaxValue != null && totalTaxValue.isNaN()) {
      // These locals shadow the fields of the same names; the part getters have already stored the
      // same values in those fields.
      Double totalTaxValueBankAccount = getTotalTaxValueBankAccount();
      Double totalTaxValueSecurity = getTotalTaxValueSecurity();
      totalTaxValue = totalTaxValueBankAccount == null && totalTaxValueSecurity == null ? null : TaxStatementPDFUtil.nvl(totalTaxValueBankAccount, 0d) + TaxStatementPDFUtil.nvl(totalTaxValueSecurity, 0d);
    }
    return totalTaxValue;
  }

  /**
   * A share is bank A plus security A; the two rounded parts are added without another rounding
   * step.
   */
  public Double getTotalTaxValueA() throws ParseException, XPathExpressionException {
    if (totalTaxValueA != null && totalTaxValueA.isNaN()) {
      Double totalTaxValueABankAccount = getTotalTaxValueABankAccount();
      Double totalTaxValueASecurity = getTotalTaxValueASecurity();
      totalTaxValueA = totalTaxValueABankAccount == null && totalTaxValueASecurity == null ? null : TaxStatementPDFUtil.nvl(totalTaxValueABankAccount, 0d) + TaxStatementPDFUtil.nvl(totalTaxValueASecurity, 0d);
    }
    return totalTaxValueA;
  }

  /**
   * B share is bank B plus the plain security B bucket, so DA1 and USA securities are not included
   * here.
   */
  public Double getTotalTaxValueB() throws ParseException, XPathExpressionException {
    if (totalTaxValueB != null && totalTaxValueB.isNaN()) {
      Double totalTaxValueBBankAccount = getTotalTaxValueBBankAccount();
      Double totalTaxValueBSecurity = getTotalTaxValueBSecurity();
      totalTaxValueB = totalTaxValueBBankAccount == null && totalTaxValueBSecurity == null ? null : TaxStatementPDFUtil.nvl(totalTaxValueBBankAccount, 0d) + TaxStatementPDFUtil.nvl(totalTaxValueBSecurity, 0d);
    }
    return totalTaxValueB;
  }

  /**
   * Each addend is rounded before adding, with round's default precision when decimal is true and
   * to 0 digits otherwise. Example with decimal false: A 10.4 and B 10.4 each round to 10, giving
   * 20, whereas rounding their sum 20.8 would give 21.
   */
  public Double getTotalTaxValueAAndB(boolean decimal)
      throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.add(decimal ? TaxStatementPDFUtil.round(getTotalTaxValueA()) : TaxStatementPDFUtil.round(getTotalTaxValueA(), 0), decimal ? TaxStatementPDFUtil.round(getTotalTaxValueB()) : TaxStatementPDFUtil.round(getTotalTaxValueB(), 0));
  }

  /**
   * Bank A and B shares plus the four security classes, each part rounded first as in
   * getTotalTaxValueAAndB. Because the classes partition the non-COINBULL securities and every
   * bank account is A or B, it covers the same holdings as getTotalTaxValue, differing at most by
   * rounding.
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
   * Reads the root totalTaxValue attribute of the passed document; nothing is computed or cached.
   */
  public Double getTotalTaxValueAAndBAndDA1AndUSA(Document doc)
      throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/@totalTaxValue");
  }

  /**
   * Sum of the DA1 and USA tax value buckets, each rounded first according to decimal.
   */
  public Double getTotalTaxValueDA1AndUSA(boolean decimal)
      throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.add(decimal ? TaxStatementPDFUtil.round(getTotalTaxValueDA1()) : TaxStatementPDFUtil.round(getTotalTaxValueDA1(), 0), decimal ? TaxStatementPDFUtil.round(getTotalTaxValueUSA()) : TaxStatementPDFUtil.round(getTotalTaxValueUSA(), 0));
  }

  /**
   * Bank account A revenue plus security A revenue; calling it also fills the IUP, crypto and
   * security withholding fields through getTotalGrossRevenueASecurity.
   */
  public Double getTotalGrossRevenueA() throws ParseException, XPathExpressionException {
    if (totalGrossRevenueA != null && totalGrossRevenueA.isNaN()) {
      Double totalGrossRevenueABankAccount = getTotalGrossRevenueABankAccount();
      Double totalGrossRevenueASecurity = getTotalGrossRevenueASecurity();
      totalGrossRevenueA = totalGrossRevenueABankAccount == null && totalGrossRevenueASecurity == null ? null : TaxStatementPDFUtil.nvl(totalGrossRevenueABankAccount, 0d) + TaxStatementPDFUtil.nvl(totalGrossRevenueASecurity, 0d);
    }
    return totalGrossRevenueA;
  }

  /**
   * Reads the root totalGrossRevenueA attribute of the passed document.
   */
  public Double getTotalGrossRevenueA(Document doc) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/@totalGrossRevenueA");
  }

  public Double getTotalGrossRevenueB() throws ParseException, XPathExpressionException {
    if (totalGrossRevenueB != null && totalGrossRevenueB.isNaN()) {
      // The two part getters are called for their side effect; the next line reads the fields they
      // filled, which hold the same values they return. The security part is plain B only, so DA1,
      // USA, lending fee and retrocession amounts stay outside this total.
      getTotalGrossRevenueBBankAccount();
      getTotalGrossRevenueBSecurity();
      totalGrossRevenueB = totalGrossRevenueBBankAccount == null && totalGrossRevenueBSecurity == null ? null : TaxStatementPDFUtil.nvl(totalGrossRevenueBBankAccount, 0d) + TaxStatementPDFUtil.nvl(totalGrossRevenueBSecurity, 0d);
    }
    return totalGrossRevenueB;
  }

  /**
   * Bonus amounts exist only for cantons listed in bonusCantons. Any other canton yields null.
   */
  public Double getTotalGrossRevenueBBonus(Document doc) throws ParseException, XPathExpressionException {
    // The canton test uses the passed document, while the amount itself is summed over this
    // instance's document.
    return isBonus(doc) ? getTotalGrossRevenueBBonus() : null;
  }

  public Double getTotalGrossRevenueAAndB() throws ParseException, XPathExpressionException {
    // A plus B revenue, each part rounded before the addition.
    return TaxStatementPDFUtil.add(TaxStatementPDFUtil.round(getTotalGrossRevenueA()), TaxStatementPDFUtil.round(getTotalGrossRevenueB()));
  }

  public Double getTotalGrossRevenueAAndBAndDA1AndUSA()
      throws ParseException, XPathExpressionException {
    // A, B, DA1 and USA revenue, each rounded first; payments flagged as lending fee or
    // retrocession reach this sum only through the DA1 or USA parts.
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
    // B, DA1 and USA revenue, each rounded before adding.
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
    // Reads the root totalGrossRevenueB attribute of the passed document.
    return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/@totalGrossRevenueB");
  }

  public Double getTotalGrossRevenueDA1AndUSA() throws ParseException, XPathExpressionException {
    // DA1 plus USA revenue, each rounded first.
    return TaxStatementPDFUtil.add(TaxStatementPDFUtil.round(getTotalGrossRevenueDA1()), TaxStatementPDFUtil.round(getTotalGrossRevenueUSA()));
  }

  public Double getTotalGrossRevenueDA1Bonus(Document doc) throws ParseException, XPathExpressionException {
    // DA1 bonus share, returned only for a bonus canton of the passed document and null otherwise.
    return isBonus(doc) ? getTotalGrossRevenueDA1Bonus() : null;
  }

  public Double getTotalGrossRevenueUSABonus(Document doc) throws ParseException, XPathExpressionException {
    // USA bonus share, returned only for a bonus canton of the passed document and null otherwise.
    return isBonus(doc) ? getTotalGrossRevenueUSABonus() : null;
  }

  public Double getTotalGrossRevenueDA1AndUSABonus() throws ParseException, XPathExpressionException {
    // Not gated by canton; the Document overload adds that check.
    return TaxStatementPDFUtil.add(TaxStatementPDFUtil.round(getTotalGrossRevenueDA1Bonus()), TaxStatementPDFUtil.round(getTotalGrossRevenueUSABonus()));
  }

  public Double getTotalGrossRevenueDA1AndUSABonus(Document doc) throws ParseException, XPathExpressionException {
    // Canton-gated form of the combined DA1 and USA bonus share.
    return isBonus(doc) ? getTotalGrossRevenueDA1AndUSABonus() : null;
  }

  public Double getTotalWithHoldingTaxClaim() throws ParseException, XPathExpressionException {
    // Bank claims plus security claims, null only if both are null; negative IUP claims are
    // excluded from the security part.
    if (totalWithHoldingTaxClaim != null && totalWithHoldingTaxClaim.isNaN()) {
      Double totalWithHoldingTaxClaimBankAccount = getTotalWithHoldingTaxClaimBankAccount();
      Double totalWithHoldingTaxClaimSecurity = getTotalWithHoldingTaxClaimSecurity();
      totalWithHoldingTaxClaim = totalWithHoldingTaxClaimBankAccount == null && totalWithHoldingTaxClaimSecurity == null ? null : TaxStatementPDFUtil.nvl(totalWithHoldingTaxClaimBankAccount, 0d) + TaxStatementPDFUtil.nvl(totalWithHoldingTaxClaimSecurity, 0d);
    }
    return totalWithHoldingTaxClaim;
  }

  public Double getTotalWithHoldingTaxClaim(Document doc) throws ParseException, XPathExpressionException {
    // Adds the two list-level claim attributes of the passed document; nothing is cached.
    return TaxStatementPDFUtil.add(getTotalWithHoldingTaxClaimBankAccount(doc), getTotalWithHoldingTaxClaimSecurity(doc));
  }

  protected boolean isBonus(Document doc) throws ParseException, XPathExpressionException {
    // True when the root canton attribute exactly matches one of bonusCantons; a missing canton
    // gives false, and the loop stops at the first match.
    String canton = TaxStatementPDFUtil.getValue(doc, "/taxStatement/@canton");
    Boolean bonus = false;
    if (canton != null && bonusCantons != null) {
      for (int i = 0; i < bonusCantons.length && !bonus; i++) {
        bonus = canton.equals(bonusCantons[i]);
      }
    }
    return bonus;
  }

  protected boolean isGrossRevenueA(Double grossRevenueA, Double grossRevenueB, Double withHoldingTaxClaim) {
    boolean isA = false;
    // A indicator: a positive withholding claim or, failing that, a positive A revenue; zero,
    // negative and missing values do not count. Example: claim 0 and A revenue 12.5 give true,
    // both 0 give false.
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

    // B indicator: only a strictly positive B revenue counts, so zero or negative B revenue leaves
    // the payment to the fallbacks.
    if (grossRevenueB != null && grossRevenueB > 0d) {
      isB = true;
    }

    return isB;
  }

  protected boolean isGrossRevenueDA1(Boolean lumpSumTaxCredit, Double nonRecoverableTaxAmount, Double additionalWithHoldingTaxUSA) {
    boolean isDA1 = false;
    // DA1 indicator: lumpSumTaxCredit true, or a positive non-recoverable amount, or a positive
    // additional US withholding.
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
    // USA indicator: a positive additional US withholding, which also satisfies the DA1 predicate,
    // so every USA payment is a DA1 payment too.
    if (additionalWithHoldingTaxUSA != null &&  additionalWithHoldingTaxUSA > 0d) {
      isUSA = true;
    }
    return isUSA;
  }

  public boolean isLumpSumTaxCredit(Document doc) throws ParseException, XPathExpressionException {
    boolean isLumpSumTaxCredit = false;
    // True if any depot holds a lump sum security; the loop stops at the first one found.
    int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
    for (int depot = 1; depot <= depots && !isLumpSumTaxCredit; depot++) {
      isLumpSumTaxCredit = isLumpSumTaxCredit(doc, depot);
    }
    return isLumpSumTaxCredit;
  }

  public boolean isLumpSumTaxCredit(Document doc, int depot) throws ParseException, XPathExpressionException {
    // Checks securities 1 to the depot's security count inclusive.
    int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
    return isLumpSumTaxCredit(doc, depot, 1, securities);
  }

  public boolean isLumpSumTaxCredit(Document doc, int depot, int securityFrom, int securityTo) throws ParseException, XPathExpressionException {
    boolean isLumpSumTaxCredit = false;
    // The range is 1-based and inclusive; a range with securityFrom greater than securityTo gives
    // false.
    for (int security = securityFrom; security <= securityTo && !isLumpSumTaxCredit; security++) {
      isLumpSumTaxCredit = isLumpSumTaxCredit(doc, depot, security);
    }
    return isLumpSumTaxCredit;
  }

  public boolean isLumpSumTaxCredit(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
    // True when some payment has lumpSumTaxCredit true, unless the security is COINBULL or crypto,
    // which never count as lump sum here.
    boolean isLumpSumTaxCredit = false;
    int payments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
    for (int payment = 1; payment <= payments && !isLumpSumTaxCredit; payment++) {
      Boolean lumpSumTaxCredit = TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lumpSumTaxCredit");
      isLumpSumTaxCredit = lumpSumTaxCredit != null && lumpSumTaxCredit;
    }
    return isLumpSumTaxCredit && !isOther(doc, depot, security) && !isCrypto(doc, depot, security);
  }

  public boolean isNotLumpSumTaxCredit(Document doc) throws ParseException, XPathExpressionException {
    // True if at least one security in any depot is an ordinary one as defined by the
    // three-argument check, so it can be true at the same time as isLumpSumTaxCredit.
    boolean isNotLumpSumTaxCredit = false;
    int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
    for (int depot = 1; depot <= depots && !isNotLumpSumTaxCredit; depot++) {
      isNotLumpSumTaxCredit = isNotLumpSumTaxCredit(doc, depot);
    }
    return isNotLumpSumTaxCredit;
  }

  public boolean isNotLumpSumTaxCredit(Document doc, Boolean withHolding) throws ParseException, XPathExpressionException {
    // Same search using the withholding filter of the four-argument check; withHolding must be
    // non-null because that check unboxes it.
    boolean isNotLumpSumTaxCredit = false;
    int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
    for (int depot = 1; depot <= depots && !isNotLumpSumTaxCredit; depot++) {
      isNotLumpSumTaxCredit = isNotLumpSumTaxCredit(doc, depot, withHolding);
    }
    return isNotLumpSumTaxCredit;
  }

  public boolean isNotLumpSumTaxCredit(Document doc, int depot) throws ParseException, XPathExpressionException {
    // Checks securities 1 to the depot's security count inclusive.
    int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
    return isNotLumpSumTaxCredit(doc, depot, 1, securities);
  }

  public boolean isNotLumpSumTaxCredit(Document doc, int depot, Boolean withHolding) throws ParseException, XPathExpressionException {
    // Checks securities 1 to the depot's security count inclusive, passing withHolding through
    // unchanged.
    int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
    return isNotLumpSumTaxCredit(doc, depot, 1, securities, withHolding);
  }

  public boolean isNotLumpSumTaxCredit(Document doc, int depot, int securityFrom, int securityTo) throws ParseException, XPathExpressionException {
    // Inclusive 1-based range; stops at the first ordinary security.
    boolean isNotLumpSumTaxCredit = false;
    for (int security = securityFrom; security <= securityTo && !isNotLumpSumTaxCredit; security++) {
      isNotLumpSumTaxCredit = isNotLumpSumTaxCredit(doc, depot, security);
    }
    return isNotLumpSumTaxCredit;
  }

  public boolean isNotLumpSumTaxCredit(Document doc, int depot, int securityFrom, int securityTo, Boolean withHolding) throws ParseException, XPathExpressionException {
    // Inclusive 1-based range with the withholding filter; stops at the first matching security.
    boolean isNotLumpSumTaxCredit = false;
    for (int security = securityFrom; security <= securityTo && !isNotLumpSumTaxCredit; security++) {
      isNotLumpSumTaxCredit = isNotLumpSumTaxCredit(doc, depot, security, withHolding);
    }
    return isNotLumpSumTaxCredit;
  }

  /**
   * Ordinary security test: it excludes securities with any lending fee or retrocession payment, a
   * lump sum credit, category COINBULL, or a crypto classification.
   */
  public boolean isNotLumpSumTaxCredit(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
    return
        !isLendingFee(doc, depot, security) &&
            !isRetrocession(doc, depot, security) &&
            !isLumpSumTaxCredit(doc, depot, security) &&
            !isOther(doc, depot, security) &&
            !isCrypto(doc, depot, security);
  }

	/**
	 * Check if a given security has no lump-sum tax credit, is no lending fee, retrocession, other or crypto-currency
	 * and matches the withholding tax selection
	 *
	 * @param doc
	 * @param depot
	 * @param security
	 * @param withHolding
	 * @return Boolean
	 * 
	 * @throws ParseException
	 * @throws XPathExpressionException
	 */
	public boolean isNotLumpSumTaxCredit(Document doc, int depot, int security, Boolean withHolding) throws ParseException, XPathExpressionException {
		String country = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/@country");

		boolean isA = false;
		boolean isB = false;

		// A missing or empty country is taken as CH here, unlike the tax value classification,
		// where a missing country leads to B.
		if (country == null || country.length() == 0 ) {
			country = "CH";
		}

		// isA and isB are any-payment flags built from the same predicates as elsewhere, with no
		// country or DA1 fallback applied.
		for (int payment = 1; payment <= TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/payment)"); payment ++) {
			Double grossRevenueA = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/payment["+payment+"]/@grossRevenueA");
			Double grossRevenueB = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/payment["+payment+"]/@grossRevenueB");
			Double withHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/payment["+payment+"]/@withHoldingTaxClaim");
			if (isGrossRevenueA(grossRevenueA, grossRevenueB, withHoldingTaxClaim)) {
				isA = true;
			}
			if (isGrossRevenueB(grossRevenueA, grossRevenueB, withHoldingTaxClaim)) {
				isB = true;
			}
		}

		// withHolding true selects CH securities with any A payment or without any B payment;
		// false selects CH securities with any B payment and every non-CH security. Example: a CH
		// security with only B revenue matches false only, one with no payments matches true only,
		// one with both A and B matches either. Unboxing a null withHolding throws
		// NullPointerException.
		return !isLendingFee(doc, depot, security) && !isRetrocession(doc, depot, security) && !isLumpSumTaxCredit(doc, depot, security) && !isOther(doc, depot, security) && !isCrypto(doc, depot, security) && (
			(withHolding && country.equals("CH") && isA) ||
			(withHolding && country.equals("CH") && !isB) ||
			(!withHolding && country.equals("CH") && isB) ||
			(!withHolding && !country.equals("CH"))
		);
	}

	/**
	 * Check if one or more securities are a crypto-currency
	 *
	 * @param doc
	 * @return Boolean
	 * @throws XPathExpressionException 
	 * @throws ParseException 
	 */
	public boolean isCrypto(Document doc) throws ParseException, XPathExpressionException {
		// True if any security in any depot is crypto; the loop stops at the first one.
		boolean isCrypto = false;

		int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
		for (int depot=1; depot<=depots && !isCrypto; depot++) {
			isCrypto = isCrypto(doc, depot);
		}
		return isCrypto;
	}

	/**
	 * Check if one or more securities are a crypto-currency in a given depot
	 *
	 * @param doc
	 * @param depot
	 * @return Boolean
	 * @throws ParseException
	 * @throws XPathExpressionException
	 */
	public boolean isCrypto(Document doc, int depot) throws ParseException, XPathExpressionException {
		// Checks securities 1 to the depot's security count inclusive.
		return isCrypto(doc, depot, 1, TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+depot+"]/security)"));
	}

	/**
	 * Check if one or more securities are a crypto-currency in a given depot and securities range
	 *
	 * @param doc
	 * @param depot
	 * @param securityFrom
	 * @param securityTo
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isCrypto(Document doc, int depot, int securityFrom, int securityTo) throws ParseException, XPathExpressionException {
		// Inclusive 1-based range; stops at the first crypto security.
		boolean isCrypto = false;

		for (int security = securityFrom; security <= securityTo && !isCrypto; security++) {
			isCrypto = isCrypto(doc, depot, security);
		}
		return isCrypto;
	}

	/**
	 * Check if the security is a crypto-currency
	 * @param doc
	 * @param depot
	 * @param security
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isCrypto(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
		// Crypto needs category CURRNOTE, a non-null currency code that is not in the listed
		// codes, and no lending fee or retrocession payment; a CURRNOTE security with a missing
		// currency is not crypto.
		String category = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/@securityCategory");
		// String.equals is exact and case-sensitive, so a lowercase form of a listed code counts
		// as unlisted.
		String currency = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/@currency");

		//	Its only a crypto currency IF:
		//	- securityCategory = "CURRNOTE"
		//  - currency is NOT a an official currency
		
		return (
			category != null && category.equals("CURRNOTE") && (
				currency != null && (
					!currency.equals("ADP") && !currency.equals("ADP") && !currency.equals("AED") && !currency.equals("AFA") && !currency.equals("AFN") &&
					!currency.equals("ALK") && !currency.equals("ALL") && !currency.equals("AMD") && !currency.equals("ANG") && !currency.equals("AOA") &&
					!currency.equals("AOK") && !currency.equals("AON") && !currency.equals("AOR") && !currency.equals("ARA") && !currency.equals("ARP") &&
					!currency.equals("ARS") && !currency.equals("ARY") && !currency.equals("ATS") && !currency.equals("AUD") && !currency.equals("AWG") &&
					!currency.equals("AZM") && !currency.equals("AZN") && !currency.equals("BAD") && !currency.equals("BAM") && !currency.equals("BBD") &&
					!currency.equals("BDT") && !currency.equals("BEC") && !currency.equals("BEF") && !currency.equals("BEL") && !currency.equals("BGJ") &&
					!currency.equals("BGK") && !currency.equals("BGL") && !currency.equals("BGN") && !currency.equals("BHD") && !currency.equals("BIF") &&
					!currency.equals("BMD") && !currency.equals("BND") && !currency.equals("BOB") && !currency.equals("BOP") && !currency.equals("BOV") &&
					!currency.equals("BRB") && !currency.equals("BRC") && !currency.equals("BRE") && !currency.equals("BRL") && !currency.equals("BRN") &&
					!currency.equals("BRR") && !currency.equals("BSD") && !currency.equals("BTN") && !currency.equals("BUK") && !currency.equals("BWP") &&
					!currency.equals("BYB") && !currency.equals("BYN") && !currency.equals("BYR") && !currency.equals("BZD") && !currency.equals("CAD") &&
					!currency.equals("CDF") && !currency.equals("CHE") && !currency.equals("CHF") && !currency.equals("CHW") && !currency.equals("CLF") &&
					!currency.equals("CLP") && !currency.equals("CNH") && !currency.equals("CNX") && !currency.equals("CNY") && !currency.equals("COP") &&
					!currency.equals("COU") && !currency.equals("CRC") && !currency.equals("CSD") && !currency.equals("CSJ") && !currency.equals("CSK") &&
					!currency.equals("CUC") && !currency.equals("CUP") && !currency.equals("CVE") && !currency.equals("CYP") && !currency.equals("CZK") &&
					!currency.equals("DDM") && !currency.equals("DEM") && !currency.equals("DJF") && !currency.equals("DKK") && !currency.equals("DOP") &&
					!currency.equals("DZD") && !currency.equals("ECS") && !currency.equals("EEK") && !currency.equals("EGP") && !currency.equals("ERN") &&
					!currency.equals("ESA") && !currency.equals("ESB") && !currency.equals("ESP") && !currency.equals("ETB") && !currency.equals("EUR") &&
					!currency.equals("FIM") && !currency.equals("FJD") && !currency.equals("FKP") && !currency.equals("FRF") && !currency.equals("GBP") &&
					!currency.equals("GEK") && !currency.equals("GEL") && !currency.equals("GHC") && !currency.equals("GHS") && !currency.equals("GIP") &&
					!currency.equals("GMD") && !currency.equals("GNF") && !currency.equals("GNS") && !currency.equals("GQE") && !currency.equals("GRD") &&
					!currency.equals("GTQ") && !currency.equals("GWE") && !currency.equals("GWP") && !currency.equals("GYD") && !currency.equals("HKD") &&
					!currency.equals("HNL") && !currency.equals("HRD") && !currency.equals("HRK") && !currency.equals("HTG") && !currency.equals("HUF") &&
					!currency.equals("IDR") && !currency.equals("IEP") && !currency.equals("ILP") && !currency.equals("ILS") && !currency.equals("INR") &&
					!currency.equals("IQD") && !currency.equals("IRR") && !currency.equals("ISJ") && !currency.equals("ISK") && !currency.equals("ITL") &&
					!currency.equals("JMD") && !currency.equals("JOD") && !currency.equals("JPY") && !currency.equals("KES") && !currency.equals("KGS") &&
					!currency.equals("KHR") && !currency.equals("KMF") && !currency.equals("KPW") && !currency.equals("KRW") && !currency.equals("KWD") &&
					!currency.equals("KYD") && !currency.equals("KZT") && !currency.equals("LAJ") && !currency.equals("LAK") && !currency.equals("LBP") &&
					!currency.equals("LKR") && !currency.equals("LRD") && !currency.equals("LSL") && !currency.equals("LSM") && !currency.equals("LTL") &&
					!currency.equals("LTT") && !currency.equals("LUC") && !currency.equals("LUF") && !currency.equals("LVL") && !currency.equals("LVR") &&
					!currency.equals("LYD") && !currency.equals("MAD") && !currency.equals("MAF") && !currency.equals("MDL") && !currency.equals("MGA") &&
					!currency.equals("MGF") && !currency.equals("MKD") && !currency.equals("MMK") && !currency.equals("MNT") && !currency.equals("MOP") &&
					!currency.equals("MRO") && !currency.equals("MRU") && !currency.equals("MTL") && !currency.equals("MTP") && !currency.equals("MUR") &&
					!currency.equals("MVQ") && !currency.equals("MVR") && !currency.equals("MWK") && !currency.equals("MXN") && !currency.equals("MXP") &&
					!currency.equals("MXV") && !currency.equals("MYR") && !currency.equals("MZE") && !currency.equals("MZM") && !currency.equals("MZN") &&
					!currency.equals("NAD") && !currency.equals("NGN") && !currency.equals("NIC") && !currency.equals("NIO") && !currency.equals("NLG") &&
					!currency.equals("NOK") && !currency.equals("NPR") && !currency.equals("NZD") && !currency.equals("OFL") && !currency.equals("OMR") &&
					!currency.equals("PAB") && !currency.equals("PEI") && !currency.equals("PEN") && !currency.equals("PES") && !currency.equals("PGK") &&
					!currency.equals("PHP") && !currency.equals("PKR") && !currency.equals("PLN") && !currency.equals("PLZ") && !currency.equals("PTE") &&
					!currency.equals("PYG") && !currency.equals("QAR") && !currency.equals("QOF") && !currency.equals("RHD") && !currency.equals("ROK") &&
					!currency.equals("ROL") && !currency.equals("RON") && !currency.equals("RSD") && !currency.equals("RUB") && !currency.equals("RUR") &&
					!currency.equals("RWF") && !currency.equals("SAR") && !currency.equals("SBD") && !currency.equals("SCR") && !currency.equals("SDD") &&
					!currency.equals("SDG") && !currency.equals("SDP") && !currency.equals("SEK") && !currency.equals("SGD") && !currency.equals("SHP") &&
					!currency.equals("SIT") && !currency.equals("SKK") && !currency.equals("SLL") && !currency.equals("SOS") && !currency.equals("SRD") &&
					!currency.equals("SRG") && !currency.equals("SSP") && !currency.equals("STD") && !currency.equals("STN") && !currency.equals("SUR") &&
					!currency.equals("SVC") && !currency.equals("SYP") && !currency.equals("SZL") && !currency.equals("THB") && !currency.equals("THO") &&
					!currency.equals("TJR") && !currency.equals("TJS") && !currency.equals("TMM") && !currency.equals("TMT") && !currency.equals("TND") &&
					!currency.equals("TOP") && !currency.equals("TPE") && !currency.equals("TRL") && !currency.equals("TRY") && !currency.equals("TTD") &&
					!currency.equals("TWD") && !currency.equals("TZS") && !currency.equals("UAH") && !currency.equals("UAK") && !currency.equals("UGS") &&
					!currency.equals("UGW") && !currency.equals("UGX") && !currency.equals("USD") && !currency.equals("USN") && !currency.equals("UYI") &&
					!currency.equals("UYN") && !currency.equals("UYP") && !currency.equals("UYU") && !currency.equals("UYW") && !currency.equals("UZS") &&
					!currency.equals("VEB") && !currency.equals("VEF") && !currency.equals("VES") && !currency.equals("VNC") && !currency.equals("VND") &&
					!currency.equals("VUV") && !currency.equals("WST") && !currency.equals("XAF") && !currency.equals("XAG") && !currency.equals("XAU") &&
					!currency.equals("XBA") && !currency.equals("XCD") && !currency.equals("XDR") && !currency.equals("XEU") && !currency.equals("XOF") &&
					!currency.equals("XPD") && !currency.equals("XPF") && !currency.equals("XPT") && !currency.equals("XUA") && !currency.equals("YDD") &&
					!currency.equals("YER") && !currency.equals("YUD") && !currency.equals("YUM") && !currency.equals("YUN") && !currency.equals("ZAL") &&
					!currency.equals("ZAR") && !currency.equals("ZMK") && !currency.equals("ZMW") && !currency.equals("ZRN") && !currency.equals("ZRZ") &&
					!currency.equals("ZWC") && !currency.equals("ZWD") && !currency.equals("ZWL") && !currency.equals("ZWN") && !currency.equals("ZWR")
				)
			) &&
			!isLendingFee(doc, depot, security) &&
			!isRetrocession(doc, depot, security)
		);
	}

	/**
	 * Check if one or more securities need DA1 USA
	 *
	 * @param doc
	 * @return Boolean
	 * @throws XPathExpressionException 
	 * @throws ParseException 
	 */
	public boolean isDA1USA(Document doc) throws ParseException, XPathExpressionException {
		// True if any security in any depot has a payment needing DA1; the loop stops at the
		// first.
		boolean isDA1USA = false;

		int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
		for (int depot = 1; depot <= depots && !isDA1USA; depot ++) {
			isDA1USA = isDA1USA(doc, depot);
		}

		return isDA1USA;
	}

	/**
	 * Check if one or more securities in a given depot need need DA1 USA
	 *
	 * @param doc
	 * @param depot
	 * @return Boolean
	 * @throws ParseException
	 * @throws XPathExpressionException
	 */
	public boolean isDA1USA(Document doc, int depot) throws ParseException, XPathExpressionException {
		// Checks securities 1 to the depot's security count inclusive.
		return isDA1USA(doc, depot, 1, TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+depot+"]/security)"));
	}

	/**
	 * Check if one or more securities in a given depot and seclections ranger needs need DA1 USA
	 *
	 * @param doc
	 * @param depot
	 * @param securityFrom
	 * @param securityTo
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isDA1USA(Document doc, int depot, int securityFrom, int securityTo) throws ParseException, XPathExpressionException {
		// Inclusive 1-based range; stops at the first security that needs DA1.
		boolean isDA1USA = false;

		for (int security = securityFrom; security <= securityTo && !isDA1USA; security++) {
			isDA1USA = isDA1USA(doc, depot, security);
		}
		return isDA1USA;
	}

	/**
	 * Check if the payments of the given security needs DA1 USA
	 *
	 * @param doc
	 * @param depot
	 * @param security
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isDA1USA(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
		// Unlike the isGrossRevenueDA1 predicate, a lumpSumTaxCredit flag alone does not count
		// here.
		boolean isDA1USA = false;

		//	DA1 necessary IF at least 1 payment has nonRecoverableTaxAmount > 0 or additionalWithHoldingTaxUSA > 0
		int payments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/payment)");
		// The loop stops at the first qualifying payment.
		for (int payment = 1; payment <= payments && !isDA1USA; payment++) {
			Double nonRecoverableTaxAmount = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/payment["+payment+"]/@nonRecoverableTaxAmount");
			Double additionalWithHoldingTaxUSA = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/payment["+payment+"]/@additionalWithHoldingTaxUSA");

			isDA1USA = (nonRecoverableTaxAmount != null && nonRecoverableTaxAmount > 0) || (additionalWithHoldingTaxUSA != null && additionalWithHoldingTaxUSA > 0);
		}

		return isDA1USA;
	}

	/**
	 * Check if one or more securities are lending fees
	 *
	 * @return Boolean
	 * @throws XPathExpressionException 
	 * @throws ParseException 
	 */
	public boolean isLendingFee(Document doc) throws ParseException, XPathExpressionException {
		// True if any security in any depot has a lending fee payment; stops at the first.
		boolean isLendingFee = false;

		int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
		for (int depot=1; depot<=depots && !isLendingFee; depot++) {
			isLendingFee = isLendingFee(doc, depot);
		}
		return isLendingFee;
	}

	/**
	 * Check if one or more securities are lending fees in a given depot
	 *
	 * @param doc
	 * @param depot
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isLendingFee(Document doc, int depot) throws ParseException, XPathExpressionException {
		// Checks securities 1 to the depot's security count inclusive.
		return isLendingFee(doc, depot, 1, TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+depot+"]/security)"));
	}

	/**
	 * Check if one or more securities are lending fees in a given depot and securities range
	 *
	 * @param doc
	 * @param depot
	 * @param securityFrom
	 * @param securityTo
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isLendingFee(Document doc, int depot, int securityFrom, int securityTo) throws ParseException, XPathExpressionException {
		// Inclusive 1-based range; stops at the first lending fee security.
		boolean isLendingFee = false;

		for (int security = securityFrom; security <= securityTo && !isLendingFee; security++) {
			isLendingFee = isLendingFee(doc, depot, security);
		}
		return isLendingFee;
	}

	/**
	 * Check if the payments of given security are a lending fee
	 *
	 * @param doc
	 * @param depot
	 * @param security
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isLendingFee(Document doc, int depot, int security) throws ParseException, XPathExpressionException {	
		boolean isLendingFee = false;

		//	Security is lending fee if at least 1 payment marked as lending fee
		int payments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/payment)");
		for (int payment = 1; payment <= payments && !isLendingFee; payment++) {
			Boolean lendingFee = TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/payment["+payment+"]/@lendingFee");
			// A missing lendingFee attribute counts as false.
			isLendingFee = lendingFee != null && lendingFee;
		}
		return isLendingFee;
	}

	/**
	 * Check if one or more securities are payed from retrocessions
	 *
	 * @param doc
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isRetrocession(Document doc) throws ParseException, XPathExpressionException {
		// True if any security in any depot has a retrocession payment; stops at the first.
		boolean isRetrocession = false;

		int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
		for (int depot=1; depot<=depots && !isRetrocession; depot++) {
			isRetrocession = isRetrocession(doc, depot);
		}
		return isRetrocession;
	}

	/**
	 * Check if the payments of one or more securities in a given depot are payed from retrocessions
	 *
	 * @param doc
	 * @param depot
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isRetrocession(Document doc, int depot) throws ParseException, XPathExpressionException {
		// Checks securities 1 to the depot's security count inclusive.
		return isRetrocession(doc, depot, 1, TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+depot+"]/security)"));
	}

	/**
	 * Check if the payments of one or more securities in a given depot and securities to be checked are payed from retrocessions
	 *
	 * @param doc
	 * @param depot
	 * @param securityFrom
	 * @param securityTo
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isRetrocession(Document doc, int depot, int securityFrom, int securityTo) throws ParseException, XPathExpressionException {
		// Inclusive 1-based range; stops at the first retrocession security.
		boolean isRetrocession = false;

		for (int security = securityFrom; security <= securityTo && !isRetrocession; security++) {
			isRetrocession = isRetrocession(doc, depot, security);
		}
		return isRetrocession;
	}

	/**
	 * Check if at least one payment of a given security is payed from retrocessions
	 *
	 * @param doc
	 * @param depot
	 * @param security
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isRetrocession(Document doc, int depot, int security) throws ParseException, XPathExpressionException {	
		boolean isRetrocession = false;

		//	Security is retrocession payed if at least 1 payment is payed from a retrocession
		int payments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/payment)");
		for (int payment = 1; payment <= payments && !isRetrocession; payment++) {
			Boolean retrocession = TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/payment["+payment+"]/@retrocession");
			// A missing retrocession attribute counts as false.
			isRetrocession =retrocession != null && retrocession;
		}
		return isRetrocession;
	}

	/**
	 * Check if one or more securities are other security category
	 *
	 * @return Boolean
	 * @throws XPathExpressionException 
	 * @throws ParseException 
	 */
	public boolean isOther(Document doc) throws ParseException, XPathExpressionException {
		// True if any security in any depot has category COINBULL; stops at the first.
		boolean isOther = false;

		int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
		for (int depot=1; depot<=depots && !isOther; depot++) {
			isOther = isOther(doc, depot);
		}
		return isOther;
	}

	/**
	 * Check if one or more securities in a given depot are other security category
	 *
	 * @param doc
	 * @param depot
	 * @return Boolean
	 * @throws ParseException
	 * @throws XPathExpressionException
	 */
	public boolean isOther(Document doc, int depot) throws ParseException, XPathExpressionException {
		// Checks securities 1 to the depot's security count inclusive.
		return isOther(doc, depot, 1, TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+depot+"]/security)"));
	}

	/**
	 * Check if one or more securities in a given depot and securities range are other security category
	 *
	 * @param doc
	 * @param depot
	 * @param securityFrom
	 * @param securityTo
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isOther(Document doc, int depot, int securityFrom, int securityTo) throws ParseException, XPathExpressionException {
		// Inclusive 1-based range; stops at the first COINBULL security.
		boolean isOther = false;

		for (int security = securityFrom; security <= securityTo && !isOther; security++) {
			isOther = isOther(doc, depot, security);
		}
		return isOther;
	}

	/**
	 * Check if the security is of category "COINBULL"
	 * @param doc
	 * @param depot
	 * @param security
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isOther(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
		String category = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/@securityCategory");

		// Exact match on COINBULL; a missing category is not other.
		return category != null && category.equals("COINBULL");
	}

	/**
	 * Binds the instance to one statement and fills the main totals eagerly, so all later reads of
	 * those totals come from cached fields.
	 */
	public TaxStatementPDFFormula(Document doc) throws ParseException, XPathExpressionException {
		super();

		// Must precede the getter calls below, since every no-argument getter reads this field.
		this.doc = doc;

		// The computed expense total is null only when no expense elements exist; the list-level
		// attribute is then stored instead, and because the field is no longer NaN the getter
		// returns that value from now on.
		if (getTotalExpense() == null) {
			this.totalExpense = TaxStatementPDFUtil.getValueNumber(this.doc, "/taxStatement/listOfExpenses/@totalExpenses");
		}

		// Same fallback for the deductible expense total.
		if (getTotalExpenseDeductible() == null) {
			this.totalExpenseDeductible = TaxStatementPDFUtil.getValueNumber(this.doc, "/taxStatement/listOfExpenses/@totalExpensesDeductible");
		}

		// Same fallback for the canton deductible total, which is null when no expense contributed
		// either amount.
		if (getTotalExpenseDeductibleCanton() == null) {
			this.totalExpenseDeductibleCanton = TaxStatementPDFUtil.getValueNumber(this.doc, "/taxStatement/listOfExpenses/@totalExpensesDeductibleCanton");
		}

		//	If only one of totalTaxValueLiability and totalGrossRevenueBLiability is present, set the other one to 0
		if (getTotalTaxValueLiability() == null && getTotalGrossRevenueBLiability() != null) {
			this.totalTaxValueLiability = 0D;
		}
		// This check sees a value the previous one may have set, which cannot trigger it, because
		// the previous one only fires when the B revenue is non-null.
		if (getTotalTaxValueLiability() != null && getTotalGrossRevenueBLiability() == null) {
			this.totalGrossRevenueBLiability = 0D;
		}

		// Computing the tax value here fills the bank A and B shares and the security class, Other
		// and Crypto totals as side effects.
		getTotalTaxValue();

		//	Calculate these
		getTotalGrossRevenueA();
		// Together with the preceding call this fills the A and B revenue fields, the IUP, crypto,
		// lump sum, non-recoverable, lending fee and retrocession totals and the security
		// withholding totals.
		getTotalGrossRevenueB();
	}
}
