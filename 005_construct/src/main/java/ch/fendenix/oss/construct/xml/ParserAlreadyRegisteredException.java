/*
 * Checked exception with one constructor, which passes its required message unchanged to
 * Exception.
 */
package ch.fendenix.oss.construct.xml;

import org.checkerframework.checker.nullness.qual.NonNull;

public class ParserAlreadyRegisteredException extends Exception {
	public ParserAlreadyRegisteredException(@NonNull String msg) {
		super(msg);
	}

	private static final long serialVersionUID = 4404585566412735102L;

}
