package de.lorlanix.avscanner.panel.filetree;

/**
 * A node with a three-state check box in front of its label: 0 selected,
 * 1 not selected, 2 partly selected.
 */
public class CheckboxNode extends Node
{
	/**
	 * The default is 1 (unselected), and setPanel passes it to the new NodePanel.
	 */
	private int selectionmode = 1;

	public int getSelectionMode()
	{
		return this.selectionmode;
	}

	public void setSelectionMode(int modus)
	{
		// graph must already be a NodePanel, so setPanel has to run before the first call.
		this.selectionmode = modus;
		((NodePanel)this.graph).getCheckBox().setModus(modus);
	}

	/**
	 * Gives the node its check box and label; to be called first in the constructor.
	 */
	protected void setPanel(Node owner, String name, FileTreeModel model)
	{
		this.model = model;
		// The check box starts in the node's current mode, so a mode set before this call is kept.
		this.graph = new NodePanel(name, this.selectionmode);
	}

	public NodeLabel getLabel()
	{
		return ((NodePanel)this.graph).getLabel();
	}
}
