package de.lorlanix.avguard.local;

import de.lorlanix.avguard.panel.config.ConfigObject;
import de.lorlanix.common.local.ActionTranslator;
import de.lorlanix.common.local.LocalManager;
import de.lorlanix.common.local.RealtimeObject;
import de.lorlanix.common.local.config.ConfigEntry;
import de.lorlanix.common.local.config.ConfigParser;
import de.lorlanix.common.local.config.ConfigReader;
import de.lorlanix.common.local.config.LorlanixDetectElement;
import de.lorlanix.common.local.javacsoap.JavaCSoap;
import de.lorlanix.common.local.version.PrefixInfo;
import de.lorlanix.common.local.version.ProductInfo;
import de.lorlanix.common.local.version.VersionReader;
import de.lorlanix.framework.core.AVErrorHandler;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Translates the actions of the guard's local object into requests to the guard
 * daemon (see <code>GuardJavaCSoap</code> and stubs/avguard).
 *
 */
public class GuardActionTranslator implements ActionTranslator {

	/**
	 * One state a second, so the 60 states of the diagram span 60 seconds.
	 */
	private static final long REALTIME_INTERVAL = 1000;

	/**
	 * The entry of the selected detect categories, the last of the table.
	 */
	static final String PREFIXE = "Prefixe";

	/**
	 * The settings of the guard's configuration file: the name in the file, the
	 * getter of the guard's <code>ConfigObject</code> and the type; the public field
	 * of the <code>ConfigObject</code> has the name of the entry. Prefixe is the
	 * selected detect categories, their names separated by ":".
	 *
	 * @return a new table, its values not read yet
	 */
	public static ConfigEntry[] getConfigEntries() {
		// PREFIXE must stay the last entry, because getConfig reads the selected categories from
		// entries[entries.length - 1].
		return new ConfigEntry[] {
			new ConfigEntry("NumDaemons", "getNumDaemons", ConfigEntry.VAR_TYPE_INT),
			new ConfigEntry("AccessMask", "getAccessMask", ConfigEntry.VAR_TYPE_UINT),
			new ConfigEntry("IncludePath", "getIncludePath", ConfigEntry.VAR_TYPE_STRING_LIST),
			new ConfigEntry("ExcludePath", "getExcludePath", ConfigEntry.VAR_TYPE_STRING_LIST),
			new ConfigEntry("RepairConcerningFiles", "getRepairConcerningFiles", ConfigEntry.VAR_TYPE_BOOL),
			new ConfigEntry("LogOnly", "getLogOnly", ConfigEntry.VAR_TYPE_BOOL),
			new ConfigEntry("RenameConcerningFiles", "getRenameConcerningFiles", ConfigEntry.VAR_TYPE_BOOL),
			new ConfigEntry("MoveConcerningFilesTo", "getMoveConcerningFilesTo", ConfigEntry.VAR_TYPE_STRING),
			new ConfigEntry("ArchiveScan", "getArchiveScan", ConfigEntry.VAR_TYPE_BOOL),
			new ConfigEntry("ArchiveMaxSize", "getArchiveMaxSize", ConfigEntry.VAR_TYPE_BYTESIZE),
			new ConfigEntry("ArchiveMaxRecursion", "getArchiveMaxRecursion", ConfigEntry.VAR_TYPE_INT),
			new ConfigEntry("EmailTo", "getEmailTo", ConfigEntry.VAR_TYPE_STRING),
			new ConfigEntry("ExternalProgram", "getExternalProgram", ConfigEntry.VAR_TYPE_STRING),
			new ConfigEntry("LogTo", "getLogTo", ConfigEntry.VAR_TYPE_STRING),
			new ConfigEntry("SyslogPriority", "getSyslogPriority", ConfigEntry.VAR_TYPE_STRING),
			new ConfigEntry("SyslogFacility", "getSyslogFacility", ConfigEntry.VAR_TYPE_STRING),
			new ConfigEntry("HeuristicsMacro", "getHeuristicsMacro", ConfigEntry.VAR_TYPE_BOOL),
			new ConfigEntry("HeuristicsLevel", "getHeuristicsLevel", ConfigEntry.VAR_TYPE_INT),
			new ConfigEntry(PREFIXE, "getPrefixe", ConfigEntry.VAR_TYPE_STRING)};
	}

	/**
	 * Reads the configuration file the guard names. The detect categories are
	 * those of the engine's product and those the file names; the licence of the
	 * product gives the mode.
	 *
	 * @return the configuration, or null if the guard does not answer or the file
	 *         cannot be read
	 */
	public de.lorlanix.common.local.config.ConfigObject getConfig(LocalManager messenger, JavaCSoap jcs) {
		String path = answer(jcs, "CONFIGFILE");
		if (path == null) {
			return null;
		}
		ConfigObject config = new ConfigObject();
		ConfigEntry[] entries = getConfigEntries();
		try {
			new ConfigParser().parseConfigFile(path, entries);
			for (int i = 0; i < entries.length; i++) {
				Object value = entries[i].var_ptr;
				// Entries the file does not set stay null and leave the field's default. The
				// categories are not set by reflection; they are built after the loop.
				if ((value == null) || PREFIXE.equals(entries[i].var_name)) {
					continue;
				}
				// The ConfigObject needs a public field named exactly as the entry. getField
				// throws otherwise, and the whole read then returns null.
				Field field = config.getClass().getField(entries[i].var_name);
				// A Long is narrowed with intValue and stored with setInt, so such fields must be
				// int. A LinkedList becomes a String[].
				if (value instanceof Long) {
					field.setInt(config, ((Long) value).intValue());
				} else if (value instanceof LinkedList) {
					field.set(config, ((LinkedList) value).toArray(new String[0]));
				} else {
					field.set(config, value);
				}
			}
		} catch (Exception e) {
			AVErrorHandler.getHandler().postError(e);
			return null;
		}
		config.type = ConfigObject.CURRENT;
		config.configPath = path;

		String selected = (String) entries[entries.length - 1].var_ptr;
		// An empty name is dropped, e.g. "a::b" gives a and b.
		Vector names = new Vector((selected == null) ? new Vector() : Arrays.asList(selected.split(":")));
		names.remove("");
		Vector prefixes = new Vector();
		PrefixInfo[] infos = VersionReader.getPrefixInfo(VersionReader.PRODUCT_SERVER, true);
		for (int i = 0; (infos != null) && (i < infos.length); i++) {
			LorlanixDetectElement prefix = new LorlanixDetectElement(infos[i].getName());
			// Without a Prefixe entry, each engine category keeps the engine's current state. With
			// one, a category is selected only if the file names it. remove also takes it out of
			// names, so the loop below sees only the names the engine does not list.
			prefix.CURR = (selected == null) ? infos[i].getCurrentState() : names.remove(prefix.name);
			prefix.DFLT = infos[i].getDefaultState();
			prefix.TXTS = infos[i].getShortDescription();
			prefix.TXTL = infos[i].getLongDescription();
			prefixes.add(prefix);
		}
		// categories the engine does not list stay in the file
		for (int i = 0; i < names.size(); i++) {
			LorlanixDetectElement prefix = new LorlanixDetectElement((String) names.get(i));
			prefix.CURR = true;
			prefix.TXTS = prefix.name;
			prefixes.add(prefix);
		}
		config.setPrefixe((LorlanixDetectElement[]) prefixes.toArray(new LorlanixDetectElement[0]));

		// No licence information, or any run mode other than commercial, gives NO_COMMERCIAL.
		ProductInfo licence = VersionReader.getProductInfo(VersionReader.PRODUCT_SERVER, true);
		config.setMode(((licence != null) && VersionReader.MODE_COMMERCIAL.equals(licence.getRunMode()))
			? ConfigObject.COMMERCIAL : ConfigObject.NO_COMMERCIAL);
		return config;
	}

	/**
	 * Writes the configuration into the configuration file the guard names,
	 * keeping the file's comments and order, and has the guard read it again.
	 */
	public void setConfig(de.lorlanix.common.local.config.ConfigObject config, LocalManager messenger, JavaCSoap jcs) {
		String path = answer(jcs, "CONFIGFILE");
		if (path == null) {
			return;
		}
		ConfigReader reader = new ConfigReader(new File(path));
		// The writer does its work in its constructor, so the file is written before RELOAD is
		// sent.
		new GuardConfigWriter(getConfigEntries(), reader.getConfigFileAsStringVector(), config, path);
		reload(jcs);
	}

	public long getRealTimeInterval() {
		return REALTIME_INTERVAL;
	}

	/**
	 * @return the files the guard scanned since the last call and the file it
	 *         scanned last, or null if the guard does not answer
	 */
	public RealtimeObject getRealtimeObject(JavaCSoap jcs) {
		try {
			// The answer needs two lines: the count as a decimal number, then the file name. Only
			// IOException maps to null; a short answer or a non-number throws.
			Vector answer = ((GuardJavaCSoap) jcs).request("REALTIME");
			return new GuardRealtimeObject(RealtimeObject.RUNNING, Integer.parseInt((String) answer.get(0)),
				(String) answer.get(1));
		} catch (IOException e) {
			return null;
		}
	}

	public boolean getLogChanged(JavaCSoap jcs) {
		// Only an exact first line "yes" counts; no answer gives false.
		return "yes".equals(answer(jcs, "LOGCHANGED"));
	}

	/**
	 * @return the path of the guard's log file, or null if the guard does not answer
	 */
	public String getLogFile(JavaCSoap jcs) {
		return answer(jcs, "LOGFILE");
	}

	public boolean isRunning(JavaCSoap jcs) {
		// Only an exact first line "RUNNING" counts; no answer gives false.
		return "RUNNING".equals(answer(jcs, "STATUS"));
	}

	public void stop(JavaCSoap jcs, boolean restarting) {
		// The answer is ignored, so a daemon that does not answer goes unnoticed here.
		answer(jcs, restarting ? "STOP restart" : "STOP");
	}

	public void reload(JavaCSoap jcs) {
		answer(jcs, "RELOAD");
	}

	/**
	 * @return the first line of the guard's answer, or null if it does not answer
	 */
	private String answer(JavaCSoap jcs, String request) {
		try {
			Vector lines = ((GuardJavaCSoap) jcs).request(request);
			// Each call opens its own connection. An empty answer is treated like no answer.
			return lines.isEmpty() ? null : (String) lines.get(0);
		} catch (IOException e) {
			return null;
		}
	}
}
