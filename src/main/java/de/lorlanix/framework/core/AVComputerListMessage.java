package de.lorlanix.framework.core;

/**
 * Message used to transport a list of AVComputers.
 */

public class AVComputerListMessage extends AVMessage {

  /**
   * List of AVComputers.
   */
  private AVComputerList	computerList				= null;


  /**
   * Constructor.
   * @param        rcpt            <code>AVMessageRecipient</code>
   * @param        cl              <code>AVComputerList</code>
   */
  protected AVComputerListMessage(AVMessageRecipient rcpt, AVComputerList cl) {
    super(rcpt);
    // The list is stored as given and may be null; receivers must check getComputerList().
    computerList   = cl;
  }

  /**
   * Method to get <code>AVComputer</code>s.
   * @return       <code>AVComputerList</code> with <code>AVComputer</code>s
   */
  public AVComputerList getComputerList() {
    return computerList;
  }

  /**
   * Method to get name of messages.
   * @return       name of message in form of a String
   */
  public String toString() {
    return "AVComputerListMessage";
  }
}
