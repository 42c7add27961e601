/*
 * Configures the XR statement variant on top of TaxStatementSSK: font files, the message bundle
 * prefix, page offsets, rows per page and a switch for each section, plus factories that build the
 * XR section objects. Most switches return a TaxStatementPDFProperty value once a system property
 * with the matching key is present, and the constant here otherwise. Boolean fields are taken as
 * they are; the string fields for cover, disclaimer, document, explanation and letter count as on
 * unless null or "false"; content must equal "true". Fonts and offsets skip the system property
 * check and use TaxStatementPDFProperty whenever it holds a non-null or nonzero value.
 */
package ch.ewv.taxstatement.pdf.xr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSK;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKBankAccount;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKBarCode;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKContentTable;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCover;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCrypto;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKDisclaimer;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKDocument;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKExpense;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKExplanation;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLegend;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLetter;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLiabilityAccount;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKNonRecoverable;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOther;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOverview;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKSecurity;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKTaxReclaim;

import java.io.IOException;
import java.util.Properties;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;

public class TaxStatementXR extends TaxStatementSSK {

  /** content selection */
  public static String CONTENT = "true";

  /** font */
  public final static String FONT = "frutiger45light.ttf";
  public final static String BOLD = "frutiger45lightb.ttf";

  // category
  public final static boolean CATEGORY = true;

  /**
   * Shared default for extended() in TaxStatementXRBankAccount, TaxStatementXRBarCode and
   * TaxStatementXRContentTable.
   */
  public final static boolean EXTENDED = true;

  /**
   * Default returned by TaxStatementXRBankAccount.iban() when no iban system property is set.
   */
  public final static String IBAN = "strong";

  public final static int UNIT_PRICE_DECIMAL = 6;

  public final static String VNISIN = "true";

  // ba
  public final static boolean BANK_ACCOUNT = true;
  // bc
  public final static boolean BAR_CODE = true;
  // cv
  public final static boolean COVER = true;
  // dc
  public final static boolean DISCLAIMER = true;
  // dm
  public final static boolean DOCUMENT = false;
  // cr
  public final static boolean CRYPTO = true;
  // de
  public final static boolean EXPENSE = true;
  // ec
  public final static boolean EXPLANATION = true;
  // lo
  public final static boolean LAYOUT = true;
  // lg
  public final static boolean LEGEND = true;
  // lt
  public final static boolean LETTER = true;
  // ll
  public final static boolean LIABILITY = true;
  // te
  public final static boolean NON_RECOVERABLE = true;
  // st
  public final static boolean OTHER = true;
  // ov
  public final static boolean OVERVIEW = true;
  // wp
  public final static boolean SECURITY = true;
  // p1
  public final static boolean SECURITY_WITH_HOLDING_TAX = true;
  // p0
  public final static boolean SECURITY_WITHOUT_HOLDING_TAX = true;
  /** Rückforderungsanspruch gegenüber ausländischen Steuerbehörden Teil B */
  // rt
  public final static boolean TAX_RECLAIM = false;

  /** use a subset of i18n-messages_<language>.properties */
  public final static String MESSAGE = "tr-messages_";

  /**
   * Fallbacks for offsetX() and offsetY(); ROWS is the default for rows().
   */
  public final static int OFFSET_X = 0;
  public final static int OFFSET_Y = 35;
  public final static int ROWS = 33;

  /** font */
  @Override protected PDFont bold(PDDocument pdd) throws IOException {
    // The bold font comes from TaxStatementPDFProperty.BOLD whenever that is non-null, whether or
    // not any system property is set; otherwise frutiger45lightb.ttf is loaded.
    return bold(pdd, TaxStatementPDFProperty.BOLD != null ? TaxStatementPDFProperty.BOLD : BOLD);
  }

  /** font */
  @Override protected PDFont font(PDDocument pdd) throws IOException {
    return font(pdd, TaxStatementPDFProperty.FONT != null ? TaxStatementPDFProperty.FONT : FONT);
  }

  /** use a subset of i18n-messages_<language>.properties */
  @Override protected Properties language(String code) throws IOException {
    return language(code, MESSAGE);
  }

  /** offset */
  protected int offsetX() {
    // Zero counts as unset: a nonzero TaxStatementPDFProperty.OFFSET_X wins, otherwise the local 0
    // is returned.
    return TaxStatementPDFProperty.OFFSET_X != 0 ? TaxStatementPDFProperty.OFFSET_X : OFFSET_X;
  }

  /** offset */
  protected int offsetY() {
    // Same rule as offsetX(), but here a TaxStatementPDFProperty.OFFSET_Y of 0 falls back to 35,
    // so a zero vertical offset cannot be set through that field.
    return TaxStatementPDFProperty.OFFSET_Y != 0 ? TaxStatementPDFProperty.OFFSET_Y : OFFSET_Y;
  }

  /** rows per page */
  protected int rows() {
    // Unlike the offsets, this checks for a rows system property; when present,
    // TaxStatementPDFProperty.ROWS is used even if it is 0, otherwise 33 rows per page.
    return System.getProperty("rows") != null ? TaxStatementPDFProperty.ROWS : ROWS;
  }

  // ba
  @Override protected boolean isBankAccount() {
    return System.getProperty("bankAccount") != null ? TaxStatementPDFProperty.BANK_ACCOUNT : BANK_ACCOUNT;
  }

  // bc
  @Override protected boolean isBarCode() {
    // The override key is pdf417, not barCode, and the value then comes from
    // TaxStatementPDFProperty.PDF417.
    return System.getProperty("pdf417") != null ? TaxStatementPDFProperty.PDF417 : BAR_CODE;
  }

  // tc
  @Override protected boolean isContent() {
    // Exact, case-sensitive match on "true": with the default CONTENT of "true" this returns true,
    // while a TaxStatementPDFProperty.CONTENT of "TRUE" or null gives false.
    return System.getProperty("content") != null ? (TaxStatementPDFProperty.CONTENT != null && TaxStatementPDFProperty.CONTENT.equals("true")) : (CONTENT != null && CONTENT.equals("true"));
  }

  // cv
  @Override protected boolean isCover() {
    // Any non-null string other than "false" switches the cover on, so "yes" or "FALSE" give true
    // and null gives false; with no cover property the boolean COVER applies.
    return System.getProperty("cover") != null ? (TaxStatementPDFProperty.COVER != null && !TaxStatementPDFProperty.COVER.equals("false")) : COVER;
  }

  // cr
  @Override protected boolean isCrypto() {
    return System.getProperty("crypto") != null ? TaxStatementPDFProperty.CRYPTO : CRYPTO;
  }

  // dc
  @Override protected boolean isDisclaimer() {
    return System.getProperty("disclaimer") != null ? (TaxStatementPDFProperty.DISCLAIMER != null && !TaxStatementPDFProperty.DISCLAIMER.equals("false")) : DISCLAIMER;
  }

  // dm
  @Override protected boolean isDocument() {
    // DOCUMENT is false, so document() returns null unless a document property is set and
    // TaxStatementPDFProperty.DOCUMENT is neither null nor "false".
    return System.getProperty("document") != null ? (TaxStatementPDFProperty.DOCUMENT != null && !TaxStatementPDFProperty.DOCUMENT.equals("false")) : DOCUMENT;
  }

  // de
  @Override protected boolean isExpense() {
    return System.getProperty("expense") != null ? TaxStatementPDFProperty.EXPENSE : EXPENSE;
  }

  // ec
  @Override protected boolean isExplanation() {
    return System.getProperty("explanation") != null ? (TaxStatementPDFProperty.EXPLANATION != null && !TaxStatementPDFProperty.EXPLANATION.equals("false")) : EXPLANATION;
  }

  // lo
  @Override protected boolean isLayout() {
    return System.getProperty("layout") != null ? TaxStatementPDFProperty.LAYOUT : LAYOUT;
  }

  // lg
  @Override protected boolean isLegend() {
    return System.getProperty("legend") != null ? TaxStatementPDFProperty.LEGEND : LEGEND;
  }

  // lt
  @Override protected boolean isLetter() {
    return System.getProperty("letter") != null ? (TaxStatementPDFProperty.LETTER != null && !TaxStatementPDFProperty.LETTER.equals("false")) : LETTER;
  }

  // ll
  @Override protected boolean isLiability() {
    return System.getProperty("liability") != null ? TaxStatementPDFProperty.LIABILITY : LIABILITY;
  }

  // te
  @Override protected boolean isNonRecoverable() {
    return System.getProperty("nonRecoverable") != null ? TaxStatementPDFProperty.NON_RECOVERABLE : NON_RECOVERABLE;
  }

  // st
  @Override protected boolean isOther() {
    return System.getProperty("other") != null ? TaxStatementPDFProperty.OTHER : OTHER;
  }

  // ov
  @Override protected boolean isOverview() {
    return System.getProperty("overview") != null ? TaxStatementPDFProperty.OVERVIEW : OVERVIEW;
  }

  // wp
  @Override protected boolean isSecurity() {
    return System.getProperty("security") != null ? TaxStatementPDFProperty.SECURITY : SECURITY;
  }

  // p1
  @Override protected boolean isSecurityWithHoldingTax() {
    return System.getProperty("securityWithHoldingTax") != null ? TaxStatementPDFProperty.SECURITY_WITH_HOLDING_TAX : SECURITY_WITH_HOLDING_TAX;
  }

  // p0
  @Override protected boolean isSecurityWithOutHoldingTax() {
    return System.getProperty("securityWithoutHoldingTax") != null ? TaxStatementPDFProperty.SECURITY_WITHOUT_HOLDING_TAX : SECURITY_WITHOUT_HOLDING_TAX;
  }

  // rt
  @Override protected boolean isTaxReclaim() {
    // TAX_RECLAIM is false here, so taxReclaim() yields null by default.
    return System.getProperty("taxReclaim") != null ? TaxStatementPDFProperty.TAX_RECLAIM : TAX_RECLAIM;
  }

  /** content */
  @Override protected String content() {
    // Returns the string as it stands, null included; isContent() is the boolean reading of the
    // same source.
    return System.getProperty("content") != null ? TaxStatementPDFProperty.CONTENT : CONTENT;
  }

  @Override protected TaxStatementSSKBankAccount bankAccount() {
    // Every factory below has this shape: a new XR section object per call, or null when the
    // matching is* switch is false.
    return isBankAccount() ? new TaxStatementXRBankAccount() : null;
  }

  @Override protected TaxStatementSSKBarCode barCode() {
    return isBarCode() ? new TaxStatementXRBarCode() : null;
  }

  @Override protected TaxStatementSSKContentTable contentTable() {
    // Gated by isContent(), so the table object is built only when the content string is exactly
    // "true".
    return isContent() ? new TaxStatementXRContentTable() : null;
  }

  @Override protected TaxStatementSSKCover cover() {
    return isCover() ? new TaxStatementXRCover() : null;
  }

  @Override protected TaxStatementSSKCrypto crypto() {
    return isCrypto() ? new TaxStatementXRCrypto() : null;
  }

  @Override protected TaxStatementSSKDisclaimer disclaimer() {
    return isDisclaimer() ? new TaxStatementXRDisclaimer() : null;
  }

  @Override protected TaxStatementSSKDocument document() {
    return isDocument() ? new TaxStatementXRDocument() : null;
  }

  @Override protected TaxStatementSSKExpense expense() {
    return isExpense() ? new TaxStatementXRExpense() : null;
  }

  @Override protected TaxStatementSSKExplanation explanation() {
    return isExplanation() ? new TaxStatementXRExplanation() : null;
  }

  @Override protected TaxStatementSSKLayout layout() {
    return isLayout() ? new TaxStatementXRLayout() : null;
  }

  @Override protected TaxStatementSSKLegend legend() {
    return isLegend() ? new TaxStatementXRLegend() : null;
  }

  @Override protected TaxStatementSSKLetter letter() {
    return isLetter() ? new TaxStatementXRLetter() : null;
  }

  @Override protected TaxStatementSSKLiabilityAccount liability() {
    return isLiability() ? new TaxStatementXRLiabilityAccount() : null;
  }

  @Override protected TaxStatementSSKNonRecoverable nonRecoverable() {
    return isNonRecoverable() ? new TaxStatementXRNonRecoverable() : null;
  }

  @Override protected TaxStatementSSKOther other() {
    return isOther() ? new TaxStatementXROther() : null;
  }

  @Override protected TaxStatementSSKOverview overview() {
    return isOverview() ? new TaxStatementXROverview() : null;
  }

  @Override protected TaxStatementSSKSecurity security() {
    return isSecurity() ? new TaxStatementXRSecurity() : null;
  }

  @Override protected TaxStatementSSKTaxReclaim taxReclaim() {
    return isTaxReclaim() ? new TaxStatementXRTaxReclaim() : null;
  }

}
