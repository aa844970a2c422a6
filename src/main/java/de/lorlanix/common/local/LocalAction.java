package de.lorlanix.common.local;

import de.lorlanix.framework.core.AVMessage;

/**
 * What a <code>ComputerActionThread</code> does with a message of its computer.
 *
 * @see de.lorlanix.common.local.ThreadTracker#setMessage(AVMessage, LocalAction)
 */
public interface LocalAction {

  /**
   * @return the messenger that answers the computer
   */
  public LocalManager getLocalManager();

  /**
   * Carries out the message; runs in the <code>ComputerActionThread</code> of the
   * computer that sent it, so notifications go back to that computer.
   *
   * @param message the message of the computer
   */
  public void doAction(AVMessage message);
}
