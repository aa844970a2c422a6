package de.lorlanix.framework.gui;

import de.lorlanix.framework.Environment;

import java.awt.Dimension;
import java.awt.Image;

import javax.swing.JOptionPane;

/**
 * An instance of this class displays a message window
 * of the application. Optionally a status image can be
 * added to the window.
 *
 */
public class AVMessageWindow
	extends AVAbstractMessageWindow
{

	/** This id displays an error message with detailed information about the error. */
	public static final int ERROR_MESSAGE = 0;
	/** This id displays an information message with detailed information about that. */
	public static final int INFORMATION_MESSAGE = 1;
	/** This id displays a warning message with detailed information about the warning. */
	public static final int WARNING_MESSAGE = 2;
	/** This id displays a question message asking for a user decision. */
	public static final int QUESTION_MESSAGE = 3;
	/** This id displays a simple message. */
	public static final int PLAIN_MESSAGE = -1;


	/**
	 * Show a simple message window to the user.
	 * There is a headline and a more detailed text of the message.
	 * Depending on the message type a predefined title and icon are used.
	 * An unknown message type shows nothing and returns 0.
	 *
	 * @param headline 				The headline of the message window.
	 * @param details 				The detailed text of the message.
	 * @param messageType 			Determines the message type. It is one of
	 * 								WARNING_MESSAGE, QUESTION_MESSAGE,
	 *								ERROR_MESSAGE, INFORMATION_MESSAGE or PLAIN_MESSAGE.
	 *
	 * @return 	The pressed button as an integer constant.
	 */
	public static int showMessageWindow(final String headline, final String details, int messageType)
	{
		Image defaultIcon = null;
		// The window size is static, shared state; it is set before each window is built and read
		// back via getInitialSize().
		size = new Dimension(372, 126);

		switch(messageType)
		{
			case PLAIN_MESSAGE:
				// no icon is used in this case
				break;
			case ERROR_MESSAGE:
				defaultIcon = (Image)Environment.getFrameworkResource("statusErrorIcon48");
				return new AVMessageWindow(
								(String)Environment.getFrameworkResource("error_message"),
								headline,
								details,
								defaultIcon)
						.showMessageWindow(JOptionPane.DEFAULT_OPTION);
			case INFORMATION_MESSAGE:
				defaultIcon = (Image)Environment.getFrameworkResource("defaultIcon48");
				return new AVMessageWindow(
								(String)Environment.getFrameworkResource("information_message"),
								headline,
								details,
								defaultIcon)
						.showMessageWindow(JOptionPane.DEFAULT_OPTION);
			case WARNING_MESSAGE:
				defaultIcon = (Image)Environment.getFrameworkResource("statusWarningIcon48");
				return new AVMessageWindow(
								(String)Environment.getFrameworkResource("warning_message"),
								headline,
								details,
								defaultIcon)
						.showMessageWindow(JOptionPane.DEFAULT_OPTION);
			case QUESTION_MESSAGE:
				defaultIcon = (Image)Environment.getFrameworkResource("statusQuestionIcon48");
				return new AVMessageWindow(
								(String)Environment.getFrameworkResource("question_message"),
								headline,
								details,
								defaultIcon)
						.showMessageWindow(JOptionPane.YES_NO_OPTION);
			default:
				// For unknown types the size is cleared and no window is shown.
				size = null;
				return 0;
		}

		// Only PLAIN_MESSAGE reaches this point: an information title, with no icon.
		return new AVMessageWindow(
						(String)Environment.getFrameworkResource("information_message"),
						headline,
						details,
						defaultIcon)
					.showMessageWindow(JOptionPane.DEFAULT_OPTION);
	}


	private String title;
	private String headline;
	private Image icon;
	private String text;
	private static Dimension size = null;


	/**
	 * Creates a new instance of the MessageWindow class.
	 *
	 * @param title 	The dialog title.
	 * @param headline 	The headline.
	 * @param text 		The message text.
	 * @param image 	The optional image.
	 */
	public AVMessageWindow(final String title, final String headline, final String text, final Image image)
	{
		this.title = title;
		icon = image;
		this.headline = headline;
		this.text = text;
	}


	/**
	 * Return the message's title. This is what the dialog displays.
	 */
	public String getTitle()
	{
		return title;
	}


	/**
	 * Returns the message's headline.
	 */
	public String getHeadline()
	{
		return headline;
	}


	/**
	 * Returns the message's icon. It may be null.
	 */
	public Image getMessageIcon()
	{
		return icon;
	}


	/**
	 * Returns the message text.
	 */
	public String getText()
	{
		return text;
	}


	/**
	 * Returns the size of the message window
	 */
	public Dimension getInitialSize()
	{
		return size;
	}

}
