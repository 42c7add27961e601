package ch.ewv.taxstatement.report;

import static ch.ewv.taxstatement.report.TaxStatementReportResult.ERROR;
import static ch.ewv.taxstatement.report.TaxStatementReportResult.OK;

import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Checks the bank account tax value totals as case 4 of the TAX_STATEMENT_CASE group. Every step
 * after step 1 depends on which bank account data is present.
 */
public class TaxStatementReportTaxStatementCase04 extends TaxStatementReportCase {

	/**
	 * Tolerance of 400.0 for the bank account tax value comparison in step 4, wider than the 50.0
	 * used for gross revenue.
	 */
	public static final Double LIMIT = Double.valueOf(400.0);

	/**
	 * Passes false, so step 1 only records whether any bank account tax value exists.
	 */
	protected TaxStatementReportResultStep execute01(Document doc, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// exec step 1 : optional exist bank account tag (tax.value = '/bankAccount/bankAccountTaxValue')
		return executeExist(1, getStepDescription(lang, 1), getStepCondition(lang, 1), false, TaxStatementReportBankAccountData.getTotalTaxValue(doc));
	}

	protected TaxStatementReportResultStep execute02(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// exec step 02 : mandatory count bank account (bank.account.count = '/bankAccount')
		return executeCount(2, getStepDescription(lang, 2), getStepCondition(lang, 2), filter, TaxStatementReportBankAccountData.getBankAccountCount(doc));
	}

	protected TaxStatementReportResultStep execute03(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// exec step 03 : mandatory total tag (tax.value = '/bankAccount/bankAccountTaxValue')
		return executeTotal(3, getStepDescription(lang, 3), getStepCondition(lang, 3), filter, TaxStatementReportBankAccountData.getTotalTaxValue(doc));
	}

	protected TaxStatementReportResultStep execute04(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// exec step 04 : mandatory equal calc total tag = approximately formula calc total (tax.value <= '/bankAccount/bankAccountTaxValue' <= tax.value + 400)
		return executeEqual(4, getStepDescription(lang, 4), getStepCondition(lang, 4), filter, TaxStatementReportBankAccountData.getTotalTaxValue(doc), formula.calcTotalBankAccountTaxValue(), formula, LIMIT);
	}

	protected TaxStatementReportResultStep execute05(Document doc, Properties lang, TaxStatementReportFormula formula, boolean filter) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// exec step 05 : mandatory round total tag (tax.value mod 0.05 = 0)
		return executeRound(5, getStepDescription(lang, 5), getStepCondition(lang, 5), filter, TaxStatementReportBankAccountData.getTotalTaxValue(doc));
	}

	@Override
	public TaxStatementReportResultCase execute(Document doc, byte[] xml, Properties lang, TaxStatementReportFormula formula) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// create report case result
		TaxStatementReportResultCase cs = new TaxStatementReportResultCase(getCaseGroup(), getCaseId(), getCaseGroup(lang), getCaseName(lang), getCaseDescription(lang));

		// expected result definition
		TaxStatementReportResult[][] ok = new TaxStatementReportResult[][] {
      new TaxStatementReportResult[] {},
			new TaxStatementReportResult[] {ERROR, OK  , OK  },
			new TaxStatementReportResult[] {null , ERROR, OK  },
			new TaxStatementReportResult[] {null , OK,    OK  },
			new TaxStatementReportResult[] {null , ERROR, OK  },
			new TaxStatementReportResult[] {null , OK,    OK  }
		};

		// exec steps
		cs.addStepResultOptional( ok[1], execute01(doc, lang, formula)); // exec step 1 : optional exist bank account tag (tax.value = '/bankAccount/bankAccountTaxValue')
		// Step 2 is enforced only when a tax value exists and at least one bank account is
		// counted.
		cs.addStepResultOptional( ok[2], execute02(doc, lang, formula, ((TaxStatementReportBankAccountData.getTotalTaxValue(doc)!=null) && (TaxStatementReportBankAccountData.getBankAccountCount(doc) > 0)))); // exec step 02 : mandatory count bank account (bank.account.count = '/bankAccount')
		// The total and rounding steps (3 and 5) are enforced only when a tax value exists.
		cs.addStepResultMandatory(ok[3], execute03(doc, lang, formula, (TaxStatementReportBankAccountData.getTotalTaxValue(doc)!=null))); // exec step 03 : mandatory total tag (tax.value = '/bankAccount/bankAccountTaxValue')
		// The comparison in step 4 is enforced on the account count alone, not on the presence of
		// a tax value.
		cs.addStepResultMandatory(ok[4], execute04(doc, lang, formula, (TaxStatementReportBankAccountData.getBankAccountCount(doc)>0))); // exec step 04 : mandatory equal calc total tag = approximately formula calc total (tax.value <= '/bankAccount/bankAccountTaxValue' <= tax.value + 400)
		cs.addStepResultMandatory(ok[5], execute05(doc, lang, formula, (TaxStatementReportBankAccountData.getTotalTaxValue(doc)!=null))); // exec step 05 : mandatory round total tag (tax.value mod 0.05 = 0)

		// return case result
		return cs;
	}

	/**
	 * creates a new tax statement report tax statement case.
	 */
	public TaxStatementReportTaxStatementCase04() {
		// Group key and case id 4 identify this case in the report.
		super("TAX_STATEMENT_CASE", 4);
	}
}
