/*
 * Checks the bank-account part of a parsed tax statement document in ten numbered steps and
 * collects their outcomes into one result case. The public execute method runs the steps in order
 * one to ten, computes a filter flag for each from document-wide predicates, and hands each step
 * to the case as optional or mandatory together with its expected-result row. Steps three to ten
 * share one pattern: they walk every account and each of its tax values by one-based index, read
 * fields through the bank-account data helper, and emit one entity per tax value. Their final else
 * branches, and the placeholder entity added when no tax value exists, become ERROR when the
 * step's filter flag is true and IGNORE otherwise.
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

public class TaxStatementReportBankAccountCase02 extends TaxStatementReportCase {
	
	/**
	 * Step one passes the document's total tax value to the inherited existence check with a
	 * filter fixed to false, so unlike the later steps it receives no flag from execute.
	 */
	protected TaxStatementReportResultStep execute01(Document doc, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		return executeExist(1, getStepDescription(lang, 1), getStepCondition(lang, 1), false,
				TaxStatementReportBankAccountData.getTotalTaxValue(doc));
	}
	
	/**
	 * Step two passes the number of bank accounts to the inherited count check; execute sets its
	 * filter only when a total tax value exists and at least one account is present.
	 */
	protected TaxStatementReportResultStep execute02(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		return executeCount(2, getStepDescription(lang, 2), getStepCondition(lang, 2), filter,
				TaxStatementReportBankAccountData.getBankAccountCount(doc));
	}
	
	protected TaxStatementReportResultStep execute03(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		final TaxStatementReportResultStep step = new TaxStatementReportResultStep(3, getStepDescription(lang, 3), getStepCondition(lang, 3));
		// The account counter starts equal to i and is incremented once per outer pass, so inside
		// the loop it always equals the one-based account index; it becomes the "(n) " prefix that
		// tells accounts apart, since every tax value of an account carries the same account name.
		int i = 1, account = 1;
		// Accounts are addressed from 1 up to and including the count, so with zero accounts the
		// loop body never runs.
		for (int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc); i <= accounts; i++) {
			// The tax-value count of account i is read once when the inner loop starts, and one
			// entity is produced per tax value; for example, two accounts with three and one tax
			// values give four entities.
			for (int j = 1, taxValues = TaxStatementReportBankAccountData.getTaxValueCount(doc, i); j <= taxValues; j++) {
				TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData.getBankAccountName(doc, i));
				Date referenceDate = TaxStatementReportBankAccountData.getTaxValueReferenceDate(doc, i, j);
				// A present reference date is OK and shown as day.month.four-digit year; an absent
				// one is ERROR only when the filter reports that tax values exist.
				if (referenceDate != null) {
					entity.setResult(TaxStatementReportResult.OK).setRemark("(" + account + ") " + new SimpleDateFormat("dd.MM.yyyy").format(referenceDate));
				} else {
					entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
				}
				step.addEntity(entity);
			}
			account++;
		}
		// When no tax value was found at all, a single entity built from just the result keeps the
		// step from being empty, and it fails the step only under the filter.
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}
	
	protected TaxStatementReportResultStep execute04(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		final TaxStatementReportResultStep step = new TaxStatementReportResultStep(4, getStepDescription(lang, 4), getStepCondition(lang, 4));
		int i = 1, account = 1;
		for (int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc); i <= accounts; i++) {
			for (int j = 1, taxValues = TaxStatementReportBankAccountData.getTaxValueCount(doc, i); j <= taxValues; j++) {
				TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData.getBankAccountName(doc, i));
				String name = TaxStatementReportBankAccountData.getTaxValueName(doc, i, j);
				if (name != null) {
					// Names of 1 to 200 characters pass with the name as the remark; a
					// 250-character name becomes ERROR with a remark made of the prefix, 250, the
					// GREATER operator and 200, so only the empty string reaches the last branch.
					if (name.length() >= 1 && name.length() <= 200) {
						entity.setResult(TaxStatementReportResult.OK).setRemark("(" + account + ") " + name);
					} else if (name.length() > 200) {
						entity.setResult(TaxStatementReportResult.ERROR).setRemark("(" + account + ") " + name.length() + " " + TaxStatementReportOperator.GREATER + " 200");
					} else {
						// Reached only for an empty name, which is recorded as an ERROR reason
						// rather than a remark.
						entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + account + ") " + name);
					}
				} else {
					entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
				}
				step.addEntity(entity);
			}
			account++;
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}
	
	protected TaxStatementReportResultStep execute05(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		final TaxStatementReportResultStep step = new TaxStatementReportResultStep(5, getStepDescription(lang, 5), getStepCondition(lang, 5));
		int i = 1, account = 1;
		for (int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc); i <= accounts; i++) {
			for (int j = 1, taxValues = TaxStatementReportBankAccountData.getTaxValueCount(doc, i); j <= taxValues; j++) {
				TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData.getBankAccountName(doc, i));
				String currency = TaxStatementReportBankAccountData.getTaxValueBalanceCurrency(doc, i, j);
				if (currency != null) {
					// A currency code passes only if it has exactly three characters, each between
					// ASCII 'A' and 'Z': "EUR" is OK, while "eur", "EURO" or "E1R" become ERROR
					// with the code as the reason.
					if (currency.length() == 3 && (currency.charAt(0) >= 'A' && currency.charAt(0) <= 'Z') && (currency.charAt(1) >= 'A' && currency.charAt(1) <= 'Z') && (currency.charAt(2) >= 'A' && currency.charAt(2) <= 'Z')) {
						entity.setResult(TaxStatementReportResult.OK).setRemark("(" + account + ") " + currency);
					} else {
						entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + account + ") " + currency);
					}
				} else {
					entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
				}
				step.addEntity(entity);
			}
			account++;
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}
	
	protected TaxStatementReportResultStep execute06(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		final TaxStatementReportResultStep step = new TaxStatementReportResultStep(6, getStepDescription(lang, 6), getStepCondition(lang, 6));
		int i = 1;
		int account = 1;
		for (int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc); i <= accounts; i++) {
			for (int j = 1, taxValues = TaxStatementReportBankAccountData.getTaxValueCount(doc, i); j <= taxValues; j++) {
				TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData.getBankAccountName(doc, i));
				String currency = TaxStatementReportBankAccountData.getTaxValueBalanceCurrency(doc, i, j);
				Double balance = TaxStatementReportBankAccountData.getTaxValueBalance(doc, i, j);
				Double value = TaxStatementReportBankAccountData.getTaxValueValue(doc, i, j);
				// The branches split on whether the currency is CHF and on the sign of the
				// balance: a negative balance is ERROR in either currency and a non-negative one
				// is OK. Amounts are formatted in the default locale with grouping and two
				// decimals, so 1234.5 becomes 1,234.50 under an English locale.
				if (currency != null && !currency.equals("CHF") && balance != null && balance >= 0) {
					entity.setResult(TaxStatementReportResult.OK).setRemark("(" + account + ") " + String.format("%1$,.2f", balance));
				} else if (currency != null && !currency.equals("CHF") && balance != null && balance < 0) {
					entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + account + ") " + String.format("%1$,.2f", balance));
				} else if (currency != null && !currency.equals("CHF") && balance == null && value != null && value == 0) {
					entity.setResult(TaxStatementReportResult.OK).setRemark("(" + account + ") " + String.format("%1$,.2f", balance));
				} else if (currency != null && currency.equals("CHF") && balance != null && balance >= 0) {
					entity.setResult(TaxStatementReportResult.OK).setRemark("(" + account + ") " + String.format("%1$,.2f", balance));
				} else if (currency != null && currency.equals("CHF") && balance != null && balance < 0) {
					entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + account + ") " + String.format("%1$,.2f", balance));
				} else if (currency != null && currency.equals("CHF") && balance == null) {
					entity.setResult(TaxStatementReportResult.OK).setRemark("(" + account + ") " + String.format("%1$,.2f", balance));
				} else {
					entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
				}
				step.addEntity(entity);
			}
			account++;
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}

	protected TaxStatementReportResultStep execute07(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		final TaxStatementReportResultStep step = new TaxStatementReportResultStep(7, getStepDescription(lang, 7), getStepCondition(lang, 7));
		int i = 1;
		int account = 1;
		for (int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc); i <= accounts; i++) {
			for (int j = 1, taxValues = TaxStatementReportBankAccountData.getTaxValueCount(doc, i); j <= taxValues; j++) {
				TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData.getBankAccountName(doc, i));
				String currency = TaxStatementReportBankAccountData.getTaxValueBalanceCurrency(doc, i, j);
				Double balance = TaxStatementReportBankAccountData.getTaxValueBalance(doc, i, j);
				Double exchangeRate = TaxStatementReportBankAccountData.getTaxValueExchangeRate(doc, i, j);
				// Checks that foreign-currency entries carry an exchange rate; any non-CHF entry
				// with a rate passes regardless of its balance.
				if (currency != null && !currency.equals("CHF") && exchangeRate != null) {
					entity.setResult(TaxStatementReportResult.OK).setRemark("(" + account + ") " + currency);
				} else if (currency != null && !currency.equals("CHF") && balance != null && balance == 0 && exchangeRate == null) {
					entity.setResult(TaxStatementReportResult.IGNORE);
				} else if (currency != null && !currency.equals("CHF") && balance != null && exchangeRate == null) {
					entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + account + ") " + currency);
				} else {
					entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
				}
				step.addEntity(entity);
			}
			account++;
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}

	protected TaxStatementReportResultStep execute08(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		final TaxStatementReportResultStep step = new TaxStatementReportResultStep(8, getStepDescription(lang, 8), getStepCondition(lang, 8));
		int i = 1, account = 1;
		for (int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc); i <= accounts; i++) {
			for (int j = 1, taxValues = TaxStatementReportBankAccountData.getTaxValueCount(doc, i); j <= taxValues; j++) {
				TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData.getBankAccountName(doc, i));
				String currency = TaxStatementReportBankAccountData.getTaxValueBalanceCurrency(doc, i, j);
				Double exchangeRate = TaxStatementReportBankAccountData.getTaxValueExchangeRate(doc, i, j);
				// A foreign currency with a rate is marked SELECT rather than OK and gets no
				// remark, and CHF is IGNORE; a foreign currency without a rate, or a missing
				// currency, falls to the filter.
				if (currency != null && !currency.equals("CHF") && exchangeRate != null) {
					entity.setResult(TaxStatementReportResult.SELECT);
				} else if (currency != null && currency.equals("CHF")) {
					entity.setResult(TaxStatementReportResult.IGNORE);
				} else {
					entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
				}
				step.addEntity(entity);
			}
			account++;
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}

	protected TaxStatementReportResultStep execute09(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		final TaxStatementReportResultStep step = new TaxStatementReportResultStep(9, getStepDescription(lang, 9), getStepCondition(lang, 9));
		int i = 1;
		int account = 1;
		for (int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc); i <= accounts; i++) {
			for (int j = 1, taxValues = TaxStatementReportBankAccountData.getTaxValueCount(doc, i); j <= taxValues; j++) {
				TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData.getBankAccountName(doc, i));
				String currency = TaxStatementReportBankAccountData.getTaxValueBalanceCurrency(doc, i, j);
				Double balance = TaxStatementReportBankAccountData.getTaxValueBalance(doc, i, j);
				Double exchangeRate = TaxStatementReportBankAccountData.getTaxValueExchangeRate(doc, i, j);
				Double value = TaxStatementReportBankAccountData.getTaxValueValue(doc, i, j);
				// Compares each tax value with its balance; a non-negative value goes through a
				// chain ordered from exact match, to a tight tolerance, to the formula's
				// tolerance, to a mismatch, and the first rule that matches wins.
				if (value != null && value >= 0) {
					// Equality is tested on the two-decimal formatted strings, so 100.004 and
					// 100.001 both print as 100.00 and count as equal even though the doubles
					// differ.
					if (currency != null && currency.equals("CHF") && balance != null && String.format("%1$,.2f", value).equals(String.format("%1$,.2f", balance))) {
						entity.setResult(TaxStatementReportResult.OK).setRemark("(" + account + ") " + String.format("%1$,.2f", value));
					} else if (currency != null && currency.equals("CHF") && balance != null && TaxStatementReportUtil.approximately(value, balance, 0.0499999999d)) {
						entity.setResult(TaxStatementReportResult.OK).setReason("(" + account + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", balance));
					} else if (currency != null && currency.equals("CHF") && balance != null && formula.approximately(value, balance)) {
						entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + account + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", balance));
					} else if (currency != null && currency.equals("CHF") && balance != null && !String.format("%1$,.2f", value).equals(String.format("%1$,.2f", balance))) {
						entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + account + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", balance));
					} else if (currency != null && !currency.equals("CHF") && balance != null && balance > 0 && exchangeRate != null && value == 0) {
						entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + account + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", balance) + " * " + String.format("%1$,.5f", exchangeRate));
					} else if (currency != null && !currency.equals("CHF") && balance != null && balance > 0 && value == 0) {
						// Without a rate the outcome depends on the EXCHANGE_RATE property: when
						// it is set the entry is ERROR, and when it is unset the entry is IGNORE
						// with the same reason text.
						if (TaxStatementReportProperty.EXCHANGE_RATE) {
							entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + account + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", balance) + " * " + TaxStatementReportOperator.UNDEFINED);
						} else {
							entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + account + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", balance) + " * " + TaxStatementReportOperator.UNDEFINED);
						}
					} else {
						// Covers every remaining non-negative value, such as a CHF value without a
						// balance, a non-zero foreign value or a value without a currency, and
						// accepts each as OK.
						entity.setResult(TaxStatementReportResult.OK).setRemark("(" + account + ") " + String.format("%1$,.2f", value));
					}
				} else if (value != null && value < 0) {
					entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + account + ") " + String.format("%1$,.2f", value));
				} else if (currency != null && currency.equals("CHF") && balance != null && balance > 0) {
					entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + account + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance));
				} else if (currency != null && !currency.equals("CHF") && balance != null && balance > 0 && exchangeRate != null) {
					entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + account + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * " + String.format("%1$,.5f", exchangeRate));
				} else if (currency != null && !currency.equals("CHF") && balance != null && balance > 0) {
					// As in the zero-value case, only the EXCHANGE_RATE property decides whether a
					// missing value and a missing rate on a positive foreign balance fail or are
					// ignored.
					if (TaxStatementReportProperty.EXCHANGE_RATE) {
						entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + account + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * " + TaxStatementReportOperator.UNDEFINED);
					} else {
						entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + account + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * " + TaxStatementReportOperator.UNDEFINED);
					}
				} else {
					entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
				}
				step.addEntity(entity);
			}
			account++;
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}
	
	protected TaxStatementReportResultStep execute10(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		final TaxStatementReportResultStep step = new TaxStatementReportResultStep(10, getStepDescription(lang, 10), getStepCondition(lang, 10));
		int i = 1;
		int account = 1;
		for (int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc); i <= accounts; i++) {
			for (int j = 1, taxValues = TaxStatementReportBankAccountData.getTaxValueCount(doc, i); j <= taxValues; j++) {
				TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData.getBankAccountName(doc, i));
				String currency = TaxStatementReportBankAccountData.getTaxValueBalanceCurrency(doc, i, j);
				Double balance = TaxStatementReportBankAccountData.getTaxValueBalance(doc, i, j);
				Double exchangeRate = TaxStatementReportBankAccountData.getTaxValueExchangeRate(doc, i, j);
				Double value = TaxStatementReportBankAccountData.getTaxValueValue(doc, i, j);
				// valueCalc stays null unless a foreign currency has both a balance and a rate;
				// for example, a balance of 1000 at rate 0.95 yields 950.0, which is then compared
				// with the declared value.
				Double valueCalc = null;
				if (currency != null && !currency.equals("CHF") && balance != null && exchangeRate != null) {
					valueCalc = balance * exchangeRate;
				}
				// Only foreign currencies are checked; CHF entries and entries without a currency
				// are IGNORE, and the filter is not consulted for them.
				if (currency != null && !currency.equals("CHF")) {
					// The first three tests follow step nine: equal at two decimals is OK, within
					// 0.0499999999 is OK with a reason, and within the formula tolerance is
					// IGNORE; for example, a value of 950.00 against a valueCalc of 950.004
					// formats as equal.
					if (String.format("%1$,.2f", value).equals(String.format("%1$,.2f", valueCalc))) {
						entity.setResult(TaxStatementReportResult.OK).setRemark("(" + account + ") " + String.format("%1$,.2f", value));
					} else if (TaxStatementReportUtil.approximately(value, valueCalc, 0.0499999999d)) {
						entity.setResult(TaxStatementReportResult.OK).setReason("(" + account + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", valueCalc));
					} else if (formula.approximately(value, valueCalc)) {
						entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + account + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", valueCalc));
					} else if (value != null && valueCalc == null && value == 0 && exchangeRate == null) {
						entity.setResult(TaxStatementReportResult.OK).setReason("(" + account + ") " + String.format("%1$,.2f", value));
					} else if (balance != null && balance == 0 && exchangeRate == null) {
						entity.setResult(TaxStatementReportResult.IGNORE);
					} else if (value != null && valueCalc != null) {
						entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + account + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", valueCalc));
					} else if (balance != null && balance > 0) {
						if (TaxStatementReportProperty.EXCHANGE_RATE) {
							entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + account + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * " + TaxStatementReportOperator.UNDEFINED);
						} else {
							entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + account + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * " + TaxStatementReportOperator.UNDEFINED);
						}
					} else {
						entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
					}
				} else {
					entity.setResult(TaxStatementReportResult.IGNORE);
				}
				step.addEntity(entity);
			}
			account++;
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}

	@Override
	public TaxStatementReportResultCase execute(Document doc, byte[] xml, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// The case is built from the group, id and localized texts supplied by the base class, and
		// the ten steps below are appended to it in order one to ten.
		TaxStatementReportResultCase cs = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(), getCaseGroup(lang), getCaseName(lang), getCaseDescription(lang));
		// expected results per step, indexed by step number
		TaxStatementReportResult[][] ok = {
				{},
				{ TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK, TaxStatementReportResult.OK },
				{ null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK },
				{ null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK },
				{ null, null, null, null },
				{ null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK },
				{ null, null, null, null },
				{ null, null, null, TaxStatementReportResult.OK },
				{ null, null, null, null },
				{ null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK },
				{ null, null, null, TaxStatementReportResult.OK }};
		// Steps one, two, four, six and eight are added as optional and the rest as mandatory;
		// each step receives the expected-result row with its own number, which is why row zero of
		// ok is empty.
		cs.addStepResultOptional(ok[1], execute01(doc, lang, formula));
		// Each filter flag is computed from document-wide predicates just before its step runs;
		// step two's flag needs both a total tax value and at least one account.
		cs.addStepResultOptional(ok[2], execute02(doc, lang, formula, TaxStatementReportBankAccountData.getTotalTaxValue(doc) != null && TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0));
		// From step three onward the flag requires at least one tax value in the document. Later
		// steps also require the boolean presence checks for names, currencies, balances or
		// exchange rates, and a true flag turns the final else branches from IGNORE into ERROR.
		cs.addStepResultMandatory(ok[3], execute03(doc, lang, formula, TaxStatementReportBankAccountData.getTaxValueCount(doc) > 0));
		cs.addStepResultOptional(ok[4], execute04(doc, lang, formula, TaxStatementReportBankAccountData.getTaxValueName(doc) && TaxStatementReportBankAccountData.getTaxValueCount(doc) > 0));
		cs.addStepResultMandatory(ok[5], execute05(doc, lang, formula, TaxStatementReportBankAccountData.getTaxValueCount(doc) > 0));
		cs.addStepResultOptional(ok[6], execute06(doc, lang, formula, TaxStatementReportBankAccountData.getTaxValueCount(doc) > 0 && TaxStatementReportBankAccountData.getTaxValueBalanceCurrency(doc)));
		cs.addStepResultMandatory(ok[7], execute07(doc, lang, formula, TaxStatementReportBankAccountData.getTaxValueCount(doc) > 0 && TaxStatementReportBankAccountData.getTaxValueBalanceCurrency(doc) && TaxStatementReportBankAccountData.getTaxValueBalance(doc)));
		cs.addStepResultOptional(ok[8], execute08(doc, lang, formula, TaxStatementReportBankAccountData.getTaxValueCount(doc) > 0 && TaxStatementReportBankAccountData.getTaxValueExchangeRate(doc)));
		cs.addStepResultMandatory(ok[9], execute09(doc, lang, formula, TaxStatementReportBankAccountData.getTaxValueCount(doc) > 0));
		cs.addStepResultMandatory(ok[10], execute10(doc, lang, formula, TaxStatementReportBankAccountData.getTaxValueCount(doc) > 0 && TaxStatementReportBankAccountData.getTaxValueBalance(doc)));
		return cs;
	}

	/**
	 * Binds this class to the BANK_ACCOUNT_CASE group as case number 2 through the base
	 * constructor.
	 */
	public TaxStatementReportBankAccountCase02() {
		super("BANK_ACCOUNT_CASE", 2);
	}
}
