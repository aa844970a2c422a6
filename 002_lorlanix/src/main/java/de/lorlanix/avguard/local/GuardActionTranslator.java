package de.lorlanix.avguard.local;

import de.lorlanix.common.local.ActionTranslator;
import de.lorlanix.common.local.LocalManager;
import de.lorlanix.common.local.RealtimeObject;
import de.lorlanix.common.local.config.ConfigObject;
import de.lorlanix.common.local.javacsoap.JavaCSoap;

import java.io.IOException;
import java.util.Vector;

/**
 * Translates the actions of the guard's local object into requests to the guard
 * daemon (see <code>GuardJavaCSoap</code> and stubs/avguard).
 *
 */
public class GuardActionTranslator implements ActionTranslator {

	/**
	 * One state a second, so the 60 states of the diagram span 60 seconds.
	 */
	private static final long REALTIME_INTERVAL = 1000;

	/**
	 * Reads no configuration file yet; the interval is fixed.
	 */
	public ConfigObject getConfig(LocalManager messenger, JavaCSoap jcs) {
		return null;
	}

	/**
	 * Writes no configuration file yet.
	 */
	public void setConfig(ConfigObject config, LocalManager messenger, JavaCSoap jcs) {
	}

	public long getRealTimeInterval() {
		return REALTIME_INTERVAL;
	}

	/**
	 * @return the files the guard scanned since the last call and the file it
	 *         scanned last, or null if the guard does not answer
	 */
	public RealtimeObject getRealtimeObject(JavaCSoap jcs) {
		try {
			Vector answer = ((GuardJavaCSoap) jcs).request("REALTIME");
			return new GuardRealtimeObject(RealtimeObject.RUNNING, Integer.parseInt((String) answer.get(0)),
				(String) answer.get(1));
		} catch (IOException e) {
			return null;
		}
	}

	public boolean getLogChanged(JavaCSoap jcs) {
		return "yes".equals(answer(jcs, "LOGCHANGED"));
	}

	/**
	 * @return the path of the guard's log file, or null if the guard does not answer
	 */
	public String getLogFile(JavaCSoap jcs) {
		return answer(jcs, "LOGFILE");
	}

	public boolean isRunning(JavaCSoap jcs) {
		return "RUNNING".equals(answer(jcs, "STATUS"));
	}

	public void stop(JavaCSoap jcs, boolean restarting) {
		answer(jcs, restarting ? "STOP restart" : "STOP");
	}

	public void reload(JavaCSoap jcs) {
		answer(jcs, "RELOAD");
	}

	/**
	 * @return the first line of the guard's answer, or null if it does not answer
	 */
	private String answer(JavaCSoap jcs, String request) {
		try {
			Vector lines = ((GuardJavaCSoap) jcs).request(request);
			return lines.isEmpty() ? null : (String) lines.get(0);
		} catch (IOException e) {
			return null;
		}
	}
}
