/*
 * Builds one lazily created settings window. The left side holds a tree of AVOEMConfigEntry nodes,
 * and the right side shows the AVOEMConfigPanel stored as the selected entry's user object, under
 * a header with the entry's text and icon. Static methods add or replace top-level entries in the
 * tree model and read them back, and setSelectionPath expands ancestors before selecting an entry.
 * An expert check box switches the model between the full tree and a filtered view, and passes the
 * new mode to every panel through onExpert. Selection changes and OK let the current panel veto
 * leaving it through onPanelDeselect; OK then asks the framework tabs to close before disposing
 * the window, while Cancel only hides and disposes it.
 */
package de.lorlanix.framework.gui;

import de.lorlanix.framework.Environment;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class AVOEMConfigFrame extends AVAbstractOEMFrame {

  /**
   * Holds the single instance made by getInstance; it is never cleared, so after the window is
   * disposed the same object is returned and shown again.
   */
  private static AVOEMConfigFrame configFrame = null;

  private JPanel body = new JPanel(new BorderLayout());

  /**
   * Package-visible so the static methods and ButtonPanel can reach the tree and expert check box
   * through the frame.
   */
  ConfigPanel configPanel = new ConfigPanel(this);

  private AVOEMConfigFrame() {
    super("LorlaNix " + Environment.getFrameworkResource("config_dialog"),
          (Image) Environment.getFrameworkResource("logoIcon16"));

    setResizable(false);
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    addComponentListener(new ComponentListener() {

      // Showing the window with nothing selected picks row 0, so the selection listener either
      // shows that entry's panel or, for a group entry, expands it and moves to its first child.
      public void componentShown(ComponentEvent e) {
        if (configPanel.menu.getSelectionPath() == null) {
          configPanel.menu.setSelectionRow(0);
        }
      }
      public void componentResized(ComponentEvent e) {}
      public void componentMoved(ComponentEvent e) {}
      // Hiding, which Cancel does through setVisible(false), disposes the window rather than only
      // hiding it.
      public void componentHidden(ComponentEvent e) {
        dispose();
      }
    });

    // The empty 31 pixel top margin shows the claim-coloured background above the tree and
    // buttons; this panel is what getBody returns.
    body.setBorder(new EmptyBorder(31, 0, 0, 0));
    body.setBackground(claim.claimColor);
    body.setOpaque(true);
    body.add(new ButtonPanel(this), BorderLayout.SOUTH);
    body.add(configPanel, BorderLayout.CENTER);


    // Adds 4 pixels to the inherited claim's top inset; the constructor is reached only through
    // getInstance, so this happens once.
    claim.claimInsets.top+=4;
  }

  public static AVOEMConfigFrame getInstance() {

    if(configFrame==null) {
      configFrame = new AVOEMConfigFrame();
    }
    return configFrame;
  }

  /**
   * A given entry that equals an existing top-level entry replaces it at the same index, and every
   * other entry is appended in array order. For example, children [A, B] and input [B2, C], with
   * B2 equal to B, give [A, B2, C]. A null array changes nothing but still creates the window.
   */
  public static void addConfigEntries(AVOEMConfigEntry[] configEntries) {

    DefaultTreeModel menuModel = (DefaultTreeModel)getInstance().configPanel.menu.getModel();

    if(configEntries!=null){

      AVOEMConfigEntry root = (AVOEMConfigEntry)menuModel.getRoot();

      for (int i = 0; i < configEntries.length; i++) {
        boolean add = true;
        for (int c = 0; c < root.getChildCount(); c++) {
          if(configEntries[i].equals(root.getChildAt(c))){
            // Removing first and inserting at index c keeps the old position, and going through
            // the model fires the events the JTree needs to redraw.
            menuModel.removeNodeFromParent((AVOEMConfigEntry)root.getChildAt(c));
            menuModel.insertNodeInto(configEntries[i],(AVOEMConfigEntry)menuModel.getRoot(), c);
            add = false;
            break;
          }
        }
        if(add)
          menuModel.insertNodeInto(configEntries[i],(AVOEMConfigEntry)menuModel.getRoot(),
                                 ((AVOEMConfigEntry)menuModel.getRoot()).getChildCount());
      }
    }
  }

  /**
   * Count and children come from ConfigTreeModel, so outside expert mode only the top-level
   * entries currently shown are returned; with expert mode on, all of them are returned.
   */
  public static AVOEMConfigEntry[] getConfigEntries() {

    DefaultTreeModel menuModel = (DefaultTreeModel)getInstance().configPanel.menu.getModel();
    AVOEMConfigEntry root = (AVOEMConfigEntry)menuModel.getRoot();
    AVOEMConfigEntry[] entries = new AVOEMConfigEntry[menuModel.getChildCount(root)];
    for (int i = 0; i < menuModel.getChildCount(root); i++) {
      entries[i] = (AVOEMConfigEntry)menuModel.getChild(root, i);
    }
    return entries;
  }

  /**
   * Returns false, so this window gets no menu bar.
   */
  public boolean useMenuBar() {

    return false;
  }

  /**
   * Lets callers read the mode currently set by the check box.
   */
  public boolean isExpertSelected(){
    return configPanel.expertCheckBox.isSelected();
  }

  /**
   * Walks the subtree depth first and tells each entry's panel the new mode before visiting its
   * children. An entry without a user object is passed through without a call, and any other user
   * object must be an AVOEMConfigPanel or the cast fails.
   */
  final void onExpert(TreePath path, boolean expert) {

    AVOEMConfigEntry entry = (AVOEMConfigEntry)path.getLastPathComponent();

    if(entry.getUserObject()!=null)
      ((AVOEMConfigPanel)entry.getUserObject()).onExpert(expert);

    for (int i = 0; i < entry.getChildCount(); i++) {
      onExpert(new TreePath(((AVOEMConfigEntry)entry.getChildAt(i)).getPath()), expert);
    }
  }

  public JComponent getBody() {

    return body;
  }

  /**
   * The size is fixed because the frame is not resizable.
   */
  public Dimension getInitialSize() {

    return new Dimension(693, 600);
  }


  /**
   * Only rows currently laid out are searched, so a node in a collapsed branch or one removed by
   * the non-expert filter yields null. If an expert node is found while expert mode is off, the
   * check box is clicked, which runs its listener and reloads the tree before the path is
   * returned.
   */
  private TreePath getPathForNode(AVOEMConfigEntry node) {
    for (int i = 0; i < configPanel.menu.getRowCount(); i++) {
      TreePath path = configPanel.menu.getPathForRow(i);
      if(path.getLastPathComponent().equals(node)){
        if(node.entryExpert && !configPanel.expertCheckBox.isSelected())
          configPanel.expertCheckBox.doClick();
        return path;
      }
    }
    return null;
  }

  protected void setSelectionPath(AVOEMConfigEntry entry) {

    ((DefaultTreeModel)getInstance().configPanel.menu.getModel()).reload();
    getInstance().configPanel.menu.setRootVisible(true);
    getInstance().configPanel.menu.expandRow(0);
    getInstance().configPanel.menu.setRootVisible(false);

    TreePath path;

    if(entry!=null){

      TreeNode[] treeNodes = entry.getPath();
      // Ancestors are expanded from the root downward because getPathForNode sees only laid-out
      // rows, so each level must be open before the next level can be found.
      for (int i = 0; i < treeNodes.length; i++) {

        AVOEMConfigEntry parent = (AVOEMConfigEntry)treeNodes[i];
        if((path = getPathForNode(parent))!=null)
          getInstance().configPanel.menu.expandPath(path);
      }
      if((path = getPathForNode(entry))!=null)
        configPanel.menu.setSelectionPath(path);
    }
    else
      configPanel.menu.setSelectionPath(configPanel.menu.getPathForRow(0));
  }

  /**
   * Puts the tree, with the expert check box above it, on the left at 200 pixels wide, and a bold
   * header above the card panel of entry panels on the right.
   */
  static class ConfigPanel extends JPanel {

    JPanel menuPanel;
    JCheckBox expertCheckBox;
    JTree menu;
    TreePath lastSelectedPath;

    JPanel configPanel;

    JLabel configInfoLabel;
    JCardPanel userPanel;
    final AVOEMConfigFrame frame;

    public ConfigPanel(AVOEMConfigFrame frame) {

      this.frame=frame;

      lastSelectedPath = null;
      setLayout(new BorderLayout());
      setBorder(new LineBorder(Color.BLACK));
      menuPanel = new JPanel(new BorderLayout());
      menuPanel.setPreferredSize(new Dimension(200,0));
      menuPanel.setBorder(new EmptyBorder(0,4, 4, 0));
      expertCheckBox = new JCheckBox("Expertmode");
      expertCheckBox.setPreferredSize(new Dimension(0, 27));
      expertCheckBox.setFocusPainted(false);
      expertCheckBox.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {

          // Panels hear the new mode before reload rebuilds the tree. The reload can drop the
          // selection, so the earlier path is selected again afterwards.
          ConfigTreeModel model = (ConfigTreeModel)menu.getModel();
          TreePath selectionPath = menu.getSelectionPath();

          if(expertCheckBox.isSelected()){

            frame.onExpert(new TreePath(menu.getModel().getRoot()), true);
            model.reload();
            menu.scrollPathToVisible(selectionPath);
            menu.setSelectionPath(selectionPath);
          }
          else{
            frame.onExpert(new TreePath(menu.getModel().getRoot()), false);
            model.reload();

            // Leaving expert mode can filter out the selected entry; getIndexOfChild gives -1 for
            // such a child, and then the first row is selected instead.
            if(selectionPath==null || model.getIndexOfChild(selectionPath.getParentPath().getLastPathComponent(),
               selectionPath.getLastPathComponent()) ==  -1){

              menu.scrollRowToVisible(0);
              menu.setSelectionRow(0);
            }
            else{
              menu.scrollPathToVisible(selectionPath);
              menu.setSelectionPath(selectionPath);
            }
          }
        }
      });

      menuPanel.add(expertCheckBox, BorderLayout.NORTH);
      // The model reads expertCheckBox in every query, so the check box must exist before the tree
      // is built.
      menu = new JTree(new ConfigTreeModel(this, new AVOEMConfigEntry("Root", false)));
      menu.setCellRenderer(new ConfigTreeCellRenderer(this));
      menu.addTreeSelectionListener(new ConfigTreeSelectionListener());
      menu.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      menu.setShowsRootHandles(true);
      menu.setExpandsSelectedPaths(true);
      menu.setBorder(new EmptyBorder(0,4, 4, 0));
      JScrollPane scrollPane = new JScrollPane(menu);
      menuPanel.add(scrollPane, BorderLayout.CENTER);
      add(menuPanel, BorderLayout.WEST);

      configPanel = new JPanel(new BorderLayout());

      configInfoLabel = new JLabel();
      configInfoLabel.setFont(configInfoLabel.getFont().deriveFont(Font.BOLD, 12f));
      configInfoLabel.setPreferredSize(new Dimension(0,28));

      DotDashBorder ddb = new DotDashBorder(DotDashBorder.DOT, Color.decode("#666666"));
      ddb.drawBorderSide(false, false, true, false);

      configInfoLabel.setBorder(new CompoundBorder(new EmptyBorder(0, 4, 0, 4), ddb));

      configPanel.add(configInfoLabel, BorderLayout.NORTH);

      userPanel = new JCardPanel();
      configPanel.add(userPanel, BorderLayout.CENTER);
      add(configPanel, BorderLayout.CENTER);
    }


    /**
     * The card panel shows the entry's own panel and the header repeats its text and icon; the
     * user object must be an AVOEMConfigPanel.
     */
    private void showUserConfigPanel(AVOEMConfigEntry entry) {

      configInfoLabel.setText(entry.entryText);
      configInfoLabel.setIcon(entry.entryIcon);
      userPanel.showCard((AVOEMConfigPanel)entry.getUserObject());
    }

    // Outside expert mode, only non-expert children with a non-expert leaf below them are shown
    static class ConfigTreeModel extends DefaultTreeModel {

      final ConfigPanel panel;

      public ConfigTreeModel(ConfigPanel panel, TreeNode root) {
        super(root);
        this.panel=panel;
      }

      /**
       * Outside expert mode the index is counted only among visible children; a hidden child
       * gives -1.
       */
      public int getIndexOfChild(Object parent, Object child) {

        // A null parent or child gives -1, as the TreeModel contract expects for "not found".
        if (parent == null || child == null)
          return -1;

        if (!panel.expertCheckBox.isSelected()) {

          int childIdx = -1;

          Enumeration children = ((TreeNode)parent).children();

          while (children.hasMoreElements()) {

            AVOEMConfigEntry parentChild = (AVOEMConfigEntry)children.nextElement();
            // The preorder walk starts with the child itself and stops at the first non-expert
            // leaf, so a non-expert leaf child is visible on its own. Example: children [A expert,
            // B non-expert leaf, C non-expert with only expert leaves] leave only B, so B gets 0
            // and C gets -1.
            Enumeration path = parentChild.preorderEnumeration();

            boolean showNode = false;

            while (path.hasMoreElements()) {

              AVOEMConfigEntry entry = (AVOEMConfigEntry)path.nextElement();
              if(!entry.entryExpert) {
                if(entry.isLeaf() && (!entry.equals(child)||entry.isLeaf())){
                  showNode=true;
                  break;
                }
              }
            }
            if(!parentChild.entryExpert && showNode) {
              childIdx++;
              if(parentChild.equals(child))
                return childIdx;
            }
          }
          return -1;
        }
        else {
          // With expert mode on, the raw index is used, so every child counts.
          return ((TreeNode)parent).getIndex((TreeNode)child);
        }
      }

      public int getChildCount(Object parent) {

        // Uses the same visibility test as getIndexOfChild and getChild, so row counts, indexes
        // and returned children line up in the JTree.
        if (!panel.expertCheckBox.isSelected()) {

          Enumeration children = ((AVOEMConfigEntry)parent).children();

          int nonExpertChilds = 0;

          while (children.hasMoreElements()) {

            AVOEMConfigEntry child = (AVOEMConfigEntry)children.nextElement();
            Enumeration path = child.preorderEnumeration();

            boolean showNode = false;

            while (path.hasMoreElements()) {

              AVOEMConfigEntry entry = (AVOEMConfigEntry)path.nextElement();
              if(!entry.entryExpert) {
                if(entry.isLeaf() && (!entry.equals(child)||entry.isLeaf())){
                  showNode=true;
                  break;
                }
              }
            }
            if(!child.entryExpert && showNode) {
              nonExpertChilds++;
            }
          }
          return nonExpertChilds;
        }
        else
          return ((TreeNode) parent).getChildCount();
      }

      public Object getChild(Object parent, int index) {

        // Counts only children that pass the filter and returns the index-th one. If the index
        // goes past the visible children, or expert mode is on, the raw child at that index is
        // returned.
        if(!panel.expertCheckBox.isSelected()){

          int i = 0;

          Enumeration children = ((TreeNode) parent).children();

          while (children.hasMoreElements()) {

            AVOEMConfigEntry child = (AVOEMConfigEntry)children.nextElement();
            Enumeration path = child.preorderEnumeration();

            boolean showNode = false;

            while (path.hasMoreElements()){

              AVOEMConfigEntry entry = (AVOEMConfigEntry)path.nextElement();
              if (!entry.entryExpert) {
                if (entry.isLeaf() && (!entry.equals(child) || entry.isLeaf())) {
                  showNode = true;
                  break;
                }
              }
            }
            if(!child.entryExpert && showNode) {
              if(index==i)
                return child;
              i++;
            }
          }
        }
        return ((TreeNode) parent).getChildAt(index);
      }
    }
    private static class ConfigTreeCellRenderer extends DefaultTreeCellRenderer implements TreeCellRenderer {

      final ConfigPanel panel;

      public ConfigTreeCellRenderer(ConfigPanel panel) {
        this.panel=panel;
      }

      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        // The superclass call sets the colours and default icon for the selection state; text and
        // icon are then replaced by the entry's fields instead of its toString.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (value != null && value instanceof AVOEMConfigEntry) {

          AVOEMConfigEntry entry = (AVOEMConfigEntry)value;
          setText(entry.entryText);
          setIcon(entry.entryIcon);
        }
        return this;
      }
    }

    private class ConfigTreeSelectionListener implements TreeSelectionListener {

      ConfigTreeSelectionListener() {
      }

      public void valueChanged(TreeSelectionEvent e) {

        // Only a new lead path is handled, so clearing the selection does nothing here.
        if(e.getNewLeadSelectionPath()!=null){

          if(e.getOldLeadSelectionPath()!=null){
            AVOEMConfigEntry entry = (AVOEMConfigEntry)e.getOldLeadSelectionPath().getLastPathComponent();
            if(entry.getUserObject()!=null) {
              // If the panel being left refuses, the old path is selected again. Clearing first
              // makes that change arrive with no old path, so the newly chosen panel is not asked
              // to approve its own deselection.
              if(!((AVOEMConfigPanel)entry.getUserObject()).onPanelDeselect()) {
                menu.setSelectionPath(null);
                menu.setSelectionPath(e.getOldLeadSelectionPath());
                return;
              }
            }
          }

          AVOEMConfigEntry entry = (AVOEMConfigEntry)e.getNewLeadSelectionPath().getLastPathComponent();

          // An entry without a panel acts as a group: it is expanded and its first raw child is
          // selected, which runs this listener again. If that child is not in a laid-out row,
          // nothing is selected.
          if(entry.getUserObject()==null) {
            if(entry.getChildCount() > 0) {
              AVOEMConfigEntry child = (AVOEMConfigEntry)entry.getChildAt(0);

              TreePath path;

              if ( (path = frame.getPathForNode(entry)) != null) {
                menu.expandPath(path);
              }
              if ( (path = frame.getPathForNode(child)) != null) {
                menu.setSelectionPath(path);
              }
            }
          }
          else
            showUserConfigPanel(entry);
        }
      }
    }
  }

  static class ButtonPanel extends JPanel {

    JButton ok, cancel;
    final AVOEMConfigFrame frame;

    public ButtonPanel(AVOEMConfigFrame frame) {

      this.frame=frame;
      setPreferredSize(new Dimension(0,50));
      setBackground(frame.claim.claimColor);
      setOpaque(true);

      // A one-row grid with an 8 pixel gap gives OK and Cancel equal widths, and the outer panel's
      // default flow layout centres them.
      JPanel buttonPanel = new JPanel(new GridLayout(1,2,8,0));

      buttonPanel.setBackground(frame.claim.claimColor);
      buttonPanel.setOpaque(true);
      buttonPanel.setBorder(new EmptyBorder(8,0,0,0));
      ok = new JButton("OK");
      ok.setPreferredSize(new Dimension(74, 26));
      ok.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {

          // The open panel must approve first; a refusal keeps the window open.
          TreePath selectionPath = frame.configPanel.menu.getSelectionPath();

          if(selectionPath!=null) {
            AVOEMConfigEntry entry = (AVOEMConfigEntry)selectionPath.getLastPathComponent();
            if(entry.getUserObject()!=null)
              if(!((AVOEMConfigPanel)entry.getUserObject()).onPanelDeselect())
                return;
          }

          // Each framework tab holding an AVAbstractOEMPanel is asked to close. A false answer
          // stops here and keeps the window open, while an exception only shows a warning and
          // moves on to the next tab.
          for (int i = 0; i < FrameworkFrame.getTabs().getTabCount(); i++) {

            Component tab = FrameworkFrame.getTabs().getComponentAt(i);
            if(tab instanceof AVOEMOutterPanel) {
              if(((AVOEMOutterPanel)tab).userPanel instanceof AVAbstractOEMPanel) {
                try {
                  if(!((AVAbstractOEMPanel)((AVOEMOutterPanel)tab).userPanel).onClose())
                    return;
                }
                catch (Exception ex) {
                  AVMessageWindow.showMessageWindow(((AVOEMOutterPanel)tab).userPanel.getTitle() + " " +
                                                    Environment.getFrameworkResource("error_config"),
                                                    (String)Environment.getFrameworkResource("error_config_close_detail"), AVMessageWindow.WARNING_MESSAGE);
                  ex.printStackTrace();
                }
              }
            }
          }
          frame.dispose();
        }
      });
      buttonPanel.add(ok);

      cancel = new JButton("Cancel");
      cancel.setPreferredSize(new Dimension(74, 26));
      cancel.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          // Hiding runs the frame's componentHidden handler, which disposes it without asking the
          // selected panel or the tabs.
          frame.setVisible(false);
        }
      });
      buttonPanel.add(cancel);
      add(buttonPanel);
    }
  }
}
