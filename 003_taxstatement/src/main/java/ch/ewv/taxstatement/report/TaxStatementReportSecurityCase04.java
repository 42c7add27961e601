/*
 * Runs the 25 numbered checks of security case 4 over a parsed tax-statement XML document and
 * collects their outcomes into one result case. execute calls execute01 to execute25 in order.
 * Each step gets a filter flag worked out from document-wide counts and presence tests. Each row
 * of the ok table is paired with its step's result as either an optional or a mandatory step. Most
 * steps walk every depot, security and stock through TaxStatementReportSecurityData using 1-based
 * indices, and give each stock one result entity numbered by a running counter. All state is local
 * to each call, so the steps share nothing but the document.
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

/**
 * All the per-stock steps share one shape: a step object, a nested depot/security/stock walk that
 * adds one entity per stock, and a final guard that adds a placeholder entity when nothing was
 * added. When changing one step, keep that shape so each step still returns at least one entity.
 */
public class TaxStatementReportSecurityCase04 extends TaxStatementReportCase {

    /**
     * Step 1 hands the document's total tax value to the base class's executeExist with filter
     * fixed to false. That base method, not this one, decides how a present or absent total is
     * rated.
     */
    protected TaxStatementReportResultStep execute01(Document doc, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // The step number passed here must match the number used for the language lookups, so that
        // the description and condition texts belong to this step.
        return executeExist(1, getStepDescription(lang, 1), getStepCondition(lang, 1),
                false, TaxStatementReportSecurityData.getTotalTaxValue(doc));
    }

    /**
     * Step 2 hands the document-wide security count to the base class's executeCount. The caller's
     * filter flag is passed on, so the base method can treat a zero count differently when the
     * statement claims a total tax value.
     */
    protected TaxStatementReportResultStep execute02(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        return executeCount(2, getStepDescription(lang, 2), getStepCondition(lang, 2), filter,
                TaxStatementReportSecurityData.getSecurityCount(doc));
    }

    /**
     * Step 3 checks the security category in two passes. The first pass rates the category once
     * per stock. The second adds one entity for each security that has no stocks, so such
     * securities are still rated even though the first pass never visits them.
     */
    protected TaxStatementReportResultStep execute03(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // check
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(3, getStepDescription(lang, 3), getStepCondition(lang, 3));
        // The running stock number is 1-based and spans all depots and securities. It is not reset
        // per security, so the "(n)" prefix in remarks identifies a stock across the whole
        // document.
        int stock = 1;
        // Depot, security and stock indices all run from 1 up to and including the count the data
        // layer returns. A count of zero skips that level entirely.
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                int k = 1;
                int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                while (k <= stocks) {
                    // The entity's label comes from nested nvl calls that prefer the valor number,
                    // then the ISIN, then the security name, then the position id. The stock's
                    // reference date is attached as the second constructor argument.
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))),
                            TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k)
                    );
                    // The category is read per stock even though it belongs to the security, so
                    // every stock of one security gets the same verdict.
                    String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
                    if (category != null) {
                        // Only these nine exact, case-sensitive codes count as valid. For example,
                        // "SHARE" gives OK with remark "(3) SHARE", while "share" or any unlisted
                        // code gives ERROR with the code as the reason.
                        if (category.equals("BOND") || category.equals("COINBULL") || category.equals("CURRNOTE") || category.equals("DEVT") || category.equals("FUND")
                                || category.equals("LIBOSWAP") || category.equals("OPTION") || category.equals("SHARE") || category.equals("OTHER")) {
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + category);
                        } else {
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + category);
                        }
                    } else {
                        // A missing category counts as an error only when the caller's filter flag
                        // is set. Otherwise the stock is ignored.
                        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                    }
                    step.addEntity(entity);
                    k++;
                    stock++;
                }
            }
        }
        // check
        int missing = 1;
        // Stockless securities are numbered after the document-wide stock count. For example, with
        // 5 stocks in total, the first two stockless securities become "(6)" and "(7)", so their
        // numbers never collide with first-pass numbers.
        int stocks = TaxStatementReportSecurityData.getStockCount(doc);
        int depots1 = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots1; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                // Only securities with a stock count of exactly zero are rated here. Securities
                // that have stocks were already rated once per stock in the first pass.
                if (TaxStatementReportSecurityData.getStockCount(doc, i, j) == 0) {
                    // This entity gets only the label and no reference date, because a stockless
                    // security has no stock to take a date from.
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j))))
                    );
                    String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
                    if (category != null) {
                        if (category.equals("BOND") || category.equals("COINBULL") || category.equals("CURRNOTE") || category.equals("DEVT") || category.equals("FUND")
                                || category.equals("LIBOSWAP") || category.equals("OPTION") || category.equals("SHARE") || category.equals("OTHER")) {
                            // The number shown is the document-wide stock count plus the 1-based
                            // missing counter. With 5 stocks and a stockless "BOND", the remark is
                            // "(6) BOND".
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + (stocks + missing) + ") " + category);
                        } else {
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + (stocks + missing) + ") " + category);
                        }
                    } else {
                        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                    }
                    step.addEntity(entity);
                    missing++;
                }
            }
        }
        // ignore
        if(step.getEntities() == null || step.getEntities().size() == 0) {
            // If the document has no depots, securities or stocks, the step would otherwise hold
            // no entities. This single placeholder carries the filter-dependent outcome: ERROR
            // when the caller expected data, IGNORE otherwise.
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        // result
        return step;
    }

    /**
     * Step 4 checks that every security has at least one stock or else a lending-fee or
     * retrocession payment. Stocks that exist are listed as OK, and the second pass adds an error
     * for each security that has neither.
     */
    protected TaxStatementReportResultStep execute04(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // select
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(4, getStepDescription(lang, 4), getStepCondition(lang, 4));
        int stock = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                int k = 1;
                int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                while (k <= stocks) {
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))),
                            TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k)
                    );
                    // Each existing stock passes this step unconditionally. The remark "(n) true"
                    // only records that the stock is present.
                    entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") true");
                    step.addEntity(entity);
                    k++;
                    stock++;
                }
            }
        }
        // check
        int missing = 1;
        int stocks = TaxStatementReportSecurityData.getStockCount(doc);
        int depots1 = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots1; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                // Both payment flags are read for every security, but they only matter for
                // securities with no stocks.
                Boolean lendingFee = TaxStatementReportSecurityData.getPaymentLendingFee(doc, i, j);
                Boolean retrocession = TaxStatementReportSecurityData.getPaymentRetrocession(doc, i, j);
                // The && short-circuit unboxes lendingFee only when the stock count is zero, and
                // unboxes retrocession only when lendingFee is false. So both getters must return
                // non-null for stockless securities.
                if (TaxStatementReportSecurityData.getStockCount(doc, i, j) == 0 && !lendingFee && !retrocession) {
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j))))
                    );
                    // The error is numbered after the document-wide stock count, like the
                    // stockless entries in step 3. For example, with 10 stocks, the first
                    // offending security reads "(11) false".
                    entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + (stocks + missing) + ") false");
                    step.addEntity(entity);
                    missing++;
                }
            }
        }
        // ignore
        if(step.getEntities() == null || step.getEntities().size() == 0) {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        // result
        return step;
    }

    /**
     * Step 5 requires a reference date on every stock and shows that date in the remark.
     */
    protected TaxStatementReportResultStep execute05(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // select
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(5, getStepDescription(lang, 5), getStepCondition(lang, 5));
        int stock = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                int k = 1;
                int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                while (k <= stocks) {
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))),
                            TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k)
                    );
                    // The reference date is read a second time here, after being passed to the
                    // entity constructor, so that its null case can be tested.
                    Date referenceDate = TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k);
                    if (referenceDate != null) {
                        // The date is shown as two-digit day, two-digit month and four-digit year
                        // separated by dots. A new formatter is built for each stock.
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + (new SimpleDateFormat("dd.MM.yyyy")).format(referenceDate));
                    } else {
                        // A stock without a reference date is an error when the filter is set, and
                        // ignored otherwise.
                        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                    }
                    step.addEntity(entity);
                    k++;
                    stock++;
                }
            }
        }
        // ignore
        if(step.getEntities() == null || step.getEntities().size() == 0) {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        // result
        return step;
    }

    /**
     * Step 6 lists each stock's mutation flag. Every stock gets OK, so this step only reports the
     * flag and never fails on its content.
     */
    protected TaxStatementReportResultStep execute06(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // select
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(6, getStepDescription(lang, 6), getStepCondition(lang, 6));
        int stock = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                int k = 1;
                int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                while (k <= stocks) {
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))),
                            TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k)
                    );
                    Boolean mutation = TaxStatementReportSecurityData.getStockMutation(doc, i, j, k);
                    // String concatenation turns the Boolean into "true" or "false", or "null"
                    // when the flag is absent. The result stays OK in all three cases.
                    entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + mutation);
                    step.addEntity(entity);
                    k++;
                    stock++;
                }
            }
        }
        // ignore
        if(step.getEntities() == null || step.getEntities().size() == 0) {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        // result
        return step;
    }

    /**
     * Step 7 checks that a stock name is at most 200 characters. A missing name takes the
     * filter-dependent outcome.
     */
    protected TaxStatementReportResultStep execute07(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // range
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(7, getStepDescription(lang, 7), getStepCondition(lang, 7));
        int stock = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                int k = 1;
                int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                while (k <= stocks) {
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))),
                            TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k)
                    );
                    String name = TaxStatementReportSecurityData.getStockName(doc, i, j, k);
                    if (name != null) {
                        // Names from 0 to 200 characters inclusive pass, and the name itself is
                        // shown in the remark. An empty name passes too.
                        if (name.length() >= 0 && name.length() <= 200) {
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + name);
                        } else if (name.length() > 200) {
                            // The reason shows the length instead of the name. For example, a
                            // 250-character name on stock 4 reads "(4) 250", then the GREATER
                            // operator text, then "200".
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + name.length() + " " + TaxStatementReportOperator.GREATER + " 200");
                        } else {
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + name);
                        }
                    } else {
                        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                    }
                    step.addEntity(entity);
                    k++;
                    stock++;
                }
            }
        }
        // ignore
        if(step.getEntities() == null || step.getEntities().size() == 0) {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        // result
        return step;
    }

    /**
     * Step 8 restricts the stock quotation type to two codes.
     */
    protected TaxStatementReportResultStep execute08(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // select
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(8, getStepDescription(lang, 8), getStepCondition(lang, 8));
        int stock = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                int k = 1;
                int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                while (k <= stocks) {
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))),
                            TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k)
                    );
                    String quotationType = TaxStatementReportSecurityData.getStockQuotationType(doc, i, j, k);
                    if (quotationType != null) {
                        // Only the exact strings "PERCENT" and "PIECE" pass. Step 11 and step 13
                        // later read the same field to decide whether a price is a percentage.
                        if (quotationType.equals("PERCENT") || quotationType.equals("PIECE")) {
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + quotationType);
                        } else {
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + quotationType);
                        }
                    } else {
                        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                    }
                    step.addEntity(entity);
                    k++;
                    stock++;
                }
            }
        }
        // ignore
        if(step.getEntities() == null || step.getEntities().size() == 0) {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        // result
        return step;
    }

    /**
     * Step 9 checks stock quantities. Non-negative quantities always pass. Negative ones pass only
     * for mutation stocks, are ignored for some categories, and fail otherwise.
     */
    protected TaxStatementReportResultStep execute09(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // range
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(9, getStepDescription(lang, 9), getStepCondition(lang, 9));
        int stock = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                int k = 1;
                int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                while (k <= stocks) {
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))),
                            TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k)
                    );
                    String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
                    Boolean mutation = TaxStatementReportSecurityData.getStockMutation(doc, i, j, k);
                    Double quantity = TaxStatementReportSecurityData.getStockQuantity(doc, i, j, k);
                    if (quantity != null) {
                        // A zero quantity counts as non-negative, so it passes here.
                        if (quantity >= 0.00) {
                            // Amounts are formatted with two decimals and the default locale's
                            // grouping separator. For example, 1234.5 becomes "1,234.50" under an
                            // English locale.
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + String.format("%1$,.2f", quantity));
                        } else if (quantity < 0.00 && mutation != null && mutation) {
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + String.format("%1$,.2f", quantity));
                        } else if (quantity < 0.00 && category != null && (category.equals("OPTION") || category.equals("OTHER"))) {
                            entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + stock + ") " + String.format("%1$,.2f", quantity));
                        } else if (quantity < 0.00 && category != null && (category.equals("SHARE"))) {
                            entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + stock + ") " + String.format("%1$,.2f", quantity));
                        } else {
                            // Any other negative quantity fails. This covers, for example, a BOND
                            // with -5 and no mutation flag, which reads "(n) -5.00".
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + String.format("%1$,.2f", quantity));
                        }
                    } else {
                        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                    }
                    step.addEntity(entity);
                    k++;
                    stock++;
                }
            }
        }
        // ignore
        if(step.getEntities() == null || step.getEntities().size() == 0) {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        // result
        return step;
    }

    /**
     * Step 10 checks that the balance currency code is exactly three uppercase ASCII letters.
     */
    protected TaxStatementReportResultStep execute10(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // format
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(10, getStepDescription(lang, 10), getStepCondition(lang, 10));
        int stock = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                int k = 1;
                int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                while (k <= stocks) {
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))),
                            TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k)
                    );
                    String currency = TaxStatementReportSecurityData.getStockBalanceCurrency(doc, i, j, k);
                    if (currency != null) {
                        // The code must be exactly three characters, each from 'A' to 'Z'. "CHF"
                        // passes, while "chf", "CH" or "CH1" fail with the code as the reason.
                        // Whether the code is a real currency is not checked.
                        if (currency.length() != 3 || (currency.charAt(0) < 'A' || currency.charAt(0) > 'Z') ||
                                (currency.charAt(1) < 'A' || currency.charAt(1) > 'Z') || (currency.charAt(2) < 'A' || currency.charAt(2) > 'Z')) {
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + currency);
                        } else {
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + currency);
                        }
                    } else {
                        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                    }
                    step.addEntity(entity);
                    k++;
                    stock++;
                }
            }
        }
        // ignore
        if(step.getEntities() == null || step.getEntities().size() == 0) {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        // result
        return step;
    }

    /**
     * Step 11 checks that unit prices are positive, with a zero price allowed for OPTION and
     * OTHER. Each price is shown with a percent sign when the quotation type is PERCENT.
     */
    protected TaxStatementReportResultStep execute11(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // range
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(11, getStepDescription(lang, 11), getStepCondition(lang, 11));
        int stock = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                int k = 1;
                int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                while (k <= stocks) {
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))),
                            TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k)
                    );
                    String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
                    String quotationType = TaxStatementReportSecurityData.getStockQuotationType(doc, i, j, k);
                    Double unitPrice = TaxStatementReportSecurityData.getStockUnitPrice(doc, i, j, k);
                    if (unitPrice != null) {
                        if (unitPrice > 0.00) {
                            // For example, a price of 98.5 on a PERCENT stock shows as "(n)
                            // 98.50%", and the same price on a PIECE stock shows as "(n) 98.50".
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + String.format("%1$,.2f", unitPrice) +
                                    ((quotationType != null && quotationType.equals("PERCENT")) ? "%" : ""));
                        } else if (unitPrice == 0.00 && category != null && (category.equals("OPTION") || category.equals("OTHER"))) {
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + String.format("%1$,.2f", unitPrice) +
                                    ((quotationType != null && quotationType.equals("PERCENT")) ? "%" : ""));
                        } else {
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + String.format("%1$,.2f", unitPrice) +
                                    ((quotationType != null && quotationType.equals("PERCENT")) ? "%" : ""));
                        }
                    } else {
                        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                    }
                    step.addEntity(entity);
                    k++;
                    stock++;
                }
            }
        }
        // ignore
        if(step.getEntities() == null || step.getEntities().size() == 0) {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        // result
        return step;
    }

    /**
     * Step 12 rates the sign of each stock balance. The rules are the same for CHF and non-CHF
     * currencies, except that a missing balance passes only for CHF.
     */
    protected TaxStatementReportResultStep execute12(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // range
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(12, getStepDescription(lang, 12), getStepCondition(lang, 12));
        int stock = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                int k = 1;
                int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                while (k <= stocks) {
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))),
                            TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k)
                    );
                    String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
                    String currency = TaxStatementReportSecurityData.getStockBalanceCurrency(doc, i, j, k);
                    String name = TaxStatementReportSecurityData.getStockName(doc, i, j, k);
                    Double quantity = TaxStatementReportSecurityData.getStockQuantity(doc, i, j, k);
                    Double balance = TaxStatementReportSecurityData.getStockBalance(doc, i, j, k);
                    // Branch order matters: a non-negative balance is checked first, then a
                    // negative balance paired with a negative quantity, then a name of exactly
                    // "Split", then any other negative balance.
                    if (currency != null && !currency.equals("CHF") && balance != null && balance >= 0.00) {
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + String.format("%1$,.2f", balance));
                    } else if (currency != null && !currency.equals("CHF") && balance != null && balance < 0.00 && quantity != null && quantity < 0.00) {
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + String.format("%1$,.2f", balance));
                    } else if (currency != null && !currency.equals("CHF") && balance != null && balance < 0.00 && name != null && name.equals("Split")) {
                        entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + stock + ") " + String.format("%1$,.2f", balance));
                    } else if (currency != null && !currency.equals("CHF") && balance != null && balance < 0.00) {
                        entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + stock + ") " + String.format("%1$,.2f", balance));
                    } else if (currency != null && currency.equals("CHF") && balance != null && balance >= 0.00) {
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + String.format("%1$,.2f", balance));
                    } else if (currency != null && currency.equals("CHF") && balance != null && balance < 0.00 && quantity != null && quantity < 0.00) {
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + String.format("%1$,.2f", balance));
                    } else if (currency != null && currency.equals("CHF") && balance != null && balance < 0.00 && name != null && name.equals("Split")) {
                        entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + stock + ") " + String.format("%1$,.2f", balance));
                    } else if (currency != null && currency.equals("CHF") && balance != null && balance < 0.00) {
                        entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + stock + ") " + String.format("%1$,.2f", balance));
                    } else if (currency != null && currency.equals("CHF") && balance == null) {
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + String.format("%1$,.2f", balance));
                    } else {
                        // This is reached when the currency is missing, or when a non-CHF stock
                        // has no balance. It takes the filter-dependent outcome.
                        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                    }
                    step.addEntity(entity);
                    k++;
                    stock++;
                }
            }
        }
        // ignore
        if(step.getEntities() == null || step.getEntities().size() == 0) {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        // result
        return step;
    }

    /**
     * Step 13 recomputes each stock's balance as quantity times unit price and compares it with
     * the stated balance. It tolerates small differences, and larger ones for JPY and TRY.
     */
    protected TaxStatementReportResultStep execute13(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // range
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(13, getStepDescription(lang, 13), getStepCondition(lang, 13));
        int stock = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                int k = 1;
                int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                while (k <= stocks) {
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))),
                            TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k)
                    );
                    String currency = TaxStatementReportSecurityData.getStockBalanceCurrency(doc, i, j, k);
                    String quotationType = TaxStatementReportSecurityData.getStockQuotationType(doc, i, j, k);
                    Double quantity = TaxStatementReportSecurityData.getStockQuantity(doc, i, j, k);
                    Double unitPrice = TaxStatementReportSecurityData.getStockUnitPrice(doc, i, j, k);
                    Double balance = TaxStatementReportSecurityData.getStockBalance(doc, i, j, k);
                    Double value = TaxStatementReportSecurityData.getStockValue(doc, i, j, k);
                    // The computed balance stays null unless both quantity and unit price are
                    // present. That null sends the stock to the filter-dependent fallback at the
                    // end.
                    Double balanceCalc = null;
                    if (quantity != null && unitPrice != null) {
                        if (quotationType != null && quotationType.equals("PERCENT")) {
                            // A PERCENT quote is a percentage of the quantity. The absolute
                            // quantity is used, so short positions give a positive result. For
                            // example, quantity -10 at 98.5 percent gives 10 × 98.5 / 100 = 9.85.
                            balanceCalc = TaxStatementReportUtil.abs(quantity) * unitPrice / 100;
                        } else {
                            balanceCalc = TaxStatementReportUtil.abs(quantity) * unitPrice;
                        }
                    }
                    if (balance != null && balanceCalc != null) {
                        // The values are compared first as two-decimal strings, so differences
                        // below the rounding step count as equal. For example, 9.849 and 9.85 both
                        // print as "9.85".
                        if (String.format("%1$,.2f", balance).equals(String.format("%1$,.2f", balanceCalc))) {
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + String.format("%1$,.2f", balance));
                        } else if (TaxStatementReportUtil.approximately(balance, balanceCalc, 0.0499999999d)) {
                            entity.setResult(TaxStatementReportResult.OK).setReason("(" + stock + ") " + String.format("%1$,.2f", balance) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", balanceCalc));
                        } else if (TaxStatementReportUtil.approximately(balance, balanceCalc, 0.4999999999d) && currency != null && (currency.equals("JPY") || currency.equals("TRY"))) {
                            entity.setResult(TaxStatementReportResult.OK).setReason("(" + stock + ") " + String.format("%1$,.2f", balance) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", balanceCalc));
                        } else {
                            // The error reason shows the stated balance, the NOTEQUAL operator
                            // text and the computed balance, each with two decimals.
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + String.format("%1$,.2f", balance) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", balanceCalc));
                        }
                    } else if (balanceCalc != null) {
                        // A non-CHF stock with neither a balance nor a value is ignored, with the
                        // computed figure recorded against UNDEFINED.
                        if (currency != null && !currency.equals("CHF") && balance == null && value == null) {
                            entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + stock + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balanceCalc));
                        } else if (currency != null && !currency.equals("CHF")) {
                            // A non-CHF stock that has a value but no balance is an error, because
                            // the computed balance has nothing to be checked against.
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balanceCalc));
                        } else {
                            // CHF stocks, or stocks with no currency, that have a computed balance
                            // but no stated balance are ignored without a reason.
                            entity.setResult(TaxStatementReportResult.IGNORE);
                        }
                    } else {
                        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                    }
                    step.addEntity(entity);
                    k++;
                    stock++;
                }
            }
        }
        // ignore
        if(step.getEntities() == null || step.getEntities().size() == 0) {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        // result
        return step;
    }

    /**
     * Step 14 accepts a reduction cost only when it is positive and the security is flagged IUP
     * but not BFP. Every other present cost is an error.
     */
    protected TaxStatementReportResultStep execute14(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // check
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(14, getStepDescription(lang, 14), getStepCondition(lang, 14));
        int stock = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                int k = 1;
                int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                while (k <= stocks) {
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))),
                            TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k)
                    );
                    // The two security flags are read for every stock. They are unboxed only
                    // inside the condition below.
                    Boolean iup = TaxStatementReportSecurityData.getSecurityIUP(doc, i, j);
                    Boolean bfp = TaxStatementReportSecurityData.getSecurityBFP(doc, i, j);
                    Double reductionCost = TaxStatementReportSecurityData.getStockReductionCost(doc, i, j, k);
                    if (reductionCost != null) {
                        // Short-circuiting means iup is unboxed only for a positive cost, and bfp
                        // only when iup is also true. Those getters must return non-null in those
                        // cases. For example, a cost of 12.50 with iup=true and bfp=false passes;
                        // the same cost with bfp=true fails.
                        if (reductionCost > 0.00 && iup && !bfp) {
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + String.format("%1$,.2f", reductionCost));
                        } else {
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + String.format("%1$,.2f", reductionCost));
                        }
                    } else {
                        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                    }
                    step.addEntity(entity);
                    k++;
                    stock++;
                }
            }
        }
        // ignore
        if(step.getEntities() == null || step.getEntities().size() == 0) {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        // result
        return step;
    }

    /**
     * Step 15 checks that foreign-currency stocks carry an exchange rate. How strict a missing
     * rate is depends on the global TaxStatementReportProperty.EXCHANGE_RATE switch.
     */
    protected TaxStatementReportResultStep execute15(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // select
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(15, getStepDescription(lang, 15), getStepCondition(lang, 15));
        int stock = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                int k = 1;
                int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                while (k <= stocks) {
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))),
                            TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k)
                    );
                    String currency = TaxStatementReportSecurityData.getStockBalanceCurrency(doc, i, j, k);
                    Double quantity = TaxStatementReportSecurityData.getStockQuantity(doc, i, j, k);
                    Double balance = TaxStatementReportSecurityData.getStockBalance(doc, i, j, k);
                    Double exchangeRate = TaxStatementReportSecurityData.getStockExchangeRate(doc, i, j, k);
                    Double value = TaxStatementReportSecurityData.getStockValue(doc, i, j, k);
                    // A stock with a zero quantity and neither value nor balance is skipped first,
                    // whatever its currency.
                    if (quantity != null && quantity == 0.00 && value == null && balance == null) {
                        entity.setResult(TaxStatementReportResult.IGNORE);
                    } else if (currency != null && !currency.equals("CHF") && balance != null && balance == 0.00 && value != null && value == 0.00 && exchangeRate == null) {
                        entity.setResult(TaxStatementReportResult.IGNORE);
                    } else if (currency != null && !currency.equals("CHF") && exchangeRate != null) {
                        // Rates are shown with five decimals. For example, 0.95 shows as
                        // "0.95000".
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + String.format("%1$,.5f", exchangeRate));
                    } else if (currency != null && !currency.equals("CHF") && balance != null && exchangeRate == null) {
                        // A foreign stock that has a balance but no rate fails only when the
                        // EXCHANGE_RATE switch is on.
                        if (TaxStatementReportProperty.EXCHANGE_RATE) {
                            entity.setResult(TaxStatementReportResult.ERROR);
                        } else {
                            entity.setResult(TaxStatementReportResult.IGNORE);
                        }
                    } else {
                        // CHF stocks, stocks without a currency, and foreign stocks with neither
                        // balance nor rate end here. With the switch off they are always ignored;
                        // with it on, they follow the filter.
                        if (TaxStatementReportProperty.EXCHANGE_RATE) {
                            entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                        } else {
                            entity.setResult(TaxStatementReportResult.IGNORE);
                        }
                    }
                    step.addEntity(entity);
                    k++;
                    stock++;
                }
            }
        }
        // ignore
        if(step.getEntities() == null || step.getEntities().size() == 0) {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        // result
        return step;
    }

    /**
     * Step 16 marks foreign-currency stocks that carry an exchange rate as SELECT and ignores CHF
     * stocks.
     */
    protected TaxStatementReportResultStep execute16(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // select
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(16, getStepDescription(lang, 16), getStepCondition(lang, 16));
        int stock = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                int k = 1;
                int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                while (k <= stocks) {
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))),
                            TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k)
                    );
                    String currency = TaxStatementReportSecurityData.getStockBalanceCurrency(doc, i, j, k);
                    Double exchangeRate = TaxStatementReportSecurityData.getStockExchangeRate(doc, i, j, k);
                    // SELECT is set without a remark, so the entity carries only its label, its
                    // date and the selection.
                    if (currency != null && !currency.equals("CHF") && exchangeRate != null) {
                        entity.setResult(TaxStatementReportResult.SELECT);
                    } else if (currency != null && currency.equals("CHF")) {
                        entity.setResult(TaxStatementReportResult.IGNORE);
                    } else {
                        // A missing currency, or a foreign currency without a rate, takes the
                        // filter-dependent outcome.
                        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                    }
                    step.addEntity(entity);
                    k++;
                    stock++;
                }
            }
        }
        // ignore
        if(step.getEntities() == null || step.getEntities().size() == 0) {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        // result
        return step;
    }

    /**
     * Step 17 compares each stock's stated value with its balance. Depending on currency and rate,
     * it accepts an equal or near value, or explains the missing or zero value with the balance
     * and exchange rate.
     */
    protected TaxStatementReportResultStep execute17(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // check
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(17, getStepDescription(lang, 17), getStepCondition(lang, 17));
        int stock = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                int k = 1;
                int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                while (k <= stocks) {
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))),
                            TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k)
                    );
                    String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
                    String currency = TaxStatementReportSecurityData.getStockBalanceCurrency(doc, i, j, k);
                    Double quantity = TaxStatementReportSecurityData.getStockQuantity(doc, i, j, k);
                    Double balance = TaxStatementReportSecurityData.getStockBalance(doc, i, j, k);
                    Double exchangeRate = TaxStatementReportSecurityData.getStockExchangeRate(doc, i, j, k);
                    Double value = TaxStatementReportSecurityData.getStockValue(doc, i, j, k);
                    // A zero-quantity stock with neither value nor balance is skipped before any
                    // comparison, as in steps 15 and 18.
                    if (quantity != null && quantity == 0.00 && value == null && balance == null) {
                        entity.setResult(TaxStatementReportResult.IGNORE);
                    } else if (value != null && balance != null && String.format("%1$,.2f", value).equals(String.format("%1$,.2f", balance))) {
                        entity.setResult(TaxStatementReportResult.OK).setReason("(" + stock + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance));
                    } else if (value != null && balance != null && TaxStatementReportUtil.approximately(value, balance)) {
                        entity.setResult(TaxStatementReportResult.OK).setReason("(" + stock + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", balance));
                    } else if (value != null && value >= 0.00) {
                        if (currency != null && currency.equals("CHF") && balance != null && !String.format("%1$,.2f", value).equals(String.format("%1$,.2f", balance))) {
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", balance));
                        } else if (currency != null && !currency.equals("CHF") && balance != null && balance > 0.00 && exchangeRate != null && value == 0.00) {
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", balance) + " * " + String.format("%1$,.5f", exchangeRate));
                        } else if (currency != null && !currency.equals("CHF") && balance != null && balance > 0.00 && value == 0.00) {
                            if (TaxStatementReportProperty.EXCHANGE_RATE) {
                                entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * " + TaxStatementReportOperator.UNDEFINED);
                            } else {
                                entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + stock + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * " + TaxStatementReportOperator.UNDEFINED);
                            }
                        } else {
                            // Any other non-negative value is accepted. A foreign value is not
                            // recomputed here; step 18 does that.
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + String.format("%1$,.2f", value));
                        }
                    } else if (value != null && value < 0.00) {
                        if (currency != null && currency.equals("CHF") && balance != null && !String.format("%1$,.2f", value).equals(String.format("%1$,.2f", balance))) {
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", balance));
                        } else if (currency != null && !currency.equals("CHF") && balance != null && balance < 0.00 && exchangeRate != null && value == 0.00) {
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", balance) + " * " + String.format("%1$,.5f", exchangeRate));
                        } else if (currency != null && !currency.equals("CHF") && balance != null && balance < 0.00 && value == 0.00) {
                            if (TaxStatementReportProperty.EXCHANGE_RATE) {
                                entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * " + TaxStatementReportOperator.UNDEFINED);
                            } else {
                                entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + stock + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * " + TaxStatementReportOperator.UNDEFINED);
                            }
                        } else {
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + String.format("%1$,.2f", value));
                        }
                    } else if (currency != null && currency.equals("CHF") && balance != null && balance > 0.00) {
                        entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance));
                    } else if (currency != null && currency.equals("CHF") && balance != null && balance < 0.00) {
                        entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance));
                    } else if (currency != null && !currency.equals("CHF") && balance != null && balance > 0.00 && exchangeRate != null) {
                        entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * " + String.format("%1$,.5f", exchangeRate));
                    } else if (currency != null && !currency.equals("CHF") && balance != null && balance < 0.00 && exchangeRate != null) {
                        entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * " + String.format("%1$,.5f", exchangeRate));
                    } else if (currency != null && !currency.equals("CHF") && balance != null && balance > 0.00) {
                        if (TaxStatementReportProperty.EXCHANGE_RATE) {
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * " + TaxStatementReportOperator.UNDEFINED);
                        } else {
                            entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + stock + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * " + TaxStatementReportOperator.UNDEFINED);
                        }
                    } else if (currency != null && !currency.equals("CHF") && balance != null && balance < 0.00) {
                        if (TaxStatementReportProperty.EXCHANGE_RATE) {
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * " + TaxStatementReportOperator.UNDEFINED);
                        } else {
                            entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + stock + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * " + TaxStatementReportOperator.UNDEFINED);
                        }
                    } else {
                        // This covers stocks with no value and a zero or missing balance, or a
                        // missing currency. It takes the filter-dependent outcome.
                        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                    }
                    step.addEntity(entity);
                    k++;
                    stock++;
                }
            }
        }
        // ignore
        if(step.getEntities() == null || step.getEntities().size() == 0) {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        // result
        return step;
    }

    /**
     * Step 18 recomputes the CHF value of each foreign-currency stock as balance times exchange
     * rate and compares it with the stated value. CHF stocks and stocks without a currency are
     * ignored.
     */
    protected TaxStatementReportResultStep execute18(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // check
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(18, getStepDescription(lang, 18), getStepCondition(lang, 18));
        int stock = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                int k = 1;
                int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                while (k <= stocks) {
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))),
                            TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k)
                    );
                    String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
                    String currency = TaxStatementReportSecurityData.getStockBalanceCurrency(doc, i, j, k);
                    Double quantity = TaxStatementReportSecurityData.getStockQuantity(doc, i, j, k);
                    Double balance = TaxStatementReportSecurityData.getStockBalance(doc, i, j, k);
                    Double exchangeRate = TaxStatementReportSecurityData.getStockExchangeRate(doc, i, j, k);
                    Double value = TaxStatementReportSecurityData.getStockValue(doc, i, j, k);
                    Double valueCalc = null;
                    // The computed value exists only for foreign stocks that have both a balance
                    // and a rate. For example, a balance of 1000.00 at rate 0.95 gives 950.00.
                    if (currency != null && !currency.equals("CHF") && balance != null && exchangeRate != null) {
                        valueCalc = balance * exchangeRate;
                    }
                    // The zero-quantity stock with neither value nor balance is skipped first, as
                    // in steps 15 and 17.
                    if (quantity != null && quantity == 0.00 && value == null && balance == null) {
                        entity.setResult(TaxStatementReportResult.IGNORE);
                    } else if (currency != null && !currency.equals("CHF")) {
                        // The values are compared first as two-decimal strings, so 950.004 and
                        // 950.00 count as equal.
                        if (String.format("%1$,.2f", value).equals(String.format("%1$,.2f", valueCalc))) {
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + String.format("%1$,.2f", value));
                        } else if (TaxStatementReportUtil.approximately(value, valueCalc, 0.0499999999d)) {
                            entity.setResult(TaxStatementReportResult.OK).setReason("(" + stock + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", valueCalc));
                        } else if (TaxStatementReportUtil.approximately(value, valueCalc, 0.9999999999d) && currency != null && (currency.equals("JPY") || currency.equals("TRY"))) {
                            entity.setResult(TaxStatementReportResult.OK).setReason("(" + stock + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", valueCalc));
                        } else if (value != null && valueCalc != null) {
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", valueCalc));
                        } else if (balance != null && balance > 0.00) {
                            if (TaxStatementReportProperty.EXCHANGE_RATE) {
                                entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * " + TaxStatementReportOperator.UNDEFINED);
                            } else {
                                entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + stock + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * " + TaxStatementReportOperator.UNDEFINED);
                            }
                        } else if (balance != null && balance < 0.00) {
                            if (TaxStatementReportProperty.EXCHANGE_RATE) {
                                entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * " + TaxStatementReportOperator.UNDEFINED);
                            } else {
                                entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + stock + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", balance) + " * " + TaxStatementReportOperator.UNDEFINED);
                            }
                        } else {
                            entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                        }
                    } else {
                        // CHF stocks and stocks without a currency are outside this check and are
                        // ignored without a reason.
                        entity.setResult(TaxStatementReportResult.IGNORE);
                    }
                    step.addEntity(entity);
                    k++;
                    stock++;
                }
            }
        }
        // ignore
        if(step.getEntities() == null || step.getEntities().size() == 0) {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        // result
        return step;
    }

    /**
     * Step 19 checks that each stock's blocked flag agrees with whether it has a blocking end
     * date.
     */
    protected TaxStatementReportResultStep execute19(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // select
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(19, getStepDescription(lang, 19), getStepCondition(lang, 19));
        int stock = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                int k = 1;
                int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                while (k <= stocks) {
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))),
                            TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k)
                    );
                    // blocked is unboxed by the conditions below, so the getter must return
                    // non-null for every stock.
                    Boolean blocked = TaxStatementReportSecurityData.getStockBlocked(doc, i, j, k);
                    Date blockingTo = TaxStatementReportSecurityData.getStockBlockingTo(doc, i, j, k);
                    // The consistent pairs pass: not blocked with no end date, and blocked with an
                    // end date. The remark shows the flag.
                    if (!blocked && blockingTo == null) {
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + blocked);
                    } else if (blocked && blockingTo != null) {
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + blocked);
                    } else if (blocked && blockingTo == null) {
                        entity.setResult(TaxStatementReportResult.IGNORE).setRemark("(" + stock + ") " + blocked);
                    } else if (!blocked && blockingTo != null) {
                        entity.setResult(TaxStatementReportResult.ERROR).setRemark("(" + stock + ") " + blocked + " " + TaxStatementReportOperator.NOTEQUAL + " " + !blocked);
                    } else {
                        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                    }
                    step.addEntity(entity);
                    k++;
                    stock++;
                }
            }
        }
        // ignore
        if(step.getEntities() == null || step.getEntities().size() == 0) {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        // result
        return step;
    }

    /**
     * Step 20 lists the blocking end date of each stock, in the same dotted day-month-year format
     * as step 5.
     */
    protected TaxStatementReportResultStep execute20(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // format
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(20, getStepDescription(lang, 20), getStepCondition(lang, 20));
        int stock = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                int k = 1;
                int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                while (k <= stocks) {
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))),
                            TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k)
                    );
                    Boolean blocked = TaxStatementReportSecurityData.getStockBlocked(doc, i, j, k);
                    Date blockingTo = TaxStatementReportSecurityData.getStockBlockingTo(doc, i, j, k);
                    // A present end date passes whatever the blocked flag says. The flag is only
                    // looked at when the date is missing.
                    if (blockingTo != null) {
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + (new SimpleDateFormat("dd.MM.yyyy")).format(blockingTo));
                    } else if (blocked) {
                        entity.setResult(TaxStatementReportResult.IGNORE).setRemark("(" + stock + ") " + TaxStatementReportOperator.UNDEFINED);
                    } else {
                        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                    }
                    step.addEntity(entity);
                    k++;
                    stock++;
                }
            }
        }
        // ignore
        if(step.getEntities() == null || step.getEntities().size() == 0) {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        // result
        return step;
    }

    /**
     * Step 21 checks that the first stock of each security, by position, is dated on or before the
     * start of the statement period. All later stocks are ignored.
     */
    protected TaxStatementReportResultStep execute21(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // select
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(21, getStepDescription(lang, 21), getStepCondition(lang, 21));
        int stock = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                int k = 1;
                int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                while (k <= stocks) {
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))),
                            TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k)
                    );
                    // The period start comes from the schema-level data and is read again for
                    // every stock, although it is the same for the whole document.
                    Date periodFrom = TaxStatementReportSchemaData.getPeriodFrom(doc);
                    Date referenceDate = TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k);
                    Boolean mutation = TaxStatementReportSecurityData.getStockMutation(doc, i, j, k);
                    // Only the first stock by position is checked; step 22 instead picks the
                    // earliest date. Stocks 2 and later are ignored without a remark.
                    if (k == 1) {
                        // A mutation as the first stock is ignored, so a security opened during
                        // the period is not flagged for starting late.
                        if (mutation != null && mutation) {
                            entity.setResult(TaxStatementReportResult.IGNORE).setRemark("(" + stock + ") " + (new SimpleDateFormat("dd.MM.yyyy")).format(referenceDate));
                        } else if (periodFrom != null && referenceDate != null && periodFrom.equals(referenceDate)) {
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + (new SimpleDateFormat("dd.MM.yyyy")).format(referenceDate));
                        } else if (periodFrom != null && referenceDate != null && periodFrom.after(referenceDate)) {
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + (new SimpleDateFormat("dd.MM.yyyy")).format(referenceDate));
                        } else {
                            // A first stock dated after the period start fails. The reason shows
                            // its date, NOTEQUAL and the period start.
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + (new SimpleDateFormat("dd.MM.yyyy")).format(referenceDate) + " " + TaxStatementReportOperator.NOTEQUAL + " " + (new SimpleDateFormat("dd.MM.yyyy")).format(periodFrom));
                        }
                    } else {
                        entity.setResult(TaxStatementReportResult.IGNORE);
                    }
                    step.addEntity(entity);
                    k++;
                    stock++;
                }
            }
        }
        // ignore
        if(step.getEntities() == null || step.getEntities().size() == 0) {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        // result
        return step;
    }

    /**
     * Step 22 finds, for each security, the stock with the earliest reference date and checks that
     * its quantity is not negative. Every other stock is ignored.
     */
    protected TaxStatementReportResultStep execute22(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // range
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(22, getStepDescription(lang, 22), getStepCondition(lang, 22));
        int stock = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                // f holds the 1-based index of the earliest stock. It stays 0 for a security
                // without stocks, and then the checking loop below adds nothing.
                int f = 0;
                // find first date
                int k = 1;
                int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                // The first loop only selects the index. It starts with stock 1 and moves to a
                // later stock only when that stock's date is strictly earlier, so on ties the
                // earlier position wins. For example, dates B, A, A with A before B give f = 2.
                while (k <= stocks) {
                    if (f == 0) {
                        f = k;
                    } else {
                        Date referenceDate = TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k);
                        Date firstDate = TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, f);
                        // Null dates never replace the current pick. If stock 1 has no date, it
                        // stays the pick, because nothing can be compared with it.
                        if (referenceDate != null && firstDate != null && referenceDate.before(firstDate)) {
                            f = k;
                        }
                    }
                    k++;
                }
                // The counter is reset so that the second loop can visit the same stocks again,
                // this time adding one entity per stock.
                k = 1;
                stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                while (k <= stocks) {
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))),
                            TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k)
                    );
                    String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
                    String name = TaxStatementReportSecurityData.getStockName(doc, i, j, k);
                    Double quantity = TaxStatementReportSecurityData.getStockQuantity(doc, i, j, k);
                    Boolean mutation = TaxStatementReportSecurityData.getStockMutation(doc, i, j, k);
                    // Only the selected earliest stock is rated. The rest are added as IGNORE so
                    // they still count as visited.
                    if (k == f) {
                        // A non-negative opening mutation is ignored rather than accepted, with
                        // its quantity kept as the remark.
                        if (mutation != null && mutation && quantity != null && quantity >= 0.00) {
                            entity.setResult(TaxStatementReportResult.IGNORE).setRemark("(" + stock + ") " + String.format("%1$,.2f", quantity));
                        } else if (quantity != null && quantity >= 0.00) {
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + String.format("%1$,.2f", quantity));
                        } else if (quantity != null && quantity < 0.00 && category != null && (category.equals("OPTION") || category.equals("OTHER"))) {
                            // A negative opening quantity is ignored for OPTION, OTHER and SHARE,
                            // mirroring step 9. The reason reads, for example, "(n) -5.00", then
                            // NOTGREATEREQUAL, then "0.00".
                            entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + stock + ") " + String.format("%1$,.2f", quantity) + " " + TaxStatementReportOperator.NOTGREATEREQUAL + " " + String.format("%1$,.2f", 0.00));
                        } else if (quantity != null && quantity < 0.00 && category != null && category.equals("SHARE")) {
                            entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + stock + ") " + String.format("%1$,.2f", quantity) + " " + TaxStatementReportOperator.NOTGREATEREQUAL + " " + String.format("%1$,.2f", 0.00));
                        } else {
                            // This catches negative quantities in other categories and also a
                            // missing quantity, which the formatter prints as "null".
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + String.format("%1$,.2f", quantity) + " " + TaxStatementReportOperator.NOTGREATEREQUAL + " " + String.format("%1$,.2f", 0.00));
                        }
                    } else {
                        entity.setResult(TaxStatementReportResult.IGNORE);
                    }
                    step.addEntity(entity);
                    k++;
                    stock++;
                }
            }
        }
        // ignore
        if(step.getEntities() == null || step.getEntities().size() == 0) {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        // result
        return step;
    }

    /**
     * Step 23 finds, for each security, the stock with the latest reference date and checks that
     * it falls exactly on the end of the statement period.
     */
    protected TaxStatementReportResultStep execute23(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // range
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(23, getStepDescription(lang, 23), getStepCondition(lang, 23));
        int stock = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                // l holds the 1-based index of the latest stock. It stays 0 for a security without
                // stocks.
                int l = 0;
                // find last date
                int k = 1;
                int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                while (k <= stocks) {
                    if (l == 0) {
                        l = k;
                    } else {
                        Date referenceDate = TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k);
                        Date lastDate = TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, l);
                        // The pick moves only to a strictly later date, so on ties the earliest
                        // position wins. Null dates never replace the current pick.
                        if (referenceDate != null && lastDate != null && referenceDate.after(lastDate)) {
                            l = k;
                        }
                    }
                    k++;
                }
                k = 1;
                stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                while (k <= stocks) {
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))),
                            TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k)
                    );
                    Date periodTo = TaxStatementReportSchemaData.getPeriodTo(doc);
                    Date referenceDate = TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k);
                    Boolean mutation = TaxStatementReportSecurityData.getStockMutation(doc, i, j, k);
                    // Only the latest stock is rated, and all others are ignored. A mutation as
                    // the latest stock is ignored too.
                    if (k == l) {
                        if (mutation != null && mutation) {
                            entity.setResult(TaxStatementReportResult.IGNORE).setRemark("(" + stock + ") " + (new SimpleDateFormat("dd.MM.yyyy")).format(referenceDate));
                        } else if (periodTo != null && referenceDate != null && periodTo.equals(referenceDate)) {
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + (new SimpleDateFormat("dd.MM.yyyy")).format(referenceDate));
                        } else if (k == 1) {
                            entity.setResult(TaxStatementReportResult.IGNORE).setRemark("(" + stock + ") " + (new SimpleDateFormat("dd.MM.yyyy")).format(referenceDate));
                        } else {
                            // Any other latest stock not on the period end fails. The reason shows
                            // its date, NOTEQUAL and the period end.
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + (new SimpleDateFormat("dd.MM.yyyy")).format(referenceDate) + " " + TaxStatementReportOperator.NOTEQUAL + " " + (new SimpleDateFormat("dd.MM.yyyy")).format(periodTo));
                        }
                    } else {
                        entity.setResult(TaxStatementReportResult.IGNORE);
                    }
                    step.addEntity(entity);
                    k++;
                    stock++;
                }
            }
        }
        // ignore
        if(step.getEntities() == null || step.getEntities().size() == 0) {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        // result
        return step;
    }

    /**
     * Step 24 checks the quantity of the last stock of each security, by position, using the same
     * category exceptions as step 22.
     */
    protected TaxStatementReportResultStep execute24(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // range
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(24, getStepDescription(lang, 24), getStepCondition(lang, 24));
        int stock = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                int k = 1;
                int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                while (k <= stocks) {
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))),
                            TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k)
                    );
                    String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
                    Double quantity = TaxStatementReportSecurityData.getStockQuantity(doc, i, j, k);
                    Boolean mutation = TaxStatementReportSecurityData.getStockMutation(doc, i, j, k);
                    // Unlike steps 22 and 23, the last stock is chosen by position (k equals the
                    // count), not by date.
                    if (k == stocks) {
                        // A closing mutation is ignored whatever its quantity, before any sign
                        // test. In step 22, by contrast, only a non-negative mutation is skipped.
                        if (mutation != null && mutation) {
                            entity.setResult(TaxStatementReportResult.IGNORE).setRemark("(" + stock + ") " + String.format("%1$,.2f", quantity));
                        } else if (quantity != null && quantity >= 0.00) {
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + String.format("%1$,.2f", quantity));
                        } else if (quantity != null && quantity < 0.00 && category != null && (category.equals("OPTION") || category.equals("OTHER"))) {
                            entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + stock + ") " + String.format("%1$,.2f", quantity) + " " + TaxStatementReportOperator.NOTGREATEREQUAL + " " + String.format("%1$,.2f", 0.00));
                        } else if (quantity != null && quantity < 0.00 && category != null && category.equals("SHARE")) {
                            entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + stock + ") " + String.format("%1$,.2f", quantity) + " " + TaxStatementReportOperator.NOTGREATEREQUAL + " " + String.format("%1$,.2f", 0.00));
                        } else {
                            // A negative closing quantity in a category other than OPTION, OTHER
                            // or SHARE fails, and so does a missing quantity.
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + String.format("%1$,.2f", quantity) + " " + TaxStatementReportOperator.NOTGREATEREQUAL + " " + String.format("%1$,.2f", 0.00));
                        }
                    } else {
                        entity.setResult(TaxStatementReportResult.IGNORE);
                    }
                    step.addEntity(entity);
                    k++;
                    stock++;
                }
            }
        }
        // ignore
        if(step.getEntities() == null || step.getEntities().size() == 0) {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        // result
        return step;
    }

    /**
     * Step 25 replays each security's stocks in position order to build a running quantity, then
     * checks the last stock's quantity against that total.
     */
    protected TaxStatementReportResultStep execute25(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // sum
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(25, getStepDescription(lang, 25), getStepCondition(lang, 25));
        int stock = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            for (int j = 1; j <= securities; j++) {
                // The running total restarts at zero for each security, so totals never carry over
                // between securities.
                Double quantityCalc = 0.00;
                int k = 1;
                int stocks = TaxStatementReportSecurityData.getStockCount(doc, i, j);
                while (k <= stocks) {
                    TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                                    TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                            TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                                    TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))),
                            TaxStatementReportSecurityData.getStockReferenceDate(doc, i, j, k)
                    );
                    Double quantity = TaxStatementReportSecurityData.getStockQuantity(doc, i, j, k);
                    Boolean mutation = TaxStatementReportSecurityData.getStockMutation(doc, i, j, k);
                    // Stocks without a quantity leave the running total unchanged.
                    if (quantity != null) {
                        if (mutation != null && mutation) {
                            // A mutation adds its signed quantity to the running total.
                            quantityCalc += quantity;
                        } else {
                            // A stock that is not a mutation sets the total to its own quantity.
                            // For example, 100 (no mutation), +20 (mutation), -30 (mutation) gives
                            // 100, then 120, then 90.
                            quantityCalc = quantity;
                        }
                    }
                    // Only the last stock by position gets a verdict. Earlier stocks are added as
                    // IGNORE.
                    if (k == stocks) {
                        if (mutation != null && mutation) {
                            // If the last stock is a mutation, the step records the running total,
                            // such as "(n) 90.00" in the example above, and ignores the stock.
                            entity.setResult(TaxStatementReportResult.IGNORE).setRemark("(" + stock + ") " + String.format("%1$,.2f", quantityCalc));
                        } else if (String.format("%1$,.2f", quantity).equals(String.format("%1$,.2f", quantityCalc))) {
                            entity.setResult(TaxStatementReportResult.OK).setRemark("(" + stock + ") " + String.format("%1$,.2f", quantity));
                        } else {
                            // The reason shows the last quantity, NOTEQUAL and the running total,
                            // for example "(n) null", NOTEQUAL, "90.00".
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + stock + ") " + String.format("%1$,.2f", quantity) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", quantityCalc));
                        }
                    } else {
                        entity.setResult(TaxStatementReportResult.IGNORE);
                    }
                    step.addEntity(entity);
                    k++;
                    stock++;
                }
            }
        }
        // ignore
        if(step.getEntities() == null || step.getEntities().size() == 0) {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        // result
        return step;
    }

    /**
     * Builds the result case with the group, id and language texts from the base class. It then
     * runs the 25 steps strictly in order and hands each step's result, together with its row of
     * the ok table, to the case.
     */
    @Override
    public TaxStatementReportResultCase execute(Document doc, byte[] xml, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementReportResultCase cs = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(),
                getCaseGroup(lang), getCaseName(lang), getCaseDescription(lang));
        // The table is indexed by step number, so row 0 is an empty placeholder and rows 1 to 25
        // belong to steps 1 to 25. Every real row has five entries, which the addStepResult
        // methods receive unchanged. Adding or renumbering a step means adding or moving its row
        // here too.
        TaxStatementReportResult[][] ok = {
                {},
                {TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
                {null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
                {null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
                {null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
                {null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
                {null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
                {null, null, null, null, null},
                {null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
                {null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
                {null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
                {null, null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
                {null, null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
                {null, null, null, null, TaxStatementReportResult.OK},
                {null, null, null, null, null},
                {null, null, null, null, TaxStatementReportResult.OK},
                {null, null, null, null, null},
                {null, null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
                {null, null, null, null, TaxStatementReportResult.OK},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
                {null, null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
                {null, null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
                {null, null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
                {null, null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK},
        };
        // Step 1 takes no filter flag.
        cs.addStepResultOptional(ok[1], execute01(doc, lang, formula));
        // Steps 2 to 4 expect data only when the document has a total tax value and at least one
        // security.
        cs.addStepResultOptional(ok[2], execute02(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
        cs.addStepResultMandatory(ok[3], execute03(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
        cs.addStepResultMandatory(ok[4], execute04(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
        // Steps 5 and 6 expect data only when there is a total tax value and at least one stock.
        // These conditions are evaluated again for every step rather than shared.
        cs.addStepResultMandatory(ok[5], execute05(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getStockCount(doc) > 0));
        cs.addStepResultMandatory(ok[6], execute06(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getStockCount(doc) > 0));
        // Optional steps 7 and 11 to 14 also require a document-wide presence test, such as
        // getStockName(doc), to be true before missing values count as errors.
        cs.addStepResultOptional(ok[7], execute07(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getStockCount(doc) > 0 && TaxStatementReportSecurityData.getStockName(doc)));
        cs.addStepResultMandatory(ok[8], execute08(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getStockCount(doc) > 0));
        cs.addStepResultMandatory(ok[9], execute09(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getStockCount(doc) > 0));
        cs.addStepResultMandatory(ok[10], execute10(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getStockCount(doc) > 0));
        cs.addStepResultOptional(ok[11], execute11(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getStockCount(doc) > 0 && TaxStatementReportSecurityData.getStockUnitPrice(doc)));
        cs.addStepResultOptional(ok[12], execute12(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getStockCount(doc) > 0 && TaxStatementReportSecurityData.getStockBalance(doc)));
        cs.addStepResultOptional(ok[13], execute13(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getStockCount(doc) > 0 && TaxStatementReportSecurityData.getStockUnitPrice(doc)));
        cs.addStepResultOptional(ok[14], execute14(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getStockCount(doc) > 0 && TaxStatementReportSecurityData.getStockReductionCost(doc)));
        // Steps 15 to 20 do not depend on the total tax value, only on the stock count and on
        // presence of the fields they check.
        cs.addStepResultOptional(ok[15], execute15(doc, lang, formula, TaxStatementReportSecurityData.getStockCount(doc) > 0 && TaxStatementReportSecurityData.getStockBalanceCurrency(doc) && TaxStatementReportSecurityData.getStockBalance(doc)));
        cs.addStepResultOptional(ok[16], execute16(doc, lang, formula, TaxStatementReportSecurityData.getStockCount(doc) > 0 && TaxStatementReportSecurityData.getStockExchangeRate(doc)));
        cs.addStepResultOptional(ok[17], execute17(doc, lang, formula, TaxStatementReportSecurityData.getStockCount(doc) > 0 && TaxStatementReportSecurityData.getStockValue(doc)));
        cs.addStepResultOptional(ok[18], execute18(doc, lang, formula, TaxStatementReportSecurityData.getStockCount(doc) > 0 && TaxStatementReportSecurityData.getStockBalance(doc)));
        // Step 19's filter is true whenever the document has any stock. Step 19 itself never uses
        // the flag, except in the placeholder added when there are no entities.
        cs.addStepResultOptional(ok[19], execute19(doc, lang, formula, TaxStatementReportSecurityData.getStockCount(doc) > 0));
        cs.addStepResultOptional(ok[20], execute20(doc, lang, formula, TaxStatementReportSecurityData.getStockCount(doc) > 0 && TaxStatementReportSecurityData.getStockBlockingTo(doc)));
        // Steps 21 to 25 are mandatory and share the same condition: a total tax value and at
        // least one stock.
        cs.addStepResultMandatory(ok[21], execute21(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getStockCount(doc) > 0));
        cs.addStepResultMandatory(ok[22], execute22(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getStockCount(doc) > 0));
        cs.addStepResultMandatory(ok[23], execute23(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getStockCount(doc) > 0));
        cs.addStepResultMandatory(ok[24], execute24(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getStockCount(doc) > 0));
        cs.addStepResultMandatory(ok[25], execute25(doc, lang, formula, TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getStockCount(doc) > 0));
        return cs;
    }

    /**
     * Registers this case with the base class under the group key "SECURITY_CASE" and the number
     * 4.
     */
    public TaxStatementReportSecurityCase04() {
        super("SECURITY_CASE", 4);
    }

}
