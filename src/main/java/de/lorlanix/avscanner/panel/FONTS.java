package de.lorlanix.avscanner.panel;

import java.awt.Color;
import java.awt.Font;

/**
 * Fonts and colours of the scanner panel.
 */
public class FONTS
{
	/**
	 * Both fonts are plain Dialog; globalFont2 is size 12, globalFont11 is size 11.
	 */
	public static Font globalFont2 = new Font("Dialog", Font.PLAIN, 12);
	public static Font globalFont11 = new Font("Dialog", Font.PLAIN, 11);
	public static Color BACKGROUNDCOLOR_LIGHT = new Color(0xF0, 0xF0, 0xF0);
}
