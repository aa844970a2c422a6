package de.lorlanix.framework.core;

/**
 * Connects to the computers of the CPacketSet that have no connection yet;
 * woken through <code>myLock</code> when the set changes or a connection drops.
 * */
public class AVValidator extends Thread {

	AVLock myLock = new AVLock();

	private CPacketSet cPacketSet = null;

	protected AVValidator(CPacketSet cPacketSet) {
		super("AVValidator");
		this.cPacketSet = cPacketSet;
	}
}
