/*
 * Switches off the client block, code 128, footer, header and SSK marks by default, and sets the
 * unit-price decimals to a default of 3 and a maximum of 5. It also draws the page title in its
 * own format.
 */
package ch.ewv.taxstatement.pdf.tr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.TaxStatementPDFSchemaData;
import ch.ewv.taxstatement.pdf.TaxStatementPDFUtil;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;

import java.awt.Color;
import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.w3c.dom.Document;

public class TaxStatementTRLayout extends TaxStatementSSKLayout {

	public static final boolean CLIENT = false;
	public static final boolean CODE128 = false;
	public static final boolean FOOTER = false;
	public static final boolean HEADER = false;
	public static final boolean SSK = false;

	/**
	 * Default of 3 and cap of 5; a "unitPriceDecimal" override replaces this default together with
	 * the section defaults of 6.
	 */
	public static final int UNIT_PRICE_DECIMAL = 3;
	public static final int UNIT_PRICE_DECIMAL_MAX = 5;

	protected boolean client() {
		return (System.getProperty("client") != null) ?
			TaxStatementPDFProperty.CLIENT :
			CLIENT;
	}

	protected boolean code128() {
		return (System.getProperty("code128") != null) ?
			TaxStatementPDFProperty.CODE128 :
			CODE128;
	}

	protected boolean footer() {
		return (System.getProperty("footer") != null) ?
			TaxStatementPDFProperty.FOOTER :
			FOOTER;
	}

	protected boolean header() {
		return (System.getProperty("header") != null) ?
			TaxStatementPDFProperty.HEADER :
			HEADER;
	}

	/**
	 * Any "ssk" system property selects TaxStatementPDFProperty.SSK, so the SSK marking can be
	 * re-enabled without code changes.
	 */
	protected boolean ssk() {
		return (System.getProperty("ssk") != null) ?
			TaxStatementPDFProperty.SSK :
			SSK;
	}

	protected int unitPriceDecimal() {
		return (System.getProperty("unitPriceDecimal") != null) ?
			TaxStatementPDFProperty.UNIT_PRICE_DECIMAL :
			UNIT_PRICE_DECIMAL;
	}

	protected int unitPriceDecimalMax() {
		return (System.getProperty("unitPriceDecimalMax") != null) ?
			TaxStatementPDFProperty.UNIT_PRICE_DECIMAL_MAX :
			UNIT_PRICE_DECIMAL_MAX;
	}

	/**
	 * Draws the title in bold, size 16, black, 80 units below ya() at xa(). The text is the
	 * TAX_STATEMENT message, a space and the period end formatted with titleDateFormat().
	 */
	public void addTitle(PDDocument pdd, PDFont font, PDFont bold, Document doc, Properties lang, Properties data, PDPage page, PDPageContentStream cs, String key)
		throws IOException, ParseException, XPathExpressionException {
		int ya = ya();
		int xa = xa();
		// With a key, " - " and that key's message are appended; for example, texts "T", "P" and
		// "K" give "T P - K", and a null key gives "T P".
		if (key != null) {
			TaxStatementPDFUtil.showText(cs, bold, 16, Color.BLACK, xa, ya - 80, TaxStatementPDFUtil.getText(lang, "TAX_STATEMENT") + " " + TaxStatementPDFSchemaData.getPeriodTo(doc, titleDateFormat()) + " - " + TaxStatementPDFUtil.getText(lang, key));
		} else {
			TaxStatementPDFUtil.showText(cs, bold, 16, Color.BLACK, xa, ya - 80, TaxStatementPDFUtil.getText(lang, "TAX_STATEMENT") + " " + TaxStatementPDFSchemaData.getPeriodTo(doc, titleDateFormat()));
		}
	}

}
