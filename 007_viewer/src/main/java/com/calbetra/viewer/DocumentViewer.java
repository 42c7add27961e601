package com.calbetra.viewer;

import com.calbetra.logging.AppLogger;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.attribute.standard.MediaSizeName;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.icepdf.core.pobjects.Catalog;
import org.icepdf.core.pobjects.Destination;
import org.icepdf.core.pobjects.Document;
import org.icepdf.core.pobjects.OutlineItem;
import org.icepdf.core.pobjects.Outlines;
import org.icepdf.core.pobjects.actions.Action;
import org.icepdf.core.pobjects.actions.GoToAction;
import org.icepdf.core.util.Library;
import org.icepdf.ri.common.MyAnnotationCallback;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.util.FontPropertiesManager;
import org.icepdf.ri.util.PropertiesManager;

/**
 * Viewer for one PDF in its own frame. Two viewers are equal when their content locations are
 * equal, which lets the registry find an open viewer for the same location. Observers are notified
 * once, when the frame starts closing.
 */
class DocumentViewer extends Observable implements Viewer, WindowListener {

	/** Default properties used with PDF viewer **/
	private static final String PROPERTIES_FILE = "pdfviewer.properties";
	public static final String PROPERTY_DIALOG_SIZE = "application.dialog.size";

	/** Values from properties which are needed at runtime **/
	private static final String PROPERTY_VIEW_TYPE = "document.viewtype";
	private static final String PROPERTY_PAGE_FIT_MODE = "document.pagefitMode";

	/** Default viewer dimensions -- used if not otherwise set **/
	private static final int DEFAULT_WIDTH = 905,
			DEFAULT_HEIGHT = 960;

	/** Our context **/
	private Properties properties;
	private SwingController controller;
	private Window window;
	private String contentLocation;
	private PropertiesManager propertiesManager;
	private Map<String, Destination> destinations;

	private static final String PDF_EXTENSION = ".pdf";


	public static final String DEFAULT_SHOW_UTILITY_PANE = "application.defaultShowUtilityPane";

	/**
	 * Creates a viewer for the given content location.
	 *
	 * @param contentLocation resource or file location of the PDF
	 * @param properties properties overriding the viewer defaults, may be null
	 */
	public DocumentViewer(String contentLocation, Properties properties) {
		super();
		this.contentLocation = contentLocation;
		destinations = new HashMap<String, Destination>();

		// Settings must be merged before the controller is created. createController reads
		// getProperties(), and it also sets the properties manager that createFrame uses later.
		this.properties = readSettings(properties);
		controller = createController(getProperties(), contentLocation);
	}

	@Override
	public Properties getProperties() {
		return properties;
	}
	/**
	 * jumps to the particular page which is associated with the provided
	 * destination key.
	 */
	@Override
	public void goToDestination(String key) {

		// A null key shows the first page.
		if (key == null) {
			getController().getDocumentViewController().setCurrentPageIndex(0);
			return;
		}

		Destination dest = getDestinationMap().get(key);
		if (dest != null) {
			Float zoomFactor = dest.getZoom();
			// A missing or zero zoom keeps the current zoom; only a nonzero zoom is applied before
			// the jump.
			if (zoomFactor != null && zoomFactor.floatValue() != 0.0f) {
				getController().getDocumentViewController().setZoom(zoomFactor);
			}
			getController().getDocumentViewController().setDestinationTarget(
					dest);
		} else {
			// unknown key: fall back to the first page
			getController().getDocumentViewController().setCurrentPageIndex(0);
		}
	}

	@Override
	public Map<String, Destination> getDestinations() {
		return getDestinationMap();
	}

	@Override
	public int hashCode() {
		// Hash and equality depend on contentLocation only, so the two must change together.
		return (contentLocation == null) ? 0 : contentLocation.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		DocumentViewer other = (DocumentViewer) obj;
		if (contentLocation == null) {
			if (other.contentLocation != null) {
				return false;
			}
		} else if (!contentLocation.equals(other.contentLocation)) {
			return false;
		}
		return true;
	}

	private Window createFrame(String title, Image icon, Window parent) {
		// Relies on the properties manager that the constructor set up through createController.
		ViewerPanelBuilder panelBuilder =
				new ViewerPanelBuilder(getController(), getPropertiesManager(),
						getPropertiesManager().getInt(PROPERTY_VIEW_TYPE),
						getPropertiesManager().getInt(PROPERTY_PAGE_FIT_MODE));

		// Building the frame on the parent's graphics configuration opens it on the parent's
		// screen.
		JFrame frame = parent != null ? new JFrame(parent.getGraphicsConfiguration()) : new JFrame();
		JPanel panel = panelBuilder.buildViewerPanel();

		// Keeps the frame usable while an application-modal dialog is open.
		frame.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);

		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(panel);
		frame.setTitle(title);
		frame.setIconImage(icon);

		// usable bounds of the screen the parent is on
		final Rectangle bounds = getScreenBounds(parent);

		// size configured in the properties
		Dimension pref = parseDialogSize(getPropertiesManager().getString(PROPERTY_DIALOG_SIZE, null));

		// if we dont find dimensions, fall back to the default size
		if (pref == null) {
			pref = new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		}

		// The configured size is clamped to the usable screen area, per axis. For example, the
		// default 905x960 on a screen with 1040 usable pixels of height stays 905x960; with 768
		// usable it becomes 905x768.
		frame.setPreferredSize(new Dimension(Math.min(pref.width, bounds.width), Math.min(pref.height, bounds.height)));
		return frame;
	}

	/**
	 * Returns the bounds of the screen configuration containing the component's location, less the
	 * screen insets when that screen is the default device. With a null component, or a location
	 * on no screen, the full bounds of the default screen are used.
	 */
	private Rectangle getScreenBounds(Component c) {

		final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

		Rectangle bounds = ge.getDefaultScreenDevice().getDefaultConfiguration().getBounds();

		if (c != null) {
			// getLocationOnScreen throws unless the component is showing, so a hidden component
			// uses getLocation instead.
			Point p = c.isShowing() ? c.getLocationOnScreen() : c.getLocation();

			for (GraphicsDevice gd : ge.getScreenDevices()) {
				for (GraphicsConfiguration gc : gd.getConfigurations()) {
					Rectangle r = gc.getBounds();

					if (r.contains(p)) {
						if (gd == ge.getDefaultScreenDevice()) {
							// Insets are taken from the component's own configuration, not from
							// gc.
							Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(c.getGraphicsConfiguration());

							// For example, a 1920x1080 screen with a 40 pixel bar at the bottom
							// yields 1920x1040 at the same origin.
							r.x += screenInsets.left;
							r.width -= (screenInsets.left + screenInsets.right);
							r.y += screenInsets.top;
							r.height -= (screenInsets.top + screenInsets.bottom);
						}

						bounds = r;
						// The break leaves only the configuration loop; the remaining devices are
						// still checked, and a later match replaces this one.
						break;
					}
				}
			}
		}

		return bounds;
	}


	private Dimension parseDialogSize(String size) {
		if (size == null || size.isEmpty()) {
			return null;
		}

		// Accepts WIDTHxHEIGHT with optional spaces and a lowercase x, so " 800 x 600 " gives
		// 800x600. "800X600" or any other text gives null. A number too large for int makes
		// Integer.valueOf throw NumberFormatException.
		final Pattern pattern = Pattern.compile("^\\s*(\\d+)\\s*x\\s*(\\d+)\\s*$");
		final Matcher matcher = pattern.matcher(size);

		if (matcher.matches()) {
			return new Dimension(Integer.valueOf(matcher.group(1)), Integer.valueOf(matcher.group(2)));
		}

		return null;
	}

	/**
	 * Load all the outlines the doc has.
	 */
	private void loadOutlines() {
		// Does nothing until a document has been opened; the catalog and outline may each be
		// absent.
		Document document = getController().getDocument();
		if (document != null) {
			Catalog docCatalog = document.getCatalog();
			if (docCatalog != null) {
				Outlines outlines = docCatalog.getOutlines();
				if (outlines != null) {
					collectDestinations(outlines.getRootOutlineItem());
				}
			}
		}

	}

	/**
	 * Walk nodes looking for destination of named nodes.
	 *
	 * @param item the outline node whose children are visited
	 */
	private void collectDestinations(OutlineItem item) {
		// Iterate over states
		for (int i = 0; i < item.getSubItemCount(); i++) {

			// Get our raw bits
			OutlineItem node = item.getSubItem(i);
			// Depth-first walk over the outline tree. A later node with the same key replaces the
			// earlier entry.
			String nodeName = node.getTitle();
			Action action = node.getAction();
			Destination dest = node.getDest();

			// Some outlines use a NamedDestination instead of a normal
			// destination object.
			if (dest != null && nodeName != null && dest.getNamedDestination() != null) {

				// This branch needs a title even though the key comes from the destination name
				// when it has one; the title is only the fallback.
				String destName = dest.getNamedDestination().getName();
				destName = (destName != null ? stripNamedPrefix(destName) : stripNamedPrefix(nodeName));
				getDestinationMap().put(destName, dest);

			} else {

				// Try to get the destination from the action.
				if (action instanceof GoToAction) {
					dest = ((GoToAction) action).getDestination();
				} else if (action != null) {
					// For any other action with a D entry, the destination is built from it.
					Library l = action.getLibrary();
					HashMap entries = action.getEntries();
					Object d = l.getObject(entries, Destination.D_KEY);
					if (d != null) {
						dest = new Destination(l, d);
					}
				}

				// A node without a title or destination is skipped, but its children are still
				// visited below.
				if (nodeName != null && dest != null) {
					getDestinationMap().put(stripNamedPrefix(nodeName), dest);
				}
			}

			// If this node has children, travel them.
			if (node.getSubItemCount() > 0) {
				collectDestinations(node);
			}
		}
	}

	/**
	 * Removes one leading '?' only: "?intro" becomes "intro", "??x" becomes "?x".
	 */
	private String stripNamedPrefix(String destName) {
		if (destName.startsWith("?")) {
			destName = destName.substring(1);
		}
		return destName;
	}

	/**
	 * Builds the frame, opens the document and shows it.
	 *
	 * @param title frame title
	 * @param icon frame icon
	 * @param parent window used to pick the screen, may be null
	 */
	void show(String title, Image icon, Window parent) {
		/*
				 * Setup window
				 */
		window = createFrame(title, icon, parent);

		/*
				 * Open the pdf document
				 */
		openDocument(contentLocation);

		/*
				 * Load outlines
				 */
		loadOutlines();

		/*
				 * Setup listeners
				 */
		window.addWindowListener(getController());
		// The document and its outlines are loaded after the frame exists and before it is packed
		// and shown. This listener's windowClosing disposes the controller and tells the registry
		// to drop this viewer.
		window.addWindowListener(this);

		/*
				 * Fit-to-content & shoot
				 */
		window.pack();

		/*
				 * Display all the things
				 */
		window.setVisible(true);

	}

	/**
	 * Opens the document and reads its outlines without creating a window. window stays null in
	 * that case, which dispose allows.
	 */
	void reload() {
		openDocument(contentLocation);

		loadOutlines();
	}

	/**
	 * @param properties properties overriding the defaults, may be null
	 * @return the defaults read from the properties file, overridden by the given properties
	 */
	private Properties readSettings(Properties properties) {
		// Defaults come from pdfviewer.properties beside this class on the classpath. If that file
		// is missing or unreadable, the error is logged and the defaults stay empty, so only the
		// supplied properties apply.
		Properties defaultProperties = new Properties();

		InputStream defaultPropertiesFileStream = null;
		try {
			defaultPropertiesFileStream =
					getClass().getResourceAsStream(PROPERTIES_FILE);
			if (defaultPropertiesFileStream == null) {
				throw new FileNotFoundException(PROPERTIES_FILE);
			}

			defaultProperties.load(defaultPropertiesFileStream);
		} catch (IOException e) {
			AppLogger.getLogger().error(String.format("Failed to load ICEPdf viewer default settings: %s. "
							+ "Falling back to ICEpdf defaults.",
					PROPERTIES_FILE), e
			);
		} finally {
			if (defaultPropertiesFileStream != null) {
				try {
					defaultPropertiesFileStream.close();
				} catch (IOException e) {
					AppLogger.getLogger().error(String.format("Error closing stream: %s", PROPERTIES_FILE), e);
				}
			}
		}

		// Supplied properties override the defaults
		if (properties != null) {
			// stringPropertyNames also includes keys from the supplied object's own defaults.
			for (String propertyKey : properties.stringPropertyNames()) {
				defaultProperties.setProperty(propertyKey, properties
						.getProperty(propertyKey));
			}
		}

		return defaultProperties;
	}

	private SwingController createController(Properties properties, String contentLocation) {

		final SwingController swingController = new SwingController();

		swingController.setIsEmbeddedComponent(true);

		ResourceBundle bundle = ResourceBundle
				.getBundle("org.icepdf.ri.resources.MessageBundle");
		this.propertiesManager = new PropertiesManager(System
				.getProperties(), properties, bundle);

		/*
		 * Font properties
		 */
		new FontPropertiesManager(getPropertiesManager(), System
				.getProperties(), bundle);

		/*
                  * View type and page fit mode
                  */
		swingController.getDocumentViewController().setDocumentViewType(
				getIntProperty(properties, PROPERTY_VIEW_TYPE, 2),
				getIntProperty(properties, PROPERTY_PAGE_FIT_MODE, 3));

		/*
                  * Set our callback for annotation stuff and such
                  */
		swingController.getDocumentViewController().setAnnotationCallback(
				new MyAnnotationCallback(swingController.getDocumentViewController()));

		return swingController;
	}


	/**
	 * Opens the document, from the classpath if a resource exists there, else by location.
	 *
	 * @param contentLocation resource or file location of the PDF
	 */
	private void openDocument(String contentLocation) {
		// Append the .pdf extension when missing

		final String modifiedLocation = contentLocation != null && !contentLocation.toLowerCase().endsWith(PDF_EXTENSION)
				? contentLocation + PDF_EXTENSION : contentLocation;

		// ".pdf" is appended unless the location already ends with it in any letter case: "manual"
		// becomes "manual.pdf", and "Guide.PDF" stays as it is. A classpath resource is tried
		// first, resolved relative to this package unless the name starts with '/'. If none is
		// found, the location is passed to the controller unchanged.
		final InputStream is = getClass().getResourceAsStream(modifiedLocation);

		try {
			if (is != null) {
				getController().openDocument(is, modifiedLocation, null);
			} else {
				getController().openDocument(modifiedLocation);
			}

			// Set the visibility of the utility pane, hidden unless set in the properties
			getController().setUtilityPaneVisible(Boolean.valueOf(getProperties().getProperty(
					DEFAULT_SHOW_UTILITY_PANE, "false")));

			// Default print media size is A4
			getController().setPrintDefaultMediaSizeName(MediaSizeName.ISO_A4);
		} finally {
			// The resource stream is closed once openDocument has returned; close errors are
			// ignored.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// Ignored
				}
			}
		}
	}

	/**
	 * @param properties properties to read from
	 * @param key property key
	 * @param defaultValue value used when the key is missing or not a number
	 * @return the parsed value
	 */
	private int getIntProperty(Properties properties, String key, int defaultValue) {
		// The lookup supplies the default, so defaultVal is not null. A non-numeric value is
		// logged and defaultValue is returned.
		String defaultVal = properties.getProperty(key, String.valueOf(defaultValue));

		int ret = defaultValue;
		if (defaultVal != null) {
			try {
				ret = Integer.valueOf(defaultVal);
			} catch (NumberFormatException e) {
				AppLogger.getLogger().warn(String.format("Failed to parse value for %s from property file!"
								+ " Returning default value: %s",
						key, defaultValue));
			}
		}

		return ret;
	}

	/**
	 * Hides and disposes the window and releases the controller.
	 */
	void dispose() {
		// window is null when only reload ran; then only the controller is disposed.
		if (window != null) {
			window.setVisible(false);
			window.dispose();
		}
		getController().dispose();
	}

	/**
	 * We don't care about this event
	 *
	 * @param e
	 */
	@Override
	public void windowOpened(WindowEvent e) {
	}

	/**
	 * Releases the controller and notifies the observers.
	 *
	 * @param e
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		// Observers are notified even when dispose throws, so the registry still drops this
		// viewer.
		try {
			getController().dispose();
		} finally {
			setChanged();
			notifyObservers();
		}
	}

	/**
	 * We don't care about this event
	 *
	 * @param e
	 */
	@Override
	public void windowClosed(WindowEvent e) {
	}

	/**
	 * We don't care about this event
	 *
	 * @param e
	 */
	@Override
	public void windowIconified(WindowEvent e) {
	}

	/**
	 * We don't care about this event
	 *
	 * @param e
	 */
	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	/**
	 * We don't care about this event
	 *
	 * @param e
	 */
	@Override
	public void windowActivated(WindowEvent e) {
	}

	/**
	 * We don't care about this event
	 *
	 * @param e
	 */
	@Override
	public void windowDeactivated(WindowEvent e) {
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ICEPdfViewer [contentLocation=");
		builder.append(contentLocation);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * @return the controller
	 */
	private final SwingController getController() {
		return controller;
	}

	/**
	 * @return the destinations
	 */
	private final Map<String, Destination> getDestinationMap() {
		return destinations;
	}

	/**
	 * @return the propertiesManager
	 */
	private final PropertiesManager getPropertiesManager() {
		return propertiesManager;
	}

}
