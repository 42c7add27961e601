/*
 * Contract that turns one DOM element into a class and instance pair, with the factory passed into
 * each call.
 */
package ch.fendenix.oss.construct.xml;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.w3c.dom.Element;

/**
 * XML element parser
 */
public interface ElementParser {
	@NonNull ClassObjectPair parse(@NonNull Element el, @NonNull ParserFactory factory) throws ElementParserException;
}
