package ch.fendenix.tax.ju.upload.ws;

import ch.fendenix.tax.ju.transfer.dto.NoContribuable;
import ch.fendenix.tax.ju.upload.UploadServiceClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.time.Instant;
import java.util.UUID;

import javax.xml.datatype.XMLGregorianCalendar;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Settings of the upload web service and the way to get a client for it.
 */
public final class UploadWebServiceConfiguration {

	/**
	 * System property holding the address of the page where the tax payer validates an upload.
	 */
	public static final String VALIDATION_URL_PROPERTY = "ch.fendenix.tax.ju.upload.validationURL";

	private UploadWebServiceConfiguration() {
	}

	/**
	 * @param wsdlLocation
	 *            the URL of the upload web service's WSDL
	 * @return a client of the upload web service for the given tax payer and fiscal year
	 * @throws IllegalArgumentException
	 *             if the tax payer number is the dummy one
	 */
	public static @NonNull UploadServiceClient createClient(@NonNull NoContribuable numeroContribuable, int year,
			@NonNull URL wsdlLocation) {
		return new UploadWebServiceClient(numeroContribuable, year, wsdlLocation);
	}

	/**
	 * @return the validation page of the given upload: the address set in {@link #VALIDATION_URL_PROPERTY} with the
	 *         upload's GUID and tax payer number as query
	 */
	static @NonNull URL getValidationURL(@NonNull NoContribuable numeroContribuable, @NonNull UUID guid) {
		String base = System.getProperty(VALIDATION_URL_PROPERTY);
		if (base == null) {
			throw new IllegalStateException("System property " + VALIDATION_URL_PROPERTY + " is not set.");
		}
		try {
			return new URL(base + "?guid=" + guid + "&contribuableNumber=" + numeroContribuable.toExternalForm());
		} catch (MalformedURLException e) {
			throw new IllegalStateException("Invalid validation URL: " + base, e);
		}
	}

	/**
	 * @throws IllegalArgumentException
	 *             if the date is missing
	 */
	static @NonNull Instant parseInstant(XMLGregorianCalendar calendar) {
		if (calendar == null) {
			throw new IllegalArgumentException("Missing date");
		}
		return calendar.toGregorianCalendar().toInstant();
	}
}
