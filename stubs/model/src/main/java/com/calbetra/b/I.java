// Stand-in for the model framework's data error (com.calbetra.b.I), declared where the model reads entries
// or writes values; the stand-in keeps its values in memory and never throws it.
package com.calbetra.b;

public class I extends Exception {

	public I(String message) {
		super(message);
	}
}
