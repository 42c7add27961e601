package ch.ewv.taxstatement.report;

import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Checks the institution block: step 1 counts institutions, and steps 2 to 4 check the LEI, name
 * and UID. Each step reports a single entity.
 */
public class TaxStatementReportInstitutionCase01 extends TaxStatementReportCase
{
  /**
   * INSTITUTION 1 ... count
   *
   * @param doc       Document
   * @param lang      Properties
   * @param formula   TaxStatementReportFormula
   * @return          TaxStatementReportResultStep
   * @throws IOException
   * @throws ParseException
   * @throws ParserConfigurationException
   * @throws SAXException
   * @throws XPathExpressionException
   */
  protected TaxStatementReportResultStep execute01( final Document doc, final Properties lang, final TaxStatementReportFormula formula )
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    // Step 1 hands the raw institution count to the shared count check of the base case.
    return executeCountOne( 1, getStepDescription( lang, 1 ), getStepCondition( lang, 1 ), true, TaxStatementReportInstitutionData.getInstitutionCount( doc ) );
  }

  /**
   * INSTITUTION 2 ... simple
   *
   * @param doc        Document
   * @param lang       Properties
   * @param formula    TaxStatementReportFormula
   * @param filter     boolean
   * @return           TaxStatementReportResultStep
   * @throws IOException
   * @throws ParseException
   * @throws ParserConfigurationException
   * @throws SAXException
   * @throws XPathExpressionException
   */
  protected TaxStatementReportResultStep execute02( final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter )
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    // entity
    final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();

    // step
    final TaxStatementReportResultStep step = new TaxStatementReportResultStep( 2, getStepDescription( lang, 2 ), getStepCondition( lang, 2 ) );

    // lei
    final String lei = TaxStatementReportInstitutionData.getInstitutionLEI( doc );
    // A present LEI is accepted only at exactly 20 characters, the fixed length of an LEI; any
    // other value is reported as the reason.
    if ( lei != null )
    {
      // length
      if ( lei.length() == 20 )
      {
        // ok
        entity.setResult( TaxStatementReportResult.OK ).setRemark( lei );
      }

      // error
      else
      {
        // error
        entity.setResult( TaxStatementReportResult.ERROR ).setReason( lei );
      }
    }

    // missing
    else
    {
      // error or ignore
      entity.setResult( filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE );
    }

    // add entity
    step.addEntity( entity );

    // return step
    return step;
  }

  /**
   * INSTITUTION 3 ... simple
   *
   * @param doc        Document
   * @param lang       Properties
   * @param formula    TaxStatementReportFormula
   * @param filter     boolean
   * @return           TaxStatementReportResultStep
   * @throws IOException
   * @throws ParseException
   * @throws ParserConfigurationException
   * @throws SAXException
   * @throws XPathExpressionException
   */
  protected TaxStatementReportResultStep execute03( final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter )
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    // entity
    final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();

    // step
    final TaxStatementReportResultStep step = new TaxStatementReportResultStep( 3, getStepDescription( lang, 3 ), getStepCondition( lang, 3 ) );

    // name
    final String name = TaxStatementReportInstitutionData.getInstitutionName( doc );
    // Only the upper bound of 60 characters is tested here. For example, a name of 75 characters
    // gives the reason "75", the GREATER operator and "60".
    if ( name != null )
    {
      // length
      if ( name.length() >= 0 && name.length() <= 60 )
      {
        // ok
        entity.setResult( TaxStatementReportResult.OK ).setRemark( name );
      }

      // too long
      else if ( name.length() > 60 )
      {
        // error
        entity.setResult( TaxStatementReportResult.ERROR ).setReason( name.length() + " " + TaxStatementReportOperator.GREATER + " 60" );
      }

      // other
      else
      {
        // error
        entity.setResult( TaxStatementReportResult.ERROR ).setReason( name );
      }
    }

    // missing
    else
    {
      // error or ignore
      entity.setResult( filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE );
    }

    // add entity
    step.addEntity( entity );

    // return step
    return step;
  }

  /**
   * INSTITUTION 4 ... simple
   *
   * @param doc        Document
   * @param lang       Properties
   * @param formula    TaxStatementReportFormula
   * @param filter     boolean
   * @return           TaxStatementReportResultStep
   * @throws IOException
   * @throws ParseException
   * @throws ParserConfigurationException
   * @throws SAXException
   * @throws XPathExpressionException
   */
  protected TaxStatementReportResultStep execute04( final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter )
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    // entity
    final TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity();

    // step
    final TaxStatementReportResultStep step = new TaxStatementReportResultStep( 4, getStepDescription( lang, 4 ), getStepCondition( lang, 4 ) );

    // uid
    final String uid = TaxStatementReportInstitutionData.getInstitutionUID( doc );
    // The UID is the category and id joined together, and it must come to exactly 12 characters.
    if ( uid != null )
    {
      // length
      if ( uid.length() == 12 )
      {
        // ok
        entity.setResult( TaxStatementReportResult.OK ).setRemark( uid );
      }

      // error
      else
      {
        // error
        entity.setResult( TaxStatementReportResult.ERROR ).setReason( uid );
      }
    }

    // missing
    else
    {
      // error or ignore
      entity.setResult( filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE );
    }

    // add entity
    step.addEntity( entity );

    // return step
    return step;
  }

  /**
   * execute
   *
   * @param doc      Document
   * @param xml      byte[]
   * @param lang     Properties
   * @param formula  TaxStatementReportFormula
   * @return         TaxStatementReportResultCase
   * @throws IOException
   * @throws ParseException
   * @throws ParserConfigurationException
   * @throws SAXException
   * @throws XPathExpressionException
   */
  @Override
  public TaxStatementReportResultCase execute( final Document doc, final byte[] xml, final Properties lang, final TaxStatementReportFormula formula )
    throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
  {
    // cs
    final TaxStatementReportResultCase cs = new TaxStatementReportResultCase( getCaseGroup(), getCaseId(), getCaseGroup( lang ), getCaseName( lang ), getCaseDescription( lang ) );

    // values
    final TaxStatementReportResult[][] ok = new TaxStatementReportResult[][] {
        { },
        { TaxStatementReportResult.OK },
        { TaxStatementReportResult.OK },
        { TaxStatementReportResult.OK },
        { TaxStatementReportResult.OK },
    };

    // step 1 ... count
    cs.addStepResultMandatory( ok[ 1 ], execute01( doc, lang, formula ) );

    // step 2 ... lei
    cs.addStepResultOptional( ok[ 2 ], execute02( doc, lang, formula, TaxStatementReportInstitutionData.getInstitutionCount( doc ) > 0 && TaxStatementReportInstitutionData.getInstitutionLEI( doc ) != null ) );

    // step 3 ... name
    cs.addStepResultMandatory( ok[ 3 ], execute03( doc, lang, formula, TaxStatementReportInstitutionData.getInstitutionCount( doc ) > 0 ) );

    // step 4 ... uid
    cs.addStepResultOptional( ok[ 4 ], execute04( doc, lang, formula, TaxStatementReportInstitutionData.getInstitutionCount( doc ) > 0 && TaxStatementReportInstitutionData.getInstitutionUID( doc ) != null ) );

    // return cs
    return cs;
  }

  /**
   * TaxStatementReportInstitutionCase01
   */
  public TaxStatementReportInstitutionCase01()
  {
    // id
    super( "INSTITUTION_CASE", 1 );
  }

}
