package de.lorlanix.framework.core;

import java.util.Vector;

/**
 * Diese Klasse wird für die Intermodulkommunikation
 * zwischen Browser (hbedv_browser_panel) und HbeNetwork
 * (hbedv_network_local) benötigt.
 */
public class TrustDialogMessage
				extends AVMessage
{
	private HandshakeManagerThread hmt = null;
	private TrustDialog dialog = null;

	/**
	 * Creates Message
	 */
	protected TrustDialogMessage(TrustDialog dialog, HandshakeManagerThread hmt)
	{
		// The message is first addressed to the browser panel on the local computer, and the
		// sender is set to the local computer as well; TrustDialog later readdresses it to the
		// origin computer.
		super(new AVMessageRecipient(new AVRegisterId("hbedv_browser_panel"),
		                             giveMeNewVector(AVMessageDispatcherThread.getMessageDispatcher().buildLocalComputer())));

		// hier wird das Feld aus der super-Klasse auf den
		// lokalen Computer gesetzt
		fromComputer = AVMessageDispatcherThread.getMessageDispatcher().buildLocalComputer();

		this.dialog = dialog;
		this.hmt = hmt;
	}


	/**
	 * Wraps a single object in a new Vector, since the recipient constructor takes a list of
	 * computers.
	 */
	private static Vector giveMeNewVector(Object o)
	{
		Vector v = new Vector();
		v.addElement(o);

		return v;
	}


	/**
	 * Gets dialog
	 */
	protected TrustDialog getDialog()
	{
		return dialog;
	}

	/**
	 * Öffnet den Dialog
	 */
	public void displayDialog(AVAbstractMessenger m)
	{
		dialog.display(this, m);
	}

	/**
	 * Gets handshakemanager
	 */
	protected HandshakeManagerThread getHandshakeManager()
	{
		return hmt;
	}

}
