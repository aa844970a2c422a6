/*
 * Keeps the object passed to the constructor and returns it from getObject; actionPerformed is
 * empty, so an event by itself changes nothing.
 */
package de.lorlanix.avscanner.panel.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MyActionListener implements ActionListener 
{
	private Object o = null;

	public MyActionListener(Object o) 
	{
		this.o = o;
	}

	public void actionPerformed(ActionEvent e) 
	{
	}
	
	/** 
	 * Returns a Reference to the Object
	 */ 
	public Object getObject()
	{		 
		return o;	
	}
}
