package de.lorlanix.framework.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * A one pixel border drawn as a dotted line on the chosen sides only.
 * */
public class DotDashBorder
		implements Border
{
	/** A dot every second pixel */
	public static final int DOT = 2;

	private int style;
	private Color color;
	private boolean top = true, left = true, bottom = true, right = true;

	/**
	 * @param	style	the distance of the dots, e.g. <code>DOT</code>
	 * @param	color	the color of the line
	 * */
	public DotDashBorder(int style, Color color)
	{
		this.style = style;
		this.color = color;
	}

	/**
	 * Chooses the sides on which the line is drawn; all sides by default.
	 * */
	public void drawBorderSide(boolean top, boolean left, boolean bottom, boolean right)
	{
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		g.setColor(color);
		// One pixel every style pixels, e.g. width 7 with DOT draws at 0, 2, 4 and 6; style must
		// be positive, or i never advances.
		for (int i = 0; i < width; i += style)
		{
			if (top)
				g.drawLine(x + i, y, x + i, y);
			if (bottom)
				g.drawLine(x + i, y + height - 1, x + i, y + height - 1);
		}
		// Corner pixels can be drawn by both loops.
		for (int i = 0; i < height; i += style)
		{
			if (left)
				g.drawLine(x, y + i, x, y + i);
			if (right)
				g.drawLine(x + width - 1, y + i, x + width - 1, y + i);
		}
	}

	public Insets getBorderInsets(Component c)
	{
		// The insets follow the sides drawn, so content never lies under a line and a hidden side
		// takes no space.
		return new Insets(top ? 1 : 0, left ? 1 : 0, bottom ? 1 : 0, right ? 1 : 0);
	}

	public boolean isBorderOpaque()
	{
		// The gaps between dots show what lies beneath.
		return false;
	}
}
