/*
 * Builds an XLSX workbook from the result list by delegating to TaxStatementReportSSKSummary in
 * translate, keeps it in the wb field and writes it in save. save writes nothing until translate
 * has stored a workbook.
 */
package ch.ewv.taxstatement.report.ssk;

import ch.ewv.taxstatement.report.TaxStatementReport;
import ch.ewv.taxstatement.report.TaxStatementReportFormula;
import ch.ewv.taxstatement.report.TaxStatementReportResultList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.poi.ss.usermodel.Workbook;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/*
 *	Class: TaxStatementReportSSK.java
 *
 *	Description: 
 *	
 *	This class derived from TaxStatementReport class 
 *	translates the tax statement audit result into an SSK (in German: Schweizerische Steuerkonferenz) XLSX workbook
 *	and saves it next to the source file.
 *
 */

public class TaxStatementReportSSK extends TaxStatementReport {

	/**
	 * Null until translate runs; save checks for it.
	 */
	Workbook wb;
	
	public Workbook getWorkbook() {
		return wb;
	}

	protected void setWorkbook(Workbook wb) {
		this.wb = wb;
	}

	@Override
	protected void save(String name) throws IOException {
		Workbook wb = getWorkbook();
		// Unlike the CSV report, this does not accept a .csv name. .pdf and .xml names are
		// rewritten to .xlsx, and try-with-resources closes the stream even if writing fails.
		if ( wb != null && name != null && ( name.endsWith(".pdf") || name.endsWith(".xlsx") || name.endsWith(".xml") ) ) {
			try ( FileOutputStream out = new FileOutputStream(name.replace(".pdf", ".xlsx").replace(".xml", ".xlsx")) ) {
				wb.write(out);
			}
		}
	}

	@Override
	protected void translate(Document doc, byte[] xml, Properties lang, TaxStatementReportFormula formula, TaxStatementReportResultList result) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Replaces any earlier workbook with the one built from this document and result list.
		setWorkbook(new TaxStatementReportSSKSummary().translate(doc, xml, lang, formula, result));
	}

	public TaxStatementReportSSK() {
		super();
	}

	public TaxStatementReportSSK(String[] args) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		super();
		translate(args);
	}

}
