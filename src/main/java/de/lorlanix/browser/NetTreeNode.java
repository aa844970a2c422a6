package de.lorlanix.browser;

import javax.swing.JPanel;

/**
 * A node of the network browser's tree (group, computer or program); it
 * draws itself.
 */
public interface NetTreeNode {

	/**
	 * @return the panel that shows the node in the tree
	 */
	JPanel getPanel(boolean selected, boolean expanded, boolean leaf);
}
