/*
 * Adapts the crypto sub-table of the SSK base to this layout. Columns three to five move to fixed
 * x values shifted by offsetX(). Category, extended, unit price decimals and vnisin fall back to
 * their own defaults. When the matching system property is set, the value from
 * TaxStatementPDFProperty is used instead.
 */
package ch.ewv.taxstatement.pdf.xr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCrypto;

/**
 * Sub-Table Crypto.
 */
public class TaxStatementXRCrypto extends TaxStatementSSKCrypto {
  /**
   * Base x of the third column; col4 sits 5 units to its right and col5 102 units, so with an
   * offsetX() of 20 the columns land at 453, 458 and 555.
   */
  public static final int COL3 = 433;
  public static final int COL4 = 438;
  public static final int COL5 = 535;

  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCrypto#col3()
   */
  @Override
  protected int col3() {
    return COL3 + offsetX();
  }

  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCrypto#col4()
   */
  @Override
  protected int col4() {
    return COL4 + offsetX();
  }

  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCrypto#col5()
   */
  @Override
  protected int col5() {
    return COL5 + offsetX();
  }

  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCrypto#category()
   */
  @Override
  protected boolean category() {
    return (System.getProperty(
        "category") != null ? TaxStatementPDFProperty.CATEGORY : true);
  }

  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCrypto#extended()
   */
  @Override
  protected boolean extended() {
    return (System.getProperty(
        "extended") != null ? TaxStatementPDFProperty.EXTENDED : true);
  }

  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCrypto#unitPriceDecimal()
   */
  @Override
  protected int unitPriceDecimal() {
    // Defaults to six decimals, more than the layout default of 3.
    return (System.getProperty(
        "unitPriceDecimal") != null ? TaxStatementPDFProperty.UNIT_PRICE_DECIMAL : 6);
  }

  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCrypto#vnisin()
   */
  @Override
  protected String vnisin() {
    return (System.getProperty(
        "vnisin") != null ? TaxStatementPDFProperty.VNISIN : "true");
  }
}
