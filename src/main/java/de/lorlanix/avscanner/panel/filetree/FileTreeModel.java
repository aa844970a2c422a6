package de.lorlanix.avscanner.panel.filetree;

import java.util.LinkedList;
import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree model backed by each Node's own child vector. Node identity is by reference, and changes
 * are announced only when a caller fires the events below.
 */
public class FileTreeModel implements TreeModel {

	Node rootnode;
	EventListenerList listenerList = new EventListenerList();
	FileTree tree = null;

	public FileTreeModel(Node rootnode, FileTree tree) {
		this.rootnode = rootnode;
		this.tree = tree;

	}

	// Kindknoten abfragen
	public Object getChild(Object parent, int position) {
		Vector temp = null;
		Node child = null;

		if (parent != null && parent instanceof Node) {
			temp = ((Node) parent).getChildren();
			if (temp != null) {
				// Throws if position is out of range. This can happen when the model is asked for
				// child 0 of an empty node.
				child = (Node) temp.get(position);
			}
		}
		return child;
	}

	// Anzahl der Kinder holen des uebergebenen parent nodes
	public int getChildCount(Object parent) {
		Vector temp = null;
		int size = 0;
		if (parent != null && parent instanceof Node) {
			temp = ((Node) parent).getChildren();
			if (temp != null) {
				size = temp.size();
			}
		}
		return size;
	}

	// Index des Kindes bekommen
	public int getIndexOfChild(Object parent, Object child) {
		Vector temp = null;
		int index = -1;
		if (parent != null && parent instanceof Node) {
			temp = ((Node) parent).getChildren();
			if (temp != null) {
				index = temp.indexOf(child);
			}
		}
		return index;
	}

	public Object getRoot() {
		return this.rootnode;
	}

	// prueft ob der Knoten ein Blatt (leere Kinderliste) ist
	public boolean isLeaf(Object node) {
		Vector temp = null;
		int size = 0;
		boolean status = false;

		if (node != null && node instanceof Node) {
			temp = ((Node) node).getChildren();
			if (temp != null) {
				size = temp.size();
				if (size == 0) {
					status = true;
				}
			}
		}
		return status;
	}

	public void valueForPathChanged(TreePath path, Object value) {
		// not used
	}

	// Listener registrieren
	public void addTreeModelListener(TreeModelListener l) {
		this.listenerList.add(TreeModelListener.class, l);
	}

	// listener de-registrieren
	public void removeTreeModelListener(TreeModelListener l) {
		this.listenerList.remove(TreeModelListener.class, l);
	}

	// Ereignis feuern ohne pfadangaben fuer die Spezifizierung des Events
	protected void fireTreeStructureChanged() {
	}

	// Ereignis feuern mit pfadangaben fuer die Spezifizierung des Events
	protected void fireTreeStructureChanged(Node oldNode)
	{
		TreeModelEvent treeModelEvent = null; // interne Event

		LinkedList list = new LinkedList();

		// Garantiert Listener sind vom TreeModelListener
		Object[] listeners = this.listenerList.getListenerList();
		// EventListenerList stores pairs of (class, listener), so the loop steps by 2 from the
		// end.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeModelListener.class) {
				if (treeModelEvent == null) {
					// Builds the path from the root down to the node the first time a matching
					// listener is found. A changed node therefore must be linked to the root by
					// its parents.
					while (oldNode != null) {
						list.addFirst(oldNode);
						oldNode = oldNode.getParent();
					}
					treeModelEvent = new TreeModelEvent(this, list.toArray());
				}
				((TreeModelListener) listeners[i + 1]).treeStructureChanged(treeModelEvent);
			}
		}
	}

	// Ereignis feuern ohne pfadangaben fuer die Spezifizierung des Events
	protected void fireTreeNodesChanged() {
	}

	// Ereignis feuern mit pfadangaben fuer die Spezifizierung des Events
	protected void fireTreeNodesChanged(Node oldNode)
	{
		TreeModelEvent treeModelEvent = null; // interne Event

		LinkedList list = new LinkedList();

		// Garantiert Listener sind vom TreeModelListener
		Object[] listeners = this.listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeModelListener.class) {
				if (treeModelEvent == null) {
					while (oldNode != null) {
						list.addFirst(oldNode);
						oldNode = oldNode.getParent();
					}
					treeModelEvent = new TreeModelEvent(this, list.toArray());
				}
				((TreeModelListener) listeners[i + 1]).treeNodesChanged(treeModelEvent);
			}
		}
	}


}
