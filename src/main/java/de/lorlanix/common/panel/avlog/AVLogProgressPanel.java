/*
 * Shows a centred, read-only message inside a raised bevel border. Each time the message is set,
 * the panel height is fitted to the wrapped text, while its width stays as given.
 */
package de.lorlanix.common.panel.avlog;

import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.BevelBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.JTextComponent;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.Utilities;

public class AVLogProgressPanel extends JPanel
{
    private JTextPane textArea;
    private String message;
    /**
     * Pixel margin around the text, reset to 10 by initComponents; it is separate from the Swing
     * border and only takes effect on the next setMessage.
     */
    private int border;

    public AVLogProgressPanel(String message)
    {
        this.message = message;
        initComponents(0, 0, 200, 100);
    }

    public AVLogProgressPanel(int width, int height, String message)
    {
        this.message = message;
        initComponents(0, 0, width, height);
    }

    public AVLogProgressPanel(int x, int y, int width, int height, String message)
    {
        this.message = message;
        initComponents(x, y, width, height);
    }

    public void setMessage(String message)
    {
        this.message = message;
        textArea.setText(message);
        setMessageSize();
    }

    public String getMessage()
    {
        return this.message;
    }

    public void setBorder(int border)
    {
        this.border = border;
    }

    public int getBorder(int border)
    {
        return this.border;
    }

    /**
     * Moves x left by half the width, so x marks the horizontal centre, and moves y down by half
     * the height: a 200 x 56 panel given (300, 100) lands at (200, 128).
     */
    public void setLocation(int x, int y)
    {
        Rectangle r = this.getBounds();
        x -= (r.width / 2);
        y += (r.height / 2);
        super.setLocation(x, y);
    }

    private void initComponents(int x, int y, int width, int height)
    {
        this.setLayout(null);
        this.setBounds(x, y, width, height);
        this.setBorder(new BevelBorder(BevelBorder.RAISED));
        this.border = 10;

        StyledDocument document = new DefaultStyledDocument();
        Style defaultStyle = document.getStyle("default");
        StyleConstants.setAlignment(defaultStyle , StyleConstants.ALIGN_CENTER);

        textArea = new JTextPane(document);
        textArea.setEditable(false);
        textArea.setOpaque(false);
        textArea.setText(message);
        setMessageSize();
        add(textArea);
    }

    /**
     * The width is set first so the text wraps at the available width before rows are counted.
     * With width 200 and margin 10, the text wraps at 180; two rows in a 15 px font give a height
     * of 36, so the panel becomes 56 high, and a 150 px longest row gives a 156 px wide text pane
     * at (22, 10).
     */
    private void setMessageSize()
    {
        textArea.setBounds(0, 0, getWidth() - 2*border, 1);
        int rows = getTextComponentRowCount(textArea);
        int longest = getLongestRow(textArea);
        int width = longest + 6;
        int height = textArea.getFontMetrics(textArea.getFont()).getHeight() * rows + rows * 3;
        setSize(getWidth(), height + 2 * border);
        int x = (getWidth() - width) / 2;
        int y = (getHeight() - height) / 2;
        textArea.setBounds(x, y, width, height);
    }

    /**
     * getRowEnd gives a row's last offset, and one past it, capped at the length, starts the next
     * row. An empty document yields 0; an exception or a negative end returns the count so far.
     */
    public static int getTextComponentRowCount(JTextComponent c)
    {
        int len = c.getDocument().getLength();
        int offset = 0;
        int rows = 0;

        try
        {
            while (offset < len)
            {
                int end = Utilities.getRowEnd(c, offset);
                if (end < 0)
                {
                    break;
                }
                end = Math.min(end + 1, len);
                offset = end;
                rows++;
            }
        }
        catch (BadLocationException e)
        {
        }
        return rows;
    }

    /**
     * Same row walk as above; each measured row includes its last character, such as a trailing
     * space or newline.
     */
    public static int getLongestRow(JTextComponent c)
    {
        int len = c.getDocument().getLength();
        int offset = 0;
        int longest = 0;

        try
        {
            while (offset < len)
            {
                int end = Utilities.getRowEnd(c, offset);
                if (end < 0)
                {
                    break;
                }
                end = Math.min(end + 1, len);
                String s = c.getDocument().getText(offset, end - offset);
                int rowWidth = c.getFontMetrics(c.getFont()).stringWidth(s);
                if (rowWidth > longest)
                {
                    longest = rowWidth;
                }
              offset = end;
            }
        }
        catch (BadLocationException e)
        {
        }
        return longest;
    }
}
