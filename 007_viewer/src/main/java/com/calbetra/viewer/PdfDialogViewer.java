package com.calbetra.viewer;

import com.calbetra.logging.AppLogger;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;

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
import org.icepdf.ri.common.views.DocumentViewController;
import org.icepdf.ri.util.FontPropertiesManager;
import org.icepdf.ri.util.PropertiesManager;

/**
 * This class uses the ICEpdf java library to display PDF files.
 * It is designed so that a single instance of the class
 * (a single PDF dialog) is kept at any given time.
 *
 * When an PDF should be displayed, open it via the open() method.
 *
 * Each further request to open a PDF disposes the previous dialog
 * and replaces the instance.
 */
@Deprecated
public class PdfDialogViewer {


	public static final String DEFAULT_PROPERTIES_FILE = "pdfviewer.properties";
	public static final String PROPERTY_DIALOG_SIZE = "application.dialog.size";

	// Default viewer dimensions -- used if not otherwise set
	private static final int DEFAULT_WIDTH = 905,
			DEFAULT_HEIGHT = 960;


	private static PdfDialogViewer instance;
	private PropertiesManager propertiesManager;

	private JDialog dialog = null;
	private String title;
	private ViewerPanelBuilder panelBuilder;
	private Window parent;
	private SwingController controller = null;
	private DocumentViewController viewController = null;



	// The document has "outline" items, typically rendered as a list on a left
	// hand part of a PDF document browser. Each named item has a destination,
	// so the user clicks on a list item that initiates the paging to that item
	// in the PDF.
	private Hashtable<String, Destination> destinations = null;

	/*
	 * Constant values
	 */
	// Keys of values supplied from the default properties file
	private static final String PROPERTY_VIEW_TYPE = "document.viewtype";
	private static final String PROPERTY_PAGE_FIT_MODE = "document.pagefitMode";


	/**
	 * Opens a new PDF dialog, replacing an existing one.
	 *
	 * @param documentPath
	 *      This is the document path of the PDF. It can be a
	 *    file name, or resource name.
	 */
	public static PdfDialogViewer open(Window parent, String documentPath, String title, Properties properties, boolean visible) {
		if (documentPath == null) {
			throw new IllegalArgumentException("No PDF document specified");
		}

		String pdfName = documentPath.trim();

		// The suffix check ignores case, so "doc.PDF" is kept as is.
		if (!pdfName.toLowerCase(Locale.ROOT).endsWith(".pdf")) {
			pdfName += ".pdf";
		}

		// If we have an existing instance of the dialog, release its
		// resources, then get rid of our reference so the garbage collector
		// can clean up and make way for a new one.
		//
		if (instance != null && instance.dialog != null) {
			// Only one dialog is kept; the previous one is disposed before its replacement is
			// built.
			instance.dialog.dispose();
			instance.dialog = null;
		}

		if (instance != null) {
			instance.controller.closeDocument();
			instance = null;
		}


		instance = new PdfDialogViewer(parent, pdfName, properties, visible);
		instance.loadDestinations();
		// The title is set only after the constructor has run. A dialog shown from the constructor
		// therefore starts untitled and receives the title below.
		instance.title = title;

		if (visible) {
			instance.dialog.setTitle(title);
			instance.dialog.setVisible(true);
		}

		return instance;
	}

	public static PdfDialogViewer open(Window parent, String documentPath, String title, Properties properties) {

		return open(parent, documentPath, title, properties, true);
	}


	// Constructor spins up the instance and loads the document.
	//
	private PdfDialogViewer(Window parent, String documentPath, Properties properties, boolean visible) {

		ResourceBundle messageBundle = ResourceBundle.getBundle("org.icepdf.ri.resources.MessageBundle");

		// set up the fancy viewer from the ICEpdf library
		//
		Properties defaultProperties = loadDefaultProperties();

		if (properties != null) {
			for (String propertyKey : properties.stringPropertyNames()) {
				defaultProperties.setProperty(propertyKey, properties
						.getProperty(propertyKey));
			}
		}

		// These defaults are used when the keys are absent or fail to parse.
		int viewType = 2;
		int pageFitMode = 3;

		for (String propertyKey : defaultProperties.stringPropertyNames()) {

			if (PROPERTY_VIEW_TYPE.equals(propertyKey)) {
				try {
					viewType = Integer.valueOf(defaultProperties.getProperty(propertyKey));
				} catch (NumberFormatException e) {
					AppLogger.getLogger().warn(String.format("Failed to parse value for %s from property file!", PROPERTY_VIEW_TYPE));
				}
			}
			if (PROPERTY_PAGE_FIT_MODE.equals(propertyKey)) {
				try {
					pageFitMode = Integer.valueOf(defaultProperties.getProperty(propertyKey));
				} catch (NumberFormatException e) {
					AppLogger.getLogger().warn(String.format("Failed to parse value for %s from property file!", PROPERTY_PAGE_FIT_MODE));
				}
			}
		}

		propertiesManager = new PropertiesManager(System.getProperties(), defaultProperties, messageBundle);

		new FontPropertiesManager(propertiesManager, System.getProperties(), messageBundle);

		controller = new SwingController();
		panelBuilder = new ViewerPanelBuilder(controller, propertiesManager);


		viewController = controller.getDocumentViewController();
		viewController.setDocumentViewType(viewType, pageFitMode);
		controller.getDocumentViewController().setAnnotationCallback(
				new MyAnnotationCallback(controller.getDocumentViewController()));

		this.parent = parent;
		// The dialog is built and shown before the document is opened into its controller.
		if (visible) { // when not visible, it will be set visible later
			showDialog();
		}

		// Always true when called from open, which rejects a null path.
		if (documentPath != null) {
			controller.openDocument(documentPath);
		}

	}

	/**
	 * Any earlier dialog is disposed first. A parent that is neither a Dialog nor a Frame is used
	 * as a plain window owner.
	 */
	private void showDialog() {
		if (dialog != null) {
			dialog.dispose();
			dialog = null;
		}
		// build swing gui jDialog
		if (parent == null) {
			dialog = new JDialog();
		} else if (parent instanceof Dialog) {
			dialog = new JDialog((Dialog) parent);
		} else if (parent instanceof Frame) {
			dialog = new JDialog((Frame) parent);
		} else {
			dialog = new JDialog(parent);
		}

		if (dialog != null) {
			dialog.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);

			dialog.setTitle(title);
			dialog.add(panelBuilder.buildViewerPanel());

			// usable bounds of the screen the parent is on
			final Rectangle bounds = getScreenBounds(parent);

			// size configured in the properties
			Dimension pref = parseDialogSize(propertiesManager.getString(PROPERTY_DIALOG_SIZE, null));

			// if we don't find dimensions, fall back to the default size
			if (pref == null) {
				pref = new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT);
			}

			// Clamped per axis to the usable screen area, as in the default 905x960 on a smaller
			// screen.
			dialog.setPreferredSize(new Dimension(Math.min(pref.width, bounds.width), Math.min(pref.height, bounds.height)));

			dialog.pack();

			dialog.pack();
			dialog.setVisible(true);

			// Moved to the top-left corner of the parent's usable screen area after being shown.
			dialog.setLocation(bounds.x, bounds.y);
		}
	}


		/**
	 * jumps to the particular page which is associated with the provided
	 * destination key.
	 */
	public void goToDestination(String key) {
		// A viewer replaced by a later open() has no dialog and its document is closed.
		if (instance != this) {
			return;
		}
		// Set in the constructor and refreshed by loadDestinations.
		if (viewController == null) {
			System.out.println("DocumentViewController is null!");
			return;
		}

		if (key == null) {
			viewController.setCurrentPageIndex(0);
		} else {
			Destination target = findDestination(key);

			if (target != null) {
				viewController.setDestinationTarget(target);
			} else {
				System.out.println("Destination: " + key + " not found!");
				viewController.setCurrentPageIndex(0);
			}
		}

		if (dialog == null) {
			showDialog();
		} else {
			dialog.setVisible(true);
		}

	}
	/**
	 * A null key makes Hashtable.get throw, so callers must handle null first, as goToDestination
	 * does.
	 */
	public Destination findDestination(String key) {
		// first try the given key
		Destination target = destinations.get(key);
		// Keys are stored as found, possibly with a leading '?'. The fallback compares the key
		// with each stored key minus its first character, so "?intro" is found by "intro".
		// One-character keys are compared whole. Iteration order is unspecified, so with several
		// matches any one of them may be returned.
		if (target == null) {
			// then try to match any key without its first character
			for (Map.Entry<String, Destination> entry : destinations.entrySet()) {
				String destname = entry.getKey();
				if (destname.length() > 1) {
					destname = destname.substring(1);
				}
				if (key.equals(destname)) {
					return entry.getValue();
				}
			}
		}

		return target;
	}

	/**
	 * Load all the outlines the doc has.
	 */
	public void loadDestinations() {
		// Our destinations
		if (destinations == null) {
			// Clearing keeps a reload from retaining the destinations of the previous document.
			destinations = new Hashtable<String, Destination>();
		} else {
			destinations.clear();
		}

		if (controller != null) {
			// cache the destinations in a hashtable
			viewController = controller.getDocumentViewController();
			Document document = controller.getDocument();
			if (document != null) {
				Catalog catalog = document.getCatalog();
				if (catalog != null) {
					Outlines outlines = catalog.getOutlines();
					if (outlines != null) {
						collectDestinations(outlines.getRootOutlineItem());
					}
				}
			}
		}
	}

	/**
	 * Walk each node and look for destinations.
	 *
	 * @param item the outline node whose children are visited
	 */
	private void collectDestinations(OutlineItem item) {
		// Iterate over states
		for (int i = 0; i < item.getSubItemCount(); i++) {

			// Get the node
			OutlineItem node = item.getSubItem(i);
			String nodeName = node.getTitle();
			Action action = node.getAction();
			Destination dest = node.getDest();

			// Some outlines use a NamedDestination instead of a normal
			// destination object.
			if (dest != null && nodeName != null && dest.getNamedDestination() != null) {

				String destName = dest.getNamedDestination().getName();
				// Names keep any '?' prefix here; findDestination accounts for it.
				destName = (destName != null ? destName : nodeName);
				destinations.put(destName, dest);

			} else {

				// Try to get the destination from the action
				if (action instanceof GoToAction) {
					dest = ((GoToAction) action).getDestination();
				} else if (action != null) {
					Library l = action.getLibrary();
					HashMap entries = action.getEntries();
					// For any other action with a D entry, the destination is built from it.
					Object d = l.getObject(entries, Destination.D_KEY);
					if (d != null) {
						dest = new Destination(l, d);
					}
				}

				if (nodeName != null && dest != null) {
					// Untitled nodes are skipped, but their children are still visited.
					destinations.put(nodeName, dest);
				}
			}

			// If this node has children, travel them.
			if (node.getSubItemCount() > 0) {
				collectDestinations(node);
			}
		}
	}

	/**
	 * returns the Hashtable with the destinations collected.
	 */
	public Hashtable<String, Destination> getDestinations() {
		return destinations;
	}

	private static Dimension parseDialogSize(String size) {
		if (size == null || size.isEmpty()) {
			return null;
		}

		final Pattern pattern = Pattern.compile("^\\s*(\\d+)\\s*x\\s*(\\d+)\\s*$");
		final Matcher matcher = pattern.matcher(size);

		if (matcher.matches()) {
			// A number too large for int makes Integer.valueOf throw NumberFormatException.
			return new Dimension(Integer.valueOf(matcher.group(1)), Integer.valueOf(matcher.group(2)));
		}

		return null;
	}

	/**
	 * Returns the first configuration that contains the component's location, reduced by screen
	 * insets only on the default device. A null component, or a location on no screen, gives the
	 * default screen's full bounds with insets included.
	 */
	public static Rectangle getScreenBounds(Component c) {

		final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

		if (c != null) {
			// getLocationOnScreen throws unless the component is showing.
			Point p = c.isShowing() ? c.getLocationOnScreen() : c.getLocation();

			for (GraphicsDevice gd : ge.getScreenDevices()) {
				for (GraphicsConfiguration gc : gd.getConfigurations()) {
					Rectangle r = gc.getBounds();

					if (r.contains(p)) {
						if (gd == ge.getDefaultScreenDevice()) {
							Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(c.getGraphicsConfiguration());

							r.x += screenInsets.left;
							r.width -= (screenInsets.left + screenInsets.right);
							r.y += screenInsets.top;
							r.height -= (screenInsets.top + screenInsets.bottom);
						}

						return r;
					}
				}
			}
		}

		return ge.getDefaultScreenDevice().getDefaultConfiguration().getBounds();
	}

	/**
	 * Load the default PDF viewer properties
	 * @return the loaded properties, empty if the file could not be read
	 */
	private Properties loadDefaultProperties() {
		// Empty when the resource is missing or unreadable; the error is logged.
		Properties defaultProperties = new Properties();

		InputStream defaultPropertiesFileStream = null;
		try {
			defaultPropertiesFileStream =
					getClass().getResourceAsStream(DEFAULT_PROPERTIES_FILE);
			if (defaultPropertiesFileStream == null) {
				throw new FileNotFoundException(DEFAULT_PROPERTIES_FILE);
			}

			defaultProperties.load(defaultPropertiesFileStream);
		} catch (IOException e) {
			AppLogger.getLogger().error(String.format("Failed to load PDF viewer default settings: %s. "
							+ "Falling back to ICEpdf defaults.",
					DEFAULT_PROPERTIES_FILE), e
			);
		} finally {
			if (defaultPropertiesFileStream != null) {
				try {
					defaultPropertiesFileStream.close();
				} catch (IOException e) {
					AppLogger.getLogger().error(String.format("Error closing stream: %s", DEFAULT_PROPERTIES_FILE), e);
				}
			}
		}

		return defaultProperties;
	}

}
