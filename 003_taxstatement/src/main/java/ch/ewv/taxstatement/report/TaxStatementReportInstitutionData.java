package ch.ewv.taxstatement.report;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

/**
 * Static XPath readers for the institution element of a tax statement document.
 */
public class TaxStatementReportInstitutionData
{
  /**
   * getInstitutionCount
   *
   * @param doc Document
   * @return int
   * @throws XPathExpressionException
   */
  public static int getInstitutionCount( final Document doc ) throws XPathExpressionException
  {
    return TaxStatementReportUtil.getCount( doc, "count(/taxStatement/institution)" );
  }

  /**
   * getInstitutionLEI
   *
   * @param doc Document
   * @return String
   * @throws XPathExpressionException
   */
  public static String getInstitutionLEI( final Document doc ) throws XPathExpressionException
  {
    return TaxStatementReportUtil.getValue( doc, "/taxStatement/institution/@lei" );
  }

  /**
   * getInstitutionName
   *
   * @param doc Document
   * @return String
   * @throws XPathExpressionException
   */
  public static String getInstitutionName( final Document doc ) throws XPathExpressionException
  {
    return TaxStatementReportUtil.getValue( doc, "/taxStatement/institution/@name" );
  }

  /**
   * getInstitutionUID
   *
   * @param doc Document
   * @return String
   * @throws XPathExpressionException
   */
  public static String getInstitutionUID( final Document doc ) throws XPathExpressionException
  {
    // Joins category and id with nothing between them; a 3-character category and a 9-character id
    // give the 12 characters that the UID step checks.
    String category = getInstitutionUIDOrganisationIdCategory( doc );
    String id = getInstitutionUIDOrganisationId( doc );
    // Empty strings count as absent, so the result is null only when both parts are missing or
    // empty.
    if ( category != null && category.length() > 0 && id != null && id.length() > 0 )
    {
      return category + id;
    }
    else if ( category != null && category.length() > 0 )
    {
      return category;
    }
    else if ( id != null && id.length() > 0 )
    {
      return id;
    }
    return null;
  }

  /**
   * getInstitutionUIDOrganisationIdCategory
   *
   * @param doc Document
   * @return String
   * @throws XPathExpressionException
   */
  public static String getInstitutionUIDOrganisationIdCategory( final Document doc ) throws XPathExpressionException
  {
    return TaxStatementReportUtil.getValue( doc, "/taxStatement/institution/uid/uidOrganisationIdCategorie" );
  }

  /**
   * getInstitutionUIDOrganisationId
   *
   * @param doc Document
   * @return String
   * @throws XPathExpressionException
   */
  public static String getInstitutionUIDOrganisationId( final Document doc ) throws XPathExpressionException
  {
    return TaxStatementReportUtil.getValue( doc, "/taxStatement/institution/uid/uidOrganisationId" );
  }

}
