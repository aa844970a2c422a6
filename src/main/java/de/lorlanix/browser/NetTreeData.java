/*
 * Keeps a three-way index of network groups, computers and programs for a browser tree, and
 * reports each change to the current TreeModel. Six Hashtables link each kind to the other two.
 * They are keyed by group name, by the value of getComputer() and by program name, and each value
 * is a live Vector that the add, change and remove methods edit in place. Four Vectors list all
 * groups, computers, programs and computer aliases. Each mutator first updates these tables and
 * then posts a NodeEvent through the inner poster, which calls the matching fire method on the
 * model at once on the event dispatch thread and otherwise hands the event to AWTPoster. A
 * computer must be in a group before programs are added to it, since addProgram copies each
 * program into its computer's groups and returns false when there are none.
 */
package de.lorlanix.browser;

import de.lorlanix.framework.core.AWTPoster;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

public class NetTreeData {

  /**
   * Keyed by group name; each value is the Vector of ComputerNodes in that group, in the order
   * addComputer chose (after a parent, local first, or last).
   */
  private Hashtable groupToComputers = null;

  /**
   * Keyed by group name; holds every program that addProgram saw on any computer of the group.
   */
  private Hashtable groupToPrograms = null;

  /**
   * Keyed by the computer's getComputer() value, not by the node, so a changed node with the same
   * value keeps its entry.
   */
  private Hashtable computerToPrograms = null;

  /**
   * Keyed by getComputer(); the groups addComputer put the computer in, kept in the order they
   * were added.
   */
  private Hashtable computerToGroups = null;

  /**
   * Keyed by program name; the computers that run the program. removeComputer reads an empty list
   * here as a sign to drop the program from PROGRAMS.
   */
  private Hashtable programToComputers = null;

  /**
   * Keyed by program name; the groups of all computers that run the program.
   */
  private Hashtable programToGroups = null;

  /**
   * Every group node in display order. The constructor puts the default group in first, at index
   * 0.
   */
  private Vector GROUPS = null;

  private Vector COMPUTERS = null;

  /**
   * Each program is listed once, because addProgram checks contains() by name before adding it.
   */
  private Vector PROGRAMS = null;

  /**
   * addComputer adds one alias per computer. changeComputer and removeComputer find an alias by
   * its value, not by the computer's position.
   */
  private Vector ALIASES = null;

  /**
   * Read by the poster when an event is handled; while it is null, events are dropped.
   */
  private TreeModel model = null;

  private GroupNode rootGroup = null;

  /**
   * Set by addComputer for a local computer, so a later local computer replaces an earlier one;
   * clear() keeps this computer.
   */
  private ComputerNode localComputer = null;

  private NetTreeDataAWTPoster poster = new NetTreeDataAWTPoster();

  /**
   * Starts with empty tables and the default group at index 0 of GROUPS. The added event it posts
   * finds no model unless setModel runs before the event is handled.
   */
  protected NetTreeData(final String computerGroup) {
    rootGroup = new GroupNode(computerGroup);
    groupToComputers = new Hashtable();
    groupToPrograms = new Hashtable();
    computerToPrograms = new Hashtable();
    computerToGroups = new Hashtable();
    programToComputers = new Hashtable();
    programToGroups = new Hashtable();
    GROUPS = new Vector();
    COMPUTERS = new Vector();
    PROGRAMS = new Vector();
    ALIASES = new Vector();
    addGroup(getDefaultGroup(), null);
  }

  /**
   * Forwards node changes to the current tree model on the AWT thread.
   */
  private final class NetTreeDataAWTPoster extends AWTPoster {

    /**
     * Carries one change: the node, its parent (Boolean.TRUE for a removed group), the child index
     * for removals, and an option code that picks the model call in actionPerformed.
     */
    class NodeEvent {

      static final int STRUCTURE = 0;

      static final int ADDED = 1;

      static final int CHANGED = 2;

      static final int REMOVED = 3;

      /**
       * INTERNAL is the default code; it and any other unlisted value fall to the branch that asks
       * the model to refresh all nodes.
       */
      static final int INTERNAL = 4;

      private NetTreeNode node = null;

      private Object parent = null;

      private int option = INTERNAL;

      /**
       * Set to -1 for every event except removals.
       */
      private int childIndex;

      public NodeEvent(final NetTreeNode node, final Object parent, final int index, final int option) {
        super();
        this.node = node;
        this.parent = parent;
        childIndex = index;
        this.option = option;
      }
    }

    /**
     * The model is read when the event is handled, not when it was posted, so a setModel in
     * between sends the event to the new model. With no model, or a model of neither tree type,
     * the event is dropped.
     */
    public void actionPerformed(final Object arg) {
      if (arg instanceof NodeEvent && model != null) {
        NodeEvent event = (NodeEvent) arg;
        if (model instanceof ComputerTreeModel) {
          switch (event.option) {
            case NodeEvent.STRUCTURE:
              ((ComputerTreeModel) model).fireTreeStructureChanged(event.node);
              break;
            case NodeEvent.ADDED:
              ((ComputerTreeModel) model).fireTreeNodeAdded(event.node, event.parent);
              break;
            case NodeEvent.CHANGED:
              // A computer that is offline first has its children removed in the view, then gets
              // the change call for the node itself.
              if (event.node instanceof ComputerNode && !((ComputerNode) event.node).isOnline())
                ((ComputerTreeModel) model).fireTreeNodeChildrenRemoved(event.node);
              ((ComputerTreeModel) model).fireTreeNodeChanged(event.node);
              break;
            case NodeEvent.REMOVED:
              ((ComputerTreeModel) model).fireTreeNodeRemoved(event.node, event.parent, event.childIndex);
              break;
            default:
              ((ComputerTreeModel) model).fireTreeNodesChanged();
              break;
          }
        }
        else if (model instanceof ProgramTreeModel) {
          switch (event.option) {
            // The parent is not passed on, so ProgramTreeModel always gets null as the parent of
            // an added node.
            case NodeEvent.ADDED:
              ((ProgramTreeModel) model).fireTreeNodeAdded(event.node, null);
              break;
            case NodeEvent.CHANGED:
              ((ProgramTreeModel) model).fireTreeNodeChanged(event.node);
              break;
            // The parent and index of a removal are not used here; the model is told that the
            // removed node's children went away.
            case NodeEvent.REMOVED:
              ((ProgramTreeModel) model).fireTreeNodeChildrenRemoved(event.node);
              break;
            // STRUCTURE events also land here for the program tree and become a refresh of all
            // nodes.
            default:
              ((ProgramTreeModel) model).fireTreeNodesChanged();
              break;
          }
        }
      }
    }

    /**
     * On the AWT thread (the menus, the browser messenger) the model hears of a change at once, so
     * that its events meet the data they tell of.
     */
    public void postObject(final Object arg) {
      if (SwingUtilities.isEventDispatchThread()) actionPerformed(arg);
      else super.postObject(arg);
    }

    public void fireTreeNodeAdded(final NetTreeNode node, final NetTreeNode parent) {
      postObject(new NodeEvent(node, parent, -1, NodeEvent.ADDED));
    }

    public void fireTreeNodeChanged(final NetTreeNode node) {
      postObject(new NodeEvent(node, null, -1, NodeEvent.CHANGED));
    }

    /**
     * index must be the node's position under parent before the removal; the callers read it
     * before they edit their Vector.
     */
    public void fireTreeNodeRemoved(final NetTreeNode node, final Object parent, final int index) {
      postObject(new NodeEvent(node, parent, index, NodeEvent.REMOVED));
    }

    public void fireChanged() {
      // The structure change is rooted at the default group, so it covers the whole tree below it.
      postObject(new NodeEvent(getDefaultGroup(), null, -1, NodeEvent.STRUCTURE));
    }

  }

  protected final void setModel(final TreeModel model) {
    this.model = model;
  }

  protected final TreeModel getModel() {
    return this.model;
  }

  protected final GroupNode getDefaultGroup() {
    return rootGroup;
  }

  protected final ComputerNode getLocalComputer() {
    return localComputer;
  }

  protected final NetTreeDataAWTPoster getPoster() {
    return poster;
  }

  protected final boolean contains(final GroupNode groupNode) {
    return contains(groupNode.getGroupName());
  }

  protected final boolean contains(final ComputerNode computerNode) {
    return contains(computerNode.getComputer());
  }

  protected final boolean contains(final ProgramNode programNode) {
    return contains(programNode.getProgramName());
  }

  /**
   * Compares the key with group names, then computers, then program names, and returns true on the
   * first match. The typed overloads above pass the node's key here, so addGroup, addComputer and
   * the change methods test one key against all three lists at once.
   */
  protected final boolean contains(final Object object) {
    for (int i = 0; i < GROUPS.size(); i++)
      if (((GroupNode) GROUPS.get(i)).getGroupName().equals(object)) return true;
    for (int i = 0; i < COMPUTERS.size(); i++)
      if (((ComputerNode) COMPUTERS.get(i)).getComputer().equals(object)) return true;
    for (int i = 0; i < PROGRAMS.size(); i++)
      if (((ProgramNode) PROGRAMS.get(i)).getProgramName().equals(object)) return true;
    return false;
  }

  /**
   * Returns the live Vector, not a copy: callers see later edits, and their own edits change this
   * data.
   */
  protected final Vector getAllGroupNodes() {
    return GROUPS;
  }

  protected final GroupNode getGroupNode(final String group) {
    for (int i = 0; i < GROUPS.size(); i++)
      if (((GroupNode) GROUPS.get(i)).getGroupName().equals(group)) return (GroupNode) GROUPS.get(i);
    return null;
  }

  protected final Vector getAllComputerNodes() {
    return COMPUTERS;
  }

  /**
   * computerName must equal the canonical host name of getComputer(); the first match is returned,
   * and null if none matches.
   */
  protected final ComputerNode getComputerNode(final String computerName) {
    for (int i = 0; i < COMPUTERS.size(); i++)
      if (((ComputerNode) COMPUTERS.get(i)).getComputer().getCanonicalHostName().equals(computerName)) return (ComputerNode) COMPUTERS.get(i);
    return null;
  }

  protected final Vector getAllProgramNodes() {
    return PROGRAMS;
  }

  protected final ProgramNode getProgramNode(final String program) {
    for (int i = 0; i < PROGRAMS.size(); i++)
      if (((ProgramNode) PROGRAMS.get(i)).getProgramName().equals(program)) return (ProgramNode) PROGRAMS.get(i);
    return null;
  }

  /**
   * Each of these getters returns null for a null node or a missing key; otherwise it returns the
   * very Vector stored in the map, which the add and remove methods edit in place.
   */
  protected final Vector getGroupsForComputerNode(final ComputerNode computerNode) {
    if (computerNode == null || !computerToGroups.containsKey((computerNode).getComputer())) return null;
    return (Vector) computerToGroups.get(computerNode.getComputer());
  }

  protected final Vector getGroupsForProgramNode(final ProgramNode programNode) {
    if (programNode == null || !programToGroups.containsKey((programNode).getProgramName())) return null;
    return (Vector) programToGroups.get(programNode.getProgramName());
  }

  protected final Vector getComputersForGroupNode(final GroupNode groupNode) {
    if (groupNode == null || !groupToComputers.containsKey((groupNode).getGroupName())) return null;
    return (Vector) groupToComputers.get(groupNode.getGroupName());
  }

  protected final Vector getComputersForProgramNode(final ProgramNode programNode) {
    if (programNode == null || !programToComputers.containsKey((programNode).getProgramName())) return null;
    return (Vector) programToComputers.get(programNode.getProgramName());
  }

  protected final Vector getProgramsForGroupNode(final GroupNode groupNode) {
    if (groupNode == null || !groupToPrograms.containsKey((groupNode).getGroupName())) return null;
    return (Vector) groupToPrograms.get(groupNode.getGroupName());
  }

  protected final Vector getProgramsForComputerNode(final ComputerNode computerNode) {
    if (computerNode == null || !computerToPrograms.containsKey((computerNode).getComputer())) return null;
    return (Vector) computerToPrograms.get((computerNode).getComputer());
  }

  /**
   * These helpers replace the map entry under the node's key. They return false only for a null
   * node or list; addComputer and addProgram pass that on as their own false result, and the
   * remove methods ignore it.
   */
  private final boolean putComputersForGroupNode(final GroupNode groupNode, final Vector computers) {
    if (groupNode == null || computers == null) return false;
    groupToComputers.remove(groupNode.getGroupName());
    groupToComputers.put(groupNode.getGroupName(), computers);
    return true;
  }

  private final boolean putProgramsForGroupNode(final GroupNode groupNode, final Vector programs) {
    if (groupNode == null || programs == null) return false;
    groupToPrograms.remove(groupNode.getGroupName());
    groupToPrograms.put(groupNode.getGroupName(), programs);
    return true;
  }

  private final boolean putGroupsForComputerNode(final ComputerNode computerNode, final Vector groups) {
    if (computerNode == null || groups == null) return false;
    computerToGroups.remove(computerNode.getComputer());
    computerToGroups.put(computerNode.getComputer(), groups);
    return true;
  }

  private final boolean putProgramsForComputerNode(final ComputerNode computerNode, final Vector programs) {
    if (computerNode == null || programs == null) return false;
    computerToPrograms.remove(computerNode.getComputer());
    computerToPrograms.put(computerNode.getComputer(), programs);
    return true;
  }

  private final boolean putGroupsForProgramNode(final ProgramNode programNode, final Vector groups) {
    if (programNode == null || groups == null) return false;
    programToGroups.remove(programNode.getProgramName());
    programToGroups.put(programNode.getProgramName(), groups);
    return true;
  }

  private final boolean putComputersForProgramNode(final ProgramNode programNode, final Vector computers) {
    if (programNode == null || computers == null) return false;
    programToComputers.remove(programNode.getProgramName());
    programToComputers.put(programNode.getProgramName(), computers);
    return true;
  }

  /**
   * Inserts right after parent when parent is listed, otherwise at the end; for example, [root, A,
   * B] with parent A becomes [root, A, new, B]. A key already known as a group, computer or
   * program name is refused with false.
   */
  protected final boolean addGroup(final GroupNode groupNode, final GroupNode parent) {
    if (!contains(groupNode)) {
      int index = GROUPS.size();
      if (parent != null && GROUPS.contains(parent)) index = GROUPS.indexOf(parent) + 1;
      GROUPS.insertElementAt(groupNode, index);
      poster.fireTreeNodeAdded(groupNode, null);
      return true;
    }
    return false;
  }

  /**
   * Puts the computer after parent in the group's list when parent is there, else first if it is
   * local, else last. For example, [A, B, C] with parent B gives [A, B, X, C], while a local X
   * with no parent gives [X, A, B, C].
   */
  protected final boolean addComputer(final ComputerNode computerNode, final GroupNode groupNode, final ComputerNode parent) {
    if (!contains(computerNode)) {
      Vector computers = getComputersForGroupNode(groupNode);
      Vector groups = getGroupsForComputerNode(computerNode);
      if (computers == null) computers = new Vector();
      if (!computers.contains(computerNode)) {
        int index = computers.size();
        if (parent != null && computers.contains(parent)) index = computers.indexOf(parent) + 1;
        else if (computerNode.isLocal()) index = 0;
        computers.insertElementAt(computerNode, index);
        // A null groupNode ends the call here with false, before the group links, COMPUTERS or
        // ALIASES change.
        if (!putComputersForGroupNode(groupNode, computers)) return false;
      }
      if (groups == null) groups = new Vector();
      if (!groups.contains(groupNode)) {
        groups.addElement(groupNode);
        if (!putGroupsForComputerNode(computerNode, groups)) return false;
      }
      COMPUTERS.addElement(computerNode);
      ALIASES.addElement(computerNode.getAlias());
      if (computerNode.isLocal()) localComputer = computerNode;
      poster.fireTreeNodeAdded(computerNode, groupNode);
      return true;
    }
    return false;
  }

  /**
   * Returns false if the program is already on this computer, if computerNode is null, or if the
   * computer has no group.
   */
  protected final boolean addProgram(final ProgramNode programNode, final ComputerNode computerNode) {
    Vector programs = getProgramsForComputerNode(computerNode);
    Vector computers = getComputersForProgramNode(programNode);
    if (programs == null) programs = new Vector();
    if (!programs.contains(programNode)) {
      programs.addElement(programNode);
      if (!putProgramsForComputerNode(computerNode, programs)) return false;
      if (computers == null) computers = new Vector();
      if (!computers.contains(computerNode)) {
        computers.addElement(computerNode);
        if (!putComputersForProgramNode(programNode, computers)) return false;
      }
      Vector computerGroups = getGroupsForComputerNode(computerNode);
      Vector programGroups = getGroupsForProgramNode(programNode);
      // With no groups the call stops here, after the program and computer have already been
      // linked to each other in both maps.
      if (computerGroups == null) return false;
      if (programGroups == null) programGroups = new Vector();
      // Each group of the computer gains the program, and the program gains that group, so for a
      // computer in groups G1 and G2 both links are made twice, once per group.
      for (int i = 0; i < computerGroups.size(); i++) {
        Vector groupPrograms = getProgramsForGroupNode((GroupNode) computerGroups.get(i));
        if (groupPrograms == null) groupPrograms = new Vector();
        if (!groupPrograms.contains(programNode)) {
          groupPrograms.addElement(programNode);
          if (!putProgramsForGroupNode((GroupNode) computerGroups.get(i), groupPrograms)) return false;
        }
        if (!programGroups.contains(computerGroups.get(i))) {
          programGroups.addElement(computerGroups.get(i));
          if (!putGroupsForProgramNode(programNode, programGroups)) return false;
        }
      }
      // contains() checks by name, so a program that already runs on another computer is not
      // listed a second time.
      if (!contains(programNode)) PROGRAMS.addElement(programNode);
      poster.fireTreeNodeAdded(programNode, computerNode);
      return true;
    }
    return false;
  }

  /**
   * Moves the map entries from the old name to the new one, then swaps the node inside every group
   * list and in GROUPS at the same position, so existing links now point to the new node.
   */
  protected final void changeGroup(final GroupNode newGroupNode, final GroupNode oldGroupNode) {
    if (!contains(oldGroupNode)) return;
    if (groupToComputers.get(oldGroupNode.getGroupName()) != null) {
      groupToComputers.put(newGroupNode.getGroupName(), groupToComputers.get(oldGroupNode.getGroupName()));
      groupToComputers.remove(oldGroupNode.getGroupName());
    }
    if (groupToPrograms.get(oldGroupNode.getGroupName()) != null) {
      groupToPrograms.put(newGroupNode.getGroupName(), groupToPrograms.get(oldGroupNode.getGroupName()));
      groupToPrograms.remove(oldGroupNode.getGroupName());
    }
    Vector groups;
    Enumeration keys = computerToGroups.keys();
    while (keys.hasMoreElements()) {
      groups = (Vector) computerToGroups.get(keys.nextElement());
      // setElementAt keeps each list's order; indexOf finds the first equal node.
      if (groups.contains(oldGroupNode)) groups.setElementAt(newGroupNode, groups.indexOf(oldGroupNode));
    }
    keys = programToGroups.keys();
    while (keys.hasMoreElements()) {
      groups = (Vector) programToGroups.get(keys.nextElement());
      if (groups.contains(oldGroupNode)) groups.setElementAt(newGroupNode, groups.indexOf(oldGroupNode));
    }
    GROUPS.setElementAt(newGroupNode, GROUPS.indexOf(oldGroupNode));
    poster.fireTreeNodeChanged(newGroupNode);
  }

  protected final void changeComputer(final ComputerNode newComputerNode, final ComputerNode oldComputerNode) {
    if (!contains(oldComputerNode)) return;
    Vector computers;
    // Map entries move only when the getComputer() value differs; the node itself is swapped in
    // every computer list below either way.
    if (!oldComputerNode.getComputer().equals(newComputerNode.getComputer())) {
      if (computerToGroups.get(oldComputerNode.getComputer()) != null) {
        computerToGroups.put(newComputerNode.getComputer(), computerToGroups.get(oldComputerNode.getComputer()));
        computerToGroups.remove(oldComputerNode.getComputer());
      }
      if (computerToPrograms.get(oldComputerNode.getComputer()) != null) {
        computerToPrograms.put(newComputerNode.getComputer(), computerToPrograms.get(oldComputerNode.getComputer()));
        computerToPrograms.remove(oldComputerNode.getComputer());
      }
    }
    Enumeration keys = groupToComputers.keys();
    while (keys.hasMoreElements()) {
      computers = (Vector) groupToComputers.get(keys.nextElement());
      if (computers.contains(oldComputerNode)) computers.setElementAt(newComputerNode, computers.indexOf(oldComputerNode));
    }
    keys = programToComputers.keys();
    while (keys.hasMoreElements()) {
      computers = (Vector) programToComputers.get(keys.nextElement());
      if (computers.contains(oldComputerNode)) computers.setElementAt(newComputerNode, computers.indexOf(oldComputerNode));
    }
    COMPUTERS.setElementAt(newComputerNode, COMPUTERS.indexOf(oldComputerNode));
    // The slot is found by the old alias value, so the first equal alias in ALIASES is replaced.
    ALIASES.setElementAt(newComputerNode.getAlias(), ALIASES.indexOf(oldComputerNode.getAlias()));
    // An offline computer loses its programs before the change is posted, so the actionPerformed
    // branch that clears its children matches this data.
    if (!newComputerNode.isOnline()) removeAllPrograms(newComputerNode);
    poster.fireTreeNodeChanged(newComputerNode);
  }

  /**
   * Unlinks each program from the computer and empties the computer's program list, posting one
   * removal per program. The group-program links and PROGRAMS stay as they are.
   */
  protected final void removeAllPrograms(final ComputerNode computerNode) {
    Vector programs = getProgramsForComputerNode(computerNode);
    Vector computers = null;
    if (programs != null) {
      for (int i = 0; i < programs.size(); i++) {
        computers = getComputersForProgramNode((ProgramNode) programs.elementAt(i));
        if (computers != null && computers.contains(computerNode)) computers.removeElement(computerNode);
        ProgramNode programNode = (ProgramNode) programs.get(i);
        programs.remove(i);
        // Because of the step back below, i is 0 on every pass, so each event reports index 0: for
        // [P, Q, R] the events go out as P at 0, Q at 0 and R at 0, which matches the list as it
        // shrinks.
        poster.fireTreeNodeRemoved(programNode, computerNode, i);
        // the next program has moved into this slot
        i--;
      }
    }
  }

  /**
   * The computers and programs of the group stay in COMPUTERS and PROGRAMS; only the links to this
   * group are removed.
   */
  protected final void removeGroup(final GroupNode groupNode) {
    if (groupNode == null) return;
    // First strips this group from the groups of its computers and of every program on them, then
    // from the groups of every computer running its programs, then drops its own map entries.
    Vector computers = getComputersForGroupNode(groupNode), groups, programs;
    ComputerNode computer;
    ProgramNode program;
    if (computers != null) for (int i = 0; i < computers.size(); i++) {
      computer = (ComputerNode) computers.elementAt(i);
      groups = getGroupsForComputerNode(computer);
      if (groups != null) groups.removeElement(groupNode);
      programs = getProgramsForComputerNode(computer);
      if (programs != null) for (int j = 0; j < programs.size(); j++) {
        groups = getGroupsForProgramNode((ProgramNode) programs.elementAt(j));
        if (groups != null) {
          groups.removeElement(groupNode);
          putGroupsForProgramNode((ProgramNode) programs.elementAt(j), groups);
        }
      }
    }
    programs = getProgramsForGroupNode(groupNode);
    if (programs != null) for (int j = 0; j < programs.size(); j++) {
      program = (ProgramNode) programs.elementAt(j);
      computers = getComputersForProgramNode(program);
      if (computers != null) for (int k = 0; k < computers.size(); k++) {
        groups = getGroupsForComputerNode((ComputerNode) computers.elementAt(k));
        if (groups != null) {
          groups.removeElement(groupNode);
          putGroupsForComputerNode((ComputerNode) computers.elementAt(k), groups);
        }
      }
    }
    // The index is read before the group leaves GROUPS, so it is the group's position there;
    // Boolean.TRUE fills the parent slot instead of a node.
    poster.fireTreeNodeRemoved(groupNode, Boolean.TRUE, GROUPS.indexOf(groupNode));
    groupToPrograms.remove(groupNode.getGroupName());
    groupToComputers.remove(groupNode.getGroupName());
    GROUPS.removeElement(groupNode);
  }

  /**
   * Unlinks the computer from the programs of each of its groups and from each group's list, then
   * from the groups of its own programs, then drops its own entries, its COMPUTERS slot and its
   * alias.
   */
  protected final void removeComputer(final ComputerNode computerNode) {
    if (computerNode == null) return;
    Vector groups = getGroupsForComputerNode(computerNode), programs, computers;
    GroupNode group;
    ProgramNode program;
    if (groups != null) for (int i = 0; i < groups.size(); i++) {
      group = (GroupNode) groups.elementAt(i);
      programs = getProgramsForGroupNode(group);
      if (programs != null) for (int j = 0; j < programs.size(); j++) {
        computers = getComputersForProgramNode((ProgramNode) programs.elementAt(j));
        if (computers != null) {
          computers.removeElement(computerNode);
          putComputersForProgramNode((ProgramNode) programs.elementAt(j), computers);
        }
      }
      computers = getComputersForGroupNode(group);
      if (computers != null) {
        // Posted before the removal, so the index is the computer's current slot in that group.
        poster.fireTreeNodeRemoved(computerNode, group, computers.indexOf(computerNode));
        computers.remove(computerNode);
        putComputersForGroupNode(group, computers);
      }
    }
    programs = getProgramsForComputerNode(computerNode);
    if (programs != null) for (int j = 0; j < programs.size(); j++) {
      program = (ProgramNode) programs.elementAt(j);
      groups = getGroupsForProgramNode(program);
      if (groups != null) for (int k = 0; k < groups.size(); k++) {
        computers = getComputersForGroupNode((GroupNode) groups.elementAt(k));
        if (computers != null) {
          computers.removeElement(computerNode);
          putComputersForGroupNode((GroupNode) groups.elementAt(k), computers);
        }
      }
      // A program that no other computer runs leaves PROGRAMS with this computer.
      computers = getComputersForProgramNode(program);
      if (computers == null || computers.isEmpty()) PROGRAMS.removeElement(program);
    }
    computerToPrograms.remove(computerNode.getComputer());
    computerToGroups.remove(computerNode.getComputer());
    COMPUTERS.removeElement(computerNode);
    // Vector.remove(Object) drops only the first equal alias.
    if (ALIASES.contains(computerNode.getAlias())) ALIASES.remove(computerNode.getAlias());
  }

  public void fireChanged() {
    poster.fireChanged();
  }

  public void clear() {
    // The default group at index 0 is never removed.
    for (int i = 0; i < GROUPS.size(); i++) {
      if (!GROUPS.elementAt(i).equals(getDefaultGroup())) {
        removeGroup((GroupNode) GROUPS.elementAt(i));
        // After the loop's i++ the scan starts again at index 1, which finds the groups that moved
        // down; index 0 holds the default group, which the constructor adds first and addGroup
        // never places anything before.
        i = 0;
      }
    }
    // For computers the scan steps back after each removal, because the next computer moves into
    // the freed slot (index 0 included); the local computer is kept.
    for (int i = 0; i < COMPUTERS.size(); i++) {
      if (!COMPUTERS.elementAt(i).equals(localComputer)) {
        removeComputer((ComputerNode) COMPUTERS.elementAt(i));
        i--;
      }
    }
    // After these removals one structure event from the default group tells the model that
    // everything below it changed.
    fireChanged();
  }
}
