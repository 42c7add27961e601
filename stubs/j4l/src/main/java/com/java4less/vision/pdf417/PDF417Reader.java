// Stands in for the Java4Less barcode library (com.java4less.vision.pdf417.PDF417Reader), which no
// registry serves. Only the members that 003_taxstatement's TaxStatementJ4L and TaxStatementThread use;
// ZXing finds and decodes the symbols.
package com.java4less.vision.pdf417;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.pdf417.PDF417ResultMetadata;
import com.java4less.vision.RImage;
import com.java4less.vision.VisionException;

public class PDF417Reader {

	/** every PDF417 symbol in the image; none found gives an empty array */
	public PDF417Data[] read(RImage image) throws VisionException {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		Result[] results;
		try {
			results = new com.google.zxing.pdf417.PDF417Reader().decodeMultiple(image.getBitmap(), hints);
		} catch (NotFoundException e) {
			return new PDF417Data[0];
		} catch (RuntimeException e) {
			throw new VisionException("PDF417 not readable", e);
		}

		PDF417Data[] data = new PDF417Data[results.length];
		for (int i = 0; i < results.length; i++) {
			Map<ResultMetadataType, Object> metadata = results[i].getResultMetadata();
			// byte compacted data comes back as ISO-8859-1 text, one character per byte
			byte[] bytes = results[i].getText().getBytes(StandardCharsets.ISO_8859_1);
			int[] value = new int[bytes.length];
			for (int v = 0; v < bytes.length; v++) {
				value[v] = bytes[v] & 0xFF;
			}
			Object corrected = metadata != null ? metadata.get(ResultMetadataType.ERRORS_CORRECTED) : null;
			data[i] = new PDF417Data(value, corrected instanceof Integer ? (Integer) corrected : 0);

			Object extra = metadata != null ? metadata.get(ResultMetadataType.PDF417_EXTRA_METADATA) : null;
			// a macro block always carries a file id
			if (extra instanceof PDF417ResultMetadata && ((PDF417ResultMetadata) extra).getFileId() != null) {
				PDF417ResultMetadata macro = (PDF417ResultMetadata) extra;
				data[i].setMacroPDFField(PDF417Data.MACROPDF_SEGMENT, macro.getSegmentIndex());
				data[i].setMacroPDFField(PDF417Data.MACROPDF_FILEID, macro.getFileId());
				data[i].setMacroPDFField(PDF417Data.MACROPDF_FILENAME, macro.getFileName());
				if (macro.getSegmentCount() >= 0) {
					data[i].setMacroPDFField(PDF417Data.MACROPDF_SEGMENT_COUNT, macro.getSegmentCount());
				}
				if (macro.getTimestamp() >= 0) {
					data[i].setMacroPDFField(PDF417Data.MACROPDF_TIMESTAMP, macro.getTimestamp());
				}
				data[i].setMacroPDFField(PDF417Data.MACROPDF_SENDER, macro.getSender());
				data[i].setMacroPDFField(PDF417Data.MACROPDF_ADRESSEE, macro.getAddressee());
				if (macro.getFileSize() >= 0) {
					data[i].setMacroPDFField(PDF417Data.MACROPDF_FILESIZE, macro.getFileSize());
				}
				if (macro.getChecksum() >= 0) {
					data[i].setMacroPDFField(PDF417Data.MACROPDF_CHECKSUM, macro.getChecksum());
				}
			}
		}
		return data;
	}
}
