/*
 * Provides one shared instance, created when the class loads, that names the res resource file;
 * StatusBarText passes it to AVResource to fetch its status strings.
 */
package de.lorlanix.avscanner.panel.utils;

import de.lorlanix.framework.resources.AVLocalizedResourceable;

public class RessourceDummy implements AVLocalizedResourceable
{
	private final static RessourceDummy me = new RessourceDummy();
	
	private RessourceDummy()
	{
	}
	
	public static RessourceDummy getMe()
	{
		return me;
	}
	
	public String getLocalizedResourceFilename()
	{
		return "de/lorlanix/avscanner/panel/resources/res";
	}
}
