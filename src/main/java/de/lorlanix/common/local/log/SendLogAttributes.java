package de.lorlanix.common.local.log;

import de.lorlanix.common.messages.log.LogAttributesMessage;
import de.lorlanix.framework.core.AVAbstractMessenger;
import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.core.AVMessageRecipient;

/**
 * Send the log attributes (not equivalent to log entries) to the client in a
 * separate thread.
 * 
 */
public class SendLogAttributes extends Thread {

  /**
   * Messenger to send attributes
   */
  AVAbstractMessenger messenger = null;
  /**
   * Recipient of the attributes
   */
  AVMessageRecipient recipient = null;
  /**
   * Size of the log
   */
  long size = 0;
  /**
   * First date of the log
   */
  long firstDate = 0;
  /**
   * Last date of the log
   */
  long lastDate = 0;
  /**
   * Loglevel of the log
   */
  int logLevel = 0;
  /**
   * Logpath
   */
  String logPath = null;

  /**
   * With a null messenger or recipient the thread is never started. Otherwise the attributes are
   * posted asynchronously.
   */
  public SendLogAttributes(AVAbstractMessenger messenger, AVMessageRecipient recipient, long size, long firstDate,
      long lastDate, int logLevel, String logPath) {

    if ((messenger == null) || (recipient == null)) {
      return;
    }

    this.messenger = messenger;
    this.recipient = recipient;
    this.size = size;
    this.firstDate = firstDate;
    this.lastDate = lastDate;
    this.logLevel = logLevel;
    this.logPath = logPath;

    // now send the attributes to the client
    start();
  }

  public void run() {
    // Send the log attributes to the recipient
    LogAttributesMessage logMessage = new LogAttributesMessage(recipient);
    logMessage.setLogSize(size);
    logMessage.setLogLevel(logLevel);
    logMessage.setLogPath(logPath);
    logMessage.setFirstDate(firstDate);
    logMessage.setLastDate(lastDate);

    // A failed post is only reported to the error handler, and no retry is made.
    if (!messenger.postMessage(logMessage)) {
      AVErrorHandler.getHandler().postErrorString(this, "failed to post message: " + logMessage.toString());
    }
  }

}
