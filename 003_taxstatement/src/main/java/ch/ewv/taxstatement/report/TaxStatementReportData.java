/*
 * Decides which of a fixed catalogue of report cases a parsed tax statement XML document
 * exercises. Each public static method asks one question by walking the document through accessor
 * classes for bank accounts, liability accounts, expenses, securities and schema header data.
 * Every loop starts at index 1 and stops at the first element that meets its condition. A hit
 * gives OK and no hit gives ERROR. The expense-type checks can also return SELECT when the
 * document's minor version sorts below "22". The methods share only constants, so they can be
 * called in any order and any number of times on the same document.
 */
package ch.ewv.taxstatement.report;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

/**
 * Holds no instance state: only constants and static checks, each taking the whole Document and
 * returning a TaxStatementReportResult. ParseException and XPathExpressionException raised by the
 * accessor classes are not caught here and reach the caller unchanged.
 */
public class TaxStatementReportData
{
  /**
   * Expense type codes matched against the value from getExpenseType. Comparison uses
   * Integer.equals, so matching is by numeric value, not by object identity.
   */
  public static final Integer EXPENSE_TYPE_TAX_STATEMENT = 10;
  public static final Integer EXPENSE_TYPE_ASSET_MANAGEMENT = 15;
  public static final Integer EXPENSE_TYPE_REFUND = 17;
  public static final Integer EXPENSE_TYPE_DEPOSIT = 22;
  public static final Integer EXPENSE_TYPE_ADMINISTRATIVE_ACTION = 23;
  public static final Integer EXPENSE_TYPE_ACCOUNT_MANAGEMENT = 25;
  public static final Integer EXPENSE_TYPE_NEGATIVE_INTEREST = 29;

  /**
   * Minor-version threshold for the expense checks. It is compared as a string with compareTo, so
   * among two-digit versions "21" sorts below it and "22" or "23" do not.
   */
  public static final String VERSION_22 = "22";


  /**
   * Reports OK as soon as any bank account has a total gross revenue A above zero. A missing
   * value, zero or a negative total does not count. With no bank accounts the loop body never
   * runs, so the result is ERROR.
   */
  public static TaxStatementReportResult getResultCaseBankAccountInterestA(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    // The count comes from the accessor, and indices run from 1 up to and including that count,
    // which is how every accessor in this class is addressed.
    final int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
    // The !result term ends the loop at the first match, so later accounts are never read. Every
    // loop below follows the same pattern.
    for (int i = 1; (i <= accounts) && !result; i++)
    {
      final Double totalGrossRevenueA = TaxStatementReportBankAccountData.getTotalGrossRevenueA(doc, i);
      {
        if ((totalGrossRevenueA != null) && (totalGrossRevenueA > 0.0))
        {
          result = true;
        }
      }
    }

    // Two-way outcome shared by all checks except the expense-type ones: OK on a hit, ERROR
    // otherwise, including when the document has no elements to scan.
    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Mirror of the revenue A check, reading total gross revenue B per bank account instead. For
   * example, accounts with totals null, 0.0 and 12.5 give OK on the third and read nothing
   * further.
   */
  public static TaxStatementReportResult getResultCaseBankAccountInterestB(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
    for (int i = 1; (i <= accounts) && !result; i++)
    {
      final Double totalGrossRevenueB = TaxStatementReportBankAccountData.getTotalGrossRevenueB(doc, i);
      {
        if ((totalGrossRevenueB != null) && (totalGrossRevenueB > 0.0))
        {
          result = true;
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Links liability accounts to bank accounts and reports OK when a linked liability account has a
   * payment with gross revenue B above zero. A liability account is linked when its name, its
   * number or its IBAN equals the same field of any bank account; one shared field is enough.
   */
  public static TaxStatementReportResult getResultCaseBankAccountInterestNegative(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    // Distinct identifiers of all bank accounts, one list per field. They are filled completely
    // before any liability account is examined, because the second loop looks up against all of
    // them.
    final List<String> names = new ArrayList<String>();
    final List<String> numbers = new ArrayList<String>();
    final List<String> ibans = new ArrayList<String>();

    final int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
    // result only changes in the second loop, so this loop's !result guard never ends it early and
    // every bank account is collected.
    for (int i = 1; (i <= accounts) && !result; i++)
    {
      final String name = TaxStatementReportBankAccountData.getBankAccountName(doc, i);
      final String number = TaxStatementReportBankAccountData.getBankAccountNumber(doc, i);
      final String iban = TaxStatementReportBankAccountData.getBankAccountIBAN(doc, i);

      // Null identifiers are skipped, so an account without an IBAN can still be linked through
      // its name or number. The contains test keeps each list free of duplicates.
      if (name != null && !names.contains(name))
      {
        names.add(name);
      }

      if (number != null && !numbers.contains(number))
      {
        numbers.add(number);
      }

      if (iban != null && !ibans.contains(iban))
      {
        ibans.add(iban);
      }
    }

    final int liabilityAccounts = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc);
    for (int i = 1; (i <= liabilityAccounts) && !result; i++)
    {
      final String name = TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, i);
      final String number = TaxStatementReportLiabilityAccountData.getLiabilityAccountNumber(doc, i);
      final String iban = TaxStatementReportLiabilityAccountData.getLiabilityAccountIBAN(doc, i);

      // Example: a bank account numbered "123" and a liability account also numbered "123", with a
      // different name and no IBAN, still match through the number list.
      if ((name != null && names.contains(name)) || (number != null && numbers.contains(number)) || (iban != null && ibans.contains(iban)))
      {
        // Payment indices are relative to liability account i, and scanning stops at the first
        // payment that qualifies.
        final int payments = TaxStatementReportLiabilityAccountData.getPaymentCount(doc, i);
        for (int p = 1; (p <= payments) && !result; p++)
        {
          final Double grossRevenueB = TaxStatementReportLiabilityAccountData.getPaymentGrossRevenueB(doc, i, p);
          {
            if ((grossRevenueB != null) && (grossRevenueB > 0.0))
            {
              result = true;
            }
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * OK when some bank account was opened inside the statement period, with both ends of the period
   * included. The period bounds are read once before the loop. If either bound is null, no account
   * can match and the result is ERROR.
   */
  public static TaxStatementReportResult getResultCaseBankAccountOpening(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final Date periodFrom = TaxStatementReportSchemaData.getPeriodFrom(doc);
    final Date periodTo = TaxStatementReportSchemaData.getPeriodTo(doc);

    final int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
    for (int i = 1; (i <= accounts) && !result; i++)
    {
      final Date openingDate = TaxStatementReportBankAccountData.getBankAccountOpeningDate(doc, i);
      // Negating after() and before() makes the range inclusive. An opening exactly on the
      // period's first or last day counts. One a day before the first day does not.
      if ((openingDate != null) && (periodFrom != null) && !periodFrom.after(openingDate) && (periodTo != null) && !periodTo.before(openingDate))
      {
        result = true;
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Same inclusive period test as the opening check, applied to each bank account's closing date.
   * Accounts without a closing date are passed over.
   */
  public static TaxStatementReportResult getResultCaseBankAccountClosing(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final Date periodFrom = TaxStatementReportSchemaData.getPeriodFrom(doc);
    final Date periodTo = TaxStatementReportSchemaData.getPeriodTo(doc);

    final int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
    for (int i = 1; (i <= accounts) && !result; i++)
    {
      final Date closingDate = TaxStatementReportBankAccountData.getBankAccountClosingDate(doc, i);
      if ((closingDate != null) && (periodFrom != null) && !periodFrom.after(closingDate) && (periodTo != null) && !periodTo.before(closingDate))
      {
        result = true;
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * OK when any bank account has a currency other than "CHF". Accounts without a currency are
   * ignored. Precious-metal codes also count as foreign here, since only "CHF" is excluded.
   */
  public static TaxStatementReportResult getResultCaseBankAccountForeign(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
    for (int i = 1; (i <= accounts) && !result; i++)
    {
      final String currency = TaxStatementReportBankAccountData.getBankAccountCurrency(doc, i);
      if ((currency != null) && !currency.equals("CHF"))
      {
        result = true;
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * OK when a bank account's currency is exactly one of the four ISO 4217 precious-metal codes.
   * The test is case-sensitive equality, so lowercase codes or codes with padding do not match.
   */
  public static TaxStatementReportResult getResultCaseBankAccountMetal(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
    for (int i = 1; (i <= accounts) && !result; i++)
    {
      final String currency = TaxStatementReportBankAccountData.getBankAccountCurrency(doc, i);
      if ((currency != null) && (currency.equals("XAG") || currency.equals("XAU") || currency.equals("XPD") || currency.equals("XPT")))
      {
        result = true;
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * OK when some bank account has both an opening and a closing date between 28 and 366 whole days
   * apart, both limits included. Accounts missing either date are skipped.
   */
  public static TaxStatementReportResult getResultCaseBankAccountFixed(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
    for (int i = 1; (i <= accounts) && !result; i++)
    {
      final Date openingDate = TaxStatementReportBankAccountData.getBankAccountOpeningDate(doc, i);
      final Date closingDate = TaxStatementReportBankAccountData.getBankAccountClosingDate(doc, i);

      if ((openingDate != null) && (closingDate != null))
      {
        // The millisecond difference divided by 86,400,000 in long arithmetic truncates toward
        // zero, so 28.9 days count as 28. A closing date before the opening date gives a negative
        // count, which fails the range. The divisor product fits in an int.
        final long days = (closingDate.getTime() - openingDate.getTime()) / (1000 * 60 * 60 * 24);
        if ((days >= 28) && (days <= 366))
        {
          result = true;
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * OK when one liability account has both a total tax value above zero and a total gross revenue
   * B above zero. The two positive values must come from the same account; one account with only a
   * tax value and another with only revenue give ERROR.
   */
  public static TaxStatementReportResult getResultCaseLiabilityAccountDebt(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int accounts = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc);
    for (int i = 1; (i <= accounts) && !result; i++)
    {
      final Double totalTaxValue = TaxStatementReportLiabilityAccountData.getTotalTaxValue(doc, i);
      final Double totalGrossRevenueB = TaxStatementReportLiabilityAccountData.getTotalGrossRevenueB(doc, i);

      if ((totalTaxValue != null) && (totalTaxValue > 0.0) && (totalGrossRevenueB != null) && (totalGrossRevenueB > 0.0))
      {
        result = true;
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Inclusive period test on each liability account's opening date, with the same null handling as
   * the bank account version: a missing bound or date never matches.
   */
  public static TaxStatementReportResult getResultCaseLiabilityAccountOpening(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final Date periodFrom = TaxStatementReportSchemaData.getPeriodFrom(doc);
    final Date periodTo = TaxStatementReportSchemaData.getPeriodTo(doc);

    final int accounts = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc);
    for (int i = 1; (i <= accounts) && !result; i++)
    {
      final Date openingDate = TaxStatementReportLiabilityAccountData.getLiabilityAccountOpeningDate(doc, i);
      if ((openingDate != null) && (periodFrom != null) && !periodFrom.after(openingDate) && (periodTo != null) && !periodTo.before(openingDate))
      {
        result = true;
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Inclusive period test on each liability account's closing date. Both period bounds must be
   * present for any account to match.
   */
  public static TaxStatementReportResult getResultCaseLiabilityAccountClosing(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final Date periodFrom = TaxStatementReportSchemaData.getPeriodFrom(doc);
    final Date periodTo = TaxStatementReportSchemaData.getPeriodTo(doc);

    final int accounts = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc);
    for (int i = 1; (i <= accounts) && !result; i++)
    {
      final Date closingDate = TaxStatementReportLiabilityAccountData.getLiabilityAccountClosingDate(doc, i);
      if ((closingDate != null) && (periodFrom != null) && !periodFrom.after(closingDate) && (periodTo != null) && !periodTo.before(closingDate))
      {
        result = true;
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * OK when any liability account is held in "CHF". Together with the next check, a document with
   * one CHF and one non-CHF liability account satisfies both.
   */
  public static TaxStatementReportResult getResultCaseLiabilityAccountCHF(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int accounts = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc);
    for (int i = 1; (i <= accounts) && !result; i++)
    {
      final String currency = TaxStatementReportLiabilityAccountData.getLiabilityAccountCurrency(doc, i);
      if ((currency != null) && currency.equals("CHF"))
      {
        result = true;
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * OK for the first liability account whose currency is present and differs from "CHF". A
   * liability account without a currency counts neither here nor in the CHF check.
   */
  public static TaxStatementReportResult getResultCaseLiabilityAccountForeign(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int accounts = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc);
    for (int i = 1; (i <= accounts) && !result; i++)
    {
      final String currency = TaxStatementReportLiabilityAccountData.getLiabilityAccountCurrency(doc, i);
      if ((currency != null) && !currency.equals("CHF"))
      {
        result = true;
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * OK when the document has at least two expense entries; zero or one gives ERROR. Types are not
   * looked at, so two entries of the same type also count.
   */
  public static TaxStatementReportResult getResultCaseExpenseMultiple(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int expenses = TaxStatementReportExpenseData.getExpenseCount(doc);
    if (expenses > 1)
    {
      result = true;
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Looks for an expense entry whose type equals EXPENSE_TYPE_DEPOSIT, but the version overrides
   * the search. For a minor version sorting below VERSION_22 the result is SELECT, whatever the
   * entries contain. A null version skips the override and leaves plain OK or ERROR.
   */
  public static TaxStatementReportResult getResultCaseExpenseDeposit(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    // Read before the loop but only applied in the return statement, so the entries are scanned
    // whatever the version.
    final String version = TaxStatementReportSchemaData.getMinorVersion(doc);

    final int expenses = TaxStatementReportExpenseData.getExpenseCount(doc);
    for (int i = 1; (i <= expenses) && !result; i++)
    {
      final Integer expenseType = TaxStatementReportExpenseData.getExpenseType(doc, i);
      if ((expenseType != null) && expenseType.equals(EXPENSE_TYPE_DEPOSIT))
      {
        result = true;
      }
    }

    // The version test comes first in the ternary. Version "21" with a matching deposit entry
    // still returns SELECT, while "22" with no matching entry returns ERROR.
    return (version != null) && (version.compareTo(VERSION_22) < 0) ? TaxStatementReportResult.SELECT : result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Same three-way logic as the deposit check, matching EXPENSE_TYPE_ACCOUNT_MANAGEMENT. Only the
   * type constant differs among the seven expense-type methods.
   */
  public static TaxStatementReportResult getResultCaseExpenseAccountManagement(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final String version = TaxStatementReportSchemaData.getMinorVersion(doc);

    final int expenses = TaxStatementReportExpenseData.getExpenseCount(doc);
    for (int i = 1; (i <= expenses) && !result; i++)
    {
      final Integer expenseType = TaxStatementReportExpenseData.getExpenseType(doc, i);
      if ((expenseType != null) && expenseType.equals(EXPENSE_TYPE_ACCOUNT_MANAGEMENT))
      {
        result = true;
      }
    }

    return (version != null) && (version.compareTo(VERSION_22) < 0) ? TaxStatementReportResult.SELECT : result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Same three-way logic, matching EXPENSE_TYPE_NEGATIVE_INTEREST. Entries with a null type are
   * skipped rather than treated as a mismatch error.
   */
  public static TaxStatementReportResult getResultCaseExpenseNegativeInterest(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final String version = TaxStatementReportSchemaData.getMinorVersion(doc);

    final int expenses = TaxStatementReportExpenseData.getExpenseCount(doc);
    for (int i = 1; (i <= expenses) && !result; i++)
    {
      final Integer expenseType = TaxStatementReportExpenseData.getExpenseType(doc, i);
      if ((expenseType != null) && expenseType.equals(EXPENSE_TYPE_NEGATIVE_INTEREST))
      {
        result = true;
      }
    }

    return (version != null) && (version.compareTo(VERSION_22) < 0) ? TaxStatementReportResult.SELECT : result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Same three-way logic, matching EXPENSE_TYPE_ASSET_MANAGEMENT. An older version returns SELECT
   * even when such an entry exists.
   */
  public static TaxStatementReportResult getResultCaseExpenseAssetManagement(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final String version = TaxStatementReportSchemaData.getMinorVersion(doc);

    final int expenses = TaxStatementReportExpenseData.getExpenseCount(doc);
    for (int i = 1; (i <= expenses) && !result; i++)
    {
      final Integer expenseType = TaxStatementReportExpenseData.getExpenseType(doc, i);
      if ((expenseType != null) && expenseType.equals(EXPENSE_TYPE_ASSET_MANAGEMENT))
      {
        result = true;
      }
    }

    return (version != null) && (version.compareTo(VERSION_22) < 0) ? TaxStatementReportResult.SELECT : result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Same three-way logic, matching EXPENSE_TYPE_ADMINISTRATIVE_ACTION. The scan stops at the first
   * entry of that type.
   */
  public static TaxStatementReportResult getResultCaseExpenseAdministrativeAction(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final String version = TaxStatementReportSchemaData.getMinorVersion(doc);

    final int expenses = TaxStatementReportExpenseData.getExpenseCount(doc);
    for (int i = 1; (i <= expenses) && !result; i++)
    {
      final Integer expenseType = TaxStatementReportExpenseData.getExpenseType(doc, i);
      if ((expenseType != null) && expenseType.equals(EXPENSE_TYPE_ADMINISTRATIVE_ACTION))
      {
        result = true;
      }
    }

    return (version != null) && (version.compareTo(VERSION_22) < 0) ? TaxStatementReportResult.SELECT : result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Same three-way logic, matching EXPENSE_TYPE_TAX_STATEMENT. A document with no expenses gives
   * ERROR unless the version override applies.
   */
  public static TaxStatementReportResult getResultCaseExpenseTaxStatement(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final String version = TaxStatementReportSchemaData.getMinorVersion(doc);

    final int expenses = TaxStatementReportExpenseData.getExpenseCount(doc);
    for (int i = 1; (i <= expenses) && !result; i++)
    {
      final Integer expenseType = TaxStatementReportExpenseData.getExpenseType(doc, i);
      if ((expenseType != null) && expenseType.equals(EXPENSE_TYPE_TAX_STATEMENT))
      {
        result = true;
      }
    }

    return (version != null) && (version.compareTo(VERSION_22) < 0) ? TaxStatementReportResult.SELECT : result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Same three-way logic, matching EXPENSE_TYPE_REFUND. The result never depends on the number of
   * matching entries, only on whether one exists.
   */
  public static TaxStatementReportResult getResultCaseExpenseRefund(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final String version = TaxStatementReportSchemaData.getMinorVersion(doc);

    final int expenses = TaxStatementReportExpenseData.getExpenseCount(doc);
    for (int i = 1; (i <= expenses) && !result; i++)
    {
      final Integer expenseType = TaxStatementReportExpenseData.getExpenseType(doc, i);
      if ((expenseType != null) && expenseType.equals(EXPENSE_TYPE_REFUND))
      {
        result = true;
      }
    }

    return (version != null) && (version.compareTo(VERSION_22) < 0) ? TaxStatementReportResult.SELECT : result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Walks depots, their securities and each security's tax values. Reports OK for a tax value
   * above zero in "CHF" on a security whose category is "SHARE". The category is read once per
   * security but tested inside the innermost loop, so a non-share security still has all its tax
   * values read before the walk moves on.
   */
  public static TaxStatementReportResult getResultCaseShareCHF(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        // The tax value index k is relative to security j, which is relative to depot i. Each
        // accessor takes the full index path.
        final int taxValues = TaxStatementReportSecurityData.getTaxValueCount(doc, i, j);
        for (int k = 1; (k <= taxValues) && !result; k++)
        {
          final String currency = TaxStatementReportSecurityData.getTaxValueBalanceCurrency(doc, i, j, k);
          final Double taxValue = TaxStatementReportSecurityData.getTaxValueValue(doc, i, j, k);
          // Example: a SHARE with tax values of 500.0 in EUR and 0.0 in CHF fails here because the
          // CHF value is not positive. It does satisfy the foreign-share check.
          if ((category != null) && category.equals("SHARE") && (currency != null) && currency.equals("CHF") && (taxValue != null) && (taxValue > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Same walk as the CHF share check with the currency test inverted. Any present currency other
   * than "CHF", including metal codes, on a positive tax value of a SHARE gives OK.
   */
  public static TaxStatementReportResult getResultCaseShareForeign(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int taxValues = TaxStatementReportSecurityData.getTaxValueCount(doc, i, j);
        for (int k = 1; (k <= taxValues) && !result; k++)
        {
          final String currency = TaxStatementReportSecurityData.getTaxValueBalanceCurrency(doc, i, j, k);
          final Double taxValue = TaxStatementReportSecurityData.getTaxValueValue(doc, i, j, k);
          if ((category != null) && category.equals("SHARE") && (currency != null) && !currency.equals("CHF") && (taxValue != null) && (taxValue > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Scans payments instead of tax values. OK when a SHARE security has a payment whose gross
   * revenue A is above zero. Currency plays no part.
   */
  public static TaxStatementReportResult getResultCaseShareRevenueA(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
        for (int k = 1; (k <= payments) && !result; k++)
        {
          final Double grossRevenueA = TaxStatementReportSecurityData.getPaymentGrossRevenueA(doc, i, j, k);
          if ((category != null) && category.equals("SHARE") && (grossRevenueA != null) && (grossRevenueA > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Payment scan like the revenue A share check, testing gross revenue B above zero. A payment
   * with only revenue A positive does not count here.
   */
  public static TaxStatementReportResult getResultCaseShareRevenueB(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
        for (int k = 1; (k <= payments) && !result; k++)
        {
          final Double grossRevenueB = TaxStatementReportSecurityData.getPaymentGrossRevenueB(doc, i, j, k);
          if ((category != null) && category.equals("SHARE") && (grossRevenueB != null) && (grossRevenueB > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * OK when a SHARE from a country other than "US" has a payment that is flagged with a lump-sum
   * tax credit and has gross revenue B above zero. Country is read per security, so all its
   * payments share it. A null country fails both this and the US check.
   */
  public static TaxStatementReportResult getResultCaseShareRevenueDA1(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
        final String country = TaxStatementReportSecurityData.getSecurityCountry(doc, i, j);

        final int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
        for (int k = 1; (k <= payments) && !result; k++)
        {
          final Boolean lumpSumTaxCredit = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc, i, j, k);
          final Double grossRevenueB = TaxStatementReportSecurityData.getPaymentGrossRevenueB(doc, i, j, k);
          if ((category != null) && category.equals("SHARE") && (country != null) && !country.equals("US") && (lumpSumTaxCredit != null) && lumpSumTaxCredit && (grossRevenueB != null) && (grossRevenueB > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Counterpart of the DA1 check that requires the country to be exactly "US". All other
   * conditions are identical, so a given payment can satisfy at most one of the two.
   */
  public static TaxStatementReportResult getResultCaseShareRevenueUSA(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
        final String country = TaxStatementReportSecurityData.getSecurityCountry(doc, i, j);

        final int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
        for (int k = 1; (k <= payments) && !result; k++)
        {
          final Boolean lumpSumTaxCredit = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc, i, j, k);
          final Double grossRevenueB = TaxStatementReportSecurityData.getPaymentGrossRevenueB(doc, i, j, k);
          if ((category != null) && category.equals("SHARE") && (country != null) && country.equals("US") && (lumpSumTaxCredit != null) && lumpSumTaxCredit && (grossRevenueB != null) && (grossRevenueB > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Scans stock entries of SHARE securities and reports OK for one flagged as a mutation with a
   * positive quantity. Entries whose mutation flag is false or null are ignored even when their
   * quantity is positive.
   */
  public static TaxStatementReportResult getResultCaseSharePurchase(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
        for (int k = 1; (k <= stocks) && !result; k++)
        {
          final Boolean mutation = TaxStatementReportSecurityData.getStockMutation(doc, i, j, k);
          final Double quantity = TaxStatementReportSecurityData.getStockQuantity(doc, i, j, k);
          if ((category != null) && category.equals("SHARE") && (mutation != null) && mutation && (quantity != null) && (quantity > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Same as the share purchase check but requires a negative quantity. A mutation with quantity
   * zero satisfies neither check.
   */
  public static TaxStatementReportResult getResultCaseShareDisposition(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
        for (int k = 1; (k <= stocks) && !result; k++)
        {
          final Boolean mutation = TaxStatementReportSecurityData.getStockMutation(doc, i, j, k);
          final Double quantity = TaxStatementReportSecurityData.getStockQuantity(doc, i, j, k);
          if ((category != null) && category.equals("SHARE") && (mutation != null) && mutation && (quantity != null) && (quantity < 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Tax value walk like the CHF share check, restricted to category "BOND". OK for a positive CHF
   * tax value.
   */
  public static TaxStatementReportResult getResultCaseBondCHF(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int taxValues = TaxStatementReportSecurityData.getTaxValueCount(doc, i, j);
        for (int k = 1; (k <= taxValues) && !result; k++)
        {
          final String currency = TaxStatementReportSecurityData.getTaxValueBalanceCurrency(doc, i, j, k);
          final Double taxValue = TaxStatementReportSecurityData.getTaxValueValue(doc, i, j, k);
          if ((category != null) && category.equals("BOND") && (currency != null) && currency.equals("CHF") && (taxValue != null) && (taxValue > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Tax value walk for category "BOND" with a non-CHF currency and a positive value. Tax values
   * with a null currency are skipped.
   */
  public static TaxStatementReportResult getResultCaseBondForeign(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int taxValues = TaxStatementReportSecurityData.getTaxValueCount(doc, i, j);
        for (int k = 1; (k <= taxValues) && !result; k++)
        {
          final String currency = TaxStatementReportSecurityData.getTaxValueBalanceCurrency(doc, i, j, k);
          final Double taxValue = TaxStatementReportSecurityData.getTaxValueValue(doc, i, j, k);
          if ((category != null) && category.equals("BOND") && (currency != null) && !currency.equals("CHF") && (taxValue != null) && (taxValue > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Payment scan for category "BOND", reporting OK on the first payment with gross revenue A above
   * zero.
   */
  public static TaxStatementReportResult getResultCaseBondRevenueA(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
        for (int k = 1; (k <= payments) && !result; k++)
        {
          final Double grossRevenueA = TaxStatementReportSecurityData.getPaymentGrossRevenueA(doc, i, j, k);
          if ((category != null) && category.equals("BOND") && (grossRevenueA != null) && (grossRevenueA > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Payment scan for category "BOND", reporting OK on the first payment with gross revenue B above
   * zero.
   */
  public static TaxStatementReportResult getResultCaseBondRevenueB(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
        for (int k = 1; (k <= payments) && !result; k++)
        {
          final Double grossRevenueB = TaxStatementReportSecurityData.getPaymentGrossRevenueB(doc, i, j, k);
          if ((category != null) && category.equals("BOND") && (grossRevenueB != null) && (grossRevenueB > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Stock scan for category "BOND", reporting OK on a mutation entry with a positive quantity.
   */
  public static TaxStatementReportResult getResultCaseBondPurchase(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
        for (int k = 1; (k <= stocks) && !result; k++)
        {
          final Boolean mutation = TaxStatementReportSecurityData.getStockMutation(doc, i, j, k);
          final Double quantity = TaxStatementReportSecurityData.getStockQuantity(doc, i, j, k);
          if ((category != null) && category.equals("BOND") && (mutation != null) && mutation && (quantity != null) && (quantity > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Stock scan for category "BOND", reporting OK on a mutation entry with a negative quantity.
   */
  public static TaxStatementReportResult getResultCaseBondDisposition(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
        for (int k = 1; (k <= stocks) && !result; k++)
        {
          final Boolean mutation = TaxStatementReportSecurityData.getStockMutation(doc, i, j, k);
          final Double quantity = TaxStatementReportSecurityData.getStockQuantity(doc, i, j, k);
          if ((category != null) && category.equals("BOND") && (mutation != null) && mutation && (quantity != null) && (quantity < 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Tax value walk for category "FUND", reporting OK on a positive value in "CHF".
   */
  public static TaxStatementReportResult getResultCaseFundCHF(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int taxValues = TaxStatementReportSecurityData.getTaxValueCount(doc, i, j);
        for (int k = 1; (k <= taxValues) && !result; k++)
        {
          final String currency = TaxStatementReportSecurityData.getTaxValueBalanceCurrency(doc, i, j, k);
          final Double taxValue = TaxStatementReportSecurityData.getTaxValueValue(doc, i, j, k);
          if ((category != null) && category.equals("FUND") && (currency != null) && currency.equals("CHF") && (taxValue != null) && (taxValue > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Tax value walk for category "FUND", reporting OK on a positive value in any present currency
   * other than "CHF".
   */
  public static TaxStatementReportResult getResultCaseFundForeign(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int taxValues = TaxStatementReportSecurityData.getTaxValueCount(doc, i, j);
        for (int k = 1; (k <= taxValues) && !result; k++)
        {
          final String currency = TaxStatementReportSecurityData.getTaxValueBalanceCurrency(doc, i, j, k);
          final Double taxValue = TaxStatementReportSecurityData.getTaxValueValue(doc, i, j, k);
          if ((category != null) && category.equals("FUND") && (currency != null) && !currency.equals("CHF") && (taxValue != null) && (taxValue > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Payment scan for category "FUND", reporting OK on gross revenue A above zero.
   */
  public static TaxStatementReportResult getResultCaseFundRevenueA(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
        for (int k = 1; (k <= payments) && !result; k++)
        {
          final Double grossRevenueA = TaxStatementReportSecurityData.getPaymentGrossRevenueA(doc, i, j, k);
          if ((category != null) && category.equals("FUND") && (grossRevenueA != null) && (grossRevenueA > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Payment scan for category "FUND", reporting OK on gross revenue B above zero.
   */
  public static TaxStatementReportResult getResultCaseFundRevenueB(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
        for (int k = 1; (k <= payments) && !result; k++)
        {
          final Double grossRevenueB = TaxStatementReportSecurityData.getPaymentGrossRevenueB(doc, i, j, k);
          if ((category != null) && category.equals("FUND") && (grossRevenueB != null) && (grossRevenueB > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Unlike the other fund checks, this one tests the security type field rather than the category,
   * for the exact value "FUND.ACCUMULATION". No tax value, payment or stock entry is read, so a
   * security of that type matches even with no holdings.
   */
  public static TaxStatementReportResult getResultCaseFundAccumulation(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String securityType = TaxStatementReportSecurityData.getSecurityType(doc, i, j);
        if ((securityType != null) && securityType.equals("FUND.ACCUMULATION"))
        {
          result = true;
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Stock scan for category "FUND", reporting OK on a mutation entry with a positive quantity.
   */
  public static TaxStatementReportResult getResultCaseFundPurchase(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
        for (int k = 1; (k <= stocks) && !result; k++)
        {
          final Boolean mutation = TaxStatementReportSecurityData.getStockMutation(doc, i, j, k);
          final Double quantity = TaxStatementReportSecurityData.getStockQuantity(doc, i, j, k);
          if ((category != null) && category.equals("FUND") && (mutation != null) && mutation && (quantity != null) && (quantity > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Stock scan for category "FUND", reporting OK on a mutation entry with a negative quantity.
   */
  public static TaxStatementReportResult getResultCaseFundDisposition(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
        for (int k = 1; (k <= stocks) && !result; k++)
        {
          final Boolean mutation = TaxStatementReportSecurityData.getStockMutation(doc, i, j, k);
          final Double quantity = TaxStatementReportSecurityData.getStockQuantity(doc, i, j, k);
          if ((category != null) && category.equals("FUND") && (mutation != null) && mutation && (quantity != null) && (quantity < 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Tax value walk for category "DEVT", reporting OK on a positive value in "CHF".
   */
  public static TaxStatementReportResult getResultCaseDerivativeCHF(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int taxValues = TaxStatementReportSecurityData.getTaxValueCount(doc, i, j);
        for (int k = 1; (k <= taxValues) && !result; k++)
        {
          final String currency = TaxStatementReportSecurityData.getTaxValueBalanceCurrency(doc, i, j, k);
          final Double taxValue = TaxStatementReportSecurityData.getTaxValueValue(doc, i, j, k);
          if ((category != null) && category.equals("DEVT") && (currency != null) && currency.equals("CHF") && (taxValue != null) && (taxValue > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Tax value walk for category "DEVT", reporting OK on a positive value in any present currency
   * other than "CHF".
   */
  public static TaxStatementReportResult getResultCaseDerivativeForeign(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int taxValues = TaxStatementReportSecurityData.getTaxValueCount(doc, i, j);
        for (int k = 1; (k <= taxValues) && !result; k++)
        {
          final String currency = TaxStatementReportSecurityData.getTaxValueBalanceCurrency(doc, i, j, k);
          final Double taxValue = TaxStatementReportSecurityData.getTaxValueValue(doc, i, j, k);
          if ((category != null) && category.equals("DEVT") && (currency != null) && !currency.equals("CHF") && (taxValue != null) && (taxValue > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Payment scan for category "DEVT", reporting OK on gross revenue A above zero.
   */
  public static TaxStatementReportResult getResultCaseDerivativeRevenueA(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
        for (int k = 1; (k <= payments) && !result; k++)
        {
          final Double grossRevenueA = TaxStatementReportSecurityData.getPaymentGrossRevenueA(doc, i, j, k);
          if ((category != null) && category.equals("DEVT") && (grossRevenueA != null) && (grossRevenueA > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Payment scan for category "DEVT", reporting OK on gross revenue B above zero.
   */
  public static TaxStatementReportResult getResultCaseDerivativeRevenueB(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
        for (int k = 1; (k <= payments) && !result; k++)
        {
          final Double grossRevenueB = TaxStatementReportSecurityData.getPaymentGrossRevenueB(doc, i, j, k);
          if ((category != null) && category.equals("DEVT") && (grossRevenueB != null) && (grossRevenueB > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Stock scan for category "DEVT", reporting OK on a mutation entry with a positive quantity.
   */
  public static TaxStatementReportResult getResultCaseDerivativePurchase(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
        for (int k = 1; (k <= stocks) && !result; k++)
        {
          final Boolean mutation = TaxStatementReportSecurityData.getStockMutation(doc, i, j, k);
          final Double quantity = TaxStatementReportSecurityData.getStockQuantity(doc, i, j, k);
          if ((category != null) && category.equals("DEVT") && (mutation != null) && mutation && (quantity != null) && (quantity > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Stock scan for category "DEVT", reporting OK on a mutation entry with a negative quantity.
   */
  public static TaxStatementReportResult getResultCaseDerivativeDisposition(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
        for (int k = 1; (k <= stocks) && !result; k++)
        {
          final Boolean mutation = TaxStatementReportSecurityData.getStockMutation(doc, i, j, k);
          final Double quantity = TaxStatementReportSecurityData.getStockQuantity(doc, i, j, k);
          if ((category != null) && category.equals("DEVT") && (mutation != null) && mutation && (quantity != null) && (quantity < 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * OK for a DEVT security whose BFP flag is explicitly false and which has a payment with the IUP
   * flag true and a non-zero gross revenue B. The BFP flag belongs to the security and is read
   * once for all its payments. A null BFP flag fails both this check and the modified one.
   */
  public static TaxStatementReportResult getResultCaseDerivativeIUPPure(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final Boolean bfp = TaxStatementReportSecurityData.getSecurityBFP(doc, i, j);
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
        for (int k = 1; (k <= payments) && !result; k++)
        {
          final Boolean iup = TaxStatementReportSecurityData.getPaymentIUP(doc, i, j, k);
          final Double grossRevenueB = TaxStatementReportSecurityData.getPaymentGrossRevenueB(doc, i, j, k);
          // The two alternatives amount to gross revenue B being non-zero. Both -3.0 and 3.0 pass.
          // Zero and a missing value fail, and NaN fails both comparisons.
          if ((category != null) && category.equals("DEVT") && (bfp != null) && !bfp && (iup != null) && iup && (((grossRevenueB != null) && (grossRevenueB > 0.0)) || ((grossRevenueB != null) && (grossRevenueB < 0.0))))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Identical to the pure IUP check except that the BFP flag must be true. A security can satisfy
   * only one of the two.
   */
  public static TaxStatementReportResult getResultCaseDerivativeIUPModified(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final Boolean bfp = TaxStatementReportSecurityData.getSecurityBFP(doc, i, j);
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
        for (int k = 1; (k <= payments) && !result; k++)
        {
          final Boolean iup = TaxStatementReportSecurityData.getPaymentIUP(doc, i, j, k);
          final Double grossRevenueB = TaxStatementReportSecurityData.getPaymentGrossRevenueB(doc, i, j, k);
          if ((category != null) && category.equals("DEVT") && (bfp != null) && bfp && (iup != null) && iup && (((grossRevenueB != null) && (grossRevenueB > 0.0)) || ((grossRevenueB != null) && (grossRevenueB < 0.0))))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * OK for any security whose category is exactly "OPTION". Tax values, payments and stock entries
   * are not read.
   */
  public static TaxStatementReportResult getResultCaseOptionFuture(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
        if ((category != null) && category.equals("OPTION"))
        {
          result = true;
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * OK for a BOND with neither an ISIN nor a valor number whose span from issue to redemption
   * exceeds 366 whole days, given a payment with gross revenue A above zero.
   */
  public static TaxStatementReportResult getResultCaseMoneyFixedRevenueA(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
        final String isin = TaxStatementReportSecurityData.getSecurityISIN(doc, i, j);
        final String valorNumber = TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j);

        final Date issueDate = TaxStatementReportSecurityData.getSecurityIssueDate(doc, i, j);
        final Date redemptionDate = TaxStatementReportSecurityData.getSecurityRedemptionDate(doc, i, j);

        // Stays 0 when either date is missing, so such a security fails this span test and also
        // the 28-day minimum of the fiduciary checks.
        long days = 0;
        if ((issueDate != null) && (redemptionDate != null))
        {
          // Whole days counted by truncation, as in the fixed-term bank account check. A span of
          // 366.5 days counts as 366 and falls into the fiduciary range rather than here.
          days = (redemptionDate.getTime() - issueDate.getTime()) / (1000 * 60 * 60 * 24);
        }

        final int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
        for (int k = 1; (k <= payments) && !result; k++)
        {
          final Double grossRevenueA = TaxStatementReportSecurityData.getPaymentGrossRevenueA(doc, i, j, k);
          if ((category != null) && category.equals("BOND") && (isin == null) && (valorNumber == null) && (days > 366) && (grossRevenueA != null) && (grossRevenueA > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Same bond filter and more-than-366-day span as the revenue A variant, testing gross revenue B
   * above zero on the payments.
   */
  public static TaxStatementReportResult getResultCaseMoneyFixedRevenueB(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
        final String isin = TaxStatementReportSecurityData.getSecurityISIN(doc, i, j);
        final String valorNumber = TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j);

        final Date issueDate = TaxStatementReportSecurityData.getSecurityIssueDate(doc, i, j);
        final Date redemptionDate = TaxStatementReportSecurityData.getSecurityRedemptionDate(doc, i, j);

        long days = 0;
        if ((issueDate != null) && (redemptionDate != null))
        {
          days = (redemptionDate.getTime() - issueDate.getTime()) / (1000 * 60 * 60 * 24);
        }

        final int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
        for (int k = 1; (k <= payments) && !result; k++)
        {
          final Double grossRevenueB = TaxStatementReportSecurityData.getPaymentGrossRevenueB(doc, i, j, k);
          if ((category != null) && category.equals("BOND") && (isin == null) && (valorNumber == null) && (days > 366) && (grossRevenueB != null) && (grossRevenueB > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Same bond filter as the fixed-money checks but with a span of 28 to 366 days, both included.
   * The two ranges meet without overlap: 366 days is fiduciary and 367 is fixed.
   */
  public static TaxStatementReportResult getResultCaseMoneyFiduciaryRevenueA(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
        final String isin = TaxStatementReportSecurityData.getSecurityISIN(doc, i, j);
        final String valorNumber = TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j);

        final Date issueDate = TaxStatementReportSecurityData.getSecurityIssueDate(doc, i, j);
        final Date redemptionDate = TaxStatementReportSecurityData.getSecurityRedemptionDate(doc, i, j);

        long days = 0;
        if ((issueDate != null) && (redemptionDate != null))
        {
          days = (redemptionDate.getTime() - issueDate.getTime()) / (1000 * 60 * 60 * 24);
        }

        final int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
        for (int k = 1; (k <= payments) && !result; k++)
        {
          final Double grossRevenueA = TaxStatementReportSecurityData.getPaymentGrossRevenueA(doc, i, j, k);
          if ((category != null) && category.equals("BOND") && (isin == null) && (valorNumber == null) && (days >= 28) && (days <= 366) && (grossRevenueA != null) && (grossRevenueA > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Fiduciary span and bond filter as in the revenue A variant, testing gross revenue B above
   * zero. The span is computed per security before its payments are scanned.
   */
  public static TaxStatementReportResult getResultCaseMoneyFiduciaryRevenueB(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
        final String isin = TaxStatementReportSecurityData.getSecurityISIN(doc, i, j);
        final String valorNumber = TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j);

        final Date issueDate = TaxStatementReportSecurityData.getSecurityIssueDate(doc, i, j);
        final Date redemptionDate = TaxStatementReportSecurityData.getSecurityRedemptionDate(doc, i, j);

        long days = 0;
        if ((issueDate != null) && (redemptionDate != null))
        {
          days = (redemptionDate.getTime() - issueDate.getTime()) / (1000 * 60 * 60 * 24);
        }

        final int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
        for (int k = 1; (k <= payments) && !result; k++)
        {
          final Double grossRevenueB = TaxStatementReportSecurityData.getPaymentGrossRevenueB(doc, i, j, k);
          if ((category != null) && category.equals("BOND") && (isin == null) && (valorNumber == null) && (days >= 28) && (days <= 366) && (grossRevenueB != null) && (grossRevenueB > 0.0))
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * OK for any security whose category is "COINBULL". Holdings, payments and stock entries are not
   * read.
   */
  public static TaxStatementReportResult getResultCaseCoinBullionPhysical(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
        if ((category != null) && category.equals("COINBULL"))
        {
          result = true;
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * OK for a FUND whose name contains one of the four precious-metal codes anywhere as a
   * substring. Matching is case-sensitive, so a name with lowercase codes does not match, while
   * any name merely containing the letters in upper case does.
   */
  public static TaxStatementReportResult getResultCaseCoinBullionSecuritized(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
        final String name = TaxStatementReportSecurityData.getSecurityName(doc, i, j);
        if ((category != null) && category.equals("FUND") && (name != null) && (name.contains("XAG") || name.contains("XAU") || name.contains("XPD") || name.contains("XPT")))
        {
          result = true;
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * OK for any security whose category is "CURRNOTE". The check stops at the first such security
   * in any depot.
   */
  public static TaxStatementReportResult getResultCaseSpecialToken(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
        if ((category != null) && category.equals("CURRNOTE"))
        {
          result = true;
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Checks every payment of every security regardless of category. Reports OK for the first
   * payment whose lending-fee flag is true; a null flag is treated like false.
   */
  public static TaxStatementReportResult getResultCaseSpecialSecurityLending(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
        for (int k = 1; (k <= payments) && !result; k++)
        {
          final Boolean lendingFee = TaxStatementReportSecurityData.getPaymentLendingFee(doc, i, j, k);
          if ((lendingFee != null) && lendingFee)
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Category-blind payment scan like the lending check, reporting OK for the first payment whose
   * retrocession flag is true.
   */
  public static TaxStatementReportResult getResultCaseSpecialRetrocession(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
        for (int k = 1; (k <= payments) && !result; k++)
        {
          final Boolean retrocession = TaxStatementReportSecurityData.getPaymentRetrocession(doc, i, j, k);
          if ((retrocession != null) && retrocession)
          {
            result = true;
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * Looks for a SHARE payment that has a date and a positive gross revenue A or B, and that
   * coincides with a stock mutation of positive quantity on the same date. For each qualifying
   * payment, the stock entries of the same security are rescanned from the start.
   */
  public static TaxStatementReportResult getResultCaseSpecialShareStock(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);

        final int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
        for (int k = 1; (k <= payments) && !result; k++)
        {
          final Date paymentDate = TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k);
          final Double grossRevenueA = TaxStatementReportSecurityData.getPaymentGrossRevenueA(doc, i, j, k);
          final Double grossRevenueB = TaxStatementReportSecurityData.getPaymentGrossRevenueB(doc, i, j, k);
          // A non-null paymentDate is required here because the inner comparison calls getTime on
          // it.
          if ((category != null) && category.equals("SHARE") && (paymentDate != null) && (((grossRevenueA != null) && (grossRevenueA > 0.0)) || ((grossRevenueB != null) && (grossRevenueB > 0.0))))
          {
            final int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
            for (int l = 1; (l <= stocks) && !result; l++)
            {
              final Boolean mutation = TaxStatementReportSecurityData.getStockMutation(doc, i, j, l);
              final Double quantity = TaxStatementReportSecurityData.getStockQuantity(doc, i, j, l);
              final Date referenceDate = TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, l);
              // getTime equality compares to the millisecond, so the two dates must be the same
              // instant. A reference date with a different time of day on the same calendar day
              // does not match.
              if ((mutation != null) && mutation && (quantity != null) && (quantity > 0.0) && (referenceDate != null) && (referenceDate.getTime() == paymentDate.getTime()))
              {
                result = true;
              }
            }
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * OK when the statement period ends on a day other than the last day of December. A missing end
   * date gives ERROR.
   */
  public static TaxStatementReportResult getResultCaseSpecialDuringTheYear(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final Date periodTo = TaxStatementReportSchemaData.getPeriodTo(doc);
    if (periodTo != null)
    {
      // SimpleDateFormat formats in the JVM default time zone, so the month-day string depends on
      // that zone. A fresh formatter per call means no formatter state is shared between callers.
      final String monthDay = new SimpleDateFormat("MMdd").format(periodTo);
      if ((monthDay != null) && !monthDay.equals("1231"))
      {
        result = true;
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * OK only when the document has no depots at all. Bank accounts, liabilities and expenses are
   * not looked at.
   */
  public static TaxStatementReportResult getResultCaseSpecialLight(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    if (depots == 0)
    {
      result = true;
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }

  /**
   * OK when two different securities in the same depot share a non-null ISIN or a non-null valor
   * number. Securities in different depots are never compared, so a repeat across depots gives
   * ERROR.
   */
  public static TaxStatementReportResult getResultCaseSpecialSameValor(final Document doc) throws ParseException, XPathExpressionException
  {
    boolean result = false;

    final int depots = TaxStatementReportSecurityData.getDepotCount(doc);
    for (int i = 1; (i <= depots) && !result; i++)
    {
      final int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
      for (int j = 1; (j <= securities) && !result; j++)
      {
        final String isin = TaxStatementReportSecurityData.getSecurityISIN(doc, i, j);
        final String valorNumber = TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j);
        // A security with neither identifier cannot match anything and skips the inner scan.
        if ((isin != null) || (valorNumber != null))
        {
          final int otherSecurities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
          for (int k = 1; (k <= otherSecurities) && !result; k++)
          {
            // Skipping k equal to j keeps a security from matching itself. Each unordered pair may
            // be visited twice, once from each side, but the first hit ends all loops.
            if (j != k)
            {
              final String otherIsin = TaxStatementReportSecurityData.getSecurityISIN(doc, i, k);
              final String otherValorNumber = TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, k);
              // Each identifier is compared only when both sides have it. For example, one
              // security with only an ISIN and another with only a valor number never match.
              if ((isin != null) && (otherIsin != null))
              {
                if (isin.equals(otherIsin))
                {
                  result = true;
                }
              }
              if ((valorNumber != null) && (otherValorNumber != null))
              {
                if (valorNumber.equals(otherValorNumber))
                {
                  result = true;
                }
              }
            }
          }
        }
      }
    }

    return result ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR;
  }
}
