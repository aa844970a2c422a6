package de.lorlanix.browser;

import de.lorlanix.framework.core.AVAbstractMessenger;
import de.lorlanix.framework.core.AVMessage;
import de.lorlanix.framework.core.AVRegisterId;
import de.lorlanix.framework.core.AVSystemMessage;
import de.lorlanix.framework.core.AWTPoster;
import de.lorlanix.framework.core.NetworkComputerListMessage;
import de.lorlanix.framework.core.TrustDialogMessage;

/**
 * The messenger of the network browser panel: hands the network module's
 * computer list and the programs of a computer to the panel, and shows the
 * dialog that asks whether to trust a computer. It does so on the AWT event
 * thread, where the panel's menus change the tree data too.
 */
public class BrowserMessenger extends AVAbstractMessenger {

	/**
	 * Set by the constructor and used by the poster. It must be set before the first message
	 * arrives.
	 */
	private NetworkBrowserPanel panel = null;

	/**
	 * Every message goes through this poster, so the panel is only touched on the AWT event
	 * thread. Message types not listed here are ignored.
	 */
	private final AWTPoster poster = new AWTPoster() {
		public void actionPerformed(Object o) {
			AVMessage msg = (AVMessage) o;
			if (msg instanceof NetworkComputerListMessage) {
				panel.newComputerList(((NetworkComputerListMessage) msg).getComputerList());
			} else if (msg instanceof AVSystemMessage) {
				// status 14: the reply to a request for the programs of a computer
				if (((AVSystemMessage) msg).getStatus() == 14) {
					panel.newGUIPropsList(((AVSystemMessage) msg).getSystemReply());
				}
			} else if (msg instanceof TrustDialogMessage) {
				((TrustDialogMessage) msg).displayDialog(BrowserMessenger.this);
			}
		}
	};

	public BrowserMessenger(NetworkBrowserPanel panel, String id) {
		super(id);
		this.panel = panel;
	}

	/**
	 * Can be called from any thread. It only hands the message to the poster.
	 */
	public void newMessage(AVRegisterId from, AVMessage msg) {
		poster.postObject(msg);
	}

	public String toString() {
		return "BrowserMessenger";
	}
}
