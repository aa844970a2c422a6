package de.lorlanix.framework.gui;

import java.awt.CardLayout;

import javax.swing.JPanel;

/**
 * A panel that shows one configuration page at a time. A page becomes a
 * card the first time it is shown.
 * */
public class JCardPanel
		extends JPanel
{
	private CardLayout cards = new CardLayout();

	public JCardPanel()
	{
		setLayout(cards);
	}

	/**
	 * Shows the given page, adding it as a card first if needed.
	 * */
	public void showCard(AVOEMConfigPanel panel)
	{
		// A page's identity hash stays the same for its lifetime, so show finds the card added
		// earlier.
		String name = String.valueOf(System.identityHashCode(panel));

		// Adds a page only the first time, so it never becomes two cards.
		if (panel.getParent() != this)
			add(panel, name);
		cards.show(this, name);
	}
}
