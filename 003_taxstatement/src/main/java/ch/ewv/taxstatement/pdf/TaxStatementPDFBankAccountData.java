/*
 * Reads bank account figures for the PDF statement out of a parsed tax statement XML document.
 * Each method evaluates one fixed XPath under /taxStatement/listOfBankAccounts through
 * TaxStatementPDFUtil. Overloads without an account index read the list-level totals. Overloads
 * with an index address the n-th bankAccount element, and the tax value and payment readers add a
 * second index for the child element. Indices are XPath positions starting at 1, so callers take
 * their bounds from the count methods before looping. Date readers come in pairs: one returns the
 * Date, the other formats it with a pattern the caller supplies.
 */
package ch.ewv.taxstatement.pdf;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

/**
 * Holds only static readers and no state, so every call evaluates its XPath again against the
 * document passed in.
 */
public class TaxStatementPDFBankAccountData
{

	// get tax value -------------------------------------------------------------------------------

	public static Double getTotalTaxValue(Document doc) throws XPathExpressionException
	{
		// The total across all accounts comes from an attribute of listOfBankAccounts itself, not
		// from summing the per-account values.
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/@totalTaxValue");
	}

	/**
	 * The account index is put into the path without a check; 0 or an index above the account
	 * count selects no node, and the result is then whatever TaxStatementPDFUtil yields for an
	 * absent attribute.
	 */
	public static Double getTotalTaxValue(Document doc, int account) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/@totalTaxValue");
	}

	// get total gross revenue ---------------------------------------------------------------------

	public static Double getTotalGrossRevenueA(Document doc) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/@totalGrossRevenueA");
	}

	public static Double getTotalGrossRevenueA(Document doc, int account) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/@totalGrossRevenueA");
	}

	/**
	 * Revenue B is read apart from revenue A and, unlike A, plays no part in the withholding tax
	 * claim fallback below.
	 */
	public static Double getTotalGrossRevenueB(Document doc) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/@totalGrossRevenueB");
	}

	public static Double getTotalGrossRevenueB(Document doc, int account) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/@totalGrossRevenueB");
	}

	// get total withholding tax claim -------------------------------------------------------------

	public static Double getTotalWithHoldingTaxClaim(Document doc) throws XPathExpressionException
	{
		// Both attributes are read up front, so revenue A is looked up even when the stored claim
		// makes it unnecessary.
		Double totalGrossRevenueA = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/@totalGrossRevenueA");
		Double totalWithHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/@totalWithHoldingTaxClaim"); 

		// A claim present in the document wins; only when it is null is the claim derived as 35
		// percent of gross revenue A, e.g. 200.0 * 0.35 = 70.0; with neither attribute available
		// the result is null.
		return totalWithHoldingTaxClaim != null ? totalWithHoldingTaxClaim : totalGrossRevenueA != null ? (totalGrossRevenueA * 0.35) : null;
	}

	public static Double getTotalWithHoldingTaxClaim(Document doc, int account) throws XPathExpressionException
	{
		// Same fallback as the list-level total, but both attributes come from the selected
		// bankAccount element, so an account's missing claim is derived from that account's own
		// revenue A.
		Double totalGrossRevenueA = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/@totalGrossRevenueA");
		Double totalWithHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/@totalWithHoldingTaxClaim"); 

		return totalWithHoldingTaxClaim != null ? totalWithHoldingTaxClaim : totalGrossRevenueA != null ? (totalGrossRevenueA * 0.35) : null;
	}

	// get bank account count ----------------------------------------------------------------------

	public static int getBankAccountCount(Document doc) throws XPathExpressionException
	{
		// The count() expression gives the number of bankAccount elements, which is also the
		// highest valid account index because positions run from 1.
		return TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount)");
	}

	// get bank account closing date ---------------------------------------------------------------

	public static Date getBankAccountClosingDate(Document doc, int account) throws ParseException, XPathExpressionException
	{
		// Turning the attribute text into a Date happens in TaxStatementPDFUtil.getValueDate,
		// which is where the declared ParseException can arise.
		return TaxStatementPDFUtil.getValueDate(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/@closingDate");
	}

	public static String getBankAccountClosingDate(Document doc, int account, String format) throws ParseException, XPathExpressionException
	{
		// The formatter is built before the date is read, so an invalid pattern throws
		// IllegalArgumentException even when the account has no closing date.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date closingDate = getBankAccountClosingDate(doc, account);

		// A missing closing date gives null, not an empty string, so callers must handle null
		// before printing.
		return closingDate != null ? sdf.format(closingDate) : null;
	}

	// get bank account country --------------------------------------------------------------------

	public static String getBankAccountCountry(Document doc, int account) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/@bankAccountCountry");
	}
	
	// get bank account currency -------------------------------------------------------------------

	public static String getBankAccountCurrency(Document doc, int account) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/@bankAccountCurrency");
	}

	// get bank account IBAN -----------------------------------------------------------------------

	public static String getBankAccountIBAN(Document doc, int account) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/@iban");
	}

	// get bank account name -----------------------------------------------------------------------

	public static String getBankAccountName(Document doc, int account) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/@bankAccountName");
	}

	// get bank account number ---------------------------------------------------------------------

	public static String getBankAccountNumber(Document doc, int account) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/@bankAccountNumber");
	}

	// get bank account opening date ---------------------------------------------------------------

	public static Date getBankAccountOpeningDate(Document doc, int account) throws ParseException, XPathExpressionException
	{
		return TaxStatementPDFUtil.getValueDate(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/@openingDate");
	}

	public static String getBankAccountOpeningDate(Document doc, int account, String format) throws ParseException, XPathExpressionException
	{
		// Follows the closing-date overload: formatter first, then the lookup, with null passed
		// through when no opening date is found.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date openingDate = getBankAccountOpeningDate(doc, account);

		return openingDate != null ? sdf.format(openingDate) : null;
	}

	// get tax value count -------------------------------------------------------------------------

	public static int getTaxValueCount(Document doc) throws XPathExpressionException
	{
		int count = 0;
		// Adds up per-account counts instead of counting every taxValue in one expression; with no
		// accounts the loop does not run and 0 is returned.
		int accounts = getBankAccountCount(doc);

		// Runs from 1 to the account count inclusive because XPath positions are 1-based; e.g. 3
		// accounts holding 2, 0 and 1 tax values give 3.
		for (int i = 1; i <= accounts; i++)
		{
			count += getTaxValueCount(doc, i);
		}

		return count;
	}

	public static int getTaxValueCount(Document doc, int account) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/taxValue)");
	}

	// get tax value balance -----------------------------------------------------------------------

	public static Double getTaxValueBalance(Document doc, int account) throws XPathExpressionException
	{
		// This overload always reads taxValue[1], so it treats an account as having one tax value
		// and ignores any further ones.
		return getTaxValueBalance(doc, account, 1);
	}

	public static Double getTaxValueBalance(Document doc, int account, int taxValue) throws XPathExpressionException
	{
		// Two positional predicates pick the element, so account 3 with taxValue 2 selects the
		// second taxValue child of the third bankAccount.
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/taxValue[" + taxValue + "]/@balance");
	}

	// get tax value balance currency --------------------------------------------------------------

	public static String getTaxValueBalanceCurrency(Document doc, int account) throws XPathExpressionException
	{
		// Delegates with tax value index 1, like the other single-index tax value readers.
		return getTaxValueBalanceCurrency(doc, account, 1);
	}

	public static String getTaxValueBalanceCurrency(Document doc, int account, int taxValue) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/taxValue[" + taxValue + "]/@balanceCurrency");
	}

	// get tax value exchange rate -----------------------------------------------------------------

	public static Double getTaxValueExchangeRate(Document doc, int account) throws XPathExpressionException
	{
		return getTaxValueExchangeRate(doc, account, 1);
	}

	public static Double getTaxValueExchangeRate(Document doc, int account, int taxValue) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/taxValue[" + taxValue + "]/@exchangeRate");
	}

	// get tax value name --------------------------------------------------------------------------

	public static String getTaxValueName(Document doc, int account) throws XPathExpressionException
	{
		return getTaxValueName(doc, account, 1);
	}

	public static String getTaxValueName(Document doc, int account, int taxValue) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/taxValue[" + taxValue + "]/@name");
	}

	// get tax value reference date ----------------------------------------------------------------

	public static Date getTaxValueReferenceDate(Document doc, int account) throws ParseException, XPathExpressionException
	{
		return getTaxValueReferenceDate(doc, account, 1);
	}

	/**
	 * Passes 1 to the four-argument overload; Java picks this overload over the Date-returning one
	 * because the third argument is a String, not an int.
	 */
	public static String getTaxValueReferenceDate(Document doc, int account, String format) throws ParseException, XPathExpressionException
	{
		return getTaxValueReferenceDate(doc, account, 1, format);
	}

	public static Date getTaxValueReferenceDate(Document doc, int account, int taxValue) throws ParseException, XPathExpressionException
	{
		return TaxStatementPDFUtil.getValueDate(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/taxValue[" + taxValue + "]/@referenceDate");
	}

	public static String getTaxValueReferenceDate(Document doc, int account, int taxValue, String format) throws ParseException, XPathExpressionException
	{
		// As with the account dates, the formatter is created before the lookup, and null is
		// returned when no reference date is found.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date referenceDate = getTaxValueReferenceDate(doc, account, taxValue);

		return referenceDate != null ? sdf.format(referenceDate) : null;
	}

	// get tax value value -------------------------------------------------------------------------

	public static Double getTaxValueValue(Document doc, int account) throws XPathExpressionException
	{
		return getTaxValueValue(doc, account, 1);
	}

	public static Double getTaxValueValue(Document doc, int account, int taxValue) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/taxValue[" + taxValue + "]/@value");
	}

	// get payment count --------------------------------------------------------------------------

	public static int getPaymentCount(Document doc) throws XPathExpressionException
	{
		int count = 0;
		// Counts payments the same way as tax values, with one XPath evaluation per account, so
		// the cost grows with the number of accounts.
		int accounts = getBankAccountCount(doc);

		for (int i = 1; i <= accounts; i++)
		{
			count += getPaymentCount(doc, i);
		}

		return count;
	}

	public static int getPaymentCount(Document doc, int account) throws XPathExpressionException
	{
		// Counts the payment children of one account; this is the upper bound for the payment
		// index taken by the payment readers below.
		return TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/payment)");
	}

	// get payment amount -------------------------------------------------------------------------

	public static Double getPaymentAmount(Document doc, int account, int payment) throws XPathExpressionException
	{
		// Unlike the tax value readers, the payment readers have no overload that defaults to the
		// first payment, so both indices are always required.
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/payment[" + payment + "]/@amount");
	}

	// get payment amount currency -----------------------------------------------------------------

	public static String getPaymentAmountCurrency(Document doc, int account, int payment) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/payment[" + payment + "]/@amountCurrency");
	}

	// get payment exchange rate -------------------------------------------------------------------

	public static Double getPaymentExchangeRate(Document doc, int account, int payment) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/payment[" + payment + "]/@exchangeRate");
	}

	// get payment gross revenue -------------------------------------------------------------------

	public static Double getPaymentGrossRevenueA(Document doc, int account, int payment) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/payment[" + payment + "]/@grossRevenueA");
	}

	public static Double getPaymentGrossRevenueB(Document doc, int account, int payment) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/payment[" + payment + "]/@grossRevenueB");
	}

	// get payment name ----------------------------------------------------------------------------

	public static String getPaymentName(Document doc, int account, int payment) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/payment[" + payment + "]/@name");
	}

	// get payment payment date --------------------------------------------------------------------

	public static Date getPaymentPaymentDate(Document doc, int account, int payment) throws ParseException, XPathExpressionException
	{
		return TaxStatementPDFUtil.getValueDate(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/payment[" + payment + "]/@paymentDate");
	}

	public static String getPaymentPaymentDate(Document doc, int account, int payment, String format) throws ParseException, XPathExpressionException
	{
		// Formatter first, then the lookup, with null passed through, as in the other
		// date-formatting overloads.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date paymentDate = getPaymentPaymentDate(doc, account, payment);

		return paymentDate != null ? sdf.format(paymentDate) : null;
	}

	// get payment withholding tax claim -----------------------------------------------------------

	public static Double getPaymentWithHoldingTaxClaim(Document doc, int account, int payment) throws XPathExpressionException
	{
		// Reads the same grossRevenueA attribute as getPaymentGrossRevenueA, but directly rather
		// than through that method.
		Double grossRevenueA = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/payment[" + payment + "]/@grossRevenueA");
		Double withHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/bankAccount[" + account + "]/payment[" + payment + "]/@withHoldingTaxClaim"); 

		// Same rule as the totals: the stored claim first, else 35 percent of revenue A, else
		// null; e.g. grossRevenueA 40.0 with no claim yields 14.0.
		return withHoldingTaxClaim != null ? withHoldingTaxClaim : grossRevenueA != null ? (grossRevenueA * 0.35) : null;
	}

}
