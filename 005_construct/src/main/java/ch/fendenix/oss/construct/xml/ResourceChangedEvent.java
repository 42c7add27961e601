/*
 * Event passed to ResourceChangeListener callbacks; alongside the source object it stores the
 * affected resource's name, fixed at construction and never null.
 */
package ch.fendenix.oss.construct.xml;

import java.util.EventObject;

import org.checkerframework.checker.nullness.qual.NonNull;

public class ResourceChangedEvent extends EventObject {

	private static final long serialVersionUID = -7039199533056588697L;
	private final @NonNull String resourceName;
	public ResourceChangedEvent(@NonNull Object source, @NonNull String resourceName) {
		super(source);
		this.resourceName = resourceName;
	}
	public @NonNull String getResourceName() {
		return resourceName;
	}

}
