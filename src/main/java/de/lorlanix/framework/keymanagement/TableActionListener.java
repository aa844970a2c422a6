package de.lorlanix.framework.keymanagement;

/**
 * 
 * <p><b>Title:</b><br>
 * TableActionListener</p>
 * 
 */
public interface TableActionListener {
	/**
     * Called if an action occurred in a JTable.
     * Note that every panel or model which uses this function has to store the
     * JTable object.
     * 
     * @param row row of the action.
     * @param col column of the action.
     * @param data optional data to be stored and sent to the listener interface.
     */
    public void customActionPerformed(int row, int col, Object[] data);
}
