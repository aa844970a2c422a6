package de.lorlanix.framework;

import java.io.File;
import java.net.InetAddress;
import java.net.JarURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * This class is a collection of often used method makros in operating system
 * operations.
 * <br><br>
 * It's also used for detecting the operating system and JDK version the framework runs on.
 * <b>Important:</b><br>
 * The operating system is detected by the system properties <i>os.name</i> and <i>os.version</i>.
 * The detection distinguishes Windows 95/98/Me, Windows NT, Windows 2000/XP, MacOS, Solaris and Linux.
 */
public class Util {

	/**
	 * JDK 1.1 constant.
	 */
	public static final int JDK1_1 = 11;

	/**
	 * JDK 1.2 constant.
	 */
	public static final int JDK1_2 = 12;

	/**
	 * JDK 1.3 constant.
	 */
	public static final int JDK1_3 = 13;

	/**
	 * JDK 1.4 constant.
	 */
	public static final int JDK1_4 = 14;

	/**
	 * Windows 95/98/Me flag.
	 */
	private static boolean isWindows95;

	/** Windows NT flag. */
	private static boolean isWindowsNT;

	/** Windows 2000/XP flag. */
	private static boolean isWindows2000;

	/** Mac OS flag. */
	private static boolean isMacintosh;

	/** Solaris flag. */
	private static boolean isSolaris;

	/** Linux flag. */
	private static boolean isLinux;

	/** Case sensitive flag. */
	private static boolean isCaseSensitive;

	/** Detected JDK version. */
	private static int jdkVersion;

	static {
		// Getting the system properties about the operating system and its version,
		// to identify the operating system...
		String os = System.getProperty("os.name").toLowerCase();
		// Both properties must be present, or toLowerCase() throws and class initialisation fails.
		String version = System.getProperty("os.version").toLowerCase();
		// Windows NT with version 5.0 is treated as windows 2000/xp,
		// any other windows nt as windows nt.
		if ("windows nt".equals(os) && "5.0".equals(version)) {
			// os.name=windows nt
			// os.version=5.0
			Util.isWindows2000 = true;
		} else if (os.equals("windows nt")) {
			// os.name=windows nt
			Util.isWindowsNT = true;
		} else if (os.startsWith("windows")) {
			// os.name=windows 95
			// for windows 95/98/Me
			Util.isWindows95 = true;
		} else if (os.equals("macintosh") || os.equals("macos") || os.equals("mac os") || os.equals("mac os x")) {
			// os.name=macintosh
			// os.name=macos
			// os.name=mac os
			// os.name=mac os x
			Util.isMacintosh = true;
		} else if (os.equals("sunos") || os.equals("solaris")) {
			// os.name=sunos
			// os.name=solaris
			Util.isSolaris = true;

			// Only Solaris and Linux are marked case sensitive. Every other OS, including macOS
			// and unknown systems, counts as case insensitive.
			Util.isCaseSensitive = true;
		} else if (os.equals("linux")) {
			// os.name=linux
			Util.isLinux = true;

			Util.isCaseSensitive = true;
		}

		// Detecting the JDK version by probing for classes added in later versions
		Util.jdkVersion = Util.JDK1_1;

		// The probes run from oldest to newest, so the last class that loads decides the version.
		// A runtime newer than 1.4 still reports JDK1_4.
		try {
			Class.forName("java.lang.ref.WeakReference");
			Util.jdkVersion = Util.JDK1_2;
		} catch (Exception e) {
			// ignor it 'safly'
		}

		try {
			// A nested class is looked up by its binary name with '$'.
			Class.forName("javax.swing.UIDefaults$LazyInputMap");
			Util.jdkVersion = Util.JDK1_3;
		} catch (Exception e) {
			// ignor it 'safly'
		}

		try {
			// A missing class throws ClassNotFoundException, which is an Exception, so the version
			// keeps its earlier value.
			Class.forName("java.lang.CharSequence");
			Util.jdkVersion = Util.JDK1_4;
		} catch (Exception e) {
			// ignor it 'safly'
		}
	}

	/**
	 * Returns if the current operating system the framework runs on is windows
	 * (95/98/Me , NT or 2000/XP).
	 * 
	 * @return if the application runs on windows 95/98/Me, NT or 2000/XP.
	 */
	public static boolean isWindows() {
		// Returns true for any of the three Windows flags. The static block sets at most one of
		// them.
		if (Util.isWindows95() || Util.isWindowsNT() || Util.isWindows2000()) {
			return (true);
		}

		return (false);
	}

	/**
	 * Returns if the current operating system the framework runs on is windows
	 * 95/98/Me.
	 * 
	 * @return if the application runs on windows 95/98/Me.
	 */
	public static boolean isWindows95() {
		return (Util.isWindows95);
	}

	/**
	 * Returns if the current operating system the framework runs on is windows
	 * NT.
	 * 
	 * @return if the application runs on windows NT.
	 */
	public static boolean isWindowsNT() {
		return (Util.isWindowsNT);
	}

	/**
	 * Returns if the current operating system the framework runs on is windows
	 * 2000/XP.
	 * 
	 * @return if the application runs on windows 2000/XP.
	 */
	public static boolean isWindows2000() {
		return (Util.isWindows2000);
	}

	/**
	 * Returns if the current operating system the framework runs on is MacOS.
	 * 
	 * @return if the application runs on macintosh.
	 */
	public static boolean isMacintosh() {
		return (Util.isMacintosh);
	}

	/**
	 * Returns if the current operating system the framework runs on is unix
	 * (solaris).
	 * 
	 * @return if the application runs on unix (solaris).
	 */
	public static boolean isSolaris() {
		return (Util.isSolaris);
	}

	/**
	 * Returns if the current operating system the framework runs on is unix
	 * (linux).
	 * 
	 * @return if the application runs on unix (linux).
	 */
	public static boolean isLinux() {
		return (Util.isLinux);
	}

	/**
	 * Returns if the current operating system the framework runs on is unix.
	 * The returned value is true for linux and solaris.
	 * 
	 * @return if the application runs on unix.
	 */
	public static boolean isUnix() {
		// Macintosh is not counted as Unix here.
		if (Util.isSolaris() || Util.isLinux()) {
			return (true);
		}

		return (false);
	}

	/**
	 * Returns if the current operating system the framework runs on is case
	 * sensitive.
	 * 
	 * @return if the application runs on a case sensitive os.
	 */
	public static boolean isCaseSensitive() {
		return (Util.isCaseSensitive);
	}

	/**
	 * Returns the JDK version the framework runs on.<br>
	 * The version differs by the constants <code>JDK1_1</code>,
	 * <code>JDK1_2</code>, <code>JDK1_3</code> and <code>JDK1_4</code>.<br>
	 * 
	 * @see #JDK1_1
	 * @see #JDK1_2
	 * @see #JDK1_3
	 * @see #JDK1_4
	 * 
	 * @return the JDK version the framework runs on.
	 */
	public static int getJDKVersion() {
		return (Util.jdkVersion);
	}

	/**
	 * Returns if the framework is running with JDK 1.1
	 * 
	 * @return if the framework is running with JDK 1.1
	 */
	public static boolean isOneDotOne() {
		if (Util.jdkVersion == Util.JDK1_1) {
			return (true);
		}

		return (false);
	}

	/**
	 * Returns if the framework is running with JDK 1.2
	 * 
	 * @return if the framework is running with JDK 1.2
	 */
	public static boolean isOneDotTwo() {
		if (Util.jdkVersion == Util.JDK1_2) {
			return (true);
		}

		return (false);
	}

	/**
	 * Returns if the framework is running with JDK 1.3
	 * 
	 * @return if the framework is running with JDK 1.3
	 */
	public static boolean isOneDotThree() {
		if (Util.jdkVersion == Util.JDK1_3) {
			return (true);
		}

		return (false);
	}

	/**
	 * Returns if the framework is running with JDK 1.4
	 * 
	 * @return if the framework is running with JDK 1.4
	 */
	public static boolean isOneDotFour() {
		// This is an exact check, so runtimes reported as JDK1_4 always match, but earlier
		// versions never do.
		if (Util.jdkVersion == Util.JDK1_4) {
			return (true);
		}

		return (false);
	}

	/**
	 * Returns if the framework is running with JDK 1.3 or later.
	 * 
	 * @return if the framework is running with JDK 1.3 or later.
	 */
	public static boolean isOneDotThreeOrMore() {
		// Compares the numeric constants, so 13 and 14 both pass.
		if (Util.jdkVersion >= Util.JDK1_3) {
			return (true);
		}

		return (false);
	}

	/**
	 * Returns a list of all local network addresses of this host.
	 * 
	 * @throws UnknownHostException
	 *             if a <code>SocketException</code> occurs while retrieving the network interfaces.
	 * @return A list of all local network addresses of this host.
	 */
	public static InetAddress[] getAllLocalNetworkAddresses() throws UnknownHostException {
		// Instantiating a list for all local network addresses.
		final ArrayList addresses = new ArrayList();

		// Stays null only if the lookup throws, and that case leaves the method through the throw.
		Enumeration interfaces = null;

		// Some runtimes may return null when there are no interfaces, and this loop does not check
		// for it.
		try {
			// Retrieving a list of all network interfaces, using the static (!!!) getNetworkInterfaces() method...
			interfaces = NetworkInterface.getNetworkInterfaces();
		}

		catch (SocketException ex) {
			// If an error occurs, report it as an unknown host...
			throw new UnknownHostException("127.0.0.1");
		}

		// For every local network interface and its associated ips...
		while (interfaces.hasMoreElements()) {
			// Retrieving a list of all ips associated with the network interface.
			final NetworkInterface ni = (NetworkInterface) interfaces.nextElement();
			// Addresses are collected in interface order. Loopback and IPv6 addresses are included
			// unfiltered.
			final Enumeration inetAddresses = ni.getInetAddresses();

			// For every associated ip...
			while (inetAddresses.hasMoreElements()) {
				// Adding the address to the 'local hosts'.
				addresses.add(inetAddresses.nextElement());
			}
		}

		// Converting the arraylist to an array
		final InetAddress[] iAddresses = new InetAddress[addresses.size()];

		// The list holds only InetAddress values, so the cast cannot fail.
		for (int i = 0; i < iAddresses.length; i++) {
			iAddresses[i] = (InetAddress) addresses.get(i);
		}

		return (iAddresses);
	}

	/**
	 * Returns an array list containing the filenames of the specified JAR file containing the specified String.
	 * 
	 * @param jarFile The JAR file whose filenames should be searched...
	 * @param fileName The String which should be contained in every returned filename.
	 * @return An array list containing the filenames of the specified JAR file containing the specified String or an empty (none-null) array list if no file could be found.
	 */
	public static ArrayList searchJARFile(final JarFile jarFile, final String fileName) {
		// The match is a plain substring test on the full entry name, for example "img/" matches
		// "a/img/b.png". Jar entry names always use '/' as separator.
		final ArrayList fileNames = new ArrayList();

		// For every entry in the specified JAR file...
		for (final Enumeration entryEnum = jarFile.entries(); entryEnum.hasMoreElements();) {
			// Retrieving the JAR entry...
			final JarEntry entry = (JarEntry) entryEnum.nextElement();

			// If the JAR-entry's name contains the specified fileName...
			if (entry.getName().indexOf(fileName) != -1) {
				// Adding the filename to the list of all results...
				fileNames.add(entry.getName());
			}
		}

		return (fileNames);
	}

	/**
	 * Returns an array list containing the filenames (paths also) of the specified path containing the specified String from the local filesystem.
	 *
	 * @param path The path un the local filesystem, whose filenames should be searched (beginning point so to speak)...
	 * @param fileName The String which should be contained in every returned filename.
	 * @param searchSubFolders Specifies if sub folders should also searched.
	 * @return An array list containing the filenames (paths also) of the specified path containing the specified String from the local filesystem or an empty (none-null) array list if no file could be found.
	 */
	public static ArrayList searchLocalFilesystem(final String path, final String fileName, final boolean searchSubFolders) {
		final ArrayList fileNames = new ArrayList();

		// Retrieving all files in this path...
		final File files[] = new File(path).listFiles();

		// listFiles() returns null when the path is not a directory or cannot be read, and the
		// result is then an empty list.
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				String name = files[i].getAbsolutePath();

				// If the filename is a directory, then get all files of it...
				if (files[i].isDirectory()) {
					// A trailing separator marks directories. listSystemResources relies on this
					// to tell directories from files.
					name = name + File.separator;

					// If sub directories should also be searched, then do that...
					if (searchSubFolders) {
						// Recursion follows directory entries as they are, so a symbolic link back
						// to a parent directory would not end the recursion.
						fileNames.addAll(Util.searchLocalFilesystem(name, fileName, searchSubFolders));
					}
				}

				// If the filename is that wanted...
				if (name.indexOf(fileName) != -1) {
					// Adding the filename to the list of all results...
					fileNames.add(name);
				}
			}

			// Each directory is checked against fileName after its contents, so it is listed after
			// its own matches.
			return (fileNames);
		}

		return (fileNames);
	}

	/**
	 * Returns an array containing the filenames (paths also) of all URLs (directories and JAR files) contained in the classpath, which contain the 
	 * specified String.
	 * <br><br>
	 * The results are in no specified order!
	 * <br><br>
	 * It uses the <code>searchJARFile()</code> and <code>searchLocalFilesystem()</code> methods.
	 * 
	 * @see #searchJARFile(JarFile, String)
	 * @see #searchLocalFilesystem(String, String, boolean)
	 * 
	 * @param fileName The String contained in the searched filenames.
	 * @return An array containing the filenames (paths also) of all URLs (directories
	 *         and JAR files) contained in the classpath, which contain the specified String, or an empty array if none file could be found.
	 */
	public static String[] searchSystemResources(final String fileName) {
		final ArrayList fileNames = new ArrayList();

		// If the classloader of this class is an instance of URLClassLoader...
		if (Util.class.getClassLoader() instanceof URLClassLoader) {
			// Retrieving the urls of the classloader...
			final URL[] urls = ((URLClassLoader) Util.class.getClassLoader()).getURLs();

			// For every URL...
			for (int i = 0; i < urls.length; i++) {
				// Store and interpret the url.
				final URL resource = urls[i];

				// If the url points to a jar file...
				if (resource.getFile().endsWith(".jar")) {
					// Jar paths are checked by a ".jar" suffix in the URL file part. Other archive
					// suffixes are treated as directories only if they are file URLs.
					try {
						// Openning the JAR file...
						final URL jarURL = new URL("jar:" + resource.toExternalForm() + "!/");
						// Any error opening the jar is ignored below, so unreadable entries add
						// nothing. JarFiles opened here are never closed.
						final JarFile jarFile = ((JarURLConnection) jarURL.openConnection()).getJarFile();

						// Adding the filenames of the JAR file to the list of all results...
						fileNames.addAll(Util.searchJARFile(jarFile, fileName));
					} catch (Exception e) {
						// ignor unreadable JAR files
					}
				}

				// If the url points to a path in the local filesystem...
				else if (resource.getProtocol().equals("file")) {
					// Adding the filenames of the path (decoded, so "%20" is a space again) to the list of all results...
					try {
						fileNames.addAll(Util.searchLocalFilesystem(new File(resource.toURI()).getPath(), fileName, true));
					} catch (Exception e) {
						// ignore urls that name no local path
					}
				}
			}
		}

		// Only URLClassLoader classpaths are searched. Any other loader gives an empty array.
		return ((String[]) fileNames.toArray(new String[0]));
	}

	/**
	 * Returns an array containing all files of the specified path using the <code>searchSystemResources()</code> method.
	 * 
	 * @see #searchSystemResources(String)
	 * @see #listSystemResources(String, boolean, boolean, boolean)
	 * 
	 * @param path The String contained in the returned pathnames, pointing to an directory (with ending slash).
	 * @return An array containing all files of the specified path.
	 */
	public static String[] listSystemResourcesFiles(final String path) {
		return (Util.listSystemResources(path, true, false, false));
	}

	/**
	 * Returns an array containing all sub directories of the specified path using the <code>searchSystemResources()</code> method.
	 *  
	 * @see #searchSystemResources(String)
	 * @see #listSystemResources(String, boolean, boolean, boolean)
	 * 
	 * @param path The String contained in the returned pathnames, pointing to an directory (with ending slash).
	 * @param excludePath Specifies whether results equal to the specified <code>path</code> argument are also processed.
	 * @return An array containing all sub directories of the specified path.
	 */
	public static String[] listSystemResourcesDirectories(final String path, final boolean excludePath) {
		return (Util.listSystemResources(path, false, true, excludePath));
	}

	/**
	 * Returns an array containing all files of the specified path using the <code>searchSystemResources()</code> method.
	 * 
	 * @see #searchSystemResources(String)
	 * @see #listSystemResourcesDirectories(String, boolean)
	 * @see #listSystemResourcesFiles(String)
	 * 
	 * @param path The String contained in the returned pathnames, pointing to a directory (with ending slash).
	 * @param includeFiles Specifies whenever also files of the specified directory should be included, or only the sub directories.
	 * @param includeDirectories Specifies whenever also sub directories of the specified path should be included.
	 * @param excludePath Specifies whether results equal to the specified <code>path</code> argument are also processed.
	 * @return An array containing all files of the specified path.
	 */
	public static String[] listSystemResources(final String path, final boolean includeFiles, final boolean includeDirectories, final boolean excludePath) {
		final ArrayList fileNames = new ArrayList();

		final String searchedFiles[] = Util.searchSystemResources(path);

		// For every file which contains the wanted String...
		for (int i = 0; i < searchedFiles.length; i++) {
			// If only files are wanted, wherein direcories ends with an slash...
			if (includeFiles && !searchedFiles[i].endsWith(File.separator)) {
				// Jar directory entries end with '/', so on Windows they do not end with
				// File.separator and are counted as files.
				fileNames.add(searchedFiles[i]);
			}

			// If all subfolders of path...
			else if (includeDirectories) {
				// But only if the string should be processed...
				if (excludePath || !path.equals(searchedFiles[i])) {
					// Searching if sub directories of sub directories exist of the specified path
					// (using the index length of the path, the first slash of any directory should only be used as an end marker)...
					int index = searchedFiles[i].indexOf(path) + path.length();

					// Looking and adding every directory, which belong to the hole path...
					while (searchedFiles[i].indexOf(File.separator, index) != -1) {
						// Each prefix ends at a separator, so every directory level below path is
						// added once, for a cost of O(n²) from contains().
						index = searchedFiles[i].indexOf(File.separator, index) + 1;

						// Adding the directory to the list (only if it isn't already in the list)
						if (!fileNames.contains(searchedFiles[i].substring(0, index))) {
							// Results keep the full prefix before path, not just the part relative
							// to it.
							fileNames.add(searchedFiles[i].substring(0, index));
						}
					}
				}
			}
		}

		return ((String[]) fileNames.toArray(new String[0]));
	}
}
