/*
 * Checks the security positions of a parsed XML tax statement in eighteen numbered steps and
 * collects their outcomes in one TaxStatementReportResultCase. execute builds the case and runs
 * execute01 to execute18 in that order. Each step reads the Document through static
 * TaxStatementReportSecurityData queries, and execute registers the returned step with its row of
 * the ok table as optional or mandatory. Steps 3 to 18 share one shape: 1-based loops over depots,
 * the securities of each depot and the tax values of each security, emitting one
 * TaxStatementReportResultEntity per tax value. Each entity is labelled by nested nvl calls over
 * valor number, ISIN, name and position id, plus that tax value's reference date. The boolean that
 * execute derives from document-wide queries commonly decides a missing field, ERROR when true and
 * IGNORE when false, and picks the single placeholder entity added to a step that produced none.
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
 * Holds no fields of its own; every stepNN method builds and returns a fresh step from the
 * Document alone, so the only coupling between steps is the fixed call order in execute.
 */
public class TaxStatementReportSecurityCase02 extends TaxStatementReportCase {

	/**
	 * Step 1 only asks whether the document carries a total tax value: the inherited executeExist
	 * receives the result of getTotalTaxValue and a literal false as its optional flag, so unlike
	 * every later step this flag is not computed by execute.
	 */
	protected TaxStatementReportResultStep execute01(Document doc, Properties lang, TaxStatementReportFormula formula)
			throws IOException, ParseException, 
				   ParserConfigurationException, SAXException, XPathExpressionException {
		return	executeExist(
					  1,
					  getStepDescription(lang, 1),
					  getStepCondition(lang, 1),
					  false,
					  TaxStatementReportSecurityData.getTotalTaxValue(doc));
	}

	/**
	 * Step 2 hands the document-wide security count to the inherited executeCount; execute passes
	 * optional as true only when a total tax value exists and at least one security is present.
	 */
	protected TaxStatementReportResultStep execute02(Document doc, Properties lang, 
													 TaxStatementReportFormula formula,
													 boolean optional) 
			throws IOException, ParseException, 
				   ParserConfigurationException, SAXException, XPathExpressionException {
		return	executeCount(
					  2,
					  getStepDescription(lang, 2),
					  getStepCondition(lang, 2),
					  optional,
					  TaxStatementReportSecurityData.getSecurityCount(doc));
	}
	
	/**
	 * Step 3 checks that each security carries one of nine known category codes, emitting one
	 * entity per tax value of that security.
	 */
	protected TaxStatementReportResultStep execute03(Document doc, Properties lang,
													 TaxStatementReportFormula formula,
													 boolean optional)
			throws IOException, ParseException, 
				   ParserConfigurationException, SAXException, XPathExpressionException {
		// The step number selects the localized description and condition texts from lang; the
		// step starts empty and is filled entity by entity in the loops below.
		TaxStatementReportResultStep step = 
				new TaxStatementReportResultStep(
				 3,
				 getStepDescription(lang, 3),
				 getStepCondition(lang, 3)
			);
		// i counts securities, not tax values: it advances in the security loop's update clause
		// together with s and is never reset per depot. With two securities in depot 1 and one in
		// depot 2 the prefixes are (1), (2) and (3), and all tax values of one security share the
		// same number.
		int i = 1;
		// dMax and sMax are read once when each loop starts; indexes run from 1 to the count
		// inclusive, so a count of zero skips the loop body entirely.
		for (int d = 1, dMax = TaxStatementReportSecurityData.getDepotCount(doc); 
			 d <= dMax; 
			 d++) {
			for (int s = 1, sMax = TaxStatementReportSecurityData.getSecurityCount(doc, d);
				 s <= sMax;
				 s++, i++) {
				// A security with no tax values adds no entity to this step, although it still
				// advances i.
				int to = TaxStatementReportSecurityData.getTaxValueCount(doc, d, s);
				for (int t = 1; t <= to; t++) {
					// Java evaluates all four identifier getters as arguments before any nvl runs,
					// so every lookup happens even when the valor number is present; the nesting
					// tries valor number first, then ISIN, then name, then position id.
					TaxStatementReportResultEntity entity =
							new TaxStatementReportResultEntity(
									TaxStatementReportUtil.nvl(
											TaxStatementReportSecurityData.getSecurityValorNumber(doc, d, s),
											TaxStatementReportUtil.nvl(
													TaxStatementReportSecurityData.getSecurityISIN(doc, d, s),
													TaxStatementReportUtil.nvl(
															TaxStatementReportSecurityData.getSecurityName(doc, d, s),
															TaxStatementReportSecurityData.getSecurityPositionId(doc, d, s)
													)
											)
									),
									TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, d, s, t));
					
					// Category belongs to the security, not the tax value, so it is read again for
					// each tax value and every tax value of one security gets the same verdict.
					String category = TaxStatementReportSecurityData.getSecurityCategory(doc, d, s);
					if (category != null){
						// Only these nine exact codes pass, with the code as remark; equals is
						// case-sensitive, so a lowercase "share" or any other non-null code fails
						// with the code as reason, prefixed by the security number, e.g. "(4)
						// STOCK".
						if (category.equals("BOND") || category.equals("COINBULL") || category.equals("CURRNOTE") ||
							category.equals("DEVT") || category.equals("FUND") || category.equals("LIBOSWAP") ||
							category.equals("OPTION") || category.equals("SHARE") || category.equals("OTHER"))
							entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + category);
						else 
						entity.setResult(TaxStatementReportResult.ERROR).setReason("("+i+") " + category);
					}	
					else entity.setResult(optional ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE); 
					step.addEntity(entity);
				}
			}
		}
		// Both a null and an empty entity list count as empty; a document with no depots, no
		// securities or no tax values gets here, and the placeholder carries no label, remark or
		// reason.
		if ((step.getEntities() == null) || (step.getEntities().size() == 0))
			step.addEntity(
					new TaxStatementReportResultEntity(
							optional ? 
							TaxStatementReportResult.ERROR : 
							TaxStatementReportResult.IGNORE
					)
			);
		return step;
	}

	/**
	 * Step 4 checks whether each tax value's undefined flag agrees with whether value and balance
	 * are filled, with a separate, looser rule for securities flagged with a lending fee or
	 * retrocession payment.
	 */
	protected TaxStatementReportResultStep execute04(Document doc, Properties lang, 
													 TaxStatementReportFormula formula,
													 boolean optional) 
			throws IOException, ParseException, 
				   ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = 
				new TaxStatementReportResultStep(
				 4,
				 getStepDescription(lang, 4),
				 getStepCondition(lang, 4)
			);
		int i = 1;
		for (int d = 1, dMax = TaxStatementReportSecurityData.getDepotCount(doc); 
			 d <= dMax; 
			 d++) {
			for (int s = 1, sMax = TaxStatementReportSecurityData.getSecurityCount(doc, d);
				 s <= sMax;
				 s++, i++) {
				// Both payment flags are per security and Boolean, so each is tested with an
				// explicit null check below; a null flag behaves as false.
				Boolean paymentLendingFee = TaxStatementReportSecurityData.getPaymentLendingFee(doc, d, s);
				Boolean paymentRetrocession = TaxStatementReportSecurityData.getPaymentRetrocession(doc, d, s);
				int to = TaxStatementReportSecurityData.getTaxValueCount(doc, d, s);
				// A flagged security without any tax value still gets one entry evaluated at t =
				// 1, so the payment rule is applied to it instead of the security being skipped,
				// and the step then cannot fall back to the placeholder.
				if ((to == 0) && ((paymentLendingFee != null && paymentLendingFee) || 
								  (paymentRetrocession != null && paymentRetrocession)))
					to = 1; // One empty entry
				for (int t = 1; t <= to; t++) {
					TaxStatementReportResultEntity entity =
							new TaxStatementReportResultEntity(
									TaxStatementReportUtil.nvl(
											TaxStatementReportSecurityData.getSecurityValorNumber(doc, d, s),
											TaxStatementReportUtil.nvl(
													TaxStatementReportSecurityData.getSecurityISIN(doc, d, s),
													TaxStatementReportUtil.nvl(
															TaxStatementReportSecurityData.getSecurityName(doc, d, s),
															TaxStatementReportSecurityData.getSecurityPositionId(doc, d, s)
													)	
											)
									),
									
									TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, d, s, t));
					
					Boolean undefined = TaxStatementReportSecurityData.getTaxValueUndefined(doc, d, s, t);
					Double quantity = TaxStatementReportSecurityData.getTaxValueQuantity(doc, d, s, t);
					Double balance = TaxStatementReportSecurityData.getTaxValueBalance(doc, d, s, t);				
					Double value = TaxStatementReportSecurityData.getTaxValueValue(doc, d, s, t);				
					// For flagged securities only the value counts: a non-null value of zero or
					// more is OK and anything else, a missing value included, is ERROR. The remark
					// or reason shows the negated undefined flag, e.g. "(2) true" for a defined
					// tax value.
					if ((paymentLendingFee != null && paymentLendingFee) || 
						(paymentRetrocession != null && paymentRetrocession)){
						if (value != null && value >= 0)
							entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + !undefined);
						else entity.setResult(TaxStatementReportResult.ERROR).setReason("("+i+") " + !undefined); 
					}
					else {
						// An undefined tax value is OK only when neither value nor balance is
						// given, or when both are exactly 0; value 0 with balance 5 fails, and so
						// does a balance given without a value.
						if (undefined)
						{ 
							if (value == null && balance == null)
								entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + !undefined);
							else {
								// The error text is the negated flag, the NOTEQUAL operator and
								// nvl(value, balance) with two decimals and grouping, so value
								// 1234.5 prints as 1,234.50 in a locale with comma grouping.
								if (value != null) {
									if (value == 0 && balance != null && balance == 0)
										entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + !undefined);
									else entity.setResult(TaxStatementReportResult.ERROR).setReason("("+i+") " + !undefined + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(value, balance)));
								}
								else entity.setResult(TaxStatementReportResult.ERROR).setReason("("+i+") " + !undefined + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(value, balance)));
							}

						}
						else {
							// A defined tax value is OK as soon as value or balance is present;
							// with both missing it is OK only when quantity is exactly 0, and a
							// missing or non-zero quantity gives ERROR.
							if (value != null || balance != null)
								entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + !undefined);
							else {
								if (quantity != null && quantity == 0 && value == null && balance == null)
									entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + !undefined);
								else entity.setResult(TaxStatementReportResult.ERROR).setReason("("+i+") " + !undefined + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(value, balance)));
							}
						}	
					}
					step.addEntity(entity);
				}
			}
		}
		// Because flagged securities without tax values still produce an entry, this placeholder
		// appears only when no security at all yielded one.
		if ((step.getEntities() == null) || (step.getEntities().size() == 0))
			step.addEntity(
					new TaxStatementReportResultEntity(
							optional ? 
							TaxStatementReportResult.ERROR : 
							TaxStatementReportResult.IGNORE
					)
			);
		return step;
	}

	/**
	 * Step 5 requires a reference date on each tax value and reports it as day.month.four-digit
	 * year.
	 */
	protected TaxStatementReportResultStep execute05(Document doc, Properties lang, 
													 TaxStatementReportFormula formula,
													 boolean optional) 
			throws IOException, ParseException, 
				   ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = 
				new TaxStatementReportResultStep(
				 5,
				 getStepDescription(lang, 5),
				 getStepCondition(lang, 5)
			);
		int i = 1;
		for (int d = 1, dMax = TaxStatementReportSecurityData.getDepotCount(doc); 
			 d <= dMax; 
			 d++) {
			for (int s = 1, sMax = TaxStatementReportSecurityData.getSecurityCount(doc, d);
				 s <= sMax;
				 s++, i++) {
				int to = TaxStatementReportSecurityData.getTaxValueCount(doc, d, s);
				for (int t = 1; t <= to; t++) {
					TaxStatementReportResultEntity entity =
							new TaxStatementReportResultEntity(
									TaxStatementReportUtil.nvl(
											TaxStatementReportSecurityData.getSecurityValorNumber(doc, d, s),
											TaxStatementReportUtil.nvl(
													TaxStatementReportSecurityData.getSecurityISIN(doc, d, s),
													TaxStatementReportUtil.nvl(
															TaxStatementReportSecurityData.getSecurityName(doc, d, s),
															TaxStatementReportSecurityData.getSecurityPositionId(doc, d, s)
													)
											)
									),	
									TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, d, s, t));
					
					// The same reference date already fetched for the entity label is fetched
					// again here for the check.
					Date date = TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, d, s, t);
				
					if (date != null)
					{
						// A new SimpleDateFormat is created for every entity and formats in the
						// JVM's default time zone; dd and MM pad day and month to two digits.
						entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + 
																				new SimpleDateFormat("dd.MM.yyyy").format(date));
					}		
					else entity.setResult(optional ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE); 
					step.addEntity(entity);
				}
			}
		}
		if ((step.getEntities() == null) || (step.getEntities().size() == 0))
			step.addEntity(
					new TaxStatementReportResultEntity(
							optional ? 
							TaxStatementReportResult.ERROR : 
							TaxStatementReportResult.IGNORE
					)
			);
		return step;
	}

	/**
	 * Step 6 accepts a tax value name of at most 200 characters, reporting the name itself when it
	 * passes.
	 */
	protected TaxStatementReportResultStep execute06(Document doc, Properties lang, 
													 TaxStatementReportFormula formula,
													 boolean optional) 
			throws IOException, ParseException, 
				   ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step = 
				new TaxStatementReportResultStep(
				 6,
				 getStepDescription(lang, 6),
				 getStepCondition(lang, 6)
			);
		int i = 1;
		for (int d = 1, dMax = TaxStatementReportSecurityData.getDepotCount(doc); 
			 d <= dMax; 
			 d++) {
			for (int s = 1, sMax = TaxStatementReportSecurityData.getSecurityCount(doc, d);
				 s <= sMax;
				 s++, i++) {
				int to = TaxStatementReportSecurityData.getTaxValueCount(doc, d, s);
				for (int t = 1; t <= to; t++) {
					TaxStatementReportResultEntity entity =
							new TaxStatementReportResultEntity(
									
									TaxStatementReportUtil.nvl(
											TaxStatementReportSecurityData.getSecurityValorNumber(doc, d, s),
											TaxStatementReportUtil.nvl(
													TaxStatementReportSecurityData.getSecurityISIN(doc, d, s),
													TaxStatementReportUtil.nvl(
															TaxStatementReportSecurityData.getSecurityName(doc, d, s),
															TaxStatementReportSecurityData.getSecurityPositionId(doc, d, s)
													)
											)
									),
									TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, d, s, t)	
									);
					
					String name = TaxStatementReportSecurityData.getTaxValueName(doc, d, s, t);											
					if (name != null){
						// length() counts UTF-16 code units, so lengths 0 to 200 pass, an empty
						// name included; a 201-unit name fails with a reason made of the length,
						// the GREATER operator and 200 instead of the name.
						if (name.length() >= 0 && name.length() <= 200) 	
							entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + name);
						else if (name.length() > 200) {
							entity.setResult(TaxStatementReportResult.ERROR).setReason("("+i+") " + name.length() + " " + TaxStatementReportOperator.GREATER + " 200");
						} else entity.setResult(TaxStatementReportResult.ERROR).setReason("("+i+") " + name);
						}	
					else entity.setResult(optional ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE); 
					step.addEntity(entity);
				}
			}
		}
		if ((step.getEntities() == null) || (step.getEntities().size() == 0))
			step.addEntity(
					new TaxStatementReportResultEntity(
							optional ? 
							TaxStatementReportResult.ERROR : 
							TaxStatementReportResult.IGNORE
					)
			);
		return step;
	}

	/**
	 * Step 7 allows only the quotation types PERCENT and PIECE, compared case-sensitively; PERCENT
	 * is also the type that steps 10 and 14 treat specially.
	 */
	protected TaxStatementReportResultStep execute07(Document doc, Properties lang, 
													 TaxStatementReportFormula formula,
													 boolean optional) 
			throws IOException, ParseException, 
				   ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step =
				new TaxStatementReportResultStep(
				 7,
				 getStepDescription(lang, 7),
				 getStepCondition(lang, 7)
			);
		int i = 1;
		for (int d = 1, dMax = TaxStatementReportSecurityData.getDepotCount(doc); 
			 d <= dMax; 
			 d++) {
			for (int s = 1, sMax = TaxStatementReportSecurityData.getSecurityCount(doc, d);
				 s <= sMax;
				 s++, i++) {
				int to = TaxStatementReportSecurityData.getTaxValueCount(doc, d, s);
				for (int t = 1; t <= to; t++) {
					TaxStatementReportResultEntity entity =
							new TaxStatementReportResultEntity(
									TaxStatementReportUtil.nvl(
											TaxStatementReportSecurityData.getSecurityValorNumber(doc, d, s),
											TaxStatementReportUtil.nvl(
													TaxStatementReportSecurityData.getSecurityISIN(doc, d, s),
													TaxStatementReportUtil.nvl(
															TaxStatementReportSecurityData.getSecurityName(doc, d, s),
															TaxStatementReportSecurityData.getSecurityPositionId(doc, d, s)
													)
											)
									),
									TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, d, s, t)
									);
									
									// A non-null type outside the two allowed values is reported
									// verbatim as the reason, so an empty string yields a reason
									// of just the prefix.
									String quotationType = TaxStatementReportSecurityData.getTaxValueQuotationType(doc, d, s, t);											
									if (quotationType != null){
										if (quotationType.equals("PERCENT") || 
											quotationType.equals("PIECE"))
											entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + quotationType);
										else entity.setResult(TaxStatementReportResult.ERROR).setReason("("+i+") " + quotationType);
									}	
									else entity.setResult(optional ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE); 
					step.addEntity(entity);
				}
			}
		}
		if ((step.getEntities() == null) || (step.getEntities().size() == 0))
			step.addEntity(
					new TaxStatementReportResultEntity(
							optional ? 
							TaxStatementReportResult.ERROR : 
							TaxStatementReportResult.IGNORE
					)
			);
		return step;
	}

	/**
	 * Step 8 checks the sign of each tax value's quantity and lets the security category decide
	 * how a negative quantity is rated.
	 */
	protected TaxStatementReportResultStep execute08(Document doc, Properties lang, 
													 TaxStatementReportFormula formula,
													 boolean optional) 
			throws IOException, ParseException, 
				   ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step =
				new TaxStatementReportResultStep(
				 8,
				 getStepDescription(lang, 8),
				 getStepCondition(lang, 8)
			);
		int i = 1;
		for (int d = 1, dMax = TaxStatementReportSecurityData.getDepotCount(doc); 
			 d <= dMax; 
			 d++) {
			for (int s = 1, sMax = TaxStatementReportSecurityData.getSecurityCount(doc, d);
				 s <= sMax;
				 s++, i++) {
				int to = TaxStatementReportSecurityData.getTaxValueCount(doc, d, s);
				for (int t = 1; t <= to; t++) {
					TaxStatementReportResultEntity entity =
							new TaxStatementReportResultEntity(
									TaxStatementReportUtil.nvl(
											TaxStatementReportSecurityData.getSecurityValorNumber(doc, d, s),
											TaxStatementReportUtil.nvl(
													TaxStatementReportSecurityData.getSecurityISIN(doc, d, s),
													TaxStatementReportUtil.nvl(
															TaxStatementReportSecurityData.getSecurityName(doc, d, s),
															TaxStatementReportSecurityData.getSecurityPositionId(doc, d, s)
													)
											)
									),
									TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, d, s, t)
									);
												
				// Category is per security while quantity is per tax value, so different tax
				// values of one security can get different results here.
				String category = TaxStatementReportSecurityData.getSecurityCategory(doc, d, s);
				Double quantity = TaxStatementReportSecurityData.getTaxValueQuantity(doc, d, s, t);
				// Zero or positive passes; a negative quantity passes for OPTION and OTHER, is
				// IGNORE for SHARE and ERROR for any other or missing category. %1$,.2f uses the
				// default locale, so -1500 shows as -1,500.00 where comma grouping and a dot
				// decimal point apply.
				if (quantity != null){
					if (quantity >= 0)
						entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + String.format("%1$,.2f", quantity));
					else if (quantity < 0 &&
							 category != null &&
							 (category.equals("OPTION") ||
							  category.equals("OTHER")))
						entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + String.format("%1$,.2f", quantity));
					else if (quantity < 0 &&
							 category != null &&
							 category.equals("SHARE"))
						entity.setResult(TaxStatementReportResult.IGNORE).setRemark("("+i+") " + String.format("%1$,.2f", quantity)); 
					else entity.setResult(TaxStatementReportResult.ERROR).setReason("("+i+") " + String.format("%1$,.2f", quantity));
				}
				else entity.setResult(optional ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE); 
				step.addEntity(entity);
				}
			}
		}
		if ((step.getEntities() == null) || (step.getEntities().size() == 0))
			step.addEntity(
					new TaxStatementReportResultEntity(
							optional ? 
							TaxStatementReportResult.ERROR : 
							TaxStatementReportResult.IGNORE
					)
			);
		return step;
	}

	/**
	 * Step 9 requires the balance currency of each tax value to be exactly three characters in the
	 * range A to Z.
	 */
	protected TaxStatementReportResultStep execute09(Document doc, Properties lang, 
													 TaxStatementReportFormula formula,
													 boolean optional) 
			throws IOException, ParseException, 
				   ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step =
				new TaxStatementReportResultStep(
				 9,
				 getStepDescription(lang, 9),
				 getStepCondition(lang, 9)
			);
		int i = 1;
		for (int d = 1, dMax = TaxStatementReportSecurityData.getDepotCount(doc); 
			 d <= dMax; 
			 d++) {
			for (int s = 1, sMax = TaxStatementReportSecurityData.getSecurityCount(doc, d);
				 s <= sMax;
				 s++, i++) {
				int to = TaxStatementReportSecurityData.getTaxValueCount(doc, d, s);
				for (int t = 1; t <= to; t++) {
					TaxStatementReportResultEntity entity =
							new TaxStatementReportResultEntity(
									TaxStatementReportUtil.nvl(
											TaxStatementReportSecurityData.getSecurityValorNumber(doc, d, s),
											TaxStatementReportUtil.nvl(
													TaxStatementReportSecurityData.getSecurityISIN(doc, d, s),
													TaxStatementReportUtil.nvl(
															TaxStatementReportSecurityData.getSecurityName(doc, d, s),
															TaxStatementReportSecurityData.getSecurityPositionId(doc, d, s)
													)
											)
									),
									TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, d, s, t)
									);
				String currency = TaxStatementReportSecurityData.getTaxValueBalanceCurrency(doc, d, s, t);
				if (currency != null){
					// Comparing each char against 'A'..'Z' admits only uppercase ASCII letters:
					// "EUR" passes, while "eur", "EU" and "EURO" fail; the code is not checked
					// against any list of real currencies.
					if (currency.length() == 3 &&
						(currency.charAt(0) >= 'A' && currency.charAt(0) <= 'Z') &&
						(currency.charAt(1) >= 'A' && currency.charAt(1) <= 'Z') &&
						(currency.charAt(2) >= 'A' && currency.charAt(2) <= 'Z'))
						entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + currency);
					else entity.setResult(TaxStatementReportResult.ERROR).setReason("("+i+") " + currency);
				}
				else entity.setResult(optional ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE); 
				step.addEntity(entity);
				}
			}
		}
		if ((step.getEntities() == null) || (step.getEntities().size() == 0))
			step.addEntity(
					new TaxStatementReportResultEntity(
							optional ? 
							TaxStatementReportResult.ERROR : 
							TaxStatementReportResult.IGNORE
					)
			);
		return step;
	}

	/**
	 * Step 10 rates each tax value's unit price by its sign, its category and, for a zero price,
	 * its value and quantity.
	 */
	protected TaxStatementReportResultStep execute10(Document doc, Properties lang, 
													 TaxStatementReportFormula formula,
													 boolean optional) 
			throws IOException, ParseException, 
				   ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step =
				new TaxStatementReportResultStep(
				 10,
				 getStepDescription(lang, 10),
				 getStepCondition(lang, 10)
			);
		int i = 1;
		for (int d = 1, dMax = TaxStatementReportSecurityData.getDepotCount(doc); 
			 d <= dMax; 
			 d++) {
			for (int s = 1, sMax = TaxStatementReportSecurityData.getSecurityCount(doc, d);
				 s <= sMax;
				 s++, i++) {
				int to = TaxStatementReportSecurityData.getTaxValueCount(doc, d, s);
				for (int t = 1; t <= to; t++) {
					TaxStatementReportResultEntity entity =
							new TaxStatementReportResultEntity(
									TaxStatementReportUtil.nvl(
											TaxStatementReportSecurityData.getSecurityValorNumber(doc, d, s),
											TaxStatementReportUtil.nvl(
													TaxStatementReportSecurityData.getSecurityISIN(doc, d, s),
													TaxStatementReportUtil.nvl(
															TaxStatementReportSecurityData.getSecurityName(doc, d, s),
															TaxStatementReportSecurityData.getSecurityPositionId(doc, d, s)
													)
											)
									),
									TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, d, s, t)
									);
				String category=TaxStatementReportSecurityData.getSecurityCategory(doc, d, s);
				Boolean undefined = TaxStatementReportSecurityData.getTaxValueUndefined(doc, d, s, t);
				Double quantity = TaxStatementReportSecurityData.getTaxValueQuantity(doc, d, s, t);
				String quotationType = TaxStatementReportSecurityData.getTaxValueQuotationType(doc, d, s, t);
				Double unitPrice = TaxStatementReportSecurityData.getTaxValueUnitPrice(doc, d, s, t);
				Double value = TaxStatementReportSecurityData.getTaxValueValue(doc, d, s, t);
				
				// An undefined tax value skips the check and is IGNORE with no remark or reason.
				if (undefined)
					entity.setResult(TaxStatementReportResult.IGNORE);
				else {
					// A positive price is OK; a negative one is OK for OPTION and OTHER and IGNORE
					// for SHARE; a zero price is OK for BOND, DEVT, OPTION and OTHER. The text
					// appends % when the quotation type is PERCENT, so 98.5 PERCENT shows as "(i)
					// 98.50%".
					if (unitPrice != null) {
						if (unitPrice > 0)
							entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + String.format("%1$,.2f", unitPrice) + (quotationType != null && quotationType.equals("PERCENT") ? "%" : ""));
						else if (unitPrice < 0 &&
								 category != null && 
								(category.equals("OPTION") || category.equals("OTHER")))
							entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + String.format("%1$,.2f", unitPrice) + (quotationType != null && quotationType.equals("PERCENT") ? "%" : ""));
						else if (unitPrice < 0 &&
								 category != null &&
								 category.equals("SHARE")) 
							entity.setResult(TaxStatementReportResult.IGNORE).setRemark("("+i+") " + String.format("%1$,.2f", unitPrice) + (quotationType != null && quotationType.equals("PERCENT") ? "%" : ""));
						else if (unitPrice == 0 &&
								category != null && 
								(category.equals("BOND") || 
								 category.equals("DEVT") ||
								 category.equals("OPTION") || 
								 category.equals("OTHER"))) 
							entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + String.format("%1$,.2f", unitPrice) + (quotationType != null && quotationType.equals("PERCENT") ? "%" : ""));
						else {
							// Leftover zero or negative prices land here: a zero price with value
							// exactly 0 and quantity 0 or more is IGNORE; anything else, such as a
							// negative price for FUND or a zero price for SHARE with value 100, is
							// ERROR.
							if (unitPrice == 0 &&
								(value != null && value == 0) &&
								(quantity != null && quantity >= 0) )
								entity.setResult(TaxStatementReportResult.IGNORE).setRemark("("+i+") " + String.format("%1$,.2f", unitPrice) + (quotationType != null && quotationType.equals("PERCENT") ? "%" : ""));
							else entity.setResult(TaxStatementReportResult.ERROR).setReason("("+i+") " + String.format("%1$,.2f", unitPrice) + (quotationType != null && quotationType.equals("PERCENT") ? "%" : ""));
						} 
					}
					else entity.setResult(optional ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);	
				} 
			step.addEntity(entity);
			}
		}
	}
	if ((step.getEntities() == null) || (step.getEntities().size() == 0))
		step.addEntity(
				new TaxStatementReportResultEntity(
						optional ? 
						TaxStatementReportResult.ERROR : 
						TaxStatementReportResult.IGNORE
				)
		);
	return step;
}

	/**
	 * Step 11 checks that each tax value's blocked flag agrees with the presence of a blocking end
	 * date.
	 */
	protected TaxStatementReportResultStep execute11(Document doc, Properties lang, 
													 TaxStatementReportFormula formula, 
													 boolean optional) 
			throws IOException, ParseException, 
				   ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step =
				new TaxStatementReportResultStep(
				 11,
				 getStepDescription(lang, 11),
				 getStepCondition(lang, 11)
			);
		int i = 1;
		for (int d = 1, dMax = TaxStatementReportSecurityData.getDepotCount(doc); 
			 d <= dMax; 
			 d++) {
			for (int s = 1, sMax = TaxStatementReportSecurityData.getSecurityCount(doc, d);
				 s <= sMax;
				 s++, i++) {
				int to = TaxStatementReportSecurityData.getTaxValueCount(doc, d, s);
				for (int t = 1; t <= to; t++) {
					TaxStatementReportResultEntity entity =
							new TaxStatementReportResultEntity(
									TaxStatementReportUtil.nvl(
											TaxStatementReportSecurityData.getSecurityValorNumber(doc, d, s),
											TaxStatementReportUtil.nvl(
													TaxStatementReportSecurityData.getSecurityISIN(doc, d, s),
													TaxStatementReportUtil.nvl(
															TaxStatementReportSecurityData.getSecurityName(doc, d, s),
															TaxStatementReportSecurityData.getSecurityPositionId(doc, d, s)
													)
											)
									),
									TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, d, s, t)
									);

				Boolean blocked = TaxStatementReportSecurityData.getTaxValueBlocked(doc, d, s, t);
				Date blockingTo = TaxStatementReportSecurityData.getTaxValueBlockingTo(doc, d, s, t);
				// Not blocked without a date is OK; blocked with a date is OK; blocked without a
				// date is IGNORE; not blocked but with a date is ERROR. That error text goes into
				// the remark, not the reason, and reads as the flag, the NOTEQUAL operator and the
				// negated flag, e.g. "(2) false NOTEQUAL true".
				if (!blocked && blockingTo == null)
					entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + blocked);
				else {	
					if (blocked && blockingTo != null)
						entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + blocked);
					else {
						if (blocked && blockingTo == null)
							entity.setResult(TaxStatementReportResult.IGNORE).setRemark("("+i+") " + blocked);
						else if (!blocked && blockingTo != null)
							entity.setResult(TaxStatementReportResult.ERROR).setRemark("("+i+") " + blocked + " " + TaxStatementReportOperator.NOTEQUAL + " " + !blocked);
						else entity.setResult(optional ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
					}
				}
				step.addEntity(entity);
				}
			}
		}
		if ((step.getEntities() == null) || (step.getEntities().size() == 0))
			step.addEntity(
					new TaxStatementReportResultEntity(
							optional ? 
							TaxStatementReportResult.ERROR : 
							TaxStatementReportResult.IGNORE
					)
			);
		return step;
	}

	/**
	 * Step 12 reports the blocking end date of each tax value.
	 */
	protected TaxStatementReportResultStep execute12(Document doc, Properties lang, 
													 TaxStatementReportFormula formula, 
													 boolean optional) 
			throws IOException, ParseException, 
				   ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step =
				new TaxStatementReportResultStep(
				 12,
				 getStepDescription(lang, 12),
				 getStepCondition(lang, 12)
			);
		int i = 1;
		for (int d = 1, dMax = TaxStatementReportSecurityData.getDepotCount(doc); 
			 d <= dMax; 
			 d++) {
			for (int s = 1, sMax = TaxStatementReportSecurityData.getSecurityCount(doc, d);
				 s <= sMax;
				 s++, i++) {
				int to = TaxStatementReportSecurityData.getTaxValueCount(doc, d, s);
				for (int t = 1; t <= to; t++) {
					TaxStatementReportResultEntity entity =
							new TaxStatementReportResultEntity(
									TaxStatementReportUtil.nvl(
											TaxStatementReportSecurityData.getSecurityValorNumber(doc, d, s),
											TaxStatementReportUtil.nvl(
													TaxStatementReportSecurityData.getSecurityISIN(doc, d, s),
													TaxStatementReportUtil.nvl(
															TaxStatementReportSecurityData.getSecurityName(doc, d, s),
															TaxStatementReportSecurityData.getSecurityPositionId(doc, d, s)
													)
											)
									),
									TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, d, s, t)
									);
				
				Boolean blocked = TaxStatementReportSecurityData.getTaxValueBlocked(doc, d, s, t);
				Date blockingTo = TaxStatementReportSecurityData.getTaxValueBlockingTo(doc, d, s, t);
				// A present date is OK whatever the blocked flag says and is shown in the
				// dd.MM.yyyy pattern used by step 5; blocked without a date is IGNORE with the
				// UNDEFINED operator as remark; neither yields the optional-based result.
				if (blockingTo != null)
					entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + 
						 			 new SimpleDateFormat("dd.MM.yyyy").format(blockingTo));
				else if (blocked)
					entity.setResult(TaxStatementReportResult.IGNORE).setRemark("("+i+") " + 
							 			 TaxStatementReportOperator.UNDEFINED);
				else entity.setResult(optional ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
				step.addEntity(entity);
				}
			}
		}
		if ((step.getEntities() == null) || (step.getEntities().size() == 0))
			step.addEntity(
					new TaxStatementReportResultEntity(
							optional ? 
							TaxStatementReportResult.ERROR : 
							TaxStatementReportResult.IGNORE
					)
			);
		return step;
	}

	/**
	 * Step 13 rates the sign of each tax value's balance, split by whether the balance currency is
	 * CHF, with the category deciding negative balances.
	 */
	protected TaxStatementReportResultStep execute13(Document doc, Properties lang, 
													 TaxStatementReportFormula formula, 
													 boolean optional) 
			throws IOException, ParseException, 
				   ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step =
				new TaxStatementReportResultStep(
				 13,
				 getStepDescription(lang, 13),
				 getStepCondition(lang, 13)
			);
		int i = 1;
		for (int d = 1, dMax = TaxStatementReportSecurityData.getDepotCount(doc); 
			 d <= dMax; 
			 d++) {
			for (int s = 1, sMax = TaxStatementReportSecurityData.getSecurityCount(doc, d);
				 s <= sMax;
				 s++, i++) {
				int to = TaxStatementReportSecurityData.getTaxValueCount(doc, d, s);
				for (int t = 1; t <= to; t++) {
					TaxStatementReportResultEntity entity =
							new TaxStatementReportResultEntity(
									TaxStatementReportUtil.nvl(
											TaxStatementReportSecurityData.getSecurityValorNumber(doc, d, s),
											TaxStatementReportUtil.nvl(
													TaxStatementReportSecurityData.getSecurityISIN(doc, d, s),
													TaxStatementReportUtil.nvl(
															TaxStatementReportSecurityData.getSecurityName(doc, d, s),
															TaxStatementReportSecurityData.getSecurityPositionId(doc, d, s)
													)
											)
									),
									TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, d, s, t)
									);
				
				String category=TaxStatementReportSecurityData.getSecurityCategory(doc, d, s);
				Boolean undefined = TaxStatementReportSecurityData.getTaxValueUndefined(doc, d, s, t);
				String currency = TaxStatementReportSecurityData.getTaxValueBalanceCurrency(doc, d, s, t);
				Double balance = TaxStatementReportSecurityData.getTaxValueBalance(doc, d, s, t);
				// An undefined tax value is IGNORE without further checks.
				if (undefined)
					entity.setResult(TaxStatementReportResult.IGNORE);
				else {
					// Tried top to bottom: for CHF and other currencies alike a balance of 0 or
					// more is OK, a negative one is OK for OPTION and OTHER, IGNORE for SHARE and
					// ERROR otherwise. Only a CHF position may lack a balance and still be OK. A
					// missing currency, or a foreign one without balance, reaches the final
					// fallback. The OK verdict for negative OPTION and OTHER balances stores its
					// text through setReason.
					if (currency != null && !currency.equals("CHF") && (balance != null && balance >= 0)) 
						entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + String.format("%1$,.2f", balance));
					else if (currency != null && !currency.equals("CHF") && (balance != null && balance < 0) &&
							 (category != null && (category.equals("OPTION") || category.equals("OTHER"))))
						entity.setResult(TaxStatementReportResult.OK).setReason("("+i+") " + String.format("%1$,.2f", balance));
					else if (currency != null && !currency.equals("CHF") && (balance != null && balance < 0)&&
							 (category != null && category.equals("SHARE")))
						entity.setResult(TaxStatementReportResult.IGNORE).setReason("("+i+") " + String.format("%1$,.2f", balance));
					else if (currency != null && !currency.equals("CHF") && (balance != null && balance < 0))
						entity.setResult(TaxStatementReportResult.ERROR).setReason("("+i+") " + String.format("%1$,.2f", balance));
					else if (currency != null && currency.equals("CHF") && (balance != null && balance >= 0))
						entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + String.format("%1$,.2f", balance));
					else if (currency != null && currency.equals("CHF") && (balance != null && balance < 0) &&
							 (category != null && (category.equals("OPTION") || category.equals("OTHER"))))
						entity.setResult(TaxStatementReportResult.OK).setReason("("+i+") " + String.format("%1$,.2f", balance));
					else if (currency != null && currency.equals("CHF") && (balance != null && balance < 0)&&
							 (category != null && category.equals("SHARE")))
						entity.setResult(TaxStatementReportResult.IGNORE).setReason("("+i+") " + String.format("%1$,.2f", balance));
					else if (currency != null && currency.equals("CHF") && (balance != null && balance < 0))
						entity.setResult(TaxStatementReportResult.ERROR).setReason("("+i+") " + String.format("%1$,.2f", balance));
					else if (currency != null && currency.equals("CHF") && balance == null)
						entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + String.format("%1$,.2f", balance));
					else entity.setResult(optional ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
				}
				step.addEntity(entity);
				}
			}
		}
		if ((step.getEntities() == null) || (step.getEntities().size() == 0))
			step.addEntity(
					new TaxStatementReportResultEntity(
							optional ? 
							TaxStatementReportResult.ERROR : 
							TaxStatementReportResult.IGNORE
					)
			);
		return step;
	}

	/**
	 * Step 14 recomputes each tax value's balance from quantity and unit price and compares it
	 * with the stated balance.
	 */
	protected TaxStatementReportResultStep execute14(Document doc, Properties lang, 
													 TaxStatementReportFormula formula, 
													 boolean optional) 
			throws IOException, ParseException, 
				   ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step =
				new TaxStatementReportResultStep(
				 14,
				 getStepDescription(lang, 14),
				 getStepCondition(lang, 14)
			);
		int i = 1;
		for (int d = 1, dMax = TaxStatementReportSecurityData.getDepotCount(doc); 
			 d <= dMax; 
			 d++) {
			for (int s = 1, sMax = TaxStatementReportSecurityData.getSecurityCount(doc, d);
				 s <= sMax;
				 s++, i++) {
				int to = TaxStatementReportSecurityData.getTaxValueCount(doc, d, s);
				for (int t = 1; t <= to; t++) {
					TaxStatementReportResultEntity entity =
							new TaxStatementReportResultEntity(
									TaxStatementReportUtil.nvl(
											TaxStatementReportSecurityData.getSecurityValorNumber(doc, d, s),
											TaxStatementReportUtil.nvl(
													TaxStatementReportSecurityData.getSecurityISIN(doc, d, s),
													TaxStatementReportUtil.nvl(
															TaxStatementReportSecurityData.getSecurityName(doc, d, s),
															TaxStatementReportSecurityData.getSecurityPositionId(doc, d, s)
													)
											)
									),
									TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, d, s, t)
									);
				String category=TaxStatementReportSecurityData.getSecurityCategory(doc, d, s);
				Boolean undefined = TaxStatementReportSecurityData.getTaxValueUndefined(doc, d, s, t);
				String quotationType = TaxStatementReportSecurityData.getTaxValueQuotationType(doc, d, s, t);
				Double quantity = TaxStatementReportSecurityData.getTaxValueQuantity(doc, d, s, t);	
				Double unitPrice = TaxStatementReportSecurityData.getTaxValueUnitPrice(doc, d, s, t);	
				String currency = TaxStatementReportSecurityData.getTaxValueBalanceCurrency(doc, d, s, t);
				Double balance = TaxStatementReportSecurityData.getTaxValueBalance(doc, d, s, t);
				// balanceCalc stays null unless both quantity and unit price exist. The else binds
				// to the inner if, so PERCENT prices are divided by 100 and every other quotation
				// type, a missing one included, multiplies directly. Quantity 10,000 at 98.5
				// PERCENT gives 9,850; 20 pieces at 150.25 give 3,005.
				Double balanceCalc = null;
				if (quantity != null && unitPrice != null)				
					if (quotationType != null && quotationType.equals("PERCENT"))
						balanceCalc = quantity * unitPrice / 100;
					else balanceCalc = quantity * unitPrice;
				
				// Undefined tax values are IGNORE before any balance comparison.
				if (undefined)
					entity.setResult(TaxStatementReportResult.IGNORE);
				else {
					if (balance != null && balanceCalc != null) {
						// Equality is judged on the two-decimal formatted strings, so 9850.004 and
						// 9850.00 both print as 9,850.00 and pass at once. Otherwise tolerance
						// 0.0499999999 is tried, then 0.4999999999 for JPY and TRY only; after
						// that OPTION and OTHER drop to IGNORE and everything else is ERROR. Both
						// tolerance passes are OK but keep their text as reason.
						if (String.format("%1$,.2f", balance).equals(String.format("%1$,.2f", balanceCalc)))
							entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + String.format("%1$,.2f", balance));
						else if (TaxStatementReportUtil.approximately(balance, balanceCalc, 0.0499999999))
							entity.setResult(TaxStatementReportResult.OK).setReason("("+i+") " + String.format("%1$,.2f",balance) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", balanceCalc));
						else if (TaxStatementReportUtil.approximately(balance, balanceCalc, 0.4999999999) &&
								 currency != null && (currency.equals("JPY") || currency.equals("TRY")))
							entity.setResult(TaxStatementReportResult.OK).setReason("("+i+") " + String.format("%1$,.2f",balance) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", balanceCalc));
						else if (category != null && (category.equals("OPTION") || category.equals("OTHER")))	
							entity.setResult(TaxStatementReportResult.IGNORE).setReason("("+i+") " + String.format("%1$,.2f",balance) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", balanceCalc));
						else entity.setResult(TaxStatementReportResult.ERROR).setReason("("+i+") " + String.format("%1$,.2f",balance) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", balanceCalc));
					}
					else if (balanceCalc != null) {
						// Reached only with a computed amount but no stated balance, which is
						// IGNORE showing UNDEFINED EQUAL the computed amount; without balanceCalc
						// the fallback applies even when a balance exists.
						entity.setResult(TaxStatementReportResult.IGNORE).setRemark("("+i+") " + TaxStatementReportOperator.UNDEFINED + 
							               							  " " +TaxStatementReportOperator.EQUAL + " " +
														              String.format("%1$,.2f", balanceCalc));
					}
					else entity.setResult(optional ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);	
				}		
				step.addEntity(entity);
				}
			}
		}
		if ((step.getEntities() == null) || (step.getEntities().size() == 0))
			step.addEntity(
					new TaxStatementReportResultEntity(
							optional ? 
							TaxStatementReportResult.ERROR : 
							TaxStatementReportResult.IGNORE
					)
			);
		return step;
	}

	/**
	 * Step 15 checks that foreign-currency tax values carry an exchange rate, exempting zero
	 * positions.
	 */
	protected TaxStatementReportResultStep execute15(Document doc, Properties lang, 
													 TaxStatementReportFormula formula, 
													 boolean optional) 
			throws IOException, ParseException, 
				   ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step =
				new TaxStatementReportResultStep(
				 15,
				 getStepDescription(lang, 15),
				 getStepCondition(lang, 15)
			);
		int i = 1;
		for (int d = 1, dMax = TaxStatementReportSecurityData.getDepotCount(doc); 
			 d <= dMax; 
			 d++) {
			for (int s = 1, sMax = TaxStatementReportSecurityData.getSecurityCount(doc, d);
				 s <= sMax;
				 s++, i++) {
				int to = TaxStatementReportSecurityData.getTaxValueCount(doc, d, s);
				for (int t = 1; t <= to; t++) {
					TaxStatementReportResultEntity entity =
							new TaxStatementReportResultEntity(
									TaxStatementReportUtil.nvl(
											TaxStatementReportSecurityData.getSecurityValorNumber(doc, d, s),
											TaxStatementReportUtil.nvl(
													TaxStatementReportSecurityData.getSecurityISIN(doc, d, s),
													TaxStatementReportUtil.nvl(
															TaxStatementReportSecurityData.getSecurityName(doc, d, s),
															TaxStatementReportSecurityData.getSecurityPositionId(doc, d, s)
															)
											)
									),
									TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, d, s, t)
									);
				
				Boolean undefined = TaxStatementReportSecurityData.getTaxValueUndefined(doc, d, s, t);
				String currency = TaxStatementReportSecurityData.getTaxValueBalanceCurrency(doc, d, s, t);
				Double quantity = TaxStatementReportSecurityData.getTaxValueQuantity(doc, d, s, t);	
				Double balance = TaxStatementReportSecurityData.getTaxValueBalance(doc, d, s, t);	
				Double exchangeRate = TaxStatementReportSecurityData.getTaxValueExchangeRate(doc, d, s, t);	
				Double value = TaxStatementReportSecurityData.getTaxValueValue(doc, d, s, t);
				
				if (undefined)
					entity.setResult(TaxStatementReportResult.IGNORE);
				else {
					// Three IGNORE shortcuts run first: quantity 0 without a rate, balance 0
					// without a rate, and quantity 0 with neither value nor balance. After them a
					// non-CHF position with a rate is OK and shows the rate with five decimals,
					// e.g. 0.91234.
					if (quantity != null && quantity == 0 && exchangeRate == null)
						entity.setResult(TaxStatementReportResult.IGNORE);
					else if (balance != null && balance == 0 && exchangeRate == null)
						entity.setResult(TaxStatementReportResult.IGNORE);
					else if (quantity != null && quantity == 0 && value == null && balance == null)
						entity.setResult(TaxStatementReportResult.IGNORE);
					else if (currency != null && !currency.equals("CHF") && exchangeRate != null)
						entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + String.format("%1$,.5f", exchangeRate));
					else {
						// A foreign position with a balance but no rate is ERROR only while
						// TaxStatementReportProperty.EXCHANGE_RATE is true, otherwise IGNORE.
						// Every other leftover uses the optional-based result, including CHF: CHF
						// with quantity 5, balance 100 and no rate passes no shortcut and ends
						// there.
						if (currency != null && !currency.equals("CHF")){
							if (balance != null && exchangeRate == null){
								if (TaxStatementReportProperty.EXCHANGE_RATE)
									entity.setResult(TaxStatementReportResult.ERROR);
								else entity.setResult(TaxStatementReportResult.IGNORE);
							}
							else entity.setResult(optional ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
						} else entity.setResult(optional ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
					}	
				}
				step.addEntity(entity);
				}
			}
		}
		if ((step.getEntities() == null) || (step.getEntities().size() == 0))
			step.addEntity(
					new TaxStatementReportResultEntity(
							optional ? 
							TaxStatementReportResult.ERROR : 
							TaxStatementReportResult.IGNORE
					)
			);
		return step;
	}

	/**
	 * Step 16 marks foreign-currency tax values that carry an exchange rate with the SELECT result
	 * and sets no remark or reason on any entity.
	 */
	protected TaxStatementReportResultStep execute16(Document doc, Properties lang, 
													 TaxStatementReportFormula formula, 
													 boolean optional) 
			throws IOException, ParseException, 
				   ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step =
				new TaxStatementReportResultStep(
				 16,
				 getStepDescription(lang, 16),
				 getStepCondition(lang, 16)
			);
		int i = 1;
		for (int d = 1, dMax = TaxStatementReportSecurityData.getDepotCount(doc); 
			 d <= dMax; 
			 d++) {
			for (int s = 1, sMax = TaxStatementReportSecurityData.getSecurityCount(doc, d);
				 s <= sMax;
				 s++, i++) {
				int to = TaxStatementReportSecurityData.getTaxValueCount(doc, d, s);
				for (int t = 1; t <= to; t++) {
					TaxStatementReportResultEntity entity =
							new TaxStatementReportResultEntity(
									TaxStatementReportUtil.nvl(
											TaxStatementReportSecurityData.getSecurityValorNumber(doc, d, s),
											TaxStatementReportUtil.nvl(
													TaxStatementReportSecurityData.getSecurityISIN(doc, d, s),
													TaxStatementReportUtil.nvl(
															TaxStatementReportSecurityData.getSecurityName(doc, d, s),
															TaxStatementReportSecurityData.getSecurityPositionId(doc, d, s)
															)
											)
									),
									TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, d, s, t)
									);
				
				Boolean undefined = TaxStatementReportSecurityData.getTaxValueUndefined(doc, d, s, t);
				String currency = TaxStatementReportSecurityData.getTaxValueBalanceCurrency(doc, d, s, t);
				Double exchangeRate = TaxStatementReportSecurityData.getTaxValueExchangeRate(doc, d, s, t);	
				if (undefined)
					entity.setResult(TaxStatementReportResult.IGNORE);
				else {
					// SELECT for a non-CHF position with a rate and IGNORE for CHF whether or not
					// a rate is given. A missing currency, or a foreign one without rate, is ERROR
					// or IGNORE by optional when EXCHANGE_RATE is true and plain IGNORE when it is
					// false.
					if (currency != null && !currency.equals("CHF") && exchangeRate != null)
						entity.setResult(TaxStatementReportResult.SELECT);
					else if (currency != null && currency.equals("CHF"))
						entity.setResult(TaxStatementReportResult.IGNORE);
					else {
						if (TaxStatementReportProperty.EXCHANGE_RATE)
							entity.setResult(optional ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
						else entity.setResult(TaxStatementReportResult.IGNORE);
					}	
				}
				step.addEntity(entity);
				}
			}
		}
		if ((step.getEntities() == null) || (step.getEntities().size() == 0))
			step.addEntity(
					new TaxStatementReportResultEntity(
							optional ? 
							TaxStatementReportResult.ERROR : 
							TaxStatementReportResult.IGNORE
					)
			);
		return step;
	}

		/**
		 * Step 17 checks each tax value's value against its balance and, for foreign currencies,
		 * against balance times exchange rate.
		 */
		protected TaxStatementReportResultStep execute17(Document doc, Properties lang, 
				TaxStatementReportFormula formula, 
				boolean optional)
		throws IOException, ParseException, 
			   ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step =
		new TaxStatementReportResultStep(
		17,
		getStepDescription(lang, 17),
		getStepCondition(lang, 17)
		);
		int i = 1;
		for (int d = 1, dMax = TaxStatementReportSecurityData.getDepotCount(doc); 
		d <= dMax; 
		d++) {
		for (int s = 1, sMax = TaxStatementReportSecurityData.getSecurityCount(doc, d);
		s <= sMax;
		s++, i++) {
		int to = TaxStatementReportSecurityData.getTaxValueCount(doc, d, s);
		for (int t = 1; t <= to; t++) {
		TaxStatementReportResultEntity entity =
		new TaxStatementReportResultEntity(
		TaxStatementReportUtil.nvl(
		TaxStatementReportSecurityData.getSecurityValorNumber(doc, d, s),
		TaxStatementReportUtil.nvl(
		TaxStatementReportSecurityData.getSecurityISIN(doc, d, s),
		TaxStatementReportUtil.nvl(
		TaxStatementReportSecurityData.getSecurityName(doc, d, s),
		TaxStatementReportSecurityData.getSecurityPositionId(doc, d, s)
		)
		)
		),
		TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, d, s, t)
		);

		String category=TaxStatementReportSecurityData.getSecurityCategory(doc, d, s);
		Boolean undefined = TaxStatementReportSecurityData.getTaxValueUndefined(doc, d, s, t);
		String currency = TaxStatementReportSecurityData.getTaxValueBalanceCurrency(doc, d, s, t);
		Double quantity = TaxStatementReportSecurityData.getTaxValueQuantity(doc, d, s, t);	
		Double balance = TaxStatementReportSecurityData.getTaxValueBalance(doc, d, s, t);	
		Double exchangeRate = TaxStatementReportSecurityData.getTaxValueExchangeRate(doc, d, s, t);	
		Double value = TaxStatementReportSecurityData.getTaxValueValue(doc, d, s, t);

		if (undefined)
		entity.setResult(TaxStatementReportResult.IGNORE);
		else {
		// A zero quantity with neither value nor balance is IGNORE. Past this, a negative value is
		// OK for OPTION and OTHER, IGNORE for SHARE and ERROR otherwise. A missing value with a
		// positive balance is ERROR showing UNDEFINED EQUAL the balance, times the rate or
		// UNDEFINED for foreign currencies; any other case is the optional-based result.
		if (quantity != null && quantity == 0 && value ==null && balance == null) {
		entity.setResult(TaxStatementReportResult.IGNORE);
		} else {
		// For a non-negative CHF value, formula.approximately is asked first, so a pair it accepts
		// is IGNORE and never reaches the string test; a rejected pair whose two-decimal strings
		// differ is ERROR. A rejected pair with equal strings, or a CHF value with no balance,
		// ends as OK.
		if (value != null && value >= 0) {
		// A zero value for a foreign position with a positive balance and a rate is IGNORE only
		// when balance times rate is at most 0.01: 0.008 at rate 0.9 gives 0.0072 and passes, 100
		// at 0.9 gives 90 and is ERROR. Any other non-negative foreign value is OK without being
		// compared to the balance.
		if (currency != null && currency.equals("CHF") && (balance != null && formula.approximately(value, balance))) 
		entity.setResult(TaxStatementReportResult.IGNORE).setReason("("+i+") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.APPROXIMATELY + " " +
		String.format("%1$,.2f", balance));
		else if (currency != null && currency.equals("CHF") && (balance != null && !String.format("%1$,.2f", value).equals(String.format("%1$,.2f", balance)))) 
		entity.setResult(TaxStatementReportResult.ERROR).setReason("("+i+") " + String.format("%1$,.2f", value) + " "  + TaxStatementReportOperator.NOTEQUAL + " "+
		String.format("%1$,.2f", balance));
		else if (currency != null && !currency.equals("CHF") && (balance != null && balance > 0) && (exchangeRate != null && value == 0) && (balance * exchangeRate <= 0.01)) 
		entity.setResult(TaxStatementReportResult.IGNORE).setReason("("+i+") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", balance) + " * " +
		String.format("%1$,.5f", exchangeRate)); 
		else if (currency != null && !currency.equals("CHF") && (balance != null && balance > 0) && (exchangeRate != null && value == 0)) 
		entity.setResult(TaxStatementReportResult.ERROR).setReason("("+i+") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", balance) + " * " +
		String.format("%1$,.5f", exchangeRate));	
		else if (currency != null && !currency.equals("CHF") && (balance != null && balance > 0) && value == 0)	 {
		// A zero foreign value with a positive balance but no rate follows the EXCHANGE_RATE
		// switch, ERROR when true and IGNORE when false, with the rate shown as UNDEFINED.
		if (TaxStatementReportProperty.EXCHANGE_RATE)	
		entity.setResult(TaxStatementReportResult.ERROR).setReason("("+i+") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * " +
		TaxStatementReportOperator.UNDEFINED);
		else entity.setResult(TaxStatementReportResult.IGNORE).setReason("("+i+") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * " +
		TaxStatementReportOperator.UNDEFINED);	
		}
		else entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + String.format("%1$,.2f", value));														
		}
		else if (value != null && value < 0 && category != null && 
		(category.equals("OPTION") || category.equals("OTHER")))
		entity.setResult(TaxStatementReportResult.OK).setReason("("+i+") " + String.format("%1$,.2f", value));
		else if (value != null && value < 0 && category != null && category.equals("SHARE"))
		entity.setResult(TaxStatementReportResult.IGNORE).setReason("("+i+") " + String.format("%1$,.2f", value));
		else if (value != null && value < 0)
		entity.setResult(TaxStatementReportResult.ERROR).setReason("("+i+") " + String.format("%1$,.2f", value));
		else if (currency != null && currency.equals("CHF") && (balance != null && balance > 0))
		entity.setResult(TaxStatementReportResult.ERROR).setReason("("+i+") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance));	
		else if (currency != null && !currency.equals("CHF") && (balance != null && balance > 0) && exchangeRate != null)
		entity.setResult(TaxStatementReportResult.ERROR).setReason("("+i+") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " +
		String.format("%1$,.2f", balance) + " * "+String.format("%1$,.5f", exchangeRate));
		else if (currency != null && !currency.equals("CHF") && (balance != null && balance > 0))
		entity.setResult(TaxStatementReportResult.ERROR).setReason("("+i+") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " +
		String.format("%1$,.2f", balance) + " * " + TaxStatementReportOperator.UNDEFINED);
		else entity.setResult(optional ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
		}
		}
		step.addEntity(entity);
		}
		}
		}
		if ((step.getEntities() == null) || (step.getEntities().size() == 0))
		step.addEntity(
		new TaxStatementReportResultEntity(
		optional ? 
		TaxStatementReportResult.ERROR : 
		TaxStatementReportResult.IGNORE
		)
		);
		return step;
	}

	/**
	 * Step 18 checks the value of each foreign-currency tax value against balance times exchange
	 * rate.
	 */
	protected TaxStatementReportResultStep execute18(Document doc, Properties lang, 
													 TaxStatementReportFormula formula, 
													 boolean optional) 
			throws IOException, ParseException, 
				   ParserConfigurationException, SAXException, XPathExpressionException {
		TaxStatementReportResultStep step =
				new TaxStatementReportResultStep(
				 18,
				 getStepDescription(lang, 18),
				 getStepCondition(lang, 18)
			);
		int i = 1;
		for (int d = 1, dMax = TaxStatementReportSecurityData.getDepotCount(doc); 
			 d <= dMax; 
			 d++) {
			for (int s = 1, sMax = TaxStatementReportSecurityData.getSecurityCount(doc, d);
				 s <= sMax;
				 s++, i++) {
				int to = TaxStatementReportSecurityData.getTaxValueCount(doc, d, s);
				for (int t = 1; t <= to; t++) {
					TaxStatementReportResultEntity entity =
							new TaxStatementReportResultEntity(
									TaxStatementReportUtil.nvl(
											TaxStatementReportSecurityData.getSecurityValorNumber(doc, d, s),
											TaxStatementReportUtil.nvl(
													TaxStatementReportSecurityData.getSecurityISIN(doc, d, s),
													TaxStatementReportUtil.nvl(
															TaxStatementReportSecurityData.getSecurityName(doc, d, s),
															TaxStatementReportSecurityData.getSecurityPositionId(doc, d, s)
													)
											)
									),
									TaxStatementReportSecurityData.getTaxValueReferenceDate(doc, d, s, t)
									);
				
				String category=TaxStatementReportSecurityData.getSecurityCategory(doc, d, s);
				Boolean undefined = TaxStatementReportSecurityData.getTaxValueUndefined(doc, d, s, t);
				String currency = TaxStatementReportSecurityData.getTaxValueBalanceCurrency(doc, d, s, t);
				Double quantity = TaxStatementReportSecurityData.getTaxValueQuantity(doc, d, s, t);	
				Double balance = TaxStatementReportSecurityData.getTaxValueBalance(doc, d, s, t);
				Double exchangeRate = TaxStatementReportSecurityData.getTaxValueExchangeRate(doc, d, s, t);
				Double value = TaxStatementReportSecurityData.getTaxValueValue(doc, d, s, t);
				// valueCalc is computed only for a non-CHF currency with both balance and rate;
				// balance 1,000 at rate 0.95 gives 950.
				Double valueCalc=null;
				if (currency != null && !currency.equals("CHF") && balance != null && exchangeRate != null)				
					valueCalc = balance * exchangeRate;
				
				
				if (undefined)
					entity.setResult(TaxStatementReportResult.IGNORE);
				else {
					// The three IGNORE shortcuts match those of step 15; after them, CHF and
					// missing currencies end as IGNORE without any comparison.
					if (quantity != null && quantity == 0 && exchangeRate == null)
					   	entity.setResult(TaxStatementReportResult.IGNORE);
					else if (balance != null && balance == 0 && exchangeRate == null)
						entity.setResult(TaxStatementReportResult.IGNORE);
					else if (quantity != null && quantity == 0 && value ==null && balance == null)
						entity.setResult(TaxStatementReportResult.IGNORE);
					else if (currency != null && !currency.equals("CHF")) {
						// Value and valueCalc are first compared as two-decimal strings, so
						// 950.004 against 950 passes. Then come tolerance 0.0499999999, then
						// 0.9999999999 for JPY and TRY, wider than step 14's 0.4999999999, then
						// formula.approximately, which gives IGNORE. Any remaining pair of two
						// non-null numbers is ERROR.
						if (String.format("%1$,.2f", value).equals(String.format("%1$,.2f", valueCalc)))
							entity.setResult(TaxStatementReportResult.OK).setRemark("("+i+") " + String.format("%1$,.2f", value));
						else if (TaxStatementReportUtil.approximately(value, valueCalc, 0.0499999999))
							entity.setResult(TaxStatementReportResult.OK).setReason("("+i+") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", valueCalc));
						else if (TaxStatementReportUtil.approximately(value, valueCalc, 0.9999999999) && currency != null && (currency.equals("JPY") || currency.equals("TRY")))
							entity.setResult(TaxStatementReportResult.OK).setReason("("+i+") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", valueCalc));
						else if (formula.approximately(value, valueCalc))
							entity.setResult(TaxStatementReportResult.IGNORE).setReason("("+i+") " + String.format("%1$,.2f", value) + " "  + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", valueCalc));				
						else if (value != null && valueCalc != null)
							entity.setResult(TaxStatementReportResult.ERROR).setReason("("+i+") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", valueCalc));	
						else if (balance != null && balance > 0) {
							// Reached when value or valueCalc is missing: a positive balance is
							// ERROR only while EXCHANGE_RATE is true and IGNORE otherwise, shown
							// as value EQUAL balance times UNDEFINED.
							if (TaxStatementReportProperty.EXCHANGE_RATE)
								entity.setResult(TaxStatementReportResult.ERROR).setReason("("+i+") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * "+TaxStatementReportOperator.UNDEFINED);
							else entity.setResult(TaxStatementReportResult.IGNORE).setReason("("+i+") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * "  + TaxStatementReportOperator.UNDEFINED);
						}
						else if (balance != null && balance < 0 && category != null && !category.equals("OPTION")&&!category.equals("OTHER")) {
							// A negative balance follows the same switch only when the category is
							// present and is neither OPTION nor OTHER; those two categories, a
							// missing category and a missing balance take the optional-based
							// result.
							if (TaxStatementReportProperty.EXCHANGE_RATE)
								entity.setResult(TaxStatementReportResult.ERROR).setReason("("+i+") " + String.format("%1$,.2f", value) + " "  + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * " + TaxStatementReportOperator.UNDEFINED);
							else  entity.setResult(TaxStatementReportResult.IGNORE).setReason("("+i+") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * "  + TaxStatementReportOperator.UNDEFINED);	
						}
						else  entity.setResult(optional ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);	
					} 
					else entity.setResult(TaxStatementReportResult.IGNORE);
				}
			step.addEntity(entity);
			}
		}
	}
	if ((step.getEntities() == null) || (step.getEntities().size() == 0))
		step.addEntity(
				new TaxStatementReportResultEntity(
						optional ? 
						TaxStatementReportResult.ERROR : 
						TaxStatementReportResult.IGNORE
				)
		);
	return step;
}

	/**
	 * Builds the case from the superclass's group, id and localized name and description, runs all
	 * eighteen steps in numeric order and returns the filled case. No exception is caught here, so
	 * one failing step aborts the whole case.
	 */
	@Override
	public TaxStatementReportResultCase execute(Document doc, byte[] xml, Properties lang,
			TaxStatementReportFormula formula)
					throws IOException, ParseException, ParserConfigurationException, SAXException,
					XPathExpressionException {
		TaxStatementReportResultCase cs =
			new TaxStatementReportResultCase(
				getCaseGroup(),
				getCaseId(), 
				getCaseGroup(lang), 
				getCaseName(lang), 
				getCaseDescription(lang)
			);
		
		// Row n of ok belongs to step n, which is why row 0 is an empty placeholder; the other
		// eighteen rows each hold five entries, many of them null, and are handed unchanged to
		// addStepResultOptional or addStepResultMandatory together with the step.
		TaxStatementReportResult ok[][] = {
		  new TaxStatementReportResult[0],
		  {TaxStatementReportResult.ERROR,TaxStatementReportResult.OK,TaxStatementReportResult.OK,TaxStatementReportResult.OK,TaxStatementReportResult.OK},
		  {null,TaxStatementReportResult.ERROR,TaxStatementReportResult.OK,TaxStatementReportResult.OK,TaxStatementReportResult.OK},
		  {null,null,TaxStatementReportResult.OK,TaxStatementReportResult.OK,TaxStatementReportResult.OK},
		  {null,null,TaxStatementReportResult.ERROR,TaxStatementReportResult.OK,TaxStatementReportResult.OK},
		  {null,null,null,TaxStatementReportResult.OK,TaxStatementReportResult.OK},
		  {null,null,null,null,null},
		  {null,null,null,TaxStatementReportResult.OK,TaxStatementReportResult.OK},		  
		  {null,null,null,TaxStatementReportResult.OK,TaxStatementReportResult.OK},
		  {null,null,null,TaxStatementReportResult.OK,TaxStatementReportResult.OK},
		  {null,null,null,null,null},
		  {null,null,null,null,null},
		  {null,null,null,null,null},
		  {null,null,null,null,TaxStatementReportResult.OK},
		  {null,null,null,null,null},
		  {null,null,null,null,TaxStatementReportResult.OK},
		  {null,null,null,null,null},
		  {null,null,null,TaxStatementReportResult.OK,TaxStatementReportResult.OK},
		  {null,null,null,null,TaxStatementReportResult.OK}
		}; 
				
		// Steps 3, 5, 7, 8, 9, 15, 17 and 18 are registered as mandatory and all others as
		// optional; each flag argument is recomputed from the document just before its step runs.
		cs.addStepResultOptional(    ok[1],  execute01(doc, lang, formula));
		cs.addStepResultOptional(    ok[2],  execute02(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null &&
				                                                            TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
		// Steps 3, 4, 5, 7, 8 and 9 share one flag: a total tax value exists and the document has
		// at least one tax value.
		cs.addStepResultMandatory(   ok[3],  execute03(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && 
                                                                            TaxStatementReportSecurityData.getTaxValueCount(doc) > 0));

		cs.addStepResultOptional(    ok[4],  execute04(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && 
                                                                            TaxStatementReportSecurityData.getTaxValueCount(doc) > 0));
		
		cs.addStepResultMandatory(   ok[5],  execute05(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && 
                															TaxStatementReportSecurityData.getTaxValueCount(doc) > 0));
		
		// getTaxValueName(doc) is a document-level overload returning a boolean, distinct from the
		// per-entry getTaxValueName(doc, d, s, t), and adds a third condition to step 6's flag.
		cs.addStepResultOptional(    ok[6],  execute06(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && 
                															TaxStatementReportSecurityData.getTaxValueCount(doc) > 0 &&
                															TaxStatementReportSecurityData.getTaxValueName(doc)));
				
		cs.addStepResultMandatory(   ok[7],  execute07(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && 
                															TaxStatementReportSecurityData.getTaxValueCount(doc) > 0));
		
		cs.addStepResultMandatory(   ok[8],  execute08(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && 
																			TaxStatementReportSecurityData.getTaxValueCount(doc) > 0));
		
		cs.addStepResultMandatory(   ok[9],  execute09(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && 
																			TaxStatementReportSecurityData.getTaxValueCount(doc) > 0));
		
		// Steps 10 and 14 extend the common flag with the document-level getTaxValueUnitPrice(doc)
		// test.
		cs.addStepResultOptional(    ok[10],  execute10(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && 
	                														TaxStatementReportSecurityData.getTaxValueCount(doc) > 0 &&
	                														TaxStatementReportSecurityData.getTaxValueUnitPrice(doc)));
		
		// Steps 11, 12, 15, 16, 17 and 18 do not require a total tax value; 11 and 17 only need at
		// least one tax value in the document.
		cs.addStepResultOptional(    ok[11],  execute11(doc, lang, formula, TaxStatementReportSecurityData.getTaxValueCount(doc) > 0));
		
		cs.addStepResultOptional(    ok[12],  execute12(doc, lang, formula, TaxStatementReportSecurityData.getTaxValueCount(doc) > 0 &&
																			TaxStatementReportSecurityData.getTaxValueBlockingTo(doc)));
		
		cs.addStepResultOptional(    ok[13],  execute13(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) !=null && 
																			TaxStatementReportSecurityData.getTaxValueCount(doc) > 0 && 
																			TaxStatementReportSecurityData.getTaxValueBalance(doc)));
		
		cs.addStepResultOptional(    ok[14],  execute14(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null &&
                                                                            TaxStatementReportSecurityData.getTaxValueCount(doc) > 0 &&
                                                                            TaxStatementReportSecurityData.getTaxValueUnitPrice(doc)));
		
		// Step 15's flag needs both the document-level balance currency and balance tests besides
		// a tax value count above zero.
		cs.addStepResultMandatory(   ok[15],  execute15(doc, lang, formula, TaxStatementReportSecurityData.getTaxValueCount(doc) > 0 && 
																			TaxStatementReportSecurityData.getTaxValueBalanceCurrency(doc) &&
																			TaxStatementReportSecurityData.getTaxValueBalance(doc)));
		
		cs.addStepResultOptional(    ok[16],  execute16(doc, lang, formula, TaxStatementReportSecurityData.getTaxValueCount(doc) > 0 && 
																			TaxStatementReportSecurityData.getTaxValueExchangeRate(doc)));
		
		cs.addStepResultMandatory(   ok[17],  execute17(doc, lang, formula, TaxStatementReportSecurityData.getTaxValueCount(doc) > 0));												
		
		cs.addStepResultMandatory(   ok[18],  execute18(doc, lang, formula, TaxStatementReportSecurityData.getTaxValueCount(doc) > 0 &&
																			TaxStatementReportSecurityData.getTaxValueBalance(doc)));										
		
		return cs;
	}	
	
	/**
	 * Hands the group key "SECURITY_CASE" and the number 2 to TaxStatementReportCase; nothing else
	 * is initialised here.
	 */
	public TaxStatementReportSecurityCase02() {
		super("SECURITY_CASE", 2);
	}
}
