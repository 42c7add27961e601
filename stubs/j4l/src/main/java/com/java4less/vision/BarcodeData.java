// Stands in for the Java4Less barcode library (com.java4less.vision.BarcodeData), which no registry
// serves: one 1D barcode found by Barcode1DReader.
package com.java4less.vision;

public class BarcodeData {

	private final String value;

	BarcodeData(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
