package de.lorlanix.framework.core;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

/**
 * The ids of the local objects a panel needs, as given to
 * <code>AVAbstractPanel.registerMessenger</code>.
 * */
public class AVPanelDependencies implements Serializable {

	private Vector neededIDs = null;

	protected AVPanelDependencies(AVRegisterId[] ids) {
		// Copies the array into a new Vector, so later changes to ids do not show here.
		neededIDs = new Vector(Arrays.asList(ids));
	}

	public Vector getNeededIDs() {
		return neededIDs;
	}
}
