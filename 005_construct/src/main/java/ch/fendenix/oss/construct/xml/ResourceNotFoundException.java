/*
 * Checked exception whose message is the name of the resource that getResourceAsStream could not
 * supply.
 */
package ch.fendenix.oss.construct.xml;

import org.checkerframework.checker.nullness.qual.NonNull;

public class ResourceNotFoundException extends Exception {

	private static final long serialVersionUID = -1502396802449310508L;
	
	public ResourceNotFoundException(@NonNull String resource) {
		super(resource);
	}

}
