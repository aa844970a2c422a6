/*
 * Picks the foreground and background colours for a log line from the first descriptor whose
 * keyword occurs in its text, falling back to black on white. The colours are fixed once, when the
 * object is built.
 */
package de.lorlanix.common.panel.avlog;

import java.awt.Color;

public class AVLogColorCell
{
    private Color foreColor;
    private Color backColor;

    private AVLogColorCellDescriptor alert = new AVLogColorCellDescriptor(
        "ALERT",
        new Color(255, 255, 255),
        new Color(185, 0, 46));

    private AVLogColorCellDescriptor error = new AVLogColorCellDescriptor(
        "ERROR",
        new Color(0, 0, 0),
        new Color(255, 215, 200));

    /**
     * Default set, used when no descriptors are passed. Array order is the priority, so text
     * containing both keywords gets the ALERT colours.
     */
    private AVLogColorCellDescriptor[] descriptors = { alert, error };
    private String message;

    public AVLogColorCell(String text)
    {
        this(text, null);
    }

    public AVLogColorCell(String text, AVLogColorCellDescriptor[] descriptors)
    {
        if (descriptors != null)
        {
            this.descriptors = descriptors;
        }
        this.message = text;
        this.prepareCell();
    }

    public static AVLogColorCell parseCell(String text)
    {
        return new AVLogColorCell(text);
    }

    public static AVLogColorCell parseCell(String text, AVLogColorCellDescriptor[] descriptors)
    {
        return new AVLogColorCell(text, descriptors);
    }

    private void prepareCell()
    {

        this.foreColor = Color.BLACK;
        this.backColor = Color.WHITE;

        for (int i = 0; i < descriptors.length; i++)
        {
            AVLogColorCellDescriptor desc = descriptors[i];
            // The keyword is joined into a regular expression without quoting, so any regex
            // characters in it act as syntax; the text must not be null.
            if (message.matches("(?)" + ".*" + desc.getKeyword() + ".*"))
            {
                foreColor = desc.getForecolor();
                backColor = desc.getBackcolor();
                break;
            }
        }
    }

    public Color getForeColor()
    {
        return this.foreColor;
    }

    public Color getBackColor()
    {
        return this.backColor;
    }
}
