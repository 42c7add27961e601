/*
 * Layout with the header, footer, Code 128 and client block enabled; by default the client block
 * shows only the client number. Most getters return the TaxStatementPDFProperty value when a
 * system property with the same key exists and the constant below otherwise. ssk() ignores system
 * properties, and clientNrOnly() parses its system property itself. addClient writes the header
 * block in two columns, label at col2 and value at col3. Rows start at ya and drop 10 units each:
 * optional client names, client numbers, period, creation date and canton, followed by optional
 * separator lines.
 */
package ch.ewv.taxstatement.pdf.dl;

import ch.ewv.taxstatement.pdf.TaxStatementPDFClientData;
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
 * Swiss tax statement pdf.
 *
 */
public class TaxStatementDLLayout extends TaxStatementSSKLayout
{
    // ==========================================================================
    public final static int OFFSET_X              = 0;
    public final static int OFFSET_Y              = 0;
    public final static int PAGE_ADD              = 1;
    public final static int PAGE_FROM             = 1;
    /**
     * Default for rows(), used unless -Drows is present.
     */
    public final static int ROWS                  = 33;
    public final static int UNIT_PRICE_DECIMAL    = 2;
    /**
     * Upper limit paired with UNIT_PRICE_DECIMAL, which is 2; both can be replaced through system
     * properties.
     */
    public final static int UNIT_PRICE_DECIMAL_MAX = 5;
    
    public final static boolean CATEGORY        = false;
    public final static boolean CLIENT          = true;
    public final static boolean CLIENT_NR_ONLY  = true;
    public final static boolean CODE128         = true;
    public final static boolean DEBUG           = false;
    public final static boolean EXTENDED        = false;
    public final static boolean FOOTER          = true;
    public final static boolean HEADER          = true;
    public final static boolean LINES           = false;
    public final static boolean SSK             = false;
    public final static boolean VALIDATE        = false;
    
    /**
     * These settings are Strings: IBAN and TITLE hold the texts "false" and "true", and
     * TITLE_DATE_FORMAT is a date pattern.
     */
    public final static String IBAN             = "false";
    public final static String TITLE            = "true";
    public final static String TITLE_DATE_FORMAT = "yyyy";
    public final static String VNISIN           = "strong";
    
    // ==========================================================================
    /**
     * offset x.
     */
    @Override
    protected int offsetX()
    {
        return (System.getProperty("offsetX") != null) ? TaxStatementPDFProperty.OFFSET_X : OFFSET_X;
    }
    
    /**
     * offset y.
     */
    @Override
    protected int offsetY()
    {
        return (System.getProperty("offsetY") != null) ? TaxStatementPDFProperty.OFFSET_Y : OFFSET_Y;
    }
    
    /**
     * rows.
     */
    @Override
    protected int rows()
    {
        return (System.getProperty("rows") != null) ? TaxStatementPDFProperty.ROWS : ROWS;
    }
    
    /**
     * category.
     */
    @Override
    protected boolean category()
    {
        return (System.getProperty("category") != null) ? TaxStatementPDFProperty.CATEGORY : CATEGORY;
    }
    
    /**
     * client.
     */
    @Override
    protected boolean client()
    {
        return (System.getProperty("client") != null) ? TaxStatementPDFProperty.CLIENT : CLIENT;
    }
    
    /**
     * client nr only.
     */
    protected boolean clientNrOnly()
    {
        // Unlike the other getters, this one reads the system property value directly. Only the
        // exact text "true" enables it, while "TRUE" or an empty value disable it. When the
        // property is unset, the default true applies, and the "false" fallback passed to
        // getProperty is never reached.
        return (System.getProperty("clientNrOnly") != null) ? System.getProperty("clientNrOnly", "false").equals("true") : CLIENT_NR_ONLY;
    }
    
    /**
     * code128.
     */
    @Override
    protected boolean code128()
    {
        return (System.getProperty("code128") != null) ? TaxStatementPDFProperty.CODE128 : CODE128;
    }
    
    /**
     * debug.
     */
    @Override
    protected boolean debug()
    {
        return (System.getProperty("debug") != null) ? TaxStatementPDFProperty.DEBUG : DEBUG;
    }
    
    /**
     * extended.
     */
    @Override
    protected boolean extended()
    {
        return (System.getProperty("extended") != null) ? TaxStatementPDFProperty.EXTENDED : EXTENDED;
    }
    
    /**
     * footer.
     */
    @Override
    protected boolean footer()
    {
        return (System.getProperty("footer") != null) ? TaxStatementPDFProperty.FOOTER : FOOTER;
    }
    
    /**
     * header.
     */
    @Override
    protected boolean header()
    {
        return (System.getProperty("header") != null) ? TaxStatementPDFProperty.HEADER : HEADER;
    }
    
    /**
     * lines.
     */
    @Override
    protected boolean lines()
    {
        return (System.getProperty("lines") != null) ? TaxStatementPDFProperty.LINES : LINES;
    }
    
    /**
     * ssk.
     */
    @Override
    protected boolean ssk()
    {
        // Always false, even when -Dssk is present.
        return SSK;
    }
    
    /**
     * validate.
     */
    protected boolean validate()
    {
        // Same presence rule as the other getters.
        return (System.getProperty("validate") != null) ? TaxStatementPDFProperty.VALIDATE : VALIDATE;
    }
    
    /**
     * page add.
     */
    @Override
    protected int pageAdd()
    {
        return (System.getProperty("pageAdd") != null) ? TaxStatementPDFProperty.PAGE_ADD : PAGE_ADD;
    }
    
    /**
     * page from.
     */
    @Override
    protected int pageFrom()
    {
        return (System.getProperty("pageFrom") != null) ? TaxStatementPDFProperty.PAGE_FROM : PAGE_FROM;
    }
    
    /**
     * unit price decimal.
     */
    @Override
    protected int unitPriceDecimal()
    {
        return (System.getProperty("unitPriceDecimal") != null) ? TaxStatementPDFProperty.UNIT_PRICE_DECIMAL : UNIT_PRICE_DECIMAL;
    }
    
    /**
     * unit price decimal max.
     */
    @Override
    protected int unitPriceDecimalMax()
    {
        return (System.getProperty("unitPriceDecimalMax") != null) ? TaxStatementPDFProperty.UNIT_PRICE_DECIMAL_MAX : UNIT_PRICE_DECIMAL_MAX;
    }
    
    /**
     * iban.
     */
    @Override
    protected String iban()
    {
        return (System.getProperty("iban") != null) ? TaxStatementPDFProperty.IBAN : IBAN;
    }
    
    /**
     * title.
     */
    @Override
    protected String title()
    {
        return (System.getProperty("title") != null) ? TaxStatementPDFProperty.TITLE : TITLE;
    }
    
    /**
     * title date format.
     */
    @Override
    protected String titleDateFormat()
    {
        return (System.getProperty("titleDateFormat") != null) ? TaxStatementPDFProperty.TITLE_DATE_FORMAT : TITLE_DATE_FORMAT;
    }
    
    /**
     * vnisin.
     */
    @Override
    protected String vnisin()
    {
        return (System.getProperty("vnisin") != null) ? TaxStatementPDFProperty.VNISIN : VNISIN;
    }
    
    // ==========================================================================
    /**
     * client.
     */
    @Override
    public void addClient(
            final PDDocument pdd,
            final PDFont     font,
            final PDFont     bold,
            final Document   doc,
            final Properties lang,
            final Properties data,
            final PDPage     page,
            final PDPageContentStream cs
    )
    throws
    IOException,
    ParseException,
    XPathExpressionException {
        // ... header
        if (header()) {
            // Nothing is drawn when header() is false. y counts text rows: each row is drawn at ya
            // - 10*y, and y only grows.
            int y = 0;
            int clients = TaxStatementPDFClientData.getClientCount(doc);
            // At most two clients are printed. With three clients in the XML, only the first two
            // names and numbers appear.
            if (clients > 2) {
                clients = 2;
            }
            
            final int ya = ya();
            final int xe = xe();
            final int col2 = col2();
            final int col3 = col3();
            
            if (client()) {
                // Client
                String salutation;
                String firstName;
                String lastName;
                String name;
                if (!clientNrOnly()) {
                    
                    // The "CLIENT" label shares row 0 with the first name, because y is not
                    // advanced for the label.
                    TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya, TaxStatementPDFUtil.getText(lang, "CLIENT"));
                    for (int i = 1; i <= clients; i++) {
                        salutation = TaxStatementPDFClientData.getClientSalutation(doc, i);
                        firstName = TaxStatementPDFClientData.getClientFirstName(doc, i);
                        lastName = TaxStatementPDFClientData.getClientLastName(doc, i);
                        // A salutation of "1" maps to SALUTATION_MRS and "2" to SALUTATION_MR; any
                        // other value, or null, gives "".
                        String mrMrs = (salutation != null) ? salutation.equals("1") ? TaxStatementPDFUtil.getText(lang, "SALUTATION_MRS") :
                                       salutation.equals("2") ? TaxStatementPDFUtil.getText(lang, "SALUTATION_MR") : "" : "";
                        // A non-empty first name is printed with the last name; otherwise the
                        // salutation text takes the first name's place.
                        name = ((firstName != null) && (firstName.length() > 0)) ? TaxStatementPDFUtil.concat(firstName, lastName) : TaxStatementPDFUtil.concat(mrMrs, lastName);
                        TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col3, ya - (10 * y++), name);
                    }
                    
                }
                // Nr.
                String clientNumber = "";
                String cn;
                // If the first number is null or empty, the second client's number is taken as is.
                // Numbers "123" and "456" give "123 / 456", while "123" and "123" give "123".
                for (int i = 1; i <= clients; i++) {
                    cn = TaxStatementPDFClientData.getClientNumber(doc, i);
                    // Builds "A / B" from the client numbers. A later number is skipped if it
                    // equals the first number, so "12" is kept after "123".
                    if ((clientNumber != null) && (clientNumber.length() > 0)) {
                        if (!clientNumber.equals(cn)) {
                            clientNumber += " / " + cn;
                        }
                    } else {
                        clientNumber = cn;
                    }
                }
                // The label and the number share one row. The second increment below leaves a
                // blank row before the period.
                TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - (10 * y), TaxStatementPDFUtil.getText(lang, "CLIENT_NR"));
                TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col3, ya - (10 * y++), clientNumber);
                // Trace: with only the client number shown, the number is on row 0 and the period
                // on row 2. With two names, the names are on rows 0-1, the number on row 2 and the
                // period on row 4.
                y++;
            } else {
                // Client
                y = 4;
            }
            
            // Period
            TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - (10 * y), TaxStatementPDFUtil.getText(lang, "PERIOD"));
            // Only the period value uses the bold font; both dates are formatted dd.MM.yyyy.
            TaxStatementPDFUtil.showText(cs, bold, 8, Color.BLACK, col3, ya - (10 * y++), TaxStatementPDFSchemaData.getPeriodFrom(doc, "dd.MM.yyyy") + " - " + TaxStatementPDFSchemaData.getPeriodTo(doc, "dd.MM.yyyy"));
            
            // Creation Date
            TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - (10 * y), TaxStatementPDFUtil.getText(lang, "CREATED_AT"));
            TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col3, ya - (10 * y++), TaxStatementPDFSchemaData.getCreationDate(doc, "dd.MM.yyyy"));
            
            // Canton
            TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col2, ya - (10 * y), TaxStatementPDFUtil.getText(lang, "CANTON"));
            // The label key is built from the canton in the XML: a canton value X looks up
            // "CANTON_X" in lang.
            TaxStatementPDFUtil.showText(cs, font, 8, Color.BLACK, col3, ya - (10 * y++), TaxStatementPDFUtil.getText(lang, "CANTON_" + TaxStatementPDFSchemaData.getCanton(doc)));
            
            // ... lines
            if (lines()) {
                // Separator lines are drawn only when lines() is true and isHeaderBottomLine() is
                // false.
                if (!isHeaderBottomLine()) {
                    if (client()) {
                        // The lines are at fixed heights: ya+10 above the first row and ya-63 (ya
                        // - 30*2 - 3) below. These positions do not depend on y or on the number
                        // of clients.
                        TaxStatementPDFUtil.drawLine(cs, Color.BLACK, col2, ya + 10, xe, ya + 10, 1F);
                        TaxStatementPDFUtil.drawLine(cs, Color.BLACK, col2, (ya - 30 * 2) - 3, xe, (ya - 30 * 2) - 3, 1F);
                    } else {
                        // Without the client block, the top line moves down to ya-30, while the
                        // bottom line stays at ya-63.
                        TaxStatementPDFUtil.drawLine(cs, Color.BLACK, col2, (ya - 30), xe, (ya - 30), 1F);
                        TaxStatementPDFUtil.drawLine(cs, Color.BLACK, col2, (ya - 30 * 2) - 3, xe, (ya - 30 * 2) - 3, 1F);
                    }
                }
            }
        }
        
    }
    
    // ==========================================================================
}
