package de.lorlanix.common.local;

import de.lorlanix.browser.DeltaListGenerator;

import java.util.Vector;

/**
 * The result of an <code>AVComputerListDiff</code>: the computers added, changed
 * and removed (copies of <code>AVComputer</code>).
 */
public class AVComputerListDiffList
{
	private DeltaListGenerator.DeltaList delta;

	/**
	 * Package-private, so only classes of this package, such as AVComputerListDiff, create one;
	 * each getter passes straight through to the delta.
	 */
	AVComputerListDiffList(DeltaListGenerator.DeltaList delta)
	{
		this.delta = delta;
	}

	public Vector getAddedComputers()
	{
		return delta.getAddedComputers();
	}

	public Vector getChangedComputers()
	{
		return delta.getChangedComputers();
	}

	public Vector getRemovedComputers()
	{
		return delta.getRemovedComputers();
	}
}
