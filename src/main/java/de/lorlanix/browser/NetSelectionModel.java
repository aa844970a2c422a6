package de.lorlanix.browser;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class NetSelectionModel extends DefaultTreeSelectionModel {

    /**
     * Does nothing.
     *
     * @param paths TreePath[] paths
     */
    public void removeSelectionPaths(TreePath[] paths) {

    }

}
