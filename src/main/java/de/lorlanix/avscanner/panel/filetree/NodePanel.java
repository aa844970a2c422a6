package de.lorlanix.avscanner.panel.filetree;

import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * The row of a <code>CheckboxNode</code>: the check box (the first 20 pixels of
 * the row, where a click toggles the selection) and the label.
 */
public class NodePanel extends JPanel
{
	private TreeCheckBox checkbox;
	private NodeLabel label = new NodeLabel();

	public NodePanel(String name, int modus)
	{
		// Zero gaps put the check box flush at the left of the row.
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		setOpaque(false);
		checkbox = new TreeCheckBox(modus);
		// The constructor only stores the mode; this call makes the ticked and enabled look match
		// it.
		checkbox.setModus(modus);
		checkbox.setOpaque(false);
		// Leaves two pixels between the box and the label.
		checkbox.setMargin(new Insets(0, 0, 0, 2));
		label.setText(name);
		add(checkbox);
		add(label);
	}

	public NodeLabel getLabel()
	{
		return label;
	}

	public TreeCheckBox getCheckBox()
	{
		return checkbox;
	}

	public void setLabelIcon(Icon icon)
	{
		label.setIcon(icon);
	}
}
