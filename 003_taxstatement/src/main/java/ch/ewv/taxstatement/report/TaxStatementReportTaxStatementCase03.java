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
 * Checks gross revenue B, its canton variant and the formula totals behind it, as case 3 of the
 * TAX_STATEMENT_CASE group.
 */
public class TaxStatementReportTaxStatementCase03 extends TaxStatementReportCase {

	/**
	 * Tolerance handed to executeEqual for step 2 only. Step 5 compares without it.
	 */
	public static final Double LIMIT = Double.valueOf(50.0);

	protected TaxStatementReportResultStep execute01(Document doc, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// exec step 01 : mandatory total tag (gross.revenue.b = '/taxStatement/grossRevenueB')
		return executeTotal(1, getStepDescription(lang, 1), getStepCondition(lang, 1), true, TaxStatementReportTaxStatementData.getTotalGrossRevenueB(doc));
	}

	/**
	 * Required comparison of the gross revenue B tag against the formula total, using the 50.0
	 * tolerance.
	 */
	protected TaxStatementReportResultStep execute02(Document doc, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// exec step 02 : mandatory equal calc total tag = approximately formula calc total (gross.revenue.b <= '/taxStatement/grossRevenueB' <= gross.revenue.b + 50)
		return executeEqual(2, getStepDescription(lang, 2), getStepCondition(lang, 2), true, TaxStatementReportTaxStatementData.getTotalGrossRevenueB(doc), formula.calcTotalGrossRevenueB(), formula, LIMIT);
	}

	protected TaxStatementReportResultStep execute03(Document doc, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// exec step 03 : mandatory round total tag (gross.revenue.b mod 0.05 = 0)
		return executeRound(3, getStepDescription(lang, 3), getStepCondition(lang, 3), true, TaxStatementReportTaxStatementData.getTotalGrossRevenueB(doc));
	}

	protected TaxStatementReportResultStep execute04(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// exec step 04 : optional total tag (gross.revenue.b.canton = '/taxStatement/grossRevenueBCanton')
		return executeTotal(4, getStepDescription(lang, 4), getStepCondition(lang, 4), filter, TaxStatementReportTaxStatementData.getTotalGrossRevenueBCanton(doc));
	}

	/**
	 * Uses the executeEqual overload without LIMIT, so the canton comparison does not get the 50.0
	 * tolerance.
	 */
	protected TaxStatementReportResultStep execute05(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// exec step 05 : mandatory equal calc total tag = approximately formula calc total (gross.revenue.b.canton = '/taxStatement/grossRevenueBCanton')
    return executeEqual(5, getStepDescription(lang, 5), getStepCondition(lang, 5), filter, TaxStatementReportTaxStatementData.getTotalGrossRevenueBCanton(doc), formula.calcTotalGrossRevenueBCanton(), formula);
	}

	protected TaxStatementReportResultStep execute06(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// exec step 06 : mandatory round total tag (gross.revenue.b.canton mod 0.05 = 0)
		return executeRound(6, getStepDescription(lang, 6), getStepCondition(lang, 6), filter, TaxStatementReportTaxStatementData.getTotalGrossRevenueBCanton(doc));
	}

	/**
	 * Steps 7 to 10 pass false and read only formula values. They are reported for information and
	 * never required.
	 */
	protected TaxStatementReportResultStep execute07(Document doc, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// exec step 07 : optional total formula (gross.revenue.b = calc total gross revenue b)
		return executeTotal(7, getStepDescription(lang, 7), getStepCondition(lang, 7), false, formula.calcGrossRevenueB());
	}

	protected TaxStatementReportResultStep execute08(Document doc, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// exec step 08 : optional total formula (gross.revenue.d.a.1 = calc total gross revenue d.a.1)
		return executeTotal(8, getStepDescription(lang, 8), getStepCondition(lang, 8), false, formula.calcGrossRevenueDA1());
	}

	protected TaxStatementReportResultStep execute09(Document doc, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// exec step 09 : optional total formula (gross.revenue.usa = calc total gross revenue usa)
		return executeTotal(9, getStepDescription(lang, 9), getStepCondition(lang, 9), false, formula.calcGrossRevenueUSA());
	}

	protected TaxStatementReportResultStep execute10(Document doc, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// exec step 10 : optional total formula (total.liability.account.gross.revenue.b = calc total total liability account gross revenue b)
		return executeTotal(10, getStepDescription(lang, 10), getStepCondition(lang, 10), false, formula.calcTotalLiabilityAccountGrossRevenueB());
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
			new TaxStatementReportResult[] {null, null},
			new TaxStatementReportResult[] {null, null},
			new TaxStatementReportResult[] {null, null},
			new TaxStatementReportResult[] {null, null}
		};

		// exec steps
		cs.addStepResultMandatory(ok[ 1], execute01(doc, lang, formula)); // exec step 01 : mandatory total tag (gross.revenue.b = '/taxStatement/grossRevenueB')
		cs.addStepResultMandatory(ok[ 2], execute02(doc, lang, formula)); // exec step 02 : mandatory equal calc total tag = approximately formula calc total (gross.revenue.b <= '/taxStatement/grossRevenueB' <= gross.revenue.b + 50)
		cs.addStepResultMandatory(ok[ 3], execute03(doc, lang, formula)); // exec step 03 : mandatory round total tag (gross.revenue.b mod 0.05 = 0)
		// Steps 4 to 6 receive filter = canton B total present. The canton checks are enforced
		// only when that tag exists.
		cs.addStepResultOptional( ok[ 4], execute04(doc, lang, formula, (TaxStatementReportTaxStatementData.getTotalGrossRevenueBCanton(doc)!=null))); // exec step 04 : optional total tag (gross.revenue.b.canton = '/taxStatement/grossRevenueBCanton')
		cs.addStepResultMandatory(ok[ 5], execute05(doc, lang, formula, (TaxStatementReportTaxStatementData.getTotalGrossRevenueBCanton(doc)!=null))); // exec step 05 : mandatory equal calc total tag = approximately formula calc total (gross.revenue.b.canton = '/taxStatement/grossRevenueBCanton')
		cs.addStepResultMandatory(ok[ 6], execute06(doc, lang, formula, (TaxStatementReportTaxStatementData.getTotalGrossRevenueBCanton(doc)!=null))); // exec step 06 : mandatory round total tag (gross.revenue.b.canton mod 0.05 = 0)
		// The rows for steps 7 to 10 hold only nulls and these steps are added as optional, so
		// their outcome is informational.
		cs.addStepResultOptional( ok[ 7], execute07(doc, lang, formula)); // exec step 07 : optional total formula (gross.revenue.b = calc total gross revenue b)
		cs.addStepResultOptional( ok[ 8], execute08(doc, lang, formula)); // exec step 08 : optional total formula (gross.revenue.d.a.1 = calc total gross revenue d.a.1)
		cs.addStepResultOptional( ok[ 9], execute09(doc, lang, formula)); // exec step 09 : optional total formula (gross.revenue.usa = calc total gross revenue usa)
		cs.addStepResultOptional( ok[10], execute10(doc, lang, formula)); // exec step 10 : optional total formula (total.liability.account.gross.revenue.b = calc total total liability account gross revenue b)

		// return case result
		return cs;
	}

	/**
	 * creates a new tax statement report tax statement case.
	 */
	public TaxStatementReportTaxStatementCase03() {
		// Group key and case id 3 identify this case in the report.
		super("TAX_STATEMENT_CASE", 3);
	}
}
