package de.lorlanix.avguard.local;

import de.lorlanix.common.local.LocalManager;
import de.lorlanix.common.local.ThreadTracker;
import de.lorlanix.common.local.config.ConfigObject;
import de.lorlanix.common.local.config.SendConfig;
import de.lorlanix.common.local.config.WriteConfig;
import de.lorlanix.common.local.log.SendLogAttributes;
import de.lorlanix.common.messages.ConfigMessage;
import de.lorlanix.framework.core.AVMessage;
import de.lorlanix.framework.core.AVMessageRecipient;
import de.lorlanix.framework.core.AVRegisterId;

import java.io.File;
import java.util.Vector;

/**
 * The messenger of the guard's local object; it answers the guard panels
 * (<code>GuardMessenger</code>) of the client computers.
 *
 */
public class GuardLocalManager extends LocalManager {

	private GuardActionTranslator at = null;
	private GuardJavaCSoap jcs = null;

	public GuardLocalManager(ThreadTracker threadTracker, GuardActionTranslator at, GuardJavaCSoap jcs) {
		// Registered as lorlanix_avguard_local and answering lorlanix_avguard_panel; AVGuardPanel
		// registers the same two ids the other way round.
		super("lorlanix_avguard_local", new AVRegisterId("lorlanix_avguard_panel"), threadTracker);
		this.at = at;
		this.jcs = jcs;
	}

	/**
	 * Sends the size, the last change and the path of the guard's log file.
	 */
	public void sendLogAttributes(AVMessageRecipient recipient) {
		String path = at.getLogFile(jcs);
		if (path != null) {
			File log = new File(path);
			// If the log file is missing, File gives length 0 and last change 0. Nothing is sent
			// when the guard does not answer.
			new SendLogAttributes(this, recipient, log.length(), 0, log.lastModified(), 0, path);
		}
	}

	/**
	 * A <code>ConfigMessage</code> of a guard panel: without a configuration it asks
	 * for the guard's configuration, with one it has it written; the panel gets the
	 * configuration read back.
	 */
	public void doAction(AVMessage message) {
		if (message instanceof ConfigMessage) {
			Vector computers = new Vector();
			// The answer goes only to the messenger and computer that sent the message.
			computers.add(message.getOriginComputer());
			AVMessageRecipient recipient = new AVMessageRecipient(message.getSource(), computers);
			ConfigObject config = ((ConfigMessage) message).getConfigObject();
			if (config == null) {
				new SendConfig(this, recipient, jcs, at);
			} else {
				new WriteConfig(this, recipient, jcs, at, config);
			}
		}
	}

	public String toString() {
		return "GuardLocalManager";
	}
}
