/*
 * Reads client attributes from a tax statement DOM through XPath strings built with a 1-based
 * client position, leaving evaluation to TaxStatementReportUtil. The per-index getters return one
 * attribute of one client. The two boolean overloads loop over the clients to test that a TIN or
 * salutation is present and non-empty. TaxStatementReportClientCase01 uses these to drive its
 * per-client loops and to compute its runtime flags.
 */
package ch.ewv.taxstatement.report;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

/**
 * Holds only static helpers and no state, so calls can be made in any order against the same
 * document.
 */
public class TaxStatementReportClientData {

	/***************************************************************************
	 * clientCount
	 ***************************************************************************/
	public static int getClientCount(Document document)
			throws XPathExpressionException {
		/**
		 * count
		 */
		return TaxStatementReportUtil.getCount(document,
				"count(/taxStatement/client)");
	}

	/***************************************************************************
	 * clientFirstName
	 ***************************************************************************/
	public static String getClientFirstName(Document document, int client)
			throws XPathExpressionException {
		/**
		 * first name
		 */
		return TaxStatementReportUtil.getValue(document,
				"/taxStatement/client[" + client + "]/@firstName", true);
	}

	/***************************************************************************
	 * clientLastName
	 ***************************************************************************/
	public static String getClientLastName(Document document, int client)
			throws XPathExpressionException {
		/**
		 * last name
		 */
		return TaxStatementReportUtil.getValue(document,
				"/taxStatement/client[" + client + "]/@lastName", true);
	}

	/***************************************************************************
	 * clientNumber
	 ***************************************************************************/
	public static String getClientNumber(Document document, int client)
			throws XPathExpressionException {
		/**
		 * client number
		 */
		return TaxStatementReportUtil.getValue(document,
				"/taxStatement/client[" + client + "]/@clientNumber");
	}

	/***************************************************************************
	 * clientSalutation (true if every client has a salutation)
	 ***************************************************************************/
	public static boolean getClientSalutation(Document document)
			throws XPathExpressionException {
		/**
		 * loop
		 */
		boolean value = true;
		int clientCount = getClientCount(document);
		// The && value condition stops the loop at the first client lacking a salutation; with
		// zero clients the loop never runs and the method returns true.
		for (int i = 1; i <= clientCount && value; i++) {
			String salutation = TaxStatementReportClientData
					.getClientSalutation(document, i);
			// An empty attribute value counts the same as a null one.
			if (salutation == null || salutation.length() == 0)
				value = false;
		}
		/**
		 * salutation
		 */
		return value;
	}

	public static String getClientSalutation(Document document, int client)
			throws XPathExpressionException {
		/**
		 * salutation
		 */
		return TaxStatementReportUtil.getValue(document,
				"/taxStatement/client[" + client + "]/@salutation");
	}

	/***************************************************************************
	 * clientTIN (true if every client has a tin)
	 ***************************************************************************/
	public static boolean getClientTIN(Document document)
			throws XPathExpressionException {
		/**
		 * loop
		 */
		boolean value = true;
		int clientCount = getClientCount(document);
		// Like the salutation check, this stops at the first null or empty TIN and returns true
		// for a document with no clients.
		for (int i = 1; i <= clientCount && value; i++) {
			String tin = TaxStatementReportClientData.getClientTIN(document, i);
			if (tin == null || tin.length() == 0)
				value = false;
		}
		/**
		 * tin
		 */
		return value;
	}

	public static String getClientTIN(Document document, int client)
			throws XPathExpressionException {
		/**
		 * tin
		 */
		return TaxStatementReportUtil.getValue(document,
				"/taxStatement/client[" + client + "]/@tin");
	}

}
