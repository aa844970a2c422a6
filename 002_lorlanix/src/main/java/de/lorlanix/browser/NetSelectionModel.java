package de.lorlanix.browser;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class NetSelectionModel extends DefaultTreeSelectionModel {

    /**
     * Only accepts selection paths on non GroupNodes
     *
     * @param paths TreePath[] paths
     */
    public void setSelectionPaths(TreePath[] paths) {
        // null or empty paths clear the selection
        if (paths == null || paths.length == 0) {
            super.setSelectionPaths(paths);
            return;
        }
        // Only the last path decides the outcome: if it ends on a group, the whole selection is
        // rejected and the previous selection stays.
        Object selection = paths[paths.length - 1].getLastPathComponent();
        if (selection instanceof GroupNode) {
            return;
        } else {
            super.setSelectionPaths(paths);
        }
    }

    /**
     * Does nothing.
     *
     * @param paths TreePath[] paths
     */
    public void removeSelectionPaths(TreePath[] paths) {

    }

}
