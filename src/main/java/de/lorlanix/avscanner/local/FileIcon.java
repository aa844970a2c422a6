package de.lorlanix.avscanner.local;

import java.io.Serializable;

/**
 * A folder of a <code>NodeList</code>.
 */
public class FileIcon implements Serializable
{
	/**
	 * Index of the folder's icon in the <code>NodeList</code>, -1 for none.
	 */
	public int index;
	/**
	 * The absolute path of the folder, and the name shown, which for a root is its path.
	 */
	public String absoluterPfad;
	public String dateiname;

	public FileIcon(int index, String absoluterPfad, String dateiname)
	{
		this.index = index;
		this.absoluterPfad = absoluterPfad;
		this.dateiname = dateiname;
	}
}
