package de.lorlanix.framework.core;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The AVGrussGottMessage Class.
 * This message carries the local object description and the panel description
 * of a computer.
 *
 */

public class AVGrussGottMessage extends AVMessage implements Serializable {
  /**
   * LocalObjectDescription from this Computer.
   */
  private AVObjectDescription loDescription  = null;

  /**
   * PanelDescription from this Computer.
   */
  private AVObjectDescription panelDescription  = null;

  /**
   * Constructor.
   *
   * @param    rcpt
   *           <code>AVMessageRecipient</code> that should receive this Message.
   * @param    loDescription
   *           Description from the Local Object
   * @param    panelDescription
   *           Panel Description
   */
  protected AVGrussGottMessage(AVMessageRecipient rcpt,
          AVObjectDescription loDescription,
          AVObjectDescription panelDescription) {
    // Either description may be null; both are stored as given.
    super(rcpt);
    this.loDescription          = loDescription;
    this.panelDescription       = panelDescription;
  }

  /**
   * Method to get the local objects description.
   * @return    local object description
   */
  public AVObjectDescription getObjectDescriptions(){
    return loDescription;
  }

  /**
   * Method to get the panels description.
   * @return    panel description
   */
  public AVObjectDescription getPanelDescriptions(){
    return panelDescription;
  }

  /**
   * Method to write class.
   * @param        out             OutputStream
   */
  protected void writeObject(ObjectOutputStream out) throws IOException {
    // The panel description is written before the local object description. readObject must read
    // them in this same order or the two are swapped.
    out.writeObject(panelDescription);
    out.writeObject(loDescription);
  }

  /**
   * Method to read class.
   * @param        in              InputStream
   */
  protected void readObject(ObjectInputStream in)
  throws ClassNotFoundException, IOException
  {
    panelDescription  = (AVObjectDescription) in.readObject();
    loDescription     = (AVObjectDescription) in.readObject();
  }
}
