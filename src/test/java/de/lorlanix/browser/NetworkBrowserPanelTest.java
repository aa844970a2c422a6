/*
 * Starts one panel for the whole class over a hand-written network.lst and drives it as a user
 * would, by releasing menu and popup items and filling the edit dialog. After each change the test
 * checks three views that must agree: the tree's model, the computer lines of the file's group
 * blocks, and the network module's address-to-alias map. Changes reach these views asynchronously,
 * so most checks go through waitFor. The tests share the panel, tree and file, so each test works
 * mostly on groups of its own.
 */
package de.lorlanix.browser;

import static de.lorlanix.browser.BrowserFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lorlanix.framework.core.AVMessageDispatcherThread;
import de.lorlanix.framework.core.NetworkProbe;
import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The network browser panel with the network module, driven through its menus and tree. */
class NetworkBrowserPanelTest {

	/**
	 * Set once in start and read by every test, so changes made by one test are still there for
	 * the next.
	 */
	static NetworkBrowserPanel panel;

	static JTree tree;

	static Object root;

	@BeforeAll
	static void start() throws Exception {
		// Lines before the first header belong to the default group. The tests expect the computer
		// line with no alias to show by its address, and the header line with no closing bracket
		// to stay in the Office block. The callback returns null, so no other module is set up.
		panel = BrowserFixture.start("# by hand\n10.1.2.3 Printer box\n10.1.2.7 Old\n\n[Office]\n10.1.2.4 Alice\n"
			+ "[bad Ghost\n10.1.2.5\n\n[Move]\n10.1.3.1 Mover\n\n[Doomed]\n10.1.4.1 D1\n10.1.4.2 D2\n10.1.4.3 D3\n\n"
			+ "[Kept]\n10.1.6.1 K\n", () -> null);
		tree = tree(panel);
		root = tree.getModel().getRoot();
	}

	@AfterAll
	static void stop() throws Exception {
		delete(home);
	}

	/**
	 * null when the root has no child with this text, because child looks it up by its index in
	 * children.
	 */
	static Object group(String name) {
		return child(tree, root, name);
	}

	static TreePath path(String group, String computer) {
		return new TreePath(new Object[] {root, group(group), child(tree, group(group), computer)});
	}

	/** @return address to alias of the computers the network module holds */
	static Map<String, String> network() {
		return NetworkProbe.computers();
	}

	/** Clicks the menu bar's item with the bundle text. */
	static void menu(String key) {
		// Searches the panel's first menu, submenus included, and queues the release of the found
		// item without waiting for its action.
		release(item(panel.getMenu()[0].getPopupMenu(), key));
	}

	static JMenuItem item(JPopupMenu menu, String key) {
		for (Component c : menu.getComponents()) {
			if (c instanceof JMenu && item(((JMenu) c).getPopupMenu(), key) != null) {
				return item(((JMenu) c).getPopupMenu(), key);
			}
			if (TEXT.getString(key).equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
		}
		return null;
	}

	/** Opens the path's group and clicks the path's row (button 3: also clicks the popup menu's item). */
	static void click(TreePath path, String popupKey) throws Exception {
		release(onEdt(() -> {
			tree.makeVisible(path);
			Rectangle r = tree.getPathBounds(path);
			boolean right = popupKey != null;
			// A right click is only a press with the popup trigger flag, which opens the popup; a
			// left click is press, release and click, which selects the row.
			for (int id : right ? new int[] {MouseEvent.MOUSE_PRESSED}
					: new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
				// The point is 5 pixels inside the row's bounds, so it hits the row once
				// makeVisible has opened its group.
				tree.dispatchEvent(new MouseEvent(tree, id, 0, 0, r.x + 5, r.y + 5, 1, right, right ? 3 : 1));
			}
			if (!right) {
				// A new item with no listeners, so the release queued on it does nothing.
				return new JMenuItem();
			}
			// The popup opened by the press is the first element of the menu selection path.
			JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			MenuSelectionManager.defaultManager().clearSelectedPath();
			return item(popup, popupKey);
		}));
	}

	@Test
	void showsTheGroupsAndComputersOfTheListAndThisComputerOnline() throws Exception {
		String network = TEXT.getString("netbrowser_no_group");
		assertEquals(network, children(tree, root).get(0));
		assertTrue(children(tree, root).containsAll(List.of("Office", "Move")));
		assertEquals(List.of("Alice", "10.1.2.5"), children(tree, group("Office")).subList(0, 2));
		// this computer comes first, and the network module reports it online
		ComputerNode me = (ComputerNode) tree.getModel().getChild(group(network), 0);
		assertTrue(me.isLocal());
		assertEquals("Printer box", children(tree, group(network)).get(1));
		// Online state is reported later, so it is waited for instead of read once.
		waitFor("this computer online", me::isOnline);
		String local = AVMessageDispatcherThread.getMessageDispatcher().buildLocalComputer().getAddress();
		waitFor("the network module has every computer",
			() -> network().keySet().containsAll(List.of("10.1.2.3", "10.1.2.4", "10.1.2.5", local)));
		// the line that does not resolve stays in the file
		assertTrue(block("Office").contains("[bad Ghost"));
	}

	@Test
	void addEditAndDeleteThroughTheMenu() throws Exception {
		menu("netbrowser_menu_edit_add_group");
		fill("Lab", null, null);
		waitFor("group Lab", () -> group("Lab") != null);
		// block returns only computer lines, so the new group must have none.
		assertEquals(List.of(), block("Lab"));

		menu("netbrowser_menu_edit_add_computer");
		// a host that does not resolve (an invalid IPv6 literal: no name lookup) turns red, the dialog stays
		JTextField[] fields = fill("Scanner", "[bad", "Lab");
		assertEquals(Color.RED, fields[1].getForeground());
		assertTrue(fields[1].isShowing());
		// The dialog, still showing, is found again and only the host changes; name and group keep
		// what was typed before.
		fill(null, "10.1.9.9", null);
		waitFor("the computer in Lab", () -> children(tree, group("Lab")).equals(List.of("Scanner")));
		assertEquals(List.of("10.1.9.9 Scanner"), block("Lab"));
		waitFor("the network module adds it", () -> "Scanner".equals(network().get("10.1.9.9")));

		// Selecting the computer first gives the menu's edit action its target.
		click(path("Lab", "Scanner"), null);
		menu("netbrowser_menu_edit_edit");
		fill("Scanner 2", "10.1.9.8", "Office");
		waitFor("moved to Office", () -> children(tree, group("Office")).contains("Scanner 2")
			&& children(tree, group("Lab")).isEmpty());
		assertTrue(block("Office").contains("10.1.9.8 Scanner 2"));
		assertEquals(List.of(), block("Lab"));
		waitFor("the network module changes it",
			() -> "Scanner 2".equals(network().get("10.1.9.8")) && !network().containsKey("10.1.9.9"));

		String network = TEXT.getString("netbrowser_no_group");
		click(path(network, "Old"), null);
		menu("netbrowser_menu_edit_delete");
		waitFor("deleted", () -> !children(tree, group(network)).contains("Old") && !network().containsKey("10.1.2.7"));
		assertFalse(block("").contains("10.1.2.7 Old"));
	}

	@Test
	void rightClickedGroupIsRenamedAndDeletedWithAllItsComputers() throws Exception {
		// a computer is selected before: the popup's actions must act on the right-clicked group
		click(path("Office", "Alice"), null);
		click(new TreePath(new Object[] {root, group("Doomed")}), "netbrowser_menu_edit_edit");
		fill("Gone", null, null);
		waitFor("renamed", () -> group("Gone") != null && group("Doomed") == null);
		// Renaming keeps the group's three computer lines, in order, under the new header.
		assertEquals(List.of("10.1.4.1 D1", "10.1.4.2 D2", "10.1.4.3 D3"), block("Gone"));

		click(new TreePath(new Object[] {root, group("Gone")}), "netbrowser_menu_edit_delete");
		waitFor("group deleted", () -> group("Gone") == null);
		assertEquals(List.of(), block("Gone"));
		assertEquals(List.of("10.1.6.1 K"), block("Kept"));
		for (String host : new String[] {"10.1.4.1", "10.1.4.2", "10.1.4.3"}) {
			waitFor(host + " left the network module", () -> !network().containsKey(host));
		}
	}

	@Test
	void computerMovesToAnotherGroupWithAliasAndHostUnchanged() throws Exception {
		click(path("Move", "Mover"), null);
		menu("netbrowser_menu_edit_edit");
		fill(null, null, "Office");
		waitFor("moved", () -> children(tree, group("Office")).contains("Mover") && children(tree, group("Move")).isEmpty());
		assertTrue(block("Office").contains("10.1.3.1 Mover"));
		assertEquals(List.of(), block("Move"));
		// Alias and address stay the same, so the module's entry is read directly without waiting.
		assertEquals("Mover", network().get("10.1.3.1"));
	}
}
