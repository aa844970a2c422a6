/*
 * Starts the whole program in a fresh home through MainRunner and reads its output. With --nogui
 * the network module must start and the browser panel must never appear in the output. With a
 * window the panel loads and writes the template network.lst into the empty home. Each run is
 * stopped and its home deleted in finally, even when an assertion fails.
 */
package de.lorlanix.browser;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lorlanix.framework.MainRunner;
import java.io.File;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;

/** The loader loads the network module (and the browser panel only with a window). */
class NetworkModuleTest {

	@Test
	void noGuiLoadsTheNetworkModuleWithoutThePanel() throws Exception {
		File home = MainRunner.newHome();
		MainRunner main = MainRunner.start(home, "--nogui", "--debug");
		try {
			assertTrue(main.waitForOutput("starting Acceptor...done", 30), main.output());
			assertTrue(main.output().contains("NetworkManagerLocal: initializing NetworkMessenger done"), main.output());
			assertFalse(main.output().contains("NetworkBrowserPanel"), main.output());
		} finally {
			main.stop();
			BrowserFixture.delete(home);
		}
	}

	@Test
	void windowLoadsTheBrowserPanelWhichWritesTheTemplateList() throws Exception {
		File home = MainRunner.newHome();
		MainRunner main = MainRunner.start(home, "--debug");
		try {
			assertTrue(main.waitForOutput("initializing network panel...done", 60), main.output());
			String lst = Files.readString(new File(home, ".LorlaNix/network.lst").toPath());
			assertTrue(lst.startsWith("# This file is used by the NetworkBrowser"), lst);
		} finally {
			main.stop();
			BrowserFixture.delete(home);
		}
	}
}
