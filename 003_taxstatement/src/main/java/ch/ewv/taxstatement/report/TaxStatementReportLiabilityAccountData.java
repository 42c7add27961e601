/*
 * Reads the liability part of a tax statement DOM through fixed XPath paths, passing each one to
 * TaxStatementReportUtil to turn the selected attribute into a Double, String, Date or count.
 * Per-item getters take 1-based XPath positions for the account and, where present, for the
 * taxValue or payment inside it. The boolean overloads first ask for the counts, then call the
 * matching per-item getter for positions 1 up to that count. Nothing is stored between calls, so
 * calls may come in any order, and each call evaluates its path against the document again.
 */
package ch.ewv.taxstatement.report;

import java.text.ParseException;
import java.util.Date;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

public class TaxStatementReportLiabilityAccountData
{
	/**
	 * Reads the statement-wide totalTaxValue on listOfLiabilities, as opposed to the per-account
	 * overload below.
	 */
	public static Double getTotalTaxValue(Document doc) throws XPathExpressionException
	{
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfLiabilities/@totalTaxValue");
	}
	
	/**
	 * account is a 1-based XPath position spliced into the path; 0 or a number above
	 * getLiabilityAccountCount selects no element.
	 */
	public static Double getTotalTaxValue(Document doc, int account) throws XPathExpressionException
	{
		return TaxStatementReportUtil.getValueNumber(doc,"/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/@totalTaxValue");
	}
	
	public static Double getTotalGrossRevenueB(Document doc) throws XPathExpressionException
	{
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfLiabilities/@totalGrossRevenueB");
	}
	
	public static Double getTotalGrossRevenueB(Document doc, int account) throws XPathExpressionException
	{
		return TaxStatementReportUtil.getValueNumber(doc,"/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/@totalGrossRevenueB");
	}

	/**
	 * The count comes from an XPath count() expression, so it is 0 when listOfLiabilities or its
	 * accounts are absent; every loop in this class uses it as its upper bound.
	 */
	public static int getLiabilityAccountCount(Document doc) throws XPathExpressionException
	{
		return TaxStatementReportUtil.getCount(doc, "count(/taxStatement/listOfLiabilities/liabilityAccount)");
	}
	
	/**
	 * True only when each account has a closingDate that getValueDate turns into a non-null Date;
	 * the loop stops at the first null. With no accounts the loop never runs and the result is
	 * true. A ParseException from the date conversion ends the walk and reaches the caller.
	 */
	public static boolean getLiabilityAccountClosingDate(Document doc) throws ParseException, XPathExpressionException
	{
		boolean value = true;
		final int accounts = getLiabilityAccountCount(doc);
		for (int i = 1; i <= accounts && value; i++)
		{
			final Date closingDate = getLiabilityAccountClosingDate(doc, i);
			if (closingDate == null) value = false;
		}
		return value;
	}
	
	public static Date getLiabilityAccountClosingDate(Document doc, int account) throws ParseException, XPathExpressionException
	{
		return TaxStatementReportUtil.getValueDate(doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/@closingDate");
	}
	
	/**
	 * Country and currency come back as the raw attribute strings, with no check applied here.
	 */
	public static String getLiabilityAccountCountry(Document doc, int account) throws XPathExpressionException
	{
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/@bankAccountCountry");
	}

	public static String getLiabilityAccountCurrency(Document doc, int account) throws XPathExpressionException
	{
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/@bankAccountCurrency");
	}

	/**
	 * True only when each account's iban is non-null and non-empty; with three accounts where the
	 * second has an empty iban, the loop stops at i = 2 and returns false without reading the
	 * third.
	 */
	public static boolean getLiabilityAccountIBAN(Document doc) throws XPathExpressionException
	{
		boolean value = true;
		final int accounts = getLiabilityAccountCount(doc);
		for (int i = 1; i <= accounts && value; i++)
		{
			final String iban = getLiabilityAccountIBAN(doc, i);
			if (iban == null || iban.length() == 0) value = false;
		}
		return value;
	}
	
	public static String getLiabilityAccountIBAN(Document doc, int account) throws XPathExpressionException
	{
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/@iban");
	}
		
	public static String getLiabilityAccountName(Document doc, int account) throws XPathExpressionException
	{
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/@bankAccountName");
	}
		
	/**
	 * Same walk as the IBAN check, applied to bankAccountNumber.
	 */
	public static boolean getLiabilityAccountNumber(Document doc) throws XPathExpressionException
	{
		boolean value = true;
		final int accounts = getLiabilityAccountCount(doc);
		for (int i = 1; i <= accounts && value; i++)
		{
			final String number = getLiabilityAccountNumber(doc, i);
			if (number == null || number.length() == 0) value = false;
		}
		return value;
	}
	
	public static String getLiabilityAccountNumber(Document doc, int account) throws XPathExpressionException
	{
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/@bankAccountNumber");
	}
	
	/**
	 * Same walk as the closing-date check, applied to openingDate; the first missing date makes it
	 * false.
	 */
	public static boolean getLiabilityAccountOpeningDate(Document doc) throws ParseException, XPathExpressionException
	{
		boolean value = true;
		final int accounts = getLiabilityAccountCount(doc);
		for (int i = 1; i <= accounts && value; i++)
		{
			final Date openingDate = getLiabilityAccountOpeningDate(doc, i);
			if (openingDate == null) value = false;
		}
		return value;
	}
	
	public static Date getLiabilityAccountOpeningDate(Document doc, int account) throws ParseException, XPathExpressionException
	{
		return TaxStatementReportUtil.getValueDate(doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/@openingDate");
	}

	/**
	 * Sums the per-account taxValue counts rather than counting all taxValue elements in one
	 * expression; accounts with 2, 0 and 1 entries give 3. With no accounts it returns 0.
	 */
	public static int getTaxValueCount(Document doc) throws XPathExpressionException
	{
		int count = 0;
		final int accounts = getLiabilityAccountCount(doc);
		for (int i = 1; i <= accounts; i++)
		{
			count += getTaxValueCount(doc, i);
		}	
		return count;
	}
	
	public static int getTaxValueCount(Document doc, int account) throws XPathExpressionException
	{
		return TaxStatementReportUtil.getCount(doc, "count(/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/taxValue)");
	}
	
	/**
	 * Nested walk: the outer loop runs over accounts, the inner one over that account's taxValue
	 * positions, and the shared flag ends both loops at the first balance that reads as null. An
	 * account with no taxValue entries adds nothing to check.
	 */
	public static boolean getTaxValueBalance(Document doc) throws XPathExpressionException
	{
		boolean value = true;
		final int accounts = getLiabilityAccountCount(doc);
		for (int i = 1; i <= accounts && value; i++)
		{
			final int taxValues = getTaxValueCount(doc, i);
			for (int j = 1; j <= taxValues && value; j++)
			{
				final Double balance = getTaxValueBalance(doc, i, j);
				if (balance == null) value = false;
			}
		}
		return value;
	}
	
	public static Double getTaxValueBalance(Document doc, int account, int taxValue) throws XPathExpressionException
	{
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/taxValue[" + taxValue + "]/@balance");
	}
		
	/**
	 * Unlike the presence checks, this returns false when any entry's balanceCurrency equals
	 * "CHF"; a null currency or any other value leaves the result true. The comparison is exact
	 * and case-sensitive.
	 */
	public static boolean getTaxValueBalanceCurrency(Document doc) throws XPathExpressionException
	{
		boolean value = true;
		final int accounts = getLiabilityAccountCount(doc);
		for (int i = 1; i <= accounts && value; i++)
		{
			final int taxValues = getTaxValueCount(doc, i);
			for (int j = 1; j <= taxValues && value; j++)
			{
				final String currency = getTaxValueBalanceCurrency(doc, i, j);
				if (currency != null && currency.equals("CHF")) value = false;
			}
		}
		return value;
	}
	
	public static String getTaxValueBalanceCurrency(Document doc, int account, int taxValue) throws XPathExpressionException
	{
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/taxValue[" + taxValue + "]/@balanceCurrency");
	}
		
	/**
	 * False at the first taxValue entry whose exchangeRate reads as null; true when none does or
	 * there are no entries.
	 */
	public static boolean getTaxValueExchangeRate(Document doc) throws XPathExpressionException
	{
		boolean value = true;
		final int accounts = getLiabilityAccountCount(doc);
		for (int i = 1; i <= accounts && value; i++)
		{
			final int taxValues = getTaxValueCount(doc, i);
			for (int j = 1; j <= taxValues && value; j++)
			{
				final Double exchangeRate = getTaxValueExchangeRate(doc, i, j);
				if (exchangeRate == null) value = false;
			}
		}
		return value;
	}
	
	public static Double getTaxValueExchangeRate(Document doc, int account, int taxValue) throws XPathExpressionException
	{
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/taxValue[" + taxValue + "]/@exchangeRate");
	}
		
	/**
	 * False at the first taxValue entry with a null or empty name.
	 */
	public static boolean getTaxValueName(Document doc) throws XPathExpressionException
	{
		boolean value = true;
		final int accounts = getLiabilityAccountCount(doc);
		for (int i = 1; i <= accounts && value; i++)
		{
			final int taxValues = getTaxValueCount(doc, i);
			for (int j = 1; j <= taxValues && value; j++)
			{
				final String name = getTaxValueName(doc, i, j);
				if (name == null || name.length() == 0) value = false;
			}
		}
		return value;
	}
	
	public static String getTaxValueName(Document doc, int account, int taxValue) throws XPathExpressionException
	{
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/taxValue[" + taxValue + "]/@name");
	}
		
	/**
	 * referenceDate has no boolean check of its own; callers get the Date, or the ParseException,
	 * one entry at a time.
	 */
	public static Date getTaxValueReferenceDate(Document doc, int account, int taxValue) throws ParseException, XPathExpressionException
	{
		return TaxStatementReportUtil.getValueDate(doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/taxValue[" + taxValue + "]/@referenceDate");
	}
		
	/**
	 * This path names no taxValue position, unlike the three-argument overload, so it can match
	 * several value attributes when the account has more than one taxValue; what comes back then
	 * rests on getValueNumber.
	 */
	public static Double getTaxValueValue(Document doc, int account) throws XPathExpressionException
	{
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/taxValue/@value");
	}
		
	public static Double getTaxValueValue(Document doc, int account, int taxValue) throws XPathExpressionException
	{
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/taxValue[" + taxValue + "]/@value");
	}
		
	/**
	 * Total payments over all accounts, built the same way as getTaxValueCount: accounts with 1
	 * and 4 payments give 5.
	 */
	public static int getPaymentCount(Document doc) throws XPathExpressionException
	{
		int count = 0;
		final int accounts = getLiabilityAccountCount(doc);
		for (int i = 1; i <= accounts; i++)
		{
			count += getPaymentCount(doc, i);
		}	
		return count;
	}
	
	public static int getPaymentCount(Document doc, int account) throws XPathExpressionException
	{
		return TaxStatementReportUtil.getCount(doc, "count(/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/payment)");
	}
	
	/**
	 * False at the first payment, in any account, whose amount reads as null.
	 */
	public static boolean getPaymentAmount(Document doc) throws XPathExpressionException
	{
		boolean value = true;
		final int accounts = getLiabilityAccountCount(doc);
		for (int i = 1; i <= accounts && value; i++)
		{
			final int payments = getPaymentCount(doc, i);
			for (int j = 1; j <= payments && value; j++)
			{
				final Double amount = getPaymentAmount(doc, i, j);
				if (amount == null) value = false;
			}
		}
		return value;
	}
	
	public static Double getPaymentAmount(Document doc, int account, int payment) throws XPathExpressionException
	{
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/payment[" + payment + "]/@amount");
	}
		
	/**
	 * Mirrors the taxValue currency check: false as soon as any payment's amountCurrency equals
	 * "CHF", true when none does or there are no payments.
	 */
	public static boolean getPaymentAmountCurrency(Document doc) throws XPathExpressionException
	{
		boolean value = true;
		final int accounts = getLiabilityAccountCount(doc);
		for (int i = 1; i <= accounts && value; i++)
		{
			final int payments = getPaymentCount(doc, i);
			for (int j = 1; j <= payments && value; j++)
			{
				final String currency = getPaymentAmountCurrency(doc, i, j);
				if (currency != null && currency.equals("CHF")) value = false;
			}
		}
		return value;
	}
	
	public static String getPaymentAmountCurrency(Document doc, int account, int payment) throws XPathExpressionException
	{
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/payment[" + payment + "]/@amountCurrency");
	}
		
	/**
	 * False at the first payment whose exchangeRate reads as null.
	 */
	public static boolean getPaymentExchangeRate(Document doc) throws XPathExpressionException
	{
		boolean value = true;
		final int accounts = getLiabilityAccountCount(doc);
		for (int i = 1; i <= accounts && value; i++)
		{
			final int payments = getPaymentCount(doc, i);
			for (int j = 1; j <= payments && value; j++)
			{
				final Double exchangeRate = getPaymentExchangeRate(doc, i, j);
				if (exchangeRate == null) value = false;
			}
		}
		return value;
	}
	
	public static Double getPaymentExchangeRate(Document doc, int account, int payment) throws XPathExpressionException
	{
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/payment[" + payment + "]/@exchangeRate");
	}
		
	/**
	 * grossRevenueB per payment has no boolean check; the account and statement totals are read by
	 * the getTotalGrossRevenueB overloads.
	 */
	public static Double getPaymentGrossRevenueB(Document doc, int account, int payment) throws XPathExpressionException
	{
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/payment[" + payment + "]/@grossRevenueB");
	}
		
	/**
	 * False at the first payment with a null or empty name.
	 */
	public static boolean getPaymentName(Document doc) throws XPathExpressionException
	{
		boolean value = true;
		final int accounts = getLiabilityAccountCount(doc);
		for (int i = 1; i <= accounts && value; i++)
		{
			final int payments = getPaymentCount(doc, i);
			for (int j = 1; j <= payments && value; j++)
			{
				final String name = getPaymentName(doc, i, j);
				if (name == null || name.length() == 0) value = false;
			}
		}
		return value;
	}
	
	public static String getPaymentName(Document doc, int account, int payment) throws XPathExpressionException
	{
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/payment[" + payment + "]/@name");
	}
		
	/**
	 * payment is the 1-based position within the account; a ParseException from getValueDate is
	 * passed on to the caller.
	 */
	public static Date getPaymentPaymentDate(Document doc, int account, int payment) throws ParseException, XPathExpressionException
	{
		return TaxStatementReportUtil.getValueDate(doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/payment[" + payment + "]/@paymentDate");
	}
		
}
