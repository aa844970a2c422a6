package de.lorlanix.avscanner.messages;

import de.lorlanix.avscanner.local.NodeList;
import de.lorlanix.framework.core.AVMessage;
import de.lorlanix.framework.core.AVMessageRecipient;

/**
 * Asks the scanner of a computer for the folders of a path (null for the top
 * level of the computer); the answer carries them as a <code>NodeList</code>.
 */
public class NodeListMessage extends AVMessage
{
	private String path;
	/**
	 * Stays null until setNodeList is called, so a message built from the constructor alone
	 * carries no list.
	 */
	private NodeList nodelist = null;

	public NodeListMessage(AVMessageRecipient rcpt, String path)
	{
		super(rcpt);
		this.path = path;
	}

	public String getPath()
	{
		return path;
	}

	public NodeList getNodeList()
	{
		return nodelist;
	}

	public void setNodeList(NodeList list)
	{
		nodelist = list;
	}

	public String toString()
	{
		return "NodeListMessage";
	}
}
