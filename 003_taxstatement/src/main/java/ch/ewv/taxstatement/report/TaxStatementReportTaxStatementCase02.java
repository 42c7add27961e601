package ch.ewv.taxstatement.report;

import static ch.ewv.taxstatement.report.TaxStatementReportResult.OK;

import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Checks gross revenue A, its canton variant and the withholding tax claim, as case 2 of the
 * TAX_STATEMENT_CASE group.
 */
public class TaxStatementReportTaxStatementCase02 extends TaxStatementReportCase {

	/**
	 * Tolerance handed to executeEqual for step 2 only. Steps 5 and 8 compare without it.
	 */
	public static final Double LIMIT = Double.valueOf(50.0);

	/**
	 * Passes true, so the gross revenue A tag is always required, whatever the document holds.
	 */
	protected TaxStatementReportResultStep execute01(Document doc, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// exec step 01 : mandatory total tag (gross.revenue.a = '/taxStatement/grossRevenueA')
		return executeTotal(1, getStepDescription(lang, 1), getStepCondition(lang, 1), true, TaxStatementReportTaxStatementData.getTotalGrossRevenueA(doc));
	}

	protected TaxStatementReportResultStep execute02(Document doc, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// exec step 02 : mandatory equal calc total tag = approximately formula calc total (gross.revenue.a <= '/taxStatement/grossRevenueA' <= gross.revenue.a + 50)
		return executeEqual(2, getStepDescription(lang, 2), getStepCondition(lang, 2), true, TaxStatementReportTaxStatementData.getTotalGrossRevenueA(doc), formula.calcTotalGrossRevenueA(), formula, LIMIT);
	}

	protected TaxStatementReportResultStep execute03(Document doc, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// exec step 03 : mandatory round total tag (gross.revenue.a mod 0.05 = 0)
		return executeRound(3, getStepDescription(lang, 3), getStepCondition(lang, 3), true, TaxStatementReportTaxStatementData.getTotalGrossRevenueA(doc));
	}

	protected TaxStatementReportResultStep execute04(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// exec step 04 : optional total tag (gross.revenue.a.canton = '/taxStatement/grossRevenueACanton')
		return executeTotal(4, getStepDescription(lang, 4), getStepCondition(lang, 4), filter, TaxStatementReportTaxStatementData.getTotalGrossRevenueACanton(doc));
	}

	/**
	 * Uses the executeEqual overload without LIMIT, so this comparison uses the default rule
	 * rather than the 50.0 tolerance.
	 */
	protected TaxStatementReportResultStep execute05(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// exec step 05 : mandatory equal calc total tag = approximately formula calc total (gross.revenue.a.canton = '/taxStatement/grossRevenueACanton')
		return executeEqual(5, getStepDescription(lang, 5), getStepCondition(lang, 5), filter, TaxStatementReportTaxStatementData.getTotalGrossRevenueACanton(doc), formula.calcTotalGrossRevenueACanton(), formula);
	}

	protected TaxStatementReportResultStep execute06(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// exec step 06 : mandatory round total tag (gross.revenue.a.canton mod 0.05 = 0)
		return executeRound(6, getStepDescription(lang, 6), getStepCondition(lang, 6), filter, TaxStatementReportTaxStatementData.getTotalGrossRevenueACanton(doc));
	}

	protected TaxStatementReportResultStep execute07(Document doc, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// exec step 07 : mandatory total tag (with.holding.tax.claim = '/taxStatement/withHoldingTaxClaim')
		return executeTotal(7, getStepDescription(lang, 7), getStepCondition(lang, 7), true, TaxStatementReportTaxStatementData.getTotalWithHoldingTaxClaim(doc));
	}

	/**
	 * Step 8 is built here rather than through executeEqual so it can tell OK, IGNORE and ERROR
	 * apart. It always adds exactly one entity.
	 */
	protected TaxStatementReportResultStep execute08(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// init exec step 08
		TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(8, getStepDescription(lang, 8), getStepCondition(lang, 8));

		// exec step 08 : mandatory equal calc total tag = approximately formula calc total (with.holding.tax.claim = '/taxStatement/withHoldingTaxClaim')
		Double total = TaxStatementReportTaxStatementData.getTotalWithHoldingTaxClaim(doc); Double calc = formula.calcTotalWithHoldingTaxClaim();

		// When both the claim and the formula value exist, they are compared from strictest to
		// loosest. The first match decides the result.
		if (total != null && calc != null) {
			// Both sides are formatted with two decimals, so differences below a rounded cent
			// count as equal. For example, 12.344 and 12.341 both become "12.34". Both sides use
			// the same default locale, so grouping separators cannot cause a mismatch.
			if (String.format("%1$,.2f", total).equals(String.format("%1$,.2f", calc))) {
				entity.
					setResult(TaxStatementReportResult.OK).
					setRemark(String.format("%1$,.2f", total));
			} else if (TaxStatementReportUtil.approximately(total, calc)) {
				entity.
					setResult(TaxStatementReportResult.OK).
					setReason(String.format("%1$,.2f", total) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", calc));
			} else if (formula.approximately(total, calc)) {
				entity.
					setResult(TaxStatementReportResult.IGNORE).
					setReason(String.format("%1$,.2f", total) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", calc));
			} else {
				entity.
					setResult(TaxStatementReportResult.ERROR).
					setReason(String.format("%1$,.2f", total) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", calc));
			}
		} else if (total != null) {
			entity.
				setResult(TaxStatementReportResult.IGNORE).
				setReason(String.format("%1$,.2f", total) + " " + TaxStatementReportOperator.NOTEQUAL + " " + TaxStatementReportOperator.UNDEFINED);
		} else {
			entity.
				setResult(filter?TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE);
		}
		step.addEntity(entity);

		// complete exec step 08
		return step;
	}

	protected TaxStatementReportResultStep execute09(Document doc, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// exec step 09 : mandatory round total tag (with.holding.tax.claim mod 0.05 = 0)
		return executeRound(9, getStepDescription(lang, 9), getStepCondition(lang, 9), true, TaxStatementReportTaxStatementData.getTotalWithHoldingTaxClaim(doc));
	}

	/**
	 * Passes false, so the formula's gross revenue A total is reported but never required.
	 */
	protected TaxStatementReportResultStep execute10(Document doc, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// exec step 10 : optional total formula (gross.revenue.a = calc total gross revenue a)
		return executeTotal(10, getStepDescription(lang, 10), getStepCondition(lang, 10), false, formula.calcGrossRevenueA());
	}

	/**
	 * Runs the steps in a fixed order. Each step is paired with ok[n], where n is its step number.
	 * Row 0 is an empty placeholder so that indexes match step numbers.
	 */
	@Override
	public TaxStatementReportResultCase execute(Document doc, byte[] xml, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// create report case result
		TaxStatementReportResultCase cs = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(), getCaseGroup(lang), getCaseName(lang), getCaseDescription(lang));

		// expected result definition
		TaxStatementReportResult[][] ok = new TaxStatementReportResult[][] {
			new TaxStatementReportResult[] {},
			new TaxStatementReportResult[] {OK,   OK  },
			new TaxStatementReportResult[] {OK,   OK  },
			new TaxStatementReportResult[] {OK,   OK  },
			new TaxStatementReportResult[] {null, OK  },
			new TaxStatementReportResult[] {OK,   OK  },
			new TaxStatementReportResult[] {OK,   OK  },
			new TaxStatementReportResult[] {OK,   OK  },
			new TaxStatementReportResult[] {OK,   OK  },
			new TaxStatementReportResult[] {OK,   OK  },
			new TaxStatementReportResult[] {null, null}
		};

		// exec steps
		cs.addStepResultMandatory(ok[ 1], execute01(doc, lang, formula)); // exec step 01 : mandatory total tag (gross.revenue.a = '/taxStatement/grossRevenueA')
		cs.addStepResultMandatory(ok[ 2], execute02(doc, lang, formula)); // exec step 02 : mandatory equal calc total tag = approximately formula calc total (gross.revenue.a <= '/taxStatement/grossRevenueA' <= gross.revenue.a + 50)
		cs.addStepResultMandatory(ok[ 3], execute03(doc, lang, formula)); // exec step 03 : mandatory round total tag (gross.revenue.a mod 0.05 = 0)
		// Steps 4 to 6 receive filter = canton total present. The canton checks are enforced only
		// when the canton tag exists in the document.
		cs.addStepResultOptional( ok[ 4], execute04(doc, lang, formula, (TaxStatementReportTaxStatementData.getTotalGrossRevenueACanton(doc)!=null))); // exec step 04 : optional total tag (gross.revenue.a.canton = '/taxStatement/grossRevenueACanton')
		cs.addStepResultMandatory(ok[ 5], execute05(doc, lang, formula, (TaxStatementReportTaxStatementData.getTotalGrossRevenueACanton(doc)!=null))); // exec step 05 : mandatory equal calc total tag = approximately formula calc total (gross.revenue.a.canton = '/taxStatement/grossRevenueACanton')
		cs.addStepResultMandatory(ok[ 6], execute06(doc, lang, formula, (TaxStatementReportTaxStatementData.getTotalGrossRevenueACanton(doc)!=null))); // exec step 06 : mandatory round total tag (gross.revenue.a.canton mod 0.05 = 0)
		cs.addStepResultMandatory(ok[ 7], execute07(doc, lang, formula)); // exec step 07 : mandatory total tag (with.holding.tax.claim = '/taxStatement/withHoldingTaxClaim')
		// The filter is the presence of the claim, so a missing claim does not turn step 8 into an
		// ERROR here.
		cs.addStepResultMandatory(ok[ 8], execute08(doc, lang, formula, (TaxStatementReportTaxStatementData.getTotalWithHoldingTaxClaim(doc)!=null))); // exec step 08 : mandatory equal calc total tag = approximately formula calc total (with.holding.tax.claim = '/taxStatement/withHoldingTaxClaim')
		cs.addStepResultMandatory(ok[ 9], execute09(doc, lang, formula)); // exec step 09 : mandatory round total tag (with.holding.tax.claim mod 0.05 = 0)
	  // Step 10 is optional and has no expected results in its row, so its value only appears in
	  // the report.
	  cs.addStepResultOptional( ok[10], execute10(doc, lang, formula)); // exec step 10 : optional total formula (gross.revenue.a = calc total gross revenue a)

		// return case result
		return cs;
	}

	/**
	 * creates a new tax statement report tax statement case.
	 */
	public TaxStatementReportTaxStatementCase02() {
		// Group key and case id 2 identify this case in the report.
		super("TAX_STATEMENT_CASE", 2);
	}
}
