// Example host of the four change handlers (006_handlers, 009_changehandlers) in the model framework's
// stand-in: builds a small model, registers the handlers by class name, changes values as a user would and
// prints the updates of each change. Run with the handlers' classes on the class path (README).
package com.calbetra.model.examples;

import com.calbetra.b.D;
import com.calbetra.b.H;
import com.calbetra.b.N;
import com.calbetra.model.F;
import com.calbetra.model.I;
import com.calbetra.securities.MemorySecuritiesDB;
import com.calbetra.zhnp2019.bfp.A.A;

import java.util.GregorianCalendar;
import java.util.Map;

public final class Example {

	private Example() {
	}

	public static void main(String[] args) throws Exception {
		com.calbetra.model.D model = new com.calbetra.model.D();
		N group = new N("return");

		I table = new I(model, "securities");
		F column = new F(model, "import", table);
		H[] entries = {
				table.addEntry(group, D.GLOBAL, "entry1"),
				table.addEntry(group, D.GLOBAL, "entry2"),
				table.addEntry(group, D.GLOBAL, "entry3")};
		column.setEnabled(group, entries[1], false);
		F selectAll = new F(model, "selectAll");
		F unselectAll = new F(model, "unselectAll");
		new F(model, "calculated");
		new F(model, "tax");
		new F(model, "total");
		F date = new F(model, "date");
		F currency = new F(model, "currency");
		new F(model, "exchangeRate");

		String all = "com.calbetra.importtransfer.model.handlers.SelectUnselectAllChangeHandler";
		model.register("selectAll", all, Map.of("columnId", "import", "complementId", "unselectAll", "select", "true"));
		model.register("unselectAll", all, Map.of("columnId", "import", "complementId", "selectAll", "select", "false"));
		model.register("import", "com.calbetra.importtransfer.model.handlers.SelectUnselectOneChangeHandler",
				Map.of("selectAllId", "selectAll", "unselectAllId", "unselectAll"));
		model.register("date", "com.calbetra.zhnp2019.bfp.model.changehandlers.ClearCalculation",
				Map.of("flagId", "calculated", "clearIds", "tax total"));
		model.register("date", "com.calbetra.zhnp2019.bfp.model.changehandlers.DateChanged",
				Map.of("exchangeRateId", "exchangeRate"));

		MemorySecuritiesDB database = new MemorySecuritiesDB();
		database.addExchangeRate("USD", new GregorianCalendar(2019, 11, 30).getTime(), 0.9694);
		A.setDatabase(database);

		change("host stores a calculation", model.getNode("calculated"), group, D.GLOBAL, true);
		change("host stores a calculation", model.getNode("tax"), group, D.GLOBAL, 1234.5);
		change("host stores a calculation", model.getNode("total"), group, D.GLOBAL, 9876.0);
		change("user checks select all", selectAll, group, D.GLOBAL, true);
		change("user unchecks entry3", column, group, entries[2], false);
		change("user checks unselect all", unselectAll, group, D.GLOBAL, true);
		change("user sets currency", currency, group, D.GLOBAL, "USD");
		change("user sets date", date, group, D.GLOBAL, new GregorianCalendar(2019, 11, 31));
	}

	private static void change(String what, F node, N group, H scope, Object value) throws Exception {
		com.calbetra.H.E updates = new com.calbetra.H.E();
		node.updateValue(group, scope, value, updates, F._A.USER);
		System.out.println(what + ":");
		for (String update : updates.getUpdates()) {
			System.out.println("  " + update);
		}
	}
}
