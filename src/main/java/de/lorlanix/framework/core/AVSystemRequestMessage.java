package de.lorlanix.framework.core;

/**
 * A request to the message dispatcher. Request 1 with the parameters
 * {AVComputer, AVObjectDescription} asks which local panels can use that
 * computer; the answer is an <code>AVSystemMessage</code> with status 14.
 * */
public class AVSystemRequestMessage extends AVMessage {

	private int request = 0;

	private Object[] params = null;

	public AVSystemRequestMessage(int request, Object[] params) {
		// Every request goes to the dispatcher's system recipient; a caller cannot choose another
		// address.
		super(AVMessageDispatcherThread.getMessageDispatcher().getSystemRecipient());
		this.request = request;
		this.params = params;
	}

	public int getRequest() {
		return request;
	}

	public Object[] getParams() {
		return params;
	}

	public String toString() {
		return "AVSystemRequestMessage";
	}
}
