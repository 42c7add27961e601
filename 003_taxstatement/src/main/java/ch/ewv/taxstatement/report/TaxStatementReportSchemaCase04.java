/*
 * Validates the 31-character statement id returned by TaxStatementReportSchemaData.getId by
 * splitting it into fixed slices, each checked in its own numbered step. The slices are: country
 * at 0–2, clearing number at 2–7, originating number at 7–21, reference date at 21–29, and running
 * number at 29–31. Step 1 checks only the total length. Steps 2 to 6 each cut their slice when the
 * id is long enough; otherwise they report the shorter remainder as an ERROR. When nothing is
 * left, the filter flag decides between ERROR and IGNORE. execute derives that flag from whether
 * an id exists and adds all six steps as mandatory, each expecting OK.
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

public class TaxStatementReportSchemaCase04 extends TaxStatementReportCase {

  protected TaxStatementReportResultStep execute01(final Document doc, final Properties lang, final TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    
    final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
    final TaxStatementReportResultStep step = new TaxStatementReportResultStep(1, getStepDescription(lang, 1), getStepCondition(lang, 1));
    
    // Only an exact length of 31 passes; a null or empty id gives ERROR with no reason, while any
    // other length reports the id itself.
    final String id = TaxStatementReportSchemaData.getId(doc);
      
    if(id != null && id.length() > 0) {
      if(id.length() == 31) {
        entity.setResult(TaxStatementReportResult.OK).setReason(id);
      }
      else {
        entity.setResult(TaxStatementReportResult.ERROR).setReason(id);
      }
    }
    else {
      entity.setResult(TaxStatementReportResult.ERROR);
    }
      
    step.addEntity(entity);
      
    return step;
  }
  

  /**
   * The filter argument picks the result when the id has no country part at all: ERROR when true,
   * IGNORE when false.
   */
  protected TaxStatementReportResultStep execute02(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    
    final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
    final TaxStatementReportResultStep step = new TaxStatementReportResultStep(2, getStepDescription(lang, 2), getStepCondition(lang, 2));
    
    final String id = TaxStatementReportSchemaData.getId(doc);
      
    // For example, "CH12345ABCDEFGH1234562023123101" yields "CH" here and is OK; "DE..." reports
    // "DE" as ERROR.
    if(id != null && id.length() >= 2) {
      final String country = id.substring(0, 2);
      
      if(country == null || !country.equals("CH")){
        entity.setResult(TaxStatementReportResult.ERROR).setReason(country);
      }
      else {
        entity.setResult(TaxStatementReportResult.OK).setReason(country);
      }
    }
    else {
      // A one-character id cannot hold the two-letter code, so it is reported whole as ERROR.
      if(id != null && id.length() > 0) {
        final String country = id.substring(0);
        
        if(country != null && country.length() > 0) {
          entity.setResult(TaxStatementReportResult.ERROR).setReason(country);
        }
        else {
          entity.setResult(TaxStatementReportResult.ERROR);
        }
      }
      else {
        // Because execute passes id != null, an empty id gives ERROR here, while a missing id
        // gives IGNORE.
        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
      }
    }

    step.addEntity(entity);
      
    return step;
  }
  

  protected TaxStatementReportResultStep execute03(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    
    final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
    final TaxStatementReportResultStep step = new TaxStatementReportResultStep(3, getStepDescription(lang, 3), getStepCondition(lang, 3));
    
    final String id = TaxStatementReportSchemaData.getId(doc);
      
    if(id != null && id.length() >= 7) {
      // Positions 2 to 6 hold the clearing number; in the example id that is "12345".
      final String clearingNumber = id.substring(2, 7);

      if(clearingNumber == null || clearingNumber.length() != 5) {
        entity.setResult(TaxStatementReportResult.ERROR).setReason(clearingNumber);
      }
      else {
        boolean ok = true;
        // The loop stops at the first character outside '0'–'9', leaving ok false, so "12A45"
        // fails.
        for(int i = 0; i < 5 && ok; i++) {
          ok = clearingNumber.charAt(i) >= '0' && clearingNumber.charAt(i) <= '9';
        }
        
        entity.setResult(ok ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR).setReason(clearingNumber);
      }
    }
    else {
      // An id of 3 to 6 characters has an incomplete clearing number; the part from index 2 on is
      // reported as ERROR.
      if(id != null && id.length() > 2) {
        final String clearingNumber = id.substring(2);
          
        if(clearingNumber != null && clearingNumber.length() > 0) {
          entity.setResult(TaxStatementReportResult.ERROR).setReason(clearingNumber);
        }
        else {
          entity.setResult(TaxStatementReportResult.ERROR);
        }
      }
      else {
        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
      }
    }
      
    step.addEntity(entity);
      
    return step;
  }
  

  protected TaxStatementReportResultStep execute04(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    
    final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
    final TaxStatementReportResultStep step = new TaxStatementReportResultStep(4, getStepDescription(lang, 4), getStepCondition(lang, 4));
    
    final String id = TaxStatementReportSchemaData.getId(doc);
      
    if(id != null && id.length() >= 21) {
      // Positions 7 to 20 give 14 characters; in the example id that is "ABCDEFGH123456".
      final String originatingNumber = id.substring(7, 21);

      if(originatingNumber == null || originatingNumber.length() != 14) {
        entity.setResult(TaxStatementReportResult.ERROR).setReason(originatingNumber);
      }
      else {
        boolean ok = true;
        for(int i = 0; i < 14 && ok; i++) {
          // Only ASCII digits and ASCII upper- and lower-case letters are allowed; any other
          // character ends the loop with ok false.
          ok = (originatingNumber.charAt(i) >= '0' && originatingNumber.charAt(i) <= '9') || (originatingNumber.charAt(i) >= 'A' && originatingNumber.charAt(i) <= 'Z') || (originatingNumber.charAt(i) >= 'a' && originatingNumber.charAt(i) <= 'z');
        }
        
        entity.setResult(ok ? TaxStatementReportResult.OK : TaxStatementReportResult.ERROR).setReason(originatingNumber);
      }
    }      
    else {
      // An id of 8 to 20 characters reports its truncated originating number from index 7 on as
      // ERROR.
      if(id != null && id.length() > 7) {
        final String originatingNumber = id.substring(7);

        if(originatingNumber == null || originatingNumber.length() <= 0) {
          entity.setResult(TaxStatementReportResult.ERROR);
        }
        else {
          entity.setResult(TaxStatementReportResult.ERROR).setReason(originatingNumber);
        }
      }
      else {
        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
      }  
    }
      
    step.addEntity(entity);
      
    return step;
  }
  

  protected TaxStatementReportResultStep execute05(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    
    final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
    final TaxStatementReportResultStep step = new TaxStatementReportResultStep(5, getStepDescription(lang, 5), getStepCondition(lang, 5));
    
    final String id = TaxStatementReportSchemaData.getId(doc);
    // The period end date and the tax period are read so that a mismatching reference year can be
    // reported against them.
    final Date periodTo = TaxStatementReportSchemaData.getPeriodTo(doc);
    final String taxPeriod = TaxStatementReportSchemaData.getTaxPeriod(doc);
      
    if(id != null && id.length() >= 29) {
      final String referenceDate = id.substring(21, 29);

      // The first four characters must equal the tax period string exactly, for example "2023"
      // against "2023"; if taxPeriod is null, equals fails and the step gives ERROR.
      if(referenceDate == null || referenceDate.length() != 8 || !referenceDate.substring(0, 4).equals(taxPeriod)) {
        if(periodTo != null){
          // The reason reads like "20221231", NOTEQUAL, then periodTo formatted as yyyyMMdd, for
          // example "20231231".
          entity.setResult(TaxStatementReportResult.ERROR).setReason(referenceDate + " " + TaxStatementReportOperator.NOTEQUAL + " " + new SimpleDateFormat("yyyyMMdd").format(periodTo));
        }
        else {
          // Without a period end date, the comparison target is built as the tax period followed
          // by "1231", for example "20231231".
          entity.setResult(TaxStatementReportResult.ERROR).setReason(referenceDate + " " + TaxStatementReportOperator.NOTEQUAL + " " + taxPeriod + "1231");
        }
      }
      else {
        // The year has already matched, so this checks only per-position character ranges, not a
        // calendar: "20" at the start, a third digit from '1' to '9', a month tens digit of '0' or
        // '1', and a day tens digit from '0' to '3'. For example, "20231231" passes and "20001231"
        // fails on the third character.
        if(referenceDate.charAt(0) < '2' || referenceDate.charAt(0) > '2' || referenceDate.charAt(1) < '0' || referenceDate.charAt(1) > '0'
            || referenceDate.charAt(2) < '1' || referenceDate.charAt(2) > '9' || referenceDate.charAt(3) < '0' || referenceDate.charAt(3) > '9'
            || referenceDate.charAt(4) < '0' || referenceDate.charAt(4) > '1' || referenceDate.charAt(5) < '0' || referenceDate.charAt(5) > '9'
            || referenceDate.charAt(6) < '0' || referenceDate.charAt(6) > '3' || referenceDate.charAt(7) < '0' || referenceDate.charAt(7) > '9') {

          entity.setResult(TaxStatementReportResult.ERROR).setReason(referenceDate);
        }
        else {
          entity.setResult(TaxStatementReportResult.OK).setReason(referenceDate);
        }
      }
    }      
    else {
      // An id of 22 to 28 characters has a partial date; the part from index 21 on is reported as
      // ERROR.
      if(id != null && id.length() > 21) {
        final String referenceDate = id.substring(21);
        
        if(referenceDate == null || referenceDate.length() <= 0) {
          entity.setResult(TaxStatementReportResult.ERROR);
        }
        else{
          entity.setResult(TaxStatementReportResult.ERROR).setReason(referenceDate);
        }
      }
      else{
        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
      }
    }
   
    step.addEntity(entity);
      
    return step;
  }
  
  
  protected TaxStatementReportResultStep execute06(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    
    final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
    final TaxStatementReportResultStep step = new TaxStatementReportResultStep(6, getStepDescription(lang, 6), getStepCondition(lang, 6));
    
    final String id = TaxStatementReportSchemaData.getId(doc);
      
    if(id != null && id.length() >= 31) {
      // The last two positions hold the running number; in the example id that is "01".
      final String currentNumber = id.substring(29, 31);

      if(currentNumber == null || currentNumber.length() != 2) {
        entity.setResult(TaxStatementReportResult.ERROR).setReason(currentNumber);
      }
      else if(currentNumber.equals("00")) {
        entity.setResult(TaxStatementReportResult.ERROR).setReason(currentNumber + " " + TaxStatementReportOperator.NOTGREATER + " 00");
      }
      else {
        // Any non-digit in either position gives ERROR, for example "0A".
        if(currentNumber.charAt(0) < '0' || currentNumber.charAt(0) > '9' || currentNumber.charAt(1) < '0' || currentNumber.charAt(1) > '9') {
          entity.setResult(TaxStatementReportResult.ERROR).setReason(currentNumber);
        }
        else {
          entity.setResult(TaxStatementReportResult.OK).setReason(currentNumber);
        }
      }
    }
    else {
      // A 30-character id leaves one running-number character, which is reported as ERROR.
      if(id != null && id.length() > 29) {
        final String currentNumber = id.substring(29);
        
        if(currentNumber == null || currentNumber.length() <= 0) {
          entity.setResult(TaxStatementReportResult.ERROR);
        }
        else{
          entity.setResult(TaxStatementReportResult.ERROR).setReason(currentNumber);
        }
      }
      else{
        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
      }
    }
    
    step.addEntity(entity);
      
    return step;
  }


  @Override
  public TaxStatementReportResultCase execute(final Document doc, final byte[] xml, final Properties lang, final TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    
    final TaxStatementReportResultCase cs = new TaxStatementReportResultCase(this.getCaseGroup(), this.getCaseId(), this.getCaseGroup(lang), this.getCaseName(lang), this.getCaseDescription(lang));
    // Row index matches the step number, row 0 is unused, and every step from 1 to 6 expects OK.
    final TaxStatementReportResult[][] ok = new TaxStatementReportResult[][] {
      {},
      {TaxStatementReportResult.OK},
      {TaxStatementReportResult.OK},
      {TaxStatementReportResult.OK},
      {TaxStatementReportResult.OK},
      {TaxStatementReportResult.OK},
      {TaxStatementReportResult.OK}
    };
    
    cs.addStepResultMandatory(ok[1], this.execute01(doc, lang, formula));
    // getId is called again for each filter flag, so the flag is true whenever the document yields
    // any id, even an empty one.
    cs.addStepResultMandatory(ok[2], this.execute02(doc, lang, formula, TaxStatementReportSchemaData.getId(doc) != null));
    cs.addStepResultMandatory(ok[3], this.execute03(doc, lang, formula, TaxStatementReportSchemaData.getId(doc) != null));
    cs.addStepResultMandatory(ok[4], this.execute04(doc, lang, formula, TaxStatementReportSchemaData.getId(doc) != null));
    cs.addStepResultMandatory(ok[5], this.execute05(doc, lang, formula, TaxStatementReportSchemaData.getId(doc) != null));
    cs.addStepResultMandatory(ok[6], this.execute06(doc, lang, formula, TaxStatementReportSchemaData.getId(doc) != null));
    
    return cs;
  }
  
  
  public TaxStatementReportSchemaCase04() {
    // Registers this case as id 4 in the "SCHEMA_CASE" group.
    super("SCHEMA_CASE", 4);
  }
}
