/*
 * Command-line tool that loads a tax statement PDF with PDFBox, extracts its embedded XML and
 * writes that XML to a derived or chosen path. It then checks the XML: schema validation always
 * runs, signature verification, a totals display and a unique-key listing run on request, and by
 * default a scan of the pages for 1D barcode ids. Each phase prints its finish time and the
 * milliseconds elapsed since the previous phase. Failures in these phases set the EXIT system
 * property to 1 instead of stopping the run, so later checks still run on whatever was extracted.
 */
package ch.ewv.taxstatement.examples;

import ch.ewv.taxstatement.TaxStatement;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class TaxStatementPDFToXML
{
	/**
	 * The expression is evaluated as an XPath string, so an attribute missing from the document
	 * yields an empty string and the display shows a blank value instead of failing.
	 */
	protected static String getAttributeValue(Document doc, String expression) throws XPathExpressionException
	{
		XPath xpath = XPathFactory.newInstance().newXPath();
		return (String) xpath.compile(expression).evaluate(doc, XPathConstants.STRING);
	}
	
	public static void displayXML(byte[] xml) throws IOException, ParserConfigurationException, SAXException, XPathExpressionException
	{
		Document doc;
		
		// SECURE-PROCESSING  be as follow, else an attacker could perform an XXE injection in the DTD.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		dbf.setXIncludeAware(false);
		dbf.setNamespaceAware(false);
		doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
		
		// Each line reads one total from the root element or from a list element, and the
		// bracketed label names the list it comes from.
		System.out.println("version:                                 "+TaxStatement.getVersion(xml));
		System.out.println("periodFrom:                              "+getAttributeValue(doc, "/taxStatement/@periodFrom"));
		System.out.println("periodTo:                                "+getAttributeValue(doc, "/taxStatement/@periodTo"));
		System.out.println("totalTaxValue:                           "+getAttributeValue(doc, "/taxStatement/@totalTaxValue"));
		System.out.println("totalGrossRevenueA:                      "+getAttributeValue(doc, "/taxStatement/@totalGrossRevenueA"));
		System.out.println("totalGrossRevenueB:                      "+getAttributeValue(doc, "/taxStatement/@totalGrossRevenueB"));
		System.out.println("totalWithHoldingTaxClaim:                "+getAttributeValue(doc, "/taxStatement/@totalWithHoldingTaxClaim"));
		System.out.println("[BankAccounts]totalTaxValue:             "+getAttributeValue(doc, "/taxStatement/listOfBankAccounts/@totalTaxValue"));
		System.out.println("[BankAccounts]totalGrossRevenueA:        "+getAttributeValue(doc, "/taxStatement/listOfBankAccounts/@totalGrossRevenueA"));
		System.out.println("[BankAccounts]totalGrossRevenueB:        "+getAttributeValue(doc, "/taxStatement/listOfBankAccounts/@totalGrossRevenueB"));
		System.out.println("[BankAccounts]totalWithHoldingTaxClaim:  "+getAttributeValue(doc, "/taxStatement/listOfBankAccounts/@totalWithHoldingTaxClaim"));
		System.out.println("[Liabilities]totalTaxValue:              "+getAttributeValue(doc, "/taxStatement/listOfLiabilities/@totalTaxValue"));
		System.out.println("[Liabilities]totalGrossRevenueB:         "+getAttributeValue(doc, "/taxStatement/listOfLiabilities/@totalGrossRevenueB"));
		System.out.println("[Expenses]totalExpenses:                 "+getAttributeValue(doc, "/taxStatement/listOfExpenses/@totalExpenses"));
		System.out.println("[Securities]totalTaxValue:               "+getAttributeValue(doc, "/taxStatement/listOfSecurities/@totalTaxValue"));
		System.out.println("[Securities]totalGrossRevenueA:          "+getAttributeValue(doc, "/taxStatement/listOfSecurities/@totalGrossRevenueA"));
		System.out.println("[Securities]totalGrossRevenueB:          "+getAttributeValue(doc, "/taxStatement/listOfSecurities/@totalGrossRevenueB"));
		System.out.println("[Securities]totalWithHoldingTaxClaim:    "+getAttributeValue(doc, "/taxStatement/listOfSecurities/@totalWithHoldingTaxClaim"));
		System.out.println("[Securities]totalGrossRevenueIUP:        "+getAttributeValue(doc, "/taxStatement/listOfSecurities/@totalGrossRevenueIUP"));
		System.out.println("[Securities]totalGrossRevenueConversion: "+getAttributeValue(doc, "/taxStatement/listOfSecurities/@totalGrossRevenueConversion"));
		System.out.println("[DA1]totalTaxValue:                      "+getAttributeValue(doc, "/taxStatement/listOfLumpSumTaxCredit/@totalTaxValue"));
		System.out.println("[DA1]totalGrossRevenueB:                 "+getAttributeValue(doc, "/taxStatement/listOfLumpSumTaxCredit/@totalGrossRevenueB"));
		System.out.println("[DA1]totalLumpSumTaxCredit:              "+getAttributeValue(doc, "/taxStatement/listOfLumpSumTaxCredit/@totalLumpSumTaxCredit"));
		System.out.println("[DA1]totalAdditionalWithHoldingTaxUSA:   "+getAttributeValue(doc, "/taxStatement/listOfLumpSumTaxCredit/@totalAdditionalWithHoldingTaxUSA"));
	}
	
	public static void main(String[] args)
	{
        try
        {
        	PDDocument     pdd;
        	File           file;
        	Date           start, load, extract, write, validate;
        	byte[]         xml;
        	SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        	String         version;

            start = new Date();

            file = new File(args[0]);
            // A missing file is only reported here; the load below then throws, and the outer
            // catch ends the run.
            if (!file.exists() || file.isDirectory())
            {
                System.out.println("File "+args[0]+" not found!");
            }

            pdd = PDDocument.load(file);

            load = new Date();
            System.out.println("[LOAD]    "+sdf.format(load)+", "+(load.getTime() - start.getTime())+" ms");

	         // Extract XML
	         xml = null;
	         try
	         {
	             // On failure xml stays null, so the write below fails and is reported. The
	             // later steps receive null.
	             xml = TaxStatement.extractXML(pdd);
	         }
	         catch (Exception e)
	         {
	             e.printStackTrace();
	             // TaxStatementMain reads EXIT at its end and exits with that code.
	             System.setProperty("EXIT", "1");
	         }

            extract = new Date();
            System.out.println("[EXTRACT] "+sdf.format(extract)+", "+(extract.getTime() - load.getTime())+" ms");

            // Write XML
            try
            {
            	// With no second argument the input path is reused. A second argument that does
            	// not end in the separator is the output name itself. One that ends in the
            	// separator is a directory and receives the input's file name. Then .PDF or .pdf
            	// becomes .xml: "in/a.PDF" with "out/" gives "out/a.xml", and "a.pdf" alone gives
            	// "a.xml".
            	String name = new String(
            	        (args.length > 1 ? (!args[1].endsWith(System.getProperty("file.separator")) ? args[1] : (!args[0].contains(System.getProperty("file.separator")) ? args[1]+args[0] : args[1]+args[0].substring(args[0].lastIndexOf(System.getProperty("file.separator")) + 1))) : args[0]).replace(".PDF",".pdf").replace(".pdf",".xml"));
            	// When the name is unchanged, writing it would replace the input, so ".xml" is
            	// appended: "a.bin" becomes "a.bin.xml".
            	if (name.equals(args[0]))
            	{
            		name += ".xml";
            	}
            	FileOutputStream fos = new FileOutputStream(new File(name));
            	try
            	{
            		fos.write(xml);
            	}
            	finally
            	{
            		fos.close();
            	}
            }
            catch (Exception e)
            {
            	e.printStackTrace();
            	System.setProperty("EXIT", "1");
            }

            write = new Date();
            System.out.println("[WRITE]   "+sdf.format(write)+", "+(write.getTime() - extract.getTime())+" ms");

            // Version
            version = TaxStatement.getVersion(xml);
            System.out.println("[VERSION] "+version);

            // Validate XML
            if (TaxStatement.validateXML(xml))
            {
            	System.out.println("[XML]     Valid");
            }
            else
            {
            	// The validator's message is printed and the run continues with EXIT set.
            	System.out.println("[XML]     Not valid!");
            	System.out.println(TaxStatement.validateXMLMessage(xml));
            	System.setProperty("EXIT", "1");
            }

            validate = new Date();
            System.out.println("[VALIDATE]"+sdf.format(validate)+", "+(validate.getTime() - write.getTime())+" ms");

            // Verify
            if (System.getProperty("verify", "false").equals("true"))
            {
                try
                {
                    System.out.println("[VERIFY]");
                    if (TaxStatement.verifyXML(xml))
                    {
                        System.out.println("XML: Signature passed core validation");
                    }
                    else
                    {
                        System.out.println("XML: Signature failed core validation");
                        System.setProperty("EXIT", "1");
                    }
                }
                catch (XMLSignatureException e)
                {
                    System.err.println(e.getMessage());
                    System.setProperty("EXIT", "1");
                }
            }

            // Display XML
            if (System.getProperty("display", "false").equals("true"))
            {
                try
                {
                    System.out.println("[DISPLAY]");
                    displayXML(xml);
                }
                catch (SAXParseException saxpe)
                {
                    System.err.println(saxpe.getMessage()+"\nline:   "+saxpe.getLineNumber()+"\ncolumn: "+saxpe.getColumnNumber());
                }
                catch (SAXException sxe)
                {
                    System.err.println(sxe.getMessage());
                }
            }

            if (System.getProperty("list", "false").equals("true"))
            {
            	List<String> referenceList;
            	String       sep;
            	
            	referenceList = TaxStatement.extractXMLUniqueKeyList(xml);
            	sep = "";
            	// The reference date uses the same day.month.year format as the timestamps, and
            	// the keys follow comma-separated and closed by a period.
            	System.out.println("[UNIQUE-KEY-LIST]["+sdf.format(TaxStatement.extractXMLReferenceDate(xml))+"]");
            	for(String uniqueKey : referenceList)
            	{
	                System.out.print(sep+uniqueKey);
	                sep = ", ";
            	}
	            System.out.println(".");
	            // Always exit
                System.setProperty("EXIT", "1");
            }

            // Check
            if (System.getProperty("id", "true").equals("true"))
            {
                // Only severe PDFBox log messages appear during the per-page extraction below.
                Logger.getLogger("org.apache.pdfbox").setLevel(Level.SEVERE);

                boolean ech0196 = false;
                boolean ech0197 = false;
                if (pdd != null)
                {
                	PDPageTree tree = pdd.getPages();
                	// Pages are scanned until both kinds of id are found. An id counts only if it
                	// has exactly 16 characters and starts with 196 or 197, and only the first id
                	// of each kind is printed.
                	for(int p = 0; p < tree.getCount() && (!ech0196 || !ech0197); p ++)
                	{
                    	String id = TaxStatement.extractId(pdd, p);
                		if (id != null && id.length() == 16 && id.startsWith("196"))
                		{
                			if (!ech0196)
                			{
                				System.out.println("[BARCODE] "+id);
                			}
                			ech0196 = true;
                		}
                		if (id != null && id.length() == 16 && id.startsWith("197"))
                		{
                			if (!ech0197)
                			{
                				System.out.println("[BARCODE] "+id);
                			}
                			ech0197 = true;
                		}
                	}
                }
                if (pdd != null && !ech0196)
                {
                	System.out.println("[BARCODE] 1D (196xxxxxxxxxxxxx) not found!");

	                PDPageTree tree = pdd.getPages();
	                // Without a 196 id, every page's extracted id is listed by page index.
	                for(int p = 0; p < tree.getCount(); p ++)
	                {
	                	String id = TaxStatement.extractId(pdd, p);
	                	System.out.println("["+p+"]="+id);
	                }
                  System.setProperty("EXIT", "1");
                }
                // A 197 id is required only when the version sorts before VERSION_22 by
                // String.compareTo, which compares character by character; a null version skips
                // this check.
                if (pdd != null && !ech0197 && version != null && version.compareTo(TaxStatement.VERSION_22) < 0)
                {
                	System.out.println("[BARCODE] 1D (197xxxxxxxxxxxxx) not found!");

	                PDPageTree tree = pdd.getPages();
	                for(int p = 0; p < tree.getCount(); p ++)
	                {
	                	String id = TaxStatement.extractId(pdd, p);
	                	System.out.println("["+p+"]="+id);
	                }
                  System.setProperty("EXIT", "1");
                }
            }

            pdd.close();
        }
        catch(Exception e)
        {
            // Exceptions that reach this catch are only printed, and EXIT keeps whatever earlier
            // steps set.
            e.printStackTrace();
        }
	}
}
