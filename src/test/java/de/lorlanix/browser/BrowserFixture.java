package de.lorlanix.browser;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

/** Starts the network module and the browser panel as LoaderThread does, in a home folder of its own. */
final class BrowserFixture {

	static final ResourceBundle TEXT = ResourceBundle.getBundle("de/lorlanix/browser/resources/browser");

	static File home;

	/** Sets user.home to a new folder (before Environment loads) with this network.lst; returns the file. */
	static File newHome(String networkList) throws Exception {
		// A new folder per call, so no network.lst from an earlier test is read.
		home = Files.createTempDirectory(Path.of("target"), "browser").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		File lst = new File(home, ".LorlaNix/network.lst");
		lst.getParentFile().mkdirs();
		Files.writeString(lst.toPath(), networkList);
		return lst;
	}

	/** The network module, the modules (the callback), then the browser panel in a window. */
	static NetworkBrowserPanel start(String networkList, Callable<?> modules) throws Exception {
		newHome(networkList);
		// LoaderThread copies the key store password from the framework properties
		System.setProperty("javax.net.ssl.keyStorePassword", "CHANGE_ME");
		assertTrue(new NetworkManagerLocal().init());
		modules.call();
		// built on the event thread, so that the tree takes the data's changes in order from the start
		return onEdt(() -> {
			NetworkBrowserPanel panel = new NetworkBrowserPanel();
			assertTrue(panel.init());
			JFrame f = new JFrame();
			f.add(panel);
			f.setSize(300, 500);
			f.setVisible(true);
			return panel;
		});
	}

	static void delete(File dir) throws Exception {
		try (var files = Files.walk(dir.toPath())) {
			// Descending order puts every path before its parent folder, so each folder is empty
			// when it is deleted.
			files.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
		}
	}

	static <T> T onEdt(Callable<T> c) throws Exception {
		AtomicReference<Object> r = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.set(c.call());
			} catch (Exception e) {
				// Stored rather than thrown, so the caller rethrows it on its own thread with its
				// own type; errors such as failed assertions are not caught and reach
				// invokeAndWait.
				r.set(e);
			}
		});
		if (r.get() instanceof Exception) {
			throw (Exception) r.get();
		}
		return (T) r.get();
	}

	static void waitFor(String what, BooleanSupplier condition) throws Exception {
		// Polls every 50 ms for 15 s; the condition runs on the event thread, where the tree's
		// model changes.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			if (onEdt(condition::getAsBoolean)) {
				return;
			}
		}
		fail("timed out: " + what);
	}

	/** @return the computer lines of the group's block in network.lst ("": the lines before any group) */
	static List<String> block(String group) throws Exception {
		List<String> result = new ArrayList<>();
		// An empty group name collects the lines before the first "[...]" header; blank and "#"
		// lines are skipped in every block.
		boolean in = group.isEmpty();
		for (String l : Files.readAllLines(new File(home, ".LorlaNix/network.lst").toPath())) {
			if (l.startsWith("[") && l.endsWith("]")) {
				in = l.equals("[" + group + "]");
			} else if (in && !l.isEmpty() && !l.startsWith("#")) {
				result.add(l);
			}
		}
		return result;
	}

	/** @return the texts of the node's children (a computer's alias) in the tree's model */
	static List<String> children(JTree tree, Object node) {
		TreeModel m = tree.getModel();
		List<String> result = new ArrayList<>();
		// A null node gives an empty list.
		for (int i = 0; node != null && i < m.getChildCount(node); i++) {
			Object c = m.getChild(node, i);
			result.add(c instanceof ComputerNode ? ((ComputerNode) c).getAlias() : c.toString());
		}
		return result;
	}

	static Object child(JTree tree, Object node, String text) {
		int i = children(tree, node).indexOf(text);
		// The first child with that text, or null if none has it.
		return (i < 0) ? null : tree.getModel().getChild(node, i);
	}

	static JTree tree(Container c) {
		for (Component child : c.getComponents()) {
			// Depth first; the first tree found wins.
			JTree t = (child instanceof JTree) ? (JTree) child : (child instanceof Container) ? tree((Container) child) : null;
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** Releases the mouse on the item (the panel acts on the release); does not wait for the action. */
	static void release(JMenuItem item) {
		// Queued, not waited for, so a dialog the action opens cannot block the test thread and
		// fill() can find it.
		SwingUtilities.invokeLater(() -> item.dispatchEvent(
			new MouseEvent(item, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
	}

	/** Waits for the edit dialog, types the texts into its fields (null: leave), picks the group, presses OK. */
	static JTextField[] fill(String name, String host, String group) throws Exception {
		AtomicReference<Window> d = new AtomicReference<>();
		waitFor("the edit dialog", () -> {
			for (Window w : Window.getWindows()) {
				// If several edit dialogs show, the last one listed is filled.
				if (w instanceof NetworkBrowserEditDialog && w.isShowing()) {
					d.set(w);
				}
			}
			return d.get() != null;
		});
		return onEdt(() -> {
			List<Component> all = new ArrayList<>();
			collect(d.get(), all);
			// The first two text fields in component order are the name and the host.
			JTextField[] fields = all.stream().filter(c -> c instanceof JTextField).toArray(JTextField[]::new);
			for (int i = 0; i < 2; i++) {
				String text = (i == 0) ? name : host;
				if (text != null) {
					fields[i].setText(text);
				}
			}
			all.stream().filter(c -> c instanceof JComboBox && group != null).forEach(c -> ((JComboBox) c).setSelectedItem(group));
			// Pressed within this same event-thread run, so OK has acted before the fields are
			// returned.
			all.stream().filter(c -> c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText()))
				.forEach(c -> ((AbstractButton) c).doClick());
			return fields;
		});
	}

	private static void collect(Container c, List<Component> all) {
		for (Component child : c.getComponents()) {
			all.add(child);
			if (child instanceof Container) {
				collect((Container) child, all);
			}
		}
	}
}
