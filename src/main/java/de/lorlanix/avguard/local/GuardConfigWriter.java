package de.lorlanix.avguard.local;

import de.lorlanix.common.local.config.ConfigEntry;
import de.lorlanix.common.local.config.ConfigObject;
import de.lorlanix.common.local.config.ConfigWriter;
import de.lorlanix.common.local.config.LorlanixDetectElement;

import java.io.IOException;
import java.util.Vector;

/**
 * Writes the guard's configuration file (see
 * <code>GuardActionTranslator.getConfigEntries</code>): booleans as yes or no,
 * the detect categories as the names of the selected ones separated by ":".
 * All the work is done in the constructor of <code>ConfigWriter</code>.
 *
 */
public class GuardConfigWriter extends ConfigWriter {

	public GuardConfigWriter(ConfigEntry[] configlist, Vector lines, ConfigObject configobject, String filename) {
		super(configlist, lines, configobject, filename);
	}

	protected void writeComment(String line, ConfigObject configobject) throws IOException {
		// Comment lines are copied unchanged, so the file keeps them in place.
		fileWriter.write(line + "\n");
	}

	/**
	 * Writes the selected detect categories; no line if no category is known.
	 */
	protected boolean writeSpecialCase(String entryname, ConfigObject co) throws IOException {
		if (!GuardActionTranslator.PREFIXE.equals(entryname)) {
			return false;
		}
		LorlanixDetectElement[] prefixes = ((de.lorlanix.avguard.panel.config.ConfigObject) co).getPrefixe();
		String selected = "";
		for (int i = 0; i < prefixes.length; i++) {
			if (prefixes[i].CURR) {
				// e.g. a and c selected out of a, b, c gives "a:c".
				selected += ((selected.length() == 0) ? "" : ":") + prefixes[i].name;
			}
		}
		// With known categories but none selected, the line is "Prefixe " with an empty value.
		if (prefixes.length > 0) {
			fileWriter.write(entryname + " " + selected + "\n");
		}
		// Marked in writerMemory whether or not a line was written, as writeBooleanEntry does for
		// its entries.
		writerMemory.put(entryname, Boolean.TRUE);
		return true;
	}

	protected void writeBooleanEntry(String entryname, Object object) throws IOException {
		// e.g. a true LogOnly is written as "LogOnly yes".
		fileWriter.write(entryname + (((Boolean) object).booleanValue() ? " yes\n" : " no\n"));
		writerMemory.put(entryname, Boolean.TRUE);
	}
}
