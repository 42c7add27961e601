/*
 * Fills the expense sheet of a POI workbook. It runs the single case class
 * TaxStatementReportExpenseCase01 against the parsed document and its raw XML, then adds the
 * result to the sheet and appends a legend.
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

public class TaxStatementReportExpense extends TaxStatementReportEntity {

	private static final String SHEET = "SHEET_EXPENSE";
	private static final String CASE = "EXPENSE_CASE";

	public TaxStatementReportExpense() {
		super(4);
	}
	
	/**
	 * Order matters here. Fonts and styles are set up first, then the sheet named by SHEET. The
	 * case row is added next, and the legend last. The list returned is whatever getCases holds
	 * after the case is added.
	 */
	public List<TaxStatementReportResultCase> translate(Workbook workbook, Document document, byte[] xml, Properties reportProperties, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		initFont(workbook);
		initStyle(workbook);
		initSheet(workbook, reportProperties, SHEET);
		addCase(new TaxStatementReportExpenseCase01().execute(document, xml, reportProperties, formula), workbook, reportProperties);
		addLegend(workbook, reportProperties);
		return getCases();
	}

}
