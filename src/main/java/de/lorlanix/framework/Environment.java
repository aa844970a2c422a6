package de.lorlanix.framework;

import de.lorlanix.framework.resources.AVResource;
import de.lorlanix.framework.resources.ResourceDummy;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Properties;

/**
 * Access to the framework's environment: directories, properties and
 * resources.
 * */
public class Environment {

	/**
	 * Current working directory of the Application
	 * */
	protected static String currentWorkingDirectory;

	/**
	 * Configuration directory of the User of this Application
	 * */
	private static File configDirectory;

	/**
	 * Internal representation of the properties
	 * */
	private static Properties properties = null;

	/**
	 * Internal representation of the resources and media
	 * */
	private static AVResource resource;

	// static-block
	static {

		// get the current working directory
		currentWorkingDirectory = System.getProperty("user.dir");

		// get the user's configuration directory
		configDirectory = new File(System.getProperty("user.home")
			+	File.separator + ".LorlaNix");

		// load properties
		properties = new Properties(new FrameworkProperties());
		// Without the classpath file every key falls back to the FrameworkProperties defaults. A
		// load failure is swallowed, so the class still initialises and lookups still answer from
		// those defaults.
		try {

			// A missing resource yields a null stream, which is not loaded (Properties.load(null)
			// would throw NullPointerException and fail class initialisation).
			InputStream in = ClassLoader.getSystemResourceAsStream(
				"resources/framework.properties");
			if (in != null) {
				properties.load(in);
			}

		} catch (IOException ioe) {
			// nothing to do
		}

		// load resources and media
		resource = AVResource.getResource(new ResourceDummy(
				"de/lorlanix/framework/resources/frmw_res",
				"de/lorlanix/framework/media/media_res"));
	}

	/**
	 * Returns the current working directory of the framework
	 *
	 * @return String current working directory
	 * */
	public static String getCurrentWorkingDirectory() {

		// This value starts as user.dir but can be replaced by Main's --cwd= argument. That change
		// only shows here if it happens before this method is read.
		return currentWorkingDirectory;
	}

	/**
	 * Returns if this is running in a graphical environment (or in a
	 * headless mode).
	 *
	 * @return boolean <code>true</code> if headless,
	 *		  <code>false</code> otherwise
	 * */
	public static boolean isHeadless() {

		return GraphicsEnvironment.isHeadless() || !hasXAccess();
	}

	/**
	 * Returns if the graphical environment (the X server) can be reached.
	 *
	 * @return <code>true</code> if the X server can be accessed
	 * */
	public static boolean hasXAccess() {

		try {
			GraphicsEnvironment.getLocalGraphicsEnvironment();
			return true;
		}
		catch (Error e) {
			return false;
		}
	}

	/**
	 * Returns if the framework is already running by trying to setup a socket
	 * connection to the respective NetworkManager-Port.
	 *
	 * @return <code>true</code> if framework is already runing,
	 *		<code>false</code> otherwise
	 * */
	public static synchronized boolean isFrameworkRunning() {

		// Any successful connect counts as a running framework, whatever program is listening on
		// the port. Only an IOException, such as connection refused, means not running.
		boolean running = true;
		Socket socket = null;

		try {

			// This port has to match the one the NetworkManager acceptor listens on, or the
			// single-instance check in LoaderThread never fires.
			socket = new Socket("localhost", 50356);

			if (socket != null) {
				socket.close();
			}

		} catch (IOException ioe) {
			running = false;
		}

		return running;
	}

	/**
	 * Returns the user's configuration-directory as a <code>String</code>.
	 *
	 * @return String path to the configuration directory
	 * */
	public static String getUserConfigDirectory() {

		try {

			if (!configDirectory.exists()) {

				// Only the last path component is created, so the call fails if the home directory
				// itself is missing. Callers get null in that case.
				if (!configDirectory.mkdir()) {

					return null;
				}
			}

			// The returned path always ends with a separator, so callers can append a file name
			// directly.
			return new StringBuffer(configDirectory.getCanonicalPath()).
				append(File.separator).toString();

		} catch (IOException ioe) {
			return null;
		}
	}

	/**
	 * Returns the bounds of the default screen, or <code>null</code> (and
	 * switches to headless mode) if no screen is available.
	 *
	 * @return Rectangle
	 */
	public static Rectangle getScreenSize() {

		try {

			return GraphicsEnvironment.getLocalGraphicsEnvironment().
				getDefaultScreenDevice().getDefaultConfiguration().getBounds();

		} catch (Throwable t) {

			// Any failure, including HeadlessException or a missing display, switches the rest of
			// the run to headless and returns null, so callers must check for null.
			System.setProperty("java.awt.headless", "true");
			return null;
		}
	}

	/**
	 * Returns a value of a specific property.
	 *
	 * @param key <code>String</code> containing the key to look for
	 * @return String containing the value of the key
	 * */
	public static String getFrameworkProperty(String key) {

		// A key missing from the loaded file is looked up in the FrameworkProperties defaults. The
		// result is null only if neither has the key.
		return properties.getProperty(key);
	}

	/**
	 * Sets a property with the specified key and value.
	 *
	 * @param key <code>String</code> containing the key to add
	 * @param value <code>String</code> containing the value of the key
	 * */
	public static void setFrameworkProperty(String key, String value) {

		// The change lives only in memory and overrides the loaded value and the default for the
		// rest of the run; nothing writes it back to the file.
		properties.setProperty(key, value);
		return;
	}

	/**
	 * Returns a specific resource-object.
	 *
	 * @param key whose associated resource object is to be returned.
	 * @return the language dependant resource object.
	 * */
	public static Object getFrameworkResource(String key) {

		return resource.getLocalizedResourceObject(key);
	}

	/**
	 * Plays the given audio file.
	 *
	 * @param filename String
	 */
	public static void playAudio(String filename) {

		try {

			// Any failure, whether a bad path or an audio error, is swallowed and nothing is
			// played.
			AVResource.getAudio(new File(filename).toURL()).play();

		} catch (Exception e) {
			e.getMessage();
		}
	}
}
