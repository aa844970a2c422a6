package de.lorlanix.framework.keymanagement;

import javax.swing.JButton;

/**
 * The <code>MoveCertificateButton</code> is used as the button
 * to move a certificate between the trusted certificates and
 * the blacklist in the <code>CertificatesTable</code>.
 * 
 */
public class MoveCertificateButton extends JButton implements TableActionListener
{
    /** The alias of the certified key */
    private String   alias   = null;
    
    /** The callback to be called when the button is used */
    private AbstractCallback callback = null;
    
    
    /**
     * A new <code>Button</code> is generated with the given label,
     * a <code>AbstractCallback</code> to be called when performing this operation
     * and the given certificate alias.
     * 
     * @param   name        Name of the operation
     * @param   callback    The callback to be called when performing the operation
     * @param   alias       The alias of the certificate referred to
     */
    public MoveCertificateButton(
            String name,
            AbstractCallback callback,
            String alias)
    {
        super(name);
        
        // The callback is stored as given, so a null one fails only once an enabled button is
        // used.
        this.callback = callback;
        this.alias    = alias;
    }
    
    
    /**
     * @see de.lorlanix.framework.keymanagement.TableActionListener#customActionPerformed(int, int, java.lang.Object[])
     */
    public void customActionPerformed( int row, int column, Object [] params )
    {
        // A disabled button ignores the action. Otherwise the callback gets this button and an
        // array holding the alias and the boxed row, while the column and the given params are
        // dropped.
        if ( this.isEnabled() )
            callback.genericCallbackFunction(
                    this,
                    new Object [] { alias, new Integer( row ) }
                    );
    }

}
