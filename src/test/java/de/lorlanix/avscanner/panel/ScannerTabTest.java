package de.lorlanix.avscanner.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import de.lorlanix.avscanner.local.AVScannerLocal;
import de.lorlanix.avscanner.messages.AVScannerMessage;
import de.lorlanix.avscanner.messages.AVStatusMessage;
import de.lorlanix.avscanner.messages.NodeListMessage;
import de.lorlanix.avscanner.panel.cardpanel.ScannerConfig;
import de.lorlanix.avscanner.panel.filetree.CheckboxNode;
import de.lorlanix.avscanner.panel.filetree.FileTree;
import de.lorlanix.avscanner.panel.filetree.Node;
import de.lorlanix.avscanner.panel.filetreetab.TabbedPane;
import de.lorlanix.framework.core.AVComputer;
import de.lorlanix.framework.core.AVMessageRecipient;
import de.lorlanix.framework.core.AVRegisterId;
import de.lorlanix.framework.core.BusPosts;
import de.lorlanix.framework.gui.AVMissingLocalPanel;
import de.lorlanix.framework.gui.AVOEMOutterPanel;
import de.lorlanix.framework.gui.FrameworkFrame;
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
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The scanner tab as the program joins it: panel, messenger, local scanner and the engine stand-in stubs/lorlanix. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ScannerTabTest {

	/**
	 * A file containing this text must be detected, and then deleted, by the single-computer scan
	 * test.
	 */
	static final String MARKER = "LORLANIX-STANDIN-MARKER";
	static File dir;
	static File engine;
	static AVScannerPanel panel;
	static AVComputer local;

	static {
		// the other console's computer of the multi scan gets its name from a hosts file, not a name server
		try {
			dir = Files.createTempDirectory(new File("target").toPath(), "scanner").toFile().getAbsoluteFile();
			File hosts = new File(dir, "hosts");
			Files.writeString(hosts.toPath(), "127.0.0.1 localhost\n192.0.2.1 other\n");
			// The JDK reads jdk.net.hosts.file when name resolution first starts, so the property
			// is set during class initialization, before any test looks up a name.
			System.setProperty("jdk.net.hosts.file", hosts.getPath());
		} catch (Exception e) {
			// A static initializer cannot throw checked exceptions, so failures are wrapped.
			throw new ExceptionInInitializerError(e);
		}
	}

	@BeforeAll
	static void start() throws Exception {
		engine = new File(dir, "engine/lorlanix");
		engine.getParentFile().mkdirs();
		Files.copy(Path.of("stubs/lorlanix"), engine.toPath());
		assertTrue(new AVScannerLocal().init());
		SwingUtilities.invokeAndWait(() -> {
			FrameworkFrame frame = new FrameworkFrame("Scanner");
			panel = new AVScannerPanel();
			assertTrue(frame.addPanel(panel));
			frame.validateTabs();
			frame.setVisible(true);
		});
		// Set after the panel is created, so scans use the copied engine and the report lands in
		// dir. The error test restores exepath afterwards.
		panel.getConfiguration().exepath = engine.getPath();
		panel.getConfiguration().reportfile_log = new File(dir, "avscanner.log").getPath();
		// local is reused to select this computer and to address the hand-made messages.
		local = BusPosts.selectedLocal();
	}

	@Test
	@Order(1)
	void tabShowsTheSelectedComputersTreeOrThePlaceholder() throws Exception {
		// Selecting no computer swaps tab 0 for the placeholder panel; selecting local brings back
		// the scanner tab.
		BusPosts.select(panel.getMessenger());
		waitFor(() -> FrameworkFrame.getTabs().getComponentAt(0) instanceof AVMissingLocalPanel);
		BusPosts.select(panel.getMessenger(), local);
		waitFor(() -> FrameworkFrame.getTabs().getComponentAt(0) instanceof AVOEMOutterPanel);
		// the engine lists no licensed product: only the whole of this computer can be chosen
		waitFor(() -> AVPanelMessenger.mode == AVPanelMessenger.NO_COMMERCIAL
				&& panel.getFileTree().getNode("localhost:").getChildren() == null);
		// and so it stays after Refresh
		edt(() -> panel.getFileTree().refresh(null));
		assertEquals(null, panel.getFileTree().getNode("localhost:").getChildren());
		waitFor(() -> panel.getFileTree().isShowing());
		// Start stays disabled until a row is ticked; the first click on row 0 ticks it.
		assertFalse(panel.starten.isEnabled());
		edt(() -> click(panel.getFileTree(), 0));
		assertTrue(panel.starten.isEnabled());
		// away to another tab and back to the folders: start follows the choice again
		TabbedPane tabs = panel.getMainPanel().getTabbedPane();
		// Showing another tab disables start, and coming back re-enables it from the kept choice.
		// removeTabAt restores the tab set for the later tests.
		edt(() -> {
			tabs.addTab("other", new JPanel());
			tabs.setSelectedIndex(1);
			assertFalse(panel.starten.isEnabled());
			tabs.setSelectedIndex(0);
			tabs.removeTabAt(1);
		});
		assertTrue(panel.starten.isEnabled());
		// A second click unticks row 0 and disables start again.
		edt(() -> click(panel.getFileTree(), 0));
		assertFalse(panel.starten.isEnabled());
	}

	@Test
	void scanOfThisComputerShowsProgressThenSummaryAndReportAndHandsOnTheAction() throws Exception {
		File root = folder("single", 200);
		File marker = new File(root, "marker.txt");
		Files.writeString(marker.toPath(), "a " + MARKER + " b");
		ScannerConfig config = panel.getConfiguration();
		// Delete-without-prompt makes the engine remove the marker file. archiveScan=false appears
		// in the report as "[ ] scan archives".
		config.concerningfiles = ScannerConfig.CONCERNINGFILES_DeleteWithoutPrompt;
		config.archiveScan = false;
		List<String> shown = new Vector<>();
		AVFileWalkerPanel walker = panel.getFileWalkerPanel();
		for (JLabel l : new JLabel[] {walker.directories, walker.fileCount, walker.labellastdetectionoutput}) {
			// The listeners record every text set, so passing values such as the folder path and
			// the count 100 are caught even though the labels end on other values.
			l.addPropertyChangeListener("text", e -> shown.add(String.valueOf(e.getNewValue())));
		}
		scanWholeComputer(root);
		String summary = summary();
		assertTrue(shown.contains(root.getPath() + "/") && shown.contains("Test.StandIn.Marker") && shown.contains("100"), shown.toString());
		// There are 201 files: the 200 from folder() plus marker.txt.
		for (String s : new String[] {"Status:|Scan finished", "Scanned files:|201", "Scanned folders:|1", "Detections:|1",
				"Last detection:|Test.StandIn.Marker"}) {
			assertTrue(summary.contains(s), summary);
		}
		assertFalse(marker.exists());
		String report = Files.readString(Path.of(config.reportfile_log));
		for (String s : new String[] {"Definitions version:", " [ ] scan archives", " [X] delete without asking",
				"   ALERT: [Test.StandIn.Marker] " + marker + " <<< deleted", "Scanned files: 201", "Detections: 1",
				"Last detection: Test.StandIn.Marker"}) {
			assertTrue(report.contains(s), report);
		}
		assertTrue(panel.getFileTree().isShowing());
	}

	@Test
	void scanOfSeveralComputersShowsARowPerComputer() throws Exception {
		// The remote computer's name "other" comes from the hosts file written in the static
		// block.
		AVComputer other = BusPosts.selectedRemote("192.0.2.1", "other");
		// Local's scan covers 3 files, which the summary adds to the remote computer's 1 for the
		// total of 4.
		Files.writeString(new File(engine.getParentFile(), "lorlanix.conf").toPath(), "SCAN_ROOT=" + folder("multi", 3) + "\n");
		BusPosts.select(panel.getMessenger(), local, other);
		waitFor(() -> panel.getFileTree().getNode("192.0.2.1:") != null && panel.getFileTree().isShowing());
		edt(() -> click(panel.getFileTree(), 0));
		edt(() -> click(panel.getFileTree(), 1));
		edt(() -> panel.starten.doClick());
		AVMultiFileWalkerPanel table = panel.getFileWalkerMultiPanel();
		// Local's scan ends alone first, leaving one row reading "ended - finished" until the
		// remote scanner reports.
		waitFor(() -> table.isShowing() && table.infoTabelle.getRowCount() == 1
				&& String.valueOf(table.infoTabelle.getValueAt(0, 1)).equals("ended - finished"));
		// the other console's scanner answers through the network
		AVMessageRecipient rcpt = new AVMessageRecipient(panel.getMessenger().getId(), new Vector(List.of(local)));
		AVRegisterId scanner = new AVRegisterId("hbedv_avscanner_local");
		// Each message is delivered as if from the other computer's scanner, addressed to the
		// panel's messenger.
		BusPosts.deliverFrom(other, scanner, new AVStatusMessage(rcpt, "Executable ok"), panel.getMessenger());
		AVScannerMessage file = new AVScannerMessage(rcpt, "SCAN: /srv/a");
		file.setScannedFileName("/srv/a");
		file.setNumberOfFiles(1);
		BusPosts.deliverFrom(other, scanner, file, panel.getMessenger());
		// The first SCAN message from other adds its row, giving two rows in total.
		waitFor(() -> table.infoTabelle.getRowCount() == 2);
		edt(() -> assertEquals(Set.of(local.getAlias(), "other"),
				Set.of(table.infoTabelle.getValueAt(0, 0), table.infoTabelle.getValueAt(1, 0))));
		AVScannerMessage end = new AVScannerMessage(rcpt, "");
		end.setNumberOfFiles(1);
		// Ending the remote scan closes the multi scan, so the summary counts 2 computers and the
		// table is emptied.
		end.setScanEnded(0, "");
		BusPosts.deliverFrom(other, scanner, end, panel.getMessenger());
		String summary = summary();
		assertTrue(summary.contains("Scanned computers:|2") && summary.contains("Scanned files:|4"), summary);
		assertEquals(0, table.infoTabelle.getRowCount());
	}

	@Test
	void stopEndsTheScanAndGoesBackToTheTree() throws Exception {
		// With 3000 files the scan is still running when stop is pressed; a non-zero file count
		// shows it has started.
		File root = folder("stop", 3000);
		AVFileWalkerPanel walker = panel.getFileWalkerPanel();
		scanWholeComputerStart(root);
		waitFor(() -> walker.isShowing() && !walker.fileCount.getText().equals("0"));
		// the main window as it opens shows Stop whole
		assertTrue(walker.getVisibleRect().contains(walker.buttonstop.getBounds()), walker.getVisibleRect().toString());
		edt(() -> walker.buttonstop.doClick());
		assertTrue(panel.getFileTree().isShowing());
		String summary = summary();
		assertTrue(summary.contains("Status:|Scan stopped by the user"), summary);
		// Stopping must cut the scan short of all 3000 files.
		assertFalse(summary.contains("Scanned files:|3000"), summary);
		// No child process may outlive the stop, so the engine process has ended.
		waitFor(() -> ProcessHandle.current().descendants().count() == 0);
	}

	@Test
	void anEngineThatCannotRunShowsTheErrorInsteadOfAScan() throws Exception {
		// A path with no engine behind it. The finally block restores exepath, because the panel
		// is shared by all tests.
		panel.getConfiguration().exepath = new File(dir, "missing/lorlanix").getPath();
		try {
			scanWholeComputerStart(folder("error", 1));
			JDialog[] error = new JDialog[1];
			waitFor(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && "Error".equals(((JDialog) w).getTitle())) {
						error[0] = (JDialog) w;
					}
				}
				return error[0] != null;
			});
			assertTrue(texts(error[0]).contains("The scan engine could not be started."));
			edt(() -> error[0].dispose());
			assertTrue(panel.getFileTree().isShowing());
			// Only the error dialog appears; the scan's status dialog stays hidden.
			assertFalse(panel.getMessenger().getStatusDialog().isVisible());
		} finally {
			panel.getConfiguration().exepath = engine.getPath();
		}
	}

	@Test
	void treeNestsOnlyPathsUnderAFolderAndItsLoadingRowsTakeClicks() throws Exception {
		selectOnlyThisComputer();
		File base = folder("tree", 0);
		// The names "ab" and "a-b" begin like "a"; only a/x lies inside a, and only it may be
		// absorbed into a's selection.
		for (String f : new String[] {"a/x", "ab", "a-b"}) {
			new File(base, f).mkdirs();
		}
		FileTree tree = panel.getFileTree();
		// opening folder by folder down to the test's folders, as expanding does
		LinkedList<File> path = new LinkedList<>();
		// The walk builds the chain of folders from the file-system root down to a/x.
		for (File f = new File(base, "a/x"); f.getParentFile() != null; f = f.getParentFile()) {
			path.addFirst(f);
		}
		String parent = null;
		for (File f : path) {
			// A null parent asks for the roots, then each folder's children are requested in turn.
			// Each step waits until the next folder appears in the tree.
			panel.getMessenger().postMessage(new NodeListMessage(new AVMessageRecipient(
					new AVRegisterId("hbedv_avscanner_local"), new Vector(List.of(local))), parent));
			waitFor(() -> tree.getNode("localhost:" + f.getPath()) != null);
			parent = f.getPath();
		}
		Set<String> selected = new HashSet<>();
		for (String f : new String[] {"a", "a/x", "ab", "a-b"}) {
			((CheckboxNode) tree.getNode("localhost:" + new File(base, f))).setSelectionMode(0);
			selected.add(new File(base, f).getPath());
		}
		selected.remove(new File(base, "a/x").getPath());
		assertEquals(selected, new HashSet<>(tree.getSelection("localhost:")));

		Node ab = tree.getNode("localhost:" + new File(base, "ab"));
		// The first child of ab, which has not been listed yet, is its loading row. The path to it
		// is built by walking up through the parents.
		List<Object> nodes = new ArrayList<>(List.of(ab.getChildren().get(0)));
		for (Node n = ab; n != null; n = n.getParent()) {
			nodes.add(0, n);
		}
		TreePath loading = new TreePath(nodes.toArray());
		edt(() -> {
			tree.expandPath(loading.getParentPath());
			// Clicking the loading row must go through without an error.
			click(tree, tree.getRowForPath(loading));
		});
		Node empty = new Node();
		empty.setChildren(null);
		// A node whose children are null is expected to report -1 for any child.
		assertEquals(-1, tree.getModel().getIndexOfChild(empty, ab));
	}

	static void selectOnlyThisComputer() throws Exception {
		BusPosts.select(panel.getMessenger(), local);
		// Waiting for a computer list of size 1 ensures a multi-computer selection from another
		// test is gone.
		waitFor(() -> panel.getComputerlist().size() == 1 && panel.getFileTree().isShowing());
		edt(() -> panel.getFileTree().refresh(null));
	}

	static void scanWholeComputerStart(File root) throws Exception {
		Files.writeString(new File(engine.getParentFile(), "lorlanix.conf").toPath(), "SCAN_ROOT=" + root + "\n");
		selectOnlyThisComputer();
		edt(() -> click(panel.getFileTree(), 0));
		edt(() -> panel.starten.doClick());
	}

	/**
	 * The status dialog showing marks the end of the scan.
	 */
	static void scanWholeComputer(File root) throws Exception {
		scanWholeComputerStart(root);
		waitFor(() -> panel.getMessenger().getStatusDialog().isVisible());
	}

	/** The summary dialog's texts; it is closed. */
	static String summary() throws Exception {
		JDialog d = panel.getMessenger().getStatusDialog();
		waitFor(d::isVisible);
		// Labels are joined with "|", so a label and its value read as "Scanned files:|201".
		String t = texts(d);
		edt(() -> d.setVisible(false));
		return t;
	}

	static File folder(String name, int files) throws Exception {
		File f = new File(dir, name);
		f.mkdirs();
		for (int i = 0; i < files; i++) {
			// Each file gets a distinct clean text.
			Files.writeString(new File(f, "f" + i + ".txt").toPath(), "clean " + i);
		}
		return f;
	}

	static void click(FileTree tree, int row) {
		Rectangle r = tree.getRowBounds(row);
		// The press and release are dispatched straight to the tree at 6 px from the row's left
		// edge, at half height, with a click count of 1.
		for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
			tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
					r.x + 6, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
		}
	}

	static String texts(Container c) {
		StringBuilder b = new StringBuilder();
		for (Component k : c.getComponents()) {
			if (k instanceof JLabel) {
				b.append(((JLabel) k).getText()).append('|');
			} else if (k instanceof Container) {
				b.append(texts((Container) k));
			}
		}
		return b.toString();
	}

	/**
	 * Lets edt take lambdas that throw checked exceptions.
	 */
	interface Action {
		void run() throws Exception;
	}

	static void edt(Action a) throws Exception {
		// invokeAndWait runs the action on the event thread and rethrows anything thrown there,
		// assertion errors included, so a failure inside still fails the test.
		SwingUtilities.invokeAndWait(() -> {
			try {
				a.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/**
	 * The condition is polled on the calling thread every 50 ms, up to 600 times, which is 30 s.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("condition not met in 30 s");
	}
}
