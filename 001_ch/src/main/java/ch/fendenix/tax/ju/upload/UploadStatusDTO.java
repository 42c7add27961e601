package ch.fendenix.tax.ju.upload;

import java.time.Instant;
import java.util.UUID;

import lombok.Value;

/**
 * The status of one upload, as the service reported it.
 */
@Value
public class UploadStatusDTO {

	Instant timestamp;

	UUID guid;

	UploadValidationStatus validationStatus;

	/** Set only for an upload validated with a code DI */
	String codeDI;
}
