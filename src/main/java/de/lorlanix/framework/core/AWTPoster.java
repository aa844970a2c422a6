package de.lorlanix.framework.core;

import javax.swing.SwingUtilities;

/**
 * Hands an object to <code>actionPerformed</code> on the AWT event thread.
 * */
public abstract class AWTPoster {

	public void postObject(final Object o) {
		// Returns at once; actionPerformed runs later on the AWT event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				actionPerformed(o);
			}
		});
	}

	public abstract void actionPerformed(Object o);
}
