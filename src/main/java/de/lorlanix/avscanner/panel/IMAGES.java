package de.lorlanix.avscanner.panel;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Icons of the scanner panel, by number: 13 files, 14 computer, 22 loading,
 * 26 report window, 27 stop.
 */
public class IMAGES
{
	/**
	 * @return the icon media/iconN.png beside this class, null if there is none
	 */
	public static ImageIcon getIcon(int number)
	{
		// The path is relative to this class's package, so the icons must sit in its media folder.
		URL url = IMAGES.class.getResource("media/icon" + number + ".png");
		return (url == null) ? null : new ImageIcon(url);
	}
}
