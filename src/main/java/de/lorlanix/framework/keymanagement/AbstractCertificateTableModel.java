package de.lorlanix.framework.keymanagement;

import java.util.LinkedList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Abstract class implementing the basic functionality of
 * a <code>TableModel</code>.
 * <code>AbstractCertificateTableModel</code> classes can be used as
 * models for a <code>CertificatesTable</code>.
 * Every special implementation must inherit from this class.
 * 
 */
public abstract class AbstractCertificateTableModel implements TableModel, AbstractCallback
{
    /** Database with all listeners */
    private LinkedList listeners = new LinkedList();

    
    /**
     *  Initializes the model by reading in the rows of this table.
     *  This is an absctract method, so every subclass must
     *  overwrite this method to provide proper initialization
     *  of its data.
     */
    protected abstract void initData();

    
    /**
     *  Removes the given <code>TableModelListener</code>
     *  from the TableModel's list of listeners.
     * 
     *  @param listener the listener to be removed
     */
    public void removeTableModelListener( TableModelListener listener )
    {
        // Removing a listener that was never added, or a null one, is silently ignored.
        if ((null != listener) && (listeners.contains(listener)))
            listeners.remove(listener);
    }
    
    
    /**
     *  Always returns false.  To make any cells editable,
     *  this method must be overwritten.
     *
     *  @param  rowIndex    the row number of the index
     *  @param  columnIndex the column index of the index
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Cell buttons are driven by mouse clicks on the table rather than by cell editors, so no
        // cell needs to be editable.
        return false;
    }

    
    /**
     *  Use this method to register new listeners to
     *  the <code>TableModel</code>.
     * 
     *  @param listener the listener to be added
     */
    public void addTableModelListener(TableModelListener listener)
    {
        // Null and duplicate listeners are rejected, so each registered listener receives every
        // event exactly once.
        if ((null != listener) && (!listeners.contains(listener)))
            listeners.add(listener);
    }

    
    /**
     *  Use this method to fire a <code>TableModelEvent</code>
     *  to all the listeners of this <code>TableModel</code>.
     * 
     *  @param evt the <code>TableModelEvent</code> to be sent to all listeners
     */
    protected void fireTableEvent(TableModelEvent evt)
    {
        TableModelListener l = null;
        // Listeners are called in registration order on the calling thread; one that throws stops
        // delivery to the listeners after it.
        for (int i=0;i<listeners.size();i++) {
            l = (TableModelListener)listeners.get(i);
            l.tableChanged(evt);
        }
    }
    
}
