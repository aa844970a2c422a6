/*
 * Holds five values of a log (size, level, path, first date and last date), each set through its
 * own setter before sending and read back through its getter. Any value left unset stays 0 or
 * null.
 */
package de.lorlanix.common.messages.log;

import de.lorlanix.framework.core.AVMessage;
import de.lorlanix.framework.core.AVMessageRecipient;

/**
 * The attributes of a server's log (not its entries).
 *
 */
public class LogAttributesMessage extends AVMessage {

  private long logSize = 0;
  private int logLevel = 0;
  private String logPath = null;
  private long firstDate = 0;
  private long lastDate = 0;

  public LogAttributesMessage(AVMessageRecipient rcpt) {
    super(rcpt);
  }

  public void setLogSize(long logSize) {
    this.logSize = logSize;
  }

  public long getLogSize() {
    return logSize;
  }

  public void setLogLevel(int logLevel) {
    this.logLevel = logLevel;
  }

  public int getLogLevel() {
    return logLevel;
  }

  public void setLogPath(String logPath) {
    this.logPath = logPath;
  }

  public String getLogPath() {
    return logPath;
  }

  public void setFirstDate(long firstDate) {
    this.firstDate = firstDate;
  }

  public long getFirstDate() {
    return firstDate;
  }

  public void setLastDate(long lastDate) {
    this.lastDate = lastDate;
  }

  public long getLastDate() {
    return lastDate;
  }

  /**
   * Returns a fixed name without the field values, so a printed message shows only its kind.
   */
  public String toString() {
    return "LogAttributesMessage";
  }
}
