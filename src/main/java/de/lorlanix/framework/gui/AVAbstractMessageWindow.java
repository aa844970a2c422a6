package de.lorlanix.framework.gui;

import java.awt.Dimension;
import java.awt.Image;
import java.lang.reflect.InvocationTargetException;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A modal window with a headline, a text and an icon, and OK
 * (option type -1) or Yes and No (option type 0).
 * */
public abstract class AVAbstractMessageWindow
{
	public abstract String getTitle();

	public abstract String getHeadline();

	public abstract Image getMessageIcon();

	public abstract String getText();

	public abstract Dimension getInitialSize();

	/**
	 * Shows the window and waits for it to close; may be called from any thread.
	 *
	 * @return the pressed button: 0 for OK or Yes, 1 for No, -1 if closed
	 * */
	public int showMessageWindow(final int optionType)
	{
		// This is a one-element holder so the Runnable can write the result. It stays -1
		// (CLOSED_OPTION) if the dialog closes without a choice.
		final int[] result = {JOptionPane.CLOSED_OPTION};
		Runnable show = new Runnable()
		{
			public void run()
			{
				// The headline is wrapped in HTML, so any markup in it is rendered as markup.
				JOptionPane pane = new JOptionPane(
					new Object[] {new JLabel("<html><b>" + getHeadline() + "</b></html>"), getText()},
					JOptionPane.PLAIN_MESSAGE, optionType,
					(getMessageIcon() == null) ? null : new ImageIcon(getMessageIcon()));
				JDialog dialog = pane.createDialog(null, getTitle());
				// The size is a minimum, so larger content still grows the dialog.
				if (getInitialSize() != null)
					dialog.setMinimumSize(getInitialSize());
				dialog.setVisible(true);
				if (pane.getValue() instanceof Integer)
					result[0] = ((Integer)pane.getValue()).intValue();
			}
		};
		// invokeAndWait throws an Error when called on the event thread, so the dialog is shown
		// directly there.
		if (SwingUtilities.isEventDispatchThread())
			show.run();
		else
		{
			try
			{
				// An interrupted wait falls through and returns whatever result is set so far.
				SwingUtilities.invokeAndWait(show);
			}
			catch (InterruptedException e)
			{
			}
			catch (InvocationTargetException e)
			{
				// An exception thrown while showing is passed on unchecked, with the original
				// cause.
				throw new RuntimeException(e.getCause());
			}
		}
		return result[0];
	}
}
