package de.lorlanix.framework.core;

import java.util.Vector;

/** Posts for a test what the network messenger posts when the user selects this computer in the browser. */
public final class Selection {

	/** Selects this computer alone, or nothing; the poster must be a registered messenger. */
	public static void selectLocal(AVAbstractMessenger poster, boolean selected) {
		AVComputer local = AVMessageDispatcherThread.getMessageDispatcher().buildLocalComputer();
		local.setSelected(selected);
		if (selected) {
			local.setRemoteSelected(DependencyManager.getRemoteSelectionList());
		} else {
			local.setRemoteUnselected(DependencyManager.getRemoteSelectionList());
		}
		Vector computers = new Vector();
		computers.add(local);
		poster.postMessage(new FrameworkComputerListMessage(computers, null));
	}
}
