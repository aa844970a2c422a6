/*
 * Recomputes a tree node's check state from its direct children and then repeats the same check on
 * each ancestor up to the root. The constructor runs the whole pass, so creating an instance is
 * enough to update the chain. The counters are instance fields that each level resets and
 * overwrites, so after construction they hold the root's counts. Child states are read through the
 * model, while the parent link comes from the node itself.
 */
package de.lorlanix.avscanner.panel.filetree;

public class SelectionChecker 
{
	/**
	 * Child count of the node currently being checked, taken from the model.
	 */
	int max=0;
	/**
	 * Number of children found fully selected at the current level.
	 */
	int fullcounter;
	/**
	 * Number of half-selected CheckboxNode children at the current level.
	 */
	int halfcounter;
	FileTreeModel model;
	
      /**
       * Starts the upward pass at the given node, which is usually the node whose check state just
       * changed.
       */
      public SelectionChecker(Node tempnode,FileTreeModel model)
      {
      	this.model=model;
        checkNode(tempnode);
      }
      
      /*
       * Derives the selection mode of the node from its children
       * (0 = selected, 1 = deselected, 2 = partly selected) and
       * continues recursively with the parent.
       */
      public void checkNode(Node node)
      {
      	// Reset is required because the recursive call for the parent reuses these same fields.
      	fullcounter=0;
      	halfcounter=0;
      	// A node with no children gives max 0 and fullcounter 0, so it ends up selected.
      	max=model.getChildCount(node);
      	
      		for (int i=0;i<max;i++)
			{
				Node child= (Node) model.getChild(node, i);
				if (child instanceof CheckboxNode)
				{
					// A child in any other state, or a child of another node type, adds to neither
					// counter.
					if (((CheckboxNode)child).getSelectionMode()==TreeCheckBox.STATE_SELECTED)
					{
						fullcounter++;
					}
					else if (((CheckboxNode)child).getSelectionMode()==TreeCheckBox.STATE_HALF_SELECTED)
					{
						halfcounter++;
					}
				}
				else if(child instanceof ProgressNode)
				{
					// ProgressNode children add only to the full count and never make the parent
					// half-selected.
					if (((ProgressNode)child).getSelectionMode()==TreeCheckBox.STATE_SELECTED)
					{
						fullcounter++;
					}
				}
      		}
      		
      		// Example: 3 children all selected gives 3 == 3, so the node is selected. With 2
      		// selected and 1 unselected, it falls through to the last branch as half-selected.
      		if (fullcounter==max) 
			{
      			// The node's own type chooses the setter. A node of neither type is left
      			// unchanged, but its parent is still checked.
      			if (node instanceof CheckboxNode)
      			{
      				((CheckboxNode)node).setSelectionMode(TreeCheckBox.STATE_SELECTED);
      			}
      			else if (node instanceof ProgressNode)
      			{
      				((ProgressNode)node).setSelectionMode(TreeCheckBox.STATE_SELECTED);
      			}
			}
			else if (halfcounter!=0)
			{
				// Any half-selected child makes the parent half-selected, even when every other
				// child is unselected.
				if (node instanceof CheckboxNode)
				{
					((CheckboxNode)node).setSelectionMode(TreeCheckBox.STATE_HALF_SELECTED);
				}
				else if (node instanceof ProgressNode)
				{
					((ProgressNode)node).setSelectionMode(TreeCheckBox.STATE_HALF_SELECTED);
				}
			}
			else if (fullcounter==0&&halfcounter==0)
			{
				// Applies only when no child is selected or half-selected.
				if (node instanceof CheckboxNode)
				{
					((CheckboxNode)node).setSelectionMode(TreeCheckBox.STATE_UNSELECTED);
				}
				else if (node instanceof ProgressNode)
				{
					((ProgressNode)node).setSelectionMode(TreeCheckBox.STATE_UNSELECTED);
				}
			}
			else 
			{
				// Reached when some children, but not all of them, are fully selected and none is
				// half-selected.
				if (node instanceof CheckboxNode)
				{
					((CheckboxNode)node).setSelectionMode(TreeCheckBox.STATE_HALF_SELECTED);
				}
				else if (node instanceof ProgressNode)
				{
					((ProgressNode)node).setSelectionMode(TreeCheckBox.STATE_HALF_SELECTED);
				}
			}
      		
      		// The climb stops at the root, whose parent is null.
      		Object parent=node.getParent();
			if (parent!=null)
			{
				// Each level is settled before its parent is checked, so a change can spread up
				// through several ancestors.
				checkNode((Node)parent);
			}
    
      } 
}
