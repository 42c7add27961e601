/*
 * Handles a change by passing Boolean.FALSE to the inherited B for the id from H(flagId), then
 * null for each space-separated id from H(clearIds), using the group and scope of the location's
 * container. D only requires flagId, so clearIds may be absent, and then only the flag step runs.
 */
package com.calbetra.zhnp2019.bfp.model.changehandlers;

import com.calbetra.K.A;
import com.calbetra.b.H;
import com.calbetra.b.K;
import com.calbetra.b.M;
import com.calbetra.b.N;
import com.calbetra.model.AbstractCallFunction;
import com.calbetra.model.D;
import com.calbetra.model.F;
import com.calbetra.model.action.E;
import com.calbetra.model.extension.IChangeFunction;

import java.util.Map;

public class ClearCalculation
extends AbstractCallFunction
implements IChangeFunction {

	public static final String KEY_FLAG_ID = "flagId";
	public static final String KEY_CLEAR_IDS = "clearIds";
	
	public ClearCalculation() {
		super();
	}

	public boolean D(Map<String, String> parameters) {
		return parameters.containsKey(KEY_FLAG_ID);
	}
	
	public E A(
			F node,
			K location,
			com.calbetra.H.E updates) {
		
		D model =
				node.getModel();
		M container =
				location.H();
		N group =
				container.A();
		H scope =
				container.B();
	
		// Set calculation flag to false.
		B(model, group, scope, H(KEY_FLAG_ID), Boolean.FALSE, updates);
	
		// Clear specified calculations.
		String ids = H(KEY_CLEAR_IDS);
		if (ids != null) {
		
			// split drops trailing empty strings, so a value made only of spaces gives an empty
			// array and takes the error branch. "a  b" gives "a", "", "b", and each of these, the
			// empty one included, is passed on.
			String[] clearIds = ids.split(" ");
			if (clearIds == null || clearIds.length == 0) {
				com.calbetra.N.A.C().error(String.format(
					"%s: invalid value\n\t%s\nfor parameter %s: " +
					"it must contain a space-separated list of ids indicating the containers " + 
					"whose value must be set to null",
					A.B(this, new Object[]{"node", node, "container", location, "updates", updates}),
					H(KEY_CLEAR_IDS), KEY_CLEAR_IDS));
			}
			else {
				for (String k : clearIds) {
					B(model, group, scope, k, null, updates);
				}
			}
		}
		// No action object is returned.
		return null;
	}
}
