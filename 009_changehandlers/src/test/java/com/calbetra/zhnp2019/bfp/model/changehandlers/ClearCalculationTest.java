/*
 * Tests ClearCalculation registered on the income node: a user change of income sets the node
 * named by flagId to false and sets each node listed in clearIds to null. Before each test the
 * flag is set to true and tax and total to 100.0 with the INTERNAL source, so any change seen
 * afterwards comes from the handler.
 */
package com.calbetra.zhnp2019.bfp.model.changehandlers;

import com.calbetra.b.D;
import com.calbetra.b.K;
import com.calbetra.b.M;
import com.calbetra.b.N;
import com.calbetra.model.E;
import com.calbetra.model.F;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ClearCalculationTest {

	private final N group = new N("return");
	private final K global = new K(new M(group, D.GLOBAL));
	private com.calbetra.model.D model;
	private F income;
	private F flag;
	private F tax;
	private F total;

	@BeforeEach
	void buildModel() throws Exception {
		model = new com.calbetra.model.D();
		income = new F(model, "income");
		flag = new F(model, "calculated");
		tax = new F(model, "tax");
		total = new F(model, "total");
		for (F node : new F[]{flag, tax, total}) {
			node.updateValue(group, D.GLOBAL, node == flag ? Boolean.TRUE : (Object) 100.0, new com.calbetra.H.E(), F._A.INTERNAL);
		}
	}

	private void changeIncome() throws Exception {
		income.updateValue(group, D.GLOBAL, 5000.0, new com.calbetra.H.E(), F._A.USER);
	}

	@Test
	void clearsTheFlagAndEachListedValue() throws Exception {
		// clearIds is a space-separated list of node ids; here both tax and total are cleared.
		model.register("income", ClearCalculation.class.getName(), Map.of("flagId", "calculated", "clearIds", "tax total"));
		changeIncome();
		assertEquals(false, flag.getValue(global));
		assertNull(tax.getValue(global));
		assertNull(total.getValue(global));
	}

	@Test
	void clearsOnlyTheFlagWithoutClearIds() throws Exception {
		// Without clearIds only the flag changes, and the other values keep 100.0.
		model.register("income", ClearCalculation.class.getName(), Map.of("flagId", "calculated"));
		changeIncome();
		assertEquals(false, flag.getValue(global));
		assertEquals(100.0, tax.getValue(global));
		assertEquals(100.0, total.getValue(global));
	}

	@Test
	void refusedWithoutFlagId() {
		// flagId is required; registering without it throws E.
		assertThrows(E.class, () -> model.register("income", ClearCalculation.class.getName(), Map.of("clearIds", "tax")));
	}
}
