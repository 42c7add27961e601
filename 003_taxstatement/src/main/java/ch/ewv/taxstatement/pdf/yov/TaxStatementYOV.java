/*
 * Assembles a report variant whose sections all come from this package. Each section is built only
 * when the inherited is* toggle for it holds, and is null otherwise. The section classes read the
 * shared constants here: HEADER_YEAR is what their headerYear() hooks return, and VNISIN is what
 * their vnisin() hooks return. The logo is resolved by resource name before it is loaded.
 */
package ch.ewv.taxstatement.pdf.yov;

import ch.ewv.taxstatement.pdf.TaxStatementPDFProperty;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSK;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKBankAccount;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCrypto;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLiabilityAccount;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKNonRecoverable;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOther;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKSecurity;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKTaxReclaim;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class TaxStatementYOV extends TaxStatementSSK {

    public static final boolean HEADER_YEAR = false;
    public static final String  VNISIN      = "strong";

    /**
     * Resource name used only when TaxStatementPDFProperty.LOGO is null; a non-null global logo
     * name takes precedence.
     */
    public static final String  LOGO        = "yov.png";

    @Override
    protected PDImageXObject logo(PDDocument pdd) throws IOException {
        return logo(pdd, TaxStatementPDFProperty.LOGO != null ? TaxStatementPDFProperty.LOGO : LOGO);
    }

    @Override
    protected TaxStatementSSKBankAccount bankAccount() {
        // Each factory creates a new section object on every call, so sections share no instance
        // state with earlier calls.
        return isBankAccount() ? new TaxStatementYOVBankAccount() : null;
    }

    @Override
    protected TaxStatementSSKCrypto crypto() {
        return isCrypto() ? new TaxStatementYOVCrypto() : null;
    }

    @Override
    protected TaxStatementSSKLayout layout() {
        return isLayout() ? new TaxStatementYOVLayout() : null;
    }

    @Override
    protected TaxStatementSSKLiabilityAccount liability() {
        return isLiability() ? new TaxStatementYOVLiabilityAccount() : null;
    }

    @Override
    protected TaxStatementSSKNonRecoverable nonRecoverable() {
        return isNonRecoverable() ? new TaxStatementYOVNonRecoverable() : null;
    }

    @Override
    protected TaxStatementSSKOther other() {
        return isOther() ? new TaxStatementYOVOther() : null;
    }

    @Override
    protected TaxStatementSSKSecurity security() {
        return isSecurity() ? new TaxStatementYOVSecurity() : null;
    }

    @Override
    protected TaxStatementSSKTaxReclaim taxReclaim() {
        return isTaxReclaim() ? new TaxStatementYOVTaxReclaim() : null;
    }
}
