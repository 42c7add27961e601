/*
 * Validates the client elements of a parsed tax statement XML document in six numbered steps: the
 * client count, and for each client the client number length, TIN length, salutation code, and
 * first and last name lengths. execute builds the result case and runs each executeNN step in
 * order. It adds steps 1, 2, 5 and 6 as mandatory and steps 3 and 4 as optional, each against a
 * one-element OK expectation. Every per-client step reads clients by 1-based XPath position
 * through TaxStatementReportClientData and records one entity per client, keyed by its client
 * number. A runtime flag computed by execute decides whether a value that fails the presence test
 * counts as ERROR or IGNORE.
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
 * client checks (count, number, tin, salutation, first and last name)
 *
 */
public class TaxStatementReportClientCase01 extends TaxStatementReportCase {

	/***************************************************************************
	 * 1. 1..n client elements
	 * 
	 * @param document
	 * @return
	 * @throws IOException
	 * @throws ParseException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws XPathExpressionException
	 */
	protected TaxStatementReportResultStep execute01(Document document,
			Properties language, TaxStatementReportFormula formula)
			throws IOException, ParseException, ParserConfigurationException,
			SAXException, XPathExpressionException {
		/**
		 * evaluate
		 */
		int clientCount = TaxStatementReportClientData
				.getClientCount(document);
		/**
		 * result
		 */
		return executeCount(1, getStepDescription(language, 1),
				getStepCondition(language, 1), true, clientCount);
	}

	/***************************************************************************
	 * 2. clientNumber@maxLength=40
	 * 
	 * @param document
	 * @return
	 * @throws IOException
	 * @throws ParseException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws XPathExpressionException
	 */
	@SuppressWarnings("unused")
	protected TaxStatementReportResultStep execute02(Document document,
			Properties language, TaxStatementReportFormula formula,
			boolean runtime) throws IOException, ParseException,
			ParserConfigurationException, SAXException,
			XPathExpressionException {
		/**
		 * result
		 */
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(2,
				getStepDescription(language, 2), getStepCondition(language, 2));
		/**
		 * evaluate
		 */
		int i = 1;
		// j is the label printed as "(j) " in remarks and reasons; it advances together with i, so
		// it always equals the 1-based client position, e.g. "(2) ABC" for the second client.
		int j = 1;
		// Counted once before the loop; each index from 1 to clientCount then becomes the XPath
		// position predicate client[i] in the data getters.
		int clientCount = TaxStatementReportClientData
				.getClientCount(document);
		// With zero clients the body never runs, so the fallback after the loop adds the only
		// entity; execute passes runtime false in that case, which makes it IGNORE.
		while (i <= clientCount) {
			/**
			 * client
			 */
			TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
					TaxStatementReportClientData.getClientNumber(document, i));
			/**
			 * clientNumber
			 */
			String clientNumber = TaxStatementReportClientData
					.getClientNumber(document, i);
			/**
			 * clientNumber@maxLength=40
			 */
			if (clientNumber != null) {
				// Accepts lengths 1 to 40 inclusive: a 40-character number gives OK with remark
				// "(1) " plus the number, while an empty value or a 41-character one gives ERROR
				// with the value as reason. A null value skips the length test and runtime picks
				// ERROR or IGNORE.
				if (clientNumber.length() >= 1 && clientNumber.length() <= 40)
					entity.setResult(TaxStatementReportResult.OK).setRemark(
							"("+j+") " + clientNumber);
				else
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
							"("+j+") " + clientNumber);
			} else
				entity.setResult(runtime ? TaxStatementReportResult.ERROR
						: TaxStatementReportResult.IGNORE);
			/**
			 * result
			 */
			i++;
			j++;
			// Each client adds exactly one entity, so the step holds clientCount entities in
			// document order.
			step.addEntity(entity);
		}
		/**
		 * result
		 */
		if (step.getEntities() == null || step.getEntities().size() == 0)
			step.addEntity(new TaxStatementReportResultEntity(
					runtime ? TaxStatementReportResult.ERROR
							: TaxStatementReportResult.IGNORE));
		/**
		 * result
		 */
		return step;
	}

	/***************************************************************************
	 * 3.  0..1 client@tin
	 * 
	 * @param document
	 * @return
	 * @throws IOException
	 * @throws ParseException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws XPathExpressionException
	 */
	@SuppressWarnings("unused")
	protected TaxStatementReportResultStep execute03(Document document,
			Properties language, TaxStatementReportFormula formula,
			boolean runtime) throws IOException, ParseException,
			ParserConfigurationException, SAXException,
			XPathExpressionException {
		/**
		 * result
		 */
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(3,
				getStepDescription(language, 3), getStepCondition(language, 3));
		/**
		 * evaluate
		 */
		int i = 1;
		int j = 1;
		int clientCount = TaxStatementReportClientData
				.getClientCount(document);
		// execute passes runtime true only when clients exist and every one has a non-empty tin,
		// so in a document where one client lacks a TIN that client lands in the else branch as
		// IGNORE rather than ERROR.
		while (i <= clientCount) {
			/**
			 * client
			 */
			TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
					TaxStatementReportClientData.getClientNumber(document, i));
			/**
			 * tin
			 */
			String tin = TaxStatementReportClientData.getClientTIN(document, i);
			/**
			 * tin length 9..11
			 */
			if (tin != null && tin.length() > 0) {
				// A present TIN must have 9 to 11 characters: a 9-character value is OK, while an
				// 8- or 12-character value is ERROR with the TIN as reason. Unlike step 2, an
				// empty string fails the presence test and goes to the else branch, not to the
				// length test.
				if (tin.length() >= 9 && tin.length() <= 11)
					entity.setResult(TaxStatementReportResult.OK).setRemark(
							"("+j+") " + tin);
				else
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
							"("+j+") " + tin);
			} else
				entity.setResult(runtime ? TaxStatementReportResult.ERROR
						: TaxStatementReportResult.IGNORE);
			/**
			 * result
			 */
			i++;
			j++;
			// With zero clients runtime is false, so the fallback after the loop adds a single
			// IGNORE entity that carries no client number.
			step.addEntity(entity);
		}
		/**
		 * result
		 */
		if (step.getEntities() == null || step.getEntities().size() == 0)
			step.addEntity(new TaxStatementReportResultEntity(
					runtime ? TaxStatementReportResult.ERROR
							: TaxStatementReportResult.IGNORE));
		/**
		 * result
		 */
		return step;
	}

	/***************************************************************************
	 * salutation="1" // herr
	 * salutation="2" // frau
	 * salutation="3" // herr und frau
	 * 
	 * @param document
	 * @return
	 * @throws IOException
	 * @throws ParseException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws XPathExpressionException
	 */
	@SuppressWarnings("unused")
	protected TaxStatementReportResultStep execute04(Document document,
			Properties language, TaxStatementReportFormula formula,
			boolean runtime) throws IOException, ParseException,
			ParserConfigurationException, SAXException,
			XPathExpressionException {
		/**
		 * result
		 */
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(4,
				getStepDescription(language, 4), getStepCondition(language, 4));
		/**
		 * evaluate
		 */
		int i = 1;
		int j = 1;
		int clientCount = TaxStatementReportClientData
				.getClientCount(document);
		// Same walk as steps 2 and 3; runtime is true only when clients exist and every client
		// carries a non-empty salutation, as tested by getClientSalutation(Document).
		while (i <= clientCount) {
			/**
			 * client
			 */
			TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
					TaxStatementReportClientData.getClientNumber(document, i));
			/**
			 * salutation
			 */
			String salutation = TaxStatementReportClientData
					.getClientSalutation(document, i);
			/**
			 * salutation
			 */
			if (salutation != null && salutation.length() > 0) {
				// Only the exact strings "1", "2" and "3" pass; " 1", "01" or "4" give ERROR with
				// the raw value as reason, since equals compares without trimming or numeric
				// parsing.
				if (salutation.equals("1") || salutation.equals("2")
						|| salutation.equals("3"))
					entity.setResult(TaxStatementReportResult.OK).setRemark(
							"("+j+") " + salutation);
				else
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
							"("+j+") " + salutation);
			} else
				entity.setResult(runtime ? TaxStatementReportResult.ERROR
						: TaxStatementReportResult.IGNORE);
			/**
			 * result
			 */
			i++;
			j++;
			step.addEntity(entity);
		}
		/**
		 * result
		 */
		if (step.getEntities() == null || step.getEntities().size() == 0)
			step.addEntity(new TaxStatementReportResultEntity(
					runtime ? TaxStatementReportResult.ERROR
							: TaxStatementReportResult.IGNORE));
		/**
		 * result
		 */
		return step;
	}

	/***************************************************************************
	 * 5. client@firstName mandatory, maxLength = 30
	 * 
	 * @param document
	 * @return
	 * @throws IOException
	 * @throws ParseException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws XPathExpressionException
	 */
	protected TaxStatementReportResultStep execute05(Document document,
			Properties language, TaxStatementReportFormula formula,
			boolean runtime) throws IOException, ParseException,
			ParserConfigurationException, SAXException,
			XPathExpressionException {
		/**
		 * result
		 */
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(5,
				getStepDescription(language, 5), getStepCondition(language, 5));
		/**
		 * evaluate
		 */
		int i = 1;
		int j = 1;
		int clientCount = TaxStatementReportClientData
				.getClientCount(document);
		// For this step runtime is just clientCount > 0, so a null first name yields ERROR
		// whenever the document has clients.
		while (i <= clientCount) {
			/**
			 * client
			 */
			TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
					TaxStatementReportClientData.getClientNumber(document, i));
			/**
			 * name
			 */
			String firstName = TaxStatementReportClientData
					.getClientFirstName(document, i);
			/**
			 * name@maxLength=30
			 */
			if (firstName != null) {
				// length() is never negative, so any non-null first name of up to 30 characters,
				// the empty string included, is OK. A 35-character name takes the next branch and
				// is reported through setRemark as "(j) 35", the GREATER operator and " 30", not
				// through setReason.
				if (firstName.length() >= 0 && firstName.length() <= 30)
					entity.setResult(TaxStatementReportResult.OK).setRemark(
							"("+j+") " + firstName);
				else if (firstName.length() > 30)
					entity.setResult(TaxStatementReportResult.ERROR).setRemark(
							"("+j+") " + firstName.length()+ " "+TaxStatementReportOperator.GREATER+ " 30");
				else
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
							"("+j+") " + firstName);
			} else
				entity.setResult(runtime ? TaxStatementReportResult.ERROR
						: TaxStatementReportResult.IGNORE);
			/**
			 * result
			 */
			i++;
			j++;
			step.addEntity(entity);
		}
		/**
		 * result
		 */
		if (step.getEntities() == null || step.getEntities().size() == 0)
			step.addEntity(new TaxStatementReportResultEntity(
					runtime ? TaxStatementReportResult.ERROR
							: TaxStatementReportResult.IGNORE));
		/**
		 * result
		 */
		return step;
	}

	/***************************************************************************
	 * 6. client@lastName mandatory, maxLength = 30
	 * 
	 * @param document
	 * @return
	 * @throws IOException
	 * @throws ParseException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws XPathExpressionException
	 */
	protected TaxStatementReportResultStep execute06(Document document,
			Properties language, TaxStatementReportFormula formula,
			boolean runtime) throws IOException, ParseException,
			ParserConfigurationException, SAXException,
			XPathExpressionException {
		/**
		 * result
		 */
		TaxStatementReportResultStep step = new TaxStatementReportResultStep(6,
				getStepDescription(language, 6), getStepCondition(language, 6));
		/**
		 * evaluate
		 */
		int i = 1;
		int j = 1;
		int clientCount = TaxStatementReportClientData
				.getClientCount(document);
		// Mirrors execute05 but reads the lastName attribute; entities follow client order and
		// runtime is again clientCount > 0.
		while (i <= clientCount) {
			/**
			 * client
			 */
			TaxStatementReportResultEntity entity = new TaxStatementReportResultEntity(
					TaxStatementReportClientData.getClientNumber(document, i));
			/**
			 * name
			 */
			String lastName = TaxStatementReportClientData
					.getClientLastName(document, i);
			/**
			 * name@maxLength=30
			 */
			if (lastName != null) {
				// Same rule as the first name: 30 characters is OK, while 31 gives ERROR with a
				// remark built from "(1) 31", the GREATER operator and " 30".
				if (lastName.length() >= 0 && lastName.length() <= 30)
					entity.setResult(TaxStatementReportResult.OK).setRemark(
							"("+j+") " + lastName);
				else if (lastName.length() > 30)
					entity.setResult(TaxStatementReportResult.ERROR).setRemark(
							"("+j+") " + lastName.length()+ " "+TaxStatementReportOperator.GREATER+ " 30");
				else
					entity.setResult(TaxStatementReportResult.ERROR).setReason(
							"("+j+") " + lastName);
			} else
				entity.setResult(runtime ? TaxStatementReportResult.ERROR
						: TaxStatementReportResult.IGNORE);
			/**
			 * result
			 */
			i++;
			j++;
			step.addEntity(entity);
		}
		/**
		 * result
		 */
		if (step.getEntities() == null || step.getEntities().size() == 0)
			step.addEntity(new TaxStatementReportResultEntity(
					runtime ? TaxStatementReportResult.ERROR
							: TaxStatementReportResult.IGNORE));
		/**
		 * result
		 */
		return step;
	}

	/***************************************************************************
	 * 
	 * @param document
	 * @param xml
	 * @param language
	 * @return
	 * @throws IOException
	 * @throws ParseException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws XPathExpressionException
	 */
	@Override
	public TaxStatementReportResultCase execute(Document document,
			byte[] xml, Properties language, TaxStatementReportFormula formula)
			throws IOException, ParseException, ParserConfigurationException,
			SAXException, XPathExpressionException {
		/**
		 * result
		 */
		TaxStatementReportResultCase cs = new TaxStatementReportResultCase(
				getCaseGroup(), getCaseId(), getCaseGroup(language),
				getCaseName(language), getCaseDescription(language));
		/**
		 * ok
		 */
		TaxStatementReportResult[][] ok = {
				new TaxStatementReportResult[] {},
				new TaxStatementReportResult[] { TaxStatementReportResult.OK },
				new TaxStatementReportResult[] { TaxStatementReportResult.OK },
				new TaxStatementReportResult[] { TaxStatementReportResult.OK },
				new TaxStatementReportResult[] { TaxStatementReportResult.OK },
				new TaxStatementReportResult[] { TaxStatementReportResult.OK },
				new TaxStatementReportResult[] { TaxStatementReportResult.OK } };
		/**
		 * 1.
		 */
		cs.addStepResultMandatory(ok[1], execute01(document, language, formula));
		/**
		 * 2.
		 */
		cs.addStepResultMandatory(
				ok[2],
				execute02(document, language, formula,
						TaxStatementReportClientData.getClientCount(document)>0));
		/**
		 * 3.
		 */
		cs.addStepResultOptional(
				ok[3],
				execute03(document, language, formula,
						(TaxStatementReportClientData.getClientCount(document)>0 &&
						 TaxStatementReportClientData.getClientTIN(document))));
		/**
		 * 4.
		 */
		cs.addStepResultOptional(
				ok[4],
				execute04(document, language, formula,
						(TaxStatementReportClientData.getClientCount(document)>0 &&
						 TaxStatementReportClientData.getClientSalutation(document))));
		/**
		 * 5.
		 */
		cs.addStepResultMandatory(
				ok[5],
				execute05(document, language, formula,
						TaxStatementReportClientData.getClientCount(document)>0));
		/**
		 * 6.
		 */
		cs.addStepResultMandatory(
				ok[6],
				execute06(document, language, formula,
						TaxStatementReportClientData.getClientCount(document)>0));
		/**
		 * result
		 */
		return cs;
	}

	/**
	 * Identifies this case to the TaxStatementReportCase constructor with "CLIENT_CASE" and 1.
	 */
	public TaxStatementReportClientCase01() {
		super("CLIENT_CASE", 1);
	}
}
