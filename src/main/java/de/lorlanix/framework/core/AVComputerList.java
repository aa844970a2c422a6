package de.lorlanix.framework.core;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

/**
 * An AVConputerList is necessary to transfer lists of filled AVComputers.
 *
 */

public final class AVComputerList implements Serializable {

  private Vector  computers  		  		 = null;

  /**
   * Constructor.
   *
   * @param    computers       Array containing AVComputers.
   */
   public AVComputerList(AVComputer[] computers) {
    // computers is always null inside a constructor, so a new Vector is always created. A null
    // array makes Arrays.asList throw NullPointerException.
    if (this.computers == null) {
      this.computers = new Vector();
    }
    this.computers.addAll(Arrays.asList(computers));
  }

  /**
   * Protected constructor only for Framework internal use.
   * @param computers
   */
  protected AVComputerList(Vector computers) {
    if (computers == null) {
      this.computers = new Vector();
    } else {
      // The caller's Vector is kept, not copied, so later changes to it show through this list.
      this.computers = computers;
    }
  }

  /**
   * Method to get <code>AVComputer</code>s.
   * @return       Vector with <code>AVComputer</code>s
   */
  public Vector getComputers() {
    return computers;
  }

  /**
   * Method to see if AVComputerList is empty.
   *
   */
  public final boolean isEmpty(){
    // computers can only be null here if a null Vector was deserialised.
    if (computers == null) {
      return true;
    } else {
      return this.computers.isEmpty();
    }
  }

  /**
   * Method for a printable String.
   */
  public final String toString() {
    return computers.toString();
  }

  /**
   * Method for writing this class.
   */
  private void writeObject(ObjectOutputStream oos) throws IOException {
  	// The serialised form is just this one Vector; readObject must read exactly one object back.
  	oos.writeObject(computers);
  }

  /**
   * Method for reading this class.
   */
  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
  	computers = (Vector) ois.readObject();
  }
}
