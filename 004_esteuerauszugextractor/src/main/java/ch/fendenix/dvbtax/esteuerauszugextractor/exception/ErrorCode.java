package ch.fendenix.dvbtax.esteuerauszugextractor.exception;

/**
 * Why an extraction failed
 */
public enum ErrorCode {
	WRONG_FILE_TYPE,
	INVALID_XML,
	INVALID_DIGITAL_SIGNATURE,
	INTERNAL_ERROR
}
