package de.lorlanix.framework.core;

/**
 * Class to let threads blocked until they get notified via <code>sendNotify()</code>.
 *
 */
public class AVLock {

  /**
   * Locked.
   */
  private boolean locked = false;

  /**
   * Locks the synchronisation.
   *
   * @param  locked
   *           lock boolean
   */
  private void setLocked(boolean locked) {
    this.locked = locked;
  }

  /**
   * Returns if thread is locked.
   *
   * @return  is locked?
   */
  private boolean isLocked() {
    return locked;
  }

  /**
   * Waits for unlocking.
   */
  public void waitForNotify() {
    synchronized (this) {
      //lock
      setLocked(true);

      // If the lock is enabled wait for unlocking
      try {
        while (isLocked()) {
          wait();
        }
      } catch (InterruptedException e) {
        // interrupted: stop waiting
      }
    }

  }

  /**
   * Sends notify to unblock one blocked thread.
   */
  public void sendNotify() {
    synchronized (this) {
      //unlock
      setLocked(false);

      //unblock
      notify();
    }
  }
}
