package de.lorlanix.framework.core;

import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/** Test access to what the network module holds: the computers of its CPacketSet. */
public final class NetworkProbe {

	private NetworkProbe() {
	}

	/** @return address to alias of every computer the network messenger holds */
	public static Map<String, String> computers() {
		NetworkMessenger m = (NetworkMessenger) AVMessageDispatcherThread.getMessageDispatcher().getNetworkMessenger();
		// The TreeMap sorts by address, and a later computer with the same address replaces the
		// earlier one.
		Map<String, String> result = new TreeMap<>();
		Vector list = m.getCPacketSet().getComputerList();
		for (Object o : list) {
			AVComputer c = (AVComputer) o;
			result.put(c.getAddress(), c.getAlias());
		}
		return result;
	}
}
