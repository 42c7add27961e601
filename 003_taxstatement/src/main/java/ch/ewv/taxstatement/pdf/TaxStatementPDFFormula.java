package ch.ewv.taxstatement.pdf;

import java.text.ParseException;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

/**
 * Collects totals from a tax statement DOM for the PDF output. Values are read with XPath and
 * cached per instance in the fields below.
 */
public class TaxStatementPDFFormula {
	private static String[] bs = new String[] {"AR", "SZ", "ZH"};
	private Document doc;
	
	/**
	 * NaN marks a total that has not been computed yet, and null marks one that was computed but
	 * had nothing to add up. Each no-argument getter fills its field on the first call and returns
	 * the cached value after that, so the document must not change after the first call.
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
	// USA
	private Double totalTaxValueDA1 = Double.NaN;
	private Double totalTaxValueUSA = Double.NaN;
	// other
	private Double totalTaxValueOther = Double.NaN;
	// Crypto
	private Double totalTaxValueCrypto = Double.NaN;
	// Liability
	private Double totalTaxValueLiability = Double.NaN;
	
	private Double totalGrossRevenueA = Double.NaN;
	private Double totalGrossRevenueABankAccount = Double.NaN;
	private Double totalGrossRevenueASecurity = Double.NaN;
	private Double totalGrossRevenueB = Double.NaN;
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
	private Double totalGrossRevenueBCrypto = Double.NaN;
	// IUP (anrechenbarer Betrag)
	private Double totalGrossRevenueAIUP = Double.NaN;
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
	private Double totalExpenseDeductibleCanton = Double.NaN;
	
	public Double getTotalTaxValueBankAccount() throws XPathExpressionException {
		if (totalTaxValueBankAccount != null && totalTaxValueBankAccount.isNaN()) {
			// This clears all three bank-account tax totals and fills them in one pass. A later
			// call to getTotalTaxValueABankAccount or getTotalTaxValueBBankAccount then finds its
			// value already set and does not walk the accounts again. They start from null so a
			// list with no tax values ends up null rather than zero.
			totalTaxValueBankAccount = null;
			totalTaxValueABankAccount = null;
			totalTaxValueBBankAccount = null;
			// XPath positions start at 1, so the loop runs from 1 up to and including the count.
			for(int bankAccount=1;bankAccount<=TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount)");bankAccount++) {
				boolean isTaxValueA = false;
				boolean isTaxValueB = false;
				
				String bankAccountCountry = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfBankAccounts/bankAccount["+bankAccount+"]/@bankAccountCountry");
				
				Double totalGrossRevenueA = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount["+bankAccount+"]/@totalGrossRevenueA");
				Double totalGrossRevenueB = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount["+bankAccount+"]/@totalGrossRevenueB");
				Double totalWithHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount["+bankAccount+"]/@totalWithHoldingTaxClaim");
				
				boolean isGrossRevenueA = isGrossRevenueA(totalGrossRevenueA, totalGrossRevenueB, totalWithHoldingTaxClaim);
				boolean isGrossRevenueB = isGrossRevenueB(totalGrossRevenueA, totalGrossRevenueB, totalWithHoldingTaxClaim);
				// When the revenue checks leave an account unclassified, the account country
				// decides: "CH" goes to A, any other country goes to B. An account without a
				// country stays unclassified here.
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
				// An account without a tax value is skipped. If no account has one, the total
				// stays null.
				if (taxValue != null) {
					totalTaxValueBankAccount = (TaxStatementPDFUtil.nvl(totalTaxValueBankAccount, 0D)+taxValue);
					
					// An account flagged both A and B adds its tax value to A only. Each account
					// lands in exactly one bucket, so A plus B equals the overall total before
					// rounding. Example: accounts with 100 (A), 50 (B) and 30 (both) give total
					// 180, A 130 and B 50.
					if (isTaxValueA) {
						totalTaxValueABankAccount = (TaxStatementPDFUtil.nvl(totalTaxValueABankAccount, 0D)+taxValue);
					}
					if (!isTaxValueA && isTaxValueB) {
						totalTaxValueBBankAccount = (TaxStatementPDFUtil.nvl(totalTaxValueBBankAccount, 0D)+taxValue);
					}
				}
			}
			// Rounding is applied once to the finished sums, not to each account.
			totalTaxValueBankAccount = TaxStatementPDFUtil.round(totalTaxValueBankAccount);
			totalTaxValueABankAccount = TaxStatementPDFUtil.round(totalTaxValueABankAccount);
			totalTaxValueBBankAccount = TaxStatementPDFUtil.round(totalTaxValueBBankAccount);
		}
		return totalTaxValueBankAccount;
	}
	
	/**
	 * Sums only the A share, using the same classification as getTotalTaxValueBankAccount. Both
	 * results must agree, so a change to the rules has to be made in all three getters.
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
	 * Sums only the B share with the same classification. An account that is also A is left out
	 * here, matching getTotalTaxValueBankAccount.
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
					if (!isTaxValueA && isTaxValueB) {
						totalTaxValueBBankAccount = (TaxStatementPDFUtil.nvl(totalTaxValueBBankAccount, 0D)+taxValue);
					}
				}
			}
			totalTaxValueBBankAccount = TaxStatementPDFUtil.round(totalTaxValueBBankAccount);
		}
		return totalTaxValueBBankAccount;
	}

	public Double getTotalGrossRevenueABankAccount() throws XPathExpressionException {
		if (totalGrossRevenueABankAccount != null && totalGrossRevenueABankAccount.isNaN()) {
			totalGrossRevenueABankAccount = null;
			// XPath sum() over an empty node set returns 0, so the count check makes an absent
			// account list give null instead of 0. If accounts exist but none has payments, the
			// result is 0.
			if (TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount)") > 0) {
				totalGrossRevenueABankAccount = TaxStatementPDFUtil.round(TaxStatementPDFUtil.getValueNumber(doc, "sum(/taxStatement/listOfBankAccounts/bankAccount/payment/@grossRevenueA)"));
			}
		}
		return totalGrossRevenueABankAccount;
	}
	
	public Double getTotalGrossRevenueBBankAccount() throws XPathExpressionException {
		if (totalGrossRevenueBBankAccount != null && totalGrossRevenueBBankAccount.isNaN()) {
			totalGrossRevenueBBankAccount = null;
			if (TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount)") > 0) {
				totalGrossRevenueBBankAccount = TaxStatementPDFUtil.round(TaxStatementPDFUtil.getValueNumber(doc, "sum(/taxStatement/listOfBankAccounts/bankAccount/payment/@grossRevenueB)"));
			}
		}
		return totalGrossRevenueBBankAccount;
	}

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
	 * Reads the total as declared on the list element of the given document instead of adding up
	 * the items. It uses neither the doc field nor the cache.
	 */
	public Double getTotalWithHoldingTaxClaimBankAccount(Document doc) throws ParseException, XPathExpressionException {
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/@totalWithHoldingTaxClaim");
	}
	
	public Double getTotalExpense() throws XPathExpressionException {
		if (totalExpense != null && totalExpense.isNaN()) {
			totalExpense = null;
			// Same guard as for bank accounts: no expenses give null, not 0.
			if (TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfExpenses/expense)") > 0) {
				totalExpense = TaxStatementPDFUtil.round(TaxStatementPDFUtil.getValueNumber(doc, "sum(/taxStatement/listOfExpenses/expense/@expenses)"));
			}
		}
		return totalExpense;
	}
	
	/**
	 * Declared total from the given document, not the sum of the items.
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
	
	public Double getTotalExpenseDeductible(Document doc) throws ParseException, XPathExpressionException {
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfExpenses/@totalExpensesDeductible");
	}
	
	public Double getTotalExpenseDeductibleCanton() throws XPathExpressionException {
		if (totalExpenseDeductibleCanton != null && totalExpenseDeductibleCanton.isNaN()) {
			totalExpenseDeductibleCanton = null;
			int countExpense = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfExpenses/expense)");
			// With no expenses the loop does not run and the total stays null, so no count check
			// is needed.
			for(int i=1;i<=countExpense;i++) {
				Double expenseDeductible = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfExpenses/expense["+i+"]/@expensesDeductible");
				// An expense without a cantonal figure falls back to its general deductible
				// amount, and one with neither is skipped. Example: expenses (deductible 200, no
				// canton) and (deductible 100, canton 80) give 280.
				Double expenseDeductibleCanton = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfExpenses/expense["+i+"]/@expensesDeductibleCanton"), expenseDeductible);
				if (expenseDeductibleCanton != null) {
					totalExpenseDeductibleCanton = TaxStatementPDFUtil.nvl(totalExpenseDeductibleCanton, 0D)+expenseDeductibleCanton;
				}
			}
			totalExpenseDeductibleCanton = TaxStatementPDFUtil.round(totalExpenseDeductibleCanton);
		}
		return totalExpenseDeductibleCanton;
	}
	
	public Double getTotalExpenseDeductibleCanton(Document doc) throws ParseException, XPathExpressionException {
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfExpenses/@totalExpensesDeductibleCanton");
	}
	
	public Double getTotalTaxValueLiability() throws XPathExpressionException {
		if (totalTaxValueLiability != null && totalTaxValueLiability.isNaN()) {
			totalTaxValueLiability = null;
			// No liability accounts give null rather than the 0 that sum() would return.
			if (TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfLiabilities/liabilityAccount)") > 0) {
				totalTaxValueLiability = TaxStatementPDFUtil.round(TaxStatementPDFUtil.getValueNumber(doc, "sum(/taxStatement/listOfLiabilities/liabilityAccount/taxValue/@value)"));
			}
		}
		return totalTaxValueLiability;
	}
	
	public Double getTotalTaxValueLiability(Document doc) throws ParseException, XPathExpressionException {
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfLiabilities/@totalTaxValue");
	}
	
	public Double getTotalGrossRevenueBLiability() throws XPathExpressionException {
		if (totalGrossRevenueBLiability != null && totalGrossRevenueBLiability.isNaN()) {
			totalGrossRevenueBLiability = null;
			// Same guard: null when there are no liability accounts, 0 when accounts exist without
			// payments.
			if (TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfLiabilities/liabilityAccount)") > 0) {
				totalGrossRevenueBLiability = TaxStatementPDFUtil.round(TaxStatementPDFUtil.getValueNumber(doc, "sum(/taxStatement/listOfLiabilities/liabilityAccount/payment/@grossRevenueB)"));
			}
		}
		return totalGrossRevenueBLiability;
	}
	
	public Double getTotalGrossRevenueBLiability(Document doc) throws ParseException, XPathExpressionException {
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfLiabilities/@totalGrossRevenueB");
	}
}
