// Stand-in for the tax program's application (com.calbetra.zhnp2019.bfp.A.A): A() gives the securities
// database the host has opened, or null when none is open.
package com.calbetra.zhnp2019.bfp.A;

import com.calbetra.securities.ISecuritiesDB;

public final class A {

	private static ISecuritiesDB database;

	private A() {
	}

	public static ISecuritiesDB A() {
		return database;
	}

	public static void setDatabase(ISecuritiesDB securitiesDB) {
		database = securitiesDB;
	}
}
