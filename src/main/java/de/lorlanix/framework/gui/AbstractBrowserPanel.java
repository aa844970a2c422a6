package de.lorlanix.framework.gui;

import de.lorlanix.framework.core.AVSystemMessage;
import java.util.Vector;

/**
 * The panel beside the tabs of the main window that shows the computers of
 * the network and the programs they run.
 * */
public abstract class AbstractBrowserPanel
		extends AVAbstractPanel
{
	/** called once the main window shows */
	public abstract void nowVisible();

	/** the computers of the network changed (a Vector of AVComputer) */
	protected abstract void newComputerList(Vector computers);

	/** the programs a computer offers (an AVGUIProperties in the parameters) */
	protected abstract void newGUIPropsList(AVSystemMessage.SystemRequestContainer container);

	/**
	 * Protected like the other callbacks, so only subclasses and classes of this package can call
	 * it.
	 */
	protected abstract void cleanUp();

	/** the tab of this panel was selected */
	public abstract void selectedPanel(AVAbstractPanel panel);
}
