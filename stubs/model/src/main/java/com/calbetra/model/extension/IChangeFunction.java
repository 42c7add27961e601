// Stand-in for the model framework's change function (com.calbetra.model.extension.IChangeFunction): D
// checks the attributes, E takes them, A handles a change of the node's value.
package com.calbetra.model.extension;

import com.calbetra.b.K;
import com.calbetra.model.F;
import com.calbetra.model.action.E;

import java.util.Map;

public interface IChangeFunction {

	boolean D(Map<String, String> attributes);

	void E(Map<String, String> attributes);

	E A(F node, K location, com.calbetra.H.E updates);
}
