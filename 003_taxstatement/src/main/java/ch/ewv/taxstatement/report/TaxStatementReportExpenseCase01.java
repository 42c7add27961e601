/*
 * Checks each expense entry of a parsed tax statement XML document and builds one report case from
 * ten steps. execute runs the steps in a fixed order. Each step reads the values it needs through
 * the static accessors of TaxStatementReportExpenseData and returns a
 * TaxStatementReportResultStep. That step holds one entity per expense, indexed from 1 up to the
 * expense count. execute gives each step a row of expected results and adds it to the case as
 * optional or mandatory. The filter flag it computes for a step decides whether a missing input is
 * ERROR or IGNORE.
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
 * Expenses Case: 01
 */
public class TaxStatementReportExpenseCase01 extends TaxStatementReportCase {
	
	/**
	 * <pre>
	 * Definierte Formel:
	 * der Input für %Gesamthaft% existiert
	 * </pre>
	 */
	protected TaxStatementReportResultStep execute01(Document doc, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Filter is fixed to false here, so the caller's data never turns this existence check
		// into a hard error; executeExist in the base class judges the total alone.
		return executeExist(1, getStepDescription(lang, 1), getStepCondition(lang, 1), false, 
				TaxStatementReportExpenseData.getTotalExpenses(doc));
	}
	
	/**
	 * <pre>
	 * Definierte Formel:
	 * der Input für %ExpenseCount% ist grösser als 0
	 * </pre>
	 */
	protected TaxStatementReportResultStep execute02(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// The count goes to executeCount from the base class; the filter passed in by execute
		// decides the outcome when no expenses are found.
		return executeCount(2, getStepDescription(lang, 2), getStepCondition(lang, 2), filter, 
				TaxStatementReportExpenseData.getExpenseCount(doc));
	}
	
	/**
	 * <pre>
	 * Definierte Formel:
	 * der Input für %Date% ist korrekt
	 * </pre>
	 */
	protected TaxStatementReportResultStep execute03(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Steps 3 to 10 all follow the same pattern: one entity per expense, named after the
		// expense, with a remark or reason prefixed by the 1-based index in parentheses so entries
		// with equal names stay distinguishable.
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(3, getStepDescription(lang, 3), getStepCondition(lang, 3));
		// The count is read once per step and expenses are addressed by 1-based position, so index
		// i must match what the data accessors expect; a count of 0 skips the loop entirely.
		for (int i = 1, m = TaxStatementReportExpenseData.getExpenseCount(doc); i <= m; i++) {
			TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
					TaxStatementReportExpenseData.getExpenseName(doc, i));
			// Only presence is tested; any non-null date passes and is echoed as day.month.year.
			// The formatter is built per entry inside the loop.
			Date referenceDate = TaxStatementReportExpenseData.getExpenseReferenceDate(doc, i);
			if (referenceDate != null) {
				entity.setResult(TaxStatementReportResult.OK).setRemark("(" + i + ") " + 
						new SimpleDateFormat("dd.MM.yyyy").format(referenceDate));
			} else {
				// A missing date becomes ERROR only when execute found count and date data present
				// (filter true); otherwise it is IGNORE.
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}
			step.addEntity(entity);
		}
		// Guarantees the step never reaches the case empty: with zero expenses a single unnamed
		// entity is added, whose result again follows the filter flag.
		if (step.getEntities() == null || step.getEntities().size() == 0) step.addEntity(new TaxStatementReportResultEntity(
				filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		return step;
	}
	
	/**
	 * <pre>
	 * Definierte Formel:
	 * der Input für %NameServiceProvider% mindestens 1 Zeichen bis maximal 200 Zeichen lang ist
	 * </pre>
	 */
	protected TaxStatementReportResultStep execute04(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(4, getStepDescription(lang, 4), getStepCondition(lang, 4));
		for (int i = 1, m = TaxStatementReportExpenseData.getExpenseCount(doc); i <= m; i++) {
			TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
					TaxStatementReportExpenseData.getExpenseName(doc, i));
			// The name is fetched a second time for the check itself; the entity already carries
			// it as its label.
			String name = TaxStatementReportExpenseData.getExpenseName(doc, i);
			if (name != null) {
				// The inclusive range is 1 to 200 characters, so names of length 1 and 200 both
				// pass. A 250-character name takes the next branch and reports "(i) 250", the
				// GREATER operator and "200" instead of the text itself.
				if (name.length() >= 1 && name.length() <= 200) {
					entity.setResult(TaxStatementReportResult.OK).setRemark("(" + i + ") "  + name);
				} else if (name.length() > 200) {
					entity.setResult(TaxStatementReportResult.ERROR).setRemark("(" + i + ") "  + name.length() + 
							" " + TaxStatementReportOperator.GREATER + " 200");
				} else {
					// Only reached for an empty string (length 0), which counts as a present but
					// invalid name; null is handled below.
					entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + i + ") "  + name);
				}
			} else {
				// A missing name is judged by the filter, which execute sets whenever at least one
				// expense exists.
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}
			step.addEntity(entity);
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) step.addEntity(new TaxStatementReportResultEntity(
				filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		return step;
	}
	
	/**
	 * <pre>
	 * Definierte Formel:
	 * der Input für %Currency% 3 Zeichen lang ist und nur aus Grossbuchstaben besteht
	 * </pre>
	 */
	protected TaxStatementReportResultStep execute05(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(5, getStepDescription(lang, 5), getStepCondition(lang, 5));
		for (int i = 1, m = TaxStatementReportExpenseData.getExpenseCount(doc); i <= m; i++) {
			TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
					TaxStatementReportExpenseData.getExpenseName(doc, i));
			String currency = TaxStatementReportExpenseData.getExpenseAmountCurrency(doc, i);
			if (currency != null) {
				// The test is character by character on the ASCII range 'A' to 'Z', so "CHF"
				// passes, while "chf", "CH", "CHF1" or an accented capital fail.
				if (currency.length() == 3 &&
						currency.charAt(0) >= 'A' && currency.charAt(0) <= 'Z' &&
						currency.charAt(1) >= 'A' && currency.charAt(1) <= 'Z' &&
						currency.charAt(2) >= 'A' && currency.charAt(2) <= 'Z') {
					entity.setResult(TaxStatementReportResult.OK).setRemark("(" + i + ") " + currency);
				} else {
					// Any present but malformed code is an error with the raw value as reason,
					// regardless of the filter.
					entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + i + ") "  + currency);
				}
			} else {
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}
			step.addEntity(entity);
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) step.addEntity(new TaxStatementReportResultEntity(
				filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		return step;
	}
	
	/**
	 * <pre>
	 * Definierte Formel:
	 * %currency% gleich 'CHF' und %AmountExpense% grösser oder gleich 0
	 *  oder (%currency% ungleich 'CHF' und %AmountExpense% grösser oder gleich 0)
	 * </pre>
	 */
	protected TaxStatementReportResultStep execute06(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(6, getStepDescription(lang, 6), getStepCondition(lang, 6));
		for (int i = 1, m = TaxStatementReportExpenseData.getExpenseCount(doc); i <= m; i++) {
			TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
					TaxStatementReportExpenseData.getExpenseName(doc, i));
			String currency = TaxStatementReportExpenseData.getExpenseAmountCurrency(doc, i);
			Double amount = TaxStatementReportExpenseData.getExpenseAmount(doc, i);
			// Both halves require the same thing, so the CHF split has no effect here: any present
			// currency with a present amount of 0 or more is OK. The amount is shown with two
			// decimals and grouping in the default locale, e.g. 1234.5 becomes "1,234.50" in an
			// English locale.
			if ((currency != null && currency.equals("CHF") == false && amount != null && amount >= 0) || 
					(currency != null && currency.equals("CHF") && amount != null && amount >= 0)) {
				entity.setResult(TaxStatementReportResult.OK).setRemark("(" + i + ") "  + String.format("%1$,.2f", amount));
			}
			else if ((currency != null && currency.equals("CHF") == false && amount != null && amount < 0) || 
					(currency != null && currency.equals("CHF") && amount != null && amount < 0)) {
				// A negative amount with a known currency is always an error, whatever the filter
				// says.
				entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + i + ") "  + String.format("%1$,.2f", amount));
			} 
			else {
				// Reached when currency or amount is missing, and also for a NaN amount, because
				// both comparisons with 0 are false for NaN.
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}
			step.addEntity(entity);
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) step.addEntity(new TaxStatementReportResultEntity(
				filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		return step;
	}
	
	/**
	 * <pre>
	 * Definierte Formel:
	 * %currency% ungleich 'CHF' und der Input für %ExchangeRate% existiert
	 *  oder (%currency% ungleich 'CHF' und %AmountExpense% grösser 0 und der Input für %ExchangeRate% existiert nicht)
	 * </pre>
	 */
	protected TaxStatementReportResultStep execute07(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(7, getStepDescription(lang, 7), getStepCondition(lang, 7));
		for (int i = 1, m = TaxStatementReportExpenseData.getExpenseCount(doc); i <= m; i++) {
			TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
					TaxStatementReportExpenseData.getExpenseName(doc, i));
			String currency = TaxStatementReportExpenseData.getExpenseAmountCurrency(doc, i);
			Double amount = TaxStatementReportExpenseData.getExpenseAmount(doc, i);
			Double exchangeRate = TaxStatementReportExpenseData.getExpenseExchangeRate(doc, i);
			// A foreign currency with any exchange rate passes; the rate is echoed with five
			// decimals, e.g. 0.9215 shows as "0.92150" in an English locale.
			if (currency != null && currency.equals("CHF") == false && exchangeRate != null) {
				entity.setResult(TaxStatementReportResult.OK).setRemark("(" + i + ") "  + String.format("%1$,.5f", exchangeRate));
			} 
			else if (currency != null && currency.equals("CHF") == false && amount != null && amount == 0 && exchangeRate == null) {
				// A foreign amount of exactly zero needs no rate, so the missing rate is ignored;
				// the Double is unboxed, so -0.0 also matches.
				entity.setResult(TaxStatementReportResult.IGNORE);
			} 
			else if (currency != null && currency.equals("CHF") == false && amount != null && exchangeRate == null) {
				// Any other foreign amount without a rate, including a negative one, is an error
				// with no remark.
				entity.setResult(TaxStatementReportResult.ERROR);
			} 
			else {
				// CHF entries land here too, along with entries lacking a currency or, for foreign
				// currencies, an amount. Their result depends only on the filter that execute
				// computed.
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}
			step.addEntity(entity);
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) step.addEntity(new TaxStatementReportResultEntity(
				filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		return step;
	}
	
	/**
	 * <pre>
	 * Definierte Formel:
	 * Manuelle Prüfung %currency% und %ExchangeRate%
	 * </pre>
	 */
	protected TaxStatementReportResultStep execute08(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(8, getStepDescription(lang, 8), getStepCondition(lang, 8));
		for (int i = 1, m = TaxStatementReportExpenseData.getExpenseCount(doc); i <= m; i++) {
			TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
					TaxStatementReportExpenseData.getExpenseName(doc, i));
			String currency = TaxStatementReportExpenseData.getExpenseAmountCurrency(doc, i);
			Double exchangeRate = TaxStatementReportExpenseData.getExpenseExchangeRate(doc, i);
			// Foreign-currency entries with a rate are flagged SELECT so the currency and rate
			// pair is shown for manual checking rather than judged automatically.
			if (currency != null && currency.equals("CHF") == false && exchangeRate != null) {
				entity.setResult(TaxStatementReportResult.SELECT);
			} else if (currency != null && currency.equals("CHF")) {
				// CHF needs no rate, so these entries are left out of the manual check.
				entity.setResult(TaxStatementReportResult.IGNORE);
			} else {
				// The else branch catches a missing currency and a foreign currency without a
				// rate; the filter is true only when the count is positive and the exchange-rate
				// flag from execute holds.
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}
			step.addEntity(entity);
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) step.addEntity(new TaxStatementReportResultEntity(
				filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		return step;
	}
	
	/**
	 * <pre>
	 * Definierte Formel:
	 * %Expense% grösser oder gleich 0
	 *  und %Expense% gleich dem Betrag von %AmountExpense% wenn %currency% 'CHF'
	 * </pre>
	 */
	protected TaxStatementReportResultStep execute09(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(9, getStepDescription(lang, 9), getStepCondition(lang, 9));
		for (int i = 1, m = TaxStatementReportExpenseData.getExpenseCount(doc); i <= m; i++) {
			TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
					TaxStatementReportExpenseData.getExpenseName(doc, i));
			String currency = TaxStatementReportExpenseData.getExpenseAmountCurrency(doc, i);
			Double amount = TaxStatementReportExpenseData.getExpenseAmount(doc, i);
			Double exchangeRate = TaxStatementReportExpenseData.getExpenseExchangeRate(doc, i);
			Double value = TaxStatementReportExpenseData.getExpenseExpenses(doc, i);
			// The branches are ordered: first a present non-negative value is checked against the
			// amount and currency, then a negative value, and finally the cases where the value
			// itself is missing.
			if (value != null && value >= 0) {
				// Equality is decided on the two-decimal strings, not the doubles: 100.004 and
				// 100.001 both format as "100.00" and pass, while 100.00 against 100.01 fails.
				if (currency != null && currency.equals("CHF") && amount != null &&
						String.format("%1$,.2f", value).equals(String.format("%1$,.2f", amount)) == false) {
					entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + i + ") "  + String.format("%1$,.2f", value) + 
							" " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", amount));
				} else if (currency != null && currency.equals("CHF") == false && amount != null && amount > 0 &&
						exchangeRate != null && value == 0) {
					// A zero value for a positive foreign amount with a known rate cannot be
					// right, so the reason shows the value next to the product it should have
					// matched.
					entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + i + ") "  + String.format("%1$,.2f", value) + " " + 
							TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", amount) + " * " + String.format("%1$,.5f", exchangeRate));
				} else if (currency != null && currency.equals("CHF") == false && amount != null && amount > 0 &&
						value == 0) {
					// Without a rate, the global flag TaxStatementReportProperty.EXCHANGE_RATE
					// decides whether the zero value counts as ERROR or only IGNORE; both branches
					// record the same reason text.
					if (TaxStatementReportProperty.EXCHANGE_RATE) {
						entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + i + ") "  + String.format("%1$,.2f", value) + 
								" " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
					} else {
						entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + i + ") "  + String.format("%1$,.2f", value) + 
								" " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
					}
				} else {
					entity.setResult(TaxStatementReportResult.OK).setRemark("(" + i + ") "  + String.format("%1$,.2f", value));
				}
			}
			else if (value != null && value < 0) {
				// Negative values fail before currency is even looked at.
				entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + i + ") "  + String.format("%1$,.2f", value));
			} 
			else if (currency != null && currency.equals("CHF") && amount != null && amount > 0) {
				// From here on the value is missing (or NaN). A positive CHF amount then means the
				// expected value is known but absent, shown as UNDEFINED EQUAL amount.
				entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + i + ") "  + TaxStatementReportOperator.UNDEFINED + 
						" " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount));
			} 
			else if (currency != null && currency.equals("CHF") == false && amount != null && amount > 0 &&
					exchangeRate != null) {
				// Same as above for a foreign currency, where the expected value is the amount
				// times the five-decimal rate.
				entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + i + ") "  + TaxStatementReportOperator.UNDEFINED + 
						" " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " 
						+ String.format("%1$,.5f", exchangeRate));
			} 
			else if (currency != null && currency.equals("CHF") == false && amount != null && amount > 0) {
				// When the rate is also missing, the same global exchange-rate flag as above
				// chooses between ERROR and IGNORE.
				if (TaxStatementReportProperty.EXCHANGE_RATE) {
					entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + i + ") "  + TaxStatementReportOperator.UNDEFINED + 
							" " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
				} else {
					entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + i + ") "  + TaxStatementReportOperator.UNDEFINED + 
							" " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
				}
			}
			else {
				// Covers a missing value together with a zero, negative or missing amount, or a
				// missing currency.
				entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
			}
			step.addEntity(entity);
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) step.addEntity(new TaxStatementReportResultEntity(
				filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		return step;
	}
	
	/**
	 * <pre>
	 * Definierte Formel:
	 * %AmountExpense% (exklusive CHF) multipliziert mit der %ExchangeRate% gleich %Expense%
	 * </pre>
	 */
	protected TaxStatementReportResultStep execute10(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(10, getStepDescription(lang, 10), getStepCondition(lang, 10));
		for (int i = 1, m = TaxStatementReportExpenseData.getExpenseCount(doc); i <= m; i++) {
			TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
					TaxStatementReportExpenseData.getExpenseName(doc, i));
			String currency = TaxStatementReportExpenseData.getExpenseAmountCurrency(doc, i);
			Double amount = TaxStatementReportExpenseData.getExpenseAmount(doc, i);
			Double exchangeRate = TaxStatementReportExpenseData.getExpenseExchangeRate(doc, i);
			Double value = TaxStatementReportExpenseData.getExpenseExpenses(doc, i);
			// Stays null unless currency is foreign and both amount and rate exist; the later
			// branches rely on that to tell a failed comparison from a missing input.
			Double valueCalc = null;
			if (currency != null && currency.equals("CHF") == false && amount != null && exchangeRate != null) {
				// Example: an amount of 100 at a rate of 1.23456 gives 123.456, which formats as
				// "123.46".
				valueCalc = amount * exchangeRate;
			}
			if (currency != null && currency.equals("CHF") == false) {
				// The first test compares the two-decimal strings, so a declared 123.46 matches
				// the 123.456 above exactly.
				if (String.format("%1$,.2f", value).equals(String.format("%1$,.2f", valueCalc))) {
					entity.setResult(TaxStatementReportResult.OK).setRemark("(" + i + ") "  + String.format("%1$,.2f", value));
				}
				else if (TaxStatementReportUtil.approximately(value, valueCalc, 0.0499999999)) {
					// A declared 123.45 differs from "123.46" as text and is passed with the
					// calculated value and a tolerance just under 0.05 to
					// TaxStatementReportUtil.approximately. When that returns true the entity is
					// still OK, but the reason shows the APPROXIMATELY operator so the rounding
					// difference stays visible.
					entity.setResult(TaxStatementReportResult.OK).setReason("(" + i + ") "  + String.format("%1$,.2f", value) +
							" " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", valueCalc));
				}
				else if (value != null && valueCalc != null) {
					// Both numbers exist but are neither equal after rounding nor within
					// tolerance, so the entity fails with value NOTEQUAL calculation.
					entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + i + ") "  + String.format("%1$,.2f", value) +
							" " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", valueCalc));
				}
				else if (amount != null && amount > 0) {
					// A positive foreign amount whose product could not be computed reuses the
					// global exchange-rate flag to choose ERROR or IGNORE.
					if (TaxStatementReportProperty.EXCHANGE_RATE) {
						entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + i + ") "  + String.format("%1$,.2f", value) +
								" " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
					} else {
						entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + i + ") "  + String.format("%1$,.2f", value) +
								" " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
					}
				}
				else {
					// A zero, negative or missing foreign amount with no match falls to the
					// filter, which needs a positive count and the amount flag from execute.
					entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
				}
			} else {
				// CHF entries and entries without a currency are not converted, so this step
				// ignores them.
				entity.setResult(TaxStatementReportResult.IGNORE);
			}
			step.addEntity(entity);
		}
		if (step.getEntities() == null || step.getEntities().size() == 0) step.addEntity(new TaxStatementReportResultEntity(
				filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		return step;
	}
	
	/**
	 * Runs the steps in order 1 to 10 and returns the filled case. The xml bytes are not used
	 * here; every value is read from the parsed document.
	 */
	@Override
	public TaxStatementReportResultCase execute(
			Document doc, byte[] xml, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		
		TaxStatementReportResultCase cs = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(), getCaseGroup(lang), getCaseName(lang), getCaseDescription(lang));
		
		// Row n holds the expected results for step n; row 0 stays empty so the indices match the
		// step numbers. Each row is handed unchanged to the case together with the step result.
		TaxStatementReportResult[][] ok = {
				{ },
				{ TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK, TaxStatementReportResult.OK },
				{ null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK },
				{ null, null, null, null },
				{ null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK },
				{ null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK },
				{ null, null, null, null },
				{ null, null, null, TaxStatementReportResult.OK },
				{ null, null, null, null },
				{ null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK },
				{ null, null, null, TaxStatementReportResult.OK } };
		
		// Steps 1, 2, 3, 6 and 8 are added as optional, steps 4, 5, 7, 9 and 10 as mandatory; the
		// base case class decides what that difference means.
		cs.addStepResultOptional(ok[1], execute01(doc, lang, formula));
		// Step 2 treats missing data as an error only when a total exists and at least one expense
		// is present.
		cs.addStepResultOptional(ok[2], execute02(doc, lang, formula, 
				TaxStatementReportExpenseData.getTotalExpenses(doc) != null && 
				TaxStatementReportExpenseData.getExpenseCount(doc) > 0));
		// The one-argument overloads of the data accessors return booleans and are combined with
		// the count to form each filter.
		cs.addStepResultOptional(ok[3], execute03(doc, lang, formula, 
				TaxStatementReportExpenseData.getExpenseCount(doc) > 0 && 
				TaxStatementReportExpenseData.getExpenseReferenceDate(doc)));
		// Steps 4, 5 and 9 need only a positive expense count for missing fields to count as
		// errors.
		cs.addStepResultMandatory(ok[4], execute04(doc, lang, formula, 
				TaxStatementReportExpenseData.getExpenseCount(doc) > 0));
		cs.addStepResultMandatory(ok[5], execute05(doc, lang, formula, 
				TaxStatementReportExpenseData.getExpenseCount(doc) > 0));
		// The filter for step 6 needs a positive count plus the currency flag.
		cs.addStepResultOptional(ok[6], execute06(doc, lang, formula, 
				TaxStatementReportExpenseData.getExpenseCount(doc) > 0 && 
				TaxStatementReportExpenseData.getExpenseAmountCurrency(doc)));
		// Step 7 requires the count, the currency flag and the amount flag together before a
		// missing value becomes an error.
		cs.addStepResultMandatory(ok[7], execute07(doc, lang, formula, 
				TaxStatementReportExpenseData.getExpenseCount(doc) > 0 && 
				TaxStatementReportExpenseData.getExpenseAmountCurrency(doc) &&
				TaxStatementReportExpenseData.getExpenseAmount(doc)));
		cs.addStepResultOptional(ok[8], execute08(doc, lang, formula, 
				TaxStatementReportExpenseData.getExpenseCount(doc) > 0 && 
				TaxStatementReportExpenseData.getExpenseExchangeRate(doc)));
		// Step 9 is filtered on the count alone, even though it reads currency, amount and rate.
		cs.addStepResultMandatory(ok[9], execute09(doc, lang, formula, 
				TaxStatementReportExpenseData.getExpenseCount(doc) > 0));
		cs.addStepResultMandatory(ok[10], execute10(doc, lang, formula, 
				TaxStatementReportExpenseData.getExpenseCount(doc) > 0 && 
				TaxStatementReportExpenseData.getExpenseAmount(doc)));
		return cs;
	}
	
	/**
	 * Registers this check under the group key "EXPENSE_CASE" with case number 1 through the base
	 * constructor.
	 */
	public TaxStatementReportExpenseCase01() {
		super("EXPENSE_CASE", 1);
	}
}
