package de.lorlanix.framework;

import de.lorlanix.framework.keymanagement.KeyTool;

/**
 * Entry point of the framework.
 * */
public class Main {

	/**
	 * Constructs new Framework and starts it
	 *
	 * @param args <code>String</code>[]
	 * */
	public Main(String[] args) {

		// Help and key-management options only count as the first argument. They are checked
		// against args[0] on every pass, while all other options are checked per position.
		if (args.length != 0) {

			for (int i = 0; i < args.length; i++) {

				// show help
				if (args[0].equalsIgnoreCase("--help") ||
					args[0].equalsIgnoreCase("--h")) {

					// help() exits the JVM, so nothing after a help request runs.
					help();
				}

				// Keymanagement?
				if (args[0].equalsIgnoreCase("--importkey") ||
					args[0].equalsIgnoreCase("--import-key") ||
					args[0].equalsIgnoreCase("--exportkey") ||
					args[0].equalsIgnoreCase("--export-key") ||
					args[0].equalsIgnoreCase("--removekey") ||
					args[0].equalsIgnoreCase("--remove-key") ||
					args[0].equalsIgnoreCase("--movekey") ||
					args[0].equalsIgnoreCase("--move-key") ||
					args[0].equalsIgnoreCase("--listkeys") ||
					args[0].equalsIgnoreCase("--list-keys")) {

					// After KeyTool.main returns, args[0] is matched again below as an unknown
					// option, so help() runs and the program exits.
					KeyTool.main(args);
				}

				// run the gui?
				if (args[i].equalsIgnoreCase("--daemon") ||
					args[i].equalsIgnoreCase("--nogui") ||
					args[i].equalsIgnoreCase("--no-gui")) {

					// This must be set before anything queries GraphicsEnvironment, because the
					// headless state is fixed on first use.
					System.setProperty("java.awt.headless", "true");
				}

				// custom cwd?
				else if (args[i].startsWith("--cwd=")) {

					// Everything after the first '=' is kept, so "--cwd=/a=b" gives "/a=b". An
					// empty value gives an empty directory string.
					Environment.currentWorkingDirectory =
						args[i].substring(args[i].indexOf("=") + 1);
				}

				// enable debug-messages?
				else if (args[i].equals("--debug")) {

					// This sets de.lorlanix.framework.debug, which is a different key from the
					// "debug" default in FrameworkProperties.
					Environment.setFrameworkProperty("de.lorlanix.framework.debug",
						"1");
				}

				// enable test mode?
				else if (args[i].equals("--test")) {

					Environment.setFrameworkProperty("de.lorlanix.framework.test",
						"1");
				}

				// unknown arguments handling
				else {

					help();
				}
			}
		}

		// The loader runs on its own thread, so the constructor returns at once. The JVM stays
		// alive until that thread ends or the GUI holds it open.
		new LoaderThread();
	}

	/**
	 * Displays the known arguments on the standard output and finally exits.
	 * */
	private void help() {

		copyright();

		System.out.println(Environment.
			getFrameworkResource(
				"usage_frmw1"));
		System.out.println(Environment.
			getFrameworkResource(
				"usage_frmw2"));
		System.out.println(Environment.
			getFrameworkResource(
				"usage_frmw3"));
		System.out.println(" ");

		try {

			// This checks that KeyTool can be loaded before its usage text is printed.
			Class.forName("de.lorlanix.framework.keymanagement.KeyTool");

			System.out.println("KeyManagement:");
			KeyTool.displayUsage();

		} catch (ClassNotFoundException e) {

			// nothing to do
		}

		System.exit(0);
	}


	/**
	 * Displays the copyright-information on the standard output.
	 * */
	private void copyright() {

		System.out.println(Environment.getFrameworkResource(
			"copy_line1"));
		System.out.println(Environment.getFrameworkResource(
			"copy_line2"));
		System.out.println(Environment.getFrameworkResource(
			"copy_line3"));
		System.out.println("");
	}

	/**
	 * Method main only contains the code needed to instantiate the framework.
	 * The main-function itself lies in the Constructor.
	 *
	 * @see #Main(String[])
	 * @param args <code>String</code>[]
	 * */
	public static void main(String[] args) {

		new Main(args);
	}
}
