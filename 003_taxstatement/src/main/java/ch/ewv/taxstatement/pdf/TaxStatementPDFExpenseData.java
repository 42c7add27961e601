/*
 * Reads expense figures for the PDF statement from the tax statement XML, each method evaluating
 * one XPath under /taxStatement/listOfExpenses through TaxStatementPDFUtil. Totals come from
 * attributes of listOfExpenses. Per-expense readers address the n-th expense element by a 1-based
 * index bounded by getExpenseCount. Expenses form one flat list and point to an account or depot
 * only through number and IBAN attributes. The date and type readers each have an overload that
 * formats the raw value with a pattern the caller supplies.
 */
package ch.ewv.taxstatement.pdf;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

public class TaxStatementPDFExpenseData
{

	// get total
	
	public static Double getTotalExpenses(Document doc) throws XPathExpressionException
	{
		// The totals are stored attributes, not sums computed from the expense elements.
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfExpenses/@totalExpenses");
	}

	// get total deductible
	
	public static Double getTotalExpensesDeductible(Document doc) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfExpenses/@totalExpensesDeductible");
	}

	// get total deductible canton
	
	public static Double getTotalExpensesDeductibleCanton(Document doc) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfExpenses/@totalExpensesDeductibleCanton");
	}

	// get expense count
	
	public static int getExpenseCount(Document doc) throws XPathExpressionException
	{
		// Counts expense elements, which is also the highest valid expense index.
		return TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfExpenses/expense)");
	}

	// get expense account number
	
	public static String getExpenseAccountNumber(Document doc, int expense) throws XPathExpressionException
	{
		// The account number comes from the bankAccountNumber attribute, so the method name and
		// the attribute name differ.
		return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@bankAccountNumber"); 
	}

	// get expense amount
	
	public static Double getExpenseAmount(Document doc, int expense) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@amount");
	}

	// get expense amount currency

	public static String getExpenseAmountCurrency(Document doc, int expense) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@amountCurrency"); 
	}

	// get expense depot number

	public static String getExpenseDepotNumber(Document doc, int expense) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@depotNumber"); 
	}

	// get expense exchange rate
	
	public static Double getExpenseExchangeRate(Document doc, int expense) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@exchangeRate");
	}

	// get expense expenses
	
	public static Double getExpenseExpenses(Document doc, int expense) throws XPathExpressionException
	{
		// The expenses attribute is read on its own, apart from amount; this class does not relate
		// the two.
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@expenses");
	}

	// get expense deductible
	
	public static Double getExpenseExpensesDeductible(Document doc, int expense) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@expensesDeductible");
	}

	// get expense deductible canton
	
	public static Double getExpenseExpensesDeductibleCanton(Document doc, int expense) throws XPathExpressionException
	{
		// The canton deductible values have their own attributes, read apart from the general
		// deductible ones.
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@expensesDeductibleCanton");
	}

	// get expense IBAN
	
	public static String getExpenseIBAN(Document doc, int expense) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@iban");
	}

	// get expense name
	
	public static String getExpenseName(Document doc, int expense) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@name");
	}

	// get expense reference date
	
	public static Date getExpenseReferenceDate(Document doc, int expense) throws ParseException, XPathExpressionException
	{
		return TaxStatementPDFUtil.getValueDate(doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@referenceDate");
	}

	public static String getExpenseReferenceDate(Document doc, int expense, String format) throws ParseException, XPathExpressionException
	{
		// The formatter is created before the lookup, so an invalid pattern throws
		// IllegalArgumentException even when the expense has no reference date; a missing date
		// yields null.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date referenceDate = getExpenseReferenceDate(doc, expense);

		return referenceDate != null ? sdf.format(referenceDate) : null;
	}

	// get expense type
	
	public static Integer getExpenseType(Document doc, int expense) throws XPathExpressionException
	{
		// The type is read as an Integer through getValueInteger, so it can be null when no value
		// is found.
		return TaxStatementPDFUtil.getValueInteger(doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@expenseType");
	}

	public static String getExpenseType(Document doc, int expense, String format) throws XPathExpressionException
	{
		// The pattern is a DecimalFormat pattern that controls padding of the type code; for
		// example the pattern 00 turns type 5 into 05.
		DecimalFormat df = new DecimalFormat(format);
		Integer expenseType = getExpenseType(doc, expense);

		// A null type stays null and is never passed to the formatter, so an absent attribute
		// raises no exception here.
		return expenseType != null ? df.format(expenseType) : null;
	}

}
