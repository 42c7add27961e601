package ch.fendenix.oss.construct;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Interface to instantiate objects by their name
 */
public interface ObjectConstructor {
	/**
	 * Never returns null; a failure must be signalled by ConstructionException.
	 */
	@NonNull Object construct(@NonNull String name,boolean instantiate) throws ConstructionException;
	
}
