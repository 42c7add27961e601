/*
 * Configures one tax statement PDF variant by overriding the superclass hooks with fixed constants
 * and by choosing which section builder objects exist. Most setting methods return either their
 * own constant or a TaxStatementPDFProperty value. Fonts and offsets take the property value when
 * it is non-null or non-zero. Rows, bar code, tax reclaim and content switch to the property only
 * when the matching JVM system property is present, whatever text it holds. Each section factory
 * returns a new XTR subclass instance when its flag is on and null when it is off, so a null
 * section means that part is switched off. The other xtr classes read EXTENDED, IBAN, CATEGORY and
 * similar defaults from this class.
 */
package ch.ewv.taxstatement.pdf.xtr;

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

public class TaxStatementXTR extends TaxStatementSSK {
    /**
     * Default returned by content() when no "content" system property is set;
     * TaxStatementXTRContentTable reads it as well.
     */
    public static String CONTENT = "true";
    public final static String FONT = "frutiger45light.ttf";
    public final static String BOLD = "frutiger45lightb.ttf";
    public final static boolean CATEGORY = true;
    public final static boolean EXTENDED = true;
    /**
     * Fallback returned by iban() in the bank account and liability account classes when no "iban"
     * system property is present.
     */
    public final static String IBAN = "strong";
    /**
     * Decimal default read by TaxStatementXTRCrypto, while TaxStatementXTRLayout keeps its own
     * default of 3 for the same setting.
     */
    public final static int UNIT_PRICE_DECIMAL = 6;
    public final static String VNISIN = "true";
    public final static boolean BANK_ACCOUNT = true;
    public final static boolean BAR_CODE = true;
    public final static boolean CONTENT_TABLE = true;
    public final static boolean COVER = true;
    public final static boolean DISCLAIMER = true;
    /**
     * Off, so isDocument() is false and document() returns null for this variant.
     */
    public final static boolean DOCUMENT = false;
    public final static boolean CRYPTO = true;
    public final static boolean EXPENSE = true;
    public final static boolean EXPLANATION = true;
    public final static boolean LAYOUT = true;
    public final static boolean LEGEND = true;
    public final static boolean LIABILITY_ACCOUNT = true;
    public final static boolean NON_RECOVERABLE = true;
    public final static boolean OTHER = true;
    public final static boolean OVERVIEW = true;
    public final static boolean SECURITY = true;
    public final static boolean SECURITY_WITH_WITHHOLDING_TAX = true;
    public final static boolean SECURITY_WITHOUT_WITHHOLDING_TAX = true;
    /**
     * Default for isTaxReclaim() when no "taxReclaim" system property is present.
     */
    public final static boolean TAX_RECLAIM = false;
    /**
     * Prefix passed together with the language code to the inherited language(String, String),
     * which returns the message Properties.
     */
    public static final String MESSAGE = "tr-messages_";
    public final static int OFFSET_X = 0;
    /**
     * Vertical shift used whenever TaxStatementPDFProperty.OFFSET_Y is 0.
     */
    public final static int OFFSET_Y = 35;
    public final static int ROWS = 33;

    /*
     * Properties
     */

    protected PDFont bold(PDDocument document) throws IOException {
        // A non-null TaxStatementPDFProperty.BOLD names the font file instead of BOLD, and the
        // inherited bold(document, name) returns the PDFont for whichever name applies.
        return bold(document, TaxStatementPDFProperty.BOLD != null ? TaxStatementPDFProperty.BOLD : BOLD);
    }

    protected PDFont font(PDDocument document) throws IOException {
        // Same rule as bold(): a non-null TaxStatementPDFProperty.FONT replaces the FONT file
        // name.
        return font(document, TaxStatementPDFProperty.FONT != null ? TaxStatementPDFProperty.FONT : FONT);
    }

    protected Properties language(String language) throws IOException {
        return language(language, MESSAGE);
    }

    protected int offsetX() {
        // Zero counts as unset, so a configured offset of 0 falls back to OFFSET_X; only a
        // non-zero value shifts the columns.
        return (TaxStatementPDFProperty.OFFSET_X != 0 ? TaxStatementPDFProperty.OFFSET_X : OFFSET_X);
    }

    protected int offsetY() {
        // Zero counts as unset. A configured OFFSET_Y of 0 therefore still yields 35 here, while a
        // configured 20 yields 20.
        return (TaxStatementPDFProperty.OFFSET_Y != 0 ? TaxStatementPDFProperty.OFFSET_Y : OFFSET_Y);
    }

    protected int rows() {
        // Only the presence of the "rows" system property is checked, and its value is not read
        // here. When it is present, TaxStatementPDFProperty.ROWS replaces 33.
        return (System.getProperty("rows") != null ? TaxStatementPDFProperty.ROWS : ROWS);
    }

    protected boolean isBankAccount() {
        return BANK_ACCOUNT;
    }

    protected boolean isBarCode() {
        // With a "pdf417" system property present, TaxStatementPDFProperty.PDF417 decides; without
        // it the bar code is on.
        return (System.getProperty("pdf417") != null ? TaxStatementPDFProperty.PDF417 : BAR_CODE);
    }

    protected boolean isContentTable() {
        return CONTENT_TABLE;
    }

    protected boolean isCover() {
        return COVER;
    }

    protected boolean isCrypto() {
        return CRYPTO;
    }

    protected boolean isDisclaimer() {
        return DISCLAIMER;
    }

    protected boolean isDocument() {
        return DOCUMENT;
    }

    protected boolean isExpense() {
        return EXPENSE;
    }

    protected boolean isExplanation() {
        return EXPLANATION;
    }

    protected boolean isLayout() {
        return LAYOUT;
    }

    protected boolean isLegend() {
        return LEGEND;
    }

    protected boolean isLiability() {
        return LIABILITY_ACCOUNT;
    }

    protected boolean isNonRecoverable() {
        return NON_RECOVERABLE;
    }

    protected boolean isOther() {
        return OTHER;
    }

    protected boolean isOverview() {
        return OVERVIEW;
    }

    protected boolean isSecurity() {
        return SECURITY;
    }

    protected boolean isSecurityWithHoldingTax() {
        return SECURITY_WITH_WITHHOLDING_TAX;
    }

    protected boolean isSecurityWithOutHoldingTax() {
        return SECURITY_WITHOUT_WITHHOLDING_TAX;
    }

    protected boolean isTaxReclaim() {
        // Returns true only when the "taxReclaim" system property is present and
        // TaxStatementPDFProperty.TAX_RECLAIM is true; in every other case it returns TAX_RECLAIM,
        // which is false.
        return (System.getProperty("taxReclaim") != null ? TaxStatementPDFProperty.TAX_RECLAIM : TAX_RECLAIM);
    }

    protected String content() {
        // When a "content" system property is present, TaxStatementPDFProperty.CONTENT is returned
        // instead of the CONTENT default.
        return (System.getProperty("content") != null ? TaxStatementPDFProperty.CONTENT : CONTENT);
    }

    /*
     * Classes
     */

    protected TaxStatementSSKBankAccount bankAccount() {
        // Every factory below follows the same rule. It returns a fresh instance on each call when
        // the matching is-method returns true, and null when it returns false.
        return (isBankAccount() ? new TaxStatementXTRBankAccount() : null);
    }

    protected TaxStatementSSKBarCode barCode() {
        return (isBarCode() ? new TaxStatementXTRBarCode() : null);
    }

    protected TaxStatementSSKContentTable contentTable() {
        return (isContentTable() ? new TaxStatementXTRContentTable() : null);
    }

    protected TaxStatementSSKCover cover() {
        return (isCover() ? new TaxStatementXTRCover() : null);
    }

    protected TaxStatementSSKCrypto crypto() {
        return (isCrypto() ? new TaxStatementXTRCrypto() : null);
    }

    protected TaxStatementSSKDisclaimer disclaimer() {
        return (isDisclaimer() ? new TaxStatementXTRDisclaimer() : null);
    }

    protected TaxStatementSSKDocument document() {
        return (isDocument() ? new TaxStatementXTRDocument() : null);
    }

    protected TaxStatementSSKExpense expense() {
        return (isExpense() ? new TaxStatementXTRExpense() : null);
    }

    protected TaxStatementSSKExplanation explanation() {
        return (isExplanation() ? new TaxStatementXTRExplanation() : null);
    }

    protected TaxStatementSSKLayout layout() {
        return (isLayout() ? new TaxStatementXTRLayout() : null);
    }

    protected TaxStatementSSKLegend legend() {
        return (isLegend() ? new TaxStatementXTRLegend() : null);
    }

    protected TaxStatementSSKLetter letter() {
        // isLetter() is not overridden here, so whether a letter is built depends on the
        // superclass.
        return (isLetter() ? new TaxStatementXTRLetter() : null);
    }

    protected TaxStatementSSKLiabilityAccount liability() {
        return (isLiability() ? new TaxStatementXTRLiabilityAccount() : null);
    }

    protected TaxStatementSSKNonRecoverable nonRecoverable() {
        return (isNonRecoverable() ? new TaxStatementXTRNonRecoverable() : null);
    }

    protected TaxStatementSSKOther other() {
        return (isOther() ? new TaxStatementXTROther() : null);
    }

    protected TaxStatementSSKOverview overview() {
        return (isOverview() ? new TaxStatementXTROverview() : null);
    }

    protected TaxStatementSSKSecurity security() {
        return (isSecurity() ? new TaxStatementXTRSecurity() : null);
    }

    protected TaxStatementSSKTaxReclaim taxReclaim() {
        // Because the flag is decided through isTaxReclaim(), this returns null unless the
        // "taxReclaim" system property and TaxStatementPDFProperty.TAX_RECLAIM both enable it.
        return (isTaxReclaim() ? new TaxStatementXTRTaxReclaim() : null);
    }
}
