package de.lorlanix.avguard.panel;

import java.awt.Color;

/**
 * Constants of the guard's panels.
 *
 */
public class CONST {

	/**
	 * Color of a running guard.
	 */
	public static final Color RUNNING_GREEN = new Color(0x00, 0xA0, 0x00);
}
