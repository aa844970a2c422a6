package de.lorlanix.framework.core;

import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Connects to the computers of the CPacketSet that have no connection yet;
 * woken through <code>myLock</code> when the set changes or a connection drops.
 * */
public class AVValidator extends Thread {

	AVLock myLock = new AVLock();

	private CPacketSet cPacketSet = null;

	/** the handshake running for each address */
	private Hashtable handshakes = new Hashtable();

	protected AVValidator(CPacketSet cPacketSet) {
		super("AVValidator");
		this.cPacketSet = cPacketSet;
	}

	/**
	 * Hands a TLS connection to each remote computer that is not online, not
	 * blacklisted and not in a handshake over to a <code>HandshakeManagerThread</code>.
	 * While a computer cannot be reached, it tries again every 10 seconds.
	 * */
	public void run() {
		while (true) {
			boolean unreachable = false;
			// Works on a copy of the values, so the set may change while handshakes are being
			// started.
			Vector cPackets = new Vector(cPacketSet.getCPacketList().values());
			for (int i = 0; i < cPackets.size(); i++) {
				AVComputer comp = ((CPacket) cPackets.elementAt(i)).getComputer();
				HandshakeManagerThread hmt = (HandshakeManagerThread) handshakes.get(comp.getAddress());
				// A handshake still running for this address is left alone, so one address never
				// has two at once.
				if (comp.isLocal() || comp.isOnline() || comp.isBlacklisted() || (hmt != null && hmt.isAlive())) {
					continue;
				}
				try {
					// 50356 is the same port CPacketSet builds into its keys.
					Socket socket = HandshakeManagerThread.getFakeInstance().getSocket(comp.getComputer(), 50356);
					hmt = new HandshakeManagerThread(socket, cPacketSet.getFactory(), comp, false);
					handshakes.put(comp.getAddress(), hmt);
					hmt.start();
				} catch (IOException e) {
					// One unreachable computer switches the loop to a 10 second poll instead of
					// waiting for a notify.
					unreachable = true;
				} catch (NoPasswordException e) {
					// A missing password is reported but does not start the retry timer.
					AVErrorHandler.getHandler().postError(e);
				}
			}
			try {
				if (unreachable) {
					sleep(10000);
				} else {
					myLock.waitForNotify();
				}
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
