package de.lorlanix.framework;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs the program's Main in a JVM of its own, as a user starts it, with a home folder of the test's. */
public final class MainRunner {

	public final Process process;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	private MainRunner(Process process) {
		this.process = process;
		// Drains the merged output into the buffer. Without a reader the process could block on a
		// full pipe.
		Thread t = new Thread(() -> {
			try (InputStream in = process.getInputStream()) {
				in.transferTo(new java.io.OutputStream() {
					public void write(int b) {
						// Locks the buffer, as output() does, so a read never sees half of a
						// write.
						synchronized (out) {
							out.write(b);
						}
					}
				});
			} catch (IOException e) {
				// the process ended
			}
		});
		// Daemon, so a process that never closes its output cannot keep the test JVM alive.
		t.setDaemon(true);
		t.start();
	}

	public static File newHome() throws IOException {
		return Files.createTempDirectory(new File("target").toPath(), "home").toFile();
	}

	/** Starts Main; extra JVM options go before the class name, e.g. "-Dx=y". */
	public static MainRunner start(File home, List<String> jvmOptions, String... args) throws IOException {
		// The same Java and class path as the tests; user.home points the program at the test's
		// home.
		List<String> cmd = new ArrayList<>(Arrays.asList(
			new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-Duser.home=" + home.getAbsolutePath(), "-cp", System.getProperty("java.class.path")));
		cmd.addAll(jvmOptions);
		cmd.add("de.lorlanix.framework.Main");
		cmd.addAll(Arrays.asList(args));
		return new MainRunner(new ProcessBuilder(cmd).redirectErrorStream(true).start());
	}

	public static MainRunner start(File home, String... args) throws IOException {
		return start(home, List.of(), args);
	}

	public String output() {
		synchronized (out) {
			return out.toString();
		}
	}

	/** Waits for the process to end; returns its exit code, or -999 if it did not end in time. */
	public int waitFor(int seconds) throws InterruptedException {
		if (!process.waitFor(seconds, TimeUnit.SECONDS)) {
			stop();
			return -999;
		}
		process.waitFor();
		// A short pause lets the reader thread take the last output before the exit code is
		// returned.
		Thread.sleep(100);
		return process.exitValue();
	}

	/** Waits until the output holds the text; false if it did not come in time. */
	public boolean waitForOutput(String text, int seconds) throws InterruptedException {
		// The deadline is in milliseconds: 30 seconds gives now plus 30000.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			if (output().contains(text)) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	public void stop() throws InterruptedException {
		process.destroy();
		// The process gets 5 seconds to end after destroy, then it is killed.
		if (!process.waitFor(5, TimeUnit.SECONDS)) {
			process.destroyForcibly().waitFor();
		}
	}
}
