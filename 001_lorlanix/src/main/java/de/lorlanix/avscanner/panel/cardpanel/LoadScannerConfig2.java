package de.lorlanix.avscanner.panel.cardpanel;

import de.lorlanix.common.local.config.LorlanixDetectElement;

/**
 * The scanner's settings as this console knows them.
 */
public class LoadScannerConfig2
{
	/**
	 * The detection categories the engine of this computer offers, null until it told them;
	 * the settings cards offer them.
	 */
	static LorlanixDetectElement[] prefixdata = null;

	public static void setPrefixDataFromPrefixMessage(LorlanixDetectElement[] prefixes)
	{
		prefixdata = prefixes;
	}
}
