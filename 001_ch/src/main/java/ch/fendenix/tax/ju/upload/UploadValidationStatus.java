package ch.fendenix.tax.ju.upload;

/**
 * How far an upload has been validated.
 */
public enum UploadValidationStatus {
	NOT_VALIDATED,
	VALIDATED_WITH_CODE_DI,
	VALIDATED_WITH_SWISSID
}
