package de.lorlanix.avscanner.panel.filetree;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * The label of a tree row, drawn on a dark background while its row is selected.
 */
public class NodeLabel extends JLabel
{
	private static final Color SELECTED = new Color(10, 36, 106);

	public void setSelected(boolean selected)
	{
		setOpaque(selected);
		// When unselected, the label is transparent and the null background is taken from the
		// parent.
		setBackground(selected ? SELECTED : null);
	}

	public void setFocus(boolean focus)
	{
		// The empty border is as wide as the 1-pixel line, so the text does not move when focus
		// changes.
		setBorder(focus ? BorderFactory.createLineBorder(Color.gray) : BorderFactory.createEmptyBorder(1, 1, 1, 1));
	}
}
