package de.lorlanix.avscanner.panel.utils;

import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.resources.AVResource;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

/**
 * Writes a string into a file after checking that the file can be written.
 */
public class FileSave 
{
	/** Parent component of popups */
	Window parent;
	
	/** Status of save process 
	 * @see save(String source, String dest_name, boolean confirm) */
	boolean status = false;
	
	/** Writes the data into the file @see save */
	PrintWriter writer = null;

	public FileSave(Window parent) 
	{
		this.parent = parent;
	}
	
	/** Saves given String(source) into the given File(depending on
	 * the boolean confirm)
	 * 
	 * @param source String with data
	 * @param dest_name Name of file
	 * @param confirm Should it be saved directly or be confirmed by the user?
	 */
	public void save(String source, String dest_name, boolean confirm) 
	{
		status = false;
		File destination_file = new File(dest_name);
		
		if (destination_file.exists()) 
		{
			if (!destination_file.canWrite()) 
			{
				JOptionPane.showMessageDialog(parent, AVResource.getResource
				(RessourceDummy.getMe()).getLocalizedResourceString("gui_dialog9"),
				AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_title"),
				JOptionPane.WARNING_MESSAGE);
			}

			else 
			{
				// Only an existing, writable file can be confirmed; with confirm false it is
				// overwritten without asking.
				if(confirm) 
				{
					// ask for overwriting
					int selection = JOptionPane.showConfirmDialog(
							parent, AVResource.getResource
							(RessourceDummy.getMe()).getLocalizedResourceString("gui_dialog11"), 
								AVResource.getResource
								(RessourceDummy.getMe()).getLocalizedResourceString("gui_title"),
									JOptionPane.OK_CANCEL_OPTION);

					// The dialog offers OK and Cancel; YES_OPTION has the same value as OK_OPTION,
					// so OK passes.
					if (selection == JOptionPane.YES_OPTION)
					status = true;
				}
				
				else
					status = true;
			}
		} 
		// save directly, if the file does not exist and the directory is writeable
		else 
		{
			// not existent file, look for the directory
			File parentdir = parent(destination_file);

			// For a new file only the directory is tested; a missing parent directory also fails
			// here.
			if (!parentdir.canWrite()) 
			{
				// not writeable so create an error message
				JOptionPane.showMessageDialog(parent, AVResource.getResource
				(RessourceDummy.getMe()).getLocalizedResourceString("gui_dialog9"),
				AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_title"),
				JOptionPane.WARNING_MESSAGE);
			}
			else
				status = true;
		}

		if(status) 
		{
			try 
			{
				// Append flag false truncates the file; PrintWriter swallows later write errors,
				// so only opening can reach the catch.
				writer = new PrintWriter(new FileOutputStream(destination_file, false));
				writer.println(source);
			} 
			catch(IOException fail) 
			{
				AVErrorHandler.getHandler().postError(fail);
			}
		}
		// writer is also a field, so a writer from an earlier call may be closed again here.
		if(writer != null)
		writer.close();
	}

	/**
	 * Looks up the parent directory of 'f'.
	 * 
	 * @return File parent directory of 'f'
	 */
	private File parent(File f) 
	{
		// getParent is null for a bare name or a root, e.g. "report.txt" gives null.
		String dirname = f.getParent();
		
		if (dirname == null) 
		{
			// An absolute path without parent is a root, so the separator stands for it; a
			// relative name lives in user.dir.
			if (f.isAbsolute())
			return new File(File.separator);
			else
			return new File(System.getProperty("user.dir"));
		}
		return new File(dirname);
	}
}
