package de.lorlanix.avscanner.panel.graphix;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
* This Panel is to display as panel on the screen.
*/
public class VirusAlertPanel extends JPanel
{
	/**
	 * This value marks the state of this panel. {@link true} the panel will
	 * be displayed red else the panel will be painted
	 * in its default mode.
	 */
	boolean virusstate=false;
	
	/**
	 * This constructor creates a new {@link VirusAlertPanel}.
	 */
	public VirusAlertPanel()
	{
		super();
	}
	
	/**
	 * This method sets the {@link #virusstate} displaying the {@link VirusAlertPanel}.
	 * @param virusstate. {@link true}: the panel will be displayed red
	 * else in its default mode.
	 */
	public void setVirusState(boolean virusstate)
	{
		this.virusstate=virusstate;
		// Repaints at once so the new state becomes visible.
		this.repaint();
	}

	/**
	 * This overridden method fills the panel red in virus state,
	 * else paints it in the default way.
	 * @param g the graphics context
	 */
	public void paintComponent(Graphics g)
	{
		// In virus state super.paintComponent is skipped; the red fill replaces the normal
		// background.
		if (this.virusstate)
		{
			g.setColor(new Color(185,0,46));
			g.fillRect(0,0,g.getClipBounds().width,g.getClipBounds().height);
		}
		else super.paintComponent(g);
	}
}
