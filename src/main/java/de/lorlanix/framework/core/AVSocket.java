package de.lorlanix.framework.core;

/**
 * A connection to another framework, belonging to a <code>CPacket</code>.
 * */
public abstract class AVSocket {

	private CPacket cPacket = null;

	protected AVSocket(CPacket cPacket) {
		this.cPacket = cPacket;
	}

	protected CPacket getCorrespondingCPacket() {
		return cPacket;
	}

	protected abstract boolean init();

	protected abstract boolean writeMessage(AVMessage message);

	protected abstract void close();

	/** hands a message read from the connection on to the CPacket */
	protected void readMessage(AVMessage message) {
		cPacket.readMessage(message);
	}

	/** the connection is lost: closes it and tells the CPacket */
	protected void disconnected() {
		// The socket is closed first, so the CPacket is told only after the connection is shut.
		close();
		cPacket.disconnected();
	}
}
