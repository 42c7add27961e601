/*
 * Renders tax statement barcodes with the Okapi library: a Code 128 image for an id, and a series
 * of PDF417 images carrying the compressed statement XML. barCode2D parses the XML only to read
 * the /taxStatement/@id attribute as the structured-append file name, deflates the raw bytes, and
 * lets Okapi split them into symbols. The system properties pageBarCodeType, pageBarCodeFont,
 * pageBarCodeFontSize and debug steer the output; with debug on, every image is passed to
 * TaxStatement.write.
 */
package ch.ewv.taxstatement;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.zip.Deflater;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import uk.org.okapibarcode.backend.Code128;
import uk.org.okapibarcode.backend.HumanReadableLocation;
import uk.org.okapibarcode.backend.Pdf417;
import uk.org.okapibarcode.backend.Symbol;
import uk.org.okapibarcode.graphics.Color;
import uk.org.okapibarcode.graphics.TextAlignment;
import uk.org.okapibarcode.graphics.TextBox;
import uk.org.okapibarcode.output.Java2DRenderer;

public class TaxStatementOKAPI {

	// create 1d bar code
	public static BufferedImage barCode1D(String id, Boolean text) {
		
		Code128 bc = new Code128();     // Create instance of BarCode for 1D
		
		// Only the exact value "EAN128" switches to GS1 data; any other value keeps plain Code
		// 128.
		if (System.getProperty("pageBarCodeType", "CODE128").equals("EAN128")) {
			bc.setDataType(Symbol.DataType.GS1);   // EAN128 specified
		}
		
		bc.setBarHeight(26);         // Height of bars
		bc.setHumanReadableLocation(HumanReadableLocation.NONE);
		bc.setContent(id);       
		
		// Okapi's own human-readable text is off, so the id is drawn as a separate centered text
		// box only when text is true.
		if (text != null && text) {
			// draw the id as text below the bars
			bc.setQuietZoneVertical(3);
			// A non-numeric font size property makes parseInt throw NumberFormatException.
			bc.setFontSize(Integer.parseInt(System.getProperty("pageBarCodeFontSize", "12")));
			bc.setFontName(System.getProperty("pageBarCodeFont", "Helvetica"));
			bc.getTexts().add(new TextBox(0, bc.getHeight() + bc.getFontSize(), bc.getWidth(), id, TextAlignment.CENTER));
			
		}
		
		BufferedImage bi = new BufferedImage(bc.getWidth(), bc.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
		// Magnification 1 with a white background and black bars, so image pixels match symbol
		// modules.
		Java2DRenderer renderer = new Java2DRenderer(bi.createGraphics(), 1, Color.WHITE, Color.BLACK);
		renderer.render(bc);
		
		if (System.getProperty("debug", "false").equals("true"))
			TaxStatement.write(bi);
		
		return(bi);
	
	}

	public static BufferedImage[] barCode2D(byte[] xml) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		
		// parse the xml for the statement id, then deflate the raw xml bytes
	    
	    final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    // With DOCTYPE declarations disallowed, parse throws SAXException for any input that
	    // contains one.
	    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	    dbf.setXIncludeAware(false);
	    dbf.setNamespaceAware(false);
	    final Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	    
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		byte[] stream = new byte[xml.length + 100];
		deflater.setInput(xml);
		deflater.finish();
		// deflate writes at most stream.length bytes and returns the count; only those len bytes
		// are copied into code.
		int len = deflater.deflate(stream);

		byte[] code = new byte[len];
		for(int i = 0; i<len; i++) {
			code[i] = stream[i];
		}
		deflater.end();
		
		// code is deflated byte array
		// transform this byte array to image array

		Pdf417 pdf417 = new Pdf417();
		pdf417.setForceByteCompaction(true);
		pdf417.setPreferredEccLevel(4);
		pdf417.setBarHeight(1);
		pdf417.setRows(35);               	// Number of rows
		pdf417.setDataColumns(13);          // Number of columns
		
		// macro pdf
		pdf417.setStructuredAppendIncludeSegmentCount(true);
		pdf417.setStructuredAppendFileName(TaxStatement.getAttributeXPath(doc, "/taxStatement/@id"));
		
		// random four-part file id
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			// Each part is 0 to 254 padded to three digits, e.g. 7 becomes "007", giving a
			// 12-digit id.
			sb.append(String.format("%03d", Double.valueOf(Math.random() * 255).intValue()));
		}
		pdf417.setStructuredAppendFileId(sb.toString());
		
		// The data is split across as many fixed-size symbols as it needs, and the list size sets
		// the number of images returned.
		List<Pdf417> bc = Pdf417.createStructuredAppendSymbols(code, pdf417);

		BufferedImage[] bi = new BufferedImage[bc.size()];
		
		for (int i = 0; i < bc.size(); i++) {
			Pdf417 symbol = bc.get(i);
			BufferedImage img = new BufferedImage(symbol.getWidth(), symbol.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
			Java2DRenderer renderer = new Java2DRenderer(img.createGraphics(), 1, Color.WHITE, Color.BLACK);
			renderer.render(symbol);
			if (System.getProperty("debug", "false").equals("true"))
				TaxStatement.write(img);
			bi[i] = img;
		}
		
		return(bi);
		
	}
}
