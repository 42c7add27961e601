/*
 * Sets which overview blocks and totals this variant shows, overriding the switches inherited from
 * TaxStatementTROverview. Each method returns the TaxStatementPDFProperty field of the same
 * meaning when the system property named after the method is present, and the constant declared
 * here otherwise. By default only the DA1USA block, the undefined header, and the lump-sum,
 * non-recoverable and recoverable tax totals are on; every other constant here is false.
 */
package ch.ewv.taxstatement.pdf.trwht;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.tr.TaxStatementTROverview;

public class TaxStatementTRWHTOverview extends TaxStatementTROverview {
  
  // cr
  public final static boolean OVERVIEW_CRYPTO = false;
  // custom
  public final static boolean OVERVIEW_DA1USA = true;
  // de
  public final static boolean OVERVIEW_EXPENSE = false;
  // ll
  public final static boolean OVERVIEW_LIABILITY = false;
  // st
  public final static boolean OVERVIEW_OTHER = false;
  // standard
  public final static boolean OVERVIEW_TOTAL = false;
  // StatLaend
  public final static boolean OVERVIEW_TOTAL_TAX_VALUE = false;
  public final static boolean OVERVIEW_UNDEFINED_HEADER = true; // _3
  
  public final static boolean TOTAL_GROSS_REVENUE_B = false; // CommunityDE
  public final static boolean TOTAL_LUMP_SUM_TAX_CREDIT_AMOUNT = true; // tipo
  public final static boolean TOTAL_NON_RECOVERABLE_TAX_AMOUNT = true; // eipo
  public final static boolean TOTAL_RECOVERABLE_TAX_AMOUNT = true; // tio
  public final static boolean TOTAL_TAX_VALUE = false; // divAusl
  public final static boolean TOTAL_TAX_VALUE_AB = false; // taxValue
  public final static boolean TOTAL_TAX_VALUE_DA1USA = false; // divaustaxvalue

  /**
   * Presence alone decides: -DoverviewCrypto with any value, even an empty one, hands the result
   * to TaxStatementPDFProperty.OVERVIEW_CRYPTO.
   */
  @Override protected boolean overviewCrypto() {
    return System.getProperty("overviewCrypto") != null ? TaxStatementPDFProperty.OVERVIEW_CRYPTO : OVERVIEW_CRYPTO;
  }

  /**
   * On by default, so this stays true unless an overviewDA1USA property is set and
   * TaxStatementPDFProperty.OVERVIEW_DA1USA is false.
   */
  @Override protected boolean overviewDA1USA() {
    return System.getProperty("overviewDA1USA") != null ? TaxStatementPDFProperty.OVERVIEW_DA1USA : OVERVIEW_DA1USA;
  }

  @Override protected boolean overviewExpense() {
    return System.getProperty("overviewExpense") != null ? TaxStatementPDFProperty.OVERVIEW_EXPENSE : OVERVIEW_EXPENSE;
  }

  @Override protected boolean overviewLiability() {
    return System.getProperty("overviewLiability") != null ? TaxStatementPDFProperty.OVERVIEW_LIABILITY : OVERVIEW_LIABILITY;
  }

  @Override protected boolean overviewOther() {
    return System.getProperty("overviewOther") != null ? TaxStatementPDFProperty.OVERVIEW_OTHER : OVERVIEW_OTHER;
  }

  @Override protected boolean overviewTotal() {
    return System.getProperty("overviewTotal") != null ? TaxStatementPDFProperty.OVERVIEW_TOTAL : OVERVIEW_TOTAL;
  }

  @Override protected boolean overviewUndefinedHeader() {
    return System.getProperty("overviewUndefinedHeader") != null ? TaxStatementPDFProperty.OVERVIEW_UNDEFINED_HEADER : OVERVIEW_UNDEFINED_HEADER;
  }

  @Override protected boolean totalGrossRevenueB() {
    return System.getProperty("totalGrossRevenueB") != null ? TaxStatementPDFProperty.TOTAL_GROSS_REVENUE_B : TOTAL_GROSS_REVENUE_B;
  }

  /**
   * One of three totals enabled by default, together with totalNonRecoverableTaxAmount and
   * totalRecoverableTaxAmount.
   */
  @Override protected boolean totalLumpSumTaxCreditAmount() {
    return System.getProperty("totalLumpSumTaxCreditAmount") != null ? TaxStatementPDFProperty.TOTAL_LUMP_SUM_TAX_CREDIT_AMOUNT : TOTAL_LUMP_SUM_TAX_CREDIT_AMOUNT;
  }

  @Override protected boolean totalNonRecoverableTaxAmount() {
    return System.getProperty("totalNonRecoverableTaxAmount") != null ? TaxStatementPDFProperty.TOTAL_NON_RECOVERABLE_TAX_AMOUNT : TOTAL_NON_RECOVERABLE_TAX_AMOUNT;
  }

  @Override protected boolean totalRecoverableTaxAmount() {
    return System.getProperty("totalRecoverableTaxAmount") != null ? TaxStatementPDFProperty.TOTAL_RECOVERABLE_TAX_AMOUNT : TOTAL_RECOVERABLE_TAX_AMOUNT;
  }

  /**
   * Off by default, as are totalTaxValueAB and totalTaxValueDA1USA, so none of the tax value
   * totals is selected unless a property overrides it.
   */
  @Override protected boolean totalTaxValue() {
    return System.getProperty("totalTaxValue") != null ? TaxStatementPDFProperty.TOTAL_TAX_VALUE : TOTAL_TAX_VALUE;
  }

  @Override protected boolean totalTaxValueAB() {
    return System.getProperty("totalTaxValueAB") != null ? TaxStatementPDFProperty.TOTAL_TAX_VALUE_AB : TOTAL_TAX_VALUE_AB;
  }

  @Override protected boolean totalTaxValueDA1USA() {
    return System.getProperty("totalTaxValueDA1USA") != null ? TaxStatementPDFProperty.TOTAL_TAX_VALUE_DA1USA : TOTAL_TAX_VALUE_DA1USA;
  }

}
