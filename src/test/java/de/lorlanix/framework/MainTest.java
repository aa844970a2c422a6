package de.lorlanix.framework;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

/** The start of the program through Main and LoaderThread. */
class MainTest {

	@Test
	void helpPrintsCopyrightUsageAndKeyToolUsage() throws Exception {
		// An unknown option must give the same help output and exit code as --help.
		for (String option : new String[] {"--help", "--h", "--unknown"}) {
			MainRunner main = MainRunner.start(MainRunner.newHome(), option);
			assertEquals(0, main.waitFor(30), main.output());
			assertTrue(main.output().contains("LorlaNix for UNIX Framework"), main.output());
			assertTrue(main.output().contains("--nogui"), main.output());
			assertTrue(main.output().contains("KeyManagement:"), main.output());
		}
	}

	@Test
	void helpRunsWithoutTheFrameworkPropertiesFile() throws Exception {
		// Copies every file under the folder Main was loaded from into a new folder under target,
		// leaving out only resources/framework.properties.
		Path from = Path.of(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Path to = Files.createTempDirectory(new File("target").toPath(), "classes");
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				if (!Files.isDirectory(f) && !f.endsWith("resources/framework.properties")) {
					Files.createDirectories(to.resolve(from.relativize(f)).getParent());
					Files.copy(f, to.resolve(from.relativize(f)));
				}
			}
		}
		// The -cp passed as a JVM option comes after MainRunner's own -cp, so the launcher uses
		// the copied classes.
		MainRunner main = MainRunner.start(MainRunner.newHome(), List.of("-cp", to.toString()), "--help");
		assertEquals(0, main.waitFor(30), main.output());
		assertTrue(main.output().contains("KeyManagement:"), main.output());
	}

	@Test
	void windowShowsSplashThenMainWindow() throws Exception {
		File home = MainRunner.newHome();
		MainRunner main = MainRunner.start(home, "--test", "--debug");
		try {
			assertTrue(main.waitForOutput("Time needed to start", 60), main.output());
			assertTrue(main.waitForOutput("WNOTIFICATION windowOpened LorlaNix for UNIX", 20), main.output());
			String out = main.output();
			// The debug output must name the splash frame before the framework frame.
			assertTrue(out.indexOf("constructing splash frame") < out.indexOf("constructing framework frame"), out);
			assertTrue(new File(home, ".LorlaNix").isDirectory());
		} finally {
			main.stop();
		}
	}

	@Test
	void noGuiRunsTheLoaderStepsAndListens() throws Exception {
		MainRunner main = MainRunner.start(MainRunner.newHome(), "--nogui", "--debug");
		try {
			assertTrue(main.waitForOutput("LoaderThread: running in DAEMON mode", 30), main.output());
			assertTrue(main.waitForOutput("starting Acceptor...done", 30), main.output());
			// The Socket connects only if something accepts on port 50356.
			Thread.sleep(1000);
			new Socket("localhost", 50356).close();
			// A second console while the first one runs must exit with 255.
			MainRunner second = MainRunner.start(MainRunner.newHome(), "--nogui");
			assertEquals(255, second.waitFor(30), second.output());
		} finally {
			main.stop();
		}
	}
}
