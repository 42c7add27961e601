package ch.ewv.taxstatement.pdf.avq;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOther;

/**
 * TaxStatementAVQOther.
 * 
 * <h3>Description</h3>
 * This class implements the tax statement AVQ Other functions.
 * <p>
 */
public class TaxStatementAVQOther extends TaxStatementSSKOther
{
  /**
   * Category.
   */
  public static final boolean CATEGORY = true;
  
  /**
   * Add category?
   * 
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOther#category()
   */
  @Override
  protected boolean category()
  {
    // If the "category" system property is set to any value, the shared setting applies. Only when
    // it is absent does this class default of true apply.
    return (System.getProperty("category") != null ? TaxStatementPDFProperty.CATEGORY : CATEGORY);
  }
}
