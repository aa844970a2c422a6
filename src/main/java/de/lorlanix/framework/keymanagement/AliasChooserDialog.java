package de.lorlanix.framework.keymanagement;

import de.lorlanix.framework.Environment;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal dialog for choosing the alias of the product
 * from the non-loopback addresses of this host.
 *             
 */
public class AliasChooserDialog extends JDialog implements ActionListener, ListSelectionListener
{
    /** Array of <code>InetAddress</code> objects for populating the display */
    private InetAddress [] addrList = null;

    /** The screen size of this display */
    private Dimension  scrSize  = Toolkit.getDefaultToolkit().getScreenSize();

    /** The OK button */
    private JButton    buttonOK = null;
    
    /** The Cancel button */
    private JButton    buttonCancel = null;

    /** The container holding all <code>InetAddress</code> values from the array */
    private JList      addressListe = null;

    /** The current alias */
    private String     alias  = null;

    /** Collection of the <code>InetAddress</code> entries in a string representation */
    private Vector     addresses = null; 

    /** Collection of all successfully parsed entries of all <code>InetAddress</code>s */
    private Vector     entries   = new Vector();
    
    /** The result of the dialog */
    private int        result = 0;
    
    /** Result of the dialog: the user canceled the dialog */
    protected static int RESULT_CANCEL = 1;
    /** Result of the dialog: the user saved the dialog */
    protected static int RESULT_OK     = 2;
    
    
    /**
     * Creates the modal dialog for the given addresses.
     * <code>init()</code> must be called before the dialog is used.
     * 
     * @param   owner       the owner frame
     * @param   addrList    the addresses to choose from
     */
    protected AliasChooserDialog(
            Frame owner,
            InetAddress[] addrList)
    {
        // The dialog is modal, so showing it blocks the caller until OK, Cancel or closing
        // disposes it.
        super(owner, true);
        this.addrList = addrList;
    }
    

    /**
     * Container class for the parsed <code>InetAddress</code> data elements.
     * 
     */
    private class AddressEntry
    {
        /** The IP address */
        private String ip    = null;
        /** The Host name of the IP address */
        private String hostname = null;
        /** The <code>InetAddress</code> */
        private InetAddress addr = null;
        
        
        /**
         * @param   ip          The IP address
         * @param   hostname    The Host name of the IP address
         * @param   addr        The <code>InetAddress</code>
         */
        AddressEntry(
                String ip,
                String hostname,
                InetAddress addr)
        {
            this.ip   = ip;
            this.hostname = hostname;
            this.addr = addr;
        }
    }

    
    /**
     * Performs the initialization of this class and its
     * data elements (GUI).
     * This method should be called right after an instance of
     * this class is generated.
     */
    protected void init()
    {
        // A null address list ends as a cancel and builds no GUI, so the caller must check
        // getResult() before showing the dialog.
        if (addrList == null) {
            result = RESULT_CANCEL;
            return;
        }
        
        
        /*
         * ignore loopback addresses
         */
        for (int i=0;i<addrList.length;i++) {
            // Loopback addresses are left out. The canonical host name lookup may query the name
            // service once per address.
            if (!addrList[i].isLoopbackAddress())
                entries.addElement(
                        new AddressEntry(
                                addrList[i].getHostAddress(),
                                addrList[i].getCanonicalHostName(),
                                addrList[i])
                        );
        }

        
        /*
         * If there is no address available, return
         */
        if (entries.size() == 0) {
            // With no usable address the result is a cancel and the alias stays null.
            result = RESULT_CANCEL;
            return;
        }
        
        
        /*
         * If there is only single possible alias, don't show any dialog
         */
        if (entries.size() == 1) {
            // A single candidate is taken without asking. Its canonical name is looked up again
            // here, so it can differ from the stored hostname.
            alias = ((AddressEntry)entries.elementAt(0)).addr.getCanonicalHostName();
            result = RESULT_OK;
            return;
        }
        
        
        /* Set up the dialog */
        setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
        setSize( 400, 300 );
        setTitle( (String)Environment.getFrameworkResource("confirmation") );
        // The shift by one halves the remaining space to centre the dialog, e.g. (1024 - 400) >> 1
        // = 312. The size must be set before this line.
        setLocation( (scrSize.width - getWidth()) >> 1 , (scrSize.height - getHeight()) >> 1 );
        getContentPane().setLayout( new BorderLayout() );

        /* Setup the OK Button */
        buttonOK = new JButton( (String) Environment.getFrameworkResource("button_ok") );
        buttonOK.addActionListener( this );
        
        /* Setup the Cancel Button */
        buttonCancel = new JButton( (String) Environment.getFrameworkResource("button_cancel") );
        buttonCancel.addActionListener( this );

        
        /* The panel holding the list of IP addresses */
        addresses = new Vector();
        // The list strings are built in the same order as entries, so a list index is also an
        // index into entries.
        for (int i=0;i<entries.size();i++) {
            addresses.addElement(
                    new StringBuffer(
                            ((AddressEntry)entries.elementAt(i)).ip).append(" (")
                            .append(((AddressEntry)entries.elementAt(i)).hostname).append(")").toString()
                    );
        }
        
        addressListe = new JList( addresses );
        addressListe.addListSelectionListener( this );
        addressListe.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        // The initial selection fires valueChanged, so the alias is set even if the user presses
        // OK without clicking.
        addressListe.setSelectedIndex( 0 );
        JScrollPane scrollPane = new JScrollPane( addressListe,
                                                  ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );

        /* The information box above the list of IP addresses */
        JTextArea ta = new JTextArea( (String) Environment.getFrameworkResource("system_info_choose_ip_address") );
        ta.setLineWrap( true );
        ta.setOpaque(false);
        ta.setEditable(false);
        
        /* Button panel containing the 'Okay' and 'Cancel' buttons */
        JPanel buttonPanel = new JPanel();
        buttonPanel.add( buttonOK );
        buttonPanel.add( buttonCancel );
        
        /* Build up the final layout of the dialog */
        getContentPane().add( ta, BorderLayout.NORTH );
        getContentPane().add( scrollPane, BorderLayout.CENTER );
        getContentPane().add( buttonPanel, BorderLayout.SOUTH );
        
        return;
    }

    
    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == buttonOK) {
            result = RESULT_OK;
            dispose();
        }
        
        // Closing the window without a button leaves result at 0, which matches neither RESULT_OK
        // nor RESULT_CANCEL.
        if (e.getSource() == buttonCancel) {
            result = RESULT_CANCEL;
            dispose();
        }
    }

    
    /**
     * @see java.awt.Window#dispose()
     */
    public void dispose()
    {
        super.dispose();
    }
    
    
    /**
     * Returns the currently selected alias.
     * @return   The currently selected alias.
     */
    protected String getAlias()
    {
        return alias;
    }

    
    /**
     * A similar method like <code>getAlias()</code>,
     * but here additional information is available to
     * the user by returning a result code (e.g. when 'Cancel' was pressed).
     * @return      The result of the dialog
     */
    protected int getResult()
    {
        return result;
    }

    
    /**
     * Called up if the user selects one of the items in the <code>JList</code>.
     * Saves the selected host name in a global variable and delivers
     * it later to the caller class.
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    public void valueChanged(ListSelectionEvent e)
    {
        // With single selection the index is always valid here because the list is never empty.
        // This takes the stored hostname, unlike the single-entry shortcut above.
        alias = ((AddressEntry)entries.elementAt(addressListe.getSelectedIndex())).hostname;
    }
    
}
