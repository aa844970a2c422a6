package de.lorlanix.framework.core;

import de.lorlanix.framework.gui.AVAbstractPanel;

/**
 * Abstract Messenger.
 * WHY AND WHAT IS A MESSENGER?
 * Objects which are derived from this class may communicate via message.
 * WHAT IS A MESSAGE?
 * A message is an object of class <code>AVMessage</code> or derived among others
 * from these object classes:
 * <ul>
 * <li><code>AVIntMessage</code></li>
 * <li><code>AVStringMessage</code></li>
 * <li><code>AVStringVectorMessage</code></li>
 * <li><code>AVGUIPropertiesMessage</code></li>
 * <li><code>AVGrussGottMessage</code></li>
 * <li><code>AVPingMessage</code></li>
 * <li><code>AVPongMessage</code></li>
 * <li><code>AVKillAppMessage</code></li>
 * </ul>
 * These messages <i>CAN</i> be send.
 *<p>
 * AVMessengers distinguish between <code>panel</code> and <code>local objects</code>
 * as they are identified by the Framework as one of these two constants:
 * <ul>
 * <li>panelMessenger</li>
 * <li>localObjectMessenger</li>
 * </ul>
 *
 * Messengers <i>MUST BE REGISTERED</i> using one of the following methods:
 * <ul>
 * <li><code>AVLocalObject.registerMessenger()</code></li>
 * <li><code>AVAbstractPanel.registerMessenger()</code></li>
 * </ul>
 * Local Objects <i>MUST BE GRANTED</i> via <code>AVCpacket</code> to use other local objects.
 * Panel Messengers try sometimes to find other panels via the class <code>AVEngine</code>.
 * Doing so, Panels always find <code>AVAbstractPanel</code>Objects, but they may not <i>USE</i> them.
 * They can only communicate via messages.<p>
 *
 * Before performing a panel specific action, a panel should always check if it has valid
 * <code>AVPanelDependencies</code> which are sent to it by the framework. These dependencies contain
 * required information about computer and user privileges as well as network and server related informations.
 * <p><br><br>
 * YOU MUST DERIVE THIS CLASS TO USE IT!
 *
 */

public abstract class AVAbstractMessenger {

  /**
   * Handler to registered message dispatcher.
   */
  private AVMessageDispatcherThread disp                = AVMessageDispatcherThread.getMessageDispatcher();
  /**
   * Handler to error handler.
   */
  private AVErrorHandler            errHandler          = AVErrorHandler.getHandler();
  /**
   * Unique local identifier of messenger.
   */
  private AVRegisterId              id                  = null;
  /**
   * Set if messenger is registered yet.
   */
  private boolean                   bRegistered         = false;
  /**
   * Set if messenger is a Panel Messenger.
   */
  private boolean                   isPM                = false;
  /**
   * Handler to panel if Messenger is a Panel Messenger.
   */
  private AVAbstractPanel           panel               = null;
  /**
   * Handler to panel dependencies if Messenger is a Panel Messenger.
   */
  private AVPanelDependencies       deps                = null;

  /**
   * Outgoing queue.
   */
  private AVOutgoingQueue				    queueOut						= new AVOutgoingQueue();

  /**
   * This is the constructor.
   * Set id before use it!
   * @param		id			unique id of messenger
   */
  public AVAbstractMessenger(String id) {
    // The id is wrapped once here and never reassigned, so getId() and getName() always see the
    // same AVRegisterId.
    this.id  					= new AVRegisterId(id);
  }

  /**
   * Method to notify a messenger of a new message. You must overwrite this method
   * to use it.
   * @param    from     <code>AVRegisterId</code> of object which send message
   * @param    msg      <code>AVMessage</code> which was send
   */
  public abstract void newMessage(AVRegisterId from, AVMessage msg);

  /**
   * The <code>postMessage()</code> method is the main method to transfer messages.
   * The meessage is put into an <code>AVOutgoingQueue</code>. After that, this method
   * notifies the <code>AVMessageDispatcherThread</code>, which then takes the message from the queue
   * and distributes it.
   * The id of the sending messenger, as well as the description of the
   * source computer are written into the message.
   * Messages without recipient id or recipient computers are not posted, and only
   * registered messengers (or the network messenger) may post messages.<p><br>
   * <i>THIS METHOD IS FINAL!</i> You can't (and shalln't) overwrite it.
   * @param    msg      <code>AVMessage</code> to promote
   */
  final public boolean postMessage(AVMessage msg) {
    // A message needs a recipient id and at least one recipient computer. Otherwise it is rejected
    // before anything is queued or the dispatcher is started. Short-circuiting keeps
    // getComputers() from being called on a null recipient.
    if (msg.getRecipient() == null || msg.getRecipient().getId() == null
            || msg.getRecipient().getComputers() == null || msg.getRecipient().getComputers().size() <= 0) {
      return false;
    }

    // The network messenger is found by equality with the dispatcher's registered one. The null
    // check comes first so equals is never called on null.
    boolean bNetMan =    	disp.getNetworkMessenger() != null
      && disp.getNetworkMessenger().equals(this);

    // Unregistered messengers are refused. The network messenger is the only sender allowed to
    // post without registration.
    if (!isRegistered() && !bNetMan) {
      return false;
    }

    // start thread if necessary
    if (!disp.isAlive()) {
      // The dispatcher thread is started lazily on the first accepted post, so it is running
      // before it is notified below.
      disp.start();
    }

    // Only ordinary messengers get the sender id and local computer stamped in. A message from the
    // network messenger keeps whatever fromId and fromComputer it already carries.
    if (!bNetMan) {
      msg.fromId				= id;
      msg.fromComputer  = AVMessageDispatcherThread.getMessageDispatcher().buildLocalComputer();
    }

    // notify() must be called while holding the dispatcher's monitor, or
    // IllegalMonitorStateException is thrown. The queue add and the counter increment happen under
    // that same lock.
    synchronized(disp) {
      // add message to out-going queue
      queueOut.addMessage(msg);
      // notify MessageDispatcher of new message
      disp.messageCount++;
      disp.notify();
    }

    // True means only that the message was queued and the dispatcher notified, not that it was
    // delivered.
    return true;
  }

  /**
   * Method to get the <code>AVRegisterId</code> of a messenger.
   * <i>THIS METHOD IS FINAL!</i> You can't (and shalln't) overwrite it.
   * @return  <code>AVRegisterId</code>, or null
   * @see      de.lorlanix.framework.core.AVRegisterId
   */
  final public AVRegisterId getId(){
    return id;
  }

  /**
   * Method to find out if AVAbstractMessenger was registerd to the Framework yet.
   * <i>THIS METHOD IS FINAL!</i> You can't (and shalln't) overwrite it.
   * @return  true if a AVAbstractMessenger is registered,
   *          false otherwise.
   */
  final public boolean isRegistered(){
    return bRegistered;
  }

  /**
   * Method to get name of messenger.
   * <i>THIS METHOD IS FINAL!</i> You can't (and shalln't) overwrite it.
   * @return  name of messenger in form of a String
   */
  final public String getName(){
    return id.getStringId();
  }

  /**
   * Method to set a AVAbstractMessenger registered or unregistered to the framework.
   * <i>THIS METHOD IS FINAL!</i> You can't (and shalln't) overwrite it.
   * @param     b   boolean if messenger is registered yet
   */
  final protected void setRegistered(boolean b){
    // setRegistered() is the only writer of bRegistered; postMessage() refuses to send while it is
    // false.
    bRegistered = b;
  }

  /**
   * Return queue.
   * @return AVOutgoingQueue
   */
  public final AVOutgoingQueue getQueue() {
    return queueOut;
  }

  /**
   * Method to get name of messenger.
   * You must overwrite this method to use it properly.
   * @return  name of messenger in form of a String
   */
  public abstract String toString();

  /**
   * Method to find out wether a AVAbstractPanel is a panelMessenger or a localObjectMessenger
   * <i>THIS METHOD IS FINAL!</i> You can't (and shalln't) overwrite it.
   * @return  method returns true if messenger is a "panel messenger"
   */
  final protected boolean isPanelMessenger() {
    return isPM;
  }

  /**
   * Method to set wether a AVAbstractMessenger is a panel messenger
   * <i>THIS METHOD IS NOT FINAL!</i>
   * @param   b      true for panel messenger, default false for localObjectMessenger
   */
  protected void setPanelMessenger(boolean b) {
    isPM = b;
  }

  /**
   * Sets a pointer to a AVAbstractPanel if the messenger is to be a panel messenger.
   * <i>THIS METHOD IS NOT FINAL!</i>
   * @param   panel      Panel to set
   */
  protected void setPanel(AVAbstractPanel panel) {
    // Setting the panel does not mark this as a panel messenger; isPM, panel and deps are set
    // independently.
    this.panel = panel;
  }

  /**
   * Sets AVPanelDependencies if the messenger is to be a panel messenger.
   * <i>THIS METHOD IS NOT FINAL!</i>
   * @param   deps      AVPanelDependencies to set
   */
  protected void setPanelDependencies(AVPanelDependencies deps) {
    this.deps  			= deps;
  }

  /**
   * Method to get the handle to the Panel if the messenger is to be a panel messenger
   * <i>THIS METHOD IS FINAL!</i> You can't (and shalln't) overwrite it.
   * @return  handle on AVAbstractPanel, or null if messenger isn't a panel messenger
   */
  final public AVAbstractPanel getPanel() {
    return panel;
  }

  /**
   * Method to get the handle to the AVPanelDependencies if the messenger is to be a panel messenger
   * <i>THIS METHOD IS FINAL!</i> You can't (and shalln't) overwrite it.
   * @return  handle on AVPanelDependencies, or null if messenger isn't a panel messenger or Deps. are unset
   */
  final protected AVPanelDependencies getPanelDependencies() {
    return deps;
  }
}
