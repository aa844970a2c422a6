/*
 * Paints a small triangle, filled or outlined, pointing up or down and sized by a single side
 * length, for use as a Swing icon.
 */
package de.lorlanix.common.panel.avlog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.Icon;

public class AVLogArrowIcon implements Icon
{
    /**
     * Direction codes; any other value makes paintIcon draw nothing.
     */
    public static final int UP = 0, DOWN = 1;

    private static final int DEFAULT_SIZE = 8;

    private Color color = Color.BLACK;

    private int size = DEFAULT_SIZE;

    private int direction;
    private boolean isPressed;

    /**
     * Passes the field defaults, black and 8 px, into init.
     */
    public AVLogArrowIcon(int direction, boolean isPressed)
    {
        init(color, size, direction, isPressed);
    }

    public AVLogArrowIcon(Color arrow, int size, int direction,
                          boolean isPressed)
    {
        init(arrow, size, direction, isPressed);
    }

    private void init(Color color, int size, int direction, boolean isPressed)
    {
        this.color = color;
        this.size = size;
        this.direction = direction;
        this.isPressed = isPressed;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        switch (direction)
        {
            case UP:
            {
                drawUpArrow(g, x, y);
                break;
            }
            case DOWN:
            {
                drawDownArrow(g, x, y);
                break;
            }
        }
    }

    public int getIconWidth()
    {
        return size;
    }

    public int getIconHeight()
    {
        // height of an equilateral triangle with the icon width as side
        return (int) (Math.sqrt(3) * size / 2);
    }

    private void drawUpArrow(Graphics g, int x, int y)
    {
        g.setColor(color);
        // Pressed arrows are outlined only; unpressed up arrows are filled and then outlined,
        // while unpressed down arrows are only filled.
        if (isPressed)
            g.drawPolygon(getUpArrow(x, y));
        else
        {
            g.fillPolygon(getUpArrow(x, y));
            g.drawPolygon(getUpArrow(x, y));
        }
    }

    /**
     * Vertices are bottom-left, top-centre and bottom-right. With the default size 8 the height is
     * 6, so the points are (x, y+6), (x+4, y) and (x+8, y+6).
     */
    private Polygon getUpArrow(int x, int y)
    {
        Polygon upArrow = new Polygon();
        upArrow.addPoint(x, y + getIconHeight());
        upArrow.addPoint(x + getIconWidth() / 2, y);
        upArrow.addPoint(x + getIconWidth(), y + getIconHeight());
        return upArrow;
    }

    private void drawDownArrow(Graphics g, int x, int y)
    {
        g.setColor(color);
        if (isPressed)
            g.drawPolygon(getDownArrow(x, y));
        else
            g.fillPolygon(getDownArrow(x, y));
    }

    /**
     * Vertices are top-left, top-right and bottom-centre: the up arrow mirrored within the same
     * width and height.
     */
    private Polygon getDownArrow(int x, int y)
    {
        Polygon downArrow = new Polygon();
        downArrow.addPoint(x, y);
        downArrow.addPoint(x + getIconWidth(), y);
        downArrow.addPoint(x + getIconWidth() / 2, y + getIconHeight());
        return downArrow;
    }
}
