/*
 * Reads an XML file whole, signs it through TaxStatement.signXML with a certificate file and
 * password, and writes the signed bytes beside the input; any failure sets EXIT to 1.
 */
package ch.ewv.taxstatement.examples;

import ch.ewv.taxstatement.TaxStatement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class TaxStatementXMLSignature
{
	/**
	 * @param args xml-file-name certificate-file-name certificate-pwd
	 */
	public static void main(String[] args)
	{
		FileInputStream   fis;
		File              file;
		byte[]            xml, signed;
		FileOutputStream  fos;
	
        try
        {	
            file = new File(args[0]);
            if (!file.exists() || file.isDirectory())
            {
            	System.out.println("File "+args[0]+" not found!");
            }
            
            fis = new FileInputStream(file);
            // The buffer is sized from the file length and filled by a single read call.
            xml = new byte[(int) file.length()];
            fis.read(xml, 0, xml.length);
            fis.close();
            
            // If the second or third argument is missing, a fixed default certificate path and
            // password are used.
            signed = TaxStatement.signXML(xml,
                                         (args.length > 1 ? args[1] : "pkcs12/cert.pfx"),
                                          (args.length > 2 ? args[2] : "CERT_PASSWORD"));
            
            // The signed XML goes beside the input: a.xml becomes a-signed.xml.
            String name = args[0].replace(".XML",".xml").replace(".xml","-signed.xml");
            // A name without an .xml extension gets the suffix appended instead: "a.txt" becomes
            // "a.txt-signed.xml".
            if (name.equals(args[0]))
            {
            	name += "-signed.xml";
            }
            fos = new FileOutputStream(new File(name));
            fos.write(signed);
            fos.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.setProperty("EXIT", "1");
        }
	}
}
