/*
 * Builds tree data by hand and checks ProgramTreeModel, whose paths run root, program, group,
 * computer. A listener records inserted and removed events, so the test can see which paths a
 * change to one computer reaches.
 */
package de.lorlanix.browser;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.lorlanix.framework.core.AVRegisterId;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;

/** The program view's events for a computer: program, group, computer. */
class ProgramTreeModelTest {

	@Test
	void eventsForAComputerFollowTheTreesPaths() throws Exception {
		NetTreeData data = new NetTreeData("Network");
		GroupNode office = new GroupNode("Office");
		data.addGroup(office, null);
		ComputerNode a = new ComputerNode("A", InetAddress.getByName("10.1.2.3"));
		ComputerNode b = new ComputerNode("B", InetAddress.getByName("10.1.2.4"));
		data.addComputer(a, data.getDefaultGroup(), null);
		data.addComputer(b, office, null);
		ProgramNode scanner = new ProgramNode("Scanner", null), guard = new ProgramNode("Guard", null);
		data.addProgram(scanner, a);
		data.addProgram(guard, a);
		// B's Scanner is a separate node with the same name as A's.
		data.addProgram(new ProgramNode("Scanner", null), b);
		JTree tree = new JTree();
		// The model is given the data and the tree, then set on that same tree.
		ProgramTreeModel model = new ProgramTreeModel(data, tree);
		tree.setModel(model);
		List<TreeModelEvent> inserted = new ArrayList<>(), removed = new ArrayList<>();
		model.addTreeModelListener(new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent e) {
			}

			public void treeNodesInserted(TreeModelEvent e) {
				inserted.add(e);
			}

			public void treeNodesRemoved(TreeModelEvent e) {
				removed.add(e);
			}

			public void treeStructureChanged(TreeModelEvent e) {
			}
		});
		// The first group under Scanner, the default group that A was added to.
		Object network = model.getChild(scanner, 0);
		assertEquals(0, model.getIndexOfChild(scanner, network));

		// A shows under Scanner and Guard in its own group only, at its place there
		model.fireTreeNodeAdded(a, null);
		// Only two events: B also runs a Scanner, but B sits in Office, so no path through Office
		// is told about A.
		assertEquals(2, inserted.size());
		assertEquals(new TreePath(new Object[] {model.getRoot(), scanner, network}), inserted.get(0).getTreePath());
		// Index 0 because A is the only computer in its group.
		assertArrayEquals(new int[] {0}, inserted.get(0).getChildIndices());
		assertEquals(model.getChild(guard, 0), inserted.get(1).getTreePath().getLastPathComponent());

		// both of A's paths hear that its programs are gone, and the data drops them
		model.fireTreeNodeChildrenRemoved(a);
		assertEquals(2, removed.size());
		for (TreeModelEvent e : removed) {
			// Each of the two removal events lists both programs as its removed children.
			assertArrayEquals(new Object[] {scanner, guard}, e.getChildren());
		}
		assertEquals(List.of(), data.getProgramsForComputerNode(a));
	}

	@Test
	void computerSelectedUnderAProgramFocusesThatProgram() throws Exception {
		NetTreeData data = new NetTreeData("Network");
		ComputerNode a = new ComputerNode("A", InetAddress.getByName("10.1.2.3"));
		a.setOnline(true);
		data.addComputer(a, data.getDefaultGroup(), null);
		ProgramNode scanner = new ProgramNode("Scanner", null);
		scanner.setId(new AVRegisterId("scanner"));
		data.addProgram(scanner, a);
		ProgramTreeModel model = new ProgramTreeModel(data, new JTree());
		// A selection path four deep, ending at A under Scanner's group.
		TreePath path = new TreePath(new Object[] {model.getRoot(), scanner, model.getChild(scanner, 0), a});
		// The focused program of the selection result is the id set on the Scanner node.
		assertEquals(new AVRegisterId("scanner"),
			model.processSelectionEvent(new TreeSelectionEvent(this, path, true, null, path)).getFocusedProgram());
	}
}
