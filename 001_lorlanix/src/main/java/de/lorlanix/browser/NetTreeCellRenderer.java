package de.lorlanix.browser;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * Draws each node of the network browser's tree with the panel the node
 * builds itself.
 */
public class NetTreeCellRenderer implements TreeCellRenderer {

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		return ((NetTreeNode) value).getPanel(selected, expanded, leaf);
	}
}
