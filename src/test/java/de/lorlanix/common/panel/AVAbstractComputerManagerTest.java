/*
 * Tests an anonymous AVAbstractComputerManager that is registered with the message dispatcher for
 * this computer and a remote one at 127.0.0.2. Its newMessage records every message in the shared
 * received list before passing it on. One test feeds the same last-entries log reply twice and
 * checks what the manager keeps under KEY_LOG_LASTENTRIES. The other posts two notifications,
 * finds their dialogs by title, answers them on the Swing thread and polls received for both
 * answer messages.
 */
package de.lorlanix.common.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lorlanix.common.messages.NotificationMessage;
import de.lorlanix.common.messages.log.LogMessage;
import de.lorlanix.framework.core.AVComputer;
import de.lorlanix.framework.core.AVComputerList;
import de.lorlanix.framework.core.AVMessage;
import de.lorlanix.framework.core.AVMessageDispatcherThread;
import de.lorlanix.framework.core.AVMessageRecipient;
import de.lorlanix.framework.core.AVRegisterId;
import de.lorlanix.framework.core.BusPosts;
import java.awt.Window;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A manager of this computer and another one, as the guard panel's messenger is. */
class AVAbstractComputerManagerTest {

	/**
	 * A copy-on-write list, so the test thread can call contains while newMessage adds from
	 * whichever thread delivers the answers.
	 */
	static List<AVMessage> received = new CopyOnWriteArrayList<>();
	static AVAbstractComputerManager manager;
	/**
	 * Holds only this computer, so every recipient built in this class addresses the manager on
	 * the local computer alone.
	 */
	static Vector local = new Vector();

	@BeforeAll
	static void start() throws Exception {
		AVComputer here = AVMessageDispatcherThread.getMessageDispatcher().buildLocalComputer();
		local.add(here);
		// The manager is given two computers: this one and a selected, online, authenticated
		// remote built by BusPosts.
		manager = new AVAbstractComputerManager(new AVComputerList(new AVComputer[] {here, BusPosts.selectedRemote("127.0.0.2", "other")}), "test_manager") {
			public Hashtable template() {
				return null;
			}

			public void newMessage(AVRegisterId source, AVMessage message) {
				received.add(message);
				super.newMessage(source, message);
			}

			public String toString() {
				return "test_manager";
			}
		};
		AVMessageDispatcherThread.getMessageDispatcher().register(manager, null, null);
	}

	/**
	 * Builds a LogMessage with the code 201 whose log file holds one row per date: the date, then
	 * "text", "host", "ALERT" and 0L.
	 */
	static LogMessage lastEntries(Object... dates) {
		Vector rows = new Vector();
		for (Object date : dates) {
			rows.add(new Vector(List.of(date, "text", "host", "ALERT", 0L)));
		}
		LogMessage m = new LogMessage(new AVMessageRecipient(manager.getId(), local), 201);
		m.setLogFile(rows);
		return m;
	}

	@Test
	void aRepeatedLastEntriesReplyIsKeptOnceWithDatesAsLongOrString() {
		// Each reply holds one row dated 2000L (a Long) and one dated "3000" (a String), and the
		// same reply arrives twice.
		manager.newMessage(null, lastEntries(2000L, "3000"));
		manager.newMessage(null, lastEntries(2000L, "3000"));
		// The expected list holds each row once, with the row dated "3000" before the one dated
		// 2000L, so the duplicate reply must add nothing.
		assertEquals(List.of(lastEntries("3000").getLogFile().get(0), lastEntries(2000L).getLogFile().get(0)),
			manager.getGlobalValue(AVAbstractComputerManager.KEY_LOG_LASTENTRIES));
	}

	/** An answer of the other side, addressed to the manager. */
	static class Answer extends AVMessage {
		Answer() {
			super(new AVMessageRecipient(manager.getId(), local));
		}
	}

	/**
	 * Looks at every showing window up to 100 times, 100 ms apart (about 10 s), for a JDialog with
	 * this title. It returns the dialog's first content component as a JOptionPane, or fails with
	 * an AssertionError.
	 */
	static JOptionPane pane(String title) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle())) {
					return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + title);
	}

	@Test
	void notificationsShowTheirOwnDialogAndPostTheAnswerOnOkOrYes() throws Exception {
		Answer name = new Answer(), delete = new Answer();
		AVMessageRecipient rcpt = new AVMessageRecipient(manager.getId(), local);
		// A question notification carrying the answer message name, and a yes/no warning
		// notification carrying delete.
		manager.newMessage(null, new NotificationMessage(rcpt, "Name", "Your name?", name, AVNotificationDialog.QUESTION_MESSAGE));
		manager.newMessage(null, new NotificationMessage(rcpt, "Delete", "Delete it?", delete, AVNotificationDialog.YES_NO_OPTION,
			AVNotificationDialog.WARNING_MESSAGE));
		// Both dialogs must be open at the same time, each under its own title.
		JOptionPane input = pane("Name"), option = pane("Delete");
		assertEquals(JOptionPane.WARNING_MESSAGE, option.getMessageType());
		assertEquals(JOptionPane.YES_NO_OPTION, option.getOptionType());
		// The panes are Swing components, so they are answered on the event thread: text and OK
		// for the input pane, YES for the option pane.
		SwingUtilities.invokeAndWait(() -> {
			input.setInputValue("Anna");
			input.setValue(JOptionPane.OK_OPTION);
			option.setValue(JOptionPane.YES_OPTION);
		});
		// Polls for up to about 10 s until both answer messages have reached newMessage.
		for (int i = 0; i < 100 && !(received.contains(name) && received.contains(delete)); i++) {
			Thread.sleep(100);
		}
		assertTrue(received.contains(name) && received.contains(delete));
	}
}
