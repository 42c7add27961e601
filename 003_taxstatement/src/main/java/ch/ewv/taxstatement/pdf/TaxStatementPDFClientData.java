/*
 * Reads client attributes from the tax statement XML, one XPath per call under
 * /taxStatement/client, with a 1-based client index bounded by getClientCount.
 */
package ch.ewv.taxstatement.pdf;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

public class TaxStatementPDFClientData
{

	// get client count ----------------------------------------------------------------------------

	public static int getClientCount(Document doc) throws XPathExpressionException
	{
		// Clients sit directly under taxStatement, so this count is also the highest valid client
		// index.
		return TaxStatementPDFUtil.getCount(doc, "count(/taxStatement/client)");
	}

	// get client first name -----------------------------------------------------------------------

	public static String getClientFirstName(Document doc, int client) throws XPathExpressionException
	{
		// First and last name are read through the three-argument getValue with true, unlike the
		// client number, salutation and TIN, which use the two-argument form.
		return TaxStatementPDFUtil.getValue(doc, "/taxStatement/client[" + client + "]/@firstName", true);
	}

	// get client last name ------------------------------------------------------------------------

	public static String getClientLastName(Document doc, int client) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValue(doc, "/taxStatement/client[" + client + "]/@lastName", true);
	}

	// get client number ---------------------------------------------------------------------------

	public static String getClientNumber(Document doc, int client) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValue(doc, "/taxStatement/client[" + client + "]/@clientNumber");
	}

	// get client salutation -----------------------------------------------------------------------

	public static String getClientSalutation(Document doc, int client) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValue(doc, "/taxStatement/client[" + client + "]/@salutation");
	}

	// get client TIN ------------------------------------------------------------------------------

	public static String getClientTIN(Document doc, int client) throws XPathExpressionException
	{
		return TaxStatementPDFUtil.getValue(doc, "/taxStatement/client[" + client + "]/@tin");
	}

}
