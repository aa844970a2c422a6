package de.lorlanix.framework;

import de.lorlanix.browser.NetworkManagerLocal;
import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.core.AVLocalObject;
import de.lorlanix.framework.core.AVLocalObjectInitException;
import de.lorlanix.framework.gui.AVAbstractPanel;
import de.lorlanix.framework.gui.AVMessageWindow;
import de.lorlanix.framework.gui.AbstractBrowserPanel;
import de.lorlanix.framework.gui.FrameworkFrame;
import de.lorlanix.framework.gui.SplashFrame;

import java.awt.GraphicsEnvironment;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

/**
 * Thread that loads the framework: splash frame, skin, modules and network.
 */
public class LoaderThread
	extends Thread {

	/**
	 * This stays null in headless mode, and every splash helper checks for null, so the loading
	 * steps run unchanged without a GUI.
	 */
	SplashFrame splash = null;

	FrameworkFrame frameworkFrame = null;

	// start and end time of the loading process
	long start, end = 0;

	/**
	 * Creates and immediately starts the loader thread.
	 */
	public LoaderThread() {

		super("LoaderThread");
		// The start time is taken before the thread starts, so the minimum splash time below also
		// counts the time spent constructing this object.
		start = System.currentTimeMillis();
		start();
	}

	/**
	 * Starts the LoadingProcess. This starts the SplashFrame, loads Skins and
	 * does all the other job.
	 *
	 * @see java.lang.Thread#run()
	 */
	public void run() {

		// modules will be loaded from this class
		ModulesProperties modules = null;

		// placeholders
		AVAbstractPanel panel = null;
		AVLocalObject local = null;
		AbstractBrowserPanel browserPanel = null;

		// tell the user how we start our framework :)
		AVErrorHandler.getHandler().printlnDebugString(
			"Starting framework...\n");

		// check for running instance
		if (Environment.isFrameworkRunning()) {

			// A second instance is refused before any module is loaded, so two acceptors never
			// compete for the same port.
			AVErrorHandler.getHandler().postErrorString(this,
				(String) Environment.getFrameworkResource(
					"error_already_running"));

			System.exit(-1);
		}

		// ...and we need the SSL-properties to configure SSL
		AVErrorHandler.getHandler().printDebugString(
			"LoaderThread: checking SSL properties...");

		// The SSL system properties have to be set before any network module opens a TLS
		// connection, so this check comes before the modules are loaded.
		if (!checkSSLProperties()) {

			AVErrorHandler.getHandler().printlnDebugString("failed");
			System.exit(-1);
		}

		AVErrorHandler.getHandler().printlnDebugString("done");

		// if ok, continue with loading the module-properties
		AVErrorHandler.getHandler().printDebugString(
			"LoaderThread: loading modules.properties...");

		try {

			modules = new ModulesProperties();

		} catch (FileNotFoundException fne) {

			AVErrorHandler.getHandler().printlnDebugString("failed");
			AVErrorHandler.getHandler().postErrorString(this,
				"unable to find modules.properties");
			AVErrorHandler.getHandler().postErrorString(this,
				"Exiting!");
			System.exit(-1);

		} catch (IOException ioe) {

			AVErrorHandler.getHandler().printlnDebugString("failed");
			AVErrorHandler.getHandler().postErrorString(this,
				"an I/O error occured, while processing modules.properties");
			AVErrorHandler.getHandler().postErrorString(this,
				"Exiting!");
			System.exit(-1);
		}

		AVErrorHandler.getHandler().printlnDebugString("done");

		if (!GraphicsEnvironment.isHeadless() && !Environment.hasXAccess()) {
			AVErrorHandler.getHandler().postErrorString(this,
				"Unable to access the X server... running in DAEMON mode.");
		}

		// start the gui if necessary
		if (!Environment.isHeadless()) {

			AVErrorHandler.getHandler().printlnDebugString(
				"LoaderThread: running in GUI mode\n");

			// load skin
			AVErrorHandler.getHandler().printlnDebugString(
				"LoaderThread: loading skin...");

			SkinManager.loadThemePack(Environment.getFrameworkProperty(
				"main.themepack"));

			// get the Splash-Frame
			AVErrorHandler.getHandler().printDebugString(
				"LoaderThread: constructing splash frame...");

			splash = new SplashFrame(Environment.getFrameworkProperty(
				"main.title"));

			AVErrorHandler.getHandler().printlnDebugString("done");

			// set splashFrame-properties
			setSplashProgressMaximum(modules.keySet().size() + 1);
			setSplashInfoText(new StringBuffer().append(Environment.
				getFrameworkResource(
				"loader_frame")).append("...").toString());

			// get the main-Frame (not yet visible)
			AVErrorHandler.getHandler().printDebugString(
				"LoaderThread: constructing framework frame...");

			frameworkFrame = new FrameworkFrame((String) Environment.
				getFrameworkResource("framework_title"));

			AVErrorHandler.getHandler().printlnDebugString("done");

			// set progress
			setSplashProgress();

		// no gui
		} else {

			AVErrorHandler.getHandler().printDebugString(
				"LoaderThread: running in DAEMON mode\n\n");
		}

		// now the modules.properties is processed; first: local-Objects
		Iterator it = modules.getLocalObjects();
		// Each listed class counts as one progress step whether or not it loads. A class that
		// cannot be constructed or is not an AVLocalObject is skipped without an error.
		if (it != null) {

			// while there are more elements...uh, i mean: objects
			while (it.hasNext()) {

				// try to get new instance of the object we need
				Object o = constructClass((String) it.next());
				if (o != null) {

					// check if class implemented the AVLocalObject-interface
					if (o instanceof AVLocalObject) {

						local = (AVLocalObject) o;

						// and initialize the AVLocalObject
						try {

							setSplashInfoText(new StringBuffer().append(
								Environment.getFrameworkResource(
								"loader_locals")).append(" ").append(local.toString()).
								append("...").toString());

							AVErrorHandler.getHandler().printDebugString(
								new StringBuffer(
								"LoaderThread: initializing local object ").
								append(local.toString()).append("...").
								toString());

							// A false result is only logged. The object is not dropped, and
							// loading carries on with the next entry.
							if (local.init()) {

								AVErrorHandler.getHandler().printlnDebugString(
									"done");

							} else {
								AVErrorHandler.getHandler().printlnDebugString(
									"failed");
							}

						} catch (AVLocalObjectInitException ie) {

							if (!Environment.isHeadless()) {

								AVMessageWindow.showMessageWindow((String)
									Environment.getFrameworkResource(
										"error_message"), ie.getMessage(),
									AVMessageWindow.ERROR_MESSAGE);
							}

							AVErrorHandler.getHandler().printlnDebugString(
								new StringBuffer("not loaded: ").append(ie.
								getMessage()).toString());

						} catch (Throwable t) {

							// must be something gone totally wrong
							AVErrorHandler.getHandler().printlnDebugString(
								t.getMessage());
							// Catching Throwable means one broken module cannot stop the framework
							// from starting.
							AVErrorHandler.getHandler().postError(t);
						}
					}
				}

				// set splashFrame-progress
				setSplashProgress();
			}
		}

		// manage the network-Object (its Acceptor is started further below)
		Object o = constructClass(modules.getNetworkObject());

		// If no network.*object key was given the class name is null. Class.forName then throws,
		// constructClass returns null, and this branch is skipped.
		if (o instanceof NetworkManagerLocal) {

			// The local variable now refers to the network manager, which the browser-panel and
			// acceptor checks below depend on. If no network object loads, it keeps the last local
			// object, and those instanceof checks fail.
			local = (NetworkManagerLocal) o;

			setSplashInfoText(new StringBuffer().
				append(Environment.getFrameworkResource(
					"loader_network")).
				append("...").toString());

			AVErrorHandler.getHandler().printDebugString(
				"LoaderThread: initializing network module...\n");

			try {

				if (!local.init()) {

					AVErrorHandler.getHandler().printlnDebugString("failed");
					AVErrorHandler.getHandler().
						postErrorString(this, (String) Environment.
							getFrameworkResource("error_network_failed"));
				}

			} catch (AVLocalObjectInitException ie) {

				if (!Environment.isHeadless()) {

					AVMessageWindow.showMessageWindow("Error", ie.getMessage(),
						AVMessageWindow.ERROR_MESSAGE);
				}

				AVErrorHandler.getHandler().printlnDebugString(
					new StringBuffer("not loaded: ").append(ie.getMessage()).
						toString());

			} catch (Throwable t) {

				// must be something gone totally wrong
				AVErrorHandler.getHandler().printlnDebugString(t.getMessage());
				AVErrorHandler.getHandler().postError(t);
			}

			setSplashProgress();
		}

		// now the panels...
		if (!Environment.isHeadless()) {

			// yes, the panels...
			it = modules.getPanels();
			if (it != null) {

				while (it.hasNext()) {

					o = constructClass((String) it.next());
					if (o != null) {

						if (o instanceof AVAbstractPanel) {

							panel = (AVAbstractPanel) o;
							setSplashInfoText(new StringBuffer().append(
								Environment.getFrameworkResource("loader_panels")).
								append(" ").append(panel.getTitle()).append("...").toString());

							AVErrorHandler.getHandler().printDebugString(new
								StringBuffer(
									"LoaderThread: loading panel ").append(
										panel.
										getTitle()).append("...").toString());
							// frameworkFrame is always non-null here, because this block and the
							// frame construction both require a non-headless environment.
							if (frameworkFrame.addPanel(panel)) {

								AVErrorHandler.getHandler().printlnDebugString(
									"done");

							} else {
								AVErrorHandler.getHandler().printlnDebugString(
									"failed");
							}
						}
					}

					setSplashProgress();
				}
			}

			// validate the graphic-tabs
			frameworkFrame.validateTabs();

			// load network-panel
			o = constructClass(modules.getNetworkPanel());
			if (o instanceof AbstractBrowserPanel) {

				browserPanel = (AbstractBrowserPanel) o;
				setSplashInfoText(new StringBuffer().
					append(Environment.getFrameworkResource(
						"loader_networkpanel")).
					append("...").toString());

				AVErrorHandler.getHandler().printDebugString(
					"LoaderThread: initializing network panel...");

				if (browserPanel != null && browserPanel.init()) {

					// The browser panel is attached only when a network manager loaded. Otherwise
					// the panel is initialised but never shown.
					if (local instanceof NetworkManagerLocal) {

						// tell FrameworkFrame to set this panel as BrowserPanel
						frameworkFrame.setBrowserPanel(browserPanel);
					}

					AVErrorHandler.getHandler().printlnDebugString("done");

				} else {

					AVErrorHandler.getHandler().printlnDebugString("failed");
					AVErrorHandler.getHandler().
						postErrorString(this, (String) Environment.
							getFrameworkResource("error_network_failed"));
				}

				setSplashProgress();
			}
		}

		if (local instanceof NetworkManagerLocal) {

			AVErrorHandler.getHandler().printDebugString(
				"LoaderThread: starting Acceptor...");

			// The acceptor starts only after all panels are in place, so incoming connections find
			// the GUI fully built.
			if (((NetworkManagerLocal) local).startAcceptor()) {

				AVErrorHandler.getHandler().printlnDebugString("done");

			} else {

				AVErrorHandler.getHandler().printlnDebugString("failed");

				AVErrorHandler.getHandler().
					postErrorString(this, (String) Environment.
						getFrameworkResource("error_network_failed"));
			}
		}

		// finish !
		if (splash != null) {

			end = System.currentTimeMillis();
			// Example: if loading took 700 ms, the thread sleeps 1300 ms. The printed time is
			// still the measured 700 ms, because end is not updated after the sleep.
			if (end - start < 2000) {

				try {

					// keep the splash frame visible for at least two seconds
					sleep(2000 - (end - start));

				} catch (InterruptedException ie) {
					// nothing to do
				}
			}

			System.out.println("Time needed to start: " +
				(end - start));

			splash.dispose();
			// The main frame becomes visible only after the splash is disposed, and only in GUI
			// mode.
			frameworkFrame.setVisible(true);
		}
	}

	/**
	 * Constructs an instance of the class and returns it.
	 *
	 * @return Object the constructed instance or <code>null</code> if an error
	 *		  occured
	 */
	private Object constructClass(String className) {

		// returnValue
		Object o = null;

		try {

			AVErrorHandler.getHandler().printDebugString(new StringBuffer(
				"LoaderThread: looking up for class ").append(className).
				append("...").toString());

			// Class.forName(null) throws NullPointerException. That is caught below as a Throwable
			// and reported, and null is returned.
			Class c = Class.forName(className);

			AVErrorHandler.getHandler().printlnDebugString("done");
			AVErrorHandler.getHandler().printDebugString(new StringBuffer(
				"LoaderThread: constructing class ").append(className).
				append("...").toString());

			// This needs a public no-argument constructor. Constructor failures and wrong access
			// also end up in the Throwable branch.
			o = c.newInstance();

			AVErrorHandler.getHandler().printlnDebugString("done");

		} catch (ClassNotFoundException cnfe) {

			AVErrorHandler.getHandler().printlnDebugString("failed");

		} catch (Throwable e) {
			AVErrorHandler.getHandler().printlnDebugString("failed: ");

			AVErrorHandler.getHandler().postError(e);
		}

		return o;
	}

	/**
	 * Sets the maximum of the ProgressBar contained in the SplashFrame.
	 *
	 * @param max int
	 */
	private void setSplashProgressMaximum(int max) {

		if (splash != null) {

			splash.setProgressMaximum(max);
		}
	}

	/**
	 * Increases the progress on the ProgressBar contained in the
	 * SplashFrame.
	 */
	private void setSplashProgress() {

		if (splash != null) {

			splash.setProgressValue();
		}
	}

	/**
	 * Sets the InfoText on the ProgressBar contained in the SplashFrame.
	 */
	private void setSplashInfoText(String info) {

		if (splash != null) {

			splash.setInfo(info);
		}
	}

	/**
	 * Checks the Java standard SSL system properties and sets the missing
	 * ones from the framework properties.
	 *
	 * @return true if the SSL properties are set, false if a needed framework
	 * property is missing. This does not imply that the certificates are
	 * present at the file system.
	 */
	private boolean checkSSLProperties() {

		Object auth;
		String property;

		// check javax.net.ssl.trustStore
		property = System.getProperty("javax.net.ssl.trustStore");
		// A trust store set on the command line with -D always takes priority. The framework
		// property is used only when that system property is absent.
		if (property == null) {

			auth = Environment.
				getFrameworkProperty("auth.soap.trustedhosts");
			if (auth != null && auth instanceof String) {

				System.setProperty("javax.net.ssl.trustStore",
					(String) auth);

			} else {
				AVErrorHandler.getHandler().postErrorString(this,
					"FATAL ERROR: " +
					"auth.soap.trustedhosts framework property is undefined/missing");
				return false;
			}
		}

		// check javax.net.ssl.keyStore
		property = System.getProperty("javax.net.ssl.keyStore");
		if (property == null) {

			auth = Environment.getFrameworkProperty("auth.certificate");
			if (auth != null && auth instanceof String) {

				System.setProperty("javax.net.ssl.keyStore", (String) auth);

			} else {
				AVErrorHandler.getHandler().postErrorString(this,
					"FATAL ERROR: auth.certificate framework property is undefined/missing");
				return false;
			}
		}

		// check javax.net.ssl.keyStorePassword
		property = System.getProperty("javax.net.ssl.keyStorePassword");
		if (property == null) {

			auth = Environment.getFrameworkProperty(
				"auth.certificate.password");
			if (auth != null && auth instanceof String) {

				System.setProperty("javax.net.ssl.keyStorePassword",
					(String) auth);

			} else {
				AVErrorHandler.getHandler().postErrorString(this,
					"FATAL ERROR: " +
					"auth.certificate.password framework property is undefined/missing");
				return false;
			}
		}

		// ok
		return true;
	}

	/**
	 *
	 * @return String the filename of the resources
	 */
	public String getLocalizedResourceFilename() {

		return "de/lorlanix/framework/resources/frmw_res";
	}

	/**
	 * Converts the LoaderThread-Object into a <code>String</code>
	 *
	 * @see java.lang.Object#toString()
	 */
	public final String toString() {

		return "LoaderThread";
	}
}
