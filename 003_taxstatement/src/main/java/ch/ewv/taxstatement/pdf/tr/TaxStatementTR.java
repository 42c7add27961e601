/*
 * Configures the TR variant of the tax statement PDF on top of the SSK base class. Each setting
 * starts from a local default constant below. Most flags and counts switch to the
 * TaxStatementPDFProperty value as soon as the matching system property exists, whatever its text.
 * Fonts switch when the property value is non-null, and offsets switch when it is non-zero. Each
 * section factory returns a TR renderer, or null when its flag is off. translate builds one
 * PDDocument, adds the sections in a fixed order and finishes with paging.
 */
package ch.ewv.taxstatement.pdf.tr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFFormula;
import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSK;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKBankAccount;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKBarCode;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCrypto;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKDisclaimer;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKDocument;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKExpense;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLegend;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLiabilityAccount;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKNonRecoverable;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOther;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOverview;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKSecurity;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKTaxReclaim;

import java.awt.Dimension;
import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class TaxStatementTR extends TaxStatementSSK {

	/**
	 * Default returned by content() when no "content" system property is set.
	 */
	public static String CONTENT = "csv";

	/**
	 * Font file names used by font() and bold() while TaxStatementPDFProperty.FONT or BOLD is
	 * null.
	 */
	public static final String FONT = "frutiger45light.ttf";
	public static final String BOLD = "frutiger45lightb.ttf";

	/**
	 * CATEGORY and EXTENDED are the defaults read by the TR section classes, so changing either
	 * one here changes every section that reads it.
	 */
	public static final boolean CATEGORY = true;

	public static final boolean EXTENDED = true;
	
	public static final String IBAN = "strong";

	/**
	 * Decimal default for the crypto, non-recoverable and other sections; the TR layout keeps its
	 * own default of 3.
	 */
	public static final int UNIT_PRICE_DECIMAL = 6;
	public static final String VNISIN = "true";
	
	/**
	 * Section switches read by the is...() methods. The false ones make barCode(), disclaimer(),
	 * document() and taxReclaim() return null unless their system property is set.
	 */
	public static final boolean BANK_ACCOUNT = true;
	public static final boolean BAR_CODE = false;
	public static final boolean DISCLAIMER = false;
	public static final boolean DOCUMENT = false;
	public static final boolean CRYPTO = true;
	public static final boolean EXPENSE = true;
	public static final boolean LAYOUT = true;
	public static final boolean LEGEND = true;
	public static final boolean LIABILITY = true;
	public static final boolean NON_RECOVERABLE = true;
	public static final boolean OTHER = true;
	public static final boolean OVERVIEW = true;
	public static final boolean SECURITY = true;
	public static final boolean SECURITY_WITH_HOLDING_TAX = true;
	public static final boolean SECURITY_WITHOUT_HOLDING_TAX = true;
	public static final boolean TAX_RECLAIM = false;
	
	/**
	 * Prefix handed to language(language, MESSAGE) to select the TR message properties.
	 */
	public static final String MESSAGE = "tr-messages_";

	public static final int OFFSET_X = 0;
	/**
	 * Vertical shift of 35 applied through offsetY() when the property offset is zero.
	 */
	public static final int OFFSET_Y = 35;
	public static final int ROWS = 33;
	
	/**
	 * The mere presence of "content" selects the property value; an empty string counts as
	 * present.
	 */
	protected String content() {
		return (System.getProperty("content") != null) ?
			TaxStatementPDFProperty.CONTENT :
			CONTENT;
	}

	/**
	 * Unlike the flags, font choice depends on the property value itself being non-null, not on a
	 * system property.
	 */
	protected PDFont bold(PDDocument pdd) throws IOException {
		return bold(pdd, (TaxStatementPDFProperty.BOLD != null) ?
			TaxStatementPDFProperty.BOLD :
			BOLD);
	}

	protected PDFont font(PDDocument pdd) throws IOException {
		return font(pdd, (TaxStatementPDFProperty.FONT != null) ?
			TaxStatementPDFProperty.FONT :
			FONT);
	}

	protected Properties language(String language) throws IOException {
		return language(language, MESSAGE);
	}

	/**
	 * A configured offset of zero cannot be told apart from an unset one, so zero falls back to
	 * the default.
	 */
	protected int offsetX() {
		return (TaxStatementPDFProperty.OFFSET_X != 0) ?
			TaxStatementPDFProperty.OFFSET_X :
			OFFSET_X;
	}

	/**
	 * For example, a property offset of 0 yields 35 here, while 12 yields 12.
	 */
	protected int offsetY() {
		return (TaxStatementPDFProperty.OFFSET_Y != 0) ?
			TaxStatementPDFProperty.OFFSET_Y :
			OFFSET_Y;
	}

	/**
	 * Any "rows" system property, even an empty one, selects TaxStatementPDFProperty.ROWS over the
	 * default of 33.
	 */
	protected int rows() {
		return (System.getProperty("rows") != null) ?
			TaxStatementPDFProperty.ROWS :
			ROWS;
	}

	protected boolean isBankAccount() {
		return (System.getProperty("bankAccount") != null) ?
			TaxStatementPDFProperty.BANK_ACCOUNT :
			BANK_ACCOUNT;
	}

	/**
	 * The bar-code switch is keyed on the "pdf417" system property and reads
	 * TaxStatementPDFProperty.PDF417.
	 */
	protected boolean isBarCode() {
		return (System.getProperty("pdf417") != null) ?
			TaxStatementPDFProperty.PDF417 :
			BAR_CODE;
	}

	protected boolean isCrypto() {
		return (System.getProperty("crypto") != null) ?
			TaxStatementPDFProperty.CRYPTO :
			CRYPTO;
	}

	/**
	 * When "disclaimer" is set, any non-null text other than exactly "false" enables it, so
	 * "False" or "no" count as true.
	 */
	protected boolean isDisclaimer() {
		return (System.getProperty("disclaimer") != null) ?
			((TaxStatementPDFProperty.DISCLAIMER != null) &&
				(!TaxStatementPDFProperty.DISCLAIMER.equals("false"))) :
			DISCLAIMER;
	}

	/**
	 * Same string test as isDisclaimer, applied to the "document" property.
	 */
	protected boolean isDocument() {
		return (System.getProperty("document") != null) ?
			((TaxStatementPDFProperty.DOCUMENT != null) &&
				(!TaxStatementPDFProperty.DOCUMENT.equals("false"))) :
			DOCUMENT;
	}

	protected boolean isExpense() {
		return (System.getProperty("expense") != null) ?
			TaxStatementPDFProperty.EXPENSE :
			EXPENSE;
	}

	protected boolean isLayout() {
		return (System.getProperty("layout") != null) ?
			TaxStatementPDFProperty.LAYOUT :
			LAYOUT;
	}

	protected boolean isLegend() {
		return (System.getProperty("legend") != null) ?
			TaxStatementPDFProperty.LEGEND :
			LEGEND;
	}

	protected boolean isLiability() {
		return (System.getProperty("liability") != null) ?
			TaxStatementPDFProperty.LIABILITY :
			LIABILITY;
	}

	protected boolean isNonRecoverable() {
		return (System.getProperty("nonRecoverable") != null) ?
			TaxStatementPDFProperty.NON_RECOVERABLE :
			NON_RECOVERABLE;
	}

	protected boolean isOther() {
		return (System.getProperty("other") != null) ?
			TaxStatementPDFProperty.OTHER :
			OTHER;
	}

	protected boolean isOverview() {
		return (System.getProperty("overview") != null) ?
			TaxStatementPDFProperty.OVERVIEW :
			OVERVIEW;
	}

	protected boolean isSecurity() {
		return (System.getProperty("security") != null) ?
			TaxStatementPDFProperty.SECURITY :
			SECURITY;
	}

	protected boolean isSecurityWithHoldingTax() {
		return (System.getProperty("securityWithHoldingTax") != null) ?
			TaxStatementPDFProperty.SECURITY_WITH_HOLDING_TAX :
			SECURITY_WITH_HOLDING_TAX;
	}

	/**
	 * The system property is spelled "securityWithoutHoldingTax" while the method name uses
	 * "WithOut".
	 */
	protected boolean isSecurityWithOutHoldingTax() {
		return (System.getProperty("securityWithoutHoldingTax") != null) ?
			TaxStatementPDFProperty.SECURITY_WITHOUT_HOLDING_TAX :
			SECURITY_WITHOUT_HOLDING_TAX;
	}

	protected boolean isTaxReclaim() {
		return (System.getProperty("taxReclaim") != null) ?
			TaxStatementPDFProperty.TAX_RECLAIM :
			TAX_RECLAIM;
	}

	/**
	 * Each factory builds a fresh TR section object on every call and returns null when its
	 * is...() flag is false.
	 */
	protected TaxStatementSSKBankAccount bankAccount() {
		return (isBankAccount()) ?
			new TaxStatementTRBankAccount() :
			null;
	}

	protected TaxStatementSSKBarCode barCode() {
		return (isBarCode()) ?
			new TaxStatementTRBarCode() :
			null;
	}

	protected TaxStatementSSKCrypto crypto() {
		return (isCrypto()) ?
			new TaxStatementTRCrypto() :
			null;
	}

	protected TaxStatementSSKDisclaimer disclaimer() {
		return (isDisclaimer()) ?
			new TaxStatementTRDisclaimer() :
			null;
	}

	protected TaxStatementSSKDocument document() {
		return (isDocument()) ?
			new TaxStatementTRDocument() :
			null;
	}

	protected TaxStatementSSKExpense expense() {
		return (isExpense()) ?
			new TaxStatementTRExpense() :
			null;
	}

	protected TaxStatementSSKLayout layout() {
		return (isLayout()) ?
			new TaxStatementTRLayout() :
			null;
	}

	protected TaxStatementSSKLegend legend() {
		return (isLegend()) ?
			new TaxStatementTRLegend() :
			null;
	}

	protected TaxStatementSSKLiabilityAccount liability() {
		return (isLiability()) ?
			new TaxStatementTRLiabilityAccount() :
			null;
	}

	protected TaxStatementSSKNonRecoverable nonRecoverable() {
		return (isNonRecoverable()) ?
			new TaxStatementTRNonRecoverable() :
			null;
	}

	protected TaxStatementSSKOther other() {
		return (isOther()) ?
			new TaxStatementTROther() :
			null;
	}

	protected TaxStatementSSKOverview overview() {
		return (isOverview()) ?
			new TaxStatementTROverview() :
			null;
	}

	protected TaxStatementSSKSecurity security() {
		return (isSecurity()) ?
			new TaxStatementTRSecurity() :
			null;
	}

	protected TaxStatementSSKTaxReclaim taxReclaim() {
		return (isTaxReclaim()) ?
			new TaxStatementTRTaxReclaim() :
			null;
	}

	/**
	 * Builds the complete PDF from the parsed XML, while the raw xml bytes go only to the bar-code
	 * step.
	 */
	protected PDDocument translate(byte[] xml, Document doc, Properties lang, Properties data, Properties content)
		throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// The formula is computed before the PDDocument exists, so a failure here leaves nothing
		// to close.
		TaxStatementPDFFormula formula = formula(doc);
		PDDocument pdd = new PDDocument();
		try {
			PDFont font = font(pdd);
			PDFont bold = bold(pdd);
			PDImageXObject logo = logo(pdd);
			Dimension size = size();
			TaxStatementSSKLayout layout = layout();
			// The prepared document and disclaimer PDFs are fetched once and passed only to
			// addDocument and addDisclaimer.
			PDDocument document = documentPDF();
			PDDocument disclaimer = disclaimerPDF();

			// The calls run in this fixed order: document, overview, bank account, securities,
			// non-recoverable, tax reclaim, other, crypto, liabilities, expenses, legend, bar
			// code, disclaimer.
			addDocument(pdd, font, bold, layout, logo, size, doc, lang, data, content, document);
			addOverview(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula);
			addBankAccount(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula);
			// The securities section runs twice, first with the flag true and then with false.
			addSecurity(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula, true);
			addSecurity(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula, false);
			addNonRecoverable(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula);
			addTaxReclaim(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula);
			addOther(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula);
			addCrypto(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula);
			addLiabilityAccount(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula);
			addExpense(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula);
			addLegend(pdd, font, bold, layout, logo, size, doc, lang, data, content);
			addBarCode(pdd, font, bold, layout, logo, size, doc, xml, lang, data, content);
			addDisclaimer(pdd, font, bold, layout, logo, size, doc, lang, data, content, disclaimer);
			// Paging runs after every section call and receives no logo, size or content
			// properties.
			addPaging(pdd, font, bold, layout, doc, lang, data);

			// On success the caller owns the returned document and must close it.
			return pdd;
		} catch (Exception e) {
			// document and disclaimer come from PDDocumentCache and are shared; only pdd is ours.
			IOUtils.closeQuietly(pdd);
			// Rethrowing e still matches the declared throws clause, because Java rethrows the
			// precise exception types raised in the try block.
			throw e;
		}
	}

}
