package ch.ewv.taxstatement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.pdf417.PDF417ResultMetadata;

/**
 * Reads tax statement barcodes with ZXing: the 1D barcode carrying the statement id, and the PDF417
 * macro segments carrying the deflated statement XML. Gives the same results as TaxStatementJ4L.
 */
public class TaxStatementZXing {

	// white border drawn around an image before decoding, as a cut out barcode has no quiet zone
	private static int QUIET_ZONE = 16;

	protected static BinaryBitmap bitmap(BufferedImage image) {
		
		BufferedImage framed = new BufferedImage(image.getWidth() + 2 * QUIET_ZONE, image.getHeight() + 2 * QUIET_ZONE, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g2d = framed.createGraphics();
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, framed.getWidth(), framed.getHeight());
		g2d.drawImage(image, QUIET_ZONE, QUIET_ZONE, null);
		g2d.dispose();
		
		return new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(framed)));
		
	}
	
	// extract 1D bar code (Code128 or Code39)
	public static String extractId(BufferedImage image) {
		
		String id = null;
		
		if (image != null) {
			
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39));
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			
			Result[] results = null;
			try {
				results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap(image), hints);
			} catch (NotFoundException e) {
				// no 1D barcode on the image
			}
			
			if (results != null) {
				// case 1: value starting with 196 or 197 with a length of 13 or 16,
				// case 2: fall back to any value starting with 196 or 197
				for (int c = 1; c <= 2 && id == null; c++) {
					for (Result result : results) {
						String bcValue = result.getText();
						if (System.getProperty("debug", "false").equals("true"))
							System.out.println("bcValue: " + bcValue);
						if (bcValue != null && (bcValue.startsWith("196") || bcValue.startsWith("197")) && (c == 2 || bcValue.length() == 13 || bcValue.length() == 16)) {
							id = bcValue;
						}
					}
				}
			}
			
		}
		
		return(id);
		
	}
	
	// read the PDF417 segments of an image; a symbol without macro block is the one segment
	public static byte[][] read(BufferedImage image) {
		
		byte[][] bytes = null;
		
		if (image != null) {
			
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			
			Result[] results = null;
			try {
				results = new PDF417Reader().decodeMultiple(bitmap(image), hints);
			} catch (NotFoundException e) {
				// no PDF417 on the image
			}
			
			if (results != null) {
				for (Result result : results) {
					// a macro block always carries a file id
					Object macro = result.getResultMetadata() != null ? result.getResultMetadata().get(ResultMetadataType.PDF417_EXTRA_METADATA) : null;
					if (!(macro instanceof PDF417ResultMetadata) || ((PDF417ResultMetadata) macro).getFileId() == null) {
						macro = null;
					}
					int idx = macro != null ? ((PDF417ResultMetadata) macro).getSegmentIndex() : 0;
					int cnt = macro != null ? ((PDF417ResultMetadata) macro).getSegmentCount() : 1;
					// segments out of range (or without count) are skipped; the array is sized from the
					// count of the first segment in range
					if (idx >= 0 && idx < cnt && (bytes == null || idx < bytes.length)) {
						if (bytes == null) {
							bytes = new byte[cnt][];
						}
						// byte compacted data comes back as ISO-8859-1 text, one character per byte
						bytes[idx] = result.getText().getBytes(StandardCharsets.ISO_8859_1);
					}
				}
			}
			
		}
		
		// Null when the image is null or no segment was decoded.
		return(bytes);
		
	}
	
	// read(s) from bar codes - zxing
	public static byte[][] read(List<BufferedImage> images) {
		
		byte[][] bytes = null;
		
		if (images != null && images.size() > 0) {
			for (BufferedImage image : images) {
				// merges the results of all images by segment index, as TaxStatementJ4L.read does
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
		
		return(bytes);
		
	}
	
}
