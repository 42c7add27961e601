package ch.ewv.taxstatement.report;

import java.text.ParseException;
import java.util.Date;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

/**
 * The Class TaxStatementReportBankAccountData
 *
 */
public class TaxStatementReportBankAccountData {

	/**
	 * Tax value.
	 *
	 * @param doc the doc
	 * @return the double
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static Double getTotalTaxValue(final Document doc) throws XPathExpressionException {
		// Every accessor here reads attributes under /taxStatement/listOfBankAccounts. The
		// account, taxValue and payment indices are XPath positions and start at 1. Totals are
		// returned as written in the document and are not recomputed from the accounts.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/@totalTaxValue");
	}

	/**
	 * Tax value.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @return the double
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static Double getTotalTaxValue(final Document doc, final int account) throws XPathExpressionException {
		// An index of 0, or one past the count, selects no node.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account
				+ "]/@totalTaxValue");
	}

	/**
	 * Gross a.
	 *
	 * @param doc the doc
	 * @return the double
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static Double getTotalGrossRevenueA(final Document doc) throws XPathExpressionException {
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/@totalGrossRevenueA");
	}

	/**
	 * Gross a.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @return the double
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static Double getTotalGrossRevenueA(final Document doc, final int account) throws XPathExpressionException {
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount["
				+ account + "]/@totalGrossRevenueA");
	}

	/**
	 * Gross b.
	 *
	 * @param doc the doc
	 * @return the double
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static Double getTotalGrossRevenueB(final Document doc) throws XPathExpressionException {
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/@totalGrossRevenueB");
	}

	/**
	 * Gross b.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @return the double
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static Double getTotalGrossRevenueB(final Document doc, final int account) throws XPathExpressionException {
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount["
				+ account + "]/@totalGrossRevenueB");
	}

	/**
	 * With holding tax.
	 *
	 * @param doc the doc
	 * @return the double
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static Double getTotalWithHoldingTaxClaim(final Document doc) throws XPathExpressionException {
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/@totalWithHoldingTaxClaim");
	}

	/**
	 * With holding tax.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @return the double
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static Double getTotalWithHoldingTaxClaim(final Document doc, final int account) throws XPathExpressionException {
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount["
				+ account + "]/@totalWithHoldingTaxClaim");
	}

	/**
	 * Bank account count.
	 *
	 * @param doc the doc
	 * @return the int
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static int getBankAccountCount(final Document doc) throws XPathExpressionException {
		// count() gives 0 when the list or its accounts are absent. With no accounts, every
		// all-accounts check below returns true.
		return TaxStatementReportUtil.getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount)");
	}

	/**
	 * Bank account closing date.
	 *
	 * @param doc the doc
	 * @return true, if successful
	 * @throws ParseException the parse exception
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static boolean getBankAccountClosingDate(final Document doc) throws ParseException, XPathExpressionException {
		// True only when every account has a closing date. The loop stops at the first account
		// without one.
		boolean value = true;
		int accounts = getBankAccountCount(doc);
		for (int i = 1; i <= accounts && value; i++) {
			// Same 1-based account position as used by the per-account accessors.
			Date closingDate = getBankAccountClosingDate(doc, i);
			if (closingDate == null)
				value = false;
		}
		return value;
	}

	/**
	 * Bank account closing date.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @return the date
	 * @throws ParseException the parse exception
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static Date getBankAccountClosingDate(final Document doc, final int account) throws ParseException,
			XPathExpressionException {
		return TaxStatementReportUtil.getValueDate(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account
				+ "]/@closingDate");
	}

	/**
	 * Bank account country.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @return the string
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static String getBankAccountCountry(final Document doc, final int account) throws XPathExpressionException {
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account
				+ "]/@bankAccountCountry");
	}

	/**
	 * Bank account currency.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @return the string
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static String getBankAccountCurrency(final Document doc, final int account) throws XPathExpressionException {
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account
				+ "]/@bankAccountCurrency");
	}

	/**
	 * Bank account IBAN.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @return the string
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static String getBankAccountIBAN(final Document doc, final int account) throws XPathExpressionException {
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account
				+ "]/@iban");
	}

	/**
	 * Bank account name.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @return the string
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static String getBankAccountName(final Document doc, final int account) throws XPathExpressionException {
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account
				+ "]/@bankAccountName");
	}

	/**
	 * Bank account number.
	 *
	 * @param doc the doc
	 * @return true, if successful
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static boolean getBankAccountNumber(final Document doc) throws XPathExpressionException {
		// True only when every account has a non-empty account number.
		boolean value = true;
		int accounts = getBankAccountCount(doc);
		for (int i = 1; i <= accounts && value; i++) {
			String number = getBankAccountNumber(doc, i);
			// An empty attribute counts as missing here. The date and number checks reject only
			// null.
			if (number == null || number.length() == 0)
				value = false;
		}
		return value;
	}

	/**
	 * Bank account number.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @return the string
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static String getBankAccountNumber(final Document doc, final int account) throws XPathExpressionException {
		return TaxStatementReportUtil
				.getValue(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/@bankAccountNumber");
	}

	/**
	 * Bank account opening date.
	 *
	 * @param doc the doc
	 * @return true, if successful
	 * @throws ParseException the parse exception
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static boolean getBankAccountOpeningDate(final Document doc) throws ParseException, XPathExpressionException {
		// True only when every account has an opening date. It stops at the first account without
		// one.
		boolean value = true;
		int accounts = getBankAccountCount(doc);
		for (int i = 1; i <= accounts && value; i++) {
			Date openingDate = getBankAccountOpeningDate(doc, i);
			if (openingDate == null)
				value = false;
		}
		return value;
	}

	/**
	 * Bank account opening date.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @return the date
	 * @throws ParseException the parse exception
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static Date getBankAccountOpeningDate(final Document doc, final int account) throws ParseException,
			XPathExpressionException {
		return TaxStatementReportUtil.getValueDate(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account
				+ "]/@openingDate");
	}

	/**
	 * Tax value count.
	 *
	 * @param doc the doc
	 * @return the int
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static int getTaxValueCount(final Document doc) throws XPathExpressionException {
		// Sum of the per-account counts, with one XPath evaluation per account. Example: accounts
		// with 2 and 3 tax values give 5.
		int count = 0;
		int accounts = getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++)
			count += getTaxValueCount(doc, i);
		return count;
	}

	/**
	 * Tax value count.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @return the int
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static int getTaxValueCount(final Document doc, final int account) throws XPathExpressionException {
		return TaxStatementReportUtil.getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount[" + account
				+ "]/taxValue)");
	}

	/**
	 * Tax value balance.
	 *
	 * @param doc the doc
	 * @return true, if successful
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static boolean getTaxValueBalance(final Document doc) throws XPathExpressionException {
		// True only when every tax value of every account has a balance.
		boolean value = true;
		int accounts = getBankAccountCount(doc);
		// The value test sits only in the inner loop. After the first missing balance, the outer
		// loop still counts the tax values of later accounts but reads no more balances.
		for (int i = 1; i <= accounts; i++) {
			int taxValues = getTaxValueCount(doc, i);
			for (int j = 1; j <= taxValues && value; j++) {
				Double balance = getTaxValueBalance(doc, i, j);
				if (balance == null)
					value = false;
			}
		}
		return value;
	}

	/**
	 * Tax value balance.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @param taxValue the tax value
	 * @return the double
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static Double getTaxValueBalance(final Document doc, final int account, final int taxValue)
			throws XPathExpressionException {
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account
				+ "]/taxValue[" + taxValue + "]/@balance");
	}

	/**
	 * Tax value balance currency.
	 *
	 * @param doc the doc
	 * @return true, if successful
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static boolean getTaxValueBalanceCurrency(final Document doc) throws XPathExpressionException {
		// Reversed sense: this is false as soon as any tax value has balance currency CHF. A
		// missing currency passes.
		boolean value = true;
		int accounts = getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++) {
			int taxValues = getTaxValueCount(doc, i);
			for (int j = 1; j <= taxValues && value; j++) {
				String currency = getTaxValueBalanceCurrency(doc, i, j);
				// Exact, case-sensitive match on "CHF".
				if (currency != null && currency.equals("CHF"))
					value = false;
			}
		}
		return value;
	}

	/**
	 * Tax value balance currency.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @param taxValue the tax value
	 * @return the string
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static String getTaxValueBalanceCurrency(final Document doc, final int account, final int taxValue)
			throws XPathExpressionException {
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account
				+ "]/taxValue[" + taxValue + "]/@balanceCurrency");
	}

	/**
	 * Tax value exchange rate.
	 *
	 * @param doc the doc
	 * @return true, if successful
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static boolean getTaxValueExchangeRate(final Document doc) throws XPathExpressionException {
		// True only when every tax value carries an exchange rate. It checks for null only.
		boolean value = true;
		int accounts = getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++) {
			int taxValues = getTaxValueCount(doc, i);
			for (int j = 1; j <= taxValues && value; j++) {
				Double exchangeRate = getTaxValueExchangeRate(doc, i, j);
				if (exchangeRate == null)
					value = false;
			}
		}
		return value;
	}

	/**
	 * Tax value exchange rate.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @param taxValue the tax value
	 * @return the double
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static Double getTaxValueExchangeRate(final Document doc, final int account, final int taxValue)
			throws XPathExpressionException {
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account
				+ "]/taxValue[" + taxValue + "]/@exchangeRate");
	}

	/**
	 * Tax value name.
	 *
	 * @param doc the doc
	 * @return true, if successful
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static boolean getTaxValueName(final Document doc) throws XPathExpressionException {
		// True only when every tax value has a non-empty name.
		boolean value = true;
		int accounts = getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++) {
			int taxValues = getTaxValueCount(doc, i);
			for (int j = 1; j <= taxValues && value; j++) {
				String name = getTaxValueName(doc, i, j);
				if (name == null || name.length() == 0)
					value = false;
			}
		}
		return value;
	}

	/**
	 * Tax value name.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @param taxValue the tax value
	 * @return the string
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static String getTaxValueName(final Document doc, final int account, final int taxValue)
			throws XPathExpressionException {
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account
				+ "]/taxValue[" + taxValue + "]/@name");
	}

	/**
	 * Tax value reference date.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @param taxValue the tax value
	 * @return the date
	 * @throws ParseException the parse exception
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static Date getTaxValueReferenceDate(final Document doc, final int account, final int taxValue)
			throws ParseException, XPathExpressionException {
		return TaxStatementReportUtil.getValueDate(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account
				+ "]/taxValue[" + taxValue + "]/@referenceDate");
	}

	/**
	 * Tax value value.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @return the double
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static Double getTaxValueValue(final Document doc, final int account) throws XPathExpressionException {
		// The path names no taxValue position, so it can match several value attributes of the
		// same account.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account
				+ "]/taxValue/@value");
	}

	/**
	 * Tax value value.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @param taxValue the tax value
	 * @return the double
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static Double getTaxValueValue(final Document doc, final int account, final int taxValue)
			throws XPathExpressionException {
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account
				+ "]/taxValue[" + taxValue + "]/@value");
	}

	/**
	 * Payment count.
	 *
	 * @param doc the doc
	 * @return the int
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static int getPaymentCount(final Document doc) throws XPathExpressionException {
		// Sum of the per-account payment counts. Example: accounts with 0 and 4 payments give 4.
		int count = 0;
		int accounts = getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++)
			count += getPaymentCount(doc, i);
		return count;
	}

	/**
	 * Payment count.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @return the int
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static int getPaymentCount(final Document doc, final int account) throws XPathExpressionException {
		return TaxStatementReportUtil.getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount[" + account
				+ "]/payment)");
	}

	/**
	 * Payment amount.
	 *
	 * @param doc the doc
	 * @return true, if successful
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static boolean getPaymentAmount(final Document doc) throws XPathExpressionException {
		// True only when every payment of every account has an amount. As with the tax value
		// checks, later accounts are still counted after the first miss.
		boolean value = true;
		int accounts = getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++) {
			int payments = getPaymentCount(doc, i);
			for (int j = 1; j <= payments && value; j++) {
				Double amount = getPaymentAmount(doc, i, j);
				if (amount == null)
					value = false;
			}
		}
		return value;
	}

	/**
	 * Payment amount.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @param payment the payment
	 * @return the double
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static Double getPaymentAmount(final Document doc, final int account, final int payment)
			throws XPathExpressionException {
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account
				+ "]/payment[" + payment + "]/@amount");
	}

	/**
	 * Payment amount currency.
	 *
	 * @param doc the doc
	 * @return true, if successful
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static boolean getPaymentAmountCurrency(final Document doc) throws XPathExpressionException {
		// Same reversed sense as the tax value currency check: false once any payment amount is in
		// CHF. A missing currency passes.
		boolean value = true;
		int accounts = getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++) {
			int payments = getPaymentCount(doc, i);
			for (int j = 1; j <= payments && value; j++) {
				String currency = getPaymentAmountCurrency(doc, i, j);
				if (currency != null && currency.equals("CHF"))
					value = false;
			}
		}
		return value;
	}

	/**
	 * Payment amount currency.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @param payment the payment
	 * @return the string
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static String getPaymentAmountCurrency(final Document doc, final int account, final int payment)
			throws XPathExpressionException {
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account
				+ "]/payment[" + payment + "]/@amountCurrency");
	}

	/**
	 * Payment exchange rate.
	 *
	 * @param doc the doc
	 * @return true, if successful
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static boolean getPaymentExchangeRate(final Document doc) throws XPathExpressionException {
		// True only when every payment carries an exchange rate.
		boolean value = true;
		int accounts = getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++) {
			int payments = getPaymentCount(doc, i);
			for (int j = 1; j <= payments && value; j++) {
				Double exchangeRate = getPaymentExchangeRate(doc, i, j);
				if (exchangeRate == null)
					value = false;
			}
		}
		return value;
	}

	/**
	 * Payment exchange rate.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @param payment the payment
	 * @return the double
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static Double getPaymentExchangeRate(final Document doc, final int account, final int payment)
			throws XPathExpressionException {
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account
				+ "]/payment[" + payment + "]/@exchangeRate");
	}

	/**
	 * Payment gross a.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @param payment the payment
	 * @return the double
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static Double getPaymentGrossRevenueA(final Document doc, final int account, final int payment)
			throws XPathExpressionException {
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account
				+ "]/payment[" + payment + "]/@grossRevenueA");
	}

	/**
	 * Payment gross b.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @param payment the payment
	 * @return the double
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static Double getPaymentGrossRevenueB(final Document doc, final int account, final int payment)
			throws XPathExpressionException {
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account
				+ "]/payment[" + payment + "]/@grossRevenueB");
	}

	/**
	 * Payment name.
	 *
	 * @param doc the doc
	 * @return true, if successful
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static boolean getPaymentName(final Document doc) throws XPathExpressionException {
		// True only when every payment has a non-empty name. An empty string counts as missing.
		boolean value = true;
		int accounts = getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++) {
			int payments = getPaymentCount(doc, i);
			for (int j = 1; j <= payments && value; j++) {
				String name = getPaymentName(doc, i, j);
				if (name == null || name.length() == 0)
					value = false;
			}
		}
		return value;
	}

	/**
	 * Payment name.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @param payment the payment
	 * @return the string
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static String getPaymentName(final Document doc, final int account, final int payment)
			throws XPathExpressionException {
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account
				+ "]/payment[" + payment + "]/@name");
	}

	/**
	 * Payment payment date.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @param payment the payment
	 * @return the date
	 * @throws ParseException the parse exception
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static Date getPaymentPaymentDate(final Document doc, final int account, final int payment)
			throws ParseException, XPathExpressionException {
		return TaxStatementReportUtil.getValueDate(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account
				+ "]/payment[" + payment + "]/@paymentDate");
	}

	/**
	 * Payment with holding tax claim.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @param payment the payment
	 * @return the double
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static Double getPaymentWithHoldingTaxClaim(final Document doc, final int account, final int payment)
			throws XPathExpressionException {
		// The claim as stated in the document. getPaymentWithHoldingTaxClaimCalc derives a value
		// from gross revenue A instead.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account
				+ "]/payment[" + payment + "]/@withHoldingTaxClaim");
	}

	/**
	 * Payment with holding tax claim calc.
	 *
	 * @param doc the doc
	 * @param account the account
	 * @param payment the payment
	 * @return the double
	 * @throws XPathExpressionException the x path expression exception
	 */
	public static Double getPaymentWithHoldingTaxClaimCalc(final Document doc, final int account, final int payment)
			throws XPathExpressionException {
		// The result is 35 percent of gross revenue A. Gross revenue B plays no part. Example:
		// 200.00 gives 70, subject to double rounding. Returns null when the payment has no gross
		// revenue A.
		Double grossRevenueA = getPaymentGrossRevenueA(doc, account, payment);
		Double withHoldingTaxClaim = null;
		if (grossRevenueA != null)
			withHoldingTaxClaim = (grossRevenueA) * 0.35;
		return withHoldingTaxClaim;
	}
}
