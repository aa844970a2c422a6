/*
 * Tests the scanner's report viewer, its scan history and report shortening. Setup points
 * user.home at a temporary folder, copies stubs/lorlanix there as the engine, and writes a config
 * whose SCAN_ROOT holds one plain file and one carrying the marker. It then shows the scanner tab,
 * hands it a computer list with this computer and clicks that computer's check box. scan() starts
 * a scan and waits for the summary dialog; the tests then drive menus, file choosers and question
 * windows. Clicks that may open modal windows go through invokeLater, while reads and checks run
 * on the event thread via get, and waitFor polls them for up to 20 seconds.
 */
package de.lorlanix.avscanner.panel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import de.lorlanix.avscanner.local.AVScannerLocal;
import de.lorlanix.avscanner.panel.cardpanel.ScannerConfig;
import de.lorlanix.avscanner.panel.dialogs.ShortReportDialog;
import de.lorlanix.avscanner.panel.dialogs.StatusDialog;
import de.lorlanix.avscanner.panel.filter.FileFilterExtensions;
import de.lorlanix.avscanner.panel.frames.InfoFrame;
import de.lorlanix.avscanner.panel.reports.Report;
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreeModel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The report viewer (scanner menu) and the scan history (summary dialog) after scans with the engine stand-in. */
class ReportHistoryTest {

	static Path home, files;
	static AVScannerPanel panel;

	@BeforeAll
	static void scannerTabWithThisComputerChosen() throws Exception {
		home = Files.createTempDirectory(Path.of("target"), "scanhome").toAbsolutePath();
		// user.home is set before the scanner is initialised, and .LorlaNix is created in that
		// temporary home.
		System.setProperty("user.home", home.toString());
		Files.createDirectories(home.resolve(".LorlaNix"));
		files = Files.createDirectories(home.resolve("files"));
		Files.writeString(files.resolve("a.txt"), "nothing");
		// This is the file the report is expected to list as Test.StandIn.Marker.
		Files.writeString(files.resolve("evil.txt"), "LORLANIX-STANDIN-MARKER");
		Path engine = Files.copy(Path.of("stubs/lorlanix"), home.resolve("lorlanix"));
		Files.writeString(home.resolve("lorlanix.conf"), "SCAN_ROOT=" + files + "\n");

		assertTrue(new AVScannerLocal().init());
		panel = new AVScannerPanel();
		assertTrue(panel.init());
		// After init, the configuration's engine path is pointed at the copied engine.
		panel.getConfiguration().exepath = engine.toString();
		get(() -> {
			JFrame f = new JFrame();
			f.add(panel);
			f.setSize(600, 500);
			f.setVisible(true);
			return f;
		});
		Vector<AVComputer> pcs = new Vector<>();
		pcs.add(AVMessageDispatcherThread.getMessageDispatcher().buildLocalComputer());
		// An anonymous subclass of the computer list message, handed straight to newMessage with a
		// null first argument.
		panel.getMessenger().newMessage(null, new AVComputerListMessage(new AVMessageRecipient(
			new AVRegisterId("hbedv_avscanner_panel"), pcs), new AVComputerList(pcs.toArray(new AVComputer[0]))) {});
		JTree tree = panel.getFileTree();
		waitFor(() -> tree.getRowCount() > 0);
		// the check box of the computer
		get(() -> {
			// A press and then a release with button 1 at (8, 5) inside row 0's bounds, dispatched
			// directly on the event thread.
			Rectangle r = tree.getRowBounds(0);
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
				tree.dispatchEvent(new MouseEvent(tree, id, 0, InputEvent.BUTTON1_DOWN_MASK, r.x + 8, r.y + 5, 1, false, MouseEvent.BUTTON1));
			}
			return null;
		});
	}

	/** Start scan, then the summary dialog. */
	static StatusDialog scan() throws Exception {
		// The messenger's one StatusDialog is hidden first, so that waitFor sees it show for this
		// scan and not for an earlier one.
		StatusDialog status = panel.getMessenger().getStatusDialog();
		get(() -> {
			status.setVisible(false);
			button(panel, "Start scan").doClick();
			return null;
		});
		waitFor(status::isShowing);
		return status;
	}

	@Test
	void reportViewerFromTheScannerMenuSavesAndSavesAsLogAskingBeforeOverwriting() throws Exception {
		scan();
		// The viewer's title must equal this configured report path.
		Path log = Path.of(panel.getConfiguration().reportfile_log);
		press(button(panel.getMenuHandler(), "Show report"));
		InfoFrame frame = (InfoFrame) window(w -> w instanceof InfoFrame);
		assertEquals(log.toString(), frame.getTitle());
		// The viewer's text must come to include the marker's detection name.
		waitFor(() -> frame.textfeld.getText().contains("Test.StandIn.Marker"));

		get(() -> {
			frame.textfeld.append("checked");
			// Save writes the text area back to the log, so the file ends with the detection, a
			// blank line and the appended "checked".
			button(frame.getJMenuBar(), "Save").doClick();
			return null;
		});
		assertTrue(Files.readString(log).endsWith("Test.StandIn.Marker\n\nchecked\n"), Files.readString(log));

		// a new name gets .log
		saveAs(frame, home.resolve("copy"), FileFilterExtensions.logFileFilter);
		// The chooser was given "copy", and the .log extension is added to form this name.
		Path copy = home.resolve("copy.log");
		waitFor(() -> Files.exists(copy));
		assertEquals(Files.readString(log), Files.readString(copy));
		// an existing one is kept on Cancel (FileSave kept the yes of the save before)
		get(() -> {
			// The text is changed so that an unwanted overwrite of copy.log would show.
			frame.textfeld.setText("other");
			return null;
		});
		saveAs(frame, copy, FileFilterExtensions.logFileFilter);
		// Taken from UIManager so the button is found whatever the look and feel's language.
		String cancel = UIManager.getString("OptionPane.cancelButtonText");
		answer(cancel);
		// Once the question window has closed, copy.log must still equal the log.
		waitFor(() -> window(with(cancel), false) == null);
		assertEquals(Files.readString(log), Files.readString(copy));

		press(button(frame.getJMenuBar(), "Close"));
		waitFor(() -> !frame.isShowing());
	}

	@Test
	void historyFromTheSummaryNewestFirstLastEntriesDeleteAfterAsking() throws Exception {
		Path history = Path.of(panel.getConfiguration().pathforhistory);
		// The history is seeded with one old entry, and historyentries is set to 2.
		Files.writeString(history, "[01.01.2020 10:00:00  --  Old]\n");
		panel.getConfiguration().historyentries = 2;
		scan();
		// The second scan runs without the marker file; finally restores the file even if the scan
		// fails.
		Files.delete(files.resolve("evil.txt"));
		StatusDialog status;
		try {
			status = scan();
		} finally {
			Files.writeString(files.resolve("evil.txt"), "LORLANIX-STANDIN-MARKER");
		}
		List<String> lines = Files.readAllLines(history);
		// Three lines remain, oldest first: the first scan's header ending in Detections, its
		// detection line, then the second scan's header ending in No detections. The seeded Old
		// entry is gone because of the limit of 2.
		assertEquals(3, lines.size(), lines.toString());
		assertTrue(lines.get(0).endsWith("--  Detections]") && lines.get(2).endsWith("--  No detections]"), lines.toString());
		assertEquals(files.resolve("evil.txt") + "   Test.StandIn.Marker", lines.get(1));

		AbstractButton open = button(status, "History...");
		assertTrue(open.isEnabled());
		press(open);
		ShortReportDialog dialog = (ShortReportDialog) window(w -> w instanceof ShortReportDialog);
		ShortReportTree tree = (ShortReportTree) find(dialog, c -> c instanceof ShortReportTree);
		TreeModel m = tree.getModel();
		// The tree lists the newest first: child 0 is the second scan, and child 1 holds the first
		// scan's detection line.
		assertEquals(2, tree.getEntryCount());
		assertTrue(m.getChild(m.getRoot(), 0).toString().endsWith("No detections"));
		assertEquals(lines.get(1), m.getChild(m.getChild(m.getRoot(), 1), 0).toString());

		AbstractButton delete = button(dialog, "Delete");
		String no = UIManager.getString("OptionPane.noButtonText");
		press(delete);
		// Answering No must leave the history file unchanged.
		answer(no);
		waitFor(() -> window(with(no), false) == null);
		assertEquals(lines, Files.readAllLines(history));
		press(delete);
		// Answering Yes empties the file, disables Delete and clears the tree's model.
		answer(UIManager.getString("OptionPane.yesButtonText"));
		waitFor(() -> !delete.isEnabled());
		assertEquals(0, Files.size(history));
		assertNull(tree.getModel());
		// the summary's control is off (ShortReportDialog's parent stayed null)
		assertFalse(open.isEnabled());
		press(button(dialog, "Close"));
	}

	@Test
	void aReportOpenedAgainAndEmptiedCountsItsLimitFromNothing() throws Exception {
		ScannerConfig c = panel.getConfiguration();
		String log = c.reportfile_log;
		int mode = c.writeReportMode, after = c.shortenafter;
		boolean shorten = c.bShortenReport;
		// These settings change the shared panel configuration, so the old values are saved here
		// and restored in finally.
		Path file = home.resolve("short.log");
		c.reportfile_log = file.toString();
		c.writeReportMode = ScannerConfig.REPORT_OVERWRITE;
		c.bShortenReport = true;
		c.shortenafter = 1;
		try {
			Report report = new Report(panel);
			// The report is opened, closed and opened again in overwrite mode, and then a
			// 200-character line is written. The file must hold exactly that line, so the
			// shortening limit is counted from the emptied file.
			report.writeReportBegin(0);
			report.closeStream();
			assertTrue(report.writeReportBegin2(""));
			String line = "x".repeat(200);
			report.println(line);
			report.closeStream();
			assertEquals(line + "\n", Files.readString(file));
		} finally {
			c.reportfile_log = log;
			c.writeReportMode = mode;
			c.bShortenReport = shorten;
			c.shortenafter = after;
		}
	}

	static void saveAs(InfoFrame frame, Path file, Object onlyFilter) throws Exception {
		press(button(frame.getJMenuBar(), "Save as..."));
		// Waits for any showing window that contains a JFileChooser.
		Window w = window(x -> find(x, c -> c instanceof JFileChooser) != null);
		JFileChooser chooser = (JFileChooser) find(w, c -> c instanceof JFileChooser);
		// The chooser must offer exactly the one filter given, and no other.
		assertArrayEquals(new Object[] {onlyFilter}, chooser.getChoosableFileFilters());
		get(() -> {
			// The file is chosen and approved on the event thread, and the frame's own save code
			// then writes it.
			chooser.setSelectedFile(file.toFile());
			chooser.approveSelection();
			return null;
		});
	}

	/** Presses the button of the question window that shows it. */
	static void answer(String text) throws Exception {
		// Finds the showing window that has a button with this text, then presses that button.
		press(button(window(with(text)), text));
	}

	static Predicate<Window> with(String button) {
		return w -> button(w, button) != null;
	}

	/** Clicks without waiting, as the click may open a modal window. */
	static void press(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	static Window window(Predicate<Window> p) throws Exception {
		Window[] w = {null};
		// The assignment inside the condition keeps the window found by the last successful check.
		waitFor(() -> (w[0] = window(p, false)) != null);
		return w[0];
	}

	/**
	 * The boolean is not used; it only tells this one-shot search apart from the waiting overload.
	 */
	static Window window(Predicate<Window> p, boolean unused) {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && p.test(w)) {
				return w;
			}
		}
		return null;
	}

	static AbstractButton button(Container c, String text) {
		return (AbstractButton) find(c, x -> x instanceof AbstractButton && text.equals(((AbstractButton) x).getText()));
	}

	/** A component in the container or its menus. */
	static Component find(Container c, Predicate<Component> p) {
		// A JMenu keeps its items in its popup, reached through getMenuComponents, which lets
		// button() find menu items such as Save.
		for (Component x : (c instanceof JMenu) ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
			// Depth-first search; a matching component is returned without searching inside it.
			Component found = p.test(x) ? x : (x instanceof Container) ? find((Container) x, p) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static <T> T get(Callable<T> c) throws Exception {
		Object[] r = {null};
		// Anything thrown on the event thread is caught and rethrown on the caller's thread as an
		// AssertionError, so it fails the test.
		SwingUtilities.invokeAndWait(() -> {
			try {
				r[0] = c.call();
			} catch (Throwable e) {
				r[0] = e;
			}
		});
		if (r[0] instanceof Throwable) {
			throw new AssertionError((Throwable) r[0]);
		}
		return (T) r[0];
	}

	interface Check {
		boolean ok() throws Exception;
	}

	static void waitFor(Check condition) throws Exception {
		// Runs the check on the event thread every 50 ms until a 20-second deadline, then fails
		// with "timed out".
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			if (get(condition::ok)) {
				return;
			}
		}
		fail("timed out");
	}
}
