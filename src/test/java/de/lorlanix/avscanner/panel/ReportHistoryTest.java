package de.lorlanix.avscanner.panel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import de.lorlanix.avscanner.local.AVScannerLocal;
import de.lorlanix.avscanner.panel.dialogs.ShortReportDialog;
import de.lorlanix.avscanner.panel.dialogs.StatusDialog;
import de.lorlanix.avscanner.panel.filter.FileFilterExtensions;
import de.lorlanix.avscanner.panel.frames.InfoFrame;
import de.lorlanix.avscanner.panel.menues.InfoFrameMenue;
import de.lorlanix.avscanner.panel.reports.ShortReportTree;
import de.lorlanix.framework.core.AVComputer;
import de.lorlanix.framework.core.AVComputerList;
import de.lorlanix.framework.core.AVComputerListMessage;
import de.lorlanix.framework.core.AVMessageDispatcherThread;
import de.lorlanix.framework.core.AVMessageRecipient;
import de.lorlanix.framework.core.AVRegisterId;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreeModel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The report viewer (scanner menu) and the scan history (summary dialog) after real scans of a
 * folder with the engine stand-in of stubs/.
 */
class ReportHistoryTest {

	static Path home;
	static Path folder;
	static AVScannerPanel panel;

	@BeforeAll
	static void scannerTab() throws Exception {
		home = Files.createTempDirectory(Path.of("target"), "scanhome").toAbsolutePath();
		System.setProperty("user.home", home.toString());
		Files.createDirectories(home.resolve(".LorlaNix"));
		folder = Files.createDirectories(home.resolve("files"));
		Files.writeString(folder.resolve("a.txt"), "nothing");
		Files.writeString(folder.resolve("evil.txt"), "LORLANIX-STANDIN-MARKER");
		Path engine = Files.createDirectories(home.resolve("engine"));
		Files.copy(Path.of("stubs/lorlanix"), engine.resolve("lorlanix"));
		engine.resolve("lorlanix").toFile().setExecutable(true);
		Files.writeString(engine.resolve("lorlanix.conf"), "SCAN_ROOT=" + folder + "\n");

		assertTrue(new AVScannerLocal().init());
		panel = new AVScannerPanel();
		assertTrue(panel.init());
		panel.getConfiguration().exepath = engine.resolve("lorlanix").toString();
		onEdt(() -> {
			JFrame f = new JFrame();
			f.add(panel);
			f.setSize(600, 500);
			f.setVisible(true);
			return f;
		});
		// the computer chosen in the browser
		Vector<AVComputer> pcs = new Vector<>();
		pcs.add(AVMessageDispatcherThread.getMessageDispatcher().buildLocalComputer());
		panel.getMessenger().newMessage(null, new AVComputerListMessage(
			new AVMessageRecipient(new AVRegisterId("hbedv_avscanner_panel"), pcs),
			new AVComputerList(pcs.toArray(new AVComputer[0]))) {});
		JTree tree = panel.getFileTree();
		waitFor("the computer in the tree", () -> tree.getRowCount() > 0);
		// a click on the computer's check box chooses the whole computer
		onEdt(() -> {
			Rectangle r = tree.getRowBounds(0);
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
				tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
					r.x + 8, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
			}
			return null;
		});
	}

	/** Scans with the panel's Start button and waits for the summary dialog. */
	static StatusDialog scan() throws Exception {
		StatusDialog status = panel.getMessenger().getStatusDialog();
		onEdt(() -> {
			status.setVisible(false);
			AbstractButton start = button(panel, "Start scan");
			assertTrue(start.isEnabled());
			start.doClick();
			return null;
		});
		waitFor("the summary", status::isShowing);
		return status;
	}

	@Test
	void reportViewerFromTheScannerMenuShowsAndSavesTheReport() throws Exception {
		scan();
		File log = new File(panel.getConfiguration().reportfile_log);
		JMenuItem show = (JMenuItem) button(panel.getMenuHandler(), "Show report");
		assertTrue(show.isEnabled());
		SwingUtilities.invokeLater(show::doClick);
		InfoFrame frame = (InfoFrame) window(w -> w instanceof InfoFrame);
		assertEquals(log.getPath(), frame.getTitle());
		waitFor("the report text", () -> frame.textfeld.getText().contains("Test.StandIn.Marker"));

		// Save writes the edited text back
		onEdt(() -> {
			frame.textfeld.append("checked");
			((AbstractButton) button(frame.getJMenuBar(), "Save")).doClick();
			return null;
		});
		assertTrue(Files.readString(log.toPath()).contains("Test.StandIn.Marker\n") && Files.readString(log.toPath()).contains("checked"));

		// Save as offers *.log only and adds the suffix to a new name
		JFileChooser chooser = saveAs(frame);
		assertArrayEquals(new Object[] {FileFilterExtensions.logFileFilter}, chooser.getChoosableFileFilters());
		onEdt(() -> {
			chooser.setSelectedFile(home.resolve("copy").toFile());
			chooser.approveSelection();
			return null;
		});
		Path copy = home.resolve("copy.log");
		waitFor("copy.log", () -> Files.exists(copy));
		assertEquals(Files.readString(log.toPath()), Files.readString(copy));

		// onto an existing file it asks first: Cancel keeps the file (FileSave kept the earlier "yes")
		onEdt(() -> {
			frame.textfeld.setText("other");
			return null;
		});
		JFileChooser again = saveAs(frame);
		onEdt(() -> {
			again.setSelectedFile(copy.toFile());
			again.approveSelection();
			return null;
		});
		press(window(w -> w.isShowing() && button(w, UIManager.getString("OptionPane.cancelButtonText")) != null),
			UIManager.getString("OptionPane.cancelButtonText"));
		waitFor("the question to close", () -> window(w -> w.isShowing() && w.getOwner() == frame, 0) == null);
		assertEquals(Files.readString(log.toPath()), Files.readString(copy));
		onEdt(() -> {
			((AbstractButton) button(frame.getJMenuBar(), "Close")).doClick();
			return null;
		});
		assertFalse(frame.isShowing());
	}

	@Test
	void historyFromTheSummaryNewestFirstLastEntriesDeleteAfterAsking() throws Exception {
		File history = new File(panel.getConfiguration().pathforhistory);
		Files.writeString(history.toPath(), "[01.01.2020 10:00:00  --  Old entry]\n");
		panel.getConfiguration().historyentries = 2;
		scan();
		Files.delete(folder.resolve("evil.txt"));
		StatusDialog status;
		try {
			status = scan();
		} finally {
			Files.writeString(folder.resolve("evil.txt"), "LORLANIX-STANDIN-MARKER");
		}
		List<String> lines = Files.readAllLines(history.toPath());
		assertEquals(3, lines.size(), lines.toString());
		assertTrue(lines.get(0).endsWith("--  Detections]") && lines.get(2).endsWith("--  No detections]"), lines.toString());
		assertEquals(folder.resolve("evil.txt") + "   Test.StandIn.Marker", lines.get(1));

		AbstractButton historyButton = button(status, "History...");
		assertTrue(historyButton.isEnabled());
		SwingUtilities.invokeLater(historyButton::doClick);
		ShortReportDialog dialog = (ShortReportDialog) window(w -> w instanceof ShortReportDialog);
		ShortReportTree tree = onEdt(() -> find(dialog, ShortReportTree.class));
		TreeModel m = tree.getModel();
		assertEquals(2, tree.getEntryCount());
		assertTrue(m.getChild(m.getRoot(), 0).toString().endsWith("No detections"));
		Object older = m.getChild(m.getRoot(), 1);
		assertEquals(lines.get(1), m.getChild(older, 0).toString());

		// Delete asks; No keeps the history
		AbstractButton delete = button(dialog, "Delete");
		String yes = UIManager.getString("OptionPane.yesButtonText");
		String no = UIManager.getString("OptionPane.noButtonText");
		SwingUtilities.invokeLater(delete::doClick);
		press(window(w -> w.isShowing() && button(w, no) != null), no);
		waitFor("the answer", () -> !dialog.isShowing() || window(w -> w.isShowing() && button(w, no) != null, 0) == null);
		assertEquals(lines, Files.readAllLines(history.toPath()));
		// Yes empties it, and the summary's control goes off (ShortReportDialog's parent was null)
		SwingUtilities.invokeLater(delete::doClick);
		press(window(w -> w.isShowing() && button(w, yes) != null), yes);
		waitFor("the history emptied", () -> !delete.isEnabled());
		assertEquals(0, history.length());
		assertEquals(null, tree.getModel());
		assertFalse(historyButton.isEnabled());
		onEdt(() -> {
			button(dialog, "Close").doClick();
			return null;
		});
	}

	// ---- helpers

	static JFileChooser saveAs(InfoFrame frame) throws Exception {
		AbstractButton item = button(frame.getJMenuBar(), "Save as...");
		SwingUtilities.invokeLater(item::doClick);
		Window w = window(x -> x.isShowing() && find(x, JFileChooser.class) != null);
		return onEdt(() -> find(w, JFileChooser.class));
	}

	static void press(Window w, String text) throws Exception {
		AbstractButton b = onEdt(() -> button(w, text));
		SwingUtilities.invokeLater(b::doClick);
	}

	static Window window(Predicate<Window> p) throws Exception {
		AtomicReference<Window> found = new AtomicReference<>();
		waitFor("a window", () -> {
			found.set(window(p, 0));
			return found.get() != null;
		});
		return found.get();
	}

	static Window window(Predicate<Window> p, int unused) {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && p.test(w)) {
				return w;
			}
		}
		return null;
	}

	/** The button or menu item with this text in the container (also in menus). */
	static AbstractButton button(Container c, String text) {
		List<Component> all = new ArrayList<>();
		collect(c, all);
		for (Component x : all) {
			if (x instanceof AbstractButton && text.equals(((AbstractButton) x).getText())) {
				return (AbstractButton) x;
			}
		}
		return null;
	}

	static <T> T find(Container c, Class<T> type) {
		List<Component> all = new ArrayList<>();
		collect(c, all);
		for (Component x : all) {
			if (type.isInstance(x)) {
				return type.cast(x);
			}
		}
		return null;
	}

	static void collect(Container c, List<Component> all) {
		Component[] children = (c instanceof javax.swing.JMenu) ? ((javax.swing.JMenu) c).getMenuComponents() : c.getComponents();
		for (Component x : children) {
			all.add(x);
			if (x instanceof Container) {
				collect((Container) x, all);
			}
		}
	}

	static <T> T onEdt(Callable<T> c) throws Exception {
		AtomicReference<Object> r = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.set(c.call());
			} catch (Throwable e) {
				r.set(e);
			}
		});
		if (r.get() instanceof Exception) {
			throw (Exception) r.get();
		}
		if (r.get() instanceof Error) {
			throw (Error) r.get();
		}
		return (T) r.get();
	}

	interface Check {
		boolean ok() throws Exception;
	}

	static void waitFor(String what, Check condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			if (onEdt(condition::ok)) {
				return;
			}
		}
		fail("timed out: " + what);
	}
}
