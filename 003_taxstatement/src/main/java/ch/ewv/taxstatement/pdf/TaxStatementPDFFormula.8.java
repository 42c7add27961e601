package ch.ewv.taxstatement.pdf;

import java.text.ParseException;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

/**
 * Yes/no checks over the securities of a tax statement document. Depots, securities and payments
 * are addressed by 1-based XPath position, and every multi-item check stops at the first match.
 * The check methods read the document passed to them, not the one stored by the constructor.
 */
public class TaxStatementPDFFormula {

	//
	//	Private
	//

	private Document doc;

	//	Calculated
	//
	private Double totalTaxValueLiability = Double.NaN;
	private Double totalGrossRevenueBLiability = Double.NaN;
	private Double totalExpense = Double.NaN;											// 	totalExpense												/taxStatement/listOfExpenses/@totalExpenses
	private Double totalExpenseDeductible = Double.NaN; 								//  totalExpenseDeductible										/taxStatement/listOfExpenses/@totalExpensesDeductible
	private Double totalExpenseDeductibleCanton = Double.NaN;							//  totalExpenseDeductibleCanton								/taxStatement/listOfExpenses/@totalExpensesDeductibleCanton

	/**
	 * Check if a given security has no lump-sum tax credit, is no lending fee, retrocession, other or crypto-currency
	 * and matches the withholding tax selection
	 *
	 * @param doc
	 * @param depot
	 * @param security
	 * @param withHolding
	 * @return Boolean
	 * 
	 * @throws ParseException
	 * @throws XPathExpressionException
	 */
	public boolean isNotLumpSumTaxCredit(Document doc, int depot, int security, Boolean withHolding) throws ParseException, XPathExpressionException {
		String country = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/@country");

		boolean isA = false;
		boolean isB = false;

		// A missing or empty country attribute is treated as "CH", which decides which branch of
		// the selection below applies.
		if (country == null || country.length() == 0 ) {
			country = "CH";
		}

		// The payment count is evaluated again on every pass of the loop condition. isA and isB
		// only ever turn from false to true, so one qualifying payment is enough. With no payments
		// both stay false, and a CH security is then kept only when withHolding is true.
		for (int payment = 1; payment <= TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/payment)"); payment ++) {
			Double grossRevenueA = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/payment["+payment+"]/@grossRevenueA");
			Double grossRevenueB = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/payment["+payment+"]/@grossRevenueB");
			Double withHoldingTaxClaim = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/payment["+payment+"]/@withHoldingTaxClaim");
			if (isGrossRevenueA(grossRevenueA, grossRevenueB, withHoldingTaxClaim)) {
				isA = true;
			}
			if (isGrossRevenueB(grossRevenueA, grossRevenueB, withHoldingTaxClaim)) {
				isB = true;
			}
		}

		// Lending fees, retrocessions, lump-sum tax credits, "other" and crypto securities are
		// never kept. The rest are split by the withholding selection. With withHolding true, a CH
		// security is kept if any payment counts as A, or if no payment counts as B. With it
		// false, a CH security is kept if any payment counts as B, and every non-CH security is
		// kept. So a CH security with both A and B payments appears in both selections, and a
		// non-CH security appears only when withHolding is false. withHolding must not be null,
		// since unboxing it throws a NullPointerException.
		return !isLendingFee(doc, depot, security) && !isRetrocession(doc, depot, security) && !isLumpSumTaxCredit(doc, depot, security) && !isOther(doc, depot, security) && !isCrypto(doc, depot, security) && (
			(withHolding && country.equals("CH") && isA) ||
			(withHolding && country.equals("CH") && !isB) ||
			(!withHolding && country.equals("CH") && isB) ||
			(!withHolding && !country.equals("CH"))
		);
	}

	/**
	 * Check if one or more securities are a crypto-currency
	 *
	 * @param doc
	 * @return Boolean
	 * @throws XPathExpressionException 
	 * @throws ParseException 
	 */
	public boolean isCrypto(Document doc) throws ParseException, XPathExpressionException {
		boolean isCrypto = false;

		// A document with no depots gives 0 here and the result is false.
		int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
		// Stops at the first depot holding a crypto security, so later depots are not read.
		for (int depot=1; depot<=depots && !isCrypto; depot++) {
			isCrypto = isCrypto(doc, depot);
		}
		return isCrypto;
	}

	/**
	 * Check if one or more securities are a crypto-currency in a given depot
	 *
	 * @param doc
	 * @param depot
	 * @return Boolean
	 * @throws ParseException
	 * @throws XPathExpressionException
	 */
	public boolean isCrypto(Document doc, int depot) throws ParseException, XPathExpressionException {
		// Checks securities 1 to count inclusive. A depot without securities gives an empty range
		// and false.
		return isCrypto(doc, depot, 1, TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+depot+"]/security)"));
	}

	/**
	 * Check if one or more securities are a crypto-currency in a given depot and securities range
	 *
	 * @param doc
	 * @param depot
	 * @param securityFrom
	 * @param securityTo
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isCrypto(Document doc, int depot, int securityFrom, int securityTo) throws ParseException, XPathExpressionException {
		boolean isCrypto = false;

		// Both ends are inclusive. If securityFrom is greater than securityTo, the loop never runs
		// and the result is false.
		for (int security = securityFrom; security <= securityTo && !isCrypto; security++) {
			isCrypto = isCrypto(doc, depot, security);
		}
		return isCrypto;
	}

	/**
	 * Check if the security is a crypto-currency
	 * @param doc
	 * @param depot
	 * @param security
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isCrypto(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
		String category = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/@securityCategory");
		// Only a CURRNOTE security can be crypto, and a missing currency attribute means it is
		// not. Any code absent from the list below counts as crypto, so a real currency left out
		// of the list would be reported as crypto. The comparison is exact and case-sensitive, so
		// a lower-case code also counts as crypto. Lending fee and retrocession securities are
		// never crypto, even with category CURRNOTE.
		String currency = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/@currency");

		//	Its only a crypto currency IF:
		//	- securityCategory = "CURRNOTE"
		//  - currency is NOT a an official currency
		
		return (
			category != null && category.equals("CURRNOTE") && (
				currency != null && (
					!currency.equals("ADP") && !currency.equals("ADP") && !currency.equals("AED") && !currency.equals("AFA") && !currency.equals("AFN") &&
					!currency.equals("ALK") && !currency.equals("ALL") && !currency.equals("AMD") && !currency.equals("ANG") && !currency.equals("AOA") &&
					!currency.equals("AOK") && !currency.equals("AON") && !currency.equals("AOR") && !currency.equals("ARA") && !currency.equals("ARP") &&
					!currency.equals("ARS") && !currency.equals("ARY") && !currency.equals("ATS") && !currency.equals("AUD") && !currency.equals("AWG") &&
					!currency.equals("AZM") && !currency.equals("AZN") && !currency.equals("BAD") && !currency.equals("BAM") && !currency.equals("BBD") &&
					!currency.equals("BDT") && !currency.equals("BEC") && !currency.equals("BEF") && !currency.equals("BEL") && !currency.equals("BGJ") &&
					!currency.equals("BGK") && !currency.equals("BGL") && !currency.equals("BGN") && !currency.equals("BHD") && !currency.equals("BIF") &&
					!currency.equals("BMD") && !currency.equals("BND") && !currency.equals("BOB") && !currency.equals("BOP") && !currency.equals("BOV") &&
					!currency.equals("BRB") && !currency.equals("BRC") && !currency.equals("BRE") && !currency.equals("BRL") && !currency.equals("BRN") &&
					!currency.equals("BRR") && !currency.equals("BSD") && !currency.equals("BTN") && !currency.equals("BUK") && !currency.equals("BWP") &&
					!currency.equals("BYB") && !currency.equals("BYN") && !currency.equals("BYR") && !currency.equals("BZD") && !currency.equals("CAD") &&
					!currency.equals("CDF") && !currency.equals("CHE") && !currency.equals("CHF") && !currency.equals("CHW") && !currency.equals("CLF") &&
					!currency.equals("CLP") && !currency.equals("CNH") && !currency.equals("CNX") && !currency.equals("CNY") && !currency.equals("COP") &&
					!currency.equals("COU") && !currency.equals("CRC") && !currency.equals("CSD") && !currency.equals("CSJ") && !currency.equals("CSK") &&
					!currency.equals("CUC") && !currency.equals("CUP") && !currency.equals("CVE") && !currency.equals("CYP") && !currency.equals("CZK") &&
					!currency.equals("DDM") && !currency.equals("DEM") && !currency.equals("DJF") && !currency.equals("DKK") && !currency.equals("DOP") &&
					!currency.equals("DZD") && !currency.equals("ECS") && !currency.equals("EEK") && !currency.equals("EGP") && !currency.equals("ERN") &&
					!currency.equals("ESA") && !currency.equals("ESB") && !currency.equals("ESP") && !currency.equals("ETB") && !currency.equals("EUR") &&
					!currency.equals("FIM") && !currency.equals("FJD") && !currency.equals("FKP") && !currency.equals("FRF") && !currency.equals("GBP") &&
					!currency.equals("GEK") && !currency.equals("GEL") && !currency.equals("GHC") && !currency.equals("GHS") && !currency.equals("GIP") &&
					!currency.equals("GMD") && !currency.equals("GNF") && !currency.equals("GNS") && !currency.equals("GQE") && !currency.equals("GRD") &&
					!currency.equals("GTQ") && !currency.equals("GWE") && !currency.equals("GWP") && !currency.equals("GYD") && !currency.equals("HKD") &&
					!currency.equals("HNL") && !currency.equals("HRD") && !currency.equals("HRK") && !currency.equals("HTG") && !currency.equals("HUF") &&
					!currency.equals("IDR") && !currency.equals("IEP") && !currency.equals("ILP") && !currency.equals("ILS") && !currency.equals("INR") &&
					!currency.equals("IQD") && !currency.equals("IRR") && !currency.equals("ISJ") && !currency.equals("ISK") && !currency.equals("ITL") &&
					!currency.equals("JMD") && !currency.equals("JOD") && !currency.equals("JPY") && !currency.equals("KES") && !currency.equals("KGS") &&
					!currency.equals("KHR") && !currency.equals("KMF") && !currency.equals("KPW") && !currency.equals("KRW") && !currency.equals("KWD") &&
					!currency.equals("KYD") && !currency.equals("KZT") && !currency.equals("LAJ") && !currency.equals("LAK") && !currency.equals("LBP") &&
					!currency.equals("LKR") && !currency.equals("LRD") && !currency.equals("LSL") && !currency.equals("LSM") && !currency.equals("LTL") &&
					!currency.equals("LTT") && !currency.equals("LUC") && !currency.equals("LUF") && !currency.equals("LVL") && !currency.equals("LVR") &&
					!currency.equals("LYD") && !currency.equals("MAD") && !currency.equals("MAF") && !currency.equals("MDL") && !currency.equals("MGA") &&
					!currency.equals("MGF") && !currency.equals("MKD") && !currency.equals("MMK") && !currency.equals("MNT") && !currency.equals("MOP") &&
					!currency.equals("MRO") && !currency.equals("MRU") && !currency.equals("MTL") && !currency.equals("MTP") && !currency.equals("MUR") &&
					!currency.equals("MVQ") && !currency.equals("MVR") && !currency.equals("MWK") && !currency.equals("MXN") && !currency.equals("MXP") &&
					!currency.equals("MXV") && !currency.equals("MYR") && !currency.equals("MZE") && !currency.equals("MZM") && !currency.equals("MZN") &&
					!currency.equals("NAD") && !currency.equals("NGN") && !currency.equals("NIC") && !currency.equals("NIO") && !currency.equals("NLG") &&
					!currency.equals("NOK") && !currency.equals("NPR") && !currency.equals("NZD") && !currency.equals("OFL") && !currency.equals("OMR") &&
					!currency.equals("PAB") && !currency.equals("PEI") && !currency.equals("PEN") && !currency.equals("PES") && !currency.equals("PGK") &&
					!currency.equals("PHP") && !currency.equals("PKR") && !currency.equals("PLN") && !currency.equals("PLZ") && !currency.equals("PTE") &&
					!currency.equals("PYG") && !currency.equals("QAR") && !currency.equals("QOF") && !currency.equals("RHD") && !currency.equals("ROK") &&
					!currency.equals("ROL") && !currency.equals("RON") && !currency.equals("RSD") && !currency.equals("RUB") && !currency.equals("RUR") &&
					!currency.equals("RWF") && !currency.equals("SAR") && !currency.equals("SBD") && !currency.equals("SCR") && !currency.equals("SDD") &&
					!currency.equals("SDG") && !currency.equals("SDP") && !currency.equals("SEK") && !currency.equals("SGD") && !currency.equals("SHP") &&
					!currency.equals("SIT") && !currency.equals("SKK") && !currency.equals("SLL") && !currency.equals("SOS") && !currency.equals("SRD") &&
					!currency.equals("SRG") && !currency.equals("SSP") && !currency.equals("STD") && !currency.equals("STN") && !currency.equals("SUR") &&
					!currency.equals("SVC") && !currency.equals("SYP") && !currency.equals("SZL") && !currency.equals("THB") && !currency.equals("THO") &&
					!currency.equals("TJR") && !currency.equals("TJS") && !currency.equals("TMM") && !currency.equals("TMT") && !currency.equals("TND") &&
					!currency.equals("TOP") && !currency.equals("TPE") && !currency.equals("TRL") && !currency.equals("TRY") && !currency.equals("TTD") &&
					!currency.equals("TWD") && !currency.equals("TZS") && !currency.equals("UAH") && !currency.equals("UAK") && !currency.equals("UGS") &&
					!currency.equals("UGW") && !currency.equals("UGX") && !currency.equals("USD") && !currency.equals("USN") && !currency.equals("UYI") &&
					!currency.equals("UYN") && !currency.equals("UYP") && !currency.equals("UYU") && !currency.equals("UYW") && !currency.equals("UZS") &&
					!currency.equals("VEB") && !currency.equals("VEF") && !currency.equals("VES") && !currency.equals("VNC") && !currency.equals("VND") &&
					!currency.equals("VUV") && !currency.equals("WST") && !currency.equals("XAF") && !currency.equals("XAG") && !currency.equals("XAU") &&
					!currency.equals("XBA") && !currency.equals("XCD") && !currency.equals("XDR") && !currency.equals("XEU") && !currency.equals("XOF") &&
					!currency.equals("XPD") && !currency.equals("XPF") && !currency.equals("XPT") && !currency.equals("XUA") && !currency.equals("YDD") &&
					!currency.equals("YER") && !currency.equals("YUD") && !currency.equals("YUM") && !currency.equals("YUN") && !currency.equals("ZAL") &&
					!currency.equals("ZAR") && !currency.equals("ZMK") && !currency.equals("ZMW") && !currency.equals("ZRN") && !currency.equals("ZRZ") &&
					!currency.equals("ZWC") && !currency.equals("ZWD") && !currency.equals("ZWL") && !currency.equals("ZWN") && !currency.equals("ZWR")
				)
			) &&
			!isLendingFee(doc, depot, security) &&
			!isRetrocession(doc, depot, security)
		);
	}

	/**
	 * Check if one or more securities need DA1 USA
	 *
	 * @param doc
	 * @return Boolean
	 * @throws XPathExpressionException 
	 * @throws ParseException 
	 */
	public boolean isDA1USA(Document doc) throws ParseException, XPathExpressionException {
		boolean isDA1USA = false;

		int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
		// Stops at the first depot that has a security needing DA1 USA.
		for (int depot = 1; depot <= depots && !isDA1USA; depot ++) {
			isDA1USA = isDA1USA(doc, depot);
		}

		return isDA1USA;
	}

	/**
	 * Check if one or more securities in a given depot need need DA1 USA
	 *
	 * @param doc
	 * @param depot
	 * @return Boolean
	 * @throws ParseException
	 * @throws XPathExpressionException
	 */
	public boolean isDA1USA(Document doc, int depot) throws ParseException, XPathExpressionException {
		// Checks securities 1 to count inclusive. A depot without securities gives false.
		return isDA1USA(doc, depot, 1, TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+depot+"]/security)"));
	}

	/**
	 * Check if one or more securities in a given depot and seclections ranger needs need DA1 USA
	 *
	 * @param doc
	 * @param depot
	 * @param securityFrom
	 * @param securityTo
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isDA1USA(Document doc, int depot, int securityFrom, int securityTo) throws ParseException, XPathExpressionException {
		boolean isDA1USA = false;

		// Both ends are inclusive. An empty range (securityFrom greater than securityTo) gives
		// false.
		for (int security = securityFrom; security <= securityTo && !isDA1USA; security++) {
			isDA1USA = isDA1USA(doc, depot, security);
		}
		return isDA1USA;
	}

	/**
	 * Check if the payments of the given security needs DA1 USA
	 *
	 * @param doc
	 * @param depot
	 * @param security
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isDA1USA(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
		boolean isDA1USA = false;

		//	DA1 necessary IF at least 1 payment has nonRecoverableTaxAmount > 0 or additionalWithHoldingTaxUSA > 0
		int payments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/payment)");
		// A security without payments never needs DA1 USA.
		for (int payment = 1; payment <= payments && !isDA1USA; payment++) {
			Double nonRecoverableTaxAmount = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/payment["+payment+"]/@nonRecoverableTaxAmount");
			Double additionalWithHoldingTaxUSA = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/payment["+payment+"]/@additionalWithHoldingTaxUSA");

			// Assigned rather than OR-ed, which only works because the loop stops as soon as this
			// becomes true. A missing, zero or negative amount does not count.
			isDA1USA = (nonRecoverableTaxAmount != null && nonRecoverableTaxAmount > 0) || (additionalWithHoldingTaxUSA != null && additionalWithHoldingTaxUSA > 0);
		}

		return isDA1USA;
	}

	/**
	 * Check if one or more securities are lending fees
	 *
	 * @return Boolean
	 * @throws XPathExpressionException 
	 * @throws ParseException 
	 */
	public boolean isLendingFee(Document doc) throws ParseException, XPathExpressionException {
		boolean isLendingFee = false;

		int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
		// Stops at the first depot that holds a lending fee security.
		for (int depot=1; depot<=depots && !isLendingFee; depot++) {
			isLendingFee = isLendingFee(doc, depot);
		}
		return isLendingFee;
	}

	/**
	 * Check if one or more securities are lending fees in a given depot
	 *
	 * @param doc
	 * @param depot
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isLendingFee(Document doc, int depot) throws ParseException, XPathExpressionException {
		// Checks securities 1 to count inclusive. A depot without securities gives false.
		return isLendingFee(doc, depot, 1, TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+depot+"]/security)"));
	}

	/**
	 * Check if one or more securities are lending fees in a given depot and securities range
	 *
	 * @param doc
	 * @param depot
	 * @param securityFrom
	 * @param securityTo
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isLendingFee(Document doc, int depot, int securityFrom, int securityTo) throws ParseException, XPathExpressionException {
		boolean isLendingFee = false;

		// Both ends are inclusive. An empty range gives false.
		for (int security = securityFrom; security <= securityTo && !isLendingFee; security++) {
			isLendingFee = isLendingFee(doc, depot, security);
		}
		return isLendingFee;
	}

	/**
	 * Check if the payments of given security are a lending fee
	 *
	 * @param doc
	 * @param depot
	 * @param security
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isLendingFee(Document doc, int depot, int security) throws ParseException, XPathExpressionException {	
		boolean isLendingFee = false;

		//	Security is lending fee if at least 1 payment marked as lending fee
		int payments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/payment)");
		for (int payment = 1; payment <= payments && !isLendingFee; payment++) {
			Boolean lendingFee = TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/payment["+payment+"]/@lendingFee");
			// A missing attribute counts as false. Overwriting the flag loses nothing, because the
			// loop stops at the first true.
			isLendingFee = lendingFee != null && lendingFee;
		}
		return isLendingFee;
	}

	/**
	 * Check if one or more securities are payed from retrocessions
	 *
	 * @param doc
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isRetrocession(Document doc) throws ParseException, XPathExpressionException {
		boolean isRetrocession = false;

		int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
		// Stops at the first depot that holds a retrocession security.
		for (int depot=1; depot<=depots && !isRetrocession; depot++) {
			isRetrocession = isRetrocession(doc, depot);
		}
		return isRetrocession;
	}

	/**
	 * Check if the payments of one or more securities in a given depot are payed from retrocessions
	 *
	 * @param doc
	 * @param depot
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isRetrocession(Document doc, int depot) throws ParseException, XPathExpressionException {
		// Checks securities 1 to count inclusive. A depot without securities gives false.
		return isRetrocession(doc, depot, 1, TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+depot+"]/security)"));
	}

	/**
	 * Check if the payments of one or more securities in a given depot and securities to be checked are payed from retrocessions
	 *
	 * @param doc
	 * @param depot
	 * @param securityFrom
	 * @param securityTo
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isRetrocession(Document doc, int depot, int securityFrom, int securityTo) throws ParseException, XPathExpressionException {
		boolean isRetrocession = false;

		// Both ends are inclusive. An empty range gives false.
		for (int security = securityFrom; security <= securityTo && !isRetrocession; security++) {
			isRetrocession = isRetrocession(doc, depot, security);
		}
		return isRetrocession;
	}

	/**
	 * Check if at least one payment of a given security is payed from retrocessions
	 *
	 * @param doc
	 * @param depot
	 * @param security
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isRetrocession(Document doc, int depot, int security) throws ParseException, XPathExpressionException {	
		boolean isRetrocession = false;

		//	Security is retrocession payed if at least 1 payment is payed from a retrocession
		int payments = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/payment)");
		for (int payment = 1; payment <= payments && !isRetrocession; payment++) {
			Boolean retrocession = TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/payment["+payment+"]/@retrocession");
			// A missing attribute counts as false. Overwriting the flag loses nothing, because the
			// loop stops at the first true.
			isRetrocession =retrocession != null && retrocession;
		}
		return isRetrocession;
	}

	/**
	 * Check if one or more securities are other security category
	 *
	 * @return Boolean
	 * @throws XPathExpressionException 
	 * @throws ParseException 
	 */
	public boolean isOther(Document doc) throws ParseException, XPathExpressionException {
		boolean isOther = false;

		int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
		// Stops at the first depot that holds a COINBULL security.
		for (int depot=1; depot<=depots && !isOther; depot++) {
			isOther = isOther(doc, depot);
		}
		return isOther;
	}

	/**
	 * Check if one or more securities in a given depot are other security category
	 *
	 * @param doc
	 * @param depot
	 * @return Boolean
	 * @throws ParseException
	 * @throws XPathExpressionException
	 */
	public boolean isOther(Document doc, int depot) throws ParseException, XPathExpressionException {
		// Checks securities 1 to count inclusive. A depot without securities gives false.
		return isOther(doc, depot, 1, TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+depot+"]/security)"));
	}

	/**
	 * Check if one or more securities in a given depot and securities range are other security category
	 *
	 * @param doc
	 * @param depot
	 * @param securityFrom
	 * @param securityTo
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isOther(Document doc, int depot, int securityFrom, int securityTo) throws ParseException, XPathExpressionException {
		boolean isOther = false;

		// Both ends are inclusive. An empty range gives false.
		for (int security = securityFrom; security <= securityTo && !isOther; security++) {
			isOther = isOther(doc, depot, security);
		}
		return isOther;
	}

	/**
	 * Check if the security is of category "COINBULL"
	 * @param doc
	 * @param depot
	 * @param security
	 * @return Boolean
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public boolean isOther(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
		String category = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot["+depot+"]/security["+security+"]/@securityCategory");

		// Exact, case-sensitive match. A missing category attribute gives false.
		return category != null && category.equals("COINBULL");
	}

	/**
	 * Stores the document, then reads the expense totals and pairs up the liability totals before
	 * the revenue totals are requested.
	 */
	public TaxStatementPDFFormula(Document doc) throws ParseException, XPathExpressionException {
		super();

		this.doc = doc;

		// Each expense total is read from its listOfExpenses attribute only when its getter
		// returns null.
		if (getTotalExpense() == null) {
			this.totalExpense = TaxStatementPDFUtil.getValueNumber(this.doc, "/taxStatement/listOfExpenses/@totalExpenses");
		}

		if (getTotalExpenseDeductible() == null) {
			this.totalExpenseDeductible = TaxStatementPDFUtil.getValueNumber(this.doc, "/taxStatement/listOfExpenses/@totalExpensesDeductible");
		}

		if (getTotalExpenseDeductibleCanton() == null) {
			this.totalExpenseDeductibleCanton = TaxStatementPDFUtil.getValueNumber(this.doc, "/taxStatement/listOfExpenses/@totalExpensesDeductibleCanton");
		}

		//	If only one of totalTaxValueLiability and totalGrossRevenueBLiability is present, set the other one to 0
		if (getTotalTaxValueLiability() == null && getTotalGrossRevenueBLiability() != null) {
			this.totalTaxValueLiability = 0D;
		}
		// If both getters return null, neither branch fires and both values stay as they are. If
		// both are present, neither is changed either.
		if (getTotalTaxValueLiability() != null && getTotalGrossRevenueBLiability() == null) {
			this.totalGrossRevenueBLiability = 0D;
		}

		// The return values of these three calls are not kept here.
		getTotalTaxValue();

		//	Calculate these
		getTotalGrossRevenueA();
		getTotalGrossRevenueB();
	}

}
