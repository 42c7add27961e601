/*
 * Checks the country and canton attributes of the taxStatement root. Step 1 accepts "CH". It marks
 * any other code of two uppercase ASCII letters as IGNORE, and treats a missing country as "CH",
 * but both only when minorVersion is "22". Step 2 accepts only a fixed set of 26 two-letter canton
 * codes. execute runs both steps and registers them as mandatory, each expecting OK.
 */
package ch.ewv.taxstatement.report;

import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class TaxStatementReportSchemaCase06 extends TaxStatementReportCase {
	
// 1 country

	protected TaxStatementReportResultStep execute01(Document doc, Properties lang, TaxStatementReportFormula formula) 
	throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(1, getStepDescription(lang, 1), getStepCondition(lang, 1));
		final String minorVersion = TaxStatementReportSchemaData.getMinorVersion(doc);
		final String country = TaxStatementReportSchemaData.getCountry(doc);
		// A country that is present but not exactly two characters long fails this test and, being
		// non-null, ends in the final ERROR branch.
		if ( country != null && country.length() == 2 ) {
			if ( country.equals("CH") ) {
				entity.setResult(TaxStatementReportResult.OK).setReason(country);
			}
			else if ( country.charAt(0) >= 'A' && country.charAt(0) <= 'Z' && 
					  country.charAt(1) >= 'A' && country.charAt(1) <= 'Z' &&
					  minorVersion != null && minorVersion.equals("22") ) {
				// A foreign code is tolerated only for minorVersion "22". For example, "DE" with
				// minorVersion "22" gives IGNORE, while "DE" with "21", or a lowercase "de", gives
				// ERROR.
				entity.setResult(TaxStatementReportResult.IGNORE).setReason(country);
			}
			else {
				entity.setResult(TaxStatementReportResult.ERROR).setReason(country);
			}
		}
		else if ( country == null && 
				  minorVersion != null && minorVersion.equals("22") ) {
			// A missing country counts as Swiss only under minorVersion "22", and "CH" is recorded
			// as the reason.
			entity.setResult(TaxStatementReportResult.OK).setReason("CH");
		}
		else {
			// This covers a missing country under any other or absent minorVersion, and a country
			// of the wrong length. No reason is recorded.
			entity.setResult(TaxStatementReportResult.ERROR);
		}
		step.addEntity(entity);
		return step;
	}
	
// 2 canton
	
	protected TaxStatementReportResultStep execute02(Document doc, Properties lang, TaxStatementReportFormula formula) 
	throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(2, getStepDescription(lang, 2), getStepCondition(lang, 2));
		final String canton = TaxStatementReportSchemaData.getCanton(doc);
		if ( canton != null && canton.length() > 0 ) {
			// The comparison is exact and case-sensitive: "ZH" is accepted, while "zh" or " ZH"
			// lands in ERROR with the raw value as the reason.
			if ( canton.equals("AG") == false && canton.equals("AI") == false && canton.equals("AR") == false && canton.equals("BE") == false &&
				 canton.equals("BL") == false && canton.equals("BS") == false && canton.equals("FR") == false && canton.equals("GE") == false &&
				 canton.equals("GL") == false && canton.equals("GR") == false && canton.equals("JU") == false && canton.equals("LU") == false &&
				 canton.equals("NE") == false && canton.equals("NW") == false && canton.equals("OW") == false && canton.equals("SG") == false &&
			     canton.equals("SH") == false && canton.equals("SO") == false && canton.equals("SZ") == false && canton.equals("TG") == false &&
				 canton.equals("TI") == false && canton.equals("UR") == false && canton.equals("VD") == false && canton.equals("VS") == false &&
				 canton.equals("ZG") == false && canton.equals("ZH") == false ) {
				entity.setResult(TaxStatementReportResult.ERROR).setReason(canton);
			}
			else {
				entity.setResult(TaxStatementReportResult.OK).setReason(canton);
			}
		}
		else {
			// A null or empty canton gets ERROR without a reason.
			entity.setResult(TaxStatementReportResult.ERROR);
		}
		step.addEntity(entity);
		return step;
	}
	
	@Override
	public TaxStatementReportResultCase execute(Document doc, byte[] xml, Properties lang, TaxStatementReportFormula formula) 
	throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		final TaxStatementReportResultCase cs = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(), getCaseGroup(lang), getCaseName(lang), getCaseDescription(lang));
		// Row 0 is a placeholder, so that the row index matches the step number passed to
		// addStepResultMandatory.
		final TaxStatementReportResult[][] ok = { new TaxStatementReportResult[] { },
                                                  new TaxStatementReportResult[] { TaxStatementReportResult.OK },
                                                  new TaxStatementReportResult[] { TaxStatementReportResult.OK },
		                                          new TaxStatementReportResult[] { TaxStatementReportResult.OK } };
		cs.addStepResultMandatory(ok[1], execute01(doc, lang, formula));
		cs.addStepResultMandatory(ok[2], execute02(doc, lang, formula));
		return cs;
	}
	
	public TaxStatementReportSchemaCase06() {
		// Registers the case under group "SCHEMA_CASE" with id 6.
		super("SCHEMA_CASE", 6);
	}
	
}
