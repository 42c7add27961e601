package ch.ewv.taxstatement.report;

import java.util.Locale;

/**
 * System properties are read once when the class is loaded; setting them later does not change
 * these constants. Boolean flags compare case-sensitively, so "TRUE" is not "true".
 */
public class TaxStatementReportProperty
{
	/** Debt interest and tax commission. */
    public static final String PROPERTY_DEBT_INTEREST_COMMISSION = "debtInterestCommission";
	/**
	 * Exchange rate.
	 */
	public static final String PROPERTY_EXCHANGE_RATE = "exchangeRate";
	/** File separator. */
	public static final String PROPERTY_FILE_SEPARATOR = "file.separator";
	/** Language. */
	public static final String PROPERTY_LANG = "lang";
	/** Logging level. */
	public static final String PROPERTY_LOGGING_LEVEL = "loggingLevel";
	/** Lump-sum tax credit percent. */
	public static final String PROPERTY_LUMP_SUM_TAX_CREDIT_PERCENT = "lumpSumTaxCreditPercent";
	/** SSK. */
	public static final String PROPERTY_SSK = "ssk";
	/** Tolerance. */
	public static final String PROPERTY_TOLERANCE = "tolerance";



	/** Debt interest and tax commission, enabled unless set to something other than "true". */
    public static final boolean DEBT_INTEREST_COMMISSION = System.getProperty(PROPERTY_DEBT_INTEREST_COMMISSION, "true").equals("true");
	/**
	 * Exchange rate, enabled unless set to something other than "true".
	 */
	public static final boolean EXCHANGE_RATE = System.getProperty(PROPERTY_EXCHANGE_RATE, "true").equals("true");
	/** Lump-sum tax credit percent, disabled unless set to "true". */
	public static final boolean LUMP_SUM_TAX_CREDIT_PERCENT = System.getProperty(PROPERTY_LUMP_SUM_TAX_CREDIT_PERCENT, "false").equals("true");
	/** SSK, enabled unless set to something other than "true". */
	public static final boolean SSK = System.getProperty(PROPERTY_SSK, "true").equals("true");
	/** Report language, German by default. */
	public static final String LANG = System.getProperty(PROPERTY_LANG, Locale.GERMAN.toString());
	/** Logging level, ERROR by default. */
	public static final String LOGGING_LEVEL = System.getProperty(PROPERTY_LOGGING_LEVEL, "ERROR");
	/**
	 * File separator, with no default here; null if the property is unset.
	 */
	public static final String FILE_SEPARATOR = System.getProperty(PROPERTY_FILE_SEPARATOR);
	/** Tolerance, 1% by default. */
	public static final String TOLERANCE = System.getProperty(PROPERTY_TOLERANCE, "1%");

	
}
