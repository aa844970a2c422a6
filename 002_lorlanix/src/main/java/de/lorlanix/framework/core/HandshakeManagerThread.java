package de.lorlanix.framework.core;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Secures a connection to another framework and decides whether its
 * certificate is trusted; on success the connection is handed to the
 * <code>SocketPacketFactory</code>.
 * */
public class HandshakeManagerThread extends Thread {

	private static HandshakeManagerThread fakeInstance = null;

	int dialogResult = 0;

	AVLock myLock = new AVLock();

	private Socket socket = null;

	private SocketPacketFactory factory = null;

	private AVComputer computer = null;

	private boolean inbound = false;

	private AVObjectStreamSocket avSocket = null;

	private HandshakeManagerThread() {
	}

	protected HandshakeManagerThread(Socket socket, SocketPacketFactory factory, AVComputer computer,
			boolean inbound) {
		this.socket = socket;
		this.factory = factory;
		this.computer = computer;
		this.inbound = inbound;
	}

	public static synchronized HandshakeManagerThread getFakeInstance()
			throws NoPasswordException, UnknownHostException {
		if (fakeInstance == null) {
			fakeInstance = new HandshakeManagerThread();
		}
		return fakeInstance;
	}

	protected ServerSocket getServerSocket(int port, int backlog) throws IOException {
		return new ServerSocket(port, backlog);
	}

	protected static Socket accept(ServerSocket serverSocket) throws IOException, NoPasswordException {
		return serverSocket.accept();
	}

	protected void setAVSocket(AVObjectStreamSocket avSocket) {
		this.avSocket = avSocket;
	}

	public static void storeTrusted() {
	}

	public static void storeBlacklist() {
	}
}
