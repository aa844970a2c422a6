package de.lorlanix.framework.keymanagement;

import de.lorlanix.framework.Environment;
import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.gui.AVMessageWindow;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class ExportThread extends Thread
{
   private KeyStore certstore = null;
   private File certFile = null;
   private String saveAlias = null;

   // ***** CONSTRUCTOR *****
   protected ExportThread( File certFile, String saveAlias, KeyStore certstore, Frame owner )
   {
      // A fixed thread name makes this export easy to find in thread dumps; the owner frame is not
      // stored.
      super( "ExportThread" );
      this.certFile = certFile;
      this.certstore = certstore;
      this.saveAlias = saveAlias;
   }  // end of constructor

   public void run()
   {
      if( certFile != null )
      {
         // export certificate
         if( certFile.exists() )
         {
            // file already exists
            if( 0 ==
             AVMessageWindow.showMessageWindow(
             (String)Environment.getFrameworkResource( "confirmation" ),
             (String)Environment.getFrameworkResource( "system_info_export_confirm_ow" ),
             3 ) )
            {
               // overwrite
            }
            else
            {
               // don't overwrite
               return;
            }
         }
         FileOutputStream out = null;
         try
         {
            KeyStore exportStore = KeyStore.getInstance( "JKS" );
            // Passing a null stream creates an empty in-memory keystore; the empty password is
            // used again when the store is written.
            exportStore.load( null, new String( "" ).toCharArray() );
            Enumeration en = certstore.aliases();
            // exports a single certificate only
            if( (en != null) && en.hasMoreElements() )
            {
               String alias = (String)en.nextElement();
               // The output file is opened only after the keystore has been prepared and an alias
               // exists, so an empty certstore leaves an existing file untouched.
               out = new FileOutputStream( certFile );
               X509Certificate cert = (X509Certificate)certstore.getCertificate( alias );
               exportStore.setCertificateEntry( saveAlias, cert );
               exportStore.store( out, new String( "" ).toCharArray() );
               out.flush();
               // The stream is closed here on success and closed again in finally, so close must
               // tolerate being called twice.
               out.close();            
               AVMessageWindow.showMessageWindow( (String)Environment.getFrameworkResource( "system_info_cert_export" ),
                                                  (String)Environment.getFrameworkResource( "system_info_cert_export_success" ),
                                                  1 );
            }
            else
            {
               AVMessageWindow.showMessageWindow( (String)Environment.getFrameworkResource( "system_info_cert_export" ),
                                                  (String)Environment.getFrameworkResource( "system_info_cert_export_unsuccess" ),
                                                  1 );
            }
         }
         catch( KeyStoreException e )
         {
            AVErrorHandler.getHandler().postError( e );
            AVMessageWindow.showMessageWindow( (String)Environment.getFrameworkResource( "system_info_cert_export" ),
                                               (String)Environment.getFrameworkResource( "system_info_cert_export_unsuccess" ),
                                               1 );
         }
         catch( NoSuchAlgorithmException e )
         {
            AVErrorHandler.getHandler().postError( e );
            AVMessageWindow.showMessageWindow( (String)Environment.getFrameworkResource( "system_info_cert_export" ),
                                               (String)Environment.getFrameworkResource( "system_info_cert_export_unsuccess" ),
                                               1 );
         }
         catch( CertificateException e )
         {
            AVErrorHandler.getHandler().postError( e );
            AVMessageWindow.showMessageWindow( (String)Environment.getFrameworkResource( "system_info_cert_export" ),
                                               (String)Environment.getFrameworkResource( "system_info_cert_export_unsuccess" ),
                                               1 );
         }
         catch( IOException e )
         {
            AVErrorHandler.getHandler().postError( e );
            AVMessageWindow.showMessageWindow( (String)Environment.getFrameworkResource( "system_info_cert_export" ),
                                               (String)Environment.getFrameworkResource( "system_info_cert_export_unsuccess" ),
                                               1 );
         }
         finally
         {
            // Runs on both success and failure; an IOException during close is only posted, and no
            // second failure message is shown.
            try
            {
               if( out != null )
               {
                  out.flush();
                  out.close();
               }
            }
            catch( IOException e )
            {
               AVErrorHandler.getHandler().postError( e );
            }
         }
      }  // end of 'export certificate'
   }
}
