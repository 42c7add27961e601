/*
 * Adapts the other-withholding sub-table using the same column positions as the crypto table, each
 * shifted by offsetX(). Category, extended, unit price decimals and vnisin keep local defaults
 * unless a system property of the same name is present; then TaxStatementPDFProperty supplies the
 * value.
 */
package ch.ewv.taxstatement.pdf.xr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOther;

/**
 * Sub-Table Other Withholding.
 */
public class TaxStatementXROther extends TaxStatementSSKOther {
  /**
   * col4 stays 5 units right of col3, so with an offsetX() of 10 the columns land at 443, 448 and
   * 545.
   */
  public static final int COL3 = 433;
  public static final int COL4 = 438;
  public static final int COL5 = 535;

  @Override
  protected int col3() {
    return COL3 + offsetX();
  }

  @Override
  protected int col4() {
    return COL4 + offsetX();
  }

  @Override
  protected int col5() {
    return COL5 + offsetX();
  }

  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOther#category()
   */
  @Override
  protected boolean category() {
    return (System.getProperty(
        "category") != null ? TaxStatementPDFProperty.CATEGORY : true);
  }

  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOther#extended()
   */
  @Override
  protected boolean extended() {
    return (System.getProperty(
        "extended") != null ? TaxStatementPDFProperty.EXTENDED : true);
  }

  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOther#unitPriceDecimal()
   */
  @Override
  protected int unitPriceDecimal() {
    // Defaults to six decimals, twice the layout's 3.
    return (System.getProperty(
        "unitPriceDecimal") != null ? TaxStatementPDFProperty.UNIT_PRICE_DECIMAL : 6);
  }

  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOther#vnisin()
   */
  @Override
  protected String vnisin() {
    return (System.getProperty(
        "vnisin") != null ? TaxStatementPDFProperty.VNISIN : "true");
  }
}
