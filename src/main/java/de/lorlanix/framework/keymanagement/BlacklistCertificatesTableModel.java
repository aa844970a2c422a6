package de.lorlanix.framework.keymanagement;

import de.lorlanix.framework.Environment;
import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.core.CertificateData;
import de.lorlanix.framework.core.HandshakeManagerThread;
import de.lorlanix.framework.gui.AVMessageWindow;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;

/**
 * The <code>BlacklistCertificatesTableModel</code> is used for managing the
 * blacklisted certificates (<code>AbstractCertificateTableModel</code>), getting
 * all necessary data from the X.509 certificates of a given blacklist
 * <code>KeyStore</code>.
 *            
 */
public class BlacklistCertificatesTableModel extends AbstractCertificateTableModel
{
    /** Blacklist for hosts */
    private KeyStore  blacklist = null; 
    
    /** For each row in the table there is a <code>Vector<object></code> based row in this vector */
    private Vector rows = new Vector();
    
    
    /**
     * @param   blacklist   the keystore holding the blacklisted certificates
     * 
     */
    protected BlacklistCertificatesTableModel(
            KeyStore  blacklist)
    {
        this.blacklist = blacklist;
        // Rows are read from the blacklist at construction; CertificatesTable.setVisible(true)
        // reloads them.
        initData();
    }
    
    
    /**
     *  @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount()
    {
        return rows.size();
    }

    
    /**
     *  @param  value       the value to be set onto
     *  @param  rowIndex    the row to be changed
     *  @param  columnIndex the column of the row to be changed
     *  
     *  @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
        // Out-of-range indices are ignored; negative indices are not checked.
        if (rowIndex   >= this.rows.size())               return;
        if (columnIndex >= ((Vector)this.rows.elementAt(rowIndex)).size()) return;
        
        ((Vector)this.rows.elementAt(rowIndex)).setElementAt(value, columnIndex);
    }

    
    /**
     *  Initializes the model by reading in the aliases
     *  of the blacklist as rows of this table.
     */
    protected void initData()
    {
        // Clearing sends no table event, and each addLine below sends its own insert event.
        rows.clear();
        
        String alias = null;
        
        try {
            if (null != blacklist) {
                Enumeration en = blacklist.aliases();
                while (en.hasMoreElements()) {
                    alias = (String)en.nextElement();
                    addLine(alias);
                }
            }
        }
        catch (KeyStoreException kse) {
            AVErrorHandler.getHandler().postError(kse);
        }
    }

    
    /**
     *  Returns the number of columns inside the table.
     *  This is 5 for an empty table, else the size of the first row.
     *  
     *  @return     the number of columns inside the table
     */
    public int getColumnCount()
    {
        // With no rows the table still reports 5 columns (alias, MD5, SHA-1, type, button) so the
        // headers can be drawn.
        if(rows.size() == 0)
            return 5;
        
        return ((Vector)rows.elementAt(0)).size();
    }


    /**
     *  @param column  number of column to get the <code>Class</code> for
     */
    public Class getColumnClass( int column )
    {
        // Column 4 holds the DeleteCertificateButton built in addLine.
        if ( column < 4 )
            return String.class;
        else
            return JButton.class;
    }

    
    /**
     *  Returns the value at the given row and column.
     * 
     *  @param  rowIndex    the row index
     *  @param  columnIndex the column index
     *  
     *  @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        return ((Vector)rows.elementAt(rowIndex)).elementAt(columnIndex);
    }
    
    
    /**
     * Resolves a certain alias in this model.<br>
     * 
     * @param   alias   The alias being searched for
     * 
     * @return  The index of the alias, else -1.
     */
    private int getValueIndex(String alias)
    {
        for(int i = 0; i < getRowCount(); i++) {
            // Column 0 holds the alias, so the search matches on it; the first match wins.
            if(getValueAt(i, 0).equals(alias))
                return i;
        }
        
        return -1;
    }
    
    
    /**
     * @see de.lorlanix.framework.keymanagement.AbstractCallback#genericCallbackFunction(java.lang.Object, java.lang.Object[])
     */
    public void genericCallbackFunction(Object source, Object[] params)
    {
        // The params are {alias, row} from DeleteCertificateButton and fill the placeholders of
        // the confirmation text.
        if (source instanceof DeleteCertificateButton) {
            
            if (AVMessageWindow.showMessageWindow(
                    (String) Environment.getFrameworkResource( "confirmation" ),
                    MessageFormat.format( (String) Environment.getFrameworkResource( "system_info_question_cert_delete" ), params),
                    AVMessageWindow.QUESTION_MESSAGE
                    )
                    == JOptionPane.YES_OPTION) {
                
                // The entry is removed only when the user answers yes.
                DeleteCertificateButton b = (DeleteCertificateButton) source;
                this.removeLine( b.getCertificateAlias() );
            }
            
            return;
        }
        
        
        if (source instanceof MoveCertificateButton) {
            // move buttons trigger no action here
            
            return;
        }
    }
    
    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0: return (String) Environment.getFrameworkResource( "system_info_cert_hostname" );
            case 1: return (String) Environment.getFrameworkResource( "system_info_cert_md5_fingerprint" );
            case 2: return (String) Environment.getFrameworkResource( "system_info_cert_sha1_fingerprint" );
            case 3: return (String) Environment.getFrameworkResource( "system_info_cert_type" );
            case 4: return "";
            default:AVErrorHandler.getHandler().printlnDebugString( "Error: unknown column index ! " );
        }

        return "";
    }
    
    
    /**
     * <code>DeleteCertificateButton</code> used in this table to
     * trigger the deletion of a blacklisted certificate.
     * 
     */
    private DeleteCertificateButton createNewDeleteButton(String alias)
    {
        return new DeleteCertificateButton(
                (String) Environment.getFrameworkResource( "system_info_cert_delete" ),
                this,
                alias);
    }

    
    /**
     * <code>MoveCertificateButton</code> used in this table to
     * trigger the movement of a certificate to the
     * trusted certificates.
     * 
     */
    private MoveCertificateButton createNewMoveButton(String alias)
    {
        return new MoveCertificateButton(
                (String) Environment.getFrameworkResource( "system_info_cert_move_trusted" ),
                this,
                alias);
    }

    
    /**
     * Adds a new row to the table model.
     * 
     * @param   alias   Alias of the blacklisted certificate
     */
    public void addLine(String alias)
    {
        if ( null == alias ) return;
        
        try {
            // The cast expects the entry to be an X.509 certificate; any other certificate type
            // throws ClassCastException.
            CertificateData cd = CertificateData.
                                parseX509Certificate( (X509Certificate) blacklist.getCertificate( alias ) );
            
            
            Vector row = new Vector();
            
            // The column order here must match getColumnName and getColumnClass.
            row.addElement( alias );
            row.addElement( cd.getFingerprintMD5() );
            row.addElement( cd.getFingerprintSHA1() );
            row.addElement( Environment.getFrameworkResource("system_info_cert_permanent") );
            row.addElement( createNewDeleteButton(alias) );
            
            rows.addElement(row);
            // The event reports the new row count as its index, which is one past the row just
            // appended.
            fireTableEvent(new TableModelEvent(this, getRowCount(), getRowCount(),
                                                TableModelEvent.ALL_COLUMNS ,TableModelEvent.INSERT));
        }
        catch (KeyStoreException kse) {
            AVErrorHandler.getHandler().postError( kse );
        }
        
    }

    
    /**
     * Removes a row from the table.
     * Also removes the certificate from the blacklist
     * and stores the blacklist.
     * 
     * @param   alias       the alias to be removed
     */
    public void removeLine(String alias)
    {
        try {
            // The keystore is saved only after a real deletion, so the blacklist file and the
            // entry stay in step.
            if( blacklist.containsAlias( alias ) ) {
                blacklist.deleteEntry( alias );
                HandshakeManagerThread.storeBlacklist();
            }
        }
        catch (KeyStoreException kse) {
            AVErrorHandler.getHandler().postError( kse );
        }
        
        // The row is removed from the table even when the keystore deletion failed. An alias that
        // is not shown gives -1, which remove rejects with an exception.
        int row = getValueIndex(alias);
        rows.remove(row);
        fireTableEvent(new TableModelEvent(this, row, row,
                                           TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
    }
    
    
}
