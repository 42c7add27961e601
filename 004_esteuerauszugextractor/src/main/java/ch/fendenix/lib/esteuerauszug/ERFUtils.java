package ch.fendenix.lib.esteuerauszug;

import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.pdmodel.PDDocument;

import ch.ewv.taxstatement.TaxStatement;

/**
 * Reads the eCH-0196 tax statement XML that a PDF carries in its barcodes
 */
public final class ERFUtils {

	private ERFUtils() {
	}

	/**
	 * @return the XML carried by the PDF417 barcodes of the PDF
	 * @throws IOException if the PDF cannot be read
	 * @throws ERFException if the PDF carries no tax statement
	 */
	public static byte[] extractEmbeddedXml(InputStream pdf) throws IOException, ERFException {
		try (PDDocument document = PDDocument.load(pdf)) {
			byte[] xml = TaxStatement.extractXML(document);
			if (xml == null || xml.length == 0) {
				throw new ERFException("No tax statement barcodes found in the PDF");
			}
			return xml;
		}
	}
}
