/*
 * Checked exception that uses the variable name it is given as its message.
 */
package ch.fendenix.oss.construct.xml;

import org.checkerframework.checker.nullness.qual.NonNull;

public class VariableAlreadyDefinedException extends Exception {

	private static final long serialVersionUID = -3083483453012984072L;

	public VariableAlreadyDefinedException(@NonNull String var) {
		super(var);
	}
}
