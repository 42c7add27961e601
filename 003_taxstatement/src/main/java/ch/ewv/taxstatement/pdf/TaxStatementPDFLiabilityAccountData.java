/*
 * Reads liability data from a parsed tax statement XML document by building XPath expressions for
 * TaxStatementPDFUtil, and keeps no state between calls. Paths run from listOfLiabilities down to
 * a liabilityAccount and then to its taxValue or payment children, each picked by a 1-based XPath
 * position that the caller passes in, normally from 1 up to the matching count method. Overloads
 * without a taxValue index read the first taxValue, and overloads taking a format string turn the
 * parsed Date into text. The total counts loop over all accounts and add up the per-account
 * counts.
 */
package ch.ewv.taxstatement.pdf;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

public class TaxStatementPDFLiabilityAccountData {

  /**
   * Reads the attribute on listOfLiabilities itself; the overload with an account number reads the
   * same attribute name on that single liabilityAccount instead.
   */
  public static Double getTotalTaxValue( Document doc ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber( doc, "/taxStatement/listOfLiabilities/@totalTaxValue" );
  }

  public static Double getTotalTaxValue( Document doc, int account ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber( doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/@totalTaxValue" );
  }

  public static Double getTotalGrossRevenueB( Document doc ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber( doc, "/taxStatement/listOfLiabilities/@totalGrossRevenueB" );
  }

  public static Double getTotalGrossRevenueB( Document doc, int account ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber( doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/@totalGrossRevenueB" );
  }

  /**
   * Returns the number of liabilityAccount elements, which is the highest account position the
   * per-account methods can address; position 1 is the first account, because XPath predicates
   * count from 1.
   */
  public static int getLiabilityAccountCount( Document doc ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getCount( doc, "count(/taxStatement/listOfLiabilities/liabilityAccount)" );
  }
  
  public static Date getLiabilityAccountClosingDate( Document doc, int account ) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueDate( doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/@closingDate" );
  }

  /**
   * Creates the formatter before reading the date, so an invalid pattern throws
   * IllegalArgumentException even for an account with no closing date. A missing date yields null
   * rather than a string, and a pattern such as "dd.MM.yyyy" gives day, month and four-digit year
   * separated by dots; each call gets its own formatter, so none is shared between calls.
   */
  public static String getLiabilityAccountClosingDate( Document doc, int account, String format ) throws ParseException, XPathExpressionException {
    SimpleDateFormat sdf = new SimpleDateFormat( format );
    Date closingDate = getLiabilityAccountClosingDate( doc, account );
    return ( closingDate != null ? sdf.format( closingDate ) : null );
  }

  public static String getLiabilityAccountCountry( Document doc, int account ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue( doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/@bankAccountCountry" );
  }

  public static String getLiabilityAccountCurrency( Document doc, int account ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue( doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/@bankAccountCurrency" );
  }

  public static String getLiabilityAccountIBAN( Document doc, int account ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue( doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/@iban" );
  }

  public static String getLiabilityAccountName( Document doc, int account ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue( doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/@bankAccountName" );
  }

  public static String getLiabilityAccountNumber( Document doc, int account ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue( doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/@bankAccountNumber" );
  }

  public static Date getLiabilityAccountOpeningDate( Document doc, int account ) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueDate( doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/@openingDate" );
  }

  /**
   * Follows the same steps as the closing date overload: a new formatter on each call, and null
   * when no opening date is found.
   */
  public static String getLiabilityAccountOpeningDate( Document doc, int account, String format ) throws ParseException, XPathExpressionException {
    SimpleDateFormat sdf = new SimpleDateFormat( format );
    Date openingDate = getLiabilityAccountOpeningDate( doc, account );
    return ( openingDate != null ? sdf.format( openingDate ) : null );
  }

  /**
   * Adds up the taxValue counts of accounts 1 to the account count, with one XPath count per
   * account. For two accounts holding 3 and 1 taxValue elements the result is 4, and with no
   * accounts the loop does not run and 0 is returned.
   */
  public static int getTaxValueCount( Document doc ) throws XPathExpressionException {
    int count = 0;
    int accounts = getLiabilityAccountCount( doc );
    for ( int i = 1; i <= accounts; i++ ) {
      count += getTaxValueCount( doc, i );
    }
    return count;
  }

  /**
   * Counts the taxValue children of one account; this result bounds the taxValue positions
   * accepted by the three-argument readers below.
   */
  public static int getTaxValueCount( Document doc, int account ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getCount( doc, "count(/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/taxValue)" );
  }

  /**
   * Shorthand for the first taxValue of the account, at position 1; accounts with several taxValue
   * elements need the three-argument overload to reach the others.
   */
  public static Double getTaxValueBalance( Document doc, int account ) throws XPathExpressionException {
    return getTaxValueBalance( doc, account, 1 );
  }

  public static Double getTaxValueBalance( Document doc, int account, int taxValue ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber( doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/taxValue[" + taxValue + "]/@balance" );
  }

  public static String getTaxValueBalanceCurrency( Document doc, int account ) throws XPathExpressionException {
    return getTaxValueBalanceCurrency( doc, account, 1 );
  }

  public static String getTaxValueBalanceCurrency( Document doc, int account, int taxValue ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue( doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/taxValue[" + taxValue + "]/@balanceCurrency" );
  }

  public static Double getTaxValueExchangeRate( Document doc, int account ) throws XPathExpressionException {
    return getTaxValueExchangeRate( doc, account, 1 );
  }

  public static Double getTaxValueExchangeRate( Document doc, int account, int taxValue ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber( doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/taxValue[" + taxValue + "]/@exchangeRate" );
  }

  public static String getTaxValueName( Document doc, int account ) throws XPathExpressionException {
    return getTaxValueName( doc, account, 1 );
  }

  public static String getTaxValueName( Document doc, int account, int taxValue ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue( doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/taxValue[" + taxValue + "]/@name" );
  }

  public static Date getTaxValueReferenceDate( Document doc, int account ) throws ParseException, XPathExpressionException {
    return getTaxValueReferenceDate( doc, account, 1 );
  }

  /**
   * Combines two defaults, taxValue position 1 and the formatting overload, so the result is the
   * first reference date of the account as text, or null.
   */
  public static String getTaxValueReferenceDate( Document doc, int account, String format ) throws ParseException, XPathExpressionException {
    return getTaxValueReferenceDate( doc, account, 1, format );
  }

  public static Date getTaxValueReferenceDate( Document doc, int account, int taxValue ) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueDate( doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/taxValue[" + taxValue + "]/@referenceDate" );
  }

  /**
   * Reads the date through the three-argument overload, then formats it with the given pattern;
   * null is passed on when no date is found.
   */
  public static String getTaxValueReferenceDate( Document doc, int account, int taxValue, String format ) throws ParseException, XPathExpressionException {
    SimpleDateFormat sdf = new SimpleDateFormat( format );
    Date referenceDate = getTaxValueReferenceDate( doc, account, taxValue );
    return ( referenceDate != null ? sdf.format( referenceDate ) : null );
  }

  public static Double getTaxValueValue( Document doc, int account ) throws XPathExpressionException {
    return getTaxValueValue( doc, account, 1 );
  }

  public static Double getTaxValueValue( Document doc, int account, int taxValue ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber( doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/taxValue[" + taxValue + "]/@value" );
  }

  /**
   * Uses the same summing loop as getTaxValueCount, but over payment elements: accounts with 2, 0
   * and 5 payments give 7.
   */
  public static int getPaymentCount( Document doc ) throws XPathExpressionException {
    int count = 0;
    int accounts = getLiabilityAccountCount( doc );
    for ( int i = 1; i <= accounts; i++ ) {
      count += getPaymentCount( doc, i );
    }
    return count;
  }

  /**
   * Counts the payment children of one account; payment positions passed to the readers below run
   * from 1 to this number.
   */
  public static int getPaymentCount( Document doc, int account ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getCount( doc, "count(/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/payment)" );
  }

  /**
   * Unlike the taxValue readers, the payment readers have no overload that defaults the position,
   * so both the account and payment positions must be given.
   */
  public static Double getPaymentAmount( Document doc, int account, int payment ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber( doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/payment[" + payment + "]/@amount" );
  }

  public static String getPaymentAmountCurrency( Document doc, int account, int payment ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue( doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/payment[" + payment + "]/@amountCurrency" );
  }

  public static Double getPaymentExchangeRate( Document doc, int account, int payment ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber( doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/payment[" + payment + "]/@exchangeRate" );
  }

  public static Double getPaymentGrossRevenueB( Document doc, int account, int payment ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber( doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/payment[" + payment + "]/@grossRevenueB" );
  }

  public static String getPaymentName( Document doc, int account, int payment ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue( doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/payment[" + payment + "]/@name" );
  }

  /**
   * Returns the parsed Date, with no formatting overload; this method does not catch
   * ParseException, so it reaches the caller.
   */
  public static Date getPaymentPaymentDate( Document doc, int account, int payment ) throws ParseException, XPathExpressionException {
    return TaxStatementPDFUtil.getValueDate( doc, "/taxStatement/listOfLiabilities/liabilityAccount[" + account + "]/payment[" + payment + "]/@paymentDate" );
  }

}
