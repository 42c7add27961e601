/*
 * Opens a named resource as an input stream or throws ResourceNotFoundException, and lets callers
 * add or remove listeners for resource changes.
 */
package ch.fendenix.oss.construct.xml;

import java.io.InputStream;

import org.checkerframework.checker.nullness.qual.NonNull;

public interface ResourceLocator {
	@NonNull InputStream getResourceAsStream(@NonNull String resource) throws ResourceNotFoundException;

	void addResourceChangeListener(@NonNull ResourceChangeListener listener);

	void removeResourceChangeListener(@NonNull ResourceChangeListener listener);

}
