package de.lorlanix.avguard.local;

import de.lorlanix.common.local.RealtimeThread;
import de.lorlanix.common.local.ThreadTracker;
import de.lorlanix.framework.Environment;
import de.lorlanix.framework.core.AVLocalObject;

/**
 * The guard's local object: it registers the <code>GuardLocalManager</code> and
 * starts the <code>RealtimeThread</code>, which sends the guard's real time state
 * to the client computers that show it.
 * <p>
 * The guard daemon answers on the computer and port of the framework properties
 * <code>avguard.host</code> (default localhost) and <code>avguard.port</code>
 * (default 50357).
 *
 */
public class AVGuardLocal extends AVLocalObject {

	ThreadTracker threadTracker = null;
	GuardJavaCSoap jcs = null;
	GuardActionTranslator at = null;
	GuardLocalManager messenger = null;

	public boolean init() {
		String host = Environment.getFrameworkProperty("avguard.host");
		String port = Environment.getFrameworkProperty("avguard.port");
		threadTracker = new ThreadTracker();
		// A missing property falls back to localhost or port 50357; a port that is not a number
		// makes parseInt throw out of init.
		jcs = new GuardJavaCSoap(host == null ? "localhost" : host, port == null ? 50357 : Integer.parseInt(port));
		at = new GuardActionTranslator();
		messenger = new GuardLocalManager(threadTracker, at, jcs);
		// The real time thread is only started once the messenger is registered; if registration
		// fails, init returns false without starting it.
		if (!registerMessenger(messenger)) {
			return false;
		}
		new RealtimeThread(messenger, jcs, at);
		return true;
	}

	public String toString() {
		return "AVGuardLocal";
	}
}
