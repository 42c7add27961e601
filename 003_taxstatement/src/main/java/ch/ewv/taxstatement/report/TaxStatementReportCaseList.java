/*
 * Builds a report from one tax statement input by making a fixed series of calls and gathering
 * their outputs into one TaxStatementReportResultList. execute first asks TaxStatementReportData
 * for one result per RESULT_CASE key, reading only the DOM document. It wraps each result through
 * content, together with the text that TaxStatementReportUtil finds in lang under that key. It
 * then creates a new instance of each case class in turn, runs its execute with the same document,
 * byte array, language properties and formula, and adds what it returns. The class has no instance
 * fields, so each execute call starts from a new, empty list.
 */
package ch.ewv.taxstatement.report;

import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Liste von Anwendungsfällen für die Steuererklärung.
 */
public class TaxStatementReportCaseList {

    /**
     * Public string keys whose values repeat their own constant names, so code outside this class
     * can refer to them by constant instead of by literal.
     */
    public static final String CASE_BANK_ACCOUNT = "BANK_ACCOUNT_CASE";
    public static final String CASE_EXPENSE = "EXPENSE_CASE";
    public static final String CASE_CLIENT = "CLIENT_CASE";
    public static final String CASE_INSTITUTION = "INSTITUTION_CASE";
    public static final String CASE_LIABILITY_ACCOUNT = "LIABILITY_ACCOUNT_CASE";
    public static final String CASE_SCHEMA = "SCHEMA_CASE";
    public static final String CASE_SECURITY = "SECURITY_CASE";
    public static final String CASE_TAX_STATEMENT = "TAX_STATEMENT_CASE";
    
    /**
     * Result keys: each value spells its own constant name. execute passes each one to content,
     * where it becomes both the stored entry id and the key looked up in lang. Changing a value
     * therefore changes the id and the displayed text together.
     */
    public static final String RESULT_CASE_BANK_ACCOUNT_INTEREST_A = "RESULT_CASE_BANK_ACCOUNT_INTEREST_A";
    public static final String RESULT_CASE_BANK_ACCOUNT_INTEREST_B = "RESULT_CASE_BANK_ACCOUNT_INTEREST_B";
    /**
     * In execute this key is filled from getResultCaseBankAccountInterestNegative, not from a
     * getter named after DEBIT.
     */
    public static final String RESULT_CASE_BANK_ACCOUNT_INTEREST_DEBIT = "RESULT_CASE_BANK_ACCOUNT_INTEREST_DEBIT";
    /**
     * OPENING and CLOSURE are filled from the Opening and Closing getters of the bank account
     * group.
     */
    public static final String RESULT_CASE_BANK_ACCOUNT_OPENING = "RESULT_CASE_BANK_ACCOUNT_OPENING";
    public static final String RESULT_CASE_BANK_ACCOUNT_CLOSURE = "RESULT_CASE_BANK_ACCOUNT_CLOSURE";
    public static final String RESULT_CASE_BANK_ACCOUNT_FOREIGN = "RESULT_CASE_BANK_ACCOUNT_FOREIGN";
    public static final String RESULT_CASE_BANK_ACCOUNT_METAL = "RESULT_CASE_BANK_ACCOUNT_METAL";
    public static final String RESULT_CASE_BANK_ACCOUNT_FIXED = "RESULT_CASE_BANK_ACCOUNT_FIXED";
    
    /**
     * Liability keys. In execute, BORROWING is paired with getResultCaseLiabilityAccountOpening
     * and REPAYMENT with getResultCaseLiabilityAccountClosing, so the key names and getter names
     * differ for these two.
     */
    public static final String RESULT_CASE_LIABILITY_ACCOUNT_DEBT = "RESULT_CASE_LIABILITY_ACCOUNT_DEBT";
    public static final String RESULT_CASE_LIABILITY_ACCOUNT_BORROWING = "RESULT_CASE_LIABILITY_ACCOUNT_BORROWING";
    public static final String RESULT_CASE_LIABILITY_ACCOUNT_REPAYMENT = "RESULT_CASE_LIABILITY_ACCOUNT_REPAYMENT";
    public static final String RESULT_CASE_LIABILITY_ACCOUNT_CHF = "RESULT_CASE_LIABILITY_ACCOUNT_CHF";
    public static final String RESULT_CASE_LIABILITY_ACCOUNT_FOREIGN = "RESULT_CASE_LIABILITY_ACCOUNT_FOREIGN";
    
    /**
     * Expense keys, each paired in execute with the getter whose name carries the same suffix, in
     * the same order as declared here.
     */
    public static final String RESULT_CASE_EXPENSE_MULTIPLE = "RESULT_CASE_EXPENSE_MULTIPLE";
    public static final String RESULT_CASE_EXPENSE_DEPOSIT = "RESULT_CASE_EXPENSE_DEPOSIT";
    public static final String RESULT_CASE_EXPENSE_ACCOUNT_MANAGEMENT ="RESULT_CASE_EXPENSE_ACCOUNT_MANAGEMENT";
    public static final String RESULT_CASE_EXPENSE_NEGATIVE_INTEREST = "RESULT_CASE_EXPENSE_NEGATIVE_INTEREST";
    public static final String RESULT_CASE_EXPENSE_ASSET_MANAGEMENT = "RESULT_CASE_EXPENSE_ASSET_MANAGEMENT";
    public static final String RESULT_CASE_EXPENSE_ADMINISTRATIVE_ACTION = "RESULT_CASE_EXPENSE_ADMINISTRATIVE_ACTION";
    public static final String RESULT_CASE_EXPENSE_TAX_STATEMENT = "RESULT_CASE_EXPENSE_TAX_STATEMENT";
    public static final String RESULT_CASE_EXPENSE_REFUND = "RESULT_CASE_EXPENSE_REFUND";
    
    /**
     * Share keys. The DA1 and USA entries have their own getters, getResultCaseShareRevenueDA1 and
     * getResultCaseShareRevenueUSA.
     */
    public static final String RESULT_CASE_SHARE_CHF = "RESULT_CASE_SHARE_CHF";
    public static final String RESULT_CASE_SHARE_FOREIGN = "RESULT_CASE_SHARE_FOREIGN";
    public static final String RESULT_CASE_SHARE_REVENUE_A = "RESULT_CASE_SHARE_REVENUE_A";
    public static final String RESULT_CASE_SHARE_REVENUE_B = "RESULT_CASE_SHARE_REVENUE_B";
    public static final String RESULT_CASE_SHARE_REVENUE_DA1 = "RESULT_CASE_SHARE_REVENUE_DA1";
    public static final String RESULT_CASE_SHARE_REVENUE_USA = "RESULT_CASE_SHARE_REVENUE_USA";
    public static final String RESULT_CASE_SHARE_PURCHASE = "RESULT_CASE_SHARE_PURCHASE";
    public static final String RESULT_CASE_SHARE_DISPOSITION = "RESULT_CASE_SHARE_DISPOSITION";
    
    /**
     * Bond keys, each with a one-to-one getter in TaxStatementReportData of matching suffix.
     */
    public static final String RESULT_CASE_BOND_CHF = "RESULT_CASE_BOND_CHF";
    public static final String RESULT_CASE_BOND_FOREIGN = "RESULT_CASE_BOND_FOREIGN";
    public static final String RESULT_CASE_BOND_REVENUE_A = "RESULT_CASE_BOND_REVENUE_A";
    public static final String RESULT_CASE_BOND_REVENUE_B = "RESULT_CASE_BOND_REVENUE_B";
    public static final String RESULT_CASE_BOND_PURCHASE = "RESULT_CASE_BOND_PURCHASE";
    public static final String RESULT_CASE_BOND_DISPOSITION = "RESULT_CASE_BOND_DISPOSITION";
    
    /**
     * Fund keys. This group alone has an ACCUMULATION entry, filled from
     * getResultCaseFundAccumulation.
     */
    public static final String RESULT_CASE_FUND_CHF = "RESULT_CASE_FUND_CHF";
    public static final String RESULT_CASE_FUND_FOREIGN = "RESULT_CASE_FUND_FOREIGN";
    public static final String RESULT_CASE_FUND_REVENUE_A = "RESULT_CASE_FUND_REVENUE_A";
    public static final String RESULT_CASE_FUND_REVENUE_B = "RESULT_CASE_FUND_REVENUE_B";
    public static final String RESULT_CASE_FUND_ACCUMULATION = "RESULT_CASE_FUND_ACCUMULATION";
    public static final String RESULT_CASE_FUND_PURCHASE = "RESULT_CASE_FUND_PURCHASE";
    public static final String RESULT_CASE_FUND_DISPOSITION = "RESULT_CASE_FUND_DISPOSITION";
    
    /**
     * DEVT keys. In execute every one of these is paired with a getResultCaseDerivative getter, so
     * searching the data class for DEVT will not find them.
     */
    public static final String RESULT_CASE_DEVT_CHF = "RESULT_CASE_DEVT_CHF";
    public static final String RESULT_CASE_DEVT_FOREIGN = "RESULT_CASE_DEVT_FOREIGN";
    public static final String RESULT_CASE_DEVT_REVENUE_A = "RESULT_CASE_DEVT_REVENUE_A";
    public static final String RESULT_CASE_DEVT_REVENUE_B = "RESULT_CASE_DEVT_REVENUE_B";
    public static final String RESULT_CASE_DEVT_PURCHASE = "RESULT_CASE_DEVT_PURCHASE";
    public static final String RESULT_CASE_DEVT_DISPOSITION = "RESULT_CASE_DEVT_DISPOSITION";
    public static final String RESULT_CASE_DEVT_IUP_PURE = "RESULT_CASE_DEVT_IUP_PURE";
    public static final String RESULT_CASE_DEVT_IUP_MODIFIED = "RESULT_CASE_DEVT_IUP_MODIFIED";
    
    /**
     * A group with a single key and a single entry in execute.
     */
    public static final String RESULT_CASE_OPTION_FUTURE = "RESULT_CASE_OPTION_FUTURE";
    
    /**
     * Money keys, split into FIXED and FIDUCIARY, each with an A and a B revenue entry.
     */
    public static final String RESULT_CASE_MONEY_FIXED_REVENUE_A = "RESULT_CASE_MONEY_FIXED_REVENUE_A";
    public static final String RESULT_CASE_MONEY_FIXED_REVENUE_B = "RESULT_CASE_MONEY_FIXED_REVENUE_B";
    public static final String RESULT_CASE_MONEY_FIDUCIARY_REVENUE_A = "RESULT_CASE_MONEY_FIDUCIARY_REVENUE_A";
    public static final String RESULT_CASE_MONEY_FIDUCIARY_REVENUE_B = "RESULT_CASE_MONEY_FIDUCIARY_REVENUE_B";
    
    /**
     * COINBULL keys are paired with the getResultCaseCoinBullion getters in execute.
     */
    public static final String RESULT_CASE_COINBULL_SECURITIZED = "RESULT_CASE_COINBULL_SECURITIZED";
    public static final String RESULT_CASE_COINBULL_PHYSICAL = "RESULT_CASE_COINBULL_PHYSICAL";
    
    /**
     * Special keys. SPECIAL_LENDING is paired with getResultCaseSpecialSecurityLending; the others
     * match their getter names.
     */
    public static final String RESULT_CASE_SPECIAL_TOKEN = "RESULT_CASE_SPECIAL_TOKEN";
    public static final String RESULT_CASE_SPECIAL_LENDING = "RESULT_CASE_SPECIAL_LENDING";
    public static final String RESULT_CASE_SPECIAL_RETROCESSION ="RESULT_CASE_SPECIAL_RETROCESSION";
    public static final String RESULT_CASE_SPECIAL_SHARE_STOCK = "RESULT_CASE_SPECIAL_SHARE_STOCK";
    public static final String RESULT_CASE_SPECIAL_DURING_THE_YEAR = "RESULT_CASE_SPECIAL_DURING_THE_YEAR";
    public static final String RESULT_CASE_SPECIAL_LIGHT = "RESULT_CASE_SPECIAL_LIGHT";
    public static final String RESULT_CASE_SPECIAL_SAME_VALOR = "RESULT_CASE_SPECIAL_SAME_VALOR";

    /**
     * Builds one result entry. Being protected, it can be overridden in a subclass, and execute
     * calls it for every result key. An override therefore changes every content entry the list
     * receives.
     */
    protected TaxStatementReportResultContent content (Properties lang, String id, TaxStatementReportResult result) {
        // For example, content(lang, RESULT_CASE_BOND_CHF, r) yields an entry with id
        // "RESULT_CASE_BOND_CHF", the text TaxStatementReportUtil.getText returns for lang and
        // that same string, and r as the result.
        return new TaxStatementReportResultContent(id, TaxStatementReportUtil.getText(lang, id), result);
    }
    
    /**
     * Any exception thrown by a data getter or a case ends this method at once. The local list is
     * then dropped, so the caller gets no partial result. lang is used both for the result texts
     * and by each case; the result getters receive only doc.
     */
    public TaxStatementReportResultList execute (Document doc, byte[] xml, Properties lang, TaxStatementReportFormula formula)
        throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException
    {
        // The list is filled in two phases: first one content entry per result key, then one entry
        // per case class. The calls run in the order written, so entries are added in that
        // sequence.
        TaxStatementReportResultList list = new TaxStatementReportResultList();

        // Ergebnis sammeln.
        
        list.addContent(content(lang, RESULT_CASE_BANK_ACCOUNT_INTEREST_A, TaxStatementReportData.getResultCaseBankAccountInterestA(doc)));
        // Every result line follows one pattern: the key decides the id and text, and the getter
        // decides the result, so a new result needs a key constant, a getter and one line here.
        list.addContent(content(lang, RESULT_CASE_BANK_ACCOUNT_INTEREST_B, TaxStatementReportData.getResultCaseBankAccountInterestB(doc)));
        // The DEBIT key carries the result of the InterestNegative getter; only the key string is
        // stored as id.
        list.addContent(content(lang, RESULT_CASE_BANK_ACCOUNT_INTEREST_DEBIT, TaxStatementReportData.getResultCaseBankAccountInterestNegative(doc)));
        list.addContent(content(lang, RESULT_CASE_BANK_ACCOUNT_OPENING, TaxStatementReportData.getResultCaseBankAccountOpening(doc)));
        list.addContent(content(lang, RESULT_CASE_BANK_ACCOUNT_CLOSURE, TaxStatementReportData.getResultCaseBankAccountClosing(doc)));
        list.addContent(content(lang, RESULT_CASE_BANK_ACCOUNT_FOREIGN, TaxStatementReportData.getResultCaseBankAccountForeign(doc)));
        list.addContent(content(lang, RESULT_CASE_BANK_ACCOUNT_METAL, TaxStatementReportData.getResultCaseBankAccountMetal(doc)));
        list.addContent(content(lang, RESULT_CASE_BANK_ACCOUNT_FIXED, TaxStatementReportData.getResultCaseBankAccountFixed(doc)));
        
        list.addContent(content(lang, RESULT_CASE_LIABILITY_ACCOUNT_DEBT, TaxStatementReportData.getResultCaseLiabilityAccountDebt(doc)));
        // Borrowing and repayment entries come from the Opening and Closing liability getters.
        list.addContent(content(lang, RESULT_CASE_LIABILITY_ACCOUNT_BORROWING, TaxStatementReportData.getResultCaseLiabilityAccountOpening(doc)));
        list.addContent(content(lang, RESULT_CASE_LIABILITY_ACCOUNT_REPAYMENT, TaxStatementReportData.getResultCaseLiabilityAccountClosing(doc)));
        // The CHF and foreign liability entries are read separately, each by its own getter over
        // the whole document.
        list.addContent(content(lang, RESULT_CASE_LIABILITY_ACCOUNT_CHF, TaxStatementReportData.getResultCaseLiabilityAccountCHF(doc)));
        list.addContent(content(lang, RESULT_CASE_LIABILITY_ACCOUNT_FOREIGN, TaxStatementReportData.getResultCaseLiabilityAccountForeign(doc)));
        
        // Expense entries start here, in the same order as their key constants.
        list.addContent(content(lang, RESULT_CASE_EXPENSE_MULTIPLE, TaxStatementReportData.getResultCaseExpenseMultiple(doc)));
        list.addContent(content(lang, RESULT_CASE_EXPENSE_DEPOSIT, TaxStatementReportData.getResultCaseExpenseDeposit(doc)));
        list.addContent(content(lang, RESULT_CASE_EXPENSE_ACCOUNT_MANAGEMENT, TaxStatementReportData.getResultCaseExpenseAccountManagement(doc)));
        list.addContent(content(lang, RESULT_CASE_EXPENSE_NEGATIVE_INTEREST, TaxStatementReportData.getResultCaseExpenseNegativeInterest(doc)));
        list.addContent(content(lang, RESULT_CASE_EXPENSE_ASSET_MANAGEMENT, TaxStatementReportData.getResultCaseExpenseAssetManagement(doc)));
        list.addContent(content(lang, RESULT_CASE_EXPENSE_ADMINISTRATIVE_ACTION, TaxStatementReportData.getResultCaseExpenseAdministrativeAction(doc)));
        list.addContent(content(lang, RESULT_CASE_EXPENSE_TAX_STATEMENT, TaxStatementReportData.getResultCaseExpenseTaxStatement(doc)));
        list.addContent(content(lang, RESULT_CASE_EXPENSE_REFUND, TaxStatementReportData.getResultCaseExpenseRefund(doc)));
        
        // Share entries; the A, B, DA1 and USA revenue results are separate entries, each from its
        // own getter.
        list.addContent(content(lang, RESULT_CASE_SHARE_CHF, TaxStatementReportData.getResultCaseShareCHF(doc)));
        list.addContent(content(lang, RESULT_CASE_SHARE_FOREIGN, TaxStatementReportData.getResultCaseShareForeign(doc)));
        list.addContent(content(lang, RESULT_CASE_SHARE_REVENUE_A, TaxStatementReportData.getResultCaseShareRevenueA(doc)));
        list.addContent(content(lang, RESULT_CASE_SHARE_REVENUE_B, TaxStatementReportData.getResultCaseShareRevenueB(doc)));
        list.addContent(content(lang, RESULT_CASE_SHARE_REVENUE_DA1, TaxStatementReportData.getResultCaseShareRevenueDA1(doc)));
        list.addContent(content(lang, RESULT_CASE_SHARE_REVENUE_USA, TaxStatementReportData.getResultCaseShareRevenueUSA(doc)));
        list.addContent(content(lang, RESULT_CASE_SHARE_PURCHASE, TaxStatementReportData.getResultCaseSharePurchase(doc)));
        list.addContent(content(lang, RESULT_CASE_SHARE_DISPOSITION, TaxStatementReportData.getResultCaseShareDisposition(doc)));
        
        // Bond entries, one getter call each over the same document.
        list.addContent(content(lang, RESULT_CASE_BOND_CHF, TaxStatementReportData.getResultCaseBondCHF(doc)));
        list.addContent(content(lang, RESULT_CASE_BOND_FOREIGN, TaxStatementReportData.getResultCaseBondForeign(doc)));        
        list.addContent(content(lang, RESULT_CASE_BOND_REVENUE_A, TaxStatementReportData.getResultCaseBondRevenueA(doc)));
        list.addContent(content(lang, RESULT_CASE_BOND_REVENUE_B, TaxStatementReportData.getResultCaseBondRevenueB(doc)));        
        list.addContent(content(lang, RESULT_CASE_BOND_PURCHASE, TaxStatementReportData.getResultCaseBondPurchase(doc)));
        list.addContent(content(lang, RESULT_CASE_BOND_DISPOSITION, TaxStatementReportData.getResultCaseBondDisposition(doc)));
        
        // Fund entries, including ACCUMULATION, which no other security group has.
        list.addContent(content(lang, RESULT_CASE_FUND_CHF, TaxStatementReportData.getResultCaseFundCHF(doc)));
        list.addContent(content(lang, RESULT_CASE_FUND_FOREIGN, TaxStatementReportData.getResultCaseFundForeign(doc)));
        list.addContent(content(lang, RESULT_CASE_FUND_REVENUE_A, TaxStatementReportData.getResultCaseFundRevenueA(doc)));
        list.addContent(content(lang, RESULT_CASE_FUND_REVENUE_B, TaxStatementReportData.getResultCaseFundRevenueB(doc)));
        list.addContent(content(lang, RESULT_CASE_FUND_ACCUMULATION, TaxStatementReportData.getResultCaseFundAccumulation(doc)));
        list.addContent(content(lang, RESULT_CASE_FUND_PURCHASE, TaxStatementReportData.getResultCaseFundPurchase(doc)));
        list.addContent(content(lang, RESULT_CASE_FUND_DISPOSITION, TaxStatementReportData.getResultCaseFundDisposition(doc)));

        // From here to the IUP lines, each DEVT key takes its result from the matching Derivative
        // getter.
        list.addContent(content(lang, RESULT_CASE_DEVT_CHF, TaxStatementReportData.getResultCaseDerivativeCHF(doc)));
        list.addContent(content(lang, RESULT_CASE_DEVT_FOREIGN, TaxStatementReportData.getResultCaseDerivativeForeign(doc)));
        list.addContent(content(lang, RESULT_CASE_DEVT_REVENUE_A, TaxStatementReportData.getResultCaseDerivativeRevenueA(doc)));
        list.addContent(content(lang, RESULT_CASE_DEVT_REVENUE_B, TaxStatementReportData.getResultCaseDerivativeRevenueB(doc)));
        list.addContent(content(lang, RESULT_CASE_DEVT_PURCHASE, TaxStatementReportData.getResultCaseDerivativePurchase(doc)));
        list.addContent(content(lang, RESULT_CASE_DEVT_DISPOSITION, TaxStatementReportData.getResultCaseDerivativeDisposition(doc)));
        // The two IUP entries are read by separate getters, PURE and MODIFIED.
        list.addContent(content(lang, RESULT_CASE_DEVT_IUP_PURE, TaxStatementReportData.getResultCaseDerivativeIUPPure(doc)));
        list.addContent(content(lang, RESULT_CASE_DEVT_IUP_MODIFIED, TaxStatementReportData.getResultCaseDerivativeIUPModified(doc)));
        
        // The only entry of its group.
        list.addContent(content(lang, RESULT_CASE_OPTION_FUTURE, TaxStatementReportData.getResultCaseOptionFuture(doc)));
        
        // Money entries: fixed A and B first, then fiduciary A and B.
        list.addContent(content(lang, RESULT_CASE_MONEY_FIXED_REVENUE_A, TaxStatementReportData.getResultCaseMoneyFixedRevenueA(doc)));
        list.addContent(content(lang, RESULT_CASE_MONEY_FIXED_REVENUE_B, TaxStatementReportData.getResultCaseMoneyFixedRevenueB(doc)));
        list.addContent(content(lang, RESULT_CASE_MONEY_FIDUCIARY_REVENUE_A, TaxStatementReportData.getResultCaseMoneyFiduciaryRevenueA(doc)));
        list.addContent(content(lang, RESULT_CASE_MONEY_FIDUCIARY_REVENUE_B, TaxStatementReportData.getResultCaseMoneyFiduciaryRevenueB(doc)));        
        
        // Coin and bullion entries, securitized before physical, from the CoinBullion getters.
        list.addContent(content(lang, RESULT_CASE_COINBULL_SECURITIZED, TaxStatementReportData.getResultCaseCoinBullionSecuritized(doc)));
        list.addContent(content(lang, RESULT_CASE_COINBULL_PHYSICAL, TaxStatementReportData.getResultCaseCoinBullionPhysical(doc)));
        
        list.addContent(content(lang, RESULT_CASE_SPECIAL_TOKEN, TaxStatementReportData.getResultCaseSpecialToken(doc)));
        // The LENDING key holds the SpecialSecurityLending result.
        list.addContent(content(lang, RESULT_CASE_SPECIAL_LENDING, TaxStatementReportData.getResultCaseSpecialSecurityLending(doc)));
        list.addContent(content(lang, RESULT_CASE_SPECIAL_RETROCESSION, TaxStatementReportData.getResultCaseSpecialRetrocession(doc)));
        list.addContent(content(lang, RESULT_CASE_SPECIAL_SHARE_STOCK, TaxStatementReportData.getResultCaseSpecialShareStock(doc)));
        list.addContent(content(lang, RESULT_CASE_SPECIAL_DURING_THE_YEAR, TaxStatementReportData.getResultCaseSpecialDuringTheYear(doc)));
        list.addContent(content(lang, RESULT_CASE_SPECIAL_LIGHT, TaxStatementReportData.getResultCaseSpecialLight(doc)));
        // Last content entry; all case entries below are added after every result entry.
        list.addContent(content(lang, RESULT_CASE_SPECIAL_SAME_VALOR, TaxStatementReportData.getResultCaseSpecialSameValor(doc)));
         
        // Anwendungsfall-Tests sammeln.
        
        list.addCase(new TaxStatementReportSchemaCase01().execute(doc, xml, lang, formula));
        // Case phase: each line creates a new case instance, runs its execute with all four
        // arguments and hands its return value to addCase. Schema cases run first, in numeric
        // order.
        list.addCase(new TaxStatementReportSchemaCase02().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportSchemaCase03().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportSchemaCase04().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportSchemaCase05().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportSchemaCase06().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportSchemaCase07().execute(doc, xml, lang, formula));
        
        // Tax statement cases run next, 01 through 15 in numeric order.
        list.addCase(new TaxStatementReportTaxStatementCase01().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportTaxStatementCase02().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportTaxStatementCase03().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportTaxStatementCase04().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportTaxStatementCase05().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportTaxStatementCase06().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportTaxStatementCase07().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportTaxStatementCase08().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportTaxStatementCase09().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportTaxStatementCase10().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportTaxStatementCase11().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportTaxStatementCase12().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportTaxStatementCase13().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportTaxStatementCase14().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportTaxStatementCase15().execute(doc, xml, lang, formula));
       
        // One institution case and one client case, each run once.
        list.addCase(new TaxStatementReportInstitutionCase01().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportClientCase01().execute(doc, xml, lang, formula));
        
        // Bank account cases 01 to 03, then liability account cases 01 to 03.
        list.addCase(new TaxStatementReportBankAccountCase01().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportBankAccountCase02().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportBankAccountCase03().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportLiabilityAccountCase01().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportLiabilityAccountCase02().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportLiabilityAccountCase03().execute(doc, xml, lang, formula));
        
        // A single expense case.
        list.addCase(new TaxStatementReportExpenseCase01().execute(doc, xml, lang, formula));
        
        // Security cases 01 to 07 close the sequence. If any of them throws, nothing added before
        // it reaches the caller.
        list.addCase(new TaxStatementReportSecurityCase01().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportSecurityCase02().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportSecurityCase03().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportSecurityCase04().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportSecurityCase05().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportSecurityCase06().execute(doc, xml, lang, formula));
        list.addCase(new TaxStatementReportSecurityCase07().execute(doc, xml, lang, formula));
        
        // Returns the list holding every content entry and every case result gathered above.
        return list;
    }
}
