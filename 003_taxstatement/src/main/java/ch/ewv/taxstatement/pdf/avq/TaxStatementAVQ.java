package ch.ewv.taxstatement.pdf.avq;

import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSK;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCrypto;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKNonRecoverable;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOther;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKSecurity;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKTaxReclaim;

/**
 * TaxStatementAVQ.
 * 
 * <h3>Description</h3>
 * This class implements the tax statement AVQ generation functions.
 * <p>
 */
public class TaxStatementAVQ extends TaxStatementSSK
{
  /**
   * Get new AVQ Crypto instance.
   * 
   * @return TaxStatementAVQCrypto
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSK#crypto()
   */
  @Override
  protected TaxStatementSSKCrypto crypto()
  {
    // Each factory returns null when its section flag is off, so callers must handle a null
    // section.
    return (isCrypto() ? new TaxStatementAVQCrypto() : null);
  }
  
  /**
   * Get new AVQ Layout instance.
   * 
   * @return TaxStatementAVQLayout
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSK#layout()
   */
  @Override
  protected TaxStatementSSKLayout layout()
  {
    // Null unless isLayout() is true.
    return (isLayout() ? new TaxStatementAVQLayout() : null);
  }
  
  /**
   * Get new AVQ Non Recoverable instance.
   * 
   * @return TaxStatementAVQNonRecoverable
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSK#nonRecoverable()
   */
  @Override
  protected TaxStatementSSKNonRecoverable nonRecoverable()
  {
    // Null unless isNonRecoverable() is true.
    return (isNonRecoverable() ? new TaxStatementAVQNonRecoverable() : null);
  }
  
  /**
   * Get new AVQ Other instance.
   * 
   * @return TaxStatementAVQOther
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSK#other()
   */
  @Override
  protected TaxStatementSSKOther other()
  {
    // Null unless isOther() is true.
    return (isOther() ? new TaxStatementAVQOther() : null);
  }
  
  /**
   * Get new AVQ Security instance.
   * 
   * @return TaxStatementAVQSecurity
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSK#security()
   */
  @Override
  protected TaxStatementSSKSecurity security()
  {
    // Null unless isSecurity() is true.
    return (isSecurity() ? new TaxStatementAVQSecurity() : null);
  }

  /**
   * Get new AVQ Tax Reclaim instance.
   * 
   * @return TaxStatementAVQTaxReclaim
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSK#taxReclaim()
   */
  @Override
  protected TaxStatementSSKTaxReclaim taxReclaim()
  {
    // Null unless isTaxReclaim() is true.
    return (isTaxReclaim() ? new TaxStatementAVQTaxReclaim() : null);
  }
}
