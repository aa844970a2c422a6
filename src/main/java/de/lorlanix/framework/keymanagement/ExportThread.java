/*
 * Copies one certificate out of a keystore into a new JKS keystore file, working on its own
 * thread. run() first asks the user before overwriting an existing file. It then takes the
 * certificate under the first alias the source keystore enumerates and stores it in a fresh, empty
 * keystore under the alias the caller chose. That keystore is written to the target file, and
 * success or failure is shown to the user in a message window. Exceptions are also posted to the
 * framework error handler.
 */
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

import javax.swing.JOptionPane;

/**
 * Thread for exporting the first certificate of a keystore
 * to some external file.
 *            
 */
public class ExportThread extends Thread
{
    /** The keystore from where to export */
    private KeyStore certstore = null;
    
    /** The file to write to */
    private File     certFile  = null;
    
    /** The alias of the certificate */
    private String   saveAlias = null;
    
    
    protected ExportThread(
            File certFile,
            String  saveAlias,
            KeyStore certstore,
            Frame owner
            )
    {
        // Naming the thread lets it be told apart from other threads in thread listings.
        super( "ExportThread" );
        
        this.certFile  = certFile;
        this.certstore = certstore;
        this.saveAlias = saveAlias;
        
    }
    
    
    public void run()
    {
        // With a null file, run returns at once and shows no message to the user.
        if( certFile != null ) {
            
            // an existing file is overwritten only if the user agrees
            if( certFile.exists() ) {
                // Any answer other than yes, including closing the window, returns before the file
                // is opened, so the existing file is left untouched.
                if( AVMessageWindow.showMessageWindow(
                        (String) Environment.getFrameworkResource( "confirmation" ),
                        (String) Environment.getFrameworkResource( "system_info_export_confirm_ow" ),
                        AVMessageWindow.QUESTION_MESSAGE
                ) != JOptionPane.YES_OPTION ) {
                    return;
                }
            }
            
            FileOutputStream out = null;
        
            try {
                // Loading with a null stream creates an empty keystore; this step must come before
                // setCertificateEntry or store, which both throw KeyStoreException on a keystore
                // that has not been loaded.
                KeyStore exportStore = KeyStore.getInstance( "JKS" );
                exportStore.load( null, "".toCharArray() );
                
                String alias = null;
                X509Certificate cert = null;
                Enumeration en = certstore.aliases();
                
                // Only the first alias is exported, whatever the source holds. A source with no
                // aliases reaches the unsuccessful message without ever creating or truncating the
                // file.
                if ( en != null && en.hasMoreElements() ) {
                    
                    alias = (String)en.nextElement();
                    
                    // Opening the stream truncates an existing file, so a later failure can leave
                    // the file empty or partly written.
                    out = new FileOutputStream( certFile );
                    cert = ( X509Certificate ) certstore.getCertificate( alias );
                    // The entry takes the caller's saveAlias, not the source alias, so the
                    // exported file can name the certificate differently from the source keystore.
                    exportStore.setCertificateEntry( saveAlias, cert );
                    exportStore.store( out, "".toCharArray() );
                    out.flush();
                    out.close();
                    
                    AVMessageWindow.showMessageWindow(
                            (String) Environment.getFrameworkResource( "system_info_cert_export" ),
                            (String) Environment.getFrameworkResource( "system_info_cert_export_success" ),
                            AVMessageWindow.INFORMATION_MESSAGE
                            );
                    
                }
                else {
                    
                    AVMessageWindow.showMessageWindow(
                            (String) Environment.getFrameworkResource( "system_info_cert_export" ),
                            (String) Environment.getFrameworkResource( "system_info_cert_export_unsuccess" ),
                            AVMessageWindow.INFORMATION_MESSAGE
                            );
                }
            }
            catch (KeyStoreException kse) {
                // Each catch block follows the same pattern: log the exception, then show the same
                // unsuccessful-export message, so the user sees one failure text whatever the
                // cause.
                AVErrorHandler.getHandler().postError( kse );
                
                AVMessageWindow.showMessageWindow(
                        (String) Environment.getFrameworkResource( "system_info_cert_export" ),
                        (String) Environment.getFrameworkResource( "system_info_cert_export_unsuccess" ),
                        AVMessageWindow.INFORMATION_MESSAGE
                        );
            }
            catch (NoSuchAlgorithmException nsae) {
                AVErrorHandler.getHandler().postError( nsae );
                
                AVMessageWindow.showMessageWindow(
                        (String) Environment.getFrameworkResource( "system_info_cert_export" ),
                        (String) Environment.getFrameworkResource( "system_info_cert_export_unsuccess" ),
                        AVMessageWindow.INFORMATION_MESSAGE
                        );
            }
            catch (CertificateException ce) {
                AVErrorHandler.getHandler().postError( ce );
                
                AVMessageWindow.showMessageWindow(
                        (String) Environment.getFrameworkResource( "system_info_cert_export" ),
                        (String) Environment.getFrameworkResource( "system_info_cert_export_unsuccess" ),
                        AVMessageWindow.INFORMATION_MESSAGE
                        );
            }
            catch (IOException ioe) {
                AVErrorHandler.getHandler().postError( ioe );
                
                AVMessageWindow.showMessageWindow(
                        (String) Environment.getFrameworkResource( "system_info_cert_export" ),
                        (String) Environment.getFrameworkResource( "system_info_cert_export_unsuccess" ),
                        AVMessageWindow.INFORMATION_MESSAGE
                        );
            }
            finally {
                // If an exception came after the stream was opened, this releases the file handle;
                // any error while closing is only logged.
                try {
                    if ( out != null ) {
                        out.flush();
                        out.close();
                    }
                }
            	catch (IOException ioe) {
                    AVErrorHandler.getHandler().postError( ioe );
                }
            }
        }
    }
    
}
