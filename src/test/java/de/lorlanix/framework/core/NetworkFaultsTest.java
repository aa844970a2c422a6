package de.lorlanix.framework.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** Faults of the connection classes that the issue names. */
class NetworkFaultsTest {

	@Test
	void notifyBeforeTheWaitIsKept() {
		AVLock lock = new AVLock();
		lock.sendNotify();
		assertTimeoutPreemptively(Duration.ofSeconds(5), lock::waitForNotify);
	}

	@Test
	void readerTellsTheSocketWhenAnObjectIsNoMessage() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject("no message");
		out.flush();
		boolean[] disconnected = {false};
		AVSocket socket = new AVSocket(null) {
			protected boolean init() {
				return true;
			}

			protected boolean writeMessage(AVMessage message) {
				return true;
			}

			protected void close() {
			}

			protected void disconnected() {
				disconnected[0] = true;
			}
		};
		StreamReader reader = new StreamReader(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())), socket);
		reader.start();
		reader.join(5000);
		assertTrue(disconnected[0]);
	}

	@Test
	void selectionWithoutItemsIsTaken() {
		NetworkMessenger messenger = new NetworkMessenger("hbedv_network_local", null);
		BrowserComputerListMessage bclm = new BrowserComputerListMessage();
		Vector params = new Vector();
		params.add(null);
		bclm.selectedItems(params);
		messenger.newMessage(null, bclm);
	}

	static class Note extends AVMessage {
		String text;

		Note() {
			super(new AVMessageRecipient(new AVRegisterId("hbedv_test"), new Vector()));
		}
	}

	@Test
	void aMessageSentAgainCarriesItsPresentState() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		StreamWriter writer = new StreamWriter(new ObjectOutputStream(bytes));
		Note note = new Note();
		note.text = "first";
		writer.writeMessage(note);
		note.text = "second";
		writer.writeMessage(note);
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		in.readObject();
		assertEquals("second", ((Note) in.readObject()).text);
	}
}
