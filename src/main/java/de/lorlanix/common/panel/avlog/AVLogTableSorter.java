/*
 * Sorts the model's data vector in place with the stable Collections.sort, comparing rows through
 * AVLogSort for the given column and direction.
 */
package de.lorlanix.common.panel.avlog;

import java.util.Collections;

public class AVLogTableSorter
{
    private AVLogSortableTableModel model;

    public AVLogTableSorter(AVLogSortableTableModel model)
    {
        this.model = model;
    }

    public void sort(int column, boolean isAscent)
    {
        Collections.sort(model.getDataVector(),
                                   new AVLogSort(column, isAscent));
    }
}
