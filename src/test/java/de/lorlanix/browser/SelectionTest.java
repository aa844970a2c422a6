/*
 * Starts the network module, a frame with two module tabs and the browser panel, then selects
 * nodes in the browser's tree and watches what each tab's messenger receives. Only the scanner's
 * local object is installed at first, so the guard's tab is expected to get an empty computer list
 * and be replaced by a missing-local panel. Installing the guard's local object and selecting
 * again brings its tab back.
 */
package de.lorlanix.browser;

import static de.lorlanix.browser.BrowserFixture.*;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lorlanix.framework.core.AVAbstractMessenger;
import de.lorlanix.framework.core.AVComputer;
import de.lorlanix.framework.core.AVComputerListMessage;
import de.lorlanix.framework.core.AVLocalObject;
import de.lorlanix.framework.core.AVMessage;
import de.lorlanix.framework.core.AVRegisterId;
import de.lorlanix.framework.gui.AVAbstractPanel;
import de.lorlanix.framework.gui.AVMissingLocalPanel;
import de.lorlanix.framework.gui.FrameworkFrame;
import java.util.List;
import java.util.Vector;
import javax.swing.JMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** Selecting in the browser's tree reaches the module tabs through the network module and DependencyManager. */
class SelectionTest {

	static class Messenger extends AVAbstractMessenger {
		/**
		 * Holds the computer list of the latest AVComputerListMessage; it is volatile so that a
		 * list set on a delivering thread is seen by the checks run on the event thread.
		 */
		volatile Vector computers;

		Messenger(String id) {
			super(id);
		}

		public void newMessage(AVRegisterId from, AVMessage msg) {
			if (msg instanceof AVComputerListMessage) {
				computers = ((AVComputerListMessage) msg).getComputerList().getComputers();
			}
		}

		public String toString() {
			return getName();
		}
	}

	/** A module: its local object, and its tab, which needs the local object. */
	static class Tab extends AVAbstractPanel {
		final Messenger messenger;

		Tab(String module) {
			setName(module);
			// The tab's own messenger takes a _panel suffix, apart from the local object's
			// messenger, which install registers under the bare module name.
			messenger = new Messenger(module + "_panel");
		}

		boolean install() {
			return new AVLocalObject() {
				public boolean init() {
					return registerMessenger(new Messenger(getName()));
				}

				public String toString() {
					return getName();
				}
			}.init();
		}

		public boolean init() {
			// Registers the tab's messenger with the module's id as the single id passed alongside
			// it.
			return registerMessenger(messenger, new AVRegisterId[] {new AVRegisterId(getName())});
		}

		public String getTitle() {
			return getName();
		}

		public JMenu[] getMenu() {
			return null;
		}
	}

	@AfterAll
	static void stop() throws Exception {
		delete(home);
	}

	@Test
	void selectedComputersAndProgramsReachTheTabsOfTheModulesTheyRun() throws Exception {
		Tab[] tabs = new Tab[2];
		// as LoaderThread: the local objects (here only the scanner's), the tabs, then the browser panel
		JTree tree = tree(start("", () -> {
			tabs[0] = new Tab("test_scanner");
			tabs[1] = new Tab("test_guard");
			assertTrue(tabs[0].install());
			// The frame and its tabs are built on the event thread, and the frame is what the
			// callback returns to start.
			return onEdt(() -> {
				FrameworkFrame f = new FrameworkFrame("test");
				f.addPanel(tabs[0]);
				f.addPanel(tabs[1]);
				f.validateTabs();
				return f;
			});
		}));
		Tab scanner = tabs[0];
		Tab guard = tabs[1];
		Object root = tree.getModel().getRoot();
		Object group = tree.getModel().getChild(root, 0);
		// The first group's first child is this computer.
		ComputerNode me = (ComputerNode) tree.getModel().getChild(group, 0);
		// this computer shows the program it runs
		waitFor("the scanner under this computer", () -> me.isOnline() && children(tree, me).equals(List.of("test_scanner")));

		onEdt(() -> {
			// Selects the scanner node under this computer, the only program it shows.
			tree.setSelectionPath(new TreePath(new Object[] {root, group, me, tree.getModel().getChild(me, 0)}));
			return null;
		});
		waitFor("the scanner's tab gets this computer", () -> scanner.messenger.computers != null
			&& scanner.messenger.computers.size() == 1 && ((AVComputer) scanner.messenger.computers.get(0)).isLocal());
		waitFor("the guard's tab says not installed", () -> guard.messenger.computers != null
			&& guard.messenger.computers.isEmpty() && FrameworkFrame.getTabs().getComponentAt(1) instanceof AVMissingLocalPanel);
		// The scanner's tab is expected to be the selected one.
		assertSame(scanner, FrameworkFrame.getTabs().getSelectedComponent());

		// once this computer runs the guard too, selecting it (by its group) brings the guard's tab back
		assertTrue(guard.install());
		onEdt(() -> {
			// Selects the group alone, a path with no computer or program in it.
			tree.setSelectionPath(new TreePath(new Object[] {root, group}));
			return null;
		});
		waitFor("the guard's tab is back", () -> FrameworkFrame.getTabs().getComponentAt(1) == guard
			&& guard.messenger.computers.size() == 1);
	}
}
