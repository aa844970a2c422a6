package de.lorlanix.framework.core;

import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Message which is submitted from the computer browser panel to the 
 * message dispatcher thread upon user interaction, be it for adding, deleting
 * or changing computers.
 */
public class BrowserComputerListMessage extends AVMessage
{
	/**
	 * no specified request
	 */
	public final static int NO_REQUEST=0;
	/**
	 * user wants to add a computer via user interface
	 */
	public final static int ADD_COMPUTER=1;
	/**
	 * user wants to delete a computer via user interface
	 */
	public final static int DELETE_COMPUTER=2;
	/**
	 * user wants to change a computer via user interface
	 */
	public final static int CHANGE_COMPUTER=4;
	/**
	 * user wants to start the client acceptor (INTERNAL USE)
	 */
	public final static int START_ACCEPTOR=5;
	/**
	 * user wants to start the client validator (INTERNAL USE)
	 */
	public final static int START_VALIDATE=6;
	/**
	 * messenger for remote panel announced selected items in table
	 */
	public final static int SELECTED_ITEMS=7;
	
	/**
	 * Bit flags for a computer's state: each is a distinct power of two, so several can be ORed
	 * into a request's flags field.
	 */
	public final static int NO_FLAGS = 0;
	
	public final static int COMPUTER_VISIBLE = 1;
	
	public final static int COMPUTER_ONLINE = 2;
	
	public final static int COMPUTER_HANDSHAKED = 4;
	
	public final static int COMPUTER_AUTHENTICATED = 8;
	
	/**
	 * One message can carry several requests; they are kept in the order they were added.
	 */
	private Vector requestContainer=null;
	private Vector params=null;
	
	/**
	 * constructor
	 */
	public BrowserComputerListMessage()
	{
		super(AVMessageDispatcherThread.getMessageDispatcher().getSystemRecipient());
		// The field is always null at this point, so a fresh container is created for every
		// message.
		if (requestContainer==null)
		requestContainer=new Vector();
	}
	
	/**
	 * add a computer
	 * @param name the computer's name
	 * @param alias the computer's alias
	 * */
	public void addComputer(String name, String alias)
	{
		// A newly added computer starts out flagged only as visible.
		addRequest(ADD_COMPUTER, COMPUTER_VISIBLE, name, alias, null);
	}
	
	/**
	 * delete a computer
	 * @param name the computer's name
	 */
	public void deleteComputer(String name)
	{
		// If the name cannot be resolved, the UnknownHostException is swallowed and no request is
		// queued, so the deletion is silently dropped.
		try{
		// 50356 is the default port
		addRequest(DELETE_COMPUTER, NO_FLAGS, null, null, new AVComputer(name, 50356));
		} catch (UnknownHostException uhe){}
	}
	
	/**
	 * change a computer
	 * @param oldname the computer's current name
	 * @param newname the computer's new name
	 * @param newAlias the computer's new alias
	 */
	public void changeComputer(String oldname, String newname, String newAlias)
	{
		try{
			// The computer is identified by its old name; the new name and alias travel as the
			// request's plain fields.
			addRequest(CHANGE_COMPUTER, NO_FLAGS, newname, newAlias, new AVComputer(oldname, 50356));
			} catch (UnknownHostException uhe){}
	}
	
    /** 
	 * start the client acceptor (INTERNAL USE)
	 */
	public void startAcceptor()
	{
		addRequest(START_ACCEPTOR, NO_FLAGS, null, null, null);
	}
	
	/**
	 * start the client validator (INTERNAL USE)
	 */
	public void startValidator()
	{
		addRequest(START_VALIDATE, NO_FLAGS, null, null, null);
	}
	
	/**
	 * Add selected items from the table
	 * @param params
	 */
    public void selectedItems(Vector params)
    {
    	// The request itself has no payload; the selection travels in the message-wide params, and
    	// a later call replaces it.
    	addRequest(SELECTED_ITEMS, NO_FLAGS, null, null, null);
    	addParameters(params);
    }
	
	/**
	 * add a request
	 * @param request the request type
	 * @param flags the computer flags
	 * @param hostname the computer's name
	 * @param alias the computer's alias
	 * @param computer the computer the request refers to
	 */
	protected void addRequest(int request, int flags, String hostname, String alias, AVComputer computer)
	{
		Request r=new Request();
		r.request=request;
		r.flags = flags;
		r.hostname=hostname;
		r.alias=alias;
		r.computer=computer;
		// Requests are never removed here; getRequestContainer hands out this same Vector.
		requestContainer.addElement(r);
	}
	
	/**
	 * get requests (INTERNAL USE)
	 */
	protected Vector getRequestContainer()
	{
		return requestContainer;
	}
	
	/**
	 * add request params
	 * @param params the params for the request
	 */
	public void addParameters(Vector params)
	{
		this.params=params;
	}
	
	/**
	 * get request params
	 * @return Vector the params
	 */
	protected Vector getParameters()
	{
		return params;
	}
	
	/**
	 * Holder for a single queued request; fields not given to addRequest keep the defaults below.
	 */
	protected class Request
	{
		int request=NO_REQUEST;
		int flags = NO_FLAGS;
		String hostname=null;
		String alias=null;
		AVComputer computer = null;
	}
	
	public String toString()
	{
		return("BrowserComputerListMessage");
	}
}
