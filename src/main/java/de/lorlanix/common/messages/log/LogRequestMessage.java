package de.lorlanix.common.messages.log;

import de.lorlanix.framework.core.AVMessage;
import de.lorlanix.framework.core.AVMessageRecipient;

/**
 * A client's request for entries of a server's log.
 *
 */
public class LogRequestMessage extends AVMessage {

  private int identifier = 0;
  /**
   * The manager sends type 1 with identifier 201 when it asks for the last entries.
   */
  private int type = 0;
  private long lastDate = 0;
  /**
   * 0 until setMaxSize is called.
   */
  private int maxSize = 0;

  /**
   * @param identifier given back in the answering <code>LogMessage</code>
   * @param type the kind of request
   */
  public LogRequestMessage(AVMessageRecipient rcpt, int identifier, int type) {
    super(rcpt);
    this.identifier = identifier;
    this.type = type;
  }

  /**
   * @param lastDate the latest date of the entries wanted
   */
  public void setLastDate(long lastDate) {
    this.lastDate = lastDate;
  }

  /**
   * @param maxSize the most entries wanted
   */
  public void setMaxSize(int maxSize) {
    this.maxSize = maxSize;
  }

  public String toString() {
    return "LogRequestMessage";
  }
}
