package de.lorlanix.framework.core;

/**
 * Local Object
 * A Local Object is an <i>abstract</i> object that can register
 * <code>AVAbstractMessenger</code>'s to the framework and respond to their messages.
 *
 */
public abstract class AVLocalObject {

	/**
	 * Method to register a Framework Capable Program (implemented as an
	 * <code>AVAbstractMessenger</code>) to the Framework.
	 *
	 * @param   messenger      Handler to <code>AVabstractMessenger</code> to use
	 * @return   returns true/false if messenger could not be registered.
	 * @see      de.lorlanix.framework.core.AVAbstractMessenger
	 * <i>THIS METHOD IS FINAL!</i> You can't (and shalln't) overwrite it.
	 */
	final public boolean registerMessenger(AVAbstractMessenger messenger) {
    // Passes this local object and null to the dispatcher's register method and returns its result
    // unchanged. A false result means the messenger is not registered and postMessage() will
    // refuse it.
    return AVMessageDispatcherThread.getMessageDispatcher().register(messenger, this, null);
  }

	/**
	 * Method to initialize a <code>AVLocalObject</code>.
	 * There is no need to call init() in some constructor.
	 * @return     true if initialization is okay or false otherwise
	 * @throws     AVLocalObjectInitException if initialization of LocalObject fails
	 */
	public abstract boolean init() throws AVLocalObjectInitException;

	/**
	 * Method to get name of Object.
	 * @return  name of object in form of a String
	 */
	public abstract String toString();

}
