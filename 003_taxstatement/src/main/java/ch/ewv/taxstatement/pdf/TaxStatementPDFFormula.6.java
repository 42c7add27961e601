package ch.ewv.taxstatement.pdf;

import java.text.ParseException;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

/**
 * Computes summary totals over the payments of a tax statement document. Each no-argument getter
 * sums one payment attribute over all depot/security/payment nodes. The getters that take a
 * Document read a precomputed total attribute from the passed document instead of the field.
 */
public class TaxStatementPDFFormula {
	private Document doc;

	/**
	 * NaN marks "not computed yet", null marks "computed, but no payment contributed", and any
	 * other value is the cached rounded sum. Once computed, a total is never recomputed, so later
	 * changes to doc are not reflected.
	 */
	private Double totalGrossRevenueBCrypto = Double.NaN;
	private Double totalLumpSumTaxCreditAmount = Double.NaN;
	private Double totalNonRecoverableTaxAmount = Double.NaN;
	private Double totalAdditionalWithHoldingTaxUSA = Double.NaN;
	private Double totalWithHoldingTaxClaimSecurity = Double.NaN;
	private Double totalWithHoldingTaxClaimIUP = Double.NaN;
	private Double totalWithHoldingTaxClaimIUPPositive = Double.NaN;
	private Double totalLendingFee = Double.NaN;
	private Double totalRetrocession = Double.NaN;

	// Dokumentstart:Summe Ertrag B (Crypto)
	public Double getTotalGrossRevenueBCrypto() throws ParseException, XPathExpressionException {
		// Setting the field to null before the loop also marks the total as computed. Calls must
		// not overlap: while the loop runs, the field holds the running sum, and a second call
		// would return that partial value.
		if (totalGrossRevenueBCrypto != null && totalGrossRevenueBCrypto.isNaN()) {
			totalGrossRevenueBCrypto = null;
			// XPath positions start at 1, so all loops run from 1 to the count inclusive. A count
			// of 0 skips the loop and leaves the total null.
			final int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				final int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					final String category = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityCategory");
					// The payment count is evaluated on every loop test instead of once per
					// security. It gives the same result as long as doc is not modified during the
					// loop.
					for (int payment = 1; payment <= TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)"); payment++) {
						final Double grossRevenueB = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueB");
						final boolean lending = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lendingFee"),
								false);
						final boolean retro = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@retrocession"),
								false);
						// Only CURRNOTE securities count, and only payments flagged as neither
						// lending fee nor retrocession. A missing flag counts as false. Negative
						// amounts are included here, unlike in the lending and retrocession sums.
						if (grossRevenueB != null && category != null && category.equals("CURRNOTE") && lending == false && retro == false) {
							// nvl turns the initial null into 0.0 on the first match only. If
							// nothing matches, the result stays null rather than 0.0.
							totalGrossRevenueBCrypto = TaxStatementPDFUtil.nvl(totalGrossRevenueBCrypto, 0.0) + grossRevenueB;
						}
					}
				}
			}
			// Rounding happens after summation, so per-payment amounts are added unrounded.
			totalGrossRevenueBCrypto = TaxStatementPDFUtil.round(totalGrossRevenueBCrypto);
		}
		return totalGrossRevenueBCrypto;
	}
	// Dokumentende:Summe Ertrag B (Crypto)

	// Dokumentstart:Summe Total pauschal anrechenbare Steuer (inkl. Retrozessionen)
	public Double getTotalLumpSumTaxCreditAmount() throws ParseException, XPathExpressionException {
		if (totalLumpSumTaxCreditAmount != null && totalLumpSumTaxCreditAmount.isNaN()) {
			totalLumpSumTaxCreditAmount = null;
			final int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				final int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					for (int payment = 1; payment <= TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)"); payment++) {
						final Double lumpSumTaxCreditAmount = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment
								+ "]/@lumpSumTaxCreditAmount");
						if (lumpSumTaxCreditAmount != null) {
							totalLumpSumTaxCreditAmount = TaxStatementPDFUtil.nvl(totalLumpSumTaxCreditAmount, 0.0) + lumpSumTaxCreditAmount;
						}
					}
				}
			}
			// Rounding happens after summation, so per-payment amounts are added unrounded.
			totalLumpSumTaxCreditAmount = TaxStatementPDFUtil.round(totalLumpSumTaxCreditAmount);
		}
		return totalLumpSumTaxCreditAmount;
	}
	// Dokumentende:Summe Total pauschal anrechenbare Steuer (inkl. Retrozessionen)

	// Summe Total pauschal anrechenbare Steuer aus dem Attribut totalLumpSumTaxCredit
	public Double getTotalLumpSumTaxCredit(final Document doc) throws ParseException, XPathExpressionException {
		// Reads the given document directly, and the value is not cached. A missing attribute
		// yields whatever getValueNumber returns for an absent node.
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalLumpSumTaxCredit");
	}

	// Dokumentstart:Summe Definitiv Verluste (inkl. Retrozessionen)
	public Double getTotalNonRecoverableTaxAmount() throws ParseException, XPathExpressionException {
		if (totalNonRecoverableTaxAmount != null && totalNonRecoverableTaxAmount.isNaN()) {
			totalNonRecoverableTaxAmount = null;
			final int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				final int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					for (int payment = 1; payment <= TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)"); payment++) {
						final Double nonRecoverableTaxAmount = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment
								+ "]/@nonRecoverableTaxAmount");
						if (nonRecoverableTaxAmount != null) {
							totalNonRecoverableTaxAmount = TaxStatementPDFUtil.nvl(totalNonRecoverableTaxAmount, 0.0) + nonRecoverableTaxAmount;
						}
					}
				}
			}
			totalNonRecoverableTaxAmount = TaxStatementPDFUtil.round(totalNonRecoverableTaxAmount);
		}
		return totalNonRecoverableTaxAmount;
	}
	// Dokumentende:Summe Definitiv Verluste (inkl. Retrozessionen)

	// Summe Definitiv Verluste aus dem Attribut totalNonRecoverableTax
	public Double getTotalNonRecoverableTax(final Document doc) throws ParseException, XPathExpressionException {
		// Reads the given document, not the doc field, and the value is not cached.
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalNonRecoverableTax");
	}

	// Dokumentstart:Abzüglich definitiv verlorene Steuer (inkl. Retrozessionen)
	public Double getTotalRecoverableTaxAmount() throws ParseException, XPathExpressionException {
		// These locals shadow the cached fields of the same name. This method neither reads nor
		// fills the cache and rescans the whole document on every call.
		Double totalLumpSumTaxCreditAmount = null;
		Double totalNonRecoverableTaxAmount = null;
		Double totalRecoverableTaxAmount = null;
		final int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
		for (int depot = 1; depot <= depots; depot++) {
			final int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
			for (int security = 1; security <= securities; security++) {
				for (int payment = 1; payment <= TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)"); payment++) {
					final Double lumpSumTaxCreditAmount = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment
							+ "]/@lumpSumTaxCreditAmount");
					final Double nonRecoverableTaxAmount = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment
							+ "]/@nonRecoverableTaxAmount");
					if (lumpSumTaxCreditAmount != null) {
						totalLumpSumTaxCreditAmount = TaxStatementPDFUtil.nvl(totalLumpSumTaxCreditAmount, 0.0) + lumpSumTaxCreditAmount;
					}
					if (nonRecoverableTaxAmount != null) {
						totalNonRecoverableTaxAmount = TaxStatementPDFUtil.nvl(totalNonRecoverableTaxAmount, 0.0) + nonRecoverableTaxAmount;
					}
				}
			}
		}
		// && binds tighter than ||. The difference is formed if at least one sum exists, and a
		// missing side counts as 0.0. For example, a lump sum of 120.0 with no non-recoverable
		// amount gives 120.0. The result stays null only if neither attribute occurs.
		if (totalLumpSumTaxCreditAmount != null && !totalLumpSumTaxCreditAmount.isNaN() || totalNonRecoverableTaxAmount != null && !totalNonRecoverableTaxAmount.isNaN()) {
			totalRecoverableTaxAmount = TaxStatementPDFUtil.nvl(totalLumpSumTaxCreditAmount, 0.0) - TaxStatementPDFUtil.nvl(totalNonRecoverableTaxAmount, 0.0);
		}
		// Rounding is applied once to the difference, not to the two sums. The same payments can
		// therefore differ slightly from getTotalLumpSumTaxCreditAmount() minus
		// getTotalNonRecoverableTaxAmount(), which are each rounded.
		return TaxStatementPDFUtil.round(totalRecoverableTaxAmount);
	}
	// Dokumentende:Abzüglich definitiv verlorene Steuer (inkl. Retrozessionen)

	// totalLumpSumTaxCredit - totalNonRecoverableTax
	public Double getTotalRecoverableTax(final Document doc) throws ParseException, XPathExpressionException {
		final Double totalLumpSumTaxCredit = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalLumpSumTaxCredit");
		final Double totalNonRecoverableTax = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalNonRecoverableTax");
		Double totalRecoverableTax = null;
		// Same rule as in getTotalRecoverableTaxAmount: null only if both attributes are absent or
		// NaN. Unlike that method, the result is not rounded.
		if (totalLumpSumTaxCredit != null && !totalLumpSumTaxCredit.isNaN() || totalNonRecoverableTax != null && !totalNonRecoverableTax.isNaN()) {
			totalRecoverableTax = TaxStatementPDFUtil.nvl(totalLumpSumTaxCredit, 0.0) - TaxStatementPDFUtil.nvl(totalNonRecoverableTax, 0.0);
		}
		return totalRecoverableTax;
	}

	// Abzüglich Ersteinbehalt USA (Pauschal anrechenbar)
	public Double getTotalAdditionalWithHoldingTaxUSA() throws ParseException, XPathExpressionException {
		if (totalAdditionalWithHoldingTaxUSA != null && totalAdditionalWithHoldingTaxUSA.isNaN()) {
			totalAdditionalWithHoldingTaxUSA = null;
			final int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				final int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					for (int payment = 1; payment <= TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)"); payment++) {
						final Double additionalWithHoldingTaxUSA = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment
								+ "]/@additionalWithHoldingTaxUSA");
						if (additionalWithHoldingTaxUSA != null) {
							totalAdditionalWithHoldingTaxUSA = TaxStatementPDFUtil.nvl(totalAdditionalWithHoldingTaxUSA, 0.0) + additionalWithHoldingTaxUSA;
						}
					}
				}
			}
			totalAdditionalWithHoldingTaxUSA = TaxStatementPDFUtil.round(totalAdditionalWithHoldingTaxUSA);
		}
		return totalAdditionalWithHoldingTaxUSA;
	}

	// Abzüglich Ersteinbehalt USA (Pauschal anrechenbar) aus dem Attribut totalAdditionalWithHoldingTaxUSA
	public Double getTotalAdditionalWithHoldingTaxUSA(final Document doc) throws ParseException, XPathExpressionException {
		// Overload of the cached getter of the same name. It reads the total attribute from the
		// given document and does not touch the cached field.
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalAdditionalWithHoldingTaxUSA");
	}

	// Dokumentstart:Summe Lending-Fee
	public Double getTotalLendingFee() throws ParseException, XPathExpressionException {
		if (totalLendingFee != null && totalLendingFee.isNaN()) {
			totalLendingFee = null;
			final int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				final int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					final int payments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments; payment++) {
						final Double grossRevenueB = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueB");
						final boolean lending = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lendingFee"), false);
						// Only payments flagged lendingFee are counted, and negative gross revenue
						// B is skipped.
						if (grossRevenueB != null && grossRevenueB >= 0.0 && lending) {
							totalLendingFee = TaxStatementPDFUtil.nvl(totalLendingFee, 0.0) + grossRevenueB;
						}
					}
				}
			}
			totalLendingFee = TaxStatementPDFUtil.round(totalLendingFee);
		}
		return totalLendingFee;
	}
	// Dokumentende:Summe Lending-Fee

	// Dokumentstart:Summe Retrozessionen
	public Double getTotalRetrocession() throws ParseException, XPathExpressionException {
		if (totalRetrocession != null && totalRetrocession.isNaN()) {
			totalRetrocession = null;
			final int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				final int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					final int payments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments; payment++) {
						final Double grossRevenueB = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueB");
						final boolean retro = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@retrocession"), false);
						final boolean lumpSumTaxCredit = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment
								+ "]/@lumpSumTaxCredit"), false);
						// Retrocession payments that are also flagged lumpSumTaxCredit are
						// excluded. Negative gross revenue B is skipped.
						if (grossRevenueB != null && grossRevenueB >= 0.0 && retro && lumpSumTaxCredit == false) {
							totalRetrocession = TaxStatementPDFUtil.nvl(totalRetrocession, 0.0) + grossRevenueB;
						}
					}
				}
			}
			totalRetrocession = TaxStatementPDFUtil.round(totalRetrocession);
		}
		return totalRetrocession;
	}
	// Dokumentende:Summe Retrozessionen

	// Dokumentstart:Abzüglich 35% Verrechnungssteuer Wertschriften
	public Double getTotalWithHoldingTaxClaimSecurity() throws ParseException, XPathExpressionException {
		if (totalWithHoldingTaxClaimSecurity != null && totalWithHoldingTaxClaimSecurity.isNaN()) {
			totalWithHoldingTaxClaimSecurity = null;
			final int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				final int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					final int payments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments; payment++) {
						final Double withHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment
								+ "]/@withHoldingTaxClaim");
						// A missing iup attribute counts as false, so such a payment is treated
						// like a non-IUP payment.
						final Boolean iup = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment["
								+ payment + "]/@iup"), false);
						// Non-negative claims are always added, while negative claims are added
						// only for non-IUP payments. For example, claims 10.0 (IUP), -3.0 (IUP)
						// and -2.0 (non-IUP) sum to 10.0 + -2.0 = 8.0.
						if (withHoldingTaxClaim != null && (withHoldingTaxClaim >= 0.0 || iup == false)) {
							totalWithHoldingTaxClaimSecurity = TaxStatementPDFUtil.nvl(totalWithHoldingTaxClaimSecurity, 0.0) + withHoldingTaxClaim;
						}
					}
				}
			}
			totalWithHoldingTaxClaimSecurity = TaxStatementPDFUtil.round(totalWithHoldingTaxClaimSecurity);
		}
		return totalWithHoldingTaxClaimSecurity;
	}

	// Verrechnungssteuer aus dem Attribut totalWithHoldingTaxClaim der Bankkonten
	public Double getTotalWithHoldingTaxClaimSecurity(Document doc) throws ParseException, XPathExpressionException {
		return TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfBankAccounts/@totalWithHoldingTaxClaim");
	}
	// Dokumentende:Abzüglich 35% Verrechnungssteuer Wertschriften

	// Dokumentstart:Summe Bank (inkl. IUP Zinsen)
	public Double getTotalWithHoldingTaxClaimIUP() throws ParseException, XPathExpressionException {
		if (totalWithHoldingTaxClaimIUP != null && totalWithHoldingTaxClaimIUP.isNaN()) {
			totalWithHoldingTaxClaimIUP = null;
			final int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				final int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					final int payments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments; payment++) {
						final Double withHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment
								+ "]/@withHoldingTaxClaim");
						// A missing iup attribute counts as false, so such payments never enter
						// the IUP sum.
						final Boolean iup = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment["
								+ payment + "]/@iup"), false);
						// All IUP claims are added, negatives included.
						// getTotalWithHoldingTaxClaimIUPPositive is the variant that skips them.
						if (withHoldingTaxClaim != null && iup) {
							totalWithHoldingTaxClaimIUP = TaxStatementPDFUtil.nvl(totalWithHoldingTaxClaimIUP, 0.0) + withHoldingTaxClaim;
						}
					}
				}
			}
			totalWithHoldingTaxClaimIUP = TaxStatementPDFUtil.round(totalWithHoldingTaxClaimIUP);
		}
		return totalWithHoldingTaxClaimIUP;
	}
	// Dokumentende:Summe Bank (inkl. IUP Zinsen)

	// Dokumentstart:Summe Bank (inkl. IUP Zinsen)
	public Double getTotalWithHoldingTaxClaimIUPPositive() throws ParseException, XPathExpressionException {
		if (totalWithHoldingTaxClaimIUPPositive != null && totalWithHoldingTaxClaimIUPPositive.isNaN()) {
			totalWithHoldingTaxClaimIUPPositive = null;
			final int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for (int depot = 1; depot <= depots; depot++) {
				final int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for (int security = 1; security <= securities; security++) {
					final int payments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for (int payment = 1; payment <= payments; payment++) {
						final Double withHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment
								+ "]/@withHoldingTaxClaim");
						final Boolean iup = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment["
								+ payment + "]/@iup"), false);
						// Only non-negative IUP claims are added. For example, 10.0 and -3.0 give
						// 10.0, where getTotalWithHoldingTaxClaimIUP would give 7.0.
						if (withHoldingTaxClaim != null && withHoldingTaxClaim >= 0.0 && iup) {
							totalWithHoldingTaxClaimIUPPositive = TaxStatementPDFUtil.nvl(totalWithHoldingTaxClaimIUPPositive, 0.0) + withHoldingTaxClaim;
						}
					}
				}
			}
			totalWithHoldingTaxClaimIUPPositive = TaxStatementPDFUtil.round(totalWithHoldingTaxClaimIUPPositive);
		}
		return totalWithHoldingTaxClaimIUPPositive;
	}
	// Dokumentende:Summe Bank (inkl. IUP Zinsen)
}
