/*
 * Abstract tree selection listener that keeps one object from its constructor for subclasses to
 * read, leaving valueChanged to them.
 */
package de.lorlanix.avscanner.panel.filetree;

import javax.swing.event.TreeSelectionListener;

public abstract class MyTreeSelectionAdapter implements TreeSelectionListener
{
	private Object object = null;

	public MyTreeSelectionAdapter(Object object)
	{
		this.object = object;
	}

	public Object getObject()
	{
		return this.object;
	}

}
