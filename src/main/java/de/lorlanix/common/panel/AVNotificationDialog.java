package de.lorlanix.common.panel;

import de.lorlanix.framework.core.AVAbstractMessenger;
import de.lorlanix.framework.core.AVMessage;
import de.lorlanix.framework.gui.AVMessageWindow;

import javax.swing.JOptionPane;

/**
 *  Threaded dialog used for notifications in GUI applications.
 *
 */
public class AVNotificationDialog extends Thread {

  /**
   * Available option types for JOptionPane dialogs
   */
  public static final int DEFAULT_OPTION = -1, YES_NO_OPTION = 0,
  YES_NO_CANCEL_OPTION = 1,
  OK_CANCEL_OPTION = 2;

  /**
   * Available message types for JOptionPane dialogs
   */
  public static final int ERROR_MESSAGE = 0,
  INFORMATION_MESSAGE = 1,
  WARNING_MESSAGE = 2,
  QUESTION_MESSAGE = 3,
  PLAIN_MESSAGE = -1;

  /**
   * Each show method writes the dialog settings into a new dialog thread and then starts it;
   * its run() reads them.
   */
  private String messageText;
  private String title;
  boolean waitForComputers;

  AVMessage returnMessage; // Message given as response
  AVAbstractMessenger messenger; // posts returnMessage
  int optionType;

  private int messageType;
  /**
   * The kind codes are 0 for message, 1 for input, 2 for waiting and 3 for option. They match the
   * notification types handled by the computer manager.
   */
  private int kind; //message, input, waiting, option


  /**
   * Initiates a MessageDialog which shows the passed <I>m</I> <code>String</code>,
   * with a passed <I>t</I> <code>String</code> as the title of the MessageDialog.
   *
   * @param m the message to show as a <code>String</code> object
   * @param t the title which has to be set as a <code>String</code> object
   */
  public static void showMessageDialog(String m, String t, int type) {
    AVNotificationDialog d = new AVNotificationDialog();
    d.messageText = m;
    d.title = t;
    d.messageType = type;
    d.kind = 0;
    d.start();
  }

  /**
   * Initiates a Input Dialog with a <I>message</I> <code>String</code> object.
   *
   * @param message the message, which has to be shown on the input dialog as a <code>String</code> object
   * @param title the title, which has to be shown on the input dialog as a <code>String</code> object
   * @param returnmessage the return <code>AVMessage</code> object, posted on OK
   * @param type Specifies the message type, one of AVNotificationDialog.QUESTION_MESSAGE, ERROR_MESSAGE, INFORMATION_MESSAGE, WARNING_MESSAGE or PLAIN_MESSAGE. This argument affects the icon shown.
   * @param messenger the messenger that posts <I>returnmessage</I>
   */
  public static void showInputDialog(String message, String title, AVMessage returnmessage, int type, AVAbstractMessenger messenger) {
    AVNotificationDialog d = new AVNotificationDialog();
    d.messageText = message;
    d.title = title;
    d.returnMessage = returnmessage;
    d.messageType = type;
    d.messenger = messenger;
    d.kind = 1;
    d.start();
  }

  /**
   * Stores the settings for a waiting dialog and starts the dialog thread;
   * no dialog is shown for this kind.
   *
   * @param message the message as a <code>String</code> object
   * @param title the title as a <code>String</code> object
   * @param waitFor specifies if the end user has to wait for computers
   * @param type Specifies the message type, one of AVNotificationDialog.QUESTION_MESSAGE, ERROR_MESSAGE, INFORMATION_MESSAGE, WARNING_MESSAGE or PLAIN_MESSAGE.
   */
  public static void showWaitingDialog(String message, String title, boolean waitFor, int type) {
    AVNotificationDialog d = new AVNotificationDialog();
    d.messageText = message;
    d.title = title;
    d.waitForComputers = waitFor;
    d.messageType = type;
    d.kind = 2;
    d.start();
  }

  /**
   * Initiates a Option Dialog with a <I>message</I> <code>String</code> object.
   *
   * @param message the message, which has to be shown on the dialog as a <code>String</code> object
   * @param title the title, which has to be shown on the dialog as a <code>String</code> object
   * @param returnmessage the return <code>AVMessage</code> object, posted on OK or Yes
   * @param optionType Specifies the available options, can be DEFAULT_OPTION, YES_NO_OPTION, YES_NO_CANCEL_OPTION or OK_CANCEL_OPTION
   * @param type Specifies the message type, one of AVNotificationDialog.QUESTION_MESSAGE, ERROR_MESSAGE, INFORMATION_MESSAGE, WARNING_MESSAGE or PLAIN_MESSAGE.
   * @param messenger the messenger that posts <I>returnmessage</I>
   */
  public static void showOptionDialog(String message, String title, AVMessage returnmessage, int optionType, int type, AVAbstractMessenger messenger) {
    AVNotificationDialog d = new AVNotificationDialog();
    d.messageText = message;
    d.title = title;
    d.returnMessage = returnmessage;
    d.optionType = optionType;
    d.messageType = type;
    d.messenger = messenger;
    d.kind = 3;
    d.start();
  }

  /**
   * Nothing is shown when the text or the title is null, or for kind 2.
   */
  public void run() {
    // Message
    if (kind == 0 && messageText != null && title != null) {
      AVMessageWindow.showMessageWindow(title, messageText, messageType);
    }
    // Input
    if (kind == 1 && messageText != null && title != null) {
      // Only this dialog thread blocks while the input dialog is open; OK posts the return
      // message, which has no field for the entered value.
      if (JOptionPane.showInputDialog(null, messageText, title, messageType) != null && returnMessage != null) {
        messenger.postMessage(returnMessage);
      }
    }

    // Option
    if (kind == 3 && messageText != null && title != null) {
      // OK and Yes are both 0 and post the return message.
      if (JOptionPane.showConfirmDialog(null, messageText, title, optionType, messageType) == JOptionPane.OK_OPTION
          && returnMessage != null) {
        messenger.postMessage(returnMessage);
      }
    }

  }

}
