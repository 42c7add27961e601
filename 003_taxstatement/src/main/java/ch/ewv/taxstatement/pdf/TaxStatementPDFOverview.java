/*
 * Renders the overview page of a tax statement PDF: labelled money totals in columns 100 units
 * apart, with remarks and numbered footnotes in a text column to the right. The public addOverview
 * adds a landscape A4 page, lets TaxStatementPDFLayout draw header and bar code, then calls
 * addOverviewAccount when the XML holds no securities and the system property title is not 1,
 * otherwise the protected addOverview. Both read captions from the Properties keys below and
 * amounts from TaxStatementPDFFormula, printing the no-argument getter's value and, when check is
 * on and they disagree, the XML-taking getter's value in red.
 */
package ch.ewv.taxstatement.pdf;

import static ch.ewv.taxstatement.pdf.TaxStatementPDFSchemaData.getPeriodTo;
import static ch.ewv.taxstatement.pdf.TaxStatementPDFUtil.drawImage;
import static ch.ewv.taxstatement.pdf.TaxStatementPDFUtil.drawLine;
import static ch.ewv.taxstatement.pdf.TaxStatementPDFUtil.drawRectangle;
import static ch.ewv.taxstatement.pdf.TaxStatementPDFUtil.equal;
import static ch.ewv.taxstatement.pdf.TaxStatementPDFUtil.getText;
import static ch.ewv.taxstatement.pdf.TaxStatementPDFUtil.nvl;
import static ch.ewv.taxstatement.pdf.TaxStatementPDFUtil.round;
import static ch.ewv.taxstatement.pdf.TaxStatementPDFUtil.showText;
import static ch.ewv.taxstatement.pdf.TaxStatementPDFUtil.showTextRight;

import java.awt.Color;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.util.Matrix;
import org.w3c.dom.Document;

/**
 * Only static members and no mutable state: each call works from its arguments, system properties
 * and the three position constants, so the two renderers can be called independently for each
 * page.
 */
public class TaxStatementPDFOverview {

	/**
	 * Header keys passed to TaxStatementPDFLayout.addLayout; the public addOverview picks the
	 * extended one only when the system property extended is exactly the string true.
	 */
	private static final String HEADER = "HEADER_OVERVIEW";
	private static final String HEADER_EXTENDED = "HEADER_OVERVIEW_EXTENDED";
	
	/**
	 * Property keys for caption text, looked up with getText. Within a group the LINE keys give
	 * the plain text of each caption line and the BOLD keys the fragment passed with boldFont on
	 * the same call; BOLD2A and BOLD2B are two bold fragments for one line. This group captions
	 * the fifth column of the DA1 and USA row, two lines with no date.
	 */
	private static final String TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA_LINE1 = "TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA_LINE1";
	private static final String TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA_LINE2 = "TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA_LINE2";
	private static final String TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA_BOLD1 = "TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA_BOLD1";
	private static final String TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA_BOLD2 = "TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA_BOLD2";
	
	/**
	 * The expenses cell has just one caption line, drawn on the row's base line; its value and
	 * footnote marker sit below it as in every other cell.
	 */
	private static final String TOTAL_EXPENSES_LINE1 = "TOTAL_EXPENSES_LINE1";
	private static final String TOTAL_EXPENSES_BOLD1 = "TOTAL_EXPENSES_BOLD1";
	
	/**
	 * Three-line caption for the A gross revenue cell in the first row of both renderers; every
	 * line goes through String.format with the four-digit period-end year, which Java's formatter
	 * ignores when the text has no specifier.
	 */
	private static final String TOTAL_GROSS_REVENUE_A_LINE1 = "TOTAL_GROSS_REVENUE_A_LINE1";
	private static final String TOTAL_GROSS_REVENUE_A_LINE2 = "TOTAL_GROSS_REVENUE_A_LINE2";
	private static final String TOTAL_GROSS_REVENUE_A_LINE3 = "TOTAL_GROSS_REVENUE_A_LINE3";
	private static final String TOTAL_GROSS_REVENUE_A_BOLD1 = "TOTAL_GROSS_REVENUE_A_BOLD1";
	private static final String TOTAL_GROSS_REVENUE_A_BOLD2 = "TOTAL_GROSS_REVENUE_A_BOLD2";
	
	/**
	 * Two-line caption for the A cell of the crypto row; the letter A is drawn at the cell's left
	 * edge as in the first row.
	 */
	private static final String TOTAL_GROSS_REVENUE_A_CRYPTO_LINE1 = "TOTAL_GROSS_REVENUE_A_CRYPTO_LINE1";
	private static final String TOTAL_GROSS_REVENUE_A_CRYPTO_LINE2 = "TOTAL_GROSS_REVENUE_A_CRYPTO_LINE2";
	private static final String TOTAL_GROSS_REVENUE_A_CRYPTO_BOLD1 = "TOTAL_GROSS_REVENUE_A_CRYPTO_BOLD1";
	private static final String TOTAL_GROSS_REVENUE_A_CRYPTO_BOLD2 = "TOTAL_GROSS_REVENUE_A_CRYPTO_BOLD2";
	
	/**
	 * Caption for the A cell of the row after the totals; each of its three lines carries a bold
	 * fragment, and its footnote text comes from REMARK_IUP_A_POSITIVE_LINE1.
	 */
	private static final String TOTAL_GROSS_REVENUE_A_IUP_POSITIVE_LINE1 = "TOTAL_GROSS_REVENUE_A_IUP_POSITIVE_LINE1";
	private static final String TOTAL_GROSS_REVENUE_A_IUP_POSITIVE_LINE2 = "TOTAL_GROSS_REVENUE_A_IUP_POSITIVE_LINE2";
	private static final String TOTAL_GROSS_REVENUE_A_IUP_POSITIVE_LINE3 = "TOTAL_GROSS_REVENUE_A_IUP_POSITIVE_LINE3";
	private static final String TOTAL_GROSS_REVENUE_A_IUP_POSITIVE_BOLD1 = "TOTAL_GROSS_REVENUE_A_IUP_POSITIVE_BOLD1";
	private static final String TOTAL_GROSS_REVENUE_A_IUP_POSITIVE_BOLD2 = "TOTAL_GROSS_REVENUE_A_IUP_POSITIVE_BOLD2";
	private static final String TOTAL_GROSS_REVENUE_A_IUP_POSITIVE_BOLD3 = "TOTAL_GROSS_REVENUE_A_IUP_POSITIVE_BOLD3";
	
	/**
	 * Caption for the second cell of the third securities row. The value printed under it comes
	 * from the same getTotalGrossRevenueA getters as the first-row A cell, with the same 0.05
	 * comparison.
	 */
	private static final String TOTAL_GROSS_REVENUE_AX_LINE1 = "TOTAL_GROSS_REVENUE_AX_LINE1";
	private static final String TOTAL_GROSS_REVENUE_AX_LINE2 = "TOTAL_GROSS_REVENUE_AX_LINE2";
	private static final String TOTAL_GROSS_REVENUE_AX_LINE3 = "TOTAL_GROSS_REVENUE_AX_LINE3";
	private static final String TOTAL_GROSS_REVENUE_AX_BOLD1 = "TOTAL_GROSS_REVENUE_AX_BOLD1";
	private static final String TOTAL_GROSS_REVENUE_AX_BOLD2A = "TOTAL_GROSS_REVENUE_AX_BOLD2A";
	private static final String TOTAL_GROSS_REVENUE_AX_BOLD2B = "TOTAL_GROSS_REVENUE_AX_BOLD2B";
	
	/**
	 * Caption for the fourth cell of the third securities row, the sum over A, B, DA1 and USA; it
	 * is the only cell of that row drawn without an XML comparison.
	 */
	private static final String TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_LINE1 = "TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_LINE1";
	private static final String TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_LINE2 = "TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_LINE2";
	private static final String TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_LINE3 = "TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_LINE3";
	private static final String TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_BOLD1 = "TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_BOLD1";
	private static final String TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_BOLD2A = "TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_BOLD2A";
	private static final String TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_BOLD2B = "TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_BOLD2B";
	
	/**
	 * Caption for the first-row B cell. The account page formats only LINE2 with the year and
	 * prints LINE1 and LINE3 as stored, so a format specifier in those two would appear literally
	 * there.
	 */
	private static final String TOTAL_GROSS_REVENUE_B_LINE1 = "TOTAL_GROSS_REVENUE_B_LINE1";
	private static final String TOTAL_GROSS_REVENUE_B_LINE2 = "TOTAL_GROSS_REVENUE_B_LINE2";
	private static final String TOTAL_GROSS_REVENUE_B_LINE3 = "TOTAL_GROSS_REVENUE_B_LINE3";
	private static final String TOTAL_GROSS_REVENUE_B_BOLD1 = "TOTAL_GROSS_REVENUE_B_BOLD1";
	private static final String TOTAL_GROSS_REVENUE_B_BOLD2 = "TOTAL_GROSS_REVENUE_B_BOLD2";
	
	/**
	 * Two-line caption for the B cell of the crypto row, third column.
	 */
	private static final String TOTAL_GROSS_REVENUE_B_CRYPTO_LINE1 = "TOTAL_GROSS_REVENUE_B_CRYPTO_LINE1";
	private static final String TOTAL_GROSS_REVENUE_B_CRYPTO_LINE2 = "TOTAL_GROSS_REVENUE_B_CRYPTO_LINE2";
	private static final String TOTAL_GROSS_REVENUE_B_CRYPTO_BOLD1 = "TOTAL_GROSS_REVENUE_B_CRYPTO_BOLD1";
	private static final String TOTAL_GROSS_REVENUE_B_CRYPTO_BOLD2 = "TOTAL_GROSS_REVENUE_B_CRYPTO_BOLD2";
	
	/**
	 * Caption for the B plus DA1 and USA gross revenue cell; all three lines carry a bold
	 * fragment, and the cell compares with 0.15 instead of the usual 0.05.
	 */
	private static final String TOTAL_GROSS_REVENUE_B_DA1_AND_USA_LINE1 = "TOTAL_GROSS_REVENUE_B_DA1_AND_USA_LINE1";
	private static final String TOTAL_GROSS_REVENUE_B_DA1_AND_USA_LINE2 = "TOTAL_GROSS_REVENUE_B_DA1_AND_USA_LINE2";
	private static final String TOTAL_GROSS_REVENUE_B_DA1_AND_USA_LINE3 = "TOTAL_GROSS_REVENUE_B_DA1_AND_USA_LINE3";
	private static final String TOTAL_GROSS_REVENUE_B_DA1_AND_USA_BOLD1 = "TOTAL_GROSS_REVENUE_B_DA1_AND_USA_BOLD1";
	private static final String TOTAL_GROSS_REVENUE_B_DA1_AND_USA_BOLD2A = "TOTAL_GROSS_REVENUE_B_DA1_AND_USA_BOLD2A";
	private static final String TOTAL_GROSS_REVENUE_B_DA1_AND_USA_BOLD2B = "TOTAL_GROSS_REVENUE_B_DA1_AND_USA_BOLD2B";
	private static final String TOTAL_GROSS_REVENUE_B_DA1_AND_USA_BOLD3 = "TOTAL_GROSS_REVENUE_B_DA1_AND_USA_BOLD3";
	
	/**
	 * Caption for the third cell of the IUP row, with the letter B on its left edge.
	 */
	private static final String TOTAL_GROSS_REVENUE_B_IUP_POSITIVE_LINE1 = "TOTAL_GROSS_REVENUE_B_IUP_POSITIVE_LINE1";
	private static final String TOTAL_GROSS_REVENUE_B_IUP_POSITIVE_LINE2 = "TOTAL_GROSS_REVENUE_B_IUP_POSITIVE_LINE2";
	private static final String TOTAL_GROSS_REVENUE_B_IUP_POSITIVE_LINE3 = "TOTAL_GROSS_REVENUE_B_IUP_POSITIVE_LINE3";
	private static final String TOTAL_GROSS_REVENUE_B_IUP_POSITIVE_BOLD1 = "TOTAL_GROSS_REVENUE_B_IUP_POSITIVE_BOLD1";
	private static final String TOTAL_GROSS_REVENUE_B_IUP_POSITIVE_BOLD2 = "TOTAL_GROSS_REVENUE_B_IUP_POSITIVE_BOLD2";
	private static final String TOTAL_GROSS_REVENUE_B_IUP_POSITIVE_BOLD3 = "TOTAL_GROSS_REVENUE_B_IUP_POSITIVE_BOLD3";
	
	/**
	 * Caption for the fourth cell of the IUP row; its footnote takes two or three remark lines
	 * depending on REMARK_IUP_B_NEGATIVE_LINE3.
	 */
	private static final String TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE_LINE1 = "TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE_LINE1";
	private static final String TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE_LINE2 = "TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE_LINE2";
	private static final String TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE_LINE3 = "TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE_LINE3";
	private static final String TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE_BOLD1 = "TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE_BOLD1";
	private static final String TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE_BOLD2 = "TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE_BOLD2";
	private static final String TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE_BOLD3 = "TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE_BOLD3";
	
	/**
	 * Caption for the second liability cell, which sits two columns right of the liability tax
	 * value in both renderers.
	 */
	private static final String TOTAL_GROSS_REVENUE_B_LIABILITY_LINE1 = "TOTAL_GROSS_REVENUE_B_LIABILITY_LINE1";
	private static final String TOTAL_GROSS_REVENUE_B_LIABILITY_LINE2 = "TOTAL_GROSS_REVENUE_B_LIABILITY_LINE2";
	private static final String TOTAL_GROSS_REVENUE_B_LIABILITY_BOLD1 = "TOTAL_GROSS_REVENUE_B_LIABILITY_BOLD1";
	private static final String TOTAL_GROSS_REVENUE_B_LIABILITY_BOLD2 = "TOTAL_GROSS_REVENUE_B_LIABILITY_BOLD2";
	
	/**
	 * Two-line caption for the third cell of the DA1 and USA row; the second line carries two bold
	 * fragments.
	 */
	private static final String TOTAL_GROSS_REVENUE_DA1_AND_USA_LINE1 = "TOTAL_GROSS_REVENUE_DA1_AND_USA_LINE1";
	private static final String TOTAL_GROSS_REVENUE_DA1_AND_USA_LINE2 = "TOTAL_GROSS_REVENUE_DA1_AND_USA_LINE2";
	private static final String TOTAL_GROSS_REVENUE_DA1_AND_USA_BOLD1 = "TOTAL_GROSS_REVENUE_DA1_AND_USA_BOLD1";
	private static final String TOTAL_GROSS_REVENUE_DA1_AND_USA_BOLD2A = "TOTAL_GROSS_REVENUE_DA1_AND_USA_BOLD2A";
	private static final String TOTAL_GROSS_REVENUE_DA1_AND_USA_BOLD2B = "TOTAL_GROSS_REVENUE_DA1_AND_USA_BOLD2B";
	
	/**
	 * Caption lines for the non-recoverable tax cell; they are not passed through String.format,
	 * so no date or year is inserted.
	 */
	private static final String TOTAL_NON_RECOVERABLE_TAX_LINE1 = "TOTAL_NON_RECOVERABLE_TAX_LINE1";
	private static final String TOTAL_NON_RECOVERABLE_TAX_LINE2 = "TOTAL_NON_RECOVERABLE_TAX_LINE2";
	private static final String TOTAL_NON_RECOVERABLE_TAX_LINE3 = "TOTAL_NON_RECOVERABLE_TAX_LINE3";
	private static final String TOTAL_NON_RECOVERABLE_TAX_BOLD1 = "TOTAL_NON_RECOVERABLE_TAX_BOLD1";
	private static final String TOTAL_NON_RECOVERABLE_TAX_BOLD2 = "TOTAL_NON_RECOVERABLE_TAX_BOLD2";
	private static final String TOTAL_NON_RECOVERABLE_TAX_BOLD3 = "TOTAL_NON_RECOVERABLE_TAX_BOLD3";
	
	/**
	 * Retrocession appears in one of two places: the fifth column of the IUP row when there is no
	 * lending fee, or the fifth column of the crypto row when both a lending fee and a
	 * retrocession exist.
	 */
	private static final String TOTAL_RETROCESSION_LINE1 = "TOTAL_RETROCESSION_LINE1";
	private static final String TOTAL_RETROCESSION_LINE2 = "TOTAL_RETROCESSION_LINE2";
	private static final String TOTAL_RETROCESSION_BOLD1 = "TOTAL_RETROCESSION_BOLD1";
	private static final String TOTAL_RETROCESSION_BOLD2 = "TOTAL_RETROCESSION_BOLD2";
	
	/**
	 * Caption for the lending fee cell, which takes the fifth IUP-row column whenever a lending
	 * fee exists or debug is on.
	 */
	private static final String TOTAL_SECURITIES_LENDING_LINE1 = "TOTAL_SECURITIES_LENDING_LINE1";
	private static final String TOTAL_SECURITIES_LENDING_LINE2 = "TOTAL_SECURITIES_LENDING_LINE2";
	private static final String TOTAL_SECURITIES_LENDING_BOLD1 = "TOTAL_SECURITIES_LENDING_BOLD1";
	private static final String TOTAL_SECURITIES_LENDING_BOLD2 = "TOTAL_SECURITIES_LENDING_BOLD2";
	
	/**
	 * Caption for the first cell of the third securities row, whose value is the tax value summed
	 * over A, B, DA1 and USA.
	 */
	private static final String TOTAL_TAX_VALUE_LINE1 = "TOTAL_TAX_VALUE_LINE1";
	private static final String TOTAL_TAX_VALUE_LINE2 = "TOTAL_TAX_VALUE_LINE2";
	private static final String TOTAL_TAX_VALUE_LINE3 = "TOTAL_TAX_VALUE_LINE3";
	private static final String TOTAL_TAX_VALUE_BOLD1 = "TOTAL_TAX_VALUE_BOLD1";
	private static final String TOTAL_TAX_VALUE_BOLD2A = "TOTAL_TAX_VALUE_BOLD2A";
	private static final String TOTAL_TAX_VALUE_BOLD2B = "TOTAL_TAX_VALUE_BOLD2B";
	
	/**
	 * Caption for the first cell of the first row in both renderers; the main overview formats all
	 * three lines with the full period-end date, the account page only LINE3.
	 */
	private static final String TOTAL_TAX_VALUE_A_AND_B_LINE1 = "TOTAL_TAX_VALUE_A_AND_B_LINE1";
	private static final String TOTAL_TAX_VALUE_A_AND_B_LINE2 = "TOTAL_TAX_VALUE_A_AND_B_LINE2";
	private static final String TOTAL_TAX_VALUE_A_AND_B_LINE3 = "TOTAL_TAX_VALUE_A_AND_B_LINE3";
	private static final String TOTAL_TAX_VALUE_A_AND_B_BOLD1 = "TOTAL_TAX_VALUE_A_AND_B_BOLD1";
	private static final String TOTAL_TAX_VALUE_A_AND_B_BOLD2A = "TOTAL_TAX_VALUE_A_AND_B_BOLD2A";
	private static final String TOTAL_TAX_VALUE_A_AND_B_BOLD2B = "TOTAL_TAX_VALUE_A_AND_B_BOLD2B";
	
	/**
	 * Two-line caption for the crypto tax value cell, formatted with the full period-end date.
	 */
	private static final String TOTAL_TAX_VALUE_CRYPTO_LINE1 = "TOTAL_TAX_VALUE_CRYPTO_LINE1";
	private static final String TOTAL_TAX_VALUE_CRYPTO_LINE2 = "TOTAL_TAX_VALUE_CRYPTO_LINE2";
	private static final String TOTAL_TAX_VALUE_CRYPTO_BOLD1 = "TOTAL_TAX_VALUE_CRYPTO_BOLD1";
	private static final String TOTAL_TAX_VALUE_CRYPTO_BOLD2 = "TOTAL_TAX_VALUE_CRYPTO_BOLD2";
	
	/**
	 * Caption for the first cell of the DA1 and USA row, formatted with the full period-end date.
	 */
	private static final String TOTAL_TAX_VALUE_DA1_AND_USA_LINE1 = "TOTAL_TAX_VALUE_DA1_AND_USA_LINE1";
	private static final String TOTAL_TAX_VALUE_DA1_AND_USA_LINE2 = "TOTAL_TAX_VALUE_DA1_AND_USA_LINE2";
	private static final String TOTAL_TAX_VALUE_DA1_AND_USA_LINE3 = "TOTAL_TAX_VALUE_DA1_AND_USA_LINE3";
	private static final String TOTAL_TAX_VALUE_DA1_AND_USA_BOLD1 = "TOTAL_TAX_VALUE_DA1_AND_USA_BOLD1";
	private static final String TOTAL_TAX_VALUE_DA1_AND_USA_BOLD2A = "TOTAL_TAX_VALUE_DA1_AND_USA_BOLD2A";
	private static final String TOTAL_TAX_VALUE_DA1_AND_USA_BOLD2B = "TOTAL_TAX_VALUE_DA1_AND_USA_BOLD2B";
	
	/**
	 * Liability tax value caption: only LINE1 has a bold fragment, and LINE2 receives the
	 * period-end date.
	 */
	private static final String TOTAL_TAX_VALUE_LIABILITY_LINE1 = "TOTAL_TAX_VALUE_LIABILITY_LINE1";
	private static final String TOTAL_TAX_VALUE_LIABILITY_LINE2 = "TOTAL_TAX_VALUE_LIABILITY_LINE2";
	private static final String TOTAL_TAX_VALUE_LIABILITY_BOLD1 = "TOTAL_TAX_VALUE_LIABILITY_BOLD1";
	
	/**
	 * Caption for the first cell of the IUP row, drawn only when an other tax value exists or
	 * debug is on.
	 */
	private static final String TOTAL_TAX_VALUE_OTHER_LINE1 = "TOTAL_TAX_VALUE_OTHER_LINE1";
	private static final String TOTAL_TAX_VALUE_OTHER_LINE2 = "TOTAL_TAX_VALUE_OTHER_LINE2";
	private static final String TOTAL_TAX_VALUE_OTHER_LINE3 = "TOTAL_TAX_VALUE_OTHER_LINE3";
	private static final String TOTAL_TAX_VALUE_OTHER_BOLD1 = "TOTAL_TAX_VALUE_OTHER_BOLD1";
	private static final String TOTAL_TAX_VALUE_OTHER_BOLD2 = "TOTAL_TAX_VALUE_OTHER_BOLD2";
	
	/**
	 * Two plain caption lines with no bold part and no date, placed at +10 and on the base line of
	 * the fourth first-row cell.
	 */
	private static final String TOTAL_WITH_HOLDING_TAX_CLAIM_LINE1 = "TOTAL_WITH_HOLDING_TAX_CLAIM_LINE1";
	private static final String TOTAL_WITH_HOLDING_TAX_CLAIM_LINE2 = "TOTAL_WITH_HOLDING_TAX_CLAIM_LINE2";
		
	/**
	 * Remark keys fill the text column at x + 510. This pair is the account page's first-row
	 * remark: a non-empty LINE2 gives two lines at −11 and −21, otherwise LINE1 alone goes to −21.
	 */
	private static final String REMARK_ACCOUNT_A_AND_B_LINE1 = "REMARK_ACCOUNT_A_AND_B_LINE1";
	private static final String REMARK_ACCOUNT_A_AND_B_LINE2 = "REMARK_ACCOUNT_A_AND_B_LINE2";
	private static final String REMARK_ACCOUNT_A_AND_B_BOLD1 = "REMARK_ACCOUNT_A_AND_B_BOLD1";
	private static final String REMARK_ACCOUNT_A_AND_B_BOLD2 = "REMARK_ACCOUNT_A_AND_B_BOLD2";
	
	/**
	 * Bonus footnote text: LINE1 is printed as stored, LINE2 is a format pattern receiving the
	 * formatted bonus amount.
	 */
	private static final String REMARK_GROSS_REVENUE_BONUS_LINE1 = "REMARK_GROSS_REVENUE_BONUS_LINE1";
	private static final String REMARK_GROSS_REVENUE_BONUS_LINE2 = "REMARK_GROSS_REVENUE_BONUS_LINE2";
	
	/**
	 * Single-line footnote text for the A crypto cell; the B crypto, A IUP positive and B IUP
	 * positive keys below are used the same way, each after its "(n)" marker.
	 */
	private static final String REMARK_GROSS_REVENUE_CRYPTO_A_LINE1 = "REMARK_GROSS_REVENUE_CRYPTO_A_LINE1";
	
	private static final String REMARK_GROSS_REVENUE_CRYPTO_B_LINE1 = "REMARK_GROSS_REVENUE_CRYPTO_B_LINE1";
	
	private static final String REMARK_IUP_A_POSITIVE_LINE1 = "REMARK_IUP_A_POSITIVE_LINE1";
	
	/**
	 * Footnote for the B IUP negative cell; LINE3 is drawn only when its text is non-empty, adding
	 * one more 10-unit step to the remark stack.
	 */
	private static final String REMARK_IUP_B_NEGATIVE_LINE1 = "REMARK_IUP_B_NEGATIVE_LINE1";
	private static final String REMARK_IUP_B_NEGATIVE_LINE2 = "REMARK_IUP_B_NEGATIVE_LINE2";
	private static final String REMARK_IUP_B_NEGATIVE_LINE3 = "REMARK_IUP_B_NEGATIVE_LINE3";
	private static final String REMARK_IUP_B_NEGATIVE_BOLD1 = "REMARK_IUP_B_NEGATIVE_BOLD1";
	
	private static final String REMARK_IUP_B_POSITIVE_LINE1 = "REMARK_IUP_B_POSITIVE_LINE1";
	
	/**
	 * First-row remark of the main overview: a non-empty LINE3 selects three lines at −1, −11 and
	 * −21, otherwise LINE1 and LINE2 go to −11 and −21 so the last line stays level.
	 */
	private static final String REMARK_TOTAL_A_AND_B_LINE1 = "REMARK_TOTAL_A_AND_B_LINE1";
	private static final String REMARK_TOTAL_A_AND_B_LINE2 = "REMARK_TOTAL_A_AND_B_LINE2";
	private static final String REMARK_TOTAL_A_AND_B_LINE3 = "REMARK_TOTAL_A_AND_B_LINE3";
	private static final String REMARK_TOTAL_A_AND_B_BOLD1 = "REMARK_TOTAL_A_AND_B_BOLD1";
	private static final String REMARK_TOTAL_A_AND_B_BOLD2 = "REMARK_TOTAL_A_AND_B_BOLD2";
	private static final String REMARK_TOTAL_A_AND_B_BOLD3 = "REMARK_TOTAL_A_AND_B_BOLD3";

	/**
	 * Remark for the third securities row; only LINE1 carries a bold fragment, and LINE3 again
	 * decides between three and two lines.
	 */
	private static final String REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_LINE1 = "REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_LINE1";
	private static final String REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_LINE2 = "REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_LINE2";
	private static final String REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_LINE3 = "REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_LINE3";
	private static final String REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_BOLD1 = "REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_BOLD1";
	
	/**
	 * Remark for the DA1 and USA row, laid out like the first-row remark with the same
	 * three-or-two-line choice.
	 */
	private static final String REMARK_TOTAL_DA1_AND_USA_LINE1 = "REMARK_TOTAL_DA1_AND_USA_LINE1";
	private static final String REMARK_TOTAL_DA1_AND_USA_LINE2 = "REMARK_TOTAL_DA1_AND_USA_LINE2";
	private static final String REMARK_TOTAL_DA1_AND_USA_LINE3 = "REMARK_TOTAL_DA1_AND_USA_LINE3";
	private static final String REMARK_TOTAL_DA1_AND_USA_BOLD1 = "REMARK_TOTAL_DA1_AND_USA_BOLD1";
	private static final String REMARK_TOTAL_DA1_AND_USA_BOLD2 = "REMARK_TOTAL_DA1_AND_USA_BOLD2";
	private static final String REMARK_TOTAL_DA1_AND_USA_BOLD3 = "REMARK_TOTAL_DA1_AND_USA_BOLD3";
	
	/**
	 * Expenses remark: two lines at −1 and −11, followed by the deduction lines, which carry the
	 * expenses footnote marker.
	 */
	private static final String REMARK_TOTAL_EXPENSES_LINE1 = "REMARK_TOTAL_EXPENSES_LINE1";
	private static final String REMARK_TOTAL_EXPENSES_LINE2 = "REMARK_TOTAL_EXPENSES_LINE2";
	private static final String REMARK_TOTAL_EXPENSES_BOLD1 = "REMARK_TOTAL_EXPENSES_BOLD1";
	private static final String REMARK_TOTAL_EXPENSES_BOLD2 = "REMARK_TOTAL_EXPENSES_BOLD2";
	
	private static final String REMARK_TOTAL_EXPENSES_DEDUCTION_LINE1 = "REMARK_TOTAL_EXPENSES_DEDUCTION_LINE1";
	private static final String REMARK_TOTAL_EXPENSES_DEDUCTION_LINE2 = "REMARK_TOTAL_EXPENSES_DEDUCTION_LINE2";
	private static final String REMARK_TOTAL_EXPENSES_DEDUCTION_BOLD1 = "REMARK_TOTAL_EXPENSES_DEDUCTION_BOLD1";
	private static final String REMARK_TOTAL_EXPENSES_DEDUCTION_BOLD2 = "REMARK_TOTAL_EXPENSES_DEDUCTION_BOLD2";
	
	/**
	 * Liability remark: a non-empty LINE2 gives two lines at −11 and −21, otherwise LINE1 alone is
	 * centred between them at −16.
	 */
	private static final String REMARK_TOTAL_LIABILITY_LINE1 = "REMARK_TOTAL_LIABILITY_LINE1";
	private static final String REMARK_TOTAL_LIABILITY_LINE2 = "REMARK_TOTAL_LIABILITY_LINE2";
	private static final String REMARK_TOTAL_LIABILITY_BOLD1 = "REMARK_TOTAL_LIABILITY_BOLD1";
	private static final String REMARK_TOTAL_LIABILITY_BOLD2 = "REMARK_TOTAL_LIABILITY_BOLD2";
	
	/**
	 * Single-line footnote text for the retrocession cell; the lending fee, crypto tax value and
	 * other tax value remarks below are drawn the same way beside their markers.
	 */
	private static final String REMARK_TOTAL_RETROCESSION_LINE1 = "REMARK_TOTAL_RETROCESSION_LINE1";
	private static final String REMARK_TOTAL_RETROCESSION_BOLD1 = "REMARK_TOTAL_RETROCESSION_BOLD1";
	
	private static final String REMARK_TOTAL_SECURITIES_LENDING_LINE1 = "REMARK_TOTAL_SECURITIES_LENDING_LINE1";
	private static final String REMARK_TOTAL_SECURITIES_LENDING_BOLD1 = "REMARK_TOTAL_SECURITIES_LENDING_BOLD1";
	
	private static final String REMARK_TOTAL_TAX_VALUE_CRYPTO_LINE1 = "REMARK_TOTAL_TAX_VALUE_CRYPTO_LINE1";
	
	private static final String REMARK_TOTAL_TAX_VALUE_OTHER_LINE1 = "REMARK_TOTAL_TAX_VALUE_OTHER_LINE1";
	private static final String REMARK_TOTAL_TAX_VALUE_OTHER_BOLD1 = "REMARK_TOTAL_TAX_VALUE_OTHER_BOLD1";
		
	// base position of the overview, adjustable with the system properties offsetX / offsetY
	private static final int y = 415 + Integer.parseInt(System.getProperty("offsetY", "0"));
	/**
	 * Read once when the class initialises, so later changes to offsetX or offsetY have no effect,
	 * and a value parseInt cannot read fails class initialisation. With neither set, x is 70 and y
	 * is 415.
	 */
	private static final int x = 70 + Integer.parseInt(System.getProperty("offsetX", "0"));
	/**
	 * Step of 10 between caption lines and between stacked remark lines; rowHeight in both
	 * renderers is 7 * line = 70.
	 */
	private static final int line = 10;

	/**
	 * Adds exactly one page per call and draws onto it in three steps, layout, bar code, then the
	 * overview body; the body opens its stream in append mode, so it lands on top of what the
	 * first two drew.
	 */
	public static void addOverview(PDDocument document, PDFont font, PDFont boldFont, Document xmlDocument, Properties properties, TaxStatementPDFFormula formula) throws IOException, ParseException, XPathExpressionException {
		
		// With the A4 media box and a 90 degree rotation the page shows in landscape; the drawing
		// methods add a matching coordinate rotation so rows run along the long edge.
		PDPage page = new PDPage();
		page.setMediaBox(PDRectangle.A4);
		page.setRotation(90);
		document.addPage(page);

		// Only the exact string true for the extended property selects HEADER_EXTENDED; any other
		// value, including TRUE, gives HEADER, because equals is case-sensitive.
		TaxStatementPDFLayout.addLayout(document,
				font,
				boldFont,
				xmlDocument,
				properties,
				page,
				(Boolean.valueOf(System.getProperty("extended", "false").equals("true")).booleanValue()) ? HEADER_EXTENDED : HEADER
		);
		TaxStatementPDFLayout.addPageBarCode(document, font, boldFont, xmlDocument, page, 197);

		// The && short-circuits, so title is parsed only when the XML has no securities; it
		// defaults to 2. Setting it to 1 sends a statement without securities through the full
		// overview, where the securities rows are then skipped by their own count check.
		if (TaxStatementPDFSecurityData.getSecurityCount(xmlDocument) <= 0 && Integer.parseInt(System.getProperty("title", "2")) != 1) {
			
			// Tax statement for bank account
			addOverviewAccount(document, font, boldFont, xmlDocument, properties, page, formula);
		} else {
			
			// Title overview
			addOverview(document, font, boldFont, xmlDocument, properties, page, formula);
		}
	}

	/**
	 * Draws the full overview in fixed row order: first totals row, DA1 and USA row and combined
	 * row when securities exist, IUP row, optional crypto row, liability row, expenses row. Rows
	 * are placed by offsets subtracted from y; each of y_offset1 to y_offset4 is derived from the
	 * one before, so which optional rows appear moves everything below. The grey first-row
	 * background reaches 5 units lower when the rounded non-recoverable tax differs, or the
	 * rounded USA tax differs while check is on.
	 */
	protected static void addOverview(PDDocument document, PDFont font, PDFont boldFont, Document xmlDocument, Properties properties, PDPage page, TaxStatementPDFFormula formula) throws IOException, ParseException, XPathExpressionException {
		
		// APPEND adds a new content stream after the header and bar code already on the page
		// instead of replacing them; the final true asks PDFBox to compress it.
		PDPageContentStream pageContentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true);
		// Maps a drawing point (x, y) to page point (width − y, x): a 90 degree turn plus a shift
		// by the A4 width. With default offsets the base point (70, 415) lands at about (180, 70)
		// on the unrotated page.
		Matrix pageMatrix = new Matrix(0f, 1f, -1f, 0f, page.getMediaBox().getWidth(), 0);
		
		// Light grey fill for the first-row background; addOverviewAccount draws no such
		// background.
		Color PAGE_TEXT_BG_COLOR = new Color(242, 242, 242);
		
		// Built with the default locale's symbols and HALF_EVEN rounding, so grouping and decimal
		// characters follow the JVM locale; integerFormat prints 2.5 as 2 and 3.5 as 4, and
		// decimalFormat prints 1234.5 as 1,234.50 in an English locale. The last group of the
		// pattern sets a grouping size of 3.
		DecimalFormat integerFormat = new DecimalFormat("#,###,###,##0");
		DecimalFormat decimalFormat = new DecimalFormat("#,###,###,##0.00");
		
		// decimal switches both the comparison precision (2 or 0 digits) and most printed values
		// to two decimals; debug forces every optional cell and remark to be drawn; check, on
		// unless set to anything other than true, enables the XML comparison.
		boolean decimal = System.getProperty("decimal", "false").equals("true");
		boolean debug = System.getProperty("debug", "false").equals("true");
		boolean check = System.getProperty("check", "true").equals("true");
		
		// Must precede all drawing: every coordinate below is in the rotated system, where x runs
		// along the long edge and later rows are placed at smaller y.
		pageContentStream.transform(pageMatrix);
		
		int pageY = 0;
		int pageX = 0;
		// Column k spans x + 100k to x + 100k + 90; the remark column begins at x + 5 * width + 6
		// * gap = x + 510, 20 units past the fifth column's right edge at x + 490.
		int width = 90;
		int gap = 10;
		// Standard 70-unit step between rows; the crypto, liability and expenses rows use
		// rowHeight − 20 or rowHeight − 30 + 5 instead.
		int rowHeight = 7 * line;
		// One counter for the whole page: footnotes are numbered in drawing order, so a note's
		// number depends on which optional cells came before it. With no securities, a B bonus and
		// an other tax value, the bonus note is (1) and the other tax value note (2).
		int footnoteNumber = 0;

		// variable to store offset of the remarks
		int yRemarkOffset2 = 0;
		
///////////////////////////////////////////////////////////////////// A ///////////////////////////////////////////////////////////////////////
/////////////////////////////////// TOTAL_TAX_VALUE_A_AND_B /////////////////////////////////
/////////////////////////////////// TOTAL_GROSS_REVENUE_A /////////////////////////////////
/////////////////////////////////// TOTAL_WITH_HOLDING_TAX_CLAIM /////////////////////////////////
		
		// draw background for the row
		if (equal(round(formula.getTotalNonRecoverableTax(), decimal ? 2 : 0), round(formula.getTotalNonRecoverableTax(xmlDocument), decimal ? 2 : 0)) && (equal(round(formula.getTotalAdditionalWithHoldingTaxUSA(), decimal ? 2 : 0), round(formula.getTotalAdditionalWithHoldingTaxUSA(xmlDocument), decimal ? 2 : 0)) || !check)) {
			// without the second red text
			drawRectangle(pageContentStream, PAGE_TEXT_BG_COLOR, x - 2, y + line * 3, x + 295 + 5 * width, y - rowHeight - 35, 0.5f, PAGE_TEXT_BG_COLOR);
		} else {
			// extended height is need for the second red text
			drawRectangle(pageContentStream, PAGE_TEXT_BG_COLOR, x - 2, y + line * 3, x + 295 + 5 * width, y - rowHeight - 40, 0.5f, PAGE_TEXT_BG_COLOR);
		}
		
		// TOTAL_TAX_VALUE_A_AND_B
		showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - pageY + 2 * line, String.format(getText(properties, TOTAL_TAX_VALUE_A_AND_B_LINE1), getPeriodTo(xmlDocument, "dd.MM.yyyy")), boldFont, getText(properties, TOTAL_TAX_VALUE_A_AND_B_BOLD1));
		// Each cell stacks its caption on three baselines at +20, +10 and 0 relative to the row,
		// anchored at the column's right edge x + pageX + width; the period-end date in dd.MM.yyyy
		// form is passed to String.format for every line.
		showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - pageY + 1 * line, String.format(getText(properties, TOTAL_TAX_VALUE_A_AND_B_LINE2), getPeriodTo(xmlDocument, "dd.MM.yyyy")), boldFont, getText(properties, TOTAL_TAX_VALUE_A_AND_B_BOLD2A), getText(properties, TOTAL_TAX_VALUE_A_AND_B_BOLD2B));
		showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - pageY, String.format(getText(properties, TOTAL_TAX_VALUE_A_AND_B_LINE3), getPeriodTo(xmlDocument, "dd.MM.yyyy")));
		// Rules at −5 and −23 frame the value line, which is drawn at −17 (−20 + 3); a red XML
		// value goes below the lower rule at −35.
		drawLine(pageContentStream, Color.BLACK, x + pageX, y - pageY - 5, x + pageX + width, y - pageY - 5, 0.5f);
		drawLine(pageContentStream, Color.BLACK, x + pageX, y - pageY - 23, x + pageX + width, y - pageY - 23, 0.5f);
		// Tax values are printed as integers whatever decimal says, here in bold, and this cell
		// has no XML comparison.
		showTextRight(pageContentStream, boldFont, 10, Color.BLACK, x + pageX + width, y - pageY - 20 + 3, integerFormat.format(nvl(formula.getTotalTaxValueAAndB(), 0d)));

		// Moves to the next column: pageX takes 0, 100, 200, 300 across the first row, leaving the
		// fifth column empty.
		pageX += width + gap;
		
		// TOTAL_GROSS_REVENUE_A
		showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - pageY + 2 * line, String.format(getText(properties, TOTAL_GROSS_REVENUE_A_LINE1), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_A_BOLD1));
		showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - pageY + 1 * line, String.format(getText(properties, TOTAL_GROSS_REVENUE_A_LINE2), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_A_BOLD2));
		showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - pageY, String.format(getText(properties, TOTAL_GROSS_REVENUE_A_LINE3), getPeriodTo(xmlDocument, "yyyy")));
		// The letter A sits at the cell's left edge on the base caption line, left of the
		// right-anchored caption text.
		showText(pageContentStream, boldFont, 10, Color.BLACK, x + pageX, y - pageY, "A");
		drawLine(pageContentStream, Color.BLACK, x + pageX, y - pageY - 5, x + pageX + width, y - pageY - 5, 0.5f);
		drawLine(pageContentStream, Color.BLACK, x + pageX, y - pageY - 23, x + pageX + width, y - pageY - 23, 0.5f);

		// draw red text for control and remark on the XML value
		if (!equal(round(formula.getTotalGrossRevenueA(), decimal ? 2 : 0), round(formula.getTotalGrossRevenueA(xmlDocument), decimal ? 2 : 0)) && check) {
			
			// Reached only when the values rounded to 2 or 0 digits differ and check is on. color
			// stays null unless the unrounded values also fail equal with 0.05, so both tests must
			// report a difference before anything red appears.
			Color color = null;

			if (!equal(formula.getTotalGrossRevenueA(), formula.getTotalGrossRevenueA(xmlDocument), 0.05d)) {
				color = Color.RED;
			}
			
			if (color != null) {
				// The XML value goes below the lower rule, formatted the same way as the computed
				// value so the two can be compared digit by digit.
				showTextRight(pageContentStream, font, 10, color, x + pageX + width, y - pageY - 35, decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueA(xmlDocument), 0d)) : integerFormat.format(nvl(formula.getTotalGrossRevenueA(xmlDocument), 0d)));
				// calculator.png marks the computed value line at −20 and xml.png the red line at
				// −38, both just right of the cell at x + pageX + width + 2, in the gap before the
				// next column.
				drawImage(document, pageContentStream, x + pageX + width + 2, y - pageY - 20, gap + 2, 14f, "calculator.png");
				drawImage(document, pageContentStream, x + pageX + width + 2, y - pageY - 38, gap + 2, 14f, "xml.png");
			}
			
		}
		// The computed value is drawn after the comparison block in every case, so a mismatch adds
		// lines but never replaces this one.
		showTextRight(pageContentStream, boldFont, 10, Color.BLACK, x + pageX + width, y - pageY - 20 + 3, decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueA(), 0d)) : integerFormat.format(nvl(formula.getTotalGrossRevenueA(), 0d)));
		
		pageX += width + gap;

/////////////////////////////////////////////////////////////////// B ///////////////////////////////////////////////////////////////////////
/////////////////////////////////// TOTAL_GROSS_REVENUE_B /////////////////////////////////

		// TOTAL_GROSS_REVENUE_B
		showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - pageY + 2 * line, String.format(getText(properties, TOTAL_GROSS_REVENUE_B_LINE1), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_B_BOLD1));
		showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - pageY + 1 * line, String.format(getText(properties, TOTAL_GROSS_REVENUE_B_LINE2), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_B_BOLD2));
		showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - pageY, String.format(getText(properties, TOTAL_GROSS_REVENUE_B_LINE3), getPeriodTo(xmlDocument, "yyyy")));
		showText(pageContentStream, boldFont, 10, Color.BLACK, x + pageX, y - pageY, "B");
		drawLine(pageContentStream, Color.BLACK, x + pageX, y - pageY - 5, x + pageX + width, y - pageY - 5, 0.5f);
		drawLine(pageContentStream, Color.BLACK, x + pageX, y - pageY - 23, x + pageX + width, y - pageY - 23, 0.5f);
		// Gross revenue B gets no XML comparison; only the bonus read with xmlDocument adds a
		// footnote below.
		showTextRight(pageContentStream, boldFont, 10, Color.BLACK, x + pageX + width, y - pageY - 20 + 3, decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueB(), 0d)) : integerFormat.format(nvl(formula.getTotalGrossRevenueB(), 0d)));
		
		// TOTAL_GROSS_REVENUE_B_BONUS
		if (formula.getTotalGrossRevenueBBonus(xmlDocument) != null || debug) {

			// The footnote appears whenever the bonus getter returns a value or debug is on; the
			// counter is raised before either marker is drawn, so the cell marker and the
			// remark-column marker show the same number.
			footnoteNumber++;

			// Cell marker in 6-point text just right of the value, at −12 (−17 + 5).
			showText(pageContentStream, font, 6, Color.BLACK, x + pageX + width + 1, y - pageY - 17 + 5, "(" + footnoteNumber + ")");
			// Matching marker in the remark column at x + 510, 2 units above the first bonus line;
			// yRemarkOffset2 is still 0 here, so the lines fall at −13 and −23.
			showText(pageContentStream, font, 6, Color.BLACK, x + 5 * width + 6 * gap, y - pageY - 13 - yRemarkOffset2 + 2, "(" + footnoteNumber + ")");
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap + 12, y - pageY - 13 - yRemarkOffset2, getText(properties, REMARK_GROSS_REVENUE_BONUS_LINE1));
			yRemarkOffset2 += line;
			// LINE2 receives the bonus in the same format as the cell values; each printed remark
			// line moves yRemarkOffset2 down by one line.
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap + 12, y - pageY - 13 - yRemarkOffset2, String.format(getText(properties, REMARK_GROSS_REVENUE_BONUS_LINE2), decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueBBonus(xmlDocument), 0d)) : integerFormat.format(nvl(formula.getTotalGrossRevenueBBonus(xmlDocument), 0d))));
			yRemarkOffset2 += line;
		}
		
		// Fourth column, pageX 300.
		pageX += width + gap;

		// TOTAL_WITH_HOLDING_TAX_CLAIM
		showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - pageY + 1 * line, getText(properties, TOTAL_WITH_HOLDING_TAX_CLAIM_LINE1));
		showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - pageY, getText(properties, TOTAL_WITH_HOLDING_TAX_CLAIM_LINE2));
		drawLine(pageContentStream, Color.BLACK, x + pageX, y - pageY - 5, x + pageX + width, y - pageY - 5, 0.5f);
		drawLine(pageContentStream, Color.BLACK, x + pageX, y - pageY - 23, x + pageX + width, y - pageY - 23, 0.5f);
		
		// draw red text for control and remark on the XML value
		if (!equal(round(formula.getTotalWithHoldingTaxClaim()), round(formula.getTotalWithHoldingTaxClaim(xmlDocument))) && check) {
			// Same two-stage comparison as the A cell, but the first stage uses the one-argument
			// round regardless of decimal.
			Color color = null;

			if (!equal(formula.getTotalWithHoldingTaxClaim(), formula.getTotalWithHoldingTaxClaim(xmlDocument), 0.05d)) {
				color = Color.RED;
			}
			
			if (color != null) {
				// The withholding tax claim is always printed with two decimals, in red here and
				// in black below, whatever decimal says.
				showTextRight(pageContentStream, font, 10, color, x + pageX + width, y - pageY - 35, decimalFormat.format(nvl(formula.getTotalWithHoldingTaxClaim(xmlDocument), 0d)));
				drawImage(document, pageContentStream, x + pageX + width + 2, y - pageY - 20, gap + 2, 14f, "calculator.png");
				drawImage(document, pageContentStream, x + pageX + width + 2, y - pageY - 38, gap + 2, 14f, "xml.png");
			}
		}
		
		// Regular rather than bold font, unlike the three values to its left.
		showTextRight(pageContentStream, font, 10, Color.BLACK, x + pageX + width, y - pageY - 20 + 3, decimalFormat.format(nvl(formula.getTotalWithHoldingTaxClaim(), 0d)));
		
		// remarks offset for control and correction
		if (formula.getTotalGrossRevenueBBonus(xmlDocument) != null || debug) {
			// With a bonus footnote occupying −13 and −23 under the row, the remark is lifted 20
			// units: pageY −20 puts the three-line remark at +19, +9 and −1 instead of −1, −11 and
			// −21, clear of the footnote.
			pageY -= 20;
		}
		
		// draw remark for this row
		if (getText(properties, REMARK_TOTAL_A_AND_B_LINE3).length() > 0) {
			// A non-empty LINE3 selects three lines, starting one line higher so the last lands on
			// −21 as in the two-line case.
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - pageY - 1, getText(properties, REMARK_TOTAL_A_AND_B_LINE1), boldFont, getText(properties, REMARK_TOTAL_A_AND_B_BOLD1));
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - pageY - 11, getText(properties, REMARK_TOTAL_A_AND_B_LINE2), boldFont, getText(properties, REMARK_TOTAL_A_AND_B_BOLD2));
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - pageY - 21, getText(properties, REMARK_TOTAL_A_AND_B_LINE3), boldFont, getText(properties, REMARK_TOTAL_A_AND_B_BOLD3));
		} else {
			// Two-line layout; LINE3 and BOLD3 are not drawn.
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - pageY - 11, getText(properties, REMARK_TOTAL_A_AND_B_LINE1), boldFont, getText(properties, REMARK_TOTAL_A_AND_B_BOLD1));
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - pageY - 21, getText(properties, REMARK_TOTAL_A_AND_B_LINE2), boldFont, getText(properties, REMARK_TOTAL_A_AND_B_BOLD2));
		}

		// remarks offset for control and correction
		if (formula.getTotalGrossRevenueBBonus(xmlDocument) != null || debug) {
			// Restores pageY to 0 so the next row's offset is not shifted by the bonus.
			pageY += 20;
		}

/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		// reset
		pageX = 0;
		// pageY is 0 again, so the next row sits 70 below the first.
		int y_offset1 = pageY + rowHeight;
		// The remark stack restarts for the new row.
		yRemarkOffset2 = 0;

/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		if (TaxStatementPDFSecurityData.getSecurityCount(xmlDocument) > 0) {
			
/////////////////////////////////////////////////////////////////// DA1 and USA ///////////////////////////////////////////////////////////////////////
			
/////////////////////////////////// TOTAL_TAX_VALUE_DA1_AND_USA ///////////////////////////////////
			
			// TOTAL_TAX_VALUE_DA1_AND_USA
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1 + 2 * line, String.format(getText(properties, TOTAL_TAX_VALUE_DA1_AND_USA_LINE1), getPeriodTo(xmlDocument, "dd.MM.yyyy")), boldFont, getText(properties, TOTAL_TAX_VALUE_DA1_AND_USA_BOLD1));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1 + 1 * line, String.format(getText(properties, TOTAL_TAX_VALUE_DA1_AND_USA_LINE2), getPeriodTo(xmlDocument, "dd.MM.yyyy")), boldFont, getText(properties, TOTAL_TAX_VALUE_DA1_AND_USA_BOLD2A), getText(properties, TOTAL_TAX_VALUE_DA1_AND_USA_BOLD2B));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1, String.format(getText(properties, TOTAL_TAX_VALUE_DA1_AND_USA_LINE3), getPeriodTo(xmlDocument, "dd.MM.yyyy")));
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset1 - 5, x + pageX + width, y - y_offset1 - 5, 0.5f);
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset1 - 23, x + pageX + width, y - y_offset1 - 23, 0.5f);
			// Tax value printed as a bold integer without comparison, as in the first row.
			showTextRight(pageContentStream, boldFont, 10, Color.BLACK, x + pageX + width, y - y_offset1 - 20 + 3, integerFormat.format(nvl(formula.getTotalTaxValueDA1AndUSA(), 0d)));
		
			// Skips the second column: the DA1 and USA row has no A cell, so gross revenue goes to
			// the third column at pageX 200.
			pageX += (width + gap) * 2;
			
/////////////////////////////////// TOTAL_GROSS_REVENUE_DA1_AND_USA /////////////////////////////////
			
			// TOTAL_GROSS_REVENUE_DA1_AND_USA
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1 + 1 * line, String.format(getText(properties, TOTAL_GROSS_REVENUE_DA1_AND_USA_LINE1), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_DA1_AND_USA_BOLD1));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1, String.format(getText(properties, TOTAL_GROSS_REVENUE_DA1_AND_USA_LINE2), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_DA1_AND_USA_BOLD2A), getText(properties, TOTAL_GROSS_REVENUE_DA1_AND_USA_BOLD2B));
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset1 - 5, x + pageX + width, y - y_offset1 - 5, 0.5f);
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset1 - 23, x + pageX + width, y - y_offset1 - 23, 0.5f);
			// Gross revenue DA1 and USA is printed without XML comparison; its bonus read from the
			// XML adds a footnote as in the first row.
			showTextRight(pageContentStream, boldFont, 10, Color.BLACK, x + pageX + width, y - y_offset1 - 20 + 3, decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueDA1AndUSA(), 0d)) : integerFormat.format(nvl(formula.getTotalGrossRevenueDA1AndUSA(), 0d)));
			
			// TOTAL_GROSS_REVENUE_DA1_AND_USA_BONUS
			if (formula.getTotalGrossRevenueDA1AndUSABonus(xmlDocument) != null || debug) {

				// Shares the page-wide counter, so this note's number is one more than the
				// first-row bonus note when that one was drawn.
				footnoteNumber++;

				showText(pageContentStream, font, 6, Color.BLACK, x + pageX + width + 1, y - y_offset1 - 17 + 5, "(" + footnoteNumber + ")");
				// Remark-column marker for this row with yRemarkOffset2 back at 0, so the bonus
				// lines fall at 83 and 93 below y with the standard 70 offset.
				showText(pageContentStream, font, 6, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset1 - 13 - yRemarkOffset2 + 2, "(" + footnoteNumber + ")");
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap + 12, y - y_offset1 - 13 - yRemarkOffset2, getText(properties, REMARK_GROSS_REVENUE_BONUS_LINE1));
				yRemarkOffset2 += line;
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap + 12, y - y_offset1 - 13 - yRemarkOffset2, String.format(getText(properties, REMARK_GROSS_REVENUE_BONUS_LINE2), decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueDA1AndUSABonus(xmlDocument), 0d)) : integerFormat.format(nvl(formula.getTotalGrossRevenueDA1AndUSABonus(xmlDocument), 0d))));
				yRemarkOffset2 += line;
			}
			
			// Fourth column, pageX 300.
			pageX += width + gap;
			
/////////////////////////////////// TOTAL_NON_RECOVERABLE_TAX /////////////////////////////////
			
			// TOTAL_NON_RECOVERABLE_TAX
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1 + 2 * line, getText(properties, TOTAL_NON_RECOVERABLE_TAX_LINE1), boldFont, getText(properties, TOTAL_NON_RECOVERABLE_TAX_BOLD1));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1 + 1 * line, getText(properties, TOTAL_NON_RECOVERABLE_TAX_LINE2), boldFont, getText(properties, TOTAL_NON_RECOVERABLE_TAX_BOLD2));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1, getText(properties, TOTAL_NON_RECOVERABLE_TAX_LINE3), boldFont, getText(properties, TOTAL_NON_RECOVERABLE_TAX_BOLD3));
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset1 - 5, x + pageX + width, y - y_offset1 - 5, 0.5f);
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset1 - 23, x + pageX + width, y - y_offset1 - 23, 0.5f);
			
			// draw red text for control and remark on the XML value
			if (!equal(round(formula.getTotalNonRecoverableTax(), decimal ? 2 : 0), round(formula.getTotalNonRecoverableTax(xmlDocument), decimal ? 2 : 0)) && check) {
				Color color = null;

				// 0.05 tolerance, as for the gross revenue amounts.
				if (!equal(formula.getTotalNonRecoverableTax(), formula.getTotalNonRecoverableTax(xmlDocument), 0.05d)) {
					color = Color.RED;
				}
				
				if (color != null) {
					showTextRight(pageContentStream, font, 10, color, x + pageX + width, y - y_offset1 - 35, decimal ? decimalFormat.format(nvl(formula.getTotalNonRecoverableTax(xmlDocument), 0d)) : integerFormat.format(nvl(formula.getTotalNonRecoverableTax(xmlDocument), 0d)));
					drawImage(document, pageContentStream, x + pageX + width + 2, y - y_offset1 - 20, gap + 2, 14f, "calculator.png");
					drawImage(document, pageContentStream, x + pageX + width + 2, y - y_offset1 - 38, gap + 2, 14f, "xml.png");
				}
			}
			// Bold value, drawn after any red XML line.
			showTextRight(pageContentStream, boldFont, 10, Color.BLACK, x + pageX + width, y - y_offset1 - 20 + 3, decimal ? decimalFormat.format(nvl(formula.getTotalNonRecoverableTax(), 0d)) : integerFormat.format(nvl(formula.getTotalNonRecoverableTax(), 0d)));
			
			// Fifth column, pageX 400, the last before the remark column.
			pageX += width + gap;
			
/////////////////////////////////// TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA /////////////////////////////////
			
			// TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1 + 1 * line, getText(properties, TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA_LINE1), boldFont, getText(properties, TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA_BOLD1));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1, getText(properties, TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA_LINE2), boldFont, getText(properties, TOTAL_ADDITIONAL_WITH_HOLDING_TAX_USA_BOLD2));
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset1 - 5, x + pageX + width, y - y_offset1 - 5, 0.5f);
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset1 - 23, x + pageX + width, y - y_offset1 - 23, 0.5f);
			
			// draw red text for control and remark on the XML value
			if (!equal(round(formula.getTotalAdditionalWithHoldingTaxUSA(), decimal ? 2 : 0), round(formula.getTotalAdditionalWithHoldingTaxUSA(xmlDocument), decimal ? 2 : 0)) && check) {
				Color color = null;

				if (!equal(formula.getTotalAdditionalWithHoldingTaxUSA(), formula.getTotalAdditionalWithHoldingTaxUSA(xmlDocument), 0.05d)) {
					color = Color.RED;
				}
				
				if (color != null) {
					// The red value uses the decimal-dependent format, unlike the withholding tax
					// claim, which is always two decimals.
					showTextRight(pageContentStream, font, 10, color, x + pageX + width, y - y_offset1 - 35, decimal ? decimalFormat.format(nvl(formula.getTotalAdditionalWithHoldingTaxUSA(xmlDocument), 0d)) : integerFormat.format(nvl(formula.getTotalAdditionalWithHoldingTaxUSA(xmlDocument), 0d)));
					drawImage(document, pageContentStream, x + pageX + width + 2, y - y_offset1 - 20, gap + 2, 14f, "calculator.png");
					drawImage(document, pageContentStream, x + pageX + width + 2, y - y_offset1 - 38, gap + 2, 14f, "xml.png");
				}
			}
			
			showTextRight(pageContentStream, boldFont, 10, Color.BLACK, x + pageX + width, y - y_offset1 - 20 + 3, decimal ? decimalFormat.format(nvl(formula.getTotalAdditionalWithHoldingTaxUSA(), 0d)) : integerFormat.format(nvl(formula.getTotalAdditionalWithHoldingTaxUSA(), 0d)));
			
			// remarks offset for control and correction
			if (formula.getTotalGrossRevenueDA1AndUSABonus(xmlDocument) != null || debug) {
				// The DA1 and USA bonus footnote occupies −13 and −23 under this row, so the
				// remark is lifted 20 units as in the first row.
				y_offset1 -= 20;
			}
			
			// draw remark for this row
			if (getText(properties, REMARK_TOTAL_DA1_AND_USA_LINE3).length() > 0) {
				// Three-line layout when LINE3 has text, else two lines ending at −21.
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset1 - 1, getText(properties, REMARK_TOTAL_DA1_AND_USA_LINE1), boldFont, getText(properties, REMARK_TOTAL_DA1_AND_USA_BOLD1));
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset1 - 11, getText(properties, REMARK_TOTAL_DA1_AND_USA_LINE2), boldFont, getText(properties, REMARK_TOTAL_DA1_AND_USA_BOLD2));
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset1 - 21, getText(properties, REMARK_TOTAL_DA1_AND_USA_LINE3), boldFont, getText(properties, REMARK_TOTAL_DA1_AND_USA_BOLD3));
			} else {
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset1 - 11, getText(properties, REMARK_TOTAL_DA1_AND_USA_LINE1), boldFont, getText(properties, REMARK_TOTAL_DA1_AND_USA_BOLD1));
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset1 - 21, getText(properties, REMARK_TOTAL_DA1_AND_USA_LINE2), boldFont, getText(properties, REMARK_TOTAL_DA1_AND_USA_BOLD2));
			}
			
			// remarks offset for control and correction
			if (formula.getTotalGrossRevenueDA1AndUSABonus(xmlDocument) != null || debug) {
				// Restores the offset before it is used to place the next row.
				y_offset1 += 20;
			}

			// reset
			pageX = 0;
			// The third securities row starts 70 further down, at 140 when the first row sat at 0.
			y_offset1 += rowHeight;
			yRemarkOffset2 = 0;
			
/////////////////////////////////// TOTAL_TAX_VALUE_A_AND_B_AND_DA1_AND_USA /////////////////////////////////
			
			// TOTAL_TAX_VALUE_A_AND_B_AND_DA1_AND_USA
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1 + 2 * line, String.format(getText(properties, TOTAL_TAX_VALUE_LINE1), getPeriodTo(xmlDocument, "dd.MM.yyyy")), boldFont, getText(properties, TOTAL_TAX_VALUE_BOLD1));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1 + 1 * line, String.format(getText(properties, TOTAL_TAX_VALUE_LINE2), getPeriodTo(xmlDocument, "dd.MM.yyyy")), boldFont, getText(properties, TOTAL_TAX_VALUE_BOLD2A), getText(properties, TOTAL_TAX_VALUE_BOLD2B));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1, String.format(getText(properties, TOTAL_TAX_VALUE_LINE3), getPeriodTo(xmlDocument, "dd.MM.yyyy")));
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset1 - 5, x + pageX + width, y - y_offset1 - 5, 0.5f);
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset1 - 23, x + pageX + width, y - y_offset1 - 23, 0.5f);
	
			// draw red text for control and remark on the XML value
			if (!equal(round(formula.getTotalTaxValueAAndBAndDA1AndUSA(), decimal ? 2 : 0), round(formula.getTotalTaxValueAAndBAndDA1AndUSA(xmlDocument), decimal ? 2 : 0)) && check) {
				Color color = null;
	
				// The widest tolerance on the page, 4, applies to the summed tax value; the red
				// value is always printed as an integer.
				if (!equal(formula.getTotalTaxValueAAndBAndDA1AndUSA(), formula.getTotalTaxValueAAndBAndDA1AndUSA(xmlDocument), 4d)) {
					color = Color.RED;
				}
				
				if (color != null) {
					showTextRight(pageContentStream, font, 10, color, x + pageX + width, y - y_offset1 - 35, integerFormat.format(nvl(formula.getTotalTaxValueAAndBAndDA1AndUSA(xmlDocument), 0d)));
					drawImage(document, pageContentStream, x + pageX + width + 2, y - y_offset1 - 20, gap + 2, 14f, "calculator.png");
					drawImage(document, pageContentStream, x + pageX + width + 2, y - y_offset1 - 38, gap + 2, 14f, "xml.png");
				}
			}
			// Regular-font integer; the values of this row are not bold.
			showTextRight(pageContentStream, font, 10, Color.BLACK, x + pageX + width, y - y_offset1 - 20 + 3, integerFormat.format(nvl(formula.getTotalTaxValueAAndBAndDA1AndUSA(), 0d)));
			
			// Second column, pageX 100.
			pageX += (width + gap) * 1;
		
/////////////////////////////////// TOTAL_GROSS_REVENUE_AX /////////////////////////////////
			
			// TOTAL_GROSS_REVENUE_AX
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1 + 2 * line, String.format(getText(properties, TOTAL_GROSS_REVENUE_AX_LINE1), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_AX_BOLD1));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1 + 1 * line, String.format(getText(properties, TOTAL_GROSS_REVENUE_AX_LINE2), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_AX_BOLD2A), getText(properties, TOTAL_GROSS_REVENUE_AX_BOLD2B));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1, String.format(getText(properties, TOTAL_GROSS_REVENUE_AX_LINE3), getPeriodTo(xmlDocument, "yyyy")));
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset1 - 5, x + pageX + width, y - y_offset1 - 5, 0.5f);
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset1 - 23, x + pageX + width, y - y_offset1 - 23, 0.5f);
			
			// draw red text for control and remark on the XML value
			if (!equal(round(formula.getTotalGrossRevenueA(), decimal ? 2 : 0), round(formula.getTotalGrossRevenueA(xmlDocument), decimal ? 2 : 0)) && check) {
				Color color = null;

				// Same getters, rounding and 0.05 tolerance as the first-row A cell, so a mismatch
				// there is flagged here too.
				if (!equal(formula.getTotalGrossRevenueA(), formula.getTotalGrossRevenueA(xmlDocument), 0.05d)) {
					color = Color.RED;
				}
				
				if (color != null) {
					showTextRight(pageContentStream, font, 10, color, x + pageX + width, y - y_offset1 - 35, decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueA(xmlDocument), 0d)) : integerFormat.format(nvl(formula.getTotalGrossRevenueA(xmlDocument), 0d)));
					drawImage(document, pageContentStream, x + pageX + width + 2, y - y_offset1 - 20, gap + 2, 14f, "calculator.png");
					drawImage(document, pageContentStream, x + pageX + width + 2, y - y_offset1 - 38, gap + 2, 14f, "xml.png");
				}
			}
	
			showTextRight(pageContentStream, font, 10, Color.BLACK, x + pageX + width, y - y_offset1 - 20 + 3, decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueA(), 0d)) : integerFormat.format(nvl(formula.getTotalGrossRevenueA(), 0d)));
			
			// Third column, pageX 200.
			pageX += width + gap;
			
/////////////////////////////////// TOTAL_GROSS_REVENUE_B_DA1_AND_USA /////////////////////////////////
			
			// TOTAL_GROSS_REVENUE_B_DA1_AND_USA
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1 + 2 * line, String.format(getText(properties, TOTAL_GROSS_REVENUE_B_DA1_AND_USA_LINE1), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_B_DA1_AND_USA_BOLD1));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1 + 1 * line, String.format(getText(properties, TOTAL_GROSS_REVENUE_B_DA1_AND_USA_LINE2), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_B_DA1_AND_USA_BOLD2A), getText(properties, TOTAL_GROSS_REVENUE_B_DA1_AND_USA_BOLD2B));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1, String.format(getText(properties, TOTAL_GROSS_REVENUE_B_DA1_AND_USA_LINE3), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_B_DA1_AND_USA_BOLD3));
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset1 - 5, x + pageX + width, y - y_offset1 - 5, 0.5f);
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset1 - 23, x + pageX + width, y - y_offset1 - 23, 0.5f);
			
			// draw red text for control and remark on the XML value
			if (!equal(round(formula.getTotalGrossRevenueBAndDA1AndUSA(), decimal ? 2 : 0), round(formula.getTotalGrossRevenueBAndDA1AndUSA(xmlDocument), decimal ? 2 : 0)) && check) {
				Color color = null;
	
				// Tolerance 0.15 for this sum of B, DA1 and USA.
				if (!equal(formula.getTotalGrossRevenueBAndDA1AndUSA(), formula.getTotalGrossRevenueBAndDA1AndUSA(xmlDocument), 0.15d)) {
					color = Color.RED;
				}
				
				if (color != null) {
					showTextRight(pageContentStream, font, 10, color, x + pageX + width, y - y_offset1 - 35, decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueBAndDA1AndUSA(xmlDocument), 0d)) : integerFormat.format(nvl(formula.getTotalGrossRevenueBAndDA1AndUSA(xmlDocument), 0d)));
					drawImage(document, pageContentStream, x + pageX + width + 2, y - y_offset1 - 20, gap + 2, 14f, "calculator.png");
					drawImage(document, pageContentStream, x + pageX + width + 2, y - y_offset1 - 38, gap + 2, 14f, "xml.png");
				}
			}
	
			showTextRight(pageContentStream, font, 10, Color.BLACK, x + pageX + width, y - y_offset1 - 20 + 3, decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueBAndDA1AndUSA(), 0d)) : integerFormat.format(nvl(formula.getTotalGrossRevenueBAndDA1AndUSA(), 0d)));
			
			// Fourth column, pageX 300; the fifth stays empty in this row.
			pageX += width + gap;
			
/////////////////////////////////// TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA /////////////////////////////////
			
			// TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1 + 2 * line, String.format(getText(properties, TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_LINE1), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_BOLD1));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1 + 1 * line, String.format(getText(properties, TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_LINE2), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_BOLD2A), getText(properties, TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_BOLD2B));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1, String.format(getText(properties, TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_LINE3), getPeriodTo(xmlDocument, "yyyy")));
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset1 - 5, x + pageX + width, y - y_offset1 - 5, 0.5f);
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset1 - 23, x + pageX + width, y - y_offset1 - 23, 0.5f);
			
			// draw value
			showTextRight(pageContentStream, font, 10, Color.BLACK, x + pageX + width, y - y_offset1 - 20 + 3, decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueAAndBAndDA1AndUSA(), 0d)) : integerFormat.format(nvl(formula.getTotalGrossRevenueAAndBAndDA1AndUSA(), 0d)));

			// remarks offset for control and correction
			if ((formula.getTotalGrossRevenueBBonus(xmlDocument) != null || formula.getTotalGrossRevenueDA1AndUSABonus(xmlDocument) != null || debug)) {
				// Lifted 20 when either bonus exists, because the combined bonus footnote drawn
				// below takes −13 and −23 under this row.
				y_offset1 -= 20;
			}
			
			// draw remark for this row
			if (getText(properties, REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_LINE3).length() > 0) {
				// Three-line layout in which only the first line has a bold fragment.
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset1 - 1, getText(properties, REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_LINE1), boldFont, getText(properties, REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_BOLD1));
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset1 - 11, getText(properties, REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_LINE2));
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset1 - 21, getText(properties, REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_LINE3));
			} else {
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset1 - 11, getText(properties, REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_LINE1), boldFont, getText(properties, REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_BOLD1));
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset1 - 21, getText(properties, REMARK_TOTAL_A_AND_B_AND_DA1_AND_USA_LINE2));
			}
			
			// remarks offset for control and correction
			if ((formula.getTotalGrossRevenueBBonus(xmlDocument) != null || formula.getTotalGrossRevenueDA1AndUSABonus(xmlDocument) != null || debug)) {
				// Restored before the combined footnote, which is placed relative to the unlifted
				// row.
				y_offset1 += 20;
			}

			// TOTAL_GROSS_REVENUE_A_B_DA1_AND_USA_BONUS
			if ((formula.getTotalGrossRevenueBBonus(xmlDocument) != null || formula.getTotalGrossRevenueDA1AndUSABonus(xmlDocument) != null || debug)) {

				// Drawn when either bonus exists or in debug; it gets its own number although it
				// sums amounts already footnoted in the first two rows.
				footnoteNumber++;

				// The marker goes beside the fourth cell, since pageX is still 300.
				showText(pageContentStream, font, 6, Color.BLACK, x + pageX + width + 1, y - y_offset1 - 17 + 5, "(" + footnoteNumber + ")");
				showText(pageContentStream, font, 6, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset1 - 13 - yRemarkOffset2 + 2, "(" + footnoteNumber + ")");
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap + 12, y - y_offset1 - 13 - yRemarkOffset2, getText(properties, REMARK_GROSS_REVENUE_BONUS_LINE1));
				yRemarkOffset2 += line;
				// Adds both bonuses after passing each through nvl with 0d; a B bonus of 120 and a
				// DA1 and USA bonus of 30 print 150.
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap + 12, y - y_offset1 - 13 - yRemarkOffset2, String.format(getText(properties, REMARK_GROSS_REVENUE_BONUS_LINE2), decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueBBonus(xmlDocument), 0d).doubleValue() + nvl(formula.getTotalGrossRevenueDA1AndUSABonus(xmlDocument), 0d).doubleValue()) : integerFormat.format(nvl(formula.getTotalGrossRevenueBBonus(xmlDocument), 0d).doubleValue() + nvl(formula.getTotalGrossRevenueDA1AndUSABonus(xmlDocument), 0d).doubleValue())));
				yRemarkOffset2 += line;
			}
		}

/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		// reset, with an extra gap when the crypto row is missing
		pageX = 0;
		int y_offset2;
		// The crypto row below is drawn exactly when this test fails, so when it will be absent
		// the IUP row drops 90 instead of 70. Without securities y_offset1 is 70, giving 160 here,
		// or 140 when the crypto row follows.
		if (formula.getTotalTaxValueCrypto() == null && formula.getTotalGrossRevenueACrypto() == null && formula.getTotalGrossRevenueBCrypto() == null && (formula.getTotalRetrocession() == null || formula.getTotalLendingFee() == null) && !debug) {
			y_offset2 = y_offset1 + (rowHeight + 20);
		} else {
			y_offset2 = y_offset1 + rowHeight;
		}
		// Remark stack for the IUP row starts at 0 before the imbalance shift below.
		yRemarkOffset2 = 0;
		
		// move the remarks up when the IUP values do not balance
		if (formula.getTotalGrossRevenueAIUPPositive() != null && formula.getTotalGrossRevenueAIUPNegative() != null && formula.getTotalGrossRevenueAIUPPositive() < -formula.getTotalGrossRevenueAIUPNegative() || formula.getTotalGrossRevenueBIUPPositive() != null && formula.getTotalGrossRevenueBIUPNegative() != null && formula.getTotalGrossRevenueBIUPPositive() < -formula.getTotalGrossRevenueBIUPNegative() || debug) {
			// && binds tighter than ||, so this is (A positive smaller than the negated A
			// negative) or the same for B, or debug. For B positive 50 and B negative −80, 50 < 80
			// holds and the first remark moves from +20 to +30.
			yRemarkOffset2 -= 10;
		}
		
		// TOTAL_TAX_VALUE_OTHER
		if (formula.getTotalTaxValueOther() != null || debug) {
			// Drawn only when an other tax value exists or debug is on; otherwise the column stays
			// blank, but pageX still advances below.
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset2 + 2 * line, String.format(getText(properties, TOTAL_TAX_VALUE_OTHER_LINE1), getPeriodTo(xmlDocument, "dd.MM.yyyy")), boldFont, getText(properties, TOTAL_TAX_VALUE_OTHER_BOLD1));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset2 + 1 * line, String.format(getText(properties, TOTAL_TAX_VALUE_OTHER_LINE2), getPeriodTo(xmlDocument, "dd.MM.yyyy")), boldFont, getText(properties, TOTAL_TAX_VALUE_OTHER_BOLD2));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset2, String.format(getText(properties, TOTAL_TAX_VALUE_OTHER_LINE3), getPeriodTo(xmlDocument, "dd.MM.yyyy")));
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset2 - 5, x + pageX + width, y - y_offset2 - 5, 0.5f);
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset2 - 23, x + pageX + width, y - y_offset2 - 23, 0.5f);
			// Integer format, like every tax value.
			showTextRight(pageContentStream, font, 10, Color.BLACK, x + pageX + width, y - y_offset2 - 20 + 3, integerFormat.format(nvl(formula.getTotalTaxValueOther(), 0d)));

			footnoteNumber++;

			showText(pageContentStream, font, 6, Color.BLACK, x + pageX + width + 1, y - y_offset2 - 17 + 5, "(" + footnoteNumber + ")");
			// Remarks of this row start at +20, level with the top caption line, minus
			// yRemarkOffset2; each drawn remark steps the next one 10 lower, so they stack in
			// column order.
			showText(pageContentStream, font, 6, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset2 + 20 - yRemarkOffset2 + 2, "(" + footnoteNumber + ")");
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap + 12, y - y_offset2 + 20 - yRemarkOffset2, getText(properties, REMARK_TOTAL_TAX_VALUE_OTHER_LINE1), boldFont, getText(properties, REMARK_TOTAL_TAX_VALUE_OTHER_BOLD1));
			yRemarkOffset2 += line;
		}
		
		// Advances whether or not the cell was drawn, so every cell keeps its fixed column.
		pageX += width + gap;
		
		// TOTAL_GROSS_REVENUE_A_IUP_POSITIVE
		if (formula.getTotalGrossRevenueAIUPPositive() != null || debug) {
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset2 + 2 * line, String.format(getText(properties, TOTAL_GROSS_REVENUE_A_IUP_POSITIVE_LINE1), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_A_IUP_POSITIVE_BOLD1));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset2 + 1 * line, String.format(getText(properties, TOTAL_GROSS_REVENUE_A_IUP_POSITIVE_LINE2), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_A_IUP_POSITIVE_BOLD2));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset2, String.format(getText(properties, TOTAL_GROSS_REVENUE_A_IUP_POSITIVE_LINE3), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_A_IUP_POSITIVE_BOLD3));
			showText(pageContentStream, boldFont, 10, Color.BLACK, x + pageX, y - y_offset2, "A");
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset2 - 5, x + pageX + width, y - y_offset2 - 5, 0.5f);
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset2 - 23, x + pageX + width, y - y_offset2 - 23, 0.5f);
			// Regular-font value with no XML comparison, as for all IUP cells.
			showTextRight(pageContentStream, font, 10, Color.BLACK, x + pageX + width, y - y_offset2 - 20 + 3, decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueAIUPPositive(), 0d)) : integerFormat.format(nvl(formula.getTotalGrossRevenueAIUPPositive(), 0d)));

			footnoteNumber++;

			showText(pageContentStream, font, 6, Color.BLACK, x + pageX + width + 1, y - y_offset2 - 17 + 5, "(" + footnoteNumber + ")");
			showText(pageContentStream, font, 6, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset2 + 20 - yRemarkOffset2 + 2, "(" + footnoteNumber + ")");
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap + 12, y - y_offset2 + 20 - yRemarkOffset2, getText(properties, REMARK_IUP_A_POSITIVE_LINE1));
			yRemarkOffset2 += line;
		}
		
		pageX += width + gap;
		
		// TOTAL_GROSS_REVENUE_B_IUP_POSITIVE
		if (formula.getTotalGrossRevenueBIUPPositive() != null || debug) {
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset2 + 2 * line, String.format(getText(properties, TOTAL_GROSS_REVENUE_B_IUP_POSITIVE_LINE1), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_B_IUP_POSITIVE_BOLD1));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset2 + 1 * line, String.format(getText(properties, TOTAL_GROSS_REVENUE_B_IUP_POSITIVE_LINE2), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_B_IUP_POSITIVE_BOLD2));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset2, String.format(getText(properties, TOTAL_GROSS_REVENUE_B_IUP_POSITIVE_LINE3), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_B_IUP_POSITIVE_BOLD3));
			showText(pageContentStream, boldFont, 10, Color.BLACK, x + pageX, y - y_offset2, "B");
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset2 - 5, x + pageX + width, y - y_offset2 - 5, 0.5f);
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset2 - 23, x + pageX + width, y - y_offset2 - 23, 0.5f);
			showTextRight(pageContentStream, font, 10, Color.BLACK, x + pageX + width, y - y_offset2 - 20 + 3, decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueBIUPPositive(), 0d)) : integerFormat.format(nvl(formula.getTotalGrossRevenueBIUPPositive(), 0d)));

			footnoteNumber++;

			showText(pageContentStream, font, 6, Color.BLACK, x + pageX + width + 1, y - y_offset2 - 17 + 5, "(" + footnoteNumber + ")");
			showText(pageContentStream, font, 6, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset2 + 20 - yRemarkOffset2 + 2, "(" + footnoteNumber + ")");
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap + 12, y - y_offset2 + 20 - yRemarkOffset2, getText(properties, REMARK_IUP_B_POSITIVE_LINE1));
			yRemarkOffset2 += line;
		}
		
		pageX += width + gap;
		
		// TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE
		if (formula.getTotalGrossRevenueBIUPNegative() != null || debug) {
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset2 + 2 * line, String.format(getText(properties, TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE_LINE1), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE_BOLD1));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset2 + 1 * line, String.format(getText(properties, TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE_LINE2), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE_BOLD2));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset2, String.format(getText(properties, TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE_LINE3), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_B_IUP_NEGATIVE_BOLD3));
			showText(pageContentStream, boldFont, 10, Color.BLACK, x + pageX, y - y_offset2, "B");
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset2 - 5, x + pageX + width, y - y_offset2 - 5, 0.5f);
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset2 - 23, x + pageX + width, y - y_offset2 - 23, 0.5f);
			showTextRight(pageContentStream, font, 10, Color.BLACK, x + pageX + width, y - y_offset2 - 20 + 3, decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueBIUPNegative(), 0d)) : integerFormat.format(nvl(formula.getTotalGrossRevenueBIUPNegative(), 0d)));

			footnoteNumber++;

			showText(pageContentStream, font, 6, Color.BLACK, x + pageX + width + 1, y - y_offset2 - 17 + 5, "(" + footnoteNumber + ")");
			showText(pageContentStream, font, 6, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset2 + 20 - yRemarkOffset2 + 2, "(" + footnoteNumber + ")");
			// The negative IUP remark uses two lines plus a third when LINE3 has text, so it
			// advances the stack by 20 or 30.
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap + 12, y - y_offset2 + 20 - yRemarkOffset2, getText(properties, REMARK_IUP_B_NEGATIVE_LINE1), boldFont, getText(properties, REMARK_IUP_B_NEGATIVE_BOLD1));
			yRemarkOffset2 += line;
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap + 12, y - y_offset2 + 20 - yRemarkOffset2, getText(properties, REMARK_IUP_B_NEGATIVE_LINE2));
			yRemarkOffset2 += line;
			if (getText(properties, REMARK_IUP_B_NEGATIVE_LINE3).length() > 0) {
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap + 12, y - y_offset2 + 20 - yRemarkOffset2, getText(properties, REMARK_IUP_B_NEGATIVE_LINE3));
				yRemarkOffset2 += line;
			}
		}
		
		// Fifth column, pageX 400.
		pageX += width + gap;
		
		// TOTAL_RETROCESSION or TOTAL_SECURITIES_LENDING
		if (formula.getTotalLendingFee() == null && !debug) {
			// Reached only with no lending fee and debug off, so the retrocession shows here
			// alone; when a lending fee exists it takes this column and the retrocession moves to
			// the crypto row.
			if (formula.getTotalRetrocession() != null || debug) {
				showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset2 + 1 * line, String.format(getText(properties, TOTAL_RETROCESSION_LINE1), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_RETROCESSION_BOLD1));
				showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset2, String.format(getText(properties, TOTAL_RETROCESSION_LINE2), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_RETROCESSION_BOLD2));
				drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset2 - 5, x + pageX + width, y - y_offset2 - 5, 0.5f);
				drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset2 - 23, x + pageX + width, y - y_offset2 - 23, 0.5f);
				showTextRight(pageContentStream, font, 10, Color.BLACK, x + pageX + width, y - y_offset2 - 20 + 3, decimal ? decimalFormat.format(nvl(formula.getTotalRetrocession(), 0d)) : integerFormat.format(nvl(formula.getTotalRetrocession(), 0d)));

				footnoteNumber++;

				showText(pageContentStream, font, 6, Color.BLACK, x + pageX + width + 1, y - y_offset2 - 17 + 5, "(" + footnoteNumber + ")");
				showText(pageContentStream, font, 6, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset2 + 20 - yRemarkOffset2 + 2, "(" + footnoteNumber + ")");
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap + 12, y - y_offset2 + 20 - yRemarkOffset2, getText(properties, REMARK_TOTAL_RETROCESSION_LINE1), boldFont, getText(properties, REMARK_TOTAL_RETROCESSION_BOLD1));
				yRemarkOffset2 += line;
			}
		} else {
			// Lending fee branch: taken when a lending fee exists or debug is on, and then drawn
			// without further test, footnote included.
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset2 + 1 * line, String.format(getText(properties, TOTAL_SECURITIES_LENDING_LINE1), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_SECURITIES_LENDING_BOLD1));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset2, String.format(getText(properties, TOTAL_SECURITIES_LENDING_LINE2), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_SECURITIES_LENDING_BOLD2));
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset2 - 5, x + pageX + width, y - y_offset2 - 5, 0.5f);
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset2 - 23, x + pageX + width, y - y_offset2 - 23, 0.5f);
			showTextRight(pageContentStream, font, 10, Color.BLACK, x + pageX + width, y - y_offset2 - 20 + 3, decimal ? decimalFormat.format(nvl(formula.getTotalLendingFee(), 0d)) : integerFormat.format(nvl(formula.getTotalLendingFee(), 0d)));

			footnoteNumber++;

			showText(pageContentStream, font, 6, Color.BLACK, x + pageX + width + 1, y - y_offset2 - 17 + 5, "(" + footnoteNumber + ")");
			showText(pageContentStream, font, 6, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset2 + 20 - yRemarkOffset2 + 2, "(" + footnoteNumber + ")");
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap + 12, y - y_offset2 + 20 - yRemarkOffset2, getText(properties, REMARK_TOTAL_SECURITIES_LENDING_LINE1), boldFont, getText(properties, REMARK_TOTAL_SECURITIES_LENDING_BOLD1));
			yRemarkOffset2 += line;
		}

/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		// reset
		pageX = 0;
		// The crypto row sits 50 below the IUP row.
		int y_offset3 = y_offset2 + (rowHeight - 20);
		yRemarkOffset2 = 0;
		
		// The negation of the test that chose y_offset2: the row appears when any crypto amount
		// exists, when both retrocession and lending fee exist, or in debug.
		if (formula.getTotalTaxValueCrypto() != null || formula.getTotalGrossRevenueACrypto() != null || formula.getTotalGrossRevenueBCrypto() != null || formula.getTotalRetrocession() != null && formula.getTotalLendingFee() != null || debug) {
			
			// align the remarks with the columns shown
			if (formula.getTotalGrossRevenueACrypto() == null) {
				// Each absent later remark (A crypto, B crypto, retrocession) pushes the whole
				// stack down 10 before drawing. With only a tax value crypto the shift is 30 and
				// its remark lands at +10 − 30 = −20 relative to the row.
				yRemarkOffset2 += line;
			}
			if (formula.getTotalGrossRevenueBCrypto() == null) {
				yRemarkOffset2 += line;
			}
			if (formula.getTotalRetrocession() == null) {
				yRemarkOffset2 += line;
			}
			
			// TOTAL_TAX_VALUE_CRYPTO
			if (formula.getTotalTaxValueCrypto() != null || formula.getTotalGrossRevenueACrypto() != null || formula.getTotalGrossRevenueBCrypto() != null || debug) {
				// The tax value crypto cell shows when any crypto amount exists, even if the tax
				// value itself is null, in which case the nvl fallback is printed.
				showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset3 + 1 * line, String.format(getText(properties, TOTAL_TAX_VALUE_CRYPTO_LINE1), getPeriodTo(xmlDocument, "dd.MM.yyyy")), boldFont, getText(properties, TOTAL_TAX_VALUE_CRYPTO_BOLD1));
				showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset3, String.format(getText(properties, TOTAL_TAX_VALUE_CRYPTO_LINE2), getPeriodTo(xmlDocument, "dd.MM.yyyy")), boldFont, getText(properties, TOTAL_TAX_VALUE_CRYPTO_BOLD2));
				drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset3 - 5, x + pageX + width, y - y_offset3 - 5, 0.5f);
				drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset3 - 23, x + pageX + width, y - y_offset3 - 23, 0.5f);
				showTextRight(pageContentStream, font, 10, Color.BLACK, x + pageX + width, y - y_offset3 - 20 + 3, decimal ? decimalFormat.format(nvl(formula.getTotalTaxValueCrypto(), 0d)) : integerFormat.format(nvl(formula.getTotalTaxValueCrypto(), 0d)));

				footnoteNumber++;

				showText(pageContentStream, font, 6, Color.BLACK, x + pageX + width + 1, y - y_offset3 - 17 + 5, "(" + footnoteNumber + ")");
				// Crypto remarks start at +10 rather than +20, level with the top of this row's
				// two-line captions.
				showText(pageContentStream, font, 6, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset3 + 10 - yRemarkOffset2 + 2, "(" + footnoteNumber + ")");
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap + 12, y - y_offset3 + 10 - yRemarkOffset2, getText(properties, REMARK_TOTAL_TAX_VALUE_CRYPTO_LINE1));
				yRemarkOffset2 += line;
			}
			
			pageX += width + gap;
			
			// TOTAL_GROSS_REVENUE_A_CRYPTO
			if (formula.getTotalGrossRevenueACrypto() != null || debug) {
				showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset3 + 1 * line, String.format(getText(properties, TOTAL_GROSS_REVENUE_A_CRYPTO_LINE1), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_A_CRYPTO_BOLD1));
				showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset3, String.format(getText(properties, TOTAL_GROSS_REVENUE_A_CRYPTO_LINE2), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_A_CRYPTO_BOLD2));
				showText(pageContentStream, boldFont, 10, Color.BLACK, x + pageX, y - y_offset3, "A");
				drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset3 - 5, x + pageX + width, y - y_offset3 - 5, 0.5f);
				drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset3 - 23, x + pageX + width, y - y_offset3 - 23, 0.5f);
				showTextRight(pageContentStream, font, 10, Color.BLACK, x + pageX + width, y - y_offset3 - 20 + 3, decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueACrypto(), 0d)) : integerFormat.format(nvl(formula.getTotalGrossRevenueACrypto(), 0d)));

				footnoteNumber++;

				showText(pageContentStream, font, 6, Color.BLACK, x + pageX + width + 1, y - y_offset3 - 17 + 5, "(" + footnoteNumber + ")");
				showText(pageContentStream, font, 6, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset3 + 10 - yRemarkOffset2 + 2, "(" + footnoteNumber + ")");
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap + 12, y - y_offset3 + 10 - yRemarkOffset2, getText(properties, REMARK_GROSS_REVENUE_CRYPTO_A_LINE1));
				yRemarkOffset2 += line;
			}
			
			pageX += width + gap;
			
			// TOTAL_GROSS_REVENUE_B_CRYPTO
			if (formula.getTotalGrossRevenueBCrypto() != null || debug) {
				showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset3 + 1 * line, String.format(getText(properties, TOTAL_GROSS_REVENUE_B_CRYPTO_LINE1), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_B_CRYPTO_BOLD1));
				showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset3, String.format(getText(properties, TOTAL_GROSS_REVENUE_B_CRYPTO_LINE2), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_B_CRYPTO_BOLD2));
				showText(pageContentStream, boldFont, 10, Color.BLACK, x + pageX, y - y_offset3, "B");
				drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset3 - 5, x + pageX + width, y - y_offset3 - 5, 0.5f);
				drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset3 - 23, x + pageX + width, y - y_offset3 - 23, 0.5f);
				showTextRight(pageContentStream, font, 10, Color.BLACK, x + pageX + width, y - y_offset3 - 20 + 3, decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueBCrypto(), 0d)) : integerFormat.format(nvl(formula.getTotalGrossRevenueBCrypto(), 0d)));

				footnoteNumber++;

				showText(pageContentStream, font, 6, Color.BLACK, x + pageX + width + 1, y - y_offset3 - 17 + 5, "(" + footnoteNumber + ")");
				showText(pageContentStream, font, 6, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset3 + 10 - yRemarkOffset2 + 2, "(" + footnoteNumber + ")");
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap + 12, y - y_offset3 + 10 - yRemarkOffset2, getText(properties, REMARK_GROSS_REVENUE_CRYPTO_B_LINE1));
				yRemarkOffset2 += line;
			}
			
			// Skips the fourth column to land on the fifth, pageX 400, under the lending fee cell
			// of the row above.
			pageX += 2 * (width + gap);
			
			// TOTAL_RETROCESSION (when the lending fee takes the column above)
			if (formula.getTotalRetrocession() != null && formula.getTotalLendingFee() != null || debug) {
				// Only when both amounts exist, or in debug, does the retrocession need this slot,
				// because the lending fee holds the IUP row's fifth column.
				showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset3 + 1 * line, String.format(getText(properties, TOTAL_RETROCESSION_LINE1), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_RETROCESSION_BOLD1));
				showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset3, String.format(getText(properties, TOTAL_RETROCESSION_LINE2), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_RETROCESSION_BOLD2));
				drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset3 - 5, x + pageX + width, y - y_offset3 - 5, 0.5f);
				drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset3 - 23, x + pageX + width, y - y_offset3 - 23, 0.5f);
				showTextRight(pageContentStream, font, 10, Color.BLACK, x + pageX + width, y - y_offset3 - 20 + 3, decimal ? decimalFormat.format(nvl(formula.getTotalRetrocession(), 0d)) : integerFormat.format(nvl(formula.getTotalRetrocession(), 0d)));

				footnoteNumber++;

				showText(pageContentStream, font, 6, Color.BLACK, x + pageX + width + 1, y - y_offset3 - 17 + 5, "(" + footnoteNumber + ")");
				showText(pageContentStream, font, 6, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset3 + 10 - yRemarkOffset2 + 2, "(" + footnoteNumber + ")");
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap + 12, y - y_offset3 + 10 - yRemarkOffset2, getText(properties, REMARK_TOTAL_RETROCESSION_LINE1), boldFont, getText(properties, REMARK_TOTAL_RETROCESSION_BOLD1));
				yRemarkOffset2 += line;
			}
			
			// reset
			pageX = 0;
			// The liability row sits another 50 down, so it is 100 below the IUP row when the
			// crypto row exists and 50 below otherwise.
			y_offset3 += rowHeight - 20;
		}

/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		if (formula.getTotalTaxValueLiability() != null || formula.getTotalTaxValueLiability(xmlDocument) != null || formula.getTotalGrossRevenueBLiability() != null || formula.getTotalGrossRevenueBLiability(xmlDocument) != null || debug) {
			
			// TOTAL_TAX_VALUE_LIABILITY
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset3 + 1 * line, String.format(getText(properties, TOTAL_TAX_VALUE_LIABILITY_LINE1), getPeriodTo(xmlDocument, "dd.MM.yyyy")), boldFont, getText(properties, TOTAL_TAX_VALUE_LIABILITY_BOLD1));
			// The liability block shows when either liability amount exists as computed or XML
			// value, or in debug; its caption has two lines, the second with the period-end date.
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset3, String.format(getText(properties, TOTAL_TAX_VALUE_LIABILITY_LINE2), getPeriodTo(xmlDocument, "dd.MM.yyyy")));
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset3 - 5, x + pageX + width, y - y_offset3 - 5, 0.5f);
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset3 - 23, x + pageX + width, y - y_offset3 - 23, 0.5f);

			// draw red text for control and remark on the XML value
			if (!equal(round(formula.getTotalTaxValueLiability(), decimal ? 2 : 0), round(formula.getTotalTaxValueLiability(xmlDocument), decimal ? 2 : 0)) && check) {
				Color color = null;

				// Tolerance 1 for the liability tax value; the red value is an integer like all
				// tax values.
				if (!equal(formula.getTotalTaxValueLiability(), formula.getTotalTaxValueLiability(xmlDocument), 1d)) {
					color = Color.RED;
				}
				
				if (color != null) {
					showTextRight(pageContentStream, font, 10, color, x + pageX + width, y - y_offset3 - 35, integerFormat.format(nvl(formula.getTotalTaxValueLiability(xmlDocument), 0d)));
					drawImage(document, pageContentStream, x + pageX + width + 2, y - y_offset3 - 20, gap + 2, 14f, "calculator.png");
					drawImage(document, pageContentStream, x + pageX + width + 2, y - y_offset3 - 38, gap + 2, 14f, "xml.png");
				}
			}
			showTextRight(pageContentStream, font, 10, Color.BLACK, x + pageX + width, y - y_offset3 - 20 + 3, integerFormat.format(nvl(formula.getTotalTaxValueLiability(), 0d)));
			
			// Skips one column: the B liability cell goes to the third column, pageX 200.
			pageX += (width + gap) * 2;
			
			// TOTAL_GROSS_REVENUE_B_LIABILITY
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset3 + 1 * line, String.format(getText(properties, TOTAL_GROSS_REVENUE_B_LIABILITY_LINE1), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_B_LIABILITY_BOLD1));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset3, String.format(getText(properties, TOTAL_GROSS_REVENUE_B_LIABILITY_LINE2), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_B_LIABILITY_BOLD2));
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset3 - 5, x + pageX + width, y - y_offset3 - 5, 0.5f);
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset3 - 23, x + pageX + width, y - y_offset3 - 23, 0.5f);

			// draw red text for control and remark on the XML value
			if (!equal(round(formula.getTotalGrossRevenueBLiability(), decimal ? 2 : 0), round(formula.getTotalGrossRevenueBLiability(xmlDocument), decimal ? 2 : 0)) && check) {
				Color color = null;
	
				// Tolerance 0.05 with the decimal-dependent format, as for the other gross revenue
				// cells.
				if (!equal(formula.getTotalGrossRevenueBLiability(), formula.getTotalGrossRevenueBLiability(xmlDocument), 0.05d)) {
					color = Color.RED;
				}
				
				if (color != null) {
					showTextRight(pageContentStream, font, 10, color, x + pageX + width, y - y_offset3 - 35, decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueBLiability(xmlDocument), 0d)) : integerFormat.format(nvl(formula.getTotalGrossRevenueBLiability(xmlDocument), 0d)));
					drawImage(document, pageContentStream, x + pageX + width + 2, y - y_offset3 - 20, gap + 2, 14f, "calculator.png");
					drawImage(document, pageContentStream, x + pageX + width + 2, y - y_offset3 - 38, gap + 2, 14f, "xml.png");
				}
			}
	
			showTextRight(pageContentStream, font, 10, Color.BLACK, x + pageX + width, y - y_offset3 - 20 + 3, decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueBLiability(), 0d)) : integerFormat.format(nvl(formula.getTotalGrossRevenueBLiability(), 0d)));

			// draw remark for this row
			if (getText(properties, REMARK_TOTAL_LIABILITY_LINE2).length() > 0) {
				// Liability remark at −11 and −21; this row has no footnote and does not touch
				// yRemarkOffset2.
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset3 - 11, getText(properties, REMARK_TOTAL_LIABILITY_LINE1), boldFont, getText(properties, REMARK_TOTAL_LIABILITY_BOLD1));
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset3 - 21, getText(properties, REMARK_TOTAL_LIABILITY_LINE2), boldFont, getText(properties, REMARK_TOTAL_LIABILITY_BOLD2));
			} else {
				// One-line variant centred at −16 between the two-line positions.
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset3 - 16, getText(properties, REMARK_TOTAL_LIABILITY_LINE1), boldFont, getText(properties, REMARK_TOTAL_LIABILITY_BOLD1));
			}
		}

/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		// reset
		pageX = 0;
		// Expenses row starts 45 below the liability row position (70 − 30 + 5), whether or not
		// the liability block was drawn.
		int y_offset4 = y_offset3 + (rowHeight - 30 + 5);
		yRemarkOffset2 = 0;
		
		if (formula.getTotalExpense() != null || formula.getTotalExpense(xmlDocument) != null || debug) {
			
			// TOTAL_EXPENSES
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset4, getText(properties, TOTAL_EXPENSES_LINE1), boldFont, getText(properties, TOTAL_EXPENSES_BOLD1));
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset4 - 5, x + pageX + width, y - y_offset4 - 5, 0.5f);
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset4 - 23, x + pageX + width, y - y_offset4 - 23, 0.5f);

			// draw red text for control and remark on the XML value
			if (!equal(round(formula.getTotalExpense(), decimal ? 2 : 0), round(formula.getTotalExpense(xmlDocument), decimal ? 2 : 0)) && check) {
				Color color = null;

				// Tolerance 1; the red value is printed as an integer.
				if (!equal(formula.getTotalExpense(), formula.getTotalExpense(xmlDocument), 1d)) {
					color = Color.RED;
				}
				
				if (color != null) {
					showTextRight(pageContentStream, font, 10, color, x + pageX + width, y - y_offset4 - 35, integerFormat.format(nvl(formula.getTotalExpense(xmlDocument), 0d)));
					drawImage(document, pageContentStream, x + pageX + width + 2, y - y_offset4 - 20, gap + 2, 14f, "calculator.png");
					drawImage(document, pageContentStream, x + pageX + width + 2, y - y_offset4 - 38, gap + 2, 14f, "xml.png");
				}
			}
			// The expenses value is always an integer, regardless of decimal.
			showTextRight(pageContentStream, font, 10, Color.BLACK, x + pageX + width, y - y_offset4 - 20 + 3, integerFormat.format(nvl(formula.getTotalExpense(), 0d)));

			// The expenses footnote is always numbered when this row is drawn, taking the number
			// after every earlier note.
			footnoteNumber++;

			showText(pageContentStream, font, 6, Color.BLACK, x + pageX + width + 1, y - y_offset4 - 17 + 5, "(" + footnoteNumber + ")");
			
			// When the crypto row exists, the remark text moves 10 higher; the cell was already
			// drawn with the original offset, so only the remark shifts.
			if (formula.getTotalTaxValueCrypto() != null || formula.getTotalGrossRevenueACrypto() != null || formula.getTotalGrossRevenueBCrypto() != null || debug) {
				y_offset4 -= 10;
			}
			
			// draw remark for this row
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset4 - 1, getText(properties, REMARK_TOTAL_EXPENSES_LINE1), boldFont, getText(properties, REMARK_TOTAL_EXPENSES_BOLD1));
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset4 - 11, getText(properties, REMARK_TOTAL_EXPENSES_LINE2), boldFont, getText(properties, REMARK_TOTAL_EXPENSES_BOLD2));
			// Marker at −21 (−23 + 2) with yRemarkOffset2 at 0, followed by the two deduction
			// lines at −23 and −33.
			showText(pageContentStream, font, 6, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset4 - 23 - yRemarkOffset2 + 2, "(" + footnoteNumber + ")");
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap + 12, y - y_offset4 - 23 - yRemarkOffset2, getText(properties, REMARK_TOTAL_EXPENSES_DEDUCTION_LINE1), boldFont, getText(properties, REMARK_TOTAL_EXPENSES_DEDUCTION_BOLD1));
			yRemarkOffset2 += line;
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap + 12, y - y_offset4 - 23 - yRemarkOffset2, getText(properties, REMARK_TOTAL_EXPENSES_DEDUCTION_LINE2), boldFont, getText(properties, REMARK_TOTAL_EXPENSES_DEDUCTION_BOLD2));
			yRemarkOffset2 += line;
		}

/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		pageContentStream.transform(pageMatrix);
		// With the transform at the start these make four identical turns with shift, which
		// compose to the identity: (x, y) → (width − y, x) → (width − x, width − y) → (y, width −
		// x) → (x, y). The stream ends in the coordinate system it started with.
		pageContentStream.transform(pageMatrix);
		pageContentStream.transform(pageMatrix);
		
		// Closing writes out the appended content; the stream must not be drawn on after this.
		pageContentStream.close();
	}

	/**
	 * Body for a statement without securities: a first row with the same four cells as the main
	 * overview, the liability row shifted one column right, then expenses. It draws no background,
	 * no DA1 and USA rows, no IUP or crypto rows, and puts the expenses row 140 below the first
	 * whether or not the liability cells were drawn.
	 */
	protected static void addOverviewAccount(PDDocument document, PDFont font, PDFont boldFont, Document xmlDocument, Properties properties, PDPage page, TaxStatementPDFFormula formula) throws IOException, ParseException, XPathExpressionException {
		
		// Same append-mode, compressed stream and rotation as the main overview.
		PDPageContentStream pageContentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true);
		Matrix pageMatrix = new Matrix(0f, 1f, -1f, 0f, page.getMediaBox().getWidth(), 0);
		
		DecimalFormat integerFormat = new DecimalFormat("#,###,###,##0");
		DecimalFormat decimalFormat = new DecimalFormat("#,###,###,##0.00");
		
		// Same system property reading as the main overview, repeated on each call.
		boolean decimal = System.getProperty("decimal", "false").equals("true");
		boolean debug = System.getProperty("debug", "false").equals("true");
		boolean check = System.getProperty("check", "true").equals("true");
		
		pageContentStream.transform(pageMatrix);
		
		int pageY = 0;
		int pageX = 0;
		// Same grid: 90-wide columns, 10 gap, 70 row step, remark column at x + 510.
		int width = 90;
		int gap = 10;
		int rowHeight = 7 * line;
		int footnoteNumber = 0;

		// variable to store offset of the remarks
		int yRemarkOffset2 = 0;

///////////////////////////////////////////////////////////////////// A ///////////////////////////////////////////////////////////////////////
/////////////////////////////////// TOTAL_TAX_VALUE_A_AND_B /////////////////////////////////
/////////////////////////////////// TOTAL_GROSS_REVENUE_A /////////////////////////////////
/////////////////////////////////// TOTAL_WITH_HOLDING_TAX_CLAIM /////////////////////////////////
		
		// TOTAL_TAX_VALUE_A_AND_B
		showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - pageY + 2 * line, getText(properties, TOTAL_TAX_VALUE_A_AND_B_LINE1), boldFont, getText(properties, TOTAL_TAX_VALUE_A_AND_B_BOLD1));
		// Unlike the main overview, LINE1 and LINE2 are printed without String.format; only LINE3
		// receives the period-end date.
		showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - pageY + 1 * line, getText(properties, TOTAL_TAX_VALUE_A_AND_B_LINE2), boldFont, getText(properties, TOTAL_TAX_VALUE_A_AND_B_BOLD2A), getText(properties, TOTAL_TAX_VALUE_A_AND_B_BOLD2B));
		showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - pageY, String.format(getText(properties, TOTAL_TAX_VALUE_A_AND_B_LINE3), getPeriodTo(xmlDocument, "dd.MM.yyyy")));
		drawLine(pageContentStream, Color.BLACK, x + pageX, y - pageY - 5, x + pageX + width, y - pageY - 5, 0.5f);
		drawLine(pageContentStream, Color.BLACK, x + pageX, y - pageY - 23, x + pageX + width, y - pageY - 23, 0.5f);
		// Bold integer without comparison.
		showTextRight(pageContentStream, boldFont, 10, Color.BLACK, x + pageX + width, y - pageY - 20 + 3, integerFormat.format(nvl(formula.getTotalTaxValueAAndB(), 0d)));

		pageX += width + gap;
		
		// TOTAL_GROSS_REVENUE_A
		showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - pageY + 2 * line, String.format(getText(properties, TOTAL_GROSS_REVENUE_A_LINE1), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_A_BOLD1));
		showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - pageY + 1 * line, String.format(getText(properties, TOTAL_GROSS_REVENUE_A_LINE2), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_A_BOLD2));
		showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - pageY, String.format(getText(properties, TOTAL_GROSS_REVENUE_A_LINE3), getPeriodTo(xmlDocument, "yyyy")));
		showText(pageContentStream, boldFont, 10, Color.BLACK, x + pageX, y - pageY, "A");
		drawLine(pageContentStream, Color.BLACK, x + pageX, y - pageY - 5, x + pageX + width, y - pageY - 5, 0.5f);
		drawLine(pageContentStream, Color.BLACK, x + pageX, y - pageY - 23, x + pageX + width, y - pageY - 23, 0.5f);

		// draw red text for control and remark on the XML value
		if (!equal(round(formula.getTotalGrossRevenueA(), decimal ? 2 : 0), round(formula.getTotalGrossRevenueA(xmlDocument), decimal ? 2 : 0)) && check) {
			
			Color color = null;

			// Same two-stage check and 0.05 tolerance as the main overview's A cell.
			if (!equal(formula.getTotalGrossRevenueA(), formula.getTotalGrossRevenueA(xmlDocument), 0.05d)) {
				color = Color.RED;
			}
			
			if (color != null) {
				showTextRight(pageContentStream, font, 10, color, x + pageX + width, y - pageY - 35, decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueA(xmlDocument), 0d)) : integerFormat.format(nvl(formula.getTotalGrossRevenueA(xmlDocument), 0d)));
				drawImage(document, pageContentStream, x + pageX + width + 2, y - pageY - 20, gap + 2, 14f, "calculator.png");
				drawImage(document, pageContentStream, x + pageX + width + 2, y - pageY - 38, gap + 2, 14f, "xml.png");
			}
			
		}
		showTextRight(pageContentStream, boldFont, 10, Color.BLACK, x + pageX + width, y - pageY - 20 + 3, decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueA(), 0d)) : integerFormat.format(nvl(formula.getTotalGrossRevenueA(), 0d)));

		pageX += width + gap;
		
		// TOTAL_GROSS_REVENUE_B
		showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - pageY + 2 * line, getText(properties, TOTAL_GROSS_REVENUE_B_LINE1), boldFont, getText(properties, TOTAL_GROSS_REVENUE_B_BOLD1));
		// Only LINE2 gets the year; LINE1 and LINE3 are printed as stored.
		showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - pageY + 1 * line, String.format(getText(properties, TOTAL_GROSS_REVENUE_B_LINE2), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_B_BOLD2));
		showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - pageY, getText(properties, TOTAL_GROSS_REVENUE_B_LINE3));
		showText(pageContentStream, boldFont, 10, Color.BLACK, x + pageX, y - pageY, "B");
		drawLine(pageContentStream, Color.BLACK, x + pageX, y - pageY - 5, x + pageX + width, y - pageY - 5, 0.5f);
		drawLine(pageContentStream, Color.BLACK, x + pageX, y - pageY - 23, x + pageX + width, y - pageY - 23, 0.5f);

		// Bold B value with no comparison.
		showTextRight(pageContentStream, boldFont, 10, Color.BLACK, x + pageX + width, y - pageY - 20 + 3, decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueB(), 0d)) : integerFormat.format(nvl(formula.getTotalGrossRevenueB(), 0d)));

		// TOTAL_GROSS_REVENUE_B_BONUS
		if (formula.getTotalGrossRevenueBBonus(xmlDocument) != null || debug) {

			// On this page the counter reaches 1 here, the first possible note.
			footnoteNumber++;

			showText(pageContentStream, font, 6, Color.BLACK, x + pageX + width + 1, y - pageY - 17 + 5, "(" + footnoteNumber + ")");
			// Remark-column marker at −11 with the lines at −13 and −23, as yRemarkOffset2 starts
			// at 0.
			showText(pageContentStream, font, 6, Color.BLACK, x + 5 * width + 6 * gap, y - pageY - 13 - yRemarkOffset2 + 2, "(" + footnoteNumber + ")");
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap + 12, y - pageY - 13 - yRemarkOffset2, getText(properties, REMARK_GROSS_REVENUE_BONUS_LINE1));
			yRemarkOffset2 += line;
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap + 12, y - pageY - 13 - yRemarkOffset2, String.format(getText(properties, REMARK_GROSS_REVENUE_BONUS_LINE2), decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueBBonus(xmlDocument), 0d)) : integerFormat.format(nvl(formula.getTotalGrossRevenueBBonus(xmlDocument), 0d))));
			yRemarkOffset2 += line;
		}
		
		// Fourth column, pageX 300.
		pageX += width + gap;
		
		// TOTAL_WITH_HOLDING_TAX_CLAIM
		showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - pageY + 1 * line, getText(properties, TOTAL_WITH_HOLDING_TAX_CLAIM_LINE1));
		showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - pageY, getText(properties, TOTAL_WITH_HOLDING_TAX_CLAIM_LINE2));
		drawLine(pageContentStream, Color.BLACK, x + pageX, y - pageY - 5, x + pageX + width, y - pageY - 5, 0.5f);
		drawLine(pageContentStream, Color.BLACK, x + pageX, y - pageY - 23, x + pageX + width, y - pageY - 23, 0.5f);

		// draw red text for control and remark on the XML value
		if (!equal(round(formula.getTotalWithHoldingTaxClaim()), round(formula.getTotalWithHoldingTaxClaim(xmlDocument))) && check) {
			Color color = null;

			// One-argument round in the first stage, 0.05 in the second.
			if (!equal(formula.getTotalWithHoldingTaxClaim(), formula.getTotalWithHoldingTaxClaim(xmlDocument), 0.05d)) {
				color = Color.RED;
			}
			
			if (color != null) {
				showTextRight(pageContentStream, font, 10, color, x + pageX + width, y - pageY - 35, decimalFormat.format(nvl(formula.getTotalWithHoldingTaxClaim(xmlDocument), 0d)));
				drawImage(document, pageContentStream, x + pageX + width + 2, y - pageY - 20, gap + 2, 14f, "calculator.png");
				drawImage(document, pageContentStream, x + pageX + width + 2, y - pageY - 38, gap + 2, 14f, "xml.png");
			}
		}

		// Always two decimals, as on the main overview.
		showTextRight(pageContentStream, font, 10, Color.BLACK, x + pageX + width, y - pageY - 20 + 3, decimalFormat.format(nvl(formula.getTotalWithHoldingTaxClaim(), 0d)));
		
		// remarks offset for control and correction
		if (formula.getTotalGrossRevenueBBonus(xmlDocument) != null || debug) {
			// Lifts the remark 20 clear of the bonus footnote lines at −13 and −23.
			pageY -= 20;
		}

		// draw remark for this row
		if (getText(properties, REMARK_ACCOUNT_A_AND_B_LINE2).length() > 0) {
			// The account remark has at most two lines; a non-empty LINE2 puts them at −11 and
			// −21, or at +9 and −1 when lifted for a bonus.
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - pageY - 11, getText(properties, REMARK_ACCOUNT_A_AND_B_LINE1), boldFont, getText(properties, REMARK_ACCOUNT_A_AND_B_BOLD1));
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - pageY - 21, getText(properties, REMARK_ACCOUNT_A_AND_B_LINE2), boldFont, getText(properties, REMARK_ACCOUNT_A_AND_B_BOLD2));
		} else {
			// Single line at −21, level with the last line of the two-line layout.
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - pageY - 21, getText(properties, REMARK_ACCOUNT_A_AND_B_LINE1), boldFont, getText(properties, REMARK_ACCOUNT_A_AND_B_BOLD1));
		}

		// remarks offset for control and correction
		if (formula.getTotalGrossRevenueBBonus(xmlDocument) != null || debug) {
			// Restores pageY to 0 before the liability row offset is computed from it.
			pageY += 20;
		}

/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

		// reset, the liability row starts in the second column
		pageX = width + gap;
		// The liability row starts 70 below the first row. pageY has been restored to 0 after the
		// remark, so the row offsets here are not shifted by the bonus.
		int y_offset1 = pageY + rowHeight;

		// Same visibility rule as on the main overview: any computed or XML liability amount, or
		// debug.
		if (formula.getTotalTaxValueLiability() != null || formula.getTotalTaxValueLiability(xmlDocument) != null || formula.getTotalGrossRevenueBLiability() != null || formula.getTotalGrossRevenueBLiability(xmlDocument) != null || debug) {
			
			// TOTAL_TAX_VALUE_LIABILITY
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1 + 1 * line, getText(properties, TOTAL_TAX_VALUE_LIABILITY_LINE1), boldFont, getText(properties, TOTAL_TAX_VALUE_LIABILITY_BOLD1));
			// Only LINE2 receives the period-end date here; LINE1 is printed as stored.
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1, String.format(getText(properties, TOTAL_TAX_VALUE_LIABILITY_LINE2), getPeriodTo(xmlDocument, "dd.MM.yyyy")));
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset1 - 5, x + pageX + width, y - y_offset1 - 5, 0.5f);
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset1 - 23, x + pageX + width, y - y_offset1 - 23, 0.5f);

			// draw red text for control and remark on the XML value
			if (!equal(round(formula.getTotalTaxValueLiability(), decimal ? 2 : 0), round(formula.getTotalTaxValueLiability(xmlDocument), decimal ? 2 : 0)) && check) {
				Color color = null;

				// Tolerance 1 and integer output for the liability tax value.
				if (!equal(formula.getTotalTaxValueLiability(), formula.getTotalTaxValueLiability(xmlDocument), 1d)) {
					color = Color.RED;
				}
				
				if (color != null) {
					showTextRight(pageContentStream, font, 10, color, x + pageX + width, y - y_offset1 - 35, integerFormat.format(nvl(formula.getTotalTaxValueLiability(xmlDocument), 0d)));
					drawImage(document, pageContentStream, x + pageX + width + 2, y - y_offset1 - 20, gap + 2, 14f, "calculator.png");
					drawImage(document, pageContentStream, x + pageX + width + 2, y - y_offset1 - 38, gap + 2, 14f, "xml.png");
				}
			}
			showTextRight(pageContentStream, font, 10, Color.BLACK, x + pageX + width, y - y_offset1 - 20 + 3, integerFormat.format(nvl(formula.getTotalTaxValueLiability(), 0d)));
			
			// Two columns further, to pageX 300, the fourth column.
			pageX += (width + gap) * 2;
			
	/////////////////////////////////// TOTAL_GROSS_REVENUE_B_LIABILITY /////////////////////////////////
			
			// TOTAL_GROSS_REVENUE_B_LIABILITY
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1 + 1 * line, getText(properties, TOTAL_GROSS_REVENUE_B_LIABILITY_LINE1), boldFont, getText(properties, TOTAL_GROSS_REVENUE_B_LIABILITY_BOLD1));
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset1, String.format(getText(properties, TOTAL_GROSS_REVENUE_B_LIABILITY_LINE2), getPeriodTo(xmlDocument, "yyyy")), boldFont, getText(properties, TOTAL_GROSS_REVENUE_B_LIABILITY_BOLD2));
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset1 - 5, x + pageX + width, y - y_offset1 - 5, 0.5f);
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset1 - 23, x + pageX + width, y - y_offset1 - 23, 0.5f);

			// draw red text for control and remark on the XML value
			if (!equal(round(formula.getTotalGrossRevenueBLiability(), decimal ? 2 : 0), round(formula.getTotalGrossRevenueBLiability(xmlDocument), decimal ? 2 : 0)) && check) {
				Color color = null;
	
				// 0.05 tolerance with the decimal-dependent format.
				if (!equal(formula.getTotalGrossRevenueBLiability(), formula.getTotalGrossRevenueBLiability(xmlDocument), 0.05d)) {
					color = Color.RED;
				}
				
				if (color != null) {
					showTextRight(pageContentStream, font, 10, color, x + pageX + width, y - y_offset1 - 35, decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueBLiability(xmlDocument), 0d)) : integerFormat.format(nvl(formula.getTotalGrossRevenueBLiability(xmlDocument), 0d)));
					drawImage(document, pageContentStream, x + pageX + width + 2, y - y_offset1 - 20, gap + 2, 14f, "calculator.png");
					drawImage(document, pageContentStream, x + pageX + width + 2, y - y_offset1 - 38, gap + 2, 14f, "xml.png");
				}
			}
	
			showTextRight(pageContentStream, font, 10, Color.BLACK, x + pageX + width, y - y_offset1 - 20 + 3, decimal ? decimalFormat.format(nvl(formula.getTotalGrossRevenueBLiability(), 0d)) : integerFormat.format(nvl(formula.getTotalGrossRevenueBLiability(), 0d)));

			// draw remark for this row
			if (getText(properties, REMARK_TOTAL_LIABILITY_LINE2).length() > 0) {
				// Remark lines at −11 and −21 relative to the liability row, 70 below the first.
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset1 - 11, getText(properties, REMARK_TOTAL_LIABILITY_LINE1), boldFont, getText(properties, REMARK_TOTAL_LIABILITY_BOLD1));
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset1 - 21, getText(properties, REMARK_TOTAL_LIABILITY_LINE2), boldFont, getText(properties, REMARK_TOTAL_LIABILITY_BOLD2));
			} else {
				// Single line centred at −16.
				showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset1 - 16, getText(properties, REMARK_TOTAL_LIABILITY_LINE1), boldFont, getText(properties, REMARK_TOTAL_LIABILITY_BOLD1));
			}
		}
			
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		// reset
		pageX = 0;
		// Expenses row 140 below the first, computed even when the liability block was skipped, so
		// its space stays reserved.
		int y_offset2 = y_offset1 + rowHeight;
		yRemarkOffset2 = 0;
		
		if (formula.getTotalExpense() != null || formula.getTotalExpense(xmlDocument) != null || debug) {
			
			// TOTAL_EXPENSES
			showTextRight(pageContentStream, font, 8, Color.BLACK, x + pageX + width, y - y_offset2, getText(properties, TOTAL_EXPENSES_LINE1), boldFont, getText(properties, TOTAL_EXPENSES_BOLD1));
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset2 - 5, x + pageX + width, y - y_offset2 - 5, 0.5f);
			drawLine(pageContentStream, Color.BLACK, x + pageX, y - y_offset2 - 23, x + pageX + width, y - y_offset2 - 23, 0.5f);

			// draw red text for control and remark on the XML value
			if (!equal(round(formula.getTotalExpense(), decimal ? 2 : 0), round(formula.getTotalExpense(xmlDocument), decimal ? 2 : 0)) && check) {
				Color color = null;

				// Tolerance 1 and integer output.
				if (!equal(formula.getTotalExpense(), formula.getTotalExpense(xmlDocument), 1d)) {
					color = Color.RED;
				}
				
				if (color != null) {
					showTextRight(pageContentStream, font, 10, color, x + pageX + width, y - y_offset2 - 35, integerFormat.format(nvl(formula.getTotalExpense(xmlDocument), 0d)));
					drawImage(document, pageContentStream, x + pageX + width + 2, y - y_offset2 - 20, gap + 2, 14f, "calculator.png");
					drawImage(document, pageContentStream, x + pageX + width + 2, y - y_offset2 - 38, gap + 2, 14f, "xml.png");
				}
			}
			showTextRight(pageContentStream, font, 10, Color.BLACK, x + pageX + width, y - y_offset2 - 20 + 3, integerFormat.format(nvl(formula.getTotalExpense(), 0d)));

			// The expenses note follows the bonus note when there is one, so it is numbered (1) or
			// (2).
			footnoteNumber++;

			showText(pageContentStream, font, 6, Color.BLACK, x + pageX + width + 1, y - y_offset2 - 17 + 5, "(" + footnoteNumber + ")");
			
			// Crypto amounts get no cells on this page, yet they still lift the expenses remark by
			// 10 as on the main overview.
			if (formula.getTotalTaxValueCrypto() != null || formula.getTotalGrossRevenueACrypto() != null || formula.getTotalGrossRevenueBCrypto() != null || debug) {
				y_offset2 -= 10;
			}
			
			// draw remark for this row
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset2 - 1, getText(properties, REMARK_TOTAL_EXPENSES_LINE1), boldFont, getText(properties, REMARK_TOTAL_EXPENSES_BOLD1));
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset2 - 11, getText(properties, REMARK_TOTAL_EXPENSES_LINE2), boldFont, getText(properties, REMARK_TOTAL_EXPENSES_BOLD2));
			// Marker at −21 and deduction lines at −23 and −33, relative to the possibly lifted
			// offset.
			showText(pageContentStream, font, 6, Color.BLACK, x + 5 * width + 6 * gap, y - y_offset2 - 23 - yRemarkOffset2 + 2, "(" + footnoteNumber + ")");
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap + 12, y - y_offset2 - 23 - yRemarkOffset2, getText(properties, REMARK_TOTAL_EXPENSES_DEDUCTION_LINE1), boldFont, getText(properties, REMARK_TOTAL_EXPENSES_DEDUCTION_BOLD1));
			yRemarkOffset2 += line;
			showText(pageContentStream, font, 8, Color.BLACK, x + 5 * width + 6 * gap + 12, y - y_offset2 - 23 - yRemarkOffset2, getText(properties, REMARK_TOTAL_EXPENSES_DEDUCTION_LINE2), boldFont, getText(properties, REMARK_TOTAL_EXPENSES_DEDUCTION_BOLD2));
			yRemarkOffset2 += line;
		}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

		pageContentStream.transform(pageMatrix);
		// Three more turns bring the total to four, which compose to the identity, so the stream
		// closes in the coordinate system it started with.
		pageContentStream.transform(pageMatrix);
		pageContentStream.transform(pageMatrix);
		
		// Writes out the appended content; the stream must not be drawn on after this.
		pageContentStream.close();
	}
}
