/*
 * Tests the guard tab against a running stubs/avguard process that watches a temporary folder.
 * Setup starts the process on a free port, initialises AVGuardLocal, shows the panel in a frame,
 * selects this computer and waits for the first samples. The tests either create files in the
 * watched folder or post RealtimeMessages themselves. They then read back what the panel's
 * messenger stores per computer ("data", "filename") and globally ("maxvalue"), or they inspect
 * the component tree and a painted image. The process, panel and local computer are static and
 * shared, so samples from one test carry over to the next.
 */
package de.lorlanix.avguard.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lorlanix.avguard.local.AVGuardLocal;
import de.lorlanix.avguard.local.GuardRealtimeObject;
import de.lorlanix.common.local.RealtimeObject;
import de.lorlanix.common.messages.RealtimeMessage;
import de.lorlanix.framework.Environment;
import de.lorlanix.framework.core.AVComputer;
import de.lorlanix.framework.core.AVMessageDispatcherThread;
import de.lorlanix.framework.core.AVMessageRecipient;
import de.lorlanix.framework.core.BusPosts;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The guard tab with the guard stand-in watching a folder of the test, this computer selected in the browser. */
class AVGuardPanelTest {

	static Path watched;
	static Process guard;
	static AVGuardPanel panel;
	static AVComputer local;

	@BeforeAll
	static void start() throws Exception {
		// Created under target; the configuration file's only line is an IncludePath naming this
		// folder.
		watched = Files.createTempDirectory(Path.of("target"), "watched");
		Path conf = Files.writeString(Files.createTempFile(Path.of("target"), "avguard", ".conf"), "IncludePath " + watched + "\n");
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// inheritIO sends the process's output to the test's own output. The framework property
		// set next carries the same port, so the panel and the process meet there.
		guard = new ProcessBuilder("stubs/avguard", "--port", "" + port, conf.toString()).inheritIO().start();
		Environment.setFrameworkProperty("avguard.port", "" + port);
		assertTrue(new AVGuardLocal().init());
		panel = new AVGuardPanel();
		// init and the frame setup run on the event thread, and the test blocks until both are
		// done.
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(panel.init());
			JFrame frame = new JFrame();
			frame.add(panel);
			frame.setSize(640, 400);
			frame.setVisible(true);
		});
		BusPosts.selectLocal(panel.messenger, true);
		local = AVMessageDispatcherThread.getMessageDispatcher().buildLocalComputer();
		// the guard answers
		waitFor(() -> data().size() > 0);
	}

	@AfterAll
	static void stop() {
		guard.destroy();
	}

	/**
	 * Returns a copy of the local computer's "data" vector, or an empty one before anything
	 * arrives. Callers can then stream over the copy while the messenger replaces or changes the
	 * stored vector.
	 */
	static Vector data() {
		Vector data = (Vector) panel.messenger.getValue(local, "data");
		return data == null ? new Vector() : new Vector(data);
	}

	/**
	 * Up to 200 checks, 100 ms apart, which is about 20 seconds; after that the condition is
	 * asserted.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Lists every descendant depth-first, each parent before its children.
	 */
	static List<Component> all(Container c) {
		List<Component> list = new ArrayList<>();
		for (Component child : c.getComponents()) {
			list.add(child);
			if (child instanceof Container) {
				list.addAll(all((Container) child));
			}
		}
		return list;
	}

	@Test
	void samplesAndFileComeFromTheGuard() throws Exception {
		// The samples are Integers. Their sum before the writes is the baseline, so writing five
		// files must raise the sum by at least 5.
		int before = data().stream().mapToInt(o -> (Integer) o).sum();
		for (int i = 0; i < 5; i++) {
			Files.writeString(watched.resolve("f" + i), "x");
		}
		waitFor(() -> data().stream().mapToInt(o -> (Integer) o).sum() >= before + 5);
		Path last = Files.writeString(watched.resolve("last.txt"), "y");
		// The per-computer "filename" has to become the exact path of the last file written.
		waitFor(() -> last.toString().equals(panel.messenger.getValue(local, "filename")));
		int max = data().stream().mapToInt(o -> (Integer) o).max().getAsInt();
		// The global maxvalue must equal the largest sample still held in data.
		assertEquals(max, panel.messenger.getGlobalValue("maxvalue"));
	}

	@Test
	void dataKeepsTheLast60SamplesAndMaxvalueFollowsThem() throws Exception {
		// One sample of 1000, then 60 samples of 2. Because data keeps only the last 60 samples,
		// the 1000 drops out, data holds exactly 60 entries, and maxvalue must fall below 1000.
		post(1000);
		waitFor(() -> data().contains(1000));
		assertEquals(1000, panel.messenger.getGlobalValue("maxvalue"));
		for (int i = 0; i < 60; i++) {
			post(2);
		}
		waitFor(() -> !data().contains(1000));
		assertEquals(60, data().size());
		assertTrue((Integer) panel.messenger.getGlobalValue("maxvalue") < 1000);
	}

	/** What the guard's RealtimeThread posts. */
	static void post(int files) {
		// Addressed to the panel's own id with only the local computer as target. It carries the
		// RUNNING state, the given file count and an empty file name.
		Vector computers = new Vector();
		computers.add(local);
		RealtimeMessage m = new RealtimeMessage(new AVMessageRecipient(panel.messenger.getId(), computers));
		m.setRealtimeObject(new GuardRealtimeObject(RealtimeObject.RUNNING, files, ""));
		panel.messenger.postMessage(m);
	}

	@Test
	void onlyThisComputerShowsTheCurrentFile() throws Exception {
		Path file = Files.writeString(watched.resolve("current.txt"), "z");
		// The first PanelDurchlaufendeDateien in the panel. The test waits until one of its labels
		// shows the path just written, then requires the card to be visible.
		RealTimePanel.PanelDurchlaufendeDateien card = (RealTimePanel.PanelDurchlaufendeDateien) all(panel).stream()
			.filter(c -> c instanceof RealTimePanel.PanelDurchlaufendeDateien).findFirst().get();
		waitFor(() -> all(card).stream().anyMatch(c -> c instanceof JLabel && file.toString().equals(((JLabel) c).getText())));
		assertTrue(card.isVisible());
	}

	@Test
	void diagramListAndClock() throws Exception {
		// The first JList in the panel; it must list exactly one computer, labelled with the local
		// computer's alias.
		JList list = (JList) all(panel).stream().filter(c -> c instanceof JList).findFirst().get();
		assertEquals(1, list.getModel().getSize());
		assertEquals(local.getAlias(), ((JLabel) list.getModel().getElementAt(0)).getText());
		// the one computer shown is drawn red
		BufferedImage image = new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB);
		// Paints the whole panel into a 640x400 image on the event thread. The pixel loop then
		// looks for any fully opaque pure red pixel, 0xFFFF0000.
		SwingUtilities.invokeAndWait(() -> panel.paint(image.getGraphics()));
		boolean red = false;
		for (int x = 0; x < 640; x++) {
			for (int y = 0; y < 400; y++) {
				red |= image.getRGB(x, y) == 0xFFFF0000;
			}
		}
		assertTrue(red);
		// Short date with medium time in the default locale; some label must show a time within 5
		// seconds of now.
		DateFormat clock = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
		assertTrue(all(panel).stream().anyMatch(c -> c instanceof JLabel && isNow(clock, ((JLabel) c).getText())));
	}

	static boolean isNow(DateFormat format, String text) {
		try {
			// Any parse failure counts as not matching, so labels that are not dates are skipped.
			return Math.abs(format.parse(text).getTime() - System.currentTimeMillis()) < 5000;
		} catch (Exception e) {
			return false;
		}
	}
}
