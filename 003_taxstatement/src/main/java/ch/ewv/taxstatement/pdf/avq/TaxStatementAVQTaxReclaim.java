package ch.ewv.taxstatement.pdf.avq;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKTaxReclaim;

/**
 * TaxStatementAVQTaxReclaim.
 * 
 * <h3>Description</h3>
 * This class implements the tax statement AVQ Tax Reclaim functions.
 * <p>
 */
public class TaxStatementAVQTaxReclaim extends TaxStatementSSKTaxReclaim
{
  /**
   * Category.
   */
  public static final boolean CATEGORY = false;
  
  /**
   * Add category?
   * 
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKTaxReclaim#category()
   */
  @Override
  protected boolean category()
  {
    // If the "category" system property is set to any value, the shared setting applies. Otherwise
    // this section's default is false.
    return (System.getProperty("category") != null ? TaxStatementPDFProperty.CATEGORY : CATEGORY);
  }
}
