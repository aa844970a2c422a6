package de.lorlanix.framework.core;

import de.lorlanix.framework.Environment;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * Message class.
 *
 */

public abstract class AVMessage implements Serializable {

  /**
   * AVRegisterId of sending Messenger.
   */
  protected AVRegisterId      fromId              = null;

  /**
   * Source of the message origin.
   */
  protected AVComputer        fromComputer        = null;

  /**
   * Message destination.
   */
  private AVMessageRecipient  rcpt                = null;

  /**
   * AVErrorHandler.
   */
  private AVErrorHandler      errHandler          = AVErrorHandler.getHandler();

  /**
   * Every message is either <i>broadcastMessage</i>, or not.
   */
  private boolean             broadcastMessage    = false;

  /**
   * Private constructor dosen't allow to initialize.
   */
  private AVMessage(){ }

  /**
   * This is <i>the right way</i> of constructing a message. The message needs a
   * valid <code>AVMessageRecipient</code> to be send.
   * @param     rcpt            an <code>AVMessageRecipient</code>
   */
  public AVMessage(AVMessageRecipient rcpt) {
    // A null recipient is reported but still yields a message, with getRecipient() returning null.
    if (rcpt == null) {
      errHandler.postErrorString(this,
        (String) Environment.getFrameworkResource("error_empty_recipient"));
      return;
    } else {
      this.rcpt = rcpt;
    }
  }

  /**
   * This constructor is used for broadcasting messages.
   * @param     b               boolean for indicating a broadcasting message
   * @see       de.lorlanix.framework.core.AVMessage#broadcastMessage
   */
  public AVMessage(boolean b){
    // Broadcast messages are built without a recipient; it stays null unless setRecipient() is
    // called.
    this();
    broadcastMessage  = b;
  }

  /**
   * Method to get name of message.
   * @return       name of message in form of a String
   */
  public String toString() {
    return "AVMessage";
  }

  /**
   * Method to get the recipient of a message.
   * @return       <code>AVMessageRecipient</code> of this message
   */
  public AVMessageRecipient getRecipient(){
    return rcpt;
  }

	/**
	 * Sets the Recipient.
	 */
	protected void setRecipient(AVMessageRecipient rcpt) {
		this.rcpt = rcpt;
	}

  /**
   * Method to get the source of a message.
   * @return       <code>AVRegisterId</code>
   */
  final public AVRegisterId getSource(){
    return fromId;
  }

  /**
   * Method to get the source computer of a message.
   * @return       <code>AVComputer</code>
   * @link         de.lorlanix.framework.core.AVMessage#fromComputer
   */
  final public AVComputer getOriginComputer(){
    return fromComputer;
  }
  /**
   * Method to check if it is a Broadcast message.
   * @return       <code>boolean</code> to tell if this message is a broadcast message
   */
  public boolean isBroadcastMessage() {
    return broadcastMessage;
  }

  /**
   * Sets the message broadcast or not.
   */
  protected void setBroadcastMessage(boolean b) {
    broadcastMessage    = b;
  }

  /**
   * Method for writing this class.
   *
   * @param    out             OutputStream
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    // Only these three fields go into the stream, in this order, which readObject() must follow;
    // fromComputer is not written.
    out.writeObject(fromId);
    out.writeBoolean(broadcastMessage);
    out.writeObject(rcpt);
  }

  /**
   * Method for reading this class.
   *
   * @param    in              InputStream
   */
  private void readObject(ObjectInputStream in)
  throws IOException, ClassNotFoundException
  {
    // fromComputer stays null on the receiving side.
    fromId            = (AVRegisterId) in.readObject();
    broadcastMessage  = in.readBoolean();
    rcpt              = (AVMessageRecipient) in.readObject();

    // fake out the recipient and overwrite the vector of computers
    // with a vector containing the local computer (a broadcast message has none)
    if (rcpt != null) {
      // On arrival the recipient keeps its id but its computers become just the local one, so the
      // dispatcher hands it to local messengers. If the local computer can't be built the list
      // holds null, which routing counts as remote.
      Vector v          = new Vector();
      v.addElement(AVMessageDispatcherThread.getMessageDispatcher().buildLocalComputer());
      rcpt              = new AVMessageRecipient(rcpt.getId(),
      										v);
    }
    // The handler is not serialized, so it is fetched again here.
    errHandler        = AVErrorHandler.getHandler();
  }
}
