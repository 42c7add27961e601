/*
 * Checks the income payments of securities in a parsed tax-statement XML document in eight
 * numbered steps, each returning a result step of entities marked OK, ERROR or IGNORE. execute
 * runs the steps in order and registers each one with a four-element result array: steps 3, 5, 7
 * and 8 as mandatory, the others as optional. Steps 3 to 8 share one pattern: nested 1-based loops
 * over depots, securities and payments read through TaxStatementReportSecurityData, a running
 * payment counter that prefixes remarks and reasons, and a fallback entity when the loops added
 * nothing. The boolean filter passed to a step decides whether missing data is ERROR or IGNORE.
 * Step 8 reconciles each payment's reported quantity against stock quantities computed at the
 * ex-date or payment date.
 */
package ch.ewv.taxstatement.report;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

// 06 .. Einkommen
public class TaxStatementReportSecurityCase06 extends TaxStatementReportCase {
	public static final String IUP = "FLAG_IUP";
	public static final String CONVERSION = "FLAG_CONVERSION";
	
    /**
     * Step 1 hands the document's total tax value to the inherited executeExist with the filter
     * argument fixed to false; unlike the later steps it takes no filter parameter from execute.
     */
    protected TaxStatementReportResultStep execute01(final Document doc, final Properties lang, final TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {

        return executeExist(1, getStepDescription(lang, 1), getStepCondition(lang, 1), false, TaxStatementReportSecurityData.getTotalTaxValue(doc));

    }

    /**
     * Step 2 hands the document-wide security count to the inherited executeCount, passing through
     * the filter that execute computed.
     */
    protected TaxStatementReportResultStep execute02(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {

        return executeCount(2, getStepDescription(lang, 2), getStepCondition(lang, 2), filter, TaxStatementReportSecurityData.getSecurityCount(doc));

    }

    /**
     * Step 3 produces one entity per payment, judged only by the category of the security that
     * owns the payment.
     */
    protected TaxStatementReportResultStep execute03(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {

        final TaxStatementReportResultStep step = new TaxStatementReportResultStep(3, getStepDescription(lang, 3), getStepCondition(lang, 3));

        // Einkommen - Kategorie
        int i, j, k, ii, jj;
        // Counts payments across the whole document, not per security, and advances with l in the
        // innermost loop header. If depot 1 has a security with two payments and a second security
        // with one payment, that third payment is shown as "(3)".
        int payment = 1;
        i = TaxStatementReportSecurityData.getDepotCount(doc);

        for (ii=1; ii<=i; ii++) {

            j = TaxStatementReportSecurityData.getSecurityCount(doc, ii);

            for (jj=1; jj<=j; jj++) {

                k = TaxStatementReportSecurityData.getPaymentCount(doc, ii, jj);

                for (int l=1; l<=k; l++, payment++) {

                    // The category belongs to the security, so every payment of one security gets
                    // the same verdict; it is still read again for each payment.
                    String category = TaxStatementReportSecurityData.getSecurityCategory(doc, ii, jj);

                    // The entity is labelled with the first non-null of valor number, ISIN, name
                    // and position id, in that order, together with the payment date. Every
                    // payment step builds its label the same way.
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                        TaxStatementReportUtil.nvl(
                            TaxStatementReportSecurityData.getSecurityValorNumber(doc, ii, jj),
                            TaxStatementReportUtil.nvl(
                                TaxStatementReportSecurityData.getSecurityISIN(doc, ii, jj),
                                TaxStatementReportUtil.nvl(
                                    TaxStatementReportSecurityData.getSecurityName(doc, ii, jj),
                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, ii, jj)
                                )
                            )
                        ),
                        TaxStatementReportSecurityData.getPaymentPaymentDate(doc, ii, jj, l)
                    );

                    if (category != null) {
                        // Only these nine category codes pass. Any other non-null code, for
                        // example "CASH" on the fourth payment, becomes ERROR with the reason "(4)
                        // CASH"; an accepted code becomes OK with the code as remark.
                        if (    !category.equals("BOND"     ) &&
                                !category.equals("COINBULL" ) &&
                                !category.equals("CURRNOTE" ) &&
                                !category.equals("DEVT"     ) &&
                                !category.equals("FUND"     ) &&
                                !category.equals("LIBOSWAP" ) &&
                                !category.equals("OPTION"   ) &&
                                !category.equals("SHARE"    ) &&
                                !category.equals("OTHER"    )
                           ) {
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + category);
                        } else {
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + category);
                        }
                    } else {
                        // A missing category carries no remark or reason; it counts as ERROR only
                        // when execute passed filter true, otherwise IGNORE.
                        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                    }

                    step.addEntity(entity);

                }

            }

        }

        // Guarantees the step never comes back empty: a document without payments yields one
        // unlabelled entity whose result follows the filter flag.
        if (step.getEntities() == null || step.getEntities().size() == 0) step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));

        return step;

    }

    /**
     * Step 4 checks that each payment's flag for undefined income agrees with whether any amount
     * figures are present; filter is used only for the empty-step fallback.
     */
    protected TaxStatementReportResultStep execute04(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {

        final TaxStatementReportResultStep step = new TaxStatementReportResultStep(4, getStepDescription(lang, 4), getStepCondition(lang, 4));

        // Einkommen - Zusatzinformation
        int i, j, k, ii, jj;
        int payment = 1;
        i = TaxStatementReportSecurityData.getDepotCount(doc);

        for (ii=1; ii<=i; ii++) {

            j = TaxStatementReportSecurityData.getSecurityCount(doc, ii);

            for (jj=1; jj<=j; jj++) {

                k = TaxStatementReportSecurityData.getPaymentCount(doc, ii, jj);

                for (int l=1; l<=k; l++, payment++) {

                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                        TaxStatementReportUtil.nvl(
                            TaxStatementReportSecurityData.getSecurityValorNumber(doc, ii, jj),
                            TaxStatementReportUtil.nvl(
                                TaxStatementReportSecurityData.getSecurityISIN(doc, ii, jj),
                                TaxStatementReportUtil.nvl(
                                    TaxStatementReportSecurityData.getSecurityName(doc, ii, jj),
                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, ii, jj)
                                )
                            )
                        ),
                        TaxStatementReportSecurityData.getPaymentPaymentDate(doc, ii, jj, l)
                    );

                    Boolean  undefined   = TaxStatementReportSecurityData.getPaymentUndefined(doc, ii, jj, l);
                    Double   amount      = TaxStatementReportSecurityData.getPaymentAmount(doc, ii, jj, l);
                    Double   revenue1    = TaxStatementReportSecurityData.getPaymentGrossRevenueA(doc, ii, jj, l);
                    Double   revenue2    = TaxStatementReportSecurityData.getPaymentGrossRevenueB(doc, ii, jj, l);
                    Double   withHolding = TaxStatementReportSecurityData.getPaymentWithHoldingTaxClaim(doc, ii, jj, l);
                    // The calculated withholding claim is only consulted through nvl as a
                    // substitute when the reported withholding claim is null.
                    Double   withHoldingCalc = TaxStatementReportSecurityData.getPaymentWithHoldingTaxClaimCalc(doc, ii, jj, l);

                    // undefined is unboxed here, so getPaymentUndefined must return non-null. The remark
                    // shows !undefined, so "true" means the payment is not flagged undefined.
                    if (!undefined) {
                        // A payment not flagged undefined must carry at least one of gross revenue
                        // A, gross revenue B, amount or a withholding claim; with all four absent
                        // it becomes ERROR.
                        if (   revenue1    != null ||
                               revenue2    != null ||
                               amount      != null ||
                               TaxStatementReportUtil.nvl(withHolding, withHoldingCalc) != null ) {
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + !undefined);
                        } else {
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + !undefined);
                        }
                    } else {
                        // A payment flagged undefined is accepted when all four figures are
                        // absent, or when the revenues that are present are zero. The branches are
                        // tried in order, so amount and withholding are not inspected once a
                        // revenue rule matches.
                        if  (  revenue1    == null &&
                               revenue2    == null &&
                               amount      == null &&
                               TaxStatementReportUtil.nvl(withHolding, withHoldingCalc) == null ) {
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + !undefined);
                        } else if  (
                               revenue1    != null &&
                               revenue1    == 0.0 &&
                               revenue2    != null &&
                               revenue2    == 0.0 ) {
                            // Comparing a Double with the literal 0.0 unboxes it, so this is a
                            // numeric test and -0.0 also counts as zero; the preceding != null
                            // checks keep the unboxing from failing.
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + !undefined);
                        } else if  (
                               revenue1    != null &&
                               revenue1    == 0.0 &&
                               revenue2    == null ) {
                            // Example: revenue A 0.0, revenue B null and amount 5.0 still lands
                            // here and is OK, because the nonzero amount is never looked at.
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + !undefined);
                        } else if  (
                               revenue2    != null &&
                               revenue2    == 0.0 &&
                               revenue1    == null ) {
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + !undefined);
                        } else {
                            // The reason shows the first non-null of revenue A, revenue B, amount
                            // and reported withholding claim, formatted with grouping and two
                            // decimals in the default locale, e.g. "(7) 1,250.00".
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", TaxStatementReportUtil.nvl(revenue1, TaxStatementReportUtil.nvl(revenue2, TaxStatementReportUtil.nvl(amount, withHolding)))));
                        }
                    }

                    step.addEntity(entity);

                }

            }

        }

        if (step.getEntities() == null || step.getEntities().size() == 0) step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));

        return step;

    }

    /**
     * Step 5 marks each payment OK when it has a payment date and reports that date; a missing
     * date follows the filter flag.
     */
    protected TaxStatementReportResultStep execute05(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {

        final TaxStatementReportResultStep step = new TaxStatementReportResultStep(5, getStepDescription(lang, 5), getStepCondition(lang, 5));

        // Einkommen - Datum
        int i, j, k, ii, jj;
        int payment = 1;
        i = TaxStatementReportSecurityData.getDepotCount(doc);

        for (ii=1; ii<=i; ii++) {

            j = TaxStatementReportSecurityData.getSecurityCount(doc, ii);

            for (jj=1; jj<=j; jj++) {

                k = TaxStatementReportSecurityData.getPaymentCount(doc, ii, jj);

                for (int l=1; l<=k; l++, payment++) {

                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                        TaxStatementReportUtil.nvl(
                            TaxStatementReportSecurityData.getSecurityValorNumber(doc, ii, jj),
                            TaxStatementReportUtil.nvl(
                                TaxStatementReportSecurityData.getSecurityISIN(doc, ii, jj),
                                TaxStatementReportUtil.nvl(
                                    TaxStatementReportSecurityData.getSecurityName(doc, ii, jj),
                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, ii, jj)
                                )
                            )
                        ),
                        TaxStatementReportSecurityData.getPaymentPaymentDate(doc, ii, jj, l)
                    );

                    // The same payment date already passed to the entity constructor is read again
                    // here for the check.
                    java.util.Date paymentDate = TaxStatementReportSecurityData.getPaymentPaymentDate(doc, ii, jj, l);

                    if (paymentDate != null) {
                        // A new SimpleDateFormat is created per payment; the remark reads
                        // day.month.year with two-digit day and month and four-digit year.
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + new SimpleDateFormat("dd.MM.yyyy").format(paymentDate));
                    } else {
                        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                    }

                    step.addEntity(entity);

                }

            }

        }

        if (step.getEntities() == null || step.getEntities().size()==0) step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));

        return step;

    }

    /**
     * Step 6 does the same as step 5 for the ex-date; execute enables its filter only when
     * getPaymentExDate(doc) is also true, so otherwise a missing ex-date is merely IGNORE.
     */
    protected TaxStatementReportResultStep execute06(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {

        final TaxStatementReportResultStep step = new TaxStatementReportResultStep(6, getStepDescription(lang, 6), getStepCondition(lang, 6));

        // Einkommen - Ex-Datum
        int i, j, k, ii, jj;
        int payment = 1;
        i = TaxStatementReportSecurityData.getDepotCount(doc);

        for (ii=1; ii<=i; ii++) {

            j = TaxStatementReportSecurityData.getSecurityCount(doc, ii);

            for (jj=1; jj<=j; jj++) {

                k = TaxStatementReportSecurityData.getPaymentCount(doc, ii, jj);

                for (int l=1; l<=k; l++, payment++) {

                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                        TaxStatementReportUtil.nvl(
                            TaxStatementReportSecurityData.getSecurityValorNumber(doc, ii, jj),
                            TaxStatementReportUtil.nvl(
                                TaxStatementReportSecurityData.getSecurityISIN(doc, ii, jj),
                                TaxStatementReportUtil.nvl(
                                    TaxStatementReportSecurityData.getSecurityName(doc, ii, jj),
                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, ii, jj)
                                )
                            )
                        ),
                        TaxStatementReportSecurityData.getPaymentPaymentDate(doc, ii, jj, l)
                    );

                    Date exDate = TaxStatementReportSecurityData.getPaymentExDate(doc, ii, jj, l);

                    if (exDate != null) {
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + new SimpleDateFormat("dd.MM.yyyy").format(exDate));
                    } else {
                        // Without an ex-date there is no remark, only the filter-dependent result.
                        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                    }

                    step.addEntity(entity);

                }

            }

        }

        if (step.getEntities() == null || step.getEntities().size()==0) step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));

        return step;

    }

    /**
     * Step 7 checks the sign of each payment's reported quantity: zero or positive is OK, negative
     * is tolerated only for shares.
     */
    protected TaxStatementReportResultStep execute07(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {

        final TaxStatementReportResultStep step = new TaxStatementReportResultStep(7, getStepDescription(lang, 7), getStepCondition(lang, 7));

        // Einkommen - Stückzahl
        int i, j, k, ii, jj;
        int payment = 1;
        i = TaxStatementReportSecurityData.getDepotCount(doc);

        for (ii=1; ii<=i; ii++) {

            j = TaxStatementReportSecurityData.getSecurityCount(doc, ii);

            for (jj=1; jj<=j; jj++) {

                k = TaxStatementReportSecurityData.getPaymentCount(doc, ii, jj);

                for (int l=1; l<=k; l++, payment++) {

                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                        TaxStatementReportUtil.nvl(
                            TaxStatementReportSecurityData.getSecurityValorNumber(doc, ii, jj),
                            TaxStatementReportUtil.nvl(
                                TaxStatementReportSecurityData.getSecurityISIN(doc, ii, jj),
                                TaxStatementReportUtil.nvl(
                                    TaxStatementReportSecurityData.getSecurityName(doc, ii, jj),
                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, ii, jj)
                                )
                            )
                        ),
                        TaxStatementReportSecurityData.getPaymentPaymentDate(doc, ii, jj, l)
                    );

                    String category = TaxStatementReportSecurityData.getSecurityCategory(doc, ii, jj);

                    Double quantity = TaxStatementReportSecurityData.getPaymentQuantity(doc, ii, jj, l);
                    Date   exDate   = TaxStatementReportSecurityData.getPaymentExDate(doc, ii, jj, l);
                    Date   amountDate = TaxStatementReportSecurityData.getPaymentPaymentDate(doc, ii, jj, l);

                    String isin = null;

                    int m = TaxStatementReportSecurityData.getStockCount(doc, ii, jj);

                    for (int n=1; n<=m; n++) {
                        Date referenceDate = TaxStatementReportSecurityData.getStockReferenceDate(doc, ii, jj, n);
                        if (referenceDate != null && exDate != null && referenceDate.before(exDate)) {
                            isin = TaxStatementReportSecurityData.getStockName(doc, ii, jj, n);
                        } else if (referenceDate != null && amountDate != null && referenceDate.before(amountDate)) {
                            isin = TaxStatementReportSecurityData.getStockName(doc, ii, jj, n);
                        }
                    }

                    // Zero counts as valid because the test is >= 0.0; the remark shows the
                    // quantity with two decimals, e.g. "(2) 1,000.00".
                    if (quantity != null) {

                        if (quantity >= 0.0) {

                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + String.format("%1$,.2f", quantity));

                        } else {

                            // A negative quantity on a security of category SHARE becomes IGNORE,
                            // still with the quantity as reason so it stays visible; any other
                            // category, including a null one, becomes ERROR.
                            if (category != null && category.equals("SHARE")) {
                                entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + String.format("%1$,.2f", quantity));
                            } else {
                                entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", quantity));
                            }

                        }

                    } else {

                        // A missing quantity is ERROR only when filter is true, otherwise IGNORE.
                        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);

                    }

                    step.addEntity(entity);

                }

            }

        }

        if (step.getEntities() == null || step.getEntities().size()==0) step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));

        return step;

    }

    /**
     * Step 8 compares each payment's reported quantity with the holding computed from the stock
     * movements, then works through a fixed cascade of tolerated mismatches before declaring
     * ERROR. Only the first matching branch applies, so reordering them changes which explanation
     * a payment receives.
     */
    protected TaxStatementReportResultStep execute08(final Document doc, final Properties lang, final TaxStatementReportFormula formula, final boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {

        final TaxStatementReportResultStep step = new TaxStatementReportResultStep(8, getStepDescription(lang, 8), getStepCondition(lang, 8));

        // Einkommen - Bewegungen
        int i, j, k, ii, jj;
        int payment = 1;
        i = TaxStatementReportSecurityData.getDepotCount(doc);

        for (ii=1; ii<=i; ii++) {

            j = TaxStatementReportSecurityData.getSecurityCount(doc, ii);

            for (jj=1; jj<=j; jj++) {

                k = TaxStatementReportSecurityData.getPaymentCount(doc, ii, jj);

                for (int l=1; l<=k; l++, payment++) {

                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                        TaxStatementReportUtil.nvl(
                            TaxStatementReportSecurityData.getSecurityValorNumber(doc, ii, jj),
                            TaxStatementReportUtil.nvl(
                                TaxStatementReportSecurityData.getSecurityISIN(doc, ii, jj),
                                TaxStatementReportUtil.nvl(
                                    TaxStatementReportSecurityData.getSecurityName(doc, ii, jj),
                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, ii, jj)
                                )
                            )
                        ),
                        TaxStatementReportSecurityData.getPaymentPaymentDate(doc, ii, jj, l)
                    );

                    String category = TaxStatementReportSecurityData.getSecurityCategory(doc, ii, jj);

                    Date   exDate   = TaxStatementReportSecurityData.getPaymentExDate(doc, ii, jj, l);
                    // Start of the reporting period from the schema data; used for the ex(before)
                    // rule and to read the holding at period start.
                    Date   periodFrom = TaxStatementReportSchemaData.getPeriodFrom(doc);

                    // For BOND and DEVT securities the ex-date is dropped, so every following date
                    // lookup and every rule that requires a missing ex-date treat the payment as
                    // if it only had a payment date.
                    if (category != null && (category.equals("BOND") || category.equals("DEVT"))) exDate = null;

                    String isin = TaxStatementReportSecurityData.getSecurityISIN(doc, ii, jj);
                    Date amountDate = TaxStatementReportSecurityData.getPaymentPaymentDate(doc, ii, jj, l);
                    Boolean iup = TaxStatementReportSecurityData.getPaymentIUP(doc, ii, jj, l);
                    Boolean conversion = TaxStatementReportSecurityData.getPaymentConversion(doc, ii, jj, l);
                    Boolean lendingFee = TaxStatementReportSecurityData.getPaymentLendingFee(doc, ii, jj, l);
                    Boolean retrocession = TaxStatementReportSecurityData.getPaymentRetrocession(doc, ii, jj, l);
                    Double  quantity = TaxStatementReportSecurityData.getPaymentQuantity(doc, ii, jj, l);
                    // nvl(exDate, amountDate) is the reference date for all quantity lookups: the
                    // ex-date when present, else the payment date. If both are null the lookups
                    // receive null.
                    Double  quantityTotal = TaxStatementReportSecurityData.getPaymentQuantityTotal(doc, ii, jj, TaxStatementReportUtil.nvl(exDate, amountDate));
                    Double  quantityMutation = TaxStatementReportSecurityData.getStockQuantityMutation(doc, ii, jj, TaxStatementReportUtil.nvl(exDate, amountDate));
                    // The computed holding at the reference date; the payment's IUP and conversion
                    // flags are passed on to the stock calculation along with the date.
                    Double  quantityCalc = TaxStatementReportSecurityData.getStockQuantity(doc, ii, jj, TaxStatementReportUtil.nvl(exDate, amountDate), iup, conversion);
                    Double  quantityBefore = TaxStatementReportSecurityData.getStockQuantityBefore(doc, ii, jj, TaxStatementReportUtil.nvl(exDate, amountDate), iup, conversion);
                    // Variants of the holding before the reference date, called with an extra
                    // argument of 2 to 5; each is compared to the reported quantity below and
                    // tagged ex(2) to ex(5) when it matches.
                    Double  quantityBeforeII = TaxStatementReportSecurityData.getStockQuantityBefore(doc, ii, jj, TaxStatementReportUtil.nvl(exDate, amountDate), iup, conversion, 2);
                    Double  quantityBeforeIII = TaxStatementReportSecurityData.getStockQuantityBefore(doc, ii, jj, TaxStatementReportUtil.nvl(exDate, amountDate), iup, conversion, 3);
                    Double  quantityBeforeIV = TaxStatementReportSecurityData.getStockQuantityBefore(doc, ii, jj, TaxStatementReportUtil.nvl(exDate, amountDate), iup, conversion, 4);
                    Double  quantityBeforeV = TaxStatementReportSecurityData.getStockQuantityBefore(doc, ii, jj, TaxStatementReportUtil.nvl(exDate, amountDate), iup, conversion, 5);
                    // Holding at the start of the reporting period, consulted only by the ex(0)
                    // rule.
                    Double  quantityStock = TaxStatementReportSecurityData.getStockQuantity(doc, ii, jj, periodFrom);

                    // For lending-fee or retrocession payments whose computed holding is null or
                    // zero, the holding is recomputed at an instant 86400 milliseconds after the
                    // reference date; the date is known non-null because amountDate is checked.
                    if ((quantityCalc == null || quantityCalc == 0.0) && amountDate != null && ((lendingFee != null && lendingFee) || (retrocession != null && retrocession))) {
                        quantityCalc = TaxStatementReportSecurityData.getStockQuantity(doc, ii, jj, new Date(TaxStatementReportUtil.nvl(exDate, amountDate).getTime() + 86400L), iup, conversion);
                    }

                    // A lending-fee or retrocession payment with a non-negative quantity is OK
                    // whenever the computed holding is still exactly zero after the retry.
                    if (quantity != null && quantity >= 0 && quantityCalc != null && quantityCalc == 0 && ((lendingFee != null && lendingFee) || (retrocession != null && retrocession))) {

                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + String.format("%1$,.2f", quantity));

                    } else if (quantity != null && quantityCalc != null) {

                        // Equality is judged on the two-decimal formatted strings, so 100.004 and
                        // 100.0 both become "100.00" and match; both sides use the same default
                        // locale, so grouping separators agree.
                        if (String.format("%1$,.2f", quantity).equals(String.format("%1$,.2f", quantityCalc))) {

                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + String.format("%1$,.2f", quantity));

                        } else if (String.format("%1$,.2f", quantity).equals(String.format("%1$,.2f", quantityBefore)) && exDate == null) {

                            // The reported quantity matches the holding just before the reference
                            // date; only accepted when there is no ex-date. A null quantityBefore
                            // formats as "null" and can never match a number.
                            entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + String.format("%1$,.2f", quantity) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", quantityCalc) + " ex");

                        } else if (String.format("%1$,.2f", quantity).equals(String.format("%1$,.2f", quantityBeforeII)) && exDate == null) {

                            entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + String.format("%1$,.2f", quantity) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", quantityCalc) + " ex(2)");

                        } else if (String.format("%1$,.2f", quantity).equals(String.format("%1$,.2f", quantityBeforeIII)) && exDate == null) {

                            entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + String.format("%1$,.2f", quantity) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", quantityCalc) + " ex(3)");

                        } else if (String.format("%1$,.2f", quantity).equals(String.format("%1$,.2f", quantityBeforeIV)) && exDate == null) {

                            entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + String.format("%1$,.2f", quantity) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", quantityCalc) + " ex(4)");

                        } else if (String.format("%1$,.2f", quantity).equals(String.format("%1$,.2f", quantityBeforeV)) && exDate == null) {

                            entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + String.format("%1$,.2f", quantity) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", quantityCalc) + " ex(5)");

                        } else if (exDate != null && periodFrom != null && exDate.before(periodFrom)) {

                            // An ex-date before the start of the reporting period excuses any
                            // mismatch, reason tagged ex(before).
                            entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + String.format("%1$,.2f", quantity) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", quantityCalc) + " ex(before)");

                        } else if (quantity > 0 && quantityCalc == 0 && quantityStock != null && quantityStock == 0.0 && exDate == null) {

                            // Tolerated when a positive reported quantity meets a computed holding
                            // of zero and the holding at period start is also zero; unboxing makes
                            // these numeric comparisons.
                            entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + String.format("%1$,.2f", quantity) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", quantityCalc) + " ex(0)");

                        } else if (isin != null && isin.length() == 12 && isin.charAt(0) == 'X' && isin.charAt(1) == 'F') {

                            // Any mismatch is tolerated for a 12-character ISIN beginning with
                            // "XF"; the ISIN is read from the security, not from the stock loop.
                            entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + String.format("%1$,.2f", quantity) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", quantityCalc) + " ex(xf)");

                        } else if (quantityMutation != null && quantity == -quantityMutation) {

                            // Tolerated when the reported quantity is exactly the negation of the
                            // stock movement at the reference date, e.g. quantity 50 against a
                            // mutation of -50; the comparison is exact, not rounded.
                            entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + String.format("%1$,.2f", quantity) + " " + TaxStatementReportOperator.EQUAL + " -(" + String.format("%1$,.2f", quantityMutation) + ")");

                        } else if (quantityTotal != null && String.format("%1$,.2f", quantityCalc).equals(String.format("%1$,.2f", quantityTotal))) {

                            // Reached when the computed holding equals the sum of all payments at
                            // that reference date. With two payments of 30 and 20, quantity 30 and
                            // holding 50, the reason reads "(n) 50.00 [30.00]" then the EQUAL
                            // operator and "(30.00 + 20.00)".
                            String total = "";

                            // Unlike the other loops this one is 0-based; the index c is passed as
                            // is to the date-based getPaymentQuantity overload.
                            int counts = TaxStatementReportSecurityData.getPaymentQuantityCount(doc, ii, jj, TaxStatementReportUtil.nvl(exDate, amountDate));
                            for (int c = 0; c < counts; c++) {
                                if (total.length() > 0) total += " + ";
                                total += String.format("%1$,.2f", TaxStatementReportSecurityData.getPaymentQuantity(doc, ii, jj, TaxStatementReportUtil.nvl(exDate, amountDate), c));
                            }

                            entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + String.format("%1$,.2f", quantityCalc) + " [" + String.format("%1$,.2f", quantity) + "] " + TaxStatementReportOperator.EQUAL + " (" + total + ")");

                        } else if (TaxStatementReportUtil.approximately(quantity, quantityCalc, 0.000499999999)) {

                            // Last tolerated case: the values are passed to
                            // TaxStatementReportUtil.approximately with 0.000499999999 as
                            // tolerance, and the reason switches to three decimals so the small
                            // difference is visible.
                            entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + String.format("%1$,.3f", quantity) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.3f", quantityCalc));

                        } else {

                            // Any remaining mismatch is ERROR, shown with three decimals so values
                            // that round alike at two decimals are still told apart.
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.3f", quantity) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.3f", quantityCalc));

                        }

                    } else {

                        // A missing reported or computed quantity is ERROR regardless of filter; a
                        // null quantity formats as the text "null" in the reason.
                        entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", quantity));

                    }

                    step.addEntity(entity);

                }

            }

        }

        if (step.getEntities() == null || step.getEntities().size()==0) step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));

        return step;

    }

    /**
     * Runs steps 1 to 8 in order and adds each result to a new result case built from the
     * inherited group, id and localized texts. The xml byte array is not read here.
     */
    @Override
    public TaxStatementReportResultCase execute(final Document doc, final byte[] xml, final Properties lang, final TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {

        final TaxStatementReportResultCase cs = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(), getCaseGroup(lang), getCaseName(lang), getCaseDescription(lang));

        // An empty placeholder at index 0 so that ok[n] lines up with step n.
        TaxStatementReportResult[] ok0 = {};
        // Each array holds four results whose positions are interpreted by
        // TaxStatementReportResultCase when a step result is added.
        TaxStatementReportResult[] ok1 = {TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK, TaxStatementReportResult.OK};
        TaxStatementReportResult[] ok2 = {null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK};
        TaxStatementReportResult[] ok3 = {null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK};
        TaxStatementReportResult[] ok4 = {null, null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK};
        TaxStatementReportResult[] ok5 = {null, null, null, TaxStatementReportResult.OK};
        TaxStatementReportResult[] ok6 = {null, null, null, null};
        TaxStatementReportResult[] ok7 = {null, null, null, TaxStatementReportResult.OK};
        TaxStatementReportResult[] ok8 = {null, null, null, TaxStatementReportResult.OK};
        TaxStatementReportResult[] ok9 = {null, null, null, TaxStatementReportResult.OK};


        TaxStatementReportResult[][] ok = {ok0, ok1, ok2, ok3, ok4, ok5, ok6, ok7, ok8, ok9};

        // Each step's filter is recomputed here from the document: step 2 requires a total tax
        // value and at least one security, steps 3 to 8 a total tax value and at least one
        // payment.
        cs.addStepResultOptional(ok[1], execute01(doc, lang, formula));
        cs.addStepResultOptional(ok[2], execute02(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
        cs.addStepResultMandatory(ok[3], execute03(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getPaymentCount(doc) > 0));
        cs.addStepResultOptional(ok[4], execute04(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getPaymentCount(doc) > 0));
        cs.addStepResultMandatory(ok[5], execute05(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getPaymentCount(doc) > 0));
        // Step 6 additionally requires getPaymentExDate(doc) to be true before a missing ex-date
        // counts as an error.
        cs.addStepResultOptional(ok[6], execute06(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getPaymentCount(doc) > 0 && TaxStatementReportSecurityData.getPaymentExDate(doc)));
        cs.addStepResultMandatory(ok[7], execute07(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getPaymentCount(doc) > 0));
        // Step 8 is mandatory like 3, 5 and 7; steps 1, 2, 4 and 6 are added as optional.
        cs.addStepResultMandatory(ok[8], execute08(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getPaymentCount(doc) > 0));
        
        return cs;

    }

    /**
     * Registers the case under the group key "SECURITY_CASE" with id 6 through the inherited
     * constructor.
     */
    public TaxStatementReportSecurityCase06() {
        super("SECURITY_CASE", 6);
    }

}
