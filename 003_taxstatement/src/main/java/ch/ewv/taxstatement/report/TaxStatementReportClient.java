/*
 * Builds the client sheet of the workbook in the same steps as the bank-account report, but with a
 * single case check. translate sets up the font, the style and the sheet named by the SHEET key.
 * It adds the result of case 01 and then the legend, and returns the cases the base class has
 * collected.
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

public class TaxStatementReportClient extends TaxStatementReportEntity {

    private static final String SHEET = "SHEET_CLIENT";
    private static final String CASE = "CLIENT_CASE";

    public List<TaxStatementReportResultCase> translate(Workbook workbook, Document document, byte[] contentsXml, Properties properties, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        initFont(workbook);
        initStyle(workbook);
        initSheet(workbook, properties, SHEET);
        addCase(new TaxStatementReportClientCase01().execute(document, contentsXml, properties, formula), workbook, properties);
        addLegend(workbook, properties);
        return getCases();
    }

    public TaxStatementReportClient() {
        // Passes 1 to the base constructor, where the bank-account report passes 4.
        super(1);
    }

}
