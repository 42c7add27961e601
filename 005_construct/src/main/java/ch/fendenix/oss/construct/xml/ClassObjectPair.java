/*
 * Holds a non-null class together with a possibly null instance; Lombok @Data generates the
 * constructor, getters and equality.
 */
package ch.fendenix.oss.construct.xml;

import lombok.Data;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

@Data
public final class ClassObjectPair {
	private final @NonNull Class<?> klass;
	private final @Nullable Object object;
}
