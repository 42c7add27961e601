// Stand-in for the model framework's refused update (com.calbetra.model.O): a value written into a node
// that is disabled where it is written.
package com.calbetra.model;

public class O extends Exception {

	public O(String message) {
		super(message);
	}
}
