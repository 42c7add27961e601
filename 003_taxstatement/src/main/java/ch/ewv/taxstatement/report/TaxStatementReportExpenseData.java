package ch.ewv.taxstatement.report;

import java.text.ParseException;
import java.util.Date;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

/**
 * Static XPath readers for the listOfExpenses section of a tax statement document. Per-expense
 * readers take a 1-based index because XPath positions start at 1, so an index of 0 or above the
 * count selects no node. The boolean overloads with the same names check one attribute across all
 * expenses.
 */
public class TaxStatementReportExpenseData
{
  /**
   * getTotalExpenses
   *
   * @param doc Document
   * @return Double
   * @throws XPathExpressionException
   */
  public static Double getTotalExpenses( final Document doc ) throws XPathExpressionException
  {
    // The totals are attributes of listOfExpenses itself and are read as given, not summed from
    // the expense entries.
    return TaxStatementReportUtil.getValueNumber( doc, "/taxStatement/listOfExpenses/@totalExpenses" );
  }

  /**
   * getTotalExpensesDeductible
   *
   * @param doc Document
   * @return Double
   * @throws XPathExpressionException
   */
  public static Double getTotalExpensesDeductible( final Document doc ) throws XPathExpressionException
  {
    return TaxStatementReportUtil.getValueNumber( doc, "/taxStatement/listOfExpenses/@totalExpensesDeductible" );
  }

  /**
   * getTotalExpensesDeductibleCanton
   *
   * @param doc Document
   * @return Double
   * @throws XPathExpressionException
   */
  public static Double getTotalExpensesDeductibleCanton( final Document doc ) throws XPathExpressionException
  {
    return TaxStatementReportUtil.getValueNumber( doc, "/taxStatement/listOfExpenses/@totalExpensesDeductibleCanton" );
  }

  /**
   * getExpenseCount
   *
   * @param doc Document
   * @return int
   * @throws XPathExpressionException
   */
  public static int getExpenseCount( final Document doc ) throws XPathExpressionException
  {
    // count() yields 0 when the list or its entries are absent, so the loops in the boolean checks
    // then run zero times.
    return TaxStatementReportUtil.getCount( doc, "count(/taxStatement/listOfExpenses/expense)" );
  }

  /**
   * getExpenseAccountNumber
   *
   * @param doc     Document
   * @param expense int
   * @return String
   * @throws XPathExpressionException
   */
  public static String getExpenseAccountNumber( final Document doc, int expense ) throws XPathExpressionException
  {
    // The index goes into the path as given; callers keep it within 1..getExpenseCount.
    return TaxStatementReportUtil.getValue( doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@bankAccountNumber" );
  }

  /**
   * getExpenseAmount
   *
   * @param doc Document
   * @return boolean
   * @throws XPathExpressionException
   */
  public static boolean getExpenseAmount( final Document doc ) throws XPathExpressionException
  {
    // Starts true, so a document without expenses passes the check.
    boolean value = true;
    int expenses = getExpenseCount( doc );
    // Runs from 1 to the count inclusive to match XPath positions, and stops at the first expense
    // that fails.
    for ( int i = 1; i <= expenses && value; ++i )
    {
      // Amount
      final Double amount = getExpenseAmount( doc, i );
      // A single expense without an amount makes the whole check false.
      if ( amount == null )
      {
        value = false;
      }
    }
    return value;
  }

  /**
   * getExpenseAmount
   *
   * @param doc     Document
   * @param expense int
   * @return Double
   * @throws XPathExpressionException
   */
  public static Double getExpenseAmount( final Document doc, int expense ) throws XPathExpressionException
  {
    return TaxStatementReportUtil.getValueNumber( doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@amount" );
  }

  /**
   * getExpenseAmountCurrency
   *
   * @param doc Document
   * @return boolean
   * @throws XPathExpressionException
   */
  public static boolean getExpenseAmountCurrency( final Document doc ) throws XPathExpressionException
  {
    boolean value = true;
    int expenses = getExpenseCount( doc );
    for ( int i = 1; i <= expenses && value; ++i )
    {
      // AmountCurrency
      final String amountCurrency = getExpenseAmountCurrency( doc, i );
      if ( amountCurrency != null && amountCurrency.equals( "CHF" ) )
      {
        value = false;
      }
    }
    return value;
  }

  /**
   * getExpenseAmountCurrency
   *
   * @param doc     Document
   * @param expense int
   * @return String
   * @throws XPathExpressionException
   */
  public static String getExpenseAmountCurrency( final Document doc, int expense ) throws XPathExpressionException
  {
    return TaxStatementReportUtil.getValue( doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@amountCurrency" );
  }

  /**
   * getExpenseDepotNumber
   *
   * @param doc     Document
   * @param expense int
   * @return String
   * @throws XPathExpressionException
   */
  public static String getExpenseDepotNumber( final Document doc, int expense ) throws XPathExpressionException
  {
    return TaxStatementReportUtil.getValue( doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@depotNumber" );
  }

  /**
   * getExpenseExchangeRate
   *
   * @param doc Document
   * @return boolean
   * @throws XPathExpressionException
   */
  public static boolean getExpenseExchangeRate( final Document doc ) throws XPathExpressionException
  {
    // Same pattern as the amount check: true when there are no expenses, false at the first
    // missing exchange rate.
    boolean value = true;
    int expenses = getExpenseCount( doc );
    for ( int i = 1; i <= expenses && value; ++i )
    {
      // ExchangeRate
      final Double exchangeRate = getExpenseExchangeRate( doc, i );
      if ( exchangeRate == null )
      {
        value = false;
      }
    }
    return value;
  }

  /**
   * getExpenseExchangeRate
   *
   * @param doc     Document
   * @param expense int
   * @return Double
   * @throws XPathExpressionException
   */
  public static Double getExpenseExchangeRate( final Document doc, int expense ) throws XPathExpressionException
  {
    return TaxStatementReportUtil.getValueNumber( doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@exchangeRate" );
  }

  /**
   * getExpenseExpenses
   *
   * @param doc     Document
   * @param expense int
   * @return Double
   * @throws XPathExpressionException
   */
  public static Double getExpenseExpenses( final Document doc, int expense ) throws XPathExpressionException
  {
    return TaxStatementReportUtil.getValueNumber( doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@expenses" );
  }

  /**
   * getExpenseIBAN
   *
   * @param doc     Document
   * @param expense int
   * @return String
   * @throws XPathExpressionException
   */
  public static String getExpenseIBAN( final Document doc, int expense ) throws XPathExpressionException
  {
    return TaxStatementReportUtil.getValue( doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@iban" );
  }

  /**
   * getExpenseName
   *
   * @param doc     Document
   * @param expense int
   * @return String
   * @throws XPathExpressionException
   */
  public static String getExpenseName( final Document doc, int expense ) throws XPathExpressionException
  {
    return TaxStatementReportUtil.getValue( doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@name" );
  }

  /**
   * getExpenseReferenceDate
   *
   * @param doc Document
   * @return boolean
   * @throws ParseException
   * @throws XPathExpressionException
   */
  public static boolean getExpenseReferenceDate( final Document doc ) throws ParseException, XPathExpressionException
  {
    // Same pattern for reference dates. A ParseException is not caught here, so it ends the check
    // instead of yielding false.
    boolean value = true;
    int expenses = getExpenseCount( doc );
    for ( int i = 1; i <= expenses && value; ++i )
    {
      // ReferenceDate
      final Date referenceDate = getExpenseReferenceDate( doc, i );
      if ( referenceDate == null )
      {
        value = false;
      }
    }
    return value;
  }

  /**
   * getExpenseReferenceDate
   *
   * @param doc     Document
   * @param expense int
   * @return Date
   * @throws ParseException
   * @throws XPathExpressionException
   */
  public static Date getExpenseReferenceDate( final Document doc, int expense ) throws ParseException, XPathExpressionException
  {
    // Date parsing is left to the shared utility, and its ParseException reaches the caller
    // unchanged.
    return TaxStatementReportUtil.getValueDate( doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@referenceDate" );
  }

  /**
   * getExpenseType
   *
   * @param doc     Document
   * @param expense int
   * @return Integer
   * @throws ParseException
   * @throws XPathExpressionException
   */
  public static Integer getExpenseType( final Document doc, int expense ) throws ParseException, XPathExpressionException
  {
    return TaxStatementReportUtil.getValueInteger( doc, "/taxStatement/listOfExpenses/expense[" + expense + "]/@expenseType" );
  }

}
