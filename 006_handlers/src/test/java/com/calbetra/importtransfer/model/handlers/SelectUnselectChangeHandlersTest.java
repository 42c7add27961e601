/*
 * Exercises two change handlers on a three-entry import column and two all-boxes, selectAll and
 * unselectAll. Each box is registered with SelectUnselectAllChangeHandler, naming the column, its
 * complement box and the value to write. The column is registered with
 * SelectUnselectOneChangeHandler, naming both boxes. Handlers are registered by class name and
 * attribute map, and every change in the tests goes through updateValue with the USER source.
 */
package com.calbetra.importtransfer.model.handlers;

import com.calbetra.b.D;
import com.calbetra.b.H;
import com.calbetra.b.K;
import com.calbetra.b.M;
import com.calbetra.b.N;
import com.calbetra.model.E;
import com.calbetra.model.F;
import com.calbetra.model.I;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class SelectUnselectChangeHandlersTest {

	private final N group = new N("return");
	private com.calbetra.model.D model;
	private F column;
	private F selectAll;
	private F unselectAll;
	private H first;
	private H disabled;
	private H last;

	@BeforeEach
	void buildModel() throws Exception {
		model = new com.calbetra.model.D();
		I table = new I(model, "securities");
		column = new F(model, "import", table);
		selectAll = new F(model, "selectAll");
		unselectAll = new F(model, "unselectAll");
		first = table.addEntry(group, D.GLOBAL, "1");
		disabled = table.addEntry(group, D.GLOBAL, "2");
		last = table.addEntry(group, D.GLOBAL, "3");
		// The middle entry's import cell is disabled, so the tests expect select all to leave it
		// null.
		column.setEnabled(group, disabled, false);

		String all = SelectUnselectAllChangeHandler.class.getName();
		// The two box registrations mirror each other: each names the other as complement, and
		// they differ only in select.
		model.register("selectAll", all, Map.of("columnId", "import", "complementId", "unselectAll", "select", "true"));
		model.register("unselectAll", all, Map.of("columnId", "import", "complementId", "selectAll", "select", "false"));
		model.register("import", SelectUnselectOneChangeHandler.class.getName(),
				Map.of("selectAllId", "selectAll", "unselectAllId", "unselectAll"));
	}

	private void change(F node, H scope, Object value) throws Exception {
		node.updateValue(group, scope, value, new com.calbetra.H.E(), F._A.USER);
	}

	private Object value(F node, H scope) {
		return node.getValue(new K(new M(group, scope)));
	}

	@Test
	void selectAllSelectsEveryEnabledEntryAndClearsUnselectAll() throws Exception {
		// Checking unselectAll writes false into each enabled entry; checking selectAll afterwards
		// writes true and clears unselectAll.
		change(unselectAll, D.GLOBAL, true);
		assertEquals(false, value(column, first));
		assertEquals(false, value(column, last));

		change(selectAll, D.GLOBAL, true);
		assertEquals(true, value(column, first));
		assertEquals(true, value(column, last));
		assertNull(value(column, disabled));
		assertEquals(false, value(unselectAll, D.GLOBAL));

		// Unchecking the box leaves the column as it is.
		change(selectAll, D.GLOBAL, false);
		assertEquals(true, value(column, first));
	}

	@Test
	void changingAnEntryClearsOneOfTheAllBoxes() throws Exception {
		change(selectAll, D.GLOBAL, true);
		// Changing one entry by hand clears whichever all-box was checked: false after select all
		// clears selectAll, and true after unselect all clears unselectAll.
		change(column, first, false);
		assertEquals(false, value(selectAll, D.GLOBAL));

		change(unselectAll, D.GLOBAL, true);
		change(column, last, true);
		assertEquals(false, value(unselectAll, D.GLOBAL));
	}

	@Test
	void refusesAHandlerWithoutItsAttributes() {
		// Registration is refused with E when a required attribute is missing: select for the
		// all-box handler, and unselectAllId for the one-entry handler.
		assertThrows(E.class, () -> model.register("selectAll", SelectUnselectAllChangeHandler.class.getName(),
				Map.of("columnId", "import", "complementId", "unselectAll")));
		assertThrows(E.class, () -> model.register("import", SelectUnselectOneChangeHandler.class.getName(),
				Map.of("selectAllId", "selectAll")));
	}
}
