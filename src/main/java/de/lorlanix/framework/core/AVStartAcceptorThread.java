package de.lorlanix.framework.core;

/**
 * Starts listening for connections of other frameworks; tries again while the
 * port is busy.
 * */
public class AVStartAcceptorThread extends Thread {

	private int port = 0;

	private SocketPacketFactory factory = null;

	protected AVStartAcceptorThread(int port, SocketPacketFactory factory) {
		super("AVStartAcceptorThread");
		this.port = port;
		this.factory = factory;
	}

	public void run() {
		// Retries every 5 seconds until startAcceptors reports success; an interrupt ends the
		// thread without another try.
		while (!factory.startAcceptors(port)) {
			try {
				sleep(5000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
