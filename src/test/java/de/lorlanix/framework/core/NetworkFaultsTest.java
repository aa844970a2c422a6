/*
 * Tests the connection classes without a network. AVLock must keep a notify sent before the wait.
 * StreamReader reads serialized objects and reports them to a socket that records what it hears.
 * NetworkMessenger must take a selection holding null. StreamWriter writes the same message twice.
 */
package de.lorlanix.framework.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.BufferedOutputStream;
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
		// The notify comes first, so waitForNotify must return within 5 s instead of blocking.
		lock.sendNotify();
		assertTimeoutPreemptively(Duration.ofSeconds(5), lock::waitForNotify);
	}

	/** What the socket hears while a reader reads this object: "message " for each message, then "disconnected". */
	static String readBack(Object o) throws Exception {
		// Serializes the one object, then lets a StreamReader read it and report to the recording
		// socket.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(o);
		out.flush();
		StringBuffer heard = new StringBuffer();
		// Every network step of the socket is overridden, so it needs no real connection; only
		// readMessage and disconnected leave a trace.
		AVSocket socket = new AVSocket(new CPacket(null)) {
			protected boolean init() {
				return true;
			}

			protected boolean writeMessage(AVMessage message) {
				return true;
			}

			protected void close() {
			}

			protected void readMessage(AVMessage message) {
				heard.append("message ");
			}

			protected void disconnected() {
				heard.append("disconnected");
			}
		};
		StreamReader reader = new StreamReader(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())), socket);
		reader.start();
		// After the single object the stream is at its end, so the reader should finish within
		// these 5 s.
		reader.join(5000);
		return heard.toString();
	}

	@Test
	void readerTellsTheSocketWhenAnObjectIsNoMessage() throws Exception {
		// A String is not an AVMessage, so readMessage must not be called; only disconnected is
		// expected.
		assertEquals("disconnected", readBack("no message"));
	}

	@Test
	void readerTakesTheProgramsMessagesOnly() throws Exception {
		assertEquals("message disconnected", readBack(new Note()));
		// A broadcast Note must be taken like an addressed one.
		assertEquals("message disconnected", readBack(new Note(true)));
		Note note = new Note();
		// With a java.awt.Point in its field, the Note must be refused as a whole, leaving only
		// disconnected.
		note.extra = new java.awt.Point();
		assertEquals("disconnected", readBack(note));
	}

	@Test
	void selectionWithoutItemsIsTaken() {
		// Has no assertion: the test passes if newMessage throws nothing for a selection whose
		// only item is null.
		NetworkMessenger messenger = new NetworkMessenger("hbedv_network_local", null);
		BrowserComputerListMessage bclm = new BrowserComputerListMessage();
		Vector params = new Vector();
		params.add(null);
		bclm.selectedItems(params);
		messenger.newMessage(null, bclm);
	}

	static class Note extends AVMessage {
		String text;
		Object extra;

		Note() {
			super(new AVMessageRecipient(new AVRegisterId("hbedv_test"), new Vector()));
		}

		Note(boolean broadcast) {
			super(broadcast);
		}
	}

	@Test
	void aMessageGoesOutAtOnceAndAgainWithItsPresentState() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The BufferedOutputStream keeps bytes back until a flush, so finding them in the array
		// shows that writeMessage sends each message at once.
		StreamWriter writer = new StreamWriter(new ObjectOutputStream(new BufferedOutputStream(bytes)));
		Note note = new Note();
		note.text = "first";
		writer.writeMessage(note);
		note.text = "second";
		writer.writeMessage(note);
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		in.readObject();
		// An ObjectOutputStream normally writes a second copy of the same object as a back
		// reference, which would read back as "first". Reading "second" shows the writer sends the
		// object's present state again.
		assertEquals("second", ((Note) in.readObject()).text);
	}
}
