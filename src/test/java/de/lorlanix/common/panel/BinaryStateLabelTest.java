/*
 * Paints each BinaryStateLabel into a 100x20 RGB image and compares every pixel. A label built
 * with 5,0,1,0,0 must look exactly like one built with 3,2,1,0,0, so the first two counts are
 * drawn as their sum (3+2=5).
 */
package de.lorlanix.common.panel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class BinaryStateLabelTest {

	static int[] painted(BinaryStateLabel label) {
		label.setSize(100, 20);
		BufferedImage image = new BufferedImage(100, 20, BufferedImage.TYPE_INT_RGB);
		label.paint(image.getGraphics());
		return image.getRGB(0, 0, 100, 20, null, 0, 100);
	}

	@Test
	void stoppedAndStoppingShowAsOneCount() {
		assertArrayEquals(painted(new BinaryStateLabel(5, 0, 1, 0, 0)), painted(new BinaryStateLabel(3, 2, 1, 0, 0)));
	}
}
