/*
 * Tests the guard's pages of the configuration dialog from end to end. Setup writes a small
 * avguard.conf, starts stubs/avguard on it, waits for its log file, then shows the guard tab in a
 * FrameworkFrame and selects this computer. Helpers open the dialog through the tab's
 * Configuration button, pick pages in the dialog's JTree, find components by type and button text,
 * and run Swing actions on the event thread via invokeAndWait. The tests share one file, one
 * process and one dialog and run in @Order sequence; the fourth relies on the Rename setting the
 * third one saved. After each test the expert mode is switched off and the dialog hidden.
 */
package de.lorlanix.avguard.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lorlanix.avguard.local.AVGuardLocal;
import de.lorlanix.avguard.panel.config.ConfigObject;
import de.lorlanix.avguard.panel.config.DialogAddPath;
import de.lorlanix.avguard.panel.config.DialogConfig;
import de.lorlanix.avguard.panel.config.InfoExtProgDialog;
import de.lorlanix.common.local.config.LorlanixDetectElement;
import de.lorlanix.common.messages.ConfigMessage;
import de.lorlanix.framework.Environment;
import de.lorlanix.framework.core.AVComputer;
import de.lorlanix.framework.core.AVMessageRecipient;
import de.lorlanix.framework.core.AVRegisterId;
import de.lorlanix.framework.core.BusPosts;
import de.lorlanix.framework.core.BusPosts;
import de.lorlanix.framework.gui.AVOEMConfigFrame;
import de.lorlanix.framework.gui.FrameworkFrame;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The guard's pages of the configuration dialog as the guard tab opens it, on the guard stand-in's configuration file. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GuardConfigDialogTest {

	static Path dir, conf, log;
	static Process guard;
	static AVGuardPanel panel;
	static AVOEMConfigFrame dialog;

	@BeforeAll
	static void start() throws Exception {
		dir = Files.createTempDirectory(Path.of("target"), "guardconf").toAbsolutePath();
		Files.createDirectories(dir.resolve("watched/excluded"));
		log = dir.resolve("avguard.log");
		// The file holds a comment line, one include and one exclude folder, numdaemons=0 in
		// key=value form, the log path, level 1, a commented-out HeuristicsMacro, an empty line
		// and one prefix. The third test checks how each of these is kept, replaced or appended.
		conf = Files.writeString(dir.resolve("avguard.conf"), "# the guard\nIncludePath " + dir + "/watched\nExcludePath "
			+ dir + "/watched/excluded\nnumdaemons=0\nLogTo " + log + "\nHeuristicsLevel 1\n#HeuristicsMacro no\n\nPrefixe TEST\n");
		try (ServerSocket s = new ServerSocket(0)) {
			Environment.setFrameworkProperty("avguard.port", "" + s.getLocalPort());
			// The framework property and the process get the same port.
			guard = new ProcessBuilder("stubs/avguard", "--port", "" + s.getLocalPort(), conf.toString()).inheritIO().start();
		}
		// The log file appearing shows that the process has started and read its configuration.
		waitFor(() -> Files.exists(log));
		assertTrue(new AVGuardLocal().init());
		panel = new AVGuardPanel();
		// addPanel must succeed before validateTabs, and all of it runs on the event thread.
		edt(() -> {
			FrameworkFrame frame = new FrameworkFrame("Guard");
			assertTrue(frame.addPanel(panel));
			frame.validateTabs();
			frame.setVisible(true);
		});
		BusPosts.selectLocal(panel.messenger, true);
		// The dialog instance every test shows and hides again.
		dialog = AVOEMConfigFrame.getInstance();
	}

	@AfterAll
	static void stop() {
		guard.destroy();
	}

	@AfterEach
	void close() throws Exception {
		// Expert mode is toggled by clicking its box, so it is clicked only when the box is on.
		// This leaves the next test with the normal set of pages.
		if (dialog.isExpertSelected()) {
			edt(find(dialog, JCheckBox.class, "Expertmode")::doClick);
		}
		edt(() -> dialog.setVisible(false));
	}

	@Test
	@Order(1)
	void theOptionButtonOpensTheGuardPagesFilledFromTheGuardsFile() throws Exception {
		open();
		JTree tree = find(dialog, JTree.class, null);
		// Folders is selected when the dialog opens. Advanced is not listed because expert mode is
		// off.
		assertEquals("Guard Folders* Action Archives Heuristics Detect categories", rows(tree));
		// List 0 is the include list and list 1 the exclude list, each filled from the file.
		assertEquals(List.of(dir + "/watched"), paths(0));
		assertEquals(List.of(dir + "/watched/excluded"), paths(1));
		// The file has no AccessMask, and the Folders page shows Open ticked and Execute not.
		assertTrue(find(card(), JCheckBox.class, "Open").isSelected() && !find(card(), JCheckBox.class, "Execute").isSelected());
		select("Heuristics");
		// HeuristicsLevel 1 from the file shows as "Low detection level".
		assertTrue(find(card(), AbstractButton.class, "Low detection level").isSelected());
		select("Detect categories");
		// the category's box is labelled with the engine's text where the engine is installed, else with its name
		assertTrue(all(card(), JCheckBox.class).stream().anyMatch(b -> b.getActionCommand().equals("TEST") && b.isSelected()));
	}

	@Test
	@Order(2)
	void aGuardWithNoDaemonsShowsTheDeactivateBox() throws Exception {
		open();
		edt(find(dialog, JCheckBox.class, "Expertmode")::doClick);
		select("Advanced");
		// numdaemons=0 from the file shows as a ticked "Deactivate guard".
		assertTrue(find(card(), JCheckBox.class, "Deactivate guard").isSelected());
	}

	@Test
	@Order(3)
	void okWritesThePagesIntoTheFileAndTheGuardWatchesTheAddedFolder() throws Exception {
		Path added = Files.createDirectories(dir.resolve("added"));
		open();
		// add a folder through DialogAddPath, remove the excluded one
		SwingUtilities.invokeLater(() -> find(card(), AbstractButton.class, "Add...").doClick());
		Window add = window(DialogAddPath.class);
		// Types the new folder, adds it to the dialog's list and confirms with OK.
		edt(() -> {
			find(add, JTextField.class, null).setText(added.toString());
			find(add, AbstractButton.class, "Add").doClick();
			find(add, AbstractButton.class, "OK").doClick();
		});
		edt(() -> {
			List<JList> lists = all(card(), JList.class);
			// The second list is the exclude list. Its only entry is selected, and the Remove
			// button three parents up removes it.
			lists.get(1).setSelectedIndex(0);
			find((Container) lists.get(1).getParent().getParent().getParent(), AbstractButton.class, "Remove").doClick();
			// Ticking Execute is what yields "AccessMask 7" in the written file.
			find(card(), JCheckBox.class, "Execute").doClick();
		});
		select("Action");
		// Written back as "RenameConcerningFiles yes".
		edt(find(card(), AbstractButton.class, "Rename")::doClick);
		select("Heuristics");
		// Written back as "HeuristicsLevel 3".
		edt(find(card(), AbstractButton.class, "High detection level")::doClick);
		edt(find(dialog, JCheckBox.class, "Expertmode")::doClick);
		select("Advanced");
		// the external program's placeholders
		SwingUtilities.invokeLater(() -> find(card(), AbstractButton.class, null).doClick());
		Window info = window(InfoExtProgDialog.class);
		assertTrue(all(info, JLabel.class).stream().anyMatch(l -> l.getText().equals("%Sn")));
		edt(find(info, AbstractButton.class, "Ok")::doClick);
		// Unticking "Deactivate guard" turns the "numdaemons=0" line into "NumDaemons 3" at the
		// same place in the file.
		edt(find(card(), JCheckBox.class, "Deactivate guard")::doClick);
		edt(find(dialog, JCheckBox.class, "Expertmode")::doClick);
		// Clicks OK and waits until the dialog is hidden.
		press("OK");

		// The new heuristics level appearing in the file shows that the write has happened.
		waitFor(() -> read(conf).contains("HeuristicsLevel 3"));
		// comments and order kept, "numdaemons=0" replaced in place, the rest appended
		assertEquals("# the guard\nIncludePath " + dir + "/watched\nIncludePath " + added + "\nNumDaemons 3\nLogTo " + log
			+ "\nHeuristicsLevel 3\n#HeuristicsMacro no\nHeuristicsMacro yes\n\nPrefixe TEST\nAccessMask 7\nRepairConcerningFiles no\n"
			+ "LogOnly no\nRenameConcerningFiles yes\nArchiveScan no\nArchiveMaxSize 1073741824\nArchiveMaxRecursion 20\n"
			+ "SyslogPriority notice\nSyslogFacility user\n", read(conf));
		// the guard read it again and watches the added folder; the pages show what was read back
		waitFor(() -> Files.exists(log) && read(log).contains("configuration reloaded"));
		// The new file's path showing up as "filename" proves that the process now watches the
		// added folder.
		Path file = Files.writeString(added.resolve("new.txt"), "x");
		waitFor(() -> file.toString().equals(panel.messenger.getValue(local(), "filename")));
		// The stored config must be a re-read one with both include folders and AccessMask 7.
		waitFor(() -> config().IncludePath.length == 2 && config().AccessMask == 7);
		assertEquals(List.of(dir + "/watched", added.toString()), paths(0));
	}

	@Test
	@Order(4)
	void cancelDropsTheChanges() throws Exception {
		// Cancel must leave the file byte for byte as the previous test wrote it.
		String before = read(conf);
		open();
		select("Action");
		edt(find(card(), AbstractButton.class, "Log only")::doClick);
		press("Cancel");
		open();
		select("Action");
		// Rename is still selected after reopening, so the "Log only" choice was dropped rather
		// than kept.
		assertTrue(find(card(), AbstractButton.class, "Rename").isSelected());
		press("Cancel");
		assertEquals(before, read(conf));
	}

	@Test
	@Order(5)
	void selectAllAndDefaultValuesLeaveTheDisabledAdspyAsItIs() throws Exception {
		open();
		// A configuration in NO_COMMERCIAL mode with ADSPY, whose default is on, and TEST. It is
		// delivered as if the local computer's lorlanix_avguard_local side had sent it.
		ConfigObject sent = new ConfigObject();
		sent.setMode(ConfigObject.NO_COMMERCIAL);
		LorlanixDetectElement adspy = new LorlanixDetectElement("ADSPY");
		adspy.TXTS = "ADSPY";
		adspy.DFLT = true;
		sent.setPrefixe(new LorlanixDetectElement[] {adspy, new LorlanixDetectElement("TEST")});
		ConfigMessage m = new ConfigMessage(new AVMessageRecipient(panel.messenger.getId(), new Vector(List.of(local()))));
		m.setConfigObject(sent);
		BusPosts.deliverFrom(local(), new AVRegisterId("lorlanix_avguard_local"), m, panel.messenger);
		select("Detect categories");
		waitFor(() -> find(card(), JCheckBox.class, "ADSPY") != null);
		// In this mode the ADSPY box is shown but disabled.
		assertFalse(find(card(), JCheckBox.class, "ADSPY").isEnabled());
		edt(find(card(), AbstractButton.class, "Select all")::doClick);
		// Both "Select all" and "Default values" must leave ADSPY's CURR false, even though its
		// DFLT is true.
		assertFalse(panel.dialogConfig.getPanelPrefixes().getConfigurationValues()[0].CURR);
		edt(find(card(), AbstractButton.class, "Default values")::doClick);
		assertFalse(panel.dialogConfig.getPanelPrefixes().getConfigurationValues()[0].CURR);
	}

	@Test
	@Order(6)
	void okBeforeAnyConfigurationArrivedTakesThePagesValues() {
		// A DialogConfig that never received a configuration. Saving must take the values from its
		// pages, which gives HeuristicsMacro false.
		DialogConfig fresh = new DialogConfig();
		fresh.saveConfiguration();
		assertFalse(fresh.getConfiguration().HeuristicsMacro);
	}

	@Test
	@Order(7)
	void moreDetectCategoriesThanTheListShowsCanBeScrolledTo() throws Exception {
		ConfigObject many = new ConfigObject();
		// Twelve categories, so the list has more boxes than its visible area holds.
		many.prefixe = new LorlanixDetectElement[12];
		for (int i = 0; i < many.prefixe.length; i++) {
			many.prefixe[i] = new LorlanixDetectElement("CAT" + i);
		}
		PanelPrefixes page = new PanelPrefixes();
		page.setConfiguration(many);
		JScrollPane pane = find(page, JScrollPane.class, null);
		// Layout is run by hand because this page is never shown in a window.
		edt(() -> {
			pane.doLayout();
			pane.getViewport().doLayout();
		});
		List<JCheckBox> boxes = all(pane, JCheckBox.class);
		JCheckBox last = boxes.get(boxes.size() - 1);
		assertTrue(pane.getVerticalScrollBar().isVisible());
		// The scroll bar must be visible, and the view must be tall enough to contain the last
		// box, so that box can be scrolled to.
		assertTrue(pane.getViewport().getViewSize().height >= last.getY() + last.getHeight());
	}

	static AVComputer local() {
		// The first computer in the messenger's list; after setup this is the local one.
		return (AVComputer) panel.messenger.getAVComputerList().get(0);
	}

	static ConfigObject config() {
		// Returns the "config" value currently stored for that computer. open() compares it by
		// identity to notice a fresh answer.
		return (ConfigObject) panel.messenger.getValue(local(), "config");
	}

	/**
	 * Wraps the IOException so the method can be called inside BooleanSupplier lambdas.
	 */
	static String read(Path p) {
		try {
			return Files.readString(p);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** The folders of the n-th list of the Folders page. */
	static List<Object> paths(int n) {
		// Returns the entries of the n-th JList on the Folders page, counted in component order.
		return List.of(((DefaultListModel) all(panel.dialogConfig.getPanelBasic(), JList.class).get(n).getModel()).toArray());
	}

	/** Opens the dialog through the guard tab's option button; returns when the guard's answer is shown. */
	static void open() throws Exception {
		// The dialog counts as filled only once a ConfigObject other than this one has been
		// stored.
		ConfigObject before = config();
		edt(() -> find(FrameworkFrame.getTabs(), AbstractButton.class, "Configuration").doClick());
		waitFor(() -> dialog.isShowing() && card() != null && config() != before);
		// The empty invokeAndWait lets event-thread work queued before it finish before the test
		// goes on.
		edt(() -> {});
	}

	static void press(String button) throws Exception {
		edt(() -> find(dialog, AbstractButton.class, button).doClick());
		waitFor(() -> !dialog.isShowing());
	}

	static Window window(Class<? extends Window> type) throws Exception {
		// A one-slot array so the lambda can store its result. If several windows match, the last
		// one in Window.getWindows() is kept.
		Window[] found = new Window[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					found[0] = w;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The page the dialog shows. */
	static Container card() {
		// Each page is an AVOEMConfigPanel, and only the page currently shown reports isShowing.
		for (Component c : all(dialog, de.lorlanix.framework.gui.AVOEMConfigPanel.class)) {
			if (c.isShowing()) {
				return (Container) c;
			}
		}
		return null;
	}

	static void select(String entry) throws Exception {
		JTree tree = find(dialog, JTree.class, null);
		edt(() -> {
			// Selects every row whose label matches, so with duplicate labels the last match stays
			// selected.
			for (int i = 0; i < tree.getRowCount(); i++) {
				if (tree.getPathForRow(i).getLastPathComponent().toString().equals(entry)) {
					tree.setSelectionRow(i);
				}
			}
		});
	}

	/** The rows of the tree, the selected one with a star. */
	static String rows(JTree tree) {
		String rows = "";
		for (int i = 0; i < tree.getRowCount(); i++) {
			// Builds a space-separated string of the rows' labels, with a star after the selected
			// one.
			rows += " " + tree.getPathForRow(i).getLastPathComponent() + (tree.isRowSelected(i) ? "*" : "");
		}
		return rows.trim();
	}

	static <T extends Component> List<T> all(Container c, Class<T> type) {
		List<T> list = new java.util.ArrayList<>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				list.add(type.cast(k));
			}
			if (k instanceof Container) {
				list.addAll(all((Container) k, type));
			}
		}
		return list;
	}

	/** The first component of the type, with the text if one is given. */
	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (T k : all(c, type)) {
			// With a text given, every component of the type is cast to AbstractButton, so text
			// lookups only work for button types. A null text returns the first component of the
			// type.
			if (text == null || text.equals(((AbstractButton) k).getText())) {
				return k;
			}
		}
		return null;
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 300 checks, 100 ms apart, which is about 30 seconds; after that the condition is
		// asserted.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}
}
