package de.lorlanix.framework.core;

import java.io.Serializable;

/**
 * A message of the message dispatcher: a status with a text, and for
 * status 14 the reply to an <code>AVSystemRequestMessage</code>.
 * */
public class AVSystemMessage extends AVMessage {

	private int status = 0;

	private String messageText = null;

	private SystemRequestContainer reply = null;

	/**
	 * Protected, so only classes of this package or subclasses build system messages.
	 */
	protected AVSystemMessage(AVMessageRecipient rcpt, int status, String messageText,
			SystemRequestContainer reply) {
		super(rcpt);
		this.status = status;
		this.messageText = messageText;
		this.reply = reply;
	}

	public int getStatus() {
		return status;
	}

	public String getMessageText() {
		return messageText;
	}

	public SystemRequestContainer getSystemReply() {
		return reply;
	}

	public String toString() {
		return "AVSystemMessage";
	}

	/**
	 * A request and its parameters (for a reply: the answer).
	 * */
	public static class SystemRequestContainer implements Serializable {

		/**
		 * The request code; request 1 asks which local panels can use a computer.
		 */
		private int request = 0;

		/**
		 * For request 1 these are {AVComputer, AVObjectDescription}; in a reply they carry the
		 * answer.
		 */
		private Object[] params = null;

		protected SystemRequestContainer(int request, Object[] params) {
			this.request = request;
			this.params = params;
		}

		public int getRequest() {
			return request;
		}

		public Object[] getParams() {
			return params;
		}
	}
}
