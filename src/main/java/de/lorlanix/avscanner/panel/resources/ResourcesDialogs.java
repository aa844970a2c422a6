/*
 * Supplies, through AVLocalizedResourceable, the base path of the dialogs resource file, given
 * without a file extension.
 */
package de.lorlanix.avscanner.panel.resources;

import de.lorlanix.framework.resources.AVLocalizedResourceable;

public class ResourcesDialogs implements AVLocalizedResourceable 
{

	public String getLocalizedResourceFilename() 
	{
		return "de/lorlanix/avscanner/panel/resources/dialogs";
	}
}
