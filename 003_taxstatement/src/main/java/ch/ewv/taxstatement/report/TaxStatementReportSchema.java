/*
 * Builds the schema worksheet of a tax statement report in a POI workbook. translate prepares
 * fonts, styles and the sheet through inherited helpers. It then runs seven schema case classes in
 * a fixed order, each against the same XML document, XSLT bytes, properties and formula, and
 * passes each result to addCase. Finally it adds a legend and returns getCases().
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

public class TaxStatementReportSchema extends TaxStatementReportEntity {

	/**
	 * Handed with configProps to initSheet when translate sets up the sheet.
	 */
	private static final String SHEET = "SHEET_SCHEMA";
	private static final String CASE  = "SCHEMA_CASE";
	
	public List<TaxStatementReportResultCase> translate( Workbook wb, 
								 						 Document document, 
								 						 byte[] xslt, 
														 Properties configProps, 
														 TaxStatementReportFormula formula) 
														throws IOException, 
															   ParseException, 
															   ParserConfigurationException, 
															   SAXException, 
															   XPathExpressionException {
		initFont( wb);
		initStyle( wb);
		initSheet( wb, configProps, SHEET);

		// Cases run one at a time in this order; an exception from any case propagates, which
		// skips the remaining cases and the legend.
		addCase( new TaxStatementReportSchemaCase01().execute( document, xslt, configProps, formula), wb, configProps);
		addCase( new TaxStatementReportSchemaCase02().execute( document, xslt, configProps, formula), wb, configProps);
		addCase( new TaxStatementReportSchemaCase03().execute( document, xslt, configProps, formula), wb, configProps);
		addCase( new TaxStatementReportSchemaCase04().execute( document, xslt, configProps, formula), wb, configProps);
		addCase( new TaxStatementReportSchemaCase05().execute( document, xslt, configProps, formula), wb, configProps);
		addCase( new TaxStatementReportSchemaCase06().execute( document, xslt, configProps, formula), wb, configProps);
		addCase( new TaxStatementReportSchemaCase07().execute( document, xslt, configProps, formula), wb, configProps);

		addLegend( wb, configProps);
		return( getCases());
	} // .end translate()
	
	/**
	 * Only passes 1 to the parent constructor, since translate receives all of its inputs as
	 * arguments.
	 */
	public TaxStatementReportSchema() {
		super( 1);
	} // .end TaxStatementReportSchema()

} // .end TaxStatementReportSchema
