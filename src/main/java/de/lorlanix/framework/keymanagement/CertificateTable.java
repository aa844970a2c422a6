package de.lorlanix.framework.keymanagement;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

/**
 * View for the table of own certificates.
 * 
 */
public class CertificateTable extends JTable
{
    /**
     * Passes a given <code>TableModel</code> to the super-class.
     * 
     * @param model the <code>TableModel</code> to be used for this <code>JTable</code>
     */
    protected CertificateTable(OwnCertificateTableModel model)
    {
        super(model);
    }
    
    
    /**
     * Refreshes the content of the table.
     * It'll do this by firing a large <code>TableModelEvent</code>
     * reporting changes of all rows in the <code>TableModel</code>. 
     */
    protected void refresh()
    {
        OwnCertificateTableModel model = (OwnCertificateTableModel) this.getModel();
        
        // Nothing is fired for an empty table.
        if (model.getRowCount() > 0) {
            model.fireTableEvent(
                    new TableModelEvent(model,
                            0,                          // first row
                            model.getRowCount(),        // last row
                            TableModelEvent.ALL_COLUMNS, 
                            TableModelEvent.UPDATE));  // fired event
        }
    }

}
