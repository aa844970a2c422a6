package de.lorlanix.common.local;

import de.lorlanix.framework.core.AVComputer;
import de.lorlanix.framework.core.AVMessage;

import java.util.LinkedList;
import java.util.Vector;

/**
 * The thread that carries out the messages of one client computer, one after the
 * other. It is named by the computer's address and is the first thread of a thread
 * group of its own (in the <code>ThreadTracker</code>), so threads it starts find it
 * through their group (see <code>Notification</code>). It ends when interrupted.
 *
 */
public class ComputerActionThread extends Thread {

  private AVComputer computer = null;
  private LocalManager localManager = null;
  private LinkedList messages = new LinkedList();
  private LinkedList actions = new LinkedList();

  public ComputerActionThread(AVComputer computer, ThreadTracker tracker) {
    // Group and thread are both named by the address; Notification matches threads by that group
    // name.
    super(newGroup(tracker, computer.getAddress()), computer.getAddress());
    this.computer = computer;
    // A daemon thread waiting for messages does not keep the JVM running.
    setDaemon(true);
  }

  private static ThreadGroup newGroup(ThreadTracker tracker, String name) {
    ThreadGroup group = new ThreadGroup(tracker, name);
    // the group goes when its last thread has ended
    group.setDaemon(true);
    return group;
  }

  /**
   * @return the messenger of the action carried out last
   */
  public synchronized LocalManager getLocalManager() {
    return localManager;
  }

  /**
   * @return a vector holding the computer of this thread
   */
  public Vector getComputer() {
    Vector v = new Vector();
    v.add(computer);
    return v;
  }

  /**
   * Message and action are queued in pairs; run removes one of each, so both lists must always
   * grow and shrink together.
   */
  public synchronized void setMessage(AVMessage message, LocalAction localAction) {
    messages.add(message);
    actions.add(localAction);
    notify();
  }

  public void run() {
    AVMessage message;
    LocalAction action;
    try {
      while (true) {
        synchronized (this) {
          while (messages.isEmpty())
            wait();
          message = (AVMessage) messages.removeFirst();
          action = (LocalAction) actions.removeFirst();
          // Set under the lock before the action runs, so Notification, called from within
          // doAction, finds this action's messenger.
          localManager = action.getLocalManager();
        }
        // Runs outside the lock, so setMessage can queue further messages while an action is busy.
        action.doAction(message);
      }
    }
    // the computer was removed from the ThreadTracker
    catch (InterruptedException e) {
    }
  }
}
