package de.lorlanix.framework;

import de.lorlanix.framework.core.AVErrorHandler;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Manages the usage of the optional skin-able-LookAndFeel <code>com.l2fprod.gui.plaf.skin.SkinLookAndFeel</code>,
 * if it is available.
 * <br><br>
 * If the <code>com.l2fprod.gui.plaf.skin.Skin</code> and <code>com.l2fprod.gui.plaf.skin.SkinLookAndFeel</code> classes are both available
 * with the appropriate static methods, themepacks can be loaded for this LookAndFeel.<br>
 * If the loading of the LookAndFeel fails,
 * the system LookAndFeel is used instead.
 */
public class SkinManager extends Thread {

	/**
	 * Local flag indicating whether the skin-able-LookAndFeel
	 * is available (<code>com.l2fprod.gui.plaf.skin.Skin</code> and
	 * <code>com.l2fprod.gui.plaf.skin.SkinLookAndFeel</code> classes are both available).
	 */
	private static boolean skinable = false;

	/**
	 * Local flag indicating whether the skin-able-LookAndFeel
	 * already is loaded.
	 * 
	 * @see #loadThemePack(String)
	 */
	private static boolean skinLoaded = false;

	/**
	 * <code>com.l2fprod.gui.plaf.skin.Skin</code> class for loading the
	 * themepack.
	 * 
	 * @see #loadThemePackMethod
	 * @see #setSkinMethod
	 */
	private static Class skinClass;

	/**
	 * <code>com.l2fprod.gui.plaf.skin.SkinLookAndFeel</code> class for
	 * creating the LookAndFeel instance.
	 * 
	 * @see #loadThemePackMethod
	 * @see #setSkinMethod
	 */
	private static Class skinLookAndFeelClass;

	/**
	 * <code>com.l2fprod.gui.plaf.skin.SkinLookAndFeel</code>'s <code>loadThemePack()</code> static method.
	 * 
	 * @see #themePack
	 * @see #setSkinMethod
	 */
	private static Method loadThemePackMethod;

	/**
	 * <code>com.l2fprod.gui.plaf.skin.SkinLookAndFeel</code>'s <code>setSkin()</code> static method.
	 * 
	 * @see #loadThemePackMethod
	 */
	private static Method setSkinMethod;

	/**
	 * The themepack url, which should be used for this LookAndFeel.
	 * 
	 * @see #loadThemePackMethod
	 * @see #setSkinMethod
	 */
	private static URL themePack;

	/**
	 * Initialises the <code>SkinManager</code> and looks up the classes and methods of the skin-able-LookAndFeel
	 * if possible.
	 */
	static {
		try {
			// At first trying to load the classes for the skin-able-LookAndFeel, which will be used to instantiate the
			// LookAndFeel...
			SkinManager.skinClass = Class.forName("com.l2fprod.gui.plaf.skin.Skin");
			// If either class is missing, Class.forName throws and the catch below runs, so the
			// null checks that follow never see null.
			SkinManager.skinLookAndFeelClass = Class.forName("com.l2fprod.gui.plaf.skin.SkinLookAndFeel");

			// If the classes are available...
			if ((SkinManager.skinClass != null) && (SkinManager.skinLookAndFeelClass != null)) {
				// Checking whether the loadThemePack and setSkin methods are available.
				SkinManager.loadThemePackMethod = SkinManager.skinLookAndFeelClass.getMethod("loadThemePack", new Class[] { URL.class });

				// If the method is available and static..
				if ((SkinManager.loadThemePackMethod != null) && (Modifier.isStatic(SkinManager.loadThemePackMethod.getModifiers()))) {

					// getMethod throws rather than returning null, so a missing method also
					// reaches the catch block and switches to the system LookAndFeel.
					SkinManager.setSkinMethod = SkinManager.skinLookAndFeelClass.getMethod("setSkin", new Class[] { SkinManager.skinClass });

					// If the method is available and static...
					if ((SkinManager.setSkinMethod != null) && (Modifier.isStatic(SkinManager.setSkinMethod.getModifiers()))) {
						// The skin-able-LookAndFeel is available, so remember that...
						SkinManager.skinable = true;
					}
				}

			}

		} catch (Exception e) {
			// The system LookAndFeel is set only on an exception. Methods that are found but not
			// static leave skinable false without any fallback.
			AVErrorHandler.getHandler().printlnDebugString("\tSkinManager: failed to instantiate SkinLookAndFeel, using system LookAndFeel");

			// The skin-able-LookAndFeel isn't available if a failure occurs... so use the system LookAndFeel then...
			try {
				// Errors here are ignored, so the current LookAndFeel stays in place.
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception exception) {
				// ignor 'safly'
			}
		}
	}

	/**
	 * Creates the thread which loads the themepack.
	 */
	protected SkinManager() {
		// The thread name identifies the loader thread in dumps.
		super("SkinManager");
	}

	/**
	 * Returns if the skin-able-LookAndFeel is available
	 * (<code>com.l2fprod.gui.plaf.skin.Skin</code> and
	 * <code>com.l2fprod.gui.plaf.skin.SkinLookAndFeel</code> classes are both
	 * available).
	 * 
	 * @return if the skin-able-LookAndFeel is
	 *         available.
	 */
	public static boolean isSkinable() {
		return SkinManager.skinable;
	}

	/**
	 * Resets the LookAndFeel of the whole window containing the specified component to the Metal LookAndFeel.
	 * <br><br>
	 * It uses the <code>reset()</code> method with the root component of the specified component.
	 * <br><br>
	 * <b>Important:</b><br>
	 * One have to take care of reseting the look and feel for popup menus (using the <code>updateComponentTreeUI()</code> 
	 * method), because UI elements,
	 * like popup menus don't belong to a component tree and so won't be updated.
	 * 
	 * @see #reset(Component)
	 * 
	 * @param component The component to use for resetting the look and feel for the complete window.
	 */
	public static void resetRoot(final Component component) {
		// Reseting the window from its root component.
		SkinManager.reset(SwingUtilities.getRoot(component));
	}

	/**
	 * Resets the LookAndFeel to the Metal LookAndFeel and updates the UI elements of
	 * the specified component tree.<br>
	 * <br>
	 * It uses {@link SwingUtilities#updateComponentTreeUI(Component)}.
	 * <br><br>
	 * <b>Important:</b><br>
	 * One have to take care of reseting the look and feel for popup menus (using the <code>updateComponentTreeUI()</code> 
	 * method), because UI elements, like popup menus don't belong to a component tree and so won't be updated.
	 * 
	 * @param component The component to use for reseting the complete component
	 *            tree LookAndFeel.
	 */
	public static void reset(final Component component) {
		// Any failure while switching or updating is ignored, and the component tree may be left
		// partly updated.
		try {
			// Resetting the LookAndFeel to the Metal LookAndFeel.
			UIManager.setLookAndFeel(new MetalLookAndFeel());

			// Updating the component tree to the new LookAndFeel...
			SwingUtilities.updateComponentTreeUI(component);
		} catch (Exception e) {
			// ignor 'safly'
		}
	}

	/**
	 * Loads the specified themepack for the skin-able-LookAndFeel.
	 * 
	 * @see #loadThemePackMethod
	 * @see #setSkinMethod
	 * @see #isSkinable()
	 * @see #loadThemePack(URL)
	 * 
	 * @param themepack The path to the themepack, which should be loaded by the
	 *            optional LookAndFeel.
	 * @return if the loading of the specified themepack was successfully.
	 */
	public static boolean loadThemePack(final String themepack) {
		// Looking up the themepack as a system resource first.
		URL themePackURL = ClassLoader.getSystemResource(themepack);

		// If the specified themepack could't be found...
		if (themePackURL == null) {
			// Falls back to a file path when the resource lookup finds nothing. The result is used
			// even if the file does not exist.
			try {
				// Creating a new themepack URL from the specified themepack path, because it could be a file path.
				themePackURL = new File(themepack).toURL();
			} catch (MalformedURLException e) {
				AVErrorHandler.getHandler().printDebugString("\tSkinManager: invalid themepack path specified...");

				return (false);
			} catch (NullPointerException e) {
				// A null path throws NullPointerException from the File constructor, so loading
				// stops with false.
				AVErrorHandler.getHandler().printDebugString("\tSkinManager: no themepack specified...");

				return (false);
			}
		}

		// Loading the themepack from the URL.
		return (SkinManager.loadThemePack(themePackURL));
	}

	/**
	 * Loads the specified themepack for the skin-able-LookAndFeel using the
	 * thread technology.
	 * 
	 * @see #loadThemePackMethod
	 * @see #setSkinMethod
	 * @see #isSkinable()
	 * 
	 * @param themepack The themepack, which should be loaded by the optional
	 *            LookAndFeel.
	 * @return if the loading of the specified themepack was successfully.
	 */
	public static boolean loadThemePack(final URL themepack) {
		// The URL is handed to run() through this static field, so two loads running at once would
		// overwrite each other's themepack.
		SkinManager.themePack = themepack;

		// If the skin-able-LookAndFeel is available...
		if (SkinManager.isSkinable()) {
			// Instantiating a new SkinManager.
			final SkinManager skinLookAndFeelManager = new SkinManager();

			// Starting the thread, which will load the themepack and invoke the
			// setSkin() method, and waiting until it has finished...
			synchronized (skinLookAndFeelManager) {
				// Starting inside the synchronized block means run() cannot finish and notify
				// before this thread is waiting, so the end of the load cannot be missed.
				skinLookAndFeelManager.start();
				try {
					// The monitor is taken before start(), but run() never calls notify(), so this
					// wait only returns once the thread ends, because a finished Thread notifies
					// waiters on itself, or if the wait is interrupted.
					skinLookAndFeelManager.wait();
				} catch (Exception e) {
					// ignor 'safly'
				}
			}

			// Successfully created the new Skin object...
			if (SkinManager.skinLoaded) {
				return (true);
			}
		}

		// The skin-able-LookAndFeel isn't available or an error occured at the instantiation...
		return (false);
	}

	/**
	 * Instantiates a <code>SkinLookAndFeel</code> instance using the loaded
	 * themepack for the skin-able-LookAndFeel.
	 * 
	 * @see #loadThemePackMethod
	 * @see #setSkinMethod
	 * @see #isSkinable()
	 */
	public void run() {
		Object lookAndFeel = null;

		try {
			// Loading the themepack.
			AVErrorHandler.getHandler().printDebugString("\tSkinManager: invoking SkinLookAndFeel.loadThemePack() method...");
			// The themepack URL is passed as the only argument. A null URL goes to the skin
			// library unchecked.
			lookAndFeel = SkinManager.loadThemePackMethod.invoke(null, new Object[] { SkinManager.themePack });
			AVErrorHandler.getHandler().printlnDebugString("done");

			// Setting the themepack for the LookAndFeel.
			AVErrorHandler.getHandler().printDebugString("\tSkinManager: invoking SkinLookAndFeel.setSkin() method...");
			SkinManager.setSkinMethod.invoke(null, new Object[] { lookAndFeel });
			AVErrorHandler.getHandler().printlnDebugString("done");

			AVErrorHandler.getHandler().printDebugString("\tSkinManager: constructing new SkinLookAndFeel instance...");
			// The instance is created only after setSkin(), so it picks up the skin that was just
			// set.
			lookAndFeel = SkinManager.skinLookAndFeelClass.newInstance();
			AVErrorHandler.getHandler().printlnDebugString("done");

			// If the object which was returned is a valid LookAndFeel...
			if (lookAndFeel instanceof LookAndFeel) {
				// Setting the new LookAndFeel to the one used by UIManager.
				UIManager.setLookAndFeel((LookAndFeel) lookAndFeel);

				// Window decoration is switched on only when the detected version is exactly 1.4
				// and the framework property reads "true". A missing property gives false.
				if (Util.isOneDotFour() && (Boolean.valueOf(Environment.getFrameworkProperty("main.themepack.decoration")).booleanValue())) {
					JFrame.class.getMethod(
							"setDefaultLookAndFeelDecorated", new Class[] { boolean.class }).invoke(null, new Object[] { Boolean.TRUE });
					JDialog.class.getMethod("setDefaultLookAndFeelDecorated", new Class[] { boolean.class }).invoke(null,
							new Object[] { Boolean.TRUE });
				}
			}

			// Remember the skin object was instantiated successfully.
			SkinManager.skinLoaded = true;
		} catch (InvocationTargetException ite) {
			// If some exception occured during the invocation, get this target exception to output.
			AVErrorHandler.getHandler().printlnDebugString("\n\tSkinManager: " + ite.getTargetException().getMessage());

			// Remember the skin object wasn't instantiated successfully.
			SkinManager.skinLoaded = false;
		} catch (Exception e) {
			AVErrorHandler.getHandler().printlnDebugString("\n\tSkinManager: failed to load, using system LookAndFeel");

			// Remember the skin object wasn't instantiated successfully.
			SkinManager.skinLoaded = false;
		} finally {
			// If the skin object wasn't instantiated successfully...
			if (!SkinManager.skinLoaded) {
				// Load the default native LookAndFeel...
				try {
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				} catch (Exception e) {
					// ignor it 'safly'
				}
			}
		}
	}
}
