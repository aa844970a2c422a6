package de.lorlanix.common.local;

import de.lorlanix.framework.core.AVAbstractMessenger;
import de.lorlanix.framework.core.AVComputer;
import de.lorlanix.framework.core.AVComputerListMessage;
import de.lorlanix.framework.core.AVMessage;
import de.lorlanix.framework.core.AVMessageRecipient;
import de.lorlanix.framework.core.AVRegisterId;

import java.util.Vector;

/**
 * The messenger of a local object (engine/server side). The framework's computer
 * list names the computers whose panels show this object; each of them gets a
 * <code>ComputerActionThread</code> in the <code>ThreadTracker</code>, which carries out
 * the other messages of that computer (<code>doAction</code>).
 *
 */
public abstract class LocalManager extends AVAbstractMessenger implements LocalAction {

  private AVRegisterId recipientId = null;
  private ThreadTracker threadTracker = null;
  private Vector computers = new Vector();

  /**
   * @param name id of this messenger
   * @param recipientId id of the panel messenger on the client computers
   * @param threadTracker keeps a thread for each client computer
   */
  public LocalManager(String name, AVRegisterId recipientId, ThreadTracker threadTracker) {
    super(name);
    this.recipientId = recipientId;
    this.threadTracker = threadTracker;
  }

  /**
   * @return the id of the panel messenger on the client computers
   */
  public AVRegisterId getRecipientId() {
    return recipientId;
  }

  /**
   * @return the client computers
   */
  public synchronized Vector getComputers() {
    // Returns the vector itself; newMessage replaces it instead of changing it, so a caller keeps
    // the list it was given.
    return computers;
  }

  public LocalManager getLocalManager() {
    return this;
  }

  /**
   * Sends the attributes of the log to the recipient.
   *
   * @param recipient the client messenger and computers
   */
  public abstract void sendLogAttributes(AVMessageRecipient recipient);

  public void newMessage(AVRegisterId from, AVMessage message) {
    if (message instanceof AVComputerListMessage) {
      Vector list = ((AVComputerListMessage) message).getComputerList().getComputers();
      synchronized (this) {
        for (int i = 0; i < computers.size(); i++) {
          // Relies on AVComputer's equals to match a computer across the old and new lists.
          if (!list.contains(computers.get(i)))
            threadTracker.removeComputer((AVComputer) computers.get(i));
        }
        for (int i = 0; i < list.size(); i++)
          threadTracker.addComputer((AVComputer) list.get(i));
        // Old threads are removed before the new ones are added; the copy keeps the message's
        // vector out of this field.
        computers = new Vector(list);
      }
      return;
    }
    // Goes to the ComputerActionThread of the sending computer, which later calls doAction of this
    // manager.
    threadTracker.setMessage(message, this);
  }
}
