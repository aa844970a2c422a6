/*
 * Starts a console JVM with --nogui on port 50356, with its own key store and a trust store
 * holding this JVM's certificate. It then sets this JVM up as a peer with its own key and the
 * console's certificate in trusted.jks, and initialises NetworkManagerLocal here. Each test clears
 * the console's certificate from the trusted and session-trusted stores through trustConsoleIn,
 * puts it where the case needs it, and opens a new connection through connect. The static fields
 * are shared by all tests, and closeWhenGreeted ends each accepted connection before the next one
 * starts.
 */
package de.lorlanix.framework.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.lorlanix.browser.NetworkManagerLocal;
import de.lorlanix.framework.Environment;
import de.lorlanix.framework.MainRunner;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Connections between this JVM, joined through the program's network classes, and a console
 * started with --nogui on localhost:50356: the TLS handshake with the trust decision, and
 * messages both ways.
 */
class ConnectionTest {

	/**
	 * Folder of the key files and of both homes; keytool runs inside it.
	 */
	static File dir;

	static MainRunner console;

	/**
	 * This JVM's network messenger, set once in start and used for its CPacketSet and factory.
	 */
	static NetworkMessenger messenger;

	/**
	 * The console's certificate, read from console.p12 and put into or removed from the trust
	 * stores and the blacklist.
	 */
	static Certificate consoleCert;

	@BeforeAll
	static void start() throws Exception {
		dir = MainRunner.newHome().getAbsoluteFile();
		// For both sides, keytool makes an RSA key pair in a PKCS12 file and exports its
		// certificate as PEM.
		for (String name : new String[] {"console", "peer"}) {
			keytool("-genkeypair", "-alias", name, "-dname", "CN=" + name, "-keyalg", "RSA", "-keystore", name + ".p12",
				"-storepass", "secret");
			keytool("-exportcert", "-rfc", "-alias", name, "-keystore", name + ".p12", "-storepass", "secret", "-file",
				name + ".pem");
		}
		// the console trusts this JVM's certificate through its trust store
		keytool("-importcert", "-noprompt", "-alias", "peer", "-file", "peer.pem", "-keystore", "trust.jks",
			"-storetype", "JKS", "-storepass", "secret");
		File consoleHome = new File(dir, "console");
		new File(consoleHome, ".LorlaNix").mkdirs();
		// The module list makes the console load the network module and EchoLocal, which registers
		// test_echo.
		Files.writeString(new File(consoleHome, ".LorlaNix/modules.properties").toPath(),
			"network.object=de.lorlanix.browser.NetworkManagerLocal\nobject.echo=de.lorlanix.framework.core.EchoLocal\n");
		// The console gets its key and trust stores through the standard javax.net.ssl properties.
		console = MainRunner.start(consoleHome, List.of("-Djavax.net.ssl.keyStore=" + file("console.p12"),
			"-Djavax.net.ssl.keyStorePassword=secret", "-Djavax.net.ssl.trustStore=" + file("trust.jks"),
			"-Djavax.net.ssl.trustStorePassword=secret"), "--nogui", "--debug");
		assertTrue(console.waitForOutput("starting Acceptor...done", 60), console.output());
		// Waits until a plain socket connects, up to about 30 s through waitFor.
		waitFor(() -> {
			try {
				new java.net.Socket("localhost", 50356).close();
				return true;
			} catch (Exception e) {
				return false;
			}
		});

		// this JVM trusts the console's certificate through trusted.jks
		File home = new File(dir, "peer");
		new File(home, ".LorlaNix").mkdirs();
		// The console's certificate is read from its PKCS12 file and written into a new JKS file,
		// trusted.jks, in the peer's config folder.
		KeyStore p12 = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file("console.p12"))) {
			p12.load(in, "secret".toCharArray());
		}
		consoleCert = p12.getCertificate("console");
		KeyStore trusted = KeyStore.getInstance("JKS");
		trusted.load(null, null);
		trusted.setCertificateEntry("console", consoleCert);
		try (OutputStream out = new FileOutputStream(new File(home, ".LorlaNix/trusted.jks"))) {
			trusted.store(out, "".toCharArray());
		}
		// These properties are set before init runs, so the peer's home with trusted.jks and its
		// own key store are in place by then.
		System.setProperty("user.home", home.getPath());
		System.setProperty("javax.net.ssl.keyStore", file("peer.p12"));
		System.setProperty("javax.net.ssl.keyStorePassword", "secret");
		assertTrue(new NetworkManagerLocal().init());
		// The cast gives access to getCPacketSet and getFactory, which connect needs.
		messenger = (NetworkMessenger) AVMessageDispatcherThread.getMessageDispatcher().getNetworkMessenger();
	}

	@AfterAll
	static void stop() throws Exception {
		// console is still null if start failed before launching it.
		if (console != null) {
			console.stop();
		}
	}

	@Test
	void trustedCertificateConnectsAndMessagesTravelBothWays() throws Exception {
		// Permanent trust only; the session store is cleared.
		trustConsoleIn(HandshakeManagerThread.getTrustedStore());
		CPacket cp = connect();
		assertTrue(cp.getComputer().isOnline(), console.output());
		// the console's greeting names its local objects
		waitFor(() -> cp.getComputer().isHandshaked());
		assertTrue(cp.getComputer().getLocalObjectDescriptions().getLocalObjectIds().contains(new AVRegisterId("test_echo")));
		// a module message for the console's echo object
		Vector comps = new Vector();
		comps.add(cp.getComputer());
		// Addressed to test_echo on the console's computer alone; EchoLocal there prints "ECHO",
		// the text and the origin computer.
		messenger.newMessage(null, new EchoLocal.Text(new AVMessageRecipient(new AVRegisterId("test_echo"), comps), "hello"));
		assertTrue(console.waitForOutput("ECHO hello from ", 20), console.output());
		closeWhenGreeted(cp);
	}

	@Test
	void sessionTrustedIsAcceptedUnknownAndBlacklistedAreRefused() throws Exception {
		// Trust for this session only must be enough to connect.
		trustConsoleIn(HandshakeManagerThread.getSessionTrustedStore());
		CPacket cp = connect();
		assertTrue(cp.getComputer().isOnline(), console.output());
		closeWhenGreeted(cp);

		// With the trust dialog off and the certificate in no store, the connection must fail and
		// the CPacket must get no socket.
		Environment.setFrameworkProperty("auth.trustdialog", "false");
		trustConsoleIn(null);
		cp = connect();
		assertFalse(cp.getComputer().isOnline());
		assertEquals(null, cp.getSocket());

		trustConsoleIn(HandshakeManagerThread.getSessionTrustedStore());
		// Even with session trust, a blacklisted certificate is refused and the computer is marked
		// blacklisted.
		HandshakeManagerThread.getBlacklistStore().setCertificateEntry("console", consoleCert);
		cp = connect();
		assertFalse(cp.getComputer().isOnline());
		assertTrue(cp.getComputer().isBlacklisted());
		// Removed again so the blacklist entry does not reach other tests.
		HandshakeManagerThread.getBlacklistStore().deleteEntry("console");
	}

	@Test
	void trustDialogTrustsPermanentlyAndARejectIsNotAskedAgain() throws Exception {
		// Skipped without a display, because the trust dialog is a window.
		assumeFalse(GraphicsEnvironment.isHeadless());
		Vector dialogs = new Vector();
		// Registered as hbedv_browser_panel; it shows each TrustDialogMessage and records its
		// dialog so connectAnswering can find it and click it.
		AVAbstractMessenger browser = new AVAbstractMessenger("hbedv_browser_panel") {
			public void newMessage(AVRegisterId from, AVMessage msg) {
				if (msg instanceof TrustDialogMessage) {
					((TrustDialogMessage) msg).displayDialog(this);
					dialogs.add(((TrustDialogMessage) msg).getDialog());
				}
			}

			public String toString() {
				return "browser";
			}
		};
		AVMessageDispatcherThread.getMessageDispatcher().register(browser, null, null);
		Environment.setFrameworkProperty("auth.trustdialog", "true");
		trustConsoleIn(null);
		// Choosing permanent trust must connect and write the certificate into trusted.jks in the
		// user config folder.
		CPacket cp = connectAnswering(dialogs, "net_cert_trust_perm");
		assertTrue(cp.getComputer().isOnline(), console.output());
		KeyStore trusted = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(Environment.getUserConfigDirectory() + "trusted.jks")) {
			trusted.load(in, "".toCharArray());
		}
		assertTrue(trusted.getCertificateAlias(consoleCert) != null);
		closeWhenGreeted(cp);

		trustConsoleIn(null);
		// After a reject, a plain connect must fail as well without a new dialog, so exactly two
		// dialogs appear in this test.
		assertFalse(connectAnswering(dialogs, "net_cert_reject").getComputer().isOnline());
		assertFalse(connect().getComputer().isOnline());
		assertEquals(2, dialogs.size());
	}

	@Test
	void secondConsoleIsRefused() throws Exception {
		// The console started in start still holds the port, so this one must exit with 255 and
		// say so.
		MainRunner second = MainRunner.start(MainRunner.newHome(), "--nogui");
		assertEquals(255, second.waitFor(30), second.output());
		assertTrue(second.output().contains("The framework is already running on this computer."), second.output());
	}

	/** Connects to the console as AVValidator does, with a new CPacket; returns once the handshake ended. */
	static CPacket connect() throws Exception {
		// Any CPacket left for localhost:50356 is removed, so cp is created anew for this
		// connection.
		CPacketSet set = messenger.getCPacketSet();
		AVComputer comp = new AVComputer("localhost", 50356);
		if (set.getCPacketForComputer(comp) != null) {
			set.removeCPacket(set.getCPacketForComputer(comp));
		}
		CPacket cp = messenger.getFactory().createCPacket(comp);
		// Runs one handshake on a new socket to the console; the test waits up to 30 s for it and
		// fails if the thread is still running.
		HandshakeManagerThread hmt = new HandshakeManagerThread(
			HandshakeManagerThread.getFakeInstance().getSocket(InetAddress.getByName("localhost"), 50356),
			messenger.getFactory(), comp, false);
		hmt.start();
		hmt.join(30000);
		assertFalse(hmt.isAlive());
		return cp;
	}

	/**
	 * Closes once the console's greeting has come and waits until the computer is offline, so that no greeting of
	 * this connection reaches the next one.
	 */
	static void closeWhenGreeted(CPacket cp) throws Exception {
		waitFor(() -> cp.getComputer().isHandshaked());
		// Closing the socket ends the connection; the wait that follows lasts until the computer
		// is marked offline.
		cp.getSocket().close();
		waitFor(() -> !cp.getComputer().isOnline());
	}

	/** Connects while the next trust dialog is answered with the button of this text key. */
	static CPacket connectAnswering(Vector dialogs, String key) throws Exception {
		// The count is taken before connecting, so the clicker waits for the dialog of this
		// connection only.
		int n = dialogs.size();
		Thread clicker = new Thread(() -> {
			try {
				waitFor(() -> dialogs.size() > n);
				// The button is looked up by the resource text of the key and clicked on the event
				// thread.
				SwingUtilities.invokeAndWait(() -> button((TrustDialog) dialogs.get(n),
					(String) Environment.getFrameworkResource(key)).doClick());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		clicker.start();
		CPacket cp = connect();
		// Waits for the clicker, so the next call sees dialogs as this one left it.
		clicker.join();
		return cp;
	}

	/** Puts the console's certificate into the given store only (none if null). */
	static void trustConsoleIn(KeyStore store) throws Exception {
		// Removes the certificate from both stores under whatever alias it has, then adds it to
		// the given store as "console".
		for (KeyStore ks : new KeyStore[] {HandshakeManagerThread.getTrustedStore(),
				HandshakeManagerThread.getSessionTrustedStore()}) {
			if (ks.getCertificateAlias(consoleCert) != null) {
				ks.deleteEntry(ks.getCertificateAlias(consoleCert));
			}
		}
		if (store != null) {
			store.setCertificateEntry("console", consoleCert);
		}
	}

	/**
	 * A depth-first search that returns the first button with exactly this text, or null if there
	 * is none.
	 */
	static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container && button((Container) child, text) != null) {
				return button((Container) child, text);
			}
		}
		return null;
	}

	/**
	 * Polls up to 300 times, 100 ms apart (about 30 s), then asserts once more, so a condition
	 * that never holds fails the test.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	static String file(String name) {
		return new File(dir, name).getPath();
	}

	/**
	 * Runs the JDK's own keytool inside dir and fails with its output if the exit code is not 0.
	 */
	static void keytool(String... args) throws Exception {
		List<String> cmd = new java.util.ArrayList<>(List.of(
			new File(System.getProperty("java.home"), "bin/keytool").getPath()));
		cmd.addAll(List.of(args));
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), out);
	}
}
