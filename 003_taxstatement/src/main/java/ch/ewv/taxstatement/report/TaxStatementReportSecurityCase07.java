/*
 * Checks the security payments of a parsed tax statement in eighteen numbered steps and gathers
 * their verdicts into one case result. execute runs the steps in a fixed order and gives each one
 * a row of expected outcomes and a filter flag built from document-wide counts and flags. Each
 * payment step walks depots, then securities, then payments with 1-based indices, reading every
 * value through TaxStatementReportSecurityData. It builds one entity per payment, labelled with a
 * security identifier and the payment date, and marks it OK, WARNING, ERROR or IGNORE with a
 * numbered remark or reason. The steps share no state beyond the document and language properties,
 * and the rate steps load their rate tables afresh on each call.
 */
package ch.ewv.taxstatement.report;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Security case number 7. The steps fall into three groups: plain presence and format checks (03
 * to 06), sign checks on single reported amounts (07, 09, 11, 13, 15, 17), and comparisons of a
 * reported percent or amount against a value taken from the DA rate tables or from a fixed rate
 * (10, 12, 14, 16, 18). Step 08 cross-checks the lump-sum flag against the fields that depend on
 * it.
 */
public class TaxStatementReportSecurityCase07 extends TaxStatementReportCase {
	
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	// XXXXX                                                               CONSTANTS
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	
	public static final String TAX_CREDIT 				= "FLAG_TAX_CREDIT";

	//--------------------------------------------------------------------------------------------------------------------------------------------------
	// XXXXX                                                                EXECUTION
	//--------------------------------------------------------------------------------------------------------------------------------------------------

	// Step 01
	protected TaxStatementReportResultStep execute01(Document doc, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Step 1 only tests whether the document has a total tax value. Unlike every other step it
		// passes a constant false as the filter argument to executeExist, and it receives no
		// filter from execute.
		return executeExist(1, getStepDescription(lang, 1), getStepCondition(lang, 1), false, TaxStatementReportSecurityData.getTotalTaxValue(doc)); 
	}

	// Step 02
	protected TaxStatementReportResultStep execute02(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Step 2 hands the document-wide security count to executeCount together with the filter
		// that execute passes in. That filter is true only when a total tax value exists and at
		// least one security is present.
		return executeCount(2, getStepDescription(lang, 2), getStepCondition(lang, 2), filter, TaxStatementReportSecurityData.getSecurityCount(doc));
	}

	// Step 03
	protected TaxStatementReportResultStep execute03(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Step 3 checks the country code of the security behind each payment. Country belongs to
		// the security, so every payment of one security gets the same verdict and only the
		// payment number in the text changes.
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(3, getStepDescription(lang, 3), getStepCondition(lang, 3));
		int i, j, k;
		int payment = 1;
		// The indices i, j and k are 1-based and are passed straight to the data getters, so the
		// loops run from 1 up to and including each count. A count of zero skips its level
		// entirely. The payment counter is not reset per security or depot: with two securities
		// holding 2 and 1 payments in depot 1 and one payment in depot 2, the payments are
		// numbered (1) to (4).
		int depots = TaxStatementReportSecurityData.getDepotCount(doc);
		for (i = 1; i <= depots; i++) {
			int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
			for (j = 1; j <= securities; j++) {
				int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
				for (k = 1; k <= payments; k++) {
					// The entity label comes from nested nvl calls over valor number, ISIN, name
					// and position id, in that order. The payment date is passed as the second
					// argument. Every step builds its entities with this same expression.
					TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j), TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))), TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k));
					String country = TaxStatementReportSecurityData.getSecurityCountry(doc, i, j);
					if (country != null) {
						// The code must be exactly two characters, each an uppercase ASCII letter
						// from A to Z. "CH" passes and gives the remark "(1) CH". "ch", "C1" and
						// "CHE" fail, and the reason carries the raw value, e.g. "(4) CHE".
						if (country.length() == 2 && country.charAt(0) >= 'A' && country.charAt(0) <= 'Z' && country.charAt(1) >= 'A' && country.charAt(1) <= 'Z') {
							entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + country);
						} else {
							entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + country);
						}
					} else {
						// A missing country counts as an error only when the filter is set.
						// Otherwise the payment is ignored. Most steps below handle a missing
						// value the same way.
						entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
					}
					step.addEntity(entity);
					payment++;
				}
			}
		}
		// When no payment exists in the whole document, the loops add nothing. In that case a
		// single unlabelled entity is added so the step always has a result, ERROR when filter is
		// set and IGNORE otherwise. The null test also covers a step whose entity list was never
		// created.
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}
	
	// Step 04
	protected TaxStatementReportResultStep execute04(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Step 4 checks the category of each payment's security against a fixed list. As in step
		// 3, the verdict repeats for every payment of one security.
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(4, getStepDescription(lang, 4), getStepCondition(lang, 4));
		int i, j, k;
		int payment = 1;
		int depots = TaxStatementReportSecurityData.getDepotCount(doc);
		for (i = 1; i <= depots; i++) {
			int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
			for (j = 1; j <= securities; j++) {
				int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
				for (k = 1; k <= payments; k++) {
					TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j), TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))), TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k));
					String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
					if (category != null) {
						// The match is exact and case-sensitive against nine codes. "SHARE"
						// passes, giving the remark "(2) SHARE". "share" or any code not listed
						// fails and is echoed in the reason.
						if (category.equals("BOND") || category.equals("COINBULL") || category.equals("CURRNOTE") || category.equals("DEVT") || category.equals("FUND") || category.equals("LIBOSWAP") || category.equals("OPTION") || category.equals("SHARE") || category.equals("OTHER")) {
							entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + category);
						} else {
							entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + category);
						}
					} else {
						// A null category depends on the filter. An empty string is not null, so
						// it goes to the list test and fails there.
						entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
					}
					step.addEntity(entity);
					payment++;
				}
			}
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}

	// Step 05
	protected TaxStatementReportResultStep execute05(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Step 5 requires a payment date on each payment. Any non-null date is OK, because the
		// date's value is never compared with anything.
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(5, getStepDescription(lang, 5), getStepCondition(lang, 5));
		int i, j, k;
		int payment = 1;
		int depots = TaxStatementReportSecurityData.getDepotCount(doc);
		for (i = 1; i <= depots; i++) {
			int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
			for (j = 1; j <= securities; j++) {
				int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
				for (k = 1; k <= payments; k++) {
					TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j), TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))), TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k));
					// The payment date is read again here, even though the entity label was
					// already built from the same getter call.
					java.util.Date paymentDate = TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k);
					if (paymentDate != null) {
						// The remark shows the date as day, month and four-digit year separated by
						// dots, e.g. "(3) 15.04.2020". A new formatter is created for each
						// payment.
						entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + new SimpleDateFormat("dd.MM.yyyy").format(paymentDate));
					} else {
						entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
					}
					step.addEntity(entity);
					payment++;
				}
			}
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}
	
	// Step 06
	protected TaxStatementReportResultStep execute06(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Step 6 does the same for the ex-date. Its expected-outcome row in execute is all null,
		// and its filter also requires the document-wide ex-date flag.
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(6, getStepDescription(lang, 6), getStepCondition(lang, 6));
		int i, j, k;
		int payment = 1;
		int depots = TaxStatementReportSecurityData.getDepotCount(doc);
		for (i = 1; i <= depots; i++) {
			int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
			for (j = 1; j <= securities; j++) {
				int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
				for (k = 1; k <= payments; k++) {
					TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j), TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))), TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k));
					// The entity label still carries the payment date, not the ex-date that is
					// checked here.
					java.util.Date exDate = TaxStatementReportSecurityData.getPaymentExDate(doc, i, j, k);
					if (exDate != null) {
						entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + new SimpleDateFormat("dd.MM.yyyy").format(exDate));
					} else {
						entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
					}
					step.addEntity(entity);
					payment++;
				}
			}
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}

	// Step 07
	protected TaxStatementReportResultStep execute07(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Step 7 checks the sign of gross revenue B on payments flagged for the lump-sum tax
		// credit. Earlier branches ignore payments that have nothing to check. The first matching
		// branch decides.
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(7, getStepDescription(lang, 7), getStepCondition(lang, 7));
		int i, j, k;
		int payment = 1;
		int depots = TaxStatementReportSecurityData.getDepotCount(doc);
		for (i = 1; i <= depots; i++) {
			int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
			for (j = 1; j <= securities; j++) {
				int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
				for (k = 1; k <= payments; k++) {
					TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j), TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))), TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k));
					// These Boolean flags are unboxed directly in the conditions below. The
					// getters must therefore return non-null for every payment, or the step throws
					// NullPointerException.
					Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(doc, i, j, k);
					Double amount = TaxStatementReportSecurityData.getPaymentAmount(doc, i, j, k);
					Double grossRevenueA = TaxStatementReportSecurityData.getPaymentGrossRevenueA(doc, i, j, k);
					// The value under test is gross revenue B, even though the local name is
					// generic. It appears, formatted, in both the OK remark and the ERROR reason.
					Double value = TaxStatementReportSecurityData.getPaymentGrossRevenueB(doc, i, j, k);
					Double withHoldingTaxClaim = TaxStatementReportSecurityData.getPaymentWithHoldingTaxClaim(doc, i, j, k);
					Double withHoldingTaxClaimCalc = TaxStatementReportSecurityData.getPaymentWithHoldingTaxClaimCalc(doc, i, j, k);
					java.util.Date exDate = TaxStatementReportSecurityData.getPaymentExDate(doc, i, j, k);
					java.util.Date paymentDate = TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k);
					Boolean iup = TaxStatementReportSecurityData.getPaymentIUP(doc, i, j, k);
					Boolean conversion = TaxStatementReportSecurityData.getPaymentConversion(doc, i, j, k);
					Boolean lumpSumTaxCredit = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc, i, j, k);
					// Uses an overload that takes a date: nvl of the ex-date and the payment date.
					// Every later step that looks up a rate uses the same pair to choose its date.
					Boolean lumpSumTaxCreditDate = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc, i, j, TaxStatementReportUtil.nvl(exDate, paymentDate));
					if (undefined) {
						// Payments marked undefined are never judged in this step.
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (TaxStatementReportUtil.nvl(TaxStatementReportUtil.nvl(withHoldingTaxClaim, withHoldingTaxClaimCalc), 0.0) > 0.0 && TaxStatementReportUtil.nvl(value, 0.0) == 0.0) {
						// This branch applies when the withholding tax claim (or its calculated
						// form, through nvl) is above zero while revenue B is zero or missing.
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (TaxStatementReportUtil.nvl(TaxStatementReportUtil.nvl(withHoldingTaxClaim, withHoldingTaxClaimCalc), 0.0) == 0.0 && TaxStatementReportUtil.nvl(grossRevenueA, 0.0) == 0.0 && TaxStatementReportUtil.nvl(amount, 0.0) == 0.0 && TaxStatementReportUtil.nvl(value, 0.0) == 0.0) {
						// This branch applies when the claim, gross revenue A, the amount and
						// revenue B are all zero or missing, so the payment carries no figures to
						// judge.
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (!lumpSumTaxCredit) {
						// Only payments flagged for the lump-sum tax credit go on to the sign
						// test.
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (value != null && value >= 0.0) {
						// Zero counts as valid. Revenue B of 1234.5 gives the remark "(n)
						// 1,234.50", with two decimals and a grouping separator in the default
						// locale.
						entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + String.format("%1$,.2f", value));
					} else if (value != null && value < 0.0 && iup) {
						// A negative revenue B is tolerated when the payment is an IUP payment.
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (value != null && value < 0.0 && conversion) {
						// A negative revenue B is likewise tolerated for conversion payments.
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (value != null && value < 0.0 && !lumpSumTaxCredit && lumpSumTaxCreditDate) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (value != null && value < 0.0) {
						if (grossRevenueA != null && grossRevenueA != 0.0 && iup) {
							entity.setResult(TaxStatementReportResult.IGNORE);
						} else if (grossRevenueA != null && grossRevenueA != 0.0 && conversion) {
							entity.setResult(TaxStatementReportResult.IGNORE);
						} else {
							// Any other negative revenue B is an error, and the reason shows the
							// value, e.g. "(2) -50.00".
							entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value));
						}
					} else {
						// This is reached only when revenue B is null on a flagged payment that
						// passed the zero tests. The verdict then depends on the filter.
						entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
					}
					step.addEntity(entity);
					payment++;
				}
			}
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}

	// Step 08
	protected TaxStatementReportResultStep execute08(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Step 8 cross-checks the lump-sum flag against the fields that only make sense with it.
		// It also flags specific share payments that, by the rules computed here, appear to
		// qualify for the credit but are not flagged.
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(8, getStepDescription(lang, 8), getStepCondition(lang, 8));
		// The non-recoverable rate table is loaded once per step and reused for every payment in
		// the lookups below.
		HashMap<String, Double> nonRecoverables = TaxStatementReportUtil.getDARateNonRecoverable();
		int i, j, k;
		int payment = 1;
		int depots = TaxStatementReportSecurityData.getDepotCount(doc);
		for (i = 1; i <= depots; i++) {
			int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
			for (j = 1; j <= securities; j++) {
				int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
				for (k = 1; k <= payments; k++) {
					TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j), TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))), TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k));
					String country = TaxStatementReportSecurityData.getSecurityCountry(doc, i, j);
					String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
					String securityType = TaxStatementReportSecurityData.getSecurityType(doc, i, j);
					String valorNumber = TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j);
					Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(doc, i, j, k);
					Double grossRevenueB = TaxStatementReportSecurityData.getPaymentGrossRevenueB(doc, i, j, k);
					java.util.Date exDate = TaxStatementReportSecurityData.getPaymentExDate(doc, i, j, k);
					java.util.Date paymentDate = TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k);
					Boolean lumpSumTaxCredit = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc, i, j, k);
					Double lumpSumTaxCreditAmount = TaxStatementReportSecurityData.getPaymentLumpSumTaxCreditAmount(doc, i, j, k);
					Double lumpSumTaxCreditPercent = TaxStatementReportSecurityData.getPaymentLumpSumTaxCreditPercent(doc, i, j, k);
					Double nonRecoverableTaxAmount = TaxStatementReportSecurityData.getPaymentNonRecoverableTaxAmount(doc, i, j, k);
					Double nonRecoverableTaxPercent = TaxStatementReportSecurityData.getPaymentNonRecoverableTaxPercent(doc, i, j, k);
					Double additionalWithHoldingTaxUSA = TaxStatementReportSecurityData.getPaymentAdditionalWithHoldingTaxUSA(doc, i, j, k);
					Boolean iup = TaxStatementReportSecurityData.getPaymentIUP(doc, i, j, k);
					Boolean conversion = TaxStatementReportSecurityData.getPaymentConversion(doc, i, j, k);
					// lendingFee, lending and retrocession, like iup and conversion, are unboxed
					// in the eligibility test. They must be non-null whenever that test is
					// reached.
					Boolean lendingFee = TaxStatementReportSecurityData.getPaymentLendingFee(doc, i, j, k);
					Boolean lending = TaxStatementReportSecurityData.getPaymentSecuritiesLending(doc, i, j, k);
					Boolean retrocession = TaxStatementReportSecurityData.getPaymentRetrocession(doc, i, j, k);
					String sign = TaxStatementReportSecurityData.getPaymentSign(doc, i, j, k);
					// lumpSumTaxCreditCalc stays false unless every eligibility rule below holds,
					// so most payments never enter the scan.
					Boolean lumpSumTaxCreditCalc = false;
					// Eligibility starts with a non-Swiss country, the SHARE category and one of
					// three listed valor numbers. Valor number here is the raw value, not the
					// label fallback.
					if (country != null && !country.equals("CH") && category != null && category.equals("SHARE") && valorNumber != null && (valorNumber.equals("1987674") || valorNumber.equals("2165237") || valorNumber.equals("3754629"))) {
						// The rate is looked up by date (ex-date first), country, category and
						// security type. The category here is not remapped, unlike steps 10, 12,
						// 14 and 16.
						Double valueNonRecoverable = TaxStatementReportUtil.getDARateNonRecoverable(nonRecoverables, TaxStatementReportUtil.nvl(exDate, paymentDate), country, category, securityType);
						// This requires a positive revenue B, a positive non-recoverable rate,
						// none of the five special-payment flags, and a sign that is either null
						// or anything other than "(Z)".
						if ((grossRevenueB != null && grossRevenueB > 0.0) && (valueNonRecoverable != null && valueNonRecoverable > 0.0) && !iup && !conversion && !lendingFee && !lending && !retrocession && (sign == null || (sign != null && !sign.equals("(Z)")))) {
							lumpSumTaxCreditCalc = true;
							// Any payment of the same security that is flagged for the credit
							// cancels the result, and the loop stops at the first such payment.
							// The scan includes payment k itself, so a true result also means this
							// payment is not flagged.
							for (int l = 1; l <= payments && lumpSumTaxCreditCalc; l++) {
								if (TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc, i, j, l)) {
									lumpSumTaxCreditCalc = false;
								}
							}
						}
					}
					// First pass: undefined payments are ignored and flagged payments are OK. The
					// remark shows the flag, e.g. "(1) true". Any other payment keeps a null
					// result for now.
					if (undefined) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (lumpSumTaxCredit) {
						entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + lumpSumTaxCredit);
					}
					// The following checks run even after the first pass and can overwrite its
					// result. A non-negative credit amount on an unflagged payment is an error.
					if (!lumpSumTaxCredit && (lumpSumTaxCreditAmount != null && lumpSumTaxCreditAmount >= 0.0)) {
						entity.setResult(TaxStatementReportResult.ERROR).setRemark("(" + payment + ") " + lumpSumTaxCreditAmount + " " + TaxStatementReportOperator.NOTEQUAL + " " + lumpSumTaxCredit);
					}
					// Each later match overwrites the remark of the one before, so only the last
					// field that matches is reported. Example: a percent of 15.0 gives "(n) 15.0",
					// followed by the NOTEQUAL operator and "false".
					if (!lumpSumTaxCredit && (lumpSumTaxCreditPercent != null && lumpSumTaxCreditPercent >= 0.0)) {
						entity.setResult(TaxStatementReportResult.ERROR).setRemark("(" + payment + ") " + lumpSumTaxCreditPercent + " " + TaxStatementReportOperator.NOTEQUAL + " " + lumpSumTaxCredit);
					}
					if (!lumpSumTaxCredit && (nonRecoverableTaxAmount != null && nonRecoverableTaxAmount >= 0.0)) {
						entity.setResult(TaxStatementReportResult.ERROR).setRemark("(" + payment + ") " + nonRecoverableTaxAmount + " " + TaxStatementReportOperator.NOTEQUAL + " " + lumpSumTaxCredit);
					}
					if (!lumpSumTaxCredit && (nonRecoverableTaxPercent != null && nonRecoverableTaxPercent >= 0.0)) {
						entity.setResult(TaxStatementReportResult.ERROR).setRemark("(" + payment + ") " + nonRecoverableTaxPercent + " " + TaxStatementReportOperator.NOTEQUAL + " " + lumpSumTaxCredit);
					}
					// The US withholding check is the head of the final chain. An error from it
					// takes precedence over the calculated flag and the null fallback below.
					if (!lumpSumTaxCredit && (additionalWithHoldingTaxUSA != null && additionalWithHoldingTaxUSA >= 0.0)) {
						entity.setResult(TaxStatementReportResult.ERROR).setRemark("(" + payment + ") " + additionalWithHoldingTaxUSA + " " + TaxStatementReportOperator.NOTEQUAL + " " + lumpSumTaxCredit);
					} else if (lumpSumTaxCreditCalc) {
						// The payment qualifies by the rules above but is not flagged, so it is
						// marked ERROR with the remark "(n) false".
						entity.setResult(TaxStatementReportResult.ERROR).setRemark("(" + payment + ") " + lumpSumTaxCredit);
					} else if (entity.getResult() == null) {
						// Any payment that nothing above has judged ends as IGNORE, so every
						// entity leaves this step with a result.
						entity.setResult(TaxStatementReportResult.IGNORE);
					}
					step.addEntity(entity);
					payment++;
				}
			}
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}
	
	// Step 09
	protected TaxStatementReportResultStep execute09(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Step 9 checks the sign of the lump-sum tax credit percent on flagged payments. Its
		// result for a null percent is IGNORE, not the filter-dependent result.
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(9, getStepDescription(lang, 9), getStepCondition(lang, 9));
		int i, j, k;
		int payment = 1;
		int depots = TaxStatementReportSecurityData.getDepotCount(doc);
		for (i = 1; i <= depots; i++) {
			int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
			for (j = 1; j <= securities; j++) {
				int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
				for (k = 1; k <= payments; k++) {
					TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j), TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))), TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k));
					Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(doc, i, j, k);
					Boolean lumpSumTaxCredit = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc, i, j, k);
					Double value = TaxStatementReportSecurityData.getPaymentLumpSumTaxCreditPercent(doc, i, j, k);
					if (undefined) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (!lumpSumTaxCredit) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (value != null && value >= 0.0) {
						// A non-negative percent is OK, shown with a percent sign, e.g. "(2)
						// 15.00%".
						entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + String.format("%1$,.2f", value) + "%");
					} else if (value != null && value < 0.0) {
						// A negative percent is an error, shown the same way, e.g. "(2) -1.00%".
						entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + "%");
					} else {
						entity.setResult(TaxStatementReportResult.IGNORE);
					}
					step.addEntity(entity);
					payment++;
				}
			}
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}

	// Step 10
	protected TaxStatementReportResultStep execute10(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Step 10 compares the reported lump-sum credit percent with the DA rate for the
		// security's country, category and type on the payment's ex-date or payment date.
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(10, getStepDescription(lang, 10), getStepCondition(lang, 10));
		// The rate table is loaded once per step and then reused for every payment.
		HashMap<String, Double> rates = TaxStatementReportUtil.getDARate();
		int i, j, k;
		int payment = 1;
		int depots = TaxStatementReportSecurityData.getDepotCount(doc);
		for (i = 1; i <= depots; i++) {
			int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
			for (j = 1; j <= securities; j++) {
				int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
				for (k = 1; k <= payments; k++) {
					TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j), TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))), TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k));
					String country = TaxStatementReportSecurityData.getSecurityCountry(doc, i, j);
					String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
					String securityType = TaxStatementReportSecurityData.getSecurityType(doc, i, j);
					Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(doc, i, j, k);
					java.util.Date exDate = TaxStatementReportSecurityData.getPaymentExDate(doc, i, j, k);
					java.util.Date paymentDate = TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k);
					Boolean lumpSumTaxCredit = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc, i, j, k);
					Double value = TaxStatementReportSecurityData.getPaymentLumpSumTaxCreditPercent(doc, i, j, k);
					// For flagged payments, a FUND is looked up as a SHARE with no security type.
					// The remap must happen before the rate lookup below, or funds would be looked
					// up under their own category. Steps 12, 14 and 16 repeat this.
					if (lumpSumTaxCredit) { // mapping: funds are rated as shares
						if (category != null && category.equals("FUND")) {
							category = "SHARE"; // mapping
							securityType = null; // mapping
						}
					}
					// The lookup date is the ex-date, falling back to the payment date. A null
					// result means no matching rate and leads to the branches that have no rate.
					Double valueRate = TaxStatementReportUtil.getDARate(rates, TaxStatementReportUtil.nvl(exDate, paymentDate), country, category, securityType); // calculation
					if (undefined) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (!lumpSumTaxCredit) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (value != null && valueRate != null) {
						// The two values are compared as formatted two-decimal strings, so the
						// test matches after rounding half-up. For example, 12.344 and 12.341 both
						// become "12.34" and count as equal, while 12.35 and 12.34 differ.
						if (String.format("%1$,.2f", value).equals(String.format("%1$,.2f", valueRate))) {
							entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + String.format("%1$,.2f", value));
						} else if (TaxStatementReportProperty.LUMP_SUM_TAX_CREDIT_PERCENT) {
							// A mismatch is an error only when the LUMP_SUM_TAX_CREDIT_PERCENT
							// property is true. The reason then shows both values around the
							// NOTEQUAL operator, e.g. "(1) 30.00 ≠ 35.00" as that operator prints.
							entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", valueRate));
						} else {
							// With the property off, the mismatch is still written as a reason but
							// the verdict is IGNORE.
							entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", valueRate));
						}
					} else if (value != null) {
						// A reported percent with no rate to compare against is an error, and the
						// percent is written to the remark.
						entity.setResult(TaxStatementReportResult.ERROR).setRemark("(" + payment + ") " + String.format("%1$,.2f", value) + "%");
					} else {
						entity.setResult(TaxStatementReportResult.IGNORE);
					}
					step.addEntity(entity);
					payment++;
				}
			}
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}

	// Step 11
	protected TaxStatementReportResultStep execute11(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(11, getStepDescription(lang, 11), getStepCondition(lang, 11));
		int i, j, k;
		int payment = 1;
		int depots = TaxStatementReportSecurityData.getDepotCount(doc);
		for (i = 1; i <= depots; i++) {
			int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
			for (j = 1; j <= securities; j++) {
				int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
				for (k = 1; k <= payments; k++) {
					TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j), TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))), TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k));
					Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(doc, i, j, k);
					Boolean lumpSumTaxCredit = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc, i, j, k);
					Double value = TaxStatementReportSecurityData.getPaymentLumpSumTaxCreditAmount(doc, i, j, k);
					if (undefined) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (!lumpSumTaxCredit) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (value != null && value >= 0.0) {
						entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + String.format("%1$,.2f", value));
					} else if (value != null && value < 0.0) {
						entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value));
					} else {
						entity.setResult(TaxStatementReportResult.IGNORE);
					}
					step.addEntity(entity);
					payment++;
				}
			}
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}

	// Step 12
	protected TaxStatementReportResultStep execute12(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Step 12 checks the reported lump-sum credit amount against gross revenue B times the DA
		// rate. It tolerates small differences and, for shares that had a stock movement on the
		// payment date, a lower amount.
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(12, getStepDescription(lang, 12), getStepCondition(lang, 12));
		HashMap<String, Double> rates = TaxStatementReportUtil.getDARate();
		int i, j, k;
		int payment = 1;
		int depots = TaxStatementReportSecurityData.getDepotCount(doc);
		for (i = 1; i <= depots; i++) {
			int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
			for (j = 1; j <= securities; j++) {
				int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
				for (k = 1; k <= payments; k++) {
					TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j), TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))), TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k));
					String country = TaxStatementReportSecurityData.getSecurityCountry(doc, i, j);
					String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
					String securityType = TaxStatementReportSecurityData.getSecurityType(doc, i, j);
					Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(doc, i, j, k);
					java.util.Date exDate = TaxStatementReportSecurityData.getPaymentExDate(doc, i, j, k);
					java.util.Date paymentDate = TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k);
					Double grossRevenueB = TaxStatementReportSecurityData.getPaymentGrossRevenueB(doc, i, j, k);
					Boolean lumpSumTaxCredit = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc, i, j, k);
					Double lumpSumTaxCreditPercent = TaxStatementReportSecurityData.getPaymentLumpSumTaxCreditPercent(doc, i, j, k);
					Double value = TaxStatementReportSecurityData.getPaymentLumpSumTaxCreditAmount(doc, i, j, k);
					Double valueCalc = null;
					boolean stock = false;
					// The stock scan needs a payment date. Without one, the stock flag stays
					// false.
					if (paymentDate != null) {
						int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
						// The loop stops at the first matching stock entry because the loop
						// condition tests !stock.
						for (int s = 1; s <= stocks && !stock; s++) {
							java.util.Date referenceDate = TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, s);
							Boolean mutation = TaxStatementReportSecurityData.getStockMutation(doc, i, j, s);
							Double quantity = TaxStatementReportSecurityData.getStockQuantity(doc, i, j, s);
							// A match needs a stock entry whose reference date equals the payment
							// date exactly (Date.equals compares milliseconds), with a true
							// mutation flag and a positive quantity.
							stock = referenceDate != null && referenceDate.equals(paymentDate) && mutation != null && mutation && quantity != null && quantity > 0.0;
						}
					}
					// This remap also affects the SHARE test in the stock branch below, so a
					// flagged FUND can take that branch.
					if (lumpSumTaxCredit) { // mapping: funds are rated as shares
						if (category != null && category.equals("FUND")) {
							category = "SHARE"; // mapping
							securityType = null; // mapping
						}
					}
					Double valueRate = TaxStatementReportUtil.getDARate(rates, TaxStatementReportUtil.nvl(exDate, paymentDate), country, category, securityType); // calculation
					if (grossRevenueB != null && valueRate != null) {
						// For example, revenue B 1000.00 at a rate of 15.0 gives 1000.00 * 15.0 /
						// 100.0 = 150.00. When either input is null, valueCalc stays null.
						valueCalc = grossRevenueB * valueRate / 100.0;
					}
					if (undefined) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (!lumpSumTaxCredit) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (lumpSumTaxCreditPercent == null) {
						// Flagged payments without a credit percent are ignored here, since the
						// expected amount rests on the percent being present.
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (value != null && valueCalc != null) {
						if (String.format("%1$,.2f", value).equals(String.format("%1$,.2f", valueCalc))) {
							// The values match after both are formatted to two decimals: a
							// reported 150.00 against the 150.00 computed above is OK.
							entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + String.format("%1$,.2f", value));
						} else if (TaxStatementReportUtil.approximately(value, valueCalc, 0.0499999999)) {
							// Failing an exact match, the values are passed to approximately with
							// a tolerance just under 0.05. Success still counts as OK, but the
							// pair is written as a reason with the APPROXIMATELY operator.
							entity.setResult(TaxStatementReportResult.OK).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", valueCalc));
						} else if (value < valueCalc && category != null && category.equals("SHARE") && stock) {
							// A lower amount on a share with a stock movement on the payment date
							// is ignored and tagged "(stock)". For example, a reported 120.00
							// against 150.00.
							entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.SMALLER + " " + String.format("%1$,.2f", valueCalc) + " (stock)");
						} else if (TaxStatementReportProperty.LUMP_SUM_TAX_CREDIT_PERCENT) {
							// Other mismatches follow the LUMP_SUM_TAX_CREDIT_PERCENT property:
							// ERROR when it is true, IGNORE with the same reason when it is false.
							entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", valueCalc));
						} else {
							entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", valueCalc));
						}
					} else if (value != null) {
						if (TaxStatementReportProperty.LUMP_SUM_TAX_CREDIT_PERCENT) {
							// This branch handles an amount with no computed value because revenue
							// B or the rate is missing. The property again chooses between ERROR
							// and IGNORE, and the remark carries a percent sign after the amount.
							entity.setResult(TaxStatementReportResult.ERROR).setRemark("(" + payment + ") " + String.format("%1$,.2f", value) + "%");
						} else {
							entity.setResult(TaxStatementReportResult.IGNORE).setRemark("(" + payment + ") " + String.format("%1$,.2f", value) + "%");
						}
					} else {
						// A flagged payment that has a percent but no amount depends on the
						// filter.
						entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
					}
					step.addEntity(entity);
					payment++;
				}
			}
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}

	// Step 13
	protected TaxStatementReportResultStep execute13(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Step 13 checks the non-recoverable tax percent on flagged payments. A missing value is
		// reported with the localized text found under the TAX_CREDIT key.
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(13, getStepDescription(lang, 13), getStepCondition(lang, 13));
		int i, j, k;
		int payment = 1;
		int depots = TaxStatementReportSecurityData.getDepotCount(doc);
		for (i = 1; i <= depots; i++) {
			int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
			for (j = 1; j <= securities; j++) {
				int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
				for (k = 1; k <= payments; k++) {
					TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j), TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))), TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k));
					Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(doc, i, j, k);
					Boolean lumpSumTaxCredit = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc, i, j, k);
					Double value = TaxStatementReportSecurityData.getPaymentNonRecoverableTaxPercent(doc, i, j, k);
					if (undefined) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (!lumpSumTaxCredit) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (lumpSumTaxCredit && value == null) {
						// A flagged payment with no percent gets the filter-dependent verdict. The
						// remark adds the text looked up for TAX_CREDIT in the language
						// properties.
						entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE).setRemark("(" + payment + ") " + TaxStatementReportUtil.getText(lang, TAX_CREDIT));
					} else if (value != null && value >= 0.0) {
						// A non-negative percent is OK and shown with a percent sign.
						entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + String.format("%1$,.2f", value) + "%");
					} else if (value != null && value < 0.0) {
						// A negative percent is an error, shown with a percent sign.
						entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + "%");
					} else {
						entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
					}
					step.addEntity(entity);
					payment++;
				}
			}
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}

	// Step 14
	protected TaxStatementReportResultStep execute14(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Step 14 compares the reported non-recoverable percent with the non-recoverable DA rate.
		// Several known differences are downgraded to IGNORE or WARNING instead of ERROR.
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(14, getStepDescription(lang, 14), getStepCondition(lang, 14));
		HashMap<String, Double> nonRecoverables = TaxStatementReportUtil.getDARateNonRecoverable();
		int i, j, k;
		int payment = 1;
		int depots = TaxStatementReportSecurityData.getDepotCount(doc);
		for (i = 1; i <= depots; i++) {
			int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
			for (j = 1; j <= securities; j++) {
				int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
				for (k = 1; k <= payments; k++) {
					TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j), TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))), TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k));
					String country = TaxStatementReportSecurityData.getSecurityCountry(doc, i, j);
					String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
					String securityType = TaxStatementReportSecurityData.getSecurityType(doc, i, j);
					Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(doc, i, j, k);
					java.util.Date exDate = TaxStatementReportSecurityData.getPaymentExDate(doc, i, j, k);
					java.util.Date paymentDate = TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k);
					Boolean lumpSumTaxCredit = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc, i, j, k);
					Double value = TaxStatementReportSecurityData.getPaymentNonRecoverableTaxPercent(doc, i, j, k);
					if (lumpSumTaxCredit) { // mapping: funds are rated as shares
						if (category != null && category.equals("FUND")) {
							category = "SHARE"; // mapping
							securityType = null; // mapping
						}
					}
					// The lookup uses the remapped category and type, and the date is chosen the
					// same way as in step 10.
					Double valueNonRecoverable = TaxStatementReportUtil.getDARateNonRecoverable(nonRecoverables, TaxStatementReportUtil.nvl(exDate, paymentDate), country, category, securityType);
					if (undefined) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (!lumpSumTaxCredit) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (value != null && valueNonRecoverable != null) {
						if (String.format("%1$,.2f", value).equals(String.format("%1$,.2f", valueNonRecoverable))) {
							// An equal two-decimal rendering is OK, e.g. 15.0 against 15.00.
							entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + String.format("%1$,.2f", value) + "%");
						} else if (TaxStatementReportUtil.approximately(value, valueNonRecoverable, 0.0499999999)) {
							// A near match under the approximately tolerance is IGNORE here, not
							// OK as in steps 12, 16 and 18.
							entity.setResult(TaxStatementReportResult.IGNORE).setRemark("(" + payment + ") " + String.format("%1$,.2f", value) + "%");
						} else if (value == 0 && valueNonRecoverable > 0 && !TaxStatementReportUtil.nvl(TaxStatementReportSchemaData.getCountry(doc), "CH").equals("CH")) {
							// A reported 0 against a positive rate is ignored when the statement's
							// own country, read through TaxStatementReportSchemaData with "CH"
							// given to nvl, is not CH.
							entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + "% " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", valueNonRecoverable) + "%");
						} else if (value > 0 && valueNonRecoverable == 0 && (category != null && category.equals("BOND"))) {
							// A positive reported percent against a zero rate is ignored for
							// bonds.
							entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + "% " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", valueNonRecoverable) + "%");
						} else if (value == 15 && (category != null && category.equals("SHARE")) && (country != null && country.equals("FR"))) {
							// A reported 15 on a French share becomes a WARNING, not an error,
							// whatever the rate from the table.
							entity.setResult(TaxStatementReportResult.WARNING).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + "% " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", valueNonRecoverable) + "%");
						} else {
							// Every other mismatch is an error, with both percents in the reason,
							// e.g. "(4) 25.00% ≠ 15.00%" as NOTEQUAL prints.
							entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + "% " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", valueNonRecoverable) + "%");
						}
					} else if (value != null) {
						// When no rate is found, the remark passes the rate to nvl with 0.0. The
						// error text therefore reads, for example, "(4) 15.00% ≠ 0.00%".
						entity.setResult(TaxStatementReportResult.ERROR).setRemark("(" + payment + ") " + String.format("%1$,.2f", value) + "% " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(valueNonRecoverable, 0.0)) + "%");
					} else {
						// A null percent falls through to the filter-dependent result.
						entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
					}
					step.addEntity(entity);
					payment++;
				}
			}
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}

	// Step 15
	protected TaxStatementReportResultStep execute15(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Step 15 checks the sign of the non-recoverable tax amount on flagged payments.
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(15, getStepDescription(lang, 15), getStepCondition(lang, 15));
		int i, j, k;
		int payment = 1;
		int depots = TaxStatementReportSecurityData.getDepotCount(doc);
		for (i = 1; i <= depots; i++) {
			int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
			for (j = 1; j <= securities; j++) {
				int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
				for (k = 1; k <= payments; k++) {
					TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j), TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))), TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k));
					Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(doc, i, j, k);
					Boolean lumpSumTaxCredit = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc, i, j, k);
					Double value = TaxStatementReportSecurityData.getPaymentNonRecoverableTaxAmount(doc, i, j, k);
					if (undefined) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (!lumpSumTaxCredit) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (lumpSumTaxCredit && value == null) {
						// Unlike step 13, a missing amount on a flagged payment is always an
						// error, whatever the filter. The remark carries the TAX_CREDIT text.
						entity.setResult(TaxStatementReportResult.ERROR).setRemark("(" + payment + ") " + TaxStatementReportUtil.getText(lang, TAX_CREDIT));
					} else if (value != null && value >= 0.0) {
						// A non-negative amount is OK and shown with two decimals.
						entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + String.format("%1$,.2f", value));
					} else if (value != null && value < 0.0) {
						entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value));
					} else {
						entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
					}
					step.addEntity(entity);
					payment++;
				}
			}
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}

	// Step 16
	protected TaxStatementReportResultStep execute16(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Step 16 checks the reported non-recoverable tax amount against gross revenue B times the
		// non-recoverable DA rate. It combines the downgrades of step 14 with the stock rule of
		// step 12.
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(16, getStepDescription(lang, 16), getStepCondition(lang, 16));
		HashMap<String, Double> nonRecoverables = TaxStatementReportUtil.getDARateNonRecoverable();
		int i, j, k;
		int payment = 1;
		int depots = TaxStatementReportSecurityData.getDepotCount(doc);
		for (i = 1; i <= depots; i++) {
			int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
			for (j = 1; j <= securities; j++) {
				int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
				for (k = 1; k <= payments; k++) {
					TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j), TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))), TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k));
					String country = TaxStatementReportSecurityData.getSecurityCountry(doc, i, j);
					String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
					String securityType = TaxStatementReportSecurityData.getSecurityType(doc, i, j);
					Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(doc, i, j, k);
					java.util.Date exDate = TaxStatementReportSecurityData.getPaymentExDate(doc, i, j, k);
					java.util.Date paymentDate = TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k);
					Double grossRevenueB = TaxStatementReportSecurityData.getPaymentGrossRevenueB(doc, i, j, k);
					Boolean lumpSumTaxCredit = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc, i, j, k);
					Double percent = TaxStatementReportSecurityData.getPaymentNonRecoverableTaxPercent(doc, i, j, k);
					Double value = TaxStatementReportSecurityData.getPaymentNonRecoverableTaxAmount(doc, i, j, k);
					Double valueCalc = null;
					boolean stock = false;
					// The stock scan is the same as in step 12: the first entry dated on the
					// payment day with a true mutation flag and a positive quantity sets the stock
					// flag.
					if (paymentDate != null) {
						int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
						for (int s = 1; s <= stocks && !stock; s++) {
							java.util.Date referenceDate = TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, s);
							Boolean mutation = TaxStatementReportSecurityData.getStockMutation(doc, i, j, s);
							Double quantity = TaxStatementReportSecurityData.getStockQuantity(doc, i, j, s);
							stock = referenceDate != null && referenceDate.equals(paymentDate) && mutation != null && mutation && quantity != null && quantity > 0.0;
						}
					}
					if (lumpSumTaxCredit) { // mapping: funds are rated as shares
						if (category != null && category.equals("FUND")) {
							category = "SHARE"; // mapping
							securityType = null; // mapping
						}
					}
					Double valueNonRecoverable = TaxStatementReportUtil.getDARateNonRecoverable(nonRecoverables, TaxStatementReportUtil.nvl(exDate, paymentDate), country, category, securityType);
					if (grossRevenueB != null && valueNonRecoverable != null) {
						// For example, revenue B 2000.00 at a rate of 15.0 gives an expected
						// 300.00. A null revenue or a missing rate leaves valueCalc null.
						valueCalc = grossRevenueB * valueNonRecoverable / 100.0;
					}
					if (undefined) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (!lumpSumTaxCredit) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (value != null && valueCalc != null) {
						if (String.format("%1$,.2f", value).equals(String.format("%1$,.2f", valueCalc))) {
							// Exact two-decimal equality is OK, with the value as the remark.
							entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + String.format("%1$,.2f", value));
						} else if (TaxStatementReportUtil.approximately(value, valueCalc, 0.0499999999)) {
							// A near match under the approximately tolerance is also OK, recorded
							// as a reason with the APPROXIMATELY operator.
							entity.setResult(TaxStatementReportResult.OK).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", valueCalc));
						} else if (value == 0 && valueCalc > 0 && !TaxStatementReportUtil.nvl(TaxStatementReportSchemaData.getCountry(doc), "CH").equals("CH")) {
							// A zero amount against a positive expectation is ignored when the
							// statement country, defaulted to "CH" through nvl, is foreign.
							entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", valueCalc));
						} else if (value > 0 && valueCalc == 0 && (category != null && category.equals("BOND"))) {
							// A positive amount is ignored where bonds have a zero expected value.
							entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", valueCalc));
						} else if (value < valueCalc && category != null && category.equals("SHARE") && stock) {
							// A lower amount on a share with a stock movement on the payment date
							// is ignored and tagged "(stock)".
							entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.SMALLER + " " + String.format("%1$,.2f", valueCalc) + " (stock)");
						} else if ((percent != null && percent == 15) && (category != null && category.equals("SHARE")) && (country != null && country.equals("FR"))) {
							// The French share exception tests the reported percent, not the
							// amount: a percent of exactly 15 turns the mismatch into a WARNING.
							entity.setResult(TaxStatementReportResult.WARNING).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", valueCalc));
						} else {
							entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", valueCalc));
						}
					} else if (value != null) {
						// An amount with no expected value to compare against is an error, and the
						// remark adds a percent sign to the amount.
						entity.setResult(TaxStatementReportResult.ERROR).setRemark("(" + payment + ") " + String.format("%1$,.2f", value) + "%");
					} else {
						entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
					}
					step.addEntity(entity);
					payment++;
				}
			}
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}

	// Step 17
	protected TaxStatementReportResultStep execute17(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Step 17 checks the sign of the additional US withholding tax on flagged payments of US
		// securities.
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(17, getStepDescription(lang, 17), getStepCondition(lang, 17));
		int i, j, k;
		int payment = 1;
		int depots = TaxStatementReportSecurityData.getDepotCount(doc);
		for (i = 1; i <= depots; i++) {
			int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
			for (j = 1; j <= securities; j++) {
				int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
				for (k = 1; k <= payments; k++) {
					TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j), TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))), TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k));
					String country = TaxStatementReportSecurityData.getSecurityCountry(doc, i, j);
					Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(doc, i, j, k);
					Boolean lumpSumTaxCredit = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc, i, j, k);
					Double value = TaxStatementReportSecurityData.getPaymentAdditionalWithHoldingTaxUSA(doc, i, j, k);
					if (undefined) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (!lumpSumTaxCredit) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (country != null && !country.equals("US")) {
						// Only a non-null country other than "US" is skipped. A null country still
						// goes on to the value checks.
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (value != null && value >= 0.0) {
						// A non-negative amount is OK.
						entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + String.format("%1$,.2f", value));
					} else if (value != null && value < 0.0) {
						entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value));
					} else {
						entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
					}
					step.addEntity(entity);
					payment++;
				}
			}
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}

	// Step 18
	protected TaxStatementReportResultStep execute18(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Step 18 checks the additional US withholding tax against a fixed 15 percent of gross
		// revenue B.
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(18, getStepDescription(lang, 18), getStepCondition(lang, 18));
		int i, j, k;
		int payment = 1;
		int depots = TaxStatementReportSecurityData.getDepotCount(doc);
		for (i = 1; i <= depots; i++) {
			int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
			for (j = 1; j <= securities; j++) {
				int payments = TaxStatementReportSecurityData.getPaymentCount(doc, i, j);
				for (k = 1; k <= payments; k++) {
					TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j), TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j), TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))), TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k));
					String country = TaxStatementReportSecurityData.getSecurityCountry(doc, i, j);
					String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
					String securityType = TaxStatementReportSecurityData.getSecurityType(doc, i, j);
					Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(doc, i, j, k);
					java.util.Date exDate = TaxStatementReportSecurityData.getPaymentExDate(doc, i, j, k);
					java.util.Date paymentDate = TaxStatementReportSecurityData.getPaymentPaymentDate(doc, i, j, k);
					Double grossRevenueB = TaxStatementReportSecurityData.getPaymentGrossRevenueB(doc, i, j, k);
					Boolean lumpSumTaxCredit = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc, i, j, k);
					Double value = TaxStatementReportSecurityData.getPaymentAdditionalWithHoldingTaxUSA(doc, i, j, k);
					Double valueCalc = null;
					Double valueRate = 15.0;
					if (grossRevenueB != null && valueRate != null) { // calculation
						// For example, revenue B 200.00 gives 200.00 * 15.0 / 100.0 = 30.00. When
						// revenue B is null, valueCalc stays null and the branches that need it
						// are skipped.
						valueCalc = grossRevenueB * valueRate / 100.0;
					}
					if (undefined) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (!lumpSumTaxCredit) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (country != null && !country.equals("US")) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (value != null && valueCalc != null) {
						if (String.format("%1$,.2f", value).equals(String.format("%1$,.2f", valueCalc))) {
							// Two-decimal equality is OK: a reported 30.00 against the computed
							// 30.00.
							entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + String.format("%1$,.2f", value));
						} else if (TaxStatementReportUtil.approximately(value, valueCalc, 0.0499999999)) {
							entity.setResult(TaxStatementReportResult.OK).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", valueCalc));
						} else if (value != null && value == 0.0) {
							// A reported zero against a non-zero expectation is a WARNING, e.g.
							// "(1) 0.00 ≠ 30.00".
							entity.setResult(TaxStatementReportResult.WARNING).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", valueCalc));
						} else {
							// Any other difference beyond the tolerance is an error, e.g. a
							// reported 25.00 against 30.00.
							entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", valueCalc));
						}
					} else if (value != null) {
						// A reported amount when revenue B is missing is an error, and the amount
						// is written to the remark.
						entity.setResult(TaxStatementReportResult.ERROR).setRemark("(" + payment + ") " + String.format("%1$,.2f", value) + "%");
					} else {
						entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
					}
					step.addEntity(entity);
					payment++;
				}
			}
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}

	// Case
	@Override
	public TaxStatementReportResultCase execute(Document doc, byte[] xml, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Builds the case result and runs the steps in order 1 to 18. Each step's result is
		// recorded as optional or mandatory together with its row of expected outcomes.
		TaxStatementReportResultCase cs = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(), getCaseGroup(lang), getCaseName(lang), getCaseDescription(lang));
		// The table is indexed by step number. Row 0 is empty so that ok[n] belongs to step n.
		// Each row holds four entries, which are passed unchanged to the addStepResult calls.
		TaxStatementReportResult ok[][] = {
			{ },
			{ TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, // 01
			{ null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, // 02
			{ null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, // 03
			{ null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, // 04
			{ null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, // 05
			{ null, null, null, null }, // 06
			{ null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, // 07
			{ null, null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK }, // 08
			{ null, null, null, TaxStatementReportResult.OK }, // 09
			{ null, null, null, TaxStatementReportResult.OK }, // 10
			{ null, null, null, TaxStatementReportResult.OK }, // 11
			{ null, null, null, TaxStatementReportResult.OK }, // 12
			{ null, null, null, TaxStatementReportResult.OK }, // 13
			{ null, null, null, TaxStatementReportResult.OK }, // 14
			{ null, null, null, TaxStatementReportResult.OK }, // 15
			{ null, null, null, TaxStatementReportResult.OK }, // 16
			{ null, null, null, TaxStatementReportResult.OK }, // 17
			{ null, null, null, TaxStatementReportResult.OK }, // 18
		};
		// Steps 1, 2, 6 and 8 to 12 are added as optional. Steps 3 to 5, 7 and 13 to 18 are added
		// as mandatory.
		cs.addStepResultOptional(ok[1], execute01(doc, lang, formula));
		// Filter flags are computed separately for each call by re-reading the document. Steps 2
		// to 6 need a total tax value plus securities or payments.
		cs.addStepResultOptional(ok[2], execute02(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
		cs.addStepResultMandatory(ok[3], execute03(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getPaymentCount(doc) > 0));
		cs.addStepResultMandatory(ok[4], execute04(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getPaymentCount(doc) > 0));
		cs.addStepResultMandatory(ok[5], execute05(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getPaymentCount(doc) > 0));
		// Step 6 also needs the document-wide ex-date flag.
		cs.addStepResultOptional(ok[6], execute06(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getPaymentCount(doc) > 0 && TaxStatementReportSecurityData.getPaymentExDate(doc)));
		// Steps 7 and 8 only need at least one payment, with no total tax value.
		cs.addStepResultMandatory(ok[7], execute07(doc, lang, formula, TaxStatementReportSecurityData.getPaymentCount(doc) > 0));
		cs.addStepResultOptional(ok[8], execute08(doc, lang, formula, TaxStatementReportSecurityData.getPaymentCount(doc) > 0));
		// Steps 9 to 16 also need the document-wide lump-sum flag.
		cs.addStepResultOptional(ok[9], execute09(doc, lang, formula, TaxStatementReportSecurityData.getPaymentCount(doc) > 0 && TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc)));
		cs.addStepResultOptional(ok[10], execute10(doc, lang, formula, TaxStatementReportSecurityData.getPaymentCount(doc) > 0 && TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc)));
		cs.addStepResultOptional(ok[11], execute11(doc, lang, formula, TaxStatementReportSecurityData.getPaymentCount(doc) > 0 && TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc)));
		cs.addStepResultOptional(ok[12], execute12(doc, lang, formula, TaxStatementReportSecurityData.getPaymentCount(doc) > 0 && TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc)));
		cs.addStepResultMandatory(ok[13], execute13(doc, lang, formula, TaxStatementReportSecurityData.getPaymentCount(doc) > 0 && TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc)));
		cs.addStepResultMandatory(ok[14], execute14(doc, lang, formula, TaxStatementReportSecurityData.getPaymentCount(doc) > 0 && TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc)));
		cs.addStepResultMandatory(ok[15], execute15(doc, lang, formula, TaxStatementReportSecurityData.getPaymentCount(doc) > 0 && TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc)));
		cs.addStepResultMandatory(ok[16], execute16(doc, lang, formula, TaxStatementReportSecurityData.getPaymentCount(doc) > 0 && TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc)));
		// Steps 17 and 18 further need the document-wide US-country flag.
		cs.addStepResultMandatory(ok[17], execute17(doc, lang, formula, TaxStatementReportSecurityData.getPaymentCount(doc) > 0 && TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc) && TaxStatementReportSecurityData.getSecurityCountryUSA(doc)));
		cs.addStepResultMandatory(ok[18], execute18(doc, lang, formula, TaxStatementReportSecurityData.getPaymentCount(doc) > 0 && TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(doc) && TaxStatementReportSecurityData.getSecurityCountryUSA(doc)));
		return cs;
	}
	
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	// XXXXX                                                               CONSTRUCTOR
	//--------------------------------------------------------------------------------------------------------------------------------------------------

	public TaxStatementReportSecurityCase07() {
		// Passes "SECURITY_CASE" and the number 7 to the base constructor.
		super("SECURITY_CASE", 7);
	}

}
