/*
 * Command-line entry that merges an optional properties file into the system properties and then
 * dispatches on the first argument's extension. PDF input is converted to XML and may also be
 * reported to XLSX. XML input is signed, reported or rendered to PDF, depending on system
 * properties. Steps report failure through the EXIT system property, which main turns into the
 * exit code at the end.
 */
package ch.ewv.taxstatement.examples;

import ch.ewv.taxstatement.pdf.TaxStatementPDF;
import ch.ewv.taxstatement.pdf.ssk.TaxStatementSSK;
import ch.ewv.taxstatement.report.TaxStatementReport;
import ch.ewv.taxstatement.report.ssk.TaxStatementReportSSK;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class TaxStatementMain
{
	protected static void properties()
	{
		String name;
		
		name = System.getProperty("properties");
		if (name != null && name.length() > 0)
		{
			Properties properties = new Properties();
			if (properties.isEmpty())
			{
				try
				{
					// The classpath copy under /resources/ is tried first, and the file system is
					// read only if that left the properties empty.
					try (InputStream in = TaxStatementMain.class.getResourceAsStream("/resources/"+name))
					{
						properties.load(in);
					}
				}
				catch(Exception e) {}
			}
			if (properties.isEmpty())
			{
				try
				{
					try (InputStream in = new FileInputStream(name))
					{
						properties.load(in);
					}
				}
				catch(Exception e) {}
			}
			if (!properties.isEmpty())
			{
				for(String key : properties.stringPropertyNames())
				{
					// Values already set on the command line win over values from the file.
					if (System.getProperty(key) == null)
					{
						System.setProperty(key, properties.getProperty(key));
					}
				}
			}
		}
	}
	
	protected static int pdf(String[] args)
	{
		String name;
		int	status = 0;
		
		name = System.getProperty("pdf", "false");
		if (name == null || name.equals("false"))
		{
		}
		else
		{
			try
			{
				if (name.equals("true"))
				{
					TaxStatementPDF obj = new TaxStatementSSK();
					status = obj.translate(args);
				}
				else
				{
					// A bare name such as abc expands to
					// ch.ewv.taxstatement.pdf.abc.TaxStatementABC, while a name containing a dot
					// is taken as a full class name.
					if (!name.contains("."))
					{
						name = "ch.ewv.taxstatement.pdf."+name+".TaxStatement"+name.toUpperCase();
					}
					Object obj = Class.forName(name).getConstructor().newInstance();
					// A class that is not a TaxStatementPDF is skipped, and status stays 0.
					if (obj instanceof TaxStatementPDF)
					{
						status = ((TaxStatementPDF) obj).translate(args);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				status = 1;
			}
			finally
			{
				System.out.println();
			}
		}
		return status;
	}
	
	protected static void xlsx(String[] args)
	{
		String name;
		
		name = System.getProperty("xlsx", "false");
		if (name == null || name.equals("false"))
		{
		}
		else
		{
			try
			{
				if (name.equals("true"))
				{
					TaxStatementReport obj = new TaxStatementReportSSK();
					obj.translate(args);
				}
				else
				{
					if (!name.contains("."))
					{
						// This uses the same naming rule in the report package: abc becomes
						// ch.ewv.taxstatement.report.abc.TaxStatementReportABC.
						name = "ch.ewv.taxstatement.report."+name+".TaxStatementReport"+name.toUpperCase();
					}
					Object obj = Class.forName(name).getConstructor().newInstance();
					if (obj instanceof TaxStatementReport)
					{
						((TaxStatementReport) obj).translate(args);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				System.out.println();
			}
		}
	}
	
	/**
	 * @param args file-name | [path-name] xml-file-name | [path-name] certificate-file-name | [certificate-pwd]
	 *             -Dsign=true: 1- param=xml-file-name, 2- param=[path-name]|certificate-file-name, 3- param=certificate-pwd
	 */
	public static void main(String[] args)
	{
		properties();
		
		System.out.println("Process file: "+args[0]);
		// Upper-case extensions are normalised first. indexOf above 0 needs at least one character
		// before the extension, so "a.PDF" qualifies but ".pdf" does not.
		if (args[0].replace(".PDF", ".pdf").indexOf(".pdf") > 0)
		{
			TaxStatementPDFToXML.main(args);
			if (!System.getProperty("xlsx", "false").equals("false"))
			{
				xlsx(args);
			}
		}
		else
		if (args[0].replace(".XML", ".xml").indexOf(".xml") > 0)
		{
			// For XML input, sign takes precedence over xlsx, and xlsx over pdf, so only one of
			// them runs.
			if (System.getProperty("sign", "false").equals("true"))
			{
				TaxStatementXMLSignature.main(args);
			}
			else
			if (!System.getProperty("xlsx", "false").equals("false"))
			{
				xlsx(args);
			}
			else
			if (!System.getProperty("pdf", "false").equals("false"))
			{
				System.setProperty("EXIT", Integer.toString(pdf(args)));
			}
		}
		
		if (System.getProperty("EXIT") != null)
		{
			// If no step set EXIT, main returns and the JVM ends normally.
			System.exit(Integer.parseInt(System.getProperty("EXIT")));
		}
	}
}
