/*
 * Validates the schema versions a tax statement document declares, one numbered report step per
 * checked namespace. Each step reads a version string through
 * TaxStatementReportSchemaData.getSchemaVersion with a namespace path, maps it to OK, ERROR or
 * IGNORE, and records the version as the reason. execute calls the steps in the fixed order 1 to 5
 * and adds each to a case result. Steps 1 and 2 are added as mandatory with OK as the expected
 * result. Steps 3 to 5 are added as optional with a null expectation.
 */
package ch.ewv.taxstatement.report;

import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Registered under group "SCHEMA_CASE" with id 3 through the constructor; localized texts come
 * from lang through the inherited getters.
 */
public class TaxStatementReportSchemaCase03 extends TaxStatementReportCase {

  protected TaxStatementReportResultStep execute01(final Document doc, final Properties lang, final TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    
    final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
    final TaxStatementReportResultStep step = new TaxStatementReportResultStep(1, getStepDescription(lang, 1), getStepCondition(lang, 1));
    
    // The minor version is read on its own because the eCH-0196 check needs both it and the major
    // version string to match.
    final String minor = TaxStatementReportSchemaData.getMinorVersion(doc);
    final String version = TaxStatementReportSchemaData.getSchemaVersion(doc, "/eCH-0196/");
    
    // Only "eCH-0196/2" with minor "21" or "22" is accepted: minor "21" takes the outer else,
    // minor "22" takes the inner else, and any other combination, including a null version or
    // minor, ends in ERROR.
    if(version == null || !version.equals("eCH-0196/2") || minor == null || !minor.equals("21")) {
      if(version == null || !version.equals("eCH-0196/2") || minor == null || !minor.equals("22")) {
        // The reason is the version string even when the minor number caused the failure, so it
        // can be null when no eCH-0196 version was found.
        entity.setResult(TaxStatementReportResult.ERROR).setReason(version);
      }
      else {
        entity.setResult(TaxStatementReportResult.OK).setReason(version);
      }
    }
    else {
      entity.setResult(TaxStatementReportResult.OK).setReason(version);
    }
    
    step.addEntity(entity);
    
    return step;
  }
  
  
  protected TaxStatementReportResultStep execute02(final Document doc, final Properties lang, final TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    
    final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
    final TaxStatementReportResultStep step = new TaxStatementReportResultStep(2, getStepDescription(lang, 2), getStepCondition(lang, 2));
    
    final String version = TaxStatementReportSchemaData.getSchemaVersion(doc, "/eCH-0097/");
    
    // Only the exact string "eCH-0097/4" is OK; for example "eCH-0097/3" contains the prefix and
    // becomes ERROR.
    if(version == null || !version.equals("eCH-0097/4")) {
      // A null version also counts as ERROR, so a missing eCH-0097 declaration fails this step.
      if(version == null || version.indexOf("eCH-0097/") >= 0) {
        entity.setResult(TaxStatementReportResult.ERROR).setReason(version);
      }
      else {
        // A non-null value without the "eCH-0097/" prefix is neither accepted nor rejected; it is
        // marked IGNORE.
        entity.setResult(TaxStatementReportResult.IGNORE).setReason(version);
      }
    }
    else {
      entity.setResult(TaxStatementReportResult.OK).setReason(version);
    }
    
    step.addEntity(entity);
    
    return step;
  }
  

  protected TaxStatementReportResultStep execute03(final Document doc, final Properties lang, final TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    
    final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
    final TaxStatementReportResultStep step = new TaxStatementReportResultStep(3, getStepDescription(lang, 3), getStepCondition(lang, 3));
    
    final String version = TaxStatementReportSchemaData.getSchemaVersion(doc, "/eCH-0007/");
    
    // OK is given only when a value was found that does not contain the "eCH-0007/" prefix, and no
    // reason is attached in that case.
    if(version != null && version.indexOf("eCH-0007/") < 0) {
      entity.setResult(TaxStatementReportResult.OK);
    }
    else {
      // Both a null value and any value containing the prefix are marked IGNORE, with that value
      // as the reason.
      entity.setResult(TaxStatementReportResult.IGNORE).setReason(version);
    }
    
    step.addEntity(entity);
    
    return step;
  }
  

  protected TaxStatementReportResultStep execute04(final Document doc, final Properties lang, final TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    
    final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
    final TaxStatementReportResultStep step = new TaxStatementReportResultStep(4, getStepDescription(lang, 4), getStepCondition(lang, 4));
    
    final String version = TaxStatementReportSchemaData.getSchemaVersion(doc, "/eCH-0008/");
    
    // Same decision as step 3, applied to the "eCH-0008/" namespace.
    if(version != null && version.indexOf("eCH-0008/") < 0) {
      entity.setResult(TaxStatementReportResult.OK);
    }
    else {
      entity.setResult(TaxStatementReportResult.IGNORE).setReason(version);
    }
    
    step.addEntity(entity);
    
    return step;
  }
  

  protected TaxStatementReportResultStep execute05(final Document doc, final Properties lang, final TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    
    final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();
    final TaxStatementReportResultStep step = new TaxStatementReportResultStep(5, getStepDescription(lang, 5), getStepCondition(lang, 5));
    
    final String version = TaxStatementReportSchemaData.getSchemaVersion(doc, "/eCH-0010/");
    
    // Same decision as steps 3 and 4, applied to the "eCH-0010/" namespace.
    if(version != null && version.indexOf("eCH-0010/") < 0) {
      entity.setResult(TaxStatementReportResult.OK);
    }
    else {
      entity.setResult(TaxStatementReportResult.IGNORE).setReason(version);
    }
    
    step.addEntity(entity);
    
    return step;
  }
  

  @Override
  public TaxStatementReportResultCase execute(final Document doc, final byte[] xml, final Properties lang, final TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    
    final TaxStatementReportResultCase cs = new TaxStatementReportResultCase(this.getCaseGroup(), this.getCaseId(), this.getCaseGroup(lang), this.getCaseName(lang), this.getCaseDescription(lang));
    // Row index matches the step number, so row 0 stays empty and is never passed on.
    final TaxStatementReportResult[][] ok = new TaxStatementReportResult[][] {
      {},
      {TaxStatementReportResult.OK},
      {TaxStatementReportResult.OK},
      {null},
      {null},
      {null}
    };
    
    // Each step queries the document again on its own, and the steps are added in numeric order,
    // which sets their order in the case result.
    cs.addStepResultMandatory(ok[1], this.execute01(doc, lang, formula));
    cs.addStepResultMandatory(ok[2], this.execute02(doc, lang, formula));
    // The optional steps pass {null} as their expected results rather than OK.
    cs.addStepResultOptional(ok[3], this.execute03(doc, lang, formula));
    cs.addStepResultOptional(ok[4], this.execute04(doc, lang, formula));
    cs.addStepResultOptional(ok[5], this.execute05(doc, lang, formula));
    
    return cs;
  }
  
  
  public TaxStatementReportSchemaCase03() {
    // Case group "SCHEMA_CASE" and id 3 are the values execute later reads back through
    // getCaseGroup and getCaseId.
    super("SCHEMA_CASE", 3);
  }
}
