// Stand-in for the model framework's model (com.calbetra.model.D): its nodes by id, and the change
// functions registered on them by class name and attributes, as a model definition names them.
package com.calbetra.model;

import com.calbetra.model.extension.IChangeFunction;

import java.util.HashMap;
import java.util.Map;

public class D {

	private final Map<String, F> nodes = new HashMap<>();

	void add(F node) {
		nodes.put(node.getId(), node);
	}

	public F getNode(String id) {
		return nodes.get(id);
	}

	/** Creates the change function, checks (D) and hands over (E) its attributes, and registers it on the node. */
	public void register(String nodeId, String className, Map<String, String> attributes) throws E {
		IChangeFunction function;
		try {
			function = (IChangeFunction) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException ex) {
			throw new E(className + " is no change function: " + ex);
		}
		if (!function.D(attributes)) {
			throw new E(className + " refuses the attributes " + attributes);
		}
		function.E(attributes);
		getNode(nodeId).functions.add(function);
	}
}
