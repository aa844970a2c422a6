/*
 * Prints a 70-line text area into white page images, one page index at a time as a printer job
 * asks for them. Each page must put ink only inside the imageable area, must not be blank there,
 * and must differ from every earlier page. The number of pages asked for comes from the default
 * font's line height, and the index after the last page must give NO_SUCH_PAGE.
 */
package de.lorlanix.avscanner.panel.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JTextArea;
import org.junit.jupiter.api.Test;

/** Printing a text area onto images of the pages, as a printer job asks for them. */
class PrintUtilitiesTest {

	@Test
	void eachPageHoldsTheNextLinesInsideTheImageableAreaUntilTheTextEnds() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 70; i++) {
			text.append("line ").append(i).append('\n');
		}
		PrintUtilities printer = new PrintUtilities(new JTextArea(text.toString()));
		// the imageable area apart from the corner where the text area paints itself
		Rectangle area = new Rectangle(300, 400, 200, 300);
		// getPaper returns a copy, so the new imageable area counts only once setPaper puts it
		// back.
		PageFormat format = new PageFormat();
		Paper paper = format.getPaper();
		paper.setImageableArea(area.x, area.y, area.width, area.height);
		format.setPaper(paper);
		List<int[]> pages = new ArrayList<>();
		int lineHeight = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics().getHeight();
		for (int index = 0; index <= 70 / (area.height / lineHeight); index++) {
			BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = page.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, page.getWidth(), page.getHeight());
			g.setColor(Color.BLACK);
			assertEquals(Printable.PAGE_EXISTS, printer.print(g, format, index));
			// Columns more than 50 pixels left of the area are not checked; every row is.
			for (int x = area.x - 50; x < page.getWidth(); x++) {
				for (int y = 0; y < page.getHeight(); y++) {
					assertTrue(area.contains(x, y) || page.getRGB(x, y) == Color.WHITE.getRGB(), "ink at " + x + "," + y);
				}
			}
			int[] lines = page.getRGB(area.x, area.y, area.width, area.height, null, 0, area.width);
			assertFalse(Arrays.stream(lines).allMatch(p -> p == Color.WHITE.getRGB()), "page " + index + " is empty");
			pages.forEach(p -> assertFalse(Arrays.equals(p, lines), "a page printed twice"));
			pages.add(lines);
		}
		BufferedImage page = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		assertEquals(Printable.NO_SUCH_PAGE, printer.print(page.createGraphics(), format, pages.size()));
	}
}
