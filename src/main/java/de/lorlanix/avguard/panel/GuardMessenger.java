package de.lorlanix.avguard.panel;

import de.lorlanix.avguard.local.GuardRealtimeObject;
import de.lorlanix.avguard.panel.config.ConfigObject;
import de.lorlanix.common.messages.ConfigMessage;
import de.lorlanix.common.messages.RealtimeMessage;
import de.lorlanix.common.panel.AVAbstractComputerManager;
import de.lorlanix.framework.core.AVComputer;
import de.lorlanix.framework.core.AVMessage;
import de.lorlanix.framework.core.AVRegisterId;
import de.lorlanix.framework.core.AWTPoster;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The messenger of the guard panel. For each computer it keeps what the guard there
 * sends in its <code>RealtimeMessage</code>s: "data", the files scanned in each of
 * the last (at most 60) intervals, and "filename", the file scanned last; the global
 * "maxvalue" is the highest of all data shown. The configuration a guard sends
 * (<code>ConfigMessage</code>) is kept as "config".
 *
 */
public class GuardMessenger extends AVAbstractComputerManager {

	/**
	 * The licence mode of the guard's product; <code>ConfigObject.COMMERCIAL</code>
	 * unlocks the commercial settings.
	 */
	public static int ProductMode = ConfigObject.NO_COMMERCIAL;

	/**
	 * The option of <code>VALUES_CHANGED</code> when a computer's guard sent its
	 * configuration, kept as "config".
	 */
	public static final int CONFIG_CHANGED = 3;

	/**
	 * Samples kept per computer, one per interval.
	 */
	private static final int MAX_DATA = 60;

	/**
	 * Hands the messages to the AWT event thread, as they change the panels.
	 */
	private AWTPoster poster = new AWTPoster() {
		public void actionPerformed(Object message) {
			// Runs on the AWT event thread, so the stored values and the panels change only there.
			handleMessage((AVMessage) message);
		}
	};

	public GuardMessenger(String fullBinaryName) {
		super(fullBinaryName);
		setGlobalValue("maxvalue", new Integer(0));
	}

	public void newMessage(AVRegisterId source, AVMessage message) {
		// Every message is handed over, including those handleMessage later passes to the base
		// class.
		poster.postObject(message);
	}

	private void handleMessage(AVMessage message) {
		if (message instanceof RealtimeMessage) {
			AVComputer computer = message.getOriginComputer();
			GuardRealtimeObject ro = (GuardRealtimeObject) ((RealtimeMessage) message).getRealtimeObject();
			Vector data = (Vector) getValue(computer, "data");
			// a computer no longer shown
			if (data == null) {
				return;
			}
			// One sample per interval. Past 60 the oldest is dropped, e.g. the 61st sample removes
			// the first.
			data.add(new Integer(ro.getFiles()));
			if (data.size() > MAX_DATA) {
				data.remove(0);
			}
			setValue(computer, "filename", ro.getFileName());
			// Recomputed over all shown computers each time, so maxvalue can fall once a peak
			// leaves the window.
			setGlobalValue("maxvalue", new Integer(getMaxValue()));
			// AVGuardPanel acts only on CONFIG_CHANGED, not on this option.
			invokeManageableComponents(VALUES_CHANGED, 2);
			return;
		}
		if (message instanceof ConfigMessage) {
			ConfigObject config = (ConfigObject) ((ConfigMessage) message).getConfigObject();
			// The last configuration from any computer sets the product mode for all of them.
			ProductMode = config.getMode();
			// Panels are told only when setValue returns true.
			if (setValue(message.getOriginComputer(), "config", config)) {
				invokeManageableComponents(VALUES_CHANGED, CONFIG_CHANGED);
			}
			return;
		}
		// Messages of other kinds go to the base class.
		super.newMessage(message.getSource(), message);
	}

	/**
	 * @return the highest sample of the computers shown
	 */
	private int getMaxValue() {
		int max = 0;
		Vector computers = getAVComputerList();
		for (int i = 0; i < computers.size(); i++) {
			Vector data = (Vector) getValue((AVComputer) computers.get(i), "data");
			for (int j = 0; (data != null) && (j < data.size()); j++) {
				max = Math.max(max, ((Integer) data.get(j)).intValue());
			}
		}
		return max;
	}

	/**
	 * A computer starts with no data and no file.
	 */
	public Hashtable template() {
		// Each computer gets its own Vector, so samples are never shared.
		Hashtable values = new Hashtable();
		values.put("data", new Vector());
		values.put("filename", "");
		return values;
	}

	public String toString() {
		return "GuardMessenger";
	}
}
