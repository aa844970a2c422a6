package de.lorlanix.framework.keymanagement;

import de.lorlanix.framework.Environment;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * 
 * <code>FileFilter</code> for the certificate file views;
 * it accepts every file.
 *            
 * @see javax.swing.filechooser.FileFilter
 * 
 */
public class CertificateFileFilter extends FileFilter
{
    /**
     * @see javax.swing.filechooser.FileFilter#getDescription()
     */
    public String getDescription() {
        return (String) Environment.getFrameworkResource( "system_info_all_files" );
    }

    
    /**
     * Every non-null file can be selected
     * 
     * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
     */
    public boolean accept(File f)
    {
        // Directories are accepted too, so the chooser can browse into them.
        if ( f != null )
            return true;
        else
            return false;
        
    }
    

}
