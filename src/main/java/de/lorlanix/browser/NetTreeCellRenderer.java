package de.lorlanix.browser;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws each node of the network browser's tree with the panel the node
 * builds itself; other values (those of the model a new JTree starts with)
 * are drawn as usual.
 */
public class NetTreeCellRenderer extends DefaultTreeCellRenderer {

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		if (value instanceof NetTreeNode) {
			// The node's own panel replaces the default label, so its colours and icons come from
			// the node, not from this renderer.
			return ((NetTreeNode) value).getPanel(selected, expanded, leaf);
		}
		return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
	}
}
