/*
 * Loads Util in a new URLClassLoader whose class path holds Util's own classes plus a temporary
 * folder named "a b". It then calls searchSystemResources reflectively for a subfolder made there.
 * The single result must be that subfolder's path ending in the separator, so a class path entry
 * with a space still leads to the folder.
 */
package de.lorlanix.framework;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

/** The class path search of Util. */
class UtilTest {

	@Test
	void classPathFolderWithASpaceIsSearched() throws Exception {
		// The space in "a b" shows up as %20 in the folder's URL.
		Path folder = Files.createDirectories(Files.createTempDirectory("util").resolve("a b"));
		Files.createDirectories(folder.resolve("lorlanix_probe"));
		URL classes = Util.class.getProtectionDomain().getCodeSource().getLocation();
		try (URLClassLoader loader = new URLClassLoader(new URL[] {classes, folder.toUri().toURL()},
				ClassLoader.getPlatformClassLoader())) {
			// Called by reflection so that the Util copy of the new loader runs and searches that
			// loader's class path.
			String[] found = (String[]) loader.loadClass(Util.class.getName())
				.getMethod("searchSystemResources", String.class).invoke(null, "lorlanix_probe");
			assertEquals(folder.resolve("lorlanix_probe") + File.separator, String.join(",", found));
		}
	}
}
