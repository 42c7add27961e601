/*
 * Checked exception whose message is the given name, which may be null; the no-argument
 * constructor leaves the message unset.
 */
package ch.fendenix.oss.construct.xml;

import org.checkerframework.checker.nullness.qual.Nullable;

public class ParserNotRegisteredException extends Exception {


	private static final long serialVersionUID = -8685141376596179827L;
	
	public ParserNotRegisteredException(@Nullable String name) {
		super(name);
	}

	public ParserNotRegisteredException() {
	}
}
