/*
 * Checks the liability accounts in a parsed tax statement XML document against fifteen numbered
 * rules and gathers the outcomes into one result case. The public execute method runs the step
 * methods in ascending order. Each step reads values through
 * TaxStatementReportLiabilityAccountData or TaxStatementReportSchemaData and returns a step
 * holding one result entity per account, labelled with the account name and marked OK, ERROR or
 * IGNORE. Except for step 1, each step receives a filter flag that execute computes from the
 * document, and when an expected value is absent that flag decides between ERROR and IGNORE. Steps
 * share no state beyond the document and the language properties, so each can be changed on its
 * own.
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
 * Each numbered method builds the step with the same number and takes that step's description and
 * condition text from the language properties by that number.
 */
public class TaxStatementReportLiabilityAccountCase01 extends TaxStatementReportCase {

	// verify exist
	protected TaxStatementReportResultStep execute01(Document doc, Properties lang, TaxStatementReportFormula formula)
			throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Unlike the other steps, this one takes no filter from the caller and always passes
		// false. The value handed to the inherited executeExist is the document-level total tax
		// value, not a per-account one.
		return executeExist(1, getStepDescription(lang, 1), getStepCondition(lang, 1), false,
				TaxStatementReportLiabilityAccountData.getTotalTaxValue(doc));
	}

	// verify count
	protected TaxStatementReportResultStep execute02(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
			throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Passes the liability account count to the inherited executeCount. In execute, filter is
		// set here only when the document-level total tax value exists and at least one account is
		// present.
		return executeCount(2, getStepDescription(lang, 2), getStepCondition(lang, 2), filter,
				TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc));
	}

	// verify iban
	protected TaxStatementReportResultStep execute03(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
			throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Accepts an IBAN whose length is between 15 and 30 characters inclusive. A 22-character
		// value is OK, while a 14- or 31-character value is an ERROR whose reason shows the
		// ordinal and the raw text. Only the length is tested, not the characters.
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(3, getStepDescription(lang, 3), getStepCondition(lang, 3));
		
		// i is the 1-based account index passed to the data accessors, and account advances in
		// step with it as the ordinal shown in the "(n)" prefix. The count is read once when the
		// loop starts, and with zero accounts the body never runs.
		for (int i = 1, account = 1, accounts = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); i <= accounts; i++) {
			// The entity is named after the account even when the checked field is missing, so
			// each report line can still be matched to its account.
			final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, i));
			final String iban = TaxStatementReportLiabilityAccountData.getLiabilityAccountIBAN(doc, i);
			
			if (iban != null) {
				if (iban.length() >= 15 && iban.length() <= 30) {
					entity.setResult(TaxStatementReportResult.OK)
						  .setRemark("(" + account + ") " + iban);
				} else {
					entity.setResult(TaxStatementReportResult.ERROR)
						  .setReason("(" + account + ") " + iban);
				}
			} else {
				// A missing IBAN counts as an error only when execute's filter flag says the field
				// is expected; otherwise the account is marked IGNORE.
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}
			
			step.addEntity(entity);
			
			account++;
		}
		
		// entities missing (0)
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			// Keeps the step from coming back empty: with zero accounts, one unnamed entity is
			// added whose result follows the filter flag. Every filter flag that execute passes
			// requires at least one account, so a call from execute with no accounts ends with a
			// single IGNORE entity. The same guard closes every per-account step below.
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		
		return step;
	}

	// verify number
	protected TaxStatementReportResultStep execute04(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
			throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Accepts an account number of 1 to 32 characters, with no character set enforced. An
		// empty string fails, and its ERROR reason is only the ordinal prefix, for example "(2) ".
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(4, getStepDescription(lang, 4), getStepCondition(lang, 4));
		
		for (int i = 1, account = 1, accounts = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); i <= accounts; i++) {
			final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, i));
			final String number = TaxStatementReportLiabilityAccountData.getLiabilityAccountNumber(doc, i);
			
			if (number != null) {
				if (number.length() >= 1 && number.length() <= 32) {
					entity.setResult(TaxStatementReportResult.OK)
						  .setRemark("(" + account + ") " + number);
				} else {
					entity.setResult(TaxStatementReportResult.ERROR)
						  .setReason("(" + account + ") " + number);
				}
			} else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}
			
			step.addEntity(entity);
			
			account++;
		}
		
		// entities missing (0)
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		
		return step;
	}

	// verify name 1
	protected TaxStatementReportResultStep execute05(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
			throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Both the entity label and the checked value come from the account name, so a missing
		// name leaves the entity unnamed as well as unchecked. Lengths from 1 to 40 pass.
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(5, getStepDescription(lang, 5), getStepCondition(lang, 5));
		
		for (int i = 1, account = 1, accounts = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); i <= accounts; i++) {
			final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, i));
			final String name = TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, i);
			
			if (name != null) {
				if (name.length() >= 1 && name.length() <= 40) {
					entity.setResult(TaxStatementReportResult.OK)
						  .setRemark("(" + account + ") " + name);
				} else if (name.length() > 40) {
					entity.setResult(TaxStatementReportResult.ERROR)
					  	  .setRemark("(" + account + ") " + name.length() + " " + TaxStatementReportOperator.GREATER + " 40");
				} else {
					// Only an empty name reaches this branch, since null is handled outside and
					// every length from 1 upward is covered above.
					entity.setResult(TaxStatementReportResult.ERROR)
						  .setReason("(" + account + ") " + name);
				}
			} else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}
			
			step.addEntity(entity);
			
			account++;
		}
		
		// entities missing (0)
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		
		return step;
	}

	// verify country
	protected TaxStatementReportResultStep execute06(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
			throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// The country must be exactly two characters, each an ASCII capital from A to Z. "CH"
		// passes, while "ch", "C1" or "CHE" fail. Only the shape is tested; no list of codes is
		// consulted.
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(6, getStepDescription(lang, 6), getStepCondition(lang, 6));
		
		for (int i = 1, account = 1, accounts = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); i <= accounts; i++) {
			final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, i));
			final String country = TaxStatementReportLiabilityAccountData.getLiabilityAccountCountry(doc, i);
			
			if (country != null) {
				if (country.length() == 2 && country.charAt(0) >= 'A' && country.charAt(0) <= 'Z' && country.charAt(1) >= 'A' && country.charAt(1) <= 'Z') {
					entity.setResult(TaxStatementReportResult.OK)
						  .setRemark("(" + account + ") " + country);
				} else {
					entity.setResult(TaxStatementReportResult.ERROR)
						  .setReason("(" + account + ") " + country);
				}
			} else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}
			
			step.addEntity(entity);
			
			account++;
		}
		
		// entities missing (0)
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		
		return step;
	}

	// verify currency
	protected TaxStatementReportResultStep execute07(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
			throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// The currency must be exactly three ASCII capitals, so "CHF" passes and "chf", "CH" or
		// "EURO" fail. As with the country, only the shape is tested.
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(7, getStepDescription(lang, 7), getStepCondition(lang, 7));
		
		for (int i = 1, account = 1, accounts = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); i <= accounts; i++) {
			final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, i));
			final String currency = TaxStatementReportLiabilityAccountData.getLiabilityAccountCurrency(doc, i);
			
			if (currency != null) {
				if (currency.length() == 3 && currency.charAt(0) >= 'A' && currency.charAt(0) <= 'Z' && currency.charAt(1) >= 'A' && currency.charAt(1) <= 'Z' && currency.charAt(2) >= 'A' && currency.charAt(2) <= 'Z') {
					entity.setResult(TaxStatementReportResult.OK)
						  .setRemark("(" + account + ") " + currency);
				} else {
					entity.setResult(TaxStatementReportResult.ERROR)
						  .setReason("(" + account + ") " + currency);
				}
			} else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}
		
			step.addEntity(entity);

			account++;
		}
		
		// entities missing (0)
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		
		return step;
	}

	// verify opening date
	protected TaxStatementReportResultStep execute08(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
			throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(8, getStepDescription(lang, 8), getStepCondition(lang, 8));
		// The tax period is read once per step as a string. It is used only when
		// TaxStatementReportUtil.isInteger accepts it; a non-integer period makes both year
		// comparisons below false.
		final String taxPeriod = TaxStatementReportSchemaData.getTaxPeriod(doc);
		
		for (int i = 1, account = 1, accounts = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); i <= accounts; i++) {
			final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, i));
			final Date openingDate = TaxStatementReportLiabilityAccountData.getLiabilityAccountOpeningDate(doc, i);
			// The closing date is read as well so that the opening date can be checked against the
			// closing date of the same account.
			final Date closingDate = TaxStatementReportLiabilityAccountData.getLiabilityAccountClosingDate(doc, i);
			
			if (openingDate != null) {
				// The year is taken by formatting the date with the pattern yyyy in the default
				// time zone and parsing that text back to an int.
				final int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(openingDate));
				
				// gueltig
				if (TaxStatementReportUtil.isInteger(taxPeriod) && year <= Integer.parseInt(taxPeriod) && (closingDate == null || closingDate != null && !openingDate.after(closingDate))) {
					entity.setResult(TaxStatementReportResult.OK)
						  .setRemark("(" + account + ") " + new SimpleDateFormat("dd.MM.yyyy").format(openingDate));
				
				// ungueltig > TaxPeriodEnd
				} else if (TaxStatementReportUtil.isInteger(taxPeriod) && year > Integer.parseInt(taxPeriod)) {
					// The reason names the last day of the tax period as the limit the opening
					// date exceeded.
					entity.setResult(TaxStatementReportResult.ERROR)
						  .setReason("(" + account + ") " + new SimpleDateFormat("dd.MM.yyyy").format(openingDate) + " " + TaxStatementReportOperator.NOTSMALLEREQUAL + " 31.12." + taxPeriod);
				
				// ungueltig -> ClosingDate
				} else if (closingDate != null && openingDate.after(closingDate)) {
					entity.setResult(TaxStatementReportResult.ERROR)
						  .setReason("(" + account + ") " + new SimpleDateFormat("dd.MM.yyyy").format(openingDate) + " " + TaxStatementReportOperator.NOTSMALLEREQUAL + " " + new SimpleDateFormat("dd.MM.yyyy").format(closingDate));
				
				// general
				} else {
					entity.setResult(TaxStatementReportResult.ERROR)
						  .setReason("(" + account + ") " + new SimpleDateFormat("dd.MM.yyyy").format(openingDate));
				}			
			} else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}
			
			step.addEntity(entity);
			
			account++;
		}
		
		// entities missing (0)
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		
		return step;
	}

	// verify closing date
	protected TaxStatementReportResultStep execute09(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
			throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Mirrors step 8 for the closing date. It passes when its year is at least the tax period
		// and it is not before the opening date. A closing date in year N-1 fails with a reason
		// ending in 01.01.N, and equal dates pass because only before is rejected.
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(9, getStepDescription(lang, 9), getStepCondition(lang, 9));
		final String taxPeriod = TaxStatementReportSchemaData.getTaxPeriod(doc);
		
		for (int i = 1, account = 1, accounts = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); i <= accounts; i++) {
			final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, i));
			final Date openingDate = TaxStatementReportLiabilityAccountData.getLiabilityAccountOpeningDate(doc, i);
			final Date closingDate = TaxStatementReportLiabilityAccountData.getLiabilityAccountClosingDate(doc, i);
			
			if (closingDate != null) {
				final int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(closingDate));
				
				// gueltig
				if (TaxStatementReportUtil.isInteger(taxPeriod) && year >= Integer.parseInt(taxPeriod) && (openingDate == null || openingDate != null && !closingDate.before(openingDate))) {
					entity.setResult(TaxStatementReportResult.OK)
						  .setRemark("(" + account + ") " + new SimpleDateFormat("dd.MM.yyyy").format(closingDate));
				
				// ungueltig < TaxPeriodStart
				} else if (TaxStatementReportUtil.isInteger(taxPeriod) && year < Integer.parseInt(taxPeriod)) {
					entity.setResult(TaxStatementReportResult.ERROR)
						  .setReason("(" + account + ") " + new SimpleDateFormat("dd.MM.yyyy").format(closingDate) + " " + TaxStatementReportOperator.NOTGREATEREQUAL + " 01.01." + taxPeriod);
				
				// ungueltig -> OpeningDate
				} else if (openingDate != null && closingDate.before(openingDate)) {
					entity.setResult(TaxStatementReportResult.ERROR)
						  .setReason("(" + account + ") " + new SimpleDateFormat("dd.MM.yyyy").format(closingDate) + " " + TaxStatementReportOperator.NOTGREATEREQUAL + " " + new SimpleDateFormat("dd.MM.yyyy").format(openingDate));
				
				// general
				} else {
					entity.setResult(TaxStatementReportResult.ERROR)
						  .setReason("(" + account + ") " + new SimpleDateFormat("dd.MM.yyyy").format(closingDate));
				}
			} else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}
			
			step.addEntity(entity);
			
			account++;
		}
		
		// entities missing (0)
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		
		return step;
	}

	// verify saldo
	protected TaxStatementReportResultStep execute10(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
			throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(10, getStepDescription(lang, 10), getStepCondition(lang, 10));
		
		for (int i = 1, account = 1, accounts = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); i <= accounts; i++) {
			final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, i));
			// A per-account total tax value must be zero or positive. The text uses %1$,.2f with
			// the default locale, so grouping and decimal marks follow the JVM locale; 1234.5
			// shows as 1,234.50 under an English locale.
			final Double total = TaxStatementReportLiabilityAccountData.getTotalTaxValue(doc, i);
			
			if (total != null) {
				if (total >= 0) {
					entity.setResult(TaxStatementReportResult.OK)
						  .setRemark("(" + account + ") " + String.format("%1$,.2f", total));
				} else {
					entity.setResult(TaxStatementReportResult.ERROR)
						  .setReason("(" + account + ") " + String.format("%1$,.2f", total));
				}
			} else  {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}
			
			step.addEntity(entity);
			
			account++;
		}
		
		// entities missing (0)
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		
		return step;
	}

	// verify saldo = tax value
	protected TaxStatementReportResultStep execute11(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
			throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(11, getStepDescription(lang, 11), getStepCondition(lang, 11));
		
		for (int i = 1, account = 1, accounts = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); i <= accounts; i++) {
			final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, i));
			final Double total = TaxStatementReportLiabilityAccountData.getTotalTaxValue(doc, i);
			// value is the account's tax value to compare with the total. Either may be missing,
			// and nvl replaces a missing one with 0 before formatting.
			final Double value = TaxStatementReportLiabilityAccountData.getTaxValueValue(doc, i);
			
			// The check runs when the total exists, or when it is missing but filter is set and
			// the tax value is positive. In that second case the total counts as 0, so a tax value
			// of 50 gives 0.00 against 50.00 unless approximately accepts the pair.
			if (total != null || (value != null && value > 0 && filter)) {
				// Equality is decided on two-decimal text, so totals of 100.004 and 100.0 both
				// become 100.00 and match. Differences that vanish at two decimals never reach the
				// later branches.
				if (String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d)).equals(String.format("%1$,.2f", TaxStatementReportUtil.nvl(value, 0d)))) {
					entity.setResult(TaxStatementReportResult.OK)
						  .setRemark("(" + account + ") " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(value, 0d)));
				} else if (TaxStatementReportUtil.approximately(total, value)) {
					entity.setResult(TaxStatementReportResult.OK)
						  .setReason("(" + account + ") " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d)) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(value, 0d)));
				} else {
					entity.setResult(TaxStatementReportResult.ERROR)
						  .setReason("(" + account + ") " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d)) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(value, 0d)));
				}
			} else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}
			
			step.addEntity(entity);
			
			account++;
		}
		
		// entities missing (0)
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		
		return step;
	}

	// verify rounding
	protected TaxStatementReportResultStep execute12(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
			throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(12, getStepDescription(lang, 12), getStepCondition(lang, 12));
		
		for (int i = 1, account = 1, accounts = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); i <= accounts; i++) {
			final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, i));
			// Compares the total with TaxStatementReportUtil.round(total) as three-decimal text,
			// and equal text means OK. If they differ at three decimals but match at two, the
			// ERROR reason shows the total with three decimals against the rounded value with two;
			// otherwise both appear with two. For instance, if round turned 1.234 into 1.23, then
			// 1.234 and 1.230 differ but 1.23 and 1.23 match, so the second branch applies.
			final Double total = TaxStatementReportLiabilityAccountData.getTotalTaxValue(doc, i);
			
			if (total != null) {
				if (String.format("%1$,.3f", total).equals(String.format("%1$,.3f", TaxStatementReportUtil.round(total)))) {
					entity.setResult(TaxStatementReportResult.OK)
					  	  .setRemark("(" + account + ") " + String.format("%1$,.3f", total));					
				} else if (String.format("%1$,.2f", total).equals(String.format("%1$,.2f", TaxStatementReportUtil.round(total)))) {				
					entity.setResult(TaxStatementReportResult.ERROR)
				  		  .setReason("(" + account + ") " + String.format("%1$,.3f", total) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", TaxStatementReportUtil.round(total)));
				} else {
					entity.setResult(TaxStatementReportResult.ERROR)
				  		  .setReason("(" + account + ") " + String.format("%1$,.2f", total) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", TaxStatementReportUtil.round(total)));
				}
			} else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}
			
			step.addEntity(entity);
			
			account++;
		}
		
		// entities missing (0)
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		
		return step;
	}

	// verify gross revenue B
	protected TaxStatementReportResultStep execute13(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
			throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(13, getStepDescription(lang, 13), getStepCondition(lang, 13));
		
		for (int i = 1, account = 1, accounts = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); i <= accounts; i++) {
			final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, i));
			// Same sign rule as step 10, applied to the account's gross revenue B total: zero or
			// positive passes, negative fails.
			final Double total = TaxStatementReportLiabilityAccountData.getTotalGrossRevenueB(doc, i);
			
			if (total != null) {
				if (total >= 0) {
					entity.setResult(TaxStatementReportResult.OK)
						  .setRemark("(" + account + ") " + String.format("%1$,.2f", total));
				} else {
					entity.setResult(TaxStatementReportResult.ERROR)
						  .setReason("(" + account + ") " + String.format("%1$,.2f", total));
				}
			} else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}
			
			step.addEntity(entity);
			
			account++;
		}
		
		// entities missing (0)
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		
		return step;
	}

	// verify gross revenue B = sum(payments I)
	protected TaxStatementReportResultStep execute14(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
			throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(14, getStepDescription(lang, 14), getStepCondition(lang, 14));
		
		for (int i = 1, account = 1, accounts = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); i <= accounts; i++) {
			final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, i));
			// The account's gross revenue B total is compared below with the sum of gross revenue
			// B over all of the account's payments.
			final Double total = TaxStatementReportLiabilityAccountData.getTotalGrossRevenueB(doc, i);
			// calc stays null until a payment value is found. An account with no payments, or only
			// missing payment values, keeps calc null rather than 0, and the null branch below
			// relies on that.
			Double calc = null;
			
			// j is the 1-based payment index within account i; the payment count is read once per
			// account.
			for (int j = 1, payment = 1, payments = TaxStatementReportLiabilityAccountData.getPaymentCount(doc, i); j <= payments; j++) {
				final Double grossRevenueB = TaxStatementReportLiabilityAccountData.getPaymentGrossRevenueB(doc, i, j);
				
				if (grossRevenueB != null) {
					// nvl seeds the sum with 0 at the first present value, so payments of 10.5,
					// missing and 4.5 give calc 15.0.
					calc = TaxStatementReportUtil.nvl(calc, 0d) + grossRevenueB;
				}
			}
			
			// NULL
			if (total == null && (calc == null || !(calc > 0) || !filter)) {
					entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			
			// =
			} else if (String.format("%1$,.3f", TaxStatementReportUtil.nvl(total, 0d)).equals(String.format("%1$,.3f", TaxStatementReportUtil.nvl(calc, 0d)))) {
				entity.setResult(TaxStatementReportResult.OK)
					  .setRemark("(" + account + ") " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d)));
			
			// ~
			} else if (TaxStatementReportUtil.approximately(total, calc)) {
				entity.setResult(TaxStatementReportResult.OK)
					  .setReason("(" + account + ") " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d)) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(calc, 0d)));
			
			// > (total > calc)
			} else if (total != null && calc != null && total > calc) {
				if (TaxStatementReportProperty.DEBT_INTEREST_COMMISSION) {
					entity.setResult(TaxStatementReportResult.ERROR)
						  .setReason("(" + account + ") " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d)) + " " + TaxStatementReportOperator.GREATER + " " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(calc, 0d)));
				} else {
					entity.setResult(TaxStatementReportResult.IGNORE)
						  .setReason("(" + account + ") " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d)) + " " + TaxStatementReportOperator.GREATER + " " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(calc, 0d)));
				}
			
			// <> (total != calc)
			} else {
				// The remaining cases are a total below the sum, or one side missing while the
				// other counts as 0. A missing total with filter set and a sum of 20 gives 0.00
				// against 20.00, unless approximately accepted the pair.
				entity.setResult(TaxStatementReportResult.ERROR)
					  .setReason("(" + account + ") " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d)) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(calc, 0d)));
			}
			
			step.addEntity(entity);
			
			account++;
		}
		
		// entities missing (0)
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		
		return step;
	}

	// verify rounding
	protected TaxStatementReportResultStep execute15(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
			throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(15, getStepDescription(lang, 15), getStepCondition(lang, 15));
		
		for (int i = 1, account = 1, accounts = TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); i <= accounts; i++) {
			final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, i));
			// Same three-decimal versus two-decimal rounding check as step 12, applied to the
			// gross revenue B total.
			final Double total = TaxStatementReportLiabilityAccountData.getTotalGrossRevenueB(doc, i);
			
			if (total != null) {
				if (String.format("%1$,.3f", total).equals(String.format("%1$,.3f", TaxStatementReportUtil.round(total)))) {
					entity.setResult(TaxStatementReportResult.OK)
				  	 	  .setRemark("(" + account + ") " + String.format("%1$,.3f", total));					
				} else if (String.format("%1$,.2f", total).equals(String.format("%1$,.2f", TaxStatementReportUtil.round(total)))) {				
					entity.setResult(TaxStatementReportResult.ERROR)
			  		  	  .setReason("(" + account + ") " + String.format("%1$,.3f", total) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", TaxStatementReportUtil.round(total)));
				} else {
					entity.setResult(TaxStatementReportResult.ERROR)
	  		  	  	  .setReason("(" + account + ") " + String.format("%1$,.2f", total) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", TaxStatementReportUtil.round(total)));
				}
			} else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}
			
			step.addEntity(entity);
			
			account++;
		}
		
		// entities missing (0)
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		
		return step;
	}

	/**
	 * Runs steps 1 to 15 in order and adds each one with the matching row of the ok table. Steps 1
	 * to 4, 8 and 9 go through addStepResultOptional, and steps 5 to 7 and 10 to 15 through
	 * addStepResultMandatory. Every filter flag requires at least one account. Step 2 also needs
	 * the document total tax value, and steps 3, 4, 8 and 9 also need the matching document-level
	 * boolean accessor for IBAN, number, opening date or closing date.
	 */
	@Override
	public TaxStatementReportResultCase execute(Document doc, byte[] xml, Properties lang, TaxStatementReportFormula formula)
			throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// The case carries the group key and id together with the localized group, name and
		// description taken from lang.
		final TaxStatementReportResultCase cs = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(), getCaseGroup(lang), getCaseName(lang), getCaseDescription(lang));

		// The row index equals the step number, which is why row 0 is empty. The columns follow
		// the mandatoryParent, mandatory, optional order named in the existing comment. How a
		// row's entries, including null ones, combine with a step's entity results is decided by
		// the add methods of the result case.
		final TaxStatementReportResult[][] ok = new TaxStatementReportResult[][] {
													
				// mandatoryParent, mandatory, optional			
				{},															// 0
				{TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK},	// 1
				{null,                           TaxStatementReportResult.ERROR, TaxStatementReportResult.OK}, 	// 2
				{null,                           null,                           null},   							// 3
				{null,                           null,                           null},   							// 4
				{null,                           null,                           TaxStatementReportResult.OK}, 		// 5
				{null,                           null,                           TaxStatementReportResult.OK},   	// 6
				{null,                           null,                           TaxStatementReportResult.OK},   	// 7
				{null,                           null,                           null},   							// 8
				{null,                           null,                           null},    							// 9
				{null,                           null,                           TaxStatementReportResult.OK},   	// 10
				{null, 							 null, 							 TaxStatementReportResult.OK}, 	    // 11
				{null,                           null,                           TaxStatementReportResult.OK},   	// 12
				{null,                           null,                           TaxStatementReportResult.OK},   	// 13
				{null,                           null,                           TaxStatementReportResult.OK},   	// 14
				{null,                           null,                           TaxStatementReportResult.OK},   	// 15
		};
		
		// step 01 = exist
		cs.addStepResultOptional(ok[1], execute01(doc, lang, formula));
		
		// step 02 = count
		cs.addStepResultOptional(ok[2], 
				execute02(doc, lang, formula, 
				TaxStatementReportLiabilityAccountData.getTotalTaxValue(doc) != null &&
				TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc) > 0));
		
		// step 03 = verify iban
		cs.addStepResultOptional(ok[3], 
				execute03(doc, lang, formula, 
				TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc) > 0 &&
				TaxStatementReportLiabilityAccountData.getLiabilityAccountIBAN(doc)));
		
		// step 04 = verify number
		cs.addStepResultOptional(ok[4], 
				execute04(doc, lang, formula, 
				TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc) > 0 && 
				TaxStatementReportLiabilityAccountData.getLiabilityAccountNumber(doc)));
		
		// step 05 = verify name 1
		cs.addStepResultMandatory(ok[5], 
				execute05(doc, lang, formula, 
				TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc) > 0));

		// step 06 = verify country
		cs.addStepResultMandatory(ok[6], 
				execute06(doc, lang, formula, 
				TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc) > 0));
		
		// step 07 = verify currency
		cs.addStepResultMandatory(ok[7], 
				execute07(doc, lang, formula, 
				TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc) > 0));
		
		// step 08 = verify opening date
		cs.addStepResultOptional(ok[8], 
				execute08(doc, lang, formula, 
				TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc) > 0 && 
				TaxStatementReportLiabilityAccountData.getLiabilityAccountOpeningDate(doc)));
		
		// step 09 = verify closing date
		cs.addStepResultOptional(ok[9], 
				execute09(doc, lang, formula, 
				TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc) > 0 && 
				TaxStatementReportLiabilityAccountData.getLiabilityAccountClosingDate(doc)));
		
		// step 10 = verify saldo
		cs.addStepResultMandatory(ok[10], 
				execute10(doc, lang, formula, 
				TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc) > 0));		

		// step 11 = verify saldo = tax value
		cs.addStepResultMandatory(ok[11], 
				execute11(doc, lang, formula, 
				TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc) > 0));
	
		// step 12 = verify rounding
		cs.addStepResultMandatory(ok[12], 
				execute12(doc, lang, formula, 
				TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc) > 0));
		
		// step 13 = verify gross revenue B
		cs.addStepResultMandatory(ok[13], 
				execute13(doc, lang, formula, 
				TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc) > 0));
		
		// step 14 = verify gross revenue B = sum(payments I)
		cs.addStepResultMandatory(ok[14], 
				execute14(doc, lang, formula, 
				TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc) > 0));
		
		// step 15 = verify rounding
		cs.addStepResultMandatory(ok[15], 
				execute15(doc, lang, formula, 
				TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc) > 0));

		// The case is returned only after all fifteen steps are added. An exception from any data
		// accessor propagates out of this method, so no partial case is returned.
		return cs;
	}

	/**
	 * Passes the case group key LIABILITY_ACCOUNT_CASE and the number 1 to the base constructor.
	 */
	public TaxStatementReportLiabilityAccountCase01() {
		super("LIABILITY_ACCOUNT_CASE", 1);
	}	
}
