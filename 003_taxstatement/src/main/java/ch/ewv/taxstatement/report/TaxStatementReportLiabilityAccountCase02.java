/*
 * Checks the liability-account part of a tax statement XML document and reports, for each tax
 * value of each liability account, whether its data passes a series of ten checks. execute runs
 * the checks in a fixed order. Each one reads values through
 * TaxStatementReportLiabilityAccountData and turns them into TaxStatementReportResultEntity
 * objects marked OK, ERROR, IGNORE or SELECT, which are collected in a
 * TaxStatementReportResultStep. Steps 3 to 10 share one shape: a nested loop over 1-based account
 * and tax-value indices, a check on one field group, and a fallback entity when the loops produced
 * nothing. A filter flag that execute computes from document-wide data decides whether a missing
 * value counts as ERROR or IGNORE.
 */
package ch.ewv.taxstatement.report;

import static ch.ewv.taxstatement.report.TaxStatementReportResult.ERROR;
import static ch.ewv.taxstatement.report.TaxStatementReportResult.IGNORE;
import static ch.ewv.taxstatement.report.TaxStatementReportResult.OK;
import static ch.ewv.taxstatement.report.TaxStatementReportResult.SELECT;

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
 * Liability account case number 2; the numbered executeNN methods are only called from execute,
 * which pairs each step with its row of expected results.
 */
public class TaxStatementReportLiabilityAccountCase02 extends TaxStatementReportCase {

  /**
   * Unlike the other steps, the filter passed here is fixed to false; the only input is the
   * document's total tax value, handed to the base class check.
   */
  protected TaxStatementReportResultStep execute01(Document doc, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    return executeExist(1, getStepDescription(lang, 1), getStepCondition(lang, 1), false, 
             TaxStatementReportLiabilityAccountData.getTotalTaxValue(doc));
  }
  
  /**
   * Hands the number of liability accounts to the base class count check, with the filter execute
   * derived from the total tax value and account count.
   */
  protected TaxStatementReportResultStep execute02(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    return executeCount(2, getStepDescription(lang, 2), getStepCondition(lang, 2), filter,
             TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc));
  }
  
  /**
   * Accepts a tax value when its reference date is present; the date itself becomes the remark.
   */
  protected TaxStatementReportResultStep execute03(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    TaxStatementReportResultStep step = new TaxStatementReportResultStep(3, getStepDescription(lang, 3), getStepCondition(lang, 3));
    int i, j, a;
    // a is incremented together with i, so it always equals the account index; every tax value of
    // the second account is labelled "(2)". Both loop bounds are re-read from the document on each
    // pass.
    for (i = 1, a = 1; i<=TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); i++, a++) {
      for (j = 1; j<=TaxStatementReportLiabilityAccountData.getTaxValueCount(doc, i); j++) {
        // Each entity is labelled with its account name and reference date; the date is read again
        // on the next line for the check itself.
        TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                                                  TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, i), 
                                                  TaxStatementReportLiabilityAccountData.getTaxValueReferenceDate(doc, i, j));
        Date referenceDate = TaxStatementReportLiabilityAccountData.getTaxValueReferenceDate(doc, i, j);
        if (referenceDate != null) {
          // The remark shows the date as day.month.four-digit year, prefixed with the account
          // number in parentheses.
          entity.setResult(OK).setRemark("("+a+") "+new SimpleDateFormat("dd.MM.yyyy").format(referenceDate));
        } else {
          // A missing date is only an error when execute found tax values in the document at all.
          entity.setResult(filter ? ERROR : IGNORE);
        }
        step.addEntity(entity);
      }
    }
    // Reached when there are no accounts or no account has tax values; one unlabelled entity is
    // added so the step never returns empty.
    if (step.getEntities() == null || step.getEntities().size() == 0) {
      step.addEntity(new TaxStatementReportResultEntity(filter ? ERROR : IGNORE));
    }
    return step;
  }
  
  /**
   * Checks that each tax value name is between 1 and 200 characters long.
   */
  protected TaxStatementReportResultStep execute04(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    TaxStatementReportResultStep step = new TaxStatementReportResultStep(4, getStepDescription(lang, 4), getStepCondition(lang, 4));
    int i, j, a;
    for (i = 1, a = 1; i<=TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); i++, a++) {
      for (j = 1; j<=TaxStatementReportLiabilityAccountData.getTaxValueCount(doc, i); j++) {
        TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                                                  TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, i), 
                                                  TaxStatementReportLiabilityAccountData.getTaxValueReferenceDate(doc, i, j));
        String name = TaxStatementReportLiabilityAccountData.getTaxValueName(doc, i, j);
        if (name != null) {
          // Length 1 to 200 passes and shows the name; for example, a 12-character name gives OK
          // with "(1) " plus the name.
          if (name.length()>=1 && name.length()<=200) {
            entity.setResult(OK).setRemark("("+a+") "+name);
          } else 
          if (name.length()>200) {
            // A 250-character name gives ERROR with remark "(1) 250", the GREATER operator and
            // "200"; the name itself is not shown.
            entity.setResult(ERROR).setRemark("("+a+") "+name.length()+" "+TaxStatementReportOperator.GREATER+" 200");
          } else {
            // The only length left here is 0, so an empty name is an error and is recorded as a
            // reason rather than a remark.
            entity.setResult(ERROR).setReason("("+a+") "+name);
          }
        } else {
          // A missing name is an error only if execute saw tax values and its name flag was set.
          entity.setResult(filter ? ERROR : IGNORE);
        }
        step.addEntity(entity);
      }
    }
    if (step.getEntities() == null || step.getEntities().size() == 0) {
      step.addEntity(new TaxStatementReportResultEntity(filter ? ERROR : IGNORE));
    }
    return step;
  }
  
  /**
   * Checks that each balance currency is a three-letter code of uppercase letters.
   */
  protected TaxStatementReportResultStep execute05(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    TaxStatementReportResultStep step = new TaxStatementReportResultStep(5, getStepDescription(lang, 5), getStepCondition(lang, 5));
    int i, j, a;
    for (i = 1, a = 1; i<=TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); i++, a++) {
      for (j = 1; j<=TaxStatementReportLiabilityAccountData.getTaxValueCount(doc, i); j++) {
        TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                                                  TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, i), 
                                                  TaxStatementReportLiabilityAccountData.getTaxValueReferenceDate(doc, i, j));
        String currency = TaxStatementReportLiabilityAccountData.getTaxValueBalanceCurrency(doc, i, j);
        if (currency != null) {
          // Each character must be an ASCII capital A to Z: "CHF" or "EUR" passes, while "chf",
          // "EURO" or "US" give ERROR with the raw text as reason.
          if (currency.length()==3 && currency.charAt(0)>='A' && currency.charAt(0)<='Z' && currency.charAt(1)>='A' && currency.charAt(1)<='Z' && currency.charAt(2)>='A' && currency.charAt(2)<='Z') {
            entity.setResult(OK).setRemark("("+a+") "+currency);
          } else {
            entity.setResult(ERROR).setReason("("+a+") "+currency);
          }
        } else {
          entity.setResult(filter ? ERROR : IGNORE);
        }
        step.addEntity(entity);
      }
    }
    if (step.getEntities() == null || step.getEntities().size() == 0) {
      step.addEntity(new TaxStatementReportResultEntity(filter ? ERROR : IGNORE));
    }
    return step;
  }
  
  /**
   * Checks that balances are not negative. CHF and other currencies are handled separately, and a
   * missing balance is tolerated in some cases.
   */
  protected TaxStatementReportResultStep execute06(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    TaxStatementReportResultStep step = new TaxStatementReportResultStep(6, getStepDescription(lang, 6), getStepCondition(lang, 6));
    int i, j, a;
    for (i = 1, a = 1; i<=TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); i++, a++) {
      for (j = 1; j<=TaxStatementReportLiabilityAccountData.getTaxValueCount(doc, i); j++) {
        TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                                                  TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, i), 
                                                  TaxStatementReportLiabilityAccountData.getTaxValueReferenceDate(doc, i, j));
        String currency = TaxStatementReportLiabilityAccountData.getTaxValueBalanceCurrency(doc, i, j);
        Double balance = TaxStatementReportLiabilityAccountData.getTaxValueBalance(doc, i, j);
        Double value   = TaxStatementReportLiabilityAccountData.getTaxValueValue(doc, i, j);
        // Foreign currency with a balance of zero or more passes and shows the balance with two
        // decimals and grouping.
        if (currency != null && !currency.equals("CHF") && balance != null && balance >=0) {
          entity.setResult(OK).setRemark("("+a+") "+String.format("%1$,.2f", balance));
        } else
        if (currency != null && !currency.equals("CHF") && balance != null && balance <0) {
          entity.setResult(ERROR).setReason("("+a+") "+String.format("%1$,.2f", balance));
        } else
        if (currency != null && !currency.equals("CHF") && balance == null && value != null && value == 0.00) {
          entity.setResult(OK).setRemark("("+a+") "+String.format("%1$,.2f", balance));
        } else
        if (currency != null && currency.equals("CHF") && balance != null && balance >=0) {
          entity.setResult(OK);
        } else
        if (currency != null && currency.equals("CHF") && balance != null && balance <0) {
          entity.setResult(ERROR).setReason("("+a+") "+String.format("%1$,.2f", balance));
        } else 
        if (currency != null && currency.equals("CHF") && balance == null) {
          entity.setResult(OK).setRemark("("+a+") "+String.format("%1$,.2f", balance));
        } else {
          // Left over: no currency, or a foreign currency with no balance and a missing or
          // non-zero value.
          entity.setResult(filter ? ERROR : IGNORE);
        }
        step.addEntity(entity);
      }
    }
    if (step.getEntities() == null || step.getEntities().size() == 0) {
      step.addEntity(new TaxStatementReportResultEntity(filter ? ERROR : IGNORE));
    }
    return step;
  }
  
  /**
   * Checks that foreign-currency tax values carry an exchange rate. CHF values do not need one.
   */
  protected TaxStatementReportResultStep execute07(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    TaxStatementReportResultStep step = new TaxStatementReportResultStep(7, getStepDescription(lang, 7), getStepCondition(lang, 7));
    int i, j, a;
    for (i = 1, a = 1; i<=TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); i++, a++) {
      for (j = 1; j<=TaxStatementReportLiabilityAccountData.getTaxValueCount(doc, i); j++) {
        TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                                                  TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, i), 
                                                  TaxStatementReportLiabilityAccountData.getTaxValueReferenceDate(doc, i, j));
        String currency = TaxStatementReportLiabilityAccountData.getTaxValueBalanceCurrency(doc, i, j);
        Double balance  = TaxStatementReportLiabilityAccountData.getTaxValueBalance(doc, i, j);
        Double exchangeRate = TaxStatementReportLiabilityAccountData.getTaxValueExchangeRate(doc, i, j);
        // Any foreign currency with a rate passes, whatever the balance; the rate is shown with
        // five decimals.
        if (currency != null && !currency.equals("CHF") && exchangeRate != null) {
          entity.setResult(OK).setRemark("("+a+") "+String.format("%1$,.5f", exchangeRate));
        } else 
        if (currency != null && !currency.equals("CHF") && balance != null && balance == 0 && exchangeRate == null) {
          entity.setResult(IGNORE);
        } else 
        if (currency != null && !currency.equals("CHF") && balance != null && exchangeRate == null) {
          entity.setResult(ERROR);
        } else {
          entity.setResult(filter ? ERROR : IGNORE);
        }
        step.addEntity(entity);
      }
    }
    if (step.getEntities() == null || step.getEntities().size() == 0) {
      step.addEntity(new TaxStatementReportResultEntity(filter ? ERROR : IGNORE));
    }
    return step;
  }
  
  /**
   * Marks foreign-currency tax values that have an exchange rate as SELECT and ignores CHF values.
   */
  protected TaxStatementReportResultStep execute08(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    TaxStatementReportResultStep step = new TaxStatementReportResultStep(8, getStepDescription(lang, 8), getStepCondition(lang, 8));
    int i, j, a;
    for (i = 1, a = 1; i<=TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); i++, a++) {
      for (j = 1; j<=TaxStatementReportLiabilityAccountData.getTaxValueCount(doc, i); j++) {
        TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                                                  TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, i), 
                                                  TaxStatementReportLiabilityAccountData.getTaxValueReferenceDate(doc, i, j));
        String currency = TaxStatementReportLiabilityAccountData.getTaxValueBalanceCurrency(doc, i, j);
        Double exchangeRate = TaxStatementReportLiabilityAccountData.getTaxValueExchangeRate(doc, i, j);
        if (currency != null && !currency.equals("CHF") && exchangeRate != null) {
          entity.setResult(SELECT);
        } else
        if (currency != null && currency.equals("CHF")) {
          entity.setResult(IGNORE);
        } else {
          entity.setResult(filter ? ERROR : IGNORE);
        }
        step.addEntity(entity);
      }
    }
    if (step.getEntities() == null || step.getEntities().size() == 0) {
      step.addEntity(new TaxStatementReportResultEntity(filter ? ERROR : IGNORE));
    }
    return step;
  }
  
  /**
   * Checks each tax value against its balance. For CHF it compares the value with the balance. For
   * a foreign currency it reports a zero value when the balance is positive. Value and currency
   * together decide which branch applies.
   */
  protected TaxStatementReportResultStep execute09(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    TaxStatementReportResultStep step = new TaxStatementReportResultStep(9, getStepDescription(lang, 9), getStepCondition(lang, 9));
    int i, j, a;
    for (i = 1, a = 1; i<=TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); i++, a++) {
      for (j = 1; j<=TaxStatementReportLiabilityAccountData.getTaxValueCount(doc, i); j++) {
        TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                                                  TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, i), 
                                                  TaxStatementReportLiabilityAccountData.getTaxValueReferenceDate(doc, i, j));
        String currency = TaxStatementReportLiabilityAccountData.getTaxValueBalanceCurrency(doc, i, j);
        Double balance  = TaxStatementReportLiabilityAccountData.getTaxValueBalance(doc, i, j);   
        Double exchangeRate = TaxStatementReportLiabilityAccountData.getTaxValueExchangeRate(doc, i, j);
        Double value = TaxStatementReportLiabilityAccountData.getTaxValueValue(doc, i, j);   
        // Branches for a present tax value of zero or more.
        if (        value != null && value >=0) {
          // Equality is tested on strings formatted to two decimals, so 1234.499 and 1234.5 both
          // give "1,234.50" and match. Both sides use the same default locale, so the grouping
          // character does not affect the result.
          if (      currency != null && currency.equals("CHF") && balance != null && 
                    String.format("%1$,.2f", value).equals(String.format("%1$,.2f", balance))) {
            entity.setResult(OK).setRemark("("+a+") "+String.format("%1$,.2f", value));
          } else 
          if (      currency != null && currency.equals("CHF") && balance != null && 
                    TaxStatementReportUtil.approximately(value, balance, 0.0499999999)) {
            entity.setResult(OK).setReason("("+a+") "+String.format("%1$,.2f", value)+" "+TaxStatementReportOperator.APPROXIMATELY+" "+String.format("%1$,.2f", balance));
          } else 
          if (      currency != null && currency.equals("CHF") && balance != null && 
                    !String.format("%1$,.2f", value).equals(String.format("%1$,.2f", balance))) {
            entity.setResult(ERROR).setReason("("+a+") "+String.format("%1$,.2f", value)+" "+TaxStatementReportOperator.NOTEQUAL+" "+String.format("%1$,.2f", balance));
          } else
          if (      currency != null && !currency.equals("CHF") && balance != null && balance >0 && exchangeRate != null &&
                    value == 0.00) {
            entity.setResult(ERROR).setReason("("+a+") "+String.format("%1$,.2f", value)+" "+TaxStatementReportOperator.NOTEQUAL+" "+String.format("%1$,.2f", balance)+" * "+String.format("%1$,.5f", exchangeRate));               
          } else
          if (      currency != null && !currency.equals("CHF") && balance != null && balance >0 && 
                    value == 0.00) {
            if (TaxStatementReportProperty.EXCHANGE_RATE) {
              entity.setResult(ERROR).setReason("("+a+") "+String.format("%1$,.2f", value)+" "+TaxStatementReportOperator.EQUAL+" "+String.format("%1$,.2f", balance)+" * "+TaxStatementReportOperator.UNDEFINED);
            } else {
              entity.setResult(IGNORE).setReason("("+a+") "+String.format("%1$,.2f", value)+" "+TaxStatementReportOperator.EQUAL+" "+String.format("%1$,.2f", balance)+" * "+TaxStatementReportOperator.UNDEFINED);
            }
          } else {
            // This includes foreign values that are not zero; whether they equal balance times
            // rate is checked in execute10.
            entity.setResult(OK).setRemark("("+a+") "+String.format("%1$,.2f", value));
          }
        } else                            
        if (        value != null && value <0) {
          entity.setResult(ERROR).setReason("("+a+") "+String.format("%1$,.2f", value));
        } else
        if (        currency != null && currency.equals("CHF") && balance != null && balance >0) {
          entity.setResult(ERROR).setReason("("+a+") "+TaxStatementReportOperator.UNDEFINED+" "+TaxStatementReportOperator.EQUAL+" "+String.format("%1$,.2f", balance));               
        } else
        if (        currency != null && !currency.equals("CHF") && balance != null && balance >0 && exchangeRate != null) {
          entity.setResult(ERROR).setReason("("+a+") "+TaxStatementReportOperator.UNDEFINED+" "+TaxStatementReportOperator.EQUAL+" "+String.format("%1$,.2f", balance)+" * "+String.format("%1$,.5f", exchangeRate));
        } else         
        if (        currency != null && !currency.equals("CHF") && balance != null && balance >0) {
          if (TaxStatementReportProperty.EXCHANGE_RATE) {
            entity.setResult(ERROR).setReason("("+a+") "+TaxStatementReportOperator.UNDEFINED+" "+TaxStatementReportOperator.EQUAL+" "+String.format("%1$,.2f", balance)+" * "+TaxStatementReportOperator.UNDEFINED);
          } else {
            entity.setResult(IGNORE).setReason("("+a+") "+TaxStatementReportOperator.UNDEFINED+" "+TaxStatementReportOperator.EQUAL+" "+String.format("%1$,.2f", balance)+" * "+TaxStatementReportOperator.UNDEFINED);
          }
        } else                    
          entity.setResult(filter ? ERROR : IGNORE);
        // The else above has no braces, so only the setResult belongs to it and every entity is
        // added here.
        step.addEntity(entity);
      }
    }
    if (step.getEntities() == null || step.getEntities().size() == 0) {
      step.addEntity(new TaxStatementReportResultEntity(filter ? ERROR : IGNORE));
    }
    return step;
  }
  
  /**
   * Checks that a foreign-currency tax value equals balance times exchange rate, rounded to two
   * decimals. CHF values and values without a currency are ignored.
   */
  protected TaxStatementReportResultStep execute10(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    TaxStatementReportResultStep step = new TaxStatementReportResultStep(10, getStepDescription(lang, 10), getStepCondition(lang, 10));
    int i, j, a;
    for (i = 1, a = 1; i<=TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc); i++, a++) {
      for (j = 1; j<=TaxStatementReportLiabilityAccountData.getTaxValueCount(doc, i); j++) {
        TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                                                  TaxStatementReportLiabilityAccountData.getLiabilityAccountName(doc, i), 
                                                  TaxStatementReportLiabilityAccountData.getTaxValueReferenceDate(doc, i, j));
        String currency = TaxStatementReportLiabilityAccountData.getTaxValueBalanceCurrency(doc, i, j);
        Double balance  = TaxStatementReportLiabilityAccountData.getTaxValueBalance(doc, i, j);
        Double exchangeRate = TaxStatementReportLiabilityAccountData.getTaxValueExchangeRate(doc, i, j);
        Double value = TaxStatementReportLiabilityAccountData.getTaxValueValue(doc, i, j);
        // The expected value is computed only when a foreign currency has both balance and rate;
        // for example, balance 1000 at rate 0.95 gives 950.00. Otherwise it stays null.
        Double valueCalc = null; 
        if (currency != null && !currency.equals("CHF") && balance != null && exchangeRate != null) {
          valueCalc = balance * exchangeRate;
        }
        if (currency != null && !currency.equals("CHF")) {
          // Compared as two-decimal strings, so 950.004 and 950.00 count as equal.
          if (String.format("%1$,.2f", value).equals(String.format("%1$,.2f", valueCalc))) {
            entity.setResult(OK).setRemark("("+a+") "+String.format("%1$,.2f", value));
          } else
          if (TaxStatementReportUtil.approximately(value, valueCalc, 0.0499999999)) {
            entity.setResult(OK).setReason("("+a+") "+String.format("%1$,.2f", value)+" "+TaxStatementReportOperator.APPROXIMATELY+" "+String.format("%1$,.2f", valueCalc));
          } else
          if (balance != null && balance == 0.00 && exchangeRate == null) {
            entity.setResult(IGNORE);
          } else
          if (         value != null &&          valueCalc != null) {
              entity.setResult(ERROR).setReason("("+a+") "+String.format("%1$,.2f", value)+" "+TaxStatementReportOperator.NOTEQUAL+" "+String.format("%1$,.2f", valueCalc));
          } else          
          if (balance != null && balance >0) {
            if (TaxStatementReportProperty.EXCHANGE_RATE) {
              entity.setResult(ERROR).setReason("("+a+") "+String.format("%1$,.2f", value)+" "+TaxStatementReportOperator.EQUAL+" "+String.format("%1$,.2f", balance)+" * "+TaxStatementReportOperator.UNDEFINED);
            } else {
              entity.setResult(IGNORE).setReason("("+a+") "+String.format("%1$,.2f", value)+" "+TaxStatementReportOperator.EQUAL+" "+String.format("%1$,.2f", balance)+" * "+TaxStatementReportOperator.UNDEFINED);
            }
          } else {
            entity.setResult(filter ? ERROR : IGNORE);
          }
        } else {
          // CHF and missing currencies need no conversion, so this step always ignores them.
          entity.setResult(IGNORE);
        }
        step.addEntity(entity);
      }
    }
    if (step.getEntities() == null || step.getEntities().size() == 0) {
      step.addEntity(new TaxStatementReportResultEntity(filter ? ERROR : IGNORE));
    }
    return step;
  }
  
  
  /**
   * Builds the case result and runs the ten steps in order. Each step gets its row of expected
   * results and a filter flag derived from document-wide data.
   */
  @Override
  public TaxStatementReportResultCase execute(Document doc, byte xml[], Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    TaxStatementReportResultCase cs = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(), getCaseGroup(lang), getCaseName(lang), getCaseDescription(lang));
    // Row n belongs to step n; the empty row 0 keeps the indices aligned with the step numbers.
    // Each step row has four entries, and rows 04, 06 and 08 contain only nulls.
    TaxStatementReportResult[][] ok = new TaxStatementReportResult[][] { 
                            {},
                            {ERROR, OK, OK, OK},                                            // 01     
                            {null, ERROR, OK, OK},                                          // 02     
                            {null, null, OK, OK},                                           // 03     
                            {null, null, null, null},                                       // 04     
                            {null, null, OK, OK},                                           // 05     
                            {null, null, null, null},                                       // 06     
                            {null, null, null, OK},                                         // 07     
                            {null, null, null, null},                                       // 08     
                            {null, null, null, OK},                                         // 09     
                            {null, null, OK, OK} };                                         // 10     
    // Steps 1, 2, 4, 6 and 8 are added as optional and steps 3, 5, 7, 9 and 10 as mandatory.
    cs.addStepResultOptional(ok[ 1], execute01(doc, lang, formula));
    // The count step is strict only when a total tax value exists and at least one liability
    // account is present.
    cs.addStepResultOptional(ok[ 2], execute02(doc, lang, formula, TaxStatementReportLiabilityAccountData.getTotalTaxValue(doc)!=null && TaxStatementReportLiabilityAccountData.getLiabilityAccountCount(doc)>0));
    cs.addStepResultMandatory(ok[ 3], execute03(doc, lang, formula, TaxStatementReportLiabilityAccountData.getTaxValueCount(doc)>0));
    // Step 4 is also strict only when the document-wide name flag is set; this boolean overload
    // differs from the indexed name getter used in the step.
    cs.addStepResultOptional(ok[ 4], execute04(doc, lang, formula, TaxStatementReportLiabilityAccountData.getTaxValueCount(doc)>0 && TaxStatementReportLiabilityAccountData.getTaxValueName(doc)));
    cs.addStepResultMandatory(ok[ 5], execute05(doc, lang, formula, TaxStatementReportLiabilityAccountData.getTaxValueCount(doc)>0));
    cs.addStepResultOptional(ok[ 6], execute06(doc, lang, formula, TaxStatementReportLiabilityAccountData.getTaxValueCount(doc)>0 && TaxStatementReportLiabilityAccountData.getTaxValueBalanceCurrency(doc)));
    // The exchange-rate step becomes strict only when tax values exist and the currency and
    // balance flags are both set.
    cs.addStepResultMandatory(ok[ 7], execute07(doc, lang, formula, TaxStatementReportLiabilityAccountData.getTaxValueCount(doc)>0 && TaxStatementReportLiabilityAccountData.getTaxValueBalanceCurrency(doc) && TaxStatementReportLiabilityAccountData.getTaxValueBalance(doc)));
    cs.addStepResultOptional(ok[ 8], execute08(doc, lang, formula, TaxStatementReportLiabilityAccountData.getTaxValueCount(doc)>0 && TaxStatementReportLiabilityAccountData.getTaxValueExchangeRate(doc)));
    cs.addStepResultMandatory(ok[ 9], execute09(doc, lang, formula, TaxStatementReportLiabilityAccountData.getTaxValueCount(doc)>0));
    // The conversion step needs tax values and the balance flag to be strict.
    cs.addStepResultMandatory(ok[10], execute10(doc, lang, formula, TaxStatementReportLiabilityAccountData.getTaxValueCount(doc)>0 && TaxStatementReportLiabilityAccountData.getTaxValueBalance(doc)));
    return cs;
  }

  /**
   * Passes the case group key and number 2 to the base class.
   */
  public TaxStatementReportLiabilityAccountCase02() {
    super("LIABILITY_ACCOUNT_CASE", 2);
  }

}
