/*
 * Reads a whole file into a Vector of lines ending with a null marker, which ConfigWriter's
 * constructor treats as the end of the file.
 */
package de.lorlanix.common.local.config;

import de.lorlanix.framework.core.AVErrorHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class ConfigReader {
	Vector configstrings = null;

	public ConfigReader(File configfile) {
		super();
		configstrings = new Vector();
		readAVConfig(configfile);
	}
	
	public Vector getConfigFileAsStringVector() {
		return configstrings;
	}
	
	public void readAVConfig(File file) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String str = "";
			// The loop also adds the null returned by readLine, so after a full read the vector
			// always ends with null.
			while (str != null) {
				str = reader.readLine();
				configstrings.add(str);
			}
		}
		catch (IOException ex) {
			// a missing or partly read file ends here, so the end marker is added too
			configstrings.add(null);
			AVErrorHandler.getHandler().postError(ex);
			AVErrorHandler.getHandler().
				postErrorString("de.lorlanix.avguard.local.ConfigReader",
					 new StringBuffer().append(" ").append(file.getAbsolutePath()).toString());
		}
	}
}
