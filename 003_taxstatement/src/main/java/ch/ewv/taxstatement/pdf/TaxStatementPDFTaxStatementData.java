/*
 * Static getters, each running one XPath on an attribute of the taxStatement root through
 * TaxStatementPDFUtil.getValueNumber and returning its Double as given. They share no state and
 * can be called in any order; the A and B gross revenue figures each have a Canton counterpart
 * read from its own attribute, so nothing is summed or derived here.
 */
package ch.ewv.taxstatement.pdf;

import javax.xml.xpath.XPathExpressionException;

/**
 * Provides helper methods for reading tax statement amounts from the XML.
 */
public class TaxStatementPDFTaxStatementData {

    /**
     * The boxed Double comes straight from getValueNumber, so whatever that helper yields for a
     * missing or non-numeric attribute reaches the caller unchanged.
     */
    public static Double getTotalTaxValue( final org.w3c.dom.Document doc ) throws XPathExpressionException {
        return TaxStatementPDFUtil.getValueNumber( doc, "/taxStatement/@totalTaxValue" );
    }
    
    public static Double getTotalGrossRevenueA( final org.w3c.dom.Document doc ) throws XPathExpressionException {
        return TaxStatementPDFUtil.getValueNumber( doc, "/taxStatement/@totalGrossRevenueA" );
    }
    
    public static Double getTotalGrossRevenueACanton( final org.w3c.dom.Document doc ) throws XPathExpressionException {
        return TaxStatementPDFUtil.getValueNumber( doc, "/taxStatement/@totalGrossRevenueACanton" );
    }
    
    public static Double getTotalGrossRevenueB( final org.w3c.dom.Document doc ) throws XPathExpressionException {
        return TaxStatementPDFUtil.getValueNumber( doc, "/taxStatement/@totalGrossRevenueB" );
    }
    
    public static Double getTotalGrossRevenueBCanton( final org.w3c.dom.Document doc ) throws XPathExpressionException {
        return TaxStatementPDFUtil.getValueNumber( doc, "/taxStatement/@totalGrossRevenueBCanton" );
    }
    
    public static Double getTotalWithHoldingTaxClaim( final org.w3c.dom.Document doc ) throws XPathExpressionException {
        return TaxStatementPDFUtil.getValueNumber( doc, "/taxStatement/@totalWithHoldingTaxClaim" );
    }
    
}
