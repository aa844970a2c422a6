/*
 * Drives the certificate management window end to end. A one-time setup points user.home and the
 * own key store at temp files, builds the stores with keytool, loads them and opens the window
 * from the main menu. The ordered tests then read its tables and import, export and delete through
 * the real dialogs. All Swing access goes through onEdt, and dialogs are found by title with
 * waitFor and answered by setting their option pane's value. The tests share one window and the
 * stores on disk, so each depends on what earlier tests left behind.
 */
package de.lorlanix.framework.keymanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import de.lorlanix.framework.Environment;
import de.lorlanix.framework.Util;
import de.lorlanix.framework.core.CertificateData;
import de.lorlanix.framework.core.HandshakeManagerThread;
import de.lorlanix.framework.gui.FrameworkFrame;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The certificate management window as the main window's system menu opens it, on key stores
 * the test makes with the JDK keytool (own store = javax.net.ssl.keyStore, trusted.jks and
 * blacklist.jks in ~/.LorlaNix, loaded by HandshakeManagerThread as the network module does).
 * Export needs a non-loopback address, the alias chooser two.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class KeyManagementTest {

	/**
	 * Temp home directory set as user.home for the whole class.
	 */
	static File home;
	/**
	 * Holds the key stores made by keytool and the files the tests import and export.
	 */
	static File certs;
	/**
	 * Source of every peer certificate: made.p12 with the four key pairs, opened with the store
	 * password.
	 */
	static KeyStore made;
	/**
	 * The one window that every test works on, found after the menu click.
	 */
	static KeyManagement km;

	@BeforeAll
	static void openFromTheMainWindow() throws Exception {
		// Created under target; the km prefix gets a unique suffix, so runs do not collide.
		home = Files.createTempDirectory(new File("target").toPath(), "km").toFile();
		// Set before any store is loaded so that ~/.LorlaNix resolves inside the temp directory.
		System.setProperty("user.home", home.getAbsolutePath());
		certs = new File(home, "certs");
		new File(home, ".LorlaNix").mkdirs();
		certs.mkdirs();
		keytool("own", "own.p12");
		// Each alias gets its own key pair in the same file; the subject drops "host", e.g.
		// trustedhost gives CN=trusted.example.
		for (String alias : new String[] {"trustedhost", "blacklisthost", "sessionhost", "importhost"}) {
			keytool(alias, "made.p12");
		}
		made = load(new File(certs, "made.p12"), "secret");
		// trusted.jks and blacklist.jks start with one certificate each; import.jks holds the one
		// the import test adds.
		store(new File(home, ".LorlaNix/trusted.jks"), "trustedhost");
		store(new File(home, ".LorlaNix/blacklist.jks"), "blacklisthost");
		store(new File(certs, "import.jks"), "importhost");
		// Both properties are set before getFakeInstance so the own store is read from own.p12
		// with its password.
		System.setProperty("javax.net.ssl.keyStore", new File(certs, "own.p12").getPath());
		System.setProperty("javax.net.ssl.keyStorePassword", "secret");
		HandshakeManagerThread.getFakeInstance();
		// Added only in memory after loading, so the trusted table shows it with the session label
		// rather than the permanent one.
		HandshakeManagerThread.getSessionTrustedStore().setCertificateEntry("sessionhost", made.getCertificate("sessionhost"));

		SwingUtilities.invokeAndWait(() -> {
			JMenu menu = new FrameworkFrame("main").getJMenuBar().getMenu(0);
			assertEquals(text("system_menu"), menu.getText());
			assertEquals(text("system_menu_cert_management"), menu.getItem(0).getText());
			menu.getItem(0).doClick();
		});
		// The window may appear only after the click's task has finished, so it is polled for
		// among all frames.
		km = waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof KeyManagement && f.isShowing()) {
					return (KeyManagement) f;
				}
			}
			return null;
		}, "the certificate management window");
	}

	@Test
	@Order(1)
	void showsOwnTrustedAndBlacklistedCertificates() throws Exception {
		Certificate own = HandshakeManagerThread.getOwnStore().getCertificate("own");
		// The own table keeps values in column 1: row 0 is the common name (own.example, since
		// "own" has no "host" to drop), row 1 the organisation and row 8 the SHA-1 fingerprint.
		assertEquals("own.example", km.certTableModel.getValueAt(0, 1));
		assertEquals("Org", km.certTableModel.getValueAt(1, 1));
		assertEquals(CertificateData.parseX509Certificate((java.security.cert.X509Certificate) own).getFingerprintSHA1(),
			km.certTableModel.getValueAt(8, 1));
		// Permanent entries come before the session entry, which is why sessionhost is second.
		assertEquals(List.of("trustedhost", "sessionhost"), aliases(0));
		assertEquals(List.of("blacklisthost"), aliases(1));
		assertEquals(List.of(text("system_info_cert_permanent"), text("system_info_cert_session")),
			onEdt(() -> List.of(tables().get(0).getModel().getValueAt(0, 3), tables().get(0).getModel().getValueAt(1, 3))));
	}

	@Test
	@Order(2)
	void importIntoTrustedIsSavedShownAndConfirmedAsInformation() throws Exception {
		// a later file that is no key store ends the run, but what came before is still saved
		File bad = new File(certs, "bad.jks");
		// Plain text, so loading it as a key store fails.
		Files.writeString(bad.toPath(), "no key store");
		// Tab 1 is the trusted tab; tab 0 holds the own certificate.
		onEdt(() -> tabs().setSelectedIndex(1));
		press(km, text("system_info_cert_import"));
		JDialog chooser = dialog(text("system_info_cert_import"));
		onEdt(() -> {
			JFileChooser fc = find(chooser, JFileChooser.class).get(0);
			// import.jks comes first, so importhost is stored before bad.jks fails.
			fc.setSelectedFiles(new File[] {new File(certs, "import.jks"), bad});
			fc.approveSelection();
			return null;
		});
		// The error for the bad file is answered before the final information message, in the
		// order they appear.
		answer(text("error_message"), JOptionPane.OK_OPTION);
		answer(text("information_message"), JOptionPane.OK_OPTION);
		// Read back from disk with the empty password, which proves the store was written and not
		// only changed in memory.
		assertTrue(saved("trusted.jks").containsAlias("importhost"));
		assertTrue(HandshakeManagerThread.getTrustedStore().containsAlias("importhost"));
		assertEquals(List.of("trustedhost", "sessionhost", "importhost"), aliases(0));
	}

	@Test
	@Order(3)
	void exportOverwritesAnExistingFileWhenTheUserAgrees() throws Exception {
		// Skipped rather than failed when the machine has no such address.
		assumeTrue(addresses() >= 1, "no non-loopback address");
		File out = new File(certs, "export.jks");
		// An existing file makes the export ask whether to overwrite, which is answered yes below.
		Files.writeString(out.toPath(), "old");
		onEdt(() -> tabs().setSelectedIndex(0));
		press(km, text("system_info_cert_export"));
		// With two or more addresses, a chooser titled with the confirmation text asks first and
		// is accepted with OK.
		if (addresses() >= 2) {
			JDialog aliasChooser = dialog(text("confirmation"));
			press(aliasChooser, text("button_ok"));
		}
		JDialog chooser = dialog(text("system_info_cert_export"));
		onEdt(() -> {
			JFileChooser fc = find(chooser, JFileChooser.class).get(0);
			fc.setSelectedFile(out);
			fc.approveSelection();
			return null;
		});
		answer(text("question_message"), JOptionPane.YES_OPTION);
		answer(text("information_message"), JOptionPane.OK_OPTION);
		// The exported store uses the empty password and must hold exactly the own certificate,
		// under whatever alias it was given.
		KeyStore exported = load(out, "");
		assertEquals(1, exported.size());
		assertEquals(HandshakeManagerThread.getOwnStore().getCertificate("own"),
			exported.getCertificate(exported.aliases().nextElement()));
	}

	@Test
	@Order(4)
	void closingTheAliasChooserExportsNothing() throws Exception {
		assumeTrue(addresses() >= 2, "fewer than two non-loopback addresses");
		onEdt(() -> tabs().setSelectedIndex(0));
		press(km, text("system_info_cert_export"));
		JDialog aliasChooser = dialog(text("confirmation"));
		// Closing through the window event rather than a button is the path under test.
		onEdt(() -> aliasChooser.dispatchEvent(new WindowEvent(aliasChooser, WindowEvent.WINDOW_CLOSING)));
		// The export file chooser would follow the alias chooser; after 1.5 s it must not be
		// showing.
		Thread.sleep(1500);
		assertNull(onEdt(() -> showingDialog(text("system_info_cert_export"))));
	}

	@Test
	@Order(5)
	void deleteAsksAQuestionThenRemovesAndSaves() throws Exception {
		// Alias to delete and the file it is saved to, for index 0 and 1 of the tables list.
		String[][] cases = {{"trustedhost", "trusted.jks"}, {"blacklisthost", "blacklist.jks"}};
		for (int tab = 0; tab < 2; tab++) {
			String alias = cases[tab][0];
			int t = tab;
			// Table index tab maps to tab t + 1, since tab 0 is the own certificate.
			onEdt(() -> tabs().setSelectedIndex(t + 1));
			CertificatesTable table = tables().get(tab);
			int row = aliases(tab).indexOf(alias);
			// Posted with invokeLater because the click opens a modal question; invokeAndWait
			// would block until that question was answered.
			SwingUtilities.invokeLater(() -> {
				// Column 4 is the column whose click starts a delete; the event is sent to the
				// centre of that cell.
				Rectangle r = table.getCellRect(row, 4, true);
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					r.x + r.width / 2, r.y + r.height / 2, 1, false));
			});
			answer(text("question_message"), JOptionPane.YES_OPTION);
			// Polls up to 100 × 100 ms = 10 s for the row to disappear.
			for (int i = 0; i < 100 && aliases(tab).contains(alias); i++) {
				Thread.sleep(100);
			}
			assertFalse(aliases(tab).contains(alias), alias);
			assertFalse(saved(cases[tab][1]).containsAlias(alias), alias);
		}
	}

	/**
	 * Labels and titles come from the framework resources, so the lookups match whatever text they
	 * give.
	 */
	static String text(String key) {
		return (String) Environment.getFrameworkResource(key);
	}

	/**
	 * Uses the running JDK's keytool to make EC keys valid for 30 days with store password secret;
	 * output is merged so a failure shows what keytool printed.
	 */
	static void keytool(String alias, String file) throws Exception {
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
			"-genkeypair", "-keyalg", "EC", "-alias", alias, "-validity", "30", "-storepass", "secret",
			"-dname", "CN=" + alias.replace("host", "") + ".example, OU=Unit, O=Org, L=Town, ST=State, C=DE",
			"-keystore", new File(certs, file).getPath()).redirectErrorStream(true).start();
		assertEquals(0, p.waitFor(), new String(p.getInputStream().readAllBytes()));
	}

	static KeyStore load(File file, String password) throws Exception {
		// Uses the platform's default key store type.
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		try (FileInputStream in = new FileInputStream(file)) {
			ks.load(in, password.toCharArray());
		}
		return ks;
	}

	/** writes a JKS with an empty password holding the made certificate of the alias */
	static void store(File file, String alias) throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		ks.load(null, null);
		ks.setCertificateEntry(alias, made.getCertificate(alias));
		try (OutputStream out = new FileOutputStream(file)) {
			ks.store(out, "".toCharArray());
		}
	}

	/**
	 * Reads a store the program keeps in ~/.LorlaNix, which uses the empty password.
	 */
	static KeyStore saved(String name) throws Exception {
		return load(new File(home, ".LorlaNix/" + name), "");
	}

	/**
	 * Counts non-loopback local addresses; the export tests branch on none, one, or two and more.
	 */
	static int addresses() throws Exception {
		int n = 0;
		for (InetAddress a : Util.getAllLocalNetworkAddresses()) {
			n += a.isLoopbackAddress() ? 0 : 1;
		}
		return n;
	}

	static JTabbedPane tabs() {
		return find(km, JTabbedPane.class).get(0);
	}

	/** the trusted (0) and the blacklist (1) table */
	static List<CertificatesTable> tables() {
		return find(km, CertificatesTable.class);
	}

	static List<Object> aliases(int table) throws Exception {
		return onEdt(() -> {
			List<Object> list = new ArrayList<>();
			for (int i = 0; i < tables().get(table).getModel().getRowCount(); i++) {
				list.add(tables().get(table).getModel().getValueAt(i, 0));
			}
			return list;
		});
	}

	/**
	 * Searches depth-first, adding each parent's match before its children's, so results follow
	 * component tree order, which tables() relies on. Only child components are searched, not
	 * windows the container owns.
	 */
	static <T extends Component> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	/** clicks the button later, as a modal dialog may follow */
	static void press(Container c, String label) throws Exception {
		// Found on the event thread, but clicked in a later event so this thread stays free to
		// answer a modal dialog the click opens.
		AbstractButton b = onEdt(() -> find(c, AbstractButton.class).stream()
			.filter(x -> label.equals(x.getText())).findFirst().orElse(null));
		SwingUtilities.invokeLater(b::doClick);
	}

	/**
	 * Returns the first showing dialog with exactly this title, or null; call it on the event
	 * thread.
	 */
	static JDialog showingDialog(String title) {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
				return (JDialog) w;
			}
		}
		return null;
	}

	static JDialog dialog(String title) throws Exception {
		return waitFor(() -> showingDialog(title), "a window titled " + title);
	}

	/** answers the message window of that title */
	static void answer(String title, int value) throws Exception {
		JDialog d = dialog(title);
		onEdt(() -> {
			// Setting the value closes the option pane's dialog and hands that value back as the
			// answer.
			find(d, JOptionPane.class).get(0).setValue(value);
			return null;
		});
	}

	/**
	 * Polls on the event thread up to 200 times, 100 ms apart (20 s), until the callable returns
	 * non-null. On timeout it fails and lists the titles of all showing windows.
	 */
	static <T> T waitFor(Callable<T> c, String what) throws Exception {
		for (int i = 0; i < 200; i++) {
			T t = onEdt(c);
			if (t != null) {
				return t;
			}
			Thread.sleep(100);
		}
		List<String> titles = new ArrayList<>();
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) {
				titles.add(w instanceof JDialog ? ((JDialog) w).getTitle() : ((Frame) w).getTitle());
			}
		}
		fail("no " + what + "; showing: " + titles);
		return null;
	}

	/**
	 * Runs the callable on the event thread and waits for it; an exception it throws is carried
	 * back and rethrown in the calling thread. Must not be called from the event thread itself.
	 */
	static <T> T onEdt(Callable<T> c) throws Exception {
		Object[] result = new Object[1];
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = c.call();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null) {
			throw error[0];
		}
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/**
	 * Matches lambdas whose body is a void statement, such as setSelectedIndex; lambdas that
	 * return a value or null use the Callable form.
	 */
	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}
}
