/*
 * Tests the command-line key options of Main (import, export, remove, move and list) by starting a
 * separate JVM for each call and checking its exit code, output and the stores it leaves. A
 * one-time setup writes to a directory shared by all tests: a host store, peer certificates in PEM
 * and DER, key stores with empty passwords in JKS and PKCS12, and a framework.properties naming
 * that host store. Each test gets a fresh home directory, so the trusted and blacklist stores
 * exist only after the test imports into them.
 */
package de.lorlanix.framework.keymanagement;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the key options of Main in a child JVM (KeyTool ends with System.exit) on stores made
 * here, with user.home in a temp dir and auth.certificate pointing to a host store of the test.
 */
class KeyToolTest {

	/**
	 * Password of both the host store and its client key; it is written into the properties so the
	 * program can open the store.
	 */
	static final String HOST_PASSWORD = "secret1";
	/**
	 * Messages are compared against the bundle, so the checks hold for whatever text it gives.
	 */
	static final ResourceBundle RES = ResourceBundle.getBundle("de.lorlanix.framework.resources.frmw_res");

	/**
	 * Static, so one directory serves the whole class and a test that changes host.jks must
	 * restore it.
	 */
	@TempDir
	static Path dir;
	/**
	 * Per test, so the stores under .LorlaNix do not carry over between tests.
	 */
	@TempDir
	Path home;

	/**
	 * Directory holding the copied framework.properties; its parent goes on the child's class
	 * path.
	 */
	static Path overrides;

	@BeforeAll
	static void makeStores() throws Exception {
		keytool("-genkeypair", "-alias", "client", "-dname", "CN=client.example.org", "-keyalg", "RSA",
				"-keystore", file("host.jks"), "-storepass", HOST_PASSWORD, "-keypass", HOST_PASSWORD);
		for (String peer : new String[] {"peer1", "peer2"}) {
			keytool("-genkeypair", "-alias", peer, "-dname", "CN=" + peer + ".example.org", "-keyalg", "RSA",
					"-keystore", file("src.jks"), "-storepass", "changeit", "-keypass", "changeit");
		}
		// -rfc writes PEM text, while the peer2 export below has no -rfc and writes binary DER, so
		// both formats are covered.
		keytool("-exportcert", "-rfc", "-alias", "peer1", "-keystore", file("src.jks"), "-storepass", "changeit",
				"-file", file("peer1.pem"));
		keytool("-exportcert", "-alias", "peer2", "-keystore", file("src.jks"), "-storepass", "changeit",
				"-file", file("peer2.der"));
		// stores to import, with the empty password the program uses for exchanged stores
		KeyStore src = load(file("src.jks"), "changeit");
		KeyStore jks = KeyStore.getInstance("JKS");
		jks.load(null, null);
		jks.setCertificateEntry("jkspeer", src.getCertificate("peer1"));
		KeyStore p12 = KeyStore.getInstance("PKCS12");
		p12.load(null, null);
		// The key entry is protected by the empty password and carries peer2's chain; the import
		// is expected to take its certificate.
		p12.setKeyEntry("p12peer", src.getKey("peer2", "changeit".toCharArray()), "".toCharArray(),
				src.getCertificateChain("peer2"));
		try (OutputStream out = new FileOutputStream(file("store.jks"))) {
			jks.store(out, "".toCharArray());
		}
		try (OutputStream out = new FileOutputStream(file("store.p12"))) {
			p12.store(out, "".toCharArray());
		}
		// the program's framework.properties, with the host store of this test
		overrides = Files.createDirectories(dir.resolve("cp/resources"));
		Path props = overrides.resolve("framework.properties");
		// Copied from the build output so every other setting stays; the appended keys come last
		// and so win over any earlier ones with the same names.
		Files.copy(Path.of("target/classes/resources/framework.properties"), props);
		Files.writeString(props, "\nauth.certificate=" + file("host.jks") + "\nauth.certificate.password="
				+ HOST_PASSWORD + "\n", java.nio.file.StandardOpenOption.APPEND);
	}

	@Test
	void importKeyImportsCertificatesUnderAliasOrCommonName() throws Exception {
		// With no alias given, the certificate's common name becomes the alias, as the check for
		// peer1.example.org shows.
		String[] r = main("--importkey", "trusted", file("peer1.pem"));
		// On failure the assertion message is the child's stderr.
		assertEquals("0", r[0], r[2]);
		assertTrue(r[1].contains(RES.getString("success_imported_key")), r[1]);
		main("--import-key", "other", "trusted", file("peer2.der"));
		KeyStore trusted = load(store("trusted"), "");
		assertNotNull(trusted.getCertificate("peer1.example.org"));
		assertNotNull(trusted.getCertificate("other"));

		// Importing the same certificate again reports that it already exists.
		r = main("--importkey", "trusted", file("peer1.pem"));
		assertTrue(r[1].contains(RES.getString("error_cert_already_exists")), r[1]);
		// a missing file gives the usage
		r = main("--importkey", "trusted", file("missing.pem"));
		assertTrue(r[1].contains(RES.getString("usage_key1")), r[1]);
	}

	@Test
	void importKeyTakesTheCertificatesOfJksAndPkcs12Stores() throws Exception {
		assertEquals("0", main("--importkey", "blacklist", file("store.jks"))[0]);
		// For a store, the alias argument is not used and entries keep their own aliases, which is
		// why the check looks for p12peer.
		assertEquals("0", main("--import-key", "ignored", "trusted", file("store.p12"))[0]);
		assertNotNull(load(store("blacklist"), "").getCertificate("jkspeer"));
		assertEquals(load(file("src.jks"), "changeit").getCertificate("peer2"),
				load(store("trusted"), "").getCertificate("p12peer"));

		// a store with another password is refused and the target store stays readable
		String[] r = main("--importkey", "trusted", file("src.jks"));
		// Failures here end with exit code 255 and print their message to stderr.
		assertEquals("255", r[0]);
		assertTrue(r[2].contains(RES.getString("error_invalid_cert")), r[2]);
		// Still only p12peer, and the file still opens with the empty password.
		assertEquals(1, load(store("trusted"), "").size());
	}

	@Test
	void importKeyIntoHostStoreKeepsItsPassword() throws Exception {
		// The import writes into the shared host.jks, so a copy is kept and restored in finally
		// for the other tests.
		Path host = dir.resolve("host-copy.jks");
		Files.copy(Path.of(file("host.jks")), host);
		try {
			assertEquals("0", main("--importkey", "host", file("peer1.pem"))[0]);
			// Loaded with HOST_PASSWORD: the store keeps its password, and the client key is still
			// readable with it.
			KeyStore hostStore = load(file("host.jks"), HOST_PASSWORD);
			assertTrue(hostStore.isKeyEntry("client"));
			assertNotNull(hostStore.getKey("client", HOST_PASSWORD.toCharArray()));
			assertTrue(hostStore.isCertificateEntry("peer1.example.org"));
		} finally {
			Files.copy(host, Path.of(file("host.jks")), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Test
	void exportKeyWritesOneCertificateToFileOrFolder() throws Exception {
		main("--importkey", "trusted", file("peer1.pem"));
		// With a folder as target, the file is named alias + ".jks" inside it, here
		// peer1.example.org.jks.
		String[] r = main("--exportkey", "peer1.example.org", "trusted", home.toString());
		assertEquals("0", r[0], r[2]);
		assertTrue(r[1].contains(RES.getString("success_exported_key")), r[1]);
		KeyStore exported = load(home.resolve("peer1.example.org.jks").toString(), "");
		assertEquals(1, exported.size());
		assertNotNull(exported.getCertificate("peer1.example.org"));

		// the host store gives its own certificate, under the given name
		main("--export-key", "me", "host", home.resolve("me.jks").toString());
		assertEquals(load(file("host.jks"), HOST_PASSWORD).getCertificate("client"),
				load(home.resolve("me.jks").toString(), "").getCertificate("me"));
		// a host store that does not exist yet holds no certificate
		Path host = dir.resolve("host-moved.jks");
		// Moved away for this check and moved back in finally.
		Files.move(Path.of(file("host.jks")), host);
		try {
			r = main("--export-key", "me", "host", home.resolve("me2.jks").toString());
			assertEquals("255", r[0], r[2]);
			assertTrue(r[2].contains(RES.getString("error_cert_does_not_exist")), r[2]);
		} finally {
			Files.move(host, Path.of(file("host.jks")));
		}

		// No entry with this alias exists in trusted.
		r = main("--exportkey", "nohost", "trusted", home.toString());
		assertEquals("255", r[0]);
		assertTrue(r[2].contains(RES.getString("error_cert_does_not_exist")), r[2]);
		// a file that cannot be written is an error
		r = main("--exportkey", "peer1.example.org", "trusted", home.resolve("missing/x.jks").toString());
		assertEquals("255", r[0], r[1]);
		assertTrue(r[2].contains(RES.getString("error_unable_to_write_file")), r[2]);
	}

	@Test
	void removeKeyDeletesTheAlias() throws Exception {
		main("--importkey", "trusted", file("peer1.pem"));
		String[] r = main("--removekey", "peer1.example.org", "trusted");
		assertEquals("0", r[0], r[2]);
		assertTrue(r[1].contains(RES.getString("success_removed_key")), r[1]);
		assertEquals(0, load(store("trusted"), "").size());

		r = main("--remove-key", "peer1.example.org", "trusted");
		assertEquals("255", r[0]);
		assertTrue(r[2].contains(RES.getString("error_cert_does_not_exist")), r[2]);
	}

	@Test
	void moveKeyMovesBetweenTrustedAndBlacklist() throws Exception {
		main("--importkey", "trusted", file("peer1.pem"));
		// The last argument is the list to move into, and the entry is looked up in the other
		// list; that is why moving into trusted when the entry is already there reports it
		// missing.
		String[] r = main("--movekey", "peer1.example.org", "blacklist");
		assertEquals("0", r[0], r[2]);
		assertTrue(r[1].contains(RES.getString("success_moved_key").trim()), r[1]);
		assertEquals(0, load(store("trusted"), "").size());
		assertNotNull(load(store("blacklist"), "").getCertificate("peer1.example.org"));

		assertEquals("0", main("--move-key", "peer1.example.org", "trusted")[0]);
		assertNotNull(load(store("trusted"), "").getCertificate("peer1.example.org"));
		assertEquals(0, load(store("blacklist"), "").size());

		r = main("--movekey", "peer1.example.org", "trusted");
		assertEquals("255", r[0]);
		assertTrue(r[2].contains(RES.getString("error_cert_does_not_exist")), r[2]);
	}

	@Test
	void listKeysListsOneStoreOrAll() throws Exception {
		main("--importkey", "trusted", file("peer1.pem"));
		String[] r = main("--listkeys", "trusted");
		assertEquals("0", r[0], r[2]);
		assertTrue(r[1].contains(RES.getString("list_keys") + " '" + store("trusted") + "'"), r[1]);
		// Entries are numbered from 0.
		assertTrue(r[1].contains("0. peer1.example.org"), r[1]);
		assertTrue(main("--list-keys", "blacklist")[1].contains(RES.getString("zero_keys")));

		r = main("--listkeys", "all");
		// (?s) lets the dot cross lines; the full listing shows the host store with its path and
		// client, then trusted, then blacklist's empty note, in that order.
		assertTrue(r[1].matches("(?s).*Host \\(" + Pattern.quote(file("host.jks")) + "\\) :\\s+0\\. client\\s+"
				+ ".*Trusted .*0\\. peer1\\.example\\.org\\s+.*Blacklist .*" + RES.getString("zero_keys") + ".*"), r[1]);
	}

	/** Runs Main in a child JVM; returns exit code, stdout and stderr. */
	String[] main(String... args) throws Exception {
		// Six fixed parts come before the options: java, two system properties, -cp, the class
		// path and the main class.
		String[] cmd = new String[6 + args.length];
		cmd[0] = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		cmd[1] = "-Duser.home=" + home;
		// Headless, so the run needs no display.
		cmd[2] = "-Djava.awt.headless=true";
		cmd[3] = "-cp";
		// The parent of overrides comes first, so its resources/framework.properties is found
		// before the one in target/classes.
		cmd[4] = overrides.getParent() + File.pathSeparator + "target/classes";
		cmd[5] = "de.lorlanix.framework.Main";
		System.arraycopy(args, 0, cmd, 6, args.length);
		File err = dir.resolve("stderr").toFile();
		// stderr goes to a file, so only stdout is a pipe, and it is read to the end before
		// waitFor; the file is overwritten on each call.
		Process p = new ProcessBuilder(cmd).redirectError(err).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		int rc = p.waitFor();
		return new String[] {String.valueOf(rc), out, Files.readString(err.toPath())};
	}

	/**
	 * Path of the named store under this test's home, where the program keeps it.
	 */
	String store(String name) {
		return home.resolve(".LorlaNix").resolve(name + ".jks").toString();
	}

	static String file(String name) {
		return dir.resolve(name).toString();
	}

	static KeyStore load(String file, String password) throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(file)) {
			ks.load(in, password.toCharArray());
		}
		return ks;
	}

	/**
	 * Fails with keytool's merged output as the message when the exit code is not 0.
	 */
	static void keytool(String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
		System.arraycopy(args, 0, cmd, 1, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor(), out);
	}
}
