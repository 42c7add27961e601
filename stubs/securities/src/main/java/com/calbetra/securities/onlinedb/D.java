// Stand-in for the securities library's online-database error (com.calbetra.securities.onlinedb.D),
// declared by ISecuritiesDB's look-ups that go to the online database.
package com.calbetra.securities.onlinedb;

public class D extends Exception {

	public D(String message) {
		super(message);
	}
}
