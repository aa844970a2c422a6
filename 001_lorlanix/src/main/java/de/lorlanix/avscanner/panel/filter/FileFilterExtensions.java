package de.lorlanix.avscanner.panel.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The file filters of the scanner's file choosers.
 */
public class FileFilterExtensions
{
	public static final FileFilter wavFileFilter = new WavFileFilter();
	public static final FileFilter logFileFilter = new LogFileFilter();

	/** Folders and the scan engine, a file named "lorlanix" */
	public static final FileFilter lorlanixFileFilter = new FileFilter()
	{
		public boolean accept(File f)
		{
			return f.isDirectory() || f.getName().equals("lorlanix");
		}

		public String getDescription()
		{
			return "lorlanix";
		}
	};

	/**
	 * @return the lower-case text after the last '.' of the file name, or
	 *		<code>null</code> if there is none
	 */
	public static String getExtension(File f)
	{
		String name = f.getName();
		int i = name.lastIndexOf('.');

		if ((i > 0) && (i < name.length() - 1))
			return name.substring(i + 1).toLowerCase();
		return null;
	}
}
