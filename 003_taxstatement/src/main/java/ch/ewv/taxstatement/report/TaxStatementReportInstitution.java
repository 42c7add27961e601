/*
 * Builds the institution sheet of a tax statement report workbook and returns its case results.
 * translate sets up fonts and styles on the given workbook and opens the sheet named by SHEET. It
 * then runs the single check TaxStatementReportInstitutionCase01 over the parsed statement, its
 * raw bytes, the properties and the formula repository. Last, it adds the legend and returns the
 * cases that the parent class has gathered.
 */
package ch.ewv.taxstatement.report;

import java.util.List;
import java.util.Properties;

import org.apache.poi.ss.usermodel.Workbook;
import org.w3c.dom.Document;

/* ----------------------------------------------------------------------------------------------- *
 * - PUBLIC CLASS TaxStatementReportInstitution                                                  - *
 * ----------------------------------------------------------------------------------------------- */
public class TaxStatementReportInstitution extends TaxStatementReportEntity {
    
    // PRIVATE CONSTANTS
    private static final String SHEET                                   = "SHEET_INSTITUTION";
    /**
     * The group that the case class sets itself.
     */
    private static final String CASE                                    = "INSTITUTION_CASE";
    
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
        // The workbook is prepared before the case runs: fonts, styles and the sheet come first,
        // then the case result goes through addCase, and the legend is written after that.
        // getCases is called only once all of these steps are done.
        initStyle( wb );

        // initialize institution sheet
        initSheet( wb, doObject, SHEET );
        
        // record case results: CASE01
        addCase( new TaxStatementReportInstitutionCase01().execute( docTaxStatement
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
    public TaxStatementReportInstitution() {
        // Passes the fixed value 1 to the TaxStatementReportEntity constructor, which is the only
        // setting this subclass gives its parent; all sheet and case handling comes from the
        // inherited calls in translate.
        super( 1 );
    }
}
