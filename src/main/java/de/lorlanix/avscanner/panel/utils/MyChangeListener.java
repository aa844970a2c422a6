package de.lorlanix.avscanner.panel.utils;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MyChangeListener implements ChangeListener
{

	/** Handles the Objects */
	private Object o = null;

	public MyChangeListener(Object o)
	{
		// Object kept for use by subclasses through getObject; stateChanged below ignores events.
		this.o = o;
	}

	/** 
	 * Returns a Reference to the Object
	 */ 
	public Object getObject()
	{
		return o;
	}
	/** Needed for the Change-Listener to overwrite */
	public void stateChanged(ChangeEvent e)
	{
	}
}
