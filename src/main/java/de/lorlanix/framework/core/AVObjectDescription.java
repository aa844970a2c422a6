package de.lorlanix.framework.core;

import java.io.Serializable;
import java.util.Vector;

/**
 * Describes what a framework offers: the ids of its local objects, or the
 * dependencies of its panels (a Vector of <code>AVPanelDependencies</code>).
 * */
public class AVObjectDescription implements Serializable {

	/**
	 * Holds AVRegisterId values; they are matched with Vector.contains, so AVRegisterId.equals
	 * decides a match.
	 */
	private Vector localObjectIds = null;

	private Vector panelDependencies = null;

	/**
	 * Either vector may be null; callers check each getter's result before use.
	 */
	protected AVObjectDescription(Vector localObjectIds, Vector panelDependencies) {
		this.localObjectIds = localObjectIds;
		this.panelDependencies = panelDependencies;
	}

	public Vector getLocalObjectIds() {
		return localObjectIds;
	}

	public Vector getPanelDependencies() {
		return panelDependencies;
	}
}
