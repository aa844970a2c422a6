/*
 * Read-only table model whose rows can be reordered in place by column; each sort fires a
 * data-changed event so attached tables redraw.
 */
package de.lorlanix.common.panel.avlog;

import javax.swing.table.DefaultTableModel;

public class AVLogSortableTableModel extends DefaultTableModel
{

    private transient AVLogTableSorter sorter = new AVLogTableSorter(this);

    public void sortByColumn(int column, boolean isAscent)
    {
        sorter.sort(column, isAscent);
        fireTableDataChanged();
    }

    public boolean isCellEditable(int row, int column)
    { 
			return false;
		} 
}
