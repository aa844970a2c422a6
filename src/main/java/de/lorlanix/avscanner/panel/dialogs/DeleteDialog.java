package de.lorlanix.avscanner.panel.dialogs;

import de.lorlanix.avscanner.panel.AVScannerPanel;
import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.gui.AVMessageWindow;

import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Asks before the scan history is deleted and empties the history file if the
 * user agrees.
 */
public class DeleteDialog
{
	private AVScannerPanel panel = null;
	/**
	 * Reset at the start of every show, so it reflects only the latest call.
	 */
	private boolean succeed = false;

	public DeleteDialog(AVScannerPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * Asks the question; on Yes the history file is emptied.
	 */
	public void show(String question)
	{
		succeed = false;
		// Read again on each show, so a changed history path takes effect at once.
		String file = panel.getConfiguration().pathforhistory;
		// Any answer other than Yes leaves the file untouched and succeed false.
		if (AVMessageWindow.showMessageWindow(question, file, AVMessageWindow.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
		{
			try
			{
				// Opening without append truncates the file to zero length, creating it if absent.
				new FileOutputStream(file).close();
				succeed = true;
			}
			catch (IOException e)
			{
				AVErrorHandler.getHandler().postError(e);
			}
		}
	}

	/**
	 * @return true if the last show emptied the history
	 */
	public boolean succeed()
	{
		return succeed;
	}
}
