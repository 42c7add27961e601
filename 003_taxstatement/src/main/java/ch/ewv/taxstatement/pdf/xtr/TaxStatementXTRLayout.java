/*
 * Supplies the layout defaults for this variant and redraws the page title. Each setting method
 * returns its constant unless the JVM system property of the same name is present, in which case
 * the TaxStatementPDFProperty field is returned; the property's text is never read here. The
 * disclaimer and explanation builders call addTitle with their header key, and it draws one bold
 * 16-point black line.
 */
package ch.ewv.taxstatement.pdf.xtr;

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

public class TaxStatementXTRLayout extends TaxStatementSSKLayout {
    public final static boolean CLIENT = true;
    public final static boolean CODE128 = true;
    public final static boolean FOOTER = true;
    public final static boolean HEADER = true;
    /**
     * Off by default, so ssk() is false unless the "ssk" system property is present.
     */
    public final static boolean SSK = false;
    public final static String HEADER_BOTTOM_LINE = "true";
    /**
     * Applies to this layout only; TaxStatementXTR keeps 6 for the crypto section. Both switch to
     * TaxStatementPDFProperty.UNIT_PRICE_DECIMAL once a "unitPriceDecimal" system property exists.
     */
    public final static int UNIT_PRICE_DECIMAL = 3;
    public final static int UNIT_PRICE_DECIMAL_MAX = 5;

    /*
     * Properties
     */

    protected boolean client() {
        return (System.getProperty("client") != null ? TaxStatementPDFProperty.CLIENT : CLIENT);
    }

    protected boolean code128() {
        return (System.getProperty("code128") != null ? TaxStatementPDFProperty.CODE128 : CODE128);
    }

    protected boolean footer() {
        return (System.getProperty("footer") != null ? TaxStatementPDFProperty.FOOTER : FOOTER);
    }

    protected boolean header() {
        return (System.getProperty("header") != null ? TaxStatementPDFProperty.HEADER : HEADER);
    }

    protected String headerBottomLine() {
        return (System.getProperty("headerBottomLine") != null ? TaxStatementPDFProperty.HEADER_BOTTOM_LINE : HEADER_BOTTOM_LINE);
    }

    protected boolean ssk() {
        return (System.getProperty("ssk") != null ? TaxStatementPDFProperty.SSK : SSK);
    }

    protected int unitPriceDecimal() {
        return (System.getProperty("unitPriceDecimal") != null ? TaxStatementPDFProperty.UNIT_PRICE_DECIMAL : UNIT_PRICE_DECIMAL);
    }

    protected int unitPriceDecimalMax() {
        return (System.getProperty("unitPriceDecimalMax") != null ? TaxStatementPDFProperty.UNIT_PRICE_DECIMAL_MAX : UNIT_PRICE_DECIMAL_MAX);
    }

    /*
     * Methods
     */

    public void addTitle(final PDDocument document, final PDFont font, final PDFont bold, final Document xmlDocument, final Properties propertiesArg, final Properties data, final PDPage page,
            final PDPageContentStream contentStream, final String key) throws IOException, ParseException, XPathExpressionException {
        // The position comes from the inherited ya and xa helpers, and the text is drawn 80 units
        // below y.
        final int y = ya(page, ya());
        final int x = xa(page, xa(), false);

        // With a key, the title joins four parts: the TAX_STATEMENT_EXTENDED label, a space, the
        // period end date in titleDateFormat(), and " - " followed by the key's text. For example,
        // HEADER_EXPLANATION gives "<extended label> <date> - <explanation text>". The extended
        // label is used for any key, not only for the _EXTENDED keys.
        if (key != null) {
            TaxStatementPDFUtil.showText(contentStream, bold, 16, Color.BLACK, x, y - 80, TaxStatementPDFUtil.getText(propertiesArg, "TAX_STATEMENT_EXTENDED") + " "
                    + TaxStatementPDFSchemaData.getPeriodTo(xmlDocument, titleDateFormat()) + " - " + TaxStatementPDFUtil.getText(propertiesArg, key));
        } else {
            // Without a key, only the TAX_STATEMENT label and the period end date are shown, with
            // no " - " separator.
            TaxStatementPDFUtil.showText(contentStream, bold, 16, Color.BLACK, x, y - 80,
                    TaxStatementPDFUtil.getText(propertiesArg, "TAX_STATEMENT") + " " + TaxStatementPDFSchemaData.getPeriodTo(xmlDocument, titleDateFormat()));
        }
    }
}
