package de.lorlanix.framework.keymanagement;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the buttons of a <code>CertificatesTable</code>:
 * the button stored in the cell is drawn as it is.
 * 
 */
public class CertificateTableCellRenderer implements TableCellRenderer
{
    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column)
    {
        // The cell value must be a Component, here the button from column 4. Selection and focus
        // are not drawn.
        return (Component) value;
    }

}
