/*
 * Adapts the network data in a NetTreeData to Swing's TreeModel as a four-level tree: a Boolean
 * sentinel root, programs under it, one wrapper per group of each program, and below each wrapper
 * the computers that are both in that group and run that program. Every child query reads the data
 * live, so the model keeps no copies of nodes, and it rebuilds group wrappers on each call and
 * matches them by value. The protected fire methods use getTreePathArray to find every TreePath at
 * which a node appears, then send insert, change, removal or structure events to the registered
 * listeners. processSelectionEvent folds successive selection events into one running set of paths
 * and derives from it the selected online computers and the focused program.
 */
package de.lorlanix.browser;

import de.lorlanix.framework.core.AVRegisterId;
import de.lorlanix.framework.core.AVSelectedItems;

import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

public class ProgramTreeModel implements AbstractBrowserTreeModel{
    
    /**
     * Source of every child list, read directly by each tree query; fireTreeNodeChildrenRemoved
     * also clears programs in it.
     */
    private NetTreeData data = null;
    /**
     * Holds pairs of listener class and listener; the fire methods walk its array backwards two
     * entries at a time, so the most recently added listener is told first.
     */
    EventListenerList listenerList = new EventListenerList();
    /**
     * Sentinel root; any Boolean passed as a parent is treated as the root, and every path built
     * here starts with this instance.
     */
    private Boolean myroot = new Boolean(true);
    /**
     * Created on the first selection event and then updated in place by getSelectionPaths, so it
     * carries state from one event to the next.
     */
    private Vector treePathsCache = null; //most recent selections
    /**
     * Used only to collapse paths after their children have been reported removed.
     */
    private javax.swing.JTree tree = null;
    private TreeSelectionEvent lastTreeSelectionEvent = null;
    
    /**
     * Every query dereferences data, so it must not be null.
     */
    protected ProgramTreeModel(NetTreeData data, javax.swing.JTree tree) {
        this.data = data;
        this.tree = tree;
    }
    
    //*************************Implements TreeModel***************************
    
    public void addTreeModelListener(TreeModelListener l) {
        listenerList.add(TreeModelListener.class,l);
    }
    
    /**
     * Dispatches on the parent's runtime type. A program's children are new GroupNodeContainer
     * objects on every call, so the tree relies on the wrapper's equals and hashCode to recognise
     * them. An index past the end of a list makes elementAt throw instead of returning null.
     */
    public Object getChild(Object parent, int index) {
        
        if(parent==null) return null;
        
        if(parent instanceof Boolean) {
            if(data.getAllProgramNodes()==null)
                return null;
            else return data.getAllProgramNodes().elementAt(index);
        }
        // A group's children are filtered on each call by getComputersForGNC, so the index is a
        // position in that filtered list, not in the group's full member list.
        if(parent instanceof GroupNodeContainer)
            return getComputersForGNC((GroupNodeContainer)parent).elementAt(index);
        if(parent instanceof ComputerNode) return null;
        if(parent instanceof ProgramNode) {
            Vector groups = data.getGroupsForProgramNode((ProgramNode)parent);
            if(groups!=null)
                return new GroupNodeContainer(
                (GroupNode)groups.elementAt(index),(ProgramNode)parent);
            else return null;
        }
        return null;
    }
    
    /**
     * Must agree with getChild for every parent type, because JTree first asks for the count and
     * then fetches children by index from 0 to count minus 1.
     */
    public int getChildCount(Object parent) {
        if(parent==null) return 0;
        if(parent instanceof Boolean) {
            if(data.getAllProgramNodes()==null)
                return 0;
            else return data.getAllProgramNodes().size();
        }
        if(parent instanceof ComputerNode) return 0;
        if(parent instanceof GroupNodeContainer) {
            return getComputersForGNC((GroupNodeContainer)parent).size();
        }
        if(parent instanceof ProgramNode) {
            Vector groups =
                data.getGroupsForProgramNode((ProgramNode)parent);
            if(groups==null) return 0;
            return groups.size();
        }
        return 0;
    }
    
    /**
     * Gives -1 for a child that is not found, as Vector.indexOf does, and for leaf or unknown
     * parents.
     */
    public int getIndexOfChild(Object parent, Object child) {
        if(parent==null) return -1;
        if(parent instanceof Boolean) {
            if(data.getAllProgramNodes()==null)
                return 0;
            return data.getAllProgramNodes().indexOf(child);
        }
        if(parent instanceof GroupNodeContainer)
            return getComputersForGNC((GroupNodeContainer)parent).indexOf(child);
        if(parent instanceof ComputerNode) return -1;
        if(parent instanceof ProgramNode) {
            Vector groups =
                data.getGroupsForProgramNode((ProgramNode)parent);
            if(groups==null) return -1;
            // the tree's children are wrappers; the data holds their groups
            if(child instanceof GroupNodeContainer)
                return groups.indexOf(((GroupNodeContainer)child).getGroupNode());
            return groups.indexOf(child);
        }
        return -1;
    }
    
    public Object getRoot() {
        return myroot;
    }
    
    /**
     * Mirrors getChildCount: a node is a leaf exactly when its count would be zero, and
     * ComputerNode, null and unknown types are always leaves.
     */
    public boolean isLeaf(Object node) {
        if(node==null) return true;
        if(node instanceof Boolean) {
            if(data.getAllProgramNodes()==null)
                return true;
            if(data.getAllProgramNodes().size()==0) return true;
            else return false;
        }
        // Without braces this if/else forms one statement, so a wrapper always returns here and
        // never reaches the checks below.
        if(node instanceof GroupNodeContainer)
            if(getComputersForGNC(
                (GroupNodeContainer)node).size()==0)
                return true;
            else return false;
        if(node instanceof ComputerNode) return true;
        if(node instanceof ProgramNode) {
            Vector groups =
                data.getGroupsForProgramNode((ProgramNode)node);
            if(groups==null || groups.size()==0) return true;
            else return false;
        }
        return true;
    }
    
    public void removeTreeModelListener(TreeModelListener l) {
        listenerList.remove(TreeModelListener.class,l);
    }
    
    /**
     * Sends treeNodesChanged for the given path only when newValue is a NetTreeNode, and builds a
     * new event for each listener; the model stores nothing, so any other value is ignored.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
        
        
        TreeModelEvent e = null;
        Object[] listeners = listenerList.getListenerList();
        for (int i=listeners.length-2; i>=0; i-=2) {
            if(listeners[i] == TreeModelListener.class) {
                if(newValue instanceof NetTreeNode) {
                    e = new TreeModelEvent(this,path);
                    ((TreeModelListener)listeners[i+1]).treeNodesChanged(e);
                } 
            }
        }
    }
    //************************************************************************
    
    
    protected void fireTreeNodesChanged() {
        //neuladen des gesamten Baumes
        TreeModelEvent e = null;
        // Listeners receive treeStructureChanged on the root path, which makes a JTree reload
        // everything below the root; one event is built on the first listener and shared by the
        // rest.
        Object[] listeners = listenerList.getListenerList();
        for (int i=listeners.length-2; i>=0; i-=2) {
            if(listeners[i] == TreeModelListener.class) {
                if (e == null)
                    e = new TreeModelEvent(this, new Object[]{myroot});
                ((TreeModelListener)listeners[i+1]).
                    treeStructureChanged(e);
            }
        }
    }
    
  protected final void fireTreeNodeAdded(NetTreeNode child,
	                                     NetTreeNode ref){
	//meldet child als eingefuegt unter allen Pfaden, die ref enthalten
	TreeModelEvent e = null;
	Object[] listeners = listenerList.getListenerList();
	// The paths end at the parent (incl false), so each event names the parent path and the
	// child's index under it. Example: a new computer with 1 program and 2 groups gives 2 paths
	// root/program/wrapper, and each is reported only if it contains ref.
	TreePath[] pfade =
            getTreePathArray(child,false);
	for (int i=listeners.length-2; i>=0; i-=2) {
            if(listeners[i] == TreeModelListener.class) {
	        if(pfade!=null){
		    for(int j=0;j<pfade.length;j++){
                        // A null ref matches every path; otherwise ref must equal a NetTreeNode
                        // somewhere on the path, so passing a program node limits the reports to
                        // paths under that program.
                        if(pathContainsRef(pfade[j],ref)){
                            int[] indizees = new int[1];
                            Object[] kind = new Object[1];
                            int length = pfade[j].getPath().length;

                            // getIndexOfChild reads the current data, so child must already be
                            // there for a valid index; otherwise -1 is sent.
                            indizees[0] = getIndexOfChild(pfade[j].getPath()[length-1],child);
                            kind[0] = child;

                            e = new TreeModelEvent(this,pfade[j],indizees,kind);
                            ((TreeModelListener)listeners[i+1]).treeNodesInserted(e);
                        }
                    }
                }
            }
        }
    }
    
    // meldet den geaenderten Knoten unter allen seinen Pfaden
    protected final void fireTreeNodeChanged(NetTreeNode changedNode) {
        TreeModelEvent e = null;
        Object[] listeners = listenerList.getListenerList();
        // Uses the same parent-path scheme as fireTreeNodeAdded but with no ref filter, so the
        // change is reported under every path; a ProgramNode gives only the root path, with its
        // index among all programs.
        TreePath[] pfade =
            getTreePathArray(changedNode,false);
        for (int i=listeners.length-2; i>=0; i-=2) {
            if(listeners[i] == TreeModelListener.class) {
                if(pfade!=null){
                    for(int j=0;j<pfade.length;j++){
                        int[] indizees = new int[1];
                        Object[] kind = new Object[1];
                        int length = pfade[j].getPath().length;

                        indizees[0] = getIndexOfChild(
                            pfade[j].getPath()[length-1],changedNode);
                        kind[0] = changedNode;
                        
                        e = new TreeModelEvent(this,pfade[j],indizees,kind);
                        ((TreeModelListener)listeners[i+1]).treeNodesChanged(e);
                    }
                }
            }
        }
    }
    
    // entfernt alle Kinder des Knotens und klappt seine Pfade zu
    protected final void fireTreeNodeChildrenRemoved(NetTreeNode parent) {   
        // Treats parent as a computer and reports its programs as removed for each of its paths,
        // then collapses that path.
        TreeModelEvent e = null;
        Object[] listeners = listenerList.getListenerList();
        // incl true makes each path end at the node itself, which is both the node whose children
        // are reported and the path that gets collapsed.
        TreePath[] pfade =
            getTreePathArray(parent,true);
        // The computer's programs are copied before the loops, because the first pass clears them
        // from the data and the other paths and listeners would report nothing afterwards.
        Vector programs = (parent instanceof ComputerNode) ?
            data.getProgramsForComputerNode((ComputerNode)parent) : null;
        if(programs!=null) programs = new Vector(programs);
        for (int i=listeners.length-2; i>=0; i-=2) {
            if(listeners[i] == TreeModelListener.class) {
                if(pfade!=null){
                    for(int j=0;j<pfade.length;j++){
                        int count = 0;
                        if(programs!=null && (count = programs.size()) != 0){
                            // The indices are simply 0 to count minus 1, positions in the copied
                            // program list; with 3 programs the event carries indices {0,1,2} and
                            // the three program nodes.
                            int[] indizees = new int[count];
                            Object[] kinder = new Object[count];
                            for(int k=0;k < count; k++){
                                indizees[k] = k;
                                kinder[k] = programs.elementAt(k);
                            }

                            e = new TreeModelEvent(this,pfade[j],indizees,kinder);
                                    
				//der parent wird als Rechnerknoten behandelt; seine
				//Programme werden vor dem Melden aus den Daten entfernt
				data.removeAllPrograms((ComputerNode)parent);
				
                            ((TreeModelListener)listeners[i+1]).treeNodesRemoved(e);
                            // Each path is collapsed right after its removal event, once for each
                            // listener.
                            tree.collapsePath(pfade[j]);
			}
                    }
                }
            }
        }
    }
    
    // meldet eine Strukturaenderung unter allen Pfaden des Knotens
    protected final void fireTreeStructureChanged(NetTreeNode node) {
        TreeModelEvent e = null;
        Object[] listeners = listenerList.getListenerList();
        for (int i=listeners.length-2; i>=0; i-=2) {
            if (listeners[i] == TreeModelListener.class) {
                // Paths are rebuilt for each listener and include the node itself, so the change
                // is rooted at the node; a computer with 2 programs and 3 groups gets 6 events per
                // listener.
                TreePath[] pfade =
                    getTreePathArray(node,true);
                if(pfade!=null){
                    for(int j=0;j<pfade.length;j++){
                        e = new TreeModelEvent(this,pfade[j]);
                        ((TreeModelListener)listeners[i+1]).
                            treeStructureChanged(e);
                    }
                }
            }
        }
    }
    
    
    /**
     * Compares with equals, so a rebuilt GroupNodeContainer matches when its program and group
     * names match. The Boolean root never matches, and an empty path matches only a null ref.
     */
    private boolean pathContainsRef(TreePath path, NetTreeNode ref){
        if(ref==null) return true;
        if(path==null || path.getPath().length==0) return false;
        for(int i=0; i<path.getPath().length;i++)
            if(path.getPath()[i] instanceof NetTreeNode && ref.equals(path.getPath()[i]))
                return true;
        return false;
    }
    
    /**
     * Keeps only the members of the wrapper's group whose program list contains the wrapper's
     * program, so one group can show different computers under different programs. Example: group
     * G holds A and B, A runs P and B does not, so under P the wrapper for G shows only A. Never
     * returns null, so callers may index the result directly.
     */
    private Vector getComputersForGNC(GroupNodeContainer gnc){
        Vector result = new Vector();
        Vector computers = data.getComputersForGroupNode(gnc.getGroupNode());
        if(computers==null || computers.size()==0) return new Vector();
        for(int i=0; i<computers.size(); i++){
            Vector programs =
                data.getProgramsForComputerNode((ComputerNode)computers.elementAt(i));
            if(programs!=null && programs.contains(gnc.getParent()))
                result.addElement(computers.elementAt(i));
        }
        return result;
    }
    
    //PROTECTED
    protected AVSelectedItems processSelectionEvent(TreeSelectionEvent e) {
        
        
        // focusedProg is overwritten by each later path that sets it, so the last program or
        // computer-under-program in cache order wins, and it stays null if no path sets it.
        AVRegisterId focusedProg = null;
        TreePath path = null;
        AVSelectedItems selItems= new AVSelectedItems();;
        // Holds getComputer() values rather than nodes, without duplicates thanks to the contains
        // checks, and only for computers that are online.
        Vector comps = new Vector();
        
        Vector selectionPaths = getSelectionPaths(e);
        
        for(int i=0; i<selectionPaths.size(); i++){
            path = (TreePath)selectionPaths.elementAt(i);
            Object selection = path.getLastPathComponent();
            if(selection instanceof ComputerNode) {
                ComputerNode cNode = (ComputerNode)selection;
                // An offline computer adds nothing and leaves the focus unchanged.
                if(cNode.isOnline()){
                    if(!comps.contains(cNode.getComputer())) comps.addElement(cNode.getComputer());
                    // A computer selected under a program group has the group as its parent, so
                    // the program that gets the focus is the group's parent.
                    TreePath parent = path.getParentPath();
                    if(parent!=null){
                        parent = parent.getParentPath();
                        if(parent!=null && parent.getLastPathComponent() instanceof ProgramNode)
                            focusedProg = ((ProgramNode)parent.getLastPathComponent()).getId();
                    }
                    
                }
            }
            else        
                if(selection instanceof ProgramNode) {
                    // Selecting a program focuses it and selects every online computer it runs on,
                    // across all of its groups.
                    ProgramNode pNode = (ProgramNode)selection;
                    focusedProg = pNode.getId();
                    Vector computers = data.getComputersForProgramNode(pNode);
                    if(computers!=null)
                        for(int j=0; j<computers.size(); j++){
                            ComputerNode cNode = (ComputerNode)computers.elementAt(j);
                            if(cNode.isOnline())
                                if(!comps.contains(cNode.getComputer())) comps.addElement(cNode.getComputer());
                            
                        }
                }
                else
                    if(selection instanceof GroupNodeContainer) {
                        // A group wrapper adds its filtered computers and leaves the focus
                        // unchanged.
                        GroupNodeContainer gnc = (GroupNodeContainer) selection;
                        Vector computers =
                            getComputersForGNC(gnc);
                        if(computers!=null)
                            for(int j=0; j<computers.size(); j++){
                                ComputerNode cNode = (ComputerNode)computers.elementAt(j);
                                if(cNode.isOnline())
                                    if(!comps.contains(cNode.getComputer())) comps.addElement(cNode.getComputer());
                            }
                        
                    }
        }
        selItems.setSelectedComputers(comps);
        selItems.setFocusedProgram(focusedProg);
        return selItems;
    }
    
    /**
     * Returns the cache itself, not a copy. A path reported as added is appended whether or not it
     * is already there, and a path reported as removed is dropped once, only if present. TreePath
     * compares its elements with equals, so the wrapper's name key decides matches.
     */
    private Vector getSelectionPaths(TreeSelectionEvent e){
        if(treePathsCache==null) treePathsCache = new Vector();
        TreePath[] paths = e.getPaths();
        
        //hinzufuegen neu selektierter Pfade
	//removen bereits selektierter, wenn sie jetzt deselektiert wurden
        if(paths!=null){
	    for(int i=0; i < paths.length; i++)
	    
		if(e.isAddedPath(paths[i]))
		    treePathsCache.addElement(paths[i]);
		else if (treePathsCache.contains(paths[i]))
		    treePathsCache.removeElement(paths[i]);
	}
        return treePathsCache;
    }
    
    /**
     * Builds every path at which the node appears. For a computer there is one path per (program,
     * group) pair it belongs to: root, program, the group's wrapper, plus the computer itself when incl is true,
     * so a computer with 2 programs in 3 groups each yields 6 paths. With incl false the paths end
     * at the parent, which the insert and change events need. Returns null for null, unknown node
     * types or no paths at all.
     */
    protected final TreePath[] getTreePathArray(NetTreeNode changedNode,boolean incl){
	
	Vector result = new Vector();
	
        if(changedNode==null) return null;
        
        // The groups are the computer's own, which its programs hold too; under a program each one
        // shows as its wrapper.
        if(changedNode instanceof ComputerNode) {
            ComputerNode cNode = (ComputerNode)changedNode;
            Vector programs =
                data.getProgramsForComputerNode(cNode);
            if(programs==null) return null;
            for(int i=0; i<programs.size(); i++){
                
                // The group list does not depend on i, so each program is paired with every group
                // of the computer.
                Vector groups = data.getGroupsForComputerNode(cNode);
                if(groups!=null){
                    for(int j=0; j<groups.size(); j++){

                        //aufbau der pfade
                        //top-node;programm;gruppe;rechner
                        //   0  ;    1  ;    2   ;   3
                        Object[] path;
                        if(incl){
                            path = new Object[4];
                            path[0] = myroot;
                            path[1] = programs.elementAt(i);
                            path[2] = new GroupNodeContainer(
                                (GroupNode)groups.elementAt(j),(ProgramNode)programs.elementAt(i));
                            path[3] = cNode;
                        }
                        else {
                            path = new Object[3];
                            path[0] = myroot;
                            path[1] = programs.elementAt(i);
                            path[2] = new GroupNodeContainer(
                                (GroupNode)groups.elementAt(j),(ProgramNode)programs.elementAt(i));
                        }
                        result.addElement(new TreePath(path));
                    }
                }
            }
            // Null here covers a computer with no programs or no groups, so callers must check for
            // null.
            if(result.size()==0) return null;
            TreePath[] ret = new TreePath[result.size()];
	    for(int i=0;i < result.size(); i++)
		ret[i] = (TreePath)result.elementAt(i);
            return ret;
        }
        else
            if(changedNode instanceof ProgramNode) {
                ProgramNode pNode = (ProgramNode)changedNode;
                Object[] path;
                // A program sits directly under the root, so it has exactly one path.
                if(incl){
                    path = new Object[2];
		    path[0] = myroot;
		    path[1] = pNode;
                }
                else{
                    path = new Object[1];
		    path[0] = myroot;
                }
                TreePath[] ret = new TreePath[1];
		ret[0] = new TreePath(path);
                return ret;
            }
            else
                if(changedNode instanceof GroupNodeContainer) {
                    // A wrapper has a single path, through the program it belongs to.
                    GroupNodeContainer gnc = (GroupNodeContainer) changedNode;
                    Object[] path;
                    if(incl){
                        path = new Object[3];
		        path[0] = myroot;
                        path[1] = gnc.getParent();
                        path[2] = gnc;
		    }
                    else{
			path = new Object[2];
		        path[0] = myroot;
                        path[1] = gnc.getParent();
		    }
		    
                    TreePath[] ret = new TreePath[1];
		    ret[0] = new TreePath(path);
                    return ret;
                }
                else
                    return null;
    }

    public TreeSelectionEvent getLastTreeSelectionEvent() {
        return lastTreeSelectionEvent;
    }

    /**
     * This hook and each one after it has an empty body, so calling one fires no event and reads
     * no data.
     */
    public void newProgramsAdded(){
    }
    public void newComputersAdded(){
    }
    public void newGroupsAdded(){
    }

    public void computerChanged(){
    }

    public void computerRemoved(){
    }

    public void groupChanged(){
    }

    public void groupRemoved(){
    }

    public void programChanged(){
    }

    public void programRemoved(){
    }


    /**
     * Represents a group under one particular program, because a group can appear under several
     * programs and each position in a TreePath needs its own node.
     */
    private class GroupNodeContainer implements NetTreeNode {
        ProgramNode parent;
        GroupNode group;
        private GroupNodeContainer(GroupNode group, ProgramNode parent) {
            this.group = group;
            this.parent = parent;
        }
        
        private ProgramNode getParent() {
            return parent;
        }
        
        private GroupNode getGroupNode() {
            return group;
        }
        
        /**
         * Equality uses the program name and group name joined by a colon, not identity, because
         * getChild and getTreePathArray create new wrappers on each call and JTree must see them
         * as the same node; program P with group G gives the key P:G.
         */
        public boolean equals(Object o) {
            if(!(o instanceof GroupNodeContainer)) return false;
            String otherKey = ((GroupNodeContainer)o).getParent().getProgramName() +
                ":" + ((GroupNodeContainer)o).getGroupNode().getGroupName();
            String key = getParent().getProgramName() +
                ":" + getGroupNode().getGroupName();
            return otherKey.equals(key);
        }
        /**
         * Hashes the same key that equals compares, which keeps the two consistent in hash-based
         * collections.
         */
        public int hashCode() {
            String key = getParent().getProgramName() +
                ":" + getGroupNode().getGroupName();
            return key.hashCode();
        }
        /**
         * Draws as the wrapped group, so the cell does not show which program the wrapper belongs
         * to.
         */
        public JPanel getPanel(boolean selected, boolean expanded, boolean leaf) {
            return group.getPanel(selected,expanded,leaf);
        }
    }
    
}
