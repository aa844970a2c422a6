package de.lorlanix.avguard.panel;

import java.awt.Color;

/**
 * Colors of the guard's panels.
 *
 */
public class FONTS {

	/**
	 * Background of the diagram.
	 */
	public static final Color BACKGROUNDCOLOR_LIGHT = new Color(0xF4, 0xF4, 0xF4);

	/**
	 * Background of the diagram's data layer.
	 */
	public static final Color BACKGROUNDCOLOR_LIGHTGRAY = new Color(0xE4, 0xE4, 0xE4);
}
