package de.lorlanix.framework.core;

import java.io.Serializable;
import java.util.Vector;

/**
 * The recipient of a message: the id of a messenger and the computers it runs on.
 * Only the id is serialized; the receiving side puts its local computer in place
 * of the computers (see <code>AVMessage.readObject</code>).
 * */
public class AVMessageRecipient implements Serializable {

	private AVRegisterId id = null;

	/**
	 * Transient, so it is not written with the message and a deserialized recipient holds null
	 * here.
	 */
	private transient Vector computers = null;

	public AVMessageRecipient(AVRegisterId id, Vector computers) {
		this.id = id;
		this.computers = computers;
	}

	public AVRegisterId getId() {
		return id;
	}

	public Vector getComputers() {
		return computers;
	}
}
