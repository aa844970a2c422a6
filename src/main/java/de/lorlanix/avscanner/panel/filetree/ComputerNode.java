package de.lorlanix.avscanner.panel.filetree;

import de.lorlanix.framework.core.AVComputer;

/**
 * A computer in the tree; its key is "localhost:" for this computer, otherwise
 * its address and ":". It opens into its top-level folders, loaded on demand.
 */
public class ComputerNode extends CheckboxNode
{
	AVComputer pc;

	public ComputerNode(AVComputer pc, Node parent, FileTreeModel model)
	{
		this.pc = pc;
		this.parent = parent;
		// This key format must match the keys FileTree puts in its table, because
		// populateDirectories looks nodes up by it.
		this.absolutpath = pc.isLocal() ? "localhost:" : pc.getAddress() + ":";
		this.setName(pc.getAlias());
		this.setPanel(this, this.name, model);
		((NodePanel)this.graph).setLabelIcon(this.computerIcon);
		// The ProgressNode placeholder makes the node expandable. treeWillExpand requests folders
		// only while it is child 0.
		this.children.add(new ProgressNode(this));
	}

	public void setAVComputer(AVComputer pc)
	{
		this.pc = pc;
	}
}
