/*
 * Customizes the base tax statement generator by replacing the bank account, crypto, expense,
 * layout, liability, non-recoverable, other, security and tax reclaim section builders with its
 * own subclasses. Each factory checks the matching isX() flag and returns null when that section
 * is off, so callers must allow for null. The three constants hold the same precisions (7, 6 and
 * 7) that the section classes use as their fallback values.
 */
package ch.ewv.taxstatement.pdf.lpz;

import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSK;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKBankAccount;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKCrypto;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKExpense;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLayout;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKLiabilityAccount;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKNonRecoverable;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKOther;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKSecurity;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSKTaxReclaim;

public class TaxStatementLPZ extends TaxStatementSSK {

    public static final int EXCHANGE_RATE_DECIMAL = 7;

    public static final int QUANTITY_DECIMAL_MAX = 6;

    public static final int UNIT_PRICE_DECIMAL_MAX = 7;

    protected TaxStatementSSKBankAccount bankAccount() {
        // Each call builds a new section object, so no state carries over between calls.
        return isBankAccount() ? new TaxStatementLPZBankAccount() : null;
    }

    protected TaxStatementSSKCrypto crypto() {
        return isCrypto() ? new TaxStatementLPZCrypto() : null;
    }

    protected TaxStatementSSKExpense expense() {
        return isExpense() ? new TaxStatementLPZExpense() : null;
    }

    protected TaxStatementSSKLayout layout() {
        return isLayout() ? new TaxStatementLPZLayout() : null;
    }

    protected TaxStatementSSKLiabilityAccount liability() {
        return isLiability() ? new TaxStatementLPZLiabilityAccount() : null;
    }

    protected TaxStatementSSKNonRecoverable nonRecoverable() {
        return isNonRecoverable() ? new TaxStatementLPZNonRecoverable() : null;
    }

    protected TaxStatementSSKOther other() {
        return isOther() ? new TaxStatementLPZOther() : null;
    }

    protected TaxStatementSSKSecurity security() {
        return isSecurity() ? new TaxStatementLPZSecurity() : null;
    }

    protected TaxStatementSSKTaxReclaim taxReclaim() {
        return isTaxReclaim() ? new TaxStatementLPZTaxReclaim() : null;
    }

}
