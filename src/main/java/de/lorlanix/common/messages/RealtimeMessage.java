package de.lorlanix.common.messages;

import de.lorlanix.common.local.RealtimeObject;
import de.lorlanix.framework.core.AVMessage;
import de.lorlanix.framework.core.AVMessageRecipient;

/**
 * Carries the real time state of an engine/server to the clients that show it.
 *
 */
public class RealtimeMessage extends AVMessage {

  /**
   * Null until setRealtimeObject is called; getRealtimeObject returns null if it never is.
   */
  private RealtimeObject realtimeObject = null;

  public RealtimeMessage(AVMessageRecipient rcpt) {
    super(rcpt);
  }

  public void setRealtimeObject(RealtimeObject realtimeObject) {
    this.realtimeObject = realtimeObject;
  }

  public RealtimeObject getRealtimeObject() {
    return realtimeObject;
  }

  public String toString() {
    return "RealtimeMessage";
  }
}
