// Stands in for the Java4Less barcode library (com.java4less.vision.VisionException), which no registry
// serves: the checked exception of its readers.
package com.java4less.vision;

public class VisionException extends Exception {

	private static final long serialVersionUID = 1L;

	public VisionException(String message, Throwable cause) {
		super(message, cause);
	}
}
