package de.lorlanix.avscanner.panel.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The file filters of the scanner panel's choosers.
 */
public class FileFilterExtensions
{
	public static FileFilter wavFileFilter = new WavFileFilter();
	public static FileFilter logFileFilter = new LogFileFilter();
	public static FileFilter datFileFilter = new DatFileFilter();

	/**
	 * The engine: folders and files named lorlanix.
	 */
	public static FileFilter lorlanixFileFilter = new FileFilter()
	{
		public boolean accept(File f)
		{
			// Directories always pass so the chooser can move between folders. Other names must
			// match exactly, case included.
			return f.isDirectory() || f.getName().equals("lorlanix");
		}

		public String getDescription()
		{
			return "lorlanix";
		}
	};

	/**
	 * @return the text after the last '.' of the name in lower case, null if there is none
	 */
	public static String getExtension(File f)
	{
		String name = f.getName();
		int i = name.lastIndexOf('.');
		// i > 0 rejects names that start with the dot, such as ".profile", and the second test
		// rejects a trailing dot. So "a." gives null and "Scan.LOG" gives "log".
		if (i > 0 && i < name.length() - 1)
		{
			return name.substring(i + 1).toLowerCase();
		}
		return null;
	}
}
