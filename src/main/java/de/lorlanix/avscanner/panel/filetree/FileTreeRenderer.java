package de.lorlanix.avscanner.panel.filetree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

public class FileTreeRenderer implements TreeCellRenderer
{
	/**
	 * Shows the node's own panel. Its label is restyled on each call. Objects that are not Node
	 * yield null.
	 */
	public Component getTreeCellRendererComponent(JTree tree,Object object,boolean isSelected,boolean expanded, boolean leaf,int row,boolean hasFocus)
	{
		NodeLabel label;

		JPanel contentpanel = null;
		if(object instanceof Node)
		{
			//CheckBoxNode befindet sich als label auf dem Panel
			label = ((Node)object).getLabel();
			//label uebernimmt den enabled-zustand des trees
			label.setEnabled(tree.isEnabled());
			//label uebernimmt den font des trees
			label.setFont(tree.getFont());
			//label wird mit selektierter farbe markiert
			label.setSelected(isSelected);
			//setzte fokus
			label.setFocus(hasFocus);

			//wenn label auf selektiert steht wird die schriftfarbe geaendert
			if(isSelected)
				label.setForeground(Color.white);
			else
				label.setForeground(Color.black);

			//Panel wird zurueckgegeben in das ein Label und gegebenfalls ein Icon liegen
			contentpanel = ((Node)object).getPanel();

		}
		return contentpanel;
	}
}
