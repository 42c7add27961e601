/*
 * Keeps one shared list of open document viewers. openViewer disposes any listed viewer for the
 * same content location, shows the new one, adds it to the list and observes it. When a viewer's
 * window closes, update removes it from the list. createViewer opens a document without a window
 * and does not add the viewer to the list.
 */
package com.calbetra.viewer;

import java.awt.Image;
import java.awt.Window;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class ViewerRegistry implements Observer {
	private static volatile ViewerRegistry instance;
	private CopyOnWriteArrayList<Viewer> viewers;

	private ViewerRegistry() {

	}

	public static ViewerRegistry getInstance() {
		if (instance == null) {
			synchronized (ViewerRegistry.class) {
				if (instance == null) {
					ViewerRegistry r = new ViewerRegistry();
					// The list is assigned before the volatile write to instance, so any thread
					// that sees a non-null instance also sees the list.
					r.viewers = new CopyOnWriteArrayList<Viewer>();
					instance = r;
				}
			}
		}

		return instance;
	}

	public Viewer openViewer(String contentLocation, Properties properties,
							 String name, Image iconImage) {
		return openViewer(contentLocation, properties, name, iconImage, null);
	}

	public Viewer openViewer(String contentLocation, Properties properties,
							 String name, Image iconImage, Window parent) {
		DocumentViewer v = new DocumentViewer(contentLocation, properties);
		// indexOf matches by DocumentViewer.equals, which compares only content locations, so this
		// disposes an earlier listed viewer of the same location, never v itself.
		closeViewer(v);
		v.show(name, iconImage, parent);
		getViewers().add(v);
		v.addObserver(this);

		return v;
	}

	public Viewer createViewer(String contentLocation, Properties properties) {
		DocumentViewer v = new DocumentViewer(contentLocation, properties);
		v.reload();
		return v;
	}

	@Override
	public void update(Observable o, Object arg) {
		o.deleteObserver(this);
		// When another viewer closes and disposes its resources
		// we just remove the reference that we have of that viewer
		getViewers().remove(o);
	}

	public void closeViewer(Viewer viewer) {
		int vi = getViewers().indexOf(viewer);
		if (vi != -1) {
			DocumentViewer v = (DocumentViewer) getViewers().get(vi);
			v.deleteObserver(this);
			v.dispose();
			getViewers().remove(v);
		}
	}

	/**
	 * @return the viewers
	 */
	private final CopyOnWriteArrayList<Viewer> getViewers() {
		return viewers;
	}

}
