package de.lorlanix.avscanner.panel.reports;

import de.lorlanix.avscanner.panel.FONTS;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws the entries of the scan history: a scan as a folder, also without
 * files, its files as leaves.
 */
public class ShortReportTreeRenderer extends DefaultTreeCellRenderer
{
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// Level 1 nodes are scan entries, so only deeper nodes may get a leaf icon. This throws
		// ClassCastException unless value is a DefaultMutableTreeNode.
		super.getTreeCellRendererComponent(tree, value, selected, expanded,
				leaf && ((DefaultMutableTreeNode)value).getLevel() > 1, row, hasFocus);
		setFont(FONTS.globalFont2);
		return this;
	}
}
