/*
 * Event-listener contract with two callbacks, one for a changed resource and one for a removed
 * resource.
 */
package ch.fendenix.oss.construct.xml;

import java.util.EventListener;

import org.checkerframework.checker.nullness.qual.NonNull;

public interface ResourceChangeListener extends EventListener {

	public abstract void resourceChanged(@NonNull ResourceChangedEvent evt);
	public abstract void resourceRemoved(@NonNull ResourceChangedEvent evt);

}
