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
 * Tax statement report bank account check case.
 */
public class TaxStatementReportBankAccountCase01 extends TaxStatementReportCase {

	/**
	 * Executes a case step.
	 * @param doc XML document
	 * @param lang language resources
	 * @param formula tax statement report formula
	 * @return result of case execution
	 * @throws IOException in case of I/O conversion error
	 * @throws ParseException in case of date conversion error
	 * @throws ParserConfigurationException in case of DOM conversion error
	 * @throws SAXException in case of DOM conversion error
	 * @throws XPathExpressionException in case of XML conversion error
	 */
	protected TaxStatementReportResultStep execute01(Document doc, Properties lang,
		TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException,
		SAXException, XPathExpressionException {

		// result
		return executeExist(1, getStepDescription(lang, 1), getStepCondition(lang, 1), false,
			TaxStatementReportBankAccountData.getTotalTaxValue(doc));
	}

	/**
	 * Executes a case step.
	 * @param doc XML document
	 * @param lang language resources
	 * @param formula tax statement report formula
	 * @param filter mandatory flag
	 * @return result of case execution
	 * @throws IOException in case of I/O conversion error
	 * @throws ParseException in case of date conversion error
	 * @throws ParserConfigurationException in case of DOM conversion error
	 * @throws SAXException in case of DOM conversion error
	 * @throws XPathExpressionException in case of XML conversion error
	 */
	protected TaxStatementReportResultStep execute02(Document doc, Properties lang,
		TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
		ParserConfigurationException, SAXException, XPathExpressionException {

		// result
		return executeCount(2, getStepDescription(lang, 2), getStepCondition(lang, 2), filter,
			TaxStatementReportBankAccountData.getBankAccountCount(doc));
	}

	/**
	 * Executes a case step.
	 * @param doc XML document
	 * @param lang language resources
	 * @param formula tax statement report formula
	 * @param filter mandatory flag
	 * @return result of case execution
	 * @throws IOException in case of I/O conversion error
	 * @throws ParseException in case of date conversion error
	 * @throws ParserConfigurationException in case of DOM conversion error
	 * @throws SAXException in case of DOM conversion error
	 * @throws XPathExpressionException in case of XML conversion error
	 */
	protected TaxStatementReportResultStep execute03(Document doc, Properties lang,
		TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
		ParserConfigurationException, SAXException, XPathExpressionException {
		// intermediate
		int account;
		int accounts;
		TaxStatementReportResultEntity entity;
		String iban;
		String minorVersion;

		// result
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(3, getStepDescription(lang,
			3), getStepCondition(lang, 3));

		// iterate bank accounts
		minorVersion = TaxStatementReportSchemaData.getMinorVersion(doc);
		// account always equals i. It is the 1-based number shown as "(n)" in every reason and
		// remark, so both must advance together.
		account = 1;
		accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
		// Accounts are addressed 1-based, from 1 to the count inclusive. A count of 0 skips the
		// loop and leaves the step to the fallback below.
		for (int i = 1; i <= accounts; i++, account++) {

			// initialize
			entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData
				.getBankAccountName(doc, i));
			iban = TaxStatementReportBankAccountData.getBankAccountIBAN(doc, i);

			// perform check if iban exists
			if (iban != null) {

				// check
				if (iban.length() < 15 || iban.length() > 30) {
					// The bounds 15 and 30 are inclusive: 14 or 31 characters are an error, while
					// 15 and 30 pass. Only the length is checked here, not characters or check
					// digits.
					entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + account + ") " + iban);
				}

				// validation passed
				else {
					entity.setResult(TaxStatementReportResult.OK).setRemark("(" + account + ") " + iban);
				}
			}
			else if (minorVersion != null && minorVersion.equals("22")) {
				// For schema minor version "22", a missing IBAN is IGNORE whatever filter says, so
				// the mandatory flag cannot turn it into an error. The match is on exact text, so
				// "022" or " 22" do not qualify. The reason ends in the text null, because Java
				// concatenates a null reference that way.
				entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + account + ") " + iban);
			}
			else {
				// For any other version, a missing IBAN is an error only when filter is set. When
				// called from execute, filter is true exactly when at least one account exists.
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}

			// add
			step.addEntity(entity);
		}

		// check entities exists
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			// This is reached only when no entity was added, that is, with zero accounts, and the
			// entity carries no name. Called from execute, filter is then false, so the step ends
			// with a single IGNORE.
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR
				: TaxStatementReportResult.IGNORE));
		}

		// result
		return step;
	}
	
	/**
	 * Executes a case step.
	 * @param doc XML document
	 * @param lang language resources
	 * @param formula tax statement report formula
	 * @param filter mandatory flag
	 * @return result of case execution
	 * @throws IOException in case of I/O conversion error
	 * @throws ParseException in case of date conversion error
	 * @throws ParserConfigurationException in case of DOM conversion error
	 * @throws SAXException in case of DOM conversion error
	 * @throws XPathExpressionException in case of XML conversion error
	 */
	protected TaxStatementReportResultStep execute04(Document doc, Properties lang,
		TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
		ParserConfigurationException, SAXException, XPathExpressionException {
		// intermediate
		int account;
		int accounts;
		TaxStatementReportResultEntity entity;
		String number;

		// result
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(4, getStepDescription(lang,
			4), getStepCondition(lang, 4));

		// iterate bank accounts
		account = 1;
		accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++, account++) {

			// initialize
			entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData
				.getBankAccountName(doc, i));
			// Here filter combines count > 0 with the document-level getBankAccountNumber flag
			// from execute. A missing number is an error only when both hold.
			number = TaxStatementReportBankAccountData.getBankAccountNumber(doc, i);

			// perform check if number exists
			if (number != null) {

				// check
				if (number.length() < 1 || number.length() > 32) {
					// The bounds 1 and 32 are inclusive: an empty string and a 33-character number
					// fail. Whitespace counts toward the length.
					entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + account + ") " + number);
				}

				// validation passed
				else {
					entity.setResult(TaxStatementReportResult.OK).setRemark("(" + account + ") " + number);
				}

			}

			// no property
			else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}

			// add
			step.addEntity(entity);
		}

		// check entities exists
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR
				: TaxStatementReportResult.IGNORE));
		}

		// result
		return step;
	}

	/**
	 * Executes a case step.
	 * @param doc XML document
	 * @param lang language resources
	 * @param formula tax statement report formula
	 * @param filter mandatory flag
	 * @return result of case execution
	 * @throws IOException in case of I/O conversion error
	 * @throws ParseException in case of date conversion error
	 * @throws ParserConfigurationException in case of DOM conversion error
	 * @throws SAXException in case of DOM conversion error
	 * @throws XPathExpressionException in case of XML conversion error
	 */
	protected TaxStatementReportResultStep execute05(Document doc, Properties lang,
		TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
		ParserConfigurationException, SAXException, XPathExpressionException {
		// intermediate
		int account;
		int accounts;
		TaxStatementReportResultEntity entity;
		String name;

		// result
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(5, getStepDescription(lang,
			5), getStepCondition(lang, 5));

		// iterate bank accounts
		account = 1;
		accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++, account++) {

			// initialize
			entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData
				.getBankAccountName(doc, i));
			// The name is read twice, once to label the entity and once for the check. A null name
			// leaves the entity unlabeled and falls to the no-property branch.
			name = TaxStatementReportBankAccountData.getBankAccountName(doc, i);

			// perform check if name exists
			if (name != null) {

				// check
				if (name.length() < 1 || name.length() > 40) {
					// An empty name and a 41-character name fail, while exactly 40 passes. Length
					// counts UTF-16 units, so a character outside the basic plane counts as two.
					entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + account + ") " + name);
				}

				// validation passed
				else {
					entity.setResult(TaxStatementReportResult.OK).setRemark("(" + account + ") " + name);
				}

			}

			// no property
			else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}

			// add
			step.addEntity(entity);
		}

		// check entities exists
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR
				: TaxStatementReportResult.IGNORE));
		}

		// result
		return step;
	}

	/**
	 * Executes a case step.
	 * @param doc XML document
	 * @param lang language resources
	 * @param formula tax statement report formula
	 * @param filter mandatory flag
	 * @return result of case execution
	 * @throws IOException in case of I/O conversion error
	 * @throws ParseException in case of date conversion error
	 * @throws ParserConfigurationException in case of DOM conversion error
	 * @throws SAXException in case of DOM conversion error
	 * @throws XPathExpressionException in case of XML conversion error
	 */
	protected TaxStatementReportResultStep execute06(Document doc, Properties lang,
		TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
		ParserConfigurationException, SAXException, XPathExpressionException {
		// intermediate
		int account;
		int accounts;
		TaxStatementReportResultEntity entity;
		String country;

		// result
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(6, getStepDescription(lang,
			6), getStepCondition(lang, 6));

		// iterate bank accounts
		account = 1;
		accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++, account++) {

			// initialize
			entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData
				.getBankAccountName(doc, i));
			country = TaxStatementReportBankAccountData.getBankAccountCountry(doc, i);

			// perform check if country exists
			if (country != null) {

				// check
				if (country.length() != 2 || country.charAt(0) < 'A' || country.charAt(0) > 'Z'
					|| country.charAt(1) < 'A' || country.charAt(1) > 'Z') {
					// The country must be exactly two characters from 'A' to 'Z'. "CH" passes, but
					// "ch", "C1", "CHE" and "" fail, as does any accented capital.
					entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + account + ") " + country);
				}

				// validation passed
				else {
					entity.setResult(TaxStatementReportResult.OK).setRemark("(" + account + ") " + country);
				}

			}

			// no property
			else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}

			// add
			step.addEntity(entity);
		}

		// check entities exists
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR
				: TaxStatementReportResult.IGNORE));
		}

		// result
		return step;
	}

	/**
	 * Executes a case step.
	 * @param doc XML document
	 * @param lang language resources
	 * @param formula tax statement report formula
	 * @param filter mandatory flag
	 * @return result of case execution
	 * @throws IOException in case of I/O conversion error
	 * @throws ParseException in case of date conversion error
	 * @throws ParserConfigurationException in case of DOM conversion error
	 * @throws SAXException in case of DOM conversion error
	 * @throws XPathExpressionException in case of XML conversion error
	 */
	protected TaxStatementReportResultStep execute07(Document doc, Properties lang,
		TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
		ParserConfigurationException, SAXException, XPathExpressionException {
		// intermediate
		int account;
		int accounts;
		TaxStatementReportResultEntity entity;
		String currency;

		// result
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(7, getStepDescription(lang,
			7), getStepCondition(lang, 7));

		// iterate bank accounts
		account = 1;
		accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++, account++) {

			// initialize
			entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData
				.getBankAccountName(doc, i));
			currency = TaxStatementReportBankAccountData.getBankAccountCurrency(doc, i);

			// perform check if currency exists
			if (currency != null) {

				// check
				if (currency.length() != 3 || currency.charAt(0) < 'A' || currency.charAt(0) > 'Z'
					|| currency.charAt(1) < 'A' || currency.charAt(1) > 'Z' || currency.charAt(2) < 'A'
					|| currency.charAt(2) > 'Z') {
					// The currency must be exactly three characters from 'A' to 'Z'. "CHF" passes,
					// but "chf", "CH" and "CHFX" fail.
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
						"(" + account + ") " + currency);
				}

				// validation passed
				else {
					entity.setResult(TaxStatementReportResult.OK).setRemark("(" + account + ") " + currency);
				}

			}

			// no property
			else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}

			// add
			step.addEntity(entity);
		}

		// check entities exists
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR
				: TaxStatementReportResult.IGNORE));
		}

		// result
		return step;
	}

	/**
	 * Executes a case step.
	 * @param doc XML document
	 * @param lang language resources
	 * @param formula tax statement report formula
	 * @param filter mandatory flag
	 * @return result of case execution
	 * @throws IOException in case of I/O conversion error
	 * @throws ParseException in case of date conversion error
	 * @throws ParserConfigurationException in case of DOM conversion error
	 * @throws SAXException in case of DOM conversion error
	 * @throws XPathExpressionException in case of XML conversion error
	 */
	protected TaxStatementReportResultStep execute08(Document doc, Properties lang,
		TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
		ParserConfigurationException, SAXException, XPathExpressionException {
		// intermediate
		int account;
		int accounts;
		int year;
		TaxStatementReportResultEntity entity;
		String taxPeriod;
		// This step requires the opening date to lie in or before the tax period year and not
		// after the closing date.
		Date openingDate;
		Date closingDate;

		// result
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(8, getStepDescription(lang,
			8), getStepCondition(lang, 8));

		// iterate bank accounts
		taxPeriod = TaxStatementReportSchemaData.getTaxPeriod(doc);
		account = 1;
		accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++, account++) {

			// initialize
			entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData
				.getBankAccountName(doc, i));
			openingDate = TaxStatementReportBankAccountData.getBankAccountOpeningDate(doc, i);
			closingDate = TaxStatementReportBankAccountData.getBankAccountClosingDate(doc, i);

			// perform check if opening date exists
			if (openingDate != null) {
				year = Integer.parseInt(new SimpleDateFormat("yyyy").format(openingDate));

				// check
				if (TaxStatementReportUtil.isInteger(taxPeriod) && year <= Integer.parseInt(taxPeriod)
					&& (closingDate == null || (closingDate != null && !openingDate.after(closingDate)))) {
					// After is strict, so an opening equal to the closing date passes, and a
					// missing closing date skips that part.
					entity.setResult(TaxStatementReportResult.OK).setRemark(
						"(" + account + ") " + new SimpleDateFormat("dd.MM.yyyy").format(openingDate));
				} else if (TaxStatementReportUtil.isInteger(taxPeriod) && year > Integer.parseInt(taxPeriod)) {
					// The period bound is tested before the date order. An account failing both is
					// reported only against the period, shown as "31.12." followed by taxPeriod.
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
						"("
							+ account
							+ ") "
							+ new SimpleDateFormat("dd.MM.yyyy").format(openingDate)
							+ " "
							+ TaxStatementReportOperator.NOTSMALLEREQUAL
							+ " "
							+ new StringBuilder().append("31.12.").append(taxPeriod).toString());
				} else if (closingDate != null && openingDate.after(closingDate)) {
					// This is reached with a null taxPeriod or an opening year within the period,
					// and the reason shows both dates.
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
						"("
							+ account
							+ ") "
							+ new SimpleDateFormat("dd.MM.yyyy").format(openingDate)
							+ " "
							+ TaxStatementReportOperator.NOTSMALLEREQUAL
							+ " "
							+ new SimpleDateFormat("dd.MM.yyyy").format(closingDate));
				} else {
					// Only taxPeriod being null leads here, with the dates in order or no closing
					// date. A missing tax period therefore makes every present opening date an
					// error whose reason shows the date alone.
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
						"("
							+ account
							+ ") "
							+ new SimpleDateFormat("dd.MM.yyyy").format(openingDate));
				}
			}

			// no property
			else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}

			// add
			step.addEntity(entity);
		}

		// check entities exists
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR
				: TaxStatementReportResult.IGNORE));
		}

		// result
		return step;
	}

	/**
	 * Executes a case step.
	 * @param doc XML document
	 * @param lang language resources
	 * @param formula tax statement report formula
	 * @param filter mandatory flag
	 * @return result of case execution
	 * @throws IOException in case of I/O conversion error
	 * @throws ParseException in case of date conversion error
	 * @throws ParserConfigurationException in case of DOM conversion error
	 * @throws SAXException in case of DOM conversion error
	 * @throws XPathExpressionException in case of XML conversion error
	 */
	protected TaxStatementReportResultStep execute09(Document doc, Properties lang,
		TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
		ParserConfigurationException, SAXException, XPathExpressionException {
		// intermediate
		int account;
		int accounts;
		int year;
		TaxStatementReportResultEntity entity;
		String taxPeriod;
		// This step requires the closing date to lie in or after the tax period year and not
		// before the opening date.
		Date openingDate;
		Date closingDate;

		// result
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(9, getStepDescription(lang,
			9), getStepCondition(lang, 9));

		// iterate bank accounts
		taxPeriod = TaxStatementReportSchemaData.getTaxPeriod(doc);
		account = 1;
		accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++, account++) {

			// initialize
			entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData
				.getBankAccountName(doc, i));
			openingDate = TaxStatementReportBankAccountData.getBankAccountOpeningDate(doc, i);
			closingDate = TaxStatementReportBankAccountData.getBankAccountClosingDate(doc, i);

			// perform check if closing date exists
			if (closingDate != null) {
				// The year is taken in the JVM default time zone, and only the year is compared.
				// Any closing day within the tax period year or later passes.
				year = Integer.parseInt(new SimpleDateFormat("yyyy").format(closingDate));

				// check
				if (TaxStatementReportUtil.isInteger(taxPeriod) && year >= Integer.parseInt(taxPeriod)
					&& (openingDate == null || (openingDate != null && !closingDate.before(openingDate)))) {
					// Before is strict, so a closing date equal to the opening date passes, and a
					// missing opening date skips that part.
					entity.setResult(TaxStatementReportResult.OK).setRemark(
						"(" + account + ") " + new SimpleDateFormat("dd.MM.yyyy").format(closingDate));
				} else if (TaxStatementReportUtil.isInteger(taxPeriod) && year < Integer.parseInt(taxPeriod)) {
					// The period bound is tested before the date order. An account failing both is
					// reported against "01.01." followed by taxPeriod.
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
						"("
							+ account
							+ ") "
							+ new SimpleDateFormat("dd.MM.yyyy").format(closingDate)
							+ " "
							+ TaxStatementReportOperator.NOTGREATEREQUAL
							+ " "
							+ new StringBuilder().append("01.01.").append(taxPeriod).toString());
				} else if (openingDate != null && closingDate.before(openingDate)) {
					// This is reached with a null taxPeriod or a closing year not before the
					// period, and the reason shows both dates.
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
						"("
							+ account
							+ ") "
							+ new SimpleDateFormat("dd.MM.yyyy").format(closingDate)
							+ " "
							+ TaxStatementReportOperator.NOTGREATEREQUAL
							+ " "
							+ new SimpleDateFormat("dd.MM.yyyy").format(openingDate));
				} else {
					// Only taxPeriod being null leads here, with the dates in order or no opening
					// date. A missing tax period therefore makes every present closing date an
					// error whose reason shows the date alone.
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
						"("
							+ account
							+ ") "
							+ new SimpleDateFormat("dd.MM.yyyy").format(closingDate));
				}
			}

			// no property
			else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}

			// add
			step.addEntity(entity);
		}

		// check entities exists
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR
				: TaxStatementReportResult.IGNORE));
		}

		// result
		return step;
	}

	/**
	 * Executes a case step.
	 * @param doc XML document
	 * @param lang language resources
	 * @param formula tax statement report formula
	 * @param filter mandatory flag
	 * @return result of case execution
	 * @throws IOException in case of I/O conversion error
	 * @throws ParseException in case of date conversion error
	 * @throws ParserConfigurationException in case of DOM conversion error
	 * @throws SAXException in case of DOM conversion error
	 * @throws XPathExpressionException in case of XML conversion error
	 */
	protected TaxStatementReportResultStep execute10(Document doc, Properties lang,
		TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
		ParserConfigurationException, SAXException, XPathExpressionException {
		// intermediate
		int account;
		int accounts;
		TaxStatementReportResultEntity entity;
		// This step requires each account's total tax value to be zero or positive.
		Double total;

		// result
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(10, getStepDescription(lang,
			10), getStepCondition(lang, 10));

		// iterate bank accounts
		account = 1;
		accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++, account++) {

			// initialize
			entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData
				.getBankAccountName(doc, i));
			total = TaxStatementReportBankAccountData.getTotalTaxValue(doc, i);

			// perform check if total exists
			if (total != null) {

				// check
				if (!(total >= 0)) {
					// The test is written as !(total >= 0), so NaN is an error as well as any
					// negative value, while -0.0 passes. The text uses grouping and two decimals
					// in the default locale, for example 1234.5 becomes "1,234.50" under an
					// English locale.
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
						"(" + account + ") " + String.format("%1$,.2f", total));
				}

				// validation passed
				else {
					entity.setResult(TaxStatementReportResult.OK).setRemark(
						"(" + account + ") " + String.format("%1$,.2f", total));
				}

			}

			// no property
			else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}

			// add
			step.addEntity(entity);
		}

		// check entities exists
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR
				: TaxStatementReportResult.IGNORE));
		}

		// result
		return step;
	}

	/**
	 * Executes a case step.
	 * @param doc XML document
	 * @param lang language resources
	 * @param formula tax statement report formula
	 * @param filter mandatory flag
	 * @return result of case execution
	 * @throws IOException in case of I/O conversion error
	 * @throws ParseException in case of date conversion error
	 * @throws ParserConfigurationException in case of DOM conversion error
	 * @throws SAXException in case of DOM conversion error
	 * @throws XPathExpressionException in case of XML conversion error
	 */
	protected TaxStatementReportResultStep execute11(Document doc, Properties lang,
		TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
		ParserConfigurationException, SAXException, XPathExpressionException {
		// intermediate
		int account;
		int accounts;
		TaxStatementReportResultEntity entity;
		// This step reconciles each account's total tax value with its tax value.
		Double total;
		Double value;

		// result
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(11, getStepDescription(lang,
			11), getStepCondition(lang, 11));

		// iterate bank accounts
		account = 1;
		accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++, account++) {

			// initialize
			entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData
				.getBankAccountName(doc, i));
			total = TaxStatementReportBankAccountData.getTotalTaxValue(doc, i);
			// The check runs when total is present, or when only value is present, positive and
			// filter is set. In the second case the missing total counts as 0 and is reported
			// against value.
			value = TaxStatementReportBankAccountData.getTaxValueValue(doc, i);

			// perform check if total exists
			if (total != null || (value != null && value > 0 && filter)) {

				// check
				if (String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d)).equals(
					String.format("%1$,.2f", TaxStatementReportUtil.nvl(value, 0d)))) {
					// The exact match compares both sides as two-decimal text, so 10.001 and
					// 10.004 both read "10.00" and pass. nvl turns a missing side into 0, so a
					// total of 0 with no value also passes. Both sides use the same default
					// locale, so the comparison does not depend on which locale that is.
					entity.setResult(TaxStatementReportResult.OK).setRemark(
						"(" + account + ") " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d)));
				} else if (TaxStatementReportUtil.approximately(total, value)) {
					// An approximate match is still OK, but the comparison text goes into the
					// reason rather than the remark. approximately receives the raw values, which
					// may be null.
					entity.setResult(TaxStatementReportResult.OK).setReason(
						"("
							+ account
							+ ") "
							+ String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d))
							+ " "
							+ TaxStatementReportOperator.APPROXIMATELY
							+ " " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(value, 0d)));
				} else {
					// The reason shows both sides at two decimals, with a missing side shown as
					// 0.00.
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
						"("
							+ account
							+ ") "
							+ String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d))
							+ " "
							+ TaxStatementReportOperator.NOTEQUAL
							+ " "
							+ String.format("%1$,.2f", TaxStatementReportUtil.nvl(value, 0d)));
				}

			}

			// no property
			else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}

			// add
			step.addEntity(entity);
		}

		// check entities exists
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR
				: TaxStatementReportResult.IGNORE));
		}

		// result
		return step;
	}

	/**
	 * Executes a case step.
	 * @param doc XML document
	 * @param lang language resources
	 * @param formula tax statement report formula
	 * @param filter mandatory flag
	 * @return result of case execution
	 * @throws IOException in case of I/O conversion error
	 * @throws ParseException in case of date conversion error
	 * @throws ParserConfigurationException in case of DOM conversion error
	 * @throws SAXException in case of DOM conversion error
	 * @throws XPathExpressionException in case of XML conversion error
	 */
	protected TaxStatementReportResultStep execute12(Document doc, Properties lang,
		TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
		ParserConfigurationException, SAXException, XPathExpressionException {
		// intermediate
		int account;
		int accounts;
		TaxStatementReportResultEntity entity;
		// This step checks the total tax value against TaxStatementReportUtil.round of itself.
		Double total;

		// result
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(12,
			getStepDescription(lang, 12), getStepCondition(lang, 12));

		// iterate bank accounts
		account = 1;
		accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++, account++) {

			// initialize
			entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData
				.getBankAccountName(doc, i));
			total = TaxStatementReportBankAccountData.getTotalTaxValue(doc, i);

			// perform check if total exists
			if (total != null) {

				// check
				if (String.format("%1$,.3f", total).equals(
					String.format("%1$,.3f", TaxStatementReportUtil.round(total)))) {
					// Total and its TaxStatementReportUtil.round form are compared as
					// three-decimal text. Any digit beyond the third decimal therefore never makes
					// a difference here.
					entity.setResult(TaxStatementReportResult.OK).setRemark(
						"(" + account + ") " + String.format("%1$,.3f", total));
				} else if (String.format("%1$,.2f", total).equals(
					String.format("%1$,.2f", TaxStatementReportUtil.round(total)))) {
					// Here the values agree at two decimals but not at three. The reason shows
					// total to three decimals so that the differing digit is visible.
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
						"("
							+ account
							+ ") "
							+ String.format("%1$,.3f", total)
							+ " "
							+ TaxStatementReportOperator.NOTEQUAL
							+ " " + String.format("%1$,.2f", TaxStatementReportUtil.round(total)));
				} else {
					// Here the values already differ at two decimals, so both are shown at two.
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
						"("
							+ account
							+ ") "
							+ String.format("%1$,.2f", total)
							+ " "
							+ TaxStatementReportOperator.NOTEQUAL
							+ " " + String.format("%1$,.2f", TaxStatementReportUtil.round(total)));
				}

			}

			// no property
			else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}

			// add
			step.addEntity(entity);
		}

		// check entities exists
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR
				: TaxStatementReportResult.IGNORE));
		}

		// result
		return step;
	}

	/**
	 * Executes a case step.
	 * @param doc XML document
	 * @param lang language resources
	 * @param formula tax statement report formula
	 * @param filter mandatory flag
	 * @return result of case execution
	 * @throws IOException in case of I/O conversion error
	 * @throws ParseException in case of date conversion error
	 * @throws ParserConfigurationException in case of DOM conversion error
	 * @throws SAXException in case of DOM conversion error
	 * @throws XPathExpressionException in case of XML conversion error
	 */
	protected TaxStatementReportResultStep execute13(Document doc, Properties lang,
		TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
		ParserConfigurationException, SAXException, XPathExpressionException {
		// intermediate
		int account;
		int accounts;
		TaxStatementReportResultEntity entity;
		// This step applies the same non-negative rule as the total tax value step, here to gross
		// revenue A. NaN is an error.
		Double total;

		// result
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(13,
			getStepDescription(lang, 13), getStepCondition(lang, 13));

		// iterate bank accounts
		account = 1;
		accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++, account++) {

			// initialize
			entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData
				.getBankAccountName(doc, i));
			total = TaxStatementReportBankAccountData.getTotalGrossRevenueA(doc, i);

			// perform check if total exists
			if (total != null) {

				// check
				if (!(total >= 0)) {
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
						"(" + account + ") " + String.format("%1$,.2f", total));
				}

				// validation passed
				else {
					entity.setResult(TaxStatementReportResult.OK).setRemark(
						"(" + account + ") " + String.format("%1$,.2f", total));
				}

			}

			// no property
			else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}

			// add
			step.addEntity(entity);
		}

		// check entities exists
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR
				: TaxStatementReportResult.IGNORE));
		}

		// result
		return step;
	}

	/**
	 * Executes a case step.
	 * @param doc XML document
	 * @param lang language resources
	 * @param formula tax statement report formula
	 * @param filter mandatory flag
	 * @return result of case execution
	 * @throws IOException in case of I/O conversion error
	 * @throws ParseException in case of date conversion error
	 * @throws ParserConfigurationException in case of DOM conversion error
	 * @throws SAXException in case of DOM conversion error
	 * @throws XPathExpressionException in case of XML conversion error
	 */
	protected TaxStatementReportResultStep execute14(Document doc, Properties lang,
		TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
		ParserConfigurationException, SAXException, XPathExpressionException {
		// intermediate
		int account;
		int accounts;
		int payment;
		int payments;
		TaxStatementReportResultEntity entity;
		// This step reconciles total gross revenue A with the sum of gross revenue A over the
		// account's payments.
		Double calc;
		Double grossRevenueA;
		Double total;

		// result
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(14,
			getStepDescription(lang, 14), getStepCondition(lang, 14));

		// iterate bank accounts
		account = 1;
		accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++, account++) {

			// initialize
			entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData
				.getBankAccountName(doc, i));
			total = TaxStatementReportBankAccountData.getTotalGrossRevenueA(doc, i);
			// calc starts as null rather than 0, so an account whose payments carry no value stays
			// null. Combined with the condition below, such an account without a total falls to
			// the no-property branch instead of being compared.
			calc = null;

			// perform summarize payments
			payment = 1;
			payments = TaxStatementReportBankAccountData.getPaymentCount(doc, i);
			for (int j = 1; j <= payments; j++, payment++) {
				grossRevenueA = TaxStatementReportBankAccountData.getPaymentGrossRevenueA(doc, i, j);
				// Payment entries without a value are skipped rather than added as 0, so calc
				// stays null when none carries a value.
				if (grossRevenueA != null) {
					// The sum is kept as a double, so it can drift. For example, 0.1 + 0.2 gives
					// 0.30000000000000004. That still formats as "0.30" and matches a total of
					// 0.30, which is why the checks below compare formatted text.
					calc = TaxStatementReportUtil.nvl(calc, 0d) + grossRevenueA;
				}
			}

			// perform check if total exists
			if (total != null || (calc != null && calc > 0 && filter)) {

				// check
				if (String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d)).equals(
					String.format("%1$,.2f", TaxStatementReportUtil.nvl(calc, 0d)))) {
					// The branches are tried in a fixed order: exact two-decimal text, then the
					// util tolerance (OK, with the text in the reason), then the formula tolerance
					// (IGNORE), then ERROR.
					entity.setResult(TaxStatementReportResult.OK).setRemark(
						"(" + account + ") " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d)));
				} else if (TaxStatementReportUtil.approximately(total, calc)) {
					entity.setResult(TaxStatementReportResult.OK).setReason(
						"("
							+ account
							+ ") "
							+ String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d))
							+ " "
							+ TaxStatementReportOperator.APPROXIMATELY + " "
							+ String.format("%1$,.2f", TaxStatementReportUtil.nvl(calc, 0d)));
				}

				// within the formula's tolerance
				else if (formula.approximately(total, calc)) {
					// The formula's tolerance is tried only after
					// TaxStatementReportUtil.approximately has failed. A match here yields IGNORE
					// rather than OK, so reordering the branches changes results.
					entity.setResult(TaxStatementReportResult.IGNORE).setReason(
						"("
							+ account
							+ ") "
							+ String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d))
							+ " "
							+ TaxStatementReportOperator.APPROXIMATELY + " "
							+ String.format("%1$,.2f", TaxStatementReportUtil.nvl(calc, 0d)));
				}

				// error
				else {
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
						"("
							+ account
							+ ") "
							+ String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d))
							+ " "
							+ TaxStatementReportOperator.NOTEQUAL + " "
							+ String.format("%1$,.2f", TaxStatementReportUtil.nvl(calc, 0d)));
				}

			}

			// no property
			else {
				// This is reached when total is missing and calc is missing, zero or negative, or
				// filter is unset.
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}

			// add
			step.addEntity(entity);
		}

		// check entities exists
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR
				: TaxStatementReportResult.IGNORE));
		}

		// result
		return step;
	}

	/**
	 * Executes a case step.
	 * @param doc XML document
	 * @param lang language resources
	 * @param formula tax statement report formula
	 * @param filter mandatory flag
	 * @return result of case execution
	 * @throws IOException in case of I/O conversion error
	 * @throws ParseException in case of date conversion error
	 * @throws ParserConfigurationException in case of DOM conversion error
	 * @throws SAXException in case of DOM conversion error
	 * @throws XPathExpressionException in case of XML conversion error
	 */
	protected TaxStatementReportResultStep execute15(Document doc, Properties lang,
		TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
		ParserConfigurationException, SAXException, XPathExpressionException {
		// intermediate
		int account;
		int accounts;
		TaxStatementReportResultEntity entity;
		// This step applies the same rounding check as the total tax value step, here to total
		// gross revenue A.
		Double total;

		// result
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(15,
			getStepDescription(lang, 15), getStepCondition(lang, 15));

		// iterate bank accounts
		account = 1;
		accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++, account++) {

			// initialize
			entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData
				.getBankAccountName(doc, i));
			total = TaxStatementReportBankAccountData.getTotalGrossRevenueA(doc, i);

			// perform check if total exists
			if (total != null) {

				// check
				if (String.format("%1$,.3f", total).equals(
					String.format("%1$,.3f", TaxStatementReportUtil.round(total)))) {
					entity.setResult(TaxStatementReportResult.OK).setRemark(
						"(" + account + ") " + String.format("%1$,.3f", total));
				} else if (String.format("%1$,.2f", total).equals(
					String.format("%1$,.2f", TaxStatementReportUtil.round(total)))) {
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
						"("
							+ account
							+ ") "
							+ String.format("%1$,.3f", total)
							+ " "
							+ TaxStatementReportOperator.NOTEQUAL
							+ " " + String.format("%1$,.2f", TaxStatementReportUtil.round(total)));
				} else {
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
						"("
							+ account
							+ ") "
							+ String.format("%1$,.2f", total)
							+ " "
							+ TaxStatementReportOperator.NOTEQUAL
							+ " " + String.format("%1$,.2f", TaxStatementReportUtil.round(total)));
				}

			}

			// no property
			else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}

			// add
			step.addEntity(entity);
		}

		// check entities exists
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR
				: TaxStatementReportResult.IGNORE));
		}

		// result
		return step;
	}

	/**
	 * Executes a case step.
	 * @param doc XML document
	 * @param lang language resources
	 * @param formula tax statement report formula
	 * @param filter mandatory flag
	 * @return result of case execution
	 * @throws IOException in case of I/O conversion error
	 * @throws ParseException in case of date conversion error
	 * @throws ParserConfigurationException in case of DOM conversion error
	 * @throws SAXException in case of DOM conversion error
	 * @throws XPathExpressionException in case of XML conversion error
	 */
	protected TaxStatementReportResultStep execute16(Document doc, Properties lang,
		TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
		ParserConfigurationException, SAXException, XPathExpressionException {
		// intermediate
		int account;
		int accounts;
		TaxStatementReportResultEntity entity;
		// This step applies the same non-negative rule to gross revenue B. NaN is an error.
		Double total;

		// result
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(16,
			getStepDescription(lang, 16), getStepCondition(lang, 16));

		// iterate bank accounts
		account = 1;
		accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++, account++) {

			// initialize
			entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData
				.getBankAccountName(doc, i));
			total = TaxStatementReportBankAccountData.getTotalGrossRevenueB(doc, i);

			// perform check if total exists
			if (total != null) {

				// check
				if (!(total >= 0)) {
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
						"(" + account + ") " + String.format("%1$,.2f", total));
				}

				// validation passed
				else {
					entity.setResult(TaxStatementReportResult.OK).setRemark(
						"(" + account + ") " + String.format("%1$,.2f", total));
				}

			}

			// no property
			else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}

			// add
			step.addEntity(entity);
		}

		// check entities exists
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR
				: TaxStatementReportResult.IGNORE));
		}

		// result
		return step;
	}

	/**
	 * Executes a case step.
	 * @param doc XML document
	 * @param lang language resources
	 * @param formula tax statement report formula
	 * @param filter mandatory flag
	 * @return result of case execution
	 * @throws IOException in case of I/O conversion error
	 * @throws ParseException in case of date conversion error
	 * @throws ParserConfigurationException in case of DOM conversion error
	 * @throws SAXException in case of DOM conversion error
	 * @throws XPathExpressionException in case of XML conversion error
	 */
	protected TaxStatementReportResultStep execute17(Document doc, Properties lang,
		TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
		ParserConfigurationException, SAXException, XPathExpressionException {
		// intermediate
		int account;
		int accounts;
		int payment;
		int payments;
		TaxStatementReportResultEntity entity;
		// This step reconciles total gross revenue B with the sum over the payments, using the
		// same tiers as gross revenue A.
		Double calc;
		Double grossRevenueB;
		Double total;

		// result
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(17,
			getStepDescription(lang, 17), getStepCondition(lang, 17));

		// iterate bank accounts
		account = 1;
		accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++, account++) {

			// initialize
			entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData
				.getBankAccountName(doc, i));
			total = TaxStatementReportBankAccountData.getTotalGrossRevenueB(doc, i);
			calc = null;

			// perform summarize payments
			payment = 1;
			payments = TaxStatementReportBankAccountData.getPaymentCount(doc, i);
			for (int j = 1; j <= payments; j++, payment++) {
				grossRevenueB = TaxStatementReportBankAccountData.getPaymentGrossRevenueB(doc, i, j);
				if (grossRevenueB != null) {
					// Null payment values are skipped, and the sum is kept as a double and
					// compared as two-decimal text.
					calc = TaxStatementReportUtil.nvl(calc, 0d) + grossRevenueB;
				}
			}

			// perform check if total exists
			if (total != null || (calc != null && calc > 0 && filter)) {

				// check
				if (String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d)).equals(
					String.format("%1$,.2f", TaxStatementReportUtil.nvl(calc, 0d)))) {
					entity.setResult(TaxStatementReportResult.OK).setRemark(
						"(" + account + ") " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d)));
				} else if (TaxStatementReportUtil.approximately(total, calc)) {
					entity.setResult(TaxStatementReportResult.OK).setReason(
						"("
							+ account
							+ ") "
							+ String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d))
							+ " "
							+ TaxStatementReportOperator.APPROXIMATELY + " "
							+ String.format("%1$,.2f", TaxStatementReportUtil.nvl(calc, 0d)));
				}

				// within the formula's tolerance
				else if (formula.approximately(total, calc)) {
					// A match only within the formula's tolerance yields IGNORE, and only after
					// the util tolerance has failed.
					entity.setResult(TaxStatementReportResult.IGNORE).setReason(
						"("
							+ account
							+ ") "
							+ String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d))
							+ " "
							+ TaxStatementReportOperator.APPROXIMATELY + " "
							+ String.format("%1$,.2f", TaxStatementReportUtil.nvl(calc, 0d)));
				}

				// error
				else {
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
						"("
							+ account
							+ ") "
							+ String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d))
							+ " "
							+ TaxStatementReportOperator.NOTEQUAL + " "
							+ String.format("%1$,.2f", TaxStatementReportUtil.nvl(calc, 0d)));
				}

			}

			// no property
			else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}

			// add
			step.addEntity(entity);
		}

		// check entities exists
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR
				: TaxStatementReportResult.IGNORE));
		}

		// result
		return step;
	}

	/**
	 * Executes a case step.
	 * @param doc XML document
	 * @param lang language resources
	 * @param formula tax statement report formula
	 * @param filter mandatory flag
	 * @return result of case execution
	 * @throws IOException in case of I/O conversion error
	 * @throws ParseException in case of date conversion error
	 * @throws ParserConfigurationException in case of DOM conversion error
	 * @throws SAXException in case of DOM conversion error
	 * @throws XPathExpressionException in case of XML conversion error
	 */
	protected TaxStatementReportResultStep execute18(Document doc, Properties lang,
		TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
		ParserConfigurationException, SAXException, XPathExpressionException {
		// intermediate
		int account;
		int accounts;
		TaxStatementReportResultEntity entity;
		// This step applies the same rounding check, here to total gross revenue B.
		Double total;

		// result
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(18,
			getStepDescription(lang, 18), getStepCondition(lang, 18));

		// iterate bank accounts
		account = 1;
		accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++, account++) {

			// initialize
			entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData
				.getBankAccountName(doc, i));
			total = TaxStatementReportBankAccountData.getTotalGrossRevenueB(doc, i);

			// perform check if total exists
			if (total != null) {

				// check
				if (String.format("%1$,.3f", total).equals(
					String.format("%1$,.3f", TaxStatementReportUtil.round(total)))) {
					entity.setResult(TaxStatementReportResult.OK).setRemark(
						"(" + account + ") " + String.format("%1$,.3f", total));
				} else if (String.format("%1$,.2f", total).equals(
					String.format("%1$,.2f", TaxStatementReportUtil.round(total)))) {
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
						"("
							+ account
							+ ") "
							+ String.format("%1$,.3f", total)
							+ " "
							+ TaxStatementReportOperator.NOTEQUAL
							+ " " + String.format("%1$,.2f", TaxStatementReportUtil.round(total)));
				} else {
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
						"("
							+ account
							+ ") "
							+ String.format("%1$,.2f", total)
							+ " "
							+ TaxStatementReportOperator.NOTEQUAL
							+ " " + String.format("%1$,.2f", TaxStatementReportUtil.round(total)));
				}

			}

			// no property
			else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}

			// add
			step.addEntity(entity);
		}

		// check entities exists
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR
				: TaxStatementReportResult.IGNORE));
		}

		// result
		return step;
	}

	/**
	 * Executes a case step.
	 * @param doc XML document
	 * @param lang language resources
	 * @param formula tax statement report formula
	 * @param filter mandatory flag
	 * @return result of case execution
	 * @throws IOException in case of I/O conversion error
	 * @throws ParseException in case of date conversion error
	 * @throws ParserConfigurationException in case of DOM conversion error
	 * @throws SAXException in case of DOM conversion error
	 * @throws XPathExpressionException in case of XML conversion error
	 */
	protected TaxStatementReportResultStep execute19(Document doc, Properties lang,
		TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
		ParserConfigurationException, SAXException, XPathExpressionException {
		// intermediate
		int account;
		int accounts;
		TaxStatementReportResultEntity entity;
		// This step applies the same non-negative rule to the withholding tax claim. NaN is an
		// error.
		Double total;

		// result
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(19,
			getStepDescription(lang, 19), getStepCondition(lang, 19));

		// iterate bank accounts
		account = 1;
		accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++, account++) {

			// initialize
			entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData
				.getBankAccountName(doc, i));
			total = TaxStatementReportBankAccountData.getTotalWithHoldingTaxClaim(doc, i);

			// perform check if total exists
			if (total != null) {

				// check
				if (!(total >= 0)) {
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
						"(" + account + ") " + String.format("%1$,.2f", total));
				}

				// validation passed
				else {
					entity.setResult(TaxStatementReportResult.OK).setRemark(
						"(" + account + ") " + String.format("%1$,.2f", total));
				}

			}

			// no property
			else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}

			// add
			step.addEntity(entity);
		}

		// check entities exists
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR
				: TaxStatementReportResult.IGNORE));
		}

		// result
		return step;
	}

	/**
	 * Executes a case step.
	 * @param doc XML document
	 * @param lang language resources
	 * @param formula tax statement report formula
	 * @param filter mandatory flag
	 * @return result of case execution
	 * @throws IOException in case of I/O conversion error
	 * @throws ParseException in case of date conversion error
	 * @throws ParserConfigurationException in case of DOM conversion error
	 * @throws SAXException in case of DOM conversion error
	 * @throws XPathExpressionException in case of XML conversion error
	 */
	protected TaxStatementReportResultStep execute20(Document doc, Properties lang,
		TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
		ParserConfigurationException, SAXException, XPathExpressionException {
		// intermediate
		int account;
		int accounts;
		int payment;
		int payments;
		TaxStatementReportResultEntity entity;
		// This step reconciles the total withholding tax claim with the sum over the payments,
		// using the same tiers as gross revenue A.
		Double calc;
		Double withHoldingTaxClaim;
		Double total;

		// result
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(20,
			getStepDescription(lang, 20), getStepCondition(lang, 20));

		// iterate bank accounts
		account = 1;
		accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++, account++) {

			// initialize
			entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData
				.getBankAccountName(doc, i));
			total = TaxStatementReportBankAccountData.getTotalWithHoldingTaxClaim(doc, i);
			calc = null;

			// perform summarize payments
			payment = 1;
			payments = TaxStatementReportBankAccountData.getPaymentCount(doc, i);
			for (int j = 1; j <= payments; j++, payment++) {
				withHoldingTaxClaim = TaxStatementReportBankAccountData.getPaymentWithHoldingTaxClaim(doc,
					i, j);
				if (withHoldingTaxClaim != null) {
					// Null payment claims are skipped, and calc stays null when none carries a
					// value.
					calc = TaxStatementReportUtil.nvl(calc, 0d) + withHoldingTaxClaim;
				}
			}

			// perform check if total exists
			if (total != null || (calc != null && calc > 0 && filter)) {

				// check
				if (String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d)).equals(
					String.format("%1$,.2f", TaxStatementReportUtil.nvl(calc, 0d)))) {
					entity.setResult(TaxStatementReportResult.OK).setRemark(
						"(" + account + ") " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d)));
				} else if (TaxStatementReportUtil.approximately(total, calc)) {
					entity.setResult(TaxStatementReportResult.OK).setReason(
						"("
							+ account
							+ ") "
							+ String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d))
							+ " "
							+ TaxStatementReportOperator.APPROXIMATELY + " "
							+ String.format("%1$,.2f", TaxStatementReportUtil.nvl(calc, 0d)));
				}

				// within the formula's tolerance
				else if (formula.approximately(total, calc)) {
					// A match only within the formula's tolerance yields IGNORE, and only after
					// the util tolerance has failed.
					entity.setResult(TaxStatementReportResult.IGNORE).setReason(
						"("
							+ account
							+ ") "
							+ String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d))
							+ " "
							+ TaxStatementReportOperator.APPROXIMATELY + " "
							+ String.format("%1$,.2f", TaxStatementReportUtil.nvl(calc, 0d)));
				}

				// error
				else {
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
						"("
							+ account
							+ ") "
							+ String.format("%1$,.2f", TaxStatementReportUtil.nvl(total, 0d))
							+ " "
							+ TaxStatementReportOperator.NOTEQUAL + " "
							+ String.format("%1$,.2f", TaxStatementReportUtil.nvl(calc, 0d)));
				}

			}

			// no property
			else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}

			// add
			step.addEntity(entity);
		}

		// check entities exists
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR
				: TaxStatementReportResult.IGNORE));
		}

		// result
		return step;
	}

	/**
	 * Executes a case step.
	 * @param doc XML document
	 * @param lang language resources
	 * @param formula tax statement report formula
	 * @param filter mandatory flag
	 * @return result of case execution
	 * @throws IOException in case of I/O conversion error
	 * @throws ParseException in case of date conversion error
	 * @throws ParserConfigurationException in case of DOM conversion error
	 * @throws SAXException in case of DOM conversion error
	 * @throws XPathExpressionException in case of XML conversion error
	 */
	protected TaxStatementReportResultStep execute21(Document doc, Properties lang,
		TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
		ParserConfigurationException, SAXException, XPathExpressionException {
		// intermediate
		int account;
		int accounts;
		TaxStatementReportResultEntity entity;
		// This step applies the same rounding check, here to the total withholding tax claim.
		Double total;

		// result
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(21,
			getStepDescription(lang, 21), getStepCondition(lang, 21));

		// iterate bank accounts
		account = 1;
		accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
		for (int i = 1; i <= accounts; i++, account++) {

			// initialize
			entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData
				.getBankAccountName(doc, i));
			total = TaxStatementReportBankAccountData.getTotalWithHoldingTaxClaim(doc, i);

			// perform check if total exists
			if (total != null) {

				// check
				if (String.format("%1$,.3f", total).equals(
					String.format("%1$,.3f", TaxStatementReportUtil.round(total)))) {
					entity.setResult(TaxStatementReportResult.OK).setRemark(
						"(" + account + ") " + String.format("%1$,.3f", total));
				} else if (String.format("%1$,.2f", total).equals(
					String.format("%1$,.2f", TaxStatementReportUtil.round(total)))) {
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
						"("
							+ account
							+ ") "
							+ String.format("%1$,.3f", total)
							+ " "
							+ TaxStatementReportOperator.NOTEQUAL
							+ " " + String.format("%1$,.2f", TaxStatementReportUtil.round(total)));
				} else {
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
						"("
							+ account
							+ ") "
							+ String.format("%1$,.2f", total)
							+ " "
							+ TaxStatementReportOperator.NOTEQUAL
							+ " " + String.format("%1$,.2f", TaxStatementReportUtil.round(total)));
				}

			}

			// no property
			else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}

			// add
			step.addEntity(entity);
		}

		// check entities exists
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR
				: TaxStatementReportResult.IGNORE));
		}

		// result
		return step;
	}

	/**
	 * Executes a case.
	 * 
	 * @param doc XML document
	 * @param xml XML content
	 * @param lang language resources
	 * @param formula tax statement report formula
	 * @return result of case execution
	 * @throws IOException in case of I/O conversion error
	 * @throws ParseException in case of date conversion error
	 * @throws ParserConfigurationException in case of DOM conversion error
	 * @throws SAXException in case of DOM conversion error
	 * @throws XPathExpressionException in case of XML conversion error
	 */
	@Override public TaxStatementReportResultCase execute(Document doc, byte[] xml, Properties lang,
		TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException,
		SAXException, XPathExpressionException {

		// result
		TaxStatementReportResultCase cs = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(),
			getCaseGroup(lang), getCaseName(lang), getCaseDescription(lang));

		// expected results per step
		TaxStatementReportResult ok[][] = { new TaxStatementReportResult[0], // empty tuple
			new TaxStatementReportResult[] { TaxStatementReportResult.ERROR, TaxStatementReportResult.OK,
				TaxStatementReportResult.OK },
			new TaxStatementReportResult[] { null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK },
			new TaxStatementReportResult[] { null, null, TaxStatementReportResult.OK },
			new TaxStatementReportResult[] { null, null, null },
			new TaxStatementReportResult[] { null, null, TaxStatementReportResult.OK },
			new TaxStatementReportResult[] { null, null, TaxStatementReportResult.OK },
			new TaxStatementReportResult[] { null, null, TaxStatementReportResult.OK },
			new TaxStatementReportResult[] { null, null, null },
			new TaxStatementReportResult[] { null, null, null },
			new TaxStatementReportResult[] { null, null, TaxStatementReportResult.OK },
			new TaxStatementReportResult[] { null, null, TaxStatementReportResult.OK },
			new TaxStatementReportResult[] { null, null, TaxStatementReportResult.OK },
			new TaxStatementReportResult[] { null, null, TaxStatementReportResult.OK },
			new TaxStatementReportResult[] { null, null, TaxStatementReportResult.OK },
			new TaxStatementReportResult[] { null, null, TaxStatementReportResult.OK },
			new TaxStatementReportResult[] { null, null, TaxStatementReportResult.OK },
			new TaxStatementReportResult[] { null, null, TaxStatementReportResult.OK },
			new TaxStatementReportResult[] { null, null, TaxStatementReportResult.OK },
			new TaxStatementReportResult[] { null, null, TaxStatementReportResult.OK },
			new TaxStatementReportResult[] { null, null, TaxStatementReportResult.OK },
			new TaxStatementReportResult[] { null, null, TaxStatementReportResult.OK }, };

		// add step results
		cs.addStepResultOptional(ok[1], execute01(doc, lang, formula));
		// Row 0 of ok is empty, so ok[n] lines up with step n. For step 2, filter needs both a
		// total tax value and at least one account.
		cs.addStepResultOptional(
			ok[2],
			execute02(doc, lang, formula,
				TaxStatementReportBankAccountData.getTotalTaxValue(doc) != null
					&& TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0));
		// Mandatory steps get filter = count > 0. With no accounts, each such step therefore ends
		// with a single IGNORE entity from its fallback.
		cs.addStepResultMandatory(ok[3], execute03(doc, lang, formula,
			TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0));
		// The single-argument getBankAccountNumber yields a boolean here. Step 4 is mandatory only
		// when accounts exist and that flag is set.
		cs.addStepResultOptional(
			ok[4],
			execute04(doc, lang, formula,
				TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0
					&& TaxStatementReportBankAccountData.getBankAccountNumber(doc)));
		cs.addStepResultMandatory(ok[5], execute05(doc, lang, formula,
			TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0));
		cs.addStepResultMandatory(ok[6], execute06(doc, lang, formula,
			TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0));
		cs.addStepResultMandatory(ok[7], execute07(doc, lang, formula,
			TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0));
		// Step 8's filter also depends on the document-level opening date flag, not on each
		// account's date.
		cs.addStepResultOptional(
			ok[8],
			execute08(doc, lang, formula,
				TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0
					&& TaxStatementReportBankAccountData.getBankAccountOpeningDate(doc)));
		// Step 9's filter also depends on the document-level closing date flag, not on each
		// account's date.
		cs.addStepResultOptional(
			ok[9],
			execute09(doc, lang, formula,
				TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0
					&& TaxStatementReportBankAccountData.getBankAccountClosingDate(doc)));
		// Steps 10 to 21 are all mandatory with the same filter. The count is read again for each
		// step.
		cs.addStepResultMandatory(ok[10], execute10(doc, lang, formula,
			TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0));
		cs.addStepResultMandatory(ok[11], execute11(doc, lang, formula,
			TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0));
		cs.addStepResultMandatory(ok[12], execute12(doc, lang, formula,
			TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0));
		cs.addStepResultMandatory(ok[13], execute13(doc, lang, formula,
			TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0));
		cs.addStepResultMandatory(ok[14], execute14(doc, lang, formula,
			TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0));
		cs.addStepResultMandatory(ok[15], execute15(doc, lang, formula,
			TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0));
		cs.addStepResultMandatory(ok[16], execute16(doc, lang, formula,
			TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0));
		cs.addStepResultMandatory(ok[17], execute17(doc, lang, formula,
			TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0));
		cs.addStepResultMandatory(ok[18], execute18(doc, lang, formula,
			TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0));
		cs.addStepResultMandatory(ok[19], execute19(doc, lang, formula,
			TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0));
		cs.addStepResultMandatory(ok[20], execute20(doc, lang, formula,
			TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0));
		cs.addStepResultMandatory(ok[21], execute21(doc, lang, formula,
			TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0));

		// result
		return cs;
	}

	/**
	 * Constructor.
	 */
	public TaxStatementReportBankAccountCase01() {
		super("BANK_ACCOUNT_CASE", 1);
	}
}
