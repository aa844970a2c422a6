package de.lorlanix.framework.core;

import de.lorlanix.framework.Environment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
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

	private static KeyStore ownStore = null;

	private static KeyStore trustedStore = null;

	private static KeyStore sessionTrustedStore = null;

	private static KeyStore blacklistStore = null;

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
			String password = System.getProperty("javax.net.ssl.keyStorePassword");
			if (password == null) {
				throw new NoPasswordException("javax.net.ssl.keyStorePassword is not set");
			}
			ownStore = load(System.getProperty("javax.net.ssl.keyStore"), password);
			trustedStore = load(userStore("net.trustedhosts"), "");
			sessionTrustedStore = load(null, "");
			blacklistStore = load(userStore("net.blacklist"), "");
			fakeInstance = new HandshakeManagerThread();
		}
		return fakeInstance;
	}

	private static String userStore(String property) {
		return Environment.getUserConfigDirectory() + Environment.getFrameworkProperty(property);
	}

	/**
	 * Loads a JKS key store; a missing or unreadable file gives an empty store.
	 * */
	private static KeyStore load(String file, String password) {
		try {
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			ks.load(null, null);
			if (file != null && new File(file).isFile()) {
				InputStream in = new FileInputStream(file);
				try {
					ks = KeyStore.getInstance(KeyStore.getDefaultType());
					ks.load(in, password.toCharArray());
				} finally {
					in.close();
				}
			}
			return ks;
		} catch (Exception e) {
			AVErrorHandler.getHandler().postError(e);
			return null;
		}
	}

	private static void save(KeyStore ks, String file) {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				ks.store(out, "".toCharArray());
			} finally {
				out.close();
			}
		} catch (Exception e) {
			AVErrorHandler.getHandler().postError(e);
		}
	}

	/** @return this console's own key store (javax.net.ssl.keyStore) */
	public static KeyStore getOwnStore() {
		return ownStore;
	}

	/** @return the permanently trusted certificates (trusted.jks) */
	public static KeyStore getTrustedStore() {
		return trustedStore;
	}

	/** @return the certificates trusted for this session, kept in memory */
	public static KeyStore getSessionTrustedStore() {
		return sessionTrustedStore;
	}

	/** @return the blacklisted certificates (blacklist.jks) */
	public static KeyStore getBlacklistStore() {
		return blacklistStore;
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

	/** saves the trusted certificates to trusted.jks */
	public static void storeTrusted() {
		save(trustedStore, userStore("net.trustedhosts"));
	}

	/** saves the blacklisted certificates to blacklist.jks */
	public static void storeBlacklist() {
		save(blacklistStore, userStore("net.blacklist"));
	}
}
