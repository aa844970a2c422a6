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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AliasChooserDialog extends JDialog implements ActionListener, ListSelectionListener
{
   private InetAddress[] addrList = null;

   private Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();

   private JButton buttonOK = null;
   private JButton buttonCancel = null;

   private JList addressListe = null;

   private String alias = null;

   private Vector addresses = null;
   private Vector entries = new Vector();

   private int result = 0;

   protected static int RESULT_CANCEL = 1;
   protected static int RESULT_OK = 2;

   // ***** CONSTRUCTOR *****

   protected AliasChooserDialog(Frame owner, InetAddress[] addrList)
   {
      super(owner, true);
      this.addrList = addrList;
   }

   private class AddressEntry
   {
      private String ip = null;
      private String hostname = null;
      private InetAddress addr = null;

      private AddressEntry(String ip, String hostname, InetAddress addr)
      {
         this.ip = ip;
         this.hostname = hostname;
         this.addr = addr;
      }

   }

   /**
    * Must run before the dialog is shown; result stays 0 when the list is displayed and neither
    * button has been pressed yet.
    */
   protected void init()
   {
      if( addrList == null )
      {
         result = RESULT_CANCEL;
         return;
      }


      // Loopback addresses are never offered; the remaining entries keep the order of addrList, so
      // a list index equals an entries index.
      for( int i=0 ; i< addrList.length ; i++ )
         if( !addrList[i].isLoopbackAddress() )
            entries.addElement( new AddressEntry( addrList[i].getHostAddress(),
                  addrList[i].getCanonicalHostName(), addrList[i] ) );

      // With no usable address the result is cancel and alias stays null, and none of the
      // components below are built.
      if( entries.size() == 0 )
      {
         result = RESULT_CANCEL;
         return;
      }
      else if( entries.size() == 1 )
      {
         // Only one non-loopback address is available, so it is chosen without showing the dialog;
         // the caller must still check getResult before using getAlias.
         alias = ((AddressEntry)entries.elementAt(0)).addr.getCanonicalHostName();
         result = RESULT_OK;
         return;
      }



      setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
      setSize( 400,300 );
      setTitle( (String)Environment.getFrameworkResource( "confirmation" ) );
      // Centres the dialog on the screen; shifting right by one halves the free space, e.g. (1024
      // - 400) >> 1 = 312.
      setLocation( (scrSize.width - getWidth())>>1, (scrSize.height - getHeight())>>1 );

      getContentPane().setLayout( new BorderLayout() );

      buttonOK = new JButton( (String)Environment.getFrameworkResource( "button_ok" ) );
      buttonOK.addActionListener( this );
      buttonCancel = new JButton( (String)Environment.getFrameworkResource( "button_cancel" ) );
      buttonCancel.addActionListener( this );

      addresses = new Vector();

      for( int i=0 ; i< entries.size(); i++ )
      {
         addresses.addElement( new StringBuffer(String.valueOf(((AddressEntry)entries.elementAt(i)).ip)).append(" (").
               append( ((AddressEntry)entries.elementAt(i)).hostname).append(")").toString() );
      }



      addressListe = new JList( addresses );
      addressListe.addListSelectionListener( this );
      addressListe.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
      addressListe.setSelectedIndex(0);

      JScrollPane scrollPane = new JScrollPane( addressListe,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );

      JTextArea ta = new JTextArea( (String)Environment.getFrameworkResource(
            "system_info_choose_ip_address" ) );
      ta.setLineWrap( true );
      ta.setOpaque( false );
      ta.setEditable(false);

      JPanel p = new JPanel();
      p.add( buttonOK );
      p.add( buttonCancel );

      getContentPane().add( ta, BorderLayout.NORTH );
      getContentPane().add( scrollPane, BorderLayout.CENTER );
      getContentPane().add( p, BorderLayout.SOUTH );
   }


   public void actionPerformed( ActionEvent e )
   {
      // Closing through the window frame disposes the dialog without changing result, so it keeps
      // whatever value it had.
      if( e.getSource() == buttonOK )
      {
         result = RESULT_OK;
         dispose();
      }
      if( e.getSource() == buttonCancel )
      {
         result = RESULT_CANCEL;
         dispose();
      }
   }

   public void dispose()
   {
      super.dispose();
   }

   protected String getAlias()
   {
      return alias;
   }

   protected int getResult()
   {
      return result;
   }

   // implements ListSelectionListener
   public void valueChanged( ListSelectionEvent e )
   {
      // The selected entry's hostname becomes the alias; init preselects index 0, so alias is set
      // even if the user never touches the list.
      alias = ((AddressEntry)entries.elementAt( addressListe.getSelectedIndex() )).hostname;
   }

}
