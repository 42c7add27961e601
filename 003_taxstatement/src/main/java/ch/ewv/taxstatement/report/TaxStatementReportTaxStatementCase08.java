package ch.ewv.taxstatement.report;

import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Verarbeitung Fall 08
 */
public class TaxStatementReportTaxStatementCase08 extends TaxStatementReportCase {

	/**
	 * Used only by step 4, and there only when DEBT_INTEREST_COMMISSION is set.
	 */
	public final static Double LIMIT = 50.0;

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
		// Reads the liability tax value. The filter is fixed at false.
		return executeExist(1, getStepDescription(lang, 1), getStepCondition(lang, 1), false, TaxStatementReportLiabilityAccountData.getTotalTaxValue(doc));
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
		// The filter is true only when the liability tax value exists and at least one liability
		// account is counted.
		return executeCount(2, getStepDescription(lang, 2), getStepCondition(lang, 2), filter, TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc));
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
		// Steps 3 to 5 work on the gross revenue B of liability accounts.
		return executeTotal(3, getStepDescription(lang, 3), getStepCondition(lang, 3), filter, TaxStatementReportLiabilityAccountData.getTotalGrossRevenueB(doc));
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
		// With the flag set, the statement total must match the formula within LIMIT. Without it,
		// executeEqualGreater decides and takes no tolerance. Both branches keep the same step
		// number, texts and filter, so the texts from lang do not change with the flag.
		if (TaxStatementReportProperty.DEBT_INTEREST_COMMISSION)
			return executeEqual(4, getStepDescription(lang, 4), getStepCondition(lang, 4), filter,
					TaxStatementReportLiabilityAccountData.getTotalGrossRevenueB(doc), formula.calcTotalLiabilityAccountGrossRevenueB(), formula, LIMIT);
		return executeEqualGreater(4, getStepDescription(lang, 4), getStepCondition(lang, 4), filter, TaxStatementReportLiabilityAccountData.getTotalGrossRevenueB(doc),
				formula.calcTotalLiabilityAccountGrossRevenueB());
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
		// Reads the same gross revenue B value as step 3 and gets the same filter.
		return executeRound(5, getStepDescription(lang, 5), getStepCondition(lang, 5), filter, TaxStatementReportLiabilityAccountData.getTotalGrossRevenueB(doc));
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
		// Row n belongs to step n, and row 0 only pads the index. The rows equal those of cases 06
		// and 07.
		final TaxStatementReportResult[][] ok = {
				new TaxStatementReportResult[] {},
				new TaxStatementReportResult[] { TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK },
				new TaxStatementReportResult[] { null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK },
				new TaxStatementReportResult[] { null, TaxStatementReportResult.OK, TaxStatementReportResult.OK },
				new TaxStatementReportResult[] { null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK },
				new TaxStatementReportResult[] { null, TaxStatementReportResult.OK, TaxStatementReportResult.OK } };
		cs.addStepResultOptional(ok[1], execute01(doc, lang, formula));
		// Unlike cases 05 to 07, step 2 is added as mandatory here, so only step 1 is optional.
		cs.addStepResultMandatory(ok[2], execute02(doc, lang, formula,
				TaxStatementReportLiabilityAccountData.getTotalTaxValue(doc) != null && TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc) > 0));
		cs.addStepResultMandatory(ok[3], execute03(doc, lang, formula, TaxStatementReportLiabilityAccountData.getTotalGrossRevenueB(doc) != null));
		// Step 4 is filtered on the liability account count, not on the presence of the total.
		cs.addStepResultMandatory(ok[4], execute04(doc, lang, formula, TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc) > 0));
		cs.addStepResultMandatory(ok[5], execute05(doc, lang, formula, TaxStatementReportLiabilityAccountData.getTotalGrossRevenueB(doc) != null));
		return cs;
	}

	/**
	 * Konstuktor
	 */
	public TaxStatementReportTaxStatementCase08() {
		// Passes the group key and case number 8 to the base case.
		super("TAX_STATEMENT_CASE", 8);
	}
}
