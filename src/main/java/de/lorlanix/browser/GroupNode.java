/*
 * Tree node that shows a group name as a label with a folder icon, open or closed depending on the
 * node's expanded state. Equality and hash code depend only on the name, so two nodes with the
 * same name count as the same node.
 */
package de.lorlanix.browser;

import de.lorlanix.framework.Environment;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Tree node for a named group.
 */
public class GroupNode implements NetTreeNode {

    /**
     * The name of the group.
     */
    private String groupName = null;

    /**
     * Each icon is chosen once per node: the framework image when one is available, otherwise the
     * look-and-feel default tree icon.
     */
    private final Icon collapsedIcon = Environment.getFrameworkResource("folder_closed") == null ? UIManager.getIcon("Tree.closedIcon") : new ImageIcon((Image) Environment.getFrameworkResource("folder_closed"));
    private final Icon expandedIcon = Environment.getFrameworkResource("folder_opened") == null ? UIManager.getIcon("Tree.openIcon") : new ImageIcon((Image) Environment.getFrameworkResource("folder_opened"));


    protected GroupNode(String name) {
        this.groupName = name;
    }


    /**
     * Builds a new panel on each call; label and background colours come from the look-and-feel
     * tree colours, using the selection colours when selected. The leaf flag is not used.
     */
    public final JPanel getPanel(boolean selected, boolean expanded, boolean leaf) {
        JPanel p = new JPanel();
        JLabel l = new JLabel(this.groupName, expanded ? this.expandedIcon : this.collapsedIcon, SwingConstants.LEFT);
        l.setForeground(selected ? UIManager.getColor("Tree.selectionForeground") : UIManager.getColor("Tree.foreground"));
        p.add(l);
        p.setBackground(selected ? UIManager.getColor("Tree.selectionBackground") : UIManager.getColor("Tree.background"));
        return p;
    }

    /**
     * Returns the group name.
     *
     * @return String
     */
    protected String getGroupName() {
        return this.groupName;
    }

    /**
     * Sets the group name.
     *
     * @param groupName The groupName to set
     */
    protected void setGroupName(String groupName) {
        // Because equals and hashCode depend on the name, renaming a node held in a hash-based
        // collection leaves it filed under its old hash.
        this.groupName = groupName;
    }

    public boolean equals(Object o) {
        if (o != null && o instanceof GroupNode) {
            return this.groupName.equals(((GroupNode) o).getGroupName());
        }
        return false;
    }

    public int hashCode() {
        return this.groupName.hashCode();
    }

    public String toString() {
        return this.groupName;
    }

}
