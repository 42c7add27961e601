/*
 * Configures a statement variant built on TaxStatementTR by switching sections on or off and
 * supplying its own bank account, layout, overview and security section objects. Each is* method
 * returns the matching TaxStatementPDFProperty value when a system property with the given key is
 * present, and the constant declared here otherwise. The four factory methods ask those switches
 * and return a fresh section object, or null when the switch is off. layout() and overview() rely
 * on isLayout() and isOverview(), which this class does not override.
 */
package ch.ewv.taxstatement.pdf.trwht;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKBankAccount;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOverview;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKSecurity;
import ch.ewv.taxstatement.pdf.tr.TaxStatementTR;

public class TaxStatementTRWHT extends TaxStatementTR {

  // ba
  public final static boolean BANK_ACCOUNT = true;
  // cr
  public final static boolean CRYPTO = false;
  // de
  public final static boolean EXPENSE = false;
  // ll
  public final static boolean LIABILITY = false;
  // te
  public final static boolean NON_RECOVERABLE = true;
  // st
  public final static boolean OTHER = false;
  // wp
  public final static boolean SECURITY = true;
  // p1
  public final static boolean SECURITY_WITH_WITHHOLDING_TAX = true;
  // p0
  public final static boolean SECURITY_WITHOUT_WITHHOLDING_TAX = false;
  /** Rückforderungsanspruch gegenüber ausländischen Steuerbehörden Teil B */
  // rt
  public final static boolean TAX_RECLAIM = true;

  @Override protected boolean isBankAccount() {
    // Only the presence of the system property matters, not its text: with -DbankAccount=false the
    // result is still whatever TaxStatementPDFProperty.BANK_ACCOUNT holds. Every is* method below
    // follows the same rule.
    return System.getProperty("bankAccount") != null ? TaxStatementPDFProperty.BANK_ACCOUNT : BANK_ACCOUNT;
  }

  @Override protected boolean isCrypto() {
    return System.getProperty("crypto") != null ? TaxStatementPDFProperty.CRYPTO : CRYPTO;
  }

  @Override protected boolean isExpense() {
    return System.getProperty("expense") != null ? TaxStatementPDFProperty.EXPENSE : EXPENSE;
  }

  @Override protected boolean isLiability() {
    return System.getProperty("liability") != null ? TaxStatementPDFProperty.LIABILITY : LIABILITY;
  }

  @Override protected boolean isNonRecoverable() {
    return System.getProperty("nonRecoverable") != null ? TaxStatementPDFProperty.NON_RECOVERABLE : NON_RECOVERABLE;
  }

  @Override protected boolean isOther() {
    return System.getProperty("other") != null ? TaxStatementPDFProperty.OTHER : OTHER;
  }

  @Override protected boolean isSecurity() {
    return System.getProperty("security") != null ? TaxStatementPDFProperty.SECURITY : SECURITY;
  }

  @Override protected boolean isSecurityWithHoldingTax() {
    return System.getProperty("securityWithHoldingTax") != null ? TaxStatementPDFProperty.SECURITY_WITH_HOLDING_TAX : SECURITY_WITH_WITHHOLDING_TAX;
  }

  @Override protected boolean isSecurityWithOutHoldingTax() {
    return System.getProperty("securityWithoutHoldingTax") != null ? TaxStatementPDFProperty.SECURITY_WITHOUT_HOLDING_TAX : SECURITY_WITHOUT_WITHHOLDING_TAX;
  }
  
  @Override protected boolean isTaxReclaim() {
    return System.getProperty("taxReclaim") != null ? TaxStatementPDFProperty.TAX_RECLAIM : TAX_RECLAIM;
  }

  @Override protected TaxStatementSSKBankAccount bankAccount() {
    // With no bankAccount property set, BANK_ACCOUNT is true, so each call builds a new
    // TaxStatementTRWHTBankAccount.
    return isBankAccount() ? new TaxStatementTRWHTBankAccount() : null;
  }

  @Override protected TaxStatementSSKLayout layout() {
    return isLayout() ? new TaxStatementTRWHTLayout() : null;
  }

  @Override protected TaxStatementSSKOverview overview() {
    return isOverview() ? new TaxStatementTRWHTOverview() : null;
  }

  @Override protected TaxStatementSSKSecurity security() {
    // SECURITY defaults to true, so this returns a new TaxStatementTRWHTSecurity unless a security
    // property is given and TaxStatementPDFProperty.SECURITY is false.
    return isSecurity() ? new TaxStatementTRWHTSecurity() : null;
  }
  
}
