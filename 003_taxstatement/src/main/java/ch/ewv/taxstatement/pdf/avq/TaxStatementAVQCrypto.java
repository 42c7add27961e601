package ch.ewv.taxstatement.pdf.avq;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCrypto;

/**
 * TaxStatementAVQCrypto.
 * 
 * <h3>Description</h3>
 * This class implements the tax statement AVQ crypto functions.
 * <p>
 */
public class TaxStatementAVQCrypto extends TaxStatementSSKCrypto
{
  /**
   * Category.
   */
  public static final boolean CATEGORY = true;
  
  /**
   * Add category?
   * 
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCrypto#category()
   */
  @Override
  protected boolean category()
  {
    // If the "category" system property is set to any value, the shared setting applies. Only when
    // it is absent does this class default of true apply.
    return (System.getProperty("category") != null ? TaxStatementPDFProperty.CATEGORY : CATEGORY);
  }
}
