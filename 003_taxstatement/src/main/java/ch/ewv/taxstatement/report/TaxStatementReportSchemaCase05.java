/*
 * Checks the taxPeriod, periodFrom and periodTo attributes of the taxStatement root in three
 * steps, and each step yields one entity marked OK or ERROR, with a reason. Every step reads its
 * values afresh through TaxStatementReportSchemaData, so the steps share no state and call order
 * does not change their outcome. Step 1 checks the year format. Step 2 requires periodFrom to fall
 * no later than the tax year and no later than periodTo. Step 3 requires periodTo to lie in the
 * tax year and not before periodFrom. execute registers all three steps as mandatory, each
 * expecting OK.
 */
package ch.ewv.taxstatement.report;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

//
// date from in tax period, date to in tax period
//
public class TaxStatementReportSchemaCase05 extends TaxStatementReportCase {
	
// 1 taxPeriod
	
	protected TaxStatementReportResultStep execute01(Document doc, Properties lang, TaxStatementReportFormula formula) 
	throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// One entity per step; its result and reason are set by exactly one of the branches below.
		TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(1, getStepDescription(lang, 1), getStepCondition(lang, 1));
		final String taxPeriod = TaxStatementReportSchemaData.getTaxPeriod(doc);
		if ( taxPeriod != null && taxPeriod.length() > 0 ) {
			if ( taxPeriod.length() == 4 ) {
				// Accepts only years 2010 through 2099: the first two characters must be '2' and
				// '0', the third '1'–'9' and the fourth '0'–'9'. For example, "2024" passes and
				// "2009" fails on its third character.
				if ( (taxPeriod.charAt(0) >= '2' && taxPeriod.charAt(0) <= '2') &&
					 (taxPeriod.charAt(1) >= '0' && taxPeriod.charAt(1) <= '0') &&
					 (taxPeriod.charAt(2) >= '1' && taxPeriod.charAt(2) <= '9') &&
					 (taxPeriod.charAt(3) >= '0' && taxPeriod.charAt(3) <= '9') ) {
					entity.setResult(TaxStatementReportResult.OK).setReason(taxPeriod);
				}
				else {
					entity.setResult(TaxStatementReportResult.ERROR).setReason(taxPeriod);
				}
			}
			else {
				// getTaxPeriod already cuts values longer than four characters down to four, so
				// only lengths 1 to 3 reach this branch.
				entity.setResult(TaxStatementReportResult.ERROR).setReason(taxPeriod);
			}
		}
		else {
			// A null or empty period gets ERROR with no reason, because there is no value to
			// report.
			entity.setResult(TaxStatementReportResult.ERROR);
		}
		step.addEntity(entity);
		return step;
	}
	
// 2 periodFrom
	
	protected TaxStatementReportResultStep execute02(Document doc, Properties lang, TaxStatementReportFormula formula) 
	throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(2, getStepDescription(lang, 2), getStepCondition(lang, 2));
		final String taxPeriod = TaxStatementReportSchemaData.getTaxPeriod(doc);
		final Date periodFrom  = TaxStatementReportSchemaData.getPeriodFrom(doc);
		final Date periodTo    = TaxStatementReportSchemaData.getPeriodTo(doc);
		if ( periodFrom != null ) {
			// The year comes from formatting the date with "yyyy" in the default time zone and
			// parsing the text back to an int.
			final int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(periodFrom));
			// isInteger runs first, so the parseInt calls in this branch and the next cannot
			// throw. A periodFrom equal to periodTo still passes. Example: from 01.01.2024,
			// taxPeriod "2024", to 31.12.2024 gives OK with reason "01.01.2024".
			if ( TaxStatementReportUtil.isInteger(taxPeriod) &&
				 year <= Integer.parseInt(taxPeriod) &&
				 periodTo != null && periodFrom.after(periodTo) == false ) {
				entity.setResult(TaxStatementReportResult.OK).setReason(new SimpleDateFormat("dd.MM.yyyy").format(periodFrom));
			}
			else if ( TaxStatementReportUtil.isInteger(taxPeriod) &&
				      year > Integer.parseInt(taxPeriod) ) {
				// Example: periodFrom in 2025 with taxPeriod "2024" gives the reason "2025", then
				// the NOTSMALLEREQUAL operator, then "2024".
				entity.setResult(TaxStatementReportResult.ERROR).setReason(new SimpleDateFormat("yyyy").format(periodFrom)+" "+
																		   TaxStatementReportOperator.NOTSMALLEREQUAL+" "+taxPeriod);
			}
			else if ( periodTo != null &&
				      periodFrom.after(periodTo) ) {
				// Reached only when taxPeriod is numeric and the year is in range, so the only
				// fault left to report is the date order.
				entity.setResult(TaxStatementReportResult.ERROR).setReason(new SimpleDateFormat("dd.MM.yyyy").format(periodFrom)+" "+
																		   TaxStatementReportOperator.NOTSMALLEREQUAL+" "+
																		   new SimpleDateFormat("dd.MM.yyyy").format(periodTo));
			}
			else {
				// Catches the remaining cases: taxPeriod is not numeric, or periodTo is missing.
				// Only periodFrom is reported.
				entity.setResult(TaxStatementReportResult.ERROR).setReason(new SimpleDateFormat("dd.MM.yyyy").format(periodFrom));
			}
		}
		else {
			entity.setResult(TaxStatementReportResult.ERROR);
		}
		step.addEntity(entity);
		return step;
	}
	
// 3 periodTo
	
	protected TaxStatementReportResultStep execute03(Document doc, Properties lang, TaxStatementReportFormula formula) 
	throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(3, getStepDescription(lang, 3), getStepCondition(lang, 3));
		final String taxPeriod = TaxStatementReportSchemaData.getTaxPeriod(doc);
		final Date periodFrom  = TaxStatementReportSchemaData.getPeriodFrom(doc);
		final Date periodTo    = TaxStatementReportSchemaData.getPeriodTo(doc);
		if ( periodTo != null ) {
			// Same year derivation as in step 2, but step 3 demands that the year equal the tax
			// year, not merely not exceed it.
			final int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(periodTo));
			// Example: taxPeriod "2024" with periodTo 31.12.2024 and periodFrom 01.01.2024 gives
			// OK. A periodTo of 15.01.2025 instead falls to the NOTEQUAL branch with the reason
			// "2025" … "2024".
			if ( TaxStatementReportUtil.isInteger(taxPeriod) && 
				 year == Integer.parseInt(taxPeriod) &&
				 periodFrom != null && periodTo.before(periodFrom) == false ) {
				entity.setResult(TaxStatementReportResult.OK).setReason(new SimpleDateFormat("dd.MM.yyyy").format(periodTo));
			}
			else if ( TaxStatementReportUtil.isInteger(taxPeriod) && 
					  year != Integer.parseInt(taxPeriod) ) {
				entity.setResult(TaxStatementReportResult.ERROR).setReason(new SimpleDateFormat("yyyy").format(periodTo)+" "+
																		   TaxStatementReportOperator.NOTEQUAL+" "+taxPeriod);
			}
			else if ( periodFrom != null &&
					  periodTo.before(periodFrom) ) {
				// The operator here is NOTGREATEREQUAL, because the fault is seen from periodTo's
				// side.
				entity.setResult(TaxStatementReportResult.ERROR).setReason(new SimpleDateFormat("dd.MM.yyyy").format(periodTo)+" "+
																		   TaxStatementReportOperator.NOTGREATEREQUAL+" "+
																		   new SimpleDateFormat("dd.MM.yyyy").format(periodFrom));
			}
			else {
				// Either taxPeriod is not numeric or periodFrom is missing. Only periodTo is
				// reported.
				entity.setResult(TaxStatementReportResult.ERROR).setReason(new SimpleDateFormat("dd.MM.yyyy").format(periodTo));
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
		// Row 0 is an empty placeholder, so that row n holds the expected results for step n.
		final TaxStatementReportResult[][] ok = { new TaxStatementReportResult[] { },
												  new TaxStatementReportResult[] { TaxStatementReportResult.OK },
		                                          new TaxStatementReportResult[] { TaxStatementReportResult.OK },
		                                          new TaxStatementReportResult[] { TaxStatementReportResult.OK } };
		// Each step runs while its line executes, and its result goes in as mandatory with OK
		// expected.
		cs.addStepResultMandatory(ok[1], execute01(doc, lang, formula));
		cs.addStepResultMandatory(ok[2], execute02(doc, lang, formula));
		cs.addStepResultMandatory(ok[3], execute03(doc, lang, formula));
		return cs;
	}
	
	public TaxStatementReportSchemaCase05() {
		// Registers the case under group "SCHEMA_CASE" with id 5; execute reads these back through
		// getCaseGroup and getCaseId.
		super("SCHEMA_CASE", 5);
	}
	
}
