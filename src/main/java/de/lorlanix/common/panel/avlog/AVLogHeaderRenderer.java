/*
 * Renders table header cells with an arrow for the sort direction. A map from column to DOWN or UP
 * picks the label: columns without an entry get this renderer with a blank icon, and the others
 * get one of two shared arrow labels.
 */
package de.lorlanix.common.panel.avlog;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class AVLogHeaderRenderer extends DefaultTableCellRenderer
{
    public final static int NONE = 0, DOWN = 1, UP = 2;
    int pushedColumn;
    /**
     * Column index (Integer) mapped to DOWN or UP (Integer); a missing key means NONE.
     */
    private Hashtable state;
    private JLabel downButton, upButton;

    public AVLogHeaderRenderer()
    {
				pushedColumn = -1;
        state = new Hashtable();
        setHorizontalAlignment(LEFT);
        setHorizontalTextPosition(LEFT);
        setIcon(new AVLogBlankIcon());

        downButton = new JLabel();
        downButton.setHorizontalAlignment(LEFT);
        downButton.setHorizontalTextPosition(LEFT);
        downButton.setIcon(new AVLogArrowIcon(AVLogArrowIcon.DOWN, false));

        upButton = new JLabel();
        upButton.setHorizontalAlignment(LEFT);
        upButton.setHorizontalTextPosition(LEFT);
        upButton.setIcon(new AVLogArrowIcon(AVLogArrowIcon.UP, false));
    }

    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column)
    {

				// The arrow labels are shared by all columns, so the returned label only holds
				// this cell's text until the next call.
				JLabel button = this;
        Object direction = state.get(new Integer(column));
        if (direction != null)
        {
            if (((Integer) direction).intValue() == DOWN)
            {
                button = downButton;
            }
            else
            {
                button = upButton;
            }
        }
        button.setText((value == null) ? "" : value.toString());
        return button;
    }

    public void setPressedColumn(int col)
    {
        pushedColumn = col;
        setSelectedColumn(col);
    }

    /**
     * Toggles col: no entry becomes DOWN, DOWN becomes UP, and UP becomes DOWN. Clearing the map
     * first leaves col as the only column with an arrow. Negative columns are ignored.
     */
    private void setSelectedColumn(int col)
    {
        if (col < 0)
        {
            return;
        }
        Integer value = null;

        Object direction = state.get(new Integer(col));
        if (direction == null)
        {
            value = new Integer(DOWN);
        }
        else
        {
            if (((Integer) direction).intValue() == DOWN)
                value = new Integer(UP);
            else
                value = new Integer(DOWN);
        }

        state.clear();
        state.put(new Integer(col), value);
    }

    /**
     * Any stored value other than DOWN is reported as UP.
     */
    public int getState(int col)
    {
        Object direction = state.get(new Integer(col));
        int retValue;

        if (direction == null)
            retValue = NONE;
         else
        {
            if (((Integer) direction).intValue() == DOWN)
                retValue = DOWN;
            else
                retValue = UP;
        }
        return retValue;
    }

    /**
     * Stores the value as is, without clearing other columns or checking it, so several columns
     * can show arrows.
     */
    public void setState(int col, int state)
    {
        this.state.put(new Integer(col), new Integer(state));
    }
}
