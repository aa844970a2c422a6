/*
 * Checks that setMessage refits a panel built with the short text "Wait" to the same height as a
 * panel given the three-line message at construction.
 */
package de.lorlanix.common.panel.avlog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AVLogProgressPanelTest {

	@Test
	void aNewMessageIsFittedLikeOneGivenAtTheStart() {
		String message = "Reading the log of this computer,\nplease wait\nwhile the entries arrive";
		AVLogProgressPanel panel = new AVLogProgressPanel(300, 100, "Wait");
		panel.setMessage(message);
		assertEquals(new AVLogProgressPanel(300, 100, message).getHeight(), panel.getHeight());
	}
}
