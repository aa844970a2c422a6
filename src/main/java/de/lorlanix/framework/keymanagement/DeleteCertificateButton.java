package de.lorlanix.framework.keymanagement;

import javax.swing.JButton;

/**
 * The <code>DeleteCertificateButton</code> is used as the button
 * to delete a certificate in the <code>CertificatesTable</code>.
 * 
 */
public class DeleteCertificateButton extends JButton implements TableActionListener
{
    /** The alias of the certified key, e.g. host name for trusted certs
     * or user name for own certs */
    private String   alias   = null;
    
    /** The callback to be called when the button is used */
    private AbstractCallback callback = null;
    
    

    /**
     *  Returns the certificate alias for this button.
     * 
     *  @return     the certificate alias
     */
    protected String getCertificateAlias()
    {
        return alias;
    }


    /**
     * A new <code>Button</code> is generated with the given label,
     * a <code>AbstractCallback</code> to be called when performing this operation
     * and the given certificate alias.
     * 
     * @param   name        Name of the operation
     * @param   callback    The callback to be called when performing the operation
     * @param   alias       The alias of the certificate referred to
     */
    public DeleteCertificateButton(
            String name,
            AbstractCallback callback,
            String alias)
                                
    {
        super(name);
        
        this.callback = callback;
        this.alias    = alias;
    }
    
    
    /**
     * @see de.lorlanix.framework.keymanagement.TableActionListener#customActionPerformed(int, int, java.lang.Object[])
     */
    public void customActionPerformed( int row, int column, Object [] params )
    {
        // A disabled button ignores clicks. The callback gets {alias, row}, which the blacklist
        // model uses as message format arguments.
        if ( this.isEnabled() )
            callback.genericCallbackFunction(
                    this,
                    new Object [] { alias, new Integer( row ) }
                    );
    }

}
