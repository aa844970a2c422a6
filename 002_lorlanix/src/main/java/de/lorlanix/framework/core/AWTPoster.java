package de.lorlanix.framework.core;

import javax.swing.SwingUtilities;

/**
 * Hands an object to <code>actionPerformed</code> on the AWT event thread: at
 * once when called there (so what it shows keeps step with the caller's
 * changes), later from other threads.
 * */
public abstract class AWTPoster {

	public void postObject(final Object o) {
		if (SwingUtilities.isEventDispatchThread()) {
			actionPerformed(o);
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				actionPerformed(o);
			}
		});
	}

	public abstract void actionPerformed(Object o);
}
