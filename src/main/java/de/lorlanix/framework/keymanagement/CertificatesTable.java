package de.lorlanix.framework.keymanagement;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * View for the table of certificates.
 * It does also update itself on calls to <code>setVisible</code>
 * or received table events.
 * 
 */
public class CertificatesTable extends JTable implements MouseListener
{
    /** The default <code>TableCellRenderer</code> of this table */
    private DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();
    
    /** The <code>CertificateTableCellRenderer</code> to be used for the custom buttons inside the table */
    private CertificateTableCellRenderer buttonRenderer = new CertificateTableCellRenderer();
    
    
    
    /**
     * Passes a given <code>TableModel</code> to the super-class.
     * 
     * @param model the <code>TableModel</code> to be used for this <code>JTable</code>
     */
    public CertificatesTable( AbstractCertificateTableModel model )
    {
        super( model );
        this.addMouseListener( this );
    }

    
    /**
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed( MouseEvent e ) {}
    

    /**
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased( MouseEvent e ) {}
    
    
    /**
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited( MouseEvent e ) {}
    
    
    /**
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered( MouseEvent e ) {}
    
    /**
     * Forwards clicks on a <code>DeleteCertificateButton</code> cell to the button.
     * 
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked( MouseEvent e )
    {
        Object value;
        
        Point p = e.getPoint();
        
        // Clicks outside any cell give -1 and are ignored.
        int row = rowAtPoint( p );
        if ( row == -1 ) return;
        int column = columnAtPoint( p );
        if ( column == -1 ) return;
        
        value = getModel().getValueAt( row, column );
        // Only delete buttons react to a click; other cells, such as move buttons, get no action.
        // The button is drawn by a renderer, not added as a component, so the click is forwarded
        // by hand.
        if ( ( value != null ) && ( value instanceof DeleteCertificateButton ) ) {
            ( (DeleteCertificateButton) value ).customActionPerformed( row, column, null );
        }
    }

    
    /**
     * Refreshes the content of the table.
     * It'll do this by firing a large <code>TableModelEvent</code>
     * reporting changes of all rows in the <code>TableModel</code>. 
     */
    protected void refresh()
    {
        AbstractCertificateTableModel model = (AbstractCertificateTableModel) this.getModel();
        
        if ( model.getRowCount() > 0 )
            model.fireTableEvent(
                    new TableModelEvent(model,
                            0,                          // first row
                            model.getRowCount(),        // last row
                            TableModelEvent.ALL_COLUMNS, 
                            TableModelEvent.UPDATE));   // fired event
    }

        
    /**
     * Before actually showing the content of the table,
     * a call to <code>initData()</code> will replace the contents in
     * the model with the contents of the backing store.
     */
    public void setVisible(boolean b)
    {
        // The rows are reloaded before showing, so the view reflects the backing keystore each
        // time it becomes visible.
        if ( b ) ( (AbstractCertificateTableModel) this.getModel() ).initData();
        super.setVisible( b );
    }

    
    /**
     * Returns the button renderer for column 4 and the
     * default renderer for all other columns.
     */
    public TableCellRenderer getCellRenderer(int row, int column)
    {
        // Column 4 is the button column in the table models.
        if ( column != 4 )
            return defaultRenderer;
        else
            return buttonRenderer;
    }

}
