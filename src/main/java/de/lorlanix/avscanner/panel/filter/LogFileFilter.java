/*
 * File chooser filter that lists directories and files whose extension is exactly "log". The
 * save-as dialog for the report log uses it.
 */
package de.lorlanix.avscanner.panel.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class LogFileFilter extends FileFilter
{
	public boolean accept(File f) 
    {
        if (f.isDirectory())
        {
            return true;
        }

        // The text is compared with equals, so the match is case-sensitive against what
        // getExtension returns.
        String extension = FileFilterExtensions.getExtension(f);
        if (extension != null&&extension.equals("log"))
        {
        	return true;
        }

        return false;
    }

    public String getDescription() 
    {
        return "*.log";
    }
}
