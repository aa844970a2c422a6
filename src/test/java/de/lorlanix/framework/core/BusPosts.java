package de.lorlanix.framework.core;

import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Vector;

/** What the browser panel and the network messenger hand to the message bus, for tests of the modules. */
public final class BusPosts {

	/** This computer as the browser hands it on: selected. */
	public static AVComputer selectedLocal() {
		// Only the copy is marked selected.
		AVComputer c = AVMessageDispatcherThread.getMessageDispatcher().buildLocalComputer().copy();
		c.setSelected(true);
		return c;
	}

	/** Another console's computer, online and selected, with the local objects of this one. */
	public static AVComputer selectedRemote(String address, String alias) throws UnknownHostException {
		// 50356 is the port a console listens on.
		AVComputer c = new AVComputer(address, 50356);
		c.setAlias(alias);
		c.setOnline(true);
		// The flags are those of a peer whose handshake has ended.
		c.setHandshaked(true);
		c.setAuthenticated(true);
		c.setSelected(true);
		// The remote side gets this computer's local objects, so a recipient id that exists here
		// also exists there.
		c.setLocalObjectDescriptions(AVMessageDispatcherThread.getMessageDispatcher().buildLocalComputer().getLocalObjectDescriptions());
		return c;
	}

	/** Posts the selection of the browser through a registered messenger. */
	public static void select(AVAbstractMessenger via, AVComputer... computers) {
		via.postMessage(new FrameworkComputerListMessage(new Vector(Arrays.asList(computers)), null));
	}

	/** Hands a message from another computer to a messenger, as the network messenger does. */
	public static void deliverFrom(AVComputer from, AVRegisterId fromId, AVMessage msg, AVAbstractMessenger to) {
		// The sender fields are set before newMessage, because the receiver reads them from the
		// message.
		msg.fromComputer = from;
		msg.fromId = fromId;
		to.newMessage(fromId, msg);
	}

	/** Selects this computer alone (remotely selected too, as the network messenger marks it), or nothing. */
	public static void selectLocal(AVAbstractMessenger poster, boolean selected) {
		// Unlike selectedLocal, the flags here go on the computer buildLocalComputer returns.
		AVComputer local = AVMessageDispatcherThread.getMessageDispatcher().buildLocalComputer();
		local.setSelected(selected);
		if (selected) {
			local.setRemoteSelected(DependencyManager.getRemoteSelectionList());
		} else {
			local.setRemoteUnselected(DependencyManager.getRemoteSelectionList());
		}
		select(poster, local);
	}
}
