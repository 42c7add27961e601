/*
 * Static helpers that read values from the taxStatement root element of a parsed document. Most
 * run one XPath on a root attribute through TaxStatementPDFUtil, and each date getter has a twin
 * that formats the parsed Date with a given SimpleDateFormat pattern and returns null when no Date
 * comes back. getSchemaVersion instead searches the element's serialized XML text, and
 * getTaxPeriod shortens the period attribute.
 */
package ch.ewv.taxstatement.pdf;

import ch.ewv.taxstatement.TaxStatement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.xpath.XPathExpressionException;

/**
 * Provides helper methods for reading common values from the tax statement XML.
 */
public class TaxStatementPDFSchemaData {

    public static String getCanton( final org.w3c.dom.Document doc ) throws XPathExpressionException {
        return TaxStatementPDFUtil.getValue( doc, "/taxStatement/@canton" );
    }
    
    public static String getCountry( final org.w3c.dom.Document doc ) throws XPathExpressionException {
        return TaxStatementPDFUtil.getValue( doc, "/taxStatement/@country" );
    }
    
    public static Date getCreationDate( final org.w3c.dom.Document doc ) throws ParseException, XPathExpressionException {
        return TaxStatementPDFUtil.getValueDate( doc, "/taxStatement/@creationDate" );
    }
    
    /**
     * A new SimpleDateFormat is built on each call, so no formatter is shared between threads; an
     * invalid pattern throws IllegalArgumentException before the document is read.
     */
    public static String getCreationDate( final org.w3c.dom.Document doc, String format ) throws ParseException, XPathExpressionException {
        SimpleDateFormat sdf = new SimpleDateFormat( format );
        Date creationDate = TaxStatementPDFSchemaData.getCreationDate( doc );
        return creationDate != null ? sdf.format( creationDate ) : null;
    }
    
    public static String getId( final org.w3c.dom.Document doc ) throws XPathExpressionException {
        return TaxStatementPDFUtil.getValue( doc, "/taxStatement/@id" );
    }
    
    public static String getMinorVersion( final org.w3c.dom.Document doc ) throws XPathExpressionException {
        return TaxStatementPDFUtil.getValue( doc, "/taxStatement/@minorVersion" );
    }
    
    /**
     * Reads the root element as XML text and looks for expr after the first "xmlns"; the result
     * starts one character past where expr begins and runs up to the next double quote, so for a
     * one-character expr it is the text between that character and the following quote. If expr is
     * not found, everything from "xmlns" on is returned; if the text is null or has no "xmlns"
     * after its first character, the whole text is returned. A match with no later double quote
     * makes substring throw StringIndexOutOfBoundsException.
     */
    public static String getSchemaVersion( final org.w3c.dom.Document doc, String expr ) throws XPathExpressionException {
    	String ts = TaxStatement.getElementXML( doc, "taxStatement", false );
    	String version = null;
    	if ( ts != null && ts.indexOf( "xmlns" ) > 0 ) {
    		int xmlns = ts.indexOf( "xmlns" );
    		if ( ts.indexOf( expr, xmlns )  > 0 ) {
    			version = ts.substring( ts.indexOf( expr, xmlns ) + 1 );
    			if ( version != null ) version = version.substring( 0, version.indexOf( "\"" ) );
    		}
    		else {
    			version = ts.substring( xmlns );
    		}
    	}
    	else {
    		version = ts;
    	}
    	return version;
    }
    
    /**
     * Keeps only the first four characters of a longer value, so "ABCDEF" gives "ABCD"; null and
     * values of four or fewer characters come back unchanged.
     */
    public static String getTaxPeriod( final org.w3c.dom.Document doc ) throws XPathExpressionException {
    	String taxPeriod = TaxStatementPDFUtil.getValue( doc, "/taxStatement/@taxPeriod" );
    	return ( ( taxPeriod != null && taxPeriod.length() > 4 ) ? taxPeriod.substring( 0, 4 ) : taxPeriod );
    }
    
    public static Date getPeriodFrom( final org.w3c.dom.Document doc ) throws ParseException, XPathExpressionException {
        return TaxStatementPDFUtil.getValueDate( doc, "/taxStatement/@periodFrom" );
    }
    
    /**
     * Same null rule as getCreationDate(doc, format): the pattern is applied only when the
     * attribute yields a Date.
     */
    public static String getPeriodFrom( final org.w3c.dom.Document doc, String format ) throws ParseException, XPathExpressionException {
        SimpleDateFormat sdf = new SimpleDateFormat( format );
        Date periodFrom = TaxStatementPDFSchemaData.getPeriodFrom( doc );
        return periodFrom != null ? sdf.format( periodFrom ) : null;
    }
    
    public static Date getPeriodTo( final org.w3c.dom.Document doc ) throws ParseException, XPathExpressionException {
        return TaxStatementPDFUtil.getValueDate( doc, "/taxStatement/@periodTo" );
    }
    
    public static String getPeriodTo( final org.w3c.dom.Document doc, String format ) throws ParseException, XPathExpressionException {
        SimpleDateFormat sdf = new SimpleDateFormat( format );
        Date periodTo = TaxStatementPDFSchemaData.getPeriodTo( doc );
        return periodTo != null ? sdf.format( periodTo ) : null;
    }

}
