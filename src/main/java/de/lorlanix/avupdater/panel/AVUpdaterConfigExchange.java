/*
 * Maps the updater's config file to an UpdaterConfigObject and back. getConfigEntries supplies the
 * ordered table of key, getter name and value type that both loading and saving use. loadConfig
 * parses a file into that table and copies each found value, by array position, into a fresh
 * object that is also kept in a field. saveConfig creates the target file, or asks before
 * overwriting unless quiet, then hands the entries, the current file's lines and the object to
 * AVUpdaterConfigWriter.
 */
package de.lorlanix.avupdater.panel;

import de.lorlanix.avupdater.local.AVUpdaterConfigWriter;
import de.lorlanix.avupdater.local.UpdaterConfigObject;
import de.lorlanix.common.local.config.ConfigEntry;
import de.lorlanix.common.local.config.ConfigObject;
import de.lorlanix.common.local.config.ConfigParser;
import de.lorlanix.common.local.config.ConfigReader;
import de.lorlanix.common.panel.AVConfigExchange;
import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.gui.AVMessageWindow;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class AVUpdaterConfigExchange extends AVConfigExchange
{
	private ConfigParser configParser;
	private UpdaterConfigObject config;
	
	public AVUpdaterConfigExchange ()
	{
		super("AVUpdater");
	}
	
	// From AVConfigExchange
	public ConfigEntry[] getConfigEntries()
	{
		// The order is load-bearing: loadConfig reads values back by index 0 to 8 with casts
		// matching these types, so adding or reordering entries means updating those indices too.
		ConfigEntry[] cfglist = {
			new ConfigEntry("AutoUpdateEvery2Hours", "getAutoUpdateEvery2Hours", ConfigEntry.VAR_TYPE_BOOL),
			new ConfigEntry("AutoUpdateDaily", "getAutoUpdateDaily", ConfigEntry.VAR_TYPE_BOOL),
			new ConfigEntry("AutoUpdateTime", "getAutoUpdateTime", ConfigEntry.VAR_TYPE_STRING),
			new ConfigEntry("HTTPProxyServer", "getHTTPProxyServer", ConfigEntry.VAR_TYPE_STRING),
			new ConfigEntry("HTTPProxyPort", "getHTTPProxyPort", ConfigEntry.VAR_TYPE_USHORT),
			new ConfigEntry("HTTPProxyUsername", "getHTTPProxyUsername", ConfigEntry.VAR_TYPE_STRING),
			new ConfigEntry("HTTPProxyPassword", "getHTTPProxyPassword", ConfigEntry.VAR_TYPE_STRING),
			new ConfigEntry("LogTo", "getLogTo", ConfigEntry.VAR_TYPE_STRING),
			new ConfigEntry("EmailTo", "getEmailTo", ConfigEntry.VAR_TYPE_STRING)
		};
		
		return cfglist;
	}
	
	// From AVConfigExchange
	public String getDefaultConffile()
	{
		return "/etc/avupdater.conf";
	}

	// From AVConfigExchange
	public ConfigObject loadConfig()
	{
		return loadConfig(getConffile());
	}		

	// From AVConfigExchange	
	public ConfigObject loadConfig(String filename)
	{
		config = new UpdaterConfigObject();

		// The recorded path comes from getConffile() rather than from the filename parameter.
		config.setConfigPath(getConffile());
		ConfigEntry[] cfglist = getConfigEntries();
		
		try
		{
			configParser = new ConfigParser();
			configParser.parseConfigFile(filename, cfglist);
		}
		catch(IOException e)
		{
			// On a read failure the object keeps its constructor defaults, and EmailTo is not set
			// to "" as it is below.
			return config;
		}

		// convert generic conf list to conf object
		
		if (cfglist[0].var_ptr != null) {
			config.setAutoUpdateEvery2Hours((Boolean) cfglist[0].var_ptr);
		}
		
		if (cfglist[1].var_ptr != null) {
			config.setAutoUpdateDaily((Boolean) cfglist[1].var_ptr);
		}		
		
		if (cfglist[2].var_ptr != null) {
			config.setAutoUpdateTime((String)cfglist[2].var_ptr);
		}	
		
		if (cfglist[3].var_ptr != null)	{
			config.setHTTPProxyServer((String)cfglist[3].var_ptr);
		}

		if (cfglist[4].var_ptr != null)	{
			// USHORT values arrive as Long, so a port read as 8080L is stored as int 8080.
			config.setHTTPProxyPort(((Long)cfglist[4].var_ptr).intValue());
		}

		if (cfglist[5].var_ptr != null)	{
			config.setHTTPProxyUsername((String)cfglist[5].var_ptr);
		}

		if (cfglist[6].var_ptr != null)	{
			config.setHTTPProxyPassword((String)cfglist[6].var_ptr);
		}

		if (cfglist[7].var_ptr != null)	{
			config.setLogTo((String)cfglist[7].var_ptr);
		}		

		if (cfglist[8].var_ptr != null)	{
			config.setEmailTo((String)cfglist[8].var_ptr);
		} else {
			// A missing EmailTo key yields an empty string rather than leaving the field unset.
			config.setEmailTo("");
		}
		
		
		return config;
	}
	
	// From AVConfigExchange
	public boolean saveConfig(ConfigObject configobject, String filename,
			boolean quiet)
	{
		if(configobject instanceof UpdaterConfigObject)
		{
			UpdaterConfigObject config = (UpdaterConfigObject) configobject;

			// A null filename falls back to getConffile().
			if(filename == null)
				filename = getConffile();

			File conf = new File(filename);

			if(!conf.exists())
			{
				try
				{
					conf.createNewFile();
				}
				catch(IOException e)
				{
					AVErrorHandler.getHandler().postErrorString(this,
							new StringBuffer("Error writing conf:").append(
									e.getMessage()).toString());

					// The creation failure is posted to the error handler and reported as an
					// unsuccessful save.
					return false;
				}
			}
			else if(!quiet)
			{
				// When the user answers No, saving goes through the dialog instead of
				// overwriting.
				if(AVMessageWindow.showMessageWindow(
						"Override?",
						"File already exists, override?",
					AVMessageWindow.QUESTION_MESSAGE) == JOptionPane.NO_OPTION)
					return showSaveConfigDialog(configobject, filename);
			}

			// A path that exists but is not a regular file, such as a directory, skips writing and
			// ends with false.
			if(conf.isFile())
			{
				// Existing lines are read from getConffile() even when the target filename
				// differs, and the writer receives them together with the entries and the object.
				ConfigReader reader = new ConfigReader(new File(getConffile()));

				new AVUpdaterConfigWriter(getConfigEntries(),
						reader.getConfigFileAsStringVector(), config,
						filename);

				return true;
			}
		}

		// Also reached when the object is not an UpdaterConfigObject.
		return false;
	}
}
