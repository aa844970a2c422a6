/*
 * Checks AVResource media lookups: entries of a test bundle become Insets or an audio clip, and
 * repeated image lookups from the framework media bundle do not keep files open. The second test
 * compares the process's open file descriptor count before and after twenty lookups.
 */
package de.lorlanix.framework.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.management.UnixOperatingSystemMXBean;
import java.awt.Image;
import java.awt.Insets;
import java.lang.management.ManagementFactory;
import org.junit.jupiter.api.Test;

/** Media lookups of AVResource in the framework's media bundle and in media_test of this folder. */
class AVResourceTest {

	@Test
	@SuppressWarnings("deprecation")
	void mediaEntriesGiveInsetsOrAudio() {
		AVResource res = AVResource.getResource(new ResourceDummy(null, "de/lorlanix/framework/resources/media_test"));
		// top and far each set only one side: top 5, and left 300.
		assertEquals(new Insets(5, 0, 0, 0), res.getLocalizedResourceMedia("top"));
		assertEquals(new Insets(0, 300, 0, 0), res.getLocalizedResourceMedia("far"));
		assertTrue(res.getLocalizedResourceMedia("sound") instanceof java.applet.AudioClip);
	}

	@Test
	void imageLookupsCloseTheirFiles() {
		AVResource res = AVResource.getResource(new ResourceDummy(null, "de/lorlanix/framework/media/media_res"));
		UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		long open = os.getOpenFileDescriptorCount();
		for (int i = 0; i < 20; i++) {
			assertTrue(res.getLocalizedResourceMedia("logo16") instanceof Image);
		}
		// Fewer than 10 extra descriptors after 20 lookups, so leaking one file per lookup would
		// fail, while the margin allows for a few opened elsewhere meanwhile.
		assertTrue(os.getOpenFileDescriptorCount() - open < 10, (os.getOpenFileDescriptorCount() - open) + " files left open");
	}
}
