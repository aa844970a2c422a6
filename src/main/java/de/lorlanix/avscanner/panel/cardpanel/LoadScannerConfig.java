package de.lorlanix.avscanner.panel.cardpanel;

import de.lorlanix.common.local.config.LorlanixDetectElement;
import de.lorlanix.framework.Environment;
import de.lorlanix.framework.core.AVErrorHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

/**
 * Holds the scanner's settings: read from ~/.LorlaNix/avscanner.properties
 * at first use, written back there by saveScannerConfig. Each public
 * setting of ScannerConfig (text, number or switch) is kept under its field
 * name; the detect categories come from the local scanner at every start.
 */
public class LoadScannerConfig {

	/**
	 * Single shared instance; null until the first getScannerConfig call builds it.
	 */
	private static ScannerConfig config = null;

	/**
	 * @return the scanner's settings, read from the file on the first call
	 */
	public static synchronized ScannerConfig getScannerConfig() {

		// Checked inside a synchronized method, so concurrent first callers still get one
		// instance.
		if (config == null) {
			config = new ScannerConfig();
			Properties properties = new Properties();
			try {
				// Any failure here, including a missing file, leaves the field defaults in place.
				InputStream in = new FileInputStream(getConfigFile());
				properties.load(in);
				in.close();
			} catch (Exception e) {
				// no file yet: the defaults stay
			}
			Field[] fields = getSettings();
			for (int i = 0; i < fields.length; i++) {
				String value = properties.getProperty(fields[i].getName());
				try {
					if (value == null)
						continue;
					// getSettings returns only String, int and boolean fields, so the last branch
					// is always boolean. Boolean.valueOf gives false for any text other than
					// "true" in any case, so a bad boolean becomes false without an error.
					if (fields[i].getType() == String.class)
						fields[i].set(config, value);
					else if (fields[i].getType() == int.class)
						fields[i].setInt(config, Integer.parseInt(value.trim()));
					else
						fields[i].setBoolean(config, Boolean.valueOf(value.trim()).booleanValue());
				} catch (Exception e) {
					// a value that does not parse leaves the default
					AVErrorHandler.getHandler().postError(e);
				}
			}
		}
		return config;
	}

	/**
	 * Writes the settings to the file.
	 */
	public static synchronized void saveScannerConfig() throws Exception {

		Properties properties = new Properties();
		Field[] fields = getSettings();
		for (int i = 0; i < fields.length; i++)
			properties.setProperty(fields[i].getName(), String.valueOf(fields[i].get(getScannerConfig())));
		OutputStream out = new FileOutputStream(getConfigFile());
		properties.store(out, "LorlaNix scanner settings");
		out.close();
	}

	/**
	 * Puts the detect categories of the local scanner into the settings.
	 */
	public static void setPrefixDataFromPrefixMessage(LorlanixDetectElement[] prefixes) {

		// prefixes is not a String, int or boolean, so getSettings skips it and it is never saved
		// to the file.
		getScannerConfig().prefixes = prefixes;
	}

	private static File getConfigFile() {

		return new File(Environment.getUserConfigDirectory(), "avscanner.properties");
	}

	private static Field[] getSettings() {

		// getFields also returns the public static constants; the isStatic test below drops them,
		// including the non-final REPORT_ ones.
		Field[] fields = ScannerConfig.class.getFields();
		int n = 0;
		for (int i = 0; i < fields.length; i++) {
			Class type = fields[i].getType();
			// Compacts matches to the front of the same array; n never exceeds i, so no unread
			// entry is overwritten.
			if (!Modifier.isStatic(fields[i].getModifiers())
					&& (type == String.class || type == int.class || type == boolean.class))
				fields[n++] = fields[i];
		}
		Field[] settings = new Field[n];
		System.arraycopy(fields, 0, settings, 0, n);
		return settings;
	}
}
