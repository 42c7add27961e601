/*
 * Checks the bank-account part of a parsed tax statement XML document in fourteen numbered steps
 * and gathers the outcomes into one case result. execute is the entry point. For each step it
 * works out a filter flag from document-wide predicates, runs the step methods in order from 1 to
 * 14, and registers each returned step, as optional or mandatory, together with a row of accepted
 * results. Steps 3 to 14 share one pattern: they walk every payment of every account by 1-based
 * indices, read fields through TaxStatementReportBankAccountData, and add one rated entity per
 * payment. A running payment counter numbers the remarks across all accounts.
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
 * Case 3 of the bank-account group. Each executeNN method builds the result of one numbered step,
 * and execute combines them into the case.
 */
public class TaxStatementReportBankAccountCase03
    extends TaxStatementReportCase
{
    /**
     * Step 1 uses executeExist to check whether the document carries a total tax value. Its filter
     * is fixed to false, whereas every other step receives a filter computed in execute.
     */
    protected TaxStatementReportResultStep execute01(Document doc, Properties lang, TaxStatementReportFormula formula)
        throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
    {
        return executeExist(1, getStepDescription(lang, 1),
                            getStepCondition(lang, 1),
                            false,
                            TaxStatementReportBankAccountData.getTotalTaxValue(doc));
    }

    /**
     * Step 2 uses executeCount to rate the number of bank accounts. execute passes filter as true
     * only when a total tax value exists and at least one account is present, so a document
     * without accounts is rated under filter false.
     */
    protected TaxStatementReportResultStep execute02(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
        throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
    {
        return executeCount(2, getStepDescription(lang, 2),
                            getStepCondition(lang, 2),
                            filter,
                            TaxStatementReportBankAccountData.getBankAccountCount(doc));
    }

    /**
     * Step 3 rates the payment date of each payment. A present date gives OK with the formatted
     * date as remark, and a missing one gives ERROR or IGNORE depending on filter.
     */
    protected TaxStatementReportResultStep execute03(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
        throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
    {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(3,
                                                                             getStepDescription(lang, 3),
                                                                             getStepCondition(lang, 3));

        // payment counts payments across all accounts, starting at 1 and never reset per account.
        // With two payments on account 1 and three on account 2, the remarks run from (1) to (5),
        // so the number identifies a payment in the whole document.
        int payment = 1;
        // Accounts are addressed by a 1-based index i up to getBankAccountCount. Payments of
        // account i are addressed by a 1-based j up to getPaymentCount(doc, i). A count of zero
        // skips the inner loop, so such an account adds no entity at all.
        int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
        for(int i = 1; i <= accounts; i++)
        {
            int j = 1;
            int payments = TaxStatementReportBankAccountData.getPaymentCount(doc, i);
            while (j <= payments)
            {
                // Each entity is keyed by account name and payment date, the same key every step
                // from 3 to 14 builds. The results of different steps for one payment therefore
                // carry identical identification.
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData.getBankAccountName(doc, i),
                                                                                           TaxStatementReportBankAccountData.getPaymentPaymentDate(doc, i, j));

                // The date is read again for the rating itself. A null date skips the formatting
                // and takes the filter branch, so SimpleDateFormat never receives null.
                Date paymentDate = TaxStatementReportBankAccountData.getPaymentPaymentDate(doc, i, j);
                if (paymentDate != null)
                {
                    // The remark is the running payment number in parentheses followed by the date
                    // in day.month.four-digit-year form. A fresh SimpleDateFormat is created for
                    // every payment, so no formatter instance is shared between calls.
                    entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + new SimpleDateFormat("dd.MM.yyyy").format(paymentDate));
                }
                else
                {
                    // filter turns a missing date into ERROR when execute found payments in the
                    // document, and into IGNORE otherwise. The same ternary closes the fallthrough
                    // of most steps.
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                }
                step.addEntity(entity);
                j++;
                payment++;
            }
        }
        // When no payment was visited, one entity built only from a result is added, so the step
        // never reaches the case without entities. Its result follows the same filter rule as a
        // missing value.
        if (step.getEntities() == null ||
            step.getEntities().size() == 0)
        {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        return step;
    }

    /**
     * Step 4 checks the length of each payment name. One to 200 characters is OK, longer is ERROR
     * with the length as remark, empty is ERROR with the name as reason, and a missing name
     * follows the filter rule.
     */
    protected TaxStatementReportResultStep execute04(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
        throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
    {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(4,
                                                                             getStepDescription(lang, 4),
                                                                             getStepCondition(lang, 4));

        int payment = 1;
        int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
        for(int i = 1; i <= accounts; i++)
        {
            int j = 1;
            int payments = TaxStatementReportBankAccountData.getPaymentCount(doc, i);
            while (j <= payments)
            {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData.getBankAccountName(doc, i),
                                                                                           TaxStatementReportBankAccountData.getPaymentPaymentDate(doc, i, j));
                String name = TaxStatementReportBankAccountData.getPaymentName(doc, i, j);
                if (name != null)
                {
                    // Lengths come from String.length, which counts UTF-16 chars, and both bounds
                    // are inclusive: 200 chars pass and 201 fail. The order of the branches leaves
                    // only length zero for the final else.
                    if (name.length() >= 1 && name.length() <= 200)
                    {
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + name);
                    }
                    else if (name.length() > 200)
                    {
                        // For a name that is too long, the remark shows the measured length, not
                        // the text. A 250-character name on the fourth payment overall gives (4),
                        // then 250, the GREATER operator text and 200. Unlike the other ERROR
                        // branches, this one sets a remark rather than a reason.
                        entity.setResult(TaxStatementReportResult.ERROR).setRemark("(" + payment  + ") " + name.length() + " " + TaxStatementReportOperator.GREATER + " 200");
                    }
                    else
                    {
                        // Only an empty name reaches this branch, so the reason holds the payment
                        // number followed by nothing.
                        entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment  + ") " + name);
                    }
                }
                else
                {
                    // A name that is absent, as opposed to empty, is not an error in itself. With
                    // filter set, which execute bases on the getPaymentName(doc) predicate, it
                    // becomes ERROR, otherwise IGNORE.
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                }
                step.addEntity(entity);
                j++;
                payment++;
            }
        }
        if (step.getEntities() == null ||
            step.getEntities().size() == 0)
        {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        return step;
    }

    /**
     * Step 5 requires each payment currency to be exactly three uppercase ASCII letters. It
     * compares against no list of known codes.
     */
    protected TaxStatementReportResultStep execute05(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
        throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
    {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(5,
                                                                             getStepDescription(lang, 5),
                                                                             getStepCondition(lang, 5));

        int payment = 1;
        int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
        for(int i = 1; i <= accounts; i++)
        {
            int j = 1;
            int payments = TaxStatementReportBankAccountData.getPaymentCount(doc, i);
            while (j <= payments)
            {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData.getBankAccountName(doc, i),
                                                                                           TaxStatementReportBankAccountData.getPaymentPaymentDate(doc, i, j));
                String currency = TaxStatementReportBankAccountData.getPaymentAmountCurrency(doc, i, j);
                if (currency != null)
                {
                    // The character ranges accept only A to Z, so CHF passes while chf, CH, C1F or
                    // EURO each give ERROR with the offending text as reason. Length is tested
                    // first, so charAt never runs on a string shorter than three chars.
                    if (currency.length() == 3 &&
                        currency.charAt(0) >= 'A' && currency.charAt(0) <= 'Z' &&
                        currency.charAt(1) >= 'A' && currency.charAt(1) <= 'Z' &&
                        currency.charAt(2) >= 'A' && currency.charAt(2) <= 'Z')
                    {
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + currency);
                    }
                    else
                    {
                        entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + currency);
                    }
                }
                else
                {
                    // A payment without a currency is not format-checked and follows the filter
                    // rule. execute sets that filter for step 5 from a positive payment count
                    // alone.
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                }
                step.addEntity(entity);
                j++;
                payment++;
            }
        }
        if (step.getEntities() == null ||
            step.getEntities().size() == 0)
        {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        return step;
    }

    /**
     * Step 6 checks the sign of each payment amount, with separate branches for CHF and for other
     * currencies, and handles a missing amount differently for each.
     */
    protected TaxStatementReportResultStep execute06(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
        throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
    {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(6,
                                                                             getStepDescription(lang, 6),
                                                                             getStepCondition(lang, 6));

        int payment = 1;
        int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
        for(int i = 1; i <= accounts; i++)
        {
            int j = 1;
            int payments = TaxStatementReportBankAccountData.getPaymentCount(doc, i);
            while (j <= payments)
            {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData.getBankAccountName(doc, i),
                                                                                           TaxStatementReportBankAccountData.getPaymentPaymentDate(doc, i, j));
                String  currency = TaxStatementReportBankAccountData.getPaymentAmountCurrency(doc, i, j);
                Double amount = TaxStatementReportBankAccountData.getPaymentAmount(doc, i, j);
                Double grossRevenueA = TaxStatementReportBankAccountData.getPaymentGrossRevenueA(doc, i, j);
                Double grossRevenueB = TaxStatementReportBankAccountData.getPaymentGrossRevenueB(doc, i, j);

                // The first and third branches give OK for any non-negative amount, and the second
                // and fourth give ERROR for any negative one. For a present currency and amount,
                // the CHF split therefore decides only which branch matches, not the result. A
                // zero amount counts as non-negative.
                if (currency != null && currency.equals("CHF") == false &&
                    amount != null && amount >= 0.0d)
                {
                    // %1$,.2f prints two decimals with grouping in the default locale. An amount
                    // of 1234.5 becomes 1,234.50 under an English locale and may use other
                    // separators elsewhere.
                    entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + String.format("%1$,.2f", amount));
                }
                else if (currency != null && currency.equals("CHF") == false &&
                         amount != null && amount < 0.0d)
                {
                    entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", amount));
                }
                else if (currency != null && currency.equals("CHF") &&
                         amount != null && amount >= 0.0d)
               {
                   entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + String.format("%1$,.2f", amount));
               }
               else if (currency != null && currency.equals("CHF") &&
                        amount != null && amount < 0.0d)
               {
                   entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " +String.format("%1$,.2f", amount));
               }
               else if (currency != null && currency.equals("CHF") &&
                        amount == null)
               {
                   // A CHF payment without an amount is accepted as OK, whereas the same gap in a
                   // foreign payment is handled by the next two branches.
                   entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + String.format("%1$,.2f", amount));
               }
               else if (currency != null && currency.equals("CHF") == false &&
                        amount == null &&
                        TaxStatementReportUtil.nvl(grossRevenueA, 0.0d) == 0.0d &&
                        TaxStatementReportUtil.nvl(grossRevenueB, 0.0d) == 0.0d)
               {
                   // A foreign payment without an amount is IGNORE only when gross revenue A and
                   // gross revenue B are both null or zero according to nvl. If either one is
                   // non-zero, the payment falls through to the filter rule below.
                   entity.setResult(TaxStatementReportResult.IGNORE).setRemark("(" + payment + ") " + String.format("%1$,.2f", amount));
               }
               else
               {
                   // Also reached whenever the currency is missing, whatever the amount. execute
                   // bases this filter on the getPaymentAmountCurrency(doc) predicate in addition
                   // to the payment count.
                   entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
               }
               step.addEntity(entity);
               j++;
               payment++;
            }
        }
        if (step.getEntities() == null ||
            step.getEntities().size() == 0)
        {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        return step;
    }

    /**
     * Step 7 checks that foreign-currency payments carry an exchange rate. It treats a zero amount
     * without a rate as acceptable.
     */
    protected TaxStatementReportResultStep execute07(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
        throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
    {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(7,
                                                                             getStepDescription(lang, 7),
                                                                             getStepCondition(lang, 7));

        int payment = 1;
        int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
        for(int i = 1; i <= accounts; i++)
        {
            int j = 1;
            int payments = TaxStatementReportBankAccountData.getPaymentCount(doc, i);
            while (j <= payments)
            {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData.getBankAccountName(doc, i),
                                                                                           TaxStatementReportBankAccountData.getPaymentPaymentDate(doc, i, j));
                String currency = TaxStatementReportBankAccountData.getPaymentAmountCurrency(doc, i, j);
                Double amount = TaxStatementReportBankAccountData.getPaymentAmount(doc, i, j);
                Double exchangeRate = TaxStatementReportBankAccountData.getPaymentExchangeRate(doc, i, j);

                // Branch order matters. A present rate wins first. A zero amount without a rate is
                // then IGNORE before the general missing-rate ERROR is tested. Swapping the last
                // two branches would turn zero-amount payments into errors.
                if (currency != null && currency.equals("CHF") == false &&
                    exchangeRate != null)
                {
                    // The rate is printed with five decimals, so a rate of 1.2 appears as 1.20000
                    // under a point-decimal locale, prefixed by the payment number.
                    entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + String.format("%1$,.5f", exchangeRate));
                }
                else if (currency != null && currency.equals("CHF") == false &&
                         amount != null && amount.doubleValue() == 0.0d &&
                         exchangeRate == null)
               {
                   entity.setResult(TaxStatementReportResult.IGNORE);
               }
               else if (currency != null && currency.equals("CHF") == false &&
                        amount != null &&
                        exchangeRate == null)
               {
                   // A foreign payment with a non-zero amount but no rate is ERROR without remark
                   // or reason, so only the entity's account and date identify it.
                   entity.setResult(TaxStatementReportResult.ERROR);
               }
               else
               {
                   // CHF payments, payments without a currency, and foreign payments with neither
                   // amount nor rate end here. The filter for this mandatory step also requires
                   // the currency and amount predicates.
                   entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
               }
               step.addEntity(entity);
               j++;
               payment++;
            }
        }
        if (step.getEntities() == null ||
            step.getEntities().size() == 0)
        {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        return step;
    }

    /**
     * Step 8 marks each foreign payment that has an exchange rate as SELECT and sets each CHF
     * payment to IGNORE, without remarks.
     */
    protected TaxStatementReportResultStep execute08(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
        throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
    {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(8,
                                                                             getStepDescription(lang, 8),
                                                                             getStepCondition(lang, 8));

        int payment = 1;
        int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
        for(int i = 1; i <= accounts; i++)
        {
            int j = 1;
            int payments = TaxStatementReportBankAccountData.getPaymentCount(doc, i);
            while (j <= payments)
            {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData.getBankAccountName(doc, i),
                                                                                           TaxStatementReportBankAccountData.getPaymentPaymentDate(doc, i, j));
                String currency = TaxStatementReportBankAccountData.getPaymentAmountCurrency(doc, i, j);
                Double exchangeRate = TaxStatementReportBankAccountData.getPaymentExchangeRate(doc, i, j);

                if (currency != null && currency.equals("CHF") == false &&
                    exchangeRate != null)
                {
                    // SELECT is set only here among the steps. No remark is attached, so the
                    // payment counter merely keeps pace with the other steps.
                    entity.setResult(TaxStatementReportResult.SELECT);
                }
                else if (currency != null && currency.equals("CHF"))
                {
                    entity.setResult(TaxStatementReportResult.IGNORE);
                }
                else
                {
                    // Foreign payments without a rate and payments without a currency follow the
                    // filter rule. For this step, execute bases the filter on the
                    // getPaymentExchangeRate(doc) predicate.
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                }
                step.addEntity(entity);
                j++;
                payment++;
            }
        }
        if (step.getEntities() == null ||
            step.getEntities().size() == 0)
        {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        return step;
    }

    /**
     * Step 9 checks gross revenue A, held in value, against the amount for CHF payments. For
     * foreign payments it checks whether a rate and a non-zero value are present.
     */
    protected TaxStatementReportResultStep execute09(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
        throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
    {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(9,
                                                                             getStepDescription(lang, 9),
                                                                             getStepCondition(lang, 9));

        int payment = 1;
        int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
        for(int i = 1; i <= accounts; i++)
        {
            int j = 1;
            int payments = TaxStatementReportBankAccountData.getPaymentCount(doc, i);
            while (j <= payments)
            {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData.getBankAccountName(doc, i),
                                                                                           TaxStatementReportBankAccountData.getPaymentPaymentDate(doc, i, j));
                String currency = TaxStatementReportBankAccountData.getPaymentAmountCurrency(doc, i, j);
                Double amount = TaxStatementReportBankAccountData.getPaymentAmount(doc, i, j);
                Double exchangeRate = TaxStatementReportBankAccountData.getPaymentExchangeRate(doc, i, j);
                Double value = TaxStatementReportBankAccountData.getPaymentGrossRevenueA(doc, i, j);
                Double grossRevenueB = TaxStatementReportBankAccountData.getPaymentGrossRevenueB(doc, i, j);
                Double withHoldingTaxClaim = TaxStatementReportBankAccountData.getPaymentWithHoldingTaxClaim(doc, i, j);
                // The claim tested first is withHoldingTaxClaim, falling back to
                // withHoldingTaxClaimCalc and finally to 0.0 through the nested nvl calls. Either
                // field alone is therefore enough to count as a claim.
                Double withHoldingTaxClaimCalc = TaxStatementReportBankAccountData.getPaymentWithHoldingTaxClaimCalc(doc, i, j);

                // A payment with neither a non-zero claim nor a non-zero gross revenue A is IGNORE
                // before any other test. A payment carrying only zeros or nulls therefore never
                // raises an error in this step.
                if ((TaxStatementReportUtil.nvl(TaxStatementReportUtil.nvl(withHoldingTaxClaim, withHoldingTaxClaimCalc), 0.0).doubleValue() == 0.0d) &&
                    (TaxStatementReportUtil.nvl(value, 0.0).doubleValue() == 0.0d))
                {
                    entity.setResult(TaxStatementReportResult.IGNORE);
                }
                else if (TaxStatementReportUtil.nvl(value, 0.0) > 0.0 &&
                         TaxStatementReportUtil.nvl(grossRevenueB, 0.0) > 0.0)
                {
                    // When A and B are both positive, the payment is IGNORE with both figures in
                    // the remark, for example (2) 500.00, 500.00, instead of having A checked.
                    entity.setResult(TaxStatementReportResult.IGNORE).setRemark("(" + payment + ") " + String.format("%1$,.2f", value) + ", " + String.format("%1$,.2f", grossRevenueB));
                }
                else if (value != null && value >= 0.0d)
                {
                    // For CHF the comparison is between two-decimal strings. 100.004 against
                    // 100.00 counts as equal, while 100.00 against 100.01 gives ERROR. A CHF
                    // payment without an amount skips this test and later reaches OK.
                    if (currency != null && currency.equals("CHF") && amount != null &&
                        String.format("%1$,.2f", value).equals(String.format("%1$,.2f", amount)) == false)
                    {
                        entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", amount));
                    }
                    else if (currency != null && currency.equals("CHF") == false &&
                             amount != null && amount > 0.0d &&
                             exchangeRate != null &&
                             value.doubleValue() == 0.0d)
                    {
                        // A foreign payment with a positive amount and a rate but A exactly zero
                        // is ERROR. The reason shows 0.00, the NOTEQUAL text, and the amount and
                        // rate joined by an asterisk.
                        entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", amount) + " * " + String.format("%1$,.5f", exchangeRate));
                    }
                    else if (currency != null && currency.equals("CHF") == false &&
                             amount != null && amount > 0.0d &&
                             value.doubleValue() == 0.0d)
                    {
                        // Reaching this test implies that the rate is missing, since the previous
                        // branch took every case with a rate.
                        // TaxStatementReportProperty.EXCHANGE_RATE then picks ERROR when true and
                        // IGNORE when false, with the same reason text either way.
                        if (TaxStatementReportProperty.EXCHANGE_RATE)
                        {
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
                        }
                        else
                        {
                            entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
                        }
                    }
                    else
                    {
                        // Every remaining non-negative A passes, including a positive A on a
                        // foreign payment. Step 9 does not compare A with amount times rate; step
                        // 10 does.
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + String.format("%1$,.2f", value));
                    }
                }
                else if (value != null && value < 0.0d)
                {
                    // A negative A is ERROR before any currency test, so even a payment without a
                    // currency is rejected here.
                    entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value));
                }
                else if (currency != null && currency.equals("CHF") &&
                         amount != null && amount > 0.0d)
                {
                    // From here on A is null. A CHF payment with a positive amount reports the
                    // UNDEFINED text, the EQUAL text and the amount.
                    entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount));
                }
                else if (currency != null && currency.equals("CHF") == false &&
                         amount != null && amount > 0.0d &&
                         exchangeRate != null)
                {
                    // A foreign payment with a positive amount and a rate reports UNDEFINED for A
                    // against the amount times the five-decimal rate.
                    entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + String.format("%1$,.5f", exchangeRate));
                }
                else if (currency != null && currency.equals("CHF") == false &&
                         amount != null && amount > 0.0d)
                {
                    if (TaxStatementReportProperty.EXCHANGE_RATE)
                    {
                        entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
                    }
                    else
                    {
                        entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
                    }
                }
                else
                {
                    // A null A reaches the filter rule when the amount is null, zero or negative,
                    // or when the currency is missing.
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                }
                step.addEntity(entity);
                j++;
                payment++;
            }
        }
        if (step.getEntities() == null ||
            step.getEntities().size() == 0)
        {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        return step;
    }

    /**
     * Step 10 recomputes gross revenue A of each foreign payment as amount times exchange rate and
     * compares it with the reported value.
     */
    protected TaxStatementReportResultStep execute10(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
        throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
    {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(10,
                                                                             getStepDescription(lang, 10),
                                                                             getStepCondition(lang, 10));

        int payment = 1;
        int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
        for(int i = 1; i <= accounts; i++)
        {
            int j = 1;
            int payments = TaxStatementReportBankAccountData.getPaymentCount(doc, i);
            while (j <= payments)
            {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData.getBankAccountName(doc, i),
                                                                                           TaxStatementReportBankAccountData.getPaymentPaymentDate(doc, i, j));
                String currency = TaxStatementReportBankAccountData.getPaymentAmountCurrency(doc, i, j);
                Double amount = TaxStatementReportBankAccountData.getPaymentAmount(doc, i, j);
                Double exchangeRate = TaxStatementReportBankAccountData.getPaymentExchangeRate(doc, i, j);
                Double value = TaxStatementReportBankAccountData.getPaymentGrossRevenueA(doc, i, j);
                // valueCalc stays null unless the currency is foreign and both amount and rate
                // exist. The null-tolerant comparisons and the EXCHANGE_RATE branch below rely on
                // this.
                Double valueCalc = null;

                Double grossRevenueB = TaxStatementReportBankAccountData.getPaymentGrossRevenueB(doc, i, j);
                Double withHoldingTaxClaim = TaxStatementReportBankAccountData.getPaymentWithHoldingTaxClaim(doc, i, j);
                Double withHoldingTaxClaimCalc = TaxStatementReportBankAccountData.getPaymentWithHoldingTaxClaimCalc(doc, i, j);

                if (currency != null && currency.equals("CHF") == false &&
                    amount != null &&
                    exchangeRate != null)
                {
                    // An amount of 1000 at a rate of 0.91234 gives a product that formats as
                    // 912.34, even if the double itself sits a hair below that.
                    valueCalc = amount * exchangeRate;
                }

                // The same pre-checks as step 9 come first: zero claim with zero A, then A and B
                // both positive. Both give IGNORE before any arithmetic comparison.
                if ((TaxStatementReportUtil.nvl(TaxStatementReportUtil.nvl(withHoldingTaxClaim, withHoldingTaxClaimCalc), 0.0).doubleValue() == 0.0d) &&
                    (TaxStatementReportUtil.nvl(value, 0.0).doubleValue() == 0.0d))
                {
                    entity.setResult(TaxStatementReportResult.IGNORE);
                }
                else if (TaxStatementReportUtil.nvl(value, 0.0) > 0.0 &&
                         TaxStatementReportUtil.nvl(grossRevenueB, 0.0) > 0.0)
                {
                    entity.setResult(TaxStatementReportResult.IGNORE).setRemark("(" + payment + ") " + String.format("%1$,.2f", value) + ", " + String.format("%1$,.2f", grossRevenueB));
                }
                else if (currency != null && currency.equals("CHF") == false)
                {
                    // The first test compares two-decimal strings. A reported 912.34 against a
                    // computed 912.33999 formats identically and gives OK with a plain remark.
                    if (String.format("%1$,.2f", value).equals(String.format("%1$,.2f", valueCalc)))
                    {
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + String.format("%1$,.2f", value));
                    }
                    else if (TaxStatementReportUtil.approximately(value, valueCalc, 0.0499999999d))
                    {
                        // If the strings differ, approximately with 0.0499999999 decides. A pass
                        // is still OK, but the reason records the reported and computed figures
                        // joined by the APPROXIMATELY text, so the near miss stays visible.
                        entity.setResult(TaxStatementReportResult.OK).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", valueCalc));
                    }
                    else if (value != null && valueCalc != null)
                    {
                        // With both figures present and neither test passed, the mismatch is
                        // ERROR, showing the reported value, NOTEQUAL and the computed value.
                        entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", valueCalc));
                    }
                    else if (amount != null && amount > 0.0d)
                    {
                        // Reached when A or valueCalc is null. With a positive amount, the
                        // EXCHANGE_RATE property picks ERROR or IGNORE. Otherwise the filter rule,
                        // which execute ties to the getPaymentAmount(doc) predicate, decides.
                        if (TaxStatementReportProperty.EXCHANGE_RATE)
                        {
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
                        }
                        else
                        {
                            entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
                        }
                    }
                    else
                    {
                        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                    }
                }
                else
                {
                    // CHF payments and payments without a currency are IGNORE here whatever filter
                    // says, because valueCalc is only built for foreign payments.
                    entity.setResult(TaxStatementReportResult.IGNORE);
                }
                step.addEntity(entity);
                j++;
                payment++;
            }
        }
        if (step.getEntities() == null ||
            step.getEntities().size() == 0)
        {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        return step;
    }

    /**
     * Step 11 checks gross revenue B, held in value, with the same branch shape as step 9. It adds
     * pre-checks that skip payments whose income is reported under A.
     */
    protected TaxStatementReportResultStep execute11(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
        throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
    {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(11,
                                                                             getStepDescription(lang, 11),
                                                                             getStepCondition(lang, 11));

        int payment = 1;
        int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
        for(int i = 1; i <= accounts; i++)
        {
            int j = 1;
            int payments = TaxStatementReportBankAccountData.getPaymentCount(doc, i);
            while (j <= payments)
            {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData.getBankAccountName(doc, i),
                                                                                           TaxStatementReportBankAccountData.getPaymentPaymentDate(doc, i, j));
                String currency = TaxStatementReportBankAccountData.getPaymentAmountCurrency(doc, i, j);
                Double amount = TaxStatementReportBankAccountData.getPaymentAmount(doc, i, j);
                Double exchangeRate = TaxStatementReportBankAccountData.getPaymentExchangeRate(doc, i, j);
                Double grossRevenueA = TaxStatementReportBankAccountData.getPaymentGrossRevenueA(doc, i, j);
                Double value = TaxStatementReportBankAccountData.getPaymentGrossRevenueB(doc, i, j);
                Double withHoldingTaxClaim = TaxStatementReportBankAccountData.getPaymentWithHoldingTaxClaim(doc, i, j);
                Double withHoldingTaxClaimCalc = TaxStatementReportBankAccountData.getPaymentWithHoldingTaxClaimCalc(doc, i, j);

                // A positive claim with B null or zero is IGNORE. Step 9, by contrast, ignores a
                // payment only when its claim and A are both zero.
                if (TaxStatementReportUtil.nvl(TaxStatementReportUtil.nvl(withHoldingTaxClaim, withHoldingTaxClaimCalc), 0.0) > 0.0 &&
                    TaxStatementReportUtil.nvl(value, 0.0).doubleValue() == 0.0d)
                {
                  entity.setResult(TaxStatementReportResult.IGNORE);
                }
                else if (TaxStatementReportUtil.nvl(value, 0.0) > 0.0 &&
                         TaxStatementReportUtil.nvl(grossRevenueA, 0.0) > 0.0)
                {
                    // When B and A are both positive, the payment is IGNORE with B and then A in
                    // the remark, mirroring step 9's order with the roles swapped.
                    entity.setResult(TaxStatementReportResult.IGNORE).setRemark("(" + payment + ") " + String.format("%1$,.2f", value) + ", " + String.format("%1$,.2f", grossRevenueA));
                }
                else if ((TaxStatementReportUtil.nvl(TaxStatementReportUtil.nvl(withHoldingTaxClaim, withHoldingTaxClaimCalc), 0.0).doubleValue() == 0.0d) &&
                    (TaxStatementReportUtil.nvl(grossRevenueA, 0.0).doubleValue() == 0.0d) &&
                    (TaxStatementReportUtil.nvl(amount, 0.0).doubleValue() == 0.0d) &&
                    (TaxStatementReportUtil.nvl(value, 0.0).doubleValue() == 0.0d))
                {
                  // Payments whose claim, A, amount and B are all null or zero are IGNORE, so
                  // blank payments never reach the checks below.
                  entity.setResult(TaxStatementReportResult.IGNORE);
                }
                else if (value != null && value.doubleValue() == 0.0d &&
                         grossRevenueA != null && grossRevenueA > 0.0d)
                {
                    // A B of exactly zero next to a positive A is IGNORE, so a payment reported
                    // under A is not faulted for its zero B.
                    entity.setResult(TaxStatementReportResult.IGNORE);
                }
                else if (value != null && value >= 0.0d)
                {
                    // From here the checks mirror step 9 with B in place of A. For CHF, B must
                    // match the amount at two decimals, so 250.00 against 250.001 passes and
                    // 250.00 against 249.99 is ERROR.
                    if (currency != null && currency.equals("CHF") && amount != null &&
                        String.format("%1$,.2f", value).equals(String.format("%1$,.2f", amount)) == false)
                    {
                      entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", amount));
                    }
                    else if (currency != null && currency.equals("CHF") == false &&
                             amount != null && amount > 0.0d &&
                             exchangeRate != null &&
                             value.doubleValue() == 0.0d)
                    {
                      // A foreign payment with a positive amount and a rate but B exactly zero is
                      // ERROR, showing zero against the amount times the rate.
                      entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", amount) + " * " + String.format("%1$,.5f", exchangeRate));
                    }
                    else if (currency != null && currency.equals("CHF") == false &&
                             amount != null && amount > 0.0d &&
                             value.doubleValue() == 0.0d)
                    {
                        if (TaxStatementReportProperty.EXCHANGE_RATE)
                        {
                          entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
                        }
                        else
                        {
                          entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
                        }
                    }
                    else
                    {
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + String.format("%1$,.2f", value));
                    }
                }
                else if (value != null && value < 0.0d)
                {
                    // A negative B is ERROR with only the value in the reason.
                    entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value));
                }
                else if (currency != null && currency.equals("CHF") &&
                         amount != null && amount > 0.0d)
                {
                    entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount));
                }
                else if (currency != null && currency.equals("CHF") == false &&
                         amount != null && amount > 0.0d &&
                         exchangeRate != null)
                {
                    entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + String.format("%1$,.5f", exchangeRate));
                }
                else if (currency != null && currency.equals("CHF") == false &&
                         amount != null && amount > 0.0d)
                {
                    if (TaxStatementReportProperty.EXCHANGE_RATE)
                    {
                        entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
                    }
                    else
                    {
                        entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
                    }
                }
                else
                {
                    // A null B reaches the filter rule when no currency is present or the amount
                    // is null, zero or negative.
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                }
                step.addEntity(entity);
                j++;
                payment++;
            }
        }
        if (step.getEntities() == null ||
            step.getEntities().size() == 0)
        {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        return step;
    }

    /**
     * Step 12 compares gross revenue B of each foreign payment with amount times exchange rate. It
     * combines step 11's pre-checks with step 10's comparison.
     */
    protected TaxStatementReportResultStep execute12(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
        throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
    {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(12,
                                                                             getStepDescription(lang, 12),
                                                                             getStepCondition(lang, 12));

        int payment = 1;
        int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
        for(int i = 1; i <= accounts; i++)
        {
            int j = 1;
            int payments = TaxStatementReportBankAccountData.getPaymentCount(doc, i);
            while (j <= payments)
            {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData.getBankAccountName(doc, i),
                                                                                           TaxStatementReportBankAccountData.getPaymentPaymentDate(doc, i, j));
                String currency = TaxStatementReportBankAccountData.getPaymentAmountCurrency(doc, i, j);
                Double amount = TaxStatementReportBankAccountData.getPaymentAmount(doc, i, j);
                Double exchangeRate = TaxStatementReportBankAccountData.getPaymentExchangeRate(doc, i, j);
                Double grossRevenueA = TaxStatementReportBankAccountData.getPaymentGrossRevenueA(doc, i, j);
                Double value = TaxStatementReportBankAccountData.getPaymentGrossRevenueB(doc, i, j);
                Double valueCalc = null;
                Double withHoldingTaxClaim = TaxStatementReportBankAccountData.getPaymentWithHoldingTaxClaim(doc, i, j);
                Double withHoldingTaxClaimCalc = TaxStatementReportBankAccountData.getPaymentWithHoldingTaxClaimCalc(doc, i, j);

                if (currency != null && currency.equals("CHF") == false &&
                    amount != null &&
                    exchangeRate != null)
                {
                    // Computed only for foreign payments that have both amount and rate. Otherwise
                    // valueCalc stays null and the exact and approximate tests cannot pass on
                    // figures.
                    valueCalc = amount * exchangeRate;
                }

                // The three IGNORE pre-checks match those of step 11: a claim without B, A and B
                // both positive, and a payment carrying only zeros or nulls.
                if (TaxStatementReportUtil.nvl(TaxStatementReportUtil.nvl(withHoldingTaxClaim, withHoldingTaxClaimCalc), 0.0) > 0.0 &&
                    TaxStatementReportUtil.nvl(value, 0.0).doubleValue() == 0.0d)
                {
                  entity.setResult(TaxStatementReportResult.IGNORE);
                }
                else if (TaxStatementReportUtil.nvl(value, 0.0) > 0.0 &&
                         TaxStatementReportUtil.nvl(grossRevenueA, 0.0) > 0.0)
                {
                    entity.setResult(TaxStatementReportResult.IGNORE).setRemark("(" + payment + ") " + String.format("%1$,.2f", value) + ", " + String.format("%1$,.2f", grossRevenueA));
                }
                else if ((TaxStatementReportUtil.nvl(TaxStatementReportUtil.nvl(withHoldingTaxClaim, withHoldingTaxClaimCalc), 0.0).doubleValue() == 0.0d) &&
                    (TaxStatementReportUtil.nvl(grossRevenueA, 0.0).doubleValue() == 0.0d) &&
                    (TaxStatementReportUtil.nvl(amount, 0.0).doubleValue() == 0.0d) &&
                    (TaxStatementReportUtil.nvl(value, 0.0).doubleValue() == 0.0d))
                {
                  entity.setResult(TaxStatementReportResult.IGNORE);
                }
                else if (currency != null && currency.equals("CHF") == false)
                {
                    // Comparison order follows step 10: exact two-decimal match first, then
                    // approximately, then ERROR when both figures exist. The outcomes and texts
                    // are the same.
                    if (String.format("%1$,.2f", value).equals(String.format("%1$,.2f", valueCalc)))
                    {
                        entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + String.format("%1$,.2f", value));
                    }
                    else if (TaxStatementReportUtil.approximately(value, valueCalc, 0.0499999999d))
                    {
                        entity.setResult(TaxStatementReportResult.OK).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", valueCalc));
                    }
                    else if (value != null && valueCalc != null)
                    {
                        entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", valueCalc));
                    }
                    else if (amount != null && amount > 0.0d)
                    {
                        // With B or valueCalc missing and a positive amount, the EXCHANGE_RATE
                        // property picks ERROR or IGNORE. The reason shows B equal to the amount
                        // times UNDEFINED.
                        if (TaxStatementReportProperty.EXCHANGE_RATE)
                        {
                            entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
                        }
                        else
                        {
                            entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
                        }
                    }
                    else
                    {
                        entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                    }
                }
                else
                {
                    // CHF payments and payments without a currency are IGNORE because there is
                    // nothing to convert.
                    entity.setResult(TaxStatementReportResult.IGNORE);
                }
                step.addEntity(entity);
                j++;
                payment++;
            }
        }
        if (step.getEntities() == null ||
            step.getEntities().size() == 0)
        {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        return step;
    }

    /**
     * Step 13 checks only the sign of the reported withholding tax claim. It does not use the
     * calculated claim.
     */
    protected TaxStatementReportResultStep execute13(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
        throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
    {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(13,
                                                                             getStepDescription(lang, 13),
                                                                             getStepCondition(lang, 13));

        int payment = 1;
        int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
        for(int i = 1; i <= accounts; i++)
        {
            int j = 1;
            int payments = TaxStatementReportBankAccountData.getPaymentCount(doc, i);
            while (j <= payments)
            {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData.getBankAccountName(doc, i),
                                                                                           TaxStatementReportBankAccountData.getPaymentPaymentDate(doc, i, j));
                Double value = TaxStatementReportBankAccountData.getPaymentWithHoldingTaxClaim(doc, i, j);

                // Zero counts as OK, so a claim of 0.00 passes with its value as remark.
                if (value != null && value >= 0.0d)
                {
                    entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + String.format("%1$,.2f", value));
                }
                else if (value != null && value < 0.0d)
                {
                    entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value));
                }
                else
                {
                    // A missing claim is IGNORE regardless of filter. In this step filter affects
                    // only the single entity added when the document has no payments.
                    entity.setResult(TaxStatementReportResult.IGNORE);
                }
                step.addEntity(entity);
                j++;
                payment++;
            }
        }
        if (step.getEntities() == null ||
            step.getEntities().size() == 0)
        {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        return step;
    }

    /**
     * Step 14 checks the withholding tax claim against 35 percent of gross revenue A, accepting
     * exact or approximate agreement.
     */
    protected TaxStatementReportResultStep execute14(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter)
        throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
    {
        TaxStatementReportResultStep step = new TaxStatementReportResultStep(14,
                                                                             getStepDescription(lang, 14),
                                                                             getStepCondition(lang, 14));

        int payment = 1;
        int accounts = TaxStatementReportBankAccountData.getBankAccountCount(doc);
        for(int i = 1; i <= accounts; i++)
        {
            int j = 1;
            int payments = TaxStatementReportBankAccountData.getPaymentCount(doc, i);
            while (j <= payments)
            {
                TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(TaxStatementReportBankAccountData.getBankAccountName(doc, i),
                                                                                           TaxStatementReportBankAccountData.getPaymentPaymentDate(doc, i, j));
                String currency = TaxStatementReportBankAccountData.getPaymentAmountCurrency(doc, i, j);
                Double amount = TaxStatementReportBankAccountData.getPaymentAmount(doc, i, j);
                Double exchangeRate = TaxStatementReportBankAccountData.getPaymentExchangeRate(doc, i, j);
                Double grossRevenueA = TaxStatementReportBankAccountData.getPaymentGrossRevenueA(doc, i, j);
                Double value = TaxStatementReportBankAccountData.getPaymentWithHoldingTaxClaim(doc, i, j);
                Double valueCalc = null;

                // withholding tax is 35% of gross revenue A
                if (grossRevenueA != null)
                {
                    // A gross revenue A of 1000.00 gives a valueCalc that formats as 350.00, so a
                    // reported claim of 350.00 is OK.
                    valueCalc = grossRevenueA * 0.35d;
                }
                // The exact test compares two-decimal strings, so sub-cent error from the
                // floating-point multiplication does not decide the outcome.
                if (String.format("%1$,.2f", value).equals(String.format("%1$,.2f", valueCalc)))
                {
                    entity.setResult(TaxStatementReportResult.OK).setRemark("(" + payment + ") " + String.format("%1$,.2f", value));
                }
                else if (TaxStatementReportUtil.approximately(value, valueCalc, 0.0499999999d))
                {
                    // A near miss accepted by approximately is OK, but the reason keeps both the
                    // reported and the expected claim joined by the APPROXIMATELY text.
                    entity.setResult(TaxStatementReportResult.OK).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.APPROXIMATELY + " " + String.format("%1$,.2f", valueCalc));
                }
                else if (value != null && valueCalc != null)
                {
                    // Both figures present without agreement gives ERROR, for example a claim of
                    // 300.00 against an expected 350.00, joined by NOTEQUAL.
                    entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.NOTEQUAL + " " + String.format("%1$,.2f", valueCalc));
                }
                else if (value != null)
                {
                    // A claim without gross revenue A is ERROR, with the claim shown as equal to
                    // UNDEFINED.
                    entity.setResult(TaxStatementReportResult.ERROR).setReason("(" + payment + ") " + String.format("%1$,.2f", value) + " " + TaxStatementReportOperator.EQUAL + " " + TaxStatementReportOperator.UNDEFINED);
                }
                else if (valueCalc != null)
                {
                    // Gross revenue A without a claim is only IGNORE. The reason shows UNDEFINED
                    // equal to the expected claim, so a missing claim is reported but not
                    // rejected.
                    entity.setResult(TaxStatementReportResult.IGNORE).setReason("(" + payment + ") " + TaxStatementReportOperator.UNDEFINED + " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", valueCalc));
                }
                else
                {
                    entity.setResult(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE);
                }
                step.addEntity(entity);
                j++;
                payment++;
            }
        }
        if (step.getEntities() == null ||
            step.getEntities().size() == 0)
        {
            step.addEntity(new TaxStatementReportResultEntity(filter ? TaxStatementReportResult.ERROR : TaxStatementReportResult.IGNORE));
        }
        return step;
    }

    /**
     * Runs all fourteen steps in order and returns the filled case. Each step reads the document
     * again through the data accessors, and each filter argument is evaluated just before its step
     * runs.
     */
    @Override
    public TaxStatementReportResultCase execute(Document doc, byte[] xml, Properties lang, TaxStatementReportFormula formula)
        throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
    {
        // The case keeps the group and id from the base class alongside their language-specific
        // labels and description taken from lang.
        TaxStatementReportResultCase cs = new TaxStatementReportResultCase(getCaseGroup(),
                                                                           getCaseId(),
                                                                           getCaseGroup(lang),
                                                                           getCaseName(lang),
                                                                           getCaseDescription(lang));

        // accepted results per step, indexed by step number
        TaxStatementReportResult ok[][] =
        {
            {},
            {TaxStatementReportResult.ERROR, TaxStatementReportResult.OK,    TaxStatementReportResult.OK,    TaxStatementReportResult.OK},
            {null,                           TaxStatementReportResult.ERROR, TaxStatementReportResult.OK,    TaxStatementReportResult.OK},
            {null,                           null,                           TaxStatementReportResult.OK,    TaxStatementReportResult.OK},
            {null,                           null,                           null,                           null},
            {null,                           null,                           TaxStatementReportResult.OK,    TaxStatementReportResult.OK},
            {null,                           null,                           null,                           null},
            {null,                           null,                           null,                           TaxStatementReportResult.OK},
            {null,                           null,                           null,                           null},
            {null,                           null,                           TaxStatementReportResult.OK,    TaxStatementReportResult.OK},
            {null,                           null,                           null,                           TaxStatementReportResult.OK},
            {null,                           null,                           TaxStatementReportResult.OK,    TaxStatementReportResult.OK},
            {null,                           null,                           null,                           TaxStatementReportResult.OK},
            {null,                           null,                           TaxStatementReportResult.OK,    TaxStatementReportResult.OK},
            {null,                           null,                           TaxStatementReportResult.OK,    TaxStatementReportResult.OK},
        };

        // Row 0 of ok is empty so that ok[n] belongs to step n. Rows 4, 6 and 8 hold only nulls,
        // and each other row has four slots that addStepResultOptional and addStepResultMandatory
        // interpret. Steps 1, 2, 4, 6 and 8 are added as optional, the rest as mandatory.
        cs.addStepResultOptional(ok[1], execute01(doc, lang, formula));
        // Step 2's filter is true only when a total tax value exists and at least one account is
        // counted.
        cs.addStepResultOptional(ok[2], execute02(doc, lang, formula, TaxStatementReportBankAccountData.getTotalTaxValue(doc) != null &&TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0));
        cs.addStepResultMandatory(ok[3], execute03(doc, lang, formula, TaxStatementReportBankAccountData.getPaymentCount(doc) > 0));
        // The one-argument getPaymentName, getPaymentAmountCurrency, getPaymentAmount and
        // getPaymentExchangeRate return booleans. They narrow the filters of steps 4, 6, 7, 8, 10
        // and 12 beyond a positive payment count.
        cs.addStepResultOptional(ok[4], execute04(doc, lang, formula, TaxStatementReportBankAccountData.getPaymentCount(doc) > 0 && TaxStatementReportBankAccountData.getPaymentName(doc)));
        cs.addStepResultMandatory(ok[5], execute05(doc, lang, formula, TaxStatementReportBankAccountData.getPaymentCount(doc) > 0));
        cs.addStepResultOptional(ok[6], execute06(doc, lang, formula, TaxStatementReportBankAccountData.getPaymentCount(doc) > 0 && TaxStatementReportBankAccountData.getPaymentAmountCurrency(doc)));
        cs.addStepResultMandatory(ok[7], execute07(doc, lang, formula, TaxStatementReportBankAccountData.getPaymentCount(doc) > 0 && TaxStatementReportBankAccountData.getPaymentAmountCurrency(doc) && TaxStatementReportBankAccountData.getPaymentAmount(doc)));
        cs.addStepResultOptional(ok[8], execute08(doc, lang, formula, TaxStatementReportBankAccountData.getPaymentCount(doc) > 0 && TaxStatementReportBankAccountData.getPaymentExchangeRate(doc)));
        cs.addStepResultMandatory(ok[9], execute09(doc, lang, formula, TaxStatementReportBankAccountData.getPaymentCount(doc) > 0));
        cs.addStepResultMandatory(ok[10], execute10(doc, lang, formula, TaxStatementReportBankAccountData.getPaymentCount(doc) > 0 && TaxStatementReportBankAccountData.getPaymentAmount(doc)));
        cs.addStepResultMandatory(ok[11], execute11(doc, lang, formula, TaxStatementReportBankAccountData.getPaymentCount(doc) > 0));
        cs.addStepResultMandatory(ok[12], execute12(doc, lang, formula, TaxStatementReportBankAccountData.getPaymentCount(doc) > 0 && TaxStatementReportBankAccountData.getPaymentAmount(doc)));
        cs.addStepResultMandatory(ok[13], execute13(doc, lang, formula, TaxStatementReportBankAccountData.getPaymentCount(doc) > 0));
        cs.addStepResultMandatory(ok[14], execute14(doc, lang, formula, TaxStatementReportBankAccountData.getPaymentCount(doc) > 0));
        // Returned only after all fourteen steps have been added. Any exception raised by a data
        // accessor ends the call, and no partial case is returned.
        return cs;
    }


    /**
     * Registers this case with the base class under the key BANK_ACCOUNT_CASE and the number 3.
     */
    public TaxStatementReportBankAccountCase03()
    {
        super("BANK_ACCOUNT_CASE", 3);
    }
}
