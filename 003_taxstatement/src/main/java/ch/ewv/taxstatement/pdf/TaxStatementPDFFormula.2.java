package ch.ewv.taxstatement.pdf;

import java.text.ParseException;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

public class TaxStatementPDFFormula
  {

    /**
     * All getters read the tax statement through XPath queries on this document.
     */
    private Document doc;

    /**
     * Double.NaN marks a total that has not been computed yet. After a getter runs, each field
     * holds either a rounded sum or null, and null means no security added to that total. A NaN
     * field is the only thing that starts a recomputation.
     */
    private Double totalTaxValueSecurity   = Double.NaN;
    private Double totalTaxValueASecurity  = Double.NaN;
    private Double totalTaxValueBSecurity  = Double.NaN;
    private Double totalTaxValueDA1        = Double.NaN;
    private Double totalTaxValueUSA        = Double.NaN;
    private Double totalTaxValueOther      = Double.NaN;
    private Double totalTaxValueCrypto     = Double.NaN;

    // Steuerwert Wertschriften, total

    public Double getTotalTaxValueSecurity() throws ParseException, XPathExpressionException
      {
        // A total that was computed as null fails this check too, so an empty result is kept and
        // the document is not walked again. This getter fills all seven totals in one pass, so the
        // other getters can then return their cached values without querying.
        if (totalTaxValueSecurity != null && totalTaxValueSecurity.isNaN())
          {
            totalTaxValueSecurity    = null;
            totalTaxValueASecurity   = null;
            totalTaxValueBSecurity   = null;
            totalTaxValueDA1         = null;
            totalTaxValueUSA         = null;
            totalTaxValueOther       = null;
            totalTaxValueCrypto      = null;

            // If a statement has no depot, the loops do not run and every total stays null.
            int depots = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)");

            // XPath positions start at 1, so the loops run from 1 up to and including the count.
            for(int depot=1; depot<=depots; depot++)
              {
                int securities = TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+(depot)+"]/security)");

                for(int security=1; security<=securities; security++)
                  {
                    boolean isTaxValueA   = false;
                    boolean isTaxValueB   = false;
                    boolean isTaxValueDA1 = false;
                    boolean isTaxValueUSA = false;

                    String category = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/@securityCategory");
                    String country  = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/@country");

                    // The payment count is queried again on every iteration, unlike the depot
                    // count above, which is read once.
                    for(int payment=1; payment<=TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment)"); payment++)
                      {
                        Double  grossRevenueA             = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@grossRevenueA");
                        Double  grossRevenueB             = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@grossRevenueB");
                        Double  withHoldingTaxClaim       = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@withHoldingTaxClaim");
                        Boolean lumpSumTaxCredit          = TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@lumpSumTaxCredit");
                        Double  nonRecoverableTaxAmount   = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@nonRecoverableTaxAmount");
                        Double  additionalWithHoldingTaxUSA = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@additionalWithHoldingTaxUSA");


                        boolean  isA   = isGrossRevenueA(grossRevenueA, grossRevenueB, withHoldingTaxClaim);
                        boolean  isB   = isGrossRevenueB(grossRevenueA, grossRevenueB, withHoldingTaxClaim);
                        boolean  isDA1 = isGrossRevenueDA1(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);
                        boolean  isUSA = isGrossRevenueUSA(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);

                        if (isA || isB || isDA1 || isUSA)
                          {
                            // A payment flagged only as DA1 or USA is also marked B, which makes
                            // DA1 and USA a further split of B income.
                            if (!isA && !isB && (isDA1 || isUSA))
                              {
                                isB = true;
                              }
                          }
                        else 
                          {
                            // Only a payment with no flag at all is classified by country: "CH"
                            // gives A and any other country gives B. If the country is null,
                            // neither branch runs and the step below sets B.
                            if (country != null && country.equals("CH"))
                              isA = true;

                            if (country != null && !country.equals("CH"))
                              isB = true;
                           }

                        // Every payment ends up at least A or B, so a missing country or missing
                        // payment attributes default to B.
                        if (!isA && !isB)
                          {
                            isB = true;
                          }

                        // The security flags are only ever set to true. Each one is therefore the
                        // OR of that flag over all payments, and a single A payment makes the
                        // whole security A.
                        if (isA)
                          {
                            isTaxValueA = isA;
                          }

                        if (isB)
                          {
                            isTaxValueB = isB;
                          }


                        if (isDA1)
                          {
                            isTaxValueDA1 = isDA1;
                          }
                        
                        if (isUSA)
                          {
                            isTaxValueUSA = isUSA;
                          }
                       }

                    // The same fallback is applied again to the flags collected over all payments,
                    // so that a security with no payment elements is also classified. Example: one
                    // security with country "CH" and no payments, and another with one payment
                    // flagged only DA1, with tax values 1000 and 250. The total is 1250, A is
                    // 1000, DA1 is 250, and B stays null.
                    if (isTaxValueA || isTaxValueB || isTaxValueDA1 || isTaxValueUSA)
                      {
                        if (!isTaxValueA && !isTaxValueB && (isTaxValueDA1 || isTaxValueUSA))
                          {
                            isTaxValueB = true;
                          }
                      }
                    else  
                      {
                        if (country != null && country.equals("CH"))
                          isTaxValueA = true;

                        if (country != null && !country.equals("CH"))
                          isTaxValueB = true;
                      }

                    // A security with no usable flags and a null country ends up in B.
                    if (!isTaxValueA && !isTaxValueB)
                      {
                        isTaxValueB = true;
                      }

                    Double taxValue = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/taxValue/@value");

                    // COINBULL securities are kept out of the overall total and the A, B, DA1 and
                    // USA totals, and go only to totalTaxValueOther. A security with a null
                    // category or a missing tax value is left out of every total.
                    if (taxValue != null && category != null && !category.equals("COINBULL"))
                      {
                        // The field was set to null before the loop, so nvl makes the first
                        // addition start from 0.
                        totalTaxValueSecurity  = TaxStatementPDFUtil.nvl(totalTaxValueSecurity, 0d)  + taxValue;
                      }

                    if (taxValue != null && category != null && !category.equals("COINBULL") && isTaxValueA)
                      {
                        totalTaxValueASecurity  = TaxStatementPDFUtil.nvl(totalTaxValueASecurity, 0d)  + taxValue;
                      }

                    // The B total only takes securities that are B and are neither A, DA1 nor USA.
                    // A security that has both A and B flags is counted only under A.
                    if (taxValue != null && category != null && !category.equals("COINBULL") && !isTaxValueA && isTaxValueB && !isTaxValueDA1 && !isTaxValueUSA)
                      {
                        totalTaxValueBSecurity  = TaxStatementPDFUtil.nvl(totalTaxValueBSecurity, 0d)  + taxValue;
                      }

                    // The DA1 total needs DA1 without USA, and the USA total needs DA1 and USA
                    // together. A security that is B with USA but not DA1 is added to the overall
                    // total and to none of these three.
                    if (taxValue != null && category != null && !category.equals("COINBULL") && !isTaxValueA && isTaxValueB && isTaxValueDA1 && !isTaxValueUSA)
                      {
                        totalTaxValueDA1  = TaxStatementPDFUtil.nvl(totalTaxValueDA1, 0d)  + taxValue;
                      }

                    if (taxValue != null && category != null && !category.equals("COINBULL") && !isTaxValueA && isTaxValueB && isTaxValueDA1 && isTaxValueUSA)
                      {
                        totalTaxValueUSA  = TaxStatementPDFUtil.nvl(totalTaxValueUSA, 0d)  + taxValue;
                      }

                    if (taxValue != null && category != null && category.equals("COINBULL"))
                      {
                        totalTaxValueOther  = TaxStatementPDFUtil.nvl(totalTaxValueOther, 0d)  + taxValue;
                      }

                    // A CURRNOTE security is also added to the overall total and to its
                    // A/B/DA1/USA total, because only COINBULL is excluded above.
                    if (taxValue != null && category != null && category.equals("CURRNOTE"))
                      {
                        totalTaxValueCrypto  = TaxStatementPDFUtil.nvl(totalTaxValueCrypto, 0d)  + taxValue;
                      }
                  }
              }
                        
            // Rounding runs once on the finished sums, not on each security, so per-security
            // rounding differences do not add up.
            totalTaxValueSecurity  = TaxStatementPDFUtil.round(totalTaxValueSecurity);  
            totalTaxValueASecurity  = TaxStatementPDFUtil.round(totalTaxValueASecurity);  
            totalTaxValueBSecurity  = TaxStatementPDFUtil.round(totalTaxValueBSecurity);  
            totalTaxValueDA1        = TaxStatementPDFUtil.round(totalTaxValueDA1);  
            totalTaxValueUSA        = TaxStatementPDFUtil.round(totalTaxValueUSA);  
            totalTaxValueOther      = TaxStatementPDFUtil.round(totalTaxValueOther);
            totalTaxValueCrypto     = TaxStatementPDFUtil.round(totalTaxValueCrypto);
          }           

          return totalTaxValueSecurity;
      }   

     // Steuerwert Wertschriften Kategotie A, total

    public Double getTotalTaxValueASecurity() throws ParseException, XPathExpressionException
      {
        // Only the A total is reset here. If getTotalTaxValueSecurity runs later, its own field is
        // still NaN, so it recomputes every total and replaces this one with a value from the same
        // rules.
        if (totalTaxValueASecurity != null && totalTaxValueASecurity.isNaN())
          {
            totalTaxValueASecurity   = null;

            // This and the security count are queried again on every iteration. The document is
            // not changed during the loop, so the counts stay the same.
            for(int depot=1; depot<=TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)"); depot++)
              {
                for(int security=1; security<=TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+(depot)+"]/security)"); security++)
                  {
                    boolean isTaxValueA   = false;
                    boolean isTaxValueB   = false;
                    boolean isTaxValueDA1 = false;
                    boolean isTaxValueUSA = false;

                    String category = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/@securityCategory");
                    String country  = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/@country");

                    for(int payment=1; payment<=TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment)"); payment++)
                      {
                        Double  grossRevenueA             = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@grossRevenueA");
                        Double  grossRevenueB             = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@grossRevenueB");
                        Double  withHoldingTaxClaim       = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@withHoldingTaxClaim");
                        Boolean lumpSumTaxCredit          = TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@lumpSumTaxCredit");
                        Double  nonRecoverableTaxAmount   = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@nonRecoverableTaxAmount");
                        Double  additionalWithHoldingTaxUSA = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@additionalWithHoldingTaxUSA");


                        boolean  isA   = isGrossRevenueA(grossRevenueA, grossRevenueB, withHoldingTaxClaim);
                        boolean  isB   = isGrossRevenueB(grossRevenueA, grossRevenueB, withHoldingTaxClaim);
                        boolean  isDA1 = isGrossRevenueDA1(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);
                        boolean  isUSA = isGrossRevenueUSA(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);

                        if (isA || isB || isDA1 || isUSA)
                          {
                            if (!isA && !isB && (isDA1 || isUSA))
                              {
                                isB = true;
                              }
                          }
                        else 
                          {
                            if (country != null && country.equals("CH"))
                              isA = true;

                            if (country != null && !country.equals("CH"))
                              isB = true;
                           }

                        if (!isA && !isB)
                          {
                            isB = true;
                          }

                        if (isA)
                          {
                            isTaxValueA = isA;
                          }

                        if (isB)
                          {
                            isTaxValueB = isB;
                          }


                        if (isDA1)
                          {
                            isTaxValueDA1 = isDA1;
                          }
                        
                        if (isUSA)
                          {
                            isTaxValueUSA = isUSA;
                          }
                       }

                    if (isTaxValueA || isTaxValueB || isTaxValueDA1 || isTaxValueUSA)
                      {
                        if (!isTaxValueA && !isTaxValueB && (isTaxValueDA1 || isTaxValueUSA))
                          {
                            isTaxValueB = true;
                          }
                      }
                    else  
                      {
                        if (country != null && country.equals("CH"))
                          isTaxValueA = true;

                        if (country != null && !country.equals("CH"))
                          isTaxValueB = true;
                      }

                    if (!isTaxValueA && !isTaxValueB)
                      {
                        isTaxValueB = true;
                      }

                    Double taxValue = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/taxValue/@value");

                    // The same A rule as in getTotalTaxValueSecurity. Both copies of the
                    // classification have to stay identical, or the cached and the recomputed A
                    // totals would differ.
                    if (taxValue != null && category != null && !category.equals("COINBULL") && isTaxValueA)
                      {
                        totalTaxValueASecurity  = TaxStatementPDFUtil.nvl(totalTaxValueASecurity, 0d)  + taxValue;
                      }
                  }
              }
                        
            totalTaxValueASecurity  = TaxStatementPDFUtil.round(totalTaxValueASecurity);  
          }           

          return totalTaxValueASecurity;
      }   

     // Steuerwert Wertschriften Kategotie B, total

    public Double getTotalTaxValueBSecurity() throws ParseException, XPathExpressionException
      {
        // Only the B total is reset and computed here. A later call to getTotalTaxValueSecurity
        // recomputes it again.
        if (totalTaxValueBSecurity != null && totalTaxValueBSecurity.isNaN())
          {
            totalTaxValueBSecurity   = null;

            for(int depot=1; depot<=TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot)"); depot++)
              {
                for(int security=1; security<=TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+(depot)+"]/security)"); security++)
                  {
                    boolean isTaxValueA   = false;
                    boolean isTaxValueB   = false;
                    boolean isTaxValueDA1 = false;
                    boolean isTaxValueUSA = false;

                    String category = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/@securityCategory");
                    String country  = TaxStatementPDFUtil.getValue(doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/@country");

                    for(int payment=1; payment<=TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment)"); payment++)
                      {
                        Double  grossRevenueA             = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@grossRevenueA");
                        Double  grossRevenueB             = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@grossRevenueB");
                        Double  withHoldingTaxClaim       = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@withHoldingTaxClaim");
                        Boolean lumpSumTaxCredit          = TaxStatementPDFUtil.getValueBoolean(doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@lumpSumTaxCredit");
                        Double  nonRecoverableTaxAmount   = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@nonRecoverableTaxAmount");
                        Double  additionalWithHoldingTaxUSA = TaxStatementPDFUtil.getValueNumber (doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/payment["+(payment)+"]/@additionalWithHoldingTaxUSA");


                        boolean  isA   = isGrossRevenueA(grossRevenueA, grossRevenueB, withHoldingTaxClaim);
                        boolean  isB   = isGrossRevenueB(grossRevenueA, grossRevenueB, withHoldingTaxClaim);
                        boolean  isDA1 = isGrossRevenueDA1(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);
                        boolean  isUSA = isGrossRevenueUSA(lumpSumTaxCredit, nonRecoverableTaxAmount, additionalWithHoldingTaxUSA);

                        if (isA || isB || isDA1 || isUSA)
                          {
                            if (!isA && !isB && (isDA1 || isUSA))
                              {
                                isB = true;
                              }
                          }
                        else 
                          {
                            if (country != null && country.equals("CH"))
                              isA = true;

                            if (country != null && !country.equals("CH"))
                              isB = true;
                           }

                        if (!isA && !isB)
                          {
                            isB = true;
                          }

                        if (isA)
                          {
                            isTaxValueA = isA;
                          }

                        if (isB)
                          {
                            isTaxValueB = isB;
                          }


                        if (isDA1)
                          {
                            isTaxValueDA1 = isDA1;
                          }
                        
                        if (isUSA)
                          {
                            isTaxValueUSA = isUSA;
                          }
                       }

                    if (isTaxValueA || isTaxValueB || isTaxValueDA1 || isTaxValueUSA)
                      {
                        if (!isTaxValueA && !isTaxValueB && (isTaxValueDA1 || isTaxValueUSA))
                          {
                            isTaxValueB = true;
                          }
                      }
                    else  
                      {
                        if (country != null && country.equals("CH"))
                          isTaxValueA = true;

                        if (country != null && !country.equals("CH"))
                          isTaxValueB = true;
                      }

                    if (!isTaxValueA && !isTaxValueB)
                      {
                        isTaxValueB = true;
                      }

                    Double taxValue = TaxStatementPDFUtil.getValueNumber(doc, "/taxStatement/listOfSecurities/depot["+(depot)+"]/security["+(security)+"]/taxValue/@value");

                    // The same B rule as in getTotalTaxValueSecurity. Any change to the
                    // classification has to be made in all three getters.
                    if (taxValue != null && category != null && !category.equals("COINBULL") && !isTaxValueA && isTaxValueB && !isTaxValueDA1 && !isTaxValueUSA)
                      {
                        totalTaxValueBSecurity  = TaxStatementPDFUtil.nvl(totalTaxValueBSecurity, 0d)  + taxValue;
                      }
                  }
              }
                        
            totalTaxValueBSecurity  = TaxStatementPDFUtil.round(totalTaxValueBSecurity);  
          }           

          return totalTaxValueBSecurity;
      }   

  }
