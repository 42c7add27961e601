package com.calbetra.viewer;

import java.util.Map;
import java.util.Properties;

import org.icepdf.core.pobjects.Destination;

/**
 * A PDF viewer handed out by the {@link ViewerRegistry}.
 */
public interface Viewer {

	/**
	 * @return the viewer defaults merged with the properties it was created with
	 */
	Properties getProperties();

	/**
	 * Jumps to the page of the named destination; a null or unknown key shows the first page.
	 */
	void goToDestination(String key);

	/**
	 * @return the named destinations (outline entries) of the document
	 */
	Map<String, Destination> getDestinations();
}
