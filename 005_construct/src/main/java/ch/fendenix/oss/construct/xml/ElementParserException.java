/*
 * Checked exception for element parsing failures. Its constructors mirror Exception's: a message,
 * a cause, both, or neither, and unlike ConstructionException they declare the arguments non-null.
 */
package ch.fendenix.oss.construct.xml;

import org.checkerframework.checker.nullness.qual.NonNull;

public class ElementParserException extends Exception {
	public @SuppressWarnings("null") ElementParserException(@NonNull Throwable cause) {
		super(cause);
	}



	private static final long serialVersionUID = -7590476829224567457L;
	
	public ElementParserException(@NonNull String msg) {
		super(msg);
	}



	public ElementParserException(@NonNull String msg, @NonNull Throwable cause) {
		super(msg,cause);
	}
	
	public ElementParserException() {
	}
}
