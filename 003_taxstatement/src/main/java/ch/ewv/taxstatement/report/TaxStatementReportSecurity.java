/*
 * Fills the security sheet of a POI workbook from a parsed tax statement. It sets up fonts, styles
 * and the sheet, then runs seven case classes against the same inputs and passes each result to
 * addCase in fixed order. It adds a legend after the last case and returns the cases collected by
 * the base class.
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

public class TaxStatementReportSecurity extends TaxStatementReportEntity {
	
	private final static String SHEET = "SHEET_SECURITY";
	
	private final static String CASE = "SECURITY_CASE";
	
	public TaxStatementReportSecurity() {
		super(5);
	}

	public List<TaxStatementReportResultCase> translate(Workbook wb, Document dom, byte[] xml, Properties cfg, TaxStatementReportFormula f) 
			throws ParserConfigurationException, SAXException, IOException, XPathExpressionException, ParseException {
		initFont(wb);
		initStyle(wb);
		// SHEET is a key looked up through cfg, not a sheet title itself.
		initSheet(wb, cfg, SHEET);
		// Each case gets a new instance but shares dom, xml, cfg and f, so the cases are added in
		// the order 01 to 07.
		addCase(new TaxStatementReportSecurityCase01().execute(dom, xml, cfg, f), wb, cfg);
		addCase(new TaxStatementReportSecurityCase02().execute(dom, xml, cfg, f), wb, cfg);
		addCase(new TaxStatementReportSecurityCase03().execute(dom, xml, cfg, f), wb, cfg);
		addCase(new TaxStatementReportSecurityCase04().execute(dom, xml, cfg, f), wb, cfg);
		addCase(new TaxStatementReportSecurityCase05().execute(dom, xml, cfg, f), wb, cfg);
		addCase(new TaxStatementReportSecurityCase06().execute(dom, xml, cfg, f), wb, cfg);
		addCase(new TaxStatementReportSecurityCase07().execute(dom, xml, cfg, f), wb, cfg);
		// Called only after all seven cases have been added.
		addLegend(wb, cfg);
		return getCases();
	}
	
}
