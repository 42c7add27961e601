/*
 * An unchecked exception that carries an ErrorCode, whose enum name becomes the message, and
 * optionally a cause. For example, new ExtractionException(ErrorCode.INVALID_XML) has the message
 * "INVALID_XML" and a null cause.
 */
package ch.fendenix.dvbtax.esteuerauszugextractor.exception;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Thrown by the Extractor; the error code tells the caller why
 */
public class ExtractionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final @NonNull ErrorCode errorCode;

	public ExtractionException(@NonNull ErrorCode errorCode) {
		this(errorCode, null);
	}

	public ExtractionException(@NonNull ErrorCode errorCode, @Nullable Throwable cause) {
		super(errorCode.name(), cause);
		this.errorCode = errorCode;
	}

	public @NonNull ErrorCode getErrorCode() {
		return errorCode;
	}
}
