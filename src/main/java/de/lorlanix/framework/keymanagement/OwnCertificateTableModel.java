package de.lorlanix.framework.keymanagement;

import java.util.LinkedList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * 
 * <p><b>Title:</b><br>
 * OwnCertificateTableModel</p>
 * 
 */
public class OwnCertificateTableModel implements TableModel {
	
	/**
	 * Listeners are kept in insertion order and each is held at most once; fireTableEvent notifies
	 * them in that order.
	 */
	private LinkedList listeners = new LinkedList();
	private Object[][] rowData = null;
	private Object[] columnNames = null;

	/** 
	 * Constructor for own certificate table model.
	 * 
	 * @param data 2-dimensional array of the cells in table model.
	 * @param columns array with column names.
	 */
	protected OwnCertificateTableModel(Object[][] data, Object[] columns) {
		// The arrays are stored as given, not copied, so later changes by the caller show up in
		// the table.
		rowData      = data;
		columnNames  = columns;
	}

	/** 
	 * Returns the value at the given cell.
	 * 
	 * @param row
	 * @param column
	 * @return
	 */
	public Object getValueAt(int row, int column) {
		return rowData[row][column];
	}


	/** 
	 * Adds a new listener to the table.
	 * 
	 * @param l TableModelListener.
	 */
	public void addTableModelListener(TableModelListener l) {
		// A listener added twice is kept once, so a single remove detaches it fully.
		if (!listeners.contains(l)) {
			listeners.addLast(l);
		}
	}

	/** 
	 * Sets the value at the given cell.
	 * 
	 * @param aValue
	 * @param row
	 * @param column
	 */
	public void setValueAt(Object aValue, int row, int column) {
		rowData[row][column] = aValue;
	}

	/** 
	 * Returns that the cell is not editable.
	 * 
	 * @param row
	 * @param column
	 * @return false.
	 */
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/** 
	 * Returns the column names.
	 * Column indices start with 0.
	 * 
	 * @param columnIndex
	 * @return Name of the column.
	 */
	public String getColumnName(int columnIndex) {
		// Throws ClassCastException if a column name is not a String.
		return (String) columnNames[columnIndex];
	}

	/**
	 * Return the column class.
	 * 
	 * @param columnIndex
	 * @return column class.
	 */
	public Class getColumnClass(int columnIndex) {
		// The type is taken from row 0 alone, so an empty table throws
		// ArrayIndexOutOfBoundsException here.
		if (rowData[0][columnIndex] instanceof String) {
			return String.class;
		} else {
			return Object.class;
		}
	}

	/** 
	 * Returns the row count of this table.
	 * 
	 * @return row count.
	 */
	public int getRowCount() {
		return rowData.length;
	}

	/** 
	 * Returns the column count of this table.
	 * 
	 * @return column count.
	 */
	public int getColumnCount() {
		// Without rows there is no way to learn the width, so an empty table reports no columns
		// even if names were given.
		if (getRowCount() == 0) {
			return 0;
		} else {
			return rowData[0].length;
		}
	}

	/**
	 * Removes a listener of the table.
	 * 
	 * @param l
	 */
	public void removeTableModelListener(TableModelListener l) {
		if (listeners.contains(l)) {
			listeners.remove(l);
		}
	}


	/**
	 * Fires a table event that will be recognized by every
	 * listener of this table.
	 * 
	 * @param e Table event.
	 */
	protected void fireTableEvent(TableModelEvent e) {

		// A listener that adds or removes listeners from inside tableChanged changes the size seen
		// by this loop.
		for (int i = 0; i < listeners.size(); i++) {
			TableModelListener l = (TableModelListener) listeners.get(i);
			l.tableChanged(e);
		}

	}
	
}
