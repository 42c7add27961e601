/*
 * Checked exception for failures when building objects. Each constructor passes its message or
 * cause, either of which may be null, straight to Exception.
 */
package ch.fendenix.oss.construct;

import org.checkerframework.checker.nullness.qual.Nullable;

public class ConstructionException extends Exception {
	private static final long serialVersionUID = -5362684009744647564L;
	/**
	 * Null-analysis warnings are suppressed here, where the nullable cause is handed to the
	 * superclass.
	 */
	public @SuppressWarnings("null") ConstructionException(@Nullable Throwable cause) {
		super(cause);
	}
	public ConstructionException(@Nullable String msg) {
		super(msg);
	}
	public ConstructionException() {
	}
	public @SuppressWarnings("null") ConstructionException(@Nullable String msg, @Nullable Throwable cause) {
		super(msg,cause);
	}
}
