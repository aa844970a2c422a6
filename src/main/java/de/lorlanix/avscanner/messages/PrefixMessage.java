/*
 * Holds the answer to a version request: the detection categories, each with the name, current and
 * default states and texts the engine reports, and the licence mode; the local scanner posts it
 * after the version messages.
 */
package de.lorlanix.avscanner.messages;

import de.lorlanix.common.local.config.LorlanixDetectElement;
import de.lorlanix.framework.core.AVMessage;
import de.lorlanix.framework.core.AVMessageRecipient;

/**
 * The engine's selectable detection categories and the mode its licence
 * allows (<code>AVPanelMessenger.COMMERCIAL</code> or <code>NO_COMMERCIAL</code>).
 */
public class PrefixMessage extends AVMessage
{
	/**
	 * Empty, not null, when the engine reports no categories.
	 */
	private LorlanixDetectElement[] prefixes;
	private int mode;

	public PrefixMessage(AVMessageRecipient rcpt, LorlanixDetectElement[] prefixes, int mode)
	{
		super(rcpt);
		this.prefixes = prefixes;
		this.mode = mode;
	}

	public LorlanixDetectElement[] getPrefixes()
	{
		// Returns the array itself, so changes made by the receiver show in this message.
		return prefixes;
	}

	public int getMode()
	{
		return mode;
	}

	public String toString()
	{
		return "PrefixMessage";
	}
}
