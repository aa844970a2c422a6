package de.lorlanix.browser;

import de.lorlanix.framework.core.AVRegisterId;
import de.lorlanix.framework.core.AVSelectedItems;

import java.util.Enumeration;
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

	private NetTreeData data = null;

	private JTree tree = null;

	private EventListenerList listenerList = new EventListenerList();

	private Boolean root = Boolean.TRUE;

	protected ComputerTreeModel(NetTreeData data, JTree tree) {
		this.data = data;
		this.tree = tree;
		data.setModel(this);
	}

	public Object getRoot() {
		return root;
	}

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
		return !(node instanceof Boolean) && getChildCount(node) == 0;
	}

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
		fire(getPaths(null));
	}

	protected void fireTreeNodesChanged() {
		fire(getPaths(null));
	}

	/**
	 * @param parent null for a group, the group of a computer, the computer of
	 *            a program
	 */
	protected void fireTreeNodeAdded(NetTreeNode node, Object parent) {
		fire(getPaths(parent));
	}

	/**
	 * @param parent <code>Boolean.TRUE</code> for a group, the group of a
	 *            computer, the computer of a program
	 */
	protected void fireTreeNodeRemoved(NetTreeNode node, Object parent, int index) {
		fire(getPaths(parent));
	}

	/**
	 * The data holds a new node in the place of the changed one.
	 */
	protected void fireTreeNodeChanged(NetTreeNode node) {
		Vector paths = getPaths(node);
		for (int i = 0; i < paths.size(); i++) {
			paths.setElementAt(((TreePath) paths.elementAt(i)).getParentPath(), i);
		}
		fire(paths);
	}

	/**
	 * The children of the node (the programs of a computer) are read again.
	 */
	protected void fireTreeNodeChildrenRemoved(NetTreeNode node) {
		fire(getPaths(node));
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
	 * The children under each path are read again, and the paths opened
	 * below it are opened again. The data changes on other threads than the
	 * tree's events, so the tree may have read a change already or not yet;
	 * reading the children again fits either.
	 */
	private void fire(Vector paths) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = 0; i < paths.size(); i++) {
			TreePath path = (TreePath) paths.elementAt(i);
			Enumeration open = tree.getExpandedDescendants(path);
			TreeModelEvent e = new TreeModelEvent(this, path);
			for (int j = listeners.length - 2; j >= 0; j -= 2) {
				if (listeners[j] == TreeModelListener.class) {
					((TreeModelListener) listeners[j + 1]).treeStructureChanged(e);
				}
			}
			while (open != null && open.hasMoreElements()) {
				tree.expandPath((TreePath) open.nextElement());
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
				if (cNode.isOnline() && !comps.contains(cNode.getComputer())) {
					comps.addElement(cNode.getComputer());
				}
			}
		}
		selItems.setSelectedComputers(comps);
		selItems.setFocusedProgram(focusedProg);
		return selItems;
	}
}
