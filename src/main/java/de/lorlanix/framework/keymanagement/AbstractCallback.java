package de.lorlanix.framework.keymanagement;

/**
 * Interface for class <code>AbstractCallback</code>.
 * It is used for the callback mechanism thru the GUI
 * (like pressing a button).
 * 
 */
public interface AbstractCallback
{
    /**
     * Implement this method in your special class.<br>
     * Every special action like pressing a button or making a double click etc.
     * can call this method and it's implementation itself can perform some operations
     * like opening a dialog.
     * 
     * @param   source     the Object responsible for the execution
     * @param   params     some parameters of the execution
     */
    public void genericCallbackFunction( Object source, Object[] params );
    
}
