/*
 * Checks the securities section of a parsed tax statement document in nine steps, all reading
 * through TaxStatementReportSecurityData. execute runs execute01 to execute09 in order and adds
 * each step result to one case result, marked optional or mandatory and paired with that step's
 * row of a result table. Steps 3 to 9 walk depots, securities and tax values by 1-based indices,
 * creating one result entity per tax value. Each of these steps adds a single placeholder entity
 * when it produced none, so no step result comes back empty.
 */
package ch.ewv.taxstatement.report;

import static ch.ewv.taxstatement.report.TaxStatementReportUtil.abs;
import static ch.ewv.taxstatement.report.TaxStatementReportUtil.approximately;
import static ch.ewv.taxstatement.report.TaxStatementReportUtil.nvl;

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
 * Security case number 5: each executeNN method builds the result of step NN, and execute combines
 * them with the filter flag chosen for each step.
 */
public class TaxStatementReportSecurityCase05 extends TaxStatementReportCase {

	/**
	 * Step 1 delegates to executeExist with the document's total tax value and a filter of false,
	 * so unlike the other steps its outcome does not depend on the document's content counts.
	 */
	protected TaxStatementReportResultStep execute01(final Document doc, final Properties lang, final TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		return executeExist(1, getStepDescription(lang, 1), getStepCondition(lang, 1), false, TaxStatementReportSecurityData.getTotalTaxValue(doc));
	}

	/**
	 * Step 2 hands the number of securities in the whole document to executeCount; the filter
	 * decides how the base class rates a count that does not meet the condition.
	 */
	protected TaxStatementReportResultStep execute02(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException  {
		return executeCount(2, getStepDescription(lang, 2), getStepCondition(lang, 2), filter, TaxStatementReportSecurityData.getSecurityCount(doc));
	}

	/**
	 * Step 3 accepts a fixed set of security category codes and rejects any other non-null code,
	 * producing one entity per tax value.
	 */
	protected TaxStatementReportResultStep execute03(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException  {
		final TaxStatementReportResultStep step = new TaxStatementReportResultStep(3, getStepDescription(lang, 3), getStepCondition(lang, 3));
		// security numbers securities across all depots and is advanced only by the middle loop,
		// so every tax value of a security shares one number; with two securities in depot 1 and
		// one in depot 2 they are numbered 1, 2 and 3, and this number prefixes every remark and
		// reason as "(n)".
		for (int security = 1, depots = TaxStatementReportSecurityData.getDepotCount(doc), i = 1; i <= depots; i++) {
			for (int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i), j = 1; j <= securities; j++, security++) {
				for (int taxValues = TaxStatementReportSecurityData.getTaxValueCount(doc, i, j), k = 1; k <= taxValues; k++) {
					// The entity is labelled by nested nvl calls over valor number, ISIN, name and
					// position id, in that order, together with the tax value's reference date;
					// steps 4 to 9 build the label the same way.
					final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j), nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j), nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j), TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))), TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, i, j, k));
					final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
					// A missing category is an ERROR only when filter is true (the document has a
					// total tax value and at least one tax value); otherwise it is IGNORE.
					if (category != null) {
						// The match is by exact, case-sensitive equals, so a code such as "share"
						// lands in the ERROR branch with the code shown as the reason.
						if (category.equals("BOND") || category.equals("COINBULL") || category.equals("CURRNOTE") || category.equals("DEVT") || category.equals("FUND") || category.equals("LIBOSWAP") || category.equals("OPTION") || category.equals("SHARE") || category.equals("OTHER")) {
							entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + category);
						} else {
							entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + security + ") " + category);
						}
					} else {
						entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
					}
					step.addEntity(entity);
				}
			}
		}
		// Placeholder for a document without tax values, so the step still carries one entity
		// whose result follows the filter.
		if ((step.getEntities() == null) || (step.getEntities().size() == 0)) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}

	/**
	 * Step 4 checks that a tax value's amounts agree with its undefined flag: value and balance
	 * are compared with each other and, when both are absent, the quantity decides.
	 */
	protected TaxStatementReportResultStep execute04(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException  {
		final TaxStatementReportResultStep step = new TaxStatementReportResultStep(4, getStepDescription(lang, 4), getStepCondition(lang, 4));
		for (int security = 1, depots = TaxStatementReportSecurityData.getDepotCount(doc), i = 1; i <= depots; i++) {
			for (int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i), j = 1; j <= securities; j++, security++) {
				for (int taxValues = TaxStatementReportSecurityData.getTaxValueCount(doc, i, j), k = 1; k <= taxValues; k++) {
					final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j), nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j), nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j), TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))), TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, i, j, k));
					// The result is unboxed by the if below, so getTaxValueUndefined must return a
					// non-null Boolean for every tax value visited.
					final Boolean undefined = TaxStatementReportSecurityData.getTaxValueUndefined(doc, i, j, k);
					final Double quantity = TaxStatementReportSecurityData.getTaxValueQuantity(doc, i, j, k);
					final Double balance = TaxStatementReportSecurityData.getTaxValueBalance(doc, i, j, k);
					final Double value = TaxStatementReportSecurityData.getTaxValueValue(doc, i, j, k);
					// The remarks print !undefined, so an undefined tax value shows "(n) false"
					// and a defined one "(n) true".
					if (undefined) {
						// For an undefined tax value, both amounts absent or both exactly 0.0 is
						// OK; any other mix, e.g. value 12.5 with no balance, is an ERROR showing
						// "12.50" (nvl takes value first, then balance).
						if (value == null && balance == null) {
							entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + !undefined);
						} else if (value != null && value == 0.0 && balance != null && balance == 0.0) {
							entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + !undefined);
						} else {
							entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + security + ") " + String.format("%1$,.2f", nvl(value, balance)));
						}
					} else {
						// For a defined tax value without value and balance, only a quantity of
						// exactly 0.0 is accepted: quantity 0 gives OK, quantity 5 or no quantity
						// gives ERROR.
						if (value == null && balance == null) {
							if (quantity != null && quantity == 0.0 && value == null && balance == null) {
								entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + !undefined);
							} else {
								entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + security + ") " + !undefined);
							}
						} else {
							entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + !undefined);
						}
					}
					step.addEntity(entity);
				}
			}
		}
		if ((step.getEntities() == null) || (step.getEntities().size() == 0)) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}

	/**
	 * Step 5 requires each tax value to have a reference date, reported in the remark as
	 * dd.MM.yyyy.
	 */
	@SuppressWarnings("static-method")
	protected TaxStatementReportResultStep execute05(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException  {
		final TaxStatementReportResultStep step = new TaxStatementReportResultStep(5, getStepDescription(lang, 5), getStepCondition(lang, 5));
		for (int security = 1, depots = TaxStatementReportSecurityData.getDepotCount(doc), i = 1; i <= depots; i++) {
			for (int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i), j = 1; j <= securities; j++, security++) {
				for (int taxValues = TaxStatementReportSecurityData.getTaxValueCount(doc, i, j), k = 1; k <= taxValues; k++) {
					final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j), nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j), nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j), TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))), TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, i, j, k));
					final Date referenceDate = TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, i, j, k);
					if (referenceDate != null) {
						// A new SimpleDateFormat is created for each entity, so no formatter
						// instance is shared between iterations or calls.
						entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + new SimpleDateFormat("dd.MM.yyyy").format(referenceDate));
					} else {
						// A missing date yields ERROR only under the filter, otherwise IGNORE.
						entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
					}
					step.addEntity(entity);
				}
			}
		}
		if ((step.getEntities() == null) || (step.getEntities().size() == 0)) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}

	/**
	 * Step 6 checks the sign of each tax value quantity against the security category.
	 */
	protected TaxStatementReportResultStep execute06(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException  {
		final TaxStatementReportResultStep step = new TaxStatementReportResultStep(6, getStepDescription(lang, 6), getStepCondition(lang, 6));
		for (int security = 1, depots = TaxStatementReportSecurityData.getDepotCount(doc), i = 1; i <= depots; i++) {
			for (int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i), j = 1; j <= securities; j++, security++) {
				for (int taxValues = TaxStatementReportSecurityData.getTaxValueCount(doc, i, j), k = 1; k <= taxValues; k++) {
					final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j), nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j), nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j), TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))), TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, i, j, k));
					final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
					final Double quantity = TaxStatementReportSecurityData.getTaxValueQuantity(doc, i, j, k);
					if (quantity != null) {
						// Non-negative quantities are OK for every category; amounts use
						// "%1$,.2f", so 1234.5 prints as "1,234.50" in a locale that groups by
						// comma.
						if (quantity >= 0.0) {
							entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + String.format("%1$,.2f", quantity));
						} else if (quantity < 0.0 && category != null && (category.equals("OPTION") || category.equals("OTHER"))) {
							entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + String.format("%1$,.2f", quantity));
						} else if (quantity < 0.0 && category != null && category.equals("SHARE")) {
							entity.setResult(TaxStatementReportResult.IGNORE).setRemark("(" + security + ") " + String.format("%1$,.2f", quantity));
						} else {
							entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + security + ") " + String.format("%1$,.2f", quantity));
						}
					} else {
						// A missing quantity follows the filter: ERROR when set, IGNORE otherwise.
						entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
					}
					step.addEntity(entity);
				}
			}
		}
		if ((step.getEntities() == null) || (step.getEntities().size() == 0)) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}

	/**
	 * Step 7 compares each tax value's blocked flag with the blocked flags of the security's
	 * stocks.
	 */
	@SuppressWarnings("boxing")
	protected TaxStatementReportResultStep execute07(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException  {
		final TaxStatementReportResultStep step = new TaxStatementReportResultStep(7, getStepDescription(lang, 7), getStepCondition(lang, 7));
		for (int security = 1, depots = TaxStatementReportSecurityData.getDepotCount(doc), i = 1; i <= depots; i++) {
			for (int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i), j = 1; j <= securities; j++, security++) {
				for (int taxValues = TaxStatementReportSecurityData.getTaxValueCount(doc, i, j), k = 1; k <= taxValues; k++) {
					final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j), nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j), nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j), TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))), TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, i, j, k));
					// blocked is dereferenced by equals, so it must be non-null; blockedStock
					// starts equal to it so that a security without stocks passes.
					Boolean blocked = TaxStatementReportSecurityData.getTaxValueBlocked(doc, i, j, k);
					Boolean blockedStock = blocked;
					// walk the stocks until one differs from the tax value's blocked flag
					for (int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j), s = 1; (s <= stocks) && blocked.equals(blockedStock); s++) {
						// A null stock flag also ends the loop, since equals against null is
						// false, and is then reported as "null".
						blockedStock = TaxStatementReportSecurityData.getStockBlocked(doc, i, j, s);
					}
					if (blocked.equals(blockedStock)) {
						// OK means every stock read so far matched, including the no-stock case
						// where the loop never runs.
						entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + blocked);
					} else if (blocked.equals(blockedStock) == false) {
						entity.setResult(TaxStatementReportResult.ERROR).setRemark("(" + security + ") " + blocked + " " + TaxStatementReportOperator.NOTEQUAL + " " + blockedStock);
					} else {
						entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
					}
					step.addEntity(entity);
				}
			}
		}
		if ((step.getEntities() == null) || (step.getEntities().size() == 0)) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}

	/**
	 * Step 8 compares each tax value's blocking end date with the blocking end dates of the
	 * security's stocks.
	 */
	protected TaxStatementReportResultStep execute08(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException  {
		final TaxStatementReportResultStep step = new TaxStatementReportResultStep(8, getStepDescription(lang, 8), getStepCondition(lang, 8));
		for (int security = 1, depots = TaxStatementReportSecurityData.getDepotCount(doc), i = 1; i <= depots; i++) {
			for (int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i), j = 1; j <= securities; j++, security++) {
				for (int taxValues = TaxStatementReportSecurityData.getTaxValueCount(doc, i, j), k = 1; k <= taxValues; k++) {
					final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j), nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j), nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j), TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))), TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, i, j, k));
					final Date blockingTo = TaxStatementReportSecurityData.getTaxValueBlockingTo(doc, i, j, k);
					// Starting from the tax value's own date means a security with no stocks is
					// judged equal and, when a date is set, reported OK.
					Date blockingToStock = blockingTo;
					if (blockingTo != null) {
						// walk the stocks until one has a missing or different blocking date
						for (int s = 1, stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j); (s <= stocks) && (blockingToStock != null) && blockingTo.equals(blockingToStock); s++) {
							blockingToStock = TaxStatementReportSecurityData.getStockBlockingTo(doc, i, j, s);
						}
						// All stocks carrying the same date gives OK with the date as the remark.
						if ((blockingToStock != null) && blockingTo.equals(blockingToStock)) {
							entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + new SimpleDateFormat("dd.MM.yyyy").format(blockingTo));
						} else if ((blockingToStock != null) && (blockingTo.equals(blockingToStock) == false)) {
							entity.setResult(TaxStatementReportResult.ERROR).setRemark("(" + security + ") " + new SimpleDateFormat("dd.MM.yyyy").format(blockingTo) + " " + TaxStatementReportOperator.NOTEQUAL + " " + new SimpleDateFormat("dd.MM.yyyy").format(blockingToStock));
						} else {
							entity.setResult(TaxStatementReportResult.ERROR).setRemark("(" + security + ") " + new SimpleDateFormat("dd.MM.yyyy").format(blockingTo) + " " + TaxStatementReportOperator.NOTEQUAL + " " + TaxStatementReportOperator.UNDEFINED);
						}
					} else if (blockingTo == null) {
						// Without a tax value date, the walk looks for the first stock that does
						// carry a date.
						for (int s = 1, stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j); (s <= stocks) && (blockingToStock == null); s++) {
							blockingToStock = TaxStatementReportSecurityData.getStockBlockingTo(doc, i, j, s);
						}
						if (blockingToStock == null) {
							// No dates on either side is OK; this entity gets no remark.
							entity.setResult(TaxStatementReportResult.OK);
						} else {
							// A stock date against a tax value without one gives ERROR showing the
							// first dated stock's date.
							entity.setResult(TaxStatementReportResult.ERROR).setRemark("(" + security + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.NOTEQUAL + " " + new SimpleDateFormat("dd.MM.yyyy").format(blockingToStock));
						}
					} else {
						entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
					}
					step.addEntity(entity);
				}
			}
		}
		if ((step.getEntities() == null) || (step.getEntities().size() == 0)) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}

	/**
	 * Step 9 compares each tax value quantity with the quantity that getStockQuantityTaxValue
	 * derives from the stocks at that tax value's reference date.
	 */
	protected TaxStatementReportResultStep execute09(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException  {
		final TaxStatementReportResultStep step = new TaxStatementReportResultStep(9, getStepDescription(lang, 9), getStepCondition(lang, 9));
		for (int security = 1, depots = TaxStatementReportSecurityData.getDepotCount(doc), i = 1; i <= depots; i++) {
			for (int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i), j = 1; j <= securities; j++, security++) {
				for (int taxValues = TaxStatementReportSecurityData.getTaxValueCount(doc, i, j), k = 1; k <= taxValues; k++) {
					final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j), nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j), nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j), TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))), TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, i, j, k));
					final String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
					final Boolean lendingFee = TaxStatementReportSecurityData.getPaymentLendingFee(doc, i, j);
					final Boolean retrocession = TaxStatementReportSecurityData.getPaymentRetrocession(doc, i, j);
					final Date referenceDate = TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, i, j, k);
					final Double quantity = TaxStatementReportSecurityData.getTaxValueQuantity(doc, i, j, k);
					// The derived quantity is looked up by the tax value's reference date, so a
					// tax value without a date still makes this call with null.
					final Double quantityCalc = TaxStatementReportSecurityData.getStockQuantityTaxValue(doc, i, j, referenceDate);
					// A non-negative quantity against a derived quantity of zero is accepted when
					// the security has a lending fee or retrocession payment; both flags are
					// unboxed, retrocession only when lendingFee is false.
					if ((quantity != null) && (quantity >= 0) && (quantityCalc != null) && (quantityCalc == 0.0) && (lendingFee || retrocession)) {
						entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + String.format("%1$,.2f", quantity));
					} else if ((quantity != null) && (quantityCalc != null)) {
						// Equality is judged on the two-decimal strings, so 100.004 and 100.0 both
						// format as "100.00" and pass.
						if (String.format("%1$,.2f", quantity).equals(String.format("%1$,.2f", quantityCalc))) {
							entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + String.format("%1$,.2f", quantity));
						} else if (String.format("%1$,.2f", abs(quantity)).equals(String.format("%1$,.2f", quantityCalc)) && (category != null) && (category.equals("OPTION") || category.equals("OTHER"))) {
							entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + String.format("%1$,.2f", quantity));
						} else if (approximately(quantity, quantityCalc, 0.0499999999)) {
							entity.setResult(TaxStatementReportResult.OK).setReason("(" + security + ") " + String.format("%1$,.2f", quantity) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", quantityCalc));
						} else if (approximately(abs(quantity), quantityCalc, 0.0499999999) && (category != null) && (category.equals("OPTION") || category.equals("OTHER"))) {
							entity.setResult(TaxStatementReportResult.OK).setReason("(" + security + ") " + String.format("%1$,.2f", abs(quantity)) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", quantityCalc));
						} else {
							// The error text uses three decimals, so differences that vanish at
							// two decimals remain visible.
							entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + security + ") " + String.format("%1$,.3f", quantity) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.3f", quantityCalc));
						}
					} else {
						// Either quantity missing is an ERROR whatever the filter; a null quantity
						// is formatted by String.format as "null".
						entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + security + ") " + String.format("%1$,.2f", quantity));
					}
					step.addEntity(entity);
				}
			}
		}
		if ((step.getEntities() == null) || (step.getEntities().size() == 0)) {
			step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
		}
		return step;
	}

	/**
	 * Runs the nine steps in order and adds each to the case: steps 3, 5, 6 and 9 are mandatory,
	 * the rest optional.
	 */
	@Override
	public TaxStatementReportResultCase execute(final Document doc, final byte[] xml, final Properties lang, final TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		final TaxStatementReportResultCase cs = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(), getCaseGroup(lang), getCaseName(lang), getCaseDescription(lang));
		// Row n belongs to step n and is passed with that step's result; row 0 is empty and
		// unused, and rows 7 and 8 contain only nulls.
		final TaxStatementReportResult[][] ok = new TaxStatementReportResult[][]{
			{}
			,{TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK, TaxStatementReportResult.OK}
			,{null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK}
			,{null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK}
			,{null, null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK}
			,{null, null, null, TaxStatementReportResult.OK}
			,{null, null, null, TaxStatementReportResult.OK}
			,{null, null, null, null}
			,{null, null, null, null}
			,{null, null, null, TaxStatementReportResult.OK}
		};
		// Step 1 takes no filter; execute01 always passes false to executeExist.
		cs.addStepResultOptional(ok[1], execute01(doc, lang, formula));
		// Step 2 is filtered only when the document has a total tax value and at least one
		// security.
		cs.addStepResultOptional(ok[2], execute02(doc, lang, formula, (TaxStatementReportSecurityData.getTotalTaxValue(doc) != null) && (TaxStatementReportSecurityData.getSecurityCount(doc) > 0)));
		// Steps 3 to 6 and 9 share one filter: a total tax value exists and the document has at
		// least one tax value.
		cs.addStepResultMandatory(ok[3], execute03(doc, lang, formula, (TaxStatementReportSecurityData.getTotalTaxValue(doc) != null) && (TaxStatementReportSecurityData.getTaxValueCount(doc) > 0)));
		cs.addStepResultOptional(ok[4], execute04(doc, lang, formula, (TaxStatementReportSecurityData.getTotalTaxValue(doc) != null) && (TaxStatementReportSecurityData.getTaxValueCount(doc) > 0)));
		cs.addStepResultMandatory(ok[5], execute05(doc, lang, formula, (TaxStatementReportSecurityData.getTotalTaxValue(doc) != null) && (TaxStatementReportSecurityData.getTaxValueCount(doc) > 0)));
		cs.addStepResultMandatory(ok[6], execute06(doc, lang, formula, (TaxStatementReportSecurityData.getTotalTaxValue(doc) != null) && (TaxStatementReportSecurityData.getTaxValueCount(doc) > 0)));
		// Step 7 is filtered on the presence of tax values alone, without requiring a total tax
		// value.
		cs.addStepResultOptional(ok[7], execute07(doc, lang, formula, TaxStatementReportSecurityData.getTaxValueCount(doc) > 0));
		// Step 8 additionally requires the boolean from getTaxValueBlockingTo(doc); the && skips
		// that call when there are no tax values.
		cs.addStepResultOptional(ok[8], execute08(doc, lang, formula, (TaxStatementReportSecurityData.getTaxValueCount(doc) > 0) && TaxStatementReportSecurityData.getTaxValueBlockingTo(doc)));
		cs.addStepResultMandatory(ok[9], execute09(doc, lang, formula, (TaxStatementReportSecurityData.getTotalTaxValue(doc) != null) && (TaxStatementReportSecurityData.getTaxValueCount(doc) > 0)));
		return cs;
	}

	/**
	 * Passes the case group "SECURITY_CASE" and the case number 5 to the base case.
	 */
	public TaxStatementReportSecurityCase05() {
		super("SECURITY_CASE", 5);
	}

}
