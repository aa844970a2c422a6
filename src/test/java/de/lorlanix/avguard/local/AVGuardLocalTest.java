/*
 * Tests the guard's local side. A one-time setup starts AVGuardLocal and an AVGuardPanel on a free
 * port and selects this computer. The tests then drive the guard through its messenger, its thread
 * tracker and the Swing windows it shows. Polling helpers wait for the per-computer console thread
 * or for text in any visible window, because threads and notification dialogs appear
 * asynchronously. The static guard and local computer are shared by all tests, so
 * deselectingTheConsoleEndsItsThread ends by selecting the computer again.
 */
package de.lorlanix.avguard.local;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lorlanix.avguard.panel.AVGuardPanel;
import de.lorlanix.common.local.LocalAction;
import de.lorlanix.common.local.LocalManager;
import de.lorlanix.common.local.Notification;
import de.lorlanix.common.local.StarterStopper;
import de.lorlanix.common.local.config.ConfigReader;
import de.lorlanix.common.local.javacsoap.JavaCSoap;
import de.lorlanix.framework.Environment;
import de.lorlanix.framework.core.AVComputer;
import de.lorlanix.framework.core.AVMessage;
import de.lorlanix.framework.core.AVMessageDispatcherThread;
import de.lorlanix.framework.core.AVMessageRecipient;
import de.lorlanix.framework.core.BusPosts;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.Supplier;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The guard's local side with a guard that is not running; this computer selected in the browser. */
class AVGuardLocalTest {

	static AVGuardLocal guard;
	static AVComputer local;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the system pick a free port. The socket is closed by try-with-resources
		// before the guard binds the port, so nothing holds the port in between.
		try (ServerSocket s = new ServerSocket(0)) {
			Environment.setFrameworkProperty("avguard.port", "" + s.getLocalPort());
		}
		guard = new AVGuardLocal();
		assertTrue(guard.init());
		AVGuardPanel panel = new AVGuardPanel();
		assertTrue(panel.init());
		// The address of this AVComputer is the name consoleThread looks for among the tracker's
		// threads.
		local = AVMessageDispatcherThread.getMessageDispatcher().buildLocalComputer();
		// Selecting the local computer is what the tests expect to start its console thread in the
		// tracker.
		BusPosts.selectLocal(guard.messenger, true);
	}

	/** The console's thread in the guard's ThreadTracker. */
	static Thread consoleThread() throws InterruptedException {
		// Polls up to 100 times, 100 ms apart, which is about 10 seconds. Returns null if no
		// thread named after the local computer's address turns up.
		for (int i = 0; i < 100; i++) {
			Thread[] threads = new Thread[10];
			// enumerate fills at most the 10 slots and returns how many it filled, so the loop
			// walks back from the last filled slot and never sees an eleventh thread.
			for (int j = guard.threadTracker.enumerate(threads) - 1; j >= 0; j--) {
				if (threads[j].getName().equals(local.getAddress())) {
					return threads[j];
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	static boolean shown(String text) {
		for (Window w : Window.getWindows()) {
			if (w.isVisible() && contains(w, text)) {
				return true;
			}
		}
		return false;
	}

	static boolean contains(Container c, String text) {
		for (Component child : c.getComponents()) {
			// Only JLabel and JTextComponent texts are matched. Other components give null and are
			// only searched as containers.
			String s = child instanceof JLabel ? ((JLabel) child).getText()
				: child instanceof JTextComponent ? ((JTextComponent) child).getText() : null;
			if ((s != null && s.contains(text)) || (child instanceof Container && contains((Container) child, text))) {
				return true;
			}
		}
		return false;
	}

	static boolean waitFor(Supplier<Boolean> condition, int seconds) throws InterruptedException {
		// Checks every 100 ms, at most seconds * 10 times; for 10 seconds that is up to 100
		// sleeps. The last get evaluates once more, so a condition that became true during the
		// final sleep still passes.
		for (int i = 0; i < seconds * 10 && !condition.get(); i++) {
			Thread.sleep(100);
		}
		return condition.get();
	}

	/** A message of the console computer. */
	static class Request extends AVMessage {
		Request() {
			super(new AVMessageRecipient(null, null));
			// Taking the local computer as sender attributes the message to the computer whose
			// console thread the tests look up.
			fromComputer = local;
		}
	}

	@Test
	void guardNotificationsShowAsDialogsAndASilentDaemonIsKilled() throws Exception {
		// The console thread has to exist before the tracker is handed a message for it.
		assertTrue(consoleThread() != null);
		// One command row, "sleep 60": a process that writes nothing for a minute.
		String[][] silent = {{"sleep", "60"}};
		guard.threadTracker.setMessage(new Request(), new LocalAction() {
			public LocalManager getLocalManager() {
				return guard.messenger;
			}

			public void doAction(AVMessage message) {
				// The application is started twice in a row; the second start, made while the
				// first is pending, should raise the "busy" dialog checked below.
				new StarterStopper(guard.messenger).startApplication(guard.jcs, guard.at, silent);
				new StarterStopper(guard.messenger).startApplication(guard.jcs, guard.at, silent);
			}
		});
		assertTrue(waitFor(() -> shown("I am busy at the moment"), 10));
		// after 30 seconds without an answer
		assertTrue(waitFor(() -> shown("Failed to start  sleep 60"), 45));
	}

	@Test
	void deselectingTheConsoleEndsItsThread() throws Exception {
		// This thread must have ended within the 5 seconds given to join after deselection.
		Thread first = consoleThread();
		BusPosts.selectLocal(guard.messenger, false);
		first.join(5000);
		assertFalse(first.isAlive());
		BusPosts.selectLocal(guard.messenger, true);
		// Reselecting must create a new thread rather than bring back the old one. It also leaves
		// the computer selected for the other tests.
		assertNotSame(first, consoleThread());
	}

	@Test
	void aMissingConfigurationFileIsWrittenWhole() throws Exception {
		// The file does not exist yet, so ConfigReader finds no lines and the writer has to write
		// every entry.
		File file = new File(Files.createTempDirectory("guard").toFile(), "avguard.conf");
		new GuardConfigWriter(GuardActionTranslator.getConfigEntries(), new ConfigReader(file).getConfigFileAsStringVector(),
			new de.lorlanix.avguard.panel.config.ConfigObject(), file.getPath());
		assertTrue(Files.readString(file.toPath()).contains("NumDaemons"));
	}

	@Test
	void aStartedApplicationThatWritesMuchRunsOn() throws Exception {
		File done = new File(Files.createTempDirectory("guard").toFile(), "done");
		// isRunning answers false on its first call and true on every later one, so the first
		// check sees the application as stopped and later checks see it as started.
		GuardActionTranslator runsOnceStarted = new GuardActionTranslator() {
			int asked;

			public boolean isRunning(JavaCSoap jcs) {
				return asked++ > 0;
			}
		};
		// Each head writes one million bytes, first to stdout and then to stderr. The done file is
		// touched only after both writes have finished, which needs both streams to be read.
		new StarterStopper(guard.messenger).startApplication(new GuardJavaCSoap("localhost", 1), runsOnceStarted,
			new String[][] {{"sh", "-c", "head -c 1000000 /dev/zero; head -c 1000000 /dev/zero >&2; touch " + done}});
		assertTrue(waitFor(done::exists, 10));
	}

	@Test
	void notificationsOutsideAComputersThreadAreDroppedQuietly() {
		// Both overloads are called from the test thread, which is not a computer's thread. Each
		// must return without throwing.
		assertDoesNotThrow(() -> Notification.postMessageNotification(guard.messenger, "Information", "main", 1));
		assertDoesNotThrow(() -> Notification.postMessageNotification("Information", "main", 1));
	}
}
