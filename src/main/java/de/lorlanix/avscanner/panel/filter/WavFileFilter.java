/*
 * File chooser filter that shows directories and files whose extension is exactly "wav".
 */
package de.lorlanix.avscanner.panel.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class WavFileFilter extends FileFilter
{
	public boolean accept(File f) 
    {
        // Directories are always accepted so the chooser can still browse into folders.
        if (f.isDirectory())
        {
            return true;
        }

        // A null extension is checked first so the equals call cannot throw.
        String extension = FileFilterExtensions.getExtension(f);
        if (extension != null&&extension.equals("wav"))
        {
        	return true;
        }

        return false;
    }

    //The description of this filter
    public String getDescription() 
    {
        return "*.wav";
    }
}
