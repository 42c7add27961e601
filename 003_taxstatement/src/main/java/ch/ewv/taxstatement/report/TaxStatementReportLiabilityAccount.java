/*
 * Builds the liability account sheet of a tax statement report workbook and returns its case
 * results. translate follows the same sequence as the institution report: fonts and styles, then
 * the sheet named by SHEET, then the checks, then a legend. There are three checks,
 * TaxStatementReportLiabilityAccountCase01 to Case03. Each is a fresh object given the same parsed
 * document, raw bytes, properties and formula repository, and its result is handed to addCase
 * together with the shared workbook and properties.
 */
package ch.ewv.taxstatement.report;

import java.util.List;
import java.util.Properties;

import org.apache.poi.ss.usermodel.Workbook;
import org.w3c.dom.Document;

/* ----------------------------------------------------------------------------------------------- *
 * - PUBLIC CLASS TaxStatementReportLiabilityAccount                                             - *
 * ----------------------------------------------------------------------------------------------- */
public class TaxStatementReportLiabilityAccount extends TaxStatementReportEntity {
    
    // PRIVATE CONSTANTS
    private static final String SHEET                                   = "SHEET_LIABILITY_ACCOUNT";
    /**
     * The group that all three case classes set themselves.
     */
    private static final String CASE                                    = "LIABILITY_ACCOUNT_CASE";
    
    // PUBLIC METHODS
    // Record Case Result(s)
    public List<TaxStatementReportResultCase> translate ( Workbook           wb
                                                        , Document           docTaxStatement
                                                        , byte[]             baTaxStatement
                                                        , Properties         doObject
                                                        , TaxStatementReportFormula repoFormula
                                                        )
    throws java.io.IOException
    ,      java.text.ParseException
    ,      javax.xml.parsers.ParserConfigurationException
    ,      org.xml.sax.SAXException
    ,      javax.xml.xpath.XPathExpressionException {
        // initialize general style(s) and font(s)
        initFont ( wb );
        // Fonts, styles and the sheet must be set up before the cases run. The three cases then
        // run one after another in fixed order, 01, 02, 03. Any exception thrown by an execute
        // call or by addCase leaves translate at once, so the later cases and the legend are not
        // recorded and getCases is never reached.
        initStyle( wb );

        // initialize liability account sheet
        initSheet( wb, doObject, SHEET );
        
        // record case results: CASE01
        addCase( new TaxStatementReportLiabilityAccountCase01().execute( docTaxStatement
                                                                             , baTaxStatement
                                                                             , doObject
                                                                             , repoFormula
                                                                             )
               , wb, doObject
               );
        
        // record case results: CASE02
        addCase( new TaxStatementReportLiabilityAccountCase02().execute( docTaxStatement
                                                                             , baTaxStatement
                                                                             , doObject
                                                                             , repoFormula
                                                                             )
               , wb, doObject
               );
        
        // record case results: CASE03
        addCase( new TaxStatementReportLiabilityAccountCase03().execute( docTaxStatement
                                                                             , baTaxStatement
                                                                             , doObject
                                                                             , repoFormula
                                                                             )
               , wb, doObject
               );
        
        // record legend
        addLegend( wb, doObject );
        
        // return cases
        return getCases();
    } // translate
    
    // PUBLIC CONSTRUCTOR
    public TaxStatementReportLiabilityAccount() {
        // Passes the fixed value 4 to the TaxStatementReportEntity constructor, which is the only
        // setting this subclass gives its parent; everything else translate does comes from
        // inherited methods.
        super( 4 );
    }
}
