/*
 * Checks the security payments of a parsed tax statement document in 28 numbered steps and gathers
 * their verdicts into one case result. execute creates the case, derives a filter flag for each
 * step from document-wide queries, runs execute01 through execute28 in order and attaches each
 * step with the matching row of an expected-result matrix. Steps 3 to 28 walk depots, positions
 * and payments with 1-based indexes, read values through static TaxStatementReportSecurityData
 * getters and add one entity per payment, numbered by a counter that runs across the whole walk.
 * The filter flag mostly decides whether a missing value or an empty walk becomes ERROR or IGNORE.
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
 * The constructor passes the group SECURITY_CASE and case id 3 to the base class. Step texts come
 * from the inherited getStepDescription and getStepCondition, called with lang and the step
 * number, so each executeNN passes its own number to both lookups as well as to the result step it
 * builds. The step methods keep everything in local variables and read every value afresh from
 * doc, so none of them depends on another having run first, and execute could call them in another
 * order without changing any single step's result.
 */
public class TaxStatementReportSecurityCase03 extends TaxStatementReportCase {

  /**
   * Text keys for the flag names shown in remarks. Steps 22 to 27 pass TAX_CREDIT, IUP,
   * CONVERSION, LENDING_FEE, SECURITIES_LENDING and RETROCESSION, one each and in that order, to
   * TaxStatementReportUtil.getText together with lang, and the returned text follows the "(n) "
   * payment prefix in the entity remark. Changing one of these values changes the key looked up
   * for that step's text.
   */
  public static final String
    IUP               = "FLAG_IUP",
    CONVERSION        = "FLAG_CONVERSION",
    LENDING_FEE       = "FLAG_LENDING_FEE",
    RETROCESSION      = "FLAG_RETROCESSION",
    SECURITIES_LENDING= "FLAG_SECURITIES_LENDING",
    TAX_CREDIT        = "FLAG_TAX_CREDIT";

////////////////////////////////////////////////////////////////////// Section
// Execute (Conditions)
// ===========================================================================

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */
  protected TaxStatementReportResultStep execute01(
    //
    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula
    //
    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 1 hands the document's total tax value to the inherited executeExist and, unlike every
    // other step, fixes the filter at false instead of taking one from execute. The number 1 is
    // used both for the result step and for the two text lookups, and the step is added to the
    // case as optional.
    return
      //
      executeExist(
        //
        1,                                                // Step
        getStepDescription(lang,1),                       // Description
        getStepCondition(lang,1),                         // Condition
        //
        false,                                            // Filter
        //
        TaxStatementReportSecurityData.getTotalTaxValue(doc) // Value
        );
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */
  protected TaxStatementReportResultStep execute02(
    //
    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    //
    boolean filter
    //
    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 2 hands the document-wide security count, the overload that takes no depot index, to
    // the inherited executeCount. Its filter arrives from execute, which sets it only when a total
    // tax value exists and that same document-wide count is above zero, so an empty document does
    // not turn this step into an error through the filter.
    return
      //
      executeCount(
        //
        2, // Step
        getStepDescription(lang,2),  // Description
        getStepCondition(lang,2),    // Condition
        //
        filter,                     // Filter
        //
        // Value
        TaxStatementReportSecurityData.getSecurityCount(doc)
        );
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */
  protected TaxStatementReportResultStep execute03(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 3 checks the category of the position that owns each payment. Because the category
    // belongs to the position, a position with three payments yields three entities carrying the
    // same verdict, each under its own payment number, and a position without payments yields no
    // entity at all, whatever its category.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        3, // Step
        getStepDescription(lang,3), // Description
        getStepCondition(lang,3)    // Condition
        );

    // Payment (global number)

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    // Outer walk over depots 1 to size1. With zero depots none of the inner loops run, no entity
    // is added, and the placeholder after the loops decides the step's outcome.
    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      // Positions are counted per depot, so securityNr2 restarts at 1 in each depot; securityNr1
      // and securityNr2 together address one position in every getter below, and the payment
      // getters add paymentNr as a third index.
      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        // ... Payment loop

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        // paymentNr restarts for every position, but payment is incremented alongside it and never
        // reset, so it numbers payments across the whole document. Example: depot 1 holds
        // positions with 2 and 1 payments and depot 2 one position with 1 payment; the entities
        // get the numbers 1, 2, 3 and 4, and that number prefixes each remark or reason as "(n) ".
        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Each entity is labelled by nested nvl calls over valor number, then ISIN, then name,
          // then position ID of the position, and carries the payment date of this payment. Every
          // per-payment step builds its label this way, so a change to the labelling has to be
          // made in each step for the results of different steps to stay comparable.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )

              ),
              //
              // Payment-Date
              //
              TaxStatementReportSecurityData.getPaymentPaymentDate(

                doc,
                securityNr1,
                securityNr2,
                paymentNr

                )
              );

          // Security Category

          String category = TaxStatementReportSecurityData.getSecurityCategory(

            doc,
            securityNr1,
            securityNr2

            );

          // A missing category is not judged on its own merits: it becomes ERROR when the filter
          // is true, which execute sets when the document has a total tax value and at least one
          // payment, and IGNORE otherwise.
          if (category != null) {

            // Categories are matched with equals, so the test is exact and case sensitive: "SHARE"
            // passes, while "share" or "SHARE " with a trailing space fails and lands in the ERROR
            // branch below. Adding a category means adding it here; the SHARE and OPTION/OTHER
            // special cases in later steps read the same position value.
            if (category.equals("BOND")     ||
                category.equals("COINBULL") ||
                category.equals("CURRNOTE") ||
                category.equals("DEVT")     ||
                category.equals("FUND")     ||
                category.equals("LIBOSWAP") ||
                category.equals("OPTION")   ||
                category.equals("SHARE")    ||
                category.equals("OTHER")) {

              // The remark repeats the payment number and the category, e.g. "(4) BOND", so the
              // entity can be matched to its payment among the other steps' results.
              entity.setResult(TaxStatementReportResult.OK)
                .setRemark("(" + payment + ") " + category);

            } else {

              // An unlisted category is reported in the reason rather than the remark, e.g. "(7)
              // WARRANT" for a value outside the accepted list.
              entity.setResult(TaxStatementReportResult.ERROR)
                .setReason("(" + payment + ") " + category);
            }

          } else {

            // No remark or reason is set for a missing category, so the entity carries only its
            // label, payment date and result.
            entity.setResult(
              filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
              );
          }
          // Exactly one entity is added per payment, whichever branch set its result, so the
          // entity count equals the number of payments walked.
          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // If the walk found no payments at all, a single unlabelled entity stands in for the step so
    // it never returns without entities; its result follows the same filter rule as a missing
    // value. The null test covers a step whose entity list was never created by addEntity.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */
  protected TaxStatementReportResultStep execute04(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 4 checks that a payment's revenue data fits its undefined flag: a defined payment needs
    // at least one of gross revenue A, gross revenue B, amount or claim, while an undefined one
    // may hold only zeros or nothing at all in A and B.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        //
        4,                         // Step
        getStepDescription(lang,4),// Description
        getStepCondition(lang,4)   // Condition
        //
        );

    // ... Payment (global number)

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        // ... Payment loop

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Same label and payment date as in the other steps, built before any value of this
          // payment is read, so an entity exists even when every later value is missing.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // All Values

          Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // The four numeric values below and the undefined flag are read once per payment; the
          // decision ladder further down uses only these locals and does not query doc again.
          Double amount = TaxStatementReportSecurityData.getPaymentAmount(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double grossRevenueA = TaxStatementReportSecurityData.getPaymentGrossRevenueA(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double grossRevenueB = TaxStatementReportSecurityData.getPaymentGrossRevenueB(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // The reported claim and the calculated claim are combined through nvl in both
          // all-missing tests below; the ERROR reason at the end of the ladder chains A, B, amount
          // and the reported claim only, leaving the calculated claim out of the text.
          Double withHoldingTaxClaim = TaxStatementReportSecurityData.getPaymentWithHoldingTaxClaim(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double withHoldingTaxClaimCalc = TaxStatementReportSecurityData.getPaymentWithHoldingTaxClaimCalc(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // The remark and reason texts in this step append the boolean undefined == false, so a
          // defined payment prints "(n) true" and an undefined one "(n) false" rather than a
          // value, except in the final ERROR case.
          if (undefined == false) {

            // A defined payment fails only when A, B, amount and the claim chain are all missing;
            // a single value of any size, 0 included, makes it OK.
            if (grossRevenueA == null  &&
                grossRevenueB == null  &&
                amount == null         &&
                TaxStatementReportUtil.nvl(withHoldingTaxClaim, withHoldingTaxClaimCalc) == null) {

              // Example: a defined payment numbered 5 with no A, B, amount or claim gets ERROR
              // with the reason "(5) true".
              entity.setResult(TaxStatementReportResult.ERROR)
                .setReason("(" + payment + ") " + (undefined == false));

            }

            else

            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + (undefined == false));

          }
          else

          // All Values == null ...

          if (grossRevenueA == null  &&
              grossRevenueB == null  &&
              amount == null         &&
              TaxStatementReportUtil.nvl(withHoldingTaxClaim, withHoldingTaxClaimCalc) == null) {

            // From here on the payment is undefined. With every value missing it is consistent and
            // OK, remark "(n) false".
            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + (undefined == false));
          }
          else

          if ((grossRevenueA != null) && (grossRevenueA == 0D) &&
              (grossRevenueB != null) && (grossRevenueB == 0D)) {

            // Zero in both A and B is also accepted, whatever the amount or claim hold, since only
            // A and B take part in this test.
            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + (undefined == false));
          }
          else

          if ((grossRevenueA != null) && (grossRevenueA == 0D) && (grossRevenueB == null)) {

              // A zero A with B missing passes; the next test handles a zero B with A missing the
              // same way.
              entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + (undefined == false));
          }
          else

          if ((grossRevenueB != null) && (grossRevenueB == 0D) && (grossRevenueA == null)) {

            // Any other undefined payment fails with the first of A, B, amount and claim that the
            // nvl chain yields, printed with two decimals and locale grouping. Example: an
            // undefined payment with A = 12.5 gives the reason "(n) 12.50".
            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + (undefined == false));          }
          else

          entity.setResult(TaxStatementReportResult.ERROR)
            .setReason("(" + payment + ") " + String.format("%1$,.2f",
              TaxStatementReportUtil.nvl(grossRevenueA,
              TaxStatementReportUtil.nvl(grossRevenueB,
              TaxStatementReportUtil.nvl(amount,
              withHoldingTaxClaim)))));

          // One entity per payment, as in every step; the ERROR and OK branches above never return
          // early.
          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // An empty walk gets the filter-dependent placeholder, as in step 3.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */
  protected TaxStatementReportResultStep execute05(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 5 only tests that each payment has a payment date. The date is read twice, once for the
    // entity label and once here, from the same getter with the same indexes, so both always
    // agree.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        5,                         // Step
        getStepDescription(lang,5),// Description
        getStepCondition(lang,5)   // Condition
        );

    // ... Payment (global number)

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Positionen

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        // ... Payment loop

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // The label repeats the position identifiers; the payment date passed here is the same
          // value tested below.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // Payment-Date

          Date paymentDate = TaxStatementReportSecurityData.getPaymentPaymentDate(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // A present date is accepted as it is; no range, and no order against the ex-date, is
          // checked in this step.
          if (paymentDate != null) {

            // The remark prints the date as two-digit day, two-digit month and four-digit year
            // separated by dots. A new SimpleDateFormat is built for every entity, and the JVM's
            // default time zone decides which calendar day is shown.
            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " +
                (new SimpleDateFormat("dd.MM.yyyy")).format(paymentDate));
          }
          else

          entity.setResult(filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE);

          // The missing-date branch above sets only the result, so such entities carry no remark
          // or reason.
          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // Placeholder for a document without payments, under the same filter rule.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */
  protected TaxStatementReportResultStep execute06(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 6 repeats step 5's pattern for the ex-date. execute turns its filter on only when the
    // document has a total tax value, at least one payment and the document-level ex-date query
    // reports true, so a missing ex-date is ERROR only under all three.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        //
        6,                         // Step
        getStepDescription(lang,6),// Description
        getStepCondition(lang,6)   // Condition
        //
        );

    // ... Payment (global number)

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        // ... Payment loop

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Label and payment date again; the ex-date is not part of the label.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // Ex-Date

          Date exDate = TaxStatementReportSecurityData.getPaymentExDate(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // Presence alone decides; the ex-date is not compared with the payment date or any other
          // date.
          if (exDate != null) {

            // Same day.month.year format as in step 5, printed after the payment number.
            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " +
                (new SimpleDateFormat("dd.MM.yyyy")).format(exDate));
          }
          else

          entity.setResult(filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE);

          // Missing ex-dates reach this with no remark and a result of ERROR or IGNORE from the
          // filter.
          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // Placeholder for an empty walk.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */
  protected TaxStatementReportResultStep execute07(Document doc,
    //
    Properties lang,
    TaxStatementReportFormula formula,
    //
    boolean filter
    //
    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 7 limits payment names to 200 characters. The bound is written as a literal in the
    // test, in the length branch and in the reason text, so all three must change together.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        //
        7,                         // Step
        getStepDescription(lang,7),// Description
        getStepCondition(lang,7)   // Condition
        //
        );

    // ... Payment (global number)

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        // ... Payment loop

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Label construction identical to the other steps; the payment name is not used in it.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // Payment-Name

          String name = TaxStatementReportSecurityData.getPaymentName(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // A missing name falls to the filter rule, which execute bases on total tax value,
          // payments and the document-level name query. An empty string counts as present and
          // passes, since its length 0 lies within the range.
          if (name != null) {

            // String.length counts UTF-16 code units, so a character outside the basic plane, such
            // as many emoji, counts twice against the 200.
            if (name.length() >= 0 && name.length() <= 200) {

              // The remark quotes the full name after the number, so an accepted name of 200
              // characters gives a remark of that length plus the prefix.
              entity.setResult(TaxStatementReportResult.OK)
                .setRemark("(" + payment + ") " + name);
            }

            else

            if (name.length() > 200) {

              // Example: a name of 250 characters on payment 9 gives the reason "(9) 250", then
              // the GREATER operator's text, then "200", all separated by single spaces.
              entity.setResult(TaxStatementReportResult.ERROR)
                .setReason("(" + payment + ") " +
                  name.length() + " " +
                  TaxStatementReportOperator.GREATER +
                  " " + 200);
            }

            else

            entity.setResult(TaxStatementReportResult.ERROR)
              .setReason("(" + payment + ") " + name);

          }
          else

          entity.setResult(filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE);

          // One entity per payment; the name itself appears only in the remark of accepted names.
          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    }

    // Placeholder for an empty walk.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */
  protected TaxStatementReportResultStep execute08(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 8 accepts only two quotation types. Steps 11 and 13 read the same value to decide
    // whether an amount per unit is a percentage, so both depend on the spelling accepted here.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        //
        8,                         // Step
        getStepDescription(lang,8),// Description
        getStepCondition(lang,8)   // Condition
        //
        );

    // ... Payment (global number)

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        // ... Payment loop

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Label and payment date as in every step.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // Payment-Quotation-Type

          String quotationType = TaxStatementReportSecurityData.getPaymentQuotationType(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // A missing quotation type goes to the filter rule, ERROR only when the document has a
          // total tax value and payments.
          if (quotationType != null) {

            // Matched exactly and case sensitively: "Percent" fails here and would also not be
            // treated as a percentage by steps 11 and 13.
            if (quotationType.equals("PERCENT") || quotationType.equals("PIECE")) {

              // Remark such as "(2) PIECE"; an unknown type goes to the reason in the same form,
              // e.g. "(2) UNIT".
              entity.setResult(TaxStatementReportResult.OK)
                .setRemark("(" + payment + ") " + quotationType);
            }
            else

            entity.setResult(TaxStatementReportResult.ERROR)
              .setReason("(" + payment + ") " + quotationType);

          }
          else

          entity.setResult(filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE);

          // One entity per payment.
          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // Placeholder for an empty walk.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */
  protected TaxStatementReportResultStep execute09(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 9 checks that each payment's quantity is not negative, with an exception for negative
    // quantities in SHARE positions.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        //
        9,                         // Step
        getStepDescription(lang,9),// Description
        getStepCondition(lang,9)   // Condition
        //
        );

    // ... Payment (global number)

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        // ... Payment loop

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Label and payment date as in every step.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // Security Category

          String category = TaxStatementReportSecurityData.getSecurityCategory(

            doc,
            securityNr1,
            securityNr2

            );

          // Quantity, Ex-Date, Payment-Date

          Double quantity = TaxStatementReportSecurityData.getPaymentQuantity(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Date exDate = TaxStatementReportSecurityData.getPaymentExDate(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Date paymentDate = TaxStatementReportSecurityData.getPaymentPaymentDate(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // Stock

          String name = null;

          int size4 = TaxStatementReportSecurityData.getStockCount(

            doc,
            securityNr1,
            securityNr2

            );

          for (int stockNr = 1; stockNr <= size4; stockNr++) {

            Date referenceDate = TaxStatementReportSecurityData.getStockReferenceDate(

              doc,
              securityNr1,
              securityNr2,
              stockNr

              );

            // Security Name before Ex-Date

            if ((referenceDate != null) && (exDate != null) && referenceDate.before(exDate)) {

              name = TaxStatementReportSecurityData.getStockName(

                doc,
                securityNr1,
                securityNr2,
                stockNr

                );
            }
            else

            // Security Name before Payment-Date

            if ((referenceDate != null) && (paymentDate != null) && referenceDate.before(paymentDate)) {

              name = TaxStatementReportSecurityData.getStockName(

                doc,
                securityNr1,
                securityNr2,
                stockNr

                );
            }
          }

          //
          //  >= 0
          //

          if (quantity != null) {

            // Zero counts as valid. The remark formats the quantity with two decimals and the
            // default locale's grouping, e.g. 1500 becomes "(n) 1,500.00" under an English locale
            // and "(n) 1.500,00" under a German one.
            if (quantity >= 0) {

              entity.setResult(TaxStatementReportResult.OK)
                .setRemark("(" + payment + ") " + String.format("%1$,.2f", quantity));

            }
            else

            // "Deleted Position" / "WKN geändert" / ...

            if (category != null && category.equals("SHARE")) {

              // A negative quantity in a SHARE position is IGNORE with the value in the reason,
              // e.g. "(n) -10.00"; with a missing or any other category it goes to the ERROR
              // branch with the same text.
              entity.setResult(TaxStatementReportResult.IGNORE)
                .setReason("(" + payment + ") " + String.format("%1$,.2f", quantity));

            }
            else

            entity.setResult(TaxStatementReportResult.ERROR)
              .setReason("(" + payment + ") " + String.format("%1$,.2f", quantity));

          }
          else

          entity.setResult(filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE);

          // A missing quantity reaches this with a filter-dependent result and no text.
          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // Placeholder for an empty walk.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */
  protected TaxStatementReportResultStep execute10(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 10 checks the form of each payment's amount currency, three capital letters, without
    // consulting any list of currencies.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        //
        10,                         // Step
        getStepDescription(lang,10),// Description
        getStepCondition(lang,10)   // Condition
        //
        );

    // ... Payment (Globale Anzahl)

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        // ... Payment loop

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Label and payment date as in every step.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // Payment-Amount-Currency

          String currency = TaxStatementReportSecurityData.getPaymentAmountCurrency(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // A missing currency goes to the filter rule; the empty string is present and fails the
          // length test below.
          if (currency != null) {

            // Exactly three characters, each between 'A' and 'Z' by char value, so "CHF" and "EUR"
            // pass while "chf", "CH", "EURO" and "US1" fail; accented capitals lie above 'Z' and
            // fail too. Any three capitals, such as "ABC", pass.
            if (currency.length() == 3   &&
                currency.charAt(0) >= 'A'  &&   // A..Z
                currency.charAt(0) <= 'Z'  &&   // A..Z
                currency.charAt(1) >= 'A'  &&   // A..Z
                currency.charAt(1) <= 'Z'  &&   // A..Z
                currency.charAt(2) >= 'A'  &&   // A..Z
                currency.charAt(2) <= 'Z') {

              // Remark such as "(1) CHF"; a malformed code goes to the reason in the same form.
              entity.setResult(TaxStatementReportResult.OK)
                .setRemark("(" + payment + ") " + currency);
            }
            else

            entity.setResult(TaxStatementReportResult.ERROR)
              .setReason("(" + payment + ") " + currency);

          }
          else

          entity.setResult(filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE);

          // One entity per payment.
          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // Placeholder for an empty walk.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */
  protected TaxStatementReportResultStep execute11(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 11 checks the sign of each payment's amount per unit, excusing undefined payments and
    // negative values on IUP payments.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        //
        11,                         // Step
        getStepDescription(lang,11),// Description
        getStepCondition(lang,11)   // Condition
        //
        );

    // ... Payment (global number)

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        // ... Payment loop

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Label and payment date as in every step.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // All Values ...

          Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // The quotation type only controls the percent sign in the texts below; it does not
          // change the test itself.
          String quotationType = TaxStatementReportSecurityData.getPaymentQuotationType(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double amountPerUnit = TaxStatementReportSecurityData.getPaymentAmountPerUnit(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean iup = TaxStatementReportSecurityData.getPaymentIUP(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // Undefined payments are IGNORE with no text, decided before the value is looked at.
          if (undefined) {

            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          if (amountPerUnit != null) {

            // Zero and positive values pass. When the quotation type is exactly PERCENT a percent
            // sign follows the number, e.g. 2.5 becomes "(n) 2.50%", otherwise "(n) 2.50".
            if (amountPerUnit >= 0) {

              entity.setResult(TaxStatementReportResult.OK)
                .setRemark("(" + payment + ") " + String.format("%1$,.2f", amountPerUnit)
                  + ((quotationType != null  && quotationType.equals("PERCENT"))? "%":""));
            }

            else

            if ((iup != null && iup) && (amountPerUnit < 0)) {

              // A negative value with the IUP flag set is IGNORE; a null IUP flag counts as unset
              // through the explicit null test, leaving the payment to the ERROR branch. The text
              // goes into the remark here, not the reason.
              entity.setResult(TaxStatementReportResult.IGNORE)
                .setRemark("(" + payment + ") " + String.format("%1$,.2f", amountPerUnit)
                  + ((quotationType != null  && quotationType.equals("PERCENT"))? "%":""));
            }
            else

            entity.setResult(TaxStatementReportResult.ERROR)
              .setReason("(" + payment + ") " + String.format("%1$,.2f", amountPerUnit)
                + ((quotationType != null  && quotationType.equals("PERCENT"))? "%":""));

          }
          else

          entity.setResult(filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE);

          // A missing amount per unit reaches this with a filter-dependent result and no text.
          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // Placeholder for an empty walk.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */
  protected TaxStatementReportResultStep execute12(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 12 checks the sign of each payment's amount, allowing negatives only for flagged
    // payments or SHARE positions. The same ladder runs once for foreign currencies and once for
    // CHF, and only CHF accepts a missing amount.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        //
        12,                         // Step
        getStepDescription(lang,12),// Description
        getStepCondition(lang,12)   // Condition
        //
        );

    // ... Payment (global number)

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        // ... Payment loop

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Label and payment date as in every step.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // Security Category

          String category = TaxStatementReportSecurityData.getSecurityCategory(

            doc,
            securityNr1,
            securityNr2

            );

          // All Values

          Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );
          // The currency splits the ladder below: exactly "CHF" on one side, any other non-null
          // code on the other; a null currency matches neither and reaches the filter rule.
          String currency = TaxStatementReportSecurityData.getPaymentAmountCurrency(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // The amount is tested for sign only; it is not compared with quantity or rate in this
          // step.
          Double amount = TaxStatementReportSecurityData.getPaymentAmount(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Date exDate = TaxStatementReportSecurityData.getPaymentExDate(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Date paymentDate = TaxStatementReportSecurityData.getPaymentPaymentDate(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // The IUP, conversion and lump-sum flags are unboxed directly in the tests below.
          Boolean iup = TaxStatementReportSecurityData.getPaymentIUP(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean conversion = TaxStatementReportSecurityData.getPaymentConversion(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // The payment's own lump-sum credit flag, read by payment index.
          Boolean lumpSumTaxCredit = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // A second call to getPaymentLumpSumTaxCredit, this time the overload that takes a date
          // in place of a payment index, given nvl of the ex-date and the payment date. Its result
          // is combined with the payment's own flag in the tests below.
          Boolean lumpSumTaxCreditDate = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(

            doc,
            securityNr1,
            securityNr2,
            TaxStatementReportUtil.nvl(exDate, paymentDate)

            );

          // Name

          String name = null;

          int size4 = TaxStatementReportSecurityData.getStockCount(

            doc,
            securityNr1,
            securityNr2

            );

          for (int stockNr = 1; stockNr <= size4; stockNr++) {

            Date referenceDate = TaxStatementReportSecurityData.getStockReferenceDate(

              doc,
              securityNr1,
              securityNr2,
              stockNr

              );

            // Security Name (Ex-Date)

            if ((referenceDate != null) && (exDate != null) && referenceDate.before(exDate)) {

              name = TaxStatementReportSecurityData.getStockName(

                doc,
                securityNr1,
                securityNr2,
                stockNr

                );
            }
            else

            // Security Name (Valuta)

            if ((referenceDate != null) && (paymentDate != null) && referenceDate.before(paymentDate)) {

              name = TaxStatementReportSecurityData.getStockName(

                doc,
                securityNr1,
                securityNr2,
                stockNr

                );
            }
          }

          // An undefined payment is IGNORE before any amount test, so none of the flags below
          // matter for it.
          if (undefined) {

            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          // Foreign currency ...

          if (currency != null          &&
              currency.equals("CHF")==false &&
              amount != null             &&
              amount >= 0) {

            // Foreign currency means any non-null code other than exactly "CHF"; zero and positive
            // amounts pass with the amount in the remark.
            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + String.format("%1$,.2f", amount));
          }
          else

          if (currency != null          &&
              currency.equals("CHF")==false &&
              amount != null             &&
              amount < 0                &&
              iup) {

            // The three exceptions for a negative foreign amount are tried in order: IUP,
            // conversion, then a lump-sum credit found by date while the payment's own flag is
            // false. Each gives OK with the amount, e.g. "(n) -20.00".
            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + String.format("%1$,.2f", amount));
          }
          else

          if (currency != null          &&
              currency.equals("CHF")==false &&
              amount != null             &&
              amount < 0                &&
              conversion) {

            // Second exception: the conversion flag.
            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + String.format("%1$,.2f", amount));
          }
          else

          if (currency != null          &&
              currency.equals("CHF")==false &&
              amount != null             &&
              amount < 0                &&
              lumpSumTaxCredit == false &&
              lumpSumTaxCreditDate) {

            // Third exception: the payment has no lump-sum credit of its own, but the date-based
            // query reports one.
            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + String.format("%1$,.2f", amount));
          }
          else

          // "Deleted Position" / "WKN geändert" / ...

          if (currency != null          &&
              currency.equals("CHF")==false &&
              amount != null             &&
              amount < 0                &&
              category != null          &&
              category.equals("SHARE")) {

            // Only after the three exceptions fail does a SHARE position make a negative amount
            // IGNORE; moving this test above them would turn their OK results into IGNORE.
            entity.setResult(TaxStatementReportResult.IGNORE)
              .setReason("(" + payment + ") " + String.format("%1$,.2f", amount));
          }
          else

          if (currency != null    &&
              currency.equals("CHF")==false  &&
              amount != null       &&
              amount < 0) {

            // Any remaining negative foreign amount is ERROR with the amount in the reason.
            entity.setResult(TaxStatementReportResult.ERROR)
              .setReason("(" + payment + ") " + String.format("%1$,.2f", amount));
          }
          else

          // CHF ...
          if (currency != null   &&
              currency.equals("CHF") &&
              amount != null      &&
              amount >= 0) {

            // The CHF ladder mirrors the foreign one in the same order, starting with zero and
            // positive amounts.
            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + String.format("%1$,.2f", amount));
          }
          else

          if (currency != null    &&
              currency.equals("CHF")  &&
              amount != null       &&
              amount < 0          &&
              iup) {

            // Negative CHF amount on an IUP payment: OK.
            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + String.format("%1$,.2f", amount));
          }
          else

          // CHF ...
          if (currency != null   &&
              currency.equals("CHF") &&
              amount != null      &&
              amount < 0         &&
              conversion) {

            // Negative CHF amount on a conversion payment: OK.
            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + String.format("%1$,.2f", amount));
          }
          else

          // CHF ...
          if (currency != null    &&
              currency.equals("CHF")  &&
              amount != null      &&
              amount < 0         &&
              lumpSumTaxCredit == false &&
              lumpSumTaxCreditDate) {

            // Negative CHF amount with a date-based lump-sum credit and none on the payment
            // itself: OK.
            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + String.format("%1$,.2f", amount));
          }
          else

          // "Deleted Position" / "WKN geändert" / ...

          if (currency != null         &&
              currency.equals("CHF")   &&
              amount != null           &&
              amount < 0               &&
              category != null         &&
              category.equals("SHARE")) {

            // Negative CHF amount in a SHARE position: IGNORE with the amount in the reason.
            entity.setResult(TaxStatementReportResult.IGNORE)
              .setReason("(" + payment + ") " + String.format("%1$,.2f", amount));
          }
          else

          if (currency != null    &&
              currency.equals("CHF")  &&
              amount != null      &&
              amount < 0)         {

            // Any remaining negative CHF amount is ERROR.
            entity.setResult(TaxStatementReportResult.ERROR)
              .setReason("(" + payment + ") " + String.format("%1$,.2f", amount));
          }
          else

          // CHF ...
          if (currency != null   &&
              currency.equals("CHF") &&
              amount == null) {

            // Only CHF tolerates a missing amount: the payment is OK with a remark of the currency
            // followed by the UNDEFINED operator text. A foreign payment with no amount, or any
            // payment without a currency, reaches the filter rule instead.
            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + currency + " " + TaxStatementReportOperator.UNDEFINED);

          }
          else

          entity.setResult(filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE);

          // One entity per payment.
          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // Placeholder for an empty walk.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */
  protected TaxStatementReportResultStep execute13(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 13 recomputes each payment's amount from quantity and amount per unit and compares it
    // with the reported amount, first by their two-decimal text, then through approximately with a
    // general and a currency-specific tolerance, then by category.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        //
        13,                         // Step
        getStepDescription(lang,13),// Description
        getStepCondition(lang,13)   // Condition
        //
        );

    // ... Payment (global number)

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        // ... Payment loop

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Label and payment date as in every step.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // Security Category

          String category = TaxStatementReportSecurityData.getSecurityCategory(

            doc,
            securityNr1,
            securityNr2

            );

          // All Values

          Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // The quotation type decides whether the amount per unit is divided by 100 below.
          String quotationType =
            TaxStatementReportSecurityData.getPaymentQuotationType(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // Quantity and amount per unit are both needed for the computed amount.
          Double quantity = TaxStatementReportSecurityData.getPaymentQuantity(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          String currency = TaxStatementReportSecurityData.getPaymentAmountCurrency(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double amountPerUnit =
            TaxStatementReportSecurityData.getPaymentAmountPerUnit(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double amount = TaxStatementReportSecurityData.getPaymentAmount(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // Stays null unless both quantity and amount per unit are present, which routes the
          // payment to the null branches at the end of the ladder.
          Double amountCalc = null;

          // Without PERCENT the product is taken as it is: 100 units at 1.25 give 125.0. Any other
          // quotation type, a missing one included, counts as per piece here.
          if (quantity != null && amountPerUnit != null) {

            if (quotationType != null && quotationType.equals("PERCENT")) {

              // For PERCENT the product is divided by 100. Example: quantity 10,000 at 2.5 percent
              // gives 10,000 × 2.5 / 100 = 250.0.
              amountCalc = (quantity * amountPerUnit) / 100D;
            }
            else

            amountCalc = quantity * amountPerUnit;
          }

          // Undefined payments are IGNORE before any comparison.
          if (undefined) {

            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          if (amount != null && amountCalc != null) {

            // Comparing the two-decimal texts absorbs floating-point noise and sub-cent
            // differences: 125.004 and 124.996 both print "125.00" and match. Both values pass
            // through the same format and default locale, so their grouping separators agree.
            if (String.format("%1$,.2f", amount).equals(
              String.format("%1$,.2f", amountCalc))) {

              // An exact match at two decimals is OK with the reported amount in the remark.
              entity.setResult(TaxStatementReportResult.OK)
                .setRemark("(" + payment + ") " + String.format("%1$,.2f", amount));
              }
              else

              if (TaxStatementReportUtil.approximately(amount,
                amountCalc,
                Double.valueOf(0.0499999999))) {

                // Example: a reported 125.03 against 125.00 fails the text test; the difference of
                // 0.03 lies inside the tolerance 0.0499999999 passed to approximately. A pass is
                // OK, but its text goes into the reason, with the APPROXIMATELY operator, so the
                // deviation stays visible.
                entity.setResult(TaxStatementReportResult.OK)
                .setReason("(" + payment + ") " + String.format("%1$,.2f", amount) +
                  " " + TaxStatementReportOperator.APPROXIMATELY +
                  " " + String.format("%1$,.2f", amountCalc));

              }
              else

              if (TaxStatementReportUtil.approximately(amount,
                amountCalc,
                Double.valueOf(0.4999999999))

                &&

                ((currency != null && (currency.equals("JPY") || currency.equals("TRY"))))
              ) {

                // JPY and TRY get a tolerance of 0.4999999999 in place of 0.0499999999, and pass
                // only if approximately accepts it and the currency matches one of the two codes
                // exactly.
                entity.setResult(TaxStatementReportResult.OK)
                .setReason("(" + payment + ") " + String.format("%1$,.2f", amount) +
                  " " + TaxStatementReportOperator.APPROXIMATELY +
                  " " + String.format("%1$,.2f", amountCalc));

              }

              else

              if ((category != null && (category.equals("OPTION") || category.equals("OTHER")))
                && (amount > amountCalc)) {

                // For OPTION or OTHER positions a reported amount above the computed one is IGNORE
                // with the GREATER operator; a lower amount, or any other or missing category,
                // falls to ERROR with the NOTEQUAL operator and both values.
                entity.setResult(TaxStatementReportResult.IGNORE)
                  .setReason("(" + payment + ") " + String.format("%1$,.2f", amount) +
                    " " + TaxStatementReportOperator.GREATER +
                    " " + String.format("%1$,.2f", amountCalc));
              }
              else

              entity.setResult(TaxStatementReportResult.ERROR)
              .setReason("(" + payment + ") " + String.format("%1$,.2f", amount) +
                " " + TaxStatementReportOperator.NOTEQUAL +
                " " + String.format("%1$,.2f", amountCalc));
            }
            else

            // Amount (is null)

            if (amountCalc != null) {

              // A missing amount with a computable one is IGNORE, with the reason UNDEFINED, EQUAL
              // and the computed value. A present amount without a computed one, or neither, falls
              // to the filter rule.
              entity.setResult(TaxStatementReportResult.IGNORE)
                .setReason("(" + payment + ") " +
                  TaxStatementReportOperator.UNDEFINED +
                  " " + TaxStatementReportOperator.EQUAL +
                  " " + String.format("%1$,.2f", amountCalc));
            }
            else

            entity.setResult(filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE);

          // One entity per payment.
          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // Placeholder for an empty walk.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */
  protected TaxStatementReportResultStep execute14(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 14 checks that foreign-currency payments carry an exchange rate; CHF payments and
    // payments without a currency fall through to the closing branch of the ladder.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        //
        14,                         // Step
        getStepDescription(lang,14),// Description
        getStepCondition(lang,14)   // Condition
        //
        );

    // ... Payment

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        // ... Payment loop

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Label and payment date as in every step.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // All Values

          Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // Currency, amount and rate are the only values this step looks at besides the undefined
          // flag.
          String currency = TaxStatementReportSecurityData.getPaymentAmountCurrency(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double amount = TaxStatementReportSecurityData.getPaymentAmount(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double exchangeRate = TaxStatementReportSecurityData.getPaymentExchangeRate(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // Undefined payments are IGNORE before the rate is considered.
          if (undefined) {

            entity.setResult(TaxStatementReportResult.IGNORE);

          }
          else

          if (currency != null
              && currency.equals("CHF") == false
              && exchangeRate != null) {

            // The rate is shown with five decimals, e.g. 0.91234 prints "(n) 0.91234"; its size is
            // not checked.
            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + String.format("%1$,.5f", exchangeRate));
          }
          else

          if (currency != null
              && currency.equals("CHF") == false
              && amount != null
              && amount == 0
              && exchangeRate == null) {

            // A foreign payment whose amount is exactly 0 needs no rate and is IGNORE. A negative
            // or positive amount goes on to the next test.
            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          // Error: Currency "Exchange-Rate"

          if (currency != null
              && currency.equals("CHF") == false
              && amount != null
              && exchangeRate == null) {

            // A foreign payment with an amount but no rate is ERROR only when the EXCHANGE_RATE
            // property is set; otherwise it is IGNORE, with no text either way.
            if (TaxStatementReportProperty.EXCHANGE_RATE) {

              entity.setResult(TaxStatementReportResult.ERROR);
            }
            else

            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          if (TaxStatementReportProperty.EXCHANGE_RATE) {

            // Reached by CHF payments, payments without a currency and foreign payments without
            // amount and rate. With the property set they follow the filter rule, which execute
            // bases on payments and the document-level currency and amount queries; with it unset
            // they are IGNORE.
            entity.setResult(filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE);
          }
          else

          entity.setResult(TaxStatementReportResult.IGNORE);

          // One entity per payment.
          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // Placeholder for an empty walk.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */
  protected TaxStatementReportResultStep execute15(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 15 marks foreign payments that carry an exchange rate as SELECT, leaving the rest
    // IGNORE or, depending on the property and filter, ERROR.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        //
        15,                         // Step
        getStepDescription(lang,15),// Description
        getStepCondition(lang,15)   // Condition
        //
        );

    // ... Payment

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        // ... Payment loop

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Label and payment date as in every step.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // All Values ...

          Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          String currency = TaxStatementReportSecurityData.getPaymentAmountCurrency(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double exchangeRate = TaxStatementReportSecurityData.getPaymentExchangeRate(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // Undefined payments are IGNORE first, even when they carry a rate.
          if (undefined) {

            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          if (currency != null && currency.equals("CHF") == false
              && exchangeRate != null) {

            // SELECT is set without remark or reason; the rate's value is reported by step 14.
            entity.setResult(TaxStatementReportResult.SELECT);
          }
          else

          if (currency != null && currency.equals("CHF")) {

            // CHF needs no rate and is IGNORE.
            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          if (TaxStatementReportProperty.EXCHANGE_RATE) {

            // Payments without a currency and foreign payments without a rate end here, ERROR only
            // with the EXCHANGE_RATE property and the filter both set.
            entity.setResult(filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE);
          }
          else

          entity.setResult(TaxStatementReportResult.IGNORE);

          // One entity per payment.
          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // Placeholder for an empty walk.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */
  protected TaxStatementReportResultStep execute16(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 16 checks gross revenue A against the amount and, for foreign currency, against the
    // presence of an exchange rate. The branches are tried in a fixed order and a payment is
    // judged by the first condition it meets, so reordering them changes results.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        //
        16,                         // Step
        getStepDescription(lang,16),// Description
        getStepCondition(lang,16)   // Condition
        //
        );

    // ... Payment (global number)

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        // ... Payment loop

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Label and payment date as in every step.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // Security Category

          String category = TaxStatementReportSecurityData.getSecurityCategory(

            doc,
            securityNr1,
            securityNr2

            );

          // All Values

          Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          String currency = TaxStatementReportSecurityData.getPaymentAmountCurrency(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double amount = TaxStatementReportSecurityData.getPaymentAmount(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double exchangeRate = TaxStatementReportSecurityData.getPaymentExchangeRate(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double grossRevenueA = TaxStatementReportSecurityData.getPaymentGrossRevenueA(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double grossRevenueB = TaxStatementReportSecurityData.getPaymentGrossRevenueB(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double withHoldingTaxClaim = TaxStatementReportSecurityData.getPaymentWithHoldingTaxClaim(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double withHoldingTaxClaimCalc = TaxStatementReportSecurityData.getPaymentWithHoldingTaxClaimCalc(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Date exDate = TaxStatementReportSecurityData.getPaymentExDate(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Date paymentDate = TaxStatementReportSecurityData.getPaymentPaymentDate(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean iup = TaxStatementReportSecurityData.getPaymentIUP(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean conversion = TaxStatementReportSecurityData.getPaymentConversion(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // The sign code feeds only the zero-A test inside the non-negative branch.
          String sign = TaxStatementReportSecurityData.getPaymentSign(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // Name

          String name = null;

          int size4 = TaxStatementReportSecurityData.getStockCount(

            doc,
            securityNr1,
            securityNr2

            );

          for (int stockNr = 1; stockNr <= size4; stockNr++) {

            Date referenceDate = TaxStatementReportSecurityData.getStockReferenceDate(

              doc,
              securityNr1,
              securityNr2,
              stockNr

              );

            // Security Name (Ex-Date)

            if ((referenceDate != null) && (exDate != null) && referenceDate.before(exDate)) {

              name = TaxStatementReportSecurityData.getStockName(

                doc,
                securityNr1,
                securityNr2,
                stockNr

                );
            }
            else

            // Security Name (Valuta)

            if ((referenceDate != null) && (paymentDate != null) && referenceDate.before(paymentDate)) {

              name = TaxStatementReportSecurityData.getStockName(

                doc,
                securityNr1,
                securityNr2,
                stockNr

                );
            }
          }

          // Both A and B positive is ERROR even for undefined payments, since this test comes
          // before the undefined one. The reason quotes B, then the NOTEQUAL text and "0 [B]".
          if (grossRevenueA != null && grossRevenueA > 0
              &&  grossRevenueB != null && grossRevenueB > 0) {

            entity.setResult(TaxStatementReportResult.ERROR)
              .setReason("(" + payment + ") " + String.format("%1$,.2f", grossRevenueB) +
                " " + TaxStatementReportOperator.NOTEQUAL + " 0 [B]");
          }
          else

          if (undefined) {

            // Undefined payments are IGNORE once the A-and-B conflict is ruled out.
            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          if (TaxStatementReportUtil.nvl(
            TaxStatementReportUtil.nvl(withHoldingTaxClaim, withHoldingTaxClaimCalc),
            Double.valueOf(0)) == 0
            &&
            TaxStatementReportUtil.nvl(grossRevenueA,Double.valueOf(0)) == 0) {

              // When the nvl chain over reported and calculated claim, ending in 0, and the nvl of
              // A with 0 both compare equal to 0, there is nothing to check and the payment is
              // IGNORE. Amount and B are not considered here.
              entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          if (grossRevenueA != null && grossRevenueA >= 0) {

            // Inside this branch A is present and not negative. For the listed sign codes an A of
            // exactly 0 is OK before any comparison with the amount.
            if (sign != null &&
                (sign.equals("KEP") || sign.equals("KG") || sign.equals("(KG)") ||
                 sign.equals("G") || sign.equals("(G)")) &&
                grossRevenueA == 0D) {

              entity.setResult(TaxStatementReportResult.OK)
                .setRemark("(" + payment + ") " + String.format("%1$,.2f", grossRevenueA));
            }
            else

            if (grossRevenueB != null &&
                grossRevenueB != 0 &&
                iup) {   // IUP = true

              // A nonzero B together with the IUP flag, or in the next test the conversion flag,
              // excuses A; a B of 0 or missing excuses nothing.
              entity.setResult(TaxStatementReportResult.IGNORE);
            }
            else

            if (grossRevenueB != null &&
                grossRevenueB != 0 &&
                conversion) {   // Conversion = true

              // The conversion excuse, under the same nonzero-B condition.
              entity.setResult(TaxStatementReportResult.IGNORE);
            }
            else

            if (currency != null           &&
                currency.equals("CHF")         &&
                amount != null             &&
                String.format("%1$,.2f", grossRevenueA).equals(
                String.format("%1$,.2f", amount)) == false) {

              // For CHF, A must print the same as the amount at two decimals. Example: amount
              // 100.00 and A 99.50 give ERROR with the reason "(n) 99.50", NOTEQUAL and "100.00".
              entity.setResult(TaxStatementReportResult.ERROR)
                .setReason("(" + payment + ") " + String.format("%1$,.2f", grossRevenueA) +
                  " " + TaxStatementReportOperator.NOTEQUAL +
                  " " + String.format("%1$,.2f", amount));
            }
            else

            if (currency != null           &&
                currency.equals("CHF")==false  &&
                amount != null            &&
                amount > 0                &&
                exchangeRate != null      &&
                grossRevenueA == 0) {

              // For a positive foreign amount with a rate, an A of 0 is ERROR; the reason shows
              // the amount times the rate, the rate printed with five decimals.
              entity.setResult(TaxStatementReportResult.ERROR)
                .setReason("(" + payment + ") " + String.format("%1$,.2f", grossRevenueA) +
                  " " + TaxStatementReportOperator.NOTEQUAL +
                  " " + String.format("%1$,.2f", amount) + " * " + String.format("%1$,.5f", exchangeRate));
            }
            else

            if (currency != null           &&
                currency.equals("CHF")==false  &&
                amount != null            &&
                amount > 0                &&
                grossRevenueA == 0) {

              // Without a rate the same case is ERROR only when the EXCHANGE_RATE property is set,
              // else IGNORE, with the UNDEFINED text in place of the rate. Every other
              // non-negative A, a foreign A that differs from amount times rate included, ends as
              // OK with A in the remark; the product is checked by step 17.
              if (TaxStatementReportProperty.EXCHANGE_RATE) {

                entity.setResult(TaxStatementReportResult.ERROR)
                  .setReason("(" + payment + ") " + String.format("%1$,.2f", grossRevenueA) +
                    " " + TaxStatementReportOperator.EQUAL +
                    " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
              }
              else

              entity.setResult(TaxStatementReportResult.IGNORE)
                .setReason("(" + payment + ") " + String.format("%1$,.2f", grossRevenueA) +
                  " " + TaxStatementReportOperator.EQUAL +
                  " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
            }
            else

            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + String.format("%1$,.2f", grossRevenueA));
          }
          else

          // *** Error: ...

          if (grossRevenueA != null && grossRevenueA < 0) {

            // Negative A: the nonzero-B IUP and conversion excuses apply as above, then a SHARE
            // position makes it IGNORE with A in the reason, and anything else is ERROR.
            if (grossRevenueB != null &&
                grossRevenueB != 0 &&
                iup) {   // IUP = true

              entity.setResult(TaxStatementReportResult.IGNORE);
            }
            else

            if (grossRevenueB != null &&
                grossRevenueB != 0 &&
                conversion) {   // Conversion = true

              entity.setResult(TaxStatementReportResult.IGNORE);
            }
            else

            if (category != null && category.equals("SHARE")) {

              entity.setResult(TaxStatementReportResult.IGNORE)
                .setReason("(" + payment + ") " + String.format("%1$,.2f", grossRevenueA));
            }
            else

            entity.setResult(TaxStatementReportResult.ERROR)
              .setReason("(" + payment + ") " + String.format("%1$,.2f", grossRevenueA));
          }
          else

          // *** Error: ...

          if (currency != null          &&
              currency.equals("CHF") &&
              amount != null       &&
              amount > 0) {

            // From here A is missing. A positive CHF amount then is ERROR with UNDEFINED, EQUAL
            // and the amount.
            entity.setResult(TaxStatementReportResult.ERROR)
              .setReason("(" + payment + ") " + TaxStatementReportOperator.UNDEFINED +
                " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", amount));
          }
          else

          // *** Error: ...

          if (currency != null          &&
              currency.equals("CHF")==false  &&
              amount != null            &&
              amount > 0                &&
              exchangeRate != null) {

            // For a positive foreign amount with a rate the reason shows the amount times the
            // rate, the rate with five decimals.
            entity.setResult(TaxStatementReportResult.ERROR)
              .setReason("(" + payment + ") " + TaxStatementReportOperator.UNDEFINED +
                " " + TaxStatementReportOperator.EQUAL + " " +
                String.format("%1$,.2f", amount) + " * " + String.format("%1$,.5f", exchangeRate));
          }
          else

          if (currency != null           &&
              currency.equals("CHF")==false  &&
              amount != null            &&
              amount > 0) {

            // Without a rate the EXCHANGE_RATE property decides between ERROR and IGNORE. All
            // other payments, such as a missing A with a zero or negative amount, go to the filter
            // rule.
            if (TaxStatementReportProperty.EXCHANGE_RATE) {

              entity.setResult(TaxStatementReportResult.ERROR)
                .setReason("(" + payment + ") " + TaxStatementReportOperator.UNDEFINED +
                  " " + TaxStatementReportOperator.EQUAL +
                  " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
            }
            else

            entity.setResult(TaxStatementReportResult.IGNORE)
              .setReason("(" + payment + ") " + TaxStatementReportOperator.UNDEFINED +
                " " + TaxStatementReportOperator.EQUAL +
                " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
          }
          else

          entity.setResult(filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE);

          // One entity per payment.
          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // Placeholder for an empty walk.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */
  protected TaxStatementReportResultStep execute17(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 17 checks that gross revenue A equals amount times exchange rate for foreign-currency
    // payments. CHF payments and payments without a currency end IGNORE.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        //
        17,                         // Step
        getStepDescription(lang,17),// Description
        getStepCondition(lang,17)   // Condition
        //
        );

    // ... Payment

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        // ... Payment loop

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Label and payment date as in every step.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // All Values

          Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          String currency = TaxStatementReportSecurityData.getPaymentAmountCurrency(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double amount = TaxStatementReportSecurityData.getPaymentAmount(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double exchangeRate = TaxStatementReportSecurityData.getPaymentExchangeRate(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double grossRevenueA = TaxStatementReportSecurityData.getPaymentGrossRevenueA(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // Stays null unless the payment is foreign and has both amount and rate.
          Double grossRevenueAcalc = null;

          Double grossRevenueB = TaxStatementReportSecurityData.getPaymentGrossRevenueB(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double withHoldingTaxClaim = TaxStatementReportSecurityData.getPaymentWithHoldingTaxClaim(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double withHoldingTaxClaimCalc = TaxStatementReportSecurityData.getPaymentWithHoldingTaxClaimCalc(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean iup = TaxStatementReportSecurityData.getPaymentIUP(
            doc,
            securityNr1,
            securityNr2,
            paymentNr
            );

          // The IUP and conversion flags serve only as excuses in the ladder below.
          Boolean conversion = TaxStatementReportSecurityData.getPaymentConversion(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          if (currency != null
              && currency.equals("CHF") == false
              && amount != null
              && exchangeRate != null) {

            // Example: an amount of 200.00 at rate 0.9 gives 180.0 up to floating-point error,
            // which prints "180.00", so the text comparison below matches an A of 180.00.
            grossRevenueAcalc = amount * exchangeRate;
          }

          // Exemptions are tried in order: undefined, nonzero B with IUP, nonzero B with
          // conversion, then claim and A both 0 or missing. Each gives IGNORE without text.
          if (undefined) {

            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          if (grossRevenueB != null && grossRevenueB != 0 && iup) { // IUP = true

            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          if (grossRevenueB != null && grossRevenueB != 0 && conversion) { // Conversion = true

            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          if (TaxStatementReportUtil.nvl(
            TaxStatementReportUtil.nvl(withHoldingTaxClaim, withHoldingTaxClaimCalc),
            Double.valueOf(0)) == 0
            &&
            TaxStatementReportUtil.nvl(grossRevenueA,Double.valueOf(0)) == 0) {

              entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          // Foreign currency ...

          if (currency != null && currency.equals("CHF")==false) {

            // For foreign payments the texts of A and the product are compared at two decimals
            // first, as in step 13.
            if (String.format("%1$,.2f", grossRevenueA).equals(
              String.format("%1$,.2f", grossRevenueAcalc))) {

              // An exact match is OK with A in the remark.
              entity.setResult(TaxStatementReportResult.OK)
                .setRemark("(" + payment + ") " + String.format("%1$,.2f", grossRevenueA));
              }
              else

              if (TaxStatementReportUtil.approximately(grossRevenueA,
                grossRevenueAcalc,
                Double.valueOf(0.0499999999))) {

                // A pass through approximately with tolerance 0.0499999999 is OK, with A,
                // APPROXIMATELY and the product in the reason.
                entity.setResult(TaxStatementReportResult.OK)
                .setReason("(" + payment + ") " + String.format("%1$,.2f", grossRevenueA) +
                  " " + TaxStatementReportOperator.APPROXIMATELY +
                  " " + String.format("%1$,.2f", grossRevenueAcalc));
              }
              else

              if (TaxStatementReportUtil.approximately(grossRevenueA,
                grossRevenueAcalc,
                Double.valueOf(0.9999999999))

                &&

                (currency != null && (currency.equals("JPY") || currency.equals("TRY")))
              ) {

                // JPY and TRY get 0.9999999999 here, rather than the 0.4999999999 that step 13
                // uses, and only when the currency matches one of the two exactly.
                entity.setResult(TaxStatementReportResult.OK)
                .setReason("(" + payment + ") " + String.format("%1$,.2f", grossRevenueA) +
                  " " + TaxStatementReportOperator.APPROXIMATELY +
                  " " + String.format("%1$,.2f", grossRevenueAcalc));
              }
              else

              if (grossRevenueA != null && grossRevenueAcalc != null) {

                // With both values present and outside the tolerances the result is ERROR showing
                // A, NOTEQUAL and the product.
                entity.setResult(TaxStatementReportResult.ERROR)
                  .setReason("(" + payment + ") " + String.format("%1$,.2f", grossRevenueA) +
                    " " + TaxStatementReportOperator.NOTEQUAL +
                    " " + String.format("%1$,.2f", grossRevenueAcalc));
              }
              else

              if (amount != null && amount > 0) {

                // Reached when A or the product is missing. A positive amount, whose product is
                // then missing for want of a rate, is ERROR with the EXCHANGE_RATE property set
                // and IGNORE without it; anything else follows the filter rule.
                if (TaxStatementReportProperty.EXCHANGE_RATE) {

                  entity.setResult(TaxStatementReportResult.ERROR)
                    .setReason("(" + payment + ") " + String.format("%1$,.2f", grossRevenueA) +
                      " " + TaxStatementReportOperator.EQUAL +
                      " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
                }
                else

                entity.setResult(TaxStatementReportResult.IGNORE)
                  .setReason("(" + payment + ") " + String.format("%1$,.2f", grossRevenueA) +
                    " " + TaxStatementReportOperator.EQUAL +
                    " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
              }
              else

              entity.setResult(filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE);
            }
            else

            entity.setResult(TaxStatementReportResult.IGNORE);

          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // Placeholder for an empty walk.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */
  protected TaxStatementReportResultStep execute18(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 18 applies to gross revenue B the checks step 16 applies to A, with extra IGNORE cases
    // for a claim without B, for foreign amounts that round to nothing and for negative B with a
    // date-based lump-sum credit.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        //
        18,                         // Step
        getStepDescription(lang,18),// Description
        getStepCondition(lang,18)   // Condition
        //
        );

    // ... Payment

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        // ... Payment loop

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Label and payment date as in every step.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // Security Category

          String category = TaxStatementReportSecurityData.getSecurityCategory(

            doc,
            securityNr1,
            securityNr2

            );

          // All Values ..

          Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          String currency = TaxStatementReportSecurityData.getPaymentAmountCurrency(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double amount = TaxStatementReportSecurityData.getPaymentAmount(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double exchangeRate = TaxStatementReportSecurityData.getPaymentExchangeRate(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double grossRevenueA = TaxStatementReportSecurityData.getPaymentGrossRevenueA(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double grossRevenueB = TaxStatementReportSecurityData.getPaymentGrossRevenueB(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double withHoldingTaxClaim = TaxStatementReportSecurityData.getPaymentWithHoldingTaxClaim(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double withHoldingTaxClaimCalc = TaxStatementReportSecurityData.getPaymentWithHoldingTaxClaimCalc(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Date exDate = TaxStatementReportSecurityData.getPaymentExDate(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Date paymentDate = TaxStatementReportSecurityData.getPaymentPaymentDate(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean iup = TaxStatementReportSecurityData.getPaymentIUP(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean conversion = TaxStatementReportSecurityData.getPaymentConversion(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          String sign = TaxStatementReportSecurityData.getPaymentSign(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // The payment's own lump-sum flag.
          Boolean lumpSumTaxCredit = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // The date-based lump-sum query, given nvl of ex-date and payment date, as in step 12.
          Boolean lumpSumTaxCreditDate = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(

            doc,
            securityNr1,
            securityNr2,
            TaxStatementReportUtil.nvl(exDate, paymentDate)

            );

          // Name

          String name = null;

          int size4 = TaxStatementReportSecurityData.getStockCount(

            doc,
            securityNr1,
            securityNr2

            );

          for (int stockNr = 1; stockNr <= size4; stockNr++) {

            Date referenceDate = TaxStatementReportSecurityData.getStockReferenceDate(

              doc,
              securityNr1,
              securityNr2,
              stockNr

              );

            // Security Name (Ex-Date)

            if ((referenceDate != null) && (exDate != null) && referenceDate.before(exDate)) {

              name = TaxStatementReportSecurityData.getStockName(

                doc,
                securityNr1,
                securityNr2,
                stockNr

                );
            }
            else

            // Security Name (Valuta)

            if ((referenceDate != null) && (paymentDate != null) && referenceDate.before(paymentDate)) {

              name = TaxStatementReportSecurityData.getStockName(

                doc,
                securityNr1,
                securityNr2,
                stockNr

                );
            }
          }

          // Both A and B positive is ERROR before the undefined test, as in step 16, but the
          // reason here quotes A followed by NOTEQUAL and "0 [A]".
          if ((grossRevenueA != null) && (grossRevenueA > 0) &&
              (grossRevenueB != null) && (grossRevenueB > 0)) {

            entity.setResult(TaxStatementReportResult.ERROR)
              .setReason("(" + payment + ") " + String.format("%1$,.2f", grossRevenueA) +
                " " + TaxStatementReportOperator.NOTEQUAL + " 0 [A]");
          }
          else

          if (undefined) {

            // Undefined payments are IGNORE once the A-and-B conflict is ruled out.
            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

            if (TaxStatementReportUtil.nvl(TaxStatementReportUtil.nvl(withHoldingTaxClaim, withHoldingTaxClaimCalc),
              Double.valueOf(0)) > 0 && TaxStatementReportUtil.nvl(grossRevenueB,Double.valueOf(0)) == 0) {

              // A positive claim from the nvl chain with B 0 or missing is IGNORE, whatever A and
              // the amount hold.
              entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          if (TaxStatementReportUtil.nvl(TaxStatementReportUtil.nvl(withHoldingTaxClaim, withHoldingTaxClaimCalc),
            Double.valueOf(0)) == 0
            &&
            TaxStatementReportUtil.nvl(grossRevenueA, Double.valueOf(0)) == 0
            &&
            TaxStatementReportUtil.nvl(amount, Double.valueOf(0)) == 0
            &&
            TaxStatementReportUtil.nvl(grossRevenueB, Double.valueOf(0)) == 0) {

              // Claim, A, amount and B all compare equal to 0 through their nvl fallbacks: IGNORE.
              entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          if (grossRevenueB != null && grossRevenueB >= 0) {

            // Inside this branch B is present and not negative; the listed sign codes accept a B
            // of exactly 0.
            if (sign != null &&
                (sign.equals("KEP") || sign.equals("KG") || sign.equals("(KG)") ||
                 sign.equals("G") || sign.equals("(G)")) &&
                grossRevenueB == 0D) {

              entity.setResult(TaxStatementReportResult.OK)
                .setRemark("(" + payment + ") " + String.format("%1$,.2f", grossRevenueB));
            }
            else

            if (grossRevenueA != null &&
                grossRevenueA != 0 && iup) {   // IUP = true

              // The IUP and conversion excuses here look at A, not B: a nonzero A with either flag
              // makes the payment IGNORE.
              entity.setResult(TaxStatementReportResult.IGNORE);
            }
            else

            if (grossRevenueA != null &&
                grossRevenueA != 0 &&
                conversion) {   // Konversion = true

              // The conversion excuse, again keyed on a nonzero A.
              entity.setResult(TaxStatementReportResult.IGNORE);
            }
            else

            if (currency != null           &&
                currency.equals("CHF")         &&
                amount != null             &&
                String.format("%1$,.2f", grossRevenueB).equals(
                String.format("%1$,.2f", amount)) == false) {

              // For CHF, B must print the same as the amount at two decimals, otherwise ERROR with
              // both values.
              entity.setResult(TaxStatementReportResult.ERROR)
                .setReason("(" + payment + ") " + String.format("%1$,.2f", grossRevenueB) +
                  " " + TaxStatementReportOperator.NOTEQUAL +
                  " " + String.format("%1$,.2f", amount));
            }
            else

            if (currency != null           &&
                currency.equals("CHF")==false  &&
                grossRevenueB != null     &&
                grossRevenueB == 0        &&
                amount != null            &&
                amount > 0                &&
                exchangeRate != null      &&
                exchangeRate > 0          &&
                (amount * exchangeRate) < 0.025 // rounds to 0.00 in CHF
                ) {

              // Example: amount 0.02 at rate 1.1 gives 0.022, below 0.025, so a B of 0 is IGNORE
              // with the APPROXIMATELY text instead of ERROR. This test must stay ahead of the
              // next one, which also matches a B of 0 with a rate.
              entity.setResult(TaxStatementReportResult.IGNORE)
                .setReason("(" + payment + ") " + String.format("%1$,.2f", grossRevenueB) +
                  " " + TaxStatementReportOperator.APPROXIMATELY +
                  " " + String.format("%1$,.2f", amount) + " * " + String.format("%1$,.5f", exchangeRate));
            }
            else

            if (currency != null           &&
                currency.equals("CHF")==false  &&
                amount != null            &&
                amount > 0                &&
                exchangeRate != null      &&
                grossRevenueB == 0) {

              // A zero B on a positive foreign amount with a rate whose product reaches 0.025 is
              // ERROR, showing amount times rate.
              entity.setResult(TaxStatementReportResult.ERROR)
                .setReason("(" + payment + ") " + String.format("%1$,.2f", grossRevenueB) +
                  " " + TaxStatementReportOperator.NOTEQUAL +
                  " " + String.format("%1$,.2f", amount) + " * " + String.format("%1$,.5f", exchangeRate));
            }
            else

            if (currency != null           &&
                currency.equals("CHF")==false  &&
                amount != null            &&
                amount > 0                &&
                grossRevenueB == 0) {

              // Without a rate the EXCHANGE_RATE property decides ERROR or IGNORE; every other
              // non-negative B ends as OK with B in the remark.
              if (TaxStatementReportProperty.EXCHANGE_RATE) {

                entity.setResult(TaxStatementReportResult.ERROR)
                  .setReason("(" + payment + ") " + String.format("%1$,.2f", grossRevenueB) +
                    " " + TaxStatementReportOperator.EQUAL +
                    " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
              }
              else

              entity.setResult(TaxStatementReportResult.IGNORE)
                .setReason("(" + payment + ") " + String.format("%1$,.2f", grossRevenueB) +
                  " " + TaxStatementReportOperator.EQUAL +
                  " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);

            }
            else

            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + String.format("%1$,.2f", grossRevenueB));
          }
          else

          if (grossRevenueB != null && grossRevenueB < 0 && iup) { // IUP = true

            // A negative B is excused in turn by the IUP flag, the conversion flag, or a lump-sum
            // credit found by date while the payment's own flag is false; each gives IGNORE
            // without text.
            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          if (grossRevenueB != null && grossRevenueB < 0 && conversion) { // Conversion = true

            // The conversion excuse for a negative B.
            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          if (grossRevenueB != null && grossRevenueB < 0 &&
              lumpSumTaxCredit==false &&
              lumpSumTaxCreditDate) { // Lump-Sum-Tax-Credit on the payment date

            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          if (grossRevenueB != null && grossRevenueB < 0) { // NEGATIVE ...

            if (grossRevenueA != null             &&
                grossRevenueA != 0               &&
                iup) { // IUP = true

              entity.setResult(TaxStatementReportResult.IGNORE);
            }
            else

            if (grossRevenueA != null             &&
                grossRevenueA != 0               &&
                conversion) {  // Conversion = true

              entity.setResult(TaxStatementReportResult.IGNORE);
            }
            else

            if (category != null && category.equals("SHARE")) {

              // A negative B in a SHARE position is IGNORE with B in the reason; with any other or
              // missing category it is ERROR with the same text.
              entity.setResult(TaxStatementReportResult.IGNORE)
                .setReason("(" + payment + ") " + String.format("%1$,.2f", grossRevenueB));
            }
            else

            entity.setResult(TaxStatementReportResult.ERROR)
              .setReason("(" + payment + ") " + String.format("%1$,.2f", grossRevenueB));
          }
          else

          // *** Error: ...

          if (currency != null          &&
              currency.equals("CHF") &&
              amount != null       &&
              amount > 0) {

            // From here B is missing. A positive CHF amount then is ERROR with UNDEFINED, EQUAL
            // and the amount.
            entity.setResult(TaxStatementReportResult.ERROR)
              .setReason("(" + payment + ") " +
                TaxStatementReportOperator.UNDEFINED +
                " " + TaxStatementReportOperator.EQUAL +
                " " + String.format("%1$,.2f", amount));
          }
          else

          // *** Error: ...

          if (currency != null          &&
              currency.equals("CHF")==false  &&
              amount != null            &&
              amount > 0                &&
              exchangeRate != null) {

            // For a positive foreign amount with a rate the reason shows the amount times the
            // rate.
            entity.setResult(TaxStatementReportResult.ERROR)
              .setReason("(" + payment + ") " + TaxStatementReportOperator.UNDEFINED +
                " " + TaxStatementReportOperator.EQUAL +
                " " + String.format("%1$,.2f", amount) + " * " + String.format("%1$,.5f", exchangeRate));
          }
          else

          if (currency != null                 &&
              currency.equals("CHF")==false    &&
              amount != null                   &&
              amount > 0) {

            // Without a rate the EXCHANGE_RATE property decides; all remaining payments follow the
            // filter rule.
            if (TaxStatementReportProperty.EXCHANGE_RATE) {

              entity.setResult(TaxStatementReportResult.ERROR)
                .setReason("(" + payment + ") " + TaxStatementReportOperator.UNDEFINED +
                  " " + TaxStatementReportOperator.EQUAL +
                  " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
            }
            else

            entity.setResult(TaxStatementReportResult.IGNORE)
              .setReason("(" + payment + ") " + TaxStatementReportOperator.UNDEFINED +
                " " + TaxStatementReportOperator.EQUAL +
                " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
          }
          else

          entity.setResult(filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE);

          // One entity per payment.
          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // Placeholder for an empty walk.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */
  protected TaxStatementReportResultStep execute19(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 19 checks that gross revenue B equals amount times exchange rate for foreign-currency
    // payments, in the shape of step 17 but with exemptions that test A instead of B and with no
    // wider tolerance for JPY or TRY. CHF payments and payments without a currency end IGNORE.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        //
        19,                         // Step
        getStepDescription(lang,19),// Description
        getStepCondition(lang,19)   // Condition
        //
        );

    // ... Payment (global number)

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        // ... Payment loop

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Label and payment date as in every step.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // All Values

          Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          String currency = TaxStatementReportSecurityData.getPaymentAmountCurrency(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double amount = TaxStatementReportSecurityData.getPaymentAmount(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double exchangeRate = TaxStatementReportSecurityData.getPaymentExchangeRate(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double grossRevenueA = TaxStatementReportSecurityData.getPaymentGrossRevenueA(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double grossRevenueB = TaxStatementReportSecurityData.getPaymentGrossRevenueB(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // Stays null unless the payment is foreign and has both amount and rate.
          Double grossRevenueBcalc = null;

          Double withHoldingTaxClaim = TaxStatementReportSecurityData.getPaymentWithHoldingTaxClaim(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double withHoldingTaxClaimCalc = TaxStatementReportSecurityData.getPaymentWithHoldingTaxClaimCalc(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean iup = TaxStatementReportSecurityData.getPaymentIUP(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean conversion = TaxStatementReportSecurityData.getPaymentConversion(
            doc,
            securityNr1,
            securityNr2,
            paymentNr
            );

          String sign = TaxStatementReportSecurityData.getPaymentSign(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          if (currency != null
              && currency.equals("CHF") == false
              && amount != null
              && exchangeRate != null) {

            // Example: an amount of 50.00 at rate 1.08 gives 54.0 up to floating-point error,
            // printed "54.00".
            grossRevenueBcalc = amount * exchangeRate;
          }

          // Undefined payments are IGNORE first.
          if (undefined) {

            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          if (grossRevenueA != null && grossRevenueA != 0 && iup) {   // IUP = true

            // A nonzero A with the IUP flag, then in the next test with the conversion flag,
            // excuses B.
            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          if (grossRevenueA != null && grossRevenueA != 0 && conversion) {   // konversion = true

            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          if (TaxStatementReportUtil.nvl(TaxStatementReportUtil.nvl(withHoldingTaxClaim, withHoldingTaxClaimCalc),
            Double.valueOf(0)) > 0 && TaxStatementReportUtil.nvl(grossRevenueB,Double.valueOf(0)) == 0) {

              // A positive claim from the nvl chain with B 0 or missing is IGNORE, as in step 18.
              entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          if (TaxStatementReportUtil.nvl(
            TaxStatementReportUtil.nvl(withHoldingTaxClaim, withHoldingTaxClaimCalc),
            Double.valueOf(0)) == 0
            &&
            TaxStatementReportUtil.nvl(grossRevenueA,Double.valueOf(0)) == 0
            &&
            TaxStatementReportUtil.nvl(amount,Double.valueOf(0)) == 0
            &&
            TaxStatementReportUtil.nvl(grossRevenueB,Double.valueOf(0)) == 0) {

              // Claim, A, amount and B all compare equal to 0 through their nvl fallbacks: IGNORE.
              entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          if (currency != null && currency.equals("CHF")==false) {

            // For the sign codes KEP, KG, (KG), G and (G), a B of exactly 0 passes before any
            // comparison with the calculated value. A missing B for those signs goes on to the
            // comparisons below. The codes are matched
            // exactly, parentheses included.
            if (sign != null &&
                (sign.equals("KEP") || sign.equals("KG") || sign.equals("(KG)") ||
                 sign.equals("G") || sign.equals("(G)")) &&
                grossRevenueB != null &&
                grossRevenueB == 0.) {

              entity.setResult(TaxStatementReportResult.OK)
                .setRemark("(" + payment + ") " + String.format("%1$,.2f", grossRevenueB));
            }
            else

            if (String.format("%1$,.2f", grossRevenueB).equals(
              String.format("%1$,.2f", grossRevenueBcalc))) {

              // An exact match at two decimals is OK with B in the remark.
              entity.setResult(TaxStatementReportResult.OK)
                .setRemark("(" + payment + ") " + String.format("%1$,.2f", grossRevenueB));
              }
              else

              if (TaxStatementReportUtil.approximately(grossRevenueB,
                grossRevenueBcalc,
                Double.valueOf(0.0499999999))) {

                // A pass through approximately with tolerance 0.0499999999 is OK, with B,
                // APPROXIMATELY and the product in the reason.
                entity.setResult(TaxStatementReportResult.OK)
                .setReason("(" + payment + ") " + String.format("%1$,.2f", grossRevenueB) +
                  " " + TaxStatementReportOperator.APPROXIMATELY +
                  " " + String.format("%1$,.2f", grossRevenueBcalc));
              }
              else

              if (grossRevenueB != null && grossRevenueBcalc != null) {

                // With both values present and outside the tolerance the result is ERROR showing
                // B, NOTEQUAL and the product.
                entity.setResult(TaxStatementReportResult.ERROR)
                  .setReason("(" + payment + ") " + String.format("%1$,.2f", grossRevenueB) +
                    " " + TaxStatementReportOperator.NOTEQUAL +
                    " " + String.format("%1$,.2f", grossRevenueBcalc));
              }
              else

              if (amount != null && amount > 0) {

                // Reached when B or the product is missing. A positive amount, whose product is
                // missing for want of a rate, is ERROR with the EXCHANGE_RATE property set and
                // IGNORE without it; anything else follows the filter rule.
                if (TaxStatementReportProperty.EXCHANGE_RATE) {

                  entity.setResult(TaxStatementReportResult.ERROR)
                    .setReason("(" + payment + ") " + String.format("%1$,.2f", grossRevenueB) +
                      " " + TaxStatementReportOperator.EQUAL +
                      " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
                }
                else

                entity.setResult(TaxStatementReportResult.IGNORE)
                  .setReason("(" + payment + ") " + String.format("%1$,.2f", grossRevenueB) +
                    " " + TaxStatementReportOperator.EQUAL +
                    " " + String.format("%1$,.2f", amount) + " * " + TaxStatementReportOperator.UNDEFINED);
              }
              else

              entity.setResult(filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE);
            }
            else

            entity.setResult(TaxStatementReportResult.IGNORE);

          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // Placeholder for an empty walk.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */
  protected TaxStatementReportResultStep execute20(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 20 checks only the sign of the reported withholding tax claim; the calculated claim is
    // not read.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        //
        20,                         // Step
        getStepDescription(lang,20),// Description
        getStepCondition(lang,20)   // Condition
        //
        );

    // ... Payment (global number)

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        // ... Payment loop

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Label and payment date as in every step.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // All Values

          Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );
          Double value = TaxStatementReportSecurityData.getPaymentWithHoldingTaxClaim(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // Undefined payments are IGNORE. A missing claim is IGNORE as well, regardless of the
          // filter, so the filter only affects the placeholder for an empty walk.
          if (undefined) {

            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          if (value != null && value >= 0) {

            // Zero and positive claims pass with the claim at two decimals in the remark.
            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + String.format("%1$,.2f", value));
          }
          else

          if (value != null && value < 0) {
            // A negative claim is ERROR with its value in the reason.
            entity.setResult(TaxStatementReportResult.ERROR)
              .setReason("(" + payment + ") " + String.format("%1$,.2f", value));

          }
          else

          entity.setResult(TaxStatementReportResult.IGNORE);

          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // Placeholder for an empty walk.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case
   @param doc
   @param lang
   @param formula
   @param filter
   @return result step
   @throws IOException
   @throws ParseException
   @throws ParserConfigurationException
   @throws SAXException
   @throws XPathExpressionException
   */
   protected TaxStatementReportResultStep execute21(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 21 checks the reported withholding tax claim against a value derived from gross revenue
    // A, by two-decimal text first and by approximately after that.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        //
        21,                         // Step
        getStepDescription(lang,21),// Description
        getStepCondition(lang,21)   // Condition
        //
        );

    // ... Payment (global number)

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position loop

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        // ... Payment loop

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Label and payment date as in every step.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // All Values

          Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          TaxStatementReportSecurityData.getPaymentAmountCurrency(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          TaxStatementReportSecurityData.getPaymentAmount(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          TaxStatementReportSecurityData.getPaymentExchangeRate(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // A and B serve only to tell apart the cases where the derived value is missing.
          Double grossRevenueA = TaxStatementReportSecurityData.getPaymentGrossRevenueA(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double grossRevenueB = TaxStatementReportSecurityData.getPaymentGrossRevenueB(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // The reported claim; the calculated claim getter is not used in this step.
          Double value = TaxStatementReportSecurityData.getPaymentWithHoldingTaxClaim(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // Gross-Revenue-A * 35%

          Double valueCalc = null;

          if (grossRevenueA != null) {

            // Example: an A of 1,000.00 gives 1000 × 0.35 = 350.0, and a reported claim of 350.00
            // matches it as text.
            valueCalc = grossRevenueA * 0.35D;
          }

          // Undefined payments are IGNORE before any comparison.
          if (undefined) {

            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          if (String.format("%1$,.2f", value).equals(String.format("%1$,.2f", valueCalc))) {

            // Two missing values both print "null" through String.format, so they match here and
            // give OK; the remark therefore falls back to the UNDEFINED text when the claim is
            // null.
            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + ((value != null)? String.format("%1$,.2f", value):TaxStatementReportOperator.UNDEFINED));
            }
            else

            if (TaxStatementReportUtil.approximately(value,valueCalc,Double.valueOf(0.0499999999))) {

              // Example: a reported 350.04 against 350.00 differs by 0.04, inside the tolerance
              // 0.0499999999 passed to approximately; a pass is OK with APPROXIMATELY in the
              // reason.
              entity.setResult(TaxStatementReportResult.OK)
              .setReason("(" + payment + ") " + String.format("%1$,.2f", value) +
                " " + TaxStatementReportOperator.APPROXIMATELY +
                " " + String.format("%1$,.2f", valueCalc));
            }
            else

            if (value != null && valueCalc != null) {

              // With both values present and outside the tolerance the result is ERROR showing
              // claim, NOTEQUAL and the derived value.
              entity.setResult(TaxStatementReportResult.ERROR)
                .setReason("(" + payment + ") " + String.format("%1$,.2f", value) +
                  " " + TaxStatementReportOperator.NOTEQUAL +
                  " " + String.format("%1$,.2f", valueCalc));
            }
            else

            if (value != null &&
                value == 0 &&
                valueCalc == null &&
                grossRevenueA == null &&
                grossRevenueB != null) {

              // A zero claim on a payment without A but with B is IGNORE, with the reason "(n)
              // 0.00", EQUAL and UNDEFINED.
              entity.setResult(TaxStatementReportResult.IGNORE)
                .setReason("(" + payment + ") " + String.format("%1$,.2f", value) +
                  " " + TaxStatementReportOperator.EQUAL +
                  " " + TaxStatementReportOperator.UNDEFINED);
            }
            else

            if (value != null) {

              // Any other present claim without A is ERROR with the same form of reason.
              entity.setResult(TaxStatementReportResult.ERROR)
                .setReason("(" + payment + ") " + String.format("%1$,.2f", value) +
                  " " + TaxStatementReportOperator.EQUAL +
                  " " + TaxStatementReportOperator.UNDEFINED);

            }
            else

            if (valueCalc != null) {

              // A missing claim with a derived value is IGNORE, reason UNDEFINED, EQUAL and the
              // derived value.
              entity.setResult(TaxStatementReportResult.IGNORE)
                .setReason("(" + payment + ") " + TaxStatementReportOperator.UNDEFINED +
                  " " + TaxStatementReportOperator.EQUAL + " " + String.format("%1$,.2f", valueCalc));

            }
            else

            entity.setResult(filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE);

          // One entity per payment.
          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // Placeholder for an empty walk.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */

  protected TaxStatementReportResultStep execute22(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 22 checks the lump-sum tax credit flag: it must stand alone among the six payment
    // flags, and any positive credit or non-recoverable tax figure requires it.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        //
        22,                         // Step
        getStepDescription(lang,22),// Description
        getStepCondition(lang,22)   // Condition
        //
        );

    // ... Payments (global number)

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        // ... Payment loop

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Label and payment date as in every step.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // All Values

          Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean lumpSumTaxCredit = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // The four figures below are tested only when the payment's flag is false.
          Double lumpSumTaxCreditAmount = TaxStatementReportSecurityData.getPaymentLumpSumTaxCreditAmount(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double lumpSumTaxCreditPercent = TaxStatementReportSecurityData.getPaymentLumpSumTaxCreditPercent(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double nonRecoverableTaxAmount = TaxStatementReportSecurityData.getPaymentNonRecoverableTaxAmount(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Double nonRecoverableTaxPercent = TaxStatementReportSecurityData.getPaymentNonRecoverableTaxPercent(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean iup = TaxStatementReportSecurityData.getPaymentIUP(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean conversion = TaxStatementReportSecurityData.getPaymentConversion(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean lendingFee = TaxStatementReportSecurityData.getPaymentLendingFee(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean lending = TaxStatementReportSecurityData.getPaymentSecuritiesLending(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean retrocession = TaxStatementReportSecurityData.getPaymentRetrocession(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // Undefined payments are IGNORE before any flag is read.
          if (undefined) {

            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          // Lump sum tax credit

          if (lumpSumTaxCredit
            && iup==false
            && conversion==false
            && lendingFee==false
            && lending==false
            && retrocession==false) {

            // OK only when the credit flag is set and IUP, conversion, lending fee, securities
            // lending and retrocession are all false; the remark is the payment number and the
            // localized TAX_CREDIT text.
            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + TaxStatementReportUtil.getText(lang,TAX_CREDIT));

          }
          else

          if (lumpSumTaxCredit) {

            // The credit flag with any second flag is ERROR; here and in the tests below the text
            // goes into the remark, not the reason.
            entity.setResult(TaxStatementReportResult.ERROR)
              .setRemark("(" + payment + ") " + TaxStatementReportUtil.getText(lang,TAX_CREDIT));
          }
          else

          if (lumpSumTaxCredit==false &&
              lumpSumTaxCreditAmount != null &&
              lumpSumTaxCreditAmount > 0) {

            // Without the flag, a positive credit amount, credit percent, non-recoverable amount
            // or non-recoverable percent is each ERROR, tested in that order with the same text;
            // zero or missing figures pass on.
            entity.setResult(TaxStatementReportResult.ERROR)
              .setRemark("(" + payment + ") " + TaxStatementReportUtil.getText(lang,TAX_CREDIT));
          }
          else

          if (lumpSumTaxCredit==false &&
              lumpSumTaxCreditPercent != null &&
              lumpSumTaxCreditPercent > 0) {

            entity.setResult(TaxStatementReportResult.ERROR)
              .setRemark("(" + payment + ") " + TaxStatementReportUtil.getText(lang,TAX_CREDIT));
          }
          else

          if (lumpSumTaxCredit==false &&
              nonRecoverableTaxAmount != null &&
              nonRecoverableTaxAmount > 0) {

            entity.setResult(TaxStatementReportResult.ERROR)
              .setRemark("(" + payment + ") " + TaxStatementReportUtil.getText(lang,TAX_CREDIT));
          }
          else

          if (lumpSumTaxCredit == false &&
              nonRecoverableTaxPercent != null &&
              nonRecoverableTaxPercent > 0) {

            // Last figure test; a payment with no flag and no positive figure ends IGNORE.
            entity.setResult(TaxStatementReportResult.ERROR)
              .setRemark("(" + payment + ") " + TaxStatementReportUtil.getText(lang,TAX_CREDIT));
          }
          else

          entity.setResult(TaxStatementReportResult.IGNORE);

          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // Placeholder for an empty walk.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */

  protected TaxStatementReportResultStep execute23(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 23 compares each payment's IUP flag with the IUP flag of its position, read without a
    // payment index, so every payment of a position is compared with the same value.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        //
        23,                         // Step
        getStepDescription(lang,23),// Description
        getStepCondition(lang,23)   // Condition
        //
        );

    // ... Payments (global number)

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        // ... Payment loop

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Label and payment date as in every step.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // All Values ...

          Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean lumpSumTaxCredit = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean iup = TaxStatementReportSecurityData.getPaymentIUP(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean conversion = TaxStatementReportSecurityData.getPaymentConversion(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean lendingFee = TaxStatementReportSecurityData.getPaymentLendingFee(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean lending = TaxStatementReportSecurityData.getPaymentSecuritiesLending(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean retrocession = TaxStatementReportSecurityData.getPaymentRetrocession(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // IUP -> Position

          Boolean iupSecurity = TaxStatementReportSecurityData.getSecurityIUP(

            doc,
            securityNr1,
            securityNr2

            );

          // Undefined payments are IGNORE before the flags are compared.
          if (undefined) {

            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          // IUP

          if (iup
            && iupSecurity
            && lumpSumTaxCredit==false
            && conversion==false
            && lendingFee==false
            && lending==false
            && retrocession==false) {

            // OK only when payment and position are both flagged and none of the other five
            // payment flags is set.
            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + TaxStatementReportUtil.getText(lang,IUP));

          }
          else

          if (iup==false &&
              iupSecurity ||
              iup &&
              iupSecurity==false) {

            // Since && binds tighter than ||, this reads as (not iup and iupSecurity) or (iup and
            // not iupSecurity), that is, the two flags disagree. The remark ends with the NOTEQUAL
            // text and the position flag, e.g. "... true" when only the position is flagged.
            entity.setResult(TaxStatementReportResult.ERROR)
              .setRemark("(" + payment + ") " + TaxStatementReportUtil.getText(lang,IUP)
                + " " + TaxStatementReportOperator.NOTEQUAL + " " + iupSecurity);
          }
          else

          if (iup) {

            // Both flagged but another payment flag set: ERROR with the IUP text. Both unflagged
            // ends IGNORE.
            entity.setResult(TaxStatementReportResult.ERROR)
              .setRemark("(" + payment + ") " + TaxStatementReportUtil.getText(lang,IUP));
          }
          else

          entity.setResult(TaxStatementReportResult.IGNORE);

          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // Placeholder for an empty walk.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */

  protected TaxStatementReportResultStep execute24(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 24 checks that a conversion payment carries none of the other five payment flags; steps
    // 25 to 27 follow the same shape with the roles of the flags rotated.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        //
        24,                         // Step
        getStepDescription(lang,24),// Description
        getStepCondition(lang,24)   // Condition
        //
        );

    // ... Payment (global number)

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        // ... Payment loop

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Label and payment date as in every step.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // Values

          Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );


          // All Values ..

          Boolean lumpSumTaxCredit = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );


          // IUP

          Boolean iup = TaxStatementReportSecurityData.getPaymentIUP(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean conversion = TaxStatementReportSecurityData.getPaymentConversion(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean lendingFee = TaxStatementReportSecurityData.getPaymentLendingFee(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean lending = TaxStatementReportSecurityData.getPaymentSecuritiesLending(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean retrocession = TaxStatementReportSecurityData.getPaymentRetrocession(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // Undefined payments are IGNORE before the flags are read.
          if (undefined) {

            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          // Conversion

          if (conversion
            && lumpSumTaxCredit==false
            && iup==false
            && lendingFee==false
            && lending==false
            && retrocession==false) {

            // OK when conversion is the only flag set; the remark is the payment number and the
            // localized CONVERSION text.
            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + TaxStatementReportUtil.getText(lang,CONVERSION));
          }
          else

          if (conversion) {

            // Conversion with any other flag is ERROR with the same text in the remark; payments
            // without conversion are IGNORE.
            entity.setResult(TaxStatementReportResult.ERROR)
              .setRemark("(" + payment + ") " + TaxStatementReportUtil.getText(lang,CONVERSION));
          }
          else

          entity.setResult(TaxStatementReportResult.IGNORE);

          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // Placeholder for an empty walk.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */

  protected TaxStatementReportResultStep execute25(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 25 applies step 24's rule to the lending fee flag.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        //
        25,                         // Step
        getStepDescription(lang,25),// Description
        getStepCondition(lang,25)   // Condition
        //
        );

    // ... Payment (global number)

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        // ... Payment loop

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Label and payment date as in every step.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // All Values

          Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // All Values ..

          Boolean lumpSumTaxCredit = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // IUP

          Boolean iup = TaxStatementReportSecurityData.getPaymentIUP(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean conversion = TaxStatementReportSecurityData.getPaymentConversion(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean lendingFee = TaxStatementReportSecurityData.getPaymentLendingFee(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean lending = TaxStatementReportSecurityData.getPaymentSecuritiesLending(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean retrocession = TaxStatementReportSecurityData.getPaymentRetrocession(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // Undefined payments are IGNORE.
          if (undefined) {

            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          // Lending-Fee

          if (lendingFee
            && lumpSumTaxCredit==false
            && iup==false
            && conversion==false
            && lending==false
            && retrocession==false) {

            // OK when the lending fee is the only flag set, remark with the localized LENDING_FEE
            // text.
            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + TaxStatementReportUtil.getText(lang,LENDING_FEE));
          }
          else

          if (lendingFee) {

            // Lending fee with any other flag is ERROR, text in the remark; no lending fee is
            // IGNORE.
            entity.setResult(TaxStatementReportResult.ERROR)
              .setRemark("(" + payment + ") " + TaxStatementReportUtil.getText(lang,LENDING_FEE));
          }
          else

          entity.setResult(TaxStatementReportResult.IGNORE);

          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // Placeholder for an empty walk.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */

  protected TaxStatementReportResultStep execute26(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 26 applies the same rule to the securities lending flag.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        //
        26,                         // Step
        getStepDescription(lang,26),// Description
        getStepCondition(lang,26)   // Condition
        //
        );

    // ... Payment (global number)

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        // ... Payment loop

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Label and payment date as in every step.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // All Values ..

          Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // All Values ..

          Boolean lumpSumTaxCredit = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // All Values ..

          Boolean iup = TaxStatementReportSecurityData.getPaymentIUP(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean conversion = TaxStatementReportSecurityData.getPaymentConversion(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean lendingFee = TaxStatementReportSecurityData.getPaymentLendingFee(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean lending = TaxStatementReportSecurityData.getPaymentSecuritiesLending(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // All Values ..

          Boolean retrocession = TaxStatementReportSecurityData.getPaymentRetrocession(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // Undefined payments are IGNORE.
          if (undefined) {

            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          // Lending

          if (lending
            && lumpSumTaxCredit==false
            && iup==false
            && conversion==false
            && lendingFee==false
            && retrocession==false) {

            // OK when securities lending is the only flag set, remark with the localized
            // SECURITIES_LENDING text.
            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " +
                TaxStatementReportUtil.getText(lang,SECURITIES_LENDING));
          }
          else

          if (lending) {

            // Securities lending with any other flag is ERROR, text in the remark; without the
            // flag the payment is IGNORE.
            entity.setResult(TaxStatementReportResult.ERROR)
              .setRemark("(" + payment + ") " +
                TaxStatementReportUtil.getText(lang,SECURITIES_LENDING));

          }
          else

          entity.setResult(TaxStatementReportResult.IGNORE);

          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // Placeholder for an empty walk.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */

  protected TaxStatementReportResultStep execute27(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 27 applies the same rule to the retrocession flag.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        //
        27,                         // Step
        getStepDescription(lang,27),// Description
        getStepCondition(lang,27)   // Condition
        //
        );

    // ... Payment (global number)

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        // ... Payment loop

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Label and payment date as in every step.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // All Values ..

          Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean lumpSumTaxCredit = TaxStatementReportSecurityData.getPaymentLumpSumTaxCredit(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // IUP

          Boolean iup = TaxStatementReportSecurityData.getPaymentIUP(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          Boolean conversion = TaxStatementReportSecurityData.getPaymentConversion(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // Lending-Fee

          Boolean lendingFee = TaxStatementReportSecurityData.getPaymentLendingFee(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // Lending

          Boolean lending = TaxStatementReportSecurityData.getPaymentSecuritiesLending(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // Retrocession

          Boolean retrocession = TaxStatementReportSecurityData.getPaymentRetrocession(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // Undefined payments are IGNORE.
          if (undefined) {

            entity.setResult(TaxStatementReportResult.IGNORE);

          }
          else

          // Retrocession

          if (retrocession
            && lumpSumTaxCredit==false
            && iup==false
            && conversion==false
            && lendingFee==false
            && lending==false) {

            // OK when retrocession is the only flag set, remark with the localized RETROCESSION
            // text.
            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + TaxStatementReportUtil.getText(lang,RETROCESSION));
          }
          else

          if (retrocession) {

            // Retrocession with any other flag is ERROR, text in the remark; without the flag the
            // payment is IGNORE.
            entity.setResult(TaxStatementReportResult.ERROR)
              .setRemark("(" + payment + ") " + TaxStatementReportUtil.getText(lang,RETROCESSION));
          }
          else

          entity.setResult(TaxStatementReportResult.IGNORE);

          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // Placeholder for an empty walk.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

  /****************************************************************** Method
   Execute the test conditions of the case

    @param doc
    @param lang
    @param formula
    @param filter
    @return result step
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */

  protected TaxStatementReportResultStep execute28(

    Document  doc,
    Properties lang,
    TaxStatementReportFormula formula,
    boolean filter

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // Step 28 reports the reduction of acquisition cost where present; no payment entity in this
    // step is ever ERROR, only the empty-walk placeholder can be.
    TaxStatementReportResultStep step =
      new TaxStatementReportResultStep(
        //
        28,                         // Step
        getStepDescription(lang,28),// Description
        getStepCondition(lang,28)   // Condition
        //
        );

    // ... Payment (global number)

    int payment = 1;

    // ... Depot loop

    int size1 = TaxStatementReportSecurityData.getDepotCount(doc);

    for (int securityNr1 = 1; securityNr1 <= size1; securityNr1++) {

      // ... Position

      int size2 = TaxStatementReportSecurityData.getSecurityCount(

        doc,
        securityNr1

        );

      for (int securityNr2 = 1; securityNr2 <= size2; securityNr2++) {

        // ... Payment loop

        int size3 = TaxStatementReportSecurityData.getPaymentCount(

          doc,
          securityNr1,
          securityNr2

          );

        for (int paymentNr = 1; paymentNr <= size3; paymentNr++,payment++) {

          // Label and payment date as in every step.
          TaxStatementReportResultEntity entity =
            new TaxStatementReportResultEntity(
              //
              // Valor, ISIN, Name, Position ID
              //
              TaxStatementReportUtil.nvl(

                TaxStatementReportSecurityData.getSecurityValorNumber(doc,securityNr1,securityNr2),
                TaxStatementReportUtil.nvl(
                  TaxStatementReportSecurityData.getSecurityISIN(doc,securityNr1,securityNr2),
                  TaxStatementReportUtil.nvl(
                    TaxStatementReportSecurityData.getSecurityName(doc,securityNr1,securityNr2),
                    TaxStatementReportSecurityData.getSecurityPositionId(doc,securityNr1,securityNr2)
                  )
                )
                ),
                //
                // Payment-Date
                //
                TaxStatementReportSecurityData.getPaymentPaymentDate(

                  doc,
                  securityNr1,
                  securityNr2,
                  paymentNr

                  )
                );

          // Undefined

          Boolean undefined = TaxStatementReportSecurityData.getPaymentUndefined(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // Reduction of Acquired Expenses

          Double value = TaxStatementReportSecurityData.getPaymentReductionCost(

            doc,
            securityNr1,
            securityNr2,
            paymentNr

            );

          // Undefined payments are IGNORE.
          if (undefined) {

            entity.setResult(TaxStatementReportResult.IGNORE);
          }
          else

          if (value != null) {

            // Any present value, zero or negative included, is OK with the value at two decimals
            // in the remark; a missing one is IGNORE.
            entity.setResult(TaxStatementReportResult.OK)
              .setRemark("(" + payment + ") " + String.format("%1$,.2f", value));
          }
          else

          entity.setResult(TaxStatementReportResult.IGNORE);

          step.addEntity(entity);

        } // ... Payment loop

      } // ... Position loop

    } // ... Depot loop

    // Placeholder for an empty walk.
    if (step.getEntities() == null || step.getEntities().size() == 0) {

      step.addEntity(
        new TaxStatementReportResultEntity(
          filter? TaxStatementReportResult.ERROR:TaxStatementReportResult.IGNORE
          )
        );
    }
    return step;
  }

////////////////////////////////////////////////////////////////////// Section
// Execute All (Conditions)
// ===========================================================================

  /****************************************************************** Method
   Execute all conditions of the case

    @param doc
    @param xml
    @param lang
    @param formula
    @return case result
    @throws IOException
    @throws ParseException
    @throws ParserConfigurationException
    @throws SAXException
    @throws XPathExpressionException
   */
  @Override
  public TaxStatementReportResultCase execute(

    Document  doc,
    byte      xml[],
    Properties lang,
    TaxStatementReportFormula formula

    ) throws IOException,
             ParseException,
             ParserConfigurationException,
             SAXException,
             XPathExpressionException
    {
    // The case header takes the group, the case id and the localized group name, name and
    // description; the step results are added to it below in ascending step order.
    TaxStatementReportResultCase cs =
      new TaxStatementReportResultCase(
        //
        getCaseGroup(),          // ID
        getCaseId(),             // Case-No
        getCaseGroup(lang),      // Group-Name
        getCaseName(lang),       // Name
        getCaseDescription(lang) // Description
        );

    /*
     * Initialize result matrix
     */

    TaxStatementReportResult[][] ok = new TaxStatementReportResult[][] {
      { },                                                                            // 00. Case-Information
      { TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK,
        TaxStatementReportResult.OK, TaxStatementReportResult.OK },                   // 01. Total Tax Value
      { null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK, TaxStatementReportResult.OK,
        TaxStatementReportResult.OK },                                                // 02. Security Count
      { null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK,
        TaxStatementReportResult.OK },                                                // 03. Security Category
      { null, null, TaxStatementReportResult.ERROR, TaxStatementReportResult.OK,
        TaxStatementReportResult.OK },                                                // 04. Gross-Revenue / With-holding-Tax
      { null, null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, // 05. Payment-Date
      { null, null, null, null, null },                                               // 06. Ex-Date
      { null, null, null, null, null },                                               // 07. Payment-Name
      { null, null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, // 08. Quotation-Type
      { null, null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, // 09. Quantity
      { null, null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, // 10. Payment-Currency
      { null, null, null, null, null },                                               // 11. Amount-Per-Unit
      { null, null, null, null, TaxStatementReportResult.OK },                        // 12. Amount
      { null, null, null, null, null },                                               // 13. Amount = f( Quantity, Amount-Per-Unit )
      { null, null, null, null, TaxStatementReportResult.OK },                        // 14. Exchange-Rate
      { null, null, null, null, null },                                               // 15. Exchange-Rate (Select)
      { null, null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, // 16. Gross-Revenue-A
      { null, null, null, null, TaxStatementReportResult.OK },                        // 17. Gross-Revenue-A = f( Amount, Exchange-Rate )
      { null, null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, // 18. Gross-Revenue-B
      { null, null, null, null, TaxStatementReportResult.OK },                        // 19. Gross-Revenue-B = f( Amount, Exchange-Rate )
      { null, null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, // 20. With-holding-Tax-Claim
      { null, null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, // 21. With-holding-Tax-Claim = f( Gross-Revenue-A )
      { null, null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, // 22. Lump-Sum-Tax-Credit
      { null, null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, // 23. IUP
      { null, null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, // 24. Conversion
      { null, null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, // 25. Lending-Fee
      { null, null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, // 26. Securities-Lending
      { null, null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, // 27. Retrocession
      { null, null, null, TaxStatementReportResult.OK, TaxStatementReportResult.OK }, // 28. Reduction-of-Acquired-Expenses
      };

    /*
     * Calculate the conditions and
     * Set the test result in the test case
     */
    cs.addStepResultOptional  (ok[  1],execute01(doc,lang,formula));
    // Each row of ok is indexed by step number, row 0 being an empty placeholder, and is handed
    // over with that step's result; what the columns mean is decided by addStepResultOptional and
    // addStepResultMandatory. Step 2's filter needs a total tax value and a positive document-wide
    // security count.
    cs.addStepResultOptional  (ok[  2],execute02(doc,lang,formula,
      (TaxStatementReportSecurityData.getTotalTaxValue(doc) != null &&
        TaxStatementReportSecurityData.getSecurityCount(doc) > 0)?true:false));
    // From step 3 the usual filter is a total tax value plus at least one payment, counted by the
    // document-level payment count overload.
    cs.addStepResultMandatory (ok[  3],execute03(doc,lang,formula,
      (TaxStatementReportSecurityData.getTotalTaxValue(doc)!= null &&
        TaxStatementReportSecurityData.getPaymentCount(doc) > 0)?true:false));
    cs.addStepResultOptional  (ok[  4],execute04(doc,lang,formula,
      (TaxStatementReportSecurityData.getTotalTaxValue(doc)!= null &&
        TaxStatementReportSecurityData.getPaymentCount(doc) > 0)?true:false));
    cs.addStepResultMandatory (ok[  5],execute05(doc,lang,formula,
      (TaxStatementReportSecurityData.getTotalTaxValue(doc)!= null &&
        TaxStatementReportSecurityData.getPaymentCount(doc) > 0)?true:false));
    // For the ex-date check the filter also needs the document-level ex-date query to report true,
    // so missing ex-dates become ERROR only in documents where that query holds.
    cs.addStepResultOptional  (ok[  6],execute06(doc,lang,formula,
      (TaxStatementReportSecurityData.getTotalTaxValue(doc)!= null &&
        TaxStatementReportSecurityData.getPaymentCount(doc) > 0 &&
        TaxStatementReportSecurityData.getPaymentExDate(doc)) ? true : false));
    // The payment-name check is gated the same way by the document-level name query.
    cs.addStepResultOptional  (ok[  7],execute07(doc,lang,formula,
      (TaxStatementReportSecurityData.getTotalTaxValue(doc)!= null &&
        TaxStatementReportSecurityData.getPaymentCount(doc) > 0 &&
        TaxStatementReportSecurityData.getPaymentName(doc)) ? true : false));
    cs.addStepResultMandatory (ok[  8],execute08(doc,lang,formula,
      (TaxStatementReportSecurityData.getTotalTaxValue(doc)!= null &&
        TaxStatementReportSecurityData.getPaymentCount(doc) > 0)?true:false));
    cs.addStepResultMandatory (ok[  9],execute09(doc,lang,formula,
      (TaxStatementReportSecurityData.getTotalTaxValue(doc)!= null &&
        TaxStatementReportSecurityData.getPaymentCount(doc) > 0)?true:false));
    cs.addStepResultMandatory (ok[ 10],execute10(doc,lang,formula,
        (TaxStatementReportSecurityData.getTotalTaxValue(doc)!= null &&
          TaxStatementReportSecurityData.getPaymentCount(doc) > 0)?true:false));
    // Step 11 adds the document-level amount-per-unit query to the usual filter.
    cs.addStepResultOptional  (ok[ 11],execute11(doc,lang,formula,
      (TaxStatementReportSecurityData.getTotalTaxValue(doc)!= null &&
        TaxStatementReportSecurityData.getPaymentCount(doc) > 0 &&
        TaxStatementReportSecurityData.getPaymentAmountPerUnit(doc)) ? true : false));
    // Step 12 adds the document-level amount query.
    cs.addStepResultOptional  (ok[ 12],execute12(doc,lang,formula,
      (TaxStatementReportSecurityData.getTotalTaxValue(doc)!= null &&
        TaxStatementReportSecurityData.getPaymentCount(doc) > 0 &&
        TaxStatementReportSecurityData.getPaymentAmount(doc)) ? true : false));
    // Step 13 keys on the amount-per-unit query, not on the amount query.
    cs.addStepResultOptional  (ok[ 13],execute13(doc,lang,formula,
      (TaxStatementReportSecurityData.getTotalTaxValue(doc)!= null &&
        TaxStatementReportSecurityData.getPaymentCount(doc) > 0 &&
        TaxStatementReportSecurityData.getPaymentAmountPerUnit(doc)) ? true : false));
    // Step 14 drops the total-tax-value condition and needs payments plus true results from the
    // document-level currency and amount queries.
    cs.addStepResultMandatory (ok[ 14],execute14(doc,lang,formula,
      (TaxStatementReportSecurityData.getPaymentCount(doc) > 0 &&
        TaxStatementReportSecurityData.getPaymentAmountCurrency(doc) &&
        TaxStatementReportSecurityData.getPaymentAmount(doc)) ? true : false));
    // Step 15 needs payments and the document-level exchange-rate query.
    cs.addStepResultOptional  (ok[ 15],execute15(doc,lang,formula,
      (TaxStatementReportSecurityData.getPaymentCount(doc) > 0 &&
        TaxStatementReportSecurityData.getPaymentExchangeRate(doc)) ? true : false));
    // Steps 16, 18 and 20 to 28 need only at least one payment in the document.
    cs.addStepResultMandatory (ok[ 16],execute16(doc,lang,formula,
      TaxStatementReportSecurityData.getPaymentCount(doc) > 0));
    // Steps 17 and 19 also need the document-level amount query.
    cs.addStepResultMandatory (ok[ 17],execute17(doc,lang,formula,
      (TaxStatementReportSecurityData.getPaymentCount(doc) > 0 &&
        TaxStatementReportSecurityData.getPaymentAmount(doc)) ? true : false));
    cs.addStepResultMandatory (ok[ 18],execute18(doc,lang,formula,
      TaxStatementReportSecurityData.getPaymentCount(doc) > 0));
    cs.addStepResultMandatory (ok[ 19],execute19(doc,lang,formula,
        (TaxStatementReportSecurityData.getPaymentCount(doc) > 0 &&
          TaxStatementReportSecurityData.getPaymentAmount(doc)) ? true : false));
    cs.addStepResultMandatory (ok[ 20],execute20(doc,lang,formula,
        TaxStatementReportSecurityData.getPaymentCount(doc) > 0));
    cs.addStepResultMandatory (ok[ 21],execute21(doc,lang,formula,
      TaxStatementReportSecurityData.getPaymentCount(doc) > 0));
    cs.addStepResultMandatory (ok[ 22],execute22(doc,lang,formula,
      TaxStatementReportSecurityData.getPaymentCount(doc) > 0));
    cs.addStepResultMandatory (ok[ 23],execute23(doc,lang,formula,
      TaxStatementReportSecurityData.getPaymentCount(doc) > 0));
    cs.addStepResultMandatory (ok[ 24],execute24(doc,lang,formula,
      TaxStatementReportSecurityData.getPaymentCount(doc) > 0));
    cs.addStepResultMandatory (ok[ 25],execute25(doc,lang,formula,
      TaxStatementReportSecurityData.getPaymentCount(doc) > 0));
    cs.addStepResultMandatory (ok[ 26],execute26(doc,lang,formula,
      TaxStatementReportSecurityData.getPaymentCount(doc) > 0));
    cs.addStepResultMandatory (ok[ 27],execute27(doc,lang,formula,
      TaxStatementReportSecurityData.getPaymentCount(doc) > 0));
    // Step 28 is the last step and, like steps 1, 2, 4, 6, 7, 11, 12, 13 and 15, is added as
    // optional; all other steps are added as mandatory.
    cs.addStepResultOptional  (ok[ 28],execute28(doc,lang,formula,
      TaxStatementReportSecurityData.getPaymentCount(doc) > 0));

    return cs;
  }

////////////////////////////////////////////////////////////////////// Section
// Constructor TaxStatementReportSecurityCase03 (Conditions)
// ===========================================================================

  /****************************************************************** Method
   Creates a new case
   */
  public TaxStatementReportSecurityCase03() {

    // Group and id handed to the base here are what execute later reads back through getCaseGroup
    // and getCaseId.
    super(
      //
      "SECURITY_CASE", // Case Group
      3                // Case ID
      );
  }
}
