/*
 * Runs ten numbered checks over the liability-account payments in a parsed XML Document and
 * collects their verdicts into one TaxStatementReportResultCase. execute builds the case, then
 * calls execute01 through execute10 in fixed order, pairing each step result with a row of its ok
 * table as an optional or mandatory step. Steps 03 to 10 each walk every account and payment
 * through TaxStatementReportLiabilityAccountData and give each payment an entity with an OK,
 * ERROR, IGNORE or SELECT verdict. The steps share no state beyond the Document; a boolean filter
 * given to steps 02 to 10 decides whether missing data counts as ERROR or IGNORE.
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

/**
 * Controlla i pagamenti dei conti di debito.
 */
public class TaxStatementReportLiabilityAccountCase03 extends TaxStatementReportCase {

	/**
	 * Step 1 passes the document's total tax value to the inherited executeExist; its filter
	 * argument is fixed at false, unlike steps 2 to 10, whose filter execute computes.
	 */
	protected TaxStatementReportResultStep execute01(Document doc, Properties lang, TaxStatementReportFormula f) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		return executeExist(1, getStepDescription(lang, 1), getStepCondition(lang, 1), false, TaxStatementReportLiabilityAccountData.getTotalTaxValue(doc));
	}

	/**
	 * Step 2 passes the number of liability accounts to the inherited executeCount with the
	 * caller's filter, which execute sets only when a total tax value exists and at least one
	 * account is present.
	 */
	protected TaxStatementReportResultStep execute02(Document doc, Properties lang, TaxStatementReportFormula f, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		return executeCount(2, getStepDescription(lang, 2), getStepCondition(lang, 2), filter, TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc));
	}

	/**
	 * Step 3 checks that each payment has a payment date. Like steps 4 to 10 it visits accounts
	 * 1..n and, within each, payments 1..m using 1-based indices, so with no accounts or no
	 * payments the loops do nothing and only the fallback entity below is added.
	 */
	protected TaxStatementReportResultStep execute03(Document doc, Properties lang, TaxStatementReportFormula f, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(3, getStepDescription(lang, 3), getStepCondition(lang, 3));
		// Running payment number shown as the "(n)" prefix of remarks and reasons; it is not reset
		// per account, so two payments on account 1 and one on account 2 are numbered (1), (2),
		// (3).
		int payment = 1;
		for (int l = 1, lMax = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); l <= lMax; l++) {
			for (int p = 1, pMax = TaxStatementReportLiabilityAccountData.getPaymentCount(doc, l); p <= pMax; p++) {
				// Each entity is labelled with its account name and payment date; the date passed
				// here may be null, and the entity is still created and added.
				TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, l), TaxStatementReportLiabilityAccountData.getPaymentPaymentDate(doc, l, p));
				final Date paymentDate = TaxStatementReportLiabilityAccountData.getPaymentPaymentDate(doc, l, p);
				// A present date gives OK with the date formatted as two-digit day, two-digit
				// month and four-digit year separated by dots; a new SimpleDateFormat is made for
				// each payment.
				if (paymentDate != null) {
					entity
						.setResult(TaxStatementReportResult.OK)
						.setRemark("(" + payment + ") " + new SimpleDateFormat("dd.MM.yyyy").format(paymentDate));
				} else {
					// With filter set (in execute: at least one payment in the document) a missing
					// date is an ERROR; otherwise it is only IGNORE.
					entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
				}
				step.addEntity(entity);
				payment++;
			}
		}
		// When no payment entity was added, one entity without account data stands for the whole
		// step, carrying ERROR when filter is set and IGNORE otherwise, so the step still reports
		// a verdict when there are no payments.
		if (step.getEntities() == null || step.getEntities().size() == 0)
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		return step;
	}

	/**
	 * Step 4 checks the length of each payment name, walking accounts and payments exactly as step
	 * 3 does.
	 */
	protected TaxStatementReportResultStep execute04(Document doc, Properties lang, TaxStatementReportFormula f, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(4, getStepDescription(lang, 4), getStepCondition(lang, 4));
		int payment = 1;
		for (int l = 1, lMax = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); l <= lMax; l++) {
			for (int p = 1, pMax = TaxStatementReportLiabilityAccountData.getPaymentCount(doc, l); p <= pMax; p++) {
				TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, l), TaxStatementReportLiabilityAccountData.getPaymentPaymentDate(doc, l, p));
				final String name = TaxStatementReportLiabilityAccountData.getPaymentName(doc, l, p);
				if (name != null) {
					// Names of 1 to 200 characters pass; a 250-character name fails with the
					// remark "(n) 250", the GREATER operator text and "200"; an empty name, length
					// 0, fails with the empty name as reason instead of a remark.
					if (name.length() >= 1 && name.length() <= 200) { 
						entity
							.setResult(TaxStatementReportResult.OK)
							.setRemark("(" + payment + ") " + name);
					} else if (name.length() > 200) {
						entity
							.setResult(TaxStatementReportResult.ERROR)
							.setRemark("(" + payment + ") " + name.length() + " " + TaxStatementReportOperator.GREATER + " 200");
					} else {
						entity
							.setResult(TaxStatementReportResult.ERROR)
							.setReason("(" + payment + ") " + name);
					}
				} else {
					// A missing name is ERROR only when filter is set, for which execute requires
					// payments plus a true getPaymentName(doc).
					entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
				}
				step.addEntity(entity);
				payment++;
			}
		}
		if (step.getEntities() == null || step.getEntities().size() == 0)
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		return step;
	}

	/**
	 * Step 5 checks the currency code attached to each payment amount.
	 */
	protected TaxStatementReportResultStep execute05(Document doc, Properties lang, TaxStatementReportFormula f, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(5, getStepDescription(lang, 5), getStepCondition(lang, 5));
		int payment = 1;
		for (int l = 1, lMax = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); l <= lMax; l++) {
			for (int p = 1, pMax = TaxStatementReportLiabilityAccountData.getPaymentCount(doc, l); p <= pMax; p++) {
				TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, l), TaxStatementReportLiabilityAccountData.getPaymentPaymentDate(doc, l, p));
				final String currency = TaxStatementReportLiabilityAccountData.getPaymentAmountCurrency(doc, l, p);
				if (currency != null) {
					// The code must be exactly three characters, each an ASCII capital A to Z:
					// "CHF" and "EUR" pass, while "chf", "CH" or "CHFX" fail with the code itself
					// as reason.
					if (currency.length() == 3 && currency.charAt(0) >= 'A' && currency.charAt(0) <= 'Z' && currency.charAt(1) >= 'A' && currency.charAt(1) <= 'Z' && currency.charAt(2) >= 'A' && currency.charAt(2) <= 'Z') {
						entity
							.setResult(TaxStatementReportResult.OK)
							.setRemark("(" + payment + ") " + currency);
					} else {
						entity
							.setResult(TaxStatementReportResult.ERROR)
							.setReason("(" + payment + ") " + currency);
					}
				} else {
					entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
				}
				step.addEntity(entity);
				payment++;
			}
		}
		if (step.getEntities() == null || step.getEntities().size() == 0)
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		return step;	    
	}

	/**
	 * Step 6 checks the sign of each payment amount, shown with the %1$,.2f pattern, that is two
	 * decimals plus the default locale's grouping separator.
	 */
	protected TaxStatementReportResultStep execute06(Document doc, Properties lang, TaxStatementReportFormula f, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(6, getStepDescription(lang, 6), getStepCondition(lang, 6));
		int payment = 1;
		for (int l = 1, lMax = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); l <= lMax; l++) {
			for (int p = 1, pMax = TaxStatementReportLiabilityAccountData.getPaymentCount(doc, l); p <= pMax; p++) {
				TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, l), TaxStatementReportLiabilityAccountData.getPaymentPaymentDate(doc, l, p));
				final String currency = TaxStatementReportLiabilityAccountData.getPaymentAmountCurrency(doc, l, p);
				final Double  amount  = TaxStatementReportLiabilityAccountData.getPaymentAmount(doc, l, p);
				// The first and third branches accept a non-negative amount and the second and
				// fourth reject a negative one, whether or not the currency is CHF; e.g. an amount
				// of -12.5 gives the reason "(n) -12.50".
				if (currency != null && !currency.equals("CHF") && amount != null && amount >= 0d) {
					entity
						.setResult(TaxStatementReportResult.OK)
						.setRemark("(" + payment + ") " + String.format("%1$,.2f", amount));
				} else if (currency != null && !currency.equals("CHF") && amount != null && amount < 0d) {
					entity
						.setResult(TaxStatementReportResult.ERROR)
						.setReason("(" + payment + ") " + String.format("%1$,.2f", amount));
				} else if (currency != null && currency.equals("CHF") && amount != null && amount >= 0d) {
					entity
						.setResult(TaxStatementReportResult.OK)
						.setRemark("(" + payment + ") " + String.format("%1$,.2f", amount));
				} else if (currency != null && currency.equals("CHF") && amount != null && amount < 0d) {
					entity
						.setResult(TaxStatementReportResult.ERROR)
						.setReason("(" + payment + ") " + String.format("%1$,.2f", amount));
				} else if (currency != null && currency.equals("CHF") && amount == null) {
					entity
						.setResult(TaxStatementReportResult.OK)
						.setRemark("(" + payment + ") " + String.format("%1$,.2f", amount));
				} else {
					// Reached when the currency is missing, or when a non-CHF payment has no
					// amount.
					entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
				}
				step.addEntity(entity);
				payment++;
			}
		}
		if (step.getEntities() == null || step.getEntities().size() == 0)
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		return step;
	}

	/**
	 * Step 7 checks that non-CHF payments carry an exchange rate, shown with five decimals, e.g. a
	 * rate of 0.9 as "0.90000".
	 */
	protected TaxStatementReportResultStep execute07(Document doc, Properties lang, TaxStatementReportFormula f, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(7, getStepDescription(lang, 7), getStepCondition(lang, 7));
		int payment = 1;
		for (int l = 1, lMax = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); l <= lMax; l++) {
			for (int p = 1, pMax = TaxStatementReportLiabilityAccountData.getPaymentCount(doc, l); p <= pMax; p++) {
				TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, l), TaxStatementReportLiabilityAccountData.getPaymentPaymentDate(doc, l, p));
				final String currency     = TaxStatementReportLiabilityAccountData.getPaymentAmountCurrency(doc, l, p);
				final Double amount       = TaxStatementReportLiabilityAccountData.getPaymentAmount(doc, l, p);
				final Double exchangeRate = TaxStatementReportLiabilityAccountData.getPaymentExchangeRate(doc, l, p);
				if (currency != null && !currency.equals("CHF") && exchangeRate != null) {
					entity
						.setResult(TaxStatementReportResult.OK)
						.setRemark("(" + payment + ") " + String.format("%1$,.5f", exchangeRate));
				} else if (currency != null && !currency.equals("CHF") && amount != null && amount == 0 && exchangeRate == null) {
					entity.setResult(TaxStatementReportResult.IGNORE);
				} else if (currency != null && !currency.equals("CHF") && amount != null && exchangeRate == null) {
					entity.setResult(TaxStatementReportResult.ERROR);
				} else {
					// This fallback also takes every CHF payment and every payment without
					// currency, so with filter set those become ERROR here.
					entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
				}
				step.addEntity(entity);
				payment++;
			}
		}
		if (step.getEntities() == null || step.getEntities().size() == 0)
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		return step;
	}

	/**
	 * Step 8 marks each non-CHF payment that has an exchange rate as SELECT and ignores CHF
	 * payments; it sets verdicts only, with no remark or reason.
	 */
	protected TaxStatementReportResultStep execute08(Document doc, Properties lang, TaxStatementReportFormula f, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(8, getStepDescription(lang, 8), getStepCondition(lang, 8));
		int payment = 1;
		for (int l = 1, lMax = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); l <= lMax; l++) {
			for (int p = 1, pMax = TaxStatementReportLiabilityAccountData.getPaymentCount(doc, l); p <= pMax; p++) {
				TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, l), TaxStatementReportLiabilityAccountData.getPaymentPaymentDate(doc, l, p));
				final String currency     = TaxStatementReportLiabilityAccountData.getPaymentAmountCurrency(doc, l, p);
				final Double exchangeRate = TaxStatementReportLiabilityAccountData.getPaymentExchangeRate(doc, l, p);
				if (currency != null && !currency.equals("CHF") && exchangeRate != null) {
					entity
						.setResult(TaxStatementReportResult.SELECT);
				} else if (currency != null && currency.equals("CHF")) {
					entity.setResult(TaxStatementReportResult.IGNORE);
				} else {
					// A non-CHF payment without a rate, or one without any currency, lands here.
					entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
				}
				step.addEntity(entity);
				payment++;
			}
		}
		if (step.getEntities() == null || step.getEntities().size() == 0)
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		return step;
	}

	/**
	 * Step 9 checks the value read by getPaymentGrossRevenueB against the payment's currency,
	 * amount and exchange rate; the first group of branches handles a non-negative value, the rest
	 * a negative or missing one.
	 */
	protected TaxStatementReportResultStep execute09(Document doc, Properties lang, TaxStatementReportFormula f, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(9, getStepDescription(lang, 9), getStepCondition(lang, 9));
		int payment = 1;
		for (int l = 1, lMax = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); l <= lMax; l++) {
			for (int p = 1, pMax = TaxStatementReportLiabilityAccountData.getPaymentCount(doc, l); p <= pMax; p++) {
				TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, l), TaxStatementReportLiabilityAccountData.getPaymentPaymentDate(doc, l, p));
				final String currency     = TaxStatementReportLiabilityAccountData.getPaymentAmountCurrency(doc, l, p);
				final Double amount       = TaxStatementReportLiabilityAccountData.getPaymentAmount(doc, l, p);
				final Double exchangeRate = TaxStatementReportLiabilityAccountData.getPaymentExchangeRate(doc, l, p);
				final Double value        = TaxStatementReportLiabilityAccountData.getPaymentGrossRevenueB(doc, l, p);
				if (value != null && value >= 0d) {
					// CHF values are compared with the amount as two-decimal strings, so numbers
					// that round to the same cent match: 100.004 and 100.00 both give "100.00" and
					// pass, while 100.00 against 99.50 fails.
					if (currency != null && currency.equals("CHF") && amount != null && !String.format("%1$,.2f", value).equals(String.format("%1$,.2f", amount))) { 
						entity
							.setResult(TaxStatementReportResult.ERROR)
							.setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + "  " + String.format("%1$,.2f", amount));
					} else if (currency != null && !currency.equals("CHF") && amount != null && amount > 0d && exchangeRate != null && value == 0d) {
							entity
								.setResult(TaxStatementReportResult.ERROR)
								.setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", amount) + " * " + String.format("%1$,.5f", exchangeRate));
					} else if (currency!= null && !currency.equals("CHF") && amount != null && amount > 0d && value == 0d) {
						// TaxStatementReportProperty.EXCHANGE_RATE decides whether a missing rate
						// is an ERROR or only IGNORE; both branches record the same reason with
						// UNDEFINED in place of the rate.
						if (TaxStatementReportProperty.EXCHANGE_RATE) {
							entity
								.setResult(TaxStatementReportResult.ERROR)
								.setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
						} else {
							entity
								.setResult(TaxStatementReportResult.IGNORE)
								.setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
						}
					} else {
						// Any other non-negative value passes here, including a non-CHF value that
						// differs from amount times rate; that product is compared in step 10.
						entity
							.setResult(TaxStatementReportResult.OK)
							.setRemark("(" + payment + ") " + String.format("%1$,.2f", value));
					}
				} else if (value != null && value < 0d) {
					entity
						.setResult(TaxStatementReportResult.ERROR)
						.setReason("(" + payment + ") " + String.format("%1$,.2f", value));
				} else if (currency != null && currency.equals("CHF") && amount != null && amount > 0d) {
					entity
						.setResult(TaxStatementReportResult.ERROR)
						.setReason("(" + payment + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount));
				} else if (currency != null && !currency.equals("CHF") && amount != null && amount > 0d && exchangeRate != null) {
					entity
						.setResult(TaxStatementReportResult.ERROR)
						.setReason("(" + payment + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + String.format("%1$,.5f", exchangeRate));
				} else if (currency!= null && !currency.equals("CHF") && amount != null && amount > 0d) {
					if (TaxStatementReportProperty.EXCHANGE_RATE) {
						entity
							.setResult(TaxStatementReportResult.ERROR)
							.setReason("(" + payment + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
					} else {
						entity
							.setResult(TaxStatementReportResult.IGNORE)
							.setReason("(" + payment + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
					}
				} else {
					// Left for a missing value when the amount is zero, negative or missing, or
					// when the currency is missing.
					entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
				}
				step.addEntity(entity);
				payment++;
			}
		}
		if (step.getEntities() == null || step.getEntities().size() == 0)
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		return step;
	}

	/**
	 * Step 10 recomputes each non-CHF value as amount times exchange rate and compares it with the
	 * value from getPaymentGrossRevenueB.
	 */
	protected TaxStatementReportResultStep execute10(Document doc, Properties lang, TaxStatementReportFormula f, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(10, getStepDescription(lang, 10), getStepCondition(lang, 10));
		int payment = 1;
		for (int l = 1, lMax = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); l <= lMax; l++) {
			for (int p = 1, pMax = TaxStatementReportLiabilityAccountData.getPaymentCount(doc, l); p <= pMax; p++) {
				TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, l), TaxStatementReportLiabilityAccountData.getPaymentPaymentDate(doc, l, p));
				final String currency     = TaxStatementReportLiabilityAccountData.getPaymentAmountCurrency(doc, l, p);
				final Double amount       = TaxStatementReportLiabilityAccountData.getPaymentAmount(doc, l, p);
				final Double exchangeRate = TaxStatementReportLiabilityAccountData.getPaymentExchangeRate(doc, l, p);
				final Double value        = TaxStatementReportLiabilityAccountData.getPaymentGrossRevenueB(doc, l, p);
				// valueCalc is null unless the currency is present and not CHF and both amount and
				// rate exist; e.g. amount 1,000.00 at rate 0.95000 gives 950.00.
				final Double valueCalc    = currency != null && !currency.equals("CHF") && amount != null && exchangeRate != null ? Double.valueOf(amount * exchangeRate) : null;
				if (currency != null && !currency.equals("CHF")) {
					// Two-decimal string equality comes first; when value and valueCalc are both
					// null, each formats as "null", so this branch also reports OK.
					if (String.format("%1$,.2f", value).equals(String.format("%1$,.2f", valueCalc))) {
						entity
							.setResult(TaxStatementReportResult.OK)
							.setRemark("(" + payment + ") " + String.format("%1$,.2f", value));
					} else if (TaxStatementReportUtil.approximately(value, valueCalc, 0.0499999999)) {
						entity
							.setResult(TaxStatementReportResult.OK)
							.setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", valueCalc));
					} else if (amount != null && amount == 0 && exchangeRate == null) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (value != null && valueCalc != null) {
						entity
							.setResult(TaxStatementReportResult.ERROR)
							.setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", valueCalc));
					} else if (amount != null && amount > 0d) {
						if (TaxStatementReportProperty.EXCHANGE_RATE) {
							entity
								.setResult(TaxStatementReportResult.ERROR)
								.setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
						} else {
							entity
								.setResult(TaxStatementReportResult.IGNORE)
								.setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
						}
					} else {
						entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
					}
				} else {
					// CHF payments and payments without currency need no conversion and are
					// ignored regardless of filter.
					entity.setResult(TaxStatementReportResult.IGNORE);
				}
				step.addEntity(entity);
				payment++;
			}
		}
		if (step.getEntities() == null || step.getEntities().size() == 0)
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		return step;
	}

	// 
	// Case
	// 

    public TaxStatementReportLiabilityAccountCase03() {
        // Identifies this check by the group key "LIABILITY_ACCOUNT_CASE" and the number 3.
        super("LIABILITY_ACCOUNT_CASE", 3);
    }

    /**
     * Builds the result case and runs the ten steps in order. Row i of ok belongs to step i, so
     * row 0 is an empty placeholder; rows 4, 6 and 8 hold only nulls. Each filter is computed
     * here: payment count above zero, plus for steps 4, 6, 7, 8 and 10 a further boolean from
     * getPaymentName, getPaymentAmountCurrency, getPaymentExchangeRate or getPaymentAmount called
     * on the whole document; step 2 instead needs a total tax value and at least one account.
     */
    @Override
    public TaxStatementReportResultCase execute(Document doc, byte[] xml, Properties lang, TaxStatementReportFormula f) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // Result
        TaxStatementReportResultCase cs = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(), getCaseGroup(lang), getCaseName(lang), getCaseDescription(lang));
        // Process
        final TaxStatementReportResult ok[][] =
        {
            { },
            { TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK, TaxStatementReportResult.OK },
            { null,                           TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, 
            { null,                           null,                           TaxStatementReportResult.OK, TaxStatementReportResult.OK }, 
            { null,                           null,                           null,                        null }, 
            { null,                           null,                           TaxStatementReportResult.OK, TaxStatementReportResult.OK }, 
            { null,                           null,                           null,                        null }, 
            { null,                           null,                           null,                        TaxStatementReportResult.OK }, 
            { null,                           null,                           null,                        null }, 
            { null,                           null,                           TaxStatementReportResult.OK, TaxStatementReportResult.OK }, 
            { null,                           null,                           TaxStatementReportResult.OK, TaxStatementReportResult.OK }, 
        };
		// Steps 1, 2, 4, 6 and 8 are added as optional, steps 3, 5, 7, 9 and 10 as mandatory.
		cs.addStepResultOptional (ok[01], execute01(doc, lang, f));																						// STEP-01
		cs.addStepResultOptional (ok[02], execute02(doc, lang, f, TaxStatementReportLiabilityAccountData.getTotalTaxValue(doc) != null && TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc) > 0));	// STEP-02
		cs.addStepResultMandatory(ok[03], execute03(doc, lang, f, TaxStatementReportLiabilityAccountData.getPaymentCount(doc) > 0));													// STEP-03
		cs.addStepResultOptional (ok[04], execute04(doc, lang, f, TaxStatementReportLiabilityAccountData.getPaymentCount(doc) > 0 && TaxStatementReportLiabilityAccountData.getPaymentName(doc)));			// STEP-04
		cs.addStepResultMandatory(ok[05], execute05(doc, lang, f, TaxStatementReportLiabilityAccountData.getPaymentCount(doc) > 0));													// STEP-05
		cs.addStepResultOptional (ok[06], execute06(doc, lang, f, TaxStatementReportLiabilityAccountData.getPaymentCount(doc) > 0 && TaxStatementReportLiabilityAccountData.getPaymentAmountCurrency(doc)));	// STEP-06
		cs.addStepResultMandatory(ok[07], execute07(doc, lang, f, TaxStatementReportLiabilityAccountData.getPaymentCount(doc) > 0 && TaxStatementReportLiabilityAccountData.getPaymentAmountCurrency(doc)));	// STEP-07
		// Indices 01 to 07 above are octal literals equal to their decimal values; 08 and 09 are
		// not valid octal and would not compile, so these rows are written as 8 and 9.
		cs.addStepResultOptional (ok[8], execute08(doc, lang, f, TaxStatementReportLiabilityAccountData.getPaymentCount(doc) > 0 && TaxStatementReportLiabilityAccountData.getPaymentExchangeRate(doc)));		// STEP-08
		cs.addStepResultMandatory(ok[9], execute09(doc, lang, f, TaxStatementReportLiabilityAccountData.getPaymentCount(doc) > 0));													// STEP-09
		cs.addStepResultMandatory(ok[10], execute10(doc, lang, f, TaxStatementReportLiabilityAccountData.getPaymentCount(doc) > 0 && TaxStatementReportLiabilityAccountData.getPaymentAmount(doc)));		// STEP-10
        return cs;
    }

}
