/*
 * Builds the bank-account sheet of a tax statement workbook. translate first sets up fonts, styles
 * and the sheet named by the SHEET key. It then runs three case checks, each on the same parsed
 * document, raw XML bytes, properties and formula. Each result goes to the inherited addCase.
 * Last, it adds a legend and returns the cases the base class has collected.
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

public class TaxStatementReportBankAccount extends TaxStatementReportEntity {

    private static final String SHEET = "SHEET_BANK_ACCOUNT";
    private static final String CASE = "BANK_ACCOUNT_CASE";

    public List<TaxStatementReportResultCase> translate(Workbook workbook, Document document, byte[] contentsXml, Properties properties, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        initFont(workbook);
        initStyle(workbook);
        initSheet(workbook, properties, SHEET);
        // addCase receives the case results in the fixed order 01, 02, 03, each after the sheet
        // has been set up.
        addCase(new TaxStatementReportBankAccountCase01().execute(document, contentsXml, properties, formula), workbook, properties);
        addCase(new TaxStatementReportBankAccountCase02().execute(document, contentsXml, properties, formula), workbook, properties);
        addCase(new TaxStatementReportBankAccountCase03().execute(document, contentsXml, properties, formula), workbook, properties);
        addLegend(workbook, properties);
        return getCases();
    }

    public TaxStatementReportBankAccount() {
        // Passes 4 to the base constructor, where the client report passes 1.
        super(4);
    }

}
