package ch.ewv.taxstatement.pdf;

import java.text.ParseException;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

/**
 * Computes the summary totals of a taxStatement document by XPath queries over depots, securities
 * and payments. Each total is computed once and cached.
 */
public class TaxStatementPDFFormula {
	
	/**
	 * All XPath queries run against this document.
	 */
	private Document doc;
	
	// cached attributes to compute formula only one time, NaN means not yet computed
	
	private Double totalTaxValueDA1 = Double.NaN;
	
	private Double totalTaxValueUSA = Double.NaN;
	
	private Double totalTaxValueOther = Double.NaN;
	
	private Double totalTaxValueCrypto = Double.NaN;
	
	private Double totalGrossRevenueASecurity = Double.NaN;

	private Double totalGrossRevenueACrypto = Double.NaN;

	private Double totalGrossRevenueAIUP = Double.NaN;
	
	private Double totalGrossRevenueAIUPPositive = Double.NaN;
	
	private Double totalGrossRevenueAIUPNegative = Double.NaN;

	private Double totalWithHoldingTaxClaimSecurity = Double.NaN;
	
	private Double totalWithHoldingTaxClaimIUP = Double.NaN;
	
	private Double totalWithHoldingTaxClaimIUPPositive = Double.NaN;
	
	private Double totalWithHoldingTaxClaimIUPNegative = Double.NaN;

	public Double getTotalTaxValueDA1() throws ParseException, XPathExpressionException {
		// NaN means not yet computed and null means computed with nothing matching. Testing for
		// null first keeps an empty result cached instead of recomputing it on every call.
		if(totalTaxValueDA1 != null && totalTaxValueDA1.isNaN()) {
			totalTaxValueDA1 = null;
			// The count query sits in the loop condition, so it is evaluated again on every pass.
			for(int depot = 1; depot <= TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)"); depot ++) {
				for(int security = 1; security <= TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)"); security ++) {
					boolean isTaxValueA = false;
					boolean isTaxValueB = false;
					boolean isTaxValueDA1 = false;
					boolean isTaxValueUSA = false;
					String category = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityCategory");
					String country = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@country");
					for(int payment = 1; payment <= TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)"); payment ++) {
						Double grossRevenueA = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueA");
						Double grossRevenueB = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueB");
						Double withHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@withHoldingTaxClaim");
						Boolean lumpSumTaxCredit = TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lumpSumTaxCredit");
						Double nonRecoverableTaxAmount = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@nonRecoverableTaxAmount");
						Double additionalWithHoldingTaxUSA = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@additionalWithHoldingTaxUSA");
						// A payment can be A and B, or DA1 and USA, at the same time. The
						// fallbacks below only decide the cases where nothing is set.
						boolean isA = isGrossRevenueA(grossRevenueA, grossRevenueB, withHoldingTaxClaim);
						boolean isB = isGrossRevenueB(grossRevenueA, grossRevenueB, withHoldingTaxClaim);
						boolean isDA1 = isGrossRevenueDA1(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);
						boolean isUSA = isGrossRevenueUSA(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);
						if(isA || isB || isDA1 || isUSA) {
							// good
						} else {
							// this needed for bad documents where no A, no B and no DA1 is specified
							if(country != null && country.equals("CH")) {
								isA = true;
							}
							if(country != null && !country.equals("CH")) {
								isB = true;
							}
						}
						// Payments that are only DA1 or USA, or that have no country, end up as B.
						// After this step every payment is A or B.
						if(!isA && !isB && (isDA1 || isUSA)) {
							isB = true;
						}
						if(!isA && !isB) {
							isB = true;
						}
						// Flags are only ever switched on, never off. A security therefore carries
						// a flag as soon as any one of its payments has it.
						if(isA) {
							isTaxValueA = isA;
						}
						if(isB) {
							isTaxValueB = isB;
						}
						if(isDA1) {
							isTaxValueDA1 = isDA1;
						}
						if(isUSA) {
							isTaxValueUSA = isUSA;
						}
					}
					// This fallback only acts when the security has no payments, since each
					// payment above already ends as A or B. In that case the country decides
					// between A and B.
					if(isTaxValueA || isTaxValueB || isTaxValueDA1 || isTaxValueUSA) {
						// fine
					} else {
						// this needed for bad documents where no A, no B and no DA1 is specified
						if(country != null && country.equals("CH")) {
							isTaxValueA = true;
						}
						if(country != null && !country.equals("CH")) {
							isTaxValueB = true;
						}
					}
					if(!isTaxValueA && !isTaxValueB && (isTaxValueDA1 || isTaxValueUSA)) {
						isTaxValueB = true;
					}
					if(!isTaxValueA && !isTaxValueB) {
						isTaxValueB = true;
					}
					Double taxValue = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue/@value");
					// Only a security flagged B and DA1, but neither A nor USA, counts here.
					// COINBULL is left out because it is totalled in getTotalTaxValueOther.
					if(taxValue != null && category != null && !category.equals("COINBULL") && (!isTaxValueA) && (isTaxValueB) && (isTaxValueDA1) && (!isTaxValueUSA)) {
						totalTaxValueDA1 = TaxStatementPDFUtil.nvl(totalTaxValueDA1, 0.0) + taxValue; 
					}
				}
			}
			// Before rounding the total is still null if no security qualified.
			totalTaxValueDA1 = TaxStatementPDFUtil.round(totalTaxValueDA1);
		}
		return totalTaxValueDA1;
	}

	public Double getTotalTaxValueUSA() throws ParseException, XPathExpressionException {
		if(totalTaxValueUSA != null && totalTaxValueUSA.isNaN()) {
			totalTaxValueUSA = null;
			for(int depot = 1; depot <= TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)"); depot ++) {
				for(int security = 1; security <= TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)"); security ++) {
					boolean isTaxValueA = false;
					boolean isTaxValueB = false;
					boolean isTaxValueDA1 = false;
					boolean isTaxValueUSA = false;
					String category = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityCategory");
					String country = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@country");
					for(int payment = 1; payment <= TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)"); payment ++) {
						Double grossRevenueA = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueA");
						Double grossRevenueB = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueB");
						Double withHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@withHoldingTaxClaim");
						Boolean lumpSumTaxCredit = TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lumpSumTaxCredit");
						Double nonRecoverableTaxAmount = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@nonRecoverableTaxAmount");
						Double additionalWithHoldingTaxUSA = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@additionalWithHoldingTaxUSA");
						boolean isA = isGrossRevenueA(grossRevenueA, grossRevenueB, withHoldingTaxClaim);
						boolean isB = isGrossRevenueB(grossRevenueA, grossRevenueB, withHoldingTaxClaim);
						boolean isDA1 = isGrossRevenueDA1(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);
						boolean isUSA = isGrossRevenueUSA(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);
						if(isA || isB || isDA1 || isUSA) {
							// good
						} else {
							// this needed for bad documents where no A, no B and no DA1 is specified
							if(country != null && country.equals("CH")) {
								isA = true;
							}
							if(country != null && !country.equals("CH")) {
								isB = true;
							}
						}
						if(!isA && !isB && (isDA1 || isUSA)) {
							isB = true;
						}
						if(!isA && !isB) {
							isB = true;
						}
						if(isA) {
							isTaxValueA = isA;
						}
						if(isB) {
							isTaxValueB = isB;
						}
						if(isDA1) {
							isTaxValueDA1 = isDA1;
						}
						if(isUSA) {
							isTaxValueUSA = isUSA;
						}
					}
					if(isTaxValueA || isTaxValueB || isTaxValueDA1 || isTaxValueUSA) {
						// fine
					} else {
						// this needed for bad documents where no A, no B and no DA1 is specified
						if(country != null && country.equals("CH")) {
							isTaxValueA = true;
						}
						if(country != null && !country.equals("CH")) {
							isTaxValueB = true;
						}
					}
					if(!isTaxValueA && !isTaxValueB && (isTaxValueDA1 || isTaxValueUSA)) {
						isTaxValueB = true;
					}
					if(!isTaxValueA && !isTaxValueB) {
						isTaxValueB = true;
					}
					Double taxValue = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue/@value");
					// This differs from the DA1 total only in needing the USA flag as well. So a
					// security with both DA1 and USA payments lands here and never in the DA1
					// total.
					if(taxValue != null && category != null && !category.equals("COINBULL") && (!isTaxValueA) && (isTaxValueB) && (isTaxValueDA1) && (isTaxValueUSA)) {
						totalTaxValueUSA = TaxStatementPDFUtil.nvl(totalTaxValueUSA, 0.0) + taxValue; 
					}
				}
			}
			totalTaxValueUSA = TaxStatementPDFUtil.round(totalTaxValueUSA);
		}
		return totalTaxValueUSA;
	}

	public Double getTotalTaxValueOther() throws ParseException, XPathExpressionException {
		if(totalTaxValueOther != null && totalTaxValueOther.isNaN()) {
			totalTaxValueOther = null;
			int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for(int depot = 1; depot <= depots; depot ++) {
				int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for(int security = 1; security <= securities; security ++) {
					String category = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityCategory");
					Double taxValue = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue/@value");
					// Only COINBULL securities are summed here, which are the ones the DA1 and USA
					// totals exclude.
					if(taxValue != null && category != null && category.equals("COINBULL")) {
						totalTaxValueOther = TaxStatementPDFUtil.nvl(totalTaxValueOther, 0.0) + taxValue;
					}
				}
			}
			totalTaxValueOther = TaxStatementPDFUtil.round(totalTaxValueOther);
		}
		return totalTaxValueOther;
	}

	public Double getTotalTaxValueCrypto() throws ParseException, XPathExpressionException {
		if(totalTaxValueCrypto != null && totalTaxValueCrypto.isNaN()) {
			totalTaxValueCrypto = null;
			int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			 for(int depot = 1; depot <= depots; depot ++) {
				int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for(int security = 1; security <= securities; security ++) {
					String category = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityCategory");
					Double taxValue = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue/@value");
					// Only CURRNOTE securities count as crypto.
					if(taxValue != null && category != null && category.equals("CURRNOTE")) {
						boolean lending = false;
						boolean retro = false;
						// The loop stops at the first payment marked as lending fee or
						// retrocession. A CURRNOTE security with any such payment is left out of
						// the crypto tax value.
						for(int payment = 1, payments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)"); payment <= payments && (!lending) && (!retro); payment ++) {
							lending = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lendingFee"), false);
							retro = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@retrocession"), false);
						}
						if(!lending && !retro) {
							totalTaxValueCrypto = TaxStatementPDFUtil.nvl(totalTaxValueCrypto, 0.0) + taxValue;
						}
					}
				}
			}
			totalTaxValueCrypto = TaxStatementPDFUtil.round(totalTaxValueCrypto);
		}
		return totalTaxValueCrypto;
	}

	public Double getTotalGrossRevenueASecurity() throws ParseException, XPathExpressionException {
		// This getter fills all nine gross revenue and withholding totals in one pass, so after
		// the first call none of them is NaN any more. Each stays null when no payment contributed
		// to it.
		if(totalGrossRevenueASecurity != null && totalGrossRevenueASecurity.isNaN()) {
			totalGrossRevenueASecurity = null;
			totalGrossRevenueAIUP = null;
			totalGrossRevenueAIUPPositive = null;
			totalGrossRevenueAIUPNegative = null;
			totalGrossRevenueACrypto = null;
			totalWithHoldingTaxClaimSecurity = null;
			totalWithHoldingTaxClaimIUP = null;
			totalWithHoldingTaxClaimIUPPositive = null;
			totalWithHoldingTaxClaimIUPNegative = null;
			int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
			for(int depot = 1; depot <= depots; depot ++) {
				int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
				for(int security = 1; security <= securities; security ++) {
					String category = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityCategory");
					int payments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
					for(int payment = 1; payment <= payments; payment ++) {
						Double grossRevenueA = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueA");
						Double withHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@withHoldingTaxClaim");
						// A missing iup attribute counts as not IUP.
						Boolean iup = TaxStatementPDFUtil.nvl(TaxStatementPDFUtil.getValueBoolean(doc,"/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@iup"), false);
						// The security total takes every non-IUP amount but only the non-negative
						// IUP amounts. For example, payments of 100 (iup), -30 (iup) and 50 (not
						// iup) give Security 150, IUP 70, IUPPositive 100 and IUPNegative -30.
						if(grossRevenueA != null && (grossRevenueA >= 0 || !iup)) {
							totalGrossRevenueASecurity = TaxStatementPDFUtil.nvl(totalGrossRevenueASecurity, 0.0) + grossRevenueA;
						}
						if(grossRevenueA != null && (iup)) {
							totalGrossRevenueAIUP = TaxStatementPDFUtil.nvl(totalGrossRevenueAIUP, 0.0) + grossRevenueA;
						}
						if(grossRevenueA != null && (grossRevenueA >= 0) && (iup)) {
							totalGrossRevenueAIUPPositive = TaxStatementPDFUtil.nvl(totalGrossRevenueAIUPPositive, 0.0) + grossRevenueA;
						}
						if(grossRevenueA != null && (grossRevenueA < 0) && (iup)) {
							totalGrossRevenueAIUPNegative = TaxStatementPDFUtil.nvl(totalGrossRevenueAIUPNegative, 0.0) + grossRevenueA;
						}
						// Crypto gross revenue takes every CURRNOTE payment whatever its iup flag
						// or sign. Unlike the crypto tax value, it ignores lending and
						// retrocession.
						if(grossRevenueA != null && category != null && category.equals("CURRNOTE")) {
							totalGrossRevenueACrypto = TaxStatementPDFUtil.nvl(totalGrossRevenueACrypto, 0.0) + grossRevenueA;
						}
						// Withholding claims are split the same way as gross revenue A. Negative
						// IUP claims stay out of the security total and go to the IUP negative
						// total instead.
						if(withHoldingTaxClaim != null && (withHoldingTaxClaim >= 0 || !iup)) {
							totalWithHoldingTaxClaimSecurity = TaxStatementPDFUtil.nvl(totalWithHoldingTaxClaimSecurity, 0.0) + withHoldingTaxClaim;
						}
						if(withHoldingTaxClaim != null && (iup)) {
							totalWithHoldingTaxClaimIUP = TaxStatementPDFUtil.nvl(totalWithHoldingTaxClaimIUP, 0.0) + withHoldingTaxClaim;
						}
						if(withHoldingTaxClaim != null && (withHoldingTaxClaim >= 0) && (iup)) {
							totalWithHoldingTaxClaimIUPPositive = TaxStatementPDFUtil.nvl(totalWithHoldingTaxClaimIUPPositive, 0.0) + withHoldingTaxClaim;
						}
						if(withHoldingTaxClaim != null && (withHoldingTaxClaim < 0) && (iup)) {
							totalWithHoldingTaxClaimIUPNegative = TaxStatementPDFUtil.nvl(totalWithHoldingTaxClaimIUPNegative, 0.0) + withHoldingTaxClaim;
						}
					}
				}
			}
			// Rounding happens once on the finished sums, not on each payment.
			totalGrossRevenueASecurity = TaxStatementPDFUtil.round(totalGrossRevenueASecurity);
			totalGrossRevenueAIUP = TaxStatementPDFUtil.round(totalGrossRevenueAIUP);
			totalGrossRevenueAIUPPositive = TaxStatementPDFUtil.round(totalGrossRevenueAIUPPositive);
			totalGrossRevenueAIUPNegative = TaxStatementPDFUtil.round(totalGrossRevenueAIUPNegative);
			totalGrossRevenueACrypto = TaxStatementPDFUtil.round(totalGrossRevenueACrypto);
			totalWithHoldingTaxClaimSecurity = TaxStatementPDFUtil.round(totalWithHoldingTaxClaimSecurity);
			totalWithHoldingTaxClaimIUP = TaxStatementPDFUtil.round(totalWithHoldingTaxClaimIUP);
			totalWithHoldingTaxClaimIUPPositive = TaxStatementPDFUtil.round(totalWithHoldingTaxClaimIUPPositive);
			totalWithHoldingTaxClaimIUPNegative = TaxStatementPDFUtil.round(totalWithHoldingTaxClaimIUPNegative);
		}
		return totalGrossRevenueASecurity;
	}
}
