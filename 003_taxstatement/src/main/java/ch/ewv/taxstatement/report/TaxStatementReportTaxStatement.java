/*
 * Fills the tax statement sheet of a report workbook by running fifteen check cases against one
 * input, and returns the cases collected. Fonts, styles and the sheet are prepared through methods
 * inherited from TaxStatementReportEntity. Cases 01 to 15 are then constructed and executed in
 * numeric order with the same document, PDF bytes, properties and formula. Each result is passed
 * straight to addCase, and a legend is added after the last case.
 */
package ch.ewv.taxstatement.report;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.poi.ss.usermodel.Workbook;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class TaxStatementReportTaxStatement extends TaxStatementReportEntity
{
	/**
	 * Property keys: SHEET names the sheet, CASE is the section that every case sets itself.
	 */
	private static final String	SHEET		= "SHEET_TAX_STATEMENT";
	private static final String	CASE		= "TAX_STATEMENT_CASE";
	
	/* -------------------------------------------------------------------------- */
	/*   CONSTRUCTOR                                                              */
	/* -------------------------------------------------------------------------- */
	public TaxStatementReportTaxStatement()
	{
		super(3);
	}

	/* -------------------------------------------------------------------------- */
	/*   METHOD                                                                   */
	/* -------------------------------------------------------------------------- */
	public List<TaxStatementReportResultCase> translate(Workbook workbook, 
														 Document document, 
														 byte[] pdf, 
														 Properties properties, 
														 TaxStatementReportFormula formula) throws IOException,
											  					 									   ParseException, 
											  					 									   ParserConfigurationException, 
											  					 									   SAXException, 
											  					 									   XPathExpressionException
	{
		/** Initialize. */ 
		initFont(workbook);
		// Setup must come before the cases; initSheet gets the SHEET key, so the sheet's name
		// comes from the properties.
		initStyle(workbook);
		
		/** Initialize sheet. */
		initSheet(workbook, properties, SHEET);
		
		/** Add data. */
		addCase(new TaxStatementReportTaxStatementCase01().execute(document, pdf, properties, formula), workbook, properties);
		// Each case is a new object that receives the same inputs, so cases share no state here;
		// the order of these lines fixes the order in which results reach addCase.
		addCase(new TaxStatementReportTaxStatementCase02().execute(document, pdf, properties, formula), workbook, properties);
		addCase(new TaxStatementReportTaxStatementCase03().execute(document, pdf, properties, formula), workbook, properties);
		addCase(new TaxStatementReportTaxStatementCase04().execute(document, pdf, properties, formula), workbook, properties);
		addCase(new TaxStatementReportTaxStatementCase05().execute(document, pdf, properties, formula), workbook, properties);
		addCase(new TaxStatementReportTaxStatementCase06().execute(document, pdf, properties, formula), workbook, properties);
		addCase(new TaxStatementReportTaxStatementCase07().execute(document, pdf, properties, formula), workbook, properties);
		addCase(new TaxStatementReportTaxStatementCase08().execute(document, pdf, properties, formula), workbook, properties);
		addCase(new TaxStatementReportTaxStatementCase09().execute(document, pdf, properties, formula), workbook, properties);
		addCase(new TaxStatementReportTaxStatementCase10().execute(document, pdf, properties, formula), workbook, properties);
		addCase(new TaxStatementReportTaxStatementCase11().execute(document, pdf, properties, formula), workbook, properties);
		addCase(new TaxStatementReportTaxStatementCase12().execute(document, pdf, properties, formula), workbook, properties);
		addCase(new TaxStatementReportTaxStatementCase13().execute(document, pdf, properties, formula), workbook, properties);
		addCase(new TaxStatementReportTaxStatementCase14().execute(document, pdf, properties, formula), workbook, properties);
		addCase(new TaxStatementReportTaxStatementCase15().execute(document, pdf, properties, formula), workbook, properties);

		/** Finalize sheet. */
		addLegend(workbook, properties);
		
		// Returns the inherited case list only after all fifteen cases and the legend are in
		// place.
		return getCases();
	}
}
