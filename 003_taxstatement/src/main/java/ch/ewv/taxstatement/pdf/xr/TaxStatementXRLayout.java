/*
 * Sets the page layout defaults and draws the client header block and the page title. Each flag or
 * number getter returns its own constant, unless a system property of the same name exists; then
 * TaxStatementPDFProperty supplies the value. addClient writes a label column and a value column
 * of 8 point lines below a base y. addTitle writes one 16 point bold title whose text depends on
 * whether a section key is given. Both draw through a content stream the caller owns and never
 * close it.
 */
package ch.ewv.taxstatement.pdf.xr;

import ch.ewv.taxstatement.pdf.TaxStatementPDFConstant;
import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.TaxStatementPDFSchemaData;
import ch.ewv.taxstatement.pdf.TaxStatementPDFUtil;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;

import java.awt.Color;
import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.w3c.dom.Document;

/**
 * Layout.
 */
public class TaxStatementXRLayout extends TaxStatementSSKLayout {
  /**
   * These are the defaults the getters below use when no system property overrides them. The unit
   * price getter here defaults to 3 decimals with a maximum of 5, while the crypto, other and
   * non-recoverable tables default to 6 on their own.
   */
  public static final boolean CODE128 = true;
  public static final boolean FOOTER = true;
  public static final boolean HEADER = true;
  public static final boolean SSK = false;
  public static final String HEADER_BOTTOM_LINE = "true";
  public static final float HEADER_BOTTOM_WIDTH = 1;
  public static final int UNIT_PRICE_DECIMAL = 3;
  public static final int UNIT_PRICE_DECIMAL_MAX = 5;

  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout#code128()
   */
  @Override
  protected boolean code128() {
    return (System.getProperty(
        "code128") != null ? TaxStatementPDFProperty.CODE128 : CODE128);
  }

  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout#footer()
   */
  @Override
  protected boolean footer() {
    return (System.getProperty(
        "footer") != null ? TaxStatementPDFProperty.FOOTER : FOOTER);
  }

  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout#header()
   */
  @Override
  protected boolean header() {
    return (System.getProperty(
        "header") != null ? TaxStatementPDFProperty.HEADER : HEADER);
  }

  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout#headerBottomLine()
   */
  @Override
  protected String headerBottomLine() {
    // Returns a String rather than a boolean; the default is the text "true".
    return (System.getProperty(
        "headerBottomLine") != null ? TaxStatementPDFProperty.HEADER_BOTTOM_LINE
            : HEADER_BOTTOM_LINE);
  }

  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout#headerBottomWidth()
   */
  @Override
  protected float headerBottomWidth() {
    return (System.getProperty(
        "headerBottomWidth") != null ? TaxStatementPDFProperty.HEADER_BOTTOM_WIDTH
            : HEADER_BOTTOM_WIDTH);
  }

  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout#ssk()
   */
  @Override
  protected boolean ssk() {
    return (System.getProperty(
        "ssk") != null ? TaxStatementPDFProperty.SSK : SSK);
  }

  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout#unitPriceDecimal()
   */
  @Override
  protected int unitPriceDecimal() {
    return (System.getProperty(
        "unitPriceDecimal") != null ? TaxStatementPDFProperty.UNIT_PRICE_DECIMAL
            : UNIT_PRICE_DECIMAL);
  }

  /*
   * (non-Javadoc)
   *
   * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout#unitPriceDecimalMax()
   */
  @Override
  protected int unitPriceDecimalMax() {
    return (System.getProperty(
        "unitPriceDecimalMax") != null ? TaxStatementPDFProperty.UNIT_PRICE_DECIMAL_MAX
            : UNIT_PRICE_DECIMAL_MAX);
  }

  @Override
  public void addClient(
      final PDDocument pdd,
      final PDFont font,
      final PDFont bold,
      final Document doc,
      final Properties lang,
      final Properties data,
      final PDPage page,
      final PDPageContentStream cs) throws IOException, ParseException, XPathExpressionException {
    // With header() false, the method draws nothing at all, not even the period or currency lines.
    if (this.header()) {
      int row = -1;
      int ya = this.ya(page, this.ya());
      this.ya(page, this.yb());
      this.xe(page, this.xe(), false);
      int col2 = this.xe(page, this.col2(), false);
      int col3 = this.xe(page, this.col3(), false);
      // In portrait, the label column is rebuilt from the adjusted col3 so the gap to the value
      // column stays col3() - col2(). For example, raw columns at 300 and 400 keep the labels 100
      // units left of the values wherever col3 lands.
      if (!this.landscape(page)) {
        col2 = col3 - (this.col3() - this.col2());
      }
      if (this.client()) {
        TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - (10 * row),
            TaxStatementPDFUtil.getText(lang, "CLIENT") + ":");
        // Label and value share a y because only the value call post-increments row.
        TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col3, ya - (10 * row++),
            TaxStatementPDFUtil.getText(data, TaxStatementPDFConstant.CLIENT_NAME_1, ""));
        TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col3, ya - (10 * row++),
            TaxStatementPDFUtil.getText(data, TaxStatementPDFConstant.CLIENT_NAME_2, ""));
        // The second name line has no label; the client number row is row 1, at ya - 10.
        TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - (10 * row),
            TaxStatementPDFUtil.getText(lang, "CLIENT_NR") + ":");
        TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col3, ya - (10 * row++),
            TaxStatementPDFUtil.getText(data, TaxStatementPDFConstant.ACCOUNT_ID, ""));
      } else {
        // Skipping three rows keeps period, currency, country and canton at the same y whether or
        // not the client block is drawn, because row ends at 2 either way.
        row += 3;
      }
      TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - (10 * row),
          TaxStatementPDFUtil.getText(lang, "PERIOD") + ":");
      // The period bounds come from the XML document formatted as dd.MM.yyyy on the row at ya -
      // 20; currency, country and canton follow at ya - 30, ya - 40 and ya - 50.
      TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col3, ya - (10 * row++),
          TaxStatementPDFSchemaData.getPeriodFrom(doc, "dd.MM.yyyy") + " - " +
              TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy"));
      TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - (10 * row),
          TaxStatementPDFUtil.getText(lang, "CURRENCY") + ":");
      // The currency value is the fixed text CHF and is not read from data or doc.
      TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col3, ya - (10 * row++), "CHF");
      TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - (10 * row),
          TaxStatementPDFUtil.getText(lang, "COUNTRY") + ":");
      // Country and canton values are looked up in lang under COUNTRY_ or CANTON_ plus the code
      // read from the XML document.
      TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col3, ya - (10 * row++),
          TaxStatementPDFUtil.getText(lang, "COUNTRY_" + TaxStatementPDFSchemaData.getCountry(doc)));
      TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - (10 * row),
          TaxStatementPDFUtil.getText(lang, "CANTON") + ":");
      TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col3, ya - (10 * row++),
          TaxStatementPDFUtil.getText(lang, "CANTON_" + TaxStatementPDFSchemaData.getCanton(doc)));
    }
  }

  @Override
  public void addTitle(
      final PDDocument pdd,
      final PDFont font,
      final PDFont bold,
      final Document doc,
      final Properties lang,
      final Properties data,
      final PDPage page,
      final PDPageContentStream cs,
      final String key) throws IOException, ParseException, XPathExpressionException {
    int ya = this.ya(page, this.ya());
    int xa = this.xa(page, this.xa(), false);
    // A non-null key selects the extended title and appends that key's text from lang after the
    // period end date; null gives the plain title with only the date, 80 units below the ya
    // result.
    if (key != null) {
      // Extended Header
      TaxStatementPDFUtil.showText(cs, bold, 16, Color.BLACK, xa, ya - 80,
          TaxStatementPDFUtil.getText(lang, "TAX_STATEMENT_EXTENDED") + " " +
              TaxStatementPDFSchemaData.getPeriodTo(doc, this.titleDateFormat()) + " - " +
              TaxStatementPDFUtil.getText(lang, key));
    } else {
      // Standard Header
      TaxStatementPDFUtil.showText(cs, bold, 16, Color.BLACK, xa, ya - 80,
          TaxStatementPDFUtil.getText(lang, "TAX_STATEMENT") + " " +
              TaxStatementPDFSchemaData.getPeriodTo(doc, this.titleDateFormat()));
    }
  }
}
