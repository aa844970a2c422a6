/*
 * Compares two table rows, each a Vector, by the cell in one column. Column 0 holds a date as a
 * Long or a numeric String, and columns 1 and 2 hold Strings. compare(long) reduces each
 * difference to -1, 0 or 1, flipping the sign for descending order.
 */
package de.lorlanix.common.panel.avlog;

import de.lorlanix.framework.core.AVErrorHandler;

import java.util.Comparator;
import java.util.Vector;

public class AVLogSort implements Comparator
{
    private int index = 0;
    private boolean isAscent = false;

    public AVLogSort(int index, boolean isAscent)
    {
        this.index = index;
        this.isAscent = isAscent;
    }

    public int compare(Object row1, Object row2)
    {
        switch (index)
        {
            // Two Longs are compared directly; a mix of Long and String is parsed via toString,
            // which throws NumberFormatException on non-numeric text. Other types are reported to
            // the error handler.
            case 0:
            {
                if ((row1 instanceof Vector) && (row2 instanceof Vector))
                {
                    if(((Vector) row1).get(index) instanceof Long && ((Vector) row2).get(index) instanceof Long)
                    {
                        return compareLongDate(row1, row2);
                    }
                    else
                    {
                        if((((Vector) row1).get(index) instanceof String || ((Vector) row1).get(index) instanceof Long)
                           && (((Vector) row2).get(index) instanceof String || ((Vector) row2).get(index) instanceof Long))
                        {
                            return compareStringDate(row1, row2);
                        }
                    }
                    AVErrorHandler.getHandler().postErrorString(this, "Date is no Long format and no String format. What kind of format is this??");
                }
            }
            case 1:
            {
                if ((row1 instanceof Vector) && (row2 instanceof Vector))
                {
                    // Both cells must be Strings, or the cast throws ClassCastException.
                    return compare(((String) ((Vector) row1).get(index)).compareTo(((String) ((Vector) row2).get(index))));
                }
            }
						case 2:
            {
                if ((row1 instanceof Vector) && (row2 instanceof Vector))
                {
                    return compare(((String) ((Vector) row1).get(index)).compareTo(((String) ((Vector) row2).get(index))));
                }
            }
        }
        // Unknown columns compare as equal, so a stable sort keeps those rows in their existing
        // order.
        return 0;
    }

    private int compareLongDate(Object row1, Object row2)
    {
        long date1 = ((Long) ((Vector) row1).get(index)).longValue();
        long date2 = ((Long) ((Vector) row2).get(index)).longValue();
        // Row2 minus row1: with isAscent true, dates 10 and 20 give 10, so 1 is returned and 20
        // sorts first.
        return compare(date2 - date1);
    }

    private int compareStringDate(Object row1, Object row2)
    {
        long date1 = Long.parseLong(((Vector) row1).get(index).toString());
        long date2 = Long.parseLong(((Vector) row2).get(index).toString());
        return compare(date2 - date1);
    }

    private int compare(long compare)
    {
        if (compare > 0)
        {
            if (isAscent)
            {
                return 1;
            }
            else
            {
                return -1;
            }
        }
        if (compare == 0)
        {
            return 0;
        }
        if (compare < 0)
        {
            if (isAscent)
            {
                return -1;
            }
            else
            {
                return 1;
            }
        }
        return 0;
    }
}
