/*
 * Checks the securities section of a parsed tax statement XML document and turns each rule into
 * one result step of a report case. The public execute method calls twenty-four step methods in a
 * fixed order. Each step reads values through TaxStatementReportSecurityData and is handed to the
 * result case as mandatory or optional, together with the ok row of the same index. Steps 3 to 24
 * walk every security of every depot, create one entity per security and mark it OK, ERROR,
 * WARNING or IGNORE. A filter flag passed into each step decides how missing values, and a walk
 * that finds no securities, are scored. The step methods keep no state of their own and re-read
 * the document on each call.
 */
package ch.ewv.taxstatement.report;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Step texts come from getStepDescription and getStepCondition, called with the language
 * properties and the step number. A step method's number must therefore match both the number used
 * for its texts and its row in the ok table built in execute.
 */
public class TaxStatementReportSecurityCase01 extends TaxStatementReportCase {
    /**
     * Key looked up in the language properties through TaxStatementReportUtil.getText. execute16
     * uses the resulting text as the remark for a security whose redemption year lies before the
     * tax period but which still carries a tax value unit price or value.
     */
    public static final String INDEFAULT = "LEGEND_INDEFAULT";

    /**
     * Step 1 is handed whole to the base-class executeExist helper, with the document's total tax
     * value and a fixed false flag. Unlike the other steps, its call ignores any filter computed
     * by execute.
     */
    protected TaxStatementReportResultStep execute01(Document doc, Properties lang,
            TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException,
            SAXException, XPathExpressionException {
        return executeExist(1, getStepDescription(lang, 1), getStepCondition(lang, 1), false,
                TaxStatementReportSecurityData.getTotalTaxValue(doc));
    }

    /**
     * Step 2 passes the document-wide security count to the base-class executeCount helper.
     * execute sets the filter flag to true only when a total tax value exists and at least one
     * security is present.
     */
    protected TaxStatementReportResultStep execute02(Document doc, Properties lang,
            TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
            ParserConfigurationException, SAXException, XPathExpressionException {
        return executeCount(2, getStepDescription(lang, 2), getStepCondition(lang, 2), filter,
                TaxStatementReportSecurityData.getSecurityCount(doc));
    }

    /**
     * Each security gets one entity, scored on its position id. A present, non-empty id is OK with
     * the id as remark. An empty id is ERROR. A missing id is ERROR when filter is set and IGNORE
     * otherwise. Every later step method repeats this walk, labelling and empty-walk handling, and
     * changes only the field it reads and the test applied to it.
     */
    protected TaxStatementReportResultStep execute03(Document doc, Properties lang,
            TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
            ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(3, getStepDescription(lang, 3),
                getStepCondition(lang, 3));
        // Running number shown as "(n)" in every remark and reason. It is not reset per depot.
        // With two securities in depot 1 and three in depot 2, the second security of depot 2 is
        // reported as (4).
        int security = 1;
        // Depots and the securities inside them are addressed by 1-based indices i and j, matching
        // the loop bounds. A depot count of zero skips the whole walk and leaves the step for the
        // empty-walk rule at the end.
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int j = 1;
            // The security count is taken per depot, and j walks from 1 up to that count. A depot
            // reporting zero securities adds no entity.
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            while (j <= securities) {
                // The entity label is built by nesting nvl over the valor number, ISIN, name and
                // position id, in that order. The valor number is consulted first and the position
                // id last.
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(
                        TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                        TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                        TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))));
                // The position id is read again here rather than taken from the label, because the
                // label may hold one of the other three fields.
                String positionId = TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j);
                // Null and empty are scored differently. An empty id is always ERROR, with a
                // reason of "(n) " followed by nothing. A missing id depends on filter.
                if (positionId != null)
                    if (positionId.length() > 0)
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + positionId);
                    else
                        entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + security + ") " + positionId);
                else
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                // Entities are added in walk order: depot by depot, and within a depot by security
                // index. The report order therefore follows the document's numbering and the
                // running number.
                step.addEntity(entity);
                j++;
                security++;
            }
        }
        // When no depot holds any security, the step still gets one unlabelled entity, so it is
        // never empty. That entity is ERROR if filter demanded securities and IGNORE otherwise.
        // The null test covers getEntities returning null when nothing was added.
        if (step.getEntities() == null || step.getEntities().size() == 0)
            step.addEntity(new TaxStatementReportResultEntity(
                    filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        return step;
    }

    /**
     * Checks that position ids are unique across the whole document, not just within one depot, by
     * remembering every accepted id. The first occurrence of an id is OK and each later occurrence
     * is ERROR. A missing id is always ERROR here, with the reason "(n) null", whatever the
     * filter, because the null test and the duplicate test share one branch.
     */
    protected TaxStatementReportResultStep execute04(Document doc, Properties lang,
            TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
            ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(4, getStepDescription(lang, 4),
                getStepCondition(lang, 4));
        // Holds each accepted id once, in the order first seen. Only ids scored OK are added, so a
        // duplicate never enters the list twice.
        List<String> ids = new ArrayList<>();
        int security = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int j = 1;
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            while (j <= securities) {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(
                        TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                        TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                        TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))));
                String positionId = TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j);
                // Example: ids P1, P2, P1 in that order give OK, OK and then ERROR with the reason
                // "(3) P1". The comparison is exact String equality, so "P1" and "p1" count as
                // different ids.
                if (positionId != null && !ids.contains(positionId)) {
                    entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + positionId);
                    ids.add(positionId);
                } else
                    entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + security + ") " + positionId);
                step.addEntity(entity);
                j++;
                security++;
            }
        }
        // A document without securities yields a single entity scored by filter, even though a
        // missing id inside the loop ignores filter.
        if (step.getEntities() == null || step.getEntities().size() == 0)
            step.addEntity(new TaxStatementReportResultEntity(
                    filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        return step;
    }

    /**
     * Checks only the format of each security's valor number: three to nine characters, all
     * decimal digits. The value is not compared with any reference lookup, unlike the category in
     * execute12.
     */
    protected TaxStatementReportResultStep execute05(Document doc, Properties lang,
            TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
            ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(5, getStepDescription(lang, 5),
                getStepCondition(lang, 5));
        int security = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int j = 1;
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            while (j <= securities) {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(
                        TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                        TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                        TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))));
                // Read separately from the label, so a missing valor number is detected even when
                // the label falls back to the ISIN or the name.
                String valorNumber = TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j);
                // Example: "1234567" passes. "12" fails on length and "12A45" fails on the digit
                // pattern, and both appear in the reason. matches needs the whole string to fit,
                // so leading or trailing spaces also fail.
                if (valorNumber != null)
                    if (valorNumber.length() >= 3 && valorNumber.length() <= 9 && valorNumber.matches("[0-9]+"))
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + valorNumber);
                    else
                        entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + security + ") " + valorNumber);
                else
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                step.addEntity(entity);
                j++;
                security++;
            }
        }
        if (step.getEntities() == null || step.getEntities().size() == 0)
            step.addEntity(new TaxStatementReportResultEntity(
                    filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        return step;
    }

    /**
     * Checks the ISIN shape: exactly twelve characters, the first two uppercase ASCII letters, and
     * all twelve uppercase letters or digits. No check digit is computed, so a well-shaped string
     * with a wrong last character still passes.
     */
    protected TaxStatementReportResultStep execute06(Document doc, Properties lang,
            TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
            ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(6, getStepDescription(lang, 6),
                getStepCondition(lang, 6));
        int security = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int j = 1;
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            while (j <= securities) {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(
                        TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                        TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                        TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))));
                String isin = TaxStatementReportSecurityData.getSecurityISIN(doc, i, j);
                // Example: "AB12CD34EF56" passes. "ab12CD34EF56" fails on the first two
                // characters, and an eleven-character value fails on length. Length is tested
                // first, so the short-circuiting && keeps charAt(0) and charAt(1) from running on
                // a shorter string.
                if (isin != null)
                    if (isin.length() == 12 && isin.charAt(0) >= 'A' && isin.charAt(0) <= 'Z' && isin.charAt(1) >= 'A'
                            && isin.charAt(1) <= 'Z' && isin.matches("[0-9A-Z]+"))
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + isin);
                    else
                        entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + security + ") " + isin);
                else
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                step.addEntity(entity);
                j++;
                security++;
            }
        }
        if (step.getEntities() == null || step.getEntities().size() == 0)
            step.addEntity(new TaxStatementReportResultEntity(
                    filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        return step;
    }

    /**
     * Accepts a country value only as two uppercase ASCII letters. Lowercase or three-letter
     * values are reported in the reason. The value is not looked up in any list of country codes.
     */
    protected TaxStatementReportResultStep execute07(Document doc, Properties lang,
            TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
            ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(7, getStepDescription(lang, 7),
                getStepCondition(lang, 7));
        int security = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int j = 1;
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            while (j <= securities) {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(
                        TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                        TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                        TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))));
                String country = TaxStatementReportSecurityData.getSecurityCountry(doc, i, j);
                // The length test comes first, so both charAt calls stay in range. For example,
                // "ab" fails and "AB" passes.
                if (country != null)
                    if (country.length() == 2 && country.charAt(0) >= 'A' && country.charAt(0) <= 'Z'
                            && country.charAt(1) >= 'A' && country.charAt(1) <= 'Z')
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + country);
                    else
                        entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + security + ") " + country);
                else
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                step.addEntity(entity);
                j++;
                security++;
            }
        }
        if (step.getEntities() == null || step.getEntities().size() == 0)
            step.addEntity(new TaxStatementReportResultEntity(
                    filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        return step;
    }

    /**
     * Limits the city to forty characters. An over-long city reports its length rather than its
     * text: a 45-character city gives a reason of "(n) 45", then the GREATER operator, then "40".
     */
    protected TaxStatementReportResultStep execute08(Document doc, Properties lang,
            TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
            ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(8, getStepDescription(lang, 8),
                getStepCondition(lang, 8));
        int security = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int j = 1;
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            while (j <= securities) {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(
                        TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                        TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                        TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))));
                String city = TaxStatementReportSecurityData.getSecurityCity(doc, i, j);
                // An empty city has length 0 and is OK. Only an absent city is scored through
                // filter.
                if (city != null)
                    if (city.length() >= 0 && city.length() <= 40)
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + city);
                    else if (city.length() > 40)
                        entity.setResult(TaxStatementReportResult.ERROR)
                                .setReason("(" + security + ") " + city.length() + " " + TaxStatementReportOperator.GREATER + " " + 40);
                    else
                        entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + security + ") " + city);
                else
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                step.addEntity(entity);
                j++;
                security++;
            }
        }
        if (step.getEntities() == null || step.getEntities().size() == 0)
            step.addEntity(new TaxStatementReportResultEntity(
                    filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        return step;
    }

    /**
     * Accepts a currency only as three uppercase ASCII letters. The code is not checked against
     * any currency list, so any such triple passes.
     */
    protected TaxStatementReportResultStep execute09(Document doc, Properties lang,
            TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
            ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(9, getStepDescription(lang, 9),
                getStepCondition(lang, 9));
        int security = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int j = 1;
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            while (j <= securities) {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(
                        TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                        TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                        TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))));
                String currency = TaxStatementReportSecurityData.getSecurityCurrency(doc, i, j);
                // Example: "ABC" passes, while "abc" and "AB" fail. The length test runs first and
                // keeps the three charAt calls within range.
                if (currency != null)
                    if (currency.length() == 3 && currency.charAt(0) >= 'A' && currency.charAt(0) <= 'Z'
                            && currency.charAt(1) >= 'A' && currency.charAt(1) <= 'Z' && currency.charAt(2) >= 'A'
                            && currency.charAt(2) <= 'Z')
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + currency);
                    else
                        entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + security + ") " + currency);
                else
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                step.addEntity(entity);
                j++;
                security++;
            }
        }
        if (step.getEntities() == null || step.getEntities().size() == 0)
            step.addEntity(new TaxStatementReportResultEntity(
                    filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        return step;
    }

    /**
     * Accepts exactly the two quotation types PERCENT and PIECE, compared case-sensitively with
     * equals. "percent", or a value with surrounding spaces, is therefore an ERROR showing the
     * value as read.
     */
    protected TaxStatementReportResultStep execute10(Document doc, Properties lang,
            TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
            ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(10, getStepDescription(lang, 10),
                getStepCondition(lang, 10));
        int security = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int j = 1;
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            while (j <= securities) {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(
                        TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                        TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                        TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))));
                String quotationType = TaxStatementReportSecurityData.getSecurityQuotationType(doc, i, j);
                if (quotationType != null)
                    if (quotationType.equals("PERCENT") || quotationType.equals("PIECE"))
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + quotationType);
                    else
                        entity.setResult(TaxStatementReportResult.ERROR)
                                .setReason("(" + security + ") " + quotationType);
                else
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                step.addEntity(entity);
                j++;
                security++;
            }
        }
        if (step.getEntities() == null || step.getEntities().size() == 0)
            step.addEntity(new TaxStatementReportResultEntity(
                    filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        return step;
    }

    /**
     * Requires a nominal value of zero or more. Remark and reason both format the number with
     * "%1$,.2f", which gives two decimals and grouping separators from the default locale: 1234.5
     * becomes "1,234.50" under an English locale.
     */
    protected TaxStatementReportResultStep execute11(Document doc, Properties lang,
            TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
            ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(11, getStepDescription(lang, 11),
                getStepCondition(lang, 11));
        int security = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int j = 1;
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            while (j <= securities) {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(
                        TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                        TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                        TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))));
                Double nominalValue = TaxStatementReportSecurityData.getSecurityNominalValue(doc, i, j);
                // Unboxing happens at the comparison. NaN fails it and so becomes ERROR, while
                // -0.0 equals zero and passes.
                if (nominalValue != null)
                    if (nominalValue >= 0)
                        entity.setResult(TaxStatementReportResult.OK)
                                .setRemark("(" + security + ") " + String.format("%1$,.2f", nominalValue));
                    else
                        entity.setResult(TaxStatementReportResult.ERROR)
                                .setReason("(" + security + ") " + String.format("%1$,.2f", nominalValue));
                else
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                step.addEntity(entity);
                j++;
                security++;
            }
        }
        if (step.getEntities() == null || step.getEntities().size() == 0)
            step.addEntity(new TaxStatementReportResultEntity(
                    filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        return step;
    }

    /**
     * Checks the security category twice: first against a second category obtained through the
     * valor number and ISIN, then against a fixed list of nine names.
     */
    protected TaxStatementReportResultStep execute12(Document doc, Properties lang,
            TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
            ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(12, getStepDescription(lang, 12),
                getStepCondition(lang, 12));
        int security = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int j = 1;
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            while (j <= securities) {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(
                        TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                        TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                        TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))));
                String valorNumber = TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j);
                String isin = TaxStatementReportSecurityData.getSecurityISIN(doc, i, j);
                String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
                // This overload looks the category up by valor number and ISIN instead of by depot
                // and security position. Both keys are passed as read, null included.
                String categorySID = TaxStatementReportSecurityData.getSecurityCategory(doc, valorNumber, isin);
                // The comparison runs before the list check, so a listed category that disagrees
                // with the looked-up one is still an ERROR. When the lookup gives null, only the
                // list decides. Example: category SHARE with lookup FUND gives "(n) SHARE", the
                // NOTEQUAL operator and "FUND". A missing category never reaches the comparison
                // and is scored through filter.
                if (category != null) {
                    // On a mismatch the text goes into the reason, as on the other error paths.
                    if (categorySID != null && !categorySID.equals(category))
                        entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + security + ") " + category
                                + " " + TaxStatementReportOperator.NOTEQUAL + " " + categorySID);
                    else if (category.equals("BOND") || category.equals("COINBULL") || category.equals("CURRNOTE")
                            || category.equals("DEVT") || category.equals("FUND") || category.equals("LIBOSWAP")
                            || category.equals("OPTION") || category.equals("SHARE") || category.equals("OTHER"))
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + category);
                    else
                        entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + security + ") " + category);
                } else
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                step.addEntity(entity);
                j++;
                security++;
            }
        }
        if (step.getEntities() == null || step.getEntities().size() == 0)
            step.addEntity(new TaxStatementReportResultEntity(
                    filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        return step;
    }

    /**
     * Accepts a security type only when it equals one of thirty fixed CATEGORY.SUBTYPE names,
     * compared case-sensitively. The type is not compared with the category read in execute12, so
     * a SHARE category with a FUND type is not rejected here for that disagreement.
     */
    protected TaxStatementReportResultStep execute13(Document doc, Properties lang,
            TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
            ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(13, getStepDescription(lang, 13),
                getStepCondition(lang, 13));
        int security = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int j = 1;
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            while (j <= securities) {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(
                        TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                        TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                        TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))));
                String securityType = TaxStatementReportSecurityData.getSecurityType(doc, i, j);
                // No name beginning with OTHER. is listed, so any such type ends in ERROR, as does
                // any value outside the thirty names.
                if (securityType != null)
                    if (securityType.equals("BOND.BOND") || securityType.equals("BOND.OPTION")
                            || securityType.equals("BOND.CONVERTIBLE") || securityType.equals("COINBULL.COINGOLD")
                            || securityType.equals("COINBULL.GOLD") || securityType.equals("COINBULL.PALLADIUM")
                            || securityType.equals("COINBULL.PLATINUM") || securityType.equals("COINBULL.SILVER")
                            || securityType.equals("CURRNOTE.CURRENCY") || securityType.equals("CURRNOTE.CURRYEAR")
                            || securityType.equals("DEVT.COMBINEDPRODUCT") || securityType.equals("DEVT.FUNDSIMILARASSET")
                            || securityType.equals("DEVT.INDEXBASKET") || securityType.equals("FUND.ACCUMULATION")
                            || securityType.equals("FUND.DISTRIBUTION") || securityType.equals("FUND.REALESTATE")
                            || securityType.equals("LIBOSWAP.LIBOR") || securityType.equals("LIBOSWAP.SWAP")
                            || securityType.equals("OPTION.CALL") || securityType.equals("OPTION.PHANTOM")
                            || securityType.equals("OPTION.PUT") || securityType.equals("SHARE.BEARERCERT")
                            || securityType.equals("SHARE.BONUS") || securityType.equals("SHARE.COMMON")
                            || securityType.equals("SHARE.COOP") || securityType.equals("SHARE.LIMITED")
                            || securityType.equals("SHARE.NOMINAL") || securityType.equals("SHARE.PARTCERT")
                            || securityType.equals("SHARE.PREFERRED") || securityType.equals("SHARE.TRANSFERABLE"))
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + securityType);
                    else
                        entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + security + ") " + securityType);
                else
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                step.addEntity(entity);
                j++;
                security++;
            }
        }
        if (step.getEntities() == null || step.getEntities().size() == 0)
            step.addEntity(new TaxStatementReportResultEntity(
                    filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        return step;
    }

    /**
     * Limits the name to sixty characters, with the same shape as the city check in execute08. An
     * over-long name reports only its length: a 75-character name gives "(n) 75", the GREATER
     * operator and "60".
     */
    protected TaxStatementReportResultStep execute14(Document doc, Properties lang,
            TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
            ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(14, getStepDescription(lang, 14),
                getStepCondition(lang, 14));
        int security = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int j = 1;
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            while (j <= securities) {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(
                        TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                        TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                        TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))));
                String name = TaxStatementReportSecurityData.getSecurityName(doc, i, j);
                // An empty name is OK here, although the label built above may then fall back to
                // the position id when valor number and ISIN are also absent.
                if (name != null)
                    if (name.length() >= 0 && name.length() <= 60)
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + name);
                    else if (name.length() > 60)
                        entity.setResult(TaxStatementReportResult.ERROR)
                                .setReason("(" + security + ") " + name.length() + " " + TaxStatementReportOperator.GREATER + " " + 60);
                    else
                        entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + security + ") " + name);
                else
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                step.addEntity(entity);
                j++;
                security++;
            }
        }
        if (step.getEntities() == null || step.getEntities().size() == 0)
            step.addEntity(new TaxStatementReportResultEntity(
                    filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        return step;
    }

    /**
     * Checks the issue date against the statement's tax period and against the security's
     * redemption date. For categories OPTION and OTHER it also checks against a second issue date
     * looked up by valor number and ISIN. The branches are tried in order and the first match
     * wins.
     */
    protected TaxStatementReportResultStep execute15(Document doc, Properties lang,
            TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
            ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(15, getStepDescription(lang, 15),
                getStepCondition(lang, 15));
        int security = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int j = 1;
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            while (j <= securities) {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(
                        TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                        TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                        TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))));
                // A tax period that is not numeric is treated like a missing one.
                String taxPeriod = TaxStatementReportSchemaData.getTaxPeriod(doc);
                // Valor number and ISIN are read here only as keys for the reference lookup two
                // lines below.
                String valorNumber = TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j);
                String isin = TaxStatementReportSecurityData.getSecurityISIN(doc, i, j);
                String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
                Date issueDate = TaxStatementReportSecurityData.getSecurityIssueDate(doc, i, j);
                // Looked up by valor number and ISIN like the category in execute12, and consulted
                // only when the category is OPTION or OTHER.
                Date issueDateSID = TaxStatementReportSecurityData.getSecurityIssueDate(doc, valorNumber, isin);
                // The redemption date is needed only to reject an issue date that lies after it.
                // Its absence alone is fine when the issue year fits the tax period.
                Date redemptionDate = TaxStatementReportSecurityData.getSecurityRedemptionDate(doc, i, j);
                // Trace with tax period P. An issue year of P or earlier, with the redemption date
                // absent or not before the issue date, is OK. An issue year of P+1 gives "(n)
                // P+1", NOTSMALLEREQUAL and "P". An issue date within the period but after the
                // redemption date skips both OK branches and reaches the redemption comparison.
                // With a non-numeric period, every present issue date ends as ERROR.
                if (issueDate != null) {
                    // The issue year is obtained by formatting the date as yyyy in the JVM default
                    // time zone and parsing that text back to an int for comparison with the tax
                    // period.
                    int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(issueDate));
                    // Dates are compared with equals, so both must be the same instant to the
                    // millisecond. A difference in time of day alone already counts as a mismatch
                    // for OPTION and OTHER securities.
                    if (issueDateSID != null && !issueDateSID.equals(issueDate) && category != null
                            && (category.equals("OPTION") || category.equals("OTHER")))
                        entity.setResult(TaxStatementReportResult.ERROR)
                                .setReason("(" + security + ") " + new SimpleDateFormat("dd.MM.yyyy").format(issueDate)
                                        + " " + TaxStatementReportOperator.NOTEQUAL + " "
                                        + new SimpleDateFormat("dd.MM.yyyy").format(issueDateSID));
                    else if (TaxStatementReportUtil.isInteger(taxPeriod) && year <= Integer.parseInt(taxPeriod) && redemptionDate != null
                            && !issueDate.after(redemptionDate))
                        entity.setResult(TaxStatementReportResult.OK).setRemark(
                                "(" + security + ") " + new SimpleDateFormat("dd.MM.yyyy").format(issueDate));
                    else if (TaxStatementReportUtil.isInteger(taxPeriod) && year <= Integer.parseInt(taxPeriod) && redemptionDate == null)
                        entity.setResult(TaxStatementReportResult.OK).setRemark(
                                "(" + security + ") " + new SimpleDateFormat("dd.MM.yyyy").format(issueDate));
                    else if (TaxStatementReportUtil.isInteger(taxPeriod) && year > Integer.parseInt(taxPeriod))
                        entity.setResult(TaxStatementReportResult.ERROR)
                                .setReason("(" + security + ") " + new SimpleDateFormat("yyyy").format(issueDate) + " "
                                        + TaxStatementReportOperator.NOTSMALLEREQUAL + " " + taxPeriod);
                    else if (redemptionDate != null && issueDate.after(redemptionDate))
                        entity.setResult(TaxStatementReportResult.ERROR)
                                .setReason("(" + security + ") " + new SimpleDateFormat("dd.MM.yyyy").format(issueDate)
                                        + " " + TaxStatementReportOperator.NOTSMALLEREQUAL + " "
                                        + new SimpleDateFormat("dd.MM.yyyy").format(redemptionDate));
                    else
                        entity.setResult(TaxStatementReportResult.ERROR)
                                .setReason("(" + security + ") " + new SimpleDateFormat("dd.MM.yyyy").format(issueDate));
                } else
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                step.addEntity(entity);
                j++;
                security++;
            }
        }
        if (step.getEntities() == null || step.getEntities().size() == 0)
            step.addEntity(new TaxStatementReportResultEntity(
                    filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        return step;
    }

    /**
     * Checks the redemption date as the mirror image of execute15: it should fall in or after the
     * tax period year and not before the issue date. A redemption year before the period is
     * tolerated in two graded ways, and this is the only step that can produce WARNING.
     */
    protected TaxStatementReportResultStep execute16(Document doc, Properties lang,
            TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
            ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(16, getStepDescription(lang, 16),
                getStepCondition(lang, 16));
        int security = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int j = 1;
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            while (j <= securities) {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(
                        TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                        TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                        TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))));
                String taxPeriod = TaxStatementReportSchemaData.getTaxPeriod(doc);
                String valorNumber = TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j);
                String isin = TaxStatementReportSecurityData.getSecurityISIN(doc, i, j);
                String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
                Date issueDate = TaxStatementReportSecurityData.getSecurityIssueDate(doc, i, j);
                Date redemptionDate = TaxStatementReportSecurityData.getSecurityRedemptionDate(doc, i, j);
                // Reference redemption date found by valor number and ISIN. As in execute15, it is
                // compared only for categories OPTION and OTHER and must match to the millisecond.
                Date redemptionDateSID = TaxStatementReportSecurityData.getSecurityRedemptionDate(doc, valorNumber,
                        isin);
                // Unit price and value come from the security's first tax value entry, index 1.
                // Either one being present lets a security redeemed before the tax period pass as
                // OK.
                Double unitPrice = TaxStatementReportSecurityData.getTaxValueUnitPrice(doc, i, j, 1);
                Double value = TaxStatementReportSecurityData.getTaxValueValue(doc, i, j, 1);
                // Trace with tax period P. A redemption year of P or later is OK when the date is
                // not before the issue date or there is no issue date. Year P-1 with a unit price
                // or value is OK, with the INDEFAULT text as remark. Year P-1 with neither is
                // WARNING: "(n) P-1", NOTEQUAL and "P". Year P or later but before the issue date
                // falls past the year branches to the NOTGREATEREQUAL error.
                if (redemptionDate != null) {
                    // Same default-time-zone year extraction as for the issue date in execute15,
                    // applied to the redemption date.
                    int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(redemptionDate));
                    if (redemptionDateSID != null && !redemptionDateSID.equals(redemptionDate) && category != null
                            && (category.equals("OPTION") || category.equals("OTHER")))
                        entity.setResult(TaxStatementReportResult.ERROR)
                                .setReason("(" + security + ") "
                                        + new SimpleDateFormat("dd.MM.yyyy").format(redemptionDate)
                                        + " " + TaxStatementReportOperator.NOTEQUAL + " "
                                        + new SimpleDateFormat("dd.MM.yyyy").format(redemptionDateSID));
                    else if (TaxStatementReportUtil.isInteger(taxPeriod) && year >= Integer.parseInt(taxPeriod) && issueDate != null
                            && !redemptionDate.before(issueDate))
                        entity.setResult(TaxStatementReportResult.OK).setRemark(
                                "(" + security + ") " + new SimpleDateFormat("dd.MM.yyyy").format(redemptionDate));
                    else if (TaxStatementReportUtil.isInteger(taxPeriod) && year >= Integer.parseInt(taxPeriod) && issueDate == null)
                        entity.setResult(TaxStatementReportResult.OK).setRemark(
                                "(" + security + ") " + new SimpleDateFormat("dd.MM.yyyy").format(redemptionDate));
                    else if (TaxStatementReportUtil.isInteger(taxPeriod) && year < Integer.parseInt(taxPeriod)
                            && (unitPrice != null || value != null))
                        entity.setResult(TaxStatementReportResult.OK).setRemark(
                                "(" + security + ") " + TaxStatementReportUtil.getText(lang, INDEFAULT));
                    else if (TaxStatementReportUtil.isInteger(taxPeriod) && year < Integer.parseInt(taxPeriod))
                        entity.setResult(TaxStatementReportResult.WARNING)
                                .setReason("(" + security + ") " + new SimpleDateFormat("yyyy").format(redemptionDate)
                                        + " " + TaxStatementReportOperator.NOTEQUAL + " " + taxPeriod);
                    else if (issueDate != null && redemptionDate.before(issueDate))
                        entity.setResult(TaxStatementReportResult.ERROR)
                                .setReason("(" + security + ") " + new SimpleDateFormat("dd.MM.yyyy").format(redemptionDate)
                                        + " "
                                        + TaxStatementReportOperator.NOTGREATEREQUAL + " "
                                        + new SimpleDateFormat("dd.MM.yyyy").format(issueDate));
                    else
                        entity.setResult(TaxStatementReportResult.ERROR)
                                .setReason("(" + security + ") " + new SimpleDateFormat("dd.MM.yyyy").format(redemptionDate));
                } else
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                step.addEntity(entity);
                j++;
                security++;
            }
        }
        if (step.getEntities() == null || step.getEntities().size() == 0)
            step.addEntity(new TaxStatementReportResultEntity(
                    filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        return step;
    }

    /**
     * Checks the early redemption date the way execute16 checks the final one, but with no
     * reference lookup and no tax-value tolerance. An early redemption year before the tax period
     * is ERROR, not WARNING.
     */
    protected TaxStatementReportResultStep execute17(Document doc, Properties lang,
            TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
            ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(17, getStepDescription(lang, 17),
                getStepCondition(lang, 17));
        int security = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int j = 1;
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            while (j <= securities) {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(
                        TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                        TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                        TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))));
                String taxPeriod = TaxStatementReportSchemaData.getTaxPeriod(doc);
                Date issueDate = TaxStatementReportSecurityData.getSecurityIssueDate(doc, i, j);
                Date redemptionDateEarly = TaxStatementReportSecurityData.getSecurityRedemptionDateEarly(doc, i, j);
                if (redemptionDateEarly != null) {
                    // Same default-time-zone year extraction as in execute15.
                    int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(redemptionDateEarly));
                    // Example with tax period P. An early redemption in year P+2 after the issue
                    // date is OK. One in year P-1 gives "(n) P-1", NOTEQUAL and "P". One in year P
                    // but before the issue date reaches the NOTGREATEREQUAL error. A non-numeric
                    // period makes every present date an ERROR.
                    if (TaxStatementReportUtil.isInteger(taxPeriod) && year >= Integer.parseInt(taxPeriod) && issueDate != null
                            && !redemptionDateEarly.before(issueDate))
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") "
                                + new SimpleDateFormat("dd.MM.yyyy").format(redemptionDateEarly));
                    else if (TaxStatementReportUtil.isInteger(taxPeriod) && year >= Integer.parseInt(taxPeriod) && issueDate == null)
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") "
                                + new SimpleDateFormat("dd.MM.yyyy").format(redemptionDateEarly));
                    else if (TaxStatementReportUtil.isInteger(taxPeriod) && year < Integer.parseInt(taxPeriod))
                        entity.setResult(TaxStatementReportResult.ERROR)
                                .setReason("(" + security + ") " + new SimpleDateFormat("yyyy").format(redemptionDateEarly) + " "
                                        + TaxStatementReportOperator.NOTEQUAL + " " + taxPeriod);
                    else if (issueDate != null && redemptionDateEarly.before(issueDate))
                        entity.setResult(TaxStatementReportResult.ERROR)
                                .setReason("(" + security + ") " + new SimpleDateFormat("dd.MM.yyyy").format(redemptionDateEarly) + " "
                                        + TaxStatementReportOperator.NOTGREATEREQUAL + " "
                                        + new SimpleDateFormat("dd.MM.yyyy").format(issueDate));
                    else
                        entity.setResult(TaxStatementReportResult.ERROR)
                                .setReason("(" + security + ") " + new SimpleDateFormat("dd.MM.yyyy").format(redemptionDateEarly));
                } else
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                step.addEntity(entity);
                j++;
                security++;
            }
        }
        if (step.getEntities() == null || step.getEntities().size() == 0)
            step.addEntity(new TaxStatementReportResultEntity(
                    filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        return step;
    }

    /**
     * Requires an issue price of zero or more, formatted with two decimals and locale grouping as
     * in execute11. A negative price is ERROR and shows the formatted value. NaN fails the
     * comparison and is ERROR too.
     */
    protected TaxStatementReportResultStep execute18(Document doc, Properties lang,
            TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
            ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(18, getStepDescription(lang, 18),
                getStepCondition(lang, 18));
        int security = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int j = 1;
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            while (j <= securities) {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(
                        TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                        TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                        TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))));
                Double issuePrice = TaxStatementReportSecurityData.getSecurityIssuePrice(doc, i, j);
                if (issuePrice != null)
                    if (issuePrice >= 0)
                        entity.setResult(TaxStatementReportResult.OK)
                                .setRemark("(" + security + ") " + String.format("%1$,.2f", issuePrice));
                    else
                        entity.setResult(TaxStatementReportResult.ERROR)
                                .setReason("(" + security + ") " + String.format("%1$,.2f", issuePrice));
                else
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                step.addEntity(entity);
                j++;
                security++;
            }
        }
        if (step.getEntities() == null || step.getEntities().size() == 0)
            step.addEntity(new TaxStatementReportResultEntity(
                    filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        return step;
    }

    /**
     * Applies the same non-negative rule to the redemption price. For example, -0.5 is reported as
     * "(n) -0.50" under an English locale, while zero passes.
     */
    protected TaxStatementReportResultStep execute19(Document doc, Properties lang,
            TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
            ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(19, getStepDescription(lang, 19),
                getStepCondition(lang, 19));
        int security = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int j = 1;
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            while (j <= securities) {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(
                        TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                        TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                        TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))));
                Double redemptionPrice = TaxStatementReportSecurityData.getSecurityRedemptionPrice(doc, i, j);
                if (redemptionPrice != null)
                    if (redemptionPrice >= 0)
                        entity.setResult(TaxStatementReportResult.OK)
                                .setRemark("(" + security + ") " + String.format("%1$,.2f", redemptionPrice));
                    else
                        entity.setResult(TaxStatementReportResult.ERROR)
                                .setReason("(" + security + ") " + String.format("%1$,.2f", redemptionPrice));
                else
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                step.addEntity(entity);
                j++;
                security++;
            }
        }
        if (step.getEntities() == null || step.getEntities().size() == 0)
            step.addEntity(new TaxStatementReportResultEntity(
                    filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        return step;
    }

    /**
     * Applies the same non-negative rule to the early redemption price. An absent price goes
     * through filter, which execute sets only when securities exist and the boolean
     * getSecurityRedemptionPriceEarly(doc) returns true.
     */
    protected TaxStatementReportResultStep execute20(Document doc, Properties lang,
            TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
            ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(20, getStepDescription(lang, 20),
                getStepCondition(lang, 20));
        int security = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int j = 1;
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            while (j <= securities) {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(
                        TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                        TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                        TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))));
                Double redemptionPriceEarly = TaxStatementReportSecurityData.getSecurityRedemptionPriceEarly(doc, i, j);
                if (redemptionPriceEarly != null)
                    if (redemptionPriceEarly >= 0)
                        entity.setResult(TaxStatementReportResult.OK)
                                .setRemark("(" + security + ") " + String.format("%1$,.2f", redemptionPriceEarly));
                    else
                        entity.setResult(TaxStatementReportResult.ERROR)
                                .setReason("(" + security + ") " + String.format("%1$,.2f", redemptionPriceEarly));
                else
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                step.addEntity(entity);
                j++;
                security++;
            }
        }
        if (step.getEntities() == null || step.getEntities().size() == 0)
            step.addEntity(new TaxStatementReportResultEntity(
                    filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        return step;
    }

    /**
     * Accepts an interest rate of zero or more and shows it with two decimals and a trailing
     * percent sign, so 2.5 becomes "2.50%" under an English locale. For category OTHER a negative
     * rate is IGNORE rather than ERROR, and the value is still written into the reason.
     */
    protected TaxStatementReportResultStep execute21(Document doc, Properties lang,
            TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
            ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(21, getStepDescription(lang, 21),
                getStepCondition(lang, 21));
        int security = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int j = 1;
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            while (j <= securities) {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(
                        TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                        TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                        TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))));
                // The category is read only to soften the negative-rate case. A missing category
                // leaves that case as ERROR.
                String category = TaxStatementReportSecurityData.getSecurityCategory(doc, i, j);
                Double interestRate = TaxStatementReportSecurityData.getSecurityInterestRate(doc, i, j);
                if (interestRate != null)
                    if (interestRate >= 0)
                        entity.setResult(TaxStatementReportResult.OK)
                                .setRemark("(" + security + ") " + String.format("%1$,.2f", interestRate) + "%");
                    else if (category != null && category.equals("OTHER"))
                        entity.setResult(TaxStatementReportResult.IGNORE)
                                .setReason("(" + security + ") " + String.format("%1$,.2f", interestRate) + "%");
                    else
                        entity.setResult(TaxStatementReportResult.ERROR)
                                .setReason("(" + security + ") " + String.format("%1$,.2f", interestRate) + "%");
                else
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                step.addEntity(entity);
                j++;
                security++;
            }
        }
        if (step.getEntities() == null || step.getEntities().size() == 0)
            step.addEntity(new TaxStatementReportResultEntity(
                    filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        return step;
    }

    /**
     * Records the variable-interest flag for every security without judging it. Each entity is OK,
     * and the remark shows true, false, or the text null for a missing flag, produced by string
     * concatenation. filter matters only for the entity added when no security exists.
     */
    protected TaxStatementReportResultStep execute22(Document doc, Properties lang,
            TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
            ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(22, getStepDescription(lang, 22),
                getStepCondition(lang, 22));
        int security = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int j = 1;
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            while (j <= securities) {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(
                        TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                        TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                        TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))));
                Boolean variableInterest = TaxStatementReportSecurityData.getSecurityVariableInterest(doc, i, j);
                entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + variableInterest);
                step.addEntity(entity);
                j++;
                security++;
            }
        }
        if (step.getEntities() == null || step.getEntities().size() == 0)
            step.addEntity(new TaxStatementReportResultEntity(
                    filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        return step;
    }

    /**
     * Uses the same record-only pattern as execute22, for the IUP flag. No value, not even a
     * missing one, turns into ERROR inside the walk.
     */
    protected TaxStatementReportResultStep execute23(Document doc, Properties lang,
            TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
            ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(23, getStepDescription(lang, 23),
                getStepCondition(lang, 23));
        int security = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int j = 1;
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            while (j <= securities) {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(
                        TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                        TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                        TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))));
                Boolean iup = TaxStatementReportSecurityData.getSecurityIUP(doc, i, j);
                entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + iup);
                step.addEntity(entity);
                j++;
                security++;
            }
        }
        if (step.getEntities() == null || step.getEntities().size() == 0)
            step.addEntity(new TaxStatementReportResultEntity(
                    filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        return step;
    }

    /**
     * Uses the same record-only pattern for the BFP flag. Every security is OK, and its remark
     * shows the flag as true, false or null.
     */
    protected TaxStatementReportResultStep execute24(Document doc, Properties lang,
            TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException,
            ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(24, getStepDescription(lang, 24),
                getStepCondition(lang, 24));
        int security = 1;
        int depots = TaxStatementReportSecurityData.getDepotCount(doc);
        for (int i = 1; i <= depots; i++) {
            int j = 1;
            int securities = TaxStatementReportSecurityData.getSecurityCount(doc, i);
            while (j <= securities) {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportUtil.nvl(
                        TaxStatementReportSecurityData.getSecurityValorNumber(doc, i, j),
                        TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityISIN(doc, i, j),
                                TaxStatementReportUtil.nvl(TaxStatementReportSecurityData.getSecurityName(doc, i, j),
                                        TaxStatementReportSecurityData.getSecurityPositionId(doc, i, j)))));
                Boolean bfp = TaxStatementReportSecurityData.getSecurityBFP(doc, i, j);
                entity.setResult(TaxStatementReportResult.OK).setRemark("(" + security + ") " + bfp);
                step.addEntity(entity);
                j++;
                security++;
            }
        }
        if (step.getEntities() == null || step.getEntities().size() == 0)
            step.addEntity(new TaxStatementReportResultEntity(
                    filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        return step;
    }

    /**
     * Builds the result case from the base class's group, id and language texts. It then runs
     * steps 1 to 24 in order and adds each with the ok row of the same index. Steps 3, 4, 7, 9,
     * 10, 12 and 14 are added as mandatory and all others as optional; each step's filter is
     * computed at its call.
     */
    @Override
    public TaxStatementReportResultCase execute(Document doc, byte[] xml, Properties lang,
            TaxStatementReportFormula formula)
            throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementReportResultCase cs = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(),
                getCaseGroup(lang), getCaseName(lang), getCaseDescription(lang));
        // Rows are indexed by step number. Row 0 is an empty placeholder so that ok[k] belongs to
        // step k, giving 25 rows for 24 steps. Each used row has three entries, passed unchanged
        // to the add methods. Rows 1 and 2 are the only ones naming ERROR. The rows with OK as the
        // third entry are exactly the mandatory steps plus steps 1 and 2.
        TaxStatementReportResult[][] ok = {{}, { TaxStatementReportResult.ERROR, TaxStatementReportResult.OK,
                TaxStatementReportResult.OK }, { null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK }, { null,
                        null, TaxStatementReportResult.OK }, { null, null, TaxStatementReportResult.OK }, { null, null, null },
                { null, null, null }, { null, null, TaxStatementReportResult.OK }, { null, null, null }, { null, null,
                        TaxStatementReportResult.OK }, { null, null, TaxStatementReportResult.OK }, { null, null, null }, { null,
                                null, TaxStatementReportResult.OK }, { null, null, null }, { null, null,
                                        TaxStatementReportResult.OK }, { null, null, null }, { null, null, null }, { null,
                                                null, null }, { null, null, null }, { null, null, null }, { null, null, null },
                { null, null, null }, { null, null, null }, { null, null, null }, { null, null, null } };
        // Steps run strictly in this order and each re-queries the document, so
        // getSecurityCount(doc) is evaluated again for nearly every step.
        cs.addStepResultOptional(ok[1], execute01(doc, lang, formula));
        // The filter for step 2 needs both a total tax value and at least one security. With no
        // securities, the count step is scored with filter false.
        cs.addStepResultOptional(ok[2], execute02(doc, lang, formula,
                TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
        // Mandatory steps use only the presence of securities as filter. Once any security exists,
        // a missing value in these steps is ERROR.
        cs.addStepResultMandatory(ok[3], execute03(doc, lang, formula, TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
        cs.addStepResultMandatory(ok[4], execute04(doc, lang, formula, TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
        // Optional field steps also require the boolean overload named after their field. filter
        // is true only when securities exist and that call returns true; otherwise absent values
        // are IGNORE.
        cs.addStepResultOptional(ok[5], execute05(doc, lang, formula,
                TaxStatementReportSecurityData.getSecurityCount(doc) > 0 && TaxStatementReportSecurityData.getSecurityValorNumber(doc)));
        // Step 6 additionally requires a total tax value, matching the condition used for step 2.
        cs.addStepResultOptional(ok[6], execute06(doc, lang, formula,
                TaxStatementReportSecurityData.getTotalTaxValue(doc) != null && TaxStatementReportSecurityData.getSecurityCount(doc) > 0
                        && TaxStatementReportSecurityData.getSecurityISIN(doc)));
        cs.addStepResultMandatory(ok[7], execute07(doc, lang, formula, TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
        cs.addStepResultOptional(ok[8], execute08(doc, lang, formula,
                TaxStatementReportSecurityData.getSecurityCount(doc) > 0 && TaxStatementReportSecurityData.getSecurityCity(doc)));
        cs.addStepResultMandatory(ok[9], execute09(doc, lang, formula, TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
        cs.addStepResultMandatory(ok[10], execute10(doc, lang, formula, TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
        cs.addStepResultOptional(ok[11], execute11(doc, lang, formula,
                TaxStatementReportSecurityData.getSecurityCount(doc) > 0 && TaxStatementReportSecurityData.getSecurityNominalValue(doc)));
        cs.addStepResultMandatory(ok[12], execute12(doc, lang, formula, TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
        cs.addStepResultOptional(ok[13], execute13(doc, lang, formula,
                TaxStatementReportSecurityData.getSecurityCount(doc) > 0 && TaxStatementReportSecurityData.getSecurityType(doc)));
        cs.addStepResultMandatory(ok[14], execute14(doc, lang, formula, TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
        cs.addStepResultOptional(ok[15], execute15(doc, lang, formula,
                TaxStatementReportSecurityData.getSecurityCount(doc) > 0 && TaxStatementReportSecurityData.getSecurityIssueDate(doc)));
        cs.addStepResultOptional(ok[16], execute16(doc, lang, formula, TaxStatementReportSecurityData.getSecurityCount(doc) > 0
                && TaxStatementReportSecurityData.getSecurityRedemptionDate(doc)));
        cs.addStepResultOptional(ok[17], execute17(doc, lang, formula, TaxStatementReportSecurityData.getSecurityCount(doc) > 0
                && TaxStatementReportSecurityData.getSecurityRedemptionDateEarly(doc)));
        cs.addStepResultOptional(ok[18], execute18(doc, lang, formula,
                TaxStatementReportSecurityData.getSecurityCount(doc) > 0 && TaxStatementReportSecurityData.getSecurityIssuePrice(doc)));
        cs.addStepResultOptional(ok[19], execute19(doc, lang, formula, TaxStatementReportSecurityData.getSecurityCount(doc) > 0
                && TaxStatementReportSecurityData.getSecurityRedemptionPrice(doc)));
        cs.addStepResultOptional(ok[20], execute20(doc, lang, formula, TaxStatementReportSecurityData.getSecurityCount(doc) > 0
                && TaxStatementReportSecurityData.getSecurityRedemptionPriceEarly(doc)));
        cs.addStepResultOptional(ok[21], execute21(doc, lang, formula,
                TaxStatementReportSecurityData.getSecurityCount(doc) > 0 && TaxStatementReportSecurityData.getSecurityInterestRate(doc)));
        // Steps 22 to 24 set OK for every security, so their filter decides only the entity added
        // when no security exists.
        cs.addStepResultOptional(ok[22], execute22(doc, lang, formula, TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
        cs.addStepResultOptional(ok[23], execute23(doc, lang, formula, TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
        cs.addStepResultOptional(ok[24], execute24(doc, lang, formula, TaxStatementReportSecurityData.getSecurityCount(doc) > 0));
        return cs;
    }

    /**
     * Passes the text SECURITY_CASE and the number 1 to the base-class constructor. No other setup
     * is done.
     */
    public TaxStatementReportSecurityCase01() {
        super("SECURITY_CASE", 1);
    }
}
