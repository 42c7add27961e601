// Stand-in for the model framework's model error (com.calbetra.model.E): a handler the model refuses, or a
// value it cannot write.
package com.calbetra.model;

public class E extends Exception {

	public E(String message) {
		super(message);
	}
}
