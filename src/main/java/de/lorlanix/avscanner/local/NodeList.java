package de.lorlanix.avscanner.local;

import de.lorlanix.framework.core.SerializableSystemIcon;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Icon;

/**
 * The folders in a folder of a computer, with their icons, and whether the
 * folder holds files too.
 */
public class NodeList implements Serializable
{
	private String pfad;
	private Vector kinder = new Vector();
	private Vector icons = new Vector();
	private boolean files = false;

	/**
	 * @param pfad the folder asked for, null for the top level of the computer
	 * @param dateien what the folder holds
	 */
	public NodeList(String pfad, File[] dateien)
	{
		this.pfad = pfad;
		// This sorts the caller's array in place, by File's path order.
		Arrays.sort(dateien);
		for (int i = 0; i < dateien.length; i++)
		{
			if (dateien[i].isDirectory())
			{
				// A root such as a drive has an empty name, so its path is shown instead.
				String name = dateien[i].getName().length() == 0 ? dateien[i].getPath() : dateien[i].getName();
				kinder.add(new FileIcon(getIconIndex(dateien[i]), dateien[i].getAbsolutePath(), name));
			}
			else
			{
				files = true;
			}
		}
		if (kinder.size() == 0)
		{
			// Null rather than an empty vector when there are no folders.
			kinder = null;
		}
	}

	/**
	 * Equal icons are kept once; -1 if the system has no icon for the folder.
	 */
	private int getIconIndex(File folder)
	{
		try
		{
			SerializableSystemIcon icon = new SerializableSystemIcon(folder.getPath());
			if (!icons.contains(icon))
			{
				icons.add(icon);
			}
			return icons.indexOf(icon);
		}
		catch (Exception e)
		{
			// Any failure to get the icon gives -1, for which getIconAt returns null.
			return -1;
		}
	}

	/**
	 * @return the path asked for, null for the top level
	 */
	public String getPfad()
	{
		return pfad;
	}

	/**
	 * @return the folders as <code>FileIcon</code>s, null if there are none
	 */
	public Vector getKinder()
	{
		return kinder;
	}

	public Icon getIconAt(int index)
	{
		// Covers -1 as well as indexes past the stored icons.
		if (index < 0 || index >= icons.size())
		{
			return null;
		}
		return ((SerializableSystemIcon)icons.get(index)).getIcon();
	}

	/**
	 * @return whether the folder holds files
	 */
	public boolean hasFiles()
	{
		return files;
	}
}
