package de.lorlanix.common.local;

import de.lorlanix.browser.DeltaListGenerator;
import de.lorlanix.framework.core.AVComputerList;

/**
 * Compares each computer list it is given with the one before, as the browser's
 * <code>DeltaListGenerator</code> does, but one instance per user instead of a
 * single shared one.
 */
public class AVComputerListDiff extends DeltaListGenerator
{
	/**
	 * @return the computers added, changed and removed since the previous call
	 */
	public AVComputerListDiffList generateDeltaList(AVComputerList list)
	{
		// Passes the list's vector of computers to the inherited generator, which keeps the
		// previous list, so each call compares with the last.
		return new AVComputerListDiffList(generateDeltaList(list.getComputers()));
	}
}
