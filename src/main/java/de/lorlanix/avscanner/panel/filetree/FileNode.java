package de.lorlanix.avscanner.panel.filetree;

import de.lorlanix.avscanner.panel.utils.RessourceDummy;
import de.lorlanix.framework.resources.AVResource;

/**
 * Stands for the files of a folder that has no subfolders.
 */
public class FileNode extends CheckboxNode
{
	public FileNode(Node parent, FileTreeModel model)
	{
		this.parent = parent;
		// The key is the parent's key plus "*", the same key FileTree stores this node under.
		this.absolutpath = parent.outputToString() + "*";
		this.setName(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("Files"));
		this.setPanel(this, this.name, model);
		((NodePanel)this.graph).setLabelIcon(this.filesIcon);
	}
}
