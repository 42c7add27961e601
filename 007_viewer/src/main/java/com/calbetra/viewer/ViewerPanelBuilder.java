/*
 * Subclass of ICEpdf's SwingViewBuilder whose two constructors only forward to the superclass.
 */
package com.calbetra.viewer;

import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.SwingViewBuilder;
import org.icepdf.ri.util.PropertiesManager;

/**
 * Builds the viewer panel of a controller with ICEpdf's view builder.
 */
class ViewerPanelBuilder extends SwingViewBuilder {

	ViewerPanelBuilder(SwingController controller, PropertiesManager propertiesManager) {
		super(controller, propertiesManager);
	}

	ViewerPanelBuilder(SwingController controller, PropertiesManager propertiesManager,
					   int viewType, int pageFitMode) {
		// Passes on the given view type and page fit mode with a fixed tool bar style, leaving the
		// other options null or false.
		super(controller, propertiesManager, null, false, TOOL_BAR_STYLE_FIXED, null, viewType, pageFitMode);
	}
}
