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

import javax.swing.event.TableModelEvent;

public class BlacklistCertificatesTableModel extends AbstractCertificateTableModel
{

   private KeyStore blacklist = null;
   private Vector rows = new Vector();

   // ***** CONSTRUCTOR *****
   protected BlacklistCertificatesTableModel( KeyStore blacklist )
   {
      super();
      this.blacklist = blacklist;
      initData();
   }


   public int getRowCount()
   {
      return rows.size();
   }

   public void setValueAt( Object value, int rowIndex, int columnIndex )
   {
      if( rowIndex >= rows.size() )
         return;
      // Out-of-range indices are ignored silently; no change event is fired after a cell is
      // replaced.
      if( columnIndex >= ((Vector)rows.elementAt( rowIndex )).size() )
         return;

      ((Vector)rows.elementAt( rowIndex )).setElementAt( value, columnIndex );
   }


   protected void initData()
   {
      rows.clear();

      try
      {
         if( blacklist != null)
         {
            Enumeration en = blacklist.aliases();

            while( en.hasMoreElements() )
            {
               String alias = (String)en.nextElement();
               addLine( alias );
            }
         }
      }
      catch( KeyStoreException e )
      {
         AVErrorHandler.getHandler().postError( e );
      }
   }

   public int getColumnCount()
   {
      // Five columns are reported while the table is empty, matching the five elements that
      // addLine puts into each row.
      if( rows.size() == 0 )
         return 5;
      return ((Vector)rows.elementAt( 0 )).size();
   }


   static Class stringClass, buttonClass;

   public Class getColumnClass( int column )
   {
      // Columns 0 to 3 hold strings; column 4 and any higher index hold the delete button. Both
      // class objects are looked up once and then cached.
      if( column < 4 ) // String-columns
         return (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass;
      else
         return (buttonClass == null) ? (buttonClass = classForName("javax.swing.JButton"))
                                      : buttonClass;
   }

   public Object getValueAt( int rowIndex, int columnIndex )
   {
         return ((Vector)rows.elementAt( rowIndex )).elementAt( columnIndex );
   }

   /**
    * Returns the first row whose alias column equals the given alias, or -1 if no row matches.
    */
   private int getValueIndex( String alias )
   {
      for( int i=0 ; i< getRowCount() ; i++ )
         if( getValueAt( i, 0 ).equals( alias ) )
            return i;

      return -1;
   }

   public void genericCallbackFunction( Object source, Object[] params )
   {
      if( source instanceof DeleteCertificateButton )
      {
         // The certificate is removed only when the confirmation window returns 0.
         if( AVMessageWindow.showMessageWindow( (String)Environment.getFrameworkResource(
               "confirmation"), MessageFormat.format( (String)Environment.getFrameworkResource(
               "system_info_question_cert_delete" ), params ),
               3 ) ==
               0 )
         {
            DeleteCertificateButton b = (DeleteCertificateButton)source;
            removeLine( b.getCertificateAlias() );
         }
         return;
      }
      else if( source instanceof MoveCertificateButton )
         return;
   }

   public String getColumnName( int columnIndex )
   {
      switch( columnIndex )
      {
         case 0:
            return (String)Environment.getFrameworkResource( "system_info_cert_hostname" );
         case 1:
            return (String)Environment.getFrameworkResource( "system_info_cert_md5_fingerprint" );
         case 2:
            return (String)Environment.getFrameworkResource( "system_info_cert_sha1_fingerprint" );
         case 3:
            return (String)Environment.getFrameworkResource( "system_info_cert_type" );
         case 4:
            return "";
         default:
            AVErrorHandler.getHandler().printlnDebugString( "Error: unknown column index ! " );
            return "";
      }

   }

   private DeleteCertificateButton createNewDeleteButton( String alias )
   {
      DeleteCertificateButton deleteCert = new DeleteCertificateButton(
            (String)Environment.getFrameworkResource( "system_info_cert_delete" ),
            this, alias );
      return deleteCert;
   }


   public void addLine( String alias )
   {
      if( alias != null )
      {
         try
         {
            CertificateData cd = CertificateData.parseX509Certificate(
                  (X509Certificate)blacklist.getCertificate( alias ) );
            Vector row = new Vector();

            row.addElement( alias );
            row.addElement( cd.getFingerprintMD5() );
            row.addElement( cd.getFingerprintSHA1() );
            // Every blacklist row shows the same "permanent" type text.
            row.addElement( Environment.getFrameworkResource( "system_info_cert_permanent" ) );
            row.addElement( createNewDeleteButton( alias ) );
            rows.addElement( row );

            // The event reports getRowCount() as both first and last index, which is one past the
            // index of the row that was just appended.
            fireTableEvent( new TableModelEvent( this, getRowCount(), getRowCount(),
                  TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT ) );
         }
         catch( KeyStoreException e )
         {
            AVErrorHandler.getHandler().postError( e );
         }
      }
   }
	
   public void removeLine( String alias )
   {
      try
      {
         // The entry is deleted from the keystore and then the blacklist is saved right away,
         // before the table row is removed.
         if( blacklist.containsAlias( alias ) )
         {
            blacklist.deleteEntry( alias );
            HandshakeManagerThread.storeBlacklist();
         }
      }
      catch( KeyStoreException e )
      {
         AVErrorHandler.getHandler().postError( e );
      }
      // The table row is removed even when the keystore lookup or deletion failed; a row index of
      // -1 here makes Vector.remove throw.
      int row = getValueIndex( alias );
      rows.remove( row );
      fireTableEvent( new TableModelEvent( this, row, row, TableModelEvent.ALL_COLUMNS,
            TableModelEvent.DELETE ) );
   }

   static Class classForName(String className)
   {
      Class c;
      try
      {
         c = Class.forName(className);
      }
      catch(ClassNotFoundException e)
      {
         // A missing core class is raised as an Error, because callers of getColumnClass cannot
         // handle a checked exception.
         throw new NoClassDefFoundError(e.getMessage());
      }
      return c;
   }
}
