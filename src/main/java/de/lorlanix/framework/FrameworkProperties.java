/*
 * Supplies the fallback values for the framework's properties. Environment passes an instance as
 * the defaults of its own Properties, so getFrameworkProperty returns a value from here only when
 * neither the loaded framework.properties nor a setFrameworkProperty call has set that key.
 */
package de.lorlanix.framework;

import java.util.Properties;

/**
 * Default values of the framework properties.
 * */
public class FrameworkProperties extends Properties {

	/**
	 * Constructs a new Framework-Properties-Object.
	 * Defaults are set to this Object.
	 */
	public FrameworkProperties() {

		this.setProperty("splash.progress.width", "120");
		this.setProperty("splash.progress.height", "10");
		this.setProperty("splash.progress.layout",
			"single");
		this.setProperty("splash.progress.show", "true");
		this.setProperty("splash.progress.border", "true");
		this.setProperty("splash.progress.border.size", "1");
		this.setProperty("splash.progress.border.color", "#666666");
		this.setProperty("main.title", "LorlaNix for UNIX Framework");
		this.setProperty("main.width", "644");
		this.setProperty("main.height", "432");
		this.setProperty("main.netbrowser.width", "200");
		this.setProperty("main.themepack", "skins/themepack.zip");
		this.setProperty("main.themepack.decoration", "false");
		this.setProperty("net.environment", "network.lst");
		this.setProperty("net.trustedhosts", "trusted.jks");
		this.setProperty("net.blacklist", "blacklist.jks");
		// LoaderThread copies these three auth values into the javax.net.ssl trustStore, keyStore
		// and keyStorePassword system properties, each only when that system property is not
		// already set.
		this.setProperty("auth.soap.trustedhosts",
			"/usr/lib/LorlaNix/gui/cert/cacert.jks");
		this.setProperty("auth.certificate",
			"/usr/lib/LorlaNix/gui/cert/client.jks");
		this.setProperty("auth.certificate.password", "CHANGE_ME");
		this.setProperty("auth.trustdialog", "false");
		this.setProperty("debug", "false");
	}
}
