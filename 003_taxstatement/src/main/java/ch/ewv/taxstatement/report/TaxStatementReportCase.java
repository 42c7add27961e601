/*
 * Provides the shared base for the checks in a tax-statement report: a concrete case implements
 * execute over an XML document, and can use the protected execute* helpers to turn counts and sums
 * into result steps. Each helper creates one step holding exactly one entity whose result is OK,
 * WARNING, ERROR or IGNORE, usually with a remark or a reason built from formatted numbers. The
 * filter flag decides whether a failed check counts as ERROR or only as IGNORE. Case names,
 * descriptions and step texts are looked up in a Properties object. Their keys are built from the
 * case group and the zero-padded case id that the constructor stores.
 */
package ch.ewv.taxstatement.report;

import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public abstract class TaxStatementReportCase {

	/**
	 * Implementations receive the parsed document, the raw schema bytes, the language texts and a
	 * formula object, and return the case result. The declared exceptions let parsing, XPath and
	 * number-format failures pass to the caller.
	 */
	public abstract TaxStatementReportResultCase execute(
			org.w3c.dom.Document xml,
			byte[] xsd,
			Properties lang,
			TaxStatementReportFormula formula)
		throws IOException,ParseException,ParserConfigurationException,SAXException,XPathExpressionException;

	// HELPER
	private String caseGroup;
	protected String getCaseGroup() {
		return this.caseGroup;
	}
	/**
	 * Builds the sheet key by removing every "_CASE" from the group and prefixing "SHEET_", so
	 * group "ABC_CASE" looks up "SHEET_ABC". A null group makes the replace call throw a
	 * NullPointerException.
	 */
	protected String getCaseGroup(final Properties lang) {
		return TaxStatementReportUtil.getText(lang, "SHEET_".concat(getCaseGroup().replace("_CASE", "")));
	}
	protected void setCaseGroup(final String caseGroup) {
		this.caseGroup = caseGroup;
	}

	private int caseId;
	protected int getCaseId() {
		return this.caseId;
	}
	protected void setCaseId(final int caseId) {
		this.caseId = caseId;
	}

	/**
	 * Joins the looked-up group text and the id, padded to at least two digits. Id 7 gives
	 * "<text>-07", while id 123 keeps all three digits.
	 */
	protected String getCaseName(final Properties lang) {
		return TaxStatementReportUtil.getText(lang, getCaseGroup())
				 + "-" + String.format("%02d", getCaseId());
	}

	/**
	 * The key is the raw group followed directly by the padded id, e.g. "ABC_CASE07_DESCRIPTION".
	 * Unlike the sheet key, the "_CASE" part is kept here.
	 */
	protected String getCaseDescription(final Properties lang) {
		return TaxStatementReportUtil.getText(lang, getCaseGroup()
				+ String.format("%02d", getCaseId())
				+ "_DESCRIPTION");
	}

	/**
	 * Step keys add the padded step number, so group "ABC_CASE", id 3 and step 12 give
	 * "ABC_CASE03_STEP12_COND". getStepDescription builds the same key ending in "_DESC", so both
	 * texts of a step must follow this numbering.
	 */
	protected String getStepCondition(final Properties lang, final int step) {
		return TaxStatementReportUtil.getText(lang, getCaseGroup()
				+ String.format("%02d", getCaseId())
				+ "_STEP"
				+ String.format("%02d", step)
				+ "_COND");
	}

	protected String getStepDescription(final Properties lang, final int step) {
		return TaxStatementReportUtil.getText(lang, getCaseGroup()
				+ String.format("%02d", getCaseId())
				+ "_STEP"
				+ String.format("%02d", step)
				+ "_DESC");
	}

	// STEP-EXECUTION
	protected TaxStatementReportResultStep executeCount(
			final int id,
			final String description,
			final String condition,
			final boolean filter,
			final int count) {
		// Any positive count is OK and keeps the count as its remark. Zero or a negative count
		// fails, giving ERROR when filter is set and IGNORE otherwise, with no reason text.
		TaxStatementReportResultEntity taxStatementReportResultEntity = new TaxStatementReportResultEntity();
		TaxStatementReportResultStep taxStatementReportResultStep = new TaxStatementReportResultStep(id, description, condition);
		if (count > 0) {
			taxStatementReportResultEntity.setResult(TaxStatementReportResult.OK).setRemark(count + "");
		} else {
			taxStatementReportResultEntity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
		}
		taxStatementReportResultStep.addEntity(taxStatementReportResultEntity);
		return taxStatementReportResultStep;
	}

	protected TaxStatementReportResultStep executeCountOne(
			final int id,
			final String description,
			final String condition,
			final boolean filter,
			final int count) {
		TaxStatementReportResultEntity taxStatementReportResultEntity = new TaxStatementReportResultEntity();
		TaxStatementReportResultStep taxStatementReportResultStep = new TaxStatementReportResultStep(id, description, condition);
		// Only a count of exactly one passes. Zero, two or more fail, and the failing count
		// becomes the reason, so a count of 2 gives ERROR or IGNORE with reason "2".
		if (count == 1) {
			taxStatementReportResultEntity.setResult(TaxStatementReportResult.OK).setRemark(count + "");
		} else {
			taxStatementReportResultEntity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE).setReason(count + "");
		}
		taxStatementReportResultStep.addEntity(taxStatementReportResultEntity);
		return taxStatementReportResultStep;
	}

	protected TaxStatementReportResultStep executeEqual(
			final int id,
			final String description,
			final String condition,
			final boolean filter,
			final Double totalSum,
			final Double calculatedSum) {
		// A null range means there is no WARNING band. A pair that is neither equal at three
		// decimals nor approximately equal at 0.01 goes straight to ERROR or IGNORE.
		return executeEqual(id, description, condition, filter, totalSum, calculatedSum, (Double) null);
	}

	protected TaxStatementReportResultStep executeEqual(
			final int id,
			final String description,
			final String condition,
			final boolean filter,
			final Double totalSum,
			final Double calculatedSum,
			final Double range) {
		// The checks run in a fixed order and the first match wins: missing values, equal
		// three-decimal strings, approximate equality at 0.01, approximate equality within range,
		// then failure. Each reason shows the values with two decimals.
		TaxStatementReportResultEntity taxStatementReportResultEntity = new TaxStatementReportResultEntity();
		TaxStatementReportResultStep taxStatementReportResultStep = new TaxStatementReportResultStep(id, description, condition);
		// without a total, values are only compared when a positive sum was calculated under an active filter
		if (totalSum == null
				&& (calculatedSum == null || !(calculatedSum > 0) || !filter)) {
			taxStatementReportResultEntity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
		} else if (String.format("%1$,.3f", (TaxStatementReportUtil.nvl(totalSum, 0D))).equals(
				String.format("%1$,.3f", (TaxStatementReportUtil.nvl(calculatedSum, 0D))))) {
			// Equality is tested on formatted strings, which round half up at three decimals and
			// use locale grouping. For example, 100.0004 and 100.0001 both give "100.000" and pass
			// as OK, with only the calculated value as reason. A null total facing a positive sum
			// under an active filter is formatted as 0, so 5.0 compares "0.000" with "5.000" and
			// goes on to the later checks.
			taxStatementReportResultEntity.setResult(TaxStatementReportResult.OK).setReason(String.format("%1$,.2f", (TaxStatementReportUtil.nvl(calculatedSum, 0D))));
		} else if (TaxStatementReportUtil.approximately(totalSum, calculatedSum, 0.01, range != null)) {
			// The 0.01 check gets true as its last argument only when a range was supplied. A
			// match here is still OK, never WARNING.
			taxStatementReportResultEntity.setResult(TaxStatementReportResult.OK).setReason(
					String.format("%1$,.2f", (TaxStatementReportUtil.nvl(totalSum, 0D)))
					+ " "
					+ TaxStatementReportOperator.APPROXIMATELY
					+ " "
					+ String.format("%1$,.2f", (TaxStatementReportUtil.nvl(calculatedSum, 0D))));
		} else if (range != null && TaxStatementReportUtil.approximately(totalSum, calculatedSum, range, true)) {
			// This branch is only reached when a range is given. A pair that misses the 0.01 test
			// but passes approximately within the range becomes WARNING instead of a failure.
			taxStatementReportResultEntity.setResult(TaxStatementReportResult.WARNING).setReason(
					String.format("%1$,.2f", (TaxStatementReportUtil.nvl(totalSum, 0D)))
					+ " "
					+ TaxStatementReportOperator.APPROXIMATELY
					+ " "
					+ String.format("%1$,.2f", (TaxStatementReportUtil.nvl(calculatedSum, 0D))));
		} else {
			// A failure carries both values around the NOTEQUAL operator so the report shows the
			// gap, e.g. 12.00 against 10.00. Here filter only chooses between ERROR and IGNORE.
			taxStatementReportResultEntity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE).setReason(
					String.format("%1$,.2f", (TaxStatementReportUtil.nvl(totalSum, 0D)))
					+ " "
					+ TaxStatementReportOperator.NOTEQUAL
					+ " "
					+ String.format("%1$,.2f", (TaxStatementReportUtil.nvl(calculatedSum, 0D))));
		}
		taxStatementReportResultStep.addEntity(taxStatementReportResultEntity);
		return taxStatementReportResultStep;
	}

	protected TaxStatementReportResultStep executeEqual(
			final int id,
			final String description,
			final String condition,
			final boolean filter,
			final Double totalSum,
			final Double calculatedSum,
			final TaxStatementReportFormula taxStatementReportFormula)
					throws ParseException, XPathExpressionException {
		// A null range again removes the WARNING band, while the formula check still applies.
		return executeEqual(id, description, condition, filter, totalSum, calculatedSum, taxStatementReportFormula, (Double) null);
	}

	protected TaxStatementReportResultStep executeEqual(
			final int id,
			final String description,
			final String condition,
			final boolean filter,
			final Double totalSum,
			final Double calculatedSum,
			final TaxStatementReportFormula taxStatementReportFormula,
			final Double range)
					throws ParseException, XPathExpressionException {
		// Follows the same order as the range-only overload, but adds the formula's own
		// approximately check after the 0.01 test and before the range test. A formula match is
		// therefore OK and wins over WARNING. The formula is only used when the earlier branches
		// fail, so a null formula throws only then.
		TaxStatementReportResultEntity taxStatementReportResultEntity = new TaxStatementReportResultEntity();
		TaxStatementReportResultStep taxStatementReportResultStep = new TaxStatementReportResultStep(id, description, condition);
		if (totalSum == null
				&& (calculatedSum == null || !(calculatedSum > 0) || !filter)) {
			taxStatementReportResultEntity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
		} else if (String.format("%1$,.3f", (TaxStatementReportUtil.nvl(totalSum, 0D))).equals(
				String.format("%1$,.3f", (TaxStatementReportUtil.nvl(calculatedSum, 0D))))) {
			taxStatementReportResultEntity.setResult(TaxStatementReportResult.OK).setReason(String.format("%1$,.2f", (TaxStatementReportUtil.nvl(calculatedSum, 0D))));
		} else if (TaxStatementReportUtil.approximately(totalSum, calculatedSum, 0.01, range != null)) {
			taxStatementReportResultEntity.setResult(TaxStatementReportResult.OK).setReason(
					String.format("%1$,.2f", (TaxStatementReportUtil.nvl(totalSum, 0D)))
					+ " "
					+ TaxStatementReportOperator.APPROXIMATELY
					+ " "
					+ String.format("%1$,.2f", (TaxStatementReportUtil.nvl(calculatedSum, 0D))));
		} else if (taxStatementReportFormula.approximately(totalSum, calculatedSum)) {
			taxStatementReportResultEntity.setResult(TaxStatementReportResult.OK).setReason(
					String.format("%1$,.2f", (TaxStatementReportUtil.nvl(totalSum, 0D)))
					+ " "
					+ TaxStatementReportOperator.APPROXIMATELY
					+ " "
					+ String.format("%1$,.2f", (TaxStatementReportUtil.nvl(calculatedSum, 0D))));
		} else if (range != null && TaxStatementReportUtil.approximately(totalSum, calculatedSum, range, true)) {
			taxStatementReportResultEntity.setResult(TaxStatementReportResult.WARNING).setReason(
					String.format("%1$,.2f", (TaxStatementReportUtil.nvl(totalSum, 0D)))
					+ " "
					+ TaxStatementReportOperator.APPROXIMATELY
					+ " "
					+ String.format("%1$,.2f", (TaxStatementReportUtil.nvl(calculatedSum, 0D))));
		} else {
			taxStatementReportResultEntity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE).setReason(
					String.format("%1$,.2f", (TaxStatementReportUtil.nvl(totalSum, 0D)))
					+ " "
					+ TaxStatementReportOperator.NOTEQUAL
					+ " "
					+ String.format("%1$,.2f", (TaxStatementReportUtil.nvl(calculatedSum, 0D))));
		}
		taxStatementReportResultStep.addEntity(taxStatementReportResultEntity);
		return taxStatementReportResultStep;
	}

	protected TaxStatementReportResultStep executeEqualGreater(
			final int id,
			final String description,
			final String condition,
			final boolean filter,
			final Double totalSum,
			final Double calculatedSum) {
		// Follows the same missing-value, equality and 0.01 checks as executeEqual, with no range,
		// before deciding the direction of the difference.
		TaxStatementReportResultEntity taxStatementReportResultEntity = new TaxStatementReportResultEntity();
		TaxStatementReportResultStep taxStatementReportResultStep = new TaxStatementReportResultStep(id, description, condition);
		if (totalSum == null
				&& (calculatedSum == null || !(calculatedSum > 0) || !filter)) {
			taxStatementReportResultEntity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
		} else if (String.format("%1$,.3f", (TaxStatementReportUtil.nvl(totalSum, 0D))).equals(
				String.format("%1$,.3f", (TaxStatementReportUtil.nvl(calculatedSum, 0D))))) {
			taxStatementReportResultEntity.setResult(TaxStatementReportResult.OK).setReason(String.format("%1$,.2f", (TaxStatementReportUtil.nvl(calculatedSum, 0D))));
		} else if (TaxStatementReportUtil.approximately(totalSum, calculatedSum, 0.01)) {
			taxStatementReportResultEntity.setResult(TaxStatementReportResult.OK).setReason(
					String.format("%1$,.2f", (TaxStatementReportUtil.nvl(totalSum, 0D)))
					+ " "
					+ TaxStatementReportOperator.APPROXIMATELY
					+ " "
					+ String.format("%1$,.2f", (TaxStatementReportUtil.nvl(calculatedSum, 0D))));
		} else if (totalSum != null && calculatedSum != null && totalSum > calculatedSum) {
			// Reached when the values differ beyond the earlier checks and the total is larger,
			// e.g. total 12.00 against calculated 10.00. The result is IGNORE whatever filter is,
			// with GREATER in the reason. A null on either side skips this branch and ends in the
			// failure branch.
			taxStatementReportResultEntity.setResult(TaxStatementReportResult.IGNORE).setReason(
					String.format("%1$,.2f", (TaxStatementReportUtil.nvl(totalSum, 0D)))
					+ " "
					+ TaxStatementReportOperator.GREATER
					+ " "
					+ String.format("%1$,.2f", (TaxStatementReportUtil.nvl(calculatedSum, 0D))));
		} else {
			taxStatementReportResultEntity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE).setReason(
					String.format("%1$,.2f", (TaxStatementReportUtil.nvl(totalSum, 0D)))
					+ " "
					+ TaxStatementReportOperator.NOTEQUAL
					+ " "
					+ String.format("%1$,.2f", (TaxStatementReportUtil.nvl(calculatedSum, 0D))));
		}
		taxStatementReportResultStep.addEntity(taxStatementReportResultEntity);
		return taxStatementReportResultStep;
	}

	protected TaxStatementReportResultStep executeEqualSmaller(
			final int id,
			final String description,
			final String condition,
			final boolean filter,
			final Double totalSum,
			final Double calculatedSum) {
		TaxStatementReportResultEntity taxStatementReportResultEntity = new TaxStatementReportResultEntity();
		TaxStatementReportResultStep taxStatementReportResultStep = new TaxStatementReportResultStep(id, description, condition);
		if (totalSum == null
				&& (calculatedSum == null || !(calculatedSum > 0) || !filter)) {
			taxStatementReportResultEntity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
		} else if (String.format("%1$,.3f", (TaxStatementReportUtil.nvl(totalSum, 0D))).equals(
				String.format("%1$,.3f", (TaxStatementReportUtil.nvl(calculatedSum, 0D))))) {
			taxStatementReportResultEntity.setResult(TaxStatementReportResult.OK).setReason(String.format("%1$,.2f", (TaxStatementReportUtil.nvl(calculatedSum, 0D))));
		} else if (TaxStatementReportUtil.approximately(totalSum, calculatedSum, 0.01)) {
			taxStatementReportResultEntity.setResult(TaxStatementReportResult.OK).setReason(
					String.format("%1$,.2f", (TaxStatementReportUtil.nvl(totalSum, 0D)))
					+ " "
					+ TaxStatementReportOperator.APPROXIMATELY
					+ " "
					+ String.format("%1$,.2f", (TaxStatementReportUtil.nvl(calculatedSum, 0D))));
		} else if (totalSum != null && calculatedSum != null && totalSum < calculatedSum) {
			// Mirrors executeEqualGreater: a total below the calculated sum, e.g. 8.00 against
			// 10.00, is IGNORE with SMALLER in the reason. A larger total fails as ERROR or IGNORE
			// depending on filter.
			taxStatementReportResultEntity.setResult(TaxStatementReportResult.IGNORE).setReason(
					String.format("%1$,.2f", (TaxStatementReportUtil.nvl(totalSum, 0D)))
					+ " "
					+ TaxStatementReportOperator.SMALLER
					+ " "
					+ String.format("%1$,.2f", (TaxStatementReportUtil.nvl(calculatedSum, 0D))));
		} else {
			taxStatementReportResultEntity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE).setReason(
					String.format("%1$,.2f", (TaxStatementReportUtil.nvl(totalSum, 0D)))
					+ " "
					+ TaxStatementReportOperator.NOTEQUAL
					+ " "
					+ String.format("%1$,.2f", (TaxStatementReportUtil.nvl(calculatedSum, 0D))));
		}
		taxStatementReportResultStep.addEntity(taxStatementReportResultEntity);
		return taxStatementReportResultStep;
	}

	protected TaxStatementReportResultStep executeExist(
			final int id,
			final String description,
			final String condition,
			final boolean filter,
			final Double sum) {
		TaxStatementReportResultEntity taxStatementReportResultEntity = new TaxStatementReportResultEntity();
		TaxStatementReportResultStep taxStatementReportResultStep = new TaxStatementReportResultStep(id, description, condition);
		// Zero counts as present, so any sum of 0 or more is OK with the sum as remark. A null or
		// negative sum fails.
		if (sum != null && sum >= 0) {
			taxStatementReportResultEntity.setResult(TaxStatementReportResult.OK)
				.setRemark(String.format("%1$,.2f", (TaxStatementReportUtil.nvl(sum, 0D))));
		} else {
			taxStatementReportResultEntity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
		}
		taxStatementReportResultStep.addEntity(taxStatementReportResultEntity);
		return taxStatementReportResultStep;
	}

	protected TaxStatementReportResultStep executeRound(
			final int id,
			final String description,
			final String condition,
			final boolean filter,
			final Double totalSum) {
		TaxStatementReportResultEntity taxStatementReportResultEntity = new TaxStatementReportResultEntity();
		TaxStatementReportResultStep taxStatementReportResultStep = new TaxStatementReportResultStep(id, description, condition);
		// Compares the total with TaxStatementReportUtil.round of itself at three decimals. A
		// match is OK, with the total in two decimals as reason.
		if (totalSum != null) {
			// a difference only in the third decimal is reported with three decimals
			if (String.format("%1$,.3f", totalSum).equals(
					String.format("%1$,.3f", TaxStatementReportUtil.round(totalSum)))) {
				taxStatementReportResultEntity.setResult(TaxStatementReportResult.OK).setReason(String.format("%1$,.2f", +totalSum));
			} else if (String.format("%1$,.2f", +totalSum).equals(
					String.format("%1$,.2f", TaxStatementReportUtil.round(totalSum)))) {
				// Here the three-decimal strings differ but the two-decimal ones match. Printing
				// both sides with two decimals would show two identical numbers next to NOTEQUAL,
				// so the total is printed with three decimals instead.
				taxStatementReportResultEntity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE).setReason(
						String.format("%1$,.3f", +totalSum)
						+ " "
						+ TaxStatementReportOperator.NOTEQUAL
						+ " "
						+ String.format("%1$,.2f", TaxStatementReportUtil.round(totalSum)));
			} else {
				// A difference already visible at two decimals prints both sides with two
				// decimals.
				taxStatementReportResultEntity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE).setReason(
						String.format("%1$,.2f", +totalSum)
						+ " "
						+ TaxStatementReportOperator.NOTEQUAL
						+ " "
						+ String.format("%1$,.2f", TaxStatementReportUtil.round(totalSum)));
			}
		} else {
			// A missing total fails without any reason text.
			taxStatementReportResultEntity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
		}
		taxStatementReportResultStep.addEntity(taxStatementReportResultEntity);
		return taxStatementReportResultStep;
	}

	protected TaxStatementReportResultStep executeTotal(
			final int id,
			final String description,
			final String condition,
			final boolean filter,
			final Double totalSum) {
		TaxStatementReportResultEntity taxStatementReportResultEntity = new TaxStatementReportResultEntity();
		TaxStatementReportResultStep taxStatementReportResultStep = new TaxStatementReportResultStep(id, description, condition);
		if (totalSum != null) {
			// Only the presence of a total is checked. With filter it is OK, without filter
			// IGNORE, and in both cases the value is kept as reason. A null total gives ERROR or
			// IGNORE with no reason.
			taxStatementReportResultEntity.setResult(filter ? TaxStatementReportResult.OK : TaxStatementReportResult.IGNORE).setReason(String.format("%1$,.2f", +totalSum));
		} else {
			taxStatementReportResultEntity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
		}
		taxStatementReportResultStep.addEntity(taxStatementReportResultEntity);
		return taxStatementReportResultStep;
	}

	protected TaxStatementReportResultStep executeTotalNull(
			final int id,
			final String description,
			final String condition,
			final boolean filter,
			final Double totalSum) {
		TaxStatementReportResultEntity taxStatementReportResultEntity = new TaxStatementReportResultEntity();
		TaxStatementReportResultStep taxStatementReportResultStep = new TaxStatementReportResultStep(id, description, condition);
		if (totalSum == null) {
			// Works as the inverse of executeTotal: a missing total passes (OK with filter, IGNORE
			// without). Any present total is ERROR, even when filter is false, with the value as
			// reason.
			taxStatementReportResultEntity.setResult(filter ? TaxStatementReportResult.OK : TaxStatementReportResult.IGNORE);
		} else {
			taxStatementReportResultEntity.setResult(TaxStatementReportResult.ERROR).setReason(String.format("%1$,.2f", +totalSum));
		}
		taxStatementReportResultStep.addEntity(taxStatementReportResultEntity);
		return taxStatementReportResultStep;
	}

	/**
	 * Stores the group and id that every text lookup builds its keys from. A null group makes
	 * those lookups throw later, not here.
	 */
	protected TaxStatementReportCase(final String caseGroup, final int caseID) {
		this.caseGroup = caseGroup;
		this.caseId = caseID;
	}
}
