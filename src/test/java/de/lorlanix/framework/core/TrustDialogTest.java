/*
 * Checks that closing the certificate trust dialog with a window-closing event sends one reply and
 * leaves the not-trusted result. A messenger registered with the dispatcher counts every message
 * it gets. The dialog is built, shown for that messenger and closed in one event-thread task, and
 * then the count, the result and the question label are checked.
 */
package de.lorlanix.framework.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.util.concurrent.atomic.AtomicInteger;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/** The trust dialog for an unknown peer certificate. */
class TrustDialogTest {

	@Test
	void closingTheWindowRejectsOnce() throws Exception {
		AtomicInteger replies = new AtomicInteger();
		AVAbstractMessenger network = new AVAbstractMessenger("hbedv_network_local") {
			public void newMessage(AVRegisterId from, AVMessage msg) {
				replies.incrementAndGet();
			}

			public String toString() {
				return "network";
			}
		};
		AVMessageDispatcherThread.getMessageDispatcher().register(network, null, null);
		TrustDialog[] dialog = new TrustDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new TrustDialog();
			new TrustDialogMessage(dialog[0], null).displayDialog(network);
			dialog[0].dispatchEvent(new WindowEvent(dialog[0], WindowEvent.WINDOW_CLOSING));
		});
		// The pause lets a reply that arrives after the close, or a second one, reach the counter
		// before it is read.
		Thread.sleep(1500);
		assertEquals(1, replies.get());
		assertEquals(TrustDialog.CERTIFICATE_NOT_TRUSTED, dialog[0].getDialogResult());
		// the question fits its label
		JLabel question = (JLabel) dialog[0].getContentPane().getComponent(0);
		// If the preferred width exceeds the actual width, the question text would be cut off; the
		// assertion message shows that text.
		assertTrue(question.getPreferredSize().width <= question.getWidth(), question.getText());
	}
}
