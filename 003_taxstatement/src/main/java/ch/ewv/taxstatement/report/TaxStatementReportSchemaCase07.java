/*
 * Checks the raw bytes of the submitted XML, not the parsed document. A leading UTF-8 byte-order
 * mark is rejected. Otherwise the file must begin with an XML declaration that names version 1.0
 * and one of four encoding spellings. execute runs this single step and registers it as mandatory,
 * expecting OK.
 */
package ch.ewv.taxstatement.report;

import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class TaxStatementReportSchemaCase07 extends TaxStatementReportCase {
	
// 1 encoding

	protected TaxStatementReportResultStep execute01(Document doc, byte[] xml, Properties lang, TaxStatementReportFormula formula) 
	throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(1, getStepDescription(lang, 1), getStepCondition(lang, 1));
		// Only these exact spellings are accepted, so "Utf-8" or "ISO-8859-15" matches none of
		// them.
		final String[] encodings = { "UTF-8", "utf-8", "ISO-8859-1", "iso-8859-1" };
		// The three signed byte values are the UTF-8 byte-order mark, hence the "BOM" reason.
		// Because the test needs more than three bytes, a file made up of just the mark falls
		// through to the declaration check.
		if ( xml != null && xml.length > 3 && 
			 xml[0] == -17 && xml[1] == -69 && xml[2] == -65 ) {
			entity.setResult(TaxStatementReportResult.ERROR).setReason("BOM");
		}
		else if ( xml != null && xml.length > 0 ) {
			String encoding = null;
			// The declaration is re-matched from byte 0 for each candidate encoding, and the loop
			// stops at the first one that matches.
			for ( int i = 0; i < encodings.length && encoding == null; i++ ) {
				Boolean found = true;
				int offset = 0;
				byte[] tag = (new String("<?xml")).getBytes();
				// offset advances together with j, so after this loop it points just past "<?xml".
				// Once found turns false, the later match loops do not run and this candidate
				// fails.
				for ( int j = 0, k = 0; j < xml.length && k < tag.length && found; j++, k++, offset++ ) {
					found = (xml[j] == tag[k]);
				}
				// Only plain spaces (byte 32) are skipped, so a tab or line break between "<?xml"
				// and "version" makes the match fail.
				while ( offset < xml.length && xml[offset] == 32 ) {
					offset++;
				}
				byte[] version = (new String("version=\"1.0\"")).getBytes();
				for ( int j = offset, k = 0; j < xml.length && k < version.length && found; j++, k++, offset++ ) {
					found = (xml[j] == version[k]);
				}
				while ( offset < xml.length && xml[offset] == 32 ) {
					offset++;
				}
				// Example: the text `<?xml version="1.0" encoding="UTF-8"?>` matches on the first
				// candidate, and the reason is "UTF-8". Single quotes around the value match no
				// candidate.
				byte[] search = (new String("encoding=\""+encodings[i]+"\"")).getBytes();
				for ( int j = offset, k = 0; j < xml.length && k < search.length && found; j++, k++ ) {
					found = (xml[j] == search[k]);
				}
				if ( found ) {
					encoding = encodings[i];
				}
			}
			if ( encoding != null ) {
				entity.setResult(TaxStatementReportResult.OK).setReason(encoding);
			}
			else {
				// The declaration is absent or malformed, or it names an encoding outside the
				// list.
				entity.setResult(TaxStatementReportResult.ERROR);
			}
		}
		else {
			entity.setResult(TaxStatementReportResult.ERROR);
		}
		step.addEntity(entity);
		return step;
	}
	
	@Override
	public TaxStatementReportResultCase execute(Document doc, byte[] xml, Properties lang, TaxStatementReportFormula formula) 
	throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		final TaxStatementReportResultCase cs = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(), getCaseGroup(lang), getCaseName(lang), getCaseDescription(lang));
		// Row 0 is a placeholder, so row 1 lines up with step 1.
		final TaxStatementReportResult[][] ok = { new TaxStatementReportResult[] { },
                                                  new TaxStatementReportResult[] { TaxStatementReportResult.OK },
		};
		cs.addStepResultMandatory(ok[1], execute01(doc, xml, lang, formula));
		return cs;
	}
	
	public TaxStatementReportSchemaCase07() {
		// Registers the case under group "SCHEMA_CASE" with id 7.
		super("SCHEMA_CASE", 7);
	}
	
}
