package de.lorlanix.common.messages.log;

import de.lorlanix.framework.core.AVMessage;
import de.lorlanix.framework.core.AVMessageRecipient;

import java.util.Vector;

/**
 * Log entries of a server, sent to a client in answer to a
 * <code>LogRequestMessage</code>.
 *
 */
public class LogMessage extends AVMessage {

  private int identifier = 0;
  /**
   * Starts as an empty Vector, so getLogFile is never null unless setLogFile is given null. The
   * manager reads columns 0 and 4 of the last row.
   */
  private Vector logFile = new Vector();
  private long logCurrentSize = 0;
  private boolean more = false;

  /**
   * @param identifier the identifier of the request answered
   */
  public LogMessage(AVMessageRecipient rcpt, int identifier) {
    super(rcpt);
    // The manager treats an identifier above 0 as a reply to its last-entries request, and 0 or
    // less as full log data for one computer.
    this.identifier = identifier;
  }

  public int getIdentifier() {
    return identifier;
  }

  /**
   * @param logFile the entries, each a <code>Vector</code>
   */
  public void setLogFile(Vector logFile) {
    this.logFile = logFile;
  }

  public Vector getLogFile() {
    return logFile;
  }

  public void setLogCurrentSize(long logCurrentSize) {
    this.logCurrentSize = logCurrentSize;
  }

  /**
   * @param more true if there are entries not sent yet
   */
  public void setMore(boolean more) {
    this.more = more;
  }

  public boolean hasMore() {
    return more;
  }

  public String toString() {
    return "LogMessage";
  }
}
