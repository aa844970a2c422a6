/*
 * Rewrites a config file from a ConfigObject, keeping the layout of the old file's lines, which
 * are passed in as a Vector. The constructor does all the work. A line naming an entry is replaced
 * by that entry's current value. A blank line flushes entries that appeared commented out since
 * the previous blank line. Other lines go to the subclass through writeComment. At the null end
 * marker, every entry not yet written is appended. writerMemory records per name whether an entry
 * was written, and errors go to AVErrorHandler rather than being thrown.
 */
package de.lorlanix.common.local.config;

import de.lorlanix.framework.core.AVErrorHandler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

abstract public class ConfigWriter {
	protected ConfigEntry[] configlist = null;
	/**
	 * Maps each entry name to a Boolean, which is false until a write method marks the entry
	 * written.
	 */
	protected Hashtable writerMemory = new Hashtable();
	protected FileWriter fileWriter = null;

	/**
	 * These are the return codes of writeRow: LEERZEILE for an exactly empty line, KEINELEERZEILE
	 * for anything else.
	 */
	private static int LEERZEILE = 1;
	private static int KEINELEERZEILE = 2;

	public ConfigWriter(ConfigEntry[] configlist,
			Vector stringvector , ConfigObject configobject , String filename) {
		super();
		this.configlist = configlist;
		for (int i = 0; i < configlist.length; i++) {
			ConfigEntry entry = configlist[i];
			// Every entry starts unwritten; entries with duplicate names share one flag.
			writerMemory.put(entry.var_name, new Boolean(false));
		}

		try {
			fileWriter = new FileWriter(new File(filename));
			Vector nextEntries = new Vector();
			for (int i = 0; i < stringvector.size(); i++) {
				String line = (String) stringvector.get(i);
				// A null line ends the input, as in vectors from ConfigReader; the remaining
				// entries are written and the file is closed.
				if (line == null) {
					// Ende der Datei

					writeRest(configobject);
					fileWriter.close();
					return;
				}

				// A commented-out entry such as "#port 80" is remembered so its current value can
				// be written before the next blank line, near its old place.
				String entry = RowAnalyser.getEntryInComment(configlist, line);
				if (entry != null) {
					nextEntries.add(entry);
				}

				int back = writeRow(line, configobject);
				if (back == LEERZEILE) {
					// Writing the pending entries and then a newline places those entries first
					// and also reproduces the blank line itself.
					writeEntriesFromList(nextEntries, configobject);
					nextEntries.removeAllElements();
				}
			}
		} catch (IOException ex) {
			AVErrorHandler.getHandler().postErrorString(this,
					new StringBuffer().append(
							"ConfigWriter IOException configfile ").append(
							ex.getMessage()).toString());
		} catch (IllegalAccessException ex) {
			AVErrorHandler.getHandler().postErrorString(
					this,
					new StringBuffer().append(
							"ConfigWriter IllegalAccessException ").append(
							ex.getMessage()).toString());
		} catch (InvocationTargetException ex) {
			AVErrorHandler.getHandler().postErrorString(
					this,
					new StringBuffer().append(
							"ConfigWriter InvocationTargetException ").append(
							ex.getMessage()).toString());
		} catch (NoSuchMethodException ex) {
			AVErrorHandler.getHandler().postErrorString(
					this,
					new StringBuffer().append(
							"ConfigWriter NoSuchMethodException ").append(
							ex.getMessage()).toString());
		}
	}

	/**
	 * wird nur aufgerufen, falls im Konfigfile es keine Folgezeile        
	 * 
     */
	public void writeRest(ConfigObject configobject) throws IOException,
			IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		// Entries already marked written, and names missing from writerMemory, are skipped.
		for (int i = 0; i < configlist.length; i++) {
			ConfigEntry entry = configlist[i];
			Object o = writerMemory.get(entry.var_name);
			if (o != null) {
				Boolean written = (Boolean) o;
				if (written == false) {
					writeConfigEntry(entry.var_name, configobject);
				}
			}

		}

	}

	public int writeRow(String line, ConfigObject configobject)
			throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {

		// The name ends at a blank or '=' and matches ignoring case, as ConfigParser reads it.
		StringTokenizer tokenizer = new StringTokenizer(line, ConfigParser.NAME_VALUE_DELIMITERS);
		// A line with no tokens looks up "", so only a real entry name at the start of the line is
		// rewritten.
		String firsttoken = getEntryName(tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "");
		if (firsttoken != null) {
			writeConfigEntry(firsttoken, configobject);
			return KEINELEERZEILE;
		}

		// Only an exactly empty line counts as blank; a line of spaces goes to writeComment.
		if (line.equals("")) {
			return LEERZEILE;
		}

		writeComment(line, configobject);
		return KEINELEERZEILE;
	}

	abstract protected void writeComment(String line,ConfigObject configobject) throws IOException, NoSuchMethodException, IllegalAccessException, InvocationTargetException; 

	public void writeEntriesFromList(Vector nextEntries,
			ConfigObject configobject) throws IOException,
			IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		for (int i = 0; i < nextEntries.size(); i++) {
			String entryname = (String) nextEntries.get(i);
			Boolean written = (Boolean) writerMemory.get(entryname);
			// The names come from getEntryInComment, which returns only names in configlist, so
			// each one has a flag.
			if (written == false) {
				writeConfigEntry(entryname, configobject);

			}
		}
		fileWriter.write("\n");
	}

	/**
	 * schreibt in das Konfigfile den Eintrag entryname.
	 * 
	 * @param entryname
	 * @throws IOException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 */
	private void writeConfigEntry(String entryname, ConfigObject co)
			throws IOException, IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		for (int i = 0; i < configlist.length; i++) {
			// Exact match; callers pass names already in configlist's spelling, through
			// getEntryName or getEntryInComment.
			if (configlist[i].var_name.equals(entryname)) {
				Boolean written = (Boolean) writerMemory.get(entryname);
				if (written) {
					// Eintrag wurde schon geschrieben
					return;
				}
				// Eintrag noch nicht geschrieben
				if (writeSpecialCase(entryname, co)) {
					return;
				}
				// Unless the subclass handled it in writeSpecialCase, the value comes from the
				// public no-argument getter named by var_access_name. A missing getter throws
				// NoSuchMethodException, which the constructor reports.
				Method method = co.getClass().getMethod(
								configlist[i].var_access_name,
								null);
				Object object = method.invoke(co, null);
				// STRING_LIST and STRING skip blank values, BOOL is left to the subclass, and
				// every other type is printed with the value's toString.
				switch (configlist[i].var_type) {
				case ConfigEntry.VAR_TYPE_STRING_LIST:
					writeStringListEntry(entryname, object);
					break;
				case ConfigEntry.VAR_TYPE_BOOL:

					writeBooleanEntry(entryname, object);
					break;

				case ConfigEntry.VAR_TYPE_STRING:
					writeStringEntry(entryname, configlist[i], object);
					break;
					
				default:
					writeNormalEntry(entryname, configlist[i], object);
				} // switch

			}
		}

	}
	abstract protected boolean writeSpecialCase(String entryname,ConfigObject co) throws IOException;
	abstract protected void writeBooleanEntry(String entryname,Object object) throws IOException; 

	private void writeNormalEntry(String entryname, ConfigEntry entry,	Object object) throws IOException {
		// Writes "name value", e.g. "port 80", then marks the entry written.
		fileWriter.write(new StringBuffer(entryname).append(" ").append(object)
		.append("\n").toString());
		writerMemory.remove(entryname);
		writerMemory.put(entryname, new Boolean(true));

	
	}

	private void writeStringListEntry(String entryname, Object object)
			throws IOException {
		// The getter must return a String[]. Each non-blank element becomes its own "name element"
		// line, the form ConfigParser collects into a list. The entry is marked written even when
		// nothing is printed.
		String[] paths = (String[]) object;

		if (paths != null && paths.length > 0) {
			for (int i = 0; i < paths.length; i++) {
				if (RowAnalyser.isStringEmpty(paths[i])) {
					// leerer String, also nicht weiter beachten
				} else {
					fileWriter.write(new StringBuffer(entryname).append(" ").append(
							paths[i]).append("\n").toString());
				}
			}
		}
		writerMemory.remove(entryname);
		writerMemory.put(entryname, new Boolean(true));
	}
	
	private void writeStringEntry(String entryname, ConfigEntry entry, Object object) throws IOException {
		String str = (String)object;
	
		// A blank string prints nothing but still counts as written, so writeRest does not print
		// it later.
		if (RowAnalyser.isStringEmpty(str)) {
			// leerer String wird nicht geschrieben
		} else {
			fileWriter.write(new StringBuffer(entryname).append(" ").append(object)
				.append("\n").toString());
		}
		writerMemory.remove(entryname);
		writerMemory.put(entryname, new Boolean(true)); 
			
	}	

	/**
	 * @return the name of the entry the token names, ignoring case, or null if it names none
	 */
	protected String getEntryName(String token) {
		// Matches the way ConfigParser does and returns the spelling in configlist, which
		// writeConfigEntry's exact comparison needs.
		for (int i = 0; i < configlist.length; i++) {
			ConfigEntry entry = configlist[i];

			if (entry.var_name.equalsIgnoreCase(token)) {

				return entry.var_name;
			}
		}
		return null;
	}

}
