package de.lorlanix.framework.core;

/**
 * Pairs a computer with the socket used to talk to it
 */
public class CPacket
{
	private AVComputer computer=null;
	private AVSocket socket=null;
	private CPacketSet cPacketSet=null;
	
	/**
	 * constructor
	 */
	protected CPacket(CPacketSet cPacketSet)
	{
		this.cPacketSet=cPacketSet;
	}
	
	/**
	 * set the socket
	 */
	protected void setSocket(AVSocket socket)
	{
		this.socket=socket;
	}
	
	/**
	 * write a message to the socket (INTERNAL USE)
	 */
	protected boolean writeMessage(AVMessage message)
	{
		// With no socket attached, the write is reported as failed and no exception is raised.
		if (socket!=null){
			return socket.writeMessage(message);
		}
		else return false;
	}
	
	/**
	 * get the computer
	 */
	protected AVComputer getComputer()
	{
		return computer;
	}
	
	/**
	 * set the computer
	 */
	protected void setComputer(AVComputer computer)
	{
		this.computer=computer;
	}
	/**
	 * init the socket
	 */
	protected boolean initSocket()
	{
		// Requires setSocket to have been called first; a null socket throws NullPointerException
		// here.
		return socket.init();
	}
	
	/**
	 * read a message from the socket (INTERNAL USE)
	 */
	protected void readMessage(AVMessage message)
	{
		cPacketSet.readMessage(message);
	}
	
	/**
	 * socket has been disconnected (INTERNAL USE)
	 */
	protected void disconnected()
	{
		cPacketSet.disconnected(this);
	}

	public boolean equals(Object o)
	{
		if(o!=null && o instanceof CPacket)
		{
			CPacket cp = (CPacket)o;
			// Packets without a computer or socket are never equal to anything, not even to
			// themselves.
			if(cp.computer!=null && cp.socket!=null)
			{
				if(cp.computer.equals(computer)
						&& cp.socket.equals(socket))
					return true;
				else
					return false;
			}
			else return false;
		}
		else return false;
	}
	
	public int hashCode()
	{
		// Identity hash, while equals compares contents, so two equal packets can still hash
		// differently in hash-based collections.
		return super.hashCode();
	}

	protected AVSocket getSocket()
	{
		return socket;
	}
}
