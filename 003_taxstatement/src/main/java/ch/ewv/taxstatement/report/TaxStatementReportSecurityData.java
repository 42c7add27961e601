/*
 * Reads a securities tax statement held as a DOM Document and turns values under
 * /taxStatement/listOfSecurities into Java numbers, strings, dates and flags, each through a
 * single XPath expression handed to TaxStatementReportUtil. The tree is addressed in layers:
 * totals on listOfSecurities, depots, the securities of each depot, and the taxValue, payment and
 * stock children of each security, all by 1-based XPath positions. Document-wide boolean checks
 * walk every depot and security with nested loops bounded by the count methods, and stop as soon
 * as the outcome is settled. Above the getters sit lookups by valor number or ISIN, date-matched
 * payment sums and a stock quantity calculation that combines balance and mutation entries. No
 * state is kept, so every call queries the passed Document again.
 */
package ch.ewv.taxstatement.report;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

/**
 * Has no fields and only static methods, so each call depends only on its Document argument and
 * nothing carries over between calls. Positions passed as depot, security, taxValue, payment or
 * stock are pasted into XPath predicates and are 1-based; 0 or a number above the matching count
 * selects no node.
 */
public class TaxStatementReportSecurityData {

	// --------------------------
	// getTotal...
	// --------------------------

	public static Double getTotalTaxValue(Document doc) throws XPathExpressionException {
		// Returns the total stored as an attribute of listOfSecurities; it is not summed from the
		// securities. Every getTotal method works this way, with only the attribute name changing.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalTaxValue");
	}
	
	public static Double getTotalGrossRevenueA(Document doc) throws XPathExpressionException {
		// The gross revenue A total and its canton counterpart are separate attributes; neither is
		// computed from the other here.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalGrossRevenueA");
	}
	
	public static Double getTotalGrossRevenueACanton(Document doc) throws XPathExpressionException {
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalGrossRevenueACanton");
	}


	public static Double getTotalGrossRevenueB(Document doc) throws XPathExpressionException {
		// The B totals follow the same pattern as the A totals: one attribute each for the plain
		// and the canton value.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalGrossRevenueB");
	}
	
	public static Double getTotalGrossRevenueBCanton(Document doc) throws XPathExpressionException {
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalGrossRevenueBCanton");
	}


	public static Double getTotalGrossRevenueConversion(Document doc) throws XPathExpressionException {
		// A stored total, read as a number through getValueNumber like the others.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalGrossRevenueConversion");
	}

	
	public static Double getTotalGrossRevenueIUP(Document doc) throws XPathExpressionException {
		// Another stored total; it is not derived from the iup flags of the payments.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalGrossRevenueIUP");
	}

	
	public static Double getTotalWithHoldingTaxClaim(Document doc) throws XPathExpressionException {
		// This stored total is read as is. It is not the sum of getPaymentWithHoldingTaxClaimCalc
		// over all payments.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalWithHoldingTaxClaim");
	}
	
	
	public static Double getTotalLumpSumTaxCredit(Document doc) throws XPathExpressionException {
		// Stored total, read without any check against the payment-level amounts.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalLumpSumTaxCredit");
	}
	
	
	public static Double getTotalNonRecoverableTax(Document doc) throws XPathExpressionException {
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalNonRecoverableTax");
	}

	
	public static Double getTotalAdditionalWithHoldingTaxUSA(Document doc) throws XPathExpressionException {
		// Stored total; it is not tied to getSecurityCountryUSA or to the per-payment
		// additionalWithHoldingTaxUSA values.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/@totalAdditionalWithHoldingTaxUSA");
	}


	// --------------------------
	// getDepot...
	// --------------------------
	public static int getDepotCount(Document doc) throws XPathExpressionException {
		// Uses the XPath count() function, so the result is a count even when there are no depots
		// (then 0). It sets the inclusive upper bound for the 1-based depot positions used by
		// every document-wide loop below.
		return TaxStatementReportUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");
	}
	
	public static String getDepotDepotNumber(Document doc, int depot) throws ParseException, XPathExpressionException {
		// The depot argument becomes the position predicate, so depot 1 is the first depot element
		// in document order. The value is returned as the raw attribute string.
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/@depotNumber");
	}
	
	
	// --------------------------
	// getSecurity...
	// --------------------------
	public static int getSecurityCount(Document doc) throws XPathExpressionException {
		// Adds up the per-depot counts with one XPath query per depot. With two depots holding 2
		// and 3 securities the loop gives 2 + 3 = 5, and no depots gives 0.
		int count = 0;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots; i++) {
			count += getSecurityCount(doc, i);
		}
		
		return count;
	}
	
	public static int getSecurityCount(Document doc, int depot) throws XPathExpressionException {
		// Security positions restart at 1 inside each depot, so a security is identified only by
		// the pair (depot, security) and never by a single running index.
		return TaxStatementReportUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security)");
	}


	public static Boolean getSecurityBFP(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
		// Reads the bfp flag of one security. The trailing false is handed to getValueBoolean in
		// the same way as in every flag getter here except getStockMutation.
		return TaxStatementReportUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@bfp", false);
	}
	
	
	public static String getSecurityCategory(Document doc, int depot, int security) throws XPathExpressionException {
		// Returns the raw securityCategory string of one security, with no mapping applied.
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityCategory");
	}
	
	public static String getSecurityCategory(Document doc, String valorNumber, String isin) throws XPathExpressionException {
		// Scans depots, then securities, in document order and returns the category of the first
		// security matched by valor number or ISIN. If a matched security has no category, the
		// result stays null and the scan goes on to the next security.
		String category = null;

		int depots = getDepotCount(doc);
		// The loops count from 0 and add 1 when building XPath positions. The category == null
		// guards end both loops together once a category has been found.
		for (int i = 0; i < depots && category == null; i++) {
			int securities = getSecurityCount(doc, i + 1);
			for (int j = 0; j < securities && category == null; j++) {
				// Per security, the valor number is compared first and the ISIN only if that
				// comparison fails. The search is ordered by position, not by key, so an ISIN
				// match in an earlier security beats a valor match in a later one.
				if (valorNumber != null 
						&& getSecurityValorNumber(doc, i + 1, j + 1) != null 
						&& valorNumber.equals(getSecurityValorNumber(doc, i + 1, j + 1))) {
					category = getSecurityCategory(doc, i + 1, j + 1);
				} else if (isin != null 
						&& getSecurityISIN(doc, i + 1, j + 1) != null 
						&& isin.equals(getSecurityISIN(doc, i + 1, j + 1))) {
					category = getSecurityCategory(doc, i + 1, j + 1);
				}
			}
		}
		
		
		// Null when both keys are null, when no security matches, or when every matching security
		// lacks a category.
		return category;
	}

	
	/**
	 * Returns true only if every security in every depot has a city; with no securities at all the
	 * loops never run and the result stays true. The && value guards stop both loops at the first
	 * missing city.
	 */
	public static boolean getSecurityCity(Document doc) throws XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				String city = getSecurityCity(doc, i, j);
				if (city == null) value = false;
			}
		}

		return value;
	}
	
	
	public static String getSecurityCity(Document doc, int depot, int security) throws XPathExpressionException {
		// Raw city attribute. The document-wide check above only treats a null result as missing.
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@city");
	}

	
	public static String getSecurityCountry(Document doc, int depot, int security) throws XPathExpressionException {
		// Returns the raw country attribute; getSecurityCountryUSA compares it against "US".
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@country");
	}

	
	/**
	 * Works the opposite way from the presence checks: it starts false and turns true at the first
	 * security whose country is exactly "US". The comparison is case-sensitive, so "us" does not
	 * count, and an empty statement gives false.
	 */
	public static boolean getSecurityCountryUSA(Document doc) throws XPathExpressionException {
		boolean value = false;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && !value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && !value; j++) {
				String country = getSecurityCountry(doc, i, j);
				if (country != null && country.equals("US")) value = true;
			}
		}

		return value;
	}

	
	public static String getSecurityCurrency(Document doc, int depot, int security) throws XPathExpressionException {
		// Returns the security's own currency string. It is independent of the balanceCurrency and
		// amountCurrency attributes on its taxValue, stock and payment children.
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@currency");
	}

	
	/**
	 * True only if getSecurityInterestRate returns a non-null number for every security. A single
	 * security without a rate makes the whole document fail.
	 */
	public static boolean getSecurityInterestRate(Document doc) throws XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				Double interestRate = getSecurityInterestRate(doc, i, j);
				if (interestRate == null) value = false;
			}
		}

		return value;
	}

	
	public static Double getSecurityInterestRate(Document doc, int depot, int security) throws XPathExpressionException {
		// Numeric reading of the interestRate attribute through getValueNumber.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@interestRate");
	}

	
	/**
	 * Checks only the length of each ISIN: every security needs a non-null value of exactly 12
	 * characters, so an 11-character value fails. The characters themselves are not examined. An
	 * empty statement passes.
	 */
	public static boolean getSecurityISIN(Document doc) throws XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				String isin = getSecurityISIN(doc, i, j);
				if (isin == null || isin.length() != 12) value = false;
			}
		}

		return value;
	}
	
	
	public static String getSecurityISIN(Document doc, int depot, int security) throws XPathExpressionException {
		// Raw ISIN string, also used as the fallback key by the valor/ISIN lookups.
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@isin");
	}


	/**
	 * Passes only if every security has an issue date. A ParseException raised by getValueDate for
	 * a badly formed date propagates and aborts the whole check instead of counting as missing.
	 */
	public static boolean getSecurityIssueDate(Document doc) throws ParseException, XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				Date issueDate = getSecurityIssueDate(doc, i, j);
				if (issueDate == null) value = false;
			}
		}

		return value;
	}

	
	public static Date getSecurityIssueDate(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
		// Parses the issueDate attribute into a Date through getValueDate, which is where the
		// ParseException in the signature can come from.
		return TaxStatementReportUtil.getValueDate(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@issueDate");
	}
	
	
	public static Date getSecurityIssueDate(Document doc, String valorNumber, String isin) throws ParseException, XPathExpressionException {
		// Uses the same search as getSecurityCategory, comparing valor number first and ISIN
		// second at each position. A matched security without an issue date leaves issueDate null,
		// so the scan continues to later securities.
		Date issueDate = null;

		int depots = getDepotCount(doc);
		for (int i = 0; i < depots && issueDate == null; i++) {
			int securities = getSecurityCount(doc, i + 1);
			for (int j = 0; j < securities && issueDate == null; j++) {
				if (valorNumber != null 
						&& getSecurityValorNumber(doc, i + 1, j + 1) != null 
						&& valorNumber.equals(getSecurityValorNumber(doc, i + 1, j + 1))) {
					issueDate = getSecurityIssueDate(doc, i + 1, j + 1);
				} else if (isin != null 
						&& getSecurityISIN(doc, i + 1, j + 1) != null 
						&& isin.equals(getSecurityISIN(doc, i + 1, j + 1))) {
					issueDate = getSecurityIssueDate(doc, i + 1, j + 1);
				}
			}
		}
		
		
		// Null when both keys are null, when nothing matches, or when every matched security lacks
		// an issue date.
		return issueDate;
	}
	
	
	/**
	 * True only if every security has an issue price that reads as a number. The && value guards
	 * end the scan at the first gap.
	 */
	public static boolean getSecurityIssuePrice(Document doc) throws XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				Double issuePrice = getSecurityIssuePrice(doc, i, j);
				if (issuePrice == null) value = false;
			}
		}

		return value;
	}

	
	public static Double getSecurityIssuePrice(Document doc, int depot, int security) throws XPathExpressionException {
		// Numeric issuePrice attribute for one security.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@issuePrice");
	}
	
	
	public static Boolean getSecurityIUP(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
		// Security-level iup flag. The payment-level iup flag is a separate attribute read by
		// getPaymentIUP.
		return TaxStatementReportUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@iup", false);
	}
	
	
	public static String getSecurityName(Document doc, int depot, int security) throws XPathExpressionException {
		// Raw securityName attribute.
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityName");
	}


	/**
	 * Presence check over all securities for nominalValue; true on an empty statement.
	 */
	public static boolean getSecurityNominalValue(Document doc) throws XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				Double nominalValue = getSecurityNominalValue(doc, i, j);
				if (nominalValue == null) value = false;
			}
		}

		return value;
	}

	
	public static Double getSecurityNominalValue(Document doc, int depot, int security) throws XPathExpressionException {
		// Numeric nominalValue attribute for one security.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@nominalValue");
	}

	
	public static String getSecurityPositionId(Document doc, int depot, int security) throws XPathExpressionException {
		// Raw positionId attribute, returned as text.
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@positionId");
	}

	
	public static String getSecurityQuotationType(Document doc, int depot, int security) throws XPathExpressionException {
		// Returns the security's quotationType. taxValue, payment and stock carry their own
		// quotationType attributes with separate getters.
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@quotationType");
	}


	/**
	 * Every security must have a redemption date for this to return true, so a single security
	 * without one makes the result false.
	 */
	public static boolean getSecurityRedemptionDate(Document doc) throws ParseException, XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				Date redemptionDate = getSecurityRedemptionDate(doc, i, j);
				if (redemptionDate == null) value = false;
			}
		}

		return value;
	}

	
	public static Date getSecurityRedemptionDate(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
		// Parsed redemptionDate attribute for one security.
		return TaxStatementReportUtil.getValueDate(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@redemptionDate");
	}
	
	
	public static Date getSecurityRedemptionDate(Document doc, String valorNumber, String isin) throws ParseException, XPathExpressionException {
		// Same first-match search by valor number, then ISIN, as the other lookups. It reports the
		// regular redemption date, not the early one.
		Date redemptionDate = null;

		int depots = getDepotCount(doc);
		for (int i = 0; i < depots && redemptionDate == null; i++) {
			int securities = getSecurityCount(doc, i + 1);
			for (int j = 0; j < securities && redemptionDate == null; j++) {
				if (valorNumber != null 
						&& getSecurityValorNumber(doc, i + 1, j + 1) != null 
						&& valorNumber.equals(getSecurityValorNumber(doc, i + 1, j + 1))) {
					redemptionDate = getSecurityRedemptionDate(doc, i + 1, j + 1);
				} else if (isin != null 
						&& getSecurityISIN(doc, i + 1, j + 1) != null 
						&& isin.equals(getSecurityISIN(doc, i + 1, j + 1))) {
					redemptionDate = getSecurityRedemptionDate(doc, i + 1, j + 1);
				}
			}
		}
		
		
		// Null when no matching security carries a redemption date.
		return redemptionDate;
	}

	
	/**
	 * Requires an early redemption date on every security. A statement where any security lacks
	 * one returns false.
	 */
	public static boolean getSecurityRedemptionDateEarly(Document doc) throws ParseException, XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				Date redemptionDateEarly = getSecurityRedemptionDateEarly(doc, i, j);
				if (redemptionDateEarly == null) value = false;
			}
		}

		return value;
	}

	
	public static Date getSecurityRedemptionDateEarly(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
		// Parsed redemptionDateEarly attribute, kept separate from redemptionDate.
		return TaxStatementReportUtil.getValueDate(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@redemptionDateEarly");
	}

	
	/**
	 * Presence check for redemptionPrice across all securities.
	 */
	public static boolean getSecurityRedemptionPrice(Document doc) throws XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				Double redemptionPrice = getSecurityRedemptionPrice(doc, i, j);
				if (redemptionPrice == null) value = false;
			}
		}

		return value;
	}

	
	public static Double getSecurityRedemptionPrice(Document doc, int depot, int security) throws XPathExpressionException {
		// Numeric redemptionPrice attribute for one security.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@redemptionPrice");
	}


	/**
	 * Presence check for the early redemption price, run independently of the early redemption
	 * date check.
	 */
	public static boolean getSecurityRedemptionPriceEarly(Document doc) throws XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				Double redemptionPriceEarly = getSecurityRedemptionPriceEarly(doc, i, j);
				if (redemptionPriceEarly == null) value = false;
			}
		}

		return value;
	}

	
	public static Double getSecurityRedemptionPriceEarly(Document doc, int depot, int security) throws XPathExpressionException {
		// Numeric redemptionPriceEarly attribute for one security.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@redemptionPriceEarly");
	}


	/**
	 * True only if every security has a securityType string; the value itself is not checked.
	 */
	public static boolean getSecurityType(Document doc) throws XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				String securityType = getSecurityType(doc, i, j);
				if (securityType == null) value = false;
			}
		}

		return value;
	}

	
	public static String getSecurityType(Document doc, int depot, int security) throws XPathExpressionException {
		// Raw securityType attribute.
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@securityType");
	}

	
	/**
	 * Passes only if every security has a valor number. It does not check for duplicates, which
	 * the valor lookups would resolve by taking the first one.
	 */
	public static boolean getSecurityValorNumber(Document doc) throws XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				String valorNumber = getSecurityValorNumber(doc, i, j);
				if (valorNumber == null) value = false;
			}
		}

		return value;
	}

	
	public static String getSecurityValorNumber(Document doc, int depot, int security) throws XPathExpressionException {
		// Returns the valor number that the lookup methods compare with String.equals, so the
		// match is exact and case-sensitive.
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@valorNumber");
	}
	
	
	public static Boolean getSecurityVariableInterest(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
		// Reads the variableInterest flag with the same trailing false as the other flag getters.
		return TaxStatementReportUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/@variableInterest", false);
	}
	
	
	// --------------------------
	// getTaxValue...
	// --------------------------
	public static int getTaxValueCount(Document doc) throws XPathExpressionException {
		// Adds up taxValue children over every security of every depot. It makes one count query
		// per security plus one per depot for the security counts.
		int count = 0;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities; j++) {
				count += getTaxValueCount(doc, i, j);
			}
		}
		
		return count;
	}
	
	public static int getTaxValueCount(Document doc, int depot, int security) throws XPathExpressionException {
		// taxValue positions restart at 1 for each security.
		return TaxStatementReportUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue)");
	}

	
	/**
	 * A three-level walk: depot, security, taxValue. It returns false at the first taxValue
	 * without a balance and true when there are no taxValue elements at all.
	 */
	public static boolean getTaxValueBalance(Document doc) throws XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				int taxValues = getTaxValueCount(doc, i, j);
				for (int k = 1; k <= taxValues && value; k++) {
					Double balance = getTaxValueBalance(doc, i, j, k);
					if (balance == null) value = false;
				}
			}
		}

		return value;
	}

	
	public static Double getTaxValueBalance(Document doc, int depot, int security, int taxValue) throws XPathExpressionException {
		// Numeric balance of one taxValue, addressed by three nested positions.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue[" + taxValue + "]/@balance");
	}


	/**
	 * Inverted test: the result turns false as soon as any taxValue has balanceCurrency exactly
	 * "CHF". A missing currency does not count, so it returns true when no taxValue uses "CHF",
	 * including when there are none.
	 */
	public static boolean getTaxValueBalanceCurrency(Document doc) throws XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				int taxValues = getTaxValueCount(doc, i, j);
				for (int k = 1; k <= taxValues && value; k++) {
					String currency = getTaxValueBalanceCurrency(doc, i, j, k);
					if (currency != null && currency.equals("CHF")) value = false;
				}
			}
		}

		return value;
	}

	
	public static String getTaxValueBalanceCurrency(Document doc, int depot, int security, int taxValue) throws XPathExpressionException {
		// Raw balanceCurrency string of one taxValue.
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue[" + taxValue + "]/@balanceCurrency");
	}

	
	public static Boolean getTaxValueBlocked(Document doc, int depot, int security, int taxValue) throws ParseException, XPathExpressionException {
		// Flag getter for blocked, with the shared trailing false.
		return TaxStatementReportUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue[" + taxValue + "]/@blocked", false);
	}

	
	/**
	 * Requires a blockingTo date on every taxValue, whether or not its blocked flag is set, so an
	 * unblocked entry without the date makes the result false.
	 */
	public static boolean getTaxValueBlockingTo(Document doc) throws ParseException, XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				int taxValues = getTaxValueCount(doc, i, j);
				for (int k = 1; k <= taxValues && value; k++) {
					Date blockingTo = getTaxValueBlockingTo(doc, i, j, k);
					if (blockingTo == null) value = false;
				}
			}
		}

		return value;
	}

	
	public static Date getTaxValueBlockingTo(Document doc, int depot, int security, int taxValue) throws ParseException, XPathExpressionException {
		// Parsed blockingTo date of one taxValue; a malformed date surfaces as a ParseException.
		return TaxStatementReportUtil.getValueDate(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue[" + taxValue + "]/@blockingTo");
	}


	/**
	 * Presence check for exchangeRate across all taxValue entries.
	 */
	public static boolean getTaxValueExchangeRate(Document doc) throws XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				int taxValues = getTaxValueCount(doc, i, j);
				for (int k = 1; k <= taxValues && value; k++) {
					Double exchangeRate = getTaxValueExchangeRate(doc, i, j, k);
					if (exchangeRate == null) value = false;
				}
			}
		}

		return value;
	}

	
	public static Double getTaxValueExchangeRate(Document doc, int depot, int security, int taxValue) throws XPathExpressionException {
		// Numeric exchangeRate of one taxValue, returned as stored; nothing here converts a
		// balance with it.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue[" + taxValue + "]/@exchangeRate");
	}


	/**
	 * True only if every taxValue has a name attribute.
	 */
	public static boolean getTaxValueName(Document doc) throws XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				int taxValues = getTaxValueCount(doc, i, j);
				for (int k = 1; k <= taxValues && value; k++) {
					String name = getTaxValueName(doc, i, j, k);
					if (name == null) value = false;
				}
			}
		}

		return value;
	}

	
	public static String getTaxValueName(Document doc, int depot, int security, int taxValue) throws XPathExpressionException {
		// Raw name attribute of one taxValue.
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue[" + taxValue + "]/@name");
	}

	
	public static Double getTaxValueQuantity(Document doc, int depot, int security, int taxValue) throws XPathExpressionException {
		// Numeric quantity stored on the taxValue itself. It is not computed from the stock
		// entries; getStockQuantityTaxValue does that.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue[" + taxValue + "]/@quantity");
	}

	
	public static String getTaxValueQuotationType(Document doc, int depot, int security, int taxValue) throws XPathExpressionException {
		// Raw quotationType of one taxValue.
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue[" + taxValue + "]/@quotationType");
	}


	public static Date getTaxValueReferenceDate(Document doc, int depot, int security, int taxValue) throws ParseException, XPathExpressionException {
		// Parsed referenceDate of one taxValue.
		return TaxStatementReportUtil.getValueDate(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue[" + taxValue + "]/@referenceDate");
	}
	
	
	public static Boolean getTaxValueUndefined(Document doc, int depot, int security, int taxValue) throws ParseException, XPathExpressionException {
		// undefined flag of one taxValue, with the shared trailing false.
		return TaxStatementReportUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue[" + taxValue + "]/@undefined", false);
	}

	
	/**
	 * Presence check for unitPrice on every taxValue.
	 */
	public static boolean getTaxValueUnitPrice(Document doc) throws XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				int taxValues = getTaxValueCount(doc, i, j);
				for (int k = 1; k <= taxValues && value; k++) {
					Double unitPrice = getTaxValueUnitPrice(doc, i, j, k);
					if (unitPrice == null) value = false;
				}
			}
		}

		return value;
	}

	
	public static Double getTaxValueUnitPrice(Document doc, int depot, int security, int taxValue) throws XPathExpressionException {
		// Numeric unitPrice of one taxValue.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue[" + taxValue + "]/@unitPrice");
	}


	public static Double getTaxValueValue(Document doc, int depot, int security, int taxValue) throws XPathExpressionException {
		// Numeric value attribute of one taxValue, read as stored and not as unitPrice times
		// quantity.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/taxValue[" + taxValue + "]/@value");
	}

	
	// --------------------------
	// getPayment...
	// --------------------------
	public static int getPaymentCount(Document doc) throws XPathExpressionException {
		// Total payment count over all securities, built the same way as getTaxValueCount.
		int count = 0;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities; j++) {
				count += getPaymentCount(doc, i, j);
			}
		}
		
		return count;
	}
	
	public static int getPaymentCount(Document doc, int depot, int security) throws XPathExpressionException {
		// Payment positions restart at 1 per security and bound the loops of the per-security
		// payment methods below.
		return TaxStatementReportUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment)");
	}
	
	
	public static Double getPaymentAdditionalWithHoldingTaxUSA(Document doc, int depot, int security, int payment) throws XPathExpressionException {
		// Numeric additionalWithHoldingTaxUSA of one payment.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@additionalWithHoldingTaxUSA");
	}
	

	/**
	 * False at the first payment without an amount; true when no payments exist.
	 */
	public static boolean getPaymentAmount(Document doc) throws XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				int payments = getPaymentCount(doc, i, j);
				for (int k = 1; k <= payments && value; k++) {
					Double amount = getPaymentAmount(doc, i, j, k);
					if (amount == null) value = false;
				}
			}
		}

		return value;
	}

	
	public static Double getPaymentAmount(Document doc, int depot, int security, int payment) throws XPathExpressionException {
		// Numeric amount of one payment.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@amount");
	}


	/**
	 * Returns false once any payment's amountCurrency is exactly "CHF" and true otherwise, with
	 * missing currencies passing. This mirrors getTaxValueBalanceCurrency.
	 */
	public static boolean getPaymentAmountCurrency(Document doc) throws XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				int payments = getPaymentCount(doc, i, j);
				for (int k = 1; k <= payments && value; k++) {
					String currency = getPaymentAmountCurrency(doc, i, j, k);
					if (currency != null && currency.equals("CHF")) value = false;
				}
			}
		}

		return value;
	}

	
	public static String getPaymentAmountCurrency(Document doc, int depot, int security, int payment) throws XPathExpressionException {
		// Raw amountCurrency string of one payment.
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@amountCurrency");
	}


	/**
	 * Presence check for amountPerUnit across all payments.
	 */
	public static boolean getPaymentAmountPerUnit(Document doc) throws ParseException, XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				int payments = getPaymentCount(doc, i, j);
				for (int k = 1; k <= payments && value; k++) {
					Double amountPerUnit = getPaymentAmountPerUnit(doc, i, j, k);
					if (amountPerUnit == null) value = false;
				}
			}
		}

		return value;
	}

	
	public static Double getPaymentAmountPerUnit(Document doc, int depot, int security, int payment) throws XPathExpressionException {
		// Numeric amountPerUnit of one payment.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@amountPerUnit");
	}

	
	public static Boolean getPaymentConversion(Document doc, int depot, int security, int payment) throws ParseException, XPathExpressionException {
		// conversion flag of one payment. It is separate from the conversion argument of
		// getStockQuantity, which callers pass in themselves.
		return TaxStatementReportUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@conversion", false);
	}


	/**
	 * Presence check for exchangeRate on every payment.
	 */
	public static boolean getPaymentExchangeRate(Document doc) throws XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				int payments = getPaymentCount(doc, i, j);
				for (int k = 1; k <= payments && value; k++) {
					Double exchangeRate = getPaymentExchangeRate(doc, i, j, k);
					if (exchangeRate == null) value = false;
				}
			}
		}

		return value;
	}

	
	public static Double getPaymentExchangeRate(Document doc, int depot, int security, int payment) throws XPathExpressionException {
		// Numeric exchangeRate of one payment.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@exchangeRate");
	}

	
	/**
	 * Requires every payment to have an exDate. The date-matching methods below fall back to
	 * paymentDate when exDate is missing, so this check is stricter than they are.
	 */
	public static boolean getPaymentExDate(Document doc) throws ParseException, XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				int payments = getPaymentCount(doc, i, j);
				for (int k = 1; k <= payments && value; k++) {
					Date exDate = getPaymentExDate(doc, i, j, k);
					if (exDate == null) value = false;
				}
			}
		}

		return value;
	}

	
	public static Date getPaymentExDate(Document doc, int depot, int security, int payment) throws ParseException, XPathExpressionException {
		// Parsed exDate of one payment; it is the preferred date when matching payments to a date.
		return TaxStatementReportUtil.getValueDate(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@exDate");
	}

	
	public static Double getPaymentGrossRevenueA(Document doc, int depot, int security, int payment) throws XPathExpressionException {
		// Numeric grossRevenueA of one payment; also the input of
		// getPaymentWithHoldingTaxClaimCalc.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueA");
	}
	
	
	public static Double getPaymentGrossRevenueB(Document doc, int depot, int security, int payment) throws XPathExpressionException {
		// Numeric grossRevenueB of one payment.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@grossRevenueB");
	}
	
	
	public static Boolean getPaymentIUP(Document doc, int depot, int security, int payment) throws ParseException, XPathExpressionException {
		// Payment-level iup flag.
		return TaxStatementReportUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@iup", false);
	}


	/**
	 * @param depot
	 * @param security
	 * @return Returns true if any payment element has lendingFee set
	 * @throws XPathExpressionException
	 * @throws ParseException 
	 */
	public static Boolean getPaymentLendingFee(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
		// Starts false and reads payments from position 1 until the first one with lendingFee set.
		// With zero payments the loop never runs and the result is false.
		Boolean lendingFee = false;
		
		int i = 1;
		int payments = getPaymentCount(doc, depot, security);
		while (i <= payments && !lendingFee) {
			lendingFee = getPaymentLendingFee(doc, depot, security, i);
			i++;
		}
		
		return lendingFee;
	}
	
	public static Boolean getPaymentLendingFee(Document doc, int depot, int security, int payment) throws ParseException, XPathExpressionException {
		// lendingFee flag of one payment, with the shared trailing false.
		return TaxStatementReportUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lendingFee", false);
	}

	/**
	 * Starts true and turns false at the first payment whose lumpSumTaxCredit flag is not set.
	 * With no payments anywhere the result is true.
	 */
	public static boolean getPaymentLumpSumTaxCredit(Document doc) throws ParseException, XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				int payments = getPaymentCount(doc, i, j);
				for (int k = 1; k <= payments && value; k++) {
					Boolean lumpSumTaxCredit = getPaymentLumpSumTaxCredit(doc, i, j, k);
					if (!lumpSumTaxCredit) value = false;
				}
			}
		}

		return value;
	}

	
	/**
	 * @param depot
	 * @param security
	 * @param date
	 * @return Returns lumpSumTaxCredit from payment with date
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public static Boolean getPaymentLumpSumTaxCredit(Document doc, int depot, int security, Date date) throws ParseException, XPathExpressionException {
		// A primitive boolean here, so each Boolean from the per-payment getter is unboxed on
		// assignment. The loop ends at the first matching payment whose flag is true.
		boolean lumpSumTaxCredit = false;
		
		int payments = getPaymentCount(doc, depot, security);
		for (int i = 1; i <= payments && !lumpSumTaxCredit; i++) {
			Date exDate = getPaymentExDate(doc, depot, security, i);
			Date paymentDate = getPaymentPaymentDate(doc, depot, security, i);
			
			// A payment with an exDate is matched only by that exDate, even if its paymentDate
			// equals date; paymentDate is used only when exDate is null. For example, exDate 10
			// March and paymentDate 15 March do not match a date of 15 March.
			if (exDate != null) {
				if (date != null && date.equals(exDate)) {
					lumpSumTaxCredit = getPaymentLumpSumTaxCredit(doc, depot, security, i);
				}
			} else if (paymentDate != null) {
				if (date != null && date.equals(paymentDate)) {
					lumpSumTaxCredit = getPaymentLumpSumTaxCredit(doc, depot, security, i);
				}
			}
			
			
		}
		
		// False when date is null, when no payment matches, or when no matching payment has the
		// flag set.
		return lumpSumTaxCredit;
	}

	
	public static Boolean getPaymentLumpSumTaxCredit(Document doc, int depot, int security, int payment) throws ParseException, XPathExpressionException {
		// lumpSumTaxCredit flag of one payment, with the shared trailing false.
		return TaxStatementReportUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lumpSumTaxCredit", false);
	}


	public static Double getPaymentLumpSumTaxCreditAmount(Document doc, int depot, int security, int payment) throws XPathExpressionException {
		// Numeric lumpSumTaxCreditAmount of one payment.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lumpSumTaxCreditAmount");
	}


	public static Double getPaymentLumpSumTaxCreditPercent(Document doc, int depot, int security, int payment) throws XPathExpressionException {
		// Numeric lumpSumTaxCreditPercent, read as stored. Nothing here applies it to an amount.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@lumpSumTaxCreditPercent");
	}

	
	/**
	 * Presence check for a name on every payment.
	 */
	public static boolean getPaymentName(Document doc) throws XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				int payments = getPaymentCount(doc, i, j);
				for (int k = 1; k <= payments && value; k++) {
					String name = getPaymentName(doc, i, j, k);
					if (name == null) value = false;
				}
			}
		}

		return value;
	}

	
	public static String getPaymentName(Document doc, int depot, int security, int payment) throws XPathExpressionException {
		// Raw name attribute of one payment.
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@name");
	}
	

	public static Double getPaymentNonRecoverableTaxAmount(Document doc, int depot, int security, int payment) throws XPathExpressionException {
		// Numeric nonRecoverableTaxAmount of one payment.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@nonRecoverableTaxAmount");
	}


	public static Double getPaymentNonRecoverableTaxPercent(Document doc, int depot, int security, int payment) throws XPathExpressionException {
		// Numeric nonRecoverableTaxPercent of one payment.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@nonRecoverableTaxPercent");
	}


	public static Date getPaymentPaymentDate(Document doc, int depot, int security, int payment) throws ParseException, XPathExpressionException {
		// Parsed paymentDate, the fallback for exDate in the date-matching methods.
		return TaxStatementReportUtil.getValueDate(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@paymentDate");
	}


	public static Double getPaymentQuantity(Document doc, int depot, int security, int payment) throws XPathExpressionException {
		// Numeric quantity of one payment, addressed by position rather than by date.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@quantity");
	}


	/**
	 * @param depot
	 * @param security
	 * @param date
	 * @return Returns the quantity of the nth payment for ex or payment date
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public static Double getPaymentQuantity(Document doc, int depot, int security, Date date, int payment) throws ParseException, XPathExpressionException {
		// The payment argument is a 0-based index among the payments whose date matches, not an
		// XPath position. The matching date is the one nvl picks from exDate and paymentDate.
		Double quantity = null;
		
		int count = 0;
		int payments = getPaymentCount(doc, depot, security);
		for (int i = 1; i <= payments; i++) {
			Date exDate = getPaymentExDate(doc, depot, security, i);
			Date paymentDate = getPaymentPaymentDate(doc, depot, security, i);
			
			// Because && short-circuits, count++ runs only for payments whose date already
			// matched, so count numbers matching payments 0, 1, 2 and so on; the comparison uses
			// the value before the increment. With matching payments at positions 2 and 5, payment
			// 1 selects position 5. An index at or above getPaymentQuantityCount leaves the result
			// null.
			if (date != null 
					&& TaxStatementReportUtil.nvl(exDate, paymentDate) != null 
					&& date.equals(TaxStatementReportUtil.nvl(exDate, paymentDate)) 
					&& payment == count++) {
				quantity = getPaymentQuantity(doc, depot, security, i);
			}
		}
		
		return quantity;
	}
	
	
	/**
	 * @param depot
	 * @param security
	 * @param date
	 * @return Returns count of payments for ex or payment date
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public static int getPaymentQuantityCount(Document doc, int depot, int security, Date date) throws ParseException, XPathExpressionException {
		// Counts payments whose nvl-selected date equals date, using the same rule as
		// getPaymentQuantity. Valid indexes for that method are therefore 0 to this count minus 1;
		// a null date gives 0.
		int count = 0;
		
		int payments = getPaymentCount(doc, depot, security);
		for (int i = 1; i <= payments; i++) {
			Date exDate = getPaymentExDate(doc, depot, security, i);
			Date paymentDate = getPaymentPaymentDate(doc, depot, security, i);
			
			if (date != null 
					&& TaxStatementReportUtil.nvl(exDate, paymentDate) != null
					&& date.equals(TaxStatementReportUtil.nvl(exDate, paymentDate))) {
				count++;
			}
		}
		
		return count;
	}

	
	/**
	 * @param depot
	 * @param security
	 * @param date
	 * @return Returns quantityTotal from payments for ex or payment date
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public static Double getPaymentQuantityTotal(Document doc, int depot, int security, Date date) throws ParseException, XPathExpressionException {
		// Unlike the two methods above, a payment counts here if either its exDate or its
		// paymentDate equals date. A payment with exDate 10 March and paymentDate 15 March is
		// summed for 15 March here but is not counted by getPaymentQuantityCount for that date.
		Double total = null;
		
		int payments = getPaymentCount(doc, depot, security);
		for (int i = 1; i <= payments; i++) {
			Date exDate = getPaymentExDate(doc, depot, security, i);
			Date paymentDate = getPaymentPaymentDate(doc, depot, security, i);
			
			if ((date != null && exDate != null && date.equals(exDate)) ||
				(date != null && paymentDate != null && date.equals(paymentDate))) {
				Double quantity = getPaymentQuantity(doc, depot, security, i);
				// Payments without a quantity are skipped. total is only assigned in this branch,
				// so it stays null when no matching payment has a quantity, which lets callers
				// tell no data apart from a sum of zero.
				if (quantity != null) {
					total = TaxStatementReportUtil.nvl(total, 0.0) + quantity;
				}
			}
		}
		
		return total;
	}


	public static String getPaymentQuotationType(Document doc, int depot, int security, int payment) throws XPathExpressionException {
		// Raw quotationType of one payment.
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@quotationType");
	}


	public static Double getPaymentReductionCost(Document doc, int depot, int security, int payment) throws ParseException, XPathExpressionException {
		// Numeric reductionCost of one payment.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@reductionCost");
	}


	/**
	 * @param depot
	 * @param security
	 * @return Returns retrocession
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public static Boolean getPaymentRetrocession(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
		// True as soon as any payment of the security has retrocession set; the loop stops there.
		// False for a security without payments.
		Boolean retrocession = false;
		
		int i = 1;
		int payments = getPaymentCount(doc, depot, security);
		while (i <= payments && !retrocession) {
			retrocession = getPaymentRetrocession(doc, depot, security, i);
			i++;
		}
		
		return retrocession;
	}

	public static Boolean getPaymentRetrocession(Document doc, int depot, int security, int payment) throws ParseException, XPathExpressionException {
		// retrocession flag of one payment.
		return TaxStatementReportUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@retrocession", false);
	}


	/**
	 * @param depot
	 * @param security
	 * @return Returns securitiesLending
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public static Boolean getPaymentSecuritiesLending(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
		// Same any-payment scan as getPaymentLendingFee, but for the securitiesLending flag.
		Boolean securitiesLending = false;
		
		int i = 1;
		int payments = getPaymentCount(doc, depot, security);
		while (i <= payments && !securitiesLending) {
			securitiesLending = getPaymentSecuritiesLending(doc, depot, security, i);
			i++;
		}
		
		return securitiesLending;
	}
	
	public static Boolean getPaymentSecuritiesLending(Document doc, int depot, int security, int payment) throws ParseException, XPathExpressionException {
		// securitiesLending flag of one payment.
		return TaxStatementReportUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@securitiesLending", false);
	}


	public static String getPaymentSign(Document doc, int depot, int security, int payment) throws XPathExpressionException {
		// Raw sign attribute, returned as text and not applied to amount or quantity anywhere in
		// this class.
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@sign");
	}
	
	
	public static Boolean getPaymentUndefined(Document doc, int depot, int security, int payment) throws ParseException, XPathExpressionException {
		// undefined flag of one payment.
		return TaxStatementReportUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@undefined", false);
	}


	public static Double getPaymentWithHoldingTaxClaim(Document doc, int depot, int security, int payment) throws XPathExpressionException {
		// Stored withHoldingTaxClaim of one payment. Compare getPaymentWithHoldingTaxClaimCalc,
		// which computes a value instead.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/payment[" + payment + "]/@withHoldingTaxClaim");
	}


	public static Double getPaymentWithHoldingTaxClaimCalc(Document doc, int depot, int security, int payment) throws XPathExpressionException {
		// Computes a claim from grossRevenueA rather than reading withHoldingTaxClaim, so the two
		// can differ for the same payment.
		Double grossRevenueA = getPaymentGrossRevenueA(doc, depot, security, payment);
		Double withHoldingTaxClaim = null; 

		if (grossRevenueA != null) {
			// A plain double product with no rounding: 200.0 gives 70.0 within double precision. A
			// missing grossRevenueA gives null, not 0.0.
			withHoldingTaxClaim = grossRevenueA * 0.35;
		}

		return withHoldingTaxClaim;
	}

	
	// --------------------------
	// getStock...
	// --------------------------
	public static int getStockCount(Document doc) throws ParseException, XPathExpressionException {
		// Stock count over all securities, with the same nested counting as the taxValue and
		// payment totals.
		int count = 0;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities; j++) {
				count += getStockCount(doc, i, j);
			}
		}
		
		return count;
	}
	
	public static int getStockCount(Document doc, int depot, int security) throws ParseException, XPathExpressionException {
		// Stock positions restart at 1 per security. Every quantity calculation below iterates
		// over them in document order.
		return TaxStatementReportUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock)");
	}

	
	/**
	 * Presence check for balance on every stock entry.
	 */
	public static boolean getStockBalance(Document doc) throws ParseException, XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				int stocks = getStockCount(doc, i, j);
				for (int k = 1; k <= stocks && value; k++) {
					Double balance = getStockBalance(doc, i, j, k);
					if (balance == null) value = false;
				}
			}
		}

		return value;
	}

	
	public static Double getStockBalance(Document doc, int depot, int security, int stock) throws ParseException, XPathExpressionException {
		// Numeric balance of one stock entry.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@balance");
	}
	
	
	/**
	 * Returns false once any stock's balanceCurrency is exactly "CHF" and true otherwise, the same
	 * inverted pattern as the taxValue and payment currency checks.
	 */
	public static boolean getStockBalanceCurrency(Document doc) throws ParseException, XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				int stocks = getStockCount(doc, i, j);
				for (int k = 1; k <= stocks && value; k++) {
					String currency = getStockBalanceCurrency(doc, i, j, k);
					if (currency != null && currency.equals("CHF")) value = false;
				}
			}
		}

		return value;
	}

	
	public static String getStockBalanceCurrency(Document doc, int depot, int security, int stock) throws ParseException, XPathExpressionException {
		// Raw balanceCurrency of one stock entry.
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@balanceCurrency");
	}
	
	
	public static Boolean getStockBlocked(Document doc, int depot, int security, int stock) throws ParseException, XPathExpressionException {
		// blocked flag of one stock entry.
		return TaxStatementReportUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@blocked", false);
	}

	
	/**
	 * Requires a blockingTo date on every stock entry.
	 */
	public static boolean getStockBlockingTo(Document doc) throws ParseException, XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				int stocks = getStockCount(doc, i, j);
				for (int k = 1; k <= stocks && value; k++) {
					Date blockingTo = getStockBlockingTo(doc, i, j, k);
					if (blockingTo == null) value = false;
				}
			}
		}

		return value;
	}

	
	public static Date getStockBlockingTo(Document doc, int depot, int security, int stock) throws ParseException, XPathExpressionException {
		// Parsed blockingTo date of one stock entry.
		return TaxStatementReportUtil.getValueDate(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@blockingTo");
	}
	
	
	/**
	 * Presence check for exchangeRate on every stock entry.
	 */
	public static boolean getStockExchangeRate(Document doc) throws ParseException, XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				int stocks = getStockCount(doc, i, j);
				for (int k = 1; k <= stocks && value; k++) {
					Double exchangeRate = getStockExchangeRate(doc, i, j, k);
					if (exchangeRate == null) value = false;
				}
			}
		}

		return value;
	}

	
	public static Double getStockExchangeRate(Document doc, int depot, int security, int stock) throws ParseException, XPathExpressionException {
		// Numeric exchangeRate of one stock entry.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@exchangeRate");
	}
	
	
	public static Boolean getStockMutation(Document doc, int depot, int security, int stock) throws ParseException, XPathExpressionException {
		// The only flag getter here called without the trailing false, so the quantity methods
		// test the result for null and skip stock entries where it is null. True marks an entry
		// added to a balance; false marks an entry that sets the balance.
		return TaxStatementReportUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@mutation");
	}


	/**
	 * Presence check for a name on every stock entry.
	 */
	public static boolean getStockName(Document doc) throws ParseException, XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				int stocks = getStockCount(doc, i, j);
				for (int k = 1; k <= stocks && value; k++) {
					String name = getStockName(doc, i, j, k);
					if (name == null) value = false;
				}
			}
		}

		return value;
	}

	
	public static String getStockName(Document doc, int depot, int security, int stock) throws ParseException, XPathExpressionException {
		// Raw name of one stock entry.
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@name");
	}
	
	
	public static Double getStockQuantity(Document doc, int depot, int security, int stock) throws ParseException, XPathExpressionException {
		// Stored quantity of one stock entry, the raw input to the date-based quantity methods.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@quantity");
	}


	public static Double getStockQuantity(Document doc, int depot, int security, Date date) throws ParseException, XPathExpressionException {
		// Passes false for both iup and conversion, so the third pass of the full calculation
		// never overrides the result.
		return getStockQuantity(doc, depot, security, date, false, false);
	}
	
	
	/**
	 * Quantity calculation
	 * @param depot
	 * @param security
	 * @param date
	 * @param iup
	 * @param conversion
	 * @return The quantity of the security at the date specified
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public static Double getStockQuantity(Document doc, int depot, int security, Date date, Boolean iup, Boolean conversion) throws ParseException, XPathExpressionException {
		// Builds the holding at date in three passes over the stock entries: the last qualifying
		// balance (mutation false) sets a base, qualifying mutations are added to it, and with iup
		// or conversion a mutation dated exactly on date replaces everything. Entries missing a
		// reference date, quantity or mutation flag are ignored.
		Double quantityCalc = 0.0;

		int stocks = getStockCount(doc, depot, security);
		for (int i = 1; i <= stocks; i++) {
			Date referenceDate = getStockReferenceDate(doc, depot, security, i);
			Boolean mutation = getStockMutation(doc, depot, security, i);
			Double quantity = getStockQuantity(doc, depot, security, i);
			
			if (date != null 
					&& referenceDate != null
					&& quantity != null
					&& mutation != null
					&& !mutation) {
				// Takes the reference date's year in the default time zone. yearBegin and yearEnd
				// are then midnight of 1 January and 31 December of that year, and Date.equals
				// matches them only at that exact instant.
				int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(referenceDate));
				Date yearBegin = new SimpleDateFormat("yyyyMMdd").parse(year + "0101");
				Date yearEnd = new SimpleDateFormat("yyyyMMdd").parse(year + "1231");
				
				// A balance counts when date is after its reference date, when both fall on the
				// same 1 January or 31 December, or, for the first entry only, when date lies
				// before that entry's year. With balances of 100 dated 1 January and 150 dated 31
				// December of one year, 30 June gives 100 and 31 December gives 150.
				if (date.after(referenceDate)
						|| (date.equals(referenceDate) && date.equals(yearBegin))
						|| (date.equals(referenceDate) && date.equals(yearEnd))
						|| (date.before(yearBegin) && i == 1)) {
					// Later qualifying entries overwrite earlier ones, so the result depends on
					// the stock entries being in date order.
					quantityCalc = quantity;
				}
			}
		}
		
		
		// Second pass: mutations are added to the base instead of replacing it.
		stocks = getStockCount(doc, depot, security);
		for (int i = 1; i <= stocks; i++) {
			Date referenceDate = getStockReferenceDate(doc, depot, security, i);
			Boolean mutation = getStockMutation(doc, depot, security, i);
			Double quantity = getStockQuantity(doc, depot, security, i);
			
			if (date != null 
					&& referenceDate != null
					&& quantity != null
					&& mutation != null
					&& mutation) {
				int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(referenceDate));
				Date yearBegin = new SimpleDateFormat("yyyyMMdd").parse(year + "0101");
				
				// Mutations have no year-end clause. A mutation of +50 dated 15 March is added for
				// 30 June (100 + 50 = 150) but not for 15 March itself, which gives 100.
				if (date.after(referenceDate)
						|| (date.equals(referenceDate) && date.equals(yearBegin))
						|| (date.before(yearBegin) && i == 1)) {
					quantityCalc += quantity;
				}
			}
		}
		
		
		// Third pass, which changes the result only when iup or conversion is true.
		stocks = getStockCount(doc, depot, security);
		for (int i = 1; i <= stocks; i++) {
			Date referenceDate = getStockReferenceDate(doc, depot, security, i);
			Boolean mutation = getStockMutation(doc, depot, security, i);
			Double quantity = getStockQuantity(doc, depot, security, i);
			
			if (date != null 
					&& referenceDate != null
					&& quantity != null
					&& mutation != null
					&& mutation) {
				int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(referenceDate));
				Date yearBegin = new SimpleDateFormat("yyyyMMdd").parse(year + "0101");
				
				// When a mutation falls exactly on date and iup or conversion is set, the
				// accumulated sum is dropped and replaced by TaxStatementReportUtil.abs of that
				// mutation's quantity. For -30 on 15 March this gives the abs value instead of
				// 100.
				if (date.equals(referenceDate) 
						&& mutation != null && mutation 
						&& (iup != null && iup
							|| conversion != null && conversion)) {
					quantityCalc = TaxStatementReportUtil.abs(quantity);
				}
			}
		}
				
		// Never null: 0.0 when date is null or when no entry qualifies.
		return quantityCalc;
	}

	

	public static Double getStockQuantityBefore(Document doc, int depot, int security, Date date) throws ParseException, XPathExpressionException {
		// Defaults to step 1 with iup and conversion false.
		return getStockQuantityBefore(doc, depot, security, date, false, false, 1);
	}
	
	
	public static Double getStockQuantityBefore(Document doc, int depot, int security, Date date, int step) throws ParseException, XPathExpressionException {
		// Lets the caller choose the distance between the two compared stock positions, with iup
		// and conversion fixed to false.
		return getStockQuantityBefore(doc, depot, security, date, false, false, step);
	}


	public static Double getStockQuantityBefore(Document doc, int depot, int security, Date date, Boolean iup, Boolean conversion) throws ParseException, XPathExpressionException {
		// Keeps the caller's iup and conversion flags and uses step 1.
		return getStockQuantityBefore(doc, depot, security, date, iup, conversion, 1);
	}

	
	/**
	 * Quantity calculation for the day after an earlier stock reference date before the date specified
	 * @param depot
	 * @param security
	 * @param date
	 * @param iup
	 * @param conversion
	 * @param step
	 * @return The quantity of the security before the date specified
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public static Double getStockQuantityBefore(Document doc, int depot, int security, Date date, Boolean iup, Boolean conversion, int step) throws ParseException, XPathExpressionException {
		// Stays equal to date when no stock pair qualifies, in which case the method returns the
		// same as getStockQuantity for date.
		Date dateBefore = date;
		
		int stocks = getStockCount(doc, depot, security);
		// Pairs entry i with entry i - step. When step is at least the stock count the loop never
		// runs.
		for (int i = 1 + step; i <= stocks; i++) {
			Date referenceDate = getStockReferenceDate(doc, depot, security, i);
			Date referenceDateBefore = getStockReferenceDate(doc, depot, security, i - step);
			
			// Both reference dates must be before date and strictly increasing. With step 1, dates
			// of 1 January, 15 March and 31 December, and date 31 December, only the pair (1
			// January, 15 March) qualifies, so dateBefore becomes 2 January. The last qualifying
			// pair wins.
			if (date != null 
					&& referenceDate != null
					&& referenceDate.before(date)
					&& referenceDateBefore != null
					&& referenceDateBefore.before(date)
					&& referenceDateBefore.before(referenceDate)) {
				// One calendar day is added in the default time zone, so the time of day is kept
				// across daylight-saving changes.
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(referenceDateBefore);
				calendar.add(Calendar.DATE, 1);
				dateBefore = calendar.getTime(); // one day after
			}
		}
		
		
		// The calculated day is passed through with the caller's iup and conversion flags.
		return getStockQuantity(doc, depot, security, dateBefore, iup, conversion);
	}
	
	

	/**
	 * Quantity of the mutation at the reference date
	 * @param depot
	 * @param security
	 * @param date
	 * @return The mutation quantity of the security at the date specified
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public static Double getStockQuantityMutation(Document doc, int depot, int security, Date date) throws ParseException, XPathExpressionException {
		// Returns the quantity of the last mutation entry dated exactly on date, or null when
		// there is none or date is null. Balance entries are never returned.
		Double quantity = null;

		int stocks = getStockCount(doc, depot, security);
		for (int i = 1; i <= stocks; i++) {
			Date referenceDate = getStockReferenceDate(doc, depot, security, i);
			Boolean mutation = getStockMutation(doc, depot, security, i);
			if (date != null 
					&& referenceDate != null
					&& referenceDate.equals(date) 
					&& mutation != null && mutation) {
				quantity = getStockQuantity(doc, depot, security, i);
			}
		}
		
		return quantity;
	}


	/**
	 * Quantity calculation to retrieve the tax value
	 * @param depot
	 * @param security
	 * @param date
	 * @return The quantity of the security at the date specified
	 * @throws ParseException 
	 * @throws XPathExpressionException 
	 */
	public static Double getStockQuantityTaxValue(Document doc, int depot, int security, Date date) throws ParseException, XPathExpressionException {
		// Uses the same first two passes as getStockQuantity, but with "not before" instead of
		// "after", so entries dated on date count. With the 15 March mutation of +50 this method
		// gives 150 for 15 March where getStockQuantity gives 100. It never applies the iup or
		// conversion override.
		Double quantityCalc = 0.0;
			
		int stocks = getStockCount(doc, depot, security);
		for (int i = 1; i <= stocks; i++) {
			Date referenceDate = getStockReferenceDate(doc, depot, security, i);
			Boolean mutation = getStockMutation(doc, depot, security, i);
			Double quantity = getStockQuantity(doc, depot, security, i);
			
			if (date != null 
					&& referenceDate != null
					&& quantity != null
					&& mutation != null
					&& !mutation) {
				int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(referenceDate));
				Date yearBegin = new SimpleDateFormat("yyyyMMdd").parse(year + "0101");
				
				// !date.before(referenceDate) already covers every date equal to the reference
				// date, so for balances here the extra clauses only add the first-entry case for
				// dates in an earlier year.
				if (!date.before(referenceDate)
						|| (date.equals(referenceDate) && date.equals(yearBegin))
						|| (date.before(yearBegin) && i == 1)) {
					quantityCalc = quantity;
				}
			}
		}
		
		
		// Mutations dated on or before date are added to the base.
		stocks = getStockCount(doc, depot, security);
		for (int i = 1; i <= stocks; i++) {
			Date referenceDate = getStockReferenceDate(doc, depot, security, i);
			Boolean mutation = getStockMutation(doc, depot, security, i);
			Double quantity = getStockQuantity(doc, depot, security, i);
			
			if (date != null 
					&& referenceDate != null
					&& quantity != null
					&& mutation != null
					&& mutation) {
				int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(referenceDate));
				Date yearBegin = new SimpleDateFormat("yyyyMMdd").parse(year + "0101");
				
				if (!date.before(referenceDate)
						|| (date.equals(referenceDate) && date.equals(yearBegin))
						|| (date.before(yearBegin) && i == 1)) {
					quantityCalc += quantity;
				}
			}
		}
				
		// 0.0 when date is null or no entry qualifies; never null.
		return quantityCalc;
	}

	
	public static String getStockQuotationType(Document doc, int depot, int security, int stock) throws ParseException, XPathExpressionException {
		// Raw quotationType of one stock entry.
		return TaxStatementReportUtil.getValue(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@quotationType");
	}


	/**
	 * Presence check for reductionCost on every stock entry.
	 */
	public static boolean getStockReductionCost(Document doc) throws ParseException, XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				int stocks = getStockCount(doc, i, j);
				for (int k = 1; k <= stocks && value; k++) {
					Double reductionCost = getStockReductionCost(doc, i, j, k);
					if (reductionCost == null) value = false;
				}
			}
		}

		return value;
	}

	
	public static Double getStockReductionCost(Document doc, int depot, int security, int stock) throws ParseException, XPathExpressionException {
		// Numeric reductionCost of one stock entry.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@reductionCost");
	}
	
	
	public static Date getStockReferenceDate(Document doc, int depot, int security, int stock) throws ParseException, XPathExpressionException {
		// Parsed referenceDate of one stock entry, the date that every quantity calculation
		// compares against.
		return TaxStatementReportUtil.getValueDate(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@referenceDate");
	}


	/**
	 * Presence check for unitPrice on every stock entry.
	 */
	public static boolean getStockUnitPrice(Document doc) throws ParseException, XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				int stocks = getStockCount(doc, i, j);
				for (int k = 1; k <= stocks && value; k++) {
					Double unitPrice = getStockUnitPrice(doc, i, j, k);
					if (unitPrice == null) value = false;
				}
			}
		}

		return value;
	}

	
	public static Double getStockUnitPrice(Document doc, int depot, int security, int stock) throws ParseException, XPathExpressionException {
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@unitPrice");
	}


	/**
	 * Presence check for value on every stock entry; true when there are no stock entries.
	 */
	public static boolean getStockValue(Document doc) throws ParseException, XPathExpressionException {
		boolean value = true;
		
		int depots = getDepotCount(doc);
		for (int i = 1; i <= depots && value; i++) {
			int securities = getSecurityCount(doc, i);
			for (int j = 1; j <= securities && value; j++) {
				int stocks = getStockCount(doc, i, j);
				for (int k = 1; k <= stocks && value; k++) {
					Double stockValue = getStockValue(doc, i, j, k);
					if (stockValue == null) value = false;
				}
			}
		}

		return value;
	}

	
	public static Double getStockValue(Document doc, int depot, int security, int stock) throws ParseException, XPathExpressionException {
		// Numeric value attribute of one stock entry, read as stored and not computed from
		// quantity and unitPrice.
		return TaxStatementReportUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot[" + depot + "]/security[" + security + "]/stock[" + stock + "]/@value");
	}
}
