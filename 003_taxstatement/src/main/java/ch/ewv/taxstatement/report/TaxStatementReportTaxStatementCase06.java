package ch.ewv.taxstatement.report;

import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Verarbeitung Fall 06
 */
public class TaxStatementReportTaxStatementCase06 extends TaxStatementReportCase {

	/**
	 * Allowed deviation for step 4 between the statement's gross revenue B and the formula's sum.
	 * It is the same value as in case 05.
	 */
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
		// Step 1 gets no filter from execute and always passes false.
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
		// The filter is true only when the bank account tax value exists and at least one account
		// is counted.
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
		// Steps 3 to 5 work on gross revenue B, where case 05 uses gross revenue A. No withholding
		// tax steps follow here.
		return executeTotal(3, getStepDescription(lang, 3), getStepCondition(lang, 3), filter, TaxStatementReportBankAccountData.getTotalGrossRevenueB(doc));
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
		// The statement total must match formula.calcTotalBankAccountGrossRevenueB within LIMIT.
		return executeEqual(4, getStepDescription(lang, 4), getStepCondition(lang, 4), filter, TaxStatementReportBankAccountData.getTotalGrossRevenueB(doc),
				formula.calcTotalBankAccountGrossRevenueB(), formula, LIMIT);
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
		return executeRound(5, getStepDescription(lang, 5), getStepCondition(lang, 5), filter, TaxStatementReportBankAccountData.getTotalGrossRevenueB(doc));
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
		// Row n belongs to step n, and row 0 only pads the index. The rows equal the first six of
		// case 05.
		final TaxStatementReportResult[][] ok = {
				new TaxStatementReportResult[] {},
				new TaxStatementReportResult[] { TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK },
				new TaxStatementReportResult[] { null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK },
				new TaxStatementReportResult[] { null, TaxStatementReportResult.OK, TaxStatementReportResult.OK },
				new TaxStatementReportResult[] { null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK },
				new TaxStatementReportResult[] { null, TaxStatementReportResult.OK, TaxStatementReportResult.OK } };
		// Steps are added in step order. Steps 1 and 2 are optional and 3 to 5 mandatory.
		cs.addStepResultOptional(ok[1], execute01(doc, lang, formula));
		cs.addStepResultOptional(ok[2], execute02(doc, lang, formula,
				TaxStatementReportBankAccountData.getTotalTaxValue(doc) != null && TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0));
		cs.addStepResultMandatory(ok[3], execute03(doc, lang, formula, TaxStatementReportBankAccountData.getTotalGrossRevenueB(doc) != null));
		// Step 4 is filtered on the account count rather than on the presence of the total.
		cs.addStepResultMandatory(ok[4], execute04(doc, lang, formula, TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0));
		cs.addStepResultMandatory(ok[5], execute05(doc, lang, formula, TaxStatementReportBankAccountData.getTotalGrossRevenueB(doc) != null));
		return cs;
	}

	/**
	 * Konstuktor
	 */
	public TaxStatementReportTaxStatementCase06() {
		// Passes the group key and case number 6 to the base case.
		super("TAX_STATEMENT_CASE", 6);
	}
}
