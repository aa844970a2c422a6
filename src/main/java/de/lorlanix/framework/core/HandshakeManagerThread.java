package de.lorlanix.framework.core;

import de.lorlanix.framework.Environment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Secures a connection to another framework and decides whether its
 * certificate is trusted; on success the connection is handed to the
 * <code>SocketPacketFactory</code>.
 * */
public class HandshakeManagerThread extends Thread {

	/**
	 * Set once by getFakeInstance together with every static store and the TLS context; until that
	 * call succeeds, context and the stores are null and no socket can be created or checked.
	 */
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

	/** the certificates the user rejected in this session; they are refused without asking */
	private static Set rejected = Collections.synchronizedSet(new HashSet());

	/** checks a chain against the trust store (javax.net.ssl.trustStore) */
	private static X509TrustManager trustStoreManager = null;

	private static SSLContext context = null;

	private HandshakeManagerThread() {
	}

	protected HandshakeManagerThread(Socket socket, SocketPacketFactory factory, AVComputer computer,
			boolean inbound) {
		this.socket = socket;
		this.factory = factory;
		this.computer = computer;
		this.inbound = inbound;
	}

	/**
	 * Synchronized so the stores and context are loaded only once; without the password it throws
	 * before anything is loaded, and fakeInstance stays null so a later call tries again.
	 */
	public static synchronized HandshakeManagerThread getFakeInstance()
			throws NoPasswordException, IOException {
		if (fakeInstance == null) {
			String password = System.getProperty("javax.net.ssl.keyStorePassword");
			if (password == null) {
				throw new NoPasswordException("javax.net.ssl.keyStorePassword is not set");
			}
			ownStore = load(System.getProperty("javax.net.ssl.keyStore"), password);
			// The trusted and blacklist files are read with the same password that save writes
			// them with, so a stored file loads again.
			trustedStore = load(userStore("net.trustedhosts"), "");
			// A null file gives a new empty store; the session store lives only in memory and is
			// never saved.
			sessionTrustedStore = load(null, "");
			blacklistStore = load(userStore("net.blacklist"), "");
			try {
				// Must follow the ownStore load, because the key manager is initialised from
				// ownStore.
				context = createContext(password);
			} catch (GeneralSecurityException e) {
				throw new IOException(e);
			}
			// Assigned last, so a failure in any step above leaves the instance unset and the next
			// call reloads everything.
			fakeInstance = new HandshakeManagerThread();
		}
		return fakeInstance;
	}

	/**
	 * TLS with this console's key. The TLS layer takes any peer certificate;
	 * whether it is trusted is decided after the handshake
	 * (<code>checkCertificate</code>).
	 * */
	private static SSLContext createContext(String password) throws GeneralSecurityException {
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ownStore, password.toCharArray());
		KeyStore trustStore = load(System.getProperty("javax.net.ssl.trustStore"),
			System.getProperty("javax.net.ssl.trustStorePassword"));
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trustStore != null ? trustStore : load(null, null));
		// The cast relies on the first manager of the default algorithm being an X509TrustManager.
		trustStoreManager = (X509TrustManager) tmf.getTrustManagers()[0];
		SSLContext ctx = SSLContext.getInstance("TLS");
		// These checks accept every chain so the handshake completes; trust is decided afterwards
		// in checkCertificate against the blacklist, the stores and trustStoreManager.
		ctx.init(kmf.getKeyManagers(), new TrustManager[] {new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		}}, null);
		return ctx;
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
			// The store is initialised empty first, so a null or missing file still yields a
			// usable empty store.
			ks.load(null, null);
			if (file != null && new File(file).isFile()) {
				InputStream in = new FileInputStream(file);
				try {
					ks = KeyStore.getInstance(KeyStore.getDefaultType());
					ks.load(in, password == null ? null : password.toCharArray());
				} finally {
					in.close();
				}
			}
			return ks;
		} catch (Exception e) {
			AVErrorHandler.getHandler().postError(e);
			// When reading fails, the error is posted and the caller receives null, not an empty
			// store.
			return null;
		}
	}

	/**
	 * Overwrites the file with the whole store; an error is posted and not passed on to the
	 * caller.
	 */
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
		SSLServerSocket serverSocket = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(port, backlog);
		// the peer has to show its certificate, too
		serverSocket.setNeedClientAuth(true);
		return serverSocket;
	}

	/** opens a TLS connection to another framework */
	protected Socket getSocket(InetAddress address, int port) throws IOException {
		return context.getSocketFactory().createSocket(address, port);
	}

	/**
	 * Returns before any handshake; the handshake runs later in run() on this thread type.
	 */
	protected static Socket accept(ServerSocket serverSocket) throws IOException, NoPasswordException {
		return serverSocket.accept();
	}

	protected void setAVSocket(AVObjectStreamSocket avSocket) {
		this.avSocket = avSocket;
	}

	/**
	 * Does the TLS handshake, decides whether the peer's certificate is
	 * trusted and hands the connection over to the factory; a refused or
	 * failed connection is closed.
	 * */
	public void run() {
		try {
			SSLSocket sslSocket = (SSLSocket) socket;
			sslSocket.startHandshake();
			// An inbound peer has no computer yet, so one is built from its address and the
			// default port the messenger also uses.
			if (computer == null) {
				computer = new AVComputer(socket.getInetAddress().getHostAddress(), 50356);
			}
			Certificate[] certs = sslSocket.getSession().getPeerCertificates();
			// The trust manager needs X509Certificate[]; a non-X509 peer certificate fails the
			// copy, is caught below and the socket is closed.
			checkCertificate(Arrays.copyOf(certs, certs.length, X509Certificate[].class));
			// True means the factory took over the socket; false falls through to the close below.
			if (factory.createPutCPacket(socket, computer, this, inbound)) {
				return;
			}
		} catch (RejectedCertificateException e) {
			AVErrorHandler.getHandler().postErrorString(this, e.getMessage());
		} catch (Exception e) {
			AVErrorHandler.getHandler().postError(e);
		}
		// Reached after a rejection, any exception or a refusal by the factory.
		try {
			socket.close();
		} catch (IOException e) {
			AVErrorHandler.getHandler().postError(e);
		}
	}

	/**
	 * Refuses a certificate of the blacklist and accepts one that the trust
	 * store, trusted.jks or the session holds. An unknown one is refused, or,
	 * with auth.trustdialog and a window, the user decides in a TrustDialog:
	 * permanently (trusted.jks), for this session, or not; a rejected one is
	 * refused without asking again until the console restarts.
	 * */
	private void checkCertificate(X509Certificate[] chain) throws RejectedCertificateException, KeyStoreException {
		// Only the peer's own certificate is looked up in the blacklist and the key stores; the
		// whole chain is used only for the trust store.
		X509Certificate cert = chain[0];
		String peer = computer.getHostname();
		if (blacklistStore.getCertificateAlias(cert) != null) {
			// A blacklisted computer is never written to by NetworkMessenger.
			computer.setBlacklisted(true);
			throw new RejectedCertificateException(Environment.getFrameworkResource("net_cert_blacklisted") + " " + peer);
		}
		if (trustedStore.getCertificateAlias(cert) != null || sessionTrustedStore.getCertificateAlias(cert) != null
				|| isInTrustStore(chain)) {
			return;
		}
		if (!rejected.contains(cert) && "true".equals(Environment.getFrameworkProperty("auth.trustdialog"))
				&& !Environment.isHeadless()) {
			TrustDialog dialog = new TrustDialog();
			dialog.setPeerName(peer);
			dialog.setCertData(getCertificateText(cert));
			// The dialog runs through the messenger; this handshake thread waits until the
			// TrustDialogMessage handler sets dialogResult and notifies myLock.
			factory.getNetworkMessenger().postMessage(new TrustDialogMessage(dialog, this));
			myLock.waitForNotify();
			if (dialogResult == TrustDialog.CERTIFICATE_TRUSTED_PERMANENTLY) {
				// The peer's hostname is the alias, so a new certificate for the same host
				// replaces the stored one.
				trustedStore.setCertificateEntry(peer, cert);
				storeTrusted();
				return;
			}
			if (dialogResult == TrustDialog.CERTIFICATE_TRUSTED_FOR_SESSION) {
				sessionTrustedStore.setCertificateEntry(peer, cert);
				return;
			}
			// Any other answer counts as a rejection and is remembered until restart.
			rejected.add(cert);
		}
		// Also reached with no dialog: when headless, when auth.trustdialog is not "true", or for
		// a certificate already rejected.
		throw new RejectedCertificateException(Environment.getFrameworkResource("net_cert_rejected") + " " + peer);
	}

	private boolean isInTrustStore(X509Certificate[] chain) {
		try {
			if (inbound) {
				// Inbound peers are clients, checked with their key algorithm as auth type (for
				// example "RSA"); outbound peers are checked as servers.
				trustStoreManager.checkClientTrusted(chain, chain[0].getPublicKey().getAlgorithm());
			} else {
				trustStoreManager.checkServerTrusted(chain, "UNKNOWN");
			}
			return true;
		} catch (CertificateException e) {
			return false;
		} catch (RuntimeException e) {
			// an empty trust store
			return false;
		}
	}

	/** @return the owner, serial number and fingerprints of a certificate for the TrustDialog */
	private static String getCertificateText(X509Certificate cert) {
		CertificateData cd = CertificateData.parseX509Certificate(cert);
		return new StringBuffer()
			.append(Environment.getFrameworkResource("net_cert_cn")).append(" (CN): ").append(cd.getCommonName()).append('\n')
			.append(Environment.getFrameworkResource("net_cert_o")).append(" (O): ").append(cd.getOrganization()).append('\n')
			.append(Environment.getFrameworkResource("net_cert_ou")).append(" (OU): ").append(cd.getOrganizationUnit()).append('\n')
			.append(Environment.getFrameworkResource("net_cert_l")).append(" (L): ").append(cd.getLocation()).append('\n')
			.append(Environment.getFrameworkResource("net_cert_st")).append(" (ST): ").append(cd.getState()).append('\n')
			.append(Environment.getFrameworkResource("net_cert_c")).append(" (C): ").append(cd.getCountryCode()).append('\n')
			.append(Environment.getFrameworkResource("net_cert_serial")).append(": ").append(cd.getSerialNumber()).append('\n')
			.append(Environment.getFrameworkResource("net_cert_md5_fingerprint")).append(": ").append(cd.getFingerprintMD5()).append('\n')
			.append(Environment.getFrameworkResource("net_cert_sha1_fingerprint")).append(": ").append(cd.getFingerprintSHA1())
			.toString();
	}

	public String toString() {
		return "HandshakeManagerThread";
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
