/*
 * Customizes the base tax statement PDF generator with its own disclaimer file, logo image and
 * logo size, and swaps in its own expense, layout and overview section builders. The disclaimer
 * and logo names come from TaxStatementPDFProperty when those are non-null, else from the
 * constants here. Logo height and width follow the same LOGO check, so a configured logo is always
 * drawn at the configured size. Each section factory returns null when its isX() check is false.
 */
package ch.ewv.taxstatement.pdf.hypo;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSK;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKExpense;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOverview;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class TaxStatementHYPO extends TaxStatementSSK {

    public static final String DISCLAIMER = "hypo-disclaimer.pdf";
    public static final String LOGO = "hypo-logo.png";

    public static final int LOGO_HEIGHT = 34;
    public static final int LOGO_WIDTH = 170;

    protected PDDocument disclaimerPDF(final String language) throws IOException {
        // A non-null configured disclaimer name wins; otherwise the bundled default is passed,
        // with the language, to the inherited two-argument overload.
        final String disclaimer = TaxStatementPDFProperty.DISCLAIMER != null ? TaxStatementPDFProperty.DISCLAIMER : DISCLAIMER;
        return disclaimerPDF(language, disclaimer);
    }

    protected PDImageXObject logo(final PDDocument pdd) throws IOException {
        return logo(pdd, TaxStatementPDFProperty.LOGO != null ? TaxStatementPDFProperty.LOGO : LOGO);
    }

    protected int logoHeight() {
        // The check is on LOGO, not on a height setting, so the height stays paired with the image
        // that logo(pdd) actually loads.
        return TaxStatementPDFProperty.LOGO != null ? TaxStatementPDFProperty.LOGO_HEIGHT : LOGO_HEIGHT;
    }

    protected int logoWidth() {
        return TaxStatementPDFProperty.LOGO != null ? TaxStatementPDFProperty.LOGO_WIDTH : LOGO_WIDTH;
    }

    protected boolean isDisclaimer() {
        // When the "disclaimer" system property is set, the configured value decides, and the
        // literal "false" or null turns the disclaimer off. Without the property the non-null
        // constant is checked, and since it is not "false" the result is true.
        return System.getProperty("disclaimer") != null ?
                TaxStatementPDFProperty.DISCLAIMER != null && !TaxStatementPDFProperty.DISCLAIMER.equals("false") :
                DISCLAIMER != null && !DISCLAIMER.equals("false");
    }

    protected TaxStatementSSKExpense expense() {
        return isExpense() ? new TaxStatementHYPOExpense() : null;
    }

    protected TaxStatementSSKLayout layout() {
        return isLayout() ? new TaxStatementHYPOLayout() : null;
    }

    protected TaxStatementSSKOverview overview() {
        return isOverview() ? new TaxStatementHYPOOverview() : null;
    }

}
