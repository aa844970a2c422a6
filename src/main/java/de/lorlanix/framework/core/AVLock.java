package de.lorlanix.framework.core;

/**
 * Class to let threads blocked until they get notified via <code>sendNotify()</code>.
 *
 */
public class AVLock {

  /**
   * Locked until a notify comes; a notify sent while nobody waits is kept
   * for the next wait.
   */
  private boolean locked = true;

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
   * Waits for unlocking (returns at once if a notify came before).
   */
  public void waitForNotify() {
    synchronized (this) {
      // If the lock is enabled wait for unlocking
      try {
        // The loop keeps a spurious wake-up from releasing the waiter.
        while (isLocked()) {
          // wait() gives up the monitor so sendNotify() can get in.
          wait();
        }
      } catch (InterruptedException e) {
        // interrupted: stop waiting
      }

      //lock again for the next wait
      setLocked(true);
    }

  }

  /**
   * Sends notify to unblock one blocked thread.
   */
  public void sendNotify() {
    // Notifies are not counted: two sends before a wait release only that one wait.
    synchronized (this) {
      //unlock
      setLocked(false);

      //unblock
      notify();
    }
  }
}
