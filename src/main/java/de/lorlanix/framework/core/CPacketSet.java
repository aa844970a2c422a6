package de.lorlanix.framework.core;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Set of CPackets keyed by computer address
 */
public class CPacketSet
{
	private NetworkMessenger messenger=null;
	/**
	 * Keyed by "address:50356" built in getKey, so at most one packet is held per address.
	 */
	private Hashtable cPacketList = new Hashtable();
	private AVValidator validator=null;
	
	/**
	 * constructor
	 */
	protected CPacketSet(NetworkMessenger messenger)
	{
		this.messenger=messenger;
	}
	
	/**
	 * set the CPacketList
	 */
	protected synchronized void setCPacketList(Hashtable cPacketList)
	{
		this.cPacketList=cPacketList;
	}
	
	/**
	 * get the CPacketList
	 * @return Hashtable the CPacketList
	 */
	protected synchronized Hashtable getCPacketList()
	{
		return cPacketList;
	}
	
	/**
	 * add a CPacket to the CPacketSet
	 * @param the CPacket object
	 */
	protected synchronized void addCPacket(CPacket cPacket)
	{
		// A packet whose address key is already present is ignored rather than replacing the
		// stored one.
		if(contains(cPacket) || cPacket.getComputer()==null)
		{
			return;
		}
		cPacketList.put(getKey(cPacket.getComputer()), cPacket);
		// Requires setValidator to have been called first, otherwise this throws
		// NullPointerException; it wakes the validator after every change.
		validator.myLock.sendNotify();
	}
	
	/**
	 * remove a CPacket from the CPacketList
	 * @param the CPacket object
	 */
	protected synchronized void removeCPacket(CPacket cPacket)
	{
		// Removal goes by address key, so it can drop a different packet that has the same
		// address.
		if(!contains(cPacket) || cPacket.getComputer()==null)
		{
			return;
		}
		cPacketList.remove(getKey(cPacket.getComputer()));
		validator.myLock.sendNotify();
	}
	
	/**
	 * get messages from CPacketList (INTERNAL USE!!!)
	 * @param the message
	 */
	protected synchronized void readMessage(AVMessage message)
	{
		messenger.readMessage(message);
	}
	
	/**
	 * get copies of the computers in the CPacketList
	 * @return Vector the computer list
	 */
	protected synchronized Vector getComputerList()
	{
		Vector v=new Vector();
		if(cPacketList!=null)
		{
			Iterator it= cPacketList.values().iterator();
			while(it.hasNext())
			{
				CPacket cp=(CPacket) it.next();
				if(cp.getComputer()!=null)
				{
					// contains compares against copies, so this check relies on AVComputer.equals
					// matching a copy to its original.
					if(!v.contains(cp.getComputer()))
					v.addElement(cp.getComputer().copy());
				}
				
			}
		
			return v;
		}
		else return v;
		
	}

	/**
	 * get the CPacketList itself
	 * @return Hashtable the CPacketList
	 */
	protected synchronized Hashtable getGenuineComputerList()
	{
		// Returns the live table, not a copy; callers outside this lock can race with add and
		// remove.
		return cPacketList;
	}
	
	
	/**
	 * client disconnected(INTERNAL USE)
	 * @param cPacket
	 */
	protected synchronized void disconnected(CPacket cPacket)
	{
		messenger.disconnected(cPacket);
		// The validator is woken even though the packet stays in the table.
		validator.myLock.sendNotify();
	}
	
	/**
	 * client connected (INTERNAL USE)
	 * @param cPacket
	 */
	protected synchronized void connected(CPacket cPacket)
	{
		messenger.connected(cPacket);
	}
	
	protected void setValidator(AVValidator validator)
	{
		this.validator=validator;
	}
	
	protected AVValidator getValidator()
	{
		return validator;
	}
	
	
	private boolean contains(CPacket packet)
	{
		if(packet.getComputer()!=null)
		{
			return cPacketList.containsKey(getKey(packet.getComputer()));	
		}
	return false;	
	}

	private String getKey(AVComputer computer)
	{
		// address plus the default port
		return new StringBuffer(String.valueOf(computer.getAddress())).append(":").append(50356).toString();
	}
	
	protected CPacket getCPacketForComputer(AVComputer computer)
	{
		if(computer==null)
			return null;
		return (CPacket) cPacketList.get(getKey(computer));
	}
	
	protected SocketPacketFactory getFactory()
	{
		return messenger.getFactory();
	}
}
