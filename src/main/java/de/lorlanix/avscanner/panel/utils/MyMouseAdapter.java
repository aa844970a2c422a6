package de.lorlanix.avscanner.panel.utils;

import java.awt.event.MouseAdapter;

public abstract class MyMouseAdapter extends MouseAdapter
{
	private Object o = null;
	
	public MyMouseAdapter(Object o)
	{
		this.o = o;
	}

	/** 
	 * Returns a Reference to the Object
	 */ 
	public Object getObject()
	{
		// Returns the object given at construction, possibly null.
		return o;
	}
}
