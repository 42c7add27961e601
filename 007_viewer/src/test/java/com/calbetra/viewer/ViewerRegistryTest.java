/*
 * Runs the shared ViewerRegistry against a real three-page PDF that PDFBox writes once into a
 * temporary directory. Tests find windows through AWT's window lists, reach the ICEpdf
 * SwingController through a frame's listeners, and read the registry's private viewers list by
 * reflection. After each test every registered viewer is closed and every window disposed, so no
 * frame or registry entry carries over into the next test.
 */
package com.calbetra.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.icepdf.ri.common.SwingController;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The viewer jobs on a three page PDF whose outline has "Intro" (page 1), "Chapter 3" (page 3)
 * and, below it, "?Appendix" (page 2).
 */
@Timeout(60)
class ViewerRegistryTest {

	@TempDir
	static Path dir;
	private static String pdf;

	@BeforeAll
	static void writePdf() throws Exception {
		// ICEpdf keeps its settings here; an existing directory spares its "create directory?" dialog
		System.setProperty("swingri.home", dir.toString());
		File file = dir.resolve("outlined.pdf").toFile();
		// Pages are added first so the outline destinations can point at them; outline order
		// differs from page order, which lets the jumps show which entry was followed.
		try (PDDocument doc = new PDDocument()) {
			PDPage[] pages = {new PDPage(), new PDPage(), new PDPage()};
			for (PDPage page : pages) {
				doc.addPage(page);
			}
			PDDocumentOutline outline = new PDDocumentOutline();
			outline.addLast(item("Intro", pages[0]));
			PDOutlineItem chapter = item("Chapter 3", pages[2]);
			// The title starts with a question mark, yet the tests expect the destination key
			// Appendix.
			chapter.addLast(item("?Appendix", pages[1]));
			outline.addLast(chapter);
			doc.getDocumentCatalog().setDocumentOutline(outline);
			doc.save(file);
		}
		pdf = file.getAbsolutePath();
	}

	private static PDOutlineItem item(String title, PDPage page) {
		PDPageFitDestination dest = new PDPageFitDestination();
		dest.setPage(page);
		PDOutlineItem item = new PDOutlineItem();
		item.setTitle(title);
		item.setDestination(dest);
		return item;
	}

	@AfterEach
	void closeAll() throws Exception {
		for (Object v : registered()) {
			ViewerRegistry.getInstance().closeViewer((Viewer) v);
		}
		// Disposing every window also removes dialogs opened outside the registry, such as the one
		// PdfDialogViewer shows.
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	@Test
	void openViewerShowsDocumentAndReplacesViewerOfSameLocation() throws Exception {
		Viewer first = ViewerRegistry.getInstance().openViewer(pdf, null, "first", null);
		JFrame firstFrame = frame("first");
		assertTrue(firstFrame.isShowing());
		assertEquals(3, controller(firstFrame).getDocument().getNumberOfPages());

		// Opening the same file again disposes the first frame and leaves exactly one registry
		// entry, the second viewer.
		Viewer second = ViewerRegistry.getInstance().openViewer(pdf, null, "second", null);

		assertFalse(firstFrame.isDisplayable());
		assertTrue(frame("second").isShowing());
		assertEquals(first, second);
		assertEquals(1, registered().size());
		assertSame(second, registered().get(0));
	}

	@Test
	void createViewerLoadsDestinationsWithoutWindow() throws Exception {
		int windows = Window.getWindows().length;

		Viewer viewer = ViewerRegistry.getInstance().createViewer(pdf, null);

		// The nested outline entry is listed next to the top-level ones, and a viewer built this
		// way opens no window and registers nothing.
		assertEquals(Set.of("Intro", "Chapter 3", "Appendix"), viewer.getDestinations().keySet());
		assertEquals(windows, Window.getWindows().length);
		assertTrue(registered().isEmpty());
		assertEquals("905x960", viewer.getProperties().getProperty(DocumentViewer.PROPERTY_DIALOG_SIZE));
	}

	@Test
	void goToDestinationJumpsToEntryPageAndFirstPageOtherwise() throws Exception {
		Viewer viewer = ViewerRegistry.getInstance().openViewer(pdf, null, "goto", null);
		SwingController controller = controller(frame("goto"));

		viewer.goToDestination("Chapter 3");
		// The controller counts pages from zero, so Chapter 3 on the third page reads 2 and
		// Appendix on the second reads 1.
		assertEquals(2, controller.getCurrentPageNumber());
		viewer.goToDestination("Appendix");
		assertEquals(1, controller.getCurrentPageNumber());

		// An unknown key and a null key both return to the first page, even when another page was
		// showing.
		viewer.goToDestination("no such entry");
		assertEquals(0, controller.getCurrentPageNumber());
		viewer.goToDestination("Chapter 3");
		viewer.goToDestination(null);
		assertEquals(0, controller.getCurrentPageNumber());
	}

	@Test
	void closingWindowDropsViewerFromRegistry() throws Exception {
		Viewer viewer = ViewerRegistry.getInstance().openViewer(pdf, null, "closing", null);
		JFrame frame = frame("closing");
		assertTrue(registered().contains(viewer));

		// The close event is dispatched on the Swing event thread and waited for, so its handling
		// is done before the assertions run.
		SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));

		assertFalse(registered().contains(viewer));
		assertFalse(frame.isDisplayable());
	}

	@Test
	void pdfDialogViewerOpenShowsDialog() throws Exception {
		// The path is handed over without its .pdf suffix; the loop below then looks for a showing
		// dialog titled Statement.
		PdfDialogViewer.open(null, pdf.substring(0, pdf.length() - ".pdf".length()), "Statement", null);

		JDialog dialog = null;
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && "Statement".equals(((JDialog) w).getTitle())) {
				dialog = (JDialog) w;
			}
		}
		assertTrue(dialog != null, "no dialog shown");
	}

	private static JFrame frame(String title) {
		for (Frame f : Frame.getFrames()) {
			// Only displayable frames count, so frames disposed by a replacement or a close are
			// skipped.
			if (f instanceof JFrame && f.isDisplayable() && title.equals(f.getTitle())) {
				return (JFrame) f;
			}
		}
		throw new AssertionError("no window " + title);
	}

	/** The viewer registers its ICEpdf controller as a listener of its window. */
	private static SwingController controller(JFrame frame) {
		for (WindowListener l : frame.getWindowListeners()) {
			if (l instanceof SwingController) {
				return (SwingController) l;
			}
		}
		throw new AssertionError("no controller on " + frame.getTitle());
	}

	private static List<?> registered() throws Exception {
		// Reads the registry's private viewers field by reflection, so renaming that field breaks
		// these tests.
		Field viewers = ViewerRegistry.class.getDeclaredField("viewers");
		viewers.setAccessible(true);
		return (List<?>) viewers.get(ViewerRegistry.getInstance());
	}
}
