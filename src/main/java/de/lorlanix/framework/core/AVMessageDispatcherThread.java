/*
 * A single thread routes every message on the bus. Run sleeps until messageCount turns nonzero,
 * then drains the out-going queues of the local, panel and network messengers and passes each
 * message to route. Route chooses by message type and recipient: it sends to the local messengers
 * with the recipient's id, to the network messenger, to the DependencyManager or to answer. Every
 * handoff goes through deliver, which posts runtime failures to the error handler.
 */
package de.lorlanix.framework.core;

import de.lorlanix.framework.gui.AVAbstractPanel;
import de.lorlanix.framework.gui.FrameworkFrame;
import java.net.UnknownHostException;
import java.util.Vector;
import javax.swing.SwingUtilities;

/**
 * The hub of the message bus. Messengers register here; the messages they post
 * are taken from their out-going queues and handed to the messengers with the
 * recipient's id on the local computer, to the network messenger for remote
 * computers, or handled here when they are addressed to the system.
 * */
public class AVMessageDispatcherThread extends Thread {

	/**
	 * Created when the class loads; with the private constructor this is the only instance,
	 * reached through getMessageDispatcher.
	 */
	private static final AVMessageDispatcherThread dispatcher = new AVMessageDispatcherThread();

	private static final AVRegisterId systemId = new AVRegisterId("hbedv_system");

	/** number of messages posted since the dispatcher last looked */
	public int messageCount = 0;

	private final Vector localMessengers = new Vector();

	private final Vector panelMessengers = new Vector();

	private NetworkMessenger networkMessenger = null;

	private AVComputer localComputer = null;

	private boolean started = false;

	private AVMessageDispatcherThread() {
		super("AVMessageDispatcherThread");
	}

	public static AVMessageDispatcherThread getMessageDispatcher() {
		return dispatcher;
	}

	public synchronized void start() {
		// Thread.start may run only once per thread, so a second call here returns without effect
		// instead of throwing IllegalThreadStateException.
		if (!started) {
			started = true;
			super.start();
		}
	}

	public boolean register(AVAbstractMessenger m, Object owner, AVRegisterId[] ids) {
		if (m == null) {
			return false;
		}
		// A panel owner makes a panel messenger whose needed ids are the given ids, so ids must be
		// non-null here; any other owner, including null, makes a local messenger.
		if (owner instanceof AVAbstractPanel) {
			m.setPanelMessenger(true);
			m.setPanel((AVAbstractPanel) owner);
			m.setPanelDependencies(new AVPanelDependencies(ids));
			panelMessengers.addElement(m);
		} else {
			localMessengers.addElement(m);
		}
		m.setRegistered(true);
		return true;
	}

	public boolean registerNetworkMessenger(NetworkMessenger m) {
		if (m == null) {
			return false;
		}
		networkMessenger = m;
		m.setRegistered(true);
		return true;
	}

	public AVAbstractMessenger getNetworkMessenger() {
		return networkMessenger;
	}

	/**
	 * @return the local computer, online, with the descriptions of the local
	 *         objects and panels registered so far
	 * */
	public synchronized AVComputer buildLocalComputer() {
		// Built once; if the host name lookup fails, null is returned and the next call tries
		// again.
		if (localComputer == null) {
			try {
				localComputer = new AVComputer();
			} catch (UnknownHostException e) {
				AVErrorHandler.getHandler().postError(e);
				return null;
			}
			localComputer.setAlias(localComputer.getHostname());
			localComputer.setOnline(true);
			localComputer.setHandshaked(true);
			localComputer.setAuthenticated(true);
			localComputer.setVisible(true);
		}
		// Refreshed on every call, so messengers registered after the first build still show up in
		// the descriptions.
		localComputer.setLocalObjectDescriptions(getLocalObjectDescription());
		localComputer.setPanelDescriptions(getPanelDescription());
		return localComputer;
	}

	public synchronized AVComputer buildLocalComputer(String alias, String hostname) {
		AVComputer comp = buildLocalComputer();
		// Changes the alias of the one shared computer, so it stays for later calls; a null alias
		// falls back to the given host name.
		comp.setAlias(alias == null ? hostname : alias);
		return comp;
	}

	public AVMessageRecipient getSystemRecipient() {
		Vector v = new Vector();
		v.addElement(buildLocalComputer());
		return new AVMessageRecipient(systemId, v);
	}

	public AVGrussGottMessage getGrussGottMessage(AVMessageRecipient rcpt) {
		return new AVGrussGottMessage(rcpt, getLocalObjectDescription(), getPanelDescription());
	}

	public AVAbstractPanel getPanelForId(AVRegisterId id) {
		for (int i = 0; i < panelMessengers.size(); i++) {
			AVAbstractMessenger m = (AVAbstractMessenger) panelMessengers.elementAt(i);
			if (m.getId().equals(id)) {
				return m.getPanel();
			}
		}
		return null;
	}

	public void postComputerListMessage(AVAbstractMessenger m, AVComputerListMessage msg) {
		deliver(m, msg);
	}

	public void run() {
		while (true) {
			synchronized (this) {
				while (messageCount == 0) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				// Reset before draining; a count raised while the queues are drained makes the
				// next wait return at once.
				messageCount = 0;
			}
			AVMessage msg;
			// Each pass takes at most one message from each messenger, so no messenger's backlog
			// holds up the others; passes repeat until one finds every queue empty.
			do {
				msg = null;
				Vector all = allMessengers();
				for (int i = 0; i < all.size(); i++) {
					AVMessage m = ((AVAbstractMessenger) all.elementAt(i)).getQueue().getNextMessage();
					if (m != null) {
						msg = m;
						try {
							route(m);
						} catch (RuntimeException e) {
							AVErrorHandler.getHandler().postError(e);
						}
					}
				}
			} while (msg != null);
		}
	}

	private Vector allMessengers() {
		Vector all = new Vector(localMessengers);
		all.addAll(panelMessengers);
		if (networkMessenger != null) {
			all.addElement(networkMessenger);
		}
		return all;
	}

	private Vector getIds(Vector messengers) {
		Vector ids = new Vector();
		for (int i = 0; i < messengers.size(); i++) {
			ids.addElement(((AVAbstractMessenger) messengers.elementAt(i)).getId());
		}
		return ids;
	}

	private AVObjectDescription getLocalObjectDescription() {
		return new AVObjectDescription(getIds(localMessengers), null);
	}

	private AVObjectDescription getPanelDescription() {
		Vector deps = new Vector();
		for (int i = 0; i < panelMessengers.size(); i++) {
			deps.addElement(((AVAbstractMessenger) panelMessengers.elementAt(i)).getPanelDependencies());
		}
		return new AVObjectDescription(null, deps);
	}

	private void route(AVMessage msg) {
		// The three special message types are tested before the recipient id, and any other
		// message addressed to the system id is dropped.
		if (msg instanceof BrowserComputerListMessage) {
			deliver(networkMessenger, msg);
		} else if (msg instanceof FrameworkComputerListMessage) {
			checkDepend((FrameworkComputerListMessage) msg);
		} else if (msg instanceof AVSystemRequestMessage) {
			answer((AVSystemRequestMessage) msg);
		} else if (!systemId.equals(msg.getRecipient().getId())) {
			Vector comps = msg.getRecipient().getComputers();
			boolean remote = false;
			// Example: with computers [local, A, B], each messenger whose id matches gets the
			// message once, and the network messenger gets it once for A and B together; a null
			// entry counts as remote.
			for (int i = 0; i < comps.size(); i++) {
				AVComputer comp = (AVComputer) comps.elementAt(i);
				if (comp != null && comp.isLocal()) {
					Vector all = allMessengers();
					for (int j = 0; j < all.size(); j++) {
						AVAbstractMessenger m = (AVAbstractMessenger) all.elementAt(j);
						if (m.getId().equals(msg.getRecipient().getId())) {
							deliver(m, msg);
						}
					}
				} else {
					remote = true;
				}
			}
			if (remote && networkMessenger != null) {
				deliver(networkMessenger, msg);
			}
		}
	}

	/**
	 * Hands the computers to the DependencyManager; with a window it works on
	 * the tabs on the AWT event thread.
	 * */
	private void checkDepend(final FrameworkComputerListMessage fcl) {
		Runnable check = new Runnable() {
			public void run() {
				new DependencyManager(AVMessageDispatcherThread.this, FrameworkFrame.getTabs()).checkDepend(
					new AVComputerList(fcl.getComputerList()), panelMessengers, localMessengers, fcl);
			}
		};
		// Without a window the check runs on the dispatcher thread; with one, invokeAndWait blocks
		// routing until the tabs are updated on the event thread.
		if (FrameworkFrame.getTabs() == null) {
			check.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(check);
		} catch (Exception e) {
			AVErrorHandler.getHandler().postError(e);
		}
	}

	/**
	 * Answers request 1: the titles, icons and ids of the local panels whose
	 * needs the given computer's local objects meet.
	 * */
	private void answer(AVSystemRequestMessage req) {
		// Only request 1 with a computer and a description as its first two parameters is
		// answered; anything else is ignored.
		if (req.getRequest() != 1 || req.getParams() == null || req.getParams().length < 2) {
			return;
		}
		AVComputer comp = (AVComputer) req.getParams()[0];
		AVObjectDescription descr = (AVObjectDescription) req.getParams()[1];
		Vector labels = new Vector();
		Vector icons = new Vector();
		Vector ids = new Vector();
		for (int i = 0; i < panelMessengers.size(); i++) {
			AVAbstractMessenger m = (AVAbstractMessenger) panelMessengers.elementAt(i);
			// Example: a panel needing {a, b} is offered for local objects {a, b, c} but not for
			// {a}; a panel needing nothing is offered whenever the description lists ids.
			if (descr != null && descr.getLocalObjectIds() != null
					&& descr.getLocalObjectIds().containsAll(m.getPanelDependencies().getNeededIDs())) {
				labels.addElement(m.getPanel().getTitle());
				icons.addElement(m.getPanel().getIcon());
				ids.addElement(m.getId());
			}
		}
		AVGUIProperties props = new AVGUIProperties();
		props.setComputer(comp);
		props.setLabels(labels);
		props.setIcons(icons);
		props.setIds(ids);
		Vector v = new Vector();
		v.addElement(buildLocalComputer());
		AVAbstractMessenger sender = null;
		Vector all = allMessengers();
		// The loop does not stop at the first match, so the last messenger with the source's id
		// receives the reply; with none, deliver drops it.
		for (int i = 0; i < all.size(); i++) {
			if (((AVAbstractMessenger) all.elementAt(i)).getId().equals(req.getSource())) {
				sender = (AVAbstractMessenger) all.elementAt(i);
			}
		}
		deliver(sender, new AVSystemMessage(new AVMessageRecipient(req.getSource(), v), 14, null,
			new AVSystemMessage.SystemRequestContainer(1, new Object[] {props})));
	}

	private void deliver(AVAbstractMessenger m, AVMessage msg) {
		// A missing messenger is ignored, and a runtime failure in one messenger is posted instead
		// of stopping the dispatcher.
		if (m == null) {
			return;
		}
		try {
			m.newMessage(msg.getSource(), msg);
		} catch (RuntimeException e) {
			AVErrorHandler.getHandler().postError(e);
		}
	}

	public String toString() {
		return "AVMessageDispatcherThread";
	}
}
