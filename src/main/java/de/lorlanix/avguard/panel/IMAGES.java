package de.lorlanix.avguard.panel;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Icons of the guard's panels, by number (images/icon&lt;number&gt;.png).
 *
 */
public class IMAGES {

	/**
	 * @param index the number of the icon; 11 is the info button
	 * @return the icon, or null if there is no icon of that number
	 */
	public static ImageIcon getIcon(int index) {
		// Looked up relative to this class's package, e.g. index 11 gives images/icon11.png.
		URL url = IMAGES.class.getResource("images/icon" + index + ".png");
		return url == null ? null : new ImageIcon(url);
	}
}
