package ch.ewv.taxstatement;

import com.java4less.rbarcode.BarCode;
import com.java4less.rbarcode.BarCode2D;
import com.java4less.vision.Barcode1DReader;
import com.java4less.vision.BarcodeData;
import com.java4less.vision.RImage;
import com.java4less.vision.pdf417.PDF417Data;
import com.java4less.vision.pdf417.PDF417Reader;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.ParseException;
import java.util.List;
import java.util.zip.Deflater;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Builds and reads tax statement barcodes with the java4less libraries: a 1D barcode carrying the
 * statement id, and PDF417 macro segments carrying the deflated statement XML.
 */
public class TaxStatementJ4L {

	// minimal area values for the barcode reader
	private static int BARCODE_READER_MINAREA = 100;
	/**
	 * read() raises the JVM-wide reader properties to at least these values but never lowers them;
	 * extractId sets them to 60 and 40000 unconditionally.
	 */
	private static int BARCODE_READER_MAXAREA = 90000;
	
	/**
	 * Prints the decoded PDF417 segments with their macro fields as a hex dump
	 */
	protected static void displayBarCodeSegment(PDF417Data[] data) {
		// Process the data found (if any)
		if (data != null) {
			if (data.length > 0) {
				for (int i = 0; i < data.length; i++) {
					int[] value;
					int v;
					// A negative confidence means uncorrectable errors and a positive one means
					// corrected errors; zero prints no status line.
					if (data[i].getConfidence() < 0) {
						System.out.println("\nBarcode found but It CONTAINS ERRORS which could not be corrected");
					} else if (data[i].getConfidence() > 0) {
						System.out.println("\nBarcode found and errors corrected");
					}
					if (data[i].getMacroPDFField(PDF417Data.MACROPDF_SEGMENT) != null) {						
						System.out.println("Segment index:     " + data[i].getMacroPDFField(PDF417Data.MACROPDF_SEGMENT));
						System.out.println("Segment file id:   " + data[i].getMacroPDFField(PDF417Data.MACROPDF_FILEID));
						System.out.println("Segment file name: " + data[i].getMacroPDFField(PDF417Data.MACROPDF_FILENAME));
						System.out.println("Segment count:     " + data[i].getMacroPDFField(PDF417Data.MACROPDF_SEGMENT_COUNT));
						System.out.println("Timestamp:         " + data[i].getMacroPDFField(PDF417Data.MACROPDF_TIMESTAMP));
						System.out.println("Sender:            " + data[i].getMacroPDFField(PDF417Data.MACROPDF_SENDER));
						System.out.println("Address:           " + data[i].getMacroPDFField(PDF417Data.MACROPDF_ADRESSEE));
						System.out.println("Filesize:          " + data[i].getMacroPDFField(PDF417Data.MACROPDF_FILESIZE));
						System.out.println("Checksum:          " + data[i].getMacroPDFField(PDF417Data.MACROPDF_CHECKSUM));
					}
					value = data[i].getValue();		// value is integer array
					String line = new String("");
					// Hex dump with 16 values per row, a 4-digit hex offset and an extra space
					// after the eighth value; for example, index 20 falls in the row labelled
					// "0010:".
					for (v = 0; v < value.length; v++) {
						if (v % 16 == 0) {
							System.out.print(String.format("%4s:", Integer.toHexString(v)).replace(' ', '0'));
						}
						if (v % 8 == 0) {
							System.out.print(" ");
						}
						System.out.print(" " + String.format("%2s", Integer.toHexString(value[v])).replace(' ', '0'));
						// Only 32 to 125 are shown as characters; everything else, including 126,
						// is shown as "~".
						if (value[v] >= 32 && value[v] < 126) {
							line += (char)value[v];
						} else {
							line += "~";
						}
						if (v % 16 == 15) {
							System.out.println("  " + line);
							line = new String("");
						}
					}
					// Pads the last partial row by three spaces per missing value so the text
					// column lines up; for example, 20 values leave 12 missing and 36 spaces.
					if (value.length % 16 != 0) {
						for (v = 0; v < 16 - value.length % 16; v++) {
							System.out.print("   ");
							line += " ";
						}
					}
					// A last row with fewer than eight values never printed the mid-row gap, so it
					// is added here.
					if (value.length % 16 < 8) {
						System.out.print(" ");
					}
					System.out.println("  " + line);
				}
			}
		}
	}
	
	public static BufferedImage barCode1D(String id, Boolean text) {
		
		BarCode bc = new BarCode();     // Create instance of BarCode for 1D

		bc.setSize(500, 500);         // Size of bitmap
		
		bc.barHeightCM = 0.7;         // Height of bars (in CM)
		bc.rotate = 0;
		
		if (System.getProperty("pageBarCodeType", "CODE128").equals("EAN128")) {
			bc.barType = 16;   // EAN128 specified
		} else {
			bc.barType = 13;   // Code 128 specified
		}

		bc.Code128Set =    'C';       // Code128 character set C
		bc.checkCharacter = true;	    // Generate(yes!) or NOT(false) Checkdigit
		bc.leftMarginCM = 0.0;	        // Left margin (cm)
		bc.topMarginCM = 0.0;           // Top margin(cm)
		bc.guardBars = true;            // Specifies if guard bars should be drawn at the sides of the barcode. 
		bc.code = id;                   // Code for barcode
		
		// A null text flag is treated as false.
		if (text != null && text) {
		    // Create font for human-text.Without font no text!
			bc.textFont = new Font(System.getProperty("pageBarCodeFont", "Helvetica"), Font.PLAIN, Integer.parseInt(System.getProperty("pageBarCodeFontSize", "12")));
		} else {
			bc.textFont = null;
		}
		
		// The 500x500 canvas is cropped below to the painted area, so the result has no blank
		// border.
		BufferedImage bi = new BufferedImage(bc.getWidth(), bc.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
		bc.paint(bi.createGraphics());
		
		return bi.getSubimage(0, 0, (int)bc.getPaintedArea().getWidth(), (int)bc.getPaintedArea().getHeight());
		
	}
	
	public static BufferedImage[] barCode2D(byte[] xml) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		
		// parse the xml for the statement id, then deflate the raw xml bytes
	    
	    final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    // Any DOCTYPE makes parse throw SAXException, so no DTD or external entity is loaded.
	    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	    dbf.setXIncludeAware(false);
	    dbf.setNamespaceAware(false);
	    // The parsed document only supplies the id attribute; the barcode data is the original xml
	    // bytes, not a re-serialized tree.
	    final Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	    
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		byte[] stream = new byte[xml.length + 100];
		deflater.setInput(xml);
		deflater.finish();
		// A single deflate call writes zlib output into this buffer; len is the number of bytes
		// written.
		int len = deflater.deflate(stream);

		byte[] code = new byte[len];
		for(int i = 0; i<len; i++) {
			code[i] = stream[i];
		}
		// Releases the deflater's native memory.
		deflater.end();
		
		// code is deflated byte array
		// transform this byte array to image array

		BarCode2D bc = new BarCode2D();           // Create instance of BarCode for 2D
		bc.setSize(1000,1000);              // Size of bitmap
		bc.PDFMode = 0;
		bc.barType = 30;                    // PDF417-type specified
		bc.PDFECLevel = 4;					// SecurityLevel between 0 and 8
		// Module width and bar height both use the same constant.
		bc.L = TaxStatement.BARCODE_SEGMENT_WIDTH;       // Width of module (cm)
		bc.barHeightCM = TaxStatement.BARCODE_SEGMENT_WIDTH;    // Height of module (cm)
		// Each symbol is fixed at 35 rows by 13 columns, so larger data is split into macro
		// segments.
		bc.PDFMaxRows = 35;               	// Maximum numbers of rows
		bc.PDFColumns = 13;                	// Number of columns
		bc.PDFRows = 35;	               	// Number of rows
		bc.PDFCompact = false;          	// no compact PDF417
		bc.leftMarginCM = 0.0;              // Left margin (cm)
		bc.topMarginCM = 0.0;               // Top margin (cm)
		bc.guardBars = true;				// Specifies if guard bars should be drawn at the sides of the barcode.
		bc.rotate = 0;                      // An Angle 0,90,180 or 270 degree
		bc.codeBinary = code;				// Data to be encoded is a binary byte array
		bc.PDFMacroFileName = TaxStatement.getAttributeXPath(doc, "/taxStatement/@id");
		
		// random four-part macro file id
		bc.PDFMacroFileId = new int[] { 
				Double.valueOf(Math.random() * 255).intValue(), 
				Double.valueOf(Math.random() * 255).intValue(),
				Double.valueOf(Math.random() * 255).intValue(), 
				Double.valueOf(Math.random() * 255).intValue()
		};
		// Each file id part is 0 to 254, because Math.random() is below 1 and intValue truncates;
		// every call gets a new id.
		bc.resetMacroPDF();
		// PDFMacroSegmentCount is read only after this call.
		bc.prepareMacroPDF();

		// Stays null when no segment is produced.
		BufferedImage[] bi = null;
		if (bc.PDFMacroSegmentCount > 0) {
			bi = new BufferedImage[bc.PDFMacroSegmentCount];
			for (int i = 0; i < bc.PDFMacroSegmentCount; i++) {
				// A single segment is painted with PDFMacroSegment -1 rather than index 0.
				bc.PDFMacroSegment = (1 == bc.PDFMacroSegmentCount ? -1 : i);
				BufferedImage img = new BufferedImage(bc.getWidth(), bc.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
				bc.paint(img.createGraphics());
				bi[i] = img.getSubimage(0, 0, (int)bc.getPaintedArea().getWidth(), (int)bc.getPaintedArea().getHeight());
			}
			
		}
		
		return(bi);
		
	}
	
	// extract 1D bar code
	public static String extractId(BufferedImage image) {
		
		String id = null;
		
		if (image != null) {
	
			// 1d barcode reader
			System.setProperty("com.java4less.vision.minarea", "60");
			System.setProperty("com.java4less.vision.maxarea", "40000");
	
			BarcodeData[] bcData = null;
	
			// switch output stream
			PrintStream stdout = System.out;
			
			try {
				
				// Discards the library's console output during the scan. Because System.out is
				// global, other threads' output is lost meanwhile. The finally block restores it
				// even on an exception.
				System.setOut(new PrintStream(new OutputStream(){public void write(int b) {}}));
		
				RImage bcImage = new RImage(image);
			    Barcode1DReader bcReader = new Barcode1DReader();
			    bcReader.setSymbologies(Barcode1DReader.CODE39 | Barcode1DReader.CODE128);
			    bcData = bcReader.scan(bcImage);	
			    
			    
			} catch (Exception e) {
			
				// On failure bcData stays null and the method returns null.
				e.printStackTrace();
			
			} finally {
				System.setOut(stdout);
			}
		
		    // The loop does not break, so the last value matching case 1 wins. For example,
		    // "~d2021961234567890" becomes "1961234567890", which is 13 characters.
		    if (bcData != null && bcData.length > 0) {
		    	for (BarcodeData data : bcData) {
		    		String bcValue = data.getValue();
		    		if (System.getProperty("debug", "false").equals("true"))
		    			System.out.println("bcValue: " + bcValue);
		        	// strip the ~d202 prefix
		        	if (bcValue != null && bcValue.startsWith("~d202")) {
		        		bcValue = bcValue.substring(5);
		        	}
		        	// case 1: value starting with 196 or 197 with a length of 13 or 16
		        	if (bcValue != null && (bcValue.startsWith("196") || bcValue.startsWith("197")) && (bcValue.length() == 13 || bcValue.length() == 16)) {
		        		id = bcValue; 
		        	}
		    	}
		    }
		    
		    // case 2: fall back to any value starting with 196 or 197
		    if (bcData != null && bcData.length > 0 && id == null) {
		    	for (BarcodeData data : bcData) {
		    		String bcValue = data.getValue();
		    		if (System.getProperty("debug", "false").equals("true"))
		    			System.out.println("bcValue: " + bcValue);
		        	// strip the ~d202 prefix
		        	if (bcValue != null && bcValue.startsWith("~d202")) {
		        		bcValue = bcValue.substring(5);
		        	}
		        	if (bcValue != null && (bcValue.startsWith("196") || bcValue.startsWith("197"))) {
		        		id = bcValue; 
		        	}
		    	}
		    }
		    
		}
	    
	    return(id);
	    
	}
	
	public static byte[][] read(BufferedImage image) {
		
		byte[][] bytes = null;
		
		if (image != null) {
			
			// decode 2d bar code segments
			if (System.getProperty("com.java4less.vision.minarea") == null || (System.getProperty("com.java4less.vision.minarea") != null && Integer.parseInt(System.getProperty("com.java4less.vision.minarea")) < BARCODE_READER_MINAREA)) {
				System.getProperties().setProperty("com.java4less.vision.minarea", String.valueOf(BARCODE_READER_MINAREA));
			}
			if (System.getProperty("com.java4less.vision.maxarea") == null || (System.getProperty("com.java4less.vision.maxarea") != null && Integer.parseInt(System.getProperty("com.java4less.vision.maxarea")) < BARCODE_READER_MAXAREA)) {
				System.getProperties().setProperty("com.java4less.vision.maxarea", String.valueOf(BARCODE_READER_MAXAREA));
			}

			PDF417Data[] bcData = null;
			// switch output stream
			PrintStream stdout = System.out;
			
			try {
				
				System.setOut(new PrintStream(new OutputStream(){public void write(int b) {}}));
				
				PDF417Reader reader = new PDF417Reader();
				bcData = reader.read(new RImage(image));	
			    
			} catch (Exception e) {
			
				e.printStackTrace();
			
			} finally {
				System.setOut(stdout);
			}
			
			// console output
			if (System.getProperty("print", "false").equals("true")) {
				displayBarCodeSegment(bcData);
			}
			
		    // bcData contains segments - just decode segments and join them
		    if (bcData != null && bcData.length > 0) {
		    	for (PDF417Data data : bcData) {
		            // Symbols without both segment index and segment count are ignored.
		            if (data.getMacroPDFField(PDF417Data.MACROPDF_SEGMENT) != null && data.getMacroPDFField(PDF417Data.MACROPDF_SEGMENT_COUNT) != null) {
			    		// join bytes of images
			        	int i, idx, cnt;
			        	
			        	int[] value = data.getValue();
	
			        	idx = Integer.parseInt(data.getMacroPDFField(PDF417Data.MACROPDF_SEGMENT).toString());
			        	cnt = Integer.parseInt(data.getMacroPDFField(PDF417Data.MACROPDF_SEGMENT_COUNT).toString());

			        	//check range
			        	if (idx >= 0 && idx < cnt) {
				    		if (bytes == null) {
				    			// The array is sized from the count of the first in-range segment;
				    			// unread indexes stay null.
				    			bytes = new byte[cnt][];
				    		}   
			        		bytes[idx] = new byte[value.length];
			        		for (i = 0; i < value.length; i++) {
			        			// Keeps only the low 8 bits of each value; a repeated index
			        			// overwrites the earlier bytes.
			        			bytes[idx][i] = (byte) (value[i] & 0xFF);
			        		}
			        	}
		            }
	            }
	    	}

		}
	  	// Null when the image is null or no macro segment was decoded.
	  	return(bytes);	
	    
	}
	
	// read(s) from bar codes - java4less
	public static byte[][] read(List<BufferedImage> images) {
		
		byte[][] bytes = null;
		
		if (images != null && images.size() > 0) {
			for (BufferedImage image : images) {
				if (image != null) {
					// Merges the results of all images by segment index; the outer array is sized
					// from the first non-empty result. Null or empty entries never replace earlier
					// data, and a later image overwrites the same index.
					byte[][] data = read(image);
					if (data != null && data.length > 0) {
						for (int i = 0; i < data.length; i++) {
							if (bytes == null) {
								bytes = new byte[data.length][];
							}
							if (data[i] != null && data[i].length > 0) {
								bytes[i] = data[i];
							}
						}
					}
				}
			}
		}
		
		return(bytes);
		
	}
	
}
