/*
 * Static accessors that read attributes of the taxStatement root element by XPath through
 * TaxStatementReportUtil; the date attributes are parsed by getValueDate. getTaxPeriod cuts its
 * value to four characters, and getSchemaVersion works on the serialized text of the element
 * rather than on XPath.
 */
package ch.ewv.taxstatement.report;

import ch.ewv.taxstatement.TaxStatement;

import java.text.ParseException;
import java.util.Date;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

public class TaxStatementReportSchemaData {
	
	// taxStatement
	
	public static String getCanton(Document doc) throws XPathExpressionException {
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/@canton");
	}
	
	public static String getCountry(Document doc) throws XPathExpressionException {
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/@country");
	}
	
	public static Date getCreationDate(Document doc) throws ParseException, XPathExpressionException {
		return TaxStatementReportUtil.getValueDate(doc, "/taxStatement/@creationDate");
	}
	
	public static String getId(Document doc) throws XPathExpressionException {
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/@id");
	}
	
	public static String getMinorVersion(Document doc) throws XPathExpressionException {
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/@minorVersion");
	}
	
	public static String getSchemaVersion(Document doc, String expr) throws XPathExpressionException {
		// Serializes the taxStatement element to text and searches for the first "xmlns". If expr
		// is found after it, the result starts one character past the start of that match and runs
		// up to the next double quote.
		String ts = TaxStatement.getElementXML(doc, "taxStatement", true);
		String version = null;
		// indexOf must be greater than 0, so an "xmlns" at position 0 is treated as absent, and
		// the whole serialized text (possibly null) is returned.
		if ( ts != null && ts.indexOf("xmlns") > 0 ) {
			final int xmlns = ts.indexOf("xmlns");
			if ( ts.indexOf(expr, xmlns) > 0 ) {
				version = ts.substring(ts.indexOf(expr, xmlns)+1);
				if ( version != null ) {
					version = version.substring(0, version.indexOf("\""));
				}
			}
			else {
				// If expr is not found after "xmlns", everything from "xmlns" onward is returned
				// unchanged.
				version = ts.substring(xmlns);
			}
		}
		else {
			version = ts;	
		}
		return version;
	}
	
	public static String getTaxPeriod(Document doc) throws XPathExpressionException {
		final String taxPeriod = TaxStatementReportUtil.getValue(doc, "/taxStatement/@taxPeriod");
		// Only the first four characters are kept, so "2024XYZ" becomes "2024". Null values and
		// values of four characters or fewer are returned as they are.
		if ( taxPeriod != null && taxPeriod.length() > 4 ) {
			return taxPeriod.substring(0,4);
		}
		else {
			return taxPeriod;
		}
	}
	
	public static Date getPeriodFrom(Document doc) throws ParseException, XPathExpressionException {
		return TaxStatementReportUtil.getValueDate(doc, "/taxStatement/@periodFrom");
	}
	
	public static Date getPeriodTo(Document doc) throws ParseException, XPathExpressionException {
		return TaxStatementReportUtil.getValueDate(doc, "/taxStatement/@periodTo");
	}
	
}
