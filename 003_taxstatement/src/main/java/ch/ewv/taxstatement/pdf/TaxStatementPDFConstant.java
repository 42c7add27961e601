/*
 * Defines string keys, each equal to its own name: five final alignment names and eight field
 * keys.
 */
package ch.ewv.taxstatement.pdf;

public class TaxStatementPDFConstant
{

	public static final String BOTTOM = "BOTTOM";
	public static final String CENTER = "CENTER";
	public static final String LEFT = "LEFT";
	public static final String RIGHT = "RIGHT";
	public static final String TOP = "TOP";

	/**
	 * These eight keys are not final, so any code can reassign them at runtime, and every reader
	 * sees the current value.
	 */
	public static String ACCOUNT_ID = "ACCOUNT_ID";
	public static String ADDRESS_LINE_1 = "ADDRESS_LINE_1";
	public static String ADDRESS_LINE_2 = "ADDRESS_LINE_2";	
	public static String ADDRESS_LINE_3 = "ADDRESS_LINE_3";
	public static String BANK_NAME = "BANK_NAME";
	public static String CLIENT_NAME_1 = "CLIENT_NAME_1";
	public static String CLIENT_NAME_2 = "CLIENT_NAME_2";
	public static String CREATION_DATE = "CREATION_DATE";

}
