/*
 * Drives the scanner tab's configuration dialog end to end inside one shared Swing frame. The
 * @BeforeAll builds a temporary home holding a wrapper script around the copied engine, a scan
 * folder and a settings file from an earlier run, then joins the panel and delivers the local
 * scanner's detect categories. The ordered tests open the dialog by the option button or the menu,
 * switch cards through its JTree, and press OK or Cancel. They then check the engine command line
 * the wrapper records, the settings file and the report. Tests 1 to 4 depend on their order, since
 * the OK in test 2 writes the file that test 3 reads.
 */
package de.lorlanix.avscanner.panel;

import static de.lorlanix.avscanner.panel.ScannerTabTest.edt;
import static de.lorlanix.avscanner.panel.ScannerTabTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lorlanix.avscanner.local.AVScannerLocal;
import de.lorlanix.avscanner.messages.PrefixMessage;
import de.lorlanix.avscanner.panel.cardpanel.ArchivCardPanel;
import de.lorlanix.avscanner.panel.cardpanel.SearchCardPanel;
import de.lorlanix.common.local.config.LorlanixDetectElement;
import de.lorlanix.framework.Main;
import de.lorlanix.framework.core.AVComputer;
import de.lorlanix.framework.core.AVMessageRecipient;
import de.lorlanix.framework.core.AVRegisterId;
import de.lorlanix.framework.core.BusPosts;
import de.lorlanix.framework.gui.AVOEMConfigFrame;
import de.lorlanix.framework.gui.AVOEMOutterPanel;
import de.lorlanix.framework.gui.FrameworkFrame;
import de.lorlanix.framework.gui.JCardPanel;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The configuration dialog as the scanner tab opens it, its cards and the settings file; the scans run the engine stand-in. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ScannerConfigDialogTest {

	/**
	 * Shared by every test and by the helpers; all are set once in start(), except dialog, which
	 * main() also sets in the child JVM.
	 */
	static File home;
	static File engine;
	static File settings;
	static AVScannerPanel panel;
	static AVOEMConfigFrame dialog;

	@BeforeAll
	static void start() throws Exception {
		home = Files.createTempDirectory(new File("target").toPath(), "config").toFile().getAbsoluteFile();
		// Set before the scanner and the panel start, because test 1 expects the settings file
		// placed under this home to be loaded.
		System.setProperty("user.home", home.getPath());
		// the engine: the stand-in behind a script that keeps its command line
		engine = new File(home, "engine/lorlanix");
		engine.getParentFile().mkdirs();
		// COPY_ATTRIBUTES keeps the copied program's permissions, because the wrapper execs it
		// directly.
		Files.copy(Path.of("stubs/lorlanix"), new File(home, "engine/stub").toPath(), StandardCopyOption.COPY_ATTRIBUTES);
		// The wrapper writes all its arguments as one line to engine/args beside itself and then
		// execs the copied program with the same arguments. Using $(dirname "$0") makes it work
		// wherever home lies, and scan() reads that args file.
		Files.writeString(engine.toPath(), "#!/bin/sh\necho \"$@\" > \"$(dirname \"$0\")/args\"\nexec \"$(dirname \"$0\")/stub\" \"$@\"\n");
		engine.setExecutable(true);
		new File(home, "scan").mkdir();
		Files.writeString(new File(home, "scan/a.txt").toPath(), "clean");
		// SCAN_ROOT points at the folder holding the single file a.txt, so each scan in these
		// tests stays small.
		Files.writeString(new File(home, "engine/lorlanix.conf").toPath(), "SCAN_ROOT=" + home + "/scan\n");
		// the settings of an earlier run
		settings = new File(home, ".LorlaNix/avscanner.properties");
		settings.getParentFile().mkdirs();
		// Test 1 reads both values back: exepath in the Search card's text field, and
		// heuristicslevel=1 as the selected "Low detection level".
		Files.writeString(settings.toPath(), "exepath=" + engine + "\nheuristicslevel=1\n");

		// The local scanner must initialise before the panel joins the frame.
		assertTrue(new AVScannerLocal().init());
		edt(() -> {
			FrameworkFrame frame = new FrameworkFrame("Scanner");
			panel = new AVScannerPanel();
			assertTrue(frame.addPanel(panel));
			frame.validateTabs();
			frame.setVisible(true);
		});
		// the detect categories of the scanner here, as the local scanner sends them at the first selection
		LorlanixDetectElement on = new LorlanixDetectElement("TEST");
		// Only TEST is marked current, so test 4 expects --detect-prefixes to carry TEST alone and
		// not OFF.
		on.CURR = true;
		AVComputer local = BusPosts.selectedLocal();
		// The categories are delivered from the local computer under the id
		// "hbedv_avscanner_local" to the panel's messenger before the selection below.
		BusPosts.deliverFrom(local, new AVRegisterId("hbedv_avscanner_local"), new PrefixMessage(new AVMessageRecipient(
				panel.getMessenger().getId(), new Vector(List.of(local))), new LorlanixDetectElement[] {on, new LorlanixDetectElement("OFF")},
				AVPanelMessenger.NO_COMMERCIAL), panel.getMessenger());
		BusPosts.select(panel.getMessenger(), local);
		// Waiting for the file tree means the tab is set up, so the option button can be found by
		// the tests.
		waitFor(() -> panel.getFileTree().isShowing());
		dialog = AVOEMConfigFrame.getInstance();
	}

	@Test
	@Order(1)
	void optionButtonAndMenuOpenTheDialogAndExpertModeShowsTheArchiveCard() throws Exception {
		openByOptionButton();
		JTree tree = find(dialog, JTree.class, null);
		AbstractButton expert = find(dialog, JCheckBox.class, "Expertmode");
		// rows() marks the selected row with a star, so the dialog opens on Search, and the
		// Archives card stays hidden outside expert mode.
		assertEquals("Scanner Search* Heuristics Action", rows(tree));
		assertTrue(card() instanceof SearchCardPanel);
		// the settings file of the earlier run
		assertEquals(engine.getPath(), find(card(), JTextField.class, null).getText());
		select(tree, "Heuristics");
		assertTrue(find(card(), AbstractButton.class, "Low detection level").isSelected());

		edt(expert::doClick);
		// Expert mode inserts Archives after Search and keeps the current selection, here
		// Heuristics.
		assertEquals("Scanner Search Archives Heuristics* Action", rows(tree));
		select(tree, "Archives");
		assertTrue(card() instanceof ArchivCardPanel);
		assertTrue(find(card(), JSpinner.class, null).isShowing());
		// leaving expert mode hides the archive card and selects the first card
		edt(expert::doClick);
		assertEquals("Scanner Search* Heuristics Action", rows(tree));
		assertTrue(card() instanceof SearchCardPanel);
		// a visible card stays selected
		edt(expert::doClick);
		select(tree, "Heuristics");
		edt(expert::doClick);
		assertEquals("Scanner Search Heuristics* Action", rows(tree));
		press("Cancel");

		JMenu menu = panel.getMenu()[0];
		// The Configuration item in the panel's first menu opens the same singleton dialog that
		// the option button opens.
		edt(() -> find(menu.getPopupMenu(), AbstractButton.class, "Configuration").doClick());
		waitFor(dialog::isShowing);
		assertTrue(panel.isConfigDialogVisible());
		press("Cancel");
	}

	@Test
	@Order(2)
	void okGivesTheCardsToTheNextScanCancelDropsThem() throws Exception {
		openByOptionButton();
		JTree tree = find(dialog, JTree.class, null);
		edt(() -> find(card(), AbstractButton.class, "All files").doClick());
		// Cancel discards the change: the next scan still gets --scan-mode=smart, and reopening
		// shows All files unchecked.
		press("Cancel");
		assertTrue(scan().contains("--scan-mode=smart"));

		openByOptionButton();
		assertFalse(find(card(), AbstractButton.class, "All files").isSelected());
		// symbolic links are followed unless the settings say nosymlink
		assertTrue(find(card(), AbstractButton.class, "Follow symbolic links").isSelected());
		edt(() -> {
			// Each click toggles its box. The asserts after OK show the result: all files and
			// mailboxes on, stop allowed and symbolic links off.
			for (String b : new String[] {"All files", "Scan mailboxes", "Stop allowed", "Follow symbolic links"}) {
				find(card(), AbstractButton.class, b).doClick();
			}
		});
		// The method reference evaluates find on the test thread when the reference is created;
		// only doClick runs on the event thread. Expert mode is needed to reach the Archives card.
		edt(find(dialog, JCheckBox.class, "Expertmode")::doClick);
		select(tree, "Archives");
		edt(() -> {
			find(card(), AbstractButton.class, "Limit the depth").doClick();
			// A depth of 3 must come back as --archive-max-recursion=3 and as recursiondepth=3 in
			// the file.
			find(card(), JSpinner.class, null).setValue(3);
		});
		select(tree, "Heuristics");
		edt(() -> {
			find(card(), AbstractButton.class, "Macro heuristics").doClick();
			find(card(), AbstractButton.class, "High detection level").doClick();
		});
		select(tree, "Action");
		edt(() -> {
			find(card(), AbstractButton.class, "Delete without prompting").doClick();
			find(card(), AbstractButton.class, "Sound alert").doClick();
			find(card(), AbstractButton.class, "Test sound").doClick();
		});
		// the sound file chooser: a name without a file gets ".wav"
		JFileChooser chooser = openChooser(card());
		edt(() -> {
			chooser.setSelectedFile(new File(home, "alarm"));
			chooser.approveSelection();
		});
		// Approving the name "alarm" with no such file puts home/alarm.wav into the card's text
		// field.
		waitFor(() -> find(card(), JTextField.class, null).getText().equals(home + "/alarm.wav"));
		press("OK");

		assertFalse(dialog.isShowing());
		// OK hides the dialog and leaves its values in the panel's configuration, which the next
		// scan uses.
		assertTrue(panel.getConfiguration().bAcoustic && panel.getConfiguration().acustic.equals(home + "/alarm.wav"));
		assertFalse(panel.getConfiguration().stopallowed);
		String args = scan();
		// Each option is checked as a substring of the single recorded line; the delete action
		// pairs with concerningfiles=4 in test 3.
		for (String option : new String[] {"--scan-mode=all", "--scan-in-mbox=yes", "--follow-symlinks=no",
				"--archive-max-recursion=3", "--heur-macro=no", "--heur-level=3", "--action=delete"}) {
			assertTrue(args.contains(option), args);
		}
	}

	@Test
	@Order(3)
	void okKeptTheSettingsInTheFileTheReportNames() throws Exception {
		String file = Files.readString(settings.toPath());
		// These values come from the OK in test 2. Only test 2 changed heuristicslevel, from 1 to
		// 3.
		for (String setting : new String[] {"exepath=" + engine, "files=0", "scanmailboxes=true", "nosymlink=true",
				"bRecursionDepth=true", "recursiondepth=3", "heuristicsmacro=false", "heuristicslevel=3", "concerningfiles=4",
				"bAcoustic=true", "stopallowed=false"}) {
			// The trailing newline demands a whole line, so recursiondepth=3 cannot match a line
			// such as recursiondepth=30.
			assertTrue(file.contains(setting + "\n"), file);
		}
		// The report names the settings file's path.
		assertTrue(Files.readString(Path.of(panel.getConfiguration().reportfile_log)).contains(settings.getPath()));
	}

	@Test
	@Order(4)
	void theDetectCategoriesOfTheLocalScannerGoWithTheScan() throws Exception {
		// The trailing space shows the value is exactly TEST and is followed by another argument,
		// so OFF was not joined to it.
		assertTrue(scan().contains("--detect-prefixes=TEST "));
	}

	@Test
	void cwdOptionIsWhereTheEngineChooserStarts() throws Exception {
		// Both folders sit under the test home, so the child JVM writes only inside target.
		File cwd = Files.createTempDirectory(home.toPath(), "cwd").toFile();
		File childHome = Files.createTempDirectory(home.toPath(), "home").toFile();
		new File(childHome, ".LorlaNix").mkdir();
		// the program as a user starts it, without the network module
		Files.writeString(new File(childHome, ".LorlaNix/modules.properties").toPath(),
				"object.scanner=de.lorlanix.avscanner.local.AVScannerLocal\npanel.scanner=de.lorlanix.avscanner.panel.AVScannerPanel\n");
		// The child runs this class's main with --cwd, using the same java binary and classpath.
		// Merging stderr into stdout lets one reader collect all output.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + childHome,
				"-cp", System.getProperty("java.class.path"), ScannerConfigDialogTest.class.getName(), "--cwd=" + cwd)
				.redirectErrorStream(true).start();
		StringBuilder out = new StringBuilder();
		// Reading to the end before waitFor keeps the child from blocking on a full pipe.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
			for (String line; (line = in.readLine()) != null;) {
				out.append(line).append('\n');
			}
		}
		// The child must exit within 60 s; main ends with System.exit(0).
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		// The chooser must start in the --cwd folder; the newline keeps a longer path from
		// matching.
		assertTrue(out.toString().contains("chooser in " + cwd + "\n"), out.toString());
	}

	/** The child JVM of the --cwd test: starts Main, opens the Search card's file chooser from the scanner tab and prints its folder. */
	public static void main(String[] args) throws Exception {
		// Main gets the --cwd argument from the command line built in the test above.
		new Main(args);
		waitFor(() -> FrameworkFrame.getTabs() != null && FrameworkFrame.getTabs().isShowing());
		AVOEMOutterPanel tab = (AVOEMOutterPanel) FrameworkFrame.getTabs().getComponentAt(0);
		edt(() -> find(tab, AbstractButton.class, "Configuration").doClick());
		// Setting the static dialog here lets card() work in the child JVM, where start() never
		// runs.
		dialog = AVOEMConfigFrame.getInstance();
		waitFor(() -> card() instanceof SearchCardPanel);
		System.out.println("chooser in " + openChooser(card()).getCurrentDirectory());
		// The explicit exit ends the JVM even though Swing's event thread is still alive.
		System.exit(0);
	}

	static void openByOptionButton() throws Exception {
		// Tab 0 is the scanner tab, and it only has this type while a computer is selected.
		AVOEMOutterPanel tab = (AVOEMOutterPanel) FrameworkFrame.getTabs().getComponentAt(0);
		edt(() -> find(tab, AbstractButton.class, "Configuration").doClick());
		// The wait also needs card() to be non-null, since the dialog can show before its cards
		// are laid out.
		waitFor(() -> dialog.isShowing() && card() != null);
	}

	static void press(String button) throws Exception {
		edt(() -> find(dialog, AbstractButton.class, button).doClick());
		waitFor(() -> !dialog.isShowing());
	}

	/** The chooser behind the card's "..." button, once it shows. */
	static JFileChooser openChooser(Container card) throws Exception {
		SwingUtilities.invokeLater(() -> find(card, AbstractButton.class, "...").doClick());
		// A one-element array lets the lambda hand the chooser out. If several showing windows
		// hold a chooser, the last one found is kept.
		JFileChooser[] chooser = new JFileChooser[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && find(w, JFileChooser.class, null) != null) {
					chooser[0] = find(w, JFileChooser.class, null);
				}
			}
			return chooser[0] != null;
		});
		return chooser[0];
	}

	/** Scans the whole computer; returns the engine's command line. */
	static String scan() throws Exception {
		File args = new File(engine.getParentFile(), "args");
		// Deleting the old args file ensures the returned line comes from this scan and not the
		// previous one.
		args.delete();
		edt(() -> panel.getFileTree().refresh(null));
		edt(() -> {
			// Row 0 is the whole computer. A press and a release at 6 px from the row's left edge,
			// at half height, toggle its choice the way a click does.
			Rectangle r = panel.getFileTree().getRowBounds(0);
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
				panel.getFileTree().dispatchEvent(new MouseEvent(panel.getFileTree(), id, System.currentTimeMillis(),
						InputEvent.BUTTON1_DOWN_MASK, r.x + 6, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
			}
			// Start is pressed in the same event-thread task as the click, right after the choice
			// is made.
			panel.starten.doClick();
		});
		// The status dialog shows once the scan is over, so the args file has been written by
		// then. Hiding the dialog makes the next scan's wait meaningful again.
		waitFor(() -> panel.getMessenger().getStatusDialog().isVisible());
		edt(() -> panel.getMessenger().getStatusDialog().setVisible(false));
		return Files.readString(args.toPath());
	}

	/** The card the dialog shows. */
	static Container card() {
		JCardPanel cards = find(dialog, JCardPanel.class, null);
		// Returns the first visible child of the card panel; without a card panel, for example
		// before layout, the result is null.
		for (Component c : (cards == null) ? new Component[0] : cards.getComponents()) {
			if (c.isVisible()) {
				return (Container) c;
			}
		}
		return null;
	}

	static void select(JTree tree, String entry) throws Exception {
		edt(() -> {
			// Every row whose label equals entry gets selected, so the last match wins. An unknown
			// entry changes nothing.
			for (int i = 0; i < tree.getRowCount(); i++) {
				if (tree.getPathForRow(i).getLastPathComponent().toString().equals(entry)) {
					tree.setSelectionRow(i);
				}
			}
		});
	}

	/** The rows of the tree, the selected one with a star. */
	static String rows(JTree tree) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < tree.getRowCount(); i++) {
			// For example, the dialog as first opened gives "Scanner Search* Heuristics Action".
			b.append(i == 0 ? "" : " ").append(tree.getPathForRow(i).getLastPathComponent()).append(tree.isRowSelected(i) ? "*" : "");
		}
		return b.toString();
	}

	/** The first component of the type, with the text if one is given. */
	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component k : c.getComponents()) {
			// The search is depth-first in component order. A given text is compared against
			// AbstractButton.getText(), so text may only be passed with button types.
			if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText()))) {
				return type.cast(k);
			}
			if (k instanceof Container) {
				T found = find((Container) k, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
