/*
 * Pairs a keyword with the foreground and background colours that AVLogColorCell applies to text
 * containing it; the getters are protected, so only this package and subclasses read them.
 */
package de.lorlanix.common.panel.avlog;

import java.awt.Color;

public class AVLogColorCellDescriptor
{
    private String keyword;
    private Color forecolor;
    private Color backcolor;
		
    public AVLogColorCellDescriptor(String keyword,	Color forecolor, Color backcolor)
    {
        this.keyword = keyword;
        this.forecolor = forecolor;
        this.backcolor = backcolor;		
    }

    protected String getKeyword()
    {
        return this.keyword;
    }

    protected Color getForecolor()
    {
        return this.forecolor;
    }

    protected Color getBackcolor()
    {
        return this.backcolor;
    }

}
