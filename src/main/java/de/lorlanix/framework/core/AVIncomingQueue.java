package de.lorlanix.framework.core;

import de.lorlanix.framework.Environment;

/**
 * Incoming queue containing messages from <code>AVMessageDispatcherThread</code>.
 * Calling <code>getNextMessage()</code> on this queue will return always a
 * message from the queue in FIFO order.
 *
 */

public final class AVIncomingQueue extends AVMessageQueue {

  /**
   * Method to remove all messages.
   */
  final public void removeAllMessages() {
    synchronized (queue) {
      queue.clear();
    }
  }

  /**
   * Add message to incoming queue.
   * @param   msg      Message to add
   * @return  false if the queue is full
   */
  final public boolean addMessage(AVMessage msg) {
    synchronized (queue) {
      // The test is strict, so up to MAX_MESSAGES + 1 messages are held: with a limit of 100 the
      // 101st is accepted and the 102nd refused.
      if (queue.size() > MAX_MESSAGES) {
        AVErrorHandler.getHandler().postErrorString(this,
          (String) Environment.getFrameworkResource("error_queue_full"));
        return false;
      }
      queue.add(msg);
      // Each add brings one message, so waking one waiter in getNextMessage() is enough.
      queue.notify();
      return true;
    }
  }

  /**
   * Checks whether messages are waiting.
   * @return     returns true if a messages are waiting
   */
  final protected boolean containsMessages() {
    return !queue.isEmpty();
  }

  /**
   * Returns next message from Queue, waiting until one is available.
   * @return     <code>AVMessage</code>
   */
  final protected AVMessage getNextMessage() throws InterruptedException {
    synchronized (queue) {
      // Loop, not if: a wake-up may be spurious or another reader may have taken the message.
      while (queue.isEmpty()) {
        queue.wait();
      }
      return (AVMessage) queue.removeFirst();
    }
  }

  /**
   * Method to get name of object.
   * @return       name of object in form of a String
   */
  public String toString() {
    return "AVIncomingQueue";
  }
}
