/*
 * Supplies the AVQD variant of the AVQ statement by overriding the five section factories so each
 * returns its AVQD counterpart, whose security names carry the depot number. Every factory builds
 * a fresh instance per call and returns null when its matching flag is off, so callers must treat
 * a null section as absent.
 */
package ch.ewv.taxstatement.pdf.avqd;

import ch.ewv.taxstatement.pdf.avq.TaxStatementAVQ;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCrypto;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKNonRecoverable;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOther;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKSecurity;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKTaxReclaim;

/**
 * The Class TaxStatementAVQD.
 */
public class TaxStatementAVQD extends TaxStatementAVQ {

    /**
     * {@inheritDoc}
     * 
     * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSK#crypto()
     */
    @Override
    protected TaxStatementSSKCrypto crypto() {
        // A new crypto section is created on every call; with isCrypto() false the result is null.
        return isCrypto() ? new TaxStatementAVQDCrypto() : null;
    }

    /**
     * {@inheritDoc}
     * 
     * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSK#nonRecoverable()
     */
    @Override
    protected TaxStatementSSKNonRecoverable nonRecoverable() {
        // Same gating as crypto(): a fresh section, or null when isNonRecoverable() is false.
        return isNonRecoverable() ? new TaxStatementAVQDNonRecoverable() : null;
    }

    /**
     * {@inheritDoc}
     * 
     * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSK#other()
     */
    @Override
    protected TaxStatementSSKOther other() {
        return isOther() ? new TaxStatementAVQDOther() : null;
    }

    /**
     * {@inheritDoc}
     * 
     * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSK#security()
     */
    @Override
    protected TaxStatementSSKSecurity security() {
        return isSecurity() ? new TaxStatementAVQDSecurity() : null;
    }

    /**
     * {@inheritDoc}
     * 
     * @see ch.ewv.taxstatement.pdf.ssk.TaxStatementSSK#taxReclaim()
     */
    @Override
    protected TaxStatementSSKTaxReclaim taxReclaim() {
        // Null unless isTaxReclaim() holds.
        return isTaxReclaim() ? new TaxStatementAVQDTaxReclaim() : null;
    }
}
