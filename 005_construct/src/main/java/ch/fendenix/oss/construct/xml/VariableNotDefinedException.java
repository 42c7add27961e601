/*
 * Checked exception that uses the variable name it is given as its message.
 */
package ch.fendenix.oss.construct.xml;

import org.checkerframework.checker.nullness.qual.NonNull;

public class VariableNotDefinedException extends Exception {


	private static final long serialVersionUID = 3523634640300494355L;

	public VariableNotDefinedException(@NonNull String var) {
		super(var);
	}

}
