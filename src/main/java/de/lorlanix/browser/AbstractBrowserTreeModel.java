package de.lorlanix.browser;

import javax.swing.tree.TreeModel;

/**
 * A tree model of the network browser over the <code>NetTreeData</code>.
 */
public interface AbstractBrowserTreeModel extends TreeModel {
}
