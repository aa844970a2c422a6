package de.lorlanix.browser;

import de.lorlanix.framework.core.AVRegisterId;
import de.lorlanix.framework.core.AVSelectedItems;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

/**
 * The default tree model of the network browser: under a hidden root the
 * groups, under each group its computers, under each computer its programs.
 * Children are read from the <code>NetTreeData</code> on every call; the data
 * tells this model of its changes (it is set as the data's model).
 */
public class ComputerTreeModel implements AbstractBrowserTreeModel {

	/**
	 * These kinds are used only to pick the listener method in fire.
	 */
	private static final int INSERTED = 0;

	private static final int REMOVED = 1;

	private static final int CHANGED = 2;

	private static final int STRUCTURE = 3;

	private NetTreeData data = null;

	private JTree tree = null;

	private EventListenerList listenerList = new EventListenerList();

	/**
	 * Any Boolean parent is taken as the root by getChildren. NetTreeData passes Boolean.TRUE as
	 * the parent of a removed group.
	 */
	private Boolean root = Boolean.TRUE;

	protected ComputerTreeModel(NetTreeData data, JTree tree) {
		this.data = data;
		this.tree = tree;
		// From now on NetTreeData's poster calls the fire methods of this model.
		data.setModel(this);
	}

	public Object getRoot() {
		return root;
	}

	/**
	 * Program nodes and unknown values give null, so they have no children and are leaves.
	 */
	private Vector getChildren(Object parent) {
		if (parent instanceof Boolean) {
			return data.getAllGroupNodes();
		}
		if (parent instanceof GroupNode) {
			return data.getComputersForGroupNode((GroupNode) parent);
		}
		if (parent instanceof ComputerNode) {
			return data.getProgramsForComputerNode((ComputerNode) parent);
		}
		return null;
	}

	public Object getChild(Object parent, int index) {
		Vector children = getChildren(parent);
		// An index out of range yields null instead of throwing, because the data may change
		// between the tree's calls.
		return (children == null || index < 0 || index >= children.size()) ? null : children.elementAt(index);
	}

	public int getChildCount(Object parent) {
		Vector children = getChildren(parent);
		return (children == null) ? 0 : children.size();
	}

	public int getIndexOfChild(Object parent, Object child) {
		Vector children = getChildren(parent);
		return (children == null) ? -1 : children.indexOf(child);
	}

	public boolean isLeaf(Object node) {
		// The root is never a leaf, even when it has no groups.
		return !(node instanceof Boolean) && getChildCount(node) == 0;
	}

	/**
	 * Nodes are not edited through the tree, so a new value is ignored.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public void addTreeModelListener(TreeModelListener l) {
		listenerList.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listenerList.remove(TreeModelListener.class, l);
	}

	/**
	 * The whole tree is read again.
	 */
	protected void fireTreeStructureChanged(NetTreeNode node) {
		// node is ignored. The event always names the root path.
		fire(STRUCTURE, new TreePath(root), null, -1);
	}

	protected void fireTreeNodesChanged() {
		fire(STRUCTURE, new TreePath(root), null, -1);
	}

	/**
	 * @param parent null for a group, the group of a computer, the computer of
	 *            a program
	 */
	protected void fireTreeNodeAdded(NetTreeNode node, Object parent) {
		Vector paths = getPaths(parent);
		for (int i = 0; i < paths.size(); i++) {
			// The index is looked up in data that already holds the node. If the node is not found
			// under that parent, the index is -1 and fire drops the event.
			fire(INSERTED, (TreePath) paths.elementAt(i), node, getIndexOfChild(parent == null ? root : parent, node));
		}
	}

	/**
	 * @param parent <code>Boolean.TRUE</code> for a group, the group of a
	 *            computer, the computer of a program
	 * @param index the place the node had under its parent
	 */
	protected void fireTreeNodeRemoved(NetTreeNode node, Object parent, int index) {
		Vector paths = getPaths(parent);
		for (int i = 0; i < paths.size(); i++) {
			// The caller supplies the index because the node may already be gone from the data.
			fire(REMOVED, (TreePath) paths.elementAt(i), node, index);
		}
	}

	protected void fireTreeNodeChanged(NetTreeNode node) {
		Vector paths = getPaths(node);
		for (int i = 0; i < paths.size(); i++) {
			// For a computer the parent path is root and group; for a group it is the root alone.
			// Program nodes get no paths from getPaths, so no events are fired for them.
			TreePath parent = ((TreePath) paths.elementAt(i)).getParentPath();
			fire(CHANGED, parent, node, getIndexOfChild(parent.getLastPathComponent(), node));
		}
	}

	/**
	 * The children of the node (the programs of a computer) are read again.
	 */
	protected void fireTreeNodeChildrenRemoved(NetTreeNode node) {
		// A computer that is in two groups gets one structure event per group path.
		Vector paths = getPaths(node);
		for (int i = 0; i < paths.size(); i++) {
			fire(STRUCTURE, (TreePath) paths.elementAt(i), null, -1);
		}
	}

	/**
	 * @return the paths that end at the node: one for the root and each group,
	 *         one for each group of a computer; none for a node the data no
	 *         longer holds
	 */
	private Vector getPaths(Object node) {
		Vector paths = new Vector();
		if (node == null || node instanceof Boolean) {
			paths.addElement(new TreePath(root));
		} else if (node instanceof GroupNode) {
			paths.addElement(new TreePath(new Object[] {root, node}));
		} else if (node instanceof ComputerNode) {
			Vector groups = data.getGroupsForComputerNode((ComputerNode) node);
			for (int i = 0; groups != null && i < groups.size(); i++) {
				paths.addElement(new TreePath(new Object[] {root, groups.elementAt(i), node}));
			}
		}
		return paths;
	}

	/**
	 * Tells the listeners; a child the data no longer holds (index -1) is left
	 * out. A tree not shown yet is told nothing: it was built while the list
	 * was read on another thread and reads the data again when first shown
	 * (NetworkBrowserPanel.nowVisible).
	 */
	private void fire(int type, TreePath path, Object child, int index) {
		if ((child != null && index < 0) || !tree.isShowing()) {
			return;
		}
		TreeModelEvent e = (child == null) ? new TreeModelEvent(this, path)
				: new TreeModelEvent(this, path, new int[] {index}, new Object[] {child});
		Object[] listeners = listenerList.getListenerList();
		// The listener list stores class and listener in pairs. Walking it backwards notifies the
		// listener added last first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeModelListener.class) {
				TreeModelListener l = (TreeModelListener) listeners[i + 1];
				switch (type) {
					case INSERTED:
						l.treeNodesInserted(e);
						break;
					case REMOVED:
						l.treeNodesRemoved(e);
						break;
					case CHANGED:
						l.treeNodesChanged(e);
						break;
					default:
						l.treeStructureChanged(e);
						break;
				}
			}
		}
	}

	/**
	 * The online computers of the tree's selection: a selected computer, the
	 * computer of a selected program (which gets the focus), and the computers
	 * of a selected group.
	 */
	protected AVSelectedItems processSelectionEvent(TreeSelectionEvent e) {
		AVSelectedItems selItems = new AVSelectedItems();
		AVRegisterId focusedProg = null;
		Vector comps = new Vector();
		TreePath[] paths = tree.getSelectionPaths();
		for (int i = 0; paths != null && i < paths.length; i++) {
			Object selection = paths[i].getLastPathComponent();
			if (selection instanceof ProgramNode) {
				focusedProg = ((ProgramNode) selection).getId();
				// In a path, a program sits under its computer, so the computer is taken in its
				// place.
				selection = paths[i].getParentPath().getLastPathComponent();
			}
			Vector computers = new Vector();
			if (selection instanceof GroupNode) {
				computers = data.getComputersForGroupNode((GroupNode) selection);
			} else if (selection instanceof ComputerNode) {
				computers.addElement(selection);
			}
			for (int j = 0; computers != null && j < computers.size(); j++) {
				ComputerNode cNode = (ComputerNode) computers.elementAt(j);
				// Addresses are collected only once, so a computer under two selected groups
				// counts once. Offline computers are left out.
				if (cNode.isOnline() && !comps.contains(cNode.getComputer())) {
					comps.addElement(cNode.getComputer());
				}
			}
		}
		selItems.setSelectedComputers(comps);
		// When several programs are selected, the last one in selection order gets the focus.
		selItems.setFocusedProgram(focusedProg);
		return selItems;
	}
}
