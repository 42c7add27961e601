// Stands in for the Java4Less barcode library (com.java4less.vision.pdf417.PDF417Data), which no registry
// serves: one PDF417 symbol found by PDF417Reader, with the fields of its Macro PDF417 control block.
package com.java4less.vision.pdf417;

import java.util.HashMap;
import java.util.Map;

public class PDF417Data {

	public static final int MACROPDF_SEGMENT = 0;
	public static final int MACROPDF_FILEID = 1;
	public static final int MACROPDF_FILENAME = 2;
	public static final int MACROPDF_SEGMENT_COUNT = 3;
	public static final int MACROPDF_TIMESTAMP = 4;
	public static final int MACROPDF_SENDER = 5;
	public static final int MACROPDF_ADRESSEE = 6;
	public static final int MACROPDF_FILESIZE = 7;
	public static final int MACROPDF_CHECKSUM = 8;

	private final int[] value;
	private final int confidence;
	private final Map<Integer, Object> macroPDFFields = new HashMap<Integer, Object>();

	PDF417Data(int[] value, int confidence) {
		this.value = value;
		this.confidence = confidence;
	}

	void setMacroPDFField(int field, Object fieldValue) {
		if (fieldValue != null) {
			macroPDFFields.put(field, fieldValue);
		}
	}

	/** the field of the macro control block, null when the symbol has none or lacks the field */
	public Object getMacroPDFField(int field) {
		return macroPDFFields.get(field);
	}

	/** the data bytes, one per value */
	public int[] getValue() {
		return value;
	}

	/** the number of codeword errors corrected, 0 for none (a symbol with uncorrectable errors is not returned) */
	public int getConfidence() {
		return confidence;
	}
}
