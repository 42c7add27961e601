/*
 * Reads institution fields from a parsed tax statement XML document by handing fixed XPath
 * expressions to TaxStatementPDFUtil, with one static method per field and no state kept between
 * calls. getInstitutionUID is the one method that builds its value from the results of two other
 * readers here.
 */
package ch.ewv.taxstatement.pdf;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

public class TaxStatementPDFInstitutionData {
 
  /**
   * Uses an XPath count() expression, so the number of institution elements comes back directly
   * rather than as a node value.
   */
  public static int getInstitutionCount( Document doc ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getCount( doc, "count(/taxStatement/institution)" );
  }

  public static String getInstitutionLEI( Document doc ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue( doc, "/taxStatement/institution/@lei" );
  }

  public static String getInstitutionName( Document doc ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue( doc, "/taxStatement/institution/@name" );
  }

  /**
   * Joins category and id with no separator when both are non-empty, so category "ABC" and id
   * "123" give "ABC123". When only one part is non-empty it is returned alone, and null comes back
   * when both are null or empty.
   */
  public static String getInstitutionUID( Document doc ) throws XPathExpressionException {
    String category = getInstitutionUIDOrganisationIdCategory( doc );
    String id = getInstitutionUIDOrganisationId( doc );
    if ( ( category != null ) && ( category.length() > 0 ) && ( id != null ) && ( id.length() > 0 ) ) {
      return category + id;
    }
    else if ( ( category != null ) && ( category.length() > 0 ) ) {
      return category;
    }
    else if ( ( id != null ) && ( id.length() > 0 ) ) {
      return id;
    }
    return null;
  }

  public static String getInstitutionUIDOrganisationIdCategory( Document doc ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue( doc, "/taxStatement/institution/uid/uidOrganisationIdCategorie" );
  }

  public static String getInstitutionUIDOrganisationId( Document doc ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValue( doc, "/taxStatement/institution/uid/uidOrganisationId" );
  }

  public static String getInstitutionUIDOrganisationId( Document doc, String format ) throws XPathExpressionException {
    return TaxStatementPDFUtil.getValueNumber( doc, "/taxStatement/institution/uid/uidOrganisationId", format );
  }

}
