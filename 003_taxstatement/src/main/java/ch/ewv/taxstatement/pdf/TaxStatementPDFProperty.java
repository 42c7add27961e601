/*
 * Reads JVM system properties into public static final settings that control PDF generation. Each
 * setting is read once, in declaration order, while the class is initialised. Each PROPERTY_
 * string is a key, and the matching constant below looks that key up with System.getProperty,
 * falling back to a default where one is given. Later calls to System.setProperty have no effect
 * on these values, so properties must be passed with -D or set before any computed value here is
 * first read. Boolean settings are true only for the exact text "true". Number settings are
 * parsed, so a malformed value makes class initialisation fail.
 */
package ch.ewv.taxstatement.pdf;

import java.util.Locale;

/**
 * System Properties for PDF document generation.
 */
public class TaxStatementPDFProperty {

    // Property names
    //
    public static final String PROPERTY_BANK_ACCOUNT = "bankAccount";
    /**
     * The keys are case-sensitive, so -DBold=x does not set "bold". They are compile-time
     * constants, so code elsewhere that uses only a key gets the literal inlined and does not
     * trigger initialisation of this class. Reading one of the computed values below does.
     */
    public static final String PROPERTY_BOLD = "bold";
    public static final String PROPERTY_CATEGORY = "category";
    public static final String PROPERTY_CLIENT = "client";
    public static final String PROPERTY_CONTENT = "content";
    public static final String PROPERTY_CODE128 = "code128";
    public static final String PROPERTY_COVER = "cover";
    public static final String PROPERTY_CRYPTO = "crypto";
    public static final String PROPERTY_DEDUCTIBLE = "deductible";
    public static final String PROPERTY_DEBUG = "debug";
    public static final String PROPERTY_DECIMAL = "decimal";
    public static final String PROPERTY_DISCLAIMER = "disclaimer";
    public static final String PROPERTY_DOCUMENT = "document";
    public static final String PROPERTY_DOT = "dot";
    public static final String PROPERTY_EXCHANGE_RATE_DECIMAL = "exchangeRateDecimal";
    public static final String PROPERTY_EXPENSE = "expense";
    public static final String PROPERTY_EXPLANATION = "explanation";
    public static final String PROPERTY_EXTENDED = "extended";
    /**
     * Unlike the other keys, "file.separator" is a standard property that the Java runtime defines
     * itself, not an option of this program.
     */
    public static final String PROPERTY_FILE_SEPARATOR = "file.separator";
    public static final String PROPERTY_FONT = "font";
    public static final String PROPERTY_FOOTER = "footer";
    public static final String PROPERTY_FORCE = "force";
    public static final String PROPERTY_HEADER = "header";
    public static final String PROPERTY_HEADER_BOTTOM_LINE = "headerBottomLine";
    public static final String PROPERTY_HEADER_BOTTOM_WIDTH = "headerBottomWidth";
    public static final String PROPERTY_HEADER_YEAR = "headerYear";
    public static final String PROPERTY_IBAN = "iban";
    public static final String PROPERTY_LANG = "lang";
    public static final String PROPERTY_LANG_MESSAGE = "langMessage";
    public static final String PROPERTY_LAYOUT = "layout";
    public static final String PROPERTY_LEGEND = "legend";
    public static final String PROPERTY_LETTER = "letter";
    public static final String PROPERTY_LIABILITY = "liability";
    public static final String PROPERTY_LINES = "lines";
    public static final String PROPERTY_LOGO = "logo";
    public static final String PROPERTY_LOGO_HEIGHT = "logoHeight";
    public static final String PROPERTY_LOGO_WIDTH = "logoWidth";
    public static final String PROPERTY_NON_RECOVERABLE = "nonRecoverable";
    public static final String PROPERTY_OFFSET_X = "offsetX";
    public static final String PROPERTY_OFFSET_Y = "offsetY";
    public static final String PROPERTY_OTHER = "other";
    public static final String PROPERTY_OVERVIEW = "overview";
    public static final String PROPERTY_OVERVIEW_CRYPTO = "overviewCrypto";
    /**
     * Several overview and total keys share the DA1USA suffix. Each has its own boolean switch
     * below, so these sections can be turned on or off one at a time.
     */
    public static final String PROPERTY_OVERVIEW_DA1USA = "overviewDA1USA";
    public static final String PROPERTY_OVERVIEW_EXPENSE = "overviewExpense";
    public static final String PROPERTY_OVERVIEW_LIABILITY = "overviewLiability";
    public static final String PROPERTY_OVERVIEW_OTHER = "overviewOther";
    public static final String PROPERTY_OVERVIEW_TOTAL = "overviewTotal";
    public static final String PROPERTY_OVERVIEW_TOTAL_DA1USA_ONLY = "overviewTotalDA1USAOnly";
    public static final String PROPERTY_OVERVIEW_UNDEFINED_HEADER = "overviewUndefinedHeader";
    public static final String PROPERTY_PAGE_ADD = "pageAdd";
    public static final String PROPERTY_PAGE_BAR_CODE_ALIGN = "pageBarCodeAlign";
    public static final String PROPERTY_PAGE_BAR_CODE_BORDER = "pageBarCodeBorder";
    public static final String PROPERTY_PAGE_BAR_CODE_TEXT = "pageBarCodeText";
    public static final String PROPERTY_PAGE_FROM = "pageFrom";
    public static final String PROPERTY_PAGING = "paging";
    public static final String PROPERTY_PDF417 = "pdf417";
    public static final String PROPERTY_PLACEHOLDER_PREFIX = "placeholderPrefix";
    public static final String PROPERTY_PLACEHOLDER_SUFFIX = "placeholderSuffix";
    public static final String PROPERTY_QUANTITY_DECIMAL = "quantityDecimal";
    public static final String PROPERTY_QUANTITY_DECIMAL_MAX = "quantityDecimalMax";
    public static final String PROPERTY_ROWS = "rows";
    public static final String PROPERTY_SECURITY = "security";
    public static final String PROPERTY_SECURITY_WITH_HOLDING_TAX = "securityWithHoldingTax";
    public static final String PROPERTY_SECURITY_WITHOUT_HOLDING_TAX = "securityWithoutHoldingTax";
    public static final String PROPERTY_SSK = "ssk";
    public static final String PROPERTY_TAX_RECLAIM = "taxReclaim";
    public static final String PROPERTY_TITLE = "title";
    public static final String PROPERTY_TITLE_DATE_FORMAT = "titleDateFormat";
    public static final String PROPERTY_TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA = "totalAdditionalWithHoldingTaxUSA";
    public static final String PROPERTY_TOTAL_GROSS_REVENUE_A = "totalGrossRevenueA";
    public static final String PROPERTY_TOTAL_GROSS_REVENUE_B = "totalGrossRevenueB";
    public static final String PROPERTY_TOTAL_GROSS_REVENUE_DA1USA = "totalGrossRevenueDA1USA";
    public static final String PROPERTY_TOTAL_LUMP_SUM_TAX_CREDIT_AMOUNT = "totalLumpSumTaxCreditAmount";
    public static final String PROPERTY_TOTAL_NON_RECOVERABLE_TAX_AMOUNT = "totalNonRecoverableTaxAmount";
    public static final String PROPERTY_TOTAL_RECOVERABLE_TAX_AMOUNT = "totalRecoverableTaxAmount";
    public static final String PROPERTY_TOTAL_TAX_VALUE = "totalTaxValue";
    public static final String PROPERTY_TOTAL_TAX_VALUE_AB = "totalTaxValueAB";
    public static final String PROPERTY_TOTAL_TAX_VALUE_DA1USA = "totalTaxValueDA1USA";
    public static final String PROPERTY_TOTAL_WITH_HOLDING_TAX_CLAIM = "totalWithHoldingTaxClaim";
    public static final String PROPERTY_UNIT_PRICE_DECIMAL = "unitPriceDecimal";
    public static final String PROPERTY_UNIT_PRICE_DECIMAL_MAX = "unitPriceDecimalMax";
    public static final String PROPERTY_VALIDATE = "validate";
    public static final String PROPERTY_VNISIN = "vnisin";
    public static final String PROPERTY_WITH_HOLDING_TAX_CLAIM = "withHoldingTaxClaim";

    // Boolean Parameter - only "true" enables
    //
    public static final boolean BANK_ACCOUNT = System.getProperty(PROPERTY_BANK_ACCOUNT, "true").equals("true");
    /**
     * The default string decides the unset case. Here it is "false", so the setting stays off
     * unless -Dcategory=true is given. The check is equals("true"), which is case-sensitive and
     * does not trim, so "True", "yes", "1" or " true" all give false.
     */
    public static final boolean CATEGORY = System.getProperty(PROPERTY_CATEGORY, "false").equals("true");
    /**
     * With a "true" default, leaving the property unset keeps the setting on. Any value other than
     * exactly "true" turns it off, so -Dclient=TRUE disables it.
     */
    public static final boolean CLIENT = System.getProperty(PROPERTY_CLIENT, "true").equals("true");
    public static final boolean CODE128 = System.getProperty(PROPERTY_CODE128, "true").equals("true");
    public static final boolean CRYPTO = System.getProperty(PROPERTY_CRYPTO, "true").equals("true");
    public static final boolean DEDUCTIBLE = System.getProperty(PROPERTY_DEDUCTIBLE, "false").equals("true");
    /**
     * DEBUG defaults to off and uses the same exact-text rule as the other booleans. Only
     * -Ddebug=true enables it.
     */
    public static final boolean DEBUG = System.getProperty(PROPERTY_DEBUG, "false").equals("true");
    public static final boolean DECIMAL = System.getProperty(PROPERTY_DECIMAL, "false").equals("true");
    public static final boolean DOT = System.getProperty(PROPERTY_DOT, "true").equals("true");
    public static final boolean EXPENSE = System.getProperty(PROPERTY_EXPENSE, "true").equals("true");
    public static final boolean EXTENDED = System.getProperty(PROPERTY_EXTENDED, "false").equals("true");
    public static final boolean FOOTER = System.getProperty(PROPERTY_FOOTER, "true").equals("true");
    public static final boolean HEADER = System.getProperty(PROPERTY_HEADER, "true").equals("true");
    public static final boolean HEADER_YEAR = System.getProperty(PROPERTY_HEADER_YEAR, "true").equals("true");
    public static final boolean LAYOUT = System.getProperty(PROPERTY_LAYOUT, "true").equals("true");
    public static final boolean LEGEND = System.getProperty(PROPERTY_LEGEND, "true").equals("true");
    public static final boolean LIABILITY = System.getProperty(PROPERTY_LIABILITY, "true").equals("true");
    public static final boolean LINES = System.getProperty(PROPERTY_LINES, "true").equals("true");
    public static final boolean NON_RECOVERABLE = System.getProperty(PROPERTY_NON_RECOVERABLE, "true").equals("true");
    public static final boolean OTHER = System.getProperty(PROPERTY_OTHER, "true").equals("true");
    public static final boolean OVERVIEW = System.getProperty(PROPERTY_OVERVIEW, "true").equals("true");
    public static final boolean OVERVIEW_CRYPTO = System.getProperty(PROPERTY_OVERVIEW_CRYPTO, "true").equals("true");
    public static final boolean OVERVIEW_DA1USA = System.getProperty(PROPERTY_OVERVIEW_DA1USA, "true").equals("true");
    public static final boolean OVERVIEW_EXPENSE = System.getProperty(PROPERTY_OVERVIEW_EXPENSE, "true").equals("true");
    public static final boolean OVERVIEW_LIABILITY = System.getProperty(PROPERTY_OVERVIEW_LIABILITY, "true").equals("true");
    public static final boolean OVERVIEW_OTHER = System.getProperty(PROPERTY_OVERVIEW_OTHER, "true").equals("true");
    public static final boolean OVERVIEW_TOTAL = System.getProperty(PROPERTY_OVERVIEW_TOTAL, "true").equals("true");
    /**
     * This setting and OVERVIEW_UNDEFINED_HEADER default to off, unlike the other OVERVIEW_
     * switches above, which are on unless set to something other than "true".
     */
    public static final boolean OVERVIEW_TOTAL_DA1USA_ONLY = System.getProperty(PROPERTY_OVERVIEW_TOTAL_DA1USA_ONLY, "false").equals("true");
    public static final boolean OVERVIEW_UNDEFINED_HEADER = System.getProperty(PROPERTY_OVERVIEW_UNDEFINED_HEADER, "false").equals("true");
    public static final boolean PDF417 = System.getProperty(PROPERTY_PDF417, "true").equals("true");
    public static final boolean PAGE_BAR_CODE_TEXT = System.getProperty(PROPERTY_PAGE_BAR_CODE_TEXT, "true").equals("true");
    public static final boolean PAGING = System.getProperty(PROPERTY_PAGING, "true").equals("true");
    public static final boolean SECURITY = System.getProperty(PROPERTY_SECURITY, "true").equals("true");
    public static final boolean SECURITY_WITH_HOLDING_TAX = System.getProperty(PROPERTY_SECURITY_WITH_HOLDING_TAX, "true").equals("true");
    public static final boolean SECURITY_WITHOUT_HOLDING_TAX = System.getProperty(PROPERTY_SECURITY_WITHOUT_HOLDING_TAX, "true").equals("true");
    public static final boolean SSK = System.getProperty(PROPERTY_SSK, "true").equals("true");
    /**
     * TAX_RECLAIM, TOTAL_LUMP_SUM_TAX_CREDIT_AMOUNT, TOTAL_RECOVERABLE_TAX_AMOUNT, VALIDATE and
     * WITH_HOLDING_TAX_CLAIM all default to off. Their neighbours in this block default to on.
     */
    public static final boolean TAX_RECLAIM = System.getProperty(PROPERTY_TAX_RECLAIM, "false").equals("true");
    public static final boolean TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA = System.getProperty(PROPERTY_TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA, "true").equals("true");
    public static final boolean TOTAL_GROSS_REVENUE_A = System.getProperty(PROPERTY_TOTAL_GROSS_REVENUE_A, "true").equals("true");
    public static final boolean TOTAL_GROSS_REVENUE_B = System.getProperty(PROPERTY_TOTAL_GROSS_REVENUE_B, "true").equals("true");
    public static final boolean TOTAL_GROSS_REVENUE_DA1USA = System.getProperty(PROPERTY_TOTAL_GROSS_REVENUE_DA1USA, "true").equals("true");
    public static final boolean TOTAL_LUMP_SUM_TAX_CREDIT_AMOUNT = System.getProperty(PROPERTY_TOTAL_LUMP_SUM_TAX_CREDIT_AMOUNT, "false").equals("true");
    public static final boolean TOTAL_NON_RECOVERABLE_TAX_AMOUNT = System.getProperty(PROPERTY_TOTAL_NON_RECOVERABLE_TAX_AMOUNT, "true").equals("true");
    public static final boolean TOTAL_RECOVERABLE_TAX_AMOUNT = System.getProperty(PROPERTY_TOTAL_RECOVERABLE_TAX_AMOUNT, "false").equals("true");
    public static final boolean TOTAL_TAX_VALUE = System.getProperty(PROPERTY_TOTAL_TAX_VALUE, "true").equals("true");
    public static final boolean TOTAL_TAX_VALUE_AB = System.getProperty(PROPERTY_TOTAL_TAX_VALUE_AB, "true").equals("true");
    public static final boolean TOTAL_TAX_VALUE_DA1USA = System.getProperty(PROPERTY_TOTAL_TAX_VALUE_DA1USA, "true").equals("true");
    public static final boolean TOTAL_WITH_HOLDING_TAX_CLAIM = System.getProperty(PROPERTY_TOTAL_WITH_HOLDING_TAX_CLAIM, "true").equals("true");
    /**
     * VALIDATE is a plain flag read once at class load. It cannot be switched for a single
     * document within the same JVM.
     */
    public static final boolean VALIDATE = System.getProperty(PROPERTY_VALIDATE, "false").equals("true");
    public static final boolean WITH_HOLDING_TAX_CLAIM = System.getProperty(PROPERTY_WITH_HOLDING_TAX_CLAIM, "false").equals("true");

    // Integer Parameter
    //
    public static final int EXCHANGE_RATE_DECIMAL = Integer.parseInt(System.getProperty(PROPERTY_EXCHANGE_RATE_DECIMAL, "6"));
    /**
     * Integer.parseInt does not trim and rejects decimals, empty text and values outside the int
     * range. For example, -DlogoHeight=36.5, -DlogoHeight= or -DlogoHeight=" 36" each throw
     * NumberFormatException during static initialisation. That surfaces as
     * ExceptionInInitializerError on first use of the class and NoClassDefFoundError after that.
     * An empty -D value is not replaced by the default, because the default applies only when the
     * key is absent.
     */
    public static final int LOGO_HEIGHT = Integer.parseInt(System.getProperty(PROPERTY_LOGO_HEIGHT, "36"));
    public static final int LOGO_WIDTH = Integer.parseInt(System.getProperty(PROPERTY_LOGO_WIDTH, "100"));
    /**
     * Offsets accept any int, including negatives. They default to 0, so layout positions are
     * unchanged unless -DoffsetX or -DoffsetY is given.
     */
    public static final int OFFSET_X = Integer.parseInt(System.getProperty(PROPERTY_OFFSET_X, "0"));
    public static final int OFFSET_Y = Integer.parseInt(System.getProperty(PROPERTY_OFFSET_Y, "0"));
    /**
     * PAGE_ADD and PAGE_FROM both default to 0. No range check is made here, so negative numbers
     * are kept as given.
     */
    public static final int PAGE_ADD = Integer.parseInt(System.getProperty(PROPERTY_PAGE_ADD, "0"));
    public static final int PAGE_FROM = Integer.parseInt(System.getProperty(PROPERTY_PAGE_FROM, "0"));
    /**
     * The default is 2 quantity decimals, with QUANTITY_DECIMAL_MAX defaulting to 5. This class
     * does not check that the base count stays at or below the maximum. For example,
     * -DquantityDecimal=6 is stored as 6 while the maximum stays 5.
     */
    public static final int QUANTITY_DECIMAL = Integer.parseInt(System.getProperty(PROPERTY_QUANTITY_DECIMAL, "2"));
    public static final int QUANTITY_DECIMAL_MAX = Integer.parseInt(System.getProperty(PROPERTY_QUANTITY_DECIMAL_MAX, "5"));
    /**
     * ROWS defaults to 33. Like the other integers it is not range-checked here, so 0 or a
     * negative value is stored unchanged.
     */
    public static final int ROWS = Integer.parseInt(System.getProperty(PROPERTY_ROWS, "33"));
    /**
     * The unit price defaults are 2 decimals with a maximum of 3. As with the quantity pair, the
     * two values are read separately and never compared here.
     */
    public static final int UNIT_PRICE_DECIMAL = Integer.parseInt(System.getProperty(PROPERTY_UNIT_PRICE_DECIMAL, "2"));
    public static final int UNIT_PRICE_DECIMAL_MAX = Integer.parseInt(System.getProperty(PROPERTY_UNIT_PRICE_DECIMAL_MAX, "3"));

    // Floating point number Parameter
    //
    public static final float HEADER_BOTTOM_WIDTH = Float.parseFloat(System.getProperty(PROPERTY_HEADER_BOTTOM_WIDTH, "0.75"));

    // String Parameter
    //
    public static final String CONTENT = System.getProperty(PROPERTY_CONTENT, "false");
    /**
     * These settings keep their text as given rather than turning it into booleans, even though
     * most of their defaults read "false" or "true". That covers CONTENT and FORCE, plus
     * HEADER_BOTTOM_LINE, IBAN, TITLE and VNISIN below. Code that reads them must make its own
     * comparison, and a value such as "TRUE" or a custom string reaches it unchanged.
     */
    public static final String FORCE = System.getProperty(PROPERTY_FORCE, "false");
    public static final String HEADER_BOTTOM_LINE = System.getProperty(PROPERTY_HEADER_BOTTOM_LINE, "false");
    /**
     * When unset, IBAN is the four-letter string "true", not a boolean.
     */
    public static final String IBAN = System.getProperty(PROPERTY_IBAN, "true");
    /**
     * The default comes from Locale.GERMAN.toString(), which is "de". Any supplied text is taken
     * as-is, with no check that it names a supported language.
     */
    public static final String LANG = System.getProperty(PROPERTY_LANG, Locale.GERMAN.toString());
    /**
     * The defaults "TOP" and "LEFT" are upper case. Whatever is passed is stored without
     * validation or case conversion.
     */
    public static final String PAGE_BAR_CODE_ALIGN = System.getProperty(PROPERTY_PAGE_BAR_CODE_ALIGN, "TOP");
    public static final String PAGE_BAR_CODE_BORDER = System.getProperty(PROPERTY_PAGE_BAR_CODE_BORDER, "LEFT");
    /**
     * The prefix and suffix default to "<<" and ">>". An explicitly empty value, such as
     * -DplaceholderPrefix=, is kept as an empty string, because the default applies only when the
     * key is missing.
     */
    public static final String PLACEHOLDER_PREFIX = System.getProperty(PROPERTY_PLACEHOLDER_PREFIX, "<<");
    public static final String PLACEHOLDER_SUFFIX = System.getProperty(PROPERTY_PLACEHOLDER_SUFFIX, ">>");
    public static final String TITLE = System.getProperty(PROPERTY_TITLE, "true");
    /**
     * The default pattern "dd.MM.yyyy" is stored as plain text. Nothing here checks that it is a
     * valid date pattern.
     */
    public static final String TITLE_DATE_FORMAT = System.getProperty(PROPERTY_TITLE_DATE_FORMAT, "dd.MM.yyyy");
    public static final String VNISIN = System.getProperty(PROPERTY_VNISIN, "false");

    // String Parameter - without default values
    //
    public static final String BOLD = System.getProperty(PROPERTY_BOLD);
    /**
     * COVER and the other settings in this block have no default, so each is null when its
     * property is not set. Code that reads them must handle null before using the value.
     */
    public static final String COVER = System.getProperty(PROPERTY_COVER);
    public static final String DISCLAIMER = System.getProperty(PROPERTY_DISCLAIMER);
    public static final String DOCUMENT = System.getProperty(PROPERTY_DOCUMENT);
    public static final String EXPLANATION = System.getProperty(PROPERTY_EXPLANATION);
    /**
     * The Java runtime normally defines this value for the host platform, for example "/" on
     * Unix-like systems. It therefore differs from the other settings in this block, which are
     * null unless supplied.
     */
    public static final String FILE_SEPARATOR = System.getProperty(PROPERTY_FILE_SEPARATOR);
    public static final String FONT = System.getProperty(PROPERTY_FONT);
    public static final String LETTER = System.getProperty(PROPERTY_LETTER);
    public static final String LOGO = System.getProperty(PROPERTY_LOGO);
    /**
     * LANG_MESSAGE is read separately from LANG. When it is unset it is null, and nothing here
     * falls back to LANG or to "de".
     */
    public static final String LANG_MESSAGE = System.getProperty(PROPERTY_LANG_MESSAGE);

}
