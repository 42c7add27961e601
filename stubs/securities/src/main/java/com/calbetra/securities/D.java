// Stand-in for the securities library's database error (com.calbetra.securities.D), declared by
// ISecuritiesDB's look-ups.
package com.calbetra.securities;

public class D extends Exception {

	public D(String message) {
		super(message);
	}
}
