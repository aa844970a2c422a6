package de.lorlanix.framework.core;

import java.util.Vector;

/**
 * AVMessage carrying a computer list together with the program
 * that should get the focus.
 */
public class FrameworkComputerListMessage extends AVMessage
{
	/**
	 * May be null, in which case DependencyManager chooses the focused tab itself.
	 */
	private AVRegisterId focusedProgram=null;
	private Vector computerList=null;
	
	/**
	 * constructor
	 */
	protected FrameworkComputerListMessage(Vector computerList, AVRegisterId focusedProgram)
	{
		// Always addressed to the dispatcher's system recipient.
		super(AVMessageDispatcherThread.getMessageDispatcher().getSystemRecipient());
		this.computerList=computerList;
		this.focusedProgram=focusedProgram;
	}
	
	protected AVRegisterId getFocusedProgram()
	{
		return focusedProgram;
	}
	
	protected Vector getComputerList()
	{
		return computerList;
	}
}
