package ch.ewv.taxstatement.report;

import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Verarbeitung Fall 05
 */
public class TaxStatementReportTaxStatementCase05 extends TaxStatementReportCase {

	// erlaubte Abweichung
	public static final Double LIMIT = 50.0;

	/**
	 * Verarbeitung Schritt 01
	 * 
	 * @param doc     Dokument
	 * @param lang    Texte
	 * @param formula Berechnungsformel
	 * @return Ergebnis
	 * @throws IOException, ParseException, ParserConfigurationException,
	 *                      SAXException, XPathExpressionException
	 */
	protected TaxStatementReportResultStep execute01(final Document doc, final Properties lang, final TaxStatementReportFormula formula)
			throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Step 1 gets no filter from execute and always passes false to executeExist. It reads the
		// tax value total from the bank account data.
		return executeExist(1, getStepDescription(lang, 1), getStepCondition(lang, 1), false, TaxStatementReportBankAccountData.getTotalTaxValue(doc));
	}

	/**
	 * Verarbeitung Schritt 02
	 * 
	 * @param doc     Dokument
	 * @param lang    Texte
	 * @param formula Berechnungsformel
	 * @param filter  Filter
	 * @return Ergebnis
	 * @throws IOException, ParseException, ParserConfigurationException,
	 *                      SAXException, XPathExpressionException
	 */
	protected TaxStatementReportResultStep execute02(final Document doc, final Properties lang, final TaxStatementReportFormula formula,
			final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// The filter comes from execute. It is true only when the bank account tax value exists
		// and at least one bank account is counted.
		return executeCount(2, getStepDescription(lang, 2), getStepCondition(lang, 2), filter, TaxStatementReportBankAccountData.getBankAccountCount(doc));
	}

	/**
	 * Verarbeitung Schritt 03
	 * 
	 * @param doc     Dokument
	 * @param lang    Texte
	 * @param formula Berechnungsformel
	 * @param filter  Filter
	 * @return Ergebnis
	 * @throws IOException, ParseException, ParserConfigurationException,
	 *                      SAXException, XPathExpressionException
	 */
	protected TaxStatementReportResultStep execute03(final Document doc, final Properties lang, final TaxStatementReportFormula formula,
			final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Steps 3 and 5 both read gross revenue A. Their filter is whether that total is present
		// in the document.
		return executeTotal(3, getStepDescription(lang, 3), getStepCondition(lang, 3), filter, TaxStatementReportBankAccountData.getTotalGrossRevenueA(doc));
	}

	/**
	 * Verarbeitung Schritt 04
	 * 
	 * @param doc     Dokument
	 * @param lang    Texte
	 * @param formula Berechnungsformel
	 * @param filter  Filter
	 * @return Ergebnis
	 * @throws IOException, ParseException, ParserConfigurationException,
	 *                      SAXException, XPathExpressionException
	 */
	protected TaxStatementReportResultStep execute04(final Document doc, final Properties lang, final TaxStatementReportFormula formula,
			final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Compares the statement's gross revenue A with the sum recomputed by the formula. LIMIT
		// (50.0) is the deviation passed along as allowed.
		return executeEqual(4, getStepDescription(lang, 4), getStepCondition(lang, 4), filter, TaxStatementReportBankAccountData.getTotalGrossRevenueA(doc),
				formula.calcTotalBankAccountGrossRevenueA(), formula, LIMIT);
	}

	/**
	 * Verarbeitung Schritt 05
	 * 
	 * @param doc     Dokument
	 * @param lang    Texte
	 * @param formula Berechnungsformel
	 * @param filter  Filter
	 * @return Ergebnis
	 * @throws IOException, ParseException, ParserConfigurationException,
	 *                      SAXException, XPathExpressionException
	 */
	protected TaxStatementReportResultStep execute05(final Document doc, final Properties lang, final TaxStatementReportFormula formula,
			final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Works on the same gross revenue A value as step 3 and gets the same filter.
		return executeRound(5, getStepDescription(lang, 5), getStepCondition(lang, 5), filter, TaxStatementReportBankAccountData.getTotalGrossRevenueA(doc));
	}

	/**
	 * Verarbeitung Schritt 06
	 * 
	 * @param doc     Dokument
	 * @param lang    Texte
	 * @param formula Berechnungsformel
	 * @param filter  Filter
	 * @return Ergebnis
	 * @throws IOException, ParseException, ParserConfigurationException,
	 *                      SAXException, XPathExpressionException
	 */
	protected TaxStatementReportResultStep execute06(final Document doc, final Properties lang, final TaxStatementReportFormula formula,
			final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Works on the withholding tax claim total. Its filter is whether that total is present.
		return executeTotal(6, getStepDescription(lang, 6), getStepCondition(lang, 6), filter, TaxStatementReportBankAccountData.getTotalWithHoldingTaxClaim(doc));
	}

	/**
	 * Verarbeitung Schritt 07
	 * 
	 * @param doc     Dokument
	 * @param lang    Texte
	 * @param formula Berechnungsformel
	 * @param filter  Filter
	 * @return Ergebnis
	 * @throws IOException, ParseException, ParserConfigurationException,
	 *                      SAXException, XPathExpressionException
	 */
	protected TaxStatementReportResultStep execute07(final Document doc, final Properties lang, final TaxStatementReportFormula formula,
			final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Step 7 is built here rather than through a base helper so that it can compare formatted
		// values. It always yields exactly one entity.
		TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(7, getStepDescription(lang, 7), getStepCondition(lang, 7));
		// Either value may be null, and each null combination gets its own result below.
		Double total = TaxStatementReportBankAccountData.getTotalWithHoldingTaxClaim(doc);
		Double calc = formula.calcTotalBankAccountWithHoldingTaxClaim();
		if (total != null && calc != null) {
			// Equality is decided on the two-decimal text with grouping, so values that round to
			// the same cent count as equal. For example, 1234.561 and 1234.559 both give
			// "1,234.56". Both sides use the same default-locale format, so the locale changes
			// only the text, not the outcome.
			if (String.format("%1$,.2f", total).equals(String.format("%1$,.2f", calc)))
				entity.setResult(TaxStatementReportResult.OK).setRemark(String.format("%1$,.2f", total));
			else if (TaxStatementReportUtil.approximately(total, calc)) {
				// Otherwise TaxStatementReportUtil.approximately decides, and this step does not
				// use LIMIT. A near match is still OK but keeps both values in the reason.
				entity.setResult(TaxStatementReportResult.OK).setReason(
						String.format("%1$,.2f", total) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", calc));
			} else
				entity.setResult(TaxStatementReportResult.ERROR)
						.setReason(String.format("%1$,.2f", total) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", calc));
		} else if (total != null)
			entity.setResult(TaxStatementReportResult.IGNORE).setReason(
					String.format("%1$,.2f", total) + " " + TaxStatementReportOperator.NOTEQUAL + " " + TaxStatementReportOperator.UNDEFINED);
		else
			entity.setResult(filter ? TaxStatementReportResult.OK : TaxStatementReportResult.IGNORE);
		// By now one result is set. It is OK or ERROR when both values exist, and IGNORE when only
		// the statement total exists. With no statement total it is OK if the filter is true, else
		// IGNORE, whatever the formula returned.
		step.addEntity(entity);
		return step;
	}

	/**
	 * Verarbeitung Schritt 08
	 * 
	 * @param doc     Dokument
	 * @param lang    Texte
	 * @param formula Berechnungsformel
	 * @param filter  Filter
	 * @return Ergebnis
	 * @throws IOException, ParseException, ParserConfigurationException,
	 *                      SAXException, XPathExpressionException
	 */
	protected TaxStatementReportResultStep execute08(final Document doc, final Properties lang, final TaxStatementReportFormula formula,
			final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		return executeRound(8, getStepDescription(lang, 8), getStepCondition(lang, 8), filter,
				TaxStatementReportBankAccountData.getTotalWithHoldingTaxClaim(doc));
	}

	/**
	 * Verarbeitung
	 * 
	 * @param doc     Bankdaten
	 * @param xml     Quelle
	 * @param lang    Texte
	 * @param formula Berechnungsformel
	 * @return analysiertes Resultat
	 * @throws IOException                  IOException
	 * @throws ParseException               ParseException
	 * @throws ParserConfigurationException ParserConfigurationException
	 * @throws SAXException                 SAXException
	 * @throws XPathExpressionException     XPathExpressionException
	 */
	@Override
	public TaxStatementReportResultCase execute(final Document doc, final byte[] xml, final Properties lang, final TaxStatementReportFormula formula)
			throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Anlegen Resultat-Fall
		TaxStatementReportResultCase cs = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(), getCaseGroup(lang), getCaseName(lang),
				getCaseDescription(lang));
		// Row n belongs to step n, and row 0 is empty so that ok[n] lines up with execute0n. Only
		// step 1's row starts with ERROR; steps 2, 4 and 7 have ERROR in second place. Adding or
		// renumbering a step needs a matching row here.
		final TaxStatementReportResult[][] ok = {
				new TaxStatementReportResult[] {},
				new TaxStatementReportResult[] { TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK },
				new TaxStatementReportResult[] { null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK },
				new TaxStatementReportResult[] { null, TaxStatementReportResult.OK, TaxStatementReportResult.OK },
				new TaxStatementReportResult[] { null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK },
				new TaxStatementReportResult[] { null, TaxStatementReportResult.OK, TaxStatementReportResult.OK },
				new TaxStatementReportResult[] { null, TaxStatementReportResult.OK, TaxStatementReportResult.OK },
				new TaxStatementReportResult[] { null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK },
				new TaxStatementReportResult[] { null, TaxStatementReportResult.OK, TaxStatementReportResult.OK } };
		// Steps are added in order 1 to 8. Steps 1 and 2 are optional and 3 to 8 mandatory. Each
		// filter reads its value from doc again.
		cs.addStepResultOptional(ok[1], execute01(doc, lang, formula));
		// The filter for step 2 needs both a tax value and a positive bank account count.
		cs.addStepResultOptional(ok[2], execute02(doc, lang, formula,
				TaxStatementReportBankAccountData.getTotalTaxValue(doc) != null && TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0));
		cs.addStepResultMandatory(ok[3], execute03(doc, lang, formula, TaxStatementReportBankAccountData.getTotalGrossRevenueA(doc) != null));
		// Steps 4 and 7 are filtered on the account count, not on whether the compared total
		// exists.
		cs.addStepResultMandatory(ok[4], execute04(doc, lang, formula, TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0));
		cs.addStepResultMandatory(ok[5], execute05(doc, lang, formula, TaxStatementReportBankAccountData.getTotalGrossRevenueA(doc) != null));
		cs.addStepResultMandatory(ok[6], execute06(doc, lang, formula, TaxStatementReportBankAccountData.getTotalWithHoldingTaxClaim(doc) != null));
		cs.addStepResultMandatory(ok[7], execute07(doc, lang, formula, TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0));
		cs.addStepResultMandatory(ok[8], execute08(doc, lang, formula, TaxStatementReportBankAccountData.getTotalWithHoldingTaxClaim(doc) != null));
		return cs;
	}

	/**
	 * Konstuktor
	 */
	public TaxStatementReportTaxStatementCase05() {
		// Passes the group key and case number 5 to the base case.
		super("TAX_STATEMENT_CASE", 5);
	}
}
