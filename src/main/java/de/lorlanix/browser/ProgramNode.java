package de.lorlanix.browser;

import de.lorlanix.framework.core.AVRegisterId;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * This class represents a ProgramNode.
 */
public class ProgramNode implements NetTreeNode {
  /**
   * The name of the program represented by the <code>ProgramNode</code>
   */
  private String programName = null;

  /**
   * The assigned <code>AVRegisterId</code>
   */
  private AVRegisterId id = null;

  /**
   * The icon to represent the <code>ProgramNode</code>
   */
  private Icon icon = null;

  /**
   * Constructs a <code>ProgramNode</code> for the given program
   * name and icon
   *
   * @param programName the name of the program to represent
   * @param icon the icon to show for the program
   */
  protected ProgramNode(String programName, Icon icon) {
    this.programName = programName;
    this.icon = icon;
  }

  // from NetTreeNode interface
  public JPanel getPanel(boolean isSelected, boolean expanded, boolean leaf) {
    JPanel p = new JPanel();
    JLabel l = new JLabel(programName, icon, SwingConstants.LEFT);

    l.setForeground(isSelected ? UIManager.getColor("Tree.selectionForeground") : UIManager.getColor("Tree.foreground"));
    p.add(l);
    p.setBackground(isSelected ? UIManager.getColor("Tree.selectionBackground") : UIManager.getColor("Tree.background"));

    return p;
  }

  protected final String getProgramName() {
    return programName;
  }

  protected AVRegisterId getId() {
    return id;
  }

  protected void setId(AVRegisterId id) {
    this.id = id;
  }

  public boolean equals(Object other) {
    if((other != null) && (other instanceof ProgramNode)) {
      // Ids are compared only when both nodes have one; otherwise program names are used, so a
      // node with an id and one without can be equal by name.
      if((id != null) && (((ProgramNode)other).id != null))
        return id.equals(((ProgramNode)other).id);
      else
        return programName.equals(((ProgramNode)other).getProgramName());
    }

    return false;
  }

  public int hashCode() {
    // The hash uses the name, which equals compares whenever one of the nodes has no id.
    return programName.hashCode();
  }

  public String toString() {
    return programName;
  }
}
