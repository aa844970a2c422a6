package de.lorlanix.common.messages;

import de.lorlanix.framework.core.AVMessage;
import de.lorlanix.framework.core.AVMessageRecipient;

/**
 * A dialog for the user of a client: a message (type 0), an input (type 1), a wait
 * (type 2) or an option (type 3) notification.
 *
 * @see de.lorlanix.common.local.Notification
 * @see de.lorlanix.common.panel.AVNotificationDialog
 */
public class NotificationMessage extends AVMessage {

  /**
   * 0 means a message notification. The other constructors delegate first and then overwrite this,
   * so the last assignment decides the type.
   */
  private int notificationType = 0;
  private String title = null;
  private String messageText = null;
  /**
   * -1 marks a value that was not given. Wait notifications pass -1 as their message type.
   */
  private int messageType = -1;
  private AVMessage returnMessage = null;
  /**
   * Only option notifications set this; every other type keeps -1.
   */
  private int optionType = -1;
  private boolean wait = false;

  /**
   * A message notification.
   */
  public NotificationMessage(AVMessageRecipient rcpt, String title, String messageText, int messageType) {
    super(rcpt);
    this.title = title;
    this.messageText = messageText;
    this.messageType = messageType;
  }

  /**
   * An input notification; the reply message goes back on OK.
   */
  public NotificationMessage(AVMessageRecipient rcpt, String title, String messageText, AVMessage returnMessage,
      int messageType) {
    this(rcpt, title, messageText, messageType);
    this.notificationType = 1;
    this.returnMessage = returnMessage;
  }

  /**
   * A wait notification.
   */
  public NotificationMessage(AVMessageRecipient rcpt, String title, String messageText, boolean wait) {
    this(rcpt, title, messageText, -1);
    this.notificationType = 2;
    this.wait = wait;
  }

  /**
   * An option notification; the reply message goes back on OK.
   */
  public NotificationMessage(AVMessageRecipient rcpt, String title, String messageText, AVMessage returnMessage,
      int optionType, int messageType) {
    // Delegating to the input constructor sets type 1 and the reply message first. Type 3 then
    // overwrites the type, and the reply message is kept.
    this(rcpt, title, messageText, returnMessage, messageType);
    this.notificationType = 3;
    this.optionType = optionType;
  }

  public int getNotificationType() {
    return notificationType;
  }

  public String getTitle() {
    return title;
  }

  public String getMessageText() {
    return messageText;
  }

  /**
   * @return the dialog's message type, as in <code>AVNotificationDialog</code>
   */
  public int getMessageType() {
    return messageType;
  }

  public AVMessage getReturnMessage() {
    return returnMessage;
  }

  public int getOptionType() {
    return optionType;
  }

  public String toString() {
    return "NotificationMessage";
  }
}
