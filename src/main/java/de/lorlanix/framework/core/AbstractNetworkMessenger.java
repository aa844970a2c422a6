package de.lorlanix.framework.core;

/**
 * Base of the network messenger: tells the network browser and the framework
 * when the set of connections changes.
 * */
public abstract class AbstractNetworkMessenger extends AVAbstractMessenger {

	public AbstractNetworkMessenger(String id) {
		super(id);
	}

	/**
	 * Posts the computers of the set to the network browser
	 * (<code>NetworkComputerListMessage</code>) and to the framework
	 * (<code>FrameworkComputerListMessage</code>).
	 * */
	protected void CPacketSetChanged(CPacketSet cPacketSet) {
		// Each message gets its own getComputerList call, so each holds separate copies of the
		// computers.
		postMessage(new NetworkComputerListMessage(cPacketSet.getComputerList()));
		postMessage(new FrameworkComputerListMessage(cPacketSet.getComputerList(), null));
	}
}
